/*
 * Runs the app's real start path under Robolectric with native graphics, draws the first screen
 * into a bitmap, saves it as a PNG and prints what came up. The launcher class is looked up by
 * name from the launcher intent, so the test follows whichever activity the manifest marks as
 * launcher; the grid and banner lookups after it still assume that activity has those views.
 */
package com.landeza.internet.application.development.IMissYouGIF;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as Android does (README: the start command): the Application from the manifest,
 * then the activity that the launcher intent resolves to. Saves its window to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // asSubclass turns the resolved name into an Activity class and throws ClassCastException
        // if it is not one.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View window = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, which must be non-zero or createBitmap
        // throws; native graphics mode lets draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The path resolves against the working directory, whose target folder must already exist
        // for FileOutputStream to open the file.
        File png = new File("target/start.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        View banner = activity.findViewById(R.id.baannnerbottom);
        System.out.println(app.getClass().getSimpleName() + " started " + launcher.getSimpleName());
        System.out.println("Grid cells shown: " + grid.getChildCount());
        System.out.println("Bottom banner: " + (banner.getVisibility() == View.VISIBLE ? "shown" : "gone"));
        System.out.println("Screen saved to " + png);
    }
}
