// Stand-in for the MoPub SDK (com.mopub.common.MoPub): no ad network here. Initialization
// completes at once; lifecycle calls do nothing.
package com.mopub.common;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class MoPub {

    private MoPub() {
    }

    public static void initializeSdk(@NonNull Context context, @NonNull SdkConfiguration configuration,
                                     @Nullable SdkInitializationListener listener) {
        if (listener != null) {
            listener.onInitializationFinished();
        }
    }

    public static void onCreate(@NonNull Activity activity) { }
    public static void onResume(@NonNull Activity activity) { }
    public static void onPause(@NonNull Activity activity) { }
    public static void onDestroy(@NonNull Activity activity) { }
}
