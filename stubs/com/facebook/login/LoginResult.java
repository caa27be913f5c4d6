// Stand-in for the Facebook SDK (com.facebook.login.LoginResult).
package com.facebook.login;

import com.facebook.AccessToken;

import java.util.Set;

public class LoginResult {

    /**
     * The three arguments are dropped here, while the Facebook SDK keeps them for getters such as
     * getAccessToken.
     */
    public LoginResult(AccessToken accessToken, Set<String> recentlyGrantedPermissions,
                       Set<String> recentlyDeniedPermissions) {
    }
}
