/*
 * Draws a set of coloured dots and lets draggable ring views pick a colour by the dot under them.
 * dotsByCoordinate maps each dot centre to its ColorDot, and colorAt snaps a position to the
 * nearest row and column centre, looks that key up and remembers the hit as currentDot. A touch on
 * the palette or a drag of a ring updates selectedColor, repaints the ring, and reports changed
 * colours to the listener with the ring's dotIndex; on release a ring slides back onto currentDot.
 * The palette and each ring share selectedColor, which the ring's onDraw copies into its inner
 * circle unless it is -1.
 */
package com.zalrolix.views;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.alnoro.wrenda.commonlibrary.data.ActivityNames;
import com.alnoro.wrenda.commonlibrary.model.DeviceType;
import com.alnoro.wrenda.commonlibrary.tools.DeviceTypeUtils;
import com.alnoro.wrenda.commonlibrary.tools.ScreenUtils;

import java.util.LinkedHashMap;
import java.util.List;

public class ColorPaletteView extends RelativeLayout {
    /**
     * Static and public, so every instance and colorAt's column inset use the same value.
     */
    public static int dotSize = ScreenUtils.dipToPixels(32.0f);
    private static int dotGap = ScreenUtils.dipToPixels(10.0f);

    /**
     * Keys are dot centres; DotCoordinate compares x and y by value, so colorAt can look up with a
     * freshly built key. The linked map keeps insertion order, which getFirstColorDotCoordinate
     * and the find methods rely on.
     */
    private LinkedHashMap<DotCoordinate, ColorDot> dotsByCoordinate;
    /**
     * Used both as the drawn dot radius and as the row unit in colorAt, where rows are 2 *
     * dotRadius apart.
     */
    private int dotRadius;
    private Paint paint;
    private List<TouchCircleView> touchCircleViews;
    /**
     * Horizontal distance between neighbouring dot centres in colorAt; odd and even rows are
     * offset by half of it.
     */
    private int cellWidth;
    private OnColorPaletteClickListener colorListener;
    /**
     * Last picked colour, shared with the rings: their onDraw copies it into the inner circle
     * unless it is -1.
     */
    protected int selectedColor;

    /**
     * Cell width ((screen width - dot size) / 12) minus the gap, times 8, with larger dot and gap
     * values on pad devices; integer division truncates. Example: screen 1080, dot 96, gap 30
     * gives (82 - 30) * 8 = 416.
     */
    public static int getMinHeight() {
        int min_height;
        int dot_size;
        int dot_gap;
        if (isPadDevice()) {
            dot_size = ScreenUtils.dipToPixels(84.0f);
            dot_gap = ScreenUtils.dipToPixels(28.0f);
            min_height = (((ScreenUtils.getScreenWidth() - dot_size) / 12) - dot_gap) * 8;
        } else {
            dot_size = ScreenUtils.dipToPixels(32.0f);
            dot_gap = ScreenUtils.dipToPixels(10.0f);
            min_height = (((ScreenUtils.getScreenWidth() - dot_size) / 12) - dot_gap) * 8;
        }
        return min_height;
    }

    public static boolean isPadDevice(){
        // True only for the PAD_3x4 device type.
        return DeviceTypeUtils.checkDeviceType(ActivityNames.getApplication()) == DeviceType.PAD_3x4;
    }

    public void setOnColorPaletteClickListener(OnColorPaletteClickListener listener){
        colorListener = listener;
    }

    /**
     * Draws every dot at its centre with the one shared paint, whose colour is reset per dot, so
     * the colour set in onTouchEvent does not carry into the dots.
     */
    protected void onDraw(Canvas canvas) {
        for (ColorDot dot : dotsByCoordinate.values()) {
            paint.setColor(dot.getColor());
            canvas.drawCircle((float) dot.getX(), (float) dot.getY(), (float) dotRadius, paint);
        }
    }

    public boolean onTouchEvent(MotionEvent event) {
        // The margin arithmetic below reduces to margin minus drag offset, so each circle shifts
        // by its current drag offset rather than to the touch point.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Every ring is handled in turn, so all rings take the same colour from this touch and
            // each may notify the listener with its own dotIndex.
            for (TouchCircleView view : getTouchCircleViews()) {
                view.setVisibility(VISIBLE);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
                float xc = event.getRawX() - ((float) lp.leftMargin);
                float yc = event.getRawY() - ((float) lp.topMargin);
                float eventX = event.getRawX();
                float eventY = event.getRawY();
                lp.leftMargin = ((int) (eventX - xc)) - view.dragOffsetX;
                lp.topMargin = ((int) (eventY - yc)) - view.dragOffsetY;
                view.setLayoutParams(lp);
                // event.getX and getY are relative to this view, the same space as the dot centres
                // in dotsByCoordinate.
                int pixel = view.colorAt((int) event.getX(), (int) event.getY());
                this.selectedColor = pixel;
                this.paint.setColor(pixel);
                // The listener fires only when this ring's colour actually changes.
                if (pixel != view.color) {
                    invalidate();
                    view.color = pixel;
                    if (this.colorListener != null) {
                        this.colorListener.onColorSelected(view.dotIndex, view.color);
                    }
                }
                // Slides the ring onto the dot just hit, or onto the previously matched one when
                // this touch hit none.
                if (view.currentDot != null) {
                    view.animateTo(view.currentDot.getX(), view.currentDot.getY());
                }
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Returns a new key for the first dot in insertion order with that colour, or null; later dots
     * with the same colour are never returned.
     */
    public DotCoordinate findCoordinateByColor(int color) {
        for (ColorDot dot : this.dotsByCoordinate.values()) {
            if (dot.getColor() == color) {
                return new DotCoordinate(dot.getX(), dot.getY());
            }
        }
        return null;
    }

    /**
     * Returns the first inserted dot's centre, or null when there are no dots.
     */
    public DotCoordinate getFirstColorDotCoordinate() {
        if (this.dotsByCoordinate.size() > 0) {
            ColorDot dot = this.dotsByCoordinate.entrySet().iterator().next().getValue();
            return new DotCoordinate(dot.getX(), dot.getY());
        }
        return null;
    }

    public List<TouchCircleView> getTouchCircleViews() {
        return this.touchCircleViews;
    }

    /**
     * Same search as findCoordinateByColor but returns the dot itself, and returns null when the
     * map is null.
     */
    public ColorDot findDotByColor(int color) {
        if (dotsByCoordinate != null) {
            for (ColorDot dot : dotsByCoordinate.values()) {
                if (dot.getColor() == color) {
                    return dot;
                }
            }
        }
        return null;
    }

    /**
     * Draggable ring positioned by its RelativeLayout margins, so every move edits layoutParams
     * and calls setLayoutParams.
     */
    public final class TouchCircleView extends AppCompatImageView {
        private int size;
        public int strokeWidth;
        private Paint ringPaint;
        private Paint innerPaint;
        private int color;
        ColorPaletteView palette;
        private int dotIndex;
        /**
         * Set by OffsetAnimation and subtracted from the margins while moving; reset to zero on
         * release.
         */
        private int dragOffsetX;
        private int dragOffsetY;
        private LayoutParams layoutParams;
        private float lastRawX;
        private float lastRawY;
        /**
         * Gap between the raw touch position and the ring's margins at ACTION_DOWN, kept so the
         * ring moves with the finger instead of jumping its corner under it.
         */
        private float grabOffsetX;
        private float grabOffsetY;
        /**
         * Last dot that colorAt matched; the ring returns to it on release.
         */
        private ColorDot currentDot;

        protected TouchCircleView() {
            super(null);
        }

        /**
         * Snaps (x, y) to a dot centre: row = (y - r) / 2r capped at 6, centre y = 2r(row + 1);
         * even rows shift by half a cell and cap columns at 10, odd rows at 11. Example r 16,
         * cellWidth 80, dotSize 32, point (300, 100): row 2, y 96, column (300 - 16 - 40) / 80 =
         * 3, x 56 + 240 + 40 = 336.
         */
        private int colorAt(int x, int y) {
            ColorDot dot;
            int row = (y - palette.dotRadius) / (palette.dotRadius * 2);
            if (row >= 7) {
                row = 6;
            }
            y = ((palette.dotRadius * 2) * row) + palette.dotRadius + palette.dotRadius;
            // Even rows are shifted by half a cell
            int shift = row % 2 == 0 ? palette.cellWidth / 2 : 0;
            int column = ((x - (ColorPaletteView.dotSize / 2)) - shift) / palette.cellWidth;
            if (shift == 0 && column >= 12) {
                column = 11;
            } else if (shift > 0 && column >= 11) {
                column = 10;
            }
            x = ((palette.cellWidth / 2) + (ColorPaletteView.dotSize / 2)) + (palette.cellWidth * column) + shift;
            DotCoordinate coordinate = palette.new DotCoordinate(x, y);
            dot = palette.dotsByCoordinate.get(coordinate);
            // A hit becomes currentDot and its colour is returned.
            if (dot != null) {
                currentDot = dot;
                return dot.getColor();
            }
            // On a miss before any hit, the ring switches to a fixed colour and the dot of that
            // colour, if one exists; later misses keep the ring's current colour.
            if (currentDot == null) {
                setInnerCircleColor(-14541282);
                currentDot = palette.findDotByColor(-14541282);
            }
            return color;
        }

        /**
         * Also writes palette.selectedColor, because onDraw takes the inner colour from there.
         */
        public void setInnerCircleColor(int color) {
            this.color = color;
            palette.selectedColor = color;
            innerPaint.setColor(color);
            invalidate();
        }

        /**
         * Slides the ring centre (margin + size / 2) onto (x, y): margins (100, 40), size 60,
         * target (200, 96) give deltas (70, 26).
         */
        public void animateTo(int x, int y) {
            int eventX = layoutParams.leftMargin + (size / 2);
            int eventY = layoutParams.topMargin + (size / 2);
            startAnimation(new MoveToAnimation(layoutParams, x - eventX, y - eventY));
        }

        protected void onDraw(Canvas canvas) {
            // A selectedColor of -1 leaves the inner colour as it is.
            if (palette.selectedColor != -1) {
                int pixel = palette.selectedColor;
                this.color = pixel;
                innerPaint.setColor(pixel);
            }
            canvas.drawCircle((float) (size / 2), (float) (size / 2), (float) ((size - strokeWidth) / 2), ringPaint);
            // The inner disc radius is 1.25 strokeWidth smaller than half the size, so it sits
            // inside the ring.
            canvas.drawCircle((float) (size / 2), (float) (size / 2), ((float) (size - (2.5f * ((float) strokeWidth)))) / 2.0f, innerPaint);
        }

        /**
         * Always returns true so the ring keeps the whole gesture, including moves and the
         * release.
         */
        public boolean onTouchEvent(MotionEvent event) {
            float xc;
            float yc;
            float eventX;
            float eventY;
            int x;
            int y;
            int newColor;
            int pixel;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Down starts a 500 ms OffsetAnimation toward the vector from the touch to the
                    // ring centre and records the grab offset.
                    xc = ((float) (size / 2)) - event.getX();
                    yc = ((float) (size / 2)) - event.getY();
                    grabOffsetX = event.getRawX() - ((float) layoutParams.leftMargin);
                    grabOffsetY = event.getRawY() - ((float) layoutParams.topMargin);
                    startAnimation(new OffsetAnimation(xc, yc));
                    break;
                case MotionEvent.ACTION_UP:
                    // Release clears every drag value so the next gesture starts fresh.
                    dragOffsetX = 0;
                    dragOffsetY = 0;
                    lastRawX = 0.0f;
                    lastRawY = 0.0f;
                    grabOffsetX = 0.0f;
                    grabOffsetY = 0.0f;
                    if (currentDot != null) {
                        animateTo(currentDot.getX(), currentDot.getY());
                        break;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    lastRawX = event.getRawX();
                    lastRawY = event.getRawY();
                    // New margins are the raw position minus the grab offset, less the current
                    // animated drag offset.
                    x = (int) (lastRawX - grabOffsetX);
                    y = (int) (lastRawY - grabOffsetY);
                    layoutParams.leftMargin = x - dragOffsetX;
                    layoutParams.topMargin = y - dragOffsetY;
                    setLayoutParams(layoutParams);
                    // Samples the colour at a point derived from the new margins plus half the
                    // ring size minus the drag offset, with dotSize / 2 and dotRadius taken off to
                    // match colorAt's insets.
                    newColor = colorAt((x - (ColorPaletteView.dotSize / 2)) + ((size / 2) - dragOffsetX), (y - palette.dotRadius) + ((size / 2) - dragOffsetY));
                    palette.selectedColor = newColor;
                    innerPaint.setColor(newColor);
                    // Notifies only when the sampled colour differs from the ring's current one.
                    if (newColor != color) {
                        invalidate();
                        color = newColor;
                        if (palette.colorListener != null) {
                            palette.colorListener.onColorSelected(dotIndex, color);
                            break;
                        }
                    }
                    break;
            }
            return true;
        }

        /**
         * Only changes the drag offsets over time and moves nothing itself; the change shows on
         * the next move that reads them.
         */
        private final class OffsetAnimation extends Animation {
            private float deltaX;
            private float deltaY;

            public OffsetAnimation(float deltaX, float deltaY) {
                this.deltaX = deltaX;
                this.deltaY = deltaY;
                setDuration(500);
            }

            protected void applyTransformation(float interpolatedTime, Transformation t) {
                dragOffsetX = Math.round(deltaX * interpolatedTime);
                dragOffsetY = Math.round(deltaY * interpolatedTime);

            }
        }

        /**
         * Moves the margins from their values when it was built, so restarting it mid-flight
         * begins where the ring currently is.
         */
        private final class MoveToAnimation extends Animation {
            private float deltaX;
            private float deltaY;
            private LayoutParams layoutParams;
            private int startLeft;
            private int startTop;

            public MoveToAnimation(LayoutParams layoutParams, float deltaX, float deltaY) {
                startLeft = layoutParams.leftMargin;
                startTop = layoutParams.topMargin;
                this.deltaX = deltaX;
                this.deltaY = deltaY;
                this.layoutParams = layoutParams;
                setDuration(150);
            }

            protected void applyTransformation(float interpolatedTime, Transformation t) {
                layoutParams.leftMargin = startLeft + Math.round(deltaX * interpolatedTime);
                layoutParams.topMargin = startTop + Math.round(deltaY * interpolatedTime);
                setLayoutParams(layoutParams);
            }
        }
    }

    protected ColorPaletteView() {
        super(null);
    }

    public interface OnColorPaletteClickListener {
        void onColorSelected(int index, int color);
    }

    private final class ColorDot {
        private int color;
        private int x;
        private int y;

        public int getColor() {
            return color;
        }

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }
    }

    /**
     * Value key for dotsByCoordinate, equal when both x and y match.
     */
    public final class DotCoordinate {
        private int x;
        private int y;

        public DotCoordinate(int x, int y) {
            this.x = x;
            this.y = y;
        }

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }

        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof DotCoordinate)) {
                return false;
            }
            DotCoordinate o = (DotCoordinate) other;
            return this.x == o.getX() && this.y == o.getY();
        }

        public int hashCode() {
            // Consistent with equals: (336, 96) hashes to 336 * 31 + 96 = 10512.
            return (this.x * 31) + this.y;
        }
    }
}
