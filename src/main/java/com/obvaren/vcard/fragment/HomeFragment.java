/*
 * Hosts the home screen: a search box and search icon above two tabs, a contact listing and a
 * receive page, in a ViewPager. onAttach inflates the rating popup view once. onCreateView wires
 * the search icon to the activity's search switch, shows first-run intros, builds the tabs and
 * then checks whether to schedule the rating popup. That check compares the entry time stored in
 * PrefManager with the current time, and the popup's buttons either mark the app as rated or reset
 * that time.
 */
package com.obvaren.vcard.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.obvaren.vcard.Activities.BottomNaivigation;
import com.obvaren.vcard.R;
import com.obvaren.vcard.Util.AppCommon;
import com.obvaren.vcard.Util.Constant;
import com.obvaren.vcard.Util.LocaleHelper;
import com.obvaren.vcard.Util.PrefManager;
import com.obvaren.vcard.adapter.ViewPagerAdapter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

public class HomeFragment extends Fragment {
    private View view;
    private Resources resources;
    private ViewPagerAdapter adapter;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private TextView mTextMessage;
    private SearchView searchView;
    private CoordinatorLayout coordinatorLayout;
    private Activity activity;
    private PrefManager prefManager;
    private MaterialTapTargetPrompt builder;
    private ImageView searchImageView;
    BottomNaivigation naivigation;
    private String bundleString;
    private PopupWindow changeSortPopUp;
    private View viewCardPopup;
    private WindowManager wm;
    private PopupWindow pw;
    private Button rateNowButton, rateLater;
    /**
     * Shared by showRatingPup and onDestroyView so that pending popup posts can be removed
     * together.
     */
    private final Handler handler = new Handler();

    @Override
    public void onAttach(@NonNull Context context) {
        // The context is cast to Activity, and the search click later casts the same activity to
        // BottomNaivigation, so this fragment must be attached to that activity.
        activity = (Activity) context;
        wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        // Inflated with no parent once per attach; ratingPopup reuses this same view and rebinds
        // its button listeners each time it is shown.
        viewCardPopup = LayoutInflater.from(activity).inflate(R.layout.rating_layout, null, false);
        super.onAttach(context);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home, container, false);
        searchView = view.findViewById(R.id.searchView);
        prefManager = new PrefManager(activity);
        searchView.setQueryHint("Search your card");
        // Expanding and de-iconifying show the search field open, and clearFocus then removes the
        // focus that expanding gives it.
        searchView.onActionViewExpanded();
        searchView.setIconified(false);
        searchView.clearFocus();
        coordinatorLayout = view.findViewById(R.id.container);
        searchImageView = view.findViewById(R.id.search_imageView);
        // Strings shown by this fragment come from resources for the language code saved in
        // PrefManager, not from the fragment's own getResources.
        resources = LocaleHelper.setLocale(getActivity(), prefManager.getLanguageCode()).getResources();
        naivigation = new BottomNaivigation();
        searchImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null cached listing (ListingFragment stores it after a successful load) shows
                // a snackbar instead of opening search.
                if (prefManager.getArrayListing() == null) {
                    Snackbar snackbar = Snackbar.make(getActivity().findViewById(android.R.id.content), resources.getString(R.string.no_contacts), Snackbar.LENGTH_LONG);
                    snackbar.show();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("fromHome", Constant.SEARCH_IN_LIST);
                    ((BottomNaivigation) (activity)).switchToFragmentSearch(bundle);
                }
            }
        });
        mTextMessage = view.findViewById(R.id.message);
        // The search intro needs both flags, and clearing the search flag right afterwards keeps
        // it to one showing.
        if (prefManager.isFirstUser() && prefManager.isFirstSearchIntro()) {
            intro();
            prefManager.setFirstSearchIntro(false);
        }
        if (getArguments() != null) {
            // A gotoFrag value of "next" opens the receive tab further down.
            bundleString = getArguments().getString("gotoFrag");
        }

        viewPager = view.findViewById(R.id.viewpager);
        setupViewPager(viewPager, bundleString);

        tabLayout = view.findViewById(R.id.tabs);
        // This runs before the adapter exists; the tabs take their titles from the adapter once
        // setAdapter runs below, because setupWithViewPager follows adapter changes.
        tabLayout.setupWithViewPager(viewPager);
        adapter = new ViewPagerAdapter(getChildFragmentManager());
        // Tab order matters: position 0 is the listing and 1 is the receive page, and
        // goToReceiveFrag and gotoListFrag step between them.
        adapter.addFragment(new ListingFragment(), resources.getString(R.string.contact));
        adapter.addFragment(new RecieveFrag(), resources.getString(R.string.receive));

        viewPager.setAdapter(adapter);

        if (bundleString != null && bundleString.equals("next")) {
            goToReceiveFrag();
        }
        viewPageListner();
        // Runs on every view creation, so returning to this fragment re-checks the rating time.
        showRatingPup();
        return view;
    }

    /**
     * Schedules ratingPopup when more than two whole days have passed since the stored entry time
     * and the user has not rated the app.
     */
    public void showRatingPup() {
        SimpleDateFormat myFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        // Formatting now and parsing it back truncates the current time to whole seconds, matching
        // the stored time's pattern.
        String inputString1 = myFormat.format(Calendar.getInstance().getTime());
        try {
            Date date1 = myFormat.parse(prefManager.getEntryTime());
            Date date2 = myFormat.parse(inputString1);
            long diff = date2.getTime() - date1.getTime();
            // diffMinutes is only the minutes part within the hour and feeds the log lines, while
            // diffDays counts whole elapsed days; for example, a gap of 3 days 1 hour 5 minutes
            // gives diffDays 3 and diffMinutes 5.
            long diffMinutes = diff / (60 * 1000) % 60;
            long diffDays = diff / (24 * 60 * 60 * 1000);
            // Strictly greater than 2, so a gap of 2 days 23 hours gives diffDays 2 and schedules
            // nothing.
            if (diffDays > 2) {
                if (!prefManager.isUserRated()) {
                    // Delayed by 2 seconds so the popup is shown after the fragment's view is on
                    // screen; onDestroyView cancels it when the view goes first.
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            ratingPopup();
                            Log.d("sasasa", "asasa");
                        }
                    }, 2000);
                }
            }
            System.out.print(diffDays + " days, ");
            System.out.print(diffMinutes + " minutes, ");
            Log.d("aadsdasasd", String.valueOf(diffMinutes));
            Log.d("aadsdasasd", String.valueOf(diffDays));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Passing null removes every callback and message on this handler, not only the rating
        // post.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    private void setupViewPager(ViewPager viewPager, String bundleString) {

    }

    public void viewPageListner() {
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (adapter.getItem(position) instanceof RecieveFrag && prefManager.isFirstUser() && prefManager.isFirstScanIntro()) {
                    ((RecieveFrag) adapter.getItem(position)).intro();
                    prefManager.setFirstScanIntro(false);
                }
            }
        });
    }

    public void gotoListFrag() {
        // Moves one tab left, from the receive page (1) back to the listing (0); ViewPager clamps
        // a request for -1 to 0.
        int nextTab = viewPager.getCurrentItem() - 1;
        viewPager.setCurrentItem(nextTab);
    }

    private void goToReceiveFrag() {
        // Called during onCreateView right after setAdapter, when the current item is 0, so this
        // lands on the receive tab at 1.
        int nextTab = viewPager.getCurrentItem() + 1;
        viewPager.setCurrentItem(nextTab);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each child fragment receives every result, so each one must check the request code
        // itself.
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void intro() {
        // The prompt targets the search icon, is clipped to the pager's bounds and is shown for
        // 3000 ms.
        builder = new MaterialTapTargetPrompt.Builder(activity)
                .setTarget(searchImageView)
                .setClipToView(viewPager)
                .setSecondaryTextSize(R.dimen.secondary_size)
                .setPrimaryText(resources.getString(R.string.seach_card))
                .setSecondaryTextColour(getResources().getColor(R.color.main_blue))
                .setPrimaryTextSize(R.dimen.secondary_size_edit)
                .setPrimaryTextColour(getResources().getColor(R.color.main_blue))
                .setBackgroundColour(getResources().getColor(R.color.newcol))
                .setTextGravity(Gravity.TOP)
                .setFocalPadding(R.dimen.secondary_size)
                .setAutoDismiss(true)
                .setAnimationInterpolator(new FastOutLinearInInterpolator())
                .setSecondaryText(resources.getString(R.string.tap_thiis_icon))
                .showFor(3000);


    }

    public void ratingPopup() {
        // Without the WindowManager taken in onAttach, nothing is shown.
        if (wm != null) {
            Display display = wm.getDefaultDisplay(); // getting the screen size of device
            Point size = new Point();
            Objects.requireNonNull(display).getSize(size);
            // Screen width in pixels; the popup is made 20 pixels narrower, so 1080 becomes 1060.
            int width = size.x;
            rateNowButton = viewCardPopup.findViewById(R.id.ratenow);
            rateLater = viewCardPopup.findViewById(R.id.rateLater);
            rateNowButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Uri uri = Uri.parse("market://details?id=" + getContext().getPackageName());
                    Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        startActivity(myAppLinkToMarket);
                    } catch (Exception e) {
                        Toast.makeText(getContext(), "Verification Failed", Toast.LENGTH_LONG).show();
                    }
                    // Marked as rated even when the store intent fails, so showRatingPup stops
                    // scheduling the popup after this button.
                    prefManager.setUserRatedApp(true);
                    pw.dismiss();
                }
            });
            rateLater.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Restarts the clock, so the popup can reappear only after more than two days
                    // from now.
                    prefManager.setEntryTime(AppCommon.getCurrentDate());
                    pw.dismiss();
                }
            });
            pw = new PopupWindow(viewCardPopup, ViewGroup.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
            pw.setOutsideTouchable(true);
            pw.setTouchable(true);
            pw.setWidth(width - 20);
            // Anchored on the fragment's root view, before the view field is reassigned below.
            pw.showAtLocation(view, Gravity.CENTER, 0, 0);
            // From here on the view field holds the popup's views rather than the fragment layout.
            view = pw.getContentView();
            // the window holding the popup, used to dim what lies behind it
            if (pw.getBackground() == null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    view = (View) pw.getContentView().getParent();
                } else {
                    view = pw.getContentView();
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    view = (View) pw.getContentView().getParent().getParent();
                } else {
                    view = (View) pw.getContentView().getParent();
                }
            }
            // The chosen view is the popup window's root, whose layout params are
            // WindowManager.LayoutParams; adding FLAG_DIM_BEHIND with dimAmount 0.7 darkens the
            // screen behind the popup.
            WindowManager.LayoutParams p = (WindowManager.LayoutParams) view.getLayoutParams();
            p.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            p.dimAmount = 0.7f;
            wm.updateViewLayout(view, p);
        }
    }


}
