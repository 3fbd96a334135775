package com.cn.telrevio.tyfh.utils.file;

import android.os.Environment;

import java.io.File;

public class SDFileUtils {

	/** The SD card's root path. */
	public static String getSDPath() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	/** Creates the directory and its parents when missing. */
	public static File createDir(String path) {
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}
}
