package app.engine;
import app.tools.polyDef;
import app.tools.rectDef;
import app.tools.vector;

/**
 * Lays out and draws up to 104 cards (two 52-card decks) and 104 places. Byte index 127 means
 * "none" for cards, places and chain links.
 */
public class cards {
	public static int cardsCardBackIndex = 0;
	public boolean cardsKludgeMontana = false;
	private polyDef cardsPoly = new polyDef();
	private boolean cardsDisableShowMoves;
	private cardsCardDef[] cardsCards = new cardsCardDef[104];
	private cardsPlaceDef[] cardsPlaces = new cardsPlaceDef[104];
	private int cardsStockX;
	private int cardsStockY;
	private int cardsCardMargY;
	private int cardsBackgroundY;
	private int cardsNumSuits;
	private byte[] cardsHiliteRank = new byte[14];
	private int cardsHiliteX;
	private int cardsHiliteY;
	private vector.poly3DDef cardsShadow3DPoly = null;
	private polyDef cardsShadowPoly = null;
	private double cardsShadowDeltaX;
	private double cardsShadowDeltaY;
	private byte cardsShadowShared;
	/**
	 * Card whose shadow began or extended the current shadow chain, or 127 when no chain is open.
	 */
	private byte cardsPrevCard = 127;
	private int cardsVictoryTick = 0;
	private boolean cardsIsHilite = false;
	private byte cardsRevealIndex = 127;
	private int cardsDoingDeal = 0;
	private byte cardsNumCards;
	private boolean cardsDrawingShadows = false;
	private boolean cardsDrawingFlatShadows = false;
	private boolean cardsShowCardsThatMove = false;
	private vector cardsVector;
	private gameEngine cardsParent;
	public static boolean cardsShowHelp = false;
	
	/**
	 * Draws one card, or the place cardIndex when isPlace is set, as a textured quad, plus
	 * overlays. Called in a shadow pass and a face pass. Shadows of neighbouring cards on one
	 * place merge into a single quad, and a card mostly hidden by the next card in deck order is
	 * trimmed to its visible strip.
	 */
	private void cardsRenderCard(double[] vec, int[] intPt, int tick, byte cardIndex, boolean isPlace)
	{		
		byte placeIndex = (isPlace) ? cardIndex : 127;
		// Skips hidden cards and places, and cards resting on place 102. In a non-flat shadow
		// pass, only places and cards that are animating above Z 0 cast a shadow.
		if (((isPlace) || (cardsCards[cardIndex].visible))&&((!isPlace)||(cardsPlaces[placeIndex].visible))&&((isPlace)||(cardsCards[cardIndex].cardPlace != 102)||(cardsCards[cardIndex].animDistance != 0))&&((!cardsDrawingShadows)||(cardsDrawingFlatShadows)||(isPlace)||((cardsCards[cardIndex].animDistance != 0)&&(cardsCards[cardIndex].animCurPosZ != 0)))) // yes, render card
		{
			rectDef destR = new rectDef();
			rectDef r = new rectDef();
			int mergeDir = 0; // 1: above, 2: left of, 3: below, 4: right of the previous card
			int cardWidth;
			int cardHeight;
			cardsGetCardSize(intPt);
			cardWidth = intPt[0];
			cardHeight = intPt[1];
			if ((cardsDrawingShadows)&&(!isPlace)&&(!cardsKludgeMontana)) // look for chains
			{
				if ((cardsPrevCard != 127)&&(cardsShadowPoly != null)&&(cardsCards[cardIndex].cardPlace != 103)&&(cardsCards[cardIndex].cardPlace == cardsCards[cardsPrevCard].cardPlace)&&(((cardsCards[cardIndex].animDistance == 0)||(!cardsCards[cardIndex].animStyle))?1:0) == (((cardsCards[cardsPrevCard].animDistance == 0)||(!cardsCards[cardsPrevCard].animStyle))?1:0))
				{
					int myX;
					int myY;
					int prevX;
					int prevY;
					int tickVal = (cardsDoingDeal != 0) ? 2 : 1;
					cardsGetCardPosition(intPt,cardsPrevCard,tickVal);
					prevX = intPt[0];
					prevY = intPt[1];
					cardsGetCardPosition(intPt,cardIndex,tickVal);
					myX = intPt[0];
					myY = intPt[1];
					if (myX == prevX) // vertical
					{
						// Same spot as the previous card: its shadow already covers this one.
						// Returning here leaves cardsPrevCard on the earlier card, so the chain
						// stays open.
						if (myY == prevY) return;
						else if ((myY < prevY)&&(myY >= prevY - cardHeight)) mergeDir = 1;
						else if ((myY > prevY)&&(myY <= prevY + cardHeight)) mergeDir = 3;
					}
					else if (myY == prevY) // horizontal
					{
						if ((myX < prevX)&&(myX >= prevX - cardWidth)) mergeDir = 2;
						else if ((myX > prevX)&&(myX <= prevX + cardWidth)) mergeDir = 4;
					}
					if ((mergeDir != 0)&&(cardsCards[cardIndex].animDistance != 0)&&(cardsCards[cardIndex].animStyle)) // check build shadows here
					{
						int diffX;
						int diffY;
						cardsGetCardPosition(intPt,cardsPrevCard,2);
						prevX = intPt[0];
						prevY = intPt[1];
						cardsGetCardPosition(intPt,cardIndex,2);
						diffX = intPt[0] - prevX;
						diffY = intPt[1] - prevY;
						// While building, merge only if the current positions are within 2/3 of a
						// card. With cardWidth 90, |diffX| must stay at or below 60.
						if ((diffX < -cardWidth*2/3)||(diffX > cardWidth*2/3)||(diffY < -cardHeight*2/3)||(diffY > cardHeight*2/3))
						{
							mergeDir = 0;
						}
					}
				}
				cardsPrevCard = cardIndex;
			}
			else cardsPrevCard = 127;
			// The chain ends here, so a pending merged shadow gets its bounds corrected.
			// cardsShadowPoly and cardsShadow3DPoly are always set and cleared together, so the
			// visible test cannot see null.
			if ((mergeDir == 0)&&(cardsShadowPoly != null)&&(cardsShadow3DPoly.visible)&&(cardsShadowShared != 0)) // now correct bounding for last card merge
			{
				cardsFixMergedShadows();
			}
			byte ty = 0;
			if (isPlace)
			{
				if (cardsPlaces[placeIndex].type == 0) ty = 0;
				else if (cardsPlaces[placeIndex].type == 1) ty = 1;
				else if (cardsPlaces[placeIndex].type == 2) ty = 2;
				else if (cardsPlaces[placeIndex].type == 3) ty = 3;
				else if (cardsPlaces[placeIndex].type == 4) ty = 4;
				else if (cardsPlaces[placeIndex].type == 5) ty = 5;
				else if (cardsPlaces[placeIndex].type == 6) ty = 6;
				else if (cardsPlaces[placeIndex].type == 7) ty = 64;
				else if (cardsPlaces[placeIndex].type >= 50) ty = (byte)(cardsPlaces[placeIndex].type - 50 + 1 + 50);
			}
			if (!isPlace) cardsGetCardPosition(intPt,cardIndex,2);
			else if (isPlace) cardsGetPlacePosition(intPt,placeIndex,true);
			int x = intPt[0];
			int y = intPt[1];
			int cornerX = x;
			int cornerY = y;
			r.top = 0;
			r.left = 0;
			r.bottom = cardHeight;
			r.right = cardWidth;
			int mergeDIff = 0;
			byte nextIndex = 127;
			int deltaX = 0;
			int deltaY = 0;
			int margin = 0;			
			if ((!isPlace)&&(!cardsDrawingShadows)&&(!cardsKludgeMontana)&&(cardIndex != cardsRevealIndex)) // look for chains
			{
				nextIndex = cardsCardToDeckIndex(cardIndex);
				// The last card in deck order has no successor and is drawn whole.
				if (nextIndex < cardsNumCards - 1)
				{
					nextIndex = cardsDeckToCardIndex((byte)(nextIndex + 1));
					cardsGetCardPosition(intPt,nextIndex,2);
					deltaX = intPt[0] - x;
					deltaY = intPt[1] - y;
					if ((deltaX == 0)||(deltaY == 0)) mergeDIff = 1;
				}
			}
			if ((mergeDIff != 0)&&(((cardsCards[cardIndex].animDistance == 0)?1:0) != ((cardsCards[nextIndex].animDistance == 0)?1:0))) mergeDIff = 0;
			// The next card has not started moving at this tick, so it does not cover this one
			// yet.
			if ((mergeDIff != 0)&&(cardsCards[nextIndex].animDistance != 0)&&(cardsCards[nextIndex].animTick > tick)) mergeDIff = 0;
			if (mergeDIff != 0)
			{
				margin = 80;
				// Trimming applies only when the next card covers more than the margin. With
				// cardHeight 400, a deltaY of 320 or more draws this card whole.
				if ((deltaX <= -cardWidth + margin)||(deltaX >= cardWidth - margin)||(deltaY <= -cardHeight + margin)||(deltaY >= cardHeight - margin)) mergeDIff = 0;
			}
			if (mergeDIff != 0)
			{
				int one;
				int two;
				one = (cardsCards[cardIndex].animDistance != 0) ? cardsCards[cardIndex].animCurPosZ : cardsCards[cardIndex].cardPosZ;
				two = (cardsCards[nextIndex].animDistance != 0) ? cardsCards[nextIndex].animCurPosZ : cardsCards[nextIndex].cardPosZ;
				if (one - two != 0) mergeDIff = 0;
			}
			if (mergeDIff != 0)
			{
				double dub1;
				double dub2;
				double dub3;
				if (cardsCards[cardIndex].animDistance != 0)
				{
					dub1 = cardsCards[cardIndex].animCurAngleX;
					dub2 = cardsCards[cardIndex].animCurAngleY;
					dub3 = cardsCards[cardIndex].animCurAngleZ;
				}
				else
				{
					dub1 = cardsCards[cardIndex].cardAngleX;
					dub2 = cardsCards[cardIndex].cardAngleY;
					dub3 = cardsCards[cardIndex].cardAngleZ;
				}
				if (cardsCards[nextIndex].animDistance != 0)
				{
					dub1 -= cardsCards[nextIndex].animCurAngleX;
					dub2 -= cardsCards[nextIndex].animCurAngleY;
					dub3 -= cardsCards[nextIndex].animCurAngleZ;
				}
				else
				{
					dub1 -= cardsCards[nextIndex].cardAngleX;
					dub2 -= cardsCards[nextIndex].cardAngleY;
					dub3 -= cardsCards[nextIndex].cardAngleZ;
				}
				if ((dub1 != 0.0)||(dub2 != 0.0)||(dub3 != 0.0)) mergeDIff = 0;
			}
			if (mergeDIff != 0)
			{
				// The next card sits exactly on top, so nothing of this card shows.
				if ((deltaX == 0)&&(deltaY == 0)) return;
				if ((cardsCards[cardIndex].animDistance != 0)&&((cardsCards[cardIndex].animCurAngleX != 0.0)||(cardsCards[cardIndex].animCurAngleY != 0.0))) mergeDIff = 0;
				if ((cardsCards[cardIndex].cardAngleZ != 0.0)&&(cardsCards[nextIndex].cardPlace != cardsCards[cardIndex].cardPlace)) mergeDIff = 0;
				if (mergeDIff != 0)
				{
					if (deltaX == 0)
					{
						// Keeps only the exposed strip plus the 80 margin. With cardHeight 400 and
						// deltaY 60, the kept rows are 0..140. With deltaY -60, they are 260..400.
						if (deltaY > 0) r.bottom = r.top + deltaY + margin;
						else r.top = r.bottom + deltaY - margin;
					}
					else if (deltaY == 0)
					{
						if (deltaX > 0) r.right = r.left + deltaX + margin;
						else r.left = r.right + deltaX - margin;
					}
				}
			}
			if (!isPlace)
			{
				if (cardsCards[cardIndex].animDistance != 0)
				{
					x += cardsCards[cardIndex].animCurCenterX;
					y += cardsCards[cardIndex].animCurCenterY;
				}
				else
				{
					x += cardsCards[cardIndex].cardCenterX;
					y += cardsCards[cardIndex].cardCenterY;
				}
			}
			boolean up = ((cardsDrawingShadows)||(cardIndex == 127)) ? false : cardsCards[cardIndex].faceUp;
			boolean needFancyBlank = false;
			boolean needSpecial = false;
			int special = -1;
			int tex;
			// texture atlas is 4096 x 2048 with cells of 292 x 404, 14 cells per row
			if ((isPlace)&&(ty > 50))
			{
				byte suit;
				// Place ranges 0-59, 60-69, 70-79 and 80-99 are rebased, then taken mod 4. Place
				// 73 gives suit 3; places 100 and above give suit 0.
				suit = (byte)(((isPlace)&&(placeIndex <= 59)) ? placeIndex : ((placeIndex >= 60)&&(placeIndex <= 69)) ? placeIndex - 60 : ((placeIndex >= 70)&&(placeIndex <= 79)) ? placeIndex - 70 : ((placeIndex >= 80)&&(placeIndex <= 99)) ? placeIndex - 80 : 0);
				suit %= 4;
				if (cardsNumSuits == 1) suit = 0;
				else if (cardsNumSuits == 2) suit = (byte)(suit % 2);
				// ty is the place type plus 1, so type 50+n selects column n of the suit's atlas
				// row. Type 53 with suit 2 gives 28 - 1 + 4 = 31, which is column 3, row 2. Type 7
				// uses the spare 14th column.
				special = (ty == 64) ? suit*14 + 13 : suit*14 - 1 + (ty - 50);
				tex = ty + 88;
				needSpecial = true;
			}
			else if (isPlace)
			{
				tex = ty + 88;
			}
			else if (cardsDrawingShadows)
			{
				tex = 0;
			}
			else if (up)
			{
				// Both decks share faces. With fewer suits, every card maps into the first one or
				// two suit rows.
				int face = cardIndex % 52;
				if (cardsNumSuits == 1) face %= 13;
				else if (cardsNumSuits == 2) face %= 26;
				tex = face + face/13; // one extra cell after each suit's 13 cards
			}
			else
			{
				tex = 56;
				needFancyBlank = true;
			}			
			byte rank = (!isPlace) ? cardsIndexToRank(cardIndex) : 0;
			// An exact match on the hilite corner always highlights. Otherwise: a rank marked 2
			// highlights even face down, face-down cards never highlight, and then the card's own
			// flag, a rank marked 1, and the show-moves option are tried in that order. Places use
			// cardsHiliteRank[0].
			boolean hilited = ((cardsDrawingShadows)||(!cardsIsHilite)||(cornerX != cardsHiliteX)||(cornerY != cardsHiliteY)) ? (((cardsDrawingShadows)||(cardIndex == 127)) ? false : (cardsHiliteRank[rank] == 2) ? true : (!up) ? false : ((!isPlace)&&(cardsCards[cardIndex].hilited)) ? true : (cardsHiliteRank[rank] == 1) ? true : (!cardsShowCardsThatMove) ? false : (cardsDisableShowMoves) ? false : (isPlace) ? false : (cardsCardCanMove(cardIndex)) ? true : false) : true;
			int posZ = (cardsDrawingShadows) ? 0 : (isPlace) ? cardsPlaces[placeIndex].placePosZ : (cardIndex == 127) ? 0 : (cardsCards[cardIndex].animDistance != 0) ? cardsCards[cardIndex].animCurPosZ : cardsCards[cardIndex].cardPosZ;
			destR.top = r.top + y;
			destR.left = r.left + x;
			destR.bottom = r.bottom + y;
			destR.right = r.right + x;
			cardsPoly.texture = null;
			cardsPoly.numPoints = 4;
			cardsPoly.texDecal = false;
			cardsPoly.multiColors = false;
			cardsPoly.drawFlags = 2;
			if (cardsDrawingShadows)
			{
				cardsPoly.ptColor[0][0] = cardsPoly.ptColor[0][1] = cardsPoly.ptColor[0][2] = 0.0f;
				cardsPoly.ptColor[0][3] = 0.375f;
				// In the victory animation, shadows of raised cards fade out. An animRatio of 0.5
				// gives alpha 0.1875.
				if ((cardsVictoryTick != 0)&&(!isPlace)&&(cardsCards[cardIndex].cardPosZ > 70)) cardsPoly.ptColor[0][3] *= (float)(1.0 - cardsCards[cardIndex].animRatio);
			}
			else cardsPoly.ptColor[0][0] = cardsPoly.ptColor[0][1] = cardsPoly.ptColor[0][2] = cardsPoly.ptColor[0][3] = 1.0f;
			// cardsCardMargY must be nonzero whenever an animating card is drawn, because of this
			// integer division.
			if ((!isPlace)&&(cardsCards[cardIndex].animDistance != 0)&&(cardsCards[cardIndex].cardPosY > cardsBackgroundY*100/cardsCardMargY)) cardsPoly.ptColor[0][3] *= (float)(1.0 - cardsCards[cardIndex].animRatio);
			// Texture coordinates follow r, so a trimmed quad shows the matching part of the face.
			// r.bottom 140 of 400 gives v 0..0.35.
			cardsPoly.ptTexX[0] = (float)r.left/cardWidth; cardsPoly.ptTexY[0] = (float)r.top/cardHeight;
			cardsPoly.ptTexX[1] = (float)r.right/cardWidth; cardsPoly.ptTexY[1] = cardsPoly.ptTexY[0];
			cardsPoly.ptTexX[2] = cardsPoly.ptTexX[1]; cardsPoly.ptTexY[2] = (float)r.bottom/cardHeight;
			cardsPoly.ptTexX[3] = cardsPoly.ptTexX[0]; cardsPoly.ptTexY[3] = cardsPoly.ptTexY[2];
			// An inverted build direction turns the face 180 degrees.
			if ((!isPlace)&&(cardsParent.gameGetBuildDirInverted(cardIndex)))
			{
				cardsPoly.ptTexX[0] = 1 - cardsPoly.ptTexX[0]; cardsPoly.ptTexY[0] = 1 - cardsPoly.ptTexY[0];
				cardsPoly.ptTexX[1] = 1 - cardsPoly.ptTexX[1]; cardsPoly.ptTexY[1] = 1 - cardsPoly.ptTexY[1];
				cardsPoly.ptTexX[2] = 1 - cardsPoly.ptTexX[2]; cardsPoly.ptTexY[2] = 1 - cardsPoly.ptTexY[2];
				cardsPoly.ptTexX[3] = 1 - cardsPoly.ptTexX[3]; cardsPoly.ptTexY[3] = 1 - cardsPoly.ptTexY[3];
			}
			if (cardsDrawingShadows) destR.inset(-destR.width()/20,-destR.width()/20);
			cardsPoly.ptX[0] = destR.left; cardsPoly.ptY[0] = destR.top; cardsPoly.ptZ[0] = posZ;
			cardsPoly.ptX[1] = destR.right; cardsPoly.ptY[1] = destR.top; cardsPoly.ptZ[1] = posZ;
			cardsPoly.ptX[2] = destR.right; cardsPoly.ptY[2] = destR.bottom; cardsPoly.ptZ[2] = posZ;
			cardsPoly.ptX[3] = destR.left; cardsPoly.ptY[3] = destR.bottom; cardsPoly.ptZ[3] = posZ;
			int centerX = x + cardWidth/2;
			int centerY = y + cardHeight/2;
			double angleX;
			double angleY;
			double angleZ;
			if (!isPlace)
			{
				if (cardsCards[cardIndex].animDistance != 0)
				{
					angleX = cardsCards[cardIndex].animCurAngleX;
					angleY = cardsCards[cardIndex].animCurAngleY;
					angleZ = cardsCards[cardIndex].animCurAngleZ;
				}
				else
				{
					angleX = cardsCards[cardIndex].cardAngleX;
					angleY = cardsCards[cardIndex].cardAngleY;
					angleZ = cardsCards[cardIndex].cardAngleZ;
				}
			}
			else if (isPlace)
			{
				angleX = cardsPlaces[placeIndex].placeAngleX;
				angleY = cardsPlaces[placeIndex].placeAngleY;
				angleZ = cardsPlaces[placeIndex].placeAngleZ;
			}
			else
			{
				angleX = 0;
				angleY = 0;
				angleZ = 0;
			}
			// Montana cards turn 90 degrees about their undisplaced position. The center offsets
			// added above are ignored here.
			if ((cardsKludgeMontana)&&((!isPlace)||(placeIndex < 100)))
			{
				if (isPlace) cardsGetPlacePosition(intPt,placeIndex,true);
				else cardsGetCardPosition(intPt,cardIndex,2);
				centerX = intPt[0] + cardWidth/2;
				centerY = intPt[1] + cardHeight/2;
				angleZ = 90;
			}
			// Rotations about X, then Y, then Z. Reordering them changes the result. The X
			// rotation works in the Z-Y plane.
			if (angleX != 0.0)
			{
				for (int i = 0; i < 4; i++)
				{
					double x0 = cardsPoly.ptZ[i]; double y0 = cardsPoly.ptY[i];
					vec[0] = x0; vec[1] = y0;
					vector.util2DCenterRotate(vec,posZ,centerY,angleX);
					x0 = vec[0]; y0 = vec[1];
					cardsPoly.ptZ[i] = x0; cardsPoly.ptY[i] = y0;
				}
			}
			if (angleY != 0)
			{
				for (int i = 0; i < 4; i++)
				{
					double x0 = cardsPoly.ptX[i]; double z0 = cardsPoly.ptZ[i];
					vec[0] = x0; vec[1] = z0;
					vector.util2DCenterRotate(vec,centerX,posZ,angleY);
					x0 = vec[0]; z0 = vec[1];
					cardsPoly.ptX[i] = x0; cardsPoly.ptZ[i] = z0;
				}
			}
			if (angleZ != 0)
			{
				for (int i = 0; i < 4; i++)
				{
					double x0 = cardsPoly.ptX[i]; double y0 = cardsPoly.ptY[i];
					vec[0] = x0; vec[1] = y0;
					vector.util2DCenterRotate(vec,centerX,centerY,angleZ);
					x0 = vec[0]; y0 = vec[1];
					cardsPoly.ptX[i] = x0; cardsPoly.ptY[i] = y0;
				}
			}
			// Flattening after rotation projects a tilted card's shadow onto the table.
			if ((cardsDrawingShadows)&&(!cardsDrawingFlatShadows)) for (int i = 0; i < 4; i++) cardsPoly.ptZ[i] = 0;
			cardsVector.renderPolyDef(cardsPoly);
			if ((!isPlace)&&(!cardsDrawingShadows)&&(cardIndex != 127)&&(cardsCards[cardIndex].cardPlace == 100)) // record stock card pos
			{
				vector.poly3DDef poly3d = cardsVector.renderGetLast3DPoly();
				cardsStockX = (poly3d.bounds2DL + poly3d.bounds2DR)/2;
				cardsStockY = (poly3d.bounds2DT + poly3d.bounds2DB)/2;
			}
			boolean mergeOK = true;
			// A shadow that reaches no further than the chain shadow in the merge direction is
			// dropped. Each test checks both vertex orders, so flipped quads are handled.
			if (mergeDir != 0)
			{
				polyDef poly = cardsVector.renderGetLastPoly();
				switch (mergeDir)
				{
					case 1: // above
						if (cardsShadowPoly.ptY[1] <= cardsShadowPoly.ptY[2]) { if (poly.ptY[1] > cardsShadowPoly.ptY[1]) mergeOK = false; }
						else { if (poly.ptY[1] < cardsShadowPoly.ptY[1]) mergeOK = false; }
						break;
					case 3: // below
						if (cardsShadowPoly.ptY[2] >= cardsShadowPoly.ptY[1]) { if (poly.ptY[2] < cardsShadowPoly.ptY[2]) mergeOK = false; }
						else { if (poly.ptY[2] > cardsShadowPoly.ptY[2]) mergeOK = false; }
						break;
					case 2: // left
						if (cardsShadowPoly.ptX[0] <= cardsShadowPoly.ptX[1]) { if (poly.ptX[0] > cardsShadowPoly.ptX[0]) mergeOK = false; }
						else { if (poly.ptX[0] < cardsShadowPoly.ptX[0]) mergeOK = false; }
						break;
					case 4: // right
						if (cardsShadowPoly.ptX[1] >= cardsShadowPoly.ptX[0]) { if (poly.ptX[1] < cardsShadowPoly.ptX[1]) mergeOK = false; }
						else { if (poly.ptX[1] > cardsShadowPoly.ptX[1]) mergeOK = false; }
						break;
				}
				if (!mergeOK)
				{
					poly.numPoints = 0; // remove poly
				}
			}
			// The merged piece itself is never drawn. Its outer corners stretch the chain quad
			// instead: top corners 0,1 for above, 0,3 for left, 2,3 for below, 1,2 for right.
			if (mergeDir != 0) // check merged shadow
			{
				if (mergeOK)
				{
					polyDef poly = cardsVector.renderGetLastPoly();
					cardsShadowShared = (byte)mergeDir;
					if ((cardsShadow3DPoly != null)&&(!cardsShadow3DPoly.visible)&&(cardsVector.renderGetLast3DPoly().visible)) cardsShadow3DPoly.visible = true;
					poly.numPoints = 0;
					if ((mergeDir == 1)||(mergeDir == 2))
					{
						cardsShadowPoly.ptX[0] = poly.ptX[0]; cardsShadowPoly.ptY[0] = poly.ptY[0]; cardsShadowPoly.ptZ[0] = poly.ptZ[0];
					}
					if ((mergeDir == 4)||(mergeDir == 1))
					{
						cardsShadowPoly.ptX[1] = poly.ptX[1]; cardsShadowPoly.ptY[1] = poly.ptY[1]; cardsShadowPoly.ptZ[1] = poly.ptZ[1];
					}
					if ((mergeDir == 3)||(mergeDir == 4))
					{
						cardsShadowPoly.ptX[2] = poly.ptX[2]; cardsShadowPoly.ptY[2] = poly.ptY[2]; cardsShadowPoly.ptZ[2] = poly.ptZ[2];
					}
					if ((mergeDir == 2)||(mergeDir == 3))
					{
						cardsShadowPoly.ptX[3] = poly.ptX[3]; cardsShadowPoly.ptY[3] = poly.ptY[3]; cardsShadowPoly.ptZ[3] = poly.ptZ[3];
					}
				}
			}
			else if (cardsDrawingShadows)
			{
				cardsShadowShared = 0;
				cardsShadow3DPoly = cardsVector.renderGetLast3DPoly();
				cardsShadowPoly = cardsVector.renderGetLastPoly();
				// Edge lengths of the chain's first shadow, kept for later bound fixes.
				cardsShadowDeltaX = vector.utilGetLength(cardsShadowPoly.ptX[1] - cardsShadowPoly.ptX[0], cardsShadowPoly.ptY[1] - cardsShadowPoly.ptY[0]);
				cardsShadowDeltaY = vector.utilGetLength(cardsShadowPoly.ptX[3] - cardsShadowPoly.ptX[0], cardsShadowPoly.ptY[3] - cardsShadowPoly.ptY[0]);
			}
			else
			{
				// A face pass breaks any shadow chain.
				cardsShadowShared = 0;
				cardsShadow3DPoly = null;
				cardsShadowPoly = null;
			}
			if (!cardsDrawingShadows) // fix shading and texture
			{
				if (!isPlace)
				{
					polyDef poly = cardsVector.renderGetLastPoly();
					// tex is changed here before the atlas mapping below reads it.
					if (poly.lookingAtBack)
					{
						// the other side of the card is facing the viewer
						if (needFancyBlank)
						{
							// A face-down card seen from behind shows its face, and a face-up card
							// shows the back. The swap mirrors the image horizontally.
							int face = cardIndex % 52;
							tex = face + face/13;
						}
						else tex = 56;
						float swap = poly.ptTexX[0]; poly.ptTexX[0] = poly.ptTexX[1]; poly.ptTexX[1] = swap;
						swap = poly.ptTexX[2]; poly.ptTexX[2] = poly.ptTexX[3]; poly.ptTexX[3] = swap;
						if ((!isPlace)&&(cardsCards[cardIndex].animDistance > 0)&&(cardsCards[cardIndex].animFlipping)&&(cardsCards[cardIndex].animStyle))
						{
							poly.ptTexX[0] = 1 - poly.ptTexX[0]; poly.ptTexY[0] = 1 - poly.ptTexY[0];
							poly.ptTexX[1] = 1 - poly.ptTexX[1]; poly.ptTexY[1] = 1 - poly.ptTexY[1];
							poly.ptTexX[2] = 1 - poly.ptTexX[2]; poly.ptTexY[2] = 1 - poly.ptTexY[2];
							poly.ptTexX[3] = 1 - poly.ptTexX[3]; poly.ptTexY[3] = 1 - poly.ptTexY[3];
						}
					}
					// Highlight darkens by 80. Places with a suit overlay keep normal shade.
					int adjust = ((hilited)&&(!needSpecial)) ? -80 : 0;
					cardsApplyShadeToRGB(poly.ptColor[0],adjust);
				}
			}
			if (cardsShowHelp) cardsRenderHelpCard(placeIndex);
			else
			{
				polyDef poly = cardsVector.renderGetLastPoly();
				float fx = tex % 14; float fy = tex / 14;
				// Atlas cells are 292 x 404 in a 4096 x 2048 texture. tex 56..87 picks the back
				// design in row 4, so back index 0 spans x 584..876 and y 1616..2020. Place blanks
				// use cell (0,4) and shadows use cell (13,4).
				if ((tex >= 56)&&(tex < 88))
				{
					fx = cardsCardBackIndex + 2; fy = 4;
				}
				else if (tex >= 88)
				{
					fx = 0; fy = 4;
				}
				else if (cardsDrawingShadows)
				{
					fx = 13; fy = 4;
				}
				float x00 = fx*292; float y00 = fy*404;
				float x2 = x00 + 292; float y2 = y00 + 404;
				float cw = x2 - x00; float ch = y2 - y00;
				for (int i = 0; i < 4; i++)
				{
					poly.ptTexX[i] = (cw*poly.ptTexX[i] + x00)/4096;
					poly.ptTexY[i] = (ch*poly.ptTexY[i] + y00)/2048;
				}
			}
			// Only place types 1..6 land here. Odd tex takes the left 128 pixels of the strip and
			// even tex the right. Pairs step down 128 rows. tex 91 maps to x 310..438 and y
			// 1754..1882.
			if ((tex > 88)&&(tex < 100)&&(!cardsShowHelp)) // fix texture and offset points
			{
				float x00 = 292 + 18; float y00 = 4*404 + 10;
				float x2 = 292 + 292 - 18;
				if ((tex & 1) == 0) { x00 += 128; }
				else { x2 -= 128; }
				if (tex > 92) y00 += 256;
				else if (tex > 90) y00 += 128;
				float y2 = y00 + 128;
				float cw = x2 - x00; float ch = y2 - y00;
				for (int i = 0; i < 4; i++)
				{
					cardsPoly.ptTexX[i] = (cw*cardsPoly.ptTexX[i] + x00)/4096;
					cardsPoly.ptTexY[i] = (ch*cardsPoly.ptTexY[i] + y00)/2048;
				}
				// shrink the quad along both edges to the inner area of the card
				double insetX = (cardsPoly.ptX[1] - cardsPoly.ptX[0])*0.1575342465753425; cardsPoly.ptX[0] += insetX; cardsPoly.ptX[1] -= insetX;
				double insetY = (cardsPoly.ptY[1] - cardsPoly.ptY[0])*0.1575342465753425; cardsPoly.ptY[0] += insetY; cardsPoly.ptY[1] -= insetY;
				double insetZ = (cardsPoly.ptZ[1] - cardsPoly.ptZ[0])*0.1575342465753425; cardsPoly.ptZ[0] += insetZ; cardsPoly.ptZ[1] -= insetZ;
				insetX = (cardsPoly.ptX[2] - cardsPoly.ptX[3])*0.1575342465753425; cardsPoly.ptX[3] += insetX; cardsPoly.ptX[2] -= insetX;
				insetY = (cardsPoly.ptY[2] - cardsPoly.ptY[3])*0.1575342465753425; cardsPoly.ptY[3] += insetY; cardsPoly.ptY[2] -= insetY;
				insetZ = (cardsPoly.ptZ[2] - cardsPoly.ptZ[3])*0.1575342465753425; cardsPoly.ptZ[3] += insetZ; cardsPoly.ptZ[2] -= insetZ;
				double insetRevX = (cardsPoly.ptX[3] - cardsPoly.ptX[0])*0.2524752475247525; cardsPoly.ptX[0] += insetRevX; cardsPoly.ptX[3] -= insetRevX;
				double insetRevY = (cardsPoly.ptY[3] - cardsPoly.ptY[0])*0.2524752475247525; cardsPoly.ptY[0] += insetRevY; cardsPoly.ptY[3] -= insetRevY;
				double insetRevZ = (cardsPoly.ptZ[3] - cardsPoly.ptZ[0])*0.2524752475247525; cardsPoly.ptZ[0] += insetRevZ; cardsPoly.ptZ[3] -= insetRevZ;
				insetRevX = (cardsPoly.ptX[2] - cardsPoly.ptX[1])*0.2524752475247525; cardsPoly.ptX[1] += insetRevX; cardsPoly.ptX[2] -= insetRevX;
				insetRevY = (cardsPoly.ptY[2] - cardsPoly.ptY[1])*0.2524752475247525; cardsPoly.ptY[1] += insetRevY; cardsPoly.ptY[2] -= insetRevY;
				insetRevZ = (cardsPoly.ptZ[2] - cardsPoly.ptZ[1])*0.2524752475247525; cardsPoly.ptZ[1] += insetRevZ; cardsPoly.ptZ[2] -= insetRevZ;
				cardsPoly.texture = null;
				cardsPoly.ptColor[0][0] = cardsPoly.ptColor[0][1] = cardsPoly.ptColor[0][2] = 1.0f;
				cardsPoly.ptColor[0][3] = 0.4f;
				cardsVector.renderPolyDef(cardsPoly);
			}
			// Faint image of the card that belongs on this place.
			if ((needSpecial)&&(special >= 0)&&(!cardsShowHelp))
			{
				float fx = special % 14; float fy = special / 14;
				if (special >= 88)
				{
					fx = 1.0f; fy = 4;
					if (special < 100)
					{
						fx = 1.0f + (special - 88);
					}
				}
				float x00 = fx*292; float y00 = fy*404;
				float x2 = x00 + 292; float y2 = y00 + 404;
				float cw = x2 - x00; float ch = y2 - y00;
				for (int i = 0; i < 4; i++)
				{
					cardsPoly.ptTexX[i] = (cw*cardsPoly.ptTexX[i] + x00)/4096;
					cardsPoly.ptTexY[i] = (ch*cardsPoly.ptTexY[i] + y00)/2048;
				}
				cardsPoly.texture = null;
				cardsPoly.ptColor[0][0] = cardsPoly.ptColor[0][1] = cardsPoly.ptColor[0][2] = 1.0f;
				cardsPoly.ptColor[0][3] = 0.2f;
				cardsVector.renderPolyDef(cardsPoly);
			}
			if ((isPlace)&&(hilited)&&(!cardsShowHelp))
			{
				float fx = (float)0.0;
				float fy = (float)0.0;
				float x00 = fx*292; float y00 = fy*404;
				float x2 = x00 + 292; float y2 = y00 + 404;
				float cw = x2 - x00; float ch = y2 - y00;
				// Resets to the full cell, since the overlays above may already have remapped
				// cardsPoly's coordinates.
				cardsPoly.ptTexX[0] = cardsPoly.ptTexX[3] = cardsPoly.ptTexY[0] = cardsPoly.ptTexY[1] = 0;
				cardsPoly.ptTexX[1] = cardsPoly.ptTexX[2] = cardsPoly.ptTexY[2] = cardsPoly.ptTexY[3] = 1;
				for (int i = 0; i < 4; i++)
				{
					cardsPoly.ptTexX[i] = (cw*cardsPoly.ptTexX[i] + x00)/4096;
					cardsPoly.ptTexY[i] = (ch*cardsPoly.ptTexY[i] + y00)/2048;
				}
				// A highlighted place is dimmed by a dark overlay at alpha 0.25.
				cardsPoly.ptColor[0][0] = cardsPoly.ptColor[0][1] = cardsPoly.ptColor[0][2] = 0.0f;
				cardsPoly.ptColor[0][3] = 0.25f;
				cardsVector.renderPolyDef(cardsPoly);
			}
		}
	}
}
