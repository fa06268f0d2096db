/*
 * Adapts the fetched country list into single- or multi-select rows backed by
 * SelectableItemCountry wrappers, each carrying its row's selected flag. Rows are built by
 * MyViewHolderCountry, whose click handler sets the flag and then calls back here. This adapter
 * then enforces single selection across the list, rebinds, and passes the item on to the
 * activity's listener. It must be built with a CountryActivity as context, since the constructor
 * asks that activity to scroll to the preselected row.
 */
package com.obvaren.vcard.CountryAndLangauge;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obvaren.vcard.Model.Country;
import com.obvaren.vcard.Model.CountryList;
import com.obvaren.vcard.R;

import java.util.ArrayList;
import java.util.List;

public class MyAdapterCountry extends RecyclerView.Adapter<MyViewHolderCountry> implements MyViewHolderCountry.OnItemSelectedListenerCountry {

    /**
     * Wrappers in server order; their selected flags decide each row's checked look whenever it is
     * bound.
     */
    private List<SelectableItemCountry> countryLists;

    MyViewHolderCountry.OnItemSelectedListenerCountry listener;

    private boolean isMultiSelectionEnabled = false;
    /**
     * Highest position animated so far; it starts at -1 so that row 0 animates on its first bind.
     */
    private int lastPosition = -1;
    private Context mContext;
    private int selectedConID;
    private Country mCountry;

    public MyAdapterCountry(MyViewHolderCountry.OnItemSelectedListenerCountry listener,
                            List<CountryList> countryList,
                            boolean isMultiSelectionEnabled,
                            int selectedConID, Context mContext) {
        this.listener = listener;
        this.isMultiSelectionEnabled = isMultiSelectionEnabled;
        this.selectedConID = selectedConID;
        this.mContext = mContext;



        countryLists = new ArrayList<>();


        for (CountryList country : countryList) {

            // Matches on country id, so selectedConID 12 marks only the country whose id is 12; a
            // scroll is requested for each match.
            if (selectedConID == country.getId()) {
                countryLists.add(new SelectableItemCountry(country, true));
                ((CountryActivity) mContext).countryScrollToSelectedPosition(country.getId());
            } else {
                countryLists.add(new SelectableItemCountry(country, false));
            }
        }

    }

    @NonNull
    @Override
    public MyViewHolderCountry onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.singlelist, viewGroup, false
        );
        // Passes this adapter as the country listener, so clicks reach onItemSelected here before
        // they reach the activity.
        return new MyViewHolderCountry(view, this);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolderCountry holder, int i) {
        SelectableItemCountry currentItem = countryLists.get(i);
        String itemTitle = currentItem.getCountryName();
        setAnimation(holder.countryText, i);

        holder.countryText.setText(itemTitle);


        // The check mark drawable comes from the theme's list choice indicator: the
        // multiple-choice style in multi mode and the single-choice style otherwise.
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
            holder.countryText.setCheckMarkDrawable(checkMarkDrawableResId);

        }
        holder.mItem = currentItem;
        // Reapplies the checked look from the wrapper, because holders are recycled between rows.
        holder.setCheckedCountry(holder.mItem.isSelected());
    }

    @Override
    public int getItemCount() {
        return countryLists.size();
    }

    /**
     * Collects the wrappers whose flag is set; in single mode this holds at most one item after a
     * click.
     */
    public List<CountryList> getSelectedItems() {
        List<CountryList> selectedItems = new ArrayList<>();
        for (SelectableItemCountry item : countryLists) {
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
    public void onItemSelected(SelectableItemCountry item) {
        if (!isMultiSelectionEnabled) {

            // By the time this runs, the holder has already set the clicked item's flag; the loop
            // clears every other flag, so with A checked, clicking B leaves only B checked.
            for (SelectableItemCountry selectableItem : countryLists) {
                if (!selectableItem.equals(item) && selectableItem.isSelected()) {
                    selectableItem.setSelected(false);
                } else if (selectableItem.equals(item) && item.isSelected()) {
                    selectableItem.setSelected(true);
                }
            }
            // Rebinds every row so that cleared rows lose their gray background and their check.
            notifyDataSetChanged();
        }
        listener.onItemSelected(item);
    }

    /**
     * For example, after rows 0 to 7 have been bound, rebinding row 3 skips the slide, while
     * binding row 8 plays it and raises lastPosition to 8.
     */
    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(mContext, android.R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

}
