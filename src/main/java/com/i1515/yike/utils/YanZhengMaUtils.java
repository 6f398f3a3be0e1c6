/*
 * A single shared instance holds the last code drawn. createBitmap picks 4 characters, stores them
 * in code, then draws each in a random dark colour with some jitter on a grey 200 by 80 bitmap,
 * and adds 3 random lines.
 */
package com.i1515.yike.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * 图片验证码：createBitmap() 随机生成 4 位验证码并画成图片，验证码保存在 code 中供比对。
 */
public class YanZhengMaUtils {
	// 去掉易混淆的 0/o、1/l/i
	private static final char[] CHARS = "23456789abcdefghjkmnpqrstuvwxyz".toCharArray();
	private static final int WIDTH = 200;
	private static final int HEIGHT = 80;
	private static final int LENGTH = 4;

	/**
	 * Lazily created singleton. Since code belongs to it, the last createBitmap call anywhere sets
	 * the expected answer.
	 */
	private static YanZhengMaUtils instance;

	public String code;
	private final Random random = new Random();

	public static synchronized YanZhengMaUtils getInstance() {
		if (instance == null) {
			instance = new YanZhengMaUtils();
		}
		return instance;
	}

	public Bitmap createBitmap() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < LENGTH; i++) {
			sb.append(CHARS[random.nextInt(CHARS.length)]);
		}
		code = sb.toString();

		Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.rgb(238, 238, 238));
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(HEIGHT * 0.6f);
		paint.setFakeBoldText(true);
		for (int i = 0; i < LENGTH; i++) {
			paint.setColor(randomColor());
			// Each character gets a 50 px slot (200 / 4) plus a random shift of 0-15 px (50 / 3 =
			// 16, and nextInt excludes it), so character 2 starts between 100 and 115.
			float x = WIDTH / LENGTH * i + random.nextInt(WIDTH / LENGTH / 3);
			// The baseline is 52 px (80 × 0.65) plus 0-19 px from nextInt(80 / 4).
			float y = HEIGHT * 0.65f + random.nextInt(HEIGHT / 4);
			// Start i and end i + 1 draw only the i-th character of code.
			canvas.drawText(code, i, i + 1, x, y, paint);
		}
		// 干扰线
		paint.setStrokeWidth(2);
		for (int i = 0; i < 3; i++) {
			paint.setColor(randomColor());
			canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT),
					random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
		}
		return bitmap;
	}

	private int randomColor() {
		// Channels below 150 keep the text and lines darker than the 238 grey background.
		return Color.rgb(random.nextInt(150), random.nextInt(150), random.nextInt(150));
	}
}
