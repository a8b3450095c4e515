/*
 * Wraps each Api call in a retrofit callback that reduces the reply to one Loader.Callback result:
 * onSuccess when the body's error code equals OK, onError with the server's code and message
 * otherwise, and onError(CONNECTION_ERROR, CONNECTION_ERROR_MESSAGE) when retrofit reports a
 * failure. Campaign, partner, cheque and FAQ lists are kept in static fields after a good reply
 * and served from there on later calls, while cities, categories, cards, the client and the
 * session are written to PREFS. Login first wipes per-user state through clear(), stores the new
 * session, then runs the start chain: push token, cards, cities, then categories, whose outcome
 * decides the login result. Favorite toggles patch the cached lists in place so they match the
 * server without a reload.
 */
package com.app.pleasecard.api.api;

import android.support.annotation.NonNull;
import android.util.Log;

import com.app.pleasecard.PREFS;
import com.app.pleasecard.R;
import com.app.pleasecard.api.model.Campaign;
import com.app.pleasecard.api.model.CampaignResponse;
import com.app.pleasecard.api.model.CampaignsResponse;
import com.app.pleasecard.api.model.Card;
import com.app.pleasecard.api.model.CardsResponse;
import com.app.pleasecard.api.model.CategoriesResponse;
import com.app.pleasecard.api.model.Category;
import com.app.pleasecard.api.model.Cheque;
import com.app.pleasecard.api.model.ChequeResponse;
import com.app.pleasecard.api.model.ChequesResponse;
import com.app.pleasecard.api.model.CitiesResponse;
import com.app.pleasecard.api.model.City;
import com.app.pleasecard.api.model.Client;
import com.app.pleasecard.api.model.ClientResponse;
import com.app.pleasecard.api.model.CommonResponse;
import com.app.pleasecard.api.model.Faq;
import com.app.pleasecard.api.model.FaqsResponse;
import com.app.pleasecard.api.model.Partner;
import com.app.pleasecard.api.model.PartnerResponse;
import com.app.pleasecard.api.model.PartnersResponse;
import com.app.pleasecard.api.model.Pos;
import com.app.pleasecard.api.model.PosesResponse;
import com.app.pleasecard.api.model.Preference;
import com.app.pleasecard.api.model.PreferencesResponse;
import com.app.pleasecard.api.model.ProfileResponse;
import com.app.pleasecard.api.model.PromoCardModel;
import com.app.pleasecard.api.model.requests.Fields;
import com.app.pleasecard.utils.Res;
import com.app.pleasecard.utils.log.L;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.Date;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Header;
import retrofit.client.Response;

/**
 * Holds only static members, so every cache and request field below is shared by all callers in
 * the process and survives between screens until clear(), onCityChanged() or setPreference()
 * resets it.
 */
@SuppressWarnings("UnusedParameters")
public class Loader {

    /**
     * Compared with each reply's getErrorCode(); any other value is passed to onError unchanged,
     * together with the server's message.
     */
    public static final int OK = 0;
    /**
     * Passed to onError for every retrofit failure, whatever its cause, so callers can tell a
     * transport problem from a code the server returned in a parsed reply.
     */
    public static final int CONNECTION_ERROR = -255;
    /**
     * Res.getString runs once, when the class is first initialised; every later connection error
     * reuses that same string.
     */
    public static final String CONNECTION_ERROR_MESSAGE = Res.getString(R.string.error_connection_server_is_not_available);

    /**
     * Cached reply for personal campaigns; reset by clear() and at the start of every
     * setPreference call, so the next getPersonalCampaigns downloads again.
     */
    private static CampaignsResponse sPersonalCampaigns;
    /**
     * Cached reply for favorite campaigns; setCampaignFavorite adds or removes entries in its list
     * in place instead of dropping it.
     */
    private static CampaignsResponse sFavoriteCampaigns;
    /**
     * Cached reply for favorite partners; setPartnerFavorite edits its list in place the same way.
     */
    private static PartnersResponse sFavoritePartners;
    /**
     * Cached reply for all partners; reset by clear() and by onCityChanged().
     */
    private static PartnersResponse sPartners;
    /**
     * Cached reply for all campaigns; reset by clear() and by onCityChanged().
     */
    private static CampaignsResponse sCampaigns;
    /**
     * Cached cheques reply; unlike the campaign and partner caches it is stored on any OK reply,
     * even one whose list is null.
     */
    private static ChequesResponse sCheques;
    /**
     * Cached FAQ reply; neither clear() nor onCityChanged() resets it, so once loaded it is kept
     * for the life of the process.
     */
    private static FaqsResponse sFaq;
    /**
     * Holds what Api.getPartner returns while that request is pending; both outcomes set it back
     * to null, and a new getPartner call overwrites it.
     */
    private static ApiInterface sPartnerRequest;
    /**
     * Same as sPartnerRequest, for Api.getCampaign.
     */
    private static ApiInterface sCampaignRequest;
    /**
     * Same pattern for the points-of-sale request; it holds whichever of the partner or campaign
     * variants getPoses started last.
     */
    private static ApiInterface sPosesRequest;
    /**
     * Set for the login request and reset to null right after its reply is handled, which happens
     * before the start chain launched from it completes.
     */
    private static ApiInterface sLoginRequest;
    /**
     * Holds the pending logout request; reset in both the success and failure paths of
     * clientLogout.
     */
    private static ApiInterface sLogoutRequest;

    /**
     * Resets per-user state: the six list caches plus the session and cards in PREFS. It runs
     * before every login and after a start-chain step fails; cities, categories, the stored client
     * and the FAQ cache are left as they are.
     */
    private static void clear() {
        L.d("Clear", "Clear");

        sPersonalCampaigns = null;
        sFavoriteCampaigns = null;
        sFavoritePartners = null;
        sPartners = null;
        sCampaigns = null;
        sCheques = null;

        PREFS.setSession(null);
        PREFS.setCards(null);
    }

    /**
     * Result contract of the public loaders: each request ends in one of the two methods. A cache
     * hit calls onSuccess synchronously, before the loader returns; otherwise the call comes later
     * from the retrofit callback.
     */
    public interface Callback<T> {
        void onSuccess(T result);
        void onError(int errorCode, String errorMessage);
    }

    /**
     * Drops only the partner and campaign caches so the next getPartners or getCampaigns downloads
     * anew; favorites, personal campaigns and cheques stay cached.
     */
    public static void onCityChanged() {
        sPartners = null;
        sCampaigns = null;
    }

    /**
     * Nothing is cached or stored; the reply object itself goes to onSuccess so the caller can
     * read its message.
     */
    public static void sendVerificationCode(String phone, @NonNull final Callback<CommonResponse> callback) {
        Api.sendVerificationCode(phone, new retrofit.Callback<CommonResponse>() {
            @Override
            public void success(CommonResponse data, Response response) {
                // Retrofit's success() only means a body was parsed; the server's own error code
                // inside it still has to be checked before reporting success.
                if (data.getErrorCode() == OK) {
                    callback.onSuccess(data);
                } else {
                    callback.onError(data.getErrorCode(), data.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                callback.onError(CONNECTION_ERROR, CONNECTION_ERROR_MESSAGE);
            }
        });
    }

    /**
     * The callback may be null here, and updatePushToken relies on that by passing null; every
     * branch checks it before use.
     */
    public static void setPushToken(String token, final Callback<CommonResponse> callback) {
        Api.setPushToken(token, new retrofit.Callback<CommonResponse>() {
            @Override
            public void success(CommonResponse data, Response response) {
                if (data.getErrorCode() == OK) {
                    if (callback != null) callback.onSuccess(data);
                } else {
                    if (callback != null) callback.onError(data.getErrorCode(), data.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (callback != null) callback.onError(CONNECTION_ERROR, CONNECTION_ERROR_MESSAGE);
            }
        });
    }

    /**
     * Sends the phone and code and reports the result; nothing here touches PREFS, the session or
     * the caches.
     */
    public static void validatePhone(String phone, String code, @NonNull final Callback<CommonResponse> callback) {
        Api.validatePhone(phone, code, new retrofit.Callback<CommonResponse>() {
            @Override
            public void success(CommonResponse data, Response response) {
                if (data.getErrorCode() == OK) {
                    callback.onSuccess(data);
                } else {
                    callback.onError(data.getErrorCode(), data.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                callback.onError(CONNECTION_ERROR, CONNECTION_ERROR_MESSAGE);
            }
        });
    }

    /**
     * Same flow as sendVerificationCode, for an email address.
     */
    public static void sendEmailCode(String email, @NonNull final Callback<CommonResponse> callback) {
        Api.sendEmailCode(email, new retrofit.Callback<CommonResponse>() {
            @Override
            public void success(CommonResponse data, Response response) {
                if (data.getErrorCode() == OK) {
                    callback.onSuccess(data);
                } else {
                    callback.onError(data.getErrorCode(), data.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                callback.onError(CONNECTION_ERROR, CONNECTION_ERROR_MESSAGE);
            }
        });
    }

    /**
     * Reports the server's verdict on the email and code; no local state changes on success or
     * failure.
     */
    public static void validateEmail(String email, String code, @NonNull final Callback<CommonResponse> callback) {
        Api.validateEmail(email, code, new retrofit.Callback<CommonResponse>() {
            @Override
            public void success(CommonResponse data, Response response) {
                if (data.getErrorCode() == OK) {
                    callback.onSuccess(data);
                } else {
                    callback.onError(data.getErrorCode(), data.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                callback.onError(CONNECTION_ERROR, CONNECTION_ERROR_MESSAGE);
            }
        });
    }

    /**
     * Sends the phone for the profile; the client stored in PREFS is not updated here, so a later
     * getProfile is what refreshes it.
     */
    public static void saveProfilePhone(String phone, @NonNull final Callback<CommonResponse> callback) {
        Api.saveProfilePhone(phone, new retrofit.Callback<CommonResponse>() {
            @Override
            public void success(CommonResponse data, Response response) {
                if (data.getErrorCode() == OK) {
                    callback.onSuccess(data);
                } else {
                    callback.onError(data.getErrorCode(), data.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                callback.onError(CONNECTION_ERROR, CONNECTION_ERROR_MESSAGE);
            }
        });
    }

    /**
     * Sends title and message as given; the reply is only relayed to the callback.
     */
    public static void sendFeedback(String title, String message, @NonNull final Callback<CommonResponse> callback) {
        Api.sendFeedback(title, message, new retrofit.Callback<CommonResponse>() {
            @Override
            public void success(CommonResponse data, Response response) {
                if (data.getErrorCode() == OK) {
                    callback.onSuccess(data);
                } else {
                    callback.onError(data.getErrorCode(), data.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                callback.onError(CONNECTION_ERROR, CONNECTION_ERROR_MESSAGE);
            }
        });
    }

    /**
     * A cached list is returned at once without a request. Otherwise the reply is cached only when
     * its code is OK and its list is non-null, so an OK reply with a null list is still delivered
     * but the next call downloads again; for example a first call that gets null and a second that
     * gets three campaigns leaves those three cached.
     */
    public static void getCampaigns(@NonNull final Callback<List<Campaign>> callback) {
        if (sCampaigns != null) {
            callback.onSuccess(sCampaigns.getCampaigns());
        } else {
            Api.getCampaigns(new retrofit.Callback<CampaignsResponse>() {
                @Override
                public void success(CampaignsResponse data, Response response) {
                    if (data.getErrorCode() == OK) {
                        if (data.getCampaigns() != null) sCampaigns = data;
                        callback.onSuccess(data.getCampaigns());
                    } else {
                        callback.onError(data.getErrorCode(), data.getMessage());
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    callback.onError(CONNECTION_ERROR, CONNECTION_ERROR_MESSAGE);
                }
            });
        }
    }

    /**
     * Same cache-or-download flow as getCampaigns, on sFavoriteCampaigns; setCampaignFavorite
     * later edits this cached list in place.
     */
    public static void getFavoriteCampaigns(@NonNull final Callback<List<Campaign>> callback) {
        if (sFavoriteCampaigns != null) {
            callback.onSuccess(sFavoriteCampaigns.getCampaigns());
        } else {
            Api.getFavoriteCampaigns(new retrofit.Callback<CampaignsResponse>() {
                @Override
                public void success(CampaignsResponse data, Response response) {
                    if (data.getErrorCode() == OK) {
                        if (data.getCampaigns() != null) sFavoriteCampaigns = data;
                        callback.onSuccess(data.getCampaigns());
                    } else {
                        callback.onError(data.getErrorCode(), data.getMessage());
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    callback.onError(CONNECTION_ERROR, CONNECTION_ERROR_MESSAGE);
                }
            });
        }
    }

    /**
     * Same cache-or-download flow as getCampaigns, on sPersonalCampaigns, which setPreference
     * resets before each change.
     */
    public static void getPersonalCampaigns(@NonNull final Callback<List<Campaign>> callback) {
        if (sPersonalCampaigns != null) {
            callback.onSuccess(sPersonalCampaigns.getCampaigns());
        } else {
            Api.getPersonalCampaigns(new retrofit.Callback<CampaignsResponse>() {
                @Override
                public void success(CampaignsResponse data, Response response) {
                    if (data.getErrorCode() == OK) {
                        if (data.getCampaigns() != null) sPersonalCampaigns = data;
                        callback.onSuccess(data.getCampaigns());
                    } else {
                        callback.onError(data.getErrorCode(), data.getMessage());
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    callback.onError(CONNECTION_ERROR, CONNECTION_ERROR_MESSAGE);
                }
            });
        }
    }

    /**
     * Same cache-or-download flow as getCampaigns, for partners; onCityChanged() resets this
     * cache.
     */
    public static void getPartners(@NonNull final Callback<List<Partner>> callback) {
        if (sPartners != null) {
            callback.onSuccess(sPartners.getPartners());
        } else {
            Api.getPartners(new retrofit.Callback<PartnersResponse>() {
                @Override
                public void success(PartnersResponse data, Response response) {
                    if (data.getErrorCode() == OK) {
                        if (data.getPartners() != null) sPartners = data;
                        callback.onSuccess(data.getPartners());
                    } else {
                        callback.onError(data.getErrorCode(), data.getMessage());
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    callback.onError(CONNECTION_ERROR, CONNECTION_ERROR_MESSAGE);
                }
            });
        }
    }

    /**
     * Same cache-or-download flow as getPartners, on sFavoritePartners, which setPartnerFavorite
     * edits in place.
     */
    public static void getFavoritePartners(@NonNull final Callback<List<Partner>> callback) {
        if (sFavoritePartners != null) {
            callback.onSuccess(sFavoritePartners.getPartners());
        } else {
            Api.getFavoritePartners(new retrofit.Callback<PartnersResponse>() {
                @Override
                public void success(PartnersResponse data, Response response) {
                    if (data.getErrorCode() == OK) {
                        if (data.getPartners() != null) sFavoritePartners = data;
                        callback.onSuccess(data.getPartners());
                    } else {
                        callback.onError(data.getErrorCode(), data.getMessage());
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    callback.onError(CONNECTION_ERROR, CONNECTION_ERROR_MESSAGE);
                }
            });
        }
    }

    /**
     * Always downloads, with no static cache; the list is written to PREFS before the callback
     * runs, and initLoadCities checks PREFS.getCities() to decide whether the start chain must
     * wait for this call.
     */
    public static void getCities(@NonNull final Callback<List<City>> callback) {
        Api.getCities(new retrofit.Callback<CitiesResponse>() {
            @Override
            public void success(CitiesResponse data, Response response) {
                if (data.getErrorCode() == OK) {
                    PREFS.setCities(data.getCities());
                    callback.onSuccess(data.getCities());
                } else {
                    callback.onError(data.getErrorCode(), data.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                callback.onError(CONNECTION_ERROR, CONNECTION_ERROR_MESSAGE);
            }
        });
    }

    /**
     * The id is interpreted by the branch below; both variants share one innerCallback and one
     * request field.
     */
    public static void getPoses(int id, int type, @NonNull final Callback<List<Pos>> callback) {
        retrofit.Callback<PosesResponse> innerCallback = new retrofit.Callback<PosesResponse>() {
            @Override
            public void success(PosesResponse data, Response response) {
                if (data.getErrorCode() == OK) {
                    callback.onSuccess(data.getPoses());
                } else {
                    callback.onError(data.getErrorCode(), data.getMessage());
                }
                // Reset after the callback returns, so callback code still sees the field set.
                sPosesRequest = null;
            }
            @Override
            public void failure(RetrofitError error) {
                callback.onError(CONNECTION_ERROR, CONNECTION_ERROR_MESSAGE);
                sPosesRequest = null;
            }
        };

        // the partner type selects partner points of sale, anything else campaign ones
        if (type == PromoCardModel.TYPE_PARTNER) {
            sPosesRequest = Api.getPartnerPoses(id, innerCallback);
        } else {
            sPosesRequest = Api.getCampaignPoses(id, innerCallback);
        }
    }

    /**
     * Always fetched fresh; cheque details are not cached, unlike the cheque list in getCheques.
     */
    public static void getChequeDetails(int id, @NonNull final Callback<Cheque> callback) {
        Api.getChequeDetails(id, new retrofit.Callback<ChequeResponse>() {
            @Override
            public void success(ChequeResponse data, Response response) {
                if (data.getErrorCode() == OK) {
                    callback.onSuccess(data.getCheque());
                } else {
                    callback.onError(data.getErrorCode(), data.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                callback.onError(CONNECTION_ERROR, CONNECTION_ERROR_MESSAGE);
            }
        });
    }

    /**
     * Sends the token and relays the reply; nothing is stored locally.
     */
    public static void addIDFB(String token, @NonNull final Callback<CommonResponse> callback) {
        Api.addIDFB(token, new retrofit.Callback<CommonResponse>() {
            @Override
            public void success(CommonResponse data, Response response) {
                if (data.getErrorCode() == OK) {
                    callback.onSuccess(data);
                } else {
                    callback.onError(data.getErrorCode(), data.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                callback.onError(CONNECTION_ERROR, CONNECTION_ERROR_MESSAGE);
            }
        });
    }

    /**
     * Same flow as addIDFB, through Api.addIDOK.
     */
    public static void addIDOK(String token, @NonNull final Callback<CommonResponse> callback) {
        Api.addIDOK(token, new retrofit.Callback<CommonResponse>() {
            @Override
            public void success(CommonResponse data, Response response) {
                if (data.getErrorCode() == OK) {
                    callback.onSuccess(data);
                } else {
                    callback.onError(data.getErrorCode(), data.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                callback.onError(CONNECTION_ERROR, CONNECTION_ERROR_MESSAGE);
            }
        });
    }

    /**
     * Same flow as addIDFB, through Api.addIDVK.
     */
    public static void addIDVK(String token, @NonNull final Callback<CommonResponse> callback) {
        Api.addIDVK(token, new retrofit.Callback<CommonResponse>() {
            @Override
            public void success(CommonResponse data, Response response) {
                if (data.getErrorCode() == OK) {
                    callback.onSuccess(data);
                } else {
                    callback.onError(data.getErrorCode(), data.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                callback.onError(CONNECTION_ERROR, CONNECTION_ERROR_MESSAGE);
            }
        });
    }

    /**
     * Single campaign details are not cached; each call sends a request and overwrites
     * sCampaignRequest with the new one.
     */
    public static void getCampaign(int id, @NonNull final Callback<Campaign> callback) {
        sCampaignRequest = Api.getCampaign(id, new retrofit.Callback<CampaignResponse>() {
            @Override
            public void success(CampaignResponse data, Response response) {
                if (data.getErrorCode() == OK) {
                    callback.onSuccess(data.getCampaign());
                } else {
                    callback.onError(data.getErrorCode(), data.getMessage());
                }
                sCampaignRequest = null;
            }

            @Override
            public void failure(RetrofitError error) {
                callback.onError(CONNECTION_ERROR, CONNECTION_ERROR_MESSAGE);
                sCampaignRequest = null;
            }
        });
    }

    /**
     * Single partner details are always requested anew; the result is not merged into sPartners.
     */
    public static void getPartner(int id, @NonNull final Callback<Partner> callback) {
        sPartnerRequest = Api.getPartner(id, new retrofit.Callback<PartnerResponse>() {
            @Override
            public void success(PartnerResponse data, Response response) {
                if (data.getErrorCode() == OK) {
                    callback.onSuccess(data.getPartner());
                } else {
                    callback.onError(data.getErrorCode(), data.getMessage());
                }
                sPartnerRequest = null;
            }

            @Override
            public void failure(RetrofitError error) {
                callback.onError(CONNECTION_ERROR, CONNECTION_ERROR_MESSAGE);
                sPartnerRequest = null;
            }
        });
    }

    /**
     * Categories go to PREFS before the callback, which is what initLoadCategories tests to decide
     * whether to report at once.
     */
    public static void getCategories(@NonNull final Callback<List<Category>> callback) {
        Api.getCategories(new retrofit.Callback<CategoriesResponse>() {
            @Override
            public void success(CategoriesResponse data, Response response) {
                if (data.getErrorCode() == OK) {
                    PREFS.setCategories(data.getCategories());
                    callback.onSuccess(data.getCategories());
                } else {
                    callback.onError(data.getErrorCode(), data.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                callback.onError(CONNECTION_ERROR, CONNECTION_ERROR_MESSAGE);
            }
        });
    }

    /**
     * The list is only relayed; neither PREFS nor a static field keeps it.
     */
    public static void getPreferences(@NonNull final Callback<List<Preference>> callback) {
        Api.getPreferences(new retrofit.Callback<PreferencesResponse>() {
            @Override
            public void success(PreferencesResponse data, Response response) {
                if (data.getErrorCode() == OK) {
                    callback.onSuccess(data.getPreferences());
                } else {
                    callback.onError(data.getErrorCode(), data.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                callback.onError(CONNECTION_ERROR, CONNECTION_ERROR_MESSAGE);
            }
        });
    }

    /**
     * Sends the client and the card number and returns the client from getClientData(); unlike
     * getProfile, nothing is saved to PREFS.
     */
    public static void getRegistrationUser(Client client, long card, @NonNull final Callback<Client> callback) {
        Api.getRegistrationUser(client, card, new retrofit.Callback<ProfileResponse>() {
            @Override
            public void success(ProfileResponse data, Response response) {
                if (data.getErrorCode() == OK) {
                    callback.onSuccess(data.getClientData());
                } else {
                    callback.onError(data.getErrorCode(), data.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                callback.onError(CONNECTION_ERROR, CONNECTION_ERROR_MESSAGE);
            }
        });
    }

    /**
     * Password login passes type 0 both in the fields and as the separate type argument.
     */
    public static void clientLogin(String login, String password, @NonNull final Callback<Client> callback) {
        clientLogin(Fields.LoginFields(login, password), callback, 0);
    }

    /**
     * For social login the same type value builds the fields and is forwarded to Api.clientLogin.
     */
    public static void clientLogin(int type, String socialToken, @NonNull final Callback<Client> callback) {
        clientLogin(Fields.LoginSocialFields(type, socialToken), callback, type);
    }

    /**
     * Login result waits for the whole start chain, not just the login reply.
     */
    public static void clientLogin(Fields fields, @NonNull final Callback<Client> callback, final int type) {
        // Runs before the request, so the previous user's session and caches are gone even if this
        // login then fails.
        clear();
        sLoginRequest = Api.clientLogin(fields, new retrofit.Callback<ClientResponse>() {
            @Override
            public void success(final ClientResponse data, Response response) {
                if (data.getErrorCode() == OK) {
                    // Only whether a cookie session and a reply session exist is logged, never
                    // their values.
                    Log.d("LOGIN", "sess = " + (getSessionFromCookie(response) != null));
                    Log.d("LOGIN", "cl id = " + (data.getSessionId() != null));
                    // Must precede loadData: updatePushToken inside it sends the token only when
                    // PREFS already holds a session.
                    PREFS.setSession(data.getSessionId());

                    // The client is saved and handed back only after the start chain reports
                    // success; if cities or categories fail to load there, that error is passed on
                    // and clear() removes the session just stored.
                    loadData(new StartCallback() {
                        @Override
                        public void onSuccess() {
                            PREFS.setClient(data.getClient());
                            callback.onSuccess(data.getClient());
                        }

                        @Override
                        public void onError(int errorCode, String errorMessage) {
                            callback.onError(errorCode, errorMessage);
                        }
                    });
                } else {
                    Log.d("LOGIN", "getErrorCode not OK");
                    callback.onError(data.getErrorCode(), data.getMessage());
                }
                // Reset as soon as the reply is handled, while the start chain may still be
                // running.
                sLoginRequest = null;
            }

            @Override
            public void failure(RetrofitError error) {
                callback.onError(CONNECTION_ERROR, CONNECTION_ERROR_MESSAGE);
                sLoginRequest = null;
            }
        }, type);
    }

    /**
     * Stores whichever client the reply carries in PREFS before the callback, which
     * initLoadProfile uses to refresh the stored profile.
     */
    public static void getProfile(@NonNull final Callback<Client> callback) {
        Api.getProfile(new retrofit.Callback<ClientResponse>() {
            @Override
            public void success(ClientResponse data, Response response) {
                if (data.getErrorCode() == OK) {
                    PREFS.setClient(data.getClient());
                    callback.onSuccess(data.getClient());
                } else {
                    callback.onError(data.getErrorCode(), data.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                callback.onError(CONNECTION_ERROR, CONNECTION_ERROR_MESSAGE);
            }
        });
    }

    /**
     * All fields are sent as given; the client in PREFS is not updated, so callers wanting the
     * saved values locally need getProfile afterwards.
     */
    public static void saveProfile(String lastname, String middlename, String firstname, String description, int gender, boolean hasChildren, Date birthday, final Callback<CommonResponse> callback) {
        Api.saveProfile(lastname, middlename, firstname, description, gender, hasChildren, birthday, new retrofit.Callback<CommonResponse>() {
            @Override
            public void success(CommonResponse data, Response response) {
                if (data.getErrorCode() == OK) {
                    if (callback != null)
                        callback.onSuccess(data);
                } else {
                    if (callback != null)
                        callback.onError(data.getErrorCode(), data.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (callback != null)
                    callback.onError(CONNECTION_ERROR, CONNECTION_ERROR_MESSAGE);
            }
        });
    }

    /**
     * Sends phone, code and new password together; the callback may be null and is checked in each
     * branch.
     */
    public static void changePasswordSMS(String phone, String code, String password, final Callback<CommonResponse> callback) {
        Api.changePasswordSMS(phone, code, password, new retrofit.Callback<CommonResponse>() {
            @Override
            public void success(CommonResponse data, Response response) {
                if (data.getErrorCode() == OK) {
                    if (callback != null)
                        callback.onSuccess(data);
                } else {
                    if (callback != null)
                        callback.onError(data.getErrorCode(), data.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (callback != null)
                    callback.onError(CONNECTION_ERROR, CONNECTION_ERROR_MESSAGE);
            }
        });
    }

    /**
     * Changes the password for the current session; no local state changes.
     */
    public static void changeClientPassword(String password, final Callback<CommonResponse> callback) {
        Api.changeClientPassword(password, new retrofit.Callback<CommonResponse>() {
            @Override
            public void success(CommonResponse data, Response response) {
                if (data.getErrorCode() == OK) {
                    if (callback != null)
                        callback.onSuccess(data);
                } else {
                    if (callback != null)
                        callback.onError(data.getErrorCode(), data.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (callback != null)
                    callback.onError(CONNECTION_ERROR, CONNECTION_ERROR_MESSAGE);
            }
        });
    }

    /**
     * Sends the email and relays the reply; the stored client is not updated.
     */
    public static void addEmail(String email, final Callback<CommonResponse> callback) {
        Api.addEmail(email, new retrofit.Callback<CommonResponse>() {
            @Override
            public void success(CommonResponse data, Response response) {
                if (data.getErrorCode() == OK) {
                    if (callback != null)
                        callback.onSuccess(data);
                } else {
                    if (callback != null)
                        callback.onError(data.getErrorCode(), data.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (callback != null)
                    callback.onError(CONNECTION_ERROR, CONNECTION_ERROR_MESSAGE);
            }
        });
    }

    /**
     * Only sends the request; the session and caches stay until clear() runs, for example at the
     * next login.
     */
    public static void clientLogout(final Callback<CommonResponse> callback) {
        sLogoutRequest = Api.clientLogout(new retrofit.Callback<CommonResponse>() {
            @Override
            public void success(CommonResponse data, Response response) {
                if (data.getErrorCode() == OK) {
                    if (callback != null)
                        callback.onSuccess(data);
                } else {
                    if (callback != null)
                        callback.onError(data.getErrorCode(), data.getMessage());
                }
                sLogoutRequest = null;
            }

            @Override
            public void failure(RetrofitError error) {
                if (callback != null)
                    callback.onError(CONNECTION_ERROR, CONNECTION_ERROR_MESSAGE);
                sLogoutRequest = null;
            }
        });
    }

    /**
     * Cards go to PREFS before the callback is checked, so they are saved even when the callback
     * is null, as in the start chain.
     */
    public static void getCards(final Callback<List<Card>> callback) {
        Api.getCards(new retrofit.Callback<CardsResponse>() {
            @Override
            public void success(CardsResponse data, Response response) {
                if (data.getErrorCode() == OK) {
                    PREFS.setCards(data.getCards());
                    if (callback != null)
                        callback.onSuccess(data.getCards());
                } else {
                    if (callback != null)
                        callback.onError(data.getErrorCode(), data.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (callback != null)
                    callback.onError(CONNECTION_ERROR, CONNECTION_ERROR_MESSAGE);
            }
        });
    }

    /**
     * Same cache-or-download flow as the campaign loaders, except for when the reply is cached.
     */
    public static void getCheques(final Callback<List<Cheque>> callback) {
        if (sCheques != null) {
            callback.onSuccess(sCheques.getCheques());
        } else {
            Api.getCheques(new retrofit.Callback<ChequesResponse>() {
                @Override
                public void success(ChequesResponse data, Response response) {
                    if (data.getErrorCode() == OK) {
                        // Stored on any OK reply, so an OK reply with a null list is also cached
                        // and returned again on later calls.
                        sCheques = data;
                        if (callback != null)
                            callback.onSuccess(data.getCheques());
                    } else {
                        if (callback != null)
                            callback.onError(data.getErrorCode(), data.getMessage());
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    if (callback != null)
                        callback.onError(CONNECTION_ERROR, CONNECTION_ERROR_MESSAGE);
                }
            });
        }
    }

    /**
     * Same flow as getCheques; the FAQ cache is never reset in this class.
     */
    public static void getFaq(final Callback<List<Faq>> callback) {
        if (sFaq != null) {
            callback.onSuccess(sFaq.getFaqs());
        } else {
            Api.getFaq(new retrofit.Callback<FaqsResponse>() {
                @Override
                public void success(FaqsResponse data, Response response) {
                    if (data.getErrorCode() == OK) {
                        sFaq = data;
                        if (callback != null)
                            callback.onSuccess(data.getFaqs());
                    } else {
                        if (callback != null)
                            callback.onError(data.getErrorCode(), data.getMessage());
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                        if (callback != null)
                        callback.onError(CONNECTION_ERROR, CONNECTION_ERROR_MESSAGE);
                }
            });
        }
    }

    /**
     * On an OK reply the cached lists and PREFS are updated; on any error nothing local changes.
     */
    public static void setCampaignFavorite(final int id, final boolean isFavorite, final Callback<CommonResponse> callback) {
        Api.setCampaignFavorite(id, isFavorite, new retrofit.Callback<CommonResponse>() {
            @Override
            public void success(CommonResponse data, Response response) {
                if (data.getErrorCode() == OK) {
                    Campaign campaign = null;

                    // The flag is set in both the all-campaigns list and the personal list. If the
                    // campaign is in both, the personal-list instance is kept.
                    if (sCampaigns != null && sCampaigns.getCampaigns() != null)
                        for (Campaign c : sCampaigns.getCampaigns())
                            if (c.getId() == id) {
                                c.setFavorite(isFavorite);
                                campaign = c;
                            }

                    if (sPersonalCampaigns != null && sPersonalCampaigns.getCampaigns() != null)
                        for (Campaign c : sPersonalCampaigns.getCampaigns())
                            if (c.getId() == id) {
                                c.setFavorite(isFavorite);
                                campaign = c;
                            }

                    // The favorites list is patched only if it is cached. Example: favoriting id
                    // 7, found in sCampaigns but not in favorites, appends that same object;
                    // unfavoriting id 7 removes it; if id 7 is in neither of the other lists,
                    // nothing is appended and the cache lacks it until reloaded.
                    if (sFavoriteCampaigns != null) {
                        Campaign favoriteCampaign = null;
                        for (Campaign c : sFavoriteCampaigns.getCampaigns())
                            if (c.getId() == id)
                                favoriteCampaign = c;

                        if (isFavorite) {
                            if (favoriteCampaign == null && campaign != null)
                                sFavoriteCampaigns.getCampaigns().add(campaign);
                        } else {
                            if (favoriteCampaign != null)
                                sFavoriteCampaigns.getCampaigns().remove(favoriteCampaign);
                        }
                    }

                    // The callback runs before PREFS.setCampaignFavorite, so at that point the
                    // caches already show the new flag but PREFS does not yet.
                    if (callback != null)
                        callback.onSuccess(data);
                    PREFS.setCampaignFavorite(id, isFavorite);
                } else {
                    if (callback != null)
                        callback.onError(data.getErrorCode(), data.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (callback != null)
                    callback.onError(CONNECTION_ERROR, CONNECTION_ERROR_MESSAGE);
            }
        });
    }

    /**
     * On OK the client in PREFS gets the new allowSms flag; on error or failure the stored client
     * is written back unchanged, leaving the flag as it was.
     */
    public static void allowSMS(final boolean isAllow, final Callback<CommonResponse> callback) {
        Api.allowSMS(isAllow, new retrofit.Callback<CommonResponse>() {
            @Override
            public void success(CommonResponse data, Response response) {
                if (data.getErrorCode() == OK) {
                    Client user = PREFS.getClient();
                    user.setAllowSms(isAllow);
                    PREFS.setClient(user);

                    if (callback != null)
                        callback.onSuccess(data);
                } else {
                    // Re-saves the stored client without changes, so it keeps its previous
                    // allowSms value.
                    PREFS.setClient(PREFS.getClient());

                    if (callback != null)
                        callback.onError(data.getErrorCode(), data.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                PREFS.setClient(PREFS.getClient());

                if (callback != null)
                    callback.onError(CONNECTION_ERROR, CONNECTION_ERROR_MESSAGE);
            }
        });
    }

    /**
     * Same flow as allowSMS, for the email flag.
     */
    public static void allowEMAIL(final boolean isAllow, final Callback<CommonResponse> callback) {
        Api.allowEMAIL(isAllow, new retrofit.Callback<CommonResponse>() {
            @Override
            public void success(CommonResponse data, Response response) {
                if (data.getErrorCode() == OK) {
                    Client client = PREFS.getClient();
                    client.setAllowEmail(isAllow);
                    PREFS.setClient(client);

                    if (callback != null)
                        callback.onSuccess(data);
                } else {
                    // Re-saves the stored client unchanged, keeping the previous allowEmail value.
                    PREFS.setClient(PREFS.getClient());

                    if (callback != null)
                        callback.onError(data.getErrorCode(), data.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                PREFS.setClient(PREFS.getClient());

                if (callback != null)
                    callback.onError(CONNECTION_ERROR, CONNECTION_ERROR_MESSAGE);
            }
        });
    }

    /**
     * Same flow as allowSMS, for the push flag.
     */
    public static void allowPush(final boolean isAllow, final Callback<CommonResponse> callback) {
        Api.allowPush(isAllow, new retrofit.Callback<CommonResponse>() {
            @Override
            public void success(CommonResponse data, Response response) {
                if (data.getErrorCode() == OK) {
                    Client client = PREFS.getClient();
                    client.setAllowPush(isAllow);
                    PREFS.setClient(client);

                    if (callback != null)
                        callback.onSuccess(data);
                } else {
                    // Re-saves the stored client unchanged, keeping the previous allowPush value.
                    PREFS.setClient(PREFS.getClient());

                    if (callback != null)
                        callback.onError(data.getErrorCode(), data.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                PREFS.setClient(PREFS.getClient());

                if (callback != null)
                    callback.onError(CONNECTION_ERROR, CONNECTION_ERROR_MESSAGE);
            }
        });
    }

    /**
     * Same patching as setCampaignFavorite, but the flag is searched only in sPartners, since
     * there is no personal partner list.
     */
    public static void setPartnerFavorite(final int id, final boolean isFavorite, final Callback<CommonResponse> callback) {
        Api.setPartnerFavorite(id, isFavorite, new retrofit.Callback<CommonResponse>() {
            @Override
            public void success(CommonResponse data, Response response) {
                if (data.getErrorCode() == OK) {
                    Partner partner = null;

                    if (sPartners != null && sPartners.getPartners() != null)
                        for (Partner p : sPartners.getPartners())
                            if (p.getId() == id) {
                                p.setFavorite(isFavorite);
                                partner = p;
                            }

                    // As with campaigns, a partner is appended to favorites only when it was found
                    // in sPartners; otherwise favorites stay without it until reloaded.
                    if (sFavoritePartners != null) {
                        Partner favoritePartner = null;
                        for (Partner p : sFavoritePartners.getPartners())
                            if (p.getId() == id)
                                favoritePartner = p;

                        if (isFavorite) {
                            if (favoritePartner == null && partner != null)
                                sFavoritePartners.getPartners().add(partner);
                        } else {
                            if (favoritePartner != null)
                                sFavoritePartners.getPartners().remove(favoritePartner);
                        }
                    }

                    // Callback runs before PREFS.setPartnerFavorite, as in setCampaignFavorite.
                    if (callback != null)
                        callback.onSuccess(data);
                    PREFS.setPartnerFavorite(id, isFavorite);
                } else {
                    if (callback != null)
                        callback.onError(data.getErrorCode(), data.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (callback != null)
                    callback.onError(CONNECTION_ERROR, CONNECTION_ERROR_MESSAGE);
            }
        });
    }

    /**
     * The personal campaign cache is dropped before the request, so the next getPersonalCampaigns
     * reloads even if this request fails.
     */
    public static void setPreference(final int id, final boolean isEnabled, final Callback<CommonResponse> callback) {
        sPersonalCampaigns = null;
        Api.setPreference(id, isEnabled, new retrofit.Callback<CommonResponse>() {
            @Override
            public void success(CommonResponse data, Response response) {
                if (data.getErrorCode() == OK) {
                    if (callback != null)
                        callback.onSuccess(data);
                } else {
                    if (callback != null)
                        callback.onError(data.getErrorCode(), data.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (callback != null)
                    callback.onError(CONNECTION_ERROR, CONNECTION_ERROR_MESSAGE);
            }
        });
    }

    /**
     * Start chain after a session exists: the push token is sent first, then cards and the
     * cities-categories chain begin; only that chain decides the callback.
     */
    public static void loadData(@NonNull StartCallback callback) {
        updatePushToken();
        initLoadCards(callback);
    }

    /**
     * Refreshes the profile, cards, cities and categories; the outcome is only logged, so callers
     * get no result.
     */
    public static void updateData() {
        initLoadProfile(new StartCallback() {
            @Override
            public void onSuccess() {
                L.d("updateData", "Success!");
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                L.d("updateData", "Error!");
            }
        });
    }

    /**
     * The profile request and the cards chain start together; the callback gets its result from
     * the cities-categories chain only, and a profile error is ignored.
     */
    private static void initLoadProfile(@NonNull StartCallback callback) {
        getProfile(new Callback<Client>() {
            @Override
            public void onSuccess(Client result) {
                if (result != null) {
                    // The token is resent only after a non-null profile arrives; updatePushToken
                    // still checks for a session.
                    updatePushToken();
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {

            }
        });
        // Started without waiting for getProfile, so the stored client may be refreshed before or
        // after the chain finishes.
        initLoadCards(callback);
    }

    /**
     * Cities and cards load in parallel; getCards saves cards to PREFS but its result and errors
     * never reach the callback.
     */
    private static void initLoadCards(@NonNull StartCallback callback) {
        initLoadCities(callback);

        getCards(new Callback<List<Card>>() {
            @Override
            public void onSuccess(List<Card> result) {

            }

            @Override
            public void onError(int errorCode, String errorMessage) {

            }
        });
    }

    // With cached cities the chain continues at once; otherwise it waits for the download
    private static void initLoadCities(final StartCallback callback) {
        // Captured before any download: with cached cities the chain goes on to categories now,
        // and the download below only refreshes PREFS while its result and errors are ignored.
        final boolean loadingNeeded = PREFS.getCities() == null;
        if (!loadingNeeded) {
            initLoadCategories(callback);
        }
        getCities(new Callback<List<City>>() {
            @Override
            public void onSuccess(List<City> result) {
                // Without cached cities the chain waits here; for example a first start with empty
                // PREFS reaches initLoadCategories only after this reply returns a non-null list.
                if (result != null && loadingNeeded) {
                    initLoadCategories(callback);
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if (loadingNeeded) {
                    callback.onError(errorCode, errorMessage);
                    // Runs after the error is reported and removes the session and caches, so a
                    // login whose start chain fails here leaves no session behind.
                    clear();
                }
            }
        });
    }

    private static void initLoadCategories(final StartCallback callback) {
        // Same rule as for cities: with cached categories success is reported now and the refresh
        // below stays silent; with none the chain waits for this download.
        final boolean loadingNeeded = PREFS.getCategories() == null;
        if (!loadingNeeded) {
            callback.onSuccess();
        }
        getCategories(new Callback<List<Category>>() {
            @Override
            public void onSuccess(List<Category> result) {
                if (result != null && loadingNeeded) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if (loadingNeeded) {
                    callback.onError(errorCode, errorMessage);
                    // As in initLoadCities, the error is reported first and then clear() drops the
                    // session and caches.
                    clear();
                }
            }
        });
    }

    /**
     * Reads only the first Set-Cookie header and returns the text from index 8 up to the first
     * ';' or the end. For example, "12345678abc;x" gives "abc", and a value shorter than 8 gives
     * "". Returns null when there is no such header. The result is used only to log whether it
     * exists.
     */
    private static String getSessionFromCookie(Response response) {
        for (Header h : response.getHeaders()) {
            if ("Set-Cookie".equalsIgnoreCase(h.getName())) {
                String value = h.getValue().split(";")[0];
                return value.substring(Math.min(8, value.length()));
            }
        }
        return null;
    }

    /**
     * Sends the token only when Firebase has one and PREFS holds a session; the null callback
     * means its outcome is ignored.
     */
    public static void updatePushToken() {
        String token = FirebaseInstanceId.getInstance().getToken();
        if (token != null && PREFS.getSession() != null) {
            Log.d("Push_token", "token available");
            setPushToken(token, null);
        }
    }

    /**
     * One-shot result of the start chain, with no payload on success; the error arguments carry
     * the server code or CONNECTION_ERROR from the step that failed.
     */
    public interface StartCallback {
        void onSuccess();
        void onError(int errorCode, String errorMessage);
    }
}
