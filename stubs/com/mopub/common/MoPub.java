// Stand-in for the MoPub SDK (com.mopub.common.MoPub): no ad network here. Initialization
// completes at once; lifecycle calls do nothing.
package com.mopub.common;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mopub.common.privacy.PersonalInfoManager;

public class MoPub {

    private static volatile boolean sdkInitialized;
    private static final PersonalInfoManager personalInfoManager = new PersonalInfoManager();

    private MoPub() {
    }

    public static void initializeSdk(@NonNull Context context, @NonNull SdkConfiguration configuration,
                                     @Nullable SdkInitializationListener listener) {
        sdkInitialized = true;
        if (listener != null) {
            listener.onInitializationFinished();
        }
    }

    public static boolean isSdkInitialized() {
        return sdkInitialized;
    }

    @Nullable
    public static PersonalInfoManager getPersonalInformationManager() {
        return personalInfoManager;
    }

    public static void onCreate(@NonNull Activity activity) { }
    public static void onStart(@NonNull Activity activity) { }
    public static void onResume(@NonNull Activity activity) { }
    public static void onPause(@NonNull Activity activity) { }
    public static void onStop(@NonNull Activity activity) { }
    public static void onDestroy(@NonNull Activity activity) { }
}
