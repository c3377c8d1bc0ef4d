// Stand-in for the licensing library's callback type (the licence server cannot be had here): the
// answers a licence check gives.
package com.android.vending.licensing;

public interface LicenseCheckerCallback {
    void allow();

    void dontAllow();

    void applicationError(ApplicationErrorCode errorCode);

    enum ApplicationErrorCode {
        NOT_MARKET_MANAGED
    }
}
