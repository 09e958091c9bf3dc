/*
 * Converts between the application's card slot types and the PAX reader-type enum in both
 * directions: one slot to one reader, a set of slots to one combined reader, and a reader back to
 * the slots it covers. ICC and ICC2 both become ICC, so the reverse mapping only ever yields ICC.
 * A null single input gives null, and a value with no case throws IllegalArgumentException.
 */
package com.zaltevex.pos.driver.pax.a930.card.mapper;

import com.zaltevex.pos.card.entity.CardSlotType;
import com.pax.dal.entity.EReaderType;

import java.util.HashSet;
import java.util.Set;

public class CardSlotTypeMapper {
    public EReaderType map(CardSlotType slotType) {
        if (slotType == null) {
            return null;
        }

        switch (slotType) {
            case SWIPE: return EReaderType.MAG;
            case ICC:
            case ICC2: return EReaderType.ICC;
            case RF: return EReaderType.PICC;
        }

        // Reached only when no case above matches the slot type.
        throw new IllegalArgumentException("Card slot type is not supported");
    }

    public EReaderType map(Set<CardSlotType> slotTypes) {
        if(slotTypes == null || slotTypes.isEmpty()) {
            throw new IllegalArgumentException("Card slot type set must not be null or empty");
        }

        // Each slot's reader code is OR-ed into this accumulator. The ternary on zero gives the
        // same result as a plain OR, and repeats such as ICC with ICC2 leave it unchanged. A null
        // element in the set throws NullPointerException at the switch.
        int slotTypeCode = 0;

        for (CardSlotType value : slotTypes) {
            switch (value) {
                case SWIPE:
                    slotTypeCode = slotTypeCode == 0 ? EReaderType.MAG.getEReaderType() : slotTypeCode | EReaderType.MAG.getEReaderType();
                    break;
                case ICC:
                case ICC2:
                    slotTypeCode = slotTypeCode == 0 ? EReaderType.ICC.getEReaderType() : slotTypeCode | EReaderType.ICC.getEReaderType();
                    break;
                case RF:
                    slotTypeCode = slotTypeCode == 0 ? EReaderType.PICC.getEReaderType() : slotTypeCode | EReaderType.PICC.getEReaderType();
                    break;
            }
        }

        // Returns the first reader type whose code equals the combined bits. If no constant
        // carries that combination, DEFAULT is returned.
        for (EReaderType readerType : EReaderType.values()) {
            if (readerType.getEReaderType() == slotTypeCode) {
                return readerType;
            }
        }

        return EReaderType.DEFAULT;
    }

    public HashSet<CardSlotType> map(EReaderType readerType) {
        if (readerType == null) {
            return null;
        }

        HashSet<CardSlotType> result = new HashSet<>(3);

        // Single-slot readers set only this value, while combined readers add their other slots to
        // result first. Every branch that does not throw sets it, so the add below never adds
        // null.
        CardSlotType resultTypeToAdd = null;
        switch (readerType) {
            case MAG: resultTypeToAdd = CardSlotType.SWIPE;
                break;
            case ICC: resultTypeToAdd = CardSlotType.ICC;
                break;
            case PICC:
            case PICCEXTERNAL: resultTypeToAdd = CardSlotType.RF;
                break;
            case MAG_ICC: {
                result.add(CardSlotType.SWIPE);
                resultTypeToAdd = CardSlotType.ICC;
                break;
            }
            case MAG_PICC:
            case MAG_PICCEXTERNAL: {
                result.add(CardSlotType.SWIPE);
                resultTypeToAdd = CardSlotType.RF;
                break;
            }
            case ICC_PICC:
            case ICC_PICCEXTERNAL: {
                result.add(CardSlotType.ICC);
                resultTypeToAdd = CardSlotType.RF;
                break;
            }
            case MAG_ICC_PICC:
            case MAG_ICC_PICCEXTERNAL:
            // DEFAULT is treated as covering every slot, giving SWIPE, ICC and RF.
            case DEFAULT: {
                result.add(CardSlotType.SWIPE);
                result.add(CardSlotType.ICC);
                resultTypeToAdd = CardSlotType.RF;
                break;
            }
            default: {
                throw new IllegalArgumentException("Card slot type is not supported");
            }
        }

        result.add(resultTypeToAdd);
        return result;
    }

}
