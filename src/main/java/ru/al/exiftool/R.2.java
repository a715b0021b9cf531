/*
 * Holds the Android resource identifiers the app refers to by name, one nested class per resource
 * type, each entry an int constant. Code reads them as R.layout.activity_main, R.id.searchText and
 * so on. No method or state is involved: the file is a table of names to numbers.
 */
package ru.al.exiftool;

/**
 * Final with only static nested classes, so it is a namespace and never instantiated. Every field
 * is a static final int set from a literal, which makes it a compile-time constant. Java copies
 * such values into each class that uses them, so changing a number here without recompiling every
 * reader leaves those readers on the old value.
 */
public final class R {
	/**
	 * Three identifiers under the array type. Their values run in the reverse of declaration
	 * order: listOfCommonExifTags is 2131099648, and lang_values is 2131099650.
	 */
	public static final class array {
		public static final int lang_values = 2131099650;
		public static final int lang_values_titles = 2131099649;
		public static final int listOfCommonExifTags = 2131099648;
	}

	/**
	 * Declares no constants, so any reference to a member of R.attr fails to compile.
	 */
	public static final class attr {
	}

	/**
	 * The single colour entry; a second colour needs its own constant here before code can name
	 * it.
	 */
	public static final class color {
		public static final int black = 2131165184;
	}

	/**
	 * Three dimension identifiers with consecutive values, 2131230720 through 2131230722.
	 */
	public static final class dimen {
		public static final int activity_horizontal_margin = 2131230720;
		public static final int activity_vertical_margin = 2131230721;
		public static final int text_padding = 2131230722;
	}

	/**
	 * Fifteen drawable identifiers. Their values rise by one in declaration order, from 2130837504
	 * for ic_action_cancel to 2130837518 for ic_refresh.
	 */
	public static final class drawable {
		public static final int ic_action_cancel = 2130837504;
		public static final int ic_action_clear = 2130837505;
		public static final int ic_action_edit = 2130837506;
		public static final int ic_action_location = 2130837507;
		public static final int ic_action_map = 2130837508;
		public static final int ic_action_playback_play = 2130837509;
		public static final int ic_action_save = 2130837510;
		public static final int ic_action_search = 2130837511;
		public static final int ic_check = 2130837512;
		public static final int ic_delete = 2130837513;
		public static final int ic_launcher = 2130837514;
		public static final int ic_launcher_editor = 2130837515;
		public static final int ic_launcher_map = 2130837516;
		public static final int ic_menu_down = 2130837517;
		public static final int ic_refresh = 2130837518;
	}

	/**
	 * Identifiers under the id type. Their values do not follow declaration order: action_add_file
	 * is 2131558478, while scrollView_editor is the lowest at 2131558400. Names are spelled as
	 * they stand, such as the btton_ and shel_ prefixes, and callers must match them exactly.
	 */
	public static final class id {
		public static final int action_add_file = 2131558478;
		public static final int action_app_exit = 2131558475;
		public static final int action_cancel = 2131558464;
		public static final int action_clear = 2131558463;
		public static final int action_copy_clipboard = 2131558470;
		public static final int action_detailed_info = 2131558473;
		public static final int action_edit = 2131558469;
		public static final int action_faq = 2131558484;
		public static final int action_full_tag_help = 2131558483;
		public static final int action_help = 2131558482;
		public static final int action_license = 2131558472;
		public static final int action_open_file = 2131558467;
		public static final int action_open_map = 2131558471;
		public static final int action_open_one_line_commands = 2131558480;
		public static final int action_opencommons_tags = 2131558479;
		public static final int action_openmistakes = 2131558481;
		public static final int action_query = 2131558476;
		public static final int action_refresh = 2131558465;
		public static final int action_run = 2131558477;
		public static final int action_save = 2131558462;
		public static final int action_settings = 2131558474;
		public static final int action_share = 2131558466;
		public static final int action_shell = 2131558468;
		/**
		 * Names with a text prefix, a btton_ prefix and no prefix recur for the same subject, as
		 * with textArtist, artist and btton_artist. Each is still a separate constant with its own
		 * value.
		 */
		public static final int artist = 2131558435;
		public static final int btton_artist = 2131558436;
		public static final int btton_camera_maker = 2131558421;
		public static final int btton_camera_model = 2131558424;
		public static final int btton_comment = 2131558433;
		public static final int btton_copyright = 2131558442;
		public static final int btton_date = 2131558403;
		public static final int btton_date_modify = 2131558406;
		public static final int btton_date_origin = 2131558409;
		public static final int btton_description = 2131558430;
		public static final int btton_location_longitude = 2131558415;
		public static final int btton_map_lat = 2131558412;
		public static final int btton_orientation = 2131558418;
		public static final int btton_owner_name = 2131558439;
		public static final int btton_software = 2131558427;
		public static final int camera_maker = 2131558420;
		public static final int camera_model = 2131558423;
		public static final int checkBoxKeepOrigin = 2131558443;
		public static final int comment = 2131558432;
		public static final int container = 2131558449;
		public static final int copyright = 2131558441;
		public static final int create_datetime = 2131558402;
		public static final int description = 2131558429;
		public static final int lastResult = 2131558456;
		public static final int license_webview = 2131558460;
		public static final int locationLatitude = 2131558411;
		public static final int locationLongitude = 2131558414;
		public static final int locationPickerView = 2131558448;
		public static final int message_view_a = 2131558459;
		public static final int modify_datetime = 2131558405;
		public static final int orientation = 2131558417;
		public static final int origin_datetime = 2131558408;
		public static final int owner_name = 2131558438;
		public static final int scrollView = 2131558457;
		public static final int scrollView_editor = 2131558400;
		public static final int scrollView_sh_a = 2131558453;
		public static final int searchContainer = 2131558446;
		public static final int searchText = 2131558447;
		public static final int shel_result_textview = 2131558461;
		public static final int shellCommand = 2131558455;
		public static final int software = 2131558426;
		public static final int textArtist = 2131558434;
		public static final int textCameraMaker = 2131558419;
		public static final int textCameraModel = 2131558422;
		public static final int textComment = 2131558431;
		public static final int textCopyright = 2131558440;
		public static final int textDateTime = 2131558401;
		public static final int textDateTimeModify = 2131558404;
		public static final int textDateTimeOrigin = 2131558407;
		public static final int textDescription = 2131558428;
		public static final int textLocationLatitude = 2131558410;
		public static final int textLocationLongitude = 2131558413;
		public static final int textOrientation = 2131558416;
		public static final int textOwnerName = 2131558437;
		public static final int textSoftware = 2131558425;
		public static final int textViewExifTool = 2131558454;
		public static final int textViewOneLineCommands = 2131558451;
		public static final int thumbnail = 2131558458;
		public static final int webView = 2131558452;
		public static final int webViewFaq = 2131558444;
		public static final int webViewFullHelp = 2131558445;
		public static final int webViewMistakes = 2131558450;
	}

	/**
	 * Two integer identifiers. value_num_of_last_shell_comm holds the lower value, 2131296256, and
	 * parametr_lenght the next, 2131296257.
	 */
	public static final class integer {
		public static final int parametr_lenght = 2131296257;
		public static final int value_num_of_last_shell_comm = 2131296256;
	}

	/**
	 * Twelve layout identifiers with consecutive values, from 2130903040 for activity_editor to
	 * 2130903051 for shell_result.
	 */
	public static final class layout {
		public static final int activity_editor = 2130903040;
		public static final int activity_faq = 2130903041;
		public static final int activity_full_tag_help = 2130903042;
		public static final int activity_location_picker = 2130903043;
		public static final int activity_main = 2130903044;
		public static final int activity_mistakes = 2130903045;
		public static final int activity_one_line_command = 2130903046;
		public static final int activity_options_and_tags = 2130903047;
		public static final int activity_shell = 2130903048;
		public static final int fragment_main = 2130903049;
		public static final int license = 2130903050;
		public static final int shell_result = 2130903051;
	}

	/**
	 * Four menu identifiers, 2131492864 through 2131492867, in declaration order.
	 */
	public static final class menu {
		public static final int menu_editor = 2131492864;
		public static final int menu_main = 2131492865;
		public static final int menu_map = 2131492866;
		public static final int menu_shell = 2131492867;
	}

	/**
	 * Six raw-resource identifiers with consecutive values in declaration order, from exiftool at
	 * 2131034112 to perl_x86_pie at 2131034117.
	 */
	public static final class raw {
		public static final int exiftool = 2131034112;
		public static final int perl_arm_nopie = 2131034113;
		public static final int perl_arm_pie = 2131034114;
		public static final int perl_libs = 2131034115;
		public static final int perl_x86_nopie = 2131034116;
		public static final int perl_x86_pie = 2131034117;
	}

	/**
	 * String identifiers. Like the id group, their values do not follow declaration order:
	 * app_name is the lowest at 2131361792, and app_cur_ver_exiftool is the highest at 2131361897.
	 */
	public static final class string {
		public static final int action_app_exit = 2131361798;
		public static final int action_commomtags = 2131361841;
		public static final int action_copy_clipboard = 2131361794;
		public static final int action_detailed_info = 2131361796;
		public static final int action_edit = 2131361882;
		public static final int action_license = 2131361795;
		public static final int action_mistakes = 2131361847;
		public static final int action_one_line_commands = 2131361848;
		public static final int action_open_file = 2131361793;
		public static final int action_open_map = 2131361800;
		public static final int action_share = 2131361797;
		public static final int action_shell = 2131361799;
		public static final int app_cur_ver_exiftool = 2131361897;
		public static final int app_name = 2131361792;
		public static final int attantion = 2131361879;
		public static final int cannot_get_file = 2131361832;
		public static final int cannot_get_location = 2131361895;
		public static final int copy_button = 2131361844;
		public static final int copy_to_clipboard = 2131361803;
		public static final int deleting = 2131361878;
		/**
		 * The editor_ entries are separate constants from the id entries of similar names. A
		 * string identifier and a view identifier are not interchangeable even when their names
		 * match.
		 */
		public static final int editor_Artist = 2131361876;
		public static final int editor_Camera_Maker = 2131361870;
		public static final int editor_Camera_Model = 2131361871;
		public static final int editor_Comment = 2131361873;
		public static final int editor_Copyright = 2131361875;
		public static final int editor_Discription = 2131361874;
		public static final int editor_Software = 2131361872;
		public static final int editor_datetime = 2131361864;
		public static final int editor_datetime_modify = 2131361865;
		public static final int editor_datetime_origin = 2131361866;
		public static final int editor_location_latitude = 2131361868;
		public static final int editor_location_longitude = 2131361867;
		public static final int editor_multiple_values = 2131361891;
		public static final int editor_orientation = 2131361869;
		public static final int editor_owner_name = 2131361890;
		public static final int emailme = 2131361853;
		public static final int error = 2131361839;
		public static final int et_of = 2131361829;
		public static final int et_of_del = 2131361889;
		public static final int et_of_save = 2131361888;
		public static final int et_ver = 2131361830;
		public static final int exiftool = 2131361836;
		public static final int files_count = 2131361887;
		public static final int get_coordinates = 2131361852;
		public static final int getting = 2131361828;
		public static final int hint_location_picker = 2131361894;
		public static final int insrall_files = 2131361831;
		public static final int keep_origin = 2131361896;
		public static final int last_comm_result = 2131361859;
		public static final int location_status_gps = 2131361884;
		public static final int location_status_network = 2131361885;
		public static final int msg_delete = 2131361880;
		public static final int msg_save = 2131361881;
		public static final int negative_button = 2131361843;
		public static final int no_files = 2131361883;
		public static final int no_gps_coordinates = 2131361851;
		public static final int open_source_licenses = 2131361801;
		public static final int positive_button = 2131361842;
		/**
		 * The pref_ entries share a prefix but differ in value and are read one by one. Adding a
		 * preference text means adding its own constant.
		 */
		public static final int pref_add_path_to_file = 2131361823;
		public static final int pref_cancel = 2131361862;
		public static final int pref_cat_access = 2131361814;
		public static final int pref_cat_output = 2131361813;
		public static final int pref_cat_ui = 2131361812;
		public static final int pref_clear = 2131361861;
		public static final int pref_cli_opt = 2131361817;
		public static final int pref_faq = 2131361822;
		public static final int pref_font = 2131361806;
		public static final int pref_full_tag_help = 2131361821;
		public static final int pref_help = 2131361820;
		public static final int pref_hint_cli_opt = 2131361818;
		public static final int pref_hint_cli_opt_long = 2131361819;
		public static final int pref_lang = 2131361855;
		public static final int pref_read_about_cli = 2131361825;
		public static final int pref_read_about_cli_tags = 2131361826;
		public static final int pref_refresh = 2131361886;
		public static final int pref_run = 2131361811;
		public static final int pref_save = 2131361860;
		public static final int pref_su = 2131361815;
		public static final int pref_summary_cli_opt = 2131361824;
		public static final int pref_summary_font = 2131361807;
		public static final int pref_summary_su = 2131361816;
		public static final int pref_summary_thumbnail = 2131361809;
		public static final int pref_summary_trim_spaces = 2131361805;
		public static final int pref_thumbnail = 2131361808;
		public static final int pref_trim_spaces = 2131361804;
		public static final int progress_runnig = 2131361837;
		public static final int restart_msg = 2131361857;
		public static final int restart_title = 2131361856;
		public static final int result = 2131361838;
		public static final int result_lang = 2131361854;
		public static final int running_time = 2131361858;
		public static final int saving = 2131361877;
		public static final int select_place = 2131361893;
		public static final int thanks = 2131361802;
		public static final int thumbnail = 2131361827;
		/**
		 * The title_activity_ entries differ in case, as with Editor and olc. References must use
		 * each name exactly as declared.
		 */
		public static final int title_activity_Editor = 2131361863;
		public static final int title_activity_Faq = 2131361850;
		public static final int title_activity_LocationPicker = 2131361892;
		public static final int title_activity_full_tag_help = 2131361849;
		public static final int title_activity_mistakes = 2131361845;
		public static final int title_activity_olc = 2131361846;
		public static final int title_activity_options_and_tags = 2131361834;
		public static final int title_activity_shell = 2131361835;
		public static final int title_commomtags = 2131361840;
		public static final int title_pref = 2131361810;
		public static final int try_with_su = 2131361833;
	}

	/**
	 * The one style identifier, AppTheme.
	 */
	public static final class style {
		public static final int AppTheme = 2131427328;
	}

	/**
	 * The one xml identifier, pref, at 2130968576.
	 */
	public static final class xml {
		public static final int pref = 2130968576;
	}
}
