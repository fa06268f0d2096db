/*
 * Binds a list of contact profiles to a RecyclerView. Each row shows the name, a shortened
 * address, the profession and company, and the first initial, with actions to mail, dial, open a
 * map search and delete. Tapping a row opens a popup that inflates one of six theme layouts and
 * fills it from the profile; from there the user can share a rendered image of the card or, in
 * search mode, add the contact through a network call. Rows are read from filterList while the
 * Filter scans list; both start as the same object, and an empty query makes them the same object
 * again. Opening a popup reassigns shared fields (text views, layout rows, themeViewN) that
 * setTextOfThemeCard and the share handler read afterwards. The prefManager field is created in
 * onBindViewHolder and resources in each holder's constructor, so the API calls, dialogs and
 * toasts rely on rows having been created and bound first.
 */
package com.obvaren.vcard.adapter;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.obvaren.vcard.Activities.BottomNaivigation;
import com.obvaren.vcard.Activities.ILoadMore;
import com.obvaren.vcard.Model.Contact;
import com.obvaren.vcard.Model.ContactList;
import com.obvaren.vcard.R;
import com.obvaren.vcard.Util.APIAccess;
import com.obvaren.vcard.Util.Constant;
import com.obvaren.vcard.Util.LocaleHelper;
import com.obvaren.vcard.Util.PrefManager;
import com.obvaren.vcard.fragment.SearchFragment;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Implements Filterable so callers can narrow the rows with getFilter().filter(query); both the
 * row count and the bound data follow filterList, not list.
 */
public class ListingAdapter extends RecyclerView.Adapter<ListingAdapter.ListingViewHolder> implements Filterable {

    /**
     * Used to inflate layouts, start activities and show toasts; it is also cast to Activity for
     * the permission request and to BottomNaivigation for the progress bar, so it must be an
     * instance of both where those paths run.
     */
    private Context context;
    /**
     * Full source list that the filter scans; deleteAPI removes the deleted contact from it as
     * well as from filterList.
     */
    private List<ContactList> list;


    /**
     * Receives the contact list returned by a successful delete, which is then serialized to JSON
     * and stored through prefManager.
     */
    private List<ContactList> contactlist;
    /**
     * Rows actually displayed; getItemCount and onBindViewHolder index into it, publishResults
     * replaces it, and addMoreListOnSwipeFresh appends to it.
     */
    private List<ContactList> filterList;
    /**
     * Popup for the full card view; a new one is created on each row tap and the save button
     * dismisses it.
     */
    private PopupWindow pw;
    /**
     * Static, so the last rendered card image is shared by every adapter instance; it is
     * overwritten on each share tap.
     */
    private static Bitmap shareBitmap;

    public ProgressBar progressBar;
    private ProgressDialog progressDialog;
    /**
     * Localized resources used for labels and toast texts; assigned in each holder's constructor
     * and again in deleteCardDialog, from the saved language code.
     */
    private Resources resources;

    /**
     * These point at views inside whichever theme layout was inflated most recently; every popup
     * overwrites them before setTextOfThemeCard reads them.
     */
    private TextView deleteTV, cancelTV, nameTv, proffTv, designTv, emailTv, webTv, mobileTv, compTv,
            faxTv, locationTv;
    private View view_line;
    private Button saveButton, discardButton, whatsIcon;
    /**
     * True for search results: hides the per-row delete icon and shows the save button and its
     * divider in the popup.
     */
    private boolean isSearch;
    /**
     * Replaced with a new PrefManager on every bind; addToContactAPI, deleteAPI, deleteCardDialog
     * and the theme country check all read this field.
     */
    private PrefManager prefManager;
    private static boolean isSearchContact = false;
    ILoadMore iLoadMore;
    boolean isLoading;
    private final int VIEW_TYPE_ITEM = 0, VIEW_TYPE_LOADING = 1;
    int lastVisibleItem, totalItemCount;
    int visibleThreshold = 20;
    private AlertDialog.Builder builder1;
    private AlertDialog.Builder builder;
    /**
     * The see_card container of the current popup, into which the chosen theme layout is added.
     */
    private FrameLayout frameLayout;
    /**
     * Check icon and logo of the current theme layout; the logo is the target that Picasso fills
     * asynchronously.
     */
    private ImageView CheckIcon, logo;
    private SearchFragment searchFragment;
    /**
     * Stored by setListener.
     */
    private ListenerOnSerach listener;

    /**
     * filterList is assigned the same object as list, so until a non-empty query is published,
     * appends through filterList also grow list.
     */
    public ListingAdapter(Context context, List<ContactList> list, boolean isSearch, SearchFragment searchFragment) {
        this.context = context;
        this.list = list;
        this.filterList = list;
        this.isSearch = isSearch;
        this.searchFragment = searchFragment;
    }

    @NonNull
    @Override
    public ListingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses the same layout; viewType is not consulted.
        View v = LayoutInflater.from(context).inflate(R.layout.signle_contact_view, parent, false);
        return new ListingViewHolder(v);
    }


    /**
     * Appends rows and announces only the inserted range so existing rows are not rebound.
     * Example: with 10 rows shown, adding 5 notifies insertion at index 10 with count 5.
     */
    public void addMoreListOnSwipeFresh(List<ContactList> contactList) {
        // The size is read before addAll so it marks the first new index.
        int start = filterList.size();
        filterList.addAll(contactList);
        notifyItemRangeInserted(start, contactList.size());
    }

    @Override
    public void onBindViewHolder(@NonNull ListingViewHolder holder, final int position) {
        // Captured as final so the click listeners created below refer to this row's contact even
        // after the holder is rebound.
        final ContactList contactList = filterList.get(position);
        prefManager = new PrefManager(context);

        //Set Data According to the position
        holder.name.setText(contactList.getProfile().getFirstName() + " " + contactList.getProfile().getLastName());
        String address = contactList.getProfile().getAddress();

        // The address must be non-null here. An empty one hides the row's location text. One
        // longer than 30 characters is cut to its first 30 plus "..."; for example, a 45-character
        // address shows 30 characters and the ellipsis, while one of exactly 30 is shown whole.
        if (!address.isEmpty()) {
            holder.loaction.setVisibility(View.VISIBLE);
            if (address.length() > 30) {
                holder.loaction.setText(contactList.getProfile().getAddress().substring(0, 30) + "...");
            } else {
                holder.loaction.setText(contactList.getProfile().getAddress());
            }
        } else {
            holder.loaction.setVisibility(View.GONE);
        }


        // With no company only the profession is shown; otherwise the line reads "profession,
        // company".
        if (contactList.getProfile().getCompany().isEmpty()) {
            holder.company_name.setText(contactList.getProfile().getProfession());
        } else {
            holder.company_name.setText(contactList.getProfile().getProfession() + ", " + contactList.getProfile().getCompany());
        }
        // Takes the first character after trimming; an empty or all-space first name leaves
        // nothing for substring(0, 1), which throws StringIndexOutOfBoundsException.
        holder.initials.setText(contactList.getProfile().getFirstName().trim().substring(0, 1));


        // Visibility is set in both branches because holders are recycled and would otherwise keep
        // a previous row's state.
        if (isSearch) {
            holder.deleteCard.setVisibility(View.GONE);
        } else {
            holder.deleteCard.setVisibility(View.VISIBLE);
        }


        holder.mail_lyout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty email shows a toast instead of opening a send intent.
                if (!contactList.getProfile().getEmail().isEmpty()) {
                    // EXTRA_EMAIL expects an array of addresses, hence the one-element array.
                    final String[] recipient = {contactList.getProfile().getEmail()};
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_EMAIL, recipient);

                    intent.setType("text/plain");
                    // Prefer a Gmail activity if one can handle the intent (the last match wins)
                    final List<ResolveInfo> matches = context.getPackageManager().queryIntentActivities(intent, 0);
                    ResolveInfo best = null;
                    for (final ResolveInfo info : matches)
                        if (info.activityInfo.packageName.endsWith(".gm") || info.activityInfo.name.toLowerCase().contains("gmail")) {
                            best = info;
                        }
                    // With no match the intent stays implicit, and the system chooses the handler
                    // or shows its own picker.
                    if (best != null)
                        intent.setClassName(best.activityInfo.packageName, best.activityInfo.name);
                    context.startActivity(intent);

                } else
                    Toast.makeText(context, "Mail not provided", Toast.LENGTH_SHORT).show();
            }
        });

        holder.call_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The permission request is asynchronous and its result is not awaited; the dial
                // intent below is started right away in either case.
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    int PERMISSION_ALL = 1;

                    // The context is cast to Activity because requestPermissions needs one;
                    // request code 1 identifies the request in the activity's result callback.
                    ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CALL_PHONE}, PERMISSION_ALL);

                }
                // The dialer needs no permission: it opens either way.
                onCallAction(contactList.getProfile().getMobile());
            }
        });

        holder.location_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!contactList.getProfile().getAddress().isEmpty()) {

                    // Uri.encode escapes the address for the query string; for example, spaces
                    // become %20, so "12 Main St" is sent as 12%20Main%20St.
                    String mapsUrl = "http://maps.google.co.in/maps?q=" + Uri.encode(contactList.getProfile().getAddress());
                    Intent maps = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(mapsUrl));
                    context.startActivity(maps);
                } else {
                    Toast.makeText(context, "Location not provided", Toast.LENGTH_SHORT).show();
                }
            }
        });


        // Ask before deleting the card
        holder.deleteCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position captured at bind time is passed on and later indexes filterList in
                // deleteAPI; the server delete uses the contact id.
                deleteCardDialog(contactList.getId(), position);
            }
        });

        // full view of Card when we click a Card
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                builder = new AlertDialog.Builder(context);
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                // If the window service is missing, display stays null and requireNonNull below
                // throws a NullPointerException before the popup is built.
                Display display = wm != null ? wm.getDefaultDisplay() : null;
                Point size = new Point();

                Objects.requireNonNull(display).getSize(size);
                // Screen width in pixels; the popup is later made 20 pixels narrower, so a
                // 1080-pixel screen gives a 1060-pixel popup.
                final int width = size.x;

                // A fresh popup layout is inflated on every tap, so frameLayout, whatsIcon,
                // saveButton and view_line always refer to the popup being shown now.
                View popupView = LayoutInflater.from(context).inflate(R.layout.view_card_popup, null, false);
                frameLayout = popupView.findViewById(R.id.see_card);

                whatsIcon = popupView.findViewById(R.id.whatsImage);

                saveButton = popupView.findViewById(R.id.saveButtton);

                view_line = popupView.findViewById(R.id.view_line);

                // Labels come from the localized resources, not the context's default ones.
                whatsIcon.setText(resources.getString(R.string.share));
                saveButton.setText(resources.getString(R.string.save));

                // The share button's existing RelativeLayout params are modified in place and
                // reapplied, adding a right-alignment rule in search mode or a centering rule
                // otherwise.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) whatsIcon.getLayoutParams();

                if (isSearch) {
                    saveButton.setVisibility(View.VISIBLE);
                    view_line.setVisibility(View.VISIBLE);
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    whatsIcon.setLayoutParams(params);
                } else {
                    saveButton.setVisibility(View.GONE);
                    view_line.setVisibility(View.GONE);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    whatsIcon.setLayoutParams(params);

                }
                // Focusable (last argument true), so the popup receives key and touch events while
                // it is showing.
                pw = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                pw.setWidth(width - 20);
                // Shown centered in the window that holds the tapped row.
                pw.showAtLocation(view, Gravity.CENTER, 0, 0);

                // The theme string picks the layout; an unrecognized value leaves the card empty
                // and makes the share switch do nothing, and a null value makes the switch throw a
                // NullPointerException.
                String option = contactList.getProfile().getTheme();
                switch (option) {
                    case "theme1":
                        // Kept in a field because the share handler later renders this same view
                        // into a bitmap.
                        themeView1 = LayoutInflater.from(context).inflate(R.layout.theme1, null, false);
                        // Clears see_card before the theme view is added, so exactly one card
                        // layout sits in the container.
                        frameLayout.removeAllViews();
                        nameTv = themeView1.findViewById(R.id.name);
                        proffTv = themeView1.findViewById(R.id.profession);
                        designTv = themeView1.findViewById(R.id.desig);
                        mobileTv = themeView1.findViewById(R.id.mobile_text);
                        emailTv = themeView1.findViewById(R.id.mail);
                        compTv = themeView1.findViewById(R.id.company_name);
                        webTv = themeView1.findViewById(R.id.site);
                        faxTv = themeView1.findViewById(R.id.theme_fax);
                        locationTv = themeView1.findViewById(R.id.location);
                        CheckIcon = themeView1.findViewById(R.id.check);
                        logo = themeView1.findViewById(R.id.logo);

                        // The check icon is hidden in this read-only card view.
                        CheckIcon.setVisibility(View.GONE);

                        // These layout rows must be assigned before setTextOfThemeCard runs,
                        // because it hides them when the matching value is empty.
                        location_layout = themeView1.findViewById(R.id.theme_location);
                        email_layout = themeView1.findViewById(R.id.theme_mail);
                        wesite_layout = themeView1.findViewById(R.id.theme_website);


                        // A non-null logo path is appended to Constant.imageBaseurl and loaded by
                        // Picasso; a null path uses this theme's bundled default.
                        if (contactList.getProfile().getUserLogo() != null) {

                            Picasso.with(context)
                                    .load(Constant.imageBaseurl + contactList.getProfile().getUserLogo())
                                    .into(logo, new Callback() {

                                        @Override
                                        public void onSuccess() {

                                            // On success Picasso has set a BitmapDrawable, whose
                                            // bitmap is rewrapped as a circular drawable.
                                            Bitmap imageBitmap = ((BitmapDrawable) logo.getDrawable()).getBitmap();
                                            RoundedBitmapDrawable imageDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), imageBitmap);

                                            imageDrawable.setCircular(true);
                                            // The radius is half the longer side; a 200×120 logo
                                            // gets a radius of 100.
                                            imageDrawable.setCornerRadius(Math.max(imageBitmap.getWidth(), imageBitmap.getHeight()) / 2.0f);

                                            logo.setImageDrawable(imageDrawable);
                                            logo.setScaleType(ImageView.ScaleType.FIT_XY);
                                        }

                                        @Override
                                        public void onError() {
                                            // A failed load falls back to a bundled drawable.
                                            logo.setImageResource(R.drawable.ic_apple);
                                        }
                                    });

                        } else {
                            logo.setImageResource(R.drawable.complogoo);
                        }


                        //setData
                        setTextOfThemeCard(contactList.getProfile().getFirstName(), contactList.getProfile().getLastName(), contactList.getProfile().getMobile(),
                                contactList.getProfile().getProfession(), contactList.getProfile().getEmail(), contactList.getProfile().getWebsite(), contactList.getProfile().getCompany(),
                                contactList.getProfile().getFax(), contactList.getProfile().getAddress(), contactList.getProfile().getDesig(), contactList.getProfile().getUserLogo(), contactList.getProfile().getExtra_mob());

                        // Added only after the fields are filled.
                        frameLayout.addView(themeView1);
                        break;

                    case "theme2":
                        // Theme 2 uses the same view ids as theme 1, so the same field assignments
                        // and setTextOfThemeCard call apply.
                        themeView2 = LayoutInflater.from(context).inflate(R.layout.theme2, null, false);

                        frameLayout.removeAllViews();
                        nameTv = themeView2.findViewById(R.id.name);
                        proffTv = themeView2.findViewById(R.id.profession);
                        designTv = themeView2.findViewById(R.id.desig);
                        mobileTv = themeView2.findViewById(R.id.mobile_text);
                        emailTv = themeView2.findViewById(R.id.mail);
                        compTv = themeView2.findViewById(R.id.company_name);
                        webTv = themeView2.findViewById(R.id.site);
                        faxTv = themeView2.findViewById(R.id.theme_fax);
                        locationTv = themeView2.findViewById(R.id.location);
                        CheckIcon = themeView2.findViewById(R.id.check);
                        logo = themeView2.findViewById(R.id.logo);

                        CheckIcon.setVisibility(View.GONE);
                        location_layout = themeView2.findViewById(R.id.theme_location);
                        email_layout = themeView2.findViewById(R.id.theme_mail);
                        wesite_layout = themeView2.findViewById(R.id.theme_website);


                        if (contactList.getProfile().getUserLogo() != null) {

                            Picasso.with(context)
                                    .load(Constant.imageBaseurl + contactList.getProfile().getUserLogo())
                                    .into(logo, new Callback() {

                                        @Override
                                        public void onSuccess() {

                                            Bitmap imageBitmap = ((BitmapDrawable) logo.getDrawable()).getBitmap();
                                            RoundedBitmapDrawable imageDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), imageBitmap);

                                            imageDrawable.setCircular(true);
                                            imageDrawable.setCornerRadius(Math.max(imageBitmap.getWidth(), imageBitmap.getHeight()) / 2.0f);

                                            logo.setImageDrawable(imageDrawable);
                                            logo.setScaleType(ImageView.ScaleType.FIT_XY);
                                        }

                                        @Override
                                        public void onError() {
                                            logo.setImageResource(R.drawable.ic_apple);
                                        }
                                    });

                        } else {
                            // Theme 2 falls back to the same default logo as theme 1 when the
                            // profile has no logo path.
                            logo.setImageResource(R.drawable.complogoo);
                        }

                        //setData
                        setTextOfThemeCard(contactList.getProfile().getFirstName(), contactList.getProfile().getLastName(), contactList.getProfile().getMobile(), contactList.getProfile().getProfession(),
                                contactList.getProfile().getEmail(), contactList.getProfile().getWebsite(), contactList.getProfile().getCompany(), contactList.getProfile().getFax(), contactList.getProfile().getAddress(),
                                contactList.getProfile().getDesig(), contactList.getProfile().getUserLogo(), contactList.getProfile().getExtra_mob());

                        frameLayout.addView(themeView2);

                        break;

                    case "theme3":
                        themeView3 = LayoutInflater.from(context).inflate(R.layout.theme3, null, false);

                        frameLayout.removeAllViews();
                        nameTv = themeView3.findViewById(R.id.name);
                        proffTv = themeView3.findViewById(R.id.profession);
                        // Theme 3 has a LinearLayout website row and no RelativeLayout rows for
                        // email or location, so it fills its views inline instead of calling
                        // setTextOfThemeCard.
                        LinearLayout theme_website_3 = themeView3.findViewById(R.id.theme_website_3);
                        designTv = themeView3.findViewById(R.id.desig);
                        mobileTv = themeView3.findViewById(R.id.mobile_text);
                        emailTv = themeView3.findViewById(R.id.mail);
                        compTv = themeView3.findViewById(R.id.company_name);
                        webTv = themeView3.findViewById(R.id.site);
                        faxTv = themeView3.findViewById(R.id.theme_fax);
                        locationTv = themeView3.findViewById(R.id.location);
                        CheckIcon = themeView3.findViewById(R.id.check);
                        logo = themeView3.findViewById(R.id.logo);
                        CheckIcon.setVisibility(View.GONE);

                        // Name and profession are always set; the other fields below are hidden
                        // when empty.
                        nameTv.setText(contactList.getProfile().getFirstName() + " " + contactList.getProfile().getLastName());

                        // When the saved country is "India", a non-null extra mobile replaces the
                        // main number; for any other country the main number is shown. An empty
                        // but non-null extra mobile would still be chosen here, unlike in
                        // setTextOfThemeCard.
                        if (prefManager.getCountrySelectd().equals("India")) {
                            if (contactList.getProfile().getExtra_mob() == null) {
                                mobileTv.setText(contactList.getProfile().getMobile());
                                Log.d("csldncsndc", "hai" + contactList.getProfile().getMobile());

                            } else {
                                mobileTv.setText(contactList.getProfile().getExtra_mob());
                                Log.d("csldncsndc", "nhi hai" + contactList.getProfile().getExtra_mob());

                            }
                        } else {
                            mobileTv.setText(contactList.getProfile().getMobile());

                        }
                        proffTv.setText(contactList.getProfile().getProfession());


                        // A theme-3-specific drawable is used when no logo path is set; Picasso
                        // success and error are handled as in the other themes.
                        if (contactList.getProfile().getUserLogo() != null) {

                            Picasso.with(context)
                                    .load(Constant.imageBaseurl + contactList.getProfile().getUserLogo())
                                    .into(logo, new Callback() {

                                        @Override
                                        public void onSuccess() {

                                            Bitmap imageBitmap = ((BitmapDrawable) logo.getDrawable()).getBitmap();
                                            RoundedBitmapDrawable imageDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), imageBitmap);

                                            imageDrawable.setCircular(true);
                                            imageDrawable.setCornerRadius(Math.max(imageBitmap.getWidth(), imageBitmap.getHeight()) / 2.0f);

                                            logo.setImageDrawable(imageDrawable);
                                            logo.setScaleType(ImageView.ScaleType.FIT_XY);
                                        }

                                        @Override
                                        public void onError() {
                                            logo.setImageResource(R.drawable.ic_apple);
                                        }
                                    });
                        } else {
                            logo.setImageResource(R.drawable.cardlog);
                        }

                        // Theme 3 hides the whole website row, but only the individual text views
                        // for designation, address, email and company.
                        if (contactList.getProfile().getWebsite().isEmpty()) {
                            theme_website_3.setVisibility(View.GONE);
                        } else {
                            webTv.setText(contactList.getProfile().getWebsite());
                        }
                        if (contactList.getProfile().getDesig().isEmpty()) {
                            designTv.setVisibility(View.GONE);
                        } else {
                            designTv.setText(contactList.getProfile().getDesig());
                        }
                        if (contactList.getProfile().getAddress().isEmpty()) {
                            locationTv.setVisibility(View.GONE);

                        } else {
                            locationTv.setText(contactList.getProfile().getAddress());

                        }
                        if (contactList.getProfile().getEmail().isEmpty()) {
                            emailTv.setVisibility(View.GONE);

                        } else {

                            emailTv.setText(contactList.getProfile().getEmail());
                        }
                        if (contactList.getProfile().getCompany().isEmpty()) {
                            compTv.setVisibility(View.GONE);
                        } else {
                            compTv.setText(contactList.getProfile().getCompany());
                        }
                        // Added after all fields are set.
                        frameLayout.addView(themeView3);
                        break;

                    case "theme4":
                        // Theme 4 assigns the email and website rows but hides only the location
                        // text, not a location row.
                        themeView4 = LayoutInflater.from(context).inflate(R.layout.theme4, null, false);

                        frameLayout.removeAllViews();
                        nameTv = themeView4.findViewById(R.id.name);
                        proffTv = themeView4.findViewById(R.id.profession);
                        designTv = themeView4.findViewById(R.id.desig);
                        mobileTv = themeView4.findViewById(R.id.mobile_text);
                        emailTv = themeView4.findViewById(R.id.mail);
                        compTv = themeView4.findViewById(R.id.company_name);
                        webTv = themeView4.findViewById(R.id.site);
                        faxTv = themeView4.findViewById(R.id.theme_fax);
                        locationTv = themeView4.findViewById(R.id.location);
                        email_layout = themeView4.findViewById(R.id.theme_mail);
                        wesite_layout = themeView4.findViewById(R.id.theme_website);
                        CheckIcon = themeView4.findViewById(R.id.check);
                        logo = themeView4.findViewById(R.id.logo);

                        CheckIcon.setVisibility(View.GONE);

                        nameTv.setText(contactList.getProfile().getFirstName() + " " + contactList.getProfile().getLastName());
                        // Same country rule for the shown number as in theme 3.
                        if (prefManager.getCountrySelectd().equals("India")) {
                            if (contactList.getProfile().getExtra_mob() == null) {
                                mobileTv.setText(contactList.getProfile().getMobile());
                                Log.d("csldncsndc", "hai" + contactList.getProfile().getMobile());

                            } else {
                                mobileTv.setText(contactList.getProfile().getExtra_mob());
                                Log.d("csldncsndc", "nhi hai" + contactList.getProfile().getExtra_mob());

                            }
                        } else {
                            mobileTv.setText(contactList.getProfile().getMobile());

                        }
                        proffTv.setText(contactList.getProfile().getProfession());


                        if (contactList.getProfile().getUserLogo() != null) {

                            Picasso.with(context)
                                    .load(Constant.imageBaseurl + contactList.getProfile().getUserLogo())
                                    .into(logo, new Callback() {

                                        @Override
                                        public void onSuccess() {

                                            Bitmap imageBitmap = ((BitmapDrawable) logo.getDrawable()).getBitmap();
                                            RoundedBitmapDrawable imageDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), imageBitmap);

                                            imageDrawable.setCircular(true);
                                            imageDrawable.setCornerRadius(Math.max(imageBitmap.getWidth(), imageBitmap.getHeight()) / 2.0f);

                                            logo.setImageDrawable(imageDrawable);
                                            logo.setScaleType(ImageView.ScaleType.FIT_XY);
                                        }

                                        @Override
                                        public void onError() {
                                            logo.setImageResource(R.drawable.ic_apple);
                                        }
                                    });

                        } else {
                            // Each theme has its own default logo when the profile has no logo
                            // path.
                            logo.setImageResource(R.drawable.ic_layers_icon);
                        }

                        // Email and website hide their whole rows here, while designation, company
                        // and address hide just their text views.
                        if (contactList.getProfile().getEmail().isEmpty()) {
                            email_layout.setVisibility(View.GONE);
                        } else {
                            emailTv.setText(contactList.getProfile().getEmail());
                        }
                        if (contactList.getProfile().getWebsite().isEmpty()) {
                            wesite_layout.setVisibility(View.GONE);
                        } else {
                            webTv.setText(contactList.getProfile().getWebsite());
                        }
                        if (contactList.getProfile().getDesig().isEmpty()) {
                            designTv.setVisibility(View.GONE);

                        } else {
                            designTv.setText(contactList.getProfile().getDesig());
                        }
                        if (contactList.getProfile().getCompany().isEmpty()) {
                            compTv.setVisibility(View.GONE);

                        } else {
                            compTv.setText(contactList.getProfile().getCompany());
                        }
                        if (contactList.getProfile().getAddress().isEmpty()) {
                            locationTv.setVisibility(View.GONE);

                        } else {
                            locationTv.setText(contactList.getProfile().getAddress());
                        }

                        frameLayout.addView(themeView4);

                        break;

                    case "theme5":
                        // Theme 5 groups website and address in one container (thm_web_5) and
                        // fills its fields inline.
                        themeView5 = LayoutInflater.from(context).inflate(R.layout.theme5, null, false);

                        frameLayout.removeAllViews();
                        nameTv = themeView5.findViewById(R.id.name);
                        proffTv = themeView5.findViewById(R.id.profession);
                        designTv = themeView5.findViewById(R.id.desig);
                        mobileTv = themeView5.findViewById(R.id.mobile_text);
                        emailTv = themeView5.findViewById(R.id.mail);
                        compTv = themeView5.findViewById(R.id.company_name);
                        webTv = themeView5.findViewById(R.id.site);
                        faxTv = themeView5.findViewById(R.id.theme_fax);
                        locationTv = themeView5.findViewById(R.id.location);
                        CheckIcon = themeView5.findViewById(R.id.check);
                        logo = themeView5.findViewById(R.id.logo);

                        CheckIcon.setVisibility(View.GONE);
                        // Looked up separately because it is hidden only when both website and
                        // address are empty.
                        RelativeLayout theme_web_5 = themeView5.findViewById(R.id.thm_web_5);


                        nameTv.setText(contactList.getProfile().getFirstName() + " " + contactList.getProfile().getLastName());


                        // Same country rule for the shown number as in themes 3 and 4.
                        if (prefManager.getCountrySelectd().equals("India")) {
                            if (contactList.getProfile().getExtra_mob() == null) {
                                mobileTv.setText(contactList.getProfile().getMobile());
                                Log.d("csldncsndc", "hai" + contactList.getProfile().getMobile());

                            } else {
                                mobileTv.setText(contactList.getProfile().getExtra_mob());
                                Log.d("csldncsndc", "nhi hai" + contactList.getProfile().getExtra_mob());

                            }
                        } else {
                            mobileTv.setText(contactList.getProfile().getMobile());

                        }
                        proffTv.setText(contactList.getProfile().getProfession());

                        if (contactList.getProfile().getUserLogo() != null) {

                            Picasso.with(context)
                                    .load(Constant.imageBaseurl + contactList.getProfile().getUserLogo())
                                    .into(logo, new Callback() {

                                        @Override
                                        public void onSuccess() {

                                            Bitmap imageBitmap = ((BitmapDrawable) logo.getDrawable()).getBitmap();
                                            RoundedBitmapDrawable imageDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), imageBitmap);

                                            imageDrawable.setCircular(true);
                                            imageDrawable.setCornerRadius(Math.max(imageBitmap.getWidth(), imageBitmap.getHeight()) / 2.0f);

                                            logo.setImageDrawable(imageDrawable);
                                            logo.setScaleType(ImageView.ScaleType.FIT_XY);
                                        }

                                        @Override
                                        public void onError() {
                                            logo.setImageResource(R.drawable.ic_apple);
                                        }
                                    });
                        } else {
                            // The default logo for theme 5 is the same drawable used on load
                            // errors.
                            logo.setImageResource(R.drawable.ic_apple);
                        }

                        if (contactList.getProfile().getCompany().isEmpty()) {
                            compTv.setVisibility(View.GONE);
                        } else {
                            compTv.setText(contactList.getProfile().getCompany());
                        }
                        if (contactList.getProfile().getDesig().isEmpty()) {
                            designTv.setVisibility(View.GONE);

                        } else {
                            designTv.setText(contactList.getProfile().getDesig());
                        }
                        if (contactList.getProfile().getEmail().isEmpty()) {
                            emailTv.setVisibility(View.GONE);
                        } else {
                            emailTv.setText(contactList.getProfile().getEmail());
                        }

                        // Example: empty website with an address keeps the container, hides the
                        // website text and shows the address; both empty hides the whole
                        // container.
                        if (contactList.getProfile().getWebsite().isEmpty() && contactList.getProfile().getAddress().isEmpty()) {
                            theme_web_5.setVisibility(View.GONE);
                        } else {
                            if (contactList.getProfile().getWebsite().isEmpty()) {
                                webTv.setVisibility(View.GONE);
                            } else {
                                webTv.setText(contactList.getProfile().getWebsite());
                            }

                            if (contactList.getProfile().getAddress().isEmpty()) {
                                locationTv.setVisibility(View.GONE);
                            } else {
                                locationTv.setText(contactList.getProfile().getAddress());
                            }
                        }
                        frameLayout.addView(themeView5);
                        break;

                    case "theme6":

                        // Theme 6 uses different ids (locLay, r3, r2) for its location, website
                        // and email rows, but otherwise goes through setTextOfThemeCard.
                        themeView6 = LayoutInflater.from(context).inflate(R.layout.theme6, null, false);

                        frameLayout.removeAllViews();
                        nameTv = themeView6.findViewById(R.id.name);
                        proffTv = themeView6.findViewById(R.id.profession);
                        designTv = themeView6.findViewById(R.id.desig);
                        mobileTv = themeView6.findViewById(R.id.mobile_text);
                        emailTv = themeView6.findViewById(R.id.mail);
                        compTv = themeView6.findViewById(R.id.company_name);
                        webTv = themeView6.findViewById(R.id.site);
                        faxTv = themeView6.findViewById(R.id.theme_fax);
                        locationTv = themeView6.findViewById(R.id.location);
                        CheckIcon = themeView6.findViewById(R.id.check);
                        logo = themeView6.findViewById(R.id.logo);

                        CheckIcon.setVisibility(View.GONE);
                        location_layout = themeView6.findViewById(R.id.locLay);
                        wesite_layout = themeView6.findViewById(R.id.r3);
                        email_layout = themeView6.findViewById(R.id.r2);


                        // Same Picasso handling as the other themes, with a theme-6-specific
                        // default.
                        if (contactList.getProfile().getUserLogo() != null) {

                            Picasso.with(context)
                                    .load(Constant.imageBaseurl + contactList.getProfile().getUserLogo())
                                    .into(logo, new Callback() {

                                        @Override
                                        public void onSuccess() {

                                            Bitmap imageBitmap = ((BitmapDrawable) logo.getDrawable()).getBitmap();
                                            RoundedBitmapDrawable imageDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), imageBitmap);

                                            imageDrawable.setCircular(true);
                                            imageDrawable.setCornerRadius(Math.max(imageBitmap.getWidth(), imageBitmap.getHeight()) / 2.0f);

                                            logo.setImageDrawable(imageDrawable);
                                            logo.setScaleType(ImageView.ScaleType.FIT_XY);
                                        }

                                        @Override
                                        public void onError() {
                                            logo.setImageResource(R.drawable.ic_apple);
                                        }
                                    });
                        } else {
                            logo.setImageResource(R.drawable.th8log);
                        }

                        // The last argument is the extra mobile, which setTextOfThemeCard prefers
                        // over the main number when it is non-empty, regardless of country.
                        setTextOfThemeCard(contactList.getProfile().getFirstName(), contactList.getProfile().getLastName(), contactList.getProfile().getMobile(), contactList.getProfile().getProfession(),
                                contactList.getProfile().getEmail(), contactList.getProfile().getWebsite(), contactList.getProfile().getCompany(), contactList.getProfile().getFax(), contactList.getProfile().getAddress(),
                                contactList.getProfile().getDesig(), contactList.getProfile().getUserLogo(), contactList.getProfile().getExtra_mob());

                        frameLayout.addView(themeView6);


                        break;
                }

                // Reads the theme again on tap and renders the stored view for it. By then the
                // popup has been laid out, so the view has a non-zero size for viewToBitmap.
                whatsIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same theme string as when the popup was built, so the matching
                        // themeViewN field holds this popup's card.
                        String option = contactList.getProfile().getTheme();

                        switch (option) {

                            case "theme1":
                                shareBitmap = viewToBitmap(themeView1);
                                ShareOnWhatsApp(Constant.whatsAppPackage, shareBitmap);
                                break;
                            case "theme2":
                                shareBitmap = viewToBitmap(themeView2);
                                ShareOnWhatsApp(Constant.whatsAppPackage, shareBitmap);
                                break;
                            case "theme3":
                                shareBitmap = viewToBitmap(themeView3);
                                ShareOnWhatsApp(Constant.whatsAppPackage, shareBitmap);
                                break;
                            case "theme4":
                                shareBitmap = viewToBitmap(themeView4);
                                ShareOnWhatsApp(Constant.whatsAppPackage, shareBitmap);
                                break;
                            case "theme5":
                                shareBitmap = viewToBitmap(themeView5);
                                ShareOnWhatsApp(Constant.whatsAppPackage, shareBitmap);
                                break;
                            case "theme6":
                                shareBitmap = viewToBitmap(themeView6);
                                ShareOnWhatsApp(Constant.whatsAppPackage, shareBitmap);
                                break;

                        }
                    }
                });

                // Dim the window behind the popup
                View container;
                // Finds the popup window's root view so its window flags can be changed: it climbs
                // one extra parent level when the popup has a background, and another on API 23
                // and above.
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


                // The root's params are WindowManager.LayoutParams because it is the popup
                // window's top view. wm is non-null here, since requireNonNull(display) would
                // already have thrown otherwise.
                WindowManager.LayoutParams p = (WindowManager.LayoutParams) container.getLayoutParams();
                // FLAG_DIM_BEHIND with a 0.7 dim amount darkens everything behind the popup;
                // updateViewLayout applies the change to the window that is already showing.
                p.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                p.dimAmount = 0.7f;
                wm.updateViewLayout(container, p);


                // The save button is visible only in search mode.
                saveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The popup is dismissed right away, without waiting for the network
                        // response.
                        addToContactAPI(contactList.getProfile().getUserId());
                        pw.dismiss();


                    }
                });


            }
        });
    }


    /**
     * Adds the given user to the logged-in user's contacts. The progress bar is shown before the
     * call and hidden in both callbacks. A null body shows a retry toast, a true result navigates
     * back to the listing, and a false result shows a toast.
     */
    private void addToContactAPI(int userId) {
        // The current user's id comes from prefManager, which onBindViewHolder must already have
        // created.
        final Call<Contact> addToContactCall = APIAccess.getPostService().getAddToContact(prefManager.getUserId(), userId);
        ((BottomNaivigation) context).visibleProgressBar();
        addToContactCall.enqueue(new retrofit2.Callback<Contact>() {
            @Override
            public void onResponse(@NonNull Call<Contact> call, @NonNull final Response<Contact> response) {

                // A null body covers both non-success HTTP codes and an empty response.
                if (response.body() == null) {
                    Toast.makeText(context, resources.getString(R.string.try_again), Toast.LENGTH_SHORT).show();
                } else if (response.body().getResult()) {
                    ((BottomNaivigation) context).goToListing();

                } else {
                    Toast.makeText(context, "User has no profile", Toast.LENGTH_SHORT).show();
                }
                ((BottomNaivigation) context).inVisibleProgressBar();
            }

            @Override
            public void onFailure(@NonNull Call<Contact> call, Throwable t) {
                ((BottomNaivigation) context).inVisibleProgressBar();
            }
        });
    }


    @Override
    public int getItemCount() {
        // Counts the displayed rows, not the full list.
        return filterList.size();
    }


    @Override
    public Filter getFilter() {
        // A new Filter is built on each call. performFiltering runs on a worker thread and
        // publishResults on the UI thread, which is why filterList is replaced only in
        // publishResults.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                List<ContactList> result;
                // An empty query returns list itself, restoring every row and making filterList
                // and list one object again.
                if (charString.isEmpty()) {
                    result = list;
                    Log.d("jbhgfg", "list empty");

                } else {
                    List<ContactList> filteredList = new ArrayList<>();
                    for (ContactList c : list) {
                        // Case-insensitive substring match on first name, last name or profession;
                        // for example, the query "eng" keeps a contact whose profession is
                        // "Engineer".
                        if (c.getProfile().getFirstName().toLowerCase().contains(charString.toLowerCase()) ||
                                c.getProfile().getLastName().toLowerCase().contains(charString.toLowerCase()) ||
                                c.getProfile().getProfession().toLowerCase().contains(charString.toLowerCase())) {

                            filteredList.add(c);

                        }


                    }
                    result = filteredList;

                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The cast is unchecked; values always holds a List<ContactList> from
                // performFiltering.
                filterList = (List<ContactList>) filterResults.values;
                // The whole set is refreshed because the filtered rows can differ at any index.
                notifyDataSetChanged();
                Log.d("jbhgfg", "publish result");
            }
        };
    }

    /**
     * Looks up the row's views once. The constructor also sets the adapter's resources from the
     * saved language and localizes the call, mail and location labels.
     */
    public class ListingViewHolder extends RecyclerView.ViewHolder {

        TextView initials, name, company_name, loaction;
        ImageView deleteCard;
        View viewcontact, view4, view3;

        TextView callTV, mailTV;
        LinearLayout call_layout, mail_lyout, location_layout;
        LinearLayout itemLayout;

        ImageView call, find_location, mail;
        TextView lcationTV;

        /**
         * Runs for each holder the RecyclerView creates, so resources is reassigned each time a
         * new row view is made.
         */
        public ListingViewHolder(@NonNull View itemView) {
            super(itemView);
            initials = itemView.findViewById(R.id.initial);
            name = itemView.findViewById(R.id.custName);
            company_name = itemView.findViewById(R.id.custComp);
            loaction = itemView.findViewById(R.id.custLocation);
            deleteCard = itemView.findViewById(R.id.delete_card_Image);
            itemLayout = itemView.findViewById(R.id.itemLayout);
            call = itemView.findViewById(R.id.callcardimage);
            find_location = itemView.findViewById(R.id.locationimage);
            mail = itemView.findViewById(R.id.mailcardimage);
            viewcontact = itemView.findViewById(R.id.contactView);
            view4 = itemView.findViewById(R.id.view4);
            view3 = itemView.findViewById(R.id.view3);
            call_layout = itemView.findViewById(R.id.call_layout);
            mail_lyout = itemView.findViewById(R.id.mail_layout);
            location_layout = itemView.findViewById(R.id.location_layout);
            callTV = itemView.findViewById(R.id.callTextView);
            mailTV = itemView.findViewById(R.id.mailTextView);
            // locationTv here is the adapter's field, not a holder field, and it is reassigned
            // when a theme popup opens.
            locationTv = itemView.findViewById(R.id.locationTV);


            PrefManager prefManager = new PrefManager(context);
            // LocaleHelper.setLocale returns a context for the saved language, whose resources
            // supply the localized strings.
            resources = LocaleHelper.setLocale(context, prefManager.getLanguageCode()).getResources();
            callTV.setText(resources.getString(R.string.call));
            mailTV.setText(resources.getString(R.string.mail));
            locationTv.setText(resources.getString(R.string.location));

        }
    }

    /**
     * Rows that setTextOfThemeCard hides when email, website or address is empty; theme 1, 2 and 6
     * popups set them, and theme 4 sets only email and website.
     */
    private RelativeLayout wesite_layout, email_layout, location_layout;
    /**
     * One inflated card per theme, kept so the share handler can render the card currently shown.
     */
    private View themeView1, themeView2, themeView3, themeView4, themeView5, themeView6;

    /**
     * Fills the theme fields assigned by the popup. Each string except ext must be non-null, since
     * isEmpty is called on it. Empty company or designation hides its text view, while empty
     * email, website or address hides its whole layout row.
     */
    private void setTextOfThemeCard(String firstName, String lastName, String mobile, String profession, String emai, String web, String comp, String fax, String loc, String des, String img, String ext) {
        nameTv.setText(firstName + " " + lastName);
        proffTv.setText(profession);

        // A null or empty extra mobile falls back to the main number; otherwise the extra number
        // is shown.
        if (ext == null || ext.isEmpty()) {
            mobileTv.setText(mobile);
        } else {
            mobileTv.setText(ext);
        }
        // Nothing here makes a hidden view visible again; each popup inflates a fresh theme view,
        // so views start in their layout's default state.
        if (comp.isEmpty()) {
            compTv.setVisibility(View.GONE);
        } else {
            compTv.setText(comp);
        }
        if (emai.isEmpty()) {
            email_layout.setVisibility(View.GONE);
        } else {
            emailTv.setText(emai);
        }
        if (web.isEmpty()) {
            wesite_layout.setVisibility(View.GONE);
        } else {
            webTv.setText(web);
        }
        if (des.isEmpty()) {
            designTv.setVisibility(View.GONE);

        } else {
            designTv.setText(des);
        }
        if (loc.isEmpty()) {
            location_layout.setVisibility(View.GONE);

        } else {
            locationTv.setText(loc);
        }

    }


    /**
     * Deletes a contact on the server. A null body is routed to onFailure with an IOException
     * carrying the HTTP code, so the same failure toast appears.
     */
    private void deleteAPI(int contactId, final int position) {
        // The current user's id is read from prefManager, which binding must already have created.
        APIAccess.getPostService().deleteContact(contactId, prefManager.getUserId()).enqueue(new retrofit2.Callback<Contact>() {
            @Override
            public void onResponse(@NonNull Call<Contact> call, @NonNull Response<Contact> response) {
                if (response.body() == null) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                Contact contact = response.body();
                // On success the row is removed locally and the server's remaining contact list is
                // cached; a false result shows a retry toast and changes nothing.
                if (contact.getResult()) {
                    // Removes the item at position from filterList, then that same object from
                    // list. When both fields hold one list, the second remove finds it already
                    // gone unless it occurred twice.
                    list.remove(filterList.remove(position));
                    notifyDataSetChanged();
                    Gson gson = new Gson();
                    // The server's remaining contact list, stored as JSON; an empty list stores
                    // null instead.
                    contactlist = contact.getContactList();
                    String myJson = gson.toJson(contactlist);
                    if (contactlist.size() > 0) {
                        prefManager.setArrayListing(myJson);
                    } else {
                        prefManager.setArrayListing(null);
                    }
                } else {
                    Toast.makeText(context, resources.getString(R.string.try_again), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<Contact> call, Throwable t) {
                Toast.makeText(context, resources.getString(R.string.varify_failed), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Draws the view at its current size into a new ARGB_8888 bitmap; a 1000×600 view uses 4 bytes
     * per pixel, about 2.4 MB. A view with zero width or height makes createBitmap throw.
     */
    public Bitmap viewToBitmap(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;

    }


    /**
     * Builds the VcardHub path inside the public DCIM folder without creating the directory.
     */
    private File getDisc() {
        File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        return new File(file, "VcardHub");
    }


    /**
     * Saves the card image to the device's MediaStore, then sends it to the given package through
     * a chooser. Any exception on the way, including a missing package or a failed insert, is
     * logged and shows the no-app toast.
     */
    public void ShareOnWhatsApp(String packageName, Bitmap bitmap) {
        PackageManager pm = context.getPackageManager();
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // The JPEG bytes are written at quality 100 into an in-memory stream.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
            // insertImage stores the bitmap under the title "Title" and returns a content URI
            // string, or null if storing fails. The image is stored before the package check, so
            // it remains saved even when the share fails.
            String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "Title", null);
            Uri imageUri = Uri.parse(path);
            // getPackageInfo throws NameNotFoundException when the package is not installed, which
            // lands in the catch block.
            pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            //Check if package exists or not. If not then code above this line will throw a NameNotFoundException


            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            // setPackage limits the chooser to activities of that one package.
            shareIntent.setPackage(packageName);
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);

            context.startActivity(Intent.createChooser(shareIntent, "Share with"));

        } catch (Exception e) {
            // The exception is logged with its text only, not its stack trace.
            Log.e("Error on sharing", e + " ");
            Toast.makeText(context, resources.getString(R.string.no_app), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Uri.fromParts escapes the number for the tel scheme, and ACTION_DIAL opens the dialer with
     * it filled in without placing the call.
     */
    private void onCallAction(String num) {
        Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", num, null));
        context.startActivity(callIntent);

    }

    /**
     * Shows a bottom sheet to confirm the delete. Delete calls deleteAPI and then dismisses;
     * cancel only dismisses.
     */
    public void deleteCardDialog(final int id, final int position) {
        View dialog = LayoutInflater.from(context).inflate(R.layout.delete_card, null);
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
        bottomSheetDialog.setContentView(dialog);
        // Shown before its labels and listeners are set; these are applied on the same UI pass, so
        // the user sees the final text.
        bottomSheetDialog.show();
        LinearLayout remove = dialog.findViewById(R.id.deletelayout);

        // Refreshes resources from the saved language before labelling the sheet; prefManager must
        // already exist from binding.
        resources = LocaleHelper.setLocale(context, prefManager.getLanguageCode()).getResources();
        deleteTV = dialog.findViewById(R.id.deleteTV);
        cancelTV = dialog.findViewById(R.id.cancel_tv);

        deleteTV.setText(resources.getString(R.string.delete));
        cancelTV.setText(resources.getString(R.string.cancel));

        // The sheet is dismissed right away, and the outcome of the delete shows later through the
        // list update or a toast.
        remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteAPI(id, position);
                bottomSheetDialog.dismiss();
            }
        });

        // click listener for cancel button in bottom sheet dialog
        LinearLayout cancelll = dialog.findViewById(R.id.cancel_layout);
        cancelll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
            }
        });

    }

    /**
     * Decodes a Base64 string into a bitmap. Malformed Base64 throws and is caught, returning
     * null; valid Base64 that is not an image makes decodeByteArray return null.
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
     * Stores the search callback in the listener field.
     */
    public void setListener(ListenerOnSerach listenerOnSerach) {
        this.listener = listenerOnSerach;

    }

    /**
     * Single-method callback interface accepted by setListener.
     */
    public interface ListenerOnSerach {
        void onContactSearch();
    }

    /**
     * Holder that wraps an item view without looking up or binding any child views.
     */
    public class LoadingVIewHolder extends RecyclerView.ViewHolder {
        public LoadingVIewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }


}
