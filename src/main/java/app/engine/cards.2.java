package app.engine;
import app.tools.rectDef;
import app.tools.vector;

public class cards {
	private int cardsFanNumIndexes;
	private cardsCardDef[] cardsCards = new cardsCardDef[104];
	private cardsPlaceDef[] cardsPlaces = new cardsPlaceDef[104];
	private byte[] cardsFanIndexes = new byte[104];
	private int[] cardsFanCardX = new int[104];
	private int[] cardsFanCardY = new int[104];
	private rectDef cardsFanBounds = new rectDef();
	private int cardsFanOffsetX = 0;
	private int cardsFanOffsetY = 0;
	private byte cardsFanDeckIndex = 126;
	private byte cardsFanClickIndex = 127;
	private boolean cardsFanAllowed = true;
	private boolean cardsDoingMouseUp = false;
	private gameEngine cardsParent;
	private byte cardsNumCards;

/*************************************************************************
 ***              One saved state of the cards for undo                ***
 *************************************************************************/
	private class cardsUndoDef
	{
		public int userData1;
		public int userData2;
		public cardsUndoDef prev = null;
		public cardsUndoDef next = null;
		public cardsCardDef[] theCards = new cardsCardDef[104];
		public byte[] cardOrder = new byte[104];

		public cardsUndoDef()
		{
			prev = null;
			next = null;
			for(int i = 0; i < 104; i++)
				theCards[i] = null;
		}

		/**
		 * After this the state's arrays are null, so it must not be used again.
		 */
		public void dispose()
		{
			if(theCards != null)
			{
				for(int i = 0; i < 104; i++)
				{
					if(theCards[i] != null)
						theCards[i] = null;
				}
				theCards = null;
			}
			if(cardOrder != null)
				cardOrder = null;
		}
	}

/*************************************************************************
 ***        Sets up the start state of a card's animation              ***
 *************************************************************************/
	private void cardsCardAnimPrep1(byte card)
	{
		int[] pos = new int[3];
		if(cardsDoingMouseUp)
		{
			// continue from where the card currently is
			cardsCards[card].animPosX = cardsCards[card].animCurPosX;
			cardsCards[card].animPosY = cardsCards[card].animCurPosY;
			cardsCards[card].animPosZ = cardsCards[card].animCurPosZ;
			cardsCards[card].animCenterX = cardsCards[card].animCurCenterX;
			cardsCards[card].animCenterY = cardsCards[card].animCurCenterY;
			cardsCards[card].animCenterZ = cardsCards[card].animCurCenterZ;
			cardsCards[card].animAngleX = cardsCards[card].animCurAngleX;
			cardsCards[card].animAngleY = cardsCards[card].animCurAngleY;
			cardsCards[card].animAngleZ = cardsCards[card].animCurAngleZ;
		}
		else
		{
			// start from the card's resting position
			cardsCards[card].animDeltaX = 0;
			cardsCards[card].animDeltaY = 0;
			pos[0] = cardsCards[card].cardPosX;
			pos[1] = cardsCards[card].cardPosY;
			cardsGridToRealPosition(pos);
			cardsCards[card].animPosX = pos[0];
			cardsCards[card].animPosY = pos[1];
			cardsCards[card].animPosZ = cardsCards[card].cardPosZ;
			cardsCards[card].animCenterX = cardsCards[card].cardCenterX;
			cardsCards[card].animCenterY = cardsCards[card].cardCenterY;
			cardsCards[card].animCenterZ = cardsCards[card].cardCenterZ;
			cardsCards[card].animAngleX = cardsCards[card].cardAngleX;
			cardsCards[card].animAngleY = cardsCards[card].cardAngleY;
			cardsCards[card].animAngleZ = cardsCards[card].cardAngleZ;
			cardsCards[card].animCurPosX = cardsCards[card].animPosX;
			cardsCards[card].animCurPosY = cardsCards[card].animPosY;
			cardsCards[card].animCurPosZ = cardsCards[card].animPosZ;
			cardsCards[card].animCurCenterX = cardsCards[card].animCenterX;
			cardsCards[card].animCurCenterY = cardsCards[card].animCenterY;
			cardsCards[card].animCurCenterZ = cardsCards[card].animCenterZ;
			cardsCards[card].animCurAngleX = cardsCards[card].animAngleX;
			cardsCards[card].animCurAngleY = cardsCards[card].animAngleY;
			cardsCards[card].animCurAngleZ = cardsCards[card].animAngleZ;
		}
	}

/*************************************************************************
 ***        Works out the movement step of a card's animation          ***
 *************************************************************************/
	private void cardsCardAnimPrep2(byte card, boolean animFlipping)
	{
		cardsCards[card].animFlipping = animFlipping;
		if(cardsCards[card].animDeltaX == 0 && cardsCards[card].animDeltaY == 0)
		{
			// no delta given: move to the target in 8 steps
			int[] pos = new int[3];
			pos[0] = cardsCards[card].cardPosX;
			pos[1] = cardsCards[card].cardPosY;
			cardsGridToRealPosition(pos);
			int animPosX = cardsCards[card].animPosX;
			int animPosY = cardsCards[card].animPosY;
			// With no given delta the move takes 8 equal steps; 80 across and 0 down gives a delta
			// of 10 and a distance of 80. The integer division drops remainders, so 8 steps of
			// -20/8 cover 16, not 20.
			cardsCards[card].animDistance = vector.utilGetLength(pos[0] - animPosX, pos[1] - animPosY);
			// The distance is never left at 0, even when the card is already on its target.
			if(cardsCards[card].animDistance == 0)
				cardsCards[card].animDistance = 1;
			cardsCards[card].animDeltaX = pos[0] - animPosX;
			cardsCards[card].animDeltaY = pos[1] - animPosY;
			cardsCards[card].animDeltaX /= 8;
			cardsCards[card].animDeltaY /= 8;
			cardsCards[card].animDeltaSize = cardsCards[card].animDistance / 8;
			cardsCards[card].animDeltaIsAuto = true;
		}
		else
		{
			cardsCards[card].animDeltaSize = vector.utilGetLength(cardsCards[card].animDeltaX, cardsCards[card].animDeltaY);
			// A given delta sets the distance to seven and a half steps; a step length of 10 gives
			// 75.
			cardsCards[card].animDistance = cardsCards[card].animDeltaSize * 15 / 2;
			cardsCards[card].animDeltaIsAuto = false;
		}
	}

/*************************************************************************
 ***     Rotates a card around its place and stores its new center     ***
 *************************************************************************/
	private void cardsCardCalcRotation(byte card)
	{
		int[] pos = new int[3];
		cardsCards[card].cardAngleZ = cardsPlaces[cardsCards[card].cardPlace].placeAngleZ;
		pos[0] = cardsPlaces[cardsCards[card].cardPlace].placePosX;
		pos[1] = cardsPlaces[cardsCards[card].cardPlace].placePosY;
		cardsGridToRealPosition(pos);
		int placeX = pos[0];
		int placeY = pos[1];
		pos[0] = cardsCards[card].cardPosX;
		pos[1] = cardsCards[card].cardPosY;
		cardsGridToRealPosition(pos);
		int cardX = pos[0];
		int cardY = pos[1];
		pos[0] -= placeX;
		pos[1] -= placeY;
		vector.util2DRotate(pos, cardsCards[card].cardAngleZ);
		pos[0] += placeX;
		pos[1] += placeY;
		// The center is kept as an offset from the card's own real position to where it lands when
		// rotated around its place.
		cardsCards[card].cardCenterX = pos[0] - cardX;
		cardsCards[card].cardCenterY = pos[1] - cardY;
		cardsCards[card].cardCenterZ = 0;
	}

/*************************************************************************
 ***        Same as above, for a card kept in an undo state            ***
 *************************************************************************/
	private void cardsCardCalcUndoRotation(cardsUndoDef undo, byte card)
	{
		int[] pos = new int[3];
		undo.theCards[card].cardAngleZ = cardsPlaces[undo.theCards[card].cardPlace].placeAngleZ;
		pos[0] = cardsPlaces[undo.theCards[card].cardPlace].placePosX;
		pos[1] = cardsPlaces[undo.theCards[card].cardPlace].placePosY;
		cardsGridToRealPosition(pos);
		int placeX = pos[0];
		int placeY = pos[1];
		pos[0] = undo.theCards[card].cardPosX;
		pos[1] = undo.theCards[card].cardPosY;
		cardsGridToRealPosition(pos);
		int cardX = pos[0];
		int cardY = pos[1];
		pos[0] -= placeX;
		pos[1] -= placeY;
		vector.util2DRotate(pos, undo.theCards[card].cardAngleZ);
		pos[0] += placeX;
		pos[1] += placeY;
		undo.theCards[card].cardCenterX = pos[0] - cardX;
		undo.theCards[card].cardCenterY = pos[1] - cardY;
		undo.theCards[card].cardCenterZ = 0;
	}

/*************************************************************************
 ***       Asks the game whether a card can go anywhere else           ***
 *************************************************************************/
	private boolean cardsCardCanMove(byte card)
	{
		int[] pos = new int[3];
		byte[] moveList = new byte[105];
		boolean[] blocked = new boolean[1];
		boolean canMove = cardsParent.gameCommandCanCardMove(card, moveList, blocked);
		// A blocked card never counts as movable, whatever the first answer was.
		if(blocked[0])
			canMove = false;
		if(canMove)
		{
			cardsGetCardPosition(pos, card, 0);
			int oldX = pos[0];
			int oldY = pos[1];
			byte legalResult = cardsParent.gameCommandLegalizeMove(moveList, pos, 0, (byte) 9);
			// the move would leave the card where it is
			if(pos[0] == oldX && pos[1] == oldY && legalResult != 9)
				canMove = false;
		}
		return canMove;
	}

/*************************************************************************
 ***      A fan is possible if the card has a card below or above      ***
 *************************************************************************/
	private boolean cardsFanIsPossible(byte card)
	{
		boolean possible = false;
		if(cardsFanAllowed && card != 127)
		{
			if(cardsGetCardBelow(card, true) != 127)
				possible = true;
			else if(cardsGetCardAbove(card, true) != 127)
				possible = true;
		}
		return possible;
	}

/*************************************************************************
 ***     Spreads the cards around the clicked card apart, or puts      ***
 ***       them back when called with 127                              ***
 *************************************************************************/
	private void cardsFanOutCards(byte cardsFanClickIndex, boolean aboveOnly)
	{
		// An index of 127, or one past the dealt cards, falls through to closing the open fan.
		if(cardsFanClickIndex != 127 && cardsFanClickIndex < cardsNumCards)
		{
			int[] pos = new int[3];
			int[] fanX = new int[108];
			int[] fanY = new int[108];

			// close any open fan first
			cardsFanOutCards((byte) 127, false);
			// The parameter hides the field, so the field needs this.
			this.cardsFanClickIndex = cardsFanClickIndex;
			this.cardsFanNumIndexes = 0;
			cardsGetCardPosition(pos, cardsFanClickIndex, 0);
			int curX = pos[0];
			fanX[this.cardsFanNumIndexes] = curX;
			int curY = pos[1];
			fanY[this.cardsFanNumIndexes] = curY;
			int prevX = curX;
			int prevY = curY;
			cardsFanCardX[this.cardsFanNumIndexes] = curX;
			cardsFanCardY[this.cardsFanNumIndexes] = curY;
			cardsFanIndexes[this.cardsFanNumIndexes] = cardsFanClickIndex;
			this.cardsFanNumIndexes++;

			byte card;
			boolean goingUp;
			if(aboveOnly)
			{
				card = 127;
				goingUp = true;
			}
			else
			{
				card = cardsGetCardBelow(cardsFanClickIndex, true);
				if(card == 127)
				{
					card = cardsGetCardAbove(cardsFanClickIndex, true);
					goingUp = true;
				}
				else
					goingUp = false;
			}

			// walk down first, then up from the clicked card
			while(card != 127)
			{
				cardsGetCardPosition(pos, card, 0);
				int cardX = pos[0];
				int cardY = pos[1];
				// Each fanned card steps 40 across and 48 down or up from the previous fanned
				// spot, in the direction its resting position lies from the previous card's; an
				// equal coordinate adds no step. A card resting 30 below its neighbour lands 48
				// below that neighbour's fanned spot.
				if(cardX > prevX)
					curX += 40;
				else if(cardX < prevX)
					curX -= 40;
				if(cardY > prevY)
					curY += 48;
				else if(cardY < prevY)
					curY -= 48;
				fanX[this.cardsFanNumIndexes] = curX;
				fanY[this.cardsFanNumIndexes] = curY;
				// prevX and prevY follow the resting positions, not the fanned ones, so direction
				// is always judged from where the cards really lie.
				prevX = cardX;
				prevY = cardY;
				// Resting positions are kept so the close branch can put each card back.
				cardsFanCardX[this.cardsFanNumIndexes] = cardX;
				cardsFanCardY[this.cardsFanNumIndexes] = cardY;
				cardsFanIndexes[this.cardsFanNumIndexes] = card;
				this.cardsFanNumIndexes++;
				if(goingUp)
				{
					card = cardsGetCardAbove(card, true);
					continue;
				}
				card = cardsGetCardBelow(card, true);
				if(card == 127)
				{
					// Once nothing is left below, the walk restarts at the clicked card's position
					// and goes up, so the upper cards fan out from the clicked card, not from the
					// last lower card.
					card = cardsGetCardAbove(cardsFanClickIndex, true);
					goingUp = true;
					cardsGetCardPosition(pos, cardsFanClickIndex, 0);
					curX = pos[0];
					prevX = curX;
					curY = pos[1];
					prevY = curY;
				}
			}

			cardsGetCardPosition(pos, cardsFanClickIndex, 1);
			// The bounds start at the clicked card and grow to take in each card at its fanned
			// position.
			cardsFanBounds.bottom = cardsFanBounds.top = pos[1];
			cardsFanBounds.right = cardsFanBounds.left = pos[0];
			for(int i = 0; i < this.cardsFanNumIndexes; i++)
			{
				cardsSetCardPosition(0, fanX[i], fanY[i], cardsFanIndexes[i], 16);
				cardsGetCardPosition(pos, cardsFanIndexes[i], 1);
				int x = pos[0];
				int y = pos[1];
				if(x < cardsFanBounds.left)
					cardsFanBounds.left = x;
				if(x > cardsFanBounds.right)
					cardsFanBounds.right = x;
				if(y < cardsFanBounds.top)
					cardsFanBounds.top = y;
				if(y > cardsFanBounds.bottom)
					cardsFanBounds.bottom = y;
			}
			// Right and bottom grow by one card size so the bounds cover the whole of the farthest
			// cards.
			cardsGetCardSize(pos);
			cardsFanBounds.bottom += pos[1];
			cardsFanBounds.right += pos[0];
			return;
		}

		// put a fanned set of cards back in place
		if(this.cardsFanClickIndex != 126 && this.cardsFanClickIndex != 127)
		{
			// The field is cleared before the cards move back, so the fan counts as closed from
			// here on.
			this.cardsFanClickIndex = 127;
			int[] pos = new int[3];
			if(cardsFanDeckIndex != 126 && cardsFanDeckIndex != 127)
			{
				// The offset becomes the deck card's fanned position minus its restored position;
				// fanned at (140,200) and restored at (100,200) gives (40,0).
				cardsGetCardPosition(pos, cardsDeckToCardIndex(cardsFanDeckIndex), 1);
				cardsFanOffsetX = pos[0];
				cardsFanOffsetY = pos[1];
			}
			for(int i = 0; i < this.cardsFanNumIndexes; i++)
				cardsSetCardPosition(0, cardsFanCardX[i], cardsFanCardY[i], cardsFanIndexes[i], 16);
			if(cardsFanDeckIndex != 126 && cardsFanDeckIndex != 127)
			{
				cardsGetCardPosition(pos, cardsDeckToCardIndex(cardsFanDeckIndex), 1);
				cardsFanOffsetX -= pos[0];
				cardsFanOffsetY -= pos[1];
			}
			return;
		}
	}

}
