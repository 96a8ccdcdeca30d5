package com.wellebex.core;

public final class R {
    public static final class anim {
        public static final int slide_in_left=0x7f040006;
        public static final int slide_in_right=0x7f040007;
        public static final int slide_in_up=0x7f040008;
        public static final int slide_out_down=0x7f040009;
        public static final int slide_out_left=0x7f04000a;
        public static final int slide_out_right=0x7f04000b;
        public static final int umeng_socialize_fade_in=0x7f04000c;
        public static final int umeng_socialize_fade_out=0x7f04000d;
        public static final int umeng_socialize_shareboard_animation_in=0x7f04000e;
        public static final int umeng_socialize_shareboard_animation_out=0x7f04000f;
        public static final int umeng_socialize_slide_in_from_bottom=0x7f040010;
        public static final int umeng_socialize_slide_out_from_bottom=0x7f040011;
    }
    public static final class attr {
        public static final int behindOffset=0x7f050003;
        public static final int behindScrollScale=0x7f050005;
        public static final int behindWidth=0x7f050004;
        public static final int fadeDegree=0x7f05000b;
        public static final int fadeEnabled=0x7f05000a;
        public static final int mode=0x7f050000;
        public static final int selectorDrawable=0x7f05000d;
        public static final int selectorEnabled=0x7f05000c;
        public static final int shadowDrawable=0x7f050008;
        public static final int shadowWidth=0x7f050009;
        public static final int touchModeAbove=0x7f050006;
        public static final int touchModeBehind=0x7f050007;
        public static final int viewAbove=0x7f050001;
        public static final int viewBehind=0x7f050002;
    }
    public static final class drawable {
        public static final int doctor_headicon=0x7f02002e;
        public static final int icon_toast_fail=0x7f02009e;
        public static final int icon_toast_success=0x7f02009f;
        public static final int image_default_doc=0x7f0200a8;
        public static final int list_img_loading=0x7f0200cb;
        public static final int list_img_null=0x7f0200cc;
        public static final int shape_linear_white=0x7f020122;
        public static final int shape_toast_blue=0x7f02012a;
        public static final int shape_toast_green=0x7f02012b;
        public static final int shape_toast_red=0x7f02012c;
    }
    public static final class id {
        public static final int content_container=0x7f08032f;
        public static final int fullscreen=0x7f080003;
        public static final int left=0x7f080000;
        public static final int margin=0x7f080002;
        public static final int one=0x7f080005;
        public static final int progress_container=0x7f08032d;
        public static final int progress_text=0x7f08032e;
        public static final int right=0x7f080001;
        public static final int selected_view=0x7f080004;
        public static final int two=0x7f080006;
    }
    public static final class layout {
        public static final int fragment_progress=0x7f0300b1;
        public static final int layout_toast=0x7f0300ec;
        public static final int layout_toast_custom=0x7f0300ed;
    }
    public static final class styleable {
        public static final int[] SlidingMenu = {
            0x7f050000, 0x7f050001, 0x7f050002, 0x7f050003,
            0x7f050004, 0x7f050005, 0x7f050006, 0x7f050007,
            0x7f050008, 0x7f050009, 0x7f05000a, 0x7f05000b,
            0x7f05000c, 0x7f05000d
        };
        public static final int SlidingMenu_behindOffset = 3;
        public static final int SlidingMenu_behindScrollScale = 5;
        public static final int SlidingMenu_behindWidth = 4;
        public static final int SlidingMenu_fadeDegree = 11;
        public static final int SlidingMenu_fadeEnabled = 10;
        public static final int SlidingMenu_mode = 0;
        public static final int SlidingMenu_selectorDrawable = 13;
        public static final int SlidingMenu_selectorEnabled = 12;
        public static final int SlidingMenu_shadowDrawable = 8;
        public static final int SlidingMenu_shadowWidth = 9;
        public static final int SlidingMenu_touchModeAbove = 6;
        public static final int SlidingMenu_touchModeBehind = 7;
        public static final int SlidingMenu_viewAbove = 1;
        public static final int SlidingMenu_viewBehind = 2;
    };
}
