package com.dorlera.launcherxbeta.settings;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dorlera.launcherxbeta.LauncherSettingActivity;
import com.dorlera.launcherxbeta.utils.Utils;

/**
 * Base of the settings pages. Subclasses load their preference XML in onCreate and look up their
 * preferences in init(), which runs once the page's view exists. Preferences routed to this
 * fragment as click listener are premium-only: a click shows the premium dialog.
 */
public abstract class BasePreferenceFragment extends PreferenceFragment
        implements Preference.OnPreferenceClickListener {

    /**
     * The page's preference list, set in onCreateView.
     */
    protected ListView mListView;

    /**
     * Looks up the page's preferences and sets their listeners.
     */
    public abstract void init();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mListView = (ListView) view.findViewById(android.R.id.list);
        if (mListView != null) {
            mListView.setDivider(null);
            mListView.setDividerHeight(0);
        }
        init();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A page opened from settings search or recents scrolls to the chosen setting.
        final String key = getActivity().getIntent().getStringExtra(LauncherSettingActivity.KEY_NAME);
        if (key == null || mListView == null) {
            return;
        }
        // The list gets its adapter in a posted bind, so the search waits for it.
        mListView.post(new Runnable() {
            @Override
            public void run() {
                ListAdapter adapter = mListView.getAdapter();
                for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                    Object item = adapter.getItem(i);
                    if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
                        mListView.setSelection(i);
                        break;
                    }
                }
            }
        });
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Utils.showPremiumDialog(getActivity());
        return true;
    }
}
