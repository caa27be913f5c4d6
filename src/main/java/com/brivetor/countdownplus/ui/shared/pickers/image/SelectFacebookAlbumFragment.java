/*
 * Lists the signed-in user's Facebook albums and reports the one tapped to the hosting screen over
 * the event bus. initSubscriptions asks FacebookService for the albums page with a null cursor.
 * onAlbumsLoaded wraps each FacebookAlbum in a FacebookAlbumItem that points back to this
 * fragment, so each row calls bindItem to fill its cover, name and count. onItemClick posts a
 * FacebookAlbumHolder, and onStart posts a CardAction that sets the activity's toolbar title.
 * Views bound in onCreateView are released in onDestroyView through the stored Unbinder.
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
import androidx.core.content.ContextCompat;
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
import com.brivetor.countdownplus.ui.shared.adapters.ClickableItem;
import com.brivetor.countdownplus.ui.shared.dialogs.AppDialogFragment;
import com.brivetor.countdownplus.ui.shared.pickers.image.model.FacebookAlbumItem;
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
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

public class SelectFacebookAlbumFragment
        extends DisposingFragment
        implements
        ClickableItem.ClickableItemBinder<FacebookAlbum>,
        FlexibleAdapter.OnItemClickListener {

    /**
     * Supplies the album pages through albums(); results arrive off the main thread until
     * observeOn moves them.
     */
    @Inject FacebookService facebookLogin;
    @Inject EventBus eventBus;

    @BindView(R.id.title) TextView mTitleView;
    @BindView(android.R.id.list) RecyclerView mRecyclerView;
    @BindView(R.id.loading_indicator) AVLoadingIndicatorView mLoadingIndicatorView;

    /**
     * Starts with a null list and is filled in one call by updateDataSet. Being final, the same
     * instance is attached again to the RecyclerView whenever the view is recreated.
     */
    private final FlexibleAdapter<FacebookAlbumItem> adapter = new FlexibleAdapter<>(null);
    /**
     * Set by ButterKnife.bind in onCreateView and used in onDestroyView to null the bound view
     * fields.
     */
    private Unbinder unbinder;

    public SelectFacebookAlbumFragment() {
    }

    @Override
    protected void inject(@NonNull AppComponent component) {
        // Builds a picker component from the app component plus an ExportModule for the host
        // activity, and fills the @Inject fields of this fragment.
        PickerInjector.builder()
                .setApplicationComponent(component)
                .setModule(new ExportModule(getActivity()))
                .build()
                .injectSelectFacebookAlbumFragment(this);
    }

    @Override
    protected void initSubscriptions(@NonNull io.reactivex.disposables.CompositeDisposable subscription) {
        // Results are moved to the main thread because onAlbumsLoaded and showError touch views.
        // Errors go to showError rather than being thrown. The disposable is added to the passed
        // CompositeDisposable, which controls when the request is cancelled.
        subscription.addAll(facebookLogin.albums(getActivity(), null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onAlbumsLoaded, this::showError));
    }

    @Override
    public void bindItem(FacebookAlbum item,
                                     FlexibleAdapter adapter,
                                     ClickableItem.ClickableItemViewHolder viewHolder,
                                     int position) {
        // Loads the album cover center-cropped into the row image, with automatic disk caching and
        // the memory cache left on.
        GlideApp.with(this)
                .load(item.getPictureUri())
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .skipMemoryCache(false)
                .centerCrop()
                .into(viewHolder.image);
        viewHolder.setTitle(item.getName());
        // The subtitle shows the item count as plain text in the tint color; for example, a count
        // of 12 is shown as "12".
        viewHolder.subtitle.setTextColor(
                ContextCompat.getColor(getContext(), R.color.tint)
        );
        viewHolder.setSubtitle(String.valueOf(item.getCount()));
    }

    @Override
    public boolean onItemClick(View view, int position) {
        // The cast holds because onAlbumsLoaded only puts FacebookAlbumItem objects into the
        // adapter. Returning true marks the click as handled; the activity then decides whether
        // the album can be opened.
        FacebookAlbumItem item = (FacebookAlbumItem) adapter.getItem(position);
        eventBus.post(new FacebookAlbumHolder(item.getModel()));
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The layout must contain title, list and loading_indicator views, or binding throws. The
        // title is hidden because onStart posts the title to the toolbar instead. The spinner
        // stays on until onAlbumsLoaded or showError hides it.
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
        // Nulls the bound view fields. A second call would throw from the binding's state check.
        unbinder.unbind();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Asks the activity to title its toolbar "photos". The activity applies the title only if
        // the CardAction matches that activity.
        eventBus.post(new CardAction(getActivity(), getString(R.string.photos)));
    }

    private void setUpRecyclerView() {
        Context context = getContext();

        // A vertical list with a fixed size, so RecyclerView can skip re-measuring itself when the
        // data set changes.
        mRecyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(context));
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // Registers this fragment as the item click listener, so taps arrive in onItemClick.
        adapter.addListener(this)
                .setDisplayHeadersAtStartUp(true)
                .setStickyHeaders(false);

        // adapter.setScrollAnimate(true): package-private in the served FlexibleAdapter 5.1.0
    }

    private FacebookAlbumItem createAlbumItem(@NonNull FacebookAlbum album) {
        // Pairs the model with this fragment as its binder, so each row is filled by bindItem.
        return FacebookAlbumItem.of(album, this);
    }

    @NonNull
    public static SelectFacebookAlbumFragment newInstance() {
        return new SelectFacebookAlbumFragment();
    }

    private void showError(Throwable cause) {
        FragmentActivity activity = getActivity();
        String title = activity.getString(R.string.error_title_generic);
        // The cause is wrapped into a UiException for the error dialog. The spinner is hidden so
        // the screen does not stay in a loading state.
        AppDialogFragment.showUiErrorDialog(activity, title, UiException.wrap(activity, null, cause), null);
        mLoadingIndicatorView.smoothToHide();
    }

    private void onAlbumsLoaded(FacebookService.Page<List<FacebookAlbum>> albums) {
        // Maps every album of the page to an item and replaces the adapter content in one call.
        // For example, 3 albums give 3 rows.
        List<FacebookAlbumItem> items = Stream.of(albums.items)
                .map(this::createAlbumItem)
                .toList();
        adapter.updateDataSet(items);
        String nextPageCursor = albums.nextCursor;
        mLoadingIndicatorView.smoothToHide();
    }

}
