/*
 * Adapts the fetched language list the same way MyAdapterCountry adapts countries, sharing
 * MyViewHolderCountry through its language constructor and wrapping each entry in a
 * SelectableItemLangauge. The preselected row is the one whose name equals the language name saved
 * in PrefManager, which is read in the constructor and again on each bind. Clicks go from the
 * holder to onItemSelected here, which keeps a single selection and then notifies the activity.
 * The constructor requires a CountryActivity context for its scroll request.
 */
package com.obvaren.vcard.CountryAndLangauge;

import android.content.Context;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obvaren.vcard.Model.LangList;
import com.obvaren.vcard.R;
import com.obvaren.vcard.Util.PrefManager;

import java.util.ArrayList;
import java.util.List;

public class MyAdapterLangauge extends RecyclerView.Adapter<MyViewHolderCountry> implements MyViewHolderCountry.OnItemSelectedListenerLanguage {
    MyViewHolderCountry.OnItemSelectedListenerLanguage listener;

    private boolean isMultiSelectionEnabled = false;
    /**
     * One wrapper per language in server order; their flags drive each row's checked look.
     */
    private List<SelectableItemLangauge> lagaugeLists;
    private int lastPosition = -1;
    private Context context;

    private String selectedLangCode;

    private PrefManager prefManager;


    public MyAdapterLangauge(MyViewHolderCountry.OnItemSelectedListenerLanguage listener, List<LangList> langList, boolean isMultiSelectionEnabled, Context context, RecyclerView recyclerView) {


        this.listener = listener;
        this.isMultiSelectionEnabled = isMultiSelectionEnabled;
        this.context = context;
        // Created before the loop, which reads the saved language name.
        prefManager = new PrefManager(context);

        lagaugeLists = new ArrayList<>();


        for (LangList langauge : langList) {
            // Compared by display name, not by ISO code, and case-sensitively, so a saved name
            // that differs only in case marks nothing.
            if (prefManager.getLangSelected().equals(langauge.getName())) {
                lagaugeLists.add(new SelectableItemLangauge(langauge, true));
                Log.d("adaddasadaadadad", prefManager.getLangSelected());

                ((CountryActivity) context).langScrollToSelectedPosition(langauge.getId());
            } else {
                lagaugeLists.add(new SelectableItemLangauge(langauge, false));
                Log.d("adaddasadaadadad", prefManager.getLangSelected() + "nooooooooooo");
            }
        }
    }

    @NonNull
    @Override
    public MyViewHolderCountry onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.singlelist, viewGroup, false
        );
        // The argument's type selects the holder's language constructor, so clicks reach this
        // adapter's onItemSelected.
        return new MyViewHolderCountry(view, this);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolderCountry holder, int i) {
        SelectableItemLangauge currentItem = lagaugeLists.get(i);


        String itemTitle = currentItem.getName();
        setAnimation(holder.countryText, i);

        holder.countryText.setText(itemTitle);


        // As in the country adapter, the theme attribute picks the multiple-choice or
        // single-choice indicator.
        if (isMultiSelectionEnabled) {

            TypedValue value = new TypedValue();
            holder.countryText.getContext().getTheme()
                    .resolveAttribute(android.R.attr.listChoiceIndicatorMultiple, value, true);
            @DrawableRes int checkMarkDrawableResId = value.resourceId;

            holder.countryText.setCheckMarkDrawable(checkMarkDrawableResId);

        } else {
            TypedValue value = new TypedValue();
            holder.countryText.getContext().getTheme()
                    .resolveAttribute(android.R.attr.listChoiceIndicatorSingle, value, true);
            @DrawableRes int checkMarkDrawableResId = value.resourceId;
            // In single mode the saved name also checks the view directly; setCheckedLangauge
            // below then sets the checked state and background again from the item's flag.
            if (prefManager.getLangSelected().equals(itemTitle)) {
                holder.countryText.setChecked(true);
            }

        }
        holder.mItemlagauge = currentItem;
        // Runs last for every row, so a recycled holder does not keep the previous row's look.
        holder.setCheckedLangauge(holder.mItemlagauge.isSelected());
    }

    /**
     * Returns the flagged wrappers; with one selection enforced, this is at most one entry after a
     * click.
     */
    public List<LangList> getSelectedItems() {
        List<LangList> selectedItems = new ArrayList<>();
        for (SelectableItemLangauge item : lagaugeLists) {
            if (item.isSelected()) {

                selectedItems.add(item);
            }
        }
        return selectedItems;
    }

    @Override
    public int getItemViewType(int position) {

        if (isMultiSelectionEnabled) {
            return MyViewHolderCountry.MULTI_SELECTION;
        } else {
            return MyViewHolderCountry.SINGLE_SELECTION;
        }
    }

    @Override
    public int getItemCount() {
        return lagaugeLists.size();
    }

    @Override
    public void onItemSelected(SelectableItemLangauge item) {
        if (!isMultiSelectionEnabled) {

            // The holder set the clicked item's flag before calling here; this loop clears the
            // rest, so picking the third language unchecks a previously saved first one.
            for (SelectableItemLangauge selectableItem : lagaugeLists) {
                if (!selectableItem.equals(item) && selectableItem.isSelected()) {
                    selectableItem.setSelected(false);
                } else if (selectableItem.equals(item) && item.isSelected()) {
                    selectableItem.setSelected(true);
                }
            }
            // Rebinds all rows so the cleared ones redraw.
            notifyDataSetChanged();

        }
        // The activity then saves the pick and, in runtime mode, leaves for EditDetail.
        listener.onItemSelected(item);
    }

    /**
     * Same slide-in rule as the country adapter: only positions past lastPosition animate.
     */
    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }
}
