package com.drabefen.fastmeetingcloud.model;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Drops characters a name field must not hold: line breaks and emoji (characters outside the
 * basic plane and other symbols), as they are typed or pasted.
 */
public class DropTextWatcher implements TextWatcher {
    private final EditText editText;

    public DropTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Walks from the end and removes one character per pass; an emoji is a surrogate pair, so
        // its two halves go in two passes.
        for (int i = s.length() - 1; i >= 0; i--) {
            char c = s.charAt(i);
            if (c == '\n' || c == '\r' || Character.isSurrogate(c)
                    || Character.getType(c) == Character.OTHER_SYMBOL) {
                // the edit re-enters this watcher, which then finds nothing more to drop
                s.delete(i, i + 1);
                // Clamped because the cursor may now sit past the shortened text.
                editText.setSelection(Math.min(editText.getSelectionEnd(), s.length()));
                return;
            }
        }
    }
}
