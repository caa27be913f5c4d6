// Stand-in for Google Play services Tasks (com.google.android.gms.tasks.Task): the Play services
// library is not served here. Only already-completed tasks exist; listeners run at once on the
// calling thread.
package com.google.android.gms.tasks;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class Task<TResult> {

    public abstract boolean isSuccessful();

    @Nullable
    public abstract TResult getResult();

    @Nullable
    public abstract Exception getException();

    @NonNull
    public Task<TResult> addOnCompleteListener(@NonNull OnCompleteListener<TResult> listener) {
        listener.onComplete(this);
        return this;
    }
}
