package com.zalrolix.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtils;

import java.util.List;

public class ColorSchemeOptionView extends View {
    public static final int ringWidth = DeviceUtils.dp2px(12.0f);
    public static final int outerSize = (DeviceUtils.dp2px(56.0f) - (ringWidth / 3));
    private List<Integer> colors;
    private Paint segmentPaint;
    private int segmentAngle;
    private RectF bounds;

    private Paint selectionPaint;
    private boolean selected;

    /**
     * A pie of the colors, in equal segments, in a view of outerSize plus a third of ringWidth;
     * the selection is a white ring inside it.
     */
    public ColorSchemeOptionView(Context context, List<Integer> colors) {
        super(context);
        this.colors = colors;
        segmentAngle = 360 / colors.size();
        segmentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        float inset = (ringWidth / 3) / 2f;
        bounds = new RectF(inset, inset, inset + outerSize, inset + outerSize);
        selectionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectionPaint.setStyle(Paint.Style.STROKE);
        selectionPaint.setStrokeWidth(ringWidth / 4f);
        selectionPaint.setColor(0xFFFFFFFF);
    }

    public List<Integer> getColors() {
        return this.colors;
    }

    public void setSelected(boolean value) {
        this.selected = value;
        invalidate();
    }

    protected void onDraw(Canvas canvas) {
        // Canvas angles run clockwise from three o'clock. The first segment starts at 315, and
        // each next start wraps once it passes 360.
        int segmentStartAngle = 315;
        for (int i = 0; i < this.colors.size(); i++) {
            int color = ((Integer) this.colors.get(i)).intValue();
            this.segmentPaint.setColor(color);
            canvas.drawArc(this.bounds, (float) segmentStartAngle, (float) this.segmentAngle, true, this.segmentPaint);
            segmentStartAngle += this.segmentAngle;
            if (segmentStartAngle > 360) {
                segmentStartAngle -= 360;
            }
        }
        if (this.selected) {
            // The selection ring radius is half of the width less 1.5 ring widths.
            canvas.drawCircle((float) (getWidth() / 2), (float) (getHeight() / 2), ((float) (getWidth() - (ringWidth * 1.5f))) / 2.0f, this.selectionPaint);
        }
    }
}
