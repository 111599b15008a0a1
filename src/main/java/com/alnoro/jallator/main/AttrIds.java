package com.alnoro.jallator.main;

import com.zalrolix.fpnl.R;

/**
 * Hand-written tables of the attribute ids that custom views read with obtainStyledAttributes.
 * Each array lists its attributes in the index order the reading code uses (attrs.xml declares
 * them in that order, so the ids also ascend).
 */
public final class AttrIds {

    private AttrIds() {
    }

    public static final class Styleable {
        /**
         * ViewBehavior's 26 attributes; slots 0, 9 and 13 are read by nobody.
         */
        public static final int[] VIEW_BEHAVIOR = {
                R.attr.behavior_slot0, R.attr.clip_from_right, R.attr.max_alpha, R.attr.fixed_height,
                R.attr.height_ratio, R.attr.max_offset, R.attr.max_scale, R.attr.max_x, R.attr.max_y,
                R.attr.behavior_slot9, R.attr.init_width, R.attr.clip_from_left, R.attr.dependency_view,
                R.attr.behavior_slot13, R.attr.mid_alpha, R.attr.show_offset, R.attr.mid_scale,
                R.attr.mid_x, R.attr.mid_y, R.attr.min_offset, R.attr.start_opacity, R.attr.hide_offset,
                R.attr.end_x, R.attr.start_x, R.attr.start_y, R.attr.move_with_clip
        };

        /**
         * HomeBgImageView: [0] shows the Mc-rib campaign background.
         */
        public static final int[] mcRibHome = {R.attr.mcRibHome};
    }

    public static final class StyleAttrs {
        /**
         * FPYWCellView: [0] appType, [1] label.
         */
        public static final int[] FpywCellView = {R.attr.appType, R.attr.label};
    }

    /**
     * Views of the new-photo reminder (layouts dialog_new_photo_remind and view_new_photo_remind).
     */
    public static final class RemindViewIds {
        public static final int constraintLayoutThick = R.id.constraintLayoutThick;
        public static final int constraintLayoutThin = R.id.constraintLayoutThin;
        public static final int ivThick = R.id.ivThick;
        public static final int ivThin = R.id.ivThin;
        public static final int swHideNewPhoto = R.id.swHideNewPhoto;
        public static final int swHideNewPhotoThin = R.id.swHideNewPhotoThin;
        public static final int tvNewPhotoCount = R.id.tvNewPhotoCount;
        public static final int tvSelectAllPhoto = R.id.tvSelectAllPhoto;
        public static final int tvSelectAllPhotoFake = R.id.tvSelectAllPhotoFake;
        public static final int tvSelectAllPhotoFakeThin = R.id.tvSelectAllPhotoFakeThin;
        public static final int tvSelectAllPhotoThin = R.id.tvSelectAllPhotoThin;
        public static final int tvYouNewPhotoCount = R.id.tvYouNewPhotoCount;
        public static final int divider = R.id.divider;
        public static final int ivNewPhotoIcon = R.id.ivNewPhotoIcon;
        public static final int llContentLayout = R.id.llContentLayout;
        public static final int rvContentLayout = R.id.rvContentLayout;
        public static final int tvNewPhotoContent = R.id.tvNewPhotoContent;
        public static final int tvNewPhotoTitle = R.id.tvNewPhotoTitle;
        public static final int tvNoPrintNewPhoto = R.id.tvNoPrintNewPhoto;
        public static final int tvSelectNewPhoto = R.id.tvSelectNewPhoto;
        public static final int tvYouHave = R.id.tvYouHave;
    }
}
