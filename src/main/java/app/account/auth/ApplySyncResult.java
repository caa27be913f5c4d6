/*
 * An RxJava Function that casts each incoming value to AuthResult, gives it with the stored
 * Observable to the AccountManager, then returns that same Observable.
 */
package app.account.auth;

import com.brivetor.countdownplus.sync.TokenSync.AuthResult;
import io.reactivex.functions.Function;
import io.reactivex.Observable;

public final class ApplySyncResult implements Function {
    public final AccountManager repository;
    public final Observable source;

    public ApplySyncResult(AccountManager accountManager, Observable source) {
        this.repository = accountManager;
        this.source = source;
    }

    // Hands the result to the repository and passes the original source on.
    @Override
    public final Object apply(Object result) throws Exception {
        // The cast throws ClassCastException for any input that is not an AuthResult, before the
        // repository is called.
        this.repository.storeAppTokenAndPass(this.source, (AuthResult) result);
        return this.source;
    }
}
