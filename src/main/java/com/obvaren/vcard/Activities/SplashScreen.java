/*
 * Shows the splash image for three seconds, then routes the user by network state and saved
 * preferences. A new user goes to country selection, and a logged-in user is fetched again from
 * the backend by mobile number or by foreign email. Anyone else goes to phone sign-in if the saved
 * country is India, or to social sign-in otherwise. A successful fetch refreshes the stored
 * account and profile and opens the navigation screen, or the profile editor when no profile
 * exists. No connection or a failed fetch swaps the image for a no-internet panel, whose retry
 * button restarts the same delayed check.
 */
package com.obvaren.vcard.Activities;

import static android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.obvaren.vcard.CountryAndLangauge.CountryActivity;
import com.obvaren.vcard.Model.UserDetail;
import com.obvaren.vcard.R;
import com.obvaren.vcard.Util.APIAccess;
import com.obvaren.vcard.Util.AppCommon;
import com.obvaren.vcard.Util.Constant;
import com.obvaren.vcard.Util.LocaleHelper;
import com.obvaren.vcard.Util.PrefManager;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashScreen extends AppCompatActivity {

    private PrefManager prefManager;
    private ImageView mainIcon;
    private LinearLayout nointernetLayout;
    private Button networkRetryButton;
    private TextView no_net_tv;
    private Resources resources;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(FLAG_FULLSCREEN , FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash_screen);
        nointernetLayout = findViewById(R.id.nointernetLayout);
        networkRetryButton = findViewById(R.id.reTryButton);
        mainIcon = findViewById(R.id.image);
        prefManager = new PrefManager(this);
        no_net_tv=findViewById(R.id.no_net_tv);



        // Strings come from the locale-adjusted context, so the panel text and toasts follow the
        // saved language.
        resources= LocaleHelper.setLocale(this, prefManager.getLanguageCode()).getResources();
        no_net_tv.setText(resources.getString(R.string.no_net));

        nointernetLayout.setVisibility(View.GONE);
        mainIcon.setVisibility(View.VISIBLE);
        // Starts the delayed check at once, with the image visible and the no-internet panel
        // hidden.
        loginFucntion();

        networkRetryButton.setText(resources.getString(R.string.try_again));

        // Retry resets the panel to its starting state and runs the whole check again, including
        // the three-second wait.
        networkRetryButton.setOnClickListener(new View.OnClickListener() {@Override
        public void onClick(View view) {
            nointernetLayout.setVisibility(View.GONE);
            mainIcon.setVisibility(View.VISIBLE);
            loginFucntion();
        }
        });

    }

    /**
     * Waits 3000 ms on a main-thread Handler before deciding, so the splash image stays up at
     * least that long on every attempt.
     */
    public void loginFucntion(){
        new Handler().postDelayed(new Runnable() {@Override
        public void run() {

            if (AppCommon.haveNetworkConnection(SplashScreen.this)) {

                nointernetLayout.setVisibility(View.GONE);
                mainIcon.setVisibility(View.VISIBLE);


                Log.d("njbhvgcf", String.valueOf(prefManager.newUser()));
                // The new-user flag is checked before the login flag, so a new user goes to
                // country selection even if login details are stored.
                if (prefManager.newUser()) {
                    Log.d("njbhvgcf", String.valueOf(prefManager.newUser()));
                    Intent intent = new Intent(SplashScreen.this, CountryActivity.class);
                    startActivity(intent);
                    finish();
                } else if (prefManager.isLogin()) {
                    // An empty foreign email means the account signed in by phone, so it is
                    // fetched by mobile number; otherwise it is fetched by email.
                    if (prefManager.getForeignEmail().isEmpty()) {
                        Login(prefManager.getUserMobile());
                    } else {
                        LoginWIthEmail(prefManager.getForeignEmail());
                    }

                } else {

                    Log.d("njbhvgcf", " not login");

                    // Compared exactly with the saved country name, so any other value, including
                    // one with different casing, opens the social sign-in screen.
                    if (prefManager.getCountrySelectd().equals("India")) {

                        Intent intent = new Intent(SplashScreen.this, MainActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(SplashScreen.this, LoginWithFbAndGmail.class);

                        startActivity(intent);
                    }


                    finish();

                }


            } else {

                // No connection: shows a toast and the retry panel, and stays on this screen
                // without finishing.
                Toast.makeText(SplashScreen.this, resources.getString(R.string.no_net), Toast.LENGTH_SHORT).show();
                nointernetLayout.setVisibility(View.VISIBLE);
                mainIcon.setVisibility(View.GONE);
            }


        }
        }, 3000);
    }

    /**
     * Fetches the stored phone user again. A null body or false result is forwarded to onFailure,
     * which shows the retry panel. Unlike sign-in, this does not block touches, show a dialog,
     * save the logo or change the intro flags.
     */
    public void Login(final String mobile) {
        APIAccess.getPostService().getLogin(mobile).enqueue(new Callback<UserDetail>() {@Override
        public void onResponse(@NonNull Call<UserDetail> call, @NonNull Response<UserDetail> response) {
            UserDetail userDetail = response.body();
            if (userDetail == null || !userDetail.getResult()) {
                onFailure(call, new IOException("HTTP " + response.code()));
                return;
            }
            if (userDetail.getResult()) {
                // With a profile, the stored account and profile details are refreshed before
                // opening the navigation screen.
                if(userDetail.getUser().getProfile() != null) {
                    prefManager.setLoginDetail(true,userDetail.getUser().getMobile(),
                            true,userDetail.getUser().getId(),
                            userDetail.getUser().getForiegnEmail());

                    Log.d("adads",userDetail.getUser().getProfile().getFirstName());
                    prefManager.setUserDetails(userDetail.getUser().getProfile().getFirstName(),
                            userDetail.getUser().getProfile().getLastName(),
                            userDetail.getUser().getProfile().getProfession(),
                            userDetail.getUser().getProfile().getDesig(),
                            userDetail.getUser().getProfile().getExtra_mob(),
                            userDetail.getUser().getProfile().getEmail(),
                            userDetail.getUser().getProfile().getCompany(),
                            userDetail.getUser().getProfile().getWebsite(),
                            userDetail.getUser().getProfile().getFax(),
                            userDetail.getUser().getProfile().getAddress(),
                            userDetail.getUser().getProfile().getPrivacy());

                    prefManager.setTheme(userDetail.getUser().getProfile().getTheme());
                    prefManager.setCountryCode(userDetail.getUser().getProfile().getCountry_code());
                    prefManager.setCountry(userDetail.getUser().getProfile().getCountry_name());
                    prefManager.setCountryID(Integer.parseInt(userDetail.getUser().getProfile().
                            getCountry_id()));

                    Intent intent = new Intent(SplashScreen.this, BottomNaivigation.class);
                    startActivity(intent);
                    finish();

                } else {
                    // Without a profile nothing is saved here; the editor opens with the
                    // hide_logout extra, as it does after phone sign-in.
                    Intent intent = new Intent(SplashScreen.this, EditDetail.class);
                    intent.putExtra("hide_logout", "hide_logout");
                    startActivity(intent);
                    finish();
                }
            }
        }

            @Override
            public void onFailure(@NonNull Call<UserDetail> call, @NonNull Throwable t) {
                Toast.makeText(SplashScreen.this, "Verification Failed", Toast.LENGTH_SHORT).show();
                nointernetLayout.setVisibility(View.VISIBLE);
                mainIcon.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Same flow as Login but fetched by foreign email. It passes the profile's mobile rather than
     * the extra mobile as the fifth user detail, and it also saves the logo.
     */
    public void LoginWIthEmail(String emailId) {

        APIAccess.getPostService().getForeignLogin(emailId).enqueue(new Callback<UserDetail>() {@Override
        public void onResponse(@NonNull Call<UserDetail> call, @NonNull Response<UserDetail> response) {
            UserDetail userDetail = response.body();
            if (userDetail == null || !userDetail.getResult()) {
                onFailure(call, new IOException("HTTP " + response.code()));
                return;
            }
            if (userDetail.getResult()) {
                if(userDetail.getUser().getProfile() != null) {
                    prefManager.setLoginDetail(true,userDetail.getUser().getMobile(),
                            true,userDetail.getUser().getId(), userDetail.getUser().getForiegnEmail());

                    Log.d("hbsgya",userDetail.getUser().getId().toString());
                    prefManager.setUserDetails(userDetail.getUser().getProfile().getFirstName(),
                            userDetail.getUser().getProfile().getLastName(),
                            userDetail.getUser().getProfile().getProfession(),
                            userDetail.getUser().getProfile().getDesig(),
                            userDetail.getUser().getProfile().getMobile(),
                            userDetail.getUser().getProfile().getEmail(),
                            userDetail.getUser().getProfile().getCompany(),
                            userDetail.getUser().getProfile().getWebsite(),
                            userDetail.getUser().getProfile().getFax(),
                            userDetail.getUser().getProfile().getAddress(),
                            userDetail.getUser().getProfile().getPrivacy());

                    prefManager.setTheme(userDetail.getUser().getProfile().getTheme());
                    prefManager.setLogo(userDetail.getUser().getProfile().getUserLogo());
                    prefManager.setCountryCode(userDetail.getUser().getProfile().getCountry_code());
                    prefManager.setCountry(userDetail.getUser().getProfile().getCountry_name());
                    prefManager.setCountryID(Integer.parseInt(userDetail.getUser().getProfile().
                            getCountry_id()));

                    Intent intent = new Intent(SplashScreen.this, BottomNaivigation.class);
                    startActivity(intent);
                    finish();

                } else {
                    // When there is no profile, the email is handed to the editor under
                    // Constant.FOREIGN_EMAIL, together with a different hide-logout extra key.
                    Intent intent = new Intent(SplashScreen.this, EditDetail.class);
                    intent.putExtra("from_fb_gmail_hide_logout", "from_fb_gmail_hide_logout");
                    intent.putExtra(Constant.FOREIGN_EMAIL, emailId);
                    startActivity(intent);
                    finish();
                }
            }
        }

            @Override
            public void onFailure(@NonNull Call<UserDetail> call, @NonNull Throwable t) {
                // Any failure, including a rejected response, shows the retry panel, so the user
                // can try again from the splash.
                Toast.makeText(SplashScreen.this, "Verification Failed", Toast.LENGTH_SHORT).show();
                nointernetLayout.setVisibility(View.VISIBLE);
                mainIcon.setVisibility(View.GONE);
            }
        });
    }






    @Override
    public void onBackPressed() {
        // finishAffinity closes this activity and any below it in the task, so back from the
        // splash leaves the app.
        finishAffinity();
        super.onBackPressed();
    }
}
