package com.welnoria.jmggly.common.trial;

import static com.welnoria.jmggly.TestSupport.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.welnoria.jmggly.TestSupport;
import com.welnoria.jmggly.bl.bizinterface.model.Bills;
import com.welnoria.jmggly.bl.bizinterface.model.ChargeInfo;
import com.welnoria.jmggly.bl.bizinterface.model.TextSamples;
import com.welnoria.jmggly.bl.bizinterface.model.TextSamplesType;
import com.welnoria.jmggly.bl.common.AppConfig;
import com.welnoria.jmggly.bl.tts.AnchorManager;
import com.welnoria.jmggly.bl.tts.SamplesManager;
import com.welnoria.jmggly.common.net.ConfirmListener;
import com.welnoria.jmggly.core.request.EmailLoginTask;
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
        TestSupport.device();
    }

    private Object[] waitFor() {
        await(() -> got[0] != null);
        Object[] answer = got.clone();
        got[0] = got[1] = null;
        return answer;
    }

    private ConfirmListener listener() {
        return new ConfirmListener() {
            @Override
            public void onSuccess(String value) {
                got[0] = value;
            }

            @Override
            public void onFailed(String message) {
                got[0] = "failed: " + message;
            }

            @Override
            public void onFailed(String code, String message) {
                got[0] = "failed: " + message;
            }
        };
    }

    private HttpClient.Reply reply() {
        return new HttpClient.Reply() {
            @Override
            public void onSuccess(JSONObject body) {
                got[0] = body.toString();
            }

            @Override
            public void onFailed(String message) {
                got[0] = "failed: " + message;
            }
        };
    }

    @Test
    public void anchorsCarryTheirPrices() {
        TestSupport.grantStorage();
        AnchorManager anchors = AnchorManager.instance();
        await(() -> anchors.getAnchorById("tx_101004") != null);
        assertArrayEquals(new int[]{4, 0}, anchors.getAnchorPriceById("tx_101004", 1500));
        assertArrayEquals(new int[]{5, 1}, anchors.getAnchorPriceById("在宇", 10));
        assertNull(anchors.getAnchorPriceById("al_sijia", 10));
        assertEquals(3, anchors.getAnchorsByType("9").get(0).getDetail().getSample().size());
    }

    @Test
    public void templatesByType() {
        TestSupport.grantStorage();
        SamplesManager.instance().getTextSamplesType(new SamplesManager.TextSamplesTypeListener() {
            @Override
            public void onSuccess(TextSamplesType types) {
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
        List<TextSamples.ItemsBean> texts = (List<TextSamples.ItemsBean>) waitFor()[1];
        assertEquals(2, texts.size());
        for (TextSamples.ItemsBean text : texts) {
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
        assertEquals("2 热门 2 http://127.0.0.1:18080/media/music/1.mp3", waitFor()[0]);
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
                got[0] = prepayId.equals("wx" + orderId) && !sign.isEmpty() ? "ok" : prepayId;
            }
        }, 25, 30, "1", "vip1");
        assertEquals("ok", waitFor()[0]);
        new OrderService(ctx).createVipOrder(new OrderService.OrderCallback() {
            @Override
            public void onSuccess(String orderInfo) {
                got[0] = orderInfo;
            }

            @Override
            public void onFailed(String msg) {
                got[0] = "failed: " + msg;
            }
        }, 45, 60, "3", "svip1");
        String orderInfo = (String) waitFor()[0];
        assertTrue(orderInfo, orderInfo.contains("out_trade_no=") && orderInfo.contains("&sign="));
        // The payment result refreshes consume info: still no membership, no coins.
        AppConfig.getInstance().setVipStatus("x");
        ResultCallback.getInstance(ctx).post("", null);
        await(() -> !"x".equals(AppConfig.getInstance().getVipStatus()));
        assertEquals("-1", AppConfig.getInstance().getVipStatus());
        assertEquals("-1", AppConfig.getInstance().getSvipStatus());
        assertEquals(0, UserInfo.getInstance().netCoins);
    }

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
        new CoinStatusLoader(ctx).load(new CoinStatusLoader.Callback() {
            @Override
            public void onFailed(String info) {
                got[0] = "failed: " + info;
            }

            @Override
            public void onSuccess(String balance) {
                got[0] = balance;
            }
        }, coins, "导出作品", "1");
        return (String) waitFor()[0];
    }

    @Test
    public void billsListSpendsAndNoRefusedOne() {
        TestSupport.signIn();
        assertEquals("0", spend("0"));
        assertEquals("failed: 金币不足", spend("5"));
        List<Bills.HistoryBean> bills = bills();
        assertEquals(1, bills.size());
        assertEquals("0", bills.get(0).getFee());
        assertEquals("导出作品", bills.get(0).getDescription());
    }

    @Test
    public void invitationIsBoundAndCounted() throws Exception {
        String inviter = TestSupport.signIn();
        new InviteRepository(ctx).loadInvite(listener());
        String code = (String) waitFor()[0];
        new InviteRepository(ctx).requestInvite(code, listener());
        assertTrue(((String) waitFor()[0]).endsWith("?code=" + code));

        TestSupport.signIn(); // a new user opens the link
        HttpClient.call(ctx, "bindinviter", HttpClient.params("code", code), reply());
        assertFalse(((String) waitFor()[0]).startsWith("failed"));

        new EmailLoginTask(ctx).login(new EmailLoginTask.LoginCallback() {
            @Override
            public void onFailed(String message) {
                got[0] = "failed: " + message;
            }

            @Override
            public void onSuccess(String message) {
                got[0] = "ok";
            }
        }, "email", inviter, "secret1");
        assertEquals("ok", waitFor()[0]);
        new InviteInfoLoader(ctx).load(new InviteInfoLoader.InviteInfoCallback() {
            @Override
            public void onSuccess(String body) {
                got[0] = body;
            }

            @Override
            public void onFailed(String message) {
                got[0] = "failed: " + message;
            }
        });
        assertEquals("1", new JSONObject((String) waitFor()[0]).getString("inviteNum"));
        InviteClient.Callback invitor = new InviteClient.Callback() {
            @Override
            public void onSuccess(String response) {
                got[0] = response;
            }

            @Override
            public void onFailed(String msg) {
                got[0] = "failed: " + msg;
            }
        };
        new InviteClient(ctx).fetchInvitor(invitor);
        assertEquals("1", new JSONObject((String) waitFor()[0]).getJSONArray("invitor").getJSONObject(0).getString("inviteNum"));
        new InviteClient(ctx).fetchInvitor(invitor);
        assertFalse(new JSONObject((String) waitFor()[0]).has("invitor"));
    }
}
