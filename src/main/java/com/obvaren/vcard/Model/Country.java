/*
 * Gson wrapper for the country_list array; getCountryList returns null when the key is absent from
 * the JSON.
 */
package com.obvaren.vcard.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Country {

    @SerializedName("country_list")
    @Expose
    private List<CountryList> countryList;

    public List<CountryList> getCountryList() {
        return countryList;
    }
}
