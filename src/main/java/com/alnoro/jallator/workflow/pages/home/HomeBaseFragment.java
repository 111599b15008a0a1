package com.alnoro.jallator.workflow.pages.home;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoActivity;

/**
 * Base of the fragments the home screen shows.
 */
public abstract class HomeBaseFragment extends Fragment {

    /**
     * Opens photo selection, the first step of every order.
     */
    public static void startSelectPhoto(Activity activity) {
        if (activity == null) {
            return;
        }
        activity.startActivity(SelectPhotoActivity.createIntent(activity));
    }
}
