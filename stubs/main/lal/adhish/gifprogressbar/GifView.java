/*
 * Replacement for the GIF progress view library, which no registry here serves: a GifImageView
 * that layouts can name under this class.
 */
package lal.adhish.gifprogressbar;

import android.content.Context;
import android.util.AttributeSet;

import pl.droidsonroids.gif.GifImageView;

public class GifView extends GifImageView {

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
