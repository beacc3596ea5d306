/*
 * Turns the platform's app-op notes, which report access to private data, into audit log messages.
 * Each of the nested callback's three hooks takes the op name and a trace and passes them to one
 * formatter. For synchronous notes the trace is a stack captured at that moment; for asynchronous
 * notes it is the op's own message. The formatter hands the finished text to the static logAccess.
 * The constructor keeps the application context, not the context it was given.
 */
package tordelor.auth;

import android.app.AppOpsManager;
import android.app.AsyncNotedAppOp;
import android.app.SyncNotedAppOp;
import android.content.Context;

import activity.SwitchingSupplier;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class DataAccessAuditor {

    public final Context appContext;

    public final h9.k_2 lazyCallback;

    public final class NotedOpCallback extends AppOpsManager.OnOpNotedCallback {
        public NotedOpCallback() {
        }

        /**
         * The throwable is created here, so the trace starts at this method and the frames below
         * it show the code that triggered the synchronous note.
         */
        public static String captureStackTrace() {
            Throwable throwable = new Throwable();
            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);
            throwable.printStackTrace(printWriter);
            printWriter.flush();
            String trace = stringWriter.toString();
            t9.k_2.d(trace, "toString(...)");
            return trace;
        }

        /**
         * Produces a message of the form "Private data accessed - noted in onNoted callback
         * function.", then an Operation line and a stack trace block, each on its own line.
         */
        public final void logNotedAccess(String callbackName, String operation, String stacktrace) {
            StringBuilder sb2 = new StringBuilder();
            sb2.append("Private data accessed - noted in ");
            sb2.append(callbackName);
            sb2.append(" callback function.");
            sb2.append("\nOperation: ".concat(operation));
            sb2.append("\nStack trace:\n".concat(stacktrace));
            String sb3 = sb2.toString();
            t9.k_2.d(sb3, "toString(...)");
            DataAccessAuditor.logAccess(sb3);
        }

        /**
         * An asynchronous note arrives after the access has finished, so a stack captured now
         * would not show the access; the op's message is logged in its place.
         */
        public void onAsyncNoted(AsyncNotedAppOp asyncOp) {
            t9.k_2.e(asyncOp, "asyncOp");
            String opName = asyncOp.getOp();
            t9.k_2.d(opName, "getOp(...)");
            String message = asyncOp.getMessage();
            t9.k_2.d(message, "getMessage(...)");
            logNotedAccess("onAsyncNoted", opName, message);
        }

        public void onNoted(SyncNotedAppOp op) {
            t9.k_2.e(op, "op");
            String opName = op.getOp();
            t9.k_2.d(opName, "getOp(...)");
            logNotedAccess("onNoted", opName, captureStackTrace());
        }

        public void onSelfNoted(SyncNotedAppOp op) {
            t9.k_2.e(op, "op");
            String opName = op.getOp();
            t9.k_2.d(opName, "getOp(...)");
            logNotedAccess("onSelfNoted", opName, captureStackTrace());
        }
    }

    public DataAccessAuditor(Context context) {
        t9.k_2.e(context, "context");
        Context applicationContext = context.getApplicationContext();
        t9.k_2.d(applicationContext, "getApplicationContext(...)");
        this.appContext = applicationContext;
        this.lazyCallback = h9.e_2.l(new SwitchingSupplier(this, 3));
    }

    /**
     * Sets the fixed text "DataAccessAuditing" on each entry of the shared array before making the
     * single logging call, so the order of the two steps matters.
     */
    public static void logAccess(String message) {
        // Tag the next log call on every planted tree
        ae.a_2.c_2[] trees = ae.a_2.c;
        int length = trees.length;
        int i = 0;
        while (i < length) {
            ae.a_2.c_2 tree = trees[i];
            i++;
            tree.a.set("DataAccessAuditing");
        }
        ae.a_2.a.i(message);
    }
}
