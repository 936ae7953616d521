package app.engine;

import app.games.gameDef;
import app.platform.tools.myFile;

/**
 * Holds game definitions; the routine below converts one fixed-layout binary record into a gameDef
 * and adds it to the list.
 */
public class gameList
{

	//
	//***********************************************************************************************************************************
	//***********************************************************************************************************************************
	// Conversion Routines.
	//
	//***********************************************************************************************************************************
	//
	//***********************************************************************************************************************************
	//***********************************************************************************************************************************
	//

	private String listInfoText[] = new String[5];


	/**
	 * Reads one record field by field in file order, so every read, even of an ignored value,
	 * moves the stream on; dropping or reordering any read shifts all later fields. A null save
	 * returns at once and leaves listInfoText untouched.
	 */
	public void listLoadFromMikesCards(myFile save, String name, boolean main)
	{
		int i;
		int num;
		char[] infoChar = new char[256];


		if(save == null)
			return;
		// Clears the five info slots first, so nothing from an earlier load survives.
		for(i=0;i<5;i++)
			listInfoText[i] = null;

	// A fresh gameDef per call; any field the record does not set keeps whatever gameDef itself
	// starts with.
	gameDef localdef = new gameDef();
		/*
		** Now read the data into the element
		*/
        save.createDataReader(false);

		// These header values are not used but must still be read to keep the stream aligned.
		save.readDataInt32();
		save.readDataInt32();
		save.readDataInt32();
		save.readDataInt32();
		save.readDataInt32();  // unknown_1
		save.readDataInt16();
		save.readDataInt16();
		save.readDataInt16();
		save.readDataInt16();
		// Sizes are stored in coarse units and scaled, width by 12 and height by 10; e.g. a stored
		// 7 by 9 becomes 84 by 90.
		localdef.genGen_width[0] = save.readDataInt16() * 12;  // width of cards
		localdef.genGen_height[0] = save.readDataInt16() * 10;  // height of cards
		localdef.genGen_numDecks = save.readDataByte(); 
		save.readDataBoolean();  //moreDecks
		save.readDataByte();
		save.readDataByte();

		// The record holds a single card size, so slot 0 is copied into slots 1 to 3.
		for(i=1;i<4;i++)
		{
			localdef.genGen_width[i] = localdef.genGen_width[0];
			localdef.genGen_height[i] = localdef.genGen_height[0];
		}

		// Positions go only into the slot chosen by genGen_layout; the other layout slots stay as
		// gameDef set them.
		localdef.genRed_pile.lays[localdef.genGen_layout].x = save.readDataInt16() * 12;
		localdef.genRed_pile.lays[localdef.genGen_layout].y = save.readDataInt16() * 10;
		localdef.genRed_numDeals = save.readDataInt16();
		localdef.genRed_isNumDeals = save.readDataBoolean();  // Maybe ??
		localdef.genRed_shift = save.readDataBoolean();   // Maybe Shift cards when dealing to tabl ??
		localdef.genRed_reshuffle = save.readDataBoolean();   // reshuffle on re-deal ??
		localdef.genRed_isButton = save.readDataBoolean();
		localdef.genRed_tableau = save.readDataBoolean();
		localdef.genRed_reserve = save.readDataBoolean();
		localdef.genRed_waste = save.readDataBoolean();
		localdef.genRed_dealTableau = save.readDataBoolean();
		localdef.genRed_dealReserve = save.readDataBoolean();
		localdef.genRed_dealWaste = save.readDataBoolean();

		localdef.genMisc_tableau = save.readDataByte();
		localdef.genMisc_foundation = save.readDataByte();
		localdef.genMisc_reserve = save.readDataByte();
		localdef.genMisc_waste = save.readDataByte();
		localdef.genMisc_stock = save.readDataByte();
		save.readDataByte();
		save.readDataByte();
		save.readDataByte();

	int len;
		// Each text is a length byte followed by a fixed-size block (255, 255, 63, 255, 255
		// bytes). The whole block is always read, whatever the length, so later fields stay
		// aligned. An unsigned length of at most 255 always fits the 256-char buffer.
		len = save.readDataUByte();
		for(i=0;i<255;i++)
			infoChar[i] = (char) save.readDataByte();
			listInfoText[0] = new String(infoChar, 0, len);
		len = save.readDataUByte();
		for(i=0;i<255;i++)
			infoChar[i] = (char) save.readDataByte();
			listInfoText[0] = new String(infoChar, 0, len);
		len = save.readDataUByte();
		for(i=0;i<63;i++)
			infoChar[i] = (char) save.readDataByte();
			listInfoText[0] = new String(infoChar, 0, len);
		len = save.readDataUByte();
		for(i=0;i<255;i++)
			infoChar[i] = (char) save.readDataByte();
			listInfoText[0] = new String(infoChar, 0, len);
		len = save.readDataUByte();
		for(i=0;i<255;i++)
			infoChar[i] = (char) save.readDataByte();
			listInfoText[0] = new String(infoChar, 0, len);

		// All 54 tableau slots are stored and read, whatever tabGen_numPiles says.
		for(i=0;i<54;i++)
		{
			localdef.tabGen_piles[i].lays[localdef.genGen_layout].x = save.readDataInt16() * 12;
			localdef.tabGen_piles[i].lays[localdef.genGen_layout].y = save.readDataInt16() * 10;
			localdef.tabGen_piles[i].lays[localdef.genGen_layout].dealNum = save.readDataByte();
			// The face-up count is capped at dealNum so numFaceDown can never go negative; e.g.
			// dealNum 5 with 2 face up gives 3 face down, and with 7 face up the count is capped
			// to 5, giving 0.
			num = save.readDataByte();  // numFaceUp
				if(num > localdef.tabGen_piles[i].lays[localdef.genGen_layout].dealNum)
					num = localdef.tabGen_piles[i].lays[localdef.genGen_layout].dealNum;
			localdef.tabGen_piles[i].lays[localdef.genGen_layout].numFaceDown = (byte) (localdef.tabGen_piles[i].lays[localdef.genGen_layout].dealNum - num);
			localdef.tabGen_piles[i].lays[localdef.genGen_layout].buildDir = save.readDataByte();
			save.readDataByte();  // unknown
		}
		localdef.tabGen_isTableau = save.readDataBoolean();
		localdef.tabGen_numPiles = save.readDataByte();
		save.readDataByte();
		save.readDataByte();

		localdef.tabBild_isMaxCards = save.readDataBoolean();
		localdef.tabBild_maxCards = save.readDataByte();
		localdef.tabBild_isRankSeq = save.readDataBoolean();
		localdef.tabBild_buildDown = save.readDataBoolean();
		localdef.tabBild_buildUp = save.readDataBoolean();
		localdef.tabBild_baseWrap = save.readDataBoolean();
		localdef.tabBild_stepsOfTwo = save.readDataBoolean();  // ??
		localdef.tabBild_addRanks = save.readDataByte();
		localdef.tabBild_rankSum = save.readDataByte();
		localdef.tabBild_isSuitSeq = save.readDataBoolean();
		localdef.tabBild_suitSeqType = save.readDataByte();
		save.readDataByte();

		// Normalises the build rules. With no rank sequence, the directions and addRanks are
		// cleared. A nonzero addRanks overrides both directions. A rank sequence with no direction
		// and no addRanks is turned off.
		if(!localdef.tabBild_isRankSeq)
			{ localdef.tabBild_buildUp = false; localdef.tabBild_buildDown = false; localdef.tabBild_addRanks = 0; }
		else
		{
			if(localdef.tabBild_addRanks != 0)
				{ localdef.tabBild_buildUp = false; localdef.tabBild_buildDown = false; }
			else if((!localdef.tabBild_buildDown)&&(!localdef.tabBild_buildUp)&&(localdef.tabBild_addRanks == 0))
				localdef.tabBild_isRankSeq = false;
		}

		localdef.tabFrom_canPlayFrom = save.readDataBoolean();
		localdef.tabFrom_topCard = save.readDataBoolean();
		localdef.tabFrom_anyCard = save.readDataBoolean();
		localdef.tabFrom_anyCardOnce = save.readDataBoolean();  // ?
		localdef.tabFrom_entirePile = save.readDataBoolean();
		localdef.tabFrom_startWithABase = save.readDataBoolean();  // ??
		localdef.tabFrom_sequence = save.readDataBoolean();
		localdef.tabFrom_seqRank = save.readDataBoolean();
		localdef.tabFrom_seqSuit = save.readDataBoolean();
		localdef.tabFrom_seqSuitType = save.readDataByte();
		save.readDataByte();
		save.readDataByte();

		localdef.tabTo_oneCard = save.readDataBoolean();
		localdef.tabTo_canPlayTo = save.readDataBoolean();
		localdef.tabTo_foundation = save.readDataBoolean();
		localdef.tabTo_tableau = save.readDataBoolean();
		localdef.tabTo_reserve = save.readDataBoolean();
		localdef.tabTo_waste = save.readDataBoolean();
		localdef.tabTo_canPlayToMT = save.readDataBoolean();
		localdef.tabTo_foundationMT = save.readDataBoolean();
		localdef.tabTo_tableauMT = save.readDataBoolean();
		localdef.tabTo_reserveMT = save.readDataBoolean();
		localdef.tabTo_wasteMT = save.readDataBoolean();
		localdef.tabTo_baseMT = save.readDataBoolean();
		localdef.tabTo_antiBaseMT = save.readDataBoolean();
		localdef.tabTo_otherMT = save.readDataBoolean();
		save.readDataByte();
		save.readDataByte();

		// All 8 base foundation positions are always read, whatever founGen_numBasePiles holds.
		for(i=0;i<8;i++)
		{
			localdef.founGen_pilesBase[i].lays[localdef.genGen_layout].x = save.readDataInt16() * 12;
			localdef.founGen_pilesBase[i].lays[localdef.genGen_layout].y = save.readDataInt16() * 10;
		}
		localdef.founGen_isBaseFoundation = save.readDataBoolean();
		localdef.founGen_numBasePiles = save.readDataByte();
		localdef.founGen_rankBase = save.readDataByte();
		localdef.founGen_dealBase = save.readDataByte();
		for(i=0;i<8;i++)
		{
			localdef.founGen_pilesABase[i].lays[localdef.genGen_layout].x = save.readDataInt16() * 12;
			localdef.founGen_pilesABase[i].lays[localdef.genGen_layout].y = save.readDataInt16() * 10;
		}
		localdef.founGen_isABaseFoundation = save.readDataBoolean();
		localdef.founGen_numABasePiles = save.readDataByte();
		localdef.founGen_rankABase = save.readDataByte();
		localdef.founGen_dealABase = save.readDataByte();

	//
	// Some things reversed here !!!!!!
	//
		if(localdef.founGen_rankBase >= 6)
			localdef.founGen_rankBase = (byte) (localdef.founGen_rankBase - 6 + 0);
		else
			localdef.founGen_rankBase = (byte) (localdef.founGen_rankBase - 1 + 13);

		// Same rank remap as for founGen_rankBase: stored values of 6 and up become value - 6,
		// lower ones value + 12; e.g. 6 -> 0, 1 -> 13. Applying it twice to the same def would
		// give different values.
		if(localdef.founGen_rankABase >= 6)
			localdef.founGen_rankABase = (byte) (localdef.founGen_rankABase - 6 + 0);
		else
			localdef.founGen_rankABase = (byte) (localdef.founGen_rankABase - 1 + 13);
		// Deal codes are remapped 1->0, 2->4, 3->1, 4->3; any other value passes through
		// unchanged. The else-if chain matters: a result such as 4 is not then remapped again to
		// 3.
		if(localdef.founGen_dealBase == 1)
			localdef.founGen_dealBase = 0;
		else if(localdef.founGen_dealBase == 2)
			localdef.founGen_dealBase = 4;
		else if(localdef.founGen_dealBase == 3)
			localdef.founGen_dealBase = 1;
		else if(localdef.founGen_dealBase == 4)
			localdef.founGen_dealBase = 3;
		if(localdef.founGen_dealABase == 1)
			localdef.founGen_dealABase = 0;
		else if(localdef.founGen_dealABase == 2)
			localdef.founGen_dealABase = 4;
		else if(localdef.founGen_dealABase == 3)
			localdef.founGen_dealABase = 1;
		else if(localdef.founGen_dealABase == 4)
			localdef.founGen_dealABase = 3;

		localdef.founBild_isRankSeq = save.readDataBoolean();
		localdef.founBild_stepsOfTwo = save.readDataBoolean();  // ??
		localdef.founBild_isBaseCycles = save.readDataBoolean();
		localdef.founBild_cyclesBase = save.readDataByte();
		localdef.founBild_isABaseCycles = save.readDataBoolean();
		localdef.founBild_cyclesABase = save.readDataByte();
		localdef.founBild_isSuitSeq = save.readDataBoolean();
		localdef.founBild_suitSeqType = save.readDataByte();

		// A cycle count of 0 or 1 means no cycling, so the flag is cleared.
		if(localdef.founBild_cyclesBase <= 1)
			localdef.founBild_isBaseCycles = false;
		if(localdef.founBild_cyclesABase <= 1)
			localdef.founBild_isABaseCycles = false;

		localdef.founFrom_canPlayFromBase = save.readDataBoolean();
		localdef.founFrom_canPlayFromABase = save.readDataBoolean();
		save.readDataByte();
		save.readDataByte();

		localdef.founTo_fullSequence = save.readDataBoolean();
		localdef.founTo_canPlayTo = save.readDataBoolean();
		localdef.founTo_foundation = save.readDataBoolean();
		localdef.founTo_tableau = save.readDataBoolean();
		localdef.founTo_reserve = save.readDataBoolean();
		localdef.founTo_waste = save.readDataBoolean();
		localdef.founTo_canPlayToMT = save.readDataBoolean();
		localdef.founTo_foundationMT = save.readDataBoolean();
		localdef.founTo_tableauMT = save.readDataBoolean();
		localdef.founTo_reserveMT = save.readDataBoolean();
		localdef.founTo_wasteMT = save.readDataBoolean();

		// Padding byte between the foundation and reserve sections.
		save.readDataByte();
		// All 20 reserve slots are always read; face-up counts are capped as for the tableau.
		for(i=0;i<20;i++)
		{
			localdef.resGen_piles[i].lays[localdef.genGen_layout].x = save.readDataInt16() * 12;
			localdef.resGen_piles[i].lays[localdef.genGen_layout].y = save.readDataInt16() * 10;
			localdef.resGen_piles[i].lays[localdef.genGen_layout].dealNum = save.readDataByte();
			num = save.readDataByte();  // numFaceUp
				if(num > localdef.resGen_piles[i].lays[localdef.genGen_layout].dealNum)
					num = localdef.resGen_piles[i].lays[localdef.genGen_layout].dealNum;
			localdef.resGen_piles[i].lays[localdef.genGen_layout].numFaceDown = (byte) (localdef.resGen_piles[i].lays[localdef.genGen_layout].dealNum - num);
			localdef.resGen_piles[i].lays[localdef.genGen_layout].buildDir = save.readDataByte();
			save.readDataByte();  // unknown
		}
		localdef.resGen_isReserve = save.readDataBoolean();
		localdef.resGen_numPiles = save.readDataByte();
		save.readDataByte();
		save.readDataByte();

		localdef.resBild_isMaxCards = save.readDataBoolean();
		localdef.resBild_maxCards = save.readDataByte();
		localdef.resBild_isRankSeq = save.readDataBoolean();
		localdef.resBild_buildDown = save.readDataBoolean();
		localdef.resBild_buildUp = save.readDataBoolean();
		localdef.resBild_baseWrap = save.readDataBoolean();
		localdef.resBild_stepsOfTwo = save.readDataBoolean();
		localdef.resBild_isSuitSeq = save.readDataBoolean();
		localdef.resBild_suitSeqType = save.readDataByte();
		save.readDataByte();
		save.readDataByte();

		// The reserve has no addRanks. A rank sequence with neither direction is turned off, and
		// with no rank sequence both directions are cleared.
		if(!localdef.resBild_isRankSeq)
			{ localdef.resBild_buildUp = false; localdef.resBild_buildDown = false; }
		else
		{
			if((!localdef.resBild_buildDown)&&(!localdef.resBild_buildUp))
				localdef.resBild_isRankSeq = false;
		}

		localdef.resFrom_anyCard = save.readDataBoolean();
		localdef.resFrom_canPlayFrom = save.readDataBoolean();
		localdef.resFrom_topCard = save.readDataBoolean();
		localdef.resFrom_entirePile = save.readDataBoolean();
		localdef.resFrom_sequence = save.readDataBoolean();
		localdef.resFrom_seqRank = save.readDataBoolean();
		localdef.resFrom_seqSuit = save.readDataBoolean();
		localdef.resFrom_seqSuitType = save.readDataByte();
		localdef.resFrom_autoToMTTableau = save.readDataBoolean();

		localdef.resTo_oneCard = save.readDataBoolean();
		localdef.resTo_canPlayTo = save.readDataBoolean();
		localdef.resTo_foundation = save.readDataBoolean();
		localdef.resTo_tableau = save.readDataBoolean();
		localdef.resTo_reserve = save.readDataBoolean();
		localdef.resTo_waste = save.readDataBoolean();
		localdef.resTo_canPlayToMT = save.readDataBoolean();
		localdef.resTo_foundationMT = save.readDataBoolean();
		localdef.resTo_tableauMT = save.readDataBoolean();
		localdef.resTo_reserveMT = save.readDataBoolean();
		localdef.resTo_wasteMT = save.readDataBoolean();

		save.readDataByte();

		// The waste stores no face-up count. dealNum is taken as read, and numFaceDown is left as
		// gameDef set it.
		localdef.wastGen_pile.lays[localdef.genGen_layout].x = save.readDataInt16() * 12;
		localdef.wastGen_pile.lays[localdef.genGen_layout].y = save.readDataInt16() * 10;
		localdef.wastGen_isWaste = save.readDataBoolean();
		localdef.wastGen_pile.lays[localdef.genGen_layout].dealNum = save.readDataByte();
		localdef.wastGen_pile.lays[localdef.genGen_layout].buildDir = save.readDataByte();
		save.readDataByte();

		localdef.wastBild_isMaxCards = save.readDataBoolean();
		localdef.wastBild_maxCards = save.readDataByte();
		localdef.wastBild_isRankSeq = save.readDataBoolean();
		localdef.wastBild_buildDown = save.readDataBoolean();
		localdef.wastBild_buildUp = save.readDataBoolean();
		localdef.wastBild_baseWrap = save.readDataBoolean();
		localdef.wastBild_stepsOfTwo = save.readDataBoolean();  // ??
		localdef.wastBild_isSuitSeq = save.readDataBoolean();
		localdef.wastBild_suitSeqType = save.readDataByte();
		save.readDataByte();
		save.readDataByte();
		save.readDataByte();

		if(!localdef.wastBild_isRankSeq)
			{ localdef.wastBild_buildUp = false; localdef.wastBild_buildDown = false; }
		else
		{
			if((!localdef.wastBild_buildDown)&&(!localdef.wastBild_buildUp))
				localdef.wastBild_isRankSeq = false;
		}

		localdef.wastFrom_canPlayFrom = save.readDataBoolean();
		localdef.wastFrom_topCard = save.readDataBoolean();
		localdef.wastFrom_entirePile = save.readDataBoolean();
		localdef.wastFrom_sequence = save.readDataBoolean();
		localdef.wastFrom_seqRank = save.readDataBoolean();
		localdef.wastFrom_seqSuit = save.readDataBoolean();
		localdef.wastFrom_seqSuitType = save.readDataByte();
		save.readDataByte();

		localdef.wastTo_oneCard = save.readDataBoolean();
		localdef.wastTo_canPlayTo = save.readDataBoolean();
		localdef.wastTo_foundation = save.readDataBoolean();
		localdef.wastTo_tableau = save.readDataBoolean();
		localdef.wastTo_reserve = save.readDataBoolean();
		localdef.wastTo_canPlayToMT = save.readDataBoolean();
		localdef.wastTo_foundationMT = save.readDataBoolean();
		localdef.wastTo_tableauMT = save.readDataBoolean();
		localdef.wastTo_reserveMT = save.readDataBoolean();
		localdef.wastTo_ifStockIsMT = save.readDataBoolean();
		save.readDataByte();
		save.readDataByte();

		// Only the stock position and flag are kept; the seven bytes after them are skipped.
		localdef.stocGen_pile.lays[localdef.genGen_layout].x = save.readDataInt16() * 12;
		localdef.stocGen_pile.lays[localdef.genGen_layout].y = save.readDataInt16() * 10;
		localdef.stocGen_isStock = save.readDataBoolean();
		save.readDataByte();
		save.readDataByte();
		save.readDataByte();
		save.readDataByte();
		save.readDataByte();
		save.readDataByte();
		save.readDataByte();

		localdef.stocFrom_tableau = save.readDataBoolean();
		localdef.stocFrom_tableauNum = save.readDataByte();
		localdef.stocFrom_tableauMT = save.readDataBoolean();
		localdef.stocFrom_tableauNotMT = save.readDataBoolean();
		localdef.stocFrom_tableauAuto = save.readDataBoolean();
		localdef.stocFrom_reserve = save.readDataBoolean();
		localdef.stocFrom_reserveNum = save.readDataByte();
		localdef.stocFrom_reserveMT = save.readDataBoolean();
		localdef.stocFrom_reserveNotMT = save.readDataBoolean();
		localdef.stocFrom_reserveAuto = save.readDataBoolean();
		localdef.stocFrom_waste = save.readDataBoolean();
		localdef.stocFrom_wasteNum = save.readDataByte();
		localdef.stocFrom_wasteMT = save.readDataBoolean();
		localdef.stocFrom_wasteNotMT = save.readDataBoolean();
		localdef.stocFrom_wasteAuto = save.readDataBoolean();
		localdef.stocFrom_stock = save.readDataBoolean();
		localdef.stocFrom_stockNum = save.readDataByte();
		localdef.stocFrom_stockAuto = save.readDataBoolean();
		localdef.stocFrom_tableauAutoOnce = save.readDataBoolean();

		// Trailing bytes are read so the whole fixed-size record is consumed.
		save.readDataByte();
		save.readDataByte();
		save.readDataByte();
		save.readDataByte();
		save.readDataByte();

	// Adds the freshly built definition under the given name at offsets 0, 0, passing main through
	// unchanged.
	listAddGame(name, 0, 0, localdef, main);
	}


}
