/*
 * Builds one Retrofit client for the vCard server and hands out the typed service that describes
 * its endpoints. getPostService creates the OkHttp client and the Retrofit instance on first use,
 * keeps the generated PostService in a static field and returns that same object on later calls.
 * Callers pick a method on PostService, receive a Call and run it themselves. Gson parses each
 * response into a model type or a raw JsonObject, and every endpoint path resolves against
 * Constant.imageBaseurl.
 */
package com.obvaren.vcard.Util;

import com.google.gson.JsonObject;
import com.obvaren.vcard.Model.Contact;
import com.obvaren.vcard.Model.Country;
import com.obvaren.vcard.Model.Language;
import com.obvaren.vcard.Model.UserDetail;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public class APIAccess {
    /**
     * Base for every relative endpoint path below; Constant appends the trailing slash that
     * Retrofit needs to resolve these paths.
     */
    private static final String url = Constant.imageBaseurl;
    private static PostService postService;

    /**
     * Builds the service on the first call and returns the cached instance afterwards, so the
     * timeouts and the base URL are fixed from that first call on.
     */
    public static PostService getPostService() {

        if (postService == null) {

            // A connection may take up to one minute to open, while each read waits 30 seconds and
            // each write 15 seconds before failing.
            OkHttpClient okHttpClient =
                    new OkHttpClient.Builder().connectTimeout(1, TimeUnit.MINUTES).readTimeout(30, TimeUnit.SECONDS).writeTimeout(15, TimeUnit.SECONDS).build();


            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            postService = retrofit.create(PostService.class);
        }
        return postService;
    }

    public interface PostService {
        @FormUrlEncoded
        @POST("user_detail_new")
        Call<UserDetail> getProfile(@Query("firstname") String fname, @Query("lastname") String lname, @Query("mobile") String mobile,
                                    @Query("website") String website, @Query("email") String email, @Query("company") String company
                , @Query("address") String address, @Query("desig") String designation,
                                    @Query("fax") String fax, @Query("privacy") Integer privacy, @Query("user_id") Integer userId
                , @Query("profession") String profession, @Query("theme") String theme, @Field("avatar") String avatar, @Query("extra_mob") String extra_mob, @Query("con_id") String couId);

        @GET("getlanglist")
        Call<Language> getAllLang();

        @GET("getcountrylist")
        Call<Country> getAllCountry();

        @POST("remove_contact")
        Call<Contact> deleteContact(@Query("freind_Id") int contactListId, @Query("user_Id") int userId);

        @POST("login")
        Call<UserDetail> getLogin(@Query("mobile") String mobile);

        @POST("contact_list")
        Call<Contact> getContact(@Query("user_id") String userId);

        @POST("addto_contact")
        Call<Contact> getAddToContact(@Query("user_id") int user_id, @Query("contact_id") int contactId);

        @POST("search_contacts")
        Call<Contact> getSearchList(@Query("profession") String professionSearch);

        @POST("search_contacts_new")
        Call<Contact> getSearchListNew(@Query("profession") String professionSearch, @Query("user_id") int userId, @Query("con_id") int couId, @Query("page_no") int page_no);

        @POST("check_frnd")
        Call<JsonObject> getFrndExist(@Query("user_id") int user_id, @Query("contact_id") int contactId);

        @POST("login_email")
        Call<UserDetail> getForeignLogin(@Query("user_email") String user_email);

        /**
         * Each map entry becomes one query parameter, so the caller decides which keys the server
         * receives.
         */
        @POST("sendmail")
        Call<JsonObject> getOtp(@QueryMap Map<String, String> map);

        @POST("sendfeedback")
        Call<JsonObject> sendFeedBack(@QueryMap Map<String, String> map);

    }
}
