// Stand-in for Huawei HMS Core tasks (com.huawei.hmf.tasks.Task): not the real library. A result
// that is set once through TaskCompletionSource; listeners added before or after completion are
// called with the result or the exception on the thread that completes or adds them.
package com.huawei.hmf.tasks;

import java.util.ArrayList;
import java.util.List;

public class Task<TResult> {

    private boolean complete;
    private TResult result;
    private Exception exception;
    private final List<OnSuccessListener<? super TResult>> successListeners = new ArrayList<>();
    private final List<OnFailureListener> failureListeners = new ArrayList<>();

    Task() {
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        if (!complete) {
            successListeners.add(listener);
        } else if (exception == null) {
            listener.onSuccess(result);
        }
        return this;
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        if (!complete) {
            failureListeners.add(listener);
        } else if (exception != null) {
            listener.onFailure(exception);
        }
        return this;
    }

    void setResult(TResult value) {
        if (complete) {
            throw new IllegalStateException("Task is already complete");
        }
        complete = true;
        result = value;
        for (OnSuccessListener<? super TResult> listener : successListeners) {
            listener.onSuccess(value);
        }
        successListeners.clear();
        failureListeners.clear();
    }

    void setException(Exception e) {
        if (complete) {
            throw new IllegalStateException("Task is already complete");
        }
        complete = true;
        exception = e;
        for (OnFailureListener listener : failureListeners) {
            listener.onFailure(e);
        }
        successListeners.clear();
        failureListeners.clear();
    }
}
