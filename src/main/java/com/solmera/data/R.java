package com.solmera.data;

public final class R {
    private R() {}
    public static final class style {
        private style() {}

        public static final int BaseUnityTheme = 2131624099;
        public static final int UnityThemeSelector = 2131624224;
        public static final int UnityThemeSelector_Translucent = 2131624225;
    }
    public static final class string {
        private string() {}

        public static final int app_name = 2131558450;
        public static final int game_view_content_description = 2131559193;
    }
    public static final class id {
        private id() {}

        public static final int unitySurfaceView = 2131231493;
    }

}
