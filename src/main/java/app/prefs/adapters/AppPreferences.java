/*
 * Gathers the app's persisted settings and state as RxSharedPreferences entries spread over four
 * stores: the default preferences for user settings, "app_state", "xactions" for purchases and
 * credits, and "account" for the profile and tokens. A fifth store, "request_times", is kept as
 * plain SharedPreferences. The constructor builds every entry with its key, default and converter,
 * stores a random device id the first time, and maps legacy boolean purchase flags onto SKUs.
 * Purchase methods keep a set of SKU strings plus a set of pending purchase payloads, and
 * synchronize on the purchases preference so that read-modify-write steps don't interleave; credit
 * methods do the same on the credit preference. applySettings copies server settings into the user
 * settings and reschedules reminder jobs when any of them changed.
 */
package app.prefs.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Location;
import android.preference.PreferenceManager;

import com.brivetor.countdownplus.account.models.AccessToken;
import com.brivetor.countdownplus.account.models.UserProfile;
import com.brivetor.countdownplus.api.ApiEnv;
import com.brivetor.countdownplus.api.models.response.ApiPurchase;
import com.brivetor.countdownplus.api.models.response.ApiSettings;
import com.brivetor.countdownplus.api.request.PurchaseRequest;
import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.types.Purchaseable;
import com.brivetor.lib.utils.CollectionUtils;
import com.fasterxml.jackson.databind.ObjectMapper;

import app.jobs.BirthdayRemindersJob;
import app.jobs.CountdownAlarmsJob;
import app.jobs.DailyNotificationJob;
import app.jobs.HolidayRemindersJob;

import com.annimon.stream.Optional;
import com.f2prateek.rx.preferences2.Preference;
import com.f2prateek.rx.preferences2.RxSharedPreferences;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * Collection of prefs accessible by the module
 */
public class AppPreferences {

	// Prefs stores
	private final RxSharedPreferences defaultPrefs;
	private final RxSharedPreferences appStatePrefs;
	private final RxSharedPreferences transactionPrefs;
	private final RxSharedPreferences accountPrefs;
	/**
	 * Handed out unchanged by getRequestTimesPrefs; no Rx entries are built on it in this class.
	 */
	private final SharedPreferences requestTimesPrefs;

	//region (Preferences)
	private final Preference<ApiEnv> apiEnv;

	private final Preference<Optional<UserProfile>> userProfile;
	private final Preference<Optional<AccessToken>> appToken;
	private final Preference<Optional<AccessToken>> userToken;

	private final Preference<Long> profileImageLastUpdated;
	private final Preference<Long> profileImageLastSynced;
	private final Preference<Long> profileCoverLastUpdated;
	private final Preference<Long> profileCoverLastSynced;
	private final Preference<Long> lastAutoBackup;
	private final Preference<Long> lastBackupCompleted;

	private final Preference<String> deviceId;
	private final Preference<Optional<Location>> lastKnownLocation;
	private final Preference<Optional<Address>> lastKnownAddress;
	private final Preference<Long> adConsentLastChecked;

	private final Preference<Boolean> dailyCountNotification;
	private final Preference<Boolean> autoSync;
	private final Preference<Integer> alertTimeOffset;
	private final Preference<Optional<String>> defaultAlert;
	private final Preference<Boolean> holidayNotifications;
	private final Preference<Boolean> birthdayNotifications;
	private final Preference<Boolean> activityNotifications;
	private final Preference<Boolean> displayProfileHeader;

	/**
	 * Holds the SKU strings of owned items. The Preference object also serves as the lock for
	 * every purchase read, write and read-modify-write in this class.
	 */
	private final Preference<Set<String>> purchases;
	/**
	 * Written by syncPurchases and mergePendingPurchases, and trimmed by updatePurchases, which
	 * deletes the entry when nothing is left.
	 */
	private final Preference<Set<PurchaseRequest>> pendingPurchasePayloads;
	private final Preference<Long> fullPurchasesLastSynced;
	/**
	 * consumeCredits, addCredit and getCreditTokens all synchronize on this Preference object, so
	 * a balance check and its update happen as one step.
	 */
	private final Preference<Long> creditTokens;
	//endregion

	public AppPreferences(App app, ObjectMapper mapper) {
		defaultPrefs = RxSharedPreferences.create(PreferenceManager.getDefaultSharedPreferences(app));
		appStatePrefs = RxSharedPreferences.create(app.getSharedPreferences("app_state", Context.MODE_PRIVATE));

		SharedPreferences xactionPrefs = app.getSharedPreferences("xactions", Context.MODE_PRIVATE);
		transactionPrefs = RxSharedPreferences.create(xactionPrefs);
		accountPrefs = RxSharedPreferences.create(app.getSharedPreferences("account", Context.MODE_PRIVATE));

		requestTimesPrefs = app.getSharedPreferences("request_times", Context.MODE_PRIVATE);

		LocationPreferenceAdapter locationPreferenceAdapter = new LocationPreferenceAdapter(mapper);
		AddressPreferenceAdapter addressPreferenceAdapter = new AddressPreferenceAdapter(mapper);
		// Each adapter's key is both the account-store key used below and the key passed to
		// StringCipher, so changing the string changes both.
		JsonPreferenceAdapter<UserProfile> userProfileAdapter = new JsonPreferenceAdapter<>(app, mapper, "profile", UserProfile.class);
		JsonPreferenceAdapter<AccessToken> appTokenAdapter = new JsonPreferenceAdapter<>(app, mapper, "app_token", AccessToken.class);
		JsonPreferenceAdapter<AccessToken> userTokenAdapter = new JsonPreferenceAdapter<>(app, mapper, "user_token", AccessToken.class);

		// A new UUID is generated on every construction but stored only when device_id is unset.
		// Because the same value is the getString default, reads before and after the set below
		// agree.
		String randomDeviceIdentifier = UUID.randomUUID().toString();

		// Enum preferences
		this.apiEnv = appStatePrefs.getEnum("api_env", ApiEnv.PRODUCTION, ApiEnv.class);

		// Account preferences
		this.userProfile = accountPrefs.getObject(userProfileAdapter.getKey(), Optional.empty(), userProfileAdapter);
		this.appToken = accountPrefs.getObject(appTokenAdapter.getKey(), Optional.empty(), appTokenAdapter);
		this.userToken = accountPrefs.getObject(userTokenAdapter.getKey(), Optional.empty(), userTokenAdapter);

		// App state preferences
		this.profileImageLastUpdated = appStatePrefs.getLong("profile_image_last_updated", 0L);
		this.profileImageLastSynced = appStatePrefs.getLong("profile_image_last_synced", 0L);
		this.profileCoverLastUpdated = appStatePrefs.getLong("profile_cover_last_updated", 0L);
		this.profileCoverLastSynced = appStatePrefs.getLong("profile_cover_last_synced", 0L);
		this.lastAutoBackup = appStatePrefs.getLong("last_auto_backup", 0L);
		this.lastBackupCompleted = appStatePrefs.getLong("last_backup_completed", 0L);

		this.deviceId = appStatePrefs.getString("device_id", randomDeviceIdentifier);
		this.lastKnownLocation = appStatePrefs.getObject("last_known_location", Optional.empty(), locationPreferenceAdapter);
		this.lastKnownAddress = appStatePrefs.getObject("last_known_address", Optional.empty(), addressPreferenceAdapter);
		this.adConsentLastChecked = appStatePrefs.getLong("ad_consent_last_checked", 0L);

		// User-setting preferences
		this.dailyCountNotification = defaultPrefs.getBoolean("user_setting_daily_count_notification", true);
		this.autoSync = defaultPrefs.getBoolean("user_setting_auto_backup", true);
		// The default is 8 hours expressed in seconds, which is 28800.
		this.alertTimeOffset = defaultPrefs.getInteger("user_setting_alert_time_offset", ((int) TimeUnit.HOURS.toSeconds(8L)));
		this.defaultAlert = defaultPrefs.getObject("user_setting_default_alert", Optional.empty(), new StringPreferenceAdapter());
		this.holidayNotifications = defaultPrefs.getBoolean("user_setting_holiday_notifications", true);
		this.birthdayNotifications = defaultPrefs.getBoolean("user_setting_birthday_notifications", true);
		this.activityNotifications = defaultPrefs.getBoolean("user_setting_activity_notifications", true);
		this.displayProfileHeader = defaultPrefs.getBoolean("user_setting_display_profile_header", true);

		// Transaction preferences
		PurchaseDetailsConverter purchaseDetailsConverter = new PurchaseDetailsConverter(mapper);
		this.purchases = transactionPrefs.getStringSet("purchases", Collections.emptySet());
		this.pendingPurchasePayloads = transactionPrefs.getObject("pending_purchase_payloads", Collections.emptySet(), purchaseDetailsConverter);
		this.fullPurchasesLastSynced = transactionPrefs.getLong("full_purchases_last_synced", 0L);
		this.creditTokens = transactionPrefs.getLong("credit_tokens", 0L);

		// Persisting the value means a later instance, which generates a different UUID, reads
		// this stored one instead.
		if (!deviceId.isSet()) {
			deviceId.set(randomDeviceIdentifier);
		}

		//
		// >>> Legacy transition ------------------------------------------------------------------
		//
		if (xactionPrefs.contains("upgradedToFull") && xactionPrefs.getBoolean("upgradedToFull", false)) {
			grantPurchase(Purchaseable.FULL_EDITION);
		}
		if (xactionPrefs.contains("hasExtraBackgrounds") && xactionPrefs.getBoolean("hasExtraBackgrounds", false)) {
			grantPurchase(Purchaseable.EXTRA_BACKGROUNDS);
		}
		//
		// <<< Legacy transition ------------------------------------------------------------------
		//

	}

	/**
	 * The caller must hold the purchases lock, as grantPurchase and mergePendingPurchases do. An
	 * already recorded SKU returns without a write. The stored set is copied before adding because
	 * Android's getStringSet result must not be changed in place. The pro bundle also records the
	 * full edition and extra backgrounds SKUs.
	 */
	private void recordPurchase(Purchaseable purchaseable) {
		Set<String> all = this.purchases.get();
		if (all.contains(purchaseable.getSku())) {
			return;
		}

		Set<String> update = new HashSet<>(all);
		update.add(purchaseable.getSku());
		if (purchaseable == Purchaseable.PRO_BUNDLE) {
			update.add(Purchaseable.FULL_EDITION.getSku());
			update.add(Purchaseable.EXTRA_BACKGROUNDS.getSku());
		}
		this.purchases.set(update);
	}

	/**
	 * The check and the subtraction happen under one lock, so two callers cannot both spend the
	 * last credit. For example, with a balance of 1 and a request of 1, the call returns true and
	 * leaves 0; a second call then returns false and writes nothing.
	 */
	private boolean consumeCredits(int creditsToConsume) {
		synchronized (this.creditTokens) {
			long credits = this.creditTokens.get();
			if (credits < creditsToConsume) {
				return false;
			}
			this.creditTokens.set(credits - creditsToConsume);
			return true;
		}
	}

	public Preference<Long> getProfileCoverLastSynced() {
		return this.profileCoverLastSynced;
	}

	public Preference<Long> getProfileCoverLastUpdated() {
		return this.profileCoverLastUpdated;
	}

	public Preference<Long> getProfileImageLastSynced() {
		return this.profileImageLastSynced;
	}

	public Preference<Long> getProfileImageLastUpdated() {
		return this.profileImageLastUpdated;
	}

	/**
	 * Synchronized on the instance so that concurrent calls don't lose an increment. getLong
	 * without a default reads 0 when unset, so the first call stores 1. firstLaunchCount receives
	 * the wall-clock time in milliseconds, and firstlaunchVersion receives 4602; each is written
	 * only when not yet set.
	 */
	public synchronized void recordLaunch() {
		// Launch counts
		Preference<Long> launchCount = this.appStatePrefs.getLong("launchCount");
		long count = launchCount.get();
		launchCount.set(count + 1);
		// First launch count and version
		Preference<Long> firstLaunchCount = this.appStatePrefs.getLong("firstLaunchCount");
		if (!firstLaunchCount.isSet()) {
			firstLaunchCount.set(System.currentTimeMillis());
		}
		Preference<Integer> firstLaunchVersion = this.appStatePrefs.getInteger("firstlaunchVersion");
		if (!firstLaunchVersion.isSet()) {
			firstLaunchVersion.set(4602);
		}
	}

	/**
	 * Any current time is above the default of 0, so isFullPurchaseSynced returns true from then
	 * on.
	 */
	public void markFullPurchasesSynced() {
		this.fullPurchasesLastSynced.set(System.currentTimeMillis());
	}

	public void grantPurchase(Purchaseable purchaseable) {
		if (purchaseable == null) {
			return;
		}
		synchronized (this.purchases) {
			recordPurchase(purchaseable);
		}
	}

	/**
	 * A null settings object changes nothing. Each of the seven user settings is written only when
	 * it differs from the stored value. A change to any one of them reschedules all four jobs once
	 * at the end, and no change schedules none.
	 */
	public void applySettings(ApiSettings settings) {
		if (settings == null) {
			return;
		}
		boolean shouldReScheduleJobs = false;
		if (this.dailyCountNotification.get() != settings.isDailyCountNotification()) {
			this.dailyCountNotification.set(settings.isDailyCountNotification());
			shouldReScheduleJobs = true;
		}
		if (this.autoSync.get() != settings.isAutoSync()) {
			this.autoSync.set(settings.isAutoSync());
			shouldReScheduleJobs = true;
		}
		// intValue compares the numeric value rather than an Integer reference.
		if (this.alertTimeOffset.get().intValue() != settings.getAlertOffset()) {
			this.alertTimeOffset.set(settings.getAlertOffset());
			shouldReScheduleJobs = true;
		}
		if (this.holidayNotifications.get() != settings.isHolidayNotifications()) {
			this.holidayNotifications.set(settings.isHolidayNotifications());
			shouldReScheduleJobs = true;
		}
		if (this.birthdayNotifications.get() != settings.isBirthdayNotifications()) {
			this.birthdayNotifications.set(settings.isBirthdayNotifications());
			shouldReScheduleJobs = true;
		}
		if (this.activityNotifications.get() != settings.isActivityNotifications()) {
			this.activityNotifications.set(settings.isActivityNotifications());
			shouldReScheduleJobs = true;
		}
		if (this.displayProfileHeader.get() != settings.isDisplayProfileHeader()) {
			this.displayProfileHeader.set(settings.isDisplayProfileHeader());
			shouldReScheduleJobs = true;
		}

		if (shouldReScheduleJobs) {
			CountdownAlarmsJob.scheduleOnce();
			DailyNotificationJob.scheduleOnce();
			HolidayRemindersJob.scheduleOnce();
			BirthdayRemindersJob.scheduleOnce();
		}
	}

	public Preference<Optional<UserProfile>> getUserProfile() {
		return userProfile;
	}

	public Preference<Boolean> getActivityNotifications() {
		return activityNotifications;
	}

	public Preference<Integer> getAlertTimeOffset() {
		return alertTimeOffset;
	}

	public Preference<Boolean> getAutoSync() {
		return autoSync;
	}

	public Preference<Boolean> getBirthdayNotifications() {
		return birthdayNotifications;
	}

	public Preference<Boolean> getDailyCountNotification() {
		return dailyCountNotification;
	}

	public Preference<Boolean> getDisplayProfileHeader() {
		return displayProfileHeader;
	}

	public Preference<Boolean> getHolidayNotifications() {
		return holidayNotifications;
	}

	public Preference<Optional<AccessToken>> getUserToken() {
		return userToken;
	}

	public Preference<Long> getAdConsentLastChecked() {
		return adConsentLastChecked;
	}

	public Preference<ApiEnv> getApiEnv() {
		return apiEnv;
	}

	public Preference<Optional<AccessToken>> getAppToken() {
		return appToken;
	}

	/**
	 * When CollectionUtils.isEmpty reports the list empty, the pending payloads are deleted and
	 * the owned SKUs are left alone. Otherwise each product's SKU, with the bundle expanded, is
	 * added to the existing set, and the pending payloads are replaced by exactly this list.
	 */
	public void syncPurchases(List<PurchaseRequest> purchases) {
		synchronized (this.purchases) {
			if (CollectionUtils.isEmpty(purchases)) {
				this.pendingPurchasePayloads.delete();
			} else {
				Set<String> purchasesSync = new HashSet<>(this.purchases.get());
				for (PurchaseRequest purchase : purchases) {
					Purchaseable purchaseable = Purchaseable.fromSku(purchase.getProductId());
					purchasesSync.add(purchaseable.getSku());
					if (purchaseable == Purchaseable.PRO_BUNDLE) {
						purchasesSync.add(Purchaseable.FULL_EDITION.getSku());
						purchasesSync.add(Purchaseable.EXTRA_BACKGROUNDS.getSku());
					}
				}
				this.purchases.set(purchasesSync);
				this.pendingPurchasePayloads.set(new HashSet<>(purchases));
			}
		}
	}

	/**
	 * Records each purchase's SKU and adds each request to the pending set, writing that set only
	 * when at least one request was new by PurchaseRequest equality. The list must not be null,
	 * because its size and elements are read directly.
	 */
	public void mergePendingPurchases(List<PurchaseRequest> purchases) {
		synchronized (this.purchases) {
			boolean modified = false;
			Set<PurchaseRequest> pendingPurchasePayloads;
			if (this.pendingPurchasePayloads.isSet()) {
				pendingPurchasePayloads = this.pendingPurchasePayloads.get();
			} else {
				pendingPurchasePayloads = new HashSet<>(purchases.size());
			}
			for (PurchaseRequest purchase : purchases) {
				Purchaseable saleItem = Purchaseable.fromSku(purchase.getProductId());
				recordPurchase(saleItem);
				if (!pendingPurchasePayloads.contains(purchase)) {
					pendingPurchasePayloads.add(purchase);
					modified = true;
				}
			}
			if (modified) {
				this.pendingPurchasePayloads.set(pendingPurchasePayloads);
			}
		}
	}

	public void updatePurchases(List<ApiPurchase> all, List<PurchaseRequest> pending, boolean allInclusive) {
		synchronized (this.purchases) {
			if (all == null) {
				all = Collections.emptyList();
			}
			if (pending == null) {
				pending = Collections.emptyList();
			}

			// With allInclusive true, the server list replaces the local set; with false, it is
			// merged in. For example, a local set {A, B} and a server list [A] give {A} when
			// inclusive and {A, B} when not.
			Set<String> purchasesSync = allInclusive ? new HashSet<>(all.size() + 1) : new HashSet<>(this.purchases.get());
			for (ApiPurchase purchase : all) {
				Purchaseable purchaseable = Purchaseable.fromSku(purchase.getAttributes().getProductId());
				purchasesSync.add(purchaseable.getSku());
				if (purchaseable == Purchaseable.PRO_BUNDLE) {
					purchasesSync.add(Purchaseable.FULL_EDITION.getSku());
					purchasesSync.add(Purchaseable.EXTRA_BACKGROUNDS.getSku());
				}
			}
			this.purchases.set(purchasesSync);

			// The requests in pending are removed from the stored set. For example, stored {p1,
			// p2} with pending [p1] leaves {p2}. An empty result deletes the entry, so isSet
			// becomes false.
			if (this.pendingPurchasePayloads.isSet()) {
				Set<PurchaseRequest> pendingPayloads = this.pendingPurchasePayloads.get();
				pendingPayloads.removeAll(pending);
				if (!pendingPayloads.isEmpty()) {
					this.pendingPurchasePayloads.set(pendingPayloads);
				} else {
					this.pendingPurchasePayloads.delete();
				}
			}
		}
	}

	/**
	 * Each call builds a new Preference, but all of them share the key and so read and write the
	 * same value.
	 */
	public Preference<Boolean> getCalendarEnabled() {
		return this.appStatePrefs.getBoolean("calendar_enabled", false);
	}

	public boolean tryConsumeCredit() {
		return consumeCredits(1);
	}

	public Preference<Integer> getDataMigrationVersion() {
		return this.appStatePrefs.getInteger("dataMigrationVersion", 0);
	}

	public Preference<String> getDeviceId() {
		return this.deviceId;
	}

	public Set<PurchaseRequest> getPendingPurchasePayloads() {
		return this.pendingPurchasePayloads.get();
	}

	public SharedPreferences getRequestTimesPrefs() {
		return requestTimesPrefs;
	}

	public boolean hasPurchases() {
		synchronized (this.purchases) {
			Set<String> prefs = this.purchases.get();
			return !CollectionUtils.isEmpty(prefs);
		}
	}

	/**
	 * Returns true as soon as any stored SKU is the bundle's or differs from the full edition's. A
	 * set holding only the full edition SKU, or no SKUs at all, gives false.
	 */
	public boolean hasNonFullPurchase() {
		synchronized (this.purchases) {
			Set<String> prefs = this.purchases.get();
			if (CollectionUtils.isEmpty(prefs)) {
				return false;
			}
			for (String pref : prefs) {
				if (Purchaseable.PRO_BUNDLE.getSku().equals(pref)) {
					return true;
				} else if (!Purchaseable.FULL_EDITION.getSku().equals(pref)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * The default of 0 means a full sync has never been recorded through markFullPurchasesSynced.
	 */
	public boolean isFullPurchaseSynced() {
		return this.fullPurchasesLastSynced.get() > 0;
	}

	public Preference<Optional<String>> getHolidayCountry() {
		return this.appStatePrefs.getObject("holiday_country", Optional.empty(), new StringPreferenceAdapter());
	}

	public void addCredit() {
		synchronized (creditTokens) {
			long credits = creditTokens.get();
			creditTokens.set(credits + 1);
		}
	}

	public boolean hasPurchase(Purchaseable purchaseable) {
		synchronized (this.purchases) {
			Set<String> all = this.purchases.get();
			return all.contains(purchaseable.getSku());
		}
	}

	public Preference<Long> getLastAutoBackup() {
		return lastAutoBackup;
	}

	public Preference<Long> getLastBackupCompleted() {
		return lastBackupCompleted;
	}

	public Preference<Optional<Address>> getLastKnownAddress() {
		return lastKnownAddress;
	}

	public Preference<Optional<Location>> getLastKnownLocation() {
		return lastKnownLocation;
	}

	/**
	 * Keeps one entry per manifest name in the transaction store. For example, "a.json" uses the
	 * key "manifest_update_time_a.json".
	 */
	public Preference<Long> getManifestUpdateTime(String manifestFile) {
		return this.transactionPrefs.getLong("manifest_update_time_" + manifestFile, 0L);
	}

	public long getCreditTokens() {
		synchronized (creditTokens) {
			return creditTokens.get();
		}
	}

	/**
	 * The default of -1 stands for no recorded onboarding version and is below any version from 0
	 * up.
	 */
	public Preference<Integer> getOnboardingVersion() {
		return this.appStatePrefs.getInteger("onboardingVersion", -1);
	}
}
