/*
 * Downloads an image from a URL on a background thread, shrinks large images while decoding, and
 * shows the result on the given view. The constructors fix the target view, an optional
 * placeholder resource, and an optional callback. The placeholder is shown at once and shown again
 * if loading fails. The caller then runs execute with the URL as its first argument.
 * doInBackground stores the URL and calls modifyImageScale, which reads the whole response into
 * memory so it can be decoded twice: once for the size only and once for the pixels. onPostExecute
 * applies the bitmap according to the view type and then notifies the callback.
 */
package kr.co.calvedor.userfront.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;

public class LoadImageUrl extends AsyncTask<String, Void, Bitmap> {
	private final String LOG_TAG = getClass().getSimpleName();
	/**
	 * Side length in pixels that both image dimensions must exceed before the decoder is asked to
	 * subsample.
	 */
	private final int SCALE_SIZE = 600;

	private Context mContext;
	private View imageView;
	private String imageUrl;

    private int defaultImageId;

    private LoadImageCallback callback;

	public LoadImageUrl(Context context, View imageView) {
		this.mContext = context;
		this.imageView = imageView;
	}

	public LoadImageUrl(Context context, View imageView, int defaultImageId) {
		this(context, imageView);
		// The placeholder goes onto the view right away, before any download starts.
		this.imageSetting(defaultImageId);

		// Zero means no placeholder; onPostExecute then leaves the view unchanged when a load
		// fails.
		this.defaultImageId = defaultImageId;
	}

	public LoadImageUrl(Context context, View imageView, int defaultImageId, LoadImageCallback callback) {
		this(context, imageView, defaultImageId);
		this.callback = callback;
	}

	public LoadImageUrl(Context context, View imageView, LoadImageCallback callback) {
		this(context, imageView);
		this.callback = callback;
	}

	private void imageSetting(int id) {
		if (imageView instanceof ImageView) {
			((ImageView) imageView).setImageResource(id);
		} else {
			imageView.setBackgroundResource(id);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	/**
	 * Any exception becomes a null bitmap, which onPostExecute treats as a failed load.
	 */
	@Override
	protected synchronized Bitmap doInBackground(String... params) {
		Bitmap bitmap = null;
		imageUrl = params[0];

		try {
			bitmap = modifyImageScale();
		} catch(Exception e) {
			Log.e(LOG_TAG, "Error on load image stream >> " + e.getMessage());
			e.printStackTrace();
		}

        return bitmap;
	}

	/**
	 * 이미지 크기를 조정해서 읽어들인다.
	 */
	private Bitmap modifyImageScale() {
		Bitmap bitmap = null;
		Bitmap option = null;
		InputStream instream = null;
		InputStream instreamTmp = null;
		InputStream instreamResize = null;

		ByteArrayOutputStream out = null;

		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;

			// Only the file name after the last "/" is URL-encoded; path and host pass as given.
			// URLEncoder's "+" for a space is form encoding, so it becomes "%20" in the path.
			String encodeImageUrl = imageUrl.substring(0, imageUrl.lastIndexOf("/") + 1);
			String imageFileName = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
			imageFileName = URLEncoder.encode(imageFileName, "UTF-8").replace("+", "%20");
			encodeImageUrl += imageFileName;

			URL url = new URL(encodeImageUrl);
			instream = url.openStream();

			out = new ByteArrayOutputStream();

			// byte 배열을 이용해서 데이터를 읽는다.
			byte[] buffer = new byte[1024];
			int len = 0;

			while (true) {
				len = instream.read(buffer);

				if (len > -1) {
					out.write(buffer, 0, len);
				} else {
					break;
				}
			}

			out.flush();
			// Two separate streams over the same bytes are needed because the bounds-only decode
			// consumes its stream.
			instreamTmp = new ByteArrayInputStream(out.toByteArray());
			instreamResize = new ByteArrayInputStream(out.toByteArray());

			// 이미지의 속성 정보만 획득한다.
			option = BitmapFactory.decodeStream(instreamTmp, null, options);
			int imgWidth = options.outWidth;
			int imgHeight = options.outHeight;
			int smallerSize = 1;

			BitmapFactory.Options optFinal = new BitmapFactory.Options();

			// Example: a 1200x2500 image has 1200 as its shorter side, and 1200 / 600 gives a
			// sample size of 2, so it decodes at about 600x1250. A 900x700 image gives 700 / 600 =
			// 1, which is full size. If either side is 600 or less, there is no subsampling.
			if (imgWidth > SCALE_SIZE && imgHeight > SCALE_SIZE) {
				smallerSize = imgWidth >= imgHeight?imgHeight:imgWidth;
				optFinal.inSampleSize = smallerSize / SCALE_SIZE;
			}

			bitmap = BitmapFactory.decodeStream(instreamResize, null, optFinal);

			if (option != null) {
				if (!option.isRecycled()) {
					option.recycle();
					option = null;
				}
			}

			options = null;
			optFinal = null;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (instream != null) instream.close();
				if (instreamTmp != null) instreamTmp.close();
				if (instreamResize != null) instreamResize.close();
				if (out != null) out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return bitmap;
	}

	@Override
	@SuppressLint("NewApi")
	protected synchronized void onPostExecute(Bitmap bitmap) {
		super.onPostExecute(bitmap);

		// With no placeholder, a failed load leaves the view as it was, and the callback still
		// runs below.
		if (bitmap == null && defaultImageId != 0) {
			imageSetting(defaultImageId);
		} else if (bitmap != null) {
			if(imageView instanceof ImageView){
                ((ImageView)imageView).setImageBitmap(bitmap);
			} else if (imageView instanceof CheckBox) {
				// A CheckBox gets the bitmap as its button drawable, not as its background.
				Drawable drawable = new BitmapDrawable(mContext.getResources(), bitmap);
				((CheckBox) imageView).setButtonDrawable(drawable);
			} else {
                Drawable drawable = new BitmapDrawable(mContext.getResources(), bitmap);

                // setBackground exists only from API 16, so older systems use
                // setBackgroundDrawable. The NewApi suppression covers this branch.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    imageView.setBackgroundDrawable(drawable);
                } else {
                    imageView.setBackground(drawable);
                }
            }
		}

		// The callback fires after every load, whether it succeeded or failed.
		if(callback != null) {
			callback.finish(imageView);
		}
	}

	public interface LoadImageCallback {
		public void finish(View imageView);
	}
}
