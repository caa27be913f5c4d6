/*
 * Loads the public holidays of one country for one year, and prefers the stored civil dates while
 * the last sync lies within a time window. fetchCountryHolidayPage puts a cache observable before
 * the network request and keeps only the first list. A network page is written through
 * toHolidayList, and then the civil dates for that country and year are read back from the store
 * and the sync time is recorded. Every holiday in a response is stored against the country
 * resolved from its first holiday.
 */
package com.brivetor.countdownplus.sync;

import android.content.SharedPreferences;

import com.brivetor.countdownplus.api.ApiService;
import com.brivetor.countdownplus.api.models.response.ApiCountry;
import com.brivetor.countdownplus.api.models.response.ApiHoliday;
import com.brivetor.countdownplus.api.models.response.ApiRelationshipData;
import com.brivetor.countdownplus.api.models.response.ApiResponse;
import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.data.db.models.CivilDate;
import com.brivetor.countdownplus.data.db.models.Country;
import com.brivetor.countdownplus.data.db.models.Holiday;
import com.brivetor.countdownplus.types.CountdownTypes;
import com.brivetor.lib.utils.CollectionUtils;
import com.fasterxml.jackson.databind.ObjectMapper;

import app.countdown.CivilDateManager;
import app.countdown.CountryManager;
import app.countdown.DataStore;
import app.countdown.HolidayManager;
import app.prefs.adapters.AppPreferences;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;

import retrofit2.adapter.rxjava2.Result;
import timber.log.Timber;

public class HolidaySyncer extends BaseSync {

	private final ApiService apiService;
	private final SharedPreferences preferences;
	private final DataStore daoSession;

	private final ObjectMapper objectMapper;

	public HolidaySyncer(App app, ApiService apiService, DataStore daoSession,
	                     AppPreferences preferences, EventBus eventBus, ObjectMapper objectMapper) {
		this.apiService = apiService;
		this.daoSession = daoSession;
		this.preferences = preferences.getRequestTimesPrefs();
		this.objectMapper = objectMapper;
	}

	/**
	 * A null body gives an empty list. The country is resolved once, on the first iteration, and
	 * reused for every later holiday in the page.
	 */
	private List<Holiday> toHolidayList(final ApiResponse response) {

		if (response == null) {
			return Collections.emptyList();
		}

		DateTime currentTime = DateTime.now();
		List<Holiday> holidays = Collections.emptyList();
		@SuppressWarnings("unchecked")
		List<ApiHoliday> apiHolidays = (List<ApiHoliday>) (List<?>) response.getData();
		if (!CollectionUtils.isEmpty(apiHolidays)) {

			HolidayManager holidayManager = this.daoSession.getHolidayManager();
			CountryManager countryManager = this.daoSession.getApiCacheManager();
			holidays = new ArrayList<>(apiHolidays.size());
			Map<String, Holiday> existingHolidays = Collections.emptyMap();
			boolean firstTime = true;
			Country country = null;
			for (ApiHoliday apiHoliday : apiHolidays) {

				if (firstTime) {
					// Find existing holidays for deletion processing
					firstTime = false;
					final ApiRelationshipData countryRelationship = apiHoliday.countryRelationship();
					final ApiCountry apiCountry = (ApiCountry) response.getIncluded(apiHoliday.countryIncludedKey());
					if (apiCountry != null) {
						// The included country is saved first, so its stored copy is up to date
						// before any holiday is linked to it.
						country = countryManager.saveCountry(apiCountry, currentTime);
					} else {
						Timber.wtf("Expected country data to be included in holidays response");
					}

					if (country == null) {
						// If the country is not included, the code falls back to the locally
						// stored country with the relationship's id as its code.
						country = countryManager.queryByCode(countryRelationship.getId()).unique();
					}

					if (country == null) {
						Timber.wtf("Not able to get country context for holidays sync. Sync operation aborted.");
						// With no country, the loop stops before any holiday is added, so the
						// returned list is empty.
						break;
					} else {
						// Map each existing holiday (if any) by uid
						existingHolidays = new HashMap<>(
								com.annimon.stream.Stream.of(holidayManager
										.queryByCountryCode(countryRelationship.getId())
										.list())
										.collect(com.annimon.stream.Collectors.toMap(Holiday::getUid, holidayItem -> holidayItem)
										)
						);
					}
				}

				// Each holiday is created or updated against the page's country with the shared
				// timestamp, and its uid is then dropped from the map of existing holidays.
				Holiday holiday = holidayManager.createOrUpdateHoliday(apiHoliday, country,
						currentTime);
				holidays.add(holiday);

				// Remove residual so we can deduce deletions
				existingHolidays.remove(holiday.getUid());
			}
		}

		return holidays;
	}

	private Observable<List<CivilDate>> fetchCachedHolidays(final String countryCode, int year, final String uniqueKey) {
		return Observable.<List<CivilDate>>create(emitter -> emitCachedHolidays(uniqueKey, countryCode, year, emitter)
				).subscribeOn(Schedulers.io());
	}

	/**
	 * Unlike countries, there is no minimum row count. A fresh window therefore emits the stored
	 * list even when it is empty, and that ends the concat before any network request is made.
	 */
	private void emitCachedHolidays(String uniqueKey, String countryCode, int year,
	                                ObservableEmitter<List<CivilDate>> emitter) throws Exception {

		try {
			long lastSynced = this.preferences.getLong(uniqueKey, 0);

			// Try from cache first
			final long currentTime = System.currentTimeMillis();
			long overallDayCountdown = lastSynced + CountdownTypes.Intervals.DAY_WINDOW_MILLIS;
			boolean fresh = currentTime < overallDayCountdown;
			if (fresh) {
				final CivilDateManager civilDateManager = this.daoSession.getCivilDateManager();
				List<CivilDate> cachedList = civilDateManager.queryActualDates(countryCode, year).list();
				emitter.onNext(cachedList);
			}

			emitter.onComplete();
		} catch (Exception error) {
			if (!emitter.isDisposed()) {
				emitter.onError(error);
			}
		}
	}

	/**
	 * Gives subscribeRemainingPages a page fetcher bound to the same country and year.
	 */
	private void applyHolidayPage(String uniqueKey, String countryCode, int year, Result<ApiResponse> apiResponseResult) throws Exception {
		subscribeRemainingPages(uniqueKey, apiResponseResult,
				(page, perPage) -> fetchCountryHolidayPage(countryCode, year, page, perPage));
	}

	private Observable<List<CivilDate>> fetchCountryHolidayPage(String countryCode, int year, int page, int perPage) {

		// The code is lowercased with Locale.US, so "US" and "us" share one cache key, one store
		// query and one request.
		final String targetCountryCode = countryCode.toLowerCase(Locale.US);

		final String uniqueKey = buildUrl("fetchCountryAnnualHolidays",
				"country", targetCountryCode, "year", year, "page", page, "perPage", perPage);

		final Observable<List<CivilDate>> cached = fetchCachedHolidays(targetCountryCode, year, uniqueKey);

		// The mapped result comes from loadStoredHolidays, not from the Holiday list, so network
		// and cache paths both emit CivilDate lists for the same query.
		return shareRequest(uniqueKey,
				Observable.concat(cached,
						this.apiService.fetchHolidaysForCountry(targetCountryCode, year, page, perPage)
								.observeOn(Schedulers.computation())
								.doOnNext(apiResponseResult -> applyHolidayPage(uniqueKey, targetCountryCode, year, apiResponseResult))
								.flatMap(this::toHolidayResponse)
								.map(holidays -> loadStoredHolidays(targetCountryCode, year, uniqueKey, holidays))
				).take(1));
	}

	private Observable<List<Holiday>> toHolidayResponse(final Result<ApiResponse> result) {

		final Throwable error = extractError(result);
		if (error == null) {
			final ApiResponse response = result.response().body();
			return Observable.just(HolidaySyncer.this.toHolidayList(response));
		}

		return Observable.error(new SyncException(error, objectMapper));
	}

	/**
	 * Re-reads the civil dates for the country and year from the store, and ignores the holidays
	 * argument. It records the sync time only after the query has run.
	 */
	private List<CivilDate> loadStoredHolidays(final String countryCode, final int year, final String uniqueKey, final List<Holiday> holidays) throws Exception {
		CivilDateManager civilDateManager = this.daoSession.getCivilDateManager();
		List<CivilDate> civilDates = civilDateManager.queryActualDates(countryCode, year).list();
		recordSyncTime(this.preferences, uniqueKey);
		return civilDates;
	}

	/**
	 * Entry point: page 1 with 500 per page, for the given country code and year.
	 */
	public Observable<List<CivilDate>> fetchCountryHolidays(String countryCode, int year) {
		final int perPage = 500;
		return fetchCountryHolidayPage(countryCode, year, 1, perPage);
	}
}
