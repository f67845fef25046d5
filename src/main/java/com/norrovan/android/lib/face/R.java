package com.norrovan.android.lib.face;

public final class R {
    public static final class string {
        public static final int app_name=2131230752;
    }
    public static final class style {
        public static final int AppBaseTheme=2131296259;
    }
    public static final class color {
        public static final int color_title=2131558504;
    }
    public static final class raw {
        public static final int face=2131099649;
        public static final int facesns=2131099650;
    }
    public static final class layout {
        public static final int emotion_gridview_item=2130968671;
        public static final int emotion_main=2130968672;
        public static final int emotion_viewpager=2130968673;
    }
    public static final class id {
        public static final int btn_delete=2131624343;
        public static final int button_one=2131624345;
        public static final int dot1=2131624346;
        public static final int dot2=2131624347;
        public static final int dot3=2131624348;
        public static final int emotion_viewpager=2131624342;
        public static final int gridView=2131624340;
        public static final int iv_face=2131624339;
        public static final int rg_dot=2131624344;
        public static final int rl_emotion_viewpager_root=2131624341;
    }
    public static final class drawable {
        public static final int bg_delete=2130837599;
        public static final int bg_face=2130837600;
        public static final int bg_face_sel=2130837601;
        public static final int bg_radio=2130837629;
        public static final int bg_radio_gray=2130837630;
        public static final int bg_radio_gray_dark=2130837631;
        public static final int del_emoji_normal=2130837746;
        public static final int del_emoji_select=2130837747;
        public static final int f000=2130838609;
        public static final int f001=2130838610;
        public static final int f002=2130838611;
        public static final int f003=2130838612;
        public static final int f004=2130838613;
        public static final int f005=2130838614;
        public static final int f006=2130838615;
        public static final int f007=2130838616;
        public static final int f008=2130838617;
        public static final int f009=2130838618;
        public static final int f010=2130838619;
        public static final int f011=2130838620;
        public static final int f012=2130838621;
        public static final int f013=2130838622;
        public static final int f014=2130838623;
        public static final int f015=2130838624;
        public static final int f016=2130838625;
        public static final int f017=2130838626;
        public static final int f018=2130838627;
        public static final int f019=2130838628;
        public static final int f020=2130838629;
        public static final int f021=2130838630;
        public static final int f022=2130838631;
        public static final int f023=2130838632;
        public static final int f024=2130838633;
        public static final int f025=2130838634;
        public static final int f026=2130838635;
        public static final int f027=2130838636;
        public static final int f028=2130838637;
        public static final int f029=2130838638;
        public static final int f030=2130838639;
        public static final int f031=2130838640;
        public static final int f032=2130838641;
        public static final int f033=2130838642;
        public static final int f034=2130838643;
        public static final int f035=2130838644;
        public static final int f036=2130838645;
        public static final int f037=2130838646;
        public static final int f038=2130838647;
        public static final int f039=2130838648;
        public static final int f040=2130838649;
        public static final int f041=2130838650;
        public static final int f042=2130838651;
        public static final int f043=2130838652;
        public static final int f044=2130838653;
        public static final int f045=2130838654;
        public static final int f046=2130838655;
        public static final int f047=2130838656;
        public static final int f048=2130838657;
        public static final int f049=2130838658;
        public static final int f050=2130838659;
        public static final int f051=2130838660;
        public static final int f052=2130838661;
        public static final int f053=2130838662;
        public static final int f054=2130838663;
        public static final int f055=2130838664;
        public static final int f056=2130838665;
        public static final int f057=2130838666;
        public static final int f058=2130838667;
        public static final int f059=2130838668;
        public static final int f060=2130838669;
        public static final int f061=2130838670;
        public static final int f062=2130838671;
        public static final int f063=2130838672;
        public static final int f064=2130838673;
        public static final int f065=2130838674;
        public static final int f066=2130838675;
        public static final int f067=2130838676;
        public static final int f068=2130838677;
        public static final int f069=2130838678;
        public static final int f070=2130838679;
        public static final int f071=2130838680;
        public static final int f072=2130838681;
        public static final int f073=2130838682;
        public static final int f074=2130838683;
    }
    public static final class dimen {
        public static final int emotion_item_view_height=2131165338;
        public static final int emotion_view_height=2131165339;
        public static final int emotion_view_large=2131165184;
    }
}
