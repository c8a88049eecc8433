// Stand-in for the cptr pull-to-refresh library's PtrFrameLayout: a FrameLayout around one content
// view (its first child) that starts a refresh when the content, scrolled to its top, is pulled
// down far enough. No header is drawn; the content follows the finger and springs back on release.
// Written from this app's callers.
package com.chanven.lib.cptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class PtrFrameLayout extends FrameLayout {
    private PtrHandler ptrHandler;
    private int touchSlop;
    private int refreshDistance;
    private float downY;
    private boolean pulling;
    private boolean refreshing;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 100 px, or 60 dp on denser screens
        refreshDistance = Math.max(100, (int) (60 * getResources().getDisplayMetrics().density));
    }

    public void setPtrHandler(PtrHandler handler) {
        this.ptrHandler = handler;
    }

    /** Ends the running refresh, so a later pull starts a new one. */
    public void refreshComplete() {
        refreshing = false;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** The wrapped view: the first child, or null. */
    public View getContentView() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    // Touches are watched here rather than in onInterceptTouchEvent, so a scrolling child cannot
    // block the pull with requestDisallowInterceptTouchEvent.
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = false;
                super.dispatchTouchEvent(ev);
                // keep receiving this gesture even when no child takes it
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (!pulling && dy > touchSlop && canPull()) {
                    pulling = true;
                    // the children lose the rest of this gesture
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (pulling) {
                    moveContent(Math.max(0f, dy) / 2);
                    if (dy > refreshDistance && !refreshing) {
                        refreshing = true;
                        ptrHandler.onRefreshBegin(this);
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    pulling = false;
                    moveContent(0f);
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean canPull() {
        return ptrHandler != null && ptrHandler.checkCanDoRefresh(this, getContentView(), null);
    }

    private void moveContent(float offset) {
        View content = getContentView();
        if (content != null) {
            content.setTranslationY(offset);
        }
    }
}
