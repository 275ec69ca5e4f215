/*
 * Fetches a page itself over HttpURLConnection, decides whether the reply is an HTML document, and
 * returns that HTML with a bundled script inserted. The result is an HtmlResponse that callers
 * turn into a WebView response. Redirects are not followed: a 302 or 303 becomes a small page that
 * sets location.href, unless the target looks like a static file. The script text is read from the
 * app's assets and kept in cachedScript, which all callers share. A null result means the caller
 * should let the WebView load the URL normally.
 */
package gamehelper.pinehook;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.util.HttpUtil;
import app.util.SgLog;

public class ScriptInjector {
    /**
     * Holds the decoded page body plus the charset name that callers use to turn it back into
     * bytes.
     */
    public static class HtmlResponse {
        public final String encoding;
        public final String body;

        public HtmlResponse(String mime, String encoding, String body) {
            this.encoding = encoding;
            this.body = body;
        }
    }

    /**
     * Returns null when the location's path ends in a static extension, compared
     * case-insensitively (for example /a/b.PNG). Otherwise it returns an HTML page whose only
     * content is a script that navigates to the location. If parsing throws, for example on a null
     * location, the check is skipped and the redirect page is still built.
     */
    public static HtmlResponse redirectResponse(String location) {
        HtmlResponse response = null;

        boolean staticType = false;
        try {
            String path = Uri.parse(location).getPath();
            for (String type : StaticResourceTypes.staticExtensions) {
                if (path != null && path.toLowerCase().endsWith("." + type)) {
                    staticType = true;
                    break;
                }
            }
        } catch (Exception ignored) {}
        StaticResourceTypes.Payload payload = staticType ? null :
                new StaticResourceTypes.Payload("<script>location.href = '" + escapeScriptString(location) + "'</script>", "utf8");
        if (payload != null) response = new HtmlResponse("text/html", "utf8", payload.content);
        return response;
    }

    // escapes a value for use inside a single-quoted script string
    private static String escapeScriptString(String value) {
        // The backslash is escaped first so the backslashes added for quotes are not doubled. '<'
        // becomes \x3c so the value cannot close the surrounding script tag. String.valueOf turns
        // null into the text null.
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'").replace("<", "\\x3c");
    }

    /**
     * Fetches the page and injects the script into it.
     * @return null when nothing is injected
     */
    public static HtmlResponse fetchInjected(Context ctx, String cookie, String url, Map<String, String> headers) {
        HtmlResponse response = null;

        // Paths ending in .html or .htm are injected even when the server's content type is not
        // text/html. This check is case-sensitive.
        boolean enforce = false;
        try {
            String path = Uri.parse(url).getPath();
            if (path != null) {
                enforce = path.endsWith(".html") || path.endsWith(".htm");
            }
        } catch (Exception ignored) {}

        SgLog.info("doInjectForUrl called for url111: " + url + ", force: " + enforce);
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // Redirects are handled here instead of followed, so the WebView navigates to the new
            // address itself.
            conn.setInstanceFollowRedirects(false);
            if (cookie != null && !cookie.isEmpty()) conn.setRequestProperty("Cookie", cookie);

            for (Map.Entry<String, String> entry : headers.entrySet()) conn.addRequestProperty(entry.getKey(), entry.getValue());
            conn.setRequestMethod("GET");
            SgLog.info("responseCode: " + conn.getResponseCode() + ", for url: " + url);

            // Only 302 and 303 become redirect pages. Other 3xx codes fall through and their body
            // is read like any other reply.
            if (conn.getResponseCode() == 302 || conn.getResponseCode() == 303) {
                String location = conn.getHeaderField("Location");
                SgLog.info("redirect location: " + location);
                response = redirectResponse(location);
                conn.disconnect();
                return response;
            }

            String contentType = conn.getContentType();
            if (contentType == null || contentType.isEmpty()) contentType = conn.getContentType();
            String charset = "";
            if (contentType != null) {
                // Takes the charset parameter from the header: text/html; charset=GBK gives GBK.
                // Without one, the utf-8 default below applies.
                String[] values = contentType.split(";");
                for (String value : values) {
                    value = value.trim();
                    if (value.startsWith("charset=")) {
                        charset = value.substring("charset=".length());
                        break;
                    }
                }
            }
            if (charset == null || charset.isEmpty()) charset = "utf-8";
            SgLog.info("force: " + enforce + ", contentType: " + contentType + ", for url: " + url);
            // Without enforce, a reply with no content type still goes on. Only a present type
            // that is not text/html returns null.
            if (!enforce) {
                if (contentType != null && !contentType.contains("text/html")) {
                    conn.disconnect();
                    SgLog.info("is not text/html: " + contentType);
                    return null;
                }
            }
            InputStream inputStream = conn.getInputStream();
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len = -1;
            while(true) {
                try {
                    if (!((len = inputStream.read(buf)) != -1)) break;
                } catch (IOException e) {
                    // Read failures are rethrown unchecked, so they escape the IOException handler
                    // below and reach the caller.
                    throw new RuntimeException(e);
                }
                byteArrayOutputStream.write(buf, 0, len);
            }
            inputStream.close();


            byte[] bytes = byteArrayOutputStream.toByteArray();
            // This first decode uses the platform default charset only to search for a meta
            // charset. The bytes are decoded again below.
            String content = new String(bytes);
            String metaContentType = "";

            String[] split = content.split("\n");
            for (String s : split) {
                if (!s.contains("<meta")) continue;
                if (!s.contains("Content-Type")) continue;
                // The loop looks for a line holding both <meta and Content-Type, but the pattern
                // runs over the whole content, so the earliest matching meta tag in the document
                // wins. The loop stops after the first such line whether or not a match was found.
                // For example, content="text/html; charset=gbk" captures gbk.
                Matcher matcher = Pattern.compile("<meta\\s+.*?charset=(.*?)\\s*\".*?>", Pattern.CASE_INSENSITIVE).matcher(content);
                if (matcher.find()) {
                    metaContentType = matcher.group(1);
                }
                break;
            }
            // A charset named in the page overrides the one from the HTTP header.
            if (!"".equals(metaContentType)) {
                charset = metaContentType;
            }
            // An unknown charset name throws UnsupportedEncodingException, which is an
            // IOException. It is caught below and logged, and the method returns null.
            String html = new String(bytes, charset);
            conn.disconnect();

            // A reply counts as a page if it has both <html and </html>, or a <body...> tag and
            // </body>. Fragments such as JSON or partial markup return null.
            boolean isDocument = html.contains("<html") && html.contains("</html>");
            boolean isBodyDocument = Pattern.compile("<body.*>").matcher(html).find() && html.contains("</body>");
            if (!isDocument) {
                if (!isBodyDocument) {
                    SgLog.info("content not contains html: " + html);
                    return null;
                }
            }

            SgLog.info("do real inject");
            response = new HtmlResponse("text/html", charset, injectScript(ctx, html));
            return response;
        } catch (IOException e) {
            SgLog.logException(e);
        }
        return response;
    }

    public static String injectScript(Context ctx, String html) {
        // The asset is loaded on first use and then reused. Because the check runs on every call,
        // an empty result is logged and loaded again next time.
        if (TextUtils.isEmpty(cachedScript)) {
            String packageName = ctx.getApplicationContext().getPackageName();
            SgLog.info("injectToContent, packageName: " + packageName);

            // Two specific package names each map to their own asset file; every other package
            // uses all_in_one.js.
            String scriptFile =
                    "com.lhzscnb.x7sy".equals(packageName) ? "egret_get_timer.js" :
                    "com.mxw.x7sy".equals(packageName) ? "maoxianwang3dol.js" : "all_in_one.js";
            cachedScript = HttpUtil.readAssetText(ctx, scriptFile);
            if (TextUtils.isEmpty(cachedScript)) SgLog.error("why allInOnContent is empty??");
        }

        String scriptText = String.format("<script type=\"text/javascript\">\n%s</script>\n", cachedScript);

        String ans;

        // The script goes just before the last </body>, or at the very end when there is none.
        int pos = html.lastIndexOf("</body>");
        if (pos != -1) {
            StringBuilder builder = new StringBuilder(html);
            ans = builder.insert(pos, scriptText).toString();
        } else {
            ans = html + scriptText;
        }
        return ans;
    }

    /**
     * Script text reused by injectScript. When it is empty or null, the asset is loaded again.
     */
    public static String cachedScript;
}
