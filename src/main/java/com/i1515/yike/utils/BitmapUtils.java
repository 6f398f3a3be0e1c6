/*
 * Turns a Bitmap into one Base64 string of its JPEG bytes.
 */
package com.i1515.yike.utils;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * 图片转字符串：JPEG 压缩后做 Base64，作为表单字段上传。
 */
public class BitmapUtils {

	public static String bitmaptoString(Bitmap bitmap) {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// Quality 75 out of 100 trades size for detail. NO_WRAP keeps the Base64 on one line, with
		// no newlines inside the form field.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 75, stream);
		return Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP);
	}
}
