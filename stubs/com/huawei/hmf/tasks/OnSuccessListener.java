// Stand-in for Huawei HMS Core tasks (com.huawei.hmf.tasks.OnSuccessListener): not the real library.
package com.huawei.hmf.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
