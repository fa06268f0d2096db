/*
 * Holds full endpoint URLs built by prefixing WEB_URL to each path, except LOGIN, which is a bare
 * relative path; fcmUrl names the Firebase Cloud Messaging send endpoint.
 */
package com.obvaren.vcard.Util;

public class APIs {
    private static final String WEB_URL = "https://api-server.example/VCardApi/public/";
    public static final String fcmUrl = " https://fcm.googleapis.com/fcm/send";

    public static final String ADD_USER_DETAILS = WEB_URL + "user_detail?";
    public static final String LOGIN = "login";
    public static final String CONTACT_LIST =  WEB_URL + "contact_list";
    public static final String ADD_TO_CONTACT = WEB_URL + "addto_contact";
    public static final String SEARCH_CONTACT = WEB_URL + "search_contacts";
    public static final  String REMVE_CONTACT = WEB_URL + "remove_contact";

}
