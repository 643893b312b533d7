/*
 * Single abstract method, so a lambda fits. The address overload by default drops the address and
 * delegates to the two-argument form.
 */
package com.drabefen.manager.Process;

/**
 * 一个异步步骤的完成回调：是否成功、失败原因，成功时可带上所用的地址。
 */
public interface ProcessTask {

    void complete(boolean success, String error);

    /**
     * 带地址的完成回调，默认忽略地址。
     */
    default void complete(boolean success, String error, String address) {
        complete(success, error);
    }
}
