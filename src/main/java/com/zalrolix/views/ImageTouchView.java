package com.zalrolix.views;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.appcompat.widget.AppCompatImageView;

import com.zalrolix.screens.mydeals.MDPhotoEditHelper;

/**
 * An image the user drags about with a finger (its image matrix follows the drag); a touch that
 * does not move is a click on the image. While touch is enabled the parent is kept from taking
 * the drag unless it is forced to intercept.
 */
public class ImageTouchView extends AppCompatImageView {

    private final int touchSlop;
    private boolean touchEnabled = true;
    private boolean parentForceInterceptTouchEvent;
    private OnClickListener imageOnClickListener;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean dragging;
    private Matrix placedMatrix;

    public ImageTouchView(Context context) {
        this(context, null);
    }

    public ImageTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    public void setParentForceInterceptTouchEvent(boolean force) {
        parentForceInterceptTouchEvent = force;
    }

    public void setImageOnClickListener(OnClickListener listener) {
        imageOnClickListener = listener;
    }

    /**
     * Puts the image back where it was before any drag.
     */
    public void resetTransform() {
        setImageMatrix(placedMatrix == null ? new Matrix() : placedMatrix);
    }

    /**
     * A matrix set other than by a drag is where the image is placed.
     */
    @Override
    public void setImageMatrix(Matrix matrix) {
        if (!dragging) {
            placedMatrix = new Matrix(matrix);
        }
        super.setImageMatrix(matrix);
    }

    /**
     * Drops the image and its drag.
     */
    public void resetImage() {
        setImageDrawable(null);
        placedMatrix = null;
        resetTransform();
    }

    /**
     * Places the image where the helper first fits it in this view.
     */
    public void setInitialMaskHelper_AlwaysApplyFilter(MDPhotoEditHelper helper) {
        setScaleType(ScaleType.MATRIX);
        setImageMatrix(helper.getMatrix(helper.createImageMeta()));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragging = false;
                if (getParent() != null && !parentForceInterceptTouchEvent) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    setScaleType(ScaleType.MATRIX);
                    Matrix matrix = new Matrix(getImageMatrix());
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    setImageMatrix(matrix);
                }
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging && imageOnClickListener != null) {
                    imageOnClickListener.onClick(this);
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
            default:
                return true;
        }
    }
}
