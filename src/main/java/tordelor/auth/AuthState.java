package tordelor.auth;

import config.AppConfig;

/** Whether the app may ask the site for its menus yet. */
public final class AuthState {

    private AuthState() {
    }

    /** True once a hello reply has told the app where its menus are. */
    public static boolean isReady() {
        return AppConfig.menusUrl != null;
    }
}
