/*
 * Builds an int table sized to LoginToken.Type's constants for switch lookups. Slots 0 and 1 get
 * case numbers 1 and 2, and any other slot stays 0. A NoSuchFieldError from a missing constant is
 * caught, so loading the class still succeeds.
 */
package app.content;

import app.api.LoginToken;

public final class LoginTypeSwitchMap {
    // Switch table indexed by LoginToken.Type ordinal
    public static final int[] $SwitchMap$app$api$LoginToken$Type;

    static {
        int[] ordinals = new int[LoginToken.Type.values().length];
        try {
            LoginToken.Type type = LoginToken.Type.LOGIN;
            ordinals[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            LoginToken.Type type = LoginToken.Type.LOGIN;
            ordinals[1] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$api$LoginToken$Type = ordinals;
    }
}
