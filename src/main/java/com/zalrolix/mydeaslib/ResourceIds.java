/*
 * Gathers the MyDeals library's resource ids under short names, with each field copying one R
 * value, grouped into nested classes by resource type. A few fields are aliases whose names differ
 * from the resource they point at, and some resources appear under two names, so those fields hold
 * equal ints. Classes whose names differ only in case (Anim and anim, string and strings, color
 * and Colors) hold different resources.
 */
package com.zalrolix.mydeaslib;

/**
 * Resource ids of the MyDeals library, by type, as the generated R gives them.
 */
public final class ResourceIds {

    /**
     * This is the screen transition pair: enter slides in from the right, and exit points at the
     * no_animation resource. The fragment pair is in the lowercase anim class further down.
     */
    public static final class Anim {
        public static final int enter = R.anim.slide_in_right;
        public static final int exit = R.anim.no_animation;
    }

    /** View types of the series list: the banner row, a category row and a series cell. */
    public static final int SERIES_PCU_LIST_BANNER = layout.adapter_series_pcu_list_banner;
    /**
     * Reads R directly for the same layout that layout.recycler_layout names, so the two fields
     * are equal. Reading fields of the nested layout class from here initializes that class first,
     * so the values are never read before they are set. The three view types stay distinct only
     * while they point at three different layouts (banner, recycler_layout, item_photo); pointing
     * two of them at one layout would merge their view types.
     */
    public static final int CATEGORY_SERIES_PCU = R.layout.recycler_layout;
    public static final int SERIES_PCU_ITEM = layout.adapter_series_pcu_list;

    /**
     * Mostly one field per layout under its own resource name; adapter_series_pcu_list_banner and
     * adapter_series_pcu_list are aliases that point at banner and item_photo.
     */
    public static final class layout {
        public static final int constraint_item = R.layout.constraint_item;
        public static final int item_photo = R.layout.item_photo;
        public static final int item_source = R.layout.item_source;
        public static final int item_text_picker = R.layout.item_text_picker;
        public static final int item_title = R.layout.item_title;
        public static final int list = R.layout.list;
        public static final int photo_item = R.layout.photo_item;
        public static final int progress = R.layout.progress;
        public static final int progress_image = R.layout.progress_image;
        public static final int recycler = R.layout.recycler;
        public static final int recycler_layout = R.layout.recycler_layout;
        public static final int recycler_panel = R.layout.recycler_panel;
        public static final int size_and_quantity_square = R.layout.size_and_quantity_square;
        public static final int size_picker_square_unit = R.layout.size_picker_square_unit;
        public static final int switch_row = R.layout.switch_row;
        public static final int banner_content = R.layout.banner_content;
        public static final int fragment_base_loading = R.layout.fragment_base_loading;
        public static final int banner = R.layout.banner;
        public static final int image_touch = R.layout.image_touch;
        public static final int new_photo_state = R.layout.new_photo_state;
        public static final int view_text_switch = R.layout.view_text_switch;
        public static final int fragment_product_designer = R.layout.fragment_product_designer;
        public static final int fragment_product_text_edit = R.layout.fragment_product_text_edit;
        public static final int fragment_product_picker = R.layout.fragment_product_picker;
        public static final int item_product_template = R.layout.item_product_template;
        public static final int activity_md_upsell_template = R.layout.activity_md_upsell_template;
        /** The series list's banner row and series cell (BannerBinding, ItemPhotoBinding). */
        public static final int adapter_series_pcu_list_banner = R.layout.banner;
        /**
         * Holds the same int as item_photo above, so a check on the layout id cannot tell the
         * series cell from any other use of item_photo.
         */
        public static final int adapter_series_pcu_list = R.layout.item_photo;
        public static final int fragment_dynamic_designer = R.layout.fragment_dynamic_designer;
    }

    /**
     * These are the menus to inflate: one for the series list and one for the MyDeals upsell
     * screen.
     */
    public static final class menu {
        public static final int series_pcu_list = R.menu.series_pcu_list;
        public static final int md_upsell = R.menu.md_upsell;
    }

    /**
     * View ids from the library's layouts, each under its resource name. An id field and a layout
     * field with the same name, such as id.banner and layout.banner, hold different ints, because
     * Android resource ids encode the resource type.
     */
    public static final class id {
        public static final int base_view = R.id.base_view;
        public static final int content_layout = R.id.content_layout;
        public static final int first_text = R.id.first_text;
        public static final int image_view = R.id.image_view;
        public static final int add_image_icon = R.id.add_image_icon;
        public static final int add_image_text = R.id.add_image_text;
        public static final int item_image = R.id.item_image;
        public static final int item_title_text = R.id.item_title_text;
        public static final int list_recycler = R.id.list_recycler;
        public static final int loading_progress = R.id.loading_progress;
        public static final int overlay_view = R.id.overlay_view;
        public static final int panel_header = R.id.panel_header;
        public static final int panel_list = R.id.panel_list;
        public static final int panel_subtitle_text = R.id.panel_subtitle_text;
        public static final int panel_title_text = R.id.panel_title_text;
        public static final int photo_content_layout = R.id.photo_content_layout;
        public static final int photo_image = R.id.photo_image;
        public static final int photo_title_text = R.id.photo_title_text;
        public static final int preview_image = R.id.preview_image;
        /**
         * This is a different id from loading_progress and loading; findViewById only finds a view
         * by the exact id its layout declares, so these ids cannot stand in for one another.
         */
        public static final int progress_bar = R.id.progress_bar;
        public static final int qty = R.id.qty;
        public static final int recycler_view = R.id.recycler_view;
        public static final int row_label = R.id.row_label;
        public static final int row_toggle = R.id.row_toggle;
        public static final int second_text = R.id.second_text;
        public static final int secondary_text = R.id.secondary_text;
        public static final int size = R.id.size;
        public static final int size_qty_divider = R.id.size_qty_divider;
        public static final int subtitle = R.id.subtitle;
        public static final int subtitle_text = R.id.subtitle_text;
        public static final int swi = R.id.swi;
        public static final int text_view = R.id.text_view;
        public static final int third_text = R.id.third_text;
        public static final int title = R.id.title;
        public static final int title_text = R.id.title_text;
        public static final int title_view = R.id.title_view;
        public static final int tv = R.id.tv;
        public static final int iv_banner = R.id.iv_banner;
        public static final int live_banner = R.id.live_banner;
        public static final int placeholder = R.id.placeholder;
        public static final int overlay = R.id.overlay;
        public static final int loading = R.id.loading;
        public static final int banner_view = R.id.banner_view;
        public static final int caption_text = R.id.caption_text;
        public static final int image_touch_view = R.id.image_touch_view;
        public static final int divider = R.id.divider;
        public static final int action_button = R.id.action_button;
        public static final int close_button = R.id.close_button;
        public static final int container = R.id.container;
        public static final int banner = R.id.banner;
        public static final int linear_layout = R.id.linear_layout;
        public static final int scroll_view = R.id.scroll_view;
        public static final int detail_text = R.id.detail_text;
        public static final int label_text = R.id.label_text;
        public static final int footer_text = R.id.footer_text;
        public static final int pager = R.id.pager;
        public static final int indicator = R.id.indicator;
        public static final int preview_layout = R.id.preview_layout;
        public static final int template_image = R.id.template_image;
        public static final int add_photo_button = R.id.add_photo_button;
        public static final int edit_text_button = R.id.edit_text_button;
        public static final int caption_edit = R.id.caption_edit;
        public static final int done_button = R.id.done_button;
        public static final int choose_button = R.id.choose_button;
        public static final int toolbar_title = R.id.toolbar_title;
        public static final int fragment_container = R.id.fragment_container;
        public static final int next_button = R.id.next_button;
        public static final int action_no_thanks = R.id.action_no_thanks;
        public static final int action_next = R.id.action_next;
        public static final int reveals_container = R.id.reveals_container;
        public static final int qty_picker_layout = R.id.qty_picker_layout;
        public static final int qty_picker_text = R.id.qty_picker_text;
        public static final int no_thanks_text = R.id.no_thanks_text;
        public static final int pcu_container = R.id.pcu_container;
        public static final int add_to_order_button = R.id.add_to_order_button;
        public static final int bottom_layout = R.id.bottom_layout;
        public static final int banner_container = R.id.banner_container;
        public static final int banner_image = R.id.banner_image;
        public static final int socks_overlay_layout = R.id.socks_overlay_layout;
    }

    /**
     * The only style id here; use it wherever a theme resource id is expected.
     */
    public static final class style {
        public static final int SelectBackgroundSheetTheme = R.style.SelectBackgroundSheetTheme;
    }

    /**
     * Color resource ids: each int is an id, not a color, and must be resolved through a context
     * (for example ContextCompat.getColor) to get the ARGB value.
     */
    public static final class color {
        public static final int optionBorder = R.color.optionBorder;
        public static final int primary = R.color.primary;
        public static final int primary_dark = R.color.primary_dark;
        public static final int disabled_text = R.color.disabled_text;
        public static final int styled_status_bar = R.color.styled_status_bar;
        public static final int styled_toolbar_background = R.color.styled_toolbar_background;
        public static final int qty_text_enabled = R.color.qty_text_enabled;
        public static final int text_disabled = R.color.text_disabled;
        public static final int button_text_enabled = R.color.button_text_enabled;
        public static final int button_disabled_background = R.color.button_disabled_background;
        public static final int dialog_button = R.color.dialog_button;
        public static final int reveals_background = R.color.reveals_background;
    }

    /**
     * String resource ids. Text that must agree with a count comes from
     * plurals.default_quantity_text instead.
     */
    public static final class string {
        public static final int TXT_OPTIONS = R.string.TXT_OPTIONS;
        public static final int colon = R.string.colon;
        public static final int next_button_label = R.string.next_button_label;
        public static final int finish_button_label = R.string.finish_button_label;
        public static final int mug_title = R.string.mug_title;
        public static final int pillow_title = R.string.pillow_title;
        public static final int mask_list_title = R.string.mask_list_title;
        public static final int blanket_title = R.string.blanket_title;
        public static final int journal_title = R.string.journal_title;
        public static final int shamrock_mug_title = R.string.shamrock_mug_title;
        public static final int mug_alternate_title = R.string.mug_alternate_title;
        public static final int mug_design_title = R.string.mug_design_title;
        public static final int mask_design_title = R.string.mask_design_title;
        public static final int series_list_title = R.string.series_list_title;
        public static final int edit_caption_title = R.string.edit_caption_title;
        public static final int edit_text_title = R.string.edit_text_title;
        public static final int confirm_dialog_title = R.string.confirm_dialog_title;
        public static final int retry = R.string.retry;
        public static final int discard_design_message = R.string.discard_design_message;
        public static final int discard_confirm = R.string.discard_confirm;
        public static final int cancel = R.string.cancel;
        public static final int remove_design_message = R.string.remove_design_message;
        public static final int remove = R.string.remove;
        public static final int dismiss = R.string.dismiss;
        public static final int proceed = R.string.proceed;
        public static final int quantity = R.string.quantity;
        /**
         * There are two separate strings for one missing photo and for several, so the caller has
         * to pick one, unlike the plural below, which is picked by count.
         */
        public static final int missing_one_photo = R.string.missing_one_photo;
        public static final int missing_photos = R.string.missing_photos;
        public static final int missing_caption = R.string.missing_caption;
        public static final int add_text = R.string.add_text;
        public static final int ok = R.string.ok;
        public static final int replace = R.string.replace;
        public static final int replace_photo_title = R.string.replace_photo_title;
        public static final int replace_photo_message = R.string.replace_photo_message;
        public static final int socks_overlay_left_title = R.string.socks_overlay_left_title;
        public static final int socks_overlay_right_title = R.string.socks_overlay_right_title;
        public static final int socks_overlay_subtitle = R.string.socks_overlay_subtitle;
    }

    /**
     * The fragment transition pair, usable as the enter and exit animations of a fragment
     * transaction. It is separate from Anim above, whose name differs only in case.
     */
    public static final class anim {
        public static final int fragment_enter = R.anim.fragment_enter;
        public static final int fragment_exit = R.anim.fragment_exit;
    }

    public static final class drawable {
        /**
         * This field is named for its use as a back arrow; the drawable resource it points at is
         * ic_action_arrow_left.
         */
        public static final int ic_back_arrow = R.drawable.ic_action_arrow_left;
        public static final int ic_photo_bundle_add = R.drawable.ic_photo_bundle_add;
        public static final int reveals_gif = R.drawable.reveals_gif;
    }

    /**
     * Plural string ids, read with getQuantityString so that the text agrees with the count passed
     * in.
     */
    public static final class plurals {
        public static final int default_quantity_text = R.plurals.default_quantity_text;
    }

    /** Default button texts of the upsell products. */
    public static final class strings {
        /**
         * The fields here are camel case while the resources are snake case; for example,
         * frameBrButton points at frame_br_button. This class is separate from string above, whose
         * name differs only by the final s.
         */
        public static final int frameBrButton = R.string.frame_br_button;
        public static final int frameNbButton = R.string.frame_nb_button;
        public static final int frameMbButton = R.string.frame_mb_button;
    }

    /**
     * Holds a single color, overlay_background, kept apart from the color class above; the value
     * is a resource id that must be resolved through a context.
     */
    public static final class Colors {
        public static final int overlayBackground = R.color.overlay_background;
    }
}
