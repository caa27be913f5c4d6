/*
 * Common base for the app's activities: onCreate injects dependencies from the app component and
 * then registers with the event bus returned by createEventBus, and onDestroy dismisses any open
 * confirmation sheet and unregisters. Subclasses swap fragments into R.id.container through
 * replaceFragmentWithAnimation, whose integer animate code picks a preset animation pair, and
 * build activity transition bundles from a similar code. showConfirmDialog keeps at most one
 * bottom sheet open through the confirmDialog field, which its dismiss listener resets. The class
 * also offers a video-credit dialog that credits the caller after a rewarded ad or a full-edition
 * purchase, and a Single that captures the window below its visible top as a bitmap.
 */
package ui.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.billing.BillingManager;
import app.countdown.util.BitmapUtils;
import app.di.AppComponent;
import ads.mediation.AdMediator;

import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.app.ToastUtils;
import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.types.Purchaseable;
import com.brivetor.countdownplus.ui.shared.dialogs.AppDialog;
import com.brivetor.countdownplus.ui.shared.dialogs.AppDialogFragment;
import com.brivetor.lib.types.Dimensions;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.joanzapata.iconify.fonts.IoniconsIcons;
import com.joanzapata.iconify.widget.IconTextView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import com.jakewharton.rxbinding2.view.RxView;
import timber.log.Timber;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseActivity extends AppCompatActivity {

  private final CompositeDisposable disposables = new CompositeDisposable();

  private EventBus eventBus;

  /**
   * Non-null exactly while a confirmation sheet exists; showConfirmDialog refuses to open another
   * until the dismiss listener sets it back to null.
   */
  private BottomSheetDialog confirmDialog = null;

  /**
   * Every disposable passed here joins one CompositeDisposable, which onStart and onStop both call
   * clear() on.
   */
  protected void track(Disposable... disposes) {
    for (final Disposable dispose : disposes) {
      disposables.add(dispose);
    }
  }

  /**
   * True once the activity state is saved, after which committing a fragment transaction throws;
   * callers can check it first.
   */
  protected boolean isStateSaved() {
    return getSupportFragmentManager().isStateSaved();
  }

  protected void replaceFragment(final Fragment fragment,
      final String tag,
      final boolean addToBackStack) {
    replaceFragmentWithAnimation(fragment, tag, addToBackStack, 0);
  }

  protected void replaceFragmentWithAnimation(final Fragment fragment,
      final String tag,
      final boolean addToBackStack,
      final int animate) {
    // Nothing is replaced once the activity is finishing.
    if (isFinishing()) {
      return;
    }

    FragmentManager fragmentManager = getSupportFragmentManager();
    // Tags act as identity: any fragment already present under the same tag makes the call a
    // no-op, even if the new fragment is a different instance.
    Fragment visibleFragment = fragmentManager.findFragmentByTag(tag);
    if (visibleFragment != null) {
      Timber.w("Requesting %s which is currently in the view hierarchy. Request ignored",
          fragment.getClass().getSimpleName());
      return;
    }

    final FragmentTransaction transaction;
    if (addToBackStack) {
      transaction = popAllFragments(fragmentManager).beginTransaction();
    } else {
      transaction = fragmentManager.beginTransaction();
      transaction.addToBackStack(tag);
    }
    // 0 or any unlisted code keeps the default animations; 1 fades, 2 slides in sideways and 3
    // slides up, with hold keeping the other fragment still.
    switch (animate) {
      case 1:
        transaction.setCustomAnimations(
            android.R.anim.fade_in,
            android.R.anim.fade_out,
            android.R.anim.fade_in,
            android.R.anim.fade_out
        );
        break;
      case 2:
        transaction.setCustomAnimations(
            R.anim.slide_left_enter,
            R.anim.hold,
            R.anim.hold,
            R.anim.slide_right_exit
        );
        break;
      case 3:
        transaction.setCustomAnimations(
            R.anim.slide_up_enter,
            R.anim.hold,
            R.anim.hold,
            R.anim.slide_down_exit
        );
        break;
    }
    // The fragment goes into R.id.container under the given tag, which is what the duplicate check
    // above looks up on the next call.
    transaction.replace(R.id.container, fragment, tag);
    transaction.commit();
  }

  /**
   * Clears the back stack, starting from its first entry.
   */
  protected FragmentManager popAllFragments(FragmentManager fragmentManager) {
    // A null manager falls back to the activity's own support fragment manager.
    if (fragmentManager == null) {
      fragmentManager = getSupportFragmentManager();
    }
    final int count = fragmentManager.getBackStackEntryCount();
    if (count > 0) {
      // Flag 1 is POP_BACK_STACK_INCLUSIVE, so the first entry is popped as well and the stack
      // ends empty; with no entries nothing is popped.
      fragmentManager.popBackStack(fragmentManager.getBackStackEntryAt(0).getId(), 1);
    }
    return fragmentManager;
  }

  protected App getApp() {
    return App.from(this);
  }

  protected AppComponent getAppComponent() {
    return getApp().getAppComponent();
  }

  /**
   * Called from onCreate before event bus registration, so subclasses assign their injected fields
   * here.
   */
  protected abstract void inject(final AppComponent component);

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Injection runs before registration so subscriber methods never see uninjected fields.
    inject(getAppComponent());
    eventBus = createEventBus();
    if (eventBus != null) {
      eventBus.register(this);
    }
  }

  /**
   * Returning null opts the activity out of event registration and unregistration.
   */
  protected abstract EventBus createEventBus();

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Dismissing here runs the sheet's dismiss listener, which may run the cancel action, clears
    // the sheet's click subscriptions and resets the field.
    if (confirmDialog != null) {
      confirmDialog.dismiss();
    }
    if (eventBus != null) {
      eventBus.unregister(this);
    }
  }

  @Override
  protected void onStart() {
    super.onStart();
    disposables.clear();
  }

  @Override
  protected void onStop() {
    super.onStop();
    disposables.clear();
  }

  protected int getBackStackCount() {
    return getSupportFragmentManager().getBackStackEntryCount();
  }

  /**
   * The toolbar must exist in the current layout under toolbarId; the title is hidden and the up
   * arrow shown.
   */
  protected Toolbar setupToolbar(final int toolbarId) {
    Toolbar toolbar = (Toolbar) findViewById(toolbarId);
    setSupportActionBar(toolbar);
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayShowTitleEnabled(false);
      actionBar.setDisplayShowHomeEnabled(true);
      actionBar.setDisplayHomeAsUpEnabled(true);
    }
    return toolbar;
  }

  /**
   * onCreditRewarded runs either after the rewarded ad reports a reward or after a successful
   * full-edition purchase; the cancel entry has no action attached.
   */
  protected void showVideoCreditsDialog(final int messageRes,
      final BillingManager billingManager,
      final AdMediator adManager,
      final Runnable onCreditRewarded) {
    FragmentManager supportFragmentManager = getSupportFragmentManager();
    AppDialog.DialogBuilder builder = new AppDialog.DialogBuilder(this, R.string.title_video_credits);
    builder.setIcon(IoniconsIcons.ion_ios_videocam);
    builder.setIconColor(R.color.premium);
    builder.setMessage(messageRes);
    builder.addAction(new AppDialog.DialogAction(R.string.watch_video, () -> showRewardedAd(adManager, onCreditRewarded)));
    builder.addAction(new AppDialog.DialogAction(R.string.purchase_full_edition, () -> purchaseFullEdition(billingManager, onCreditRewarded)));
    builder.addAction(new AppDialog.DialogAction(android.R.string.cancel));
    AppDialogFragment.showDialog(supportFragmentManager, builder);
  }

  protected void showConfirmDialog(final CharSequence titleText,
      final CharSequence messageText,
      @StringRes int actionTextRes,
      @StringRes int cancelTextRes,
      @Nullable Action action,
      @Nullable final Action cancelAction) {
    // A second request while a sheet is open is dropped, not queued.
    if (confirmDialog != null) {
      Timber.w("Attempting multiple confirmation dialogs is prohibited. Ignoring");
      return;
    }
    // One-element array lets the click and dismiss lambdas share a mutable flag recording whether
    // the confirm button closed the sheet.
    final boolean[] confirmedAction = new boolean[1];
    // These click subscriptions belong to this sheet only and are cleared in its dismiss listener,
    // apart from the activity's tracked disposables.
    final CompositeDisposable dialogDisposables = new CompositeDisposable();
    final View contentView = getLayoutInflater().inflate(R.layout.actionsheet_confirm, null);
    final IconTextView titleView = (IconTextView) contentView.findViewById(R.id.title_textview);
    final IconTextView messageView = (IconTextView) contentView.findViewById(R.id.message_textview);
    final TextView confirmBtn = (TextView) contentView.findViewById(R.id.confirm_button);
    final TextView cancelBtn = (TextView) contentView.findViewById(R.id.cancel_button);

    titleView.setText(titleText);
    // An empty or null message hides the message view instead of leaving a blank line.
    if (TextUtils.isEmpty(messageText)) {
      messageView.setVisibility(View.GONE);
    } else {
      messageView.setText(messageText);
      messageView.setVisibility(View.VISIBLE);
    }
    confirmBtn.setText(actionTextRes);
    cancelBtn.setText(cancelTextRes);

    dialogDisposables.addAll(
        RxView.clicks(confirmBtn).subscribe(
            o -> {
              // The flag is set before dismiss so the dismiss listener skips the cancel action;
              // the confirm action then runs after dismissal has been requested.
              confirmedAction[0] = true;
              if (confirmDialog != null) {
                confirmDialog.dismiss();
              }
              if (action != null) {
                action.run();
              }
            },
            throwable -> Timber.w(throwable, "Error in confirmation action with title: %s", titleText)
        ),
        RxView.clicks(cancelBtn).subscribe(
            o -> {
              // Cancel leaves the flag false, so the dismiss listener runs cancelAction, the same
              // as any other dismissal such as a back press.
              confirmedAction[0] = false;
              if (confirmDialog != null) {
                confirmDialog.dismiss();
              }
            },
            throwable -> Timber.w(throwable, "Error in cancel action with title: %s", titleText)
        )
    );

    confirmDialog = new BottomSheetDialog(this);
    confirmDialog.setContentView(contentView);
    confirmDialog.setOnDismissListener(
        dialog -> {
          // The cancel action runs on any dismissal that was not a confirmation
          if ((confirmedAction.length == 0 || !confirmedAction[0])
              && cancelAction != null) {
            try {
              cancelAction.run();
            } catch (Exception ex) {
              Timber.w(ex, "Error in cancel action with title: %s", titleText);
            }
          }
          // Clearing disposes both click subscriptions, and resetting the field lets the next
          // confirmation sheet open.
          dialogDisposables.clear();
          confirmDialog = null;
        }
    );
    confirmDialog.show();
  }

  private void showRewardedAd(AdMediator adManager, final Runnable onCreditRewarded) throws Exception {
    // The reward toast and the caller's task run later from the ad manager's reward callback, not
    // from this method.
    adManager.show(() -> onRewardCredited(onCreditRewarded));
  }

  private void purchaseFullEdition(final BillingManager billingManager, final Runnable creditTask) throws Exception {
    // The purchase result goes to onPurchaseResult and any failure to onPurchaseError.
    billingManager.purchase(this, Purchaseable.FULL_EDITION).subscribe(
        purchased -> onPurchaseResult(creditTask, purchased),
        throwable -> onPurchaseError(billingManager, throwable)
    );
  }

  private void onPurchaseError(final BillingManager billingManager, final Throwable error) throws Exception {
    billingManager.showError(this, error, R.string.error_purchase_failed, null);
  }

  private void onPurchaseResult(final Runnable creditTask, final Boolean purchased) throws Exception {
    // creditTask runs only when the purchase reports true; false shows a warning toast and credits
    // nothing.
    if (purchased) {
      ToastUtils.makeSuccessToastText(this,
          getString(R.string.iab_purchase_success_format, getString(Purchaseable.FULL_EDITION.getTitleResId())),
          true
      ).show();
      creditTask.run();
    } else {
      ToastUtils.makeWarningToastRes(this, R.string.error_purchase_failed, true).show();
    }
  }

  private void onRewardCredited(final Runnable onCompleted) {
    ToastUtils.makeSuccessToastRes(this, R.string.credit_rewarded, true).show();
    onCompleted.run();
  }

  /**
   * 3 slides up, 2 slides in sideways and 1 grows and fades in from the center; any other value
   * returns null, which startActivity accepts as no custom options.
   */
  protected static Bundle makeTransitionBundle(final Activity activity, final int transition) {
    switch (transition) {
      case 3:
        return ActivityOptionsCompat.makeCustomAnimation(activity,
            R.anim.slide_up_enter,
            R.anim.hold
        ).toBundle();
      case 2:
        return ActivityOptionsCompat.makeCustomAnimation(activity,
            R.anim.slide_left_enter,
            R.anim.hold
        ).toBundle();
      case 1:
        return ActivityOptionsCompat.makeCustomAnimation(activity,
            R.anim.grow_fade_in_center,
            R.anim.hold
        ).toBundle();
    }
    return null;
  }

  @Override
  protected void attachBaseContext(Context newBase) {
    // Wrapping the base context with ViewPump lets the Calligraphy font handling used by the
    // subclasses intercept view inflation.
    super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
  }

  /**
   * The work runs on subscription and reads the window and its views, so it has to be subscribed
   * on the main thread.
   */
  protected io.reactivex.Single<Bitmap> captureScreenshotSingle(@Nullable Dimensions screenshotSize) {
    return io.reactivex.Single.create(
        emitter -> {
          Rect viewRect = new Rect();
          getWindow().getDecorView().getWindowVisibleDisplayFrame(viewRect);
          // topOffset is the height hidden above the visible frame, such as a status bar; a
          // 1080x1920 drawing cache with top 63 gives a 1080x1857 cropped bitmap.
          final int topOffset = viewRect.top;

          View rootView = findViewById(android.R.id.content).getRootView();
          boolean wasCacheEnabled = rootView.isDrawingCacheEnabled();
          try {
            rootView.setDrawingCacheEnabled(true);
            Bitmap source = rootView.getDrawingCache();
            Bitmap cropped = Bitmap.createBitmap(source,
                0,
                topOffset,
                source.getWidth(),
                source.getHeight() - topOffset
            );
            // The view's drawing cache is released only when cropping made a separate bitmap, so
            // the emitted bitmap is never the released one.
            if (cropped != source) {
              rootView.destroyDrawingCache();
            }
            // Scaling happens only for a non-null, valid size; otherwise the cropped bitmap is
            // emitted at full size.
            if (screenshotSize != null && screenshotSize.isValid()) {
              emitter.onSuccess(BitmapUtils.scaleDown(cropped, screenshotSize.getWidth(), screenshotSize.getHeight()));
            } else {
              emitter.onSuccess(cropped);
            }
          } catch (Exception e) {
            emitter.onError(e);
          } finally {
            // The previous drawing-cache setting is restored whether capture succeeded or failed.
            rootView.setDrawingCacheEnabled(wasCacheEnabled);
          }
        });
  }
}
