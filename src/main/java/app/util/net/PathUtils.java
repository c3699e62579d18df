package app.util.net;

import com.bytedance.lynx.webview.internal.TTWebContext;

import java.io.File;

/**
 * 下载目录：files/webview_download/<name>/，解压目录为其下以 md5 命名的子目录
 */
public class PathUtils {
    /**
     * Creates the directory when missing. The returned path always ends with a separator, so a
     * file name can be appended as is.
     */
    public static String getDownloadDir(String name) {
        File dir = new File(TTWebContext.W().getContext().getFilesDir(), "webview_download" + File.separator + name);
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }

    public static String getDecompressDir(String name, String md5) {
        // No separator is added, so the md5 names a subdirectory directly inside the download
        // directory.
        return getDownloadDir(name) + md5;
    }
}
