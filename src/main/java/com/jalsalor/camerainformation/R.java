package com.jalsalor.camerainformation;

public final class R {
    public static final class attr {
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f070000;
        public static final int activity_vertical_margin=0x7f070001;
    }
    public static final class drawable {
        public static final int camera=0x7f020000;
        public static final int dropshadow=0x7f020001;
        public static final int ic_launcher=0x7f020002;
        public static final int navigation=0x7f020003;
        public static final int shadow=0x7f020004;
    }
    public static final class id {
        public static final int action_settings=0x7f040013;
        public static final int adView=0x7f040003;
        public static final int expandable=0x7f040001;
        public static final int expandable_toggle_button=0x7f040000;
        public static final int gvDetailPictureThumbnails=0x7f040005;
        public static final int imgDetailFullImage=0x7f04000b;
        public static final int item=0x7f040007;
        public static final int layoutDetailPicture=0x7f04000a;
        public static final int layoutMain=0x7f040002;
        public static final int layoutOverview=0x7f04000f;
        public static final int layoutOverviewImg=0x7f040010;
        public static final int lblDetailName=0x7f04000d;
        public static final int lblOverviewTitle=0x7f040011;
        public static final int list=0x7f04000e;
        public static final int progressBar1=0x7f040006;
        public static final int relativeLayout1=0x7f04000c;
        public static final int searchView1=0x7f040004;
        public static final int text=0x7f040008;
        public static final int textView1=0x7f040009;
        public static final int wvOverviewDescription=0x7f040012;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int fragment_camera_detail_list_item=0x7f030001;
        public static final int fragment_camera_details=0x7f030002;
        public static final int fragment_camera_overview=0x7f030003;
    }
    public static final class menu {
        public static final int main=0x7f080000;
    }
    public static final class string {
        public static final int action_settings=0x7f050001;
        public static final int app_name=0x7f050000;
        public static final int hello_world=0x7f050002;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f060000;
        public static final int AppTheme=0x7f060001;
    }
}
