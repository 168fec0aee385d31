/*
 * Checks that a RefreshEvent built from one value exposes it as name, action, type and tag. The
 * test object registers itself on RxBus as a subscriber for the "refresh" tag and posts one event.
 * The subscriber appends the four fields to a shared buffer, so one delivery of "login" yields
 * "login" four times.
 */
package com.welnoria.jmggly.bl.rxbus;

import static org.junit.Assert.assertEquals;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** One value of a "refresh" event reaches subscribers that read it as name, action, type or tag. */
@RunWith(RobolectricTestRunner.class)
public class RefreshEventTest {
    private final StringBuilder seen = new StringBuilder();

    /**
     * A MAIN_THREAD subscriber is called only when the main looper runs, which is why the post is
     * followed by an idle.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {@Tag("refresh")})
    public void onRefresh(RefreshEvent event) {
        seen.append(event.name).append(event.action).append(event.type).append(event.tag);
    }

    @Test
    public void valueReadUnderEveryName() {
        RxBus.get().register(this);
        try {
            RxBus.get().post("refresh", new RefreshEvent<String>("login"));
            ShadowLooper.idleMainLooper();
        } finally {
            // Unregistering in finally keeps this instance off the shared bus even if the post
            // throws.
            RxBus.get().unregister(this);
        }
        // Exactly four copies also shows that the event reached the subscriber once.
        assertEquals("loginloginloginlogin", seen.toString());
    }
}
