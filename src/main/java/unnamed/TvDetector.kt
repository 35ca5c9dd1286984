/*
 * Classifies a host into one of three DetectionResult values by probing it over the network. An
 * open TCP port 6467 is checked first and wins. Failing that, at least two of three HTTP paths
 * must answer. Otherwise the classic value is returned. Every probe uses 3-second timeouts and
 * runs on Dispatchers.IO.
 */
package unnamed

import java.net.HttpURLConnection
import java.net.InetSocketAddress
import java.net.Socket
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class TvDetector {

    enum class DetectionResult {
        SONY_CLASSIC,
        SONY_ANDROID,
        SONY_ANDROID_NEW
    }

    private suspend fun isPortOpen(host: String): Boolean = withContext(Dispatchers.IO) {
        // Any failure, including a timeout or a refusal, counts as closed; use closes the socket
        // in every case.
        try {
            Socket().use { socket ->
                socket.connect(InetSocketAddress(host, 6467), 3000)
                true
            }
        } catch (e: Exception) {
            false
        }
    }

    private suspend fun checkSonyPaths(host: String): Boolean = withContext(Dispatchers.IO) {
        val paths = listOf("/sony/accessControl", "/sony/system", "/sony/avContent")
        var okCount = 0
        // The probes run one after another, so if every timeout is hit this can take up to 18
        // seconds.
        for (p in paths) if (httpProbe(host, p)) okCount++
        okCount >= 2
    }

    private fun httpProbe(host: String, path: String): Boolean {
        return try {
            val c = (URL("http://$host$path").openConnection() as HttpURLConnection).apply {
                connectTimeout = 3000
                readTimeout = 3000
                requestMethod = "GET"
            }
            val code = c.responseCode
            c.disconnect()
            // 401, 403 and 501 also count, because each means the server returned a response for
            // that path.
            code == 501 || code in 200..299 || code == 401 || code == 403
        } catch (e: Exception) {
            false
        }
    }

    suspend fun detect(host: String): DetectionResult {
        return if (isPortOpen(host)) {
            DetectionResult.SONY_ANDROID_NEW
        } else if (checkSonyPaths(host)) {
            DetectionResult.SONY_ANDROID
        } else {
            DetectionResult.SONY_CLASSIC
        }
    }
}
