/*
 * Select-photo page for the JallaTor source that adds a few things to the shared fragment. It
 * keeps the progress indicator off while the base scroll handling runs, and shows it again only
 * when that handling returns true. It sends login to the app-wide login handler and supplies the
 * empty-folder message.
 */
package com.zalrolix.fplib.workflow.selectphoto.jallator;

import com.alnoro.wrenda.commonlibrary.base.BaseActivity;
import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.zalrolix.fplib.FplibApp;
import com.zalrolix.fplib.ResourceIds;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoFragment;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;

public class FreePrintSelectPhotoFragment extends SelectPhotoFragment {

    @Override
    public boolean onPageScrolled() {
        // Without providers there is nothing to enumerate, so it logs and reports false.
        if (this.mainFragment.providers == null) {
            Logger.e(TAG, "onPageScrolled--->providers==null!");
            return false;
        }

        if (!isAdded()) {
            return false;
        }

        if (pbHelper != null)
            pbHelper.dismiss();

        boolean ret = super.onPageScrolled();

        if (ret && pbHelper != null)
            pbHelper.show(mBinding.progressLayout);

        return ret;
    }

    //-------------------login-----------------//
    @Override
    protected void gotoLogin() {
        ((FreePrintGalleryProvider) this.getProvider()).startLogin(
                this.mainFragment.getActivity(), Source.JallaTor);

        // The app-level handler is optional; with none registered, no login screen is shown.
        if (FplibApp.getInstance().getLoginHandler() != null)
            FplibApp.getInstance().getLoginHandler().showLogin((BaseActivity) this.mainFragment.getActivity());
    }

    @Override
    protected String getEmptyFolderInfoString() {
        return getString(ResourceIds.StringIds.empty_folder_info);
    }
}
