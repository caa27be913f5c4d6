/*
 * Builds and shows the "More" screen, a list of tappable rows where each row pairs an icon, a
 * title, an optional subtitle and an action lambda that is handed this fragment when the row is
 * tapped. createItems builds the adapter once and keeps it in a field, so each later onCreateView
 * reuses the same rows while setupRecyclerView attaches them to the newly inflated RecyclerView.
 * Taps arrive in onItemClick, which finds the row's MoreItem and runs its action. Toolbar setup
 * and the analytics screen name are applied from onVisible, which the lazy-loading base class
 * calls. Rows that share one PaddingHeader instance form a group, and creating a new header starts
 * the next group.
 */
package com.brivetor.countdownplus.ui.more;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.config.ConfigManager;
import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.ui.more.items.MoreItem;
import com.brivetor.countdownplus.ui.more.items.MoreItemCell;
import com.brivetor.countdownplus.ui.purchases.PurchaseActivity;
import com.brivetor.countdownplus.ui.shared.adapters.PaddingHeader;
import com.brivetor.countdownplus.ui.shared.dialogs.AppDialogFragment;
import com.brivetor.countdownplus.ui.shared.views.ToolbarTitle;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentStatus;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.IoniconsIcons;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import app.account.auth.AccountManager;
import app.ads.AdConsent;
import analytics.AnalyticsTracker;
import app.di.AppComponent;
import app.di.components.MainMoreComponent;
import app.di.modules.screens.share.ShareModule;
import ui.base.LazyLoadFragment;
import util.share.ShareIntents;

import org.greenrobot.eventbus.EventBus;
import timber.log.Timber;

public class MoreFragment extends LazyLoadFragment implements FlexibleAdapter.OnItemClickListener {

  @BindView(R.id.toolbar) Toolbar mToolbar;
  @BindView(R.id.toolbar_title) ToolbarTitle mToolbarTitle;
  @BindView(android.R.id.list) RecyclerView mRecyclerView;
  private Unbinder unbinder;
  /**
   * Stays null until the first createItems call. onDestroyView does not clear it, so the same item
   * list outlives view recreation.
   */
  private FlexibleAdapter<eu.davidea.flexibleadapter.items.AbstractFlexibleItem> adapter = null;

  /**
   * Filled by inject(). configManager is read later by the video row's action through the fragment
   * argument, not when the row is built.
   */
  @Inject EventBus eventBus;
  @Inject AnalyticsTracker analytics;
  @Inject AccountManager accountManager;
  @Inject ConfigManager configManager;

  public MoreFragment() {
    // Required empty public constructor
  }

  public static MoreFragment newInstance() {
    return new MoreFragment();
  }

  /**
   * The ShareModule receives whatever getActivity() returns at the moment the base class calls
   * this method.
   */
  @Override protected void inject(AppComponent appComponent) {
    MainMoreComponent.MainMoreBuilder builder = MainMoreComponent.builder();
    builder.appComponent(appComponent);
    builder.moreModule(new ShareModule(getActivity()));
    builder.build().injectMoreFragment(this);
  }

  @Override protected void initSubscriptions(io.reactivex.disposables.CompositeDisposable subscriptions) {

  }

  @Override protected void onVisible() {
    analytics.setScreenName("More");
    setupToolbar();
  }

  @Override protected void onInvisible() {

  }

  /**
   * The position indexes the adapter's current items. Items that are not MoreItemCell run nothing,
   * yet the method still returns true for every position.
   */
  @Override
  public boolean onItemClick(View view, int position) {
    final eu.davidea.flexibleadapter.items.AbstractFlexibleItem item = adapter.getItem(position);
    if (item instanceof MoreItemCell) {
      final MoreItem moreItem = ((MoreItemCell) item).getModel();
      moreItem.action.perform(this);
    }
    return true;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // attachToRoot is false because the fragment machinery adds the returned view to the container
    // itself.
    final View view = inflater.inflate(R.layout.fragment_more, container, false);
    unbinder = ButterKnife.bind(this, view);

    // The order matters: setupRecyclerView calls adapter.addListener, which would throw a
    // NullPointerException if the adapter had not been created first.
    createItems();
    setupRecyclerView();

    return view;
  }

  /**
   * After unbind the toolbar, title and list fields are null until the next onCreateView binds
   * them again.
   */
  @Override public void onDestroyView() {
    super.onDestroyView();
    unbinder.unbind();
  }

  /**
   * Returns without changes unless the fragment is lazily visible. The base setupToolbar may
   * return no ActionBar, and in that case only the title is set.
   */
  private void setupToolbar() {
    if (!isLazyVisible()) return;
    final Activity activity = getActivity();
    ActionBar actionBar = setupToolbar(mToolbar);
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(false);
    }
    setTitle(mToolbarTitle, activity.getString(R.string.title_more));
  }

  /**
   * Because of the early return, values read here (avatar URL, consent region) are captured only
   * on the first build. A later view recreation shows those same values until a new fragment
   * instance is created.
   */
  private void createItems() {
    //Already created
    if (adapter != null) return;

    final Context context = getContext();
    // 8 is only the starting capacity. The list ends up with 10 rows, or 11 when the ads
    // personalization row is added.
    List<eu.davidea.flexibleadapter.items.AbstractFlexibleItem> items = new ArrayList<>(8);
    MoreItem moreItem;
    PaddingHeader header;
    Drawable drawable;
    // The drawable variable is reused, but each row gets its own 36dp icon instance.
    drawable = new IconDrawable(context, IoniconsIcons.ion_ios_person_outline)
        .colorRes(R.color.tint)
        .sizeDp(36);

    // My Profile
    header = new PaddingHeader();
    // Only this row passes the account avatar URL in addition to the drawable, using the longer
    // MoreItem constructor.
    moreItem = new MoreItem(accountManager.getAvatarUrl(), drawable, context.getString(R.string.my_profile), null, fragment -> ProfileActivity.start(fragment.getActivity()));
    items.add(new MoreItemCell(moreItem, header));

    // Settings
    drawable = new IconDrawable(context, IoniconsIcons.ion_ios_cog_outline)
        .colorRes(R.color.tint)
        .sizeDp(36);
    moreItem = new MoreItem(drawable, context.getString(R.string.settings), null, fragment -> SettingsActvity.start(fragment.getActivity()));
    items.add(new MoreItemCell(moreItem, header));

    // Upgrades
    drawable = new IconDrawable(context, IoniconsIcons.ion_android_cart)
        .colorRes(R.color.like)
        .sizeDp(36);
    moreItem = new MoreItem(drawable, context.getString(R.string.upgrades), null, fragment -> {
      final Activity activity = fragment.getActivity();
      PurchaseActivity.start(activity);
    });
    items.add(new MoreItemCell(moreItem, header));

    // Facebook
    header = new PaddingHeader();
    drawable = new IconDrawable(context, IoniconsIcons.ion_social_facebook)
        .colorRes(R.color.social_facebook)
        .sizeDp(36);
    moreItem = new MoreItem(drawable,
        context.getString(R.string.facebook_page_text),
        context.getString(R.string.facebook_page_details),
        fragment -> {
          final Activity activity = fragment.getActivity();
          ShareIntents.openFacebookPage(activity, activity.getString(R.string.facebook_community_page_id));
        });
    items.add(new MoreItemCell(moreItem, header));

    // Instagram
    drawable = new IconDrawable(context, IoniconsIcons.ion_social_instagram_outline)
        .colorRes(R.color.social_instagram)
        .sizeDp(36);
    moreItem = new MoreItem(drawable,
        context.getString(R.string.instagram_page_text),
        context.getString(R.string.instagram_page_details),
        fragment -> ShareIntents.openInstagramProfile(fragment.getActivity(), "example_profile"));
    items.add(new MoreItemCell(moreItem, header));

    // Twitter
    drawable = new IconDrawable(context, IoniconsIcons.ion_social_twitter)
        .colorRes(R.color.social_twitter)
        .sizeDp(36);
    moreItem = new MoreItem(drawable,
        context.getString(R.string.twitter_page_text),
        context.getString(R.string.twitter_page_details),
        fragment -> ShareIntents.openTwitterProfile(fragment.getActivity(), "example_profile"));

    items.add(new MoreItemCell(moreItem, header));

    // Youtube
    drawable = new IconDrawable(context, IoniconsIcons.ion_social_youtube)
        .colorRes(R.color.social_youtube)
        .sizeDp(36);
    // The link is read from configManager each time the row is tapped, so a config change takes
    // effect without rebuilding the list.
    moreItem = new MoreItem(drawable, context.getString(R.string.youtube_page_text), null,
        fragment -> {
          fragment.getActivity()
              .startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(fragment.configManager.getVideosLink())));
        });
    items.add(new MoreItemCell(moreItem, header));

    // About
    header = new PaddingHeader();
    // Uses the launcher icon rather than a font icon, and a fixed literal as the subtitle.
    drawable = ContextCompat.getDrawable(context, R.mipmap.ic_launcher);
    moreItem = new MoreItem(drawable,
        context.getString(R.string.app_name_truncated),
        "4.6.2",
        fragment -> AboutActivity.start(fragment.getActivity()));
    items.add(new MoreItemCell(moreItem, header));

    // Diagnostics
    header = new PaddingHeader();
    drawable = new IconDrawable(context, IoniconsIcons.ion_ios_medkit_outline)
        .colorRes(R.color.tint)
        .sizeDp(36);
    moreItem = new MoreItem(drawable,
        context.getString(R.string.diagnostics_text),
        context.getString(R.string.diagnostics_details),
        fragment -> DiagnosticsActivity.start(fragment.getActivity()));
    items.add(new MoreItemCell(moreItem, header));

    // Docs
    header = new PaddingHeader();
    drawable = new IconDrawable(context, IoniconsIcons.ion_ios_copy_outline)
        .colorRes(R.color.tint)
        .sizeDp(36);
    // The terms and privacy actions capture the context from createItems for their string lookups,
    // but open the URL with the fragment's current activity.
    moreItem = new MoreItem(drawable, context.getString(R.string.terms_of_use), null,
        fragment -> ShareIntents.openUrl(fragment.getActivity(), context.getString(R.string.website_terms)));
    items.add(new MoreItemCell(moreItem, header));

    drawable = new IconDrawable(context, IoniconsIcons.ion_ios_copy_outline)
        .colorRes(R.color.tint)
        .sizeDp(36);
    moreItem = new MoreItem(drawable, context.getString(R.string.privacy_policy), null,
        fragment -> ShareIntents.openUrl(fragment.getActivity(), context.getString(R.string.website_privacy)));
    items.add(new MoreItemCell(moreItem, header));

    // The region is checked once, at build time. If it applies, the extra row joins the
    // terms/privacy group because header is not replaced. That makes five groups in all.
    final boolean gdprApplicable = AdConsent.isLocationInEea(App.from(context));
    if (gdprApplicable) {
      drawable = new IconDrawable(context, IoniconsIcons.ion_code)
          .colorRes(R.color.tint)
          .sizeDp(36);
      moreItem = new MoreItem(drawable, "Ads Personalization", null, fragment -> showAdPersonalizationForm(fragment));
      items.add(new MoreItemCell(moreItem, header));
    }

    adapter = new FlexibleAdapter<>(items);
  }

  /**
   * Runs on every onCreateView. It attaches the retained adapter to the fresh RecyclerView and
   * registers this fragment for item clicks.
   */
  private void setupRecyclerView() {

    final Context context = getContext();
    final RecyclerView.LayoutManager layoutManager = new SmoothScrollLinearLayoutManager(context);

    final RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();

    //RecyclerView
    mRecyclerView.setLayoutManager(layoutManager);
    mRecyclerView.setAdapter(adapter);
    // Declares that adapter content changes do not resize the RecyclerView itself.
    mRecyclerView.setHasFixedSize(true);
    mRecyclerView.setItemAnimator(itemAnimator);

    final FlexibleAdapter<eu.davidea.flexibleadapter.items.AbstractFlexibleItem> listenerAdapter = adapter.addListener(this);
    // The headers are shown as soon as the list appears and scroll with the rows rather than
    // sticking.
    listenerAdapter.setDisplayHeadersAtStartUp(true);
    listenerAdapter.setStickyHeaders(false);
    adapter.setAnimationOnForwardScrolling(true);
  }

  /**
   * The error callback only holds a weak reference, so if the activity has been collected before
   * the form reports an error, no dialog is shown.
   */
  private void showAdPersonalizationForm(MoreFragment fragment) {
    final FragmentActivity activity = fragment.getActivity();
    final WeakReference<FragmentActivity> activityRef = new WeakReference<>(activity);
    ConsentFormListener myListener = new ConsentFormListener() {
      @Override public void onConsentFormClosed(ConsentStatus status, Boolean premium) {
        // A premium choice is only logged as an error. Any other outcome logs the consent status
        // name.
        if (premium) {
          //Should not happen
          Timber.e("User should not be presented optoin to upgrade in Google Ad personalization form");
        } else {
          Timber.i("Admob personalization consent: %s", status.name());
        }
      }

      @Override public void onConsentFormError(String message) {
        final FragmentActivity activity = activityRef.get();
        if (activity == null) return;
        AppDialogFragment.showSimpleInfoDialog(activity,
            activity.getString(R.string.error),
            message,
            null);
      }
    };
    // The form is loaded with the strong activity reference, and the outcome arrives
    // asynchronously through myListener.
    AdConsent.loadAdmobConsentForm(activity, myListener);
  }
}
