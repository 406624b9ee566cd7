package com.valrovan.sdk.tracecheck;

public final class R {

    private R() {
    }

    public static final class color {

        private color() {
        }

        public static final int ln_tracecheck_color_black = 2131034211;
        public static final int ln_tracecheck_color_gray = 2131034212;
        public static final int ln_tracecheck_color_translucent_black = 2131034213;
        public static final int ln_tracecheck_color_translucent_white = 2131034214;
        public static final int ln_tracecheck_color_white = 2131034215;
        public static final int ln_tracecheck_color_yellow = 2131034216;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int ln_tracecheck_button_background = 2131165683;
        public static final int ln_tracecheck_floatball_background = 2131165684;
        public static final int ln_tracecheck_header_background = 2131165685;
        public static final int ln_tracecheck_ic_close = 2131165686;
        public static final int ln_tracecheck_ic_copy = 2131165687;
        public static final int ln_tracecheck_ic_delete = 2131165688;
        public static final int ln_tracecheck_window_background = 2131165689;
    }

    public static final class id {
        private id() {
        }

        public static final int ln_tracecheck_detail_content = 2131231278;
        public static final int ln_tracecheck_detail_scrollview = 2131231279;
        public static final int ln_tracecheck_detail_title = 2131231280;
        public static final int ln_tracecheck_header_container = 2131231281;
        public static final int ln_tracecheck_iv_close_detail = 2131231282;
        public static final int ln_tracecheck_ll_clear = 2131231283;
        public static final int ln_tracecheck_ll_close = 2131231284;
        public static final int ln_tracecheck_ll_copy = 2131231285;
        public static final int ln_tracecheck_lv = 2131231286;
        public static final int ln_tracecheck_tab_layout = 2131231287;
        public static final int ln_tracecheck_tv_info = 2131231288;
    }

    public static final class layout {
        private layout() {
        }

        public static final int ln_tracecheck_activity_result = 2131427473;
        public static final int ln_tracecheck_layout_desc = 2131427474;
        public static final int ln_tracecheck_layout_header = 2131427475;
        public static final int ln_tracecheck_layout_list_item = 2131427476;
    }

    public static final class string {

        private string() {
        }

        public static final int ln_tracecheck_string_clear = 2131624175;
        public static final int ln_tracecheck_string_close = 2131624176;
        public static final int ln_tracecheck_string_copy = 2131624177;
        public static final int ln_tracecheck_string_copy_to_clipboard = 2131624178;
        public static final int ln_tracecheck_string_select_one_log_please = 2131624179;
        public static final int ln_trackcheck_string_floatball_text = 2131624180;
        public static final int ln_trackcheck_string_log_desc = 2131624181;
        public static final int ln_trackcheck_string_log_detail = 2131624182;
        public static final int ln_trackcheck_string_log_method = 2131624183;
        public static final int ln_trackcheck_string_log_time = 2131624184;
        public static final int ln_trackcheck_string_log_type = 2131624185;
        public static final int ln_trackcheck_string_sdk_interface = 2131624186;
        public static final int ln_trackcheck_string_sdk_method = 2131624187;
        public static final int ln_trackcheck_string_trace_event_for_af = 2131624188;
        public static final int ln_trackcheck_string_trace_event_for_stat_sdk = 2131624189;
        public static final int ln_trackcheck_string_trace_event_for_unknown_type = 2131624190;
    }
}
