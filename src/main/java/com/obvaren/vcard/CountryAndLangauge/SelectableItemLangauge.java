package com.obvaren.vcard.CountryAndLangauge;

import com.obvaren.vcard.Model.LangList;

/**
 * A language row of the list: a copy of the language with its selection state.
 */
public class SelectableItemLangauge extends LangList {

    private boolean isSelected;

    /**
     * Copies the fields one by one. A field added to LangList must also be copied here.
     */
    public SelectableItemLangauge(LangList item, boolean isSelected) {
        setId(item.getId());
        setName(item.getName());
        setIsoCode(item.getIsoCode());
        this.isSelected = isSelected;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
