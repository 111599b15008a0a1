/*
 * Holds the select-photo fragment given at construction in a package-visible field and has no
 * other state or behavior.
 */
package com.zalrolix.fplib.workflow.selectphoto.viewpagerindicator;

import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoFragment;

public class SelectPhotoModel {

    SelectPhotoFragment view;

    public SelectPhotoModel(SelectPhotoFragment fragment) {
        view = fragment;
    }

}
