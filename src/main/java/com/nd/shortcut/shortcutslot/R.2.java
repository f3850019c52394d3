package com.nd.shortcut.shortcutslot;

public final class R {
    public static final class anim {
        public static final int shortcut_slot_panel_in_alpha=0x7f040000;
        public static final int shortcut_slot_panel_out_alpha=0x7f040001;
    }
    public static final class array {
        public static final int shortcut_slot_quick_set_list=0x7f050000;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int blue=0x7f060002;
        public static final int gray=0x7f060003;
        public static final int shortcut_slot_bg=0x7f060000;
        public static final int shortcut_slot_list_divider=0x7f060001;
        public static final int white=0x7f060004;
    }
    public static final class dimen {
        public static final int shortcut_slot_app_icon_size=0x7f070007;
        public static final int shortcut_slot_panel_grid_padding_horizontal=0x7f070002;
        public static final int shortcut_slot_panel_grid_padding_vertical=0x7f070001;
        public static final int shortcut_slot_panel_grid_panel_delete_icon=0x7f070006;
        public static final int shortcut_slot_panel_grid_panel_icon_size=0x7f070004;
        public static final int shortcut_slot_panel_grid_panel_icons_size=0x7f070005;
        public static final int shortcut_slot_panel_grid_panel_item_empty=0x7f070003;
        public static final int shortcut_slot_panel_sidelength=0x7f070000;
    }
    public static final class drawable {
        public static final int app_choose_bottom_background=0x7f020000;
        public static final int app_choose_top_background=0x7f020001;
        public static final int battery_widget_my_modebg=0x7f020002;
        public static final int bg=0x7f020003;
        public static final int logo=0x7f020004;
        public static final int myphone_common_split=0x7f020005;
        public static final int shortcut_slot_app_manager=0x7f020006;
        public static final int shortcut_slot_battery_manager=0x7f020007;
        public static final int shortcut_slot_btn_pressed=0x7f020008;
        public static final int shortcut_slot_call=0x7f020009;
        public static final int shortcut_slot_checked=0x7f02000a;
        public static final int shortcut_slot_close_btn=0x7f02000b;
        public static final int shortcut_slot_close_btn_press=0x7f02000c;
        public static final int shortcut_slot_close_btn_selector=0x7f02000d;
        public static final int shortcut_slot_delete=0x7f02000e;
        public static final int shortcut_slot_delete_btn_selector=0x7f02000f;
        public static final int shortcut_slot_delete_pressed=0x7f020010;
        public static final int shortcut_slot_empty=0x7f020011;
        public static final int shortcut_slot_empty_pressed=0x7f020012;
        public static final int shortcut_slot_empty_selector=0x7f020013;
        public static final int shortcut_slot_et_bg=0x7f020014;
        public static final int shortcut_slot_et_bg_gray=0x7f020015;
        public static final int shortcut_slot_line_press_selector=0x7f020016;
        public static final int shortcut_slot_magic_point_selector=0x7f020017;
        public static final int shortcut_slot_panel_bg=0x7f020018;
        public static final int shortcut_slot_send_msg=0x7f020019;
        public static final int shortcut_slot_separator=0x7f02001a;
        public static final int shortcut_slot_separator2=0x7f02001b;
        public static final int shortcut_slot_separator_blue=0x7f02001c;
        public static final int shortcut_slot_set_alarm=0x7f02001d;
        public static final int shortcut_slot_set_ring=0x7f02001e;
        public static final int shortcut_slot_set_time=0x7f02001f;
        public static final int shortcut_slot_space_bg=0x7f020020;
        public static final int shortcut_slot_split_vert=0x7f020021;
        public static final int shortcut_slot_text_color_selector=0x7f020022;
        public static final int shortcut_slot_unchecked=0x7f020023;
        public static final int shortcut_slot_whitespot=0x7f020024;
        public static final int shortcut_slot_whitespot_pressed=0x7f020025;
        public static final int switch_off=0x7f020026;
        public static final int switch_on=0x7f020027;
    }
    public static final class id {
        public static final int app_list_progressbar=0x7f0a000c;
        public static final int close_btn_layout=0x7f0a0001;
        public static final int close_sp_btn=0x7f0a0014;
        public static final int dialog_change_title_line=0x7f0a0002;
        public static final int dialog_quick_set_img=0x7f0a0012;
        public static final int dialog_quick_set_line=0x7f0a0011;
        public static final int dialog_quick_set_txt=0x7f0a0013;
        public static final int dialog_title=0x7f0a0003;
        public static final int dialog_title_line=0x7f0a000a;
        public static final int display_btn1=0x7f0a0006;
        public static final int display_btn2=0x7f0a0009;
        public static final int display_line1=0x7f0a0004;
        public static final int display_line1_text=0x7f0a0005;
        public static final int display_line2=0x7f0a0007;
        public static final int display_line2_text=0x7f0a0008;
        public static final int display_switch_line=0x7f0a001c;
        public static final int display_tip1=0x7f0a001e;
        public static final int display_way=0x7f0a001d;
        public static final int float_window_display_tip1=0x7f0a001b;
        public static final int float_window_switch=0x7f0a001a;
        public static final int float_window_switch_line=0x7f0a0019;
        public static final int grid=0x7f0a0020;
        public static final int image_whitespot=0x7f0a0017;
        public static final int inf=0x7f0a001f;
        public static final int item_phone_no=0x7f0a0027;
        public static final int list_top=0x7f0a000b;
        public static final int net_item_icon=0x7f0a0015;
        public static final int net_item_pkg=0x7f0a0016;
        public static final int panel_item_close=0x7f0a0026;
        public static final int panel_item_content=0x7f0a0022;
        public static final int panel_item_empty=0x7f0a0021;
        public static final int panel_item_icon=0x7f0a0023;
        public static final int panel_item_icon_desc=0x7f0a0025;
        public static final int panel_item_icon_s=0x7f0a0024;
        public static final int popwindow_blank=0x7f0a0000;
        public static final int shortcut_slot_op1=0x7f0a000d;
        public static final int shortcut_slot_op2=0x7f0a000e;
        public static final int shortcut_slot_op3=0x7f0a000f;
        public static final int shortcut_slot_op4=0x7f0a0010;
        public static final int shortcut_slot_panel_layout=0x7f0a0018;
    }
    public static final class layout {
        public static final int dialog_change_display=0x7f030000;
        public static final int dialog_choose_app=0x7f030001;
        public static final int dialog_choose_ithink=0x7f030002;
        public static final int dialog_choose_phone=0x7f030003;
        public static final int dialog_choose_quick_set=0x7f030004;
        public static final int dialog_choose_quick_set_item=0x7f030005;
        public static final int include_close_btn=0x7f030006;
        public static final int shortcut_slot_app_search_list=0x7f030007;
        public static final int shortcut_slot_app_search_list_item=0x7f030008;
        public static final int shortcut_slot_floating=0x7f030009;
        public static final int shortcut_slot_panel=0x7f03000a;
        public static final int shortcut_slot_panel_item=0x7f03000b;
        public static final int shortcut_slot_phone_select_list=0x7f03000c;
        public static final int shortcut_slot_phone_select_list_item=0x7f03000d;
    }
    public static final class string {
        public static final int activity_not_found=0x7f08000b;
        public static final int application_name=0x7f080000;
        public static final int dockbar_null_intent=0x7f08000a;
        public static final int shortcut_slot_appselect_activity_label=0x7f080007;
        public static final int shortcut_slot_change_display=0x7f08000f;
        public static final int shortcut_slot_choose_display=0x7f08000e;
        public static final int shortcut_slot_choose_title=0x7f080003;
        public static final int shortcut_slot_choose_title2=0x7f080004;
        public static final int shortcut_slot_choose_title3=0x7f080005;
        public static final int shortcut_slot_float_window=0x7f08000c;
        public static final int shortcut_slot_float_window_display=0x7f080010;
        public static final int shortcut_slot_float_window_tip=0x7f08000d;
        public static final int shortcut_slot_function=0x7f080013;
        public static final int shortcut_slot_in_every_screen=0x7f080012;
        public static final int shortcut_slot_loading=0x7f080001;
        public static final int shortcut_slot_nophone=0x7f080009;
        public static final int shortcut_slot_only_in_launcher=0x7f080011;
        public static final int shortcut_slot_op1=0x7f080016;
        public static final int shortcut_slot_op2=0x7f080017;
        public static final int shortcut_slot_op3=0x7f080018;
        public static final int shortcut_slot_op4=0x7f080019;
        public static final int shortcut_slot_panelmain_activity_label=0x7f080006;
        public static final int shortcut_slot_phoneselect_activity_label=0x7f080008;
        public static final int shortcut_slot_reading_apps=0x7f080002;
        public static final int toast1=0x7f080014;
        public static final int toast2=0x7f080015;
    }
    public static final class style {
        public static final int Theme_CustomDialog=0x7f090001;
        public static final int shortcut_slot_listview=0x7f090000;
    }
}
