package com.zalrolix.screens.mydeals.upsell.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicTemplate;

/**
 * A product template drawn at its own shape: the first child (the template's picture) fills it
 * and the second (the photo) covers the template's photo area. A shape taller than the room given
 * is drawn smaller, so that what follows it stays on the screen.
 */
public class ProductPreviewLayout extends FrameLayout {
    private DynamicTemplate template;

    public ProductPreviewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTemplate(DynamicTemplate template) {
        this.template = template;
        requestLayout();
    }

    private boolean hasShape() {
        return template != null && template.width > 0 && template.height > 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = hasShape() ? Math.round(width * template.height / template.width) : width;
        int room = MeasureSpec.getSize(heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED && height > room) {
            width = Math.round(width * room / (float) height);
            height = room;
        }
        setMeasuredDimension(width, height);
        for (int i = 0; i < getChildCount(); i++) {
            int[] frame = childFrame(i, width, height);
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(frame[2] - frame[0], MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(frame[3] - frame[1], MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (int i = 0; i < getChildCount(); i++) {
            int[] frame = childFrame(i, right - left, bottom - top);
            View child = getChildAt(i);
            child.layout(frame[0], frame[1], frame[2], frame[3]);
        }
    }

    /**
     * The photo area's edges are in the template's own units; a template without a valid area
     * lets the photo fill the whole template.
     */
    private int[] childFrame(int index, int width, int height) {
        if (index == 0 || !hasShape() || !(template.right > template.left) || !(template.bottom > template.top)) {
            return new int[]{0, 0, width, height};
        }
        float scale = width / template.width;
        return new int[]{Math.round(template.left * scale), Math.round(template.top * scale),
                Math.round(template.right * scale), Math.round(template.bottom * scale)};
    }
}
