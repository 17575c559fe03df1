package com.telvefen.app.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class ScaleImageSizeUtil {

	/**
	 * Writes a JPEG copy of the image at srcPath, scaled to fit maxW x maxH, to the cache dir and
	 * returns its path. deleteSrc: delete the source file afterwards (every caller passes false).
	 * If the image cannot be read or written, srcPath itself is returned.
	 */
	public static String compressBitmap(Context context, String srcPath, int maxW, int maxH, boolean deleteSrc) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		decode(srcPath, opts);
		int sample = 1;
		while (opts.outWidth / (sample * 2) >= maxW && opts.outHeight / (sample * 2) >= maxH) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		Bitmap bitmap = decode(srcPath, opts);
		if (bitmap == null) {
			return srcPath;
		}
		float ratio = Math.min((float) maxW / bitmap.getWidth(), (float) maxH / bitmap.getHeight());
		if (ratio < 1) {
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * ratio)),
					Math.max(1, Math.round(bitmap.getHeight() * ratio)), true);
			if (scaled != bitmap) {
				bitmap.recycle();
			}
			bitmap = scaled;
		}
		try {
			File out = File.createTempFile("scale", ".jpg", context.getCacheDir());
			FileOutputStream fos = new FileOutputStream(out);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			fos.close();
			if (deleteSrc) {
				new File(srcPath).delete();
			}
			return out.getPath();
		} catch (IOException e) {
			MyLog.i("ScaleImageSizeUtil", e.toString());
			return srcPath;
		} finally {
			bitmap.recycle();
		}
	}

	private static Bitmap decode(String path, BitmapFactory.Options opts) {
		try {
			FileInputStream in = new FileInputStream(path);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, opts);
			in.close();
			return bitmap;
		} catch (IOException e) {
			MyLog.i("ScaleImageSizeUtil", e.toString());
			return null;
		}
	}
}
