/*
 * Shows the photo selection page for one gallery source that needs a sign-in. It sizes the content
 * area to the screen's shorter side, then switches between a login panel and the photo grid
 * depending on whether the source's provider reports a login. Token requests start from the
 * sign-in button, or from onPageScrolled when a relogin is pending, and the sign-in activity
 * result is handed back to GoogleAPIProvider. The reloginPending flag ties these paths together:
 * relogin sets it and a successful login check clears it.
 */
package com.zalrolix.fplib.workflow.selectphoto.picasa;

import android.content.Intent;
import android.os.Bundle;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtils;
import com.zalrolix.fplib.events.LoginRequiredEvent;
import com.zalrolix.fplib.R;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoFragment;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoState;
import com.zalrolix.fplib.workflow.selectphoto.common.BaseGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.common.CusGridLayoutManager;
import com.zalrolix.fplib.workflow.selectphoto.common.GoogleAPIProvider;
import com.zalrolix.fplib.workflow.selectphoto.common.PhotoAlbumRecycleViewAdapter;

public class PicasaSelectPhotoFragment extends SelectPhotoFragment
{

	private View signInButton;
	public ViewGroup loginContainer;
	/**
	 * While true, the Login state keeps the login panel hidden and onPageScrolled requests a token
	 * itself instead of waiting for the button.
	 */
	public boolean reloginPending=false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		loginContainer = root.findViewById(R.id.login_container);
		ViewGroup pageContentlayout=root.findViewById(R.id.page_content_layout);
		ViewGroup.LayoutParams params = pageContentlayout.getLayoutParams();
		Size screen = DeviceUtils.getScreenSize(mainFragment.getContext());
		// Width becomes the shorter screen side, so 1080x1920 and 1920x1080 both give 1080.
		params.width = screen.getWidth() > screen.getHeight() ? screen.getHeight() : screen.getWidth();
		pageContentlayout.setLayoutParams(params);
		
		signInButton = root.findViewById(R.id.sign_in_button);
		if (signInButton != null) {
			signInButton.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// Progress is shown before the token request; refreshUIWhenLoginFailed hides
					// it if login fails.
					showProgress(getString(R.string.progress_title), getString(R.string.progress_message));
					GoogleAPIProvider.getInstance().getAccessTokenByCode(PicasaSelectPhotoFragment.this);
				}
			});
		}
		return root;
	}
	@Override
	public void changeViewStateTo(SelectPhotoState toState) {
		super.changeViewStateTo(toState);
		if (loginContainer != null) {
			// The panel is visible only in the Login state with no relogin pending; every other
			// state hides it.
			loginContainer.setVisibility((SelectPhotoState.Login == toState && !reloginPending)? View.VISIBLE: View.GONE);
		}
	}

	@Override
	protected CusGridLayoutManager getLayoutManager(RecyclerView recyclerView) {
		final CusGridLayoutManager layoutManager = new CusGridLayoutManager(recyclerView.getContext(), cPreferredThumbCount, CusGridLayoutManager.VERTICAL, false);
		// Album rows (plus one extra row when there are no photos) span the full width.
		layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				try {
					int albumCount = getRecyclerViewAdapter().getAlbumCount();
					int photoCount = getRecyclerViewAdapter().getPhotoCount();
					// With 3 albums and no photos, positions 0 to 3 span the full width, giving
					// one extra full row at 3. With 3 albums and 5 photos, only 0 to 2 do, and
					// each photo takes one cell.
					if (photoCount <= 0 && albumCount > 0) {
						albumCount += 1;
					}
					if (position < albumCount) {
						return layoutManager.getSpanCount();
					}
				}
				catch (Exception ex) {

				}
				// Photo cells, and any failure while reading the counts, take a single span.
				return 1;
			}
		});
		return layoutManager;
	}
	
	@Override
	public boolean onPageScrolled() {
		// Both guards return false before getProvider runs, since it reads the providers map and
		// the fragment must be attached to use getString.
		if (mainFragment.providers == null) {
			Logger.e(TAG, "onPageScrolled--->providers==null!");
			return false;
		}
		if (!isAdded())
			return false;
		boolean loginResult = getProvider().didLogin();
		if (loginResult) {
			reloginPending = false;
			showProgress(getString(R.string.progress_title), getString(R.string.progress_message));
			changeViewStateTo(SelectPhotoState.PhotoList);
			setupGridSource(false);
		}
		else {
			// Not logged in: notify listeners and show the login view.
			com.zalrolix.fplib.tools.EventDispatcher.getDefault().post(new LoginRequiredEvent());

			if (reloginPending) {
				showProgress(getString(R.string.progress_title), getString(R.string.progress_message));
				changeViewStateTo(SelectPhotoState.Login);
				GoogleAPIProvider.getInstance().getAccessTokenByCode(PicasaSelectPhotoFragment.this);
			}
			else {
				changeViewStateTo(SelectPhotoState.Login);
			}
		}
		// The result reports the login check whether or not a relogin was started.
		return loginResult;
	}

	@Override
	public void relogin() {
		// Set before delegating so that code run from the parent's relogin already sees the flag.
		reloginPending = true;
		super.relogin();
	}

	@Override
	public BaseGalleryProvider getProvider()
	{
		// Providers and adapters are looked up by source in maps held by mainFragment.
		return mainFragment.providers.get(source);
	}

	@Override
	public PhotoAlbumRecycleViewAdapter getRecyclerViewAdapter()
	{
		return mainFragment.recyclerViewAdapters.get(source);
	}
	
	@Override
	protected void refreshUIWhenLoginFailed() {
		super.refreshUIWhenLoginFailed();
		hideProgress();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == GoogleAPIProvider.REQUEST_CODE_SIGN_IN) {
			// Only the sign-in request code is routed to the provider, but super still receives
			// every result.
			GoogleAPIProvider.getInstance().handleGoogleSignInResult(requestCode, data,this);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
