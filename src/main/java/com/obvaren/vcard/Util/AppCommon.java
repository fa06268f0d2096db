/*
 * Static helpers the screens share for connectivity, progress display, input checks, timestamps,
 * permission requests and Volley requests. Only the Volley queue is kept between calls; it is
 * created on first use from the application context. The loading overlay keeps its state in the
 * activity's view tree instead, found again by a tag. Everything else works only on its arguments.
 */
package com.obvaren.vcard.Util;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.obvaren.vcard.Activities.EditDetail;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AppCommon {

    private static final String LOADING_TAG = "app_common_loading";
    private static RequestQueue requestQueue;

    public static boolean haveNetworkConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without a connectivity service the device is treated as offline.
        if (cm == null) {
            return false;
        }
        // A null NetworkInfo means there is no default network, so the result is false.
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    // Shows a loading view over the activity; the next call for the same activity hides it again.
    public static void loading_anim(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The tag is the only state: a view found under it means an earlier call showed the
        // overlay, so this call removes it. Calls must come in pairs, as in FeedbackAct: one
        // before sending and one in each callback; an extra call shows the overlay again.
        View loading = content.findViewWithTag(LOADING_TAG);
        if (loading != null) {
            content.removeView(loading);
            return;
        }
        FrameLayout overlay = new FrameLayout(activity);
        overlay.setTag(LOADING_TAG);
        // The alpha byte 0x66 is 102 of 255, about 40 percent opaque black.
        overlay.setBackgroundColor(0x66000000);
        // Takes the touches meant for the views below while loading.
        overlay.setClickable(true);
        overlay.addView(new ProgressBar(activity), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Added last to the content frame, so it draws above the layout and, with MATCH_PARENT,
        // covers all of it.
        content.addView(overlay, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    // Callers show and dismiss the returned dialog themselves.
    public static Dialog progersDialog(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(context));
        // Back cannot dismiss it, so the caller must call dismiss on every path.
        dialog.setCancelable(false);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }

    public static boolean isValidEmail(String email) {
        // A null or empty string fails before the pattern is tried; the pattern checks only the
        // form of the address.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    // HomeFragment parses this with the same pattern.
    public static String getCurrentDate() {
        // Two-digit month and day, four-digit year and 24-hour time, in the device's default
        // locale and time zone.
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        return format.format(Calendar.getInstance().getTime());
    }

    // Asks for the permission when it is missing; EditDetail.onRequestPermissionsResult then opens
    // the picker on a grant.
    public static boolean checkPermissionREAD_EXTERNAL_STORAGE(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // The request is asynchronous, so false tells the caller to wait for the result callback
        // instead of reading storage now.
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                EditDetail.MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
        return false;
    }

    public static void addToRequest(Request<?> request, Context context) {
        // The application context keeps the queue from holding the first activity that used it;
        // the check has no lock, so it relies on calls from one thread.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        requestQueue.add(request);
    }
}
