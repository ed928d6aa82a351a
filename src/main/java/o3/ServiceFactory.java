/*
 * Provider that builds a new q on every get call, pulling the context, settings, database helper,
 * callback, executor, database and events objects from their injected providers. The two r3 fields
 * are not injected: the constructor fixes them to r3.b_2.a_2.a and r3.c_2.a_2.a. Nothing is
 * cached, so each call also calls get once on every provider.
 */
package o3;

import android.content.Context;

import java.util.concurrent.Executor;

public final class ServiceFactory implements ha.a_2 {
    public final ha.a_2<Context> contextProvider;
    public final ha.a_2<h3.e_2> settingsProvider;
    public final ha.a_2<p3.d_2> dbProvider;
    public final ha.a_2<SyncCallback> repositoryProvider;
    public final ha.a_2<Executor> executorProvider;
    public final ha.a_2<q3.b_2> databaseProvider;
    public final ha.a_2<r3.a_2> firstRetryPolicy;
    public final ha.a_2<r3.a_2> secondRetryPolicy;
    public final ha.a_2<p3.c_2> eventsProvider;

    public ServiceFactory(ha.a_2 contextProvider, ha.a_2 settingsProvider, ha.a_2 dbProvider, ha.a_2 repositoryProvider, ha.a_2 executorProvider, ha.a_2 databaseProvider, ha.a_2 eventsProvider) {
        r3.b_2 firstPolicy = r3.b_2.a_2.a;
        r3.c_2 secondPolicy = r3.c_2.a_2.a;
        this.contextProvider = contextProvider;
        this.settingsProvider = settingsProvider;
        this.dbProvider = dbProvider;
        this.repositoryProvider = repositoryProvider;
        this.executorProvider = executorProvider;
        this.databaseProvider = databaseProvider;
        this.firstRetryPolicy = firstPolicy;
        this.secondRetryPolicy = secondPolicy;
        this.eventsProvider = eventsProvider;
    }

    @Override
    public final Object get() {
        // The argument order must match q's constructor.
        q uploader = new q((Context) this.contextProvider.get(), (h3.e_2) this.settingsProvider.get(), (p3.d_2) this.dbProvider.get(), (SyncCallback) this.repositoryProvider.get(), (Executor) this.executorProvider.get(), (q3.b_2) this.databaseProvider.get(), (r3.a_2) this.firstRetryPolicy.get(), (r3.a_2) this.secondRetryPolicy.get(), (p3.c_2) this.eventsProvider.get());
        return uploader;
    }
}
