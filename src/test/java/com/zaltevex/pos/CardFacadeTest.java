/*
 * Tests how CardFacade.Builder picks a driver from the device model. paxBuilder installs the A930
 * driver factory over the application context. a930 sets the A930 model and builds, and the other
 * driver tests reuse it to get the facade's card reader and drivers. A model outside the factory's
 * range is refused with DeviceNotSupportedException.
 */
package com.zaltevex.pos;

import com.pax.dal.DalStandIn;
import com.zaltevex.pos.driver.pax.a930.PaxA930CardDeviceDriver;
import com.zaltevex.pos.driver.pax.a930.PaxA930CardDeviceDriverFactory;
import com.zaltevex.pos.driver.pax.a930.card.PaxA930CardReader;
import com.zaltevex.pos.exception.DeviceNotSupportedException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class CardFacadeTest {

    static CardFacade.Builder paxBuilder() {
        return new CardFacade.Builder()
                .installDeviceDriver(new PaxA930CardDeviceDriverFactory(RuntimeEnvironment.getApplication()));
    }

    /** Builds the facade over the stand-in A930 and returns it. */
    public static CardFacade a930() {
        ShadowBuild.setModel("A930");
        return paxBuilder().build();
    }

    @Test
    public void theFacadeOnAnA930RunsOverThePaxDriver() {
        // A lower-case a920pro model still gets the PAX driver, so the factory accepts models
        // beyond the exact A930 name.
        ShadowBuild.setModel("a920pro");
        CardFacade facade = paxBuilder().build();
        // The driver holds the shared DalStandIn.get() instance. That is why tests that set fields
        // on it see them through the facade.
        assertSame(DalStandIn.get(), ((PaxA930CardDeviceDriver) facade.driver).dal);
        assertTrue(facade.getCardReader() instanceof PaxA930CardReader);
    }

    @Test
    public void anotherModelIsNotSupported() {
        ShadowBuild.setModel("N5");
        try {
            paxBuilder().build();
            fail("built on N5");
        } catch (DeviceNotSupportedException e) {
            // The exception message names the refused model.
            assertEquals("Device{model='N5'}", e.getMessage());
        }
    }
}
