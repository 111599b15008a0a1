/*
 * Holds the payment module's resource ids: the numbered values live in LayoutIds, ViewIds and
 * StringIds, and the lowercase classes layout, id and string copy them under short names.
 */
package com.zalrolix.pay;

/**
 * Resource ID constants of the payment module.
 */
public final class ResIds {

    /**
     * The same ids under the names the Trustly screen reads them by.
     */
    public static final class layout {
        public static final int dialog = LayoutIds.dialogLayoutId;
    }

    public static final class id {
        public static final int toolbar = ViewIds.toolbarId;
    }

    public static final class string {
        public static final int cancel = StringIds.cancelText;
        public static final int confirm = StringIds.confirmText;
        public static final int retry = StringIds.retryText;
    }

    /**
     * Values are set in static blocks, so none of these fields is a compile-time constant. They
     * are read when the class initializes, are not inlined into callers and cannot serve as switch
     * case labels.
     */
    public static final class LayoutIds {
        public static final int dialogLayoutId;

        static {
            dialogLayoutId = 2131558480;
        }
    }

    public static final class ViewIds {
        public static final int toolbarId;

        static {
            toolbarId = 2131363769;
        }
    }

    public static final class StringIds {
        public static final int cancelText;
        public static final int confirmText;
        public static final int retryText;

        static {
            cancelText = 2131952099;
            confirmText = 2131952303;
            retryText = 2131952556;
        }
    }
}
