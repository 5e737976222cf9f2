package com.welriro.videocloudsdk;

public final class R {
    private R() {
    }

    public final static class string {
        public static final int app_name = 2131689508;
        public static final int com_crashlytics_android_build_id = 2131689556;

        private string() {
        }
    }
}
