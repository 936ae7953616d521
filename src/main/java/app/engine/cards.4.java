package app.engine;

import app.tools.polyDef;
import app.tools.rectDef;
import app.tools.vector;

public class cards{
	
	private int cardsButtonX=0;
	private int cardsButtonY=0;
	public static float cardsOpacityTableTop=1.0f;
	public static float cardsOpacityTableShadow=1.0f;

	private boolean cardsIsButton=false;
	private gameEngine.gameCBs cardsProcs;
	private vector cardsVector;
	private polyDef cardsPoly=new polyDef();
	private int cardsBackgroundX;
	private int cardsBackgroundY;
	private cardsUndoDef cardsUndoCur;
	
	private class cardsUndoDef{
		public cardsUndoDef prev;
		public cardsUndoDef next;
		public int userData1;
		public int userData2;
		public cardsCardDef[] theCards;
		public byte cardOrder[]=new byte[104];
		
		public cardsUndoDef(){
			prev=null;
			next=null;
			theCards=new cardsCardDef[104];
			for(int i=0; i<104; ++i)
				theCards[i]=null;
		}
		
		public void dispose(){
			if(theCards!=null){
				for(int i=0; i<104; ++i)
					if(theCards[i]!=null)
						theCards[i]=null;
				theCards=null;
			}
			
			if(cardOrder!=null)
				cardOrder=null;
		}
	}
	
	private cardsPlaceDef[] cardsPlaces=new cardsPlaceDef[104];
	private cardsCardDef[] cardsCards=new cardsCardDef[104];
	private byte[] cardsCardOrder=new byte[104];
	private rectDef cardsRect=new rectDef();
	private byte cardsNumCards;
	
	// Returns the card lying below the given one in the same place, or 127 if there is none
	private byte cardsGetCardBelow(byte n,boolean faceUp){
		byte m;
		
		if(faceUp)
			if(!cardsCards[n].faceUp)
				return 127;
			
		m=cardsCards[n].cardPlace;
		// A card whose place is 127 is on no pile and has nothing below it.
		if(m==127)
			return 127;
		
		byte b=cardsCardToDeckIndex(n);
		// Deck index 0 has nothing under it. So does a negative index.
		if(b<=0)
			return 127;
		
		byte n2=cardsDeckToCardIndex((byte)(b-1));
		// The card one deck index back belongs to another place, so the scan below looks for the
		// highest deck index under n's among cards in place m. A result of -1 means n is the
		// lowest card there.
		if(cardsCards[n2].cardPlace!=m){
			// Try to find next index back for the same place
			b=-1;
			for(int i=0; i<cardsNumCards; ++i){
				if(cardsCards[i].cardPlace!=m)
					continue;
				
				byte d=cardsCardToDeckIndex((byte)i);
				if(d<cardsCardToDeckIndex(n) && d>b)
					b=d;
			}
			if(b==-1)
				return 127;
			
			if(faceUp)
				if(!cardsCards[b].faceUp)
					return 127;
			
			return cardsDeckToCardIndex(b);
		}

		if(faceUp)
			if(!cardsCards[n2].faceUp)
				return 127;
		
		return (byte)n2;
	}
	
	// Drops the current undo step if it equals the previous one
	private boolean cardsKillDuplicateUndo(){

		if(cardsUndoCur==null)
			return false;
		
		if(cardsUndoCur.prev==null)
			return false;
		
		cardsUndoDef cardsUndoDP=cardsUndoCur.prev;
		if(cardsUndoCur.userData1!=cardsUndoDP.userData1 ||
			cardsUndoCur.userData2!=cardsUndoDP.userData2)
			return false;
		
		// Only the first cardsNumCards slots are compared, so leftover entries past that count
		// never stop a duplicate from being found.
		for(int i=0; i<cardsNumCards; ++i){
			if(cardsUndoDP.cardOrder[i]!=cardsUndoCur.cardOrder[i] ||
				cardsUndoDP.theCards[i].cardPosX!=cardsUndoCur.theCards[i].cardPosX ||
				cardsUndoDP.theCards[i].cardPosY!=cardsUndoCur.theCards[i].cardPosY ||
				cardsUndoDP.theCards[i].cardPosZ!=cardsUndoCur.theCards[i].cardPosZ ||
				cardsUndoDP.theCards[i].deckIndex!=cardsUndoCur.theCards[i].deckIndex ||
				cardsUndoDP.theCards[i].faceUp!=cardsUndoCur.theCards[i].faceUp ||
				cardsUndoDP.theCards[i].hilited!=cardsUndoCur.theCards[i].hilited ||
				cardsUndoDP.theCards[i].visible!=cardsUndoCur.theCards[i].visible)
				return false;
		}
		
		// If we get here, its a duplicate. Just remove the top undo
		for(int j=0; j<cardsNumCards; ++j){
			if(cardsUndoCur.theCards[j]!=null){
				cardsUndoCur.theCards[j]=null;
			}
		}
		// The top step is unlinked in both directions before the previous step becomes current, so
		// the list ends cleanly at the new top.
		cardsUndoCur.prev=null;
		cardsUndoDP.next=null;
		cardsUndoCur=cardsUndoDP;
		return true;
	}
	
	// Tells whether the current card state differs from the current undo step
	private boolean cardsNeedsUndo(int uData1, int uData2){
		boolean res=true;
		// compare with the current undo
		if(cardsUndoCur!=null){
			// With no undo step, or with different user data, the state always counts as changed
			// and res stays true.
			if(cardsUndoCur.userData1==uData1 &&
				cardsUndoCur.userData2==uData2){
				
				int i;
				res=false;
				for(i=0; i<cardsNumCards; ++i){
					if(cardsCardOrder[i]!=cardsUndoCur.cardOrder[i])
						i=cardsNumCards+2;
					else if(cardsCards[i].cardPosX!=cardsUndoCur.theCards[i].cardPosX)
						i=cardsNumCards+2;
					else if(cardsCards[i].cardPosY!=cardsUndoCur.theCards[i].cardPosY)
						i=cardsNumCards+2;
					else if(cardsCards[i].cardPosZ!=cardsUndoCur.theCards[i].cardPosZ)
						i=cardsNumCards+2;
					else if(cardsCards[i].deckIndex!=cardsUndoCur.theCards[i].deckIndex)
						i=cardsNumCards+2;
					else if(cardsCards[i].faceUp!=cardsUndoCur.theCards[i].faceUp)
						i=cardsNumCards+2;
					else if(cardsCards[i].hilited!=cardsUndoCur.theCards[i].hilited)
						i=cardsNumCards+2;
					else if(cardsCards[i].visible!=cardsUndoCur.theCards[i].visible)
						i=cardsNumCards+2;
					
					if(i>cardsNumCards)
						break;
				}
				
				// A mismatch sets i to cardsNumCards+2, while a loop that runs to the end leaves i
				// equal to cardsNumCards, so only a mismatch passes this test.
				if(i>cardsNumCards+1)
					res=true;
					
				return res;
			}
		}
		
		return res;
	}
	
	// Renders the table shadow, the table top and its overlay
	private boolean cardsRenderBackground(boolean flipped){
		if(cardsBackgroundX==0)
			return false;
		
		if(cardsBackgroundY==0)
			return false;
		
		int x=cardsBackgroundX;
		int y=cardsBackgroundY;
		
		y+=0;
		x+=0;
		
		// The shadow quad reaches 207 units past every edge of the table. For an 800x600
		// background it spans -207..1007 by -207..807.
		int xOff=0-207;
		int yOff=0-207;
		int xOff2=0+x+207;
		int yOff2=0+y+207;
		
		cardsPoly.texture=cardsProcs.procGetImage(1,1);
		if(cardsPoly.texture==null)
			return false;
		
		cardsPoly.numPoints=4;
		cardsPoly.texDecal=false;
		cardsPoly.multiColors=true;
		cardsPoly.drawFlags=2;
		
		cardsPoly.multiColors=false;
		cardsPoly.drawFlags=2;
		cardsPoly.ptColor[0][0]=cardsPoly.ptColor[0][1]= cardsPoly.ptColor[0][2]=1.0f;
		cardsPoly.ptColor[0][3]=0.35f*cardsOpacityTableShadow;
		
		cardsPoly.ptTexX[0]=0.0f;
		cardsPoly.ptTexY[0]=0.0f;
		cardsPoly.ptTexX[1]=1.0f;
		cardsPoly.ptTexY[1]=0.0f;
		cardsPoly.ptTexX[2]=1.0f;
		cardsPoly.ptTexY[2]=1.0f;
		cardsPoly.ptTexX[3]=0.0f;
		cardsPoly.ptTexY[3]=1.0f;
		
		cardsPoly.ptX[0]=xOff;
		cardsPoly.ptY[0]=yOff;
		cardsPoly.ptX[1]=xOff2;
		cardsPoly.ptY[1]=yOff;
		cardsPoly.ptX[2]=xOff2;
		cardsPoly.ptY[2]=yOff2;
		cardsPoly.ptX[3]=xOff;
		cardsPoly.ptY[3]=yOff2;
		
		// The shadow sits 207 units behind the table plane on whichever side is being viewed, so
		// the table top at z=0 covers it.
		if(flipped)
			cardsPoly.ptZ[0]=cardsPoly.ptZ[1]=cardsPoly.ptZ[2]=cardsPoly.ptZ[3]= 207;
		else
			cardsPoly.ptZ[0]=cardsPoly.ptZ[1]=cardsPoly.ptZ[2]=cardsPoly.ptZ[3]= -207;
		
		cardsVector.renderPolyDef(cardsPoly);
		cardsVector.renderCullLastPoly(flipped);
		
		// These come to 0 and to the background size, so the table top covers exactly
		// 0..cardsBackgroundX by 0..cardsBackgroundY.
		x=207-207;
		y=207-207;
		int x2=xOff2-207;
		int y2=yOff2-207;
		
		cardsPoly.ptColor[0][3]=cardsOpacityTableTop;
		cardsPoly.texture=cardsProcs.procGetImage(1,0);
		
		cardsPoly.ptX[0]=x;
		cardsPoly.ptY[0]=y;
		cardsPoly.ptX[1]=x2;
		cardsPoly.ptY[1]=y;
		cardsPoly.ptX[2]=x2;
		cardsPoly.ptY[2]=y2;
		cardsPoly.ptX[3]=x;
		cardsPoly.ptY[3]=y2;
		
		cardsPoly.ptZ[0]=cardsPoly.ptZ[1]=cardsPoly.ptZ[2]=cardsPoly.ptZ[3]= 0;
		
		if(cardsPoly.texture!=null){
			cardsRect.top=0;
			cardsRect.left=0;
			cardsRect.bottom=cardsPoly.texture.height;
			cardsRect.right=cardsPoly.texture.width;
			cardsRect.getUsableBounds(cardsBackgroundX,cardsBackgroundY,cardsPoly.texture.repeating);
			
			cardsPoly.ptTexX[0]=(float)cardsRect.left/(float)cardsPoly.texture.width;
			cardsPoly.ptTexY[0]=(float)cardsRect.top/(float)cardsPoly.texture.height;
			cardsPoly.ptTexX[1]=(float)cardsRect.right/(float)cardsPoly.texture.width;
			cardsPoly.ptTexY[1]=cardsPoly.ptTexY[0];
			cardsPoly.ptTexX[2]=cardsPoly.ptTexX[1];
			cardsPoly.ptTexY[2]=(float)cardsRect.bottom/(float)cardsPoly.texture.height;
			cardsPoly.ptTexX[3]=cardsPoly.ptTexX[0];
			cardsPoly.ptTexY[3]=cardsPoly.ptTexY[2];
			
			// Each texture edge moves out by 0.75 of the span, so the span grows 2.5 times on an
			// unchanged quad and the pattern tiles more densely. A span of 0..1 becomes
			// -0.75..1.75.
			if(cardsPoly.texture.repeating){
				float xx2=cardsPoly.ptTexX[1]-cardsPoly.ptTexX[0];
				float yy2=cardsPoly.ptTexY[2]-cardsPoly.ptTexY[1];
				
				xx2*=0.75f;
				yy2*=0.75f;
				cardsPoly.ptTexX[0]-=xx2;
				cardsPoly.ptTexY[0]-=yy2;
				cardsPoly.ptTexX[1]+=xx2;
				cardsPoly.ptTexY[1]=cardsPoly.ptTexY[0];
				cardsPoly.ptTexX[2]=cardsPoly.ptTexX[1];
				cardsPoly.ptTexY[2]+=yy2;
				cardsPoly.ptTexX[3]=cardsPoly.ptTexX[0];
				cardsPoly.ptTexY[3]=cardsPoly.ptTexY[2];
			}
		}
		
		cardsVector.renderPolyDef(cardsPoly);
		
		// When the table top faces away from the viewer it is culled and the overlay is skipped.
		// This is the only path that returns true.
		if(cardsVector.renderGetLastPoly().lookingAtBack!=flipped){
			cardsVector.renderCullLastPoly(flipped);
			return true;
		}
		
		cardsPoly.texture=cardsProcs.procGetImage(1,2);
		cardsProcs.procGetColor(cardsPoly.ptColor[0],1);
		// The overlay is drawn only when its image exists and its colour alpha is nonzero, and
		// that alpha is scaled by the table-top opacity.
		if(cardsPoly.texture!=null && cardsPoly.ptColor[0][3]!=0.0f){
			cardsPoly.ptColor[0][3]*=cardsOpacityTableTop;
			
			cardsRect.top=0;
			cardsRect.left=0;
			cardsRect.bottom=cardsPoly.texture.height;
			cardsRect.right=cardsPoly.texture.width;
			
			// Unless value 2 is 1, the overlay maps the whole image once instead of the usable
			// bounds.
			if(cardsProcs.procGetValue(2)==1)
				cardsRect.getUsableBounds(cardsBackgroundX, cardsBackgroundY,false);
			
			cardsPoly.ptTexX[0]=(float)cardsRect.left/(float)cardsPoly.texture.width;
			cardsPoly.ptTexY[0]=(float)cardsRect.top/(float)cardsPoly.texture.height;
			cardsPoly.ptTexX[1]=(float)cardsRect.right/(float)cardsPoly.texture.width;
			cardsPoly.ptTexY[1]=cardsPoly.ptTexY[0];
			cardsPoly.ptTexX[2]=cardsPoly.ptTexX[1];
			cardsPoly.ptTexY[2]=(float)cardsRect.bottom/(float)cardsPoly.texture.height;
			cardsPoly.ptTexX[3]=cardsPoly.ptTexX[0];
			cardsPoly.ptTexY[3]=cardsPoly.ptTexY[2];
			cardsVector.renderPolyDef(cardsPoly);
		}
		
		return false;
	}
	
	// Renders the button through place 100, restoring that place afterwards
	private void cardsRenderButton(double[] wrldMats, int[] totalRotations){
		if(!cardsIsButton)
			return;
		
		// Place 100's position, angles and visibility are saved here because the button is drawn
		// by borrowing that place. They are put back after rendering so the place keeps its own
		// state.
		int p2p0=cardsPlaces[100].placePosX;
		int p2p1=cardsPlaces[100].placePosY;
		int p2p2=cardsPlaces[100].placePosZ;
		double p2a0=cardsPlaces[100].placeAngleX;
		double p2a1=cardsPlaces[100].placeAngleY;
		double p2a2=cardsPlaces[100].placeAngleZ;
		boolean p2v=cardsPlaces[100].visible;
		
		cardsPlaces[100].placePosX=cardsButtonX;
		cardsPlaces[100].placePosY=cardsButtonY;
		cardsPlaces[100].placePosZ=0;
		cardsPlaces[100].placeAngleX=0.0;
		cardsPlaces[100].placeAngleY=0.0;
		cardsPlaces[100].placeAngleZ=0.0;
		cardsPlaces[100].visible=true;
		
		cardsRenderCard(wrldMats,totalRotations,0,(byte)100,true);
		
		cardsPlaces[100].placePosX=p2p0;
		cardsPlaces[100].placePosY=p2p1;
		cardsPlaces[100].placePosZ=p2p2;
		cardsPlaces[100].placeAngleX=p2a0;
		cardsPlaces[100].placeAngleY=p2a1;
		cardsPlaces[100].placeAngleZ=p2a2;
		cardsPlaces[100].visible=p2v;
	}
	
}
