// Stand-in for Google Play services Tasks (com.google.android.gms.tasks.Tasks): makes completed
// tasks for the other stand-ins.
package com.google.android.gms.tasks;

public final class Tasks {

    private Tasks() {
    }

    public static <TResult> Task<TResult> forResult(TResult result) {
        return new CompletedTask<>(result);
    }

    private static final class CompletedTask<TResult> extends Task<TResult> {
        private final TResult result;

        CompletedTask(TResult result) {
            this.result = result;
        }

        @Override public boolean isSuccessful() { return true; }
        @Override public TResult getResult() { return result; }
        @Override public Exception getException() { return null; }
    }
}
