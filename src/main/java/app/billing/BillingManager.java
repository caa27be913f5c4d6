/*
 * Wraps Google Play in-app billing through RxBilling and a local purchase store so that screens
 * can list products, check ownership and buy items. ensureBillingReady connects a client tied to a
 * lifecycle and loads product details into a SkuCache. It then queries owned purchases once,
 * acknowledging them and handing them to the purchase sync service. purchase runs the buy flow,
 * records the result and posts a PurchaseEvent on the event bus. Ownership checks read only the
 * preference store and the URL config's unlock flag, so they answer synchronously whether or not
 * billing has connected.
 */
package app.billing;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.SkuDetailsParams;
import com.brivetor.countdownplus.api.models.response.ApiPurchase;
import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.app.ForegroundEvent;
import com.brivetor.countdownplus.app.ImagePacks;
import com.brivetor.countdownplus.errors.UiException;
import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.sync.PurchaseSync;
import com.brivetor.countdownplus.types.Purchaseable;
import com.brivetor.countdownplus.ui.shared.dialogs.AppDialogFragment;
import com.gen.rxbilling.exception.BillingException;
import com.gen.rxbilling.lifecycle.BillingConnectionManager;
import com.google.firebase.messaging.FirebaseMessaging;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import app.account.auth.AccountManager;
import app.prefs.adapters.AppPreferences;

import io.reactivex.SingleSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Single;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import timber.log.Timber;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BillingManager {

    private final App app;
    private final EventBus eventBus;
    private final AccountManager settings;
    private final AppPreferences store;
    private final PurchaseSync syncService;
    private final ImagePacks imagePacks;

    /**
     * Filled from the first successful product-details and purchase queries; loadSkuDetails and
     * launchPurchaseFlow read product details back from it by package-prefixed id.
     */
    private final SkuCache skuCache;
    private final String packageName;
    /**
     * Each flag flips from false to true once, through compareAndSet, so only the first query that
     * completes fills the cache and concurrent queries cannot both do so; once both are true,
     * ensureBillingReady returns at once without creating a client.
     */
    private final AtomicBoolean skuDetailsLoaded;
    private final AtomicBoolean purchasesLoaded;

    public BillingManager(
            App app, EventBus eventBus, AccountManager settings,
            AppPreferences preferenceStore, PurchaseSync syncService,
            ImagePacks imagePacks)
    {
        this.app = app;
        this.eventBus = eventBus;
        this.settings = settings;
        this.store = preferenceStore;
        this.syncService = syncService;
        this.imagePacks = imagePacks;

        this.skuCache = new SkuCache();
        this.packageName = app.getPackageName();
        this.skuDetailsLoaded = new AtomicBoolean(false);
        this.purchasesLoaded = new AtomicBoolean(false);

        // When the URL config reports unlocked, the full edition is written into the store up
        // front, so store-based checks such as isPurchased(FULL_EDITION) agree with isFullEdition;
        // the hasPurchase guard avoids granting it again on every construction.
        if (app.getUrlConfig().isUnlocked()) {
            Purchaseable purchaseable = Purchaseable.FULL_EDITION;
            if (!preferenceStore.hasPurchase(purchaseable)) {
                preferenceStore.grantPurchase(purchaseable);
            }
        }
        // Registration lets EventBus deliver ForegroundEvent to onAppDidEnterForegroundEvent for
        // as long as this instance lives; nothing here unregisters it.
        eventBus.register(this);
    }

    // Asyncronous interface & handlers

    public Single<List<SkuDetails>> getSkuDetailsAsync(androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Emits details only for the URL config's full items that are already cached, and an empty
        // list when billing did not become ready.
        return ensureBillingReady(lifecycleOwner)
            .map(this::loadSkuDetails);
    }

    public Single<Boolean> hasPurchased(androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Resolves true after pending purchases are registered with the sync service, and false
        // when billing is not ready.
        return ensureBillingReady(lifecycleOwner)
            .flatMap(this::refreshPurchasesIfReady);
    }

    // Sync interface

    public boolean isFullEditionEnabled() {
        // Enabled, owned and available all give the same answer: either the URL config is unlocked
        // or FULL_EDITION is in the store.
        return isFullEdition();
    }

    public boolean isFullEditionOwned() {
        return isFullEdition();
    }

    public boolean hasAnyPurchase() {
        // True for the unlock flag or for any stored purchase, not only the full edition, so
        // owning just an image pack counts.
        return hasPremiumAccess();
    }

    public boolean isFreeEdition() {
        return !isFullEdition();
    }

    public boolean isImagePackPurchased(@Nullable ImagePacks.ImagePackInfo categoryInfo) {
        // A null info, or an info without a purchaseable, counts as not purchased instead of
        // failing.
        return categoryInfo != null &&
                categoryInfo.purchaseable != null &&
                isPurchased(categoryInfo.purchaseable);
    }

    public int getPurchaseRequestCode() {
        return 99998;
    }

    public boolean isBillingSupported() {
        return true;
    }

    public boolean isFullEditionAvailable() {
        return isFullEdition();
    }

    public boolean isPurchased(Purchaseable purchaseable) {
        return store.hasPurchase(purchaseable);
    }

    public UiException toUiException(Context context, Throwable error) {
        // Maps billing exception types to message resources; any non-billing throwable gives null,
        // which showError takes as the cue for its fallback dialog. Any other BillingException
        // gets the developer-error message.
        UiException ui = null;
        if (error instanceof BillingException.ServiceDisconnectedException) {
            ui = UiException.fromResWithCause(context, R.string.error_iab_unavailable, error);
        }
        else if (error instanceof BillingException.BillingUnavailableException) {
            ui = UiException.fromResWithCause(context, R.string.error_iab_unavailable, error);
        }
        else if (error instanceof BillingException.ServiceUnavailableException) {
            // User is not connected
            ui = UiException.fromResWithCause(context, R.string.error_no_internet, error);
        }
        else if (error instanceof BillingException.ItemUnavailableException
                || error instanceof BillingException.FeatureNotSupportedException) {
            ui = UiException.fromResWithCause(context, R.string.error_iab_item_unavailable, error);
        }
        else if (error instanceof BillingException) {
            ui = UiException.fromResWithCause(context, R.string.error_developer, error);
        }
        return ui;
    }

    public void showError(FragmentActivity activity, Throwable error,
                                 @StringRes int fallbackMessageId, io.reactivex.functions.Action onDismiss)
    {
        // An error that is already a UiException is shown as is; otherwise it is mapped, and an
        // unmapped error is shown with the caller's fallback message id and the raw throwable.
        UiException ui =  (error instanceof UiException)
                ? (UiException) error
                : toUiException(activity, error);

        if (ui == null) {
            AppDialogFragment.showThrowableDialog(activity,
                activity.getString(R.string.error_title_generic),
                activity.getString(fallbackMessageId),
                error,
                onDismiss);
        } else {
            AppDialogFragment.showUiErrorDialog(activity,
                activity.getString(R.string.error_title_generic),
                ui,
                onDismiss);
        }
    }

    public boolean needsPurchaseUi() {
        // True unless the user has both the full edition and at least one other purchase; for
        // example, a full-edition owner with no image pack still gets the purchase UI.
        return !isFullEdition() || !store.hasNonFullPurchase();
    }

    public Observable<Boolean> purchase(FragmentActivity activity, Purchaseable purchaseable) {
        // Items already owned emit true without touching billing; otherwise the flow waits for
        // ensureBillingReady, and purchaseFlow emits false when billing was not ready.
        return isPurchased(purchaseable)
                ? Observable.just(true)
                : ensureBillingReady(activity)
                .toObservable()
                .flatMap(ready -> purchaseFlow(activity, purchaseable, ready));
    }

    /**
     * ASYNC mode runs this on an EventBus background thread. Each foreground pass subscribes to
     * the topics that match current ownership and unsubscribes from the rest, so topics follow
     * purchases and changes to the unlock flag.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onAppDidEnterForegroundEvent(ForegroundEvent event) {
        FirebaseMessaging messaging = FirebaseMessaging.getInstance();
        if (hasPremiumAccess()) {
            messaging.subscribeToTopic("made_purchase");
            messaging.unsubscribeFromTopic("not_made_purchase");
        } else {
            messaging.unsubscribeFromTopic("made_purchase");
            messaging.subscribeToTopic("not_made_purchase");
        }

        boolean isFull = isFullEdition();
        if (isFull) {
            messaging.subscribeToTopic("full");
        } else {
            messaging.unsubscribeFromTopic("full");
        }

        // Each image pack uses its sku as its topic name.
        for (ImagePacks.ImagePackInfo packInfo : imagePacks.getPackInfos()) {
            if (isImagePackPurchased(packInfo)) {
                messaging.subscribeToTopic(packInfo.sku);
            } else {
                messaging.unsubscribeFromTopic(packInfo.sku);
            }
        }
    }

    private List<SkuDetails> loadSkuDetails(Boolean ready) throws Exception {
        // Keeps the order of the URL config's full items and drops any without cached details, so
        // a product that the query did not return is left out instead of appearing as null.
        List<SkuDetails> skuDetails = Collections.emptyList();
        if (ready) {
            skuDetails = Stream.of(app.getUrlConfig().getFullItems())
                .map(this::toSkuIdForPurchase)
                .filter(skuCache::containsSku)
                .map(skuCache::getSkuDetails)
                .collect(Collectors.toList());
        }
        return skuDetails;
    }

    private SingleSource refreshPurchasesIfReady(Boolean ready) throws Exception {
        if (ready) {
            // Emits true once the pending-purchase stream gives its item, or true if that stream
            // completes empty.
            return syncService.registerPendingPurchases()
                .map(v -> true)
                .single(true);
        }
        return Single.just(false);
    }

    private com.gen.rxbilling.client.RxBilling createBillingClient(androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // A new client is built on every call, and its connection is tied to the owner's lifecycle
        // through BillingConnectionManager.
        com.gen.rxbilling.client.RxBillingImpl client = new com.gen.rxbilling.client.RxBillingImpl(new com.gen.rxbilling.connection.BillingClientFactory(app, new com.gen.rxbilling.connection.RepeatConnectionTransformer<>()));

        // Startup service automatically
        lifecycleOwner.getLifecycle().addObserver(new BillingConnectionManager<>(client));

        return client;
    }

    private Single<Boolean> ensureBillingReady(androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Both flags set means products and purchases were already loaded, so no client is
        // created.
        if (skuDetailsLoaded.get() && purchasesLoaded.get()) {
            return Single.just(true);
        } else {
            // The owner is held weakly while the product query runs, so a pending query does not
            // keep a finished screen alive; if the owner is gone by then, the purchase query is
            // skipped and the result is false.
            WeakReference<androidx.lifecycle.LifecycleOwner> lifecycleRef = new WeakReference<>(lifecycleOwner);
            com.gen.rxbilling.client.RxBilling client = createBillingClient(lifecycleOwner);

            // Products load first, and purchases load only after a true result, so a collected
            // manager yields false without querying purchases.
            return querySkuDetails(client)
                .flatMap(v -> queryPurchasesIfConnected(lifecycleRef, v));
        }
    }

    private boolean hasPremiumAccess() {
        return app.getUrlConfig().isUnlocked() || store.hasPurchases();
    }

    private boolean isFullEdition() {
        return app.getUrlConfig().isUnlocked() || store.hasPurchase(Purchaseable.FULL_EDITION);
    }

    private SingleSource queryPurchasesIfConnected(WeakReference<androidx.lifecycle.LifecycleOwner> lifecycleRef, Boolean connected) throws Exception {
        if (!connected) {
            return Single.just(false);
        }
        androidx.lifecycle.LifecycleOwner lifecycleOwner = lifecycleRef.get();
        // This builds a second client on the same owner, and each client registers its own
        // lifecycle observer.
        return (lifecycleOwner == null)
            ? Single.just(false)
            : queryPurchases(createBillingClient(lifecycleOwner));
    }

    private String toSkuId(Purchaseable purchaseable) {
        return purchaseable.withPrefix(packageName);
    }

    private String toSkuIdForPurchase(Purchaseable purchaseable) {
        // Builds the same package-prefixed id as toSkuId, matching the ids passed to the product
        // query.
        return purchaseable.withPrefix(packageName);
    }

    private List<ApiPurchase> extractPurchases(PurchaseSync.PurchaseResult result) throws Exception {
        // An error or a missing list yields an empty list and leaves the store's synced marker
        // untouched; only a clean result marks full purchases as synced.
        if (result.error != null || result.purchases == null) {
            return Collections.emptyList();
        }
        store.markFullPurchasesSynced();
        return result.purchases;
    }

    private SingleSource handleQueriedPurchases(com.gen.rxbilling.client.RxBilling client, List<Purchase> purchases) throws Exception {
        // Only the first purchase query to get here caches, acknowledges and syncs; every later
        // call resolves to an empty list, as does the logged-out path. Logged-in users restore
        // through the sync service, while logged-out users have their purchases saved through it.
        if (purchasesLoaded.compareAndSet(false, true)) {
            skuCache.cachePurchases(purchases);

            acknowledgePurchases(client, purchases);

            if (settings.isLoggedIn()) {
                return syncService.restorePurchases(purchases)
                    .map(this::extractPurchases)
                    .single(Collections.emptyList());
            } else {
                syncService.savePurchases(purchases);
            }
        }
        return Single.just(Collections.emptyList());
    }

    private Single<Boolean> querySkuDetails(com.gen.rxbilling.client.RxBilling client) {
        if (skuDetailsLoaded.get()) {
            return Single.just(true);
        }
        else {
            // Requests the URL config's pro items, each prefixed with the package name, as in-app
            // products.
            final List<String> skuList = Stream.of(app.getUrlConfig().getProItems())
                .map(this::toSkuId)
                .collect(Collectors.toList());

            // Held weakly so the io-thread callback does not keep the manager alive; a collected
            // manager maps the result to false.
            WeakReference<BillingManager> selfRef = new WeakReference<>(this);

            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            params.setSkusList(skuList);
            params.setType("inapp");

            return client
                .getSkuDetails(params.build()).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .map(skuDetailsList -> {
                    BillingManager self = selfRef.get();
                    if (self == null) {
                        return false;
                    }

                    if (self.skuDetailsLoaded.compareAndSet(false, true)) {
                        // only update skuDetails cache if skuDetails have not been set
                        for (SkuDetails details : skuDetailsList) {
                            self.skuCache.cacheSkuDetails(details);
                        }

                        // A count mismatch means some ids came back without details; for example,
                        // three ids requested and two returned logs the one id the cache still
                        // lacks.
                        if (skuList.size() != skuDetailsList.size()) {
                            String missedItems = Stream.of(skuList)
                                .filter(v -> !self.skuCache.containsSku(v))
                                .collect(Collectors.joining(" ,"));

                            Timber.wtf("Did not load all in-app-product details. " +
                                "Missing the following ids: %s", missedItems);
                        }
                    }
                    // True is returned even when this callback lost the race to fill the cache or
                    // the details were incomplete.
                    return true;
                });
        }
    }

    private Single<Boolean> queryPurchases(com.gen.rxbilling.client.RxBilling client) {
        if (purchasesLoaded.get()) {
            return Single.just(true);
        }
        else {
            // Queries owned in-app purchases on the io scheduler; the list that
            // handleQueriedPurchases emits is discarded, and a successful query always ends in
            // true.
            return client.getPurchases("inapp")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .flatMap(list -> handleQueriedPurchases(client, list))
                .map(v -> true);
        }
    }

    private ObservableSource handlePurchaseResult(com.gen.rxbilling.client.RxBilling client, Purchaseable purchaseable, com.gen.rxbilling.client.PurchasesUpdate pr) throws Exception {
        boolean isSuccess = false;
        boolean isAlreadyOwned = false;
        boolean isUserCancellation = false;

        // Only OK, USER_CANCELED and ITEM_ALREADY_OWNED set a flag; every other response code
        // falls through to false.
        switch (pr.getCode()) {
            case BillingClient.BillingResponseCode.OK:
                isSuccess = true;
                break;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                isUserCancellation = true;
                break;
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                isAlreadyOwned = true;
                break;
        }

        List<Purchase> purchases = pr.getPurchases();

        if (isSuccess) {
            acknowledgePurchases(client, purchases);

            // Logged-in users get the event only after the server registration emits, and a null
            // purchase list is treated as empty; logged-out users have the purchases queued and
            // get the event at once.
            if (settings.isLoggedIn()) {
                return syncService.registerNewPurchases(purchases)
                    .map(pr2 -> {
                        List<ApiPurchase> apiPurchases = pr2.purchases;
                        return (apiPurchases == null) ? Collections.<ApiPurchase>emptyList() : apiPurchases;
                    })
                    .map(ps -> postPurchaseEvent(purchaseable, ps));
            }
            else {
                syncService.queuePurchases(purchases);
                eventBus.post(new PurchaseEvent(purchaseable));
                return Observable.just(true);
            }
        }
        else if (isAlreadyOwned) {
            // The item is owned on the billing side but absent from the store, so it is granted
            // locally and reported as a success.
            Timber.w("Encountered purchase item that is already owned but not registered in inventory: %s", purchaseable);
            store.grantPurchase(purchaseable);
            eventBus.post(new PurchaseEvent(purchaseable));
            return Observable.just(true);
        }
        else if (isUserCancellation) {
            return Observable.just(false);
        }
        return Observable.just(false);
    }

    /**
     * The server purchase list is not used; this method only posts the event and emits true.
     */
    private Boolean postPurchaseEvent(Purchaseable purchaseable, List<ApiPurchase> ps) throws Exception {
        eventBus.post(new PurchaseEvent(purchaseable));
        return true;
    }

    private ObservableSource purchaseFlow(FragmentActivity activity, Purchaseable purchaseable, Boolean ready) throws Exception {
        if (!ready) { return Observable.just(false); }

        // A one-element array lets the lambdas store and clear the launch subscription that
        // doOnSubscribe creates.
        Disposable[] flowDisposable = {null};

        com.gen.rxbilling.client.RxBilling client = createBillingClient(activity);
        // The flow is launched in doOnSubscribe, after the update stream is subscribed, so its
        // result cannot arrive before anyone is listening. doOnTerminate disposes the launch
        // subscription when the stream completes or fails, and each update goes through
        // handlePurchaseResult.
        return client
            .observeUpdates()
            .toObservable().doOnSubscribe(disposable -> launchPurchaseFlow(flowDisposable, client, activity, purchaseable, disposable))
            .doOnTerminate(() -> {
                if (flowDisposable[0]!= null) {
                    flowDisposable[0].dispose();
                    flowDisposable[0] = null;
                }
            })
            .flatMap(pr -> handlePurchaseResult(client, purchaseable, pr));
    }

    private void launchPurchaseFlow(Disposable[] flowSub, com.gen.rxbilling.client.RxBilling client, FragmentActivity activity, Purchaseable purchaseable, Disposable flowDisposable) throws Exception {
        BillingFlowParams.Builder flowParams = BillingFlowParams.newBuilder();
        // Reads the item's details from the cache that querySkuDetails fills, under the same
        // package-prefixed id.
        flowParams.setSkuDetails(skuCache.getSkuDetails(purchaseable.withPrefix(packageName)));

        // Launch errors are only logged; the outcome reaches the caller through the update stream.
        flowSub[0] = client.launchFlow(activity, flowParams.build()).subscribe(
            () -> {},
            error -> Timber.e(error, "Purchase flow failed")
        );
    }

    private void acknowledgePurchases(com.gen.rxbilling.client.RxBilling client, List<Purchase> purchases) {
        for(Purchase purchase : purchases) {
            // Only unacknowledged purchases are sent, each with its own token; the calls run
            // independently, their disposables are not kept, and errors are only logged.
            if (!purchase.isAcknowledged()) {
                com.android.billingclient.api.AcknowledgePurchaseParams.Builder params = com.android.billingclient.api.AcknowledgePurchaseParams.newBuilder();
                params.setPurchaseToken(purchase.getPurchaseToken());
                client.acknowledge(params.build()).subscribe(
                    () -> {},
                    error -> Timber.e(error, "Error acknowledging purchase")
                );
            }
        }
    }
}
