// Stand-in for the app's own REST server (ApiService / ApiOauthService): the endpoints. Answers are
// JSON:API documents ("data", "included", "attributes", "relationships", snake_case keys) as the
// app's api/models/response classes read them; failures carry {"errors": [...]} as ApiErrorResponse
// reads it. All answers come from StubStore: the seed or what was posted before.
package server;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import server.StubStore.Client;
import server.StubStore.Countdown;
import server.StubStore.Country;
import server.StubStore.Event;
import server.StubStore.Holiday;
import server.StubStore.Image;
import server.StubStore.Pack;
import server.StubStore.Purchase;
import server.StubStore.Token;
import server.StubStore.User;

import static server.StubStore.intOf;
import static server.StubStore.listOf;
import static server.StubStore.now;
import static server.StubStore.parseInstant;
import static server.StubStore.str;

final class StubApi {

    static final String JSON_API = "application/vnd.api+json";
    static final String JSON = "application/json; charset=utf-8";
    private static final com.fasterxml.jackson.databind.ObjectMapper MAPPER = new com.fasterxml.jackson.databind.ObjectMapper();

    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");
    private static final DateTimeFormatter DOB_FORMAT = DateTimeFormatter.ofPattern("MM/dd/yyyy");
    private static final List<String> PROVIDERS = List.of("facebook", "instagram", "twitter");
    private static final List<String> DOB_VISIBILITIES = List.of("ageVisible", "birthdayVisible", "restricted");
    private static final Map<String, String> DOB_VISIBILITY_PARAMS =
            Map.of("age_visible", "ageVisible", "birthday_visible", "birthdayVisible", "restrict_dob", "restricted");

    /** One HTTP request, already read. {@code path} is split below /api/v1/ or /oauth/. */
    static final class Req {
        String method;
        String area;
        List<String> path;
        Map<String, String> query;
        Map<String, String> headers;
        byte[] body;
        /** e.g. "http://localhost:3000/api/v1/", from the Host header, to build image URLs. */
        String apiBase;
        private Map<String, Object> json;

        /** The JSON object body; an empty body reads as an empty object. */
        @SuppressWarnings("unchecked")
        Map<String, Object> json() {
            if (json == null) {
                if (body == null || body.length == 0) {
                    json = new LinkedHashMap<>();
                } else {
                    Object parsed;
                    try {
                        parsed = MAPPER.readValue(body, Object.class);
                    } catch (java.io.IOException e) {
                        throw new HttpError(400, "Bad Request", "Malformed JSON body: " + e.getMessage(), null);
                    }
                    if (!(parsed instanceof Map)) {
                        throw new HttpError(400, "Bad Request", "The JSON body must be an object", null);
                    }
                    json = (Map<String, Object>) parsed;
                }
            }
            return json;
        }

        String header(String name) {
            return headers.get(name.toLowerCase(Locale.US));
        }

        int segments() {
            return path.size();
        }

        String seg(int i) {
            return i < path.size() ? path.get(i) : null;
        }

        boolean is(String m, String... segs) {
            if (!method.equals(m) || segs.length != path.size()) return false;
            for (int i = 0; i < segs.length; i++) {
                if (!"*".equals(segs[i]) && !segs[i].equals(path.get(i))) return false;
            }
            return true;
        }
    }

    static final class Resp {
        int status;
        String contentType;
        byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();
    }

    static final class HttpError extends RuntimeException {
        final int status;
        final String title;
        final String pointer;

        HttpError(int status, String title, String detail, String pointer) {
            super(detail);
            this.status = status;
            this.title = title;
            this.pointer = pointer;
        }
    }

    static HttpError notFound(String detail) {
        return new HttpError(404, "Not Found", detail, null);
    }

    static HttpError unauthorized(String detail) {
        return new HttpError(401, "Unauthorized", detail, null);
    }

    static HttpError invalid(String detail, String pointer) {
        return new HttpError(422, "Unprocessable Entity", detail, pointer);
    }

    private final StubStore store;

    StubApi(StubStore store) {
        this.store = store;
    }

    StubStore store() {
        return store;
    }

    // ROUTING -------------------------------------------------------------------------------------

    Resp handle(Req r) throws Exception {
        synchronized (store) {
            try {
                return route(r);
            } catch (HttpError e) {
                return error(e, "oauth".equals(r.area));
            }
        }
    }

    private Resp route(Req r) throws Exception {
        if ("stub".equals(r.area)) {
            if (r.is("GET", "ping")) return json(200, Map.of("stub", "countdownplus", "ok", true));
            throw notFound("No route for " + r.method + " /__stub/" + String.join("/", r.path));
        }
        if ("oauth".equals(r.area)) {
            if (r.is("POST", "token")) return oauthToken(r);
            throw notFound("No route for " + r.method + " /oauth/" + String.join("/", r.path));
        }
        if (!"api".equals(r.area)) {
            throw notFound("No route for " + r.method + " " + String.join("/", r.path));
        }

        // Files, fetched without the API client (no token): image packs and stored images.
        if (r.is("GET", "image_packs", "*", "*")) return packFile(r.seg(1), r.seg(2));
        if (r.method.equals("GET") && "images".equals(r.seg(0)) && (r.segments() == 2 || r.segments() == 3)) {
            return imageFile(r.seg(1));
        }

        Token token = requireToken(r);

        if (r.is("POST", "auth", "login")) return login(r);
        if (r.is("POST", "auth", "register")) return register(r);
        if (r.is("POST", "auth", "login", "visitor")) return loginVisitor(r);
        if (r.is("POST", "auth", "login", "*")) return loginWithProvider(r, r.seg(2));

        if (r.is("GET", "countries")) return countries(r);
        if (r.is("GET", "countries", "*", "holidays", "*")) return holidays(r, r.seg(1), r.seg(3));
        if (r.is("GET", "events", "*")) return event(r, token, r.seg(1));
        if (r.is("GET", "users", "*")) return user(r, r.seg(1));

        if ("countdowns".equals(r.seg(0))) {
            User me = requireUser(token);
            if (r.is("GET", "countdowns")) return listCountdowns(r, me);
            if (r.is("POST", "countdowns")) return createCountdown(r, me);
            if (r.is("PUT", "countdowns", "*")) return updateCountdown(r, me, r.seg(1));
            if (r.is("DELETE", "countdowns", "*")) return deleteCountdown(me, r.seg(1));
            if (r.is("PUT", "countdowns", "*", "image")) return updateCountdownImage(r, me, r.seg(1));
        }

        if ("profiles".equals(r.seg(0)) && "me".equals(r.seg(1))) {
            User me = requireUser(token);
            if (r.is("GET", "profiles", "me")) return profileDoc(r, me, 200);
            if (r.is("PUT", "profiles", "me")) return updateProfile(r, me);
            if (r.is("PUT", "profiles", "me", "image")) return updateProfileImage(r, me, false);
            if (r.is("PUT", "profiles", "me", "cover")) return updateProfileImage(r, me, true);
            if (r.is("PUT", "profiles", "me", "location")) return reportLocation(r, me);
            if (r.is("POST", "profiles", "me", "session")) return registerSession(r, me);
        }

        if (r.is("PUT", "purchases", "android")) return reportPurchases(r, requireUser(token));

        throw notFound("No route for " + r.method + " /api/v1/" + String.join("/", r.path));
    }

    // AUTH ----------------------------------------------------------------------------------------

    private Token requireToken(Req r) {
        String auth = r.header("Authorization");
        if (auth == null || !auth.regionMatches(true, 0, "Bearer ", 0, 7)) {
            throw unauthorized("Missing bearer token");
        }
        Token t = store.validToken(auth.substring(7).trim());
        if (t == null) {
            throw unauthorized("Invalid or expired access token");
        }
        return t;
    }

    private User requireUser(Token t) {
        User u = t.isUser() ? store.users.get(t.userUuid) : null;
        if (u == null) {
            throw unauthorized("A user or visitor token is required");
        }
        return u;
    }

    private Resp oauthToken(Req r) {
        Map<String, String> form = formBody(r);
        String clientId = form.get("client_id");
        String clientSecret = form.get("client_secret");
        String auth = r.header("Authorization");
        if (auth != null && auth.regionMatches(true, 0, "Basic ", 0, 6)) {
            String decoded;
            try {
                decoded = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                throw unauthorized("Malformed Basic credentials");
            }
            int colon = decoded.indexOf(':');
            clientId = colon < 0 ? decoded : decoded.substring(0, colon);
            clientSecret = colon < 0 ? "" : decoded.substring(colon + 1);
        }
        Client client = clientId == null ? null : store.clients.get(clientId);
        if (client == null || !client.clientSecret.equals(clientSecret)) {
            throw unauthorized("Client authentication failed (unknown client or wrong secret)");
        }
        if (!"client_credentials".equals(form.get("grant_type"))) {
            throw new HttpError(400, "Bad Request", "Unsupported grant_type: " + form.get("grant_type"), "/grant_type");
        }
        Token t = store.issueAppToken(client);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("access_token", t.accessToken);
        body.put("token_type", "Bearer");
        body.put("expires_in", t.expiresAt.getEpochSecond() - t.createdAt.getEpochSecond());
        body.put("created_at", t.createdAt.getEpochSecond());
        return json(200, body);
    }

    private Resp login(Req r) {
        Map<String, Object> body = r.json();
        String login = str(body.get("login"));
        String password = str(body.get("password"));
        if (isBlank(login)) throw invalid("login can't be blank", "/login");
        if (isBlank(password)) throw invalid("password can't be blank", "/password");
        User u = store.findUser(login.trim());
        if (u == null || u.anonymous || !store.checkPassword(u, password)) {
            throw unauthorized("Invalid login or password");
        }
        return tokenDoc(r, store.issueUserToken(u), 200);
    }

    private Resp register(Req r) {
        Map<String, Object> body = r.json();
        String email = str(body.get("email"));
        String password = str(body.get("password"));
        for (String key : new String[]{"first_name", "last_name", "email", "password"}) {
            if (isBlank(str(body.get(key)))) throw invalid(key + " can't be blank", "/" + key);
        }
        email = email.trim();
        if (!EMAIL.matcher(email).matches()) throw invalid("email is invalid", "/email");
        if (password.length() < 6) throw invalid("password is too short (minimum is 6 characters)", "/password");
        if (!password.equals(str(body.get("password_confirmation")))) {
            throw invalid("password_confirmation doesn't match password", "/password_confirmation");
        }
        if (store.findUser(email) != null) throw invalid("email has already been taken", "/email");

        User u = store.newUser(false, "email");
        u.email = email;
        u.username = store.uniqueUsername(email.substring(0, email.indexOf('@')));
        u.firstName = str(body.get("first_name")).trim();
        u.lastName = str(body.get("last_name")).trim();
        store.setPassword(u, password);
        return tokenDoc(r, store.issueUserToken(u), 201);
    }

    private Resp loginVisitor(Req r) {
        User u = store.newUser(true, "visitor");
        return tokenDoc(r, store.issueUserToken(u), 201);
    }

    @SuppressWarnings("unchecked")
    private Resp loginWithProvider(Req r, String provider) {
        if (!PROVIDERS.contains(provider)) throw notFound("Unknown login provider: " + provider);
        Map<String, Object> body = r.json();
        String providerToken = str(body.get("token"));
        if (isBlank(providerToken)) throw invalid("token can't be blank", "/token");
        Map<String, Object> authHash = body.get("auth_hash") instanceof Map ? (Map<String, Object>) body.get("auth_hash") : null;
        String uid = authHash != null && !isBlank(str(authHash.get("uid"))) ? str(authHash.get("uid")) : providerToken;
        String identity = provider + ":" + uid;

        User u = null;
        for (User candidate : store.users.values()) {
            if (identity.equals(candidate.identities.get(provider))) {
                u = candidate;
                break;
            }
        }
        if (u == null) {
            Map<String, Object> info = authHash != null && authHash.get("info") instanceof Map
                    ? (Map<String, Object>) authHash.get("info") : Collections.emptyMap();
            String email = str(info.get("email"));
            User existing = isBlank(email) ? null : store.findUser(email);
            if (existing != null && !existing.anonymous) {
                u = existing;
            } else {
                u = store.newUser(false, provider);
                u.email = isBlank(email) ? null : email;
                u.firstName = str(info.get("first_name"));
                u.lastName = str(info.get("last_name"));
                String nameHint = !isBlank(email) ? email.substring(0, email.indexOf('@') < 0 ? email.length() : email.indexOf('@'))
                        : !isBlank(str(info.get("name"))) ? str(info.get("name")) : provider + "user";
                u.username = store.uniqueUsername(nameHint);
            }
            u.identities.put(provider, identity);
        }
        return tokenDoc(r, store.issueUserToken(u), 200);
    }

    // COUNTRIES, HOLIDAYS, EVENTS, USERS ----------------------------------------------------------

    private Resp countries(Req r) {
        Instant since = sinceParam(r);
        List<Country> list = new ArrayList<>();
        for (Country c : store.countries.values()) {
            if (since == null ? c.deletedAt == null : c.updatedAt.isAfter(since)) list.add(c);
        }
        list.sort(Comparator.comparing(c -> c.name));
        Page<Country> page = new Page<>(r, list);
        List<Object> data = new ArrayList<>();
        for (Country c : page.items) data.add(resCountry(c));
        return page.apply(doc(data, null, 200));
    }

    private Resp holidays(Req r, String countryCode, String yearText) {
        Country country = store.findCountry(countryCode);
        if (country == null || country.deletedAt != null) throw notFound("Country not found: " + countryCode);
        int year;
        try {
            year = Integer.parseInt(yearText);
        } catch (NumberFormatException e) {
            throw new HttpError(400, "Bad Request", "Not a year: " + yearText, "/year");
        }
        List<Holiday> list = new ArrayList<>();
        for (Holiday h : store.holidays.values()) {
            if (h.countryCode.equals(country.code) && h.occursIn(year)) list.add(h);
        }
        list.sort(Comparator.comparing((Holiday h) -> h.actualDate(year)).thenComparing(h -> h.name));
        Page<Holiday> page = new Page<>(r, list);
        List<Object> data = new ArrayList<>();
        for (Holiday h : page.items) data.add(resHoliday(h, year));
        Included inc = new Included();
        inc.add(resCountry(country));
        return page.apply(doc(data, inc, 200));
    }

    private Resp event(Req r, Token token, String id) {
        Event e = store.findEvent(id);
        if (e == null || !(e.isPublic || e.ownerUuid.equals(token.userUuid))) {
            throw notFound("Event not found: " + id);
        }
        Included inc = new Included();
        addEventOwner(r, inc, e);
        return doc(List.of(resEvent(r, e)), inc, 200);
    }

    private Resp user(Req r, String id) {
        User u = store.findUser(id);
        if (u == null || u.anonymous) throw notFound("User not found: " + id);
        return doc(List.of(resUser(r, u)), null, 200);
    }

    // COUNTDOWNS ----------------------------------------------------------------------------------

    private Resp listCountdowns(Req r, User me) {
        Instant since = sinceParam(r);
        List<Countdown> list = new ArrayList<>();
        for (Countdown c : store.countdowns.values()) {
            if (!c.ownerUuid.equals(me.uuid)) continue;
            if (since == null ? c.deletedAt == null : c.updatedAt.isAfter(since)) list.add(c);
        }
        list.sort(Comparator.comparing(c -> c.createdAt));
        Page<Countdown> page = new Page<>(r, list);
        return page.apply(countdownDoc(r, page.items, 200));
    }

    private Resp createCountdown(Req r, User me) {
        Map<String, Object> body = r.json();
        String syncId = str(body.get("sync_id"));
        Countdown c = null;
        if (!isBlank(syncId)) {
            // A repeated create (a retry) of the same local countdown updates it instead.
            for (Countdown candidate : store.countdowns.values()) {
                if (candidate.ownerUuid.equals(me.uuid) && candidate.deletedAt == null && syncId.equals(candidate.syncId)) {
                    c = candidate;
                    break;
                }
            }
        }
        boolean created = c == null;
        if (created) {
            c = new Countdown();
            c.uuid = StubStore.newId();
            c.ownerUuid = me.uuid;
            c.createdAt = now();
        }
        applyCountdown(c, body, me, created);
        store.countdowns.put(c.uuid, c);
        return countdownDoc(r, List.of(c), created ? 201 : 200);
    }

    private Resp updateCountdown(Req r, User me, String id) {
        Countdown c = ownCountdown(me, id);
        applyCountdown(c, r.json(), me, false);
        return countdownDoc(r, List.of(c), 200);
    }

    private Resp deleteCountdown(User me, String id) {
        Countdown c = ownCountdown(me, id);
        c.deletedAt = now();
        c.updatedAt = c.deletedAt;
        Resp resp = new Resp();
        resp.status = 204;
        return resp;
    }

    private Resp updateCountdownImage(Req r, User me, String id) {
        Countdown c = ownCountdown(me, id);
        Map<String, Multipart.Part> parts = multipart(r);
        Multipart.Part file = parts.get("image_file");
        if (file == null || file.bytes.length == 0) throw invalid("image_file is missing", "/image_file");
        c.imageId = store.putImage(imageType(file), file.bytes);
        Multipart.Part key = parts.get("local_image_key");
        if (key != null) c.localImageKey = key.text();
        c.updatedAt = now();
        return countdownDoc(r, List.of(c), 200);
    }

    private Countdown ownCountdown(User me, String id) {
        Countdown c = store.countdowns.get(id);
        if (c == null || c.deletedAt != null || !c.ownerUuid.equals(me.uuid)) {
            throw notFound("Countdown not found: " + id);
        }
        return c;
    }

    /** Applies a ReminderEventRequest body: the thing counted down to plus the countdown's own settings. */
    @SuppressWarnings("unchecked")
    private void applyCountdown(Countdown c, Map<String, Object> body, User me, boolean created) {
        Instant now = now();
        if (!isBlank(str(body.get("event_id")))) {
            Event e = store.findEvent(str(body.get("event_id")));
            if (e == null || !(e.isPublic || e.ownerUuid.equals(me.uuid))) {
                throw notFound("Event not found: " + body.get("event_id"));
            }
            c.countdownableType = "events";
            c.countdownableId = e.uuid;
        } else if (!isBlank(str(body.get("holiday_id")))) {
            Holiday h = store.findHoliday(str(body.get("holiday_id")));
            if (h == null) throw notFound("Holiday not found: " + body.get("holiday_id"));
            c.countdownableType = "holidays";
            c.countdownableId = h.uuid;
        } else if (!isBlank(str(body.get("user_id")))) {
            User target = store.findUser(str(body.get("user_id")));
            if (target == null || target.anonymous) throw notFound("User not found: " + body.get("user_id"));
            if (target.dob == null || "restricted".equals(target.dobVisibility)) {
                throw new HttpError(403, "Forbidden", "This user's birthday is not visible", "/user_id");
            }
            c.countdownableType = "users";
            c.countdownableId = target.uuid;
        } else if (body.get("event") instanceof Map) {
            Map<String, Object> eventBody = (Map<String, Object>) body.get("event");
            Event e = "events".equals(c.countdownableType) ? store.events.get(c.countdownableId) : null;
            if (e == null || !e.ownerUuid.equals(me.uuid)) {
                e = new Event();
                e.uuid = StubStore.newId();
                e.shortId = newShortId();
                e.ownerUuid = me.uuid;
                e.createdAt = now;
            }
            applyEvent(e, eventBody);
            store.events.put(e.uuid, e);
            c.countdownableType = "events";
            c.countdownableId = e.uuid;
        } else if (created || c.countdownableType == null) {
            throw invalid("A countdown needs one of event_id, holiday_id, user_id or event", "/event");
        }

        if (body.containsKey("sync_id")) c.syncId = str(body.get("sync_id"));
        if (body.get("count_units") instanceof List) c.countUnits = new ArrayList<>((List<Object>) body.get("count_units"));
        if (body.containsKey("reminder_unit")) c.reminderUnit = str(body.get("reminder_unit"));
        if (body.containsKey("reminder_value")) c.reminderValue = body.get("reminder_value") == null ? null : intOf(body.get("reminder_value"));
        // The app sends the whole countdown each time and leaves alarm_sound out for the default sound.
        if (!created || body.containsKey("alarm_sound")) {
            c.sound = body.get("alarm_sound") instanceof Map ? new LinkedHashMap<>((Map<String, Object>) body.get("alarm_sound")) : null;
        }
        if (body.get("appearance") instanceof Map) c.appearance = new LinkedHashMap<>((Map<String, Object>) body.get("appearance"));
        if (body.containsKey("external_image_link") || !created) c.externalImageLink = str(body.get("external_image_link"));
        if (body.containsKey("local_image_key") || !created) {
            String key = str(body.get("local_image_key"));
            if (c.imageId != null && (key == null || !key.equals(c.localImageKey))) {
                c.imageId = null; // the uploaded image belonged to another local image
            }
            c.localImageKey = key;
        }
        Instant userUpdatedAt = parseDate(body.get("user_updated_at"), "/user_updated_at");
        c.userUpdatedAt = userUpdatedAt != null ? userUpdatedAt : now;
        c.updatedAt = now;
    }

    @SuppressWarnings("unchecked")
    private void applyEvent(Event e, Map<String, Object> b) {
        Instant now = now();
        String title = str(b.get("title"));
        if (isBlank(title) && isBlank(e.title)) throw invalid("title can't be blank", "/event/title");
        Instant date = parseDate(b.get("date"), "/event/date");
        if (date == null && e.date == null) throw invalid("date can't be blank", "/event/date");
        if (!isBlank(title)) e.title = title;
        if (date != null) e.date = date;
        e.ends = parseDate(b.get("ends"), "/event/ends");
        e.isPublic = Boolean.TRUE.equals(b.get("is_public"));
        if (b.containsKey("ignore_time")) e.ignoreTime = Boolean.TRUE.equals(b.get("ignore_time"));
        if (!isBlank(str(b.get("event_type")))) e.eventType = str(b.get("event_type"));
        e.syncId = str(b.get("sync_id"));
        e.notes = str(b.get("notes"));
        e.url = str(b.get("url"));
        e.source = str(b.get("source"));
        e.sourceId = str(b.get("source_id"));
        e.location = b.get("location") instanceof Map ? new LinkedHashMap<>((Map<String, Object>) b.get("location")) : null;
        e.timezone = b.get("timezone") instanceof Map ? new LinkedHashMap<>((Map<String, Object>) b.get("timezone")) : null;
        e.repeatUnit = isBlank(str(b.get("repeat_unit"))) ? "no_repeat" : str(b.get("repeat_unit"));
        e.repeatValue = b.get("repeat_value") == null ? 0 : intOf(b.get("repeat_value"));
        e.externalImageLink = str(b.get("external_image_link"));
        Instant userUpdatedAt = parseDate(b.get("user_updated_at"), "/event/user_updated_at");
        e.userUpdatedAt = userUpdatedAt != null ? userUpdatedAt : now;
        e.updatedAt = now;
    }

    private String newShortId() {
        String alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        while (true) {
            String hex = store.randomHex(6);
            StringBuilder sb = new StringBuilder(6);
            for (int i = 0; i < 6; i++) {
                sb.append(alphabet.charAt(Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16) % alphabet.length()));
            }
            if (store.findEvent(sb.toString()) == null) return sb.toString();
        }
    }

    // PROFILE -------------------------------------------------------------------------------------

    @SuppressWarnings("unchecked")
    private Resp updateProfile(Req r, User me) {
        Map<String, Object> b = r.json();
        // Everything is checked before anything is stored, so a rejected update changes nothing.
        String visibility = null;
        if (b.containsKey("dob_visibility")) {
            // Written as the API's parameter values (UserProfile.apiDobVisiblity), read back as
            // the attribute values of DOB_VISIBILITIES; either form is accepted.
            String v = str(b.get("dob_visibility"));
            visibility = DOB_VISIBILITY_PARAMS.getOrDefault(v, v);
            if (!DOB_VISIBILITIES.contains(visibility)) throw invalid("dob_visibility is not included in the list", "/dob_visibility");
        }
        LocalDate dob = null;
        if (b.containsKey("date_of_birth_format")) {
            String text = str(b.get("date_of_birth_format"));
            try {
                dob = isBlank(text) ? null : LocalDate.parse(text.trim(), DOB_FORMAT);
            } catch (Exception e) {
                throw invalid("date_of_birth_format must be MM/dd/yyyy", "/date_of_birth_format");
            }
        }
        Instant userUpdatedAt = parseDate(b.get("user_updated_at"), "/user_updated_at");
        if (b.containsKey("first_name")) me.firstName = str(b.get("first_name"));
        if (b.containsKey("last_name")) me.lastName = str(b.get("last_name"));
        if (b.containsKey("gender")) me.gender = str(b.get("gender"));
        if (visibility != null) me.dobVisibility = visibility;
        if (b.containsKey("date_of_birth_format")) me.dob = dob;
        if (b.get("timezone") instanceof Map) me.timezone = new LinkedHashMap<>((Map<String, Object>) b.get("timezone"));
        if (b.get("settings") instanceof Map) me.settings.putAll((Map<String, Object>) b.get("settings"));
        me.userUpdatedAt = userUpdatedAt != null ? userUpdatedAt : now();
        me.updatedAt = now();
        return profileDoc(r, me, 200);
    }

    private Resp updateProfileImage(Req r, User me, boolean cover) {
        Map<String, Multipart.Part> parts = multipart(r);
        Multipart.Part file = parts.get("image_file");
        if (file == null || file.bytes.length == 0) throw invalid("image_file is missing", "/image_file");
        String imageId = store.putImage(imageType(file), file.bytes);
        if (cover) {
            me.coverImageId = imageId;
        } else {
            me.avatarImageId = imageId;
        }
        Multipart.Part updated = parts.get("user_updated_at");
        Instant userUpdatedAt = updated == null ? null : parseDate(updated.text(), "/user_updated_at");
        me.userUpdatedAt = userUpdatedAt != null ? userUpdatedAt : now();
        me.updatedAt = now();
        return profileDoc(r, me, 200);
    }

    private Resp reportLocation(Req r, User me) {
        me.location = new LinkedHashMap<>(r.json());
        me.updatedAt = now();
        return profileDoc(r, me, 200);
    }

    private Resp registerSession(Req r, User me) {
        Map<String, Object> session = new LinkedHashMap<>(r.json());
        session.put("registered_at", now().toString());
        for (String h : new String[]{"X-Fcmid", "X-Adid", "X-Device-Type", "X-App-Id", "X-App-Ver", "X-Locale", "X-Lang", "X-Tz", "X-Lloc"}) {
            if (r.header(h) != null) session.put(h.toLowerCase(Locale.US), r.header(h));
        }
        me.sessions.add(session);
        return profileDoc(r, me, 201);
    }

    // PURCHASES -----------------------------------------------------------------------------------

    private Resp reportPurchases(Req r, User me) {
        Map<String, Object> b = r.json();
        if (!(b.get("purchases") instanceof List)) throw invalid("purchases is missing", "/purchases");
        List<Map<String, Object>> items = listOf(b.get("purchases"));
        for (int i = 0; i < items.size(); i++) {
            for (String key : new String[]{"transaction_id", "product_id", "purchase_token"}) {
                if (isBlank(str(items.get(i).get(key)))) {
                    throw invalid(key + " can't be blank", "/purchases/" + i + "/" + key);
                }
            }
        }
        for (Map<String, Object> item : items) {
            String transactionId = str(item.get("transaction_id"));
            Purchase p = null;
            for (Purchase candidate : store.purchases.values()) {
                if ("android".equals(candidate.platform) && transactionId.equals(candidate.transactionId)) {
                    p = candidate;
                    break;
                }
            }
            if (p != null && !p.userUuid.equals(me.uuid)) {
                throw new HttpError(409, "Conflict", "Purchase " + transactionId + " belongs to another account", "/purchases");
            }
            if (p == null) {
                p = new Purchase();
                p.uuid = StubStore.newId();
                p.userUuid = me.uuid;
                p.platform = "android";
                p.transactionId = transactionId;
                p.createdAt = now();
                store.purchases.put(p.uuid, p);
            }
            p.productId = str(item.get("product_id"));
            p.purchaseToken = str(item.get("purchase_token"));
            Instant purchasedAt = parseDate(item.get("purchased_at"), "/purchases/purchased_at");
            p.purchasedAt = purchasedAt != null ? purchasedAt : p.createdAt;
        }
        List<Object> data = new ArrayList<>();
        for (Purchase p : purchasesOf(me)) {
            if ("android".equals(p.platform)) data.add(resPurchase(p));
        }
        return doc(data, null, 200);
    }

    private List<Purchase> purchasesOf(User u) {
        List<Purchase> list = new ArrayList<>();
        for (Purchase p : store.purchases.values()) {
            if (p.userUuid.equals(u.uuid)) list.add(p);
        }
        return list;
    }

    // FILES ---------------------------------------------------------------------------------------

    private Resp packFile(String sku, String file) throws Exception {
        Pack p = store.packs.get(sku);
        if (p == null) throw notFound("Image pack not found: " + sku);
        Resp resp = new Resp();
        resp.status = 200;
        if (file.equals(sku + ".json")) {
            resp.contentType = JSON;
            resp.body = store.mapper.writeValueAsBytes(store.packManifest(p));
            return resp;
        }
        byte[] bytes = p.files.get(file);
        if (bytes == null) throw notFound("File not found in pack " + sku + ": " + file);
        resp.contentType = "image/png";
        resp.body = bytes;
        return resp;
    }

    private Resp imageFile(String id) {
        Image img = store.images.get(id);
        if (img == null) throw notFound("Image not found: " + id);
        Resp resp = new Resp();
        resp.status = 200;
        resp.contentType = img.contentType;
        resp.body = img.bytes;
        return resp;
    }

    // JSON:API RESOURCES --------------------------------------------------------------------------

    private Map<String, Object> resource(String type, String id, Map<String, Object> attributes,
                                         Map<String, Object> relationships) {
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("type", type);
        res.put("id", id);
        res.put("attributes", attributes);
        if (relationships != null && !relationships.isEmpty()) res.put("relationships", relationships);
        return res;
    }

    /** To-one and to-many links alike are written as lists, the shape ApiRelationship reads. */
    private static Map<String, Object> link(String type, String id) {
        Map<String, Object> ref = new LinkedHashMap<>();
        ref.put("type", type);
        ref.put("id", id);
        List<Object> data = new ArrayList<>();
        data.add(ref);
        Map<String, Object> rel = new LinkedHashMap<>();
        rel.put("data", data);
        return rel;
    }

    private Map<String, Object> imageUrls(Req r, String imageId, String externalLink) {
        String url;
        if (imageId != null) {
            url = r.apiBase + "images/" + imageId;
        } else if (externalLink != null && (externalLink.startsWith("http://") || externalLink.startsWith("https://"))) {
            url = externalLink;
        } else {
            return null;
        }
        Map<String, Object> images = new LinkedHashMap<>();
        images.put("thumb", imageId != null ? url + "/thumb" : url);
        images.put("medium", imageId != null ? url + "/medium" : url);
        images.put("full", imageId != null ? url + "/full" : url);
        return images;
    }

    private int subscribers(String type, String id) {
        int n = 0;
        for (Countdown c : store.countdowns.values()) {
            if (c.deletedAt == null && type.equals(c.countdownableType) && id.equals(c.countdownableId)) n++;
        }
        return n;
    }

    private Map<String, Object> userAttributes(Req r, User u, boolean self) {
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("uuid", u.uuid);
        a.put("username", u.username);
        a.put("first_name", u.firstName);
        a.put("last_name", u.lastName);
        a.put("anonymous", u.anonymous);
        String dobCountdown = null;
        if (u.dob != null) {
            if (self || "ageVisible".equals(u.dobVisibility)) {
                dobCountdown = u.dob.getMonthValue() + "/" + u.dob.getDayOfMonth() + "/" + u.dob.getYear();
            } else if ("birthdayVisible".equals(u.dobVisibility)) {
                dobCountdown = u.dob.getMonthValue() + "/" + u.dob.getDayOfMonth();
            }
        }
        a.put("dob_countdown", dobCountdown);
        Map<String, Object> images = imageUrls(r, u.avatarImageId, null);
        if (u.coverImageId != null) {
            if (images == null) images = new LinkedHashMap<>();
            images.put("cover", r.apiBase + "images/" + u.coverImageId);
        }
        a.put("images", images);
        if (u.timezone != null && u.timezone.get("offset") instanceof Number) a.put("timezone", u.timezone);
        a.put("num_subscribers", subscribers("users", u.uuid));
        a.put("following", false);
        a.put("is_follower", false);
        a.put("created_at", iso(u.createdAt));
        a.put("updated_at", iso(u.updatedAt));
        a.put("user_updated_at", iso(u.userUpdatedAt));
        return a;
    }

    private Map<String, Object> resUser(Req r, User u) {
        return resource("users", u.uuid, userAttributes(r, u, false), null);
    }

    private Map<String, Object> resProfile(Req r, User u) {
        Map<String, Object> a = userAttributes(r, u, true);
        a.put("dob", u.dob == null ? null : iso(u.dob.atStartOfDay().toInstant(ZoneOffset.UTC)));
        a.put("dob_visibility", u.dobVisibility);
        a.put("email", u.email);
        a.put("registration_method", u.registrationMethod);
        a.put("settings", new LinkedHashMap<>(u.settings));
        Map<String, Object> rels = new LinkedHashMap<>();
        List<Object> refs = new ArrayList<>();
        for (Purchase p : purchasesOf(u)) {
            refs.add(Map.of("type", "purchases", "id", p.uuid));
        }
        Map<String, Object> purchases = new LinkedHashMap<>();
        purchases.put("data", refs);
        rels.put("purchases", purchases);
        return resource("profiles", u.uuid, a, rels);
    }

    private Map<String, Object> resEvent(Req r, Event e) {
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("uuid", e.uuid);
        a.put("short_id", e.shortId);
        a.put("sync_id", e.syncId);
        a.put("title", e.title);
        a.put("title_translations", e.titleTranslations);
        a.put("date", iso(e.date));
        a.put("ends", iso(e.ends));
        a.put("ignore_time", e.ignoreTime);
        a.put("is_public", e.isPublic);
        a.put("notes", e.notes);
        a.put("url", e.url);
        a.put("event_type", e.eventType);
        a.put("repeat_unit", e.repeatUnit);
        a.put("repeat_value", e.repeatValue);
        a.put("source", e.source);
        a.put("source_id", e.sourceId);
        if (e.timezone != null && e.timezone.get("offset") instanceof Number) a.put("timezone", e.timezone);
        a.put("location", e.location);
        a.put("countdown_settings", e.countdownSettings);
        a.put("images", imageUrls(r, e.imageId, e.externalImageLink));
        a.put("num_subscribers", subscribers("events", e.uuid));
        a.put("created_at", iso(e.createdAt));
        a.put("updated_at", iso(e.updatedAt));
        a.put("user_updated_at", iso(e.userUpdatedAt));
        Map<String, Object> rels = new LinkedHashMap<>();
        rels.put("user", link("users", e.ownerUuid));
        return resource("events", e.uuid, a, rels);
    }

    private Map<String, Object> resCountry(Country c) {
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("uuid", c.uuid);
        a.put("name", c.name);
        a.put("name_translations", c.nameTranslations);
        a.put("subregions", c.subregions);
        a.put("updated_at", iso(c.updatedAt));
        a.put("deleted_at", iso(c.deletedAt));
        return resource("countries", c.code, a, null);
    }

    private Map<String, Object> civilDate(LocalDate d) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("year", d.getYear());
        m.put("month", d.getMonthValue());
        m.put("day", d.getDayOfMonth());
        return m;
    }

    private Map<String, Object> resHoliday(Holiday h, int year) {
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("uuid", h.uuid);
        a.put("short_id", h.shortId);
        a.put("canonical_id", h.canonicalId);
        a.put("name", h.name);
        a.put("name_translations", h.nameTranslations);
        a.put("default_locale", h.defaultLocale);
        a.put("start_year", h.startYear);
        a.put("end_year", h.endYear);
        a.put("subregions", h.subregions);
        a.put("tags", h.tags);
        a.put("num_subscribers", subscribers("holidays", h.uuid));
        Map<String, Object> date = civilDate(h.actualDate(year));
        LocalDate observed = h.observedDate(year);
        date.put("observed", observed == null ? null : civilDate(observed));
        a.put("civil_date", date);
        a.put("updated_at", iso(h.updatedAt));
        Map<String, Object> rels = new LinkedHashMap<>();
        rels.put("country", link("countries", h.countryCode));
        return resource("holidays", h.uuid, a, rels);
    }

    /** The year of the holiday's next occurrence (today counts), for countdowns to it. */
    private int nextYear(Holiday h) {
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        for (int year = today.getYear(); year <= today.getYear() + 3; year++) {
            if (h.occursIn(year) && !h.actualDate(year).isBefore(today)) return year;
        }
        return today.getYear();
    }

    private Map<String, Object> resCountdown(Req r, Countdown c) {
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("uuid", c.uuid);
        a.put("sync_id", c.syncId);
        a.put("count_units", c.countUnits);
        a.put("reminder_unit", c.reminderUnit);
        a.put("reminder_value", c.reminderValue == null ? 0 : c.reminderValue);
        a.put("sound", c.sound);
        a.put("appearance", c.appearance);
        a.put("images", imageUrls(r, c.imageId, c.externalImageLink));
        a.put("local_image_key", c.localImageKey);
        a.put("created_at", iso(c.createdAt));
        a.put("updated_at", iso(c.updatedAt));
        a.put("user_updated_at", iso(c.userUpdatedAt));
        a.put("deleted_at", iso(c.deletedAt));
        Map<String, Object> rels = new LinkedHashMap<>();
        rels.put("user", link("users", c.ownerUuid));
        if (c.countdownableType != null) rels.put("countdownable", link(c.countdownableType, c.countdownableId));
        return resource("countdowns", c.uuid, a, rels);
    }

    private Map<String, Object> resPurchase(Purchase p) {
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("platform", p.platform);
        a.put("product_id", p.productId);
        a.put("transaction_id", p.transactionId);
        a.put("purchased_at", iso(p.purchasedAt));
        return resource("purchases", p.uuid, a, null);
    }

    private Map<String, Object> resAccessToken(Token t) {
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("access_token", t.accessToken);
        a.put("refresh_token", t.refreshToken);
        a.put("expires_at", iso(t.expiresAt));
        Map<String, Object> rels = new LinkedHashMap<>();
        rels.put("profile", link("profiles", t.userUuid));
        return resource("access_tokens", t.id, a, rels);
    }

    // DOCUMENTS -----------------------------------------------------------------------------------

    /** Included resources, each once, keyed "type:id" as ApiResponse indexes them. */
    private static final class Included {
        final Map<String, Object> byKey = new LinkedHashMap<>();

        void add(Map<String, Object> res) {
            byKey.putIfAbsent(res.get("type") + ":" + res.get("id"), res);
        }
    }

    private void addEventOwner(Req r, Included inc, Event e) {
        User owner = store.users.get(e.ownerUuid);
        if (owner != null) inc.add(resUser(r, owner));
    }

    private Resp countdownDoc(Req r, List<Countdown> countdowns, int status) {
        List<Object> data = new ArrayList<>();
        Included inc = new Included();
        for (Countdown c : countdowns) {
            data.add(resCountdown(r, c));
            User owner = store.users.get(c.ownerUuid);
            if (owner != null) inc.add(resUser(r, owner));
            if ("events".equals(c.countdownableType)) {
                Event e = store.events.get(c.countdownableId);
                if (e != null) {
                    inc.add(resEvent(r, e));
                    addEventOwner(r, inc, e);
                }
            } else if ("holidays".equals(c.countdownableType)) {
                Holiday h = store.holidays.get(c.countdownableId);
                if (h != null) {
                    inc.add(resHoliday(h, nextYear(h)));
                    Country country = store.findCountry(h.countryCode);
                    if (country != null) inc.add(resCountry(country));
                }
            } else if ("users".equals(c.countdownableType)) {
                User target = store.users.get(c.countdownableId);
                if (target != null) inc.add(resUser(r, target));
            }
        }
        return doc(data, inc, status);
    }

    /** A profile with its purchases as the only included resources (ProfileSync reads them so). */
    private Resp profileDoc(Req r, User u, int status) {
        Included inc = new Included();
        for (Purchase p : purchasesOf(u)) inc.add(resPurchase(p));
        return doc(List.of(resProfile(r, u)), inc, status);
    }

    private Resp tokenDoc(Req r, Token t, int status) {
        Included inc = new Included();
        inc.add(resProfile(r, store.users.get(t.userUuid)));
        return doc(List.of(resAccessToken(t)), inc, status);
    }

    private Resp doc(List<Object> data, Included included, int status) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("data", data);
        body.put("included", included == null ? new ArrayList<>() : new ArrayList<>(included.byKey.values()));
        Resp resp = jsonRaw(status, body);
        resp.contentType = JSON_API;
        return resp;
    }

    private Resp json(int status, Object body) {
        return jsonRaw(status, body);
    }

    private Resp jsonRaw(int status, Object body) {
        Resp resp = new Resp();
        resp.status = status;
        resp.contentType = JSON;
        try {
            resp.body = store.mapper.writeValueAsBytes(body);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return resp;
    }

    /** The JSON:API error document; OAuth failures also carry the OAuth "error" fields. */
    Resp error(HttpError e, boolean oauth) {
        Map<String, Object> err = new LinkedHashMap<>();
        err.put("status", e.status);
        err.put("title", e.title);
        err.put("detail", e.getMessage());
        if (e.pointer != null) err.put("source", Map.of("pointer", e.pointer));
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("errors", List.of(err));
        if (oauth) {
            body.put("error", e.status == 401 ? "invalid_client" : e.status == 400 ? "unsupported_grant_type" : "invalid_request");
            body.put("error_description", e.getMessage());
        }
        Resp resp = jsonRaw(e.status, body);
        if (!oauth) resp.contentType = JSON_API;
        if (e.status == 401) {
            resp.headers.put("WWW-Authenticate", oauth ? "Basic realm=\"oauth\"" : "Bearer realm=\"api\"");
        }
        return resp;
    }

    /** One page of a list, with the X-Page / X-Per-Page / X-Total headers BaseSync.PageInfo reads. */
    private static final class Page<T> {
        final int page;
        final int perPage;
        final int total;
        final List<T> items;

        Page(Req r, List<T> all) {
            page = Math.max(1, queryInt(r, "page", 1));
            perPage = Math.min(500, Math.max(1, queryInt(r, "per_page", 25)));
            total = all.size();
            int from = Math.min(total, (page - 1) * perPage);
            items = all.subList(from, Math.min(total, from + perPage));
        }

        Resp apply(Resp resp) {
            resp.headers.put("X-Page", String.valueOf(page));
            resp.headers.put("X-Per-Page", String.valueOf(perPage));
            resp.headers.put("X-Total", String.valueOf(total));
            resp.headers.put("X-Total-Pages", String.valueOf((total + perPage - 1) / perPage));
            return resp;
        }
    }

    // REQUEST HELPERS -----------------------------------------------------------------------------

    private static int queryInt(Req r, String name, int fallback) {
        String v = r.query.get(name);
        if (v == null || v.isEmpty()) return fallback;
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            throw new HttpError(400, "Bad Request", name + " must be a number", "/" + name);
        }
    }

    private static Instant sinceParam(Req r) {
        return parseDate(r.query.get("since"), "/since");
    }

    private static Instant parseDate(Object value, String pointer) {
        try {
            return parseInstant(value);
        } catch (IllegalArgumentException e) {
            throw invalid(e.getMessage(), pointer);
        }
    }

    private Map<String, Multipart.Part> multipart(Req r) {
        Map<String, Multipart.Part> parts = Multipart.parse(r.header("Content-Type"), r.body);
        if (parts == null) throw new HttpError(400, "Bad Request", "Expected a multipart/form-data body", null);
        return parts;
    }

    private static String imageType(Multipart.Part file) {
        if (file.contentType != null && !file.contentType.isEmpty()) return file.contentType;
        String guess = file.filename == null ? null : java.net.URLConnection.guessContentTypeFromName(file.filename);
        return guess != null ? guess : "application/octet-stream";
    }

    private static Map<String, String> formBody(Req r) {
        Map<String, String> form = new LinkedHashMap<>();
        String text = new String(r.body, StandardCharsets.UTF_8);
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(java.net.URLDecoder.decode(k, StandardCharsets.UTF_8), java.net.URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return form;
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String iso(Instant i) {
        return i == null ? null : i.toString();
    }
}
