// Stand-in for Play services' GoogleApi.Settings, the default settings instance.
package com.google.android.gms.common.api;

public final class GoogleApi {
    public static final class Settings {
        public static final Settings DEFAULT_SETTINGS = new Settings();
    }
}
