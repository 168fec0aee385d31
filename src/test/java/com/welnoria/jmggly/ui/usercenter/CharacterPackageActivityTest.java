/*
 * Robolectric test that opens the character-package shop, waits for the two packages to load, taps
 * pay and expects a failure toast. The WeChat app is absent here, so no payment is made.
 */
package com.welnoria.jmggly.ui.usercenter;

import static com.welnoria.jmggly.TestSupport.await;

import androidx.recyclerview.widget.RecyclerView;

import com.welnoria.jmggly.R;
import com.welnoria.jmggly.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Buying a character package: the server's packages, and a payment that is never made. */
@RunWith(RobolectricTestRunner.class)
public class CharacterPackageActivityTest {

    @Test
    public void paymentWithoutThePayAppIsRefused() {
        TestSupport.signIn();
        CharacterPackageActivity shop = Robolectric.setupActivity(CharacterPackageActivity.class);
        RecyclerView packages = shop.findViewById(R.id.recycler_view);
        // Packages load asynchronously, and the pay button is tapped only after two are listed.
        await(() -> packages.getAdapter().getItemCount() == 2);
        shop.findViewById(R.id.m_pay_tv).performClick();
        await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
    }
}
