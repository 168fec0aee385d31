/*
 * Reports the default display's width, height and density from one static Display, cached on first
 * lookup and shared by all three methods. getWidth and getHeight also append a screen-size entry
 * to the stored history under the display key. They do so only when they are the call that fills
 * the cache, so if getDensity runs first, no entry is ever written.
 */
package com.welnoria.jmggly.bl.common;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.welnoria.jmggly.MyApplication;
import com.welnoria.jmggly.bl.bizinterface.model.PersonalInfo;
import com.welnoria.jmggly.ui.personal.PersonalInfoStore;

import java.util.List;

public class DisplayUtils {

    /**
     * This stays null until the first call to any method. It is public, so other code can read or
     * replace it.
     */
    public static Display display;

    public static int getWidth(Context context) {

        if(display==null){
            display=((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            // Records the screen size the first time the display is looked up
            List<PersonalInfo> infos = PersonalInfoStore.getInstance().load(PersonalInfoStore.displayKey);
            PersonalInfo personalInfo = new PersonalInfo();
            personalInfo.time = AppUtils.formatTimestamp(System.currentTimeMillis() / 1000 + "", "yyyy年MM月dd日  HH:mm:ss");
            // The content is width then height, for example "1080*2340" for a 1080 by 2340
            // display.
            personalInfo.content = display.getWidth() + "*" + display.getHeight();
            personalInfo.timestamp = System.currentTimeMillis() +"";
            infos.add(personalInfo);

            PersonalInfoStore.getInstance().save(PersonalInfoStore.displayKey, infos);
        }

        return display.getWidth();
    }

    public static float getDensity() {
        final DisplayMetrics metrics = new DisplayMetrics();
        // No Context is passed here, so the application instance is used. This path fills the
        // cache without recording anything.
        if(display==null){
            display=((WindowManager) MyApplication.getInstance().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        }
        // density is the scale from dp to pixels, for example 3.0 on a 480 dpi screen.
        display.getMetrics(metrics);
        return metrics.density;
    }

    public static int getHeight(Context context) {

        if(display==null){
            display=((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            // This is the same history write as in getWidth, but at most one of the two runs it,
            // because the cache is set afterwards.
            List<PersonalInfo> infos = PersonalInfoStore.getInstance().load(PersonalInfoStore.displayKey);
            PersonalInfo personalInfo = new PersonalInfo();
            personalInfo.time = AppUtils.formatTimestamp(System.currentTimeMillis() / 1000 + "", "yyyy年MM月dd日  HH:mm:ss");
            // Here the order is height then width, so the same 1080 by 2340 display is stored as
            // "2340*1080".
            personalInfo.content = display.getHeight() + "*" + display.getWidth();
            personalInfo.timestamp = System.currentTimeMillis() +"";
            infos.add(personalInfo);

            PersonalInfoStore.getInstance().save(PersonalInfoStore.displayKey, infos);
        }
        return display.getHeight();
    }
}
