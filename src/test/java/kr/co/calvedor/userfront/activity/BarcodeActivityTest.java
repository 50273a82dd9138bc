/*
 * Drives the barcode screen under Robolectric in native graphics mode, so the drawn bitmap holds
 * real pixels that can be compared with a ZXing encoding. Each test seeds stored preferences,
 * opens the activity through open with an optional point extra, and checks texts, view
 * visibilities and the barcode image. The first test covers a stored number, a name and a point.
 * The second covers a missing point and an offline host, where the error views replace the point
 * views.
 */
package kr.co.calvedor.userfront.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import kr.co.calvedor.userfront.Host;
import kr.co.calvedor.userfront.R;

/** Job 11: the barcode screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BarcodeActivityTest {

	/**
	 * Eighteen digits; the expected label "123456 7890 1234 5678 " shows them split into groups of
	 * 6, 4, 4 and 4, each followed by a space.
	 */
	private static final String BARCODE = "123456789012345678";

	private static String text(BarcodeActivity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static int visibility(BarcodeActivity screen, int id) {
		return screen.findViewById(id).getVisibility();
	}

	/**
	 * A null point leaves the extra out entirely, which the second test uses for the no-point
	 * case; the key is used exactly as written, trailing "=" included.
	 */
	private static BarcodeActivity open(String point) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BarcodeActivity.class);
		if (point != null) {
			intent.putExtra("point=", point);
		}
		return Host.open(intent);
	}

	@Test
	public void storedBarcodeIsDrawnUprightWithNameAndPoint() throws Exception {
		Host.prefs().put("barcodeNumber", BARCODE);
		Host.prefs().put("barcodeName", "홍길동");
		BarcodeActivity screen = open("1234567");
		assertEquals("123456 7890 1234 5678 ", text(screen, R.id.txt_user_barcode_number));
		assertEquals("홍길동 님", text(screen, R.id.txt_user_name));
		assertEquals("1,234,567", text(screen, R.id.txt_user_point));
		assertEquals(View.VISIBLE, visibility(screen, R.id.img_barc_point));
		assertEquals(View.GONE, visibility(screen, R.id.img_logo_pocket));
		assertEquals(View.GONE, visibility(screen, R.id.txt_network_error_message));

		// The bitmap is 300 wide and 800 tall, the transpose of the 800 x 300 encoding below. The
		// loop samples the centre column x = 150 and expects row y to match matrix column y, so
		// the left edge of the code must end up at the top of the image.
		Bitmap drawn = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.img_barcode)).getDrawable()).getBitmap();
		assertEquals(300, drawn.getWidth());
		assertEquals(800, drawn.getHeight());
		BitMatrix bars = new MultiFormatWriter().encode(BARCODE, BarcodeFormat.CODE_128, 800, 300);
		for (int y = 0; y < 800; y++) {
			assertEquals("row " + y, bars.get(y, 0) ? Color.BLACK : Color.WHITE, drawn.getPixel(150, y));
		}

		screen.findViewById(R.id.btn_close).performClick();
		assertTrue(screen.isFinishing());

		// Eight digits are grouped by thousands: 12345678 becomes "12,345,678".
		assertEquals("12,345,678", text(open("12345678"), R.id.txt_user_point));
		// A point that is not a number, "1a2", leaves the label empty, yet the point image stays
		// visible, so its format does not switch on the error views.
		screen = open("1a2");
		assertEquals("", text(screen, R.id.txt_user_point));
		assertEquals(View.VISIBLE, visibility(screen, R.id.img_barc_point));
	}

	@Test
	public void offlineOrWithoutPointShowsTheErrorViews() {
		Host.prefs().put("barcodeNumber", "12345");
		// With no point extra, the point views hide and the error views show even though a barcode
		// is stored; the image stays on the barc_bg resource and the number label is empty.
		BarcodeActivity screen = open(null);
		assertEquals(View.GONE, visibility(screen, R.id.txt_user_point));
		assertEquals(View.GONE, visibility(screen, R.id.img_barc_point));
		assertEquals(View.VISIBLE, visibility(screen, R.id.img_logo_pocket));
		assertEquals(View.VISIBLE, visibility(screen, R.id.txt_network_error_message));
		assertEquals(R.drawable.barc_bg, shadowOf(((ImageView) screen.findViewById(R.id.img_barcode)).getDrawable()).getCreatedFromResId());
		assertEquals("", text(screen, R.id.txt_user_barcode_number));

		// Offline with a point present, the point is still hidden and the network message shown.
		Host.offline();
		screen = open("500");
		assertEquals(View.GONE, visibility(screen, R.id.txt_user_point));
		assertEquals(View.VISIBLE, visibility(screen, R.id.txt_network_error_message));
	}
}
