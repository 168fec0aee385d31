/*
 * Static helpers that get system services and Resources from a ResourceContext by going through
 * its raw Context, not through the interface's own getResources or getSystemService methods.
 */
package com.welnoria.jmggly.common.util;

import android.content.res.Resources;

import androidx.core.content.ContextCompat;

public final class ContextHelper {


    public static Object getSystemService(ResourceContext context, Class serviceClass) {
        return ContextCompat.getSystemService(context.getContext(), serviceClass);
    }

    public static Resources getResources(ResourceContext context) {
        return context.getContext().getResources();
    }


}
