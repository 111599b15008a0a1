/*
 * Gathers the library's resource ids into nested holder classes by kind, so its code reaches them
 * as, for example, ResourceIds.StringIds.loading_title. Every field is a static final copy read
 * from R when its holder class is first used, and the holders have no methods or state beyond
 * these copies.
 */
package com.zalrolix.fplib;

/**
 * The photo library's resources by role; each field takes the value of the R entry it names.
 */
public class ResourceIds {

	/**
	 * Drawables for five edit items, each with a normal and a pressed image; the titles for the
	 * same five items sit in StringIds.
	 */
	public static class BitmapIds {
		public static final int edit_first_item_normal = R.drawable.fplib_edit_first_item_normal;
		public static final int edit_first_item_pressed = R.drawable.fplib_edit_first_item_pressed;
		public static final int edit_second_item_normal = R.drawable.fplib_edit_second_item_normal;
		public static final int edit_second_item_pressed = R.drawable.fplib_edit_second_item_pressed;
		public static final int edit_third_item_normal = R.drawable.fplib_edit_third_item_normal;
		public static final int edit_third_item_pressed = R.drawable.fplib_edit_third_item_pressed;
		public static final int edit_fourth_item_normal = R.drawable.fplib_edit_fourth_item_normal;
		public static final int edit_fourth_item_pressed = R.drawable.fplib_edit_fourth_item_pressed;
		public static final int edit_fifth_item_normal = R.drawable.fplib_edit_fifth_item_normal;
		public static final int edit_fifth_item_pressed = R.drawable.fplib_edit_fifth_item_pressed;
	}

	/**
	 * Every entry takes the fplib_-prefixed string except generic_error_message, which reads the
	 * unprefixed R entry of that name.
	 */
	public static class StringIds {
		public static final int edit_first_item_title = R.string.fplib_edit_first_item_title;
		public static final int edit_second_item_title = R.string.fplib_edit_second_item_title;
		public static final int edit_third_item_title = R.string.fplib_edit_third_item_title;
		public static final int edit_fourth_item_title = R.string.fplib_edit_fourth_item_title;
		public static final int edit_fifth_item_title = R.string.fplib_edit_fifth_item_title;
		public static final int empty_folder_info = R.string.fplib_empty_folder_info;
		public static final int loading_title = R.string.fplib_loading_title;
		public static final int loading_message = R.string.fplib_loading_message;
		public static final int selectPhotoBannerTitle = R.string.fplib_select_photo_banner_title;
		public static final int generic_error_message = R.string.generic_error_message;
	}

	public static class LayoutIds {
		public static final int menu_view_button = R.layout.fplib_menu_view_button;
	}

	/**
	 * View ids; each constant has the same name as its R.id entry, unlike the fplib_-prefixed
	 * resources in the other holders.
	 */
	public static class ViewIds {
		public static final int menu_button_image = R.id.menu_button_image;
		public static final int menu_button_title = R.id.menu_button_title;
		public static final int borderImage = R.id.borderImage;
		public static final int statusImage = R.id.statusImage;
		public static final int vg_permission_prompt = R.id.vg_permission_prompt;
		public static final int tv_permission_tips = R.id.tv_permission_tips;
		public static final int btn_open_setting = R.id.btn_open_setting;
		public static final int tv_permission_allow = R.id.tv_permission_allow;
		public static final int tv_bottom_bar_text = R.id.tv_bottom_bar_text;
		public static final int iv_bottom_bar_select = R.id.iv_bottom_bar_select;
		public static final int bottom_bar_extra = R.id.bottom_bar_extra;
		public static final int bottom_bar_camera = R.id.bottom_bar_camera;
	}

	/**
	 * Despite the holder's name, every entry here is an R.color resource, covering the menu title
	 * states, the cell background and the bottom bar background.
	 */
	public static class DrawableIds {
		public static final int menu_title_default = R.color.fplib_menu_title_default;
		public static final int menu_title_normal = R.color.fplib_menu_title_normal;
		public static final int menu_title_pressed = R.color.fplib_menu_title_pressed;
		public static final int menu_title_disabled = R.color.fplib_menu_title_disabled;
		public static final int cellBackground = R.color.fplib_cell_background;
		public static final int bottom_bar_background = R.color.fplib_bottom_bar_background;
	}

	/**
	 * placeholder and failed are R.color entries while statusIcon is a drawable, so code using
	 * this holder can't assume one resource type.
	 */
	public static class ImageIds {
		public static final int placeholder = R.color.fplib_placeholder;
		public static final int failed = R.color.fplib_failed;
		public static final int statusIcon = R.drawable.fplib_status_icon;
	}
}
