/*
 * Stand-in for the vendor meter-card libraries that the utilities card providers wrap (their real
 * work lives in vendor native libraries). A card is known by its ATR: the library's view of each
 * card's meter data comes from input (cards, by ATR hex). The card must answer in the ICC slot of
 * the given CardFacade; a charge written on it is kept in its data under "charge".
 */
package \u06e6\u0654.\u06e6.\u06e5\u0619;

import com.zaltevex.pos.CardFacade;
import com.zaltevex.pos.card.cpu.CpuCardDriver;
import com.zaltevex.utilities.UtilitiesEntity;
import com.zaltevex.utilities.vendor.UtilitiesStatus;

import commons.util.tlv.core.HexUtils;

import java.util.HashMap;
import java.util.Map;

import u6e6u654.u6e6.u6e5u619.UtilitiesCard;

public final class MeterCard implements UtilitiesCard {

    /** Meter data of the known cards by ATR hex: vendor, cardId, clientId, companyId, sectorId, meterId, meterFeedback, metadata. */
    public static final Map<String, Map<String, String>> cards = new HashMap<>();

    private final CardFacade cardFacade;

    public MeterCard(CardFacade cardFacade) {
        if (cardFacade == null) throw new IllegalArgumentException("Card facade must not be null");
        this.cardFacade = cardFacade;
    }

    /** Powers the card on and gives its data, or null when no card answers; the card is powered off again. */
    private Map<String, String> connect(CpuCardDriver cpu) {
        byte[] atr = new byte[64];
        if (cpu.powerOn(atr) != 0) return null;
        cpu.powerOff();
        return cards.getOrDefault(HexUtils.toHex(atr, 1, (atr[0] & 0xFF) - 1), new HashMap<>());
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends UtilitiesEntity> T readCardMetadata() {
        Map<String, String> data = connect(cardFacade.getCpuCardDriver());
        if (data == null) return (T) entity(UtilitiesStatus.CARD_APDU_ERROR, new HashMap<>());
        return (T) entity(data.isEmpty() ? UtilitiesStatus.UN_ISSUED_CARD : UtilitiesStatus.SUCCESSFUL, data);
    }

    @Override
    public UtilitiesStatus writeCardCharge(String chargeData, String chargeVerificationValue) {
        if (chargeData == null || chargeData.isEmpty()) return UtilitiesStatus.CHARGE_DATA_ERROR;
        Map<String, String> data = connect(cardFacade.getCpuCardDriver());
        if (data == null) return UtilitiesStatus.CARD_APDU_ERROR;
        if (data.isEmpty()) return UtilitiesStatus.UN_ISSUED_CARD;
        data.put("charge", chargeData);
        data.put("chargeVerification", chargeVerificationValue);
        return UtilitiesStatus.SUCCESSFUL;
    }

    private static UtilitiesEntity entity(UtilitiesStatus status, Map<String, String> data) {
        return new UtilitiesEntity(status, data.get("vendor"), data.get("cardId"), data.get("clientId"),
                data.get("companyId"), data.get("sectorId"), data.get("meterId"), data.get("meterFeedback"),
                data.get("metadata"));
    }
}
