/*
 * Declares the contactless card contract: searching with a callback and a timeout in milliseconds,
 * stopping that search, and DESFire application commands. The selectApplication doc states that
 * later commands act on the selected application, so it comes before authenticate, readApplication
 * and the other per-application calls. Results are mostly raw int codes or byte arrays; only
 * getCardVersion returns a parsed object, CardProperties.
 */
package com.zaltevex.pos.card.mifare;

import com.zaltevex.pos.card.OnSearchCardCallback;
import com.zaltevex.pos.card.mifare.entity.ApplicationEntity;
import com.zaltevex.pos.card.mifare.entity.CardProperties;

/**
 * Unlike the memory-card drivers, this interface does not extend MemoryCardDriver and declares its
 * own search and stop calls.
 */
public interface DesFireDriver {

    /**
     * @param callback  The callback of found card
     * @param timeoutMs Timeout in milliseconds
     */
    void searchCard(OnSearchCardCallback callback, int timeoutMs);

    /**
     * STOP searching mifare card
     */
    void stopSearch();

    /**
     * Returns an int array rather than a single code; this interface does not fix its layout.
     */
    int[] formatCard();

    ///////////////////////////////////////////////////////////////////////////
    // DESFire
    ///////////////////////////////////////////////////////////////////////////


    /**
     * Select an application
     * After the application is selected, other commands can be performed for this application
     *
     * @param applicationAid card Application ID
     * @return Application selection result code
     */
    int selectApplication(byte[] applicationAid);

    /**
     * Mutual authentication
     *
     * @return Authentication data read
     */
    byte[] authenticate();

    /**
     * Create an application
     *
     * @param applicationEntity application fields
     * @return Execution result code
     */
    int createApplication(ApplicationEntity applicationEntity);

    /**
     * Delete an application
     *
     * @param applicationAid card Application ID
     * @return Execution result code
     */
    int deleteApplication(byte[] applicationAid);

    /**
     * @return CardProperties (card type, storage space, etc.)
     */
    CardProperties getCardVersion();

    /**
     * @return available card memory
     */
    byte[] getFreeMemory();

    /**
     * Access an application
     *
     * @param applicationAid card Application ID
     * @return Application execution result
     */
    byte[] readApplication(byte[] applicationAid);

}
