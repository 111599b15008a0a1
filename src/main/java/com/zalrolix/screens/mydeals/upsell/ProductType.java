package com.zalrolix.screens.mydeals.upsell;

/**
 * The kinds of product an order can be for. The feed's "type" names the upsell kinds in lower
 * case (ProductFactory.parseProduct upper-cases them); ALL stands for every kind at once.
 */
public enum ProductType {
    NORMAL_PRINT,
    ALL,
    FRAME,
    CANVAS_SHIP,
    EASEL,
    POSTER,
    GIFTBOX,
    HOLIDAY_CARD,
    PILLOW,
    PILLOW_OLD,
    TSHIRT,
    STAMP,
    PHOTOBOOK,
    PHOTOTILE,
    GIFT,
    TOTE,
    PLATE,
    MUG,
    ACRYLIC,
    ORNAMENT,
    WALLFRAME,
    JOURNAL,
    GROCERY,
    PUZZLE,
    MAGNET,
    INK,
    BLANKET,
    MASK,
    DYNAMIC,
    PHOTOTILES_GIF,
    PHOTOBOOK_GIF,
    ANIMATION_GIF,
    COMBO_PB_PT_PCA,
    GIFT_GIF,
    GIFT_VIDEO,
    WOODENHEART,
    PHOTOBUNDLE,
    FC,
    TILE,
    PCA,
    WALLET,
    POPSOCKET;

    /**
     * The name the feed and the server know the type by, e.g. "holiday_card".
     */
    public String getId() {
        return name().toLowerCase(java.util.Locale.US);
    }
}
