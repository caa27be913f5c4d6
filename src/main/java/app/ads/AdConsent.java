package app.ads;

import android.app.Activity;
import android.content.Context;

import com.brivetor.countdownplus.lite.R;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import java.net.MalformedURLException;
import java.net.URL;

import timber.log.Timber;

/**
 * Admob ad personalization consent (GDPR). Only users whose request location is in the EEA (or
 * unknown) are asked; everyone else gets non-personalized consent without a form.
 */
public final class AdConsent {

    // Admob publisher id the consent status is asked for.
    private static final String PUBLISHER_ID = "pub-0000000000000000";

    private AdConsent() {
    }

    /**
     * True when the consent library places the device in the EEA or cannot tell.
     */
    public static boolean isLocationInEea(Context context) {
        return ConsentInformation.getInstance(context).isRequestLocationInEeaOrUnknown();
    }

    /**
     * Asks the consent library for the current status. Outside the EEA no form is needed and the
     * status is settled as non-personalized.
     */
    public static void update(Context context, Runnable done) {
        final ConsentInformation consentInformation = ConsentInformation.getInstance(context);
        consentInformation.requestConsentInfoUpdate(new String[]{PUBLISHER_ID},
            new com.google.ads.consent.ConsentInfoUpdateListener() {
                @Override public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                    if (!consentInformation.isRequestLocationInEeaOrUnknown()) {
                        consentInformation.setConsentStatus(ConsentStatus.NON_PERSONALIZED);
                    }
                    Timber.i("Ad consent: %s", consentInformation.getConsentStatus());
                    done.run();
                }

                @Override public void onFailedToUpdateConsentInfo(String reason) {
                    Timber.w("Ad consent info not updated: %s", reason);
                    done.run();
                }
            });
    }

    /**
     * Loads the Admob consent form (personalized or non-personalized ads) and shows it once it is
     * loaded. The chosen status is stored before the listener hears of it; load errors go to the
     * listener.
     */
    public static void loadAdmobConsentForm(Activity activity, ConsentFormListener listener) {
        final URL privacyUrl;
        try {
            privacyUrl = new URL(activity.getString(R.string.website_privacy));
        } catch (MalformedURLException e) {
            listener.onConsentFormError(e.getMessage());
            return;
        }
        final Context appContext = activity.getApplicationContext();
        final ConsentForm[] form = new ConsentForm[1];
        form[0] = new ConsentForm.Builder(activity, privacyUrl)
            .withListener(new ConsentFormListener() {
                @Override public void onConsentFormLoaded() {
                    form[0].show();
                    listener.onConsentFormLoaded();
                }

                @Override public void onConsentFormOpened() {
                    listener.onConsentFormOpened();
                }

                @Override public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                    ConsentInformation.getInstance(appContext).setConsentStatus(consentStatus);
                    listener.onConsentFormClosed(consentStatus, userPrefersAdFree);
                }

                @Override public void onConsentFormError(String reason) {
                    listener.onConsentFormError(reason);
                }
            })
            .withPersonalizedAdsOption()
            .withNonPersonalizedAdsOption()
            .build();
        form[0].load();
    }
}
