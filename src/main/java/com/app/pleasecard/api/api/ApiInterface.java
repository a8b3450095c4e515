/*
 * Declares the main backend API as Retrofit 1 endpoints, each an HTTP POST whose path is resolved
 * against the endpoint of the RestAdapter that builds the interface. Every method returns void and
 * runs asynchronously, handing either the Gson-parsed response or a RetrofitError to the supplied
 * Callback. Almost every request carries the same Fields type as its JSON body, so which keys
 * matter is set by the caller, not by the method signature. The response types shown here extend
 * CommonResponse and add one data field to its error code and message; several also implement
 * Preparable so list results can be deduplicated after parsing.
 */
package com.app.pleasecard.api.api;

import com.app.pleasecard.api.model.CampaignResponse;
import com.app.pleasecard.api.model.CampaignsResponse;
import com.app.pleasecard.api.model.CardsResponse;
import com.app.pleasecard.api.model.CategoriesResponse;
import com.app.pleasecard.api.model.ChequeResponse;
import com.app.pleasecard.api.model.ChequesResponse;
import com.app.pleasecard.api.model.CitiesResponse;
import com.app.pleasecard.api.model.City;
import com.app.pleasecard.api.model.ClientResponse;
import com.app.pleasecard.api.model.CommonResponse;
import com.app.pleasecard.api.model.FaqsResponse;
import com.app.pleasecard.api.model.PartnerResponse;
import com.app.pleasecard.api.model.PartnersResponse;
import com.app.pleasecard.api.model.PosesResponse;
import com.app.pleasecard.api.model.PreferencesResponse;
import com.app.pleasecard.api.model.ProfileResponse;
import com.app.pleasecard.api.model.requests.Fields;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface ApiInterface {

    /**
     * Yields a ClientResponse, which exposes its ClientID field as getSessionId next to the client
     * profile; getProfile below uses the same response type.
     */
    @POST("/ClientLogin")
    void clientLogin(@Body Fields body, Callback<ClientResponse> callback);

    @POST("/GetConfirmCode")
    void validatePhone(@Body Fields body, Callback<CommonResponse> callback);

    @POST("/ValidateEmail")
    void validateEmail(@Body Fields body, Callback<CommonResponse> callback);

    @POST("/AddPhone")
    void saveProfilePhone(@Body Fields body, Callback<CommonResponse> callback);

    @POST("/SaveProfile1")
    void saveProfile(@Body Fields body, Callback<CommonResponse> callback);

    @POST("/GetRegistrationUser")
    void getRegistrationUser(@Body Fields body, Callback<ProfileResponse> callback);

    @POST("/GetVerificationCode")
    void sendVerificationCode(@Body Fields body, Callback<CommonResponse> callback);

    @POST("/AddEmail")
    void addEmail(@Body Fields body, Callback<CommonResponse> callback);

    @POST("/SendEmailCode")
    void sendEmailCode(@Body Fields body, Callback<CommonResponse> callback);

    @POST("/ChangeClientPassword")
    void changeClientPassword(@Body Fields body, Callback<CommonResponse> callback);

    /**
     * Posts to SetClientPassword, a separate endpoint from the ChangeClientPassword path used by
     * changeClientPassword above, although both take the same Fields body type.
     */
    @POST("/SetClientPassword")
    void changePasswordSMS(@Body Fields body, Callback<CommonResponse> callback);

    @POST("/AddIDFB")
    void addIDFB(@Body Fields body, Callback<CommonResponse> callback);

    @POST("/AddIDVK")
    void addIDVK(@Body Fields body, Callback<CommonResponse> callback);

    @POST("/AddIDOK")
    void addIDOK(@Body Fields body, Callback<CommonResponse> callback);

    @POST("/AllowEMAIL")
    void allowEMAIL(@Body Fields body, Callback<CommonResponse> callback);

    @POST("/AllowSMS")
    void allowSMS(@Body Fields body, Callback<CommonResponse> callback);

    @POST("/AllowPUSH")
    void allowPush(@Body Fields body, Callback<CommonResponse> callback);

    @POST("/GetProfile")
    void getProfile(@Body Fields body, Callback<ClientResponse> callback);

    @POST("/SetClientDevice")
    void setPushToken(@Body Fields body, Callback<CommonResponse> callback);

    @POST("/LeaveMessage")
    void sendFeedback(@Body Fields body, Callback<CommonResponse> callback);

    @POST("/ClientLogout")
    void clientLogout(Callback<CommonResponse> callback);

    @POST("/Categories")
    void getCategories(Callback<CategoriesResponse> callback);

    /**
     * getCampaigns, getFavoriteCampaigns and getPersonalCampaigns all yield CampaignsResponse, so
     * the same duplicate removal by campaign id applies to each result when prepare is called.
     */
    @POST("/CampaignsMobile")
    void getCampaigns(@Body Fields body, Callback<CampaignsResponse> callback);

    @POST("/ClientCampaigns")
    void getFavoriteCampaigns(@Body Fields body, Callback<CampaignsResponse> callback);

    @POST("/GetCampaign")
    void getCampaign(@Body Fields body, Callback<CampaignResponse> callback);

    /**
     * getPartners and getFavoritePartners share PartnersResponse and its duplicate removal by
     * partner id.
     */
    @POST("/PartnersMobile")
    void getPartners(@Body Fields body, Callback<PartnersResponse> callback);

    @POST("/ClientPartners")
    void getFavoritePartners(@Body Fields body, Callback<PartnersResponse> callback);

    @POST("/Partner")
    void getPartner(@Body Fields body, Callback<PartnerResponse> callback);

    /**
     * Both pos lookups, this one and getCampaignPoses on GetCampaignDetail, are parsed into
     * PosesResponse.
     */
    @POST("/Poses")
    void getPartnerPoses(@Body Fields body, Callback<PosesResponse> callback);

    @POST("/GetCampaignDetail")
    void getCampaignPoses(@Body Fields body, Callback<PosesResponse> callback);

    /**
     * Both favourite setters reply with only CommonResponse, so the outcome is read from its error
     * code and message.
     */
    @POST("/GetSetClientCampaign")
    void setCampaignFavorite(@Body Fields body, Callback<CommonResponse> callback);

    @POST("/GetSetClientPartner")
    void setPartnerFavorite(@Body Fields body, Callback<CommonResponse> callback);

    @POST("/PersonalCampaigns")
    void getPersonalCampaigns(@Body Fields body, Callback<CampaignsResponse> callback);

    @POST("/ClientCards")
    void getCards(@Body Fields body, Callback<CardsResponse> callback);

    @POST("/Cheque")
    void getCheques(Callback<ChequesResponse> callback);

    @POST("/Faq")
    void getFaq(Callback<FaqsResponse> callback);

    @POST("/ChequeDetails")
    void getChequeDetails(@Body Fields body, Callback<ChequeResponse> callback);

    @POST("/SelectPreferences")
    void setPreference(@Body Fields body, Callback<CommonResponse> callback);

    @POST("/getCities")
    void getCities(Callback<CitiesResponse> callback);

    @POST("/setCurrentCity")
    void setCurrentCity(@Body Fields body, Callback<CommonResponse> callback);

    @POST("/ClientPreferences")
    void getPreferences(Callback<PreferencesResponse> callback);

    /**
     * The only call whose callback takes City directly rather than a type named as a response.
     */
    @POST("/CurrentCity")
    void getCurrentCity(Callback<City> callback);
}
