// Stand-in for the licence library's checker: there is no licence server here, so every check
// is refused. Nothing may make it allow.
package com.a.a.a.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class LicenseChecker {
    /** The reason given for a copy the server does not know as licensed. */
    public static final int NOT_LICENSED = 561;

    public LicenseChecker(Context context) {
    }

    /** Like a server's answer, the refusal arrives after this call has returned. */
    public void checkAccess(final m callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.a(NOT_LICENSED);
            }
        });
    }
}
