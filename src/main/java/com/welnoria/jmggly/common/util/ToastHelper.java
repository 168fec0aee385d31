package com.welnoria.jmggly.common.util;

import com.hjq.toast.u92d2u65eeu528bu81ebu766du5664u5649u4f9bu7170;

/**
 * <p>文件描述：对{@link ToastApi}实现的工具类<p>
 */
public final class ToastHelper {
   
    
    /**
     * Delegates to the com.hjq.toast class imported above.
     */
    public static void show(ToastApi api, CharSequence text) {
        u92d2u65eeu528bu81ebu766du5664u5649u4f9bu7170.焅訖醅嵿篧倜禮(text);
    }

    /**
     * Passes obj and duration through unchanged to the same toast class.
     */
    public static void showWithDuration(ToastApi api, Object obj, long duration) {
        u92d2u65eeu528bu81ebu766du5664u5649u4f9bu7170.鼾觛项塘灅荩钭蘸烞愯堣(
                obj, duration
        );
    }





    public static void showObject(ToastApi api, Object object) {
        u92d2u65eeu528bu81ebu766du5664u5649u4f9bu7170.鋒旮劋臫癭噤噉供煰(object);
    }

    public static void showResource(ToastApi api, int resId) {
        u92d2u65eeu528bu81ebu766du5664u5649u4f9bu7170.玃軁快珙啧鑜牆畢(resId);
    }




}
