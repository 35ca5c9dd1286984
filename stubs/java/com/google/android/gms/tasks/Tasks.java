// Stand-in for Play services' Tasks: completed tasks, and call() that runs the work on the given
// executor and waits for it.
package com.google.android.gms.tasks;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;

public final class Tasks {
    private Tasks() {
    }

    public static <T> Task<T> forResult(T result) {
        return new Task<>(result, null);
    }

    public static <T> Task<T> forException(Exception e) {
        return new Task<>(null, e);
    }

    public static <T> Task<T> call(Executor executor, Callable<T> callable) {
        FutureTask<T> future = new FutureTask<>(callable);
        executor.execute(future);
        try {
            return forResult(future.get());
        } catch (Exception e) {
            // Here e wraps the callable's exception in an ExecutionException; the real Tasks.call
            // fails with the callable's own exception.
            return forException(e);
        }
    }
}
