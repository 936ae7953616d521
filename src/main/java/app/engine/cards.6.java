package app.engine;
import app.tools.polyDef;
import app.tools.vector;

/**
 * Card table renderer and victory animation; cards and places live in fixed 104-entry arrays
 * indexed by byte values.
 */
public class cards
{
    private polyDef cardsPoly = new polyDef();
    private cardsCardDef[] cardsCards = new cardsCardDef[104];
    private cardsPlaceDef[] cardsPlaces = new cardsPlaceDef[104];
    private int cardsVictoryTick = 0;
    /**
     * 127 means no card has been launched yet; it is above any index of the 104-entry arrays.
     */
    private int cardsVictoryCard = 127;
    private gameEngine.gameCBs cardsProcs;
    private vector cardsVector;
    private int cardsMarginX;
    private int cardsCardMargX;
    private int cardsCardMargY;
    private int cardsCardMargHalfX;
    private int cardsCardMargHalfY;
    private int cardsBackgroundX;
    private int cardsBackgroundY;
    private byte cardsNumCards;

    private void cardsRenderHelpCard(int pos)
    {
        polyDef tmpPoly = this.cardsVector.renderGetLastPoly();

        /* Card shadow. */
        tmpPoly.ptColor[0][0] = tmpPoly.ptColor[0][1] = tmpPoly.ptColor[0][2] = 0.0f;
        tmpPoly.ptColor[0][3] = 0.375f;
        tmpPoly.ptTexX[2] = tmpPoly.ptTexX[1] = 0.27734375f + 0.00781250f;
        tmpPoly.ptTexY[2] = tmpPoly.ptTexY[3] = 0.390625f + 0.00390625f;
        // The shadow stays on the poly already submitted; the face segments come from cardsPoly
        // shifted 70 units along Z. The shift is made on the field itself, so it carries into
        // every later renderPolyDef of cardsPoly.
        this.cardsPoly.ptZ[0] += 70.00;
        this.cardsPoly.ptZ[1] += 70.00;
        this.cardsPoly.ptZ[2] += 70.00;
        this.cardsPoly.ptZ[3] += 70.00;
        this.cardsVector.renderPolyDef(this.cardsPoly);

        byte targetBT, targetRank, targetSuit;

        // Values 125 to 127 are tested before decoding, since decoding would turn them into rank
        // and suit bits; 126 would read as rank 6, suit 7.
        if (this.cardsPlaces[pos].buildType == 127)
        { targetBT = targetRank = targetSuit = 0; }
        else if (this.cardsPlaces[pos].buildType == 126)
        { targetRank = targetBT = 126; targetSuit = 0; }
        else if (this.cardsPlaces[pos].buildType == 125)
        { targetRank = targetBT = 125; targetSuit = 0; }
        else
        {
            targetBT = this.cardsPlaces[pos].buildType;
            targetRank = this.BUILD_GET_RANK(targetBT);
            targetSuit = this.BUILD_GET_SUIT(targetBT);
        }

        byte buildInfo = this.cardsPlaces[pos].buildInfo;

        if ((targetRank == 126) ||
            (targetRank == 125))
        {
            this.cardsRenderHelpSegment(pos, 584.00, 404.00, 0.00, 292.00, 0.00, 66.00, buildInfo);
            if (targetRank == 125)
            {
                this.cardsVector.renderPolyDef(this.cardsPoly);
                this.cardsRenderHelpSegment(pos, 292.00, 0.00, 14.00, 68.00, 14.00, 52.00, buildInfo);
            }
            this.cardsVector.renderPolyDef(this.cardsPoly);
            this.cardsRenderHelpSegment(pos, 584.00, 404.00, 0.00, 292.00, 276.00, 128.00, buildInfo);
            if (targetRank == 125)
            {
                this.cardsVector.renderPolyDef(this.cardsPoly);
                this.cardsRenderHelpSegment(pos, 292.00, 620.00, 8.00, 74.00, 276.00, 104.00, buildInfo);
            }
            this.cardsVector.renderPolyDef(this.cardsPoly);
            this.cardsRenderHelpSegment(pos, 0.00, 808.00, 0.00, 292.00, 66.00, 136.00, buildInfo);
            this.cardsVector.renderPolyDef(this.cardsPoly);
            this.cardsRenderHelpSegment(pos, 292.00, 620.00, 0.00, 292.00, 202.00, 74.00, buildInfo);
        }
        else
        {
            int layers = 4;

            // Bit 0x04 wins over 0x08; with neither set, four layers are assumed.
            if ((buildInfo & 0x04) != 0x00) layers = 1;
            else if ((buildInfo & 0x08) != 0x00) layers = 2;

            /* Card background. */
            if (this.cardsPlaces[pos].buildType == 127)
            { this.cardsRenderHelpSegment(pos, 0.00, 808.00, 0.00, 292.00, 0.00, 202.00, buildInfo); }
            else
            {
                double offsetX = 0.00, offsetY = 0.00;

                // The offsets pick an atlas cell as column times 292 and row times 404; suit 0 and
                // unknown suits share cell (2,1).
                switch (targetSuit)
                {
                    case 0: offsetX = 2.00; offsetY = 1.00; break;
                    case 1: offsetX = 0.00; offsetY = 1.00; break;
                    case 2: offsetX = 1.00; offsetY = 1.00; break;
                    case 3: offsetX = 1.00; offsetY = 0.00; break;
                    case 4: offsetX = 2.00; offsetY = 0.00; break;
                    case 5: offsetX = 0.00; offsetY = 0.00; break;
                    default: offsetX = 2.00; offsetY = 1.00; break;
                }

                // Rank 7 draws only the top 66-pixel band of the background.
                if (targetRank == 7)
                    this.cardsRenderHelpSegment(pos, 292.00 * offsetX, 404.00 * offsetY, 82.00, 210.00, 0.00, 66.00, buildInfo);
                else
                {
                    /* Card Layers. */
                    if ((layers == 1) || (layers == 2))
                    { offsetX = 1.00; offsetY = 0.00; }
                    // One or two layers override the suit cell with cell (1,0).
                    this.cardsRenderHelpSegment(pos, 292.00 * offsetX, 404.00 * offsetY, 82.00, 210.00, 0.00, 404.00, buildInfo);
                    if (layers == 2)
                    {
                        this.cardsVector.renderPolyDef(this.cardsPoly);
                        this.cardsRenderHelpSegment(pos, 292.00 * 2.00, 404.00 * 1.00, 134.00, 50.00, 0.00, 404.00, buildInfo);
                        this.cardsVector.renderPolyDef(this.cardsPoly);
                        this.cardsRenderHelpSegment(pos, 292.00 * 2.00, 404.00 * 1.00, 82.00, 196.00, 276.00, 114.00, buildInfo);
                    }
                }
            }
            this.cardsVector.renderPolyDef(this.cardsPoly);

            /* Card rank. */
            if (this.cardsPlaces[pos].buildType == 127)
            { this.cardsRenderHelpSegment(pos, 292.00, 620.00, 0.00, 292.00, 202.00, 202.00, buildInfo); }
            else
            {
                double offsetX, offsetY;
                switch (targetRank)
                {
                    case 1: offsetX = 1.00; offsetY = 0.00; break;
                    case 2: offsetX = 1.00; offsetY = 1.00; break;
                    case 3: offsetX = 0.00; offsetY = 0.00; break;
                    case 4: offsetX = 0.00; offsetY = 1.00; break;
                    case 5: offsetX = 2.00; offsetY = 0.00; break;
                    case 6: offsetX = 2.00; offsetY = 0.00; break;
                    case 7: offsetX = 0.00; offsetY = 2.00; break;
                    default: offsetX = 2.00; offsetY = 1.00; break;
                }
                if (targetRank == 7)
                    this.cardsRenderHelpSegment(pos, 292.00 * offsetX, 404.00 * offsetY, 0.00, 82.00, 0.00, 66.00, buildInfo);
                else
                    this.cardsRenderHelpSegment(pos, 292.00 * offsetX, 404.00 * offsetY, 0.00, 82.00, 0.00, 404.00, buildInfo);
            }

            /* Extra plates for rank 7. */
            if (targetRank == 7)
            {
                this.cardsVector.renderPolyDef(this.cardsPoly);
                this.cardsRenderHelpSegment(pos, 0.00, 808.00, 0.00, 292.00, 66.00, 136.00, buildInfo);
                this.cardsVector.renderPolyDef(this.cardsPoly);
                this.cardsRenderHelpSegment(pos, 292.00, 620.00, 0.00, 292.00, 202.00, 202.00, buildInfo);

                /* Build info 0x1e is drawn like 16. */
                if (buildInfo == 0x1e) buildInfo = 16;
                // Plates sit in 50-pixel rows: y = 404 + (b - 13) * 50 + 150, so 13 gives 554 and
                // 16 gives 704. After 0x1e is replaced by 16, bit 0x02 is clear, so this plate is
                // tinted by pos rather than as selected.
                if ((buildInfo >= 13) && (buildInfo <= 16))
                {
                    this.cardsVector.renderPolyDef(this.cardsPoly);
                    this.cardsRenderHelpSegment(pos, 584.00, 404.00 + (buildInfo - 13) * 50 + 50.00 + 100.00, 0.00, 292.00, 354.00 - 100.00, 50.00, buildInfo);
                }
                else if (buildInfo == 0x00)
                {
                    this.cardsVector.renderPolyDef(this.cardsPoly);
                    this.cardsRenderHelpSegment(pos, 804.00, -404.00 + 0.00 + 50.00 + 100.00, 72.00, 148.00, 354.00 - 100.00, 50.00, buildInfo);
                }
            }

            /* Rank marker when build info bit 0 is set. */
            if ((this.cardsPlaces[pos].buildType != 127) &&
                ((buildInfo & 0x01) != 0x00) &&
                (targetRank != 126) &&
                (targetRank != 125) &&
                (targetRank != 0) && (targetRank != 7))
            {
                this.cardsVector.renderPolyDef(this.cardsPoly);
                double offsetX = 0.00, offsetY = 0.00;
                switch (targetRank)
                {
                    case 1: offsetY = 1.00; break;
                    case 2: offsetY = 3.00; break;
                    case 3: offsetY = 0.00; break;
                    case 4: offsetY = 2.00; break;
                    case 5: offsetY = 4.00; break;
                    case 6: offsetY = 4.00; break;
                    default: offsetY = 1.00; break;
                }
                // Markers sit in column 3 (x 876) at y = 202 * offsetY - 202, so rank 4 gives 202
                // and rank 3 gives -202.
                this.cardsRenderHelpSegment(pos, 292.00 * (offsetX + 3.00), 202.00 * offsetY - 202.00, 14.00, 68.00, 276.00, 114.00, buildInfo);
            }
        }
    }

    private void cardsRenderHelpColor(polyDef poly, int pos, float mapX, float mapY, byte buildInfo)
    {
        mapX = mapX / 1024.0f;
        mapY = mapY / 1024.0f;

        int i;

        poly.multiColors = true;

        /* Hack for selected cards. */
        if ((buildInfo & 0x02) != 0x00)
            pos = 60;

        // Each vertex starts white and the position band darkens two channels, so the channel left
        // at 1.0 gives the tint; bit 0x02 forces the 60 to 79 band. Above 101, multiColors is
        // cleared and the method returns at the first vertex.
        for (i = 0; i < 4; i++)
        {
            poly.ptColor[i][0] = poly.ptColor[i][1] = poly.ptColor[i][2] = poly.ptColor[i][3] = 1.00f;

            // g is the vertex's height within the card, 0 at its top and 1 at its 404-pixel
            // bottom, so B falls from 1.0 to 0.88 and G to 0.94 down the card.
            float g = (poly.ptTexY[i] - mapY) / (404.00f / 1024.0f);
            float G = 1.00f - (0.06f * g);
            float B = 1.00f - (0.12f * g);

            /* Tint by position. */
            if      (pos  < 60) poly.ptColor[i][0] = poly.ptColor[i][1] = B;
            else if (pos  < 80) poly.ptColor[i][0] = poly.ptColor[i][2] = B;
            else if (pos < 100) poly.ptColor[i][1] = poly.ptColor[i][2] = B;
            else if (pos == 100) poly.ptColor[i][2] = B;
            else if (pos == 101) { poly.ptColor[i][1] = G; poly.ptColor[i][2] = B; }
            else { poly.multiColors = false; return; }
        }
    }

    /**
     * Crops the last submitted poly in place to the card-local rectangle at (mapXL, mapYL) of size
     * mapXW by mapYW, in pixels of a 292x404 card, textured from the atlas cell at (mapX, mapY).
     * Because the last poly is edited, each further segment is preceded by renderPolyDef of
     * cardsPoly.
     */
    private void cardsRenderHelpSegment(int pos, double mapX, double mapY, double mapXL, double mapXW, double mapYL, double mapYW, byte buildInfo)
    {
        polyDef tmpPoly = new polyDef();
        polyDef basePoly = this.cardsVector.renderGetLastPoly();

        // The copy keeps the original corners, so every edge vector below comes from the uncropped
        // quad even after basePoly has moved.
        tmpPoly.polyDefCopy(basePoly);

        double tmpX = tmpPoly.ptX[1] - tmpPoly.ptX[0];
        double tmpY = tmpPoly.ptY[1] - tmpPoly.ptY[0];
        double tmpZ = tmpPoly.ptZ[1] - tmpPoly.ptZ[0];
        double tex;

        // With mapXL 82 and mapXW 210 the span kept is 82/292, about 0.281, to 292/292 = 1.0.
        tex = mapXL / 292.00;
        basePoly.ptTexX[0] = (float) tex;
        basePoly.ptX[0] += tmpX * tex;
        basePoly.ptY[0] += tmpY * tex;
        basePoly.ptZ[0] += tmpZ * tex;

        tex = (mapXL + mapXW) / 292.00;
        basePoly.ptTexX[1] = (float) tex;
        basePoly.ptX[1] -= tmpX * (1.00 - tex);
        basePoly.ptY[1] -= tmpY * (1.00 - tex);
        basePoly.ptZ[1] -= tmpZ * (1.00 - tex);

        tmpX = tmpPoly.ptX[2] - tmpPoly.ptX[3];
        tmpY = tmpPoly.ptY[2] - tmpPoly.ptY[3];
        tmpZ = tmpPoly.ptZ[2] - tmpPoly.ptZ[3];

        tex = mapXL / 292.00;
        basePoly.ptTexX[3] = (float) tex;
        basePoly.ptX[3] += tmpX * tex;
        basePoly.ptY[3] += tmpY * tex;
        basePoly.ptZ[3] += tmpZ * tex;

        tex = (mapXL + mapXW) / 292.00;
        basePoly.ptTexX[2] = (float) tex;
        basePoly.ptX[2] -= tmpX * (1.00 - tex);
        basePoly.ptY[2] -= tmpY * (1.00 - tex);
        basePoly.ptZ[2] -= tmpZ * (1.00 - tex);

        tmpX = tmpPoly.ptX[3] - tmpPoly.ptX[0];
        tmpY = tmpPoly.ptY[3] - tmpPoly.ptY[0];
        tmpZ = tmpPoly.ptZ[3] - tmpPoly.ptZ[0];

        tex = mapYL / 404.00;
        basePoly.ptTexY[0] = (float) tex;
        basePoly.ptX[0] += tmpX * tex;
        basePoly.ptY[0] += tmpY * tex;
        basePoly.ptZ[0] += tmpZ * tex;

        tex = (mapYL + mapYW) / 404.00;
        basePoly.ptTexY[3] = (float) tex;
        basePoly.ptX[3] -= tmpX * (1.00 - tex);
        basePoly.ptY[3] -= tmpY * (1.00 - tex);
        basePoly.ptZ[3] -= tmpZ * (1.00 - tex);

        tmpX = tmpPoly.ptX[2] - tmpPoly.ptX[1];
        tmpY = tmpPoly.ptY[2] - tmpPoly.ptY[1];
        tmpZ = tmpPoly.ptZ[2] - tmpPoly.ptZ[1];

        tex = mapYL / 404.00;
        basePoly.ptTexY[1] = (float) tex;
        basePoly.ptX[1] += tmpX * tex;
        basePoly.ptY[1] += tmpY * tex;
        basePoly.ptZ[1] += tmpZ * tex;

        tex = (mapYL + mapYW) / 404.00;
        basePoly.ptTexY[2] = (float) tex;
        basePoly.ptX[2] -= tmpX * (1.00 - tex);
        basePoly.ptY[2] -= tmpY * (1.00 - tex);
        basePoly.ptZ[2] -= tmpZ * (1.00 - tex);

        tmpPoly.dispose();

        /* Map card-local texture coordinates into the 1024x1024 texture. */
        for (int i = 0; i < 4; i++) {
            // A card fraction of 1.0 at mapX 584 lands at (292 + 584) / 1024, about 0.855, of the
            // 1024-wide texture.
            basePoly.ptTexX[i] = ((float) 292.00 * basePoly.ptTexX[i] + (float) mapX) / 1024.0f;
            basePoly.ptTexY[i] = ((float) 404.00 * basePoly.ptTexY[i] + (float) mapY) / 1024.0f;
        }
        this.cardsRenderHelpColor(basePoly, pos, (float) mapX, (float) mapY, buildInfo);
    }

    /* w * s / d, rounded by adding half of d before dividing.             */
    /* So (55 * 3 / 10) is 17.                                             */
    private int cardsScale(int w, int s, int d) { return (((w * s) + (d / 2)) / d); }

    private void cardsVictoryDanceProcess(int ticks)
    {
        /* Victory dance isn't active if tick is zero. */
        if (this.cardsVictoryTick == 0) return;

        // With 52 cards this is 616 ticks; a card launches every 8 ticks, so the last one launches
        // at 416 and has 200 ticks to land.
        int TotalTime = (200 + (this.cardsNumCards * 8));
        int animTime = (ticks - this.cardsVictoryTick);

        /* Dance is over; reset it. */
        if (animTime >= TotalTime)
        {
            this.cardsVictoryTick = 0;
            return;
        }

        /* Calculate animation frame. */
        int i, c = (animTime / 8);
        if (c > this.cardsNumCards) c = this.cardsNumCards;

        /* Resume from the last card that was sent flying. */
        i = (this.cardsVictoryCard == 127) ? 0 : this.cardsVictoryCard;

        /* Hide the cards that have already flown and finished animating. */
        for (int j = 0; j < i; j++)
        {
            // Cards are taken from the top of the deck: j = 0 is deck slot cardsNumCards - 1.
            byte cardR = this.cardsDeckToCardIndex((byte) (this.cardsNumCards - j - 1));

            if ((this.cardsCards[cardR].visible == true) &&
                !this.cardsIsCardAnimating(cardR))
                this.cardsCards[cardR].visible = false;
        }

        /* All cards have flown; nothing more to start. */
        if ((this.cardsVictoryCard != 127) &&
            (this.cardsVictoryCard >= this.cardsNumCards))
            return;

        // Rounded like cardsScale; the results bound the random landing spot.
        int limitX  = (((this.cardsBackgroundX - this.cardsMarginX) * 72) + this.cardsCardMargHalfX) / this.cardsCardMargX;
        int limitY  = (((this.cardsBackgroundY - this.cardsMarginX) * 100) + this.cardsCardMargHalfY) / this.cardsCardMargY;
        int randomX, randomY;

        /* Otherwise animate the correct number of cards. */
        for ( ; i < c; i++)
        {
            byte cardR = this.cardsDeckToCardIndex((byte) (this.cardsNumCards - i - 1));

            randomX = this.cardsProcs.procRandom(0, limitX);
            randomY = this.cardsProcs.procRandom(0, limitY);

            this.cardsSetCardPosition(0, randomX, randomY, cardR, 2);
        }

        // c never exceeds cardsNumCards, so once all cards have launched the check above returns
        // early.
        this.cardsVictoryCard = c;
    }

    /**
     * Rank is the low 3 bits, suit bits 3 to 5; BUILD_MAKE(5, 2) gives 21. Both must stay in 0 to
     * 7, or rank spills into suit.
     */
    public byte BUILD_GET_RANK(byte build) { return (byte) (build & 0x07); }
    public byte BUILD_GET_SUIT(byte build) { return (byte) ((build >> 0x03) & 0x07); }
    public byte BUILD_MAKE(byte rank, byte suit) { return (byte) ((suit << 0x03) | rank); }

    public void cards3DPointTo2D(double[] point2D) { this.cardsVector.convertWorld3DToScreen2D(point2D); }
}
