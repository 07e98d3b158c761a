/*
 * Holds a flat table of named int constants whose values rise strictly in declaration order, with
 * no value repeated. Most have constant initializers, which makes them constant variables that are
 * copied at compile time into each class that reads them, so changing a value here means
 * rebuilding those classes. Three fields are blank finals set in the static initializer instead.
 * They are not constant expressions, so they cannot serve as switch case labels, and each read
 * goes through this class after it has been initialised.
 */
package app.resources;

/**
 * The class is abstract and has only static fields, so callers read the values through the class
 * name and never need an instance.
 */
public abstract class ResourceIds {
    /**
     * From here the values run consecutively, each one above the last, up to abc_tooltip at
     * 2131623963.
     */
    public static final int abc_action_bar_title_item = 2131623936;
    public static final int abc_action_bar_up_container = 2131623937;
    public static final int abc_action_menu_item_layout = 2131623938;
    public static final int abc_action_menu_layout = 2131623939;
    public static final int abc_action_mode_bar = 2131623940;
    public static final int abc_action_mode_close_item_material = 2131623941;
    public static final int abc_activity_chooser_view = 2131623942;
    public static final int abc_activity_chooser_view_list_item = 2131623943;
    public static final int abc_alert_dialog_button_bar_material = 2131623944;
    public static final int abc_alert_dialog_material = 2131623945;
    public static final int abc_alert_dialog_title_material = 2131623946;
    public static final int abc_cascading_menu_item_layout = 2131623947;
    public static final int abc_dialog_title_material = 2131623948;
    public static final int abc_expanded_menu_layout = 2131623949;
    public static final int abc_list_menu_item_checkbox = 2131623950;
    public static final int abc_list_menu_item_icon = 2131623951;
    public static final int abc_list_menu_item_layout = 2131623952;
    public static final int abc_list_menu_item_radio = 2131623953;
    public static final int abc_popup_menu_header_item_layout = 2131623954;
    public static final int abc_popup_menu_item_layout = 2131623955;
    public static final int abc_screen_content_include = 2131623956;
    public static final int abc_screen_simple = 2131623957;
    public static final int abc_screen_simple_overlay_action_mode = 2131623958;
    public static final int abc_screen_toolbar = 2131623959;
    public static final int abc_search_dropdown_item_icons_2line = 2131623960;
    public static final int abc_search_view = 2131623961;
    public static final int abc_select_dialog_material = 2131623962;
    public static final int abc_tooltip = 2131623963;
    /**
     * After abc_tooltip the sequence skips 15 values, 2131623964 through 2131623978, and
     * custom_dialog is then followed by a skip of 3 more.
     */
    public static final int custom_dialog = 2131623979;
    /**
     * The design_ run is consecutive: fifteen entries from 2131623983 to 2131623997.
     */
    public static final int design_bottom_navigation_item = 2131623983;
    public static final int design_bottom_sheet_dialog = 2131623984;
    public static final int design_layout_snackbar = 2131623985;
    public static final int design_layout_snackbar_include = 2131623986;
    public static final int design_layout_tab_icon = 2131623987;
    public static final int design_layout_tab_text = 2131623988;
    public static final int design_menu_item_action_area = 2131623989;
    public static final int design_navigation_item = 2131623990;
    public static final int design_navigation_item_header = 2131623991;
    public static final int design_navigation_item_separator = 2131623992;
    public static final int design_navigation_item_subheader = 2131623993;
    public static final int design_navigation_menu = 2131623994;
    public static final int design_navigation_menu_item = 2131623995;
    public static final int design_text_input_end_icon = 2131623996;
    public static final int design_text_input_start_icon = 2131623997;
    /**
     * A gap of 25 values follows design_text_input_start_icon; 2131623998 through 2131624022
     * appear nowhere in this table.
     */
    public static final int ime_base_split_test_activity = 2131624023;
    public static final int ime_secondary_split_test_activity = 2131624024;
    /**
     * After the two ime_ entries, 18 values are skipped, so the m3_ run starts at 2131624043.
     */
    public static final int m3_alert_dialog = 2131624043;
    public static final int m3_alert_dialog_actions = 2131624044;
    public static final int m3_alert_dialog_title = 2131624045;
    public static final int m3_auto_complete_simple_item = 2131624046;
    public static final int m3_navigation_menu_divider = 2131624047;
    public static final int m3_navigation_menu_subheader = 2131624048;
    public static final int m3_side_sheet_dialog = 2131624049;
    /**
     * The m3_ and material_ entries continue without a gap from 2131624043 to 2131624063.
     */
    public static final int material_chip_input_combo = 2131624050;
    public static final int material_clock_display = 2131624051;
    public static final int material_clock_display_divider = 2131624052;
    public static final int material_clock_period_toggle = 2131624053;
    public static final int material_clock_period_toggle_land = 2131624054;
    public static final int material_clockface_textview = 2131624055;
    public static final int material_clockface_view = 2131624056;
    public static final int material_radial_view_group = 2131624057;
    public static final int material_textinput_timepicker = 2131624058;
    public static final int material_time_chip = 2131624059;
    public static final int material_time_input = 2131624060;
    public static final int material_timepicker = 2131624061;
    public static final int material_timepicker_dialog = 2131624062;
    public static final int material_timepicker_textinput_display = 2131624063;
    /**
     * Declared without an initializer. The static block assigns 2131624065, which leaves
     * 2131624064 unused between material_timepicker_textinput_display and this field.
     */
    public static final int mdtp_date_picker_dialog;
    public static final int mdtp_date_picker_footer_view = 2131624066;
    public static final int mdtp_date_picker_header_view = 2131624067;
    public static final int mdtp_date_picker_selected_date = 2131624068;
    public static final int mdtp_date_picker_view_animator = 2131624069;
    public static final int mdtp_done_button = 2131624070;
    public static final int mdtp_time_header_label = 2131624071;
    /**
     * Also a blank final. The static block sets it to 2131624072, continuing the run right after
     * mdtp_time_header_label at 2131624071.
     */
    public static final int mdtp_time_picker_dialog;
    /**
     * The static block sets this to 2131624073, one below mtrl_alert_dialog, so the mdtp_ and
     * mtrl_ runs join with no gap.
     */
    public static final int mdtp_year_label_text_view;
    public static final int mtrl_alert_dialog = 2131624074;
    public static final int mtrl_alert_dialog_actions = 2131624075;
    public static final int mtrl_alert_dialog_title = 2131624076;
    public static final int mtrl_alert_select_dialog_item = 2131624077;
    public static final int mtrl_alert_select_dialog_multichoice = 2131624078;
    public static final int mtrl_alert_select_dialog_singlechoice = 2131624079;
    public static final int mtrl_auto_complete_simple_item = 2131624080;
    public static final int mtrl_calendar_day = 2131624081;
    public static final int mtrl_calendar_day_of_week = 2131624082;
    public static final int mtrl_calendar_days_of_week = 2131624083;
    public static final int mtrl_calendar_horizontal = 2131624084;
    public static final int mtrl_calendar_month = 2131624085;
    public static final int mtrl_calendar_month_labeled = 2131624086;
    public static final int mtrl_calendar_month_navigation = 2131624087;
    public static final int mtrl_calendar_months = 2131624088;
    public static final int mtrl_calendar_vertical = 2131624089;
    public static final int mtrl_calendar_year = 2131624090;
    public static final int mtrl_layout_snackbar = 2131624091;
    public static final int mtrl_layout_snackbar_include = 2131624092;
    public static final int mtrl_navigation_rail_item = 2131624093;
    public static final int mtrl_picker_actions = 2131624094;
    public static final int mtrl_picker_dialog = 2131624095;
    public static final int mtrl_picker_fullscreen = 2131624096;
    public static final int mtrl_picker_header_dialog = 2131624097;
    public static final int mtrl_picker_header_fullscreen = 2131624098;
    public static final int mtrl_picker_header_selection_text = 2131624099;
    public static final int mtrl_picker_header_title_text = 2131624100;
    public static final int mtrl_picker_header_toggle = 2131624101;
    public static final int mtrl_picker_text_input_date = 2131624102;
    public static final int mtrl_picker_text_input_date_range = 2131624103;
    public static final int mtrl_search_bar = 2131624104;
    public static final int mtrl_search_view = 2131624105;
    /**
     * Three values, 2131624106 through 2131624108, are skipped after mtrl_search_view. The
     * notification_ run that follows covers 2131624109 to 2131624123 with no gap.
     */
    public static final int notification_action = 2131624109;
    public static final int notification_action_tombstone = 2131624110;
    public static final int notification_media_action = 2131624111;
    public static final int notification_media_cancel_action = 2131624112;
    public static final int notification_template_big_media = 2131624113;
    public static final int notification_template_big_media_custom = 2131624114;
    public static final int notification_template_big_media_narrow = 2131624115;
    public static final int notification_template_big_media_narrow_custom = 2131624116;
    public static final int notification_template_custom_big = 2131624117;
    public static final int notification_template_icon_group = 2131624118;
    public static final int notification_template_lines_media = 2131624119;
    public static final int notification_template_media = 2131624120;
    public static final int notification_template_media_custom = 2131624121;
    public static final int notification_template_part_chronometer = 2131624122;
    public static final int notification_template_part_time = 2131624123;
    /**
     * After notification_template_part_time, 18 values are skipped, and the three select_dialog_
     * entries then follow consecutively.
     */
    public static final int select_dialog_item_material = 2131624142;
    public static final int select_dialog_multichoice_material = 2131624143;
    public static final int select_dialog_singlechoice_material = 2131624144;
    /**
     * Two values, 2131624145 and 2131624146, are skipped before this field, which holds the
     * largest value in the table.
     */
    public static final int support_simple_spinner_dropdown_item = 2131624147;

    static {
        // The assignments follow the same ascending order as the declarations. Each blank final
        // must be assigned here exactly once, or the class does not compile.
        mdtp_date_picker_dialog = 2131624065;
        mdtp_time_picker_dialog = 2131624072;
        mdtp_year_label_text_view = 2131624073;
    }
}
