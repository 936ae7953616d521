/*
 * Holds a fixed table of supported languages and a global active language, all as static state
 * shared by every caller. Each language id is an index into four parallel arrays of code, default
 * country, display name and English name, ordered by code. The value LANG_ACTIVE stands for
 * whichever id is currently active. Lookups resolve LANG_ACTIVE first and then index the arrays,
 * getLanguageFromCode maps a locale-style string to an id, and the setters replace country codes
 * and display names in place.
 */
package app.tools;

public class language {
	/**
	 * Every getter and setter that takes an id treats this value as the active language. Any other
	 * id is used directly as an array index, so ids from 0 to LANG_NUM - 1 name languages, and the
	 * final null entry sits at LANG_NUM.
	 */
	public static final int LANG_ACTIVE = -1;
	public static final int LANG_ENGLISH = 4;
	public static final int LANG_SPANISH = 5;
	public static final int LANG_PORTUGUESE = 17;
	public static final int LANG_FRENCH = 7;
	public static final int LANG_DUTCH = 14;
	public static final int LANG_GERMAN = 2;
	public static final int LANG_INDONESIAN = 10;
	public static final int LANG_ITALIAN = 11;
	public static final int LANG_POLISH = 16;
	public static final int LANG_TURKISH = 20;
	public static final int LANG_VIETNAMESE = 21;
	public static final int LANG_ARABIC = 0;
	public static final int LANG_HINDI = 9;
	public static final int LANG_BENGALI = 1;
	public static final int LANG_PUNJABI = 15;
	public static final int LANG_RUSSIAN = 18;
	public static final int LANG_GREEK = 3;
	public static final int LANG_PERSIAN = 6;
	public static final int LANG_THAI = 19;
	public static final int LANG_JAPANESE = 12;
	public static final int LANG_KOREAN = 13;
	public static final int LANG_CHINESE_S = 22;
	public static final int LANG_CHINESE_T = 23;
	public static final int LANG_HEBREW = 8;
	public static final int LANG_NUM = 24;
	
	private static String[] languageCodes = new String[] {
		// Chinese is split into Simplified and Traditional.
		"ar", "bn", "de", "el", "en", "es", "fa", "fr", "he", "hi", "id", "it", "ja", "ko", "nl", "pa", "pl", "pt", "ru", "th", "tr", "vi", "zh-hans", "zh-hant", null
	};
	private static String[] languageCountries = new String[] {
		// Default country code for each language.
		"AE", "IN", "DE", "GR", "US", "ES", "IR", "FR", "IL", "IN", "ID", "IT", "JP", "KR", "NL", "IN", "PL", "PT", "RU", "TH", "TR", "VN", "CN", "TW", null
	};
	private static String[] languageNames = new String[] {
		// Native language names; may be replaced through setLanguageName.
		"Arabic", "Bengali", "German", "Greek", "English", "Spanish", "Persian", "French", "Hebrew",
		"Hindi", "Indonesian", "Italian", "Japanese", "Korean", "Dutch", "Punjabi", "Polish", "Portuguese",
		"Russian", "Thai", "Turkish", "Vietnamese", "Chinese (simp)", "Chinese (trad)", null
	};
	private static String[] englishNames = new String[] {
		// This has to match the ordered list of the language names.
		"Arabic", "Bengali", "German", "Greek", "English", "Spanish", "Persian", "French", "Hebrew",
		"Hindi", "Indonesian", "Italian", "Japanese", "Korean", "Dutch", "Punjabi", "Polish", "Portuguese",
		"Russian", "Thai", "Turkish", "Vietnamese", "Chinese (simp)", "Chinese (trad)", null
	};
	/**
	 * Starts as English. setActiveLanguage stores any value without checking it, and every
	 * LANG_ACTIVE lookup then indexes the arrays with that value.
	 */
	static int activeLanguage = LANG_ENGLISH;
	
	public static int getActiveLanguage() {
		return activeLanguage;
	}
	
	public static String getCountryCode(int langId) {
		return (langId == LANG_ACTIVE) ? languageCountries[activeLanguage] : languageCountries[langId];
	}

	public static String getEnglishName(int langId) {
		return (langId == LANG_ACTIVE) ? englishNames[activeLanguage] : englishNames[langId];
	}
	
	public static String getLanguageCode(int langId) {
		return (langId == LANG_ACTIVE) ? languageCodes[activeLanguage] : languageCodes[langId];
	}

	/**
	 * Matching runs in order: a prefix match against each code in id order, then the script tags,
	 * then a Chinese region suffix. For example "en-US" becomes "en-us" and matches "en", giving
	 * 4. "zh-hans-sg" matches the code "zh-hans" directly. "zh_CN" matches no code, has length 5
	 * and ends in "cn", giving LANG_CHINESE_S. Plain "zh" is too short for the region checks and
	 * falls through to LANG_CHINESE_T. Null, one-character and unknown codes return LANG_ACTIVE,
	 * not an id.
	 */
	public static int getLanguageFromCode(String code) {
		int codeIndex, codeLength;
		
		if ((code == null) || (code.length() < 2))
			return LANG_ACTIVE;
		code = code.toLowerCase();
		for (codeIndex = 0; codeIndex < LANG_NUM; codeIndex++) {
			if ((code.length() >= languageCodes[codeIndex].length()) && (code.startsWith(languageCodes[codeIndex])))
				return codeIndex;
		}
		codeLength = code.length();
		if (codeLength >= 4) {
			if (code.contains("hans"))
				return LANG_CHINESE_S;
			if (code.contains("hant"))
				return LANG_CHINESE_T;
			// Traditional for Hong Kong, Taiwan and Macau; Simplified for China, Singapore and Malaysia.
			if (code.startsWith("zh")) {
				if (code.endsWith("cn"))
					return LANG_CHINESE_S;
				if (code.endsWith("hk"))
					return LANG_CHINESE_T;
				if (code.endsWith("tw"))
					return LANG_CHINESE_T;
				if (code.endsWith("sg"))
					return LANG_CHINESE_S;
				if (code.endsWith("my"))
					return LANG_CHINESE_S;
				if (code.endsWith("mo"))
					return LANG_CHINESE_T;
				// Any other zh code of four or more characters, such as "zh-xx", defaults to
				// Traditional.
				return LANG_CHINESE_T;
			}
		}
		if (code.startsWith("zh"))
			return LANG_CHINESE_T;
		return LANG_ACTIVE;
	}

	public static String getLanguageName(int langId) {
		return (langId == LANG_ACTIVE) ? languageNames[activeLanguage] : languageNames[langId];
	}

	public static boolean getRightToLeft(int langId) {
		if (langId == LANG_ACTIVE)
			langId = activeLanguage;
		return ((langId == LANG_ARABIC) || (langId == LANG_HEBREW) || (langId == LANG_PERSIAN));
	}
	
	/**
	 * Returns false for the scripts listed here and true for every other id, including ids out of
	 * range.
	 */
	public static boolean getUsesCaps(int langId) {
		if (langId == LANG_ACTIVE)
			langId = activeLanguage;
		switch(langId) {
			case LANG_BENGALI:
			case LANG_CHINESE_S:
			case LANG_CHINESE_T:
			case LANG_ARABIC:
			case LANG_PERSIAN:
			case LANG_HEBREW:
			case LANG_HINDI:
			case LANG_JAPANESE:
			case LANG_KOREAN:
			case LANG_THAI:
			case LANG_PUNJABI:
				return false;
		}
		return true;
	}
	
	public static void setActiveLanguage(int langId) {
		activeLanguage = langId;
	}
	
	public static void setCountryCode(int langId, String countryCode) {
		// Country codes are stored upper-case.
		if (langId == LANG_ACTIVE)
			languageCountries[activeLanguage] = countryCode.toUpperCase();
		else
			languageCountries[langId] = countryCode.toUpperCase();
	}

	public static void setLanguageName(int langId, String langName) {
		if ((langName == null) || (langName.length() <= 0))
			return;
		if (langId == LANG_ACTIVE)
			languageNames[activeLanguage] = langName;
		else
			languageNames[langId] = langName;
	}
}
