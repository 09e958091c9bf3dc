package co.evdarel.verifone_printer

import co.evdarel.example.PluginHost

import java.io.ByteArrayOutputStream
import java.io.PrintStream

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VerifonePrinterPluginTest {
    private val paper = ByteArrayOutputStream()
    private val host = PluginHost(PrintStream(paper, true))
    private val ok = """success: {"status":"SUCCESS","isSuccess":true}"""

    // An 8 by 4 grey PNG.
    private val png = "base64:iVBORw0KGgoAAAANSUhEUgAAAAgAAAAECAAAAACWpiEsAAAAC0lEQVR4nGNgIAwAACQAAbZm3wQAAAAASUVORK5CYII="

    @Test
    fun bindsToTheDeviceServiceWhenTheActivityAttaches() {
        assertEquals(ok, host.call("verifone_printer", "isBind"))
    }

    @Test
    fun printLinesFeedsTheLinesAndPrints() {
        assertEquals(ok, host.call("verifone_printer", "printLines", """{"lines": 3}"""))
        assertTrue(paper.toString(), paper.toString().contains("printer: 3 line(s)"))
    }

    @Test
    fun printBytesPrintsTheImageAtItsSize() {
        assertEquals(ok, host.call("verifone_printer", "printBytes", """{"bytes": "$png"}"""))
        assertTrue(paper.toString(), paper.toString().contains("[image 8x4, 68 bytes]"))
    }

    @Test
    fun missingArgumentsAreRefused() {
        assertEquals("error INVALID_ARGUMENT: buffer is null", host.call("verifone_printer", "printBytes", "{}"))
        assertEquals("error INVALID_ARGUMENT: lines is null", host.call("verifone_printer", "printLines", "{}"))
        assertEquals("", paper.toString())
    }

    @Test
    fun anUnknownMethodIsNotImplemented() {
        assertEquals("not implemented", host.call("verifone_printer", "cutPaper"))
    }
}
