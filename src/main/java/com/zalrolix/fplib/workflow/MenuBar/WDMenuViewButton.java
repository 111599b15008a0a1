/*
 * A menu button that stacks an image over a title inside a frame layout and reports clicks to a
 * ButtonClickListener. setContent records the image size, and layoutContents uses it to size and
 * place the image. onSizeChanged reruns layoutContents once the real height is known. setEnable
 * puts one click listener and one touch listener on the image, the title and the frame, so
 * touching any of them shows the pressed look and fires the same callback. Disabling swaps in
 * listeners that do nothing and dims the image.
 */
package com.zalrolix.fplib.workflow.MenuBar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alnoro.wrenda.commonlibrary.tools.DeviceTypeUtils;
import com.zalrolix.fplib.FplibApp;
import com.zalrolix.fplib.ResourceIds;

public class WDMenuViewButton extends FrameLayout {
	protected Context context=null;
	protected ImageButton imageButton=null;
	protected TextView titleView=null;
	protected LayoutInflater inflater;
	protected Bitmap normalBitmap=null;
	protected Bitmap pressedBitmap=null;
	protected boolean enabled=true;
	/**
	 * Pixel size of the normal bitmap, set by setContent; layoutContents sizes the image button to
	 * it.
	 */
	protected int imageWidth=0,imageHeight=0;
	protected ButtonClickListener listener;

	public WDMenuViewButton(Context context) {
		super(context);
		this.context=context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attaches the inflated layout to this frame, so the findViewById lookups below find the
		// image and title inside it.
		inflater.inflate(ResourceIds.LayoutIds.menu_view_button,this,true);
		this.imageButton=(ImageButton)findViewById(ResourceIds.ViewIds.menu_button_image);
		this.titleView=(TextView)findViewById(ResourceIds.ViewIds.menu_button_title);
	}

	/**
	 * Width the button needs: the wider of the image and the measured title text, e.g. a 48px
	 * image with a 70px title gives 70.
	 */
	public int getButtonHorzontalSpace() {
		int width=(int)(titleView.getPaint().measureText(titleView.getText().toString()));
		return Math.max(this.imageWidth, width);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		layoutContents();
	}

	public void layoutContents() {
		int h=this.getMeasuredHeight();

		if (imageButton!=null&&titleView!=null) {
			float gapDp=2.0f;
			
			int imageViewWidth=imageWidth;
			int imageViewHeight=imageHeight;
			
			// With a title, the image and text are placed as one block; without one, the image is
			// centred alone.
			if (titleView.getText().length()>0) {
				int textHeight=titleView.getLineHeight();
				int gap=DeviceTypeUtils.dipToPixels(FplibApp.getInstance().getAppContext(), gapDp);
				
				int contentHeight=textHeight+gap;
				
				// Places the block slightly below centre: with h=120, a 30px line, a 4px gap and a
				// 48px image, contentHeight is 34 and (120-34-4-48)*0.52 = 17.68 truncates to 17.
				int topMargin=(int)((h-contentHeight-gap-imageViewHeight)*0.52);
				
				FrameLayout.LayoutParams lp=(LayoutParams)imageButton.getLayoutParams();
				lp.topMargin=topMargin;
				lp.width=imageViewWidth;
				lp.height=imageViewHeight;
				lp.gravity=Gravity.CENTER_HORIZONTAL|Gravity.TOP;
				imageButton.setLayoutParams(lp);
				
				lp=(LayoutParams)titleView.getLayoutParams();
				// The title starts directly under the image, and its height of one text line plus
				// the gap leaves the gap below the text.
				lp.topMargin=topMargin+imageViewHeight;
				lp.height=contentHeight;
				lp.gravity=Gravity.CENTER_HORIZONTAL|Gravity.TOP;
				titleView.setLayoutParams(lp);
				
				titleView.setVisibility(VISIBLE);
			}
			else {
				// Centres the image in the height minus one gap: with h=120, a 4px gap and a 48px
				// image, (120-4-48)*0.5 gives 34.
				int imageTop=(int)((h-DeviceTypeUtils.dipToPixels(FplibApp.getInstance().getAppContext(), gapDp)-imageViewHeight)*0.5);
				
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)imageButton.getLayoutParams();
				params.topMargin = imageTop;
				params.width = imageViewWidth;
				params.height = imageViewHeight;
				params.gravity = Gravity.CENTER_HORIZONTAL|Gravity.TOP;
				imageButton.setLayoutParams(params);
				
				titleView.setVisibility(GONE); // no title, so the text view is hidden
			}
		}
	}

	public void setContent(Bitmap bitmap,Bitmap pressedBitmap,String title,ButtonClickListener listener) {
		// The bitmap must be non-null, since its size is read here before anything else.
		imageWidth=bitmap.getWidth();
		imageHeight=bitmap.getHeight();
		imageButton.setImageBitmap(bitmap);
		titleView.setText(title);

		this.normalBitmap=bitmap;
		this.pressedBitmap=pressedBitmap;
		this.listener=listener;
		// Enabling reinstalls the listeners and resets colour and alpha, so a button reused after
		// being disabled becomes live again.
		setEnable(true);
	}
	
	public void setEnable(boolean enable) {
		this.enabled=enable;
		imageButton.setEnabled(enable);
		titleView.setEnabled(enable);
		Resources resources=getResources();
		// Sets the default title colour first; the disabled branch then overrides it.
		titleView.setTextColor(resources.getColor(ResourceIds.DrawableIds.menu_title_default));
		
		if (enable) {
			// Reads this.listener at click time, so setContent can replace the callback without
			// rebuilding these listeners.
			OnClickListener cl=new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listener!=null) {
						listener.onButtonClicked(WDMenuViewButton.this);
					}
				}};
			// On down, shows the pressed bitmap and colour; on up or cancel, shows the normal ones.
			// Returning false passes the event on, so the click listener still fires.
			OnTouchListener touchListener=new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					ImageButton tmpButton=imageButton;
					TextView text=titleView;
					
					int action=event.getAction();
					if (action==MotionEvent.ACTION_DOWN) {
		   				if (pressedBitmap!=null) {
		   					tmpButton.setImageBitmap(pressedBitmap);
						}
		   				text.setTextColor(getResources().getColor(ResourceIds.DrawableIds.menu_title_pressed));
					}
					else if (action==MotionEvent.ACTION_UP||action==MotionEvent.ACTION_CANCEL) {
						tmpButton.setImageBitmap(normalBitmap);
		   				text.setTextColor(getResources().getColor(ResourceIds.DrawableIds.menu_title_normal));
					}
					return false;
				}};
				
				// Restores full opacity, undoing the 0.3 alpha left by an earlier disable.
				imageButton.setAlpha(1.0f);
				titleView.setAlpha(1.0f);
				
				imageButton.setOnClickListener(cl);
				titleView.setOnClickListener(cl);
				this.setOnClickListener(cl);
			
				imageButton.setOnTouchListener(touchListener);
				titleView.setOnTouchListener(touchListener);
				this.setOnTouchListener(touchListener);
			}
		else {
			// These no-op listeners replace the enabled ones, so taps neither reach the callback
			// nor switch to the pressed look.
			OnClickListener cl=new OnClickListener() {

				@Override
				public void onClick(View v) {
				}};
			OnTouchListener touchListener=new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return false;
				}};
				
			titleView.setTextColor(getResources().getColor(ResourceIds.DrawableIds.menu_title_disabled));
				
				// Only the image is dimmed; the title shows its disabled state through the colour
				// set above.
				imageButton.setAlpha(0.3f);
				
				imageButton.setOnClickListener(cl);
				titleView.setOnClickListener(cl);
				this.setOnClickListener(cl);
			
				imageButton.setOnTouchListener(touchListener);
				titleView.setOnTouchListener(touchListener);
				this.setOnTouchListener(touchListener);
			}
	}
	
	/**
	 * Passes the tapped button back, so one listener can serve several buttons.
	 */
	public interface ButtonClickListener {
		public void onButtonClicked(WDMenuViewButton button);
	}

}
