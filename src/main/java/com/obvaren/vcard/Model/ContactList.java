/*
 * Gson model of one contact entry: its id and the nested profile holding the card details; absent
 * keys leave 0 or null.
 */
package com.obvaren.vcard.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ContactList {

    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("profile")
    @Expose
    private Profile profile;

    public int getId() {
        return id;
    }

    public Profile getProfile() {
        return profile;
    }
}
