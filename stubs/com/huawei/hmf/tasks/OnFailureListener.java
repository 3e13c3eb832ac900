// Stand-in for Huawei HMS Core tasks (com.huawei.hmf.tasks.OnFailureListener): not the real library.
package com.huawei.hmf.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
