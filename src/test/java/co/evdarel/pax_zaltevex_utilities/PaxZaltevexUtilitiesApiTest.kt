/*
 * Tests the PAX utilities plugin API through a PluginHost that has a card in its reader.
 * Electricity builds an electricity card over a CardFacade on the A930 model. Api hands that card
 * straight to ZaltevexUtilities, so each test starts already initialized. Most tests drive
 * onReadCard or onWriteCard through host.reply and compare the reply text, which reads "success: "
 * plus JSON or "error CODE: message". They cover a good read and write, missing arguments, an
 * empty slot and dispose. The last test reaches the plugin's own init and licence check through
 * host.call.
 */
package co.evdarel.pax_zaltevex_utilities

import android.content.Context

import co.evdarel.example.PluginHost

import com.pax.dal.DalStandIn
import com.zaltevex.pos.CardFacade
import com.zaltevex.pos.driver.pax.a930.PaxA930CardDeviceDriverFactory
import com.zaltevex.utilities.sdk.ZaltevexUtilities

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowBuild

import u6e6u654.u6e6.u6e5u619.CardType
import u6e6u654.u6e6.u6e5u619.UtilitiesCard

@RunWith(RobolectricTestRunner::class)
class PaxZaltevexUtilitiesApiTest {
    /**
     * The card is inserted when the test object is built, so every test reads these values. Its
     * fields map to the requested keys: cardId gives sc_identifier, meterId gives sc_meterId,
     * vendor gives sc_vendor and metadata gives sc_cardMetadata.
     */
    private val host = PluginHost().apply {
        insertCard("""{"cardId": "CARD-0042", "meterId": "MTR-7781", "vendor": "PowerCo", "metadata": "tariff-3"}""")
    }
    private val context: Context = host.activity.applicationContext
    private val keys = """{"keysList": ["sc_identifier", "sc_meterId", "sc_vendor", "sc_cardMetadata"]}"""
    /**
     * The reply is compared as text, so the order of cardData counts. That order starts with
     * sc_meterId and ends with sc_identifier, which is not the order of keysList.
     */
    private val cardRead = """success: {"status":"SUCCESS","message":"Card read successfully","data":{"cardData":""" +
            """{"sc_meterId":"MTR-7781","sc_vendor":"PowerCo","sc_cardMetadata":"tariff-3","sc_identifier":"CARD-0042"},""" +
            """"cardStatus":"SUCCESSFUL"}}"""

    /** The electricity provider's card at the class name that ZaltevexUtilities.Builder loads, over a PAX facade. */
    private val electricity: UtilitiesCard get() {
        // The model is set before build because the facade picks its driver by model.
        // CardFacadeTest shows that an N5 model is refused.
        ShadowBuild.setModel("A930")
        val facade = CardFacade.Builder().installDeviceDriver(PaxA930CardDeviceDriverFactory(context)).build()
        // Electricity is a getter, so every use builds a new facade and a new card. The provider
        // is reached by reflection: first its class by name, then getElectricity, then
        // getElectricityUtilitiesCard with the context, the facade and the ICC card type.
        val provider = Class.forName("\u06e6\u0654.\u06e6.\u06e5\u0619.\u06e5\u0617.\u06e6")
        val instance = provider.getMethod("getElectricity").invoke(provider)
        return instance.javaClass.getMethod("getElectricityUtilitiesCard", Context::class.java, CardFacade::class.java, CardType::class.java)
            .invoke(instance, context, facade, CardType.ICC) as UtilitiesCard
    }

    /** Begins behind the licence check, where the licensed Builder hands the utilities over. */
    private fun api(card: UtilitiesCard) = PaxZaltevexUtilitiesApi(host.activity, "test-licence").also {
        // Handing ZaltevexUtilities over directly skips initZaltevexUtilities and its licence
        // check. The last test shows that check refusing this setup.
        it.onUtilitiesServiceInitialized(ZaltevexUtilities(card))
    }

    @Test
    fun readCardGivesTheCardValues() {
        val api = api(electricity)
        // host.reply runs the call with a Result and returns the reply rendered as text.
        assertEquals(cardRead, host.reply { api.onReadCard(host.methodCall("readCard", keys), it) })
    }

    @Test
    fun writeOnCardPutsTheChargeOnTheCard() {
        val api = api(electricity)
        assertEquals("""success: {"status":"SUCCESS","message":"Card write completed","data":{"cardStatus":"SUCCESSFUL"}}""",
            host.reply { api.onWriteCard(host.methodCall("writeOnCard", """{"chargeData": "00FA12", "chargeVerificationValue": "9C41"}"""), it) })
        // single() also fails unless exactly one card holds a written charge.
        assertEquals("00FA12", `ۦٔ`.`ۦ`.`ۥؙ`.MeterCard.cards.values.single()["charge"])
        // An empty argument map gives an INVALID_ARGUMENT error reply, not a SUCCESS envelope with
        // status ERROR. This holds for write and for read.
        assertEquals("error INVALID_ARGUMENT: chargeData is null",
            host.reply { api.onWriteCard(host.methodCall("writeOnCard", "{}"), it) })
        assertEquals("error INVALID_ARGUMENT: keysList is null",
            host.reply { api.onReadCard(host.methodCall("readCard", "{}"), it) })
    }

    @Test
    fun noCardInTheSlotGivesAnErrorStatus() {
        val api = api(electricity)
        // Without an ATR the contact slot is empty. The read still answers SUCCESS and reports the
        // failure only in cardStatus. The write answers status ERROR with that cardStatus inside
        // its message.
        DalStandIn.get().iccAtr = null
        assertEquals("""success: {"status":"SUCCESS","message":"Card read successfully","data":{"cardStatus":"CARD_APDU_ERROR"}}""",
            host.reply { api.onReadCard(host.methodCall("readCard", keys), it) })
        // Only the part of the write reply up to the card status is checked.
        assertTrue(host.reply { api.onWriteCard(host.methodCall("writeOnCard", """{"chargeData": "00FA12"}"""), it) }
            .contains(""""status":"ERROR","message":"Error writing to card: Failed to write charge to card, status: CARD_APDU_ERROR""""))
    }

    @Test
    fun disposeLeavesTheApiNotInitialized() {
        val api = api(electricity)
        // After onDispose, the same api object answers NOT_INITIALIZED. So dispose drops the
        // utilities that api handed over.
        host.reply { api.onDispose(it) }
        assertEquals("error NOT_INITIALIZED: ZaltevexUtilities is not initialized",
            host.reply { api.onReadCard(host.methodCall("readCard", keys), it) })
    }

    @Test
    fun thePluginsLicenceCheckRefusesWithACleanError() {
        // host.call goes through the channel registered under this name, so these calls reach the
        // plugin's own handler, not an api built here.
        fun call(method: String, arguments: String? = null) = host.call("pax_zaltevex_utilities", method, arguments)
        assertEquals("""success: {"status":"SUCCESS","message":"Zaltevex utilities setup successfully","data":true}""",
            call("setupZaltevexUtilities"))
        // Gas is accepted as a type, but the licence check fails. The result is a success envelope
        // with status ERROR, not an error reply.
        assertTrue(call("initZaltevexUtilities", """{"utilitiesType": "gas"}""")
            .startsWith("""success: {"status":"ERROR","message":"License check failed: """))
        // The failed init leaves the plugin not initialized.
        assertEquals("error NOT_INITIALIZED: ZaltevexUtilities is not initialized", call("readCard", keys))
        // An unknown type gives a GENERIC_ERROR reply, while a missing type gives
        // INVALID_ARGUMENT.
        assertTrue(call("initZaltevexUtilities", """{"utilitiesType": "metro"}""").startsWith("error GENERIC_ERROR"))
        assertEquals("error INVALID_ARGUMENT: Utilities type is null", call("initZaltevexUtilities", "{}"))
        assertEquals("not implemented", call("unknownMethod"))
    }
}
