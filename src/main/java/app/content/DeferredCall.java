/*
 * Wraps a deferred call as a Function0 whose action is chosen by kind, with receiver and argument
 * cast to the types that kind needs. Kind 0 switches a ContentPipelineManager to the pipeline at
 * index and reloads that pipeline's root. Any other kind resets HTTP/2 stream index on an OkHttp
 * connection with the given error code.
 */
package app.content;

import app.pipeline.ContentPipeline;
import java.io.IOException;
import java.util.List;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import okhttp3.internal.http2.ErrorCode;
import okhttp3.internal.http2.Http2Connection;
import okhttp3.internal.http2.Settings;

public final class DeferredCall implements Function0 {
    public final int kind;
    public final Object receiver;
    public final int index;
    /**
     * Its type depends on kind: the pipeline list for 0, an ErrorCode otherwise. A mismatch throws
     * ClassCastException in invoke.
     */
    public final Object argument;

    public DeferredCall(int index, int kind, Object receiver, Object argument) {
        this.kind = kind;
        this.receiver = receiver;
        this.index = index;
        this.argument = argument;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        Object argument = this.argument;
        int index = this.index;
        Object receiver = this.receiver;
        switch (kind) {
            case 0: {
                ContentPipelineManager manager = (ContentPipelineManager) receiver;
                List list = (List) argument;
                // The switch is only launched, so the reload below may run before the switch takes
                // effect.
                SwitchPipelineCoroutine switchPipeline = new SwitchPipelineCoroutine(manager, index, false, null);
                BuildersKt.launch(manager.coroutineScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, switchPipeline);
                // The pipeline is looked up in the list captured at construction, not in the
                // manager's current state. force is false, so a pipeline already at its root is
                // not reloaded.
                ContentPipeline pipeline = (ContentPipeline) CollectionsKt.getOrNull(list, index);
                if (pipeline != null) {
                    ContentPipelineManager.reloadRoot(pipeline, false);
                }
                return Unit.INSTANCE;
            }
            default: {
                Http2Connection connection = (Http2Connection) receiver;
                ErrorCode errorCode = (ErrorCode) argument;
                Settings settings = Http2Connection.Companion.getDEFAULT_SETTINGS();
                try {
                    connection.getClass();
                    Intrinsics.checkNotNullParameter(errorCode, "statusCode");
                    connection.getWriter().rstStream(index, errorCode);
                } catch (IOException e) {
                    connection.getClass();
                    ErrorCode protocolError = ErrorCode.PROTOCOL_ERROR;
                    // If writing the reset fails, the whole connection is closed, with
                    // PROTOCOL_ERROR passed as both codes and the IOException as the cause.
                    connection.close$okhttp(protocolError, protocolError, e);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
