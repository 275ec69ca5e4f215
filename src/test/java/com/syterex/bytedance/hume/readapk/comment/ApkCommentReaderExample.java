package com.syterex.bytedance.hume.readapk.comment;

import java.io.File;
import java.io.IOException;

import org.junit.Test;

/**
 * Reads the comment trailer of the file given with -Dapk=PATH, or of a small sample file.
 */
public class ApkCommentReaderExample {
    @Test
    public void readTrailer() throws IOException {
        String path = System.getProperty("apk");
        File apk = path != null ? new File(path) : File.createTempFile("sample", ".apk");
        // Without -Dapk, a temp file with the sample trailer is written and deleted when the JVM
        // exits.
        if (path == null) {
            ApkCommentReaderTest.writeApk(apk, "channel=example");
            apk.deleteOnExit();
        }
        System.out.println(apk + " comment: \"" + ApkCommentReader.readComment(apk) + "\"");
    }
}
