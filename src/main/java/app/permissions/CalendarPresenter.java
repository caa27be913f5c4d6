package app.permissions;

import android.content.pm.PackageManager;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.brivetor.lib.utils.ArrayUtils;
import com.brivetor.lib.utils.PermissionUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableTransformer;

/**
 * Asks for runtime permissions (the calendar, location and storage ones) on behalf of a fragment
 * and reports the answer as a Boolean: true only when every permission asked for is granted.
 * Permissions already held answer true at once without a prompt. The system prompt is run by a
 * headless child fragment, so the host needs no result callback of its own. Use it on the main
 * thread.
 */
public class CalendarPresenter {

    static final String TAG = "CalendarPresenter";

    private final Fragment host;

    public CalendarPresenter(Fragment host) {
        this.host = host;
    }

    /**
     * Emits one Boolean for the given permissions, then completes. The check and the prompt run
     * on subscription.
     */
    public Observable<Boolean> request(String... permissions) {
        return Observable.defer(() -> {
            String[] denied = PermissionUtils.getDeniedPermissions(host.getContext(), permissions);
            if (ArrayUtils.isEmpty(denied)) {
                return Observable.just(true);
            }
            return getRequestFragment().request(denied);
        });
    }

    /**
     * For compose: each upstream item (such as a button tap) asks for the permissions once and is
     * replaced by the answer.
     */
    public <T> ObservableTransformer<T, Boolean> bindTo(String... permissions) {
        return upstream -> upstream.flatMap(trigger -> request(permissions));
    }

    private PermissionRequestFragment getRequestFragment() {
        FragmentManager fragmentManager = host.getChildFragmentManager();
        PermissionRequestFragment fragment =
                (PermissionRequestFragment) fragmentManager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new PermissionRequestFragment();
            fragmentManager.beginTransaction()
                    .add(fragment, TAG)
                    .commitNowAllowingStateLoss();
        }
        return fragment;
    }

    /**
     * Headless fragment that runs the system permission prompt and hands each answer to the
     * emitter waiting on its request code.
     */
    public static class PermissionRequestFragment extends Fragment {

        private final SparseArray<ObservableEmitter<Boolean>> pending = new SparseArray<>();
        private int nextRequestCode = 1;

        public PermissionRequestFragment() {
            setRetainInstance(true);
        }

        Observable<Boolean> request(String[] permissions) {
            return Observable.create(emitter -> {
                int requestCode = nextRequestCode;
                // Fragment request codes must fit in the lower 16 bits.
                nextRequestCode = nextRequestCode >= 0xff ? 1 : nextRequestCode + 1;

                pending.put(requestCode, emitter);
                emitter.setCancellable(() -> pending.remove(requestCode));
                requestPermissions(permissions, requestCode);
            });
        }

        @Override
        public void onRequestPermissionsResult(int requestCode,
                                               @NonNull String[] permissions,
                                               @NonNull int[] grantResults) {
            ObservableEmitter<Boolean> emitter = pending.get(requestCode);
            if (emitter == null) return;
            pending.remove(requestCode);

            // An empty result means the prompt was cancelled, which counts as denied.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) granted = false;
            }
            emitter.onNext(granted);
            emitter.onComplete();
        }
    }
}
