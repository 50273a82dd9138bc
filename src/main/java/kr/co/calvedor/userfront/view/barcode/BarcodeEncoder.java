/*
 * Builds a barcode Bitmap with zxing. The constructor resolves the format name, and encodeAsBitmap
 * maps the encoded BitMatrix to black and white ARGB pixels.
 */
package kr.co.calvedor.userfront.view.barcode;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

/**
 * zxing으로 문자열을 지정한 형식의 바코드 Bitmap(흰 바탕에 검정)으로 만든다.
 */
public class BarcodeEncoder {

	private String contents;
	private BarcodeFormat format;
	private int width;
	private int height;

	public BarcodeEncoder(String contents, Bundle data, String type, String format, int width, int height) {
		this.contents = contents;
		// The format must be an exact BarcodeFormat constant name such as CODE_128; otherwise
		// valueOf throws IllegalArgumentException.
		this.format = BarcodeFormat.valueOf(format);
		this.width = width;
		this.height = height;
	}

	public Bitmap encodeAsBitmap() throws WriterException {
		BitMatrix matrix = new MultiFormatWriter().encode(contents, format, width, height);
		// The array is sized from the matrix rather than from the requested width and height,
		// because the two can differ.
		int[] pixels = new int[matrix.getWidth() * matrix.getHeight()];
		for (int y = 0; y < matrix.getHeight(); y++) {
			for (int x = 0; x < matrix.getWidth(); x++) {
				// Row-major index: pixel (x, y) sits at y * width + x, so (3, 2) in a matrix 10
				// wide is index 23.
				pixels[y * matrix.getWidth() + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, matrix.getWidth(), 0, 0, matrix.getWidth(), matrix.getHeight());
		return bitmap;
	}
}
