package com.obvaren.vcard.CountryAndLangauge;

import com.obvaren.vcard.Model.CountryList;

/**
 * A country row of the list: a copy of the country with its selection state.
 */
public class SelectableItemCountry extends CountryList {

    private boolean isSelected;

    /**
     * Fields are copied one by one. A field added to CountryList stays unset here unless it is
     * copied too.
     */
    public SelectableItemCountry(CountryList item, boolean isSelected) {
        setId(item.getId());
        setCountryName(item.getCountryName());
        setCountryCode(item.getCountryCode());
        this.isSelected = isSelected;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
