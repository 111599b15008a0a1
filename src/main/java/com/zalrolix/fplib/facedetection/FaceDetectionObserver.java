package com.zalrolix.fplib.facedetection;

import android.content.Context;

import com.zalrolix.fplib.workflow.selectphoto.common.Photo;

/**
 * Hears the faces found in each photo the user picks.
 */
public abstract class FaceDetectionObserver {

	/**
	 * Starts hearing: the detector is set up with the context and this observer joins it.
	 */
	public void init(Context context) {
		FaceDetector.getInstance().init(context);
		FaceDetector.getInstance().addObserver(this);
	}

	/**
	 * Called on the main thread.
	 */
	public abstract void onFaceDetected(WDFaceResult faceResult, Photo photo);
}
