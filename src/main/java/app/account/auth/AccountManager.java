/*
 * Keeps the account's profile and its two access tokens, one for the application and one for the
 * user, in preferences and in cached fields, and drives login, registration and profile sync
 * against remote services. Network results are written to preferences, and the observers started
 * by observeProfileChanges copy them back into the fields and post login-state events on the
 * EventBus. refreshTokens fetches whichever token is missing or invalid, and an atomic flag lets
 * only one refresh run at a time. Profile sync either uploads local data newer than its last sync
 * (profile, avatar, cover) or fetches the remote profile, and syncDisposable marks one as in
 * flight. Until observeProfileChanges runs, the cached profile and tokens stay null and stored
 * changes are not picked up.
 */
package app.account.auth;

import android.text.TextUtils;

import com.brivetor.countdownplus.account.models.AccessToken;
import com.brivetor.countdownplus.account.models.UserProfile;
import com.brivetor.countdownplus.api.models.response.ApiProfile;
import com.brivetor.countdownplus.api.models.response.ApiPurchase;
import com.brivetor.countdownplus.api.request.ProfileRequest;
import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.app.AppFiles;
import com.brivetor.countdownplus.app.ForegroundEvent;
import com.brivetor.countdownplus.config.RemoteConfigUpdatedEvent;
import com.brivetor.countdownplus.data.db.models.Birthday;
import com.brivetor.countdownplus.errors.UiException;
import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.sync.ProfileSync;
import com.brivetor.countdownplus.sync.SyncException;
import com.brivetor.countdownplus.sync.TokenSync;
import com.brivetor.countdownplus.timezone.DefaultTimeZone;
import com.brivetor.countdownplus.types.CountdownTypes;
import com.brivetor.countdownplus.types.Purchaseable;
import com.brivetor.lib.utils.ArrayUtils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;

import lib.app.core.account.AccountAvatarUpdatedEvent;
import lib.app.core.account.AccountCoverUpdatedEvent;
import lib.optional.ObjectUtils;
import lib.optional.PreferenceValue;
import lib.preferences.EnvironmentSource;

import app.billing.PurchaseEvent;
import app.countdown.util.ValidationUtils;
import app.prefs.adapters.AppPreferences;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import logging.Logger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class AccountManager {
    private final App app;
    private final EventBus eventBus;
    private final ProfileSync syncService;
    private final TokenSync authService;
    private final AppPreferences store;

    /**
     * Preference-backed sources: the three optional ones hold the persisted profile and tokens,
     * and the four Long ones hold the avatar and cover last-updated and last-synced times in epoch
     * milliseconds, compared in pairs to decide what is stale.
     */
    private final EnvironmentSource<PreferenceValue<UserProfile>> profilePref;
    private final EnvironmentSource<PreferenceValue<AccessToken>> appTokenPref;
    private final EnvironmentSource<PreferenceValue<AccessToken>> userTokenPref;
    private final EnvironmentSource<Long> avatarUpdatedPref;
    private final EnvironmentSource<Long> avatarSyncedPref;
    private final EnvironmentSource<Long> coverUpdatedPref;
    private final EnvironmentSource<Long> coverSyncedPref;

    /**
     * Set by refreshTokens through compareAndSet, and reset to false when the chosen token chain
     * terminates, or at once when neither token needs fetching.
     */
    private final AtomicBoolean syncInProgress;

    /**
     * Cached copies of stored state; the token fields follow their preference observers except
     * where resetTokens nulls them, while profile is also replaced directly by
     * ensureProfileCountry, applyUserSyncResult and onProfileFetched.
     */
    private UserProfile profile;
    private AccessToken appToken;
    private AccessToken userToken;
    /**
     * True only while the stored user token is authenticated; it gates scheduleProfileUpload,
     * scheduleProfileSync and uploadStaleProfile.
     */
    private boolean loggedIn;
    /**
     * Non-null and undisposed while a profile fetch or upload runs; both sync paths check it so
     * only one runs, and the success and error handlers dispose and null it.
     */
    private Disposable syncDisposable;

    public AccountManager(App app,
                          EventBus eventBus,
                          AppPreferences store,
                          ProfileSync syncService,
                          TokenSync authService) {
        this.app = app;
        this.eventBus = eventBus;
        this.syncService = syncService;
        this.authService = authService;

        this.store = store;

        profilePref = EnvironmentSource.ofOptional(store.getUserProfile());
        appTokenPref = EnvironmentSource.ofOptional(store.getAppToken());
        userTokenPref = EnvironmentSource.ofOptional(store.getUserToken());
        avatarUpdatedPref = EnvironmentSource.of(store.getProfileImageLastUpdated());
        avatarSyncedPref = EnvironmentSource.of(store.getProfileImageLastSynced());
        coverUpdatedPref = EnvironmentSource.of(store.getProfileCoverLastUpdated());
        coverSyncedPref = EnvironmentSource.of(store.getProfileCoverLastSynced());
        syncInProgress = new AtomicBoolean(false);

        // Registration delivers ForegroundEvent and RemoteConfigUpdatedEvent to the @Subscribe
        // methods below; loading tokens and profile waits for observeProfileChanges.
        this.eventBus.register(this);
    }

    /**
     * A fresh updatedAt makes the local profile newer than its last sync, and the upload request
     * that follows does nothing unless logged in.
     */
    public void touchProfileUpdatedAt() {
        profile.setUpdatedAt(DateTime.now());
        scheduleProfileUpload();
    }

    /**
     * Validation runs only on subscription, and a UiException from it ends the stream with that
     * error before any request is sent; each registration result is applied in onRegisterSynced
     * and mapped to true.
     */
    public Observable<Boolean> register(String email, String password, String firstName, String lastName) {
        return Observable.fromCallable(() -> validateRegistration(email, password, firstName, lastName))
                .flatMap(valid -> registerAccount(email, password, firstName, lastName, valid))
                .map(value -> Boolean.TRUE);
    }

    private void onAppTokenError(Throwable error) throws Exception {
        handleTokenError(error, appTokenPref);
    }

    /**
     * Token refresh results carry no credentials, so nothing is written to the profile's login
     * details.
     */
    private void applySyncResult(TokenSync.AuthResult result) {
        applyUserSyncResult(result, null, null, false);
    }

    /**
     * A non-anonymous remote profile is adopted into the local one; a visitor or anonymous result
     * only has its token stored.
     */
    private void applyUserSyncResult(TokenSync.AuthResult result,
                                     String username,
                                     String password,
                                     boolean encrypt) {
        //Check for remote profile object
        if (result.profile != null && !result.profile.getAttributes().isAnonymous()) {
            if (profile == null) {
                profile = new UserProfile().initialize(app);
            }
            profile.setUid(result.profile.getUuid());
            profile.setLegacyUid(result.profile.hasLegacyId() ? result.profile.getId() : null);

            // Credentials are saved only when both are non-empty and the profile reports they
            // changed; the save skips sync because uploadStaleProfile runs below.
            if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
                if (profile.updateCredentialsWithAuthenticationInfo(username, password, encrypt)) {
                    saveProfileAndSync(false);
                }
            }

            // Marking both images synced now means any local change stamped earlier no longer
            // counts as stale; an avatar updated at 1000 against a new synced time of 2000
            // triggers no avatar upload.
            long timestamp = System.currentTimeMillis();
            avatarSyncedPref.set(timestamp);
            coverSyncedPref.set(timestamp);

            // false skips the purchase import, which only the full fetch in onProfileFetched
            // performs.
            applyRemoteProfile(result.profile, false);
            uploadStaleProfile();
            Logger.debug("Valid login with user credentials");
        }
        // Stored even for anonymous results; storeUserToken ignores a token equal to the cached
        // one, and the cached field changes later through onUserTokenChanged.
        storeUserToken(result.token);
    }

    private void unlockAfterUserToken() throws Exception {
        syncInProgress.set(false);
    }

    private void onUserTokenError(Throwable error) throws Exception {
        handleTokenError(error, userTokenPref);
    }

    /**
     * The cached token fields are cleared directly here, so that refreshTokens requests new tokens
     * at once. loggedIn is left to onUserTokenChanged, which announces the change.
     */
    private void resetTokens() {
        appTokenPref.clear();
        userTokenPref.clear();
        appToken = null;
        userToken = null;
        refreshTokens();
    }

    /**
     * Fetches only the tokens that are missing or invalid. When both are needed they run in
     * sequence: the app token is obtained and stored first, then the user chain is subscribed
     * through flatMap. A valid app token with an expired user token takes the user-only branch.
     */
    private void refreshTokens() {
        //Only one token refresh may run at a time
        if (!syncInProgress.compareAndSet(false, true)) {
            return;
        }

        Observable<TokenSync.AuthResult> appTokenChain;
        if (appToken != null && appToken.isValid()) {
            appTokenChain = null;
        } else {
            Logger.debug("Acquiring new application token...");
            // The old stored value is dropped before the request, so a failed fetch leaves no app
            // token stored.
            appTokenPref.clear();
            appTokenChain = authService.fetchApplicationToken()
                    .doOnNext(this::onAppTokenSynced);
        }

        Observable<TokenSync.AuthResult> userTokenChain;
        if (userToken != null && userToken.isValid()) {
            userTokenChain = null;
        } else {
            userTokenPref.clear();
            // A stored login plus a resolvable secret selects a user login; a null profile, an
            // empty login or an empty secret falls back to a visitor token.
            String login = profile != null ? profile.getLogin() : null;
            String secret = profile != null && !TextUtils.isEmpty(login) ? profile.resolvedLoginSecret() : null;
            if (!TextUtils.isEmpty(login) && !TextUtils.isEmpty(secret)) {
                Logger.debug("Acquiring new user token...");
                Map<String, Object> userInfo = profile.resolvedUserInfo();
                userTokenChain = authService.loginUser(login, secret, userInfo);
            } else {
                Logger.debug("Acquiring new visitor token...");
                userTokenChain = authService.fetchVisitorToken();
            }
        }

        // Each branch releases syncInProgress in doOnTerminate, which fires on completion or on
        // error.
        if (appTokenChain != null && userTokenChain != null) {
            appTokenChain
                    .flatMap(result -> storeAppTokenAndPass(userTokenChain, result))
                    .doOnTerminate(this::unlockAfterBothTokens)
                    .subscribe(this::applySyncResult, this::onBothTokensError);
        } else if (appTokenChain != null) {
            appTokenChain
                    .doOnTerminate(this::unlockAfterAppToken)
                    .subscribe(this::storeAppTokenResult, this::onAppTokenError);
        } else if (userTokenChain != null) {
            userTokenChain
                    .doOnTerminate(this::unlockAfterUserToken)
                    .subscribe(this::applySyncResult, this::onUserTokenError);
        } else {
            // Nothing needs fetching, so the flag is released at once.
            syncInProgress.set(false);
        }
    }

    /**
     * Writing the preference reaches onProfileChanged through the observer, which reloads the
     * field, fills the country and updates the crash-report user. Callers pass false when an
     * upload is arranged elsewhere or not wanted.
     */
    private void saveProfileAndSync(boolean sync) {
        Logger.debug("save Profile And Sync: %s", String.valueOf(sync));
        profilePref.set(PreferenceValue.of(profile));
        eventBus.post(new ProfileChangedEvent());
        if (sync) {
            scheduleProfileUpload();
        }
    }

    /**
     * Keeps the device in exactly one of the two messaging topics, matching the current login
     * state.
     */
    private void updateMessagingTopics() {
        FirebaseMessaging fcm = FirebaseMessaging.getInstance();
        if (isLoggedIn()) {
            fcm.subscribeToTopic("logged_in");
            fcm.unsubscribeFromTopic("not_logged_in");
        } else {
            fcm.unsubscribeFromTopic("logged_in");
            fcm.subscribeToTopic("not_logged_in");
        }
    }

    /**
     * Runs on every profile preference change after the first; ensureProfileCountry writes again
     * only when the profile is missing or has no country.
     */
    private void onProfileChanged(PreferenceValue<UserProfile> pref) throws Exception {
        profile = pref.orElse(null);
        ensureProfileCountry();
        updateCrashlyticsUser();
    }

    /**
     * A stale local profile is uploaded, otherwise the remote profile is fetched; both are skipped
     * when not logged in.
     */
    private void scheduleProfileUpload() {
        if (!loggedIn)
            return;

        if (isProfileStale()) {
            uploadStaleProfile();
        } else {
            scheduleProfileSync();
        }
    }

    private void scheduleProfileSync() {
        if (!loggedIn) {
            return;
        }

        // A running fetch or upload is left alone rather than starting a second one.
        if (syncDisposable == null || syncDisposable.isDisposed()) {
            syncDisposable = syncService.fetchProfile()
                    .subscribe(data -> onProfileFetched((ApiProfile) data),
                            error -> handleProfileSyncError((Throwable) error));
        }
    }

    /**
     * Compares against the cached field, not the stored value; the field itself changes later in
     * onAppTokenChanged when the preference observer emits.
     */
    private void storeAppToken(AccessToken token) {
        if (ObjectUtils.equal(appToken, token))
            return;

        appTokenPref.set(PreferenceValue.of(token));
    }

    public String getAvatarUrl() {
        return profile == null ? null : profile.getAvatarUrl();
    }

    public String getCountry() {
        return profile == null ? null : profile.getCountry();
    }

    public String getCoverUrl() {
        return profile == null ? null : profile.getCoverUrl();
    }

    public String getLegacyUid() {
        return profile == null ? null : profile.getLegacyUid();
    }

    public String getUid() {
        return profile == null ? null : profile.getUid();
    }

    public String getUsername() {
        return profile == null ? null : profile.getUsername();
    }

    /**
     * Returns the stored record whose uuid matches the profile's uid, or builds a new record from
     * the profile, not stored by this method, when the uid is empty or nothing matches.
     */
    public Birthday getLocalProfile() {
        if (profile == null) {
            return null;
        }

        String uid = profile.getUid();
        Birthday retVal = null;
        if (!TextUtils.isEmpty(uid)) {
            retVal = (Birthday) app.getSessionManager().getRegionManager()
                    .findByUuid(uid).unique();
        }

        if (retVal == null) {
            // The default zone fills the zone fields below; without a zone they stay unset.
            DateTimeZone timeZone = DefaultTimeZone.INSTANCE.getDateTimeZone();
            DateTime dob = profile.getDob();

            long now = System.currentTimeMillis();

            retVal = new Birthday();
            retVal.setUserKey(profile.getUid());
            retVal.setNickname(profile.getUsername());
            retVal.setDisplayName(profile.getFirstName());
            retVal.setDescription(profile.getLastName());
            retVal.setEmail(profile.getAvatarUrl());
            retVal.setPhone(profile.getCoverUrl());
            retVal.setNotify(false);
            retVal.setFavorite(false);

            if (timeZone != null) {
                retVal.setJobTitle(timeZone.getID());
                retVal.setCompany(timeZone.getShortName(now));
                // getOffset returns milliseconds, so a +01:00 zone gives 3600000 / 1000 = 3600
                // seconds.
                retVal.setPhotoId((long) ((timeZone.getOffset(now)) / 1000));
            }

            // Date parts are set only when a date of birth is known; Joda months are 1-based, so
            // March is 3.
            if (dob != null) {
                retVal.setBirthDay(dob.getDayOfMonth());
                retVal.setBirthMonth(dob.getMonthOfYear());
                retVal.setBirthYear((long) dob.getYear());
            }
        }

        return retVal;
    }

    /**
     * Only moves the timestamp forward: stored 500 with an argument of 300 keeps 500, while 700
     * replaces it. With sync true an upload is requested even if the time did not move.
     */
    private void markAvatarUpdated(long avatarLastUpdated, boolean sync) {
        if (avatarLastUpdated > avatarUpdatedPref.get()) {
            avatarUpdatedPref.set(avatarLastUpdated);
        }

        if (sync) {
            scheduleProfileUpload();
        }
    }

    private void markCoverUpdated(long coverLastUpdated, boolean sync) {
        if (coverLastUpdated > coverUpdatedPref.get()) {
            coverUpdatedPref.set(coverLastUpdated);
        }

        if (sync) {
            scheduleProfileUpload();
        }
    }

    /**
     * The crash-report user id is set only for a non-empty uid and is not cleared here.
     */
    private void updateCrashlyticsUser() {
        if (profile == null) {
            return;
        }

        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        String uid = profile.getUid();
        if (!TextUtils.isEmpty(uid)) {
            crashlytics.setUserId(uid);
        }
    }

    private void onAppTokenChanged(PreferenceValue<AccessToken> pref) throws Exception {
        appToken = pref.orElse(null);
    }

    public DateTime getDob() {
        return profile == null ? null : profile.getDob();
    }

    public String getDobVisibility() {
        return profile == null ? null : profile.getDobVisibility();
    }

    public String getFirstName() {
        return profile == null ? null : profile.getFirstName();
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    /**
     * Detect if api is authorized with user or app credentials
     */
    public boolean hasValidToken() {
        return (appToken != null && appToken.isValid())
                || (userToken != null && userToken.isValid());
    }

    /**
     * Refreshes tokens and schedules a profile sync once the refresh interval since the last profile update has passed
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onAppDidEnterForegroundEvent(ForegroundEvent event) {
        // With a last update at time t and refresh interval D, nothing happens until now reaches t
        // + D; ASYNC mode runs this on a background thread.
        if (profile.updatedAtLong() + CountdownTypes.Durations.PROFILE_REFRESH > System.currentTimeMillis()) {
            return;
        }

        refreshTokens();
        scheduleProfileUpload();
    }

    /**
     * Reload auth tokens when the configuration is updated
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onConfigUpdated(RemoteConfigUpdatedEvent event) {
        // POSTING runs on the posting thread; the refresh itself is asynchronous and skips if one
        // is already running.
        refreshTokens();
    }

    public String getLastName() {
        return profile == null ? null : profile.getLastName();
    }

    /**
     * Each preference is read synchronously first, then observed on the io scheduler with the
     * first emission skipped, and retry resubscribes after any error so the observers keep
     * running.
     */
    public void observeProfileChanges() {
        profile = profilePref.get().orElse(null);
        profilePref.observe()
                .skip(1)
                .subscribeOn(Schedulers.io())
                .doOnError(error -> Logger.severe(error, "Error observing profile preference"))
                .retry()
                .subscribe(this::onProfileChanged, error -> Logger.severe(error, "Shouldn't get here. Observable is retried infinitely"));

        PreferenceValue<AccessToken> appTokenValue = appTokenPref.get();
        Observable<PreferenceValue<AccessToken>> appTokenObserver = appTokenPref
                .observe()
                .doOnError(error -> Logger.severe(error, "Error observing app token preference"))
                .retry()
                .share();

        PreferenceValue<AccessToken> userTokenValue = userTokenPref.get();
        Observable<PreferenceValue<AccessToken>> userTokenObserver = userTokenPref
                .observe()
                .doOnError(error -> Logger.severe(error, "Error observing user token preference"))
                .retry()
                .share();

        // The fields and loggedIn are assigned from the values read before subscribing, so startup
        // posts no LoggedInStateEvent.
        appToken = appTokenValue.orElse(null);
        appTokenObserver
                .skip(1)
                .subscribeOn(Schedulers.io())
                .subscribe(this::onAppTokenChanged, error -> Logger.severe(error, "Shouldn't get here. Observable is retried infinitely"));

        userToken = userTokenValue.orElse(null);
        // Only an authenticated stored token counts as logged in; a stored visitor token gives
        // false.
        loggedIn = userTokenValue.isPresent() && userTokenValue.get().isAuthenticated();
        userTokenObserver
                .skip(1)
                .subscribeOn(Schedulers.io())
                .subscribe(this::onUserTokenChanged, error -> Logger.severe(error, "Shouldn't get here. Observable is retried infinitely"));

        // Runs after the fields are set, so refreshTokens sees the stored tokens and the profile's
        // login.
        ensureProfileCountry();
        refreshTokens();
    }

    /**
     * Validation failures arrive as a UiException error; a successful login is applied in
     * onLoginSynced, and login errors first pass through handleLoginError for token recovery
     * before reaching the subscriber.
     */
    public Observable<Boolean> login(String username, String password, boolean encrypt) {
        return Observable.fromCallable(() -> validateLogin(username, password))
                .flatMap(valid -> loginAndSync(username, password, encrypt, valid))
                .map(value -> Boolean.TRUE);
    }

    /**
     * Provider credentials are merged into the profile first; a network login happens only when
     * that changed something or the user is logged out, otherwise true is emitted without a
     * request.
     */
    public Observable<Boolean> loginWithProvider(String username, String email, Map<String, Object> provider, boolean encrypt) {
        return Observable.fromCallable(() -> linkProvider(username, email, provider, encrypt))
                .flatMap(linked -> loginWithProviderSync(username, email, provider, encrypt, linked))
                .map(value -> Boolean.TRUE);
    }

    /**
     * Stored without posting ProfileChangedEvent or scheduling sync; the preference observer still
     * reloads the field.
     */
    public void updateProviderCredentials(String username, String password, Map<String, Object> provider) {
        if (profile.updateCredentialsWithProviderInfo(username, password, provider, false)) {
            profilePref.set(PreferenceValue.of(profile));
        }
    }

    /**
     * Null arguments and false flags leave that part unchanged, and every change shares one
     * timestamp. Changing only the first name and avatar sets updatedAt and the avatar update time
     * to the same millis, followed by a single save with upload.
     */
    public void updateProfile(String fname, String lname, DateTime dob, String dobVisibility, boolean avatarChanged, boolean coverChanged) {
        DateTime updatedAt = DateTime.now();
        boolean dirty = false;

        if (fname != null) {
            profile.setFirstName(fname);
            profile.setUpdatedAt(updatedAt);
            dirty = true;
        }

        if (lname != null) {
            profile.setLastName(lname);
            profile.setUpdatedAt(updatedAt);
            dirty = true;
        }

        if (dob != null) {
            profile.setDob(dob);
            profile.setUpdatedAt(updatedAt);
            dirty = true;
        }

        if (dobVisibility != null) {
            profile.setDobVisibility(dobVisibility);
            profile.setUpdatedAt(updatedAt);
            dirty = true;
        }

        // The events are posted before the save; markAvatarUpdated gets sync false because
        // saveProfileAndSync(true) below schedules the one upload.
        if (avatarChanged) {
            eventBus.post(new AccountAvatarUpdatedEvent());
            markAvatarUpdated(updatedAt.getMillis(), false);
            dirty = true;
        }

        if (coverChanged) {
            eventBus.post(new AccountCoverUpdatedEvent());
            markCoverUpdated(updatedAt.getMillis(), false);
            dirty = true;
        }

        if (dirty) {
            Logger.debug("User profile updated.  Syncing to remote");
            saveProfileAndSync(true);
        } else {
            Logger.debug("User profile was not updated.  Sync not dispatched");
        }
    }

    /**
     * A change of login state posts LoggedInStateEvent and swaps messaging topics. With the state
     * unchanged, an unauthenticated token posts UserTokenExpiredEvent, so storing a visitor token
     * while logged out posts both that and VisitorTokenEvent.
     */
    private void onUserTokenChanged(PreferenceValue<AccessToken> pref) throws Exception {
        userToken = pref.orElse(null);
        boolean currLoginState = userToken != null && userToken.isAuthenticated();
        if (currLoginState != loggedIn) {
            loggedIn = currLoginState;
            eventBus.post(new LoggedInStateEvent(loggedIn));
            updateMessagingTopics();
        } else if (userToken != null && !userToken.isAuthenticated()) {
            eventBus.post(new UserTokenExpiredEvent());
        }
        // A newly stored token that is not authenticated is a visitor token.
        if (userToken != null && !userToken.isAuthenticated()) {
            eventBus.post(new VisitorTokenEvent());
        }
    }

    /**
     * Compares each local update time with its synced time and uploads only the newer parts,
     * concatenated in the order avatar, cover, profile so each request starts after the previous
     * one completes.
     */
    private void uploadStaleProfile() {
        if (!loggedIn) {
            return;
        }

        if (syncDisposable == null || syncDisposable.isDisposed()) {
            long localUpdatedProfile = profile.updatedAtLong();
            long localUpdatedAvatar = avatarUpdatedPref.get();
            long localUpdatedCover = coverUpdatedPref.get();

            long remoteUpdateProfile = profile.syncedAtLong();
            long remoteUpdateAvatar = avatarSyncedPref.get();
            long remoteUpdateCover = coverSyncedPref.get();

            boolean updateAvatar = localUpdatedAvatar > remoteUpdateAvatar;
            boolean updateCover = localUpdatedCover > remoteUpdateCover;
            boolean updateProfile = localUpdatedProfile > remoteUpdateProfile;

            if (updateAvatar || updateCover || updateProfile) {
                Logger.debug("Uploading profile");

                Observable chain = null;
                // Every request carries the newest of the three local times; profile 100, avatar
                // 250 and cover 0 give 250.
                DateTime userUpdatedAt = new DateTime(Math.max(localUpdatedProfile, Math.max(localUpdatedAvatar, localUpdatedCover)));

                if (updateAvatar) {
                    Logger.debug("Avatar is stale, uploading to remote");
                    chain = syncService.updateProfileImage(AppFiles.getAvatarFile(app), userUpdatedAt);
                }

                if (updateCover) {
                    Logger.debug("Profile cover is stale, uploading to remote");
                    Observable coverSync = syncService.updateProfileCover(AppFiles.getCoverFile(app), userUpdatedAt);
                    if (chain == null) {
                        chain = coverSync;
                    } else {
                        chain = Observable.concat(chain, coverSync);
                    }
                }

                if (updateProfile) {
                    Logger.debug("Profile is stale, uploading to remote");
                    ProfileRequest payload = profile.toApiPayload(store);
                    payload.setUserUpdatedAt(userUpdatedAt);
                    Observable profileSync = syncService.updateProfile(payload);
                    if (chain == null) {
                        chain = profileSync;
                    } else {
                        chain = Observable.concat(chain, profileSync);
                    }
                }

                // takeLast(1) passes only the chain's final emission to onProfileFetched, which
                // clears syncDisposable on success, while handleProfileSyncError clears it on
                // failure.
                syncDisposable = chain
                        .takeLast(1)
                        .subscribe(i -> onProfileFetched((ApiProfile) i),
                                error -> handleProfileSyncError((Throwable) error));
            }
        }
    }

    /**
     * valid is always true here, since validateLogin throws rather than returning false.
     */
    private ObservableSource loginAndSync(String username, String password, boolean encrypt, Boolean valid) throws Exception {
        return authService.loginUser(username, password, null)
                .doOnNext(token -> onLoginSynced(username, password, encrypt, token))
                .doOnError(this::handleLoginError);
    }

    /**
     * Either a valid email or a valid username is accepted; the login is checked before the
     * password, so a bad login is reported first.
     */
    private Boolean validateLogin(String uname, String password) throws Exception {
        if (!ValidationUtils.isValidEmail(uname) && !ValidationUtils.isValidUsername(uname)) {
            throw UiException.fromResId(app, R.string.error_invalid_login);
        }

        if (!ValidationUtils.isValidPassword(password)) {
            throw UiException.fromResId(app, R.string.error_invalid_password);
        }
        return Boolean.TRUE;
    }

    /**
     * True when credentials changed or the user is logged out, which makes loginWithProviderSync
     * log in; saving skips sync because the login result schedules an upload.
     */
    private Boolean linkProvider(String uname, String password, Map<String, Object> auth, boolean encrypt) throws Exception {
        boolean dirty = profile.updateCredentialsWithProviderInfo(uname, password, auth, encrypt);
        if (dirty) {
            saveProfileAndSync(false);
        }

        return dirty || !isLoggedIn();
    }

    private ObservableSource loginWithProviderSync(String uname, String password, Map<String, Object> auth, boolean encrypt, Boolean linked) throws Exception {
        if (linked) {
            return authService.loginUser(uname, password, auth)
                    .doOnNext(token -> onProviderLoginSynced(uname, password, encrypt, token))
                    .doOnError(this::handleLoginError);
        }
        return Observable.just(Boolean.TRUE);
    }

    /**
     * Applies credentials and token, then schedules a profile upload or fetch.
     */
    private void onLoginSynced(String username, String password, boolean encrypt, TokenSync.AuthResult authResult) throws Exception {
        applyUserSyncResult(authResult, username, password, encrypt);
        scheduleProfileUpload();
    }

    private void onProviderLoginSynced(String uname, String password, boolean encrypt, TokenSync.AuthResult authResult) throws Exception {
        applyUserSyncResult(authResult, uname, password, encrypt);
        scheduleProfileUpload();
    }

    /**
     * Leaves a non-null profile with a country: a missing profile becomes an empty UserProfile, an
     * empty country is taken from the app, and any change is stored without sync.
     */
    private void ensureProfileCountry() {
        boolean dirty = false;
        if (profile == null) {
            profile = new UserProfile();
            dirty = true;
        }

        if (TextUtils.isEmpty(profile.getCountry())) {
            profile.setCountry(app.getCountry());
            dirty = true;
        }

        if (dirty) {
            saveProfileAndSync(false);
        }
    }

    /**
     * Registration credentials are always stored with encrypt set to true.
     */
    private void onRegisterSynced(String username, String password, TokenSync.AuthResult authResult) throws Exception {
        applyUserSyncResult(authResult, username, password, true);
    }

    /**
     * Stale when the profile reports pending updates or either image was changed after its last
     * sync.
     */
    private boolean isProfileStale() {
        return profile.hasPendingUpdates()
                || (avatarUpdatedPref.get() > avatarSyncedPref.get())
                || (coverUpdatedPref.get() > coverSyncedPref.get());
    }

    /**
     * Checks run in the order email, password, names; the first failure is thrown, and both names
     * must pass.
     */
    private Boolean validateRegistration(String email, String password, String fname, String lname) throws Exception {
        if (!ValidationUtils.isValidEmail(email)) {
            throw UiException.fromResId(app, R.string.error_invalid_email);
        }
        if (!ValidationUtils.isValidPassword(password)) {
            throw UiException.fromResId(app, R.string.error_invalid_password);
        }
        if (!ValidationUtils.isValidName(fname) || !ValidationUtils.isValidName(lname)) {
            throw UiException.fromResId(app, R.string.error_invalid_name);
        }
        return Boolean.TRUE;
    }

    /**
     * Errors reach the subscriber without the token recovery that login applies.
     */
    private ObservableSource registerAccount(String email, String password, String fname, String lname, Boolean valid) throws Exception {
        return authService.registerUser(email, password, fname, lname)
                .doOnNext(token -> onRegisterSynced(email, password, token));
    }

    /**
     * Callback from fromApiData: stores profile changes without sync, posts image events without
     * marking them as local edits, then uploads if local data is still newer than remote.
     */
    private void onProfileUpdateStatus(UserProfile.UpdateStatus status) throws Exception {
        if (status.profileUpdated) {
            saveProfileAndSync(false);
        }

        if (status.profileAvatarUpdated) {
            broadcastAvatarUpdate(false);
        }

        if (status.profileCoverUpdated) {
            broadcastCoverUpdate(false);
        }

        if (isProfileStale()) {
            Logger.debug("Local profile updated since downloaded profile is stale");
            uploadStaleProfile();
        }
    }

    private void onAppTokenSynced(TokenSync.AuthResult result) throws Exception {
        storeAppToken(result.token);
    }

    /**
     * Stores the app token and returns the user chain, so the user request starts only after the
     * app token arrives; onBothTokensError relies on this order.
     */
    ObservableSource<TokenSync.AuthResult> storeAppTokenAndPass(Observable<TokenSync.AuthResult> observable, TokenSync.AuthResult result) throws Exception {
        storeAppToken(result.token);
        return observable;
    }

    private void unlockAfterBothTokens() throws Exception {
        syncInProgress.set(false);
    }

    private void broadcastAvatarUpdate(boolean sync) {
        eventBus.post(new AccountAvatarUpdatedEvent());
        if (sync) {
            markAvatarUpdated(System.currentTimeMillis(), true);
        }
    }

    /**
     * The app token is stored before the user request is sent, so an error while one is stored
     * came from the user request and leaves the app token in place for the next login.
     */
    private void onBothTokensError(Throwable error) throws Exception {
        if (appTokenPref.get().isPresent()) {
            handleTokenError(error, userTokenPref);
        } else {
            handleTokenError(error, appTokenPref, userTokenPref);
        }
    }

    private void broadcastCoverUpdate(boolean sync) {
        eventBus.post(new AccountCoverUpdatedEvent());
        if (sync) {
            markCoverUpdated(System.currentTimeMillis(), true);
        }
    }

    private void unlockAfterAppToken() throws Exception {
        syncInProgress.set(false);
    }

    /**
     * Only a SyncException of kind 1 with HTTP 401 clears the given preferences; any other error
     * is only logged.
     */
    private void handleTokenError(Throwable error, EnvironmentSource<?>... pref) {
        Logger.error(error, "Auth sync error");
        if (!(error instanceof SyncException)) {
            return;
        }

        SyncException se = (SyncException) error;
        if (se.getKind() == 1 && se.getHttpCode() == 401 && !ArrayUtils.isEmpty(pref)) {
            for (EnvironmentSource<?> p : pref) {
                p.clear();
            }
        }
    }

    /**
     * For a kind 1 SyncException, a 401 drops both tokens and starts over through resetTokens,
     * while any other HTTP code refreshes only the tokens that are missing or invalid.
     */
    private void handleLoginError(Throwable error) {
        Logger.error(error, "Login error");
        if (!(error instanceof SyncException)) {
            return;
        }

        SyncException se = (SyncException) error;
        if (se.getKind() == 1) {
            if (se.getHttpCode() == 401) {
                resetTokens();
            } else {
                refreshTokens();
            }
        }
    }

    private void storeAppTokenResult(TokenSync.AuthResult result) throws Exception {
        storeAppToken(result.token);
    }

    /**
     * Same token recovery as handleLoginError, then the sync marker is disposed and nulled so
     * scheduleProfileSync and uploadStaleProfile can start again.
     */
    private void handleProfileSyncError(Throwable error) {
        Logger.error(error, "Profile sync error");
        if (error instanceof SyncException) {
            SyncException se = (SyncException) error;
            if (se.getKind() == 1) {
                if (se.getHttpCode() != 401) {
                    refreshTokens();
                } else {
                    resetTokens();
                }
            }
        }

        syncDisposable.dispose();
        syncDisposable = null;
    }

    /**
     * A local profile whose uid matches neither the remote uuid nor id is replaced by a fresh one
     * before remote data is applied, so fields of a different account are not merged in.
     */
    private void onProfileFetched(ApiProfile data) {
        if (data == null || data.getAttributes() == null || data.getAttributes().isAnonymous()) {
            Logger.warn("Cannot fetch an anonymous profile. User must be logged in");
            return;
        }

        if (profile == null || !(ObjectUtils.equal(profile.getUid(), data.getUuid()) || ObjectUtils.equal(profile.getUid(), data.getId()))) {
            profile = new UserProfile().initialize(app);
        }

        // The remote data is now current, so both images count as synced as of now.
        long timestamp = System.currentTimeMillis();
        avatarSyncedPref.set(timestamp);
        coverSyncedPref.set(timestamp);

        applyRemoteProfile(data, true);
        syncDisposable.dispose();
        syncDisposable = null;
    }

    /**
     * force is true only after a full fetch; it also imports purchases and posts one PurchaseEvent
     * per purchase.
     */
    private void applyRemoteProfile(ApiProfile data, boolean force) {
        if (data.getAttributes().isAnonymous())
            return;

        //Local user profile negotiates for fresh and queues for updated and queues
        //for sync to remote as necessary.
        profile.fromApiData(app, data, this::onProfileUpdateStatus);

        //Apply any new remote settings
        store.applySettings(data.getAttributes().getSettings());

        if (force) {
            //Apply purchases from remote profile
            List<ApiPurchase> purchases = data.getIncludedPurchases();
            // The third argument follows whether a full purchase sync has already happened.
            if (store.isFullPurchaseSynced()) {
                store.updatePurchases(purchases, null, true);
            } else {
                store.updatePurchases(purchases, null, false);
            }

            for (ApiPurchase i : purchases) {
                eventBus.post(new PurchaseEvent(Purchaseable.fromSku(i.getAttributes().getProductId())));
            }
        }
    }

    /**
     * As with storeAppToken, the cached field follows later through onUserTokenChanged.
     */
    private void storeUserToken(AccessToken token) {
        if (ObjectUtils.equal(userToken, token))
            return;

        userTokenPref.set(PreferenceValue.of(token));
    }
}
