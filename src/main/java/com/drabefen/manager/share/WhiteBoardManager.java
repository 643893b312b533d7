/*
 * Keeps the open whiteboards in a static map by id, in the order they were first added; every
 * method locks the class, and getAll returns a copy.
 */
package com.drabefen.manager.share;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The open whiteboards of the meeting, by id; at most MAX_COUNT are open at once.
 */
public class WhiteBoardManager {

    public static final int MAX_COUNT = 10;

    private static final Map<Long, WhiteBoard> whiteBoards = new LinkedHashMap<>();

    public static synchronized boolean isFull() {
        // Full at ten boards or more; add does not enforce this limit itself.
        return whiteBoards.size() >= MAX_COUNT;
    }

    public static synchronized boolean isEmpty() {
        return whiteBoards.isEmpty();
    }

    public static synchronized WhiteBoard getById(long id) {
        return whiteBoards.get(id);
    }

    static synchronized void add(WhiteBoard whiteBoard) {
        // A repeated id replaces the board in its old position.
        whiteBoards.put(whiteBoard.getId(), whiteBoard);
    }

    static synchronized WhiteBoard remove(long id) {
        return whiteBoards.remove(id);
    }

    static synchronized List<WhiteBoard> getAll() {
        return new ArrayList<>(whiteBoards.values());
    }
}
