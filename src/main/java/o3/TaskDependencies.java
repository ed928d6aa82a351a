/*
 * Holder with final fields that passes the executor, database helper, callback and database around
 * together as one object.
 */
package o3;

import java.util.concurrent.Executor;

public final class TaskDependencies {
    public final Executor executor;
    public final p3.d_2 dbHelper;
    public final SyncCallback repository;
    public final q3.b_2 database;

    public TaskDependencies(Executor executor, p3.d_2 dbHelper, SyncCallback repository, q3.b_2 database) {
        this.executor = executor;
        this.dbHelper = dbHelper;
        this.repository = repository;
        this.database = database;
    }
}
