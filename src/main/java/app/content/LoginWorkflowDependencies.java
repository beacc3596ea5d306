/*
 * Bundles the collaborators of a login workflow into one value object: state and activity-result
 * sources, providers for the current hello response and device information, a referrer resolver,
 * the login response persistor, a biometric key generator, a login token handler, a logger and a
 * URL factory. The component factory parameters are stored under the Kotlin function types they
 * implement. equals, hashCode and toString cover all ten fields in declaration order, as a Kotlin
 * data class would.
 */
package app.content;

import activity.ActivityResult;
import app.api.HelloApiResponse;
import app.api.LoginToken;
import app.components.ComponentFactory;
import app.components.DeviceInformationProvider;
import app.diagnostics.DeviceInformation;
import app.diagnostics.Logger;
import app.login.LoginResponseHandler;
import app.login.LoginResponseProcessor;
import app.login.LoginState;
import app.login.ParentNavigationResolver;
import app.url.KgoUrl;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class LoginWorkflowDependencies {
    public final fa.f_2<LoginState> loginRequestState;
    public final fa.f_2<ActivityResult> activityResults;
    public final Function0<HelloApiResponse> currentHello;
    public final ParentNavigationResolver loginReferrerRepository;
    public final LoginResponseHandler loginResultDataPersistor;
    public final Function0<Unit> generateNewBiometricKey;
    public final Function1<LoginToken, Unit> loginTokenHandler;
    public final Function0<DeviceInformation> deviceInformation;
    public final Logger logger;
    /**
     * Turns a string into a KgoUrl for the workflow.
     */
    public final Function1<String, KgoUrl> createKgoUrl;

    public LoginWorkflowDependencies(fa.y0_2 loginRequestState, fa.m0_2 activityResults,
            ComponentFactory.CurrentHelloProvider currentHello, ParentNavigationResolver loginReferrerRepository,
            ComponentFactory.BiometricKeyGenerator generateNewBiometricKey,
            ComponentFactory.LoginTokenHandler loginTokenHandler, DeviceInformationProvider deviceInformation,
            Logger logger, ComponentFactory.KgoUrlFactory createKgoUrl) {
        // The result persistor always uses the shared default instance
        LoginResponseHandler loginResultDataPersistor = LoginResponseProcessor.INSTANCE;
        // Only these three parameters are null-checked; the others are stored as given.
        Intrinsics.checkNotNullParameter(loginRequestState, "loginRequestState");
        Intrinsics.checkNotNullParameter(loginReferrerRepository, "loginReferrerRepository");
        Intrinsics.checkNotNullParameter(logger, "logger");
        this.loginRequestState = loginRequestState;
        this.activityResults = (fa.f_2<ActivityResult>) (fa.f_2) activityResults;
        this.currentHello = currentHello;
        this.loginReferrerRepository = loginReferrerRepository;
        this.loginResultDataPersistor = loginResultDataPersistor;
        this.generateNewBiometricKey = generateNewBiometricKey;
        this.loginTokenHandler = loginTokenHandler;
        this.deviceInformation = deviceInformation;
        this.logger = logger;
        this.createKgoUrl = createKgoUrl;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof LoginWorkflowDependencies)) {
            return false;
        }
        LoginWorkflowDependencies that = (LoginWorkflowDependencies) other;
        // Each field is compared with the null-safe Intrinsics.areEqual, and the method returns
        // false at the first difference.
        if (!Intrinsics.areEqual(loginRequestState, that.loginRequestState)) {
            return false;
        }
        if (!Intrinsics.areEqual(activityResults, that.activityResults)) {
            return false;
        }
        if (!Intrinsics.areEqual(currentHello, that.currentHello)) {
            return false;
        }
        if (!Intrinsics.areEqual(loginReferrerRepository, that.loginReferrerRepository)) {
            return false;
        }
        // The constructor puts the same shared instance in this field of every object, so this
        // check passes for any two of them.
        if (!Intrinsics.areEqual(loginResultDataPersistor, that.loginResultDataPersistor)) {
            return false;
        }
        if (!Intrinsics.areEqual(generateNewBiometricKey, that.generateNewBiometricKey)) {
            return false;
        }
        if (!Intrinsics.areEqual(loginTokenHandler, that.loginTokenHandler)) {
            return false;
        }
        if (!Intrinsics.areEqual(deviceInformation, that.deviceInformation)) {
            return false;
        }
        if (!Intrinsics.areEqual(logger, that.logger)) {
            return false;
        }
        if (!Intrinsics.areEqual(createKgoUrl, that.createKgoUrl)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Folds the field hashes with the usual multiplier 31. With field hashes 1 and 2, the
        // first two steps give 1 * 31 + 2 = 33, and int overflow simply wraps. Each field's
        // hashCode is called directly, so every field must be non-null here.
        int result = loginRequestState.hashCode();
        result = result * 31 + activityResults.hashCode();
        result = result * 31 + currentHello.hashCode();
        result = result * 31 + loginReferrerRepository.hashCode();
        result = result * 31 + loginResultDataPersistor.hashCode();
        result = result * 31 + generateNewBiometricKey.hashCode();
        result = result * 31 + loginTokenHandler.hashCode();
        result = result * 31 + deviceInformation.hashCode();
        result = result * 31 + logger.hashCode();
        return result * 31 + createKgoUrl.hashCode();
    }

    @Override
    public final String toString() {
        // Each field is printed through its own toString, and string concatenation prints a null
        // field as null.
        return "LoginWorkflowDependencies(loginRequestState=" + loginRequestState + ", activityResults="
                + activityResults + ", currentHello=" + currentHello + ", loginReferrerRepository="
                + loginReferrerRepository + ", loginResultDataPersistor=" + loginResultDataPersistor
                + ", generateNewBiometricKey=" + generateNewBiometricKey + ", loginTokenHandler="
                + loginTokenHandler + ", deviceInformation=" + deviceInformation + ", logger=" + logger
                + ", createKgoUrl=" + createKgoUrl + ")";
    }
}
