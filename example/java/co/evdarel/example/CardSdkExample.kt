/*
 * A terminal app's part with the card SDK (README): the facade on the stand-in A930, a swiped card
 * found by a card search, a CPU card powered on and sent an APDU, AT24Cxx bytes written and read
 * back, and keys written to the key store that encrypt and decrypt. The cards are put in the
 * stand-in terminal's readers as a user would insert them. Each call is printed with its result.
 */
package co.evdarel.example

import com.pax.dal.DalStandIn
import com.zaltevex.pos.CardFacade
import com.zaltevex.pos.card.CardReader
import com.zaltevex.pos.card.OnSearchCardCallback
import com.zaltevex.pos.card.cpu.entity.ApduRequest
import com.zaltevex.pos.card.emv.entity.CardInfo
import com.zaltevex.pos.card.entity.CardSlotType
import com.zaltevex.pos.card.entity.CardType
import com.zaltevex.pos.card.memory.entity.At24CxxReadRequest
import com.zaltevex.pos.card.memory.entity.At24CxxWriteRequest
import com.zaltevex.pos.driver.pax.a930.PaxA930CardDeviceDriverFactory
import com.zaltevex.pos.keystore.KeyType

import commons.util.tlv.core.HexUtils

import java.util.EnumSet
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowBuild

@RunWith(RobolectricTestRunner::class)
class CardSdkExample {
    private fun hex(bytes: ByteArray?, length: Int = bytes?.size ?: 0) =
        if (bytes == null) "null" else HexUtils.toHex(bytes, 0, length)

    @Test
    fun run() {
        ShadowBuild.setModel("A930")
        val terminal = DalStandIn.reset()
        val facade = CardFacade.Builder()
            .installDeviceDriver(PaxA930CardDeviceDriverFactory(RuntimeEnvironment.getApplication()))
            .build()
        println(">> CardFacade.Builder().installDeviceDriver(PaxA930CardDeviceDriverFactory).build()")
        println("<< facade over ${facade.driver.javaClass.simpleName}")

        // A card is swiped.
        terminal.track2 = "4761739001010010=25122011143804400000"
        val found = CompletableFuture<String>()
        facade.getCardReader().searchCard(EnumSet.of(CardSlotType.SWIPE), 30,
            object : OnSearchCardCallback {
                override fun onSearchCardSuccess(cardInfo: CardInfo) {
                    found.complete("${cardInfo.cardExistSlot}: PAN ${cardInfo.cardNo}, expiry ${cardInfo.expiredDate}, " +
                        "service code ${cardInfo.serviceCode}")
                }

                override fun onSearchCardFailure(errorCode: CardReader.ErrorCode, message: String) {
                    found.complete("$errorCode: $message")
                }
            })
        println(">> getCardReader().searchCard([SWIPE], 30)")
        println("<< " + found.get(10, TimeUnit.SECONDS))
        terminal.track2 = null

        // A CPU card is inserted; it answers SELECT of the payment system environment.
        terminal.iccAtr = HexUtils.toBytes("3B021450")
        terminal.apduAnswers["00A404000E315041592E5359532E4444463031"] = "6F0A8408A0000000031010019000"
        val cpu = facade.getCpuCardDriver()
        val atr = ByteArray(32)
        println(">> getCpuCardDriver().powerOn(atr)")
        val powerOn = cpu.powerOn(atr)
        // The buffer holds the ATR's length plus one, then the ATR.
        println("<< $powerOn, ATR ${HexUtils.toHex(atr, 1, atr[0] - 1)}")
        val select = ApduRequest().apply {
            ins = 0xA4.toByte()
            p1 = 0x04
            data = "1PAY.SYS.DDF01".toByteArray()
            lc = data.size
        }
        val response = cpu.transmitApdu(select)
        println(">> transmitApdu(SELECT 1PAY.SYS.DDF01)")
        println("<< status ${response.status}, data ${hex(response.data, response.dataLength)}, " +
            "SW ${hex(byteArrayOf(response.swa, response.swb))}")
        println(">> powerOff()")
        println("<< ${cpu.powerOff()}")
        terminal.iccAtr = null

        // An AT24Cxx memory card is inserted.
        terminal.memory = ByteArray(256)
        val at24 = facade.getAt24CxxDriver()
        println(">> getAt24CxxDriver().powerOn(AT24CXX)")
        println("<< ${at24.powerOn(CardType.AT24CXX)}")
        val write = At24CxxWriteRequest().apply {
            address = 0x20
            data = HexUtils.toBytes("0042FA12")
        }
        println(">> write(0x20, 0042FA12)")
        println("<< ${at24.write(write).status}")
        val read = at24.read(At24CxxReadRequest().apply {
            address = 0x20
            length = 4
        })
        println(">> read(0x20, 4)")
        println("<< ${read.status}, ${hex(read.data)}")
        println(">> powerOff()")
        println("<< ${at24.powerOff()}")

        // The acquirer's master key, then the data key 0123456789ABCDEF0123456789ABCDEF under it.
        val keyStore = facade.getKeyStore()
        println(">> getKeyStore().writeKey(1, MASTER_KEY, 00112233445566778899AABBCCDDEEFF)")
        println("<< " + keyStore.writeKey(1, KeyType.MASTER_KEY, HexUtils.toBytes("00112233445566778899AABBCCDDEEFF")))
        println(">> writeKey(1, DATA_KEY, 4CD648347C7C41F14CD648347C7C41F1)")
        println("<< " + keyStore.writeKey(1, KeyType.DATA_KEY, HexUtils.toBytes("4CD648347C7C41F14CD648347C7C41F1")))
        println(">> calculateCheckValue(1, DATA_KEY)")
        println("<< " + hex(keyStore.calculateCheckValue(1, KeyType.DATA_KEY)))
        val secret = keyStore.encrypt(1, KeyType.DATA_KEY, "meter 0042".toByteArray())
        println(">> encrypt(1, DATA_KEY, \"meter 0042\")")
        println("<< " + hex(secret))
        println(">> decrypt(1, DATA_KEY, ${hex(secret)})")
        println("<< \"" + String(keyStore.decrypt(1, KeyType.DATA_KEY, secret)) + "\"")
    }
}
