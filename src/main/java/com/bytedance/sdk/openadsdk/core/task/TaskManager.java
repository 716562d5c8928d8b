package com.bytedance.sdk.openadsdk.core.task;

import com.bytedance.sdk.openadsdk.core.event.AdEventReporter;
import com.bytedance.sdk.openadsdk.thread.task.TaskCallable;

import app.ad.layout.Logger2;
import app.ad.layout.ThreadPools;

/** Runs the SDK's report tasks off the main thread and sends the report each one makes. */
public final class TaskManager {
    private static final TaskManager INSTANCE = new TaskManager();

    private TaskManager() {
    }

    public static TaskManager getInstance() {
        return INSTANCE;
    }

    public void execute(TaskCallable task) {
        ThreadPools.backgroundExecutor.execute(() -> {
            try {
                // call and upload both run on the pool. Any exception from either is logged and
                // dropped, so one failing task does not affect the others.
                AdEventReporter.upload(task.call());
            } catch (Exception e) {
                Logger2.warn("TaskManager", "report task failed", e);
            }
        });
    }
}
