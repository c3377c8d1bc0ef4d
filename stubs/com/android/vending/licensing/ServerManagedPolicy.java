// Stand-in for the licensing library's policy (the licence server cannot be had here): it keeps no
// licence response, so no earlier answer can let the app through.
package com.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy {
    public ServerManagedPolicy(Context context, AESObfuscator obfuscator) {
    }
}
