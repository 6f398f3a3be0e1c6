// Stand-in for the Android-PullToRefresh library's PullToRefreshBase: wraps a scrollable view; a vertical
// drag beyond a threshold while the view is at its start (or, in Mode.BOTH, at its end) starts a refresh
// and calls the OnRefreshListener2 until onRefreshComplete().
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends FrameLayout {

    public enum Mode {
        PULL_DOWN_TO_REFRESH, BOTH
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Shows the labels of a pull from the start; the subclass places it above the content. */
    protected final TextView startLabel;
    private final TextView endLabel;
    private final T refreshableView;
    private final int touchSlop;
    private final float threshold;

    private Mode mode = Mode.PULL_DOWN_TO_REFRESH;
    private OnRefreshListener2<T> onRefreshListener;
    private CharSequence pullLabel = "Pull to refresh";
    private CharSequence releaseLabel = "Release to refresh";
    private CharSequence refreshingLabel = "Loading…";
    private CharSequence lastUpdatedLabel;
    private float downY;
    /** 1 = pulled from the start, -1 = from the end, 0 = not pulled. */
    private int pull;
    private boolean pastThreshold;
    private boolean refreshing;

    private final ILoadingLayout loadingLayoutProxy = new ILoadingLayout() {
        @Override
        public void setLastUpdatedLabel(CharSequence label) {
            lastUpdatedLabel = label;
            showLabels();
        }

        @Override
        public void setPullLabel(CharSequence label) {
            pullLabel = label;
            showLabels();
        }

        @Override
        public void setRefreshingLabel(CharSequence label) {
            refreshingLabel = label;
            showLabels();
        }

        @Override
        public void setReleaseLabel(CharSequence label) {
            releaseLabel = label;
            showLabels();
        }
    };

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // A pull counts once the finger has moved 60 dp from where it went down, e.g. 120 px at
        // density 2; the library instead halves the drag by its friction and compares it with the
        // height of its header.
        threshold = 60 * getResources().getDisplayMetrics().density;
        startLabel = newLabel(context);
        endLabel = newLabel(context);
        refreshableView = createRefreshableView(context);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(endLabel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    private static TextView newLabel(Context context) {
        TextView label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        label.setPadding(0, 20, 0, 20);
        label.setVisibility(GONE);
        return label;
    }

    protected abstract T createRefreshableView(Context context);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener = listener;
    }

    public ILoadingLayout getLoadingLayoutProxy() {
        return loadingLayoutProxy;
    }

    public void onRefreshComplete() {
        refreshing = false;
        pull = 0;
        showLabels();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!refreshing) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downY = ev.getY();
                    pull = 0;
                    pastThreshold = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dy = ev.getY() - downY;
                    if (dy > touchSlop && isReadyForPullStart()) {
                        pull = 1;
                    } else if (dy < -touchSlop && mode == Mode.BOTH && isReadyForPullEnd()) {
                        pull = -1;
                    } else {
                        pull = 0;
                    }
                    pastThreshold = Math.abs(dy) >= threshold;
                    showLabels();
                    break;
                case MotionEvent.ACTION_UP:
                    if (pull != 0 && pastThreshold) {
                        refreshing = true;
                        showLabels();
                        if (onRefreshListener != null) {
                            if (pull == 1) {
                                onRefreshListener.onPullDownToRefresh(this);
                            } else {
                                onRefreshListener.onPullUpToRefresh(this);
                            }
                        }
                    } else {
                        pull = 0;
                        showLabels();
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    pull = 0;
                    showLabels();
                    break;
            }
        }
        // Every event still reaches the children, so the list scrolls under a pull and while
        // refreshing; the library takes over the drag and scrolls the whole layout to reveal its
        // header, which this stub only makes visible.
        return super.dispatchTouchEvent(ev);
    }

    private void showLabels() {
        CharSequence text = refreshing ? refreshingLabel : pastThreshold ? releaseLabel : pullLabel;
        if (lastUpdatedLabel != null) {
            text = text + "\n" + lastUpdatedLabel;
        }
        startLabel.setText(text);
        endLabel.setText(text);
        startLabel.setVisibility(pull == 1 ? VISIBLE : GONE);
        endLabel.setVisibility(pull == -1 ? VISIBLE : GONE);
    }
}
