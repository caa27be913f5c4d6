package com.brivetor.countdownplus.log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class CrashlyticsTree extends timber.log.Timber.Tree {

    @Override
    protected void log(int priority, String tag, String message, Throwable throwable) {
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();

        if (message != null) {
            crashlytics.log(message);
        }

        // A real throwable is recorded as is; without one, only WARN and above get a synthetic
        // StackTraceRecorder, so lower priorities never record an exception.
        if (throwable != null) {
            crashlytics.recordException(throwable);
        } else if (priority >= android.util.Log.WARN) {
            crashlytics.recordException(new StackTraceRecorder(message));
        }
    }

    @Override
    protected boolean isLoggable(String tag, int priority) {
        // VERBOSE and DEBUG return false.
        return priority >= android.util.Log.INFO;
    }

    // A {@link Throwable} whose stack trace starts at the code that called
    // {@link timber.log.Timber}, with the logging frames removed.
    private static final class StackTraceRecorder extends Throwable {

        public StackTraceRecorder(String message) {
            super(message);
        }

        private boolean isLoggingFrame(StackTraceElement stackFrame) {
            return stackFrame.getClassName().equals(timber.log.Timber.class.getName());
        }

        @Override public Throwable fillInStackTrace() {
            super.fillInStackTrace();

            Iterator<StackTraceElement> it = Arrays.asList(getStackTrace()).iterator();
            List<StackTraceElement> frames = new ArrayList<>();
            // This loop also consumes the first Timber frame itself. If no frame belongs to Timber,
            // every frame is consumed and the trace ends up empty.
            while (it.hasNext() && !isLoggingFrame(it.next())) {
                // skip frames up to the first logging call
            }

            // Once a non-Timber frame is seen, every later frame is kept, including later Timber
            // frames.
            boolean loggingFinished = false;
            while (it.hasNext()) {
                StackTraceElement next = it.next();
                if (loggingFinished || !isLoggingFrame(next)) {
                    frames.add(next);
                    loggingFinished = true;
                }
            }
            setStackTrace(frames.toArray(new StackTraceElement[frames.size()]));
            return this;
        }

    }
}
