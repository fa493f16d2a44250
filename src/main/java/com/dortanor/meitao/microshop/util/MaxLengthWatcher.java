/*
 * A TextWatcher that limits an EditText's length. When the text is too long it shows a toast with
 * the given message and drops the last character. It moves the cursor to the end after every
 * change.
 */
package com.dortanor.meitao.microshop.util;

import android.app.Activity;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;

import com.dortanor.core.utils.notification.ToastUtils;

public class MaxLengthWatcher implements TextWatcher {
    private int maxLen = 0;
    private EditText editText = null;
    private Activity mContext;
    private String message;

    public MaxLengthWatcher(Activity context,int maxLen, EditText editText, String message) {
        this.mContext = context;
        this.maxLen = maxLen;
        this.editText = editText;
        this.message = message;
    }

    @Override
    public void afterTextChanged(Editable s) {
        String str = s.toString();
        int len = str.length();
        int byteLen = str.getBytes().length;
        try {
            // Both limits must be exceeded. Example: with maxLen 10 and UTF-8 as the default
            // charset, 11 ASCII characters (11 bytes) are kept, but 11 Chinese characters (33
            // bytes) are trimmed.
            if (len > maxLen && byteLen > maxLen * 2) {
                ToastUtils.showShort(mContext, message);
                String newStr = str.substring(0, len - 1);
                // setText fires this watcher again, so trimming repeats one character at a time
                // until the condition fails.
                editText.setText(newStr);
            }
            // 光标移到末尾
            Selection.setSelection(editText.getText(), editText.getText().length());

        } catch (Exception e) {
            Log.i("TTT", "e.toString() " + e.toString());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
