/*
 * Tests the Verifone utilities plugin through its channel. call sends a method and returns the
 * reply text. send passes the caller's Result, so calls can nest. Initialized runs the water-type
 * init, which seven of the eight tests do first. The host's utilityService holds the inserted card
 * and the fields a write sets, so tests check both the reply and what reached the card. An
 * uninitialized call answers a SUCCESS envelope with status ERROR before init, but an error reply
 * after dispose.
 */
package co.evdarel.verifone_zaltevex_utilities

import co.evdarel.example.PluginHost

import io.flutter.plugin.common.MethodChannel

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VerifoneZaltevexUtilitiesPluginTest {
    private val host = PluginHost().apply {
        insertCard("""{"cardId": "CARD-0042", "meterId": "MTR-7781", "vendor": "WaterCo", "metadata": "tariff-3"}""")
    }
    private val keys = """{"keysList": ["sc_identifier", "sc_meterId", "sc_vendor", "sc_cardMetadata"]}"""

    /**
     * Arguments default to null, so call with only a method sends no arguments at all.
     */
    private fun call(method: String, arguments: String? = null) =
        host.call("verifone_zaltevex_utilities", method, arguments)

    /**
     * The message goes to the host's messenger with the given Result, so the reply arrives there
     * instead of being returned.
     */
    private fun send(method: String, arguments: String, result: MethodChannel.Result) =
        host.messenger.send("verifone_zaltevex_utilities", host.methodCall(method, arguments), result)

    /**
     * The whole init reply is compared, including data true.
     */
    private fun initialized() =
        assertEquals("""success: {"status":"SUCCESS","message":"Initialization successful","data":true}""",
            call("initZaltevexUtilities", """{"utilitiesType": "water"}"""))

    @Test
    fun setupBindsTheUtilityService() {
        // The reply says the plugin is already bound, so the service binding is in place before
        // setup is called.
        assertEquals("""success: {"status":"SUCCESS","message":"Already bound to service","data":true}""",
            call("setupZaltevexUtilities"))
    }

    @Test
    fun readCardGivesTheRequestedValuesOfTheCardOrItsStatus() {
        initialized()
        assertEquals("""success: {"status":"SUCCESS","message":"Card read successfully","data":{"cardData":""" +
                """{"sc_meterId":"MTR-7781","sc_vendor":"WaterCo","sc_cardMetadata":"tariff-3","sc_identifier":"CARD-0042"},""" +
                """"cardStatus":"SUCCESSFUL"}}""", call("readCard", keys))
        // Re-inserting the same card id with a status and no values makes the read carry only
        // cardStatus UN_ISSUED_CARD, with no cardData.
        host.insertCard("""{"cardId": "CARD-0042", "status": "UN_ISSUED_CARD"}""")
        assertEquals("""success: {"status":"SUCCESS","message":"Card read successfully","data":{"cardStatus":"UN_ISSUED_CARD"}}""",
            call("readCard", keys))
    }

    @Test
    fun writeOnCardPutsTheChargeOnTheCard() {
        initialized()
        assertEquals("""success: {"status":"SUCCESS","message":"Card write completed","data":{"cardStatus":"SUCCESSFUL"}}""",
            call("writeOnCard", """{"chargeData": "00FA12", "chargeVerificationValue": "9C41"}"""))
        // The write maps chargeData to the card's charge field and chargeVerificationValue to its
        // chargeVerification field.
        assertEquals("00FA12", host.utilityService.card["charge"])
        assertEquals("9C41", host.utilityService.card["chargeVerification"])
    }

    @Test
    fun aCommandWhileAReadIsPendingIsRefusedAndTheReadIsAnswered() {
        initialized()
        call("readCard", keys)
        var write = ""
        // The write is sent inside host.reply while the outer read has not yet been answered. The
        // write is refused with status ERROR and data false. The read still gets the card values,
        // and no charge reaches the card.
        val read = host.reply { result ->
            send("readCard", keys, result)
            write = host.reply { send("writeOnCard", """{"chargeData": "00FA12"}""", it) }
        }
        assertTrue(read, read.contains("\"sc_identifier\":\"CARD-0042\""))
        assertEquals("""success: {"status":"ERROR","message":"Another command is in progress","data":false}""", write)
        assertNull(host.utilityService.card["charge"])
    }

    @Test
    fun missingArgumentsAndUnsupportedTypesAreRefused() {
        initialized()
        // With no arguments sent, keysList is missing and the call gets an INVALID_ARGUMENT reply.
        assertEquals("error INVALID_ARGUMENT: keysList is null", call("readCard"))
        assertEquals("error INVALID_ARGUMENT: chargeData is null", call("writeOnCard", "{}"))
        // Transportation is read as a type name but refused with status ERROR. Metro is not read
        // as a type at all and gives GENERIC_ERROR.
        assertEquals("""success: {"status":"ERROR","message":"Invalid UtilitiesType: TRANSPORTATION","data":false}""",
            call("initZaltevexUtilities", """{"utilitiesType": "transportation"}"""))
        assertTrue(call("initZaltevexUtilities", """{"utilitiesType": "metro"}""").startsWith("error GENERIC_ERROR"))
    }

    @Test
    fun theServiceFailureReplyReachesTheCaller() {
        assertEquals("""success: {"status":"ERROR","message":"Utilities are not initialized","data":false}""",
            call("readCard", keys))
        initialized()
        // After the reader is set to "none", the write answers status ERROR with the service's own
        // message.
        host.insertCard("none")
        assertEquals("""success: {"status":"ERROR","message":"No card in the reader","data":false}""",
            call("writeOnCard", """{"chargeData": "00FA12"}"""))
    }

    @Test
    fun afterDisposeCallsAreNotInitialized() {
        initialized()
        assertEquals("""success: {"status":"SUCCESS","message":"Service disposed successfully","data":true}""",
            call("dispose"))
        // After dispose, the call gets a NOT_INITIALIZED error reply rather than the status ERROR
        // reply seen before init.
        assertEquals("error NOT_INITIALIZED: VerifoneService is not initialized", call("readCard", keys))
    }

    @Test
    fun readCardWaitsForThePermissionAnswer() {
        initialized()
        // While permissions are refused, the read fails with PERMISSION_DENIED naming
        // READ_PHONE_STATE. Once they are granted, the same read succeeds, so the read waits on
        // the permission answer.
        host.grantPermissions = false
        assertEquals("error PERMISSION_DENIED: Permission READ_PHONE_STATE not granted", call("readCard", keys))
        host.grantPermissions = true
        assertTrue(call("readCard", keys).contains("\"cardStatus\":\"SUCCESSFUL\""))
    }
}
