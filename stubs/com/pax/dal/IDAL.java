/*
 * Stand-in for the PAX terminal SDK's device access layer: the handle through which the card
 * readers, the PED and the system information are reached. DalStandIn is the one implementation.
 */
package com.pax.dal;

import com.pax.dal.entity.EPedType;
import com.pax.dal.entity.EPiccType;

public interface IDAL {

    ICardReaderHelper getCardReaderHelper();

    IMag getMag();

    IIcc getIcc();

    IPicc getPicc(EPiccType type);

    IPed getPed(EPedType type);

    ISys getSys();
}
