/*
 * Gathers named int constants in a final holder with a private constructor, so no instance exists
 * and the values are read statically by name.
 */
package mod.loader.hook;

public final class ResourceIds2 {

    private ResourceIds2() {
        // Prevents instantiation
    }

    /**
     * Each value is a literal and is not derived from anything in this class. This group rises by
     * one per constant in declaration order, from 2131623936 to 2131623962, so a constant added
     * inside it needs its own literal and does not renumber the rest.
     */
    public static final int abc_action_bar_home_description = 2131623936;
    public static final int abc_action_bar_up_description = 2131623937;
    public static final int abc_action_menu_overflow_description = 2131623938;
    public static final int abc_action_mode_done = 2131623939;
    public static final int abc_activity_chooser_view_see_all = 2131623940;
    public static final int abc_activitychooserview_choose_application = 2131623941;
    public static final int abc_capital_off = 2131623942;
    public static final int abc_capital_on = 2131623943;
    public static final int abc_menu_alt_shortcut_label = 2131623944;
    public static final int abc_menu_ctrl_shortcut_label = 2131623945;
    public static final int abc_menu_delete_shortcut_label = 2131623946;
    public static final int abc_menu_enter_shortcut_label = 2131623947;
    public static final int abc_menu_function_shortcut_label = 2131623948;
    public static final int abc_menu_meta_shortcut_label = 2131623949;
    public static final int abc_menu_shift_shortcut_label = 2131623950;
    public static final int abc_menu_space_shortcut_label = 2131623951;
    public static final int abc_menu_sym_shortcut_label = 2131623952;
    public static final int abc_prepend_shortcut_label = 2131623953;
    public static final int abc_search_hint = 2131623954;
    public static final int abc_searchview_description_clear = 2131623955;
    public static final int abc_searchview_description_query = 2131623956;
    public static final int abc_searchview_description_search = 2131623957;
    public static final int abc_searchview_description_submit = 2131623958;
    public static final int abc_searchview_description_voice = 2131623959;
    public static final int abc_shareactionprovider_share_with = 2131623960;
    public static final int abc_shareactionprovider_share_with_application = 2131623961;
    public static final int abc_toolbar_collapse_description = 2131623962;

    /**
     * The remaining constants stand apart from the first group, with gaps in their values, so none
     * can be worked out from its neighbours. Only rationale_ask with rationale_ask_again, and the
     * last three, are adjacent.
     */
    public static final int rationale_ask = 2131624376;

    public static final int rationale_ask_again = 2131624377;

    public static final int search_menu_title = 2131624390;
    public static final int status_bar_notification_info_overflow = 2131624391;
    public static final int title_settings_dialog = 2131624392;
}
