/*
 * Tests the export of a saved work whose anchor the screen prices at 2 coins. exportScreen signs
 * in and waits for the anchor price to load. It writes a 32000-byte zero-filled pcm file, saves an
 * AudioItem pointing to it in the export history and opens ExportActivity with it. With 1 coin,
 * the export click opens PayCenterActivity2, where a WeChat order and an Alipay order are placed
 * and stay unpaid. With 10 coins, the proxy lambda built on holding keeps the server-side balance,
 * and the test checks that the mp3 is written and 2 coins are charged. spendNoMore zeroes both
 * balances after each test.
 */
package com.welnoria.jmggly.ui.exportshare;

import static com.welnoria.jmggly.TestSupport.await;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.welnoria.jmggly.R;
import com.welnoria.jmggly.TestSupport;
import com.welnoria.jmggly.bl.common.StoragePaths;
import com.welnoria.jmggly.bl.tts.AnchorManager;
import com.welnoria.jmggly.ui.usercenter.ChargeActivityTest.PaidAnswers;
import com.welnoria.jmggly.userdata.storage.AudioItem;
import com.welnoria.jmggly.userdata.storage.ExportHistory;
import com.welnoria.jmggly.userdata.storage.ShareManager;
import com.welnoria.jmggly.userdata.storage.UserInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Export of a work voiced by a priced anchor (智云: 2 coins a thousand characters). */
@RunWith(RobolectricTestRunner.class)
public class ExportActivityTest {

    @After
    public void spendNoMore() {
        // The balance, as the app keeps it, outlives a test.
        ShareManager.getInstance(RuntimeEnvironment.getApplication()).setCoins(0);
        // netCoins, the user object's copy of the balance, is zeroed along with the stored count
        // so that neither carries into the next test.
        UserInfo.getInstance().netCoins = 0;
    }

    /** A signed-in user's saved work of one second of speech, and its export screen. */
    static ExportActivity exportScreen(AudioItem work) throws Exception {
        TestSupport.signIn();
        // The price lookup for this anchor id returns null until the anchor list has loaded, so
        // the wait holds until pricing can work.
        await(() -> AnchorManager.instance().getAnchorPriceById("tx_101004", 10) != null);
        File voice = new File(StoragePaths.getVoiceDataDir(), "export.pcm");
        voice.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(voice)) {
            out.write(new byte[32000]);
        }
        // nanoTime gives each call a distinct audioId, so works saved by earlier tests or calls do
        // not collide with this one.
        work.audioId = "e" + System.nanoTime();
        work.name = work.title = "全场八折";
        work.text = "全场八折。";
        work.voiceName = work.anchorName = "智云";
        work.anchorId = "tx_101004";
        // Both length and chargeType are 5, the character count of the text; for this the screen
        // asks 2 coins, as the assertion below checks.
        work.length = work.chargeType = 5;
        work.path = voice.getPath();
        ExportHistory.getInstance(RuntimeEnvironment.getApplication()).save(work);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExportActivity.class).putExtra("data", work);
        ExportActivity activity = Robolectric.buildActivity(ExportActivity.class, intent).setup().get();
        assertEquals("导出需消耗2金币", ((TextView) activity.findViewById(R.id.m_price_tv)).getText().toString());
        return activity;
    }

    @Test
    public void withoutEnoughCoinsThePayCentreOpensAndSellsCoinsUnpaid() throws Exception {
        ExportActivity activity = exportScreen(new AudioItem());
        // One coin is below the price of 2, so the export click must send the user to the pay
        // centre instead of exporting.
        ShareManager.getInstance(activity).setCoins(1);
        activity.findViewById(R.id.export_card_ll).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayCenterActivity2.class.getName(), next.getComponent().getClassName());

        // A coin plan ordered by WeChat, then by Alipay: the server takes both orders, which stay unpaid.
        PayCenterActivity2 pay = Robolectric.buildActivity(PayCenterActivity2.class, next).setup().get();
        // coinPlan is filled in asynchronously once the server's plans arrive.
        await(() -> pay.coinPlan != null);
        pay.findViewById(R.id.m_buy_coin_ll).performClick();
        ShadowLooper.idleMainLooper(); // ButterKnife takes one click a frame
        pay.findViewById(R.id.m_pay_tv).performClick();
        // The dialog shown while ordering; its closing marks that the order reply came back.
        Dialog ordering = ShadowDialog.getLatestDialog();
        await(() -> !ordering.isShowing());
        // The order must not fail with the product-missing toast, which would mean the server did
        // not know the coin plan.
        assertNotEquals("商品不存在", ShadowToast.getTextOfLatestToast());
        pay.findViewById(R.id.m_alipay_ll).performClick();
        ShadowLooper.idleMainLooper();
        pay.findViewById(R.id.m_pay_tv).performClick();
        await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // The Alipay failure toast and an unchanged balance of 1 show that neither order credited
        // anything.
        assertEquals(1, ShareManager.getInstance(pay).getCoins());
    }

    /**
     * The stand-in server never sells coins: the proxy's answer, as the server would give it for an
     * account holding `coins` (its balance, and its spends while they last); the rest passes on.
     */
    static String holding(int[] coins, String request, String reply) {
        // The request is URL-decoded before matching, so encoded parameters still match; the first
        // "consumecoins=" followed by digits gives the amount.
        Matcher spend = Pattern.compile("consumecoins=(\\d+)").matcher(URLDecoder.decode(request, UTF_8));
        // A spend is granted only for the consumecoins scene and only when it fits the balance:
        // with coins {10} and consumecoins=2 the balance becomes 8 and the answer is status "0"
        // with coins "8". A larger spend falls through to the last return and the real reply
        // passes on.
        if (request.contains("&scene=consumecoins&") && spend.find() && Integer.parseInt(spend.group(1)) <= coins[0]) {
            coins[0] -= Integer.parseInt(spend.group(1));
            return "{\"status\":\"0\",\"coins\":\"" + coins[0] + "\"}";
        } else if (request.contains("&scene=1042&")) {
            // For scene 1042, a reply showing "coins":"0" is rewritten with the current balance,
            // for example "coins":"8" after the spend above.
            return reply.replace("\"coins\":\"0\"", "\"coins\":\"" + coins[0] + "\"");
        }
        return reply;
    }

    @Test
    public void withEnoughCoinsTheMp3IsMadeAndTheCoinsCharged() throws Exception {
        ExportActivity activity = exportScreen(new AudioItem());
        // A one-element array lets the lambda lower the balance it captures.
        int[] coins = {10};
        try (PaidAnswers proxy = new PaidAnswers((request, reply) -> holding(coins, request, reply))) {
            ShareManager.getInstance(activity).setCoins(10);
            activity.findViewById(R.id.export_card_ll).performClick();
            // The alert dialog appears once the export is done; leaving the try block closes the
            // proxy only after that point.
            await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        }
        // One mp3, in the works folder and in the folder that the "文件位置" dialog names.
        assertEquals(1, new File(StoragePaths.getWorksDir()).list((dir, name) -> name.startsWith("全场八折")).length);
        assertTrue(new File(StoragePaths.getExternalWorksDir() + "全场八折.mp3").length() > 0);
        // 10 minus the price of 2 on the proxy's side, and the app's own stored count must agree.
        assertEquals(8, coins[0]);
        assertEquals(8, ShareManager.getInstance(activity).getCoins());
        // The history entry at index 0 must now be marked as paid.
        assertTrue(ExportHistory.getInstance(activity).getList().get(0).isPaid);
    }
}
