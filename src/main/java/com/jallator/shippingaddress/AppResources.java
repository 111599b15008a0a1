/*
 * Gathers resource ids from com.zalrolix.fpnl.R into nested classes by resource type, and gives
 * each id the name the module's code uses. Each field only copies one int (or the one int array)
 * from that R class, so editing a field changes which resource the module's code loads. PageType
 * is the exception: it holds two plain constants rather than resource ids.
 */
package com.jallator.shippingaddress;

/**
 * The module's resource ids, under the names its code reads them by.
 */
public class AppResources {

    /**
     * Layout ids, each taken from the R.layout entry of the same name.
     */
    public static final class LayoutResources {
        public static final int q = com.zalrolix.fpnl.R.layout.q;
        public static final int spinner_item = com.zalrolix.fpnl.R.layout.spinner_item;
        public static final int address_suggestion_item = com.zalrolix.fpnl.R.layout.address_suggestion_item;
        public static final int postcodeItemLayout = com.zalrolix.fpnl.R.layout.postcodeItemLayout;
        public static final int dialog_referral_other = com.zalrolix.fpnl.R.layout.dialog_referral_other;
    }

    /**
     * Despite the class name, its one field is a drawable id read from R.drawable, not a layout or
     * view id.
     */
    public static final class LayoutIdResources {
        public static final int ic_phone_info = com.zalrolix.fpnl.R.drawable.ic_phone_info;
    }

    /**
     * View ids from R.id. Most fields keep the resource's own name, so the code's name and the XML
     * id match.
     */
    public static final class IdResources {
        public static final int postcode = com.zalrolix.fpnl.R.id.postcode;
        public static final int saveMenuId = com.zalrolix.fpnl.R.id.saveMenuId;
        /**
         * The one field here whose name differs from its resource: end_icon reads
         * R.id.text_input_end_icon.
         */
        public static final int end_icon = com.zalrolix.fpnl.R.id.text_input_end_icon;
        public static final int U = com.zalrolix.fpnl.R.id.U;
        /**
         * The qualified com.zalrolix.fpnl.R path leaves no doubt about which class is meant, even
         * with a field named R declared in this class.
         */
        public static final int R = com.zalrolix.fpnl.R.id.R;
        public static final int S = com.zalrolix.fpnl.R.id.S;
        public static final int M = com.zalrolix.fpnl.R.id.M;
        public static final int N = com.zalrolix.fpnl.R.id.N;
        public static final int W = com.zalrolix.fpnl.R.id.W;
        public static final int L = com.zalrolix.fpnl.R.id.L;
        public static final int divider = com.zalrolix.fpnl.R.id.divider;
        public static final int address_text = com.zalrolix.fpnl.R.id.address_text;
        /**
         * A separate id from address_text on the line above; the two names point to two different
         * R.id entries.
         */
        public static final int addressText = com.zalrolix.fpnl.R.id.addressText;
        public static final int other_input = com.zalrolix.fpnl.R.id.other_input;
        public static final int btn_done = com.zalrolix.fpnl.R.id.btn_done;
        public static final int btn_cancel = com.zalrolix.fpnl.R.id.btn_cancel;
    }

    /**
     * String ids from R.string. ok and okButton are two distinct entries, as are POSTCODE_HINT and
     * ZIP_CODE_HINT, so each caller gets the text of its own key.
     */
    public static final class StringResources {
        public static final int state_hint = com.zalrolix.fpnl.R.string.state_hint;
        public static final int referral_hint = com.zalrolix.fpnl.R.string.referral_hint;
        public static final int phone_info_title = com.zalrolix.fpnl.R.string.phone_info_title;
        public static final int phone_info_message = com.zalrolix.fpnl.R.string.phone_info_message;
        public static final int ok = com.zalrolix.fpnl.R.string.ok;
        public static final int okButton = com.zalrolix.fpnl.R.string.okButton;
        public static final int requiredFieldsTitle = com.zalrolix.fpnl.R.string.requiredFieldsTitle;
        public static final int postcodeTitle = com.zalrolix.fpnl.R.string.postcodeTitle;
        public static final int postcodeButton = com.zalrolix.fpnl.R.string.postcodeButton;
        public static final int badwordTitle = com.zalrolix.fpnl.R.string.badwordTitle;
        public static final int zipFoundTitle = com.zalrolix.fpnl.R.string.zipFoundTitle;
        public static final int zipFoundButton = com.zalrolix.fpnl.R.string.zipFoundButton;
        public static final int startOverTitle = com.zalrolix.fpnl.R.string.startOverTitle;
        public static final int startOverMessage = com.zalrolix.fpnl.R.string.startOverMessage;
        public static final int newAddressButton = com.zalrolix.fpnl.R.string.newAddressButton;
        public static final int startOverButton = com.zalrolix.fpnl.R.string.startOverButton;
        public static final int addressVerified = com.zalrolix.fpnl.R.string.addressVerified;
        public static final int addressNotVerified = com.zalrolix.fpnl.R.string.addressNotVerified;
        public static final int highlightedText = com.zalrolix.fpnl.R.string.highlightedText;
        public static final int address2Hint = com.zalrolix.fpnl.R.string.address2Hint;
        public static final int POSTCODE_HINT = com.zalrolix.fpnl.R.string.POSTCODE_HINT;
        public static final int ZIP_CODE_HINT = com.zalrolix.fpnl.R.string.ZIP_CODE_HINT;
    }

    /**
     * Color ids from R.color, each under its resource name.
     */
    public static final class ColorResources {
        public static final int a = com.zalrolix.fpnl.R.color.a;
        public static final int c = com.zalrolix.fpnl.R.color.c;
        public static final int d = com.zalrolix.fpnl.R.color.d;
        public static final int highlightColor = com.zalrolix.fpnl.R.color.highlightColor;
        public static final int hint_error = com.zalrolix.fpnl.R.color.hint_error;
        public static final int buttonTextColor = com.zalrolix.fpnl.R.color.buttonTextColor;
    }

    /**
     * A single attribute id from R.attr, kept under its resource name.
     */
    public static final class AttrResources {
        public static final int a = com.zalrolix.fpnl.R.attr.a;
    }

    /**
     * Style ids from R.style, named for the dialogs that use them.
     */
    public static final class StyleResources {
        public static final int dialogStyle = com.zalrolix.fpnl.R.style.dialogStyle;
        public static final int referral_dialog = com.zalrolix.fpnl.R.style.referral_dialog;
    }

    /**
     * The menu resource id from R.menu.
     */
    public static final class MenuResources {
        public static final int shippingAddressMenu = com.zalrolix.fpnl.R.menu.shippingAddressMenu;
    }

    /**
     * Unlike the other classes, this one holds an int array (bW) and a single int (bX), which is
     * read from the R.styleable entry named bW_bX.
     */
    public static final class StyleableResources {
        public static final int[] bW = com.zalrolix.fpnl.R.styleable.bW;
        public static final int bX = com.zalrolix.fpnl.R.styleable.bW_bX;
    }

    /**
     * What getPageType answers: the US inmate workflow or the normal one.
     */
    public static final class PageType {
        /**
         * Plain int constants, not resource ids; callers compare page types against these two
         * values with ==.
         */
        public static final int NORMAL = 0;
        public static final int INMATE = 1;
    }
}
