/*
 * Builds CODE_128 barcode bitmaps for a key string through BarcodeEncoder. It can produce a fixed
 * size taken from Const, a copy of that rotated to vertical, or a size scaled to the default
 * display. A WriterException is printed and leaves the returned bitmap null.
 */
package kr.co.calvedor.userfront.view.barcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.Display;
import android.view.WindowManager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;

import kr.co.calvedor.userfront.common.Const;

public class BarcodeBitmap {

    public static Bitmap getImageBarcode(String userKey) {

        int width = Const.BARCODE_DEFAULT_WIDTH;
        int height = Const.BARCODE_DEFAULT_HEIGHT;
        // The second and third encoder arguments are null here, whereas getReSizeBarcode passes
        // Const.BARCODE_TYPE as the third.
        BarcodeEncoder barcodeEnc = new BarcodeEncoder(userKey, null, null, BarcodeFormat.CODE_128.toString(), width, height);

        Bitmap barcodeImage = null;
        try {
            barcodeImage = barcodeEnc.encodeAsBitmap();
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return barcodeImage;
    }

    public static Bitmap getImageVerticalBarcode(String userKey) {

        Bitmap bitmap = BarcodeBitmap.getImageBarcode(userKey);
        Matrix matrix = new Matrix();
        matrix.postRotate(90);

        // A 90-degree rotation swaps the dimensions, so a W×H barcode comes back H pixels wide and
        // W pixels tall.
        Bitmap rotateImage = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);

        return rotateImage;
    }

    public static Bitmap getReSizeBarcode(String userKey, Context context) {
        Bitmap barcodeImage = null;

        Display dis = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // Uses 70% of the display width and an eighth of its height: a 1080×1920 display gives a
        // 756×240 barcode.
        int width = (int) (dis.getWidth() * 0.7);
        int height = dis.getHeight() / 8;

        BarcodeEncoder barcodeEnc = new BarcodeEncoder(userKey, null, Const.BARCODE_TYPE, BarcodeFormat.CODE_128.toString(), width, height);
        try {
            barcodeImage = barcodeEnc.encodeAsBitmap();
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return barcodeImage;
    }

}
