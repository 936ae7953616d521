package app.engine;
import app.tools.polyDef;
import app.tools.vector;

public class cards {
    private double cardsShadowDeltaX;
    private double cardsShadowDeltaY;
    private byte cardsShadowShared;
    private cardsCardDef[] cardsCards = new cardsCardDef[104];
    private vector.poly3DDef cardsShadow3DPoly = null;
    private polyDef cardsShadowPoly = null;
    private byte cardsNumCards;
    private vector cardsVector;

    // Splits a shared shadow polygon into three strips: two new rendered copies plus the shrunk original.
    private void cardsFixMergedShadows() {
        double ratioX;
        double ratioY;
        double lengthX;
        double lengthY;
        polyDef newPoly;
        polyDef newPoly2;
        if (this.cardsShadowPoly != null)
            if (cardsShadow3DPoly.visible && cardsShadowShared != 0) {
                // The deltas are divided in place, so every call cuts the stored fields by another
                // factor of three, and anything that reads them later sees the reduced value.
                this.cardsShadowDeltaX /= 3;
                this.cardsShadowDeltaY /= 3;
                lengthX = vector.utilGetLength(this.cardsShadowPoly.ptX[1] - this.cardsShadowPoly.ptX[0], this.cardsShadowPoly.ptY[1] - this.cardsShadowPoly.ptY[0]);
                lengthY = vector.utilGetLength(this.cardsShadowPoly.ptX[3] - this.cardsShadowPoly.ptX[0], this.cardsShadowPoly.ptY[3] - this.cardsShadowPoly.ptY[0]);
                // A zero-length edge would make the ratio infinite or NaN. Forcing a delta of 1
                // over a length of 4 gives a fixed ratio of 0.25 instead, and it also overwrites
                // the stored delta field.
                if (lengthX == 0) {
                    this.cardsShadowDeltaX = 1;
                    lengthX = 4;
                }
                if (lengthY == 0) {
                    this.cardsShadowDeltaY = 1;
                    lengthY = 4;
                }
                // The ratio is the fraction trimmed from each end of an edge. For example, an edge
                // 30 long with a delta of 30 becomes a delta of 10, giving a ratio of 1/3 and
                // three equal strips. Texture coordinates are always split at exact thirds, so
                // geometry and texture only line up when the ratio is 1/3.
                ratioX = this.cardsShadowDeltaX / lengthX;
                ratioY = this.cardsShadowDeltaY / lengthY;
                // renderGetLastPoly and renderGetLast3DPoly return whatever was submitted last, so
                // they must be read straight after renderPolyDef. The copy is then edited in place
                // and forced visible.
                cardsVector.renderPolyDef(this.cardsShadowPoly);
                cardsVector.renderGetLast3DPoly().visible = true;
                newPoly = cardsVector.renderGetLastPoly();
                // Values 2 and 4 split along the 0-1 edge and its opposite 3-2 edge using ratioX.
                // Every other non-zero value splits along 0-3 and 1-2 using ratioY. The same test
                // is repeated for all three strips and must stay in step.
                if (this.cardsShadowShared == 2 || this.cardsShadowShared == 4) {
                    // Middle strip: each corner is pulled toward its partner on the split edge by
                    // the ratio, trimming both ends.
                    newPoly.ptX[0] = this.cardsShadowPoly.ptX[0] + (this.cardsShadowPoly.ptX[1]
                            - this.cardsShadowPoly.ptX[0]) * ratioX;
                    newPoly.ptY[0] = this.cardsShadowPoly.ptY[0] + (this.cardsShadowPoly.ptY[1]
                            - this.cardsShadowPoly.ptY[0]) * ratioX;
                    newPoly.ptZ[0] = this.cardsShadowPoly.ptZ[0] + (this.cardsShadowPoly.ptZ[1]
                            - this.cardsShadowPoly.ptZ[0]) * ratioX;
                    newPoly.ptX[1] = this.cardsShadowPoly.ptX[1] + (this.cardsShadowPoly.ptX[0]
                            - this.cardsShadowPoly.ptX[1]) * ratioX;
                    newPoly.ptY[1] = this.cardsShadowPoly.ptY[1] + (this.cardsShadowPoly.ptY[0]
                            - this.cardsShadowPoly.ptY[1]) * ratioX;
                    newPoly.ptZ[1] = this.cardsShadowPoly.ptZ[1] + (this.cardsShadowPoly.ptZ[0]
                            - this.cardsShadowPoly.ptZ[1]) * ratioX;
                    newPoly.ptX[2] = this.cardsShadowPoly.ptX[2] + (this.cardsShadowPoly.ptX[3]
                            - this.cardsShadowPoly.ptX[2]) * ratioX;
                    newPoly.ptY[2] = this.cardsShadowPoly.ptY[2] + (this.cardsShadowPoly.ptY[3]
                            - this.cardsShadowPoly.ptY[2]) * ratioX;
                    newPoly.ptZ[2] = this.cardsShadowPoly.ptZ[2] + (this.cardsShadowPoly.ptZ[3]
                            - this.cardsShadowPoly.ptZ[2]) * ratioX;
                    newPoly.ptX[3] = this.cardsShadowPoly.ptX[3] + (this.cardsShadowPoly.ptX[2]
                            - this.cardsShadowPoly.ptX[3]) * ratioX;
                    newPoly.ptY[3] = this.cardsShadowPoly.ptY[3] + (this.cardsShadowPoly.ptY[2]
                            - this.cardsShadowPoly.ptY[3]) * ratioX;
                    newPoly.ptZ[3] = this.cardsShadowPoly.ptZ[3] + (this.cardsShadowPoly.ptZ[2]
                            - this.cardsShadowPoly.ptZ[3]) * ratioX;
                    newPoly.ptTexX[0] = this.cardsShadowPoly.ptTexX[0]
                            + (this.cardsShadowPoly.ptTexX[1] - this.cardsShadowPoly.ptTexX[0]) / (float) 3;
                    newPoly.ptTexY[0] = this.cardsShadowPoly.ptTexY[0]
                            + (this.cardsShadowPoly.ptTexY[1] - this.cardsShadowPoly.ptTexY[0]) / (float) 3;
                    newPoly.ptTexX[1] = this.cardsShadowPoly.ptTexX[1]
                            + (this.cardsShadowPoly.ptTexX[0] - this.cardsShadowPoly.ptTexX[1]) / (float) 3;
                    newPoly.ptTexY[1] = this.cardsShadowPoly.ptTexY[1]
                            + (this.cardsShadowPoly.ptTexY[0] - this.cardsShadowPoly.ptTexY[1]) / (float) 3;
                    newPoly.ptTexX[2] = this.cardsShadowPoly.ptTexX[2]
                            + (this.cardsShadowPoly.ptTexX[3] - this.cardsShadowPoly.ptTexX[2]) / (float) 3;
                    newPoly.ptTexY[2] = this.cardsShadowPoly.ptTexY[2]
                            + (this.cardsShadowPoly.ptTexY[3] - this.cardsShadowPoly.ptTexY[2]) / (float) 3;
                    newPoly.ptTexX[3] = this.cardsShadowPoly.ptTexX[3]
                            + (this.cardsShadowPoly.ptTexX[2] - this.cardsShadowPoly.ptTexX[3]) / (float) 3;
                    newPoly.ptTexY[3] = this.cardsShadowPoly.ptTexY[3]
                            + (this.cardsShadowPoly.ptTexY[2] - this.cardsShadowPoly.ptTexY[3]) / (float) 3;
                } else {
                    newPoly.ptX[0] = this.cardsShadowPoly.ptX[0] + (this.cardsShadowPoly.ptX[3]
                            - this.cardsShadowPoly.ptX[0]) * ratioY;
                    newPoly.ptY[0] = this.cardsShadowPoly.ptY[0] + (this.cardsShadowPoly.ptY[3]
                            - this.cardsShadowPoly.ptY[0]) * ratioY;
                    newPoly.ptZ[0] = this.cardsShadowPoly.ptZ[0] + (this.cardsShadowPoly.ptZ[3]
                            - this.cardsShadowPoly.ptZ[0]) * ratioY;
                    newPoly.ptX[1] = this.cardsShadowPoly.ptX[1] + (this.cardsShadowPoly.ptX[2]
                            - this.cardsShadowPoly.ptX[1]) * ratioY;
                    newPoly.ptY[1] = this.cardsShadowPoly.ptY[1] + (this.cardsShadowPoly.ptY[2]
                            - this.cardsShadowPoly.ptY[1]) * ratioY;
                    newPoly.ptZ[1] = this.cardsShadowPoly.ptZ[1] + (this.cardsShadowPoly.ptZ[2]
                            - this.cardsShadowPoly.ptZ[1]) * ratioY;
                    newPoly.ptX[2] = this.cardsShadowPoly.ptX[2] + (this.cardsShadowPoly.ptX[1]
                            - this.cardsShadowPoly.ptX[2]) * ratioY;
                    newPoly.ptY[2] = this.cardsShadowPoly.ptY[2] + (this.cardsShadowPoly.ptY[1]
                            - this.cardsShadowPoly.ptY[2]) * ratioY;
                    newPoly.ptZ[2] = this.cardsShadowPoly.ptZ[2] + (this.cardsShadowPoly.ptZ[1]
                            - this.cardsShadowPoly.ptZ[2]) * ratioY;
                    newPoly.ptX[3] = this.cardsShadowPoly.ptX[3] + (this.cardsShadowPoly.ptX[0]
                            - this.cardsShadowPoly.ptX[3]) * ratioY;
                    newPoly.ptY[3] = this.cardsShadowPoly.ptY[3] + (this.cardsShadowPoly.ptY[0]
                            - this.cardsShadowPoly.ptY[3]) * ratioY;
                    newPoly.ptZ[3] = this.cardsShadowPoly.ptZ[3] + (this.cardsShadowPoly.ptZ[0]
                            - this.cardsShadowPoly.ptZ[3]) * ratioY;
                    newPoly.ptTexX[0] = this.cardsShadowPoly.ptTexX[0]
                            + (this.cardsShadowPoly.ptTexX[3] - this.cardsShadowPoly.ptTexX[0]) / (float) 3;
                    newPoly.ptTexY[0] = this.cardsShadowPoly.ptTexY[0]
                            + (this.cardsShadowPoly.ptTexY[3] - this.cardsShadowPoly.ptTexY[0]) / (float) 3;
                    newPoly.ptTexX[1] = this.cardsShadowPoly.ptTexX[1]
                            + (this.cardsShadowPoly.ptTexX[2] - this.cardsShadowPoly.ptTexX[1]) / (float) 3;
                    newPoly.ptTexY[1] = this.cardsShadowPoly.ptTexY[1]
                            + (this.cardsShadowPoly.ptTexY[2] - this.cardsShadowPoly.ptTexY[1]) / (float) 3;
                    newPoly.ptTexX[2] = this.cardsShadowPoly.ptTexX[2]
                            + (this.cardsShadowPoly.ptTexX[1] - this.cardsShadowPoly.ptTexX[2]) / (float) 3;
                    newPoly.ptTexY[2] = this.cardsShadowPoly.ptTexY[2]
                            + (this.cardsShadowPoly.ptTexY[1] - this.cardsShadowPoly.ptTexY[2]) / (float) 3;
                    newPoly.ptTexX[3] = this.cardsShadowPoly.ptTexX[3]
                            + (this.cardsShadowPoly.ptTexX[0] - this.cardsShadowPoly.ptTexX[3]) / (float) 3;
                    newPoly.ptTexY[3] = this.cardsShadowPoly.ptTexY[3]
                            + (this.cardsShadowPoly.ptTexY[0] - this.cardsShadowPoly.ptTexY[3]) / (float) 3;
                }
                // End strip next to corners 1 and 2 for values 2 and 4, or next to corners 3 and 2
                // otherwise. Two corners are kept as they are and the other two are moved inward
                // by the ratio.
                cardsVector.renderPolyDef(this.cardsShadowPoly);
                cardsVector.renderGetLast3DPoly().visible = true;
                newPoly2 = cardsVector.renderGetLastPoly();
                if (this.cardsShadowShared == 2 || this.cardsShadowShared == 4) {
                    newPoly2.ptX[0] = this.cardsShadowPoly.ptX[1] + (this.cardsShadowPoly.ptX[0]
                            - this.cardsShadowPoly.ptX[1]) * ratioX;
                    newPoly2.ptY[0] = this.cardsShadowPoly.ptY[1] + (this.cardsShadowPoly.ptY[0]
                            - this.cardsShadowPoly.ptY[1]) * ratioX;
                    newPoly2.ptZ[0] = this.cardsShadowPoly.ptZ[1] + (this.cardsShadowPoly.ptZ[0]
                            - this.cardsShadowPoly.ptZ[1]) * ratioX;
                    newPoly2.ptX[1] = this.cardsShadowPoly.ptX[1];
                    newPoly2.ptY[1] = this.cardsShadowPoly.ptY[1];
                    newPoly2.ptZ[1] = this.cardsShadowPoly.ptZ[1];
                    newPoly2.ptX[2] = this.cardsShadowPoly.ptX[2];
                    newPoly2.ptY[2] = this.cardsShadowPoly.ptY[2];
                    newPoly2.ptZ[2] = this.cardsShadowPoly.ptZ[2];
                    newPoly2.ptX[3] = this.cardsShadowPoly.ptX[3] + (this.cardsShadowPoly.ptX[2]
                            - this.cardsShadowPoly.ptX[3]) * ratioX;
                    newPoly2.ptY[3] = this.cardsShadowPoly.ptY[3] + (this.cardsShadowPoly.ptY[2]
                            - this.cardsShadowPoly.ptY[3]) * ratioX;
                    newPoly2.ptZ[3] = this.cardsShadowPoly.ptZ[3] + (this.cardsShadowPoly.ptZ[2]
                            - this.cardsShadowPoly.ptZ[3]) * ratioX;
                    newPoly2.ptTexX[0] = this.cardsShadowPoly.ptTexX[1]
                            + (this.cardsShadowPoly.ptTexX[0] - this.cardsShadowPoly.ptTexX[1]) / (float) 3;
                    newPoly2.ptTexY[0] = this.cardsShadowPoly.ptTexY[1]
                            + (this.cardsShadowPoly.ptTexY[0] - this.cardsShadowPoly.ptTexY[1]) / (float) 3;
                    newPoly2.ptTexX[1] = this.cardsShadowPoly.ptTexX[1];
                    newPoly2.ptTexY[1] = this.cardsShadowPoly.ptTexY[1];
                    newPoly2.ptTexX[2] = this.cardsShadowPoly.ptTexX[2];
                    newPoly2.ptTexY[2] = this.cardsShadowPoly.ptTexY[2];
                    newPoly2.ptTexX[3] = this.cardsShadowPoly.ptTexX[2]
                            + (this.cardsShadowPoly.ptTexX[3] - this.cardsShadowPoly.ptTexX[2]) / (float) 3;
                    newPoly2.ptTexY[3] = this.cardsShadowPoly.ptTexY[2]
                            + (this.cardsShadowPoly.ptTexY[3] - this.cardsShadowPoly.ptTexY[2]) / (float) 3;
                } else {
                    newPoly2.ptX[0] = this.cardsShadowPoly.ptX[3] + (this.cardsShadowPoly.ptX[0]
                            - this.cardsShadowPoly.ptX[3]) * ratioY;
                    newPoly2.ptY[0] = this.cardsShadowPoly.ptY[3] + (this.cardsShadowPoly.ptY[0]
                            - this.cardsShadowPoly.ptY[3]) * ratioY;
                    newPoly2.ptZ[0] = this.cardsShadowPoly.ptZ[3] + (this.cardsShadowPoly.ptZ[0]
                            - this.cardsShadowPoly.ptZ[3]) * ratioY;
                    newPoly2.ptX[1] = this.cardsShadowPoly.ptX[2] + (this.cardsShadowPoly.ptX[1]
                            - this.cardsShadowPoly.ptX[2]) * ratioY;
                    newPoly2.ptY[1] = this.cardsShadowPoly.ptY[2] + (this.cardsShadowPoly.ptY[1]
                            - this.cardsShadowPoly.ptY[2]) * ratioY;
                    newPoly2.ptZ[1] = this.cardsShadowPoly.ptZ[2] + (this.cardsShadowPoly.ptZ[1]
                            - this.cardsShadowPoly.ptZ[2]) * ratioY;
                    newPoly2.ptX[2] = this.cardsShadowPoly.ptX[2];
                    newPoly2.ptY[2] = this.cardsShadowPoly.ptY[2];
                    newPoly2.ptZ[2] = this.cardsShadowPoly.ptZ[2];
                    newPoly2.ptX[3] = this.cardsShadowPoly.ptX[3];
                    newPoly2.ptY[3] = this.cardsShadowPoly.ptY[3];
                    newPoly2.ptZ[3] = this.cardsShadowPoly.ptZ[3];
                    newPoly2.ptTexX[0] = this.cardsShadowPoly.ptTexX[3]
                            + (this.cardsShadowPoly.ptTexX[0] - this.cardsShadowPoly.ptTexX[3]) / (float) 3;
                    newPoly2.ptTexY[0] = this.cardsShadowPoly.ptTexY[3]
                            + (this.cardsShadowPoly.ptTexY[0] - this.cardsShadowPoly.ptTexY[3]) / (float) 3;
                    newPoly2.ptTexX[1] = this.cardsShadowPoly.ptTexX[2]
                            + (this.cardsShadowPoly.ptTexX[1] - this.cardsShadowPoly.ptTexX[2]) / (float) 3;
                    newPoly2.ptTexY[1] = this.cardsShadowPoly.ptTexY[2]
                            + (this.cardsShadowPoly.ptTexY[1] - this.cardsShadowPoly.ptTexY[2]) / (float) 3;
                    newPoly2.ptTexX[2] = this.cardsShadowPoly.ptTexX[2];
                    newPoly2.ptTexY[2] = this.cardsShadowPoly.ptTexY[2];
                    newPoly2.ptTexX[3] = this.cardsShadowPoly.ptTexX[3];
                    newPoly2.ptTexY[3] = this.cardsShadowPoly.ptTexY[3];
                }
                // The original is shrunk last because both copies above read its untouched
                // corners; moving this block earlier would distort them. Each corner moved here is
                // computed from a corner this block leaves alone, so the lines inside it can be
                // reordered freely.
                if (this.cardsShadowShared != 2 && this.cardsShadowShared != 4) {
                    this.cardsShadowPoly.ptX[2] = this.cardsShadowPoly.ptX[1] + (this.cardsShadowPoly.ptX[2]
                            - this.cardsShadowPoly.ptX[1]) * ratioY;
                    this.cardsShadowPoly.ptY[2] = this.cardsShadowPoly.ptY[1] + (this.cardsShadowPoly.ptY[2]
                            - this.cardsShadowPoly.ptY[1]) * ratioY;
                    this.cardsShadowPoly.ptZ[2] = this.cardsShadowPoly.ptZ[1] + (this.cardsShadowPoly.ptZ[2]
                            - this.cardsShadowPoly.ptZ[1]) * ratioY;
                    this.cardsShadowPoly.ptX[3] = this.cardsShadowPoly.ptX[0] + (this.cardsShadowPoly.ptX[3]
                            - this.cardsShadowPoly.ptX[0]) * ratioY;
                    this.cardsShadowPoly.ptY[3] = this.cardsShadowPoly.ptY[0] + (this.cardsShadowPoly.ptY[3]
                            - this.cardsShadowPoly.ptY[0]) * ratioY;
                    this.cardsShadowPoly.ptZ[3] = this.cardsShadowPoly.ptZ[0] + (this.cardsShadowPoly.ptZ[3]
                            - this.cardsShadowPoly.ptZ[0]) * ratioY;
                    this.cardsShadowPoly.ptTexX[2] = this.cardsShadowPoly.ptTexX[1]
                            + (this.cardsShadowPoly.ptTexX[2] - this.cardsShadowPoly.ptTexX[1]) / (float) 3;
                    this.cardsShadowPoly.ptTexY[2] = this.cardsShadowPoly.ptTexY[1]
                            + (this.cardsShadowPoly.ptTexY[2] - this.cardsShadowPoly.ptTexY[1]) / (float) 3;
                    this.cardsShadowPoly.ptTexX[3] = this.cardsShadowPoly.ptTexX[0]
                            + (this.cardsShadowPoly.ptTexX[3] - this.cardsShadowPoly.ptTexX[0]) / (float) 3;
                    this.cardsShadowPoly.ptTexY[3] = this.cardsShadowPoly.ptTexY[0]
                            + (this.cardsShadowPoly.ptTexY[3] - this.cardsShadowPoly.ptTexY[0]) / (float) 3;
                } else {
                    this.cardsShadowPoly.ptX[1] = this.cardsShadowPoly.ptX[0]
                            + (this.cardsShadowPoly.ptX[1] - this.cardsShadowPoly.ptX[0]) * ratioX;
                    this.cardsShadowPoly.ptY[1] = this.cardsShadowPoly.ptY[0]
                            + (this.cardsShadowPoly.ptY[1] - this.cardsShadowPoly.ptY[0]) * ratioX;
                    this.cardsShadowPoly.ptZ[1] = this.cardsShadowPoly.ptZ[0]
                            + (this.cardsShadowPoly.ptZ[1] - this.cardsShadowPoly.ptZ[0]) * ratioX;
                    this.cardsShadowPoly.ptX[2] = this.cardsShadowPoly.ptX[3]
                            + (this.cardsShadowPoly.ptX[2] - this.cardsShadowPoly.ptX[3]) * ratioX;
                    this.cardsShadowPoly.ptY[2] = this.cardsShadowPoly.ptY[3]
                            + (this.cardsShadowPoly.ptY[2] - this.cardsShadowPoly.ptY[3]) * ratioX;
                    this.cardsShadowPoly.ptZ[2] = this.cardsShadowPoly.ptZ[3]
                            + (this.cardsShadowPoly.ptZ[2] - this.cardsShadowPoly.ptZ[3]) * ratioX;
                    this.cardsShadowPoly.ptTexX[1] = this.cardsShadowPoly.ptTexX[0]
                            + (this.cardsShadowPoly.ptTexX[1] - this.cardsShadowPoly.ptTexX[0]) / (float) 3;
                    this.cardsShadowPoly.ptTexY[1] = this.cardsShadowPoly.ptTexY[0]
                            + (this.cardsShadowPoly.ptTexY[1] - this.cardsShadowPoly.ptTexY[0]) / (float) 3;
                    this.cardsShadowPoly.ptTexX[2] = this.cardsShadowPoly.ptTexX[3]
                            + (this.cardsShadowPoly.ptTexX[2] - this.cardsShadowPoly.ptTexX[3]) / (float) 3;
                    this.cardsShadowPoly.ptTexY[2] = this.cardsShadowPoly.ptTexY[3]
                            + (this.cardsShadowPoly.ptTexY[2] - this.cardsShadowPoly.ptTexY[3]) / (float) 3;
                }
            }
    }
    // Returns the card lying directly above the given one in the same place, or 127 if there is none.
    private byte cardsGetCardAbove(byte card, boolean faceUp) {
        // 127 is the "none" result. It can never collide with a card index because the card table
        // has only 104 slots.
        byte result = 127;
        byte deckPlace;
        byte otherCard;
        byte otherDeckPlace;
        int bestCard;
        // When faceUp is true, a face-down starting card or a face-down card above it both give
        // 127. When faceUp is false, face state is ignored throughout.
        if (!faceUp || cardsCards[card].faceUp) {
            // A cardPlace of 127 means the card is in no place, so nothing can lie above it.
            if (cardsCards[card].cardPlace != 127) {
                deckPlace = cardsCardToDeckIndex(card);
                // The card at the last deck position has nothing after it, so the result stays
                // 127.
                if (deckPlace < cardsNumCards - 1) {
                    // Fast path: if the next deck entry shares the place, it is the nearest card
                    // above and no scan is needed.
                    otherCard = cardsDeckToCardIndex((byte) (deckPlace + 1));
                    if (cardsCards[otherCard].cardPlace != cardsCards[card].cardPlace) {
                        // The sentinel is larger than any deck index (which is at most
                        // cardsNumCards - 1), so the first matching card always replaces it.
                        bestCard = cardsNumCards + 5;
                        for (short i = 0; i < cardsNumCards; i++) {
                            if (cardsCards[i].cardPlace == cardsCards[card].cardPlace) {
                                otherDeckPlace = cardsCardToDeckIndex((byte) i);
                                // Keeps the smallest deck index strictly above the starting card.
                                // The starting card itself fails the strict greater-than test, as
                                // do cards below it in the same place.
                                if (otherDeckPlace > deckPlace && otherDeckPlace < bestCard)
                                    bestCard = otherDeckPlace;
                            }
                        }
                        // No card in the place sits higher in the deck, so the sentinel is mapped
                        // to the "none" value.
                        if (bestCard == cardsNumCards + 5)
                            bestCard = 127;
                        if (bestCard == 127)
                            result = 127;
                        else if (!faceUp || cardsCards[bestCard].faceUp)
                            result = cardsDeckToCardIndex((byte) bestCard);
                        else
                            result = 127;
                    } else if (!faceUp || cardsCards[otherCard].faceUp)
                        result = otherCard;
                    else result = 127;
                }
            }
        }
        return result;
    }
}
