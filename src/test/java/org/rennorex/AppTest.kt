package org.rennorex

import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.fail
import org.junit.Before
import org.junit.BeforeClass
import org.rennorex.data.api.ApiResult
import org.rennorex.data.preferences.SessionManager
import org.rennorex.data.repository.RennoRexRepository
import org.rennorex.stubs.StubServer
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Test harness: the stand-in server of stubs/ runs once per test JVM on an ephemeral port of 127.0.0.1,
 * and the app's server settings point at it before ApiClient is first used; each test starts from its seed.
 */
abstract class AppTest {

    companion object {
        val server: StubServer by lazy {
            StubServer().also {
                it.start()
                System.setProperty("rennorex.api.url", it.baseUrl)
                System.setProperty("rennorex.predict.url", it.predictUrl)
            }
        }

        @JvmStatic
        @BeforeClass
        fun startServer() {
            server
        }
    }

    @Before
    fun resetServer() {
        server.reset()
        // LocalBroadcastManager is a process-wide singleton: drop the receivers that earlier tests' screens left.
        LocalBroadcastManager::class.java.getDeclaredField("mInstance").apply { isAccessible = true }.set(null, null)
    }

    /** Idles the main looper until [done] holds; requests and Play services answer on other threads. */
    fun waitUntil(timeoutMs: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            if (System.currentTimeMillis() > end) fail("Condition not met within $timeoutMs ms")
            Thread.sleep(20)
        }
    }

    /** Logs in against the stand-in and stores the session, as LoginActivity does. */
    fun loginAs(correo: String, password: String) {
        val result = runBlocking { RennoRexRepository().login(correo, password) }
        val body = (result as ApiResult.Success).data
        SessionManager(RuntimeEnvironment.getApplication()).saveLoginData(body.access_token, body.user)
    }
}
