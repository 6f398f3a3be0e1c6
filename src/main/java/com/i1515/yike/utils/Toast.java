/*
 * Wraps a system Toast and cancels it after a given number of milliseconds.
 */
package com.i1515.yike.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 可指定显示时长（毫秒）的 Toast：显示系统 Toast，到时后取消（最长为系统的 LENGTH_LONG）。
 */
public class Toast {
	private final android.widget.Toast toast;
	private final int duration;

	private Toast(android.widget.Toast toast, int duration) {
		this.toast = toast;
		this.duration = duration;
	}

	public static Toast makeText(Context context, CharSequence text, int duration) {
		// The system toast is always created as LENGTH_LONG, and the delayed cancel cuts it short.
		// A duration longer than that has no further effect.
		return new Toast(android.widget.Toast.makeText(context, text, android.widget.Toast.LENGTH_LONG), duration);
	}

	public void show() {
		toast.show();
		// Each show() builds its own main-looper handler and schedules its own cancel.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				toast.cancel();
			}
		}, duration);
	}
}
