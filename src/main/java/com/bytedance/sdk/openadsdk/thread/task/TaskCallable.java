package com.bytedance.sdk.openadsdk.thread.task;

import com.bytedance.sdk.openadsdk.core.task.report.ReportResult;

/** A report task: makes the report to send. */
public interface TaskCallable {
    /**
     * Any exception reaches the caller of call(); a result exists only when the call returns
     * normally.
     */
    ReportResult call() throws Exception;
}
