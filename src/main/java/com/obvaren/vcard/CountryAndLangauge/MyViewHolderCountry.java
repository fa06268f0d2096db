/*
 * Holds one CheckedTextView row shared by both list adapters, with one constructor per listener
 * type so the same layout serves countries and languages. Each adapter's bind stores its wrapper
 * in mItem or mItemlagauge. A click sets that wrapper's flag and the row's look, then hands the
 * wrapper to the listener given at construction.
 */
package com.obvaren.vcard.CountryAndLangauge;

import android.graphics.Color;
import android.view.View;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obvaren.vcard.R;

public class MyViewHolderCountry extends RecyclerView.ViewHolder {

    CheckedTextView countryText;
    /**
     * Only the listener matching the constructor used is set; the other stays null, and so does
     * the item field that adapter never binds.
     */
    OnItemSelectedListenerCountry itemSelectedListener_country;
    OnItemSelectedListenerLanguage itemSelectedListener_lanaguage;
    SelectableItemCountry mItem;
    SelectableItemLangauge mItemlagauge;

    //Single selection
    public static final int SINGLE_SELECTION = 1;
    //Multi Selection
    public static final int MULTI_SELECTION = 2;


    public MyViewHolderCountry(@NonNull View itemView, OnItemSelectedListenerCountry listener) {
        super(itemView);
        this.itemSelectedListener_country = listener;
        countryText = itemView.findViewById(R.id.countryText);
        countryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In multi mode a second click unchecks the row; in single mode a click always
                // checks it, so a row cannot be cleared by clicking it again.
                if (mItem.isSelected() && getItemViewType() == MULTI_SELECTION) {
                    setCheckedCountry(false);
                } else {
                    setCheckedCountry(true);
                }
                // Called after the flag is set, so the adapter sees the new state; mItem comes
                // from onBindViewHolder, which runs before the row is shown.
                itemSelectedListener_country.onItemSelected(mItem);
            }
        });
    }


    public MyViewHolderCountry(@NonNull View itemView, OnItemSelectedListenerLanguage listener) {
        super(itemView);
        this.itemSelectedListener_lanaguage = listener;
        countryText = itemView.findViewById(R.id.countryText);
        countryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle rule as for countries, applied to the language wrapper.
                if (mItemlagauge.isSelected() && getItemViewType() == MULTI_SELECTION) {
                    setCheckedLangauge(false);
                } else {
                    setCheckedLangauge(true);
                }
                itemSelectedListener_lanaguage.onItemSelected(mItemlagauge);
            }
        });
    }


    /**
     * Keeps the view and the wrapper in step: light gray and checked, or no background and
     * unchecked.
     */
    public void setCheckedCountry(boolean isChecked) {
        if (isChecked) {
            countryText.setBackgroundColor(Color.LTGRAY);
        } else {
            countryText.setBackground(null);
        }
        mItem.setSelected(isChecked);
        countryText.setChecked(isChecked);
    }

    public void setCheckedLangauge(boolean isChecked) {
        if (isChecked) {
            countryText.setBackgroundColor(Color.LTGRAY);
        } else {
            countryText.setBackground(null);
        }
        mItemlagauge.setSelected(isChecked);
        countryText.setChecked(isChecked);
    }


    /**
     * Implemented by both CountryActivity and MyAdapterCountry, so a click passes through the
     * adapter on its way to the activity.
     */
    public interface OnItemSelectedListenerCountry {
        void onItemSelected(SelectableItemCountry item);
    }

    public interface OnItemSelectedListenerLanguage {
        void onItemSelected(SelectableItemLangauge item);
    }

}
