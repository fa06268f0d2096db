/*
 * Signs a user in by an email address obtained in one of three ways (a one-time code mailed by the
 * server, Google sign-in, or Facebook login) and passes that address to a single server login
 * call. On the email path the address is posted, the code comes back in the reply, and a
 * full-screen popup with a custom keypad compares what the user types before Login runs. Google
 * results arrive through onActivityResult, and Facebook results reach loadFBdata through an
 * access-token tracker or through a token already present at start; both paths also end in Login.
 * Login stores the returned account in PrefManager and opens the main screen or the profile
 * editor, depending on whether a profile exists. The progress dialog, the popup and the
 * not-touchable window flag are shared by every path: one step sets them and the callback that
 * finishes the flow clears them.
 */
package com.obvaren.vcard.Activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;
import com.obvaren.vcard.Model.UserDetail;
import com.obvaren.vcard.R;
import com.obvaren.vcard.Util.APIAccess;
import com.obvaren.vcard.Util.AppCommon;
import com.obvaren.vcard.Util.Constant;
import com.obvaren.vcard.Util.LocaleHelper;
import com.obvaren.vcard.Util.MyKeyboard;
import com.obvaren.vcard.Util.PrefManager;
import com.mukesh.OnOtpCompletionListener;
import com.mukesh.OtpView;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Login screen activity; the view fields are bound once in init and then reused by the popup, the
 * network callbacks and the localisation step.
 */
public class LoginWithFbAndGmail extends AppCompatActivity {

    private LoginButton fbLoginButton;
    private SignInButton gMailLoginBut;
    private Button signOutGmail;
    private CallbackManager fbCallbackManager;
    /**
     * Request code for the Google sign-in intent; onActivityResult routes only this code to
     * handleSignInResult.
     */
    private static final int RC_SIGN_IN = 1;
    private static final String TAG = "SignInActivity";
    private GoogleSignInClient mGoogleSignInClient;
    private TextView signUpText;
    private TextInputEditText emailFieldEt;
    private TextView sendOtpbtn, otpCodeTv, enterOTOTextView, verifyAccountTv;
    private LinearLayout sendButnLayout;
    private FloatingActionButton go_to_next;
    /**
     * OTP popup; it stays null until the first code is shown, and Login and onBackPressed dismiss
     * it only when it exists.
     */
    private PopupWindow pw;
    private TextView copyrightTextView;
    private PrefManager prefManager;
    private OtpView otpView;
    private TextInputLayout textInptlayout;
    /**
     * Static, so it holds the last code typed into the OTP view across popups and activity
     * instances, and stays 0 until a code has been completed.
     */
    private static int otpFromEmail;
    /**
     * Created lazily by whichever flow needs it first and then reused, so each show is paired with
     * a dismiss in the matching success, failure or cancel branch.
     */
    private Dialog progressDialog;
    private TextView resendtv;
    /**
     * Resources for the chosen language, set by updateViews; every later toast and label reads its
     * strings from here.
     */
    private Resources resources;
    /**
     * Watches for Facebook access-token changes so a new login leads on to loadFBdata; it is
     * created in fbLogin and stopped in onDestroy.
     */
    private AccessTokenTracker tokenTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen must be requested before setContentView for the window to lay out without the
        // status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_login_with_fb_and_gmail);
        // Created before updateViews, which reads the saved language code from it, and before any
        // login callback that writes account data.
        prefManager = new PrefManager(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setRuntimePermission();
        // init binds the views that updateViews and the login flows use, so it must run before
        // them.
        init();
        // If a Facebook token already exists, login starts straight away without user input.
        check_FbLoginStatus();
        fbLogin();
        // Runs last because it needs the bound views, and it also sets the resources field that
        // every later callback uses for its messages.
        updateViews(prefManager.getLanguageCode());

    }

    /**
     * Asks for all listed permissions in one dialog batch under request code 208.
     */
    public void setRuntimePermission() {
        String[] permission = {Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CHANGE_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE, Manifest.permission.WRITE_SECURE_SETTINGS, Manifest.permission.CHANGE_CONFIGURATION};
        ActivityCompat.requestPermissions(LoginWithFbAndGmail.this, permission, 208);
    }

    private void updateViews(String languageToLoad) {
        // LocaleHelper returns a context for the given language; texts are then read from that
        // context's resources instead of the activity's.
        Context context = LocaleHelper.setLocale(this, languageToLoad);
        resources = context.getResources();

        signUpText.setText(resources.getString(R.string.sign_up));
        sendOtpbtn.setText(resources.getString(R.string.let_s_go));
        textInptlayout.setHint(resources.getString(R.string.email));
        copyrightTextView.setText(resources.getString(R.string.copyright));
        // Re-enabled here so the field is editable again when the language is reapplied.
        emailFieldEt.setEnabled(true);

        // Tapping Send checks connectivity first and then the address format; only when both pass
        // does the window block touches and the OTP request start.
        sendButnLayout.setOnClickListener(v -> {
            String mail = emailFieldEt.getText().toString();
            if (AppCommon.haveNetworkConnection(LoginWithFbAndGmail.this)) {
                if (AppCommon.isValidEmail(mail)) {
                    // Blocks all touches until sendOtpOnMail's callback clears the flag, so a
                    // second tap cannot send a second request.
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    sendOtpOnMail(mail, v);
                } else {
                    emailFieldEt.setError(resources.getString(R.string.invalid_email));
                }
            } else {
                Toast.makeText(LoginWithFbAndGmail.this, resources.getString(R.string.no_net), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Posts the address with name "otp"; the server's reply carries the numeric code, which is
     * passed to showOtpPopup for on-device comparison.
     */
    public void sendOtpOnMail(String mail, View view) {
        Map<String, String> map = new HashMap<>();
        map.put("email", mail);
        map.put("name", "otp");
        // The same loading_anim call is made again in both the success and failure callbacks,
        // paired with this one.
        AppCommon.loading_anim(LoginWithFbAndGmail.this);
        APIAccess.getPostService().getOtp(map).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // An empty body or a body without "code" is sent to onFailure, so all error
                // cleanup lives in one place.
                if (response.body() == null || !response.body().has("code")) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                AppCommon.loading_anim(LoginWithFbAndGmail.this);
                // getAsInt reads the code as a number, so leading zeros in the server value do not
                // matter when it is compared with the typed entry.
                int otpNumber = response.body().get("code").getAsInt();
                Log.d("meiamoa", "OTP received");
                emailFieldEt.setEnabled(true);
                // Lifts the touch block set by the Send listener before the popup appears.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                showOtpPopup(view, otpNumber, mail);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                AppCommon.loading_anim(LoginWithFbAndGmail.this);
                Toast.makeText(LoginWithFbAndGmail.this, resources.getString(R.string.no_net), Toast.LENGTH_SHORT).show();
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                Log.d("meiamoa", "Failed");
            }
        });

    }

    /**
     * Builds a popup the size of the whole display around the code entry view, wires a custom
     * keypad into the OTP field, and dims the activity behind it.
     */
    private void showOtpPopup(View view, int otpNumber, String email) {
        Display display = null;
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            display = wm.getDefaultDisplay();
        }
        Point size = new Point();
        // The display size gives the popup's width and height so it covers the whole screen.
        Objects.requireNonNull(display).getSize(size);
        int width = size.x;
        int height = size.y;

        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with no parent because the PopupWindow becomes its container.
        final View viewCardPopup = inflater.inflate(R.layout.opt_popup, null, false);

        otpView = viewCardPopup.findViewById(R.id.otp_view);
        resendtv = viewCardPopup.findViewById(R.id.resendTV);
        go_to_next = viewCardPopup.findViewById(R.id.go_to_main);
        otpCodeTv = viewCardPopup.findViewById(R.id.verificatcodeTV);
        enterOTOTextView = viewCardPopup.findViewById(R.id.enterOTpextView);
        verifyAccountTv = viewCardPopup.findViewById(R.id.verifyAccountTv);
        resendtv.setPaintFlags(resendtv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        MyKeyboard keyboard = viewCardPopup.findViewById(R.id.keyboard);
        otpView.setRawInputType(Configuration.KEYBOARD_QWERTY);
        otpView.setTextIsSelectable(true);
        // The keypad writes into the OTP view through this input connection rather than through
        // the system keyboard.
        InputConnection ic = otpView.onCreateInputConnection(new EditorInfo());
        keyboard.setInputConnection(ic);

        resendtv.setText(resources.getString(R.string.resend_code));
        otpCodeTv.setText(resources.getString(R.string.verification_code));
        verifyAccountTv.setText(resources.getString(R.string.your_account));
        enterOTOTextView.setText(resources.getString(R.string.please_enter_otp_code_here_to_verify));

        // The final true makes the popup focusable when it is created; that is turned off again
        // further down, before the dim is applied.
        pw = new PopupWindow(viewCardPopup, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        pw.setWidth(width);
        pw.setHeight(height);
        pw.showAtLocation(view, Gravity.CENTER, 0, 0);
        pw.setAnimationStyle(R.style.Animation);

        // Runs once all OTP digits are entered; for example, "004512" parses to 4512 and matches a
        // server code of 4512.
        otpView.setOtpCompletionListener(otp -> {
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(viewCardPopup.getWindowToken(), 0);
            otpFromEmail = Integer.parseInt(otp);
        });

        // Resend only closes the popup; the user gets a new code by tapping Send again, which
        // calls sendOtpOnMail.
        resendtv.setOnClickListener(view1 -> {
            pw.dismiss();
        });

        // The typed code must equal the code from the server reply before Login is tried, and
        // Login also needs a connection; otherwise only a toast is shown.
        go_to_next.setOnClickListener(view12 -> {
            if (otpNumber == otpFromEmail) {
                if (AppCommon.haveNetworkConnection(LoginWithFbAndGmail.this)) {
                    if (progressDialog == null) {
                        progressDialog = AppCommon.progersDialog(LoginWithFbAndGmail.this);
                        progressDialog.show();
                    } else {
                        progressDialog.show();
                    }
                    Log.d("ajsncalk", "inside otp view");
                    Login(email);
                } else {
                    Toast.makeText(LoginWithFbAndGmail.this, resources.getString(R.string.invalid_email), Toast.LENGTH_SHORT).show();
                }

            } else {
                Toast.makeText(LoginWithFbAndGmail.this, resources.getString(R.string.wrong), Toast.LENGTH_SHORT).show();
            }
        });

        // Dim the window behind the popup
        View container;
        // The popup's window root is one or two levels above the content view, depending on
        // whether a background is set and on the platform version; the root's layout params are
        // the window's own params.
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
        // Adding FLAG_DIM_BEHIND to the popup window's params and pushing them through the
        // WindowManager dims the activity by 70 percent behind the popup.
        WindowManager.LayoutParams p = (WindowManager.LayoutParams) container.getLayoutParams();
        p.flags = p.flags | WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        p.dimAmount = 0.7f;
        wm.updateViewLayout(container, p);

    }

    /**
     * Binds the views, sets up the Facebook button and its callback manager, logs the app's
     * signing key hash, and attaches the Google sign-in and sign-out clicks.
     */
    public void init() {
        fbLoginButton = findViewById(R.id.login_button);
        gMailLoginBut = findViewById(R.id.sign_in_button);
        gMailLoginBut.setSize(SignInButton.SIZE_STANDARD);
        signOutGmail = findViewById(R.id.signOut);
        signUpText = findViewById(R.id.tt);
        emailFieldEt = findViewById(R.id.email);
        sendOtpbtn = findViewById(R.id.sendbtn);
        sendButnLayout = findViewById(R.id.sendButnLayout);
        copyrightTextView = findViewById(R.id.copyrightTextView);
        textInptlayout = findViewById(R.id.textInptlayout);

        // The callback manager receives Facebook results forwarded from onActivityResult.
        fbCallbackManager = CallbackManager.Factory.create();
        fbLoginButton.setReadPermissions(Arrays.asList("email"));
        // Facebook login runs in a web view only, and its result still comes back through
        // onActivityResult.
        fbLoginButton.setLoginBehavior(LoginBehavior.WEB_VIEW_ONLY);

        // The SHA digest of each signing certificate, Base64-encoded, is the key-hash form the
        // Facebook SDK expects; a missing package or digest algorithm is skipped without a
        // message.
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    "com.obvaren.vcard",
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
        }
        gMailLoginBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gMailLogin();
            }
        });
        signOutGmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signOutFromGmail();
            }
        });


    }

    /**
     * Shows the progress dialog, then starts the Google sign-in activity for an ID token and
     * email; the result comes back under RC_SIGN_IN.
     */
    public void gMailLogin() {
        if (progressDialog == null) {
            progressDialog = AppCommon.progersDialog(this);
            progressDialog.show();
        } else {
            progressDialog.show();
        }

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
                .requestEmail().build();
        // The client is kept in a field so signOutFromGmail can use it later.
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);
        // An account cached from an earlier sign-in is signed out after the intent has been
        // launched.
        if (GoogleSignIn.getLastSignedInAccount(this) != null) {
            signOutFromGmail();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Facebook login results are forwarded first, because the Facebook button's callback is
        // only delivered through this manager.
        fbCallbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            Log.d("heytesttest", "inside rc sign in");
            handleSignInResult(task);
        } else if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * getResult throws ApiException on failure or cancel; on success the account's email goes to
     * Login, which later closes the dialog.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        Log.d("heytesttest", "inside hindleSignIn method");
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            Login(account.getEmail());
            Toast.makeText(LoginWithFbAndGmail.this, "Welcome", Toast.LENGTH_SHORT).show();
        } catch (ApiException e) {
            Log.d("heytesttest", "inside error" + e.getMessage());
            Toast.makeText(LoginWithFbAndGmail.this, "Try Again Later..!!", Toast.LENGTH_SHORT).show();
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Does nothing until gMailLogin has created the client; the completion listener takes no
     * action.
     */
    public void signOutFromGmail() {
        Log.d("heytesttest", "inside sign out method");
        if (mGoogleSignInClient != null) {
            mGoogleSignInClient.signOut()
                    .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {

                        }
                    });
        }
    }

    /**
     * Logs in by email alone through getForeignLogin, and branches on whether the returned user
     * already has a profile.
     */
    public void Login(String mail) {
        // Touches stay blocked until one of the two callbacks below clears this flag.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        Call<UserDetail> call = APIAccess.getPostService().getForeignLogin(mail);
        call.enqueue(new Callback<UserDetail>() {
            @Override
            public void onResponse(Call<UserDetail> call, Response<UserDetail> response) {
                UserDetail res = response.body();
                // A missing body or a false result goes to onFailure so the dialog, popup and
                // touch block are cleared the same way.
                if (res == null || !res.getResult()) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                if (res.getResult()) {
                    // With a profile, the full account is copied into preferences, the intro
                    // screens are marked as seen, and the main screen opens.
                    if (res.getUser().getProfile() != null) {
                        prefManager.setLoginDetail(true, res.getUser().getMobile(), true, res.getUser().getId(), res.getUser().getForiegnEmail());
                        prefManager.setUserDetails(res.getUser().getProfile().getFirstName(),
                                res.getUser().getProfile().getLastName(), res.getUser().getProfile().getProfession(),
                                res.getUser().getProfile().getDesig(), res.getUser().getProfile().getMobile(),
                                res.getUser().getProfile().getEmail(), res.getUser().getProfile().getCompany(),
                                res.getUser().getProfile().getWebsite(), res.getUser().getProfile().getFax(),
                                res.getUser().getProfile().getAddress(), res.getUser().getProfile().getPrivacy());
                        Log.d("calns", res.getUser().getProfile().getFirstName());
                        prefManager.setTheme(res.getUser().getProfile().getTheme());
                        prefManager.setLogo(res.getUser().getProfile().getUserLogo());
                        prefManager.setCountry(res.getUser().getProfile().getCountry_name());
                        // The country id arrives as text and is stored as an int.
                        prefManager.setCountryID(Integer.parseInt(res.getUser().getProfile().getCountry_id()));
                        prefManager.setCountryCode(res.getUser().getProfile().getCountry_code());
                        Intent intent = new Intent(LoginWithFbAndGmail.this, BottomNaivigation.class);
                        prefManager.setFirstUser(false);
                        prefManager.setFirstSearchIntro(false);
                        prefManager.setFirstScanIntro(false);
                        prefManager.setFirstEditIntro(false);
                        prefManager.setNewUser(false);
                        startActivity(intent);
                    } else {
                        prefManager.setLoginDetail(true, res.getUser().getMobile(), false, res.getUser().getId(), res.getUser().getForiegnEmail());
                        Intent intent = new Intent(LoginWithFbAndGmail.this, EditDetail.class);
                        prefManager.setFirstUser(true);
                        prefManager.setFirstSearchIntro(true);
                        prefManager.setFirstScanIntro(true);
                        prefManager.setFirstEditIntro(true);
                        intent.putExtra("from_fb_gmail_hide_logout", "from_fb_gmail_hide_logout");
                        intent.putExtra(Constant.FOREIGN_EMAIL, mail);
                        startActivity(intent);
                        prefManager.setNewUser(false);
                        finishAffinity();
                    }
                    prefManager.setUserRatedApp(false);
                    prefManager.setEntryTime(AppCommon.getCurrentDate());
                }
                if (pw != null) {
                    pw.dismiss();
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Closes this screen on every successful path once the popup and dialog are gone.
                finish();
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }

            @Override
            public void onFailure(Call<UserDetail> call, Throwable t) {
                // Shows a retry message and undoes every UI lock that any of the calling flows may
                // have set.
                Toast.makeText(LoginWithFbAndGmail.this, resources.getString(R.string.try_again), Toast.LENGTH_SHORT).show();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (pw != null) {
                    pw.dismiss();
                }
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // tokenTracker is always set by then, because onCreate calls fbLogin.
        tokenTracker.stopTracking();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Closes the OTP popup so it is not left attached to a finishing activity.
        if (pw != null) {
            pw.dismiss();
        }
        super.onBackPressed();
    }

    /**
     * Takes a View so it can act as a click handler; it runs the same flow as the Google button.
     */
    public void performGmailSignIn(View view) {
        gMailLogin();
    }


    /**
     * Clicks the Facebook button in code, so the callback registered in fbLogin handles the
     * result.
     */
    public void performFaceBookLogin(View view) {
        fbLoginButton.performClick();
    }

    /**
     * Registers the Facebook button callback and creates the token tracker that carries a
     * successful login on to loadFBdata.
     */
    public void fbLogin() {
        fbLoginButton.registerCallback(fbCallbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        Log.d("fbfbfbf", loginResult.getAccessToken().getUserId());
                    }

                    @Override
                    public void onCancel() {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(FacebookException error) {
                        Log.d("fbfbfbf", String.valueOf(error.getMessage()));

                    }
                });


        tokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(
                    AccessToken oldAccessToken,
                    AccessToken currentAccessToken) {
                // A new token shows a progress dialog only when none exists yet, then fetches the
                // profile; a null token means logout.
                if (currentAccessToken != null) {
                    if (progressDialog == null) {
                        progressDialog = AppCommon.progersDialog(LoginWithFbAndGmail.this);
                        progressDialog.show();
                    }
                    loadFBdata(currentAccessToken);
                } else {
                    Toast.makeText(LoginWithFbAndGmail.this, resources.getString(R.string.logout), Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

    /**
     * Requests the current user's first and last name, email and id from the Graph API and logs in
     * with the email.
     */
    public void loadFBdata(AccessToken token) {
        GraphRequest request = GraphRequest.newMeRequest(token,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {

                        try {
                            // A null object is turned into a JSONException carrying the response
                            // error, so a failed request and a missing field (for example, no
                            // email granted) both end in the same catch.
                            if (object == null) {
                                throw new JSONException(String.valueOf(response.getError()));
                            }
                            String first_name = object.getString("first_name");
                            String last_name = object.getString("last_name");
                            String email = object.getString("email");
                            String id = object.getString("id");

                            Log.d("fbfbfbf", first_name + " " + last_name + " \n" + email + "\nmobile\n" + id);
                            Login(email);
                        } catch (JSONException e) {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            Toast.makeText(LoginWithFbAndGmail.this, resources.getString(R.string.cancel), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        Bundle parameters = new Bundle();
        parameters.putString("fields", "first_name,last_name,email,id");
        request.setParameters(parameters);
        // Runs off the main thread; the callback above handles the reply.
        request.executeAsync();
    }

    /**
     * Called from onCreate, so a Facebook session kept from an earlier run logs the user in at
     * once.
     */
    public void check_FbLoginStatus() {
        if (AccessToken.getCurrentAccessToken() != null) {
            if (progressDialog == null) {
                progressDialog = AppCommon.progersDialog(this);
                progressDialog.show();
            } else {
                progressDialog.show();
            }
            loadFBdata(AccessToken.getCurrentAccessToken());
        }
    }


    /**
     * Same as handleSignInResult, but with no welcome toast; it logs the sign-in status code on
     * failure and shows the cancel message.
     */
    private void handleGmailSignInResultOneWay(Task<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            Login(account.getEmail());
        } catch (ApiException e) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            Log.w("fbfbfbf", "signInResult:failed code=" + e.getStatusCode());
            Toast.makeText(LoginWithFbAndGmail.this, resources.getString(R.string.cancel), Toast.LENGTH_SHORT).show();

        }
    }
}
