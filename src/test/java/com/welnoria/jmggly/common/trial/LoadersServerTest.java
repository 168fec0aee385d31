/*
 * Calls one loader of each family against the local server. The families are voice and template
 * catalogues, background music, charge products and plans, orders, coin spending and bills, and
 * invitations. Each answer lands in the shared got array, with [0] holding the result or a failure
 * text and [1] any payload. waitFor polls until [0] is set, returns a copy and clears both slots,
 * so each request must be waited for before the next starts. Answer implements several callback
 * interfaces at once.
 */
package com.welnoria.jmggly.common.trial;

import static com.welnoria.jmggly.TestSupport.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.welnoria.jmggly.TestSupport;
import com.welnoria.jmggly.bl.bizinterface.model.Bills;
import com.welnoria.jmggly.bl.bizinterface.model.ChargeInfo;
import com.welnoria.jmggly.bl.bizinterface.model.RecordSamplesType;
import com.welnoria.jmggly.bl.bizinterface.model.TextSamples;
import com.welnoria.jmggly.bl.bizinterface.model.TextSamplesType;
import com.welnoria.jmggly.bl.common.AppConfig;
import com.welnoria.jmggly.bl.tts.AnchorManager;
import com.welnoria.jmggly.bl.tts.SamplesManager;
import com.welnoria.jmggly.common.net.ConfirmListener;
import com.welnoria.jmggly.pay.trial.CoinStatusLoader;
import com.welnoria.jmggly.pay.trial.OrderService;
import com.welnoria.jmggly.pay.wxpay.ResultCallback;
import com.welnoria.jmggly.service.api.InviteClient;
import com.welnoria.jmggly.service.loader.ChargeListLoader;
import com.welnoria.jmggly.userdata.storage.UserInfo;
import com.welnoria.jmggly.userdata.trial.InviteInfoLoader;
import com.welnoria.jmggly.userdata.trial.InviteRepository;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** One loader of each family against the stand-in server: catalogues, money and invitations. */
@RunWith(RobolectricTestRunner.class)
public class LoadersServerTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    /** [0] the answer (or "failed: message"), [1] what it carried. */
    private final Object[] got = new Object[2];

    @Before
    public void setUp() {
        // Every test gets a shared storage volume; the tests that write files also call
        // grantStorage.
        TestSupport.device();
    }

    /**
     * The answer is copied before the slots are cleared because the callbacks write into this same
     * array. Clearing them makes the next await wait for a new answer instead of returning the old
     * one.
     */
    private Object[] waitFor() {
        await(() -> got[0] != null);
        Object[] answer = got.clone();
        got[0] = got[1] = null;
        return answer;
    }

    /** A text answer of any of the loaders: the value, or "failed: " and the message. */
    private class Answer implements ConfirmListener, CoinStatusLoader.Callback, OrderService.OrderCallback,
            InviteInfoLoader.InviteInfoCallback, InviteClient.Callback, RecordSamplesLoader.Callback,
            ChargeProductLoader.Callback {
        /**
         * One method serves every implemented interface that declares onSuccess(String), passing
         * the value through unchanged.
         */
        @Override
        public void onSuccess(String value) {
            got[0] = value;
        }

        /**
         * The record-sample payload is dropped; only the fact of success is kept.
         */
        @Override
        public void onSuccess(RecordSamplesType types) {
            got[0] = "ok";
        }

        /**
         * The product list is dropped here; productsAndPlans uses its own callback when it needs
         * the contents.
         */
        @Override
        public void onChargeProducts(List<ChargeInfo> products) {
            got[0] = "ok";
        }

        /**
         * Failures become "failed: " plus the message, which makes them compare unequal to any
         * success value.
         */
        @Override
        public void onFailed(String message) {
            got[0] = "failed: " + message;
        }

        /**
         * The code-carrying failure drops its code, so tests compare only the message.
         */
        @Override
        public void onFailed(String code, String message) {
            got[0] = "failed: " + message;
        }
    }

    /** A new user opens the invitation link of that code, whose page binds them to the inviter. */
    public static void openInvitation(String code) {
        // Signing in a new account first makes the current user the one being bound, not the owner
        // of the code.
        TestSupport.signIn();
        String[] result = new String[1];
        // The "bindinviter" call sends the code as its only parameter, and the answer must be a
        // success.
        HttpClient.call(RuntimeEnvironment.getApplication(), "bindinviter", HttpClient.params("code", code), new HttpClient.Reply() {
            @Override
            public void onSuccess(JSONObject body) {
                result[0] = "ok";
            }

            @Override
            public void onFailed(String message) {
                result[0] = message;
            }
        });
        await(() -> result[0] != null);
        assertEquals("ok", result[0]);
    }

    @Test
    public void anchorsCarryTheirPrices() {
        TestSupport.grantStorage();
        AnchorManager anchors = AnchorManager.instance();
        // the built-in voices stand in (without prices) until the server's catalogue arrives
        await(() -> anchors.getAnchorPriceById("tx_101004", 1500) != null);
        assertArrayEquals(new int[]{4, 0}, anchors.getAnchorPriceById("tx_101004", 1500));
        // The price lookup also works by anchor name, not only by id.
        assertArrayEquals(new int[]{5, 1}, anchors.getAnchorPriceById("在宇", 10));
        // "al_sijia" has no price entry, so the lookup returns null.
        assertNull(anchors.getAnchorPriceById("al_sijia", 10));
        // The first anchor of type "9" carries three samples in its detail.
        assertEquals(3, anchors.getAnchorsByType("9").get(0).getDetail().getSample().size());
    }

    @Test
    public void templatesByType() {
        TestSupport.grantStorage();
        SamplesManager.instance().getTextSamplesType(new SamplesManager.TextSamplesTypeListener() {
            @Override
            public void onSuccess(TextSamplesType types) {
                // The second type's id (index 1) is used for the next request.
                got[0] = types.getItems().get(1).getTypeId();
            }

            @Override
            public void onFail() {
                got[0] = "failed";
            }
        });
        String type = (String) waitFor()[0];
        SamplesManager.instance().getTextSamplesByType(new SamplesManager.TextSamplesListener() {
            @Override
            public void onSuccess(TextSamples samples) {
                got[0] = "ok";
                got[1] = samples.getItems();
            }

            @Override
            public void onFail() {
                got[0] = "failed";
            }
        }, type);
        // This unchecked cast holds because the success callback above stores samples.getItems()
        // in [1].
        List<TextSamples.ItemsBean> texts = (List<TextSamples.ItemsBean>) waitFor()[1];
        assertEquals(2, texts.size());
        for (TextSamples.ItemsBean text : texts) {
            // Every template returned must belong to the requested type.
            assertEquals(type, text.getType());
        }
    }

    @Test
    public void musicCatalogueByCategory() {
        new MusicLoader().load(true, new MusicLoader.LoadCallback() {
            @Override
            public void onSuccess(java.util.ArrayList<com.welnoria.jmggly.bl.bizinterface.model.BgMusicItems> list) {
                got[0] = list.size() + " " + list.get(0).typename + " " + list.get(0).item.size() + " "
                        + list.get(0).item.get(0).url;
            }

            @Override
            public void onFailure() {
                got[0] = "failed";
            }
        }, ctx);
        // The answer shows two categories; the first has two items, and its first item points at
        // the local server's media.
        assertEquals("2 热门 2 http://127.0.0.1:18080/media/music/1.mp3", waitFor()[0]);
    }

    @Test
    public void loadersReportFailures() {
        // With no active network, each loader fails at once with its no-network message, and the
        // same text is asserted for all three.
        shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The loaders run one after another, with waitFor clearing the answer between them.
        new VipStatusLoader(ctx).loadVipStatus(new Answer());
        assertEquals("failed: 没有网络,请联网", waitFor()[0]);
        new RecordSamplesLoader(ctx).loadRecordSamples(new Answer());
        assertEquals("failed: 没有网络,请联网", waitFor()[0]);
        new ChargeProductLoader(ctx).loadChargeProducts(new Answer());
        assertEquals("failed: 没有网络,请联网", waitFor()[0]);
    }

    @Test
    public void productsAndPlans() {
        new ChargeProductLoader(ctx).loadChargeProducts(new ChargeProductLoader.Callback() {
            @Override
            public void onChargeProducts(List<ChargeInfo> products) {
                got[0] = products.size() + " " + products.get(0).getProductId() + " " + products.get(0).getPromotionPrice();
            }

            @Override
            public void onFailed(String message) {
                got[0] = "failed: " + message;
            }
        });
        // The answer shows two products; the first is "pk10" with a promotion price of 9.9.
        assertEquals("2 pk10 9.9", waitFor()[0]);
        new ChargeListLoader(ctx).loadList(new ChargeListLoader.ResultCallback() {
            @Override
            public void onFailed(String message) {
                got[0] = "failed: " + message;
            }

            @Override
            public void onSuccess(List<ChargeInfo> list) {
                got[0] = list.size() + " " + list.get(3).getProductId() + " " + list.get(3).getProductType();
            }
        });
        // The list holds five plans, and the fourth (index 3) is "svip1" with product type 3.
        assertEquals("5 svip1 3", waitFor()[0]);
    }

    @Test
    public void ordersStayUnpaid() {
        TestSupport.signIn();
        new OrderRequester(ctx).requestOrder(new OrderRequester.OrderCallback() {
            @Override
            public void onFailed(String msg) {
                got[0] = "failed: " + msg;
            }

            @Override
            public void onSuccess(String partnerId, String prepayId, String nonceStr, String timeStamp,
                                  String packageValue, String orderId, String sign) {
                // A correct order has a prepay id of "wx" plus the order id and a non-empty
                // signature. On a mismatch, the prepay id itself becomes the answer so the failed
                // assertion shows it.
                got[0] = prepayId.equals("wx" + orderId) && !sign.isEmpty() ? "ok" : prepayId;
            }
        }, 25, 30, "1", "vip1");
        assertEquals("ok", waitFor()[0]);
        new OrderService(ctx).createVipOrder(new Answer(), 45, 60, "3", "svip1");
        String orderInfo = (String) waitFor()[0];
        // The order info is a query-style string that must carry both out_trade_no and a sign
        // field.
        assertTrue(orderInfo, orderInfo.contains("out_trade_no=") && orderInfo.contains("&sign="));
        // The payment result refreshes consume info: still no membership, no coins.
        AppConfig.getInstance().setVipStatus("x");
        ResultCallback.getInstance(ctx).post("", null);
        // The wait ends when the refresh overwrites the preset "x"; the asserts then show that
        // neither order granted anything.
        await(() -> !"x".equals(AppConfig.getInstance().getVipStatus()));
        assertEquals("-1", AppConfig.getInstance().getVipStatus());
        assertEquals("-1", AppConfig.getInstance().getSvipStatus());
        assertEquals(0, UserInfo.getInstance().netCoins);
    }

    /**
     * Attaching the view starts the bill load, and the history list arrives in [1].
     */
    private List<Bills.HistoryBean> bills() {
        new BillsPresenter(ctx).attachView(new BillsPresenter.BillsView() {
            @Override
            public void onBillsLoaded(Bills bills) {
                got[0] = "ok";
                got[1] = bills.getHistory();
            }

            @Override
            public void onLoadFailed(String error) {
                got[0] = "failed: " + error;
            }
        });
        return (List<Bills.HistoryBean>) waitFor()[1];
    }

    private String spend(String coins) {
        // The arguments are the coin amount, a description that appears in the bill, and "1"; the
        // answer is the spent amount or the failure text.
        new CoinStatusLoader(ctx).load(new Answer(), coins, "导出作品", "1");
        return (String) waitFor()[0];
    }

    @Test
    public void billsListSpendsAndNoRefusedOne() {
        TestSupport.signIn();
        assertEquals("0", spend("0"));
        // A new account has no coins to spend, so spending 5 is refused.
        assertEquals("failed: 金币不足", spend("5"));
        List<Bills.HistoryBean> bills = bills();
        // Only the accepted zero-coin spend is listed; the refused one leaves no bill.
        assertEquals(1, bills.size());
        assertEquals("0", bills.get(0).getFee());
        assertEquals("导出作品", bills.get(0).getDescription());
    }

    @Test
    public void invitationIsBoundAndCounted() throws Exception {
        String inviter = TestSupport.signIn();
        new InviteRepository(ctx).loadInvite(new Answer());
        String code = (String) waitFor()[0];
        new InviteRepository(ctx).requestInvite(code, new Answer());
        // The invitation link must end with "?code=" and the code just loaded.
        assertTrue(((String) waitFor()[0]).endsWith("?code=" + code));

        // This signs in a second account, which becomes the current user; the inviter must
        // therefore log in again before its counts are read.
        openInvitation(code);
        assertEquals("ok", AccountServerTest.login(inviter, "secret1")[0]);
        new InviteInfoLoader(ctx).load(new Answer());
        // The inviter's info now counts one invitation.
        assertEquals("1", new JSONObject((String) waitFor()[0]).getString("inviteNum"));
        Answer invitor = new Answer();
        new InviteClient(ctx).fetchInvitor(invitor);
        assertEquals("1", new JSONObject((String) waitFor()[0]).getJSONArray("invitor").getJSONObject(0).getString("inviteNum"));
        new InviteClient(ctx).fetchInvitor(invitor);
        // The same fetch repeated answers without the "invitor" key, so the server lists the
        // invitation only on the first fetch.
        assertFalse(new JSONObject((String) waitFor()[0]).has("invitor"));
    }
}
