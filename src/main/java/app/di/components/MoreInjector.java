/*
 * Declares nine injection methods. They cover the ui.more screens, with diagnostics, profile and
 * settings each as an activity and a fragment, plus the more fragment. They also cover the share
 * dialog fragment and the main activity. Each method fills the instance passed to it and returns
 * nothing, so the caller keeps using the same object.
 */
package app.di.components;

import com.brivetor.countdownplus.ui.main.MainActivity;
import com.brivetor.countdownplus.ui.more.DiagnosticsActivity;
import com.brivetor.countdownplus.ui.more.DiagnosticsFragment;
import com.brivetor.countdownplus.ui.more.MoreFragment;
import com.brivetor.countdownplus.ui.more.ProfileActivity;
import com.brivetor.countdownplus.ui.more.ProfileFragment;
import com.brivetor.countdownplus.ui.more.SettingsActvity;
import com.brivetor.countdownplus.ui.more.SettingsFragment;
import com.brivetor.countdownplus.ui.shared.dialogs.ShareDialogFragment;

public interface MoreInjector {

   void injectDiagnosticsActivity(DiagnosticsActivity diagnosticsActivity);
   void injectProfileFragment(ProfileFragment profileFragment);
   void injectSharedDialog(ShareDialogFragment shareDialogFragment);
   void injectMainActivity(MainActivity mainActivity);
   void injectProfileActivity(ProfileActivity mainActivity);
   void injectDiagnosticsFragment(DiagnosticsFragment diagnosticsFragment);
   void injectSettingsActivity(SettingsActvity settingsActvity);
   void injectMoreFragment(MoreFragment moreFragment);
   void injectSettingsFragment(SettingsFragment settingsFragment);

}
