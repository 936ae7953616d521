package app.games;
import app.engine.cards;

public class generic
{
	// The rules for this game
	private gameDef theGame = null;

	// Information for the current game being played
	private byte gamePickingRank; /* Picking your own base rank cards going on?*/
	private byte gamePickRankNum;
	private int gameLayNum = 0; /* The number of the layout we're using */
	private boolean gameGameLost; /* Signal that there are no more moves */
	private boolean gameFoundationOnly; /* We are checking foundations only */
	private boolean gameDealt = false;
	private boolean gameWaitingForNoAnimation; /* Don't do moves while animating */
	private byte[] gameCardArray2 = new byte[2];
	public boolean gameEditMode = false; /* Are we editing a deal? */

	private boolean gameUsingAnyMove; /* Are we using any card? */
	private boolean gameAnyMove; /* Is a card the any card? */
	private boolean gameDealCardToWaste;
	private boolean gameCantDrop;
	private boolean gameNotToEmptyTableau;

	private boolean gameNeedsDiscard = false;
	private boolean gameEqualSpacing = false;
	private boolean gameNewGame;
	private int[] gameSizeBack = new int[2];

	/**
	 * Ranks 1..13, or 127 when the game has no base ranks.
	 */
	private byte gameBase;
	private byte gameAntiBase;
	private boolean gameNeedToAutoMove; /* Signal that a move has to be done */
	private byte gameNumCards; /* The total # of cards in the deck */
	private int gameNumRedeals;
	private boolean gameStockPlayed;
	private int gameNumMovesAdjust;

	private cards theCards;

	private byte gameLegalLocation;

	private void gameInitGame()
	{
		boolean visible[] = new boolean[104];
		int posX[] = new int[104];
		int posY[] = new int[104];
		int angle[] = new int[128];
		// Each card adds 2 before use, so the first card drawn gets 0 and later cards stack above
		// it.
		int zorder = -2;
		int i, j;
		byte k;
		int toPlace;

		int foo[] = new int[2];

		gameDealt = true;

		gameWaitingForNoAnimation = false;

		gameGameLost = false;
		gameFoundationOnly = false;

		// A byte holds at most 127, so this is valid for one or two decks (52 or 104).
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

		// Rank 2 keeps the existing layout, shuffle and stock. Dealing then starts at the top
		// stock card.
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

			for (i = 0; i < 54; i++)
			{
				if (theGame.tabGen_piles[i] != null)
				{
					posX[i] = theGame.tabGen_piles[i].lays[gameLayNum].x;
					posY[i] = theGame.tabGen_piles[i].lays[gameLayNum].y;
					angle[i] = theGame.tabGen_piles[i].lays[gameLayNum].angle;
				}
				// Positions come from every defined pile, but only the first numPiles are shown.
				if (theGame.tabGen_isTableau && i < theGame.tabGen_numPiles)
					visible[i] = true;
			}

			for (i = 0; i < 20; i++)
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

			for (i = 0; i < 8; i++)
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

			for (i = 0; i < 8; i++)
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
				// Angles are stored in thousandths: 90000 gives 90.0.
				theCards.cardsSetPlaceAngle(0.0, 0.0, angle[i] / 1000.0, (byte)i);
			}

			gameNotifyPlaceBuilds();
			gameNotifyPlayTo();

			// Shuffle the deck at the stock position

			gameGetStockPos( foo);
			theCards.cardsShuffleDeck(foo[0], foo[1], (byte)(gameNumCards / 52));

			// With 17 tableau piles, a waste that takes cards and no stock,
			//	move the ace of suit 1 to deck position 0

			if (theGame.wastGen_isWaste && theGame.wastTo_canPlayTo && !(theGame.stocGen_isStock) && theGame.tabGen_numPiles == 17)
			{
				// Deck position 0 is dealt last, because dealing counts toPlace down to 0.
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
						// Ranks past 13 wrap down by 12. Example: with stock rule 4, i = 8 gives
						// rank 14 - 12 = 2 and suit (3 + 8) & 3 = 3.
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

					k = theCards.cardsCardToIndex((byte)j, (byte)k);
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

			// Every card starts in the stock place before any deal moves it out.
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
				// The anti-base is one rank below the base and wraps, so base 1 gives anti-base
				// 13.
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
			// At most one picked card per tableau column. Example: 52 cards and 4 picks take deck
			// indices 51..48, and toPlace then starts at 47.
			if (gamePickRankNum > theGame.tabGen_numPiles)
				gamePickRankNum = theGame.tabGen_numPiles;

			for (i = 0; i < gamePickRankNum; i++)
			{
				gameGetColumnPos((byte)i, foo);
				x = foo[0];
				y = foo[1];	
				d = gameNumCards - 1 - i;

				k = theCards.cardsDeckToCardIndex((byte)d);
				theCards.cardsSetCardPlace((byte)i, k);
				zorder+=2;
				theCards.cardsSetCardPosition(zorder, x, y, k, (byte)12);
			}

			// Rank 1 lays out the picked cards and nothing else; the foundation, tableau and waste
			// deals below all skip it.
			gamePickingRank = 1;
			gameNotifyBaseRank();
		}

		d = 0;

		/* If the base rank is drawn, the top card of the deck sets it */

		if (theGame.founGen_isBaseFoundation && theGame.founGen_rankBase == 13 && gamePickingRank == 0)
		{
			if (theGame.genMisc_foundation == 4)
				gameGetColumnPos((byte)0, foo);
			else
				gameGetAcePos((byte)0, foo);

			
			x = foo[0];
			y = foo[1];
			// The drawn card is the top of the deck (index gameNumCards - 1). It is never moved,
			// so the toPlace-- for rankBase 13 is what keeps it from being dealt again.
			d = gameNumCards - 1;

			k = theCards.cardsDeckToCardIndex((byte)d);

			gameBase = theCards.cardsIndexToRank(k);  
			// d is reused here for the suit. The foundation deal below reads it.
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
					// dealBase 1 deals pile 0 only, 2 the first two piles, 3 the first three and 4
					// every pile. This must match the toPlace deduction further down.
					if (i == 0 || theGame.founGen_dealBase == 4 || i < 2 && theGame.founGen_dealBase == 2 || i < 3 && theGame.founGen_dealBase == 3)
					{
						/* Get the position and place of the foundation */
						q = i;
						// With foundation rule 4, d holds the suit of the drawn base card (or 0 if
						// none was drawn). Indices at or past it shift up one, so that suit's pile
						// is skipped.
						if (theGame.genMisc_foundation == 4)
							if (q >= d)
								q++;

						gameGetAcePos((byte)q, foo);
						x = foo[0];
						y = foo[1];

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

						j = theCards.cardsCardToDeckIndex((byte)k);
						// Sends the card to the end of the deck so that it sits above the range
						// still to be dealt; the toPlace count below relies on this.
						theCards.cardsMoveCardInDeck((byte)j, (byte)gameNumCards);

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
							j = theCards.cardsCardToDeckIndex((byte)k);
							theCards.cardsMoveCardInDeck((byte)j, (byte)gameNumCards);
							theCards.cardsSetCardPlace((byte)(q + 60), k);
							zorder+=2;
							theCards.cardsSetCardPosition(zorder, x, y, k, (byte)12);
						}
					}
				}

				/* Place the next rank up of suit 0 on the first foundation */

				if (theGame.genMisc_foundation == 2)
				{
					// Ranks wrap, so base 13 puts a rank-1 card here.
					r = gameBase + 1;
					if (r > 13)
						r -= 13;

					k = theCards.cardsCardToIndex((byte)r, (byte)0);

					gameGetAcePos((byte)0, foo);
					x = foo[0];
					y = foo[1];

					j = theCards.cardsCardToDeckIndex((byte)k);
					theCards.cardsMoveCardInDeck((byte)j, (byte)gameNumCards);
					zorder+=2;
					theCards.cardsSetCardPosition(zorder, x, y, k, (byte)5);
					theCards.cardsSetCardPlace((byte)60, k);
				}
			}


			if ((theGame.founGen_isABaseFoundation) && (theGame.founGen_dealABase == 4 || theGame.founGen_dealABase == 1 || theGame.founGen_dealABase == 2 || theGame.founGen_dealABase == 3))
				for (i = 0; i < theGame.founGen_numABasePiles; i++)
					if (i == 0 || theGame.founGen_dealABase == 4 || i < 2 && theGame.founGen_dealABase == 2 || i < 3 && theGame.founGen_dealABase == 3)
					{
						gameGetKingPos((byte)i, foo);
						x = foo[0];
						y = foo[1];

						// Foundation rule 1 swaps suits 0 and 3 on the anti-base piles. On the
						// base piles above, it swaps suits 1 and 2.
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

						j = theCards.cardsCardToDeckIndex((byte)k);
						theCards.cardsMoveCardInDeck((byte)j, (byte)gameNumCards);
						theCards.cardsSetCardPlace((byte)(i + 70), k);
						zorder+=2;
						theCards.cardsSetCardPosition(zorder, x, y, k, (byte)12);
					}
		}

		/* No base ranks in this game */

		if (theGame.founGen_rankBase == 14)
		{
			// 127 matches no rank, so no card counts as base or anti-base.
			gameAntiBase = 127;
			gameBase = 127;

			gameNotifyBaseRank();
		}

		/* If tableau is four queens, place them */

		if (theGame.genMisc_tableau == 8)
		{
			for (i = 0; i < 4; i++)
			{
				gameGetColumnPos((byte)i, foo);
				x = foo[0];
				y = foo[1];

				k = theCards.cardsCardToIndex((byte)12, (byte)i);
				j = theCards.cardsCardToDeckIndex((byte)k);
				theCards.cardsMoveCardInDeck((byte)j, (byte)gameNumCards);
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

				// Round-robin deal: r is the row, and each pass gives at most one card to each
				// pile that still wants a card at that row. d stays 1 only when a whole pass
				// places nothing, which ends the loop. Running out of deck (toPlace < 0) also ends
				// it.
				while (d == 0)
				{
					d = 1;
					for (i = 0; i < theGame.tabGen_numPiles; i++)
					{
						j = theGame.tabGen_piles[i].lays[gameLayNum].dealNum;
						// Column 0 holds the drawn base card under foundation rule 4, so it takes
						// one card less.
						if (theGame.genMisc_foundation == 4 && i == 0)
							j--;

						if (r < j && toPlace >= 0)
						{
							d = 0;
							k = gameGetTopColumn((byte)i);
							// 127 means the pile is empty, so the first card goes to the column
							// origin.
							if (k != 127)
								theCards.cardsGetCardPosition(foo, (byte)k, 0);
							else
								gameGetColumnPos((byte)i, foo);
							x = foo[0];
							y = foo[1];

							// The step is taken before placing card r, so it is the gap after card
							// r-1. Card r-1 gets the short gap exactly when r-1 < numFaceDown,
							// that is r <= numFaceDown. gameEqualSpacing forces the full gap.
							// Directions 4/8 move x by -/+ and 1/2 move y by -/+; any other
							// buildDir stacks the cards in place.
							if (k != 127 && r <= theGame.tabGen_piles[i].lays[gameLayNum].numFaceDown && !(gameEqualSpacing))
							{
								if (theGame.tabGen_piles[i].lays[gameLayNum].buildDir == 4)
									x -= 10;
								else
									if (theGame.tabGen_piles[i].lays[gameLayNum].buildDir == 8)
										x += 10;
									else
										if (theGame.tabGen_piles[i].lays[gameLayNum].buildDir == 1)
											y -= 10;
										else
											if (theGame.tabGen_piles[i].lays[gameLayNum].buildDir == 2)
												y += 10;
							}
							else if (k != 127)
							{
								if (theGame.tabGen_piles[i].lays[gameLayNum].buildDir == 4)
									x -= 30;
								else
									if (theGame.tabGen_piles[i].lays[gameLayNum].buildDir == 8)
										x += 30;
									else
										if (theGame.tabGen_piles[i].lays[gameLayNum].buildDir == 1)
											y -= 36;
										else
											if (theGame.tabGen_piles[i].lays[gameLayNum].buildDir == 2)
												y += 36;
							}

							k = theCards.cardsDeckToCardIndex((byte)toPlace);
							// The first numFaceDown cards of a pile get mode 8 and the rest get
							// 12.
							if (r < theGame.tabGen_piles[i].lays[gameLayNum].numFaceDown)
								q = 8;
							else
								q = 12;
							theCards.cardsSetCardPlace((byte)i, k);

							zorder+=2;
							theCards.cardsSetCardPosition(zorder, x, y, k, (byte)q);
							d2 = theCards.cardsIndexToRank(k) ;

							// With tableau rule 3, cards of anti-base rank keep their deck slot
							// instead of going to the end.
							if (theGame.genMisc_tableau != 3 || d2 != gameAntiBase)
								theCards.cardsMoveCardInDeck((byte)toPlace,(byte) gameNumCards);

							/* Move aces to the foundation if we can... */

							y2 = 1;
							if (theGame.genMisc_tableau == 5 || theGame.genMisc_tableau == 9 || (theGame.genMisc_tableau == 6 && d2 == gameBase))
							{
								// Move list of one card ended by 127. gameFoundationOnly limits
								// gameLegalizeMove to foundations and must be cleared again
								// afterwards. The card keeps its zorder because it only changes
								// place.
								gameCardArray2[0] = k;
								gameCardArray2[1] = 127;
								foo[1] = foo[0] = 0;
								gameFoundationOnly = true;

								if (gameLegalizeMove(gameCardArray2, foo, 0, (byte)1) != 0)
								{
									theCards.cardsSetCardPlace(gameLegalLocation, k);
									theCards.cardsSetCardPosition(zorder, foo[0], foo[1], k, (byte)32);
									y2 = 0;
								}
								gameFoundationOnly = false;
							}

							/* If the card went to the foundation, deal another to this pile */

							if (y2 == 0)
							{
								// With tableau rules 9 and 6, i-- makes the loop revisit the same
								// pile in this pass, so a card sent to a foundation is replaced
								// and the pile still ends with its dealNum cards.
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
					gameGetColumnPos((byte)i, foo);
					x = foo[0];
					y = foo[1];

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
								theCards.cardsMoveCardInDeck((byte)toPlace,(byte) gameNumCards);

							/* Move aces to the foundation if we can... */

							y2 = 1;
							if (theGame.genMisc_tableau == 5 || theGame.genMisc_tableau == 9 || (theGame.genMisc_tableau == 6 && d2 == gameBase))
							{
								gameCardArray2[0] = k;
								gameCardArray2[1] = 127;
								foo[1] = foo[0] = 0;
								gameFoundationOnly = true;

								if (gameLegalizeMove(gameCardArray2, foo, 0, (byte)1) != 0)
								{
									theCards.cardsSetCardPlace(gameLegalLocation, k);
									theCards.cardsSetCardPosition(zorder, foo[0], foo[1], k, (byte)32);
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
									x -= 10;
								else
									if (theGame.tabGen_piles[i].lays[gameLayNum].buildDir == 8)
										x += 10;
									else
										if (theGame.tabGen_piles[i].lays[gameLayNum].buildDir == 1)
											y -= 10;
										else
											if (theGame.tabGen_piles[i].lays[gameLayNum].buildDir == 2)
												y += 10;
							}
							else if (y2 == 1)
							{
								if (theGame.tabGen_piles[i].lays[gameLayNum].buildDir == 4)
									x -= 30;
								else
									if (theGame.tabGen_piles[i].lays[gameLayNum].buildDir == 8)
										x += 30;
									else
										if (theGame.tabGen_piles[i].lays[gameLayNum].buildDir == 1)
											y -= 36;
										else
											if (theGame.tabGen_piles[i].lays[gameLayNum].buildDir == 2)
												y += 36;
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
								theCards.cardsGetCardPosition(foo, (byte)j, 0);
							else
								gameGetReservePos((byte)i, foo);
							x = foo[0];
							y = foo[1];

							if (j != 127 && r <= theGame.resGen_piles[i].lays[gameLayNum].numFaceDown)
							{
								if (theGame.resGen_piles[i].lays[gameLayNum].buildDir == 4)
									x -= 12;
								else
									if (theGame.resGen_piles[i].lays[gameLayNum].buildDir == 8)
										x += 12;
									else
										if (theGame.resGen_piles[i].lays[gameLayNum].buildDir == 1)
											y -= 12;
										else
											if (theGame.resGen_piles[i].lays[gameLayNum].buildDir == 2)
												y += 12;
							}
							else if (j != 127)
							{
								if (theGame.resGen_piles[i].lays[gameLayNum].buildDir == 4)
									x -= 30;
								else
									if (theGame.resGen_piles[i].lays[gameLayNum].buildDir == 8)
										x += 30;
									else
										if (theGame.resGen_piles[i].lays[gameLayNum].buildDir == 1)
											y -= 36;
										else
											if (theGame.resGen_piles[i].lays[gameLayNum].buildDir == 2)
												y += 36;
							}

							k = theCards.cardsDeckToCardIndex((byte)toPlace);
							if (r < theGame.resGen_piles[i].lays[gameLayNum].numFaceDown)
								q = 8;
							else
								q = 12;
							theCards.cardsSetCardPlace((byte)(i + 80), k);
							zorder+=2;
							theCards.cardsSetCardPosition(zorder, x, y, k, (byte)q);
							theCards.cardsMoveCardInDeck((byte)toPlace,(byte) gameNumCards);

							/* Move aces to foundation if we can */

							if (theGame.genMisc_reserve == 4)
							{
								d2 = theCards.cardsIndexToRank(k);
								s = theCards.cardsIndexToSuit(k);

								if (d2 == gameBase)
								{
									// Suits past the pile count fold onto 0..3 (suit 5 with 4
									// piles goes to pile 1). If there are still too few piles, the
									// card stays where it is.
									if (s >= theGame.founGen_numBasePiles)
										s %= 4;
									if (s < theGame.founGen_numBasePiles && gameGetTopAce((byte)s) == 127)
									{
										gameGetAcePos((byte)s, foo);
										x2 = foo[0];
										y2 = foo[1];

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
					gameGetReservePos((byte)i, foo);
					x = foo[0];
					y = foo[1];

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
									x -= 12;
								else
									if (theGame.resGen_piles[i].lays[gameLayNum].buildDir == 8)
										x += 12;
									else
										if (theGame.resGen_piles[i].lays[gameLayNum].buildDir == 1)
											y -= 12;
										else
											if (theGame.resGen_piles[i].lays[gameLayNum].buildDir == 2)
												y += 12;
							}
							else
							{
								if (theGame.resGen_piles[i].lays[gameLayNum].buildDir == 4)
									x -= 30;
								else
									if (theGame.resGen_piles[i].lays[gameLayNum].buildDir == 8)
										x += 30;
									else
										if (theGame.resGen_piles[i].lays[gameLayNum].buildDir == 1)
											y -= 36;
										else
											if (theGame.resGen_piles[i].lays[gameLayNum].buildDir == 2)
												y += 36;
							}

							theCards.cardsMoveCardInDeck((byte)toPlace, (byte)gameNumCards);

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
										gameGetAcePos((byte)s, foo);
										x2 = foo[0];
										y2 = foo[1];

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

			// With reserve rule 1, a deal that put no base or anti-base rank into the reserves is
			// thrown away and the whole game is set up again. The return stops this call from
			// dealing on top of the new deal. Each retry reshuffles, because this path needs
			// gamePickingRank != 2.
			if (theGame.genMisc_reserve == 1 && needRedeal != 0)
			{
				gameInitGame();
				return;
			}
		}

		/* Deal to the waste pile */

		if (theGame.wastGen_isWaste && gamePickingRank != 1)
		{
			gameGetWastePos(foo);
			x = foo[0];
			y = foo[1];

			d = theGame.wastGen_pile.lays[gameLayNum].dealNum;
			for (r = 0; r < d; r++)
				if (toPlace >= 0)
				{
					k = theCards.cardsDeckToCardIndex((byte)toPlace);
					theCards.cardsSetCardPlace((byte)101, k);
					zorder+=2;
					theCards.cardsSetCardPosition(zorder, x, y, k, (byte)12);

					if (theGame.wastGen_pile.lays[gameLayNum].buildDir == 8)
						x += 30;
					else
						if (theGame.wastGen_pile.lays[gameLayNum].buildDir == 4)
							x -= 30;
						else
							if (theGame.wastGen_pile.lays[gameLayNum].buildDir == 2)
								y += 36;
							else
								if (theGame.wastGen_pile.lays[gameLayNum].buildDir == 1)
									y -= 36;

					theCards.cardsMoveCardInDeck((byte)toPlace, (byte)gameNumCards);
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

			// The next undealt card k swaps deck slot, place and position with the suit-0 base
			// card q, and q then goes to foundation 0. If k already is q, no swap is needed.
			if (d == 0 && toPlace >= 0)
			{
				k = theCards.cardsDeckToCardIndex((byte)toPlace);

				toPlace--;
				q = theCards.cardsCardToIndex(gameBase, (byte)0);
				if (q != k)
				{
					theCards.cardsMoveCardInDeck((byte)toPlace, theCards.cardsCardToDeckIndex((byte)q));
					theCards.cardsSetCardPlace(theCards.cardsGetCardPlace((byte)q), k);
					theCards.cardsGetCardPosition(foo, (byte)q, 0);
					x = foo[0];
					y = foo[1];
					zorder+=2;
					if (theCards.cardsGetCardFaceDir( (byte)q))
						theCards.cardsSetCardPosition(zorder, x, y, k, (byte)12);
					else
						theCards.cardsSetCardPosition(zorder, x, y, k, (byte)8);
				}

				gameGetAcePos((byte)0, foo);
				x = foo[0];
				y = foo[1];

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
}
