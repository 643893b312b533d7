/*
 * Search box inflated from view_search: an EditText plus a clear icon. Every text change, the
 * keyboard search action and Enter all reach notifySearch, which passes the trimmed text to
 * SearchCallBack. The clear icon empties the field without that callback and then reports through
 * ClearCallBack. Both callbacks are optional and checked for null.
 */
package com.drabefen.fastmeetingcloud.view.search;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.callback.ClearCallBack;
import com.drabefen.fastmeetingcloud.callback.SearchCallBack;

/**
 * 搜索框：输入变化或键盘搜索时回调 SearchCallBack，点击清除按钮清空输入并回调 ClearCallBack
 */
public class SearchView extends LinearLayout implements View.OnClickListener {

    /**
     * Public, so callers can read or style the field directly. Setting text on it still passes
     * through the watcher and fires a search.
     */
    public EditText etSearch;

    private ImageView ivClear;

    private SearchCallBack searchCallBack;
    private ClearCallBack clearCallBack;

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_search, this, true);
        etSearch = findViewById(R.id.et_search);
        ivClear = findViewById(R.id.iv_clear);
        // Starts invisible. Nothing in this class shows it again except setIvClearVisiable, so
        // typing alone never reveals it.
        ivClear.setVisibility(INVISIBLE);
        ivClear.setOnClickListener(this);
        etSearch.addTextChangedListener(textWatcher);
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            // The event can be null for IME actions, hence the null check before reading its key
            // code. Returning true marks the action handled.
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                notifySearch();
                return true;
            }
            return false;
        });
    }

    public void setOnClickSearch(SearchCallBack searchCallBack) {
        this.searchCallBack = searchCallBack;
    }

    public void setOnClearSearch(ClearCallBack clearCallBack) {
        this.clearCallBack = clearCallBack;
    }

    public void setIvClearVisiable(int visibility) {
        ivClear.setVisibility(visibility);
    }

    /**
     * 清空输入，不回调
     */
    public void clearInput() {
        // The watcher is detached around clear() so that emptying the text does not fire
        // searchAction with an empty query. It is re-added afterwards so that later typing
        // notifies again.
        etSearch.removeTextChangedListener(textWatcher);
        etSearch.getText().clear();
        etSearch.addTextChangedListener(textWatcher);
        ivClear.setVisibility(INVISIBLE);
    }

    /**
     * 输入框不可获取焦点，点击整个搜索框交给外部的点击监听（如打开搜索界面）
     */
    public void setSearchEditClickAble() {
        etSearch.setFocusable(false);
        etSearch.setFocusableInTouchMode(false);
        etSearch.setCursorVisible(false);
        // Taps on the unfocusable field are re-dispatched as a click on the whole SearchView. They
        // reach whatever OnClickListener the caller set on it.
        etSearch.setOnClickListener(v -> performClick());
    }

    @Override
    public void onClick(View v) {
        // ivClear is the only view given this listener. The id check keeps any other view from
        // triggering a clear.
        if (v.getId() == R.id.iv_clear) {
            // Because the input is cleared silently first, clearAction is the only notification of
            // the clear; searchAction is not called.
            clearInput();
            if (clearCallBack != null) {
                clearCallBack.clearAction();
            }
        }
    }

    private void notifySearch() {
        if (searchCallBack != null) {
            // The query is trimmed: "  ab " becomes "ab", and input of only spaces is reported as
            // "".
            searchCallBack.searchAction(etSearch.getText().toString().trim());
        }
    }

    /**
     * Although declared after the constructor, field initialisers run before the constructor body,
     * so this is non-null when the constructor adds it.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Fires on each edit, so every keystroke produces its own searchAction call.
            notifySearch();
        }
    };
}
