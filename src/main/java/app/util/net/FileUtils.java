package app.util.net;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 下载包的文件操作：md5、解压、删除
 */
public class FileUtils {
    /**
     * 小写16进制 md5；读取失败返回 null
     */
    public static String getFileMd5(String path) {
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                digest.update(buffer, 0, n);
            }
            // %032x restores leading zeros that BigInteger drops, so the result is always 32
            // characters.
            return String.format("%032x", new BigInteger(1, digest.digest()));
        } catch (Exception e) {
            // A missing file or a read error gives null.
            return null;
        }
    }

    public static boolean unzip(String zipPath, String outDir) {
        File root = new File(outDir);
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipPath))) {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = zip.getNextEntry()) != null) {
                File file = new File(root, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parents are created because entries may come without their directory entries.
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    for (int n; (n = zip.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                }
            }
            // True only if the output folder exists afterwards, so an empty archive into a new
            // folder gives false.
            return root.isDirectory();
        } catch (IOException e) {
            return false;
        }
    }

    public static void delete(File file, boolean recursive) {
        // listFiles is null for plain files, so those are simply deleted.
        File[] children = file.listFiles();
        if (recursive && children != null) {
            for (File child : children) {
                delete(child, true);
            }
        }
        // With recursive false, a non-empty folder stays, because File.delete fails on it;
        // failures are ignored.
        file.delete();
    }
}
