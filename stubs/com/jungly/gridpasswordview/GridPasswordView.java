// Stand-in for the GridPasswordView library's GridPasswordView: a six-cell password field (an EditText
// drawing one box per digit and a dot for each typed one) telling its listener of every change and of
// the sixth digit.
package com.jungly.gridpasswordview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

public class GridPasswordView extends EditText {
    /**
     * Fixed at six cells here; the library reads the cell count from the gpvPasswordLength
     * attribute, six by default, which this stub ignores.
     */
    private static final int LENGTH = 6;

    public interface OnPasswordChangedListener {
        void onTextChanged(String psw);

        void onInputFinish(String psw);
    }

    private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dot = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPasswordChangedListener listener;

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        border.setStyle(Paint.Style.STROKE);
        border.setColor(Color.GRAY);
        dot.setColor(Color.BLACK);
        setBackgroundColor(Color.WHITE);
        setCursorVisible(false);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        setPasswordType(PasswordType.NUMBER);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String psw = s.toString();
                if (listener != null) {
                    listener.onTextChanged(psw);
                    if (psw.length() == LENGTH) {
                        listener.onInputFinish(psw);
                    }
                }
            }
        });
    }

    public void setPasswordType(PasswordType type) {
        setInputType(type.inputType);
    }

    public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
        this.listener = listener;
    }

    public void clearPassword() {
        setText("");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getWidth() / (float) LENGTH;
        for (int i = 0; i < LENGTH; i++) {
            canvas.drawRect(i * cell + 1, 1, (i + 1) * cell - 1, getHeight() - 1, border);
            if (i < length()) {
                canvas.drawCircle(i * cell + cell / 2, getHeight() / 2f, cell / 8, dot);
            }
        }
    }
}
