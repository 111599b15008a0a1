package com.alnoro.jallator.workflow.pages.home;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

/**
 * Base of the fragments the home screen shows.
 */
public abstract class HomeBaseFragment extends Fragment {

    /**
     * The photo picker's screen, which comes with the photo library.
     */
    static final String SELECT_PHOTO_ACTIVITY = "com.zalrolix.fplib.workflow.selectphoto.SelectPhotoActivity";

    /**
     * Opens photo selection, the first step of every order.
     */
    public static void startSelectPhoto(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(activity, SELECT_PHOTO_ACTIVITY);
        activity.startActivity(intent);
    }
}
