package com.zalrolix.fplib.workflow.selectphoto;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.alnoro.wrenda.commonlibrary.base.BaseActivity;

import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the photo picker. The sources to show come with the intent (by default the device, the
 * own-cloud albums, the photo feed, the cloud photos and the cloud drive); Done returns the paths
 * of the picked photos.
 */
public class SelectPhotoActivity extends BaseActivity {

	public static final String EXTRA_SOURCES = "sources";
	public static final String EXTRA_SINGLE_SELECT = "single_select";
	public static final String EXTRA_CAMERA_ENABLED = "camera_enabled";
	public static final String EXTRA_SELECTED_URLS = "selected_urls";
	public static final String EXTRA_PICKED_PATHS = "picked_paths";
	/** Result: the picked photos, each a JSON {"id", "path", "width", "height"}. */
	public static final String EXTRA_PICKED_PHOTOS = "picked_photos";

	private static final int CONTAINER_ID = 0x0f1b0001;

	public static Intent createIntent(Context context, Source... sources) {
		ArrayList<String> names = new ArrayList<>();
		for (Source source : sources) {
			names.add(source.name());
		}
		return new Intent(context, SelectPhotoActivity.class).putStringArrayListExtra(EXTRA_SOURCES, names);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout container = new FrameLayout(this);
		container.setId(CONTAINER_ID);
		setContentView(container);
		if (savedInstanceState == null) {
			ArrayList<String> sources = getIntent().getStringArrayListExtra(EXTRA_SOURCES);
			if (sources == null || sources.isEmpty()) {
				sources = new ArrayList<>();
				sources.add(Source.Local.name());
				sources.add(Source.JallaTor.name());
				sources.add(Source.Instagram.name());
				sources.add(Source.Picasa.name());
				sources.add(Source.OneDrive.name());
			}
			getSupportFragmentManager().beginTransaction()
					.add(CONTAINER_ID, SelectPhotoMainFragment.newInstance(sources,
							getIntent().getBooleanExtra(EXTRA_SINGLE_SELECT, false),
							getIntent().getBooleanExtra(EXTRA_CAMERA_ENABLED, false),
							getIntent().getStringArrayListExtra(EXTRA_SELECTED_URLS)))
					.commitNow();
		}
	}

	public SelectPhotoMainFragment getMainFragment() {
		return (SelectPhotoMainFragment) getSupportFragmentManager().findFragmentById(CONTAINER_ID);
	}

	@Override
	public void onBackPressed() {
		SelectPhotoMainFragment main = getMainFragment();
		if (main != null && main.getCurrentPage() != null && main.getCurrentPage().goBack()) {
			return;
		}
		super.onBackPressed();
	}

	void finishWithPhotos(List<Photo> photos) {
		ArrayList<String> paths = new ArrayList<>();
		ArrayList<String> picked = new ArrayList<>();
		for (Photo photo : photos) {
			paths.add(photo.path);
			try {
				picked.add(new org.json.JSONObject().put("id", photo.id).put("path", photo.path)
						.put("width", photo.width).put("height", photo.height).toString());
			} catch (org.json.JSONException e) {
				throw new IllegalStateException(e);
			}
		}
		setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_PICKED_PATHS, paths).putStringArrayListExtra(EXTRA_PICKED_PHOTOS, picked));
		finish();
	}
}
