package com.dorlera.launcher.widget;

import android.view.View;

public interface WidgetInterface3 {
    void onItemAction(int i, View view, Object obj);
}
