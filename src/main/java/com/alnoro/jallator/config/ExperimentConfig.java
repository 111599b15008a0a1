/*
 * Holds a fixed table of experiment names, each mapped to labels for its default, baseline and
 * variation roles, and exposes it through one shared instance. The constructor fills the table
 * once. getBaseline reads one baseline label from it. toJson builds a flat JSON object that mixes
 * those baseline labels with literal labels for keys that are not in the table. The enabled and
 * hidden queries return constants whatever name is passed, and the static tracking and attribute
 * methods have empty bodies. Two public static fields hold an action string and a timeout flag
 * shared process-wide.
 */
package com.alnoro.jallator.config;

import java.util.HashMap;

import org.json.simple.JSONObject;

public class ExperimentConfig {

    /**
     * Static and not final, so one value is shared across the process and any caller can reassign
     * it.
     */
    public static String    experimentLoadedAction              = "action.experiment.loaded";
    /**
     * Process-wide flag, false until set; being public, it can be assigned directly as well as
     * through setIsExperimentTimeout.
     */
    public static boolean isExperimentTimeout = false;

    public static void setIsExperimentTimeout(boolean value){
        isExperimentTimeout = value;
    }


    /**
     * The JVM initializes this nested class, and so creates the single ExperimentConfig, only on
     * the first getInstance call. Class initialization runs once, so every caller gets the same
     * object.
     */
    private static class InstanceHolder {
        private static final ExperimentConfig sInstance = new ExperimentConfig();
    }

    public static ExperimentConfig getInstance() {
        return InstanceHolder.sInstance;
    }

    /**
     * Returns the constant false on every call; it reads no state, so neither the timeout flag nor
     * the table affects it.
     */
    public static boolean ENABLED(){
        return false;
    }

    private HashMap<String, String> overrides = new HashMap<>();
    /**
     * Maps an experiment name to its labels, keyed by the role strings default, baseline and
     * variation1, plus variation2 for RushService only; every inner map has a baseline key, which
     * getBaseline depends on.
     */
    private HashMap<String, HashMap<String, String>> variants = new HashMap<String, HashMap<String, String>>();

    /**
     * Private, so only InstanceHolder can build the instance. Each inner map uses double-brace
     * initialization: an anonymous HashMap subclass whose instance initializer runs the puts, and
     * which as an anonymous class created here keeps a reference to this ExperimentConfig.
     */
    private ExperimentConfig() {
        variants.put("HolidayCardPrice", new HashMap<String, String>() {
            {
                put("default", "DefaultHolidayCardPriceA");
                put("baseline", "HolidayCardPriceA");
                put("variation1", "HolidayCardPriceB");
            }
        });

        variants.put("SelfInkStampPrice", new HashMap<String, String>() {
            {
                put("default", "DefaultStampPriceA");
                put("baseline", "StampPriceA");
                put("variation1", "StampPriceB");
            }
        });

        variants.put("WoodenheartPrice", new HashMap<String, String>() {
            {
                put("default", "DefaultWoodenheartPriceA");
                put("baseline", "WoodenheartPriceA");
                put("variation1", "WoodenheartPriceB");
            }
        });

        variants.put("CanvasShipping", new HashMap<String, String>() {
            {
                put("default", "DefaultCanvasShipFree");
                put("baseline", "CanvasShipFree");
                put("variation1", "CanvasShipPaid");
            }
        });

        variants.put("PhotoBookPCU", new HashMap<String, String>() {
            {
                put("default", "DefaultPhotoBookPCUBaseline");
                put("baseline", "PhotoBookPCUBaseline");
                put("variation1", "PhotoBookPCUB");
            }
        });

        variants.put("TShirtPrice", new HashMap<String, String>() {
            {
                put("default", "DefaultTShirtPriceA");
                put("baseline", "TShirtPriceA");
                put("variation1", "TShirtPriceB");
            }
        });

        variants.put("PillowPrice", new HashMap<String, String>() {
            {
                put("default", "DefaultPillowPriceA");
                put("baseline", "PillowPriceA");
                put("variation1", "PillowPriceB");
            }
        });

        variants.put("PlatePrice", new HashMap<String, String>() {
            {
                put("default", "DefaultPlatePriceA");
                put("baseline", "PlatePriceA");
                put("variation1", "PlatePriceB");
            }
        });

        variants.put("FreeOrderSubmitButton", new HashMap<String, String>() {
            {
                put("default", "DefaultSubmitPayment");
                put("baseline", "SubmitPayment");
                put("variation1", "SubmitOrder");
            }
        });

        variants.put("WallFramePrice", new HashMap<String, String>() {
            {
                put("default", "DefaultWallframePriceA");
                put("baseline", "WallframePriceA");
                put("variation1", "WallframePriceB");
            }
        });

        variants.put("PosterPrice", new HashMap<String, String>() {
            {
                put("default", "DefaultPosterPriceA");
                put("baseline", "PosterPriceA");
                put("variation1", "PosterPriceB");
            }
        });

        variants.put("TotePrice", new HashMap<String, String>() {
            {
                put("default", "DefaultTotePriceA");
                put("baseline", "TotePriceA");
                put("variation1", "TotePriceB");
            }
        });

        variants.put("Rewards", new HashMap<String, String>() {
            {
                put("default", "DefaultShown");
                put("baseline", "Shown");
                put("variation1", "Hidden");
            }
        });

        variants.put("NewUserELV2", new HashMap<String, String>() {
            {
                put("default", "DefaultShowELV");
                put("baseline", "ShowELV");
                put("variation1", "HideELV");
            }
        });


        // RushService is the only experiment with a third arm, variation2; code that assumes at
        // most variation1 per experiment would never reach RushServiceC.
        variants.put("RushService", new HashMap<String, String>() {
            {
                put("default", "DefaultExpeditedShipping");
                put("baseline", "ExpeditedShipping");
                put("variation1", "RushServiceB");
                put("variation2", "RushServiceC");
            }
        });

        variants.put("MugPrice", new HashMap<String, String>() {
            {
                put("default", "DefaultMugPriceA");
                put("baseline", "MugPriceA");
                put("variation1", "MugPriceB");
            }
        });

        variants.put("AcrylicPrice", new HashMap<String, String>() {
            {
                put("default", "DefaultAcrylicPriceA");
                put("baseline", "AcrylicPriceA");
                put("variation1", "AcrylicPriceB");
            }
        });

        variants.put("DuplicatePrintsSCU", new HashMap<String, String>() {
            {
                put("default", "DefaultDuplicatePrintsSCUHidden");
                put("baseline", "DuplicatePrintsSCUHidden");
                put("variation1", "DuplicatePrintsSCUShown");
            }
        });

        variants.put("OrnamentPrice", new HashMap<String, String>() {
            {
                put("default", "DefaultOrnamentPriceA");
                put("baseline", "OrnamentPriceA");
                put("variation1", "OrnamentPriceB");
            }
        });

        variants.put("JournalPrice", new HashMap<String, String>() {
            {
                put("default", "DefaultJournalPriceA");
                put("baseline", "JournalPriceA");
                put("variation1", "JournalPriceB");
            }
        });

        variants.put("GroceryPrice", new HashMap<String, String>() {
            {
                put("default", "DefaultGroceryPriceA");
                put("baseline", "GroceryPriceA");
                put("variation1", "GroceryPriceB");
            }
        });

        variants.put("PuzzlePrice", new HashMap<String, String>() {
            {
                put("default", "DefaultPuzzlePriceA");
                put("baseline", "PuzzlePriceA");
                put("variation1", "PuzzlePriceB");
            }
        });

        variants.put("MagnetPrice", new HashMap<String, String>() {
            {
                put("default", "DefaultMagnetPriceA");
                put("baseline", "MagnetPriceA");
                put("variation1", "MagnetPriceB");
            }
        });

        variants.put("BlanketPrice", new HashMap<String, String>() {
            {
                put("default", "DefaultBlanketPriceA");
                put("baseline", "BlanketPriceA");
                put("variation1", "BlanketPriceB");
            }
        });

        variants.put("MaskPrice", new HashMap<String, String>() {
            {
                put("default", "DefaultMaskPriceA");
                put("baseline", "MaskPriceA");
                put("variation1", "MaskPriceB");
            }
        });

        variants.put("PopsocketPrice", new HashMap<String, String>() {
            {
                put("default", "DefaultPopsocketPriceA");
                put("baseline", "PopsocketPriceA");
                put("variation1", "PopsocketPriceB");
            }
        });

        // Unlike every other key, this one contains spaces, so a lookup must pass exactly Money
        // Back Guarantee.
        variants.put("Money Back Guarantee", new HashMap<String, String>() {
            {
                put("default", "DefaultHidden");
                put("baseline", "Hidden");
                put("variation1", "Show");
            }
        });

        variants.put("SelectSizeAlerts", new HashMap<String, String>() {
            {
                put("default", "DefaultHidden");
                put("baseline", "Hidden");
                put("variation1", "Shown");
            }
        });

        variants.put("TilePrice", new HashMap<String, String>() {
            {
                put("default", "DefaultTilePriceA");
                put("baseline", "TilePriceA");
                put("variation1", "TilePriceB");
            }
        });

        variants.put("FCPCAPrice", new HashMap<String, String>() {
            {
                put("default", "DefaultFCPCUA");
                put("baseline", "FCPCUA");
                put("variation1", "FCPCUB");
            }
        });
    }

    public enum WelcomeStyle{
        WelcomeStyleA,
        WelcomeStyleB,
        WelcomeStyleC
    }

    private boolean active = true;
    private boolean forced = false;

    /**
     * Two-step lookup: first the experiment's inner map, then its baseline entry, e.g. TShirtPrice
     * gives TShirtPriceA. A name not registered in the constructor makes variants.get return null
     * and the chained get throw NullPointerException, so callers must pass an exact registered
     * name.
     */
    public String getBaseline(String experimentName) {
        return variants.get(experimentName).get("baseline");
    }

    /**
     * Returns true for every name, including names absent from the variants table; the argument is
     * not read.
     */
    public boolean isEnabledFor(String experimentName) {
        return true;
    }

    /**
     * Returns false for every name; the argument is not read.
     */
    public boolean isHiddenFor(String experimentName) {
        return false;
    }

    /**
     * Empty body: calling reset leaves the variants table and every field unchanged.
     */
    public void reset() {
    }

    public static void setUserToggleShown(boolean value) {
    }

    public static void setUserAttributes() {
    }

    public static void trackUserRegisteredFromAll() {
    }

    public static void trackUserRegisteredByFacebook() {
    }

    public static void trackUserRegisteredByGoogle() {
    }

    public static void trackAccountCreated() {
    }

    public static void trackSignPageDisplayed() {
    }

    public static void trackFacebookSignUps() {
    }

    public static void trackGoogleSignUps() {
    }

    public static void trackEvent(String eventName) {
    }

    /**
     * Builds a new JSONObject on every call, so changes a caller makes to the result do not reach
     * later calls. Keys are snake_case, and each value is either a literal label or a table
     * entry's baseline label; for example, holidaycard_price becomes HolidayCardPriceA. The
     * json-simple JSONObject is a raw map, so put accepts plain Objects here.
     */
    public JSONObject toJson() {
        JSONObject expConfigs = new JSONObject();
        expConfigs.put("frame_size", "FrameSize5x7");
        expConfigs.put("frame_price", "FramePriceB");
        expConfigs.put("easel_price", "EaselPriceB");
        expConfigs.put("giftbox_price", "GiftBoxPriceB");
        expConfigs.put("giftbox_shoppingcart", "GiftBoxShoppingCartShown");
        expConfigs.put("frame_colors", "FrameColorsMulti");
        expConfigs.put("frame_ui_style", "FrameUIFinalizeShown");
        expConfigs.put("easel_ui_style", "EaselUIFinalizeShown");

        // getInstance returns the same object as this, because the private constructor runs only
        // in InstanceHolder. Renaming an experiment key in the constructor without updating these
        // calls makes toJson throw NullPointerException.
        expConfigs.put("holidaycard_price", getInstance().getBaseline("HolidayCardPrice"));
        expConfigs.put("stamp_price", getInstance().getBaseline("SelfInkStampPrice"));
        expConfigs.put("holidaycard_ui", "HolidayCardUIFinalizeShown");
        expConfigs.put("canvas_ship", getInstance().getBaseline("CanvasShipping"));
        expConfigs.put("photobook_pcu", getInstance().getBaseline("PhotoBookPCU"));
        expConfigs.put("tshirt_price", getInstance().getBaseline("TShirtPrice"));
        expConfigs.put("pillow_price", getInstance().getBaseline("PillowPrice"));
        expConfigs.put("plate_price", getInstance().getBaseline("PlatePrice"));

        expConfigs.put("wallframe_price", getInstance().getBaseline("WallFramePrice"));
        expConfigs.put("poster_price", getInstance().getBaseline("PosterPrice"));
        expConfigs.put("tote_price", getInstance().getBaseline("TotePrice"));
        expConfigs.put("mug_price", getInstance().getBaseline("MugPrice"));
        expConfigs.put("acrylic_price", getInstance().getBaseline("AcrylicPrice"));
        expConfigs.put("ornament_price", getInstance().getBaseline("OrnamentPrice"));
        expConfigs.put("journal_price", getInstance().getBaseline("JournalPrice"));
        expConfigs.put("grocery_price", getInstance().getBaseline("GroceryPrice"));
        expConfigs.put("puzzle_price", getInstance().getBaseline("PuzzlePrice"));
        expConfigs.put("magnet_price", getInstance().getBaseline("MagnetPrice"));
        expConfigs.put("blanket_price", getInstance().getBaseline("BlanketPrice"));
        expConfigs.put("mask_price", getInstance().getBaseline("MaskPrice"));
        expConfigs.put("popsocket_price", getInstance().getBaseline("PopsocketPrice"));
        expConfigs.put("tile_price", getInstance().getBaseline("TilePrice"));
        // A literal rather than getBaseline("WoodenheartPrice"); it matches that entry's baseline,
        // but editing the table does not change this value.
        expConfigs.put("woodenheart_price", "WoodenheartPriceA");

        expConfigs.put("photobundle_price", "PhotoBundlePriceA");
        expConfigs.put("phototiles_pca", "DefaultPhotoTilesPCUA");
        expConfigs.put("combo_pb_pt_pca", "DefaultComboPbPtPCUA");
        expConfigs.put("inkcards_pca", "DefaultInkCardsPCUA");
        expConfigs.put("gift_pca", "DefaultGiftPCUA");
        // fc_pca reads the FCPCAPrice entry, so its value is FCPCUA.
        expConfigs.put("fc_pca", getInstance().getBaseline("FCPCAPrice"));

        return expConfigs;
    }
}
