package com.zalrolix.fplib.workflow.selectphoto;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrolix.fplib.R;
import com.zalrolix.fplib.ResourceIds;
import com.zalrolix.fplib.databinding.SelectPhotoPageBinding;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.BaseGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.common.CusGridLayoutManager;
import com.zalrolix.fplib.workflow.selectphoto.common.IGalleryReceiver;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.PhotoAlbumRecycleViewAdapter;
import com.zalrolix.fplib.workflow.selectphoto.common.ProgressHelper;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;

import java.lang.ref.WeakReference;

/**
 * One source page of the picker. It shows the source's albums (the root album) and, once one is
 * opened, its photos; a source that needs a login shows its login first. The provider of the
 * source delivers what it finds through IGalleryReceiver.
 */
public abstract class SelectPhotoFragment extends Fragment implements IGalleryReceiver {

	public static final String ARG_SOURCE = "source";

	/** The permission that lets the app read the device's photos. */
	public static final String PHOTO_PERMISSION = Build.VERSION.SDK_INT >= 33
			? "android.permission.READ_MEDIA_IMAGES" : Manifest.permission.READ_EXTERNAL_STORAGE;

	protected final String TAG = getClass().getSimpleName();
	public boolean released = false;
	protected Album currentAlbum;
	protected Album mLatestAlbum;
	protected SelectPhotoMainFragment mainFragment;
	protected ProgressHelper pbHelper = new ProgressHelper();
	protected SelectPhotoPageBinding mBinding;
	protected View mSelectPhotoBottomBar;
	protected View root;
	protected SelectPhotoState state = SelectPhotoState.PhotoList;
	protected boolean haveShowedPermissionRequest = false;
	protected int cPreferredThumbCount = 3;
	protected Source source;
	protected WebView loginWebView;

	public static Bundle arguments(Source source) {
		Bundle args = new Bundle();
		args.putString(ARG_SOURCE, source.name());
		return args;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		source = Source.valueOf(requireArguments().getString(ARG_SOURCE));
		mainFragment = (SelectPhotoMainFragment) getParentFragment();
		mainFragment.attachPage(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		released = false;
		mBinding = SelectPhotoPageBinding.inflate(inflater, container, false);
		root = mBinding.getRoot();
		mSelectPhotoBottomBar = mBinding.bottomBar;
		mBinding.photoGrid.setLayoutManager(getLayoutManager(mBinding.photoGrid));
		mBinding.photoGrid.setAdapter(getRecyclerViewAdapter());
		mBinding.getRoot().findViewById(R.id.sign_in_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoLogin();
			}
		});
		mBinding.fullScreenPreview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refreshBackFromFullScreen();
			}
		});
		return root;
	}

	/** The page shown first starts its listing once its view exists, unless it has started it already. */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (mainFragment.isCurrentPage(this) && currentAlbum == null && state == SelectPhotoState.PhotoList) {
			onPageScrolled();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		doOnResume();
	}

	@Override
	public void onDestroyView() {
		released = true;
		pbHelper.dismiss();
		if (loginWebView != null) {
			mBinding.loginContainer.removeView(loginWebView);
			loginWebView.destroy();
			loginWebView = null;
		}
		super.onDestroyView();
	}

	/** Work each page does when it comes back to the front; pages add their own. */
	protected void doOnResume() {
	}

	public BaseGalleryProvider getProvider() {
		return mainFragment.providers.get(source);
	}

	public PhotoAlbumRecycleViewAdapter getRecyclerViewAdapter() {
		return mainFragment.recyclerViewAdapters.get(source);
	}

	public Source getSource() {
		return source;
	}

	public Album getCurrentAlbum() {
		return currentAlbum;
	}

	public int getPreferredThumbCount() {
		return cPreferredThumbCount;
	}

	protected CusGridLayoutManager getLayoutManager(RecyclerView recyclerView) {
		return new CusGridLayoutManager(recyclerView.getContext(), cPreferredThumbCount, CusGridLayoutManager.VERTICAL, false);
	}

	/**
	 * The page became the one shown: it lists the source, or shows its login when the source
	 * needs one. Returns true when a listing started.
	 */
	public boolean onPageScrolled() {
		if (!isAdded() || mBinding == null) {
			return false;
		}
		mainFragment.currentProvider = getProvider();
		showBottomBarWithCamera();
		if (!getProvider().didLogin()) {
			changeViewStateTo(SelectPhotoState.Login);
			gotoLogin();
			return false;
		}
		changeViewStateTo(SelectPhotoState.PhotoList);
		setupGridSource(false);
		return true;
	}

	public void refreshGridSource() {
		setupGridSourceOnResume(false);
	}

	protected void setupGridSourceOnResume(boolean forceRefresh) {
		if (state == SelectPhotoState.PhotoList) {
			setupGridSource(forceRefresh);
		}
	}

	/** Lists the open album again, or the albums when none is open. */
	public void setupGridSource(boolean forceReload) {
		BaseGalleryProvider provider = getProvider();
		if (provider == null || mBinding == null) {
			return;
		}
		if (!provider.didLogin()) {
			hideProgress();
			changeViewStateTo(SelectPhotoState.Login);
			gotoLogin();
			return;
		}
		if (currentAlbum == null) {
			currentAlbum = provider.getRootAlbum();
		}
		mBinding.emptyText.setVisibility(View.GONE);
		getRecyclerViewAdapter().clear();
		showProgress();
		if (provider.isRootAlbum(currentAlbum)) {
			provider.enumAlbums();
		} else {
			provider.enumPhotos(currentAlbum, forceReload);
		}
	}

	/** Opens an album of the grid: its photos replace the albums. */
	public void openAlbum(Album album) {
		mLatestAlbum = currentAlbum;
		currentAlbum = album;
		getRecyclerViewAdapter().clear();
		mBinding.emptyText.setVisibility(View.GONE);
		showProgress();
		getProvider().enumPhotos(album, false);
	}

	/** Back from an open album to the albums; false when the albums are shown already. */
	public boolean goBack() {
		if (state == SelectPhotoState.FullScreenPreview) {
			refreshBackFromFullScreen();
			return true;
		}
		if (currentAlbum == null || getProvider().isRootAlbum(currentAlbum)) {
			return false;
		}
		currentAlbum = getProvider().getRootAlbum();
		setupGridSource(false);
		return true;
	}

	/** Hands the page to the album that was found, when the source has only one. */
	protected void transmitToOtherSource() {
		if (currentAlbum != null && getProvider() != null && !getProvider().isRootAlbum(currentAlbum)) {
			openAlbum(currentAlbum);
		}
	}

	public void changeViewStateTo(SelectPhotoState toState) {
		state = toState;
		if (mBinding == null) {
			return;
		}
		mBinding.photoGrid.setVisibility(toState == SelectPhotoState.PhotoList ? View.VISIBLE : View.GONE);
		mBinding.loginContainer.setVisibility(toState == SelectPhotoState.Login ? View.VISIBLE : View.GONE);
		mBinding.fullScreenPreview.setVisibility(toState == SelectPhotoState.FullScreenPreview ? View.VISIBLE : View.GONE);
		if (toState != SelectPhotoState.PhotoList) {
			mBinding.emptyText.setVisibility(View.GONE);
		}
	}

	protected String getFullScreenPreviewUrl(Photo photo) {
		return photo == null ? null : photo.path;
	}

	protected void refreshBackFromFullScreen() {
		changeViewStateTo(SelectPhotoState.PhotoList);
		mBinding.fullScreenPreview.setImageDrawable(null);
	}

	/** Whether two photos of this source are the same one. */
	protected boolean isPhotoMatch(Photo p1, Photo p2) {
		return p1 != null && p2 != null && p1.from == p2.from && !TextUtils.isEmpty(p1.id) && p1.id.equals(p2.id);
	}

	/** Whether a photo is the one at url (a photo picked before the picker opened). */
	protected boolean isUrlMatchPhoto(String url, Photo photo) {
		return !TextUtils.isEmpty(url) && url.equalsIgnoreCase(photo.path);
	}

	/** The bottom bar: how many photos are picked, and the camera button where it is allowed. */
	public void showBottomBarWithCamera() {
		if (mSelectPhotoBottomBar == null) {
			return;
		}
		mSelectPhotoBottomBar.setVisibility(View.VISIBLE);
		mSelectPhotoBottomBar.setBackgroundResource(ResourceIds.DrawableIds.bottom_bar_background);
		TextView text = mSelectPhotoBottomBar.findViewById(ResourceIds.ViewIds.tv_bottom_bar_text);
		text.setVisibility(View.VISIBLE);
		text.setText(getString(R.string.fplib_selected_count, mainFragment.getSelectedPhotos().size()));
		ImageView select = mSelectPhotoBottomBar.findViewById(ResourceIds.ViewIds.iv_bottom_bar_select);
		select.setVisibility(mainFragment.isSingleSelectMode() ? View.GONE : View.VISIBLE);
		select.setSelected(!mainFragment.getSelectedPhotos().isEmpty());
		mSelectPhotoBottomBar.findViewById(ResourceIds.ViewIds.bottom_bar_camera)
				.setVisibility(mainFragment.isCameraEnabled() ? View.VISIBLE : View.GONE);
	}

	public void showProgress() {
		showProgress(null, null);
	}

	public void showProgress(String title, String message) {
		if (mBinding == null) {
			return;
		}
		TextView text = mBinding.progressLayout.findViewById(R.id.progress_text);
		text.setText(message != null ? message : title);
		pbHelper.show(mBinding.progressLayout);
	}

	public void hideProgress() {
		pbHelper.dismiss();
		if (mBinding != null) {
			mBinding.progressLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the source's login: its web page when the provider names one. Pages with their own
	 * login override this.
	 */
	protected void gotoLogin() {
		String url = getProvider().getLoginURL();
		if (url == null || mBinding == null) {
			return;
		}
		if (loginWebView == null) {
			loginWebView = new WebView(requireContext());
			loginWebView.getSettings().setJavaScriptEnabled(true);
			mBinding.loginContainer.addView(loginWebView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		loginWebView.setWebViewClient(getWebViewClient());
		showProgress();
		loginWebView.loadUrl(url);
	}

	public void relogin() {
		changeViewStateTo(SelectPhotoState.Login);
		gotoLogin();
	}

	protected void refreshUIWhenLoginFailed() {
		hideProgress();
		changeViewStateTo(SelectPhotoState.Login);
	}

	protected WebViewClient getWebViewClient() {
		WebViewClient client = new WebViewClient();
		client.outer = new WeakReference<SelectPhotoFragment>(this);
		return client;
	}

	/** The text shown for an album without photos; null shows none. */
	protected String getEmptyFolderInfoString() {
		return null;
	}

	@Override
	public void gotAlbum(Album album) {
		if (released || album == null) {
			return;
		}
		getRecyclerViewAdapter().addAlbum(album);
	}

	@Override
	public void gotPhoto(Album album, Photo photo) {
		if (released) {
			return;
		}
		if (photo == null) {
			finishGotAlbum(album);
			return;
		}
		if (album != null && currentAlbum != null && album.id != null && !album.id.equals(currentAlbum.id)) {
			return;
		}
		getRecyclerViewAdapter().addPhoto(photo);
		for (String url : mainFragment.getPreselectedUrls()) {
			if (isUrlMatchPhoto(url, photo)) {
				mainFragment.selectPhoto(photo);
			}
		}
	}

	@Override
	public void finishGotAlbum(Album album) {
		if (released) {
			return;
		}
		hideProgress();
		String empty = getEmptyFolderInfoString();
		boolean nothing = getRecyclerViewAdapter().getItemCount() == 0;
		mBinding.emptyText.setText(empty);
		mBinding.emptyText.setVisibility(nothing && empty != null && state == SelectPhotoState.PhotoList ? View.VISIBLE : View.GONE);
	}

	@Override
	public void refreshGrid() {
		if (!released) {
			getRecyclerViewAdapter().notifyDataSetChanged();
		}
	}

	/**
	 * Sends the pages of a web login to the provider as they finish loading.
	 */
	public static class WebViewClient extends android.webkit.WebViewClient {
		public WeakReference<SelectPhotoFragment> outer;

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			SelectPhotoFragment fragment = outer == null ? null : outer.get();
			if (fragment != null && !fragment.released) {
				fragment.hideProgress();
				fragment.getProvider().pageFinished(url);
			}
		}
	}
}
