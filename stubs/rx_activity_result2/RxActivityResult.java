// Stand-in for RxActivityResult2 (com.github.VictorAlbertos:RxActivityResult 0.5.0-2.x, JitPack only,
// not served). Starts an intent for a result from a headless fragment added to the target's
// FragmentActivity and emits the one Result when it comes back. Only the members the app calls.
package rx_activity_result2;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

public final class RxActivityResult {
    private static Application application;

    private RxActivityResult() {
    }

    /** Kept for parity with the library; the stand-in needs no lifecycle tracking. */
    public static void register(Application app) {
        application = app;
    }

    public static <T extends Activity> Builder<T> on(T activity) {
        return new Builder<>(activity);
    }

    public static <T extends Fragment> Builder<T> on(T fragment) {
        return new Builder<>(fragment);
    }

    public static final class Builder<T> {
        private final T target;

        Builder(T target) {
            this.target = target;
        }

        /**
         * Emits one Result (any result code) and completes. Subscription always happens on the
         * main thread, since it adds a fragment.
         */
        public Observable<Result<T>> startIntent(final Intent intent) {
            return Observable.<Result<T>>create(emitter -> {
                final FragmentActivity host = target instanceof Fragment
                        ? ((Fragment) target).requireActivity()
                        : (FragmentActivity) target;
                final FragmentManager fm = host.getSupportFragmentManager();
                final HolderFragment holder = new HolderFragment();
                holder.intent = intent;
                holder.callback = (resultCode, data) -> {
                    emitter.onNext(new Result<>(target, resultCode, data));
                    emitter.onComplete();
                };
                emitter.setCancellable(() -> {
                    holder.callback = null;
                    if (holder.isAdded() && !fm.isStateSaved()) {
                        fm.beginTransaction().remove(holder).commitAllowingStateLoss();
                    }
                });
                fm.beginTransaction().add(holder, "rx_activity_result2:" + System.identityHashCode(holder))
                        .commitNowAllowingStateLoss();
            }).subscribeOn(AndroidSchedulers.mainThread());
        }
    }

    interface Callback {
        void onResult(int resultCode, Intent data);
    }

    /** Headless fragment that owns one startActivityForResult round trip. */
    public static final class HolderFragment extends Fragment {
        private static final int REQUEST_CODE = 0x5EF;
        Intent intent;
        Callback callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (intent == null) {
                // Recreated without its request (process death): nothing to deliver to.
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            if (savedInstanceState == null) {
                startActivityForResult(intent, REQUEST_CODE);
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode != REQUEST_CODE) return;
            Callback cb = callback;
            callback = null;
            if (isAdded()) {
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
            if (cb != null) {
                cb.onResult(resultCode, data);
            }
        }
    }
}
