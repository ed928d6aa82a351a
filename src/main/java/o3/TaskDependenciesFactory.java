/*
 * Provider that builds a new TaskDependencies on every get call and asks each of its four
 * providers for a value at that moment. Nothing is cached, so whether the parts are shared depends
 * on the providers passed in.
 */
package o3;

import java.util.concurrent.Executor;

public final class TaskDependenciesFactory implements ha.a_2 {
    public final ha.a_2<Executor> executorProvider;
    public final ha.a_2<p3.d_2> dbHelperProvider;
    public final ha.a_2<SyncCallback> repositoryProvider;
    public final ha.a_2<q3.b_2> databaseProvider;

    public TaskDependenciesFactory(ha.a_2<Executor> executorProvider, ha.a_2<p3.d_2> dbHelperProvider, ha.a_2<SyncCallback> repositoryProvider, ha.a_2<q3.b_2> databaseProvider) {
        this.executorProvider = executorProvider;
        this.dbHelperProvider = dbHelperProvider;
        this.repositoryProvider = repositoryProvider;
        this.databaseProvider = databaseProvider;
    }

    @Override
    public final Object get() {
        return new TaskDependencies((Executor) this.executorProvider.get(), (p3.d_2) this.dbHelperProvider.get(), (SyncCallback) this.repositoryProvider.get(), (q3.b_2) this.databaseProvider.get());
    }
}
