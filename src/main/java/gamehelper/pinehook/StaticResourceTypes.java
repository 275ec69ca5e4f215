/*
 * Lists the lower-case file extensions treated as static assets, which the redirect and request
 * filters skip. Payload only carries HTML text.
 */
package gamehelper.pinehook;

import java.util.Arrays;
import java.util.List;

public class StaticResourceTypes {
    public static class Payload {
        public String content;
        public Payload(String content, String encoding) {
            this.content = content;
        }
    }

    public final static List<String> staticExtensions = Arrays.asList("js", "pdf", "css", "png", "jpg", "jpeg", "json",
            "mp3", "ico",
            "astc",
            "bin", "st", "sk", "fnt",
            "exml");
}
