/*
 * Base for picture sources: open keeps the Context and temp file for subclasses to read through
 * the protected getters, and upload maps the picked Uri to a File.
 */
package kr.co.calvedor.userfront.media.picture.data;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public abstract class AbsOpenPicture {

    private Context context;

    private File tempFile;

    public abstract File upload(Uri uri);

    protected Context getContext() {
        return context;
    }

    protected File getTempFile() {
        return tempFile;
    }

    public void open(Context context, File tempFile) {
        this.context = context;
        this.tempFile = tempFile;
    }
}
