/*
 * Draws a pie of equal wedges, one per entry in colors, starting at 315 degrees and advancing by
 * segmentAngle, wrapping past 360. When selected, a circle is drawn over the centre; setSelected
 * toggles it and redraws.
 */
package com.zalrolix.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.alnoro.wrenda.commonlibrary.tools.ScreenUtils;

import java.util.List;

public class ColorSchemeOptionView extends View {
    public static final int ringWidth = ScreenUtils.dipToPixels(12.0f);
    /**
     * Both sizes are computed once, when the class loads.
     */
    public static final int outerSize = (ScreenUtils.dipToPixels(56.0f) - (ringWidth / 3));
    private List<Integer> colors;
    private Paint segmentPaint;
    private int segmentAngle;
    private RectF bounds;

    private Paint selectionPaint;
    private boolean selected;

    public ColorSchemeOptionView(Context context) {
        super(context);
    }

    public List<Integer> getColors() {
        return this.colors;
    }

    public void setSelected(boolean value) {
        this.selected = value;
        invalidate();
    }

    protected void onDraw(Canvas canvas) {
        int segmentStartAngle = 315;
        for (int i = 0; i < this.colors.size(); i++) {
            int color = this.colors.get(i).intValue();
            this.segmentPaint.setColor(color);
            canvas.drawArc(this.bounds, (float) segmentStartAngle, (float) this.segmentAngle, true, this.segmentPaint);
            segmentStartAngle += this.segmentAngle;
            if (segmentStartAngle > 360) {
                segmentStartAngle -= 360;
            }
        }
        if (this.selected) {
            // Radius is half of width minus 1.5 ring widths: width 150 and ringWidth 36 give 48.
            canvas.drawCircle((float) (getWidth() / 2), (float) (getHeight() / 2), ((float) (getWidth() - (ringWidth * 1.5f))) / 2.0f, this.selectionPaint);
        }
    }
}
