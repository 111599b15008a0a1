/*
 * Hosts a pager with one page per source named in the arguments, keeps one banner per source with
 * only the current page's enabled, and holds the picked photos shared by every page's grid through
 * togglePhoto and getBorderStatus. The pager adapter creates pages, which then register through
 * attachPage; that creates each source's provider and grid adapter once and keeps them in the
 * public maps. onCreate fills the source list that onCreateView needs for banners, pager and tabs,
 * and the done button hands the picked list to a SelectPhotoActivity host.
 */
package com.zalrolix.fplib.workflow.selectphoto;

import com.zalrolix.fplib.facedetection.FaceDetector;
import com.alnoro.jallator.tools.SelectedPhotos;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zalrolix.fplib.R;
import com.zalrolix.fplib.databinding.SelectPhotoBinding;
import com.zalrolix.fplib.workflow.selectphoto.common.BaseGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.common.BorderImageView;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.PhotoAlbumRecycleViewAdapter;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.fplib.workflow.selectphoto.instagram.InstagramGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.instagram.InstagramSelectPhotoFragment;
import com.zalrolix.fplib.workflow.selectphoto.jallator.FreePrintGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.jallator.FreePrintSelectPhotoFragment;
import com.zalrolix.fplib.workflow.selectphoto.local.LocalPhotoProvider;
import com.zalrolix.fplib.workflow.selectphoto.local.LocalSelectPhotoFragment;
import com.zalrolix.fplib.workflow.selectphoto.onedrive.OneDriveProvider;
import com.zalrolix.fplib.workflow.selectphoto.onedrive.OneDriveSelectPhotoFragment;
import com.zalrolix.fplib.workflow.selectphoto.picasa.PicasaGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.picasa.PicasaSelectPhotoFragment;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The picker: one tab and page per photo source, the source's banner, and the photos picked so
 * far on all pages.
 */
public class SelectPhotoMainFragment extends Fragment {

	/**
	 * Argument keys written by newInstance and read back in onCreate and by the mode getters; the
	 * sources list holds Source constant names in tab order.
	 */
	public static final String ARG_SOURCES = "sources";
	public static final String ARG_SINGLE_SELECT = "single_select";
	public static final String ARG_CAMERA_ENABLED = "camera_enabled";
	public static final String ARG_SELECTED_URLS = "selected_urls";

	/**
	 * One provider and one grid adapter per source, made by attachPage on that source's first
	 * attach and kept after that.
	 */
	public final Map<Source, BaseGalleryProvider> providers = new EnumMap<>(Source.class);
	public final Map<Source, PhotoAlbumRecycleViewAdapter> recyclerViewAdapters = new EnumMap<>(Source.class);
	public BaseGalleryProvider currentProvider;

	/**
	 * Tab order: pager position i, its tab and its banner all belong to sources.get(i).
	 */
	private final List<Source> sources = new ArrayList<>();
	private final Map<Source, SelectPhotoSource> sourceBanners = new HashMap<>();
	/**
	 * Latest attached page per source; a source whose page has not attached yet has no entry, so
	 * lookups here can return null.
	 */
	private final Map<Source, SelectPhotoFragment> pages = new EnumMap<>(Source.class);
	/**
	 * Picked photos from all pages in the order picked, at most one in single-select mode.
	 */
	private final List<Photo> selectedPhotos = new ArrayList<>();
	private final List<String> preselectedUrls = new ArrayList<>();
	private SelectPhotoBinding binding;

	public static SelectPhotoMainFragment newInstance(ArrayList<String> sources, boolean singleSelect, boolean cameraEnabled, ArrayList<String> selectedUrls) {
		Bundle args = new Bundle();
		args.putStringArrayList(ARG_SOURCES, sources);
		args.putBoolean(ARG_SINGLE_SELECT, singleSelect);
		args.putBoolean(ARG_CAMERA_ENABLED, cameraEnabled);
		args.putStringArrayList(ARG_SELECTED_URLS, selectedUrls);
		SelectPhotoMainFragment fragment = new SelectPhotoMainFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each name must match a Source constant exactly or valueOf throws
		// IllegalArgumentException.
		for (String name : requireArguments().getStringArrayList(ARG_SOURCES)) {
			sources.add(Source.valueOf(name));
		}
		// A missing URL list leaves preselectedUrls empty.
		List<String> urls = requireArguments().getStringArrayList(ARG_SELECTED_URLS);
		if (urls != null) {
			preselectedUrls.addAll(urls);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// the new-photo banner shows the photos added since the reminder was last shown
		SelectedPhotos.Companion.refresh(requireContext());
		binding = SelectPhotoBinding.inflate(inflater, container, false);
		binding.getRoot().findViewById(com.zalrolix.fpnl.R.id.new_photo_remind)
				.setVisibility(SelectedPhotos.Companion.getNewPhotos().isEmpty() ? View.GONE : View.VISIBLE);
		for (Source source : sources) {
			SelectPhotoSource banner = SelectPhotoSource.Companion.create(source);
			banner.bind(binding, this);
			sourceBanners.put(source, banner);
		}
		// With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the page on screen is resumed.
		binding.pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
			@Override
			public Fragment getItem(int position) {
				// A new page only enters the pages map once it calls attachPage.
				SelectPhotoFragment page = createPage(sources.get(position));
				page.setArguments(SelectPhotoFragment.arguments(sources.get(position)));
				return page;
			}

			@Override
			public int getCount() {
				return sources.size();
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return getString(titleOf(sources.get(position)));
			}
		});
		binding.pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showBanner(sources.get(position));
				// Null until that source's page has attached; otherwise the page is told it is now
				// current.
				SelectPhotoFragment page = pages.get(sources.get(position));
				if (page != null) {
					page.onPageScrolled();
				}
			}
		});
		binding.tabIndicator.setViewPager(binding.pager);
		binding.doneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With any other host the tap does nothing.
				if (getActivity() instanceof SelectPhotoActivity) {
					((SelectPhotoActivity) getActivity()).finishWithPhotos(selectedPhotos);
				}
			}
		});
		// ViewPager does not report its first page through onPageSelected, so the first banner is
		// shown here; with no sources there is none.
		if (!sources.isEmpty()) {
			showBanner(sources.get(0));
		}
		return binding.getRoot();
	}

	public SelectPhotoBinding getBinding() {
		return binding;
	}

	/**
	 * Disables every banner, then enables and refreshes the source's own; sources and
	 * sourceBanners share keys, so the lookup finds one.
	 */
	private void showBanner(Source source) {
		for (SelectPhotoSource banner : sourceBanners.values()) {
			banner.setEnabled(false);
		}
		SelectPhotoSource banner = sourceBanners.get(source);
		banner.setEnabled(true);
		banner.updateBanner();
	}

	/**
	 * Throws for any other constant, such as Unknown, so every source in the arguments must be one
	 * of these five.
	 */
	private static SelectPhotoFragment createPage(Source source) {
		switch (source) {
			case Local:
				return new LocalSelectPhotoFragment();
			case JallaTor:
				return new FreePrintSelectPhotoFragment();
			case Instagram:
				return new InstagramSelectPhotoFragment();
			case Picasa:
				return new PicasaSelectPhotoFragment();
			case OneDrive:
				return new OneDriveSelectPhotoFragment();
			default:
				throw new IllegalArgumentException("no page for " + source);
		}
	}

	/**
	 * Any source besides these four, Unknown included, gets the Instagram title.
	 */
	private static int titleOf(Source source) {
		switch (source) {
			case Local:
				return R.string.fplib_source_local;
			case JallaTor:
				return R.string.fplib_source_jallator;
			case Picasa:
				return R.string.fplib_source_picasa;
			case OneDrive:
				return R.string.fplib_source_onedrive;
			default:
				return R.string.fplib_source_instagram;
		}
	}

	/** A page joins the picker: it gets its source's provider and grid. */
	void attachPage(SelectPhotoFragment page) {
		Source source = page.getSource();
		// Each new page replaces the old entry, but provider and grid are made only on the
		// source's first attach, so later pages keep those built with the first page.
		pages.put(source, page);
		if (!providers.containsKey(source)) {
			providers.put(source, createProvider(source, page));
		}
		if (!recyclerViewAdapters.containsKey(source)) {
			recyclerViewAdapters.put(source, new PhotoAlbumRecycleViewAdapter(this, page));
		}
	}

	private static BaseGalleryProvider createProvider(Source source, SelectPhotoFragment page) {
		switch (source) {
			case Local:
				// The cast holds for pages from createPage, which always makes a
				// LocalSelectPhotoFragment for Local.
				return new LocalPhotoProvider((LocalSelectPhotoFragment) page);
			case JallaTor:
				return new FreePrintGalleryProvider(page);
			case Picasa:
				return new PicasaGalleryProvider(page);
			case OneDrive:
				return new OneDriveProvider(page);
			default:
				return new InstagramGalleryProvider(page);
		}
	}

	boolean isCurrentPage(SelectPhotoFragment page) {
		// False before the view exists; a source not in the list gives index -1, which never
		// equals the current item.
		return binding != null && sources.indexOf(page.getSource()) == binding.pager.getCurrentItem();
	}

	public SelectPhotoFragment getCurrentPage() {
		// Needs the view and at least one source; null while the current page has not attached.
		return pages.get(sources.get(binding.pager.getCurrentItem()));
	}

	public boolean isSingleSelectMode() {
		return requireArguments().getBoolean(ARG_SINGLE_SELECT);
	}

	public boolean isCameraEnabled() {
		return requireArguments().getBoolean(ARG_CAMERA_ENABLED);
	}

	/** The banner stays hidden while one photo is picked to replace another. */
	public boolean shouldHideBanner() {
		return isSingleSelectMode();
	}

	public List<Photo> getSelectedPhotos() {
		return selectedPhotos;
	}

	List<String> getPreselectedUrls() {
		return preselectedUrls;
	}

	/**
	 * Matches the same object first, then any photo from the same source that its attached page
	 * counts equal through isPhotoMatch; without that page only the same object matches.
	 */
	private int indexOfSelected(Photo photo) {
		SelectPhotoFragment page = pages.get(photo.from);
		for (int i = 0; i < selectedPhotos.size(); i++) {
			Photo picked = selectedPhotos.get(i);
			if (picked == photo || (page != null && picked.from == photo.from && page.isPhotoMatch(picked, photo))) {
				return i;
			}
		}
		return -1;
	}

	public BorderImageView.BORDER_IMAGE_STATUS getBorderStatus(Photo photo) {
		// Only PAGE_SELECTED or NONE_SELECTED come from here, whichever page the photo was picked
		// on.
		return indexOfSelected(photo) >= 0 ? BorderImageView.BORDER_IMAGE_STATUS.PAGE_SELECTED : BorderImageView.BORDER_IMAGE_STATUS.NONE_SELECTED;
	}

	public void selectPhoto(Photo photo) {
		// Picking a photo already picked does nothing, so the list holds no duplicates.
		if (indexOfSelected(photo) >= 0) {
			return;
		}
		// With A picked in single select, picking B leaves just [B].
		if (isSingleSelectMode()) {
			selectedPhotos.clear();
		}
		selectedPhotos.add(photo);
		// Face detection starts only for a photo newly added to the list.
		FaceDetector.getInstance().detect(photo);
		refreshBottomBar();
	}

	/** Picks the photo, or puts it back when it was picked. */
	public void togglePhoto(Photo photo) {
		int index = indexOfSelected(photo);
		if (index >= 0) {
			// Removes the matching entry, which may be a different Photo object counted equal by
			// isPhotoMatch.
			selectedPhotos.remove(index);
			refreshBottomBar();
		} else {
			selectPhoto(photo);
		}
	}

	private void refreshBottomBar() {
		// Skipped before the view exists or while the current page has not attached.
		SelectPhotoFragment page = binding == null ? null : getCurrentPage();
		if (page != null) {
			page.showBottomBarWithCamera();
		}
	}
}
