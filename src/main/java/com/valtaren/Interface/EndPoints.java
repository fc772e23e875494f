/*
 * Declares the HTTP API as a Retrofit interface. Each method maps to a path relative to the
 * configured base URL and returns a Call that the caller executes or enqueues. Request bodies are
 * serialized from the Modal classes by field name, and replies are decoded into the matching
 * result types. Paths starting with oauth/ sit beside the public otp, states and districts paths,
 * under the same base.
 */
package com.valtaren.Interface;

import com.valtaren.Modal.ACResponse;
import com.valtaren.Modal.Check;
import com.valtaren.Modal.DistrictResponse;
import com.valtaren.Modal.ItemClick;
import com.valtaren.Modal.Mobile;
import com.valtaren.Modal.NewsModalResultData;
import com.valtaren.Modal.OtpVerificationResponse;
import com.valtaren.Modal.ProfileUpdateModel;
import com.valtaren.Modal.SharedModelResultData;
import com.valtaren.Modal.SharedResponseModelResult;
import com.valtaren.Modal.StateResponse;
import com.valtaren.Modal.Token;
import com.valtaren.Modal.TokenSendModalResult;
import com.valtaren.Modal.UserDetailResponse;
import com.valtaren.Modal.VerifyModalResult;
import com.valtaren.Modal.VersionCheck;
import com.valtaren.Modal.VersionCheckResultModal;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface EndPoints {

    @POST("otp/send")
    Call<VerifyModalResult> verifyPhone(@Body Mobile mobile);



    /**
     * verifyOtp and verifyOtpp post to the same path. They differ in the request body they send
     * (Mobile or Check) and in the type the reply is decoded into.
     */
    @POST("otp/verify")
    Call<VerifyModalResult> verifyOtp(@Body Mobile mobile);

    @POST("otp/verify")
    Call<OtpVerificationResponse> verifyOtpp(@Body Check check);

    @POST("oauth/update-token")
    Call<TokenSendModalResult> sendtoken(@Body Token tokenModel);

    @POST("otp/resend")
    Call<VerifyModalResult> verifyResend(@Body Mobile mobile);

    @GET("states")
    Call<StateResponse> getStates();

    /**
     * The state id goes out as a query parameter, e.g. stateId 3 gives districts?state_id=3.
     */
    @GET("districts")
    Call<DistrictResponse> getDistrict(@Query("state_id") int stateId);


    /**
     * Both ids are sent as query parameters, e.g. state 3 and district 12 give
     * state_id=3&district_id=12.
     */
    @GET("assembly_constituencies")
    Call<ACResponse> getAC(@Query("state_id") int state_id, @Query("district_id") int district_id);

    @POST("update")
    Call<VersionCheckResultModal> getversion(@Body VersionCheck versionCheck);

    /**
     * offset and limit are appended as query parameters for paging, e.g. offset=20&limit=10.
     */
    @GET("oauth/posts")
    Call<NewsModalResultData> getnewsfeed(@Query("offset") int offset, @Query("limit") int limit);


    @GET("oauth/user")
    Call<UserDetailResponse> getUserDeatils();

    /**
     * Multipart form. Every text field must be wrapped in a RequestBody before the call. The image
     * Part is unnamed in the annotation, so the MultipartBody.Part itself must carry the form name
     * and filename.
     */
    @Multipart
    @POST("oauth/user/update")
    Call<ProfileUpdateModel> updateUser(
            @Part("name") RequestBody name,
            @Part("state_id") RequestBody stateId,
            @Part("district_id") RequestBody districtId,
            @Part("ac_id") RequestBody acId,
            @Part("village") RequestBody village,
            @Part("booth_no") RequestBody boothNo,
            @Part MultipartBody.Part image);

    /**
     * Pages through shared posts with the same offset and limit query parameters as getnewsfeed.
     */
    @GET("oauth/posts/shared")
    Call<SharedModelResultData> getsharedfeed(@Query("offset") int offset, @Query("limit") int limit);
    /**
     * The post id is substituted into the URL path, while the share details travel as the JSON
     * body.
     */
    @POST("oauth/post/{id}/shared")
    Call<SharedResponseModelResult> sharedpost(@Path("id") String id, @Body ItemClick itemClick);


}
