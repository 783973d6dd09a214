/*
 * Stand-in for SmartRefreshLayout 1.0.x: a vertical layout around one scrolling view. A downward
 * drag past a threshold, while the content can't scroll up and the layout is enabled, shows the
 * header and calls onRefresh. An upward drag past the threshold, while the content can't scroll
 * down, shows the footer and calls onLoadmore. setEnabled(false) gates only the pull to refresh.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends LinearLayout implements RefreshLayout {

    private final float threshold;
    private View content;
    private View header;
    private View footer;
    private OnRefreshListener refreshListener;
    private OnLoadmoreListener loadmoreListener;
    private float downY;
    private boolean triggered;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        threshold = 60 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        content = getChildAt(0);
        content.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    public void setRefreshHeader(View header) {
        this.header = header;
        header.setVisibility(GONE);
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setRefreshFooter(View footer) {
        this.footer = footer;
        footer.setVisibility(GONE);
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadmoreListener(OnLoadmoreListener listener) {
        loadmoreListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            triggered = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !triggered) {
            float dy = ev.getY() - downY;
            // Here the listener is called mid-drag, as soon as the threshold is crossed. The
            // library calls onRefresh only after the finger is lifted past the header's trigger
            // height. The footer branch below also needs a drag, and new touches are not ignored
            // while the header or footer is still showing.
            if (dy > threshold && isEnabled() && !content.canScrollVertically(-1) && refreshListener != null) {
                triggered = true;
                header.setVisibility(VISIBLE);
                refreshListener.onRefresh(this);
            } else if (dy < -threshold && !content.canScrollVertically(1) && loadmoreListener != null) {
                triggered = true;
                footer.setVisibility(VISIBLE);
                loadmoreListener.onLoadmore(this);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void finishRefresh(int delayed) {
        hideLater(header, delayed);
    }

    @Override
    public void finishLoadmore(int delayed) {
        hideLater(footer, delayed);
    }

    private void hideLater(final View view, int delayed) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(GONE);
            }
        }, delayed);
    }
}
