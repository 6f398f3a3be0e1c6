/*
 * A TextSwitcher that rotates through its titles. scrollTask bumps index, shows the title at index
 * modulo the list size, and reposts itself every three seconds on a main-looper handler.
 * startScroll shows the current title and schedules the first step. A click reports the raw index
 * to the registered listener.
 */
package com.i1515.yike.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;
import java.util.List;

// 头条轮播：标题逐条向上滚动并循环；点击时回调当前序号（序号一直累加，由调用方取模）
public class SwitchViewGroup extends TextSwitcher implements ViewSwitcher.ViewFactory {

    /**
     * How long each title stays up; also the delay before the first step.
     */
    private static final long INTERVAL = 3000;

    public interface OnClickTabListener {
        void onClickTab(int index);
    }

    private final ArrayList<String> datas = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Grows by one each step and never wraps. Reads use index % datas.size(): with 3 titles, index
     * 7 shows title 7 % 3 = 1.
     */
    private int index;
    private OnClickTabListener onClickTabListener;

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            index++;
            setText(datas.get(index % datas.size()));
            // The task reposts itself, so one post keeps the loop running until removeCallbacks.
            handler.postDelayed(this, INTERVAL);
        }
    };

    public SwitchViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFactory(this);
        // New text enters from one view height below while the old text leaves upward, both over
        // 500 ms.
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickTabListener != null) {
                    onClickTabListener.onClickTab(index);
                }
            }
        });
    }

    /**
     * Fractions are relative to the view's own height, so 1f means one full height.
     */
    private static Animation slide(float fromY, float toY) {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(500);
        return animation;
    }

    @Override
    public View makeView() {
        TextView textView = new TextView(getContext());
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        return textView;
    }

    /** 替换要轮播的标题 */
    public void addData(List<String> titles) {
        // Replaces the titles rather than appending to them. index is kept, so the next title
        // shown is index % the new size.
        datas.clear();
        datas.addAll(titles);
    }

    /** 显示当前标题并开始轮播；再次调用会先停掉上一次的计时 */
    public void startScroll() {
        // Removing the callback first stops a second start from running two loops at the same
        // time.
        handler.removeCallbacks(scrollTask);
        if (datas.isEmpty()) {
            // An empty list shows blank text and schedules nothing.
            setCurrentText("");
            return;
        }
        setCurrentText(datas.get(index % datas.size()));
        handler.postDelayed(scrollTask, INTERVAL);
    }

    public void setOnClickTabListener(OnClickTabListener listener) {
        onClickTabListener = listener;
    }
}
