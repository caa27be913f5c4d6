// Stand-in for the MoPub SDK (com.mopub.common.privacy.PersonalInfoManager): GDPR does not apply
// and no personal information is collected.
package com.mopub.common.privacy;

public class PersonalInfoManager {

    private boolean consentGranted;

    public PersonalInfoManager() {
    }

    public Boolean gdprApplies() {
        return Boolean.FALSE;
    }

    public boolean shouldShowConsentDialog() {
        return false;
    }

    public boolean canCollectPersonalInformation() {
        return consentGranted;
    }

    public void grantConsent() {
        consentGranted = true;
    }

    public void revokeConsent() {
        consentGranted = false;
    }
}
