/*
 * Declares the HTTP calls that ApiClient turns into a Retrofit implementation. Each method returns
 * a Call that the caller runs, and ApiClient delivers its callbacks on the main thread. Requests
 * come in three styles: form-encoded fields, multipart parts for the calls that carry a photo, and
 * a TemplateApiRequest body that the Gson converter writes as JSON. The store, coin, transaction
 * and reward calls all send the same os, version and versionNo fields.
 */
package com.ixvavan.instazz.retrofit;

import com.ixvavan.instazz.activities.blanding.model.BlandModel;
import com.ixvavan.instazz.activities.general.GlobalMessage;
import com.ixvavan.instazz.activities.general.register.Register;
import com.ixvavan.instazz.activities.reward.Reward;
import com.ixvavan.instazz.activities.reward.RewardGlobal;
import com.ixvavan.instazz.activities.transaction.model.TransList;
import com.ixvavan.instazz.activities.transaction.model.Transaction;
import com.ixvavan.instazz.background.model.BackgroundModel;
import com.ixvavan.instazz.font.fontmodel.FontPojoList;
import com.ixvavan.instazz.fragment.profile.store.model.Sticker;
import com.ixvavan.instazz.fragment.profile.store.model.StickerGloblal;
import com.ixvavan.instazz.fragment.profile.store.model.Store;
import com.ixvavan.instazz.home.model.TrendingTempate;
import com.ixvavan.instazz.model.search.ResponsePhotoBySearch;
import com.ixvavan.instazz.model.search.ResponsePhotoList;
import com.ixvavan.instazz.model.stickremodel.StickerModel;
import com.ixvavan.instazz.template.TemplateApiRequest;
import com.ixvavan.instazz.template.TemplateNew;
import com.ixvavan.instazz.template.templatemodel.TemplateComponent;
import com.ixvavan.instazz.template.templatemodel.TemplatePojo;

import java.util.ArrayList;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/** The app server's calls (paths below WebConstant.getBaseUrl()), the photo API and plain downloads (@Url). */
public interface ApiServices {

    /**
     * Both values go form-encoded in the request body, not in the URL; a null argument leaves its
     * field out.
     */
    @FormUrlEncoded
    @POST("signIn")
    Call<Register> signIn(@Field("userEmail") String email, @Field("userPassword") String password);

    @Multipart
    @POST("signUp")
    Call<Register> signUp(@Part("userEmail") RequestBody email, @Part("userPassword") RequestBody password,
                          @Part("timeZone") RequestBody timeZone, @Part("userType") RequestBody userType,
                          @Part("deviceType") RequestBody deviceType, @Part("userName") RequestBody userName,
                          @Part MultipartBody.Part photo);

    /**
     * Only the email is sent, and the reply is a GlobalMessage rather than a Register.
     */
    @FormUrlEncoded
    @POST("forgotPassword")
    Call<GlobalMessage> forgotPassword(@Field("userEmail") String email);

    /**
     * Same multipart shape as signUp, with userID naming the account that changes.
     */
    @Multipart
    @POST("updateProfile")
    Call<Register> updateProfile(@Part("userName") RequestBody userName, @Part("userEmail") RequestBody email,
                                 @Part("userID") RequestBody userId, @Part MultipartBody.Part photo);

    /**
     * The three identity fields go as form fields, as in the other store, coin and reward calls.
     */
    @FormUrlEncoded
    @POST("getStore")
    Call<Store> getStore(@Field("os") String os, @Field("version") String version, @Field("versionNo") String versionNo);

    /** url: the base URL plus getSticker, getFilter, getBackground, getFont or getOverlay. */
    @FormUrlEncoded
    @POST
    Call<Sticker> getComman(@Url String url, @Field("os") String os, @Field("version") String version,
                            @Field("versionNo") String versionNo);

    /** type: "1".."5" (sticker, filter, background, font, overlay). */
    @FormUrlEncoded
    @POST("spendCoins")
    Call<StickerGloblal> spendCoins(@Field("os") String os, @Field("version") String version,
                                    @Field("versionNo") String versionNo, @Field("userID") String userId,
                                    @Field("type") String type, @Field("itemID") String itemId);

    /**
     * Paging values travel as strings, so the caller formats the numbers; this call and
     * getTransaction send the same fields and differ only in path and reply type.
     */
    @FormUrlEncoded
    @POST("transactionAndroid")
    Call<TransList> getTransactionAndroid(@Field("os") String os, @Field("version") String version,
                                          @Field("versionNo") String versionNo, @Field("userID") String userId,
                                          @Field("skip") String skip, @Field("total") String total);

    @FormUrlEncoded
    @POST("transaction")
    Call<Transaction> getTransaction(@Field("os") String os, @Field("version") String version,
                                     @Field("versionNo") String versionNo, @Field("userID") String userId,
                                     @Field("skip") String skip, @Field("total") String total);

    @FormUrlEncoded
    @POST("reward")
    Call<Reward> getReward(@Field("os") String os, @Field("version") String version,
                           @Field("versionNo") String versionNo, @Field("userID") String userId);

    /**
     * Sends the same fields as getReward, plus rewardID.
     */
    @FormUrlEncoded
    @POST("collectReward")
    Call<RewardGlobal> collectReward(@Field("os") String os, @Field("version") String version,
                                     @Field("versionNo") String versionNo, @Field("userID") String userId,
                                     @Field("rewardID") String rewardId);

    /**
     * Gson writes the TemplateApiRequest as the JSON body and by default leaves out its null
     * fields, so only the fields the caller set are sent.
     */
    @POST("stickerList")
    Call<StickerModel> getStickerList(@Body TemplateApiRequest request);

    /**
     * filterList and backgroundList both parse into BackgroundModel.
     */
    @POST("filterList")
    Call<BackgroundModel> getFilterList(@Body TemplateApiRequest request);

    @POST("backgroundList")
    Call<BackgroundModel> getBackgroundList(@Body TemplateApiRequest request);

    @POST("fontList")
    Call<FontPojoList> getFontList(@Body TemplateApiRequest request);

    @POST("blandList")
    Call<BlandModel> getBlandList(@Body TemplateApiRequest request);

    @POST("trendingTemplateCategory")
    Call<TrendingTempate> getTrendingTemplateCategory(@Body TemplateApiRequest request);

    /** request: search, skip, total. */
    @POST("searchTemplate")
    Call<TemplateNew> searchTemplate(@Body TemplateApiRequest request);

    /** request: skip, total. */
    @POST("templateListDynamic")
    Call<TemplatePojo> templateListDynamic(@Body TemplateApiRequest request);

    /** request: id. */
    @POST("templateListById")
    Call<TemplateComponent> getTemplateListById(@Body TemplateApiRequest request);

    /**
     * An absolute url replaces the base URL entirely; client_id, page and per_page are appended as
     * query parameters, and a null value drops its parameter.
     */
    @GET
    Call<ArrayList<ResponsePhotoList>> getAllPhotos(@Url String url, @Query("client_id") String accessKey,
                                                    @Query("page") String page, @Query("per_page") String perPage);

    /**
     * Same as getAllPhotos with a query added, but the reply is one object rather than a list.
     */
    @GET
    Call<ResponsePhotoBySearch> getPhotoBySearch(@Url String url, @Query("client_id") String accessKey,
                                                 @Query("query") String query, @Query("page") String page,
                                                 @Query("per_page") String perPage);

    @Streaming
    @GET
    Call<ResponseBody> downloadImage(@Url String url);
}
