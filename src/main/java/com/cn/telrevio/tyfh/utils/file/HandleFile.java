/*
 * Manages the app's files on external storage: image files under an anslink/image prefix, text
 * appended to files under the app's Android/data folder in "new" and "card" subfolders, plus
 * screenshot, bitmap-to-PNG and asset-reading helpers. Constructing an instance creates the
 * anslink image and file folders when storage is mounted. Image paths are built by plain
 * concatenation with no separator after "image", so "a.png" becomes ".../anslink/imagea.png" while
 * "/a.png" lands inside the image folder. Writers append, and readers join lines without line
 * breaks.
 */
package com.cn.telrevio.tyfh.utils.file;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;

public class HandleFile {
	/**
	 * Holds the most recently created instance; getinstance overwrites it on every call.
	 */
	public static HandleFile handlefile = null;
	/**
	 * Ends in "/" so createSDDir can append a relative folder name directly.
	 */
	public String SDPath = Environment.getExternalStorageDirectory() + "/";
	/**
	 * Shared state for MacherStr; it starts false and is only ever assigned false.
	 */
	private boolean ischar = false;

	/**
	 * 获得对象 每次调用都创建新对象
	 * @return
	 */
	public static HandleFile getinstance() {
		// A new instance each time, so the constructor's folder creation runs again on every call.
		handlefile = new HandleFile();
		return handlefile;
	}

	/**
	 * 初始化 创建文件夹
	 */
	public HandleFile() {
		// Folders are created only when external storage is mounted; otherwise SDPath keeps its
		// field value.
		if (isSdCard()) {
			SDPath = Environment.getExternalStorageDirectory() + "/";
			createSDDir("anslink" + "/" + "image");
			createSDDir("anslink" + "/" + "file");
		}

	}

	/**
	 * 判断是否有sd卡
	 * @return
	 */
	public boolean isSdCard() {
		boolean m = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (!m) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 创建一个文件夹 返回值为文件夹名为dirName 已存在返回已存在的文件夹
	 * @param dirName
	 * @return
	 */
	public File createSDDir(String dirName) {

		File dir = new File(SDPath + dirName);

		// Both branches return the same File, so callers cannot tell whether the folder was just
		// created, already existed, or could not be made.
		if (dir.mkdirs()) {
			return dir;
		} else {
			return dir;
		}

	}

	/**
	 * 将图片流写入sd卡
	 * @param inputstream
	 * 图片流
	 * @param filename
	 * 文件名 如果存在 直接返回文件 不存在则创建
	 * @return 返回文件
	 */
	public File inputSD(int type, String filename, InputStream inputstream) {
		File file = null;
		OutputStream outputstream = null;

		try {
			// createSDImageFile swallows its own errors, so file is non-null here even if nothing
			// could be created; the copy then runs in 1024-byte chunks until read returns -1.
			file = createSDImageFile(filename);
			outputstream = new FileOutputStream(file);
			int len = 0;

			byte[] buffer = new byte[1024];

			while ((len = inputstream.read(buffer)) != -1) {

				outputstream.write(buffer, 0, len);

			}
			outputstream.flush();

		} catch (IOException e) {
			e.printStackTrace();

		} finally {

			try {
				if (outputstream != null) {

					outputstream.close();
				}

				// The caller's stream is closed here too, whether the copy succeeded or not; the
				// File is returned even after a failed copy.
				inputstream.close();

			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		return file;
	}

	/**
	 * 创建图片文件
	 */
	public File createSDImageFile(String name) throws IOException {
		File dir = null;
		try {
			// Any exception from createNewFile is ignored, and the File object is returned whether
			// or not it exists on disk.
			dir = new File(Environment.getExternalStorageDirectory() + "/anslink" + "/" + "image" + name);
			if (!(dir.exists())) {
				dir.createNewFile();
			}
		} catch (Exception e) {

		}

		return dir;
	}

	/**
	 * 传图片名判断是否存在
	 * @param filename
	 * @return boolean
	 */
	public boolean isImageExist(String filename) {
		boolean ishas = false;
		// Null, empty and the literal text "null" all count as absent.
		if (filename != null && !filename.equals("") && !filename.equals("null")) {
			File file;
			// A name that already contains "anslink/image" is taken as a full path, for example a
			// value earlier returned by Getimagepath.
			if (!filename.contains("anslink/image")) {
				file = new File(Environment.getExternalStorageDirectory() + "/anslink" + "/" + "image" + filename);
			} else {
				file = new File(filename);

			}
			if (file.exists()) {
				ishas = true;
			}
		}
		return ishas;

	}

	/**
	 * 判断文件是否存在 传路径 存在则直接删除
	 * @param path
	 */
	public void DeleteFile(String path) {
		File file;
		file = new File(path);
		if (file.exists()) {
			file.delete();
		}

	}

	/**
	 * 传文件名 返回图片的绝对路径
	 * @param filename
	 * @return
	 */
	public String Getimagepath(String filename) {
		File file;
		// Same path rule as isImageExist, but there is no null check here, so a null name throws
		// NullPointerException at contains.
		if (!filename.contains("anslink/image")) {
			file = new File(Environment.getExternalStorageDirectory() + "/anslink" + "/" + "image" + filename);
		} else {
			file = new File(filename);

		}
		return file.getAbsolutePath();

	}


	public String filepath(String filename) {
		// Always prefixes, unlike Getimagepath, so passing a full path doubles the prefix.
		return Environment.getExternalStorageDirectory() + "/anslink" + "/" + "image" + filename;

	}

	/**
	 * 将二维码Bitmap存到sd卡本地
	 * @param bitmap
	 * @return 返回文件的绝对路径
	 */
	public String storeImageToFile(Bitmap bitmap) {
		// The loop below runs at most 15 times and stops as soon as the file exists.
		int index = 15;// 最多尝试创建15次 若仍未创建成功，不再创建
		String imagepath = null;
		if (bitmap != null) {
			File file = null;

			do {
				try {

					file = createSDImageFile("2codebitmap.png");
				} catch (IOException e) {
					e.printStackTrace();

				}
				index--;
			} while (!file.exists() && index > 0);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// The whole PNG is encoded in memory first, then written in one call.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
			byte[] buffer = baos.toByteArray();

			RandomAccessFile raf = null;

			try {
				raf = new RandomAccessFile(file, "rw");

				raf.write(buffer);

			} catch (Exception e) {
				// On a write failure the method returns null and skips the close calls below.
				return imagepath;
			}
			try {
				baos.close();
				raf.close();
			} catch (IOException e) {
			}
			imagepath = file.getAbsolutePath();// 返回文件全名称 绝对路径
		}

		return imagepath;

	}

	/**
	 * 界面截图
	 * @param act
	 * @return
	 */
	public Bitmap TakeScreenShot(Activity act) {
		// View 是你需要截图的View
		View view = act.getWindow().getDecorView();
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		Bitmap b1 = view.getDrawingCache();
		// 获取状态栏高度
		Rect frame = new Rect();
		act.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// The top of the visible frame is taken as the status bar height.
		int statusBarHeight = frame.top;
		System.out.println(statusBarHeight);
		// 获取屏幕长和高
		int width = act.getWindowManager().getDefaultDisplay().getWidth();
		int height = act.getWindowManager().getDefaultDisplay().getHeight();
		// 去掉状态栏
		Bitmap b = Bitmap.createBitmap(b1, 0, statusBarHeight, width, height - statusBarHeight);
		view.destroyDrawingCache();
		return b;
	}

	// 保存到sdcard
	public void SaveHostSreecn(Bitmap b, String strFileName) {
		try {
			FileOutputStream fos = new FileOutputStream(strFileName);
			if (null != fos) {
				// For PNG the quality value 90 has no effect, because PNG compression is lossless.
				b.compress(Bitmap.CompressFormat.PNG, 90, fos);
				fos.flush();
				fos.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取assert的资源
	 * @param filename
	 * @param act
	 * @return
	 */
	public String getFromAssertstring(String filename, Activity act) {
		String Result = "";
		try {
			InputStreamReader inputreader = new InputStreamReader(act.getResources().getAssets().open(filename));
			BufferedReader bufreader = new BufferedReader(inputreader);
			String line = "";
			while ((line = bufreader.readLine()) != null) {
				// Lines are joined with no newline between them; a failed read returns whatever
				// was read so far, or "" if nothing was.
				Result += line;
			}
			bufreader.close();
			inputreader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return Result;

	}


	/**
	 * 文件保存
	 * @param act
	 * @param str
	 * @param tag
	 */
	public void decodefilecache(Activity act, String str, String tag) {
		String packangename = act.getPackageName();
		Boolean isext = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (isext) {
			try {
				File SDFile = Environment.getExternalStorageDirectory();
				File destDir = new File(SDFile.getAbsolutePath() + "/Android/data/" + packangename + "/" + "new");
				if (!destDir.exists()) {
					destDir.mkdirs();
				}
				File myFile = new File(destDir + File.separator + tag);
				if (!myFile.exists()) {
					myFile.createNewFile();
				}
				// Append mode: each call adds str to the end of the file rather than replacing it.
				FileOutputStream Out = new FileOutputStream(myFile, true);
				Out.write(str.getBytes());
				Out.close();
			} catch (Exception e) {
				// getStackTrace only returns the trace and prints nothing, so failures here go
				// unreported.
				e.getStackTrace();

			}
		}
	}

	/**
	 *判断文件是否存在
	 * @param act
	 * @param filetag
	 * @return
	 */
	public boolean isfileexsit(Activity act, String filetag) {
		boolean isexsit = false;
		// Checks the same Android/data/<package>/new path that decodefilecache writes to.
		if (filetag != null && !filetag.equals("") && !filetag.equals("null")) {
			File file;
			file = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + act.getPackageName() + "/" + "new" + "/" + filetag);
			if (file.exists()) {
				isexsit = true;
			}
		}
		return isexsit;

	}

	/**
	 * 读取字符串
	 * @param act
	 * @param flietag
	 * @return
	 */
	public String readnewfile(Activity act, String flietag) {
		StringBuffer str = new StringBuffer();
		// 指定读取文件的路径

		File file = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + act.getPackageName() + "/" + "new" + "/" + flietag);
		try {
			// 关联管道阅读器
			InputStreamReader read = new InputStreamReader(new FileInputStream(file), "utf-8");
			BufferedReader in = new BufferedReader(read);
			String line = null;
			str = new StringBuffer();
			// 循环将读取的文本附加到追加器上
			while ((line = in.readLine()) != null) {
				// Line breaks are dropped, so text written over several calls comes back as one
				// line.
				str.append(line);
			}

			read.close();
			Log.i("aa", str.toString());

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If the file is missing or unreadable, an empty string is returned.
		return str.toString();

	}


	/**
	 * 判断字符串中是否有相邻字符不相等
	 * @param str
	 * @return
	 */
	public boolean MacherStr(String str) {
		// Examples: "aab" returns true at i=1, where 'a' differs from 'b'; "aaa" and
		// single-character strings such as "a" fall through and return false.
		if (str == null || str.equals("")) {
			return ischar;
		} else {
			int l = str.length();
			for (int i = 0; i + 1 < l; i++) {
				char c = str.charAt(i);
				char cc = str.charAt(i + 1);
				if (c != cc) {
					return true;
				} else {
					ischar = false;
				}
			}
			return ischar;
		}

	}


	/**
	 * 写入卡片信息
	 * @param act
	 * @param textname
	 * @param cardinfo
	 */
	public void writecardinfo(Context act, String textname, String cardinfo) {
		String packangename = act.getPackageName();
		Boolean isext = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (isext) {
			try {
				File SDFile = Environment.getExternalStorageDirectory();
				File destDir = new File(SDFile.getAbsolutePath() + "/Android/data/" + packangename + "/" + "card");
				if (!destDir.exists()) {
					destDir.mkdirs();
				}
				File myFile = new File(destDir + File.separator + textname);
				if (!myFile.exists()) {
					myFile.createNewFile();
				}
				// Appends like decodefilecache, but into the "card" folder, and it accepts any
				// Context.
				FileOutputStream Out = new FileOutputStream(myFile, true);
				Out.write(cardinfo.getBytes());

				Out.close();
			} catch (Exception e) {
				// As in decodefilecache, the exception is neither printed nor rethrown.
				e.getStackTrace();

			}
		}

	}

	/**
	 * 读取已发送卡片信息
	 * @param act
	 * @param flietag
	 * @return
	 */
	public String readCardinfo(Activity act, String flietag) {
		StringBuffer str = new StringBuffer();
		// 指定读取文件的路径

		File file = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + act.getPackageName() + "/" + "card" + "/" + flietag);
		try {
			// 关联管道阅读器
			InputStreamReader read = new InputStreamReader(new FileInputStream(file), "utf-8");
			BufferedReader in = new BufferedReader(read);
			String line = null;
			str = new StringBuffer();
			// 循环将读取的文本附加到追加器上
			while ((line = in.readLine()) != null) {
				str.append(line);
			}
			read.close();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns "" when the card file cannot be opened or read.
		return str.toString();

	}


}
