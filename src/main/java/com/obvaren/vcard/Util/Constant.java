/*
 * Shared constants: the server base URL, the placeholder labels that PrefManager returns when a
 * profile field was never saved, the theme names and a few other string keys.
 */
package com.obvaren.vcard.Util;

public class Constant {
    /**
     * Uses the vcard.server system property when it is set and the built-in address otherwise; the
     * appended slash makes the value usable as a Retrofit base URL.
     */
    public static final String imageBaseurl = System.getProperty("vcard.server", "https://203.0.113.10") + "/";
    public static final String FIRST = "First";
    public static final String LAST = "Last";
    public static final String DESIGNATION = "Designation";
    /**
     * PHONE and MOBILE share the label Mobile, so getPhone and getMobile show the same
     * placeholder.
     */
    public static final String PHONE = "Mobile";
    public static final String MOBILE = "Mobile";
    public static final String EMAIL = "Email";
    public static final String COMP_NAME = "Company";
    public static final String WEBSITE = "Website";
    public static final String LOCATION = "Location";
    public static final String whatsAppPackage = "com.whatsapp";
    public static final String PROFESSION = "Profession";
    public static final String SEARCH_IN_LIST = "fromhome";
    public static final String THEME_ONE = "theme1";
    public static final String THEME_TWO = "theme2";
    public static final String THEME_THREE = "theme3";
    public static final String THEME_FOUR = "theme4";
    public static final String THEME_FIVE = "theme5";
    public static final String THEME_SIX = "theme6";
    public static final String FOREIGN_EMAIL = "foreign_email";
}
