// Stand-in for ByteDance LuckyCat's page description (com.bytedance.ug.sdk.luckycat.api.model); not served.
package com.bytedance.ug.sdk.luckycat.api.model;

public class SchemaModel {
    public int pageType;
    public boolean hideBar;
    public boolean hideStatusBar;
    public boolean needEncode;

    public static class Builder {
        private final SchemaModel m = new SchemaModel();

        public Builder setPageType(int v) { m.pageType = v; return this; }

        public Builder setHideBar(boolean v) { m.hideBar = v; return this; }

        public Builder setHideStatusBar(boolean v) { m.hideStatusBar = v; return this; }

        public Builder setNeedEncode(boolean v) { m.needEncode = v; return this; }

        public SchemaModel build() { return m; }
    }
}
