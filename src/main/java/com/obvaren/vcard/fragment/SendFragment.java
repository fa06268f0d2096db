/*
 * Shows the user's own card screen: a QR code that holds the stored profile as JSON, a preview of
 * the card in the theme saved in preferences, and buttons to share either the card image or an app
 * download link. onCreateView binds the views, builds the QR code with setMyQRCode, builds and
 * fills the themed card with setVcCardView, and then sets localized labels through LocaleHelper.
 * setVcCardView keeps the inflated card in a static slot for its theme. sendCard later draws that
 * same view to a bitmap and passes it to ShareOnWhatsApp, which saves it to the media store and
 * opens a share chooser. Every profile value is read from PrefManager, and an empty string or the
 * field's own placeholder word, such as "Email" or "Company", counts as unset.
 */
package com.obvaren.vcard.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.Toolbar;

import androidmads.library.qrgenearator.QRGEncoder;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.fragment.app.Fragment;

import com.google.zxing.WriterException;
import com.obvaren.vcard.R;
import com.obvaren.vcard.Util.Constant;
import com.obvaren.vcard.Util.LocaleHelper;
import com.obvaren.vcard.Util.PrefManager;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

public class SendFragment extends Fragment {
    /**
     * Log tag used only when QR encoding throws in setMyQRCode.
     */
    private String TAG = "GenerateQRCode";
    /**
     * Rebuilt on each setMyQRCode call from the JSON profile text and the pixel size computed from
     * the screen.
     */
    private QRGEncoder qrgEncoder;
    /**
     * Holds the last QR image produced by setMyQRCode, which is also the image shown in myQRCode.
     */
    private Bitmap bitmap;
    private ImageView myQRCode;
    /**
     * These text and row fields point into whichever theme layout setVcCardView inflated last.
     * Each switch case rebinds them, and setTextOfThemeCard writes through them, so they are only
     * meaningful after a case has run.
     */
    private TextView nameTv;
    private TextView proffTv;
    private TextView designTv;
    private TextView mobileTv;
    private TextView emailTv;
    private TextView compTv;
    private TextView webTv;
    private TextView faxTv;
    private TextView locationTv;
    private RelativeLayout wesite_layout;
    private RelativeLayout email_layout;
    private RelativeLayout location_layout;
    /**
     * Source of every profile value and of the theme and language choices. It is created in
     * onCreateView before any method that reads it.
     */
    private PrefManager prefManager;
    /**
     * Bound in every theme case and set to GONE whenever card text is filled.
     */
    private ImageView CheckIcon;
    private ImageView logo;
    private ImageView frameimage;
    private View view;
    private FrameLayout frameLayout;
    /**
     * One static slot per theme, holding the card view last inflated for that theme. Being static,
     * the slots outlive this fragment instance and are shared by all instances. sendCard reads the
     * slot that matches the current theme to build the share image.
     */
    private static View thm1;
    private static View thm2;
    private static View thm3;
    private static View thm4;
    private static View thm5;
    private static View thm6;
    /**
     * Last card bitmap built by sendCard. It is static and is overwritten on each share.
     */
    private static Bitmap bm;
    private Button shareAppButton;
    private ScrollView scrollview;
    /**
     * Resources taken from the locale-wrapped context, so strings fetched through it follow the
     * language code stored in preferences rather than the device default.
     */
    private Resources resources;
    private FrameLayout overlay;
    private Toolbar toolbar;
    private TextView noProfielTv;
    private TextView yourpersonalTv;
    private Button shareCardButton;
    private TextView qrtosharetheappTV;
    private TextView mycardTv;
    private MaterialTapTargetPrompt builder;
    /**
     * Inflates the layout, wires both buttons, builds the QR code and the themed card, then
     * applies localized strings. resources is assigned only after setVcCardView returns. The logo
     * callbacks that read it are delivered later on the main thread, after onCreateView has
     * finished, so they see the assigned value. Returns the inflated root for the fragment to
     * attach.
     */
    @Override
    public  View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         view = inflater.inflate(R.layout.fragment_send,container,false);
          myQRCode = view.findViewById(R.id.qr);
          // Must exist before setMyQRCode and setVcCardView run, because both read every value
          // from it.
          prefManager = new PrefManager(getContext());
          frameLayout = view.findViewById(R.id.cardFrameLayout);
          shareAppButton = view.findViewById(R.id.shareAppButton);
          shareCardButton = view.findViewById(R.id.shareyourcard);
          scrollview = view.findViewById(R.id.scrollview);
          yourpersonalTv = view.findViewById(R.id.yourpersonalTv);
          qrtosharetheappTV = view.findViewById(R.id.qrtosharetheappTV);
          mycardTv = view.findViewById(R.id.mycardTv);

        // The app-sharing button needs no profile data and only opens a text share chooser.
        shareAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                  shareThisApp();
            }
        });
          // Needs myQRCode, which is bound above, because it sets that view's visibility and
          // image.
          setMyQRCode();
          // Needs frameLayout, which is bound above. It also fills the static theme slot that the
          // share-card button later reads.
          setVcCardView();

        // LocaleHelper returns a context configured for the stored language code. Only strings
        // read through its resources are translated; strings set elsewhere in this class stay as
        // written.
        Context context = LocaleHelper.setLocale(getActivity(), prefManager.getLanguageCode());
        resources = context.getResources();
        shareAppButton.setText(resources.getString(R.string.share_app));
        shareCardButton.setText(resources.getString(R.string.share_yourcard));
        yourpersonalTv.setText(resources.getString(R.string.your_unique_digital_business_card_id_scan_this_qr));
        qrtosharetheappTV.setText(resources.getString(R.string.code_to_share_the_card));
        mycardTv.setText(resources.getString(R.string.my_card));

          // sendCard renders the view that setVcCardView placed in the static slot for the current
          // theme.
          shareCardButton.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                    sendCard();
              }
          });


          // Posting defers the scroll until after the next layout pass. At that point the scroll
          // view's child has its real height, so FOCUS_DOWN reaches the bottom, where the card and
          // buttons sit.
          scrollview.post(new Runnable() {
              @Override
              public void run() {
                    scrollview.fullScroll(ScrollView.FOCUS_DOWN);
              }
          });

        return view;
    }

    /**
     * Picks the card view for the theme stored in preferences, draws it to a bitmap and passes it
     * on for sharing. The theme must be the same one setVcCardView used to build the card, because
     * each case reads only its own static slot. A theme string other than theme1 to theme6 matches
     * no case, so nothing is drawn or shared.
     */
    public void sendCard(){

        String theme = prefManager.getTheme();
        switch (theme) {
            case "theme1": {
                // viewToBitmap uses the card's current on-screen size, so the card must already be
                // laid out inside frameLayout.
                bm = viewToBitmap(thm1);
                ShareOnWhatsApp(Constant.whatsAppPackage, bm);
                break;

            }
            case "theme2": {
                bm = viewToBitmap(thm2);
                ShareOnWhatsApp(Constant.whatsAppPackage, bm);

                break;
            }
            case "theme3": {
                bm = viewToBitmap(thm3);
                ShareOnWhatsApp(Constant.whatsAppPackage, bm);
                break;

            }
            case "theme4": {
                bm =   viewToBitmap(thm4);
                ShareOnWhatsApp(Constant.whatsAppPackage, bm);
                break;

            }
            case "theme5": {
                bm =   viewToBitmap(thm5);
                ShareOnWhatsApp(Constant.whatsAppPackage, bm);
                break;

            }
            case "theme6": {
                bm =   viewToBitmap(thm6);
                ShareOnWhatsApp(Constant.whatsAppPackage, bm);
                break;

            }


        }



    }

    /**
     * Saves the bitmap into the shared image collection and offers it to one target package
     * through a chooser. Any exception in the sequence lands in the single catch block. That
     * covers the media-store insert, the package lookup and the activity start, and each one logs
     * and shows the same short toast.
     */
    public  void ShareOnWhatsApp(String packageName, Bitmap bitmap) {
        PackageManager pm = getActivity().getPackageManager();
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
            // insertImage adds the bitmap to MediaStore under the title "Title" and returns the
            // new item's content URI as a string. That URI is what lets the receiving app read the
            // image.
            String path = MediaStore.Images.Media.insertImage(getContext().getContentResolver(), bitmap, "Title", null);
            Uri imageUri = Uri.parse(path);
            // Throws NameNotFoundException when the target app is not installed
            pm.getPackageInfo(packageName,  PackageManager.GET_META_DATA);
            // The order matters only in that the package check above must pass first; if it
            // throws, no intent is built.
            Intent waIntent = new Intent(Intent.ACTION_SEND);
            waIntent.setType("image/*");
            // setPackage limits the chooser to activities in the given package, so other sharing
            // apps are not offered.
            waIntent.setPackage(packageName);
            waIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            getContext().startActivity(Intent.createChooser(waIntent, "Share with"));

        } catch ( Exception e) {
            Log.e("Error on sharing", e + " ");
            Toast.makeText(getContext(), "App not Installed", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Draws a view onto a canvas backed by a new ARGB_8888 bitmap of the view's current size. The
     * view must already be measured and laid out, because Bitmap.createBitmap throws
     * IllegalArgumentException for a width or height of zero. ARGB_8888 uses 4 bytes per pixel, so
     * a 1000 × 600 px card takes 2,400,000 bytes.
     */
    public Bitmap viewToBitmap(View view){
        Bitmap bm = Bitmap.createBitmap(view.getWidth(),view.getHeight(),Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        view.draw(canvas);
        return bm;


    }

    /**
     * Turns the stored profile into a JSON object and shows it as a square QR bitmap in myQRCode.
     * Keys are short names: name, mobile, proff, design, email, comp, web, contact_id, loc, theme
     * and logo. Any reader of the code must use the same names. If a put throws JSONException, the
     * keys added before it are still encoded.
     */
    public void setMyQRCode() {

        JSONObject details = new JSONObject();
        myQRCode.setVisibility(View.VISIBLE);
        try {
            // First and last name are joined with one space, so two empty parts give a value of a
            // single space.
            details.put("name", prefManager.getfName() + " " + prefManager.getlName());
            // A mobile equal to the placeholder "Mobile", or empty, counts as unset, and the
            // number from getUserMobile is used instead. For example, getMobile() = "Mobile" and
            // getUserMobile() = "12345" puts "12345" under mobile.
            if (prefManager.getMobile().equals("Mobile") || prefManager.getMobile().isEmpty()) {

                details.put("mobile", prefManager.getUserMobile());

            } else {
                details.put("mobile", prefManager.getMobile());
            }

            details.put("proff", prefManager.getProff());
            details.put("design", prefManager.getDesignation());
            details.put("email", prefManager.getEmail());
            details.put("comp", prefManager.getCompName());
            details.put("web", prefManager.getWebsite());
            details.put("contact_id", prefManager.getUserId());
            details.put("loc", prefManager.getLocation());
            details.put("theme", prefManager.getTheme());
            // Only a logo value whose first character is v or V is copied into the payload. Any
            // other value is replaced by the marker "empty", which setVcCardView also treats as no
            // logo.
            if (prefManager.getLogo().substring(0,1).equalsIgnoreCase("v")){
                details.put("logo", prefManager.getLogo());
            }
            else {
                details.put("logo", "empty");
            }
        } catch (JSONException e) {

            Log.d("add_detail_to_qr", e.getMessage());
        }
        Log.d("myqrcode", details.toString());

        // The length check means encoding is skipped only when not even the name key was added.
        if (details.length() > 0) {
            WindowManager manager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
            Display display = manager.getDefaultDisplay();
            Point point = new Point();
            // getSize fills the point with the display's usable width and height in pixels.
            display.getSize(point);
            int width = point.x;
            int height = point.y;
            // QR code takes three quarters of the smaller screen side
            int smallerDimension = width < height ? width : height;
            // For a 1080 × 2340 px screen the smaller side is 1080, and 1080 * 3 / 4 = 810, so the
            // QR bitmap is 810 px square. Multiplying before dividing keeps integer precision.
            smallerDimension = smallerDimension * 3 / 4;
            // Arguments are the JSON text, no extra data bundle, the text content type and the
            // square size in pixels.
            qrgEncoder = new QRGEncoder(details.toString(), null, "TEXT_TYPE", smallerDimension);
            try {
                // encodeAsBitmap throws WriterException when encoding fails, for instance when the
                // text is more than a QR code can hold. In that case only a log line is written
                // and myQRCode keeps its previous image.
                bitmap = qrgEncoder.encodeAsBitmap();
                myQRCode.setImageBitmap(bitmap);
            } catch (WriterException e) {
                Log.v(TAG, e.toString());
            }
        }
    }

    /**
     * Builds the card preview for the stored theme. It inflates that theme's layout into its
     * static slot, clears frameLayout and rebinds the shared view fields. It then loads the logo,
     * fills or hides each text field and adds the card to frameLayout. Themes 1 and 2 fill text
     * through setTextOfThemeCard, and only once a profile is created. Themes 3 to 6 fill text
     * inline either way. An unknown theme reaches default and leaves frameLayout unchanged,
     * because removeAllViews runs only inside the cases.
     */
    public void setVcCardView() {
        frameLayout.setVisibility(View.VISIBLE);


        String theme = prefManager.getTheme();
        switch (theme) {
            case "theme1": {
                // With a null parent, the layout root's own layout_ attributes are not applied. On
                // addView the FrameLayout gives the card its default layout params.
                thm1 = LayoutInflater.from(getContext()).inflate(R.layout.theme1, null, false);
                // Clearing first keeps a single card in the frame when this method runs again.
                frameLayout.removeAllViews();
                CheckIcon = thm1.findViewById(R.id.check);

                logo = thm1.findViewById(R.id.logo);
                nameTv = thm1.findViewById(R.id.name);
                proffTv = thm1.findViewById(R.id.profession);
                designTv = thm1.findViewById(R.id.desig);
                locationTv = thm1.findViewById(R.id.location);
                mobileTv = thm1.findViewById(R.id.mobile_text);
                emailTv = thm1.findViewById(R.id.mail);
                compTv = thm1.findViewById(R.id.company_name);
                webTv = thm1.findViewById(R.id.site);
                location_layout = thm1.findViewById(R.id.theme_location);
                email_layout = thm1.findViewById(R.id.theme_mail);
                wesite_layout = thm1.findViewById(R.id.theme_website);
                // Logo rule, shared by all six themes. A value that is not null and not "empty" is
                // either a name ending in g, which is fetched from Constant.imageBaseurl, or is
                // otherwise taken as Base64 image data. Null or "empty" shows the theme's bundled
                // default drawable. For example, "logo.png" ends in g and is loaded from
                // Constant.imageBaseurl + "logo.png", while "logo.gif" does not and goes to
                // StringToBitMap.
                if (prefManager.getLogo() != null && !Objects.equals(prefManager.getLogo(), "empty")){
                    Log.d("ananananana","is not null");
                    if(prefManager.getLogo().substring(prefManager.getLogo().length() -1).equals("g")) {
                        Log.d("ananananana","substring");
                        // Picasso loads the image asynchronously and sets it on logo before
                        // calling onSuccess. The callbacks read the field logo, not a local, so
                        // they act on whichever ImageView the field holds when the load ends.
                        Picasso.with(getContext()).load(Constant.imageBaseurl+prefManager.getLogo()).into(logo, new Callback() {
                            @Override
                            public void onSuccess() {
                                // The cast relies on the drawable Picasso placed in the view being
                                // a BitmapDrawable.
                                Bitmap imageBitmap = ((BitmapDrawable) logo.getDrawable()).getBitmap();
                                // Wraps the loaded bitmap so it can be drawn with rounded edges,
                                // using resources for density.
                                RoundedBitmapDrawable imageDrawable = RoundedBitmapDrawableFactory.create(resources, imageBitmap);
                                imageDrawable.setCircular(true);
                                // The radius is half the larger side. For a 300 × 200 bitmap the
                                // larger side is 300, so the radius is 150.0f.
                                imageDrawable.setCornerRadius(Math.max(imageBitmap.getWidth(), imageBitmap.getHeight()) / 2.0f);
                                logo.setImageDrawable(imageDrawable);
                                // FIT_XY stretches the rounded drawable to the view's bounds,
                                // ignoring its aspect ratio.
                                logo.setScaleType(ImageView.ScaleType.FIT_XY);
                            }

                            // The null check is there because the callback can arrive after the
                            // fragment has detached, when getContext returns null and a toast
                            // cannot be built.
                            @Override
                            public void onError() {
                                if (getContext() != null)
                                    Toast.makeText(getContext(), resources.getString(R.string.error), Toast.LENGTH_SHORT).show();

                            }
                        });

                    }else {
                        // StringToBitMap returns null for undecodable data, and
                        // setImageBitmap(null) leaves the logo view empty.
                        logo.setImageBitmap(StringToBitMap(prefManager.getLogo()));
                        Log.d("ananananana","string to bitmap");
                        Log.d("ananananana",prefManager.getLogo());
                    }

                }else {
                    logo.setImageResource(R.drawable.complogoo);
                }




                // Without a created profile, the text views keep whatever text the theme layout
                // defines.
                if (prefManager.getIsprofilecreated()) {
                    setTextOfThemeCard();
                }


                // The card is added only after its content is set, so it first appears with the
                // logo choice and text already applied.
                frameLayout.addView(thm1);
                break;

            }
            // Same steps as theme1 with the theme2 layout, using the same ids for the three row
            // layouts that setTextOfThemeCard hides.
            case "theme2": {
                thm2 = LayoutInflater.from(getContext()).inflate(R.layout.theme2, null, false);
                frameLayout.removeAllViews();
                nameTv = thm2.findViewById(R.id.name);
                logo = thm2.findViewById(R.id.logo);
                proffTv = thm2.findViewById(R.id.profession);
                CheckIcon = thm2.findViewById(R.id.check);
                designTv = thm2.findViewById(R.id.desig);

                mobileTv = thm2.findViewById(R.id.mobile_text);
                emailTv = thm2.findViewById(R.id.mail);
                compTv = thm2.findViewById(R.id.company_name);
                webTv = thm2.findViewById(R.id.site);
                locationTv = thm2.findViewById(R.id.location);
                location_layout = thm2.findViewById(R.id.theme_location);
                email_layout = thm2.findViewById(R.id.theme_mail);
                wesite_layout = thm2.findViewById(R.id.theme_website);
                if (prefManager.getLogo() != null && !Objects.equals(prefManager.getLogo(), "empty")){
                    Log.d("ananananana","is not null");
                    if(prefManager.getLogo().substring(prefManager.getLogo().length() -1).equals("g")) {
                        Log.d("ananananana","substring");
                        Picasso.with(getContext()).load(Constant.imageBaseurl+prefManager.getLogo()).into(logo, new Callback() {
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

                    }else {
                        logo.setImageBitmap(StringToBitMap(prefManager.getLogo()));
                        Log.d("ananananana","string to bitmap");
                        Log.d("ananananana",prefManager.getLogo());
                    }

                }else {
                    logo.setImageResource(R.drawable.complogoo);
                }


                if (prefManager.getIsprofilecreated()) {
                    setTextOfThemeCard();
                }
                frameLayout.addView(thm2);
                break;

            }
            // Text is filled inline here whether or not a profile exists. Only the website row has
            // a container to hide. Company, designation, location and email each hide just their
            // own TextView.
            case "theme3": {
                thm3 = LayoutInflater.from(getContext()).inflate(R.layout.theme3, null, false);
                frameLayout.removeAllViews();
                CheckIcon = thm3.findViewById(R.id.check);

                logo = thm3.findViewById(R.id.logo);
                nameTv = thm3.findViewById(R.id.name);
                proffTv = thm3.findViewById(R.id.profession);
                designTv = thm3.findViewById(R.id.desig);
                mobileTv = thm3.findViewById(R.id.mobile_text);
                emailTv = thm3.findViewById(R.id.mail);
                compTv = thm3.findViewById(R.id.company_name);
                webTv = thm3.findViewById(R.id.site);
                faxTv = thm3.findViewById(R.id.theme_fax);
                locationTv = thm3.findViewById(R.id.location);
                // The website row here is a LinearLayout with its own id, held in a local rather
                // than the shared wesite_layout field.
                LinearLayout website_layout = thm3.findViewById(R.id.theme_website_3);

                nameTv.setText(prefManager.getfName() + " " + prefManager.getlName());
                if (prefManager.getMobile().equals("Mobile") || prefManager.getMobile().isEmpty()) {

                    mobileTv.setText(prefManager.getUserMobile());

                } else {
                    mobileTv.setText(prefManager.getMobile());
                }
                proffTv.setText(prefManager.getProff());

                CheckIcon.setVisibility(View.GONE);
                // Same logo rule as theme1, falling back to this theme's own default drawable.
                if (prefManager.getLogo() != null && !Objects.equals(prefManager.getLogo(), "empty")){
                    Log.d("ananananana","is not null");
                    if(prefManager.getLogo().substring(prefManager.getLogo().length() -1).equals("g")) {
                        Log.d("ananananana","substring");
                        Picasso.with(getContext()).load(Constant.imageBaseurl+prefManager.getLogo()).into(logo, new Callback() {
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

                    }else {
                        logo.setImageBitmap(StringToBitMap(prefManager.getLogo()));
                        Log.d("ananananana","string to bitmap");
                        Log.d("ananananana",prefManager.getLogo());
                    }

                }else {
                    logo.setImageResource(R.drawable.cardlog);
                }


                // A website counts as present only when it is non-empty and not the placeholder
                // "Website". Otherwise the whole row is hidden.
                if (!prefManager.getWebsite().isEmpty() && !prefManager.getWebsite().equals("Website")) {
                    webTv.setText(prefManager.getWebsite());
                } else {
                    website_layout.setVisibility(View.GONE);
                }

                    if (prefManager.getCompName().isEmpty() || prefManager.getCompName().equals("Company")) {
                        compTv.setVisibility(View.GONE);
                    } else {
                        compTv.setText(prefManager.getCompName());
                    }

                    if (prefManager.getDesignation().isEmpty() || prefManager.getDesignation().equals("Designation")) {
                        designTv.setVisibility(View.GONE);
                    } else {
                        designTv.setText(prefManager.getDesignation());
                    }

                    if (prefManager.getLocation().isEmpty() || prefManager.getLocation().equals("Location")) {
                        locationTv.setVisibility(View.GONE);
                    } else {
                        locationTv.setText(prefManager.getLocation());
                    }

                    if (prefManager.getEmail().isEmpty() || prefManager.getEmail().equals("Email")) {
                        emailTv.setVisibility(View.GONE);
                    } else {
                        emailTv.setText(prefManager.getEmail());
                    }
                frameLayout.addView(thm3);

                break;

            }
            // Email and website hide their whole rows, while designation, company and location
            // hide only their TextViews. The location_layout field is not rebound here.
            case "theme4": {
                thm4 = LayoutInflater.from(getContext()).inflate(R.layout.theme4, null, false);
                frameLayout.removeAllViews();
                CheckIcon = thm4.findViewById(R.id.check);

                logo = thm4.findViewById(R.id.logo);
                nameTv = thm4.findViewById(R.id.name);
                proffTv = thm4.findViewById(R.id.profession);
                designTv = thm4.findViewById(R.id.desig);
                mobileTv = thm4.findViewById(R.id.mobile_text);
                emailTv = thm4.findViewById(R.id.mail);
                compTv = thm4.findViewById(R.id.company_name);
                webTv = thm4.findViewById(R.id.site);
                faxTv = thm4.findViewById(R.id.theme_fax);
                locationTv = thm4.findViewById(R.id.location);
                email_layout = thm4.findViewById(R.id.theme_mail);
                wesite_layout = thm4.findViewById(R.id.theme_website);

                nameTv.setText(prefManager.getfName() + " " + prefManager.getlName());
                if (prefManager.getMobile().equals("Mobile") || prefManager.getMobile().isEmpty()) {

                    mobileTv.setText(prefManager.getUserMobile());

                } else {
                    mobileTv.setText(prefManager.getMobile());
                }
                proffTv.setText(prefManager.getProff());

                CheckIcon.setVisibility(View.GONE);
                // Same logo rule as theme1 with this theme's default drawable.
                if (prefManager.getLogo() != null && !Objects.equals(prefManager.getLogo(), "empty")){
                    Log.d("ananananana","is not null");
                    if(prefManager.getLogo().substring(prefManager.getLogo().length() -1).equals("g")) {
                        Log.d("ananananana","substring");
                        Picasso.with(getContext()).load(Constant.imageBaseurl+prefManager.getLogo()).into(logo, new Callback() {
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

                    }else {
                        logo.setImageBitmap(StringToBitMap(prefManager.getLogo()));
                        Log.d("ananananana","string to bitmap");
                        Log.d("ananananana",prefManager.getLogo());
                    }

                }else {
                    logo.setImageResource(R.drawable.ic_layers_icon);
                }

                    // Here the test is written the positive way round, but it follows the same
                    // rule: a real value shows, an empty or placeholder value hides the row.
                    if (!prefManager.getEmail().isEmpty() && !prefManager.getEmail().equals("Email")) {
                        emailTv.setText(prefManager.getEmail());
                    } else {
                        email_layout.setVisibility(View.GONE);
                    }
                    if (!prefManager.getWebsite().isEmpty() && !prefManager.getWebsite().equals("Website")) {
                        webTv.setText(prefManager.getWebsite());
                    } else {
                        wesite_layout.setVisibility(View.GONE);
                    }

                    if (prefManager.getDesignation().isEmpty() || prefManager.getDesignation().equals("Designation")) {
                        designTv.setVisibility(View.GONE);

                    } else {
                        designTv.setText(prefManager.getDesignation());
                    }

                    if (prefManager.getCompName().isEmpty() || prefManager.getCompName().equals("Company")) {
                        compTv.setVisibility(View.GONE);

                    } else {
                        compTv.setText(prefManager.getCompName());
                    }

                    if (prefManager.getLocation().isEmpty() || prefManager.getLocation().equals("Location")) {
                        locationTv.setVisibility(View.GONE);
                    } else {
                        locationTv.setText(prefManager.getLocation());
                    }

                frameLayout.addView(thm4);
                break;

            }
            // Website and location share one container, web_loc, which is hidden only when both
            // are unset.
            case "theme5": {
                thm5 = LayoutInflater.from(getContext()).inflate(R.layout.theme5, null, false);
                frameLayout.removeAllViews();
                CheckIcon = thm5.findViewById(R.id.check);

                logo = thm5.findViewById(R.id.logo);
                nameTv = thm5.findViewById(R.id.name);
                proffTv = thm5.findViewById(R.id.profession);
                designTv = thm5.findViewById(R.id.desig);
                mobileTv = thm5.findViewById(R.id.mobile_text);
                emailTv = thm5.findViewById(R.id.mail);
                compTv = thm5.findViewById(R.id.company_name);
                webTv = thm5.findViewById(R.id.site);
                faxTv = thm5.findViewById(R.id.theme_fax);
                locationTv = thm5.findViewById(R.id.location);
                RelativeLayout web_loc = thm5.findViewById(R.id.thm_web_5);

                nameTv.setText(prefManager.getfName() + " " + prefManager.getlName());
                if (prefManager.getMobile().equals("Mobile") || prefManager.getMobile().isEmpty()) {

                    mobileTv.setText(prefManager.getUserMobile());

                } else {
                    mobileTv.setText(prefManager.getMobile());
                }

                proffTv.setText(prefManager.getProff());

                CheckIcon.setVisibility(View.GONE);

                // Same logo rule as theme1 with this theme's default drawable.
                if (prefManager.getLogo() != null && !Objects.equals(prefManager.getLogo(), "empty")){
                    Log.d("ananananana","is not null");
                    if(prefManager.getLogo().substring(prefManager.getLogo().length() -1).equals("g")) {
                        Log.d("ananananana","substring");
                        Picasso.with(getContext()).load(Constant.imageBaseurl+prefManager.getLogo()).into(logo, new Callback() {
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

                    }else {
                        logo.setImageBitmap(StringToBitMap(prefManager.getLogo()));
                        Log.d("ananananana","string to bitmap");
                        Log.d("ananananana",prefManager.getLogo());
                    }

                }else {
                    logo.setImageResource(R.drawable.ic_apple);
                }

                    if (prefManager.getCompName().isEmpty() || prefManager.getCompName().equals("Company")) {
                        compTv.setVisibility(View.GONE);
                    } else {
                        compTv.setText(prefManager.getCompName());
                    }

                    if (prefManager.getDesignation().isEmpty() || prefManager.getDesignation().equals("Designation")) {
                        designTv.setVisibility(View.GONE); } else { designTv.setText(prefManager.getDesignation()); }

                    if (prefManager.getEmail().isEmpty() || prefManager.getEmail().equals("Email")) {
                        emailTv.setVisibility(View.GONE);
                    } else {
                        emailTv.setText(prefManager.getEmail());
                    }

                    // If either value is set, the container stays and each unset one hides only
                    // its own TextView. For example, website "Website" and location "Main St" keep
                    // web_loc visible, hide webTv and show "Main St". If both are unset, the whole
                    // container is hidden.
                    if ((!prefManager.getWebsite().isEmpty() && !prefManager.getWebsite().equals("Website")) ||

                            (!prefManager.getLocation().isEmpty() && !prefManager.getLocation().equals("Location"))) {

                        if (!prefManager.getWebsite().isEmpty() && !prefManager.getWebsite().equals("Website")) {

                            webTv.setText(prefManager.getWebsite());
                        } else {
                            webTv.setVisibility(View.GONE);
                        }
                        if (!prefManager.getLocation().isEmpty() && !prefManager.getLocation().equals("Location")) {
                            locationTv.setText(prefManager.getLocation());
                        } else {
                            locationTv.setVisibility(View.GONE);
                        }

                    }
                    else {
                        web_loc.setVisibility(View.GONE);
                    }

                frameLayout.addView(thm5);
                break;

            }
            // Email, website and location rows use the container ids r2, r3 and locLay, which are
            // bound into the shared row fields.
            case "theme6": {
                thm6 = LayoutInflater.from(getContext()).inflate(R.layout.theme6, null, false);
                frameLayout.removeAllViews();
                nameTv = thm6.findViewById(R.id.name);
                logo = thm6.findViewById(R.id.logo);
                proffTv = thm6.findViewById(R.id.profession);
                designTv = thm6.findViewById(R.id.desig);
                mobileTv = thm6.findViewById(R.id.mobile_text);
                emailTv = thm6.findViewById(R.id.mail);
                compTv = thm6.findViewById(R.id.company_name);
                webTv = thm6.findViewById(R.id.site);
                locationTv = thm6.findViewById(R.id.location);
                email_layout = thm6.findViewById(R.id.r2);
                wesite_layout = thm6.findViewById(R.id.r3);
                location_layout = thm6.findViewById(R.id.locLay);
                CheckIcon = thm6.findViewById(R.id.check);
                // Same logo rule as theme1 with this theme's default drawable.
                if (prefManager.getLogo() != null && !Objects.equals(prefManager.getLogo(), "empty")){
                    Log.d("ananananana","is not null");
                    if(prefManager.getLogo().substring(prefManager.getLogo().length() -1).equals("g")) {
                        Log.d("ananananana","substring");
                        Picasso.with(getContext()).load(Constant.imageBaseurl+prefManager.getLogo()).into(logo, new Callback() {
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

                    }else {
                        logo.setImageBitmap(StringToBitMap(prefManager.getLogo()));
                        Log.d("ananananana","string to bitmap");
                        Log.d("ananananana",prefManager.getLogo());
                    }

                }else {
                    logo.setImageResource(R.drawable.th8log);
                }

                    // Text is filled regardless of whether a profile has been created, as in
                    // themes 3 to 5.
                    nameTv.setText(prefManager.getfName() + " " + prefManager.getlName());
                    CheckIcon.setVisibility(View.GONE);

                    if (prefManager.getMobile().equals("Mobile") || prefManager.getMobile().isEmpty()) {

                        mobileTv.setText(prefManager.getUserMobile());

                    } else {
                        mobileTv.setText(prefManager.getMobile());
                    }

                    proffTv.setText(prefManager.getProff());

                    // Email, website and location hide their whole rows, while company and
                    // designation hide only their TextViews.
                    if (prefManager.getEmail().isEmpty() || prefManager.getEmail().equals("Email")) {
                        email_layout.setVisibility(View.GONE);
                    } else {
                        emailTv.setText(prefManager.getEmail());
                    }
                    if (prefManager.getCompName().isEmpty() || prefManager.getCompName().equals("Company")) {
                        compTv.setVisibility(View.GONE);
                    } else {
                        compTv.setText(prefManager.getCompName());
                    }
                    if (prefManager.getWebsite().isEmpty() || prefManager.getWebsite().equals("Website")) {
                        wesite_layout.setVisibility(View.GONE);
                        Log.d("sadcalcnalknc", "gone");
                    } else {
                        webTv.setText(prefManager.getWebsite());
                        Log.d("sadcalcnalknc", "not gone");

                    }
                    if (prefManager.getLocation().isEmpty() || prefManager.getLocation().equals("Location")) {
                        location_layout.setVisibility(View.GONE);
                    } else {
                        locationTv.setText(prefManager.getLocation());
                    }

                    if (prefManager.getDesignation().isEmpty() || prefManager.getDesignation().equals("Designation")) {
                        designTv.setVisibility(View.GONE);
                    } else {
                        designTv.setText(prefManager.getDesignation());
                    }

                frameLayout.addView(thm6);
                break;

            }

            // Unknown or missing theme values leave the preview untouched.
            default:
                break;


        }
    }

    /**
     * Decodes Base64 text with the DEFAULT flags, which allow line breaks, into bytes and then
     * into a Bitmap. Returns null on failure. Base64.decode throws IllegalArgumentException for
     * malformed input, which the catch turns into null. BitmapFactory.decodeByteArray itself
     * returns null when the bytes are not a supported image.
     */
    public Bitmap StringToBitMap(String encodedString) {
        try {
            byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
            return bitmap;
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }

    /**
     * Writes profile text into the currently bound card fields and hides unset ones. It must run
     * after a case that binds every field it touches, including email_layout, wesite_layout and
     * location_layout, as the theme1 and theme2 cases do.
     */
    private void setTextOfThemeCard() {
        nameTv.setText(prefManager.getfName() + " " + prefManager.getlName());
        // Same mobile fallback as in setMyQRCode: a placeholder or empty value uses getUserMobile.
        if (prefManager.getMobile().equals("Mobile") || prefManager.getMobile().isEmpty()) {

            mobileTv.setText(prefManager.getUserMobile());

        } else {
            mobileTv.setText(prefManager.getMobile());
        }

        proffTv.setText(prefManager.getProff());

        CheckIcon.setVisibility(View.GONE);

        // Company hides only its TextView, while email, website and location below hide their
        // whole row layouts.
        if (prefManager.getCompName().isEmpty() || prefManager.getCompName().equals("Company")) {
            compTv.setVisibility(View.GONE);
        } else {
            compTv.setText(prefManager.getCompName());
        }
        if (prefManager.getEmail().isEmpty() || prefManager.getEmail().equals("Email")) {
            email_layout.setVisibility(View.GONE);
        } else {
            emailTv.setText(prefManager.getEmail());
        }
        if (prefManager.getWebsite().isEmpty() || prefManager.getWebsite().equals("Website")) {
            wesite_layout.setVisibility(View.GONE);
        } else {
            webTv.setText(prefManager.getWebsite());
        }
        // Designation counts as unset when it is empty or equals the placeholder "Designation".
        if (prefManager.getDesignation().isEmpty() || prefManager.getDesignation().equals("Designation")) { designTv.setVisibility(View.GONE); } else { designTv.setText(prefManager.getDesignation()); }
        if (prefManager.getLocation().isEmpty() || prefManager.getLocation().equals("Location")) {
            location_layout.setVisibility(View.GONE);
        } else {
            locationTv.setText(prefManager.getLocation());
        }
    }

    /**
     * Opens a chooser to send a plain-text message with a store link built from this app's package
     * name, so the link follows the installed package id. The message text is fixed in code and
     * not localized.
     */
    private void shareThisApp() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/*");
        String shareMessage = "Download  VCard App from here :-  https://play.google.com/store/apps/details?id=" + getContext().getPackageName();
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
        getContext().startActivity(Intent.createChooser(shareIntent, "Share with"));


    }

}
