// Stand-in for the Facebook SDK (com.facebook.CallbackManager): nothing in this build starts a
// Facebook activity, so no activity result is ever claimed.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
