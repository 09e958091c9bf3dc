/*
 * A utilities meter card as a provider hands it out: its metadata is read, and a charge is written
 * on it.
 */
package u6e6u654.u6e6.u6e5u619;

import com.zaltevex.utilities.UtilitiesEntity;
import com.zaltevex.utilities.vendor.UtilitiesStatus;

public interface UtilitiesCard {

    <T extends UtilitiesEntity> T readCardMetadata();

    UtilitiesStatus writeCardCharge(String chargeData, String chargeVerificationValue);

}
