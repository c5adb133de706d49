/*
 * Static storage helpers for captured media. They build photo and video folder paths under
 * external storage and report free and total space in megabytes through StatFs. They also decode
 * raw resources as RGB_565 bitmaps and write bitmaps as JPEG files, at quality 100 through
 * savePicture/write_bitmap or quality 15 through write_cover. No folders are created here, so the
 * target directory must already exist for a write to succeed.
 */
package com.zenvevan.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;

@SuppressLint("SimpleDateFormat")
public class FileManageSys {
	private static final String TAG = "FileManageSys";

	public static SimpleDateFormat y_sformat;
	private static String last_time = null;

	static {
		// The pattern yields a 17-digit timestamp down to milliseconds.
		y_sformat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
	}

	public final static String DCIM_PATH = "/TYCO GO/TYCO GO_P/";
	public final static String VIDEO_PATH = "/TYCO GO/TYCO GO_V/";

	/**
	 * Both paths are fixed once, when the class loads.
	 */
	private static String snapshot_path = Environment
			.getExternalStorageDirectory().getAbsolutePath() + DCIM_PATH;
	private static String record_path = Environment
			.getExternalStorageDirectory().getAbsolutePath() + VIDEO_PATH;

	public static String get_snapshot_path() {
		Log.e("*****photopath*****", snapshot_path);
		return snapshot_path;
	}

	public static String get_record_path() {
		Log.e("*****videopath*****", record_path);
		return record_path;
	}

	// 获取SDcard的可用空间
	public static long get_available_size() {
		File path = Environment.getExternalStorageDirectory();
		StatFs sf = new StatFs(path.getPath());
		long blockSize = sf.getBlockSize();
		// Four blocks are held back from the free count, and the result truncates to whole
		// megabytes. Example: 4096-byte blocks with 1000004 available gives 4096*1000000/1048576 =
		// 3906.
		long availableSpare = (sf.getAvailableBlocks() - 4);
		return (blockSize * availableSpare) / 1024 / 1024; // M单位
	}

	// 获取SDcard的总空间
	public static long get_total_size() {

		File path = Environment.getExternalStorageDirectory();
		StatFs sf = new StatFs(path.getPath());
		long blockSize = sf.getBlockSize();
		long allBlocks = sf.getBlockCount();

		return (allBlocks * blockSize) / 1024 / 1024; // M单位
	}

	public static Bitmap ReadBitmapById(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 uses two bytes per pixel and no alpha.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		InputStream is = context.getResources().openRawResource(resId);
		// The finally block closes the raw stream even when decoding throws.
		try {
			return BitmapFactory.decodeStream(is, null, opt);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * True only when bmp was non-null and write_bitmap wrote the whole file.
	 */
	public static boolean savePicture(Context cox, Bitmap bmp, String filename) {
		boolean ret = false;

		if (bmp == null) {
			System.out.println("-----bitmap null -----------");
		} else {

			ret = write_bitmap(filename, cox, bmp);
		}

		return ret;
	}

	/**
	 * filename is a full path. createNewFile's result is ignored, because the stream below creates
	 * or truncates the file anyway. Returns false when the file can't be opened or written.
	 */
	public static boolean write_bitmap(String filename, Context cox, Bitmap bmp) {
		File f = new File(filename);
		Log.e(TAG, "f path--->" + f.getPath());

		try {
			f.createNewFile();
		} catch (IOException e) {
		}

		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		if (fOut == null) {
			return false;
		}
		boolean written = false;
		try {
			// compress returns false when encoding fails. A failed flush or close below also
			// forces false, so a partly written file is not reported as saved.
			written = bmp.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
			Log.e(TAG, "压缩图片--->");
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
			written = false;
		}
		try {
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
			written = false;
		}
		return written;
	}

	public static void write_cover(String sdpath, Context cox, Bitmap bmp,
			String filename) {
		// sdpath is joined without a separator, so it must end with one, as the snapshot and
		// record paths do.
		File f = new File(sdpath + filename);

		System.out.println("------------save: " + f.getPath());

		try {
			f.createNewFile();
		} catch (IOException e) {
		}

		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		if (fOut == null) {
			return;
		}
		try {
			// Unlike write_bitmap, a failure here is only logged, and the caller gets no result.
			bmp.compress(Bitmap.CompressFormat.JPEG, 15, fOut);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}


}
