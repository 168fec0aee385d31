/*
 * Checks the settings screen's clipboard auto-paste switch. Even with the stored flag set to true
 * beforehand, the screen is expected to show the switch unchecked and disabled, save the flag as
 * false, and show the clipboard_closed tip.
 */
package com.welnoria.jmggly.ui.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import com.suke.widget.SwitchButton;
import com.welnoria.jmggly.R;
import com.welnoria.jmggly.TestSupport;
import com.welnoria.jmggly.bl.common.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The clipboard auto-paste switch (the host runs Android 15, where the code forces it off). */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void clipboardSwitchIsKeptOffFromAndroid10On() {
        TestSupport.device();
        // Setting the flag to true first shows that the screen itself turns it off, not that it
        // merely reads a false default.
        AppConfig.getInstance().setClipboardEnable(true);
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        SwitchButton button = settings.findViewById(R.id.m_clipboard_btn);
        assertFalse(button.isChecked() || button.isEnabled());
        assertFalse(AppConfig.getInstance().isClipboardEnable());
        assertEquals(settings.getText(R.string.clipboard_closed), ((TextView) settings.findViewById(R.id.m_clip_tip_tv)).getText());
    }
}
