/*
 * Gives EventBus a precomputed table saying which methods on each subscriber class receive which
 * event types, and on which thread, so registration can look them up instead of scanning classes.
 * The static block fills one class-keyed map through register when the class loads, and
 * getSubscriberInfo only reads it afterwards. Each method name and event class must match a real
 * one-parameter method on that subscriber. Renaming a handler or changing its parameter type
 * without updating its entry here breaks registration of that class.
 */
package app.support;

import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.app.BackgroundEvent;
import com.brivetor.countdownplus.app.ForegroundEvent;
import com.brivetor.countdownplus.app.OnboardingCompletedEvent;
import com.brivetor.countdownplus.app.SdkInitializedEvent;
import com.brivetor.countdownplus.app.StringValue;
import com.brivetor.countdownplus.config.ConfigManager;
import com.brivetor.countdownplus.config.RemoteConfigUpdatedEvent;
import com.brivetor.countdownplus.ui.countdown_edit.EditCountdownActivity;
import com.brivetor.countdownplus.ui.countdown_edit.PresentEditThemeEvent;
import com.brivetor.countdownplus.ui.countdown_view.ViewCountdownsActivity;
import com.brivetor.countdownplus.ui.countdowns.CountdownsFragment;
import com.brivetor.countdownplus.ui.explore.EventDetailsActivity;
import com.brivetor.countdownplus.ui.main.DialogConfig;
import com.brivetor.countdownplus.ui.main.MainActivity;
import com.brivetor.countdownplus.ui.more.DiagnosticsActivity;
import com.brivetor.countdownplus.ui.more.EmptyInjector;
import com.brivetor.countdownplus.ui.more.ProfileFragment;
import com.brivetor.countdownplus.ui.more.SettingsActvity;
import com.brivetor.countdownplus.ui.shared.pickers.image.FacebookAlbumHolder;
import com.brivetor.countdownplus.ui.shared.pickers.image.FacebookAlbumImageHolder;
import com.brivetor.countdownplus.ui.shared.pickers.image.SelectFacebookImageActivity;
import com.brivetor.countdownplus.ui.shared.pickers.image.SelectImageAssetActivity;
import com.brivetor.countdownplus.ui.shared.pickers.image.SelectImageAssetModeFragment;
import com.brivetor.countdownplus.ui.shared.pickers.image.SelectImagePackFragment;
import com.brivetor.countdownplus.views.ProfileHeaderView;

import lib.app.core.account.AccountAvatarUpdatedEvent;
import lib.app.core.account.AccountCoverUpdatedEvent;
import app.account.auth.AccountManager;
import lib.app.core.account.AccountProfileUpdatedEvent;
import app.account.auth.FlagHolder;
import app.account.auth.VisitorTokenEvent;
import app.ads.AdsReadyEvent;
import ads.mediation.AdMediator;
import backup.Placeholder;
import backup.BackupManager;
import backup.NullableLong;
import app.billing.BillingManager;
import app.billing.PurchaseEvent;
import app.location.AddressEvent;
import ui.dialog.action.CardAction;
import ui.dialog.action.ModelAction;
import ui.dialog.action.ModelPromptAction;
import ui.dialog.action.RunnableAction;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class SubscriberIndex implements SubscriberInfoIndex {
    /**
     * Written only during static initialization and read-only after that. Because it is keyed by
     * subscriber class, registering the same class twice keeps only the last entry.
     */
    private static final Map<Class<?>, SubscriberInfo> indexByClass = new HashMap<>();

    static {
        // Each SimpleSubscriberInfo pairs a subscriber class with its handlers, and the true flag
        // lets EventBus go on to that class's superclasses. MAIN_ORDERED queues delivery on the
        // main thread even when the event is posted from it, so the poster never runs the handler
        // inline.
        register(new SimpleSubscriberInfo(SelectFacebookImageActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onUpdateTitleEvent", CardAction.class, ThreadMode.MAIN_ORDERED),
                new SubscriberMethodInfo("onFacebookAlbumSelectedEvent", FacebookAlbumHolder.class, ThreadMode.MAIN_ORDERED),
                new SubscriberMethodInfo("onFacebookImageSelectedEvent", FacebookAlbumImageHolder.class, ThreadMode.MAIN_ORDERED),
        }));

        // onBackupInProgress uses MAIN with priority 0 and sticky true. It runs directly when the
        // event is posted on the main thread, and on registration it also receives the most recent
        // sticky Placeholder, not only later ones. One posted event reaches every entry naming its
        // class: FlagHolder, for example, goes to this fragment, App and BackupManager.
        register(new SimpleSubscriberInfo(CountdownsFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onBackupInProgress", Placeholder.class, ThreadMode.MAIN, 0, true),
                new SubscriberMethodInfo("onBackupCompleted", NullableLong.class, ThreadMode.MAIN_ORDERED),
                new SubscriberMethodInfo("onLoggedIn", FlagHolder.class, ThreadMode.MAIN_ORDERED),
                new SubscriberMethodInfo("onPurchaseCompleted", PurchaseEvent.class, ThreadMode.MAIN_ORDERED),
        }));

        // All three account update events are queued on the main thread, so this view is only
        // touched there.
        register(new SimpleSubscriberInfo(ProfileHeaderView.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onAccountProfileUpdatedEvent", AccountProfileUpdatedEvent.class, ThreadMode.MAIN_ORDERED),
                new SubscriberMethodInfo("onAccountAvatarUpdatedEvent", AccountAvatarUpdatedEvent.class, ThreadMode.MAIN_ORDERED),
                new SubscriberMethodInfo("onAccountCoverUpdatedEvent", AccountCoverUpdatedEvent.class, ThreadMode.MAIN_ORDERED),
        }));

        // Entries with no thread mode default to POSTING, which runs on whatever thread posted the
        // event. Those App handlers therefore must not assume they are on the main thread.
        register(new SimpleSubscriberInfo(App.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEnterForeground", ForegroundEvent.class, ThreadMode.MAIN_ORDERED),
                new SubscriberMethodInfo("onPushNotificationTokenUpdated", StringValue.class),
                new SubscriberMethodInfo("onEnterBackground", BackgroundEvent.class, ThreadMode.MAIN_ORDERED),
                new SubscriberMethodInfo("onConfigRefreshed", RemoteConfigUpdatedEvent.class, ThreadMode.MAIN_ORDERED),
                new SubscriberMethodInfo("onVisitorTokenAcquired", VisitorTokenEvent.class),
                new SubscriberMethodInfo("onAuthChangeEvent", FlagHolder.class),
                new SubscriberMethodInfo("onBackupCompleted", NullableLong.class, ThreadMode.MAIN_ORDERED),
                new SubscriberMethodInfo("onAddressUpdated", AddressEvent.class),
                new SubscriberMethodInfo("onOnboardingCompleted", OnboardingCompletedEvent.class),
        }));

        // Handlers are matched by event class, so ModelPromptAction and ModelAction reach
        // different methods even if their contents are alike.
        register(new SimpleSubscriberInfo(EventDetailsActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onRequestShareEvent", ModelPromptAction.class, ThreadMode.MAIN_ORDERED),
                new SubscriberMethodInfo("onJoinedEvent", ModelAction.class, ThreadMode.MAIN_ORDERED),
        }));

        // ASYNC runs the handler on a background pool thread, never the poster's thread or the
        // main thread. Because of this, the several ForegroundEvent handlers in this table may run
        // at the same time.
        register(new SimpleSubscriberInfo(BillingManager.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onAppDidEnterForegroundEvent", ForegroundEvent.class, ThreadMode.ASYNC),
        }));

        // This class mixes an ASYNC handler with a POSTING one, so its two handlers can run on
        // different threads.
        register(new SimpleSubscriberInfo(AccountManager.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onAppDidEnterForegroundEvent", ForegroundEvent.class, ThreadMode.ASYNC),
                new SubscriberMethodInfo("onConfigUpdated", RemoteConfigUpdatedEvent.class),
        }));

        // Nested event classes are named through their outer class, and each must match the
        // handler's declared parameter type exactly.
        register(new SimpleSubscriberInfo(SelectImageAssetActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onSelectImageAssetModeEvent", SelectImageAssetModeFragment.SelectedModeEvent.class, ThreadMode.MAIN_ORDERED),
                new SubscriberMethodInfo("onSelectImagePackResult", SelectImagePackFragment.ImageSpecEvent.class, ThreadMode.MAIN_ORDERED),
                new SubscriberMethodInfo("onUpdateTitleEvent", CardAction.class, ThreadMode.MAIN_ORDERED),
                new SubscriberMethodInfo("onRewardedVideoEvent", RunnableAction.class, ThreadMode.MAIN_ORDERED),
                new SubscriberMethodInfo("onPurchaseCompletedEvent", PurchaseEvent.class, ThreadMode.MAIN_ORDERED),
        }));

        // Receives the same ForegroundEvent as BillingManager, AccountManager and BackupManager,
        // and EventBus sets no completion order among these ASYNC handlers.
        register(new SimpleSubscriberInfo(ConfigManager.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onAppDidEnterForegroundEvent", ForegroundEvent.class, ThreadMode.ASYNC),
        }));

        // Both entries name onSDKInitialized. They are separate overloads, told apart by event
        // type, and both run on the posting thread.
        register(new SimpleSubscriberInfo(AdMediator.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onSDKInitialized", AdsReadyEvent.class),
                new SubscriberMethodInfo("onSDKInitialized", SdkInitializedEvent.class),
        }));

        register(new SimpleSubscriberInfo(ProfileFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onAccountProfileUpdatedEvent", AccountProfileUpdatedEvent.class, ThreadMode.MAIN_ORDERED),
        }));

        // CardAction also goes to other screens' onUpdateTitle handlers, but EventBus delivers it
        // only to subscribers registered at that moment.
        register(new SimpleSubscriberInfo(EditCountdownActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onUpdateTitleEvent", CardAction.class, ThreadMode.MAIN_ORDERED),
                new SubscriberMethodInfo("onPresentEditThemeEvent", PresentEditThemeEvent.class, ThreadMode.MAIN_ORDERED),
                new SubscriberMethodInfo("onPurchaseCompletedEvent", PurchaseEvent.class, ThreadMode.MAIN_ORDERED),
        }));

        register(new SimpleSubscriberInfo(ViewCountdownsActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onPurchaseCompletedEvent", PurchaseEvent.class, ThreadMode.MAIN_ORDERED),
        }));

        // DialogConfig is delivered only here, so posting one while MainActivity is not registered
        // reaches no handler in this table.
        register(new SimpleSubscriberInfo(MainActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onRequestConfirmationEvent", DialogConfig.class, ThreadMode.MAIN_ORDERED),
                new SubscriberMethodInfo("onPurchaseCompletedEvent", PurchaseEvent.class, ThreadMode.MAIN_ORDERED),
        }));

        // EmptyInjector is used here purely as an event type; the handler is chosen by that class
        // alone.
        register(new SimpleSubscriberInfo(DiagnosticsActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onPresentCalendarDiags", EmptyInjector.class, ThreadMode.MAIN_ORDERED),
                new SubscriberMethodInfo("onUpdateTitle", CardAction.class, ThreadMode.MAIN_ORDERED),
        }));

        // All three handlers are ASYNC, so work started by foreground, purchase or login events
        // stays off the posting thread.
        register(new SimpleSubscriberInfo(BackupManager.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onAppDidEnterForegroundEvent", ForegroundEvent.class, ThreadMode.ASYNC),
                new SubscriberMethodInfo("onPurchaseCompletedEvent", PurchaseEvent.class, ThreadMode.ASYNC),
                new SubscriberMethodInfo("onUserLoggedIn", FlagHolder.class, ThreadMode.ASYNC),
        }));

        register(new SimpleSubscriberInfo(SettingsActvity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onPurchaseCompletedEvent", PurchaseEvent.class, ThreadMode.MAIN_ORDERED),
        }));

    }

    /**
     * Called only from the static block, and it keys each entry by the info's own subscriber
     * class.
     */
    private static void register(SubscriberInfo info) {
        indexByClass.put(info.getSubscriberClass(), info);
    }

    /**
     * Returns the entry for exactly this class, or null if it is not indexed. In that case
     * EventBus falls back to scanning the class by reflection, and because of the true flags it
     * then asks again for superclasses.
     */
    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> type) {
        SubscriberInfo info = indexByClass.get(type);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }

}
