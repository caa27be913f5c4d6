/*
 * Keeps local countdowns in step with the remote API in both directions. Downloads go through
 * fetchCountdownPage, which chooses a full or a since-last-sync request, passes each response
 * through toCountdownList into storeCountdowns to write, purge or skip every countdown by its
 * included countdownable, and then records the page's sync time. Uploads and deletes first check
 * local state (soft-delete time, edition, owner, timestamps) and build a request only if one is
 * needed. A countdown write always runs before its image upload, so the image can be attached to a
 * remote id. Each network observable is passed to shareRequest under a key built from the
 * operation name and its arguments.
 */
package com.brivetor.countdownplus.sync;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.brivetor.countdownplus.api.ApiService;
import com.brivetor.countdownplus.api.models.response.ApiBaseEntity;
import com.brivetor.countdownplus.api.models.response.ApiCountdown;
import com.brivetor.countdownplus.api.models.response.ApiEvent;
import com.brivetor.countdownplus.api.models.response.ApiHoliday;
import com.brivetor.countdownplus.api.models.response.ApiRelationshipData;
import com.brivetor.countdownplus.api.models.response.ApiResponse;
import com.brivetor.countdownplus.api.models.response.ApiUser;
import com.brivetor.countdownplus.api.request.ReminderEventRequest;
import com.brivetor.countdownplus.api.request.RequestParams;
import com.brivetor.countdownplus.api.request.UpdatedImageRequest;
import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.data.db.models.Background;
import com.brivetor.countdownplus.data.db.models.Birthday;
import com.brivetor.countdownplus.data.db.models.Country;
import com.brivetor.countdownplus.data.db.models.Countdown;
import com.brivetor.countdownplus.data.db.models.Event;
import com.brivetor.countdownplus.data.db.models.Holiday;
import com.brivetor.countdownplus.errors.UiException;
import com.brivetor.lib.utils.CollectionUtils;
import com.fasterxml.jackson.databind.ObjectMapper;

import app.billing.BillingManager;
import app.countdown.CivilDateManager;
import app.countdown.CountdownManager;
import app.countdown.CountryManager;
import app.countdown.DataStore;
import app.countdown.EventSyncer;
import app.countdown.HolidayManager;
import app.countdown.UserRepository;
import app.prefs.adapters.AppPreferences;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.MultipartBody;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;

import retrofit2.adapter.rxjava2.Result;
import timber.log.Timber;

public class CountdownSyncer extends BaseSync {

	private final ApiService apiService;
	/**
	 * Holds the request-times preferences. Last-sync times are read from it as longs, under the
	 * same keys that are passed to recordSyncTime.
	 */
	private final SharedPreferences preferences;
	private final DataStore daoSession;
	/**
	 * Only isFullEditionAvailable is read from it, to decide whether private countdowns may be
	 * uploaded.
	 */
	private final BillingManager settings;
	private final App app;

	private final ObjectMapper objectMapper;

	public CountdownSyncer(App app, ApiService apiService, DataStore daoSession,
	                       AppPreferences preferences, BillingManager settings, EventBus eventBus, ObjectMapper objectMapper) {
		this.apiService = apiService;
		this.daoSession = daoSession;
		this.settings = settings;
		this.app = app;
		this.preferences = preferences.getRequestTimesPrefs();
		this.objectMapper = objectMapper;
	}

	/**
	 * Builds a multipart request: the file goes in the "image_file" part, and the background's
	 * file name and updated time are serialised with objectMapper into the remaining request
	 * bodies. The remoteId must already exist on the server, which is why callers get it from
	 * syncCountdownAndGetRemoteId first.
	 */
	private ObservableSource<Result<ApiResponse>> uploadCountdownImage(File image, Background background, String remoteId)
			throws Exception {
		final MultipartBody.Part imageFilePart =
				RequestParams.createFilePart("image_file", image);

		final UpdatedImageRequest imageRequest = new UpdatedImageRequest();
		imageRequest.setLocalImageKey(background.getFileName());
		imageRequest.setUserUpdatedAt(background.getUpdatedAt());

		return this.apiService.updateCountdownImage(remoteId, imageFilePart,
				imageRequest.toRequestBodies(objectMapper));
	}

	/**
	 * A transport error or an error status becomes a SyncException. Otherwise the body is stored
	 * and the stored list is emitted; a null body yields an empty list.
	 */
	private Observable<List<Countdown>> toCountdownList(final Result<ApiResponse> result) {

		final Throwable error = extractError(result);
		if (error == null) {
			final ApiResponse response = result.response().body();
			return Observable.just(CountdownSyncer.this.storeCountdowns(response));
		}

		return Observable.error(new SyncException(error, objectMapper));
	}

	/**
	 * Saves the countdown through the manager and then reads its uid. A null uid throws
	 * UiException, so the fromCallable that calls this fails and the image upload chained after it
	 * never starts.
	 */
	private String syncCountdownAndGetRemoteId(final CountdownManager countdownManager, final Countdown countdown)
			throws Exception {
		// Countdown needs to be created first before we can attach image
		countdownManager.save(countdown);

		final String remoteId = countdown.getUid();
		if (remoteId != null) {
			return remoteId;
		}
		throw UiException.wrap(this.app, "Expected countdown to have remote id after sync.", null);
	}

	/**
	 * Resolves the person linked to the event, then creates or updates the local Event and, after
	 * it, the countdown that points to that Event and to the owner.
	 */
	private void saveEventCountdown(ApiResponse response, ApiCountdown apiCountdown,
	                                ApiEvent apiEvent, Birthday owner, DateTime currentTime) {
		UserRepository userRepository = this.daoSession.getRegionManager();
		EventSyncer eventSyncer = this.daoSession.getCalendarManager();
		CountdownManager countdownManager = this.daoSession.getCountdownManager();

		final String userIncludeKey = apiEvent.userIncludedKey();
		final Birthday person;
		final boolean attachCountryToPerson;
		// There are three cases. If the user key is present and included, the person is created
		// from the included user and the country is attached. If the key is present but the user
		// is not included, the person is looked up locally by relationship id and the country is
		// not attached. If there is no key, the person is null and the country is attached.
		if (userIncludeKey != null) {
			final ApiUser includedUser = (ApiUser) response.getIncluded(userIncludeKey);
			if (includedUser != null) {
				person = userRepository.getOrCreateFromUser(includedUser, currentTime);
				attachCountryToPerson = true;
			} else {
				// Fetch from local
				attachCountryToPerson = false;
				person = userRepository.findByUuid(apiEvent.userRelationship().getId()).unique();
			}
		} else {
			person = null;
			attachCountryToPerson = true;
		}

		Event calendarEvent = eventSyncer.createOrUpdate(apiEvent,
				person, attachCountryToPerson, currentTime);
		countdownManager.createOrUpdateFromApi(apiCountdown, calendarEvent, owner, currentTime);
	}

	/**
	 * Stores a holiday countdown only when the holiday's country already exists locally. The
	 * holiday is created or updated first, and its civil date is synced before the countdown is
	 * written.
	 */
	private void saveHolidayCountdown(ApiResponse response, ApiCountdown apiCountdown,
	                                  ApiHoliday apiHoliday, Birthday owner, DateTime currentTime) {
		UserRepository userRepository = this.daoSession.getRegionManager();
		HolidayManager holidayManager = this.daoSession.getHolidayManager();
		CivilDateManager civilDateManager = this.daoSession.getCivilDateManager();
		CountryManager countryManager = this.daoSession.getApiCacheManager();
		CountdownManager countdownManager = this.daoSession.getCountdownManager();

		// Link holiday with its country
		final ApiRelationshipData countryRelationship = apiHoliday.countryRelationship();
		final Country country;
		final String countryId = countryRelationship.getId();
		// A null or empty country id gives a null country, so the abort branch below is taken and
		// nothing is written for this countdown.
		if (!TextUtils.isEmpty(countryId)) {
			country = countryManager.queryByCode(countryId).unique();
		} else {
			country = null;
		}

		if (country == null) {
			Timber.wtf("Could not find country: %s. Abort syncing holiday countdown",
					countryId);
			return;
		}

		Holiday holiday = holidayManager.createOrUpdateHoliday(apiHoliday, country,
				currentTime);
		countdownManager.createOrUpdateFromHoliday(apiCountdown, holiday,
				civilDateManager.syncHolidayDate(apiHoliday.getAttributes().getCivilDate(), holiday),
				owner, currentTime);
	}

	/**
	 * Here the countdownable is itself a user, for example a birthday. That user becomes the
	 * person the countdown is linked to, separate from the owner.
	 */
	private void saveUserCountdown(ApiResponse response, ApiCountdown apiCountdown,
	                               ApiUser apiUser, Birthday owner, DateTime currentTime) {
		UserRepository userRepository = this.daoSession.getRegionManager();
		CountdownManager countdownManager = this.daoSession.getCountdownManager();

		final Birthday person = userRepository.getOrCreateFromUser(apiUser, currentTime);
		countdownManager.createOrUpdateFromBirthday(apiCountdown, person, owner, currentTime);
	}

	/**
	 * A null body gives an empty list. One currentTime is taken per response and passed to every
	 * create-or-update call, so all records written from one page carry the same timestamp.
	 */
	private List<Countdown> storeCountdowns(final ApiResponse response) {

		if (response == null) {
			return Collections.emptyList();
		}

		Timber.i("Updating countdowns in local store");

		DateTime currentTime = DateTime.now();
		List<Countdown> countdowns = Collections.emptyList();
		@SuppressWarnings("unchecked")
		List<ApiCountdown> apiCountdowns = (List<ApiCountdown>) (List<?>) response.getData();
		if (!CollectionUtils.isEmpty(apiCountdowns)) {
			UserRepository userRepository = this.daoSession.getRegionManager();
			countdowns = new ArrayList<>(apiCountdowns.size());
			for (ApiCountdown apiCounadown : apiCountdowns) {
				// First check if deleted
				if (apiCounadown.getAttributes().getDeletedAt() != null) {
					// Deleted records are purged before the owner lookup below, so a deleted
					// countdown never causes its owner to be created locally.
					purgeDeletedCountdown(apiCounadown);
					continue;
				}

				// Who is this countdown belonging to
				final String userIncludedKey = apiCounadown.userIncludedKey();
				final ApiUser owner = (ApiUser) response.getIncluded(userIncludedKey);
				// If the owner is not in the included data, the countdown is still saved, with a
				// null owner.
				final Birthday ownerId = owner == null ? null :
						userRepository.getOrCreateFromUser(owner, currentTime);

				final ApiBaseEntity apiCountdownable =
						response.getIncluded(apiCounadown.countdownableIncludedKey());
				// A countdown whose countdownable is missing from the included data is skipped
				// without writing anything.
				if (apiCountdownable == null) {
					continue;
				}

				// Dispatch is by the runtime type of the included entity. Each branch continues
				// the loop, so only a type none of them matches reaches the log below.
				if (apiCountdownable instanceof ApiEvent) {
					saveEventCountdown(response, apiCounadown, (ApiEvent) apiCountdownable,
							ownerId, currentTime);
					continue;
				}

				if (apiCountdownable instanceof ApiHoliday) {
					saveHolidayCountdown(response, apiCounadown, (ApiHoliday) apiCountdownable,
							ownerId, currentTime);
					continue;
				}

				if (apiCountdownable instanceof ApiUser) {
					saveUserCountdown(response, apiCounadown, (ApiUser) apiCountdownable,
							ownerId, currentTime);
					continue;
				}

				// An unknown countdownable type is logged and the countdown is not stored.
				Timber.wtf("Countdownable type not handled: %s", apiCountdownable.getClass().getSimpleName());
			}
		}

		return countdowns;
	}

	/**
	 * Looks up the local countdown by remote id. If it is found, any linked Event is removed in
	 * the background first, and then the countdown is removed asynchronously. If it is not stored
	 * locally, nothing happens.
	 */
	private void purgeDeletedCountdown(final ApiCountdown countdown) {

		if (countdown.getAttributes().getDeletedAt() == null) return;

		CountdownManager countdownManager = this.daoSession.getCountdownManager();
		final Countdown localCountdown = countdownManager
				.getByUid(countdown.getId()).unique();
		if (localCountdown != null) {
			// Delete event.
			final Event event = localCountdown.getEvent();
			if (event != null) {
				event.getTitle();
				event.getUid();
				EventSyncer eventSyncer = this.daoSession.getCalendarManager();
				eventSyncer.removeEventInBackground(event);
			}

			countdownManager.removeCountdownAsync(localCountdown, true);
		}
	}

	/**
	 * Builds one page request and its processing chain. Pages after the first read their last-sync
	 * time from page 1's key. For example, page 3 with perPage 500 uses the key built for page 1
	 * with perPage 500, so every page of one pass asks for the same since-date, while each page's
	 * own key is the one that gets recorded afterwards.
	 */
	private Observable<List<Countdown>> fetchCountdownPage(int page, int perPage, boolean fetchAll) {

		final String uniqueKey = buildUrl("fetchCountdowns", "page", page,
				"perPage", perPage);

		final String requestMappingKey;
		if (page == 1) {
			requestMappingKey = uniqueKey;
		} else {
			requestMappingKey = buildUrl("fetchCountdowns", "page", 1, "perPage", perPage);
		}

		// With fetchAll, lastSynced stays 0, so the unfiltered request is always used.
		long lastSynced = 0L;
		if (!fetchAll) {
			lastSynced = this.preferences.getLong(requestMappingKey, 0L);
		}

		final Observable<Result<ApiResponse>> request;
		if (lastSynced == 0L) {
			request = this.apiService.fetchCountdowns(page, perPage);
		} else {
			// The stored epoch millis are turned into the DateTime's ISO-8601 string for the
			// since-parameter.
			final String lastSyncedDate = new DateTime(lastSynced).toString();
			request = this.apiService.fetchCountdownsSince(lastSyncedDate, page, perPage);
		}

		// The remaining pages are handed off in doOnNext before this page is stored. The sync time
		// is recorded only after toCountdownList emits, so an error response leaves the stored
		// time unchanged and the next non-full fetch asks for the same range again.
		return shareRequest(uniqueKey,
				request
						.observeOn(Schedulers.computation())
						.doOnNext(apiResponseResult -> applyPageFetch(uniqueKey, fetchAll, apiResponseResult))
						.flatMap(this::toCountdownList)
						.doOnNext(countdowns -> storeLastSyncTime(uniqueKey, countdowns))
		);
	}

	/**
	 * Passes on the same fetch mode, so later pages are also full fetches or since-last-sync
	 * fetches to match the first page.
	 */
	private void applyPageFetch(String uniqueKey, boolean fetchAll, Result<ApiResponse> apiResponseResult) throws Exception {
		if (fetchAll) {
			subscribeRemainingPages(uniqueKey, apiResponseResult, this::fetchAllCountdownPages);
		} else {
			subscribeRemainingPages(uniqueKey, apiResponseResult, this::fetchCountdownPagesSince);
		}
	}

	private void storeLastSyncTime(String uniqueKey, List<Countdown> countdowns)
			throws Exception {
		recordSyncTime(this.preferences, uniqueKey);
	}

	private Observable<List<Countdown>> fetchAllCountdownPages(int page, int perPage) {
		return fetchCountdownPage(page, perPage, true);
	}

	private Observable<List<Countdown>> fetchCountdownPagesSince(int page, int perPage) {
		return fetchCountdownPage(page, perPage, false);
	}

	/**
	 * Turns a delete response into TRUE or an error. When the result counts as a success, the
	 * local copy is removed too. A local copy that cannot be found is only logged, and TRUE is
	 * still emitted.
	 */
	private ObservableSource<Boolean> handleDeleteResult(final CountdownManager countdownManager,
	                             final String remoteId, final Result<?> result)
			throws Exception {
		final Throwable error = extractError(result);
		final SyncException syncException;
		if (error == null) {
			syncException = null;
		} else {
			final SyncException localError = new SyncException(error, objectMapper);

			// 204 and 404 responses count as a successful delete
			final int statusCode = localError.getHttpCode();
			if (statusCode != 204 && statusCode != 404) {
				syncException = localError;
			} else {
				syncException = null;
			}
		}

		if (syncException == null) {
			// Remove locally since already soft deleted
			final Countdown localCountdown = countdownManager
					.getByUid(remoteId).unique();
			if (localCountdown == null) {
				Timber.w("Couldn't successfully delete countdown in local store: %s", remoteId);
			} else {
				countdownManager.removeCountdownAsync(localCountdown, true);
			}
			return Observable.just(Boolean.TRUE);
		} else {
			return Observable.error(syncException);
		}
	}

	/**
	 * Upload countdown to API.  Operations performed include related image.
	 *
	 * @param countdown countdown to be uploaded.
	 * @param force     Indicate whether the upload should be performed regardless of
	 *                  the synced and updated time stamps.
	 * @return false if the countdown is soft deleted or private in the lite edition,
	 * true once the needed uploads are done or nothing had to be uploaded.
	 */
	public Observable<Boolean> uploadCountdown(final Countdown countdown, final boolean force) {

		// TRUE is returned both after a real upload and on paths where nothing needs uploading or
		// the countdown was dropped locally.
		final Boolean alreadyUploaded = Boolean.TRUE;
		final Boolean failure = Boolean.FALSE;

		final CountdownManager countdownManager = this.daoSession.getCountdownManager();

		// A non-null getStartTime marks the countdown as soft deleted. Such countdowns go through
		// deleteCountdown instead.
		if (countdown.getStartTime() != null) {
			Timber.wtf("Countdown has already been soft deleted. Will not upload to remote. " +
					"Should be deleted from remote instead.");
			return Observable.just(failure);
		}

		// Private countdowns are not uploaded in the lite edition
		if (!countdown.isRecurring() && !this.settings.isFullEditionAvailable()) {
			Timber.i("Private countdown '%s' in lite edition.  Upload ignored.", countdown.getTitle());
			return Observable.just(failure);
		}

		final String remoteId = countdown.getUid();
		final String ownerId = countdown.getOwnerKey();
		final String currentUserId = this.app.getDataManager().getUid();
		// The check applies only when both ids are non-empty. When it matches, the countdown is
		// removed locally without any request and the result counts as handled.
		if (!TextUtils.isEmpty(currentUserId) && !TextUtils.isEmpty(ownerId) &&
				!ownerId.equals(currentUserId)) {

			Timber.w("Countdown (%s) belongs to another user (%s), not (%s). " +
							"Delete from local store", remoteId, ownerId, currentUserId);
			countdownManager.removeCountdownAsync(countdown, true);
			return Observable.just(alreadyUploaded);
		}

		final DateTime syncedAt = countdown.getEndTime();
		final boolean uploadCountdown;
		final DateTime countdownUpdatedAt = countdown.getTime();
		// Upload when forced, when never synced, or when the update time is after the sync time.
		// For example, synced at 10:00 and updated at 10:05 uploads; updated at 09:55 or with no
		// update time skips.
		if (!force && !(syncedAt == null || (countdownUpdatedAt != null && countdownUpdatedAt.isAfter(syncedAt)))) {
			countdown.getTitle();
			uploadCountdown = false;
		} else {
			uploadCountdown = true;
		}

		Background background = countdown.getBackground();

		// Upload image if necessary
		final boolean uploadImage;
		// Only a background with source 1 is considered for upload.
		if (background == null || background.getSource() != 1) {
			uploadImage = false;
		} else {
			final DateTime imageUpdatedAt = background.getUpdatedAt();
			final DateTime imageSyncedAt = background.getSyncedAt();
			// Upload when forced, or when the image has an update time and its sync time is
			// missing or not after it. Equal times count as unsynced: both at 10:00 uploads, while
			// synced at 10:01 skips.
			if (force || (imageUpdatedAt != null &&
					(imageSyncedAt == null || !imageSyncedAt.isAfter(imageUpdatedAt)))) {
				uploadImage = true;
			} else {
				countdown.getTitle();
				uploadImage = false;
			}
		}

		// No need to do anything since everything is already synced.
		if (!uploadCountdown && !uploadImage) {
			return Observable.just(alreadyUploaded);
		}

		final Observable<Boolean> countdownRequest;
		if (uploadCountdown) {
			final ReminderEventRequest upsertRequest = ReminderEventRequest
					.fromEvent(countdown, this.daoSession, this.app.getDataManager());
			// An empty remote id selects create, otherwise update. Either response is written back
			// through toCountdownList.
			if (TextUtils.isEmpty(remoteId)) {
				// Doesn't exist on remote yet.  Create it.
				countdownRequest =
						this.apiService.createCountdown(upsertRequest.toMap())
								.observeOn(Schedulers.computation())
								.flatMap(this::toCountdownList)
								.map(countdowns -> Boolean.TRUE);
			} else {
				// It exists, update.
				countdownRequest =
						this.apiService.updateCountdown(remoteId, upsertRequest.toMap())
								.observeOn(Schedulers.computation())
								.flatMap(this::toCountdownList)
								.map(countdowns -> Boolean.TRUE);
			}
		} else {
			// Leaving this empty lets concat move straight on to the image request.
			countdownRequest = Observable.empty();
		}

		final Observable<Boolean> imageRequest;
		if (uploadImage) {
			// Upload image
			final File cacheFile = this.daoSession.getCategoryManager().getBackgroundFile(background);
			if (cacheFile == null || !cacheFile.exists()) {
				// The image is skipped; the countdown request still runs.
				imageRequest = Observable.empty();
			} else {
				// The image chain saves the countdown and gets its remote id before uploading, and
				// the response is stored like a countdown response.
				imageRequest = Observable.fromCallable(
						() -> syncCountdownAndGetRemoteId(countdownManager, countdown))
						.flatMap(id -> uploadCountdownImage(cacheFile, background, id))
						.observeOn(Schedulers.computation())
						.flatMap(this::toCountdownList)
						.map(countdowns -> Boolean.TRUE);
			}
		} else {
			imageRequest = Observable.empty();
		}

		// The key comes from the countdown's getSubtitle value.
		final String uniqueKey = buildUrl("uploadCountdown", "syncId", countdown.getSubtitle());
		// concat subscribes to the image request only after the countdown request completes, so a
		// newly created countdown has its remote id before the image is attached. If both parts
		// are empty, the observable completes without emitting a value.
		return shareRequest(uniqueKey, Observable.concat(countdownRequest, imageRequest));
	}

	/**
	 * Asks the server to create a countdown from an event id alone. The response is stored
	 * locally, and TRUE is emitted once that is done.
	 */
	public Observable<Boolean> createCountdownForEvent(final String eventId) {
		final ReminderEventRequest upsertRequest = ReminderEventRequest.forEventId(eventId);
		final Observable<Boolean> request = this.apiService.createCountdown(upsertRequest.toMap())
				.observeOn(Schedulers.computation())
				.flatMap(this::toCountdownList)
				.map(countdowns -> Boolean.TRUE);
		final String uniqueKey = buildUrl("countdownToEventId", "eventId", eventId);
		return shareRequest(uniqueKey, request);
	}

	/**
	 * The same as createCountdownForEvent, but keyed by a user id.
	 */
	public Observable<Boolean> createCountdownForUser(final String userId) {
		final ReminderEventRequest upsertRequest = ReminderEventRequest.forUserId(userId);
		final Observable<Boolean> request = this.apiService.createCountdown(upsertRequest.toMap())
				.observeOn(Schedulers.computation())
				.flatMap(this::toCountdownList)
				.map(countdowns -> Boolean.TRUE);
		final String uniqueKey = buildUrl("countdownToUserId", "userId", userId);
		return shareRequest(uniqueKey, request);
	}

	/**
	 * Delete a soft deleted countdown with API, then remove it locally.
	 *
	 * @param countdown countdown to be deleted.
	 * @param force     Indicate whether the delete should be performed regardless of
	 *                  the updated time stamp.
	 * @return false if the countdown has not been soft deleted, otherwise true once
	 * it has been handled.
	 */
	public Observable<Boolean> deleteCountdown(Countdown countdown, boolean force) {

		final Boolean successful = Boolean.TRUE;
		final Boolean failure = Boolean.FALSE;

		final CountdownManager countdownManager = this.daoSession.getCountdownManager();

		// Deletion requires the soft-delete time in getStartTime. Without it, FALSE is returned
		// and nothing is removed.
		final DateTime deletedAt = countdown.getStartTime();
		if (deletedAt == null) {
			Timber.wtf("Countdown must be soft deleted before attempting to delete on remote");
			return Observable.just(failure);
		}

		final String remoteId = countdown.getUid();
		// Without a remote id, only the local copy is removed.
		if (TextUtils.isEmpty(remoteId)) {
			Timber.i("Countdown does not have Uid so not available on remote. Skip delete.");
			// Remove locally since already soft deleted
			countdownManager.removeCountdownAsync(countdown, true);
			return Observable.just(successful);
		}

		final String ownerId = countdown.getOwnerKey();
		final String currentUserId = this.app.getDataManager().getUid();
		if (!TextUtils.isEmpty(currentUserId) && !TextUtils.isEmpty(ownerId) &&
				!ownerId.equals(currentUserId)) {

			Timber.w("Countdown (%s) belongs to another user (%s), not (%s). Delete from local store", remoteId, ownerId, currentUserId);
			countdownManager.removeCountdownAsync(countdown, true);
			return Observable.just(successful);
		}

		// Skip the remote delete when the countdown was updated after being marked as deleted.
		if (!force) {
			final DateTime countdownUpdatedAt = countdown.getTime();
			// Without force, a missing update time or one after the delete time removes the
			// countdown locally and skips the server. For example, deleted at 10:00 and updated at
			// 10:05 is removed only locally; updated at 09:55 goes on to the remote delete.
			if (countdownUpdatedAt == null || countdownUpdatedAt.isAfter(deletedAt)) {
				countdown.getTitle();
				countdownManager.deleteCountdown(countdown);
				return Observable.just(successful);
			}
		}

		final String uniqueKey = buildUrl("deleteCountdown", "countdownId", remoteId);
		return shareRequest(uniqueKey,
				this.apiService.deleteCountdown(remoteId)
						.observeOn(Schedulers.computation())
						.flatMap(result -> handleDeleteResult(countdownManager, remoteId, result))
		);
	}

	/**
	 * Starts at page 1 with 500 per page. Any further pages come from the fetcher passed on in
	 * applyPageFetch.
	 */
	public Observable<List<Countdown>> fetchFirstCountdownPage(boolean fetchAll) {
		final int perPage = 500;
		return fetchCountdownPage(1, perPage, fetchAll);
	}
}
