/*
 * Two getters let a caller reach a Context and an Activity through one object.
 */
package com.welnoria.jmggly.common.util;

import android.app.Activity;
import android.content.Context;

/**
 * <p>文件描述：提供{@link Activity }对象的{@link Context}的接口</p>
 */
public interface ActivityContext {

    Context getContext();

    Activity getActivity();

}
