/*
 * Edit box that rejects typed emoji while ChangYan comments are enabled. Before each change the
 * watcher saves the text and cursor. After a change of two or more characters that leaves emoji in
 * the text, it shows a toast, puts the saved text back and moves the cursor to the end.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.Toast;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.EmojiUtils;
import com.calnolor.cj_yun.R;

/**
 * <p>
 * 包含emoji表情的编辑框,有去除emoji表情的功能
 *
 */
public class ContainsEmojiEditText extends EditText {
    /**
     * Set while the watcher restores text, so the setText it calls does not run the check again.
     */
    private boolean restoring;
    private String lastText;
    private int lastSelectionEnd;
    private Context hostContext;

    public ContainsEmojiEditText(Context context) {
        super(context);
        hostContext = context;
        addEmojiWatcher();
    }

    public ContainsEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        hostContext = context;
        addEmojiWatcher();
    }

    public ContainsEmojiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        hostContext = context;
        addEmojiWatcher();
    }

    private void addEmojiWatcher() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
                if (restoring) {
                    return;
                }
                // Snapshot taken before every change, used as the restore point.
                lastSelectionEnd = getSelectionEnd();
                lastText = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (restoring) {
                    return;
                }
                // An emoji is at least two UTF-16 chars, so single-character edits skip the check
                // and clear the restoring flag.
                if (count >= 2) {
                    // Example: saved cursor 3, new text length 3 gives 3 > 2, so the change is
                    // left alone.
                    if (lastSelectionEnd > s.length() - 1) {
                        return;
                    }
                    // The whole text is scanned, not just the inserted part.
                    if (EmojiUtils.containsEmoji(s.toString()) && ActivityUtils.isOpenChangYan(hostContext)) {
                        // Must be set before setText below, because that call runs this watcher
                        // again.
                        restoring = true;
                        Toast toast = Toast.makeText(hostContext, null, Toast.LENGTH_SHORT);
                        toast.setText(hostContext.getString(R.string.input_emoticons_not_supported));
                        toast.show();
                        setText(lastText);
                        Editable fallbackText = getText();
                        if (fallbackText instanceof Spannable) {
                            Spannable text = fallbackText;
                            // After restoring, the cursor goes to the end of the text, not to its
                            // old place.
                            Selection.setSelection(text, fallbackText.length());
                        }
                        restoring = false;
                    }
                } else {
                    restoring = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
}
