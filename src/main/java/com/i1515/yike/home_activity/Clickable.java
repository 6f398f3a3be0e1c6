/*
 * ClickableSpan that passes each click on its text range to the View.OnClickListener given when it
 * was built.
 */
package com.i1515.yike.home_activity;

import android.text.style.ClickableSpan;
import android.view.View;

// 文本中可点击的一段，点击交给传入的监听
public class Clickable extends ClickableSpan {

    private final View.OnClickListener mListener;

    public Clickable(View.OnClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View widget) {
        mListener.onClick(widget);
    }
}
