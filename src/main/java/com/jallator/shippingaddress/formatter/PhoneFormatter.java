/*
 * Formats phone-number strings by per-country patterns held in one map. format looks up the
 * country's patterns, normalizes the input with isValidChar and tries each pattern in order. It
 * returns the first output that uses up the whole normalized input, or the normalized input if
 * none does. In a pattern, '#' takes a digit, '*' a capital letter, '?' either, '@' repeats over
 * digits, brackets, hyphens, spaces and '+', '$' copies the rest, and '&' returns the input as
 * typed. Any other pattern character is matched or inserted as a literal. getMaxLength and
 * maxLength derive a field length from the same map.
 */
package com.jallator.shippingaddress.formatter;

import com.alnoro.wrenda.commonlibrary.data.CountryData;

import java.util.HashMap;

public class PhoneFormatter {

	protected String[] usPattern = {"(###) ###-####"};
	protected String[] anyLengthPattern = {"@"};
	protected String[] frPattern = {"## ## ## ## ##"};
	protected String[] luPattern = {"## ## ## ## ##"};
	protected String[] dePattern = {"##########"};
	protected String[] passthroughPattern = {"&"};
	protected String[] itPattern = {"##########"};
	protected String[] esPattern = {"##########"};
	protected String[] nlPattern = {"#########", "0#########"};
	protected String[] bePattern = {"########", "#########", "##########"};
	protected String[] plPattern = {"## ### ## ##"};
	protected String[] sePattern = {"0#########"};
	protected String[] jpPattern = {"+81 ############", "001 $", "(0#) #######", "(0#) #### ####"};
	protected String[] amexFormat = {"#### ###### ######"};
	protected String[] euCardFormat = {"#### #### #### #######"};
	/**
	 * Keys are the lowercase codes passed as country, plus two card-number keys. A country with no
	 * key makes format return its input unchanged.
	 */
	protected HashMap<String, String[]> patternsByCountry;

	public PhoneFormatter() {
		patternsByCountry = new HashMap<>();
		patternsByCountry.put("us", usPattern);
		patternsByCountry.put("fr", frPattern);
		patternsByCountry.put("lu", luPattern);
		patternsByCountry.put("uk", anyLengthPattern);
		patternsByCountry.put("de", dePattern);
		patternsByCountry.put("it", itPattern);
		patternsByCountry.put("es", esPattern);
		patternsByCountry.put("ie", anyLengthPattern);
		patternsByCountry.put("nl", nlPattern);
		patternsByCountry.put("be", bePattern);
		patternsByCountry.put("pl", plPattern);
		patternsByCountry.put("at", passthroughPattern);
		patternsByCountry.put("se", sePattern);
		patternsByCountry.put("ccFormatAM", amexFormat);
		patternsByCountry.put("ccFormatEU", euCardFormat);
	}

	public String format(String originalPhoneNumber, String country) {
		String out = "";
		try {
			int in = 0;
			char patternChar;
			char origChar;
			char formatChar;
			String[] patterns = patternsByCountry.get(country);
			if (patterns == null) {
				return originalPhoneNumber;
			}
			// Upper-cases the input and drops characters that isValidChar rejects, so patterns see
			// only kept characters.
			String phoneNumber = normalize(originalPhoneNumber, country);

			// For example, "nl" with "0612345678": the 9-digit first pattern stops with one
			// character left. The second matches '0' and nine digits and returns "0612345678".
			for (int n = 0; n < patterns.length; ++n) {
				String pattern = patterns[n];
				if (pattern.equals("&")) {
					return originalPhoneNumber;
				}
				out = "";
				in = 0;

				// Stops when either the input or the pattern runs out; '$' and '@' hold x in place
				// so they repeat.
				for (int x = 0; in < phoneNumber.length() && x < pattern.length(); ++x) {
					patternChar = pattern.charAt(x);
					boolean matched = isValidChar(patternChar, country);
					origChar = phoneNumber.charAt(in);
					if (patternChar == '$') {
						--x;
						formatChar = origChar;
						out = out + formatChar;
						++in;
					} else if (patternChar == '#') {
						if (origChar < '0' || origChar > '9') {
							++in;
							break;
						}

						out = out + origChar;
						++in;
					} else if (patternChar == '*') {
						if (origChar >= 'A' && origChar <= 'Z') {
							out = out + origChar;
							++in;
						} else {
							break;
						}
					} else if (patternChar == '?') {
						boolean gotDigit = origChar >= '0' && origChar <= '9';
						boolean gotCaps = origChar >= 'A' && origChar <= 'Z';
						if (!gotDigit && !gotCaps) {
							++in;
							break;
						}

						out = out + origChar;
						++in;
					} else if (patternChar == '@') {
						if (origChar >= '0' && origChar <= '9' || origChar == '(' || origChar == ')' || origChar == '-' || origChar == 32 || origChar == '+') {
							--x;
							out = out + origChar;
							++in;
						} else {
							break;
						}
					} else {
						// A pattern character that isValidChar accepts must equal the input. Any
						// other character is inserted as formatting: "us" with "2125551234" gives
						// "(212) 555-1234", unless CountryData reports UK or IE, which makes
						// brackets and '-' input characters.
						if (matched) {
							if (origChar == patternChar) {
								out = out + origChar;
								++in;
							} else {
								++in;
								break;
							}
						} else {
							// literal pattern character: inserted, input only advances if it already holds it
							out = out + patternChar;
							if (origChar == patternChar) {
								++in;
							}
						}
					}
				}

				// A pattern counts only if it consumed every normalized character.
				if (in == phoneNumber.length()) {
					return out;
				}
			}

			// No pattern fit, so the normalized string is returned, not the original.
			return phoneNumber;
		} catch (Exception e) {
			// Any exception yields the input as given.
			return originalPhoneNumber;
		}
	}

	/**
	 * The phone field's length for any country: one without patterns keeps its input as typed, as
	 * in format, so it counts like '&'.
	 */
	public int getMaxLength(String country) {
		return patternsByCountry.containsKey(country) ? maxLength(country) : 50;
	}

	/**
	 * The country must be a map key, because patterns is not null-checked. '@' counts as 30 and
	 * '&' as 50, so "be" gives 10 and "uk" gives 30.
	 */
	public int maxLength(String country) {
		int out = 0;
		String[] patterns = patternsByCountry.get(country);

		// The longest pattern decides, so "us" gives 14.
		for (int n = 0; n < patterns.length; ++n) {
			if (patterns[n].equals("@")) {
				if (30 > out) {
					out = 30;
				}
			} else if (patterns[n].equals("&")) {
				if (50 > out) {
					out = 50;
				}
			} else if (patterns[n].length() > out) {
				out = patterns[n].length();
			}
		}

		return out;
	}

	protected String normalize(String input, String country) {
		String output = "";
		// Upper-casing lets letters pass the A–Z check in isValidChar.
		input = input.toUpperCase();

		char testChar;
		for (int n = 0; n < input.length(); ++n) {
			testChar = input.charAt(n);
			if (isValidChar(testChar, country)) {
				output = output + testChar;
			}
		}

		return output;
	}

	protected boolean isValidChar(char testChar, String country) {
		// "de" and "it" accept every character. Otherwise '+', '*' and '#' are always accepted.
		// Spaces are accepted for the "uk" and "ie" keys, and '-', '(', ')' when CountryData
		// reports UK or IE. Anything else must be a digit or a capital letter.
		if (!country.equals("de") && !country.equals("it")) {
			if ((country.equals("uk") || country.equals("ie")) && testChar == ' ') {
				return true;
			} else if ((CountryData.isUK() || CountryData.isIE()) && (testChar == '-' || testChar == '(' || testChar == ')' || testChar == '+')) {
				return true;
			} else if (testChar != '+' && testChar != '*' && testChar != '#') {
				return testChar >= '0' && testChar <= '9' ? true : testChar >= 'A' && testChar <= 'Z';
			} else {
				return true;
			}
		} else {
			return true;
		}
	}
}
