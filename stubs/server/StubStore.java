// Stand-in for the app's own REST server (ApiService / ApiOauthService): the in-memory state of
// StubServer. Everything here comes from the seed file (seed.json beside this class) or from what
// the app posts; nothing is kept on disk.
package server;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

final class StubStore {

    static final String SEED_PROPERTY = "stubserver.seed";
    static final String SEED_FILE = "stubs/server/seed.json";
    static final String SEED_RESOURCE = "/server/seed.json";

    /** An OAuth client allowed to ask for application tokens. */
    static final class Client {
        String name;
        String clientId;
        String clientSecret;
    }

    static final class User {
        String uuid;
        String username;
        String email;
        String passwordSalt;
        String passwordHash;
        String firstName;
        String lastName;
        String gender;
        boolean anonymous;
        LocalDate dob;
        String dobVisibility = "birthdayVisible";
        String registrationMethod;
        Map<String, Object> settings = new LinkedHashMap<>();
        Map<String, Object> timezone;
        Map<String, Object> location;
        String avatarImageId;
        String coverImageId;
        Instant createdAt;
        Instant updatedAt;
        Instant userUpdatedAt;
        final Map<String, String> identities = new LinkedHashMap<>();
        final List<Map<String, Object>> sessions = new ArrayList<>();
    }

    static final class Token {
        String id;
        String accessToken;
        String refreshToken;
        /** "app" for client-credential tokens, "user" for visitor and user tokens. */
        String kind;
        String clientId;
        String userUuid;
        Instant createdAt;
        Instant expiresAt;

        boolean isUser() {
            return "user".equals(kind);
        }
    }

    static final class Event {
        String uuid;
        String shortId;
        String ownerUuid;
        String syncId;
        String title;
        Map<String, Object> titleTranslations;
        Instant date;
        Instant ends;
        boolean ignoreTime;
        boolean isPublic;
        String notes;
        String url;
        String eventType = "other";
        String repeatUnit = "no_repeat";
        int repeatValue;
        String source;
        String sourceId;
        Map<String, Object> timezone;
        Map<String, Object> location;
        Map<String, Object> countdownSettings;
        String externalImageLink;
        String imageId;
        Instant createdAt;
        Instant updatedAt;
        Instant userUpdatedAt;
    }

    static final class Country {
        String code;
        String uuid;
        String name;
        Map<String, Object> nameTranslations;
        List<Map<String, Object>> subregions = new ArrayList<>();
        Instant updatedAt;
        Instant deletedAt;
    }

    static final class Holiday {
        String uuid;
        String shortId;
        String canonicalId;
        String countryCode;
        String name;
        Map<String, Object> nameTranslations;
        String defaultLocale;
        int startYear;
        int endYear;
        List<String> subregions = new ArrayList<>();
        List<String> tags = new ArrayList<>();
        Map<String, Object> rule;
        /** null, "us" (Saturday to Friday, Sunday to Monday) or "next_monday" (weekend to Monday). */
        String observed;
        Instant updatedAt;

        boolean occursIn(int year) {
            return (startYear == 0 || year >= startYear) && (endYear == 0 || year <= endYear);
        }

        LocalDate actualDate(int year) {
            String type = String.valueOf(rule.getOrDefault("type", "fixed"));
            switch (type) {
                case "fixed":
                    return LocalDate.of(year, intOf(rule.get("month")), intOf(rule.get("day")));
                case "nth_weekday": {
                    DayOfWeek weekday = DayOfWeek.of(intOf(rule.get("weekday")));
                    int nth = intOf(rule.get("nth"));
                    LocalDate first = LocalDate.of(year, intOf(rule.get("month")), 1);
                    return nth < 0
                            ? first.with(TemporalAdjusters.lastInMonth(weekday))
                            : first.with(TemporalAdjusters.dayOfWeekInMonth(nth, weekday));
                }
                case "easter":
                    return easterSunday(year).plusDays(intOf(rule.getOrDefault("offset", 0)));
                default:
                    throw new IllegalStateException("Unknown holiday rule " + type + " for " + name);
            }
        }

        /** The observed date when it differs from the actual date, otherwise null. */
        LocalDate observedDate(int year) {
            if (observed == null) {
                return null;
            }
            LocalDate actual = actualDate(year);
            DayOfWeek dow = actual.getDayOfWeek();
            LocalDate result = actual;
            if ("us".equals(observed)) {
                if (dow == DayOfWeek.SATURDAY) result = actual.minusDays(1);
                if (dow == DayOfWeek.SUNDAY) result = actual.plusDays(1);
            } else if ("next_monday".equals(observed)) {
                if (dow == DayOfWeek.SATURDAY) result = actual.plusDays(2);
                if (dow == DayOfWeek.SUNDAY) result = actual.plusDays(1);
            }
            return result.equals(actual) ? null : result;
        }
    }

    static final class Countdown {
        String uuid;
        String ownerUuid;
        String syncId;
        /** JSON:API type of what is counted down to: "events", "holidays" or "users". */
        String countdownableType;
        String countdownableId;
        List<Object> countUnits;
        String reminderUnit;
        Integer reminderValue;
        Map<String, Object> sound;
        Map<String, Object> appearance;
        String localImageKey;
        String externalImageLink;
        String imageId;
        Instant createdAt;
        Instant updatedAt;
        Instant userUpdatedAt;
        Instant deletedAt;
    }

    static final class Purchase {
        String uuid;
        String userUuid;
        String platform;
        String productId;
        String transactionId;
        String purchaseToken;
        Instant purchasedAt;
        Instant createdAt;
    }

    static final class Image {
        String id;
        String contentType;
        byte[] bytes;
    }

    static final class Pack {
        String sku;
        int version;
        /** Each asset: id, preview and image file names, and the generated images' bytes. */
        final List<Map<String, Object>> assets = new ArrayList<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();
    }

    final ObjectMapper mapper = new ObjectMapper();
    private final SecureRandom random = new SecureRandom();

    final Map<String, Client> clients = new LinkedHashMap<>();
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Token> tokens = new HashMap<>();
    final Map<String, Event> events = new LinkedHashMap<>();
    final Map<String, Country> countries = new LinkedHashMap<>();
    final Map<String, Holiday> holidays = new LinkedHashMap<>();
    final Map<String, Countdown> countdowns = new LinkedHashMap<>();
    final Map<String, Purchase> purchases = new LinkedHashMap<>();
    final Map<String, Image> images = new HashMap<>();
    final Map<String, Pack> packs = new LinkedHashMap<>();
    Map<String, Object> defaultSettings = new LinkedHashMap<>();
    long appTokenLifetimeSeconds = 7200;
    long userTokenLifetimeSeconds = 30L * 24 * 3600;

    // SEED ----------------------------------------------------------------------------------------

    static StubStore fromSeed() throws IOException {
        StubStore store = new StubStore();
        store.load(readSeed(store.mapper));
        return store;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> readSeed(ObjectMapper mapper) throws IOException {
        String override = System.getProperty(SEED_PROPERTY);
        if (override != null && !override.isEmpty()) {
            return mapper.readValue(new File(override), Map.class);
        }
        File file = new File(SEED_FILE);
        if (file.isFile()) {
            return mapper.readValue(Files.readAllBytes(file.toPath()), Map.class);
        }
        try (InputStream in = StubStore.class.getResourceAsStream(SEED_RESOURCE)) {
            if (in != null) {
                return mapper.readValue(in, Map.class);
            }
        }
        throw new IOException("Seed not found: set -D" + SEED_PROPERTY + ", run from the project root ("
                + SEED_FILE + ") or put " + SEED_RESOURCE + " on the class path");
    }

    @SuppressWarnings("unchecked")
    private void load(Map<String, Object> seed) {
        Instant now = now();
        Map<String, Object> tokenSettings = (Map<String, Object>) seed.get("tokens");
        if (tokenSettings != null) {
            appTokenLifetimeSeconds = longOf(tokenSettings.getOrDefault("app_expires_in", appTokenLifetimeSeconds));
            userTokenLifetimeSeconds = longOf(tokenSettings.getOrDefault("user_expires_in", userTokenLifetimeSeconds));
        }
        if (seed.get("default_settings") != null) {
            defaultSettings = new LinkedHashMap<>((Map<String, Object>) seed.get("default_settings"));
        }

        for (Map<String, Object> m : listOf(seed.get("applications"))) {
            Client c = new Client();
            c.name = str(m.get("name"));
            c.clientId = str(m.get("client_id"));
            c.clientSecret = str(m.get("client_secret"));
            clients.put(c.clientId, c);
        }

        for (Map<String, Object> m : listOf(seed.get("countries"))) {
            Country c = new Country();
            c.code = str(m.get("code")).toLowerCase(Locale.US);
            c.uuid = m.get("uuid") != null ? str(m.get("uuid")) : newId();
            c.name = str(m.get("name"));
            c.nameTranslations = (Map<String, Object>) m.get("name_translations");
            for (Map<String, Object> s : listOf(m.get("subregions"))) {
                c.subregions.add(new LinkedHashMap<>(s));
            }
            c.updatedAt = now;
            countries.put(c.code, c);
        }

        for (Map<String, Object> m : listOf(seed.get("holidays"))) {
            Holiday h = new Holiday();
            h.uuid = m.get("uuid") != null ? str(m.get("uuid")) : newId();
            h.shortId = str(m.get("short_id"));
            h.canonicalId = str(m.get("canonical_id"));
            h.countryCode = str(m.get("country")).toLowerCase(Locale.US);
            h.name = str(m.get("name"));
            h.nameTranslations = (Map<String, Object>) m.get("name_translations");
            h.defaultLocale = str(m.get("default_locale"));
            h.startYear = intOf(m.getOrDefault("start_year", 0));
            h.endYear = intOf(m.getOrDefault("end_year", 0));
            for (Object s : listOfAny(m.get("subregions"))) h.subregions.add(String.valueOf(s));
            for (Object t : listOfAny(m.get("tags"))) h.tags.add(String.valueOf(t));
            h.rule = (Map<String, Object>) m.get("rule");
            h.observed = str(m.get("observed"));
            h.updatedAt = now;
            if (!countries.containsKey(h.countryCode)) {
                throw new IllegalStateException("Seed holiday " + h.name + " names unknown country " + h.countryCode);
            }
            h.actualDate(LocalDate.now().getYear()); // fail early on a bad rule
            holidays.put(h.uuid, h);
        }

        for (Map<String, Object> m : listOf(seed.get("users"))) {
            User u = newUser(false, "seed");
            if (m.get("uuid") != null) {
                users.remove(u.uuid);
                u.uuid = str(m.get("uuid"));
                users.put(u.uuid, u);
            }
            u.username = str(m.get("username"));
            u.email = str(m.get("email"));
            u.firstName = str(m.get("first_name"));
            u.lastName = str(m.get("last_name"));
            if (m.get("dob") != null) u.dob = LocalDate.parse(str(m.get("dob")));
            if (m.get("dob_visibility") != null) u.dobVisibility = str(m.get("dob_visibility"));
            if (m.get("password") != null) setPassword(u, str(m.get("password")));
            u.timezone = (Map<String, Object>) m.get("timezone");
            if (m.get("avatar_colors") != null) {
                List<Object> colors = listOfAny(m.get("avatar_colors"));
                u.avatarImageId = putImage("image/png",
                        Png.gradient(96, 96, parseColor(colors.get(0)), parseColor(colors.get(colors.size() - 1))));
            }
        }

        for (Map<String, Object> m : listOf(seed.get("events"))) {
            Event e = new Event();
            e.uuid = m.get("uuid") != null ? str(m.get("uuid")) : newId();
            e.shortId = str(m.get("short_id"));
            User owner = findUser(str(m.get("owner")));
            if (owner == null) {
                throw new IllegalStateException("Seed event " + e.shortId + " names unknown owner " + m.get("owner"));
            }
            e.ownerUuid = owner.uuid;
            e.title = str(m.get("title"));
            e.titleTranslations = (Map<String, Object>) m.get("title_translations");
            if (m.get("days_from_now") != null) {
                e.date = LocalDate.now(ZoneOffset.UTC).plusDays(longOf(m.get("days_from_now")))
                        .atTime(intOf(m.getOrDefault("hour", 0)), 0).toInstant(ZoneOffset.UTC);
            } else {
                e.date = parseInstant(m.get("date"));
            }
            if (m.get("duration_hours") != null) {
                e.ends = e.date.plus(longOf(m.get("duration_hours")), ChronoUnit.HOURS);
            }
            e.ignoreTime = Boolean.TRUE.equals(m.get("ignore_time"));
            e.isPublic = !Boolean.FALSE.equals(m.get("is_public"));
            e.notes = str(m.get("notes"));
            e.url = str(m.get("url"));
            if (m.get("event_type") != null) e.eventType = str(m.get("event_type"));
            if (m.get("repeat_unit") != null) e.repeatUnit = str(m.get("repeat_unit"));
            e.repeatValue = intOf(m.getOrDefault("repeat_value", 0));
            e.timezone = (Map<String, Object>) m.get("timezone");
            e.location = (Map<String, Object>) m.get("location");
            e.source = "countdownplus";
            if (m.get("image_colors") != null) {
                List<Object> colors = listOfAny(m.get("image_colors"));
                e.imageId = putImage("image/png",
                        Png.gradient(160, 160, parseColor(colors.get(0)), parseColor(colors.get(colors.size() - 1))));
            }
            e.createdAt = now;
            e.updatedAt = now;
            e.userUpdatedAt = now;
            events.put(e.uuid, e);
        }

        Map<String, Object> packSeed = (Map<String, Object>) seed.get("image_packs");
        if (packSeed != null) {
            for (Map.Entry<String, Object> entry : packSeed.entrySet()) {
                Map<String, Object> m = (Map<String, Object>) entry.getValue();
                Pack p = new Pack();
                p.sku = entry.getKey();
                p.version = intOf(m.getOrDefault("version", 1));
                for (Map<String, Object> a : listOf(m.get("assets"))) {
                    String id = str(a.get("id"));
                    List<Object> colors = listOfAny(a.get("colors"));
                    int c1 = parseColor(colors.get(0));
                    int c2 = parseColor(colors.get(colors.size() - 1));
                    String preview = id + "_thumb.png";
                    String image = id + ".png";
                    p.files.put(preview, Png.gradient(64, 64, c1, c2));
                    p.files.put(image, Png.gradient(320, 320, c1, c2));
                    Map<String, Object> asset = new LinkedHashMap<>();
                    asset.put("id", id);
                    asset.put("preview", preview);
                    asset.put("image", image);
                    p.assets.add(asset);
                }
                packs.put(p.sku, p);
            }
        }
    }

    /** The manifest the app reads from image_packs/{sku}/{sku}.json. */
    Map<String, Object> packManifest(Pack p) {
        long total = 0;
        for (byte[] b : p.files.values()) total += b.length;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("sku", p.sku);
        m.put("version", p.version);
        m.put("count", p.assets.size());
        m.put("total_size", total);
        m.put("assets", p.assets);
        return m;
    }

    // USERS AND TOKENS ----------------------------------------------------------------------------

    User newUser(boolean anonymous, String registrationMethod) {
        User u = new User();
        u.uuid = newId();
        u.anonymous = anonymous;
        u.registrationMethod = registrationMethod;
        u.settings.putAll(defaultSettings);
        u.createdAt = now();
        u.updatedAt = u.createdAt;
        u.userUpdatedAt = u.createdAt;
        users.put(u.uuid, u);
        return u;
    }

    /** By uuid, username or email (the last two case-insensitive); anonymous users only by uuid. */
    User findUser(String key) {
        if (key == null || key.isEmpty()) return null;
        User u = users.get(key);
        if (u != null) return u;
        for (User candidate : users.values()) {
            if (candidate.anonymous) continue;
            if (key.equalsIgnoreCase(candidate.username) || key.equalsIgnoreCase(candidate.email)) {
                return candidate;
            }
        }
        return null;
    }

    String uniqueUsername(String wanted) {
        String base = wanted == null ? "" : wanted.toLowerCase(Locale.US).replaceAll("[^a-z0-9_]", "");
        if (base.length() < 3) base = "user" + base;
        String name = base;
        for (int i = 2; findUser(name) != null; i++) {
            name = base + i;
        }
        return name;
    }

    void setPassword(User u, String password) {
        byte[] salt = new byte[16];
        random.nextBytes(salt);
        u.passwordSalt = hex(salt);
        u.passwordHash = hashPassword(password, salt);
    }

    boolean checkPassword(User u, String password) {
        if (u.passwordHash == null || password == null) return false;
        return u.passwordHash.equals(hashPassword(password, unhex(u.passwordSalt)));
    }

    private static String hashPassword(String password, byte[] salt) {
        try {
            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, 2000, 256);
            return hex(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    Token issueAppToken(Client client) {
        Token t = newToken("app", appTokenLifetimeSeconds);
        t.clientId = client.clientId;
        return t;
    }

    Token issueUserToken(User user) {
        Token t = newToken("user", userTokenLifetimeSeconds);
        t.userUuid = user.uuid;
        return t;
    }

    private Token newToken(String kind, long lifetimeSeconds) {
        Token t = new Token();
        t.id = newId();
        t.kind = kind;
        t.accessToken = randomHex(32);
        t.refreshToken = "user".equals(kind) ? randomHex(32) : null;
        // Whole seconds, because the app token answer carries created_at in seconds.
        t.createdAt = now().truncatedTo(ChronoUnit.SECONDS);
        t.expiresAt = t.createdAt.plusSeconds(lifetimeSeconds);
        tokens.put(t.accessToken, t);
        return t;
    }

    /** The token if it is known and not expired, otherwise null. */
    Token validToken(String accessToken) {
        Token t = accessToken == null ? null : tokens.get(accessToken);
        if (t == null) return null;
        if (!t.expiresAt.isAfter(now())) {
            tokens.remove(accessToken);
            return null;
        }
        return t;
    }

    // LOOK-UPS ------------------------------------------------------------------------------------

    Event findEvent(String key) {
        if (key == null) return null;
        Event e = events.get(key);
        if (e != null) return e;
        for (Event candidate : events.values()) {
            if (key.equalsIgnoreCase(candidate.shortId)) return candidate;
        }
        return null;
    }

    Holiday findHoliday(String key) {
        if (key == null) return null;
        Holiday h = holidays.get(key);
        if (h != null) return h;
        for (Holiday candidate : holidays.values()) {
            if (key.equalsIgnoreCase(candidate.shortId)) return candidate;
        }
        return null;
    }

    Country findCountry(String code) {
        return code == null ? null : countries.get(code.toLowerCase(Locale.US));
    }

    String putImage(String contentType, byte[] bytes) {
        Image img = new Image();
        img.id = newId();
        img.contentType = contentType == null ? "application/octet-stream" : contentType;
        img.bytes = bytes;
        images.put(img.id, img);
        return img.id;
    }

    // HELPERS -------------------------------------------------------------------------------------

    static Instant now() {
        return Instant.now().truncatedTo(ChronoUnit.MILLIS);
    }

    static String newId() {
        return UUID.randomUUID().toString();
    }

    String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return hex(b);
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) sb.append(String.format("%02x", b & 0xff));
        return sb.toString();
    }

    static byte[] unhex(String s) {
        byte[] out = new byte[s.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(s.substring(i * 2, i * 2 + 2), 16);
        }
        return out;
    }

    static String str(Object o) {
        return o == null ? null : String.valueOf(o);
    }

    static int intOf(Object o) {
        if (o instanceof Number) return ((Number) o).intValue();
        return Integer.parseInt(String.valueOf(o).trim());
    }

    static long longOf(Object o) {
        if (o instanceof Number) return ((Number) o).longValue();
        return Long.parseLong(String.valueOf(o).trim());
    }

    /**
     * Accepts ISO-8601 text with or without an offset (as Joda writes it, e.g.
     * "2024-05-01T10:00:00.000+02:00"), a bare date, or epoch milliseconds. Null for null or blank.
     */
    static Instant parseInstant(Object o) {
        if (o == null) return null;
        if (o instanceof Number) return Instant.ofEpochMilli(((Number) o).longValue());
        String s = String.valueOf(o).trim();
        if (s.isEmpty()) return null;
        // A '+' in a query string may arrive decoded as a space.
        s = s.replace(' ', '+');
        try {
            return OffsetDateTime.parse(s).toInstant();
        } catch (Exception ignored) {
        }
        try {
            return Instant.parse(s);
        } catch (Exception ignored) {
        }
        try {
            return java.time.LocalDateTime.parse(s).toInstant(ZoneOffset.UTC);
        } catch (Exception ignored) {
        }
        try {
            return LocalDate.parse(s).atStartOfDay().toInstant(ZoneOffset.UTC);
        } catch (Exception ignored) {
        }
        if (s.matches("-?\\d+")) return Instant.ofEpochMilli(Long.parseLong(s));
        throw new IllegalArgumentException("Not a date: " + s);
    }

    static int parseColor(Object o) {
        String s = String.valueOf(o).trim();
        if (s.startsWith("#")) s = s.substring(1);
        return Integer.parseInt(s, 16) & 0xffffff;
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> listOf(Object o) {
        List<Map<String, Object>> out = new ArrayList<>();
        if (o instanceof List) {
            for (Object item : (List<Object>) o) {
                if (item instanceof Map) out.add((Map<String, Object>) item);
            }
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    static List<Object> listOfAny(Object o) {
        return o instanceof List ? new ArrayList<>((List<Object>) o) : new ArrayList<>();
    }

    /** Western (Gregorian) Easter Sunday, by the anonymous Gregorian algorithm. */
    static LocalDate easterSunday(int year) {
        int a = year % 19;
        int b = year / 100;
        int c = year % 100;
        int d = b / 4;
        int e = b % 4;
        int f = (b + 8) / 25;
        int g = (b - f + 1) / 3;
        int h = (19 * a + b - d - g + 15) % 30;
        int i = c / 4;
        int k = c % 4;
        int l = (32 + 2 * e + 2 * i - h - k) % 7;
        int m = (a + 11 * h + 22 * l) / 451;
        int month = (h + l - 7 * m + 114) / 31;
        int day = ((h + l - 7 * m + 114) % 31) + 1;
        return LocalDate.of(year, month, day);
    }
}
