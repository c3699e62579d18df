package com.umeng.message.push;

public final class R {

    public static final class id {
        public static final int u_push_notification_banner_image = 2131297314;
        public static final int u_push_notification_content = 2131297315;
        public static final int u_push_notification_icon = 2131297316;
        public static final int u_push_notification_title = 2131297317;
        public static final int u_push_notification_top = 2131297318;
    }

    public static final class layout {
        public static final int upush_bar_image_notification = 2131493181;
        public static final int upush_notification_banner = 2131493182;
    }

    public static final class style {
        public static final int UPushNotifyActivity = 2131821080;
    }
}
