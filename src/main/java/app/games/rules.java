/*
 * Builds a plain-text description of a solitaire game's rules from a gameDef, one section per pile
 * type. Every sentence comes from a phrase file. setStrings must run first: it opens that file as
 * a text source and preloads the term and rank names. After that, rulesStrGetString fetches each
 * phrase by index on first use and caches it in theStrings. newRulesForGameDef reads the gameDef
 * flags in a fixed order: objective, tableau, reserve, stock, waste, the two foundation groups,
 * then redeals. For each rule that applies it calls rulesGetString, which expands placeholders
 * with newFormattedString and appends the result to the static theRules buffer. All state is
 * static, so one build must finish before the next begins, and dispose releases the cache and the
 * text source.
 */
package app.games;

import app.platform.tools.myFile;
import app.tools.language;
import app.tools.text;

/**
 * Every member is static, so the class works as one shared rules builder whose caches persist
 * between calls.
 */
public class rules {

    /**
     * Number of pile-type terms. It sizes termsWithCap and the term block in theStrings (indices 1
     * to 5), and it bounds the term placeholders "x1" to "x5" accepted by newFormattedString.
     */
    private static final int RULES_NUM_TERMS = 5;
    /**
     * Term offsets for getNameOfTerm. Each is added to RULES_GAME_TERMS, so FOUNDATION (0) reads
     * theStrings[1] and STOCK (4) reads theStrings[5].
     */
    public static final int RULES_TERM_FOUNDATION = 0;
    public static final int RULES_TERM_TABLEAU = 1;
    public static final int RULES_TERM_RESERVE = 2;
    public static final int RULES_TERM_WASTE = 3;
    public static final int RULES_TERM_STOCK = 4;
    /**
     * Public copy of the term count, equal to the private RULES_NUM_TERMS.
     */
    public static final int RULES_TERM_NUM = 5;
    /**
     * Definition read by the current newRulesForGameDef call. It is still referenced after that
     * call returns.
     */
    private static gameDef theGame;
    /**
     * Buffer for the text being built. It is set to an empty string at the start of a build, every
     * rulesGetString call appends to it, and it is set back to null before the result is returned.
     */
    private static String theRules;
    /**
     * Text source opened by setStrings. rulesStrGetString reads line index-1 from it the first
     * time a phrase is needed.
     */
    private static text theText;
    /**
     * Counter used only by the static initializer to hand out consecutive phrase indices.
     */
    private static int myEnum;
    /**
     * Phrase indices into theStrings, all assigned in the static initializer. Phrase index N is
     * read from line N-1 of the text source. Index 0 is never read from the file; it always holds
     * the empty string.
     */
    private static int RULES_STR_NIL;
    /**
     * First of the five term slots, at index 1. Term t lives at index 1 + t.
     */
    private static int RULES_GAME_TERMS;
    /**
     * First of the thirteen rank slots, at index 6. newFormattedString adds 0-based rank offsets
     * to it, while getNameOfRank takes a 1-based rank.
     */
    private static int RULES_RANKS;
    /**
     * Objective heading. At index 19 it is the first phrase after the rank block. Each later
     * constant is one higher than the one before, ending with STOC_TOP_UP_TABLEAU at 173.
     */
    private static int GEN_OBJECT;
    private static int GEN_PLAY_TO_FOUN;
    private static int GEN_DISCARD_ALL;
    private static int GEN_PLAY_TO_RESERVE;
    private static int GEN_PLAY_TO_WASTE;
    private static int GEN_BUILD_SEQUENCES;
    private static int GEN_BUILD_TABLEAU;
    private static int GEN_REDEAL_ONCE;
    private static int GEN_REDEAL_NUM;
    private static int GEN_SHUFFLE;
    private static int GEN_COL_TAB;
    private static int GEN_REDEAL_TAB;
    private static int GEN_COL_RES;
    private static int GEN_REDEAL_RES;
    private static int GEN_COL_WAST;
    private static int GEN_REDEAL_WAST;
    private static int GEN_REDEAL_ONE_WAST;
    private static int GEN_SHIFT_ONCE;
    private static int GEN_SHIFT_NUM;
    private static int GEN_SHIFT_TAB;
    private static int GEN_SHIFT_RES;
    private static int GEN_SHIFT_WAST;
    private static int FOUN_HEAD;
    private static int FOUN_PLAY_BASE_RANK;
    private static int FOUN_CHOOSE_FROM_RES;
    private static int FOUN_BASES_NUM_DEALT;
    private static int FOUN_BASES_DEALT;
    private static int FOUN_ONE_BASE_DEALT;
    private static int FOUN_TWO_BASE_DEALT;
    private static int FOUN_THREE_BASE_DEALT;
    private static int FOUN_DEAL_BASE;
    private static int FOUN_DEAL_BASE_THREE;
    private static int FOUN_CHOOSE_BASE;
    private static int FOUN_BASE_FROM_RES;
    private static int FOUN_FIRST_CARD_OFFSET;
    private static int FOUN_FIRST_TAB_CARD;
    private static int FOUN_NO_TO_MT;
    private static int FOUN_ACE;
    private static int FOUN_BASE;
    private static int FOUN_KING;
    private static int FOUN_ABASE;
    private static int FOUN_BUILD_ACE_TO_KING;
    private static int FOUN_BUILD_CYCLES;
    private static int FOUN_BUILD_1_2_3_4;
    private static int TAB_HEAD;
    private static int TAB_ONE_PILE;
    private static int TAB_NUM_PILES;
    private static int TAB_NUM_CARDS;
    private static int TAB_NUM_CARDS_PER_PILE;
    private static int TAB_QUEENS_DEALT;
    private static int TAB_KINGS_TO_BOTTOM;
    private static int TAB_ABASE_TO_BOTTOM;
    private static int TAB_AUTO_FOUN;
    private static int TAB_ACE_AUTO_FOUN;
    private static int TAB_NO_FROM;
    private static int TAB_ANY_SINGLE;
    private static int TAB_ANY_PLUS;
    private static int TAB_TOP_CARD_ONE_PILE;
    private static int TAB_TOP_CARD;
    private static int TAB_ENTIRE_PILE;
    private static int TAB_ENTIRE_PILE_KING;
    private static int TAB_ENTIRE_PILE_ABASE;
    private static int TAB_SEQUENCE;
    private static int TAB_GRACE_MOVE;
    private static int TAB_MOVE_KING_DOWN;
    private static int TAB_MT_WASTE;
    private static int TAB_MT_STOCK;
    private static int TAB_THE_TOWERS;
    private static int TAB_STOCK_TO;
    private static int TAB_WASTE_TO;
    private static int TAB_STOCK_WASTE_TO;
    private static int TAB_NO_TO;
    private static int TAB_SAME_RANKS;
    private static int TAB_ADD_TO_NUM;
    private static int TAB_BUILD_NO_RANKSUIT;
    private static int TAB_BUILD_NO_RANK;
    private static int TAB_BUILD_DOWN;
    private static int TAB_BUILD_UP;
    private static int TAB_BUILD_UP_DOWN;
    private static int TAB_BUILD_DOWN_2;
    private static int TAB_BUILD_UP_2;
    private static int TAB_BUILD_UP_DOWN_2;
    private static int TAB_SUIT_NONE;
    private static int TAB_SUIT_SAME_SUIT;
    private static int TAB_SUIT_ALT_SUIT;
    private static int TAB_SUIT_SAME_COLOR;
    private static int TAB_SUIT_ALT_COLOR;
    private static int TAB_SUIT_CYCLE;
    private static int TAB_BUILD_WRAPS;
    private static int TAB_NONE_TO_EMPTY;
    private static int TAB_ANY_TO_EMPTY;
    private static int TAB_KING_TO_EMPTY;
    private static int TAB_ABASE_TO_EMPTY;
    private static int TAB_NO_TO_EMPTY_TAB;
    private static int TAB_NO_TO_TAB;
    private static int TAB_NO_FROM_RES;
    private static int TAB_WASTE2MT_RESMT;
    private static int TAB_ONE_MAX;
    private static int TAB_NUM_MAX;
    private static int TAB_CAN_TO_EMPTY_TAB;
    private static int TAB_WASTE_TO_EMPTY_TAB;
    private static int RES_HEAD;
    private static int RES_ONE_CARD;
    private static int RES_NO_TO_RES;
    private static int RES_NO_FROM_TAB;
    private static int RES_DEALS_BASE;
    private static int RES_RANK_IN_PREV;
    private static int RES_AUTO_TO_TAB;
    private static int RES_MUST_FILL_RES;
    private static int RES_BASE_TO_FOUN;
    private static int RES_WAIT_FOR_STOCK;
    private static int RES_ONE_WAIT_FOR_STOCK;
    private static int RES_LAST_CARD_FLIPS;
    private static int RES_CLOCK_NUMBERS;
    private static int WAST_HEAD;
    private static int WAST_DISCARD_PILE;
    private static int WAST_ONE_CARD;
    private static int WAST_NUM_CARDS;
    private static int WAST_NEW_TO_FOUN;
    private static int WAST_FINAL_REDEAL;
    private static int WAST_NO_TO;
    private static int WAST_STOCK_TO;
    private static int WAST_ONLY_TO_MT;
    private static int WAST_BUILD_NOT_TO_KING;
    private static int WAST_ONE_MAX;
    private static int WAST_NUM_MAX;
    private static int WAST_IF_MT_STOCK;
    private static int STOC_HEAD;
    private static int STOC_NUM_UNDEALT;
    private static int STOC_ONE_TO_WASTE;
    private static int STOC_NUM_TO_WASTE;
    private static int STOC_IF_WASTE_IS_MT;
    private static int STOC_IF_WASTE_NOT_MT;
    private static int STOC_AUTO_TO_WASTE;
    private static int STOC_ONE_TO_ONE_TAB;
    private static int STOC_ONE_TO_TAB;
    private static int STOC_NUM_TO_TAB;
    private static int STOC_FILL_MT_TAB;
    private static int STOC_IF_TAB_IS_MT;
    private static int STOC_IF_TAB_NOT_MT;
    private static int STOC_AUTO_TO_TAB;
    private static int STOC_AUTO_TO_TAB_ONCE;
    private static int STOC_ONE_TO_RES;
    private static int STOC_NUM_TO_RES;
    private static int STOC_ONE_DOWN_TO_RES;
    private static int STOC_NUM_DOWN_TO_RES;
    private static int STOC_NO_RES_ON_FINAL;
    private static int STOC_IF_RES_IS_MT;
    private static int STOC_IF_RES_NOT_MT;
    private static int STOC_AUTO_TO_RES;
    private static int STOC_ONE_TO_STOC;
    private static int STOC_NUM_TO_STOC;
    private static int STOC_INFINITE_REDEALS;
    private static int STOC_FLIP_LAST_TWO;
    private static int STOC_TOP_UP_TABLEAU;
    /**
     * Total number of slots (174), which sizes theStrings.
     */
    private static int RULES_STR_NUM;
    /**
     * Set by the first setStrings call so that the one-time reset of the static state runs only
     * once.
     */
    private static boolean initted;
    /**
     * Lazy phrase cache indexed by the constants above. A null slot means the phrase has not been
     * loaded yet. A loaded slot is never null, because missing text is stored as an empty string.
     */
    private static String[] theStrings;
    /**
     * Cache of capitalized term names built by getNameOfTerm. setStrings clears it every time it
     * loads a file.
     */
    private static String[] termsWithCap;
    /**
     * Line break that newFormattedString appends once for each requested newline.
     */
    private static String theStrCR;

    static {
        // Starts at -1 so that the first pre-increment gives 0 for RULES_STR_NIL.
        myEnum = -1;
        RULES_STR_NIL = ++myEnum;
        RULES_GAME_TERMS = ++myEnum;
        // Skips the five term slots: myEnum moves from 1 to 6, so the rank block starts at index
        // 6.
        RULES_RANKS = myEnum += RULES_NUM_TERMS;
        // Skips the thirteen rank slots (6 to 18), which gives 19. Each following line takes the
        // next index. Reordering or inserting lines here therefore changes which line of the text
        // file each phrase reads.
        GEN_OBJECT = myEnum += 13;
        GEN_PLAY_TO_FOUN = ++myEnum;
        GEN_DISCARD_ALL = ++myEnum;
        GEN_PLAY_TO_RESERVE = ++myEnum;
        GEN_PLAY_TO_WASTE = ++myEnum;
        GEN_BUILD_SEQUENCES = ++myEnum;
        GEN_BUILD_TABLEAU = ++myEnum;
        GEN_REDEAL_ONCE = ++myEnum;
        GEN_REDEAL_NUM = ++myEnum;
        GEN_SHUFFLE = ++myEnum;
        GEN_COL_TAB = ++myEnum;
        GEN_REDEAL_TAB = ++myEnum;
        GEN_COL_RES = ++myEnum;
        GEN_REDEAL_RES = ++myEnum;
        GEN_COL_WAST = ++myEnum;
        GEN_REDEAL_WAST = ++myEnum;
        GEN_REDEAL_ONE_WAST = ++myEnum;
        GEN_SHIFT_ONCE = ++myEnum;
        GEN_SHIFT_NUM = ++myEnum;
        GEN_SHIFT_TAB = ++myEnum;
        GEN_SHIFT_RES = ++myEnum;
        GEN_SHIFT_WAST = ++myEnum;
        FOUN_HEAD = ++myEnum;
        FOUN_PLAY_BASE_RANK = ++myEnum;
        FOUN_CHOOSE_FROM_RES = ++myEnum;
        FOUN_BASES_NUM_DEALT = ++myEnum;
        FOUN_BASES_DEALT = ++myEnum;
        FOUN_ONE_BASE_DEALT = ++myEnum;
        FOUN_TWO_BASE_DEALT = ++myEnum;
        FOUN_THREE_BASE_DEALT = ++myEnum;
        FOUN_DEAL_BASE = ++myEnum;
        FOUN_DEAL_BASE_THREE = ++myEnum;
        FOUN_CHOOSE_BASE = ++myEnum;
        FOUN_BASE_FROM_RES = ++myEnum;
        FOUN_FIRST_CARD_OFFSET = ++myEnum;
        FOUN_FIRST_TAB_CARD = ++myEnum;
        FOUN_NO_TO_MT = ++myEnum;
        FOUN_ACE = ++myEnum;
        FOUN_BASE = ++myEnum;
        FOUN_KING = ++myEnum;
        FOUN_ABASE = ++myEnum;
        FOUN_BUILD_ACE_TO_KING = ++myEnum;
        FOUN_BUILD_CYCLES = ++myEnum;
        FOUN_BUILD_1_2_3_4 = ++myEnum;
        TAB_HEAD = ++myEnum;
        TAB_ONE_PILE = ++myEnum;
        TAB_NUM_PILES = ++myEnum;
        TAB_NUM_CARDS = ++myEnum;
        TAB_NUM_CARDS_PER_PILE = ++myEnum;
        TAB_QUEENS_DEALT = ++myEnum;
        TAB_KINGS_TO_BOTTOM = ++myEnum;
        TAB_ABASE_TO_BOTTOM = ++myEnum;
        TAB_AUTO_FOUN = ++myEnum;
        TAB_ACE_AUTO_FOUN = ++myEnum;
        TAB_NO_FROM = ++myEnum;
        TAB_ANY_SINGLE = ++myEnum;
        TAB_ANY_PLUS = ++myEnum;
        TAB_TOP_CARD_ONE_PILE = ++myEnum;
        TAB_TOP_CARD = ++myEnum;
        TAB_ENTIRE_PILE = ++myEnum;
        TAB_ENTIRE_PILE_KING = ++myEnum;
        TAB_ENTIRE_PILE_ABASE = ++myEnum;
        TAB_SEQUENCE = ++myEnum;
        TAB_GRACE_MOVE = ++myEnum;
        TAB_MOVE_KING_DOWN = ++myEnum;
        TAB_MT_WASTE = ++myEnum;
        TAB_MT_STOCK = ++myEnum;
        TAB_THE_TOWERS = ++myEnum;
        TAB_STOCK_TO = ++myEnum;
        TAB_WASTE_TO = ++myEnum;
        TAB_STOCK_WASTE_TO = ++myEnum;
        TAB_NO_TO = ++myEnum;
        TAB_SAME_RANKS = ++myEnum;
        TAB_ADD_TO_NUM = ++myEnum;
        TAB_BUILD_NO_RANKSUIT = ++myEnum;
        TAB_BUILD_NO_RANK = ++myEnum;
        TAB_BUILD_DOWN = ++myEnum;
        TAB_BUILD_UP = ++myEnum;
        TAB_BUILD_UP_DOWN = ++myEnum;
        TAB_BUILD_DOWN_2 = ++myEnum;
        TAB_BUILD_UP_2 = ++myEnum;
        TAB_BUILD_UP_DOWN_2 = ++myEnum;
        TAB_SUIT_NONE = ++myEnum;
        TAB_SUIT_SAME_SUIT = ++myEnum;
        TAB_SUIT_ALT_SUIT = ++myEnum;
        TAB_SUIT_SAME_COLOR = ++myEnum;
        TAB_SUIT_ALT_COLOR = ++myEnum;
        TAB_SUIT_CYCLE = ++myEnum;
        TAB_BUILD_WRAPS = ++myEnum;
        TAB_NONE_TO_EMPTY = ++myEnum;
        TAB_ANY_TO_EMPTY = ++myEnum;
        TAB_KING_TO_EMPTY = ++myEnum;
        TAB_ABASE_TO_EMPTY = ++myEnum;
        TAB_NO_TO_EMPTY_TAB = ++myEnum;
        TAB_NO_TO_TAB = ++myEnum;
        TAB_NO_FROM_RES = ++myEnum;
        TAB_WASTE2MT_RESMT = ++myEnum;
        TAB_ONE_MAX = ++myEnum;
        TAB_NUM_MAX = ++myEnum;
        TAB_CAN_TO_EMPTY_TAB = ++myEnum;
        TAB_WASTE_TO_EMPTY_TAB = ++myEnum;
        RES_HEAD = ++myEnum;
        RES_ONE_CARD = ++myEnum;
        RES_NO_TO_RES = ++myEnum;
        RES_NO_FROM_TAB = ++myEnum;
        RES_DEALS_BASE = ++myEnum;
        RES_RANK_IN_PREV = ++myEnum;
        RES_AUTO_TO_TAB = ++myEnum;
        RES_MUST_FILL_RES = ++myEnum;
        RES_BASE_TO_FOUN = ++myEnum;
        RES_WAIT_FOR_STOCK = ++myEnum;
        RES_ONE_WAIT_FOR_STOCK = ++myEnum;
        RES_LAST_CARD_FLIPS = ++myEnum;
        RES_CLOCK_NUMBERS = ++myEnum;
        WAST_HEAD = ++myEnum;
        WAST_DISCARD_PILE = ++myEnum;
        WAST_ONE_CARD = ++myEnum;
        WAST_NUM_CARDS = ++myEnum;
        WAST_NEW_TO_FOUN = ++myEnum;
        WAST_FINAL_REDEAL = ++myEnum;
        WAST_NO_TO = ++myEnum;
        WAST_STOCK_TO = ++myEnum;
        WAST_ONLY_TO_MT = ++myEnum;
        WAST_BUILD_NOT_TO_KING = ++myEnum;
        WAST_ONE_MAX = ++myEnum;
        WAST_NUM_MAX = ++myEnum;
        WAST_IF_MT_STOCK = ++myEnum;
        STOC_HEAD = ++myEnum;
        STOC_NUM_UNDEALT = ++myEnum;
        STOC_ONE_TO_WASTE = ++myEnum;
        STOC_NUM_TO_WASTE = ++myEnum;
        STOC_IF_WASTE_IS_MT = ++myEnum;
        STOC_IF_WASTE_NOT_MT = ++myEnum;
        STOC_AUTO_TO_WASTE = ++myEnum;
        STOC_ONE_TO_ONE_TAB = ++myEnum;
        STOC_ONE_TO_TAB = ++myEnum;
        STOC_NUM_TO_TAB = ++myEnum;
        STOC_FILL_MT_TAB = ++myEnum;
        STOC_IF_TAB_IS_MT = ++myEnum;
        STOC_IF_TAB_NOT_MT = ++myEnum;
        STOC_AUTO_TO_TAB = ++myEnum;
        STOC_AUTO_TO_TAB_ONCE = ++myEnum;
        STOC_ONE_TO_RES = ++myEnum;
        STOC_NUM_TO_RES = ++myEnum;
        STOC_ONE_DOWN_TO_RES = ++myEnum;
        STOC_NUM_DOWN_TO_RES = ++myEnum;
        STOC_NO_RES_ON_FINAL = ++myEnum;
        STOC_IF_RES_IS_MT = ++myEnum;
        STOC_IF_RES_NOT_MT = ++myEnum;
        STOC_AUTO_TO_RES = ++myEnum;
        STOC_ONE_TO_STOC = ++myEnum;
        STOC_NUM_TO_STOC = ++myEnum;
        STOC_INFINITE_REDEALS = ++myEnum;
        STOC_FLIP_LAST_TWO = ++myEnum;
        STOC_TOP_UP_TABLEAU = ++myEnum;
        // One past the last phrase index. A new phrase added before this line takes a new index
        // and shifts every index after it, so the text file needs a matching line at the same
        // position.
        RULES_STR_NUM = ++myEnum;
        initted = false;
        // Arrays are allocated once here. setStrings only clears their slots and never reallocates
        // them.
        theStrings = new String[RULES_STR_NUM];
        termsWithCap = new String[RULES_NUM_TERMS];
        theStrCR = "\r\n";
    }

    /**
     * Drops every cached phrase, then the phrase array itself, and disposes the text source.
     * Afterwards theStrings is null and no text source is open.
     */
    public static void dispose() {
        if (theStrings != null) {
        	for (int loop = 0; loop < RULES_STR_NUM; ++loop) {
	            if (theStrings[loop] != null) {
	                theStrings[loop] = null;
	            }
	        }

        	theStrings = null;
        }

        if (theText != null) {
            theText.dispose();
            theText = null;
        }
    }

    /**
     * Takes a 1-based rank: rank 1 reads index 6 and rank 13 reads index 18. The caller must pass
     * 1 to 13, because other values read neighbouring slots. The phrase is loaded on first use.
     */
    public static String getNameOfRank(int rank) {
        return rulesStrGetString(RULES_RANKS + rank - 1);
    }

    /**
     * Returns a term name exactly as stored, loading it on first use. term is one of the
     * RULES_TERM_* offsets.
     */
    public static String getNameOfTerm(int term) {
        return rulesStrGetString(RULES_GAME_TERMS + term);
    }

    /**
     * Capitalizes only when withCaps is set and language.getUsesCaps(-1) reports capitals. In
     * every other case it returns the same value as the one-argument form.
     */
    public static String getNameOfTerm(int term, boolean withCaps) {
        if (withCaps && language.getUsesCaps(-1)) {
            String theTerm;

            // The capitalized form is built once per term and reused until setStrings clears
            // termsWithCap. It reads theStrings directly rather than through the lazy loader, so
            // it relies on setStrings having preloaded the terms.
            if (rules.termsWithCap[term] == null) {
                if (theStrings[RULES_GAME_TERMS + term] == null) {
                    // An unloaded term is cached as an empty string, so the method never returns
                    // null.
                    rules.termsWithCap[term] = "";
                } else if (theStrings[RULES_GAME_TERMS + term].length() < 2) {
                    // Strings of zero or one character are cached unchanged.
                    rules.termsWithCap[term] = theStrings[RULES_GAME_TERMS + term];
                } else {
                    // Uppercases the first character and keeps the rest as it is, so "tableau"
                    // becomes "Tableau".
                    theTerm = theStrings[RULES_GAME_TERMS + term].substring(0, 1);
                    rules.termsWithCap[term] = theTerm.toUpperCase();
                    rules.termsWithCap[term] += theStrings[RULES_GAME_TERMS + term].substring(1);
                }
            }

            return rules.termsWithCap[term];
        } else {
            return rulesStrGetString(RULES_GAME_TERMS + term);
        }
    }

    /**
     * Expands placeholders in str from left to right, then appends line breaks: one for newlines
     * 1, two for 2, none for any other value. '^' becomes a rank name, "99" becomes a decimal
     * number, and 'x' or 'X' followed by a digit becomes a term or rank name. Only '^' and "99"
     * consume n1 to n4, in that order, and the fourth and any later ones all use n4.
     */
    public static String newFormattedString(int newlines, String str, int n1, int n2, int n3, int n4) {
    	// Count of numeric arguments consumed so far. It selects n1, n2 or n3; any count of 3 or
    	// more selects n4.
    	int nLeft = 0;

        // length is updated after each substitution, so the loop keeps scanning the rebuilt
        // string. loop only advances by one, so characters of inserted text after its first one
        // are scanned as well.
        for (int loop = 0, length = str.length(); loop < length; ++loop) {
        	String newStr = null;
            // next is 0 at the last character, so a '9' at the very end can never start a "99"
            // pattern.
            char ch = str.charAt(loop),
            next = loop < length - 1 ? str.charAt(loop + 1) : 0;

            // '^' takes the next argument as a 0-based offset into the rank block.
            if (ch == '^') {
                int rank, value = 0;

                if (nLeft == 0) {
                    value = n1;
                } else if (nLeft == 1) {
                    value = n2;
                } else if (nLeft == 2) {
                    value = n3;
                } else {
                    value = n4;
                }

                ++nLeft;
                rank = value;

                // A negative offset is shifted once by 13, so -1 names the last rank (index 18).
                // The anti-base foundation rule depends on this when it passes rankBase - 1 with
                // rankBase 0.
                if (rank < 0) {
                    rank += 13;
                }

                // Goes through the lazy loader, so a rank that was not preloaded is still fetched.
                String theRank = rulesStrGetString(RULES_RANKS + rank);

                // Replaces the single '^' character with the rank name and keeps the text on both
                // sides.
                newStr = str.substring(0, loop);
                newStr += theRank;
                newStr += str.substring(loop + 1);
            } else if (ch == '9' && next == '9') {
                int value;

                if (nLeft == 0) {
                    value = n1;
                } else if (nLeft == 1) {
                    value = n2;
                } else if (nLeft == 2) {
                    value = n3;
                } else {
                    value = n4;
                }

                ++nLeft;
                newStr = str.substring(0, loop);
                newStr += Integer.toString(value);
                newStr += str.substring(loop + 2);
            } else if ((ch == 'x' || ch == 'X') && loop < length - 1) {
            	int which;

                // Characters '1' to '5' map to 0 to 4 (a term) and '6' to '9' map to 5 to 8 (a
                // rank). Any other following character leaves the 'x' untouched. None of these
                // consume n1 to n4.
                which = next - '1';

                if (which >= 0 && which < RULES_NUM_TERMS) {
                    String theWho;

                    // Read straight from theStrings without the lazy loader, so the term must
                    // already be cached by setStrings.
                    theWho = theStrings[RULES_GAME_TERMS + which];
                    newStr = str.substring(0, loop);
                    newStr += theWho;
                    newStr += str.substring(loop + 2);
                } else if (which >= 5 && which < 9) {
                    String theWho;

                    // Maps '6', '7' and '8' to rank offsets 10, 11 and 12, and '9' to offset 0.
                    // For example, "x9" reads theStrings[6] and "x6" reads theStrings[16].
                    which = which == 8 ? 0 : which - 5 + 10;
                    theWho = theStrings[RULES_RANKS + which];
                    newStr = str.substring(0, loop);
                    newStr += theWho;
                    newStr += str.substring(loop + 2);
                }
            }

            // str is replaced only when a substitution happened; other characters leave it
            // untouched.
            if (newStr != null) {
                str = newStr;
                length = str.length();
            }
        }

        // Line breaks are added after all substitutions, so they are never scanned for
        // placeholders.
        if (newlines == 1) {
            str += theStrCR;
        } else if (newlines == 2) {
            str += theStrCR;
            str += theStrCR;
        }

        return str;
    }

    /**
     * Builds the full rules text for gameInit and returns it; a null gameInit gives an empty
     * string. After the objective line, each pile section starts with a bare line break, then a
     * capitalized term heading and ": ", then one sentence per applicable rule. As a side effect,
     * any tableau or reserve layout whose numFaceDown exceeds its dealNum is lowered to dealNum in
     * the caller's gameDef.
     */
    public static String newRulesForGameDef(gameDef gameInit) {
    	int save_waste, save_noOfWaste, save_foundation, save_tableau, save_reserve, save_stock, save_waste2;
        boolean reserveSpread, tableauSpread, aceBelow;

        theGame = gameInit;
        theRules = "";
        save_waste = WAST_ONE_CARD;
        save_noOfWaste = WAST_NUM_CARDS;
        save_foundation = FOUN_HEAD;
        save_tableau = TAB_HEAD;
        save_reserve = RES_HEAD;
        save_stock = WAST_HEAD;
        save_waste2 = STOC_HEAD;

        // A null definition returns the still-empty buffer, and theRules is reset to null as in
        // the normal path.
        if (theGame == null) {
            String result = theRules;

            theRules = null;
            return result;
        }

        // Across these branches, aceBelow is true exactly when founGen_rankBase is between 1 and
        // 15, and false for 0 or any other value. Later it chooses between base and king wording
        // for empty piles, and decides whether foundations mention wrap-around building.
        if (theGame.founGen_rankBase == 13 || theGame.founGen_rankBase == 15) {
            aceBelow = true;
        } else if (theGame.founGen_rankBase >= 1 && theGame.founGen_rankBase <= 12) {
            aceBelow = true;
        } else if (theGame.founGen_rankBase == 14) {
            aceBelow = true;
        } else {
            aceBelow = false;
        }

        // Objective heading with no line break. It is followed by ": " and the one objective
        // sentence chosen below.
        rulesGetString(0, GEN_OBJECT, 0, 0, 0, 0);
        theRules += ": ";

        // The first matching condition wins, so the order matters. A tableau that builds by adding
        // ranks gets GEN_DISCARD_ALL even when foundations also exist. If nothing matches, index 0
        // just ends the line.
        if (theGame.tabGen_isTableau && theGame.tabBild_isRankSeq && theGame.tabBild_addRanks != 0) {
            rulesGetString(1, GEN_DISCARD_ALL, 0, 0, 0, 0);
        } else if (theGame.resGen_isReserve && theGame.genMisc_reserve == 2) {
            rulesGetString(1, GEN_PLAY_TO_RESERVE, 0, 0, 0, 0);
        } else if (theGame.founGen_isBaseFoundation || theGame.founGen_isABaseFoundation || theGame.genMisc_reserve == 8) {
            rulesGetString(1, GEN_PLAY_TO_FOUN, 0, 0, 0, 0);
        } else if (theGame.wastGen_isWaste && theGame.wastTo_canPlayTo) {
            rulesGetString(1, GEN_PLAY_TO_WASTE, 0, 0, 0, 0);
        } else if (theGame.resGen_isReserve && theGame.resTo_canPlayTo && theGame.resTo_canPlayToMT) {
            rulesGetString(1, GEN_PLAY_TO_RESERVE, 0, 0, 0, 0);
        } else if (theGame.genMisc_stock == 2) {
            rulesGetString(1, GEN_BUILD_TABLEAU, 0, 0, 0, 0);
        } else if (theGame.tabGen_isTableau && theGame.tabTo_canPlayTo) {
            rulesGetString(1, GEN_BUILD_SEQUENCES, 0, 0, 0, 0);
        } else {
            rulesGetString(1, 0, 0, 0, 0, 0);
        }

        reserveSpread = false;

        // When every one of these tableau and reserve move flags holds, reserveSpread is set.
        // Together with tableauSpread below, it decides whether TAB_THE_TOWERS is added in the
        // tableau from-rules.
        if (theGame.tabFrom_canPlayFrom && theGame.resGen_isReserve && theGame.resTo_canPlayToMT && theGame.resTo_tableauMT
                && !theGame.resFrom_autoToMTTableau
                && theGame.tabTo_reserve && theGame.resTo_tableauMT
                && theGame.tabFrom_topCard && !theGame.tabFrom_sequence && !theGame.tabFrom_anyCard && !theGame.tabFrom_entirePile
                && theGame.resFrom_canPlayFrom && theGame.resFrom_topCard && !theGame.resFrom_sequence
                && theGame.tabTo_tableau && theGame.tabTo_canPlayTo) {
            reserveSpread = true;
        }

        tableauSpread = false;

        // tableauSpread needs single top-card tableau moves between tableau piles. Empty tableau
        // piles must accept every kind of card (other, base and anti-base), and neither the
        // reserve nor the stock may fill the tableau automatically.
        if (theGame.tabFrom_canPlayFrom && theGame.tabGen_isTableau && theGame.tabTo_canPlayToMT && theGame.tabTo_tableauMT
                && !theGame.resFrom_autoToMTTableau
                && theGame.tabTo_tableau && !theGame.stocFrom_tableauAuto
                && theGame.tabFrom_topCard && !theGame.tabFrom_entirePile && !theGame.tabFrom_sequence && !theGame.tabFrom_anyCard
                && theGame.tabTo_canPlayTo && theGame.tabTo_otherMT && theGame.tabTo_baseMT && theGame.tabTo_antiBaseMT) {
            tableauSpread = true;
        }

        // A buildDir of 0 on the first tableau pile clears both spread flags, whatever was derived
        // above.
        if (theGame.tabGen_isTableau && theGame.tabGen_piles[0].lays[theGame.genGen_layout].buildDir == 0) {
            tableauSpread = reserveSpread = false;
        }

        // Tableau section. It expects tabGen_piles to hold at least tabGen_numPiles entries, and
        // at least one, because pile 0 seeds the min/max values.
        if (theGame.tabGen_isTableau) {
            int biggest, littlest, greatestVisible, leastVisible, dealNum;
            boolean continuous;

            // Index 0 is the empty string, so this call appends only the line break that opens the
            // section.
            rulesGetString(1, 0, 0, 0, 0, 0);

            dealNum = theGame.tabGen_numPiles;

            // Clamps pile 0 before its values seed the min/max, and writes the clamp back into the
            // gameDef.
            if (theGame.tabGen_piles[0].lays[theGame.genGen_layout].numFaceDown > theGame.tabGen_piles[0].lays[theGame.genGen_layout].dealNum) {
                theGame.tabGen_piles[0].lays[theGame.genGen_layout].numFaceDown = theGame.tabGen_piles[0].lays[theGame.genGen_layout].dealNum;
            }

            continuous = true;
            // Seeded from pile 0 so the loop only has to widen the range.
            littlest = biggest = theGame.tabGen_piles[0].lays[theGame.genGen_layout].dealNum;

            leastVisible = greatestVisible = theGame.tabGen_piles[0].lays[theGame.genGen_layout].dealNum
                                             - theGame.tabGen_piles[0].lays[theGame.genGen_layout].numFaceDown;

            // Finds the smallest and largest dealt counts. continuous stays true only while every
            // pile's buildDir is 0.
            for (int Loop = 0; Loop < dealNum; ++Loop) {
                if (theGame.tabGen_piles[Loop].lays[theGame.genGen_layout].numFaceDown
                        > theGame.tabGen_piles[Loop].lays[theGame.genGen_layout].dealNum) {
                    theGame.tabGen_piles[Loop].lays[theGame.genGen_layout].numFaceDown = theGame.tabGen_piles[Loop].lays[theGame.genGen_layout].dealNum;
                }

                littlest = theGame.tabGen_piles[Loop].lays[theGame.genGen_layout].dealNum < littlest
                           ? theGame.tabGen_piles[Loop].lays[theGame.genGen_layout].dealNum : littlest;

                if (theGame.tabGen_piles[Loop].lays[theGame.genGen_layout].dealNum > biggest) {
                    biggest = theGame.tabGen_piles[Loop].lays[theGame.genGen_layout].dealNum;
                }

                if (theGame.tabGen_piles[Loop].lays[theGame.genGen_layout].dealNum
                        - theGame.tabGen_piles[Loop].lays[theGame.genGen_layout].numFaceDown < leastVisible) {
                    leastVisible = theGame.tabGen_piles[Loop].lays[theGame.genGen_layout].dealNum
                                   - theGame.tabGen_piles[Loop].lays[theGame.genGen_layout].numFaceDown;
                }

                if (theGame.tabGen_piles[Loop].lays[theGame.genGen_layout].dealNum
                        - theGame.tabGen_piles[Loop].lays[theGame.genGen_layout].numFaceDown > greatestVisible) {
                    greatestVisible = theGame.tabGen_piles[Loop].lays[theGame.genGen_layout].dealNum
                                      - theGame.tabGen_piles[Loop].lays[theGame.genGen_layout].numFaceDown;
                }

                if (theGame.tabGen_piles[Loop].lays[theGame.genGen_layout].buildDir != 0) {
                    continuous = false;
                }
            }

            theRules += getNameOfTerm(RULES_TERM_TABLEAU, true);
            theRules += ": ";

            // In Java, && binds tighter than ||. Only the pile count is stated when pile sizes
            // differ, when any pile has at most one card, or when a multi-pile tableau has a
            // non-zero buildDir. Otherwise the per-pile card count follows on the same line.
            // Example: 4 piles of 5 cards, all buildDir 0, gives TAB_NUM_PILES with 4, a space,
            // then TAB_NUM_CARDS_PER_PILE with 5. Piles of 1 to 7 cards give only TAB_NUM_PILES
            // with 7.
            if (!continuous && dealNum != 1 || littlest != biggest || littlest <= 1) {
                if (dealNum == 1) {
                    rulesGetString(1, TAB_ONE_PILE, 0, 0, 0, 0);
                } else {
                    rulesGetString(1, TAB_NUM_PILES, dealNum, 0, 0, 0);
                }
            } else {
                if (dealNum == 1) {
                    // Flag 0 leaves the line open so the card count can follow after a space, and
                    // the second call ends the line.
                    rulesGetString(0, TAB_ONE_PILE, 0, 0, 0, 0);
                    theRules += " ";
                    rulesGetString(1, TAB_NUM_CARDS, biggest, 0, 0, 0);
                } else {
                    rulesGetString(0, TAB_NUM_PILES, dealNum, 0, 0, 0);
                    theRules += " ";
                    rulesGetString(1, TAB_NUM_CARDS_PER_PILE, biggest, 0, 0, 0);
                }
            }

            // genMisc_tableau 8 corresponds to the four extra cards that the stock count subtracts
            // further down.
            if (theGame.genMisc_tableau == 8) {
                rulesGetString(1, TAB_QUEENS_DEALT, 0, 0, 0, 0);
            }

            // genMisc_tableau selects at most one extra dealing note here. Code 3 picks the base
            // or king wording by aceBelow, codes 5 and 9 use TAB_AUTO_FOUN, and code 6 uses
            // TAB_ACE_AUTO_FOUN.
            if (theGame.genMisc_tableau == 3) {
                if (aceBelow) {
                    rulesGetString(1, TAB_ABASE_TO_BOTTOM, 0, 0, 0, 0);
                } else {
                    rulesGetString(1, TAB_KINGS_TO_BOTTOM, 0, 0, 0, 0);
                }
            } else if (theGame.genMisc_tableau == 5) {
                rulesGetString(1, TAB_AUTO_FOUN, 0, 0, 0, 0);

                // These sentences are literal text, not lines from the phrase file. They are added
                // only when the active language id is 4; other languages get just the phrase.
                if (language.getActiveLanguage() == 4) {
                    theRules += "As a result, the number of cards in tableau piles will vary, depending on how many moved to the foundation.\r\n";
                }
            } else if (theGame.genMisc_tableau == 9) {
                // For language 4 the phrase line stays open (flag 0), so the literal sentences
                // continue the same line.
                if (language.getActiveLanguage() == 4) {
                    rulesGetString(0, TAB_AUTO_FOUN, 0, 0, 0, 0);
                    theRules += " ";
                    theRules += "When this happens, the card will be replaced by a new card.\r\n";
                    theRules += "As a result, the number of cards in tableau piles will vary, depending on how many moved to the foundation.\r\n";
                } else {
                    rulesGetString(1, TAB_AUTO_FOUN, 0, 0, 0, 0);
                }
            } else if (theGame.genMisc_tableau == 6) {
                rulesGetString(1, TAB_ACE_AUTO_FOUN, 0, 0, 0, 0);
            }

            // Set to 1 when the stock-or-waste sentence below already states where tableau cards
            // may come from. It later suppresses TAB_NO_TO_TAB and TAB_NO_FROM_RES so the same
            // limit is not stated twice.
            int dontRepeat = 0;

            if (theGame.tabTo_canPlayTo && theGame.tabGen_numPiles > 1) {
                if (!theGame.tabTo_tableau && !theGame.tabTo_tableauMT) {
                    // Applies when the stock or the waste feeds the tableau and other tableau
                    // piles do not. The reserve must be absent, or be a playable pile that does
                    // not feed the tableau.
                    if ((theGame.stocGen_isStock || theGame.wastGen_isWaste) && (theGame.stocFrom_tableau || theGame.tabTo_waste)) {
                        if (!theGame.resGen_isReserve || (!theGame.tabTo_reserve && !theGame.tabTo_reserveMT && theGame.resFrom_canPlayFrom)) {
                            dontRepeat = 1;

                            // Without a waste the stock phrase is used. With both a stock and
                            // stock-to-stock dealing, the combined phrase is used. Otherwise the
                            // waste phrase is used.
                            if (!theGame.wastGen_isWaste) {
                                rulesGetString(1, TAB_STOCK_TO, 0, 0, 0, 0);
                            } else if (theGame.stocGen_isStock && theGame.stocFrom_stock) {
                                rulesGetString(1, TAB_STOCK_WASTE_TO, 0, 0, 0, 0);
                            } else {
                                rulesGetString(1, TAB_WASTE_TO, 0, 0, 0, 0);
                            }
                        }
                    }
                }
            }

            // The tableau accepts neither ordinary nor empty-pile plays. The stock phrase is used
            // if the stock deals to the tableau, and TAB_NO_TO otherwise.
            if (!theGame.tabTo_canPlayTo) {
                if (!theGame.tabTo_canPlayToMT) {
                    if (theGame.stocGen_isStock && (theGame.stocFrom_tableau || theGame.stocFrom_tableauAuto)) {
                        rulesGetString(1, TAB_STOCK_TO, 0, 0, 0, 0);
                    } else {
                        rulesGetString(1, TAB_NO_TO, 0, 0, 0, 0);
                    }
                }
            } else {
                // Rank wording uses flag 0 so the suit wording below can finish the line after a
                // space. TAB_BUILD_NO_RANKSUIT ends its own line because no suit wording follows
                // it.
                if (!theGame.tabBild_isRankSeq && !theGame.tabBild_isSuitSeq) {
                    rulesGetString(1, TAB_BUILD_NO_RANKSUIT, 0, 0, 0, 0);
                } else if (!theGame.tabBild_isRankSeq) {
                    rulesGetString(0, TAB_BUILD_NO_RANK, 0, 0, 0, 0);
                } else if (theGame.tabBild_addRanks == 2) {
                    // addRanks 2 picks TAB_SAME_RANKS. Any other non-zero value passes
                    // tabBild_rankSum as the first numeric argument of TAB_ADD_TO_NUM.
                    rulesGetString(0, TAB_SAME_RANKS, 0, 0, 0, 0);
                } else if (theGame.tabBild_addRanks != 0) {
                    rulesGetString(0, TAB_ADD_TO_NUM, theGame.tabBild_rankSum, 0, 0, 0);
                } else if (theGame.tabBild_stepsOfTwo) {
                    // Steps of two use the _2 phrases. With neither direction set, the no-rank
                    // phrase is used even for a rank sequence.
                    if (theGame.tabBild_buildDown && theGame.tabBild_buildUp) {
                        rulesGetString(0, TAB_BUILD_UP_DOWN_2, 0, 0, 0, 0);
                    } else if (theGame.tabBild_buildDown) {
                        rulesGetString(0, TAB_BUILD_DOWN_2, 0, 0, 0, 0);
                    } else if (theGame.tabBild_buildUp) {
                        rulesGetString(0, TAB_BUILD_UP_2, 0, 0, 0, 0);
                    } else {
                        rulesGetString(0, TAB_BUILD_NO_RANK, 0, 0, 0, 0);
                    }
                } else if (theGame.tabBild_buildDown && theGame.tabBild_buildUp) {
                    rulesGetString(0, TAB_BUILD_UP_DOWN, 0, 0, 0, 0);
                } else if (theGame.tabBild_buildDown) {
                    rulesGetString(0, TAB_BUILD_DOWN, 0, 0, 0, 0);
                } else if (theGame.tabBild_buildUp) {
                    rulesGetString(0, TAB_BUILD_UP, 0, 0, 0, 0);
                } else {
                    rulesGetString(0, TAB_BUILD_NO_RANK, 0, 0, 0, 0);
                }

                // Suit codes map as follows: 1 same suit, 2 alternating suit, 3 same colour, 4
                // alternating colour, 5 cycle. Any other code, or no suit rule, gives
                // TAB_SUIT_NONE. The check order 1, 3, 2, 4, 5 does not matter because the values
                // are distinct.
                if (theGame.tabBild_isRankSeq || theGame.tabBild_isSuitSeq) {
                    theRules += " ";

                    if (!theGame.tabBild_isSuitSeq) {
                        rulesGetString(1, TAB_SUIT_NONE, 0, 0, 0, 0);
                    } else if (theGame.tabBild_suitSeqType == 1) {
                        rulesGetString(1, TAB_SUIT_SAME_SUIT, 0, 0, 0, 0);
                    } else if (theGame.tabBild_suitSeqType == 3) {
                        rulesGetString(1, TAB_SUIT_SAME_COLOR, 0, 0, 0, 0);
                    } else if (theGame.tabBild_suitSeqType == 2) {
                        rulesGetString(1, TAB_SUIT_ALT_SUIT, 0, 0, 0, 0);
                    } else if (theGame.tabBild_suitSeqType == 4) {
                        rulesGetString(1, TAB_SUIT_ALT_COLOR, 0, 0, 0, 0);
                    } else if (theGame.tabBild_suitSeqType == 5) {
                        rulesGetString(1, TAB_SUIT_CYCLE, 0, 0, 0, 0);
                    } else {
                        rulesGetString(1, TAB_SUIT_NONE, 0, 0, 0, 0);
                    }
                }

                if (theGame.tabBild_baseWrap) {
                    rulesGetString(1, TAB_BUILD_WRAPS, 0, 0, 0, 0);
                }
            }

            // Empty-pile rules. They are also written when some pile is dealt no cards, even if
            // tableau cards cannot be moved.
            if (theGame.tabFrom_canPlayFrom || littlest == 0) {
                int anyToEmpty = 0;

                // When the stock refills the tableau automatically and more than once, no
                // empty-pile sentence is written here.
                if (theGame.stocGen_isStock && theGame.stocFrom_tableauAuto && theGame.stocFrom_tableauNum != 0 && !theGame.stocFrom_tableauAutoOnce) {
                    ;
                } else {
                    if (theGame.tabTo_canPlayToMT) {
                        // Empty piles open to every kind of card. The any-to-empty sentence is
                        // deferred through anyToEmpty so it can come right before
                        // TAB_NO_TO_EMPTY_TAB below. It is skipped when ordinary building is
                        // allowed with no rank or suit rule.
                        if (theGame.tabTo_otherMT && theGame.tabTo_baseMT && theGame.tabTo_antiBaseMT) {
                            if (!theGame.tabTo_canPlayTo || theGame.tabBild_isRankSeq || theGame.tabBild_isSuitSeq) {
                                anyToEmpty = 1;
                            }
                        } else if (theGame.tabTo_antiBaseMT) {
                            // Anti-base cards only. Base wording needs both a base foundation and
                            // aceBelow; otherwise the king wording is used.
                            if (theGame.founGen_isBaseFoundation && aceBelow) {
                                rulesGetString(1, TAB_ABASE_TO_EMPTY, 0, 0, 0, 0);
                            } else {
                                rulesGetString(1, TAB_KING_TO_EMPTY, 0, 0, 0, 0);
                            }
                        }
                    } else if (theGame.tabTo_canPlayTo && !theGame.resFrom_autoToMTTableau) {
                        rulesGetString(1, TAB_NONE_TO_EMPTY, 0, 0, 0, 0);
                    }
                }

                // Empty tableau piles accept cards, but not from other tableau piles, unless
                // ordinary tableau-to-tableau plays exist or there is at most one pile.
                if (theGame.tabTo_canPlayToMT && !theGame.tabTo_tableauMT && (!theGame.tabTo_canPlayTo || theGame.tabTo_tableau
                        || theGame.tabGen_numPiles <= 1)) {
                    if (theGame.tabFrom_anyCard || theGame.tabFrom_topCard || theGame.tabFrom_sequence) {
                        if (!theGame.stocFrom_tableauAuto || theGame.stocFrom_tableauAutoOnce) {
                            // The deferred sentence is written just before TAB_NO_TO_EMPTY_TAB.
                            // When the waste, and not the reserve, fills empty piles while
                            // anyToEmpty is set, TAB_WASTE_TO_EMPTY_TAB replaces both. Clearing
                            // anyToEmpty afterwards stops the final check from writing it again.
                            if (anyToEmpty == 0 || !theGame.wastGen_isWaste || !theGame.tabTo_wasteMT || (theGame.resGen_isReserve &&
                                    theGame.tabTo_reserveMT)) {
                                if (anyToEmpty != 0) {
                                    rulesGetString(1, TAB_ANY_TO_EMPTY, 0, 0, 0, 0);
                                }

                                rulesGetString(1, TAB_NO_TO_EMPTY_TAB, 0, 0, 0, 0);
                            } else {
                                rulesGetString(1, TAB_WASTE_TO_EMPTY_TAB, 0, 0, 0, 0);
                            }

                            anyToEmpty = 0;
                        }
                    }
                }

                // Still set only when the block above did not reach its inner branch.
                if (anyToEmpty != 0) {
                    rulesGetString(1, TAB_ANY_TO_EMPTY, 0, 0, 0, 0);
                }
            }

            // States where tableau cards may not come from, for tableaus that accept any plays.
            if (theGame.tabTo_canPlayTo || theGame.tabTo_canPlayToMT) {
                // With a single tableau pile, the tableau-to-tableau limit is not mentioned.
                if (theGame.tabTo_canPlayTo && !theGame.tabTo_tableau && theGame.tabGen_numPiles > 1) {
                    if (theGame.tabTo_tableauMT) {
                        // When only empty tableau piles accept tableau cards, both facts share one
                        // line.
                        rulesGetString(0, TAB_NO_TO_TAB, 0, 0, 0, 0);
                        theRules += " ";
                        rulesGetString(1, TAB_CAN_TO_EMPTY_TAB, 0, 0, 0, 0);
                    } else if (dontRepeat == 0) {
                        rulesGetString(1, TAB_NO_TO_TAB, 0, 0, 0, 0);
                    }
                }

                // The reserve can be played from but never onto the tableau. This is skipped when
                // dontRepeat shows the limit was already covered.
                if (theGame.resGen_isReserve && !theGame.tabTo_reserve && !theGame.tabTo_reserveMT && theGame.resFrom_canPlayFrom) {
                    if (dontRepeat == 0) {
                        rulesGetString(1, TAB_NO_FROM_RES, 0, 0, 0, 0);
                    }
                }
            }

            // genMisc_tableau 7 adds a note only when a reserve exists.
            if (theGame.resGen_isReserve && theGame.genMisc_tableau == 7) {
                rulesGetString(1, TAB_WASTE2MT_RESMT, 0, 0, 0, 0);
            }

            // Pile-size limit, stated only when tableau plays are allowed. A limit of 1 uses the
            // singular phrase; otherwise the limit is the numeric argument.
            if (theGame.tabBild_isMaxCards && theGame.tabTo_canPlayTo) {
                if (theGame.tabBild_maxCards == 1) {
                    rulesGetString(1, TAB_ONE_MAX, 0, 0, 0, 0);
                } else {
                    rulesGetString(1, TAB_NUM_MAX, theGame.tabBild_maxCards, 0, 0, 0);
                }
            }

            // Which tableau cards may move. The first matching rule wins, and only the last else
            // branch can add several sentences.
            if (!theGame.tabFrom_canPlayFrom) {
                rulesGetString(1, TAB_NO_FROM, 0, 0, 0, 0);
            } else if (theGame.tabFrom_anyCard && !theGame.tabFrom_anyCardOnce) {
                rulesGetString(1, TAB_ANY_SINGLE, 0, 0, 0, 0);
            } else if (theGame.tabFrom_sequence) {
                // A moved run with no rank or suit rule gives TAB_ANY_PLUS. Suit wording is added
                // only when it tells the reader something new. It is left out when building
                // already needs a suit sequence, the run has no suit rule or type 0, or the game
                // has one suit.
                if (!theGame.tabFrom_seqRank && !theGame.tabFrom_seqSuit) {
                    rulesGetString(1, TAB_ANY_PLUS, 0, 0, 0, 0);
                } else if (theGame.tabBild_isSuitSeq || !theGame.tabFrom_seqSuit || theGame.tabFrom_seqSuitType == 0
                           || theGame.genGen_numSuits == 1) {
                    rulesGetString(1, TAB_SEQUENCE, 0, 0, 0, 0);
                } else {
                    rulesGetString(0, TAB_SEQUENCE, 0, 0, 0, 0);
                    theRules += " ";

                    if (theGame.tabFrom_seqSuitType == 1) {
                        rulesGetString(1, TAB_SUIT_SAME_SUIT, 0, 0, 0, 0);
                    } else if (theGame.tabFrom_seqSuitType == 3) {
                        rulesGetString(1, TAB_SUIT_SAME_COLOR, 0, 0, 0, 0);
                    } else if (theGame.tabFrom_seqSuitType == 2) {
                        rulesGetString(1, TAB_SUIT_ALT_SUIT, 0, 0, 0, 0);
                    } else if (theGame.tabFrom_seqSuitType == 4) {
                        rulesGetString(1, TAB_SUIT_ALT_COLOR, 0, 0, 0, 0);
                    } else if (theGame.tabFrom_seqSuitType == 5) {
                        rulesGetString(1, TAB_SUIT_CYCLE, 0, 0, 0, 0);
                    } else {
                        // Unknown suit type: index 0 appends only a line break, which closes the
                        // open line.
                        rulesGetString(1, 0, 0, 0, 0, 0);
                    }
                }
            } else {
                // Entire piles that must start with a base or a king, using the same base/king
                // choice as the empty-pile rule.
                if (theGame.tabFrom_entirePile && theGame.tabFrom_startWithABase) {
                    if (theGame.founGen_isBaseFoundation && aceBelow) {
                        rulesGetString(1, TAB_ENTIRE_PILE_ABASE, 0, 0, 0, 0);
                    } else {
                        rulesGetString(1, TAB_ENTIRE_PILE_KING, 0, 0, 0, 0);
                    }
                }

                if (theGame.tabFrom_topCard) {
                    if (theGame.tabGen_numPiles == 1) {
                        rulesGetString(1, TAB_TOP_CARD_ONE_PILE, 0, 0, 0, 0);
                    } else {
                        rulesGetString(1, TAB_TOP_CARD, 0, 0, 0, 0);
                    }
                }

                if (theGame.tabFrom_entirePile && !theGame.tabFrom_startWithABase) {
                    rulesGetString(1, TAB_ENTIRE_PILE, 0, 0, 0, 0);
                }

                if (!theGame.tabFrom_topCard && !theGame.tabFrom_entirePile) {
                    rulesGetString(1, TAB_NO_FROM, 0, 0, 0, 0);
                }

                // The spread flags computed at the start of the build add one more sentence here.
                if (reserveSpread || tableauSpread) {
                    rulesGetString(1, TAB_THE_TOWERS, 0, 0, 0, 0);
                }

                // genMisc_tableau codes 1, 2 and 4 each add one note, and only when tableau moves
                // reach this branch.
                if (theGame.genMisc_tableau == 1) {
                    rulesGetString(1, TAB_MOVE_KING_DOWN, 0, 0, 0, 0);
                }

                if (theGame.genMisc_tableau == 2) {
                    rulesGetString(1, TAB_MT_WASTE, 0, 0, 0, 0);
                }

                if (theGame.genMisc_tableau == 4) {
                    rulesGetString(1, TAB_MT_STOCK, 0, 0, 0, 0);
                }
            }

            // The once-only any-card move that was excluded from the chain above.
            if (theGame.tabFrom_canPlayFrom && theGame.tabFrom_anyCard && theGame.tabFrom_anyCardOnce) {
                rulesGetString(1, TAB_GRACE_MOVE, 0, 0, 0, 0);
            }
        }

        // Reserve section. It mirrors the tableau section and reuses the TAB_* phrases, with
        // exceptions driven by genMisc_reserve.
        if (theGame.resGen_isReserve) {
            int Loop, biggest, littlest, greatestVisible, leastVisible, dealNum, dontRepeat;
            boolean continuous;

            rulesGetString(1, 0, 0, 0, 0, 0);

            dealNum = theGame.resGen_numPiles;

            // Clamps the reserve layouts in the caller's gameDef, as the tableau section does.
            if (theGame.resGen_piles[0].lays[theGame.genGen_layout].numFaceDown > theGame.resGen_piles[0].lays[theGame.genGen_layout].dealNum) {
                theGame.resGen_piles[0].lays[theGame.genGen_layout].numFaceDown = theGame.resGen_piles[0].lays[theGame.genGen_layout].dealNum;
            }

            continuous = true;
            littlest = biggest = theGame.resGen_piles[0].lays[theGame.genGen_layout].dealNum;

            leastVisible = greatestVisible = theGame.resGen_piles[0].lays[theGame.genGen_layout].dealNum
                                             - theGame.resGen_piles[0].lays[theGame.genGen_layout].numFaceDown;

            for (Loop = 0; Loop < dealNum; ++Loop) {
                if (theGame.resGen_piles[Loop].lays[theGame.genGen_layout].numFaceDown
                        > theGame.resGen_piles[Loop].lays[theGame.genGen_layout].dealNum) {
                    theGame.resGen_piles[Loop].lays[theGame.genGen_layout].numFaceDown = theGame.resGen_piles[Loop].lays[theGame.genGen_layout].dealNum;
                }

                littlest = theGame.resGen_piles[Loop].lays[theGame.genGen_layout].dealNum < littlest
                           ? theGame.resGen_piles[Loop].lays[theGame.genGen_layout].dealNum : littlest;

                if (theGame.resGen_piles[Loop].lays[theGame.genGen_layout].dealNum > biggest) {
                    biggest = theGame.resGen_piles[Loop].lays[theGame.genGen_layout].dealNum;
                }

                if (theGame.resGen_piles[Loop].lays[theGame.genGen_layout].dealNum
                        - theGame.resGen_piles[Loop].lays[theGame.genGen_layout].numFaceDown < leastVisible) {
                    leastVisible = theGame.resGen_piles[Loop].lays[theGame.genGen_layout].dealNum
                                   - theGame.resGen_piles[Loop].lays[theGame.genGen_layout].numFaceDown;
                }

                if (theGame.resGen_piles[Loop].lays[theGame.genGen_layout].dealNum
                        - theGame.resGen_piles[Loop].lays[theGame.genGen_layout].numFaceDown > greatestVisible) {
                    greatestVisible = theGame.resGen_piles[Loop].lays[theGame.genGen_layout].dealNum
                                      - theGame.resGen_piles[Loop].lays[theGame.genGen_layout].numFaceDown;
                }

                if (theGame.resGen_piles[Loop].lays[theGame.genGen_layout].buildDir != 0) {
                    continuous = false;
                }
            }

            // genMisc_reserve 8 titles this section with the foundation term. Later it adds
            // RES_CLOCK_NUMBERS in place of the no-move sentence.
            if (theGame.genMisc_reserve == 8) {
                theRules += getNameOfTerm(RULES_TERM_FOUNDATION, true);
            } else {
                theRules += getNameOfTerm(RULES_TERM_RESERVE, true);
            }

            theRules += ": ";

            // A single pile holding one card has its own phrase. Every other size uses the same
            // rule as the tableau.
            if (dealNum == 1 && littlest == 1 && biggest == 1) {
                rulesGetString(1, RES_ONE_CARD, 0, 0, 0, 0);
            } else if (!continuous && dealNum != 1 || littlest != biggest || littlest <= 1) {
                if (dealNum == 1) {
                    rulesGetString(1, TAB_ONE_PILE, 0, 0, 0, 0);
                } else {
                    rulesGetString(1, TAB_NUM_PILES, dealNum, 0, 0, 0);
                }
            } else {
                if (dealNum == 1) {
                    rulesGetString(0, TAB_ONE_PILE, 0, 0, 0, 0);
                    theRules += " ";
                    rulesGetString(1, TAB_NUM_CARDS, biggest, 0, 0, 0);
                } else {
                    rulesGetString(0, TAB_NUM_PILES, dealNum, 0, 0, 0);
                    theRules += " ";
                    rulesGetString(1, TAB_NUM_CARDS_PER_PILE, biggest, 0, 0, 0);
                }
            }

            // genMisc_reserve codes 3, 1 and 4 each add one note. Only one can match, since they
            // test the same field.
            if (theGame.genMisc_reserve == 3) {
                rulesGetString(1, RES_MUST_FILL_RES, 0, 0, 0, 0);
            }

            if (theGame.genMisc_reserve == 1) {
                rulesGetString(1, RES_DEALS_BASE, 0, 0, 0, 0);
            }

            if (theGame.genMisc_reserve == 4) {
                rulesGetString(1, RES_BASE_TO_FOUN, 0, 0, 0, 0);
            }

            // The reserve is fed only by the stock: there is no waste, and no reserve or tableau
            // source. WAST_STOCK_TO is reused, and dontRepeat mutes the source-limit sentences
            // below.
            if (theGame.stocGen_isStock && !theGame.wastGen_isWaste && (theGame.resTo_canPlayTo || theGame.resTo_canPlayToMT)
                    && (theGame.resTo_waste || theGame.resTo_wasteMT) && !theGame.resTo_reserve && !theGame.resTo_reserveMT
                    && !theGame.resTo_tableau && !theGame.resTo_tableauMT) {
                rulesGetString(1, WAST_STOCK_TO, 0, 0, 0, 0);
                dontRepeat = 1;
            } else {
                dontRepeat = 0;
            }

            // The reserve takes no plays at all. The stock phrase is used if the stock deals to
            // the reserve. Otherwise TAB_NO_TO appears only for several piles, so a lone reserve
            // gets no sentence.
            if (!theGame.resTo_canPlayTo) {
                if (!theGame.resTo_canPlayToMT) {
                    if (theGame.stocGen_isStock && theGame.stocFrom_reserve) {
                        rulesGetString(1, TAB_STOCK_TO, 0, 0, 0, 0);
                    } else if (theGame.resGen_numPiles > 1) {
                        rulesGetString(1, TAB_NO_TO, 0, 0, 0, 0);
                    }
                }
            } else if (theGame.genMisc_reserve == 2) {
                // genMisc_reserve 2 replaces all building wording with this phrase. The empty-pile
                // block below skips that code too.
                rulesGetString(1, RES_RANK_IN_PREV, 0, 0, 0, 0);
            } else {
                // Same building wording as the tableau, but without the same-rank and rank-sum
                // options.
                if (!theGame.resBild_isRankSeq && !theGame.resBild_isSuitSeq) {
                    rulesGetString(1, TAB_BUILD_NO_RANKSUIT, 0, 0, 0, 0);
                } else if (!theGame.resBild_isRankSeq) {
                    rulesGetString(0, TAB_BUILD_NO_RANK, 0, 0, 0, 0);
                } else if (theGame.resBild_stepsOfTwo) {
                    if (theGame.resBild_buildDown && theGame.resBild_buildUp) {
                        rulesGetString(0, TAB_BUILD_UP_DOWN_2, 0, 0, 0, 0);
                    } else if (theGame.resBild_buildDown) {
                        rulesGetString(0, TAB_BUILD_DOWN_2, 0, 0, 0, 0);
                    } else if (theGame.resBild_buildUp) {
                        rulesGetString(0, TAB_BUILD_UP_2, 0, 0, 0, 0);
                    } else {
                        rulesGetString(0, TAB_BUILD_NO_RANK, 0, 0, 0, 0);
                    }
                } else if (theGame.resBild_buildDown && theGame.resBild_buildUp) {
                    rulesGetString(0, TAB_BUILD_UP_DOWN, 0, 0, 0, 0);
                } else if (theGame.resBild_buildDown) {
                    rulesGetString(0, TAB_BUILD_DOWN, 0, 0, 0, 0);
                } else if (theGame.resBild_buildUp) {
                    rulesGetString(0, TAB_BUILD_UP, 0, 0, 0, 0);
                } else {
                    rulesGetString(0, TAB_BUILD_NO_RANK, 0, 0, 0, 0);
                }

                if (theGame.resBild_isRankSeq || theGame.resBild_isSuitSeq) {
                    theRules += " ";

                    if (!theGame.resBild_isSuitSeq) {
                        rulesGetString(1, TAB_SUIT_NONE, 0, 0, 0, 0);
                    } else if (theGame.resBild_suitSeqType == 1) {
                        rulesGetString(1, TAB_SUIT_SAME_SUIT, 0, 0, 0, 0);
                    } else if (theGame.resBild_suitSeqType == 3) {
                        rulesGetString(1, TAB_SUIT_SAME_COLOR, 0, 0, 0, 0);
                    } else if (theGame.resBild_suitSeqType == 2) {
                        rulesGetString(1, TAB_SUIT_ALT_SUIT, 0, 0, 0, 0);
                    } else if (theGame.resBild_suitSeqType == 4) {
                        rulesGetString(1, TAB_SUIT_ALT_COLOR, 0, 0, 0, 0);
                    } else if (theGame.resBild_suitSeqType == 5) {
                        rulesGetString(1, TAB_SUIT_CYCLE, 0, 0, 0, 0);
                    } else {
                        rulesGetString(1, TAB_SUIT_NONE, 0, 0, 0, 0);
                    }
                }

                if (theGame.resBild_baseWrap) {
                    rulesGetString(1, TAB_BUILD_WRAPS, 0, 0, 0, 0);
                }
            }

            // Empty-pile rules. genMisc_reserve 5 limits empty piles to kings or bases and picks
            // between them by aceBelow alone, whereas the tableau also needs a base foundation.
            if ((theGame.resFrom_canPlayFrom || littlest == 0) && theGame.genMisc_reserve != 2) {
                if (theGame.resTo_canPlayToMT) {
                    if (theGame.genMisc_reserve == 5) {
                        if (aceBelow) {
                            rulesGetString(1, TAB_ABASE_TO_EMPTY, 0, 0, 0, 0);
                        } else {
                            rulesGetString(1, TAB_KING_TO_EMPTY, 0, 0, 0, 0);
                        }
                    } else if (!theGame.resTo_canPlayTo || theGame.resBild_isRankSeq || theGame.resBild_isSuitSeq) {
                        rulesGetString(1, TAB_ANY_TO_EMPTY, 0, 0, 0, 0);
                    }
                } else if (theGame.resTo_canPlayTo) {
                    rulesGetString(1, TAB_NONE_TO_EMPTY, 0, 0, 0, 0);
                }
            }

            // Both source-limit sentences are left out when the stock-only sentence was written
            // above.
            if (dontRepeat == 0) {
                if (theGame.resTo_canPlayTo && !theGame.resTo_reserve && !theGame.resTo_reserveMT && theGame.resGen_numPiles > 1
                        && theGame.resFrom_canPlayFrom) {
                    rulesGetString(1, RES_NO_TO_RES, 0, 0, 0, 0);
                }

                if (theGame.tabGen_isTableau && !theGame.resTo_tableau && !theGame.resTo_tableauMT && (theGame.resTo_canPlayTo
                        || theGame.resTo_canPlayToMT)) {
                    rulesGetString(1, RES_NO_FROM_TAB, 0, 0, 0, 0);
                }
            }

            // Pile-size limit, stated only when reserve plays are allowed.
            if (theGame.resBild_isMaxCards && theGame.resTo_canPlayTo) {
                if (theGame.resBild_maxCards == 1) {
                    rulesGetString(1, TAB_ONE_MAX, 0, 0, 0, 0);
                } else {
                    rulesGetString(1, TAB_NUM_MAX, theGame.resBild_maxCards, 0, 0, 0);
                }
            }

            // Clock-style reserve, the same code that titled this section with the foundation
            // term.
            if (theGame.genMisc_reserve == 8) {
                rulesGetString(1, RES_CLOCK_NUMBERS, 0, 0, 0, 0);
            }

            // No moves from the reserve. TAB_NO_FROM is left out when the reserve fills empty
            // tableau piles on its own (stated later as RES_AUTO_TO_TAB) or for genMisc_reserve 8.
            if (!theGame.resFrom_canPlayFrom) {
                if ((!theGame.resFrom_autoToMTTableau || !theGame.tabGen_isTableau) && theGame.genMisc_reserve != 8) {
                    rulesGetString(1, TAB_NO_FROM, 0, 0, 0, 0);
                }
            } else if (theGame.resFrom_anyCard) {
                // Unlike the tableau, there is no once-only variant of the any-card move here.
                rulesGetString(1, TAB_ANY_SINGLE, 0, 0, 0, 0);
            } else if (theGame.resFrom_sequence) {
                if (!theGame.resFrom_seqRank && !theGame.resFrom_seqSuit) {
                    rulesGetString(1, TAB_ANY_PLUS, 0, 0, 0, 0);
                } else if (theGame.resBild_isSuitSeq || !theGame.resFrom_seqSuit || theGame.resFrom_seqSuitType == 0
                           || theGame.genGen_numSuits == 1) {
                    rulesGetString(1, TAB_SEQUENCE, 0, 0, 0, 0);
                } else {
                    rulesGetString(0, TAB_SEQUENCE, 0, 0, 0, 0);
                    theRules += " ";

                    if (theGame.resFrom_seqSuitType == 1) {
                        rulesGetString(1, TAB_SUIT_SAME_SUIT, 0, 0, 0, 0);
                    } else if (theGame.resFrom_seqSuitType == 3) {
                        rulesGetString(1, TAB_SUIT_SAME_COLOR, 0, 0, 0, 0);
                    } else if (theGame.resFrom_seqSuitType == 2) {
                        rulesGetString(1, TAB_SUIT_ALT_SUIT, 0, 0, 0, 0);
                    } else if (theGame.resFrom_seqSuitType == 4) {
                        rulesGetString(1, TAB_SUIT_ALT_COLOR, 0, 0, 0, 0);
                    } else if (theGame.resFrom_seqSuitType == 5) {
                        rulesGetString(1, TAB_SUIT_CYCLE, 0, 0, 0, 0);
                    } else {
                        rulesGetString(1, 0, 0, 0, 0, 0);
                    }
                }
            } else {
                // A waiting reserve (genMisc_reserve 6) made of one single-card pile skips the
                // top-card sentence. RES_ONE_WAIT_FOR_STOCK below covers that case.
                if (theGame.resFrom_topCard && (theGame.genMisc_reserve != 6 || dealNum != 1 || littlest != 1 || biggest != 1)) {
                    if (theGame.resGen_numPiles == 1) {
                        rulesGetString(1, TAB_TOP_CARD_ONE_PILE, 0, 0, 0, 0);
                    } else {
                        rulesGetString(1, TAB_TOP_CARD, 0, 0, 0, 0);
                    }
                }

                if (theGame.resFrom_entirePile) {
                    rulesGetString(1, TAB_ENTIRE_PILE, 0, 0, 0, 0);
                }

                if (!theGame.resFrom_topCard && !theGame.resFrom_entirePile) {
                    rulesGetString(1, TAB_NO_FROM, 0, 0, 0, 0);
                }
            }

            // Uses the same single-card test as RES_ONE_CARD above to choose the singular wording.
            if (theGame.genMisc_reserve == 6) {
                if (dealNum == 1 && littlest == 1 && biggest == 1) {
                    rulesGetString(1, RES_ONE_WAIT_FOR_STOCK, 0, 0, 0, 0);
                } else {
                    rulesGetString(1, RES_WAIT_FOR_STOCK, 0, 0, 0, 0);
                }
            }

            // Needs a tableau to exist, the same condition that left out TAB_NO_FROM above.
            if (theGame.resFrom_autoToMTTableau && theGame.tabGen_isTableau) {
                rulesGetString(1, RES_AUTO_TO_TAB, 0, 0, 0, 0);
            }

            if (theGame.genMisc_reserve == 7) {
                rulesGetString(1, RES_LAST_CARD_FLIPS, 0, 0, 0, 0);
            }
        }

        // Stock section. The undealt count starts from all cards in all decks and subtracts what
        // the deal places on foundations, tableau, reserve and waste.
        if (theGame.stocGen_isStock) {
            int dealt;

            rulesGetString(1, 0, 0, 0, 0, 0);
            // Example: one deck, rankBase not 13 or 15, dealBase 4 with four base piles, seven
            // tableau piles of 1 to 7 cards, and no reserve or waste gives 52 - 4 - 28 = 20.
            dealt = theGame.genGen_numDecks * 52;

            if (theGame.founGen_isBaseFoundation) {
                // rankBase 13 or 15 removes one card whatever dealBase is. Otherwise dealBase 1, 2
                // and 3 remove that many cards, and 4 removes one per base pile.
                if (theGame.founGen_rankBase == 13 || theGame.founGen_rankBase == 15) {
                    --dealt;
                } else if (theGame.founGen_dealBase == 1) {
                    --dealt;
                } else if (theGame.founGen_dealBase == 4) {
                    dealt -= theGame.founGen_numBasePiles;

                    // The second subtraction corresponds to FOUN_BASES_NUM_DEALT with 2 in the
                    // foundation section.
                    if (theGame.genMisc_foundation == 5 && theGame.wastGen_isWaste) {
                        dealt -= theGame.founGen_numBasePiles;
                    }
                } else if (theGame.founGen_dealBase == 3) {
                    dealt -= 3;
                } else if (theGame.founGen_dealBase == 2) {
                    dealt -= 2;
                }
            }

            if (theGame.founGen_isABaseFoundation) {
                if (theGame.founGen_dealABase == 1) {
                    --dealt;
                } else if (theGame.founGen_dealABase == 4) {
                    dealt -= theGame.founGen_numABasePiles;
                }
            }

            if (theGame.tabGen_isTableau) {
                int dealNum;

                dealNum = theGame.tabGen_numPiles;

                for (int Loop = 0; Loop < dealNum; ++Loop) {
                    // Subtracts each pile's dealt count under the active layout, the same values
                    // the tableau section described.
                    dealt -= theGame.tabGen_piles[Loop].lays[theGame.genGen_layout].dealNum;
                }

                // Corresponds to TAB_QUEENS_DEALT in the tableau section.
                if (theGame.genMisc_tableau == 8) {
                    dealt -= 4;
                }
            }

            if (theGame.resGen_isReserve) {
                int dealNum;

                dealNum = theGame.resGen_numPiles;

                for (int Loop = 0; Loop < dealNum; ++Loop) {
                    dealt -= theGame.resGen_piles[Loop].lays[theGame.genGen_layout].dealNum;
                }
            }

            if (theGame.wastGen_isWaste) {
                dealt -= theGame.wastGen_pile.lays[theGame.genGen_layout].dealNum;
            }

            // genMisc_foundation 2 takes one more card, the same code that adds
            // FOUN_FIRST_CARD_OFFSET below.
            if (theGame.genMisc_foundation == 2) {
                --dealt;
            }

            // Clamped so that a definition dealing more cards than its decks hold reports 0 rather
            // than a negative count.
            if (dealt < 0) {
                dealt = 0;
            }

            theRules += getNameOfTerm(RULES_TERM_STOCK, true);
            theRules += ": ";
            // The count fills the phrase's first numeric placeholder, and the heading and count
            // share one line.
            rulesGetString(1, STOC_NUM_UNDEALT, dealt, 0, 0, 0);

            // Stock-to-waste dealing, stated only when a waste exists and the count is not zero. A
            // count of 1 uses the singular phrase; otherwise the count is passed.
            if (theGame.stocFrom_waste && theGame.stocFrom_wasteNum != 0 && theGame.wastGen_isWaste) {
                if (theGame.stocFrom_wasteNum == 1) {
                    rulesGetString(1, STOC_ONE_TO_WASTE, 0, 0, 0, 0);
                } else {
                    rulesGetString(1, STOC_NUM_TO_WASTE, theGame.stocFrom_wasteNum, 0, 0, 0);
                }

                // Condition on the waste being empty or not. The empty condition wins when both
                // flags are set.
                if (theGame.stocFrom_wasteMT) {
                    rulesGetString(1, STOC_IF_WASTE_IS_MT, 0, 0, 0, 0);
                } else if (theGame.stocFrom_wasteNotMT) {
                    rulesGetString(1, STOC_IF_WASTE_NOT_MT, 0, 0, 0, 0);
                }
            }

            if (theGame.stocFrom_wasteAuto && theGame.stocFrom_wasteNum != 0 && theGame.wastGen_isWaste) {
                rulesGetString(1, STOC_AUTO_TO_WASTE, 0, 0, 0, 0);
            }

            // genMisc_stock 5 with a single card uses STOC_ONE_TO_ONE_TAB. Code 3 adds the note
            // about filling empty piles.
            if (theGame.stocFrom_tableau && theGame.stocFrom_tableauNum != 0 && theGame.tabGen_isTableau) {
                if (theGame.stocFrom_tableauNum == 1 && theGame.genMisc_stock == 5) {
                    rulesGetString(1, STOC_ONE_TO_ONE_TAB, 0, 0, 0, 0);
                } else if (theGame.stocFrom_tableauNum == 1) {
                    rulesGetString(1, STOC_ONE_TO_TAB, 0, 0, 0, 0);
                } else {
                    rulesGetString(1, STOC_NUM_TO_TAB, theGame.stocFrom_tableauNum, 0, 0, 0);
                }

                if (theGame.genMisc_stock == 3) {
                    rulesGetString(1, STOC_FILL_MT_TAB, 0, 0, 0, 0);
                }

                if (theGame.stocFrom_tableauMT) {
                    rulesGetString(1, STOC_IF_TAB_IS_MT, 0, 0, 0, 0);
                } else if (theGame.stocFrom_tableauNotMT) {
                    rulesGetString(1, STOC_IF_TAB_NOT_MT, 0, 0, 0, 0);
                }
            }

            // Automatic dealing to the tableau, in a once-only or repeating form.
            if (theGame.stocFrom_tableauAuto && theGame.stocFrom_tableauNum != 0 && theGame.tabGen_isTableau) {
                if (theGame.stocFrom_tableauAutoOnce) {
                    rulesGetString(1, STOC_AUTO_TO_TAB_ONCE, 0, 0, 0, 0);
                } else {
                    rulesGetString(1, STOC_AUTO_TO_TAB, 0, 0, 0, 0);
                }
            }

            // genMisc_reserve 6 uses the face-down phrases and adds STOC_NO_RES_ON_FINAL, matching
            // the waiting-reserve wording in the reserve section.
            if (theGame.stocFrom_reserve && theGame.stocFrom_reserveNum != 0 && theGame.resGen_isReserve) {
                if (theGame.genMisc_reserve == 6) {
                    if (theGame.stocFrom_reserveNum == 1) {
                        rulesGetString(1, STOC_ONE_DOWN_TO_RES, 0, 0, 0, 0);
                    } else {
                        rulesGetString(1, STOC_NUM_DOWN_TO_RES, theGame.stocFrom_reserveNum, 0, 0, 0);
                    }
                } else {
                    if (theGame.stocFrom_reserveNum == 1) {
                        rulesGetString(1, STOC_ONE_TO_RES, 0, 0, 0, 0);
                    } else {
                        rulesGetString(1, STOC_NUM_TO_RES, theGame.stocFrom_reserveNum, 0, 0, 0);
                    }
                }

                if (theGame.genMisc_reserve == 6) {
                    rulesGetString(1, STOC_NO_RES_ON_FINAL, 0, 0, 0, 0);
                }

                if (theGame.stocFrom_reserveMT) {
                    rulesGetString(1, STOC_IF_RES_IS_MT, 0, 0, 0, 0);
                } else if (theGame.stocFrom_reserveNotMT) {
                    rulesGetString(1, STOC_IF_RES_NOT_MT, 0, 0, 0, 0);
                }
            }

            if (theGame.stocFrom_reserveAuto && theGame.stocFrom_reserveNum != 0 && theGame.resGen_isReserve) {
                rulesGetString(1, STOC_AUTO_TO_RES, 0, 0, 0, 0);
            }

            // Stock-to-stock dealing, with the same singular or counted choice.
            if (theGame.stocFrom_stock && theGame.stocFrom_stockNum != 0) {
                if (theGame.stocFrom_stockNum == 1) {
                    rulesGetString(1, STOC_ONE_TO_STOC, 0, 0, 0, 0);
                } else {
                    rulesGetString(1, STOC_NUM_TO_STOC, theGame.stocFrom_stockNum, 0, 0, 0);
                }
            }

            // When the number of deals is not limited, this sentence is written. Limited deals are
            // described in the redeal section at the end.
            if (!theGame.genRed_isNumDeals) {
                rulesGetString(1, STOC_INFINITE_REDEALS, 0, 0, 0, 0);
            }

            // genMisc_stock 1 passes stocFrom_stockNum to the phrase. The same code also leaves
            // out the whole waste section.
            if (theGame.genMisc_stock == 1) {
                rulesGetString(1, STOC_FLIP_LAST_TWO, theGame.stocFrom_stockNum, 0, 0, 0);
            }

            // Passes 3 and 3 to the phrase's first two numeric placeholders.
            if (theGame.genMisc_stock == 4) {
                rulesGetString(1, STOC_TOP_UP_TABLEAU, 3, 3, 0, 0);
            }
        }

        // Waste section. It is skipped when genMisc_stock is 1, even if the definition has a
        // waste.
        if (theGame.wastGen_isWaste && theGame.genMisc_stock != 1) {
            rulesGetString(1, 0, 0, 0, 0, 0);
            theRules += getNameOfTerm(RULES_TERM_WASTE, true);
            theRules += ": ";

            // A waste that accepts plays is described as one pile; otherwise it uses the
            // discard-pile phrase.
            if (theGame.wastTo_canPlayTo) {
                rulesGetString(1, TAB_ONE_PILE, 0, 0, 0, 0);
            } else {
                rulesGetString(1, WAST_DISCARD_PILE, 0, 0, 0, 0);
            }

            // Unlike the tableau, the suit wording always follows the rank wording here, even when
            // there is no rank rule.
            if (theGame.wastTo_canPlayTo) {
                if (!theGame.wastBild_isRankSeq) {
                    rulesGetString(0, TAB_BUILD_NO_RANK, 0, 0, 0, 0);
                } else if (theGame.wastBild_buildDown && theGame.wastBild_buildUp) {
                    if (theGame.wastBild_stepsOfTwo) {
                        rulesGetString(0, TAB_BUILD_UP_DOWN_2, 0, 0, 0, 0);
                    } else {
                        rulesGetString(0, TAB_BUILD_UP_DOWN, 0, 0, 0, 0);
                    }
                } else if (theGame.wastBild_buildDown) {
                    if (theGame.wastBild_stepsOfTwo) {
                        rulesGetString(0, TAB_BUILD_DOWN_2, 0, 0, 0, 0);
                    } else {
                        rulesGetString(0, TAB_BUILD_DOWN, 0, 0, 0, 0);
                    }
                } else if (theGame.wastBild_buildUp) {
                    if (theGame.wastBild_stepsOfTwo) {
                        rulesGetString(0, TAB_BUILD_UP_2, 0, 0, 0, 0);
                    } else {
                        rulesGetString(0, TAB_BUILD_UP, 0, 0, 0, 0);
                    }
                } else {
                    rulesGetString(0, TAB_BUILD_NO_RANK, 0, 0, 0, 0);
                }

                theRules += " ";

                if (!theGame.wastBild_isSuitSeq) {
                    rulesGetString(1, TAB_SUIT_NONE, 0, 0, 0, 0);
                } else if (theGame.wastBild_suitSeqType == 1) {
                    rulesGetString(1, TAB_SUIT_SAME_SUIT, 0, 0, 0, 0);
                } else if (theGame.wastBild_suitSeqType == 3) {
                    rulesGetString(1, TAB_SUIT_SAME_COLOR, 0, 0, 0, 0);
                } else if (theGame.wastBild_suitSeqType == 2) {
                    rulesGetString(1, TAB_SUIT_ALT_SUIT, 0, 0, 0, 0);
                } else if (theGame.wastBild_suitSeqType == 4) {
                    rulesGetString(1, TAB_SUIT_ALT_COLOR, 0, 0, 0, 0);
                } else if (theGame.wastBild_suitSeqType == 5) {
                    rulesGetString(1, TAB_SUIT_CYCLE, 0, 0, 0, 0);
                } else {
                    rulesGetString(1, TAB_SUIT_NONE, 0, 0, 0, 0);
                }

                if (theGame.wastBild_baseWrap) {
                    rulesGetString(1, TAB_BUILD_WRAPS, 0, 0, 0, 0);
                }

                // genMisc_waste 1 adds one more building note after the suit wording.
                if (theGame.genMisc_waste == 1) {
                    rulesGetString(1, WAST_BUILD_NOT_TO_KING, 0, 0, 0, 0);
                }
            } else if (theGame.wastTo_canPlayToMT) {
                // Only empty-waste plays are allowed. If not, the stock phrase is used when the
                // stock deals to the waste, and TAB_NO_TO-style wording otherwise.
                rulesGetString(1, WAST_ONLY_TO_MT, 0, 0, 0, 0);
            } else if (theGame.stocGen_isStock && theGame.stocFrom_waste) {
                rulesGetString(1, WAST_STOCK_TO, 0, 0, 0, 0);
            } else {
                rulesGetString(1, WAST_NO_TO, 0, 0, 0, 0);
            }

            // The size limit is stated whether or not the waste accepts plays.
            if (theGame.wastBild_isMaxCards) {
                if (theGame.wastBild_maxCards == 1) {
                    rulesGetString(1, WAST_ONE_MAX, 0, 0, 0, 0);
                } else {
                    rulesGetString(1, WAST_NUM_MAX, theGame.wastBild_maxCards, 0, 0, 0);
                }
            }

            // This condition on the stock matters only when the waste can receive cards.
            if (theGame.wastTo_ifStockIsMT && theGame.stocGen_isStock && (theGame.wastTo_canPlayTo || theGame.wastTo_canPlayToMT)) {
                rulesGetString(1, WAST_IF_MT_STOCK, 0, 0, 0, 0);
            }

            // Cards leave the waste from the top unless runs are allowed. There is no any-card or
            // entire-pile option here.
            if (!theGame.wastFrom_canPlayFrom) {
                rulesGetString(1, TAB_NO_FROM, 0, 0, 0, 0);
            } else if (theGame.wastFrom_sequence) {
                if (!theGame.wastFrom_seqRank && !theGame.wastFrom_seqSuit) {
                    rulesGetString(1, TAB_ANY_PLUS, 0, 0, 0, 0);
                } else if (theGame.wastBild_isSuitSeq || !theGame.wastFrom_seqSuit || theGame.wastFrom_seqSuitType == 0
                           || theGame.genGen_numSuits == 1) {
                    rulesGetString(1, TAB_SEQUENCE, 0, 0, 0, 0);
                } else {
                    rulesGetString(0, TAB_SEQUENCE, 0, 0, 0, 0);
                    theRules += " ";

                    if (theGame.wastFrom_seqSuitType == 1) {
                        rulesGetString(1, TAB_SUIT_SAME_SUIT, 0, 0, 0, 0);
                    } else if (theGame.wastFrom_seqSuitType == 3) {
                        rulesGetString(1, TAB_SUIT_SAME_COLOR, 0, 0, 0, 0);
                    } else if (theGame.wastFrom_seqSuitType == 2) {
                        rulesGetString(1, TAB_SUIT_ALT_SUIT, 0, 0, 0, 0);
                    } else if (theGame.wastFrom_seqSuitType == 4) {
                        rulesGetString(1, TAB_SUIT_ALT_COLOR, 0, 0, 0, 0);
                    } else if (theGame.wastFrom_seqSuitType == 5) {
                        rulesGetString(1, TAB_SUIT_CYCLE, 0, 0, 0, 0);
                    } else {
                        rulesGetString(1, 0, 0, 0, 0, 0);
                    }
                }
            } else {
                rulesGetString(1, TAB_TOP_CARD_ONE_PILE, 0, 0, 0, 0);
            }

            // genMisc_waste 2 adds a note; code 3 is handled in the redeal section.
            if (theGame.genMisc_waste == 2) {
                rulesGetString(1, WAST_NEW_TO_FOUN, 0, 0, 0, 0);
            }
        }

        // Base foundation section: pile count, where the bases come from, the empty-pile rule,
        // building, and wrap-around.
        if (theGame.founGen_isBaseFoundation) {
            rulesGetString(1, 0, 0, 0, 0, 0);
            theRules += getNameOfTerm(RULES_TERM_FOUNDATION, true);
            theRules += ": ";

            if (theGame.founGen_numBasePiles == 1) {
                rulesGetString(1, TAB_ONE_PILE, 0, 0, 0, 0);
            } else {
                rulesGetString(1, TAB_NUM_PILES, theGame.founGen_numBasePiles, 0, 0, 0);
            }

            // rankBase 14 adds FOUN_PLAY_BASE_RANK. genMisc_foundation 3 continues that line with
            // FOUN_CHOOSE_FROM_RES.
            if (theGame.founGen_rankBase == 14) {
                if (theGame.genMisc_foundation == 3) {
                    rulesGetString(0, FOUN_PLAY_BASE_RANK, 0, 0, 0, 0);
                    theRules += " ";
                    rulesGetString(1, FOUN_CHOOSE_FROM_RES, 0, 0, 0, 0);
                } else {
                    rulesGetString(1, FOUN_PLAY_BASE_RANK, 0, 0, 0, 0);
                }
            }

            // How the first base cards appear. The first match wins, so this order decides the
            // phrase for a definition with several of these flags. rankBase 15 passes 4 as the
            // first number.
            if (theGame.founGen_rankBase == 15) {
                rulesGetString(1, FOUN_CHOOSE_BASE, 4, 0, 0, 0);
            } else if (theGame.genMisc_reserve == 4) {
                rulesGetString(1, FOUN_BASE_FROM_RES, 0, 0, 0, 0);
            } else if (theGame.genMisc_foundation == 4) {
                rulesGetString(1, FOUN_FIRST_TAB_CARD, 0, 0, 0, 0);
            } else if (theGame.founGen_rankBase == 13 && theGame.founGen_dealBase == 3) {
                rulesGetString(1, FOUN_DEAL_BASE_THREE, 0, 0, 0, 0);
            } else if (theGame.founGen_rankBase == 13) {
                rulesGetString(1, FOUN_DEAL_BASE, 0, 0, 0, 0);
            } else if (theGame.founGen_dealBase == 1) {
                rulesGetString(1, FOUN_ONE_BASE_DEALT, 0, 0, 0, 0);
            } else if (theGame.founGen_dealBase == 2) {
                rulesGetString(1, FOUN_TWO_BASE_DEALT, 0, 0, 0, 0);
            } else if (theGame.founGen_dealBase == 3) {
                rulesGetString(1, FOUN_THREE_BASE_DEALT, 0, 0, 0, 0);
            } else if (theGame.founGen_dealBase == 4) {
                if (theGame.genMisc_foundation == 5 && theGame.wastGen_isWaste) {
                    rulesGetString(1, FOUN_BASES_NUM_DEALT, 2, 0, 0, 0);
                } else {
                    rulesGetString(1, FOUN_BASES_DEALT, 0, 0, 0, 0);
                }
            }

            if (theGame.genMisc_foundation == 2) {
                rulesGetString(1, FOUN_FIRST_CARD_OFFSET, 0, 0, 0, 0);
            }

            // Empty-foundation rule, skipped when every base is dealt at the start (dealBase 4).
            if (theGame.founGen_dealBase != 4) {
                if (theGame.founTo_canPlayToMT) {
                    if (!theGame.founTo_fullSequence && theGame.genMisc_foundation != 4) {
                        // rankBase 0 to 12 is passed as a 0-based rank offset, so 0 names
                        // theStrings[6]. Values 13 to 15 make aceBelow true and use FOUN_BASE. Any
                        // other value falls back to FOUN_ACE with offset 0.
                        if (theGame.founGen_rankBase >= 0 && theGame.founGen_rankBase <= 12) {
                            rulesGetString(1, FOUN_ACE, 0 + theGame.founGen_rankBase, 0, 0, 0);
                        } else {
                            if (aceBelow) {
                                rulesGetString(1, FOUN_BASE, 0, 0, 0, 0);
                            } else {
                                rulesGetString(1, FOUN_ACE, 0, 0, 0, 0);
                            }
                        }
                    }
                } else {
                    rulesGetString(1, FOUN_NO_TO_MT, 0, 0, 0, 0);
                }
            }

            // A foundation that takes only a complete run uses FOUN_BUILD_ACE_TO_KING in place of
            // the rank wording, but still gets suit wording.
            if (theGame.founTo_canPlayTo || theGame.founTo_fullSequence) {
                if (theGame.founTo_fullSequence) {
                    rulesGetString(0, FOUN_BUILD_ACE_TO_KING, 0, 0, 0, 0);
                } else {
                    if (!theGame.founBild_isRankSeq) {
                        rulesGetString(0, TAB_BUILD_NO_RANK, 0, 0, 0, 0);
                    } else if (theGame.founBild_stepsOfTwo) {
                        rulesGetString(0, TAB_BUILD_UP_2, 0, 0, 0, 0);
                    } else {
                        rulesGetString(0, TAB_BUILD_UP, 0, 0, 0, 0);
                    }

                    // genMisc_foundation 5 extends the rank wording on the same line.
                    if (theGame.genMisc_foundation == 5) {
                        theRules += " ";
                        rulesGetString(0, FOUN_BUILD_1_2_3_4, 0, 0, 0, 0);
                    }
                }

                theRules += " ";

                if (!theGame.founBild_isSuitSeq) {
                    rulesGetString(1, TAB_SUIT_NONE, 0, 0, 0, 0);
                } else if (theGame.founBild_suitSeqType == 1) {
                    rulesGetString(1, TAB_SUIT_SAME_SUIT, 0, 0, 0, 0);
                } else if (theGame.founBild_suitSeqType == 2) {
                    rulesGetString(1, TAB_SUIT_ALT_SUIT, 0, 0, 0, 0);
                } else if (theGame.founBild_suitSeqType == 3) {
                    rulesGetString(1, TAB_SUIT_SAME_COLOR, 0, 0, 0, 0);
                } else if (theGame.founBild_suitSeqType == 4) {
                    rulesGetString(1, TAB_SUIT_ALT_COLOR, 0, 0, 0, 0);
                } else if (theGame.founBild_suitSeqType == 5) {
                    rulesGetString(1, TAB_SUIT_CYCLE, 0, 0, 0, 0);
                } else {
                    rulesGetString(1, TAB_SUIT_NONE, 0, 0, 0, 0);
                }

                // A cycle note appears only for a cycle base greater than 1.
                if (theGame.founBild_isBaseCycles && theGame.founBild_cyclesBase > 1) {
                    rulesGetString(1, FOUN_BUILD_CYCLES, theGame.founBild_cyclesBase, 0, 0, 0);
                }
            }

            // Wrap-around building is mentioned only when aceBelow is true.
            if (theGame.founTo_canPlayTo && aceBelow) {
                rulesGetString(1, TAB_BUILD_WRAPS, 0, 0, 0, 0);
            }
        }

        // Anti-base foundation group. It uses the same foundation heading and the same founTo_*
        // and founBild_* flags as the base group.
        if (theGame.founGen_isABaseFoundation) {
            rulesGetString(1, 0, 0, 0, 0, 0);
            theRules += getNameOfTerm(RULES_TERM_FOUNDATION, true);
            theRules += ": ";

            if (theGame.founGen_numABasePiles == 1) {
                rulesGetString(1, TAB_ONE_PILE, 0, 0, 0, 0);
            } else {
                rulesGetString(1, TAB_NUM_PILES, theGame.founGen_numABasePiles, 0, 0, 0);
            }

            if (theGame.founGen_dealABase == 1) {
                rulesGetString(1, FOUN_ONE_BASE_DEALT, 0, 0, 0, 0);
            } else if (theGame.founGen_dealABase == 4) {
                rulesGetString(1, FOUN_BASES_DEALT, 0, 0, 0, 0);
            }

            if (theGame.founGen_dealABase != 4) {
                if (theGame.founTo_canPlayToMT) {
                    // rankABase 0 to 12 names that rank. Code 16 names the rank just below the
                    // base rank: rankBase 0 gives -1, which '^' turns into offset 12. Otherwise
                    // aceBelow picks FOUN_ABASE, or else FOUN_KING with offset 12.
                    if (theGame.founGen_rankABase >= 0 && theGame.founGen_rankABase <= 12) {
                        rulesGetString(1, FOUN_KING, 0 + theGame.founGen_rankABase, 0, 0, 0);
                    } else if (theGame.founGen_rankABase == 16 && theGame.founGen_rankBase >= 0 && theGame.founGen_rankBase <= 12) {
                        rulesGetString(1, FOUN_KING, 0 + theGame.founGen_rankBase - 1, 0, 0, 0);
                    } else {
                        if (aceBelow) {
                            rulesGetString(1, FOUN_ABASE, 0, 0, 0, 0);
                        } else {
                            rulesGetString(1, FOUN_KING, 12, 0, 0, 0);
                        }
                    }
                } else {
                    rulesGetString(1, FOUN_NO_TO_MT, 0, 0, 0, 0);
                }
            }

            // Direction follows rankABase: 0 to 6 builds up, any other value builds down. With no
            // rank rule, the no-rank phrase ends its own line before the suit wording.
            if (theGame.founTo_canPlayTo) {
                if (!theGame.founBild_isRankSeq) {
                    rulesGetString(1, TAB_BUILD_NO_RANK, 0, 0, 0, 0);
                } else if (theGame.founGen_rankABase >= 0 && theGame.founGen_rankABase <= 6) {
                    if (theGame.founBild_stepsOfTwo) {
                        rulesGetString(0, TAB_BUILD_UP_2, 0, 0, 0, 0);
                    } else {
                        rulesGetString(0, TAB_BUILD_UP, 0, 0, 0, 0);
                    }
                } else {
                    if (theGame.founBild_stepsOfTwo) {
                        rulesGetString(0, TAB_BUILD_DOWN_2, 0, 0, 0, 0);
                    } else {
                        rulesGetString(0, TAB_BUILD_DOWN, 0, 0, 0, 0);
                    }
                }

                theRules += " ";

                if (!theGame.founBild_isSuitSeq) {
                    rulesGetString(1, TAB_SUIT_NONE, 0, 0, 0, 0);
                } else if (theGame.founBild_suitSeqType == 1) {
                    rulesGetString(1, TAB_SUIT_SAME_SUIT, 0, 0, 0, 0);
                } else if (theGame.founBild_suitSeqType == 2) {
                    rulesGetString(1, TAB_SUIT_ALT_SUIT, 0, 0, 0, 0);
                } else if (theGame.founBild_suitSeqType == 3) {
                    rulesGetString(1, TAB_SUIT_SAME_COLOR, 0, 0, 0, 0);
                } else if (theGame.founBild_suitSeqType == 4) {
                    rulesGetString(1, TAB_SUIT_ALT_COLOR, 0, 0, 0, 0);
                } else if (theGame.founBild_suitSeqType == 5) {
                    rulesGetString(1, TAB_SUIT_CYCLE, 0, 0, 0, 0);
                } else {
                    rulesGetString(1, TAB_SUIT_NONE, 0, 0, 0, 0);
                }

                // Same cycle note as the base group, driven by the anti-base cycle fields.
                if (theGame.founBild_isABaseCycles && theGame.founBild_cyclesABase > 1) {
                    rulesGetString(1, FOUN_BUILD_CYCLES, theGame.founBild_cyclesABase, 0, 0, 0);
                }
            }

            if (theGame.founTo_canPlayTo && aceBelow) {
                rulesGetString(1, TAB_BUILD_WRAPS, 0, 0, 0, 0);
            }
        }

        // Redeal section, only for a limited, non-zero number of deals. The shift form takes
        // precedence; the redeal form adds collect-or-redeal wording for each pile type.
        if (theGame.genRed_isNumDeals && theGame.genRed_numDeals != 0 && theGame.genRed_shift) {
            rulesGetString(1, 0, 0, 0, 0, 0);

            // A single deal uses the singular phrase; otherwise the deal count is the numeric
            // argument.
            if (theGame.genRed_numDeals == 1) {
                rulesGetString(1, GEN_SHIFT_ONCE, 0, 0, 0, 0);
            } else {
                rulesGetString(1, GEN_SHIFT_NUM, theGame.genRed_numDeals, 0, 0, 0);
            }

            if (theGame.genRed_tableau && theGame.tabGen_isTableau) {
                rulesGetString(1, GEN_SHIFT_TAB, 0, 0, 0, 0);
            }

            if (theGame.genRed_reserve && theGame.resGen_isReserve) {
                rulesGetString(1, GEN_SHIFT_RES, 0, 0, 0, 0);
            }

            if (theGame.genRed_waste && theGame.wastGen_isWaste) {
                rulesGetString(1, GEN_SHIFT_WAST, 0, 0, 0, 0);
            }
        } else if (theGame.genRed_isNumDeals && theGame.genRed_numDeals != 0) {
            rulesGetString(1, 0, 0, 0, 0, 0);

            if (theGame.genRed_numDeals == 1) {
                rulesGetString(1, GEN_REDEAL_ONCE, 0, 0, 0, 0);
            } else {
                rulesGetString(1, GEN_REDEAL_NUM, theGame.genRed_numDeals, 0, 0, 0);
            }

            if (theGame.genRed_tableau && theGame.tabGen_isTableau) {
                if (theGame.genRed_dealTableau) {
                    rulesGetString(1, GEN_REDEAL_TAB, 0, 0, 0, 0);
                } else {
                    rulesGetString(1, GEN_COL_TAB, 0, 0, 0, 0);
                }
            }

            if (theGame.genRed_reserve && theGame.resGen_isReserve) {
                if (theGame.genRed_dealReserve) {
                    rulesGetString(1, GEN_REDEAL_RES, 0, 0, 0, 0);
                } else {
                    rulesGetString(1, GEN_COL_RES, 0, 0, 0, 0);
                }
            }

            if (theGame.genRed_waste && theGame.wastGen_isWaste) {
                // genMisc_stock 2 with no plays to empty tableau piles uses GEN_REDEAL_ONE_WAST.
                // The same code chose GEN_BUILD_TABLEAU as the objective.
                if (theGame.genMisc_stock == 2 && !theGame.tabTo_canPlayToMT) {
                    rulesGetString(1, GEN_REDEAL_ONE_WAST, 0, 0, 0, 0);
                } else if (theGame.genRed_dealWaste) {
                    rulesGetString(1, GEN_REDEAL_WAST, 0, 0, 0, 0);
                } else {
                    rulesGetString(1, GEN_COL_WAST, 0, 0, 0, 0);
                }
            }

            if (theGame.genRed_reshuffle) {
                rulesGetString(1, GEN_SHUFFLE, 0, 0, 0, 0);
            }

            // genMisc_tableau 6 repeats TAB_ACE_AUTO_FOUN here, after the tableau section already
            // stated it.
            if (theGame.genMisc_tableau == 6) {
                rulesGetString(1, TAB_ACE_AUTO_FOUN, 0, 0, 0, 0);
            }

            if (theGame.genMisc_waste == 3) {
                rulesGetString(1, WAST_FINAL_REDEAL, 0, 0, 0, 0);
            }
        }

        // Returns the built text and drops the static reference to the buffer; theGame stays set.
        String result = theRules;

        theRules = null;
        return result;
    }

    /**
     * Formats one phrase and appends it to theRules, followed by newlines line breaks. A phrase of
     * exactly one character adds nothing, not even the line break. Index 0, the empty string of
     * length 0, therefore adds only the line breaks, which is how sections are separated.
     */
    private static void rulesGetString(int newlines, int strIndex, int n1, int n2, int n3, int n4) {
        String str = rulesStrGetString(strIndex),
               theStr;

        if (str.length() != 1) {
            theStr = newFormattedString(newlines, str, n1, n2, n3, n4);
            theRules += theStr;
        }
    }

    /**
     * Loads phrase index from line index-1 of the text source on first use and caches it; index 0
     * is always the empty string. setStrings must have run first: an uncached slot with no text
     * source makes theText null, and the call throws a NullPointerException.
     */
    private static String rulesStrGetString(int index) {
        if (theStrings[index] == null) {
            if (index == RULES_STR_NIL) {
                theStrings[index] = "";
            } else {
                theStrings[index] = theText.newTextOfLine(index - 1);
            }

            // Missing text is cached as an empty string, so the slot counts as loaded and is never
            // read from the file again.
            if (theStrings[index] == null) {
                theStrings[index] = "";
            }
        }

        return theStrings[index];
    }

    /**
     * Opens theFile as the new phrase source and empties every cache, so phrases come from that
     * file on their next use. Term and rank names are then loaded at once, because getNameOfTerm
     * with caps and newFormattedString read theStrings directly.
     */
    public static void setStrings(myFile theFile) {
        // One-time reset of all static state on the first call.
        if (initted == false) {
            int Loop;

            initted = true;
            theGame = null;
            theText = null;
            theRules = null;

            for (Loop = 0; Loop < RULES_STR_NUM; ++Loop) {
                theStrings[Loop] = null;
            }

            for (Loop = 0; Loop < RULES_NUM_TERMS; ++Loop) {
                termsWithCap[Loop] = null;
            }
        }

        // Runs on every call so that phrases from a previously loaded file are not mixed with the
        // new one.
        for (int Loop = 0; Loop < RULES_STR_NUM; ++Loop) {
            if (theStrings[Loop] != null) {
                theStrings[Loop] = null;
            }
        }

        // Capitalized terms are rebuilt from the new file's terms on their next request.
        for (int Loop = 0; Loop < RULES_NUM_TERMS; ++Loop) {
            if (termsWithCap[Loop] != null) {
                termsWithCap[Loop] = null;
            }
        }

        // The previous text source is disposed before it is replaced.
        if (theText != null) {
            theText.dispose();
            theText = null;
        }

        theText = new text(theFile, true, true);

        // Preloads the five terms needed by the direct reads in getNameOfTerm and
        // newFormattedString.
        for (int Loop = 0; Loop < RULES_NUM_TERMS; ++Loop) {
            rulesStrGetString(RULES_GAME_TERMS + Loop);
        }

        // Preloads all thirteen ranks, indices 6 to 18, for the rank placeholders that
        // newFormattedString reads directly.
        for (int Loop = 0; Loop < 13; ++Loop) {
            rulesStrGetString(RULES_RANKS + Loop);
        }
    }
}
