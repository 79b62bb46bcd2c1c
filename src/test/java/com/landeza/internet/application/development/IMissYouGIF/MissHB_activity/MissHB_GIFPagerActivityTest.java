/*
 * Checks the pager screen reached as a user reaches it: launch the grid, tap a cell, then build
 * the pager from the intent the grid started. It covers the starting page and its fade, the banner
 * online and offline, the four app share buttons with and without the target app installed, the
 * open share and back. Helpers come from MissHB_GIFActivityTest, so the copy path, the
 * FileProvider Uri and the share text are checked the same way on both screens.
 */
package com.landeza.internet.application.development.IMissYouGIF.MissHB_activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.landeza.internet.application.development.IMissYouGIF.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import unnamed.GifResourceIds;

@RunWith(RobolectricTestRunner.class)
public class MissHB_GIFPagerActivityTest {
    /**
     * BUTTONS, PACKAGES and NAMES line up by index: button i shares to package i, and its toast
     * names NAMES[i].
     */
    private static final int[] BUTTONS = {R.id.lyWhatsapp, R.id.lyInsta, R.id.lyFb, R.id.lyTwitter};
    private static final String[] PACKAGES = {"com.whatsapp", "com.instagram.android", "com.facebook.katana", "com.twitter.android"};
    private static final String[] NAMES = {"WhatsApp", "Instagram", "Facebook", "Twitter"};

    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts the app from its launcher and taps a grid cell that opens the pager at once. */
    private MissHB_GIFPagerActivity openPagerFromGrid(int position, boolean online) {
        MissHB_GIFActivity grid = MissHB_GIFActivityTest.launchGrid(online);
        MissHB_GIFActivityTest.cell(grid, position).performClick();
        // Robolectric records the grid's start without running it, so the pager is built from that
        // intent here; the chosen index comes from the shared state the grid set.
        MissHB_GIFPagerActivity pager = Robolectric.buildActivity(MissHB_GIFPagerActivity.class, shadowOf(grid).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return pager;
    }

    @Test
    public void pagesStartAtTheChosenGifWithTheTransformerAndBanner() {
        MissHB_GIFPagerActivity pager = openPagerFromGrid(3, true);
        ViewPager viewPager = pager.findViewById(R.id.viewPager);
        // The pager opens on the tapped cell's index.
        assertEquals(3, viewPager.getCurrentItem());
        assertEquals(GifResourceIds.getIds().length, viewPager.getAdapter().getCount());
        // Three pages are attached, the current one and one on each side, ViewPager's default
        // offscreen limit of one: at item 3 of 6 these are 2, 3 and 4.
        assertEquals(3, viewPager.getChildCount());
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            View page = viewPager.getChildAt(i);
            assertNotNull(((ImageView) page).getDrawable());
            // The fade transformer leaves only the current page visible.
            assertEquals(page.getLeft() == viewPager.getScrollX() ? 1f : 0f, page.getAlpha(), 0f);
        }
        assertEquals(View.VISIBLE, pager.findViewById(R.id.baannnerbottom).getVisibility());
        // Here the banner is 50 dp, for example 100 px at density 2.0.
        assertEquals(Math.round(50 * pager.getResources().getDisplayMetrics().density), pager.bannerAd.getHeight());
    }

    @Test
    public void offlineHidesTheBanner() {
        MissHB_GIFPagerActivity pager = openPagerFromGrid(1, false);
        // Offline the pager builds no banner and hides its bottom strip.
        assertEquals(View.GONE, pager.findViewById(R.id.baannnerbottom).getVisibility());
        assertNull(pager.bannerAd);
    }

    @Test
    public void shareToAnAppThatIsNotInstalledAsksToInstallIt() {
        MissHB_GIFPagerActivity pager = openPagerFromGrid(2, true);
        for (int i = 0; i < BUTTONS.length; i++) {
            // None of the four packages is installed in Robolectric's package manager, so each
            // button only toasts its install hint and starts nothing.
            pager.findViewById(BUTTONS[i]).performClick();
            assertEquals("Install " + NAMES[i] + " first", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(pager).getNextStartedActivity());
        }
    }

    @Test
    public void shareToAnInstalledAppCopiesTheCurrentGifOnceAndSendsItToThatApp() throws Exception {
        MissHB_GIFActivityTest.prepareShare();
        MissHB_GIFPagerActivity pager = openPagerFromGrid(2, true);
        int id = GifResourceIds.getIds()[2];
        File copy = new File(Environment.getExternalStorageDirectory(), "GIF Gallery/" + id + ".gif");
        for (int i = 0; i < BUTTONS.length; i++) {
            PackageInfo installed = new PackageInfo();
            installed.packageName = PACKAGES[i];
            // Installing the package just before its tap turns the same button into a share aimed
            // at that package.
            shadowOf(app.getPackageManager()).installPackage(installed);
            pager.findViewById(BUTTONS[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Only the first share writes the copy; its bytes are checked and then overwritten, so
            // a rewrite by a later share would show.
            if (i == 0) {
                try (InputStream raw = app.getResources().openRawResource(id)) {
                    assertArrayEquals(raw.readAllBytes(), Files.readAllBytes(copy.toPath()));
                }
                // Later shares find the copy and leave it as it is.
                Files.write(copy.toPath(), new byte[]{1});
            }
            Intent share = shadowOf(pager).getNextStartedActivity();
            // Each share is addressed to its button's package.
            assertEquals(PACKAGES[i], share.getPackage());
            MissHB_GIFActivityTest.assertSharesCopy(share, copy);
        }
        // The one-byte marker survives all four shares, so the copy was written once.
        assertArrayEquals(new byte[]{1}, Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void moreSharesToAnyApp() throws Exception {
        MissHB_GIFActivityTest.prepareShare();
        MissHB_GIFPagerActivity pager = openPagerFromGrid(1, true);
        // More shares the current GIF, index 1, with no target package.
        pager.findViewById(R.id.lyMore).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent share = shadowOf(pager).getNextStartedActivity();
        assertNull(share.getPackage());
        MissHB_GIFActivityTest.assertSharesCopy(share, new File(Environment.getExternalStorageDirectory(), "GIF Gallery/" + GifResourceIds.getIds()[1] + ".gif"));
    }

    @Test
    public void backLeavesThePager() {
        MissHB_GIFPagerActivity pager = openPagerFromGrid(1, true);
        pager.findViewById(R.id.btnBack).performClick();
        // Back finishes the pager.
        assertTrue(pager.isFinishing());
    }
}
