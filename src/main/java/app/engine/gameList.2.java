package app.engine;
import app.games.gameDef;
import app.tools.xml;

//#######################################################################################
//## Engine File Format
//#######################################################################################

public class gameList
{

    //###################################################################################
    //## Variables
    //###################################################################################

    // Tag names used in the XML file
    private static String xmlTag1[];
    /**
     * Every write indexes these arrays directly, so they must be filled before a game is written:
     * xmlTag2 up to index 13, xmlTag3 up to 6, xmlTag4a up to 23, xmlTag4b up to 41 and xmlTag5 up
     * to 19.
     */
    private static String xmlTag2[];
    private static String xmlTag3[];
    private static String xmlTag4a[];
    private static String xmlTag4b[];
    private static String xmlTag5[];

    /**
     * Parallel arrays indexed by game number, with room for 400 games, so a game index must stay
     * below 400. A slot holds either a full definition in listGames or a nonzero engine number in
     * listGameEngine.
     */
    private gameDef   []   listGames             = new gameDef [400];
    private String    []   listGameTitles        = new String  [400];
    private String    []   listGameInfoComment   = new String  [400];
    private String    []   listGameInfoAKA       = new String  [400];
    private String    []   listGameInfoVarOf     = new String  [400];
    private String    []   listGameInfoVarDif    = new String  [400];
    private String    []   listGameInfoVars      = new String  [400];
    private int       []   listGameEngine        = new int     [400];

    //###################################################################################
    //## Private Methods
    //###################################################################################

    //---------------------------------------------------------------------------------
    // Writes one game of the list as XML
    //---------------------------------------------------------------------------------
    private void listWriteGameToXML(xml xmlFile, int g)
    {
        // Precondition: g is between 0 and 399. Only the games whose gm is non-null and whose
        // engine number is 0 get the full structure written.
        gameDef   gm   = listGames[g];
        String    t    = listGameTitles[g];
        int       e    = listGameEngine[g];
        boolean   addA;

        // An empty slot writes nothing at all, not even the outer tag, so the caller sees no
        // output for it.
        if (gm == null && e == 0) return;
        // A stock that can deal from itself counts as a waste-like target, so the waste target
        // tags below are written when addA is set even if the game has no waste pile.
        addA = gm != null && gm.stocGen_isStock && (gm.stocFrom_stock || gm.stocFrom_stockAuto);

        // Write Name and Engine section
        xmlFile.setSkipZeroContent(true);
        // This outer tag is closed on both exit paths, at the early return for engine games and at
        // the end of the method.
        xmlFile.writeTag(xmlTag1 [0],     "Name", t);
        // Engine numbers of 100 or more are split into two values, for example 312 is written as 3
        // and 12. Smaller numbers are written whole and the second tag is left out.
        if (e >= 100)
        {
            xmlFile.writeTag(xmlTag2 [0], e / 100);
            xmlFile.writeTag(xmlTag2 [1], e % 100);
        } else
        {
            xmlFile.writeTag(xmlTag2 [0], e);
        }

        // The five info strings go to xmlTag2[9] to xmlTag2[13] in this order, so the if-chain
        // order must match the tag order. Null or empty strings are skipped.
        for (int i=0; i<5; i++)
        {
            String ll;

            if (i==0) ll = listGameInfoComment[g];
            else if (i==1) ll = listGameInfoAKA[g];
            else if (i==2) ll = listGameInfoVarOf[g];
            else if (i==3) ll = listGameInfoVarDif[g];
            else if (i==4) ll = listGameInfoVars[g];
            else ll = null;

            if (ll != null && ll.length() > 0)
            {
                xmlFile.writeTag(xmlTag2[i+9], ll.replace('\r','~'));    // Carriage returns are stored as '~'
            }
        }

        // Games with an engine number only get name, engine and info
        if (e != 0)
        {
            // gm may be null for an engine game, so this return must come before any use of gm.
            // Past this point gm is always non-null, because of the check on the first line.
            xmlFile.writeEndTag(xmlTag1[0]);
            return;
        }

        // Write Structure Section
        xmlFile.writeTag      (xmlTag2[2]);
        xmlFile.writeTag      (xmlTag3[0]);
        // Default values are left out: 1 deck, 4 suits and 1 layout. A reader must assume the same
        // defaults when a tag is missing.
        if (gm.genGen_numDecks != 1) xmlFile.writeTag (xmlTag4a[0],  gm.genGen_numDecks);
        if (gm.genGen_numSuits != 4) xmlFile.writeTag (xmlTag4a[1],  gm.genGen_numSuits);
        if (gm.genGen_numLayouts != 1) xmlFile.writeTag (xmlTag4a[2],  gm.genGen_numLayouts);
        xmlFile.writeTag (xmlTag4a[3],  gm.genGen_width [0]);
        xmlFile.writeTag (xmlTag4a[4],  gm.genGen_height [0]);

        // Layout 0 always writes its width and height. Layouts 1 to 3 write a value only when it
        // differs from the layout before, tagged with its Layout index. For example, widths
        // 10,10,12,12 write 10 and then 12 for layout 2. So genGen_width and genGen_height need at
        // least 4 entries, and a reader must carry each value forward.
        for (int l=1; l<4; l++)
        {
            if (gm.genGen_width [l] != gm.genGen_width [l - 1]) xmlFile.writeTag (xmlTag4a[3], "Layout", xml.toStringInt (l), gm.genGen_width [l]);
            if (gm.genGen_height [l] != gm.genGen_height [l - 1]) xmlFile.writeTag (xmlTag4a[4], "Layout", xml.toStringInt (l), gm.genGen_height [l]);
        }

        xmlFile.writeEndTag   (xmlTag3[0]);
        xmlFile.writeTag      (xmlTag3[1]);
        // The red button pile is written with the same last argument (true) as the stock pile. Its
        // index is -1 because it is a single pile.
        if (gm.genRed_isButton) { xmlFile.writeTag (xmlTag4a[12], gm.genRed_isButton); listWritePileToXML(xmlFile, gm, gm.genRed_pile, -1, true); }
        // Deal options are written only when there is a red button or a stock. When a deal limit
        // is set and that limit is 0, only the limit is written and the options that follow are
        // left out.
        if (gm.genRed_isButton || gm.stocGen_isStock)
        {
            xmlFile.writeTag (xmlTag4a[9],  gm.genRed_isNumDeals);
            if (gm.genRed_isNumDeals) xmlFile.writeTag (xmlTag4a[8],  gm.genRed_numDeals);
            if (gm.genRed_isNumDeals && gm.genRed_numDeals == 0) {}
            else
            {
                xmlFile.writeTag (xmlTag4a[10], gm.genRed_shift);
                xmlFile.writeTag (xmlTag4a[11], gm.genRed_reshuffle);
                // Each redeal target is written only when that kind of pile exists in the game.
                if (gm.tabGen_isTableau) xmlFile.writeTag (xmlTag4a[13], gm.genRed_tableau);
                if (gm.resGen_isReserve) xmlFile.writeTag (xmlTag4a[14], gm.genRed_reserve);
                if (gm.wastGen_isWaste)  xmlFile.writeTag (xmlTag4a[15], gm.genRed_waste);
                if (gm.tabGen_isTableau) xmlFile.writeTag (xmlTag4a[16], gm.genRed_dealTableau);
                if (gm.resGen_isReserve) xmlFile.writeTag (xmlTag4a[17], gm.genRed_dealReserve);
                if (gm.wastGen_isWaste)  xmlFile.writeTag (xmlTag4a[18], gm.genRed_dealWaste);
            }
        }

        xmlFile.writeEndTag   (xmlTag3[1]);
        xmlFile.writeTag      (xmlTag3[2]);
        xmlFile.writeTag(xmlTag4a[19], gm.genMisc_tableau);
        xmlFile.writeTag(xmlTag4a[20], gm.genMisc_foundation);
        xmlFile.writeTag(xmlTag4a[21], gm.genMisc_reserve);
        xmlFile.writeTag(xmlTag4a[22], gm.genMisc_waste);
        xmlFile.writeTag(xmlTag4a[23], gm.genMisc_stock);

        xmlFile.writeEndTag   (xmlTag3[2]);
        xmlFile.writeEndTag   (xmlTag2[2]);

        if (gm.tabGen_isTableau)
        {
            xmlFile.writeTag      (xmlTag2[3]);
            xmlFile.writeTag      (xmlTag3[0]);
	    // This flag is always true here, but it is still written so that each pile section starts
	    // the same way.
	    xmlFile.writeTag      (xmlTag4b[0], gm.tabGen_isTableau);
	    xmlFile.writeTag      (xmlTag4b[1], gm.tabGen_numPiles);
            // tabGen_piles must hold at least tabGen_numPiles entries.
            for (int p=0; p<gm.tabGen_numPiles; p++)
            {
                this.listWritePileToXML(xmlFile, gm, gm.tabGen_piles[p], p, false);
            }
            xmlFile.writeEndTag   (xmlTag3[0]);
            xmlFile.writeTag      (xmlTag3[4]);
            xmlFile.writeTag      (xmlTag4b[7], gm.tabBild_isMaxCards);
            if (gm.tabBild_isMaxCards) xmlFile.writeTag(xmlTag4b[8], gm.tabBild_maxCards);
	    if (gm.tabBild_isRankSeq) xmlFile.writeTag      (xmlTag4b[10], gm.tabBild_buildDown);
	    if (gm.tabBild_isRankSeq) xmlFile.writeTag      (xmlTag4b[11], gm.tabBild_buildUp);
            // Base wrap is written only when cards can be played to the tableau, not when a rank
            // sequence is set.
            if (gm.tabTo_canPlayTo)   xmlFile.writeTag      (xmlTag4b[12], gm.tabBild_baseWrap);
	    xmlFile.writeTag      (xmlTag4b[13], gm.tabBild_stepsOfTwo);
	    // tabBild_addRanks is stored as two flags: 2 sets the first, 1 sets the second, and any
	    // other value writes both as false. The rank sum is only written for the value 1.
	    if (gm.tabBild_isRankSeq) xmlFile.writeTag      (xmlTag4b[14], gm.tabBild_addRanks == 2);
	    if (gm.tabBild_isRankSeq) xmlFile.writeTag      (xmlTag4b[15], gm.tabBild_addRanks == 1);
	    if (gm.tabBild_isRankSeq && gm.tabBild_addRanks == 1)
            {
                xmlFile.writeTag      (xmlTag4b[16], gm.tabBild_rankSum);
	    }
	    if (gm.tabBild_isSuitSeq) xmlFile.writeTag      (xmlTag4b[18], gm.tabBild_suitSeqType);
	    xmlFile.writeEndTag   (xmlTag3[4]);
            xmlFile.writeTag      (xmlTag3[5]);

            if (gm.tabFrom_canPlayFrom)
            {
                // Writing changes the game definition itself. Sequence moves clear the entire-pile
                // and top-card flags, and a sequence suit type equal to the build suit type is
                // reset to 0. The tableau resets the suit type only when a suit sequence is set,
                // while the reserve and waste reset it whenever the types are equal.
                if (gm.tabFrom_sequence) {gm.tabFrom_entirePile = false; gm.tabFrom_topCard = false;}
                if (gm.tabFrom_seqSuitType == gm.tabBild_suitSeqType && gm.tabBild_isSuitSeq) gm.tabFrom_seqSuitType = 0;
                xmlFile.writeTag (xmlTag4b[22], gm.tabFrom_canPlayFrom);
                xmlFile.writeTag (xmlTag4b[23], gm.tabFrom_topCard);
                xmlFile.writeTag (xmlTag4b[24], gm.tabFrom_anyCard);
                if (gm.tabFrom_anyCard)  xmlFile.writeTag (xmlTag4b[25], gm.tabFrom_anyCardOnce);
                xmlFile.writeTag (xmlTag4b[26], gm.tabFrom_entirePile);
                if (gm.tabFrom_entirePile) xmlFile.writeTag (xmlTag4b[27], gm.tabFrom_startWithABase);
                xmlFile.writeTag (xmlTag4b[28], gm.tabFrom_sequence);
                if (gm.tabFrom_sequence)
                {
                    xmlFile.writeTag      (xmlTag4b[29], gm.tabFrom_seqRank);
                    xmlFile.writeTag      (xmlTag4b[30], gm.tabFrom_seqSuit);
                    if (gm.tabFrom_seqSuit) xmlFile.writeTag (xmlTag4b[31], gm.tabFrom_seqSuitType);
                }
            }

            xmlFile.writeEndTag   (xmlTag3[5]);
            xmlFile.writeTag      (xmlTag3[6]);

            // The one-card flag belongs to playing onto an empty pile, so it is written only when
            // that is allowed.
            if (gm.tabTo_canPlayToMT) xmlFile.writeTag      (xmlTag4b[37], gm.tabTo_oneCard);

            if (gm.tabTo_canPlayTo)
            {
                // xmlTag4b[38] groups the targets for the canPlayTo case and xmlTag4b[39] groups
                // them for the canPlayToMT case. Both use the same xmlTag5 children, and each
                // target is written only when that kind of pile exists.
                xmlFile.writeTag      (xmlTag4b[38]);
                xmlFile.writeTag      (xmlTag5[6],  gm.tabTo_canPlayTo);
		if (gm.founGen_isBaseFoundation || gm.founGen_isABaseFoundation)
		    xmlFile.writeTag      (xmlTag5[7],  gm.tabTo_foundation);
                if (gm.tabGen_isTableau) xmlFile.writeTag      (xmlTag5[8],  gm.tabTo_tableau);
		if (gm.resGen_isReserve) xmlFile.writeTag      (xmlTag5[9],  gm.tabTo_reserve);
		if (gm.wastGen_isWaste || addA) xmlFile.writeTag       (xmlTag5[10], gm.tabTo_waste);
		xmlFile.writeEndTag   (xmlTag4b[38]);
            }

            if (gm.tabTo_canPlayToMT)
            {
                xmlFile.writeTag      (xmlTag4b[39]);
                xmlFile.writeTag      (xmlTag5[6],  gm.tabTo_canPlayToMT);
		if (gm.founGen_isBaseFoundation || gm.founGen_isABaseFoundation)
		    xmlFile.writeTag      (xmlTag5[7],  gm.tabTo_foundationMT);
                if (gm.tabGen_isTableau) xmlFile.writeTag      (xmlTag5[8],  gm.tabTo_tableauMT);
		if (gm.resGen_isReserve) xmlFile.writeTag      (xmlTag5[9],  gm.tabTo_reserveMT);
		if (gm.wastGen_isWaste || addA) xmlFile.writeTag       (xmlTag5[10], gm.tabTo_wasteMT);
                xmlFile.writeTag      (xmlTag5[11], gm.tabTo_baseMT);
                xmlFile.writeTag      (xmlTag5[12], gm.tabTo_antiBaseMT);
		xmlFile.writeTag      (xmlTag5[13], gm.tabTo_otherMT);
		xmlFile.writeEndTag   (xmlTag4b[39]);
            }

            xmlFile.writeEndTag   (xmlTag3[6]);
            xmlFile.writeEndTag   (xmlTag2[3]);
        }

        // Either kind of foundation opens the section. Each kind then writes its own block,
        // xmlTag4b[3] or xmlTag4b[4], with the same layout of child tags and piles.
        if (gm.founGen_isBaseFoundation || gm.founGen_isABaseFoundation)
        {
            xmlFile.writeTag      (xmlTag2[4]);
            xmlFile.writeTag      (xmlTag3[0]);
	    if (gm.founGen_isBaseFoundation)
            {
                xmlFile.writeTag      (xmlTag4b[3]);
		xmlFile.writeTag      (xmlTag4b[0], gm.founGen_isBaseFoundation);
                xmlFile.writeTag      (xmlTag4b[5], gm.founGen_rankBase);
                xmlFile.writeTag      (xmlTag4b[6], gm.founGen_dealBase);
                xmlFile.writeTag      (xmlTag4b[1], gm.founGen_numBasePiles);
                // founGen_pilesBase must hold at least founGen_numBasePiles entries. The same rule
                // holds for founGen_pilesABase below.
                for (int p=0; p<gm.founGen_numBasePiles; p++)
                {
                    this.listWritePileToXML(xmlFile, gm, gm.founGen_pilesBase[p], p, false);
                }
                xmlFile.writeEndTag   (xmlTag4b[3]);
            }


            if (gm.founGen_isABaseFoundation)
            {
                xmlFile.writeTag      (xmlTag4b[4]);
		xmlFile.writeTag      (xmlTag4b[0], gm.founGen_isABaseFoundation);
                xmlFile.writeTag      (xmlTag4b[5], gm.founGen_rankABase);
                xmlFile.writeTag      (xmlTag4b[6], gm.founGen_dealABase);
                xmlFile.writeTag      (xmlTag4b[1], gm.founGen_numABasePiles);
                for (int p=0; p<gm.founGen_numABasePiles; p++)
                {
                    this.listWritePileToXML(xmlFile, gm, gm.founGen_pilesABase[p], p, false);
                }
                xmlFile.writeEndTag   (xmlTag4b[4]);
            }

            xmlFile.writeEndTag   (xmlTag3[0]);
            xmlFile.writeTag      (xmlTag3[4]);
            xmlFile.writeTag      (xmlTag4b[9], gm.founBild_isRankSeq);
            xmlFile.writeTag      (xmlTag4b[13], gm.founBild_stepsOfTwo);
            // The cycle counts are written only when their matching cycle flag is set.
            xmlFile.writeTag      (xmlTag4b[12], gm.founBild_isBaseCycles);
            if (gm.founBild_isBaseCycles)
            {
                xmlFile.writeTag      (xmlTag4b[19], gm.founBild_cyclesBase);
            }
            xmlFile.writeTag      (xmlTag4b[20], gm.founBild_isABaseCycles);
            if (gm.founBild_isABaseCycles)
            {
                xmlFile.writeTag      (xmlTag4b[21], gm.founBild_cyclesABase);
            }
            if (gm.founBild_isSuitSeq)
            {
                xmlFile.writeTag      (xmlTag4b[18], gm.founBild_suitSeqType);
            }
            xmlFile.writeEndTag   (xmlTag3[4]);
            xmlFile.writeTag      (xmlTag3[5]);
            xmlFile.writeTag      (xmlTag4b[22], gm.founFrom_canPlayFromBase);
            xmlFile.writeEndTag   (xmlTag3[5]);
            xmlFile.writeTag      (xmlTag3[6]);
            // The full-sequence flag is written only when playing onto an empty foundation is
            // allowed.
            if (gm.founTo_canPlayToMT) xmlFile.writeTag      (xmlTag4b[40], gm.founTo_fullSequence);

            if (gm.founTo_canPlayTo)
            {
                xmlFile.writeTag      (xmlTag4b[38]);
                xmlFile.writeTag      (xmlTag5[6],  gm.founTo_canPlayTo);
                if (gm.founGen_isBaseFoundation || gm.founGen_isABaseFoundation) xmlFile.writeTag      (xmlTag5[7],  gm.founTo_foundation);
                if (gm.tabGen_isTableau) xmlFile.writeTag      (xmlTag5[8],  gm.founTo_tableau);
                if (gm.resGen_isReserve) xmlFile.writeTag      (xmlTag5[9],  gm.founTo_reserve);
                if (gm.wastGen_isWaste || addA) xmlFile.writeTag       (xmlTag5[10], gm.founTo_waste);
                xmlFile.writeEndTag   (xmlTag4b[38]);
            }

            if (gm.founTo_canPlayToMT)
            {
                xmlFile.writeTag      (xmlTag4b[39]);
                xmlFile.writeTag      (xmlTag5[6],  gm.founTo_canPlayToMT);
                if (gm.founGen_isBaseFoundation || gm.founGen_isABaseFoundation) xmlFile.writeTag      (xmlTag5[7], gm.founTo_foundationMT);
                if (gm.tabGen_isTableau) xmlFile.writeTag      (xmlTag5[8],  gm.founTo_tableauMT);
                if (gm.resGen_isReserve) xmlFile.writeTag      (xmlTag5[9],  gm.founTo_reserveMT);
                if (gm.wastGen_isWaste || addA) xmlFile.writeTag       (xmlTag5[10], gm.founTo_wasteMT);
                xmlFile.writeEndTag   (xmlTag4b[39]);
            }

            xmlFile.writeEndTag   (xmlTag3[6]);
            xmlFile.writeEndTag   (xmlTag2[4]);
        }

        if (gm.resGen_isReserve)
        {
            xmlFile.writeTag      (xmlTag2[5]);
            xmlFile.writeTag      (xmlTag3[0]);
            xmlFile.writeTag      (xmlTag4b[0], gm.resGen_isReserve);
            xmlFile.writeTag      (xmlTag4b[1], gm.resGen_numPiles);
            for (int p=0; p<gm.resGen_numPiles; p++)
            {
                listWritePileToXML(xmlFile, gm, gm.resGen_piles[p], p, false);
            }
            xmlFile.writeEndTag   (xmlTag3[0]);
            xmlFile.writeTag      (xmlTag3[4]);
            xmlFile.writeTag      (xmlTag4b[7], gm.resBild_isMaxCards);
            if (gm.resBild_isMaxCards) xmlFile.writeTag(xmlTag4b[8], gm.resBild_maxCards);
	    if (gm.resBild_isRankSeq) xmlFile.writeTag      (xmlTag4b[10], gm.resBild_buildDown);
	    if (gm.resBild_isRankSeq) xmlFile.writeTag      (xmlTag4b[11], gm.resBild_buildUp);
            if (gm.resTo_canPlayTo)   xmlFile.writeTag      (xmlTag4b[12], gm.resBild_baseWrap);
    	    xmlFile.writeTag      (xmlTag4b[13], gm.resBild_stepsOfTwo);
	    if (gm.resBild_isSuitSeq) xmlFile.writeTag      (xmlTag4b[18], gm.resBild_suitSeqType);
            xmlFile.writeEndTag   (xmlTag3[4]);
            xmlFile.writeTag      (xmlTag3[5]);

            if (gm.resFrom_canPlayFrom)
            {
                if (gm.resFrom_sequence) {gm.resFrom_entirePile = false; gm.resFrom_topCard = false;}
                if (gm.resFrom_seqSuitType == gm.resBild_suitSeqType) gm.resFrom_seqSuitType = 0;
                xmlFile.writeTag (xmlTag4b[22], gm.resFrom_canPlayFrom);
                xmlFile.writeTag (xmlTag4b[23], gm.resFrom_topCard);
                xmlFile.writeTag (xmlTag4b[24], gm.resFrom_anyCard);
                xmlFile.writeTag (xmlTag4b[26], gm.resFrom_entirePile);
                xmlFile.writeTag (xmlTag4b[28], gm.resFrom_sequence);
                if (gm.resFrom_sequence)
                {
                    xmlFile.writeTag      (xmlTag4b[29], gm.resFrom_seqRank);
                    xmlFile.writeTag      (xmlTag4b[30], gm.resFrom_seqSuit);
                    if (gm.resFrom_seqSuit) xmlFile.writeTag (xmlTag4b[31], gm.resFrom_seqSuitType);
                }
            }

            // This flag is written whether or not play from the reserve is allowed, so it sits
            // outside that block.
            xmlFile.writeTag      (xmlTag4b[32], gm.resFrom_autoToMTTableau);
            xmlFile.writeEndTag   (xmlTag3[5]);
            xmlFile.writeTag      (xmlTag3[6]);
            if (gm.resTo_canPlayToMT) xmlFile.writeTag      (xmlTag4b[37], gm.resTo_oneCard);

            if (gm.resTo_canPlayTo)
            {
                xmlFile.writeTag      (xmlTag4b[38]);
                xmlFile.writeTag      (xmlTag5[6],  gm.resTo_canPlayTo);
                if (gm.founGen_isBaseFoundation || gm.founGen_isABaseFoundation) xmlFile.writeTag      (xmlTag5[7],  gm.resTo_foundation);
                if (gm.tabGen_isTableau) xmlFile.writeTag      (xmlTag5[8],  gm.resTo_tableau);
                if (gm.resGen_isReserve) xmlFile.writeTag      (xmlTag5[9],  gm.resTo_reserve);
                if (gm.wastGen_isWaste || addA) xmlFile.writeTag       (xmlTag5[10], gm.resTo_waste);
                xmlFile.writeEndTag   (xmlTag4b[38]);
            }

            if (gm.resTo_canPlayToMT)
            {
                xmlFile.writeTag      (xmlTag4b[39]);
                xmlFile.writeTag      (xmlTag5[6],  gm.resTo_canPlayToMT);
                if (gm.founGen_isBaseFoundation || gm.founGen_isABaseFoundation) xmlFile.writeTag      (xmlTag5[7], gm.resTo_foundationMT);
                if (gm.tabGen_isTableau) xmlFile.writeTag      (xmlTag5[8],  gm.resTo_tableauMT);
                if (gm.resGen_isReserve) xmlFile.writeTag      (xmlTag5[9],  gm.resTo_reserveMT);
                if (gm.wastGen_isWaste || addA) xmlFile.writeTag       (xmlTag5[10], gm.resTo_wasteMT);
                xmlFile.writeEndTag   (xmlTag4b[39]);
            }

            xmlFile.writeEndTag   (xmlTag3[6]);
            xmlFile.writeEndTag   (xmlTag2[5]);
        }

        if (gm.wastGen_isWaste)
        {
            xmlFile.writeTag      (xmlTag2[6]);
            xmlFile.writeTag      (xmlTag3[0]);
	    xmlFile.writeTag      (xmlTag4b[0], gm.wastGen_isWaste);
		// The waste is a single pile, so it uses index -1 like the stock.
		this.listWritePileToXML(xmlFile, gm, gm.wastGen_pile, -1, false);
	    xmlFile.writeEndTag   (xmlTag3[0]);
	    xmlFile.writeTag      (xmlTag3[4]);
            xmlFile.writeTag      (xmlTag4b[7], gm.wastBild_isMaxCards);
            if (gm.wastBild_isMaxCards) xmlFile.writeTag(xmlTag4b[8], gm.wastBild_maxCards);
	    if (gm.wastBild_isRankSeq) xmlFile.writeTag      (xmlTag4b[10], gm.wastBild_buildDown);
	    if (gm.wastBild_isRankSeq) xmlFile.writeTag      (xmlTag4b[11], gm.wastBild_buildUp);
            if (gm.wastTo_canPlayTo)   xmlFile.writeTag      (xmlTag4b[12], gm.wastBild_baseWrap);
	    xmlFile.writeTag      (xmlTag4b[13], gm.wastBild_stepsOfTwo);
	    if (gm.wastBild_isSuitSeq) xmlFile.writeTag      (xmlTag4b[18], gm.wastBild_suitSeqType);
            xmlFile.writeEndTag   (xmlTag3[4]);
            xmlFile.writeTag      (xmlTag3[5]);

            if (gm.wastFrom_canPlayFrom)
            {
                if (gm.wastFrom_sequence) {gm.wastFrom_entirePile = false; gm.wastFrom_topCard = false;}
                if (gm.wastFrom_seqSuitType == gm.wastBild_suitSeqType) gm.wastFrom_seqSuitType = 0;
                xmlFile.writeTag (xmlTag4b[22], gm.wastFrom_canPlayFrom);
                xmlFile.writeTag (xmlTag4b[23], gm.wastFrom_topCard);
                xmlFile.writeTag (xmlTag4b[26], gm.wastFrom_entirePile);
                xmlFile.writeTag (xmlTag4b[28], gm.wastFrom_sequence);
                if (gm.wastFrom_sequence)
                {
                    xmlFile.writeTag      (xmlTag4b[29], gm.wastFrom_seqRank);
                    xmlFile.writeTag      (xmlTag4b[30], gm.wastFrom_seqSuit);
                    if (gm.wastFrom_seqSuit) xmlFile.writeTag (xmlTag4b[31], gm.wastFrom_seqSuitType);

                }
            }
            xmlFile.writeEndTag   (xmlTag3[5]);
            xmlFile.writeTag      (xmlTag3[6]);
            if (gm.wastTo_canPlayToMT) xmlFile.writeTag      (xmlTag4b[37], gm.wastTo_oneCard);

            // The waste groups have no waste target tag, unlike the other sections.
            if (gm.wastTo_canPlayTo)
            {
                xmlFile.writeTag      (xmlTag4b[38]);
                xmlFile.writeTag      (xmlTag5[6],  gm.wastTo_canPlayTo);
                if (gm.founGen_isBaseFoundation || gm.founGen_isABaseFoundation) xmlFile.writeTag      (xmlTag5[7],  gm.wastTo_foundation);
                if (gm.tabGen_isTableau) xmlFile.writeTag      (xmlTag5[8],  gm.wastTo_tableau);
                if (gm.resGen_isReserve) xmlFile.writeTag      (xmlTag5[9],  gm.wastTo_reserve);
                xmlFile.writeEndTag   (xmlTag4b[38]);
            }

            if (gm.wastTo_canPlayToMT)
            {
                xmlFile.writeTag      (xmlTag4b[39]);
                xmlFile.writeTag      (xmlTag5[6],  gm.wastTo_canPlayToMT);
                if (gm.founGen_isBaseFoundation || gm.founGen_isABaseFoundation) xmlFile.writeTag      (xmlTag5[7], gm.wastTo_foundationMT);
                if (gm.tabGen_isTableau) xmlFile.writeTag      (xmlTag5[8],  gm.wastTo_tableauMT);
                if (gm.resGen_isReserve) xmlFile.writeTag      (xmlTag5[9],  gm.wastTo_reserveMT);
                xmlFile.writeEndTag   (xmlTag4b[39]);
            }

            // This flag is written only when at least one of the two groups above was written.
            if (gm.wastTo_canPlayTo || gm.wastTo_canPlayToMT) xmlFile.writeTag      (xmlTag4b[41], gm.wastTo_ifStockIsMT);
            xmlFile.writeEndTag   (xmlTag3[6]);
            xmlFile.writeEndTag   (xmlTag2[6]);
        }

        // Stock section always exists
        xmlFile.writeTag      (xmlTag2[7]);
        xmlFile.writeTag      (xmlTag3[0]);
        // The stock pile is written even when stocGen_isStock is false.
        xmlFile.writeTag      (xmlTag4b[0], gm.stocGen_isStock);
        this.listWritePileToXML(xmlFile, gm, gm.stocGen_pile, -1, true);
        xmlFile.writeEndTag   (xmlTag3[0]);
        if (gm.stocGen_isStock)
        {
            // The empty groups are still written so that a stock section always has the same set
            // of child tags.
            xmlFile.writeTag      (xmlTag3[4]);
            xmlFile.writeEndTag   (xmlTag3[4]);
            xmlFile.writeTag      (xmlTag3[5]);
            // Each deal-from-stock group needs its pile kind to exist and at least one of its two
            // flags set. The number is written for both the manual and the auto case.
            if (gm.tabGen_isTableau && (gm.stocFrom_tableau || gm.stocFrom_tableauAuto))
            {
                xmlFile.writeTag      (xmlTag4b[33]);
                xmlFile.writeTag      (xmlTag5[14],  gm.stocFrom_tableau);
                if (gm.stocFrom_tableau || gm.stocFrom_tableauAuto) xmlFile.writeTag       (xmlTag5[15], gm.stocFrom_tableauNum);
                if (gm.stocFrom_tableau) {xmlFile.writeTag (xmlTag5[16], gm.stocFrom_tableauMT); xmlFile.writeTag (xmlTag5[17], gm.stocFrom_tableauNotMT);}
                xmlFile.writeTag       (xmlTag5[18], gm.stocFrom_tableauAuto);
                if (gm.stocFrom_tableauAuto) xmlFile.writeTag       (xmlTag5[19], gm.stocFrom_tableauAutoOnce);
                xmlFile.writeEndTag   (xmlTag4b[33]);
            }
            if (gm.resGen_isReserve && (gm.stocFrom_reserve || gm.stocFrom_reserveAuto))
            {
                xmlFile.writeTag      (xmlTag4b[34]);
                xmlFile.writeTag      (xmlTag5[14],  gm.stocFrom_reserve);
                if (gm.stocFrom_reserve || gm.stocFrom_reserveAuto) xmlFile.writeTag       (xmlTag5[15], gm.stocFrom_reserveNum);
                if (gm.stocFrom_reserve) {xmlFile.writeTag (xmlTag5[16], gm.stocFrom_reserveMT); xmlFile.writeTag (xmlTag5[17], gm.stocFrom_reserveNotMT);}
                xmlFile.writeTag       (xmlTag5[18], gm.stocFrom_reserveAuto);
                xmlFile.writeEndTag   (xmlTag4b[34]);
            }
            if (gm.wastGen_isWaste && (gm.stocFrom_waste || gm.stocFrom_wasteAuto))
            {
                xmlFile.writeTag      (xmlTag4b[35]);
                xmlFile.writeTag      (xmlTag5[14],  gm.stocFrom_waste);
                if (gm.stocFrom_waste || gm.stocFrom_wasteAuto) xmlFile.writeTag       (xmlTag5[15], gm.stocFrom_wasteNum);
                if (gm.stocFrom_waste) {xmlFile.writeTag (xmlTag5[16], gm.stocFrom_wasteMT); xmlFile.writeTag (xmlTag5[17], gm.stocFrom_wasteNotMT);}
                xmlFile.writeTag       (xmlTag5[18], gm.stocFrom_wasteAuto);
                xmlFile.writeEndTag   (xmlTag4b[35]);
            }
            // Dealing from the stock to itself needs no check that the pile exists, because this
            // block is only reached when stocGen_isStock is set.
            if (gm.stocFrom_stock || gm.stocFrom_stockAuto)
            {
                xmlFile.writeTag      (xmlTag4b[36]);
                xmlFile.writeTag      (xmlTag5[14],  gm.stocFrom_stock);
                if (gm.stocFrom_stock || gm.stocFrom_stockAuto) xmlFile.writeTag       (xmlTag5[15], gm.stocFrom_stockNum);
                xmlFile.writeTag       (xmlTag5[18], gm.stocFrom_stockAuto);
                xmlFile.writeEndTag   (xmlTag4b[36]);
            }
            xmlFile.writeEndTag   (xmlTag3[5]);
            xmlFile.writeTag      (xmlTag3[6]);
            xmlFile.writeEndTag   (xmlTag3[6]);
        }

        xmlFile.writeEndTag   (xmlTag2[7]);
        xmlFile.writeEndTag   (xmlTag1[0]);
    }

}
