/*
 * Tests the Verifone printer plugin through a PluginHost whose device service writes what it
 * prints to paper, so each test reads the printed output as text. Calls go by channel name through
 * host.call, or straight to a VerifonePrinterApi. In the direct case, a Result records the thread
 * of every reply. This lets the tests check that a bind is answered once and that an answer
 * finishing off the main thread is delivered on it. The tests also check refused arguments, which
 * leave paper empty, and unknown methods.
 */
package co.evdarel.verifone_printer

import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.os.Looper

import co.evdarel.example.PluginHost

import com.vfi.smartpos.deviceservice.DeviceServiceStandIn
import com.vfi.smartpos.deviceservice.aidl.IDeviceService
import com.vfi.smartpos.deviceservice.aidl.IPrinter
import com.vfi.smartpos.deviceservice.aidl.PrinterListener

import io.flutter.plugin.common.MethodChannel

import java.io.ByteArrayOutputStream
import java.io.PrintStream

import kotlin.concurrent.thread

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class VerifonePrinterPluginTest {
    /**
     * PrintStream is given autoflush true, so paper.toString() shows each printed line as soon as
     * println writes it.
     */
    private val paper = ByteArrayOutputStream()
    private val host = PluginHost(PrintStream(paper, true))
    /**
     * The expected reply of every successful printer call.
     */
    private val ok = """success: {"status":"SUCCESS","isSuccess":true}"""

    // An 8 by 4 grey PNG.
    private val png = "base64:iVBORw0KGgoAAAANSUhEUgAAAAgAAAAECAAAAACWpiEsAAAAC0lEQVR4nGNgIAwAACQAAbZm3wQAAAAASUVORK5CYII="

    @Test
    fun bindsToTheDeviceServiceWhenTheActivityAttaches() {
        // No bind call comes before isBind, so this reply is ok only if binding already happened
        // when the host attached the activity.
        assertEquals(ok, host.call("verifone_printer", "isBind"))
    }

    @Test
    fun printLinesFeedsTheLinesAndPrints() {
        assertEquals(ok, host.call("verifone_printer", "printLines", """{"lines": 3}"""))
        // The printed text is passed as the assertion message, so a failure shows what actually
        // reached paper.
        assertTrue(paper.toString(), paper.toString().contains("printer: 3 line(s)"))
    }

    @Test
    fun printBytesPrintsTheImageAtItsSize() {
        assertEquals(ok, host.call("verifone_printer", "printBytes", """{"bytes": "$png"}"""))
        // The output names the image's width, height and byte count. The 8x4 size matches the PNG
        // described above.
        assertTrue(paper.toString(), paper.toString().contains("[image 8x4, 68 bytes]"))
    }

    /** Keeps the thread of each reply. */
    private fun replyThreads(threads: MutableList<Thread>) = object : MethodChannel.Result {
        // Success and error both record the current thread. notImplemented records nothing, so
        // replies.size counts only success and error answers.
        override fun success(result: Any?) { threads.add(Thread.currentThread()) }
        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { threads.add(Thread.currentThread()) }
        override fun notImplemented() {}
    }

    @Test
    fun theBindIsAnsweredOnceThoughTheRestartedServiceConnectsAgain() {
        val replies = mutableListOf<Thread>()
        // A new api binds on its own, and its Result records each answer.
        VerifonePrinterApi(host.activity).onBindVerifonePrinter(replyThreads(replies))
        // idle runs the main looper's pending work, so the first connection is answered before the
        // replay below.
        host.idle()
        // The last bound connection receives onServiceConnected a second time with a fresh
        // DeviceServiceStandIn, as a restarted service would send. The count of 1 shows the bind
        // is not answered again.
        shadowOf(host.activity.application).boundServiceConnections.last().onServiceConnected(
            ComponentName("com.vfi.smartpos.deviceservice", "com.vfi.smartpos.deviceservice.DeviceService"),
            DeviceServiceStandIn(PrintStream(paper)))
        assertEquals(1, replies.size)
    }

    @Test
    fun aJobFinishedOnABinderThreadIsAnsweredOnTheMainThread() {
        // startPrint runs onFinish on a new thread and joins it. So the job has finished off the
        // main thread before startPrint returns.
        val printer = object : IPrinter {
            override fun feedLine(lines: Int) {}
            override fun addImage(format: Bundle, image: ByteArray) {}
            override fun startPrint(listener: PrinterListener) { thread { listener.onFinish() }.join() }
        }
        // Binding by this action and package now yields a stub whose getPrinter returns the
        // printer above.
        shadowOf(host.activity.application).setComponentNameAndServiceForBindServiceForIntent(
            Intent().setAction("com.vfi.smartpos.device_service").setPackage("com.vfi.smartpos.deviceservice"),
            ComponentName("com.vfi.smartpos.deviceservice", "com.vfi.smartpos.deviceservice.DeviceService"),
            object : IDeviceService.Stub() { override fun getPrinter() = printer })
        val api = VerifonePrinterApi(host.activity)
        val replies = mutableListOf<Thread>()
        api.onBindVerifonePrinter(replyThreads(replies))
        host.idle()
        api.onPrintLines(host.methodCall("printLines", """{"lines": 1}"""), replyThreads(replies))
        // The print's answer is only delivered once the main looper runs, so idle comes before
        // counting.
        host.idle()
        // The two replies are the bind's and the print's. The last one ran on the main looper's
        // thread, even though onFinish came from another thread.
        assertEquals(2, replies.size)
        assertSame(Looper.getMainLooper().thread, replies.last())
    }

    @Test
    fun missingArgumentsAreRefused() {
        assertEquals("error INVALID_ARGUMENT: buffer is null", host.call("verifone_printer", "printBytes", "{}"))
        assertEquals("error INVALID_ARGUMENT: lines is null", host.call("verifone_printer", "printLines", "{}"))
        // paper stays empty, so neither refused call printed anything.
        assertEquals("", paper.toString())
    }

    @Test
    fun anUnknownMethodIsNotImplemented() {
        // cutPaper is not handled, and the host renders the plugin's notImplemented as "not
        // implemented".
        assertEquals("not implemented", host.call("verifone_printer", "cutPaper"))
    }
}
