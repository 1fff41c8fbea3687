/*
 * Reads an assets file fully into memory in 4 KB chunks and decodes it as UTF-8, returning "" on
 * any read error.
 */
package com.garravio.brinotra.widget.areaPicker;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 读取assets文件
 */
public class FileUtil {
	/** The text of an assets file, or "" when it is missing. */
	public static String readAssets(Context context, String fileName) {
		try {
			InputStream in = context.getAssets().open(fileName);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// The loop ends when read returns -1 at the end of the stream.
			for (int n; (n = in.read(buffer)) > 0; ) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (IOException e) {
			return "";
		}
	}
}
