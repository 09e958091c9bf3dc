/*
 * Stand-in for the water utilities card provider, which wraps vendor native libraries: it hands out
 * a MeterCard over the given facade.
 */
package \u06e6\u0654.\u06e6.\u06e5\u0619.\u06e6\u0614;

import com.zaltevex.pos.CardFacade;

import u6e6u654.u6e6.u6e5u619.CardType;
import u6e6u654.u6e6.u6e5u619.UtilitiesCard;
import \u06e6\u0654.\u06e6.\u06e5\u0619.MeterCard;

public final class \u06e6 {
    private static final \u06e6 water = new \u06e6();

    public static \u06e6 getWater() {
        return water;
    }

    public UtilitiesCard getWaterUtilitiesCard(CardFacade cardFacade, CardType cardType) {
        return new MeterCard(cardFacade);
    }
}
