/*
 * Item click handler for SimpleListPopupWindow: it records the position on the owning spinner,
 * forwards the adapter's item to the spinner's item listener and closes the popup.
 */
package com.dorlera.launcher.widget;

import android.view.View;
import android.widget.AdapterView;

final class WidgetItemClickListener implements AdapterView.OnItemClickListener {
    final SimpleListPopupWindow popupWindow;

    WidgetItemClickListener(SimpleListPopupWindow popup) {
        this.popupWindow = popup;
    }

    public final void onItemClick(AdapterView<?> adpater, View view, int pos, long id) {
        SimpleListPopupWindow.getSpinner(this.popupWindow).setSelectedPosition(pos);
        // The listener runs only when both it and the spinner's adapter are set, and the item is
        // cast to WidgetItemData.
        if (!(SimpleSpinner.getItemSelectListener(SimpleListPopupWindow.getSpinner(this.popupWindow)) == null || SimpleSpinner.getAdapter(SimpleListPopupWindow.getSpinner(this.popupWindow)) == null)) {
            SimpleSpinner.getItemSelectListener(SimpleListPopupWindow.getSpinner(this.popupWindow)).onItemSelected((WidgetItemData) SimpleSpinner.getAdapter(SimpleListPopupWindow.getSpinner(this.popupWindow)).getItem(pos));
        }
        // Dismissal happens on every click, whether or not a listener ran.
        this.popupWindow.dismiss();
    }
}
