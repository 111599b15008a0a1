/*
 * Binds a Photo to a RecyclerView cell made of a bordered thumbnail view and a status icon. The
 * thumbnail is loaded through the shared ImageLoader, and the cell then shows the selection state
 * that the owning fragment reports for that Photo. Subclasses choose the image options and which
 * URI of a Photo to display. Width and height must be set through setupImageSize before binding,
 * because the cell is sized and the image is decoded at those dimensions. Binding resets the cell,
 * tags the border view with the Photo and starts a load. The load listener reads that tag back to
 * drop stale results, fills in the Photo's size and applies the selection.
 */
package com.zalrolix.fplib.workflow.selectphoto.common;

import android.graphics.Bitmap;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.alnoro.wrenda.commonlibrary.tools.LogUtils;
import com.zalrolix.fplib.FplibApp;
import com.zalrolix.fplib.ResourceIds;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoMainFragment;
import com.zalrolix.fplib.workflow.selectphoto.dropbox.DropboxThumbnailCacher;
import com.zalrolix.image.BitmapDisplayer;
import com.zalrolix.image.loader.FailReason;
import com.zalrolix.image.ImageLoader;
import com.zalrolix.image.ImageLoaderOptions;
import com.zalrolix.image.ImageLoadingListener;
import com.zalrolix.image.loader.ImageSize;
import com.zalrolix.image.loader.ImageSource;
import com.zalrolix.image.SimpleImageLoadingListener;

import java.lang.ref.WeakReference;

public abstract class BasePhotoViewHolder extends RecyclerView.ViewHolder implements IBinderCustomViewHolder {

    /**
     * Held weakly and queried on every completed load for the Photo's border status.
     */
    WeakReference<SelectPhotoMainFragment> mainFragment;
    /**
     * Last status passed to setSelection; the accessibility delegate reads it to report the
     * checked state.
     */
    public BorderImageView.BORDER_IMAGE_STATUS borderImageStatus= BorderImageView.BORDER_IMAGE_STATUS.NONE_SELECTED;
    /**
     * Must resolve to a BorderImageView, because binding and the load listener cast it to that
     * type.
     */
    WeakReference<ImageView> mBorderImageView;
    WeakReference<ImageView> mStatusImageView;
    ImageLoaderOptions options;
    ImageLoaderOptions localOptions;
    /**
     * Target cell size in pixels, 0 until setupImageSize runs; used for both the layout params and
     * the requested decode size.
     */
    protected int width;
    protected int height;
    private static final String TAG = BasePhotoViewHolder.class.getSimpleName();
    /**
     * Called from the constructor, so an override runs before the subclass's own field
     * initializers and must not depend on them.
     */
    protected  abstract ImageLoaderOptions createDiaplayImageOptions();

    /**
     * Returns the URI to load for a Photo; a null result makes loadImageByPath report a failure to
     * the listener.
     */
    protected  abstract String getDisplayImage(Photo photo);

    public BasePhotoViewHolder(View itemView , SelectPhotoMainFragment fragment) {
        super(itemView);

        itemView.setAccessibilityDelegate(new View.AccessibilityDelegate(){
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setCheckable(true);
                // Only PAGE_SELECTED counts as checked, so OTHER_PAGE_SELECTED and NONE_SELECTED
                // are both announced as unchecked.
                info.setChecked(borderImageStatus == BorderImageView.BORDER_IMAGE_STATUS.PAGE_SELECTED ? true : false);
            }

            @Override
            public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
                super.onInitializeAccessibilityEvent(host, event);
            }

            @Override
            public boolean dispatchPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
                return super.dispatchPopulateAccessibilityEvent(host, event);
            }

            @Override
            public void onPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
                super.onPopulateAccessibilityEvent(host, event);
            }
        });

        mainFragment = new WeakReference(fragment);

         mBorderImageView = new WeakReference((ImageView) itemView.findViewById(ResourceIds.ViewIds.borderImage));
         mStatusImageView = new WeakReference((ImageView) itemView.findViewById(ResourceIds.ViewIds.statusImage));


        mStatusImageView.get().setImageResource(ResourceIds.ImageIds.statusIcon);

         options = createDiaplayImageOptions();
         // Same decoding, scale type and post-processor as options, but with memory caching off,
         // disk caching on, RGB_565 bitmaps and fixed placeholder and failure images.
         localOptions = (new ImageLoaderOptions.Builder()).setDecodingOptions(options.getDecodingOptions()).showImageOnLoading(ResourceIds.ImageIds.placeholder).showImageOnFail(ResourceIds.ImageIds.failed).setImageScaleType(options.getImageScaleType()).cacheInMemory(false).cacheOnDisk(true).setPostProcessor(options.getPostProcessor()).setBitmapConfig(Bitmap.Config.RGB_565).setDisplayer(new BitmapDisplayer()).build();
    }

    /**
     * Drives the status icon from the border status: enabled plus selected shows a checked icon,
     * disabled shows it greyed out.
     */
    public void setSelection(BorderImageView.BORDER_IMAGE_STATUS status){

        borderImageStatus = status;
        if(status == BorderImageView.BORDER_IMAGE_STATUS.PAGE_SELECTED){
            mStatusImageView.get().setEnabled(true);
            mStatusImageView.get().setSelected(true);
            mStatusImageView.get().setVisibility(View.VISIBLE);
        }else  if(status == BorderImageView.BORDER_IMAGE_STATUS.OTHER_PAGE_SELECTED){
            // The selected flag is left as it was; only enabled and visibility change.
            mStatusImageView.get().setEnabled(false);
            mStatusImageView.get().setVisibility(View.VISIBLE);
        }else  if(status == BorderImageView.BORDER_IMAGE_STATUS.NONE_SELECTED){
            mStatusImageView.get().setEnabled(true);
            mStatusImageView.get().setSelected(false);
            mStatusImageView.get().setVisibility(View.VISIBLE);
        }else if(status == BorderImageView.BORDER_IMAGE_STATUS.NO_CHANGES){

        }else{
            // Any status not handled above hides the icon, while NO_CHANGES leaves it exactly as
            // it is.
            mStatusImageView.get().setVisibility(View.INVISIBLE);
        }
    }
    @Override
    public void BinderCustomViewHolder(Object data) {
        if(data == null){
            return;
        }

        try{
            // The view is only re-laid-out when its measured size differs from the target. Before
            // setupImageSize both targets are 0, so a measured view would be shrunk to 0x0.
            if(mBorderImageView.get().getWidth() != width || mBorderImageView.get().getHeight() != height) {
                LogUtils.d(TAG, "BinderCustomViewHolder setLayoutParams: width:" + width + " hieght" + height + " previousWidth:" + mBorderImageView.get().getWidth() + " previousHeight:"+mBorderImageView.get().getHeight());
                mBorderImageView.get().setLayoutParams(new RelativeLayout.LayoutParams(width, height));
            }
            // The Photo is stored on the view so the load listener can recover it and check that
            // the cell was not rebound meanwhile.
            mBorderImageView.get().setTag(data);

            ((BorderImageView)mBorderImageView.get()).reset();
            mBorderImageView.get().setBackgroundResource(ResourceIds.DrawableIds.cellBackground);
            // Hidden until a load completes and setSelection shows it again with the fetched
            // status.
            mStatusImageView.get().setVisibility(View.INVISIBLE);
            RelativeLayout.LayoutParams statusImageViewLayoutParams  = (RelativeLayout.LayoutParams) mStatusImageView.get().getLayoutParams();
            // The icon goes to the bottom-right corner for right-to-left layouts and to the
            // top-left corner otherwise.
            if(FplibApp.getInstance().isRtl()) {
                statusImageViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
                statusImageViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            }else {
                statusImageViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
                statusImageViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
            }
            mStatusImageView.get().setLayoutParams(statusImageViewLayoutParams);

            // For a "dropboxthumbnail:" URI, RemoveTask is called on the shared
            // DropboxThumbnailCacher with that URI before the new load starts.
            if(getDisplayImage((Photo)data) != null && getDisplayImage((Photo)data).startsWith("dropboxthumbnail:"))
                DropboxThumbnailCacher.sharedController().RemoveTask(getDisplayImage((Photo)data));

            //show thumbnail
            ImageLoadingListener displayListener = new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    // Clears the old bitmap and hides the icon so a recycled cell shows nothing
                    // stale while loading.
                    ImageView iv;
                    iv = (ImageView) view;
                    iv.setImageBitmap(null);
                    mStatusImageView.get().setVisibility(View.INVISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason reason) {
                    // Clears the view and cancels its display task; the view can be null when
                    // loadImageByPath reports a null URI.
                    LogUtils.d(TAG, imageUri + ":onLoadingFailed so shutdown DropboxThumbnailCacher");

                    ImageView iv;
                    iv = (ImageView) view;
                    if (iv != null) {
                        iv.setImageBitmap(null);
                    }
                    ImageLoader.getInstance().cancelDisplayTask(iv);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (view == null)
                        return;
                    Photo photo = (Photo)(view.getTag());

                    if(photo == null || imageUri==null || loadedImage ==null)
                        return;

                    // The URI the view's Photo now wants is compared case-insensitively; a
                    // mismatch means the cell was rebound, so this bitmap is ignored.
                    if (!imageUri.equalsIgnoreCase(getDisplayImage(photo))) {
                        LogUtils.d("PhotoAdapter","need not show!");
                        return;
                    }
                    // reset width/height only it is 0
                    photo.isSquare = (loadedImage.getWidth() == loadedImage.getHeight());
                    // Stored sizes below 1.5 (0 or 1) count as unknown and take the bitmap's size,
                    // for example 0x0 becomes 640x480.
                    if (photo.width < 1.5 || photo.height < 1.5) {
                        photo.width = loadedImage.getWidth();
                        photo.height = loadedImage.getHeight();
                    } else {
                        // stored size has the opposite orientation of the loaded image: swap it
                        if (!photo.isSquare &&
                                photo.width * loadedImage.getWidth() == photo.height * loadedImage.getHeight())
                        {
                            // Example: a stored size of 300x400 with a loaded 400x300 gives
                            // 300*400 == 400*300, so it becomes 400x300.
                            int tmp = photo.width;
                            photo.width = photo.height;
                            photo.height = tmp;
                        }
                    }

                    BorderImageView iv =(BorderImageView)view ;
                    iv.setCanSelected(true);

                    BorderImageView.BORDER_IMAGE_STATUS status = mainFragment .get().getBorderStatus(photo);
                    // The change flag compares against the previously recorded state, so
                    // currentBorderState must be updated only after this call. The holder width is
                    // passed through as the third argument.
                    iv.setSelection(status, (status != photo.currentBorderState), BasePhotoViewHolder.this.width);
                    BasePhotoViewHolder.this.setSelection(status);
                    photo.currentBorderState = status;

                    //cache the low-res image for preview
                    if (photo.from == Source.Dropbox || photo.from == Source.DropboxListAll) {
                        // Only page-selected Dropbox photos prefetch lowResPath, using the
                        // holder's options and no listener.
                        if (BorderImageView.BORDER_IMAGE_STATUS.PAGE_SELECTED == status) {
                            cacheLowResImage(BasePhotoViewHolder.this.options, photo.lowResPath, null);
                        }
                    }


                }

            };
            // Always loads with the subclass options; loadImageByPath swaps in local-file options
            // when the URI is a file.
            loadImageByPath(options, getDisplayImage((Photo)data), mBorderImageView.get(), displayListener);

        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Must be called before BinderCustomViewHolder for the cell size and decode size to apply.
     */
    public void setupImageSize(int w, int h){
       width = w;
       height = h;

    }

    protected void loadImageByPath(ImageLoaderOptions displayImageOptions,String imageURL,ImageView imageView,ImageLoadingListener listener)
    {
        try
        {
            // A null URI never reaches the loader; the listener gets onLoadingFailed with a null
            // reason instead.
            if (imageURL == null) {
                LogUtils.e(TAG, "loadImageByPath: path == null");
                if(listener != null) listener.onLoadingFailed(imageURL, imageView, null);
                return;
            }

            //第一步 取消任务
            ImageLoader.getInstance().cancelDisplayTask(imageView);
            //第二步 清空控件上的动画
            imageView.clearAnimation();
            //第三步 清空图片
            imageView.setImageDrawable(null);

            // Decode target is the cell size set by setupImageSize.
            ImageSize optSize = new ImageSize(width, height);
            ImageSource.Scheme scheme = ImageSource.Scheme.ofUri(imageURL);
            boolean isLocalFile = (scheme == ImageSource.Scheme.FILE);
            // Rebuilt on every call for file URIs with the same settings as the localOptions
            // field, but derived from the options passed in.
            ImageLoaderOptions localOptions =isLocalFile?(new ImageLoaderOptions.Builder()).setDecodingOptions(displayImageOptions.getDecodingOptions()).showImageOnLoading(ResourceIds.ImageIds.placeholder).showImageOnFail(ResourceIds.ImageIds.failed).setImageScaleType(displayImageOptions.getImageScaleType()).cacheInMemory(false).cacheOnDisk(true).setPostProcessor(displayImageOptions.getPostProcessor()).setBitmapConfig(Bitmap.Config.RGB_565).setDisplayer(new BitmapDisplayer()).build():null;

            ImageLoader.getInstance().displayImage(imageURL, imageView, optSize, isLocalFile?localOptions:displayImageOptions, listener);
        }catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    protected void cacheLowResImage(ImageLoaderOptions options,String imageURL,ImageLoadingListener listener)
    {

        // Loads with no target view, so nothing is displayed; the listener may be null, as in the
        // Dropbox prefetch.
        ImageLoader.getInstance().loadImage(imageURL, options, listener);
    }
}
