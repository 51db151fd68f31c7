// Stand-in for the licence library's checker: there is no licence server here, so every check
// is refused. Nothing may make it allow.
package com.a.a.a.a;

import android.content.Context;

public final class LicenseChecker {
    /** The reason given for a copy the server does not know as licensed. */
    public static final int NOT_LICENSED = 561;

    public LicenseChecker(Context context) {
    }

    public void checkAccess(m callback) {
        callback.a(NOT_LICENSED);
    }
}
