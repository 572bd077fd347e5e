// Stand-in for com.my.target.common.MyTargetPrivacy of the myTarget SDK (not served): keeps the
// user's consent that the app passes on.
package com.my.target.common;

public final class MyTargetPrivacy {
    public static volatile Boolean userConsent;

    private MyTargetPrivacy() {
    }

    public static void setUserConsent(boolean consent) {
        userConsent = consent;
    }
}
