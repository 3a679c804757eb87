package com.nostra13.universalimageloader;

public final class R {

    public static final class anim {

        public static final int anima = 2130968588;

        public static final int anima2 = 2130968589;

        public static final int anima3 = 2130968590;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131296339;
        public static final int activity_vertical_margin = 2131296340;
    }

    public static final class drawable  {
        public static final int a1 = 2130837504;
        public static final int a3 = 2130837505;
        public static final int a5 = 2130837506;
        public static final int a7 = 2130837507;
        public static final int abckids = 2130837611;
        public static final int baby = 2130837613;
        public static final int g1 = 2130837714;
        public static final int g10 = 2130837715;
        public static final int g2 = 2130837716;
        public static final int g3 = 2130837717;
        public static final int g4 = 2130837718;
        public static final int g5 = 2130837719;
        public static final int g6 = 2130837720;
        public static final int g7 = 2130837721;
        public static final int g8 = 2130837722;
        public static final int g9 = 2130837723;
        public static final int heybaby = 2130837725;
        public static final int ic_launcher = 2130837726;
        public static final int playapp = 2130837731;
        public static final int rain2 = 2130837734;
        public static final int rain8 = 2130837735;
        public static final int rain_opy = 2130837736;
        public static final int rateback = 2130837737;
        public static final int share = 2130837657;
        public static final int star = 2130837738;
        public static final int teensbedroom = 2130837739;
        public static final int tetrissa = 2130837740;
        public static final int thunder1 = 2130837741;
        public static final int torchyicon = 2130837742;
        public static final int wedding = 2130837743;
    }

    public static final class id {
        public static final int imageAnimation = 2131427540;
        public static final int imageAnimationlight = 2131427541;
        public static final int imageAnimationlight3 = 2131427542;
        public static final int praying = 2131427566;
        public static final int ratebutton = 2131427563;
        public static final int rating = 2131427565;
        public static final int sharebutton = 2131427562;
        public static final int sharing = 2131427567;
        public static final int startbutton = 2131427564;
        public static final int textView1 = 2131427431;
        public static final int textView2 = 2131427436;
    }

    public static final class layout {
        public static final int activity_main = 2130903093;
        public static final int moreapps = 2130903084;
        public static final int rateapp = 2130903103;
    }

    public static final class string {
        public static final int accept = 2131492882;
        public static final int action_settings = 2131492930;
        public static final int app_name = 2131492915;
        public static final int banner_ad_unit_id = 2131492931;
        public static final int create_calendar_message = 2131492885;
        public static final int create_calendar_title = 2131492884;
        public static final int decline = 2131492883;
        public static final int hello_world = 2131492929;
        public static final int store_picture_message = 2131492881;
        public static final int store_picture_title = 2131492880;
    }

    public static final class style  {
        public static final int AppBaseTheme = 2131558642;
        public static final int AppTheme = 2131558715;
        public static final int Theme_Transparent = 2131558716;
    }
}
