/*
 * Builds z7_2 event records with a z7_2 builder and passes them to a q5.i_2 task prepared by
 * create. create starts either an h4.a0_2 job that uses the context or an r4.g0_2 job; both
 * receive the same completer, and the logger keeps the completer's task. logEvent passes each
 * record, wrapped with its event config in an ok, to that task's e method together with the stored
 * executor. When logging is disabled, fx1.w is passed instead and no record is built. The four
 * short methods call logEvent with selected arguments set to null or zero.
 */
package ads.internal;

import android.content.Context;

import ads.internal.e42;
import ads.internal.fx1;
import ads.internal.ko1;
import ads.internal.ok;
import ads.internal.z7_2;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.concurrent.Executor;

public final class ClientEventLogger {
    public final Context context;
    public final Executor executor;
    /**
     * Static and volatile, so all instances read one shared value.
     */
    public volatile static int clientVersion = 1;
    public final q5.i_2 logTask;
    public final boolean enabled;

    /**
     * Both branches receive the same fresh completer. The logger keeps completer.a as logTask, and
     * every later logEvent call goes through it.
     */
    public static ClientEventLogger create(Context context, Executor executor, boolean enabled) {
        q5.j_2 completer = new q5.j_2();
        if (enabled) {
            executor.execute(new h4.a0_2(context, completer, 7));
        } else {
            executor.execute(new r4.g0_2(completer, 5));
        }
        return new ClientEventLogger(context, executor, completer.a, enabled);
    }

    public final q5.i_2 logEvent(int eventConfig, long adCacheHit, Exception e, String moduleName,
                                 String adInfoSet) {
        // Disabled loggers skip building a record entirely but still return a task from logTask.e.
        if (!enabled) {
            return logTask.e(executor, fx1.w);
        }
        e42 builder = z7_2.v();
        String packageName = context.getPackageName();
        // Every setter below is preceded by this same guard: when u is set, l() runs and u is
        // cleared before the next z7_2 field is written. Any field added here must repeat the
        // guard.
        if (builder.u) {
            builder.l();
            builder.u = false;
        }
        z7_2.C((z7_2) builder.t, packageName);
        if (builder.u) {
            builder.l();
            builder.u = false;
        }
        z7_2.x((z7_2) builder.t, adCacheHit);
        // Read once into a local, so each record stores a single read of the shared value.
        int clientVersion = ClientEventLogger.clientVersion;
        if (builder.u) {
            builder.l();
            builder.u = false;
        }
        z7_2.D((z7_2) builder.t, clientVersion);
        // With an exception, both its full printed stack trace and its class name are recorded.
        // Without one, neither field is set.
        if (e != null) {
            Object ignored = ko1.a;
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            String stackTraceStr = sw.toString();
            if (builder.u) {
                builder.l();
                builder.u = false;
            }
            z7_2.y((z7_2) builder.t, stackTraceStr);
            String exceptionName = e.getClass().getName();
            if (builder.u) {
                builder.l();
                builder.u = false;
            }
            z7_2.z((z7_2) builder.t, exceptionName);
        }
        // adInfoSet and moduleName are each written only when non-null; otherwise the field stays
        // unset.
        if (adInfoSet != null) {
            if (builder.u) {
                builder.l();
                builder.u = false;
            }
            z7_2.A((z7_2) builder.t, adInfoSet);
        }

        if (moduleName != null) {
            if (builder.u) {
                builder.l();
                builder.u = false;
            }
            z7_2.B((z7_2) builder.t, moduleName);
        }

        return logTask.e(executor, new ok(builder, eventConfig));
    }

    public ClientEventLogger(Context context, Executor executor, q5.i_2 logTask, boolean enabled) {
        this.context = context;
        this.executor = executor;
        this.logTask = logTask;
        this.enabled = enabled;
    }

    /**
     * logMessage passes 0 for adCacheHit and null for the exception and module name. The three
     * methods below likewise pass null or zero for whatever they omit.
     */
    public final q5.i_2 logMessage(int eventConfig, String adInfoSet) {
        return logEvent(eventConfig, 0L, null, null, adInfoSet);
    }

    public final q5.i_2 logException(int eventConfig, long adCacheHit, Exception e) {
        return logEvent(eventConfig, adCacheHit, e, null, null);
    }

    public final q5.i_2 logDuration(int eventConfig, long adCacheHit) {
        return logEvent(eventConfig, adCacheHit, null, null, null);
    }

    public final q5.i_2 logLabeled(int eventConfig, long adCacheHit, String moduleName) {
        return logEvent(eventConfig, adCacheHit, null, moduleName, null);
    }

}
