/*
 * Keeps one downloadable package per name: it downloads a zip, checks its MD5, unzips it, and then
 * makes it the package in use. Every step is recorded in a DownloadStorage, so a later call can
 * resume where an earlier one stopped. download() runs doDownload, decompress and update in that
 * order, and calls cleanIfTooManyFailures when any of them fails. The pending keys in storage
 * carry progress between these steps and between calls. update() copies the pending record into
 * the use_* keys under lock, and getDownloadInfo() reads those keys back under the same lock and
 * caches the result.
 */
package download.cache;

import android.os.Bundle;

import com.bytedance.lynx.webview.TTWebSdk;
import com.bytedance.lynx.webview.download.DownloadPluginUtil;
import com.bytedance.lynx.webview.internal.EventStatistics;
import com.bytedance.lynx.webview.internal.TTWebContext;
import com.bytedance.lynx.webview.util.Log;

import app.webview.bridge.LynxSettings;
import app.util.net.FileUtils;
import app.util.net.PathUtils;

import java.io.File;
import java.util.HashMap;

public class DownloadManager {
    public static final String TAG = "DownloadManager";
    /**
     * Compared with >, so the reset happens on the sixth counted failure, not the fifth.
     */
    public static final int MAX_DECOMPRESS_FAIL_COUNT = 5;

    public static final String ADBLOCK_TAG = "AdblockEngine";

    /**
     * One manager per name, created lazily; reads and writes of this map go through the
     * synchronized getInstance.
     */
    public static HashMap<String, DownloadManager> instances;

    /**
     * onStart and onDownloadResult fire only when a download actually runs, and onDecompressResult
     * only when an unzip is attempted; steps that are skipped fire nothing.
     */
    public static interface DownloadCallback {
        void onStart();
        void onDecompressResult(boolean result);
        void onDownloadResult(boolean result);
    }

    /**
     * Describes the package in use; an instance whose four fields are all empty means no usable
     * package.
     */
    public static class DownloadInfo {
        public final String decompressPath;
        public final String md5;
        public final String version;
        public final String abi;

        public DownloadInfo(String decompressPath, String md5, String version, String abi) {
            this.decompressPath = decompressPath;
            this.md5 = md5;
            this.version = version;
            this.abi = abi;
        }

        public String getDecompressPath() {
            return decompressPath;
        }

        public String getMd5() {
            return md5;
        }

        public String getVersion() {
            return version;
        }

        public String getAbi() {
            return abi;
        }
    }

    public final DownloadStorage storage;

    /**
     * Guards the use_* record: saveDownloadRecord writes it and getDownloadInfo reads it while
     * holding this lock.
     */
    public final Object lock = new Object();

    /**
     * Set only by getDownloadInfo after a valid record is read; volatile so the unlocked fast path
     * sees the assigned object.
     */
    public volatile DownloadInfo cachedInfo;
    public final String downloadName;

    public DownloadManager(String name) {
        downloadName = name;
        storage = new DownloadStorage(name);
    }

    /**
     * The name also names the preferences file and the download directory, so returning one
     * instance per name keeps a single owner for that state.
     */
    public static synchronized DownloadManager getInstance(String name) {
        if (instances == null) {
            instances = new HashMap<>();
        }
        DownloadManager instance = instances.get(name);
        if (instance == null) {
            instance = new DownloadManager(name);
            instances.put(name, instance);
        }
        return instance;
    }

    /**
     * Uses the handler from TTWebContext.R() only when it is non-null and the
     * sdk_use_app_download_handler setting is on, otherwise DownloadPluginUtil. The pending
     * package is recorded only on success.
     */
    private boolean doDownload(String url, String md5, String path, String version, String abi, int segNum) {
        Log.d(TAG, "doDownload. DownloadName: " + downloadName + " url: " + url + " path: " + path);
        boolean downloadSuccess = false;
        boolean isAppDownloadHandlerEnable = LynxSettings.getInstance().getBoolean("sdk_use_app_download_handler", false);
        TTWebSdk.e_2 downloadHandler = TTWebContext.R();
        if (downloadHandler != null && isAppDownloadHandlerEnable) {
            // A change of handler type wipes the pending keys, including segment progress, so one
            // handler never resumes partial state left by the other. removeAllKeys also drops the
            // type key, which is why the type is set again afterwards.
            String handlerType = storage.getDownloadHandlerType();
            if (!"app_handler".equals(handlerType)) {
                storage.removeAllKeys();
                storage.setDownloadHandlerType("app_handler");
            }
            int downloadHandlerType = LynxSettings.getInstance().getInt("sdk_download_handler_type", 0);
            Bundle handlerData = new Bundle();
            // The same setting value is passed to the handler in the Bundle.
            handlerData.putInt("sdk_download_handler_type", downloadHandlerType);

            // delete the existing file before downloading
            if (downloadHandlerType == 0) deleteFile(path);
            downloadSuccess = downloadHandler.a(url, path, handlerData);
            if (downloadSuccess) {
                Log.d(TAG, "downloadByAppHandler download success. DownloadName: " + downloadName + " url: " + url + " path: " + path);
            } else {
                Log.d(TAG, "downloadByAppHandler download fail. DownloadName: " + downloadName + " url: " + url + " path: " + path);
            }
        } else {
            String handlerType = storage.getDownloadHandlerType();
            if (!"sdk_handler".equals(handlerType)) {
                storage.removeAllKeys();
                storage.setDownloadHandlerType("sdk_handler");
            }
            // segNum and storage are handed over with the path, so the segment flags in storage go
            // with this download.
            DownloadPluginUtil downloadPluginUtil = new DownloadPluginUtil(url, path, segNum, storage);
            downloadSuccess = downloadPluginUtil.a();
            if (downloadSuccess) {
                Log.d(TAG, "downloadBySDK download success. DownloadName: " + downloadName + " url: " + url + " path: " + path);
            } else {
                Log.d(TAG, "downloadBySDK download fail. DownloadName: " + downloadName + " url: " + url + " path: " + path);
            }
        }
        // Pending fields are written only after success, with the finished flag last. download()
        // treats a matching md5 plus finished as a completed download and skips it on the next
        // call.
        if (downloadSuccess) {
            storage.setUrl(url);
            storage.setPath(path);
            storage.setVersion(version);
            storage.setAbi(abi);
            storage.setMd5(md5);
            storage.setFinished(true);
        }
        return downloadSuccess;
    }

    /**
     * Requires a finished pending download with a non-empty zip path. An MD5 mismatch and an unzip
     * failure both raise the fail count. On success the output path is recorded, which lets
     * download() skip this step later, and the zip is deleted.
     */
    private boolean decompress(String outputPath) {
        String zipPath = storage.getPath();
        boolean downloadFinish = storage.isFinished();
        if (!zipPath.isEmpty() && downloadFinish) {
            String storedMd5 = storage.getMd5();
            String calculatedMd5 = FileUtils.getFileMd5(zipPath);
            // Throws if the stored MD5 is present but the calculated one is null; an MD5 mismatch
            // counts as a failure, so download() resets the state once the count passes the limit.
            if (!storedMd5.equals(calculatedMd5)) {
                Log.d(TAG, "decompress fail. md5 error. md5: " + storedMd5 + " realMd5: " + calculatedMd5);
                storage.setDecompressFailCount(storage.getDecompressFailCount() + 1);
                return false;
            }
            boolean decompressSuccess = FileUtils.unzip(zipPath, outputPath);
            if (decompressSuccess) {
                storage.setDecompressPath(outputPath);
                deleteFile(zipPath);
                Log.d(TAG, "decompress success. file: " + zipPath + " decompressPath: " + outputPath);
            } else {
                int failCount = storage.getDecompressFailCount();
                storage.setDecompressFailCount(++failCount);
                // Removes partial unzip output so a retry starts with an empty directory.
                deleteFile(outputPath);
                Log.d(TAG, "decompress fail: unzip error. file: " + zipPath + " decompressPath: " + outputPath);
            }
            return decompressSuccess;
        }
        Log.d(TAG, "decompress fail: not download finish. file: " + zipPath + " decompressPath: " + outputPath);
        return false;
    }

    /**
     * Empty paths are ignored, which matters because storage getters return an empty string for
     * unset keys.
     */
    private void deleteFile(String path) {
        if (path.isEmpty()) {
            return;
        }
        File file = new File(path);
        if (file.exists()) {
            FileUtils.delete(file, true);
        }
    }

    /**
     * Fails unless decompress recorded an output path. The pending record, including the size key,
     * is copied into use_* and then the pending keys are removed. The next download therefore
     * starts with no pending state, while the use_* entries stay.
     */
    private boolean update() {
        String url = storage.getUrl();
        String md5 = storage.getMd5();
        String path = storage.getPath();
        String version = storage.getVersion();
        String abi = storage.getAbi();
        String decompressPath = storage.getDecompressPath();
        long size = storage.getSize();
        if (decompressPath.isEmpty()) {
            Log.d(TAG, "update fail. Reason: decompress. DownloadName: " + downloadName + " url: " + url);
            return false;
        }
        saveDownloadRecord(url, md5, path, decompressPath, version, abi, size);
        storage.removeAllKeys();
        Log.d(TAG, "update success. DownloadName: " + downloadName + " url: " + url);
        return true;
    }

    private void saveDownloadRecord(String url, String md5, String zipPath, String decompressPath, String version, String abi, long size) {
        synchronized (this.lock) {
            storage.saveUseInfo(url, md5, zipPath, decompressPath, version, abi, size);
        }
    }

    /**
     * The unlocked fast path returns the cached info; otherwise the use_* record is read under
     * lock. An empty decompress path or md5, or an abi that differs from TTWebContext.U(), yields
     * an empty info that is not cached, so later calls read storage again.
     */
    public DownloadInfo getDownloadInfo() {
        if (cachedInfo != null) {
            return cachedInfo;
        }
        synchronized (this.lock) {
            String decompressPath = storage.getUseDecompressPath();
            String md5 = storage.getUseMd5();
            String version = storage.getUseVersion();
            String abi = storage.getUseAbi();
            if (decompressPath.isEmpty() || md5.isEmpty() || !abi.equals(TTWebContext.U())) {
                return new DownloadInfo("", "", "", "");
            }
            cachedInfo = new DownloadInfo(decompressPath, md5, version, abi);
        }
        return cachedInfo;
    }

    /**
     * Accepts names of at least seven ASCII letters or digits. "a1b2c3d" passes, while "abc" (too
     * short) and "ab-cdefg" (hyphen) fail, so only names of that form are deleted by the clean
     * methods.
     */
    private boolean isValidVersionName(String name) {
        if (name.length() < 7) {
            return false;
        }
        return name.matches("^[A-Za-z0-9]{7,}$");
    }

    public void cleanAll() {
        Log.d(TAG, "call cleanAll.");
        // Clears every key, the use_* record included, before deleting each matching directory
        // under the download dir.
        storage.clearAll();
        String prefix = PathUtils.getDownloadDir(downloadName);
        File prefixDir = new File(prefix);
        if (prefixDir.exists() && prefixDir.isDirectory()) {
            String[] files = prefixDir.list();
            for (int i = 0; i < files.length; i++) {
                if (isValidVersionName(files[i])) {
                    deleteFile(prefix + files[i]);
                    Log.d(TAG, "cleanAll. dir: " + prefix + files[i]);
                }
            }
        }
    }

    // Only delete version directories that are neither in use nor pending use.
    public void cleanStale() {
        String prefix = PathUtils.getDownloadDir(downloadName);
        File prefixDir = new File(prefix);
        if (!prefixDir.exists() || !prefixDir.isDirectory()) {
            return;
        }
        String useMd5 = storage.getUseMd5();
        String md5 = storage.getMd5();
        String cachedUseMd5 = getDownloadInfo().getMd5();

        String[] files = prefixDir.list();
        for (int i = 0; i < files.length; i++) {
            String currentFile = files[i];
            // A directory is kept when its name is a prefix of the in-use md5, the pending md5 or
            // the cached info's md5; for example, "abcdef12" survives while the in-use md5 starts
            // with it.
            if (useMd5 != null && useMd5.startsWith(currentFile)) {
                continue;
            }
            if (md5 != null && md5.startsWith(currentFile)) {
                continue;
            }
            if (cachedUseMd5 != null && cachedUseMd5.startsWith(currentFile)) {
                continue;
            }
            if (isValidVersionName(currentFile)) {
                deleteFile(prefix + currentFile);
                Log.d(TAG, "clean dir: " + prefix + currentFile);
            }
        }
    }

    /**
     * Once the count exceeds the limit, the zip is deleted and the pending keys, the count
     * included, are removed, so the next call downloads from scratch.
     */
    public void cleanIfTooManyFailures() {
        int failCount = storage.getDecompressFailCount();
        if (failCount > MAX_DECOMPRESS_FAIL_COUNT) {
            String zipPath = storage.getPath();
            deleteFile(zipPath);
            storage.removeAllKeys();
        }
    }

    /**
     * Returns true when the package with this md5 is in use afterwards. Steps already done (download
     * finished, unzip done) are skipped, so a call after a partial failure resumes where it
     * stopped.
     */
    public boolean download(String url, String md5, String path, String version, String abi, int segNum, String id, DownloadCallback callback) {
        EventStatistics.a(id, "downloading");

        // If the requested md5 is already in use, only the use version and abi are rewritten, and
        // no file work is done.
        if (storage.getUseMd5().equals(md5)) {
            Log.d("No need download. Only update version and abi. DownloadName: " + downloadName);
            storage.setUseVersion(version);
            storage.setUseAbi(abi);
            EventStatistics.a(id, "updateSuccess");
            return true;
        }

        // A finished pending download with the same md5 is reused; a different md5 starts a new
        // download.
        boolean downloadResult = storage.getMd5().equals(md5) && storage.isFinished();
        if (!downloadResult) {
            if (callback != null) {
                callback.onStart();
            }
            downloadResult = doDownload(url, md5, path, version, abi, segNum);
            if (callback != null) {
                callback.onDownloadResult(downloadResult);
            }
        }

        if (downloadResult) {
            EventStatistics.a(id, "downloadSuccess");
            // A recorded decompress path means an earlier call already unzipped this package.
            boolean decompressResult = !storage.getDecompressPath().isEmpty();
            if (!decompressResult) {
                // The unzip target directory is derived from the manager name and the md5.
                decompressResult = decompress(PathUtils.getDecompressDir(downloadName, md5));
                if (callback != null) {
                    callback.onDecompressResult(decompressResult);
                }
            }
            if (decompressResult) {
                EventStatistics.a(id, "decompressSuccess");
                boolean updateResult = update();
                if (updateResult) {
                    EventStatistics.a(id, "updateSuccess");
                }
                return updateResult;
            }
        }

        // A failed download leaves the fail count unchanged, so only MD5 and unzip failures move
        // toward the reset.
        cleanIfTooManyFailures();
        return false;
    }
}
