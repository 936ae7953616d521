package app.games;
import app.engine.appStrings;
import app.engine.cards;

/**
 * Game state driven by one gameDef. Redeals gather and deal cards through gameCardArrayA, and 127
 * stands for "no card" in every pile walk.
 */
public class generic {

	  private gameDef theGame = null;
	  private int gameLayNum = 0;
	  private String gameAlertText = null;
	  private boolean gameAlertIsQuery = false;
	  /**
	   * Gathered cards end with a 127 terminator, so at most 107 cards fit before count overruns
	   * the array.
	   */
	  private byte[] gameCardArrayA = new byte[108];
	  /**
	   * Holds one card followed by the 127 terminator, in the form gameLegalizeMove takes.
	   */
	  private byte[] gameCardArray2 = new byte[2];
	  private boolean gameAnyMove;
	  private boolean gameDoingAutoMove = false;
	  private boolean gameGameLost;
	  private boolean gameNewGame;
	  private int gameNumRedeals;
	  private boolean gameEasy;
	  private byte gameBase;
	  private boolean gameStockPlayed;
	  private boolean gameEqualSpacing = false;
	  private boolean gameFoundationOnly;
	  private byte gameLegalLocation;
	  private byte gameNumCards;
	  private cards theCards;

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

		// A negative count means the redeals are already spent. An auto-move marks the game lost;
		// interactive play gets a query alert. Nothing is gathered or dealt.
		if (theGame.genRed_isNumDeals && (gameNumRedeals < 0)) {
			if (gameDoingAutoMove) {
				gameGameLost = true;
			} else {
				gameAlertText = appStrings.getString(appStrings.APP_STR_GEN_NO_REDEAL_1);
				gameAlertIsQuery = true;
			}
		} else {
			// A redeal is refused while the stock still holds a card, unless genMisc_tableau is 6.
			// Only interactive play sees the alert; an auto-move leaves with no change.
			if (!((theGame.genMisc_tableau == 6)) && theGame.stocGen_isStock && gameGetTopStock() != (byte) (127)) {
				if (!gameDoingAutoMove) {
					gameAlertText = appStrings.getString(appStrings.APP_STR_GEN_NO_REDEAL_2);
				}
			} else if ((theGame.genMisc_tableau == 2) && gameGetTopWaste() != (byte) (127)) {
				if (!gameDoingAutoMove) {
					gameAlertText = appStrings.getString(appStrings.APP_STR_GEN_NO_REDEAL_3);
				}
			} else {

			// With no redeals left, interactive play returns before the decrement. An auto-move
			// marks the game lost but still decrements, so the next call reaches the
			// negative-count branch above.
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
				// Using up the last redeal sets gameAnyMove when tabFrom_anyCardOnce holds.
				if ((gameNumRedeals == 0) && theGame.tabFrom_anyCardOnce) {
					gameAnyMove = true;
				}
				gameNotifyNumRedeals();
			}

			// A lost game skips gathering and dealing.
			if (!gameGameLost) {
				if (!(theGame.genRed_shift)) {
					// Cards are gathered in this order: tableau, reserve, waste, then stock. The
					// deal reads the array from index 0, so this order decides which pile each
					// card lands on.
					count = 0;
					if (theGame.tabGen_isTableau && theGame.genRed_tableau) {
						for (i = 0; i < theGame.tabGen_numPiles; i++) {
							// genMisc_tableau 9 gathers the piles from last to first.
							if (theGame.genMisc_tableau == 9) {
								cardNum = gameGetTopColumn((byte) (theGame.tabGen_numPiles - i - 1));
							} else {
								cardNum = gameGetTopColumn((byte) i);
							}

							// Each pile is walked down to its bottom card first, so it is copied
							// bottom to top.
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
							// The waste is walked from the top down. When genMisc_stock is 2 and
							// neither tabTo_canPlayToMT nor gameEasy holds, only the bottom waste
							// card is gathered.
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

					// Every gathered card is sent to the stock position. Face direction picks
					// position type 5 or 1.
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

					// A reshuffle covers only the gathered cards. Without one, sound 4 plays when
					// the deal spreads over more than one tableau or reserve pile, otherwise sound
					// 5.
					if (theGame.genRed_reshuffle) {
						theCards.cardsShuffleDeckPortion(gameCardArrayA);
					} else if ((theGame.tabGen_isTableau && theGame.genRed_tableau && theGame.genRed_dealTableau && (theGame.tabGen_numPiles > 1)) || (theGame.resGen_isReserve && theGame.genRed_reserve && theGame.genRed_dealReserve && (theGame.resGen_numPiles > 1))) {
						theCards.cardsPlaySound(4);
					} else {
						theCards.cardsPlaySound(5);
					}


					count = 0;
					// Starting at -2 gives dealt cards the values 0, 2, 4... in deal order, so the
					// third card gets 4.
					j = -2;
					if (theGame.tabGen_isTableau && theGame.genRed_tableau && theGame.genRed_dealTableau) {

							/* Deal round by round, one card per pile each round. */
							if (1 == 1) {
								// The deal runs in rounds: round i gives one card to each pile
								// whose dealNum exceeds i. It ends after a round that deals
								// nothing, or when the 127 terminator is reached. With dealNum 1,
								// 2, 3, rounds 0 to 2 deal 3, 2 and 1 cards, and round 3 stops.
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

											// Each card is offset from the pile's current top
											// card. An empty pile uses its base position with no
											// offset. Face-down rounds step 10; later cards step
											// 30 across or 36 down. buildDir 4 is left, 8 right, 1
											// up, 2 down.
											if ((cardNum != (byte) 127) && (i < theGame.tabGen_piles[p].lays[gameLayNum].numFaceDown) && (!gameEqualSpacing)) {
												if (theGame.tabGen_piles[p].lays[gameLayNum].buildDir == 4) {
													x -= 10;
												} else if (theGame.tabGen_piles[p].lays[gameLayNum].buildDir == 8) {
													x += 10;
												} else if (theGame.tabGen_piles[p].lays[gameLayNum].buildDir == 1) {
													y -= 10;
												} else if (theGame.tabGen_piles[p].lays[gameLayNum].buildDir == 2) {
													y += 10;
												}
											} else {
												if (cardNum != (byte) 127) {
													if (theGame.tabGen_piles[p].lays[gameLayNum].buildDir == 4) {
														x -= 30;
													} else if (theGame.tabGen_piles[p].lays[gameLayNum].buildDir == 8) {
														x += 30;
													} else if (theGame.tabGen_piles[p].lays[gameLayNum].buildDir == 1) {
														y -= 36;
													} else if (theGame.tabGen_piles[p].lays[gameLayNum].buildDir == 2) {
														y += 36;
													}
												}
											}
											cardNum = gameCardArrayA[count];

											// Rounds below numFaceDown deal with type 2, later
											// rounds with type 6.
											if (i < theGame.tabGen_piles[p].lays[gameLayNum].numFaceDown) {
												ptype = 2;
											} else {
												ptype = 6;
											}
											// The tableau place is set first and is replaced by
											// gameLegalLocation if a foundation takes the card.
											theCards.cardsSetCardPlace(p, cardNum);

											j += 2;
											theCards.cardsSetCardPosition(j, x, y, cardNum, ptype);

											onTableau = true;
											trank = 1;
											if ((theGame.genMisc_tableau == 6)) {
												trank = theCards.cardsIndexToRank(cardNum);
											}

											// In genMisc_tableau 5 and 9 every dealt card is
											// offered to a foundation first. In 6 only cards whose
											// rank equals gameBase are offered.
											if ((theGame.genMisc_tableau == 5) ||
											         (theGame.genMisc_tableau == 9) ||
											         ((theGame.genMisc_tableau == 6) && (trank == gameBase))) {
												gameCardArray2[0] = cardNum;
												gameCardArray2[1] = 127;
												// handPoint is reused here and no longer holds the
												// stock position. gameLegalizeMove's target position
												// is read back from it.
												handPoint[1] = 0;
												handPoint[0] = 0;

												// The flag is true only for this one call and is
												// cleared right after.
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
											theCards.cardsSetCardPosition((short) (j), (x), (y), cardNum, ptype);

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
													theCards.cardsSetCardPosition((short) (j), (handPoint[0]), (handPoint[1]), cardNum, 32);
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
													x -= 10;
												} else if (theGame.tabGen_piles[p].lays[gameLayNum].buildDir == 8) {
													x += 10;
												} else if (theGame.tabGen_piles[p].lays[gameLayNum].buildDir == 1) {
													y -= 10;
												} else if (theGame.tabGen_piles[p].lays[gameLayNum].buildDir == 2) {
													y += 10;
												}
											} else if (moved) {
												if (theGame.tabGen_piles[p].lays[gameLayNum].buildDir == 4) {
													x -= 30;
												} else if (theGame.tabGen_piles[p].lays[gameLayNum].buildDir == 8) {
													x += 30;
												} else if (theGame.tabGen_piles[p].lays[gameLayNum].buildDir == 1) {
													y -= 36;
												} else if (theGame.tabGen_piles[p].lays[gameLayNum].buildDir == 2) {
													y += 36;
												}
											}
											theCards.cardsMoveCardInDeck(theCards.cardsCardToDeckIndex(cardNum), gameNumCards);
											count++;
										}
									}
								}
							}
						} /* if theGame.genRed_tableau */

						// The reserve deals in the same rounds as the tableau, into place p + 80.
						// It makes no foundation attempt, and its face-down cards step 12.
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
													x -= 12;
												} else if (theGame.resGen_piles[p].lays[gameLayNum].buildDir == 8) {
													x += 12;
												} else if (theGame.resGen_piles[p].lays[gameLayNum].buildDir == 1) {
													y -= 12;
												} else if (theGame.resGen_piles[p].lays[gameLayNum].buildDir == 2) {
													y += 12;
												}
											} else if (cardNum != (byte) 127) {
												if (theGame.resGen_piles[p].lays[gameLayNum].buildDir == 4) {
													x -= 30;
												} else if (theGame.resGen_piles[p].lays[gameLayNum].buildDir == 8) {
													x += 30;
												} else if (theGame.resGen_piles[p].lays[gameLayNum].buildDir == 1) {
													y -= 36;
												} else if (theGame.resGen_piles[p].lays[gameLayNum].buildDir == 2) {
													y += 36;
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
											theCards.cardsSetCardPosition((short) (j), (x), (y), cardNum, ptype);

											if (i < theGame.resGen_piles[p].lays[gameLayNum].numFaceDown) {
												if (theGame.resGen_piles[p].lays[gameLayNum].buildDir == 4) {
													x -= 12;
												} else if (theGame.resGen_piles[p].lays[gameLayNum].buildDir == 8) {
													x += 12;
												} else if (theGame.resGen_piles[p].lays[gameLayNum].buildDir == 1) {
													y -= 12;
												} else if (theGame.resGen_piles[p].lays[gameLayNum].buildDir == 2) {
													y += 12;
												}
											} else {
												if (theGame.resGen_piles[p].lays[gameLayNum].buildDir == 4) {
													x -= 30;
												} else if (theGame.resGen_piles[p].lays[gameLayNum].buildDir == 8) {
													x += 30;
												} else if (theGame.resGen_piles[p].lays[gameLayNum].buildDir == 1) {
													y -= 36;
												} else if (theGame.resGen_piles[p].lays[gameLayNum].buildDir == 2) {
													y += 36;
												}
											}
											theCards.cardsMoveCardInDeck(theCards.cardsCardToDeckIndex(cardNum), gameNumCards);
											count++;
										}
									}
								}
							}
						}


					// The waste gets dealNum face-up cards in place 101, stepping 30 across or 36
					// down along buildDir.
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
									x += 30;
								} else if (theGame.wastGen_pile.lays[gameLayNum].buildDir == 4) {
									x -= 30;
								} else if (theGame.wastGen_pile.lays[gameLayNum].buildDir == 2) {
									y += 36;
								} else if (theGame.wastGen_pile.lays[gameLayNum].buildDir == 1) {
									y -= 36;
								}

								theCards.cardsMoveCardInDeck((byte) (count), gameNumCards);
								count++;
							}
						}
					}
					gameSortDeck();

					// After a full gather and deal, the game counts as new and the stock as
					// unplayed.
					gameNewGame = true;
					gameStockPlayed = false;
				} else { /* else genRed_shift */
					// In a shift, each card takes the position of the card below it. The bottom
					// card takes the old top position.
					if (theGame.tabGen_isTableau && theGame.genRed_tableau) {
						for (i = 0; i < theGame.tabGen_numPiles; i++) {
							cardNum = gameGetTopColumn((byte) i);

							if (cardNum != (byte) (127)) {
								theCards.cardsGetCardPosition(cardPoint, cardNum, 0);
								x = cardPoint[0];
								y = cardPoint[1];

								// j holds a card number in this walk, not a position value.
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

								// topCard is read before the deck reorder. The bottom card is then
								// moved to the deck index just after it.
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
					// Only the shift path adjusts spacing, because it moves cards without dealing
					// fresh offsets.
					gameAdjustSpacing();

					gameNewGame = true;
				}
			}
		}
		}
	}
}
