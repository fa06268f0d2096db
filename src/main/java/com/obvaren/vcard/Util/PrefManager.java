/*
 * Stores the signed-in user's session, profile fields, app settings and first-run flags in one
 * private SharedPreferences file. The preferences and editor are static, so every PrefManager
 * instance writes through the editor that the most recent constructor created. Each setter writes
 * its key and commits at once, and getters return a fixed fallback when a key is absent, often a
 * Constant label shown as a placeholder. Logout clears the session and profile keys, signs out of
 * Facebook and Google, then commits.
 */
package com.obvaren.vcard.Util;

import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.login.LoginManager;
import com.obvaren.vcard.Activities.LoginWithFbAndGmail;

public class PrefManager {
    private static final String ISPROFILECREATED = "is_profile_created";
    private static final String PREF_NAME = "bus_app_shared_pref";
    private static final String IS_LOGIN = "is_login";
    private static final String USER_MOBILE = "user_mobile";
    private static final String F_NAME = "f_name";
    private static final String L_NAME = "l_name";
    private static final String PROFESSION = "profession";
    private static final String DESIGNATION = "designation";
    private static final String PHONE = "phn";
    private static final String MOBILE = "mobile";
    private static final String WEBSITE = "web";
    private static final String EMAIL = "email";
    private static final String FAX = "fax";
    private static final String COMP_NAME = "company_name";
    private static final String LOCATION = "loaction";
    private static final String PRIVACY = "privacy";
    private static final String USER_ID = "user_id";
    private static final String TOKEN = "token";
    private static final String THEME = "theme";
    private static final String ENTRYTIME = "FIRST_TIME";
    private static final String LANGUAGE_CODE = "lang_code";
    private static final String COUNTRY_SELECTD = "country_selected";
    private static final String COUNTRY_SELECTD_ID= "country_id";
    private static final String LANG_SELECTED = "lang_selected";
    private static final String COUNTRY_CODE = "country_code";
    private static final String FIRST_USER = "first_user";
    private static final String FIRST_EDIT_INTRO = "first_edit_intro";
    private static final String FIRST_SEARCH_INTRO = "first_search_intro";
    private static final String FIRST_SCAN_INTRO = "first_scan_intro";
    private static final String IS_RATED = "is_rated";
    private static final String NEW_USER = "new_user";
    private static final String ARRAY_LISTING = "array_listing";
    private static final String logo_String = "logo";
    private static final String OutOfIndiaEMAlL = "foreiner_email";
    /**
     * These are static and replaced by each constructor, so a PrefManager must be constructed
     * before any getter or setter is used, or these are still null.
     */
    private static SharedPreferences preferences;
    private static SharedPreferences.Editor editor;
    private LoginWithFbAndGmail loginWithFbAndGmail;
    Context context;

    /**
     * Opens the preference file in private mode and replaces the shared static preferences and
     * editor.
     */
    public PrefManager(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        loginWithFbAndGmail = new LoginWithFbAndGmail();
    }


    /**
     * Writes nothing when isLogin is false, so this method never clears a logged-in state; Logout
     * removes these keys.
     */
    public void setLoginDetail(boolean isLogin, String mobile, boolean isProfileCreated, int userId, String email) {
        if (isLogin) {
            editor.putBoolean(IS_LOGIN, isLogin);
            editor.putString(USER_MOBILE, mobile);
            editor.putBoolean(ISPROFILECREATED, isProfileCreated);
            editor.putInt(USER_ID, userId);
            editor.putString(OutOfIndiaEMAlL, email);
            // commit saves synchronously on the calling thread.
            editor.commit();
        }
    }
    /**
     * Returns an empty string when setLoginDetail stored no email.
     */
    public String getForeignEmail() {
       return preferences.getString(OutOfIndiaEMAlL, "");
    }

    public String getToken() {
        // A missing token reads as an empty string, and Logout does not remove this key.
        return preferences.getString(TOKEN, "");
    }

    public String getUserMobile() {
        return preferences.getString(USER_MOBILE, "");
    }

    public int getUserId() {
        // 0 means no user id is stored, as before login or after Logout.
        return preferences.getInt(USER_ID, 0);
    }

    /**
     * Saves the whole editable profile in one commit and leaves the phone and theme unchanged.
     */
    public void setUserDetails(String fName, String lName, String proff, String designation,
                               String mobile, String email, String company_name, String web, String fax, String loaction, int privacy) {
        editor.putString(F_NAME, fName);
        editor.putString(L_NAME, lName);
        editor.putString(PROFESSION, proff);
        editor.putString(DESIGNATION, designation);
        editor.putString(MOBILE, mobile);
        editor.putString(EMAIL, email);
        editor.putString(COMP_NAME, company_name);
        editor.putString(WEBSITE, web);
        editor.putString(FAX, fax);
        editor.putString(LOCATION, loaction);
        editor.putInt(PRIVACY, privacy);
        editor.commit();
    }


    // set theme of current user and logo if any
    public void setTheme(String theme) {
        // Stores only the theme name; the logo is saved separately through setLogo.
        editor.putString(THEME, theme);
        editor.commit();
    }


    /**
     * Returns the result of commit, which is true only if the logo string was written to storage.
     */
    public boolean setLogo(String logo) {
        editor.putString(logo_String, logo);

        return editor.commit();
    }

    public void setfName(String fName) {

        editor.putString(F_NAME, fName);
        editor.commit();
    }

    public void setlName(String lName) {

        editor.putString(L_NAME, lName);
        editor.commit();
    }

    public void setProfession(String proff) {

        editor.putString(PROFESSION, proff);
        editor.commit();
    }

    public void setDesignation(String designation) {

        editor.putString(DESIGNATION, designation);
        editor.commit();
    }

    public void setMobile(String mbl) {

        editor.putString(MOBILE, mbl);
        editor.commit();
    }

    public void setEmail(String email) {

        editor.putString(EMAIL, email);
        editor.commit();
    }

    public void setCompName(String cName) {

        editor.putString(COMP_NAME, cName);
        editor.commit();
    }
    public void setCountryCode(String coun) {

        editor.putString(COUNTRY_CODE, coun);
        editor.commit();
    }

    public void setWebsite(String web) {

        editor.putString(WEBSITE, web);
        editor.commit();
    }

    public void setLocation(String location) {

        editor.putString(LOCATION, location);
        editor.commit();
    }

    public void setFirstUser(boolean bool){
        editor.putBoolean(FIRST_USER,bool);
        editor.commit();
    }

    public void setFirstEditIntro(boolean bool){
        editor.putBoolean(FIRST_EDIT_INTRO,bool);
        editor.commit();
    }

    public void setFirstScanIntro(boolean bool){
        editor.putBoolean(FIRST_SCAN_INTRO, bool);
        editor.commit();
    }

    public void setFirstSearchIntro(boolean bool){
        editor.putBoolean(FIRST_SEARCH_INTRO, bool);
        editor.commit();
    }

    public void setArrayListing(String str){
        editor.putString(ARRAY_LISTING, str);
        editor.commit();
    }

    public void setNewUser(boolean bool) {
        editor.putBoolean(NEW_USER, bool);
        editor.commit();
    }

    public void setEntryTime(String entryTime){
        editor.putString(ENTRYTIME, entryTime);
        editor.commit();
    }

    public void setCountry(String country){
        editor.putString(COUNTRY_SELECTD,country);
        editor.commit();
    }
    public void setCountryID(int countryId) {
        editor.putInt(COUNTRY_SELECTD_ID,countryId);
        editor.commit();
    }

    public void setLangauge(String lang) {
        editor.putString(LANG_SELECTED,lang);
        editor.commit();
    }

    public void setLangaugeCode(String lang) {
        editor.putString(LANGUAGE_CODE,lang);
        editor.commit();
    }

    public String getCountrySelectd(){
        return preferences.getString(COUNTRY_SELECTD,"");
    }

    public String getCountryCode(){
        // Falls back to IN when no country code has been chosen.
        return preferences.getString(COUNTRY_CODE,"IN");
    }

    public int getCountrySelectdId(){
        // 0 means no country id is stored.
        return preferences.getInt(COUNTRY_SELECTD_ID,0);
    }

    public String getLangSelected(){
        // The language defaults to English, with the code en, when none was chosen.
        return preferences.getString(LANG_SELECTED,"English");
    }

    public String getLanguageCode(){
        return preferences.getString(LANGUAGE_CODE, "en");
    }

    public String getEntryTime(){
        // The entry time is kept as a string and reads as empty until setEntryTime stores one.
        return preferences.getString(ENTRYTIME,"");
    }

    public void setUserRatedApp(boolean bool){
        editor.putBoolean(IS_RATED, bool);
        editor.commit();
    }

    public boolean isUserRated() {
        // False until setUserRatedApp(true) is called; Logout keeps this flag.
        return preferences.getBoolean(IS_RATED, false);
    }

    public boolean newUser(){
        // Defaults to true, so a device with no stored flag counts as a new user until
        // setNewUser(false) is called.
        return preferences.getBoolean(NEW_USER,true);
    }

    public boolean isFirstUser(){
        // These intro flags default to false until their setters store true.
        return preferences.getBoolean(FIRST_USER,false);
    }

    public boolean isFirstEditIntro(){
        return preferences.getBoolean(FIRST_EDIT_INTRO,false);
    }

    public boolean isFirstScanIntro(){
        return preferences.getBoolean(FIRST_SCAN_INTRO, false);
    }

    public boolean isFirstSearchIntro(){
        return preferences.getBoolean(FIRST_SEARCH_INTRO, false);
    }

    public String getArrayListing(){
        // Returns null, not an empty string, when nothing was stored, so callers must check for
        // null before parsing.
        return preferences.getString(ARRAY_LISTING, null);
    }

    public String getLogo() {
        // The literal "empty" stands for no logo; Logout removes the key, so this fallback comes
        // back.
        return preferences.getString(logo_String, "empty");
    }

    public String getfName() {
        // Profile getters fall back to the Constant placeholder labels, so a user with no saved
        // first name reads back First.
        return preferences.getString(F_NAME, Constant.FIRST);
    }

    public String getlName() {
        return preferences.getString(L_NAME, Constant.LAST);
    }

    public String getProff() {
        return preferences.getString(PROFESSION, Constant.PROFESSION);
    }

    public String getDesignation() {
        return preferences.getString(DESIGNATION, Constant.DESIGNATION);
    }

    public String getPhone() {
        return preferences.getString(PHONE, Constant.PHONE);
    }

    public String getMobile() {
        return preferences.getString(MOBILE, Constant.MOBILE);
    }

    public String getEmail() {
        return preferences.getString(EMAIL, Constant.EMAIL);
    }

    public String getCompName() {
        return preferences.getString(COMP_NAME, Constant.COMP_NAME);
    }

    public String getWebsite() {
        return preferences.getString(WEBSITE, Constant.WEBSITE);
    }

    public String getFax() {
        // Fax has its own literal fallback, Fax, rather than a Constant label.
        return preferences.getString(FAX, "Fax");
    }

    public String getLocation() {
        return preferences.getString(LOCATION, Constant.LOCATION);
    }

    public String getTheme() {
        // Falls back to theme1 when no theme is stored, including right after Logout.
        return preferences.getString(THEME, Constant.THEME_ONE);
    }

    public int getPrivacy() {
        // Returns 0 when no privacy value is stored.
        return preferences.getInt(PRIVACY, 0);
    }

    public boolean isLogin() {
        // False until setLoginDetail stores true; Logout removes the key, which brings back false.
        return preferences.getBoolean(IS_LOGIN, false);
    }

    public void setIsprofilecreated(boolean val) {
        editor.putBoolean(ISPROFILECREATED, val);
        editor.commit();
    }

    public boolean getIsprofilecreated() {
        // Defaults to false, so a profile counts as not created until setLoginDetail or
        // setIsprofilecreated stores true.
        return preferences.getBoolean(ISPROFILECREATED, false);
    }

    /**
     * Each remove method deletes one profile key so that its getter returns the placeholder label
     * again; after FnameRemove, for example, getfName returns First.
     */
    public void FnameRemove() {
        editor.remove(F_NAME);
        editor.commit();
    }

    public void LnameRemove() {
        editor.remove(L_NAME);
        editor.commit();
    }

    public void ProffRemove() {
        editor.remove(PROFESSION);
        editor.commit();
    }

    public void DesignationRemove() {
        editor.remove(DESIGNATION);
        editor.commit();
    }

    public void MobileRemove() {
        editor.remove(MOBILE);
        editor.commit();
    }

    public void EmailRemove() {
        editor.remove(EMAIL);
        editor.commit();
    }

    public void CompRemove() {
        editor.remove(COMP_NAME);
        editor.commit();
    }

    public void WebsiteRemove() {
        editor.remove(WEBSITE);
        editor.commit();
    }

    public void LocationRemove() {
        editor.remove(LOCATION);
        editor.commit();
    }

    /**
     * Clearing both language keys makes getLangSelected and getLanguageCode fall back to English
     * and en.
     */
    public void removeLanguageData(){
        editor.remove(LANGUAGE_CODE);
        editor.remove(LANG_SELECTED);
        editor.commit();
    }


    /**
     * Removes the session, profile, theme, logo and first-run intro keys but keeps the language,
     * country, country code, rating, new-user and token entries. The Facebook and Google sign-outs
     * run before the commit, so if either throws, this call saves none of the queued removals.
     */
    public void Logout() {
        editor.remove(USER_MOBILE);
        editor.remove(logo_String);
        editor.remove(ISPROFILECREATED);
        editor.remove(IS_LOGIN);
        editor.remove(F_NAME);
        editor.remove(L_NAME);
        editor.remove(PROFESSION);
        editor.remove(DESIGNATION);
        editor.remove(USER_ID);
        editor.remove(MOBILE);
        editor.remove(EMAIL);
        editor.remove(COMP_NAME);
        editor.remove(WEBSITE);
        editor.remove(FAX);
        editor.remove(LOCATION);
        editor.remove(PRIVACY);
        editor.remove(THEME);
        editor.remove(OutOfIndiaEMAlL);
        editor.remove(FIRST_USER);
        editor.remove(FIRST_SEARCH_INTRO);
        editor.remove(FIRST_SCAN_INTRO);
        editor.remove(FIRST_EDIT_INTRO);
        editor.remove(ARRAY_LISTING);
        editor.remove(ENTRYTIME);
        editor.remove(OutOfIndiaEMAlL);
        LoginManager.getInstance().logOut();
        loginWithFbAndGmail.signOutFromGmail();
        editor.commit();
    }

}
