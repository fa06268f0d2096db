/*
 * Gson model of a user-detail answer: a result flag and the user with id, mobile number, foreign
 * e-mail and nested profile.
 */
package com.obvaren.vcard.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserDetail {

    @SerializedName("result")
    @Expose
    private boolean result;
    @SerializedName("user")
    @Expose
    private User user;

    public boolean getResult() {
        return result;
    }

    public User getUser() {
        return user;
    }

    public static class User {

        /**
         * An Integer rather than an int, so a missing id reads as null, and unboxing it into an
         * int then throws NullPointerException.
         */
        @SerializedName("id")
        @Expose
        private Integer id;
        @SerializedName("mobile")
        @Expose
        private String mobile;
        @SerializedName("foreign_email")
        @Expose
        private String foriegnEmail;
        @SerializedName("profile")
        @Expose
        private Profile profile;

        public Integer getId() {
            return id;
        }

        public String getMobile() {
            return mobile;
        }

        public String getForiegnEmail() {
            return foriegnEmail;
        }

        public Profile getProfile() {
            return profile;
        }
    }
}
