package com.renvenia.unit.utils;

/**
 * Whether the soft keyboard is up.
 */
public enum SoftKeyboardState {
    STATE_OPEN, STATE_HIDE
}
