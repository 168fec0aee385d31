package com.welnoria.jmggly.common.trial;

import android.content.Context;

/**
 * Base of the scene loaders: the context their requests run with.
 */
public class BaseApiLoader {
    protected Context context;
}
