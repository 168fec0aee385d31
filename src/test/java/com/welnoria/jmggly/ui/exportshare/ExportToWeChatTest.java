package com.welnoria.jmggly.ui.exportshare;

import static com.welnoria.jmggly.TestSupport.await;
import static org.robolectric.Shadows.shadowOf;

import com.welnoria.jmggly.R;
import com.welnoria.jmggly.ui.usercenter.ChargeActivityTest.PaidAnswers;
import com.welnoria.jmggly.userdata.storage.AudioItem;
import com.welnoria.jmggly.userdata.storage.ShareManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Export sent on to WeChat, which this device lacks. A class of its own: the app keeps its storage
 * folder from the first test of a JVM, and the file provider shares only the current test's.
 */
@RunWith(RobolectricTestRunner.class)
public class ExportToWeChatTest {

    @Test
    public void withoutWeChatTheExportFailsInsteadOfCrashing() throws Exception {
        ExportActivity activity = ExportActivityTest.exportScreen(new AudioItem());
        int[] coins = {10};
        try (PaidAnswers proxy = new PaidAnswers((request, reply) -> ExportActivityTest.holding(coins, request, reply))) {
            ShareManager.getInstance(activity).setCoins(10);
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
            activity.findViewById(R.id.export_wx_ll).performClick();
            await(() -> "导出失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        }
    }
}
