/*
 * Runs the invite-to-earn screen against the server helpers. It checks the invitee count from the
 * server, the tip shown when withdrawing too little, and the invitation link, which must reach
 * both the clipboard and the personal-info history list. Each test signs in first, because the
 * invitation code is "I" followed by UserInfo.userId.
 */
package com.welnoria.jmggly.ui.usercenter;

import static com.welnoria.jmggly.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.welnoria.jmggly.R;
import com.welnoria.jmggly.TestSupport;
import com.welnoria.jmggly.bl.bizinterface.model.PersonalInfo;
import com.welnoria.jmggly.common.trial.AccountServerTest;
import com.welnoria.jmggly.common.trial.LoadersServerTest;
import com.welnoria.jmggly.ui.personal.HistoryActivity;
import com.welnoria.jmggly.ui.personal.PersonalInfoStore;
import com.welnoria.jmggly.userdata.storage.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/** Invite to earn: the server's figures, and the invitation link copied. */
@RunWith(RobolectricTestRunner.class)
public class InviteToEarnCashActivityTest {

    @Test
    public void showsTheServersCounts() {
        String inviter = TestSupport.signIn();
        // Opening an invitation with the inviter's code on the server is what makes the count
        // below read "1人" instead of "0人".
        LoadersServerTest.openInvitation("I" + UserInfo.userId);
        // The helper returns a status array whose index 0 is "ok" when the inviter's account still
        // signs in with "secret1".
        assertEquals("ok", AccountServerTest.login(inviter, "secret1")[0]);

        InviteToEarnCashActivity invite = Robolectric.setupActivity(InviteToEarnCashActivity.class);
        TextView invitees = invite.findViewById(R.id.number_of_invitees_tv);
        await(() -> invitees.getText().toString().equals("1人"));
    }

    @Test
    public void aCommissionWithCentsOpensTheWithdrawTips() throws Exception {
        TestSupport.signIn();
        InviteToEarnCashActivity invite = Robolectric.setupActivity(InviteToEarnCashActivity.class);
        TextView invitees = invite.findViewById(R.id.number_of_invitees_tv);
        // Waiting for the server's figures first keeps their arrival from overwriting the cash
        // value set by reflection next.
        await(() -> invitees.getText().toString().equals("0人"));
        // The test reaches the private field by name. Renaming it makes getDeclaredField throw
        // NoSuchFieldException.
        Field cash = InviteToEarnCashActivity.class.getDeclaredField("cash"); // as a server answer of 12.50 leaves it
        cash.setAccessible(true);
        cash.set(invite, "12.50");
        invite.findViewById(R.id.withdrawn_tv).performClick();
        // With 12.50 in cash, the withdraw click is expected to open a tips dialog whose
        // content_tv holds the minimum-amount message.
        assertEquals("满200才能提现，继续分享赚佣金吧", ((TextView) TestSupport.dialogView(R.id.content_tv)).getText().toString());
    }

    @Test
    public void copiedLinkIsOnTheClipboardAndInThePersonalInfoList() {
        TestSupport.signIn();
        // Only the link's ending is checked, so any prefix before it passes.
        String link = "share/invite.html?code=I" + UserInfo.userId;
        InviteToEarnCashActivity invite = Robolectric.setupActivity(InviteToEarnCashActivity.class);
        invite.findViewById(R.id.share_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_line).performClick();
        // The confirm dialog with ok_tv appears only after some delay, so the test waits for it
        // before clicking.
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_tv).performClick(); // clipboard use, asked once
        ClipboardManager clipboard = (ClipboardManager) invite.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().endsWith(link));

        // The "key" extra selects which store HistoryActivity lists; clipboardKey is the one the
        // copy writes to.
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class,
                new Intent().putExtra("key", PersonalInfoStore.clipboardKey)).setup().get();
        ListView records = history.findViewById(R.id.m_history_lv);
        // Exactly one record: the single copy in this test is stored once.
        assertEquals(1, records.getAdapter().getCount());
        assertTrue(((PersonalInfo) records.getAdapter().getItem(0)).content.endsWith(link));
    }
}
