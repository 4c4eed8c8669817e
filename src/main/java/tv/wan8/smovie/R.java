package tv.wan8.smovie;

public final class R {
    public static final class anim {
        public static final int control_dismiss=0x7f040000;
        public static final int control_enter=0x7f040001;
        public static final int fade=0x7f040002;
        public static final int hold=0x7f040003;
        public static final int main_zoomin=0x7f040004;
        public static final int main_zooout=0x7f040005;
        public static final int scale_in=0x7f040006;
        public static final int zoom_enter=0x7f040007;
        public static final int zoom_exit=0x7f040008;
        public static final int zoomin=0x7f040009;
        public static final int zoomout=0x7f04000a;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int blue=0x7f050000;
        public static final int light_white=0x7f050002;
        public static final int yellow=0x7f050001;
    }
    public static final class dimen {
        public static final int dialog_control_show_x=0x7f06000d;
        public static final int dialog_control_show_y=0x7f06000e;
        public static final int dialog_height=0x7f060001;
        public static final int dialog_history_seek_width=0x7f060006;
        public static final int dialog_history_time_height=0x7f060003;
        public static final int dialog_history_time_leftmargin=0x7f060004;
        public static final int dialog_history_time_topmargin=0x7f060005;
        public static final int dialog_history_time_width=0x7f060002;
        public static final int dialog_net_show_x=0x7f060011;
        public static final int dialog_net_show_y=0x7f060012;
        public static final int dialog_pop_control_height=0x7f060008;
        public static final int dialog_pop_control_width=0x7f060007;
        public static final int dialog_pop_net_height=0x7f06000c;
        public static final int dialog_pop_net_width=0x7f06000b;
        public static final int dialog_pop_time_height=0x7f06000a;
        public static final int dialog_pop_time_width=0x7f060009;
        public static final int dialog_time_show_x=0x7f06000f;
        public static final int dialog_time_show_y=0x7f060010;
        public static final int dialog_width=0x7f060000;
    }
    public static final class drawable {
        public static final int big_default=0x7f020000;
        public static final int control_seekbarsl=0x7f020001;
        public static final int ic_launcher=0x7f020002;
        public static final int logotv3=0x7f020003;
        public static final int main_first_bg=0x7f020004;
        public static final int main_play_btn=0x7f020005;
        public static final int main_play_default=0x7f020006;
        public static final int main_play_focus=0x7f020007;
        public static final int main_play_next_btn=0x7f020008;
        public static final int main_play_next_default=0x7f020009;
        public static final int main_play_next_focus=0x7f02000a;
        public static final int main_refresh_date=0x7f02000b;
        public static final int movie_play_bg=0x7f02000c;
        public static final int movie_play_change=0x7f02000d;
        public static final int movie_play_change_default=0x7f02000e;
        public static final int movie_play_change_focus=0x7f02000f;
        public static final int movie_play_forward=0x7f020010;
        public static final int movie_play_forward_click=0x7f020011;
        public static final int movie_play_forward_default=0x7f020012;
        public static final int movie_play_forward_focus=0x7f020013;
        public static final int movie_play_home=0x7f020014;
        public static final int movie_play_home_default=0x7f020015;
        public static final int movie_play_home_focus=0x7f020016;
        public static final int movie_play_line=0x7f020017;
        public static final int movie_play_pause=0x7f020018;
        public static final int movie_play_pause_click=0x7f020019;
        public static final int movie_play_pause_default=0x7f02001a;
        public static final int movie_play_pause_focus=0x7f02001b;
        public static final int movie_play_play=0x7f02001c;
        public static final int movie_play_play_click=0x7f02001d;
        public static final int movie_play_play_default=0x7f02001e;
        public static final int movie_play_play_focus=0x7f02001f;
        public static final int movie_play_restart=0x7f020020;
        public static final int movie_play_restart_default=0x7f020021;
        public static final int movie_play_restart_focus=0x7f020022;
        public static final int movie_play_rewind=0x7f020023;
        public static final int movie_play_rewind_click=0x7f020024;
        public static final int movie_play_rewind_default=0x7f020025;
        public static final int movie_play_rewind_focus=0x7f020026;
        public static final int movie_play_seekbar_first=0x7f020027;
        public static final int movie_play_seekbar_second=0x7f020028;
        public static final int movie_play_seekbar_third=0x7f020029;
        public static final int movie_play_seekbar_thumb=0x7f02002a;
        public static final int movie_playing_disconnect=0x7f02002b;
        public static final int movie_playing_tips_bg=0x7f02002c;
        public static final int umeng_common_gradient_green=0x7f02002d;
        public static final int umeng_common_gradient_orange=0x7f02002e;
        public static final int umeng_common_gradient_red=0x7f02002f;
        public static final int umeng_update_button_cancel_bg_focused=0x7f020030;
        public static final int umeng_update_button_cancel_bg_normal=0x7f020031;
        public static final int umeng_update_button_cancel_bg_selector=0x7f020032;
        public static final int umeng_update_button_cancel_bg_tap=0x7f020033;
        public static final int umeng_update_button_close_bg_selector=0x7f020034;
        public static final int umeng_update_button_ok_bg_focused=0x7f020035;
        public static final int umeng_update_button_ok_bg_normal=0x7f020036;
        public static final int umeng_update_button_ok_bg_selector=0x7f020037;
        public static final int umeng_update_button_ok_bg_tap=0x7f020038;
        public static final int umeng_update_close_bg_normal=0x7f020039;
        public static final int umeng_update_close_bg_tap=0x7f02003a;
        public static final int umeng_update_dialog_bg=0x7f02003b;
        public static final int umeng_update_title_bg=0x7f02003c;
        public static final int umeng_update_wifi_disable=0x7f02003d;
        public static final int update_bg=0x7f02003e;
        public static final int update_cancel_btn_selector=0x7f02003f;
        public static final int update_down_btn_selector=0x7f020040;
        public static final int update_later_off=0x7f020041;
        public static final int update_later_on=0x7f020042;
        public static final int update_now_off=0x7f020043;
        public static final int update_now_on=0x7f020044;
    }
    public static final class id {
        public static final int ch_loadingBar=0x7f0a002f;
        public static final int control_background=0x7f0a000d;
        public static final int layout1=0x7f0a000a;
        public static final int main_movie_actor=0x7f0a0004;
        public static final int main_movie_comment=0x7f0a0003;
        public static final int main_movie_data=0x7f0a0008;
        public static final int main_movie_describe=0x7f0a0006;
        public static final int main_movie_loading=0x7f0a0001;
        public static final int main_movie_name=0x7f0a0002;
        public static final int main_movie_play=0x7f0a0007;
        public static final int main_movie_play_next=0x7f0a0009;
        public static final int main_movie_type=0x7f0a0005;
        public static final int menu_settings=0x7f0a0033;
        public static final int mian_movie_pic=0x7f0a0000;
        public static final int movie_btn_layout=0x7f0a0015;
        public static final int movie_play_change=0x7f0a0010;
        public static final int movie_play_curtime=0x7f0a001b;
        public static final int movie_play_duration=0x7f0a0014;
        public static final int movie_play_end=0x7f0a000e;
        public static final int movie_play_forward=0x7f0a0016;
        public static final int movie_play_home=0x7f0a0011;
        public static final int movie_play_line=0x7f0a0019;
        public static final int movie_play_name=0x7f0a001a;
        public static final int movie_play_playOrPause=0x7f0a0017;
        public static final int movie_play_played_duration=0x7f0a0013;
        public static final int movie_play_restart=0x7f0a000f;
        public static final int movie_play_rewind=0x7f0a0018;
        public static final int playSeekbar=0x7f0a000b;
        public static final int play_big_pic=0x7f0a002c;
        public static final int play_loadtitleBack=0x7f0a0031;
        public static final int play_title=0x7f0a0032;
        public static final int player_cache_tips=0x7f0a002e;
        public static final int player_nonet_tips=0x7f0a0030;
        public static final int txt_duration=0x7f0a000c;
        public static final int umeng_common_notification=0x7f0a0020;
        public static final int umeng_common_notification_controller=0x7f0a001d;
        public static final int umeng_common_progress_text=0x7f0a001c;
        public static final int umeng_common_progress_bar=0x7f0a0022;
        public static final int umeng_common_title=0x7f0a0021;
        public static final int umeng_common_rich_notification_cancel=0x7f0a001f;
        public static final int umeng_common_rich_notification_continue=0x7f0a001e;
        public static final int umeng_update_content=0x7f0a0025;
        public static final int umeng_update_id_close=0x7f0a0024;
        public static final int umeng_update_id_ok=0x7f0a0026;
        public static final int umeng_update_id_cancel=0x7f0a0027;
        public static final int umeng_update_id_ignore=0x7f0a0028;
        public static final int umeng_update_wifi_indicator=0x7f0a0023;
        public static final int updateview_content=0x7f0a0029;
        public static final int updateview_download=0x7f0a002a;
        public static final int updateview_cancel=0x7f0a002b;
        public static final int view1=0x7f0a0012;
        public static final int vv=0x7f0a002d;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int activity_playing=0x7f030001;
        public static final int controler=0x7f030002;
        public static final int umeng_common_download_notification=0x7f030003;
        public static final int umeng_update_dialog=0x7f030004;
        public static final int update_view=0x7f030005;
        public static final int videoview=0x7f030006;
    }
    public static final class menu {
        public static final int activity_main=0x7f090000;
    }
    public static final class string {
        public static final int app_name=0x7f080000;
        public static final int hello_world=0x7f080001;
        public static final int menu_settings=0x7f080002;
        public static final int play_nonet=0x7f080007;
        public static final int play_loading=0x7f080006;
        public static final int main_douban=0x7f080005;
        public static final int main_type=0x7f080004;
        public static final int main_actor=0x7f080003;
        public static final int play_other_error=0x7f080009;
        public static final int play_error=0x7f080008;
        public static final int without_data=0x7f08000a;
        public static final int play_without_error=0x7f08000b;
        public static final int play_null_error=0x7f08000c;
        public static final int without_data_click=0x7f08000d;
        public static final int play_not_net=0x7f08000e;
        public static final int play_loadding=0x7f08000f;
        public static final int umeng_load_wifi=0x7f080010;
        public static final int umeng_load_error=0x7f080011;
        public static final int umeng_version=0x7f080012;
        public static final int umeng_common_info_interrupt=0x7f080014;
        public static final int umeng_common_action_info_exist=0x7f080013;
        public static final int umeng_common_action_pause=0x7f080015;
        public static final int umeng_common_action_continue=0x7f080016;
        public static final int umeng_common_action_cancel=0x7f080017;
        public static final int umeng_common_download_notification_prefix=0x7f080018;
        public static final int umeng_common_start_download_notification=0x7f080019;
        public static final int umeng_common_start_patch_notification=0x7f08001a;
        public static final int umeng_common_network_break_alert=0x7f08001b;
        public static final int umeng_common_download_failed=0x7f08001c;
        public static final int umeng_common_download_finish=0x7f08001d;
        public static final int umeng_common_patch_finish=0x7f08001e;
        public static final int UMBreak_Network=0x7f08001f;
        public static final int UMNewVersion=0x7f080021;
        public static final int UMUpdateTitle=0x7f080020;
        public static final int UMUpdateContent=0x7f080022;
        public static final int UMUpdateSize=0x7f080023;
        public static final int UMTargetSize=0x7f080024;
        public static final int UMGprsCondition=0x7f080025;
        public static final int UMUpdateNow=0x7f080026;
        public static final int UMAppUpdate=0x7f080027;
        public static final int UMNotNow=0x7f080028;
        public static final int UMIgnore=0x7f080029;
        public static final int UMToast_IsUpdating=0x7f08002a;
        public static final int UMDialog_InstallAPK=0x7f08002b;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f070006;
        public static final int AppTheme=0x7f070007;
        public static final int CustomProgressStyle=0x7f070004;
        public static final int Theme_myDownloadDialog=0x7f070000;
        public static final int moveProgressbar=0x7f070005;
        public static final int myControlPopAnim=0x7f070001;
        public static final int myFavoriteAnim0=0x7f070002;
        public static final int myFavoriteAnim1=0x7f070003;
    }
}
