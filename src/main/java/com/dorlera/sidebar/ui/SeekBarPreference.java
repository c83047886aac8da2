/*
 * A Preference that shows a seek bar with a percentage label. The progress starts at 60 or at the
 * value given to setProgress before the view is built. Moving the bar snaps the value to multiples
 * of step and updates the label. Releasing the bar hands the value as a String to the listener
 * given through setOnPreferenceChangeListener.
 */
package com.dorlera.sidebar.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorlera.launcherxbeta.R;

public class SeekBarPreference extends Preference implements SeekBar.OnSeekBarChangeListener
{
    private SeekBar seekBar;
    private TextView valueText;
    private Preference.OnPreferenceChangeListener changeListener;

    /**
     * Static, so a change to step applies to every instance.
     */
    public static int step = 5;
    public static int maxValue = 100;
    public SeekBarPreference(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    int progress = 60;
    /**
     * Only affects the bar if called before onCreateView, which reads progress once when
     * inflating.
     */
    public final void setProgress(int p){
        progress = p;
    }
    @Override
    protected View onCreateView(ViewGroup parent)
    {
        View view = View.inflate(getContext(), R.layout.slider_preference, null);
        view.setBackgroundResource(R.drawable.customthemebg);
        this.valueText = ((TextView)view.findViewById(R.id.monitor_box));
        this.seekBar = ((SeekBar)view.findViewById(R.id.seek_bar));
        this.seekBar.setProgress(progress);
        this.valueText.setText(progress + "%");        
        this.seekBar.setOnSeekBarChangeListener(this);
        return view;
    }

    @Override
    protected Object onGetDefaultValue(TypedArray array, int index)
    {
        return super.onGetDefaultValue(array, index);
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser)
    {
        // Snap the value to multiples of step
        this.progress = Math.round(((float)progress / step)) * step;
        this.valueText.setText(this.progress + "%");
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar)
    {

    }

    @Override
    public void onStopTrackingTouch(SeekBar bar)
    {
        // The value is reported only when the drag ends, not on every change, and as a decimal
        // string such as "65".
        changeListener.onPreferenceChange(this, Integer.toString(progress));
    }

    @Override
    public void setOnPreferenceChangeListener(Preference.OnPreferenceChangeListener onPreferenceChangeListener) {
        // Keeps its own reference so onStopTrackingTouch can call the listener directly, and still
        // passes it to the superclass.
        this.changeListener = onPreferenceChangeListener;
        super.setOnPreferenceChangeListener(onPreferenceChangeListener);
    }
}
