/*
 * Drives registration, e-mail sign-in and WeChat sign-in through their real screens, then checks
 * the result on the "me" tab's header. The helper meTab hosts a new UserCenterFragment in a bare
 * activity on each call, so each call reads the header as built from the session at that moment.
 * The tests share the UserInfo singleton. UserInfo.getInstance().reset() signs out between steps,
 * so the next meTab call expects the signed-out name. type and meTab are package-visible because
 * the other user-centre tests reuse them.
 */
package com.welnoria.jmggly.ui.usercenter;

import static com.welnoria.jmggly.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.welnoria.jmggly.MyApplication;
import com.welnoria.jmggly.R;
import com.welnoria.jmggly.TestSupport;
import com.welnoria.jmggly.bl.common.AppConfig;
import com.welnoria.jmggly.ui.fragment.UserCenterFragment;
import com.welnoria.jmggly.userdata.storage.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Registering and signing in by e-mail, as the "me" tab shows it. */
@RunWith(RobolectricTestRunner.class)
public class EmailLoginActivityTest {

    /**
     * Sets the text directly, with no key events. The id must name an EditText on the activity;
     * otherwise the cast or the null view fails the calling test.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The "me" tab in a bare host: what its header shows (name, user line, VIP card). */
    static String[] meTab() {
        // A new fragment each call makes it build its views from the current UserInfo and
        // AppConfig state, not from an earlier header.
        UserCenterFragment tab = new UserCenterFragment();
        // commitNow runs the transaction before returning, so tab.getView() is non-null when the
        // text views are read next.
        Robolectric.setupActivity(FragmentActivity.class).getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, tab).commitNow();
        // Callers index this array as 0 = name, 1 = user line, 2 = VIP card, so keep the order.
        return new String[]{text(tab, R.id.m_name_tv), text(tab, R.id.m_userinfo_tv), text(tab, R.id.m_vip_tv)};
    }

    /**
     * Throws if the id is not a TextView in the fragment's view, or if the fragment has no view
     * yet.
     */
    private static String text(UserCenterFragment tab, int id) {
        return ((TextView) tab.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void registerThenSignInShowsTheAccountOnTheMeTab() {
        TestSupport.grantStorage();
        // The nanoTime suffix gives each run an address the server has not seen, so registration
        // does not fail as a duplicate.
        String email = "reg" + System.nanoTime() + "@example.com";
        RegisterActivity register = Robolectric.setupActivity(RegisterActivity.class);
        type(register, R.id.input_mail, email);
        type(register, R.id.input_pd, "secret1");
        type(register, R.id.confirm_pd, "secret1");
        register.findViewById(R.id.confirm).performClick();
        // Register finishes on success and is expected to have started the profile-completion
        // screen next.
        await(register::isFinishing);
        assertEquals(UserInfoCompleteActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
        // Clearing the session lets the e-mail sign-in below start from the signed-out state that
        // the next assertion checks.
        UserInfo.getInstance().reset();
        assertEquals("未登录", meTab()[0]);

        EmailLoginActivity login = Robolectric.setupActivity(EmailLoginActivity.class);
        // The form is on screen, not clipped by its title bar.
        Rect shown = new Rect();
        View field = login.findViewById(R.id.input_email);
        // getGlobalVisibleRect returns false when the field is hidden entirely. An equal height
        // means no part of it is cut off vertically.
        assertTrue(field.getGlobalVisibleRect(shown) && shown.height() == field.getHeight());
        login.findViewById(R.id.confirm).performClick();
        // terms not ticked: the agreement dialog asks first, then an empty field is refused at once
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_tv).performClick();
        assertEquals("请输入您的邮箱", ShadowToast.getTextOfLatestToast());
        type(login, R.id.input_email, email);
        type(login, R.id.input_pd, "wrong1");
        login.findViewById(R.id.confirm).performClick();
        // A wrong password leaves the screen open and the user signed out, which the next line
        // checks.
        await(() -> "邮箱或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing() || UserInfo.getInstance().isLogin());

        type(login, R.id.input_pd, "secret1");
        login.findViewById(R.id.confirm).performClick();
        await(login::isFinishing);
        // After a successful sign-in, the header's name shows the e-mail address and its user line
        // carries the signed-in UserInfo.userId.
        String[] header = meTab();
        assertEquals(email, header[0]);
        assertEquals("用户ID：" + UserInfo.userId, header[1]);
    }

    /** Signs in by WeChat on the sign-in screen, agreeing to the terms; the "me" tab's header then. */
    private static String[] signInByWeChat() {
        // Builds a fresh sign-in screen each call, so the second sign-in in the test below starts
        // from a new screen too.
        EmailLoginActivity login = Robolectric.setupActivity(EmailLoginActivity.class);
        assertTrue(login.findViewById(R.id.wx).isShown());
        login.findViewById(R.id.wx).performClick();
        // The dialog's OK button agrees to the terms, which lets the WeChat sign-in go on until
        // the screen finishes.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_tv).performClick();
        await(login::isFinishing);
        return meTab();
    }

    @Test
    public void weChatSignInReachesTheSameAccountAgain() {
        TestSupport.grantStorage();
        MyApplication.getInstance().initUmeng(); // as the start does once the statement is accepted
        String[] header = signInByWeChat();
        assertTrue(UserInfo.getInstance().isLogin());
        assertTrue(header[0], header[0].startsWith("微信用户"));
        assertEquals("用户ID：" + UserInfo.userId, header[1]);
        UserInfo.getInstance().reset();
        assertEquals("未登录", meTab()[0]);
        // Equal user lines on both sign-ins mean the same WeChat identity maps back to the same
        // account ID.
        assertEquals(header[1], signInByWeChat()[1]);
    }

    @Test
    public void theMeTabWaitsForItsViewsAndShowsAMemberWithoutAnEndDate() {
        String email = TestSupport.signIn();
        // This fragment is never attached, so it has no view; the call must simply not throw.
        new UserCenterFragment().setUserVisibleHint(true); // a pager shows a page before making its view
        AppConfig.getInstance().setVipStatus("1");
        AppConfig.getInstance().setVipEndTime("");
        // With VIP status "1" and an empty end date, the header must still build and show the
        // signed-in e-mail as the name.
        assertEquals(email, meTab()[0]);
    }
}
