package com.zalrolix.fplib.facedetection;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;

import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.alnoro.wrenda.commonlibrary.tools.TaskExecutor;
import com.zalrolix.fplib.mode.WDFace;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Finds the faces in picked photos with Android's own face detector, off the main thread, and
 * tells the observers. Where that detector can't run (it is native code), a photo counts as
 * having no face.
 */
public class FaceDetector {

	private static final int MAX_FACES = 5;
	/** Photos are scaled to at most this width before detection. */
	private static final int DETECT_WIDTH = 640;

	private static final FaceDetector instance = new FaceDetector();

	private final List<FaceDetectionObserver> observers = new CopyOnWriteArrayList<>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private Context context;

	public static FaceDetector getInstance() {
		return instance;
	}

	public void init(Context context) {
		this.context = context.getApplicationContext();
	}

	void addObserver(FaceDetectionObserver observer) {
		if (!observers.contains(observer)) {
			observers.add(observer);
		}
	}

	/**
	 * Looks for faces in the photo's file and reports them; a photo that can't be read is skipped.
	 */
	public void detect(final Photo photo) {
		if (photo == null || photo.path == null) {
			return;
		}
		TaskExecutor.execute(() -> {
			final WDFaceResult result = findFaces(photo.path);
			if (result != null) {
				mainHandler.post(() -> {
					for (FaceDetectionObserver observer : observers) {
						observer.onFaceDetected(result, photo);
					}
				});
			}
		});
	}

	private static WDFaceResult findFaces(String path) {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, bounds);
		if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
			return null;
		}
		List<WDFace> faces = new ArrayList<>();
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			options.inSampleSize = Math.max(1, bounds.outWidth / DETECT_WIDTH);
			Bitmap bitmap = BitmapFactory.decodeFile(path, options);
			// the detector needs an even width
			Bitmap even = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth() & ~1, bitmap.getHeight());
			android.media.FaceDetector.Face[] found = new android.media.FaceDetector.Face[MAX_FACES];
			int count = new android.media.FaceDetector(even.getWidth(), even.getHeight(), MAX_FACES).findFaces(even, found);
			float scale = bounds.outWidth / (float) even.getWidth();
			for (int i = 0; i < count; i++) {
				PointF mid = new PointF();
				found[i].getMidPoint(mid);
				faces.add(new WDFace(new PointF(mid.x * scale, mid.y * scale), found[i].eyesDistance() * scale));
			}
		} catch (Throwable e) {
			Logger.e("FaceDetector", "no face detection here: " + e);
		}
		return new WDFaceResult(faces, bounds.outWidth, bounds.outHeight);
	}
}
