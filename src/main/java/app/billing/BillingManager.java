package app.billing;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.d_2;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.f_2;
import com.android.billingclient.api.i_2;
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

import e.b.a.g_2;
import app.account.auth.AccountManager;
import app.prefs.adapters.AppPreferences;

import io.reactivex.a0;
import io.reactivex.disposables.b;
import io.reactivex.n;
import io.reactivex.s;
import io.reactivex.w;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import l.a.a;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.c_2;
import org.greenrobot.eventbus.l_2;

public class BillingManager {

    private final App app;
    private final c_2 eventBus;
    private final AccountManager settings;
    private final AppPreferences store;
    private final PurchaseSync syncService;
    private final ImagePacks imagePacks;

    private final SkuCache skuCache;
    private final String packageName;
    private final AtomicBoolean skuDetailsLoaded;
    private final AtomicBoolean purchasesLoaded;

    public BillingManager(
            App app, c_2 eventBus, AccountManager settings,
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

        if (app.getUrlConfig().isFullVersion()) {
            Purchaseable purchaseable = Purchaseable.FULL_EDITION;
            if (!preferenceStore.hasPurchase(purchaseable)) {
                preferenceStore.grantPurchase(purchaseable);
            }
        }
        eventBus.r(this);
    }

    // Asyncronous interface & handlers

    public w<List<SkuDetails>> getSkuDetailsAsync(androidx.lifecycle.i_2 lifecycleOwner) {
        return ensureBillingReady(lifecycleOwner)
            .r(this::loadSkuDetails);
    }

    public w<Boolean> hasPurchased(androidx.lifecycle.i_2 lifecycleOwner) {
        return ensureBillingReady(lifecycleOwner)
            .k(this::refreshPurchasesIfReady);
    }

    // Sync interface

    public boolean isFullEditionEnabled() {
        return isFullEdition();
    }

    public boolean isFullEditionOwned() {
        return isFullEdition();
    }

    public boolean hasAnyPurchase() {
        return hasPremiumAccess();
    }

    public boolean isFreeEdition() {
        return !isFullEdition();
    }

    public boolean isImagePackPurchased(@Nullable ImagePacks.ImagePackInfo categoryInfo) {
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
        UiException ui = null;
        if (error instanceof BillingException.ServiceDisconnectedException) {
            ui = UiException.from(context, R.string.error_iab_unavailable, error);
        }
        else if (error instanceof BillingException.BillingUnavailableException) {
            ui = UiException.from(context, R.string.error_iab_unavailable, error);
        }
        else if (error instanceof BillingException.ServiceUnavailableException) {
            // User is not connected
            ui = UiException.from(context, R.string.error_no_internet, error);
        }
        else if (error instanceof BillingException.ItemUnavailableException
                || error instanceof BillingException.FeatureNotSupportedException) {
            ui = UiException.from(context, R.string.error_iab_item_unavailable, error);
        }
        else if (error instanceof BillingException) {
            ui = UiException.from(context, R.string.error_developer, error);
        }
        return ui;
    }

    public void showError(d_2 activity, Throwable error,
                                 @StringRes int fallbackMessageId, io.reactivex.e0.a onDismiss)
    {
        UiException ui =  (error instanceof UiException)
                ? (UiException) error
                : toUiException(activity, error);

        if (ui == null) {
            AppDialogFragment.showErrorDialog(activity,
                activity.getString(R.string.error_title_generic),
                activity.getString(fallbackMessageId),
                error,
                onDismiss);
        } else {
            AppDialogFragment.showUiExceptionDialog(activity,
                activity.getString(R.string.error_title_generic),
                ui,
                onDismiss);
        }
    }

    public boolean needsPurchaseUi() {
        return !isFullEdition() || !store.hasAllPurchases();
    }

    public n<Boolean> purchase(d_2 activity, Purchaseable purchaseable) {
        return isPurchased(purchaseable)
                ? n.just(true)
                : ensureBillingReady(activity)
                .x()
                .flatMap(ready -> purchaseFlow(activity, purchaseable, ready));
    }

    @l_2(threadMode = ThreadMode.ASYNC)
    public void onAppDidEnterForegroundEvent(ForegroundEvent event) {
        FirebaseMessaging messaging = FirebaseMessaging.a();
        if (hasPremiumAccess()) {
            messaging.g("made_purchase");
            messaging.h("not_made_purchase");
        } else {
            messaging.h("made_purchase");
            messaging.g("not_made_purchase");
        }

        boolean isFull = isFullEdition();
        if (isFull) {
            messaging.g("full");
        } else {
            messaging.h("full");
        }

        for (ImagePacks.ImagePackInfo packInfo : imagePacks.getPackInfos()) {
            if (isImagePackPurchased(packInfo)) {
                messaging.g(packInfo.sku);
            } else {
                messaging.h(packInfo.sku);
            }
        }
    }

    private List<SkuDetails> loadSkuDetails(Boolean ready) throws Exception {
        List<SkuDetails> skuDetails = Collections.emptyList();
        if (ready) {
            skuDetails = g_2.g(app.getUrlConfig().getListedPurchaseables())
                .f(this::toSkuIdForPurchase)
                .c(skuCache::containsSku)
                .f(skuCache::getSkuDetails)
                .a(e.b.a.b.h());
        }
        return skuDetails;
    }

    private a0 refreshPurchasesIfReady(Boolean ready) throws Exception {
        if (ready) {
            return syncService.refreshPurchases()
                .map(v -> true)
                .single(true);
        }
        return w.q(false);
    }

    private e.e.a.a.b createBillingClient(androidx.lifecycle.i_2 lifecycleOwner) {
        e.e.a.a.c_2 client = new e.e.a.a.c_2(new e.e.a.b.a(app, new e.e.a.b.b<>()));

        // Startup service automatically
        lifecycleOwner.getLifecycle().a(new BillingConnectionManager<>(client));

        return client;
    }

    private w<Boolean> ensureBillingReady(androidx.lifecycle.i_2 lifecycleOwner) {
        if (skuDetailsLoaded.get() && purchasesLoaded.get()) {
            return w.q(true);
        } else {
            WeakReference<androidx.lifecycle.i_2> lifecycleRef = new WeakReference<>(lifecycleOwner);
            e.e.a.a.b client = createBillingClient(lifecycleOwner);

            return querySkuDetails(client)
                .k(v -> queryPurchasesIfConnected(lifecycleRef, v));
        }
    }

    private boolean hasPremiumAccess() {
        return app.getUrlConfig().isFullVersion() || store.hasAnyPurchase();
    }

    private boolean isFullEdition() {
        return app.getUrlConfig().isFullVersion() || store.hasPurchase(Purchaseable.FULL_EDITION);
    }

    private a0 queryPurchasesIfConnected(WeakReference<androidx.lifecycle.i_2> lifecycleRef, Boolean connected) throws Exception {
        if (!connected) {
            return w.q(false);
        }
        androidx.lifecycle.i_2 lifecycleOwner = lifecycleRef.get();
        return (lifecycleOwner == null)
            ? w.q(false)
            : queryPurchases(createBillingClient(lifecycleOwner));
    }

    private String toSkuId(Purchaseable purchaseable) {
        return purchaseable.withPrefix(packageName);
    }

    private String toSkuIdForPurchase(Purchaseable purchaseable) {
        return purchaseable.withPrefix(packageName);
    }

    private List<Purchase> extractPurchases(PurchaseSync.PurchaseResult result) throws Exception {
        if (result.error != null || result.purchases == null) {
            return Collections.emptyList();
        }
        store.markFullPurchasesSynced();
        return result.purchases;
    }

    private a0 handleQueriedPurchases(e.e.a.a.b client, List<Purchase> purchases) throws Exception {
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
        return w.q(Collections.emptyList());
    }

    private w<Boolean> querySkuDetails(e.e.a.a.b client) {
        if (skuDetailsLoaded.get()) {
            return w.q(true);
        }
        else {
            final List<String> skuList = g_2.g(app.getUrlConfig().getAllPurchaseables())
                .f(this::toSkuId)
                .a(e.b.a.b.h());

            WeakReference<BillingManager> selfRef = new WeakReference<>(this);

            i_2.a params = i_2.c();
            params.b(skuList);
            params.c("inapp");

            return client
                .b(params.a()).w(io.reactivex.i0.a.b())
                .r(skuDetailsList -> {
                    BillingManager self = selfRef.get();
                    if (self == null) {
                        return false;
                    }

                    if (self.skuDetailsLoaded.compareAndSet(false, true)) {
                        // only update skuDetails cache if skuDetails have not been set
                        for (SkuDetails details : skuDetailsList) {
                            self.skuCache.cacheSkuDetails(details);
                        }

                        if (skuList.size() != skuDetailsList.size()) {
                            String missedItems = g_2.g(skuList)
                                .c(v -> !self.skuCache.containsSku(v))
                                .a(e.b.a.b.e(" ,"));

                            a.i("Did not load all in-app-product details. " +
                                "Missing the following ids: %s", missedItems);
                        }
                    }
                    return true;
                });
        }
    }

    private w<Boolean> queryPurchases(e.e.a.a.b client) {
        if (purchasesLoaded.get()) {
            return w.q(true);
        }
        else {
            return client.d("inapp")
                .w(io.reactivex.i0.a.b())
                .k(list -> handleQueriedPurchases(client, list))
                .r(v -> true);
        }
    }

    private s handlePurchaseResult(e.e.a.a.b client, Purchaseable purchaseable, e.e.a.a.a pr) throws Exception {
        boolean isSuccess = false;
        boolean isAlreadyOwned = false;
        boolean isUserCancellation = false;

        switch (pr.a()) {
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

        List<Purchase> purchases = pr.b();

        if (isSuccess) {
            acknowledgePurchases(client, purchases);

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
                eventBus.m(new PurchaseEvent(purchaseable));
                return n.just(true);
            }
        }
        else if (isAlreadyOwned) {
            a.g("Encountered purchase item that is already owned but not registered in inventory: %s", purchaseable);
            store.grantPurchase(purchaseable);
            eventBus.m(new PurchaseEvent(purchaseable));
            return n.just(true);
        }
        else if (isUserCancellation) {
            return n.just(false);
        }
        return n.just(false);
    }

    private Boolean postPurchaseEvent(Purchaseable purchaseable, List<ApiPurchase> ps) throws Exception {
        eventBus.m(new PurchaseEvent(purchaseable));
        return true;
    }

    private s purchaseFlow(d_2 activity, Purchaseable purchaseable, Boolean ready) throws Exception {
        if (!ready) { return n.just(false); }

        b[] flowDisposable = {null};

        e.e.a.a.b client = createBillingClient(activity);
        return client
            .c()
            .F().doOnSubscribe(disposable -> launchPurchaseFlow(flowDisposable, client, activity, purchaseable, disposable))
            .doOnTerminate(() -> {
                if (flowDisposable[0]!= null) {
                    flowDisposable[0].dispose();
                    flowDisposable[0] = null;
                }
            })
            .flatMap(pr -> handlePurchaseResult(client, purchaseable, pr));
    }

    private void launchPurchaseFlow(b[] flowSub, e.e.a.a.b client, d_2 activity, Purchaseable purchaseable, b flowDisposable) throws Exception {
        f_2.a flowParams = f_2.e();
        flowParams.b(skuCache.getSkuDetails(purchaseable.withPrefix(packageName)));

        flowSub[0] = client.e(activity, flowParams.a()).g(
            () -> {},
            error -> a.c(error, "Purchase flow failed")
        );
    }

    private void acknowledgePurchases(e.e.a.a.b client, List<Purchase> purchases) {
        for(Purchase purchase : purchases) {
            if (!purchase.g()) {
                com.android.billingclient.api.a.a_2 params = com.android.billingclient.api.a.b();
                params.b(purchase.d());
                client.f(params.a()).g(
                    () -> {},
                    error -> a.c(error, "Error acknowledging purchase")
                );
            }
        }
    }
}
