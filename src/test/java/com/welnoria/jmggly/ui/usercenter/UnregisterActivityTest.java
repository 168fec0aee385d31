package com.welnoria.jmggly.ui.usercenter;

import static com.welnoria.jmggly.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.welnoria.jmggly.R;
import com.welnoria.jmggly.TestSupport;
import com.welnoria.jmggly.core.request.EmailLoginTask;
import com.welnoria.jmggly.userdata.storage.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Deleting the account: the server forgets it and the app signs out. */
@RunWith(RobolectricTestRunner.class)
public class UnregisterActivityTest {

    @Test
    public void deletedAccountCannotSignInAgain() {
        String email = TestSupport.signIn();
        UnregisterActivity page = Robolectric.setupActivity(UnregisterActivity.class);
        page.findViewById(R.id.confirm).performClick();
        await(page::isFinishing);
        assertFalse(UserInfo.getInstance().isLogin());

        String[] refusal = new String[1];
        new EmailLoginTask(RuntimeEnvironment.getApplication()).login(new EmailLoginTask.LoginCallback() {
            @Override
            public void onFailed(String message) {
                refusal[0] = message;
            }

            @Override
            public void onSuccess(String message) {
                refusal[0] = "";
            }
        }, "email", email, "secret1");
        await(() -> refusal[0] != null);
        assertEquals("该邮箱未注册", refusal[0]);
    }
}
