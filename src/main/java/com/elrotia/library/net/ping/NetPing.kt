/*
 * Runs the system ping as a child process with errors merged into its output, reads every line
 * until the stream ends, then waits for the process and reports the kept text and whether any line
 * carried a ttl field. The call blocks its thread throughout, and each path, including an empty
 * address or a start failure, ends in one listener call.
 */
package com.elrotia.library.net.ping

import java.io.BufferedReader
import java.io.InputStreamReader

/**
 * Pings an address with the system ping (count packets) and hands its output and whether any reply came
 * to the listener.
 */
class NetPing(private val listener: LDNetPingListener?, private val count: Int) {

    interface LDNetPingListener {
        fun OnNetPingFinished(log: String?, result: Boolean?)
    }

    /** isNeedL: keep the whole output (true) or only its summary lines (false). */
    fun exec(ip: String?, isNeedL: Boolean) {
        if (ip.isNullOrEmpty()) {
            listener?.OnNetPingFinished("ping: no address\n", false)
            return
        }
        val log = StringBuilder()
        var reached = false
        try {
            val process = ProcessBuilder("ping", "-c", count.toString(), ip).redirectErrorStream(true).start()
            BufferedReader(InputStreamReader(process.inputStream)).use { reader ->
                reader.lineSequence().forEach { line ->
                    if (line.contains("ttl=", ignoreCase = true)) reached = true
                    if (isNeedL || line.contains("transmitted") || line.contains("min/avg/max")) {
                        log.append(line).append('\n')
                    }
                }
            }
            // Output is drained before waitFor, and the exit code is never read, so reachability
            // rests on the ttl lines alone.
            process.waitFor()
        } catch (e: Exception) {
            log.append("ping failed: ").append(e.message).append('\n')
        }
        listener?.OnNetPingFinished(log.toString(), reached)
    }
}
