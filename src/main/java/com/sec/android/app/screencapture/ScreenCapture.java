/*
 * Takes a screenshot with root by reading the framebuffer device through a native library.
 * captureScreen uses su to make the app's package file and the framebuffer readable, gets the
 * screen geometry and pixels from native methods, restores the framebuffer's mode, converts the
 * bytes according to the display's pixel format, and writes a PNG under DCIM. Each failure step
 * reports a distinct analytics code and returns null; success returns the file path.
 */
package com.sec.android.app.screencapture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Environment;
import android.view.Display;
import android.view.WindowManager;

import com.nd.analytics.AnalyticsHandler;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ScreenCapture {

	private static ScreenCapture instance = null;

	// native library must be loaded only once
	static {
		System.loadLibrary("screencapture");
	}

	public static ScreenCapture getInstance() {
		if (instance == null) {
			instance = new ScreenCapture();
		}
		return instance;
	}

	private ScreenCapture() {
	}

	/**
	 * The steps must run in order: the permission changes come before the native reads, and the
	 * width comes from bytes per line divided by bytes per pixel, for example 2880 / 4 = 720.
	 */
	public String captureScreen(Context context) {
		AnalyticsHandler.submitEvent(context, 8001040);
		if (!shellCommand("chmod 644 " + context.getPackageCodePath())) {
			AnalyticsHandler.submitEvent(context, 8001050, "0");
			return null;
		}
		if (!shellCommand("chmod 777 /dev/graphics/fb0")) {
			AnalyticsHandler.submitEvent(context, 8001050, "1");
			return null;
		}
		int line = getLineLength();
		int bpp = getBytePerPixel();
		int w = line / bpp;
		int h = getHeight();
		byte[] stream = new byte[w * h * bpp];
		ByteBuffer byteBuffer = ByteBuffer.wrap(stream);

		boolean captured = getFrameBuffer(stream);
		// The framebuffer goes back to its usual mode once it has been read.
		shellCommand("chmod 660 /dev/graphics/fb0");
		if (!captured) {
			AnalyticsHandler.submitEvent(context, 8001050, "2");
			return null;
		}

		Bitmap bitmap;
		try {
			if (currentPixelFormat(context) == PixelFormat.RGB_565) {
				bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
				bitmap.copyPixelsFromBuffer(byteBuffer);
			} else if (currentPixelFormat(context) == 5) { // BGRA framebuffer
				int[] pixel = new int[w * h];
				// ByteBuffer's default big-endian order turns each four bytes B,G,R,A into one int
				// 0xBBGGRRAA, which convertBGRAtoRGBA reorders before it is written back through
				// the same buffer.
				byteBuffer.asIntBuffer().get(pixel);
				pixel = convertBGRAtoRGBA(pixel, h * w);
				byteBuffer.clear();
				byteBuffer.asIntBuffer().put(pixel);
				bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
				bitmap.copyPixelsFromBuffer(byteBuffer);

			} else {// HEX FORMAT
				bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
				bitmap.copyPixelsFromBuffer(byteBuffer);
			}

		} catch (Exception e) {
			e.printStackTrace();
			AnalyticsHandler.submitEvent(context, 8001050, "3");
			return null;
		}
		Date time = new Date();
		SimpleDateFormat formatterDir = new SimpleDateFormat(
				"yyyy-MM-dd-HH-mm-ss");
		String formatTimeDir = formatterDir.format(time);
		// The name has one-second resolution, so two captures within the same second write to the
		// same file.
		String fileName = getScreenShotSaveDir()+"/KuaiDian/"+formatTimeDir+".png";
		File file = new File(fileName);
		File path = file.getParentFile();
		if (!path.exists()) {
			if (!path.mkdirs()) {
				AnalyticsHandler.submitEvent(context, 8001050, "4");
				return null;
			}
		}
		
		try (FileOutputStream fos = new FileOutputStream(fileName)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			AnalyticsHandler.submitEvent(context, 8001050, "5");
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			AnalyticsHandler.submitEvent(context, 8001050, "6");
			return null;
		}
		
		AnalyticsHandler.submitEvent(context, 8001049);
		
		return fileName;
	}

	private String getScreenShotSaveDir() {
		return Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
				.getAbsolutePath();
	}

	/**
	 * Starts su, writes the command and then exit to its stdin, and waits. It returns false on a
	 * non-zero exit status or any exception, and it always closes the stream and destroys the
	 * process.
	 */
	private boolean shellCommand(String command) {
		DataOutputStream os = null;
		Process process = null;
		try {

			process = Runtime.getRuntime().exec("su");
			os = new DataOutputStream(process.getOutputStream());
			os.writeBytes(command + "\n");
			os.writeBytes("exit\n");
			os.flush();
			if (process.waitFor() != 0) {
				return false;
			}

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (os != null) {
					os.close();
				}
				if (process != null) {
					process.destroy();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	private int currentPixelFormat(Context mContext) {
		WindowManager windowsManager = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowsManager.getDefaultDisplay();
		return display.getPixelFormat();
	}

	private short[] RGBConverter(short[] pixels, int size) {

		for (int i = 0; i < size; i++) {
			pixels[i] = (short) (((pixels[i] & (0x1f)) << 11)
					| (pixels[i] & (0x7e0)) | ((pixels[i] & (0xf800)) >> (11)));
		}
		return pixels;
	}

	/**
	 * Rewrites each int in place. After shifting right by 8, the low byte of 0xBBGGRRAA (the red
	 * byte) is moved to the top, green stays, the old top byte moves to the bottom, and alpha is
	 * appended. So bytes 0x10,0x20,0x30,0xFF come out as 0x30,0x20,0x10,0xFF; any sign bits from
	 * the shift are masked away.
	 */
	private int[] convertBGRAtoRGBA(int[] pixels, int size) {

		for (int i = 0; i < size; i++) {

			int a = pixels[i] & (0xFF);
			pixels[i] = (pixels[i] >> 8);
			int b = pixels[i] & (0xFF);
			int g = pixels[i] & (0xFF00);
			int r = (pixels[i] & (0xFF0000)) >> 16;
			pixels[i] = (b << 16 | g | r);
			pixels[i] = (pixels[i] << 8 | a);

		}

		return pixels;
	}

	/**
	 * These native methods come from the library loaded in the static block; captureScreen sizes
	 * its buffer from their results before getFrameBuffer fills it.
	 */
	private native int getLineLength();

	private native int getBytePerPixel();

	private native int getHeight();

	private native boolean getFrameBuffer(byte stream[]);
}
