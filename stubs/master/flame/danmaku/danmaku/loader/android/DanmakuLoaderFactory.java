/* Stand-in for DanmakuFlameMaster (master.flame.danmaku, not served): hands out the loader for a comment format. */
package master.flame.danmaku.danmaku.loader.android;

import java.io.IOException;
import java.io.InputStream;

import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.parser.IDataSource;

public class DanmakuLoaderFactory {
    public static final String TAG_BILI = "bili";

    /** Bilibili XML is the one format here; any other tag has no loader. */
    public static ILoader create(String tag) {
        // An "acfun" tag gives null here, though the library has an AcFun loader.
        return TAG_BILI.equalsIgnoreCase(tag) ? new StreamLoader() : null;
    }

    private static class StreamLoader implements ILoader, IDataSource<InputStream> {
        private InputStream in;

        @Override
        public IDataSource<?> getDataSource() {
            return this;
        }

        @Override
        public void load(InputStream in) throws IllegalDataException {
            if (in == null) throw new IllegalDataException(new NullPointerException("stream"));
            this.in = in;
        }

        @Override
        public InputStream data() {
            return in;
        }

        @Override
        public void release() {
            try {
                if (in != null) in.close();
            } catch (IOException ignored) {
            }
            in = null;
        }
    }
}
