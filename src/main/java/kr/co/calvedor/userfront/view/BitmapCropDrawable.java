/*
 * Draws its bitmap center-cropped to the bounds as a rounded rectangle, using a BitmapShader. draw
 * recomputes the scale and offset from the current bounds on every call, so a change of size needs
 * no extra step.
 */
package kr.co.calvedor.userfront.view;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * Bitmap을 영역에 맞게 가운데 기준으로 잘라 둥근 모서리로 그린다.
 */
public class BitmapCropDrawable extends Drawable {

	private Bitmap bitmap;
	private float cornerRadius;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public BitmapCropDrawable(Bitmap bitmap, float cornerRadius) {
		this.bitmap = bitmap;
		this.cornerRadius = cornerRadius;
	}

	@Override
	public void draw(Canvas canvas) {
		Rect bounds = getBounds();
		// Taking the larger ratio makes the bitmap cover both dimensions. For example, a 200x100
		// bitmap in 100x100 bounds gives max(0.5, 1.0) = 1.0.
		float scale = Math.max((float) bounds.width() / bitmap.getWidth(), (float) bounds.height() / bitmap.getHeight());
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		// Centers the scaled image. In the example above the x offset is (100 - 200) / 2 = -50 and
		// the y offset is 0, which trims 50 px from each side.
		matrix.postTranslate(bounds.left + (bounds.width() - bitmap.getWidth() * scale) / 2,
				bounds.top + (bounds.height() - bitmap.getHeight() * scale) / 2);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(matrix);
		paint.setShader(shader);
		// Only the rounded rectangle is filled, so the shader's pixels outside the bounds are
		// never drawn.
		canvas.drawRoundRect(new RectF(bounds), cornerRadius, cornerRadius, paint);
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);
	}

	@Override
	public int getOpacity() {
		// TRANSLUCENT because the rounded corners leave transparent pixels.
		return PixelFormat.TRANSLUCENT;
	}
}
