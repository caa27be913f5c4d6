/*
 * Builds the app's view models by hand, handing each the dependencies it needs from those given to
 * the constructor.
 */
package ui.base;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.sync.HolidaySyncer;
import com.brivetor.countdownplus.ui.calendar.loader.CalendarViewModel;
import com.brivetor.countdownplus.ui.countdowns.presenter.CountdownsPresenter;
import com.brivetor.countdownplus.ui.groups.loader.GroupsLoader;
import com.brivetor.countdownplus.ui.holidays.viewmodel.HolidaysViewModel;

import app.account.auth.AccountManager;
import app.countdown.DataStore;
import app.prefs.adapters.AppPreferences;
import backup.BackupManager;

public class ViewModelFactory implements ViewModelProvider.Factory {

  private final App app;
  private final DataStore store;
  private final AppPreferences dataSource;
  private final AccountManager preferences;
  private final BackupManager settings;
  private final HolidaySyncer syncManager;

  /**
   * preferences holds the AccountManager and settings the BackupManager, which the view models
   * below receive under those names.
   */
  public ViewModelFactory(final App app,
      final DataStore store,
      final AppPreferences dataSource,
      final AccountManager preferences,
      final BackupManager settings,
      final HolidaySyncer syncManager) {
    this.app = app;
    this.store = store;
    this.dataSource = dataSource;
    this.preferences = preferences;
    this.settings = settings;
    this.syncManager = syncManager;

  }

  @SuppressWarnings("unchecked")
  @Override
  public <T extends ViewModel> T create(final Class<T> modelClass) {
    // Checks run in order and the first class the requested type is assignable from wins; asking
    // for CountdownsPresenter returns one built from app and store only.
    if (modelClass.isAssignableFrom(CountdownsPresenter.class)) {
      return (T) new CountdownsPresenter(app, store);
    }
    if (modelClass.isAssignableFrom(GroupsLoader.class)) {
      return (T) new GroupsLoader(app, preferences);
    }
    if (modelClass.isAssignableFrom(CalendarViewModel.class)) {
      return (T) new CalendarViewModel(app, store, dataSource, preferences, settings);
    }
    if (modelClass.isAssignableFrom(HolidaysViewModel.class)) {
      return (T) new HolidaysViewModel(app, store, dataSource, settings, syncManager);
    }
    // Any other class, including a subclass of a supported view model, throws instead of returning
    // null.
    throw new IllegalArgumentException("Unsupported View Model class: " + modelClass.getSimpleName());
  }
}
