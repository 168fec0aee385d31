package com.welnoria.jmggly.common.util;

import android.view.View;

/**
 * <p>文件描述：统一的点击监听接口<p>
 */
public interface OnViewClickListener extends View.OnClickListener {
}
