/*
 * Injects dependencies into the eight edit-flow activities and fragments using objects from the
 * app-wide component. A Builder must be given the AppComponent before build, which fails
 * otherwise. The deprecated editModule method only null-checks its argument and stores nothing.
 * Each public inject method delegates to a private helper. That helper fetches the needed objects
 * from the AppComponent on every call, null-checks each one and passes it to that screen's static
 * setter class. The AppComponent is the component's only state, so one instance can fill any
 * number of screens.
 */
package app.di.components;

import com.brivetor.countdownplus.ui.countdown_edit.AddEventDialogActivity;
import com.brivetor.countdownplus.ui.countdown_edit.AddEventDialogActivityInjector;
import com.brivetor.countdownplus.ui.countdown_edit.AddEventFragment;
import com.brivetor.countdownplus.ui.countdown_edit.AddEventFragmentInjector;
import com.brivetor.countdownplus.ui.countdown_edit.AddUserDialogActivity;
import com.brivetor.countdownplus.ui.countdown_edit.AddUserDialogActivityInjector;
import com.brivetor.countdownplus.ui.countdown_edit.EditCountdownActivity;
import com.brivetor.countdownplus.ui.countdown_edit.EditCountdownActivityInjector;
import com.brivetor.countdownplus.ui.countdown_edit.EditCountdownFragment;
import com.brivetor.countdownplus.ui.countdown_edit.EditCountdownFragmentInjector;
import com.brivetor.countdownplus.ui.countdown_edit.EditThemeActivity;
import com.brivetor.countdownplus.ui.countdown_edit.EditThemeActivityInjector;
import com.brivetor.countdownplus.ui.countdown_edit.EventByCodeFragment;
import com.brivetor.countdownplus.ui.countdown_edit.EventByCodeFragmentInjector;
import com.brivetor.countdownplus.ui.countdown_edit.EventTypeFragment;
import com.brivetor.countdownplus.ui.countdown_edit.EventTypeFragmentInjector;

import app.di.AppComponent;
import app.di.modules.screens.calendar.CalendarModule;
import dagger.internal.Preconditions;

public final class EditScreenComponentImpl implements EditScreenComponent {
  private final AppComponent appComponent;

  /**
   * The constructor is private; instances come only from Builder.build, which guarantees a
   * non-null AppComponent.
   */
  private EditScreenComponentImpl(AppComponent appComponent) {
    this.appComponent = appComponent;

  }

  /**
   * Each public entry point only forwards to its private helper and ignores the instance the
   * helper returns.
   */
  @Override
  public void injectEditCountdownFragment(EditCountdownFragment countdownFragment) {
    injectEditCountdownFragment2(countdownFragment);
  }

  @Override
  public void injectEditThemeActivity(EditThemeActivity editThemeActivity) {
    injectEditThemeActivity2(editThemeActivity);
  }

  @Override
  public void injectEditCountdownActivity(EditCountdownActivity editCountdownActivity) {
    injectEditCountdownActivity2(editCountdownActivity);
  }

  @Override
  public void injectEventByCodeFragment(EventByCodeFragment eventByCodeFragment) {
    injectEventByCodeFragment2(eventByCodeFragment);
  }

  @Override
  public void injectEventTypeFragment(EventTypeFragment eventTypeFragment) {
    injectEventTypeFragment2(eventTypeFragment);
  }

  @Override
  public void injectAddUserDialogActivity(AddUserDialogActivity addUserDialogActivity) {
    injectAddUserDialogActivity2(addUserDialogActivity);
  }

  @Override
  public void injectAddEventDialogActivity(AddEventDialogActivity addUserDialogActivity) {
    injectAddEventDialogActivity2(addUserDialogActivity);
  }

  @Override
  public void injectAddEventFragment(AddEventFragment addEventFragment) {
    injectAddEventFragment2(addEventFragment);
  }

  /**
   * Sets eight members from eight different AppComponent getters. A null from any getter throws
   * NullPointerException before the remaining setters run, leaving the fragment partly injected.
   */
  private EditCountdownFragment injectEditCountdownFragment2(EditCountdownFragment instance) {
    EditCountdownFragmentInjector.setApp(instance, Preconditions.checkNotNull(appComponent.getApp(), "Cannot return null from a non-@Nullable component method"));
    EditCountdownFragmentInjector.setEventBus(instance, Preconditions.checkNotNull(appComponent.getEventBus(), "Cannot return null from a non-@Nullable component method"));
    EditCountdownFragmentInjector.setHelper(instance, Preconditions.checkNotNull(appComponent.getLocalStore(), "Cannot return null from a non-@Nullable component method"));
    EditCountdownFragmentInjector.setController(instance, Preconditions.checkNotNull(appComponent.getClock(), "Cannot return null from a non-@Nullable component method"));
    EditCountdownFragmentInjector.setStore(instance, Preconditions.checkNotNull(appComponent.getWidgetUpdater(), "Cannot return null from a non-@Nullable component method"));
    EditCountdownFragmentInjector.setDelegate(instance, Preconditions.checkNotNull(appComponent.getDeviceRegistry(), "Cannot return null from a non-@Nullable component method"));
    EditCountdownFragmentInjector.setPresenter(instance, Preconditions.checkNotNull(appComponent.getProductCatalog(), "Cannot return null from a non-@Nullable component method"));
    EditCountdownFragmentInjector.setSettings(instance, Preconditions.checkNotNull(appComponent.getPreferences(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * The theme activity receives only two objects: the getEventBus result through injectEventBus
   * and the getClock result through injectDatabase.
   */
  private EditThemeActivity injectEditThemeActivity2(EditThemeActivity instance) {
    EditThemeActivityInjector.injectEventBus(instance, Preconditions.checkNotNull(appComponent.getEventBus(), "Cannot return null from a non-@Nullable component method"));
    EditThemeActivityInjector.injectDatabase(instance, Preconditions.checkNotNull(appComponent.getClock(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Sets six members. This activity receives the config manager, which the edit fragment does not.
   * Only the fragment receives the app, local store and preferences.
   */
  private EditCountdownActivity injectEditCountdownActivity2(EditCountdownActivity instance) {
    EditCountdownActivityInjector.setEventBus(instance, Preconditions.checkNotNull(appComponent.getEventBus(), "Cannot return null from a non-@Nullable component method"));
    EditCountdownActivityInjector.setController(instance, Preconditions.checkNotNull(appComponent.getClock(), "Cannot return null from a non-@Nullable component method"));
    EditCountdownActivityInjector.setStore(instance, Preconditions.checkNotNull(appComponent.getWidgetUpdater(), "Cannot return null from a non-@Nullable component method"));
    EditCountdownActivityInjector.setPresenter(instance, Preconditions.checkNotNull(appComponent.getProductCatalog(), "Cannot return null from a non-@Nullable component method"));
    EditCountdownActivityInjector.setDelegate(instance, Preconditions.checkNotNull(appComponent.getDeviceRegistry(), "Cannot return null from a non-@Nullable component method"));
    EditCountdownActivityInjector.setConfigManager(instance, Preconditions.checkNotNull(appComponent.getConfigManager(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * This is the largest set in this component, with nine members. The API service and alarm
   * scheduler go to no other screen here, and the object mapper goes to this fragment and the two
   * dialog activities.
   */
  private EventByCodeFragment injectEventByCodeFragment2(EventByCodeFragment instance) {
    EventByCodeFragmentInjector.injectApp(instance, Preconditions.checkNotNull(appComponent.getApp(), "Cannot return null from a non-@Nullable component method"));
    EventByCodeFragmentInjector.injectEventBus(instance, Preconditions.checkNotNull(appComponent.getEventBus(), "Cannot return null from a non-@Nullable component method"));
    EventByCodeFragmentInjector.injectSession(instance, Preconditions.checkNotNull(appComponent.getWidgetUpdater(), "Cannot return null from a non-@Nullable component method"));
    EventByCodeFragmentInjector.injectDatabase(instance, Preconditions.checkNotNull(appComponent.getClock(), "Cannot return null from a non-@Nullable component method"));
    EventByCodeFragmentInjector.injectConfig(instance, Preconditions.checkNotNull(appComponent.getConfigManager(), "Cannot return null from a non-@Nullable component method"));
    EventByCodeFragmentInjector.injectApiService(instance, Preconditions.checkNotNull(appComponent.getApiService(), "Cannot return null from a non-@Nullable component method"));
    EventByCodeFragmentInjector.injectScheduler(instance, Preconditions.checkNotNull(appComponent.getAlarmScheduler(), "Cannot return null from a non-@Nullable component method"));
    EventByCodeFragmentInjector.injectAnalytics(instance, Preconditions.checkNotNull(appComponent.getLocalStore(), "Cannot return null from a non-@Nullable component method"));
    EventByCodeFragmentInjector.injectObjectMapper(instance, Preconditions.checkNotNull(appComponent.getObjectMapper(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Sets three members: the app, the event bus, and the local store passed in through
   * injectAnalytics.
   */
  private EventTypeFragment injectEventTypeFragment2(EventTypeFragment instance) {
    EventTypeFragmentInjector.injectApp(instance, Preconditions.checkNotNull(appComponent.getApp(), "Cannot return null from a non-@Nullable component method"));
    EventTypeFragmentInjector.injectEventBus(instance, Preconditions.checkNotNull(appComponent.getEventBus(), "Cannot return null from a non-@Nullable component method"));
    EventTypeFragmentInjector.injectAnalytics(instance, Preconditions.checkNotNull(appComponent.getLocalStore(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * The two dialog activities draw on the same four AppComponent getters: app, object mapper,
   * widget updater and sync service. They receive them through differently named setters: setStore
   * and setSyncManager here, injectSession and injectSyncer in the next helper.
   */
  private AddUserDialogActivity injectAddUserDialogActivity2(AddUserDialogActivity instance) {
    AddUserDialogActivityInjector.setApp(instance, Preconditions.checkNotNull(appComponent.getApp(), "Cannot return null from a non-@Nullable component method"));
    AddUserDialogActivityInjector.setObjectMapper(instance, Preconditions.checkNotNull(appComponent.getObjectMapper(), "Cannot return null from a non-@Nullable component method"));
    AddUserDialogActivityInjector.setStore(instance, Preconditions.checkNotNull(appComponent.getWidgetUpdater(), "Cannot return null from a non-@Nullable component method"));
    AddUserDialogActivityInjector.setSyncManager(instance, Preconditions.checkNotNull(appComponent.getSyncService(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * The widget updater arrives through injectSession and the sync service through injectSyncer;
   * the order matches the helper above.
   */
  private AddEventDialogActivity injectAddEventDialogActivity2(AddEventDialogActivity instance) {
    AddEventDialogActivityInjector.injectApp(instance, Preconditions.checkNotNull(appComponent.getApp(), "Cannot return null from a non-@Nullable component method"));
    AddEventDialogActivityInjector.injectObjectMapper(instance, Preconditions.checkNotNull(appComponent.getObjectMapper(), "Cannot return null from a non-@Nullable component method"));
    AddEventDialogActivityInjector.injectSession(instance, Preconditions.checkNotNull(appComponent.getWidgetUpdater(), "Cannot return null from a non-@Nullable component method"));
    AddEventDialogActivityInjector.injectSyncer(instance, Preconditions.checkNotNull(appComponent.getSyncService(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Sets three members: the app, the event bus, and the local store passed to setHelper.
   */
  private AddEventFragment injectAddEventFragment2(AddEventFragment instance) {
    AddEventFragmentInjector.setApp(instance, Preconditions.checkNotNull(appComponent.getApp(), "Cannot return null from a non-@Nullable component method"));
    AddEventFragmentInjector.setEventBus(instance, Preconditions.checkNotNull(appComponent.getEventBus(), "Cannot return null from a non-@Nullable component method"));
    AddEventFragmentInjector.setHelper(instance, Preconditions.checkNotNull(appComponent.getLocalStore(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Each call returns a new, empty Builder, so settings never carry over between components.
   */
  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    private AppComponent appComponent;

    private Builder() {
    }

    /**
     * Null is rejected at once with NullPointerException rather than at build time; a second call
     * replaces the stored AppComponent.
     */
    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    /**
     * @deprecated This module is declared, but an instance is not used in the component. This method
     *     is a no-op.
     */
    @Deprecated
    public Builder editModule(CalendarModule editModule) {
      Preconditions.checkNotNull(editModule);
      return this;
    }

    public EditScreenComponent build() {
      // Throws IllegalStateException naming AppComponent when appComponent(...) was never called;
      // calling editModule has no effect on this check.
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      return new EditScreenComponentImpl(appComponent);
    }
  }
}
