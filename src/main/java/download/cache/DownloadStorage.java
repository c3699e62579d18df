/*
 * Persists download state for one name in a private SharedPreferences file. Keys form two groups:
 * use_* keys describe the package in use, and plain keys track a pending download, including
 * per-segment done flags keyed "segNum_<index>". Each setter opens its own editor and calls
 * apply(), so the new value is visible to later reads at once while the disk write happens in the
 * background. removeAllKeys drops only the pending group, and clearAll drops both.
 */
package download.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.lynx.webview.internal.TTWebContext;

public class DownloadStorage {
    /**
     * Opened with the manager name as the file name, so instances created with the same name read
     * and write the same entries.
     */
    public final SharedPreferences prefs;

    /**
     * Keys of the in-use record; saveUseInfo writes them together and removeAllKeys keeps them.
     */
    public final String useUrl = "use_url";
    public final String useMd5 = "use_md5";
    public final String usePath = "use_path";
    public final String useVersion = "use_version";
    public final String useAbi = "use_abi";
    public final String useSize = "use_size";
    public final String useDecompressPath = "use_decompress_path";

    /**
     * Keys of the pending download, all removed by removeAllKeys.
     */
    public final String urlKey = "url";
    public final String md5Key = "md5";
    public final String pathKey = "path";
    public final String versionKey = "version";
    public final String abiKey = "abi";
    public final String sizeKey = "size";
    public final String decompressPathKey = "decompress_path";
    public final String finishKey = "finish";
    public final String decompressFailCountKey = "decompress_fail_count";
    public final String downloadHandlerTypeKey = "download_handler_type";
    /**
     * Also the prefix of the per-segment flags built by segmentKey.
     */
    public final String segNumKey = "segNum";


    public DownloadStorage(String name) {
        prefs = TTWebContext.W().getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * All seven use_* values go through one editor and one apply(), so a reader sees either the
     * old record or the new one, never a mix.
     */
    public void saveUseInfo(String url, String md5, String path, String decompressPath, String version, String abi, long size) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(useUrl, url);
        editor.putString(useMd5, md5);
        editor.putString(usePath, path);
        editor.putString(useDecompressPath, decompressPath);
        editor.putString(useVersion, version);
        editor.putString(useAbi, abi);
        editor.putLong(useSize, size);
        editor.apply();
    }

    public void setUseDecompressPath(String useDecompressPath) {
        prefs.edit().putString(this.useDecompressPath, useDecompressPath).apply();
    }

    public void setUseVersion(String useVersion) {
        prefs.edit().putString(this.useVersion, useVersion).apply();
    }

    public void setUseAbi(String useAbi) {
        prefs.edit().putString(this.useAbi, useAbi).apply();
    }

    public String getUseUrl() {
        return prefs.getString(this.useUrl, "");
    }

    /**
     * -1 means no size was saved.
     */
    public long getUseSize() {
        return prefs.getLong(this.useSize, -1);
    }

    public String getUseDecompressPath() {
        return prefs.getString(this.useDecompressPath, "");
    }

    public String getUseMd5() {
        return prefs.getString(this.useMd5, "");
    }

    public String getUsePath() {
        return prefs.getString(this.usePath, "");
    }

    public String getUseVersion() {
        return prefs.getString(this.useVersion, "");
    }

    public String getUseAbi() {
        return prefs.getString(this.useAbi, "");
    }

    public String getUrl() {
        return prefs.getString(urlKey, "");
    }

    public void setUrl(String url) {
        prefs.edit().putString(urlKey, url).apply();
    }

    public String getMd5() {
        return prefs.getString(md5Key, "");
    }

    public void setMd5(String md5) {
        prefs.edit().putString(md5Key, md5).apply();
    }

    public String getPath() {
        return prefs.getString(pathKey, "");
    }

    public void setPath(String path) {
        prefs.edit().putString(pathKey, path).apply();
    }

    public String getVersion() {
        return prefs.getString(versionKey, "");
    }

    public void setVersion(String version) {
        prefs.edit().putString(versionKey, version).apply();
    }

    public String getAbi() {
        return prefs.getString(abiKey, "");
    }

    public void setAbi(String abi) {
        prefs.edit().putString(abiKey, abi).apply();
    }

    public long getSize() {
        return prefs.getLong(sizeKey, -1);
    }

    public void setSize(long size) {
        prefs.edit().putLong(sizeKey, size).apply();
    }

    public String getDecompressPath() {
        return prefs.getString(decompressPathKey, "");
    }

    public void setDecompressPath(String decompressPath) {
        prefs.edit().putString(decompressPathKey, decompressPath).apply();
    }

    /**
     * false when unset, so a fresh or cleared store counts as not downloaded.
     */
    public boolean isFinished() {
        return prefs.getBoolean(finishKey, false);
    }

    public void setFinished(boolean finished) {
        prefs.edit().putBoolean(finishKey, finished).apply();
    }

    /**
     * 0 when unset, so a cleared store starts counting failures from zero.
     */
    public int getDecompressFailCount() {
        return prefs.getInt(decompressFailCountKey, 0);
    }

    public void setDecompressFailCount(int decompressFailCount) {
        prefs.edit().putInt(decompressFailCountKey, decompressFailCount).apply();
    }

    public String getDownloadHandlerType() {
        return prefs.getString(downloadHandlerTypeKey, "");
    }

    public void setDownloadHandlerType(String downloadHandlerType) {
        prefs.edit().putString(downloadHandlerTypeKey, downloadHandlerType).apply();
    }

    /**
     * -1 when unset, in which case removeAllKeys removes no segment flags.
     */
    public int getSegmentCount() {
        return prefs.getInt(segNumKey, -1);
    }

    public void setSegmentCount(int segNum) {
        prefs.edit().putInt(segNumKey, segNum).apply();
    }

    /**
     * Index 3 gives "segNum_3".
     */
    private String segmentKey(int segIndex) {
        return segNumKey + "_" + segIndex;
    }

    public boolean isSegmentDone(int segIndex) {
        return prefs.getBoolean(segmentKey(segIndex), false);
    }

    public void setSegmentDone(int segIndex, boolean value) {
        prefs.edit().putBoolean(segmentKey(segIndex), value).apply();
    }

    /**
     * Unlike removeAllKeys, this also erases the use_* record.
     */
    public void clearAll() {
        prefs.edit().clear().apply();
    }

    /**
     * The segment count is read from stored values before segNum is removed; with a count of 4,
     * the flags segNum_0 through segNum_3 are removed. All removals take effect together in one
     * apply().
     */
    public void removeAllKeys() {
        SharedPreferences.Editor editor = prefs.edit();
        int segCount = getSegmentCount();
        if (segCount > 0) {
            for (int i = 0; i < segCount; i++) {
                editor.remove(segmentKey(i));
            }
        }
        // Remove all pending download entries (including segNum); the use_* entries are kept
        editor.remove(urlKey);
        editor.remove(md5Key);
        editor.remove(pathKey);
        editor.remove(decompressPathKey);
        editor.remove(versionKey);
        editor.remove(abiKey);
        editor.remove(segNumKey);
        editor.remove(sizeKey);
        editor.remove(finishKey);
        editor.remove(decompressFailCountKey);
        editor.remove(downloadHandlerTypeKey);
        editor.apply();
    }
}
