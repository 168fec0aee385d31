/*
 * Robolectric tests of buying a membership. They cover the plans the server lists, a WeChat
 * payment left unpaid, the coupon offer when leaving, a paid purchase reported through
 * WXPayEntryActivity, and the membership tab after its view is rebuilt. PaidAnswers sends all of
 * this JVM's HTTP through a local proxy that forwards each request and can rewrite the reply. The
 * bills test reuses it. payFirstVipPlan opens the page and gets as far as placing an order. page
 * and plan find the VIP and SVIP pages and their plan items.
 */
package com.welnoria.jmggly.ui.usercenter;

import static com.welnoria.jmggly.TestSupport.await;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.GridView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.welnoria.jmggly.R;
import com.welnoria.jmggly.TestSupport;
import com.welnoria.jmggly.bl.bizinterface.model.ChargeInfo;
import com.welnoria.jmggly.bl.common.AppConfig;
import com.welnoria.jmggly.dialog.UseCouponDialog;
import com.welnoria.jmggly.ui.fragment.ChargeFragment;
import com.welnoria.jmggly.ui.fragment.VipFragment;
import com.welnoria.jmggly.ui.fragment.SvipFragment;
import com.welnoria.jmggly.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;
import java.util.function.BinaryOperator;
import java.util.function.UnaryOperator;

/** Buying a membership: the server's plans, an unpaid WeChat payment, and a paid one. */
@RunWith(RobolectricTestRunner.class)
public class ChargeActivityTest {

    /**
     * Test side only: an HTTP proxy for this JVM between the app and the stand-in server. It passes
     * every request on and rewrites the stand-in's reply as the server would answer after a payment
     * (the stand-in itself never marks an order paid or sells coins).
     */
    public static final class PaidAnswers implements AutoCloseable {
        /**
         * Binds to loopback on port 0, so the system picks a free port. Backlog 0 uses the system
         * default.
         */
        private final HttpServer proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        /**
         * Captured at construction so close() can put back whichever selector was active.
         */
        private final ProxySelector previous = ProxySelector.getDefault();

        /** Rewrites the reply to one scene. */
        PaidAnswers(String scene, UnaryOperator<String> paid) throws IOException {
            // The parameter must have an ampersand on both sides. For example, scene "bills"
            // matches "...&scene=bills&page=1" but not "...&scene=billsX&...", and a scene that is
            // the last parameter never matches.
            this((request, reply) -> request.contains("&scene=" + scene + "&") ? paid.apply(reply) : reply);
        }

        /** Rewrites each reply by its request: answer(request, reply). */
        public PaidAnswers(BinaryOperator<String> answer) throws IOException {
            // The "/" context receives every path, so all requests sent through the proxy reach
            // this handler.
            proxy.createContext("/", exchange -> {
                byte[] request = exchange.getRequestBody().readAllBytes();
                // A proxied HTTP request carries the absolute URL, so it can be opened again
                // directly. NO_PROXY keeps that forwarded call from coming back to this proxy.
                HttpURLConnection server = (HttpURLConnection) exchange.getRequestURI().toURL().openConnection(Proxy.NO_PROXY);
                // A body is forwarded only when one was sent, and writing it turns the forwarded
                // call into a POST.
                if (request.length > 0) {
                    server.setDoOutput(true);
                    server.getOutputStream().write(request);
                }
                String reply = new String(server.getInputStream().readAllBytes(), UTF_8);
                byte[] bytes = answer.apply(new String(request, UTF_8), reply).getBytes(UTF_8);
                // The client always gets status 200 with the length of the rewritten bytes. The
                // server's status and headers are not passed on.
                exchange.sendResponseHeaders(200, bytes.length);
                exchange.getResponseBody().write(bytes);
                exchange.close();
            });
            proxy.start();
            // ProxySelector.of sends every URI through this proxy until close() runs.
            ProxySelector.setDefault(ProxySelector.of(proxy.getAddress()));
        }

        @Override
        public void close() {
            // The selector is restored before the server stops, so no new request is routed to a
            // stopped proxy.
            ProxySelector.setDefault(previous);
            proxy.stop(0);
        }
    }

    private static <T extends Fragment> T page(ChargeActivity charge, Class<T> type) {
        for (Fragment tab : charge.getSupportFragmentManager().getFragments()) {
            // The pages are children of the top-level tab fragments, which is why two levels are
            // searched.
            for (Fragment page : tab.getChildFragmentManager().getFragments()) {
                if (page.getClass() == type) { // VipFragment is a SvipFragment too
                    return type.cast(page);
                }
            }
        }
        // null until the page exists, which lets await poll for it.
        return null;
    }

    private static ChargeInfo plan(Fragment page, int position) {
        // The item at position in the page's m_vip_gv grid is that page's plan.
        return (ChargeInfo) ((GridView) page.getView().findViewById(R.id.m_vip_gv)).getAdapter().getItem(position);
    }

    /** Opens the charge page and pays its first VIP plan by WeChat, which is absent here. */
    private static ChargeActivity payFirstVipPlan() {
        ChargeActivity charge = Robolectric.setupActivity(ChargeActivity.class);
        await(() -> page(charge, VipFragment.class) != null && page(charge, SvipFragment.class) != null);
        View vip = page(charge, VipFragment.class).getView();
        // The agreement tick must be set before pay is tapped.
        vip.findViewById(R.id.m_agree_iv).performClick();
        ShadowLooper.idleMainLooper(); // ButterKnife takes one click a frame
        vip.findViewById(R.id.m_pay_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_tv).performClick(); // the WeChat pay notice
        // The dialog shown after the notice tracks the order request, and it hides once that
        // request ends. It is captured first because a later dialog could replace the latest one.
        Dialog ordering = ShadowDialog.getLatestDialog();
        await(() -> !ordering.isShowing());
        return charge;
    }

    @Test
    public void listsTheServersPlansPaymentStaysUnpaidAndLeavingOffersTheCoupon() {
        TestSupport.signIn();
        ChargeActivity charge = payFirstVipPlan();
        // The plan order follows the server's list: "vip12" then "vip1" on the VIP page, and
        // "svip12" first on the SVIP page.
        assertEquals("vip12", plan(page(charge, VipFragment.class), 0).getProductId());
        assertEquals("vip1", plan(page(charge, VipFragment.class), 1).getProductId());
        assertEquals("svip12", plan(page(charge, SvipFragment.class), 0).getProductId());
        // "-1" is the status with no paid membership, which shows that the order alone did not
        // make the user a member.
        assertEquals("-1", AppConfig.getInstance().getVipStatus());
        assertEquals("会员尊享VIP特权", EmailLoginActivityTest.meTab()[2]);

        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS); // the coupon offer loads a second after the plans
        await(() -> charge.coupon != null);
        // Leaving with a coupon loaded brings up UseCouponDialog instead of just closing.
        charge.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog() instanceof UseCouponDialog);
    }

    @Test
    public void paidPurchaseShowsVipOnTheMeTab() throws IOException {
        TestSupport.signIn();
        payFirstVipPlan();
        // An end time 30 days from now. The L suffix matters because 30 × 86400000 = 2592000000
        // overflows an int.
        String end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 30L * 86400000L));
        // Only the scene "1042" reply is rewritten: its empty vipEndTime gets the date above and
        // vipStatus "-1" becomes "1".
        try (PaidAnswers paid = new PaidAnswers("1042", reply -> reply.replace("\"vipEndTime\":\"\"", "\"vipEndTime\":\"" + end + "\"")
                .replace("\"vipStatus\":\"-1\"", "\"vipStatus\":\"1\""))) {
            PayResp wechat = new PayResp();
            wechat.errCode = 0;
            // errCode 0 is passed to WXPayEntryActivity.onResp, which triggers the status request
            // that the proxy rewrites.
            Robolectric.setupActivity(WXPayEntryActivity.class).onResp(wechat);
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            await(() -> "1".equals(AppConfig.getInstance().getVipStatus()));
        }
        // The Me tab shows only the date part, the first 10 characters "yyyy-MM-dd".
        assertEquals("到期时间：" + end.substring(0, 10), EmailLoginActivityTest.meTab()[2]);
    }

    @Test
    public void theMembershipTabKeepsTwoPagesWhenItsViewIsMadeAgain() {
        TestSupport.signIn();
        AppConfig.getInstance().setVipStatus("1"); // a member whose end date is not known
        AppConfig.getInstance().setVipEndTime("");
        ChargeActivity charge = Robolectric.setupActivity(ChargeActivity.class);
        await(() -> page(charge, VipFragment.class) != null);
        FragmentManager fm = charge.getSupportFragmentManager();
        Fragment tab = fm.getFragments().stream().filter(f -> f instanceof ChargeFragment).findFirst().get();
        // Detaching and then attaching with commitNow destroys the tab's view and creates it again
        // synchronously.
        fm.beginTransaction().detach(tab).commitNow(); // as a pager does with a page it leaves
        fm.beginTransaction().attach(tab).commitNow();
        // The rebuilt pager must still hold both membership pages.
        assertEquals(2, ((ViewPager) tab.getView().findViewById(R.id.viewpager)).getAdapter().getCount());
    }
}
