/*
 * Runs a rule-driven solitaire engine. A gameDef rule set describes every pile and its rules, and
 * the cards object holds each card's place, position, face direction and deck order. genericMain
 * is the single entry point: it dispatches on the proc's action to deal (gameInitGame), handle
 * clicks (gameClick), answer lift and drop queries (gameCardCanMove, gameLegalizeMove), run idle
 * work such as discards and automatic plays, and save or restore state. Pile contents are never
 * stored apart from the card store: a pile is found by scanning every card's place, and order
 * inside a pile is deck order, which gameSortDeck rearranges after changes. Most methods share
 * state through fields such as gameCantDrop, gameFoundationOnly and gameLegalLocation, so one call
 * must set these before the next one reads them.
 */
package app.games;
import app.engine.appDef;
import app.engine.appStrings;
import app.engine.cards;

/**
 * Holds one game's state between genericMain calls. Outside code reaches it through genericMain,
 * the public draw, alert, rules and dispose methods and the public edit fields. Every private
 * helper reads and writes the fields below directly, so their values carry over from one call to
 * the next.
 */
public class generic {

	/**
	 * Gap between a face-down card and the next card when dealing or topping up a tableau column:
	 * 10 along x for piles that spread left or right, 10 along y for piles that spread up or down.
	 */
	private static final byte GAME_DOWN_COL_SPACING_X = 10;
	private static final byte GAME_DOWN_COL_SPACING_Y = 10;
	/**
	 * The same face-down gaps for reserve piles, slightly wider than the tableau's.
	 */
	private static final byte GAME_DOWN_RES_SPACING_X = 12;
	private static final byte GAME_DOWN_RES_SPACING_Y = 12;
	/**
	 * Face-up gaps for tableau (COL), reserve (RES) and waste (WST) piles. gameAdjustSpacing also
	 * passes these as the widest gap it keeps. It narrows them only when a run would pass the
	 * limit found by gameCalcMaxSpread.
	 */
	private static final byte GAME_MAX_COL_SPACING_X = 30;
	private static final byte GAME_MAX_COL_SPACING_Y = 36;
	private static final byte GAME_MAX_RES_SPACING_X = 30;
	private static final byte GAME_MAX_RES_SPACING_Y = 36;
	private static final byte GAME_MAX_WST_SPACING_X = 30;
	private static final byte GAME_MAX_WST_SPACING_Y = 36;
	/**
	 * Gap between cards drawn together onto a waste pile whose build direction is 0. In that case
	 * gameClick fans the cards itself instead of stacking them.
	 */
	private static final byte GAME_WASTE_SPACING_X = 20;
	private static final byte GAME_WASTE_SPACING_Y = 20;
	/**
	 * Rank one below gameBase, with 1 wrapping to 13. It is set to 127 together with gameBase when
	 * the rules have no base.
	 */
	private byte gameAntiBase;
	/**
	 * Lets a card be dropped back on its own column in gameLegalizeMove, and opens the
	 * any-card-once rule in gameCardCanMove. gameRedeal sets it when the last redeal is used under
	 * tabFrom_anyCardOnce. genericAnimEndProc clears it when an any-card move does not come back
	 * home.
	 */
	private boolean gameAnyMove;
	private boolean gameAutoFlip;
	private boolean gameAutoPlay;
	/**
	 * Rank from 1 to 13 that starts the base foundations, or 127 while no base is known.
	 * gameMakeUndo stores 127 as 0, and case 9 of genericMain turns 0 back into 127.
	 */
	private byte gameBase;
	/**
	 * Player option copied in case 3 of genericMain, which clears it for rule sets that cannot use
	 * it. The GAME_*_TO_FOUN helpers use it so that tableau and reserve rules also admit
	 * foundation cards.
	 */
	private boolean gameCanPlayFromFoun;
	/**
	 * Set by gameCardCanMove when a card may be lifted but not dropped anywhere else.
	 * gameLegalizeMove then answers 2 and keeps the card at home.
	 */
	private boolean gameCantDrop;
	/**
	 * Copies of gameCantDrop and gameNotToEmptyTableau taken at the end of each case 5 query. A
	 * later gameLegalizeMove call with force 9 checks against the flags of that query rather than
	 * the live ones.
	 */
	private boolean gameCantDropExternal;
	/**
	 * Cleared at the start of each gameClick and set when the click changed the board.
	 * genericDoAutoMove keeps offering cards until it turns true.
	 */
	private boolean gameClickDidAction;
	/**
	 * Set after a move other than a stock deal. genericDoAutoMove uses it to tell two redeals in a
	 * row apart from a redeal that followed real play.
	 */
	private boolean gameClickedNonStock;
	/**
	 * Score fields filled by gameIsGameWon: gameMaxScore is the card count, and gameCurScore is
	 * the number of cards counted as finished.
	 */
	private int gameCurScore;
	/**
	 * Time from the last genericMain call; card animations are started with it.
	 */
	private int gameCurTicks;
	/**
	 * Asks gameDoAutoMoves to deal the top stock card onto the waste on its next run. It is set
	 * when waste mode 2 sends a waste card to a foundation, and cleared by that run.
	 */
	private boolean gameDealCardToWaste;
	/**
	 * Player's easy option. It loosens several sequence checks in gameCardCanMove,
	 * gameLegalizeMove, gameRedeal and the waste build rules.
	 */
	private boolean gameEasy;
	/**
	 * Edit state: the point clicked, the grabbed place's position and depth, and the last snapped
	 * position that gameSetPlacePos wrote.
	 */
	private int gameEditClickX;
	private int gameEditClickY;
	public int gameEditLastPlaceX;
	public int gameEditLastPlaceY;
	private int gameEditPlaceX;
	private int gameEditPlaceY;
	private int gameEditPlaceZ;
	/**
	 * Set when no redeal is left during an automatic move, or when genericAlertProc reports a
	 * loss. The idle case passes it to the caller.
	 */
	private boolean gameGameLost;
	/**
	 * Home data for an any-card pick: the lifted card's deck index, place and position.
	 * gameBuildCardArray saves them so genericAnimEndProc can restore the deck order if the card
	 * is dropped back where it was.
	 */
	private int gameGraceIndex;
	/**
	 * Last seen redeal rule and count. gameIdleRuleChange compares them with the rule set to
	 * notice edits.
	 */
	private boolean gameIsNumDeals;
	private int gameMaxScore;
	/**
	 * Raised whenever the board changed. The idle case clears it and runs gameDoAutoMoves once no
	 * deal animation is running.
	 */
	private boolean gameNeedToAutoMove;
	/**
	 * Set after a deal or redeal. gameClick ignores clicks while it is set, and gameIsGameWon
	 * clears it after saving the first undo snapshot and asking for automatic moves.
	 */
	private boolean gameNewGame;
	private boolean gameNotToEmptyExternal;
	/**
	 * Set by gameCardCanMove when a spread needs every free place to move. While it is set,
	 * gameLegalizeMove will not drop the run on an empty column.
	 */
	private boolean gameNotToEmptyTableau;
	/**
	 * 52 cards per deck. Card indexes and deck indexes both run from 0 to gameNumCards - 1. Among
	 * the cards of one place, the card with the highest deck index lies on top.
	 */
	private byte gameNumCards;
	/**
	 * Signed change to the move count, counted down for each face-down card turned by a click and
	 * up for each automatic foundation play. gameMakeUndo keeps it in 8 bits after adding 128, so
	 * only values from -128 to 127 come back unchanged.
	 */
	private int gameNumMovesAdjust;
	/**
	 * Redeals left, or -1 when the rules set no limit.
	 */
	private int gameNumRedeals;
	/**
	 * How many cards are offered when the player picks the base rank. It starts at 4 and
	 * gameInitGame caps it at the tableau pile count.
	 */
	private byte gamePickRankNum;
	/**
	 * 0 in normal play, 1 while the player picks a base rank from the offered cards, 2 during the
	 * partial deal that follows the pick.
	 */
	private byte gamePickingRank;
	/**
	 * Set on a stock click. When stocFrom_tableauAutoOnce is on, gameDoAutoMoves stops refilling
	 * empty columns from the stock after that.
	 */
	private boolean gameStockPlayed;
	/**
	 * Set by genericDoAutoMove when it has nothing more to do or the game is won. The next call
	 * waits for animations to end and then deals a new game.
	 */
	private boolean gameWaitingForNoAnimation;
	/**
	 * Result of the last gameLegalizeMove call. It holds the target card's index, or a code for an
	 * empty target: 200 plus the column, 260 plus the base pile, 270 plus the anti-base pile, 280
	 * plus the reserve, or 301 for the waste.
	 */
	private int gameLegalIndex;
	/**
	 * Target index kept by gameLegalizeMoveInternal after it puts the caller's gameLegalIndex
	 * back.
	 */
	private int gameLegalIndexInternal;
	/**
	 * Place chosen by the last gameLegalizeMove call. genericAnimEndProc gives this place to every
	 * moved card, so the legalize call for a drop must come before the drop animation ends.
	 */
	private byte gameLegalLocation;
	/**
	 * Place chosen by gameLegalizeMoveInternal2, read by gameDoAutoMoves.
	 */
	private byte gameLegalLocationInternal2;
	/**
	 * While set, clicks grab and move places instead of cards, and no automatic moves run.
	 */
	public boolean gameEditMode = false;
	/**
	 * Rule set for the current game, replaced on every genericMain call.
	 */
	private gameDef theGame = null;
	/**
	 * Layout index into every pile's lays array, copied from genGen_layout on each genericMain
	 * call.
	 */
	private int gameLayNum = 0;
	/**
	 * When set, gameLegalizeMove considers foundations only. Callers set it around a single call
	 * and clear it right after, so the flag never stays on across calls.
	 */
	private boolean gameFoundationOnly;
	/**
	 * Set by gameBuildCardArray when a card can be lifted only because of the any-card rule.
	 * genericAnimEndProc reads it to pick the saved home data.
	 */
	private boolean gameUsingAnyMove;
	private byte gameGraceLocation;
	/**
	 * Message for the user, handed to the caller and then cleared by case 8 of genericMain.
	 * gameAlertIsQuery marks the message as a yes-or-no question.
	 */
	private String gameAlertText = null;
	private boolean gameAlertIsQuery = false;
	/**
	 * Place grabbed in edit mode: 127 for none, 126 for the redeal button, otherwise a place
	 * number.
	 */
	private byte gameEditPlaceIndex = 127;
	/**
	 * Set on the first genericMain call, so the default settings there run only once.
	 */
	private boolean gameInitted = false;
	/**
	 * Set once a game has been dealt. Before that, the idle case reports no status.
	 */
	private boolean gameDealt = false;
	/**
	 * Scratch card lists ended by 127. 108 entries hold the 104 cards of two decks plus the end
	 * mark. A gathers cards in gameRedeal, B holds a group lifted by a click, and C a group moved
	 * automatically.
	 */
	private byte[] gameCardArrayA = new byte[108];
	private byte[] gameCardArrayB = new byte[108];
	private byte[] gameCardArrayC = new byte[108];
	/**
	 * One card plus the end mark, used to ask gameLegalizeMove about a single card.
	 */
	private byte[] gameCardArray2 = new byte[2];
	/**
	 * Cards waiting to be discarded: one or two cards followed by the end mark.
	 */
	private byte[] gameDiscardArray = new byte[3];
	/**
	 * Cards of one pile collected by genericDoAutoMove. Index 0 stays 127 so that walking back
	 * through the list stops there.
	 */
	private byte [] gameAutoMoveArray = new byte[108];
	/**
	 * Background, card and margin sizes as width and height, read again on each genericMain call.
	 */
	private int[] gameSizeBack = new int[2];
	private int[] gameSizeCard = new int [2];
	private int[] gameSizeMarg = new int[2];
	/**
	 * Scratch positions per card index, used while one pile is re-spaced.
	 */
	private int[] gameTemPosX = new int[104];
	private int[] gameTemPosY = new int[104];
	/**
	 * Set while genericDoAutoMove drives gameClick. It silences alerts and makes gameClick carry a
	 * card to its target instead of starting a drag.
	 */
	private boolean gameDoingAutoMove = false;
	/**
	 * Discard state. gameNeedsDiscard marks cards waiting in gameDiscardArray, and
	 * gameForceDiscard lets gameIdleDiscard act while those cards still move.
	 */
	private boolean gameNeedsDiscard = false;
	private boolean gameForceDiscard = false;
	/**
	 * Chosen by gameAdjustGameDef. When set, face-down tableau cards get the face-up gap while
	 * dealing.
	 */
	private boolean gameEqualSpacing = false;
	/**
	 * What the last click did: 2 after dealing from the stock, 3 after a redeal from an empty
	 * stock, and 0 for anything else.
	 */
	private byte gameClickActionInfo = 0;
	private int[] gameGraceXY = new int[2];
	/**
	 * Time before which gameDoAutoMoves waits while cards animate. It is set 15 ticks ahead after
	 * each drop and each automatic run.
	 */
	private int gameAutoWaitCount = 0;
	/**
	 * Background size seen by the last idle call. A change re-spaces every pile, except on the
	 * first idle call, when both values are still 0.
	 */
	private int gamePrevBackX = 0;
	private int gamePrevBackY = 0;
	/**
	 * Starts at 99, which is none of the suit types 0 to 5 used here, so the first
	 * gameIdleRuleChange always sends the place builds.
	 */
	private byte gameSeqType = 99;
	private byte gameNumDeals = 99;
	/**
	 * Makes the first gameIdleRuleChange only record the redeal rule instead of resetting the
	 * redeal count.
	 */
	private boolean gameDealsFirstTime = true;
	/**
	 * Card store that owns every card's place, position, face direction and deck order.
	 */
	private cards theCards;
	/**
	 * First index is the source group and second the target group: 1 tableau, 2 reserve, 3 base
	 * foundation, 4 anti-base foundation, 5 waste, 6 stock. Row and column 0 stay false.
	 */
	private boolean[][] gamePlayTo;


	/**
	 * Only the play-to matrix is built here. The rule set arrives with the first genericMain call,
	 * so methods that read theGame need that call first.
	 */
	public generic(cards theCards){
		this.theCards = theCards;
		gamePlayTo = new boolean[7][];
		for(int i = 0; i < 7; i++){
			gamePlayTo[i] = new boolean[7];
		}
    }


	/**
	 * When the player may play from foundations, a rule that lets a group take tableau cards also
	 * lets it take foundation cards. These helpers fold that rule into each target group's test;
	 * the MT forms cover empty targets.
	 */
	private boolean GAME_RES_TO_FOUN(){ return theGame.resTo_foundation || (gameCanPlayFromFoun && theGame.resTo_tableau); }
	private boolean GAME_RES_TO_FOUN_MT(){ return theGame.resTo_foundationMT || (gameCanPlayFromFoun && theGame.resTo_tableauMT); }
	private boolean GAME_TAB_TO_FOUN(){ return GAME_TAB_TO_FOUN_1() || GAME_TAB_TO_FOUN_2(); }
	private boolean GAME_TAB_TO_FOUN_1(){ return theGame.tabTo_foundation || (gameCanPlayFromFoun && theGame.tabTo_tableau); }
	/**
	 * This second tableau form also counts permission for tableau piles to take reserve or waste
	 * cards. A foundation card may then join the tableau wherever reserve or waste cards may.
	 */
	private boolean GAME_TAB_TO_FOUN_2(){ return gameCanPlayFromFoun && theGame.tabTo_canPlayTo && ((theGame.resGen_isReserve && theGame.tabTo_reserve) || (theGame.wastGen_isWaste && theGame.tabTo_waste)); }
	private boolean GAME_TAB_TO_FOUN_MT(){ return GAME_TAB_TO_FOUN_MT_1() || GAME_TAB_TO_FOUN_MT_2(); }
	private boolean GAME_TAB_TO_FOUN_MT_1(){ return theGame.tabTo_foundationMT || (gameCanPlayFromFoun && theGame.tabTo_tableauMT); }
	private boolean GAME_TAB_TO_FOUN_MT_2(){ return gameCanPlayFromFoun && theGame.tabTo_canPlayToMT && theGame.tabGen_isTableau && theGame.tabTo_tableauMT; }
	private boolean GAME_WAS_TO_FOUN(){ return theGame.wastTo_foundation || (gameCanPlayFromFoun && theGame.wastTo_tableau); }
	private boolean GAME_WAS_TO_FOUN_MT(){ return theGame.wastTo_foundationMT || (gameCanPlayFromFoun && theGame.wastTo_tableauMT); }


	/**
	 * Only three rule shapes get equal spacing; every other rule set clears the flag. Case 1 of
	 * genericMain calls this for each new game, before gameInitGame.
	 */
	private void gameAdjustGameDef(){
		// One deck, seven columns, no foundations, reserve or waste, and a stock that deals one
		// card to the tableau.
		if(theGame.genGen_numDecks == 1 && theGame.tabGen_isTableau && theGame.tabGen_numPiles == 7
				&& !theGame.founGen_isBaseFoundation && !theGame.founGen_isABaseFoundation && !theGame.resGen_isReserve
				&& !theGame.wastGen_isWaste && theGame.stocGen_isStock && theGame.stocFrom_tableau && theGame.stocFrom_tableauNum == 1){
			gameEqualSpacing = true;
		} else if(theGame.genGen_numDecks == 1 && theGame.tabGen_isTableau && theGame.tabGen_numPiles == 10
				&& !theGame.founGen_isBaseFoundation && !theGame.founGen_isABaseFoundation && theGame.resGen_isReserve
				&& theGame.resGen_numPiles == 2 && theGame.resBild_isMaxCards && !theGame.wastGen_isWaste && !theGame.stocGen_isStock){
			gameEqualSpacing = true;
		} else if(theGame.genGen_numDecks == 1 && theGame.genRed_isNumDeals && theGame.genRed_numDeals == 0 && theGame.tabGen_isTableau
				&& theGame.tabGen_numPiles == 7 && theGame.tabBild_suitSeqType == 4 && theGame.tabGen_piles[0].lays[gameLayNum].dealNum == 7
				&& theGame.tabFrom_sequence && theGame.founGen_isBaseFoundation && !theGame.founGen_isABaseFoundation
				&& !theGame.founTo_fullSequence && !theGame.resGen_isReserve && !theGame.wastGen_isWaste && theGame.stocGen_isStock){
			gameEqualSpacing = true;
		}else{
			gameEqualSpacing = false;
		}
	}


	/**
	 * Works on scratch copies. The position of every card from the top down goes into gameTemPosX
	 * and gameTemPosY, gameAdjustPileSpacingReal rewrites those copies, and only cards whose copy
	 * changed are moved, with mode 16. A gap below 2, an empty pile or a face-down top card leaves
	 * the pile alone.
	 */
	private void gameAdjustPileSpacing(byte card, int x, int y, byte dir, byte space, boolean harsh){
		int[] pos = new int[2];
		byte card2;
		if(space < 2 || card == 127 || !theCards.cardsGetCardFaceDir(card)) return;
		card2 = card;
		while(card2 != 127){
			theCards.cardsGetCardPosition(pos, card2, 0);
			gameTemPosX[card2] = pos[0];
			gameTemPosY[card2] = pos[1];
			card2 = gameGetCardBelow(card2);
		}
		gameAdjustPileSpacingReal(card, x, y, dir, space, harsh);
		card2 = card;
		while(card2 != 127){
			theCards.cardsGetCardPosition(pos, card2, 0);
			// Comparing with the live position stops cards that did not change from being moved
			// again.
			if(pos[0] != gameTemPosX[card2] || pos[1] != gameTemPosY[card2])
				theCards.cardsSetCardPosition(0, gameTemPosX[card2], gameTemPosY[card2], card2, 16);
			card2 = gameGetCardBelow(card2);
		}
	}
	
	
	/**
	 * Spaces the face-up run at the top of a pile so it ends no farther than gameCalcMaxSpread
	 * allows. Gaps start at space and shrink just enough to fit. In harsh mode the lower gaps take
	 * larger cuts; in normal mode the cut is shared evenly.
	 */
	private void gameAdjustPileSpacingReal(byte card, int x, int y, byte dir, byte space, boolean harsh){
		int maxX, maxY;
		int numUp, newX, newY, extraX, extraY, spacing2, newSpace;
		int extraX2, extraY2, step;
		byte card2, card3, card4;
		int [] spread = new int[2];
		if(space < 2 || card == 127 || !theCards.cardsGetCardFaceDir(card)) return;
		// numUp counts the face-up cards under the top card, and card2 ends on the lowest card of
		// the run, so the run has numUp gaps.
		numUp = 0;
		card2 = card;
		while(true){
			card3 = gameGetCardBelow(card2);
			if(card3 != 127 && theCards.cardsGetCardFaceDir(card3)){
				numUp++;
				card2 = card3;
			}else
				break;
		}
		card4 = gameGetCardBelow(card2);
		// When the run reaches the bottom of the pile, its lowest card is anchored at the pile's
		// own spot.
		if(card4 == 127){
			gameTemPosX[card2] = x;
			gameTemPosY[card2] = y;
		}
		// A single face-up card has no gap to adjust.
		if(numUp != 0){
			gameCalcMaxSpread(spread, x, y, dir);
			maxX = spread[0];
			maxY = spread[1];
			newX = gameTemPosX[card2];
			newY = gameTemPosY[card2];
			extraX = extraY = 0;
			// Each branch first keeps at least one unit per gap by limiting how close the limit
			// may come. It then computes spacing2, where the top card would land at full spacing,
			// and the overshoot past the limit. Example going down: bottom y 100, 4 gaps of 36 and
			// limit 200 give spacing2 244 and extraY 44.
			if(dir == 1){
				if(maxY > newY - numUp) maxY = newY - numUp;
				spacing2 = gameTemPosY[card2] - numUp * space;
				if(spacing2 < maxY) extraY = maxY - spacing2;
			}else if(dir == 2){
				if(maxY < newY + numUp) maxY = newY + numUp;
				spacing2 = gameTemPosY[card2] + numUp * space;
				if(spacing2 > maxY) extraY = spacing2 - maxY;
			}else if(dir == 4){
				if(maxX > newX - numUp) maxX = newX - numUp;
				spacing2 = gameTemPosX[card2] - numUp * space;
				if(spacing2 < maxX) extraX = maxX - spacing2;
			}else if(dir == 8){
				if(maxX < newX + numUp) maxX = newX + numUp;
				spacing2 = gameTemPosX[card2] + numUp * space;
				if(spacing2 > maxX) extraX = spacing2 - maxX;
			}
			newX = gameTemPosX[card2];
			newY = gameTemPosY[card2];
			card3 = gameGetCardAbove(card2);
			// Each pass places the next card up at newSpace from the card under it, then lowers
			// numUp, so the remaining overshoot is shared among fewer gaps.
			while(card3 != 127){
				// shrink this card's spacing so the face-up run fits inside the allowed spread
				newSpace = space;
				extraX2 = extraX;
				extraY2 = extraY;
				// Normal mode removes one unit from this gap for each numUp units of overshoot.
				// With 44 over 4 gaps, the first gap loses 11 (36 to 25), leaving 33 over 3, then
				// 22 over 2, then 11 over 1. All four gaps end at 25, and the top card lands on
				// 200.
				while(extraX2 > 0 || extraY2 > 0){
					if(extraX2 > 0){
						// Harsh mode cuts each gap once, by twice the overshoot divided by the
						// gaps plus one, and never below a gap of 1. With the same numbers, cuts
						// of 17, 13, 9 and 5 give gaps of 19, 23, 27 and 31, which also add up to
						// 100.
						if(harsh){
							step = extraX * 2 / (numUp + 1);
							if(step > newSpace - 1) step = newSpace - 1;
							newSpace -= step;
							extraX -= step;
							extraX2 = 0;
						}else{
							extraX--;
							newSpace--;
							extraX2 -= numUp;
						}
					}
					if(extraY2 > 0){
						if(harsh){
							step = extraY * 2 / (numUp + 1);
							if(step > newSpace - 1) step = newSpace - 1;
							newSpace -= step;
							extraY -= step;
							extraY2 = 0;
						}else{
							extraY--;
							newSpace--;
							extraY2 -= numUp;
						}
					}
				}
				// Only the coordinate along the build direction changes; the other keeps its
				// copied value.
				if(dir == 1){
					gameTemPosY[card3] = newY - newSpace;
				}else if(dir == 2){
					gameTemPosY[card3] = newY + newSpace;
				}else if(dir == 4){
					gameTemPosX[card3] = newX - newSpace;
				}else if(dir == 8){
					gameTemPosX[card3] = newX + newSpace;
				}
				newX = gameTemPosX[card3];
				newY = gameTemPosY[card3];
				card3 = gameGetCardAbove(card3);
				numUp--;
			}
		}
	}
	
	
	/**
	 * Counts a rank from the base, so the base becomes 1 and ranks below it wrap past 13. With
	 * base 5, rank 5 gives 1, rank 13 gives 9 and rank 4 gives 13. A missing rank returns 127, and
	 * a missing base is treated as -1.
	 */
	private byte gameAdjustRank(byte rank, byte base){
		byte temp = 127;
		int diff;
		if(rank == 127) return temp;
		if(base == 127) base = -1;
		diff = rank - (base - 1);
		if(diff < 1) diff += 13;
		temp = (byte)diff;
		return temp;
	}


	/**
	 * Runs the pile spacer on every tableau column, every reserve and the waste, each with the
	 * face-up gap for its axis. In foundation mode 5 it also spaces the base foundations. Callers
	 * run this after gameSortDeck and before gameMakeUndo.
	 */
	private void gameAdjustSpacing(){
		byte b, card, dir;
		int i;
		if(theGame.tabGen_isTableau){
			for(b=0; b<theGame.tabGen_numPiles; b++){
				if(theGame.tabGen_piles[b].lays[gameLayNum].buildDir == 4 || theGame.tabGen_piles[b].lays[gameLayNum].buildDir == 8){
					i = GAME_MAX_COL_SPACING_X;
				}else{
					i = GAME_MAX_COL_SPACING_Y;
				}
				card = gameGetTopColumn(b);
				gameAdjustPileSpacing(card, theGame.tabGen_piles[b].lays[gameLayNum].x, theGame.tabGen_piles[b].lays[gameLayNum].y, theGame.tabGen_piles[b].lays[gameLayNum].buildDir, (byte)i, false);
			}
		}
		if(theGame.resGen_isReserve){
			for(b=0; b<theGame.resGen_numPiles; b++){
				if(theGame.resGen_piles[b].lays[gameLayNum].buildDir == 4 || theGame.resGen_piles[b].lays[gameLayNum].buildDir == 8){
					i = GAME_MAX_RES_SPACING_X;
				}else{
					i = GAME_MAX_RES_SPACING_Y;
				}
				card = gameGetTopReserve(b);
				gameAdjustPileSpacing(card, theGame.resGen_piles[b].lays[gameLayNum].x, theGame.resGen_piles[b].lays[gameLayNum].y, theGame.resGen_piles[b].lays[gameLayNum].buildDir, (byte)i, false);
			}
		}
		if(theGame.wastGen_isWaste){
			if(theGame.wastGen_pile.lays[gameLayNum].buildDir == 4 || theGame.wastGen_pile.lays[gameLayNum].buildDir == 8){
				i = GAME_MAX_WST_SPACING_X;
			}else{
				i = GAME_MAX_WST_SPACING_Y;
			}
			card = gameGetTopWaste();
			// The waste is squeezed in harsh mode only in foundation mode 5.
			gameAdjustPileSpacing(card, theGame.wastGen_pile.lays[gameLayNum].x, theGame.wastGen_pile.lays[gameLayNum].y, theGame.wastGen_pile.lays[gameLayNum].buildDir, (byte)i, theGame.genMisc_foundation == 5);
		}
		// Foundation piles are spread only in foundation mode 5 with base foundations.
		if(!theGame.founGen_isBaseFoundation || theGame.genMisc_foundation != 5) return;
		// When the first two base foundations lie farther apart downward than across, each pile
		// spreads right with a gap of 30; otherwise each spreads down with a gap of 36.
		if(theGame.founGen_pilesBase[1].lays[gameLayNum].y - theGame.founGen_pilesBase[0].lays[gameLayNum].y > theGame.founGen_pilesBase[1].lays[gameLayNum].x - theGame.founGen_pilesBase[0].lays[gameLayNum].x ){
			i = 30;
			dir = 8;
		}else{
			i = 36;
			dir = 2;
		}
	    for(b=0 ; b<theGame.founGen_numBasePiles ; b++){
			card = gameGetTopAce(b);
			gameAdjustPileSpacing(card, theGame.founGen_pilesBase[b].lays[gameLayNum].x, theGame.founGen_pilesBase[b].lays[gameLayNum].y, dir, (byte)i, false);
	    }
	}
	
	
	/**
	 * Answers action 7: whether the dragged cards, shifted by pos, now overlap the spot where they
	 * would land. The target comes from gameLegalizeMoveInternal, and its card rectangle is tested
	 * against the dragged rectangle. No target, or the dragged card itself as the target, gives
	 * false.
	 */
	private boolean gameAnimIdle(byte[] cards2, int[] pos){
		boolean temp = true;
		int index;
		int[] pos2 = new int[2];
		int[] dsl = new int[4];
		int[] dsl2 = new int[4];
		byte card = cards2[0];
		theCards.cardsGetCardPosition(pos2, card, 1);
		// dsl holds the dragged rectangle as top, left, bottom and right, built from the card's
		// mode 1 position plus the offset and the card size.
		dsl[0] = pos2[1] + pos[1];
		dsl[1] = pos2[0] + pos[0];
		dsl[2] = dsl[0] + gameSizeCard[1];
		dsl[3] = dsl[1] + gameSizeCard[0];
		pos[0] = dsl[1];
		pos[1] = dsl[0];
		// The target search works in grid coordinates, so the top-left corner is converted first.
		// Force 27 searches by nearness and leaves gameCantDrop as it is.
		theCards.cardsRealToGridPosition(pos);
		gameLegalizeMoveInternal(cards2, pos, 0, (byte)27);
		// Empty-pile codes use that pile's layout spot converted to real coordinates; a card code
		// uses that card's mode 1 position, so both sides of the test use the same coordinates.
		if(gameLegalIndexInternal == card)
			index = 127;
		else if(gameLegalIndexInternal == 127)
			index = 127;
		else if(gameLegalIndexInternal >= 200 && gameLegalIndexInternal < 200 + theGame.tabGen_numPiles){
			index = gameLegalIndexInternal;
			gameGetColumnPos((byte)(gameLegalIndexInternal - 200), pos);
			theCards.cardsGridToRealPosition(pos);
		}else if(gameLegalIndexInternal >= 260 && gameLegalIndexInternal < 260 + theGame.founGen_numBasePiles){
			index = gameLegalIndexInternal;
			gameGetAcePos((byte)(gameLegalIndexInternal - 260), pos);
			theCards.cardsGridToRealPosition(pos);
		}else if(gameLegalIndexInternal >= 270 && gameLegalIndexInternal < 270 + theGame.founGen_numABasePiles){
			index = gameLegalIndexInternal;
			gameGetKingPos((byte)(gameLegalIndexInternal - 270), pos);
			theCards.cardsGridToRealPosition(pos);
		}else if(gameLegalIndexInternal >= 280 && gameLegalIndexInternal < 280 + theGame.resGen_numPiles){
			index = gameLegalIndexInternal;
			gameGetReservePos((byte)(gameLegalIndexInternal - 280), pos);
			theCards.cardsGridToRealPosition(pos);
		}else if(gameLegalIndexInternal == 301){
			index = gameLegalIndexInternal;
			gameGetWastePos(pos);
			theCards.cardsGridToRealPosition(pos);
		}else{
			index = gameLegalIndexInternal;
			theCards.cardsGetCardPosition(pos, (byte)gameLegalIndexInternal, 1);
		}
		if(index != 127){
			index = 127;
			dsl2[0] = pos[1];
			dsl2[1] = pos[0];
			dsl2[2] = dsl2[0] + gameSizeCard[1];
			dsl2[3] = dsl2[1] + gameSizeCard[0];
			// The rectangles overlap when the target's top or bottom edge lies inside the dragged
			// rectangle's vertical span, and its left or right edge inside the horizontal span.
			// Example: a dragged box from 100 to 200 down and 50 to 122 across overlaps a target
			// whose top is 180 and left is 60.
			if(((dsl2[0] >= dsl[0] && dsl2[0] < dsl[2]) || (dsl2[2] >= dsl[0] && dsl2[2] < dsl[2])) && ((dsl2[1] >= dsl[1] && dsl2[1] < dsl[3]) || (dsl2[3] >= dsl[1] && dsl2[3] < dsl[3])))
				index = gameLegalIndexInternal;
		}
		if(index == 127)
			temp = false;
		return temp;
	}
	
	
	/**
	 * Fills array with the card and the cards above it, ending with 127; this is the group that
	 * moves together. Stock cards, anti-base cards and base foundation cards (outside foundation
	 * mode 5) move alone. With full-sequence foundations, the whole foundation pile moves,
	 * starting from its bottom card.
	 */
	private void gameBuildCardArray(byte [] array, byte card){
		byte card2;
		byte location;
		byte b;
		boolean c;
		// Cleared first, so only an any-card pick made in this call leaves it set.
		gameUsingAnyMove = false;
		array[0] = card;
		array[1] = 127;
		location = gameGetCardLocation(card);
		// Walks down to the bottom card, so the array then holds the entire foundation pile in
		// order.
		if(location >= 60 && location <= 69 && theGame.founTo_fullSequence){
			card2 = card;
			while(true){
				card2 = gameGetCardBelow(card2);
				if(card2 != 127)
					card = card2;
				else
					break;
			}
			array[0] = card;
			array[1] = 127;
			b = 1;
			do{
				card2 = gameGetCardAbove(card);
				if(card2 == 127)
					break;
				else{
					array[b] = card2;
					b++;
					array[b] = 127;
					card = card2;
				}
			} while(b < 104);
			return;
		}else if(location != 127 && location != 100 && (location < 60 || location > 69 || theGame.genMisc_foundation == 5) && (location < 70 || location > 79)){
			// Any-card rule: the card is checked again with anyCard turned off. If it could not
			// move under the normal rules, it moves alone (array[1] stays 127), and its deck
			// index, place and position are saved for genericAnimEndProc.
			if(location >= 0 && location <= 59 && theGame.tabFrom_anyCard){
				theGame.tabFrom_anyCard = false;
				// The flag is set back right after the call, so the rule set is unchanged when
				// this returns.
				c = gameCardCanMove(card, null, null);
				theGame.tabFrom_anyCard = true;
				if(!c){
					gameUsingAnyMove = true;
					gameGraceIndex = theCards.cardsCardToDeckIndex(card);
					gameGraceLocation = location;
					theCards.cardsGetCardPosition(gameGraceXY, card, 0);
					return;
				}
			}
			if(location >= 80 && location <= 99 && theGame.resFrom_anyCard){
				theGame.resFrom_anyCard = false;
				c = gameCardCanMove(card, null, null);
				theGame.resFrom_anyCard = true;
				if(!c){
					gameUsingAnyMove = true;
					gameGraceIndex = theCards.cardsCardToDeckIndex(card);
					gameGraceLocation = location;
					theCards.cardsGetCardPosition(gameGraceXY, card, 0);
					return;
				}
			}
			// Adds each card above in turn. 104 entries is the largest pile two decks allow, and
			// the array has room for the end mark after that.
			b = 1;
			do{
				card2 = gameGetCardAbove(card);
				if(card2 == 127)
					break;
				else{
					array[b] = card2;
					b++;
					array[b] = 127;
					card = card2;
				}
			} while(b < 104);
			return;
		}
	}
	
	
	/**
	 * Pulls the limit in so a pile spread toward another pile stops one card short of it. Up and
	 * down apply when the other pile is within 72 across; left and right apply when it is within
	 * 100 down. Example: a pile at y 50 spreading down, with another pile at y 400 in line, limits
	 * pos[1] to 300. The moving pile never limits itself, since it is neither above nor below
	 * itself.
	 */
	private void gameCalcMaxSpot(byte dir, int x2, int y2, int x3, int y3, int[] pos){
		if((dir & 3) != 0){
			if(x3 > x2 - 72 && x3 < x2 + 72){
				if(dir == 1 && y2 < y3 && y2 + 100 > pos[1])
					pos[1] = y2 + 100;
				if(dir == 2 && y2 > y3 && y2 - 100 < pos[1]){
					pos[1] = y2 - 100;
				}
			}
		}else if((dir & 0xc) != 0){
			if(y3 > y2 - 100 && y3 < y2 + 100){
				if(dir == 4 && x2 < x3 && x2 + 72 > pos[0])
					pos[0] = x2 + 72;
				if(dir == 8 && x2 > x3 && x2 - 72 < pos[0])
					pos[0] = x2 - 72;
			}
		}
	}
	


    /* =========================
     *     GENERAL FUNCTIONS
     * =========================
     */

    //maxDirection: 0=none, 1=up, 2=down, 4=left, 8=right
    private void gameCalcMaxSpread(int[] maxSpot, int XMoveTo, int YMoveTo, byte maxDirection) {

        // Starts at the pile's own spot, so direction 0 returns that spot unchanged.
        maxSpot[0] = XMoveTo;
        maxSpot[1] = YMoveTo;

        if (maxDirection != 0) {
            // Twelve columns, with column 3 turned -90 or 270 degrees and column 9 turned 90 or
            // -270, get a set reach of 125 up or down and 90 across, instead of board and pile
            // limits. Angles are stored in thousandths of a degree.
            if ((theGame.tabGen_isTableau) && (theGame.tabGen_numPiles == 12) &&
                    ((theGame.tabGen_piles[3].lays[gameLayNum].angle == -90000) ||
                            (theGame.tabGen_piles[3].lays[gameLayNum].angle == 270000)) &&
                    ((theGame.tabGen_piles[9].lays[gameLayNum].angle == 90000) ||
                            (theGame.tabGen_piles[9].lays[gameLayNum].angle == -270000))) {

                if (maxDirection == 1) maxSpot[1] -= 125;
                else if (maxDirection == 2) maxSpot[1] += 125;
                else if (maxDirection == 4) maxSpot[0] -= 90;
                else if (maxDirection == 8) maxSpot[0] += 90;
            } else {
                //calculate ultimate limits
                if (maxDirection == 1) maxSpot[1] = 0;
                else if (maxDirection == 2) {
                    // Board extent in real units, converted to the grid. The conversion changes
                    // both coordinates, so the unused one is put back.
                    maxSpot[1] = gameSizeBack[1] - gameSizeCard[1] - gameSizeMarg[1];
                    theCards.cardsRealToGridPosition(maxSpot);
                    maxSpot[0] = XMoveTo;           //set X back
                } else if (maxDirection == 4) maxSpot[0] = 0;
                else if (maxDirection == 8) {
                    maxSpot[0] = gameSizeBack[0] - gameSizeCard[0] - gameSizeMarg[0];
                    theCards.cardsRealToGridPosition(maxSpot);
                    maxSpot[1] = YMoveTo;           //set Y back
                }

                // Every shown pile, including foundations, waste and stock, may then pull the
                // limit closer through gameCalcMaxSpot.
                if (theGame.tabGen_isTableau) {
                    for (int thisPile = 0; thisPile < theGame.tabGen_numPiles; thisPile++)
                        gameCalcMaxSpot(maxDirection, theGame.tabGen_piles[thisPile].lays[gameLayNum].x,
                                theGame.tabGen_piles[thisPile].lays[gameLayNum].y, XMoveTo, YMoveTo, maxSpot);
                }

                if (theGame.resGen_isReserve) {
                    for (int thisPile = 0; thisPile < theGame.resGen_numPiles; thisPile++)
                        gameCalcMaxSpot(maxDirection, theGame.resGen_piles[thisPile].lays[gameLayNum].x,
                                theGame.resGen_piles[thisPile].lays[gameLayNum].y, XMoveTo, YMoveTo, maxSpot);
                }

                if (theGame.founGen_isBaseFoundation) {
                    for (int thisPile = 0; thisPile < theGame.founGen_numBasePiles; thisPile++)
                        gameCalcMaxSpot(maxDirection, theGame.founGen_pilesBase[thisPile].lays[gameLayNum].x,
                                theGame.founGen_pilesBase[thisPile].lays[gameLayNum].y, XMoveTo, YMoveTo, maxSpot);
                }

                if (theGame.founGen_isABaseFoundation) {
                    for (int thisPile = 0; thisPile < theGame.founGen_numABasePiles; thisPile++)
                        gameCalcMaxSpot(maxDirection, theGame.founGen_pilesABase[thisPile].lays[gameLayNum].x,
                                theGame.founGen_pilesABase[thisPile].lays[gameLayNum].y, XMoveTo, YMoveTo, maxSpot);
                }

                if (theGame.wastGen_isWaste)
                    gameCalcMaxSpot(maxDirection, theGame.wastGen_pile.lays[gameLayNum].x,
                            theGame.wastGen_pile.lays[gameLayNum].y, XMoveTo, YMoveTo, maxSpot);

                if (theGame.stocGen_isStock)
                    gameCalcMaxSpot(maxDirection, theGame.stocGen_pile.lays[gameLayNum].x,
                            theGame.stocGen_pile.lays[gameLayNum].y, XMoveTo, YMoveTo, maxSpot);
            }
        }
    }


    //  ====================
    //  CAN PLAY FROM STOCK
    //  ====================
    //returns false if can't deal from stock
    //a top card of 127 marks an empty pile
    private boolean gameCanPlayFromStock() {
        // The result starts false and becomes true only in the last branch, so every earlier
        // refusal returns false.
        boolean gameCanPlayFromStock = false;
        byte thisPile;

        //We only do this check if we're not picking out stock cards
        if (gamePickingRank == 0) {

            //Can't deal from tableau if stock is "from tableau with not MT" and a tableau pile is empty
            if ((theGame.tabGen_isTableau) && (theGame.stocFrom_tableau) && (theGame.stocFrom_tableauNotMT)) {
                for (thisPile = 0; thisPile < theGame.tabGen_numPiles; thisPile++) {
                    if (gameGetTopColumn(thisPile) == 127) {
                        //Alert the user
                        if (!gameDoingAutoMove) gameAlertText = appStrings.getString(appStrings.APP_STR_GEN_NO_STOCK_1);
                        return gameCanPlayFromStock;
                    }
                }
            }

            //Can't deal from tableau if stock is "from tableau with MT" and NOT all tableau piles are empty
            if ((theGame.tabGen_isTableau) && (theGame.stocFrom_tableau) && (theGame.stocFrom_tableauMT)) {
                for (thisPile = 0; thisPile < theGame.tabGen_numPiles; thisPile++) {
                    if (gameGetTopColumn(thisPile) != 127) {
                        //Alert the user
                        if (!gameDoingAutoMove) gameAlertText = appStrings.getString(appStrings.APP_STR_GEN_NO_STOCK_2);
                        return gameCanPlayFromStock;
                    }
                }
            }

            //Can't deal from reserve if stock is "from reserve with not MT" and a reserve pile is empty
            if ((theGame.resGen_isReserve) && (theGame.stocFrom_reserve) && (theGame.stocFrom_reserveNotMT)) {
                for (thisPile = 0; thisPile < theGame.resGen_numPiles; thisPile++) {
                    if (gameGetTopReserve(thisPile) == 127) {
                        //Alert the user
                        if (!gameDoingAutoMove) gameAlertText = appStrings.getString(appStrings.APP_STR_GEN_NO_STOCK_3);
                        return gameCanPlayFromStock;
                    }
                }
            }

            //Can't deal from reserve if stock is "from reserve with MT" and NOT all reserve piles are empty
            if ((theGame.resGen_isReserve) && (theGame.stocFrom_reserve) && (theGame.stocFrom_reserveMT)) {
                for (thisPile = 0; thisPile < theGame.resGen_numPiles; thisPile++) {
                    if (gameGetTopReserve(thisPile) != 127) {
                        //Alert the user
                        if (!gameDoingAutoMove) gameAlertText = appStrings.getString(appStrings.APP_STR_GEN_NO_STOCK_4);
                        return gameCanPlayFromStock;
                    }
                }
            }

            //Can't deal if reserve mode is 3, waste is NOT MT and at least one reserve pile is empty
            if ((theGame.resGen_isReserve) && (theGame.genMisc_reserve == 3) && (gameGetTopWaste() != 127)) {
                for (thisPile = 0; thisPile < theGame.resGen_numPiles; thisPile++) {
                    if (gameGetTopReserve(thisPile) == 127) {

                        //Alert the user
                        if (!gameDoingAutoMove)
                            gameAlertText = appStrings.getString(appStrings.APP_STR_GEN_NO_STOCK_5);

                        return gameCanPlayFromStock;
                    }
                }
            }

            // These waste checks set an alert without returning early; falling out of the chain
            // leaves the result false.
            if (theGame.wastGen_isWaste && theGame.stocFrom_waste && theGame.stocFrom_wasteNotMT && (gameGetTopWaste() == 127)) {
                //Can't deal from stock to waste, NOT MT, if waste is MT

                //Alert the user
                if (!gameDoingAutoMove)
                    gameAlertText = appStrings.getString(appStrings.APP_STR_GEN_NO_STOCK_6);
            } else if (theGame.wastGen_isWaste && theGame.stocFrom_waste && theGame.stocFrom_wasteMT && (gameGetTopWaste() != 127)) {
                //Can't deal from stock to waste, MT, if waste is NOT MT

                //Alert the user
                if (!gameDoingAutoMove)
                    gameAlertText = appStrings.getString(appStrings.APP_STR_GEN_NO_STOCK_7);
            } else if ((theGame.genMisc_waste == 3) && theGame.genRed_isNumDeals && (gameNumRedeals == 0)
                    && (gameGetTopWaste() != 127)) {
                //Can't deal from stock if waste still has cards and there are no redeals left

                //Alert the user
                if (!gameDoingAutoMove) gameAlertText = appStrings.getString(appStrings.APP_STR_GEN_NO_STOCK_7);
            } else if ((theGame.genMisc_foundation != 3) || (gameBase != 127)) {
                //Can deal unless foundation mode is 3 and there's no base card
                gameCanPlayFromStock = true;
            }
        }

        return gameCanPlayFromStock;

    }


    //  Card locations: 60..69 base foundations, 70..79 anti-base foundations,
    //           80..99 reserves, 100 deck, 101 waste, 127 no card / no pile.
    private boolean gameCardCanMove(byte cardPick, byte[] cardArray, boolean[] cantDrop) {
        // Decides whether a card may be lifted. True with cantDrop[0] set means the card may be
        // lifted only to be put back; when cantDrop is null, those same cases return false
        // instead. With cardArray given, the moving group is built into it. The method also sets
        // gameCantDrop and gameNotToEmptyTableau, which gameLegalizeMove reads next.
        boolean  matchRanks;
        boolean  savedUsingAnyMove;
        byte cardNewScan;
        byte cardLocPick;
        byte rankScan;
        byte suitScan;
        byte rank2;
        byte suit2;
        byte suitType;
        byte reserveSpread;
        byte tableauSpread;
        byte placesToMove;

        //  Reset the "picked but can't be dropped" flags.
        if (cantDrop != null) {
            gameNotToEmptyTableau = false;
            gameCantDrop = false;
            cantDrop[0] = false;
        }

        //  In a game that pairs ranks to a sum of 13, a king can always be picked.
        if (theGame.tabBild_addRanks == 1 && theGame.tabBild_rankSum == 13
            && theCards.cardsIndexToRank(cardPick) == 13)
            return true;

        // gameBuildCardArray resets gameUsingAnyMove and may set it. The value is put back
        // afterwards, so filling cardArray here leaves that flag unchanged. The king return above
        // comes before the array is filled, so in that case a caller's array keeps its old
        // contents.
        savedUsingAnyMove  = gameUsingAnyMove;
        if (cardArray != null)
            gameBuildCardArray(cardArray, cardPick);
        gameUsingAnyMove  = savedUsingAnyMove;
        //  A card that is not in any pile can be picked.
        if ((cardLocPick = gameGetCardLocation(cardPick)) == 127)
            return true;

        //  While picking by rank, cards in foundations, reserves, deck or
        //           waste are only flagged as picked-but-can't-drop.
        if (gamePickingRank != 0) {
            // Places 60 and above are foundations, reserves, stock and waste. Tableau cards can
            // always be lifted while a rank is picked, so that the click can choose them.
            if (cardLocPick >= 60) {
                if (cantDrop == null
                    || cardLocPick == 100
                    || !theCards.cardsGetCardFaceDir(cardPick))
                    return false;
                gameCantDrop  = true;
                cantDrop[0]  = true;
            }
            return true;
        }

        //  Foundations by column without a base: only reserves can be picked
        //           normally, anything else face up is flagged as can't drop.
        if (theGame.genMisc_foundation == 3 && gameBase == 127
            && (cardLocPick < 80 || cardLocPick >= 100)) {
            if (cantDrop != null
                && cardLocPick != 100
                && theCards.cardsGetCardFaceDir(cardPick)) {
                gameCantDrop  = true;
                cantDrop[0]  = true;
                return true;
            } else
                return false;
        }

        //  A card in the deck can be picked if it is face up.
        if (cardLocPick == 100)
            return theCards.cardsGetCardFaceDir(cardPick);

        //  If card is in waste.
        if (cardLocPick == 101) {
            //  If waste can't start a game move, then a face UP card is
            //           only flagged as can't drop.
            if (!theGame.wastFrom_canPlayFrom) {
                // Face-down waste cards can never be lifted.
                if (!theCards.cardsGetCardFaceDir(cardPick))
                    return false;
                if (cantDrop != null) {
                    gameCantDrop  = true;
                    cantDrop[0]  = true;
                    return true;
                } else
                    return false;
            }

            //  A sequence of any rank and suit may be picked.
            if (!theCards.cardsGetCardFaceDir(cardPick))
                return false;
            if (theGame.wastFrom_sequence
                && !theGame.wastFrom_seqRank
                && !theGame.wastFrom_seqSuit)
                return true;

            //  The top card may be picked.
            if (theGame.wastFrom_topCard
                && gameGetCardAbove(cardPick) == 127)
                return true;

            //  The entire pile may be picked if this is the bottom face UP card.
            if (theGame.wastFrom_entirePile) {
                // Lifting the bottom face-up card takes the whole face-up part of the pile.
                cardNewScan  = gameGetCardBelow(cardPick);
                if (cardNewScan == 127)
                    return true;
                if (!theCards.cardsGetCardFaceDir(cardNewScan))
                    return true;
            }

            //  No sequence allowed from waste: only flag it as can't drop.
            if (!gameEasy
                && !theGame.wastFrom_sequence) {
                if (cantDrop != null) {
                    gameCantDrop  = true;
                    cantDrop[0]  = true;
                    return true;
                } else
                    return false;
            }

            //  Check that the cards above form a valid sequence.
            rankScan        = theCards.cardsIndexToRank(cardPick);
            // Suits are reduced modulo 4 here; gameCompareSuit reduces them again by the rule's
            // suit count.
            suitScan        = (byte) (theCards.cardsIndexToSuit(cardPick) % 4);
            cardNewScan     = cardPick;
            // Walks upward, checking each card against the one below it. On the first mismatch the
            // group may be lifted only to be put back. When every pair matches, control goes on to
            // the general checks further down.
            while ((cardNewScan = gameGetCardAbove(cardNewScan)) != 127) {
                rank2      = theCards.cardsIndexToRank(cardNewScan);
                suit2      = (byte) (theCards.cardsIndexToSuit(cardNewScan) % 4);
                //  Any rank built on this card must match the waste rank sequence.
                matchRanks     = true;
                if (matchRanks
                    && !(theGame.wastFrom_sequence
                    && !theGame.wastFrom_seqRank)
                    && theGame.wastBild_isRankSeq)
                    matchRanks  = gameCompareRank(rank2, rankScan, theGame.wastBild_stepsOfTwo ? (byte)2 : (byte)1,
                        theGame.wastBild_buildDown, theGame.wastBild_buildUp, theGame.wastBild_baseWrap);
                //  Any suit built on this card must match the waste suit sequence.
                if (matchRanks
                    && theGame.wastFrom_seqSuit
                    && (theGame.wastBild_isSuitSeq || theGame.wastFrom_seqSuitType != 0)) {
                    // A suit type set on the waste's sequence rule takes precedence over the build
                    // rule's type.
                    suitType  = theGame.wastFrom_seqSuitType;
                    if (!(theGame.wastFrom_sequence
                        && suitType != 0))
                        suitType  = theGame.wastBild_suitSeqType;
                    matchRanks  = gameCompareSuit(suit2, suitScan, suitType);
                    // Easy mode forgives a suit mismatch when the waste has no suit build. It also
                    // forgives a same-suit request over a type 3 build when the two suits have the
                    // same low bit.
                    if (!matchRanks
                        && gameEasy) {
                        if (!theGame.wastBild_isSuitSeq)
                            matchRanks  = true;
                        else if (suitType == 1
                            && theGame.wastBild_suitSeqType == 3
                            && (suitScan & 0x01) == (suit2 & 0x01))
                            matchRanks  = true;
                    }
                }
                if (!matchRanks) {
                    if (cantDrop != null) {
                        gameCantDrop  = true;
                        cantDrop[0]  = true;
                        return true;
                    } else
                        return false;
                }
                cardPick   = cardNewScan;
                rankScan   = rank2;
                suitScan   = suit2;
            }
        }

        //  A card in a base foundation can only be picked from the top.
        if (cardLocPick >= 60
            && cardLocPick <= 69) {
            if (!theCards.cardsGetCardFaceDir(cardPick))
                return false;
            // A foundation card is really movable only from the top, and only when the rules or
            // the player option allow play from foundations.
            if ((!theGame.founFrom_canPlayFromBase
                && !gameCanPlayFromFoun)
                || gameGetCardAbove(cardPick) != 127) {
                if (cantDrop != null) {
                    gameCantDrop  = true;
                    cantDrop[0]  = true;
                    return true;
                } else
                    return false;
            }
            return true;
        }

        //  A card in an anti-base foundation can only be picked from the top.
        if (cardLocPick >= 70
            && cardLocPick <= 79) {
            if (!theCards.cardsGetCardFaceDir(cardPick))
                return false;
            if ((!theGame.founFrom_canPlayFromABase
                && !gameCanPlayFromFoun)
                || gameGetCardAbove(cardPick) != 127) {
                if (cantDrop != null) {
                    gameCantDrop  = true;
                    cantDrop[0]  = true;
                    return true;
                } else
                    return false;
            }
            return true;
        }

        //  If the card is in a reserve pile.
        if (cardLocPick >= 80
            && cardLocPick <= 99) {
            //  In this reserve type the bottom face UP card can be picked.
            if (theGame.genMisc_reserve == 7
                && theCards.cardsGetCardFaceDir(cardPick)
                && gameGetCardBelow(cardPick) == 127)
                return true;
            // When reserves are not a move source, face-up reserve cards may be lifted only to be
            // put back.
            if (!theGame.resFrom_canPlayFrom) {
                if (!theCards.cardsGetCardFaceDir(cardPick))
                    return false;
                if (cantDrop != null) {
                    gameCantDrop  = true;
                    cantDrop[0]  = true;
                    return true;
                } else
                    return false;
            }
            //  Any face UP card may be picked.
            if (theGame.resFrom_canPlayFrom
                && !theCards.cardsGetCardFaceDir(cardPick))
                return false;
            else if (theGame.resFrom_anyCard)
                return true;
            //  A sequence of any rank and suit may be picked.
            if (theGame.resFrom_sequence
                && !theGame.resFrom_seqRank
                && !theGame.resFrom_seqSuit)
                return true;

            //  The top card may be picked.
            if (theGame.resFrom_topCard
                && gameGetCardAbove(cardPick) == 127)
                return true;

            //  The entire pile may be picked if this is the bottom face UP card.
            if (theGame.resFrom_entirePile) {
                cardNewScan  = gameGetCardBelow(cardPick);
                if (cardNewScan == 127)
                    return true;
                if (!theCards.cardsGetCardFaceDir(cardNewScan))
                    return true;
            }

            //  No sequence allowed from the reserve: only flag it as can't drop.
            if (!theGame.resFrom_sequence) {
                if (cantDrop != null) {
                    gameCantDrop  = true;
                    cantDrop[0]  = true;
                    return true;
                } else
                    return false;
            }

            //  Check that the cards above form a valid sequence.
            rankScan        = theCards.cardsIndexToRank(cardPick);
            suitScan        = (byte) (theCards.cardsIndexToSuit(cardPick) % 4);
            cardNewScan     = cardPick;
            while ((cardNewScan = gameGetCardAbove(cardNewScan)) != 127) {
                rank2      = theCards.cardsIndexToRank(cardNewScan);
                suit2      = (byte) (theCards.cardsIndexToSuit(cardNewScan) % 4);
                //  Any rank built on this card must match the reserve rank sequence.
                matchRanks     = true;
                // Rank order is not checked when the rule moves sequences without regard to rank.
                // Suits are checked only when the source rule asks for suit sequences.
                if (matchRanks
                    && !(theGame.resFrom_sequence
                    && !theGame.resFrom_seqRank)
                    && theGame.resBild_isRankSeq)
                    matchRanks  = gameCompareRank(rank2, rankScan, theGame.resBild_stepsOfTwo ? (byte)2 : (byte)1,
                        theGame.resBild_buildDown, theGame.resBild_buildUp, theGame.resBild_baseWrap);
                //  Any suit built on this card must match the reserve suit sequence.
                if (matchRanks
                    && theGame.resFrom_seqSuit
                    && (theGame.resBild_isSuitSeq || theGame.resFrom_seqSuitType != 0)) {
                    suitType  = theGame.resFrom_seqSuitType;
                    if (!(theGame.resFrom_sequence
                        && suitType != 0))
                        suitType  = theGame.resBild_suitSeqType;
                    matchRanks  = gameCompareSuit(suit2, suitScan, suitType);
                    if (!matchRanks
                        && gameEasy) {
                        if (!theGame.resBild_isSuitSeq)
                            matchRanks  = true;
                        else if (suitType == 1
                            && theGame.resBild_suitSeqType == 3
                            && (suitScan & 0x01) == (suit2 & 0x01))
                            matchRanks  = true;
                    }
                }
                if (!matchRanks) {
                    if (cantDrop != null) {
                        gameCantDrop  = true;
                        cantDrop[0]  = true;
                        return true;
                    } else
                        return false;
                }
                cardPick   = cardNewScan;
                rankScan   = rank2;
                suitScan   = suit2;
            }
        }

        //  Spreads that may be moved card by card through empty reserves
        //           (reserveSpread) or empty tableau columns (tableauSpread).
        reserveSpread  = 0;
        if (theGame.tabFrom_canPlayFrom && theGame.resGen_isReserve && theGame.resTo_canPlayToMT
            && theGame.resTo_tableauMT && !theGame.resFrom_autoToMTTableau && theGame.tabTo_reserve
            && theGame.resTo_tableauMT && theGame.tabFrom_topCard && !theGame.tabFrom_sequence
            && !theGame.tabFrom_anyCard && !theGame.tabFrom_entirePile && theGame.resFrom_canPlayFrom
            && theGame.resFrom_topCard && !theGame.resFrom_sequence && theGame.tabTo_tableau
            && theGame.tabTo_canPlayTo)
            reserveSpread  = 1;
        tableauSpread  = 0;
        if (theGame.tabFrom_canPlayFrom && theGame.tabGen_isTableau && theGame.tabTo_canPlayToMT
            && theGame.tabTo_tableauMT && !theGame.resFrom_autoToMTTableau && theGame.tabTo_tableau
            && !theGame.stocFrom_tableauAuto && theGame.tabFrom_topCard && !theGame.tabFrom_entirePile
            && !theGame.tabFrom_sequence && !theGame.tabFrom_anyCard && theGame.tabTo_canPlayTo
            && theGame.tabTo_otherMT && theGame.tabTo_baseMT && theGame.tabTo_antiBaseMT)
            tableauSpread  = 1;
        // A first column with no build direction turns both spreads off.
        if (theGame.tabGen_isTableau && theGame.tabGen_piles[0].lays[gameLayNum].buildDir == 0) {
            tableauSpread  = 0;
            reserveSpread  = 0;
        }

        //  If the tableau can't start a move, a face UP card is only
        //           flagged as can't drop.
        if (!theGame.tabFrom_canPlayFrom) {
            if (!theCards.cardsGetCardFaceDir(cardPick))
                return false;
            if (cantDrop != null) {
                gameCantDrop  = true;
                cantDrop[0]  = true;
                return true;
            } else
                return false;
        }

        //  Any face UP card may be picked.
        if (!theCards.cardsGetCardFaceDir(cardPick))
            return false;
        // Under the any-card-once rule, the any-card pick opens only after gameAnyMove has been
        // set.
        if (theGame.tabFrom_anyCard
            && (!theGame.tabFrom_anyCardOnce
            || gameAnyMove))
            return true;

        //  A sequence of any rank and suit may be picked.
        if (theGame.tabFrom_sequence
            && !theGame.tabFrom_seqRank
            && !theGame.tabFrom_seqSuit)
            return true;

        //  The top card may be picked.
        if (theGame.tabFrom_topCard
            && gameGetCardAbove(cardPick) == 127)
            return true;

        //  The entire pile may be picked if this is the bottom face UP card,
        //           unless it has to start with an anti-base.
        if (theGame.tabFrom_entirePile
            && !theGame.tabFrom_startWithABase) {
            cardNewScan  = gameGetCardBelow(cardPick);
            if (cardNewScan == 127)
                return true;
            if (!theCards.cardsGetCardFaceDir(cardNewScan))
                return true;
        }

        //  With foundations, the top card of an entire-pile tableau may be picked.
        if (theGame.tabFrom_entirePile
            && !theGame.tabFrom_sequence
            && !theGame.tabFrom_topCard
            && (theGame.founGen_isBaseFoundation || theGame.founGen_isABaseFoundation)
            && gameGetCardAbove(cardPick) == 127)
            return true;

        //  The entire pile must start with an anti-base card.
        if (!gameEasy
            && theGame.tabFrom_entirePile
            && theGame.tabFrom_startWithABase) {
            // The run must start with the anti-base rank and reach down to the bottom face-up
            // card.
            if (theCards.cardsIndexToRank(cardPick) == gameAntiBase) {
                cardNewScan  = gameGetCardBelow(cardPick);
                if (cardNewScan == 127)
                    return true;
                if (!theCards.cardsGetCardFaceDir(cardNewScan))
                    return true;
            }
            if (cantDrop != null) {
                gameCantDrop  = true;
                cantDrop[0]  = true;
                return true;
            } else
                return false;
        }

        //  Free Cell style reserves without tableau sequences: only flag
        //           it as can't drop.
        if (theGame.resGen_isReserve
            && theGame.genMisc_reserve == 2
            && !theGame.tabFrom_sequence) {
            if (cantDrop != null) {
                gameCantDrop  = true;
                cantDrop[0]  = true;
                return true;
            } else
                return false;
        }

        //  No sequence may be picked here: only flag it as can't drop.
        if (!gameEasy
            && !theGame.tabFrom_sequence
            && reserveSpread == 0
            && tableauSpread == 0) {
            if (cantDrop != null) {
                gameCantDrop  = true;
                cantDrop[0]  = true;
                return true;
            } else
                return false;
        }

        //  Check that the cards above form a valid sequence, counting the
        //           cards of a spread.
        rankScan        = theCards.cardsIndexToRank(cardPick);
        suitScan        = (byte) (theCards.cardsIndexToSuit(cardPick) % 4);
        cardNewScan     = cardPick;
        while ((cardNewScan = gameGetCardAbove(cardNewScan)) != 127) {
            rank2      = theCards.cardsIndexToRank(cardNewScan);
            suit2      = (byte) (theCards.cardsIndexToSuit(cardNewScan) % 4);
            //  Any rank built on this card must match the tableau rank sequence.
            matchRanks     = theGame.tabBild_addRanks == 0;
            if (matchRanks
                && ((!(theGame.tabFrom_sequence
                && !theGame.tabFrom_seqRank)
                && theGame.tabBild_isRankSeq)
                || reserveSpread != 0
                || tableauSpread != 0))
                matchRanks  = gameCompareRank(rank2, rankScan,
                    theGame.tabBild_stepsOfTwo ? (byte)2 : (byte)1,
                    theGame.tabBild_buildDown, theGame.tabBild_buildUp, theGame.tabBild_baseWrap);
            //  Any suit built on this card must match the tableau suit sequence.
            if (matchRanks
                && (reserveSpread != 0
                || tableauSpread != 0
                || (theGame.tabFrom_seqSuit
                && (theGame.tabBild_isSuitSeq || theGame.tabFrom_seqSuitType != 0)))) {
                suitType  = theGame.tabFrom_seqSuitType;
                //  A spread always follows the tableau build suit sequence.
                if (reserveSpread != 0
                    || tableauSpread != 0
                    || !theGame.tabFrom_sequence
                    || suitType == 0)
                    suitType  = theGame.tabBild_suitSeqType;
                matchRanks  = gameCompareSuit(suit2, suitScan, suitType);
                if (!matchRanks
                    && gameEasy) {
                    if (!theGame.tabBild_isSuitSeq)
                        matchRanks  = true;
                    else if (suitType == 1
                        && theGame.tabBild_suitSeqType == 3
                        && (suitScan & 0x01) == (suit2 & 0x01))
                        matchRanks  = true;
                }
            }
            if (!matchRanks) {
                if (cantDrop != null) {
                    gameCantDrop  = true;
                    cantDrop[0]  = true;
                    return true;
                } else
                    return false;
            }
            rankScan   = rank2;
            suitScan   = suit2;
            // Each matched card above adds one to the active counter, so a counter of k means a
            // run of k cards.
            if (reserveSpread != 0)
                reserveSpread++;
            else if (tableauSpread != 0)
                tableauSpread++;
        }
        // When both spreads apply, only reserveSpread grew and tableauSpread stayed 1, so one is
        // taken off to count the run once. Example: a three-card run leaves 3 and 1, which become
        // 2 and 1.
        if (reserveSpread != 0
            && tableauSpread != 0)
            reserveSpread--;
        gameNotToEmptyTableau  = false;
        if ((reserveSpread != 0
            || tableauSpread != 0)
            && !gameEasy) {
            //  Count the places the spread can be moved through.
            placesToMove  = 1;
            if (reserveSpread != 0)
                for (byte pileScan = 0; pileScan < theGame.resGen_numPiles; pileScan++)
                    if (gameGetTopReserve(pileScan) == 127)
                        placesToMove++;
            if (tableauSpread != 0)
                for (byte pileScan = 0; pileScan < theGame.tabGen_numPiles; pileScan++) {
                    if (gameGetTopColumn(pileScan) == 127) {
                        placesToMove++;
                        gameNotToEmptyTableau  = true;
                    }
                }
            // Empty columns stay closed as a target only when the run needs every counted place.
            // With a place to spare, the flag is cleared again.
            if (gameNotToEmptyTableau
                && reserveSpread + tableauSpread < placesToMove)
                gameNotToEmptyTableau  = false;
            //  The spread is too long to be moved through the free places.
            if (reserveSpread + tableauSpread > placesToMove) {
                if (cantDrop != null) {
                    gameCantDrop  = true;
                    cantDrop[0]  = true;
                    return true;
                } else
                    return false;
            }
        }
        return true;
    }  //  gameCardCanMove

    /**
     * Shared tail after discarded cards leave the board: sort the deck, re-space the piles, record
     * an undo step and ask for automatic moves.
     */
    private void gameCardMovedProcDiscard(byte[] cardArray) {
        //  Sort the deck.
        gameSortDeck();

        //  Adjust the spacing of the piles.
        gameAdjustSpacing();

        //  Allow the user to undo this event.
        gameMakeUndo(false);

        gameNeedToAutoMove   = true;

    }

    /**
     * Lays a dropped group one unit apart in the target pile's build direction when that direction
     * differs from the source pile's. gameAdjustSpacing, which genericAnimEndProc runs afterwards,
     * then spreads them to full gaps. Example: a first card at (50, 80) with the new direction
     * down puts the next cards at (50, 81) and (50, 82).
     */
    private void gameChangeSpreadDir(byte[] cardArray, byte oldDir, byte newDir, byte relative) {
        int[] pos;
        int  startX;
        int  startY;
        int  xNewCard;
        int  yNewCard;

        //  Only re-spread a pile of more than one card whose direction changed.
        if (oldDir != newDir
            && cardArray[1] != 127) {
            //  Start from the position of the first card.
            pos  = new int[2];
            theCards.cardsGetCardPosition(pos, cardArray[0], 0);
            startX = xNewCard = pos[0];
            startY = yNewCard = pos[1];

            //  Step each following card one place in the new direction
            //           (1 up, 2 down, 4 left, 8 right).
            for (int cardScan  = 1; cardArray[cardScan] != 127; cardScan++) {
                if (newDir == 1)
                    yNewCard--;
                else if (newDir == 2)
                    yNewCard++;
                else if (newDir == 4)
                    xNewCard--;
                else if (newDir == 8)
                    xNewCard++;
                //  Keep each coordinate on the same side of zero as the first card.
                if (startX >= 0
                    && xNewCard < 0)
                    xNewCard = 0;
                else if (startX < 0
                    && xNewCard >= 0)
                    xNewCard = -1;
                if (startY >= 0
                    && yNewCard < 0)
                    yNewCard = 0;
                else if (startY < 0
                    && yNewCard >= 0)
                    yNewCard = -1;
                theCards.cardsSetCardPosition(0, xNewCard, yNewCard, cardArray[cardScan], 1);
            }
        }
    }



    /**
     * Handles a click at a point, on a given card when both coordinates are -1, or on the stock
     * when both are -9999. In edit mode it only records what was grabbed. Otherwise it picks a
     * base rank, presses the redeal button, turns a face-down top card, starts or carries out a
     * card move, or deals from the stock. The outcome goes into gameClickDidAction and
     * gameClickActionInfo.
     */
    private void gameClick(int clickX, int clickY, byte card) {
        boolean needBase = false;
        byte deckIndex = 127;
        byte cardLocation = 0;
        byte cardIndex = 127;
        boolean[] faceUpArray;
        byte location;
        byte nextCard;
        byte c2;

        int index2;
        int[] point = new int[3];
        int[] point2 = new int[2];

        int i, j;
        int x, y;
        byte dir;

        if (gameEditMode) {
            gameEditClickX = clickX;
            gameEditClickY = clickY;

            // see what card we landed on, then find its place. If no card, see if we landed on a place

            deckIndex = theCards.cardsPointToDeckIndex(gameEditClickX, gameEditClickY);

            // The grabbed place is the clicked card's place, or the place under the point when no
            // card was hit.
            cardIndex = theCards.cardsDeckToCardIndex(deckIndex);
            if (cardIndex != 127) {
                gameEditPlaceIndex = theCards.cardsGetCardPlace(cardIndex);
            } else {
                gameEditPlaceIndex = theCards.cardsPointToPlaceIndex(gameEditClickX, gameEditClickY);
            }

            if (gameEditPlaceIndex != 127) {
                point[0] = 0;
                point[1] = 0;
                point[2] = 0;
                // Keeps the place's position and depth, so the idle case can add the mouse
                // movement to them.
                theCards.cardsGetPlacePosition(point, gameEditPlaceIndex, true);
                gameEditPlaceX = point[0];
                gameEditPlaceY = point[1];
                gameEditPlaceZ = point[2];
            } else if (theGame.genRed_isButton) {
                if (theCards.cardsPointInButton(gameEditClickX, gameEditClickY, theGame.genRed_pile.lays[gameLayNum].x, theGame.genRed_pile.lays[gameLayNum].y)) {
                    point[0] = theGame.genRed_pile.lays[gameLayNum].x;
                    point[1] = theGame.genRed_pile.lays[gameLayNum].y;
                    point[2] = 0;
                    theCards.cardsGridToRealPosition(point);
                    gameEditPlaceX = point[0];
                    gameEditPlaceY = point[1];
                    gameEditPlaceZ = point[2];
                    gameEditPlaceIndex = 126;
                }
            }
            return;
        }

        // no position given: the card is passed in directly
        if (clickX == -1 && clickY == -1) {
            deckIndex = theCards.cardsCardToDeckIndex(card);
        }

        // Reset for each click, so genericDoAutoMove and the stock rules see only this click's
        // effect.
        gameClickDidAction = false;
        gameClickActionInfo = 0;
        gameNotToEmptyTableau = false;
        gameCantDrop = false;

        // Clicks are ignored between a deal and the next gameIsGameWon call, which clears
        // gameNewGame.
        if (gamePickingRank == 0 && gameNewGame) {
            return;
        }

        // redeal button
        if (gamePickingRank == 0 && theGame.genRed_isButton
                && (!theGame.genRed_isNumDeals || gameNumRedeals >= 0)
                && theCards.cardsPointInButton(clickX, clickY, theGame.genRed_pile.lays[gameLayNum].x, theGame.genRed_pile.lays[gameLayNum].y)) {
            gameRedeal();
            gameClickDidAction = true;
            return;
        }

        if (clickX != -1 || clickY != -1) {
            deckIndex = theCards.cardsPointToDeckIndex(clickX, clickY);
        }

        if (gamePickingRank != 0) {
            if (deckIndex == 127) {
                return;
            }
            cardIndex = theCards.cardsDeckToCardIndex(deckIndex);
            cardLocation = gameGetCardLocation(cardIndex);
            // Picking a rank works only on the offered cards, which sit in the first tableau
            // columns.
            if (cardLocation < 60) {
                needBase = true;
            }
        }

        // The picked column's top card sets the base. The other offered cards go back to the stock
        // face down, and the picked card goes to the first base foundation. gameInitGame with
        // picking state 2 then deals the rest from the stock before normal play resumes.
        if (needBase) {
            nextCard = gameGetTopColumn(cardLocation);    // base is top card
            gameBase = theCards.cardsIndexToRank(nextCard);        // based on card value
            gameAntiBase = (byte) (gameBase - 1);   // one below
            if (gameAntiBase == 0)
                gameAntiBase = 13;
            gameNotifyBaseRank();
            point2[0] = 0;
            point2[1] = 0;
            gameGetStockPos(point2);
            // return the other offered cards to the stock
            for (i = gamePickRankNum - 1; i >= 0; --i) {
                if (i != cardLocation) {
                    nextCard = gameGetTopColumn((byte) i);
                    theCards.cardsSetCardPlace((byte) 100, nextCard);
                    theCards.cardsSetCardFaceDir(false, nextCard, 0);
                    theCards.cardsMoveCardInDeck(theCards.cardsCardToDeckIndex(nextCard), gameNumCards);
                }
            }

            nextCard = gameGetTopColumn(cardLocation);
            gameGetAcePos((byte) 0, point2);
            x = point2[0];
            y = point2[1];
            theCards.cardsSetCardPlace((byte) 60, nextCard);
            theCards.cardsSetCardPosition(0, x, y, nextCard, 8);
            gameClickDidAction = true;
            gameSortDeck();
            gamePickingRank = 2;
            gameInitGame();
            gamePickingRank = 0;
            return;
        }

        if (deckIndex == 127) {
            if ((!theGame.stocGen_isStock) && !gameEditMode) {
                // no stock in this game and not in edit mode
                return;
            }
            if (gamePickingRank != 0) {
                return;
            }
            // Automatic moves pass -9999 to mean the stock itself. A real click must land inside
            // the stock's card rectangle.
            if (clickX == -9999 && clickY == -9999) {
                // stock click without a position
                location = 100;
                cardIndex = gameGetTopStock();
                if (cardIndex != 127)
                    deckIndex = theCards.cardsCardToDeckIndex(cardIndex);
            } else {
                point2[0] = 0;
                point2[1] = 0;
                gameGetStockPos(point2);
                theCards.cardsGridToRealPosition(point2);
                if (clickX < point2[0] || clickX >= point2[0] + gameSizeCard[0])
                    return;
                if (clickY < point2[1] || clickY >= point2[1] + gameSizeCard[1])
                    return;
                location = 100;
            }
        } else {
            cardIndex = theCards.cardsDeckToCardIndex(deckIndex);
            location = gameGetCardLocation(cardIndex);
        }

        // Tableau mode 4 blocks clicks on the tableau while the stock still holds cards.
        if (theGame.genMisc_tableau == 4 && location >= 0 && location <= 59 && gameGetTopStock() != 127) {
            if (!gameDoingAutoMove)
                gameAlertText = appStrings.getString (appStrings.APP_STR_GEN_NO_REDEAL_2);
            return;
        }

        if (location == 100 && deckIndex != 127) {
            // Stock mode 4 tops up every column to three cards once any column has fewer; such a
            // stock click does nothing else.
            if (theGame.genMisc_stock == 4) {
                // is there a tableau column with fewer than three cards?
                x = 0;
                // j counts down from 3 for each card found, so ending above 0 means the column had
                // fewer than three.
                for (i = 0; i < theGame.tabGen_numPiles && x == 0; ++i) {
                    j = 3;
                    nextCard = gameGetTopColumn((byte) i);
                    for (; j > 0; --j) {
                        if (nextCard == 127)
                            break;
                        nextCard = gameGetCardBelow(nextCard);
                    }
                    if (j > 0)
                        x = 1;
                }
                if (x != 0) {
                    index2 = 0;
                    for (i = 0; i < theGame.tabGen_numPiles; ++i) {
                        j = 3;        // want three cards in EVERY tableau
                        nextCard = gameGetTopColumn((byte) i);
                        for (; j > 0; --j) {
                            if (nextCard == 127)
                                break;
                            nextCard = gameGetCardBelow(nextCard);
                        }
                        // Each missing card goes one face-up gap past the column's top card, or
                        // onto the column's spot when it is empty. index2 rises by 12 per card,
                        // staggering the first argument, the z order.
                        for (; j > 0; --j) {
                            nextCard = gameGetTopColumn((byte) i);
                            if (nextCard != 127) {
                                theCards.cardsGetCardPosition(point2, nextCard, 0);
                                x = point2[0];
                                y = point2[1];

                                if (theGame.tabGen_piles[i].lays[gameLayNum].buildDir == 1)    // up
                                    y -= GAME_MAX_COL_SPACING_Y;
                                else if (theGame.tabGen_piles[i].lays[gameLayNum].buildDir == 2)    // down
                                    y += GAME_MAX_COL_SPACING_Y;
                                else if (theGame.tabGen_piles[i].lays[gameLayNum].buildDir == 4)    // left
                                    x -= GAME_MAX_COL_SPACING_X;
                                else if (theGame.tabGen_piles[i].lays[gameLayNum].buildDir == 8)        //right
                                    x += GAME_MAX_COL_SPACING_X;
                            } else {
                                gameGetColumnPos((byte) i, point);
                                x = point[0];
                                y = point[1];
                            }
                            nextCard = gameGetTopStock();
                            if (nextCard != 127) {
                                theCards.cardsMoveCardInDeck(theCards.cardsCardToDeckIndex(nextCard), gameNumCards);
                                theCards.cardsSetCardPlace((byte) i, nextCard);
                                theCards.cardsSetCardPosition(index2, x, y, nextCard, 6);
                                index2 += 12;
                            }
                        }
                    }
                    gameClickDidAction = true;
                    gameClickActionInfo = 2;
                    gameSortDeck();
                    gameAdjustSpacing();
                    gameMakeUndo(false);
                    gameNeedToAutoMove = true;
                    return;
                }
            }
        }

        // Taken for any card outside the stock, and for a face-up card that sits in the stock.
        if (location != 100 || (deckIndex != 127 && theCards.cardsGetCardFaceDir(cardIndex))) {

            if (!theCards.cardsGetCardFaceDir(cardIndex)) {
                // A face-down top card can be clicked, except in a mode 6 reserve or in reserves
                // that are not a move source.
                if (location < 80 || location > 99 || theGame.genMisc_reserve != 6) {

                    if (location < 80 || location > 99 || theGame.resFrom_canPlayFrom) {
                        if (gameGetCardAbove(cardIndex) == 127) {
                            // The card is set at its own position with mode 6, and the move count
                            // drops by one. The undo snapshot records the change.
                            --gameNumMovesAdjust;
                            theCards.cardsGetCardPosition(point2, cardIndex, 0);
                            x = point2[0];
                            y = point2[1];
                            theCards.cardsSetCardPosition(0, x, y, cardIndex, 6);
                            gameSortDeck();
                            gameMakeUndo(false);
                            gameNeedToAutoMove = true;
                            gameClickDidAction = true;
                            return;
                        }
                    }
                }
            } else {
                faceUpArray = new boolean[]{gameCantDrop};
                // Lift test for a face-up card. During automatic moves, cards that may only be put
                // back are skipped.
                if (gameCardCanMove(cardIndex, null, faceUpArray)) {
                    gameCantDrop = faceUpArray[0];
                    if (!gameDoingAutoMove || !gameCantDrop) {
                        if (gameDoingAutoMove) {
                            point2[0] = 0;
                            point2[1] = 0;
                            gameBuildCardArray(gameCardArrayC, cardIndex);
                            theCards.cardsGetCardPosition(point2, cardIndex, 0);
                            // Automatic mode asks for the best target with force 99. An unchanged
                            // position means no target; in sum-rank games, a card equal to the sum
                            // is then animated in place with mode 98 so genericAnimEndProc can
                            // discard it.
                            if (gameLegalizeMove(gameCardArrayC, point2, 0, (byte) 99) != 0) {
                                theCards.cardsGetCardPosition(point, cardIndex, 0);
                                if (point2[0] == point[0] && point2[1] == point[1]) {
                                    if (theGame.tabBild_addRanks != 0 && theGame.tabBild_rankSum < 14) {
                                        if (theCards.cardsIndexToRank(cardIndex) == theGame.tabBild_rankSum) {
                                            theCards.cardsAnimateCards(gameCardArrayC, gameCurTicks, point[0], point[1], (byte) 98, false, true);
                                            gameClickDidAction = true;
                                        }
                                    }
                                } else {
                                    theCards.cardsAnimateCards(gameCardArrayC, gameCurTicks, point2[0], point2[1], (byte) 0, false, true);
                                    gameClickDidAction = true;
                                }
                            }
                        } else {
                            gameBuildCardArray(gameCardArrayB, cardIndex);
                            // A normal click animates the group toward the click point with mode
                            // 1.
                            theCards.cardsAnimateCards(gameCardArrayB, gameCurTicks, clickX, clickY, (byte) 1, false, true);
                        }
                    }
                }
            }
        } else {
            /*-----------------------------------------------------**
            ** We clicked on a stock cards. Try to play from stock. **
            ** But first, see if we should redeal.                  **
            **-----------------------------------------------------*/
            gameStockPlayed = true;

            cardIndex = gameGetTopStock();  // get top card of stock
            // An empty stock triggers a redeal, reported as action kind 3.
            if (cardIndex == 127) {
                gameRedeal();
                gameClickDidAction = true;
                gameClickActionInfo = 3;
            } else if (gameCanPlayFromStock()) {
                // play from stock
                if (theGame.stocFrom_stock) {
                    // turn up cards on the stock
                    i = 0;
                    // Turns up to stocFrom_stockNum cards face up, going down from the top of the
                    // stock.
                    while (i < theGame.stocFrom_stockNum && cardIndex != 127) {
                        if (cardIndex != 127)
                            theCards.cardsSetCardFaceDir(true, cardIndex, 3);
                        if (cardIndex != 127)
                            cardIndex = gameGetCardBelow(cardIndex);
                        ++i;
                    }
                    gameClickDidAction = true;
                    gameClickActionInfo = 2;
                }
                if (theGame.tabGen_isTableau) {    // have tableau?
                    if (theGame.stocFrom_tableau) {   // can move to it
                        i = 0;
                        countTableau:
                        if (theGame.genMisc_stock == 3) {
                            for (j = 0; j < theGame.tabGen_numPiles; j++) {
                                if (gameGetTopColumn((byte) j) == 127) {
                                    i = 1;
                                    break countTableau;
                                }
                            }
                        }

                        for (x = 0; x < theGame.stocFrom_tableauNum; ++x) {
                            for (c2 = 0; c2 < theGame.tabGen_numPiles; ++c2) {
                                cardIndex = gameGetTopColumn(c2);
                                // i is 0 for a normal deal to every column, and 1 when only empty
                                // columns take cards.
                                if (i == 0 || cardIndex == 127) {
                                    if (cardIndex != 127) {
                                        // A column with cards takes the new card one gap past its
                                        // top card: the face-up gap after a face-up card, the
                                        // face-down gap after a face-down one. An empty column
                                        // takes it on its own spot.
                                        theCards.cardsGetCardPosition(point2, cardIndex, 0);
                                        clickX = point2[0];
                                        clickY = point2[1];
                                        if (theCards.cardsGetCardFaceDir(cardIndex)) {                //up
                                            if (theGame.tabGen_piles[c2].lays[gameLayNum].buildDir == 1)     // Up
                                                clickY -= GAME_MAX_COL_SPACING_Y;
                                            else if (theGame.tabGen_piles[c2].lays[gameLayNum].buildDir == 2) //Down
                                                clickY += GAME_MAX_COL_SPACING_Y;
                                            else if (theGame.tabGen_piles[c2].lays[gameLayNum].buildDir == 4) //Left
                                                clickX -= GAME_MAX_COL_SPACING_X;
                                            else if (theGame.tabGen_piles[c2].lays[gameLayNum].buildDir == 8)  //Right
                                                clickX += GAME_MAX_COL_SPACING_X;
                                        } else {      //down card
                                            if (theGame.tabGen_piles[c2].lays[gameLayNum].buildDir == 1)     // Up
                                                clickY -= GAME_DOWN_COL_SPACING_Y;
                                            else if (theGame.tabGen_piles[c2].lays[gameLayNum].buildDir == 2) //Down
                                                clickY += GAME_DOWN_COL_SPACING_Y;
                                            else if (theGame.tabGen_piles[c2].lays[gameLayNum].buildDir == 4) //Left
                                                clickX -= GAME_DOWN_COL_SPACING_X;
                                            else if (theGame.tabGen_piles[c2].lays[gameLayNum].buildDir == 8)  //Right
                                                clickX += GAME_DOWN_COL_SPACING_X;
                                        }
                                    } else {
                                        gameGetColumnPos(c2, point2);
                                        clickX = point2[0];
                                        clickY = point2[1];
                                    }
                                    // Each dealt card goes to deck index gameNumCards and into the
                                    // column. x * 12 staggers each round's z order.
                                    if ((cardIndex = gameGetTopStock()) != 127) {
                                        theCards.cardsMoveCardInDeck(theCards.cardsCardToDeckIndex(cardIndex), gameNumCards);
                                        theCards.cardsSetCardPlace(c2, cardIndex);
                                        theCards.cardsSetCardPosition((x * 12), clickX, clickY, cardIndex, 6);
                                    }
                                    if (i != 0)
                                        c2 = theGame.tabGen_numPiles;
                                }
                                if (theGame.genMisc_stock == 5) {  // only the first column
                                    c2 = theGame.tabGen_numPiles;
                                }
                            }
                        }
                        gameClickDidAction = true;
                        gameClickActionInfo = 2;
                    }
                }

                if (theGame.resGen_isReserve && theGame.stocFrom_reserve) { // have reserve?
                    // Reserve mode 6 stops dealing to reserves once counted redeals are used up.
                    if (theGame.genMisc_reserve != 6 || !theGame.genRed_isNumDeals || gameNumRedeals != 0) {
                        for (x = 0; x < theGame.stocFrom_reserveNum; ++x) {
                            c2 = 0;
                            while (c2 < theGame.resGen_numPiles) {
                                cardIndex = gameGetTopReserve(c2);
                                // Reserve mode 6 always uses the face-down gap and sets cards with
                                // mode 2; other modes follow the top card's face.
                                if (cardIndex != 127) {
                                    theCards.cardsGetCardPosition(point2, cardIndex, 0);
                                    clickX = point2[0];
                                    clickY = point2[1];
                                    if (theGame.genMisc_reserve != 6 && theCards.cardsGetCardFaceDir(cardIndex)) {   //up
                                        if (theGame.resGen_piles[c2].lays[gameLayNum].buildDir == 1)     // Up
                                            clickY -= GAME_MAX_RES_SPACING_Y;
                                        else if (theGame.resGen_piles[c2].lays[gameLayNum].buildDir == 2) //Down
                                            clickY += GAME_MAX_RES_SPACING_Y;
                                        else if (theGame.resGen_piles[c2].lays[gameLayNum].buildDir == 4) //Left
                                            clickX -= GAME_MAX_RES_SPACING_X;
                                        else if (theGame.resGen_piles[c2].lays[gameLayNum].buildDir == 8) //Right
                                            clickX += GAME_MAX_RES_SPACING_X;
                                    } else {
                                        if (theGame.resGen_piles[c2].lays[gameLayNum].buildDir == 1)     // Up
                                            clickY -= GAME_DOWN_RES_SPACING_Y;
                                        else if (theGame.resGen_piles[c2].lays[gameLayNum].buildDir == 2) //Down
                                            clickY += GAME_DOWN_RES_SPACING_Y;
                                        else if (theGame.resGen_piles[c2].lays[gameLayNum].buildDir == 4) //Left
                                            clickX -= GAME_DOWN_RES_SPACING_X;
                                        else if (theGame.resGen_piles[c2].lays[gameLayNum].buildDir == 8)  //Right
                                            clickX += GAME_DOWN_RES_SPACING_X;
                                    }
                                } else {
                                    gameGetReservePos(c2, point2);
                                    clickX = point2[0];
                                    clickY = point2[1];
                                }
                                if ((cardIndex = gameGetTopStock()) != 127) {
                                    theCards.cardsMoveCardInDeck(theCards.cardsCardToDeckIndex(cardIndex), gameNumCards);
                                    theCards.cardsSetCardPlace((byte) (c2 + 80), cardIndex);
                                    if (theGame.genMisc_reserve == 6)
                                        theCards.cardsSetCardPosition((x * 12), clickX, clickY, cardIndex, 2);
                                    else
                                        theCards.cardsSetCardPosition((x * 12), clickX, clickY, cardIndex, 6);
                                }
                                ++c2;
                            }
                        }
                    }
                    gameClickDidAction = true;
                    gameClickActionInfo = 2;
                }

                // with exactly two cards left in the stock, move the top one to the waste
                // and turn up the last one
                if (theGame.genMisc_stock == 1) {
                    // The move below happens only when the stock holds exactly two cards: the top
                    // card has a card below it, and that card has none.
                    cardIndex = gameGetTopStock();
                    if (cardIndex != 127)
                        cardIndex = gameGetCardBelow(cardIndex);
                    if (cardIndex != 127) {
                        if (gameGetCardBelow(cardIndex) == 127) {
                            cardIndex = gameGetTopStock();
                            gameGetWastePos(point2);
                            clickX = point2[0];
                            clickY = point2[1];
                            theCards.cardsSetCardPlace((byte) 101, cardIndex);
                            theCards.cardsSetCardPosition(0, clickX, clickY, cardIndex, 6);
                            cardIndex = gameGetTopStock();
                            theCards.cardsSetCardFaceDir(true, cardIndex, 3);
                        }
                    }
                    gameClickDidAction = true;
                    gameClickActionInfo = 2;
                }

                // stock is empty: turn all reserve cards face up
                if (theGame.genMisc_reserve == 6) {
                    if (gameGetTopStock() == 127) {
                        for (c2 = 0; c2 < theGame.resGen_numPiles; ++c2) {
                            cardIndex = gameGetTopReserve(c2);
                            while (cardIndex != 127) {
                                theCards.cardsSetCardFaceDir(true, cardIndex, 2);
                                cardIndex = gameGetCardBelow(cardIndex);
                            }
                        }
                    }
                    gameClickDidAction = true;
                    gameClickActionInfo = 2;
                }

                // build up a waste pile, if that is the style of game, and it is allowed
                if (theGame.wastGen_isWaste && theGame.stocFrom_waste) {
                    // With no waste build direction and several cards drawn, the fan direction
                    // depends on where the waste lies relative to the stock. It is right by
                    // default, down for some placements, and left when the layout is mirrored.
                    dir = 8;
                    if (theGame.wastGen_pile.lays[gameLayNum].buildDir == 0 && theGame.stocFrom_wasteNum > 1) {
                        gameGetWastePos(point2);
                        clickX = point2[0];
                        clickY = point2[1];
                        gameGetStockPos(point2);
                        if (clickX < point2[0] && point2[0] - clickX >= (clickY - point2[1])) {
                            dir = 8;
                        } else {
                            if (clickX - point2[0] < (clickY - point2[1]))
                                dir = 2;
                            else if (clickY < point2[1] && point2[1] - clickY >= (clickX - point2[0]))
                                dir = 2;
                        }
                        if (theGame.genGen_isMirrored && dir == 8)
                            dir = 4;
                        // stack the waste cards already showing onto the waste position
                        for (i = theGame.stocFrom_wasteNum, cardIndex = gameGetTopWaste();;) {
                            --i;
                            if (i <= 0 || cardIndex == 127)
                                break;
                            theCards.cardsSetCardPosition(0, clickX, clickY, cardIndex, 0);
                            cardIndex = gameGetCardBelow(cardIndex);
                        }
                    }
                    for (i = 0; i < theGame.stocFrom_wasteNum; ++i) {
                        cardIndex = gameGetTopWaste();
                        // With a waste build direction, or one card per draw, each new card goes
                        // one face-up gap past the current waste top, or onto the waste spot when
                        // the waste is empty.
                        if (theGame.wastGen_pile.lays[gameLayNum].buildDir != 0 || theGame.stocFrom_wasteNum <= 1) {
                            if (cardIndex != 127) {
                                theCards.cardsGetCardPosition(point2, cardIndex, 0);
                                clickX = point2[0];
                                clickY = point2[1];
                                if (theGame.wastGen_pile.lays[gameLayNum].buildDir == 1)     // Up
                                    clickY -= GAME_MAX_WST_SPACING_Y;
                                else if (theGame.wastGen_pile.lays[gameLayNum].buildDir == 2) //Down
                                    clickY += GAME_MAX_WST_SPACING_Y;
                                else if (theGame.wastGen_pile.lays[gameLayNum].buildDir == 4) //Left
                                    clickX -= GAME_MAX_WST_SPACING_X;
                                else if (theGame.wastGen_pile.lays[gameLayNum].buildDir == 8)  //Right
                                    clickX += GAME_MAX_WST_SPACING_X;
                            } else {
                                gameGetWastePos(point2);
                                clickX = point2[0];
                                clickY = point2[1];
                            }
                        }
                        if ((cardIndex = gameGetTopStock()) != 127) {
                            theCards.cardsMoveCardInDeck(theCards.cardsCardToDeckIndex(cardIndex), gameNumCards);
                            theCards.cardsSetCardPlace((byte) 101, cardIndex);
                            // When more than five cards are drawn, all are set with first argument
                            // 0; smaller draws are staggered by 12.
                            if (theGame.stocFrom_wasteNum > 5)
                                theCards.cardsSetCardPosition(0, clickX, clickY, cardIndex, 6);
                            else
                                theCards.cardsSetCardPosition((i * 12), clickX, clickY, cardIndex, 6);
                        }
                        // Without a build direction, the next drawn card moves one waste gap along
                        // the fan direction.
                        if (theGame.wastGen_pile.lays[gameLayNum].buildDir == 0 && theGame.stocFrom_wasteNum > 1) {
                            if (dir == 4)
                                clickX -= GAME_WASTE_SPACING_X;
                            else if (dir == 8)
                                clickX += GAME_WASTE_SPACING_X;
                            else if (dir == 1)
                                clickY -= GAME_WASTE_SPACING_Y;
                            else
                                clickY += GAME_WASTE_SPACING_Y;
                        }
                    }
                    gameClickDidAction = true;
                    gameClickActionInfo = 2;
                }

                // Shared tail for every stock deal: sort, re-space, undo snapshot and a request
                // for automatic moves.
                gameSortDeck();
                gameAdjustSpacing();
                gameMakeUndo(false);    // take snapshot
                gameNeedToAutoMove = true;    // activate auto-move
            }
        } // end of "else we clicked on a stock card"
    }


	/////////////////////////////////////////Private Helper Routines///////////////////////////////////////
	private boolean gameCompareRank (byte toRank, byte fromRank, byte buildOn, 
			boolean isBuild, boolean isBuildOpp, boolean ignoreKing) {
		// Tells whether toRank, the card being placed, may sit on fromRank with a step of buildOn
		// (1 to 4). isBuild accepts building down, isBuildOpp building up. Wrapping between king
		// and ace is allowed when ignoreKing is set, or when the placed card is not the anti-base
		// (building down) or the base (building up). Example with base 1, building down by 1: a
		// queen goes on a king, but a king goes on an ace only with ignoreKing, since 13 is the
		// anti-base.
		boolean result;

		result = false;

		if (buildOn == 2) {
			if (isBuild) {
				// Steps of two wrap as well: a queen may sit on an ace, since 12 + 2 - 13 = 1, and
				// a king on a two.
				if (fromRank == toRank + 2)
					result = true;
				else if (ignoreKing || toRank != gameAntiBase) {
					if (fromRank == 1 && toRank == 12)
						result = true;
					else if (fromRank == 2 && toRank == 13)
						result = true;
				}
			}
			if (isBuildOpp) {
				if (fromRank == toRank - 2)
					result = true;
				else if (ignoreKing || toRank != gameBase) {
					if (fromRank == 12 && toRank == 1)
						result = true;
					else if (fromRank == 13 && toRank == 2)
						result = true;
				}
			}
		} else if (buildOn == 3) {
			if (isBuild) {
				if (fromRank == toRank + 3)
					result = true;
				else if (ignoreKing || toRank != gameAntiBase) {
					if (fromRank == 1 && toRank == 11)
						result = true;
					else if (fromRank == 2 && toRank == 12)
						result = true;
					else if (fromRank == 3 && toRank == 13)
						result = true;
				}
			}
			if (isBuildOpp) {
				if (fromRank == toRank - 3)
					result = true;
				else if (ignoreKing || toRank != gameBase) {
					if (fromRank == 11 && toRank == 1)
						result = true;
					else if (fromRank == 12 && toRank == 2)
						result = true;
					else if (fromRank == 13 && toRank == 3)
						result = true;
				}
			}
		} else if (buildOn == 4) {
			if (isBuild) {
				if (fromRank == toRank + 4)
					result = true;
				else if (ignoreKing || toRank != gameAntiBase) {
					if (fromRank == 1 && toRank == 10)
						result = true;
					else if (fromRank == 2 && toRank == 11)
						result = true;
					else if (fromRank == 3 && toRank == 12)
						result = true;
					else if (fromRank == 4 && toRank == 13)
						result = true;
				}
			}
			if (isBuildOpp) {
				if (fromRank == toRank - 4)
					result = true;
				else if (ignoreKing || toRank != gameBase) {
					if (fromRank == 10 && toRank == 1)
						result = true;
					else if (fromRank == 11 && toRank == 2)
						result = true;
					else if (fromRank == 12 && toRank == 3)
						result = true;
					else if (fromRank == 13 && toRank == 4)
						result = true;
				}
			}
		} else {
			if (isBuild) {
				if (fromRank == toRank + 1)
					result = true;
				else if (ignoreKing || toRank != gameAntiBase) {
					//Regular wrapped game, ace on king wraps

					if (fromRank == 1 && toRank == 13)
						result = true;
				}
			}
			if (isBuildOpp) {
				if (fromRank == toRank - 1)
					result = true;
				else if (ignoreKing || toRank != gameBase) {
					//Regular wrapped game, king on ace wraps

					if (fromRank == 13 && toRank == 1)
						result = true;
				}
			}
		}

		return result;
	}
	/**
	 * Compares suits after reducing both modulo the rule's suit count, where 0 counts as 4. Type 1
	 * needs the same suit, 2 a different suit, 3 the same low bit, 4 a different low bit, and 5
	 * the placed suit's successor (wrapping) equal to the lower suit. Any other type always
	 * matches. Example with 4 suits and type 5: suit 3 placed on suit 0 matches.
	 */
	private boolean gameCompareSuit (byte toSuit, byte fromSuit, byte compareType) {
		boolean result;
		byte theNumSuits;
		byte newSuit;

		theNumSuits = theGame.genGen_numSuits;
		if (theNumSuits == 0)
			theNumSuits = 4;

		toSuit = (byte) (toSuit % theNumSuits);
		fromSuit = (byte) (fromSuit % theNumSuits);

		result = false;

		if (compareType == 1) {
			if (toSuit == fromSuit)
				result = true;
		} else if (compareType == 2) {
			if (toSuit != fromSuit)
				result = true;
		} else if (compareType == 3) {
			if ((toSuit & 1) == (fromSuit & 1))
				result = true;
		} else if (compareType == 4) {
			if ((toSuit & 1) != (fromSuit & 1))
				result = true;
		} else if (compareType == 5) {
			newSuit = (byte) (toSuit + 1);
			if (newSuit == theNumSuits)
				newSuit = 0;
			if (newSuit == fromSuit)
				result = true;
		} else
			result = true;

		return result;
	}
	/**
	 * Runs every automatic fill and turn the rules ask for, then at most one automatic foundation
	 * play. Returns true only when that play happened, in which case gameNeedToAutoMove is raised
	 * so the idle case comes back for the next one. Any change is followed by sorting, spacing and
	 * an undo snapshot.
	 */
	private boolean gameDoAutoMoves (int curTime) {
		byte theRank, theSuit;
		byte bestCard;
		byte bestLocation;
		byte theCard;
		byte theLocation;
		byte stackNum, stackCount;
		byte resEnd, tabEnd, baseEnd, aBaseEnd;
		byte maxFound[];
		int i, i2, i3;
		int thePos[] = new int[2];
		int bestDistance;
		int bestSequence, theSequence;
		int theXOff, theYOff;
		int theXCount, theYCount;
		int oldX, oldY, newX, newY, bestX, bestY;
		boolean needUpdate, performedMove, tabFirst, okPlay;

		//Not while a rank is being picked
		if (gamePickingRank != 0)
			return false;

		needUpdate = false;
		performedMove = false;

		//Deal a card from stock to waste if requested

		if (gameDealCardToWaste && theGame.stocGen_isStock && theGame.wastGen_isWaste) {
			// The waste's next spot is one face-up gap past its top card, or the waste spot when
			// the waste is empty.
			theCard = gameGetTopWaste();
			if (theCard != 127) {
				theCards.cardsGetCardPosition(thePos, theCard, 0);
				theXCount = thePos[0];
				theYCount = thePos[1];
				if (theGame.wastGen_pile.lays[gameLayNum].buildDir == 8)
					theXCount = theXCount + GAME_MAX_WST_SPACING_X;
				else if (theGame.wastGen_pile.lays[gameLayNum].buildDir == 4)
					theXCount = theXCount - GAME_MAX_WST_SPACING_X;
				else if (theGame.wastGen_pile.lays[gameLayNum].buildDir == 2)
					theYCount = theYCount + GAME_MAX_WST_SPACING_Y;
				else if (theGame.wastGen_pile.lays[gameLayNum].buildDir == 1)
					theYCount = theYCount - GAME_MAX_WST_SPACING_Y;
			} else {
				gameGetWastePos(thePos);
				theXCount = thePos[0];
				theYCount = thePos[1];
			}
			theCard = gameGetTopStock();
			if (theCard != 127) {
				theCards.cardsSetCardPlace((byte) 101, theCard);
				theCards.cardsSetCardPosition(0, theXCount, theYCount, theCard,
						6);
				needUpdate = true;
			}
		}
		// Cleared whether or not a card was dealt, so each request is served at most once.
		gameDealCardToWaste = false;

		//Fill empty columns from reserve first

		if (theGame.tabGen_isTableau && theGame.resGen_isReserve && theGame.resFrom_autoToMTTableau) {
			// Skipped when the only reserve is empty.
			if (theGame.resGen_numPiles > 1 || gameGetTopReserve ((byte) 0) != 127) {
				for (i = 0; i < theGame.tabGen_numPiles; i++) {
					if (gameGetTopColumn ((byte) i) == 127) {
						//Find the reserve pile closest to the column
						gameGetColumnPos ((byte) i, thePos);
						theXCount = thePos[0];
						theYCount = thePos[1];
						bestLocation = (byte) 0;
						// Finds the reserve whose spot is nearest the column by summed x and y
						// distance. The search starts from 2^30 - 1, so the first reserve always
						// wins the first comparison.
						bestDistance = 1073741823;
						for (i2 = 0; i2 < theGame.resGen_numPiles; i2++) {
							gameGetReservePos ((byte) i2, thePos);
							theXOff = theXCount;
							if (thePos[0] > theXOff)
								theXOff = thePos[0] - theXOff;
							else
								theXOff = theXOff - thePos[0];
							theYOff = theYCount;
							if (thePos[1] > theYOff)
								theYOff = thePos[1] - theYOff;
							else
								theYOff = theYOff - thePos[1];

							theXOff = theXOff + theYOff;
							if (theXOff < bestDistance) {
								bestDistance = theXOff;
								bestLocation = (byte) i2;
							}
						}
						//Take the first nonempty reserve, going down from the closest one
						theCard = 127;
						// Then tries reserves from the nearest one downward, wrapping around; with
						// four reserves and the nearest being 2, it tries 2, 1, 0, 3.
						for (i2 = 0; i2 < theGame.resGen_numPiles && theCard == 127; i2++) {
							i3 = bestLocation - i2;
							if (i3 < 0)
								i3 = i3 + theGame.resGen_numPiles;
							theCard = gameGetTopReserve ((byte) i3);
						}

						if (theCard != 127) {
							theCards.cardsSetCardPlace((byte) i, theCard);
							// Face-up cards are set with mode 2, face-down cards with mode 6.
							if (theCards.cardsGetCardFaceDir (theCard))
								theCards.cardsSetCardPosition(0, theXCount,
										theYCount, theCard, 2);
							else
								theCards.cardsSetCardPosition(0, theXCount,
										theYCount, theCard, 6);
							needUpdate = true;
						} else {
							//No card left to place, so stop checking,
							//but we still need to be able to do other things
							i = theGame.tabGen_numPiles;
						}
					}
				}
			}
		}
		//Turn up a lone face-down card in the first reserve
		if (theGame.genMisc_reserve == 7) {
			theCard = gameGetTopReserve ((byte) 0);
			if (theCard != 127 && !theCards.cardsGetCardFaceDir (theCard)) {
				if (gameGetCardBelow (theCard) == 127) {
					theCards.cardsSetCardFaceDir(true, theCard, 3);
					needUpdate = true;
				}
			}
		}

		//Fill empty columns from stock or waste next

		if (theGame.stocGen_isStock && theGame.tabGen_isTableau
				&& theGame.stocFrom_tableauAuto) {
			// Under tableauAutoOnce, empty columns are refilled only until the stock is first
			// clicked.
			if (!theGame.stocFrom_tableauAutoOnce || !gameStockPlayed) {
				for (i = 0; i < theGame.tabGen_numPiles; i++) {
					theCard = gameGetTopColumn ((byte) i);
					if (theCard == 127) {
						gameGetColumnPos ((byte) i, thePos);
						theXCount = thePos[0];
						theYCount = thePos[1];
						for (i2 = 0; i2 < theGame.stocFrom_tableauNum; i2++) {
							//Get card from waste first, then stock

							if (theGame.wastGen_isWaste)
								theCard = gameGetTopWaste();
							else
								theCard = 127;

							if (theCard == 127)
								theCard = gameGetTopStock();

							if (theCard != 127) {
								theCards.cardsSetCardPlace((byte) i, theCard);
								if (theCards.cardsGetCardFaceDir (theCard))
									theCards.cardsSetCardPosition(0, theXCount,
											theYCount, theCard, 2);
								else
									theCards.cardsSetCardPosition(0, theXCount,
											theYCount, theCard, 6);
								needUpdate = true;
							} else {
								//No card left to place, so stop checking,
								//but we still need to be able to do other things
								i2 = theGame.stocFrom_tableauNum;
								i = theGame.tabGen_numPiles;
							}
							//Offset to next card position
							if (i < theGame.tabGen_numPiles) {
								// Each further card in the same column goes one face-up gap on.
								// The check above skips this once the loop has been ended.
								if (theGame.tabGen_piles[i].lays[gameLayNum].buildDir == 8)
									theXCount = theXCount + GAME_MAX_COL_SPACING_X;
								else if (theGame.tabGen_piles[i].lays[gameLayNum].buildDir == 4)
									theXCount = theXCount - GAME_MAX_COL_SPACING_X;
								else if (theGame.tabGen_piles[i].lays[gameLayNum].buildDir == 2)
									theYCount = theYCount + GAME_MAX_COL_SPACING_Y;
								else if (theGame.tabGen_piles[i].lays[gameLayNum].buildDir == 1)
									theYCount = theYCount - GAME_MAX_COL_SPACING_Y;
							}
						}
					}
				}
			}
		}
		//Fill empty reserves from waste or stock next

		if (theGame.stocGen_isStock && theGame.resGen_isReserve
				&& theGame.stocFrom_reserveAuto) {
			// Empty reserves are refilled the same way, waste first and then stock, up to
			// stocFrom_reserveNum cards each.
			for (i = 0; i < theGame.resGen_numPiles; i++) {
				theCard = gameGetTopReserve ((byte) i);
				if (theCard == 127) {
					//Calculate the starting position

					gameGetReservePos ((byte) i, thePos);
					theXCount = thePos[0];
					theYCount = thePos[1];
					for (i2 = 0; i2 < theGame.stocFrom_reserveNum; i2++) {
						//Get card from waste first, then stock

						if (theGame.wastGen_isWaste)
							theCard = gameGetTopWaste();
						else
							theCard = 127;

						if (theCard == 127)
							theCard = gameGetTopStock();

						if (theCard != 127) {
							theCards.cardsSetCardPlace((byte) (i + 80), theCard);
							if (theCards.cardsGetCardFaceDir (theCard))
								theCards.cardsSetCardPosition(0, theXCount,
										theYCount, theCard, 2);
							else
								theCards.cardsSetCardPosition(0, theXCount,
										theYCount, theCard, 6);
							needUpdate = true;
						} else {
							//No card left to place, so stop checking,
							//but we still need to be able to do other things
							i2 = theGame.stocFrom_reserveNum;
							i = theGame.resGen_numPiles;
						}
						//Offset to next card position
						if (i < theGame.resGen_numPiles) {
							if (theGame.resGen_piles[i].lays[gameLayNum].buildDir == 8)
								theXCount = theXCount + GAME_MAX_RES_SPACING_X;
							else if (theGame.resGen_piles[i].lays[gameLayNum].buildDir == 4)
								theXCount = theXCount - GAME_MAX_RES_SPACING_X;
							else if (theGame.resGen_piles[i].lays[gameLayNum].buildDir == 2)
								theYCount = theYCount + GAME_MAX_RES_SPACING_Y;
							else if (theGame.resGen_piles[i].lays[gameLayNum].buildDir == 1)
								theYCount = theYCount - GAME_MAX_RES_SPACING_Y;
						}
					}
				}
			}
		}
		//Fill an empty waste from stock automatically

		if (theGame.stocGen_isStock && theGame.wastGen_isWaste
				&& theGame.stocFrom_wasteAuto) {
			// An empty waste is refilled from the stock with up to stocFrom_wasteNum cards, each
			// one face-up gap past the last.
			theCard = gameGetTopWaste();
			if (theCard == 127) {
				gameGetWastePos(thePos);
				theXCount = thePos[0];
				theYCount = thePos[1];
				for (i = 0; i < theGame.stocFrom_wasteNum; i++) {
					theCard = gameGetTopStock();
					if (theCard != 127) {
						theCards.cardsSetCardPlace((byte) 101, theCard);
						if (theCards.cardsGetCardFaceDir (theCard))
							theCards.cardsSetCardPosition(0, theXCount,
									theYCount, theCard, 2);
						else
							theCards.cardsSetCardPosition(0, theXCount,
									theYCount, theCard, 6);
						needUpdate = true;
					} else {
						//No card left to place, so stop checking,
						//but we still need to be able to do other things
						i = theGame.stocFrom_wasteNum;
					}

					//Offset to next card position

					if (theGame.wastGen_pile.lays[gameLayNum].buildDir == 8)
						theXCount = theXCount + GAME_MAX_WST_SPACING_X;
					else if (theGame.wastGen_pile.lays[gameLayNum].buildDir == 4)
						theXCount = theXCount - GAME_MAX_WST_SPACING_X;
					else if (theGame.wastGen_pile.lays[gameLayNum].buildDir == 2)
						theYCount = theYCount + GAME_MAX_WST_SPACING_Y;
					else if (theGame.wastGen_pile.lays[gameLayNum].buildDir == 1)
						theYCount = theYCount - GAME_MAX_WST_SPACING_Y;
				}
			}
		}
		//Automatically flip over the top stock cards if option is set

		if (theGame.stocGen_isStock && theGame.stocFrom_stockAuto) {
			theCard = gameGetTopStock();
			if (theCard != 127) {
				if (!theCards.cardsGetCardFaceDir (theCard)) {
					// Turns up to stocFrom_stockNum cards, stopping early at the stock's bottom.
					for (i = 0; i < theGame.stocFrom_stockNum; i++) {
						//We have a card face down in stock, so flip it face up

						if (theCard != 127)
							theCards.cardsSetCardFaceDir(true, theCard,
									3);
						else
							i = theGame.stocFrom_stockNum;

						theCard = gameGetCardBelow (theCard);
					}
					needUpdate = true;
				}
			}
		}
		//Automatically flip the top card of a tableau column if it is face down
		
		if (gameAutoFlip && theGame.tabGen_isTableau) {
			// The auto-flip option turns the face-down top card of every column.
			for (i = 0; i < theGame.tabGen_numPiles; i++) {
				theCard = gameGetTopColumn ((byte) i);
				if (theCard != 127 && !theCards.cardsGetCardFaceDir (theCard)) {
					theCards.cardsSetCardFaceDir(true, theCard, 3);
					needUpdate = true;
				}
			}
		}
		//Now do a single auto move to the foundation
		if (!gameAutoPlay || theGame.founTo_fullSequence || gameBase == 127
				|| (theGame.genMisc_tableau == 2 && gameGetTopWaste() != 127)) {
			// No foundation play happens without autoplay, with full-sequence foundations, without
			// a base, or in tableau mode 2 while the waste holds cards. Changes made above are
			// still saved.
			if (needUpdate) {
				gameSortDeck();
				gameAdjustSpacing();
				gameMakeUndo(true);
			}
			return false;
		}

		//Wait in case auto play cards are still moving
		if (theCards.cardsIsCardAnimating ((byte) 127)
				&& curTime < gameAutoWaitCount) {
			if (needUpdate) {
				gameSortDeck();
				gameAdjustSpacing();
				gameMakeUndo(true);
			}
			// Asks to be called again, so the play is tried once the wait is over.
			gameNeedToAutoMove = true;
			return false;
		}
		//Set default wait for other auto-move
		gameAutoWaitCount = curTime + 15;

		// maxFound gets a per-suit rank limit from gameGetMaxAutoplay; gameCardArray2 becomes a
		// one-card list.
		maxFound = new byte[4];
		gameCardArray2[1] = 127;

		//Piles are checked in order: reserve, tableau, base foundations,
		//king foundations, then waste
		resEnd = theGame.resGen_numPiles;
		// All piles are scanned over one index range: reserves, columns, playable base piles,
		// playable anti-base piles, then waste. Example with 2 reserves, 7 columns, 4 playable
		// base piles and a waste: reserves take 0-1, columns 2-8, base piles 9-12 and the waste
		// 13, so stackCount is 14.
		tabEnd = (byte) (theGame.tabGen_numPiles + resEnd);
		stackCount = tabEnd;
		if (theGame.founFrom_canPlayFromBase)
			stackCount = (byte) (theGame.founGen_numBasePiles + stackCount);
		baseEnd = stackCount;
		if (theGame.founFrom_canPlayFromABase)
			stackCount = (byte) (theGame.founGen_numABasePiles + stackCount);
		aBaseEnd = stackCount;
		if (theGame.wastGen_isWaste)
			stackCount++;
		//If any reserve card can be played, the tableau comes first
		tabFirst = theGame.resFrom_anyCard;
		// When any reserve card may play, columns come first. With the same numbers, columns take
		// 0-6 and reserves 7-8, and base pile numbers count from resEnd.
		if (tabFirst) {
			resEnd = tabEnd;
			tabEnd = theGame.tabGen_numPiles;
		}

		bestCard = 127;
		bestLocation = 0;
		bestSequence = 0;
		bestY = 0;
		bestX = 0;
		for (stackNum = 0; stackNum < stackCount; stackNum++) {
			if (stackNum < resEnd && !tabFirst)
				theCard = gameGetTopReserve (stackNum);
			else if (stackNum < tabEnd && tabFirst)
				theCard = gameGetTopColumn (stackNum);
			else if (stackNum < tabEnd && !tabFirst)
				theCard = gameGetTopColumn ((byte) (stackNum - resEnd));
			else if (stackNum < resEnd && tabFirst)
				theCard = gameGetTopReserve ((byte) (stackNum - tabEnd));
			else if (theGame.founFrom_canPlayFromBase && stackNum < baseEnd)
				theCard = gameGetTopAce ((byte) (stackNum - (tabFirst ? resEnd : tabEnd)));
			else if (theGame.founFrom_canPlayFromABase && stackNum < aBaseEnd)
				theCard = gameGetTopKing ((byte) (stackNum - baseEnd));
			else
				theCard = gameGetTopWaste();

			//A tableau card was already chosen, so stop looking
			if (stackNum >= tabEnd && bestCard != 127) {
				// Columns are compared by run length, while other piles take the first playable
				// card. Once a column card is chosen, the scan therefore stops at the first pile
				// that is not a column.
				needUpdate = true;
				stackNum = stackCount;
			}
			while (!needUpdate &&
					theCard != 127 && theCards.cardsGetCardFaceDir (theCard)) {
				gameCardArray2[0] = theCard;
				theCards.cardsGetCardPosition (thePos, theCard, 0);
				oldX = thePos[0];
				oldY = thePos[1];
				// A foundation-only search with force 1 moves thePos to the best foundation spot;
				// an unchanged position means no foundation accepts the card.
				gameFoundationOnly = true;
				gameLegalizeMoveInternal2
						(gameCardArray2, thePos, 0,
								(byte) 1);
				newX = thePos[0];
				newY = thePos[1];
				gameFoundationOnly = false;
				//The card has a legal foundation move if its position changed
				if (newX != oldX || newY != oldY) {
					gameGetMaxAutoplay(maxFound);
					theRank = theCards.cardsIndexToRank (theCard);
					theSuit = theCards.cardsIndexToSuit (theCard);
					// The card plays only if its rank counted from the base is within its suit's
					// limit. Example: with base 1, a 5 of suit 2 needs maxFound[2] of at least 5.
					okPlay = gameAdjustRank (theRank, gameBase) <= maxFound[(byte) (theSuit % 4)];
					//Wait until the card stops moving
					if (okPlay && theCards.cardsIsCardAnimating (theCard)) {
						okPlay = false;
						gameNeedToAutoMove = true;
					}
					if (okPlay) {
						theLocation = gameGetCardLocation (theCard);
						if (theLocation < 60 && !theGame.tabFrom_anyCard) {
							//Prefer the tableau card with the longest sequence
							theSequence = gameSequenceSize (theLocation, (byte) 127);
							// Strictly greater, so ties keep the earlier column.
							if (theSequence > bestSequence) {
								bestCard = theCard;
								bestLocation = gameLegalLocationInternal2;
								bestX = newX;
								bestY = newY;
								bestSequence = theSequence;
							}
						} else {
							bestCard = theCard;
							bestLocation = gameLegalLocationInternal2;
							bestX = newX;
							bestY = newY;
							needUpdate = true;
							stackNum = stackCount;
						}
					}
				}

				//Check deeper cards where any card of the pile may be played
				if (!needUpdate) {
					// Where any card of a pile may move, the next card down is tried as well.
					if (theGame.tabFrom_anyCard && !theGame.tabFrom_anyCardOnce
							&& gameGetCardLocation (theCard) <= 59) {
						theCard = gameGetCardBelow (theCard);
						continue;
					}
					if (theGame.resFrom_anyCard && gameGetCardLocation (theCard) >= 80
							&& gameGetCardLocation (theCard) <= 99) {
						theCard = gameGetCardBelow (theCard);
						continue;
					}
					theCard = 127;
				}
			}
		}

		// The chosen card gets its target place and is moved there with mode 2.
		if (bestCard != 127) {
			//Deal the next card to the waste
			if (theGame.genMisc_waste == 2 && gameGetCardLocation (bestCard) == 101)
				gameDealCardToWaste = true;
			theCards.cardsSetCardPlace (bestLocation, bestCard);
			theCards.cardsSetCardPosition(0, bestX, bestY, bestCard,
					2);
			//Count moves onto the foundation
			if (bestLocation >= 60 && bestLocation <= 79)
				gameNumMovesAdjust++;

			needUpdate = true;
			performedMove = true;
			gameClickedNonStock = true;
		}
		if (needUpdate) {
			gameSortDeck();
			gameAdjustSpacing();
			gameMakeUndo(true);
		}

		if (performedMove)
			gameNeedToAutoMove = true;

		return performedMove;
	}
	/**
	 * Out-of-range pile numbers leave thePos untouched. The column, anti-base and reserve position
	 * helpers below behave the same way.
	 */
	private void gameGetAcePos (byte theCol, int[] thePos) {
		if (theCol >= 0 && theCol < theGame.founGen_numBasePiles) {
			thePos[0] = theGame.founGen_pilesBase[theCol].lays[gameLayNum].x;
			thePos[1] = theGame.founGen_pilesBase[theCol].lays[gameLayNum].y;
		}
	}


    ////////////////////////////////
    // utility functions
    ////////////////////////////////
    private byte gameGetCardAbove(byte card) {
      // Inside a pile the order is deck order, so the card above is the card in the same place
      // with the next higher deck index. The neighbouring deck index is tried first, and all cards
      // are scanned otherwise. Returns 127 for a card without a place, a card at the last deck
      // index, or the pile's top card.
      byte above = 127;
      byte pile;
      byte val;
      byte deck;
      byte li;
      byte cardDeck;

      pile = gameGetCardLocation(card);
      if (pile == 127) {
          return above;
      }

      val = theCards.cardsCardToDeckIndex(card);
      if (val >= gameNumCards - 1) {
          return above;
      }

      // Check if card directly above.  This is a bit faster and is likely.
      above = theCards.cardsDeckToCardIndex((byte)(val + 1));
      if (gameGetCardLocation(above) == pile) {
          return above;
      }

      // Search the deck to find the card just above
      deck = (byte)(gameNumCards + 5); // Something larger
      for (li = 0; li < gameNumCards; li++) {
          if (gameGetCardLocation(li) == pile) {
              cardDeck = theCards.cardsCardToDeckIndex(li);
              if (cardDeck > val) {
                  if (deck == 127 || cardDeck < deck) {
                      deck = cardDeck;
                  }
              }
          }
      }
      if (deck == gameNumCards + 5) {
          deck = 127;
      }
      if (deck == 127) {
          return 127;
      }

      above = theCards.cardsDeckToCardIndex(deck);
      return above;
    }

    /**
     * Mirror of gameGetCardAbove: the same place's card with the next lower deck index, trying the
     * neighbour first and scanning otherwise. Returns 127 for a card without a place, at deck
     * index 0, or at the bottom of its pile.
     */
    private byte gameGetCardBelow(byte card) {
      byte below;
      byte pile;
      byte val;
      byte deck;
      byte li;
      byte cardDeck;

      below = 127;

      pile = gameGetCardLocation(card);
      if (pile == 127) {
          return below;
      }

      val = theCards.cardsCardToDeckIndex(card);
      if (val == 0) {
          return below;
      }

      // Check if card directly below.  This is a bit faster and is likely.
      below = theCards.cardsDeckToCardIndex((byte)(val - 1));
      if (gameGetCardLocation(below) == pile) {
          return below;
      }

      deck = 127;
      for (li = 0; li < gameNumCards; li++) {
          if (gameGetCardLocation(li) == pile) {
              cardDeck = theCards.cardsCardToDeckIndex(li);
              if (cardDeck < val) {
                  if (deck == 127 || cardDeck > deck) {
                      deck = cardDeck;
                  }
              }
          }
      }
      if (deck == 127) {
          return 127;
      }

      below = theCards.cardsDeckToCardIndex(deck);
      return below;
    }

    /**
     * Guards card indexes: 127 and any index at or past gameNumCards give 127 without asking the
     * card store.
     */
    private byte gameGetCardLocation(byte card) {

      if (card == 127 || card >= gameNumCards) {
          return 127;
      }

      return theCards.cardsGetCardPlace(card);
    }

    private void gameGetColumnPos(byte pile, int[] pos) {

      if (pile >= 0 && pile < theGame.tabGen_numPiles) {
        pos[0] = theGame.tabGen_piles[pile].lays[gameLayNum].x;
        pos[1] = theGame.tabGen_piles[pile].lays[gameLayNum].y;
      }
    }

    private void gameGetKingPos(byte pile, int[] pos) {

      if (pile >= 0 && pile < theGame.founGen_numABasePiles) {
        pos[0] = theGame.founGen_pilesABase[pile].lays[gameLayNum].x;
        pos[1] = theGame.founGen_pilesABase[pile].lays[gameLayNum].y;
      }
    }

    /**
     * Gives each suit the highest rank, counted from the base, that auto-play may send to a base
     * foundation. The limits come from the lowest top cards on the base foundations. Every limit
     * is 13 when anti-base foundations also exist, or when the tableau builds by same or different
     * suit.
     */
    private void gameGetMaxAutoplay(byte[] maxRank) {

      byte topCardInd = 0;
      byte otherRank = 0;

      byte[] rankArray = new byte[4];

      if ((theGame.founGen_isBaseFoundation) && (theGame.founGen_isABaseFoundation)) {
        maxRank[3] = 13;
        maxRank[2] = 13;
        maxRank[1] = 13;
        maxRank[0] = 13;
        return;
      }

      if (theGame.tabBild_isSuitSeq && (theGame.tabBild_suitSeqType == 1 || theGame.tabBild_suitSeqType == 2)) {
        maxRank[3] = 13;
        maxRank[2] = 13;
        maxRank[1] = 13;
        maxRank[0] = 13;
        return;
      }

      // rankArray keeps, per suit modulo 4, the lowest adjusted top rank on the base piles; 0
      // marks a suit with no pile yet. otherRank is the lowest over all suits.
      for (byte i = 0; i < 4; i++) {
          rankArray[i] = 0;
      }

      // Find the lowest top rank per suit on the ace based foundations
      boolean emptySeen = false;
      for (byte i = 0; i < theGame.founGen_numBasePiles; i++) {
          topCardInd = gameGetTopAce(i);
          if (topCardInd != 127) {
            byte rank = theCards.cardsIndexToRank(topCardInd);
            byte suit = theCards.cardsIndexToSuit(topCardInd);
            rank = gameAdjustRank(rank, this.gameBase);
            if (rankArray[suit % 4] == 0 || rank < rankArray[suit % 4]) {
              rankArray[suit % 4] = rank;
            }
            if (otherRank == 0 || rank < otherRank) {
              otherRank = rank;
            }
          } else {
            emptySeen = true;
          }
      }
      // Without suit builds, every suit gets the lowest top rank plus 2, or 2 while any base pile
      // is empty. Example: tops of 5, 3, 7 and 4 allow ranks up to 5.
      if (!theGame.tabBild_isSuitSeq || theGame.tabBild_suitSeqType == 0) {
        if (emptySeen) {
          maxRank[3] = 2;
          maxRank[2] = 2;
          maxRank[1] = 2;
          maxRank[0] = 2;
        } else {
          otherRank = (byte)(otherRank + 2);
          maxRank[3] = otherRank;
          maxRank[2] = otherRank;
          maxRank[1] = otherRank;
          maxRank[0] = otherRank;
        }
        return;
      }

      if (theGame.tabBild_suitSeqType == 4) {
        if (emptySeen && theGame.founBild_suitSeqType == 4) {
          maxRank[3] = 2;
          maxRank[2] = 2;
          maxRank[1] = 2;
          maxRank[0] = 2;
        } else {
          if (theGame.founBild_suitSeqType == 4) {
            if (rankArray[0] == 0) {
              rankArray[0] = rankArray[2];
            } else if (rankArray[2] == 0) {
              rankArray[2] = rankArray[0];
            }
            if (rankArray[1] == 0) {
              rankArray[1] = rankArray[3];
            } else if (rankArray[3] == 0) {
              rankArray[3] = rankArray[1];
            }
          }
          // Suits 0 and 2 limit suits 1 and 3, and the other way round.
          if (rankArray[0] < rankArray[2]) {
            maxRank[1] = (byte)(rankArray[0] + 2);
          } else {
            maxRank[1] = (byte)(rankArray[2] + 2);
          }
          maxRank[3] = maxRank[1];
          if (rankArray[1] < rankArray[3]) {
            maxRank[0] = (byte)(rankArray[1] + 2);
          } else {
            maxRank[0] = (byte)(rankArray[3] + 2);
          }
          maxRank[2] = maxRank[0];

          // Adjust for opposite color
          if (maxRank[0] > maxRank[1] + 1) {
            maxRank[0] = (byte)(maxRank[1] + 1);
            maxRank[2] = maxRank[0];
          } else if (maxRank[1] > maxRank[0] + 1) {
            maxRank[1] = (byte)(maxRank[0] + 1);
            maxRank[3] = maxRank[1];
          }
        }
      } else if (theGame.tabBild_suitSeqType == 3) {
          if (rankArray[0] < rankArray[2]) {
            maxRank[0] = (byte)(rankArray[0] + 2);
          } else {
            maxRank[0] = (byte)(rankArray[2] + 2);
          }
          maxRank[2] = maxRank[0];
          if (rankArray[1] < rankArray[3]) {
            maxRank[1] = (byte)(rankArray[1] + 2);
          } else {
            maxRank[1] = (byte)(rankArray[3] + 2);
          }
          maxRank[3] = maxRank[1];
      } else if (theGame.tabBild_suitSeqType == 5) {
        // Adjust for Smallest Diff
        if (rankArray[0] > rankArray[1] + 1) {
          rankArray[1] = (byte)(rankArray[0] - 1);
        }
        if (rankArray[1] > rankArray[2] + 1) {
          rankArray[2] = (byte)(rankArray[1] - 1);
        }
        if (rankArray[2] > rankArray[3] + 1) {
          rankArray[3] = (byte)(rankArray[2] - 1);
        }
        if (rankArray[3] > rankArray[0] + 1) {
          rankArray[0] = (byte)(rankArray[3] - 1);
        }

        if (rankArray[0] > rankArray[2] + 2) {
          rankArray[2] = (byte)(rankArray[0] - 2);
        }
        if (rankArray[1] > rankArray[3] + 2) {
          rankArray[3] = (byte)(rankArray[1] - 2);
        }
        if (rankArray[2] > rankArray[0] + 2) {
          rankArray[0] = (byte)(rankArray[2] - 2);
        }
        if (rankArray[3] > rankArray[1] + 2) {
          rankArray[1] = (byte)(rankArray[3] - 2);
        }

        if (rankArray[0] > rankArray[3] + 3) {
          rankArray[3] = (byte)(rankArray[0] - 3);
        }
        if (rankArray[1] > rankArray[0] + 3) {
          rankArray[0] = (byte)(rankArray[1] - 3);
        }
        if (rankArray[2] > rankArray[1] + 3) {
          rankArray[1] = (byte)(rankArray[2] - 3);
        }
        if (rankArray[3] > rankArray[2] + 3) {
          rankArray[2] = (byte)(rankArray[3] - 3);
        }
        if (theGame.founBild_suitSeqType == 5) {
          maxRank[0] = (byte)(rankArray[0] + 2);
          maxRank[1] = (byte)(rankArray[1] + 2);
          maxRank[2] = (byte)(rankArray[2] + 2);
          maxRank[3] = (byte)(rankArray[3] + 2);
          if (maxRank[0] > otherRank + 4) {
            maxRank[0] = (byte)(otherRank + 4);
          }
          if (maxRank[1] > otherRank + 4) {
            maxRank[1] = (byte)(otherRank + 4);
          }
          if (maxRank[2] > otherRank + 4) {
            maxRank[2] = (byte)(otherRank + 4);
          }
          if (maxRank[3] > otherRank + 4) {
            maxRank[3] = (byte)(otherRank + 4);
          }
        } else {
          maxRank[3] = 13;
          maxRank[2] = 13;
          maxRank[1] = 13;
          maxRank[0] = 13;
        }
      } else {
          maxRank[3] = 13;
          maxRank[2] = 13;
          maxRank[1] = 13;
          maxRank[0] = 13;
      }
    }

    private void gameGetMinAutoplay(byte[] minRank) {

      byte kingInd = 0;
      byte otherRank = 0;
      byte[] minArray = new byte[4];

      if (theGame.founGen_isBaseFoundation && theGame.founGen_isABaseFoundation) {
        minRank[3] = 1;
        minRank[2] = 1;
        minRank[1] = 1;
        minRank[0] = 1;
        return;
      }

      if (theGame.tabBild_isSuitSeq && (theGame.tabBild_suitSeqType == 1 || theGame.tabBild_suitSeqType == 2)) {
        minRank[3] = 1;
        minRank[2] = 1;
        minRank[1] = 1;
        minRank[0] = 1;
        return;
      }

      for (byte i = 0; i < 4; i++) {
          minArray[i] = 14;
      }

      // Find the highest top rank per suit on the king based foundations
      boolean emptySeen = false;
      for (byte i = 0; i < theGame.founGen_numABasePiles; i++) {
        kingInd = gameGetTopKing(i);
        if (kingInd != 127) {
          byte rank = theCards.cardsIndexToRank(kingInd);
          byte suit = theCards.cardsIndexToSuit(kingInd);
            rank = gameAdjustRank(rank, this.gameBase);
            if (minArray[suit % 4] == 14 || rank > minArray[suit % 4]) {
              minArray[suit % 4] = rank;
            }
            if (otherRank == 0 || rank > otherRank) {
                otherRank = rank;
            }
        } else {
            emptySeen = true;
        }
      }

      if (theGame.tabBild_isSuitSeq && theGame.tabBild_suitSeqType != 0) {
        if (theGame.tabBild_suitSeqType == 4) {
          if (emptySeen && theGame.founBild_suitSeqType == 4) {
            minRank[3] = 12;
            minRank[2] = 12;
            minRank[1] = 12;
            minRank[0] = 12;
          } else {
            if (minArray[0] > minArray[2]) {
              minRank[1] = (byte)(minArray[0] - 2);
            } else {
              minRank[1] = (byte)(minArray[2] - 2);
            }
            minRank[3] = minRank[1];
            if (minArray[1] > minArray[3]) {
              minRank[0] = (byte)(minArray[1] - 2);
            } else {
              minRank[0] = (byte)(minArray[3] - 2);
            }
            minRank[2] = minRank[0];

            // Adjust for opposite color
            if (minRank[1] > 0 && minRank[0] < minRank[1] - 1) {
              minRank[0] = (byte)(minRank[1] - 1);
              minRank[2] = minRank[0];
            } else if (minRank[0] > 0 && minRank[1] < minRank[0] - 1) {
              minRank[1] = (byte)(minRank[0] - 1);
              minRank[3] = minRank[1];
            }
          }
        } else if (theGame.tabBild_suitSeqType == 3) {
          if (minArray[0] > minArray[2]) {
            minRank[0] = (byte)(minArray[0] - 2);
          } else {
            minRank[0] = (byte)(minArray[2] - 2);
          }
          minRank[2] = minRank[0];
          if (minArray[1] > minArray[3]) {
            minRank[1] = (byte)(minArray[1] - 2);
          } else {
            minRank[1] = (byte)(minArray[3] - 2);
          }
          minRank[3] = minRank[1];
        } else if (theGame.tabBild_suitSeqType == 5) {
          // Adjust for Smallest Diff
          if (minArray[0] + 1 < minArray[1]) {
            minArray[1] = (byte)(minArray[0] + 1);
          }
          if (minArray[1] + 1 < minArray[2]) {
            minArray[2] = (byte)(minArray[1] + 1);
          }
          if (minArray[2] + 1 < minArray[3]) {
            minArray[3] = (byte)(minArray[2] + 1);
          }
          if (minArray[3] + 1 < minArray[0]) {
            minArray[0] = (byte)(minArray[3] + 1);
          }

          if (theGame.founBild_suitSeqType == 5) {
            minRank[0] = (byte)(minArray[0] - 2);
            minRank[1] = (byte)(minArray[1] - 2);
            minRank[2] = (byte)(minArray[2] - 2);
            minRank[3] = (byte)(minArray[3] - 2);
            if (minRank[0] + 4 < otherRank) {
              minRank[0] = (byte)(otherRank - 4);
            }
            if (minRank[1] + 4 < otherRank) {
              minRank[1] = (byte)(otherRank - 4);
            }
            if (minRank[2] + 4 < otherRank) {
              minRank[2] = (byte)(otherRank - 4);
            }
            if (minRank[3] + 4 < otherRank) {
              minRank[3] = (byte)(otherRank - 4);
            }
          } else {
            minRank[3] = 1;
            minRank[2] = 1;
            minRank[1] = 1;
            minRank[0] = 1;
          }
        } else {
          minRank[3] = 1;
          minRank[2] = 1;
          minRank[1] = 1;
          minRank[0] = 1;
        }
        return;
      }

      if (emptySeen) {
          minRank[3] = 12;
          minRank[2] = 12;
          minRank[1] = 12;
          minRank[0] = 12;
      } else {
          otherRank = (byte)(otherRank - 2);
          minRank[3] = otherRank;
          minRank[2] = otherRank;
          minRank[1] = otherRank;
          minRank[0] = otherRank;
      }
    }

    private void gameGetReservePos(byte pile, int[] pos) {

      if (pile >= 0 && pile < theGame.resGen_numPiles) {
        pos[0] = theGame.resGen_piles[pile].lays[gameLayNum].x;
        pos[1] = theGame.resGen_piles[pile].lays[gameLayNum].y;
      }
    }

    private void gameGetStockPos(int[] pos) {

      pos[0] = theGame.stocGen_pile.lays[gameLayNum].x;
      pos[1] = theGame.stocGen_pile.lays[gameLayNum].y;
    }

    private byte gameGetTopAce(byte pile)
    {
      if (pile < 0 || pile >= theGame.founGen_numBasePiles) {
          return 127;
      }
      int li = 0;
      byte topCardVal = 127;
      byte val2 = 127;
      int pileNo = pile + 60;
      for (li = 0; li < gameNumCards; li++) {
          if (gameGetCardLocation((byte)li) == pileNo) {
              val2 = theCards.cardsCardToDeckIndex((byte)li);
              if (topCardVal == 127 || val2 > topCardVal) {
                  topCardVal = val2;
              }
          }
      }
      if (topCardVal != 127) {
         topCardVal = theCards.cardsDeckToCardIndex(topCardVal);
      }

      return topCardVal;
    }

    private byte gameGetTopColumn(byte pile) {

        if (pile < 0 || pile >= theGame.tabGen_numPiles) {
            return 127;
        }

        int li = 0;
        byte topCardVal = 127;
        byte val2 = 127;
        for (li = 0; li < gameNumCards; li++) {
            if (gameGetCardLocation((byte)li) == pile) {
                val2 = theCards.cardsCardToDeckIndex((byte)li);
                if (topCardVal == 127 || val2 > topCardVal) {
                    topCardVal = val2;
                }
            }
        }
        if (topCardVal != 127) {
            topCardVal = theCards.cardsDeckToCardIndex(topCardVal);
        }

        return topCardVal;
    }

    private byte gameGetTopKing(byte pile) {
      if (pile < 0 || pile >= theGame.founGen_numABasePiles) {
        return 127;
      }
      int li = 0;

      byte topCardVal = 127;
      byte val2 = 127;

      int pileNo = pile + 70;
      for (li = 0; li < gameNumCards; li++) {
        if (gameGetCardLocation(((byte)li)) == pileNo) {
            val2 = theCards.cardsCardToDeckIndex((byte)li);
            if (topCardVal == 127 || val2 > topCardVal) {
              topCardVal = val2;
            }
        }
      }
      if (topCardVal != 127) {
         topCardVal = theCards.cardsDeckToCardIndex(topCardVal);
      }

      return topCardVal;
    }

    private byte gameGetTopReserve(byte pile) {

        if (pile < 0 || pile >= theGame.resGen_numPiles) {
            return 127;
        }

        int li = 0;
        byte topCardVal = 127;
        byte val2 = 127;
        int pileNo = pile + 80;
        for (li = 0; li < gameNumCards; li++) {
            if (gameGetCardLocation((byte)li) == pileNo) {
                val2 = theCards.cardsCardToDeckIndex((byte)li);
                if (topCardVal == 127 || val2 > topCardVal) {
                    topCardVal = val2;
                }
            }
        }
        if (topCardVal != 127) {
            topCardVal = theCards.cardsDeckToCardIndex(topCardVal);
        }

        return topCardVal;
    }

    private byte gameGetTopStock() {

        byte stock = 100;

        int li = 0;
        byte topCardVal = 127;
        byte val2 = 127;
        for (li = 0; li < gameNumCards; li++) {
            if (gameGetCardLocation((byte)li) == stock) {
                val2 = theCards.cardsCardToDeckIndex((byte)li);
                if (topCardVal == 127 || val2 > topCardVal) {
                    topCardVal = val2;
                }
            }
        }
        if (topCardVal != 127) {
            topCardVal = theCards.cardsDeckToCardIndex(topCardVal);
        }

        return topCardVal;
    }

    private byte gameGetTopWaste() {

        byte waste = 101;

        int li = 0;
        byte topCardVal = 127;
        byte val2 = 127;
        for (li = 0; li < gameNumCards; li++) {
            if (gameGetCardLocation((byte)li) == waste) {
                val2 = theCards.cardsCardToDeckIndex((byte)li);
                if (topCardVal == 127 || val2 > topCardVal) {
                    topCardVal = val2;
                }
            }
        }
        if (topCardVal != 127) {
            topCardVal = theCards.cardsDeckToCardIndex(topCardVal);
        }

        return topCardVal;
    }

    private void gameGetWastePos(int[] pos) {

        pos[0] = theGame.wastGen_pile.lays[gameLayNum].x;
        pos[1] = theGame.wastGen_pile.lays[gameLayNum].y;
    }

    private void gameIdleDiscard() {

      if (!this.gameNeedsDiscard) {
        return;
      }
      if (!(this.gameForceDiscard || !theCards.cardsIsCardAnimating(this.gameDiscardArray[0]) &&
            (this.gameDiscardArray[1] == 127 ||
            !theCards.cardsIsCardAnimating(this.gameDiscardArray[1])) )) {
        return;
      }

      int[] cardPos = new int[2];
      this.gameNeedsDiscard = false;
      this.gameForceDiscard = false;
      theCards.cardsSetCardPlace((byte)102, this.gameDiscardArray[0]);
      if (this.gameDiscardArray[1] != 127) {
        theCards.cardsSetCardPlace((byte)102, this.gameDiscardArray[1]);
      }

      // Remove the Cards by asking them to be moved off the end of the screen
      cardPos[0] = 0;
      cardPos[1] = this.gameSizeBack[1] - this.gameSizeCard[1] - this.gameSizeMarg[1];
      theCards.cardsRealToGridPosition(cardPos);
      int yVal = cardPos[1] + 100 + 20;

      byte frType = 0;
      theCards.cardsGetCardPosition(cardPos, this.gameDiscardArray[0], frType);
      int xVal = cardPos[0];
      theCards.cardsAnimateCards(gameDiscardArray, this.gameCurTicks, xVal, yVal, (byte)0, false, false);
      gameCardMovedProcDiscard(this.gameDiscardArray);
    }

    private void gameIdleRuleChange(boolean firstTime) {

        if (this.gameDealsFirstTime || firstTime) {
            this.gameDealsFirstTime = false;
            this.gameIsNumDeals = theGame.genRed_isNumDeals;
            this.gameNumDeals = (byte)theGame.genRed_numDeals;
        } else {
            if (this.gameIsNumDeals != theGame.genRed_isNumDeals || this.gameNumDeals != theGame.genRed_numDeals) {
                this.gameIsNumDeals = theGame.genRed_isNumDeals;
                this.gameNumDeals = (byte)theGame.genRed_numDeals;
                if (theGame.genRed_isNumDeals) {
                    this.gameNumRedeals = (byte)theGame.genRed_numDeals;
                } else {
                    this.gameNumRedeals = -1;
                }
                gameNotifyNumRedeals();
            }
        }

        if (this.gameSeqType != theGame.tabBild_suitSeqType) {
            this.gameSeqType = theGame.tabBild_suitSeqType;
            gameNotifyPlaceBuilds();
        }
    }


	private void gameInitGame()
	{
		boolean visible[] = new boolean[104];
		int posX[] = new int[104];
		int posY[] = new int[104];
		int angle[] = new int[128];
		int zorder = -2;
		int i, j;
		byte k;
		int toPlace;

		int pos[] = new int[2];

		gameDealt = true;

		gameWaitingForNoAnimation = false;

		gameGameLost = false;
		gameFoundationOnly = false;

		gameNumCards = (byte)(theGame.genGen_numDecks * 52);

		// Set the number of redeals left

		if (theGame.genRed_isNumDeals)
			gameNumRedeals = (byte)theGame.genRed_numDeals;
		else
			gameNumRedeals = -1;

		gameNumMovesAdjust = 0;

		// Reset the move flags for the new game

		gameUsingAnyMove = false;
		gameAnyMove = false;
		gameDealCardToWaste = false;
		gameNeedToAutoMove = false;
		gameCantDrop = false;
		gameNotToEmptyTableau = false;
		gameNeedsDiscard = false;

		gameNotifyNumRedeals();

		if (gamePickingRank != 2)
		// If the stock cards aren't on the table yet
		{
			theCards.cardsSetBoardSize(theGame.genGen_width[theGame.genGen_layout], theGame.genGen_height[theGame.genGen_layout], theGame.genGen_width[theGame.genGen_layout], theGame.genGen_height[theGame.genGen_layout]);

			theCards.cardsGetBackgroundSize(gameSizeBack);

			gameNotifyNumRedeals();

			/* Start all places hidden at the origin 0,0 with angle 0 */

			for (i = 0; i < 104; i++)
			{
				posX[i] = posY[i] = angle[i] = 0;

				visible[i] = false;
			}

			// Get all the places' positions and visibility

			for (i = 0; i < gameDef.MAX_TAB_PILES; i++)
			{
				if (theGame.tabGen_piles[i] != null)
				{
					posX[i] = theGame.tabGen_piles[i].lays[gameLayNum].x;
					posY[i] = theGame.tabGen_piles[i].lays[gameLayNum].y;
					angle[i] = theGame.tabGen_piles[i].lays[gameLayNum].angle;
				}
				if (theGame.tabGen_isTableau && i < theGame.tabGen_numPiles)
					visible[i] = true;
			}

			for (i = 0; i < gameDef.MAX_RES_PILES; i++)
			{
				if (theGame.resGen_piles[i] != null)
				{
					posX[i + 80] = theGame.resGen_piles[i].lays[gameLayNum].x;
					posY[i + 80] = theGame.resGen_piles[i].lays[gameLayNum].y;
					angle[i + 80] = theGame.resGen_piles[i].lays[gameLayNum].angle;
				}
				if (theGame.resGen_isReserve && i < theGame.resGen_numPiles)
					visible[i + 80] = true;
			}

			for (i = 0; i < gameDef.MAX_FOUN_PILES; i++)
			{
				if (theGame.founGen_pilesBase[i] != null)
				{
					posX[i + 60] = theGame.founGen_pilesBase[i].lays[gameLayNum].x;
					posY[i + 60] = theGame.founGen_pilesBase[i].lays[gameLayNum].y;
					angle[i + 60] = theGame.founGen_pilesBase[i].lays[gameLayNum].angle;
				}
				if (theGame.founGen_isBaseFoundation && i < theGame.founGen_numBasePiles)
					visible[i + 60] = true;
			}

			for (i = 0; i < gameDef.MAX_FOUN_PILES; i++)
			{
				if (theGame.founGen_pilesABase[i] != null)
				{
					posX[i + 70] = theGame.founGen_pilesABase[i].lays[gameLayNum].x;
					posY[i + 70] = theGame.founGen_pilesABase[i].lays[gameLayNum].y;
					angle[i + 70] = theGame.founGen_pilesABase[i].lays[gameLayNum].angle;
				}
				if (theGame.founGen_isABaseFoundation && i < theGame.founGen_numABasePiles)
					visible[i + 70] = true;
			}

			if (theGame.wastGen_pile != null)
			{
				posX[101] = theGame.wastGen_pile.lays[gameLayNum].x;
				posY[101] = theGame.wastGen_pile.lays[gameLayNum].y;
				angle[101] = theGame.wastGen_pile.lays[gameLayNum].angle;
			}
			if (theGame.wastGen_isWaste)
				if (gameEditMode || theGame.genMisc_stock != 1)
					visible[101] = true;

			if (theGame.stocGen_pile != null)
			{
				posX[100] = theGame.stocGen_pile.lays[gameLayNum].x;
				posY[100] = theGame.stocGen_pile.lays[gameLayNum].y;
				angle[100] = theGame.stocGen_pile.lays[gameLayNum].angle;
			}
			if (theGame.stocGen_isStock || gameEditMode)
				visible[100] = true;

			for (i = 0; i < 104; i++)
			{
				theCards.cardsSetPlaceVisible(visible[i], (byte)i);
				theCards.cardsSetPlacePosition(posX[i], posY[i], 0, (byte)i);
				theCards.cardsSetPlaceAngle(0.0, 0.0, angle[i] / 1000.0, (byte)i);
			}

			gameNotifyPlaceBuilds();
			gameNotifyPlayTo();

			// Shuffle the deck at the stock position

			gameGetStockPos( pos);
			theCards.cardsShuffleDeck(pos[0], pos[1], (byte)(gameNumCards / 52));

			// With 17 tableau piles, a waste that takes cards and no stock,
			//	move the ace of suit 1 to deck position 0

			if (theGame.wastGen_isWaste && theGame.wastTo_canPlayTo && !(theGame.stocGen_isStock) && theGame.tabGen_numPiles == 17)
			{
				k = theCards.cardsCardToIndex((byte)1, (byte)1);
				j = theCards.cardsCardToDeckIndex(k);

				theCards.cardsMoveCardInDeck((byte)j, (byte)0);
			}

			// In an eight reserve game, move the chosen cards to the
			//	start of the deck

			if (theGame.genMisc_reserve == 8)
			{
				for (i = 0; i < 12; i++)
				{
					if (theGame.genMisc_stock == 4)
					{
						j = (byte)(6 + i);
						k = (byte)((3 + i) & 3);
					}
					else
					{
						j = (byte)(10 + i);
						k = (byte)(i & 3);
					}

					if (j > 13)
						j -= 12;

					k = theCards.cardsCardToIndex((byte)j, k);
					j = theCards.cardsCardToDeckIndex(k);

					theCards.cardsMoveCardInDeck((byte)j, (byte)0);
				}

				/* If we didn't use up all the cards, move from bottom */

				for (i = 0, j = gameNumCards; i < theGame.tabGen_numPiles; i++)
					j -= theGame.tabGen_piles[i].lays[gameLayNum].dealNum;
				if (j != 12)
					for (i = 0; i < 12; i++)
						theCards.cardsMoveCardInDeck((byte)0, (byte)j);
			}

			theCards.cardsSetNumSuits(theGame.genGen_numSuits);

			for (i = 0; i < gameNumCards; i++)
				theCards.cardsSetCardPlace((byte)100, (byte)i);

			/* Set the base and anti-base ranks */

			if (theGame.founGen_rankBase >= 0 && theGame.founGen_rankBase <= 12)
				gameBase = (byte)(theGame.founGen_rankBase + 0 + 1);
			else
				gameBase = 1;
			if (theGame.founGen_isABaseFoundation && theGame.founGen_rankABase >= 0 && theGame.founGen_rankABase <= 12)
				gameAntiBase = (byte)(theGame.founGen_rankABase + 0 + 1);
			else
			{
				gameAntiBase = (byte)(gameBase - 1);
				if (gameAntiBase == 0)
					gameAntiBase = 13;
			}

			gameNotifyBaseRank();

			/* If the player picks his first base cards */

		}
		int x, y;
		int r, d, q;
		int d2, s, x2, y2;
		int needRedeal;
		
		if (gamePickingRank != 2 && theGame.founGen_isBaseFoundation && theGame.founGen_rankBase == 15)
		{
			if (gamePickRankNum > theGame.tabGen_numPiles)
				gamePickRankNum = theGame.tabGen_numPiles;

			for (i = 0; i < gamePickRankNum; i++)
			{
				gameGetColumnPos((byte)i, pos);
				x = pos[0];
				y = pos[1];	
				d = gameNumCards - 1 - i;

				k = theCards.cardsDeckToCardIndex((byte)d);
				theCards.cardsSetCardPlace((byte)i, k);
				zorder+=2;
				theCards.cardsSetCardPosition(zorder, x, y, k, (byte)12);
			}

			gamePickingRank = 1;
			gameNotifyBaseRank();
		}

		d = 0;

		/* If the base rank is drawn, the top card of the deck sets it */

		if (theGame.founGen_isBaseFoundation && theGame.founGen_rankBase == 13 && gamePickingRank == 0)
		{
			if (theGame.genMisc_foundation == 4)
				gameGetColumnPos((byte)0, pos);
			else
				gameGetAcePos((byte)0, pos);

			
			x = pos[0];
			y = pos[1];
			d = gameNumCards - 1;

			k = theCards.cardsDeckToCardIndex((byte)d);

			gameBase = theCards.cardsIndexToRank(k);  
			d = theCards.cardsIndexToSuit(k); 

			gameAntiBase = (byte)(gameBase - 1);
			if (gameAntiBase == 0)
				gameAntiBase = 13;

			gameNotifyBaseRank();

			/* Place the base card in the place chosen */

			if (theGame.genMisc_foundation == 4 || theGame.founGen_dealBase != 4 && theGame.founGen_dealBase != 1 && theGame.founGen_dealBase != 2 && theGame.founGen_dealBase != 3)
			{
				if (theGame.genMisc_foundation == 4)
					theCards.cardsSetCardPlace((byte)0, k);
				else
					theCards.cardsSetCardPlace((byte)60, k);
				zorder+=2;
				theCards.cardsSetCardPosition(zorder, x, y, k, (byte)12);
			}
		}
		
		if (theGame.founGen_rankABase == 16)
		{
			gameAntiBase = (byte)(gameBase - 1);
			if (gameAntiBase == 0)
				gameAntiBase = 13;
			gameNotifyBaseRank();
		}

		/* Deal the starting cards to the foundations */

		if (gamePickingRank != 1 && theGame.founGen_rankBase != 14)
		{
			if ((theGame.founGen_isBaseFoundation) && (theGame.founGen_dealBase == 4 || theGame.founGen_dealBase == 1 || theGame.founGen_dealBase == 2 || theGame.founGen_dealBase == 3))
			{
				for (i = 0; i < theGame.founGen_numBasePiles; i++)
				{
					if (i == 0 || theGame.founGen_dealBase == 4 || i < 2 && theGame.founGen_dealBase == 2 || i < 3 && theGame.founGen_dealBase == 3)
					{
						/* Get the position and place of the foundation */
						q = i;
						if (theGame.genMisc_foundation == 4)
							if (q >= d)
								q++;

						gameGetAcePos((byte)q, pos);
						x = pos[0];
						y = pos[1];

						if (q == 0 && theGame.genMisc_foundation == 2)
							y -= 100;

						if (theGame.genMisc_foundation == 1)
						{
							if (q == 1)
								k = theCards.cardsCardToIndex(gameBase, (byte)2);
							else
								if (q == 2)
									k = theCards.cardsCardToIndex(gameBase, (byte)1);
								else
									k = theCards.cardsCardToIndex(gameBase, (byte)q);
						}
						else
							if (theGame.genMisc_foundation == 5)
								k = theCards.cardsCardToIndex((byte)(gameBase + i), (byte)q);
							else
								k = theCards.cardsCardToIndex(gameBase, (byte)q);

						/* Move the card from the deck */

						j = theCards.cardsCardToDeckIndex(k);
						theCards.cardsMoveCardInDeck((byte)j, gameNumCards);

						theCards.cardsSetCardPlace((byte)(q + 60), k);
						zorder+=2;
						theCards.cardsSetCardPosition(zorder, x, y, k, (byte)12);

						/* With a waste, deal a second card to each of these foundations */

						if (theGame.genMisc_foundation == 5 && theGame.wastGen_isWaste)
						{
							if (q == 0)
								k = theCards.cardsCardToIndex((byte)(gameBase + i + i + 1), (byte)3);
							else
								k = theCards.cardsCardToIndex((byte)(gameBase + i + i + 1), (byte)(q - 1));
							j = theCards.cardsCardToDeckIndex(k);
							theCards.cardsMoveCardInDeck((byte)j, gameNumCards);
							theCards.cardsSetCardPlace((byte)(q + 60), k);
							zorder+=2;
							theCards.cardsSetCardPosition(zorder, x, y, k, (byte)12);
						}
					}
				}

				/* Place the next rank up of suit 0 on the first foundation */

				if (theGame.genMisc_foundation == 2)
				{
					r = gameBase + 1;
					if (r > 13)
						r -= 13;

					k = theCards.cardsCardToIndex((byte)r, (byte)0);

					gameGetAcePos((byte)0, pos);
					x = pos[0];
					y = pos[1];

					j = theCards.cardsCardToDeckIndex(k);
					theCards.cardsMoveCardInDeck((byte)j, gameNumCards);
					zorder+=2;
					theCards.cardsSetCardPosition(zorder, x, y, k, (byte)5);
					theCards.cardsSetCardPlace((byte)60, k);
				}
			}


			if ((theGame.founGen_isABaseFoundation) && (theGame.founGen_dealABase == 4 || theGame.founGen_dealABase == 1 || theGame.founGen_dealABase == 2 || theGame.founGen_dealABase == 3))
				for (i = 0; i < theGame.founGen_numABasePiles; i++)
					if (i == 0 || theGame.founGen_dealABase == 4 || i < 2 && theGame.founGen_dealABase == 2 || i < 3 && theGame.founGen_dealABase == 3)
					{
						gameGetKingPos((byte)i, pos);
						x = pos[0];
						y = pos[1];

						if (theGame.genMisc_foundation == 1)
						{
							if (i == 0)
								k = theCards.cardsCardToIndex(gameAntiBase, (byte)3);
							else
								if (i == 3)
									k = theCards.cardsCardToIndex(gameAntiBase, (byte)0);
								else
									k = theCards.cardsCardToIndex(gameAntiBase, (byte)i);
						}
						else
							k = theCards.cardsCardToIndex(gameAntiBase, (byte)i);

						/* Move the card from the deck */

						j = theCards.cardsCardToDeckIndex(k);
						theCards.cardsMoveCardInDeck((byte)j, gameNumCards);
						theCards.cardsSetCardPlace((byte)(i + 70), k);
						zorder+=2;
						theCards.cardsSetCardPosition(zorder, x, y, k, (byte)12);
					}
		}

		/* No base ranks in this game */

		if (theGame.founGen_rankBase == 14)
		{
			gameAntiBase = 127;
			gameBase = 127;

			gameNotifyBaseRank();
		}

		/* If tableau is four queens, place them */

		if (theGame.genMisc_tableau == 8)
		{
			for (i = 0; i < 4; i++)
			{
				gameGetColumnPos((byte)i, pos);
				x = pos[0];
				y = pos[1];

				k = theCards.cardsCardToIndex((byte)12, (byte)i);
				j = theCards.cardsCardToDeckIndex(k);
				theCards.cardsMoveCardInDeck((byte)j, gameNumCards);
				theCards.cardsSetCardPlace((byte)i, k);

				zorder+=2;
				theCards.cardsSetCardPosition(zorder, x, y, k, (byte)12);
			}
		}

		gameNotifyPlaceTypes(0);

		/* Calculate how many cards to deal */

		toPlace = gameNumCards - 1;
		if (gamePickingRank == 1)
			toPlace -= gamePickRankNum;
		else
			if (gamePickingRank == 2)
				toPlace = theCards.cardsCardToDeckIndex(gameGetTopStock());
			else
			{
				if (theGame.founGen_isBaseFoundation)
				{
					if (theGame.founGen_dealBase == 1)
						toPlace--;
					else
						if (theGame.founGen_dealBase == 4)
							toPlace -= theGame.founGen_numBasePiles;
						else
							if (theGame.founGen_dealBase == 3)
								toPlace -= 3;
							else
								if (theGame.founGen_dealBase == 2)
									toPlace -= 2;
								else
									if (theGame.founGen_rankBase == 13)
										toPlace--;
					if (theGame.genMisc_foundation == 2)
						toPlace--;
					if (theGame.genMisc_foundation == 4)
						toPlace--;
				}

				if (theGame.founGen_isABaseFoundation)
				{
					if (theGame.founGen_dealABase == 1)
						toPlace--;
					else
						if (theGame.founGen_dealABase == 4)
							toPlace -= theGame.founGen_numABasePiles;
						else
							if (theGame.founGen_dealABase == 3)
								toPlace -= 3;
							else
								if (theGame.founGen_dealABase == 2)
									toPlace -= 2;
				}
			}

		
		/* Deal out tableau cards */
		
		if (theGame.tabGen_isTableau && gamePickingRank != 1)
			if (1 != 0)
			{
				r = d = 0;

				while (d == 0)
				{
					d = 1;
					for (i = 0; i < theGame.tabGen_numPiles; i++)
					{
						j = theGame.tabGen_piles[i].lays[gameLayNum].dealNum;
						if (theGame.genMisc_foundation == 4 && i == 0)
							j--;

						if (r < j && toPlace >= 0)
						{
							d = 0;
							k = gameGetTopColumn((byte)i);
							if (k != 127)
								theCards.cardsGetCardPosition(pos, k, 0);
							else
								gameGetColumnPos((byte)i, pos);
							x = pos[0];
							y = pos[1];

							if (k != 127 && r <= theGame.tabGen_piles[i].lays[gameLayNum].numFaceDown && !(gameEqualSpacing))
							{
								if (theGame.tabGen_piles[i].lays[gameLayNum].buildDir == 4)
									x -= GAME_DOWN_COL_SPACING_X;
								else
									if (theGame.tabGen_piles[i].lays[gameLayNum].buildDir == 8)
										x += GAME_DOWN_COL_SPACING_X;
									else
										if (theGame.tabGen_piles[i].lays[gameLayNum].buildDir == 1)
											y -= GAME_DOWN_COL_SPACING_Y;
										else
											if (theGame.tabGen_piles[i].lays[gameLayNum].buildDir == 2)
												y += GAME_DOWN_COL_SPACING_Y;
							}
							else if (k != 127)
							{
								if (theGame.tabGen_piles[i].lays[gameLayNum].buildDir == 4)
									x -= GAME_MAX_COL_SPACING_X;
								else
									if (theGame.tabGen_piles[i].lays[gameLayNum].buildDir == 8)
										x += GAME_MAX_COL_SPACING_X;
									else
										if (theGame.tabGen_piles[i].lays[gameLayNum].buildDir == 1)
											y -= GAME_MAX_COL_SPACING_Y;
										else
											if (theGame.tabGen_piles[i].lays[gameLayNum].buildDir == 2)
												y += GAME_MAX_COL_SPACING_Y;
							}

							k = theCards.cardsDeckToCardIndex((byte)toPlace);
							if (r < theGame.tabGen_piles[i].lays[gameLayNum].numFaceDown)
								q = 8;
							else
								q = 12;
							theCards.cardsSetCardPlace((byte)i, k);

							zorder+=2;
							theCards.cardsSetCardPosition(zorder, x, y, k, (byte)q);
							d2 = theCards.cardsIndexToRank(k) ;

							if (theGame.genMisc_tableau != 3 || d2 != gameAntiBase)
								theCards.cardsMoveCardInDeck((byte)toPlace, gameNumCards);

							/* Move aces to the foundation if we can... */

							y2 = 1;
							if (theGame.genMisc_tableau == 5 || theGame.genMisc_tableau == 9 || (theGame.genMisc_tableau == 6 && d2 == gameBase))
							{
								gameCardArray2[0] = k;
								gameCardArray2[1] = 127;
								pos[1] = pos[0] = 0;
								gameFoundationOnly = true;

								if (gameLegalizeMove(gameCardArray2, pos, 0, (byte)1) != 0)
								{
									theCards.cardsSetCardPlace(gameLegalLocation, k);
									theCards.cardsSetCardPosition(zorder, pos[0], pos[1], k, (byte)32);
									y2 = 0;
								}
								gameFoundationOnly = false;
							}

							/* If the card went to the foundation, deal another to this pile */

							if (y2 == 0)
							{
								if (theGame.genMisc_tableau == 9 || theGame.genMisc_tableau == 6)
									i--;
							}

							toPlace--;
						}
					}
					r++;
				}
			}
			else
			{
				for (i = 0; i < theGame.tabGen_numPiles; i++)
				{
					gameGetColumnPos((byte)i, pos);
					x = pos[0];
					y = pos[1];

					j = theGame.tabGen_piles[i].lays[gameLayNum].dealNum;
					if (theGame.genMisc_foundation == 4 && i == 0)
						j--;


					for (r = 0; r < j; r++)
						if (toPlace >= 0)
						{
							k = theCards.cardsDeckToCardIndex((byte)toPlace);
							if (r < theGame.tabGen_piles[i].lays[gameLayNum].numFaceDown)
								q = 8;
							else
								q = 12;
							theCards.cardsSetCardPlace((byte)i, k);

							zorder+=2;
							theCards.cardsSetCardPosition(zorder, x, y, k, (byte)q);
							d2 = theCards.cardsIndexToRank(k);

							if (theGame.genMisc_tableau != 3 || d2 != gameAntiBase)
								theCards.cardsMoveCardInDeck((byte)toPlace, gameNumCards);

							/* Move aces to the foundation if we can... */

							y2 = 1;
							if (theGame.genMisc_tableau == 5 || theGame.genMisc_tableau == 9 || (theGame.genMisc_tableau == 6 && d2 == gameBase))
							{
								gameCardArray2[0] = k;
								gameCardArray2[1] = 127;
								pos[1] = pos[0] = 0;
								gameFoundationOnly = true;

								if (gameLegalizeMove(gameCardArray2, pos, 0, (byte)1) != 0)
								{
									theCards.cardsSetCardPlace(gameLegalLocation, k);
									theCards.cardsSetCardPosition(zorder, pos[0], pos[1], k, (byte)32);
									y2 = 0;
									if (theGame.genMisc_tableau == 9 || theGame.genMisc_tableau == 6)
										r--;
								}
								gameFoundationOnly = false;
							}

							/* If the ace is gone, do not inc the posX and posY of the card */

							if (y2 == 1 && r < theGame.tabGen_piles[i].lays[gameLayNum].numFaceDown && !gameEqualSpacing)
							{
								if (theGame.tabGen_piles[i].lays[gameLayNum].buildDir == 4)
									x -= GAME_DOWN_COL_SPACING_X;
								else
									if (theGame.tabGen_piles[i].lays[gameLayNum].buildDir == 8)
										x += GAME_DOWN_COL_SPACING_X;
									else
										if (theGame.tabGen_piles[i].lays[gameLayNum].buildDir == 1)
											y -= GAME_DOWN_COL_SPACING_Y;
										else
											if (theGame.tabGen_piles[i].lays[gameLayNum].buildDir == 2)
												y += GAME_DOWN_COL_SPACING_Y;
							}
							else if (y2 == 1)
							{
								if (theGame.tabGen_piles[i].lays[gameLayNum].buildDir == 4)
									x -= GAME_MAX_COL_SPACING_X;
								else
									if (theGame.tabGen_piles[i].lays[gameLayNum].buildDir == 8)
										x += GAME_MAX_COL_SPACING_X;
									else
										if (theGame.tabGen_piles[i].lays[gameLayNum].buildDir == 1)
											y -= GAME_MAX_COL_SPACING_Y;
										else
											if (theGame.tabGen_piles[i].lays[gameLayNum].buildDir == 2)
												y += GAME_MAX_COL_SPACING_Y;
							}

							toPlace--;
						}
				}
			}

		
		/* Deal out reserve piles */

		if (theGame.resGen_isReserve && gamePickingRank != 2)
		{
			/* Stays set while no base or anti-base card was dealt here */
			needRedeal = 1;

			if (1 != 0)
			{
				r = d = 0;
				while (d == 0)
				{
					d = 1;
					for (i = 0; i < theGame.resGen_numPiles; i++)
					{
						if (r < theGame.resGen_piles[i].lays[gameLayNum].dealNum && toPlace >= 0)
						{
							d = 0;
							j = gameGetTopReserve((byte)i);
							if (j != 127)
								theCards.cardsGetCardPosition(pos, (byte)j, 0);
							else
								gameGetReservePos((byte)i, pos);
							x = pos[0];
							y = pos[1];

							if (j != 127 && r <= theGame.resGen_piles[i].lays[gameLayNum].numFaceDown)
							{
								if (theGame.resGen_piles[i].lays[gameLayNum].buildDir == 4)
									x -= GAME_DOWN_RES_SPACING_X;
								else
									if (theGame.resGen_piles[i].lays[gameLayNum].buildDir == 8)
										x += GAME_DOWN_RES_SPACING_X;
									else
										if (theGame.resGen_piles[i].lays[gameLayNum].buildDir == 1)
											y -= GAME_DOWN_RES_SPACING_Y;
										else
											if (theGame.resGen_piles[i].lays[gameLayNum].buildDir == 2)
												y += GAME_DOWN_RES_SPACING_Y;
							}
							else if (j != 127)
							{
								if (theGame.resGen_piles[i].lays[gameLayNum].buildDir == 4)
									x -= GAME_MAX_RES_SPACING_X;
								else
									if (theGame.resGen_piles[i].lays[gameLayNum].buildDir == 8)
										x += GAME_MAX_RES_SPACING_X;
									else
										if (theGame.resGen_piles[i].lays[gameLayNum].buildDir == 1)
											y -= GAME_MAX_RES_SPACING_Y;
										else
											if (theGame.resGen_piles[i].lays[gameLayNum].buildDir == 2)
												y += GAME_MAX_RES_SPACING_Y;
							}

							k = theCards.cardsDeckToCardIndex((byte)toPlace);
							if (r < theGame.resGen_piles[i].lays[gameLayNum].numFaceDown)
								q = 8;
							else
								q = 12;
							theCards.cardsSetCardPlace((byte)(i + 80), k);
							zorder+=2;
							theCards.cardsSetCardPosition(zorder, x, y, k, (byte)q);
							theCards.cardsMoveCardInDeck((byte)toPlace, gameNumCards);

							/* Move aces to foundation if we can */

							if (theGame.genMisc_reserve == 4)
							{
								d2 = theCards.cardsIndexToRank(k);
								s = theCards.cardsIndexToSuit(k);

								if (d2 == gameBase)
								{
									if (s >= theGame.founGen_numBasePiles)
										s %= 4;
									if (s < theGame.founGen_numBasePiles && gameGetTopAce((byte)s) == 127)
									{
										gameGetAcePos((byte)s, pos);
										x2 = pos[0];
										y2 = pos[1];

										theCards.cardsSetCardPlace((byte)(s + 60), k);
										if (theCards.cardsGetCardFaceDir( k))
											theCards.cardsSetCardPosition(zorder, x2, y2, k, (byte)32);
										else
											theCards.cardsSetCardPosition(zorder, x2, y2, k, (byte)36);
									}
								}
							}

							if (theGame.genMisc_reserve == 1 && needRedeal != 0)
							{
								d2 = theCards.cardsIndexToRank(k);
								if (d2 == gameBase || d2 == gameAntiBase)
									needRedeal = 0;
							}

							toPlace--;
						}
					}
					r++;
				}
			}
			else
			{
				for (i = 0; i < theGame.resGen_numPiles; i++)
				{
					gameGetReservePos((byte)i, pos);
					x = pos[0];
					y = pos[1];

					d = theGame.resGen_piles[i].lays[gameLayNum].dealNum;
					for (r = 0; r < d; r++)
						if (toPlace >= 0)
						{
							k = theCards.cardsDeckToCardIndex((byte)toPlace);
							if (r < theGame.resGen_piles[i].lays[gameLayNum].numFaceDown)
								q = 8;
							else
								q = 12;
							theCards.cardsSetCardPlace((byte)(i + 80), k);
							zorder+=2;
							theCards.cardsSetCardPosition(zorder, x, y, k, (byte)q);

							if (r < theGame.resGen_piles[i].lays[gameLayNum].numFaceDown)
							{
								if (theGame.resGen_piles[i].lays[gameLayNum].buildDir == 4)
									x -= GAME_DOWN_RES_SPACING_X;
								else
									if (theGame.resGen_piles[i].lays[gameLayNum].buildDir == 8)
										x += GAME_DOWN_RES_SPACING_X;
									else
										if (theGame.resGen_piles[i].lays[gameLayNum].buildDir == 1)
											y -= GAME_DOWN_RES_SPACING_Y;
										else
											if (theGame.resGen_piles[i].lays[gameLayNum].buildDir == 2)
												y += GAME_DOWN_RES_SPACING_Y;
							}
							else
							{
								if (theGame.resGen_piles[i].lays[gameLayNum].buildDir == 4)
									x -= GAME_MAX_RES_SPACING_X;
								else
									if (theGame.resGen_piles[i].lays[gameLayNum].buildDir == 8)
										x += GAME_MAX_RES_SPACING_X;
									else
										if (theGame.resGen_piles[i].lays[gameLayNum].buildDir == 1)
											y -= GAME_MAX_RES_SPACING_Y;
										else
											if (theGame.resGen_piles[i].lays[gameLayNum].buildDir == 2)
												y += GAME_MAX_RES_SPACING_Y;
							}

							theCards.cardsMoveCardInDeck((byte)toPlace, gameNumCards);

							/* Move aces to foundation if we can */

							if (theGame.genMisc_reserve == 4)
							{
								d2 = theCards.cardsIndexToRank(k);
								s = theCards.cardsIndexToSuit(k);

								if (d2 == gameBase)
								{
									if (s >= theGame.founGen_numBasePiles)
										s %= 4;
									if (s < theGame.founGen_numBasePiles && gameGetTopAce((byte)s) == 127)
									{
										gameGetAcePos((byte)s, pos);
										x2 = pos[0];
										y2 = pos[1];

										theCards.cardsSetCardPlace((byte)(s + 60), k);
										if (theCards.cardsGetCardFaceDir(k))
											theCards.cardsSetCardPosition(zorder, x2, y2, k, (byte)32);
										else
											theCards.cardsSetCardPosition(zorder, x2, y2, k, (byte)36);
									}
								}
							}

							if (theGame.genMisc_reserve == 1 && needRedeal != 0)
							{
								d2 = theCards.cardsIndexToRank(k);
								if (d2 == gameBase || d2 == gameAntiBase)
									needRedeal = 0;
							}

							toPlace--;
						}
				}
			}

			if (theGame.genMisc_reserve == 1 && needRedeal != 0)
			{
				gameInitGame();
				return;
			}
		}

		/* Deal to the waste pile */

		if (theGame.wastGen_isWaste && gamePickingRank != 1)
		{
			gameGetWastePos(pos);
			x = pos[0];
			y = pos[1];

			d = theGame.wastGen_pile.lays[gameLayNum].dealNum;
			for (r = 0; r < d; r++)
				if (toPlace >= 0)
				{
					k = theCards.cardsDeckToCardIndex((byte)toPlace);
					theCards.cardsSetCardPlace((byte)101, k);
					zorder+=2;
					theCards.cardsSetCardPosition(zorder, x, y, k, (byte)12);

					if (theGame.wastGen_pile.lays[gameLayNum].buildDir == 8)
						x += GAME_MAX_WST_SPACING_X;
					else
						if (theGame.wastGen_pile.lays[gameLayNum].buildDir == 4)
							x -= GAME_MAX_WST_SPACING_X;
						else
							if (theGame.wastGen_pile.lays[gameLayNum].buildDir == 2)
								y += GAME_MAX_WST_SPACING_Y;
							else
								if (theGame.wastGen_pile.lays[gameLayNum].buildDir == 1)
									y -= GAME_MAX_WST_SPACING_Y;

					theCards.cardsMoveCardInDeck((byte)toPlace, gameNumCards);
					toPlace--;
				}
		}

		/* If no base card reached a foundation, put the suit 0 one on the first */

		if (theGame.genMisc_reserve == 4)
		{
			d = 0;
			for (d2 = 0; d2 < theGame.founGen_numBasePiles; d2++)
				if (gameGetTopAce((byte)d2) != 127)
					d = 1;

			if (d == 0 && toPlace >= 0)
			{
				k = theCards.cardsDeckToCardIndex((byte)toPlace);

				toPlace--;
				q = theCards.cardsCardToIndex(gameBase, (byte)0);
				if (q != k)
				{
					theCards.cardsMoveCardInDeck((byte)toPlace, theCards.cardsCardToDeckIndex((byte)q));
					theCards.cardsSetCardPlace(theCards.cardsGetCardPlace((byte)q), k);
					theCards.cardsGetCardPosition(pos, (byte)q, 0);
					x = pos[0];
					y = pos[1];
					zorder+=2;
					if (theCards.cardsGetCardFaceDir( (byte)q))
						theCards.cardsSetCardPosition(zorder, x, y, k, (byte)12);
					else
						theCards.cardsSetCardPosition(zorder, x, y, k, (byte)8);
				}

				gameGetAcePos((byte)0, pos);
				x = pos[0];
				y = pos[1];

				theCards.cardsSetCardPlace((byte)60, (byte)q);
				zorder+=2;
				if (theCards.cardsGetCardFaceDir((byte)q))
					theCards.cardsSetCardPosition(zorder, x, y, (byte)q, (byte)8);
				else
					theCards.cardsSetCardPosition(zorder, x, y, (byte)q, (byte)12);
			}
		}
		
		gameNewGame = true;
		gameStockPlayed = false;

		/* Sort the deck */

		gameSortDeck();

		/* Adjust spacing in the build directions */

		gameAdjustSpacing();
	}


    private boolean gameIsGameWon() {
        //	Checks to see if the game has been won
        //	A card index of 127 means "no card".
        int i;
        int gColNum;
        short newVal;
        short abovecurVal;
        short aboveVal;
        short curval;
        short curSuit;
        short aboveSuit;
        byte numSuits;

        gameMaxScore = gameNumCards;
        gameCurScore = 0;
        numSuits = theGame.genGen_numSuits;
        if (numSuits == 0) {
            numSuits = 4;
        }

        //     I have to do the new game stuff up here bcause some of the code below
        //     depends on the newly set flags, but after the first return statement
        //     there is no assurance that this code actually gets executed.

        if (gameNewGame) {
            gameMakeUndo(false);
            gameNeedToAutoMove = true;
            gameNewGame = false;
        }

        //     Case one.  All of the piles are in a tableau.  The cards on
        //     any pile can play on any other card.  The goal is to get
        //     them all on the same pile having the sequence.

        if (theGame.tabGen_isTableau && theGame.tabBild_isRankSeq && theGame.tabBild_addRanks != 0) {
            for (i = 0; i < gameNumCards; i++) {
                if (gameGetCardLocation((byte) i) == 102) {
                    gameCurScore++;
                }
            }
            if (gameCurScore == gameNumCards) {
                return true;
            } else return false;
        }

        //     Case two.  This is a foundation game.  The foundation piles
        //     (plus the tableau columns for tableau type 8) determine if we are done.

        if (theGame.founGen_isBaseFoundation || theGame.founGen_isABaseFoundation) {
            if (theGame.genMisc_tableau == 8) {
                for (i = 0; i < theGame.tabGen_numPiles; i++) {
                    curval = gameGetTopColumn((byte) i);
                    while (curval != 127) {
                        gameCurScore++;
                        curval = gameGetCardBelow((byte) curval);
                    }
                }
            }

            if (theGame.founGen_isBaseFoundation) {
                for (i = 0; i < theGame.founGen_numBasePiles; i++) {
                    curval = gameGetTopAce((byte) i);
                    if (curval != 127 && theGame.founTo_fullSequence) {
                        gameCurScore += 13;
                    } else if (curval == 127) {

                        //      Do nothing.
                    } else if ((theGame.founBild_isBaseCycles && theGame.founBild_cyclesBase > 1) ||
                            theGame.genMisc_foundation == 5 || theGame.founBild_stepsOfTwo) {
                        while (curval != 127) {
                            gameCurScore++;
                            curval = gameGetCardBelow((byte) curval);
                        }
                    } else {
                        curval = theCards.cardsIndexToRank((byte) curval);
                        gameCurScore += gameAdjustRank((byte) curval, gameBase);
                    }
                }
            }

            if (theGame.founGen_isABaseFoundation) {
                for (i = 0; i < theGame.founGen_numABasePiles; i++) {
                    curval = gameGetTopKing((byte) i);
                    if (curval != 127) {
                        if ((theGame.founBild_isABaseCycles && theGame.founBild_cyclesABase > 1) ||
                                theGame.founBild_stepsOfTwo) {

                            while (curval != 127) {
                                gameCurScore++;
                                curval = gameGetCardBelow((byte) curval);
                            }
                        } else if (theGame.founGen_rankABase >= 0 && theGame.founGen_rankABase <= 6) {
                            curval = (short) theCards.cardsIndexToRank((byte) curval);
                            gameCurScore += gameAdjustRank((byte) curval, gameAntiBase);
                        } else {
                            curval = (short) theCards.cardsIndexToRank((byte) curval);
                            gameCurScore += (14 -
                                    gameAdjustRank((byte) curval, gameBase));
                        }
                    }
                }
            }
            if (gameCurScore != gameNumCards) {
                return false;
            }
            return true;
        }

        //     Case three.  Count the cards in the tableau columns, at most 13 per column.
        if (theGame.genMisc_stock == 2) {
            for (i = 0; i < theGame.tabGen_numPiles; i++) {
                gColNum = 0;
                curval = gameGetTopColumn((byte) i);
                while (curval != 127 && gColNum < 13) {
                    gameCurScore++;
                    curval = gameGetCardBelow((byte) curval);
                    gColNum++;
                }
            }
            if (gameCurScore != gameNumCards) {
                return false;
            }
            return true;
        } else if (theGame.wastGen_isWaste && theGame.genMisc_reserve != 2 && theGame.genMisc_reserve != 8) {
            for (i = 0; i < gameNumCards; i++) {
                if (gameGetCardLocation((byte) i) == 101) {
                    gameCurScore++;
                }
            }
            if (gameCurScore != gameNumCards) {
                return false;
            } else return true;
        } else if (theGame.resGen_isReserve && theGame.resTo_canPlayTo && theGame.resTo_canPlayToMT) {
            for (i = 0; i < gameNumCards; i++) {
                curval = gameGetCardLocation((byte) i);
                //      Reserve locations are 80 to 99.
                if (curval >= 80 && curval <= 99) {
                    gameCurScore++;
                }
            }
            if (gameCurScore != gameNumCards) {
                return false;
            } else return true;
        } else {

            //        We need to look at every face-up card and see whether it sits
            //	  in suit sequence under the card above it.

            for (i = 0; i < gameNumCards; i++) {

                //          Face-down cards are not counted.

                if (theCards.cardsGetCardFaceDir((byte) i)) {
                    curval = theCards.cardsIndexToRank((byte) i);
                    curSuit = theCards.cardsIndexToSuit((byte) i);
                    abovecurVal = gameGetCardAbove((byte) i);

                    //		A base card counts only when there is no card above it.

                    if (curval == gameBase) {
                        if (abovecurVal == 127) {
                            gameCurScore++;
                        }
                        continue;
                    }

                    //		OK.  There is a card on this one.  Lets see if the top
                    //		card is forward of this one.

                    if (abovecurVal == 127 || !theCards.cardsGetCardFaceDir((byte) abovecurVal)) {
                        continue;
                    }
                    aboveVal = theCards.cardsIndexToRank((byte) abovecurVal);
                    aboveSuit = theCards.cardsIndexToSuit((byte) abovecurVal);
                    newVal = (short) (aboveVal + 1);
                    if (newVal == 14) {
                        newVal = 0;
                    }
                    if ((curSuit % numSuits) == (aboveSuit % numSuits) && newVal == curval) {
                        gameCurScore++;
                    }
                }
            }
            if (gameCurScore != gameNumCards) {
                return false;
            } else return true;
        }
    }


    // Card locations: 0-59 tableau, 60-69 base foundations, 70-79 anti-base foundations,
    // 80-99 reserves, 100 and 101 stock and waste. 127 stands for "no card".
    private byte gameLegalizeMove(byte[] stack, int[] xy, int count, byte force) {
        if (count != 0) {
            return 0;
        }
        boolean auto;
        if (force == 99) {
            auto = true;
            force = 1;
        } else {
            auto = false;
        }
        if (force == 9) {
            // external drop: check with the external restrictions only
            boolean cantDrop = this.gameCantDrop;
            boolean notToEmptyTableau = this.gameNotToEmptyTableau;
            this.gameCantDrop = gameCantDropExternal;
            this.gameNotToEmptyTableau = gameNotToEmptyExternal;
            byte result = gameLegalizeMoveInternal(stack, xy, count, (byte) 1);
            this.gameCantDrop = cantDrop;
            this.gameNotToEmptyTableau = notToEmptyTableau;
            return result;
        }
        byte index = 127;
        int goy = 0;
        int gox = 0;
        byte suit = 0;
        boolean valid = false;
        int[] xy2 = new int[2];
        byte numSuits = theGame.genGen_numSuits;
        if (numSuits == 0) {
            numSuits = 4;
        }
        byte card = stack[0];
        byte location = gameGetCardLocation(card);
        byte rank = theCards.cardsIndexToRank(card);
        byte cardSuit = theCards.cardsIndexToSuit(card);
        byte suity = (byte) (cardSuit % numSuits);
        if (theGame.founGen_isBaseFoundation && theGame.founGen_numBasePiles != 8) {
            cardSuit = suity;
        }
        if (theGame.founGen_isABaseFoundation && theGame.founGen_numABasePiles != 8) {
            cardSuit = suity;
        }
        // number of cards being moved
        byte n;
        for (n = 0; n < 104 && stack[n] != 127; n++) {
        }
        xy2[0] = xy[0];
        xy2[1] = xy[1];
        theCards.cardsGridToRealPosition(xy2);
        int originX = xy2[0];
        int originY = xy2[1];
        theCards.cardsGetCardPosition(xy2, card, 0);
        int bestX = xy2[0];
        int bestY = xy2[1];
        int dist;
        if (force != 0) {
            dist = 1073741823;
        } else {
            theCards.cardsGetCardPosition(xy2, card, 1);
            xy2[0] -= originX;
            xy2[1] -= originY;
            dist = theCards.cardsGetLength(xy2[0], xy2[1]);
        }
        int seqSize = 0;
        int bestSeqSize = 0;
        gameLegalLocation = gameGetCardLocation(card);
        gameLegalIndex = card;
        if (gameCantDrop) {
            xy[0] = bestX;
            xy[1] = bestY;
            return 2;
        }
        if (gamePickingRank != 0) {
            xy[0] = bestX;
            xy[1] = bestY;
            return 9;
        }
        if (auto && theGame.tabBild_addRanks != 0 && rank == theGame.tabBild_rankSum) {
            xy[0] = bestX;
            xy[1] = bestY;
            return 1;
        }
        // in auto mode, whether the card already lies on a card it could be built on
        boolean onSequence = false;
        if (auto && theGame.tabBild_addRanks == 0) {
            if (gameLegalLocation >= 0 && gameLegalLocation <= 59) {
                index = gameGetCardBelow(card);
                if (index != 127) {
                    if (theGame.tabBild_isRankSeq) {
                        onSequence = gameCompareRank(rank, theCards.cardsIndexToRank(index),
                                (byte) (theGame.tabBild_stepsOfTwo ? 2 : 1), theGame.tabBild_buildDown,
                                theGame.tabBild_buildUp, theGame.tabBild_baseWrap);
                    }
                    if (onSequence && theGame.tabBild_isSuitSeq) {
                        suit = (byte) (theCards.cardsIndexToSuit(index) % numSuits);
                        onSequence = gameCompareSuit(suity, suit, theGame.tabBild_suitSeqType);
                    }
                }
            } else if (gameLegalLocation >= 80 && gameLegalLocation <= 99) {
                index = gameGetCardBelow(card);
                if (index != 127) {
                    if (theGame.resBild_isRankSeq) {
                        onSequence = gameCompareRank(rank, theCards.cardsIndexToRank(index),
                                (byte) (theGame.resBild_stepsOfTwo ? 2 : 1), theGame.resBild_buildDown,
                                theGame.resBild_buildUp, theGame.resBild_baseWrap);
                    }
                    if (onSequence && theGame.resBild_isSuitSeq) {
                        suit = (byte) (theCards.cardsIndexToSuit(index) % numSuits);
                        onSequence = gameCompareSuit(suity, suit, theGame.resBild_suitSeqType);
                    }
                }
            }
        }
        if (theGame.genMisc_tableau == 4 && gameLegalLocation >= 0 && gameLegalLocation <= 59
                && gameGetTopStock() != 127) {
            xy[0] = bestX;
            xy[1] = bestY;
            return 1;
        }
        byte[] topRanks = new byte[4];
        boolean haveEmptyCell = false;
        if (theGame.resGen_isReserve && theGame.genMisc_reserve == 3) {
            for (byte pile = 0; pile < theGame.resGen_numPiles; pile++) {
                if (gameGetTopReserve(pile) == 127) {
                    haveEmptyCell = true;
                }
            }
            if (haveEmptyCell && gameGetTopStock() == 127 && gameGetTopWaste() == 127) {
                haveEmptyCell = false;
            }
        }
        if (gameFoundationOnly && theGame.founGen_numBasePiles == 4 && theGame.founGen_numABasePiles == 4
                && gameNumCards > 52 && location >= 60 && location <= 79) {
            xy[0] = bestX;
            xy[1] = bestY;
            return 1;
        }
        // base foundations
        boolean foundationOk = true;
        if (theGame.founGen_isBaseFoundation && theGame.founTo_fullSequence) {
            // only a full sequence from the top rank down may be moved
            foundationOk = true;
            byte r = 0;
            while (r < 13 && foundationOk) {
                if (stack[r] == 127) {
                    foundationOk = false;
                    continue;
                }
                byte topRank = theCards.cardsIndexToRank(stack[r]);
                suit = (byte) (theCards.cardsIndexToSuit(stack[r]) % numSuits);
                if (topRank != 13 - r) {
                    foundationOk = false;
                } else if (r != 0 && theGame.founBild_isSuitSeq
                        && !gameCompareSuit(suity, suit, theGame.founBild_suitSeqType)) {
                    foundationOk = false;
                } else {
                    r++;
                }
                suity = suit;
            }
            if (foundationOk) {
                foundationOk = stack[13] == 127;
            }
        }
        if (foundationOk && (haveEmptyCell
                || !theGame.founGen_isBaseFoundation
                || !theGame.founTo_canPlayTo && !theGame.founTo_canPlayToMT
                || !theGame.founTo_fullSequence && stack[1] != 127
                || gameFoundationOnly && location >= 60 && location <= 69
                || location < 100 && theGame.genMisc_tableau == 2 && gameGetTopWaste() != 127)) {
            foundationOk = false;
        }
        if (foundationOk) {
            for (byte pile = 0; pile < theGame.founGen_numBasePiles; pile++) {
                boolean canPlay = false;
                index = gameGetTopAce(pile);
                if (index == 127) {
                    if (theGame.founTo_canPlayToMT) {
                        if (theGame.founTo_tableauMT && location <= 59) {
                            canPlay = true;
                        } else if (theGame.founTo_foundationMT && location >= 60 && location <= 79) {
                            canPlay = true;
                        } else if (theGame.founTo_reserveMT && location >= 80 && location <= 99) {
                            canPlay = true;
                        } else if (theGame.founTo_wasteMT && (location == 101 || location == 100)) {
                            canPlay = true;
                        }
                    }
                    if (canPlay && gameBase == 127) {
                        canPlay = true;
                    } else if (canPlay && theGame.genMisc_foundation == 5) {
                        if (rank != (byte) (gameBase + pile)) {
                            canPlay = false;
                        }
                    } else if (canPlay && !theGame.founTo_fullSequence && rank != gameBase) {
                        canPlay = false;
                    }
                    if (canPlay && gameNumCards > 52 && theGame.founGen_numBasePiles == 4
                            && (theGame.founGen_numABasePiles == 4 || theGame.founBild_isBaseCycles)) {
                        // with two decks, only one empty pile may be started per suit
                        for (byte other = 0; other < theGame.founGen_numBasePiles; other++) {
                            index = gameGetTopAce(other);
                            if (index != 127) {
                                suit = (byte) (theCards.cardsIndexToSuit(index) % numSuits);
                                if (suit == suity) {
                                    canPlay = false;
                                }
                            }
                        }
                    }
                    if (canPlay) {
                        gameGetAcePos(pile, xy2);
                        gox = xy2[0];
                        goy = xy2[1];
                        valid = true;
                    }
                } else if (!theGame.founTo_fullSequence && gameBase != 127) {
                    if (theGame.founTo_canPlayTo) {
                        if (theGame.founTo_tableau && location <= 59) {
                            canPlay = true;
                        } else if (theGame.founTo_foundation && location >= 60 && location <= 79) {
                            canPlay = true;
                        } else if (theGame.founTo_reserve && location >= 80 && location <= 99) {
                            canPlay = true;
                        } else if (theGame.founTo_waste && (location == 101 || location == 100)) {
                            canPlay = true;
                        }
                    }
                    if (canPlay) {
                        byte checker;
                        if (theGame.founBild_isBaseCycles) {
                            checker = (byte) (theGame.founBild_cyclesBase * 13);
                        } else {
                            checker = 13;
                        }
                        byte i;
                        for (i = 1; n + i <= checker; i++) {
                            index = gameGetCardBelow(index);
                            if (index == 127) {
                                break;
                            }
                        }
                        if (n + i > checker) {
                            canPlay = false;
                        }
                        index = gameGetTopAce(pile);
                    }
                    if (canPlay && theGame.founBild_isRankSeq) {
                        byte topRank = theCards.cardsIndexToRank(index);
                        if (theGame.genMisc_foundation == 5) {
                            canPlay = gameCompareRank(rank, topRank, (byte) (pile + 1), false, true, true);
                        } else {
                            canPlay = gameCompareRank(rank, topRank,
                                    (byte) (theGame.founBild_stepsOfTwo ? 2 : 1), false, true, true);
                        }
                    }
                    valid = true;
                    if (canPlay && theGame.founBild_isSuitSeq) {
                        suit = (byte) (theCards.cardsIndexToSuit(index) % numSuits);
                        canPlay = gameCompareSuit(suity, suit, theGame.founBild_suitSeqType);
                        if (canPlay && force != 0) {
                            gameGetMaxAutoplay(topRanks);
                            valid = (gameBase > rank
                                    ? (byte) (rank + 14 - gameBase)
                                    : (byte) (rank + 1 - gameBase)) <= topRanks[suity];
                            rank = theCards.cardsIndexToRank(card);
                        }
                    }
                    if (canPlay) {
                        theCards.cardsGetCardPosition(xy2, index, 0);
                        gox = xy2[0];
                        goy = xy2[1];
                    }
                }
                if (location == pile + 60) {
                    canPlay = false;
                }
                if (canPlay) {
                    xy2[0] = gox;
                    int targetX = gox;
                    xy2[1] = goy;
                    int targetY = goy;
                    theCards.cardsGridToRealPosition(xy2);
                    gox = xy2[0] - originX;
                    goy = xy2[1] - originY;
                    int len = theCards.cardsGetLength(gox, goy);
                    if (force != 0 && valid && pile == cardSuit) {
                        len = 0;
                    } else if (force != 0 && valid) {
                        len = 1;
                    } else if (force != 0) {
                        len += 536870912;
                    }
                    if (len < dist) {
                        bestX = targetX;
                        bestY = targetY;
                        dist = len;
                        gameLegalLocation = (byte) (pile + 60);
                        if (index == 127) {
                            gameLegalIndex = pile + 260;
                        } else {
                            gameLegalIndex = index;
                        }
                    }
                }
            }
        }
        // anti-base foundations
        if (theGame.founGen_isABaseFoundation && !haveEmptyCell
                && (theGame.founTo_canPlayTo || theGame.founTo_canPlayToMT) && stack[1] == 127
                && !(gameFoundationOnly && location >= 70 && location <= 79)
                && !(gameCanPlayFromFoun && gameFoundationOnly && location >= 60 && location <= 69)
                && !(theGame.founFrom_canPlayFromBase && theGame.founFrom_canPlayFromABase
                        && gameFoundationOnly && location >= 60 && location <= 69)
                && !(location < 100 && theGame.genMisc_tableau == 2 && gameGetTopWaste() != 127)) {
            for (byte pile = 0; pile < theGame.founGen_numABasePiles; pile++) {
                boolean canPlay = false;
                index = gameGetTopKing(pile);
                if (index == 127) {
                    if (theGame.founTo_canPlayToMT) {
                        if (theGame.founTo_tableauMT && location <= 59) {
                            canPlay = true;
                        } else if (theGame.founTo_foundationMT && location >= 60 && location <= 79) {
                            canPlay = true;
                        } else if (theGame.founTo_reserveMT && location >= 80 && location <= 99) {
                            canPlay = true;
                        } else if (theGame.founTo_wasteMT && (location == 101 || location == 100)) {
                            canPlay = true;
                        }
                    }
                    if (canPlay && rank != gameAntiBase) {
                        canPlay = false;
                    }
                    if (canPlay && theGame.founGen_numBasePiles == 4 && theGame.founGen_numABasePiles == 4
                            && gameNumCards > 52) {
                        for (byte other = 0; other < theGame.founGen_numABasePiles; other++) {
                            index = gameGetTopKing(other);
                            if (index != 127) {
                                suit = (byte) (theCards.cardsIndexToSuit(index) % numSuits);
                                if (suit == suity) {
                                    canPlay = false;
                                }
                            }
                        }
                    }
                    if (canPlay) {
                        gameGetKingPos(pile, xy2);
                        gox = xy2[0];
                        goy = xy2[1];
                        valid = true;
                    }
                } else {
                    if (theGame.founTo_canPlayTo) {
                        if (theGame.founTo_tableau && location <= 59) {
                            canPlay = true;
                        } else if (theGame.founTo_foundation && location >= 60 && location <= 79) {
                            canPlay = true;
                        } else if (theGame.founTo_reserve && location >= 80 && location <= 99) {
                            canPlay = true;
                        } else if (theGame.founTo_waste && (location == 101 || location == 100)) {
                            canPlay = true;
                        }
                    }
                    if (canPlay) {
                        byte checker;
                        if (theGame.founBild_isABaseCycles) {
                            checker = (byte) (theGame.founBild_cyclesABase * 13);
                        } else {
                            checker = 13;
                        }
                        byte i;
                        for (i = 1; n + i <= checker; i++) {
                            index = gameGetCardBelow(index);
                            if (index == 127) {
                                break;
                            }
                        }
                        if (n + i > checker) {
                            canPlay = false;
                        }
                        index = gameGetTopKing(pile);
                    }
                    if (canPlay && theGame.founBild_isRankSeq) {
                        byte topRank = theCards.cardsIndexToRank(index);
                        if (theGame.founGen_rankABase >= 0 && theGame.founGen_rankABase <= 6) {
                            canPlay = gameCompareRank(rank, topRank,
                                    (byte) (theGame.founBild_stepsOfTwo ? 2 : 1), false, true, true);
                        } else {
                            canPlay = gameCompareRank(rank, topRank,
                                    (byte) (theGame.founBild_stepsOfTwo ? 2 : 1), true, false, true);
                        }
                    }
                    valid = true;
                    if (canPlay && theGame.founBild_isSuitSeq) {
                        suit = (byte) (theCards.cardsIndexToSuit(index) % numSuits);
                        canPlay = gameCompareSuit(suity, suit, theGame.founBild_suitSeqType);
                        if (canPlay && force != 0) {
                            gameGetMinAutoplay(topRanks);
                            valid = (gameBase > rank
                                    ? (byte) (rank + 14 - gameBase)
                                    : (byte) (rank + 1 - gameBase)) >= topRanks[suity];
                            rank = theCards.cardsIndexToRank(card);
                        }
                    }
                    if (canPlay) {
                        theCards.cardsGetCardPosition(xy2, index, 0);
                        gox = xy2[0];
                        goy = xy2[1];
                    }
                }
                if (location == pile + 70) {
                    canPlay = false;
                }
                if (canPlay) {
                    xy2[0] = gox;
                    int targetX = gox;
                    xy2[1] = goy;
                    int targetY = goy;
                    theCards.cardsGridToRealPosition(xy2);
                    gox = xy2[0] - originX;
                    goy = xy2[1] - originY;
                    int len = theCards.cardsGetLength(gox, goy);
                    if (force != 0 && valid && pile == cardSuit) {
                        len = 0;
                    } else if (force != 0 && valid) {
                        len = 1;
                    } else if (force != 0) {
                        len += 536870912;
                    }
                    if (len < dist) {
                        bestX = targetX;
                        bestY = targetY;
                        dist = len;
                        gameLegalLocation = (byte) (pile + 70);
                        if (index == 127) {
                            gameLegalIndex = pile + 270;
                        } else {
                            gameLegalIndex = index;
                        }
                    }
                }
            }
        }
        if (gameFoundationOnly) {
            xy[0] = bestX;
            xy[1] = bestY;
            return dist == 1073741823 ? (byte) 0 : (byte) 1;
        }
        if (theGame.genMisc_tableau == 1 && rank == gameAntiBase && stack[1] == 127
                && gameGetCardAbove(card) == 127) {
            boolean found = false;
            index = gameGetCardBelow(card);
            if (index != 127) {
                suit = (byte) (theCards.cardsIndexToSuit(index) % numSuits);
                if (suit == suity) {
                    found = true;
                    theCards.cardsGetCardPosition(xy2, index, 0);
                    gox = xy2[0];
                    goy = xy2[1];
                }
            }
            if (found) {
                xy2[0] = gox;
                int targetX = gox;
                xy2[1] = goy;
                int targetY = goy;
                theCards.cardsGridToRealPosition(xy2);
                gox = xy2[0] - originX;
                goy = xy2[1] - originY;
                int len = theCards.cardsGetLength(gox, goy);
                if (len < dist) {
                    bestX = targetX;
                    bestY = targetY;
                    dist = len;
                    gameLegalIndex = index;
                }
            }
        }
        // Tableau legality
        boolean tableauOk = theGame.tabGen_isTableau
                && !haveEmptyCell
                && (theGame.tabTo_canPlayTo || theGame.tabTo_canPlayToMT)
                && !(theGame.tabBild_isMaxCards && n > theGame.tabBild_maxCards)
                && !(theGame.tabTo_oneCard && stack[1] != 127)
                && !(location < 100 && theGame.genMisc_tableau == 2 && gameGetTopWaste() != 127);
        if (tableauOk && !gameEasy && location <= 59 && theGame.tabFrom_entirePile
                && !theGame.tabFrom_sequence && !theGame.tabFrom_topCard
                && (theGame.founGen_isBaseFoundation || theGame.founGen_isABaseFoundation)) {
            index = gameGetCardBelow(card);
            if (index != 127 && theCards.cardsGetCardFaceDir(index)) {
                tableauOk = false;
            }
        }
        if (tableauOk) {
            for (byte pile = 0; pile < theGame.tabGen_numPiles; pile++) {
                boolean canPlay = false;
                index = gameGetTopColumn(pile);
                if (index == 127) {
                    if (theGame.tabTo_canPlayToMT && !this.gameNotToEmptyTableau) {
                        if (theGame.tabTo_tableauMT && location <= 59) {
                            canPlay = true;
                        } else if (GAME_TAB_TO_FOUN_MT() && location >= 60 && location <= 79) {
                            canPlay = true;
                        } else if (theGame.tabTo_reserveMT && location >= 80 && location <= 99) {
                            canPlay = true;
                        } else if (theGame.tabTo_wasteMT && (location == 101 || location == 100)) {
                            canPlay = true;
                            if (theGame.genMisc_tableau == 7 && theGame.resGen_isReserve) {
                                for (byte other = 0; other < theGame.resGen_numPiles; other++) {
                                    if (gameGetTopReserve(other) != 127) {
                                        canPlay = false;
                                    }
                                }
                            }
                        }
                        if (canPlay) {
                            canPlay = false;
                            if (theGame.tabTo_otherMT && rank != gameBase && rank != gameAntiBase) {
                                canPlay = true;
                            } else if (theGame.tabTo_antiBaseMT && rank == gameAntiBase) {
                                canPlay = true;
                            } else if (theGame.tabTo_baseMT && rank == gameBase) {
                                canPlay = true;
                            }
                        }
                    }
                    if (canPlay) {
                        gameGetColumnPos(pile, xy2);
                        gox = xy2[0];
                        goy = xy2[1];
                    }
                } else if (theCards.cardsGetCardFaceDir(index)) {
                    if (theGame.tabTo_canPlayTo) {
                        if (theGame.tabTo_tableau && location <= 59) {
                            canPlay = true;
                        } else if (GAME_TAB_TO_FOUN() && location >= 60 && location <= 79) {
                            canPlay = true;
                        } else if (theGame.tabTo_reserve && location >= 80 && location <= 99) {
                            canPlay = true;
                        } else if (theGame.tabTo_waste && (location == 101 || location == 100)) {
                            canPlay = true;
                        }
                    }
                    if (canPlay && n > 1 && location >= 60 && location <= 79
                            && (theGame.tabBild_isSuitSeq != theGame.resBild_isSuitSeq
                            || theGame.tabBild_suitSeqType != theGame.resBild_suitSeqType
                            || theGame.tabBild_isRankSeq != theGame.resBild_isRankSeq
                            || theGame.tabBild_buildDown != theGame.resBild_buildDown
                            || theGame.tabBild_buildUp != theGame.resBild_buildUp)) {
                        canPlay = false;
                    }
                    if (canPlay && theGame.tabBild_isMaxCards) {
                        byte i;
                        for (i = 1; n + i <= theGame.tabBild_maxCards; i++) {
                            index = gameGetCardBelow(index);
                            if (index == 127) {
                                break;
                            }
                        }
                        if (n + i > theGame.tabBild_maxCards) {
                            canPlay = false;
                        }
                        index = gameGetTopColumn(pile);
                    }
                    if (canPlay && theGame.tabBild_isRankSeq) {
                        byte topRank = theCards.cardsIndexToRank(index);
                        if (theGame.tabBild_addRanks == 2) {
                            if (rank == topRank) {
                                canPlay = true;
                            } else {
                                canPlay = false;
                            }
                        } else if (theGame.tabBild_addRanks != 0) {
                            if (rank + topRank == theGame.tabBild_rankSum) {
                                canPlay = true;
                            } else {
                                canPlay = false;
                            }
                            if (gameNeedsDiscard
                                    && (index == gameDiscardArray[0] || index == gameDiscardArray[1])) {
                                canPlay = false;
                            }
                        } else {
                            canPlay = gameCompareRank(rank, topRank,
                                    (byte) (theGame.tabBild_stepsOfTwo ? 2 : 1),
                                    theGame.tabBild_buildDown, theGame.tabBild_buildUp,
                                    theGame.tabBild_baseWrap);
                        }
                    }
                    if (canPlay) {
                        suit = (byte) (theCards.cardsIndexToSuit(index) % numSuits);
                        if (theGame.tabBild_isSuitSeq) {
                            canPlay = gameCompareSuit(suity, suit, theGame.tabBild_suitSeqType);
                        }
                    }
                    if (canPlay) {
                        theCards.cardsGetCardPosition(xy2, index, 0);
                        int cardX = xy2[0];
                        gox = cardX;
                        int cardY = xy2[1];
                        goy = cardY;
                        // aim beside the top card in the pile's build direction
                        if (theGame.tabBild_isRankSeq && theGame.tabBild_addRanks != 0) {
                            gox += 0;
                        } else if (theGame.tabGen_piles[pile].lays[gameLayNum].buildDir == 4) {
                            gox -= GAME_MAX_COL_SPACING_X;
                        } else if (theGame.tabGen_piles[pile].lays[gameLayNum].buildDir == 8) {
                            gox += GAME_MAX_COL_SPACING_X;
                        } else if (theGame.tabGen_piles[pile].lays[gameLayNum].buildDir == 1) {
                            goy -= GAME_MAX_COL_SPACING_Y;
                        } else if (theGame.tabGen_piles[pile].lays[gameLayNum].buildDir == 2) {
                            goy += GAME_MAX_COL_SPACING_Y;
                        }
                        if (cardX >= 0 && gox < 0) {
                            gox = 0;
                        } else if (cardX < 0 && gox >= 0) {
                            gox = -1;
                        }
                        if (cardY >= 0 && goy < 0) {
                            goy = 0;
                        } else if (cardY < 0 && goy >= 0) {
                            goy = -1;
                        }
                    }
                }
                if (location == pile && !gameAnyMove) {
                    canPlay = false;
                }
                if (canPlay && auto && onSequence) {
                    canPlay = false;
                }
                if (canPlay && auto && (location >= 0 && location <= 59
                        || location >= 80 && location <= 99 && theGame.genMisc_reserve != 5)
                        && gameGetCardBelow(card) == 127 && index == 127) {
                    canPlay = false;
                }
                if (canPlay) {
                    xy2[0] = gox;
                    int targetX = gox;
                    xy2[1] = goy;
                    int targetY = goy;
                    theCards.cardsGridToRealPosition(xy2);
                    gox = xy2[0] - originX;
                    goy = xy2[1] - originY;
                    int r;
                    if (force != 0 && (index == 127
                            || !theGame.tabBild_isRankSeq && !theGame.tabBild_isSuitSeq)) {
                        r = theCards.cardsRandom(16, 1280) + 268435456;
                        if (index != 127 && suit == suity) {
                            if (theGame.tabFrom_seqSuit && theGame.tabFrom_seqSuitType == 1) {
                                r -= 1280;
                            } else if (theGame.founTo_fullSequence) {
                                r -= 1280;
                            }
                        }
                    } else {
                        r = theCards.cardsGetLength(gox, goy);
                        if (force != 0 && index != 127 && suit == suity) {
                            if (theGame.tabFrom_seqSuit && theGame.tabFrom_seqSuitType == 1) {
                                r = theCards.cardsRandom(4, 32);
                            } else if (theGame.founTo_fullSequence) {
                                r = theCards.cardsRandom(4, 32);
                            }
                        }
                    }
                    if (force != 0) {
                        seqSize = gameSequenceSize(pile, card);
                        if (seqSize < bestSeqSize) {
                            r = 1073741823;
                        }
                    }
                    if (r < dist || seqSize > bestSeqSize && gameLegalLocation < 60) {
                        bestX = targetX;
                        bestY = targetY;
                        dist = r;
                        bestSeqSize = seqSize;
                        gameLegalLocation = pile;
                        if (index == 127) {
                            gameLegalIndex = pile + 200;
                        } else {
                            gameLegalIndex = index;
                        }
                    }
                }
            }
        }
        // Reserve legality
        boolean reserveOk = theGame.resGen_isReserve
                && (theGame.resTo_canPlayTo || theGame.resTo_canPlayToMT)
                && !(theGame.resBild_isMaxCards && n > theGame.resBild_maxCards)
                && !(theGame.resTo_oneCard && stack[1] != 127)
                && !(location < 100 && theGame.genMisc_tableau == 2 && gameGetTopWaste() != 127)
                && !(location >= 60 && location <= 79 && theGame.resBild_isMaxCards
                        && theGame.resBild_maxCards == 1);
        if (reserveOk) {
            for (byte pile = 0; pile < theGame.resGen_numPiles; pile++) {
                boolean canPlay = false;
                if (theGame.genMisc_reserve == 2) {
                    // rank already present in the previous reserve pile
                    canPlay = true;
                    if (pile != 0) {
                        index = gameGetTopReserve((byte) (pile - 1));
                    } else {
                        canPlay = false;
                    }
                    while (index != 127 && canPlay) {
                        if (theCards.cardsIndexToRank(index) == rank) {
                            canPlay = false;
                        } else {
                            index = gameGetCardBelow(index);
                        }
                    }
                }
                index = gameGetTopReserve(pile);
                if (index == 127) {
                    // Reaching here with canPlay still set means the rank is absent from the
                    // previous pile, so this pile is refused. Only piles whose predecessor holds
                    // the rank continue to the normal checks.
                    if (theGame.genMisc_reserve == 2 && canPlay) {
                        canPlay = false;
                    } else if (theGame.resTo_canPlayToMT) {
                        if (force != 0 && gameLegalIndex >= 200 && gameLegalIndex < 259
                                && theGame.tabTo_antiBaseMT && !theGame.tabTo_baseMT && !theGame.tabTo_otherMT) {
                            canPlay = false;
                        } else if (theGame.resTo_tableauMT && location <= 59) {
                            canPlay = true;
                        } else if (GAME_RES_TO_FOUN_MT() && location >= 60 && location <= 79) {
                            canPlay = true;
                        } else if (theGame.resTo_reserveMT && location >= 80 && location <= 99) {
                            if (force != 0 && gameLegalIndex >= 200 && gameLegalIndex < 259) {
                                canPlay = false;
                            } else {
                                canPlay = true;
                            }
                        } else if (theGame.resTo_wasteMT && (location == 101 || location == 100)) {
                            canPlay = true;
                        }
                        if (canPlay && theGame.genMisc_reserve == 5 && rank != gameAntiBase) {
                            canPlay = false;
                        }
                    }
                    if (canPlay) {
                        gameGetReservePos(pile, xy2);
                        gox = xy2[0];
                        goy = xy2[1];
                    }
                } else if (theCards.cardsGetCardFaceDir(index)) {
                    if (theGame.genMisc_reserve == 2 && canPlay) {
                        canPlay = false;
                    } else if (theGame.resTo_canPlayTo) {
                        if (theGame.resTo_tableau && location <= 59) {
                            canPlay = true;
                        } else if (GAME_RES_TO_FOUN() && location >= 60 && location <= 79) {
                            canPlay = true;
                        } else if (theGame.resTo_reserve && location >= 80 && location <= 99) {
                            canPlay = true;
                        } else if (theGame.resTo_waste && (location == 101 || location == 100)) {
                            canPlay = true;
                        }
                    }
                    if (canPlay && n > 1 && location >= 0 && location <= 59
                            && (theGame.tabBild_isSuitSeq != theGame.resBild_isSuitSeq
                            || theGame.tabBild_suitSeqType != theGame.resBild_suitSeqType
                            || theGame.tabBild_isRankSeq != theGame.resBild_isRankSeq
                            || theGame.tabBild_buildDown != theGame.resBild_buildDown
                            || theGame.tabBild_buildUp != theGame.resBild_buildUp)) {
                        canPlay = false;
                    }
                    if (canPlay && theGame.resBild_isMaxCards) {
                        byte i;
                        for (i = 1; n + i <= theGame.resBild_maxCards; i++) {
                            index = gameGetCardBelow(index);
                            if (index == 127) {
                                break;
                            }
                        }
                        if (n + i > theGame.resBild_maxCards) {
                            canPlay = false;
                        }
                        index = gameGetTopReserve(pile);
                    }
                    if (canPlay && theGame.resBild_isRankSeq) {
                        canPlay = gameCompareRank(rank, theCards.cardsIndexToRank(index),
                                (byte) (theGame.resBild_stepsOfTwo ? 2 : 1), theGame.resBild_buildDown,
                                theGame.resBild_buildUp, theGame.resBild_baseWrap);
                    }
                    if (canPlay && theGame.resBild_isSuitSeq) {
                        canPlay = gameCompareSuit(suity, (byte) (theCards.cardsIndexToSuit(index) % numSuits),
                                theGame.resBild_suitSeqType);
                    }
                    if (canPlay) {
                        theCards.cardsGetCardPosition(xy2, index, 0);
                        int cardX = xy2[0];
                        gox = cardX;
                        int cardY = xy2[1];
                        goy = cardY;
                        if (theGame.resGen_piles[pile].lays[gameLayNum].buildDir == 4) {
                            gox -= GAME_MAX_RES_SPACING_X;
                        } else if (theGame.resGen_piles[pile].lays[gameLayNum].buildDir == 8) {
                            gox += GAME_MAX_RES_SPACING_X;
                        } else if (theGame.resGen_piles[pile].lays[gameLayNum].buildDir == 1) {
                            goy -= GAME_MAX_RES_SPACING_Y;
                        } else if (theGame.resGen_piles[pile].lays[gameLayNum].buildDir == 2) {
                            goy += GAME_MAX_RES_SPACING_Y;
                        }
                        if (cardX >= 0 && gox < 0) {
                            gox = 0;
                        } else if (cardX < 0 && gox >= 0) {
                            gox = -1;
                        }
                        if (cardY >= 0 && goy < 0) {
                            goy = 0;
                        } else if (cardY < 0 && goy >= 0) {
                            goy = -1;
                        }
                    }
                }
                if (location == pile + 80) {
                    canPlay = false;
                }
                if (canPlay && auto && onSequence && (location > 59 || theGame.genMisc_reserve != 8)) {
                    canPlay = false;
                }
                if (canPlay && auto && (location >= 0 && location <= 59 || location >= 80 && location <= 99)
                        && gameGetCardBelow(card) == 127 && index == 127) {
                    canPlay = false;
                }
                if (canPlay) {
                    xy2[0] = gox;
                    int targetX = gox;
                    xy2[1] = goy;
                    int targetY = goy;
                    theCards.cardsGridToRealPosition(xy2);
                    gox = xy2[0] - originX;
                    goy = xy2[1] - originY;
                    int r;
                    if (force != 0 && theGame.genMisc_reserve == 8) {
                        r = 1;
                    } else {
                        r = theCards.cardsGetLength(gox, goy);
                    }
                    if (force != 0 && (index == 127
                            || !theGame.resBild_isRankSeq && !theGame.resBild_isSuitSeq)) {
                        r = theCards.cardsRandom(16, 1280) + 268435456;
                    }
                    if (r < dist) {
                        bestX = targetX;
                        bestY = targetY;
                        dist = r;
                        gameLegalLocation = (byte) (pile + 80);
                        if (index == 127) {
                            gameLegalIndex = pile + 280;
                        } else {
                            gameLegalIndex = index;
                        }
                    }
                }
            }
        }
        // Waste legality
        boolean wasteOk = theGame.wastGen_isWaste
                && theGame.genMisc_stock != 1
                && !(haveEmptyCell && (gameLegalLocation != 100 || gameGetTopWaste() != 127))
                && !(!theGame.wastTo_canPlayTo && !theGame.wastTo_canPlayToMT && location != 100)
                && !(theGame.wastBild_isMaxCards && n > theGame.wastBild_maxCards)
                && !(force != 0 && dist != 1073741823)
                && !(theGame.wastTo_oneCard && stack[1] != 127);
        if (wasteOk) {
            boolean canPlay = false;
            byte topWaste = gameGetTopWaste();
            if (topWaste == 127) {
                if (theGame.wastTo_canPlayToMT || location == 100) {
                    if (theGame.wastTo_ifStockIsMT && gameGetTopStock() != 127) {
                        canPlay = false;
                    } else if (theGame.wastTo_tableauMT && location <= 59) {
                        canPlay = true;
                    } else if (GAME_WAS_TO_FOUN_MT() && location >= 60 && location <= 79) {
                        canPlay = true;
                    } else if (theGame.wastTo_reserveMT && location >= 80 && location <= 99) {
                        canPlay = true;
                    } else if (location == 100) {
                        canPlay = true;
                    }
                }
                if (canPlay) {
                    gameGetWastePos(xy2);
                    gox = xy2[0];
                    goy = xy2[1];
                }
            } else {
                if (theGame.wastTo_canPlayTo || location == 100) {
                    if (theGame.wastTo_tableau && location <= 59) {
                        canPlay = true;
                    } else if (GAME_WAS_TO_FOUN() && location >= 60 && location <= 79) {
                        canPlay = true;
                    } else if (theGame.wastTo_reserve && location >= 80 && location <= 99) {
                        canPlay = true;
                    } else if (location == 100) {
                        canPlay = true;
                    }
                }
                if (canPlay && theGame.wastBild_isMaxCards) {
                    byte i;
                    for (i = 1; n + i <= theGame.wastBild_maxCards; i++) {
                        topWaste = gameGetCardBelow(topWaste);
                        if (topWaste == 127) {
                            break;
                        }
                    }
                    if (n + i > theGame.wastBild_maxCards) {
                        canPlay = false;
                    }
                    topWaste = gameGetTopWaste();
                }
                if (canPlay && theGame.wastBild_isRankSeq) {
                    byte topRank = theCards.cardsIndexToRank(topWaste);
                    if (topRank == 13 && !gameEasy && theGame.genMisc_waste == 1) {
                        canPlay = false;
                    } else if (gameEasy && theGame.wastBild_buildDown && theGame.wastBild_buildUp) {
                        canPlay = gameCompareRank(rank, topRank,
                                (byte) (theGame.wastBild_stepsOfTwo ? 2 : 1),
                                theGame.wastBild_buildDown, theGame.wastBild_buildUp, true);
                    } else {
                        canPlay = gameCompareRank(rank, topRank,
                                (byte) (theGame.wastBild_stepsOfTwo ? 2 : 1),
                                theGame.wastBild_buildDown, theGame.wastBild_buildUp,
                                theGame.wastBild_baseWrap);
                    }
                }
                if (canPlay && theGame.wastBild_isSuitSeq) {
                    canPlay = gameCompareSuit(suity,
                            (byte) (theCards.cardsIndexToSuit(topWaste) % numSuits),
                            theGame.wastBild_suitSeqType);
                }
                if (canPlay) {
                    theCards.cardsGetCardPosition(xy2, topWaste, 0);
                    int cardX = xy2[0];
                    gox = cardX;
                    int cardY = xy2[1];
                    goy = cardY;
                    if (theGame.wastGen_pile.lays[gameLayNum].buildDir == 4) {
                        gox -= GAME_MAX_WST_SPACING_X;
                    } else if (theGame.wastGen_pile.lays[gameLayNum].buildDir == 8) {
                        gox += GAME_MAX_WST_SPACING_X;
                    } else if (theGame.wastGen_pile.lays[gameLayNum].buildDir == 1) {
                        goy -= GAME_MAX_WST_SPACING_Y;
                    } else if (theGame.wastGen_pile.lays[gameLayNum].buildDir == 2) {
                        goy += GAME_MAX_WST_SPACING_Y;
                    }
                    if (cardX >= 0 && gox < 0) {
                        gox = 0;
                    } else if (cardX < 0 && gox >= 0) {
                        gox = -1;
                    }
                    if (cardY >= 0 && goy < 0) {
                        goy = 0;
                    } else if (cardY < 0 && goy >= 0) {
                        goy = -1;
                    }
                }
            }
            if (location == 101) {
                canPlay = false;
            }
            if (canPlay && auto && (location >= 0 && location <= 59 || location >= 80 && location <= 99)) {
                byte below = gameGetCardBelow(card);
                if (below == 127 && topWaste == 127) {
                    canPlay = false;
                } else if (below != 127 && topWaste != 127 && theCards.cardsGetCardFaceDir(below)) {
                    if (theCards.cardsIndexToRank(below) == theCards.cardsIndexToRank(topWaste)) {
                        canPlay = false;
                    }
                } else if (canPlay && location >= 0 && location <= 59 && theGame.tabTo_canPlayToMT
                        && theGame.wastTo_tableau && theGame.tabTo_wasteMT && gameGetCardBelow(card) == 127) {
                    canPlay = false;
                }
            }
            if (canPlay) {
                xy2[0] = gox;
                xy2[1] = goy;
                theCards.cardsGridToRealPosition(xy2);
                int dx = xy2[0] - originX;
                int dy = xy2[1] - originY;
                int len = theCards.cardsGetLength(dx, dy);
                if ((force != 0 && topWaste == 127 ? len + 402653184 : len) < dist) {
                    bestX = gox;
                    bestY = goy;
                    gameLegalLocation = 101;
                    if (topWaste == 127) {
                        gameLegalIndex = 301;
                    } else {
                        gameLegalIndex = topWaste;
                    }
                }
            }
        }
        xy[0] = bestX;
        xy[1] = bestY;
        return 1;
    }


  /**
   * Runs gameLegalizeMove without disturbing the caller's legal index and location. The resulting
   * index is kept in gameLegalIndexInternal. With force 27 the call runs with force 0 and keeps
   * the current gameCantDrop. The two flags are then left as that call set them, not restored.
   */
  private byte gameLegalizeMoveInternal(byte[] stack,
                                        int[] xy,
                                        int count,
                                        byte force) {
    byte res;
    int savdLegIdx = gameLegalIndex;
    byte savdLegLoc = gameLegalLocation;
    boolean savCantDrop = gameCantDrop;
    boolean savNoEmpty = gameNotToEmptyTableau;

    gameLegalIndex = 127;
    gameLegalLocation = 127;
    if (force == 27) {
      res = gameLegalizeMove(stack, xy, count, (byte)0);
    } else {
      gameCantDrop = false; // unlock
      res = gameLegalizeMove(stack, xy, count, force);
    }
    gameLegalIndexInternal = gameLegalIndex;
    gameLegalIndex = savdLegIdx;
    gameLegalLocation = savdLegLoc;
    if (force != 27) {
      gameCantDrop = savCantDrop;
    }
    if (force != 27) {
      gameNotToEmptyTableau = savNoEmpty;
    }
    return res;
  }

  private byte gameLegalizeMoveInternal2(byte[] stack,
                                         int[] xy,
                                         int count,
                                         byte force) {
    byte res;
    int savdLegIdx = gameLegalIndex;
    byte savdLegLoc = gameLegalLocation;
    boolean savCantDrop = gameCantDrop;
    boolean savNoEmpty = gameNotToEmptyTableau;

    gameLegalIndex = 127;
    gameLegalLocation = 127;
    gameNotToEmptyTableau = false;
    gameCantDrop = false; // unlock
    res = gameLegalizeMove(stack, xy, count, force);
    gameLegalLocationInternal2 = gameLegalLocation;
    gameLegalIndex = savdLegIdx;
    gameLegalLocation = savdLegLoc;
    gameCantDrop = savCantDrop;
    gameNotToEmptyTableau = savNoEmpty;
    return res;
  }

  private void gameMakeUndo(boolean resetIt) {
    int i;
    if (resetIt) {
      theCards.cardsMakeUndo(999, 999);
    }
    /* pack base, redeals, any-move flag, picking rank and move adjust into one undo word */
    i = ((gameBase == 127 ? 0 : (gameBase & 15))
         | (((gameNumRedeals + 1) << 4) & (7 << 4))
         | (((gameAnyMove ? 1 : 0) << 7) & (1 << 7))
         | ((gamePickingRank << 8) & (3 << 8))
         | (((gameNumMovesAdjust + 128) << 10) & (255 << 10)));
    theCards.cardsMakeUndo(i, 0);
  }

  /* wrappers for game specs */

  private void gameNotifyBaseRank() {
    gameNotifyPlaceTypes(2);
  }

  private void gameNotifyNumRedeals() {
    gameNotifyPlaceTypes(1);
  }

  private void gameNotifyPlaceBuilds() {
    byte i;
    byte b2;
    byte buildFlags;
    boolean baseWrapAble;
    int suitSeq;
    int stepsOfN;

    baseWrapAble = (theGame.founGen_rankBase == 13
                    || theGame.founGen_rankBase == 15
                    || (theGame.founGen_rankBase >= 1
                        && theGame.founGen_rankBase <= 12)
                    || theGame.founGen_rankBase == 14);
    if (theGame.stocGen_isStock) {
    }
    theCards.cardsSetPlaceBuild((byte)127, (byte)100, (byte)0);
    /*foundation - 60 to 69 */
    b2 = 127;
    buildFlags = 0;
    if (theGame.founGen_isBaseFoundation
        && theGame.founTo_canPlayToMT
        && !theGame.founTo_canPlayTo) {
      b2 = 126;
    } else if (theGame.founGen_isBaseFoundation && theGame.founTo_canPlayTo) {
      if (theGame.founBild_isRankSeq) {
        stepsOfN = theGame.founBild_stepsOfTwo ? 4 : 3;
        if (baseWrapAble) {
          buildFlags = 1;
        }
      } else {
        stepsOfN = 0;
      }
      suitSeq = 0;
      if (theGame.founBild_isSuitSeq) {
        if (theGame.founBild_suitSeqType == 1) {
          suitSeq = 3;
        } else if (theGame.founBild_suitSeqType == 2) {
          suitSeq = 4;
        } else if (theGame.founBild_suitSeqType == 3) {
          suitSeq = 1;
        } else if (theGame.founBild_suitSeqType == 4) {
          suitSeq = 2;
        } else if (theGame.founBild_suitSeqType == 5) {
          suitSeq = 5;
        }
      } else {
        suitSeq = 0;
      }
      b2 = theCards.BUILD_MAKE((byte)stepsOfN, (byte)suitSeq);
    }
    for (i = 60; i <= 69; i++) {
      theCards.cardsSetPlaceBuild(b2, i, buildFlags);
    }
    /*anti foundation - 70 to 79 */
    b2 = 127;
    buildFlags = 0;
    if (theGame.founGen_isABaseFoundation
        && theGame.founTo_canPlayToMT
        && !theGame.founTo_canPlayTo) {
      b2 = 126;
    } else if (theGame.founGen_isABaseFoundation && theGame.founTo_canPlayTo) {
      if (theGame.founBild_isRankSeq) {
        stepsOfN = ((theGame.founGen_rankABase >= 0
                     && theGame.founGen_rankABase <= 6)
                    ? (theGame.founBild_stepsOfTwo ? 4 : 3)
                    : (theGame.founBild_stepsOfTwo ? 2 : 1));
        if (baseWrapAble) {
          buildFlags = 1;
        }
      } else {
        stepsOfN = 0;
      }
      suitSeq = 0;
      if (theGame.founBild_isSuitSeq) {
        if (theGame.founBild_suitSeqType == 1) {
          suitSeq = 3;
        } else if (theGame.founBild_suitSeqType == 2) {
          suitSeq = 4;
        } else if (theGame.founBild_suitSeqType == 3) {
          suitSeq = 1;
        } else if (theGame.founBild_suitSeqType == 4) {
          suitSeq = 2;
        } else if (theGame.founBild_suitSeqType == 5) {
          suitSeq = 5;
        }
      } else {
        suitSeq = 0;
      }
      b2 = theCards.BUILD_MAKE((byte)stepsOfN, (byte)suitSeq);
    }
    for (i = 70; i <= 79; i++) {
      theCards.cardsSetPlaceBuild(b2, i, buildFlags);
    }
    /*regular tableau - 0 to 59 */
    b2 = 127;
    buildFlags = 0;
    if (theGame.tabGen_isTableau
        && theGame.tabTo_canPlayToMT
        && !theGame.tabTo_canPlayTo) {
      b2 = 126;
    } else if (theGame.tabGen_isTableau && theGame.tabTo_canPlayTo) {
      if (theGame.tabBild_isRankSeq) {
        if (theGame.tabBild_baseWrap) {
          buildFlags = 1;
        }
        if (theGame.tabBild_addRanks != 0) {
          stepsOfN = 7;
          buildFlags = theGame.tabBild_rankSum;
        } else if (theGame.tabBild_buildDown
                   && theGame.tabBild_buildUp) {
          stepsOfN = (theGame.tabBild_stepsOfTwo ? 6 : 5);
        } else if (theGame.tabBild_buildDown) {
          stepsOfN = (theGame.tabBild_stepsOfTwo ? 2 : 1);
        } else if (theGame.tabBild_buildUp) {
          stepsOfN = (theGame.tabBild_stepsOfTwo ? 4 : 3);
        } else {
          stepsOfN = 0;
          buildFlags = 0;
        }
      } else {
        stepsOfN = 0;
      }
      suitSeq = 0;
      if (theGame.tabBild_isSuitSeq) {
        if (theGame.tabBild_suitSeqType == 1) {
          suitSeq = 3;
        } else if (theGame.tabBild_suitSeqType == 2) {
          suitSeq = 4;
        } else if (theGame.tabBild_suitSeqType == 3) {
          suitSeq = 1;
        } else if (theGame.tabBild_suitSeqType == 4) {
          suitSeq = 2;
        } else if (theGame.tabBild_suitSeqType == 5) {
          suitSeq = 5;
        }
      } else {
        suitSeq = 0;
      }
      b2 = theCards.BUILD_MAKE((byte)stepsOfN, (byte)suitSeq);
    }
    if (theGame.genGen_numSuits == 1) {
      buildFlags |= 4;
    } else if (theGame.genGen_numSuits == 2) {
      buildFlags |= 8;
    }
    for (i = 0; i <= 59; i++) {
      theCards.cardsSetPlaceBuild(b2, i, buildFlags);
    }
    /*waste - 101 */
    b2 = 127;
    buildFlags = 0;
    if (theGame.wastGen_isWaste && theGame.wastTo_canPlayToMT
        && !theGame.wastTo_canPlayTo) {
      b2 = 126;
    } else if (theGame.wastGen_isWaste && theGame.wastTo_canPlayTo) {
      if (theGame.wastBild_isRankSeq) {
        if (theGame.wastBild_baseWrap) {
          buildFlags = 1;
        }
        if (theGame.wastBild_buildDown && theGame.wastBild_buildUp) {
          stepsOfN = (theGame.wastBild_stepsOfTwo ? 6 : 5);
        } else if (theGame.wastBild_buildDown) {
          stepsOfN = (theGame.wastBild_stepsOfTwo ? 2 : 1);
        } else if (theGame.wastBild_buildUp) {
          stepsOfN = (theGame.wastBild_stepsOfTwo ? 4 : 3);
        } else {
          stepsOfN = 0;
          buildFlags = 0;
        }
      } else {
        stepsOfN = 0;
      }
      suitSeq = 0;
      if (theGame.wastBild_isSuitSeq) {
        if (theGame.wastBild_suitSeqType == 1) {
          suitSeq = 3;
        } else if (theGame.wastBild_suitSeqType == 2) {
          suitSeq = 4;
        } else if (theGame.wastBild_suitSeqType == 3) {
          suitSeq = 1;
        } else if (theGame.wastBild_suitSeqType == 4) {
          suitSeq = 2;
        } else if (theGame.wastBild_suitSeqType == 5) {
          suitSeq = 5;
        }
      } else {
        suitSeq = 0;
      }
      b2 = theCards.BUILD_MAKE((byte)stepsOfN, (byte)suitSeq);
    }
    theCards.cardsSetPlaceBuild(b2, (byte)101, buildFlags);
    /*reserve 80 to 99 */
    b2 = 127;
    buildFlags = 0;
    if (theGame.resGen_isReserve && theGame.genMisc_reserve == 5) {
      b2 = 125;
    }
    else if (theGame.resGen_isReserve
        && theGame.resTo_canPlayToMT
        && !theGame.resTo_canPlayTo) {
      b2 = 126;
    } else if (theGame.resGen_isReserve && theGame.resTo_canPlayTo) {
      if (theGame.resBild_isRankSeq) {
        if (theGame.resBild_baseWrap) {
          buildFlags = 1;
        }
        if (theGame.resBild_buildDown && theGame.resBild_buildUp) {
          stepsOfN = (theGame.resBild_stepsOfTwo ? 6 : 5);
        } else if (theGame.resBild_buildDown) {
          stepsOfN = (theGame.resBild_stepsOfTwo ? 2 : 1);
        } else if (theGame.resBild_buildUp) {
          stepsOfN = (theGame.resBild_stepsOfTwo ? 4 : 3);
        } else {
          stepsOfN = 0;
          buildFlags = 0;
        }
      } else {
        stepsOfN = 0;
      }
      suitSeq = 0;
      if (theGame.resBild_isSuitSeq) {
        if (theGame.resBild_suitSeqType == 1) {
          suitSeq = 3;
        } else if (theGame.resBild_suitSeqType == 2) {
          suitSeq = 4;
        } else if (theGame.resBild_suitSeqType == 3) {
          suitSeq = 1;
        } else if (theGame.resBild_suitSeqType == 4) {
          suitSeq = 2;
        } else if (theGame.resBild_suitSeqType == 5) {
          suitSeq = 5;
        }
      } else {
        suitSeq = 0;
      }
      b2 = theCards.BUILD_MAKE((byte)stepsOfN, (byte)suitSeq);
    }
    if (theGame.genMisc_reserve == 8) {
      buildFlags |= 2;
    }
    for (i = 80; i <= 99; i++) {
      theCards.cardsSetPlaceBuild(b2, i, buildFlags);
    }
  }

  private void gameNotifyPlaceTypes(int spec /*0, 1, or 2*/) {
    byte i;
    byte b2;

    if (spec == 0 || spec == 1) {
      if (theGame.stocGen_isStock || theGame.genRed_isButton) {
        if (theGame.genRed_isNumDeals) {
          if (theGame.genRed_numDeals == 0) {
            b2 = 2;
          } else if (gameNumRedeals <= 0) {
            b2 = 2;
          } else if (gameNumRedeals > 3) { /*more than 3 redeals*/
            b2 = 1;
          } else {
            b2 = (byte)(gameNumRedeals + 3 - 1);
          }
        } else {
          b2 = 1;
        }
      } else {
        b2 = 0;
      }
      theCards.cardsSetPlaceType(b2, (byte)100);
    }

    /* foundations 60 to 79 */
    if (spec != 1) {
      if (spec == 0 || spec == 2) {
        b2 = 0;
        if (theGame.founGen_isBaseFoundation) {
          if (gamePickingRank == 1 && theGame.founGen_rankBase == 15) {
            b2 = 0;
          } else if (theGame.founTo_fullSequence) {
            b2 = 7;
          } else if (theGame.founGen_rankBase == 14
                     && gameBase == 127) {
            b2 = 0;
          } else if (gameBase == 127) {
            b2 = 50;
          } else {
            b2 = (byte)(gameBase + 50 - 1);
          }
        }
        for (i = 60; i <= 69; i++) {
          if (theGame.genMisc_foundation == 5) {
            theCards.cardsSetPlaceType((byte)(i + 50 - 60), i);
          } else {
            theCards.cardsSetPlaceType(b2, i);
          }
        }
        b2 = 0;
        if (theGame.founGen_isABaseFoundation) {
          if (gamePickingRank == 1 && theGame.founGen_rankBase == 15) {
            b2 = 0;
          } else if ((theGame.founGen_rankBase == 14)
                     && gameAntiBase == 127) {
            b2 = 0;
          } else {
            b2 = (byte)(gameAntiBase + 50 - 1);
          }
        }
        for (i = 70; i <= 79; i++) {
          theCards.cardsSetPlaceType(b2, i);
        }
      }

      /*tableaux 0 to 59 */
      if (spec == 0 || spec == 2) {
        b2 = 0;
        if (theGame.tabGen_isTableau) {
          if (theGame.tabTo_canPlayToMT == false) {
            b2 = 6;
          } else if ((!theGame.tabTo_baseMT && !theGame.tabTo_antiBaseMT)
                     || theGame.tabTo_otherMT
                     || (theGame.founGen_rankBase == 14
                         && gameBase == 127)) {
            b2 = 0;
          } else if (theGame.tabTo_baseMT
                     && !theGame.tabTo_antiBaseMT
                     && !theGame.tabTo_otherMT) {
            if (gameBase == 127) {
              b2 = 50;
            } else {
              b2 = (byte)(gameBase + 50 - 1);
            }
          } else if (!theGame.tabTo_baseMT
                     && theGame.tabTo_antiBaseMT
                     && !theGame.tabTo_otherMT) {
            if (gameAntiBase == 127) {
              b2 = 50;
            } else {
              b2 = (byte)(gameAntiBase + 50 - 1);
            }
          }
        }
        for (i = 0; i <= 59; i++) {
          theCards.cardsSetPlaceType(b2, i);
        }
      }

      /* waste 101 */
      if (spec != 2) {
        if (theGame.wastGen_isWaste && !theGame.wastTo_canPlayToMT) {
          b2 = 6;
        } else {
          b2 = 0;
        }
        theCards.cardsSetPlaceType(b2, (byte)101);

        /*reserve 80 to 99 */
        b2 = 0;
        if (theGame.resGen_isReserve) {
          if (theGame.resTo_canPlayToMT == false) {
            b2 = 6;
          } else {
            if (theGame.genMisc_reserve == 5) {
              b2 = 62;
            }
          }
        }
        for (i = 80; i <= 99; i++) {
          theCards.cardsSetPlaceType(b2, i);
        }
      }
    }
  }


    private void gameNotifyPlayTo() {
        int i, j;

        //---  UPDATE GAME PLAY-TO MATRIX
        for (i = 0; i < 7; i++) {
            for (j = 0; j < 7; j++) {
                gamePlayTo[i][j] = false;
            }
        }

        if (theGame.tabGen_isTableau) {

            if (theGame.tabTo_canPlayTo) {
                if (theGame.tabGen_isTableau && theGame.tabTo_tableau)
                    gamePlayTo[1][1] = true;
                if (theGame.resGen_isReserve && theGame.tabTo_reserve)
                    gamePlayTo[2][1] = true;
                if (theGame.founGen_isBaseFoundation && GAME_TAB_TO_FOUN())
                    gamePlayTo[3][1] = true;
                if (theGame.founGen_isABaseFoundation && GAME_TAB_TO_FOUN())
                    gamePlayTo[4][1] = true;
                if (theGame.wastGen_isWaste && theGame.tabTo_waste)
                    gamePlayTo[5][1] = true;
                if (theGame.stocGen_isStock && theGame.stocFrom_stock && theGame.tabTo_waste)
                    gamePlayTo[6][1] = true;
            }

            if (theGame.tabTo_canPlayToMT) {
                if (theGame.tabGen_isTableau && theGame.tabTo_tableauMT)
                    gamePlayTo[1][1] = true;
                if (theGame.resGen_isReserve && theGame.tabTo_reserveMT)
                    gamePlayTo[2][1] = true;
                if (theGame.founGen_isBaseFoundation && GAME_TAB_TO_FOUN_MT())
                    gamePlayTo[3][1] = true;
                if (theGame.founGen_isABaseFoundation && GAME_TAB_TO_FOUN_MT())
                    gamePlayTo[4][1] = true;
                if (theGame.wastGen_isWaste && theGame.tabTo_wasteMT)
                    gamePlayTo[5][1] = true;
                if (theGame.stocGen_isStock && theGame.stocFrom_stock && theGame.tabTo_wasteMT)
                    gamePlayTo[6][1] = true;
            }

        }

        if (theGame.resGen_isReserve) {

            // TOWARDS RESERVE
            if (theGame.resTo_canPlayTo) {
                if (theGame.tabGen_isTableau && theGame.resTo_tableau)
                    gamePlayTo[1][2] = true;
                if (theGame.resGen_isReserve && theGame.resTo_reserve)
                    gamePlayTo[2][2] = true;
                if (theGame.founGen_isBaseFoundation && GAME_RES_TO_FOUN())
                    gamePlayTo[3][2] = true;
                if (theGame.founGen_isABaseFoundation && GAME_RES_TO_FOUN())
                    gamePlayTo[4][2] = true;
                if (theGame.wastGen_isWaste && theGame.resTo_waste)
                    gamePlayTo[5][2] = true;
                if (theGame.stocGen_isStock && theGame.stocFrom_stock && theGame.resTo_waste)
                    gamePlayTo[6][2] = true;
            }

            if (theGame.resTo_canPlayToMT) {
                if (theGame.tabGen_isTableau && theGame.resTo_tableauMT)
                    gamePlayTo[1][2] = true;
                if (theGame.resGen_isReserve && theGame.resTo_reserveMT)
                    gamePlayTo[2][2] = true;
                if (theGame.founGen_isBaseFoundation && GAME_RES_TO_FOUN_MT())
                    gamePlayTo[3][2] = true;
                if (theGame.founGen_isABaseFoundation && GAME_RES_TO_FOUN_MT())
                    gamePlayTo[4][2] = true;
                if (theGame.wastGen_isWaste && theGame.resTo_wasteMT)
                    gamePlayTo[5][2] = true;
                if (theGame.stocGen_isStock && theGame.stocFrom_stock && theGame.resTo_wasteMT)
                    gamePlayTo[6][2] = true;
            }
        }

        if (theGame.founGen_isBaseFoundation) {
            if ((theGame.founTo_canPlayTo)) {
                if (theGame.tabGen_isTableau && theGame.founTo_tableau)
                    gamePlayTo[1][3] = true;
                if (theGame.resGen_isReserve && theGame.founTo_reserve)
                    gamePlayTo[2][3] = true;
                if (theGame.founGen_isBaseFoundation && theGame.founTo_foundation)
                    gamePlayTo[3][3] = true;
                if (theGame.founGen_isABaseFoundation && theGame.founTo_foundation)
                    gamePlayTo[4][3] = true;
                if (theGame.wastGen_isWaste && theGame.founTo_waste)
                    gamePlayTo[5][3] = true;
                if (theGame.stocGen_isStock && theGame.stocFrom_stock && theGame.founTo_waste)
                    gamePlayTo[6][3] = true;
            }

            if ((theGame.founTo_canPlayToMT)) {
                if (theGame.tabGen_isTableau && theGame.founTo_tableauMT)
                    gamePlayTo[1][3] = true;
                if (theGame.resGen_isReserve && theGame.founTo_reserveMT)
                    gamePlayTo[2][3] = true;
                if (theGame.founGen_isBaseFoundation && theGame.founTo_foundationMT)
                    gamePlayTo[3][3] = true;
                if (theGame.founGen_isABaseFoundation && theGame.founTo_foundationMT)
                    gamePlayTo[4][3] = true;
                if (theGame.wastGen_isWaste && theGame.founTo_wasteMT)
                    gamePlayTo[5][3] = true;
                if (theGame.stocGen_isStock && theGame.stocFrom_stock && theGame.founTo_wasteMT)
                    gamePlayTo[6][3] = true;
            }
        }

        // This block tests the same flags as column 3, guarded by the anti-base foundation flag
        // instead.
        if (theGame.founGen_isABaseFoundation) {

            // TOWARDS FOUNDATION AUX
            if (theGame.founTo_canPlayTo) {
                if (theGame.tabGen_isTableau && theGame.founTo_tableau)
                    gamePlayTo[1][4] = true;
                if (theGame.resGen_isReserve && theGame.founTo_reserve)
                    gamePlayTo[2][4] = true;
                if (theGame.founGen_isBaseFoundation && theGame.founTo_foundation)
                    gamePlayTo[3][4] = true;
                if (theGame.founGen_isABaseFoundation && theGame.founTo_foundation)
                    gamePlayTo[4][4] = true;
                if (theGame.wastGen_isWaste && theGame.founTo_waste)
                    gamePlayTo[5][4] = true;
                if (theGame.stocGen_isStock && theGame.stocFrom_stock && theGame.founTo_waste)
                    gamePlayTo[6][4] = true;
            }

            if (theGame.founTo_canPlayToMT) {
                if (theGame.tabGen_isTableau && theGame.founTo_tableauMT)
                    gamePlayTo[1][4] = true;
                if (theGame.resGen_isReserve && theGame.founTo_reserveMT)
                    gamePlayTo[2][4] = true;
                if (theGame.founGen_isBaseFoundation && theGame.founTo_foundationMT)
                    gamePlayTo[3][4] = true;
                if (theGame.founGen_isABaseFoundation && theGame.founTo_foundationMT)
                    gamePlayTo[4][4] = true;
                if (theGame.wastGen_isWaste && theGame.founTo_wasteMT)
                    gamePlayTo[5][4] = true;
                if (theGame.stocGen_isStock && theGame.stocFrom_stock && theGame.founTo_wasteMT)
                    gamePlayTo[6][4] = true;
            }
        }

        if (theGame.wastGen_isWaste) {

            // TOWARDS WASTE
            if (theGame.wastTo_canPlayTo) {
                if (theGame.tabGen_isTableau && theGame.wastTo_tableau)
                    gamePlayTo[1][5] = true;
                if (theGame.resGen_isReserve && theGame.wastTo_reserve)
                    gamePlayTo[2][5] = true;
                if (theGame.founGen_isBaseFoundation && GAME_WAS_TO_FOUN())
                    gamePlayTo[3][5] = true;
                if (theGame.founGen_isABaseFoundation && GAME_WAS_TO_FOUN())
                    gamePlayTo[4][5] = true;
            }

            if (theGame.wastTo_canPlayToMT) {
                if (theGame.tabGen_isTableau && theGame.wastTo_tableauMT)
                    gamePlayTo[1][5] = true;
                if (theGame.resGen_isReserve && theGame.wastTo_reserveMT)
                    gamePlayTo[2][5] = true;
                if (theGame.founGen_isBaseFoundation && GAME_WAS_TO_FOUN_MT())
                    gamePlayTo[3][5] = true;
                if (theGame.founGen_isABaseFoundation && GAME_WAS_TO_FOUN_MT())
                    gamePlayTo[4][5] = true;
            }
        }

        if (theGame.stocGen_isStock) {

            if (theGame.tabGen_isTableau && (theGame.stocFrom_tableau || theGame.stocFrom_tableauAuto))
                gamePlayTo[6][1] = true;
            if (theGame.resGen_isReserve && (theGame.stocFrom_reserve || theGame.stocFrom_reserveAuto))
                gamePlayTo[6][2] = true;
            if (theGame.wastGen_isWaste && (theGame.stocFrom_waste || theGame.stocFrom_wasteAuto))
                gamePlayTo[6][5] = true;

            // STOCK DEAL BACK TO STOCK
            if (theGame.stocGen_isStock && theGame.stocFrom_stock)
                gamePlayTo[6][6] = true;
        }

        theCards.cardsSetPlayTo(gamePlayTo);
    }


	/* Gathers the cards back into the stock and deals them out again,
	   or, for shifting redeals, moves every pile's bottom card to its top. */
	private void gameRedeal() {
		short i, j, count;
		byte cardNum;
		int [] cardPoint = new int [2];
		int [] handPoint = new int [2];
		int x, y;
		boolean moved;
		boolean onTableau;
		short trank;
		byte p, ptype, pnum;
		byte topCard;

		if (theGame.genRed_isNumDeals && (gameNumRedeals < 0)) {
			if (gameDoingAutoMove) {
				gameGameLost = true;
			} else {
				gameAlertText = appStrings.getString(appStrings.APP_STR_GEN_NO_REDEAL_1);
				gameAlertIsQuery = true;
			}
		} else {
			if (!((theGame.genMisc_tableau == 6)) && theGame.stocGen_isStock && gameGetTopStock() != (byte) (127)) {
				if (!gameDoingAutoMove) {
					gameAlertText = appStrings.getString(appStrings.APP_STR_GEN_NO_REDEAL_2);
				}
			} else if ((theGame.genMisc_tableau == 2) && gameGetTopWaste() != (byte) (127)) {
				if (!gameDoingAutoMove) {
					gameAlertText = appStrings.getString(appStrings.APP_STR_GEN_NO_REDEAL_3);
				}
			} else {

			if (theGame.genRed_isNumDeals && (gameNumRedeals <= 0)) {
				if (!gameDoingAutoMove) {
					gameAlertText = appStrings.getString(appStrings.APP_STR_GEN_NO_REDEAL_4);
					gameAlertIsQuery = true;
					return;
				} else {
					gameGameLost = true;
				}
			}

			if (theGame.genRed_isNumDeals) {
				gameNumRedeals--;
				if ((gameNumRedeals == 0) && theGame.tabFrom_anyCardOnce) {
					gameAnyMove = true;
				}
				gameNotifyNumRedeals();
			}

			if (!gameGameLost) {
				if (!(theGame.genRed_shift)) {
					count = 0;
					if (theGame.tabGen_isTableau && theGame.genRed_tableau) {
						for (i = 0; i < theGame.tabGen_numPiles; i++) {
							if (theGame.genMisc_tableau == 9) {
								cardNum = gameGetTopColumn((byte) (theGame.tabGen_numPiles - i - 1));
							} else {
								cardNum = gameGetTopColumn((byte) i);
							}

							while ((cardNum != (byte) (127)) && (gameGetCardBelow(cardNum) != (byte) (127))) {
								cardNum = gameGetCardBelow(cardNum);
							}

							while (cardNum != (byte) (127)) {
								gameCardArrayA[count] = cardNum;
								cardNum = gameGetCardAbove(cardNum);
								count++;
							}
						} /* for */
					} /* if theGame.genRed_tableau */

					if (theGame.resGen_isReserve && theGame.genRed_reserve) {
						for (i = 0; i < theGame.resGen_numPiles; i++) {
							cardNum = gameGetTopReserve((byte) i);

							while ((cardNum != (byte) (127)) && (gameGetCardBelow(cardNum) != (byte) (127))) {
								cardNum = gameGetCardBelow(cardNum);
							}

							while (cardNum != (byte) (127)) {
								gameCardArrayA[count] = cardNum;
								cardNum = gameGetCardAbove(cardNum);
								count++;
							}
						}
					}

					if (theGame.wastGen_isWaste && theGame.genRed_waste) {
						cardNum = gameGetTopWaste();

						while (cardNum != (byte) (127)) {
							if ((theGame.genMisc_stock != 2) || theGame.tabTo_canPlayToMT ||
							        (gameGetCardBelow(cardNum) == (byte) (127)) || gameEasy) {
								gameCardArrayA[count] = cardNum;
								count++;
							}
							cardNum = gameGetCardBelow(cardNum);
						}
					}

					if (theGame.stocGen_isStock) {
						cardNum = gameGetTopStock();

						while (cardNum != (byte) (127)) {
							gameCardArrayA[count] = cardNum;
							cardNum = gameGetCardBelow(cardNum);
							count++;
						}
					}

					/* 127 marks the end of the gathered cards. */
					gameCardArrayA[count] = (byte) (127);

					gameGetStockPos(handPoint);

					j = 0;
					while (gameCardArrayA[j] != (byte) (127)) {
						cardNum = gameCardArrayA[j];
						theCards.cardsMoveCardInDeck(theCards.cardsCardToDeckIndex(cardNum), gameNumCards);
						theCards.cardsSetCardPlace((byte) 100, cardNum);

						if (theCards.cardsGetCardFaceDir(cardNum)) {
							theCards.cardsSetCardPosition(0, handPoint[0], handPoint[1], cardNum, 5);
						} else {
							theCards.cardsSetCardPosition(0, handPoint[0], handPoint[1], cardNum, 1);
						}
						j++;
					}

					if (theGame.genRed_reshuffle) {
						theCards.cardsShuffleDeckPortion(gameCardArrayA);
					} else if ((theGame.tabGen_isTableau && theGame.genRed_tableau && theGame.genRed_dealTableau && (theGame.tabGen_numPiles > 1)) || (theGame.resGen_isReserve && theGame.genRed_reserve && theGame.genRed_dealReserve && (theGame.resGen_numPiles > 1))) {
						theCards.cardsPlaySound(4);
					} else {
						theCards.cardsPlaySound(5);
					}


					count = 0;
					j = -2;
					if (theGame.tabGen_isTableau && theGame.genRed_tableau && theGame.genRed_dealTableau) {

							/* Deal round by round, one card per pile each round. */
							if (1 == 1) {
								i = 0;
								moved = false;

								while (!moved) {
									moved = true;
									for (p = 0; p < theGame.tabGen_numPiles; p++) {
										if ((i < theGame.tabGen_piles[p].lays[gameLayNum].dealNum) && (gameCardArrayA[count] != (byte) (127))) {
											moved = false;

											cardNum = gameGetTopColumn(p);
											if (cardNum != (byte) 127) {
												theCards.cardsGetCardPosition(cardPoint, cardNum, 0);
											} else {
												gameGetColumnPos(p, cardPoint);
											}

											x = cardPoint[0];
											y = cardPoint[1];

											if ((cardNum != (byte) 127) && (i < theGame.tabGen_piles[p].lays[gameLayNum].numFaceDown) && (!gameEqualSpacing)) {
												if (theGame.tabGen_piles[p].lays[gameLayNum].buildDir == 4) {
													x -= GAME_DOWN_COL_SPACING_X;
												} else if (theGame.tabGen_piles[p].lays[gameLayNum].buildDir == 8) {
													x += GAME_DOWN_COL_SPACING_X;
												} else if (theGame.tabGen_piles[p].lays[gameLayNum].buildDir == 1) {
													y -= GAME_DOWN_COL_SPACING_Y;
												} else if (theGame.tabGen_piles[p].lays[gameLayNum].buildDir == 2) {
													y += GAME_DOWN_COL_SPACING_Y;
												}
											} else {
												if (cardNum != (byte) 127) {
													if (theGame.tabGen_piles[p].lays[gameLayNum].buildDir == 4) {
														x -= GAME_MAX_COL_SPACING_X;
													} else if (theGame.tabGen_piles[p].lays[gameLayNum].buildDir == 8) {
														x += GAME_MAX_COL_SPACING_X;
													} else if (theGame.tabGen_piles[p].lays[gameLayNum].buildDir == 1) {
														y -= GAME_MAX_COL_SPACING_Y;
													} else if (theGame.tabGen_piles[p].lays[gameLayNum].buildDir == 2) {
														y += GAME_MAX_COL_SPACING_Y;
													}
												}
											}
											cardNum = gameCardArrayA[count];

											if (i < theGame.tabGen_piles[p].lays[gameLayNum].numFaceDown) {
												ptype = 2;
											} else {
												ptype = 6;
											}
											theCards.cardsSetCardPlace(p, cardNum);

											j += 2;
											theCards.cardsSetCardPosition(j, x, y, cardNum, ptype);

											onTableau = true;
											trank = 1;
											if ((theGame.genMisc_tableau == 6)) {
												trank = theCards.cardsIndexToRank(cardNum);
											}

											if ((theGame.genMisc_tableau == 5) ||
											         (theGame.genMisc_tableau == 9) ||
											         ((theGame.genMisc_tableau == 6) && (trank == gameBase))) {
												gameCardArray2[0] = cardNum;
												gameCardArray2[1] = 127;
												handPoint[1] = 0;
												handPoint[0] = 0;

												gameFoundationOnly = true;
												if (gameLegalizeMove(gameCardArray2, handPoint, 0, (byte) (1)) != 0) {
													theCards.cardsSetCardPlace(gameLegalLocation, cardNum);
													theCards.cardsSetCardPosition(j, handPoint[0], handPoint[1], cardNum, 32);
													onTableau = false;
												}
												gameFoundationOnly = false;
											}
											/* The card went to a foundation: deal to this pile again. */
											if (!onTableau && ((theGame.genMisc_tableau == 9) || (theGame.genMisc_tableau == 6))) p--;
											theCards.cardsMoveCardInDeck(theCards.cardsCardToDeckIndex(cardNum), gameNumCards);
											count++;
										}
									}
									i++;
								}
							} else {
								for (p = 0; p < theGame.tabGen_numPiles; p++) {
									gameGetColumnPos(p, cardPoint);
									x = cardPoint[0];
									y = cardPoint[1];

									pnum = theGame.tabGen_piles[p].lays[gameLayNum].dealNum;
									for (i = 0; i < pnum; i++) {
										cardNum = gameCardArrayA[count];

										if (cardNum != (byte) (127)) {
											if (i < theGame.tabGen_piles[p].lays[gameLayNum].numFaceDown) {
												ptype = 2;
											} else {
												ptype = 6;
											}
											theCards.cardsSetCardPlace(p, cardNum);

											j += 2;
											theCards.cardsSetCardPosition(j, (x), (y), cardNum, ptype);

											moved = true;

											trank = 1;
											if ((theGame.genMisc_tableau == 6)) {
												trank = theCards.cardsIndexToRank(cardNum);
											}

											if ((theGame.genMisc_tableau == 5) ||
											         (theGame.genMisc_tableau == 9) ||
											         ((theGame.genMisc_tableau == 6) && (trank == gameBase))) {
												gameCardArray2[0] = cardNum;
												gameCardArray2[1] = 127;
												handPoint[1] = 0;
												handPoint[0] = 0;

												gameFoundationOnly = true;
												if (gameLegalizeMove(gameCardArray2, handPoint, 0, (byte) (1)) != 0) {
													theCards.cardsSetCardPlace(gameLegalLocation, cardNum);
													theCards.cardsSetCardPosition(j, (handPoint[0]), (handPoint[1]), cardNum, 32);
													moved = false;
													if ((theGame.genMisc_tableau == 9) || (theGame.genMisc_tableau == 6)) {
														i--;
													}
												} else {
													moved = true;
												}
												gameFoundationOnly = false;
											} else {
												moved = true;
											}
											if (moved && (i < theGame.tabGen_piles[p].lays[gameLayNum].numFaceDown) &&
											    !gameEqualSpacing) {
												if (theGame.tabGen_piles[p].lays[gameLayNum].buildDir == 4) {
													x -= GAME_DOWN_COL_SPACING_X;
												} else if (theGame.tabGen_piles[p].lays[gameLayNum].buildDir == 8) {
													x += GAME_DOWN_COL_SPACING_X;
												} else if (theGame.tabGen_piles[p].lays[gameLayNum].buildDir == 1) {
													y -= GAME_DOWN_COL_SPACING_Y;
												} else if (theGame.tabGen_piles[p].lays[gameLayNum].buildDir == 2) {
													y += GAME_DOWN_COL_SPACING_Y;
												}
											} else if (moved) {
												if (theGame.tabGen_piles[p].lays[gameLayNum].buildDir == 4) {
													x -= GAME_MAX_COL_SPACING_X;
												} else if (theGame.tabGen_piles[p].lays[gameLayNum].buildDir == 8) {
													x += GAME_MAX_COL_SPACING_X;
												} else if (theGame.tabGen_piles[p].lays[gameLayNum].buildDir == 1) {
													y -= GAME_MAX_COL_SPACING_Y;
												} else if (theGame.tabGen_piles[p].lays[gameLayNum].buildDir == 2) {
													y += GAME_MAX_COL_SPACING_Y;
												}
											}
											theCards.cardsMoveCardInDeck(theCards.cardsCardToDeckIndex(cardNum), gameNumCards);
											count++;
										}
									}
								}
							}
						} /* if theGame.genRed_tableau */

						if (theGame.resGen_isReserve && theGame.genRed_reserve && theGame.genRed_dealReserve) {
							if (1 == 1) {
								i = 0;
								moved = false;
								while (!moved) {
									moved = true;
									for (p = 0; p < theGame.resGen_numPiles; p++) {
										if ((i < theGame.resGen_piles[p].lays[gameLayNum].dealNum) && (gameCardArrayA[count] != (byte) (127))) {
											moved = false;

											cardNum = gameGetTopReserve(p);
											if (cardNum != (byte) 127) {
												theCards.cardsGetCardPosition(cardPoint, cardNum, 0);
											} else {
												gameGetReservePos(p, cardPoint);
											}

											x = cardPoint[0];
											y = cardPoint[1];

											if ((cardNum != (byte) 127) && (i <= theGame.resGen_piles[p].lays[gameLayNum].numFaceDown)) {
												if (theGame.resGen_piles[p].lays[gameLayNum].buildDir == 4) {
													x -= GAME_DOWN_RES_SPACING_X;
												} else if (theGame.resGen_piles[p].lays[gameLayNum].buildDir == 8) {
													x += GAME_DOWN_RES_SPACING_X;
												} else if (theGame.resGen_piles[p].lays[gameLayNum].buildDir == 1) {
													y -= GAME_DOWN_RES_SPACING_Y;
												} else if (theGame.resGen_piles[p].lays[gameLayNum].buildDir == 2) {
													y += GAME_DOWN_RES_SPACING_Y;
												}
											} else if (cardNum != (byte) 127) {
												if (theGame.resGen_piles[p].lays[gameLayNum].buildDir == 4) {
													x -= GAME_MAX_RES_SPACING_X;
												} else if (theGame.resGen_piles[p].lays[gameLayNum].buildDir == 8) {
													x += GAME_MAX_RES_SPACING_X;
												} else if (theGame.resGen_piles[p].lays[gameLayNum].buildDir == 1) {
													y -= GAME_MAX_RES_SPACING_Y;
												} else if (theGame.resGen_piles[p].lays[gameLayNum].buildDir == 2) {
													y += GAME_MAX_RES_SPACING_Y;
												}
											}
											cardNum = gameCardArrayA[count];

											if (i < theGame.resGen_piles[p].lays[gameLayNum].numFaceDown) {
												ptype = 2;
											} else {
												ptype = 6;
											}
											theCards.cardsSetCardPlace((byte) (p + 80), cardNum);

											j += 2;
											theCards.cardsSetCardPosition(j, x, y, cardNum, ptype);

											theCards.cardsMoveCardInDeck(theCards.cardsCardToDeckIndex(cardNum), gameNumCards);
											count++;
										}
									}
									i++;
								}
							} else {
								for (p = 0; p < theGame.resGen_numPiles; p++) {
									gameGetReservePos(p, cardPoint);
									x = cardPoint[0];
									y = cardPoint[1];

									pnum = theGame.resGen_piles[p].lays[gameLayNum].dealNum;
									for (i = 0; i < pnum; i++) {
										cardNum = gameCardArrayA[count];

										if (cardNum != (byte) (127)) {
											if (i < theGame.resGen_piles[p].lays[gameLayNum].numFaceDown) {
												ptype = 2;
											} else {
												ptype = 6;
											}
											theCards.cardsSetCardPlace((byte) (p + 80), cardNum);

											j += 2;
											theCards.cardsSetCardPosition(j, (x), (y), cardNum, ptype);

											if (i < theGame.resGen_piles[p].lays[gameLayNum].numFaceDown) {
												if (theGame.resGen_piles[p].lays[gameLayNum].buildDir == 4) {
													x -= GAME_DOWN_RES_SPACING_X;
												} else if (theGame.resGen_piles[p].lays[gameLayNum].buildDir == 8) {
													x += GAME_DOWN_RES_SPACING_X;
												} else if (theGame.resGen_piles[p].lays[gameLayNum].buildDir == 1) {
													y -= GAME_DOWN_RES_SPACING_Y;
												} else if (theGame.resGen_piles[p].lays[gameLayNum].buildDir == 2) {
													y += GAME_DOWN_RES_SPACING_Y;
												}
											} else {
												if (theGame.resGen_piles[p].lays[gameLayNum].buildDir == 4) {
													x -= GAME_MAX_RES_SPACING_X;
												} else if (theGame.resGen_piles[p].lays[gameLayNum].buildDir == 8) {
													x += GAME_MAX_RES_SPACING_X;
												} else if (theGame.resGen_piles[p].lays[gameLayNum].buildDir == 1) {
													y -= GAME_MAX_RES_SPACING_Y;
												} else if (theGame.resGen_piles[p].lays[gameLayNum].buildDir == 2) {
													y += GAME_MAX_RES_SPACING_Y;
												}
											}
											theCards.cardsMoveCardInDeck(theCards.cardsCardToDeckIndex(cardNum), gameNumCards);
											count++;
										}
									}
								}
							}
						}


					if (theGame.wastGen_isWaste && theGame.genRed_waste && theGame.genRed_dealWaste) {

						gameGetWastePos(cardPoint);
						x = cardPoint[0];
						y = cardPoint[1];

						pnum = theGame.wastGen_pile.lays[gameLayNum].dealNum;
						for (i = 0; i < pnum; i++) {
							cardNum = gameCardArrayA[count];
							if (cardNum != (byte) (127)) {
								theCards.cardsSetCardPlace((byte) (101), cardNum);

								j += 2;

								theCards.cardsSetCardPosition(j, x, y, cardNum, 6);

								if (theGame.wastGen_pile.lays[gameLayNum].buildDir == 8) {
									x += GAME_MAX_WST_SPACING_X;
								} else if (theGame.wastGen_pile.lays[gameLayNum].buildDir == 4) {
									x -= GAME_MAX_WST_SPACING_X;
								} else if (theGame.wastGen_pile.lays[gameLayNum].buildDir == 2) {
									y += GAME_MAX_WST_SPACING_Y;
								} else if (theGame.wastGen_pile.lays[gameLayNum].buildDir == 1) {
									y -= GAME_MAX_WST_SPACING_Y;
								}

								theCards.cardsMoveCardInDeck(theCards.cardsCardToDeckIndex(cardNum), gameNumCards);
								count++;
							}
						}
					}
					gameSortDeck();

					gameNewGame = true;
					gameStockPlayed = false;
				} else { /* else genRed_shift */
					if (theGame.tabGen_isTableau && theGame.genRed_tableau) {
						for (i = 0; i < theGame.tabGen_numPiles; i++) {
							cardNum = gameGetTopColumn((byte) i);

							if (cardNum != (byte) (127)) {
								theCards.cardsGetCardPosition(cardPoint, cardNum, 0);
								x = cardPoint[0];
								y = cardPoint[1];

								j = gameGetCardBelow(cardNum);
								while (j != (byte) (127)) {
									theCards.cardsGetCardPosition(cardPoint, (byte) j, 0);
									theCards.cardsSetCardPosition(0, cardPoint[0], cardPoint[1], cardNum, 16);
									cardNum = (byte) j;
									j = gameGetCardBelow(cardNum);
								}

								/* The bottom card takes the old top position. */
								if (theCards.cardsGetCardFaceDir(cardNum)) {
									theCards.cardsSetCardPosition(0, x, y, cardNum, 16);
								} else {
									theCards.cardsSetCardPosition(0, x, y, cardNum, 12);
								}

								topCard = gameGetTopColumn((byte) i);
								theCards.cardsMoveCardInDeck(theCards.cardsCardToDeckIndex(cardNum), (byte) (theCards.cardsCardToDeckIndex(topCard) + 1));
							}
						}
					}

					if (theGame.resGen_isReserve && theGame.genRed_reserve) {
						for (i = 0; i < theGame.resGen_numPiles; i++) {
							cardNum = gameGetTopReserve((byte) i);

							if (cardNum != (byte) (127)) {
								theCards.cardsGetCardPosition(cardPoint, cardNum, 0);
								x = cardPoint[0];
								y = cardPoint[1];

								j = gameGetCardBelow(cardNum);

								while (j != (byte) (127)) {
									theCards.cardsGetCardPosition(cardPoint, (byte) j, 0);
									theCards.cardsSetCardPosition(0, cardPoint[0], cardPoint[1], cardNum, 16);
									cardNum = (byte) j;
									j = gameGetCardBelow(cardNum);
								}

								if (theCards.cardsGetCardFaceDir(cardNum)) {
									theCards.cardsSetCardPosition(0, x, y, cardNum, 16);
								} else {
									theCards.cardsSetCardPosition(0, x, y, cardNum, 12);
								}

								topCard = gameGetTopReserve((byte) i);
								theCards.cardsMoveCardInDeck(theCards.cardsCardToDeckIndex(cardNum), (byte) (theCards.cardsCardToDeckIndex(topCard) + 1));
							}
						}
					}

					if (theGame.wastGen_isWaste && theGame.genRed_waste) {
						cardNum = gameGetTopWaste();

						if (cardNum != (byte) (127)) {
							theCards.cardsGetCardPosition(cardPoint, cardNum, 0);
							x = cardPoint[0];
							y = cardPoint[1];

							j = gameGetCardBelow(cardNum);
							while (j != (byte) (127)) {
								theCards.cardsGetCardPosition(cardPoint, (byte) j, 0);
								theCards.cardsSetCardPosition(0, cardPoint[0], cardPoint[1], cardNum, 16);
								cardNum = (byte) j;
								j = gameGetCardBelow(cardNum);
							}

							if (theCards.cardsGetCardFaceDir(cardNum)) {
								theCards.cardsSetCardPosition(0, x, y, cardNum, 16);
							} else {
								theCards.cardsSetCardPosition(0, x, y, cardNum, 12);
							}

							topCard = gameGetTopWaste();
							theCards.cardsMoveCardInDeck(theCards.cardsCardToDeckIndex(cardNum), (byte) (theCards.cardsCardToDeckIndex(topCard) + 1));
						}
					}


					gameSortDeck();
					gameAdjustSpacing();

					gameNewGame = true;
				}
			}
		}
		}
	}


    private int gameSequenceSize(byte from, byte with) {
        int sz = 0;

        // <Generic specific error checking>
        // Error: Invalid "from" parameter
        if ((from < 0) || (from > 59)) {
            return (sz);
        }

        // Error: From isn't a tableau or there are no tableaux
        if ((!theGame.tabGen_isTableau) ||
                (theGame.tabGen_numPiles == 0)) {
            return (sz);
        }
        // </Generic specific error checking>

        // <Specific initial variable setup>
        // Suit sequence type to follow
        byte tempSuitType;

        if ((theGame.tabFrom_seqSuit) &&
            (theGame.tabFrom_seqSuitType != 0)) {
            tempSuitType = theGame.tabFrom_seqSuitType;
        } else {
            tempSuitType = theGame.tabBild_suitSeqType;
        }

        byte nextCard;

        if (with == (byte) 127) { // Keep generic
            // start from the top card of the column
            with = gameGetTopColumn(from);

            nextCard = (with != ((byte) 127)) ? gameGetCardBelow(with) : (byte) 127;
        } else {
            // using specific card, so find the real top card
            nextCard = gameGetTopColumn(from);
        }

        byte topCardSuit;
        byte topCardRank;

        if (with != ((byte) 127)) {
            topCardSuit = theCards.cardsIndexToSuit(with);
            topCardRank = theCards.cardsIndexToRank(with);
        } else {
            topCardSuit = 0;
            topCardRank = 0;
        }

        // </Specific initial variable setup>
        // <Generic Loops>
        while ((with != ((byte) 127)) &&
                theCards.cardsGetCardFaceDir(with)) {
            sz++;
            with = nextCard;

            // Stop if the card doesn't continue the sequence
            if (with != ((byte) 127)) {
                byte cardSuit = theCards.cardsIndexToSuit(with);
                byte cardRank = theCards.cardsIndexToRank(with);

                // <Generic stop checking>
                if (!gameCompareSuit(topCardSuit, cardSuit, tempSuitType)) {
                    with = (byte) 127;
                } else if (!gameCompareRank(topCardRank, cardRank,
                        (byte) (theGame.tabBild_stepsOfTwo ? 2 : 1),
                        theGame.tabBild_buildDown,
                        theGame.tabBild_buildUp, theGame.tabBild_baseWrap)) {
                    with = (byte) 127;
                } else {
                    topCardSuit = cardSuit;
                    topCardRank = cardRank;
                }

                // </Generic stop checking>
                // <Generic find next card>
                nextCard = gameGetCardBelow(with);

                // </Generic find next card>
            } // end of "if (with index)"
        } // end of "while"

        // </Generic Loops>
        return (sz);
    }

    private void gameSetPlacePos(byte place, int xVal, int yVal,
        int relativeTo) {
        // Error: Invalid place index (127 means no place)
        if (place == (byte) 127) {
            return;
        }

        int tempPos[] = { gameSizeBack[0], gameSizeBack[1] };
        theCards.cardsRealToGridPosition(tempPos);

        // Keep the place inside the grid area, leaving room for a 72 by 100 card
        if (xVal < 0) {
            xVal = 0;
        } else if (xVal > tempPos[0] - 72) {
            xVal = tempPos[0] - 72;
        }

        if (yVal < 0) {
            yVal = 0;
        } else if (yVal > tempPos[1] - 100) {
            yVal = tempPos[1] - 100;
        }

        // <Generic Finding place positions>
        // Snap the position to the nearest 6 by 5 grid step.
        int newXPos;

        if (xVal < 0) {
            newXPos = ((xVal - 3) / 6) * 6;
        } else {
            newXPos = ((xVal + 3) / 6) * 6;
        }

        int newYPos;

        if (yVal < 0) {
            newYPos = ((yVal - 2) / 5) * 5;
        } else {
            newYPos = ((yVal + 2) / 5) * 5;
        }

        // </Generic Finding place positions>
        gameEditLastPlaceX = newXPos;
        gameEditLastPlaceY = newYPos;

        // <Specific setting place positions>
        if (place == 126) {
            newXPos -= theGame.genRed_pile.lays[gameLayNum].x;
            newYPos -= theGame.genRed_pile.lays[gameLayNum].y;
            theGame.genRed_pile.lays[gameLayNum].x += newXPos;
            theGame.genRed_pile.lays[gameLayNum].y += newYPos;

            theCards.cardsDisplayButton(theGame.genRed_pile.lays[gameLayNum].x,
                theGame.genRed_pile.lays[gameLayNum].y);
        } else if ((place >= 0) && (place <= 59)) {
            newXPos -= theGame.tabGen_piles[place].lays[gameLayNum].x;
            newYPos -= theGame.tabGen_piles[place].lays[gameLayNum].y;
            theGame.tabGen_piles[place].lays[gameLayNum].x += newXPos;
            theGame.tabGen_piles[place].lays[gameLayNum].y += newYPos;

            theCards.cardsSetPlacePosition(theGame.tabGen_piles[place].lays[gameLayNum].x,
                theGame.tabGen_piles[place].lays[gameLayNum].y, relativeTo,
                place);
        } else if ((place >= 60) && (place <= 69)) {
            newXPos -= theGame.founGen_pilesBase[place - 60].lays[gameLayNum].x;
            newYPos -= theGame.founGen_pilesBase[place - 60].lays[gameLayNum].y;
            theGame.founGen_pilesBase[place - 60].lays[gameLayNum].x += newXPos;
            theGame.founGen_pilesBase[place - 60].lays[gameLayNum].y += newYPos;

            theCards.cardsSetPlacePosition(theGame.founGen_pilesBase[place - 60].lays[gameLayNum].x,
                theGame.founGen_pilesBase[place - 60].lays[gameLayNum].y,
                relativeTo, place);
        } else if ((place >= 70) && (place <= 79)) {
            newXPos -= theGame.founGen_pilesABase[place - 70].lays[gameLayNum].x;
            newYPos -= theGame.founGen_pilesABase[place - 70].lays[gameLayNum].y;
            theGame.founGen_pilesABase[place - 70].lays[gameLayNum].x +=
                newXPos;
            theGame.founGen_pilesABase[place - 70].lays[gameLayNum].y +=
                newYPos;

            theCards.cardsSetPlacePosition(theGame.founGen_pilesABase[place - 70].lays[gameLayNum].x,
                theGame.founGen_pilesABase[place - 70].lays[gameLayNum].y,
                relativeTo, place);
        } else if ((place >= 80) && (place <= 99)) {
            newXPos -= theGame.resGen_piles[place - 80].lays[gameLayNum].x;
            newYPos -= theGame.resGen_piles[place - 80].lays[gameLayNum].y;
            theGame.resGen_piles[place - 80].lays[gameLayNum].x +=
                newXPos;
            theGame.resGen_piles[place - 80].lays[gameLayNum].y +=
                newYPos;

            theCards.cardsSetPlacePosition(theGame.resGen_piles[place - 80].lays[gameLayNum].x,
                theGame.resGen_piles[place - 80].lays[gameLayNum].y,
                relativeTo, place);
        } else if (place == 100) {
            newXPos -= theGame.stocGen_pile.lays[gameLayNum].x;
            newYPos -= theGame.stocGen_pile.lays[gameLayNum].y;
            theGame.stocGen_pile.lays[gameLayNum].x += newXPos;
            theGame.stocGen_pile.lays[gameLayNum].y += newYPos;

            theCards.cardsSetPlacePosition(theGame.stocGen_pile.lays[gameLayNum].x,
                theGame.stocGen_pile.lays[gameLayNum].y, relativeTo, place);
        } else if (place == 101) {
            newXPos -= theGame.wastGen_pile.lays[gameLayNum].x;
            newYPos -= theGame.wastGen_pile.lays[gameLayNum].y;
            theGame.wastGen_pile.lays[gameLayNum].x += newXPos;
            theGame.wastGen_pile.lays[gameLayNum].y += newYPos;

            theCards.cardsSetPlacePosition(theGame.wastGen_pile.lays[gameLayNum].x,
                theGame.wastGen_pile.lays[gameLayNum].y, relativeTo, place);
        }

        // </Specific setting place positions>
        // update positions of card's in place
        for (byte i = 0; i < gameNumCards; i++) {
            if (theCards.cardsGetCardPlace(i) == place) {
                // shift the card by the same offset as its place
                theCards.cardsGetCardPosition(tempPos, i, 0);
                tempPos[0] += newXPos;
                tempPos[1] += newYPos;
                theCards.cardsSetCardPosition(0, tempPos[0],
                    tempPos[1], i, 1);
            }
        }

        gameAdjustSpacing();
    }

    private void gameSortDeck() {
        byte cardPos = gameNumCards;
        byte currentCard;
        byte currentDeckIndex;

        // Move the cards of every pile into the deck, filling it from the end.
        for (int whichPile = theGame.founGen_numABasePiles - 1; whichPile >= 0;
                whichPile--) {
            currentCard = gameGetTopKing((byte) whichPile);

            while (currentCard != ((byte) 127)) {
                currentDeckIndex = theCards.cardsCardToDeckIndex(currentCard);

                theCards.cardsMoveCardInDeck(currentDeckIndex, cardPos);

                currentCard = gameGetCardBelow(currentCard);
                cardPos--;
            }
        }

        for (int whichPile = theGame.founGen_numBasePiles - 1; whichPile >= 0;
                whichPile--) {
            currentCard = gameGetTopAce((byte) whichPile);

            while (currentCard != ((byte) 127)) {
                currentDeckIndex = theCards.cardsCardToDeckIndex(currentCard);

                theCards.cardsMoveCardInDeck(currentDeckIndex, cardPos);

                currentCard = gameGetCardBelow(currentCard);
                cardPos--;
            }
        }

        for (int whichPile = theGame.tabGen_numPiles - 1; whichPile >= 0;
                whichPile--) {
            currentCard = gameGetTopColumn((byte) whichPile);

            while (currentCard != ((byte) 127)) {
                currentDeckIndex = theCards.cardsCardToDeckIndex(currentCard);

                theCards.cardsMoveCardInDeck(currentDeckIndex, cardPos);

                currentCard = gameGetCardBelow(currentCard);
                cardPos--;
            }
        }

        for (int whichPile = theGame.resGen_numPiles - 1; whichPile >= 0;
                whichPile--) {
            currentCard = gameGetTopReserve((byte) whichPile);

            while (currentCard != ((byte) 127)) {
                currentDeckIndex = theCards.cardsCardToDeckIndex(currentCard);

                theCards.cardsMoveCardInDeck(currentDeckIndex, cardPos);

                currentCard = gameGetCardBelow(currentCard);
                cardPos--;
            }
        }

        if (theGame.wastGen_isWaste) {
            currentCard = gameGetTopWaste();

            while (currentCard != ((byte) 127)) {
                currentDeckIndex = theCards.cardsCardToDeckIndex(currentCard);

                theCards.cardsMoveCardInDeck(currentDeckIndex, cardPos);

                currentCard = gameGetCardBelow(currentCard);
                cardPos--;
            }
        }

        if (theGame.stocGen_isStock) {
            currentCard = gameGetTopStock();

            while (currentCard != ((byte) 127)) {
                currentDeckIndex = theCards.cardsCardToDeckIndex(currentCard);

                theCards.cardsMoveCardInDeck(currentDeckIndex, cardPos);

                currentCard = gameGetCardBelow(currentCard);
                cardPos--;
            }
        }
    }

    // Performs one automatic move: tries foundation, tableau, reserve, waste
    // and stock cards in turn, then the stock click and a redeal, and waits
    // for animations to end once nothing more can be done.
    private void genericDoAutoMove() {

        if (gameNewGame) {
            return;
        }

        if (gameWaitingForNoAnimation) {
            boolean keepWaiting = theCards.cardsIsCardAnimating((byte) 127);

            if (keepWaiting) {
                return;
            }

            gameWaitingForNoAnimation = false;
            gameInitGame();

            return;
        }

        gameClickDidAction = false;
        gameDoingAutoMove = true;
        // index 0 stays empty and ends the walk back through a pile
        gameAutoMoveArray[0] = (byte) 127;

        // While a rank is being picked, try the top card of the first base pile
        if (!gameClickDidAction && (gamePickingRank != 0) &&
                theGame.founGen_isBaseFoundation) {
            byte onToPile = gameGetTopAce((byte) 0);

            if (onToPile != ((byte) 127)) {
                gameClick(-1, -1, onToPile);
            }
        }

        // Go through all tableau piles
        if (!gameClickDidAction && theGame.tabGen_isTableau) {
            for (int i = 0; i < theGame.tabGen_numPiles; i++) {
                byte tableauIndex = gameGetTopColumn((byte) i);
                byte arrayPos = 1;

                gameAutoMoveArray[arrayPos] = tableauIndex;

                while (true) { // store every card of the pile, in order
                    if (tableauIndex != ((byte) 127)) {
                        byte cardBelow = gameGetCardBelow(tableauIndex);

                        if (cardBelow == ((byte) 127)) { // end of the pile
                            break;
                        } else {
                            gameAutoMoveArray[++arrayPos] = cardBelow;
                            tableauIndex = cardBelow;
                        }
                    } else {
                        break;
                    }
                } // end of "while"

                while (!gameClickDidAction &&
                        (tableauIndex != ((byte) 127))) {
                    gameClick(-1, -1, tableauIndex);

                    if (!gameClickDidAction) { // try the previous stored card
                        tableauIndex = gameAutoMoveArray[--arrayPos];
                    }
                } // end of "while"
            } // end of "for"
        } // end of "if"

        // Go through all reserve piles
        if (!gameClickDidAction && theGame.resGen_isReserve) {
            for (int i = 0; i < theGame.resGen_numPiles; i++) {
                byte reserveIndex = gameGetTopReserve((byte) i);
                byte arrayPos = 1;

                gameAutoMoveArray[arrayPos] = reserveIndex;

                while (true) { // store every card of the pile, in order
                    if (reserveIndex != ((byte) 127)) {
                        byte cardBelow = gameGetCardBelow(reserveIndex);

                        if (cardBelow == ((byte) 127)) { // end of the pile
                            break;
                        } else {
                            gameAutoMoveArray[++arrayPos] = cardBelow;
                            reserveIndex = cardBelow;
                        }
                    } else {
                        break;
                    }
                } // end of "while"

                while (!gameClickDidAction &&
                        (reserveIndex != ((byte) 127))) {
                    gameClick(-1, -1, reserveIndex);

                    if (!gameClickDidAction) { // try the previous stored card
                        reserveIndex = gameAutoMoveArray[--arrayPos];
                    }
                } // end of "while"
            } // end of piles "for"
        } // end of "if (resGen_isReserve)"

        // Top card of the waste
        if (!gameClickDidAction && theGame.wastGen_isWaste) {
            byte wastIndex = gameGetTopWaste();

            if (wastIndex != ((byte) 127)) {
                gameClick(-1, -1, wastIndex);
            }
        }

        // Top card of the stock
        if (!gameClickDidAction && theGame.stocGen_isStock) {
            byte stockIndex = gameGetTopStock();

            if (stockIndex != ((byte) 127)) {
                gameClick(-1, -1, stockIndex);
            }
        }

        // Click the stock itself
        if (!gameClickDidAction && theGame.stocGen_isStock) {
            gameClick(-9999, -9999, (byte) 0); // card doesn't matter when
            // passing in an invalid point
        }

        // Redeal if allowed
        if (!gameClickDidAction && theGame.genRed_isButton &&
                (gameNumRedeals >= 0) &&
                (!theGame.genRed_isNumDeals || (theGame.genRed_numDeals != 0))) {
            gameRedeal();
            gameClickDidAction = true;
        }

        gameDoingAutoMove = false;

        // Wait for the animations to end once the game is won or nothing moved
        if (gameIsGameWon()) {
            gameWaitingForNoAnimation = true;

            return;
        }

        if (!gameClickDidAction) {
            gameWaitingForNoAnimation = true;

            return;
        }

        if (gameClickActionInfo < 2) {
            gameClickedNonStock = true;

            return;
        }

        if (gameClickActionInfo == 3) {
            if (gameClickedNonStock) {
                gameClickedNonStock = false;
            } else {
                gameWaitingForNoAnimation = true;
            }
        }

    }

    public void dispose() {
        if (gamePlayTo != null) {
            gamePlayTo = null;
        }

        if (gameCardArrayA != null) {
            gameCardArrayA = null;
        }

        if (gameCardArrayB != null) {
            gameCardArrayB = null;
        }

        if (gameCardArrayC != null) {
            gameCardArrayC = null;
        }

        if (gameCardArray2 != null) {
            gameCardArray2 = null;
        }

        if (gameDiscardArray != null) {
            gameDiscardArray = null;
        }

        if (gameAutoMoveArray != null) {
            gameAutoMoveArray = null;
        }

        if (gameSizeBack != null) {
            gameSizeBack = null;
        }

        if (gameSizeCard != null) {
            gameSizeCard = null;
        }

        if (gameSizeMarg != null) {
            gameSizeMarg = null;
        }

        if (gameTemPosX != null) {
            gameTemPosX = null;
        }

        if (gameTemPosY != null) {
            gameTemPosY = null;
        }

        if (gameGraceXY != null) {
            gameGraceXY = null;
        }

        theCards = null;
        theGame = null;
    }

    public void generic2DDraw(boolean dimmed) {
        if (gameEditMode && (gameEditPlaceIndex != (byte) 127)) {
            // draw the current place index
            String outputStr = Integer.toString(gameEditPlaceIndex);

            theCards.cardsDrawString(outputStr, 0, 0, 1,
                2, dimmed);
        } else if (
            // picking a rank, or a game whose base must still be chosen
            (gamePickingRank != 0) ||
                ((theGame != null) &&
                    (theGame.genMisc_foundation == 3) &&
                    (gameBase == 127))) {
            // draw the choose rank string
            String outputStr = appStrings.getString(appStrings.APP_STR_GEN_CHOOSE_RANK);

            theCards.cardsDrawString(outputStr, 0, 0, 1,
                1, dimmed);
        }
    }

    public void genericAlertProc(boolean isLoss) {
        if (isLoss) {
            gameGameLost = true;

            // Finally, decrement the number of redeals if needed
            if (theGame.genRed_isNumDeals && (gameNumRedeals >= 0)) {
                gameNumRedeals--;
            }

            gameNotifyNumRedeals();
        }
    }


	public void genericApplyRules(gameDef gameDef, int numWaste, int deals, int buildType)
	{
		// waste rule
		if (numWaste >= 0)
			gameDef.stocFrom_wasteNum = (byte)(numWaste + 1);
		
		// redeals rule
		if (deals >= 0)
		{
			gameDef.genRed_numDeals = deals;
			gameDef.genRed_isNumDeals = (deals != 4);
		}
		
		// build type rule
		if (buildType >= 0)
		{
			if (buildType == 0)
			{
				gameDef.tabBild_suitSeqType = 4;
			}
			else
			{
				gameDef.tabBild_suitSeqType = 1;
			}
		}
		
		// transfer rules
		if (gameInitted)
		{
			// transfer redeals
			if (deals >= 0)
			{
				gameIsNumDeals = gameDef.genRed_isNumDeals;
				gameNumDeals = (byte)gameDef.genRed_numDeals;
				if (gameDef.genRed_isNumDeals)
					gameNumRedeals = (byte)gameDef.genRed_numDeals;
				else
					gameNumRedeals = -1;
				gameNotifyNumRedeals();
			}
			
			// transfer build type
			if (buildType >= 0)
			{
				gameSeqType = gameDef.tabBild_suitSeqType;
				gameNotifyPlaceBuilds();
			}
		}
	}


	//
	// handle the end of a card animation
	//_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*
	public void genericAnimEndProc(byte[] cardArray, int curTime)
	{
		byte 		movingCard;
		byte 		gameLocation, origLocation;
		byte 		baseCard;
		byte		oldBuildDir, newBuildDir;
		int[]		moveXY;
		int			xx, yy;
		int			newX, newY;
		int			thickness;
		int			discardType;

		// nothing to do without a moved card
		if (cardArray == null || cardArray[0] == 127)
		{
			return;
		}
		moveXY = new int[2];
		movingCard = cardArray[0];

		if (gameUsingAnyMove)
		{
			baseCard = (byte)gameGraceIndex;
			origLocation = gameGraceLocation;
			xx = gameGraceXY[0];
			yy = gameGraceXY[1];
		}
		else
		{
			baseCard = theCards.cardsCardToDeckIndex(movingCard);
			origLocation = gameGetCardLocation(movingCard);
			theCards.cardsGetCardPosition(moveXY, movingCard, 0);
			xx = moveXY[0];
			yy = moveXY[1];
		}

		// now set each card's place
		for (int i = 0; cardArray[i] != 127; i++)
		{
			theCards.cardsSetCardPlace(gameLegalLocation, cardArray[i]);
		}

		// find out where the card is now
		gameLocation = gameGetCardLocation(movingCard);

		// check if drawing to waste pile ...
		if (theGame.genMisc_waste == 2
				&& origLocation == 101
				&& gameLocation >= 60
				&& gameLocation <= 79)
		{
			gameDealCardToWaste = true;
		}

		// handle moves updating UI information
		theCards.cardsGetCardPosition(moveXY, movingCard, 0);
		newX = moveXY[0];
		newY = moveXY[1];
		if (gameBase == 127 && gameLocation >= 60
				&& gameLocation <= 69)
		{
			// set the card as a base foundation card
			gameBase = theCards.cardsIndexToRank(movingCard);
			gameAntiBase = (byte)(gameBase - 1);
			if (gameAntiBase == 0)
			{
				gameAntiBase = 13;
			}

			// update the UI
			gameNotifyBaseRank();

			// try moving the candidate card
			gameNeedToAutoMove = true;
		}
		if (gameUsingAnyMove)
		{
			// check if the card came back to where it started
			if (gameLocation == origLocation
					&& newX == xx
					&& newY == yy)
			{
				theCards.cardsMoveCardInDeck((byte)(gameNumCards - 1), baseCard);
			}
			else
			{
				// object did not move back to spot
				gameAnyMove = false;
			}
		}

		//
		// tableau rule 1: an anti-base card dropped back on its own pile
		//
		if (theGame.genMisc_tableau == 1
				&& cardArray[1] == 127
				&& gameLocation == origLocation
				&& theCards.cardsIndexToRank(movingCard) == gameAntiBase)
		{
			baseCard = gameGetCardBelow(movingCard);
			if (baseCard != 127)
			{
				theCards.cardsGetCardPosition(moveXY, baseCard, 0);
				if (newX == moveXY[0] && newY == moveXY[1])
				{
					// put the card below back to the original position
					theCards.cardsSetCardPosition(0, xx, yy, baseCard, 0);

					// move the card below to the top of the deck
					baseCard = theCards.cardsCardToDeckIndex(baseCard);
					theCards.cardsMoveCardInDeck(baseCard, gameNumCards);
				}
			}
		}

		// fetch the build direction of the pile the cards came from
		newBuildDir = 0;
		oldBuildDir = 0;
		thickness = 0;
		if (origLocation >= 0
				&& origLocation <= 59)
		{
			oldBuildDir = theGame.tabGen_piles[origLocation + 0].lays[gameLayNum].buildDir;
		}
		else if (origLocation >= 80
				&& origLocation <= 99)
		{
			oldBuildDir = theGame.resGen_piles[origLocation - 80].lays[gameLayNum].buildDir;
		}
		else if (origLocation >= 101
				&& origLocation <= 101)
		{
			oldBuildDir = theGame.wastGen_pile.lays[gameLayNum].buildDir;
		}


		// fetch movement style
		if (gameLocation >= 0
				&& gameLocation <= 59)
		{
			newBuildDir = theGame.tabGen_piles[gameLocation + 0].lays[gameLayNum].buildDir;
			thickness = (newBuildDir & 0xc) != 0 ? 30 : 36;
		}
		else if (gameLocation >= 80
				&& gameLocation <= 99)
		{
			newBuildDir = theGame.resGen_piles[gameLocation - 80].lays[gameLayNum].buildDir;
			thickness = (newBuildDir & 0xc) != 0 ? 30 : 36;
		}
		else if (gameLocation >= 101
				&& gameLocation <= 101)
		{
			newBuildDir = theGame.wastGen_pile.lays[gameLayNum].buildDir;
			thickness = (newBuildDir & 0xc) != 0 ? 30 : 36;
		}

		// change spread direction of drop
		gameChangeSpreadDir(cardArray, oldBuildDir, newBuildDir, (byte)thickness);

		//
		// check for sequence construction rules...
		//
		discardType = 0;
		if (theGame.tabGen_isTableau
				&& theGame.tabBild_isRankSeq
				&& theGame.tabBild_addRanks != 0)
		{
			if (gameLocation != origLocation)
			{
				discardType = 1;			// discard the pair
			}
			else if (theGame.tabBild_addRanks != 2
					&& theGame.tabBild_rankSum <= 13
					&& theCards.cardsIndexToRank(movingCard) == theGame.tabBild_rankSum)
			{
				discardType = 2;			// discard the single card
			}
		}
		if (discardType != 0)
		{
			if (gameNeedsDiscard)
			{
				// flush the pending discard first
				gameNeedsDiscard = true;
				gameForceDiscard = true;
				gameIdleDiscard();
			}

			if (discardType == 2)
			{
				gameDiscardArray[0] = movingCard;
				gameDiscardArray[1] = 127;
			}
			else
			{
				gameDiscardArray[0] = gameGetCardBelow(movingCard);
				gameDiscardArray[1] = movingCard;
				gameDiscardArray[2] = 127;
			}

			// Allow discarding of these cards
			gameNeedsDiscard = true;
			return;
		}

		// turn all reserve cards face-up once the stock is empty
		if (theGame.genMisc_reserve == 6
				&& origLocation == 100
				&& gameGetTopStock() == 127)
		{
			for (byte reserveNum = 0; reserveNum < theGame.resGen_numPiles; reserveNum++)
			{
				for (byte topCard = gameGetTopReserve(reserveNum); topCard != 127;
					 topCard = gameGetCardBelow(topCard))
				{
					theCards.cardsSetCardFaceDir(true, topCard, 2);
				}
			}
		}

		// remove drop spread
		gameSortDeck();
		gameAdjustSpacing();
		gameMakeUndo(false);
		gameNeedToAutoMove = true;
		gameAutoWaitCount = curTime + 15;
	}

	//
	// hilite moves while the base rank is still being picked
	//
	public boolean genericHiliteMoves()
	{
		return (theGame != null
				&& theGame.genMisc_foundation == 3
				&& gameBase == 127);
	}


	//
	//	main interface
	//_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*
	public void genericMain(gameDef gameTemplate, gameProc theProc, int curTime)
	{
		boolean wasInit = false;
		int	i;

		//
		// recover/initialize some globals
		//
		if (!gameInitted)
		{
			theGame = null;
			gameEasy = false;
			gameAutoPlay = true;
			gameAutoFlip = false;
			gameCanPlayFromFoun = false;
			gamePickingRank = 0;
			gamePickRankNum = 4;		// null rank number

			// rules values that we must update or re-init
			gameNewGame = false;

			// animation flags
			gameWaitingForNoAnimation = false;

			// only init once
			gameInitted = true;
		}

		// check if we have a game to play
		theGame = gameTemplate;
		if (theGame == null)
		{
			return;
		}
		gameLayNum = theGame.genGen_layout;

		//
		// for queries & init, make sure we initialize
		//
		gameCurTicks = curTime;

		// recalculate the background size
		theCards.cardsGetBackgroundSize(gameSizeBack);
		theCards.cardsGetCardSize(gameSizeCard);
		theCards.cardsGetMarginSize(gameSizeMarg);

		//
		// Handle dispatch method
		//
		switch (theProc.action)
		{
			//_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*
			// CALLBACK TO INITIALIZE OR KICK OFF A NEW GAME:
			// reset the game definition; the game is started after dispatch.
			//
			case 1:
				theProc.canEditGame = false;

				// reset the game
				wasInit = true;
				gamePickingRank = 0;
				gameAdjustGameDef();
				break;


			//_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*
			// CALLBACK TO ESTABLISH GAME PLAY PREFERENCES:
			// take over the player's options for this ruleset.
			//
			case 3:
				// Player's game options
				gameEasy = theProc.easy;
				gameAutoPlay = theProc.autoPlay;
				gameCanPlayFromFoun = theProc.playFromFoun;
				gameAutoFlip = theProc.autoFlip;

				// no automatic moves while editing
				if (!gameEditMode)
				{
					gameNeedToAutoMove = true;
				}

				// verify some settings which may not be allowable...
				if (gameCanPlayFromFoun)
				{
					if (theGame.tabGen_isTableau
							&& (theGame.tabTo_canPlayTo || theGame.tabTo_canPlayToMT)
							&& !theGame.tabBild_isRankSeq && !theGame.tabBild_isSuitSeq)
					{
						gameCanPlayFromFoun = false;
					}
				}
				if (gameCanPlayFromFoun)
				{
					if (theGame.tabGen_isTableau
							&& !theGame.tabFrom_sequence
							&& !theGame.tabFrom_topCard
							&& !theGame.tabFrom_anyCard)
					{
						gameCanPlayFromFoun = false;
					}
				}
				if (theGame.genMisc_tableau == 9)
				{
					gameCanPlayFromFoun = false;
				}
				break;


			//_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*
			// CALLBACK TO DO AN IDLE-TASK:
			// some periodic time quantum for checking the game.
			//
			case 4:
				// check background size
				if (gameSizeBack[0] != gamePrevBackX
						|| gameSizeBack[1] != gamePrevBackY)
				{
					if (gamePrevBackX != 0 && gamePrevBackY != 0)
					{
						gameAdjustSpacing();
					}

					// for next time
					gamePrevBackX = gameSizeBack[0];
					gamePrevBackY = gameSizeBack[1];
				}

				// check for rule changes
				if (appDef.app == 1)
				{
					gameIdleRuleChange(false);
				}

				// check for discard rule
				gameIdleDiscard();

				// check if there are any moves to do
				if (gameNeedToAutoMove && !theCards.cardsIsDoingDeal())
				{
					gameNeedToAutoMove = false;
					if (!gameEditMode)
					{
						gameDoAutoMoves(curTime);
					}
				}

				// show the redeal button while redeals are left
				if (theGame.genRed_isButton
						&& (theGame.genRed_isNumDeals == false
						|| gameNumRedeals >= 0))
				{
					theCards.cardsDisplayButton(
							theGame.genRed_pile.lays[gameLayNum].x,
							theGame.genRed_pile.lays[gameLayNum].y);
				}

				// update game status fields
				if (gameDealt && !gameEditMode)
				{
					theProc.gameWon = gameIsGameWon();
					theProc.gameLost = gameGameLost;
					theProc.curScore = gameCurScore;
					theProc.maxScore = gameMaxScore;
					theProc.numMovesAdjust = gameNumMovesAdjust;
				}
				else if (gameDealt)
				{
					gameIsGameWon();
					theProc.gameWon = false;
					theProc.gameLost = false;
					theProc.curScore = 0;
					theProc.maxScore = gameMaxScore;
					theProc.numMovesAdjust = 0;
				}

				// in edit mode, we move objects in the idle task
				if (gameEditMode && gameEditPlaceIndex != 127)
				{
					int[]	gridXY = new int[2];

					// get the position
					gridXY[0] = (theProc.mouseX - gameEditClickX)
							+ gameEditPlaceX;
					gridXY[1] = (theProc.mouseY - gameEditClickY)
							+ gameEditPlaceY;
					theCards.cardsRealToGridPosition(gridXY);
					gameSetPlacePos(gameEditPlaceIndex, gridXY[0], gridXY[1],
							gameEditPlaceZ);
				}
				break;


			//_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*
			// CALLBACK TO QUERY PILES & CARDS IN GAME GENERIC:
			// can the card be moved, and where may it be dropped.
			//
			case 5:
			{
				// save the drop flags
				boolean	savedCantDrop = gameCantDrop;
				boolean	savedNotToEmpty = gameNotToEmptyTableau;

				if (!gameEditMode)
				{
					theProc.result = gameCardCanMove(theProc.cardIndex,
							theProc.cardArray, theProc.noDrop);
				}

				// remember these values for later query
				gameCantDropExternal = gameCantDrop;
				gameNotToEmptyExternal = gameNotToEmptyTableau;

				// restore previous values
				gameCantDrop = savedCantDrop;
				gameNotToEmptyTableau = savedNotToEmpty;
			}
			break;


			//_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*
			// CALLBACK TO QUERY MOVE IN GAME GENERIC:
			// legalize the movement of the card group and return where it goes.
			//
			case 6:
				if (!gameEditMode)
				{
					theProc.resultByte = gameLegalizeMove(
							theProc.cardArray, theProc.moveXY,
							theProc.count, theProc.bestPos);
				}
				break;


			//_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*
			// CALLBACK TO QUERY ANIMATION IN GAME GENERIC:
			// check whether the game is idle with respect to animation.
			//
			case 7:
				if (!gameEditMode)
				{
					theProc.result = gameAnimIdle(theProc.cardArray, theProc.xy);
				}
				break;


			//_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*
			// CALLBACK TO GET CLICK IN GAME GENERIC:
			// perform move or animation in response to user clicking on an object.
			//
			case 8:
				// releasing the mouse ends dragging a place in edit mode
				if (theProc.clickUp)
				{
					if (gameEditMode)
					{
						gameEditPlaceIndex = 127;
					}
				}

				// send event to handler
				if (!theProc.clickUp)
				{
					if (theProc.x == -8888 &&
							theProc.y == -8888)
					{
						// auto move request
						genericDoAutoMove();
					}
					else
					{
						gameClick(theProc.x, theProc.y, theProc.modifier);
					}
				}

				// retrieve any query text, and null it after retrieving
				theProc.text = gameAlertText;
				theProc.queryUser = gameAlertIsQuery;
				gameAlertText = null;
				gameAlertIsQuery = false;
				break;


			//_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*
			// CALLBACK TO RECEIVE GAME OPTIONS:
			// set the internal parameters from user settings.
			//
			case 9:
				gameBase = (byte)(theProc.userData1 & 0xf);
				gameNumRedeals = (byte)(((theProc.userData1 & 0x70) >> 4) - 1);
				gameAnyMove = (((theProc.userData1 & 0x80) >> 7) != 0);
				gamePickingRank = (byte)((theProc.userData1 & 0x300) >> 8);
				gameNumMovesAdjust = ((theProc.userData1 & 0x3fc00) >> 10) - 128;

				// check base
				if (gameBase == 0)
				{
					gameBase = 127;
				}

				// cause a move to happen if need
				if (!gameEditMode)
				{
					gameNeedToAutoMove = true;
				}

				// change the actual game rules
				gameNotifyBaseRank();
				gameNotifyNumRedeals();
				break;


			//_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*
			// CALLBACK TO SAVE INTERNAL GAME PARAMETERS:
			// write values for adjustable parameters that game manages.
			//
			case 10:
			{
				theProc.prefs.writeInt32(null, gameNumMovesAdjust);
				theProc.prefs.writeByte(null, gameBase);
				theProc.prefs.writeByte(null, gameAntiBase);
				theProc.prefs.writeByte(null, (byte)gameNumRedeals);
				theProc.prefs.writeByte(null, gamePickingRank);
				theProc.prefs.writeBoolean(null, gameAnyMove);
			}
			break;


			//_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*
			// CALLBACK TO RESTORE INTERNAL GAME PARAMETERS:
			// read values for adjustable parameters that game manages.
			//
			case 11:
				// retrieve in the order written
				gameNumMovesAdjust = theProc.prefs.readInt32(null, gameNumMovesAdjust);
				gameBase = theProc.prefs.readByte(null, gameBase);
				gameAntiBase = theProc.prefs.readByte(null, gameAntiBase);
				gameNumRedeals = theProc.prefs.readByte(null, (byte)gameNumRedeals);
				if (gameNumRedeals == 255)
				{
					gameNumRedeals = -1;
				}
				gamePickingRank = theProc.prefs.readByte(null, gamePickingRank);
				gameAnyMove = theProc.prefs.readBoolean(null, gameAnyMove);

				// must notify after changing rules
				gameAdjustSpacing();
				gameNotifyBaseRank();
				gameNotifyNumRedeals();
				break;


			//_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*
			// CALLBACK TO GET INTERNAL GAME INFORMATION:
			// retrieve some information about a card for editor use.
			//
			case 14:
				if (!theProc.doingSetData)
				{
					switch (theProc.whatData)
					{
						// get the direction of the pile
						case 1:
						{
							byte location;

							if (theProc.userData == 127
									|| theProc.userData >= gameNumCards)
							{
								location = 127;
							}
							else
							{
								location = gameGetCardLocation((byte)theProc.userData);
							}
							if (location >= 0
									&& location <= 59)
							{
								theProc.whatValue = theGame.tabGen_piles[location]
										.lays[gameLayNum].buildDir;
							}
							else if (location >= 80
									&& location <= 99)
							{
								theProc.whatValue = theGame.resGen_piles[location - 80]
										.lays[gameLayNum].buildDir;
							}
							else if (location == 101)
							{
								theProc.whatValue = theGame.wastGen_pile
										.lays[gameLayNum].buildDir;
							}
							else
							{
								theProc.whatValue = 0;
							}
						}
						break;

						// get the number of cards in all decks
						case 2:
							theProc.whatValue = theGame.genGen_numDecks * 52;
							break;
					}
				}
				break;
		}

		//
		// preparatory code
		//
		if (theProc.action == 1)
		{
			// check whether no tableau pile is spread
			boolean horizontalTableau = true;
			for (i = 0; i < theGame.tabGen_numPiles; i++)
			{
				if (theGame.tabGen_piles[i].lays[gameLayNum].buildDir != 0)
				{
					horizontalTableau = false;
				}
			}

			// generate the rules for this game variant
			theProc.usesAutoFlip = true;
			if (theGame.founGen_isBaseFoundation && theGame.founTo_canPlayTo)
			{
				if (theGame.tabGen_isTableau
						&& (theGame.tabTo_canPlayTo && theGame.tabTo_tableau
						|| theGame.tabTo_canPlayToMT && theGame.tabTo_tableauMT))
				{
					theProc.usesPlayFromFoun = true;
				}
				else if (theGame.resGen_isReserve
						&& ((theGame.resTo_canPlayTo && theGame.resTo_tableau)
						|| (theGame.resTo_canPlayToMT && theGame.resTo_tableauMT)))
				{
					theProc.usesPlayFromFoun = true;
				}
				else if (theGame.wastGen_isWaste
						&& ((theGame.wastTo_canPlayTo && theGame.wastTo_tableau)
						|| (theGame.wastTo_canPlayToMT && theGame.wastTo_tableauMT)))
				{
					theProc.usesPlayFromFoun = true;
				}
				else
				{
					// foundation cards may go to the tableau
					if (theGame.tabGen_isTableau
							&& theGame.founTo_tableau
							&& (theGame.tabTo_canPlayTo
							|| theGame.tabTo_canPlayToMT))
					{
						theProc.usesPlayFromFoun = false;
						if (theGame.tabTo_canPlayTo)
						{
							if (theGame.resGen_isReserve && theGame.tabTo_reserve)
							{
								theProc.usesPlayFromFoun = true;
							}
							else if (theGame.wastGen_isWaste
									&& theGame.tabTo_waste)
							{
								theProc.usesPlayFromFoun = true;
							}
						}
						if (theGame.tabTo_canPlayToMT)
						{
							if (theGame.resGen_isReserve
									&& theGame.tabTo_reserveMT)
							{
								theProc.usesPlayFromFoun = true;
							}
							else if (theGame.wastGen_isWaste
									&& theGame.tabTo_wasteMT)
							{
								theProc.usesPlayFromFoun = true;
							}
						}
					}
					else
					{
						theProc.usesPlayFromFoun = false;
					}
				}
			}
			else
			{
				theProc.usesPlayFromFoun = false;
			}

			// for plays from foundation, check to make sure
			// foundation playing allowed
			if (theProc.usesPlayFromFoun
					&& theGame.tabGen_isTableau
					&& (theGame.tabTo_canPlayTo || theGame.tabTo_canPlayToMT)
					&& !theGame.tabBild_isRankSeq && !theGame.tabBild_isSuitSeq)
			{
				theProc.usesPlayFromFoun = false;
			}
			if (theProc.usesPlayFromFoun
					&& theGame.tabGen_isTableau
					&& !theGame.tabFrom_sequence
					&& !theGame.tabFrom_topCard
					&& !theGame.tabFrom_anyCard)
			{
				theProc.usesPlayFromFoun = false;
			}

			// check easy rule
			if (theGame.wastGen_isWaste
					&& theGame.wastTo_canPlayTo
					&& !theGame.wastBild_baseWrap
					&& !theGame.founGen_isBaseFoundation)
			{
				theProc.usesEasy = true;
			}

			// reserve rule 2 is not easy
			else if ((theGame.resGen_isReserve
					&& theGame.genMisc_reserve == 2))
			{
				theProc.usesEasy = false;
			}

			// if the tableau has sequences with no same-suit or same-rank
			// attributes, it is not easy
			else if (theGame.tabFrom_sequence
					&& !theGame.tabFrom_seqRank
					&& !theGame.tabFrom_seqSuit)
			{
				theProc.usesEasy = false;
			}

			// moving single cards onto spread tableau piles is easy
			else if (!theGame.tabFrom_sequence && theGame.tabTo_canPlayTo
					&& theGame.tabTo_tableau && !horizontalTableau
					&& (!theGame.tabBild_isRankSeq
					|| theGame.tabBild_addRanks == 0))
			{
				theProc.usesEasy = true;
			}

			// is Easy for games where sequences of one suit move
			// but builds ignore the suit
			else if (!theGame.tabBild_isSuitSeq
					&& theGame.tabFrom_seqSuit && theGame.tabFrom_sequence)
			{
				theProc.usesEasy = true;
			}

			// sequence type 1 moving onto build type 3 is easy
			else if (theGame.tabFrom_seqSuitType == 1
					&& theGame.tabBild_suitSeqType == 3)
			{
				theProc.usesEasy = true;
			}

			// otherwise, not easy
			else
			{
				theProc.usesEasy = false;
			}

			// autoplay needs a base foundation and no full-sequence plays
			if (theGame.founTo_fullSequence)
			{
				theProc.usesAutoPlay = false;
			}
			else if (theGame.founGen_isBaseFoundation
					|| theGame.founGen_isABaseFoundation)
			{
				theProc.usesAutoPlay = true;
			}
			else
			{
				theProc.usesAutoPlay = false;
			}
		}

		// start the new game once the action has been handled
		if (false
				&& theProc.action != 2)
		{
			gameInitGame();
		}
		else if (wasInit)
		{
			gameInitGame();
		}
	}
}
