/*
 * Tests sign-in, the version check, the consume-info refresh and synthesis authorisation against
 * the local server. Requests answer on worker threads through callbacks that fill a small result
 * array. TestSupport.await polls that array while running the main looper, and login and checkAuth
 * wrap this pattern. The authorisation test spends quota first, then follows the dialogs that lead
 * to ChargeActivity when quota runs out and to EmailLoginActivity when the session id is rejected.
 */
package com.welnoria.jmggly.common.trial;

import static com.welnoria.jmggly.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.welnoria.jmggly.R;
import com.welnoria.jmggly.TestSupport;
import com.welnoria.jmggly.bl.common.AppConfig;
import com.welnoria.jmggly.common.net.ConfirmListener;
import com.welnoria.jmggly.core.request.EmailLoginTask;
import com.welnoria.jmggly.helper.statusbar.StatusBarHelper;
import com.welnoria.jmggly.pay.wxpay.ResultCallback;
import com.welnoria.jmggly.ui.usercenter.ChargeActivity;
import com.welnoria.jmggly.ui.usercenter.EmailLoginActivity;
import com.welnoria.jmggly.userdata.storage.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Sign-in, consume info and the synthesis authorisation, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountServerTest {

    /** Signs in to an e-mail account: {"ok" or "failed", the server's message}. */
    public static String[] login(String email, String password) {
        // result[0] being non-null is the completion flag: the callback writes it, and the caller
        // reads it after await.
        final String[] result = new String[2];
        new EmailLoginTask(RuntimeEnvironment.getApplication()).login(new EmailLoginTask.LoginCallback() {
            @Override
            public void onFailed(String message) {
                result[0] = "failed";
                result[1] = message;
            }

            @Override
            public void onSuccess(String message) {
                result[0] = "ok";
                result[1] = message;
            }
        }, "email", email, password);
        await(() -> result[0] != null);
        return result;
    }

    @Test
    public void signInKeepsTheSession() {
        String email = TestSupport.signIn();
        String firstSid = UserInfo.getInstance().sid;
        // A wrong password fails with the server's message, while the account's real password then
        // succeeds.
        assertEquals("邮箱或密码错误", login(email, "wrong")[1]);
        assertEquals("ok", login(email, "secret1")[0]);
        UserInfo user = UserInfo.getInstance();
        // Each successful login replaces the session id, so the second login's sid differs from
        // the one sign-in gave.
        assertNotEquals(firstSid, user.sid);
        user.sid = "";
        user.isLogin(); // signed out in memory: the next instance is read back from the stored login
        UserInfo again = UserInfo.getInstance();
        assertTrue(again != user && again.isLogin());
        // The rebuilt instance carries the e-mail as authName, read back from storage rather than
        // from the object whose sid was cleared.
        assertEquals(email, again.authName);
    }

    @Test
    public void versionCheckRefusesAnInvalidBuild() {
        TestSupport.device();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StatusBarHelper valid = new StatusBarHelper(activity);
        // Each helper checks the version when constructed, so a new one is made after changing the
        // version code.
        await(valid::isVersionValid);
        // Setting versionCode to 0 in the shadow package manager's info is what makes the next
        // check fail.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionCode = 0;
        StatusBarHelper refused = new StatusBarHelper(activity);
        await(() -> !refused.isVersionValid());
    }

    @Test
    public void consumeInfoReachesAppConfigAndUserInfo() {
        TestSupport.signIn();
        // These values are preset so that the server's refresh must overwrite them; the await can
        // then tell when the answer has arrived.
        AppConfig.getInstance().setVipStatus("x");
        UserInfo.getInstance().netCoins = 9;
        // Posting to ResultCallback, with an empty string and null, starts a consume-info request
        // whose answer updates both AppConfig and UserInfo.
        ResultCallback.getInstance(RuntimeEnvironment.getApplication()).post("", null);
        await(() -> "-1".equals(AppConfig.getInstance().getVipStatus()));
        assertEquals("-1", AppConfig.getInstance().getSvipStatus());
        assertEquals(0, UserInfo.getInstance().netCoins);
    }

    /**
     * On success, result[0] holds the task id. On failure, it holds the code and result[1] the
     * message, so [0] alone tells, for example, "task…" apart from "100049".
     */
    private String[] checkAuth(Activity activity, String characters) {
        final String[] result = new String[2];
        NetworkRequest.checkAuth(activity, "al_sijia", characters, 0, new ConfirmListener() {
            @Override
            public void onSuccess(String taskId) {
                result[0] = taskId;
            }

            @Override
            public void onFailed(String code, String message) {
                result[0] = code;
                result[1] = message;
            }
        });
        await(() -> result[0] != null);
        return result;
    }

    private Intent confirmLatestDialog(Activity activity) {
        // This clicks OK on the newest showing dialog that has that view, then returns the
        // activity the click started.
        TestSupport.dialogView(R.id.dialog_ok_tv).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void authorisationSpendsQuotaThenRefuses() {
        TestSupport.signIn();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A 100-character request is granted, and the answer is a task id beginning with "task".
        assertTrue(checkAuth(activity, "100")[0].startsWith("task"));

        // A 5000-character request exceeds the quota and fails with 100049; its dialog leads to
        // ChargeActivity.
        assertEquals("100049", checkAuth(activity, "5000")[0]);
        assertEquals(ChargeActivity.class.getName(), confirmLatestDialog(activity).getComponent().getClassName());

        // A session id the server rejects makes even a small request fail with 100047; its dialog
        // leads to EmailLoginActivity.
        UserInfo.getInstance().sid = "bogus";
        assertEquals("100047", checkAuth(activity, "100")[0]);
        assertEquals(EmailLoginActivity.class.getName(), confirmLatestDialog(activity).getComponent().getClassName());
    }
}
