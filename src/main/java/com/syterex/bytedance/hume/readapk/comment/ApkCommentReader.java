/*
 * Reads a string stored at the tail of an APK file, marked by a fixed magic trailer. readComment
 * compares the last bytes with TRAILER_MAGIC, reads the two-byte little-endian length just before
 * them, then reads that many bytes before the length as UTF-8.
 */
package com.syterex.bytedance.hume.readapk.comment;

import java.io.DataInput;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class ApkCommentReader {
  static final byte[] TRAILER_MAGIC = new byte[] {108, 116, 108, 111, 118, 101, 122, 104};

  // File tail layout: comment bytes, little-endian length (2 bytes), magic
  public static String readComment(File apk) {
    String comment = null;
    RandomAccessFile rf = null;
    try {
      rf = new RandomAccessFile(apk, "r");
      long rfLength = rf.length();
      byte[] magic = new byte[TRAILER_MAGIC.length];
      // A file shorter than the magic gives a negative position, so the seek throws and the method
      // returns null.
      long pos = rfLength - magic.length;
      rf.seek(pos);
      rf.readFully(magic);
      if (Arrays.equals(magic, TRAILER_MAGIC)) {
        rf.seek(pos - 2);
        short len = readLeShort(rf);
        // A stored length of zero, or one above 32767 read as a negative short, yields an empty
        // string rather than null.
        if (len > 0) {
          rf.seek(pos - 2 - len);
          byte[] byteArr = new byte[len];
          rf.readFully(byteArr);
          comment = new String(byteArr, "UTF-8");
        } else {
          return "";
        }
      } else {
        return "";
      }

    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (rf != null) {
        try {
          rf.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    // Null here means an I/O or other failure; a missing magic returns an empty string instead.
    return comment;
  }

  private static short readLeShort(DataInput rf) throws IOException {
    // Java is big-endian, so we need to reverse bytes
    byte[] bytes = new byte[2];
    rf.readFully(bytes); // bytes 顺序 与读到的顺序一致
    // For example, bytes {0x10, 0x00} read as 16.
    return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).getShort(0);
  }
}
