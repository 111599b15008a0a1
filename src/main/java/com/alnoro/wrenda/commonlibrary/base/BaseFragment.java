package com.alnoro.wrenda.commonlibrary.base;

import androidx.fragment.app.Fragment;

/**
 * Base of the library's fragments: each lets go of what it holds in release, when its view goes.
 */
public abstract class BaseFragment extends Fragment {

    @Override
    public void onDestroyView() {
        release();
        super.onDestroyView();
    }

    protected abstract void release();
}
