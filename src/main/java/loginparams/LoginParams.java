package loginparams;

import java.util.LinkedHashMap;
import java.util.Map;

import kgourl.KgoUrl;
import kotlin.jvm.internal.Intrinsics;

/**
 * What a finished or started log-in hands to the app: the parameters the login returned with
 * (from the callback URL), the login URL, the page the user was on and the page to return to.
 */
public final class LoginParams {
    public static final Companion Companion = new Companion();

    public final Map<String, String> params;
    public final String loginUrl;
    public final String loginReferrer;
    public final String fromUrl;

    public LoginParams(Map<String, String> params, String loginUrl, String loginReferrer, String fromUrl) {
        Intrinsics.checkNotNullParameter(params, "params");
        this.params = params;
        this.loginUrl = loginUrl;
        this.loginReferrer = loginReferrer;
        this.fromUrl = fromUrl;
    }

    /**
     * Java form of copy. Bit 0 of the mask keeps the parameters; a null string keeps the old value,
     * so the strings a caller passes always replace the old ones.
     */
    public static LoginParams copy$default(LoginParams loginParams, Map<String, String> params, String loginUrl, String loginReferrer, String fromUrl, int mask) {
        Intrinsics.checkNotNullParameter(loginParams, "<this>");
        return new LoginParams(
                ((mask & 1) != 0 || params == null) ? loginParams.params : params,
                loginUrl != null ? loginUrl : loginParams.loginUrl,
                loginReferrer != null ? loginReferrer : loginParams.loginReferrer,
                fromUrl != null ? fromUrl : loginParams.fromUrl);
    }

    /** The parameters and the three URLs as one map, as LoginActivity takes them in its extras. */
    public final Map<String, String> toMap() {
        LinkedHashMap<String, String> map = new LinkedHashMap<>(params);
        if (loginUrl != null) {
            map.put(LoginParamsHandler.EXTRA_LOGIN_URL, loginUrl);
        }
        if (loginReferrer != null) {
            map.put(LoginParamsHandler.EXTRA_LOGIN_REFERRER, loginReferrer);
        }
        if (fromUrl != null) {
            map.put("_kgologin_from_url", fromUrl);
        }
        return map;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof LoginParams)) {
            return false;
        }
        LoginParams that = (LoginParams) other;
        return params.equals(that.params) && Intrinsics.areEqual(loginUrl, that.loginUrl)
                && Intrinsics.areEqual(loginReferrer, that.loginReferrer) && Intrinsics.areEqual(fromUrl, that.fromUrl);
    }

    @Override
    public int hashCode() {
        int result = params.hashCode();
        result = result * 31 + (loginUrl == null ? 0 : loginUrl.hashCode());
        result = result * 31 + (loginReferrer == null ? 0 : loginReferrer.hashCode());
        return result * 31 + (fromUrl == null ? 0 : fromUrl.hashCode());
    }

    @Override
    public String toString() {
        return "LoginParams(params=" + params + ", loginUrl=" + loginUrl + ", loginReferrer=" + loginReferrer + ", fromUrl=" + fromUrl + ")";
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * The params of a login that came back: the page to return to is the one the URL names,
         * the referrer is the page the user was on.
         */
        public final LoginParams create(Map<String, String> params, KgoUrl referrer) {
            Intrinsics.checkNotNullParameter(params, "params");
            return new LoginParams(params, null, referrer != null ? referrer.getUrl() : null, params.get("_kgologin_from_url"));
        }
    }
}
