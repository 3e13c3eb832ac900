// Stand-in for Huawei HMS Core tasks (com.huawei.hmf.tasks.TaskCompletionSource): not the real
// library. Owns a Task and completes it once with a result or an exception.
package com.huawei.hmf.tasks;

public class TaskCompletionSource<TResult> {

    private final Task<TResult> task = new Task<>();

    public Task<TResult> getTask() {
        return task;
    }

    public void setResult(TResult result) {
        task.setResult(result);
    }

    public void setException(Exception e) {
        task.setException(e);
    }
}
