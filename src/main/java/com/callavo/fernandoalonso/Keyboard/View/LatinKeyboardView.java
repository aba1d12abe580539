package com.callavo.fernandoalonso.Keyboard.View;

import android.content.Context;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

/**
 * KeyboardView inflated from R.layout.keyboard_view that shows a LatinKeyboard; its keys, including
 * the input method picker key (-101), go to the SoftKeyboard listener.
 */
public class LatinKeyboardView extends KeyboardView {

    public LatinKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LatinKeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
