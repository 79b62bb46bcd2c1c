/*
 * Shows the GIF resources in a two-column grid with banner and interstitial ads, and lets the user
 * open a GIF in a pager or share it as a file. onCreate builds the grid through GifAdapter.
 * Tapping a cell goes through GifItemClickListener, which may show the interstitial behind a
 * two-second dialog before it opens MissHB_GIFPagerActivity with the index stored in
 * GifSelectionState. Tapping a cell's share area sets the field shareFile to a path in an
 * app-named folder on external storage. It then either shares that file at once or runs
 * GifDownloadTask to copy the raw resource there first, so shareFile must be set before shareGif
 * runs.
 */
package com.landeza.internet.application.development.IMissYouGIF.MissHB_activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.landeza.internet.application.development.IMissYouGIF.R;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import lal.adhish.gifprogressbar.GifView;

import pl.droidsonroids.gif.GifImageView;

import unnamed.AdDialog;
import unnamed.BaseActivity;
import unnamed.FileUriHelper;
import unnamed.GifResourceIds;
import unnamed.GifSelectionState;
import unnamed.NetworkHelper;

public class MissHB_GIFActivity extends BaseActivity {
    public LinearLayout bottomBanner;
    public RecyclerView gifRecycler;
    /**
     * Target of the current share, written by the share click handler and read later by
     * GifDownloadTask and shareGif, so the most recent share tap decides which file gets copied
     * and sent.
     */
    public File shareFile;
    public AdView bannerAd;
    /**
     * Created in onCreate and requested again after each dismissal, so a later fifth-position tap
     * can find a loaded ad.
     */
    public InterstitialAd interstitialAd;
    /**
     * Holds the loading dialog from showAdDialog so AdDelayRunnable can dismiss it after the
     * delay.
     */
    public AdDialog adDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.misshb_activity_gif);

        bottomBanner = findViewById(R.id.baannnerbottom);
        // The banner is requested only when NetworkHelper reports a connection; otherwise its
        // container is set to GONE so it takes no layout space.
        if (NetworkHelper.isOnline(this)) {
            loadBannerAd();
            bottomBanner.setVisibility(View.VISIBLE);
        } else {
            bottomBanner.setVisibility(View.GONE);
        }
        // The interstitial is requested whatever the connectivity; if it never loads, clicks fall
        // back to opening the pager directly.
        loadInterstitialAd();
        gifRecycler = findViewById(R.id.recyclerView);
        // Two columns, filled left to right, so position 5 is the second cell of the third row.
        gifRecycler.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
        // The adapter gets the same id array that GifDownloadTask indexes through
        // GifResourceIds.getIds(), so a grid position names the same resource in both places.
        gifRecycler.setAdapter(new GifAdapter(this, GifResourceIds.getIds()));
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public final void loadBannerAd() {
        LinearLayout bannnerlay = findViewById(R.id.bannerLayout);
        // Uses the 90-height banner size here, while the pager screen uses the 50-height one.
        bannerAd = new com.facebook.ads.AdView(getApplicationContext(), getResources().getString(R.string.banner_fb), com.facebook.ads.AdSize.BANNER_HEIGHT_90);
        // Add the ad view to your activity layout
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(bannerAd);

        bannerAd.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
                // Load errors are only logged; the container stays visible but empty.
                Log.e("Banner Error:: ", adError.getErrorMessage() + " " + adError.getErrorCode());
            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        bannerAd.loadAd();
    }

    public final void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(getApplicationContext(), getResources().getString(R.string.interstitial_fb));

        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback

            }

            // Requesting a new ad as soon as one is dismissed keeps one ready for the next
            // ad-eligible tap.
            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                interstitialAd.loadAd();

            }

            @Override
            public void onError(Ad ad, com.facebook.ads.AdError adError) {
                // Ad error callback
                Log.e("Interstitial Error:: ", adError.getErrorMessage() + " " + adError.getErrorCode());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed

            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });

        interstitialAd.loadAd();
    }

    /**
     * Both ad objects are released before the activity goes away; the null checks matter because
     * the banner is never created when offline.
     */
    @Override
    public void onDestroy() {
        // Destroy the ad objects
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }

    /**
     * Binds each GIF resource id to a grid cell: the cell body leads to the pager, and the share
     * area copies and shares that GIF.
     */
    public class GifAdapter extends RecyclerView.Adapter<GifAdapter.GifViewHolder> {
        public int[] gifResIds;

        public GifAdapter(Activity activity, int[] gifs) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(LAYOUT_INFLATER_SERVICE);
            gifResIds = gifs;
        }

        public class GifViewHolder extends RecyclerView.ViewHolder {
            public GifImageView gifImage;
            public RelativeLayout mainFrame, shareLayout;

            public GifViewHolder(View view) {
                super(view);
                gifImage = view.findViewById(R.id.gifView);
                mainFrame = view.findViewById(R.id.mainFrame);
                shareLayout = view.findViewById(R.id.layoutShare);
            }
        }

        @Override
        public GifViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.misshb_adapter_gif, parent, false);
            return new GifViewHolder(view);
        }

        @Override
        public void onBindViewHolder(GifViewHolder holder, final int position) {
            // Marks this holder as not recyclable, so RecyclerView does not reuse its view for
            // another position.
            holder.setIsRecyclable(false);
            holder.gifImage.setImageResource(gifResIds[position]);
            // A fresh listener per bind captures this position, which later decides between the ad
            // path and opening the pager directly.
            holder.mainFrame.setOnClickListener(new GifItemClickListener(position));
            holder.shareLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The folder is the external storage root plus the app name. mkdir creates
                    // only this last folder level.
                    String path = Environment.getExternalStorageDirectory().toString() + File.separator + getResources().getString(R.string.app_name) + File.separator;
                    File dir = new File(path);
                    if (!dir.exists()) {
                        dir.mkdir();
                    }
                    // The file name is the numeric resource id plus ".gif", so each GIF is copied
                    // once and later share taps on the same cell reuse the copy.
                    shareFile = new File(path, gifResIds[position] + ".gif");
                    if (shareFile.exists()) {
                        // An existing copy is shared at once, with no progress dialog.
                        triggerShare(MissHB_GIFActivity.this);
                    } else {
                        new GifDownloadTask(position).execute();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return gifResIds.length;
        }

        /**
         * Per-cell click handler that remembers the grid position it was bound to.
         */
        public class GifItemClickListener implements View.OnClickListener {
            public final int position;

            /**
             * Runs after the delay while the loading dialog is showing: it closes the dialog,
             * starts the pager, then shows the interstitial over it.
             */
            public class AdDelayRunnable implements Runnable {
                @Override
                public void run() {
                    adDialog.dismiss();
                    GifItemClickListener.this.selectItem(GifItemClickListener.this, position);
                    MissHB_GIFActivity.getInterstitialAd(MissHB_GIFActivity.this).show();
                }
            }

            public GifItemClickListener(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                // every fifth item shows the interstitial after a short loading dialog, if one is ready
                if (position % 5 == 0) {
                    // With no loaded interstitial, the dialog and delay are skipped, so position 5
                    // opens the pager just as position 4 would; positions 0, 5 and 10 are the ones
                    // that reach this check.
                    if (MissHB_GIFActivity.getInterstitialAd(MissHB_GIFActivity.this) == null || !getInterstitialAd(MissHB_GIFActivity.this).isAdLoaded()) {
                        openGifPager(position);
                        return;
                    }
                    showAdDialog();
                    // Waits 2000 ms, which is two seconds. The Handler binds to the looper of the
                    // thread running onClick, which is the main thread.
                    new Handler().postDelayed(new AdDelayRunnable(), 2000);
                    return;
                }
                openGifPager(position);
            }

            /**
             * Forwards to openGifPager on the given listener; AdDelayRunnable passes its own
             * enclosing listener.
             */
            public void selectItem(GifItemClickListener gifItemClickListener, int position) {
                gifItemClickListener.openGifPager(position);
            }

            public final void openGifPager(int position) {
                // The pager reads this static index in its onCreate, so it must be set before
                // startActivity. For example, tapping the sixth cell stores 5, and the pager opens
                // on its sixth page.
                GifSelectionState.selectedIndex = position;
                startActivity(new Intent(getApplicationContext(), MissHB_GIFPagerActivity.class));
            }
        }
    }

    /**
     * Copies the tapped GIF from raw resources into shareFile off the main thread, behind a
     * progress dialog the user cannot cancel, then shares it.
     */
    public class GifDownloadTask extends AsyncTask<String, String, String> {
        public ProgressDialog progressDialog;
        /**
         * Index into GifResourceIds.getIds(); it is the same grid position whose id named
         * shareFile.
         */
        public int resourceIndex;

        public GifDownloadTask(int resourceIndex) {
            this.resourceIndex = resourceIndex;
        }

        @Override
        public void onPreExecute() {
            progressDialog = new ProgressDialog(MissHB_GIFActivity.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        public String doInBackground(String... params) {
            // Reads the whole resource into memory one byte at a time through the buffer, stopping
            // when read returns -1, then writes it in one call.
            try (InputStream inputStream = getResources().openRawResource(GifResourceIds.getIds()[resourceIndex])) {
                BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                while (true) {
                    int read = bufferedInputStream.read();
                    if (read == -1) {
                        break;
                    }
                    byteArrayOutputStream.write(read);
                }
                // The output stream is closed before the path is returned, so the file is complete
                // when onPostExecute scans and shares it.
                try (FileOutputStream fileOutputStream = new FileOutputStream(MissHB_GIFActivity.this.shareFile)) {
                    fileOutputStream.write(byteArrayOutputStream.toByteArray());
                    fileOutputStream.flush();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // No path: a missing or partial copy is neither shared now nor found by a later tap.
                MissHB_GIFActivity.this.shareFile.delete();
                return null;
            }
            // This absolute path is what onPostExecute hands to the media scanner.
            return MissHB_GIFActivity.this.shareFile.getAbsolutePath();
        }

        @Override
        public void onPostExecute(String copiedPath) {
            super.onPostExecute(copiedPath);
            // A null result means the copy failed: the dialog still closes, but nothing is shared.
            if (copiedPath == null) {
                progressDialog.dismiss();
                return;
            }
            // Registers the new file with the media scanner. The callback is empty, and sharing
            // does not wait for the scan.
            MediaScannerConnection.scanFile(MissHB_GIFActivity.this, new String[]{copiedPath}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                }
            });
            progressDialog.dismiss();
            triggerShare(MissHB_GIFActivity.this);
        }
    }


    /**
     * Sends shareFile as a content URI from FileUriHelper, using an authority made of the package
     * name plus a fixed suffix, together with a text naming the app and its store page.
     */
    public final void shareGif() {
        String storeLink = "https://play.google.com/store/apps/details?id=" + getPackageName();
        Uri uri = FileUriHelper.getUri(getApplicationContext(), getApplicationContext().getPackageName() +
                ".my.package.name.provider", shareFile);
        Intent share_intent = new Intent(Intent.ACTION_SEND);
        // The wildcard type lets any app that accepts a send intent receive it.
        share_intent.setType("*/*");
        // The read grant lets the receiving app open the content URI through this app's provider.
        share_intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        share_intent.putExtra(Intent.EXTRA_STREAM, uri);
        share_intent.putExtra(Intent.EXTRA_TEXT, "Created by :- " + getResources().getString(R.string.app_name) + "\n" + storeLink);
        startActivity(share_intent);
    }

    /**
     * Static entry that the adapter and the download task use to run shareGif on the given
     * activity.
     */
    public static void triggerShare(MissHB_GIFActivity act) {
        act.shareGif();
    }

    /**
     * Static accessor the click listener uses to check for and show the interstitial.
     */
    public static InterstitialAd getInterstitialAd(MissHB_GIFActivity act) {
        return act.interstitialAd;
    }

    /**
     * Shows a non-cancelable dialog with an animated image; it stays up until AdDelayRunnable
     * dismisses it.
     */
    public void showAdDialog() {
        AdDialog.Builder adDialogBuilder = new AdDialog.Builder(MissHB_GIFActivity.this);

        View layout = getLayoutInflater().inflate(R.layout.misshb_dialog_ad, null);
        adDialogBuilder.setView(layout);

        GifView gifView = layout.findViewById(R.id.gifView);
        adDialogBuilder.setCancelable(false);
        gifView.setImageResource(R.mipmap.ad);
        adDialog = adDialogBuilder.create();
        // A transparent window background leaves only the inflated layout visible.
        adDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        adDialog.setCancelable(false);
        adDialog.show();
    }

}
