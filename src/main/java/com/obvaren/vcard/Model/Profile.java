/*
 * Gson model of a user's card details, found nested in contact entries and in the user-detail
 * answer. Each field is filled from the JSON key named in its SerializedName, so a Java name can
 * differ from its key, as userId does from user_id. User id and privacy are ints and read 0 when
 * their key is absent, while every other field reads null. Country name and code have getters
 * only, so only JSON parsing sets them, whereas country_id can also be set in code.
 */
package com.obvaren.vcard.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Profile {

    @SerializedName("user_id")
    @Expose
    private int userId;
    @SerializedName("first_name")
    @Expose
    private String firstName;
    @SerializedName("last_name")
    @Expose
    private String lastName;
    @SerializedName("profession")
    @Expose
    private String profession;
    @SerializedName("desig")
    @Expose
    private String desig;
    @SerializedName("mobile")
    @Expose
    private String mobile;
    @SerializedName("extra_mob")
    @Expose
    private String extra_mob;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("company")
    @Expose
    private String company;
    @SerializedName("website")
    @Expose
    private String website;
    @SerializedName("fax")
    @Expose
    private String fax;
    @SerializedName("address")
    @Expose
    private String address;
    @SerializedName("theme")
    @Expose
    private String theme;
    /**
     * Read as a number, so a JSON string that is not numeric makes Gson throw during parsing.
     */
    @SerializedName("privacy")
    @Expose
    private int privacy;
    @SerializedName("user_logo")
    @Expose
    private String userLogo;
    /**
     * Kept as a string while CountryList's id is an int, so comparing the two needs a conversion.
     */
    @SerializedName("country_id")
    @Expose
    private String country_id;
    @SerializedName("country_name")
    @Expose
    private String country_name;
    @SerializedName("country_code")
    @Expose
    private String country_code;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getDesig() {
        return desig;
    }

    public void setDesig(String desig) {
        this.desig = desig;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getExtra_mob() {
        return extra_mob;
    }

    public void setExtra_mob(String extra_mob) {
        this.extra_mob = extra_mob;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public int getPrivacy() {
        return privacy;
    }

    public void setPrivacy(int privacy) {
        this.privacy = privacy;
    }

    public String getUserLogo() {
        return userLogo;
    }

    public void setUserLogo(String userLogo) {
        this.userLogo = userLogo;
    }

    public String getCountry_id() {
        return country_id;
    }

    public void setCountry_id(String country_id) {
        this.country_id = country_id;
    }

    public String getCountry_name() {
        return country_name;
    }

    public String getCountry_code() {
        return country_code;
    }
}
