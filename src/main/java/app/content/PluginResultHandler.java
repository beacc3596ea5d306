/*
 * Maps the outcome status of a plugin event to a user message. Only PluginStatus.NotFound produces
 * one, passing R.string.plugin_not_found_message to the callback, while six other known statuses
 * return silently.
 */
package app.content;

import app.plugin.PluginEvent;
import app.plugin.PluginStatus;
import com.pyxismobile.iUSF2.ui.activity.R;
import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class PluginResultHandler {
    public static final void handlePluginResult(PluginEvent.Result result, Function1<? super Integer, Unit> onResult) {
        Intrinsics.checkNotNullParameter(result, "result");
        PluginStatus.Completed completed = PluginStatus.Completed.INSTANCE;
        PluginStatus status = result.status;
        // Statuses are tested one by one against singleton instances, and none of these six calls
        // onResult.
        if (Intrinsics.areEqual(status, completed)) {
            return;
        }
        if (Intrinsics.areEqual(status, PluginStatus.Failed.INSTANCE)) {
            return;
        }
        if (Intrinsics.areEqual(status, PluginStatus.Dismissed.INSTANCE)) {
            return;
        }
        if (Intrinsics.areEqual(status, PluginStatus.Success.INSTANCE)) {
            return;
        }
        if (Intrinsics.areEqual(status, PluginStatus.Cancelled.INSTANCE)) {
            return;
        }
        if (Intrinsics.areEqual(status, PluginStatus.Unsupported.INSTANCE)) {
            return;
        }
        if (Intrinsics.areEqual(status, PluginStatus.NotFound.INSTANCE)) {
            onResult.invoke(Integer.valueOf(R.string.plugin_not_found_message));
        } else {
            // A status that matches none of the listed instances throws
            // NoWhenBranchMatchedException.
            throw new NoWhenBranchMatchedException();
        }
    }
}
