/*
 * Receives the letter RulerView selects and the touch's y offset.
 */
package com.dorlera.launcher.widget;

public interface OnLetterSelectListener {
    void onLetterSelected(String str, int i);
}
