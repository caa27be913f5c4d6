/*
 * Gives the sync classes shared helpers: turning Retrofit Result values into errors, building
 * query-string URLs, reading pagination headers and recording sync times in SharedPreferences. Its
 * only instance state is a synchronized map of in-flight Observables keyed by name. shareRequest
 * adds an entry and installs a doOnTerminate hook that removes it once the request completes or
 * fails, so the next call with that key starts a new request. Pagination starts from the first
 * page's Result, which PageInfo parses so that subscribeRemainingPages can request the remaining
 * pages.
 */
package com.brivetor.countdownplus.sync;

import android.content.SharedPreferences;

import lib.rx.NoOpConsumer;

import io.reactivex.functions.BiFunction;
import io.reactivex.Observable;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Headers;

import retrofit2.HttpException;
import retrofit2.adapter.rxjava2.Result;

abstract class BaseSync {

    /**
     * Maps a request key to the shared Observable running for it; an entry lives only from
     * shareRequest creating it until that request terminates.
     */
    private final Map<String, Observable<?>> inFlightRequests;

    BaseSync() {
        inFlightRequests = Collections.synchronizedMap(new HashMap<String, Observable<?>>());
    }

    protected static void recordSyncTime(SharedPreferences prefs, String key) {
        // Stores wall-clock milliseconds; apply() updates the in-memory preferences at once and
        // writes to disk in the background.
        prefs.edit().putLong(key, System.currentTimeMillis()).apply();
    }

    // When the first page was received, requests pages 2..N through the paginator.
    protected static void subscribeRemainingPages(String op, Result<?> result,
                                                  BiFunction<Integer, Integer, Observable<?>> paginator) throws Exception {

        // A failed Result or missing headers give a PageInfo of zeros, which the check below turns
        // into an early return.
        PageInfo info = PageInfo.fromResult(result);
        if (info.page != 1 || info.totalPages <= 1)
            return;

        // Example: with X-Page 1, X-Per-Page 20 and X-Total 45, totalPages is 3, so the paginator
        // is called with (2, 20) and (3, 20). Each request is subscribed here and not returned, so
        // the caller can neither wait on nor see these pages.
        for (int i = 2; i <= info.totalPages; i++) {
            paginator.apply(i, info.perPage)
                    .subscribe(NoOpConsumer.forItems(), NoOpConsumer.forErrors());
        }
    }

    @SuppressWarnings("unchecked")
    private static String stringify(Object val) {
        // Nested maps are flattened with sorted keys, so equal maps give equal strings; for {b=2,
        // a={c=1}} the result is a[c[1]]&b[2].
        if (val instanceof Map) {
            Map<String, Object> tree = new TreeMap<>((Map<? extends String, ?>) val);
            StringBuilder sb = new StringBuilder(tree.size() * 16);
            for (Map.Entry<String, Object> e : tree.entrySet()) {
                if (sb.length() > 0)
                    sb.append('&');
                sb.append(e.getKey()).append('[').append(stringify(e.getValue())).append(']');
            }

            return sb.toString();
        } else {
            return String.valueOf(val);
        }
    }

    /**
     * Returns the transport failure if no response arrived, an HttpException wrapping a non-2xx
     * response, or null when the call succeeded.
     */
    protected static Throwable extractError(Result<?> result) {
        if (result.isError()) {
            return result.error();
        } else {
            if (!result.response().isSuccessful())
                return new HttpException(result.response());
            else
                return null;
        }
    }

    private void completeRequest(String key) throws Exception {
        removeRequest(key);
    }

    // Params are either a single map or alternating key/value pairs.
    protected static String buildUrl(String url, Object... params) {
        StringBuilder builder = new StringBuilder();

        if (params != null && params.length > 0) {
            Map<String, Object> pmap = null;
            boolean key = true;
            if (params.length == 1 && params[0] instanceof Map) {
                @SuppressWarnings("unchecked")
                Map<String, Object> x = (Map<String, Object>) params[0];
                // Copying into a TreeMap orders parameters by key, so {q=a, page=2} on /x yields
                // /x?page=2&q=a.
                pmap = new TreeMap<>(x);
            }
            if (pmap != null) {
                for (Map.Entry<String, Object> e : pmap.entrySet()) {
                    if (builder.length() > 0)
                        builder.append('&');
                    builder.append(e.getKey()).append('=').append(stringify(e.getValue()));
                }
            } else {
                for (Object p : params) {
                    if (builder.length() > 0)
                        builder.append('&');

                    if (key)
                        builder.append(String.valueOf(p));
                    else
                        builder.append('=').append(stringify(p));

                    key = !key;
                }
            }
        }

        // With null or empty params, the url comes back unchanged and without a question mark.
        if (builder.length() > 0)
            url += "?" + builder.toString();

        return url;
    }

    @SuppressWarnings("UnusedReturnValue")
    private Observable<?> removeRequest(String key) {
        return inFlightRequests.remove(key);
    }

    // Shares one in-flight request per key until it terminates.
    @SuppressWarnings("unchecked")
    protected <T> Observable<T> shareRequest(final String key, Observable<T> request) {
        // Locking on the synchronized map uses its own lock, so the get and the put form one step
        // and two callers cannot both start a request for the same key.
        synchronized (inFlightRequests) {
            Observable<?> ongoing = inFlightRequests.get(key);
            if (ongoing == null) {
                // With share(), subscribers that join while the request runs receive its later
                // emissions from one upstream subscription; doOnTerminate clears the key so a
                // finished request is not handed out again.
                ongoing = request.doOnTerminate(() -> completeRequest(key)).share();
                inFlightRequests.put(key, ongoing);
            }

            // The cast is unchecked, so every caller using one key must expect the same element
            // type.
            return (Observable<T>) ongoing;
        }
    }

    public static final class PageInfo {

        final int page;
        final int perPage;
        final int total;
        final int totalPages;

        public static PageInfo fromResult(Result<?> result) {
            return new PageInfo(result);
        }

        public PageInfo(Result<?> result) {
            if (result != null
                    && !result.isError()
                    && result.response() != null
                    && result.response().isSuccessful()
                    && result.response().headers() != null) {

                Headers headers = result.response().headers();
                String pagination = headers.get("X-Page");
                // A header that is present but not an integer makes Integer.valueOf throw
                // NumberFormatException out of the constructor.
                int page = pagination == null ? 0 : Integer.valueOf(pagination);
                pagination = headers.get("X-Per-Page");
                int perPage = pagination == null ? 0 : Integer.valueOf(pagination);
                pagination = headers.get("X-Total");
                int total = pagination == null ? 0 : Integer.valueOf(pagination);
                // Dividing in double rounds a partial last page up; a perPage of zero yields zero
                // pages instead of dividing by zero.
                int totalPages = perPage == 0 ? 0 : (int) Math.ceil((double) total / (double) perPage);

                this.page = page;
                this.perPage = perPage;
                this.total = total;
                this.totalPages = totalPages;
            } else {
                page = 0;
                perPage = 0;
                total = 0;
                totalPages = 0;
            }
        }

        @Override
        public String toString() {
            return "Page=" + page + "; Per Page=" + perPage + "; Total=" + total + "; Total Pages=" + totalPages;
        }
    }
}
