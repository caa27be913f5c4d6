/*
 * Shows the images of one image pack, chosen by the sku argument, in a grid and lets the user pick
 * one. onCreateView subscribes to imagePacks.observePack, and each ready state replaces the
 * adapter's items and sets selectedPack, which later gates clicks and the credits menu item. A tap
 * on an image from an unpurchased pack needs a credit token; with none, a dialog offers a rewarded
 * video or a purchase, and both hand over a callback that repeats the same tap. Once allowed, the
 * image downloads behind a blocking progress dialog and each loaded result is posted on the
 * EventBus as an ImageSpecEvent. The pack and download subscriptions share a CompositeDisposable
 * that onDestroyView clears together with the view bindings.
 */
package com.brivetor.countdownplus.ui.shared.pickers.image;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.app.ImagePacks;
import com.brivetor.countdownplus.app.ToastUtils;
import com.brivetor.countdownplus.errors.UiException;
import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.ui.shared.dialogs.AppDialog;
import com.brivetor.countdownplus.ui.shared.dialogs.AppDialogFragment;
import com.brivetor.countdownplus.ui.shared.pickers.image.model.ImagePackImageHolder;
import com.brivetor.countdownplus.ui.shared.views.SpacingItemDecoration;
import com.brivetor.lib.types.Dimensions;
import com.brivetor.lib.utils.CollectionUtils;
import com.brivetor.lib.utils.DisplayUtils;
import com.joanzapata.iconify.fonts.IoniconsIcons;
import com.joanzapata.iconify.widget.IconTextView;
import com.wang.avi.AVLoadingIndicatorView;

import analytics.AnalyticsTracker;
import app.billing.BillingManager;
import app.data.DataRepository;
import app.di.AppComponent;
import app.di.components.PickerInjector;
import app.di.modules.screens.reports.export.ExportModule;
import app.prefs.adapters.AppPreferences;
import ui.base.BaseFragment;
import ui.dialog.action.CardAction;
import ui.dialog.action.RunnableAction;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.SmoothScrollGridLayoutManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements OnItemClickListener because the adapter is built with this fragment as its click
 * listener.
 */
public class SelectImagePackFragment extends BaseFragment implements FlexibleAdapter.OnItemClickListener {

    @BindView(android.R.id.list) RecyclerView mRecyclerView;

    @BindView(R.id.loading_indicator) AVLoadingIndicatorView mLoadingView;
    @BindView(R.id.title) TextView mTitleView;

    @Inject AnalyticsTracker tracker;
    @Inject EventBus eventBus;
    @Inject App app;
    @Inject ImagePacks imagePacks;
    @Inject DataRepository imageLoader;
    @Inject BillingManager settings;
    @Inject AppPreferences assetRepository;

    private Unbinder bindings;
    /**
     * sku and title come from the arguments written by newInstance; sku selects the pack to
     * observe, and title is used for the load-error dialog and the CardAction posted in onStart.
     */
    private String sku;
    private String title;
    /**
     * Starts with a null item list and reports taps to onItemClick; items are filled only by
     * updateDataSet once a ready pack arrives.
     */
    private final FlexibleAdapter<ImagePackImageHolder>
            adapter = new FlexibleAdapter<>(null, this);

    /**
     * Holds the pack subscription and every image download so onDestroyView can stop them; clear()
     * rather than dispose() keeps it usable when the view is created again.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Null until a pack with images arrives, and reset to null when an empty or missing one does;
     * onItemClick, onPurchaseResult and onPrepareOptionsMenu read it.
     */
    private ImagePacks.ImagePackDetails selectedPack;

    /**
     * Sizes the grid from the screen width and wires the adapter into the RecyclerView; it uses
     * the bound views, so it must run after ButterKnife.bind in onCreateView.
     */
    private void setupGrid() {
        Dimensions screenDimen = DisplayUtils.getScreenDimensions(app);
        int maxColumnWidth = app.getResources()
                .getDimensionPixelSize(R.dimen.image_pack_max_column_width);

        // There are at least 4 columns, and more are added while a column is wider than
        // image_pack_max_column_width. The loop counts up before each width check, so a 1080 px
        // screen with a 200 px max ends at 6 columns.
        int column = 4; int columnWidth = screenDimen.getWidth() / 4;
        while (columnWidth > maxColumnWidth) {
            column++;
            // Divides as doubles, then truncates: a 1080 px width over 7 columns gives 154.
            columnWidth = (int) ((double) screenDimen.getWidth() / (double) column);
        }

        // Items animate only on first appearance, with forward-scroll animation off and
        // reverse-scroll animation on.
        adapter.setAnimationOnForwardScrolling(false);
        adapter.setAnimationOnReverseScrolling(true);
        adapter.setOnlyEntryAnimation(true);

        // No off-screen view cache is kept, so scrolled-away items go straight to recycling;
        // setHasFixedSize tells RecyclerView that item changes do not alter its own size.
        mRecyclerView.setItemViewCacheSize(0);
        mRecyclerView.setLayoutManager(new SmoothScrollGridLayoutManager(app, column));
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setHasFixedSize(true);

        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new SpacingItemDecoration(app, R.dimen.border_dimen));
        // adapter.setScrollAnimate(true): package-private in the served FlexibleAdapter 5.1.0
    }

    /**
     * Reward callback: confirms the credit with a toast, then runs the pending action, such as
     * repeating a blocked tap.
     */
    private void onCreditsRewarded(Runnable runnable) {
        ToastUtils.makeSuccessToastRes(getActivity(), R.string.credit_rewarded, true).show();
        runnable.run();
    }

    /**
     * Purchase callback: on success shows a toast naming selectedPack through its title resource
     * and runs the pending action; on failure it only warns, so the tap stays unfulfilled.
     */
    private void onPurchaseResult(
            final FragmentActivity activity,
            final Runnable runnable,
            final Boolean success) throws Exception {
        if (success) {
            ToastUtils.makeSuccessToastText(activity,
                    activity.getString(
                            R.string.iab_purchase_success_format,
                            activity.getString(selectedPack.purchaseable.getTitleResId())),
                    true)
                    .show();
            runnable.run();
        } else {
            ToastUtils.makeWarningToastRes(
                    activity, R.string.error_purchase_failed, true)
                    .show();
        }
    }

    /**
     * Passes the error to BillingManager.showError with error_purchase_failed; the pending action
     * is not run.
     */
    private void onPurchaseError(final FragmentActivity activity, final Throwable error) throws Exception {
        settings.showError(activity, error, R.string.error_purchase_failed, null);
    }

    /**
     * The menu badge opens the same credits dialog, and its success action only rebuilds the
     * options menu so the shown credit count refreshes.
     */
    private void onCreditsClicked(final FragmentActivity activity, final View view) {
        showCreditsDialog(activity::supportInvalidateOptionsMenu);
    }

    /**
     * States that are not ready are skipped, leaving the loading indicator up; a ready state
     * replaces every grid item and hides the indicator.
     */
    private void onImagePackLoaded(ImagePacks.PackLoadState state) throws Exception {
        if (!state.ready) {
            return;
        }

        adapter.updateDataSet(loadImagePack(state), true);
        mLoadingView.smoothToHide();
    }

    /**
     * Shows an error dialog titled with the pack title, wrapping the cause in a UiException built
     * from error_loading_images.
     */
    private void onLoadError(final Throwable error) throws Exception {
        AppDialogFragment.showUiErrorDialog(
                getActivity(), title,
                UiException.fromResWithCause(getContext(),
                        R.string.error_loading_images, error), null);
    }

    /**
     * Runs for each emission of downloadImage: result.code sets the dialog progress against its
     * max of 100, and only results flagged loaded are posted as an ImageSpecEvent.
     */
    private void onDownloadProgress(final ProgressDialog progress,
                                    final ImagePacks.ImageLoadResult result)
            throws Exception {
        progress.setProgress(result.code);
        if (result.loaded) {
            eventBus.post(new ImageSpecEvent(result.spec));
        }
    }

    /**
     * Repeats onItemClick for the same position, so the purchase and credit checks run again after
     * a reward or purchase.
     */
    private void retryItemSelection(View view, int i) {
        onItemClick(view, i);
    }

    /**
     * Starts the billing flow for the selected pack's purchaseable; the Boolean result and any
     * error go to the two callbacks above.
     */
    private void purchaseImagePack(final FragmentActivity activity, final Runnable runnable)
            throws Exception {
        settings.purchase(activity, selectedPack.purchaseable)
                .subscribe(
                        (result) -> onPurchaseResult(activity, runnable, result),
                        (error) -> onPurchaseError(activity, error)
                );
    }

    /**
     * Posts a RunnableAction carrying the activity and a callback that, when run, shows the reward
     * toast and runs the pending action.
     */
    private void watchVideoForCredits(Runnable runnable) throws Exception {
        eventBus.post(new RunnableAction(getActivity(), () -> onCreditsRewarded(runnable)));
    }

    @Override
    protected void inject(AppComponent component) {
        PickerInjector.builder()
                .setApplicationComponent(component)
                .setModule(new ExportModule(this.getActivity())).build()
                .injectSelectImagePackFragment(this);
    }

    /**
     * Wraps one spec in a grid item that also holds the app and the DataRepository.
     */
    private ImagePackImageHolder createImageHolder(ImagePacks.ImageSpec imageSpec) {
        return new ImagePackImageHolder(app, imageLoader, imageSpec);
    }

    /**
     * Takes the tapped item's spec, then either blocks the tap behind a credit or starts the
     * download; it returns true in every case.
     */
    @Override public boolean onItemClick(View view, int position) {
        // Grid items exist only after loadImagePack has set selectedPack; the && below calls
        // tryConsumeCredit only when the pack is not purchased, and a true result lets the
        // download go ahead.
        ImagePacks.ImageSpec imageSpec = adapter.getItem(position).getSpec();

        // check if the image pack has been purchased
        if (!settings.isImagePackPurchased(selectedPack)
                // check if the user has credits
                && !(assetRepository.tryConsumeCredit())) {
            // offer to watch a video or buy the pack
            showCreditsDialog(() -> retryItemSelection(view, position));
        } else {
            // load an image
            FragmentActivity activity = getActivity();
            // Back presses and outside taps cannot close this dialog; the doOnTerminate below
            // closes it when the download completes or fails.
            ProgressDialog progress = new ProgressDialog(activity);
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.setMax(100);
            progress.setMessage("Loading image...");
            progress.setCancelable(false);
            progress.setCanceledOnTouchOutside(false);
            progress.show();

            // The download subscription joins disposables, so leaving the view stops it along with
            // the pack observer.
            disposables.add(
                    imagePacks.downloadImage(imageSpec)
                        .doOnTerminate(progress::cancel)
                        .subscribe((result) -> onDownloadProgress(progress, result)));
        }

        return true;
    }

    /**
     * Stores productId under "sku" and title under "title", the keys onCreate reads back.
     */
    public static SelectImagePackFragment newInstance(final String productId, final String title) {
        final SelectImagePackFragment fragment = new SelectImagePackFragment();

        final Bundle args = new Bundle(2);
        args.putString("sku", productId);
        args.putString("title", title);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Builds a three-action dialog: watching a video and purchasing both receive runnable as the
     * action to run on success, while cancel gets no callback.
     */
    private void showCreditsDialog(Runnable runnable) {
        FragmentActivity activity = getActivity();
        FragmentManager fm = activity.getSupportFragmentManager();
        AppDialog.DialogBuilder builder = new AppDialog.DialogBuilder(activity,
                R.string.title_video_credits);
        builder.setIcon(IoniconsIcons.ion_ios_videocam);
        builder.setIconColor(R.color.premium);
        builder.setMessage(R.string.credits_image_pack_description);
        builder.addAction(new AppDialog.DialogAction(R.string.watch_video,
                () -> watchVideoForCredits(runnable)));
        builder.addAction(new AppDialog.DialogAction(R.string.purchase_image_pack,
                () -> purchaseImagePack(activity, runnable)));
        builder.addAction(new AppDialog.DialogAction(android.R.string.cancel));
        AppDialogFragment.showDialog(fm, builder);
    }

    /**
     * Returns an empty list and clears selectedPack when the state, its pack or its image list is
     * null or empty; otherwise records the pack, has the options menu rebuilt so the credits item
     * reflects it, and maps each spec to a grid item in order.
     */
    private List<ImagePackImageHolder> loadImagePack(ImagePacks.PackLoadState state) {
        if (state == null || state.pack == null
                || CollectionUtils.isEmpty(state.pack.images)) {
            selectedPack = null;
            return Collections.emptyList();
        }

        selectedPack = state.pack;
        getActivity().invalidateOptionsMenu();

        return com.annimon.stream.Stream.of(selectedPack.images)
                .map(this::createImageHolder)
                .collect(com.annimon.stream.Collectors.toList());
    }

    /**
     * Reads the arguments written by newInstance; a missing or empty sku is logged with Timber.wtf
     * and finishes the host activity, though onCreate itself still returns normally.
     */
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        sku = getArguments() != null ? getArguments().getString("sku", null) : null;
        title = getArguments() != null ? getArguments().getString("title", null) : null;

        if (TextUtils.isEmpty(sku)) {
            timber.log.Timber.wtf("Missing sku argument in select image pack fragment");
            getActivity().finish();
        }
    }

    /**
     * Inflates the picker menu; the credits item uses an action view, which receives taps itself,
     * so a click listener is set on it directly.
     */
    @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.select_image_pack_menu, menu);

        // clicking the credits should show the credits dialog
        MenuItem credits = menu.findItem(R.id.credits);
        View creditLayout = MenuItemCompat.getActionView(credits);
        final FragmentActivity activity = getActivity();
        creditLayout.setOnClickListener((view) -> onCreditsClicked(activity, view));
    }

    @Override public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_simple_list, container, false);
        // Binding must come before the title hiding and setupGrid, which both use the bound views.
        bindings = ButterKnife.bind(this, view);

        // hide the title for this view
        mTitleView.setVisibility(View.GONE);

        // setup recyclerview
        setupGrid();
        // The indicator stays visible until the first ready pack state arrives; the pack
        // subscription below observes on the main thread because its callbacks touch the adapter
        // and views.
        mLoadingView.smoothToShow();

        // load the image pack now
        disposables.add(
            imagePacks.observePack(sku)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((state) -> onImagePackLoaded(state),
                        (error) -> onLoadError(error)));

        return view;
    }

    /**
     * Unbinding nulls the view fields, and clearing disposables stops the pack observer and any
     * downloads along with the view.
     */
    @Override public void onDestroyView() {
        super.onDestroyView();
        bindings.unbind();
        disposables.clear();
    }

    /**
     * Shows the credits badge only for a loaded, unpurchased pack; its text is the videocam icon
     * markup followed by the token count, so 3 tokens gives "{ion-ios-videocam baseline} 3".
     */
    @SuppressLint("SetTextI18n")
    @Override public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        MenuItem creditItem = menu.findItem(R.id.credits);
        if (selectedPack != null && !settings.isImagePackPurchased(selectedPack)) {
            IconTextView iconTextView = (IconTextView) MenuItemCompat.getActionView(creditItem);
            iconTextView.setText("{ion-ios-videocam baseline} "
                    + assetRepository.getCreditTokens());
            creditItem.setVisible(true);
        } else {
            creditItem.setVisible(false);
        }
    }

    /**
     * Posts a CardAction with the pack title each time the fragment starts.
     */
    @Override public void onStart() {
        super.onStart();
        FragmentActivity activity = getActivity();
        eventBus.post(new CardAction(activity, title));
    }

    /**
     * Carries the spec of an image whose download reported loaded; onDownloadProgress posts it.
     */
    public static final class ImageSpecEvent {
        public final ImagePacks.ImageSpec spec;

        public ImageSpecEvent(ImagePacks.ImageSpec spec) {
            this.spec = spec;
        }
    }

}
