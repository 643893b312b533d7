package com.drabefen.manager.share;

import android.graphics.BitmapFactory;

import com.drabefen.log.Logger;
import com.drabefen.manager.R;
import com.drabefen.manager.application.BaseApplication;
import com.drabefen.nativeapi.adaptor.FileListItem;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

/**
 * Singleton that opens, pages and closes the meeting's whiteboards: blank boards, pictures and
 * converted documents. Observers get a map {"event": Long, "wbid": Long} on the main thread, with
 * the EVENT_* codes below.
 */
public class WhiteBoardModel extends Observable {

    private static final String TAG = "WhiteBoardModel";

    public static final int EVENT_ACTIVE = 2;
    public static final int EVENT_REPAINT = 3;
    public static final int EVENT_PAGE = 4;
    public static final int EVENT_LOADED = 5;
    public static final int EVENT_LOADING = 6;
    public static final int EVENT_CLOSED = 7;
    public static final int EVENT_ADDED = 8;
    public static final int EVENT_SHOW = 9;

    private static WhiteBoardModel instance;

    private WhiteBoardNotify whiteBoardNotify = new WhiteBoardNotify();
    private long nextId = 1;
    private int blankCount = 0;
    private boolean saveWB;
    private boolean needPromptSaveWB;
    private WhiteBoard.Stroke penStroke;
    private long penBoardId;

    private WhiteBoardModel() {
        // A default notifier is attached, so events reach observers even before
        // initWhiteBoardModel is called.
        whiteBoardNotify.attach(this);
    }

    public static synchronized WhiteBoardModel getInstance() {
        if (instance == null) {
            instance = new WhiteBoardModel();
        }
        return instance;
    }

    /** Takes the object that delivers the whiteboard events. */
    public void initWhiteBoardModel(WhiteBoardNotify notify) {
        // Null keeps the current notifier.
        if (notify == null) {
            return;
        }
        notify.attach(this);
        whiteBoardNotify = notify;
    }

    /** Opens a blank whiteboard; returns its id, or -1 when no more boards may open. */
    public long openWb() {
        if (WhiteBoardManager.isFull()) {
            return -1;
        }
        // Never decremented, so the number of a closed board is not used again in a title.
        blankCount++;
        String title = BaseApplication.getContext().getString(R.string.meetmodel_whiteboard_title, blankCount);
        WhiteBoard whiteBoard = new WhiteBoard(newId(), title);
        whiteBoard.addPage(null, WhiteBoard.BLANK_WIDTH, WhiteBoard.BLANK_HEIGHT);
        return open(whiteBoard);
    }

    /**
     * Opens the blank board that another user shared in the room, under the room's board id;
     * returns the id, or -1 when no more boards may open.
     */
    public long openSharedWb(long wbId) {
        // A board already open under this id is only made active, and no title number is used.
        if (WhiteBoardManager.getById(wbId) != null) {
            activeWb(wbId);
            return wbId;
        }
        if (WhiteBoardManager.isFull()) {
            return -1;
        }
        blankCount++;
        String title = BaseApplication.getContext().getString(R.string.meetmodel_whiteboard_title, blankCount);
        // Uses the room's id, not newId(); newId() then skips it.
        WhiteBoard whiteBoard = new WhiteBoard(wbId, title);
        whiteBoard.addPage(null, WhiteBoard.BLANK_WIDTH, WhiteBoard.BLANK_HEIGHT);
        return open(whiteBoard);
    }

    /**
     * Opens a picture on a whiteboard; returns its id, or -1.
     */
    public long openWb(String path, int width, int height) {
        if (WhiteBoardManager.isFull() || path == null) {
            return -1;
        }
        WhiteBoard whiteBoard = new WhiteBoard(newId(), new File(path).getName());
        whiteBoard.addPage(path, width, height);
        return openAndLoad(whiteBoard);
    }

    /**
     * Opens a converted document, one page per picture; returns its id, or -1.
     */
    public long openWb(FileListItem fileListItem) {
        if (fileListItem == null || WhiteBoardManager.isFull()) {
            return -1;
        }
        List<File> pages = DocManager.getPageFiles(fileListItem.guidFile);
        if (pages.isEmpty()) {
            Logger.warn(TAG, "document has no pages: " + fileListItem.guidFile);
            return -1;
        }
        WhiteBoard whiteBoard = new WhiteBoard(newId(), DocManager.getTitle(fileListItem.guidFile));
        for (File page : pages) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Reads only the size. A page that cannot be decoded gets a negative size, which Page
            // replaces with the blank size.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(page.getAbsolutePath(), options);
            whiteBoard.addPage(page.getAbsolutePath(), options.outWidth, options.outHeight);
        }
        return openAndLoad(whiteBoard);
    }

    /**
     * Event order is added, active, then shown, and only after the board is in both lists.
     */
    private long open(WhiteBoard whiteBoard) {
        WhiteBoardManager.add(whiteBoard);
        ShareBeanManager.add(whiteBoard);
        Logger.info(TAG, "open whiteboard " + whiteBoard.getId() + " " + whiteBoard.getTitle());
        whiteBoardNotify.onWhiteBoardEvent(EVENT_ADDED, whiteBoard.getId());
        activeWb(whiteBoard.getId());
        setWhiteboardIsShowing(whiteBoard.getId());
        whiteBoardNotify.onWhiteBoardEvent(EVENT_SHOW, whiteBoard.getId());
        return whiteBoard.getId();
    }

    /** Opens a board whose pages are pictures: loading, then loaded (or -1 and closed). */
    private long openAndLoad(WhiteBoard whiteBoard) {
        long id = open(whiteBoard);
        whiteBoardNotify.onWhiteBoardEvent(EVENT_LOADING, id);
        WhiteBoard.Page page = whiteBoard.getPage();
        // Only the shown first page is decoded here; later pages are read when drawn.
        if (page == null || page.getBitmap() == null) {
            Logger.warn(TAG, "whiteboard page cannot be read: " + (page != null ? page.background : null));
            // -1 marks the failure. Observers already got added, active and shown for the real id,
            // and closed follows.
            whiteBoardNotify.onWhiteBoardEvent(EVENT_LOADED, -1);
            closeWb(id);
            return -1;
        }
        whiteBoardNotify.onWhiteBoardEvent(EVENT_LOADED, id);
        return id;
    }

    private synchronized long newId() {
        // Skips ids taken by boards opened under a room id. With board 2 open and nextId 2, this
        // returns 3 and nextId becomes 4.
        while (WhiteBoardManager.getById(nextId) != null) {
            nextId++;
        }
        return nextId++;
    }

    /** Makes a board the active one. */
    public void activeWb(long wbId) {
        if (WhiteBoardManager.getById(wbId) != null) {
            whiteBoardNotify.onWhiteBoardEvent(EVENT_ACTIVE, wbId);
        }
    }

    /** Closes a board; when setSaveWB(true) came before, its pages are saved to the gallery first. */
    public void closeWb(long wbId) {
        // Removed first, so closing the same id again returns at once.
        WhiteBoard whiteBoard = WhiteBoardManager.remove(wbId);
        if (whiteBoard == null) {
            return;
        }
        if (saveWB) {
            WhiteBoardOperation.saveWBToLocal(whiteBoard);
            // One-shot: only this close saves.
            saveWB = false;
        }
        // If this board was shown, the first remaining share becomes the shown one.
        ShareBeanManager.remove(wbId);
        Logger.info(TAG, "close whiteboard " + wbId);
        whiteBoardNotify.onWhiteBoardEvent(EVENT_CLOSED, wbId);
    }

    /** Closes every board without saving, when the meeting ends. */
    public void closeAll() {
        // Cleared so no board is saved.
        saveWB = false;
        // A copy, since closeWb removes from the map during the loop.
        for (WhiteBoard whiteBoard : WhiteBoardManager.getAll()) {
            closeWb(whiteBoard.getId());
        }
    }

    /** Whether the next closeWb saves the board to the gallery. */
    public void setSaveWB(boolean saveWB) {
        this.saveWB = saveWB;
    }

    /** True when something was drawn with the pen that the user has not been asked to save. */
    public boolean isNeedPromptSaveWB() {
        return needPromptSaveWB;
    }

    public void setNeedPromptSaveWB(boolean needPromptSaveWB) {
        this.needPromptSaveWB = needPromptSaveWB;
    }

    public void setWhiteboardIsShowing(long wbId) {
        if (WhiteBoardManager.getById(wbId) != null) {
            ShareBeanManager.setShowById(wbId);
        }
    }

    public void nextPage(long wbId) {
        turnPage(wbId, 1);
    }

    public void previousPage(long wbId) {
        turnPage(wbId, -1);
    }

    private void turnPage(long wbId, int step) {
        WhiteBoard whiteBoard = WhiteBoardManager.getById(wbId);
        // For a page out of range, or the same page, no event is sent.
        if (whiteBoard != null && whiteBoard.setCurrentPage(whiteBoard.getCurrentPage() + step)) {
            whiteBoardNotify.onWhiteBoardEvent(EVENT_PAGE, wbId);
        }
    }

    /**
     * Draws a point of the pen device on the shown board. x and y are fractions (0..1) of the
     * page; a point with down false ends the stroke. A new stroke marks the board as needing a
     * save prompt.
     */
    public void drawPenPoint(float x, float y, boolean down, int color, float width) {
        // The pen draws on the board shown in the share list; with no board shown, the current
        // stroke is dropped.
        WhiteBoard whiteBoard = WhiteBoardManager.getById(ShareBeanManager.getShowId());
        if (whiteBoard == null || whiteBoard.getPage() == null) {
            penStroke = null;
            return;
        }
        // Pen up ends the stroke, and repaints only when a stroke was open.
        if (!down) {
            if (penStroke != null) {
                penStroke = null;
                repaint(whiteBoard.getId());
            }
            return;
        }
        WhiteBoard.Page page = whiteBoard.getPage();
        // Turns fractions into page coordinates: x 0.5 on a 1280-wide page is 640.
        float px = x * page.width;
        float py = y * page.height;
        // A new stroke also starts when the shown board has changed.
        if (penStroke == null || penBoardId != whiteBoard.getId()) {
            penStroke = whiteBoard.startStroke(color, width, px, py);
            penBoardId = whiteBoard.getId();
            // Only a new stroke sets the flag; nothing here clears it.
            needPromptSaveWB = true;
        } else {
            whiteBoard.addPoint(penStroke, px, py);
        }
        repaint(whiteBoard.getId());
    }

    /** Something was drawn on a board: its views repaint. */
    void repaint(long wbId) {
        whiteBoardNotify.onWhiteBoardEvent(EVENT_REPAINT, wbId);
    }

    void dispatchEvent(int event, long wbId) {
        Map<String, Object> map = new HashMap<>();
        // Boxed as Long to match the map observers expect.
        map.put("event", (long) event);
        map.put("wbid", wbId);
        // java.util.Observable only notifies after setChanged.
        setChanged();
        notifyObservers(map);
    }
}
