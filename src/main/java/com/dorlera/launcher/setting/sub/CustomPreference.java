/*
 * Preference that remembers the row view it was last bound to, so a caller can later put a preview
 * view into that row's widget frame. Every time its row view is requested it notifies an optional
 * FontListInterface. By that point the row has been bound, so the listener can call setPreviewView
 * on it.
 */
package com.dorlera.launcher.setting.sub;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.dorlera.launcherxbeta.R;

public class CustomPreference extends Preference {

    private View boundView;
    private FontListInterface changeListener;

    public CustomPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public CustomPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * Does nothing before the first bind or when the row has no widget_frame. Otherwise it shows
     * the frame, removes any earlier preview and adds the new one as a square: a dimension of 48px
     * yields a 48×48 preview.
     */
    public final void setPreviewView(View previewView) {
        if (boundView != null) {
            ViewGroup widgetFrameView = ((ViewGroup) boundView.findViewById(android.R.id.widget_frame));
            if (widgetFrameView == null) return;

            widgetFrameView.setVisibility(View.VISIBLE);

            int width = getContext().getResources().getDimensionPixelOffset(R.dimen.icon_list_preference_preview_width);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, width);
            int widgetFrameViewCount = widgetFrameView.getChildCount();
            if (widgetFrameViewCount > 0) {
                widgetFrameView.removeViews(0, widgetFrameViewCount);
            }
            widgetFrameView.addView(previewView, params);
        }
    }


    public View getCurrentView() {
        return boundView;
    }


    @Override
    protected void onBindView(View view) {
        // Kept so setPreviewView and getCurrentView act on the most recently bound row; each
        // rebind replaces it.
        boundView = view;
        super.onBindView(view);
    }
    
    public final void setChangeListener(FontListInterface mChangeListener) {
        this.changeListener = mChangeListener;
    }

    @Override
    public View getView(View convertView, ViewGroup parent) {
        // The superclass builds or reuses the row and binds it, which sets boundView, before the
        // listener is told. The listener's boolean result is ignored.
        View v = super.getView(convertView, parent);
        if (changeListener!=null) {
            changeListener.onViewBound();
        }
        return v;
    }
    

}
