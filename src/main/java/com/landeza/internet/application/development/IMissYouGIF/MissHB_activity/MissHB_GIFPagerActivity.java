/*
 * Shows the GIFs one per page in a ViewPager that opens at the index held by GifSelectionState,
 * with a banner when online and a row of share buttons. Each button calls shareToApp with a code.
 * App-specific codes first check through PackageManager that the target package is installed, then
 * downloadAndShare sets shareFile for the current page. That file is either shared at once or
 * first copied from raw resources by PagerGifDownloadTask. The copy and the share both read
 * viewPager.getCurrentItem() and the field shareFile when they run.
 */
package com.landeza.internet.application.development.IMissYouGIF.MissHB_activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.facebook.ads.Ad;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.landeza.internet.application.development.IMissYouGIF.R;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import pl.droidsonroids.gif.GifImageView;

import unnamed.BaseActivity;
import unnamed.FileUriHelper;
import unnamed.GifResourceIds;
import unnamed.GifSelectionState;
import unnamed.NetworkHelper;
import unnamed.PageTransformer;
import unnamed.PagerAdapterBase;

public class MissHB_GIFPagerActivity extends BaseActivity {
    public LinearLayout bottomBanner;
    /**
     * Selected page: it starts from GifSelectionState.selectedIndex and onPageSelected keeps it in
     * step with swipes.
     */
    public int currentPosition;
    /**
     * Set by downloadAndShare before it shares or starts a copy; PagerGifDownloadTask and shareGif
     * both read it.
     */
    public File shareFile;
    public SlidingGifAdapter pagerAdapter;
    public ViewPager viewPager;
    public AdView bannerAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.misshb_activity_gif_pager);
        bottomBanner = findViewById(R.id.baannnerbottom);
        if (NetworkHelper.isOnline(this)) {
            loadBannerAd();
            bottomBanner.setVisibility(View.VISIBLE);
        } else {
            bottomBanner.setVisibility(View.GONE);
        }
        currentPosition = GifSelectionState.selectedIndex;
        viewPager = findViewById(R.id.viewPager);
        pagerAdapter = new SlidingGifAdapter(this, GifResourceIds.getIds());
        viewPager.setAdapter(pagerAdapter);
        // Opens on the page tapped in the grid; for example, index 5 shows the sixth GIF.
        viewPager.setCurrentItem(currentPosition, true);
        // The true flag asks the pager to draw pages in reverse order while PageTransformer
        // animates them.
        viewPager.setPageTransformer(true, new PageTransformer());
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The button codes map to cases in shareToApp: 1, 2, 3 and 7 each target a fixed package,
        // and 6 lets the user pick any app.
        findViewById(R.id.lyWhatsapp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToApp(1);
            }
        });
        findViewById(R.id.lyInsta).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToApp(2);
            }
        });
        findViewById(R.id.lyFb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToApp(3);
            }
        });
        findViewById(R.id.lyTwitter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToApp(7);
            }
        });
        findViewById(R.id.lyMore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToApp(6);
            }
        });
    }

    public final void loadBannerAd() {
        LinearLayout bannnerlay = findViewById(R.id.bannerLayout);

        // Uses the 50-height banner size here, while the grid screen uses the 90-height one.
        bannerAd = new com.facebook.ads.AdView(getApplicationContext(), getResources().getString(R.string.banner_fb), AdSize.BANNER_HEIGHT_50);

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

    /**
     * Maps a code to a target package name and shows a toast naming the app when that package is
     * not installed; a code with no case does nothing.
     */
    public void shareToApp(int type) {
        switch (type) {
            case 1:
                // When shareIfInstalled returns true it has already started the share, so the case
                // only returns.
                if (!shareIfInstalled("com.whatsapp")) {
                    Toast.makeText(this, "Install WhatsApp first", Toast.LENGTH_SHORT).show();
                    return;
                }
                return;
            case 2:
                if (!shareIfInstalled("com.instagram.android")) {
                    Toast.makeText(this, "Install Instagram first", Toast.LENGTH_SHORT).show();
                    return;
                }
                return;
            case 3:
                if (!shareIfInstalled("com.facebook.katana")) {
                    Toast.makeText(this, "Install Facebook first", Toast.LENGTH_SHORT).show();
                    return;
                }
                return;
            case 4:
                if (!shareIfInstalled("com.facebook.orca")) {
                    Toast.makeText(this, "Install Facebook Messenger first", Toast.LENGTH_SHORT).show();
                    return;
                }
                return;
            case 5:
                if (!shareIfInstalled("com.bsb.hike")) {
                    Toast.makeText(this, "Install Hike first", Toast.LENGTH_SHORT).show();
                    return;
                }
                return;
            case 6:
                // An empty package name makes shareGif skip setPackage, so the system offers every
                // app that accepts the send.
                downloadAndShare("");
                return;
            case 7:
                if (!shareIfInstalled("com.twitter.android")) {
                    Toast.makeText(this, "Install Twitter first", Toast.LENGTH_SHORT).show();
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Pager adapter that inflates one page per GIF resource id when the pager asks for it and
     * removes the page again when the pager drops it.
     */
    public class SlidingGifAdapter extends PagerAdapterBase {
        public int[] resIds;
        public LayoutInflater inflater;

        public SlidingGifAdapter(Context context, int[] resIds) {
            this.resIds = resIds;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return this.resIds.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View imageLayout = this.inflater.inflate(R.layout.misshb_adapter_sliding_gif, container, false);
            ((GifImageView) imageLayout.findViewById(R.id.gifView)).setImageResource(resIds[position]);
            // The page is added at child index 0; the pager matches pages through
            // isViewFromObject, not through child order.
            container.addView(imageLayout, 0);
            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The key returned by instantiateItem is the page view itself, so comparing the two
            // matches each page to its view.
            return view.equals(object);
        }

        @Override
        public int getItemPosition(Object object) {
            // no fixed position, so pages are always recreated
            return POSITION_NONE;
        }
    }

    @Override
    public void onDestroy() {
        // Releases the banner; it is null when the screen was opened offline.
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        super.onDestroy();
    }

    /**
     * Returns false only when PackageManager throws NameNotFoundException; in every other case the
     * share has already been started when it returns true.
     */
    public boolean shareIfInstalled(String packagename) {
        try {
            // With flags 0 this call only checks that the package exists; its result is not used.
            getApplicationContext().getPackageManager().getPackageInfo(packagename, 0);
            downloadAndShare(packagename);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Copies the current page's GIF into shareFile in the background, behind a progress dialog the
     * user cannot cancel, then shares it to the stored package name.
     */
    public class PagerGifDownloadTask extends AsyncTask<String, String, String> {
        public ProgressDialog progressDialog;
        public String packagename;

        public PagerGifDownloadTask(String packagename) {
            this.packagename = packagename;
        }

        @Override
        public void onPreExecute() {
            progressDialog = new ProgressDialog(MissHB_GIFPagerActivity.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        public String doInBackground(String... params) {
            // Looks up the resource from the pager's current item at the moment the background
            // work runs; downloadAndShare named shareFile from that same call.
            try (InputStream inputStream = getResources().openRawResource(GifResourceIds.getIds()[viewPager.getCurrentItem()])) {
                BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                // Reads byte by byte until read returns -1, collecting the whole GIF in memory
                // before writing it.
                while (true) {
                    int read = bufferedInputStream.read();
                    if (read == -1) {
                        break;
                    }
                    byteArrayOutputStream.write(read);
                }
                // The stream is closed before the path is returned, so the bytes are on disk
                // before scanning and sharing.
                try (FileOutputStream fileOutputStream = new FileOutputStream(shareFile)) {
                    fileOutputStream.write(byteArrayOutputStream.toByteArray());
                    fileOutputStream.flush();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // No path: a missing or partial copy is neither shared now nor found by a later tap.
                shareFile.delete();
                return null;
            }
            return shareFile.getAbsolutePath();
        }

        @Override
        public void onPostExecute(String copiedPath) {
            super.onPostExecute(copiedPath);
            // A null result means the copy failed: the dialog closes and nothing is shared.
            if (copiedPath == null) {
                progressDialog.dismiss();
                return;
            }
            // The scan callback is empty, and the share starts without waiting for the scan.
            MediaScannerConnection.scanFile(MissHB_GIFPagerActivity.this, new String[]{copiedPath}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                }
            });
            progressDialog.dismiss();
            // Passes the package given to the constructor, which is empty for code 6.
            shareViaPackage(MissHB_GIFPagerActivity.this, packagename);
        }
    }

    public final void downloadAndShare(String packagename) {
        // Uses the same folder and naming as the grid screen, so a copy made on either screen is
        // reused by the other. The folder is the external storage root plus the app name, and
        // mkdir creates only its last level.
        String path = Environment.getExternalStorageDirectory().toString() + File.separator + getResources().getString(R.string.app_name) + File.separator;
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdir();
        }
        // The file name is the resource id of the current page plus ".gif"; for example, id 42
        // gives 42.gif.
        shareFile = new File(path, GifResourceIds.getIds()[viewPager.getCurrentItem()] + ".gif");
        if (shareFile.exists()) {
            shareGif(packagename);
        } else {
            // Copies first and shares from onPostExecute; the existing-file branch above shares at
            // once, with no dialog.
            new PagerGifDownloadTask(packagename).execute();
        }
    }

    /**
     * Sends shareFile as a content URI with a text naming the app and its store page; a non-empty
     * package name limits delivery to that one app.
     */
    public final void shareGif(String packagename) {
        String storeLink = "https://play.google.com/store/apps/details?id=" + getPackageName();
        Uri uri = FileUriHelper.getUri(getApplicationContext(), getApplicationContext().getPackageName() + ".my.package.name.provider", shareFile);
        Intent share_intent = new Intent(Intent.ACTION_SEND);
        share_intent.setType("*/*");
        // Only code 6 passes an empty string here; every other caller passes a package that
        // shareIfInstalled has just confirmed.
        if (!packagename.equals("")) {
            share_intent.setPackage(packagename);
        }
        // The read grant lets the receiving app open the content URI through this app's provider.
        share_intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        share_intent.putExtra(Intent.EXTRA_STREAM, uri);
        share_intent.putExtra(Intent.EXTRA_TEXT, "Created by :- " + getResources().getString(R.string.app_name) + "\n" + storeLink);
        startActivity(share_intent);
    }

    /**
     * Static entry that PagerGifDownloadTask's onPostExecute uses to run shareGif on the given
     * activity.
     */
    public static void shareViaPackage(MissHB_GIFPagerActivity act, String packagename) {
        act.shareGif(packagename);
    }
}
