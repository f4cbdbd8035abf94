package cn.net.normezo;

/**
 * The attribute sets of the app's custom views (res/values/attrs.xml), as the views read them with
 * obtainStyledAttributes: index i of an array is the i-th attribute of its declare-styleable.
 */
public class StyleableAttrs {

    public static class Styleable {
        /** {sign_text}: the label of the gold entry / title views. */
        public static final int[] sign_tv = R.styleable.sign_tv;
        /** {daytask_text}: the label of a sign-in day. */
        public static final int[] daytask_tv = R.styleable.daytask_tv;
        /** {tab_name, tab_num}: the name and count of a zone counter tab. */
        public static final int[] view_setting_tab = R.styleable.view_setting_tab;
        /** {money_a_name, money_b_value, .._c_name_color, .._d_value_color, .._e_gravity}: a line of an order's amounts. */
        public static final int[] tv_money = R.styleable.tv_money;
        /** {jewelry_a_name, jewelry_b_value}: an attribute of a piece of jewellery (JewelryAttributeView). */
        public static final int[] jewelry_tv_info = R.styleable.jewelry_tv_info;
        /** {mark_a_icon, mark_b_text}: the icon and text of a round mark type choice. */
        public static final int[] MarkTypeChoiceView = R.styleable.MarkTypeChoiceView;
        /** {select_a_name, select_b_value}: a search filter tab's name and value. */
        public static final int[] search_select_tab = R.styleable.search_select_tab;
        /** {sorting_a_title, sorting_b_value}: a search sorting button's title and value. */
        public static final int[] view_search_sorting = R.styleable.view_search_sorting;
    }
}
