// Stand-in for the app's own server (every route of ApiInterface that Loader reaches) and for the
// push service behind Api.sendPush (/push/send), which can't be had. It keeps its state in memory,
// seeded from server-data.json on the class path, and writes confirmation codes to System.out
// instead of sending SMS or mail.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

/**
 * Every route answers 200 with ErrorCode 0 and its data, or a non-zero ErrorCode and a message.
 * Routes of the signed-in client need the cookie session=&lt;ClientID&gt; that ClientLogin set.
 */
public class StubServer {
    public static final int FAIL_CODE = 99;
    public static final String FAIL_MESSAGE = "Сервис временно недоступен";

    /** A client as the server keeps it; ClientData is this without password, social, fav* and preferences. */
    public static class Client {
        public int id;
        public String firstname, middlename, lastname;
        public int gender;
        public String birthdate;
        public boolean haschildren;
        public String description, phone, email;
        public boolean allowsms, allowemail, allowpush;
        public String password, balance;
        /** Linked social ids by key idFB, idVK or idOK, e.g. "mob" + token. */
        public Map<String, String> social = new HashMap<>();
        public Set<Integer> favCampaigns = new LinkedHashSet<>(), favPartners = new LinkedHashSet<>();
        /** Category ids switched on; personal campaigns come from these. */
        public Set<Integer> preferences = new LinkedHashSet<>();
    }

    private static class Data {
        List<Client> clients;
        JsonArray cities, categories, partners, campaigns, stores, cards, cheques, faq;
    }

    private static final Gson GSON = new Gson();
    private static HttpServer sServer;
    private static Data sData;
    private static final Map<String, Integer> sSessions = new HashMap<>();
    private static final Map<String, String> sCodes = new HashMap<>();
    private static final Set<String> sConfirmed = new HashSet<>();
    private static final Set<String> sFails = new HashSet<>();
    private static final List<String> sPushTokens = new ArrayList<>();
    private static final List<JsonObject> sFeedback = new ArrayList<>();
    private static final List<JsonObject> sPushes = new ArrayList<>();
    private static final Random sRandom = new Random();

    /** Starts on 127.0.0.1:port with fresh state from server-data.json, stopping a running one first. */
    public static void start(int port) throws IOException {
        stop();
        synchronized (StubServer.class) {
            sData = GSON.fromJson(new InputStreamReader(StubServer.class.getResourceAsStream("/server-data.json"), StandardCharsets.UTF_8), Data.class);
            sSessions.clear();
            sCodes.clear();
            sConfirmed.clear();
            sFails.clear();
            sPushTokens.clear();
            sFeedback.clear();
            sPushes.clear();
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", StubServer::serve);
        server.start();
        sServer = server;
    }

    public static void stop() {
        if (sServer != null) {
            sServer.stop(0);
            sServer = null;
        }
    }

    /** The last code made for this phone (10 digits) or e-mail, or null. */
    public static synchronized String lastCode(String phoneOrEmail) {
        return sCodes.get(phoneOrEmail);
    }

    /** The server's own record of the client with this phone, or null. */
    public static synchronized Client client(String phone) {
        for (Client c : sData.clients) {
            if (phone.equals(c.phone)) return c;
        }
        return null;
    }

    public static synchronized boolean hasSession(String session) {
        return sSessions.containsKey(session);
    }

    public static synchronized List<String> pushTokens() {
        return new ArrayList<>(sPushTokens);
    }

    /** Each LeaveMessage body ({Subject, Text}) with the sender's clientId. */
    public static synchronized List<JsonObject> feedback() {
        return new ArrayList<>(sFeedback);
    }

    /** Each body posted to /push/send. */
    public static synchronized List<JsonObject> pushes() {
        return new ArrayList<>(sPushes);
    }

    /** The next request to this route (e.g. "AllowSMS") answers FAIL_CODE and FAIL_MESSAGE. */
    public static synchronized void failNext(String route) {
        sFails.add(route);
    }

    private static void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String session = null;
        for (String cookie : exchange.getRequestHeaders().getOrDefault("Cookie", new ArrayList<>())) {
            for (String part : cookie.split(";")) {
                if (part.trim().startsWith("session=")) session = part.trim().substring(8);
            }
        }
        JsonObject answer;
        int status = 200;
        try {
            JsonObject in = GSON.fromJson(body, JsonObject.class);
            synchronized (StubServer.class) {
                if (path.equals("/push/send")) {
                    sPushes.add(in);
                    // Each body is only stored for pushes() and answered with the fixed counts
                    // success 1 and failure 0, whatever tokens or text it holds, and nothing
                    // reaches a device, whereas the push service behind this route delivers the
                    // message to the addressed devices.
                    answer = GSON.fromJson("{\"success\":1,\"failure\":0}", JsonObject.class);
                } else {
                    answer = handle(path.substring(1), in == null ? new JsonObject() : in, session, exchange.getResponseHeaders());
                }
            }
            if (answer == null) status = 404;
        } catch (RuntimeException e) {
            e.printStackTrace();
            answer = null;
            status = 500;
        }
        byte[] bytes = answer == null ? new byte[0] : answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.getResponseHeaders().set("Connection", "close");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private static JsonObject handle(String route, JsonObject in, String session, Headers headers) {
        JsonObject answer = sFails.remove(route) ? answer(FAIL_CODE, FAIL_MESSAGE) : route(route, in, session, headers);
        if (answer != null && route.equals("ChequeDetails") && !answer.has("ChequeDetailData")) {
            // The app's ChequeResponse.prepare reads the cheque's Date on every answer, errors too.
            JsonObject empty = new JsonObject();
            empty.addProperty("Date", "1970-01-01T00:00:00");
            answer.add("ChequeDetailData", empty);
        }
        return answer;
    }

    private static JsonObject route(String route, JsonObject in, String session, Headers headers) {
        Integer clientId = session == null ? null : sSessions.get(session);
        Client me = null;
        for (Client c : sData.clients) {
            if (clientId != null && c.id == clientId) me = c;
        }
        String phone = str(in, "Phone"), email = str(in, "Email");
        switch (route) {
            case "ClientLogin":
                return login(in, headers);
            case "GetVerificationCode":
                return phone == null || !phone.matches("\\d{10}") ? answer(4, "Неверный номер телефона") : makeCode(phone);
            case "SendEmailCode":
                return email == null || !email.matches("[^@\\s]+@[^@\\s]+") ? answer(4, "Неверный адрес электронной почты") : makeCode(email);
            case "GetConfirmCode":
            case "ValidateEmail": {
                String to = route.equals("GetConfirmCode") ? phone : email;
                if (!codeOk(to, str(in, "Code"))) return answer(3, "Неверный код подтверждения");
                sConfirmed.add(to);
                return ok();
            }
            case "SetClientPassword": {
                Client c = phone == null ? null : client(phone);
                if (!codeOk(phone, str(in, "Code"))) return answer(3, "Неверный код подтверждения");
                if (c == null) return answer(5, "Пользователь с таким номером не найден");
                if (badPassword(str(in, "Password"))) return answer(4, "Пароль должен быть не короче 6 символов");
                c.password = str(in, "Password");
                return ok();
            }
            case "GetRegistrationUser":
                return register(in);
            case "getCities":
                return ok("CityData", sData.cities);
            case "Categories": {
                JsonArray list = new JsonArray();
                for (JsonElement e : sData.categories) {
                    JsonObject category = e.getAsJsonObject().deepCopy();
                    int id = category.get("id").getAsInt();
                    category.addProperty("partners", promos(sData.partners, id, 0, null, false).size());
                    category.addProperty("campaigns", promos(sData.campaigns, id, 0, null, false).size());
                    list.add(category);
                }
                return ok("CategoryData", list);
            }
            case "CampaignsMobile":
                return ok("CampaignData", promos(sData.campaigns, num(in, "category_id"), num(in, "partner_id"), me, false));
            case "PartnersMobile":
                return ok("PartnerData", promos(sData.partners, num(in, "category_id"), 0, me, false));
            case "GetCampaign":
            case "Partner": {
                boolean partner = route.equals("Partner");
                JsonObject promo = find(partner ? sData.partners : sData.campaigns, "id", num(in, partner ? "id" : "CampaignID"));
                if (promo == null) return answer(5, partner ? "Партнёр не найден" : "Акция не найдена");
                return ok(partner ? "PartnerData" : "CampaignData", promo(promo, partner, me));
            }
            case "Poses":
                return ok("PosData", stores(true, num(in, "PartnerID")));
            case "GetCampaignDetail":
                return ok("CampaignDetailData", stores(false, num(in, "CampaignID")));
            case "Faq":
                return ok("FaqData", sData.faq);
        }
        if (me == null) return answer(2, "Сессия истекла, войдите заново");
        switch (route) {
            case "GetProfile":
                return ok("ClientData", clientData(me));
            case "SaveProfile1":
                me.lastname = str(in, "Lastname");
                me.middlename = str(in, "Middlename");
                me.firstname = str(in, "Firstname");
                me.description = str(in, "Description");
                me.gender = num(in, "Gender");
                me.haschildren = in.has("Haschildren") && in.get("Haschildren").getAsBoolean();
                if (str(in, "Birthday") != null) me.birthdate = str(in, "Birthday");
                return ok();
            case "AddPhone":
            case "AddEmail": {
                boolean isPhone = route.equals("AddPhone");
                String value = isPhone ? phone : email;
                if (!sConfirmed.contains(value)) return answer(3, isPhone ? "Номер телефона не подтверждён" : "Адрес не подтверждён");
                for (Client c : sData.clients) {
                    if (c != me && value.equals(isPhone ? c.phone : c.email)) return answer(4, isPhone ? "Этот номер уже используется" : "Этот адрес уже используется");
                }
                if (isPhone) me.phone = value;
                else me.email = value;
                sConfirmed.remove(value);
                return ok();
            }
            case "ChangeClientPassword":
                if (badPassword(str(in, "Password"))) return answer(4, "Пароль должен быть не короче 6 символов");
                me.password = str(in, "Password");
                return ok();
            case "AddIDFB":
            case "AddIDVK":
            case "AddIDOK": {
                String key = "id" + route.substring(5), id = str(in, key);
                if (id == null || id.isEmpty()) return answer(4, "Не удалось получить данные соцсети");
                for (Client c : sData.clients) {
                    if (c != me && id.equals(c.social.get(key))) return answer(4, "Этот аккаунт уже привязан к другому пользователю");
                }
                me.social.put(key, id);
                return ok();
            }
            case "AllowSMS":
                me.allowsms = in.get("allow").getAsBoolean();
                return ok();
            case "AllowEMAIL":
                me.allowemail = in.get("allow").getAsBoolean();
                return ok();
            case "AllowPUSH":
                me.allowpush = in.get("allow").getAsBoolean();
                return ok();
            case "SetClientDevice":
                if (str(in, "Token") != null && !sPushTokens.contains(str(in, "Token"))) sPushTokens.add(str(in, "Token"));
                return ok();
            case "LeaveMessage":
                in.addProperty("clientId", me.id);
                sFeedback.add(in);
                return ok();
            case "ClientLogout":
                sSessions.remove(session);
                return ok();
            case "ClientCampaigns":
            case "ClientPartners": {
                boolean partner = route.equals("ClientPartners");
                JsonArray list = new JsonArray();
                for (JsonElement e : partner ? sData.partners : sData.campaigns) {
                    if ((partner ? me.favPartners : me.favCampaigns).contains(e.getAsJsonObject().get("id").getAsInt())) list.add(promo(e.getAsJsonObject(), partner, me));
                }
                return ok(partner ? "PartnerData" : "CampaignData", list);
            }
            case "PersonalCampaigns":
                return ok("CampaignData", promos(sData.campaigns, 0, 0, me, true));
            case "GetSetClientCampaign":
            case "GetSetClientPartner": {
                boolean partner = route.equals("GetSetClientPartner");
                int id = num(in, partner ? "PartnerID" : "CampaignID");
                if (find(partner ? sData.partners : sData.campaigns, "id", id) == null) return answer(5, partner ? "Партнёр не найден" : "Акция не найдена");
                toggle(partner ? me.favPartners : me.favCampaigns, id, in);
                return ok();
            }
            case "ClientPreferences": {
                JsonArray list = new JsonArray();
                for (JsonElement e : sData.categories) {
                    JsonObject preference = new JsonObject();
                    int id = e.getAsJsonObject().get("id").getAsInt();
                    preference.addProperty("CategoryId", id);
                    preference.add("CategoryName", e.getAsJsonObject().get("name"));
                    preference.addProperty("SwitchOn", me.preferences.contains(id));
                    list.add(preference);
                }
                return ok("ClientPreferencesData", list);
            }
            case "SelectPreferences":
                if (find(sData.categories, "id", num(in, "CategoryID")) == null) return answer(5, "Категория не найдена");
                toggle(me.preferences, num(in, "CategoryID"), in);
                return ok();
            case "ClientCards":
                return ok("CardData", owned(sData.cards, me));
            case "Cheque":
                return ok("ChequeData", owned(sData.cheques, me));
            case "ChequeDetails":
                for (JsonElement e : owned(sData.cheques, me)) {
                    if (e.getAsJsonObject().get("Id").getAsInt() == num(in, "ChequeID")) return ok("ChequeDetailData", e);
                }
                return answer(5, "Чек не найден");
        }
        return null;
    }

    private static JsonObject login(JsonObject in, Headers headers) {
        String key = null, login = str(in, "login") == null ? "" : str(in, "login").replaceAll("\\D", "");
        for (String k : new String[]{"idFB", "idVK", "idOK"}) {
            if (str(in, k) != null && !str(in, k).isEmpty()) key = k;
        }
        // A phone may come with its leading 7 or 8.
        if (login.length() == 11) login = login.substring(1);
        for (Client c : sData.clients) {
            boolean found;
            if (key != null) {
                found = str(in, key).equals(c.social.get(key));
            } else {
                boolean byCard = false;
                for (JsonElement card : owned(sData.cards, c)) {
                    byCard |= card.getAsJsonObject().get("number").getAsString().equals(str(in, "login"));
                }
                found = (login.equals(c.phone) || byCard) && c.password.equals(str(in, "passw"));
            }
            if (found) {
                String session = UUID.randomUUID().toString().replace("-", "");
                sSessions.put(session, c.id);
                headers.add("Set-Cookie", "session=" + session);
                JsonObject answer = ok("ClientData", clientData(c));
                answer.addProperty("ClientID", session);
                return answer;
            }
        }
        return key != null ? answer(1, "Этот аккаунт соцсети не привязан ни к одному пользователю") : answer(1, "Неверный логин или пароль");
    }

    private static JsonObject register(JsonObject in) {
        Client c = in.get("client") == null ? null : GSON.fromJson(in.get("client"), Client.class);
        long number = in.has("card") ? in.get("card").getAsLong() : 0;
        JsonObject card = find(sData.cards, "number", number);
        if (c == null || !sConfirmed.contains(c.phone)) return answer(3, "Номер телефона не подтверждён");
        if (client(c.phone) != null) return answer(4, "Пользователь с таким номером уже зарегистрирован");
        if (badPassword(c.password)) return answer(4, "Пароль должен быть не короче 6 символов");
        if (card != null && card.has("clientId")) return answer(4, "Эта карта уже зарегистрирована");
        for (Client other : sData.clients) {
            c.id = Math.max(c.id, other.id + 1);
        }
        if (c.birthdate == null) c.birthdate = "1970-01-01T00:00:00";
        c.balance = "0";
        if (number != 0) {
            if (card == null) {
                card = new JsonObject();
                card.addProperty("number", number);
                card.addProperty("virt", false);
                sData.cards.add(card);
            }
            card.addProperty("status", "Активна");
            card.addProperty("clientId", c.id);
        }
        sData.clients.add(c);
        sConfirmed.remove(c.phone);
        return ok("ClientData", clientData(c));
    }

    private static JsonObject makeCode(String to) {
        String code = String.format("%04d", sRandom.nextInt(10000));
        sCodes.put(to, code);
        sConfirmed.remove(to);
        System.out.println("[stub server] confirmation code for " + to + ": " + code);
        return ok();
    }

    private static boolean codeOk(String to, String code) {
        return code != null && code.equals(sCodes.get(to));
    }

    private static boolean badPassword(String password) {
        return password == null || password.length() < 6;
    }

    /** Adds id, or removes it when the body's Remove is true. */
    private static void toggle(Set<Integer> set, int id, JsonObject in) {
        if (in.has("Remove") && in.get("Remove").getAsBoolean()) set.remove(id);
        else set.add(id);
    }

    /** Public campaigns or partners, by category and partner when those are not 0; or the client's personal campaigns. */
    private static JsonArray promos(JsonArray all, int category, int partnerId, Client me, boolean personal) {
        JsonArray list = new JsonArray();
        for (JsonElement e : all) {
            JsonObject promo = e.getAsJsonObject();
            boolean matches = category == 0 && !personal;
            for (int id : ids(promo, "categoryId")) {
                matches |= personal ? me.preferences.contains(id) : id == category;
            }
            if (matches && (partnerId == 0 || num(promo, "partnerId") == partnerId) && personal == (promo.has("personal") && promo.get("personal").getAsBoolean())) {
                list.add(promo(promo, all == sData.partners, me));
            }
        }
        return list;
    }

    private static JsonObject promo(JsonObject promo, boolean partner, Client me) {
        JsonObject copy = promo.deepCopy();
        int id = promo.get("id").getAsInt();
        copy.remove("personal");
        copy.addProperty("isFav", me != null && (partner ? me.favPartners : me.favCampaigns).contains(id));
        copy.addProperty("hasStores", stores(partner, id).size() > 0);
        return copy;
    }

    /** The stores of a partner or campaign; partner id 0 (the partners' map) gives every partner's stores. */
    private static JsonArray stores(boolean partner, int id) {
        JsonArray list = new JsonArray();
        for (JsonElement e : sData.stores) {
            JsonObject store = e.getAsJsonObject().deepCopy();
            JsonObject owner = find(partner ? sData.partners : sData.campaigns, "id", partner && id == 0 ? num(store, "partnerId") : id);
            if (partner ? id == 0 || num(store, "partnerId") == id : ids(store, "campaignIds").contains(id)) {
                store.remove("partnerId");
                store.remove("campaignIds");
                store.add(partner ? "partner" : "campaign", owner.get("name"));
                list.add(store);
            }
        }
        return list;
    }

    /** The items that belong to the client, without their clientId. */
    private static JsonArray owned(JsonArray all, Client me) {
        JsonArray list = new JsonArray();
        for (JsonElement e : all) {
            if (num(e.getAsJsonObject(), "clientId") == me.id) {
                JsonObject copy = e.getAsJsonObject().deepCopy();
                copy.remove("clientId");
                list.add(copy);
            }
        }
        return list;
    }

    private static JsonObject clientData(Client c) {
        JsonObject data = GSON.toJsonTree(c).getAsJsonObject();
        for (String key : new String[]{"password", "social", "favCampaigns", "favPartners", "preferences"}) {
            data.remove(key);
        }
        return data;
    }

    private static JsonObject find(JsonArray all, String key, long value) {
        for (JsonElement e : all) {
            if (e.getAsJsonObject().has(key) && e.getAsJsonObject().get(key).getAsLong() == value) return e.getAsJsonObject();
        }
        return null;
    }

    private static List<Integer> ids(JsonObject o, String key) {
        List<Integer> ids = new ArrayList<>();
        if (o.has(key)) {
            for (JsonElement e : o.getAsJsonArray(key)) ids.add(e.getAsInt());
        }
        return ids;
    }

    private static String str(JsonObject in, String key) {
        return in.has(key) && !in.get(key).isJsonNull() ? in.get(key).getAsString() : null;
    }

    private static int num(JsonObject in, String key) {
        return in.has(key) && !in.get(key).isJsonNull() ? in.get(key).getAsInt() : 0;
    }

    private static JsonObject answer(int code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("ErrorCode", code);
        answer.addProperty("Message", message);
        return answer;
    }

    private static JsonObject ok() {
        return answer(0, "Успешно");
    }

    private static JsonObject ok(String key, JsonElement data) {
        JsonObject answer = ok();
        answer.add(key, data);
        return answer;
    }
}
