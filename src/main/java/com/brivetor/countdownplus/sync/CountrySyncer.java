/*
 * Mirrors the remote list of holiday countries into the local store, and serves it from the store
 * while the last sync is recent enough. fetchCountryPage concatenates a cache observable with a
 * network request and keeps only the first list emitted, so the network request is subscribed to
 * only when the cache completes without a list. Network responses are written by toCountryList,
 * which saves each country and purges those marked deleted, and the page's sync time is recorded
 * after that.
 */
package com.brivetor.countdownplus.sync;

import android.content.SharedPreferences;

import com.brivetor.countdownplus.api.ApiService;
import com.brivetor.countdownplus.api.models.response.ApiCountry;
import com.brivetor.countdownplus.api.models.response.ApiResponse;
import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.data.db.models.Country;
import com.brivetor.countdownplus.types.CountdownTypes;
import com.brivetor.lib.utils.CollectionUtils;
import com.fasterxml.jackson.databind.ObjectMapper;

import app.countdown.CountryManager;
import app.countdown.DataStore;
import app.prefs.adapters.AppPreferences;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;

import retrofit2.adapter.rxjava2.Result;

public class CountrySyncer extends BaseSync {

	private final ApiService apiService;
	private final SharedPreferences preferences;
	private final DataStore daoSession;

	private final ObjectMapper objectMapper;

	public CountrySyncer(App app, ApiService apiService, DataStore daoSession,
	                     AppPreferences preferences, EventBus eventBus, ObjectMapper objectMapper) {
		this.apiService = apiService;
		this.daoSession = daoSession;
		this.preferences = preferences.getRequestTimesPrefs();
		this.objectMapper = objectMapper;
	}

	/**
	 * A null body gives an empty list. Deleted countries are purged and left out of the result,
	 * and every other country is saved with one shared timestamp and added to the list.
	 */
	private List<Country> toCountryList(final ApiResponse response) {

		if (response == null) {
			return Collections.emptyList();
		}

		DateTime currentTime = DateTime.now();
		List<Country> countries = Collections.emptyList();
		@SuppressWarnings("unchecked")
		List<ApiCountry> apiCountries = (List<ApiCountry>) (List<?>) response.getData();
		if (!CollectionUtils.isEmpty(apiCountries)) {

			CountryManager countryManager = this.daoSession.getApiCacheManager();
			countries = new ArrayList<>(apiCountries.size());
			for (ApiCountry apiCountry : apiCountries) {

				// First check if deleted
				if (apiCountry.getAttributes().getDeletedAt() != null) {
					purgeDeletedCountry(apiCountry);
					continue;
				}

				countries.add(countryManager.saveCountry(apiCountry, currentTime));
			}
		}

		return countries;
	}

	/**
	 * Looks up the country by the API id used as its code. It is stamped with the current time
	 * before the asynchronous delete, and a country that is not stored locally is ignored.
	 */
	private void purgeDeletedCountry(final ApiCountry apiCountry) {

		// Sync a country deletion from remote
		if (apiCountry.getAttributes().getDeletedAt() == null) return;

		CountryManager countryManager = this.daoSession.getApiCacheManager();
		final Country localCountry = countryManager.queryByCode(apiCountry.getId()).unique();
		if (localCountry != null) {
			localCountry.setUpdatedAt(DateTime.now());
			countryManager.deleteCountryAsync(localCountry);
		}
	}

	/**
	 * The cache counts as fresh while now is before lastSynced plus DAY_REPEAT_MILLIS. Even then,
	 * the cached list is emitted only if at least 67 countries are stored. In every other case,
	 * the emitter just completes, which lets the network request run.
	 */
	private void emitCachedCountries(String uniqueKey, ObservableEmitter<List<Country>> emitter) throws Exception {
		try {
			long lastSynced = this.preferences.getLong(uniqueKey, 0);

			// Try from cache first
			final long currentTime = System.currentTimeMillis();
			long overallDayCountdown = lastSynced + CountdownTypes.Intervals.DAY_REPEAT_MILLIS;
			boolean fresh = currentTime < overallDayCountdown;
			final CountryManager countryManager = this.daoSession.getApiCacheManager();
			if (fresh && countryManager.count() >= 67L) {
				List<Country> cachedList = countryManager.queryByName().list();
				emitter.onNext(cachedList);
			}

			emitter.onComplete();
		} catch (Exception error) {
			// An error is forwarded only while the emitter is still subscribed.
			if (!emitter.isDisposed()) {
				emitter.onError(error);
			}
		}
	}

	private Observable<List<Country>> fetchCachedCountries(final String uniqueKey) {
		return Observable.<List<Country>>create(emitter -> emitCachedCountries(uniqueKey, emitter))
				.subscribeOn(Schedulers.io());
	}

	/**
	 * Used both for the first page and as the fetcher for the remaining pages. As with countdowns,
	 * pages after the first take their since-date from page 1's key.
	 */
	private Observable<List<Country>> fetchCountryPage(int page, int perPage) {

		final String uniqueKey = buildUrl("fetchCountries", "page", page, "perPage", perPage);

		final Observable<List<Country>> cached = fetchCachedCountries(uniqueKey);

		final String requestMappingKey;
		if (page == 1) {
			requestMappingKey = uniqueKey;
		} else {
			requestMappingKey = buildUrl("fetchCountries", "page", 1,
					"perPage", perPage);
		}
		long lastSynced = this.preferences.getLong(requestMappingKey, 0L);

		final Observable<Result<ApiResponse>> request;
		if (lastSynced == 0L) {
			request = this.apiService.fetchHolidayCountries(page, perPage);
		} else {
			final String lastSyncedDate = new DateTime(lastSynced).toString();
			request = this.apiService.fetchHolidayCountriesSince(lastSyncedDate, page, perPage);
		}

		// take(1) ends the stream after the first list, whether it comes from the cache or from
		// the network, and the sync time is recorded only for a network page that was processed
		// without error.
		return shareRequest(uniqueKey,
				Observable.concat(cached,
						request
								.observeOn(Schedulers.computation())
								.doOnNext(apiResponseResult ->
										subscribeRemainingPages(uniqueKey, apiResponseResult, this::fetchCountryPage))
								.flatMap(this::toCountryResponse)
								.doOnNext(holidays -> storeCountrySyncTime(uniqueKey, holidays))
				).take(1));
	}

	private void storeCountrySyncTime(String uniqueKey, List<Country> holidays) throws Exception {
		recordSyncTime(this.preferences, uniqueKey);
	}

	private Observable<List<Country>> toCountryResponse(final Result<ApiResponse> result) {

		final Throwable error = extractError(result);
		if (error == null) {
			final ApiResponse response = result.response().body();
			return Observable.just(CountrySyncer.this.toCountryList(response));
		}

		return Observable.error(new SyncException(error, objectMapper));
	}

	/**
	 * Entry point: page 1 with 500 per page.
	 */
	public Observable<List<Country>> fetchCountries() {
		final int perPage = 500;
		return fetchCountryPage(1, perPage);
	}
}
