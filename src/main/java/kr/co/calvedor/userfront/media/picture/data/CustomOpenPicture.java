/*
 * Lets the user pick an image from the gallery and copies its bytes into a temporary file. open()
 * passes the context and temp file to the superclass and starts the picker with
 * Const.RESULT_CODE_GALLARY. upload() then reads the returned Uri through getContext() and writes
 * it to getTempFile().
 */
package kr.co.calvedor.userfront.media.picture.data;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import kr.co.calvedor.userfront.common.Const;

/**
 * 갤러리에서 사진을 선택하여 임시 파일로 복사한다.
 */
public class CustomOpenPicture extends AbsOpenPicture {

	@Override
	public void open(Context context, File tempFile) {
		super.open(context, tempFile);
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		((Activity) context).startActivityForResult(intent, Const.RESULT_CODE_GALLARY);
	}

	@Override
	public File upload(Uri uri) {
		try {
			InputStream in = getContext().getContentResolver().openInputStream(uri);
			OutputStream out = new FileOutputStream(getTempFile());
			byte[] buffer = new byte[1024];
			int len;
			// Copies in chunks of up to 1024 bytes until read returns -1 at the end of the stream.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.close();
			in.close();
		} catch (Exception e) {
			// Any failure is only printed and the same temp file is still returned, so its content
			// may be empty or partial.
			e.printStackTrace();
		}
		return getTempFile();
	}
}
