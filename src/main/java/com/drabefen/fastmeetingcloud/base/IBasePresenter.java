package com.drabefen.fastmeetingcloud.base;

/**
 * <p>desc:Presenter 的基础接口，界面可见时 start，不可见时 onStop</p>
 */
public interface IBasePresenter {

    void start();

    void onStop();
}
