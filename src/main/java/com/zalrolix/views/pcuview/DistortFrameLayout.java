package com.zalrolix.views.pcuview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.widget.FrameLayout;

/**
 * A frame whose children are drawn distorted: the boundary's corners go to the four given points
 * (x, y from top left, clockwise), as a photo seen at an angle on a product.
 */
public class DistortFrameLayout extends FrameLayout {

    private final Matrix distortMatrix = new Matrix();

    public DistortFrameLayout(Context context) {
        super(context);
    }

    /**
     * No points draw the children as they are.
     */
    public void setDistortPoints(float[] points, RectF boundary) {
        distortMatrix.reset();
        if (points != null) {
            float[] corners = {boundary.left, boundary.top, boundary.right, boundary.top,
                    boundary.right, boundary.bottom, boundary.left, boundary.bottom};
            distortMatrix.setPolyToPoly(corners, 0, points, 0, 4);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.save();
        canvas.concat(distortMatrix);
        super.dispatchDraw(canvas);
        canvas.restore();
    }
}
