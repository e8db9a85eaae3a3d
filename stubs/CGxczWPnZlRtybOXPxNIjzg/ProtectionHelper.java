// Stand-in for the app-protection runtime's ProtectionHelper: no signed release package here, nothing to check.
package CGxczWPnZlRtybOXPxNIjzg;

import android.content.Context;

public final class ProtectionHelper {
    private ProtectionHelper() {}

    public static void applyProtection(Context context) {}
}
