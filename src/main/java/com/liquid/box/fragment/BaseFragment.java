/*
 * Base class for the app's fragments, which tracks whether the page is hidden and requires a
 * status-bar setup and a page name from each subclass.
 */
package com.liquid.box.fragment;

import android.app.Fragment;

public abstract class BaseFragment extends Fragment {
    /**
     * This starts false and follows only onHiddenChanged, so a fragment that is never hidden or
     * shown stays false.
     */
    protected boolean pageHidden;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        pageHidden = hidden;
    }

    public abstract void initStatusBar();

    public abstract String getPageName();
}
