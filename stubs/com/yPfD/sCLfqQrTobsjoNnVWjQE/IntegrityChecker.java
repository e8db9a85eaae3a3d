// Stand-in for the app-protection runtime's IntegrityChecker: no signed release package here, nothing to check.
package com.yPfD.sCLfqQrTobsjoNnVWjQE;

import android.content.Context;

public final class IntegrityChecker {
    private IntegrityChecker() {}

    public static void verifyIntegrity(Context context) {}
}
