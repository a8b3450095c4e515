/*
 * Wraps the server's HTTP API in static methods. Each one builds its request body with a Fields
 * factory and queues the call on the shared ApiInterface, so the result arrives later through the
 * caller's Retrofit Callback rather than as a return value. The first call of any method builds
 * that interface. After that, every request carries the stored session as a cookie, and every
 * parsed response that is a Preparable gets its prepare hook before the callback sees it. sendPush
 * follows the same pattern against a second adapter for the push endpoint, whose converter hands
 * back the raw reply as a string instead of a model.
 */
package com.app.pleasecard.api.api;

import com.app.pleasecard.PREFS;
import com.app.pleasecard.R;
import com.app.pleasecard.api.model.CampaignResponse;
import com.app.pleasecard.api.model.CampaignsResponse;
import com.app.pleasecard.api.model.CardsResponse;
import com.app.pleasecard.api.model.CategoriesResponse;
import com.app.pleasecard.api.model.ChequeResponse;
import com.app.pleasecard.api.model.ChequesResponse;
import com.app.pleasecard.api.model.CitiesResponse;
import com.app.pleasecard.api.model.Client;
import com.app.pleasecard.api.model.ClientResponse;
import com.app.pleasecard.api.model.CommonResponse;
import com.app.pleasecard.api.model.FaqsResponse;
import com.app.pleasecard.api.model.PartnerResponse;
import com.app.pleasecard.api.model.PartnersResponse;
import com.app.pleasecard.api.model.PosesResponse;
import com.app.pleasecard.api.model.PreferencesResponse;
import com.app.pleasecard.api.model.Preparable;
import com.app.pleasecard.api.model.ProfileResponse;
import com.app.pleasecard.api.model.requests.Fields;
import com.app.pleasecard.api.model.requests.Push;
import com.app.pleasecard.utils.Res;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.Date;

import retrofit.Callback;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.converter.ConversionException;
import retrofit.converter.Converter;
import retrofit.converter.GsonConverter;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;

/**
 * Builds each request body from Fields and starts the call. The services are built on first use,
 * from the endpoints in settings.xml; every call returns the shared ApiInterface.
 */
public class Api {

    /**
     * Built by api() on its first call and kept for the life of the process. Every public method
     * returns it after queuing its own call, so a caller can chain further calls on the interface
     * directly.
     */
    private static ApiInterface sApi;
    /**
     * Built on the first sendPush and reused after that; it has no request interceptor, so push
     * requests carry no session cookie.
     */
    private static PushInterface sPush;

    /**
     * Returns the one ApiInterface, building it on the first call. The interceptor is consulted
     * again for every request, so the cookie reflects the session stored at send time, not at
     * build time: a login after the build still takes effect.
     */
    private static ApiInterface api() {
        if (sApi == null) {
            // A plain Gson: Fields relies on nulls being omitted and on the models' own names.
            final GsonConverter gson = new GsonConverter(new Gson());
            sApi = new RestAdapter.Builder()
                    .setEndpoint(Res.getString(R.string.api_endpoint))
                    .setConverter(new Converter() {
                        @Override
                        public Object fromBody(TypedInput body, Type type) throws ConversionException {
                            // A throw in prepare reaches the callback as a failure, not a crash.
                            Object result = gson.fromBody(body, type);
                            // Only models implementing Preparable get the post-parse hook; every
                            // other response type reaches the callback exactly as Gson produced
                            // it.
                            if (result instanceof Preparable) {
                                ((Preparable) result).prepare();
                            }
                            return result;
                        }

                        @Override
                        public TypedOutput toBody(Object object) {
                            // Outgoing bodies are plain Gson output with no hook, so request
                            // objects must already hold their final field values when passed in.
                            return gson.toBody(object);
                        }
                    })
                    .setRequestInterceptor(new RequestInterceptor() {
                        @Override
                        public void intercept(RequestFacade request) {
                            // The server knows the client only by this cookie.
                            String session = PREFS.getSession();
                            // Before login or after logout there is no stored session, and the
                            // request goes out without a Cookie header at all.
                            if (session != null) {
                                request.addHeader("Cookie", "session=" + session);
                            }
                        }
                    })
                    .build()
                    .create(ApiInterface.class);
        }
        return sApi;
    }

    /**
     * Sends the phone with a null code. Asking for an SMS code and validating it share the
     * PhoneFields body, and validatePhone fills the code in.
     */
    public static ApiInterface sendVerificationCode(String phone, Callback<CommonResponse> callback) {
        api().sendVerificationCode(Fields.PhoneFields(phone, null), callback);
        return sApi;
    }

    public static ApiInterface setPushToken(String token, Callback<CommonResponse> callback) {
        api().setPushToken(Fields.PushFields(token), callback);
        return sApi;
    }

    /**
     * Same body shape as sendVerificationCode, now with the code the user received.
     */
    public static ApiInterface validatePhone(String phone, String code, Callback<CommonResponse> callback) {
        api().validatePhone(Fields.PhoneFields(phone, code), callback);
        return sApi;
    }

    /**
     * Email counterpart of sendVerificationCode: the code is left null until validateEmail sends
     * it.
     */
    public static ApiInterface sendEmailCode(String email, Callback<CommonResponse> callback) {
        api().sendEmailCode(Fields.EmailFields(email, null), callback);
        return sApi;
    }

    public static ApiInterface validateEmail(String email, String code, Callback<CommonResponse> callback) {
        api().validateEmail(Fields.EmailFields(email, code), callback);
        return sApi;
    }

    /**
     * Builds the same body as sendVerificationCode but posts it to the profile endpoint instead.
     */
    public static ApiInterface saveProfilePhone(String phone, Callback<CommonResponse> callback) {
        api().saveProfilePhone(Fields.PhoneFields(phone, null), callback);
        return sApi;
    }

    public static ApiInterface sendFeedback(String title, String message, Callback<CommonResponse> callback) {
        api().sendFeedback(Fields.FeedbackFields(title, message), callback);
        return sApi;
    }

    public static ApiInterface getCampaigns(Callback<CampaignsResponse> callback) {
        // Unlike the favorites below, the campaign list has its own Fields factory rather than an
        // empty body.
        api().getCampaigns(Fields.CampaignsFields(), callback);
        return sApi;
    }

    public static ApiInterface getFavoriteCampaigns(Callback<CampaignsResponse> callback) {
        // Sends an empty body, so nothing in the request names the user except the session cookie.
        api().getFavoriteCampaigns(Fields.EmptyFields(), callback);
        return sApi;
    }

    public static ApiInterface getPersonalCampaigns(Callback<CampaignsResponse> callback) {
        api().getPersonalCampaigns(Fields.PersonalCampaignsFields(), callback);
        return sApi;
    }

    public static ApiInterface getPartners(Callback<PartnersResponse> callback) {
        api().getPartners(Fields.PartnersFields(), callback);
        return sApi;
    }

    public static ApiInterface getFavoritePartners(Callback<PartnersResponse> callback) {
        api().getFavoritePartners(Fields.EmptyFields(), callback);
        return sApi;
    }

    /**
     * Takes no body at all, unlike the methods that pass EmptyFields.
     */
    public static ApiInterface getCities(Callback<CitiesResponse> callback) {
        api().getCities(callback);
        return sApi;
    }

    /**
     * The id picks the partner whose points of sale are listed; getCampaignPoses below does the
     * same for a campaign id.
     */
    public static ApiInterface getPartnerPoses(int id, Callback<PosesResponse> callback) {
        api().getPartnerPoses(Fields.PartnerPosesFields(id), callback);
        return sApi;
    }

    public static ApiInterface getCampaignPoses(int id, Callback<PosesResponse> callback) {
        api().getCampaignPoses(Fields.CampaignPosesFields(id), callback);
        return sApi;
    }

    public static ApiInterface getChequeDetails(int id, Callback<ChequeResponse> callback) {
        api().getChequeDetails(Fields.ChequeFields(id), callback);
        return sApi;
    }

    /**
     * The three addID methods differ only in the Fields factory and endpoint used for the social
     * network's token.
     */
    public static ApiInterface addIDFB(String token, Callback<CommonResponse> callback) {
        api().addIDFB(Fields.FBFields(token), callback);
        return sApi;
    }

    public static ApiInterface addIDOK(String token, Callback<CommonResponse> callback) {
        api().addIDOK(Fields.OKFields(token), callback);
        return sApi;
    }

    public static ApiInterface addIDVK(String token, Callback<CommonResponse> callback) {
        api().addIDVK(Fields.VKFields(token), callback);
        return sApi;
    }

    public static ApiInterface getCampaign(int id, Callback<CampaignResponse> callback) {
        api().getCampaign(Fields.CampaignFields(id), callback);
        return sApi;
    }

    public static ApiInterface getPartner(int id, Callback<PartnerResponse> callback) {
        api().getPartner(Fields.PartnerFields(id), callback);
        return sApi;
    }

    public static ApiInterface getCategories(Callback<CategoriesResponse> callback) {
        api().getCategories(callback);
        return sApi;
    }

    public static ApiInterface getPreferences(Callback<PreferencesResponse> callback) {
        api().getPreferences(callback);
        return sApi;
    }

    /**
     * Sends the client's data together with the card number in one body.
     */
    public static ApiInterface getRegistrationUser(Client client, long card, Callback<ProfileResponse> callback) {
        api().getRegistrationUser(Fields.ClientFields(client, card), callback);
        return sApi;
    }

    /**
     * The type tells password (0) and social (4, 5, 6) logins apart; the body already carries it.
     */
    public static ApiInterface clientLogin(Fields fields, Callback<ClientResponse> callback, int type) {
        // The caller's fields go out as built; no Fields factory runs here.
        api().clientLogin(fields, callback);
        return sApi;
    }

    public static ApiInterface getProfile(Callback<ClientResponse> callback) {
        api().getProfile(Fields.EmptyFields(), callback);
        return sApi;
    }

    public static ApiInterface saveProfile(String lastname, String middlename, String firstname, String description, int gender, boolean hasChildren, Date birthday, Callback<CommonResponse> callback) {
        api().saveProfile(Fields.ProfileFields(lastname, middlename, firstname, description, gender, hasChildren, birthday), callback);
        return sApi;
    }

    /**
     * Password reset that proves ownership with an SMS code sent to the phone.
     */
    public static ApiInterface changePasswordSMS(String phone, String code, String password, Callback<CommonResponse> callback) {
        api().changePasswordSMS(Fields.PasswordSMS(phone, code, password), callback);
        return sApi;
    }

    /**
     * Takes only the new password; the session cookie identifies whose password changes.
     */
    public static ApiInterface changeClientPassword(String password, Callback<CommonResponse> callback) {
        api().changeClientPassword(Fields.ClientPassword(password), callback);
        return sApi;
    }

    /**
     * Uses the same EmailFields body with a null code as sendEmailCode, but a different endpoint.
     */
    public static ApiInterface addEmail(String email, Callback<CommonResponse> callback) {
        api().addEmail(Fields.EmailFields(email, null), callback);
        return sApi;
    }

    public static ApiInterface clientLogout(Callback<CommonResponse> callback) {
        api().clientLogout(callback);
        return sApi;
    }

    public static ApiInterface getCards(Callback<CardsResponse> callback) {
        api().getCards(Fields.EmptyFields(), callback);
        return sApi;
    }

    public static ApiInterface getCheques(Callback<ChequesResponse> callback) {
        api().getCheques(callback);
        return sApi;
    }

    public static ApiInterface getFaq(Callback<FaqsResponse> callback) {
        api().getFaq(callback);
        return sApi;
    }

    public static ApiInterface setCampaignFavorite(int id, boolean isFavorite, Callback<CommonResponse> callback) {
        api().setCampaignFavorite(Fields.FavoriteCampaignFields(id, isFavorite), callback);
        return sApi;
    }

    /**
     * allowSMS, allowEMAIL and allowPush send the identical AllowFields body; only the endpoint
     * chosen decides which channel is switched.
     */
    public static ApiInterface allowSMS(boolean isAllow, Callback<CommonResponse> callback) {
        api().allowSMS(Fields.AllowFields(isAllow), callback);
        return sApi;
    }

    public static ApiInterface allowEMAIL(boolean isAllow, Callback<CommonResponse> callback) {
        api().allowEMAIL(Fields.AllowFields(isAllow), callback);
        return sApi;
    }

    public static ApiInterface allowPush(boolean isAllow, Callback<CommonResponse> callback) {
        api().allowPush(Fields.AllowFields(isAllow), callback);
        return sApi;
    }

    public static ApiInterface setPartnerFavorite(int id, boolean isFavorite, Callback<CommonResponse> callback) {
        api().setPartnerFavorite(Fields.FavoritePartnerFields(id, isFavorite), callback);
        return sApi;
    }

    /**
     * The id names the preference and isEnabled its new state.
     */
    public static ApiInterface setPreference(int id, boolean isEnabled, Callback<CommonResponse> callback) {
        api().setPreference(Fields.PreferenceFields(id, isEnabled), callback);
        return sApi;
    }

    /**
     * Goes to the push service, not the app's server, and hands back its answer as plain text.
     */
    public static void sendPush(String token, Callback<String> callback) {
        // Built on first use like sApi, but with its own endpoint and converter.
        if (sPush == null) {
            final GsonConverter gson = new GsonConverter(new Gson());
            sPush = new RestAdapter.Builder()
                    .setEndpoint(Res.getString(R.string.push_endpoint))
                    .setConverter(new Converter() {
                        @Override
                        public Object fromBody(TypedInput body, Type type) throws ConversionException {
                            try {
                                // Copies the body in 1024-byte chunks until read returns -1, then
                                // decodes it as UTF-8; for example a 2500-byte reply takes three
                                // reads of 1024, 1024 and 452 bytes.
                                InputStream in = body.in();
                                ByteArrayOutputStream out = new ByteArrayOutputStream();
                                byte[] buffer = new byte[1024];
                                for (int n; (n = in.read(buffer)) != -1; ) {
                                    out.write(buffer, 0, n);
                                }
                                return out.toString("UTF-8");
                            } catch (IOException e) {
                                // Wrapping the IOException lets Retrofit report the read error to
                                // the callback as a failure.
                                throw new ConversionException(e);
                            }
                        }

                        @Override
                        public TypedOutput toBody(Object object) {
                            return gson.toBody(object);
                        }
                    })
                    .build()
                    .create(PushInterface.class);
        }
        // The token is wrapped in a Push object, which the Gson half of the converter serializes
        // as the body.
        sPush.sendPush(new Push(token), callback);
    }
}
