/*
 * Connects a whiteboard view to WhiteBoardModel. start registers observers on WhiteBoardModel and
 * MeetingModel plus the EventBus and creates loadingIdList, so it must run before board
 * notifications arrive; onStop removes all three registrations. WhiteboardObserve turns board
 * events into view updates, tracking the active board and which boards are still loading for the
 * loading dialog. LayoutObserve sets whether the whiteboard layout is shown, and bus events set
 * the isShow and isPopFragment flags or open documents and local images.
 */
package com.drabefen.fastmeetingcloud.presenter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.EventDto.LocalFileDto;
import com.drabefen.fastmeetingcloud.EventDto.VideoScrollViewEvent;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.contract.IWhiteBoardContract;
import com.drabefen.fastmeetingcloud.model.BottomToolModel;
import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.manager.application.BaseApplication;
import com.drabefen.manager.model.MeetingInfo;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.model.VideoModel;
import com.drabefen.manager.share.DocManager;
import com.drabefen.manager.share.ShareBeanManager;
import com.drabefen.manager.share.WhiteBoard;
import com.drabefen.manager.share.WhiteBoardManager;
import com.drabefen.manager.share.WhiteBoardModel;
import com.drabefen.manager.share.WhiteBoardNotify;
import com.drabefen.manager.share.WhiteBoardOperation;
import com.drabefen.manager.share.WhiteBoardView;
import com.drabefen.manager.util.BitmapUtils;
import com.drabefen.manager.util.MediaUtils;
import com.drabefen.manager.util.SDUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class WhiteBoardPresenterImpl implements IWhiteBoardContract.IWhiteBoardPresenter,
        WhiteBoardView.ChangePageCallback {

    private WhiteBoardModel whiteBoardModel;

    /**
     * Time of the last accepted save click, for a one-second guard; zero at first, so the first
     * click always passes.
     */
    private long clickSaveBtnTime;

    private IWhiteBoardContract.IWhiteBoardView whiteBoardContractView;

    /**
     * Cleared by events 202 and 205 and set by 216; repaints run only while true.
     */
    private boolean isShow = true;
    /**
     * Set by EVENT_OPEN_MORE, 207 and 208 and cleared by 215; while true, loading is neither
     * tracked nor shown.
     */
    private boolean isPopFragment = false;
    /**
     * 是否是白板布局
     */
    private boolean isWhiteBoardLayout = false;

    /**
     * 活动窗口
     */
    private Long activeWbId = null;
    /**
     * 正在加载白板列表
     */
    private List<Long> loadingIdList = null;

    /**
     * Held as fields so the same instances can be deleted in onStop.
     */
    private WhiteboardObserve whiteboardObserve = new WhiteboardObserve();

    private LayoutObserve layoutObserve = new LayoutObserve();


    public WhiteBoardPresenterImpl(IWhiteBoardContract.IWhiteBoardView whiteBoardContractView) {
        this.whiteBoardContractView = whiteBoardContractView;
        this.whiteBoardModel = WhiteBoardModel.getInstance();
        this.whiteBoardContractView.setPresenter(this);
    }

    @Override
    public void initWhiteBoardModel() {

    }

    @Override
    public void start() {
        whiteBoardModel.initWhiteBoardModel(new WhiteBoardNotify());

        whiteBoardModel.addObserver(whiteboardObserve);

        MeetingModel.getInstance().addObserver(layoutObserve);

        EventBus.getDefault().register(this);

        loadingIdList = new ArrayList<>();
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        whiteBoardModel.deleteObserver(whiteboardObserve);
        MeetingModel.getInstance().deleteObserver(layoutObserve);
    }

    public void openLocalFile(String path, int width, int height) {
        // An empty or null path shows a toast with the path appended and opens nothing.
        if (TextUtils.isEmpty(path)) {
            ToastUtils.shortToast(HstApplication.getContext(), HstApplication.getContext()
                    .getString(R.string.hst_invalid_local_file_path)
                    + "path-1-" + "\r\n" + path);
            return;
        }

        // Only files MediaUtils accepts as images are opened.
        if (!MediaUtils.isImageFile(path)) {
            ToastUtils.shortToast(HstApplication.getContext(), HstApplication.getContext()
                    .getString(R.string.hst_unsupported_file_type)
                    + "path-0-" + "\r\n" + path);
            return;
        }

        // On that device the image is decoded, rotated by its stored degree and saved under the
        // same file name in the cache dir, and that copy is opened. Example: /sdcard/DCIM/a.jpg
        // becomes <cacheDir>/a.jpg.
        if (isMIX2Mobile()) {
            String fileName = path.substring(path.lastIndexOf('/') + 1);
            String savePath = SDUtils.getCacheDir() + "/" + fileName;
            int degree = BitmapUtils.getBitmapDegrees(path);
            // 将图片旋转成正确的角度.
            Bitmap bitmap = BitmapUtils.rotatingBitmap(degree, BitmapFactory.decodeFile(path));
            BitmapUtils.saveBmpToPath(bitmap, savePath);
            path = savePath;
        }
        // The last two values are the image's width and height, which event 103 fills from the
        // DTO.
        whiteBoardModel.openWb(path, width, height);
    }

    private boolean isMIX2Mobile() {
        String model = Build.MODEL;
        // Exact, case-sensitive match on Build.MODEL.
        if (model.equals("MIX 2")) {
            return true;
        }
        return false;
    }

    @Override
    public void onClick() {
        if (!VideoModel.getInstance().hasVideoFullScreen()) {
            EventBus.getDefault().post(new BaseDto(217));
        }
    }

    /**
     * 点击保存按钮事件
     *
     * @param whiteBoard 白板
     */
    @Override
    public void clickSaveWbBtn(WhiteBoard whiteBoard) {
        long nowTime = System.currentTimeMillis();
        // Example: clicks at t and t+600 ms, the second is ignored; a click at t+1200 ms is
        // accepted. The stamp moves only on accepted clicks.
        long distanceTime = nowTime - clickSaveBtnTime;
        if (distanceTime < 1000) {
            return;
        }
        clickSaveBtnTime = nowTime;
        boolean isSuccess = WhiteBoardOperation.saveWBToLocal(whiteBoard);
        // 判断保存白板底板图片是否成功
        ToastUtils.shortToast(isSuccess ? R.string.hst_save_success :
                        R.string.hst_save_fail);

    }

    /**
     * 白板单击回调
     *
     * @param event 事件
     */
    @Override
    public void click(MotionEvent event) {
        onClick();
    }

    @Override
    public void nextPage(long wbID) {
        // Paging is ignored unless the local user's isMainSpeakerDone is true; after paging the
        // title is rebuilt with the new page number.
        if (!UserModel.getInstance().getLocalUser().isMainSpeakerDone()) {
            return;
        }

        whiteBoardModel.nextPage(wbID);
        // 更新文字
        whiteBoardContractView.updateWhiteBoardTitle(getFileTitle(wbID));
    }

    @Override
    public void backPage(long wbID) {
        if (!UserModel.getInstance().getLocalUser().isMainSpeakerDone()) {
            return;
        }

        whiteBoardModel.previousPage(wbID);
        // 更新文字
        whiteBoardContractView.updateWhiteBoardTitle(getFileTitle(wbID));
    }

    /**
     * 获取标题栏上文字信息
     */
    private String getFileTitle(long wbId) {
        // A non-positive id gives an empty title, while an unknown board or a missing title gives
        // null; callers pass either straight to the view.
        if (wbId <= 0) {
            return "";
        }
        WhiteBoard whiteBoard = WhiteBoardManager.getById(wbId);
        if (whiteBoard == null || whiteBoard.getTitle() == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder();

        String fileName = whiteBoard.getTitle();

        // Example: a 25-character title keeps its first 20 characters plus "..." and then e.g.
        // "(3/10)".
        if (fileName.length() > 20) {
            fileName = fileName.substring(0, 20) + "...";
        }

        builder.append(fileName);
        builder.append("(");
        builder.append(whiteBoard.getCurrentPage() + "/");
        builder.append(whiteBoard.getTotalPage() + ")");

        return builder.toString();
    }

    /**
     * EventBus推送事件
     */
    @Subscribe
    public void onEventMainThread(BaseDto statusEvent) {

        switch (statusEvent.getType()) {
            case 202:
            case 205:
                isShow = false;
                break;
            case 107:
                if (((VideoScrollViewEvent) statusEvent).getIntValue() == 0) {
                    whiteBoardContractView.setObstacleNeedShow(false);
                } else {
                    whiteBoardContractView.setObstacleNeedShow(true);
                }
                break;
            case 101:
                // 打开演示文档
                whiteBoardModel.openWb(DocManager.getFileListItem(statusEvent
                        .getStringValue()));
                break;
            //本列打开本地文件
            case 103:
                // Event 103 carries a LocalFileDto with the path and image size.
                LocalFileDto localFileDto = (LocalFileDto) statusEvent;
                openLocalFile(localFileDto.getPath(), localFileDto.getWidth(),
                        localFileDto.getHeight());
                break;
            // The returns here end the method just as break would, since nothing follows the
            // switch.
            case BottomToolModel.EVENT_OPEN_MORE:
            case 207:
            case 208:
                isPopFragment = true;
                return;
            case 215:
                isPopFragment = false;
                return;
            case 216:
                isShow = true;
                whiteBoardContractView.refreshWhiteBoardView();
                return;
        }

    }

    /**
     * 白板消息监听
     */
    class WhiteboardObserve implements Observer {

        @Override
        public void update(Observable o, Object arg) {
            // The arg is a Map whose "event" and "wbid" values are read as Long; the event code is
            // narrowed to int for the switch.
            Map map = (Map) arg;
            int event = (int) ((long) map.get("event"));
            long wbid = (long) map.get("wbid");
            switch (event) {
                case WhiteBoardModel.EVENT_REPAINT:
                    // Repaint only when the view is visible, isShow is true and this board is the
                    // shown share.
                    if (!whiteBoardContractView.isHidden() && isShow) {
                        if (ShareBeanManager.getShowId() == wbid) {
                            whiteBoardContractView.refreshWhiteBoardView();
                        }
                    }
                    break;
                case WhiteBoardModel.EVENT_CLOSED:
                // Event 10 is handled the same as a close.
                case 10:
                    //没有白板时隐藏白板布局
                    if (WhiteBoardManager.isEmpty()) {
                        whiteBoardContractView.setWhiteBoardLayoutVisible(View
                                .GONE);
                        whiteBoardContractView.updateWhiteBoardTitle("");
                        activeWbId = null;
                    }
                    //去掉正在加载的数据
                    if (loadingIdList.contains(wbid)) {
                        // wbid is a long, so it boxes to Long and removes by value, not by index.
                        loadingIdList.remove(wbid);
                        whiteBoardContractView.dismissLoadingDialog();
                    }
                    break;
                case WhiteBoardModel.EVENT_ACTIVE:
                    // Non-positive ids are ignored.
                    if (wbid <= 0) {
                        return;
                    }
                    activeWbId = wbid;
                    //白板布局下按加载状态显示或关闭加载框
                    if (isWhiteBoardLayout) {
                        whiteBoardModel.setWhiteboardIsShowing(activeWbId);
                        if (loadingIdList.contains(wbid) && !isPopFragment) {
                            whiteBoardContractView.showLoadingDialog();
                        } else {
                            whiteBoardContractView.dismissLoadingDialog();
                        }
                    }
                    whiteBoardContractView.changeWhiteBoard(WhiteBoardManager.getById(wbid));
                    whiteBoardContractView.updateWhiteBoardTitle(getFileTitle(wbid));
                    whiteBoardContractView.refreshWhiteBoardView();
                    break;
                case WhiteBoardModel.EVENT_ADDED://添加白板
                    // The layout is shown and switched to the new board only if the manager holds
                    // any board.
                    if (!WhiteBoardManager.isEmpty()) {
                        whiteBoardContractView.setWhiteBoardLayoutVisible(View
                                .VISIBLE);
                        whiteBoardContractView.changeWhiteBoard(WhiteBoardManager.getById(wbid));
                    }
                    break;
                case WhiteBoardModel.EVENT_PAGE:
                    WhiteBoard whiteBoard = WhiteBoardManager.getById(wbid);
                    // Page changes update the title and repaint only for the board being shown.
                    if (whiteBoard != null && whiteBoard.isShow()) {
                        whiteBoardContractView.updateWhiteBoardTitle(getFileTitle(wbid));
                        whiteBoardContractView.refreshWhiteBoardView();
                    }
                    break;
                case WhiteBoardModel.EVENT_SHOW:
                    if (wbid <= 0) {
                        return;
                    }

                    // The shown share id is set before event 210 is posted, so subscribers see the
                    // new id.
                    ShareBeanManager.setShowById(wbid);
                    EventBus.getDefault().post(new BaseDto(210));
                    break;
                case WhiteBoardModel.EVENT_LOADING:
                    // Unknown boards, and loads while a pop fragment is open, are not tracked, so
                    // no dialog is shown for them.
                    if (WhiteBoardManager.getById(wbid) == null || isPopFragment) {
                        return;
                    }
                    loadingIdList.add(wbid);
                    if (WhiteBoardManager.getById(wbid).isShow()) {
                        whiteBoardContractView.showLoadingDialog();
                    }
                    break;
                case WhiteBoardModel.EVENT_LOADED:
                    // An id of -1 shows a toast and dismisses the dialog without touching the
                    // loading list.
                    if (wbid == -1) {
                        ToastUtils.shortToast(BaseApplication.getContext().getString(R.string
                                .hst_wb_wbdisableopneemf));
                        whiteBoardContractView.dismissLoadingDialog();
                        return;
                    }
                    // Boxed removal by value, as in the close case.
                    loadingIdList.remove(wbid);
                    // A board closed while it loaded is gone, as in code 6.
                    if (WhiteBoardManager.getById(wbid) != null && WhiteBoardManager.getById(wbid).isShow()) {
                        whiteBoardContractView.dismissLoadingDialog();
                    }
                    break;
            }
        }
    }

    /**
     * 布局排版改变监听事件
     */
    class LayoutObserve implements Observer {

        @Override
        public void update(Observable o, Object arg) {
            // The arg is the MeetingInfo carrying layoutType and dataActive.
            MeetingInfo data = (MeetingInfo) arg;
            if ((data.layoutType == MeetingModel.LayoutType.CULTIVATE_LAYOUT ||
                    data.layoutType == MeetingModel.LayoutType.STANDARD_LAYOUT)
                    && data.dataActive == MeetingModel.DataActive.DATA_WHITEBOARD) {
                // Only the cultivate or standard layout with the whiteboard as active data counts
                // as the whiteboard layout.
                isWhiteBoardLayout = true;
                //设置显示正在显示的白板
                if (activeWbId != null) {
                    whiteBoardModel.setWhiteboardIsShowing(activeWbId);
                    if (loadingIdList.contains(activeWbId) && !isPopFragment) {
                        whiteBoardContractView.showLoadingDialog();
                    }
                }
            } else {
                isWhiteBoardLayout = false;
            }
        }
    }
}
