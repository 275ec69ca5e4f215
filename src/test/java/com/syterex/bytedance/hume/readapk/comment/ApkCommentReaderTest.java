/*
 * Checks ApkCommentReader.readComment against two files built by writeApk: one ending in a trailer
 * and one with no trailer at all. The trailer is the UTF-8 comment bytes, then a two-byte
 * little-endian length, then TRAILER_MAGIC at the very end. A file without a trailer must read as
 * an empty string, not as null or an error. writeApk is package-visible so that the example test
 * can build its sample file in the same way.
 */
package com.syterex.bytedance.hume.readapk.comment;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ApkCommentReaderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void readsCommentFromTrailerAndEmptyWithout() throws IOException {
        File apk = folder.newFile("with.apk");
        writeApk(apk, "channel=42");
        assertEquals("channel=42", ApkCommentReader.readComment(apk));

        File plain = folder.newFile("without.apk");
        writeApk(plain, null);
        assertEquals("", ApkCommentReader.readComment(plain));
    }

    // Writes a file that ends in the trailer (comment, little-endian length, magic), or none for null.
    static void writeApk(File file, String comment) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("PK apk body".getBytes(StandardCharsets.UTF_8));
            // With no comment the file stops right after the body, so it has no length bytes and
            // no magic.
            if (comment == null) return;
            byte[] bytes = comment.getBytes(StandardCharsets.UTF_8);
            out.write(bytes);
            // Low byte first, then high byte, so only lengths up to 65535 fit. For example,
            // "channel=42" is 10 bytes and is written as 0x0A, 0x00.
            out.write(new byte[]{(byte) bytes.length, (byte) (bytes.length >> 8)});
            out.write(ApkCommentReader.TRAILER_MAGIC);
        }
    }
}
