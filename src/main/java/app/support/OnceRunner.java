/*
 * Runs an action at most once across all threads: only one compareAndSet can win. isRan becomes
 * true before that action finishes.
 */
package app.support;

import java.util.concurrent.atomic.AtomicBoolean;

public class OnceRunner {
    private AtomicBoolean ran = new AtomicBoolean(false);

    public boolean isRan() {
        return ran.get();
    }

    public void runOnce(Runnable runnable) {
        if (ran.get()) {
            // We've executed
            return;
        } else {
            if (ran.compareAndSet(false, true)) {
                runnable.run();
            }
        }
    }
}
