/*
 * A subclass with no changes of its own; only the XML-inflation constructor is declared.
 */
package com.i1515.yike.view;

import android.content.Context;
import android.util.AttributeSet;

// 列表里的圆形图标，与 CircleImageView 一样按圆裁剪
public class CircleIcon extends CircleImageView {

    public CircleIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
