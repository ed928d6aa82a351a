/*
 * Writes error and warning entries to the Android log. formatMessage appends a description of a
 * throwable to the message.
 */
package ads.internal;

import android.text.TextUtils;
import android.util.Log;

import java.net.UnknownHostException;

import org.checkerframework.dataflow.qual.Pure;

public final class LogUtils {
    @Pure
    public static void logError(String tag, String message, Throwable th) {
        Log.e(tag, formatMessage(message, th));
    }

    @Pure
    public static void logWarning(String tag, String message, Throwable th) {
        Log.w(tag, formatMessage(message, th));
    }

    @Pure
    public static String formatMessage(String msg, Throwable tr) {
        String detail = null;

        // Example: "Load failed" with an IOException caused by UnknownHostException returns "Load
        // failed\n  UnknownHostException (no network)\n". The cause chain is walked until a match
        // is found or getCause returns null.
        if (tr != null) {
            Throwable th = tr;
            // A missing network is reported briefly instead of with a full stack trace
            while (th != null) {
                if (th instanceof UnknownHostException) {
                    detail = "UnknownHostException (no network)";

                    break;
                } else {
                    th = th.getCause();
                }
            }

            // No UnknownHostException in the chain, so the full trace is used, trimmed at both
            // ends.
            if (detail == null) {
                detail = Log.getStackTraceString(tr);

                // Replace tabs with spaces
                detail = detail.trim().replace("\t", "    ");
            }
        }

        // With no throwable, or an empty trace, msg is returned unchanged. Otherwise each line of
        // detail is indented by two spaces and a final newline is added.
        if (! TextUtils.isEmpty(detail)) {
            msg += "\n  " + detail.replace("\n", "\n  ") + "\n";
        }

        return msg;
    }
}
