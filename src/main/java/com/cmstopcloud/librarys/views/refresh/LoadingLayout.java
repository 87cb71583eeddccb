/*
 * Inflates either the header layout or the footer layout as its single child and keeps its hint
 * text, its progress bar and, for the header only, its time text. setState changes the hint string
 * and the progress bar's visibility for each refresh state and ignores repeats. The
 * pull-to-refresh container calls it as the user pulls and as loads start and end.
 */
package com.cmstopcloud.librarys.views.refresh;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calnolor.cj_yun.R;

/**
 * Header or footer row of a pull-to-refresh view: a hint that follows the refresh state, a
 * progress wheel while loading and, on the header, the last update time.
 */
class LoadingLayout extends FrameLayout {

    enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, NO_MORE_DATA
    }

    /**
     * Chooses the layout, and whether a hidden progress bar keeps its space (header) or collapses
     * (footer).
     */
    private final boolean header;
    private final View content;
    private final TextView hintView;
    private final TextView timeView;
    private final ProgressBar progressBar;
    private State state = State.RESET;

    LoadingLayout(Context context, boolean header) {
        super(context);
        this.header = header;
        // Inflated with attachToRoot false so the layout's own params, which getContentSize reads,
        // stay on the view until addView adds it.
        content = LayoutInflater.from(context).inflate(header ? R.layout.pull_to_refresh_header : R.layout.pull_to_load_footer, this, false);
        addView(content);
        if (header) {
            hintView = (TextView) content.findViewById(R.id.pull_to_refresh_header_hint_textview);
            timeView = (TextView) content.findViewById(R.id.pull_to_refresh_header_time);
            progressBar = (ProgressBar) content.findViewById(R.id.pull_to_refresh_header_progressbar);
        } else {
            hintView = (TextView) content.findViewById(R.id.pull_to_load_footer_hint_textview);
            // The footer has no time text, so setLastUpdatedLabel does nothing on it.
            timeView = null;
            progressBar = (ProgressBar) content.findViewById(R.id.pull_to_load_footer_progressbar);
        }
    }

    /**
     * Height of the row, which is how far it must be pulled to be fully shown.
     */
    int getContentSize() {
        // Reads the height from the inflated layout params rather than the measured height, so it
        // is known before layout. The layout's root must therefore give an exact height.
        return content.getLayoutParams().height;
    }

    View getContent() {
        return content;
    }

    State getState() {
        return state;
    }

    void setState(State newState) {
        // Setting the same state again is a no-op, so callers can set it on every move.
        if (state == newState) {
            return;
        }
        state = newState;
        switch (newState) {
            case PULL_TO_REFRESH:
            case RESET:
                progressBar.setVisibility(header ? View.INVISIBLE : View.GONE);
                hintView.setText(header ? R.string.pull_to_refresh_header_hint_normal : R.string.pull_to_refresh_footer_hint_normal);
                break;
            // Ready-to-release changes only the hint and leaves the progress bar as it was.
            case RELEASE_TO_REFRESH:
                hintView.setText(header ? R.string.pull_to_refresh_header_hint_ready : R.string.pull_to_refresh_footer_hint_ready);
                break;
            case REFRESHING:
                progressBar.setVisibility(View.VISIBLE);
                hintView.setText(header ? R.string.pull_to_refresh_header_hint_loading : R.string.pull_to_refresh_footer_hint_loading);
                break;
            case NO_MORE_DATA:
                progressBar.setVisibility(header ? View.INVISIBLE : View.GONE);
                hintView.setText(R.string.pull_to_refresh_no_more_data);
                break;
        }
    }

    void setLastUpdatedLabel(CharSequence label) {
        if (timeView == null) {
            return;
        }
        // A null or empty label hides the time text.
        timeView.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
        timeView.setText(TextUtils.isEmpty(label) ? "" : getContext().getString(R.string.pull_to_refresh_last_update, label));
    }
}
