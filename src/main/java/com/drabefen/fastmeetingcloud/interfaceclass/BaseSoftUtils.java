/*
 * Holds one shared list of items and delivers copies of it, sorted by name, to a single listener.
 * setSortList replaces the contents under a lock and sorts at once when a listener is set; sort
 * and searchAndSortKeywordUsers copy or filter under that same lock, then sort outside it and hand
 * the result to the listener on the activity's UI thread, or directly if there is no activity.
 * Subclasses supply the name, id and keyword test for their item type.
 */
package com.drabefen.fastmeetingcloud.interfaceclass;

import android.app.Activity;
import android.text.TextUtils;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * <p>desc:列表排序与关键字搜索的基础类，结果在界面线程通过 SoftListListener 回调</p>
 * sort() 回调 false；searchAndSortKeywordUsers 回调调用方传入的标志（搜索结果）。
 */
public abstract class BaseSoftUtils<T> {

    protected Activity activity;

    private SoftListListener<T> listListener;

    /**
     * Guarded by its own monitor; readers work on a copy, so sorting and delivery never hold the
     * lock.
     */
    private final List<T> sortList = new ArrayList<>();

    /**
     * Orders names by the CHINA locale's collation rules rather than by UTF-16 code.
     */
    private final Collator collator = Collator.getInstance(Locale.CHINA);

    public BaseSoftUtils(Activity activity) {
        this.activity = activity;
    }

    public void setListListener(SoftListListener<T> listListener) {
        this.listListener = listListener;
    }

    /**
     * 设置要排序的列表；已设置监听时立即排序并回调
     */
    public void setSortList(List<T> list) {
        synchronized (sortList) {
            sortList.clear();
            if (list != null) {
                sortList.addAll(list);
            }
        }
        // Without a listener the data is only stored; a later sort or search delivers it.
        if (listListener != null) {
            sort();
        }
    }

    /**
     * 按名称排序全部数据
     */
    public void sort() {
        List<T> result;
        synchronized (sortList) {
            result = new ArrayList<>(sortList);
        }
        sortByName(result);
        notifyList(result, false);
    }

    /**
     * 按关键字搜索并排序
     *
     * @param keyword       关键字，名称或号码包含即匹配（不区分大小写）
     * @param excludeUserId 不参与结果的用户id，0 表示不排除
     * @param isAll         回调时带回的标志，表示这是一次完整的搜索结果
     */
    public void searchAndSortKeywordUsers(String keyword, long excludeUserId, boolean isAll) {
        List<T> result = new ArrayList<>();
        // Example: "  Li " becomes "li"; a null or blank keyword keeps every item that is not
        // excluded.
        String key = keyword == null ? "" : keyword.trim().toLowerCase(Locale.getDefault());
        synchronized (sortList) {
            for (T item : sortList) {
                if (excludeUserId != 0 && getId(item) == excludeUserId) {
                    continue;
                }
                if (TextUtils.isEmpty(key) || matchKeyword(item, key)) {
                    result.add(item);
                }
            }
        }
        sortByName(result);
        notifyList(result, isAll);
    }

    private void sortByName(List<T> list) {
        Collections.sort(list, new Comparator<T>() {
            @Override
            public int compare(T o1, T o2) {
                // Null names are compared as empty strings so the collator never receives null.
                String name1 = getName(o1) == null ? "" : getName(o1);
                String name2 = getName(o2) == null ? "" : getName(o2);
                return collator.compare(name1, name2);
            }
        });
    }

    private void notifyList(final List<T> list, final boolean isAll) {
        // Captured once, so the posted task calls the listener set when the result was ready, even
        // if setListListener changes it before the UI thread runs.
        final SoftListListener<T> listener = listListener;
        if (listener == null) {
            return;
        }
        if (activity != null) {
            activity.runOnUiThread(() -> listener.refreshUserList(list, isAll));
        } else {
            listener.refreshUserList(list, isAll);
        }
    }

    /**
     * 名称包含关键字
     */
    protected static boolean contains(String text, String key) {
        // key must already be lower case; only text is lowered here.
        return text != null && text.toLowerCase(Locale.getDefault()).contains(key);
    }

    protected abstract String getName(T item);

    protected abstract long getId(T item);

    /**
     * @param key 已转小写的关键字
     */
    protected abstract boolean matchKeyword(T item, String key);

    public interface SoftListListener<T> {
        /**
         * @param list  排序或搜索后的列表
         * @param isAll sort() 为 false，搜索时为调用方传入的标志
         */
        void refreshUserList(List<T> list, boolean isAll);
    }
}
