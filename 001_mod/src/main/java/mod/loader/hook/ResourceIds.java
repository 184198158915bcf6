/*
 * Holds int constants for view ids, written as hex literals; the class only carries data and
 * cannot be instantiated. Values ascend in the ASCII order of the names, not in groups by meaning.
 * Because every field is static final int with a constant initializer, Java inlines each value
 * into the code that reads it, so a changed value reaches a caller only after that caller is
 * recompiled. The sequence has gaps, so a new id cannot be picked by counting from its neighbours.
 */
package mod.loader.hook;

public final class ResourceIds {

	/**
	 * The ascending run starts here at 0x7f090007; the next value, 0x7f090008, belongs to
	 * accessibility_custom_action_0.
	 */
	public static final int accessibility_action_clickable_span = 0x7f090007;
	/**
	 * Thirty-two custom action constants, suffixes 0 to 31, fill 0x7f090008 through 0x7f090027
	 * with no gap (0x27 - 0x08 + 1 = 32).
	 */
	public static final int accessibility_custom_action_0 = 0x7f090008;
	public static final int accessibility_custom_action_1 = 0x7f090009;
	/**
	 * Suffixes follow string order, not numeric order: _10 (0x7f09000a) comes right after _1
	 * (0x7f090009), so a value cannot be found by adding the suffix to a base.
	 */
	public static final int accessibility_custom_action_10 = 0x7f09000a;
	public static final int accessibility_custom_action_11 = 0x7f09000b;
	public static final int accessibility_custom_action_12 = 0x7f09000c;
	public static final int accessibility_custom_action_13 = 0x7f09000d;
	public static final int accessibility_custom_action_14 = 0x7f09000e;
	public static final int accessibility_custom_action_15 = 0x7f09000f;
	public static final int accessibility_custom_action_16 = 0x7f090010;
	public static final int accessibility_custom_action_17 = 0x7f090011;
	public static final int accessibility_custom_action_18 = 0x7f090012;
	public static final int accessibility_custom_action_19 = 0x7f090013;
	/**
	 * _2 lands at 0x7f090014, directly after _19 at 0x7f090013, because "2" sorts after "19" when
	 * compared character by character.
	 */
	public static final int accessibility_custom_action_2 = 0x7f090014;
	public static final int accessibility_custom_action_20 = 0x7f090015;
	public static final int accessibility_custom_action_21 = 0x7f090016;
	public static final int accessibility_custom_action_22 = 0x7f090017;
	public static final int accessibility_custom_action_23 = 0x7f090018;
	public static final int accessibility_custom_action_24 = 0x7f090019;
	public static final int accessibility_custom_action_25 = 0x7f09001a;
	public static final int accessibility_custom_action_26 = 0x7f09001b;
	public static final int accessibility_custom_action_27 = 0x7f09001c;
	public static final int accessibility_custom_action_28 = 0x7f09001d;
	public static final int accessibility_custom_action_29 = 0x7f09001e;
	/**
	 * _3 sits between _29 and _30 by the same string ordering.
	 */
	public static final int accessibility_custom_action_3 = 0x7f09001f;
	public static final int accessibility_custom_action_30 = 0x7f090020;
	public static final int accessibility_custom_action_31 = 0x7f090021;
	public static final int accessibility_custom_action_4 = 0x7f090022;
	public static final int accessibility_custom_action_5 = 0x7f090023;
	public static final int accessibility_custom_action_6 = 0x7f090024;
	public static final int accessibility_custom_action_7 = 0x7f090025;
	public static final int accessibility_custom_action_8 = 0x7f090026;
	public static final int accessibility_custom_action_9 = 0x7f090027;

	/**
	 * 0x7f090028 is skipped between accessibility_custom_action_9 and this entry; no constant in
	 * the class uses it.
	 */
	public static final int account_row_icon = 0x7f090029;
	public static final int account_row_text = 0x7f09002a;

	/**
	 * From action to add the values run unbroken, 0x7f09002b to 0x7f09003f, twenty-one entries.
	 */
	public static final int action = 0x7f09002b;
	public static final int action_bar = 0x7f09002c;
	public static final int action_bar_activity_content = 0x7f09002d;
	public static final int action_bar_container = 0x7f09002e;
	public static final int action_bar_root = 0x7f09002f;
	public static final int action_bar_spinner = 0x7f090030;
	public static final int action_bar_subtitle = 0x7f090031;
	public static final int action_bar_title = 0x7f090032;
	public static final int action_container = 0x7f090033;
	public static final int action_context_bar = 0x7f090034;
	public static final int action_divider = 0x7f090035;
	public static final int action_image = 0x7f090036;
	public static final int action_menu_divider = 0x7f090037;
	public static final int action_menu_presenter = 0x7f090038;
	public static final int action_mode_bar = 0x7f090039;
	public static final int action_mode_bar_stub = 0x7f09003a;
	public static final int action_mode_close_button = 0x7f09003b;
	public static final int action_text = 0x7f09003c;
	/**
	 * actions sorts after action_text because '_' (0x5f) is below 's' (0x73), which places it at
	 * 0x7f09003d.
	 */
	public static final int actions = 0x7f09003d;
	public static final int activity_chooser_view_content = 0x7f09003e;
	public static final int add = 0x7f09003f;
	/**
	 * alertTitle precedes alwaysUse since 'e' comes before 'w'; an uppercase letter only matters
	 * once the earlier characters tie.
	 */
	public static final int alertTitle = 0x7f090040;
	/**
	 * 0x7f090041 has no constant here; alwaysUse takes 0x7f090042.
	 */
	public static final int alwaysUse = 0x7f090042;
	/**
	 * async jumps to 0x7f09005b, leaving 0x7f090043 to 0x7f09005a, twenty-four values, without a
	 * constant in this class.
	 */
	public static final int async = 0x7f09005b;
	public static final int blocking = 0x7f090060;
	public static final int buttonPanel = 0x7f09006b;
	public static final int checkbox = 0x7f090070;
	public static final int checked = 0x7f090071;
	public static final int chronometer = 0x7f090072;
	public static final int clearDefaultHint = 0x7f090073;
	/**
	 * content and content0 to content9 are eleven consecutive values, 0x7f09007a to 0x7f090084;
	 * the bare name sorts first because it is a prefix of the others.
	 */
	public static final int content = 0x7f09007a;
	public static final int content0 = 0x7f09007b;
	public static final int content1 = 0x7f09007c;
	public static final int content2 = 0x7f09007d;
	public static final int content3 = 0x7f09007e;
	public static final int content4 = 0x7f09007f;
	public static final int content5 = 0x7f090080;
	public static final int content6 = 0x7f090081;
	public static final int content7 = 0x7f090082;
	public static final int content8 = 0x7f090083;
	public static final int content9 = 0x7f090084;
	/**
	 * contentPanel follows content9 since 'P' (0x50) is above '9' (0x39).
	 */
	public static final int contentPanel = 0x7f090085;
	public static final int custom = 0x7f090089;
	public static final int customPanel = 0x7f09008a;
	public static final int decor_content_parent = 0x7f09008e;
	public static final int default_activity_button = 0x7f09008f;
	public static final int dialog_button = 0x7f090095;
	public static final int edit_query = 0x7f090097;
	public static final int expand_activities_button = 0x7f09009f;
	public static final int expanded_menu = 0x7f0900a0;
	public static final int fl_root = 0x7f0900a7;
	public static final int forever = 0x7f0900aa;
	public static final int fragment_container_view_tag = 0x7f0900ac;
	public static final int group_divider = 0x7f0900b3;
	public static final int home = 0x7f0900b4;
	public static final int icon = 0x7f0900b6;
	public static final int icon_group = 0x7f0900b8;
	public static final int image = 0x7f0900bc;
	public static final int info = 0x7f0900bd;
	public static final int italic = 0x7f0900bf;
	/**
	 * item_content0 through item_top9 are thirty consecutive values, 0x7f0900c0 to 0x7f0900dd, in
	 * three runs of ten: content, left, top.
	 */
	public static final int item_content0 = 0x7f0900c0;
	public static final int item_content1 = 0x7f0900c1;
	public static final int item_content2 = 0x7f0900c2;
	public static final int item_content3 = 0x7f0900c3;
	public static final int item_content4 = 0x7f0900c4;
	public static final int item_content5 = 0x7f0900c5;
	public static final int item_content6 = 0x7f0900c6;
	public static final int item_content7 = 0x7f0900c7;
	public static final int item_content8 = 0x7f0900c8;
	public static final int item_content9 = 0x7f0900c9;
	public static final int item_left0 = 0x7f0900ca;
	public static final int item_left1 = 0x7f0900cb;
	public static final int item_left2 = 0x7f0900cc;
	public static final int item_left3 = 0x7f0900cd;
	public static final int item_left4 = 0x7f0900ce;
	public static final int item_left5 = 0x7f0900cf;
	public static final int item_left6 = 0x7f0900d0;
	public static final int item_left7 = 0x7f0900d1;
	public static final int item_left8 = 0x7f0900d2;
	public static final int item_left9 = 0x7f0900d3;
	public static final int item_top0 = 0x7f0900d4;
	public static final int item_top1 = 0x7f0900d5;
	public static final int item_top2 = 0x7f0900d6;
	public static final int item_top3 = 0x7f0900d7;
	public static final int item_top4 = 0x7f0900d8;
	public static final int item_top5 = 0x7f0900d9;
	public static final int item_top6 = 0x7f0900da;
	public static final int item_top7 = 0x7f0900db;
	public static final int item_top8 = 0x7f0900dc;
	public static final int item_top9 = 0x7f0900dd;
	/**
	 * 0x7f0900de is skipped before iv_content.
	 */
	public static final int iv_content = 0x7f0900df;
	public static final int line1 = 0x7f0900e7;
	public static final int line3 = 0x7f0900e9;
	/**
	 * listMode precedes list_item because 'M' (0x4d) is below '_' (0x5f).
	 */
	public static final int listMode = 0x7f0900ea;
	public static final int list_item = 0x7f0900eb;
	public static final int message = 0x7f0900f1;
	public static final int multiply = 0x7f090100;
	public static final int none = 0x7f090103;
	public static final int normal = 0x7f090104;
	public static final int notification_background = 0x7f090105;
	public static final int notification_main_column = 0x7f090106;
	public static final int notification_main_column_container = 0x7f090107;
	public static final int off = 0x7f090108;
	public static final int on = 0x7f090109;
	public static final int parentPanel = 0x7f09010a;
	public static final int progress_circular = 0x7f09010f;
	public static final int progress_horizontal = 0x7f090110;
	public static final int radio = 0x7f090117;
	public static final int right_icon = 0x7f09011e;
	public static final int right_side = 0x7f09011f;
	public static final int sandbox_notif_bg = 0x7f090125;
	public static final int screen = 0x7f09012a;
	public static final int scrollIndicatorDown = 0x7f09012c;
	/**
	 * scrollIndicatorUp comes before scrollView since 'I' sorts ahead of 'V'.
	 */
	public static final int scrollIndicatorUp = 0x7f09012d;
	public static final int scrollView = 0x7f09012e;
	public static final int search_badge = 0x7f090130;
	public static final int search_bar = 0x7f090131;
	public static final int search_button = 0x7f090132;
	public static final int search_close_btn = 0x7f090133;
	public static final int search_edit_frame = 0x7f090134;
	public static final int search_go_btn = 0x7f090135;
	public static final int search_mag_icon = 0x7f090136;
	public static final int search_plate = 0x7f090137;
	public static final int search_src_text = 0x7f090138;
	/**
	 * search_voice_btn at 0x7f09013b leaves 0x7f090139 and 0x7f09013a without constants.
	 */
	public static final int search_voice_btn = 0x7f09013b;
	public static final int select_dialog_listview = 0x7f09013c;
	public static final int shortcut = 0x7f090143;
	public static final int spacer = 0x7f090147;
	public static final int special_effects_controller_view_tag = 0x7f090148;
	public static final int split_action_bar = 0x7f090149;
	public static final int src_atop = 0x7f09014a;
	public static final int src_in = 0x7f09014b;
	public static final int src_over = 0x7f09014c;
	public static final int state = 0x7f09014d;
	public static final int submenuarrow = 0x7f09014f;
	public static final int submit_area = 0x7f090150;
	public static final int tabMode = 0x7f09015c;
	/**
	 * The tag_ entries run unbroken from 0x7f09015d to 0x7f090169, thirteen values.
	 */
	public static final int tag_accessibility_actions = 0x7f09015d;
	public static final int tag_accessibility_clickable_spans = 0x7f09015e;
	public static final int tag_accessibility_heading = 0x7f09015f;
	public static final int tag_accessibility_pane_title = 0x7f090160;
	public static final int tag_on_apply_window_listener = 0x7f090161;
	public static final int tag_on_receive_content_listener = 0x7f090162;
	public static final int tag_on_receive_content_mime_types = 0x7f090163;
	public static final int tag_screen_reader_focusable = 0x7f090164;
	public static final int tag_state_description = 0x7f090165;
	public static final int tag_transition_group = 0x7f090166;
	public static final int tag_unhandled_key_event_manager = 0x7f090167;
	public static final int tag_unhandled_key_listeners = 0x7f090168;
	public static final int tag_window_insets_animation_callback = 0x7f090169;
	public static final int text = 0x7f09016b;
	public static final int text1 = 0x7f09016c;
	public static final int text2 = 0x7f09016d;
	public static final int textSpacerNoButtons = 0x7f09016e;
	public static final int textSpacerNoTitle = 0x7f09016f;
	public static final int time = 0x7f090170;
	public static final int title = 0x7f090173;
	/**
	 * titleDividerNoCustom precedes title_template because 'D' (0x44) is below '_' (0x5f).
	 */
	public static final int titleDividerNoCustom = 0x7f090174;
	public static final int title_template = 0x7f090176;
	public static final int topPanel = 0x7f090178;
	public static final int unchecked = 0x7f09017b;
	public static final int uniform = 0x7f09017c;
	public static final int up = 0x7f09017d;
	/**
	 * The four view_tree_ entries are consecutive, 0x7f090184 to 0x7f090187.
	 */
	public static final int view_tree_lifecycle_owner = 0x7f090184;
	public static final int view_tree_on_back_pressed_dispatcher_owner = 0x7f090185;
	public static final int view_tree_saved_state_registry_owner = 0x7f090186;
	public static final int view_tree_view_model_store_owner = 0x7f090187;
	public static final int visible_removing_fragment_view_tag = 0x7f09018a;
	/**
	 * wrap_content at 0x7f09018f is the largest value in the class, matching its last place in
	 * name order.
	 */
	public static final int wrap_content = 0x7f09018f;

	/**
	 * The private constructor blocks instantiation; access is only through the static fields.
	 */
	private ResourceIds() {
	}
}
