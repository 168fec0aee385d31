/*
 * Covers the profile screens: saving an edited name, which the "me" tab then shows; a
 * profile-completion form with a malformed phone number; and signing out from the profile screen's
 * right-hand title action. Each test starts signed in.
 */
package com.welnoria.jmggly.ui.usercenter;

import static com.welnoria.jmggly.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.welnoria.jmggly.R;
import com.welnoria.jmggly.TestSupport;
import com.welnoria.jmggly.userdata.storage.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The profile screen: editing the name, and signing out. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

    @Test
    public void editedNameIsKeptAndShownOnTheMeTab() {
        TestSupport.signIn();
        UserInfoActivity profile = Robolectric.setupActivity(UserInfoActivity.class);
        EmailLoginActivityTest.type(profile, R.id.username, "小王");
        profile.findViewById(R.id.confirm).performClick();
        await(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        // A fresh meTab reads the saved name, so the change must already be stored locally when
        // the success toast appears.
        assertEquals("小王", EmailLoginActivityTest.meTab()[0]);
    }

    @Test
    public void profileFormRefusedShowsWhy() {
        TestSupport.signIn();
        UserInfoCompleteActivity form = Robolectric.setupActivity(UserInfoCompleteActivity.class);
        EmailLoginActivityTest.type(form, R.id.input_phonenm, "123");
        // With "123" as the phone number, the form is expected to finish and leave the
        // format-error toast.
        form.findViewById(R.id.confirm).performClick();
        await(form::isFinishing);
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutReturnsToSignedOut() {
        TestSupport.signIn();
        UserInfoActivity profile = Robolectric.setupActivity(UserInfoActivity.class);
        // The right-hand title text is the sign-out action; the screen finishing marks that
        // sign-out is done.
        profile.findViewById(R.id.m_right_tv).performClick();
        await(profile::isFinishing);
        assertFalse(UserInfo.getInstance().isLogin());
        assertEquals("未登录", EmailLoginActivityTest.meTab()[0]);
    }
}
