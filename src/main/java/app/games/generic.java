package app.games;
import app.engine.cards;

public class generic {

	private static final byte GAME_DOWN_COL_SPACING_X = 10;
	private static final byte GAME_DOWN_COL_SPACING_Y = 10;
	private static final byte GAME_DOWN_RES_SPACING_X = 12;
	private static final byte GAME_DOWN_RES_SPACING_Y = 12;
	private static final byte GAME_MAX_COL_SPACING_X = 30;
	private static final byte GAME_MAX_COL_SPACING_Y = 36;
	private static final byte GAME_MAX_RES_SPACING_X = 30;
	private static final byte GAME_MAX_RES_SPACING_Y = 36;
	private static final byte GAME_MAX_WST_SPACING_X = 30;
	private static final byte GAME_MAX_WST_SPACING_Y = 36;
	private static final byte GAME_WASTE_SPACING_X = 20;
	private static final byte GAME_WASTE_SPACING_Y = 20;
	private byte gameAntiBase;
	private boolean gameAnyMove;
	private boolean gameAutoFlip;
	private boolean gameAutoPlay;
	private byte gameBase;
	private boolean gameCanPlayFromFoun;
	private boolean gameCantDrop;
	private boolean gameCantDropExternal;
	private boolean gameClickDidAction;
	private boolean gameClickedNonStock;
	private int gameCurScore;
	private int gameCurTicks;
	private boolean gameDealCardToWaste;
	private boolean gameEasy;
	private int gameEditClickX;
	private int gameEditClickY;
	public int gameEditLastPlaceX;
	public int gameEditLastPlaceY;
	private int gameEditPlaceX;
	private int gameEditPlaceY;
	private int gameEditPlaceZ;
	private boolean gameGameLost;
	private int gameGraceIndex;
	private boolean gameIsNumDeals;
	private int gameMaxScore;
	private boolean gameNeedToAutoMove;
	private boolean gameNewGame;
	private boolean gameNotToEmptyExternal;
	private boolean gameNotToEmptyTableau;
	private byte gameNumCards;
	private int gameNumMovesAdjust;
	private int gameNumRedeals;
	private byte gamePickRankNum;
	private byte gamePickingRank;
	private boolean gameStockPlayed;
	private boolean gameWaitingForNoAnimation;
	private int gameLegalIndex;
	private int gameLegalIndexInternal;
	private byte gameLegalLocation;
	private byte gameLegalLocationInternal2;
	public boolean gameEditMode = false;
	private gameDef theGame = null;
	private int gameLayNum = 0;
	private boolean gameFoundationOnly;
	private boolean gameUsingAnyMove;
	private byte gameGraceLocation;
	private String gameAlertText = null;
	private boolean gameAlertIsQuery = false;
	private byte gameEditPlaceIndex = 127;
	private boolean gameInitted = false;
	private boolean gameDealt = false;
	private byte[] gameCardArrayA = new byte[108];
	private byte[] gameCardArrayB = new byte[108];
	private byte[] gameCardArrayC = new byte[108];
	private byte[] gameCardArray2 = new byte[2];
	private byte[] gameDiscardArray = new byte[3];
	private byte [] gameAutoMoveArray = new byte[108];
	private int[] gameSizeBack = new int[2];
	private int[] gameSizeCard = new int [2];
	private int[] gameSizeMarg = new int[2];
	/**
	 * Indexed by card value, so card values must stay below 104.
	 */
	private int[] gameTemPosX = new int[104];
	private int[] gameTemPosY = new int[104];
	private boolean gameDoingAutoMove = false;
	private boolean gameNeedsDiscard = false;
	private boolean gameForceDiscard = false;
	private boolean gameEqualSpacing = false;
	private byte gameClickActionInfo = 0;
	private int[] gameGraceXY = new int[2];
	private int gameAutoWaitCount = 0;
	private int gamePrevBackX = 0;
	private int gamePrevBackY = 0;
	private byte gameSeqType = 99;
	private byte gameNumDeals = 99;
	private boolean gameDealsFirstTime = true;
	private cards theCards;
	private boolean[][] gamePlayTo;


	public generic(cards theCards){
		this.theCards = theCards;
		gamePlayTo = new boolean[7][];
		for(int i = 0; i < 7; i++){
			gamePlayTo[i] = new boolean[7];
		}
    }


	/**
	 * With gameCanPlayFromFoun set, a permission to the tableau also counts as a permission to the
	 * foundation.
	 */
	private boolean GAME_RES_TO_FOUN(){ return theGame.resTo_foundation || (gameCanPlayFromFoun && theGame.resTo_tableau); }
	private boolean GAME_RES_TO_FOUN_MT(){ return theGame.resTo_foundationMT || (gameCanPlayFromFoun && theGame.resTo_tableauMT); }
	private boolean GAME_TAB_TO_FOUN(){ return GAME_TAB_TO_FOUN_1() || GAME_TAB_TO_FOUN_2(); }
	private boolean GAME_TAB_TO_FOUN_1(){ return theGame.tabTo_foundation || (gameCanPlayFromFoun && theGame.tabTo_tableau); }
	private boolean GAME_TAB_TO_FOUN_2(){ return gameCanPlayFromFoun && theGame.tabTo_canPlayTo && ((theGame.resGen_isReserve && theGame.tabTo_reserve) || (theGame.wastGen_isWaste && theGame.tabTo_waste)); }
	private boolean GAME_TAB_TO_FOUN_MT(){ return GAME_TAB_TO_FOUN_MT_1() || GAME_TAB_TO_FOUN_MT_2(); }
	private boolean GAME_TAB_TO_FOUN_MT_1(){ return theGame.tabTo_foundationMT || (gameCanPlayFromFoun && theGame.tabTo_tableauMT); }
	private boolean GAME_TAB_TO_FOUN_MT_2(){ return gameCanPlayFromFoun && theGame.tabTo_canPlayToMT && theGame.tabGen_isTableau && theGame.tabTo_tableauMT; }
	private boolean GAME_WAS_TO_FOUN(){ return theGame.wastTo_foundation || (gameCanPlayFromFoun && theGame.wastTo_tableau); }
	private boolean GAME_WAS_TO_FOUN_MT(){ return theGame.wastTo_foundationMT || (gameCanPlayFromFoun && theGame.wastTo_tableauMT); }


	/**
	 * Equal spacing is turned on only for these three exact layouts. The third reads
	 * tabGen_piles[0] only after the pile count has been checked to be 7.
	 */
	private void gameAdjustGameDef(){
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
	 * Snapshots every card's position, lets the real pass adjust the copies, then moves only cards
	 * whose position changed. Space below 2, no card (127) or a face-down top card does nothing.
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
			if(pos[0] != gameTemPosX[card2] || pos[1] != gameTemPosY[card2])
				theCards.cardsSetCardPosition(0, gameTemPosX[card2], gameTemPosY[card2], card2, 16);
			card2 = gameGetCardBelow(card2);
		}
	}
	
	
	/**
	 * Rewrites only gameTemPosX/Y for the face-up run under card, so the snapshot must already be
	 * filled. Dir 1 and 2 fan on y (minus, plus), 4 and 8 on x; any other dir leaves positions
	 * unchanged.
	 */
	private void gameAdjustPileSpacingReal(byte card, int x, int y, byte dir, byte space, boolean harsh){
		int maxX, maxY;
		int numUp, newX, newY, extraX, extraY, spacing2, newSpace;
		int extraX2, extraY2, step;
		byte card2, card3, card4;
		int [] spread = new int[2];
		if(space < 2 || card == 127 || !theCards.cardsGetCardFaceDir(card)) return;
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
		// Only when nothing lies beneath the deepest face-up card is it moved to the pile origin;
		// otherwise it keeps its snapshot position.
		if(card4 == 127){
			gameTemPosX[card2] = x;
			gameTemPosY[card2] = y;
		}
		if(numUp != 0){
			gameCalcMaxSpread(spread, x, y, dir);
			maxX = spread[0];
			maxY = spread[1];
			newX = gameTemPosX[card2];
			newY = gameTemPosY[card2];
			extraX = extraY = 0;
			if(dir == 1){
				// Clamps the limit so the run keeps at least one pixel per card. With y 500, 5
				// cards and space 36 the run ends at 320; a limit of 400 gives extraY 80.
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
			// Walks upward from the deepest face-up card, so the gaps nearest the bottom of the
			// run are placed first; numUp counts the gaps still left.
			while(card3 != 127){
				// shrink this card's spacing so the face-up run fits inside the allowed spread
				newSpace = space;
				extraX2 = extraX;
				extraY2 = extraY;
				while(extraX2 > 0 || extraY2 > 0){
					if(extraX2 > 0){
						if(harsh){
							// Harsh mode front-loads the squeeze: step is twice the remaining
							// excess over the remaining gaps, capped so spacing stays at least 1.
							// With 80 excess, 5 gaps and space 36 the spacings are 10, 15, 20, 25,
							// 30, reducing 80 in total.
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
	
	
	private byte gameAdjustRank(byte rank, byte base){
		byte temp = 127;
		int diff;
		if(rank == 127) return temp;
		if(base == 127) base = -1;
		// Rank relative to base, wrapping once by 13: rank 3 with base 5 gives 12, rank 5 with
		// base 5 gives 1. A base of 127 counts as -1, so rank 1 gives 3.
		diff = rank - (base - 1);
		if(diff < 1) diff += 13;
		temp = (byte)diff;
		return temp;
	}


	/**
	 * Horizontal fans (dir 4 or 8) use spacing 30 and vertical ones 36. The waste squeezes harshly
	 * only when genMisc_foundation is 5.
	 */
	private void gameAdjustSpacing(){
		byte b, card, dir;
		int i;
		if(theGame.tabGen_isTableau){
			for(b=0; b<theGame.tabGen_numPiles; b++){
				if(theGame.tabGen_piles[b].lays[gameLayNum].buildDir == 4 || theGame.tabGen_piles[b].lays[gameLayNum].buildDir == 8){
					i = 30;
				}else{
					i = 36;
				}
				card = gameGetTopColumn(b);
				gameAdjustPileSpacing(card, theGame.tabGen_piles[b].lays[gameLayNum].x, theGame.tabGen_piles[b].lays[gameLayNum].y, theGame.tabGen_piles[b].lays[gameLayNum].buildDir, (byte)i, false);
			}
		}
		if(theGame.resGen_isReserve){
			for(b=0; b<theGame.resGen_numPiles; b++){
				if(theGame.resGen_piles[b].lays[gameLayNum].buildDir == 4 || theGame.resGen_piles[b].lays[gameLayNum].buildDir == 8){
					i = 30;
				}else{
					i = 36;
				}
				card = gameGetTopReserve(b);
				gameAdjustPileSpacing(card, theGame.resGen_piles[b].lays[gameLayNum].x, theGame.resGen_piles[b].lays[gameLayNum].y, theGame.resGen_piles[b].lays[gameLayNum].buildDir, (byte)i, false);
			}
		}
		if(theGame.wastGen_isWaste){
			if(theGame.wastGen_pile.lays[gameLayNum].buildDir == 4 || theGame.wastGen_pile.lays[gameLayNum].buildDir == 8){
				i = 30;
			}else{
				i = 36;
			}
			card = gameGetTopWaste();
			gameAdjustPileSpacing(card, theGame.wastGen_pile.lays[gameLayNum].x, theGame.wastGen_pile.lays[gameLayNum].y, theGame.wastGen_pile.lays[gameLayNum].buildDir, (byte)i, theGame.genMisc_foundation == 5);
		}
		if(!theGame.founGen_isBaseFoundation || theGame.genMisc_foundation != 5) return;
		// Reads base piles 0 and 1, so at least two must exist. Piles set further apart down than
		// across fan right, otherwise down.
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
	 * pos is in and out: it enters as an offset from the card's grid position and leaves as the
	 * target's position. Returns true only when a legal target's box overlaps the dragged card's
	 * box.
	 */
	private boolean gameAnimIdle(byte[] cards2, int[] pos){
		boolean temp = true;
		int index;
		int[] pos2 = new int[2];
		int[] dsl = new int[4];
		int[] dsl2 = new int[4];
		byte card = cards2[0];
		theCards.cardsGetCardPosition(pos2, card, 1);
		dsl[0] = pos2[1] + pos[1];
		dsl[1] = pos2[0] + pos[0];
		// Boxes are stored as top, left, bottom, right.
		dsl[2] = dsl[0] + gameSizeCard[1];
		dsl[3] = dsl[1] + gameSizeCard[0];
		pos[0] = dsl[1];
		pos[1] = dsl[0];
		theCards.cardsRealToGridPosition(pos);
		gameLegalizeMoveInternal(cards2, pos, 0, (byte)27);
		// A target equal to the dragged card itself, or none at all, means no drop.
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
			// Any other code is taken as a card index and that card's position is used.
			index = gameLegalIndexInternal;
			theCards.cardsGetCardPosition(pos, (byte)gameLegalIndexInternal, 1);
		}
		if(index != 127){
			index = 127;
			dsl2[0] = pos[1];
			dsl2[1] = pos[0];
			dsl2[2] = dsl2[0] + gameSizeCard[1];
			dsl2[3] = dsl2[1] + gameSizeCard[0];
			// Overlap counts only when an edge of the target lies inside the dragged box, with the
			// far edge excluded.
			if(((dsl2[0] >= dsl[0] && dsl2[0] < dsl[2]) || (dsl2[2] >= dsl[0] && dsl2[2] < dsl[2])) && ((dsl2[1] >= dsl[1] && dsl2[1] < dsl[3]) || (dsl2[3] >= dsl[1] && dsl2[3] < dsl[3])))
				index = gameLegalIndexInternal;
		}
		if(index == 127)
			temp = false;
		return temp;
	}
	
	
	/**
	 * Fills array with card and every card above it, ending with 127. Loops stop at b 104, so
	 * array must hold at least 105 entries.
	 */
	private void gameBuildCardArray(byte [] array, byte card){
		byte card2;
		byte location;
		byte b;
		boolean c;
		gameUsingAnyMove = false;
		array[0] = card;
		array[1] = 127;
		location = gameGetCardLocation(card);
		// With full-sequence foundations the whole pile moves, collected from its lowest card
		// upward.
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
			if(location >= 0 && location <= 59 && theGame.tabFrom_anyCard){
				// The flag is cleared so the check asks whether the card could move normally, then
				// put back for later checks.
				theGame.tabFrom_anyCard = false;
				c = gameCardCanMove(card, null, null);
				theGame.tabFrom_anyCard = true;
				// When only the any-card rule allows the move, the single card is moved and its
				// index, location and position are kept as grace data.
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
	 * Only tightens pos, never loosens it. A neighbour counts only if within 72 across the fanning
	 * axis, and then pushes the limit to 100 or 72 past it.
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
	
}
