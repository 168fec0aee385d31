package com.welnoria.jmggly.common.config;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * Thin static wrappers around MobclickAgent.onEvent; each forwards its arguments unchanged and
 * adds no checks of its own.
 */
public class EventReporter {

	/**
	 * 带标签的事件统计。
	 * 
	 * @param ctx
	 * @param eventId
	 *            事件的Id。
	 * @param label
	 *            事件标签。
	 */
	public static void reportEvent(Context ctx, String eventId, String label) {
		MobclickAgent.onEvent(ctx, eventId, label);
	}

	/**
	 * 带参数的事件统计。
	 * 
	 * @param ctx
	 * @param eventId
	 * @param map
	 */
	public static void reportEventParams(Context ctx, String eventId,
			HashMap<String, String> map) {
		MobclickAgent.onEvent(ctx, eventId, map);
	}

	/**
	 * 统计事件
	 * 
	 * @param ctx
	 * @param eventId
	 */
	public static void reportEventName(Context ctx, String eventId) {
		MobclickAgent.onEvent(ctx, eventId);
	}

}
