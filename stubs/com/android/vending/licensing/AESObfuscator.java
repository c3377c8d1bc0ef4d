// Stand-in for the licensing library's obfuscator (the licence server cannot be had here): it
// only takes what InstalledApp hands it; nothing is stored, so nothing can be cached as licensed.
package com.android.vending.licensing;

public class AESObfuscator {
    public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
    }
}
