// Stand-in for com.chenyang.wzzyy.ui.personal.PrivacyUtil (private code of another app, served by no
// registry): the flag that the user has agreed to the privacy policy.
package com.chenyang.wzzyy.ui.personal;

public class PrivacyUtil {

    public static boolean isAgreePrivacy;
}
