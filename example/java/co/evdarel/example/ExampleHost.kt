/*
 * Starts the example host on a calls file (README): each line is "channel method [JSON arguments]";
 * "#" starts a comment; "@permission deny" or "@permission grant" sets the user's answer to the
 * next permission prompts; "@card JSON" puts a card with those fields in the readers, "@card none"
 * takes it out. Each reply is printed.
 */
package co.evdarel.example

import java.io.File

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ExampleHost {
    @Test
    fun run() {
        val calls = System.getProperty("calls") ?: error("give the calls file with -Dcalls=FILE")
        val host = PluginHost()
        for (line in File(calls).readLines().map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }) {
            val parts = line.split(Regex("\\s+"), limit = 3)
            if (parts[0] == "@permission") {
                host.grantPermissions = parts[1] == "grant"
                continue
            }
            if (parts[0] == "@card") {
                host.insertCard(line.removePrefix("@card").trim())
                continue
            }
            println(">> $line")
            println("<< " + host.call(parts[0], parts[1], parts.getOrNull(2)))
        }
    }
}
