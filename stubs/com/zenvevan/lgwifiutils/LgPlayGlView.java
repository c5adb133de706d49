/*
 * Stand-in for the Wi-Fi camera library's video view (a GL renderer in the real library): a plain
 * view that shows a drawable until frames come, then the last RGBA frame, scaled to fit.
 */
package com.zenvevan.lgwifiutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class LgPlayGlView extends View {
	/** Set with photo(path): the next frame is also written as a JPEG at that path. */
	public boolean isTakePicture;
	private String photoPath;
	private Bitmap bitmap;

	public LgPlayGlView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBitmap(int resId) {
		bitmap = BitmapFactory.decodeResource(getResources(), resId);
		postInvalidate();
	}

	public void photo(String path) {
		photoPath = path;
	}

	public void DrawFrame(byte[] buf, int w, int h) {
		Bitmap frame = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		frame.copyPixelsFromBuffer(ByteBuffer.wrap(buf, 0, w * h * 4));
		bitmap = frame;
		if (isTakePicture && photoPath != null) {
			isTakePicture = false;
			try (FileOutputStream out = new FileOutputStream(photoPath)) {
				frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap b = bitmap;
		if (b != null) {
			canvas.drawBitmap(b, null, new Rect(0, 0, getWidth(), getHeight()), null);
		}
	}
}
