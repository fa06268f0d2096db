/*
 * Gson wrapper for the lang_list array; getLangList returns null when the key is absent.
 */
package com.obvaren.vcard.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Language {

    @SerializedName("lang_list")
    @Expose
    private List<LangList> langList;

    public List<LangList> getLangList() {
        return langList;
    }
}
