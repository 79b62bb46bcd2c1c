package unnamed;

import com.landeza.internet.application.development.IMissYouGIF.R;

/**
 * The bundled GIFs, in the order the grid and the pager show them.
 */
public class GifResourceIds {

    /**
     * Index equals grid position; every call returns a fresh array.
     */
    public static int[] getIds() {
        return new int[]{R.raw.gif_1, R.raw.gif_2, R.raw.gif_3, R.raw.gif_4, R.raw.gif_5, R.raw.gif_6};
    }
}
