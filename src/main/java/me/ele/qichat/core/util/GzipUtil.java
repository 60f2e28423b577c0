/*
 * Inflates an in-memory gzip byte array into a file, creating missing parent directories first and
 * deleting the partial file if copying fails.
 */
package me.ele.qichat.core.util;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

public class GzipUtil {

  /**
   * Recurses up to the first existing ancestor, then creates each missing level on the way back
   * down.
   */
  private static void ensureParentDir(File file) {
    File parent = file.getParentFile();
    if (parent.exists()) {
      return;
    }
    ensureParentDir(parent);
    parent.mkdir();
  }

  private static void writeGzipStream(File file, GZIPInputStream gzipStream) throws IOException {
    final int BUFFER = 1024;
    byte[] buffer = new byte[BUFFER];
    int count;
    ensureParentDir(file);
    FileOutputStream fileOut = new FileOutputStream(file);
    boolean complete = false;
    try {
      while ((count = gzipStream.read(buffer, 0, buffer.length)) != -1) {
        fileOut.write(buffer, 0, count);
      }
      complete = true;
    } finally {
      fileOut.close();
      // complete is set only after the final read, so a failed read or write removes the truncated
      // file while the exception still propagates.
      if (!complete) {
        file.delete();
      }
    }
  }

  public static void decompress(byte[] decodedData, File file) throws IOException {
    // GZIPInputStream reads the header in its constructor, so input that is not gzip throws here
    // before any directory or file is touched.
    GZIPInputStream gzipStream = new GZIPInputStream(new ByteArrayInputStream(decodedData));
    writeGzipStream(file, gzipStream);
    gzipStream.close();
  }

  public static void decompress(byte[] decodedData, String filePath) throws IOException {
    decompress(decodedData, new File(filePath));
  }
}
