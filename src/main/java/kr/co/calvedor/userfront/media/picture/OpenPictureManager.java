/*
 * Lets the user pick a picture and turns the chosen picture into a local file path by delegating
 * to an AbsOpenPicture. The Context constructor installs CustomOpenPicture. open hands it the
 * Context and a temp file under USERFRONT_DIRECTORY, and getImagePath asks the same instance to
 * turn the returned Uri into a File.
 */
package kr.co.calvedor.userfront.media.picture;

import android.content.Context;
import android.net.Uri;
import android.webkit.ValueCallback;

import java.io.File;

import kr.co.calvedor.userfront.common.Const;
import kr.co.calvedor.userfront.media.picture.data.AbsOpenPicture;
import kr.co.calvedor.userfront.media.picture.data.CustomOpenPicture;
import kr.co.calvedor.userfront.util.FileUtil;

public class OpenPictureManager {

    private Context context;

    private AbsOpenPicture openPicture;

    public OpenPictureManager(Context context) {
        this.context = context;

        if (getOpenPicture() == null) {
            setOpenPicture(new CustomOpenPicture());
        }
    }

    public OpenPictureManager(ValueCallback<Uri> mFilePathCallback) {
    }

    public void open(){
        getOpenPicture().open(context, makeTempImageFile());
    }

    public String getImagePath(Uri uri){
        File resultFile = getOpenPicture().upload(uri);
        // The path comes from whatever File the picture source's upload returns; a null return
        // throws here.
        return resultFile.getPath();
    }

    public void clearValueCallback(){

    }

    private File makeTempImageFile() {
        return FileUtil.createFile(Const.USERFRONT_DIRECTORY, Const.PICTURE_TEMPFILE);
    }

    public AbsOpenPicture getOpenPicture() {
        return openPicture;
    }

    public void setOpenPicture(AbsOpenPicture openPicture) {
        this.openPicture = openPicture;
    }
}
