/*
 * Turns a string into a QR code bitmap with zxing, optionally stamps a logo in its centre, and
 * writes the result as a JPEG file. It reports success as a boolean instead of throwing for
 * encoding or file errors.
 */
package com.tallario.entertainment.ui.capture.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

/**
 * QR code pictures (zxing).
 */
public class EncodingUtils {

	/**
	 * Draws content as a black-on-white QR code of widthPix x heightPix with logo (if any)
	 * in the middle, a fifth of the code's width, and saves it as a JPEG at filePath. High
	 * error correction keeps the code readable under the logo. False if content is empty or
	 * the code or file can't be made.
	 */
	public static boolean createQRImage(String content, int widthPix, int heightPix,
			Bitmap logo, String filePath) {
		if (content == null || content.length() == 0) {
			return false;
		}
		FileOutputStream out = null;
		try {
			Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(
					EncodeHintType.class);
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
			// UTF-8 lets non-ASCII text be encoded; the margin is the quiet zone, in modules,
			// around the code.
			hints.put(EncodeHintType.MARGIN, 2);
			BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE,
					widthPix, heightPix, hints);
			int[] pixels = new int[widthPix * heightPix];
			for (int y = 0; y < heightPix; y++) {
				for (int x = 0; x < widthPix; x++) {
					// Row-major fill: with widthPix 300, module (x 10, y 2) lands at index 610.
					// Set modules become opaque black and the rest opaque white.
					pixels[y * widthPix + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
			if (logo != null && logo.getWidth() > 0 && logo.getHeight() > 0) {
				int logoW = widthPix / 5;
				// Keeps the logo's aspect ratio: for a 500-pixel code and a 200 x 100 logo, logoW
				// is 100 and logoH 50, and it is drawn at left 200, top 225.
				int logoH = logoW * logo.getHeight() / logo.getWidth();
				int left = (widthPix - logoW) / 2;
				int top = (heightPix - logoH) / 2;
				new Canvas(bitmap).drawBitmap(logo, null,
						new Rect(left, top, left + logoW, top + logoH), null);
			}
			out = new FileOutputStream(filePath);
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} catch (WriterException e) {
			return false;
		} catch (IOException e) {
			return false;
		} finally {
			if (out != null) {
				// Runs on every path, including the returns above, so the file handle is released;
				// a failed close does not change the result.
				try {
					out.close();
				} catch (IOException e) {
					// ignore
				}
			}
		}
	}
}
