package com.callavo.fernandoalonso.Keyboard;

import android.content.Context;
import android.inputmethodservice.Keyboard;

/**
 * Text keyboard layout (QWERTY or symbols) loaded from an XML resource for LatinKeyboardView.
 */
public class LatinKeyboard extends Keyboard
{
    public LatinKeyboard ( Context context, int xmlLayoutResId )
    {
        super (context, xmlLayoutResId);
    }
}
