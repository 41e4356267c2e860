package com.lantatix.savebattery;

public final class R {
    public static final class attr {
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f060000;
        public static final int activity_vertical_margin=0x7f060001;
    }
    public static final class drawable {
        public static final int arrow_down_n=0x7f020000;
        public static final int arrow_down_s=0x7f020001;
        public static final int arrow_up_n=0x7f020002;
        public static final int arrow_up_s=0x7f020003;
        public static final int back_n=0x7f020004;
        public static final int back_s=0x7f020005;
        public static final int bat_bg=0x7f020006;
        public static final int battery=0x7f020007;
        public static final int bluetooth_n=0x7f020008;
        public static final int bluetooth_s=0x7f020009;
        public static final int btn_bgn=0x7f02000a;
        public static final int btn_bgs=0x7f02000b;
        public static final int btn_dot=0x7f02000c;
        public static final int display_1=0x7f02000d;
        public static final int display_2=0x7f02000e;
        public static final int dot_n=0x7f02000f;
        public static final int dot_s=0x7f020010;
        public static final int edit_n=0x7f020011;
        public static final int edit_s=0x7f020012;
        public static final int ic_launcher=0x7f020013;
        public static final int ic_power_system=0x7f020014;
        public static final int ic_settings_bluetooth=0x7f020015;
        public static final int ic_settings_cell_standby=0x7f020016;
        public static final int ic_settings_display=0x7f020017;
        public static final int ic_settings_phone_idle=0x7f020018;
        public static final int ic_settings_voice_calls=0x7f020019;
        public static final int ic_settings_wifi=0x7f02001a;
        public static final int level_1=0x7f02001b;
        public static final int level_10=0x7f02001c;
        public static final int level_100=0x7f02001d;
        public static final int level_2=0x7f02001e;
        public static final int level_20=0x7f02001f;
        public static final int level_3=0x7f020020;
        public static final int level_30=0x7f020021;
        public static final int level_40=0x7f020022;
        public static final int level_50=0x7f020023;
        public static final int level_60=0x7f020024;
        public static final int level_70=0x7f020025;
        public static final int level_80=0x7f020026;
        public static final int level_90=0x7f020027;
        public static final int light_100=0x7f020028;
        public static final int light_30=0x7f020029;
        public static final int light_60=0x7f02002a;
        public static final int net_n=0x7f02002b;
        public static final int net_s=0x7f02002c;
        public static final int qeek_logo=0x7f02002d;
        public static final int refresh11=0x7f02002e;
        public static final int screen_15=0x7f02002f;
        public static final int screen_30=0x7f020030;
        public static final int screen_60=0x7f020031;
        public static final int send_n=0x7f020032;
        public static final int send_s=0x7f020033;
        public static final int set_arrows_d=0x7f020034;
        public static final int set_arrows_u=0x7f020035;
        public static final int set_n=0x7f020036;
        public static final int set_s=0x7f020037;
        public static final int sync_n=0x7f020038;
        public static final int sync_s=0x7f020039;
        public static final int time_line=0x7f02003a;
        public static final int wifi_n=0x7f02003b;
        public static final int wifi_s=0x7f02003c;
    }
    public static final class id {
        public static final int action_settings=0x7f090005;
        public static final int icon=0x7f090000;
        public static final int pb=0x7f090001;
        public static final int tv_name=0x7f090003;
        public static final int tv_precent=0x7f090004;
        public static final int tv_size=0x7f090002;
    }
    public static final class layout {
        public static final int progress_view=0x7f030000;
    }
    public static final class menu {
        public static final int battery=0x7f080000;
    }
    public static final class raw {
        public static final int charge=0x7f040000;
        public static final int prev=0x7f040001;
        public static final int zlsu=0x7f040002;
    }
    public static final class string {
        public static final int action_settings=0x7f070001;
        public static final int app_name=0x7f070000;
        public static final int battery_history_days=0x7f070003;
        public static final int battery_history_hours=0x7f070004;
        public static final int battery_history_minutes=0x7f070005;
        public static final int battery_history_seconds=0x7f070006;
        public static final int hello_world=0x7f070002;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f050000;
        public static final int AppTheme=0x7f050001;
        public static final int Dialog_NoTitle=0x7f050003;
        public static final int NormalDialogStyle=0x7f050002;
    }
}
