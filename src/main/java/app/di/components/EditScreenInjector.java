/*
 * Declares the eight injection methods for the edit-flow activities and fragments.
 * EditScreenComponentImpl implements each one by forwarding to a private helper that sets that
 * screen's members from the AppComponent. Each method fills the instance passed to it and returns
 * nothing. A screen's members are set only after its own inject method has been called on it.
 */
package app.di.components;

import com.brivetor.countdownplus.ui.countdown_edit.AddEventDialogActivity;
import com.brivetor.countdownplus.ui.countdown_edit.AddEventFragment;
import com.brivetor.countdownplus.ui.countdown_edit.AddUserDialogActivity;
import com.brivetor.countdownplus.ui.countdown_edit.EditCountdownActivity;
import com.brivetor.countdownplus.ui.countdown_edit.EditCountdownFragment;
import com.brivetor.countdownplus.ui.countdown_edit.EditThemeActivity;
import com.brivetor.countdownplus.ui.countdown_edit.EventByCodeFragment;
import com.brivetor.countdownplus.ui.countdown_edit.EventTypeFragment;

public interface EditScreenInjector {

    void injectEditCountdownFragment(EditCountdownFragment countdownFragment);

    void injectEditThemeActivity(EditThemeActivity editThemeActivity);

    void injectEditCountdownActivity(EditCountdownActivity editCountdownActivity);

    void injectEventByCodeFragment(EventByCodeFragment eventByCodeFragment);

    void injectEventTypeFragment(EventTypeFragment eventTypeFragment);

    void injectAddUserDialogActivity(AddUserDialogActivity addUserDialogActivity);

    void injectAddEventDialogActivity(AddEventDialogActivity addUserDialogActivity);

    void injectAddEventFragment(AddEventFragment addEventFragment);


}
