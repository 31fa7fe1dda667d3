/*
 * Shows three ways of driving AsyncTaskExecutor: chaining lambdas, adding tasks in a loop, and
 * chaining method references, each followed by setTimeout and then execute with a callback. The
 * callback gets allCompleted plus two lists, results and errors, and the examples read both lists
 * at the same index to pair a task's value with its failure. The helper methods stand in for real
 * work and return fixed values.
 */
package com.dalrevex.sdk.base.utils;

import java.util.List;

/**
 * AsyncTaskExecutor 使用示例
 * 演示如何在实际项目中使用 AsyncTaskExecutor
 */
public class AsyncTaskExecutorExample {

    // 示例 1: 使用 Lambda 表达式（推荐）
    public void example1() {
        // Task bodies sleep 1000, 2000 and 1500 before returning a string, and the timeout is set
        // to 5000 before execute is called. The callback prints each task's outcome only when
        // allCompleted is true and otherwise prints one line.
        AsyncTaskExecutor.create()
                .addTask(() -> {
                    // Thread.sleep throws the checked InterruptedException, so this lambda
                    // compiles only because the task type accepts a body that can throw.
                    Thread.sleep(1000);
                    return "Task 1 Result";
                })
                .addTask(() -> {
                    Thread.sleep(2000);
                    return "Task 2 Result";
                })
                .addTask(() -> {
                    Thread.sleep(1500);
                    return "Task 3 Result";
                })
                .setTimeout(5000)
                .execute((allCompleted, results, errors) -> {
                    if (allCompleted) {
                        System.out.println("所有任务完成");

                        // 处理每个任务的结果
                        for (int i = 0; i < results.size(); i++) {
                            String result = results.get(i);
                            // A null entry in errors at index i is what marks task i as a success
                            // here, whatever results holds at that index.
                            Throwable error = errors.get(i);

                            if (error == null) {
                                System.out.println(
                                        "任务 " + i + " 成功: " + result);
                            } else {
                                System.out.println("任务 " + i + " 失败: " + error.getMessage());
                            }
                        }
                    } else {
                        System.out.println("部分任务超时");
                    }
                });
    }

    // 示例 2: 处理多个网络请求
    public void example2() {
        // The explicit type argument makes results a list of NetworkResponse, so handleResponse
        // can take its entries without a cast.
        AsyncTaskExecutor<NetworkResponse> executor = AsyncTaskExecutor.create();

        // 添加多个网络请求任务
        String[] urls = {"url1", "url2", "url3"};
        for (String url : urls) {
            // The lambda captures url, which is a fresh effectively final variable on each pass of
            // the enhanced for loop, so each of the three tasks gets its own address.
            executor.addTask(() -> {
                // 模拟网络请求
                return fetchDataFromNetwork(url);
            });
        }

        executor.setTimeout(10000)
                .execute((allCompleted, results, errors) -> {
                    int successCount = 0;

                    for (int i = 0; i < results.size(); i++) {
                        // A task counts only if it has no error and a non-null result, so a task
                        // that returned null is left out of the count.
                        if (errors.get(i) == null && results.get(i) != null) {
                            successCount++;
                            // 处理成功的请求
                            handleResponse(results.get(i));
                        }
                    }

                    // With three tasks of which two pass the check, this prints "成功: 2/3".
                    System.out.println("成功: " + successCount + "/" + results.size());
                });
    }

    // 示例 3: 使用方法引用
    public void example3() {
        // Each method reference fits the task shape because task1 to task3 take no arguments and
        // return a String.
        AsyncTaskExecutor.create()
                .addTask(this::task1)
                .addTask(this::task2)
                .addTask(this::task3)
                .setTimeout(8000)
                .execute((allCompleted, results, errors) -> {
                    // 处理结果
                });
    }

    // 辅助方法
    private NetworkResponse fetchDataFromNetwork(String url) throws Exception {
        // 模拟网络请求
        return new NetworkResponse();
    }

    private void handleResponse(NetworkResponse response) {
        // 处理响应
    }

    /**
     * Declares throws Exception only to match the task shape; the body just returns a fixed
     * string.
     */
    private String task1() throws Exception {
        return "Result 1";
    }

    private String task2() throws Exception {
        return "Result 2";
    }

    private String task3() throws Exception {
        return "Result 3";
    }

    // 模拟网络响应类
    static class NetworkResponse {
    }
}
