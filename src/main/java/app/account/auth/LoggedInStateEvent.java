package app.account.auth;

/**
 * Posted when the logged-in state flips. It is a FlagHolder whose flag is the new state, so the
 * FlagHolder subscribers (auto backup, birthday reminders, the countdown list) receive it.
 */
public class LoggedInStateEvent extends FlagHolder {

    public LoggedInStateEvent(boolean loggedIn) {
        super(loggedIn);
    }
}
