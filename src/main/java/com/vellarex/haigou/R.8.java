package com.vellarex.haigou;

public final class R {

	public static final class string {
		public static final int umeng_common_download_failed = 0x7f0801d6;
		public static final int umeng_common_download_finish = 0x7f0801d7;
		public static final int umeng_common_download_notification_prefix = 0x7f0801d1;
		public static final int umeng_common_icon = 0x7f0801da;
		public static final int umeng_common_info_interrupt = 0x7f0801cd;
		public static final int umeng_common_network_break_alert = 0x7f0801d5;
		public static final int umeng_common_patch_finish = 0x7f0801d8;
		public static final int umeng_common_pause_notification_prefix = 0x7f0801d2;
		public static final int umeng_common_silent_download_finish = 0x7f0801d9;
		public static final int umeng_common_start_download_notification = 0x7f0801d3;
		public static final int umeng_common_start_patch_notification = 0x7f0801d4;
		public static final int umeng_example_home_btn_plus = 0x7f080129;
		public static final int umeng_socialize_3rdparty_login = 0x7f080001;
		public static final int umeng_socialize_back = 0x7f0800fc;
		public static final int umeng_socialize_cancel_btn_str = 0x7f08012c;
		public static final int umeng_socialize_comment = 0x7f0800fa;
		public static final int umeng_socialize_comment_detail = 0x7f0800fb;
		public static final int umeng_socialize_content_hint = 0x7f08012b;
		public static final int umeng_socialize_fetch_info_failed = 0x7f080004;
		public static final int umeng_socialize_friends = 0x7f0800fe;
		public static final int umeng_socialize_img_des = 0x7f08012e;
		public static final int umeng_socialize_load_userinfo = 0x7f080003;
		public static final int umeng_socialize_login = 0x7f080109;
		public static final int umeng_socialize_login_qq = 0x7f080108;
		public static final int umeng_socialize_login_statement = 0x7f080002;
		public static final int umeng_socialize_msg_hor = 0x7f080104;
		public static final int umeng_socialize_msg_min = 0x7f080103;
		public static final int umeng_socialize_msg_sec = 0x7f080102;
		public static final int umeng_socialize_near_At = 0x7f0800fd;
		public static final int umeng_socialize_network_break_alert = 0x7f0800f9;
		public static final int umeng_socialize_send = 0x7f0800ff;
		public static final int umeng_socialize_send_btn_str = 0x7f08012d;
		public static final int umeng_socialize_share = 0x7f08012f;
		public static final int umeng_socialize_share_content = 0x7f080107;
		public static final int umeng_socialize_text_add_custom_platform = 0x7f080128;
		public static final int umeng_socialize_text_authorize = 0x7f08010b;
		public static final int umeng_socialize_text_choose_account = 0x7f08010a;
		public static final int umeng_socialize_text_comment_hint = 0x7f08010f;
		public static final int umeng_socialize_text_douban_key = 0x7f080125;
		public static final int umeng_socialize_text_friend_list = 0x7f080110;
		public static final int umeng_socialize_text_loading_message = 0x7f08011f;
		public static final int umeng_socialize_text_login_fail = 0x7f08010e;
		public static final int umeng_socialize_text_qq_key = 0x7f080122;
		public static final int umeng_socialize_text_qq_zone_key = 0x7f080123;
		public static final int umeng_socialize_text_renren_key = 0x7f080124;
		public static final int umeng_socialize_text_sina_key = 0x7f080121;
		public static final int umeng_socialize_text_tencent_key = 0x7f080120;
		public static final int umeng_socialize_text_tencent_no_connection = 0x7f080112;
		public static final int umeng_socialize_text_tencent_no_install = 0x7f080115;
		public static final int umeng_socialize_text_tencent_oauth_login_fail = 0x7f080113;
		public static final int umeng_socialize_text_tencent_version_no_match = 0x7f080114;
		public static final int umeng_socialize_text_ucenter = 0x7f08010d;
		public static final int umeng_socialize_text_unauthorize = 0x7f08010c;
		public static final int umeng_socialize_text_visitor = 0x7f080111;
		public static final int umeng_socialize_text_waitting = 0x7f080116;
		public static final int umeng_socialize_text_waitting_message = 0x7f08011e;
		public static final int umeng_socialize_text_waitting_qq = 0x7f08011b;
		public static final int umeng_socialize_text_waitting_qzone = 0x7f08011c;
		public static final int umeng_socialize_text_waitting_redirect = 0x7f08011d;
		public static final int umeng_socialize_text_waitting_share = 0x7f08012a;
		public static final int umeng_socialize_text_waitting_weixin = 0x7f080117;
		public static final int umeng_socialize_text_waitting_weixin_circle = 0x7f080118;
		public static final int umeng_socialize_text_waitting_yixin = 0x7f080119;
		public static final int umeng_socialize_text_waitting_yixin_circle = 0x7f08011a;
		public static final int umeng_socialize_text_weixin_circle_key = 0x7f080127;
		public static final int umeng_socialize_text_weixin_key = 0x7f080126;
		public static final int umeng_socialize_tip_blacklist = 0x7f080100;
		public static final int umeng_socialize_tip_loginfailed = 0x7f080101;
		public static final int umeng_socialize_ucenter_login_title_guide = 0x7f080105;
		public static final int umeng_socialize_ucenter_login_title_platform = 0x7f080106;

		public static final int unpacking = 0x7f08019d;
		public static final int update_time = 0x7f080172;
		public static final int uploa_pic = 0x7f0801ac;
		public static final int user_company = 0x7f0801a1;
		public static final int user_integral = 0x7f08018e;
		public static final int username = 0x7f080144;
		public static final int usernotexist = 0x7f080156;
		public static final int version_info = 0x7f080141;
		public static final int version_info_number = 0x7f080142;
		public static final int viewpager_indicator = 0x7f080161;
		public static final int weight_value = 0x7f080171;
		public static final int write_courier = 0x7f0801ad;
		public static final int xlistview_footer_hint_normal = 0x7f0801c2;
		public static final int xlistview_footer_hint_ready = 0x7f0801c3;
		public static final int xlistview_header_hint_loading = 0x7f0801c0;
		public static final int xlistview_header_hint_normal = 0x7f0801be;
		public static final int xlistview_header_hint_ready = 0x7f0801bf;
		public static final int xlistview_header_last_time = 0x7f0801c1;
		public static final int zipcode_company = 0x7f0801a2;
	}

	public static final class style {
		public static final int AlertDialog = 0x7f0a0017;
		public static final int AnimBottom = 0x7f0a002b;
		public static final int AppBaseTheme = 0x7f0a0000;
		public static final int AppTheme = 0x7f0a0001;
		public static final int ContentOverlay = 0x7f0a0032;
		public static final int CustomCirclePageIndicator = 0x7f0a0021;
		public static final int CustomLinePageIndicator = 0x7f0a0022;
		public static final int CustomRatingBar = 0x7f0a0026;
		public static final int CustomTabPageIndicator = 0x7f0a0023;
		public static final int CustomTabPageIndicator_Text = 0x7f0a0024;
		public static final int CustomTitlePageIndicator = 0x7f0a0020;
		public static final int CustomUnderlinePageIndicator = 0x7f0a0025;
		public static final int MyDialogStyleBottom = 0x7f0a0027;
		public static final int MyDialogStyleTop = 0x7f0a002a;
		public static final int ProgressBar_Mini = 0x7f0a0030;
		public static final int StyledIndicators = 0x7f0a001f;
		public static final int TextAppearance_TabPageIndicator = 0x7f0a003f;
		public static final int Theme_PageIndicatorDefaults = 0x7f0a003c;
		public static final int Theme_UMDefault = 0x7f0a0013;
		public static final int Theme_UMDialog = 0x7f0a0012;
		public static final int Theme_UPPay = 0x7f0a002c;
		public static final int Transparent = 0x7f0a0034;
		public static final int UmengCheckboxStyle = 0x7f0a0004;
		public static final int Widget = 0x7f0a003d;
		public static final int Widget_IconPageIndicator = 0x7f0a0040;
		public static final int Widget_TabPageIndicator = 0x7f0a003e;
		public static final int bottom_tab_unread_text = 0x7f0a003b;
		public static final int customDialog = 0x7f0a0005;
		public static final int dialog = 0x7f0a0031;
		public static final int home_tab_btn = 0x7f0a003a;
		public static final int mypopwindow_anim_style_dialog_one = 0x7f0a002d;
		public static final int mypopwindow_anim_style_second = 0x7f0a002f;
		public static final int mypopwindow_anim_style_two = 0x7f0a002e;
		public static final int no_title_dialog = 0x7f0a0028;
		public static final int ptr_arrow = 0x7f0a001a;
		public static final int ptr_header = 0x7f0a0019;
		public static final int ptr_headerContainer = 0x7f0a0018;
		public static final int ptr_last_updated = 0x7f0a001e;
		public static final int ptr_spinner = 0x7f0a001b;
		public static final int ptr_text = 0x7f0a001d;
		public static final int ptr_textwrapper = 0x7f0a001c;
		public static final int story_dialog = 0x7f0a0029;
		public static final int style_title = 0x7f0a0035;
		public static final int style_title_layout_btn = 0x7f0a0037;
		public static final int style_title_layout_btn_1 = 0x7f0a0038;
		public static final int style_title_layout_image_btn_1 = 0x7f0a0036;
		public static final int style_title_left = 0x7f0a0039;
		public static final int top_category_scroll_view_item_text = 0x7f0a0033;
		public static final int umeng_comm_action_dialog_fullscreen = 0x7f0a0008;
		public static final int umeng_comm_dialog_fullscreen = 0x7f0a0002;
		public static final int umeng_comm_dialog_wrap_content = 0x7f0a0003;
		public static final int umeng_comm_image_browser = 0x7f0a0006;
		public static final int umeng_comm_segment_radioButton = 0x7f0a0007;
		public static final int umeng_comm_share_dialog_style = 0x7f0a0009;
		public static final int umeng_socialize_action_bar_item_im = 0x7f0a000b;
		public static final int umeng_socialize_action_bar_item_tv = 0x7f0a000c;
		public static final int umeng_socialize_action_bar_itemlayout = 0x7f0a000a;
		public static final int umeng_socialize_dialog_anim_fade = 0x7f0a0010;
		public static final int umeng_socialize_dialog_animations = 0x7f0a000f;
		public static final int umeng_socialize_divider = 0x7f0a0014;
		public static final int umeng_socialize_edit_padding = 0x7f0a0016;
		public static final int umeng_socialize_list_item = 0x7f0a0015;
		public static final int umeng_socialize_popup_dialog = 0x7f0a000e;
		public static final int umeng_socialize_popup_dialog_anim = 0x7f0a000d;
		public static final int umeng_socialize_shareboard_animation = 0x7f0a0011;
	}

	public static final class styleable {
		public static final int[] AbsListView = { 0x7f010058, 0x7f010059,
				0x7f01005a, 0x7f01005b, 0x7f01005c, 0x7f01005d, 0x7f01005e,
				0x7f01005f, 0x7f010060, 0x7f010061, 0x7f010062 };
		public static final int AbsListView_cacheColorHint = 6;
		public static final int AbsListView_choiceMode = 9;
		public static final int AbsListView_drawSelectorOnTop = 1;
		public static final int AbsListView_fastScrollAlwaysVisible = 10;
		public static final int AbsListView_fastScrollEnabled = 7;
		public static final int AbsListView_listSelector = 0;
		public static final int AbsListView_scrollingCache = 3;
		public static final int AbsListView_smoothScrollbar = 8;
		public static final int AbsListView_stackFromBottom = 2;
		public static final int AbsListView_textFilterEnabled = 4;
		public static final int AbsListView_transcriptMode = 5;
		public static final int[] CircleImageView = { 0x7f01006b, 0x7f01006c };
		public static final int CircleImageView_border_color = 1;
		public static final int CircleImageView_border_width = 0;
		public static final int[] CirclePageIndicator = { 0x010100c4,
				0x010100d4, 0x7f010075, 0x7f010077, 0x7f01007b, 0x7f01007c,
				0x7f01007d, 0x7f01007e, 0x7f01007f };
		public static final int CirclePageIndicator_android_background = 1;
		public static final int CirclePageIndicator_android_orientation = 0;
		public static final int CirclePageIndicator_centered = 2;
		public static final int CirclePageIndicator_fillColor = 4;
		public static final int CirclePageIndicator_pageColor = 5;
		public static final int CirclePageIndicator_radius = 6;
		public static final int CirclePageIndicator_snap = 7;
		public static final int CirclePageIndicator_strokeColor = 8;
		public static final int CirclePageIndicator_strokeWidth = 3;
		public static final int[] LinePageIndicator = { 0x010100d4,
				0x7f010075, 0x7f010076, 0x7f010077, 0x7f010078, 0x7f010080,
				0x7f010081 };
		public static final int LinePageIndicator_android_background = 0;
		public static final int LinePageIndicator_centered = 1;
		public static final int LinePageIndicator_gapWidth = 6;
		public static final int LinePageIndicator_lineWidth = 5;
		public static final int LinePageIndicator_selectedColor = 2;
		public static final int LinePageIndicator_strokeWidth = 3;
		public static final int LinePageIndicator_unselectedColor = 4;
		public static final int[] ListView = { 0x7f010063, 0x7f010064,
				0x7f010065, 0x7f010066, 0x7f010067, 0x7f010068 };
		public static final int ListView_dividerHeight = 0;
		public static final int ListView_footerDividersEnabled = 2;
		public static final int ListView_headerDividersEnabled = 1;
		public static final int ListView_overScrollFooter = 4;
		public static final int ListView_overScrollHeader = 3;
		public static final int ListView_plaContentBackground = 5;
		public static final int[] MetaoRoundAngleImageView = { 0x7f010069,
				0x7f01006a };
		public static final int MetaoRoundAngleImageView_roundHeight = 1;
		public static final int MetaoRoundAngleImageView_roundWidth = 0;
		public static final int[] MultiColumnListView = { 0x7f010002,
				0x7f010003, 0x7f010004, 0x7f010005 };
		public static final int MultiColumnListView_plaColumnNumber = 0;
		public static final int MultiColumnListView_plaColumnPaddingLeft = 2;
		public static final int MultiColumnListView_plaColumnPaddingRight = 3;
		public static final int MultiColumnListView_plaLandscapeColumnNumber = 1;
		public static final int[] PullToRefreshView = { 0x7f010006,
				0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a };
		public static final int PullToRefreshView_ptrArrowMarginRight = 2;
		public static final int PullToRefreshView_ptrHeight = 0;
		public static final int PullToRefreshView_ptrLastUpdateTextSize = 4;
		public static final int PullToRefreshView_ptrSpinnerMarginRight = 1;
		public static final int PullToRefreshView_ptrTextSize = 3;
		public static final int[] RecyclerViewPager = { 0x7f01006d,
				0x7f01006e };
		public static final int RecyclerViewPager_flingFactor = 1;
		public static final int RecyclerViewPager_triggerOffset = 0;
		public static final int[] TitlePageIndicator = { 0x01010095,
				0x01010098, 0x010100d4, 0x7f010076, 0x7f010082, 0x7f010083,
				0x7f010084, 0x7f010085, 0x7f010086, 0x7f010087, 0x7f010088,
				0x7f010089, 0x7f01008a, 0x7f01008b, 0x7f01008c };
		public static final int TitlePageIndicator_android_background = 2;
		public static final int TitlePageIndicator_android_textColor = 1;
		public static final int TitlePageIndicator_android_textSize = 0;
		public static final int TitlePageIndicator_clipPadding = 4;
		public static final int TitlePageIndicator_footerColor = 5;
		public static final int TitlePageIndicator_footerIndicatorHeight = 8;
		public static final int TitlePageIndicator_footerIndicatorStyle = 7;
		public static final int TitlePageIndicator_footerIndicatorUnderlinePadding = 9;
		public static final int TitlePageIndicator_footerLineHeight = 6;
		public static final int TitlePageIndicator_footerPadding = 10;
		public static final int TitlePageIndicator_linePosition = 11;
		public static final int TitlePageIndicator_selectedBold = 12;
		public static final int TitlePageIndicator_selectedColor = 3;
		public static final int TitlePageIndicator_titlePadding = 13;
		public static final int TitlePageIndicator_topPadding = 14;
		public static final int[] UnderlinePageIndicator = { 0x010100d4,
				0x7f010076, 0x7f01008d, 0x7f01008e, 0x7f01008f };
		public static final int UnderlinePageIndicator_android_background = 0;
		public static final int UnderlinePageIndicator_fadeDelay = 3;
		public static final int UnderlinePageIndicator_fadeLength = 4;
		public static final int UnderlinePageIndicator_fades = 2;
		public static final int UnderlinePageIndicator_selectedColor = 1;
		public static final int[] View = { 0x7f01000b, 0x7f01000c, 0x7f01000d,
				0x7f01000e, 0x7f01000f, 0x7f010010, 0x7f010011, 0x7f010012,
				0x7f010013, 0x7f010014, 0x7f010015, 0x7f010016, 0x7f010017,
				0x7f010018, 0x7f010019, 0x7f01001a, 0x7f01001b, 0x7f01001c,
				0x7f01001d, 0x7f01001e, 0x7f01001f, 0x7f010020, 0x7f010021,
				0x7f010022, 0x7f010023, 0x7f010024, 0x7f010025, 0x7f010026,
				0x7f010027, 0x7f010028, 0x7f010029, 0x7f01002a, 0x7f01002b,
				0x7f01002c, 0x7f01002d, 0x7f01002e, 0x7f01002f, 0x7f010030,
				0x7f010031, 0x7f010032, 0x7f010033, 0x7f010034, 0x7f010035,
				0x7f010036, 0x7f010037, 0x7f010038, 0x7f010039, 0x7f01003a,
				0x7f01003b, 0x7f01003c, 0x7f01003d, 0x7f01003e, 0x7f01003f,
				0x7f010040, 0x7f010041, 0x7f010042, 0x7f010043, 0x7f010044,
				0x7f010045, 0x7f010046, 0x7f010047, 0x7f010048, 0x7f010049,
				0x7f01004a, 0x7f01004b, 0x7f01004c, 0x7f01004d };
		public static final int View_accessibilityFocusable = 66;
		public static final int View_alpha = 50;
		public static final int View_clickable = 36;
		public static final int View_contentDescription = 47;
		public static final int View_drawingCacheQuality = 40;
		public static final int View_duplicateParentState = 42;
		public static final int View_fadeScrollbars = 18;
		public static final int View_fadingEdge = 28;
		public static final int View_fadingEdgeLength = 30;
		public static final int View_filterTouchesWhenObscured = 39;
		public static final int View_fitsSystemWindows = 14;
		public static final int View_focusable = 11;
		public static final int View_focusableInTouchMode = 12;
		public static final int View_hapticFeedbackEnabled = 46;
		public static final int View_id = 0;
		public static final int View_importantForAccessibility = 65;
		public static final int View_isScrollContainer = 17;
		public static final int View_keepScreenOn = 41;
		public static final int View_layerType = 61;
		public static final int View_layoutDirection = 62;
		public static final int View_longClickable = 37;
		public static final int View_minHeight = 43;
		public static final int View_minWidth = 44;
		public static final int View_nextFocusDown = 34;
		public static final int View_nextFocusForward = 35;
		public static final int View_nextFocusLeft = 31;
		public static final int View_nextFocusRight = 32;
		public static final int View_nextFocusUp = 33;
		public static final int View_onClick = 48;
		public static final int View_overScrollMode = 49;
		public static final int View_padding = 4;
		public static final int View_paddingBottom = 8;
		public static final int View_paddingEnd = 10;
		public static final int View_paddingLeft = 5;
		public static final int View_paddingRight = 7;
		public static final int View_paddingStart = 9;
		public static final int View_paddingTop = 6;
		public static final int View_requiresFadingEdge = 29;
		public static final int View_rotation = 55;
		public static final int View_rotationX = 56;
		public static final int View_rotationY = 57;
		public static final int View_saveEnabled = 38;
		public static final int View_scaleX = 58;
		public static final int View_scaleY = 59;
		public static final int View_scrollX = 2;
		public static final int View_scrollY = 3;
		public static final int View_scrollbarAlwaysDrawHorizontalTrack = 26;
		public static final int View_scrollbarAlwaysDrawVerticalTrack = 27;
		public static final int View_scrollbarDefaultDelayBeforeFade = 20;
		public static final int View_scrollbarFadeDuration = 19;
		public static final int View_scrollbarSize = 21;
		public static final int View_scrollbarStyle = 16;
		public static final int View_scrollbarThumbHorizontal = 22;
		public static final int View_scrollbarThumbVertical = 23;
		public static final int View_scrollbarTrackHorizontal = 24;
		public static final int View_scrollbarTrackVertical = 25;
		public static final int View_scrollbars = 15;
		public static final int View_soundEffectsEnabled = 45;
		public static final int View_tag = 1;
		public static final int View_textAlignment = 64;
		public static final int View_textDirection = 63;
		public static final int View_transformPivotX = 53;
		public static final int View_transformPivotY = 54;
		public static final int View_translationX = 51;
		public static final int View_translationY = 52;
		public static final int View_verticalScrollbarPosition = 60;
		public static final int View_visibility = 13;
		public static final int[] ViewGroup = { 0x7f01004e, 0x7f01004f,
				0x7f010050, 0x7f010051, 0x7f010052, 0x7f010053, 0x7f010054,
				0x7f010055, 0x7f010056, 0x7f010057 };
		public static final int ViewGroup_addStatesFromChildren = 7;
		public static final int ViewGroup_alwaysDrawnWithCache = 6;
		public static final int ViewGroup_animateLayoutChanges = 0;
		public static final int ViewGroup_animationCache = 4;
		public static final int ViewGroup_clipChildren = 1;
		public static final int ViewGroup_clipToPadding = 2;
		public static final int ViewGroup_descendantFocusability = 8;
		public static final int ViewGroup_layoutAnimation = 3;
		public static final int ViewGroup_persistentDrawingCache = 5;
		public static final int ViewGroup_splitMotionEvents = 9;
		public static final int[] ViewPagerIndicator = { 0x7f01006f,
				0x7f010070, 0x7f010071, 0x7f010072, 0x7f010073, 0x7f010074 };
		public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;
		public static final int ViewPagerIndicator_vpiIconPageIndicatorStyle = 1;
		public static final int ViewPagerIndicator_vpiLinePageIndicatorStyle = 2;
		public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle = 4;
		public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle = 3;
		public static final int ViewPagerIndicator_vpiUnderlinePageIndicatorStyle = 5;
	}
}
