/*
 * Reports billing purchases to the server and keeps a record of them in AppPreferences. New
 * purchases are sent together with any pending payloads saved earlier, while a restore sends only
 * the given list, with update set to false. Each reply runs on the computation scheduler through
 * handlePurchaseResponse. On success it passes the server's purchases to preferences. On failure
 * it saves the sent requests for a later attempt: they are merged into the pending list for
 * registrations, or handed to syncPurchases for restores. Results, failures included, reach
 * subscribers as PurchaseResult values.
 */
package com.brivetor.countdownplus.sync;

import com.android.billingclient.api.Purchase;
import com.brivetor.countdownplus.api.ApiService;
import com.brivetor.countdownplus.api.models.response.ApiPurchase;
import com.brivetor.countdownplus.api.models.response.ApiResponse;
import com.brivetor.countdownplus.api.request.PurchaseRequest;
import com.brivetor.countdownplus.api.request.PurchaseSyncRequest;
import com.brivetor.countdownplus.app.App;
import com.brivetor.lib.utils.CollectionUtils;
import com.fasterxml.jackson.databind.ObjectMapper;

import app.prefs.adapters.AppPreferences;

import com.annimon.stream.Stream;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import retrofit2.adapter.rxjava2.Result;
import timber.log.Timber;

public class PurchaseSync extends BaseSync {

    private final ApiService apiService;

    private final AppPreferences preferences;

    private final ObjectMapper objectMapper;

    public PurchaseSync(App app,
                        ApiService apiService,
                        AppPreferences preferences,
                        ObjectMapper objectMapper) {
        this.apiService = apiService;
        this.preferences = preferences;
        this.objectMapper = objectMapper;
    }

    /**
     * flatMap adapter that fixes restores to false; the captured request list lets the handler
     * record exactly what was sent.
     */
    private ObservableSource registerPurchasesResult(List<PurchaseRequest> requestPurchases,
                                      Result<ApiResponse> result) throws Exception {
        return handlePurchaseResponse(result, requestPurchases, false);
    }

    /**
     * Same as registerPurchasesResult but with restores set to true, which changes how preferences
     * store both successful and failed replies.
     */
    private ObservableSource restorePurchasesResult(List<PurchaseRequest> requestPurchases,
                                     Result<ApiResponse> result) throws Exception {
        return handlePurchaseResponse(result, requestPurchases, true);
    }

    /**
     * Failures come back as a PurchaseResult carrying the error, not as Observable.error, so
     * subscribers receive them as values. On success, the server's purchases are passed to preferences
     * together with the requests that were sent.
     */
    private Observable<PurchaseResult> handlePurchaseResponse(Result<ApiResponse> result,
                                                     List<PurchaseRequest> requestPurchases,
                                                     boolean restores) {
        Throwable error = extractError(result);
        if (error == null) {
            // Each entity in the response data is cast to ApiPurchase.
            List<ApiPurchase> purchases = Stream.of(result.response()
                                                      .body()
                                                      .getData())
                                             .map(entity -> (ApiPurchase) entity)
                                             .toList();
            preferences.updatePurchases(purchases, requestPurchases, restores);
            return Observable.just(PurchaseResult.ofPurchases(purchases));
        } else {
            Timber.w("Saving purchases for later dispatch");
            // on error, save purchase payloads which will be dispatched later
            if (restores) {
                preferences.syncPurchases(requestPurchases);
            } else {
                preferences.mergePendingPurchases(requestPurchases);
            }
        }
        // Reached only from the error branch, because the success branch returns early.
        return Observable.just(PurchaseResult.ofError(new SyncException(error, objectMapper)));
    }

    /**
     * Reports pending purchases together with the given new purchases, if any
     *
     * @param newPurchases new purchases to report, or null to report only pending ones
     */
    private Observable<PurchaseResult> registerPurchases(List<Purchase> newPurchases) {
        // A new list is made so that adding new purchases does not alter the list returned by
        // preferences. For example, two pending payloads plus one new purchase send three
        // requests, with the pending ones first.
        List<PurchaseRequest> purchaseRequests = new ArrayList<>(preferences.getPendingPurchasePayloads());
        if (!CollectionUtils.isEmpty(newPurchases)) {
            for (Purchase p : newPurchases) {
                purchaseRequests.add(PurchaseRequest.fromPurchase(p));
            }
        }

        // With nothing pending and nothing new, this returns Observable.empty(), sending no request.
        if (purchaseRequests.isEmpty()) {
            return Observable.empty();
        }

        PurchaseSyncRequest syncRequest = new PurchaseSyncRequest();
        syncRequest.setPurchases(purchaseRequests);
        // Passing true here, against false in restorePurchases, is the only difference between the
        // two request bodies.
        syncRequest.setUpdate(true);
        Map<String, Object> syncRequestMap = syncRequest.toMap();
        return shareRequest(buildUrl("registerPurchase", syncRequestMap),
                apiService.reportPurchases(syncRequestMap)
                          .observeOn(io.reactivex.schedulers.Schedulers.computation())
                          .flatMap(r -> registerPurchasesResult(purchaseRequests, r)));
    }

    /**
     * Stores purchases as pending without sending anything, so the next registerPendingPurchases
     * or registerNewPurchases call includes them. A null or empty list does nothing.
     */
    public void queuePurchases(List<Purchase> purchases) {
        if (CollectionUtils.isEmpty(purchases)) {
            return;
        }

        List<PurchaseRequest> purchaseRequests = PurchaseRequest.fromPurchases(purchases);
        preferences.mergePendingPurchases(purchaseRequests);
    }

    /**
     * Unlike queuePurchases, this has no null or empty check; the converted list goes straight to
     * syncPurchases.
     */
    public void savePurchases(List<Purchase> purchases) {
        List<PurchaseRequest> purchaseRequests = PurchaseRequest.fromPurchases(purchases);
        preferences.syncPurchases(purchaseRequests);
    }

    public Observable<PurchaseResult> registerPendingPurchases() {
        // Passing null skips the new-purchase loop, so only stored pending payloads are sent, and
        // with nothing pending the result is empty.
        return registerPurchases(null);
    }

    public Observable<PurchaseResult> registerNewPurchases(List<Purchase> purchases) {
        return registerPurchases(purchases);
    }

    public Observable<PurchaseResult> restorePurchases(List<Purchase> purchases) {
        // Unlike registerPurchases, this ignores pending payloads and sends a request even when
        // the list is null or empty, turning null into an empty list first.
        List<PurchaseRequest> purchaseRequests = PurchaseRequest.fromPurchases(purchases != null
                ? purchases
                : Collections.emptyList());
        PurchaseSyncRequest syncRequest = new PurchaseSyncRequest();
        syncRequest.setPurchases(purchaseRequests);
        syncRequest.setUpdate(false);
        Map<String, Object> syncRequestMap = syncRequest.toMap();
        return shareRequest(buildUrl("registerRestoredPurchases", syncRequestMap),
                apiService.reportPurchases(syncRequestMap)
                          .observeOn(io.reactivex.schedulers.Schedulers.computation())
                          .flatMap(r -> restorePurchasesResult(purchaseRequests, r)));
    }

    /**
     * Each factory sets one field and leaves the other null; check error for null to tell a
     * failure from a success.
     */
    public static final class PurchaseResult {
        public final List<ApiPurchase> purchases;
        public final Throwable error;

        private PurchaseResult(List<ApiPurchase> purchases, Throwable error) {
            this.purchases = purchases;
            this.error = error;
        }

        /*package*/ static PurchaseResult ofError(Throwable error) {
            return new PurchaseResult(null, error);
        }

        /*package*/ static PurchaseResult ofPurchases(List<ApiPurchase> purchases) {
            return new PurchaseResult(purchases, null);
        }

        @Override
        public String toString() {
            return error != null
                    ? "Error: " + error.getMessage()
                    : String.format("Api purchases: %s", purchases);
        }
    }
}
