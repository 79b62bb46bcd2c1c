/*
 * Stand-in for the GIF library's native decoder, which the JVM cannot load: a Robolectric shadow,
 * registered in robolectric.properties, under which setImageResource shows the first frame as a still
 * image through ImageView's own setImageResource.
 */
package pl.droidsonroids.gif;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.widget.ImageView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Implements(GifImageView.class)
public class ShadowGifImageView extends ShadowView {
    @RealObject
    private ImageView gifImageView;

    @Implementation
    protected void setImageResource(int resId) {
        reflector(ImageViewReflector.class, gifImageView).setImageResource(resId);
    }

    @ForType(ImageView.class)
    interface ImageViewReflector {
        @Direct
        void setImageResource(int resId);
    }
}
