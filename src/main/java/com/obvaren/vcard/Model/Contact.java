/*
 * Gson model of a paged contact answer: a success flag, the contacts of this page, and the current
 * and last page numbers, which together tell a caller whether more pages remain. Keys missing from
 * the JSON leave Java defaults of false, null and 0.
 */
package com.obvaren.vcard.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Contact {

    @SerializedName("result")
    @Expose
    private boolean result;
    @SerializedName("contact_list")
    @Expose
    private List<ContactList> contactList;
    @SerializedName("current_page")
    @Expose
    private int current_page;
    @SerializedName("last_page")
    @Expose
    private int last_page;

    public boolean getResult() {
        return result;
    }

    public List<ContactList> getContactList() {
        return contactList;
    }

    public int getCurrent_page() {
        return current_page;
    }

    public int getLast_page() {
        return last_page;
    }
}
