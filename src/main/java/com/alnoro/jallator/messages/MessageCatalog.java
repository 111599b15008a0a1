/*
 * Maps integer keys to text read through AppConfig.getString, so a view's description can be
 * looked up by its key. Keys are either view resource ids from R.id or the numeric constants
 * declared below, for messages that have no view of their own. The constructor fills a static map,
 * and getInstance creates one catalog lazily on first use. getMessage returns the stored text, or
 * null for any key that was never put.
 */
package com.alnoro.jallator.messages;

import com.alnoro.jallator.AppConfig;
import com.zalrolix.fpnl.R;

import java.util.HashMap;

/**
 * 
 * Message Catalog are the message that need to re-used as a View Description in the system
 *
 */
public class MessageCatalog {

	/**
	 * These constants share one map with R.id values, so a constant equal to some view id would
	 * replace that view's entry, since a later put with an equal key keeps only the last value.
	 */
	public static final Integer keyCountryRequired = 500001;
	public static final Integer keyLanguageRequired = 500002;
	public static final Integer keyEmailNotification = 500003;
	public static final Integer keyGrayToColor = 500004;
	public static final Integer keyColorToGray = 500005;
	public static final Integer keyQuantityIncreased = 50006;
	public static final Integer keyQuantityDecreased = 50007;
	
	private static MessageCatalog instance = null;
	/**
	 * Static, so every instance shares one map; each constructor call puts every entry again,
	 * replacing existing keys with freshly read strings.
	 */
	private static HashMap<Integer, String> messages = new HashMap<Integer, String>();
	/**
	 * The first call runs the constructor and fills the map; later calls reuse that instance.
	 */
	public static MessageCatalog getInstance() {
		if (null == instance)
			instance = new MessageCatalog();

		return instance;
	}
	
	/**
	 * Strings are read from AppConfig only here, so a later getMessage returns the text as it was
	 * at construction, not as it is at lookup time.
	 */
	public MessageCatalog() {
		messages.put(R.id.shopping_cart_title_visa, AppConfig.getString(R.string.TXT_SUPPORT_PAYMENT_METHODS));
		messages.put(keyCountryRequired, AppConfig.getString(R.string.TXT_PLEASE_SELECT_COUNTRY));
		messages.put(keyLanguageRequired, AppConfig.getString(R.string.TXT_PLEASE_SELECT_LANGUAGE));
	    messages.put(R.id.welcome_product_info, AppConfig.getString(R.string.TXT_WHERE_GET_FREE));
	    messages.put(R.id.welcome_action_bar_branding, AppConfig.getString(R.string.TXT_FREE_PRINTS_MESSAGE));
	    messages.put(R.id.earn_bonus_layout, AppConfig.getString(R.string.TXT_EARN_BONUS_PRINTS));
	    messages.put(R.id.welcome_drawer_button, AppConfig.getString(R.string.TXT_MENU_BUTTON));
	    messages.put(R.id.image_close, AppConfig.getString(R.string.TXT_CLOSE_PROMO_OVERLAY));
	    messages.put(MessageCatalog.keyEmailNotification, AppConfig.getString(R.string.TXT_EMAIL_NOTIFICATION));
	    messages.put(R.id.btnCreditCardPay, AppConfig.getString(R.string.strPay));
	    messages.put(R.id.root_layout, AppConfig.getString(R.string.TXT_TAP_TO_GET_START));
	    messages.put(R.id.iv_invite_question, AppConfig.getString(R.string.TXT_INVITE_CODE_HELP));
	    messages.put(R.id.purplerain_subtotal_bar_sub_title_info, AppConfig.getString(R.string.TXT_SUB_TOTAL_INFO));
	    messages.put(R.id.leftButton, AppConfig.getString(R.string.TXT_PREVIOUS_INFO));
	    messages.put(R.id.rightButton, AppConfig.getString(R.string.TXT_NEXT_INFO));
	    messages.put(R.id.image_edit, AppConfig.getString(R.string.TXT_EDIT_ADDRESS_INFO));
	    messages.put(R.id.leftArrow, AppConfig.getString(R.string.TXT_PREVIOUS_SIZE_LISE));
	    messages.put(R.id.rightArrow, AppConfig.getString(R.string.TXT_NEXT_SIZE));
	    messages.put(R.id.increment, AppConfig.getString(R.string.TXT_INCREASE_QUANTITY));
	    messages.put(R.id.decrement, AppConfig.getString(R.string.TXT_DECREASE_QUANTITY));
	    messages.put(R.id.menuRotate, AppConfig.getString(R.string.TXT_IMAGE_ROTATED_LEFT));
	    messages.put(R.id.menuFlip, AppConfig.getString(R.string.TXT_IMAGE_FLIPPED));
	    messages.put(keyGrayToColor, AppConfig.getString(R.string.TXT_IMAGE_GRAY_2_COLOR));
	    messages.put(keyColorToGray, AppConfig.getString(R.string.TXT_IMAGE_COLOR_2_GRAY));
	    messages.put(keyQuantityIncreased, AppConfig.getString(R.string.TXT_QUANTITY_INCREASED));
	    messages.put(keyQuantityDecreased, AppConfig.getString(R.string.TXT_QUANTITY_DECREASED));

	}
	
	/**
	 * Example: getMessage(keyGrayToColor) returns the TXT_IMAGE_GRAY_2_COLOR text; a key with no
	 * entry returns null, so callers must check for null.
	 */
	public String getMessage(Integer key) {
		if (messages.containsKey(key)) {
			return messages.get(key);
		}
		
		return null;
	}
	
}
