/*
 * Robolectric test that opens the bill list while a PaidAnswers proxy puts one paid coin purchase
 * into the "bills" reply. It waits for the list to hold that bill and checks the amount shown on
 * its row. The proxy is closed by try-with-resources, which restores the JVM's default proxy
 * selector.
 */
package com.welnoria.jmggly.ui.usercenter;

import static com.welnoria.jmggly.TestSupport.await;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.welnoria.jmggly.R;
import com.welnoria.jmggly.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

/** The bill list, with a paid coin purchase as the server would list it. */
@RunWith(RobolectricTestRunner.class)
public class BillsActivityTest {

    @Test
    public void listsACoinPurchase() throws IOException {
        TestSupport.signIn();
        // A type "1" bill with fee "100.0", in the shape of one entry of the reply's history
        // array.
        String bill = "{\"type\":\"1\",\"fee\":\"100.0\",\"tradeno\":\"T1\",\"description\":\"购买金币\",\"time\":\"2026-12-01 10:00:00\"}";
        try (ChargeActivityTest.PaidAnswers paid = new ChargeActivityTest.PaidAnswers("bills",
                reply -> reply.replace("\"history\":[]", "\"history\":[" + bill + "]"))) {
            BillsActivity bills = Robolectric.setupActivity(BillsActivity.class);
            ListView list = bills.findViewById(R.id.m_bills_lv);
            await(() -> list.getAdapter().getCount() == 1);
            TextView amount = list.getAdapter().getView(0, null, list).findViewById(R.id.m_tips_tv);
            // The fee "100.0" is shown as "+100" followed by the coins word.
            assertEquals("+100" + bills.getString(R.string.coins), amount.getText().toString());
        }
    }
}
