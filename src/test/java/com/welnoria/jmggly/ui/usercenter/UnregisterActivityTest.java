/*
 * Deletes the signed-in account through its screen. It checks that the app signs out, and that the
 * server then answers a login for that e-mail as unregistered.
 */
package com.welnoria.jmggly.ui.usercenter;

import static com.welnoria.jmggly.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.welnoria.jmggly.R;
import com.welnoria.jmggly.TestSupport;
import com.welnoria.jmggly.common.trial.AccountServerTest;
import com.welnoria.jmggly.userdata.storage.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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

        // Index 1 of the helper's result carries the server's message, here the not-registered
        // reply.
        assertEquals("该邮箱未注册", AccountServerTest.login(email, "secret1")[1]);
    }
}
