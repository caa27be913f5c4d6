package app.account.auth;

import com.brivetor.countdownplus.sync.AuthResult;
import io.reactivex.e0.o;
import io.reactivex.n;

public final class ApplySyncResult implements o {
    public final AccountManager repository;
    public final n source;

    public ApplySyncResult(AccountManager accountManager, n source) {
        this.repository = accountManager;
        this.source = source;
    }

    // Hands the result to the repository and passes the original source on.
    @Override
    public final Object apply(Object result) {
        // The cast throws ClassCastException for any non-null value that isn't an AuthResult; null
        // passes the cast.
        this.repository.chainAppToken(this.source, (AuthResult) result);
        return this.source;
    }
}
