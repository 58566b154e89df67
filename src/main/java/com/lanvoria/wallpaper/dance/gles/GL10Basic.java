/*
 * Abstract base for OpenGL ES 1.0 drawable objects that share a context, a size, an id, and a
 * resource id. Subclasses supply the init, draw and release steps. setTexImage2D decodes a raw
 * image resource and uploads it to the texture currently bound to GL_TEXTURE_2D.
 */
package com.lanvoria.wallpaper.dance.gles;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import javax.microedition.khronos.opengles.GL10;

public abstract class GL10Basic {
	protected static String TAG = "GLES10Object";
	protected Context mContext;

	protected int mId;

	protected float mWidth;
	protected float mHeight;
	protected boolean mUseAlpha;

	protected int mResourceId;

	public abstract void init(GL10 gl, boolean isPreview, boolean horizontalMode, float pWidth,
			float pHeight);

	public abstract void draw(GL10 gl, int texIndex);

	public abstract void release(GL10 gl, boolean isPreview);
	
	
	protected GL10Basic(Context context, float width, float height, int id) {

		mContext = context;

		mWidth = width;
		mHeight = height;
		mId = id;
	}
	
	protected GL10Basic(Context context, float width, float height) {

		mContext = context;

		mWidth = width;
		mHeight = height;
	}

	/**
	 * Leaves the context, sizes and id at their defaults, so setTexImage2D needs mContext to be
	 * set before it is called.
	 */
	protected GL10Basic() {

	}

	/**
	 * Uploads to whatever texture is bound at the time, so the caller must bind the target texture
	 * first.
	 */
	public void setTexImage2D(GL10 gl10, boolean bUseAlphaImage,
			int resourceId) {
		Bitmap bitmap = null;

		// Buffer for texture data
		ByteBuffer buffer;
		InputStream is = mContext.getResources().openRawResource(resourceId);

		try {
			bitmap = BitmapFactory.decodeStream(is);

			if (bUseAlphaImage) {
				int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
				bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0,
						bitmap.getWidth(), bitmap.getHeight());

				byte[] rgba = new byte[pixels.length * 4];
				// Android pixels are packed as ARGB ints, and GL_RGBA expects bytes in R, G, B, A
				// order; for example, 0x80FF0000 becomes the bytes FF, 00, 00, 80.
				for (int i = 0, k = 0; i < pixels.length; i++) {
					rgba[k++] = (byte) ((pixels[i] >> 16) & 0xff); // r
					rgba[k++] = (byte) ((pixels[i] >> 8) & 0xff); // g
					rgba[k++] = (byte) ((pixels[i]) & 0xff); // b
					rgba[k++] = (byte) ((pixels[i] >> 24) & 0xff); // a
				}

				buffer = ByteBuffer.wrap(rgba);

				gl10.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA,
						bitmap.getWidth(), bitmap.getHeight(), 0,
						GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, buffer);

			} else {
				// Without the alpha flag, GLUtils picks the format from the bitmap itself.
				GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);

			}
		} finally {
			// if the bitmap has not been recycled, then recycle it.
			if (bitmap != null) {
				// The upload has already been done by the time this runs, so the bitmap is freed
				// even if the upload threw.
				bitmap.recycle();
			}
			try {
				is.close();
				is = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
