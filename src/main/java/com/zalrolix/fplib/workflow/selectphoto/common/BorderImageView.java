package com.zalrolix.fplib.workflow.selectphoto.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A grid thumbnail that draws a border when its photo is picked: a solid one when picked on this
 * page, a grey one when picked on another page.
 */
public class BorderImageView extends AppCompatImageView {

	public enum BORDER_IMAGE_STATUS {
		NONE_SELECTED,
		PAGE_SELECTED,
		OTHER_PAGE_SELECTED,
		NO_CHANGES,
		NOT_SELECTABLE
	}

	private final Paint borderPaint = new Paint();
	private BORDER_IMAGE_STATUS status = BORDER_IMAGE_STATUS.NONE_SELECTED;
	private boolean canSelected = true;
	private int borderWidth;

	public BorderImageView(Context context) {
		this(context, null);
	}

	public BorderImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		borderPaint.setStyle(Paint.Style.STROKE);
	}

	public void reset() {
		status = BORDER_IMAGE_STATUS.NONE_SELECTED;
		canSelected = true;
		invalidate();
	}

	public void setCanSelected(boolean canSelected) {
		this.canSelected = canSelected;
		invalidate();
	}

	/**
	 * NO_CHANGES keeps the border as it is. The border is 3% of the cell width, at least 2 px.
	 */
	public void setSelection(BORDER_IMAGE_STATUS status, boolean changed, int width) {
		if (status == BORDER_IMAGE_STATUS.NO_CHANGES) {
			return;
		}
		this.status = status;
		borderWidth = Math.max(2, width * 3 / 100);
		if (changed) {
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!canSelected) {
			canvas.drawColor(Color.argb(128, 255, 255, 255));
		}
		if (status == BORDER_IMAGE_STATUS.PAGE_SELECTED || status == BORDER_IMAGE_STATUS.OTHER_PAGE_SELECTED) {
			borderPaint.setColor(status == BORDER_IMAGE_STATUS.PAGE_SELECTED ? Color.rgb(30, 120, 200) : Color.GRAY);
			borderPaint.setStrokeWidth(borderWidth);
			float half = borderWidth / 2f;
			canvas.drawRect(half, half, getWidth() - half, getHeight() - half, borderPaint);
		}
	}
}
