package com.alnoro.jallator.workflow.pages.home;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoActivity;

/**
 * Base of the fragments the home screen shows.
 */
public abstract class HomeBaseFragment extends Fragment {

    /** Request code of photo selection: its result is the prints order's photos. */
    public static final int REQUEST_SELECT_PHOTO = 0x5e1;

    /**
     * Opens photo selection, the first step of every order.
     */
    public static void startSelectPhoto(Activity activity) {
        if (activity == null) {
            return;
        }
        activity.startActivityForResult(SelectPhotoActivity.createIntent(activity), REQUEST_SELECT_PHOTO);
    }
}
