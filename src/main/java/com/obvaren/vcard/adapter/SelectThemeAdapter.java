/*
 * Shows the user's card in six themed preview layouts inside a RecyclerView and lets the user pick
 * one. getItemViewType turns each ItemPojo type into a view type from 1 to 6. onCreateViewHolder
 * inflates the matching layout and holder, and onBindViewHolder passes the holder to the matching
 * initLayout method. That method fills the text from PrefManager, picks a logo (a Picasso URL
 * load, decoded Base64 data or a bundled drawable), shows the check mark when the stored theme
 * matches, and sets a click that stores the theme and calls back into EditDetail after 300 ms. The
 * binders and their click runnables share one prefManager field, and the constructor also starts a
 * background HandlerThread.
 */
package com.obvaren.vcard.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.RecyclerView;

import com.obvaren.vcard.Activities.EditDetail;
import com.obvaren.vcard.R;
import com.obvaren.vcard.Util.ItemPojo;
import com.obvaren.vcard.Util.Constant;
import com.obvaren.vcard.Util.LocaleHelper;
import com.obvaren.vcard.Util.PrefManager;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.Objects;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

/**
 * Each ItemPojo type maps to one view type, one layout resource and one holder class; these three
 * mappings must stay in step, because binding casts the holder by view type.
 */
public class SelectThemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Click runnables and intro cast this to EditDetail, so the adapter has to be created with
     * that activity; it also supplies resources and the inflater.
     */
    private Context context;
    /**
     * Items only choose a layout through their ItemType; every card field comes from PrefManager,
     * not from the item.
     */
    private ArrayList<ItemPojo> layoutList;
    /**
     * Holds only the row inflated most recently; each holder keeps its own view reference.
     */
    private View view;
    private Intent intent1;
    private EditDetail editDetail_Obj;

    /**
     * Holds the prompt built by the latest intro call.
     */
    private MaterialTapTargetPrompt builder;
    private String selectedThemeName;
    /**
     * Shared by every binder and by the click runnables, which read it when they run;
     * initLayoutOne assigns it before reading, while initLayoutTwo to initLayoutSix read it at
     * once, so it has to be assigned before those bind.
     */
    private PrefManager prefManager;

    /**
     * The ids 1 to 6 follow ItemType TYPE_ONE to TYPE_SIX in order; getItemViewType returns -1 for
     * any other type.
     */
    private final static int LIST_TYPE_ONE = 1;
    private final static int LIST_TYPE_TWO = 2;
    private final static int LIST_TYPE_THREE = 3;
    private final static int LIST_TYPE_FOUR = 4;
    private final static int LIST_TYPE_FIVE = 5;
    private final static int LIST_TYPE_SIX = 6;

    /**
     * Highest position setAnimation has already animated; starting at -1 makes position 0 count as
     * new.
     */
    private int lastPosition = -1;

    /**
     * Started and given its Handler in the constructor; tasks posted to it run on its own looper,
     * off the main thread.
     */
    private TaskHandlerThreadOFAdatper mtaskHandleAdatper;

    public SelectThemeAdapter(Context context, ArrayList<ItemPojo> layoutList, Intent intent1, EditDetail editDetail_Obj) {
        this.context = context;
        this.layoutList = layoutList;
        this.intent1 = intent1;
        this.editDetail_Obj = editDetail_Obj;
        // The thread name is passed to HandlerThread as is.
        mtaskHandleAdatper = new TaskHandlerThreadOFAdatper("aaad");
        // start() has to come before prepareHandler, because that builds the Handler from
        // getLooper(), which returns null for a thread that has not started.
        mtaskHandleAdatper.start();
        mtaskHandleAdatper.prepareHandler();
    }

    /**
     * Its looper runs posted tasks one at a time in the order they were posted, on this thread.
     */
    public static class TaskHandlerThreadOFAdatper extends HandlerThread {

        /**
         * Null until prepareHandler runs, so postTask works only after that call.
         */
        private Handler mTaskHandler;

        public TaskHandlerThreadOFAdatper(String name) {
            super(name);
        }


        /**
         * Queues the task on this thread's looper; calling it before prepareHandler dereferences a
         * null handler.
         */
        public void postTask(Runnable task) {
            mTaskHandler.post(task);

        }

        public void prepareHandler() {
            // On a started thread, getLooper waits until the looper is ready, so the handler is
            // always bound to this thread's queue.
            mTaskHandler = new Handler(getLooper());

        }

    }


    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView asks for no rows.
        return layoutList == null ? 0 : layoutList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // For example, an item of TYPE_FOUR gives 4; a type outside the six returns -1, and
        // onCreateViewHolder throws on it.
        ItemPojo listPojo = layoutList.get(position);
        if (listPojo.getType() == ItemPojo.ItemType.TYPE_ONE) {
            return LIST_TYPE_ONE;
        } else if (listPojo.getType() == ItemPojo.ItemType.TYPE_TWO) {
            return LIST_TYPE_TWO;
        } else if (listPojo.getType() == ItemPojo.ItemType.TYPE_THREE) {
            return LIST_TYPE_THREE;
        } else if (listPojo.getType() == ItemPojo.ItemType.TYPE_FOUR) {
            return LIST_TYPE_FOUR;
        } else if (listPojo.getType() == ItemPojo.ItemType.TYPE_FIVE) {
            return LIST_TYPE_FIVE;
        }
        else if (listPojo.getType() == ItemPojo.ItemType.TYPE_SIX) {
            return LIST_TYPE_SIX;
        }
        return -1;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Each branch pairs one layout with one holder class; onBindViewHolder casts to the same
        // class for that view type, so changing one side means changing the other.
        if (viewType == LIST_TYPE_ONE) {
            view = LayoutInflater.from(context).inflate(R.layout.theme1, parent, false);
            return new ViewHolderOne(view);
        } else if (viewType == LIST_TYPE_TWO) {
            view = LayoutInflater.from(context).inflate(R.layout.theme2, parent, false);
            return new ViewHolderTwo(view);
        } else if (viewType == LIST_TYPE_THREE) {
            view = LayoutInflater.from(context).inflate(R.layout.theme3, parent, false);
            return new ViewHolderThree(view);
        } else if (viewType == LIST_TYPE_FOUR) {
            view = LayoutInflater.from(context).inflate(R.layout.theme4, parent, false);
            return new ViewHolderFour(view);
        } else if (viewType == LIST_TYPE_FIVE) {
            view = LayoutInflater.from(context).inflate(R.layout.theme5, parent, false);
            return new ViewHolderFive(view);
        } else if (viewType == LIST_TYPE_SIX) {
            view = LayoutInflater.from(context).inflate(R.layout.theme6, parent, false);
            return new ViewHolderSix(view);
        } else {
            // Reached only for view types outside 1 to 6, such as the -1 from getItemViewType, so
            // no holder is returned that the binder could not cast.
            throw new RuntimeException("The type has to be ONE or TWO");
        }


    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Switches on the holder's own view type, set when it was created, so each cast matches
        // the class built for that type; the switch has no default because no holder of another
        // type is ever created.
        switch (holder.getItemViewType()) {
            case LIST_TYPE_ONE:
                initLayoutOne((ViewHolderOne) holder, position);
                break;
            case LIST_TYPE_TWO:
                initLayoutTwo((ViewHolderTwo) holder, position);
                break;
            case LIST_TYPE_THREE:
                initLayoutThree((ViewHolderThree) holder, position);
                break;
            case LIST_TYPE_FOUR:
                initLayoutFour((ViewHolderFour) holder, position);
                break;
            case LIST_TYPE_FIVE:
                initLayoutFive((ViewHolderFive) holder, position);
                break;
            case LIST_TYPE_SIX:
                initLayoutSix((ViewHolderSix) holder, position);
                break;



        }
    }


    /**
     * Binds the first theme preview; it alone keys the mobile number on the stored country and
     * shows the first-run prompt, and it assigns the shared prefManager before reading from it.
     */
    private void initLayoutOne(final ViewHolderOne holder, int position) {
        // Holders are reused, and an earlier click may have left the check visible, so it is
        // hidden first and shown again below only when the stored theme is "theme1".
        holder.check_icon.setVisibility(View.GONE);
        // A new PrefManager for each bind; the binders for the other layouts read this same field.
        prefManager = new PrefManager(context);
        // First and last name joined by one space; an empty last name leaves a trailing space.
        holder.nameTv.setText(prefManager.getfName().concat(" ").concat(prefManager.getlName()));
        holder.compTv.setText(prefManager.getCompName());
        holder.emailTv.setText(prefManager.getEmail());
        holder.designTv.setText(prefManager.getDesignation());
        holder.locationTv.setText(prefManager.getLocation());
        holder.proffTv.setText(prefManager.getProff());
        holder.webTv.setText(prefManager.getWebsite());
        // For "India", the stored mobile is used unless it is empty or equals the literal
        // "Mobile", in which case getUserMobile is shown; for any other country getMobile is shown
        // as is, even when empty.
        if(prefManager.getCountrySelectd().equals("India")){
        if(!prefManager.getMobile().equals("Mobile")&&!prefManager.getMobile().isEmpty()){
            holder.mobileTv.setText(prefManager.getMobile());
        }else{
            holder.mobileTv.setText(prefManager.getUserMobile());
        }}
        else{
            holder.mobileTv.setText(prefManager.getMobile());
        }
        Log.d("testisuser",prefManager.isFirstUser()+":     "+prefManager.isFirstEditIntro());
        // The prompt shows only when both flags are true, and clearing the edit-intro flag right
        // away stops later binds from showing it again; it points at this row's check icon.
        if (prefManager.isFirstUser()&&prefManager.isFirstEditIntro()){
            intro(holder.check_icon);
            prefManager.setFirstEditIntro(false);
        }

//        for changing the logo to current logo from the app
        if(prefManager.getLogo()!=null&&!Objects.equals(prefManager.getLogo(),"empty")){
            Log.d("ananananana","is not null");
            // Compares only the last character; for example "logo.png" and "logo.jpg" both end in
            // 'g' and go to Picasso, while a string ending in another character goes to the Base64
            // branch.
            if (prefManager.getLogo().substring(prefManager.getLogo().length()-1).equals("g")){
                Log.d("ananananana","substring");
                // The result goes into a Target instead of an ImageView, so the callbacks below
                // decide what the view shows; keep makes the view hold that Target.
                Picasso.with(context)
                        .load(Constant.imageBaseurl+prefManager.getLogo())
                        .error(R.drawable.ic_company)
                        .into(keep(holder.logo, new com.squareup.picasso.Target() {
                            @Override
                            public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                                // The radius is half the larger side; for a 300 by 200 bitmap that
                                // is 150.0.
                                RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
                                roundedBitmapDrawable.setCircular(true);
                                roundedBitmapDrawable.setCornerRadius(Math.max(bitmap.getWidth(), bitmap.getHeight()) / 2.0f);
                                holder.logo.setImageDrawable(roundedBitmapDrawable);
                                // FIT_XY stretches the drawable to the view's width and height,
                                // with no aspect-ratio crop.
                                holder.logo.setScaleType(ImageView.ScaleType.FIT_XY);
                            }

                            @Override
                            public void onBitmapFailed(Drawable errorDrawable) {
                                // The errorDrawable built from .error() is ignored here; the
                                // bundled logo is decoded and rounded instead.
                                Bitmap icon = BitmapFactory.decodeResource(context.getResources(),
                                        R.drawable.complogoo);
                                holder.logo.setImageDrawable(roundIMage(icon));
                            }

                            // Nothing is drawn while loading, so a reused row keeps its previous
                            // logo until the load ends.
                            @Override
                            public void onPrepareLoad(Drawable placeHolderDrawable) {
                            }
                        }));
            }else{
                // StringToBitMap returns null when the string is not valid Base64 or not image
                // data; the result goes to roundIMage either way.
                holder.logo.setImageDrawable(roundIMage(StringToBitMap(prefManager.getLogo())));
                Log.d("ananananana","string to bitmap");
                Log.d("ananananana",prefManager.getLogo());
            }
        }else{
            Log.d("ananananana","null");
            // Used when no logo is stored; it is decoded and rounded like the loaded logos.
            Bitmap icon = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.complogoo);
            holder.logo.setImageDrawable(roundIMage(icon));
        }

        // The theme names "theme1" to "theme6" pair with layouts one to six; only an exact match
        // shows the check.
        if(prefManager.getTheme().equals("theme1")){
            holder.check_icon.setVisibility(View.VISIBLE);
        }

        // A click saves this theme and hands control back to EditDetail.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The check shows at once, before the delayed save, so the tap has visible
                // feedback.
                holder.check_icon.setVisibility(View.VISIBLE);
                // new Handler() binds to the looper of the calling thread; onClick runs on the
                // main thread, so the runnable does too.
                Handler handler = new Handler();
                // The 300 ms delay keeps the check on screen briefly before the theme is saved and
                // EditDetail is told.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Writes through the shared prefManager field as it stands when the
                        // runnable runs, then casts context to EditDetail to report the change.
                        prefManager.setTheme("theme1");
                        ((EditDetail) context).backDataChangeMethod();
                    }
                }, 300);

            }
        });

    }

    /**
     * Binds the second theme preview with the same text and logo rules as the first, without the
     * country check or the prompt; it needs prefManager to be assigned already.
     */
    private void initLayoutTwo(final ViewHolderTwo holder, int position) {
        // Hidden first because reused holders may still show it from an earlier bind or click.
        holder.check_icon.setVisibility(View.GONE);

        holder.nameTv.setText(prefManager.getfName().concat(" ").concat(prefManager.getlName()));
        holder.compTv.setText(prefManager.getCompName());
        holder.emailTv.setText(prefManager.getEmail());
        holder.designTv.setText(prefManager.getDesignation());
        holder.locationTv.setText(prefManager.getLocation());
        holder.proffTv.setText(prefManager.getProff());
        holder.webTv.setText(prefManager.getWebsite());
        // Shows the stored mobile unless it is empty or the literal "Mobile"; for an empty value,
        // getUserMobile is shown instead.
        if(!prefManager.getMobile().equals("Mobile")&&!prefManager.getMobile().isEmpty()){
            holder.mobileTv.setText(prefManager.getMobile());
        }else{

            holder.mobileTv.setText(prefManager.getUserMobile());
        }

//        for changing the logo to current logo from the app
        if(prefManager.getLogo()!=null&&!Objects.equals(prefManager.getLogo(),"empty")){
            Log.d("ananananana","is not null");
            if (prefManager.getLogo().substring(prefManager.getLogo().length()-1).equals("g")){
                Log.d("ananananana","substring");
                Picasso.with(context)
                        .load(Constant.imageBaseurl+prefManager.getLogo())
                        .error(R.drawable.ic_company)
                        .into(keep(holder.logo, new com.squareup.picasso.Target() {
                            @Override
                            public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                                // Circular drawable; the radius is half the larger side of the
                                // loaded bitmap.
                                RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
                                roundedBitmapDrawable.setCircular(true);
                                roundedBitmapDrawable.setCornerRadius(Math.max(bitmap.getWidth(), bitmap.getHeight()) / 2.0f);
                                holder.logo.setImageDrawable(roundedBitmapDrawable);
                                holder.logo.setScaleType(ImageView.ScaleType.FIT_XY);
                            }

                            @Override
                            public void onBitmapFailed(Drawable errorDrawable) {
                                // A failed load falls back to the bundled complogoo image, not to
                                // the drawable passed in.
                                Bitmap icon = BitmapFactory.decodeResource(context.getResources(),
                                        R.drawable.complogoo);
                                holder.logo.setImageDrawable(roundIMage(icon));
                            }

                            @Override
                            public void onPrepareLoad(Drawable placeHolderDrawable) {
                            }
                        }));
            }else{
                holder.logo.setImageDrawable(roundIMage(StringToBitMap(prefManager.getLogo())));
                Log.d("ananananana","string to bitmap");
                Log.d("ananananana",prefManager.getLogo());
            }
        }else{
            Log.d("ananananana","null");
            Bitmap icon = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.complogoo);
            holder.logo.setImageDrawable(roundIMage(icon));
        }

        // Shown only when the stored theme is exactly "theme2".
        if(prefManager.getTheme().equals("theme2")){
            holder.check_icon.setVisibility(View.VISIBLE);
        }


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.check_icon.setVisibility(View.VISIBLE);
                // Bound to the main looper, because this runs inside onClick.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Saves "theme2" 300 ms after the tap, then notifies EditDetail through
                        // the cast context.
                        prefManager.setTheme("theme2");
                        ((EditDetail) context).backDataChangeMethod();
                    }
                }, 300);
            }
        });
    }

    /**
     * Binds the third theme preview; its bundled fallback is cardlog, used both when no logo is
     * stored and when the Picasso load fails.
     */
    private void initLayoutThree(final ViewHolderThree holder, int position) {
        holder.check_icon.setVisibility(View.GONE);

        holder.nameTv.setText(prefManager.getfName().concat(" ").concat(prefManager.getlName()));
        holder.compTv.setText(prefManager.getCompName());
        holder.emailTv.setText(prefManager.getEmail());
        holder.designTv.setText(prefManager.getDesignation());
        holder.locationTv.setText(prefManager.getLocation());
        holder.proffTv.setText(prefManager.getProff());
        holder.webTv.setText(prefManager.getWebsite());
        // The same mobile rule as the second layout; an empty or "Mobile" value shows
        // getUserMobile.
        if(!prefManager.getMobile().equals("Mobile")&&!prefManager.getMobile().isEmpty()){
            holder.mobileTv.setText(prefManager.getMobile());
        }else{
            Log.d("nmckdnc","hai");
            holder.mobileTv.setText(prefManager.getUserMobile());
        }

//        for changing the logo to current logo from the app
        if(prefManager.getLogo()!=null&&!Objects.equals(prefManager.getLogo(),"empty")){
            if (prefManager.getLogo().substring(prefManager.getLogo().length()-1).equals("g")){

                Picasso.with(context)
                        .load(Constant.imageBaseurl+prefManager.getLogo())
                        .error(R.drawable.ic_company)
                        .into(keep(holder.logo, new com.squareup.picasso.Target() {
                            @Override
                            public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                                RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
                                roundedBitmapDrawable.setCircular(true);
                                roundedBitmapDrawable.setCornerRadius(Math.max(bitmap.getWidth(), bitmap.getHeight()) / 2.0f);
                                holder.logo.setImageDrawable(roundedBitmapDrawable);
                                holder.logo.setScaleType(ImageView.ScaleType.FIT_XY);
                            }

                            @Override
                            public void onBitmapFailed(Drawable errorDrawable) {
                                // Failure uses cardlog and ignores the drawable passed in.
                                Bitmap icon = BitmapFactory.decodeResource(context.getResources(),
                                        R.drawable.cardlog);
                                holder.logo.setImageDrawable(roundIMage(icon));
                            }

                            @Override
                            public void onPrepareLoad(Drawable placeHolderDrawable) {
                            }
                        }));
            }else{
                holder.logo.setImageDrawable(roundIMage(StringToBitMap(prefManager.getLogo())));

            }
        }else{

            Bitmap icon = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.cardlog);
            holder.logo.setImageDrawable(roundIMage(icon));
        }


        // Shown only when the stored theme is exactly "theme3".
        if(prefManager.getTheme().equals("theme3")){
            holder.check_icon.setVisibility(View.VISIBLE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.check_icon.setVisibility(View.VISIBLE);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Saves "theme3" after the 300 ms delay, then calls back into EditDetail.
                        prefManager.setTheme("theme3");
                        ((EditDetail) context).backDataChangeMethod();
                    }
                }, 300);

            }
        });
    }


    /**
     * Binds the fourth theme preview with the same rules as the third, including the cardlog
     * fallback.
     */
    private void initLayoutFour(final ViewHolderFour holder, int position) {
        holder.check_icon.setVisibility(View.GONE);

        holder.nameTv.setText(prefManager.getfName().concat(" ").concat(prefManager.getlName()));
        holder.compTv.setText(prefManager.getCompName());
        holder.emailTv.setText(prefManager.getEmail());
        holder.designTv.setText(prefManager.getDesignation());
        holder.locationTv.setText(prefManager.getLocation());
        holder.proffTv.setText(prefManager.getProff());
        holder.webTv.setText(prefManager.getWebsite());
        // The stored mobile wins unless it is empty or "Mobile".
        if(!prefManager.getMobile().equals("Mobile")&&!prefManager.getMobile().isEmpty()){
            holder.mobileTv.setText(prefManager.getMobile());
        }else{

            holder.mobileTv.setText(prefManager.getUserMobile());
        }

        //        for changing the logo to current logo from the app
        if(prefManager.getLogo()!=null&&!Objects.equals(prefManager.getLogo(),"empty")){
            // A string ending in 'g' is loaded from Constant.imageBaseurl; any other non-"empty"
            // value is decoded as Base64.
            if (prefManager.getLogo().substring(prefManager.getLogo().length()-1).equals("g")){

                Picasso.with(context)
                        .load(Constant.imageBaseurl+prefManager.getLogo())
                        .error(R.drawable.ic_company)
                        .into(keep(holder.logo, new com.squareup.picasso.Target() {
                            @Override
                            public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                                RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
                                roundedBitmapDrawable.setCircular(true);
                                roundedBitmapDrawable.setCornerRadius(Math.max(bitmap.getWidth(), bitmap.getHeight()) / 2.0f);
                                holder.logo.setImageDrawable(roundedBitmapDrawable);
                                holder.logo.setScaleType(ImageView.ScaleType.FIT_XY);
                            }

                            @Override
                            public void onBitmapFailed(Drawable errorDrawable) {
                                Bitmap icon = BitmapFactory.decodeResource(context.getResources(),
                                        R.drawable.cardlog);
                                holder.logo.setImageDrawable(roundIMage(icon));
                            }

                            @Override
                            public void onPrepareLoad(Drawable placeHolderDrawable) {
                            }
                        }));
            }else{
                holder.logo.setImageDrawable(roundIMage(StringToBitMap(prefManager.getLogo())));

            }
        }else{

            Bitmap icon = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.cardlog);
            holder.logo.setImageDrawable(roundIMage(icon));
        }

        // Shown only when the stored theme is exactly "theme4".
        if(prefManager.getTheme().equals("theme4")){
            holder.check_icon.setVisibility(View.VISIBLE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.check_icon.setVisibility(View.VISIBLE);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Saves "theme4" 300 ms after the tap, then notifies EditDetail.
                        prefManager.setTheme("theme4");
                        ((EditDetail) context).backDataChangeMethod();
                    }
                }, 300);
            }
        });
    }

    /**
     * Binds the fifth theme preview with complogoo as its bundled fallback, as in the first two
     * layouts.
     */
    private void initLayoutFive(final ViewHolderFive holder, int position) {
        holder.check_icon.setVisibility(View.GONE);

        holder.nameTv.setText(prefManager.getfName().concat(" ").concat(prefManager.getlName()));
        holder.compTv.setText(prefManager.getCompName());
        holder.emailTv.setText(prefManager.getEmail());
        holder.designTv.setText(prefManager.getDesignation());
        holder.locationTv.setText(prefManager.getLocation());
        holder.proffTv.setText(prefManager.getProff());
        holder.webTv.setText(prefManager.getWebsite());
        // An empty or "Mobile" stored value falls back to getUserMobile.
        if(!prefManager.getMobile().equals("Mobile")&&!prefManager.getMobile().isEmpty()){
            holder.mobileTv.setText(prefManager.getMobile());
        }else{

            holder.mobileTv.setText(prefManager.getUserMobile());
        }

//        for changing the logo to current logo from the app
        if(prefManager.getLogo()!=null&&!Objects.equals(prefManager.getLogo(),"empty")){
            Log.d("ananananana","is not null");
            if (prefManager.getLogo().substring(prefManager.getLogo().length()-1).equals("g")){
                Log.d("ananananana","substring");
                Picasso.with(context)
                        .load(Constant.imageBaseurl+prefManager.getLogo())
                        .error(R.drawable.ic_company)
                        .into(keep(holder.logo, new com.squareup.picasso.Target() {
                            @Override
                            public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                                RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
                                roundedBitmapDrawable.setCircular(true);
                                roundedBitmapDrawable.setCornerRadius(Math.max(bitmap.getWidth(), bitmap.getHeight()) / 2.0f);
                                holder.logo.setImageDrawable(roundedBitmapDrawable);
                                holder.logo.setScaleType(ImageView.ScaleType.FIT_XY);
                            }

                            @Override
                            public void onBitmapFailed(Drawable errorDrawable) {
                                Bitmap icon = BitmapFactory.decodeResource(context.getResources(),
                                        R.drawable.complogoo);
                                holder.logo.setImageDrawable(roundIMage(icon));
                            }

                            @Override
                            public void onPrepareLoad(Drawable placeHolderDrawable) {
                            }
                        }));
            }else{
                holder.logo.setImageDrawable(roundIMage(StringToBitMap(prefManager.getLogo())));
                Log.d("ananananana","string to bitmap");
                Log.d("ananananana",prefManager.getLogo());
            }
        }else{
            Log.d("ananananana","null");
            Bitmap icon = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.complogoo);
            holder.logo.setImageDrawable(roundIMage(icon));
        }

        holder.webTv.setText(prefManager.getWebsite());

        // Shown only when the stored theme is exactly "theme5".
        if(prefManager.getTheme().equals("theme5")){
            holder.check_icon.setVisibility(View.VISIBLE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.check_icon.setVisibility(View.VISIBLE);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Saves "theme5" after the delay, then calls EditDetail.
                        prefManager.setTheme("theme5");
                        ((EditDetail) context).backDataChangeMethod();
                    }
                }, 300);

            }
        });
    }

    /**
     * Binds the sixth theme preview with th8log as its bundled fallback; it reads the shared
     * prefManager first and assigns a new one only after the check step.
     */
    private void initLayoutSix(final ViewHolderSix holder, int position) {
        holder.check_icon.setVisibility(View.GONE);

        holder.nameTv.setText(prefManager.getfName().concat(" ").concat(prefManager.getlName()));
        holder.compTv.setText(prefManager.getCompName());
        holder.emailTv.setText(prefManager.getEmail());
        holder.designTv.setText(prefManager.getDesignation());
        holder.locationTv.setText(prefManager.getLocation());
        holder.proffTv.setText(prefManager.getProff());
        holder.webTv.setText(prefManager.getWebsite());
        // The stored mobile wins unless it is empty or "Mobile".
        if(!prefManager.getMobile().equals("Mobile")&&!prefManager.getMobile().isEmpty()){
            holder.mobileTv.setText(prefManager.getMobile());
        }else{

            holder.mobileTv.setText(prefManager.getUserMobile());
        }

        // A stored logo ending in 'g' loads through Picasso, another stored value is decoded as
        // Base64, and null or "empty" uses th8log.
        if(prefManager.getLogo()!=null&&!Objects.equals(prefManager.getLogo(),"empty")){
            Log.d("ananananana","is not null");
            if (prefManager.getLogo().substring(prefManager.getLogo().length()-1).equals("g")){
                Log.d("ananananana","substring");
                Picasso.with(context)
                        .load(Constant.imageBaseurl+prefManager.getLogo())
                        .error(R.drawable.ic_company)
                        .into(keep(holder.logo, new com.squareup.picasso.Target() {
                            @Override
                            public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                                RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
                                roundedBitmapDrawable.setCircular(true);
                                roundedBitmapDrawable.setCornerRadius(Math.max(bitmap.getWidth(), bitmap.getHeight()) / 2.0f);
                                holder.logo.setImageDrawable(roundedBitmapDrawable);
                                holder.logo.setScaleType(ImageView.ScaleType.FIT_XY);
                            }

                            @Override
                            public void onBitmapFailed(Drawable errorDrawable) {
                                // Failure uses th8log and ignores the drawable passed in.
                                Bitmap icon = BitmapFactory.decodeResource(context.getResources(),
                                        R.drawable.th8log);
                                holder.logo.setImageDrawable(roundIMage(icon));
                            }

                            @Override
                            public void onPrepareLoad(Drawable placeHolderDrawable) {
                            }
                        }));
            }else{
                holder.logo.setImageDrawable(roundIMage(StringToBitMap(prefManager.getLogo())));
                Log.d("ananananana","string to bitmap");
                Log.d("ananananana",prefManager.getLogo());
            }
        }else{
            Log.d("ananananana","null");
            Bitmap icon = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.th8log);
            holder.logo.setImageDrawable(roundIMage(icon));
        }

        // Shown only when the stored theme is exactly "theme6".
        if(prefManager.getTheme().equals("theme6")){
            holder.check_icon.setVisibility(View.VISIBLE);
        }
        // Replaces the shared field; the click runnable below and any later binds read this new
        // instance, because they look up the field when they run.
        prefManager = new PrefManager(context);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.check_icon.setVisibility(View.VISIBLE);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Saves "theme6" through the field's current PrefManager, then notifies
                        // EditDetail.
                        prefManager.setTheme("theme6");
                        ((EditDetail) context).backDataChangeMethod();

                    }
                }, 300);
            }
        });

    }

    /**
     * Picasso holds a Target only weakly: the logo view keeps it until the load ends.
     */
    private Target keep(ImageView logo, Target target) {
        // A view holds one tag, so rebinding the holder replaces the earlier Target and drops the
        // view's reference to it.
        logo.setTag(target);
        return target;
    }

    /**
     * Turns a Base64 string into a Bitmap, and returns null on failure instead of throwing.
     */
    public Bitmap StringToBitMap(String encodedString) {
        try {
            // DEFAULT flags accept standard Base64, with or without line breaks.
            byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
            // decodeByteArray returns null when the bytes are not an image format it can read.
            Bitmap bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
            return bitmap;
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }


    /**
     * Shows a tap-target prompt on the given view, with text in the user's chosen language.
     */
    private void intro(View v) {

        // Reads the language code from a local PrefManager; the shared field is left untouched.
        PrefManager prefManager = new PrefManager(context);
        // The strings come from resources set to the stored language code, while the colours below
        // come from the context's own resources.
        Resources resources = LocaleHelper.setLocale(context, prefManager.getLanguageCode()).getResources();
        // The builder needs an activity, so context is cast to EditDetail; showFor(4000) shows the
        // prompt and dismisses it after 4000 ms.
        builder = new MaterialTapTargetPrompt.Builder((EditDetail) context)
                .setTarget(v)
                .setSecondaryTextSize(R.dimen.secondary_size_edit)
                .setFocalRadius(R.dimen.recycler_radius)
                .setSecondaryTextColour(context.getResources().getColor(R.color.main_blue))
                .setPrimaryTextColour(context.getResources().getColor(R.color.main_blue))
                .setBackgroundColour(context.getResources().getColor(R.color.newcol))
                .setTextGravity(Gravity.BOTTOM)
                .setPrimaryText(resources.getString(R.string.card_theme))
                .setSecondaryText(resources.getString(R.string.swipe_the_card))
                .showFor(4000);
    }

    /**
     * Wraps a bitmap in a circular drawable for the logo views; every fallback and Base64 logo
     * goes through here.
     */
    public RoundedBitmapDrawable roundIMage(Bitmap bitmap) {

        RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
        roundedBitmapDrawable.setCircular(true);
        // Left, top, right and bottom are all 10, so the rectangle has zero width and height.
        roundedBitmapDrawable.setBounds(10, 10, 10, 10);
        return roundedBitmapDrawable;

    }

    /* Slides the view in from the left the first time a later position is shown */
    private void setAnimation(View viewToAnimate, int position) {
        // Only positions above the highest already shown animate: with lastPosition at -1,
        // position 0 animates and sets it to 0; scrolling back to 0 later does not animate.
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so an item's id changes whenever its index changes.
        return position;
    }


    /**
     * Each holder looks up views by the same ids, so every theme layout must define logo, check
     * and each text id that the binders write to.
     */
    static class ViewHolderOne extends RecyclerView.ViewHolder {

        private TextView nameTv, proffTv, mobileTv, emailTv, compTv, webTv, faxTv, designTv, locationTv;
        ImageView logo, check_icon;

        public ViewHolderOne(View v) {

            super(v);
            // Used as the Picasso target's view, and its tag keeps the Target alive.
            logo = v.findViewById(R.id.logo);
            // The selection mark that the binder hides, shows and sets on click.
            check_icon = v.findViewById(R.id.check);
            nameTv = v.findViewById(R.id.name);
            proffTv = v.findViewById(R.id.profession);
            designTv = v.findViewById(R.id.desig);
            mobileTv = v.findViewById(R.id.mobile_text);
            emailTv = v.findViewById(R.id.mail);
            compTv = v.findViewById(R.id.company_name);
            webTv = v.findViewById(R.id.site);
            faxTv = v.findViewById(R.id.theme_fax);
            locationTv = v.findViewById(R.id.location);

        }

    }


    /**
     * Holder for the second theme layout, with the same view ids as the first.
     */
    static class ViewHolderTwo extends RecyclerView.ViewHolder {

        private TextView nameTv, proffTv, mobileTv, emailTv, compTv, webTv, faxTv, designTv, locationTv;
        ImageView logo, check_icon;

        public ViewHolderTwo(View v) {

            super(v);
            logo = v.findViewById(R.id.logo);
            check_icon = v.findViewById(R.id.check);
            check_icon = v.findViewById(R.id.check);
            nameTv = v.findViewById(R.id.name);
            proffTv = v.findViewById(R.id.profession);
            designTv = v.findViewById(R.id.desig);
            mobileTv = v.findViewById(R.id.mobile_text);
            emailTv = v.findViewById(R.id.mail);
            compTv = v.findViewById(R.id.company_name);
            webTv = v.findViewById(R.id.site);
            faxTv = v.findViewById(R.id.theme_fax);
            locationTv = v.findViewById(R.id.location);
        }

    }

    /**
     * Holder for the third theme layout; it also looks up a progress bar by id.
     */
    static class ViewHolderThree extends RecyclerView.ViewHolder {

        private TextView nameTv, proffTv, mobileTv, emailTv, compTv, webTv, faxTv, designTv, locationTv;
        ImageView logo, check_icon;
        private ProgressBar imageProgressbar;

        public ViewHolderThree(View v) {

            super(v);
            logo = v.findViewById(R.id.logo);
            check_icon = v.findViewById(R.id.check);
            check_icon = v.findViewById(R.id.check);
            nameTv = v.findViewById(R.id.name);
            proffTv = v.findViewById(R.id.profession);
            designTv = v.findViewById(R.id.desig);
            mobileTv = v.findViewById(R.id.mobile_text);
            emailTv = v.findViewById(R.id.mail);
            compTv = v.findViewById(R.id.company_name);
            webTv = v.findViewById(R.id.site);
            faxTv = v.findViewById(R.id.theme_fax);
            locationTv = v.findViewById(R.id.location);

            imageProgressbar = v.findViewById(R.id.imageProgressbar);


        }

    }

    /**
     * Holder for the fourth theme layout, with the same ids.
     */
    static class ViewHolderFour extends RecyclerView.ViewHolder {

        private TextView nameTv, proffTv, mobileTv, emailTv, compTv, webTv, faxTv, designTv, locationTv;
        ImageView logo, check_icon;

        public ViewHolderFour(View v) {

            super(v);
            logo = v.findViewById(R.id.logo);
            check_icon = v.findViewById(R.id.check);
            nameTv = v.findViewById(R.id.name);
            proffTv = v.findViewById(R.id.profession);
            designTv = v.findViewById(R.id.desig);
            mobileTv = v.findViewById(R.id.mobile_text);
            emailTv = v.findViewById(R.id.mail);
            compTv = v.findViewById(R.id.company_name);
            webTv = v.findViewById(R.id.site);
            faxTv = v.findViewById(R.id.theme_fax);
            locationTv = v.findViewById(R.id.location);
        }

    }

    /**
     * Holder for the fifth theme layout, with the same ids.
     */
    static class ViewHolderFive extends RecyclerView.ViewHolder {

        private TextView nameTv, proffTv, mobileTv, emailTv, compTv, webTv, faxTv, designTv, locationTv;
        ImageView logo, check_icon;


        public ViewHolderFive(@NonNull View v) {

            super(v);
            logo = v.findViewById(R.id.logo);
            check_icon = v.findViewById(R.id.check);
            nameTv = v.findViewById(R.id.name);
            proffTv = v.findViewById(R.id.profession);
            designTv = v.findViewById(R.id.desig);
            mobileTv = v.findViewById(R.id.mobile_text);
            emailTv = v.findViewById(R.id.mail);
            compTv = v.findViewById(R.id.company_name);
            webTv = v.findViewById(R.id.site);
            faxTv = v.findViewById(R.id.theme_fax);
            locationTv = v.findViewById(R.id.location);

        }

    }

    /**
     * Holder for the sixth theme layout, with the same ids.
     */
    static class ViewHolderSix extends RecyclerView.ViewHolder {

        private TextView nameTv, proffTv, mobileTv, emailTv, compTv, webTv, faxTv, designTv, locationTv;
        ImageView logo, check_icon;


        public ViewHolderSix(@NonNull View v) {

            super(v);
            // The lookup order does not matter; each id is found in this row's own view.
            check_icon=v.findViewById(R.id.check);
            logo = v.findViewById(R.id.logo);
            nameTv = v.findViewById(R.id.name);
            proffTv = v.findViewById(R.id.profession);
            designTv = v.findViewById(R.id.desig);
            mobileTv = v.findViewById(R.id.mobile_text);
            emailTv = v.findViewById(R.id.mail);
            compTv = v.findViewById(R.id.company_name);
            webTv = v.findViewById(R.id.site);
            faxTv = v.findViewById(R.id.theme_fax);
            locationTv = v.findViewById(R.id.location);

        }
    }

}
