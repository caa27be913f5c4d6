/*
 * Profile header that shows a cover image, an avatar, an @name and a small pager. The pager holds
 * a countdown to the next birthday and, when a birth date is known, the current age. It runs in
 * one of two modes: setAccount shows an AccountManager's images and name, while setProfile shows a
 * Birthday with optional local image files. Each of these clears the other mode's reference and
 * sets fromProfile. Both sources are held weakly, so loaders return early once their source is
 * gone. While attached, the view listens on the EventBus for account changes.
 */
package com.brivetor.countdownplus.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.app.AppFiles;
import com.brivetor.countdownplus.data.db.models.Birthday;
import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.types.CountTimeValue;
import com.brivetor.countdownplus.types.Font;
import com.brivetor.countdownplus.ui.shared.adapters.CachedViewPagerAdapter;
import com.brivetor.countdownplus.ui.shared.views.ViewPagerEx;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.IoniconsIcons;
import com.makeramen.roundedimageview.RoundedImageView;
import com.viewpagerindicator.CirclePageIndicator;

import com.annimon.stream.Objects;
import lib.functional.Producer;

import lib.app.core.account.AccountAvatarUpdatedEvent;
import lib.app.core.account.AccountCoverUpdatedEvent;
import app.account.auth.AccountManager;
import lib.app.core.account.AccountProfileUpdatedEvent;
import app.countdown.util.DateUtils2;
import app.countdown.util.HtmlUtils;
import app.countdown.util.ImageLoader;
import app.countdown.util.TimeFormatter;

import io.github.inflationx.calligraphy3.CalligraphyTypefaceSpan;
import io.github.inflationx.calligraphy3.CalligraphyUtils;

import java.io.File;
import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;
import org.joda.time.Period;
import org.joda.time.PeriodType;

public class ProfileHeaderView extends RelativeLayout {

  @BindView(R.id.cover_image)
  ImageView mCoverImageView;

  @BindView(R.id.avatar)
  RoundedImageView mAvatarView;

  @BindView(R.id.username)
  TextView mUsernameView;

  @BindView(R.id.count_pager)
  ViewPagerEx mViewPager;

  @BindView(R.id.birthday_count)
  TextView mBirthdayCount;

  @BindView(R.id.age_count)
  TextView mAgeCount;

  @BindView(R.id.pager_indicator)
  CirclePageIndicator mPageIndicator;

  private Drawable defaultAvatar;
  /**
   * Held weakly so the header does not keep the account alive; it is null while a profile is
   * shown.
   */
  private WeakReference<AccountManager> accountRef;
  private WeakReference<Birthday> profileRef;
  /**
   * Local image files given with the profile; they are read only in profile mode and may be null.
   */
  private File avatarFile;
  private File coverFile;
  // true when showing a profile with local image files, false when showing the account
  private boolean fromProfile;

  private Producer<HtmlUtils.SpanStyle> birthdaySpanFactory;
  private Producer<HtmlUtils.SpanStyle> ageSpanFactory;

  private EventBus eventBus;

  public ProfileHeaderView(Context context, AttributeSet attrs) {
    super(context, attrs);

    init(context);
  }

  private void init(Context context) {
    inflate(context, R.layout.profile_header_view, this);
    // Layout previews stop here after inflating, which leaves the views and eventBus null;
    // onAttachedToWindow checks for that.
    if (isInEditMode()) return;

    Resources res = context.getResources();
    // The icon side is 70% of avatar_size, truncated: a 96 px avatar gives a 67 px icon (96 × 0.7
    // = 67.2).
    defaultAvatar = new IconDrawable(context, IoniconsIcons.ion_ios_camera)
        .sizePx((int)(res.getDimensionPixelSize(R.dimen.avatar_size) * 0.7f))
        .colorRes(android.R.color.white);

    eventBus = App.from(context).getEventBus();
    birthdaySpanFactory = () -> HtmlUtils.SpanStyle.of(new CalligraphyTypefaceSpan(Font.ALLER_BOLD.loadTypeface(context.getApplicationContext())));
    // The lambda reads mBirthdayCount only when invoked, so it is safe to create before the
    // binding below.
    ageSpanFactory = () -> buildBirthdaySpan(context);

    // Binding must follow inflate; the pager adapter and the indicator then attach to the bound
    // pager.
    ButterKnife.bind(this);
    CachedViewPagerAdapter.attach(mViewPager);
    mPageIndicator.setViewPager(mViewPager);
  }

  private HtmlUtils.SpanStyle buildBirthdaySpan(Context context) {
    return HtmlUtils.SpanStyle.ofScaled(new CalligraphyTypefaceSpan(
        Font.ALLER_REGULAR.loadTypeface(context.getApplicationContext())
    ), mBirthdayCount, 0.8f);
  }

  /**
   * Shows only the birthday countdown page, with paging off and the indicator hidden. With no
   * occurrence, profile mode shows a prompt to enter the birth date in the regular font; otherwise
   * the pager is hidden.
   */
  private void updateBirthdayCount(DateTime occurrence) {
    Context context = getContext();

    if (occurrence == null) {
      if (fromProfile) {
        CalligraphyUtils.applyFontToTextView(mBirthdayCount,
            Font.ALLER_REGULAR.loadTypeface(context));
        mBirthdayCount.setText(R.string.enter_dob);
        mViewPager.setPagingEnabled(false);
        mViewPager.setVisibility(View.VISIBLE);
      } else {
        mViewPager.setVisibility(View.GONE);
      }

      mPageIndicator.setVisibility(View.GONE);
    } else {

      SpannableStringBuilder spannable = new SpannableStringBuilder();
      // Counts from now to the occurrence moved by DateUtils2.toUpcomingYear, in months, days and
      // hours. The same mask goes to the period type and the formatter, so the computed and
      // printed units match.
      DateTime now = DateTime.now();
      DateTime nextBirthday = DateUtils2.toUpcomingYear(occurrence);

      int mask = CountTimeValue.Months.getMask() | CountTimeValue.Days.getMask() | CountTimeValue.Hours.getMask();
      PeriodType formatter = CountTimeValue.getPeriodType(mask);
      mBirthdayCount.setText(TimeFormatter.formatPeriodSpannable(context, new Period(now, nextBirthday, formatter), mask, null, spannable, birthdaySpanFactory, ageSpanFactory));
      mViewPager.setPagingEnabled(false);
      mViewPager.setVisibility(View.VISIBLE);
      mPageIndicator.setVisibility(View.GONE);
    }

  }

  /**
   * Fills both pager pages and enables swiping: the birthday countdown, plus the age counted from
   * the birth date up to now. A null date hides the pager and its indicator.
   */
  private void updateAgeCount(DateTime occurrence) {
    Context context = getContext();

    if (occurrence == null) {
      mViewPager.setVisibility(View.GONE);
      mPageIndicator.setVisibility(View.GONE);
    } else {

      DateTime now = DateTime.now();
      DateTime nextBirthday = DateUtils2.toUpcomingYear(occurrence);

      int mask = CountTimeValue.Months.getMask() | CountTimeValue.Days.getMask() | CountTimeValue.Hours.getMask();
      PeriodType formatter = CountTimeValue.getPeriodType(mask);
      mBirthdayCount.setText(TimeFormatter.formatPeriodSpannable(context, new Period(now, nextBirthday, formatter), mask, null, birthdaySpan, birthdaySpanFactory, ageSpanFactory));

      // The mask is reassigned to years, months and days, and the age period runs forward from the
      // birth date to now.
      mask = CountTimeValue.Years.getMask() | CountTimeValue.Months.getMask() | CountTimeValue.Days.getMask();
      formatter = CountTimeValue.getPeriodType(mask);
      mAgeCount.setText(TimeFormatter.formatPeriodSpannable(context, new Period(occurrence, now, formatter), mask, null, ageSpan, birthdaySpanFactory, ageSpanFactory));

      mViewPager.setPagingEnabled(true);
      mViewPager.setVisibility(View.VISIBLE);
      mPageIndicator.setVisibility(View.VISIBLE);
    }
  }


  /**
   * The default camera icon is shown only when there is neither a local avatar file nor an avatar
   * URL; otherwise ImageLoader gets both and cross-fades the image in. Returns silently when no
   * account is set or it was collected.
   */
  private void loadAccountAvatar() {
    final AccountManager account = accountRef == null ? null : accountRef.get();
    if (account == null) return;

    Context context = getContext();
    File avatar = AppFiles.getAvatarFile(context);
    String avatarUrl = account.getAvatarUrl();

    if (!avatar.exists() && TextUtils.isEmpty(avatarUrl)) {
      showDefaultAvatar();
    } else {
      ImageLoader.loadFileOrUrl(
          context,
          mAvatarView,
          avatar,
          avatarUrl,
          false,
          new com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions().crossFade());
    }
  }

  /**
   * Same decision as for the avatar, with the bundled default cover as the fallback.
   */
  private void loadAccountCover() {
    final AccountManager account = accountRef == null ? null : accountRef.get();
    if (account == null) return;

    Context context = getContext();
    File cover = AppFiles.getCoverFile(context);
    String coverUrl = account.getCoverUrl();

    if (!cover.exists() && TextUtils.isEmpty(coverUrl)) {
      mCoverImageView.setImageResource(R.drawable.default_profile_cover);
    } else {
      ImageLoader.loadFileOrUrl(
          context,
          mCoverImageView,
          cover,
          account.getCoverUrl(),
          false,
          new com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions().crossFade());
    }
  }

  @SuppressLint("SetTextI18n")
  private void updateAccountUsername() {
    final AccountManager account = accountRef == null ? null : accountRef.get();
    if (account == null) return;

    String username = account.getUsername();
    // INVISIBLE rather than GONE keeps the name's space in the layout when there is no name.
    if (TextUtils.isEmpty(username)) {
      mUsernameView.setVisibility(View.INVISIBLE);
    } else {
      mUsernameView.setText("@" + username);
      mUsernameView.setVisibility(View.VISIBLE);
    }

    // Account mode always goes through updateAgeCount, so a missing date of birth hides the whole
    // pager.
    DateTime dob = account.getDob();
    updateAgeCount(dob);
  }

  private void loadProfileAvatar() {
    final Birthday profile = profileRef == null ? null : profileRef.get();
    if (profile == null) return;

    // In profile mode only the local file is used, and the camera icon appears when that file is
    // null or no longer exists.
    if (fromProfile) {
      if (avatarFile != null && avatarFile.exists()) {
        ImageLoader.loadFileImageSimple(
            this,
            mAvatarView,
            avatarFile,
            true,
            new com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions().crossFade());
      } else {
        showDefaultAvatar();
      }
    } else {
      String avatarUrl = profile.getWebsite();

      if (TextUtils.isEmpty(avatarUrl)) {
        showDefaultAvatar();
      } else {
        ImageLoader.loadUrlImageSimple(
            this,
            mAvatarView,
            avatarUrl,
            false,
            new com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions().crossFade());
      }
    }
  }

  private void loadProfileCover() {
    final Birthday profile = profileRef == null ? null : profileRef.get();
    if (profile == null) return;


    if (fromProfile) {
      if (coverFile != null && coverFile.exists()) {
        ImageLoader.loadFileImageSimple(
            this,
            mCoverImageView,
            coverFile,
            true,
            new com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions().crossFade());
      } else {
        mCoverImageView.setImageResource(R.drawable.default_profile_cover);
      }
    } else {
      String coverUrl = profile.getPhone();

      if (TextUtils.isEmpty(coverUrl)) {
        mCoverImageView.setImageResource(R.drawable.default_profile_cover);
      } else {
        ImageLoader.loadUrlImageSimple(
            this,
            mCoverImageView,
            coverUrl,
            false,
            new com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions().crossFade());
      }
    }
  }

  /**
   * Passing the account already shown does nothing. null only drops the reference: the views keep
   * their last content and fromProfile is unchanged. A new account clears the profile, switches to
   * account mode and refreshes the name, counts, avatar and cover.
   */
  public void setAccount(AccountManager account) {
    AccountManager current = accountRef == null ? null : accountRef.get();
    if (Objects.equals(current, account)) {
      // No changes
      return;
    }

    if (account == null) {
      accountRef = null;
    } else {
      accountRef = new WeakReference<>(account);
      profileRef = null;

      fromProfile = false;
      updateAccountUsername();
      loadAccountAvatar();
      loadAccountCover();
    }
  }

  /**
   * Mirror of setAccount for a Birthday. An equal profile is a no-op and null only drops the
   * reference. Otherwise it clears the account, stores the two files (either may be null) and
   * fills the text, counts and images from the profile.
   */
  public void setProfile(Birthday profile, File avatarImageFile, File coverImageFile) {
    Birthday current = profileRef == null ? null : profileRef.get();
    if (Objects.equals(current, profile)) {
      // No changes
      return;
    }

    if (profile == null) {
      profileRef = null;
    } else {
      profileRef = new WeakReference<>(profile);
      accountRef = null;

      fromProfile = true;
      this.avatarFile = avatarImageFile;
      this.coverFile = coverImageFile;

      updateProfileInfo();
      loadProfileAvatar();
      loadProfileCover();
    }
  }

  /**
   * Re-reads the nickname and dates from the current profile. With a birth date, both pages are
   * shown. Without one, only the countdown to the first DateTime of the occurrence window appears,
   * or the prompt when there is no window.
   */
  @SuppressLint("SetTextI18n")
  public void updateProfileInfo() {
    Birthday profile = profileRef == null ? null : profileRef.get();
    if (profile == null) return;

    String nickname = profile.getNickname();
    if (TextUtils.isEmpty(nickname)) {
      mUsernameView.setVisibility(View.INVISIBLE);
    } else {
      mUsernameView.setText("@" + nickname);
      mUsernameView.setVisibility(View.VISIBLE);
    }

    DateTime dob = profile.getBirthDate();
    if (dob == null) {
      androidx.core.util.Pair<DateTime, DateTime> occurrence = profile.getOccurrenceWindow();
      updateBirthdayCount(occurrence != null ? (DateTime) occurrence.first : null);
    } else {
      updateAgeCount(dob);
    }
  }

  /**
   * Reloads the avatar and cover from the stored files, so replaced or deleted files are
   * reflected; in account mode it returns at once.
   */
  public void reloadImages() {
    if (!fromProfile) return;

    if (avatarFile != null && avatarFile.exists()) {
      ImageLoader.loadFileImageSimple(
          this,
          mAvatarView,
          avatarFile,
          true,
          new com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions().crossFade());
    } else {
      showDefaultAvatar();
    }

    if (coverFile != null && coverFile.exists()) {
      ImageLoader.loadFileImageSimple(
          this,
          mCoverImageView,
          coverFile,
          true,
          new com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions().crossFade());
    } else {
      mCoverImageView.setImageResource(R.drawable.default_profile_cover);
    }
  }

  /**
   * MAIN_ORDERED queues delivery on the main thread, so posting never runs these view updates
   * inline. In profile mode accountRef is null and each handler does nothing.
   */
  @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
  public void onAccountAvatarUpdatedEvent(AccountAvatarUpdatedEvent event) {
    loadAccountAvatar();
  }

  @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
  public void onAccountCoverUpdatedEvent(AccountCoverUpdatedEvent event) {
    loadAccountCover();
  }

  @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
  public void onAccountProfileUpdatedEvent(AccountProfileUpdatedEvent event) {
    updateAccountUsername();
  }


  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();

    // isRegistered prevents a double registration, which EventBus rejects with an exception;
    // eventBus is null in layout previews.
    if (eventBus != null && !eventBus.isRegistered(this)) {
      eventBus.register(this);
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();

    // Pairs with onAttachedToWindow so a detached header is not updated off screen or kept
    // reachable by the bus.
    if (eventBus != null) {
      eventBus.unregister(this);
    }
  }

  public void showDefaultAvatar() {
    mAvatarView.setImageDrawable(defaultAvatar);
    // CENTER draws the icon at its own 70% size instead of scaling it to the avatar bounds.
    mAvatarView.setScaleType(ImageView.ScaleType.CENTER);
  }

  /**
   * Builders reused as format targets by updateAgeCount. Field initializers run before the
   * constructor body, so these exist despite being declared last.
   */
  final SpannableStringBuilder birthdaySpan = new SpannableStringBuilder();
  final SpannableStringBuilder ageSpan = new SpannableStringBuilder();
}
