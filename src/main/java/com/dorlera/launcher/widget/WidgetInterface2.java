package com.dorlera.launcher.widget;

/**
 * Receives the touched letter and the touch y relative to top padding.
 */
public interface WidgetInterface2 {
    void onLetterSelected(String str, int i);
}
