package com.vellarex.haigou;

public final class R {

    public static final class anim {
        public static final int cycle_5 = 2130968576;
        public static final int fade_in = 2130968577;
        public static final int fade_ins = 2130968578;
        public static final int fade_out = 2130968579;
        public static final int head_in = 2130968580;
        public static final int head_out = 2130968581;
        public static final int hold = 2130968582;
        public static final int hold_long = 2130968583;
        public static final int loading_new = 2130968584;
        public static final int pophidden_scan_code_to_buy = 2130968585;
        public static final int popshow_scan_code_to_buy = 2130968586;
        public static final int push_bottom_in = 2130968587;
        public static final int push_bottom_in_2 = 2130968588;
        public static final int push_bottom_out = 2130968589;
        public static final int push_left_in = 2130968590;
        public static final int push_left_out = 2130968591;
        public static final int push_right_in = 2130968592;
        public static final int push_right_out = 2130968593;
        public static final int push_top_in = 2130968594;
        public static final int push_top_in2 = 2130968595;
        public static final int push_top_out = 2130968596;
        public static final int push_top_out2 = 2130968597;
        public static final int shake = 2130968598;
        public static final int umeng_comm_activity_alpha_action_in = 2130968599;
        public static final int umeng_comm_image_browser_in = 2130968600;
        public static final int umeng_comm_image_browser_out = 2130968601;
        public static final int umeng_comm_pb_default = 2130968602;
        public static final int umeng_comm_shareboard_item_anim = 2130968603;
        public static final int umeng_comm_shareboard_layout_animation = 2130968604;
        public static final int umeng_comm_translate_down = 2130968605;
        public static final int umeng_comm_translate_down_current = 2130968606;
        public static final int umeng_comm_translate_up = 2130968607;
        public static final int umeng_comm_translate_up_current = 2130968608;
        public static final int umeng_socialize_fade_in = 2130968609;
        public static final int umeng_socialize_fade_out = 2130968610;
        public static final int umeng_socialize_shareboard_animation_in = 2130968611;
        public static final int umeng_socialize_shareboard_animation_out = 2130968612;
        public static final int umeng_socialize_slide_in_from_bottom = 2130968613;
        public static final int umeng_socialize_slide_out_from_bottom = 2130968614;
    }

    public static final class array {
        public static final int keyword_filter = 2131296263;
        public static final int start_time_array1 = 2131296260;
        public static final int start_time_array11 = 2131296261;
        public static final int start_time_array1_id = 2131296262;
        public static final int umeng_comm_comments_tabs = 2131296257;
        public static final int umeng_comm_feed_titles = 2131296258;
        public static final int umeng_comm_new_msg_titles = 2131296259;
        public static final int umeng_comm_topic_detail_tabs = 2131296256;
    }

    public static final class attr {

        public static final int absListViewStyle = 2130771968;

        public static final int accessibilityFocusable = 2130772045;

        public static final int addStatesFromChildren = 2130772053;

        public static final int alpha = 2130772029;

        public static final int alwaysDrawnWithCache = 2130772052;

        public static final int animateLayoutChanges = 2130772046;

        public static final int animationCache = 2130772050;

        public static final int border_color = 2130772076;

        public static final int border_width = 2130772075;

        public static final int cacheColorHint = 2130772062;

        public static final int centered = 2130772085;

        public static final int choiceMode = 2130772065;

        public static final int clickable = 2130772015;

        public static final int clipChildren = 2130772047;

        public static final int clipPadding = 2130772098;

        public static final int clipToPadding = 2130772048;

        public static final int contentDescription = 2130772026;

        public static final int descendantFocusability = 2130772054;

        public static final int dividerHeight = 2130772067;

        public static final int dividerPadding = 2130772090;

        public static final int drawSelectorOnTop = 2130772057;

        public static final int drawingCacheQuality = 2130772019;

        public static final int duplicateParentState = 2130772021;

        public static final int fadeDelay = 2130772110;

        public static final int fadeLength = 2130772111;

        public static final int fadeScrollbars = 2130771997;

        public static final int fades = 2130772109;

        public static final int fadingEdge = 2130772007;

        public static final int fadingEdgeLength = 2130772009;

        public static final int fastScrollAlwaysVisible = 2130772066;

        public static final int fastScrollEnabled = 2130772063;

        public static final int fillColor = 2130772091;

        public static final int filterTouchesWhenObscured = 2130772018;

        public static final int fitsSystemWindows = 2130771993;

        public static final int flingFactor = 2130772078;

        public static final int focusable = 2130771990;

        public static final int focusableInTouchMode = 2130771991;

        public static final int footerColor = 2130772099;

        public static final int footerDividersEnabled = 2130772069;

        public static final int footerIndicatorHeight = 2130772102;

        public static final int footerIndicatorStyle = 2130772101;

        public static final int footerIndicatorUnderlinePadding = 2130772103;

        public static final int footerLineHeight = 2130772100;

        public static final int footerPadding = 2130772104;

        public static final int gapWidth = 2130772097;

        public static final int hapticFeedbackEnabled = 2130772025;

        public static final int headerDividersEnabled = 2130772068;

        public static final int id = 2130771979;

        public static final int importantForAccessibility = 2130772044;

        public static final int isScrollContainer = 2130771996;

        public static final int keepScreenOn = 2130772020;

        public static final int layerType = 2130772040;

        public static final int layoutAnimation = 2130772049;

        public static final int layoutDirection = 2130772041;

        public static final int linePosition = 2130772105;

        public static final int lineWidth = 2130772096;

        public static final int listSelector = 2130772056;

        public static final int listViewStyle = 2130771969;

        public static final int longClickable = 2130772016;

        public static final int minHeight = 2130772022;

        public static final int minWidth = 2130772023;

        public static final int nextFocusDown = 2130772013;

        public static final int nextFocusForward = 2130772014;

        public static final int nextFocusLeft = 2130772010;

        public static final int nextFocusRight = 2130772011;

        public static final int nextFocusUp = 2130772012;

        public static final int onClick = 2130772027;

        public static final int overScrollFooter = 2130772071;

        public static final int overScrollHeader = 2130772070;

        public static final int overScrollMode = 2130772028;

        public static final int padding = 2130771983;

        public static final int paddingBottom = 2130771987;

        public static final int paddingEnd = 2130771989;

        public static final int paddingLeft = 2130771984;

        public static final int paddingRight = 2130771986;

        public static final int paddingStart = 2130771988;

        public static final int paddingTop = 2130771985;

        public static final int pageColor = 2130772092;

        public static final int persistentDrawingCache = 2130772051;

        public static final int plaColumnNumber = 2130771970;

        public static final int plaColumnPaddingLeft = 2130771972;

        public static final int plaColumnPaddingRight = 2130771973;

        public static final int plaContentBackground = 2130772072;

        public static final int plaLandscapeColumnNumber = 2130771971;

        public static final int ptrArrowMarginRight = 2130771976;

        public static final int ptrHeight = 2130771974;

        public static final int ptrLastUpdateTextSize = 2130771978;

        public static final int ptrSpinnerMarginRight = 2130771975;

        public static final int ptrTextSize = 2130771977;

        public static final int radius = 2130772093;

        public static final int requiresFadingEdge = 2130772008;

        public static final int rotation = 2130772034;

        public static final int rotationX = 2130772035;

        public static final int rotationY = 2130772036;

        public static final int roundHeight = 2130772074;

        public static final int roundWidth = 2130772073;

        public static final int saveEnabled = 2130772017;

        public static final int scaleX = 2130772037;

        public static final int scaleY = 2130772038;

        public static final int scrollX = 2130771981;

        public static final int scrollY = 2130771982;

        public static final int scrollbarAlwaysDrawHorizontalTrack = 2130772005;

        public static final int scrollbarAlwaysDrawVerticalTrack = 2130772006;

        public static final int scrollbarDefaultDelayBeforeFade = 2130771999;

        public static final int scrollbarFadeDuration = 2130771998;

        public static final int scrollbarSize = 2130772000;

        public static final int scrollbarStyle = 2130771995;

        public static final int scrollbarThumbHorizontal = 2130772001;

        public static final int scrollbarThumbVertical = 2130772002;

        public static final int scrollbarTrackHorizontal = 2130772003;

        public static final int scrollbarTrackVertical = 2130772004;

        public static final int scrollbars = 2130771994;

        public static final int scrollingCache = 2130772059;

        public static final int selectedBold = 2130772106;

        public static final int selectedColor = 2130772086;

        public static final int showDividers = 2130772089;

        public static final int smoothScrollbar = 2130772064;

        public static final int snap = 2130772094;

        public static final int soundEffectsEnabled = 2130772024;

        public static final int splitMotionEvents = 2130772055;

        public static final int stackFromBottom = 2130772058;

        public static final int strokeColor = 2130772095;

        public static final int strokeWidth = 2130772087;

        public static final int tag = 2130771980;

        public static final int textAlignment = 2130772043;

        public static final int textDirection = 2130772042;

        public static final int textFilterEnabled = 2130772060;

        public static final int titlePadding = 2130772107;

        public static final int topPadding = 2130772108;

        public static final int transcriptMode = 2130772061;

        public static final int transformPivotX = 2130772032;

        public static final int transformPivotY = 2130772033;

        public static final int translationX = 2130772030;

        public static final int translationY = 2130772031;

        public static final int triggerOffset = 2130772077;

        public static final int unselectedColor = 2130772088;

        public static final int verticalScrollbarPosition = 2130772039;

        public static final int visibility = 2130771992;

        public static final int vpiCirclePageIndicatorStyle = 2130772079;

        public static final int vpiIconPageIndicatorStyle = 2130772080;

        public static final int vpiLinePageIndicatorStyle = 2130772081;

        public static final int vpiTabPageIndicatorStyle = 2130772083;

        public static final int vpiTitlePageIndicatorStyle = 2130772082;

        public static final int vpiUnderlinePageIndicatorStyle = 2130772084;
    }

    public static final class color {
        public static final int TextColorBlack = 2131099695;
        public static final int TextColorGray = 2131099697;
        public static final int TextColorWhite = 2131099696;
        public static final int ToastBgColor = 2131099698;
        public static final int about_txt = 2131099780;
        public static final int apply_info_pass = 2131099765;
        public static final int apply_info_refuse = 2131099766;
        public static final int bgColor = 2131099703;
        public static final int black = 2131099746;
        public static final int blue = 2131099733;
        public static final int btnColor = 2131099699;
        public static final int clickable = 2131099748;
        public static final int clip_bg = 2131099793;
        public static final int community_loading_color = 2131099788;
        public static final int create_feed_detail = 2131099789;
        public static final int detailsTitleText = 2131099714;
        public static final int detailsTitleText_2 = 2131099713;
        public static final int dialog_tiltle_blue = 2131099709;
        public static final int discountPriceText = 2131099717;
        public static final int downLoadBackFocus = 2131099707;
        public static final int downLoadBackNomal = 2131099706;
        public static final int downLoadBackPressed = 2131099708;
        public static final int downLoadTextNomal = 2131099704;
        public static final int downLoadTextPressed = 2131099705;
        public static final int exchange_code = 2131099753;
        public static final int exchange_intr = 2131099749;
        public static final int feed_detail_comment = 2131099791;
        public static final int freightText = 2131099719;
        public static final int grey_color = 2131099720;
        public static final int grey_color_1 = 2131099721;
        public static final int grey_color_2 = 2131099722;
        public static final int grey_color_3 = 2131099723;
        public static final int home_line = 2131099778;
        public static final int home_product_bg = 2131099799;
        public static final int home_product_line = 2131099797;
        public static final int home_product_line_time = 2131099800;
        public static final int home_product_price = 2131099798;
        public static final int light_grey = 2131099734;
        public static final int login_normal = 2131099735;
        public static final int login_press = 2131099736;
        public static final int msg_comment_adapter_content = 2131099796;
        public static final int msg_comment_adapter_user = 2131099795;
        public static final int msg_date = 2131099774;
        public static final int msg_hanfaner_line = 2131099794;
        public static final int msg_line = 2131099776;
        public static final int msg_price = 2131099777;
        public static final int msg_state = 2131099775;
        public static final int msg_subtitle = 2131099773;
        public static final int msg_title = 2131099772;
        public static final int mszy_footer = 2131099779;
        public static final int mszy_hui = 2131099756;
        public static final int no_amont = 2131099771;
        public static final int order_id = 2131099711;
        public static final int originalPriceText = 2131099715;
        public static final int other_color = 2131099760;
        public static final int possible_result_points = 2131099743;
        public static final int price_red = 2131099718;
        public static final int productTitleText = 2131099712;
        public static final int product_detail_jjks = 2131099762;
        public static final int product_dj_other = 2131099767;
        public static final int product_dj_zc = 2131099769;
        public static final int product_tm_mszy = 2131099770;
        public static final int product_tm_zc = 2131099768;
        public static final int radio_button_selected_color = 2131099678;
        public static final int radio_button_unselected_color = 2131099679;
        public static final int red = 2131099731;
        public static final int red_2 = 2131099732;
        public static final int region = 2131099710;
        public static final int register_normal = 2131099737;
        public static final int register_press = 2131099738;
        public static final int remind_add_product = 2131099755;
        public static final int result_view = 2131099741;
        public static final int return_button_diable = 2131099761;
        public static final int return_status_pass = 2131099763;
        public static final int return_status_refuse = 2131099764;
        public static final int scan_code_to_buy_adapter_bg = 2131099751;
        public static final int search_right_color = 2131099752;
        public static final int secondbtntextColor = 2131099701;
        public static final int shipping_info_text = 2131099716;
        public static final int special_tab_1 = 2131099739;
        public static final int special_tab_2 = 2131099740;
        public static final int tab_2 = 2131099728;
        public static final int tab_unclick = 2131099750;
        public static final int tb_munion_item_force = 2131099801;
        public static final int text = 2131099729;
        public static final int textColorforCheckBox = 2131099702;
        public static final int textColorforItemTitle = 2131099700;
        public static final int text_selector = 2131099810;
        public static final int tips_bg_1 = 2131099726;
        public static final int tips_bg_2 = 2131099727;
        public static final int title_bg = 2131099754;
        public static final int title_line = 2131099781;
        public static final int title_tv_1 = 2131099724;
        public static final int title_tv_2 = 2131099725;
        public static final int tm_bsq = 2131099759;
        public static final int tm_hwzy = 2131099757;
        public static final int tm_tm = 2131099758;
        public static final int topic_adapter_footer_color = 2131099790;
        public static final int topic_adapter_line_color = 2131099787;
        public static final int topic_adapter_username = 2131099784;
        public static final int topic_buttom_line_color = 2131099786;
        public static final int topic_buttom_txt_color = 2131099785;
        public static final int topic_header_line = 2131099782;
        public static final int topic_header_subtitle = 2131099783;
        public static final int transparent_background = 2131099792;
        public static final int umeng_comm_clip_image_paint = 2131099676;
        public static final int umeng_comm_color_group = 2131099649;
        public static final int umeng_comm_comments_bg = 2131099648;
        public static final int umeng_comm_divider = 2131099652;
        public static final int umeng_comm_edit_bg = 2131099659;
        public static final int umeng_comm_feed_layout_bg_color = 2131099668;
        public static final int umeng_comm_grid_divider_line = 2131099660;
        public static final int umeng_comm_linked_text = 2131099661;
        public static final int umeng_comm_list_item_bgcolor = 2131099651;
        public static final int umeng_comm_list_item_textcolor = 2131099650;
        public static final int umeng_comm_location_text = 2131099811;
        public static final int umeng_comm_loction_text_color = 2131099667;
        public static final int umeng_comm_lv_header_color1 = 2131099672;
        public static final int umeng_comm_lv_header_color2 = 2131099673;
        public static final int umeng_comm_lv_header_color3 = 2131099674;
        public static final int umeng_comm_lv_header_color4 = 2131099675;
        public static final int umeng_comm_photo_preview_bg = 2131099677;
        public static final int umeng_comm_radio_stroke_color = 2131099680;
        public static final int umeng_comm_skip_text_color = 2131099670;
        public static final int umeng_comm_text_color_origin = 2131099662;
        public static final int umeng_comm_text_default_color = 2131099665;
        public static final int umeng_comm_text_friends_list = 2131099655;
        public static final int umeng_comm_text_share_content = 2131099656;
        public static final int umeng_comm_text_time = 2131099653;
        public static final int umeng_comm_text_title = 2131099654;
        public static final int umeng_comm_text_topic_light_color = 2131099663;
        public static final int umeng_comm_text_ucenter = 2131099658;
        public static final int umeng_comm_toogle_color = 2131099812;
        public static final int umeng_comm_topic_tip_bg = 2131099671;
        public static final int umeng_comm_ucenter_bg = 2131099657;
        public static final int umeng_comm_url_color = 2131099681;
        public static final int umeng_comm_user_center_title_color = 2131099666;
        public static final int umeng_comm_white_color = 2131099669;
        public static final int umeng_comm_wrapper_text_color = 2131099664;
        public static final int umeng_socialize_color_group = 2131099683;
        public static final int umeng_socialize_comments_bg = 2131099682;
        public static final int umeng_socialize_divider = 2131099686;
        public static final int umeng_socialize_edit_bg = 2131099693;
        public static final int umeng_socialize_grid_divider_line = 2131099694;
        public static final int umeng_socialize_list_item_bgcolor = 2131099685;
        public static final int umeng_socialize_list_item_textcolor = 2131099684;
        public static final int umeng_socialize_text_friends_list = 2131099689;
        public static final int umeng_socialize_text_share_content = 2131099690;
        public static final int umeng_socialize_text_time = 2131099687;
        public static final int umeng_socialize_text_title = 2131099688;
        public static final int umeng_socialize_text_ucenter = 2131099692;
        public static final int umeng_socialize_ucenter_bg = 2131099691;
        public static final int unclickable = 2131099747;
        public static final int viewfinder_frame = 2131099744;
        public static final int viewfinder_laser = 2131099745;
        public static final int viewfinder_mask = 2131099742;
        public static final int vpi__background_holo_dark = 2131099802;
        public static final int vpi__background_holo_light = 2131099803;
        public static final int vpi__bright_foreground_disabled_holo_dark = 2131099806;
        public static final int vpi__bright_foreground_disabled_holo_light = 2131099807;
        public static final int vpi__bright_foreground_holo_dark = 2131099804;
        public static final int vpi__bright_foreground_holo_light = 2131099805;
        public static final int vpi__bright_foreground_inverse_holo_dark = 2131099808;
        public static final int vpi__bright_foreground_inverse_holo_light = 2131099809;
        public static final int vpi__dark_theme = 2131099813;
        public static final int vpi__light_theme = 2131099814;
        public static final int white = 2131099730;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165206;
        public static final int activity_vertical_margin = 2131165207;
        public static final int albumitem_content_height = 2131165194;
        public static final int albumitem_height = 2131165193;
        public static final int albumitem_image_height = 2131165195;
        public static final int alphabet_size = 2131165203;
        public static final int apply_ststus = 2131165219;
        public static final int available_coupon_size = 2131165217;
        public static final int category_title = 2131165218;
        public static final int checkbox_height = 2131165196;
        public static final int collection_photo_toolbar_height = 2131165202;
        public static final int coupon_adapter_size = 2131165216;
        public static final int coupon_size1 = 2131165214;
        public static final int coupon_size2 = 2131165215;
        public static final int image_item_heght = 2131165190;
        public static final int image_item_padding = 2131165191;
        public static final int image_item_space = 2131165192;
        public static final int launch_content = 2131165220;
        public static final int layout_title_content_heigh = 2131165198;
        public static final int layout_title_heigh = 2131165197;
        public static final int layout_title_mini_textsize = 2131165199;
        public static final int list_foot_view_height = 2131165209;
        public static final int margin_1 = 2131165239;
        public static final int margin_10 = 2131165243;
        public static final int margin_100 = 2131165262;
        public static final int margin_11 = 2131165244;
        public static final int margin_12 = 2131165245;
        public static final int margin_13 = 2131165246;
        public static final int margin_14 = 2131165247;
        public static final int margin_15 = 2131165248;
        public static final int margin_16 = 2131165249;
        public static final int margin_160 = 2131165263;
        public static final int margin_17 = 2131165250;
        public static final int margin_18 = 2131165251;
        public static final int margin_2 = 2131165238;
        public static final int margin_20 = 2131165252;
        public static final int margin_21 = 2131165253;
        public static final int margin_23 = 2131165255;
        public static final int margin_24 = 2131165254;
        public static final int margin_26 = 2131165256;
        public static final int margin_3 = 2131165237;
        public static final int margin_30 = 2131165257;
        public static final int margin_32 = 2131165258;
        public static final int margin_35 = 2131165259;
        public static final int margin_4 = 2131165236;
        public static final int margin_40 = 2131165260;
        public static final int margin_5 = 2131165234;
        public static final int margin_50 = 2131165261;
        public static final int margin_6 = 2131165235;
        public static final int margin_7 = 2131165240;
        public static final int margin_8 = 2131165241;
        public static final int margin_9 = 2131165242;
        public static final int my_balance_size = 2131165211;
        public static final int my_exchange_size = 2131165213;
        public static final int my_integral_size = 2131165212;
        public static final int news_item_padding_top = 2131165208;
        public static final int sticky_item_horizontalSpacing = 2131165200;
        public static final int sticky_item_verticalSpacing = 2131165201;
        public static final int text_big12_size = 2131165184;
        public static final int text_big13_size = 2131165185;
        public static final int text_big14_size = 2131165186;
        public static final int text_big15_size = 2131165187;
        public static final int text_big16_size = 2131165188;
        public static final int text_big18_size = 2131165189;
        public static final int txt_size_10 = 2131165222;
        public static final int txt_size_11 = 2131165223;
        public static final int txt_size_12 = 2131165224;
        public static final int txt_size_13 = 2131165225;
        public static final int txt_size_14 = 2131165226;
        public static final int txt_size_15 = 2131165227;
        public static final int txt_size_16 = 2131165228;
        public static final int txt_size_17 = 2131165229;
        public static final int txt_size_18 = 2131165230;
        public static final int txt_size_29 = 2131165231;
        public static final int txt_size_30 = 2131165232;
        public static final int txt_size_7 = 2131165221;
        public static final int txt_size_9 = 2131165233;
        public static final int umeng_socialize_pad_window_height = 2131165204;
        public static final int umeng_socialize_pad_window_width = 2131165205;
        public static final int username = 2131165264;
        public static final int web_view_title_height = 2131165210;
    }
    /**
     * Drawable resource constants, mapping drawable resource names to their integer IDs.
     */
    public static final class drawable {
        public static final int a=0x7f020000;
        public static final int add_btn_selector=0x7f020001;
        public static final int add_to_cart=0x7f020002;
        public static final int alert_dialog_bg=0x7f020003;
        public static final int android_hf_gsfb_add=0x7f020004;
        public static final int android_hf_gsfb_icon_biaoqian=0x7f020005;
        public static final int android_hf_gsfb_icon_didian=0x7f020006;
        public static final int anim_set1=0x7f020007;
        public static final int b=0x7f020008;
        public static final int back_btn_selector=0x7f020009;
        public static final int back_btn_selector2=0x7f02000a;
        public static final int bg_transparent=0x7f02000b;
        public static final int bi_android_720_hanfan_details_page_button_botton_pressed=0x7f02000c;
        public static final int bi_android_720_hanfan_details_page_button_zan=0x7f02000d;
        public static final int bi_android_720_hanfan_details_page_icon_guangyiguang_pressed=0x7f02000e;
        public static final int bi_android_720_hanfan_huati_icon_zan_pressed=0x7f02000f;
        public static final int bi_android_720_hanfan_huati_xiaotu_tab_icon_biglist=0x7f020010;
        public static final int bi_android_720_hanfan_huati_xiaotu_tab_sanjiao=0x7f020011;
        public static final int bi_android_720_hanfan_icon_xiangce_sanjiao=0x7f020012;
        public static final int bi_android_720_hanfan_xiaoguo_button_xuanqu=0x7f020013;
        public static final int bi_android_720_hanfan_xiaoguo_icon_closed_png=0x7f020014;
        public static final int bi_android_hanfan_details_page_default_avatar=0x7f020015;
        public static final int bi_android_hanfan_details_page_icon_comment=0x7f020016;
        public static final int bi_android_hanfan_details_page_icon_comment_line=0x7f020017;
        public static final int bi_android_hanfan_details_page_icon_comment_linepng=0x7f020018;
        public static final int bi_android_hanfan_details_page_icon_comment_more=0x7f020019;
        public static final int bi_android_hanfan_details_page_icon_location=0x7f02001a;
        public static final int bi_android_hanfan_details_page_icon_time=0x7f02001b;
        public static final int bi_android_hanfan_details_page_icon_weibo_normal=0x7f02001c;
        public static final int bi_android_hanfan_details_page_icon_weixin_normal=0x7f02001d;
        public static final int bi_android_hanfan_details_page_input_comment=0x7f02001e;
        public static final int bi_android_hanfan_home_button_follow=0x7f02001f;
        public static final int bi_android_hanfan_home_guanzhu_icon_comment=0x7f020020;
        public static final int bi_android_hanfan_home_guanzhu_icon_share_normal=0x7f020021;
        public static final int bi_android_hanfan_home_guanzhu_icon_zan_normal=0x7f020022;
        public static final int bi_android_hanfan_home_guanzhu_nav_left=0x7f020023;
        public static final int bi_android_hanfan_home_guanzhu_nav_left_nomal=0x7f020024;
        public static final int bi_android_hanfan_home_guanzhu_nav_right=0x7f020025;
        public static final int bi_android_hanfan_home_guanzhu_nav_right_pressed=0x7f020026;
        public static final int bi_android_hanfan_home_guanzhu_tishi=0x7f020027;
        public static final int bi_android_hanfan_home_guanzhui_icon_zan_pressed=0x7f020028;
        public static final int bi_android_hanfan_huati_icon_comment=0x7f020029;
        public static final int bi_android_hanfan_huati_icon_label=0x7f02002a;
        public static final int bi_android_hanfan_huati_icon_share_normal=0x7f02002b;
        public static final int bi_android_hanfan_huati_icon_zan_normal=0x7f02002c;
        public static final int bi_android_hanfan_huati_mengceng=0x7f02002d;
        public static final int bi_android_hanfan_huati_xiaotu__icon_guangyiguang_normal=0x7f02002e;
        public static final int bi_android_hanfan_huati_xiaotu_bottom_icon_fabiao_noamal=0x7f02002f;
        public static final int bi_android_hanfan_huati_xiaotu_bottom_icon_fabiao_pressed=0x7f020030;
        public static final int bi_android_hanfan_huati_xiaotu_button_nomal=0x7f020031;
        public static final int bi_android_hanfan_huati_xiaotu_button_nomal_1=0x7f020032;
        public static final int bi_android_hanfan_huati_xiaotu_mengceng=0x7f020033;
        public static final int bi_android_hanfan_huati_xiaotu_tab_icon_browse=0x7f020034;
        public static final int bi_android_hanfan_huati_xiaotu_tab_icon_fabu=0x7f020035;
        public static final int bi_android_hanfan_huati_xiaotu_tab_icon_list=0x7f020036;
        public static final int bi_android_hanfan_huati_xiaotu_tab_icon_zan=0x7f020037;
        public static final int bi_android_hanfan_huati_xiaotu_tab_top_yuanjiao=0x7f020038;
        public static final int bi_android_hanfan_huati_yuanjiao_bottom=0x7f020039;
        public static final int bi_android_hanfan_icon_normal=0x7f02003a;
        public static final int bi_android_hanfan_icon_personal_home_daren=0x7f02003b;
        public static final int bi_android_hanfan_icon_personal_home_folllow_nomal=0x7f02003c;
        public static final int bi_android_hanfan_icon_pressed=0x7f02003d;
        public static final int bi_android_hanfan_personal_home_kongbai=0x7f02003e;
        public static final int bi_android_hanfan_zhaoxiang=0x7f02003f;
        public static final int bi_android_share_icon_pengyouquan_nomal=0x7f020040;
        public static final int bi_android_share_icon_pengyouquan_pressed=0x7f020041;
        public static final int bi_android_share_icon_weibo_nomal=0x7f020042;
        public static final int bi_android_share_icon_weibo_pressed=0x7f020043;
        public static final int bi_android_ssjg_arrow_down_pressed=0x7f020044;
        public static final int bi_android_ssjg_arrow_normal=0x7f020045;
        public static final int bi_android_ssjg_arrow_up_pressed=0x7f020046;
        public static final int bi_android_ssjg_icon_like=0x7f020047;
        public static final int bi_android_ssjg_icon_like_pressed=0x7f020048;
        public static final int bi_android_ssjg_icon_share=0x7f020049;
        public static final int bi_android_ssjg_icon_share_pressed=0x7f02004a;
        public static final int bi_android_ssjg_icon_time=0x7f02004b;
        public static final int bi_android_xinshouyindao_dongtai=0x7f02004c;
        public static final int bi_android_xinshouyindao_gushi=0x7f02004d;
        public static final int bi_android_xinshouyindao_huati=0x7f02004e;
        public static final int bi_guanzhu_feed_button=0x7f02004f;
        public static final int biz_ad_new_version1_img0=0x7f020050;
        public static final int bl_android_720_wxm_bt1_1=0x7f020051;
        public static final int bl_android_720_wxm_bt1_2=0x7f020052;
        public static final int bl_android_720_wxm_bt2_1=0x7f020053;
        public static final int bl_android_720_wxm_bt2_2=0x7f020054;
        public static final int bl_android_720_wxm_bt3_1=0x7f020055;
        public static final int bl_android_720_wxm_bt3_2=0x7f020056;
        public static final int bl_android_720_wxm_icon_add=0x7f020057;
        public static final int bl_android_720_wxm_icon_bao=0x7f020058;
        public static final int bl_android_720_wxm_icon_link=0x7f020059;
        public static final int bl_android_720_wxm_icon_zan=0x7f02005a;
        public static final int bl_android_720_wxm_icon_zan_1=0x7f02005b;
        public static final int bl_android_720_wxm_icon_zan_2=0x7f02005c;
        public static final int bl_android_720_xdcg_home_tab_highlighted=0x7f02005d;
        public static final int bl_android_720_xdcg_home_tab_tishi=0x7f02005e;
        public static final int bl_android_720_xdcg_image_hongbao=0x7f02005f;
        public static final int bl_android_720_xdcg_orderform=0x7f020060;
        public static final int bl_android_grzx_gzr_kong=0x7f020061;
        public static final int bl_android_hanfan_feed_genduo=0x7f020062;
        public static final int bl_android_hanfan_feeddetail_like_bg=0x7f020063;
        public static final int bl_android_hanfan_txt_bg=0x7f020064;
        public static final int bl_android_hf_gsfb_gou=0x7f020065;
        public static final int bl_android_icon_msg_comment=0x7f020066;
        public static final int bl_android_icon_msg_hanfan_nav=0x7f020067;
        public static final int bl_android_icon_msg_zan=0x7f020068;
        public static final int bl_android_js_2wm_bkg=0x7f020069;
        public static final int bl_android_js_2wm_red=0x7f02006a;
        public static final int bl_android_js_2wm_red_line=0x7f02006b;
        public static final int bl_android_js_icon_2wm=0x7f02006c;
        public static final int bl_android_msg_bg=0x7f02006d;
        public static final int bl_android_msg_dialog_box=0x7f02006e;
        public static final int bl_android_msg_hanfan_more=0x7f02006f;
        public static final int bl_android_msg_time_bg=0x7f020070;
        public static final int bl_android_msg_xiankuang_left_bg=0x7f020071;
        public static final int bl_android_msg_xiankuang_right_bg=0x7f020072;
        public static final int bl_android_ordermessage_xdcg_rightarrow=0x7f020073;
        public static final int bl_android_ssjg_icon_arrow=0x7f020074;
        public static final int bl_android_ssjg_icon_frame_normal=0x7f020075;
        public static final int bl_android_ssjg_icon_frame_pressed=0x7f020076;
        public static final int bl_android_ssjg_ssjg_icon_arrow=0x7f020077;
        public static final int bl_android_ssjg_ssjg_icon_frame_normal=0x7f020078;
        public static final int bl_android_ssjg_ssjg_icon_frame_pressed=0x7f020079;
        public static final int bl_android_ssjg_ssjg_icon_list_normal=0x7f02007a;
        public static final int bl_android_ssjg_ssjg_icon_list_pressed=0x7f02007b;
        public static final int bl_android_wdxbl_icon_wdgs=0x7f02007c;
        public static final int bl_android_wxm_bt3_1=0x7f02007d;
        public static final int bl_android_wxm_input=0x7f02007e;
        public static final int bl_android_wxm_list_line=0x7f02007f;
        public static final int bl_android_xdcg_mianshui_ic_gengduo=0x7f020080;
        public static final int bl_android_xdcg_msg_red_dot=0x7f020081;
        public static final int bl_android_xdcg_msg_right_arrow=0x7f020082;
        public static final int bl_android_xyd_blackbar=0x7f020083;
        public static final int bl_android_xyd_bt_txy1=0x7f020084;
        public static final int bl_android_xyd_bt_txy2=0x7f020085;
        public static final int bl_android_xyd_icon_buy=0x7f020086;
        public static final int bl_android_xyd_icon_selected=0x7f020087;
        public static final int bl_android_xyd_pop_bkg=0x7f020088;
        public static final int bl_android_xyd_pop_list=0x7f020089;
        public static final int bl_android_xyd_pop_list_line=0x7f02008a;
        public static final int bl_android_xyd_pop_sxbkg=0x7f02008b;
        public static final int bl_back=0x7f02008c;
        public static final int bl_baopin_btn_ljfq=0x7f02008d;
        public static final int bl_baopin_tiqiankk=0x7f02008e;
        public static final int bl_cart_second_into=0x7f02008f;
        public static final int bl_collection_boottom_line=0x7f020090;
        public static final int bl_collection_button=0x7f020091;
        public static final int bl_collection_image_border=0x7f020092;
        public static final int bl_community_top=0x7f020093;
        public static final int bl_ddgl_icon_i=0x7f020094;
        public static final int bl_express_image=0x7f020095;
        public static final int bl_express_image_grep=0x7f020096;
        public static final int bl_follow_button_red=0x7f020097;
        public static final int bl_follow_button_white=0x7f020098;
        public static final int bl_follow_button_white_focus=0x7f020099;
        public static final int bl_follow_page_notice=0x7f02009a;
        public static final int bl_followed_button=0x7f02009b;
        public static final int bl_hf_icon_jingxuan=0x7f02009c;
        public static final int bl_home_back=0x7f02009d;
        public static final int bl_home_back2=0x7f02009e;
        public static final int bl_home_bar=0x7f02009f;
        public static final int bl_home_bj=0x7f0200a0;
        public static final int bl_home_black_bar=0x7f0200a1;
        public static final int bl_home_bt_jz=0x7f0200a2;
        public static final int bl_home_bt_sg_buy=0x7f0200a3;
        public static final int bl_home_bt_tmc=0x7f0200a4;
        public static final int bl_home_bt_top=0x7f0200a5;
        public static final int bl_home_bt_xyb=0x7f0200a6;
        public static final int bl_home_bt_ydg=0x7f0200a7;
        public static final int bl_home_button_black=0x7f0200a8;
        public static final int bl_home_button_black_1=0x7f0200a9;
        public static final int bl_home_commodity_00=0x7f0200aa;
        public static final int bl_home_discount=0x7f0200ab;
        public static final int bl_home_discount_square=0x7f0200ac;
        public static final int bl_home_icon_back=0x7f0200ad;
        public static final int bl_home_icon_freight=0x7f0200ae;
        public static final int bl_home_icon_home=0x7f0200af;
        public static final int bl_home_icon_kf=0x7f0200b0;
        public static final int bl_home_icon_mine=0x7f0200b1;
        public static final int bl_home_icon_scan_code=0x7f0200b2;
        public static final int bl_home_icon_search=0x7f0200b3;
        public static final int bl_home_icon_shopping_cart=0x7f0200b4;
        public static final int bl_home_icon_special=0x7f0200b5;
        public static final int bl_home_icon_top=0x7f0200b6;
        public static final int bl_home_jjks=0x7f0200b7;
        public static final int bl_home_line_01=0x7f0200b8;
        public static final int bl_home_not=0x7f0200b9;
        public static final int bl_home_over=0x7f0200ba;
        public static final int bl_home_page_off=0x7f0200bb;
        public static final int bl_home_page_on=0x7f0200bc;
        public static final int bl_home_point_1=0x7f0200bd;
        public static final int bl_home_point_2=0x7f0200be;
        public static final int bl_home_pop_kf=0x7f0200bf;
        public static final int bl_home_select_line_01=0x7f0200c0;
        public static final int bl_home_select_line_02=0x7f0200c1;
        public static final int bl_home_tab=0x7f0200c2;
        public static final int bl_home_tab_color=0x7f0200c3;
        public static final int bl_home_tehui=0x7f0200c4;
        public static final int bl_home_top=0x7f0200c5;
        public static final int bl_like_checkbox=0x7f0200c6;
        public static final int bl_like_kong=0x7f0200c7;
        public static final int bl_line_30=0x7f0200c8;
        public static final int bl_line_40=0x7f0200c9;
        public static final int bl_loading_text=0x7f0200ca;
        public static final int bl_login_bar=0x7f0200cb;
        public static final int bl_login_bar_kong=0x7f0200cc;
        public static final int bl_login_bkg_logo=0x7f0200cd;
        public static final int bl_login_bt_01=0x7f0200ce;
        public static final int bl_login_bt_add=0x7f0200cf;
        public static final int bl_login_bt_back=0x7f0200d0;
        public static final int bl_login_bt_back_2=0x7f0200d1;
        public static final int bl_login_bt_car=0x7f0200d2;
        public static final int bl_login_bt_iwant=0x7f0200d3;
        public static final int bl_login_bt_like=0x7f0200d4;
        public static final int bl_login_bt_mywallet=0x7f0200d5;
        public static final int bl_login_bt_orders=0x7f0200d6;
        public static final int bl_login_bt_wanttobuy=0x7f0200d7;
        public static final int bl_login_choicebox=0x7f0200d8;
        public static final int bl_login_head=0x7f0200d9;
        public static final int bl_login_head_2=0x7f0200da;
        public static final int bl_login_icon_buy=0x7f0200db;
        public static final int bl_login_icon_car=0x7f0200dc;
        public static final int bl_login_icon_djq=0x7f0200dd;
        public static final int bl_login_icon_like=0x7f0200de;
        public static final int bl_login_icon_lou=0x7f0200df;
        public static final int bl_login_icon_mail=0x7f0200e0;
        public static final int bl_login_icon_me=0x7f0200e1;
        public static final int bl_login_icon_name=0x7f0200e2;
        public static final int bl_login_icon_orders=0x7f0200e3;
        public static final int bl_login_icon_password=0x7f0200e4;
        public static final int bl_login_icon_qq=0x7f0200e5;
        public static final int bl_login_icon_qq_2=0x7f0200e6;
        public static final int bl_login_icon_rate=0x7f0200e7;
        public static final int bl_login_icon_service=0x7f0200e8;
        public static final int bl_login_icon_we=0x7f0200e9;
        public static final int bl_login_icon_weibo=0x7f0200ea;
        public static final int bl_login_icon_weibo_2=0x7f0200eb;
        public static final int bl_login_icon_zhifubao=0x7f0200ec;
        public static final int bl_login_into=0x7f0200ed;
        public static final int bl_login_kong=0x7f0200ee;
        public static final int bl_login_line_01=0x7f0200ef;
        public static final int bl_login_line_02=0x7f0200f0;
        public static final int bl_login_line_03=0x7f0200f1;
        public static final int bl_login_line_04=0x7f0200f2;
        public static final int bl_login_line_05=0x7f0200f3;
        public static final int bl_lxgy_icon_add=0x7f0200f4;
        public static final int bl_lxgy_icon_call=0x7f0200f5;
        public static final int bl_lxgy_icon_mail=0x7f0200f6;
        public static final int bl_lxgy_icon_wb=0x7f0200f7;
        public static final int bl_lxgy_icon_wx=0x7f0200f8;
        public static final int bl_lxgy_logo=0x7f0200f9;
        public static final int bl_lxgy_photo=0x7f0200fa;
        public static final int bl_lxgy_text=0x7f0200fb;
        public static final int bl_new_post_btn=0x7f0200fc;
        public static final int bl_nxpd_bt_gd=0x7f0200fd;
        public static final int bl_nxpd_icon_08_more=0x7f0200fe;
        public static final int bl_nxpd_icon_temai=0x7f0200ff;
        public static final int bl_nxpd_xiala=0x7f020100;
        public static final int bl_nzpd_icon_d11=0x7f020101;
        public static final int bl_order_handling=0x7f020102;
        public static final int bl_order_line_top=0x7f020103;
        public static final int bl_order_loading_img=0x7f020104;
        public static final int bl_order_photo_more=0x7f020105;
        public static final int bl_order_type_blue=0x7f020106;
        public static final int bl_order_type_pink=0x7f020107;
        public static final int bl_order_type_red_1=0x7f020108;
        public static final int bl_order_type_yellow=0x7f020109;
        public static final int bl_pay_button=0x7f02010a;
        public static final int bl_pay_button_1=0x7f02010b;
        public static final int bl_pay_button_2=0x7f02010c;
        public static final int bl_pay_button_3=0x7f02010d;
        public static final int bl_pay_button_4=0x7f02010e;
        public static final int bl_pl_bt_sx=0x7f02010f;
        public static final int bl_pl_discount=0x7f020110;
        public static final int bl_pl_icon_cancel=0x7f020111;
        public static final int bl_pl_icon_discount=0x7f020112;
        public static final int bl_pl_icon_like=0x7f020113;
        public static final int bl_pl_icon_like_02=0x7f020114;
        public static final int bl_pl_icon_list=0x7f020115;
        public static final int bl_pl_icon_relay=0x7f020116;
        public static final int bl_pl_icon_search=0x7f020117;
        public static final int bl_pl_icon_search_grey=0x7f020118;
        public static final int bl_pl_icon_sx=0x7f020119;
        public static final int bl_pl_jjks=0x7f02011a;
        public static final int bl_pl_line=0x7f02011b;
        public static final int bl_pl_over=0x7f02011c;
        public static final int bl_pl_tab=0x7f02011d;
        public static final int bl_pl_tab_line=0x7f02011e;
        public static final int bl_pl_time=0x7f02011f;
        public static final int bl_pl_time_01=0x7f020120;
        public static final int bl_pl_time_02=0x7f020121;
        public static final int bl_pop_bt=0x7f020122;
        public static final int bl_pop_bt_2=0x7f020123;
        public static final int bl_pop_line=0x7f020124;
        public static final int bl_product_lack=0x7f020125;
        public static final int bl_product_left=0x7f020126;
        public static final int bl_product_left_jia=0x7f020127;
        public static final int bl_product_left_press=0x7f020128;
        public static final int bl_product_left_selector=0x7f020129;
        public static final int bl_product_middle=0x7f02012a;
        public static final int bl_product_right=0x7f02012b;
        public static final int bl_product_right_jian=0x7f02012c;
        public static final int bl_product_right_press=0x7f02012d;
        public static final int bl_product_right_selector=0x7f02012e;
        public static final int bl_profile_msg_icon=0x7f02012f;
        public static final int bl_profile_msg_icon_many=0x7f020130;
        public static final int bl_pruduct_detail_xj=0x7f020131;
        public static final int bl_return_empty=0x7f020132;
        public static final int bl_return_info_green=0x7f020133;
        public static final int bl_return_info_grey=0x7f020134;
        public static final int bl_return_info_red=0x7f020135;
        public static final int bl_return_reson=0x7f020136;
        public static final int bl_sc_arrow_w=0x7f020137;
        public static final int bl_sc_bj=0x7f020138;
        public static final int bl_sc_bt_add=0x7f020139;
        public static final int bl_sc_bt_d=0x7f02013a;
        public static final int bl_sc_bt_delete=0x7f02013b;
        public static final int bl_sc_bt_delete_2=0x7f02013c;
        public static final int bl_sc_bt_go=0x7f02013d;
        public static final int bl_sc_bt_gz=0x7f02013e;
        public static final int bl_sc_bt_gz_2=0x7f02013f;
        public static final int bl_sc_bt_pay=0x7f020140;
        public static final int bl_sc_bt_save=0x7f020141;
        public static final int bl_sc_bt_select_ul=0x7f020142;
        public static final int bl_sc_bt_t=0x7f020143;
        public static final int bl_sc_bt_use=0x7f020144;
        public static final int bl_sc_bt_use2=0x7f020145;
        public static final int bl_sc_bt_yl=0x7f020146;
        public static final int bl_sc_bt_zfb=0x7f020147;
        public static final int bl_sc_choosebox_01=0x7f020148;
        public static final int bl_sc_choosebox_01_2=0x7f020149;
        public static final int bl_sc_choosebox_02=0x7f02014a;
        public static final int bl_sc_choosebox_03=0x7f02014b;
        public static final int bl_sc_down=0x7f02014c;
        public static final int bl_sc_down_2=0x7f02014d;
        public static final int bl_sc_envelope=0x7f02014e;
        public static final int bl_sc_frame=0x7f02014f;
        public static final int bl_sc_frame_01=0x7f020150;
        public static final int bl_sc_icon_express=0x7f020151;
        public static final int bl_sc_icon_tick=0x7f020152;
        public static final int bl_sc_input=0x7f020153;
        public static final int bl_sc_input_02=0x7f020154;
        public static final int bl_sc_kong=0x7f020155;
        public static final int bl_sc_line=0x7f020156;
        public static final int bl_sc_line_02=0x7f020157;
        public static final int bl_sc_line_03=0x7f020158;
        public static final int bl_sc_line_04=0x7f020159;
        public static final int bl_sc_line_05=0x7f02015a;
        public static final int bl_sc_line_product_detail=0x7f02015b;
        public static final int bl_sc_lpostmark=0x7f02015c;
        public static final int bl_sc_mo=0x7f02015d;
        public static final int bl_sc_pop=0x7f02015e;
        public static final int bl_sc_pop_down=0x7f02015f;
        public static final int bl_sc_pop_top=0x7f020160;
    }



};
