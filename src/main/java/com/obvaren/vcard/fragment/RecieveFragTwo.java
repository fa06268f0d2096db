/*
 * Lets the user scan another user's QR card and add that person as a contact, showing the card in
 * a themed preview first. A tap on the scan button checks the camera permission and starts
 * CamScanner from the parent fragment. The result comes back as a JSON string, and
 * onActivityResult compares its contact_id with the stored user id. If the ids match, error_card
 * shows an error popup; otherwise checkFrnd asks the server whether the contact already exists,
 * and then either shows the error popup or lets setVcCardView build a dimmed preview popup whose
 * save button calls addToContactAPI. The card view fields are shared state: each theme branch
 * rebinds them to its freshly inflated layout before setCardView or inline code fills them.
 */
package com.obvaren.vcard.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.fragment.app.Fragment;
import androidx.interpolator.view.animation.FastOutLinearInInterpolator;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obvaren.vcard.Activities.BottomNaivigation;
import com.obvaren.vcard.Model.Contact;
import com.obvaren.vcard.R;
import com.obvaren.vcard.Util.APIAccess;
import com.obvaren.vcard.Util.AppCommon;
import com.obvaren.vcard.Util.CamScanner;
import com.obvaren.vcard.Util.LocaleHelper;
import com.obvaren.vcard.Util.PrefManager;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

/**
 * The host activity must be a BottomNaivigation, because the progress bar calls and the navigation
 * after a successful save cast the activity or context to that type.
 */
public class RecieveFragTwo extends Fragment {
    private ImageView checkIcon;
    /**
     * Rebound on every setVcCardView call to the children of the theme layout just inflated, so
     * they always point at the most recent preview, never at the fragment's own layout.
     */
    private TextView compTv, webTv, emailTv, designTv, faxTv, nameTv, proffTv, locationTv, mobileTv;
    private ImageView logo;
    private Button helpButton;
    /**
     * Belong to the save_card popup layout and are looked up again for each preview, so their
     * listeners are attached per popup.
     */
    private Button saveButton, discardButton;
    /**
     * The scan button; checkFrnd disables it while a preview popup is open, and the save and
     * discard handlers enable it again.
     */
    private Button btn;
    private FrameLayout frameLayout;
    private LinearLayout bar;
    /**
     * Holds the most recently created popup, whether preview or error; the save and discard
     * handlers dismiss whatever this refers to when they are clicked.
     */
    private PopupWindow pw;
    private TextView errorcardTv;
    /**
     * The fragment's root view, used as the anchor for both popups; setVcCardView and error_card
     * declare a local named view, so they reach this one through this.view.
     */
    private View view;
    /**
     * Wrapper rows that setCardView hides as a whole when their value is absent; theme1, theme2
     * and theme6 bind all three, and theme4 binds only the email and website rows.
     */
    private RelativeLayout email_layout, wesite_layout, location_layout;
    private MaterialTapTargetPrompt builder;
    /**
     * Captured in onCreateView and used for progress bar calls and toasts inside network
     * callbacks.
     */
    private Activity activity;
    private PrefManager prefManager;
    private BottomNaivigation bottomNaivigation;
    /**
     * Resources taken from the context that LocaleHelper.setLocale returns for the saved language
     * code; the button labels and all toasts here read their strings through it.
     */
    private Resources resources;
    private ImageView intro_image;
    /**
     * Intro text views on the fragment layout, filled once in onCreateView.
     */
    private TextView scansendrTV, receivesaveTV;


    /**
     * Inflates the receive layout, sets up the helpers and localized resources, and wires the scan
     * button; it returns the root, which also serves as the popup anchor later.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery attaches the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_recieve, container, false);
        activity = getActivity();
        btn = view.findViewById(R.id.scan);
        bar = view.findViewById(R.id.bar);
        prefManager = new PrefManager(getActivity());
        bottomNaivigation = new BottomNaivigation();
        // Must run before any resources.getString call in this class, including the scan button
        // label a few lines below.
        resources = LocaleHelper.setLocale(getActivity(), prefManager.getLanguageCode()).getResources();
        receivesaveTV = view.findViewById(R.id.receivesaveTV);
        scansendrTV = view.findViewById(R.id.scansendrTV);
        // setText with a resource id resolves through the view's own context, not through the
        // resources field used for the button label.
        scansendrTV.setText(R.string.receive_save_or_share_their_business_card);
        receivesaveTV.setText(R.string.scan_sender_s_unique_digital_business_card_id_and);
        btn.setText(resources.getString(R.string.scan_qr_code));

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // If the camera permission is missing, this click only asks for it with request
                // code 4 and does not start the scanner.
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, 4);
                } else {

                    // CamScanner is expected to return the scanned payload as a JSON string in the
                    // "result" extra; onActivityResult reads it there.
                    Intent intent = new Intent(getActivity(), CamScanner.class);

                    // Started from the parent fragment with request code 2, the same code
                    // onActivityResult here checks for, so the result is delivered through the
                    // parent fragment.
                    getParentFragment().startActivityForResult(intent, 2);

                }

            }
        });
        return view;
    }

    /**
     * Handles only request code 2. For RESULT_OK it parses the "result" extra, then routes by
     * contact_id: for example, with a stored user id of 17, a scanned id of 17 shows the own-card
     * error and a scanned id of 23 calls checkFrnd(23, data). A cancel shows a toast, and any
     * other result code is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    // The same Intent is passed on to checkFrnd, which parses this extra again to
                    // read the card fields once the server answers.
                    JSONObject jsonObject = new JSONObject(data.getStringExtra("result"));
                    int c_id = jsonObject.getInt("contact_id");

                    // Scanning your own card opens the error popup with its message hidden, and no
                    // server call is made.
                    if (c_id == prefManager.getUserId()) {
                        error_card(true);
                    } else
                        checkFrnd(c_id, data);
                } catch (JSONException e) {
                    // A payload without an integer contact_id, or text that is not JSON, ends here
                    // with a log entry and an error toast.
                    Log.d("result_receive_frag", e.getMessage());
                    Toast.makeText(getActivity(), resources.getString(R.string.error), Toast.LENGTH_SHORT).show();
                }
            }
            if (resultCode == Activity.RESULT_CANCELED) {
                Toast.makeText(getActivity(), resources.getString(R.string.cancel), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Builds the preview popup for a scanned card. It measures the screen width, inflates the
     * save_card shell, inflates the layout matching theme into its frame, binds and fills the card
     * fields, then shows the popup centred and dims the screen behind it. If theme matches no
     * case, the frame stays as inflated, but the popup and its save and discard buttons are still
     * shown.
     */
    private void setVcCardView(String theme, String name, String mobile, String proff, String desig, String email, String comp, String web, final int contact_id, String loc, String logoC) {

        // Only the screen width x is used; it sizes the popup, so a 1080 pixel wide display gives
        // a popup 1060 pixels wide.
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm != null ? wm.getDefaultDisplay() : null;
        Point size = new Point();
        display.getSize(size);
        int x = size.x;

        // This local shadows the view field; it is the popup content, while this.view remains the
        // anchor.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.save_card, null, false);

        frameLayout = view.findViewById(R.id.see_card);
        saveButton = view.findViewById(R.id.saveButtton);
        discardButton = view.findViewById(R.id.discardButton);
        saveButton.setText(resources.getString(R.string.save));
        discardButton.setText(resources.getString(R.string.discard));
        View themeView;
        // Theme names are compared exactly and are case sensitive, so a payload theme such as
        // "Theme1" falls through every case.
        switch (theme) {
            // theme1 hands filling to setCardView, so every field it reads, including the three
            // wrapper rows, is bound here first.
            case "theme1": {
                themeView = LayoutInflater.from(getActivity()).inflate(R.layout.theme1, null, false);
                // Clears whatever the save_card layout puts inside the frame before the theme view
                // is added.
                frameLayout.removeAllViews();
                nameTv = themeView.findViewById(R.id.name);
                checkIcon = themeView.findViewById(R.id.check);
                proffTv = themeView.findViewById(R.id.profession);
                designTv = themeView.findViewById(R.id.desig);
                mobileTv = themeView.findViewById(R.id.mobile_text);
                emailTv = themeView.findViewById(R.id.mail);
                compTv = themeView.findViewById(R.id.company_name);
                webTv = themeView.findViewById(R.id.site);
                faxTv = themeView.findViewById(R.id.theme_fax);
                locationTv = themeView.findViewById(R.id.location);
                logo = themeView.findViewById(R.id.logo);
                // The literal "empty" marks a card with no logo and selects a bundled drawable;
                // any other value is a relative path appended to the server base path.
                if (!logoC.equals("empty")) {
                    Picasso.with(getContext()).load("https://203.0.113.10/" + logoC).into(logo, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                            // Picasso has already put the downloaded bitmap into logo, so it is
                            // read back and wrapped in a circular RoundedBitmapDrawable; the
                            // radius is half the larger side, so a 200 by 120 image gets a radius
                            // of 100.
                            Bitmap imageBitmap = ((BitmapDrawable) logo.getDrawable()).getBitmap();
                            RoundedBitmapDrawable imageDrawable = RoundedBitmapDrawableFactory.create(resources, imageBitmap);
                            imageDrawable.setCircular(true);
                            imageDrawable.setCornerRadius(Math.max(imageBitmap.getWidth(), imageBitmap.getHeight()) / 2.0f);
                            logo.setImageDrawable(imageDrawable);
                            logo.setScaleType(ImageView.ScaleType.FIT_XY);
                        }

                        @Override
                        public void onError() {
                            // The load can finish after the fragment has detached, when getContext
                            // is null, so the toast is skipped in that case.
                            if (getContext() != null)
                                Toast.makeText(getContext(), resources.getString(R.string.error), Toast.LENGTH_SHORT).show();
                        }
                    });
                } else
                    logo.setImageResource(R.drawable.complogoo);

                // The check icon in the theme layout is hidden in the preview.
                checkIcon.setVisibility(View.GONE);

                location_layout = themeView.findViewById(R.id.theme_location);
                email_layout = themeView.findViewById(R.id.theme_mail);
                wesite_layout = themeView.findViewById(R.id.theme_website);

                // Runs only after every field and wrapper row points at themeView; called earlier,
                // it would write into the previous preview's views.
                setCardView(name, mobile, proff, desig, email, comp, web, loc);

                frameLayout.addView(themeView);

            }
            break;
            case "theme2": {
                // theme2 follows the same binding and fill path as theme1 against its own layout.
                themeView = LayoutInflater.from(getActivity()).inflate(R.layout.theme2, null, false);
                frameLayout.removeAllViews();
                nameTv = themeView.findViewById(R.id.name);
                proffTv = themeView.findViewById(R.id.profession);
                designTv = themeView.findViewById(R.id.desig);
                mobileTv = themeView.findViewById(R.id.mobile_text);
                emailTv = themeView.findViewById(R.id.mail);
                compTv = themeView.findViewById(R.id.company_name);
                webTv = themeView.findViewById(R.id.site);
                faxTv = themeView.findViewById(R.id.theme_fax);
                locationTv = themeView.findViewById(R.id.location);
                logo = themeView.findViewById(R.id.logo);
                checkIcon = themeView.findViewById(R.id.check);
                checkIcon.setVisibility(View.GONE);

                if (!logoC.equals("empty")) {
                    Picasso.with(getContext()).load("https://203.0.113.10/" + logoC).into(logo, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                            Bitmap imageBitmap = ((BitmapDrawable) logo.getDrawable()).getBitmap();
                            RoundedBitmapDrawable imageDrawable = RoundedBitmapDrawableFactory.create(resources, imageBitmap);
                            imageDrawable.setCircular(true);
                            imageDrawable.setCornerRadius(Math.max(imageBitmap.getWidth(), imageBitmap.getHeight()) / 2.0f);
                            logo.setImageDrawable(imageDrawable);
                            logo.setScaleType(ImageView.ScaleType.FIT_XY);
                        }

                        @Override
                        public void onError() {
                            if (getContext() != null)
                                Toast.makeText(getContext(), resources.getString(R.string.error), Toast.LENGTH_SHORT).show();
                        }
                    });
                } else
                    logo.setImageResource(R.drawable.complogoo);


                location_layout = themeView.findViewById(R.id.theme_location);
                email_layout = themeView.findViewById(R.id.theme_mail);
                wesite_layout = themeView.findViewById(R.id.theme_website);

                setCardView(name, mobile, proff, desig, email, comp, web, loc);

                frameLayout.addView(themeView);
            }
            break;
            case "theme3": {
                themeView = LayoutInflater.from(getActivity()).inflate(R.layout.theme3, null, false);
                frameLayout.removeAllViews();
                nameTv = themeView.findViewById(R.id.name);
                proffTv = themeView.findViewById(R.id.profession);
                designTv = themeView.findViewById(R.id.desig);
                mobileTv = themeView.findViewById(R.id.mobile_text);
                emailTv = themeView.findViewById(R.id.mail);
                compTv = themeView.findViewById(R.id.company_name);
                webTv = themeView.findViewById(R.id.site);
                faxTv = themeView.findViewById(R.id.theme_fax);
                locationTv = themeView.findViewById(R.id.location);
                logo = themeView.findViewById(R.id.logo);
                checkIcon = themeView.findViewById(R.id.check);
                checkIcon.setVisibility(View.GONE);

                // theme3 has its own website wrapper id and no email or location wrappers, so it
                // fills the fields inline instead of calling setCardView and hides single text
                // views where a value is absent.
                LinearLayout theme_web = themeView.findViewById(R.id.theme_website_3);
                nameTv.setText(name);
                mobileTv.setText(mobile);
                proffTv.setText(proff);
                if (!logoC.equals("empty")) {
                    Picasso.with(getContext()).load("https://203.0.113.10/" + logoC).into(logo, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                            Bitmap imageBitmap = ((BitmapDrawable) logo.getDrawable()).getBitmap();
                            RoundedBitmapDrawable imageDrawable = RoundedBitmapDrawableFactory.create(resources, imageBitmap);
                            imageDrawable.setCircular(true);
                            imageDrawable.setCornerRadius(Math.max(imageBitmap.getWidth(), imageBitmap.getHeight()) / 2.0f);
                            logo.setImageDrawable(imageDrawable);
                            logo.setScaleType(ImageView.ScaleType.FIT_XY);
                        }

                        @Override
                        public void onError() {
                            if (getContext() != null)
                                Toast.makeText(getContext(), resources.getString(R.string.error), Toast.LENGTH_SHORT).show();
                        }
                    });
                } else
                    logo.setImageResource(R.drawable.cardlog);


                // An empty value, or the literal field label such as "Website", counts as absent,
                // and the row is hidden instead of showing placeholder text; the checks below
                // follow the same rule.
                if (web.isEmpty() || web.equals("Website")) {
                    theme_web.setVisibility(View.GONE);
                } else {
                    webTv.setText(web);
                }
                if (desig.isEmpty() || desig.equals("Designation"))
                    designTv.setVisibility(View.GONE);
                else
                    designTv.setText(desig);
                if (loc.isEmpty()|| loc.equals("Location"))
                    locationTv.setVisibility(View.GONE);
                else
                    locationTv.setText(loc);
                if (comp.isEmpty() || comp.equals("Company"))
                    compTv.setVisibility(View.GONE);
                else
                    compTv.setText(comp);
                if (email.isEmpty()|| email.equals("Email"))
                    emailTv.setVisibility(View.GONE);
                else
                    emailTv.setText(email);

                frameLayout.addView(themeView);
            }
            break;
            case "theme4": {
                // theme4 binds the email and website wrappers but not the location row, so an
                // absent location hides only the location text view.
                themeView = LayoutInflater.from(getActivity()).inflate(R.layout.theme4, null, false);
                frameLayout.removeAllViews();
                nameTv = themeView.findViewById(R.id.name);
                proffTv = themeView.findViewById(R.id.profession);
                designTv = themeView.findViewById(R.id.desig);
                mobileTv = themeView.findViewById(R.id.mobile_text);
                emailTv = themeView.findViewById(R.id.mail);
                compTv = themeView.findViewById(R.id.company_name);
                webTv = themeView.findViewById(R.id.site);
                faxTv = themeView.findViewById(R.id.theme_fax);
                locationTv = themeView.findViewById(R.id.location);
                email_layout = themeView.findViewById(R.id.theme_mail);
                wesite_layout = themeView.findViewById(R.id.theme_website);
                logo = themeView.findViewById(R.id.logo);
                checkIcon = themeView.findViewById(R.id.check);
                checkIcon.setVisibility(View.GONE);
                nameTv.setText(name);
                mobileTv.setText(mobile);
                proffTv.setText(proff);

                if (!logoC.equals("empty")) {
                    Picasso.with(getContext()).load("https://203.0.113.10/" + logoC).into(logo, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                            Bitmap imageBitmap = ((BitmapDrawable) logo.getDrawable()).getBitmap();
                            RoundedBitmapDrawable imageDrawable = RoundedBitmapDrawableFactory.create(resources, imageBitmap);
                            imageDrawable.setCircular(true);
                            imageDrawable.setCornerRadius(Math.max(imageBitmap.getWidth(), imageBitmap.getHeight()) / 2.0f);
                            logo.setImageDrawable(imageDrawable);
                            logo.setScaleType(ImageView.ScaleType.FIT_XY);
                        }

                        @Override
                        public void onError() {
                            if (getContext() != null)
                                Toast.makeText(getContext(), resources.getString(R.string.error), Toast.LENGTH_SHORT).show();
                        }
                    });
                } else
                    logo.setImageResource(R.drawable.ic_layers_icon);

                if (email.isEmpty() || email.equals("Email"))
                    email_layout.setVisibility(View.GONE);
                else
                    emailTv.setText(email);

                if (web.isEmpty() || web.equals("Website"))
                    wesite_layout.setVisibility(View.GONE);
                else
                    webTv.setText(web);

                if (desig.isEmpty()|| desig.equals("Designation"))
                    designTv.setVisibility(View.GONE);
                else
                    designTv.setText(desig);

                if (comp.isEmpty() || comp.equals("Company"))
                    compTv.setVisibility(View.GONE);
                else
                    compTv.setText(comp);

                if (loc.isEmpty() || loc.equals("Location"))
                    locationTv.setVisibility(View.GONE);
                else
                    locationTv.setText(loc);

                frameLayout.addView(themeView);

            }
            break;
            case "theme5": {
                themeView = LayoutInflater.from(getActivity()).inflate(R.layout.theme5, null, false);
                frameLayout.removeAllViews();
                nameTv = themeView.findViewById(R.id.name);
                proffTv = themeView.findViewById(R.id.profession);
                designTv = themeView.findViewById(R.id.desig);
                mobileTv = themeView.findViewById(R.id.mobile_text);
                emailTv = themeView.findViewById(R.id.mail);
                compTv = themeView.findViewById(R.id.company_name);
                webTv = themeView.findViewById(R.id.site);
                faxTv = themeView.findViewById(R.id.theme_fax);
                locationTv = themeView.findViewById(R.id.location);
                logo = themeView.findViewById(R.id.logo);
                checkIcon = themeView.findViewById(R.id.check);
                checkIcon.setVisibility(View.GONE);
                // In theme5 this row groups the website and location; it is hidden as a whole only
                // when both are absent.
                RelativeLayout theme_web = themeView.findViewById(R.id.thm_web_5);
                nameTv.setText(name);
                mobileTv.setText(mobile);
                proffTv.setText(proff);

                if (!logoC.equals("empty")) {
                    Picasso.with(getContext()).load("https://203.0.113.10/" + logoC).into(logo, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {

                            Bitmap imageBitmap = ((BitmapDrawable) logo.getDrawable()).getBitmap();
                            RoundedBitmapDrawable imageDrawable = RoundedBitmapDrawableFactory.create(resources, imageBitmap);
                            imageDrawable.setCircular(true);
                            imageDrawable.setCornerRadius(Math.max(imageBitmap.getWidth(), imageBitmap.getHeight()) / 2.0f);
                            logo.setImageDrawable(imageDrawable);
                            logo.setScaleType(ImageView.ScaleType.FIT_XY);
                        }

                        @Override
                        public void onError() {
                            if (getContext() != null)
                                Toast.makeText(getContext(), resources.getString(R.string.error), Toast.LENGTH_SHORT).show();
                        }
                    });
                } else
                    logo.setImageResource(R.drawable.ic_apple);

                if (comp.isEmpty() || comp.equals("Company"))
                    compTv.setVisibility(View.GONE);
                else
                    compTv.setText(comp);
                if (desig.isEmpty()|| desig.equals("Designation"))
                    designTv.setVisibility(View.GONE);
                else
                    designTv.setText(desig);
                if (email.isEmpty()|| email.equals("Email"))
                    emailTv.setVisibility(View.GONE);
                else
                    emailTv.setText(email);

                // For example, with web "Website" and a real location, the group stays visible,
                // webTv is hidden and locationTv shows the location; with both absent, the whole
                // row goes.
                if ((web.isEmpty() || web.equals("Website")) && (loc.isEmpty() || loc.equals("Location")))
                    theme_web.setVisibility(View.GONE);
                else {
                    if (web.isEmpty() || web.equals("Website"))
                        webTv.setVisibility(View.GONE);
                    else
                        webTv.setText(web);

                    if (loc.isEmpty() || loc.equals("Location"))
                        locationTv.setVisibility(View.GONE);
                    else
                        locationTv.setText(loc);
                }

                frameLayout.addView(themeView);
            }
            break;
            case "theme6": {
                themeView = LayoutInflater.from(getActivity()).inflate(R.layout.theme6, null, false);
                frameLayout.removeAllViews();
                nameTv = themeView.findViewById(R.id.name);
                proffTv = themeView.findViewById(R.id.profession);
                designTv = themeView.findViewById(R.id.desig);
                mobileTv = themeView.findViewById(R.id.mobile_text);
                emailTv = themeView.findViewById(R.id.mail);
                compTv = themeView.findViewById(R.id.company_name);
                webTv = themeView.findViewById(R.id.site);
                faxTv = themeView.findViewById(R.id.theme_fax);
                locationTv = themeView.findViewById(R.id.location);
                logo = themeView.findViewById(R.id.logo);
                checkIcon = themeView.findViewById(R.id.check);
                // theme6 uses different ids for its wrapper rows, and binding them to the shared
                // fields lets setCardView serve this theme too.
                location_layout = themeView.findViewById(R.id.locLay);
                email_layout = themeView.findViewById(R.id.r3);
                wesite_layout = themeView.findViewById(R.id.r2);
                checkIcon.setVisibility(View.GONE);

                if (!logoC.equals("empty")) {

                    Picasso.with(getContext()).load("https://203.0.113.10/" + logoC).into(logo, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                            Bitmap imageBitmap = ((BitmapDrawable) logo.getDrawable()).getBitmap();
                            RoundedBitmapDrawable imageDrawable = RoundedBitmapDrawableFactory.create(resources, imageBitmap);
                            imageDrawable.setCircular(true);
                            imageDrawable.setCornerRadius(Math.max(imageBitmap.getWidth(), imageBitmap.getHeight()) / 2.0f);
                            logo.setImageDrawable(imageDrawable);
                            logo.setScaleType(ImageView.ScaleType.FIT_XY);
                        }

                        @Override
                        public void onError() {
                            if (getContext() != null)
                                Toast.makeText(getContext(), resources.getString(R.string.error), Toast.LENGTH_SHORT).show();
                        }
                    });
                } else
                    logo.setImageResource(R.drawable.th8log);

                setCardView(name, mobile, proff, desig, email, comp, web, loc);

                frameLayout.addView(themeView);
            }
            break;
        }
        // Created not focusable, unlike the error popup; it is closed by the save and discard
        // handlers here.
        pw = new PopupWindow(view, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, false);
        // Replaces the MATCH_PARENT width with the screen width minus 20 pixels, leaving a small
        // margin.
        pw.setWidth(x - 20);
        // Must be shown before the dimming below, because the popup's window and its layout params
        // only exist once it is showing.
        pw.showAtLocation(this.view, Gravity.CENTER, 0, 0);
        // Find the popup's window root to dim what lies behind it; this.view stays the anchor
        View root = pw.getContentView();
        // How many parents to climb to reach the popup window's root depends on whether a
        // background is set and on the API level, with one more level from M on; the root is the
        // view whose layout params are WindowManager.LayoutParams.
        if (pw.getBackground() == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                root = (View) pw.getContentView().getParent();
            } else {
                root = pw.getContentView();
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                root = (View) pw.getContentView().getParent().getParent();
            } else {
                root = (View) pw.getContentView().getParent();
            }
        }
        // The cast holds only for the window's top view, which is why the branches above pick the
        // level carefully.
        WindowManager.LayoutParams p = (WindowManager.LayoutParams) root.getLayoutParams();
        // FLAG_DIM_BEHIND with dimAmount 0.7 darkens what lies behind the popup to 70 percent.
        p.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        p.dimAmount = 0.7f;
        // Pushes the changed params to the already added window; changing p alone would have no
        // visible effect.
        wm.updateViewLayout(root, p);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The add request is sent and the popup closed right away, without waiting for the
                // response; addToContactAPI handles the outcome and the progress bar.
                addToContactAPI(contact_id);
                pw.dismiss();
                btn.setEnabled(true);
            }
        });
        discardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Discarding sends nothing and only closes the preview so that another scan can
                // start.
                pw.dismiss();
                btn.setEnabled(true);
            }
        });

    }


    /**
     * Sends the add-contact call through Retrofit with the stored user id and the scanned contact
     * id, and shows the progress bar until the callback runs. A true result navigates to the
     * contact listing, false shows the no-profile toast, and a failure shows the error toast.
     */
    private void addToContactAPI(int userId) {

        Call<Contact> call = APIAccess.getPostService().getAddToContact(prefManager.getUserId(), userId);

        ((BottomNaivigation) activity).visibleProgressBar();

        // enqueue runs the call asynchronously and delivers both callbacks on the main thread, so
        // the views and toasts can be touched directly.
        call.enqueue(new retrofit2.Callback<Contact>() {
            @Override
            public void onResponse(Call<Contact> call, Response<Contact> response) {
                if (response.body() == null) {
                    // A missing body, such as on an HTTP 500, is sent to onFailure with an
                    // IOException reading "HTTP 500", which hides the progress bar and shows the
                    // error toast; the return keeps the code below from reading the null body.
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                // getResult comes from the Contact model the server returns and decides between
                // moving to the listing and the no-profile toast.
                if (response.body().getResult()) {
                    HomeFragment homeFragment = (HomeFragment) getParentFragment();
                    ((BottomNaivigation) getContext()).goToListing();
                } else {
                    Toast.makeText(getContext(), resources.getString(R.string.no_profile), Toast.LENGTH_SHORT).show();
                }
                ((BottomNaivigation) activity).inVisibleProgressBar();
            }

            @Override
            public void onFailure(Call<Contact> call, Throwable t) {
                ((BottomNaivigation) activity).inVisibleProgressBar();
                // Uses the activity captured in onCreateView rather than getContext, so the toast
                // still has a context when the fragment is detached.
                Toast.makeText(activity, resources.getString(R.string.error), Toast.LENGTH_SHORT).show();
            }
        });


    }

    /**
     * Fills whichever card views were bound last, so callers must bind them, including
     * email_layout, wesite_layout and location_layout, first. For email, website and location, an
     * absent value hides the whole wrapper row; for company and designation, it hides only the
     * text view.
     */
    private void setCardView(String name, String mobile, String proff, String desig, String email, String comp, String web, String loc) {

        // Absent means empty or equal to the field's own label; for example, comp "Company" hides
        // compTv, while "Company Ltd" is shown as is.
        if (comp.isEmpty() || comp.equals("Company"))
            compTv.setVisibility(View.GONE);
        else
            compTv.setText(comp);

        if (email.isEmpty() || email.equals("Email"))
            email_layout.setVisibility(View.GONE);
        else
            emailTv.setText(email);

        if (web.isEmpty()|| web.equals("Website"))
            wesite_layout.setVisibility(View.GONE);
        else
            webTv.setText(web);

        if (desig.isEmpty() || desig.equals("Designation"))
            designTv.setVisibility(View.GONE);
        else
            designTv.setText(desig);

        if (loc.isEmpty()|| loc.equals("Location"))
            location_layout.setVisibility(View.GONE);
        else
            locationTv.setText(loc);

        // Name, mobile and profession are always written, with no placeholder check, so a label
        // value would appear as text.
        nameTv.setText(name);
        mobileTv.setText(mobile);
        proffTv.setText(proff);
    }

    /**
     * Posts the two ids to check_frnd through Volley. A true "result" in the reply means the card
     * is already a contact and opens the error popup with its message shown; false parses the
     * scanned payload again and opens the preview. The progress bar is hidden after parsing on
     * either path, and also on a network error.
     */
    private void checkFrnd(int c_id, Intent data) {
        ((BottomNaivigation) activity).visibleProgressBar();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://203.0.113.10/check_frnd", new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("result")) {
                        error_card(false);
                    } else {
                        // Every key read below must be present: a missing key throws
                        // JSONException, which is caught below and shown as the error toast, so no
                        // preview opens; the payload key "design" feeds the designation argument.
                        JSONObject jsonObject2 = new JSONObject(data.getStringExtra("result"));
                        setVcCardView(jsonObject2.getString("theme"),
                                jsonObject2.getString("name"),
                                jsonObject2.getString("mobile"),
                                jsonObject2.getString("proff"),
                                jsonObject2.getString("design"),
                                jsonObject2.getString("email"),
                                jsonObject2.getString("comp"),
                                jsonObject2.getString("web"),
                                jsonObject2.getInt("contact_id"),
                                jsonObject2.getString("loc"),
                                jsonObject2.getString("logo")
                        );
                        // Disabled after the preview is shown so that no second scan starts while
                        // it is open; the save and discard handlers enable it again.
                        btn.setEnabled(false);

                    }
                } catch (JSONException e) {
                    // Covers both a reply that is not JSON and a scanned payload missing a field.
                    Log.d("check_frnd_api_error", e.getMessage());
                    Toast.makeText(activity, resources.getString(R.string.error), Toast.LENGTH_SHORT).show();
                }
                ((BottomNaivigation) activity).inVisibleProgressBar();
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ((BottomNaivigation) activity).inVisibleProgressBar();
                Toast.makeText(getContext(), resources.getString(R.string.error), Toast.LENGTH_SHORT).show();
            }
        }) {
            // Volley sends these as the form-encoded body of the POST; both ids go as decimal
            // strings.
            @Nullable
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<>();
                params.put("user_id", String.valueOf(prefManager.getUserId()));
                params.put("contact_id", String.valueOf(c_id));
                return params;
            }
        };
        // AppCommon.addToRequest takes the request for dispatch; the listeners above run when it
        // completes.
        AppCommon.addToRequest(stringRequest, getContext());
    }

    /**
     * Shows the card_error popup centred and dimmed. is_own_card true hides the message text, used
     * for scanning your own card; false shows it, used when the server reports the card is already
     * a contact.
     */
    private void error_card(boolean is_own_card) {

        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm != null ? wm.getDefaultDisplay() : null;
        Point size = new Point();
        // requireNonNull throws at once if no WindowManager or display was found, rather than
        // failing later inside getSize.
        Objects.requireNonNull(display).getSize(size);
        int x = size.x;
        View view = LayoutInflater.from(getContext()).inflate(R.layout.card_error, null, false);
        // Created focusable, so the popup can take focus, unlike the preview popup.
        pw = new PopupWindow(view, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, true);

        errorcardTv = view.findViewById(R.id.errorcardTv);
        if (is_own_card)
            errorcardTv.setVisibility(View.GONE);
        else
            errorcardTv.setVisibility(View.VISIBLE);

        // The text is set in both cases; only its visibility, set just above, differs between an
        // own card and a known contact.
        errorcardTv.setText(resources.getString(R.string.this_card_is_already_in_your_contact_list));
        // A wider margin than the preview: on a 1080 pixel screen the popup is 1040 pixels wide.
        pw.setWidth(x - 40);
        pw.showAtLocation(this.view, Gravity.CENTER, 0, 0);
        // A local: this.view stays the anchor of the next popup.
        View root = pw.getContentView();
        // The same root lookup as in setVcCardView: climb past the background container and, from
        // M on, one more level to reach the view that carries the window's layout params.
        if (pw.getBackground() == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                root = (View) pw.getContentView().getParent();
            } else {
                root = pw.getContentView();
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                root = (View) pw.getContentView().getParent().getParent();
            } else {
                root = (View) pw.getContentView().getParent();
            }
        }
        WindowManager.LayoutParams p = (WindowManager.LayoutParams) root.getLayoutParams();
        p.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        p.dimAmount = 0.7f;
        // Applies the dim flag and amount to the shown popup's window.
        wm.updateViewLayout(root, p);
    }

    /**
     * Builds a tap-target prompt on the scan button with a title, a short hint placed above it and
     * the app's colours, keeps it in builder, and shows it for 5000 milliseconds.
     */
    private void intro() {

        builder = new MaterialTapTargetPrompt.Builder(activity)
                .setTarget(btn)
                .setSecondaryTextSize(R.dimen.secondary_size)
                .setSecondaryTextColour(getResources().getColor(R.color.main_blue))
                .setPrimaryTextColour(getResources().getColor(R.color.main_blue))
                .setSecondaryTextColour(getResources().getColor(R.color.main_blue))
                .setBackgroundColour(getResources().getColor(R.color.newcol))
                .setPrimaryTextSize(R.dimen.secondary_size_edit)
                .setPrimaryText("Scan Card")
                .setTextGravity(Gravity.TOP)
                .setAnimationInterpolator(new FastOutLinearInInterpolator())
                .setSecondaryText("Tap this button to scan QRCode and receive the card")
                .showFor(5000);

    }

}
