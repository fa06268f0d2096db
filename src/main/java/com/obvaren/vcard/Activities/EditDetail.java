/*
 * Lets the user edit their card profile, preview it in a theme carousel and save it to the server.
 * onCreate wires the views, then after a 200 ms delay fills the fields from prefManager and
 * attaches text watchers. Each edit is written straight back to prefManager, and the theme adapter
 * is asked to redraw through a background HandlerThread that hands the refresh back to the UI
 * thread. Saving validates the fields, blocks touches, posts them with Retrofit and, on success,
 * stores the returned profile and moves to BottomNaivigation. A logo picked from the gallery is
 * shrunk, rotated and stored as Base64 when its JPEG is no larger than 640 KB.
 */
package com.obvaren.vcard.Activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.obvaren.vcard.CountryAndLangauge.CountryActivity;
import com.obvaren.vcard.Model.Profile;
import com.obvaren.vcard.Model.UserDetail;
import com.obvaren.vcard.R;
import com.obvaren.vcard.Util.APIAccess;
import com.obvaren.vcard.Util.AppCommon;
import com.obvaren.vcard.Util.Constant;
import com.obvaren.vcard.Util.ItemPojo;
import com.obvaren.vcard.Util.LocaleHelper;
import com.obvaren.vcard.Util.PrefManager;
import com.obvaren.vcard.adapter.SelectThemeAdapter;
import com.suke.widget.SwitchButton;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditDetail extends AppCompatActivity {

    /**
     * Request code that onRequestPermissionsResult matches; when read access is granted under this
     * code, the gallery picker is opened.
     */
    public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123;
    /**
     * Set only by the switch listener; starts at 0 like the unchecked switch.
     */
    private int privacy_flag;
    /**
     * Request code for the gallery chooser; onActivityResult handles a result only when it carries
     * this code, RESULT_OK and non-null data.
     */
    private final int IMG_REQUEST = 201;
    /**
     * Theme carousel adapter; backDataChangeMethod calls notifyDataSetChanged on it after every
     * field edit and after a logo is stored, so the preview follows prefManager.
     */
    SelectThemeAdapter adapter;
    private TextInputEditText fname, lname, proff, designation_text, mobile, email_text, company_name, website_text, location, fax, extra_mobile;
    private SwitchButton privacy_btn;
    private Button saveDetails;
    private RelativeLayout root_relativeLayout, fragment_sharefeedback;
    private RecyclerView recyclerView;
    private ImageView add_extra_mob, remove_extra, infoIcon;
    private LinearLayout logout, optional_mob_layout;
    /**
     * Theme entries built by editTheme; index i holds the i-th ItemType, matching the 0..5
     * positions returned by getThemePostion.
     */
    private final ArrayList<ItemPojo> itemList = new ArrayList<>();
    /**
     * Most recent logo produced by compressImage; it is written on the background handler thread
     * inside the onActivityResult task.
     */
    private Bitmap bitmap;
    private RelativeLayout edit_logo;
    private PrefManager prefManager;
    private FrameLayout frameLayout;
    private TextView legalTV, privacTv, sizeLessTv, editIcon, logoutTV, privateAccountTV, changeLangugaeBottomShetTV, bottomLogoutTV, bottonCancelTV, editLOGOFromBottonSheetTV, sizeLessTVBottomDailog, share_feedBootomSheetTV, editTheme_text;
    private Window mWindow;
    /**
     * Created only on the first logout confirmation; later confirmations reuse the same dialog
     * without showing it again.
     */
    private Dialog progressDialog;
    private TextInputLayout frstnameHint, lastNameHint, profsHint, designationHint, emailHint, companyNameHint, webseitHint, faxHint, locationHint, mobileHint, extraMobileHint;

    /**
     * Single background looper shared by the image processing and the preview refreshes; its tasks
     * run one at a time in posting order until onDestroy quits it.
     */
    private TaskHandlerThreadofActivity mTaskHandlerThreadActivity;
    /**
     * Localized Resources set by updateViews; every user-facing string is read from here, so code
     * that shows text must run after updateViews has been called in onCreate.
     */
    private Resources resources;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_detail);
        mWindow = getWindow();
        // LAYOUT_FULLSCREEN lets the content lay out behind the status bar, and LAYOUT_STABLE
        // keeps the insets fixed when system bars are shown or hidden.
        mWindow.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        root_relativeLayout = findViewById(R.id.rootlayoutId);
        recyclerView = findViewById(R.id.rv_theme);
        prefManager = new PrefManager(this);
        // By the time this fires, init, updateViews and the handler thread have all run, so the
        // text watchers attached during the load can post refresh tasks straight away.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initialDataLoadOnCard();
            }
        }, 200);
        // Order matters here: the adapter is built, editTheme fills itemList, init looks up the
        // views, and updateViews needs saveDetails and privateAccountTV, which init has already
        // found.
        setRecyclerViewTheme();
        editTheme();
        init();
        updateViews(prefManager.getLanguageCode());
        // for private or public account
        privacy_btn.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    privacy_flag = 1;
                } else {
                    privacy_flag = 0;
                }

            }
        });

        //initilize handler for backgound working


        mTaskHandlerThreadActivity = new TaskHandlerThreadofActivity("TaskHandlerThreadofActivity");
        // The thread must be started before prepareHandler, because the Handler is built on the
        // thread's looper, which exists only once the thread runs.
        mTaskHandlerThreadActivity.start();

        // Must happen before any postTask call, or mTaskHandler is still null; the 200 ms delayed
        // load is the first thing to post.
        mTaskHandlerThreadActivity.prepareHandler();


    }

    /**
     * Builds a horizontal theme strip in which PagerSnapHelper settles on one item at a time, and
     * scrolls it to the theme currently stored in prefManager.
     */
    public void setRecyclerViewTheme() {
        Intent intent = new Intent();

        adapter = new SelectThemeAdapter(EditDetail.this, itemList, intent, new EditDetail());
        RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(this) {
            //to make smooth animation on recycler view of theme color
            @Override
            protected int getVerticalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }
        };
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        // The stored theme name sets the start position; for example "theme3" scrolls to index 2,
        // and an unknown name scrolls to 0.
        smoothScroller.setTargetPosition(getThemePostion(prefManager.getTheme()));
        linearLayoutManager.startSmoothScroll(smoothScroller);
        SnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Runs once after the 200 ms delay. The fields are filled before textWatcherCard attaches its
     * listeners, so filling them does not write back to prefManager or trigger refreshes.
     */
    public void initialDataLoadOnCard() {

        if (prefManager.getIsprofilecreated()) {

            // A non-empty foreign email marks a user who signed in by email; for them getMobile
            // holds the main number, while other users see the login number from getUserMobile.
            if (!prefManager.getForeignEmail().isEmpty()) {
                mobile.setText(prefManager.getMobile());

            } else {
                mobile.setText(prefManager.getUserMobile());
            }

            fname.setText(prefManager.getfName());
            lname.setText(prefManager.getlName());
            proff.setText(prefManager.getProff());
            designation_text.setText(prefManager.getDesignation());

            email_text.setText(prefManager.getEmail());
            company_name.setText(prefManager.getCompName());
            website_text.setText(prefManager.getWebsite());
            fax.setText(prefManager.getFax());
            location.setText(prefManager.getLocation());
            // A stored privacy value of 0 leaves the switch off; any other value turns it on.
            if (prefManager.getPrivacy() == 0) {
                privacy_btn.setChecked(false);
            } else {
                privacy_btn.setChecked(true);
            }
            //get extra mobile number(optional)

            if (prefManager.getMobile().equals("Mobile") || prefManager.getMobile().isEmpty()) {

                optional_mob_layout.setVisibility(View.GONE);
            } else {
                if (prefManager.getForeignEmail().isEmpty()) {
                    optional_mob_layout.setVisibility(View.VISIBLE);

                    extra_mobile.setText(prefManager.getMobile());

                }
            }

        }
        // Watchers are attached whether or not a profile exists yet, so a first-time user's typing
        // is stored field by field as well.
        textWatcherCard();
        Log.d("testisuser", prefManager.isFirstUser() + ":EditLogout     "+prefManager.isFirstEditIntro());


        // The logout row is hidden when the starting intent carries either extra; callBottomDailog
        // uses the same test to hide the language option.
        if(getIntent().hasExtra("hide_logout") || getIntent().hasExtra("from_fb_gmail_hide_logout")){
            logout.setVisibility(View.GONE);
        }else {logout.setVisibility(View.VISIBLE);};
        logout.setOnClickListener(view -> {
            LogoutDailog();
        });

    }

    /**
     * Shows a bottom sheet for confirming logout. On confirm, the progress dialog is shown and,
     * 2000 ms later, the user is sent to a sign-in screen and prefManager is cleared. Cancel only
     * closes the sheet.
     */
    public void LogoutDailog() {
        View view = getLayoutInflater().inflate(R.layout.bottom_logout_dailog, null);
        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(view);
        dialog.show();
        LinearLayout loging_btn_layout = view.findViewById(R.id.login_button_layout);
        //find veiwById
        bottomLogoutTV = view.findViewById(R.id.logoutTV);
        bottonCancelTV = view.findViewById(R.id.cancel_tv);

        //set text in textviews
        bottomLogoutTV.setText(resources.getString(R.string.logout));
        bottonCancelTV.setText(resources.getString(R.string.later));


        loging_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // AppCommon.loading_anim is called again after the sheet is dismissed; the two
                // calls bracket the scheduling of the delayed logout.
                AppCommon.loading_anim(EditDetail.this);
                Log.d("edada", prefManager.getCountrySelectd());
                if (progressDialog == null) {
                    progressDialog = AppCommon.progersDialog(EditDetail.this);
                    progressDialog.show();
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The selected country is read before prefManager.Logout runs, so the
                        // choice uses the value still stored: "India" goes to MainActivity, any
                        // other value to LoginWithFbAndGmail.
                        if (prefManager.getCountrySelectd().equals("India")) {
                            Intent intent = new Intent(EditDetail.this, MainActivity.class);
                            startActivity(intent);

                        } else {
                            Intent intent = new Intent(EditDetail.this, LoginWithFbAndGmail.class);
                            startActivity(intent);

                        }

                        prefManager.Logout();
                        // finishAffinity closes this activity and the ones below it in the task,
                        // so Back on the sign-in screen does not return to the edit screen.
                        finishAffinity();
                        if (progressDialog != null || progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                }, 2000);
                // The sheet closes at once; the delayed logout still runs because it was posted to
                // the main-thread Handler.
                dialog.dismiss();
                AppCommon.loading_anim(EditDetail.this);

            }

        });
        LinearLayout cancel_logout_btn_layout = view.findViewById(R.id.cancel_logout_dailog);
        cancel_logout_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Looks up every view and sets the mobile and extra-number controls and the save button. This
     * must run before updateViews and before the delayed load, since both use these fields.
     */
    public void init() {
        editTheme_text = findViewById(R.id.ed);

        logout = findViewById(R.id.logout);
        fname = findViewById(R.id.firstname);
        lname = findViewById(R.id.lastname);
        proff = findViewById(R.id.proff);
        remove_extra = findViewById(R.id.remove_extra);

        designation_text = findViewById(R.id.designation);
        mobile = findViewById(R.id.mobile_phn);
        extra_mobile = findViewById(R.id.extra_mob_edit);
        add_extra_mob = findViewById(R.id.add_extra_mob);
        email_text = findViewById(R.id.email_address);
        company_name = findViewById(R.id.comp_name);
        website_text = findViewById(R.id.web);
        fax = findViewById(R.id.fax);
        location = findViewById(R.id.comp_location);
        privacy_btn = findViewById(R.id.privacy_switch_button);
        optional_mob_layout = findViewById(R.id.optional_mob_layout);
        saveDetails = findViewById(R.id.save_details_btn);
        frameLayout = findViewById(R.id.frameLayout);
        privateAccountTV = findViewById(R.id.privateAccoutTV);

        edit_logo = findViewById(R.id.edit_logo);
        infoIcon = findViewById(R.id.infoIcon);
        //get foreign user email
        if (getIntent().hasExtra(Constant.FOREIGN_EMAIL)) {
            email_text.setText(getIntent().getStringExtra(Constant.FOREIGN_EMAIL));
            prefManager.setEmail(prefManager.getForeignEmail());
        }
        edit_logo.setOnClickListener(view -> {
            callBottomDailog();
        });

        //change number to static not changeable
        mobile.setText(prefManager.getUserMobile());
        mobile.setEnabled(false);

        // Default state: add and remove icons visible and the optional row hidden. The two checks
        // below narrow this for stored extra numbers and for foreign-email users.
        add_extra_mob.setVisibility(View.VISIBLE);
        remove_extra.setVisibility(View.VISIBLE);
        optional_mob_layout.setVisibility(View.GONE);
        add_extra_mob.setOnClickListener(view -> {
            optional_mob_layout.setVisibility(View.VISIBLE);
            add_extra_mob.setVisibility(View.GONE);
            remove_extra.setVisibility(View.VISIBLE);

        });
        // Uses the same "Mobile"/empty rule as initialDataLoadOnCard: a real stored number shows
        // the optional row and hides the add icon.
        if (!prefManager.getMobile().equals("Mobile") && !prefManager.getMobile().isEmpty()) {
            add_extra_mob.setVisibility(View.GONE);
            optional_mob_layout.setVisibility(View.VISIBLE);
        }
        // Clearing the text also fires the extra_mobile watcher, which calls
        // prefManager.MobileRemove once the watchers are attached.
        remove_extra.setOnClickListener(view -> {
            optional_mob_layout.setVisibility(View.GONE);
            extra_mobile.setText("");
            add_extra_mob.setVisibility(View.VISIBLE);
        });
        // Foreign-email users type their own main number and get no extra-number controls.
        if (!prefManager.getForeignEmail().isEmpty()) {
            mobile.setEnabled(true);
            add_extra_mob.setVisibility(View.GONE);
            remove_extra.setVisibility(View.GONE);
            optional_mob_layout.setVisibility(View.GONE);

        }

        // Keyboard first, then validation, then the network check. FLAG_NOT_TOUCHABLE blocks
        // further taps, including a second save, until a userDetailsAPI callback clears it.
        saveDetails.setOnClickListener(view -> {
            //This is used to hide the keyboard
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            if (validateData()) {
                if (AppCommon.haveNetworkConnection(EditDetail.this)) {
                    getWindow().setFlags(
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    userDetailsAPI();
                } else {
                    Toast.makeText(EditDetail.this, resources.getString(R.string.no_net), Toast.LENGTH_SHORT).show();
                }
            }
        });
        infoIcon.setOnClickListener(this::showLegalPopwindow);

    }

    // on click to app info shows legal details in edit detail screen
    public void showLegalPopwindow(View v) {

        // inflate the layout of the popup window
        View popupView = getLayoutInflater().inflate(R.layout.legalpopup, null);

        // create the popup window

        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(EditDetail.this);
        bottomSheetDialog.setContentView(popupView);
        // legalTV is reassigned each time the sheet is built, so it always refers to the view in
        // the sheet currently shown.
        legalTV = popupView.findViewById(R.id.legalTV);
        legalTV.setText(resources.getString(R.string.legal));
        bottomSheetDialog.show();

        // open the legal screen and dismiss the popup window
        legalTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(EditDetail.this, LegalActivity.class);
                startActivity(intent);
                bottomSheetDialog.dismiss();
            }
        });

    }


    /**
     * Builds the logo/feedback/language sheet each time edit_logo is tapped, with texts from the
     * localized resources.
     */
    private void callBottomDailog() {
        View view = getLayoutInflater().inflate(R.layout.fragment_bottomsheeet, null);
        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(view);
        dialog.show();
        editLOGOFromBottonSheetTV = view.findViewById(R.id.editLOGOTV);
        changeLangugaeBottomShetTV = view.findViewById(R.id.changeLangTV);
        sizeLessTVBottomDailog = view.findViewById(R.id.sizeLessTVBottomDailog);
        share_feedBootomSheetTV = view.findViewById(R.id.share_feed_text);

        editLOGOFromBottonSheetTV.setText(resources.getString(R.string.edit_logo));
        changeLangugaeBottomShetTV.setText(resources.getString(R.string.change_langauge));
        sizeLessTVBottomDailog.setText(resources.getString(R.string.size_120_kb));
        share_feedBootomSheetTV.setText(resources.getString(R.string.share_feedback));

        view.findViewById(R.id.fragment_history_bottom_sheet_edit).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // The picker opens and the sheet closes only when the permission check returns
                // true; after a grant, onRequestPermissionsResult opens the picker instead.
                if (AppCommon.checkPermissionREAD_EXTERNAL_STORAGE(EditDetail.this)) {
                    selectImage();
                    dialog.dismiss();

                }

            }

        });
        view.findViewById(R.id.fragment_sharefeedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(EditDetail.this, FeedbackAct.class);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        LinearLayout fragment_change_language = view.findViewById(R.id.fragment_change_language);
        View change_language_view = view.findViewById(R.id.change_language_view);
        // Language change is offered only when neither hide extra is present, matching the logout
        // row rule.
        if(getIntent().hasExtra("hide_logout") || getIntent().hasExtra("from_fb_gmail_hide_logout")){
            fragment_change_language.setVisibility(View.GONE);
            change_language_view.setVisibility(View.GONE);
        }else {
            fragment_change_language.setVisibility(View.VISIBLE);
            change_language_view.setVisibility(View.VISIBLE);
            fragment_change_language.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(EditDetail.this, CountryActivity.class);
                    // RUNTIME_LANG_CHANGE set to true is passed to CountryActivity in the extras
                    // for this language-change launch.
                    intent.putExtra(CountryActivity.RUNTIME_LANG_CHANGE, true);
                    startActivity(intent);
                }
            });

        }
    }


    /**
     * Builds a context for languageCode through LocaleHelper and keeps its Resources. All labels
     * and input hints on the screen are set from those Resources, so texts follow the chosen
     * language rather than the device locale.
     */
    private void updateViews(String languageCode) {

        Context context = LocaleHelper.setLocale(this, languageCode);
        resources = context.getResources();
        frstnameHint = findViewById(R.id.firstNameTxtInputLayt);
        lastNameHint = findViewById(R.id.lastNameTxtInputLayt);
        profsHint = findViewById(R.id.professionTxtInputLayt);
        designationHint = findViewById(R.id.designationTxtInputLayt);
        emailHint = findViewById(R.id.emailTxtInputLayt);
        companyNameHint = findViewById(R.id.companyTxtInputLayt);
        webseitHint = findViewById(R.id.websiteTxtInputLayt);
        faxHint = findViewById(R.id.faxTxtInputLayt);
        locationHint = findViewById(R.id.companylacotionTxtInputLayt);
        mobileHint = findViewById(R.id.mobileNameTxtInputLayt);
        extraMobileHint = findViewById(R.id.mobileOptionNameTxtInputLayt);

        logoutTV = findViewById(R.id.logoutTV);
        editIcon = findViewById(R.id.editLogoTv);
        privacTv = findViewById(R.id.pr);
        sizeLessTv = findViewById(R.id.sizeLessTV);
        logoutTV.setText(resources.getString(R.string.logout));
        editIcon.setText(resources.getString(R.string.edit));
        privacTv.setText(resources.getString(R.string.privacy));
        sizeLessTv.setText(resources.getString(R.string.size_120_kb));

        frstnameHint.setHint(resources.getString(R.string.first_name));
        lastNameHint.setHint(resources.getString(R.string.last_name));
        profsHint.setHint(resources.getString(R.string.profession));
        designationHint.setHint(resources.getString(R.string.designation));
        // Only the email hint gets the asterisk; validateData also requires first name, profession
        // and mobile.
        emailHint.setHint(resources.getString(R.string.email)+"*");
        companyNameHint.setHint(resources.getString(R.string.company_name));
        webseitHint.setHint(resources.getString(R.string.website));
        faxHint.setHint(resources.getString(R.string.fax));
        locationHint.setHint(resources.getString(R.string.location));
        mobileHint.setHint(resources.getString(R.string.mobile_number));
        extraMobileHint.setHint(resources.getString(R.string.mobile_optional));
        saveDetails.setText(resources.getString(R.string.save_your_details));
        privateAccountTV.setText(resources.getString(R.string.a_private_account_can_only_be_seen_by_people_you_approve));

    }

    /**
     * Maps the stored theme name to its carousel index: "theme1".."theme6" give 0..5, and any
     * other string gives 0. The argument must be non-null, because equals is called on it.
     */
    public int getThemePostion(String theme) {
        if (theme.equals("theme1")) {
            return 0;
        } else if (theme.equals("theme2")) {
            return 1;
        } else if (theme.equals("theme3")) {
            return 2;
        } else if (theme.equals("theme4")) {
            return 3;
        } else if (theme.equals("theme5")) {
            return 4;
        } else if (theme.equals("theme6")) {
            return 5;
        } else {
            return 0;
        }
    }

    /**
     * Fills itemList with six entries, "Item 0".."Item 5", typed TYPE_ONE..TYPE_SIX in index
     * order. The isEmpty guard keeps a second call from adding duplicates.
     */
    private void editTheme() {
        if (itemList.isEmpty()) {
            for (int i = 0; i < 6; i++) {
                if (i == 0) {
                    itemList.add(new ItemPojo("Item " + i, ItemPojo.ItemType.TYPE_ONE));
                }
                if (i == 1) {
                    itemList.add(new ItemPojo("Item " + i, ItemPojo.ItemType.TYPE_TWO));
                }
                if (i == 2) {
                    itemList.add(new ItemPojo("Item " + i, ItemPojo.ItemType.TYPE_THREE));
                }
                if (i == 3) {
                    itemList.add(new ItemPojo("Item " + i, ItemPojo.ItemType.TYPE_FOUR));
                }
                if (i == 4) {
                    itemList.add(new ItemPojo("Item " + i, ItemPojo.ItemType.TYPE_FIVE));
                }
                if (i == 5) {
                    itemList.add(new ItemPojo("Item " + i, ItemPojo.ItemType.TYPE_SIX));
                }
            }
        }
    }

    //save each field on change and refresh the card preview
    public void textWatcherCard() {

        fname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() > 0) {
                    prefManager.setfName(String.valueOf(charSequence));
                } else {
                    prefManager.FnameRemove();
                }
                backDataChangeMethod();

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        lname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() > 0) {
                    prefManager.setlName(String.valueOf(charSequence));
                } else {
                    prefManager.LnameRemove();
                }
                backDataChangeMethod();

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        proff.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() > 0) {
                    prefManager.setProfession(String.valueOf(charSequence));
                } else {
                    prefManager.ProffRemove();
                }
                backDataChangeMethod();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        designation_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() > 0) {
                    prefManager.setDesignation(String.valueOf(charSequence));
                } else {
                    prefManager.DesignationRemove();
                }
                backDataChangeMethod();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        mobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() > 0) {
                    // mobile and extra_mobile both store through setMobile and MobileRemove, so
                    // whichever field changed last decides the stored value.
                    prefManager.setMobile(String.valueOf(charSequence));
                } else {
                    prefManager.MobileRemove();
                }
                backDataChangeMethod();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        extra_mobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() > 0) {
                    prefManager.setMobile(String.valueOf(charSequence));
                } else {
                    prefManager.MobileRemove();
                }
                backDataChangeMethod();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        email_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                Log.d("fhfhgfgh", String.valueOf(charSequence.length()));
                // The test is inverted compared with the other watchers, but the effect is the
                // same: empty removes, anything else is stored.
                if (charSequence.length() == 0) {
                    prefManager.EmailRemove();
                } else {

                    prefManager.setEmail(String.valueOf(charSequence));
                }

                backDataChangeMethod();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        company_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() > 0) {
                    prefManager.setCompName(String.valueOf(charSequence));
                } else {
                    prefManager.CompRemove();
                }
                backDataChangeMethod();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        website_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() > 0) {
                    prefManager.setWebsite(String.valueOf(charSequence));
                } else {
                    prefManager.WebsiteRemove();
                }
                backDataChangeMethod();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        location.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() > 0) {
                    prefManager.setLocation(String.valueOf(charSequence));
                } else {
                    prefManager.LocationRemove();
                }
                backDataChangeMethod();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    //notify adapter on data changes via the background handler thread, refreshing on the UI thread

    public synchronized void backDataChangeMethod() {

        // The refresh is queued on the background looper and then handed back to the UI thread, so
        // it runs after any task already queued, such as a logo still being stored.
        // notifyDataSetChanged itself always runs on the UI thread.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        };

        // Calls made from the onActivityResult task run on the background thread itself, so this
        // refresh queues behind the task that is still running.
        mTaskHandlerThreadActivity.postTask(runnable);
    }

    /**
     * Checks fname, proff, mobile, email presence and email format in that order, and stops at the
     * first failure. Only that field gets an error; for example, an empty fname together with a
     * bad email marks only fname. All other fields are optional.
     */
    public boolean validateData() {
        if (fname.getText().toString().isEmpty()) {
            fname.setError(resources.getString(R.string.empty_field));
            return false;
        } else if (proff.getText().toString().isEmpty()) {
            proff.setError(resources.getString(R.string.empty_field));
            return false;
        } else if (mobile.getText().toString().isEmpty()) {
            mobile.setError(resources.getString(R.string.empty_field));
            return false;
        } else if (email_text.getText().toString().isEmpty()) {
            email_text.setError(resources.getString(R.string.empty_field));
            return false;
        } else if (!AppCommon.isValidEmail(email_text.getText().toString())) {
            email_text.setError(resources.getString(R.string.invalid_email));
            return false;
        } else {
            return true;
        }
    }


    /**
     * Copies every field, the stored theme, the user id, privacy_flag and the country id (as text)
     * into a Profile, and sends it with an asynchronous Retrofit call. The callback restores touch
     * input on every path.
     */
    public void userDetailsAPI() {
        AppCommon.loading_anim(this);

        Profile profile = new Profile();

        profile.setFirstName(fname.getText().toString());
        profile.setLastName(lname.getText().toString());
        profile.setProfession(proff.getText().toString());
        profile.setDesig(designation_text.getText().toString());
        profile.setMobile(mobile.getText().toString());
        profile.setWebsite(website_text.getText().toString());
        profile.setEmail(email_text.getText().toString());
        profile.setCompany(company_name.getText().toString());
        profile.setAddress(location.getText().toString());
        profile.setFax(fax.getText().toString());
        profile.setTheme(prefManager.getTheme());
        profile.setUserId(prefManager.getUserId());
        profile.setPrivacy(privacy_flag);
        profile.setExtra_mob(extra_mobile.getText().toString());
        profile.setCountry_id(String.valueOf(prefManager.getCountrySelectdId()));

        // The logo is attached only when the stored value is not "empty", the same marker
        // imageToString returns for an oversized image.
        if (!prefManager.getLogo().equals("empty")) {
            profile.setUserLogo(prefManager.getLogo());

        }
        Call<UserDetail> userDetailsCall = APIAccess.getPostService().getProfile(profile.getFirstName(),
                profile.getLastName(), profile.getMobile(), profile.getWebsite(),
                profile.getEmail(), profile.getCompany(), profile.getAddress(),
                profile.getDesig(), profile.getFax(), profile.getPrivacy(), profile.getUserId(), profile.getProfession(), profile.getTheme(), profile.getUserLogo(), profile.getExtra_mob(), profile.getCountry_id());
        userDetailsCall.enqueue(new Callback<UserDetail>() {
            @Override
            public void onResponse(Call<UserDetail> call, Response<UserDetail> response) {
                UserDetail userDetail = response.body();
                // A missing body or a false result shows a retry toast and lifts the touch block,
                // leaving the user on this screen to try again.
                if (userDetail == null || !userDetail.getResult()) {
                    Toast.makeText(EditDetail.this, resources.getString(R.string.try_again), Toast.LENGTH_SHORT).show();
                    AppCommon.loading_anim(EditDetail.this);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);


                } else {
                    if (userDetail.getResult()) {

                        // The server's copy replaces local data: theme, details, country, logo and
                        // login state are stored before leaving the screen.
                        prefManager.setTheme(userDetail.getUser().getProfile().getTheme());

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
                        // Only foreign-email users take their main number back from the response,
                        // matching which users may edit that field.
                        if (!prefManager.getForeignEmail().isEmpty()) {
                            prefManager.setMobile(userDetail.getUser().getProfile().getMobile());
                        }
                        prefManager.setCountryID(Integer.parseInt(userDetail.getUser().getProfile().getCountry_id()));
                        prefManager.setCountry(userDetail.getUser().getProfile().getCountry_name());
                        prefManager.setLogo(userDetail.getUser().getProfile().getUserLogo());
                        prefManager.setLoginDetail(true, prefManager.getUserMobile(), true, prefManager.getUserId(), prefManager.getForeignEmail());
                        // finishAffinity after starting BottomNaivigation clears this screen and
                        // the ones below it from the task.
                        Intent intent = new Intent(EditDetail.this, BottomNaivigation.class);
                        startActivity(intent);
                        finishAffinity();
                        AppCommon.loading_anim(EditDetail.this);
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                    }

                }

            }

            @Override
            public void onFailure(Call<UserDetail> call, Throwable t) {
                // Network or parsing failure: the retry toast is shown, the touch block is lifted
                // and the stack trace is logged.
                Toast.makeText(EditDetail.this, resources.getString(R.string.try_again), Toast.LENGTH_SHORT).show();
                AppCommon.loading_anim(EditDetail.this);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                Log.d("lohloohihi", Arrays.toString(t.getStackTrace()) + " " + call.toString());
                Log.d("lohloohihi", String.valueOf(t.getStackTrace()));

            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Quitting discards any tasks still queued, including a logo being processed or a pending
        // refresh.
        mTaskHandlerThreadActivity.quit();
    }

    @Override
    public void onBackPressed() {
        // A user leaving before any profile is saved is logged out, marked new again and has their
        // language data removed before the normal back handling.
        if (!prefManager.getIsprofilecreated()) {
            prefManager.Logout();
            prefManager.setNewUser(true);
            prefManager.removeLanguageData();

        }
        super.onBackPressed();
    }

    //select image from mobile gallery to set on edit icon
    public void selectImage() {
        String[] mimeTypes = {"image/jpeg", "image/png"};
        Intent pickImageIntent = new Intent();
        pickImageIntent.setType("image/*")
                .putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        pickImageIntent.setAction(Intent.ACTION_PICK);
        //show a chooser for picking an image
        startActivityForResult(Intent.createChooser(pickImageIntent, "select image"), IMG_REQUEST);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission granted, open the gallery
                    selectImage();
                } else {
                    Toast.makeText(this, "GET_ACCOUNTS Denied", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other outcome, including a different request code, shows the cancel toast.
        if (requestCode == IMG_REQUEST && resultCode == RESULT_OK && data != null) {
            // Decoding, scaling and encoding run on the background looper so the UI thread is not
            // held up by large images. Exceptions are caught and logged, which leaves the stored
            // logo unchanged.
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    Uri imgUri = data.getData(); //to load data in uri
                    try {
                        bitmap = compressImage(imgUri);
                        // imageToString is run here and again just below, so the JPEG is encoded
                        // twice on success.
                        if (imageToString(bitmap).equals("empty")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Toasts must be shown from the UI thread, so the size message
                                    // is posted there.
                                    Toast.makeText(EditDetail.this, resources.getString(R.string.size_120_kb), Toast.LENGTH_SHORT).show();
                                }
                            });
                        } else {
                            prefManager.setLogo(imageToString(bitmap));
                            backDataChangeMethod();

                        }
                    } catch (Exception e) {
                        Log.d("resultEdit", String.valueOf(e.getMessage()));
                    }

                }
            };

            mTaskHandlerThreadActivity.postTask(runnable);


        } else {
            Toast.makeText(this, resources.getString(R.string.cancel), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Encodes the bitmap as JPEG at quality 100 and measures it in whole KB by integer division.
     * Above 640 KB it returns the marker "empty"; otherwise it returns Base64 text. For example,
     * 700,000 bytes gives 683 KB, which returns "empty", while 655,360 bytes gives exactly 640 KB,
     * which passes.
     */
    private String imageToString(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        byte[] imgBytes = byteArrayOutputStream.toByteArray();
        long msize = imgBytes.length;
        Log.d("testbitmapsizee", String.valueOf(msize));
        long kbsize = msize / 1024;
        if (kbsize > 640) {
            return "empty";

        } else
            return android.util.Base64.encodeToString(imgBytes, Base64.DEFAULT);

    }

    /**
     * Resolves the URI to a file path, reads only the bounds, and works out a target size inside
     * 612x816. It decodes a sampled copy, draws it onto a bitmap of exactly that size and rotates
     * it by EXIF orientation. A JPEG copy is written to getFilename as a side effect; the caller
     * uses only the returned bitmap.
     */
    public Bitmap compressImage(Uri imageUri) {

        String filePath = getRealPathFromURI(imageUri);
        Bitmap scaledBitmap = null;

        BitmapFactory.Options options = new BitmapFactory.Options();

//      by setting this field as true, the actual bitmap pixels are not loaded in the memory. Just the bounds are loaded. If
//      you try the use the bitmap here, you will get null.
        options.inJustDecodeBounds = true;
        Bitmap bmp = BitmapFactory.decodeFile(filePath, options);

        int actualHeight = options.outHeight;
        int actualWidth = options.outWidth;

//      max Height and width values of the compressed image is taken as 816x612

        float maxHeight = 816.0f;
        float maxWidth = 612.0f;
        // Float division: a 3000x4000 image gives 0.75 and a 4000x3000 image about 1.33.
        float imgRatio = (float) actualWidth / actualHeight;
        float maxRatio = maxWidth / maxHeight;

//      width and height values are set maintaining the aspect ratio of the image

        if (actualHeight > maxHeight || actualWidth > maxWidth) {
            if (imgRatio < maxRatio) {
                imgRatio = maxHeight / actualHeight;
                actualWidth = (int) (imgRatio * actualWidth);
                actualHeight = (int) maxHeight;
            } else if (imgRatio > maxRatio) {
                imgRatio = maxWidth / actualWidth;
                actualHeight = (int) (imgRatio * actualHeight);
                actualWidth = (int) maxWidth;
            } else {
                actualHeight = (int) maxHeight;
                actualWidth = (int) maxWidth;

            }
        }

//      setting inSampleSize value allows to load a scaled down version of the original image

        options.inSampleSize = calculateInSampleSize(options, actualWidth, actualHeight);
        Log.d("testingsize", " " + options.inSampleSize);

//      inJustDecodeBounds set to false to load the actual bitmap
        options.inJustDecodeBounds = false;

//      this options allow android to claim the bitmap memory if it runs low on memory
        options.inPurgeable = true;
        options.inInputShareable = true;
        // Gives the decoder a 16 KB scratch buffer instead of one it allocates itself.
        options.inTempStorage = new byte[16 * 1024];

        try {
//          load the bitmap from its path
            bmp = BitmapFactory.decodeFile(filePath, options);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();

        }
        try {
            // The output canvas is exactly the computed target size; everything drawn is fitted to
            // it.
            scaledBitmap = Bitmap.createBitmap(actualWidth, actualHeight, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();
        }

        // The ratios use the dimensions reported by the second decode, that is, the sampled
        // bitmap's size. This makes the final draw fill the target whatever sample size was
        // actually applied.
        float ratioX = actualWidth / (float) options.outWidth;
        float ratioY = actualHeight / (float) options.outHeight;
        float middleX = actualWidth / 2.0f;
        float middleY = actualHeight / 2.0f;

        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);
        Log.d("testingsize", " " + scaledBitmap);
        Canvas canvas = new Canvas(scaledBitmap);
        canvas.setMatrix(scaleMatrix);
        // The bitmap is centred on the target and then scaled around the centre. For a 1000-wide
        // decode on a 612-wide target, its left edge at -194 maps to 0 and its right edge at 806
        // maps to 612.
        canvas.drawBitmap(bmp, middleX - bmp.getWidth() / 2, middleY - bmp.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));

//      check the rotation of the image and display it properly
        ExifInterface exif;
        try {
            exif = new ExifInterface(filePath);

            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            Log.d("EXIF", "Exif: " + orientation);
            Matrix matrix = new Matrix();
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                matrix.postRotate(90);
                Log.d("EXIF", "Exif: " + orientation);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                matrix.postRotate(180);
                Log.d("EXIF", "Exif: " + orientation);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                matrix.postRotate(270);
                Log.d("EXIF", "Exif: " + orientation);
            }
            // Rotation produces a new bitmap; for 90 and 270 degrees the sides swap, so 612x459
            // becomes 459x612. Other orientations use the identity matrix and keep the size. An
            // IOException from reading EXIF leaves the unrotated bitmap.
            scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0,
                    scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix,
                    true);
        } catch (IOException e) {
            e.printStackTrace();
        }

        FileOutputStream out = null;
        String filename = getFilename();
        try {
            out = new FileOutputStream(filename);

//          write the compressed bitmap at the destination specified by filename.
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        return scaledBitmap;

    }

    public String getFilename() {
        // The folder "MyFolder/Images" under the path of Environment.getDataDirectory() is created
        // when absent; the file name is the current time in milliseconds plus ".jpg".
        File file = new File(Environment.getDataDirectory().getPath(), "MyFolder/Images");
        if (!file.exists()) {
            file.mkdirs();
        }
        String uriSting = (file.getAbsolutePath() + "/" + System.currentTimeMillis() + ".jpg");
        return uriSting;

    }

    /**
     * Returns the DATA column of the first row. When the resolver returns no cursor or no DATA
     * column, it falls back to the URI's own path.
     */
    private String getRealPathFromURI(Uri contentUri) {
        Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            return contentUri.getPath();
        } else {
            cursor.moveToFirst();
            int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            String path = index < 0 ? contentUri.getPath() : cursor.getString(index);
            cursor.close();
            return path;
        }
    }

    /**
     * Picks the decode sample size. It starts from the smaller rounded ratio of the source size to
     * the requested size, then keeps increasing it while the sampled pixel count is more than
     * twice the requested pixel count.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int heightRatio = Math.round((float) height / reqHeight);
            final int widthRatio = Math.round((float) width / reqWidth);

            // Use the smaller of the height and width ratios as the sample size.
            inSampleSize = Math.min(heightRatio, widthRatio);
        }

        // For 4000x3000 with 612x459 requested, totalPixels is 12,000,000 and the cap is 561,816.
        // At sample 7, 12,000,000 / 49 is about 244,898, so the loop does not run.
        final float totalPixels = width * height;

        // Anything more than 2x the requested pixels we'll sample down further
        final float totalReqPixelsCap = reqWidth * reqHeight * 2;

        // Each step tests inSampleSize squared, since sampling divides both width and height; an
        // image inside the request starts at 1 and is raised only if it exceeds the cap.
        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            inSampleSize++;
        }

        return inSampleSize;
    }

    /**
     * HandlerThread with one Handler bound to its looper. Callers must call start and then
     * prepareHandler before postTask, or postTask meets a null handler. The thread stops when quit
     * is called.
     */
    public static class TaskHandlerThreadofActivity extends HandlerThread {
        private Handler mTaskHandler;

        public TaskHandlerThreadofActivity(String name) {
            super(name);
        }

        /**
         * Tasks run on this thread in the order they are posted.
         */
        public void postTask(Runnable task) {
            mTaskHandler.post(task);
        }

        public void prepareHandler() {
            // getLooper waits until the started thread has prepared its looper, so the Handler is
            // always bound to this thread rather than to the caller's.
            mTaskHandler = new Handler(getLooper());
        }

        public void addMessage(Message message) {
        }

    }

}
