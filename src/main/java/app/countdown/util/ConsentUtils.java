/*
 * Consent and privacy hooks that do nothing here: withOkHttp returns the same builder unchanged
 * and every configure method has an empty body.
 */
package app.countdown.util;

import android.app.Application;

import com.google.ads.consent.ConsentInformation;
import com.mopub.common.privacy.PersonalInfoManager;

import okhttp3.OkHttpClient;

public class ConsentUtils {

    public static OkHttpClient.Builder withOkHttp(OkHttpClient.Builder builder) {
        return builder;
    }

    public static void configureConsent(ConsentInformation consentInformation, String... testDevices) {

    }

    public static void configureApp(Application app) {

    }

    public static void configurePrivacy(PersonalInfoManager privacyManager) {

    }

    public static void configureTags(String... tags) {

    }
}
