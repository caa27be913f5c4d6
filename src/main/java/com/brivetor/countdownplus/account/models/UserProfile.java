/*
 * Keeps a user's profile fields, per-provider login secrets and two timestamps: updatedAt marks a
 * local edit and syncedAt the last sync, and comparing them decides whether local changes still
 * need sending. fromApiData merges a server profile only when the server's update time is not
 * older than the local one. It then downloads avatar and cover images whose URLs changed or whose
 * files are missing, and reports through one shared UpdateStatus. toApiPayload builds the outgoing
 * request, and the credential methods record and later resolve a secret per login or provider
 * name.
 */
package com.brivetor.countdownplus.account.models;

import timber.log.Timber;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.brivetor.countdownplus.api.request.ProfileRequest;
import com.brivetor.countdownplus.api.request.SettingsRequest;
import com.brivetor.countdownplus.api.models.response.ApiProfile;
import com.brivetor.countdownplus.api.models.response.ApiProfileAttributes;
import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.app.AppFiles;
import com.brivetor.countdownplus.config.ConfigManager;
import com.brivetor.lib.utils.CollectionUtils;

import app.countdown.util.DateUtils2;
import app.countdown.util.ImageLoader;
import app.countdown.util.ValidationUtils;
import lib.rx.NoOpConsumer;

import app.prefs.adapters.AppPreferences;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Profile for a user. Contains the persistent user information and credentials.
 */
public class UserProfile {
    /**
     * Passed to the image saver for the avatar. Cover uses the same value.
     */
    private static final int AVATAR_QUALITY = 100;
    private static final int COVER_QUALITY = 100;

    // User Information
    private String username;
    private String firstName;
    private String lastName;
    private String email;
    private String gender;
    private DateTime dob;
    private String dobVisibility;
    private String avatarUrl;
    private String coverUrl;
    private String country;

    // Authentication
    private Map<String, String> credentials;
    /**
     * Holds either a plain login such as an email or a provider name such as "facebook", and also
     * serves as the lookup key in the credentials and provider-info maps. password holds the
     * secret chosen for this login.
     */
    private String login;
    private String password;
    /**
     * Keyed by provider name. An entry is replaced whole each time a provider login supplies user
     * info.
     */
    private Map<String, Map<String, Object>> providerUserInfo;
    private Map<String, String> deviceIds;

    // Update Information
    private DateTime syncedAt;
    /**
     * hasPendingUpdates compares this with syncedAt, with null counted as 0.
     */
    private DateTime updatedAt;

    private String timezoneName;

    private String uid;
    private String legacyUid;

    /**
     * A null map is left alone and reports false. val must be non-null because it is the receiver
     * of equals. With {a=x}, putting a=x returns false, while a=y overwrites and returns true.
     */
    private static <K, V> boolean changeDetectEntryInMap(Map<K, V> map, K key, V val) {
        if (map == null)
            return false;

        if (!val.equals(map.get(key))) {
            map.put(key, val);
            return true;
        }
        return false;
    }

    /**
     * "birthday_visible" and any unknown value become "birthdayVisible". A null argument throws,
     * because switching on a null String raises NullPointerException.
     */
    public static String convertApiDobVisibility(String dobVisibility) {
        switch (dobVisibility) {
            case "age_visible":
                return "ageVisible";
            case "restrict_dob":
                return "restricted";
            case "birthday_visible":
            default:
                return "birthdayVisible";
        }
    }

    /**
     * Downloads avatarUrl into the avatar file at the configured full image size. It saves as PNG
     * only when the avatar extension is "png" and as JPEG otherwise, and emits the saver's success
     * flag.
     */
    private Observable<Boolean> refreshLocalAvatarImage(Context context) {
        App app = App.from(context);
        ConfigManager cv = app.getConfigManager();
        return ImageLoader.saveImageToFile(app, avatarUrl, AppFiles.getAvatarFile(app),
                cv.getFullImageSize(),
                AppFiles.getAvatarExtension().equals("png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG,
                AVATAR_QUALITY, false).subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same as the avatar path, using the cover URL, file and extension.
     */
    private Observable<Boolean> refreshLocalCoverImage(Context context) {
        App app = App.from(context);
        ConfigManager cv = app.getConfigManager();
        return ImageLoader.saveImageToFile(app, coverUrl, AppFiles.getCoverFile(app),
                cv.getFullImageSize(),
                AppFiles.getCoverExtension().equals("png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG,
                COVER_QUALITY, false).subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Inverse of convertApiDobVisibility, so values round-trip. Null and unknown values fall back
     * to "birthday_visible".
     */
    public String apiDobVisiblity() {
        if (dobVisibility == null)
            return "birthday_visible";

        switch (dobVisibility) {
            case "ageVisible":
                return "age_visible";
            case "birthdayVisible":
                return "birthday_visible";
            case "restricted":
                return "restrict_dob";
            default:
                return "birthday_visible";
        }
    }

    public void fromApiData(App app, ApiProfile profile, Consumer<UpdateStatus> completion) {
        // One status object is shared by every completion call below, so later calls see flags set
        // or cleared by earlier steps.
        UpdateStatus updateStatus = new UpdateStatus();
        // With no profile, completion runs once with all flags false and no field changes.
        if (profile == null) {
            if (completion != null) {
                try {
                    completion.accept(updateStatus);
                } catch (Exception ex) {
                    Timber.e(ex, "Error on profile update completion");
                }
            }
            return;
        }

        ApiProfileAttributes attributes = profile.getAttributes();
        long currentUpdatedAt = updatedAtLong();
        // A missing server time counts as 0, so the merge then applies only when the local
        // updatedAt is also unset. Local 1000 with server 2000 merges, and local 2000 with server
        // 1000 takes the else branch.
        if (currentUpdatedAt <= (attributes.getUserUpdatedAt() == null ? 0 : attributes.getUserUpdatedAt().getMillis())) {
            String visibility = convertApiDobVisibility(attributes.getDobVisibility());
            DateTime dob = attributes.getDob() == null ? null : DateUtils2.toDefaultZone(attributes.getDob());

            // Adopting the server time and stamping syncedAt with now leaves nothing pending,
            // unless the server time lies ahead of the device clock.
            updatedAt = attributes.getUserUpdatedAt();
            syncedAt = DateTime.now();

            uid = profile.getUuid();
            // A profile without a legacy id clears any previously stored one.
            legacyUid = profile.hasLegacyId() ? profile.getId() : null;
            username = attributes.getUsername();
            firstName = attributes.getFirstName();
            lastName = attributes.getLastName();
            email = attributes.getEmail();
            dobVisibility = visibility;
            this.dob = dob;

            // Completion first sees profileUpdated true. The flag is then cleared so the later
            // image completion does not report the profile again, but it stays true if completion
            // threw.
            updateStatus.profileUpdated = true;
            if (completion != null) {
                try {
                    completion.accept(updateStatus);
                    updateStatus.profileUpdated = false;
                } catch (Exception ex) {
                    Timber.e(ex, "Error on profile update completion");
                }
            }
        } else if (syncedAtLong() > currentUpdatedAt) {
            // API reports an older update time - force a sync by moving the sync time before the local update time
            Timber.i("Forcing sync since API updated at is less than current updated at");
            // Reached only when the local edit is newer than the server and already counted as
            // synced. updatedAt is non-null here since its millis exceed the server's. With
            // updatedAt 10:00, syncedAt 10:05 and an older server time, syncedAt becomes 9:59, so
            // hasPendingUpdates turns true and the local edit is sent again.
            syncedAt = updatedAt.minusMinutes(1);
        }

        // Check for newer images
        Map<String, Object> images = attributes.getImages();
        // Runs in either branch. When the map is null or empty, no further completion follows, so
        // an older server profile without images never triggers completion.
        if (!CollectionUtils.isEmpty(images)) {
            String newAvatarUrl = (String) images.get("full");
            String newCoverUrl = (String) images.get("cover");

            File currentAvatarFile = AppFiles.getAvatarFile(app);
            File currentCoverFile = AppFiles.getCoverFile(app);

            // An unchanged URL still counts as changed when the local file is gone, so a deleted
            // avatar is downloaded again. An empty new URL never counts.
            boolean avatarUrlChanged = !TextUtils.isEmpty(newAvatarUrl) && (!newAvatarUrl.equals(avatarUrl) || !currentAvatarFile.exists());
            boolean coverUrlChanged = !TextUtils.isEmpty(newCoverUrl) && (!newCoverUrl.equals(coverUrl) || !currentCoverFile.exists());

            // concatWith runs the avatar download before the cover download. With neither changed,
            // the empty stream completes at once and completion still runs with image flags false.
            Observable<Boolean> updateObservable = Observable.empty();
            if (avatarUrlChanged) {
                // The URL is stored before the download finishes, so a failed download leaves the
                // new URL recorded.
                avatarUrl = newAvatarUrl;
                updateObservable = updateObservable.concatWith(refreshLocalAvatarImage(app).
                        doOnNext(success -> updateStatus.profileAvatarUpdated = success));
            }
            if (coverUrlChanged) {
                coverUrl = newCoverUrl;
                updateObservable = updateObservable.concatWith(refreshLocalCoverImage(app).
                        doOnNext(success -> updateStatus.profileCoverUpdated = success));
            }

            // doOnTerminate fires on completion or error, so completion runs once after both
            // downloads end. Errors then reach the no-op error consumer instead of going
            // unhandled.
            updateObservable.subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                    .doOnTerminate(() -> {
                        if (completion != null) {
                            try {
                                completion.accept(updateStatus);
                            } catch (Exception ex) {
                                Timber.e(ex, "Error on profile update completion");
                            }
                        }
                    }).
                    subscribe(NoOpConsumer.nextConsumer(), NoOpConsumer.errorConsumer());
        }
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getCountry() {
        return country;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public Map<String, String> getCredentials() {
        return credentials;
    }

    public Map<String, String> getDeviceIds() {
        return deviceIds;
    }

    /**
     * Get user date of birth in default time zone
     *
     * @return date of birth in default time zone
     */
    public DateTime getDob() {
        return dob;
    }

    public String getDobVisibility() {
        return dobVisibility;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getGender() {
        return gender;
    }

    public String getLastName() {
        return lastName;
    }

    public String getLegacyUid() {
        return legacyUid;
    }

    public String getLogin() {
        return login;
    }

    public String getPassword() {
        return password;
    }

    public Map<String, Map<String, Object>> getProviderUserInfo() {
        return providerUserInfo;
    }

    public DateTime getSyncedAt() {
        return syncedAt;
    }

    public String getUid() {
        return uid;
    }

    public DateTime getUpdatedAt() {
        return updatedAt;
    }

    public String getUsername() {
        return username;
    }

    /**
     * Null times count as 0, so a profile with updatedAt set and syncedAt null has pending
     * updates.
     */
    public boolean hasPendingUpdates() {
        return updatedAtLong() > syncedAtLong();
    }

    /**
     * setCountry ignores codes that are not two letters, so country can remain empty after this.
     * Returns this for chaining.
     */
    public UserProfile initialize(App app) {
        // Default to the app's country if country is not set
        if (TextUtils.isEmpty(country))
            setCountry(app.getCountry());

        return this;
    }

    /**
     * Reset profile to defaults so profile editing can start from a clear state. This does not
     * reset the country.
     */
    public void resetUserSpecificInfo() {
        // Besides country, legacyUid is also left untouched.
        uid = null;

        firstName = null;
        lastName = null;
        username = null;
        email = null;

        login = null;
        password = null;
        credentials = null;
        providerUserInfo = null;
        deviceIds = null;

        gender = null;
        dob = null;
        // Reset to the app-side default form rather than null, matching what the API converters
        // fall back to.
        this.dobVisibility = "birthdayVisible";

        avatarUrl = null;
        coverUrl = null;

        updatedAt = null;
        syncedAt = null;
    }

    /**
     * For a "facebook" login with an unexpired current SDK token, that token replaces password and
     * the "facebook" credential, the credential only when the map already exists. Otherwise the
     * secret is credentials[login], falling back to password when the map is empty or has no entry
     * for the login.
     */
    public String resolvedLoginSecret() {
        String updatedToken = null;
        if ("facebook".equals(login)) {
            com.facebook.AccessToken fbToken = com.facebook.AccessToken.getCurrentAccessToken();
            if (fbToken != null && (!fbToken.isExpired())) {
                updatedToken = fbToken.getToken();
            }
        }

        if (!TextUtils.isEmpty(updatedToken)) {
            password = updatedToken;
            changeDetectEntryInMap(credentials, "facebook", updatedToken);
        } else if (!CollectionUtils.isEmpty(credentials) && !TextUtils.isEmpty(login))
            updatedToken = credentials.get(login);

        return updatedToken != null ? updatedToken : password;
    }

    /**
     * Returns null when there is no provider info, no login, or no entry for the current login.
     */
    public Map<String, Object> resolvedUserInfo() {
        return !CollectionUtils.isEmpty(providerUserInfo) && !TextUtils.isEmpty(login) ? providerUserInfo.get(login) : null;
    }

    /**
     * Image is a full URL.
     *
     * @param avatar full URL of the avatar image
     */
    public void setAvatarUrl(String avatar) {
        this.avatarUrl = avatar;
    }

    /**
     * Stores two-character codes lower-cased, so "US" becomes "us". Any other input is logged and
     * the previous country kept.
     */
    public void setCountry(String isoCountryCode) {
        if (!TextUtils.isEmpty(isoCountryCode) && isoCountryCode.length() == 2)
            country = isoCountryCode.toLowerCase();
        else Timber.e("Invalid country code: %s. Expected ISO country code", isoCountryCode);
    }

    /**
     * Image is a full URL.
     *
     * @param cover full URL of the cover image
     */
    public void setCoverUrl(String cover) {
        this.coverUrl = cover;
    }

    public void setCredentials(Map<String, String> credentials) {
        this.credentials = credentials;
    }

    public void setDeviceIds(Map<String, String> deviceIds) {
        this.deviceIds = deviceIds;
    }

    /**
     * Set user date of birth (in default system zone)
     *
     * @param dob users birth date (in default/local time zone)
     */
    public void setDob(DateTime dob) {
        this.dob = dob;
    }

    public void setDobVisibility(String dob_visibility) {
        this.dobVisibility = dob_visibility;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFirstName(String first_name) {
        this.firstName = first_name;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setLastName(String last_name) {
        this.lastName = last_name;
    }

    public void setLegacyUid(String legacyUid) {
        this.legacyUid = legacyUid;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setProviderUserInfo(Map<String, Map<String, Object>> providerUserInfo) {
        this.providerUserInfo = providerUserInfo;
    }

    public void setSyncedAt(DateTime synched_at) {
        this.syncedAt = synched_at;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUpdatedAt(DateTime updated_at) {
        this.updatedAt = updated_at;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public long syncedAtLong() {
        return syncedAt == null ? 0 : syncedAt.getMillis();
    }

    public ProfileRequest toApiPayload(AppPreferences settings) {
        ProfileRequest payload = new ProfileRequest();
        // Sends the device's default zone alongside dob, which is held in that zone.
        payload.setZone(DateTimeZone.getDefault());

        // set base attributes
        payload.setDateOfBirth(dob);
        payload.setFirstName(firstName);
        payload.setLastName(lastName);
        payload.setGender(gender);
        // Converts the app-side visibility to its API form. updatedAt goes out as the user update
        // time the server later returns.
        payload.setDobVisibility(apiDobVisiblity());
        payload.setUserUpdatedAt(updatedAt);

        // add settings
        payload.setSettings(SettingsRequest.fromSettings(settings));

        return payload;
    }

    /**
     * Login and password must both be non-empty. The current login changes only when updateCurrent
     * is set or no login exists yet. An email login also replaces a differing email, compared
     * ignoring case. The pair is always stored in credentials, and the result is true if any of
     * these changed.
     */
    public boolean updateCredentialsWithAuthenticationInfo(String login, String password, boolean updateCurrent) {
        if (TextUtils.isEmpty(login) || TextUtils.isEmpty(password)) {
            Timber.e("Login and password are required");
            return false;
        }
        boolean updated = false;
        boolean isEmail = ValidationUtils.isValidEmail(login);
        if (updateCurrent || TextUtils.isEmpty(this.login)) {
            this.login = login;
            this.password = password;
            updated = true;
        }
        if (isEmail && !login.equalsIgnoreCase(email)) {
            email = login;
            updated = true;
        }
        // The map must exist first, because changeDetectEntryInMap skips a null map and the pair
        // would be lost.
        if (credentials == null)
            credentials = new HashMap<>(1);

        // Update the stored credentials.
        updated = updated | changeDetectEntryInMap(credentials, login, password);

        return updated;
    }

    public boolean updateCredentialsWithProviderInfo(String provider, String token, Map<String, Object> userInfo, boolean updateCurrent) {
        // A non-empty token is logged as "<hidden>", and only an empty token prints as is.
        Timber.i("updateCredentialsWithProviderInfo:\n\tprovider = %s\n\ttoken = %s\n\tuserInfo = %s", provider,
                TextUtils.isEmpty(token) ? token : "<hidden>", String.valueOf(userInfo));
        if (TextUtils.isEmpty(provider) || TextUtils.isEmpty(token)) {
            Timber.e("Provider and token are required");
            return false;
        }

        boolean updated = false;
        // Same rule as the password path: an existing login is replaced only when updateCurrent is
        // set.
        if (updateCurrent || TextUtils.isEmpty(this.login)) {
            Timber.i("%s login established as main auth method", provider);
            this.login = provider;
            this.password = token;
            updated = true;
        }

        // Created before the update for the same null-map reason as above.
        if (credentials == null)
            credentials = new HashMap<>(1);

        // Update the stored credentials.
        updated = updated | changeDetectEntryInMap(credentials, provider, token);

        // Any non-null userInfo counts as an update, even when identical to the stored map.
        if (userInfo != null) {
            if (providerUserInfo == null)
                providerUserInfo = new HashMap<>(1);

            // user info is unique per provider so simply replace any existing user info
            providerUserInfo.put(provider, userInfo);

            updated = true;
        }

        return updated;
    }

    /**
     * Null counts as 0, so an unset updatedAt is older than any server time.
     */
    public long updatedAtLong() {
        return updatedAt == null ? 0 : updatedAt.getMillis();
    }

    /**
     * Filled by fromApiData. profileUpdated is cleared after the first completion call, and the
     * image flags take each download's success value.
     */
    public static class UpdateStatus {
        public boolean profileUpdated = false;
        public boolean profileAvatarUpdated = false;
        public boolean profileCoverUpdated = false;
    }
}
