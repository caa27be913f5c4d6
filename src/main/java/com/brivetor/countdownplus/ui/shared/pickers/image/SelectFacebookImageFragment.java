/*
 * Shows the images of one Facebook album in a grid and posts the one tapped. newInstance stores
 * the album in the arguments and onCreate reads it back. initSubscriptions uses the album to
 * request its images, and onStart posts the album name as the toolbar title. onImagesLoaded wraps
 * each image in a FacebookAlbumImageItem bound to this fragment, so bindItem loads each thumbnail.
 * A tap posts a FacebookAlbumImageHolder, which the activity turns into its result.
 */
package com.brivetor.countdownplus.ui.shared.pickers.image;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brivetor.countdownplus.errors.UiException;
import com.brivetor.countdownplus.images.GlideApp;
import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.thirdparty.facebook.models.FacebookAlbum;
import com.brivetor.countdownplus.thirdparty.facebook.models.FacebookAlbumImage;
import com.brivetor.countdownplus.ui.shared.adapters.ClickableItem;
import com.brivetor.countdownplus.ui.shared.dialogs.AppDialogFragment;
import com.brivetor.countdownplus.ui.shared.pickers.image.model.FacebookAlbumImageItem;
import com.brivetor.countdownplus.ui.shared.views.SpacingItemDecoration;
import com.brivetor.lib.types.Dimensions;
import com.brivetor.lib.utils.DisplayUtils;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.wang.avi.AVLoadingIndicatorView;

import com.annimon.stream.Stream;
import app.di.AppComponent;
import app.di.components.PickerInjector;
import app.di.modules.screens.reports.export.ExportModule;
import app.facebook.FacebookService;
import ui.base.DisposingFragment;
import ui.dialog.action.CardAction;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.SmoothScrollGridLayoutManager;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

public class SelectFacebookImageFragment
        extends DisposingFragment
        implements
        ClickableItem.ClickableItemBinder<FacebookAlbumImage>,
        FlexibleAdapter.OnItemClickListener {

    @Inject FacebookService facebookLogin;
    @Inject EventBus eventBus;

    @BindView(R.id.title) TextView mTitleView;
    @BindView(android.R.id.list) RecyclerView mRecyclerView;
    @BindView(R.id.loading_indicator) AVLoadingIndicatorView mLoadingIndicatorView;

    /**
     * Starts with a null list and is replaced as a whole by updateDataSet when the images arrive.
     */
    private final FlexibleAdapter<FacebookAlbumImageItem> adapter = new FlexibleAdapter<>(null);
    /**
     * Read from the arguments in onCreate. It is needed by initSubscriptions for the request and
     * by onStart for the title.
     */
    private FacebookAlbum album;
    private Unbinder unbinder;

    public SelectFacebookImageFragment() {
    }

    @Override
    protected void inject(@NonNull AppComponent component) {
        PickerInjector.builder()
                .setApplicationComponent(component)
                .setModule(new ExportModule(getActivity()))
                .build()
                .injectSelectFacebookImageFragment(this);
    }

    @Override
    protected void initSubscriptions(@NonNull io.reactivex.disposables.CompositeDisposable subscription) {
        // Requests the album's images with a null cursor. Results are moved to the main thread
        // because the handlers touch views, and errors go to showError.
        subscription.addAll(facebookLogin.albumImages(getActivity(), album, null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onImagesLoaded, this::showError));
    }

    @Override
    public void bindItem(FacebookAlbumImage item,
                                     FlexibleAdapter adapter,
                                     ClickableItem.ClickableItemViewHolder viewHolder,
                                     int position) {
        // Passes the image view's current size so selectUri can choose the image URI for that
        // size. A view not yet laid out reports 0 for both values.
        Dimensions maxSize = Dimensions.of(viewHolder.image.getWidth(), viewHolder.image.getHeight());
        GlideApp.with(this)
                .load(item.selectUri(maxSize))
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .skipMemoryCache(false)
                .centerCrop()
                .into(viewHolder.image);
    }

    @Override
    public boolean onItemClick(View view, int position) {
        // The cast holds because onImagesLoaded only adds FacebookAlbumImageItem objects. The
        // activity receives the posted holder and finishes with the image.
        FacebookAlbumImageItem item = (FacebookAlbumImageItem) adapter.getItem(position);
        eventBus.post(new FacebookAlbumImageHolder(item.getModel()));
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key must match the one used in newInstance. The framework restores fragment
        // arguments on recreation, so the album is available again after that.
        album = getArguments().getParcelable("album");
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The layout must contain title, list and loading_indicator. The title is hidden because
        // the album name goes to the toolbar. The spinner stays on until the images load or an
        // error is shown.
        View rootView = inflater.inflate(R.layout.fragment_simple_list, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        mTitleView.setVisibility(View.GONE);
        setUpRecyclerView();
        mLoadingIndicatorView.smoothToShow();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound view fields; a second call would throw.
        unbinder.unbind();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sets the album name as the activity's toolbar title.
        eventBus.post(new CardAction(getActivity(), album.getName()));
    }

    private void setUpRecyclerView() {
        Context context = getContext();
        Dimensions screenSize = DisplayUtils.screenSize(context);
        int maxColumnWidth = context.getResources().getDimensionPixelSize(R.dimen.image_pack_max_column_width);
        // Starts at 4 columns and adds one while a column is wider than the max. For example, a
        // 1080 px screen with a 200 px max gives 270 at 4 columns, 216 at 5 and 180 at 6, so 6
        // columns are used. The count is never below 4.
        int columnCount = 4;
        int columnWidth = screenSize.getWidth() / columnCount;
        // Add columns until a column is no wider than the maximum width
        while (columnWidth > maxColumnWidth) {
            columnWidth = (int) ((double) screenSize.getWidth() / (double) ++columnCount);
        }

        // Items animate only when first shown, and only while scrolling back up.
        adapter.setAnimationOnForwardScrolling(false)
                .setAnimationOnReverseScrolling(true)
                .setOnlyEntryAnimation(true);

        // Keeps no off-screen view cache, so items scrolled back into view are rebound through
        // bindItem.
        mRecyclerView.setItemViewCacheSize(0);

        mRecyclerView.setLayoutManager(new SmoothScrollGridLayoutManager(context, columnCount));
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Adds border_dimen spacing between grid cells.
        mRecyclerView.addItemDecoration(new SpacingItemDecoration(context, R.dimen.border_dimen));

        adapter.addListener(this)
                .setDisplayHeadersAtStartUp(true)
                .setStickyHeaders(false);

        // adapter.setScrollAnimate(true): package-private in the served FlexibleAdapter 5.1.0
    }

    private FacebookAlbumImageItem createImageItem(@NonNull FacebookAlbumImage image) {
        return FacebookAlbumImageItem.of(image, this);
    }

    @NonNull
    public static SelectFacebookImageFragment newInstance(FacebookAlbum album) {
        SelectFacebookImageFragment fragment = new SelectFacebookImageFragment();
        // The bundle is sized for its single "album" entry, which onCreate reads back.
        Bundle args = new Bundle(1);
        args.putParcelable("album", album);
        fragment.setArguments(args);
        return fragment;
    }

    private void onImagesLoaded(FacebookService.Page<List<FacebookAlbumImage>> page) {
        // Maps every image of the page to an item and replaces the adapter content in one call,
        // then hides the spinner.
        List<FacebookAlbumImageItem> items = Stream.of(page.items)
                .map(this::createImageItem)
                .toList();
        adapter.updateDataSet(items);
        String nextPageCursor = page.nextCursor;
        mLoadingIndicatorView.smoothToHide();
    }

    private void showError(Throwable cause) {
        FragmentActivity activity = getActivity();
        String title = activity.getString(R.string.error_title_generic);
        // Wraps the cause into a UiException for the error dialog and hides the spinner, so the
        // grid does not stay in a loading state.
        AppDialogFragment.showUiErrorDialog(activity, title, UiException.wrap(activity, null, cause), null);
        mLoadingIndicatorView.smoothToHide();
    }

}
