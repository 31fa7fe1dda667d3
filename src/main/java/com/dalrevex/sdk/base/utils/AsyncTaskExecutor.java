package com.dalrevex.sdk.base.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs a group of tasks at once, one thread each, and calls back once when all of them have
 * finished or the timeout has passed. Results and errors come back in the order the tasks were
 * added.
 *
 * <p>In a chain that starts with {@link #create()}, the first {@link #addTask} fixes the result
 * type; the tasks that follow it should return that same type.
 */
public class AsyncTaskExecutor<T> {

    private static final AtomicInteger THREAD_COUNT = new AtomicInteger();

    private final List<Callable<? extends T>> tasks = new ArrayList<>();
    private long timeoutMs;

    /**
     * Receives the outcome of {@link #execute}, on a background thread.
     */
    @FunctionalInterface
    public interface Callback<T> {
        /**
         * @param allCompleted false when the timeout passed before every task finished
         * @param results      one entry per task; null for a task that failed or did not finish
         * @param errors       one entry per task; null for a task that succeeded, the thrown cause
         *                     for one that failed, a TimeoutException for one that did not finish
         */
        void onComplete(boolean allCompleted, List<T> results, List<Throwable> errors);
    }

    private AsyncTaskExecutor() {
    }

    public static <T> AsyncTaskExecutor<T> create() {
        return new AsyncTaskExecutor<>();
    }

    /**
     * Adds a task and returns this executor, typed by the task's result so that a chain started
     * with {@code create()} takes its result type from its first task.
     */
    @SuppressWarnings("unchecked")
    public <R extends T> AsyncTaskExecutor<R> addTask(Callable<? extends R> task) {
        if (task == null) {
            throw new IllegalArgumentException("task == null");
        }
        tasks.add(task);
        return (AsyncTaskExecutor<R>) this;
    }

    /**
     * Time to wait for all tasks, in milliseconds; 0 (the default) waits for all of them.
     */
    public AsyncTaskExecutor<T> setTimeout(long ms) {
        timeoutMs = Math.max(0, ms);
        return this;
    }

    /**
     * Starts the tasks and returns at once; the callback runs later on a background thread.
     */
    public void execute(final Callback<T> callback) {
        final List<Callable<? extends T>> batch = new ArrayList<>(tasks);
        final long timeout = timeoutMs;
        Thread waiter = newThread(() -> runAll(batch, timeout, callback));
        waiter.start();
    }

    private void runAll(List<Callable<? extends T>> batch, long timeout, Callback<T> callback) {
        int count = batch.size();
        List<T> results = new ArrayList<>(Collections.nCopies(count, (T) null));
        List<Throwable> errors = new ArrayList<>(Collections.nCopies(count, (Throwable) null));
        boolean allCompleted = true;

        if (count > 0) {
            ExecutorService pool = Executors.newFixedThreadPool(count, AsyncTaskExecutor::newThread);
            List<Future<? extends T>> futures = new ArrayList<>(count);
            for (Callable<? extends T> task : batch) {
                futures.add(pool.submit(task));
            }
            pool.shutdown();

            long deadline = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(timeout);
            for (int i = 0; i < count; i++) {
                Future<? extends T> future = futures.get(i);
                try {
                    if (timeout > 0) {
                        long remaining = Math.max(0, deadline - System.nanoTime());
                        results.set(i, future.get(remaining, TimeUnit.NANOSECONDS));
                    } else {
                        results.set(i, future.get());
                    }
                } catch (ExecutionException e) {
                    errors.set(i, e.getCause() != null ? e.getCause() : e);
                } catch (TimeoutException e) {
                    allCompleted = false;
                    future.cancel(true);
                    errors.set(i, new TimeoutException("Task " + i + " did not finish within " + timeout + " ms"));
                } catch (InterruptedException e) {
                    // The wait itself was stopped: what has not finished is given up.
                    allCompleted = false;
                    future.cancel(true);
                    errors.set(i, e);
                    Thread.currentThread().interrupt();
                } catch (RuntimeException e) {
                    errors.set(i, e);
                }
            }
            pool.shutdownNow();
        }

        if (callback != null) {
            callback.onComplete(allCompleted, results, errors);
        }
    }

    private static Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "AsyncTaskExecutor-" + THREAD_COUNT.incrementAndGet());
        thread.setDaemon(true);
        return thread;
    }
}
