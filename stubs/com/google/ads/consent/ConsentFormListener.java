// Stand-in for the Google ads consent library (com.google.ads.consent.ConsentFormListener).
package com.google.ads.consent;

public abstract class ConsentFormListener {
    public void onConsentFormLoaded() { }
    public void onConsentFormOpened() { }
    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) { }
    public void onConsentFormError(String reason) { }
}
