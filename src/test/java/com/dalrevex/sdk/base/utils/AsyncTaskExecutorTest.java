/*
 * Checks AsyncTaskExecutor through its example class and a direct builder chain: tasks run at
 * once, results are reported in the order tasks were added, and a timeout marks the task that did
 * not finish.
 */
package com.dalrevex.sdk.base.utils;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;

import java.io.*;
import java.util.List;
import java.util.concurrent.*;
import org.junit.Test;

public class AsyncTaskExecutorTest {

    @Test
    public void examplesRunTasksAtOnceAndReportInAddedOrder() throws Exception {
        var out = new ByteArrayOutputStream();
        var stdout = System.out;
        // Captures what the examples print; finally restores the real stream even when a step
        // throws.
        System.setOut(new PrintStream(out, true, UTF_8));
        long start = System.nanoTime();
        String text = "";
        try {
            var example = new AsyncTaskExecutorExample();
            example.example1();
            example.example2();
            example.example3();
            // Polls up to 500 times 20 ms, which is 10 s, until the last task line shows up.
            for (int i = 0; i < 500 && !text.contains("Task 3 Result"); i++) {
                Thread.sleep(20);
                text = out.toString(UTF_8);
            }
        } finally {
            System.setOut(stdout);
        }
        // example 1 sleeps 1 + 2 + 1.5 s: at once that is 2 s
        assertTrue(System.nanoTime() - start < 4_000_000_000L);
        // Summary lines come first, then one line per task by index, whatever order the tasks
        // finished in.
        assertEquals(List.of("成功: 3/3", "所有任务完成", "任务 0 成功: Task 1 Result", "任务 1 成功: Task 2 Result",
                "任务 2 成功: Task 3 Result"), List.of(text.trim().split("\\R")));
    }

    @Test
    public void timeoutLeavesAllCompletedFalse() throws Exception {
        CompletableFuture<String> done = new CompletableFuture<>();
        AsyncTaskExecutor.create()
                .addTask(() -> {
                    Thread.sleep(10_000);
                    return "slow";
                })
                .addTask(() -> {
                    throw new IOException("broken");
                })
                .addTask(() -> "fast")
                .setTimeout(300)
                .execute((allCompleted, results, errors) -> done.complete(allCompleted + " " + results + " " + errors));
        // Trace: task 0 sleeps past the 300 ms limit, so it gets a null result and a
        // TimeoutException; task 1 throws, so it gets a null result and the IOException; task 2
        // gives "fast" with no error; allCompleted is false.
        assertEquals("false [null, null, fast] [java.util.concurrent.TimeoutException: Task 0 did not finish within 300 ms,"
                + " java.io.IOException: broken, null]", done.get(5, TimeUnit.SECONDS));
    }
}
