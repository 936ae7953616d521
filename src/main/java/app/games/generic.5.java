package app.games;
import app.engine.cards;

public class generic
{
	private byte		gameAntiBase;
	private byte		gameBase;
	private byte		gamePickingRank;
	
	private gameDef		theGame			= null;
	private boolean		gameAutoPlay;
	private int			gameLayNum			= 0;
	private cards		theCards;

	private byte	gameCardArray2[]	= new byte[2];
	private int		gameAutoWaitCount	= 0;
	private int		gameNumMovesAdjust;
	private byte	gameLegalLocationInternal2;
	private boolean gameAutoFlip;
	private boolean	gameNeedToAutoMove;
	private boolean	gameClickedNonStock;
	private boolean gameFoundationOnly;
	private boolean gameStockPlayed;
	private boolean gameDealCardToWaste;

	/////////////////////////////////////////Private Helper Routines///////////////////////////////////////
	private boolean gameCompareRank (byte toRank, byte fromRank, byte buildOn, 
			boolean isBuild, boolean isBuildOpp, boolean ignoreKing) {
		boolean result;

		result = false;

		if (buildOn == 2) {
			if (isBuild) {
				// Building up means fromRank is toRank plus the step. Past 13 it wraps, so with
				// step 2 a 1 goes on 12 and a 2 on 13. Wrapping is refused onto gameAntiBase
				// unless ignoreKing is set.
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
				// Building down mirrors this: with step 2 a 12 goes on 1 and a 13 on 2. Wrapping
				// is refused onto gameBase unless ignoreKing is set.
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
			// Any buildOn other than 2, 3 or 4 uses a step of 1. Both directions may be allowed at
			// once, and either match gives true.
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
	private boolean gameCompareSuit (byte toSuit, byte fromSuit, byte compareType) {
		boolean result;
		byte theNumSuits;
		byte newSuit;

		theNumSuits = theGame.genGen_numSuits;
		// A suit count of 0 is treated as 4. Suits are reduced modulo the count before comparing.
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
			// Type 5 wants the next suit, wrapping to 0. With 4 suits, a card of suit 0 goes on
			// suit 3. Types 3 and 4 compare only the low bit. Any unlisted type always matches.
			newSuit = (byte) (toSuit + 1);
			if (newSuit == theNumSuits)
				newSuit = 0;
			if (newSuit == fromSuit)
				result = true;
		} else
			result = true;

		return result;
	}
	private boolean gameDoAutoMoves (int theWait) {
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
			theCard = gameGetTopWaste();
			if (theCard != 127) {
				theCards.cardsGetCardPosition(thePos, theCard, 0);
				theXCount = thePos[0];
				theYCount = thePos[1];
				// buildDir 8 and 4 fan by 30 in x, and 2 and 1 fan by 36 in y. Other values stack
				// cards in one spot.
				if (theGame.wastGen_pile.lays[gameLayNum].buildDir == 8)
					theXCount = theXCount + 30;
				else if (theGame.wastGen_pile.lays[gameLayNum].buildDir == 4)
					theXCount = theXCount - 30;
				else if (theGame.wastGen_pile.lays[gameLayNum].buildDir == 2)
					theYCount = theYCount + 36;
				else if (theGame.wastGen_pile.lays[gameLayNum].buildDir == 1)
					theYCount = theYCount - 36;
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
		// The request is always cleared here, even when there is no stock or waste to honour it.
		gameDealCardToWaste = false;

		//Fill empty columns from reserve first

		if (theGame.tabGen_isTableau && theGame.resGen_isReserve && theGame.resFrom_autoToMTTableau) {
			// A lone empty reserve has nothing to give, so the column scan is skipped.
			if (theGame.resGen_numPiles > 1 || gameGetTopReserve ((byte) 0) != 127) {
				for (i = 0; i < theGame.tabGen_numPiles; i++) {
					if (gameGetTopColumn ((byte) i) == 127) {
						//Find the reserve pile closest to the column
						gameGetColumnPos ((byte) i, thePos);
						theXCount = thePos[0];
						theYCount = thePos[1];
						bestLocation = (byte) 0;
						// Distance is |dx| + |dy|, so the first pile at the smallest distance wins
						// ties.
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
						// Reserves are tried downward from the closest one, wrapping. With 4 piles
						// and closest 1, the order is 1, 0, 3, 2.
						for (i2 = 0; i2 < theGame.resGen_numPiles && theCard == 127; i2++) {
							i3 = bestLocation - i2;
							if (i3 < 0)
								i3 = i3 + theGame.resGen_numPiles;
							theCard = gameGetTopReserve ((byte) i3);
						}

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
			// With the once option, columns are only refilled before the stock has been played.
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
								if (theGame.tabGen_piles[i].lays[gameLayNum].buildDir == 8)
									theXCount = theXCount + 30;
								else if (theGame.tabGen_piles[i].lays[gameLayNum].buildDir == 4)
									theXCount = theXCount - 30;
								else if (theGame.tabGen_piles[i].lays[gameLayNum].buildDir == 2)
									theYCount = theYCount + 36;
								else if (theGame.tabGen_piles[i].lays[gameLayNum].buildDir == 1)
									theYCount = theYCount - 36;
							}
						}
					}
				}
			}
		}
		//Fill empty reserves from waste or stock next

		if (theGame.stocGen_isStock && theGame.resGen_isReserve
				&& theGame.stocFrom_reserveAuto) {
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
							// Reserve piles are placed as location i + 80. The waste is 101,
							// tableau columns are below 60, and foundations are 60-79.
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
								theXCount = theXCount + 30;
							else if (theGame.resGen_piles[i].lays[gameLayNum].buildDir == 4)
								theXCount = theXCount - 30;
							else if (theGame.resGen_piles[i].lays[gameLayNum].buildDir == 2)
								theYCount = theYCount + 36;
							else if (theGame.resGen_piles[i].lays[gameLayNum].buildDir == 1)
								theYCount = theYCount - 36;
						}
					}
				}
			}
		}
		//Fill an empty waste from stock automatically

		if (theGame.stocGen_isStock && theGame.wastGen_isWaste
				&& theGame.stocFrom_wasteAuto) {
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
						theXCount = theXCount + 30;
					else if (theGame.wastGen_pile.lays[gameLayNum].buildDir == 4)
						theXCount = theXCount - 30;
					else if (theGame.wastGen_pile.lays[gameLayNum].buildDir == 2)
						theYCount = theYCount + 36;
					else if (theGame.wastGen_pile.lays[gameLayNum].buildDir == 1)
						theYCount = theYCount - 36;
				}
			}
		}
		//Automatically flip over the top stock cards if option is set

		if (theGame.stocGen_isStock && theGame.stocFrom_stockAuto) {
			theCard = gameGetTopStock();
			if (theCard != 127) {
				if (!theCards.cardsGetCardFaceDir (theCard)) {
					// Up to stocFrom_stockNum cards are turned face up, from the top of the stock
					// downward.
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
			if (needUpdate) {
				gameSortDeck();
				gameAdjustSpacing();
				gameMakeUndo(true);
			}
			return false;
		}

		//Wait in case auto play cards are still moving
		if (theCards.cardsIsCardAnimating ((byte) 127)
				&& theWait < gameAutoWaitCount) {
			if (needUpdate) {
				gameSortDeck();
				gameAdjustSpacing();
				gameMakeUndo(true);
			}
			gameNeedToAutoMove = true;
			return false;
		}
		//Set default wait for other auto-move
		gameAutoWaitCount = theWait + 15;

		maxFound = new byte[4];
		// Slot 1 is set to 127 so the probe array holds only the card in slot 0.
		gameCardArray2[1] = 127;

		//Piles are checked in order: reserve, tableau, base foundations,
		//king foundations, then waste
		resEnd = theGame.resGen_numPiles;
		// Scan indices are laid end to end. With 3 reserves and 7 columns, reserves are 0-2 and
		// columns 3-9. Base and king foundations follow when they may be played from, and the
		// waste takes the last index.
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
		// When any reserve card may be played, the two ranges swap. With the same counts, columns
		// become 0-6 and reserves 7-9.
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
				theCard = gameGetTopAce ((byte) (stackNum - tabEnd));
			else if (theGame.founFrom_canPlayFromABase && stackNum < aBaseEnd)
				theCard = gameGetTopKing ((byte) (stackNum - baseEnd));
			else
				theCard = gameGetTopWaste();

			//A tableau card was already chosen, so stop looking
			if (stackNum >= tabEnd && bestCard != 127) {
				needUpdate = true;
				stackNum = stackCount;
			}
			while (!needUpdate &&
					theCard != 127 && theCards.cardsGetCardFaceDir (theCard)) {
				gameCardArray2[0] = theCard;
				theCards.cardsGetCardPosition (thePos, theCard, 0);
				oldX = thePos[0];
				oldY = thePos[1];
				gameFoundationOnly = true;
				// gameFoundationOnly must be true only around this probe so the legal-move search
				// offers just foundation targets, and it is cleared right after. A changed
				// position means a foundation move exists, and gameLegalLocationInternal2 then
				// holds its destination.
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
					// A card is auto-played only if its rank, adjusted against gameBase, is at
					// most the ceiling gameGetMaxAutoplay gives for its suit. suit % 4 keeps the
					// index inside the four slots.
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
							// Among tableau cards the one heading the longest sequence wins, and
							// ties keep the earlier column. Cards from any other source are taken
							// at once and end the scan.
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
					// If any tableau card (location 59 or below) or any reserve card (80-99) may
					// be played, cards beneath the top are tried in turn.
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

		if (bestCard != 127) {
			theCards.cardsSetCardPlace (bestLocation, bestCard);
			theCards.cardsSetCardPosition(0, bestX, bestY, bestCard,
					2);
			//Count moves onto the foundation
			if (bestLocation >= 60 && bestLocation <= 79)
				gameNumMovesAdjust++;

			//Deal the next card to the waste
			if (theGame.genMisc_waste == 2 && stackNum == aBaseEnd)
				gameDealCardToWaste = true;

			needUpdate = true;
			performedMove = true;
			gameClickedNonStock = true;
		}
		if (needUpdate) {
			gameSortDeck();
			gameAdjustSpacing();
			gameMakeUndo(true);
		}

		// A successful move asks for another pass, so foundation cards go up one per call.
		if (performedMove)
			gameNeedToAutoMove = true;

		return performedMove;
	}
	private void gameGetAcePos (byte theCol, int[] thePos) {
		// An out-of-range column leaves thePos unchanged.
		if (theCol >= 0 && theCol < theGame.founGen_numBasePiles) {
			thePos[0] = theGame.founGen_pilesBase[theCol].lays[gameLayNum].x;
			thePos[1] = theGame.founGen_pilesBase[theCol].lays[gameLayNum].y;
		}
	}

}
