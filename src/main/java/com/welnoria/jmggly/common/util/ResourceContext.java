/*
 * Gives helper classes access to a Context, its Resources and typed system services.
 */
package com.welnoria.jmggly.common.util;

import android.content.Context;
import android.content.res.Resources;

public interface ResourceContext {

    Context getContext();

    Resources getResources();

    <S> S getSystemService(Class<S> serviceClass);
    

}
