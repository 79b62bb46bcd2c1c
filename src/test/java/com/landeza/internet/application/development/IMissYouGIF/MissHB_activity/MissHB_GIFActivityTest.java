/*
 * Drives the grid screen under Robolectric through its user paths: launch online or offline, cell
 * taps that open the pager directly or through the ad dialog and interstitial, sharing a cell's
 * GIF, and the back button. launchGrid, cell, prepareShare and assertSharesCopy are static so the
 * pager tests reuse them. The chosen index lives in the static GifSelectionState.selectedIndex,
 * which the dialog tests set to 3 before tapping; whether ads load follows the network state the
 * shadow ConnectivityManager reports.
 */
package com.landeza.internet.application.development.IMissYouGIF.MissHB_activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.landeza.internet.application.development.IMissYouGIF.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

import unnamed.AdDialog;
import unnamed.GifResourceIds;
import unnamed.GifSelectionState;

@RunWith(RobolectricTestRunner.class)
public class MissHB_GIFActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens the grid as the launcher does, online or not. */
    static MissHB_GIFActivity launchGrid(boolean online) {
        Application app = RuntimeEnvironment.getApplication();
        if (!online) {
            // With no active network the grid builds no banner, and the interstitial it still
            // requests reports a load error.
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        }
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() takes the activity through create, start and resume and makes it visible, as a
        // real launch would.
        MissHB_GIFActivity grid = Robolectric.buildActivity(MissHB_GIFActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return grid;
    }

    static View cell(MissHB_GIFActivity grid, int position) {
        // findViewHolderForAdapterPosition finds only laid-out positions, so this reaches cells on
        // screen; the holder's item view is the cell that takes the click.
        return ((RecyclerView) grid.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Runs share copies in line, and makes FileProvider forget the roots that it cached in an
     * earlier test, whose external storage was another folder.
     */
    static void prepareShare() throws Exception {
        // AsyncTask work runs on the calling thread at once, so a share's copy step happens inside
        // the click and only its completion waits for the looper to idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Reflection is needed because the field is private and static; get(null) reads it without
        // an instance.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    private Intent nextStarted(MissHB_GIFActivity grid) {
        // Each call consumes one recorded start, so it returns null once the grid has started
        // nothing more.
        return shadowOf(grid).getNextStartedActivity();
    }

    @Test
    public void onlineShowsTheLoaded90HighBanner() {
        MissHB_GIFActivity grid = launchGrid(true);
        assertEquals(View.VISIBLE, grid.findViewById(R.id.baannnerbottom).getVisibility());
        LinearLayout container = grid.findViewById(R.id.banner_container);
        // The banner view itself is the first child of banner_container.
        assertEquals(grid.bannerAd, container.getChildAt(0));
        assertEquals("Ad", grid.bannerAd.getText().toString());
        // The banner is 90 dp high in pixels by screen density: density 1.0 gives 90 px, 2.0 gives
        // 180 px.
        assertEquals(Math.round(90 * grid.getResources().getDisplayMetrics().density), grid.bannerAd.getHeight());
        // The interstitial is requested at launch as well, and online it loads.
        assertTrue(grid.interstitialAd.isAdLoaded());
    }

    @Test
    public void offlineHidesTheBannerButStillRequestsTheInterstitial() {
        MissHB_GIFActivity grid = launchGrid(false);
        assertEquals(View.GONE, grid.findViewById(R.id.baannnerbottom).getVisibility());
        assertNull(grid.bannerAd);
        assertNotNull(grid.interstitialAd);
        // Load failures are logged under this tag, so a non-empty log shows the interstitial was
        // requested and failed.
        assertFalse(ShadowLog.getLogsForTag("Interstitial Error:: ").isEmpty());
    }

    @Test
    public void tapOpensThePagerAtThatCell() {
        MissHB_GIFActivity grid = launchGrid(true);
        // Cell 3 opens the pager at once: the index is stored for the pager to read and no dialog
        // appears.
        cell(grid, 3).performClick();
        assertEquals(3, GifSelectionState.selectedIndex);
        assertEquals(MissHB_GIFPagerActivity.class.getName(), nextStarted(grid).getComponent().getClassName());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void tapOnAFifthCellShowsTheAdDialogThenThePagerAndTheInterstitial() {
        MissHB_GIFActivity grid = launchGrid(true);
        // With the shared index at 3 and an interstitial loaded, a tap on cell 0 brings up the ad
        // dialog first.
        GifSelectionState.selectedIndex = 3;
        cell(grid, 0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AdDialog);
        assertTrue(dialog.isShowing());
        // The user cannot cancel the dialog; it shows a GIF view with a drawable, and the pager
        // waits until it is gone.
        assertFalse(shadowOf(dialog).isCancelable());
        assertNotNull(((ImageView) dialog.findViewById(R.id.gifView)).getDrawable());
        assertNull(nextStarted(grid));

        // Offline from here, so the interstitial requested after the dismissal fails and is logged.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Two seconds of looper time let the grid's delayed step close the dialog, store the
        // index, start the pager and show the interstitial; its dismissal then requests a new one,
        // which fails offline.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertFalse(dialog.isShowing());
        // The index now holds the tapped cell, 0, not the seeded 3.
        assertEquals(0, GifSelectionState.selectedIndex);
        assertEquals(MissHB_GIFPagerActivity.class.getName(), nextStarted(grid).getComponent().getClassName());
        assertFalse(grid.interstitialAd.isAdLoaded());
        assertFalse(ShadowLog.getLogsForTag("Interstitial Error:: ").isEmpty());
    }

    @Test
    public void tapOnAFifthCellWithNoInterstitialOpensThePagerAtOnce() {
        MissHB_GIFActivity grid = launchGrid(false);
        GifSelectionState.selectedIndex = 3;
        cell(grid, 0).performClick();
        // Offline no interstitial is loaded, so the same tap skips the dialog and opens the pager
        // at cell 0 at once.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(0, GifSelectionState.selectedIndex);
        assertEquals(MissHB_GIFPagerActivity.class.getName(), nextStarted(grid).getComponent().getClassName());
    }

    @Test
    public void shareCopiesTheCellsGifOnceAndSendsItThroughTheFileProvider() throws Exception {
        prepareShare();
        MissHB_GIFActivity grid = launchGrid(true);
        int id = GifResourceIds.getIds()[4];
        // The copy lives at the external storage root under GIF Gallery, named by resource id: one
        // file per GIF.
        File copy = new File(Environment.getExternalStorageDirectory(), "GIF Gallery/" + id + ".gif");

        cell(grid, 4).findViewById(R.id.layoutShare).performClick();
        // A progress dialog covers the copy and is gone once the looper runs the copy's
        // completion.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        try (InputStream raw = app.getResources().openRawResource(id)) {
            // The copy matches the raw resource byte for byte.
            assertArrayEquals(raw.readAllBytes(), Files.readAllBytes(copy.toPath()));
        }
        // The copy's path is handed to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(copy.getAbsolutePath()));
        Intent share = nextStarted(grid);
        // With no target package the share goes to whichever app the user picks.
        assertNull(share.getPackage());
        assertSharesCopy(share, copy);
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);

        // The copy is found again: shared at once, left as it is.
        Files.write(copy.toPath(), new byte[]{1});
        cell(grid, 4).findViewById(R.id.layoutShare).performClick();
        // No looper idle is needed here: with the file already present the share starts inside the
        // click, with the same Uri as before.
        assertEquals(uri, nextStarted(grid).getParcelableExtra(Intent.EXTRA_STREAM));
        assertArrayEquals(new byte[]{1}, Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void shareSendsNothingWhenTheCopyCannotBeWritten() throws Exception {
        prepareShare();
        MissHB_GIFActivity grid = launchGrid(true);
        // A plain file where the app's folder should be: the folder can't be made, nor the copy.
        Files.write(new File(Environment.getExternalStorageDirectory(), "GIF Gallery").toPath(), new byte[0]);
        cell(grid, 4).findViewById(R.id.layoutShare).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The progress dialog still closes when the copy fails, and no share is started.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(nextStarted(grid));
    }

    /** The share intent carries the copy's FileProvider Uri, the read grant and the app's text. */
    static void assertSharesCopy(Intent share, File copy) {
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The read grant lets the receiving app open the content Uri.
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // The authority is the package name plus a fixed suffix; it must match a FileProvider in
        // the manifest, since getUriForFile resolves roots by authority.
        assertEquals(RuntimeEnvironment.getApplication().getPackageName() + ".my.package.name.provider", uri.getAuthority());
        // The path ends with the copy's file name, so the Uri points at that copy.
        assertTrue(uri.getPath().endsWith("/" + copy.getName()));
        // Only the credit line before the first newline is checked; the rest of the text may vary.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Created by :- GIF Gallery\n"));
    }

    @Test
    public void backLeavesTheGrid() {
        MissHB_GIFActivity grid = launchGrid(true);
        grid.findViewById(R.id.btnBack).performClick();
        // Back finishes the grid and starts no other screen.
        assertTrue(grid.isFinishing());
    }
}
