/*
 * Declares showing a text toast, and showing any object for a given duration.
 */
package com.welnoria.jmggly.common.util;

public interface ToastApi {


    void toast(CharSequence text);

    void toast(Object obj, long duration);

}
