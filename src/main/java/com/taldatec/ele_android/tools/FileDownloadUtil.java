/*
 * Copies one file to another path in 1 KB chunks and closes both streams in a finally block. It
 * can delete the source afterwards. Any I/O error propagates to the caller and leaves the source
 * in place.
 */
package com.taldatec.ele_android.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class FileDownloadUtil {
	
	/**
	 * @param sourcePath 源文件路径
	 * @param targetPath 目标文件路径
	 * @param isDeleteSource 是否删除源文件
	 * @return 复制完成返回true
	 * @throws Exception
	 */
	public static boolean download(String sourcePath, String targetPath,
			boolean isDeleteSource) throws Exception {

		File sourceFile = new File(sourcePath);

		// The input is opened before the try, so a missing source throws before any target file is
		// created.
		InputStream input = new FileInputStream(sourceFile);
		FileOutputStream output = null;

		byte[] buffer = new byte[1024];
		int len = 0;

		try {
			output = new FileOutputStream(new File(targetPath));
			while ((len = input.read(buffer)) > 0) {
				output.write(buffer, 0, len);
			}
		} catch (Exception e) {
			throw e;
		} finally {
			try {
				input.close();
			} finally {
				if (output != null) {
					output.close();
				}
			}
		}

		// Reached only after copying finished without an exception, so the method never returns
		// false.
		if (isDeleteSource) {
			sourceFile.delete();
		}

		return true;
	}
}
