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

		InputStream is = new FileInputStream(sourceFile);
		FileOutputStream fos = null;

		byte[] buff = new byte[1024];
		int len = 0;

		try {
			fos = new FileOutputStream(new File(targetPath));
			while ((len = is.read(buff)) > 0) {
				fos.write(buff, 0, len);
			}
		} catch (Exception e) {
			throw e;
		} finally {
			try {
				is.close();
			} finally {
				if (fos != null) {
					fos.close();
				}
			}
		}

		if (isDeleteSource) {
			sourceFile.delete();
		}

		return true;
	}
}
