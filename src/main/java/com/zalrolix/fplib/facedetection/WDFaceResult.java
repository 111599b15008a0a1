package com.zalrolix.fplib.facedetection;

import android.graphics.PointF;

import com.zalrolix.fplib.mode.WDFace;

import java.util.List;

/**
 * The faces found in one photo. The primary face is the largest; the fix centre, the point a crop
 * keeps in view, is its mid point, or the photo's centre when there is no face.
 */
public class WDFaceResult {
	private final List<WDFace> faces;
	private final WDFace primaryFace;
	private final PointF fixCenter;

	public WDFaceResult(List<WDFace> faces, int photoWidth, int photoHeight) {
		this.faces = faces;
		WDFace largest = null;
		for (WDFace face : faces) {
			if (largest == null || face.eyesDistance > largest.eyesDistance) {
				largest = face;
			}
		}
		primaryFace = largest;
		fixCenter = largest != null ? new PointF(largest.midPoint.x, largest.midPoint.y)
				: new PointF(photoWidth / 2f, photoHeight / 2f);
	}

	public List<WDFace> getFaces() {
		return faces;
	}

	public WDFace getPrimaryFace() {
		return primaryFace;
	}

	public PointF getFixCenter() {
		return fixCenter;
	}
}
