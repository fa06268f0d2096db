/*
 * Runs the receive-a-card screen. A scan button launches the CamScanner activity through the
 * parent fragment, and onActivityResult parses the scanned JSON to decide what to show. A scan of
 * the user's own contact_id opens an error popup. Any other id is sent to the check_frnd endpoint,
 * which either opens the same error popup with an "already in your contacts" message or opens a
 * themed preview of the card with save and discard buttons. Save calls a Retrofit add-to-contact
 * endpoint and, on success, asks the host BottomNaivigation activity to show the listing. The
 * theme's text views live in shared fields that each setVcCardView branch reassigns before filling
 * them, and every user-visible string comes from the locale-specific resources built in
 * onCreateView.
 */
package com.obvaren.vcard.fragment;

import android.annotation.SuppressLint;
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
import androidx.fragment.app.FragmentManager;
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
import com.obvaren.vcard.Util.Constant;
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
 * The host must be a BottomNaivigation activity, because the progress-bar calls and the success
 * path cast the activity or context to it. The fields below are reused across scans: each preview
 * rebinds them to the newly inflated theme layout.
 */
public class RecieveFrag extends Fragment {
    /**
     * Root of the inflated layout. Both popups pass it to showAtLocation as their anchor, so it
     * has to be set by onCreateView before any scan result arrives.
     */
    private View view;
    /**
     * Rebound by every theme branch of setVcCardView. setCardView writes through these, so it is
     * valid only after the current branch has assigned them.
     */
    private TextView nameTv, proffTv, designTv, mobileTv, emailTv, compTv, webTv, faxTv, locationTv;
    private TextView errorcardTv;
    private TextView errormsg;
    private FrameLayout frameLayout;
    private ImageView logo,checkIcon;
    private Button btn;
    /**
     * Holds the most recent popup, whether preview or error. Each new popup overwrites the
     * reference, and the save and discard listeners dismiss whatever pw holds when they are
     * clicked.
     */
    private PopupWindow pw;
    /**
     * Row containers that setCardView hides as a whole when the matching value is blank. Only
     * themes 1, 2 and 6 call setCardView, and each of them assigns all three of these first.
     */
    private RelativeLayout email_layout, location_layout, wesite_layout;
    private Button saveButton, discardButton;
    private ImageView intro_image;
    private TextView receivesaveTV, scansendrTV; //to make text of textviews responsive according to language
    /**
     * Resources from the context returned by LocaleHelper.setLocale. Toasts, button labels and
     * popup texts read from it so they follow the saved language code. It is null until
     * onCreateView runs, and the async callbacks depend on it.
     */
    private Resources resources;
    private MaterialTapTargetPrompt builder;
    private TextView textView;
    private LinearLayout bar;
    private BottomNaivigation bottomNaivigation;
    /**
     * Captured in onAttach and cast to BottomNaivigation for showing and hiding the progress bar,
     * so those callbacks do not depend on getContext at reply time.
     */
    private Activity activity;
    private Button helpButton;
    private TextView phnTv;
    /**
     * Supplies the current user's id, for the own-card check and both API calls, and the language
     * code. It is created in onCreateView.
     */
    private PrefManager prefManager;
    @Override
    public void onAttach(@NonNull Context context) {
        // The cast assumes the attaching context is an Activity. It is stored before calling
        // super.
        this.activity = (Activity) context;
        super.onAttach(context);
    }
    public RecieveFrag() {
        // Required empty public constructor
    }

    /**
     * The FragmentManager argument is not kept, so an instance built this way behaves like one
     * from the no-argument constructor.
     */
    @SuppressLint("ValidFragment")
    public RecieveFrag(FragmentManager childFragmentManager) {
    }

    /**
     * Inflates the screen, binds the scan and intro views, builds the localized Resources, sets
     * the texts and wires the scan button. The fields it sets, view, btn, prefManager and
     * resources, are needed by every later method.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        //Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_recieve, container, false);
        //Creating a onscanner button
        btn = view.findViewById(R.id.scan);
        helpButton = view.findViewById(R.id.helpButton);
        intro_image = view.findViewById(R.id.intro_image);
        textView = view.findViewById(R.id.text);
         bar = view.findViewById(R.id.bar);
        // onActivityResult and the API calls read the user id through this object, so they rely on
        // onCreateView having run first.
        prefManager=new PrefManager(getActivity());
        bottomNaivigation = new BottomNaivigation();
        receivesaveTV = view.findViewById(R.id.receivesaveTV);
        scansendrTV = view.findViewById(R.id.scansendrTV);
        // setLocale returns a context configured for the stored language code. Only its Resources
        // are kept, so strings follow the app's chosen language rather than the device's.
        Context context = LocaleHelper.setLocale(getActivity(), prefManager.getLanguageCode());
        resources = context.getResources();

        // Texts are set in code instead of coming from the layout, so that they come from the
        // language-specific resources above.
        textView.setText(resources.getString(R.string.click_the_button_below_to_scan_qr_code));
        receivesaveTV.setText(resources.getString(R.string.receive_save_or_share_their_business_card));
        scansendrTV.setText(resources.getString(R.string.scan_sender_s_unique_digital_business_card_id_and));
        btn.setText(resources.getString(R.string.scan_qr_code));
        //Creating onclick listener for button

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the camera permission on each tap, before the scanner is started.
                if (ActivityCompat.checkSelfPermission(getActivity(),
                        android.Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    // Asks for the permission with request code 4 and returns without starting the
                    // scanner. After granting, the user has to tap again to scan.
                    ActivityCompat.requestPermissions(getActivity(), new
                            String[]{android.Manifest.permission.CAMERA}, 4);
                } else {
                    Intent intent = new Intent(getContext(), CamScanner.class);
                    // Started through the parent fragment, so this fragment must be nested inside
                    // another. Request code 2 is the value onActivityResult below checks.
                    getParentFragment().startActivityForResult(intent, 2);
                }
            }
        });
        return view;
    }


    /**
     * Handles the scanner's reply for request code 2. The "result" extra must be a JSON object
     * with an integer contact_id. For example, {"contact_id":12,...} with user id 12 opens the
     * own-card popup, while 15 goes to the server check.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    // On RESULT_OK the intent must carry "result". A string that is not JSON, or
                    // has no integer contact_id, raises JSONException and ends at the error toast
                    // below.
                    JSONObject result_scan = new JSONObject(data.getStringExtra("result"));
                   int contact_id = result_scan.getInt("contact_id");
                    // Scanning one's own card never reaches the server: error_card(true) hides the
                    // "already in list" text.
                    if (contact_id == prefManager.getUserId()) {
                        error_card(true);
                    }
                    else {
                        // The whole intent is passed along because the card fields are parsed from
                        // it again only after the server says the contact is new.
                        checkFrnd(contact_id,data);
                    }
                } catch (JSONException e) {
                    Log.d("result_receive_frag", e.getMessage());
                    Toast.makeText(getActivity(), resources.getString(R.string.error), Toast.LENGTH_SHORT).show();
                }
            }
            // Checked separately from RESULT_OK, so any other result code produces no message at
            // all.
            if (resultCode == Activity.RESULT_CANCELED) {
                Toast.makeText(getActivity(), resources.getString(R.string.cancel),
                        Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * Builds and shows the preview popup for one scanned card. The theme string picks a layout,
     * and the branch binds that layout's views into the shared fields and fills them. A theme name
     * matching no case leaves the card frame empty, but the popup, dimming and buttons are still
     * set up. The contact_id is used only by the save button.
     */
    @SuppressLint("LongLogTag")

    private void setVcCardView(final String theme, String name, String mobile, String proff,
                               String designation, String email, String company,
                               String web, final int contact_id, String location,
                               String logoUrl) {
        // The screen width is read so the popup can be sized as width minus 20 pixels further
        // down.
        WindowManager window = (WindowManager) getContext().getSystemService(Context
                .WINDOW_SERVICE);
        Display display = null;
        if (window != null) {
            display = window.getDefaultDisplay();
        }
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        // Inflated without a parent. Its see_card frame receives the chosen theme view, and its
        // buttons are labeled from the localized resources.
        View saveCardView = LayoutInflater.from(getContext()).inflate(R.layout.save_card, null, false);
        frameLayout = saveCardView.findViewById(R.id.see_card);
        saveButton = saveCardView.findViewById(R.id.saveButtton);
        discardButton = saveCardView.findViewById(R.id.discardButton);
        saveButton.setText(resources.getString(R.string.save));
        discardButton.setText(resources.getString(R.string.discard));

        // Exact, case-sensitive match on the theme name carried in the scanned JSON.
        switch (theme) {
            case "theme1": {
                View theme1 = LayoutInflater.from(getActivity()).inflate(R.layout.theme1, null,
                        false);
                frameLayout.removeAllViews();
                nameTv = theme1.findViewById(R.id.name);
                checkIcon = theme1.findViewById(R.id.check);
                proffTv = theme1.findViewById(R.id.profession);
                designTv = theme1.findViewById(R.id.desig);
                mobileTv = theme1.findViewById(R.id.mobile_text);
                emailTv = theme1.findViewById(R.id.mail);
                compTv = theme1.findViewById(R.id.company_name);
                webTv = theme1.findViewById(R.id.site);
                faxTv = theme1.findViewById(R.id.theme_fax);
                locationTv = theme1.findViewById(R.id.location);
                logo = theme1.findViewById(R.id.logo);
                // A logo value of "empty" means no uploaded logo, and the theme's bundled drawable
                // is used. Any other value is a path appended to Constant.imageBaseurl.
                if (!logoUrl.equals("empty")) {
                    Picasso.with(getContext()).load(Constant.imageBaseurl + "" +
                            logoUrl).into(logo, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                            // Runs after Picasso has put the image into logo. The drawable is
                            // re-wrapped as a circular RoundedBitmapDrawable; the radius is half
                            // the larger side, e.g. 200×120 gives 100.
                            Bitmap imageBitmap = ((BitmapDrawable) logo.getDrawable()).getBitmap();
                            RoundedBitmapDrawable imageDrawable = RoundedBitmapDrawableFactory.create(resources, imageBitmap);
                            imageDrawable.setCircular(true);
                            imageDrawable.setCornerRadius(Math.max(imageBitmap.getWidth(),
                                    imageBitmap.getHeight()) / 2.0f);
                            logo.setImageDrawable(imageDrawable);
                            logo.setScaleType(ImageView.ScaleType.FIT_XY);
                        }

                        @Override
                        public void onError() {
                            // The load can finish after the fragment has detached, so the toast is
                            // shown only while a context is still available.
                            if (getContext() != null)
                                Toast.makeText(getContext(), resources.getString(R.string.error), Toast
                                        .LENGTH_SHORT).show();
                        }
                    });
                }
                else{
                    // Each theme falls back to its own default logo drawable.
                    logo.setImageResource(R.drawable.complogoo);
                }
                // The check icon is hidden in every theme's preview.
                checkIcon.setVisibility(View.GONE);
                location_layout = theme1.findViewById(R.id.theme_location);
                email_layout = theme1.findViewById(R.id.theme_mail);
                wesite_layout = theme1.findViewById(R.id.theme_website);
                // Must follow the three layout lookups above, because setCardView hides these
                // containers when the email, website or location value is blank.
                setCardView(name, mobile, proff, designation, email, company, web, location);
                // The theme view is added only after its fields are filled, replacing anything the
                // frame held.
                frameLayout.addView(theme1);
                break;
            }
            // Same flow as theme1, with the theme2 layout and a check icon that is hidden right
            // after binding.
            case "theme2": {
                View theme2 = LayoutInflater.from(getActivity()).inflate(R.layout.theme2, null,
                        false);
                frameLayout.removeAllViews();

                nameTv = theme2.findViewById(R.id.name);
                proffTv = theme2.findViewById(R.id.profession);
                designTv = theme2.findViewById(R.id.desig);
                mobileTv = theme2.findViewById(R.id.mobile_text);
                emailTv = theme2.findViewById(R.id.mail);
                compTv = theme2.findViewById(R.id.company_name);
                webTv = theme2.findViewById(R.id.site);
                faxTv = theme2.findViewById(R.id.theme_fax);
                locationTv = theme2.findViewById(R.id.location);
                logo = theme2.findViewById(R.id.logo);
                checkIcon = theme2.findViewById(R.id.check);
                checkIcon.setVisibility(View.GONE);
                // Same logo handling as theme1: a circular crop on success, a toast on failure,
                // and the complogoo default when the value is "empty".
                if (!logoUrl.equals("empty")) {
                    Picasso.with(getContext()).load(Constant.imageBaseurl + "" + logoUrl).into
                            (logo, new com.squareup.picasso.Callback() {
                                @Override
                                public void onSuccess() {
                                    Bitmap imageBitmap = ((BitmapDrawable) logo.getDrawable()).getBitmap();
                                    RoundedBitmapDrawable imageDrawable = RoundedBitmapDrawableFactory.create(resources, imageBitmap);
                                    imageDrawable.setCircular(true);
                                    imageDrawable.setCornerRadius(Math.max(imageBitmap.getWidth(),
                                            imageBitmap.getHeight()) / 2.0f);
                                    logo.setImageDrawable(imageDrawable);
                                    logo.setScaleType(ImageView.ScaleType.FIT_XY);
                                }

                                @Override
                                public void onError() {
                                    if (getContext() != null)
                                        Toast.makeText(getContext(), resources.getString(R.string.error),
                                                Toast.LENGTH_SHORT).show();
                                }
                            });
                } else {
                    logo.setImageResource(R.drawable.complogoo);
                }

                location_layout = theme2.findViewById(R.id.theme_location);
                email_layout = theme2.findViewById(R.id.theme_mail);
                wesite_layout = theme2.findViewById(R.id.theme_website);

                setCardView(name, mobile, proff, designation, email, company, web, location);
                frameLayout.addView(theme2);
                break;

            }
            // Theme3 is filled inline rather than through setCardView. Its website row is a
            // separate LinearLayout, theme_website_3, and its other optional fields hide only
            // their own text view, so the shared layout fields are never assigned here.
            case "theme3": {
                final View theme3 = LayoutInflater.from(getActivity()).inflate(R.layout.theme3, null,
                        false);
                frameLayout.removeAllViews();
                nameTv = theme3.findViewById(R.id.name);
                proffTv = theme3.findViewById(R.id.profession);
                designTv = theme3.findViewById(R.id.desig);
                mobileTv = theme3.findViewById(R.id.mobile_text);
                emailTv = theme3.findViewById(R.id.mail);
                compTv = theme3.findViewById(R.id.company_name);
                webTv = theme3.findViewById(R.id.site);
                faxTv = theme3.findViewById(R.id.theme_fax);
                locationTv = theme3.findViewById(R.id.location);
                logo = theme3.findViewById(R.id.logo);
                checkIcon = theme3.findViewById(R.id.check);
                checkIcon.setVisibility(View.GONE);
                LinearLayout theme_web = theme3.findViewById(R.id.theme_website_3);
                nameTv.setText(name);
                mobileTv.setText(mobile);
                proffTv.setText(proff);

                if (!logoUrl.equals("empty")) {
                    Picasso.with(getContext()).load(Constant.imageBaseurl + logoUrl).into(logo,
                            new com.squareup.picasso.Callback() {
                                @Override
                                public void onSuccess() {
                                    Bitmap imageBitmap = ((BitmapDrawable) logo.getDrawable()).getBitmap();
                                    RoundedBitmapDrawable imageDrawable = RoundedBitmapDrawableFactory.create(resources, imageBitmap);
                                    imageDrawable.setCircular(true);
                                    imageDrawable.setCornerRadius(Math.max(imageBitmap.getWidth(),
                                            imageBitmap.getHeight()) / 2.0f);
                                    logo.setImageDrawable(imageDrawable);
                                    logo.setScaleType(ImageView.ScaleType.FIT_XY);
                                }

                                @Override
                                public void onError() {
                                    if (getContext() != null)
                                        Toast.makeText(getContext(), resources.getString(R.string.error),
                                                Toast.LENGTH_SHORT).show();
                                }
                            });
                } else {
                    logo.setImageResource(R.drawable.cardlog);
                }

                // A value counts as missing when it is empty or still equals its label text. For
                // example, web "" or "Website" hides the whole website row, while any other string
                // is shown.
                if (!web.isEmpty() && !web.equals("Website"))
                    webTv.setText(web);
                else
                    theme_web.setVisibility(View.GONE);
                if (!designation.isEmpty() && !designation.equals("Designation"))
                    designTv.setText(designation);
                else
                    designTv.setVisibility(View.GONE);
                if (!location.isEmpty() && !location.equals("Location"))
                    locationTv.setText(location);
                else
                    locationTv.setVisibility(View.GONE);
                if (!company.isEmpty() && !company.equals("Company"))
                    compTv.setText(company);
                else
                    compTv.setVisibility(View.GONE);
                if (!email.isEmpty() && !email.equals("Email"))
                    emailTv.setText(email);
                else
                    emailTv.setVisibility(View.GONE);

                frameLayout.addView(theme3);
                break;
            }
            // Theme4 hides the email and website rows as a whole but only the text view for
            // designation, company and location. It never sets location_layout, which is why it
            // does not use setCardView.
            case "theme4": {
                View theme4 = LayoutInflater.from(getActivity()).inflate(R.layout.theme4, null,
                        false);
                frameLayout.removeAllViews();

                nameTv = theme4.findViewById(R.id.name);
                proffTv = theme4.findViewById(R.id.profession);
                designTv = theme4.findViewById(R.id.desig);
                mobileTv = theme4.findViewById(R.id.mobile_text);
                emailTv = theme4.findViewById(R.id.mail);
                compTv = theme4.findViewById(R.id.company_name);
                webTv = theme4.findViewById(R.id.site);
                faxTv = theme4.findViewById(R.id.theme_fax);
                locationTv = theme4.findViewById(R.id.location);
                email_layout = theme4.findViewById(R.id.theme_mail);
                wesite_layout = theme4.findViewById(R.id.theme_website);
                logo = theme4.findViewById(R.id.logo);
                checkIcon = theme4.findViewById(R.id.check);
                checkIcon.setVisibility(View.GONE);

                if (!logoUrl.equals("empty")) {
                    Picasso.with(getContext()).load(Constant.imageBaseurl + logoUrl).into(logo,
                            new com.squareup.picasso.Callback() {
                                @Override
                                public void onSuccess() {
                                    Bitmap imageBitmap = ((BitmapDrawable) logo.getDrawable()).getBitmap();
                                    RoundedBitmapDrawable imageDrawable = RoundedBitmapDrawableFactory.create(resources, imageBitmap);
                                    imageDrawable.setCircular(true);
                                    imageDrawable.setCornerRadius(Math.max(imageBitmap.getWidth(),
                                            imageBitmap.getHeight()) / 2.0f);
                                    logo.setImageDrawable(imageDrawable);
                                    logo.setScaleType(ImageView.ScaleType.FIT_XY);
                                }

                                @Override
                                public void onError() {
                                    if (getContext() != null)
                                        Toast.makeText(getContext(), resources.getString(R.string.error),
                                                Toast.LENGTH_SHORT).show();
                                }
                            });
                } else {
                    // The theme4 default logo is a different drawable from the other themes'.
                    logo.setImageResource(R.drawable.ic_layers_icon);
                }

                nameTv.setText(name);
                mobileTv.setText(mobile);
                proffTv.setText(proff);

                if (!email.isEmpty() && !email.equals("Email"))
                    emailTv.setText(email);
                else
                    email_layout.setVisibility(View.GONE);

                if (!web.isEmpty() && !web.equals("Website"))
                    webTv.setText(web);
                else
                    wesite_layout.setVisibility(View.GONE);
                if (!designation.isEmpty() && !designation.equals("Designation"))
                    designTv.setText(designation);
                else
                    designTv.setVisibility(View.GONE);
                if (!company.isEmpty() && !company.equals("Company"))
                    compTv.setText(company);
                else
                    compTv.setVisibility(View.GONE);
                if (!location.isEmpty() && !location.equals("Location"))
                    locationTv.setText(location);
                else
                    locationTv.setVisibility(View.GONE);

                frameLayout.addView(theme4);
                break;
            }
            // In theme5, website and location share one container, thm_web_5. Both must be missing
            // for the container to be hidden; otherwise only the missing one is hidden inside it.
            case "theme5": {
                View theme5 = LayoutInflater.from(getActivity()).inflate(R.layout.theme5, null,
                        false);
                frameLayout.removeAllViews();

                nameTv = theme5.findViewById(R.id.name);
                proffTv = theme5.findViewById(R.id.profession);
                designTv = theme5.findViewById(R.id.desig);
                mobileTv = theme5.findViewById(R.id.mobile_text);
                emailTv = theme5.findViewById(R.id.mail);
                compTv = theme5.findViewById(R.id.company_name);
                webTv = theme5.findViewById(R.id.site);
                faxTv = theme5.findViewById(R.id.theme_fax);
                locationTv = theme5.findViewById(R.id.location);
                logo = theme5.findViewById(R.id.logo);
                checkIcon = theme5.findViewById(R.id.check);
                checkIcon.setVisibility(View.GONE);

                RelativeLayout theme_web = theme5.findViewById(R.id.thm_web_5);

                nameTv.setText(name);
                mobileTv.setText(mobile);
                proffTv.setText(proff);

                if (!logoUrl.equals("empty")) {
                    Picasso.with(getContext()).load(Constant.imageBaseurl + logoUrl).into(logo, new com.squareup.picasso.Callback() {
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
                } else {
                    logo.setImageResource(R.drawable.ic_apple);
                }

                if (!company.isEmpty() && !company.equals("Company"))
                    compTv.setText(company);
                else
                    compTv.setVisibility(View.GONE);
                if (!designation.isEmpty() && !designation.equals("Designation"))
                    designTv.setText(designation);
                else
                    designTv.setVisibility(View.GONE);
                if (!email.isEmpty() && !email.equals("Email"))
                    emailTv.setText(email);
                else
                    emailTv.setVisibility(View.GONE);
                // Example: web "Website" and a non-empty location keep the container, hide webTv
                // and show the location. Empty web with location "Location" hides the container
                // entirely.
                if ((web.isEmpty() || web.equals("Website")) && (location.isEmpty() || location.equals("Location")))
                    theme_web.setVisibility(View.GONE);
                else {
                    if (!web.isEmpty() && !web.equals("Website"))
                        webTv.setText(web);
                    else
                        webTv.setVisibility(View.GONE);
                    if (!location.isEmpty() && !location.equals("Location"))
                        locationTv.setText(location);
                    else
                        locationTv.setVisibility(View.GONE);
                }
                frameLayout.addView(theme5);
                break;
            }
            // Theme6 keeps its rows under different ids (locLay, r3, r2) but stores them in the
            // same three fields, so setCardView hides them exactly as it does for themes 1 and 2.
            case "theme6": {
                View theme6 = LayoutInflater.from(getActivity()).inflate(R.layout.theme6, null,
                        false);
                frameLayout.removeAllViews();
                nameTv = theme6.findViewById(R.id.name);
                proffTv = theme6.findViewById(R.id.profession);
                designTv = theme6.findViewById(R.id.desig);
                mobileTv = theme6.findViewById(R.id.mobile_text);
                emailTv = theme6.findViewById(R.id.mail);
                compTv = theme6.findViewById(R.id.company_name);
                webTv = theme6.findViewById(R.id.site);
                faxTv = theme6.findViewById(R.id.theme_fax);
                locationTv = theme6.findViewById(R.id.location);
                logo = theme6.findViewById(R.id.logo);
                checkIcon = theme6.findViewById(R.id.check);

                location_layout = theme6.findViewById(R.id.locLay);
                wesite_layout = theme6.findViewById(R.id.r3);
                email_layout = theme6.findViewById(R.id.r2);
                checkIcon.setVisibility(View.GONE);
                if (!logoUrl.equals("empty")) {
                    Picasso.with(getContext()).load(Constant.imageBaseurl + logoUrl).into(logo,
                            new com.squareup.picasso.Callback() {
                                @Override
                                public void onSuccess() {
                                    Bitmap imageBitmap = ((BitmapDrawable) logo.getDrawable()).getBitmap();
                                    RoundedBitmapDrawable imageDrawable = RoundedBitmapDrawableFactory.create(resources, imageBitmap);
                                    imageDrawable.setCircular(true);
                                    imageDrawable.setCornerRadius(Math.max(imageBitmap.getWidth(),
                                            imageBitmap.getHeight()) / 2.0f);
                                    logo.setImageDrawable(imageDrawable);
                                    logo.setScaleType(ImageView.ScaleType.FIT_XY);
                                }

                                @Override
                                public void onError() {
                                    if (getContext() != null)
                                        Toast.makeText(getContext(), resources.getString(R.string.error),
                                                Toast.LENGTH_SHORT).show();
                                }
                            });
                } else {
                    logo.setImageResource(R.drawable.th8log);
                }
                setCardView(name, mobile, proff, designation, email, company, web, location);
                frameLayout.addView(theme6);
                break;
            }
        }

        // Passing false makes this popup non-focusable, unlike the error popup. The save and
        // discard buttons below are what dismiss it in this code.
        pw = new PopupWindow(saveCardView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        // Screen width minus 20 pixels, e.g. 1080 gives 1060.
        pw.setWidth(width - 20);
        pw.showAtLocation(view, Gravity.CENTER, 0, 0);
        // A local: the fragment's view stays the anchor of the next popup.
        View view = pw.getContentView();
        // The view that owns the popup window's WindowManager.LayoutParams sits at a different
        // depth above the content view. The depth depends on whether the popup has a background
        // and whether the API level is at least M, so the matching ancestor is picked before
        // changing its flags.
        if (pw.getBackground() == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Marshmallow and above
                view = (View) pw.getContentView().getParent();
            } else {
                // Below Marshmallow
                view = pw.getContentView();
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Marshmallow and above
                view = (View) pw.getContentView().getParent().getParent();
            } else {
                // Below Marshmallow
                view = (View) pw.getContentView().getParent();
            }
        }
        // This runs after showAtLocation, because the window's layout params exist only once the
        // popup is showing. The dim flag with amount 0.7 darkens the screen behind the popup, and
        // updateViewLayout applies the change.
        WindowManager.LayoutParams p = (WindowManager.LayoutParams) view.getLayoutParams();
        p.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        p.dimAmount = 0.7f;
        window.updateViewLayout(view, p);
        // The popup is dismissed and the scan button re-enabled right away; the save request
        // finishes on its own afterwards.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Save
                addToContactAPI(contact_id);
                pw.dismiss();
                btn.setEnabled(true);
            }
        });
        // Discard sends nothing and only restores the scan button that checkFrnd disabled.
        discardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Discard
                pw.dismiss();
                btn.setEnabled(true);
            }
        });

    }


    /**
     * Saves the scanned contact for the current user through Retrofit, with the progress bar
     * visible until a callback hides it. Success asks the host activity to go to the listing, and
     * a false result shows the no_profile message.
     */
    private void addToContactAPI(int contact_id) {
        Call<Contact> savedContact = APIAccess.getPostService().getAddToContact(prefManager.getUserId(), contact_id);
        ((BottomNaivigation) activity).visibleProgressBar();
        savedContact.enqueue(new retrofit2.Callback<Contact>() {
            @Override
            public void onResponse(Call<Contact> call, Response<Contact> response) {
                // Retrofit leaves the body null for an unsuccessful HTTP response. Such a response
                // is routed to onFailure, for example as IOException("HTTP 500"), so that the
                // progress bar is hidden and the error toast is shown in one place.
                if (response.body() == null) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                // The body's result flag decides the outcome: true asks the host to show the
                // listing, false shows the no_profile toast. The progress bar is hidden in both
                // cases.
                if (response.body().getResult()) {
                    HomeFragment homeFragment = (HomeFragment) getParentFragment();
                    ((BottomNaivigation) getContext()).goToListing();
                } else
                    Toast.makeText(getContext(), resources.getString(R.string.no_profile), Toast.LENGTH_SHORT).show();
                ((BottomNaivigation) activity).inVisibleProgressBar();
            }

            // Also reached for network errors and for the null-body case above. It uses the stored
            // activity rather than getContext for the toast.
            @Override
            public void onFailure(Call<Contact> call, Throwable t) {
                ((BottomNaivigation) activity).inVisibleProgressBar();
                Toast.makeText(activity, resources.getString(R.string.error), Toast.LENGTH_SHORT).show();
            }
        });

    }



    /**
     * Fills the fields shared by themes 1, 2 and 6. Name, mobile and profession are always
     * written. Each optional value that is empty or equal to its label hides either its container
     * row or its own text view. All bound fields must already point into the current theme's
     * layout.
     */
    private void setCardView(String name, String mobile, String proff, String designation, String email, String company, String web, String location) {

        if (!company.isEmpty() && !company.equals("Company"))
            compTv.setText(company);
        else
            compTv.setVisibility(View.GONE);
        if (!email.isEmpty() && !email.equals("Email"))
            emailTv.setText(email);
        else
            email_layout.setVisibility(View.GONE);
        if (!web.isEmpty() && !web.equals("Website"))
            webTv.setText(web);
        else
            wesite_layout.setVisibility(View.GONE);
        if (!designation.isEmpty() && !designation.equals("Designation"))
            designTv.setText(designation);
        else
            designTv.setVisibility(View.GONE);
        if (!location.isEmpty() && !location.equals("Location"))
            locationTv.setText(location);
        else
            location_layout.setVisibility(View.GONE);

        nameTv.setText(name);
        mobileTv.setText(mobile);
        proffTv.setText(proff);

    }

    /**
     * Asks the server whether this contact is already saved for the current user, with a form POST
     * to Constant.imageBaseurl plus "check_frnd". A true result opens the duplicate-card popup;
     * otherwise the preview is built from the intent's JSON.
     */
    private void checkFrnd(int contact_id, Intent data) {
        ((BottomNaivigation) activity).visibleProgressBar();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constant.imageBaseurl + "check_frnd", new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // A reply without a boolean "result" key throws JSONException and is reported
                    // by the catch below.
                    if (object.getBoolean("result")) {
                        error_card(false);
                    }
                    else {
                        // The scan JSON is parsed a second time here. Any of the eleven keys read
                        // below that is missing throws JSONException, so the preview is not shown
                        // and an error toast appears instead.
                        JSONObject result_scan = new JSONObject(data.getStringExtra("result"));
                        Log.d("mydadsad", String.valueOf(result_scan));
                        setVcCardView(result_scan.getString("theme"),result_scan.getString("name"),
                                result_scan.getString("mobile"), result_scan.getString("proff"),
                                result_scan.getString("design"), result_scan.getString("email"),
                                result_scan.getString("comp"), result_scan.getString("web"),
                                result_scan.getInt("contact_id"), result_scan.getString("loc"),
                                result_scan.getString("logo")
                        );
                        // Disabled only after the preview was built successfully. The popup's save
                        // and discard handlers are what turn it back on.
                        btn.setEnabled(false);
                    }

                } catch (JSONException e) {
                    // The progress bar is hidden after the try block, so it goes away on every
                    // parse outcome as well as on success.
                    Log.d("check_frnd_api_error", e.getMessage());
                    Toast.makeText(activity, resources.getString(R.string.error), Toast.LENGTH_SHORT).show();
                }

                ((BottomNaivigation) activity).inVisibleProgressBar();

            }
        }, new com.android.volley.Response.ErrorListener() {
            // Covers Volley errors such as timeouts and error status codes. The progress bar is
            // hidden here because the success listener does not run.
            @Override
            public void onErrorResponse(VolleyError error) {
                ((BottomNaivigation) activity).inVisibleProgressBar();
                Toast.makeText(getContext(), resources.getString(R.string.error),
                        Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", String.valueOf(prefManager.getUserId()));
                params.put("contact_id", String.valueOf(contact_id));
                return params;
            }
        };

        AppCommon.addToRequest(stringRequest, getContext());
    }



    /**
     * Shows the not-allowed popup. is_own_card true hides the "already in your contact list" text;
     * false shows it. It is focusable, 40 pixels narrower than the screen and dims the screen
     * behind it the same way as the preview.
     */
    private void error_card(boolean is_own_card) {
        WindowManager window = (WindowManager) getContext().getSystemService(Context
                .WINDOW_SERVICE);
        Display display = null;
        if (window != null) {
            display = window.getDefaultDisplay();
        }
        Point size = new Point();
        // Fails with a NullPointerException at this point if no WindowManager was returned.
        Objects.requireNonNull(display).getSize(size);
        int width = size.x;
        View errorCardView = LayoutInflater.from(getContext()).inflate(R.layout.card_error, null, false);
        pw = new PopupWindow(errorCardView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        errorcardTv = errorCardView.findViewById(R.id.errorcardTv);
        if (is_own_card) {
            errorcardTv.setVisibility(View.GONE);
        } else {
            errorcardTv.setVisibility(View.VISIBLE);
        }
        // The text is set whichever way visibility went; when the view is hidden, the setting has
        // no visible effect.
        errorcardTv.setText(resources.getString(R.string.this_card_is_already_in_your_contact_list));
        // E.g. a 1080-pixel-wide screen gives a 1040-pixel popup.
        pw.setWidth(width - 40);
        pw.showAtLocation(view, Gravity.CENTER, 0, 0);
        // A local: the fragment's view stays the anchor of the next popup.
        View view = pw.getContentView();
        // Same ancestor lookup as in setVcCardView, used to find the window's layout params before
        // adding the dim.
        if (pw.getBackground() == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Marshmallow and above
                view = (View) pw.getContentView().getParent();
            } else {
                // Below Marshmallow
                view = pw.getContentView();
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Marshmallow and above
                view = (View) pw.getContentView().getParent().getParent();
            } else {
                // Below Marshmallow
                view = (View) pw.getContentView().getParent();
            }
        }
        WindowManager.LayoutParams p = (WindowManager.LayoutParams) view.getLayoutParams();
        p.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        p.dimAmount = 0.7f;
        window.updateViewLayout(view, p);
    }

    /**
     * Shows a tap-target prompt pointing at the scan button for 5000 ms. It requires btn to be
     * bound by onCreateView and an attached activity. Its primary and secondary texts are fixed
     * English strings, not taken from the localized resources, while colors come from the
     * fragment's own getResources.
     */
    void intro() {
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
