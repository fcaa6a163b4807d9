package com.cn.fenlaria;

public final class R {

    public static final class drawable {
        public static final int albums_bg = 2130837510;
        public static final int albums_icon_bg = 2130837511;
        public static final int friends_sends_pictures_select_icon_selected = 2130837615;
        public static final int friends_sends_pictures_select_icon_unselected = 2130837616;
        public static final int image_bg = 2130837645;
        public static final int photo_scanimage_ok = 2130837780;
        public static final int pictures_select_icon = 2130837781;
    }

    public static final class id {
        public static final int child_checkbox = 2131099918;
        public static final int child_grid = 2131100074;
        public static final int child_image = 2131099917;
        public static final int bt_ok = 2131100075;
        public static final int main_grid = 2131099806;
        public static final int group_title = 2131099920;
        public static final int framelayout = 2131099916;
        public static final int group_image = 2131099919;
        public static final int group_count = 2131099921;
    }

    public static final class layout {
        public static final int grid_child_item = 2130903125;
        public static final int activity_main = 2130903083;
        public static final int grid_group_item = 2130903126;
        public static final int show_image_activity = 2130903190;
    }
}
