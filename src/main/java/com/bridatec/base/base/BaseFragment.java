/*
 * Base fragment that inflates getLayoutId() into a kept root view and then calls initViews() from
 * onViewCreated. Subclasses can therefore look views up in initViews. Visible and invisible hooks
 * fire on resume (when not hidden), on pause, and on hide changes. Subclasses override the empty
 * hooks as needed.
 */
package com.bridatec.base.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A fragment showing the layout of getLayoutId(). initViews() runs once the view exists; the
 * visible/invisible hooks follow resume and pause and hiding; onRefresh() is for a screen to reload.
 */
public abstract class BaseFragment extends Fragment {

    private View rootView;

    protected abstract int getLayoutId();

    public abstract void initViews();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached here; the fragment manager adds the returned view to the container.
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    /**
     * Searches the kept root. Before onCreateView sets rootView it is null, and this call throws
     * NullPointerException.
     */
    public View findViewById(int id) {
        return rootView.findViewById(id);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment is not reported visible on resume; it is reported later, when
        // onHiddenChanged(false) arrives.
        if (!isHidden()) {
            onFragmentVisible();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Runs even when the fragment is already hidden, so a hide followed by a pause reports
        // invisible twice.
        onFragmentInvisible();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            onFragmentInvisible();
        } else {
            onFragmentVisible();
        }
    }

    protected void onFragmentVisible() {
    }

    protected void onFragmentInvisible() {
    }

    protected void onRefresh() {
    }
}
