/*
 * Stand-in for the electricity utilities card provider, which wraps vendor native libraries: it
 * hands out a MeterCard over the given facade.
 */
package \u06e6\u0654.\u06e6.\u06e5\u0619.\u06e5\u0617;

import android.content.Context;

import com.zaltevex.pos.CardFacade;

import u6e6u654.u6e6.u6e5u619.CardType;
import u6e6u654.u6e6.u6e5u619.UtilitiesCard;
import \u06e6\u0654.\u06e6.\u06e5\u0619.MeterCard;

public final class \u06e6 {
    private static final \u06e6 electricity = new \u06e6();

    public static \u06e6 getElectricity() {
        return electricity;
    }

    public UtilitiesCard getElectricityUtilitiesCard(Context context, CardFacade cardFacade, CardType cardType) {
        return new MeterCard(cardFacade);
    }
}
