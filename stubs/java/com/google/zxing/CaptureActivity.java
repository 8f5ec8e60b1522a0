// Stand-in for the zxing barcode scanner screen (com.google.zxing.CaptureActivity) that HomeActivity starts for a result.
// The camera is a device: instead of it, one frame is read from the PNG file named by the system property
// "capture.frame" and decoded with zxing core. Finishes with RESULT_OK and extra "result" (the text, or "" when no code is found).
package com.google.zxing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/** 二维码扫描: 读取一帧图像并解码 */
public class CaptureActivity extends Activity {
	public static final String FRAME_PROPERTY = "capture.frame";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String text = decodeFrame(System.getProperty(FRAME_PROPERTY));
		Intent data = new Intent();
		data.putExtra("result", text);
		setResult(RESULT_OK, data);
		finish();
	}

	private String decodeFrame(String path) {
		if (path == null) {
			return "";
		}
		// 整个文件读进内存再解码（Robolectric下decodeFile关文件时要反射java.io，被模块封装挡住）
		Bitmap frame;
		try {
			byte[] bytes = Files.readAllBytes(Paths.get(path));
			frame = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		} catch (IOException e) {
			frame = null;
		}
		if (frame == null) {
			return "";
		}
		int width = frame.getWidth();
		int height = frame.getHeight();
		int[] pixels = new int[width * height];
		frame.getPixels(pixels, 0, width, 0, 0, width, height);
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
		try {
			return new MultiFormatReader().decode(bitmap).getText();
		} catch (ReaderException e) {
			Log.i("CaptureActivity", "no code in " + path);
			return "";
		}
	}
}
