/*
 * Static helpers: a recursive size count, a size-to-text formatter, and a content wipe of the
 * external cache dir.
 */
package com.i1515.yike.utils;

import android.content.Context;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 缓存管理：统计目录大小、格式化显示，清除外部缓存目录中的内容。
 */
public class DataCleanManager {

	// 目录（或文件）的总字节数；null 或不存在时为 0
	public static long getFolderSize(File file) throws Exception {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				// Recurses into subdirectories; a null listFiles (unreadable directory) adds
				// nothing.
				size += getFolderSize(f);
			}
		}
		return size;
	}

	// 字节数转成 B/KB/MB/GB 文本
	public static String getFormatSize(double size) {
		if (size < 1024) {
			// Below 1024 the fraction is dropped, so 1023.7 prints as 1023B.
			return (long) size + "B";
		}
		DecimalFormat format = new DecimalFormat("0.00");
		// Example: 1,572,864 bytes is 1536 KB, which is not below 1024, so it becomes 1.5 MB and
		// prints as 1.50MB.
		double kb = size / 1024;
		if (kb < 1024) {
			return format.format(kb) + "KB";
		}
		double mb = kb / 1024;
		if (mb < 1024) {
			return format.format(mb) + "MB";
		}
		return format.format(mb / 1024) + "GB";
	}

	// 删除外部缓存目录（getExternalCacheDir）里的所有文件，目录本身保留
	public static void cleanExternalCache(Context context) {
		// getExternalCacheDir can return null when external storage is unavailable; deleteContents
		// treats that as nothing to do.
		deleteContents(context.getExternalCacheDir());
	}

	private static void deleteContents(File dir) {
		if (dir == null) {
			return;
		}
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				// Children are removed first, because File.delete does not remove a non-empty
				// directory.
				deleteContents(f);
			}
			f.delete();
		}
	}
}
