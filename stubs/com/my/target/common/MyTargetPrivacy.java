// Stand-in for the myTarget SDK's MyTargetPrivacy: no ad network to tell here.
package com.my.target.common;

public final class MyTargetPrivacy {
    private MyTargetPrivacy() {}

    public static void setUserConsent(boolean consent) {}
}
