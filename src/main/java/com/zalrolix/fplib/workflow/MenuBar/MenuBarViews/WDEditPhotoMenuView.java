/*
 * Builds a fixed-height edit menu of up to five entries, each shown or hidden by a flag, and
 * forwards each entry's click to one listener callback. The constructor runs buildItems, which
 * decodes the bitmaps and titles into the items list. createInstance then attaches an adapter that
 * serves the height, itemCount and items back to the base view, and sets the listener. Clicks read
 * the listener when they happen, so it may be set or replaced after construction, and a null
 * listener makes them do nothing. Entries keep the order first to fifth and skip hidden ones, so
 * an index does not map to a fixed callback.
 */
package com.zalrolix.fplib.workflow.MenuBar.MenuBarViews;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.alnoro.wrenda.commonlibrary.tools.DeviceTypeUtils;
import com.zalrolix.fplib.FplibApp;
import com.zalrolix.fplib.ResourceIds;
import com.zalrolix.fplib.StringResources;
import com.zalrolix.fplib.workflow.MenuBar.MenuItem;
import com.zalrolix.fplib.workflow.MenuBar.WDMenuView;

import java.util.ArrayList;
import java.util.List;

public class WDEditPhotoMenuView extends WDMenuView {
	/**
	 * Height of the menu bar in dp, shared by the adapter and getMenuTotalHeightInPixels; being
	 * static, a change applies to every instance.
	 */
	public static int menuHeightDp=60;
	private static int defaultItemCount=4;
	private EditPhotoMenuListener listener;
	protected List<MenuItem> items=null;
	/**
	 * Starts at four but buildItems overwrites it with the number of enabled entries, e.g. five
	 * when showFifthItem is also set.
	 */
	private int itemCount=defaultItemCount;
	
	/**
	 * The defaults show the first four entries and hide the fifth.
	 */
	public static class MenuItemFlags{
		public boolean showFirstItem=true;
		public boolean showSecondItem=true;
		public boolean showThirdItem=true;
		public boolean showFourthItem=true;
		public boolean showFifthItem=false;
	}

	public interface EditPhotoMenuListener {
		public void onFirstItemClicked();
		public void onSecondItemClicked();
		public void onThirdItemClicked();
		public void onFourthItemClicked();
        public void onFifthItemClicked();
	}

	public EditPhotoMenuListener getmListener() {
		return listener;
	}

	public void setmListener(EditPhotoMenuListener listener) {
		this.listener = listener;
	}

    /**
     * The adapter reads itemCount and items from menuView when it is called, so it serves what
     * buildItems produced in the constructor.
     */
    public static WDEditPhotoMenuView createInstance(Context context, MenuItemFlags flags, EditPhotoMenuListener editPhotoMenuListener) {
        final WDEditPhotoMenuView menuView=new WDEditPhotoMenuView(context, flags);

        menuView.setMenuViewAdapter(new MenuViewAdapter() {
            @Override
            public int getMenuHeightDp() {
                return WDEditPhotoMenuView.menuHeightDp;
            }

            @Override
            public int getItemCount() {
                return menuView.itemCount;
            }

            @Override
            public MenuItem getItem(int index) {
                return menuView.getItem(index);
            }

        });
        menuView.setmListener(editPhotoMenuListener);
        return menuView;
    }

	public WDEditPhotoMenuView(Context context, MenuItemFlags flags) {
		super(context);
		buildItems(flags);
	}

	/**
	 * Returns null for an index outside 0..size-1 instead of throwing; with three entries, index 3
	 * yields null.
	 */
	public MenuItem getItem(int index) {
		if (index>=0&&index<items.size()) {
			return items.get(index);
		}
		return null;
	}
	
	@Override
	public int getMenuTotalHeightInPixels() {
		// Converts through DeviceTypeUtils using the application context rather than this view's
		// own context.
		return DeviceTypeUtils.dipToPixels(FplibApp.getInstance().getAppContext(),menuHeightDp);
	}
	
	/**
	 * Each set flag adds one entry in fixed order, with bitmaps decoded from this view's resources
	 * and a title from string resources.
	 */
	private void buildItems(MenuItemFlags flags) {
		items=new ArrayList<MenuItem>();
		
		MenuItem mi=new MenuItem();
		if (flags.showFirstItem) {
			mi.image=null;
			mi.normalBitmap=BitmapFactory.decodeResource(getResources(), ResourceIds.BitmapIds.edit_first_item_normal);
			mi.pressedBitmap=BitmapFactory.decodeResource(getResources(), ResourceIds.BitmapIds.edit_first_item_pressed);
			mi.title=FplibApp.getInstance().getAppContext().getResources().getString(ResourceIds.StringIds.edit_first_item_title);
			
			// The anonymous listener reads the enclosing view's listener field at click time, not
			// at build time.
			mi.listener=new MenuItem.ClickListener() {

				@Override
				public void onClick(MenuItem item) {
					if (listener!=null) {
						listener.onFirstItemClicked();
					}
				}};
			items.add(mi);
		}
		
		if (flags.showSecondItem) {
			MenuItem mi2=new MenuItem();
			mi2.image=null;
			mi2.normalBitmap=BitmapFactory.decodeResource(getResources(), ResourceIds.BitmapIds.edit_second_item_normal);
			mi2.pressedBitmap=BitmapFactory.decodeResource(getResources(), ResourceIds.BitmapIds.edit_second_item_pressed);
			mi2.title=FplibApp.getInstance().getAppContext().getResources().getString(ResourceIds.StringIds.edit_second_item_title);
			
			mi2.listener=new MenuItem.ClickListener() {

				@Override
				public void onClick(MenuItem item) {
					if (listener!=null) {
						listener.onSecondItemClicked();
					}
				}};
			items.add(mi2);
		}
		
		if (flags.showThirdItem) {
			MenuItem mi3=new MenuItem();
			mi3.image=null;
			mi3.normalBitmap=BitmapFactory.decodeResource(getResources(), ResourceIds.BitmapIds.edit_third_item_normal);
			mi3.pressedBitmap=BitmapFactory.decodeResource(getResources(), ResourceIds.BitmapIds.edit_third_item_pressed);
			mi3.title=FplibApp.getInstance().getAppContext().getResources().getString(ResourceIds.StringIds.edit_third_item_title);
			
			mi3.listener=new MenuItem.ClickListener() {

				@Override
				public void onClick(MenuItem item) {
					if (listener!=null) {
						listener.onThirdItemClicked();
					}
				}};
			items.add(mi3);
		}
		
		if (flags.showFourthItem) {
			MenuItem mi4=new MenuItem();
			mi4.image=null;
			mi4.normalBitmap=BitmapFactory.decodeResource(getResources(), ResourceIds.BitmapIds.edit_fourth_item_normal);
			mi4.pressedBitmap=BitmapFactory.decodeResource(getResources(), ResourceIds.BitmapIds.edit_fourth_item_pressed);
			mi4.title=FplibApp.getInstance().getAppContext().getResources().getString(ResourceIds.StringIds.edit_fourth_item_title);
			
			mi4.listener=new MenuItem.ClickListener() {

				@Override
				public void onClick(MenuItem item) {
					if (listener!=null) {
						listener.onFourthItemClicked();
					}
				}};
			items.add(mi4);
		}
		
		if (flags.showFifthItem) {
            MenuItem mi5=new MenuItem();
            mi5.image=null;
            mi5.normalBitmap=BitmapFactory.decodeResource(getResources(), ResourceIds.BitmapIds.edit_fifth_item_normal);
            mi5.pressedBitmap=BitmapFactory.decodeResource(getResources(), ResourceIds.BitmapIds.edit_fifth_item_pressed);
            // Unlike the other four, this title is looked up through StringResources rather than
            // the application context's resources.
            mi5.title=StringResources.getString(ResourceIds.StringIds.edit_fifth_item_title);

            mi5.listener=new MenuItem.ClickListener() {

                @Override
                public void onClick(MenuItem item) {
                    if (listener!=null) {
                        listener.onFifthItemClicked();
                    }
                }};
            items.add(mi5);
        }
		
		// Keeps itemCount equal to the list size, so the adapter never reports more entries than
		// getItem can return.
		itemCount=items.size();
	}

}
