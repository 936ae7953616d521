package app.engine;
import app.tools.vector;

public class cards
{
	private int cardsNumSuits									= 0;
	public boolean cardsKludgeMontana							= false;
	private cardsCardDef[] cardsCards							= new cardsCardDef[104];
	private cardsPlaceDef[] cardsPlaces							= new cardsPlaceDef[104];
	private byte[] cardsCardOrder								= new byte[104];
	/**
	 * 126 means no fanned card is waiting to be reported. 127 means "no card" or "no place"
	 * throughout, so all 104 slots fit below both in a byte.
	 */
	private byte cardsFanDeckIndex								= 126;
	private int cardsVictoryTick								= 0;
	private int cardsVictoryCard								= 127;
	private boolean cardsVictoryNeedsDeal						= false;
	private boolean cardsIsButton								= false;
	private int cardsAnimDelayTime								= 0;
	private int cardsDoingDeal									= 0;
	private boolean cardsRefreshNeeded							= true;
	private boolean cardsReady									= false;
	private gameEngine.gameCBs cardsProcs						= null;

	private gameEngine cardsParent								= null;

	private int cardsMarginX									= 0;
	private int cardsMarginY									= 0;
	private int cardsCardMargX;
	private int cardsCardMargY;
	private int cardsCardMargHalfX								= 0;
	private int cardsCardMargHalfY								= 0;
	private int cardsBackgroundMinX								= 0;		// minimum background X size
	private int cardsBackgroundMinY								= 0;		// minimum background Y size
	private int cardsBackgroundX								= 0;		// current background X size
	private int cardsBackgroundY								= 0;		// current background Y size

	private cardsUndoDef cardsUndoCur							= null;
	private byte cardsNumCards									= 0;

	private boolean cardsAnimToFront;
	private boolean cardsAnimWithStyle;

	/**
	 * One snapshot in a doubly linked undo chain: prev points to older entries and next to newer
	 * ones.
	 */
	private class cardsUndoDef
	{
		public int userData1									= 0;
		public int userData2									= 0;

		public cardsUndoDef prev								= null;
		public cardsUndoDef next								= null;
		public cardsCardDef[] theCards							= new cardsCardDef[104];
		public byte[] cardOrder									= new byte[104];

		public cardsUndoDef()
		{
			int ii;
			this.prev		= null;
			this.next		= null;

			for (ii = 0; ii < 104; ii++)
				this.theCards[ii]	= null;
		}

		public void dispose()
		{
			int ii;

			if (this.theCards != null)
			{
				for (ii = 0; ii < 104; ii++)
				{
					if (this.theCards[ii] != null)
						this.theCards[ii]	= null;
				}

				this.theCards	= null;
			}

			if (this.cardOrder != null)
				this.cardOrder	= null;
		}
	}

	/*
	** Determine which card intersects the passed point.
	**/
	public byte cardsPointToDeckIndex(int atX, int atY)
	{
		int x1, y1;
		int x2, y2;
		int ii;
		int x;
		int y;
		int centerX;
		int centerY;
		double angle;
		byte cardIndex;
		byte toReturn;
		int[] pos			= new int[3];
		int cardWidth;
		int cardHeight;

		// A pending fan index is returned once and reset to 126, so the next call does a real hit
		// test.
		if (this.cardsFanDeckIndex == 126)
		{
			this.cardsGetCardSize(pos);
			cardWidth			= pos[0];
			cardHeight			= pos[1];

			// Scan from the top of the deck down, so the card drawn last over a point wins.
			for (ii = this.cardsNumCards - 1; ii >= 0; ii--)
			{
				toReturn			= (byte)ii;
				cardIndex			= this.cardsDeckToCardIndex(toReturn);

				this.cardsGetCardPosition(pos, cardIndex, 1);
				x1			= pos[0];
				y1			= pos[1];
				x2			= (x1 + cardWidth);
				y2			= (y1 + cardHeight);

				x			= atX;
				y			= atY;

				// Montana cards lie sideways, so the box swaps width and height about the same
				// center. For a 72 x 100 card the inset is 14, so x spans pos-14 to pos+86 and y
				// spans pos+14 to pos+86.
				if (this.cardsKludgeMontana)
				{
					y1			= (pos[1] + ((cardHeight - cardWidth) / 2));
					y2			= (pos[1] + cardHeight - ((cardHeight - cardWidth) / 2));

					x1			= (pos[0] - ((cardHeight - cardWidth) / 2));
					x2			= (pos[0] + cardWidth + ((cardHeight - cardWidth) / 2));
				}

				if (this.cardsGetCardVisible(cardIndex))
				{
					angle			= this.cardsPlaces[this.cardsCards[cardIndex].cardPlace].placeAngleZ;

					if (angle == 0.00)
					{
						pos[0]			= x;
						pos[1]			= y;
					}
					else
					{
						pos[0]			= this.cardsPlaces[this.cardsCards[cardIndex].cardPlace].placePosX;
						pos[1]			= this.cardsPlaces[this.cardsCards[cardIndex].cardPlace].placePosY;

						this.cardsGridToRealPosition(pos);

						// rotate the point back around the center of the place
						centerX			= pos[0] + (cardWidth / 2);
						centerY			= pos[1] + (cardHeight / 2);

						pos[0]			= x;
						pos[1]			= y;

						vector.util2DCenterRotate(pos, centerX, centerY, (0.00 - angle));
					}

					// Right and bottom edges are exclusive, so two touching cards never both claim
					// a point.
					if ((pos[0] >= x1) && (pos[0] < x2))
					{
						if ((pos[1] >= y1) && (pos[1] < y2))
							return(toReturn);
					}
				}
			}

			// No visible card contains the point.
			toReturn		= 127;
		}
		else
		{
			toReturn			= this.cardsFanDeckIndex;
			this.cardsFanDeckIndex		= 126;
		}

		return(toReturn);
	}

	/*
	** Determine which place intersects the passed point.
	**/
	public byte cardsPointToPlaceIndex(int atX, int atY)
	{
		int x1, y1;
		int x2, y2;
		int ii;
		int x;
		int y;
		int centerX;
		int centerY;
		double angle;
		byte placeIndex;
		int[] pos			= new int[3];
		int cardWidth;
		int cardHeight;

		this.cardsGetCardSize(pos);
		cardWidth			= pos[0];
		cardHeight			= pos[1];

		// Every slot is tested, highest index first, so a later place drawn over an earlier one
		// wins. Hidden places are skipped.
		for (ii = 103; ii >= 0; ii--)
		{
			placeIndex			= (byte)ii;

			this.cardsGetPlacePosition(pos, placeIndex, true);
			x1			= pos[0];
			y1			= pos[1];
			x2			= (x1 + cardWidth);
			y2			= (y1 + cardHeight);

			x			= atX;
			y			= atY;

			if (this.cardsKludgeMontana)
			{
				y1			= (pos[1] + ((cardHeight - cardWidth) / 2));
				y2			= (pos[1] + cardHeight - ((cardHeight - cardWidth) / 2));

				x1			= (pos[0] - ((cardHeight - cardWidth) / 2));
				x2			= (pos[0] + cardWidth + ((cardHeight - cardWidth) / 2));
			}

			if (this.cardsGetPlaceVisible(placeIndex))
			{
				angle		= this.cardsPlaces[placeIndex].placeAngleZ;

				if (angle == 0.00)
				{
					pos[0]			= x;
					pos[1]			= y;
				}
				else
				{
					pos[0]		= this.cardsPlaces[placeIndex].placePosX;
					pos[1]		= this.cardsPlaces[placeIndex].placePosY;

					this.cardsGridToRealPosition(pos);

					// rotate the point back around the center of the place
					centerX			= pos[0] + (cardWidth / 2);
					centerY			= pos[1] + (cardHeight / 2);

					pos[0]			= x;
					pos[1]			= y;

					vector.util2DCenterRotate(pos, centerX, centerY, (0.00 - angle));
				}

				if ((pos[0] >= x1) && (pos[0] < x2))
				{
					if ((pos[1] >= y1) && (pos[1] < y2))
						return(placeIndex);
				}
			}
		}

		placeIndex			= 127;

		return(placeIndex);
	}

	public int cardsRandom(int start, int end)
	{
		return(this.cardsProcs.procRandom(start, end));
	}

	/*
	** Convert a real position (in pixels) to a logical position (column thing)
	**/
	public void cardsRealToGridPosition(int[] pos)
	{
		// One card margin maps to 72 grid units across and 100 down. The half margin is added
		// before the integer division: with margin 144 and half 72, a 150 pixel offset gives
		// (150*72+72)/144 = 75.
		pos[0]			= (((pos[0] - this.cardsMarginX) * 72) + this.cardsCardMargHalfX) / this.cardsCardMargX;
		pos[1]			= (((pos[1] - this.cardsMarginX) * 100) + this.cardsCardMargHalfY) / this.cardsCardMargY;
	}

	/*
	** Returns if the screen needs to be refreshed
	**/
	public boolean cardsRefreshIsNeeded()
	{
		boolean toReturn;

		// Read-and-clear: a second call with no change in between returns false.
		toReturn			= this.cardsRefreshNeeded;
		this.cardsRefreshNeeded		= false;

		return(toReturn);
	}

	/*
	** Set the background size; -99, -99 stores the current size as the minimum,
	** values of 1 or less grow or shrink the size by one step.
	**/
	public void cardsSetBackgroundSize(int xOff, int yOff)
	{
		int cardsCardMarg;

		if ((xOff == -99) && (yOff == -99))
		{
			this.cardsBackgroundMinX		= this.cardsBackgroundX;
			this.cardsBackgroundMinY		= this.cardsBackgroundY;
		}
		else
		{
			// Values above 1 are an absolute pixel size. 1, 0 and -1 step in grid units instead.
			if (xOff > 1)
				this.cardsBackgroundX		= xOff;
			else
			{
				cardsCardMarg			= this.cardsBackgroundX - this.cardsMarginX;
				// Convert to grid units, step by 6 (5 for Y), then convert back. 0 converts back
				// and forth without a step.
				cardsCardMarg			= this.cardsScale(cardsCardMarg, 72, this.cardsCardMargX);

				if (xOff > 0)
					cardsCardMarg			+= 6;
				else if (xOff < 0)
					cardsCardMarg			-= 6;

				cardsCardMarg			= this.cardsScale(this.cardsCardMargX, cardsCardMarg, 72);
				this.cardsBackgroundX		= cardsCardMarg + this.cardsMarginX;
			}

			if (yOff > 1)
				this.cardsBackgroundY		= yOff;
			else
			{
				cardsCardMarg			= this.cardsBackgroundY - this.cardsMarginY;
				cardsCardMarg			= this.cardsScale(cardsCardMarg, 100, this.cardsCardMargY);

				if (yOff > 0)
					cardsCardMarg			+= 5;
				else if (yOff < 0)
					cardsCardMarg			-= 5;

				cardsCardMarg			= this.cardsScale(this.cardsCardMargY, cardsCardMarg, 100);
				this.cardsBackgroundY		= cardsCardMarg + this.cardsMarginY;
			}

			if (false)
				;
			else
			{
				// The checks are exclusive: a size raised to the minimum is not then tested
				// against 100 or the cap.
				if (this.cardsBackgroundX < this.cardsBackgroundMinX)
					this.cardsBackgroundX		= this.cardsBackgroundMinX;
				else if (this.cardsBackgroundX < 100)
					this.cardsBackgroundX		= 100;
				else if (this.cardsBackgroundX > (this.cardsBackgroundMinX * 3))
					this.cardsBackgroundX		= (this.cardsBackgroundMinX * 3);
			}

			if (false)
				;
			else
			{
				if (this.cardsBackgroundY < this.cardsBackgroundMinY)
					this.cardsBackgroundY		= this.cardsBackgroundMinY;
				else if (this.cardsBackgroundY < 100)
					this.cardsBackgroundY		= 100;
				else if (this.cardsBackgroundY > (this.cardsBackgroundMinY * 3))
					this.cardsBackgroundY		= (this.cardsBackgroundMinY * 3);
			}
		}
	}

	/*
	** Set the minimum and current board size from grid units.
	**/
	public void cardsSetBoardSize(int width, int height, int xOff, int yOff)
	{
		this.cardsIsButton		= false;
		// While cardsDoingDeal is nonzero, cardsSetCardFaceDir plays no flip sound.
		this.cardsDoingDeal		= 4;

		// width, height, xOff and yOff are grid units. They are turned into pixels and the margin
		// is added.
		this.cardsBackgroundMinX		= this.cardsScale(this.cardsCardMargX, width, 72);
		this.cardsBackgroundMinX		+= this.cardsMarginX;
		this.cardsBackgroundMinY		= this.cardsScale(this.cardsCardMargY, height, 100);
		this.cardsBackgroundMinY		+= this.cardsMarginY;

		this.cardsBackgroundX		= this.cardsScale(this.cardsCardMargX, xOff, 72);
		this.cardsBackgroundX		+= this.cardsMarginX;
		this.cardsBackgroundY		= this.cardsScale(this.cardsCardMargY, yOff, 100);
		this.cardsBackgroundY		+= this.cardsMarginY;
	}

	public void cardsSetCardFaceDir(boolean faceUp, byte cardIndex, int where)
	{
		int[] pos		= new int[3];

		if ((cardIndex != 127) && (cardIndex < this.cardsNumCards))
		{
			// where 3 ignores faceUp. It re-places the card at its own position with flags 4|2,
			// which animates a turn-over in place.
			if (where == 3)
			{
				this.cardsGetCardPosition(pos, cardIndex, 0);
				this.cardsSetCardPosition(0, pos[0], pos[1], cardIndex, (4 | 2));
			}
			else
			{
				// where 2 never plays the sound, and no sound plays during a deal.
				if ((where != 2) && (this.cardsDoingDeal == 0))
					this.cardsProcs.procPlaySound(this.cardsParent, 1);

				if (this.cardsCards[cardIndex].faceUp != faceUp)
				{
					this.cardsCards[cardIndex].faceUp		= faceUp;
					this.cardsRefreshNeeded			= true;
				}
			}
		}
	}

	public void cardsSetCardHilite(boolean hilited, byte cardIndex)
	{
		if ((cardIndex != 127) && (cardIndex < this.cardsNumCards))
		{
			if (this.cardsCards[cardIndex].hilited != hilited)
			{
				this.cardsCards[cardIndex].hilited		= hilited;
				this.cardsRefreshNeeded			= true;
			}
		}
	}

	public void cardsSetCardPlace(byte placeIndex, byte cardIndex)
	{
		boolean oldCardInverted;
		boolean newCardInverted;
		double oldCardAngleZ;
		double newCardAngleZ;

		if ((cardIndex != 127) && (cardIndex < this.cardsNumCards))
		{
			// The build direction is read before and after cardPlace changes, so these three lines
			// must keep this order.
			oldCardInverted		= this.cardsParent.gameGetBuildDirInverted(cardIndex);
			this.cardsCards[cardIndex].cardPlace		= placeIndex;
			newCardInverted		= this.cardsParent.gameGetBuildDirInverted(cardIndex);

			oldCardAngleZ		= this.cardsCards[cardIndex].animCurAngleZ;

			// A change of build direction turns the card by half a turn.
			if (newCardInverted != oldCardInverted)
			{
				if (((oldCardAngleZ >= 0.00) && (oldCardAngleZ <= 180.00)))
					oldCardAngleZ		-= 180.00;
				else if ((oldCardAngleZ <= 0.00) && (oldCardAngleZ >= -180.00))
					oldCardAngleZ		+= 180.00;
			}

			newCardAngleZ			= this.cardsPlaces[placeIndex].placeAngleZ;

			// Wrap so the card turns at most 180 degrees to the new place angle. Example: old 170
			// and new -170 differ by 340, so old becomes -190 and the card turns 20 degrees.
			if ((oldCardAngleZ - newCardAngleZ) > 180.00)
				oldCardAngleZ		-= 360.00;
			else if ((oldCardAngleZ - newCardAngleZ) < -180.00)
				oldCardAngleZ		+= 360.00;

			if (oldCardAngleZ != this.cardsCards[cardIndex].animCurAngleZ)
			{
				this.cardsCards[cardIndex].animAngleZ			= oldCardAngleZ;
				this.cardsCards[cardIndex].animCurAngleZ		= oldCardAngleZ;
			}
		}
	}

	public void cardsSetCardPosition(int howLong, int xDest, int yDest, byte cardIndex, int how)
	{
		boolean frontIfTrue;
		byte[] one		= new byte[2];

		frontIfTrue			= false;

		if ((cardIndex != 127) && (cardIndex < this.cardsNumCards))
		{
			// Flags 2 and 4 close any open fan first.
			if ((how & (2 | 4)) != 0)
				this.cardsFanOutCards((byte)127, false);

			// Flag 16 is dropped while the card is still moving with style.
			if (((how & 16) != 0) && (this.cardsCards[cardIndex].animDistance != 0) && (this.cardsCards[cardIndex].animStyle))
				how				&= ~16;

			if ((how & 4) != 0)
				frontIfTrue			= true;

			if ((how & (8 | 16 | 2)) != 0)
			{
				one[0]				= cardIndex;
				one[1]				= 127;

				// These overrides last for one animation and are restored right after it.
				if ((how & 16) != 0)
					this.cardsAnimWithStyle		= false;

				if ((how & (8 | 16)) != 0)
					this.cardsAnimToFront		= false;

				if (howLong != 0)
					this.cardsAnimDelayTime		= howLong;

				this.cardsAnimateCards(one, this.cardsProcs.procGetValue(0), xDest, yDest, (byte)0, frontIfTrue, false);

				this.cardsAnimDelayTime		= 0;
				this.cardsAnimToFront			= true;
				this.cardsAnimWithStyle			= true;
			}
			else
			{
				this.cardsCards[cardIndex].cardPosX		= xDest;
				this.cardsCards[cardIndex].cardPosY		= yDest;
				this.cardsCards[cardIndex].cardPosZ		= 70;

				// Without an animation flag, 4 turns the card over at once.
				if (frontIfTrue)
				{
					this.cardsCards[cardIndex].faceUp		= (this.cardsCards[cardIndex].faceUp) ? false : true;
				}

				this.cardsRefreshNeeded		= true;

				this.cardsCardCalcRotation(cardIndex);

				if ((how & 32) != 0)
				{
					this.cardsCardAnimPrep2(cardIndex, this.cardsCards[cardIndex].animFlipping);
				}
			}
		}
	}

	public void cardsSetCardVisible(boolean visible, byte cardIndex)
	{
		if ((cardIndex != 127) && (cardIndex < this.cardsNumCards))
		{
			if (this.cardsCards[cardIndex].visible != visible)
			{
				this.cardsCards[cardIndex].visible		= visible;
				this.cardsRefreshNeeded			= true;
			}
		}
	}

	public void cardsSetNumSuits(int number)
	{
		// Any count other than 1 or 2 becomes 4.
		this.cardsNumSuits		= ((number == 1) || (number == 2)) ? number : 4;
	}

	public void cardsSetPlaceAngle(double x, double y, double z, byte placeIndex)
	{
		byte ii;

		this.cardsPlaces[placeIndex].placeAngleX		= x;
		this.cardsPlaces[placeIndex].placeAngleY		= y;
		this.cardsPlaces[placeIndex].placeAngleZ		= z;

		// Cards already in this place pick up the new angle at once.
		for (ii = 0; ii <this.cardsNumCards; ii++)
		{
			if (this.cardsCards[ii].cardPlace == placeIndex)
				this.cardsCardCalcRotation(ii);
		}
	}

	public void cardsSetPlaceBuild(byte buildType, byte placeIndex)
	{
		this.cardsPlaces[placeIndex].buildType		= buildType;
		this.cardsPlaces[placeIndex].buildInfo		= 0;
	}

	public void cardsSetPlaceBuild(byte buildType, byte placeIndex, byte buildInfo)
	{
		this.cardsPlaces[placeIndex].buildType		= buildType;
		this.cardsPlaces[placeIndex].buildInfo		= buildInfo;
	}

	public void cardsSetPlacePosition(int x, int y, int z, byte placeIndex)
	{
		byte ii;

		this.cardsPlaces[placeIndex].placePosX			= x;
		this.cardsPlaces[placeIndex].placePosY			= y;
		this.cardsPlaces[placeIndex].placePosZ			= z;

		for (ii = 0; ii <this.cardsNumCards; ii++)
		{
			if (this.cardsCards[ii].cardPlace == placeIndex)
				this.cardsCardCalcRotation(ii);
		}
	}

	public void cardsSetPlaceType(byte type, byte placeIndex)
	{
		this.cardsPlaces[placeIndex].type		= type;
	}

	public void cardsSetPlaceVisible(boolean visible, byte placeIndex)
	{
		this.cardsPlaces[placeIndex].visible		= visible;
	}

	public void cardsSetPlayTo(boolean[][] whatToPlayTo)
	{
		return;
	}

	/*
	** Shuffle the deck.
	**/
	public void cardsShuffleDeck(int xOff, int yOff, byte numDecksToUse)
	{
		int ii;
		boolean[] invalid = new boolean[104];

		this.cardsReady					= true;
		this.cardsKludgeMontana			= false;
		this.cardsNumSuits				= 4;

		this.cardsVictoryTick			= 0;
		this.cardsVictoryCard			= 127;
		this.cardsVictoryNeedsDeal		= false;

		this.cardsFanOutCards((byte)127, false);

		// Walk to the newest snapshot, then unlink backwards until the chain is empty.
		if (this.cardsUndoCur != null)
		{
			while (this.cardsUndoCur.next != null)
				this.cardsUndoCur		= this.cardsUndoCur.next;

			do
			{
				for (ii = 0; ii < this.cardsNumCards; ii++)
					this.cardsUndoCur.theCards[ii] = null;

				if (this.cardsUndoCur.prev != null)
				{
					this.cardsUndoCur				= this.cardsUndoCur.prev;
					this.cardsUndoCur.next.prev		= null;
					this.cardsUndoCur.next			= null;
				}
				else
				{
					this.cardsUndoCur				= this.cardsUndoCur.prev;
				}
			}
			while (this.cardsUndoCur != null);
		}

		// Clamped to one or two decks, giving 52 or 104 cards.
		if (numDecksToUse < 1)
			numDecksToUse		= 1;
		else if (numDecksToUse > 2)
			numDecksToUse		= 2;

		this.cardsNumCards		= (byte)(52 * numDecksToUse);

		for (ii = 0; ii < this.cardsNumCards; ii++)
		{
			this.cardsCards[ii].visible			= true;
			this.cardsCards[ii].faceUp			= false;
			this.cardsCards[ii].hilited			= false;
			this.cardsCards[ii].cardPosX			= xOff;
			this.cardsCards[ii].cardPosY			= yOff;

			// Every card starts in place 100 and takes that place's angle.
			this.cardsCards[ii].cardPlace			= 100;
			this.cardsCards[ii].cardCenterX		= 0;
			this.cardsCards[ii].cardCenterY		= 0;
			this.cardsCards[ii].cardCenterZ		= 0;
			this.cardsCards[ii].cardPosZ			= 70;
			this.cardsCards[ii].cardAngleX			= 0.00;
			this.cardsCards[ii].cardAngleY			= 0.00;
			this.cardsCards[ii].cardAngleZ			= this.cardsPlaces[100].placeAngleZ;

			this.cardsCards[ii].animTick			= 0;
			this.cardsCards[ii].animDistance		= 0;
			this.cardsCards[ii].animCurPosX		= 0;
			this.cardsCards[ii].animCurPosY		= 0;
			this.cardsCards[ii].animCurPosZ		= 0;
			this.cardsCards[ii].animCurCenterX		= 0;
			this.cardsCards[ii].animCurCenterY		= 0;
			this.cardsCards[ii].animCurCenterZ		= 0;
			this.cardsCards[ii].animCurAngleX		= 0.00;
			this.cardsCards[ii].animCurAngleY		= 0.00;
			this.cardsCards[ii].animCurAngleZ		= 0.00;
			this.cardsCards[ii].animPosX			= 0;
			this.cardsCards[ii].animPosY			= 0;
			this.cardsCards[ii].animPosZ			= 0;
			this.cardsCards[ii].animStyle			= false;
			this.cardsCards[ii].animDeltaX		= 0;
			this.cardsCards[ii].animDeltaY		= 0;
			this.cardsCards[ii].animDeltaSize		= 0;
			this.cardsCards[ii].animDeltaIsAuto		= false;
			this.cardsCards[ii].animCenterX		= 0;
			this.cardsCards[ii].animCenterY		= 0;
			this.cardsCards[ii].animCenterZ		= 0;
			this.cardsCards[ii].sound				= 0;
			this.cardsCards[ii].animFlipping		= false;
		}

		for (ii = 0; ii < this.cardsNumCards; ii++)
			invalid[ii]		= false;

		for (ii = 0; ii < this.cardsNumCards; ii++)
		{
			// Redraws until an unused card comes up. This ends only if procRandom can return every
			// value from 0 to cardsNumCards - 1. deckIndex is kept as the inverse of
			// cardsCardOrder.
			do
			{
				this.cardsCardOrder[ii]			= (byte)this.cardsProcs.procRandom(0, this.cardsNumCards - 1);
			}
			while (invalid[this.cardsCardOrder[ii]]);

			this.cardsCards[this.cardsCardOrder[ii]].deckIndex	= (byte)ii;
			invalid[this.cardsCardOrder[ii]]	= true;
		}

		this.cardsProcs.procPlaySound(this.cardsParent, 4);
	}

	/*
	** Shuffle the passed list of cards (terminated by 127).
	**/
	public void cardsShuffleDeckPortion(byte[] cards)
	{
		int ii;
		int count;
		byte pick;
		byte[] order = new byte[104];

		count		= 0;

		// The list must hold a 127, because nothing else stops this count.
		while (cards[count] != 127)
			count++;

		// An empty list changes nothing and plays no sound.
		if (count != 0)
		{
			for (ii = 0; ii < count; ii++)
			{
				do
				{
					// Taken slots are set to 127. The terminator at cards[count] is never picked,
					// so the list stays terminated.
					pick		= (byte)this.cardsProcs.procRandom(0, count - 1);
				}
				while (cards[pick] == 127);

				order[ii]		= cards[pick];
				cards[pick]		= 127;
			}

			for (ii = 0; ii < count; ii++)
				cards[ii]		= order[ii];

			this.cardsProcs.procPlaySound(this.cardsParent, 4);

			this.cardsDoingDeal			= 4;
		}
	}
}
