/*
 * Robolectric tests of two utilities. YanZhengMaUtils is a singleton whose createBitmap draws an
 * image and sets a new code, and CacheUtil is a string store read back through getString.
 */
package com.i1515.yike.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The picture captcha of login / forgotten password and the cache every screen reads.
 */
@RunWith(RobolectricTestRunner.class)
public class CaptchaAndCacheTest {

	@Test
	public void captchaDrawsANewFourCharCodeEachTime() {
		YanZhengMaUtils captcha = YanZhengMaUtils.getInstance();
		assertSame(captcha, YanZhengMaUtils.getInstance());
		Set<String> codes = new HashSet<String>();
		for (int i = 0; i < 5; i++) {
			Bitmap bitmap = captcha.createBitmap();
			assertNotNull(bitmap);
			// The code is read from the singleton after each draw, and it must be four lower-case
			// letters or digits.
			String code = YanZhengMaUtils.getInstance().code;
			assertEquals(4, code.length());
			assertTrue(code, code.matches("[0-9a-z]{4}"));
			codes.add(code);
		}
		// Five draws may repeat a code, but they must not all give the same one.
		assertTrue(codes.size() > 1);
	}

	@Test
	public void cacheGivesEmptyStringForMissingKeyAndAfterNullPut() throws Exception {
		final Context context = RuntimeEnvironment.getApplication();
		assertEquals("", CacheUtil.getString(context, "userId"));

		// The write runs on another thread and join waits for it, so the read below checks that
		// the stored value is seen from the calling thread.
		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {
				CacheUtil.putString(context, "userId", "u1");
			}
		});
		worker.start();
		worker.join();
		assertEquals("u1", CacheUtil.getString(context, "userId"));

		// Storing null reads back as an empty string, the same as a key that was never stored.
		CacheUtil.putString(context, "userId", null);
		assertEquals("", CacheUtil.getString(context, "userId"));
	}
}
