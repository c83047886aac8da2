/*
 * Drop-down list built by SimpleSpinner's constructor. When shown it reads the spinner's adapter,
 * width setting and selection, and it routes item clicks through WidgetItemClickListener back to
 * the spinner.
 */
package com.dorlera.launcher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListPopupWindow;

import com.dorlera.launcherxbeta.R;

final class SimpleListPopupWindow extends ListPopupWindow {
    final SimpleSpinner spinner;

    public SimpleListPopupWindow(SimpleSpinner spinner, Context context, AttributeSet attrs, int defStyle) {
        // The style is passed as defStyleRes with defStyleAttr 0; prompt position 0 places any
        // prompt above the list.
        super(context, attrs, 0, defStyle);
        this.spinner = spinner;
        setModal(true);
        setPromptPosition(0);
        setOnItemClickListener(new WidgetItemClickListener(this));
    }

    static SimpleSpinner getSpinner(SimpleListPopupWindow mSpinner) {
        return mSpinner.spinner;
    }

    public final void show() {
        int widthMeasureSpec;
        int paddingLeft = this.spinner.getPaddingLeft();
        // -2 and -1 are WRAP_CONTENT and MATCH_PARENT: wrap takes the widest measured item, but at
        // least the spinner's width inside its padding; match takes that inner width; other values
        // are pixels.
        if (SimpleSpinner.getDropDownWidth(this.spinner) == -2) {
            int spinnerWidth = this.spinner.getWidth();
            int paddingRight = this.spinner.getPaddingRight();
            setContentWidth(Math.max(this.spinner.measureContentWidth(SimpleSpinner.getAdapter(this.spinner), getBackground()), (spinnerWidth - paddingLeft) - paddingRight));
        } else {
            if (SimpleSpinner.getDropDownWidth(this.spinner) == -1) {
                widthMeasureSpec = (this.spinner.getWidth() - paddingLeft) - this.spinner.getPaddingRight();
            } else {
                widthMeasureSpec = SimpleSpinner.getDropDownWidth(this.spinner);
            }
            setContentWidth(widthMeasureSpec);
        }
        // Mode 2 means the popup does not need the soft keyboard.
        setInputMethodMode(2);
        super.show();
        // The list view exists only after super.show(), so choice mode (1, single), divider and
        // selection are set afterwards.
        getListView().setChoiceMode(1);
        getListView().setDivider(this.spinner.getResources().getDrawable(R.drawable.list_divider_default));
        setSelection(this.spinner.getSelectedPosition());
    }
}
