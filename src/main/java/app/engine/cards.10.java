package app.engine;

import app.platform.tools.myPrefs;
import app.tools.polyDef;
import app.tools.rectDef;

public class cards {
	
	private polyDef cardsPoly = new polyDef();
			
	private class cardsPlaceDef {
		public int placePosX;
		public int placePosY;
		public int placePosZ;
		public double placeAngleX;
		public double placeAngleY;
		public double placeAngleZ;
		public byte type;
		public byte buildType;
		public byte buildInfo;
		public boolean visible;
	}
	private cardsPlaceDef[] cardsPlaces = new cardsPlaceDef[104];
	
	private class cardsCardDef {
			public int cardPosX;
			public int cardPosY;
			public int cardPosZ;
			public int cardCenterX;
			public int cardCenterY;
			public int cardCenterZ;
			public double cardAngleX;
			public double cardAngleY;
			public double cardAngleZ;
			public byte cardPlace;
			public byte deckIndex;
			public boolean faceUp;
			public boolean hilited;
	
			// ANIMATION BEGIN
			public int animPosX;
			public int animPosY;
			public int animPosZ;
			public int animCenterX;
			public int animCenterY;
			public int animCenterZ;
			public double animAngleX;
			public double animAngleY;
			public double animAngleZ;
			
			public int animCurPosX;
			public int animCurPosY;
			public int animCurPosZ;
			public int animCurCenterX;
			public int animCurCenterY;
			public int animCurCenterZ;
			public double animCurAngleX;
			public double animCurAngleY;
			public double animCurAngleZ;

			public double animRatio;
			public int animDistance;
			public int animTick;
			// ANIMATION END

			public byte sound;
			public boolean visible;
			public boolean animFlipping;
			public boolean animStyle;
			public boolean animDeltaIsAuto;
			public int animDeltaX;
			public int animDeltaY;
			public int animDeltaSize;
			
			/**
			 * Copies placement, animation targets, current animation values and flags. With
			 * resetAnim, progress (ratio, distance, tick) restarts at zero. animDeltaIsAuto and
			 * the animDelta values are not copied and keep the target's own values.
			 */
			public void copyCard(cardsCardDef card,boolean resetAnim) {
				cardPosX=card.cardPosX;
				cardPosY=card.cardPosY;
				cardPosZ=card.cardPosZ;
				cardCenterX=card.cardCenterX;
				cardCenterY=card.cardCenterY;
				cardCenterZ=card.cardCenterZ;
				cardAngleX=card.cardAngleX;
				cardAngleY=card.cardAngleY;
				cardAngleZ=card.cardAngleZ;
		
				// ANIMATION BEGIN
				animPosX=card.animPosX;
				animPosY=card.animPosY;
				animPosZ=card.animPosZ;
				animCenterX=card.animCenterX;
				animCenterY=card.animCenterY;
				animCenterZ=card.animCenterZ;
				animAngleX=card.animAngleX;
				animAngleY=card.animAngleY;
				animAngleZ=card.animAngleZ;
				
				animCurPosX=card.animCurPosX;
				animCurPosY=card.animCurPosY;
				animCurPosZ=card.animCurPosZ;
				animCurCenterX=card.animCurCenterX;
				animCurCenterY=card.animCurCenterY;
				animCurCenterZ=card.animCurCenterZ;
				animCurAngleX=card.animCurAngleX;
				animCurAngleY=card.animCurAngleY;
				animCurAngleZ=card.animCurAngleZ;

				if (resetAnim==true) {
					animRatio=0;
					animDistance=0;
					animTick=0;
				}
				else {
					animRatio=card.animRatio;
					animDistance=card.animDistance;
					animTick=card.animTick;
				}
				// ANIMATION END
	
				cardPlace=card.cardPlace;
				deckIndex=card.deckIndex;
				sound=card.sound;
				faceUp=card.faceUp;
				hilited=card.hilited;
				visible=card.visible;
				animFlipping=card.animFlipping;
				animStyle=card.animStyle;
			}
		}
		
	private cardsCardDef[] cardsCards = new cardsCardDef[104];
	
	private rectDef cardsRect = new rectDef();
	private byte cardsNumCards;
	
	/**
	 * One history snapshot: a copy of every card plus the deck order, linked both ways to its
	 * neighbours.
	 */
	private class cardsUndoDef {
		public cardsUndoDef prev = null;
		public cardsUndoDef next = null;
		
		public cardsCardDef theCards[] = new cardsCardDef[104];
		public byte cardOrder[] = new byte[104];
		public int userData1;
		public int userData2;
		
		/**
		 * Drops the references so the snapshot's arrays can be collected. The node is unusable
		 * afterwards.
		 */
		public void dispose() {
			int i;
			if (theCards!=null) {
				for(i=0;i<104;i++) {
					if (theCards[i]!=null) {
						theCards[i]=null;
					}
				}
				theCards=null;
			}
			if (cardOrder!=null) {
				cardOrder=null;
			}
		}
		
		public cardsUndoDef() {
			int i;
			prev=null;
			next=null;
			for(i=0;i<104;i++) {
				theCards[i]=null;
			}
		}
	}
	
	private cardsUndoDef cardsUndoCur;
	
	// Card order in current deck
	private byte[] cardsCardOrder = new byte[104];
	
	private byte[] cardsHiliteRank = new byte[14];
	
	private boolean[] cardsCardNeedsRefresh = new boolean[104];

	// If needed, for cards fanning.
	private byte[] cardsFanIndexes = new byte[104];
	private int[] cardsFanCardX = new int[104];
	private int[] cardsFanCardY = new int[104];
	private rectDef cardsFanBounds = new rectDef();
	private int cardsFanNumIndexes;
	/**
	 * 127 means no fan click. The value 126 is also treated as no click when saving.
	 */
	private byte cardsFanClickIndex = 127;

	private int cardsVictoryTick = 0;
	/**
	 * 127 means no card has been picked for the dance yet.
	 */
	private int cardsVictoryCard = 127;
	private boolean cardsVictoryNeedsDeal = false;
	
	public boolean cardsStateLoad(myPrefs thePrefs) {
		int i,i2;
		cardsUndoDef doTmp1;
		cardsUndoDef doTmp2;
		boolean retVal;
		retVal=true;

		// Cards
		if (thePrefs.readBinaryBegin("cards")==true) {
			// No card count is stored, so cardsNumCards must already equal the count at save time
			// and every cardsCards slot must exist before loading.
			for(i=0;i<cardsNumCards && retVal==true;i++) {
				cardsCards[i].cardPosX=thePrefs.readInt32(null,0);
				cardsCards[i].cardPosY=thePrefs.readInt32(null,0);
				cardsCards[i].cardPosZ=70;
				cardsCards[i].cardCenterX=0;
				cardsCards[i].cardCenterY=0;
				cardsCards[i].cardCenterZ=0;
				cardsCards[i].cardAngleX=0;
				cardsCards[i].cardAngleY=0;
				// Only the Z angle is stored, as thousandths: 1500 loads as 1.5. Z depth, centers
				// and X/Y angles are not saved and are reset to their resting values here.
				cardsCards[i].cardAngleZ=(double)thePrefs.readInt32(null,0)/1000;
				cardsCards[i].cardPlace=thePrefs.readByte(null,(byte)0);
				// A missing byte falls back to the slot number, giving the identity order.
				cardsCards[i].deckIndex=thePrefs.readByte(null,(byte)i);
				cardsCards[i].faceUp=thePrefs.readBoolean(null,true);
				cardsCards[i].hilited=thePrefs.readBoolean(null,false);
				cardsCards[i].visible=thePrefs.readBoolean(null,false);
				// 127 marks a card without a place.
				if ((cardsCards[i].cardPlace<0 || cardsCards[i].cardPlace>=104) && cardsCards[i].cardPlace!=127) {
					retVal=false;
				}
				if (cardsCards[i].deckIndex<0 || cardsCards[i].deckIndex>=104) {
					retVal=false;
				}
				if (retVal==false) {
					thePrefs.readBinaryEnd();
					return false;
				}
				
				// deckIndex was range-checked above, so this write stays inside the array; the
				// result maps deck position back to card slot, the inverse of deckIndex.
				cardsCardOrder[cardsCards[i].deckIndex]=(byte)i;
				cardsCardCalcRotation((byte)i);
				cardsCards[i].animPosX=cardsCards[i].cardPosX;
				cardsCards[i].animPosY=cardsCards[i].cardPosY;
				cardsCards[i].animPosZ=cardsCards[i].cardPosZ;
				cardsCards[i].animCenterX=cardsCards[i].cardCenterX;
				cardsCards[i].animCenterY=cardsCards[i].cardCenterY;
				cardsCards[i].animCenterZ=cardsCards[i].cardCenterZ;
				cardsCards[i].animAngleX=cardsCards[i].cardAngleX;
				cardsCards[i].animAngleY=cardsCards[i].cardAngleY;
				cardsCards[i].animAngleZ=cardsCards[i].cardAngleZ;
				cardsCards[i].animCurPosX=cardsCards[i].cardPosX;
				cardsCards[i].animCurPosY=cardsCards[i].cardPosY;
				cardsCards[i].animCurPosZ=cardsCards[i].cardPosZ;
				cardsCards[i].animCurCenterX=cardsCards[i].cardCenterX;
				cardsCards[i].animCurCenterY=cardsCards[i].cardCenterY;
				cardsCards[i].animCurCenterZ=cardsCards[i].cardCenterZ;
				cardsCards[i].animCurAngleX=cardsCards[i].cardAngleX;
				cardsCards[i].animCurAngleY=cardsCards[i].cardAngleY;
				cardsCards[i].animCurAngleZ=cardsCards[i].cardAngleZ;
				cardsCards[i].animDistance=0;
				cardsCards[i].animTick=0;
				cardsCards[i].sound=0;
				cardsCards[i].animFlipping=false;
				cardsCards[i].animStyle=false;
			}
			// A failed close of the block makes the whole load fail, even after every card was
			// read.
			if (thePrefs.readBinaryEnd()==false) {
				return false;
			}
			
			if (retVal==false) {
				return false;
			}
		}
		
		// Undo.
		if (cardsUndoCur!=null) {
			doTmp1=cardsUndoCur;
			while (doTmp1.next!=null) {
				doTmp1=doTmp1.next;
			}
			while (doTmp1!=null) {
				doTmp2=doTmp1.prev;
				doTmp1.prev=null;
				doTmp1.next=null;
				doTmp1.dispose();
				doTmp1=doTmp2;
			}
			cardsUndoCur=null;
		}
		if (thePrefs.readBinaryBegin("undo")==true) {
			int tmpMax;
			int tmpCur;
			tmpMax=thePrefs.readInt32(null,0);
			tmpCur=thePrefs.readInt32(null,0);
			// tmpCur must name a node inside the chain. A zero or negative tmpMax also fails here,
			// because no tmpCur can be below it.
			if (tmpCur<0 || tmpCur>=tmpMax) {
				thePrefs.readBinaryEnd();
				return false;
			}
			doTmp2=null;
			for(i2=0;i2<tmpMax && retVal==true;i2++) {
				doTmp1=new cardsUndoDef();
				if (doTmp2==null) {
					doTmp1.prev=null;
				}
				else {
					doTmp1.prev=doTmp2;
					doTmp2.next=doTmp1;
				}
				doTmp1.next=null;
				doTmp2=doTmp1;
				
				// The chain is rebuilt head to tail, and the node at the saved position becomes
				// current.
				if (i2==tmpCur) {
					cardsUndoCur=doTmp1;
				}
		
				doTmp1.userData1=thePrefs.readInt32(null,0);
				doTmp1.userData2=thePrefs.readInt32(null,0);
				for(i=0;i<cardsNumCards && retVal==true;i++) {
					doTmp1.theCards[i]=new cardsCardDef();
					doTmp1.theCards[i].cardPosX=thePrefs.readInt32(null,0);
					doTmp1.theCards[i].cardPosY=thePrefs.readInt32(null,0);
					doTmp1.theCards[i].cardPosZ=70;
					doTmp1.theCards[i].cardCenterX=0;
					doTmp1.theCards[i].cardCenterY=0;
					doTmp1.theCards[i].cardCenterZ=0;
					doTmp1.theCards[i].cardAngleX=0;
					doTmp1.theCards[i].cardAngleY=0;
					doTmp1.theCards[i].cardAngleZ=(double)thePrefs.readInt32(null,0)/1000;
					doTmp1.theCards[i].cardPlace=thePrefs.readByte(null,(byte)0);
					doTmp1.theCards[i].deckIndex=thePrefs.readByte(null,(byte)i);
					doTmp1.theCards[i].faceUp=thePrefs.readBoolean(null,true);
					doTmp1.theCards[i].hilited=thePrefs.readBoolean(null,false);
					doTmp1.theCards[i].visible=thePrefs.readBoolean(null,false);
					if ((doTmp1.theCards[i].cardPlace<0 || doTmp1.theCards[i].cardPlace>=104) && doTmp1.theCards[i].cardPlace!=127) {
						retVal=false;
					}
					if (doTmp1.theCards[i].deckIndex<0 || doTmp1.theCards[i].deckIndex>=104) {
						retVal=false;
					}
					if (retVal==false) {
						thePrefs.readBinaryEnd();
						return false;
					}
					doTmp1.cardOrder[doTmp1.theCards[i].deckIndex]=(byte)i;
					cardsCardCalcUndoRotation(doTmp1,(byte)i);
					doTmp1.theCards[i].animPosX=doTmp1.theCards[i].cardPosX;
					doTmp1.theCards[i].animPosY=doTmp1.theCards[i].cardPosY;
					doTmp1.theCards[i].animPosZ=doTmp1.theCards[i].cardPosZ;
					doTmp1.theCards[i].animCenterX=doTmp1.theCards[i].cardCenterX;
					doTmp1.theCards[i].animCenterY=doTmp1.theCards[i].cardCenterY;
					doTmp1.theCards[i].animCenterZ=doTmp1.theCards[i].cardCenterZ;
					doTmp1.theCards[i].animAngleX=doTmp1.theCards[i].cardAngleX;
					doTmp1.theCards[i].animAngleY=doTmp1.theCards[i].cardAngleY;
					doTmp1.theCards[i].animAngleZ=doTmp1.theCards[i].cardAngleZ;
					doTmp1.theCards[i].animCurPosX=doTmp1.theCards[i].cardPosX;
					doTmp1.theCards[i].animCurPosY=doTmp1.theCards[i].cardPosY;
					doTmp1.theCards[i].animCurPosZ=doTmp1.theCards[i].cardPosZ;
					doTmp1.theCards[i].animCurCenterX=doTmp1.theCards[i].cardCenterX;
					doTmp1.theCards[i].animCurCenterY=doTmp1.theCards[i].cardCenterY;
					doTmp1.theCards[i].animCurCenterZ=doTmp1.theCards[i].cardCenterZ;
					doTmp1.theCards[i].animCurAngleX=doTmp1.theCards[i].cardAngleX;
					doTmp1.theCards[i].animCurAngleY=doTmp1.theCards[i].cardAngleY;
					doTmp1.theCards[i].animCurAngleZ=doTmp1.theCards[i].cardAngleZ;
					doTmp1.theCards[i].animDistance=0;
					doTmp1.theCards[i].animTick=0;
					doTmp1.theCards[i].sound=0;
					doTmp1.theCards[i].animFlipping=false;
					doTmp1.theCards[i].animStyle=false;
				}
			}
			// A failed close drops the freshly built chain, so no partial history is left current.
			if (thePrefs.readBinaryEnd()==false) {
				if (cardsUndoCur!=null) {
					doTmp1=cardsUndoCur;
					while (doTmp1.next!=null) {
						doTmp1=doTmp1.next;
					}
					while (doTmp1!=null) {
						doTmp2=doTmp1.prev;
						doTmp1.prev=null;
						doTmp1.next=null;
						doTmp1.dispose();
						doTmp1=doTmp2;
					}
					cardsUndoCur=null;
				}
				return false;
			}
			if (retVal==false) {
				return false;
			}
		}
		
		
		return retVal;
	}
	
	public boolean cardsStateSave(myPrefs thePrefs,boolean full) {
		int i,i2;
		boolean retVal;
		cardsUndoDef doIt;
		retVal=true;
		// A non-full save deletes both blocks, so the next load keeps the cards as they are and
		// starts with an empty history.
		if (full==false) {
			thePrefs.deletePref("cards",true);
			thePrefs.deletePref("undo",true);
		}
		else {
			if (thePrefs.writeBinaryBegin("cards")==true) {
				for(i=0;i<cardsNumCards;i++) {
					boolean skip;
					skip=false;
					// While a fan is open, a fanned card is saved at its fan coordinates rather
					// than its resting cardPosX/Y. 126 and 127 both mean no fan click is active.
					if (cardsFanClickIndex!=126 && cardsFanClickIndex!=127) {
						for(i2=0;skip==false && i2<cardsFanNumIndexes;i2++) {
							if (cardsFanIndexes[i2]==i) {
								thePrefs.writeInt32(null,cardsFanCardX[i2]);
								thePrefs.writeInt32(null,cardsFanCardY[i2]);
								skip=true;
								// Forces the inner loop to stop at the first match.
								i2=cardsFanNumIndexes;
							}
						}
					}
					if (skip==false) {
						thePrefs.writeInt32(null,cardsCards[i].cardPosX);
						thePrefs.writeInt32(null,cardsCards[i].cardPosY);
					}
					// The cast truncates toward zero, so an angle of 1.2345 is stored as 1234 and
					// reloads as 1.234.
					thePrefs.writeInt32(null,(int)(cardsCards[i].cardAngleZ*1000));
					thePrefs.writeByte(null,cardsCards[i].cardPlace);
					thePrefs.writeByte(null,cardsCards[i].deckIndex);
					thePrefs.writeBoolean(null,cardsCards[i].faceUp);
					thePrefs.writeBoolean(null,cardsCards[i].hilited);
					thePrefs.writeBoolean(null,cardsCards[i].visible);
				}
				if (thePrefs.writeBinaryEnd()==false) {
					return false;
				}
				// The undo block is written only when a history exists and the cards block closed
				// without error.
				if (cardsUndoCur!=null) {
					if (thePrefs.writeBinaryBegin("undo")==false) {
						return false;
					}
					
					int tmpMax;
					int numUndo;
					numUndo=cardsGetNumUndo();
					// The count covers undo steps, redo steps and the current snapshot. With 3
					// undo and 2 redo the header holds 6 and 3, and loading makes node 3 of 0..5
					// current again.
					tmpMax=numUndo+cardsGetNumRedo()+1;
					thePrefs.writeInt32(null,tmpMax);
					thePrefs.writeInt32(null,numUndo);
			
					doIt=cardsUndoCur;
					// Snapshots are written from the head of the chain, so the stored order
					// matches the order in which loading links them.
					while (doIt.prev!=null) {
						doIt=doIt.prev;
					}
					while (doIt!=null) {
						thePrefs.writeInt32(null,doIt.userData1);
						thePrefs.writeInt32(null,doIt.userData2);
						for(i=0;i<cardsNumCards;i++) {
							thePrefs.writeInt32(null,doIt.theCards[i].cardPosX);
							thePrefs.writeInt32(null,doIt.theCards[i].cardPosY);
							thePrefs.writeInt32(null,(int)(doIt.theCards[i].cardAngleZ*1000));
							thePrefs.writeByte(null,doIt.theCards[i].cardPlace);
							thePrefs.writeByte(null,doIt.theCards[i].deckIndex);
							thePrefs.writeBoolean(null,doIt.theCards[i].faceUp);
							thePrefs.writeBoolean(null,doIt.theCards[i].hilited);
							thePrefs.writeBoolean(null,doIt.theCards[i].visible);
						}
						doIt=doIt.next;
					}
					
					// An undo write failure is reported, but the cards block written above stays
					// saved.
					if (thePrefs.writeBinaryEnd()==false) {
						retVal=false;
					}
				}
			}
			else {
				retVal=false;
			}
		}
		return retVal;
	}

	/**
	 * A tick of 0 leaves the dance off, since only a non-zero tick counts as running.
	 */
	public void cardsVictoryDanceBegin(int tick) {
		cardsVictoryTick=tick;
		cardsVictoryCard=127;
		cardsVictoryNeedsDeal=true;
	}
	public boolean cardsVictoryDanceIsOn() {
		if (cardsVictoryTick!=0) {
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * Releases the undo chain from the tail, then every array. The object must not be used after
	 * this.
	 */
	public void dispose() {
		
		if (cardsUndoCur!=null) {
			cardsUndoDef doTmp1=cardsUndoCur;
			cardsUndoDef doTmp2;
			while (doTmp1.next!=null) {
				doTmp1=doTmp1.next;
			}
			while (doTmp1!=null) {
				doTmp2=doTmp1.prev;
				doTmp1.prev=null;
				doTmp1.next=null;
				doTmp1.dispose();
				doTmp1=doTmp2;
			}
			cardsUndoCur=null;
		}
		if (cardsCards!=null) {
			int i;
			for(i=0;i<104;i++) {
				if (cardsCards[i]!=null) {
					cardsCards[i]=null;
				}
			}
			cardsCards=null;
		}
		if (cardsPlaces!=null) {
			int i;
			for(i=0;i<104;i++) {
				if (cardsPlaces[i]!=null) {
					cardsPlaces[i]=null;
				}
			}
			cardsPlaces=null;
		}
		if (cardsPoly!=null) {
			cardsPoly.dispose();
			cardsPoly=null;
		}
		if (cardsRect!=null) {
			cardsRect=null;
		}
		
		if (cardsFanBounds!=null) {
			cardsFanBounds=null;
		}
		if (cardsCardOrder!=null) {
			cardsCardOrder=null;
		}
		if (cardsHiliteRank!=null) {
			cardsHiliteRank=null;
		}
		if (cardsCardNeedsRefresh!=null) {
			cardsCardNeedsRefresh=null;
		}
		if (cardsFanIndexes!=null) {
			cardsFanIndexes=null;
		}
		if (cardsFanCardX!=null) {
			cardsFanCardX=null;
		}
		if (cardsFanCardY!=null) {
			cardsFanCardY=null;
		}
	}
	
}
