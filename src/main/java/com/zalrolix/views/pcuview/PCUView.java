package com.zalrolix.views.pcuview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalrolix.image.ImageLoader;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper;
import com.zalrolix.views.ImageTouchView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A product as the user designs it: the page's picture ("overlay_layout"), a photo view per photo
 * slot, an edit view over each (where a cut-out shows) and a text per text slot, each placed by
 * its view params. Taps on slots go to the view listener.
 */
public class PCUView extends FrameLayout {

    /**
     * Where a layer lies in the view (pixels) and what it shows.
     */
    public static class ViewParams {
        public int x, y, width, height;
        /** The page picture (overlay_layout) or the text of a text slot. */
        public String imageUrl;
        public String text;
        public int textColor = Color.BLACK;
        /** The photo file a photo slot shows, null for an empty slot. */
        public String photoPath;
        /** Where the user placed the photo; used when autoFit is off. */
        public MDPhotoEditHelper.MDImageMeta editInfo;
        /** The size in pixels of the photo the slot shows, and its item in the MyDeals cart. */
        public Point originalSize = new Point();
        public String cartItemId;
        public boolean autoFit = true;
        public boolean markEdited = true;
        public String combineType;
        public int needWidth, needHeight;
        /** A picture the layer shows from the resources (a photo bundle's "overlay"). */
        public int resId;
        /** The user may move the photo of this slot. */
        public boolean editable;
        /** The four corners (x, y from top left, clockwise) the slot's photo is drawn into. */
        public float[] distortPoints;
        /** The slot's photo may show as its cut-out. */
        public boolean slazzerSlot;

        public MDPhotoEditHelper.MDImageMeta getImageMeta() {
            return editInfo;
        }
    }

    /**
     * What the user may do with the view.
     */
    public static class ViewConfig {
        public final boolean editable, enabled, interactive, showText;

        public ViewConfig(boolean editable, boolean enabled, boolean interactive, boolean showText) {
            this.editable = editable;
            this.enabled = enabled;
            this.interactive = interactive;
            this.showText = showText;
        }
    }

    /**
     * The view's life and the user's taps and edits.
     */
    public interface ViewListener {
        void onViewCreated(PCUView pcuView);

        void onLayoutReady(PCUView pcuView);

        void onPhotoSlotClick(PCUView pcuView, String slotName);

        void onTextSlotClick(PCUView pcuView, String slotName);

        void onPhotoEdited(PCUView pcuView, String slotName, MDPhotoEditHelper photoEditHelper);

        void onViewReleased(PCUView pcuView);
    }

    /**
     * What a slot holds.
     */
    public static class SlotInfo {
        public String photoPath;
    }

    protected final Map<String, PCUPhotoView> photoViews = new LinkedHashMap<>();
    private final Map<String, ImageTouchView> editViews = new LinkedHashMap<>();
    private final Map<String, ViewParams> params = new LinkedHashMap<>();
    protected ViewListener viewListener;
    protected boolean editable;
    private boolean interactive;
    protected List<String> photoKeys = new ArrayList<>();
    private List<String> textKeys = new ArrayList<>();
    // The page picture, the container of the photos and the picture laid over them, in this
    // order, and a spinner over all: a subclass lays them out in its refreshViews.
    protected final ImageView overlayLayout = new ImageView(getContext());
    protected final FrameLayout photoContainer = new FrameLayout(getContext());
    protected final ImageView overlayImageView = new ImageView(getContext());
    private final ProgressBar loadingView = new ProgressBar(getContext());

    {
        addView(overlayLayout);
        addView(photoContainer);
        addView(overlayImageView);
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public PCUView(Context context) {
        super(context);
    }

    public PCUView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PCUView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Takes the layers' params, the slots and the config, then builds the layers (refreshViews).
     */
    public void build(Map<String, ViewParams> viewParams, List<String> photoSlots, List<String> textSlots,
                      ViewConfig config, ViewListener viewListener) {
        params.clear();
        params.putAll(viewParams);
        this.viewListener = viewListener;
        photoKeys = photoSlots;
        textKeys = config.showText ? textSlots : new ArrayList<String>();
        setEditable(config.editable);
        setEnabled(config.enabled);
        setInteractive(config.interactive);
        refreshViews();
    }

    /**
     * Builds the layers: the page picture, then each photo slot with its edit view, then each
     * text slot.
     */
    protected void refreshViews() {
        removeAllViews();
        photoViews.clear();
        editViews.clear();
        setupImageView(overlayLayout, params.get("overlay_layout"), null);
        addView(overlayLayout);
        for (final String slot : photoKeys) {
            ViewParams slotParams = params.get(slot);
            if (slotParams == null) {
                continue;
            }
            PCUPhotoView photoView = new PCUPhotoView(getContext());
            photoViews.put(slot, photoView);
            addLayer(photoView, slotParams);
            ImageTouchView editView = new ImageTouchView(getContext());
            editView.setVisibility(INVISIBLE);
            editViews.put(slot, editView);
            addLayer(editView, slotParams);
            refreshPhoto(slot, slotParams, false, null);
        }
        for (final String slot : textKeys) {
            ViewParams slotParams = params.get(slot);
            if (slotParams == null) {
                continue;
            }
            TextView text = new TextView(getContext());
            text.setGravity(Gravity.CENTER);
            text.setText(slotParams.text);
            text.setTextColor(slotParams.textColor);
            text.setOnClickListener(v -> {
                if (interactive && viewListener != null) {
                    viewListener.onTextSlotClick(this, slot);
                }
            });
            addLayer(text, slotParams);
        }
        if (viewListener != null) {
            viewListener.onViewCreated(this);
            post(() -> viewListener.onLayoutReady(this));
        }
    }

    /**
     * Shows the layer's picture (its image url) on a white ground where its params place it.
     */
    protected void setupImageView(ImageView imageView, ViewParams layerParams, Bitmap bmp) {
        imageView.setBackgroundColor(Color.WHITE);
        layoutView(imageView, layerParams);
        if (layerParams != null && !TextUtils.isEmpty(layerParams.imageUrl)) {
            ImageLoader.getInstance().displayImage(layerParams.imageUrl, imageView);
        }
    }

    /**
     * Places the view where the params say (no params: the whole view).
     */
    protected void layoutView(View view, ViewParams layerParams) {
        LayoutParams lp = new LayoutParams(layerParams == null ? LayoutParams.MATCH_PARENT : layerParams.width,
                layerParams == null ? LayoutParams.MATCH_PARENT : layerParams.height);
        if (layerParams != null) {
            lp.leftMargin = layerParams.x;
            lp.topMargin = layerParams.y;
        }
        view.setLayoutParams(lp);
    }

    private void addLayer(View view, ViewParams layerParams) {
        layoutView(view, layerParams);
        addView(view);
    }

    protected ViewParams getLayerParam(String name) {
        return params.get(name);
    }

    protected void showLoading(boolean show) {
        loadingView.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * The view still asks for its first photo: no photo slot holds one.
     */
    protected boolean isAddPhotoVisible() {
        for (String key : photoKeys) {
            if (getSlotInfo(key).photoPath != null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Shows the slot's photo again by the given params; the listener (may be null) hears of it.
     */
    public void refreshPhoto(final String slotName, ViewParams slotParams, boolean markEdited,
                             final PCUPhotoView.PhotoListener photoListener) {
        PCUPhotoView photoView = photoViews.get(slotName);
        if (photoView == null) {
            return;
        }
        params.put(slotName, slotParams);
        photoView.bind(slotName, slotParams, new PCUPhotoView.PhotoListener() {
            @Override
            public void onPhotoLoaded(PCUPhotoView view) {
                if (photoListener != null) {
                    photoListener.onPhotoLoaded(view);
                }
            }

            @Override
            public void onPhotoClick(PCUPhotoView view) {
                if (interactive && viewListener != null) {
                    viewListener.onPhotoSlotClick(PCUView.this, slotName);
                }
                if (photoListener != null) {
                    photoListener.onPhotoClick(view);
                }
            }

            @Override
            public void onPhotoRemoved(PCUPhotoView view) {
                if (photoListener != null) {
                    photoListener.onPhotoRemoved(view);
                }
            }
        });
        photoView.getImageTouchView().setTouchEnabled(editable);
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        for (PCUPhotoView photoView : photoViews.values()) {
            photoView.getImageTouchView().setTouchEnabled(editable);
        }
    }

    /**
     * Taps on the slots reach the listener.
     */
    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    public SlotInfo getSlotInfo(String slotName) {
        SlotInfo info = new SlotInfo();
        ViewParams layerParams = params.get(slotName);
        info.photoPath = layerParams == null ? null : layerParams.photoPath;
        return info;
    }

    public List<String> getPhotoSlotIds() {
        return new ArrayList<>(photoViews.keySet());
    }

    public PCUPhotoView getPhotoView(String slotName) {
        return photoViews.get(slotName);
    }

    public PCUPhotoView findPhotoView(String slotName) {
        return getPhotoView(slotName);
    }

    /**
     * The view over the slot that shows its cut-out.
     */
    public ImageTouchView getEditView(String slotName) {
        return editViews.get(slotName);
    }
}
