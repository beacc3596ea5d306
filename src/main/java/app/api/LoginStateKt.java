/*
 * Three predicates on a LoginState, each rejecting a null receiver, that test its type and, for
 * LOGIN, its flag; a LOGIN state satisfies exactly one of the two login checks.
 */
package app.api;

import kotlin.jvm.internal.Intrinsics;

public final class LoginStateKt {

    public static final boolean isLogout(LoginState loginState) {
        Intrinsics.checkNotNullParameter(loginState, "<this>");
        return loginState.type == LoginState.Type.LOGOUT;
    }

    public static final boolean isLoginWithFlag(LoginState loginState) {
        Intrinsics.checkNotNullParameter(loginState, "<this>");
        return loginState.type == LoginState.Type.LOGIN && loginState.flag;
    }

    public static final boolean isLoginWithoutFlag(LoginState loginState) {
        Intrinsics.checkNotNullParameter(loginState, "<this>");
        return loginState.type == LoginState.Type.LOGIN && !loginState.flag;
    }

}
