/*
 * Receives the outcome of one biometric check and acts on the launcher that started it. A success
 * starts a BiometricFinishTask and sends the launcher's url to doLoginRequest. A declined
 * challenge replaces the choice dialog. Any other result cancels the authenticator and starts a
 * BiometricFinishTask.
 */
package app.login;

import app.actions.LauncherAction;

import app.components.BoundCallback;

import app.dialogs.DialogFactory;

import app.security.BiometricAuthenticator;

import app.util.DialogUtils;

public final class BiometricResultHandler implements s9.l_2 {
    public final BiometricLauncher biometricLauncher;
    public final h.f_2 activity;
    public final String url;

    public BiometricResultHandler(BiometricLauncher biometricLauncher, h.f_2 activity, String url) {
        this.biometricLauncher = biometricLauncher;
        this.activity = activity;
        this.url = url;
    }

    @Override
    public final Object invoke(Object obj) {
        BiometricAuthenticator.Result result = (BiometricAuthenticator.Result) obj;
        t9.k_2.e(result, "biometricResult");
        BiometricLauncher biometricLauncher = this.biometricLauncher;
        // getClass() dereferences the launcher, so a null launcher fails here with a
        // NullPointerException before any branch runs.
        biometricLauncher.getClass();
        BiometricFinishTask task;
        if (result instanceof BiometricAuthenticator.Result.Success) {
            // A success that arrives after the activity is finishing or destroyed is dropped: no
            // finishing step starts and no login request is sent.
            if (!biometricLauncher.activity.isFinishing()) {
                if (!biometricLauncher.activity.isDestroyed()) {
                    task = new BiometricFinishTask(biometricLauncher, null);
                    g5.a_2.r(biometricLauncher.coroutineScope, null, null, task, 3);
                    // Sends the launcher's url field, not the url this handler was built with; the
                    // two differ when tryStartBiometric was given a different url.
                    biometricLauncher.doLoginRequest.invoke(biometricLauncher.url);
                }
            }
        } else {
            BiometricAuthenticator.Result.Failure failure;
            if (result instanceof BiometricAuthenticator.Result.Failure) {
                failure = (BiometricAuthenticator.Result.Failure) result;
            } else {
                failure = null;
            }
            // A result that is neither Success nor Failure gives a null failure here and takes the
            // cancel branch below, as does every failure reason other than CHALLENGE_DECLINED.
            if ((failure != null ? failure.reason : null) == BiometricAuthenticator.Result.Failure.Reason.CHALLENGE_DECLINED) {
                // The old dialog is dismissed and the field cleared while holding the launcher's
                // lock; the new dialog is assigned below, outside the lock.
                synchronized (biometricLauncher) {
                    androidx.appcompat.app.d_2 dialog = biometricLauncher.biometricDialog;
                    if (dialog != null) {
                        DialogUtils.dismiss(dialog);
                    }
                    biometricLauncher.biometricDialog = null;
                }
                h.f_2 hostActivity = this.activity;
                String str = this.url;
                // The new dialog gets this handler's activity and url, and a LauncherAction and a
                // BoundCallback, both bound to the launcher, as its two callbacks.
                biometricLauncher.biometricDialog = DialogFactory.showChoiceDialog(hostActivity, new LauncherAction(biometricLauncher, hostActivity, str, 1), new BoundCallback(1, biometricLauncher, str));
            } else {
                ((BiometricAuthenticator) biometricLauncher.biometricManager.getValue()).cancel();
                task = new BiometricFinishTask(biometricLauncher, null);
                g5.a_2.r(biometricLauncher.coroutineScope, null, null, task, 3);
            }
        }
        return h9.n_2.a;
    }
}
