/*
 * Runs the phone-number sign-in screen. sendOTP checks for a ten-digit number, starts an SMS
 * verification with the 91 prefix and, two seconds later, opens a full-screen popup with an OTP
 * field driven by an in-app keyboard. The popup's next button checks for a four-digit code and
 * passes it to the Verification kept in verify. This activity is the VerificationListener, so the
 * verifier's verdict comes back through onVerified or the failure callbacks. On success Login
 * fetches the user from the backend, stores the account and profile in PrefManager, and opens the
 * main navigation screen or the profile editor. The fields resources, pw, progressDialog and
 * verify link these steps, so updateViews must run before any localized message and showOtpPopup
 * before Login.
 */
package com.obvaren.vcard.Activities;

import static android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN;
import static android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.obvaren.vcard.Model.UserDetail;
import com.obvaren.vcard.R;
import com.obvaren.vcard.Util.APIAccess;
import com.obvaren.vcard.Util.AppCommon;
import com.obvaren.vcard.Util.LocaleHelper;
import com.obvaren.vcard.Util.MyKeyboard;
import com.obvaren.vcard.Util.PrefManager;
import com.msg91.sendotp.library.SendOtpVerification;
import com.msg91.sendotp.library.Verification;
import com.msg91.sendotp.library.VerificationListener;
import com.mukesh.OnOtpCompletionListener;
import com.mukesh.OtpView;

import java.io.IOException;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity implements VerificationListener {

    private PrefManager prefManager;
    FloatingActionButton go_to_next;
    private TextView copyrightTextView;
    private TextInputEditText editText;
    private TextInputEditText poptext;
    private EditText mobilText;
    private TextInputLayout textInptlayout;
    private TextView sendOtpbtn;
    /**
     * Replaced by each sendOTP call that passes validation; VerifyOtp submits codes through it, so
     * a code can only be checked after a number has been sent.
     */
    private Verification verify;
    private RelativeLayout mainLayoutLinear;
    /**
     * Created lazily by VerifyOtp and then reused; every path that ends a verification or login
     * attempt dismisses it only when it exists and is showing.
     */
    private Dialog progressDialog;
    private EditText confirm_mobile;
    /**
     * Set by showOtpPopup; both of Login's callbacks dismiss it, which is why the popup must have
     * been shown before Login runs.
     */
    private PopupWindow pw;
    private View view;
    private OtpView otpView;
    /**
     * Taken from the locale-adjusted context in updateViews, so strings read through it follow the
     * saved in-app language rather than the device language; the OTP message text and the
     * initiation-failure toast do not go through it.
     */
    private Resources resources;
    private TextView signUpText,
            resend,
            resendtv,
            otpCodeTv,
            enterOTOTextView,
            verifyAccountTv;
    private LinearLayout sendButnLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or the framework throws; with
        // FLAG_FULLSCREEN it removes both the title bar and the status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(FLAG_FULLSCREEN, FLAG_FULLSCREEN);

        setContentView(R.layout.activity_otp);
        editText = findViewById(R.id.mobile);
        textInptlayout = findViewById(R.id.textInptlayout);
        sendOtpbtn = findViewById(R.id.sendbtn);
        prefManager = new PrefManager(this);

        mainLayoutLinear = findViewById(R.id.mainLayoutLinear);
        confirm_mobile = findViewById(R.id.confirm_mobile);
        copyrightTextView = findViewById(R.id.copyrightTextView);
        sendButnLayout = findViewById(R.id.sendButnLayout);

        // Keeps the soft keyboard hidden when the window first takes focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Asks for all listed permissions as soon as the screen is created, before any button is
        // pressed.
        setRuntimePermission();
        sendOtpbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                sendOTP(v);
            }
        });

        signUpText=findViewById(R.id.tt);
        // Looks up the same R.id.mobile view as editText, so mobilText and editText are one input;
        // updateViews sets its hint through this name.
        mobilText=findViewById(R.id.mobile);


        // Must run after every view above is found, because updateViews writes text into them; it
        // also fills resources, which later toasts and the popup read.
        updateViews(prefManager.getLanguageCode());
    }

    private void updateViews(String languageCode) {
        // Reads strings from the context LocaleHelper returns rather than from the activity
        // itself, so labels load in the saved language code.
        Context context = LocaleHelper.setLocale(this, languageCode);
        resources = context.getResources();

        signUpText.setText(resources.getString(R.string.sign_up));
        mobilText.setHint(resources.getString(R.string.mobile_number));
        textInptlayout.setHint(resources.getString(R.string.mobile_number));
        sendOtpbtn.setText(resources.getString(R.string.let_s_go));
        copyrightTextView.setText(resources.getString(R.string.copyright));



    }

    @Override
    public void onInitiated(String msg) {
        Log.d("njnjnd", msg);
        Log.e("njnjnd", "njnjnjnjn");
    }


    @Override
    public void onInitiationFailed(Exception exception) {
        Toast.makeText(this, "Verification Failed" , Toast.LENGTH_SHORT).show();

        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    public void onVerified(String msg) {

        Log.d("njnjnd", msg);
        Login(editText.getText().toString().trim());
    }

    @Override
    public void onVerificationFailed(Exception exception) {
        Toast.makeText(this, resources.getString(R.string.incorrect_otp), Toast.LENGTH_SHORT).show();
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Does nothing unless validateNumber passes. The request is built with autoVerification off,
     * so the code has to be typed into the popup. The ten digits the user typed are sent as 91
     * followed by those digits, twelve characters in all.
     */
    public void sendOTP(View view) {

        if (validateNumber()) {
            verify = SendOtpVerification.createSmsVerification
                    (SendOtpVerification
                                    .config("91" + editText.getText()
                                            .toString())
                                    .message(getString(R.string.msg_otp))
                                    .senderId("vCardHub")
                                    .context(this)
                                    .autoVerification(false)
                                    .build(), this);
            verify.initiate();
            // Only with a connection does it show the loading animation and schedule the popup;
            // otherwise a localized no-network toast is shown.
            if (AppCommon.haveNetworkConnection(MainActivity.this)) {

                AppCommon.loading_anim(MainActivity.this);

                // The Handler is created on the main thread, so the runnable runs there 2000 ms
                // later and can touch views directly.
                new Handler().postDelayed(new Runnable() {@Override
                public void run() {
                    // The activity may have closed during the two-second wait, and showing a
                    // PopupWindow on a finished activity's window throws, so the runnable returns
                    // early.
                    if (isFinishing() || isDestroyed()) {
                        return;
                    }
                    showOtpPopup(view);
                    AppCommon.loading_anim(MainActivity.this);

                }
                }, 2000);
            } else {


                Toast.makeText(MainActivity.this, resources.getString(R.string.no_net), Toast.LENGTH_SHORT).show();

            }
        }
    }

    /**
     * Shows the shared progress dialog, creating it on first use, then submits the code to the
     * Verification from the last sendOTP. The answer arrives in onVerified or
     * onVerificationFailed; on success the dialog is dismissed later by Login's callbacks.
     */
    public void VerifyOtp(String code) {

        if (progressDialog == null) {
            progressDialog = AppCommon.progersDialog(this);
            progressDialog.show();
        } else {

            progressDialog.show();
        }

        verify.verify(code);

    }

    /**
     * Sets FLAG_NOT_TOUCHABLE so the whole window ignores touches while the Retrofit request is in
     * flight; both callbacks clear it again.
     */
    public void Login(final String mobile) {
        getWindow().setFlags(FLAG_NOT_TOUCHABLE, FLAG_NOT_TOUCHABLE);
        APIAccess.getPostService().getLogin(mobile).enqueue(new Callback<UserDetail>() {@Override
        public void onResponse(@NonNull Call<UserDetail> call, @NonNull Response<UserDetail> response) {
            UserDetail userDetail = response.body();
            // Retrofit leaves the body null for an error status, so a null body or a false result
            // is forwarded to onFailure with an IOException naming the HTTP code, and all failures
            // share one cleanup path.
            if (userDetail == null || !userDetail.getResult()) {
                onFailure(call, new IOException("HTTP " + response.code()));
                return;
            }
            if (userDetail.getResult()) {

                // An existing profile marks a returning user. The account, every profile field,
                // the theme, the logo and the country go into PrefManager, and the intro flags are
                // cleared before the navigation screen opens.
                if (userDetail.getUser().getProfile() != null) {
                    prefManager.setLoginDetail(true, userDetail.getUser().getMobile(),
                            true, userDetail.getUser().getId(), userDetail.getUser().getForiegnEmail());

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
                    prefManager.setLogo(userDetail.getUser().getProfile().getUserLogo());
                    prefManager.setCountry(userDetail.getUser().getProfile().getCountry_name());
                    prefManager.setCountryID(Integer.parseInt(userDetail.getUser().getProfile().
                            getCountry_id()));
                    prefManager.setCountryCode(userDetail.getUser().getProfile().getCountry_code());
                    Intent intent = new Intent(MainActivity.this, BottomNaivigation.class);
                    prefManager.setFirstUser(false);
                    prefManager.setFirstSearchIntro(false);
                    prefManager.setFirstScanIntro(false);
                    prefManager.setFirstEditIntro(false);
                    prefManager.setNewUser(false);
                    startActivity(intent);
                } else {
                    // Without a profile the account is saved with its profile flag set to false,
                    // and the editor opens so one can be created.
                    prefManager.setLoginDetail(true, userDetail.getUser().getMobile(),
                            false, userDetail.getUser().getId(),
                            userDetail.getUser().getForiegnEmail());

                    Log.d("njxnsjxnjsnx", userDetail.getUser().getMobile());
                    Intent intent = new Intent(MainActivity.this, EditDetail.class);
                    Log.d("Intro_test", String.valueOf(prefManager.isFirstSearchIntro()));
                    // Setting these intro flags to true lets the first-run intros show for a new
                    // account; the returning-user branch sets them to false.
                    prefManager.setFirstUser(true);
                    prefManager.setFirstSearchIntro(true);
                    prefManager.setFirstScanIntro(true);
                    prefManager.setFirstEditIntro(true);
                    intent.putExtra("hide_logout", "hide_logout");
                    startActivity(intent);

                    prefManager.setNewUser(false);
                    Log.d("gugugu", String.valueOf(prefManager.newUser()));
                    // finishAffinity closes this activity and the ones beneath it in the task, so
                    // pressing back in the editor does not return to sign-in.
                    finishAffinity();
                }
                // Runs for both branches: it resets the rated-app flag and records today's date as
                // the entry time.
                prefManager.setUserRatedApp(false);
                prefManager.setEntryTime(AppCommon.getCurrentDate());
            }
            // Runs after the next screen has been started. It closes the popup and this screen,
            // hides the dialog, and restores touch input last.
            pw.dismiss();
            finish();
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
            getWindow().clearFlags(FLAG_NOT_TOUCHABLE);
        }

            @Override
            public void onFailure(@NonNull Call<UserDetail> call, @NonNull Throwable t) {

                // Handles network errors and the rejected responses forwarded from onResponse. It
                // shows a retry toast, hides the dialog and the popup, and restores touch so the
                // user can send the number again.
                Toast.makeText(MainActivity.this, resources.getString(R.string.try_again), Toast.LENGTH_SHORT).show();
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
                pw.dismiss();
                getWindow().clearFlags(FLAG_NOT_TOUCHABLE);
            }
        });
    }

    /**
     * Checks only that the field is not empty and is exactly ten characters long. For example,
     * nine digits fail with the ten-digit message, and an empty field fails with the enter-number
     * message.
     */
    public boolean validateNumber() {

        String number = editText.getText().toString();
        if (number.isEmpty()) {

            editText.setError(resources.getString(R.string.enter_mob_num));
            return false;
        } else if (number.length() != 10) {

            editText.setError(resources.getString(R.string.num_shloud_ten));
            return false;
        }
        return true;
    }

    /**
     * Accepts exactly four characters. An empty code gets the incorrect-OTP toast and any other
     * length gets the must-be-four toast, so a five-digit entry never reaches the verifier.
     */
    public boolean validationOTPCode(String code) {
        if (code.isEmpty())
        {
            Toast.makeText(this, resources.getString(R.string.incorrect_otp), Toast.LENGTH_SHORT).show();
            return false;

        }
        else if (code.length() != 4 ){

            Toast.makeText(this, resources.getString(R.string.otp_must_four), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Asks for all eight permissions in one batch under request code 208.
     */
    public void setRuntimePermission() {
        ActivityCompat.requestPermissions(this, new
                String[]{android.Manifest.permission.ACCESS_NETWORK_STATE,
                android.Manifest.permission.INTERNET, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.CHANGE_NETWORK_STATE,
                android.Manifest.permission.ACCESS_WIFI_STATE, android.Manifest.permission.CAMERA, android.Manifest.permission.CALL_PHONE}, 208);
    }

    /**
     * Builds the OTP popup at the full display size, connects its custom keyboard to the OTP
     * field, shows it centred, and dims the activity behind it.
     */
    private void showOtpPopup(View view) {

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = null;
        if (wm != null) {
            display = wm.getDefaultDisplay();
        }

        Point size = new Point();
        // requireNonNull throws straight away if the window service was unavailable, instead of
        // failing later on a null display.
        Objects.requireNonNull(display).getSize(size);

        final int width2 = size.x;
        final int heigh2 = size.y;

        // Inflate the custom layout/view
        LayoutInflater inflater = LayoutInflater.from(this);
        View customView = inflater.inflate(R.layout.opt_popup, null, false);

        otpView = customView.findViewById(R.id.otp_view);
        resendtv = customView.findViewById(R.id.resendTV);
        go_to_next = customView.findViewById(R.id.go_to_main);
        otpCodeTv=customView.findViewById(R.id.verificatcodeTV);
        enterOTOTextView=customView.findViewById(R.id.enterOTpextView);
        verifyAccountTv=customView.findViewById(R.id.verifyAccountTv);

        verifyAccountTv.setText(resources.getString(R.string.your_account));
        resendtv.setText(resources.getString(R.string.resend_code));
        otpCodeTv.setText(resources.getString(R.string.verification_code));
        enterOTOTextView.setText(resources.getString(R.string.please_enter_otp_code_here_to_verify));

        resendtv.setPaintFlags(resendtv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);



        MyKeyboard customKeyboard = customView.findViewById(R.id.keyboard);
        otpView.setRawInputType(Configuration.KEYBOARD_QWERTY);
        otpView.setTextIsSelectable(true);

        // Calls onCreateInputConnection directly so MyKeyboard can send its key presses into
        // otpView in place of the system keyboard.
        InputConnection inputConnection = otpView.onCreateInputConnection(new EditorInfo());


        customKeyboard.setInputConnection(inputConnection);

        // Initialize a new instance of popup window
        pw = new PopupWindow(
                customView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true
        );


        // Set the width and height of popup window
        pw.setWidth(width2);
        pw.setHeight(heigh2);

        // Anchored to the window holding the view passed from sendOTP, which is the send button.
        pw.showAtLocation(view, Gravity.CENTER, 0, 0);


        otpView.setOtpCompletionListener(new OnOtpCompletionListener() {

            @Override
            public void onOtpCompleted(String otp) {
            }
        });

        // Resend only closes the popup; pressing send again makes a new Verification and reopens
        // it.
        resendtv.setOnClickListener(new View.OnClickListener() {@Override
        public void onClick(View view) {
            pw.dismiss();
        }
        });

        go_to_next.setOnClickListener(new View.OnClickListener() {@Override
        public void onClick(View view) {

            Log.e("go to next","GOTONEXT");

            // The length check runs first, so empty or short entries never reach VerifyOtp.
            if (validationOTPCode(otpView.getText().toString())) {
                VerifyOtp(otpView.getText().toString());
            }
        }
        });

        // Find the window view that holds the popup content
        View container;
        pw.getContentView();

        // The view that owns the popup window's layout params depends on how the popup wraps its
        // content. A background adds a wrapper view, and on API 23 (M) and above there is one more
        // layer, so the window root is one or two parents above the content.
        if (pw.getBackground() == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                container = (View) pw.getContentView().getParent();
            } else {
                container = pw.getContentView();
            }

        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                container = (View) pw.getContentView().getParent().getParent();
            } else {
                container = (View) pw.getContentView().getParent();
            }

        }


        pw.setFocusable(false);
        pw.setOutsideTouchable(false);

        // Set a dim value for the content container view of the popup window
        LayoutParams p = (LayoutParams) container.getLayoutParams();
        // The container is the window root, so its params are WindowManager.LayoutParams.
        // FLAG_DIM_BEHIND with dimAmount 0.70 darkens the activity behind the popup, and
        // updateViewLayout applies the change to the live window.
        p.flags |= LayoutParams.FLAG_DIM_BEHIND;


        p.dimAmount = 0.70f;
        wm.updateViewLayout(container, p);
    }






    @Override
    public void onBackPressed() {

        super.onBackPressed();

    }
}
