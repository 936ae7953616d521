package app.engine;
import app.games.gameDef;
import app.platform.tools.myFile;
import app.tools.xml;

// Spielliste
public class gameList {

    // statische XML-Strings
    private static String[] xmlTag1;
    /**
     * Each tag table is searched with xml.getStringIndex, and a name's position is the case number
     * used below. The names must keep their order in xmlTag1 through xmlTag6.
     */
    private static String[] xmlTag2;
    private static String[] xmlTag3;
    private static String[] xmlTag4a;
    private static String[] xmlTag4b;
    private static String[] xmlTag5;
    private static String[] xmlTag6;

    /**
     * Five info-text slots for the entry being read. They are filled from two places below and
     * cleared at each new entry.
     */
    private String[] listInfoText = new String[5];



    /**
     * Reads entries from a game-list XML file and hands each one to listAddGame or, for a local
     * list, to listAddLocalText. Tags are processed strictly in file order, so later tags override
     * earlier ones.
     */
    public void listLoadFromXML(final myFile gpz, boolean isPgnRatingFile, boolean isLocalList) {

        // A null file leaves the list unchanged.
        if (gpz==null) return;

        gameDef def = null;

        // eingelesene Werte
        String name = null;
        int rating  = 0;
        int version = 0;
        int sequenceNum = -1;

        int mode1 = 0;

        int pileNum = 0;
        int foundationType = 0;
        int layNum = 0;

        int num;

        xml xmlFile = new xml(gpz);

        xmlFile.readNextTag();

        // Runs while getTagLevel() stays above 0. The readNextTag call before the loop consumes
        // the outermost tag.
        while (xmlFile.getTagLevel()>0) {

            String tag = xmlFile.readNextTag();

            // Only opening tags are processed. Empty strings, closing tags and self-closing tags
            // are skipped, and the length check keeps charAt from failing on an empty tag.
            if ((tag.length()>0) && (tag.charAt(0)!='/') && (tag.charAt(tag.length()-1)!='/')) {

                // The depth of the tag just opened is getTagLevel() minus one. Entry tags are
                // handled at depth 1, their sections at 2, and so on.
                int level = xmlFile.getTagLevel()-1;

                if (level==1) {

                    num = xml.getStringIndex(xmlTag1,tag);

                    // mode1 is cleared on every tag at levels 1 to 3, so the extra nesting of a
                    // foundation sub-block does not carry into the next section or entry.
                    mode1 = 0;

                    if (num==0) {   // neuer Eintrag: vorherigen Eintrag uebernehmen

                        // An entry is only handed over when the next entry starts, and once more
                        // after the loop. For a game list it is dropped when def is null and
                        // rating is 0. That happens only after an out-of-range rating, or at the
                        // very first entry tag, when nothing has been read yet. Local lists hand
                        // over on every entry start.
                        if (def!=null || rating!=0 || isLocalList) {
                            if (isLocalList)
                                listAddLocalText(name,isPgnRatingFile);
                            else
                                listAddGame(name, rating, version, def, isPgnRatingFile);
                        }

                        // The previous entry must be handed over above, before name, rating,
                        // version, def and the info texts are overwritten for the new one. The
                        // name comes from getLastValue() of the entry tag, not from its content.
                        name = xmlFile.getLastValue();

                        // Local lists keep no definition, so def stays null and every deeper
                        // branch that needs def is skipped for them.
                        if (isLocalList)
                            def = null;
                        else
                            def = new gameDef();

                        rating = 0;
                        version = 0;

                        // listInfoText is a field, not a local. Without this clearing, an entry
                        // without info texts would keep those of the previous entry.
                        for (int i=0; i<5; i++)
                            listInfoText[i] = null;

                        // One deck and one layout apply unless the general section overrides them.
                        if (def!=null) {
                            def.genGen_numDecks   = 1;
                            def.genGen_numLayouts = 1;
                        }
                    }
                }

                else if (level==2) {

                    // sequenceNum keeps the section index of the last level-2 tag and steers all
                    // deeper levels. Index 2 is for the genGen, genRed and genMisc fields, 3 for
                    // tab, 4 for foun, 5 for res, 6 for wast and 7 for stoc.
                    sequenceNum = xml.getStringIndex(xmlTag2,tag);

                    // Rating 0 means no rating. A rating of 1 to 9 discards the definition, so the
                    // entry is added by rating only. A value outside 0 to 9 is reset to 0 and also
                    // discards the definition, so a game list then does not add the entry at all.
                    // For example, 12 gives rating 0 and def null.
                    if (sequenceNum==0) {
                        rating = xml.parseInt(xmlFile.readContent());
                        if ((rating<0) || (rating>=10)) {
                            rating = 0;
                            if (def!=null) {
                                // The definition is disposed before its reference is dropped.
                                def.dispose();
                                def = null;
                            }
                        }
                        // Once def is null, all later tags of this entry are ignored, because
                        // every deeper branch needs def.
                        if ((rating!=0) && (def!=null)) {
                            def.dispose();
                            def = null;
                        }
                    }

                    if (sequenceNum==1) {
                        version = xml.parseInt(xmlFile.readContent());
                        // Version is limited to 0 to 99. Anything else, such as 100 or -1, becomes
                        // 0.
                        if ((version<0) || (version>=100)) {
                            version = 0;
                        }
                    }

                    if ((sequenceNum>=9) && (sequenceNum<=14)) {

                        // A tilde in stored text stands for a line break and becomes a carriage
                        // return. The section index minus 9 picks the slot, so index 11 fills slot
                        // 2.
                        String s = xmlFile.readContent().replace('~','\r');

                        listInfoText[sequenceNum-9] = s;
                    }

                    mode1 = 0;
                }

                else if ((level==3) && (def!=null)) {

                    // No value of a level-3 tag is read. Reaching one only ends the sub-block
                    // shift.
                    num = xml.getStringIndex(xmlTag3,tag);

                    mode1 = 0;
                }

                else if ((level==4) && (sequenceNum==2) && (def!=null)) {

                    // In section 2, level-4 tags are read only with xmlTag4a. All other sections
                    // reach the xmlTag4b branch below, because this branch is checked first.
                    num = xml.getStringIndex(xmlTag4a,tag);

                    String s = xmlFile.readContent();

                    switch (num) {

                        case 0:

                            def.genGen_numDecks = xml.parseByte(s);
                            break;

                        case 1:

                            def.genGen_numSuits = xml.parseByte(s);
                            break;

                        case 2:

                            def.genGen_numLayouts = xml.parseInt(s);
                            break;

                        case 3: // Breite ab Layout layNum
                        {
                            // Width applies to the layout given in the tag value and to every
                            // later one up to 3. For example, layout 1 with content 80 sets
                            // genGen_width[1], [2] and [3] to 80 and leaves [0] alone. A later tag
                            // with layout 2 then overrides only [2] and [3]. A layout of 4 or more
                            // sets nothing.
                            layNum = xml.parseInt(xmlFile.getLastValue());
                            if (layNum<0) layNum = 0;
                            for (int i=layNum; i<4; i++)
                                def.genGen_width[i] = xml.parseInt(s);
                            break;
                        }
                        case 4: // Hoehe ab Layout layNum
                        {
                            // Same layout rule as for the width above.
                            layNum = xml.parseInt(xmlFile.getLastValue());
                            if (layNum<0) layNum = 0;
                            for (int i=layNum; i<4; i++)
                                def.genGen_height[i] = xml.parseInt(s);
                            break;
                        }
                        case 8:

                            def.genRed_numDeals = xml.parseInt(s);
                            break;

                        case 9:

                            def.genRed_isNumDeals = xml.parseBool(s);
                            break;

                        case 10:

                            def.genRed_shift = xml.parseBool(s);
                            break;

                        case 11:

                            def.genRed_reshuffle = xml.parseBool(s);
                            break;

                        case 12:

                            def.genRed_isButton = xml.parseBool(s);
                            break;

                        case 13:

                            def.genRed_tableau = xml.parseBool(s);
                            break;

                        case 14:

                            def.genRed_reserve = xml.parseBool(s);
                            break;

                        case 15:

                            def.genRed_waste = xml.parseBool(s);
                            break;

                        case 16:

                            def.genRed_dealTableau = xml.parseBool(s);
                            break;

                        case 17:

                            def.genRed_dealReserve = xml.parseBool(s);
                            break;

                        case 18:

                            def.genRed_dealWaste = xml.parseBool(s);
                            break;

                        case 19:

                            def.genMisc_tableau = xml.parseByte(s);
                            break;

                        case 20:

                            def.genMisc_foundation = xml.parseByte(s);
                            break;

                        case 21:

                            def.genMisc_reserve = xml.parseByte(s);
                            break;

                        case 22:

                            def.genMisc_waste = xml.parseByte(s);
                            break;

                        case 23:

                            def.genMisc_stock = xml.parseByte(s);
                            break;

                        case 24:

                            // Info texts can also come from section 2 at level 4, with the same
                            // tilde conversion. Whichever tag comes last wins.
                            listInfoText[0] = s.replace('~','\r');
                            break;

                        case 25:

                            listInfoText[1] = s.replace('~','\r');
                            break;

                        case 26:

                            listInfoText[2] = s.replace('~','\r');
                            break;

                        case 27:

                            listInfoText[3] = s.replace('~','\r');
                            break;

                        case 28:

                            listInfoText[4] = s.replace('~','\r');
                            break;
                    }
                }

                else if (
                        ((level==4) || ((level==5) && (mode1!=0))) &&
                                (def!=null)) {
                    // When mode1 is set by a foundation sub-block tag, every value sits one level
                    // deeper, so a level-5 tag is read with this level-4 table. Because this
                    // branch is tested before the level-5 branch, a level-5 tag never reaches
                    // xmlTag5 while mode1 is set. The same one-level shift applies to the next two
                    // branches.
                    num = xml.getStringIndex(xmlTag4b,tag);

                    String s = xmlFile.readContent();

                    switch (num) {

                        case 0:

                            if (sequenceNum==3)
                                def.tabGen_isTableau = xml.parseBool(s);
                            else if ((sequenceNum==4) && (foundationType!=0))
                                def.founGen_isABaseFoundation = xml.parseBool(s);
                            else if (sequenceNum==4)
                                def.founGen_isBaseFoundation = xml.parseBool(s);
                            else if (sequenceNum==5)
                                def.resGen_isReserve = xml.parseBool(s);
                            else if (sequenceNum==6)
                                def.wastGen_isWaste = xml.parseBool(s);
                            else if (sequenceNum==7)
                                def.stocGen_isStock = xml.parseBool(s);
                            break;

                        case 1:

                            if (sequenceNum==3)
                                def.tabGen_numPiles = xml.parseByte(s);
                            else if ((sequenceNum==4) && (foundationType!=0))
                                def.founGen_numABasePiles = xml.parseByte(s);
                            else if (sequenceNum==4)
                                def.founGen_numBasePiles = xml.parseByte(s);
                            else if (sequenceNum==5)
                                def.resGen_numPiles = xml.parseByte(s);
                            break;

                        case 2: // Stapelnummer

                            // pileNum has three meanings. It is the pile index for layout values
                            // at the deepest level, the source kind 0 to 3 for the stocFrom
                            // fields, and a 0/1 switch between the plain and MT variants of the To
                            // fields. Each setter overwrites the others, so it must be set before
                            // the values that depend on it. Negative values become 0.
                            pileNum = xml.parseInt(xmlFile.getLastValue());
                            if (pileNum<0) pileNum = 0;
                            break;

                        case 3: // Unterabschnitt Basis-Foundation

                            // mode1 shifts the following values one level deeper. foundationType
                            // picks the Base fields (0) or the ABase fields (1) for section 4. It
                            // keeps its value until the next sub-block tag, even into later
                            // entries, since nothing resets it per entry.
                            mode1 = 1;
                            foundationType = 0;
                            break;

                        case 4: // Unterabschnitt A-Basis-Foundation

                            mode1 = 1;
                            foundationType = 1;
                            break;

                        case 5:

                            if (foundationType!=0)
                                def.founGen_rankABase = xml.parseByte(s);
                            else
                                def.founGen_rankBase = xml.parseByte(s);
                            break;

                        case 6:

                            if (foundationType!=0)
                                def.founGen_dealABase = xml.parseByte(s);
                            else
                                def.founGen_dealBase = xml.parseByte(s);
                            break;

                        case 7:

                            if (sequenceNum==3)
                                def.tabBild_isMaxCards = xml.parseBool(s);
                            else if (sequenceNum==5)
                                def.resBild_isMaxCards = xml.parseBool(s);
                            else if (sequenceNum==6)
                                def.wastBild_isMaxCards = xml.parseBool(s);
                            break;

                        case 8:

                            if (sequenceNum==3)
                                def.tabBild_maxCards = xml.parseByte(s);
                            else if (sequenceNum==5)
                                def.resBild_maxCards = xml.parseByte(s);
                            else if (sequenceNum==6)
                                def.wastBild_maxCards = xml.parseByte(s);
                            break;

                        case 9:

                            if (sequenceNum==3)
                                def.tabBild_isRankSeq = xml.parseBool(s);
                            else if (sequenceNum==4)
                                def.founBild_isRankSeq = xml.parseBool(s);
                            else if (sequenceNum==5)
                                def.resBild_isRankSeq = xml.parseBool(s);
                            else if (sequenceNum==6)
                                def.wastBild_isRankSeq = xml.parseBool(s);
                            break;

                        case 10:

                            if (sequenceNum==3) {
                                def.tabBild_buildDown = xml.parseBool(s);
                                // Building down implies a rank sequence. A later isRankSeq tag can
                                // still clear it, so the result depends on tag order. The same
                                // holds for building up below.
                                if (def.tabBild_buildDown)
                                    def.tabBild_isRankSeq = true;
                            }
                            else if (sequenceNum==5) {
                                def.resBild_buildDown = xml.parseBool(s);
                                if (def.resBild_buildDown)
                                    def.resBild_isRankSeq = true;
                            }
                            else if (sequenceNum==6) {
                                def.wastBild_buildDown = xml.parseBool(s);
                                if (def.wastBild_buildDown)
                                    def.wastBild_isRankSeq = true;
                            }
                            break;

                        case 11:

                            if (sequenceNum==3) {
                                def.tabBild_buildUp = xml.parseBool(s);
                                if (def.tabBild_buildUp)
                                    def.tabBild_isRankSeq = true;
                            }
                            else if (sequenceNum==5) {
                                def.resBild_buildUp = xml.parseBool(s);
                                if (def.resBild_buildUp)
                                    def.resBild_isRankSeq = true;
                            }
                            else if (sequenceNum==6) {
                                def.wastBild_buildUp = xml.parseBool(s);
                                if (def.wastBild_buildUp)
                                    def.wastBild_isRankSeq = true;
                            }
                            break;

                        case 12:

                            if (sequenceNum==3)
                                def.tabBild_baseWrap = xml.parseBool(s);
                            else if (sequenceNum==4)
                                def.founBild_isBaseCycles = xml.parseBool(s);
                            else if (sequenceNum==5)
                                def.resBild_baseWrap = xml.parseBool(s);
                            else if (sequenceNum==6)
                                def.wastBild_baseWrap = xml.parseBool(s);
                            break;

                        case 13:

                            if (sequenceNum==3)
                                def.tabBild_stepsOfTwo = xml.parseBool(s);
                            else if (sequenceNum==4)
                                def.founBild_stepsOfTwo = xml.parseBool(s);
                            else if (sequenceNum==5)
                                def.resBild_stepsOfTwo = xml.parseBool(s);
                            else if (sequenceNum==6)
                                def.wastBild_stepsOfTwo = xml.parseBool(s);
                            break;

                        case 14:

                            // Only a true value changes tabBild_addRanks: 2 here and 1 in the next
                            // case. A false value leaves the earlier setting, and the last true
                            // tag wins. Both cases also force a rank sequence.
                            if (xml.parseBool(s)) {
                                def.tabBild_addRanks = 2;
                                def.tabBild_isRankSeq = true;
                            }
                            break;

                        case 15:

                            if (xml.parseBool(s)) {
                                def.tabBild_addRanks = 1;
                                def.tabBild_isRankSeq = true;
                            }
                            break;

                        case 16:

                            def.tabBild_rankSum = xml.parseByte(s);
                            break;

                        case 17:

                            if (sequenceNum==3)
                                def.tabBild_isSuitSeq = xml.parseBool(s);
                            else if (sequenceNum==4)
                                def.founBild_isSuitSeq = xml.parseBool(s);
                            else if (sequenceNum==5)
                                def.resBild_isSuitSeq = xml.parseBool(s);
                            else if (sequenceNum==6)
                                def.wastBild_isSuitSeq = xml.parseBool(s);
                            break;

                        case 18:

                            if (sequenceNum==3) {
                                def.tabBild_suitSeqType = xml.parseByte(s);
                                // Any non-zero suit sequence type implies a suit sequence. Type 0
                                // leaves the flag as it was.
                                if (def.tabBild_suitSeqType!=0)
                                    def.tabBild_isSuitSeq = true;
                            }
                            else if (sequenceNum==4) {
                                def.founBild_suitSeqType = xml.parseByte(s);
                                if (def.founBild_suitSeqType!=0)
                                    def.founBild_isSuitSeq = true;
                            }
                            else if (sequenceNum==5) {
                                def.resBild_suitSeqType = xml.parseByte(s);
                                if (def.resBild_suitSeqType!=0)
                                    def.resBild_isSuitSeq = true;
                            }
                            else if (sequenceNum==6) {
                                def.wastBild_suitSeqType = xml.parseByte(s);
                                if (def.wastBild_suitSeqType!=0)
                                    def.wastBild_isSuitSeq = true;
                            }
                            break;

                        case 19:

                            def.founBild_cyclesBase = xml.parseByte(s);
                            // A cycle count of 0 or 1 turns the cycle flag off. The flag is also
                            // set by case 12, so a flag tag after the count can turn it back on.
                            if (def.founBild_cyclesBase<=1)
                                def.founBild_isBaseCycles = false;
                            break;

                        case 20:

                            def.founBild_isABaseCycles = xml.parseBool(s);
                            break;

                        case 21:

                            def.founBild_cyclesABase = xml.parseByte(s);
                            if (def.founBild_cyclesABase<=1)
                                def.founBild_isABaseCycles = false;
                            break;

                        case 22:

                            // For section 4, one value sets both the Base and the ABase play-from
                            // flag, whatever foundationType is.
                            if (sequenceNum==3)
                                def.tabFrom_canPlayFrom = xml.parseBool(s);
                            else if (sequenceNum==4)
                                def.founFrom_canPlayFromBase = def.founFrom_canPlayFromABase = xml.parseBool(s);
                            else if (sequenceNum==5)
                            def.resFrom_canPlayFrom = xml.parseBool(s);
                            else if (sequenceNum==6)
                            def.wastFrom_canPlayFrom = xml.parseBool(s);
                            break;

                        case 23:

                            if (sequenceNum==3)
                                def.tabFrom_topCard = xml.parseBool(s);
                            else if (sequenceNum==5)
                                def.resFrom_topCard = xml.parseBool(s);
                            else if (sequenceNum==6)
                                def.wastFrom_topCard = xml.parseBool(s);
                            break;

                        case 24:

                            if (sequenceNum==3)
                                def.tabFrom_anyCard = xml.parseBool(s);
                            else if (sequenceNum==5)
                                def.resFrom_anyCard = xml.parseBool(s);
                            break;

                        case 25:

                            def.tabFrom_anyCardOnce = xml.parseBool(s);
                            break;

                        case 26:

                            if (sequenceNum==3)
                                def.tabFrom_entirePile = xml.parseBool(s);
                            else if (sequenceNum==5)
                                def.resFrom_entirePile = xml.parseBool(s);
                            else if (sequenceNum==6)
                                def.wastFrom_entirePile = xml.parseBool(s);
                            break;

                        case 27:

                            def.tabFrom_startWithABase = xml.parseBool(s);
                            break;

                        case 28:

                            if (sequenceNum==3)
                                def.tabFrom_sequence = xml.parseBool(s);
                            else if (sequenceNum==5)
                                def.resFrom_sequence = xml.parseBool(s);
                            else if (sequenceNum==6)
                                def.wastFrom_sequence = xml.parseBool(s);
                            break;

                        case 29:

                            if (sequenceNum==3)
                                def.tabFrom_seqRank = xml.parseBool(s);
                            else if (sequenceNum==5)
                                def.resFrom_seqRank = xml.parseBool(s);
                            else if (sequenceNum==6)
                                def.wastFrom_seqRank = xml.parseBool(s);
                            break;

                        case 30:

                            if (sequenceNum==3)
                                def.tabFrom_seqSuit = xml.parseBool(s);
                            else if (sequenceNum==5)
                                def.resFrom_seqSuit = xml.parseBool(s);
                            else if (sequenceNum==6)
                                def.wastFrom_seqSuit = xml.parseBool(s);
                            break;

                        case 31:

                            if (sequenceNum==3)
                                def.tabFrom_seqSuitType = xml.parseByte(s);
                            else if (sequenceNum==5)
                                def.resFrom_seqSuitType = xml.parseByte(s);
                            else if (sequenceNum==6)
                                def.wastFrom_seqSuitType = xml.parseByte(s);
                            break;

                        case 32:

                            def.resFrom_autoToMTTableau = xml.parseBool(s);
                            break;

                        case 33:

                            // Cases 33 to 36 pick the source kind for the stocFrom values read one
                            // level deeper: 0 tableau, 1 reserve, 2 waste, 3 stock.
                            pileNum = 0;
                            break;

                        case 34:

                            pileNum = 1;
                            break;

                        case 35:

                            pileNum = 2;
                            break;

                        case 36:

                            pileNum = 3;
                            break;

                        case 37:

                            if (sequenceNum==3)
                                def.tabTo_oneCard = xml.parseBool(s);
                            else if (sequenceNum==5)
                                def.resTo_oneCard = xml.parseBool(s);
                            else if (sequenceNum==6)
                                def.wastTo_oneCard = xml.parseBool(s);
                            break;

                        case 38:

                            // Cases 38 and 39 pick the plain (0) or MT (1) variant of the To
                            // values read one level deeper.
                            pileNum = 0;
                            break;

                        case 39:

                            pileNum = 1;
                            break;

                        case 40:

                            def.founTo_fullSequence = xml.parseBool(s);
                            break;

                        case 41:

                            def.wastTo_ifStockIsMT = xml.parseBool(s);
                            break;
                    }

                }

                else if (
                        ((level==5) || ((level==6) && (mode1!=0))) &&
                                (def!=null)) {

                    // Level-5 values, or level 6 inside a foundation sub-block, use xmlTag5.
                    // pileNum and sequenceNum, set above, pick the target field.
                    num = xml.getStringIndex(xmlTag5,tag);

                    String s = xmlFile.readContent();

                    switch (num) {

                        case 0: // Layoutnummer

                            // Layout number for the values one level deeper. Negative values
                            // become 0, and values of 4 or more make the layout loop write
                            // nothing.
                            layNum = xml.parseInt(xmlFile.getLastValue());
                            if (layNum<0) layNum = 0;
                            break;

                        case 6:

                            // Any pileNum other than 0 selects the MT fields.
                            if (pileNum==0) {
                                if (sequenceNum==3)
                                    def.tabTo_canPlayTo = xml.parseBool(s);
                                else if (sequenceNum==4)
                                    def.founTo_canPlayTo = xml.parseBool(s);
                                else if (sequenceNum==5)
                                    def.resTo_canPlayTo = xml.parseBool(s);
                                else if (sequenceNum==6)
                                    def.wastTo_canPlayTo = xml.parseBool(s);
                            } else {
                                if (sequenceNum==3)
                                    def.tabTo_canPlayToMT = xml.parseBool(s);
                                else if (sequenceNum==4)
                                    def.founTo_canPlayToMT = xml.parseBool(s);
                                else if (sequenceNum==5)
                                    def.resTo_canPlayToMT = xml.parseBool(s);
                                else if (sequenceNum==6)
                                    def.wastTo_canPlayToMT = xml.parseBool(s);
                            }
                            break;

                        case 7:

                            if (pileNum==0) {
                                if (sequenceNum==3)
                                    def.tabTo_foundation = xml.parseBool(s);
                                else if (sequenceNum==4)
                                    def.founTo_foundation = xml.parseBool(s);
                                else if (sequenceNum==5)
                                    def.resTo_foundation = xml.parseBool(s);
                                else if (sequenceNum==6)
                                    def.wastTo_foundation = xml.parseBool(s);
                            } else {
                                if (sequenceNum==3)
                                    def.tabTo_foundationMT = xml.parseBool(s);
                                else if (sequenceNum==4)
                                    def.founTo_foundationMT = xml.parseBool(s);
                                else if (sequenceNum==5)
                                    def.resTo_foundationMT = xml.parseBool(s);
                                else if (sequenceNum==6)
                                    def.wastTo_foundationMT = xml.parseBool(s);
                            }
                            break;

                        case 8:

                            if (pileNum==0) {
                                if (sequenceNum==3)
                                    def.tabTo_tableau = xml.parseBool(s);
                                else if (sequenceNum==4)
                                    def.founTo_tableau = xml.parseBool(s);
                                else if (sequenceNum==5)
                                    def.resTo_tableau = xml.parseBool(s);
                                else if (sequenceNum==6)
                                    def.wastTo_tableau = xml.parseBool(s);
                            } else {
                                if (sequenceNum==3)
                                    def.tabTo_tableauMT = xml.parseBool(s);
                                else if (sequenceNum==4)
                                    def.founTo_tableauMT = xml.parseBool(s);
                                else if (sequenceNum==5)
                                    def.resTo_tableauMT = xml.parseBool(s);
                                else if (sequenceNum==6)
                                    def.wastTo_tableauMT = xml.parseBool(s);
                            }
                            break;

                        case 9:

                            if (pileNum==0) {
                                if (sequenceNum==3)
                                    def.tabTo_reserve = xml.parseBool(s);
                                else if (sequenceNum==4)
                                    def.founTo_reserve = xml.parseBool(s);
                                else if (sequenceNum==5)
                                    def.resTo_reserve = xml.parseBool(s);
                                else if (sequenceNum==6)
                                    def.wastTo_reserve = xml.parseBool(s);
                            } else {
                                if (sequenceNum==3)
                                    def.tabTo_reserveMT = xml.parseBool(s);
                                else if (sequenceNum==4)
                                    def.founTo_reserveMT = xml.parseBool(s);
                                else if (sequenceNum==5)
                                    def.resTo_reserveMT = xml.parseBool(s);
                                else if (sequenceNum==6)
                                    def.wastTo_reserveMT = xml.parseBool(s);
                            }
                            break;

                        case 10:

                            if (pileNum==0) {
                                if (sequenceNum==3)
                                    def.tabTo_waste = xml.parseBool(s);
                                else if (sequenceNum==4)
                                    def.founTo_waste = xml.parseBool(s);
                                else if (sequenceNum==5)
                                    def.resTo_waste = xml.parseBool(s);
                            } else {
                                if (sequenceNum==3)
                                    def.tabTo_wasteMT = xml.parseBool(s);
                                else if (sequenceNum==4)
                                    def.founTo_wasteMT = xml.parseBool(s);
                                else if (sequenceNum==5)
                                    def.resTo_wasteMT = xml.parseBool(s);
                            }
                            break;

                        case 11:

                            def.tabTo_baseMT = xml.parseBool(s);
                            break;

                        case 12:

                            def.tabTo_antiBaseMT = xml.parseBool(s);
                            break;

                        case 13:

                            def.tabTo_otherMT = xml.parseBool(s);
                            break;

                        case 14:

                            // Source kind 3 has stocFrom fields only here, in the Num case and in
                            // the Auto case. The MT, NotMT and AutoOnce cases ignore it.
                            if (pileNum==0)
                                def.stocFrom_tableau = xml.parseBool(s);
                            else if (pileNum==1)
                                def.stocFrom_reserve = xml.parseBool(s);
                            else if (pileNum==2)
                                def.stocFrom_waste = xml.parseBool(s);
                            else if (pileNum==3)
                                def.stocFrom_stock = xml.parseBool(s);
                            break;

                        case 15:

                            if (pileNum==0)
                                def.stocFrom_tableauNum = xml.parseByte(s);
                            else if (pileNum==1)
                                def.stocFrom_reserveNum = xml.parseByte(s);
                            else if (pileNum==2)
                                def.stocFrom_wasteNum = xml.parseByte(s);
                            else if (pileNum==3)
                                def.stocFrom_stockNum = xml.parseByte(s);
                            break;

                        case 16:

                            if (pileNum==0)
                                def.stocFrom_tableauMT = xml.parseBool(s);
                            else if (pileNum==1)
                                def.stocFrom_reserveMT = xml.parseBool(s);
                            else if (pileNum==2)
                                def.stocFrom_wasteMT = xml.parseBool(s);
                            break;

                        case 17:

                            if (pileNum==0)
                                def.stocFrom_tableauNotMT = xml.parseBool(s);
                            else if (pileNum==1)
                                def.stocFrom_reserveNotMT = xml.parseBool(s);
                            else if (pileNum==2)
                                def.stocFrom_wasteNotMT = xml.parseBool(s);
                            break;

                        case 18:

                            if (pileNum==0)
                                def.stocFrom_tableauAuto = xml.parseBool(s);
                            else if (pileNum==1)
                                def.stocFrom_reserveAuto = xml.parseBool(s);
                            else if (pileNum==2)
                                def.stocFrom_wasteAuto = xml.parseBool(s);
                            else if (pileNum==3)
                                def.stocFrom_stockAuto = xml.parseBool(s);
                            break;

                        case 19:

                            if (pileNum==0)
                                def.stocFrom_tableauAutoOnce = xml.parseBool(s);
                            break;
                    }

                }

                else if (
                        ((level==6) || ((level==7) && (mode1!=0))) &&
                                (def!=null)) {

                    num = xml.getStringIndex(xmlTag6,tag);

                    String s = xmlFile.readContent();

                    // Layout values are written only when pileNum indexes an existing pile in the
                    // array of the current section; otherwise the tag is skipped. Sections 2, 6
                    // and 7 have a single pile and need no check. Any other section also passes,
                    // but it matches no field below.
                    boolean pileInRange =
                            (sequenceNum==3) ? (pileNum<def.tabGen_piles.length) :
                            ((sequenceNum==4) && (foundationType!=0)) ? (pileNum<def.founGen_pilesABase.length) :
                            (sequenceNum==4) ? (pileNum<def.founGen_pilesBase.length) :
                            (sequenceNum==5) ? (pileNum<def.resGen_piles.length) :
                            true;

                    // Wert fuer alle Layouts ab layNum setzen
                    for (int i=layNum; (i<4) && pileInRange; i++) {

                        // Every layout from layNum to 3 gets the same value. layNum comes from the
                        // latest layout-number tag, so layNum 3 writes only layout 3.
                        switch (num) {

                            case 0: // x

                                if (sequenceNum==2)
                                    def.genRed_pile.lays[i].x = xml.parseInt(s);
                                else if (sequenceNum==3)
                                    def.tabGen_piles[pileNum].lays[i].x = xml.parseInt(s);
                                else if ((sequenceNum==4) && (foundationType!=0))
                                    def.founGen_pilesABase[pileNum].lays[i].x = xml.parseInt(s);
                                else if (sequenceNum==4)
                                    def.founGen_pilesBase[pileNum].lays[i].x = xml.parseInt(s);
                                else if (sequenceNum==5)
                                    def.resGen_piles[pileNum].lays[i].x = xml.parseInt(s);
                                else if (sequenceNum==6)
                                    def.wastGen_pile.lays[i].x = xml.parseInt(s);
                                else if (sequenceNum==7)
                                    def.stocGen_pile.lays[i].x = xml.parseInt(s);
                                break;

                            case 1: // y

                                if (sequenceNum==2)
                                    def.genRed_pile.lays[i].y = xml.parseInt(s);
                                else if (sequenceNum==3)
                                    def.tabGen_piles[pileNum].lays[i].y = xml.parseInt(s);
                                else if ((sequenceNum==4) && (foundationType!=0))
                                    def.founGen_pilesABase[pileNum].lays[i].y = xml.parseInt(s);
                                else if (sequenceNum==4)
                                    def.founGen_pilesBase[pileNum].lays[i].y = xml.parseInt(s);
                                else if (sequenceNum==5)
                                    def.resGen_piles[pileNum].lays[i].y = xml.parseInt(s);
                                else if (sequenceNum==6)
                                    def.wastGen_pile.lays[i].y = xml.parseInt(s);
                                else if (sequenceNum==7)
                                    def.stocGen_pile.lays[i].y = xml.parseInt(s);
                                break;

                            case 2: // Winkel in Tausendsteln

                                // The angle is stored as an int in thousandths and truncated
                                // toward zero. For example, 12.5 becomes 12500, 0.0019 becomes 1
                                // and -0.0019 becomes -1.
                                if (sequenceNum==2)
                                    def.genRed_pile.lays[i].angle = (int) (xml.parseDouble(s)*1000.0);
                                else if (sequenceNum==3)
                                    def.tabGen_piles[pileNum].lays[i].angle = (int) (xml.parseDouble(s)*1000.0);
                                else if ((sequenceNum==4) && (foundationType!=0))
                                    def.founGen_pilesABase[pileNum].lays[i].angle = (int) (xml.parseDouble(s)*1000.0);
                                else if (sequenceNum==4)
                                    def.founGen_pilesBase[pileNum].lays[i].angle = (int) (xml.parseDouble(s)*1000.0);
                                else if (sequenceNum==5)
                                    def.resGen_piles[pileNum].lays[i].angle = (int) (xml.parseDouble(s)*1000.0);
                                else if (sequenceNum==6)
                                    def.wastGen_pile.lays[i].angle = (int) (xml.parseDouble(s)*1000.0);
                                else if (sequenceNum==7)
                                    def.stocGen_pile.lays[i].angle = (int) (xml.parseDouble(s)*1000.0);
                                break;

                            case 3:

                                if (sequenceNum==3)
                                    def.tabGen_piles[pileNum].lays[i].dealNum = xml.parseByte(s);
                                else if ((sequenceNum==4) && (foundationType!=0))
                                    def.founGen_pilesABase[pileNum].lays[i].dealNum = xml.parseByte(s);
                                else if (sequenceNum==4)
                                    def.founGen_pilesBase[pileNum].lays[i].dealNum = xml.parseByte(s);
                                else if (sequenceNum==5)
                                    def.resGen_piles[pileNum].lays[i].dealNum = xml.parseByte(s);
                                else if (sequenceNum==6)
                                    def.wastGen_pile.lays[i].dealNum = xml.parseByte(s);
                                break;

                            case 4:

                                if (sequenceNum==3)
                                    def.tabGen_piles[pileNum].lays[i].numFaceDown = xml.parseByte(s);
                                else if ((sequenceNum==4) && (foundationType!=0))
                                    def.founGen_pilesABase[pileNum].lays[i].numFaceDown = xml.parseByte(s);
                                else if (sequenceNum==4)
                                    def.founGen_pilesBase[pileNum].lays[i].numFaceDown = xml.parseByte(s);
                                else if (sequenceNum==5)
                                    def.resGen_piles[pileNum].lays[i].numFaceDown = xml.parseByte(s);
                                break;

                            case 5:

                                if (sequenceNum==3)
                                    def.tabGen_piles[pileNum].lays[i].buildDir = xml.parseByte(s);
                                else if ((sequenceNum==4) && (foundationType!=0))
                                    def.founGen_pilesABase[pileNum].lays[i].buildDir = xml.parseByte(s);
                                else if (sequenceNum==4)
                                    def.founGen_pilesBase[pileNum].lays[i].buildDir = xml.parseByte(s);
                                else if (sequenceNum==5)
                                    def.resGen_piles[pileNum].lays[i].buildDir = xml.parseByte(s);
                                else if (sequenceNum==6)
                                    def.wastGen_pile.lays[i].buildDir = xml.parseByte(s);
                                break;
                        }
                    }

                }

            }

        }


        // The last entry has no following entry tag to trigger its hand-over, so that is done
        // after the loop with the same condition. The reader is released first, since only local
        // values are needed for it.
        xmlFile.dispose();


        // letzten Eintrag uebernehmen
        if ((def==null) && (rating==0) && !isLocalList)
            return;

        if (isLocalList)
            listAddLocalText(name,isPgnRatingFile);
        else
            listAddGame(name,rating,version,def,isPgnRatingFile);
    }




}
