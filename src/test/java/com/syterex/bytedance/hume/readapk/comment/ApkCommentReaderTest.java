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
        byte[] comment = "channel=42".getBytes(StandardCharsets.UTF_8);
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write("PK apk body".getBytes(StandardCharsets.UTF_8));
            out.write(comment);
            out.write(new byte[]{(byte) comment.length, 0}); // little-endian length
            out.write(ApkCommentReader.TRAILER_MAGIC);
        }
        assertEquals("channel=42", ApkCommentReader.readComment(apk));

        File plain = folder.newFile("without.apk");
        try (FileOutputStream out = new FileOutputStream(plain)) {
            out.write("PK apk body without a trailer".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals("", ApkCommentReader.readComment(plain));
    }
}
