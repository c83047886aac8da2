/*
 * Dialog fragment that searches places as the user types and lists the results. Each text change
 * cancels any pending search and, for a non-empty query, schedules message 0 on WeatherHandler
 * after SEARCH_DELAY. The loader callbacks build a WeatherLoader from the "query" argument and
 * hand its results to the shared adapter. Tapping a row goes to LocationItemClickListener.
 */
package com.dorlera.gunnerwidget.weather;

import android.app.DialogFragment;
import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.List;

/**
 * Location search of the weather widget: typed text is searched after a short pause and the
 * matching places are listed; the first row stands for automatic location while nothing matches.
 */
public class WeatherDialog extends DialogFragment implements LoaderManager.LoaderCallbacks<List> {
    /** Pause after the last key before a search starts. */
    private static final long SEARCH_DELAY = 500L;
    /**
     * Created in onCreateView; until then these are null, and so is what getAdapter returns.
     */
    private LocationItemAdapter mAdapter;
    private WeatherHandler mHandler;
    /**
     * Holds the trimmed text of the last edit; the static getters let other classes in this
     * package read it and the adapter.
     */
    private String mQuery = "";

    static LocationItemAdapter getAdapter(WeatherDialog dialog) {
        return dialog.mAdapter;
    }

    static String getQuery(WeatherDialog dialog) {
        return dialog.mQuery;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mAdapter = new LocationItemAdapter(this, (byte) 0);
        mHandler = new WeatherHandler(this);
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        EditText queryView = new EditText(getActivity());
        queryView.setSingleLine(true);
        queryView.setHint(android.R.string.search_go);
        queryView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing "Lon" quickly removes each earlier message, so only one search fires 500
                // ms after the last key. An empty or all-space query clears the list at once and
                // schedules nothing.
                mQuery = s.toString().trim();
                mHandler.removeMessages(0);
                if (TextUtils.isEmpty(mQuery)) {
                    mAdapter.setItems(null);
                } else {
                    mHandler.sendEmptyMessageDelayed(0, SEARCH_DELAY);
                }
            }
        });
        ListView listView = new ListView(getActivity());
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new LocationItemClickListener(this));
        layout.addView(queryView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.addView(listView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        return layout;
    }

    @Override
    public void onDestroyView() {
        // Drops a pending search so the handler does not fire after the views are gone.
        mHandler.removeMessages(0);
        super.onDestroyView();
    }

    @Override
    public Loader<List> onCreateLoader(int id, Bundle args) {
        // args must not be null and should carry the search text under "query".
        return new WeatherLoader(args.getString("query"), getActivity());
    }

    @Override
    public void onLoadFinished(Loader<List> loader, List data) {
        mAdapter.setItems(data);
    }

    @Override
    public void onLoaderReset(Loader<List> loader) {
        // Empties the list so it no longer shows data from the reset loader.
        mAdapter.setItems(null);
    }
}
