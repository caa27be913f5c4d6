// Stand-in for the MoPub SDK (com.mopub.common.privacy.PersonalInfoManager): the app only names
// the type (ConsentUtils.configurePrivacy takes one and leaves it untouched).
package com.mopub.common.privacy;

public class PersonalInfoManager {
}
