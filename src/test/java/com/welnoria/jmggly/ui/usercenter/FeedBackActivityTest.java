/*
 * Checks that feedback with no text is refused with a toast while the screen stays open. It then
 * checks that text plus a chosen tag is sent and the screen finishes with the thank-you toast.
 */
package com.welnoria.jmggly.ui.usercenter;

import static com.welnoria.jmggly.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.welnoria.jmggly.R;
import com.welnoria.jmggly.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Feedback: refused when empty, else accepted by the server. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

    @Test
    public void emptyFeedbackIsRefusedAndSentFeedbackIsAccepted() {
        TestSupport.device();
        FeedBackActivity feedback = Robolectric.setupActivity(FeedBackActivity.class);
        feedback.findViewById(R.id.m_commit_tv).performClick();
        ShadowLooper.idleMainLooper(); // toasts and ButterKnife's click debouncing run on the main looper
        assertEquals("请输入反馈内容!", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());

        EmailLoginActivityTest.type(feedback, R.id.m_feedback_et, "导出很慢");
        // Picks a feedback tag before sending. The looper is idled so the tag click is handled
        // before the commit click.
        feedback.findViewById(R.id.second_tag).performClick();
        ShadowLooper.idleMainLooper();
        feedback.findViewById(R.id.m_commit_tv).performClick();
        await(feedback::isFinishing);
        assertEquals("反馈已提交，感谢您的支持!", ShadowToast.getTextOfLatestToast());
    }
}
