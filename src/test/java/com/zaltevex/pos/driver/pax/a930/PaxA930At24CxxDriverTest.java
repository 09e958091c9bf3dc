/*
 * Tests the A930 AT24Cxx memory card driver over DalStandIn, whose memory array is the card's
 * contents. A write at an address is read back inside a wider window. A read past the end fails
 * with status -1, as does any read after power off, and power on fails when no memory array is
 * set.
 */
package com.zaltevex.pos.driver.pax.a930;

import com.pax.dal.DalStandIn;
import com.zaltevex.pos.CardFacadeTest;
import com.zaltevex.pos.card.entity.CardType;
import com.zaltevex.pos.card.memory.At24CxxDriver;
import com.zaltevex.pos.card.memory.entity.At24CxxReadRequest;
import com.zaltevex.pos.card.memory.entity.At24CxxReadResponse;
import com.zaltevex.pos.card.memory.entity.At24CxxWriteRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PaxA930At24CxxDriverTest {

    /**
     * Builds a request for length bytes starting at address.
     */
    private static At24CxxReadRequest read(int address, int length) {
        At24CxxReadRequest request = new At24CxxReadRequest();
        request.setAddress(address);
        request.setLength(length);
        return request;
    }

    @Test
    public void bytesWrittenAreReadBack() {
        // reset gives a fresh DalStandIn, and the 256-byte array is all zero.
        DalStandIn.reset().memory = new byte[256];
        At24CxxDriver at24 = CardFacadeTest.a930().getAt24CxxDriver();
        assertEquals(0, at24.powerOn(CardType.AT24CXX));

        At24CxxWriteRequest write = new At24CxxWriteRequest();
        write.setAddress(0x20);
        write.setData(new byte[]{1, 2, 3, 4});
        assertEquals(0, at24.write(write).getStatus());
        // The read from 0x1F for 6 bytes covers one byte before and one after the four written at
        // 0x20. The zeros at both ends show that the write touched only 0x20 to 0x23.
        At24CxxReadResponse response = at24.read(read(0x1F, 6));
        assertEquals(0, response.getStatus());
        assertArrayEquals(new byte[]{0, 1, 2, 3, 4, 0}, response.getData());

        // 0xFE plus 4 ends at 0x102, beyond the 256 bytes, so the read fails.
        assertEquals(-1, at24.read(read(0xFE, 4)).getStatus());
        assertEquals(0, at24.powerOff());
        // After powerOff, even an in-range read fails.
        assertEquals(-1, at24.read(read(0x20, 4)).getStatus());
    }

    @Test
    public void withoutAMemoryCardPowerOnFails() {
        // Without a memory array, nothing answers power on.
        DalStandIn.reset();
        assertEquals(-1, CardFacadeTest.a930().getAt24CxxDriver().powerOn(CardType.AT24CXX));
    }
}
