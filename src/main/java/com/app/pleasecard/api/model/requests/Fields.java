/*
 * Builds the body of API requests: each static factory creates an empty instance and sets only the
 * fields that request needs, and Gson maps every field to its JSON key. Reference types such as
 * Integer and Boolean let unset values stay null, so a default Gson leaves them out instead of
 * sending 0 or false. The constructor is private, so the factories are the only way to create an
 * instance. The list builders read the city id from PREFS each time they run.
 */
package com.app.pleasecard.api.model.requests;

import com.app.pleasecard.PREFS;
import com.app.pleasecard.api.model.Client;
import com.app.pleasecard.utils.Utils;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class Fields {
    /**
     * Prepended to every social id before sending, so id "123" is sent as "mob123".
     */
    private static final String SOCIAL_PREFIX = "mob";

    @SerializedName("Token")
    private String mToken;
    @SerializedName("OSRegistrator")
    private String mOS;
    @SerializedName("login")
    private String mLogin;
    @SerializedName("passw")
    private String mPassw;
    @SerializedName("idFB")
    private String mIdFB;
    @SerializedName("idOK")
    private String mIdOk;
    @SerializedName("idVK")
    private String mIdVK;
    @SerializedName("card")
    private Long mCard;
    @SerializedName("client")
    private Client mClient;
    @SerializedName("Phone")
    private String mPhone;
    @SerializedName("Email")
    private String mEmail;
    @SerializedName("Code")
    private String mCode;
    @SerializedName("ChequeID")
    private Integer mChequeID;
    @SerializedName("Lastname")
    private String mLastname;
    @SerializedName("Middlename")
    private String mMiddlename;
    @SerializedName("Firstname")
    private String mFirstname;
    @SerializedName("Description")
    private String mDescription;
    @SerializedName("Gender")
    private Integer mGender;
    @SerializedName("Haschildren")
    private Boolean mHasChildren;
    @SerializedName("Birthday")
    private String mBirthday; // Date format to STRING
    @SerializedName("partner_id")
    private Integer mPartner_Id;
    @SerializedName("onminepage")
    private Boolean mOnMinePage;
    @SerializedName("isNew")
    private Boolean mIsNew;
    @SerializedName("isPopular")
    private Boolean mIsPopular;
    @SerializedName("category_id")
    private Integer mCategory_Id;
    @SerializedName("segment_id")
    private Integer mSegmentId;
    @SerializedName("city_id")
    private Integer mCityId;
    @SerializedName("PartnerID")
    private Integer mPartnerId;
    @SerializedName("CampaignID")
    private Integer mCampaignId;
    @SerializedName("CategoryID")
    private Integer mCategoryID;
    @SerializedName("allow")
    private Boolean mAllow;
    @SerializedName("Remove")
    private Boolean mRemove;
    @SerializedName("Password")
    private String mPassword;
    @SerializedName("isCardIssue")
    private Boolean mIsCardIssue;
    @SerializedName("isInCity")
    private Boolean mIsInCity;
    @SerializedName("isInInternet")
    private Boolean mIsInInternet;
    @SerializedName("id")
    private Integer mId;
    @SerializedName("issidebar")
    private Boolean mIsSideBar;

    @SerializedName("Text")
    private String mText;

    @SerializedName("Subject")
    private String mSubject;

    /**
     * Sets nothing, so with default Gson settings it serializes to an empty JSON object.
     */
    public static Fields EmptyFields() {
        return new Fields();
    }

    /**
     * Remove is the inverse of the wanted state: adding campaign 12 to favorites sends CampaignID
     * 12 with Remove false, and taking it out sends Remove true.
     */
    public static Fields FavoriteCampaignFields(int id, boolean inFavorite) {
        Fields fields = new Fields();
        fields.mCampaignId = id;
        fields.mRemove = !inFavorite;
        return fields;
    }

    /**
     * Pairs the push token with a fixed OS name of "android".
     */
    public static Fields PushFields(String token) {
        Fields fields = new Fields();
        fields.mToken = token;
        fields.mOS = "android";
        return fields;
    }

    /**
     * Follows the same inverse rule as the favorite builders: an unselected category is sent with
     * Remove true.
     */
    public static Fields PreferenceFields(int id, boolean selected) {
        Fields fields = new Fields();
        fields.mCategoryID = id;
        fields.mRemove = !selected;
        return fields;
    }

    public static Fields AllowFields(boolean allow) {
        Fields fields = new Fields();
        fields.mAllow = allow;
        return fields;
    }

    /**
     * Uses the PartnerID key, as PartnerPosesFields does, while PartnerFields sends its id under
     * plain id.
     */
    public static Fields FavoritePartnerFields(int id, boolean isFavorite) {
        Fields fields = new Fields();
        fields.mPartnerId = id;
        fields.mRemove = !isFavorite;
        return fields;
    }

    /**
     * Sends explicit false flags and zero ids for category, segment and partner instead of leaving
     * them out, plus the city stored in PREFS at the moment this runs.
     */
    public static Fields CampaignsFields() {
        Fields fields = new Fields();
        fields.mOnMinePage = false;
        fields.mIsNew = false;
        fields.mIsPopular = false;
        fields.mCityId = PREFS.getCityId();
        fields.mCategory_Id = 0;
        fields.mSegmentId = 0;
        fields.mIsSideBar = false;
        fields.mPartner_Id = 0;
        return fields;
    }

    /**
     * Sets no fields, the same as EmptyFields.
     */
    public static Fields PersonalCampaignsFields() {
        return new Fields();
    }

    /**
     * Works like the campaign list builder, but with card issue, in-city and internet flags in
     * place of the new, popular and sidebar flags.
     */
    public static Fields PartnersFields() {
        Fields fields = new Fields();
        fields.mOnMinePage = false;
        fields.mIsCardIssue = false;
        fields.mIsInCity = false;
        fields.mIsInInternet = false;
        fields.mCityId = PREFS.getCityId();
        fields.mCategory_Id = 0;
        fields.mSegmentId = 0;
        return fields;
    }

    public static Fields CampaignFields(int id) {
        Fields fields = new Fields();
        fields.mCampaignId = id;
        return fields;
    }

    /**
     * Partner and city lookups both send their number under the same id key.
     */
    public static Fields PartnerFields(int id) {
        Fields fields = new Fields();
        fields.mId = id;
        return fields;
    }

    public static Fields CityFields(int id) {
        Fields fields = new Fields();
        fields.mId = id;
        return fields;
    }

    public static Fields PartnerPosesFields(int partnerId) {
        Fields fields = new Fields();
        fields.mPartnerId = partnerId;
        return fields;
    }

    /**
     * Uses the same CampaignID key as CampaignFields and the favorite-campaign builder.
     */
    public static Fields CampaignPosesFields(int campaignId) {
        Fields fields = new Fields();
        fields.mCampaignId = campaignId;
        return fields;
    }

    public static Fields ChequeFields(int chequeId) {
        Fields fields = new Fields();
        fields.mChequeID = chequeId;
        return fields;
    }

    /**
     * The int sex goes into the Gender key, and the birth date is formatted with the pattern
     * yyyy-MM-dd'T'HH:mm:ss, which has no time zone part.
     */
    public static Fields ProfileFields(String lastname, String middlename, String firstname, String description, int sex, boolean hasChildren, Date birthDate) {
        Fields fields = new Fields();
        fields.mLastname = lastname;
        fields.mMiddlename = middlename;
        fields.mFirstname = firstname;
        fields.mDescription = description;
        fields.mGender = sex;
        fields.mHasChildren = hasChildren;
        fields.mBirthday = Utils.dateToString(birthDate, "yyyy-MM-dd'T'HH:mm:ss");
        return fields;
    }

    /**
     * The login is sent under the Phone key, together with the code and the new password.
     */
    public static Fields PasswordSMS(String login, String code, String password) {
        Fields fields = new Fields();
        fields.mPhone = login;
        fields.mCode = code;
        fields.mPassword = password;
        return fields;
    }

    public static Fields ClientPassword(String password) {
        Fields fields = new Fields();
        fields.mPassword = password;
        return fields;
    }

    /**
     * The primitive card number is boxed into Long, so this builder always sends a card value.
     */
    public static Fields ClientFields(Client client, long card) {
        Fields fields = new Fields();
        fields.mClient = client;
        fields.mCard = card;
        return fields;
    }

    /**
     * Sets the three social ids to empty strings, so they are sent as "" instead of being left
     * out.
     */
    public static Fields LoginFields(String login, String password) {
        Fields fields = new Fields();
        fields.mLogin = login;
        fields.mPassw = password;
        fields.mIdFB = "";
        fields.mIdOk = "";
        fields.mIdVK = "";
        return fields;
    }

    /**
     * Sends only the prefixed idFB value; login, password and the other ids stay null, unlike
     * LoginSocialFields, which sends them as empty strings.
     */
    public static Fields FBFields(String id) {
        String idStr = SOCIAL_PREFIX + id;
        Fields fields = new Fields();
        fields.mIdFB = idStr;
        return fields;
    }

    public static Fields OKFields(String id) {
        String idStr = SOCIAL_PREFIX + id;
        Fields fields = new Fields();
        fields.mIdOk = idStr;
        return fields;
    }

    public static Fields VKFields(String id) {
        String idStr = SOCIAL_PREFIX + id;
        Fields fields = new Fields();
        fields.mIdVK = idStr;
        return fields;
    }

    /**
     * All credential keys start as empty strings, and then one id is overwritten: provider 4 fills
     * idFB, 5 fills idVK, and any other value fills idOK. For provider 5 and id "42", the request
     * carries idVK "mob42" and "" for the rest.
     */
    public static Fields LoginSocialFields(int provider, String id) {
        String idStr = SOCIAL_PREFIX + id;
        Fields fields = new Fields();
        fields.mLogin = "";
        fields.mPassw = "";
        fields.mIdFB = "";
        fields.mIdOk = "";
        fields.mIdVK = "";
        switch (provider) {
            case 4:
                fields.mIdFB = idStr;
                break;
            case 5:
                fields.mIdVK = idStr;
                break;
            default:
                fields.mIdOk = idStr;
                break;
        }
        return fields;
    }

    /**
     * Phone and email confirmation differ only in which key receives the login; both send it with
     * the code.
     */
    public static Fields PhoneFields(String login, String code) {
        Fields fields = new Fields();
        fields.mPhone = login;
        fields.mCode = code;
        return fields;
    }

    public static Fields EmailFields(String login, String code) {
        Fields fields = new Fields();
        fields.mEmail = login;
        fields.mCode = code;
        return fields;
    }

    /**
     * Subject and text go under their own keys; the argument order is subject first, text second.
     */
    public static Fields FeedbackFields(String subject, String text) {
        Fields fields = new Fields();
        fields.mText = text;
        fields.mSubject = subject;
        return fields;
    }

    /**
     * Private, so that instances come only from the factories above.
     */
    private Fields() {
    }
}
