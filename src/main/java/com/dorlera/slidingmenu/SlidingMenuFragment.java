package com.dorlera.slidingmenu;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorlera.sidebar.SampleListView;

/**
 * Behind (menu) fragment of BaseActivity when the side bar is on: the list of sidebar containers.
 */
public class SlidingMenuFragment extends Fragment {
    /** The container list; refresh() reloads every container. Null until the view is made. */
    public SampleListView mRefresher;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRefresher = new SampleListView(getActivity());
        return mRefresher;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mRefresher = null;
    }
}
