package com.zalrolix.fplib.mode;

import android.graphics.PointF;

/**
 * A face found in a photo: the point between its eyes and the distance between them, in the
 * photo's pixels.
 */
public class WDFace {
	public final PointF midPoint;
	public final float eyesDistance;

	public WDFace(PointF midPoint, float eyesDistance) {
		this.midPoint = midPoint;
		this.eyesDistance = eyesDistance;
	}
}
