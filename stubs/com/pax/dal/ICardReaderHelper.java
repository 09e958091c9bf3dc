/*
 * Stand-in for the PAX terminal SDK's card reader helper, which polls the magnetic, contact and
 * contactless readers together until a card shows or the time runs out.
 */
package com.pax.dal;

import com.pax.dal.entity.EReaderType;
import com.pax.dal.entity.PollingResult;
import com.pax.dal.exceptions.IccDevException;
import com.pax.dal.exceptions.MagDevException;
import com.pax.dal.exceptions.PiccDevException;

public interface ICardReaderHelper {

    PollingResult polling(EReaderType readerType, int timeoutMs, boolean closeOthers)
            throws MagDevException, IccDevException, PiccDevException;

    void stopPolling();
}
