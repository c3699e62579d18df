// Stand-in for ByteDance TTWebView's plugin downloader (com.bytedance.lynx.webview.download); not served.
// a() downloads url into path over HTTP, in segNum ranges when the size is known, and records each
// finished range in the DownloadStorage, so a call after a failure fetches only what is missing.
package com.bytedance.lynx.webview.download;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

import download.cache.DownloadStorage;

public class DownloadPluginUtil {
    private final String url;
    private final String path;
    private final int segNum;
    private final DownloadStorage storage;

    public DownloadPluginUtil(String url, String path, int segNum, DownloadStorage storage) {
        this.url = url;
        this.path = path;
        this.segNum = segNum;
        this.storage = storage;
    }

    public boolean a() {
        File file = new File(path);
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            HttpURLConnection head = (HttpURLConnection) new URL(url).openConnection();
            head.setRequestMethod("HEAD");
            long total = head.getResponseCode() == 200 ? head.getContentLengthLong() : -1;
            head.disconnect();
            int segs = segNum > 1 && total > 0 ? segNum : 1;
            if (storage.getSegmentCount() != segs || storage.getSize() != total) {
                storage.setSegmentCount(segs);
                storage.setSize(total);
                for (int i = 0; i < segs; i++) storage.setSegmentDone(i, false);
                out.setLength(0);
            }
            long part = segs == 1 ? total : (total + segs - 1) / segs;
            for (int i = 0; i < segs; i++) {
                if (storage.isSegmentDone(i)) continue;
                HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                if (segs > 1) c.setRequestProperty("Range", "bytes=" + i * part + "-" + (Math.min(total, (i + 1) * part) - 1));
                int code = c.getResponseCode();
                if (code != 200 && code != 206) return false;
                out.seek(code == 206 ? i * part : 0);
                try (InputStream in = c.getInputStream()) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
                }
                if (code == 200) {
                    out.setLength(out.getFilePointer());
                    for (int j = 0; j < segs; j++) storage.setSegmentDone(j, true);
                    break;
                }
                storage.setSegmentDone(i, true);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
