/*
 * Starts the app through its launcher intent under Robolectric and checks the whole start path:
 * the manifest's Application class, the grid activity the launcher resolves to, its loaded ads and
 * one grid cell per bundled GIF.
 */
package com.landeza.internet.application.development.IMissYouGIF;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.landeza.internet.application.development.IMissYouGIF.MissHB_activity.MissHB_GIFActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.GifResourceIds;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherOpensGridWithOneCellPerGifAfterAdServiceStarts() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof YourApplication);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MissHB_GIFActivity.class.getName(), launch.getComponent().getClassName());

        MissHB_GIFActivity grid = Robolectric.buildActivity(MissHB_GIFActivity.class, launch).setup().get();
        // Runs the work posted to the main looper during setup before the checks read the screen.
        shadowOf(Looper.getMainLooper()).idle();
        // The ad stand-in loads only once YourApplication has initialised the ad service.
        assertEquals("Ad", grid.bannerAd.getText().toString());
        assertTrue(grid.interstitialAd.isAdLoaded());
        RecyclerView cells = grid.findViewById(R.id.recyclerView);
        // getChildCount counts only the cells laid out, so this holds only while every GIF fits on
        // the test screen.
        assertEquals(GifResourceIds.getIds().length, cells.getChildCount());
    }
}
