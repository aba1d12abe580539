/*
 * Declares an empty public class with no fields or methods.
 */
package com.callavo.fernandoalonso.Keyboard.Adapter;

public class KeyboardEmojiAdapter {
}
