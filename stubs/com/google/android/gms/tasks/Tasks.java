/*
 * Stand-in for Play services' Tasks (com.google.android.gms:play-services-tasks), which is served only
 * from Google's own Maven repository.
 */
package com.google.android.gms.tasks;

/**
 * Makes tasks that are already complete.
 */
public final class Tasks {
    private Tasks() {
    }

    public static <TResult> Task<TResult> forResult(TResult result) {
        return new Task<>(result, null);
    }

    public static <TResult> Task<TResult> forException(Exception e) {
        return new Task<>(null, e);
    }
}
