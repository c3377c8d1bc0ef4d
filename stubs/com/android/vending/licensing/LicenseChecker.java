// Stand-in for the licensing library's checker (the licence server cannot be had here): the
// server always refuses, so every check answers dontAllow() on the caller's (main) thread.
package com.android.vending.licensing;

import android.content.Context;

public class LicenseChecker {
    public LicenseChecker(Context context, ServerManagedPolicy policy, String encodedPublicKey) {
    }

    public void checkAccess(LicenseCheckerCallback callback) {
        callback.dontAllow();
    }

    public void onDestroy() {
    }
}
