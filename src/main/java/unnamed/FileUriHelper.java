package unnamed;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Content Uris for shared files, served by the FileProvider declared under the given authority.
 */
public class FileUriHelper {

    /**
     * FileProvider throws IllegalArgumentException when the file lies outside the roots configured
     * for this authority.
     */
    public static Uri getUri(Context context, String authority, File file) {
        return FileProvider.getUriForFile(context, authority, file);
    }
}
