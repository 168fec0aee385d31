/*
 * Checks the Home tab's sample list. The first test clicks a sample: the progress wheel and share
 * layout show at once, and once the 300 ms load has passed the wheel hides and the play button
 * shows. The second test destroys the Home activity and then delivers empty sample results to its
 * HomeFragment; it has no assertion and fails only if those late callbacks throw.
 */
package com.welnoria.jmggly.ui.fragment;

import static com.welnoria.jmggly.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welnoria.jmggly.R;
import com.welnoria.jmggly.TestSupport;
import com.welnoria.jmggly.bl.bizinterface.model.HomeSamples;
import com.welnoria.jmggly.ui.main.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;

/** The Home showcase of sample adverts. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @Test
    public void aHomeSamplePlaysWithProgress() {
        TestSupport.grantStorage();
        // Each sample takes 300 ms to load and plays for 3 s.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 300));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView list = home.findViewById(R.id.m_samples_lv);
        // The adapter is set and non-empty only after the samples have loaded in the background.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // A null convertView binds a fresh row; the click below acts on this row's views.
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(((TextView) row.findViewById(R.id.title)).getText().length() > 0);
        View work = row.findViewById(R.id.work_info);
        work.performClick();
        assertEquals(View.VISIBLE, work.findViewById(R.id.progress_wheel).getVisibility());
        assertEquals(View.VISIBLE, work.findViewById(R.id.share_layout).getVisibility());
        // 500 ms covers the 300 ms preparation set above but stays well inside the 3000 ms of
        // playback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.GONE, work.findViewById(R.id.progress_wheel).getVisibility());
        assertEquals(View.VISIBLE, work.findViewById(R.id.play_btn).getVisibility());
    }

    @Test
    public void samplesArrivingAfterHomeClosedAreDropped() {
        TestSupport.grantStorage();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        // The fragment is looked up while the activity is alive, so the test keeps a reference to
        // it past destroy.
        HomeFragment tab = (HomeFragment) home.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HomeFragment).findFirst().get();
        home.pause().stop().destroy();
        // Both callbacks arrive after destroy, the way a slow network answer would.
        tab.onSampleItemsLoaded(new ArrayList<>());
        tab.onSamplesLoaded(new HomeSamples());
    }
}
