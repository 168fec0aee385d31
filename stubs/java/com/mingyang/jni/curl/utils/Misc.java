// Stand-in for com.mingyang.jni.curl.utils.Misc (a private native libcurl wrapper, served by no
// registry). copyCertFile put a CA file where the native curl reads it; without native curl the
// app's Java HTTP uses the platform's trust store, so there is nothing to copy.
package com.mingyang.jni.curl.utils;

import android.content.Context;

public class Misc {

    public static void copyCertFile(Context context) {
    }
}
