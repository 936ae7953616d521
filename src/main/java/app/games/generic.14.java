package app.games;

import app.engine.appDef;
import app.engine.cards;

//
// A general-purpose game handler for most games
// that have very simple dealing operations and moving rules.
//
// Some games will NOT fit into this player.
//

public class generic
{
	private byte		gameAntiBase;
	private boolean		gameAnyMove;
	private boolean		gameAutoFlip;
	private boolean		gameAutoPlay;
	private byte		gameBase;
	private boolean		gameCanPlayFromFoun;
	private boolean		gameCantDrop;
	private boolean		gameCantDropExternal;
	private int			gameCurScore;
	private int			gameCurTicks;
	private boolean		gameDealCardToWaste;
	private boolean		gameEasy;
	private int			gameEditClickX;
	private int			gameEditClickY;
	private int			gameEditPlaceX;
	private int			gameEditPlaceY;
	private int			gameEditPlaceZ;
	private boolean		gameGameLost;
	private int			gameGraceIndex;
	private byte		gameGraceLocation;
	private boolean		gameIsNumDeals;
	private byte		gameLegalLocation;
	private int			gameMaxScore;
	private boolean		gameNeedToAutoMove;
	private boolean		gameNewGame;
	private boolean		gameNotToEmptyExternal;
	private boolean		gameNotToEmptyTableau;
	private byte		gameNumCards;
	private int			gameNumMovesAdjust;
	private int			gameNumRedeals;
	private byte		gamePickRankNum;
	private byte		gamePickingRank;
	private boolean		gameUsingAnyMove;
	private boolean		gameWaitingForNoAnimation;
	public boolean		gameEditMode = false;
	private gameDef		theGame = null;
	private int			gameLayNum = 0;
	private String		gameAlertText = null;
	private boolean		gameAlertIsQuery = false;
	private byte		gameEditPlaceIndex = 127;
	private boolean		gameInitted = false;
	private boolean		gameDealt = false;
	private byte[]		gameDiscardArray = new byte[3];
	private int[]		gameSizeBack = new int[2];
	private int[]		gameSizeCard = new int[2];
	private int[]		gameSizeMarg = new int[2];
	private boolean		gameNeedsDiscard = false;
	private boolean		gameForceDiscard = false;
	private int[]		gameGraceXY = new int[2];
	private int			gameAutoWaitCount = 0;
	private int			gamePrevBackX = 0;
	private int			gamePrevBackY = 0;
	private byte		gameSeqType = 99;
	private byte		gameNumDeals = 99;
	private cards		theCards;

	/**
	 * A negative argument leaves that rule unchanged. numWaste is stored plus one, so 0 gives 1. A
	 * deals value of 4 marks redeals as uncounted. buildType 0 selects sequence type 4, and any
	 * other value selects type 1.
	 */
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

		// With any-move active, the start comes from the saved grace index, location and position,
		// not from the card itself.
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
			// Every moved card gets its new place before the location is read back. The loop
			// relies on a 127 end marker in cardArray.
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
		// 127 means no base rank yet, so the first card reaching locations 60-69 sets the base.
		if (gameBase == 127 && gameLocation >= 60
				&& gameLocation <= 69)
		{
			// set the card as a base foundation card
			gameBase = theCards.cardsIndexToRank(movingCard);
			// The anti-base is the rank just below the base, wrapping past 1: base 5 gives 4, base
			// 1 gives 0, which becomes 13.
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
				// The card came back to its exact start, so its deck order is restored from the
				// grace index.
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
		// Only locations 0-59, 80-99 and 101 have build directions; any other location keeps 0.
		// Locations 0-59 index tabGen_piles directly, and 80-99 are offset by 80 into
		// resGen_piles.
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
			// Either bit 0x4 or 0x8 of the build direction picks 30 instead of 36.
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
		// Discards apply only to tableau builds that add ranks. A drop onto another pile discards
		// the pair. A card left on its own pile is discarded alone only when its rank equals
		// rankSum, e.g. a rank-13 card when rankSum is 13.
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
			// gameDiscardArray holds only one pending discard, so an earlier one is forced out
			// before the array is overwritten.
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
				// A pair is the card beneath plus the moved card, ended by 127; three slots are
				// all this array holds.
				gameDiscardArray[0] = gameGetCardBelow(movingCard);
				gameDiscardArray[1] = movingCard;
				gameDiscardArray[2] = 127;
			}

			// Allow discarding of these cards
			gameNeedsDiscard = true;
			// A discard drop returns here, skipping the sorting, spacing, undo step and delayed
			// auto move below.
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
		// Auto moves wait until 15 ticks past this call's time.
		gameAutoWaitCount = curTime + 15;
	}

	//
	// hilite moves while the base rank is still being picked
	//
	public boolean genericHiliteMoves()
	{
		// True only while foundation mode 3 still has no base rank.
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
		// A null template returns before any dispatch and leaves the rest of the state untouched.
		if (theGame == null)
		{
			return;
		}
		// Layout index used for every lays[] lookup below.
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
					// Same limits as in the rule generation below, applied to the player's choice.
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
					// The first size seen is only recorded; spacing is redone only on a later
					// change.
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
				boolean	save_dep = gameCantDrop;
				boolean	snp_dep = gameNotToEmptyTableau;

				if (!gameEditMode)
				{
					theProc.result = gameCardCanMove(theProc.cardIndex,
							theProc.cardArray, theProc.noDrop);
				}

				// remember these values for later query
				gameCantDropExternal = gameCantDrop;
				gameNotToEmptyExternal = gameNotToEmptyTableau;

				// restore previous values
				gameCantDrop = save_dep;
				gameNotToEmptyTableau = snp_dep;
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
					// -8888 in both coordinates asks for an auto move instead of a click.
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
				// userData1 packs the options: bits 0-3 base rank, bits 4-6 redeals plus one, bit
				// 7 any-move, bits 8-9 picking rank, bits 10-17 moves adjust plus 128. A redeal
				// field of 0 gives -1, and a moves field of 128 gives 0 (0x20000 yields an adjust
				// of 0).
				gameBase = (byte)(theProc.userData1 & 0xf);
				gameNumRedeals = (byte)(((theProc.userData1 & 0x70) >> 4) - 1);
				gameAnyMove = (((theProc.userData1 & 0x80) >> 7) != 0);
				gamePickingRank = (byte)((theProc.userData1 & 0x300) >> 8);
				gameNumMovesAdjust = ((theProc.userData1 & 0x3fc00) >> 10) - 128;

				// check base
				if (gameBase == 0)
				{
					// A base field of 0 becomes 127, the value that means no base rank is set yet,
					// so the first foundation card picks it.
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
				// Case 11 reads these back in exactly this order and with the same types.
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

							// 127 or an index past the card count yields location 127, which
							// reports 0.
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
							// 52 cards per deck, e.g. 2 decks give 104.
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
			// horizontalTableau stays true only if every tableau pile has build direction 0.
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
