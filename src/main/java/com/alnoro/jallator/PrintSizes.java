/*
 * Keeps one shared, fixed list of print size options built from SIZE_KEYS, plus static checks that
 * sort a size key into the easel or wallet kind by its prefix.
 */
package com.alnoro.jallator;

import java.util.ArrayList;
import java.util.List;

/**
 * The print sizes the app sells. Size keys name prints ("4x6"), wallet prints ("wallet") and
 * prints on an easel ("easel_5x7").
 */
public class PrintSizes {

    public static class PrintSizeOption {
        public final String sizeKey;

        PrintSizeOption(String sizeKey) {
            this.sizeKey = sizeKey;
        }
    }

    /**
     * The order here is the order in which getSizeOptions returns the options.
     */
    private static final String[] SIZE_KEYS = {"4x6", "5x5", "5x7", "6x8", "8x10", "8x12", "wallet", "easel_5x7"};

    private static final PrintSizes instance = new PrintSizes();

    private final List<PrintSizeOption> sizeOptions = new ArrayList<>();

    private PrintSizes() {
        for (String key : SIZE_KEYS) {
            sizeOptions.add(new PrintSizeOption(key));
        }
    }

    public static PrintSizes sharedController() {
        return instance;
    }

    public List<PrintSizeOption> getSizeOptions() {
        return sizeOptions;
    }

    /**
     * Null gives false; "easel_5x7" gives true and "5x7" gives false.
     */
    public static boolean isEaselType(String sizeKey) {
        return sizeKey != null && sizeKey.startsWith("easel_");
    }

    /**
     * Any key that begins with "wallet" counts, including "wallet" itself.
     */
    public static boolean isWalletType(String sizeKey) {
        return sizeKey != null && sizeKey.startsWith("wallet");
    }
}
