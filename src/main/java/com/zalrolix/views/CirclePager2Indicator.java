/*
 * Draws one circle per ViewPager2 page along a horizontal or vertical line, with a filled circle
 * marking the current page, and lets taps or drags on the indicator move the pager. setViewPager
 * registers the inner PageListener on the pager, whose scroll and selection callbacks update
 * currentPage, selectedPage and positionOffset and invalidate. onDraw turns those fields into
 * circle positions: in snap mode the fill jumps to selectedPage, otherwise it slides from
 * currentPage toward the next page by positionOffset. Touches either become a fake drag on the
 * pager once they pass the paging touch slop, or page by one when released near an edge. Drawing
 * and touch handling do nothing until a pager is bound, and binding requires the pager to already
 * have an adapter.
 */
package com.zalrolix.views;

import static android.widget.LinearLayout.HORIZONTAL;
import static android.widget.LinearLayout.VERTICAL;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.core.view.MotionEventCompat;
import androidx.core.view.ViewConfigurationCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.viewpagerindicator.R;

public class CirclePager2Indicator extends View {

    /**
     * Value of activePointerId when no pointer is tracked; restored after every up or cancel that
     * reaches the reset below.
     */
    private final static int INVALID_POINTER = -1;

    /**
     * pageColorPaint fills each page circle, strokePaint outlines it and fillPaint draws the
     * single current-page marker; all three are anti-aliased and get their colours and widths in
     * the constructor.
     */
    private final Paint pageColorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Optional callback that PageListener forwards onPageScrolled and onPageSelected to after
     * updating this view; scroll state changes are not forwarded to it.
     */
    protected ViewPager2.OnPageChangeCallback externalPageListener;
    private PageListener internalListener = new PageListener();
    /**
     * Circle radius in pixels; it also fixes the spacing, since neighbouring centres are 3 *
     * radius apart, and the size that onMeasure asks for.
     */
    private float radius;
    /**
     * Paging touch slop in pixels that a move must exceed before a fake drag starts.
     */
    private int touchSlop;
    /**
     * X of the tracked pointer that the next drag delta is measured from; -1 until the first down.
     */
    private float lastTouchX = -1;
    private int activePointerId = INVALID_POINTER;
    /**
     * True once the slop was passed in the current gesture; while false, a release is treated as a
     * tap.
     */
    private boolean dragging;
    /**
     * HORIZONTAL or VERTICAL from LinearLayout; VERTICAL swaps the axes in both measuring and
     * drawing.
     */
    private int orientation;
    private boolean centered;

    protected ViewPager2 viewPager;
    /**
     * Page the pager last reported in onPageScrolled, or the page set directly; without snap the
     * fill is drawn from here.
     */
    protected int currentPage;
    /**
     * Page from the last accepted onPageSelected or restore; with snap the fill sits here.
     */
    protected int selectedPage;
    /**
     * Fraction of the way from currentPage to the next page, as reported by onPageScrolled; added
     * to the fill position only without snap.
     */
    protected float positionOffset;
    /**
     * Last ViewPager2 scroll state, read by onPageSelected to decide whether to move the fill.
     */
    protected int scrollState;
    protected boolean snap;

    /**
     * Uses the library's circle indicator style attribute as the default style.
     */
    public CirclePager2Indicator(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.vpiCirclePageIndicatorStyle);
    }

    public CirclePager2Indicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // In the layout editor no resources or attributes are read, so the paints keep their
        // defaults and radius stays zero.
        if (isInEditMode()) return;

        //Load defaults from resources
        final Resources res = getResources();
        // These resource values are used for each attribute that neither the XML nor the style
        // sets.
        final int defaultPageColor = res.getColor(R.color.default_circle_indicator_page_color);
        final int defaultFillColor = res.getColor(R.color.default_circle_indicator_fill_color);
        final int defaultOrientation = res.getInteger(R.integer.default_circle_indicator_orientation);
        final int defaultStrokeColor = res.getColor(R.color.default_circle_indicator_stroke_color);
        final float defaultStrokeWidth = res.getDimension(R.dimen.default_circle_indicator_stroke_width);
        final float defaultRadius = res.getDimension(R.dimen.default_circle_indicator_radius);
        final boolean defaultCentered = res.getBoolean(R.bool.default_circle_indicator_centered);
        final boolean defaultSnap = res.getBoolean(R.bool.default_circle_indicator_snap);

        //Retrieve styles attributes
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CirclePageIndicator, defStyle, 0);
        centered = a.getBoolean(R.styleable.CirclePageIndicator_centered, defaultCentered);
        orientation = a.getInt(R.styleable.CirclePageIndicator_android_orientation, defaultOrientation);
        pageColorPaint.setStyle(Paint.Style.FILL);
        pageColorPaint.setColor(a.getColor(R.styleable.CirclePageIndicator_pageColor, defaultPageColor));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(a.getColor(R.styleable.CirclePageIndicator_strokeColor, defaultStrokeColor));
        strokePaint.setStrokeWidth(a.getDimension(R.styleable.CirclePageIndicator_strokeWidth, defaultStrokeWidth));
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(a.getColor(R.styleable.CirclePageIndicator_fillColor, defaultFillColor));
        radius = a.getDimension(R.styleable.CirclePageIndicator_radius, defaultRadius);
        snap = a.getBoolean(R.styleable.CirclePageIndicator_snap, defaultSnap);

        // An android:background given in the style or XML is applied here as the view background.
        Drawable background = a.getDrawable(R.styleable.CirclePageIndicator_android_background);
        if (background != null) {
            setBackgroundDrawable(background);
        }

        // Returns the TypedArray to the system; no attribute may be read after this.
        a.recycle();

        final ViewConfiguration configuration = ViewConfiguration.get(context);
        // Paging slop is used rather than the plain touch slop, matching the horizontal drag this
        // view passes to the pager.
        touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);
    }

    public void setCentered(boolean centered) {
        this.centered = centered;
        invalidate();
    }

    public void setPageColor(int pageColor) {
        pageColorPaint.setColor(pageColor);
        invalidate();
    }

    public int getPageColor() {
        return pageColorPaint.getColor();
    }

    public void setFillColor(int fillColor) {
        fillPaint.setColor(fillColor);
        invalidate();
    }

    public int getFillColor() {
        return fillPaint.getColor();
    }

    /**
     * Only the two LinearLayout constants are accepted; a change requests layout rather than a
     * plain redraw because onMeasure swaps width and height between orientations.
     */
    public void setOrientation(int orientation) {
        switch (orientation) {
            case HORIZONTAL:
            case VERTICAL:
                this.orientation = orientation;
                requestLayout();
                break;

            default:
                throw new IllegalArgumentException("Orientation must be either HORIZONTAL or VERTICAL.");
        }
    }

    public int getOrientation() {
        return orientation;
    }

    public void setStrokeColor(int strokeColor) {
        strokePaint.setColor(strokeColor);
        invalidate();
    }

    public int getStrokeColor() {
        return strokePaint.getColor();
    }

    public void setStrokeWidth(float strokeWidth) {
        strokePaint.setStrokeWidth(strokeWidth);
        invalidate();
    }

    public float getStrokeWidth() {
        return strokePaint.getStrokeWidth();
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    public float getRadius() {
        return radius;
    }

    public void setSnap(boolean snap) {
        this.snap = snap;
        invalidate();
    }

    /**
     * Reads the adapter without a null check, so it relies on a bound pager whose adapter existed
     * at bind time.
     */
    public int getViewPagerAdapterCount() {
        return viewPager.getAdapter().getItemCount();
    }
    /**
     * Lays the circles out along the long axis starting at padding + radius, draws every page
     * circle, then the fill marker on top.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (viewPager == null) {
            return;
        }

        final int count = getViewPagerAdapterCount();

        // An empty adapter draws nothing, not even outlines.
        if (count == 0) {
            return;
        }

        // When pages were removed so currentPage is past the end, moves the pager to the last page
        // and skips this frame; setCurrentPage invalidates, so the next draw uses the clamped
        // page.
        if (currentPage >= count) {
            setCurrentPage(count - 1, false);
            return;
        }

        int longSize;
        int paddingLeft, paddingRight, paddingTop;

        // For vertical layout the top and bottom paddings take the role of left and right and the
        // left padding gives the cross-axis offset, so the rest of the method works on one long
        // axis.
        if (orientation == HORIZONTAL) {
            longSize = getWidth();
            paddingLeft = getPaddingLeft();
            paddingRight = getPaddingRight();
            paddingTop = getPaddingTop();
        } else {
            longSize = getHeight();
            paddingLeft = getPaddingTop();
            paddingRight = getPaddingBottom();
            paddingTop = getPaddingLeft();
        }

        // Distance between the centers of two neighbouring circles
        final float threeRadius = radius * 3;
        // Centre on the cross axis: the leading padding plus one radius.
        float shortOffset = paddingTop + radius;
        float longOffset = paddingLeft + radius;

        if (centered) {
            // Shifts the row by half the free content length minus half of count * 3 * radius.
            // Example: width 300, no padding, radius 10, 5 pages gives longOffset = 10 + 150 - 75
            // = 85, so centres run from 85 to 205.
            longOffset += ((longSize - paddingLeft - paddingRight) / 2.0f) - ((count * threeRadius) / 2.0f);
        }

        float dX;
        float dY;

        float pageFillRadius = radius;

        // The page fill is shrunk by half the stroke width so it meets the inner half of the
        // outline; e.g. radius 10 and stroke 2 give a fill radius of 9.
        if (strokePaint.getStrokeWidth() > 0) {
            pageFillRadius -= strokePaint.getStrokeWidth() / 2.0f;
        }

        //Draw stroked circles
        for (int iLoop = 0; iLoop < count; iLoop++) {
            float drawLong = longOffset + (iLoop * threeRadius);

            if (orientation == HORIZONTAL) {
                dX = drawLong;
                dY = shortOffset;
            } else {
                dX = shortOffset;
                dY = drawLong;
            }
            // Only paint fill if not completely transparent
            if (pageColorPaint.getAlpha() > 0) {
                canvas.drawCircle(dX, dY, pageFillRadius, pageColorPaint);
            }

            // Only paint stroke if a stroke width was non-zero
            if (pageFillRadius != radius) {
                canvas.drawCircle(dX, dY, radius, strokePaint);
            }
        }

        //Draw the filled circle according to the current scroll
        float cx = (snap ? selectedPage : currentPage) * threeRadius;

        // Without snap the scroll fraction is added so the marker slides; e.g. currentPage 2,
        // offset 0.5, radius 10 gives cx = 60 + 15 = 75, halfway between the centres of pages 2
        // and 3.
        if (!snap) {
            cx += positionOffset * threeRadius;
        }

        if (orientation == HORIZONTAL) {
            dX = longOffset + cx;
            dY = shortOffset;
        } else {
            dX = shortOffset;
            dY = longOffset + cx;
        }

        // Drawn last at the full radius so it covers both the page fill and the outline of its
        // circle.
        canvas.drawCircle(dX, dY, radius, fillPaint);
    }

    /**
     * After a pager with pages is bound, every event returns true so this view keeps receiving the
     * rest of the gesture; without one it returns false and lets the touch pass on.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (super.onTouchEvent(ev)) {
            return true;
        }

        if ((viewPager == null) || (getViewPagerAdapterCount() == 0)) {
            return false;
        }

        final int action = ev.getAction();

        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture starts tracking the first pointer from its down position.
                activePointerId = MotionEventCompat.getPointerId(ev, 0);
                lastTouchX = ev.getX();
                break;

            case MotionEvent.ACTION_MOVE: {
                // Only x is used, in both orientations; lastTouchX changes only while dragging, so
                // below the slop the delta keeps growing from the down point.
                final int pointerIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);
                final float x = MotionEventCompat.getX(ev, pointerIndex);
                final float deltaX = x - lastTouchX;

                if (!dragging) {
                    if (Math.abs(deltaX) > touchSlop) {
                        dragging = true;
                    }
                }

                if (dragging) {
                    lastTouchX = x;

                    // Passes each move on as a fake drag so the pager's pages follow the finger by
                    // the same number of pixels.
                    if (viewPager.isFakeDragging() || viewPager.beginFakeDrag()) {
                        viewPager.beginFakeDrag();
                        viewPager.fakeDragBy(deltaX);
                    }
                }

                break;
            }

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // A release without a drag pages by one when it lands more than a sixth of the
                // width from the centre: width 600 gives x < 200 for the previous page and x > 400
                // for the next; the middle third and the first or last page fall through.
                if (!dragging) {
                    final int count = getViewPagerAdapterCount();
                    final int width = getWidth();
                    final float halfWidth = width / 2f;
                    final float sixthWidth = width / 6f;

                    if ((currentPage > 0) && (ev.getX() < halfWidth - sixthWidth)) {
                        // A cancel inside a side zone is consumed without paging.
                        if ((action & MotionEvent.ACTION_MASK) != MotionEvent.ACTION_CANCEL) {
                            viewPager.setCurrentItem(currentPage - 1);
                        }

                        return true;
                    } else if ((currentPage < count - 1) && (ev.getX() > halfWidth + sixthWidth)) {
                        if ((action & MotionEvent.ACTION_MASK) != MotionEvent.ACTION_CANCEL) {
                            viewPager.setCurrentItem(currentPage + 1);
                        }

                        return true;
                    }
                }

                // Ends the gesture: clears drag state and finishes any fake drag so the pager can
                // settle on a page.
                dragging = false;
                activePointerId = INVALID_POINTER;

                if (viewPager.isFakeDragging()) {
                    viewPager.endFakeDrag();
                }

                break;

            case MotionEvent.ACTION_POINTER_DOWN: {
                // A new finger becomes the tracked pointer and its x the new reference, so the
                // drag continues from it without a jump.
                final int index = MotionEventCompat.getActionIndex(ev);
                lastTouchX = MotionEventCompat.getX(ev, index);
                activePointerId = MotionEventCompat.getPointerId(ev, index);
                break;
            }

            case MotionEvent.ACTION_POINTER_UP: {
                final int pointerIndex = MotionEventCompat.getActionIndex(ev);
                final int pointerId = MotionEventCompat.getPointerId(ev, pointerIndex);

                if (pointerId == activePointerId) {
                    // When the tracked finger lifts, tracking moves to another pointer: index 1 if
                    // index 0 lifted, otherwise index 0.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    activePointerId = MotionEventCompat.getPointerId(ev, newPointerIndex);
                }

                // Re-reads x for whichever pointer is now tracked so the next delta starts from
                // it.
                lastTouchX = MotionEventCompat.getX(ev, MotionEventCompat.findPointerIndex(ev, activePointerId));
                break;
            }
        }

        return true;
    }

    public void setViewPager(ViewPager2 view) {
        // Binding the same pager again only re-measures, without registering the callback a second
        // time.
        if (viewPager == view) {
            requestLayout();
            return;
        }

        // Unregistering first stops the previous pager from driving this view.
        if (viewPager != null) {
            //Clear us from the old pager.
            viewPager.unregisterOnPageChangeCallback(internalListener);
        }

        // getViewPagerAdapterCount reads the adapter directly, so a pager without one is refused
        // here.
        if (view.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }

        viewPager = view;
        viewPager.registerOnPageChangeCallback(internalListener);
    }

    /**
     * Binds, then moves the pager to initialPosition with or without animation.
     */
    public void bindViewPager(ViewPager2 view, int initialPosition, boolean smoothScroll) {
        setViewPager(view);
        setCurrentPage(initialPosition, smoothScroll);
    }

    /**
     * Moves the pager and sets currentPage right away so the marker updates without waiting for a
     * scroll callback; selectedPage is left to onPageSelected.
     */
    public void setCurrentPage(int item, boolean smoothScroll) {
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }

        viewPager.setCurrentItem(item, smoothScroll);
        currentPage = item;
        invalidate();
    }

    /**
     * In vertical orientation the long-axis size becomes the height, so the row calculation is
     * applied to heightMeasureSpec.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (orientation == HORIZONTAL) {
            setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
        } else {
            setMeasuredDimension(measureHeight(widthMeasureSpec), measureWidth(heightMeasureSpec));
        }
    }

    /**
     * Determines the width of this view
     *
     * @param measureSpec A measureSpec packed into an int
     * @return The width of the view, honoring constraints from measureSpec
     */
    private int measureWidth(int measureSpec) {
        int result;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        // Without a pager the page count is unknown, so the spec size is used whatever the mode.
        if ((specMode == MeasureSpec.EXACTLY) || (viewPager == null)) {
            // We were told how big to be
            result = specSize;
        } else {
            // Calculate the width according the views count
            final int count = getViewPagerAdapterCount();
            // count circles of diameter 2r plus count - 1 gaps of r, plus padding, plus 1 for
            // truncation: 5 pages, radius 10, no padding gives (int)(100 + 40 + 1) = 141.
            result = (int) (getPaddingLeft() + getPaddingRight() + (count * 2 * radius) + (count - 1) * radius + 1);
            // Respect AT_MOST value if that was what is called for by measureSpec
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }

        return result;
    }

    /**
     * Determines the height of this view
     *
     * @param measureSpec A measureSpec packed into an int
     * @return The height of the view, honoring constraints from measureSpec
     */
    private int measureHeight(int measureSpec) {
        int result;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            //We were told how big to be
            result = specSize;
        } else {
            //Calculate the height according to the radius
            result = (int) (2 * radius + getPaddingTop() + getPaddingBottom() + 1);
            //Respect AT_MOST value if that was what is called for by measureSpec
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }

        return result;
    }

    /**
     * Both page fields are restored from the single saved page so the marker is right whether or
     * not snap is on.
     */
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        currentPage = savedState.currentPage;
        selectedPage = savedState.currentPage;
        requestLayout();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        // Only currentPage is saved; selectedPage is rebuilt from it on restore.
        savedState.currentPage = currentPage;
        return savedState;
    }

    /**
     * Translates pager callbacks into this view's state; registered on the pager by setViewPager.
     */
    class PageListener extends ViewPager2.OnPageChangeCallback {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Every scroll frame sets currentPage to the page left of the scroll and the fraction
            // toward the next one, so without snap the marker tracks the pager continuously.
            currentPage = position;
            CirclePager2Indicator.this.positionOffset = positionOffset;
            invalidate();

            if (externalPageListener != null) {
                externalPageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            super.onPageScrollStateChanged(state);
            // Kept so onPageSelected can tell whether a selection arrived during a scroll.
            scrollState = state;
        }

        @Override
        public void onPageSelected(int position) {
            // Without snap a selection during a scroll is ignored, since onPageScrolled already
            // moves currentPage; with snap, or when idle, the marker jumps to the selected page at
            // once.
            if (snap || (scrollState == ViewPager2.SCROLL_STATE_IDLE)) {
                currentPage = position;
                selectedPage = position;
                invalidate();
            }

            if (externalPageListener != null) {
                externalPageListener.onPageSelected(position);
            }
        }
    }

    /**
     * Parcelable state that appends the page index after the superclass state; writeToParcel and
     * the Parcel constructor must keep the same field order.
     */
    static class SavedState extends BaseSavedState {
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
        int currentPage;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            // Read after super(in) has consumed the superclass fields, matching the order
            // writeToParcel uses.
            currentPage = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(currentPage);
        }
    }
}
