/*
 * Tests the network monitoring example screen by driving Robolectric's ConnectivityManager shadow
 * by hand. networkUp and networkLost set the default network's capabilities and active info, and
 * for a loss they also call the registered callbacks directly. nextToast waits for a toast shown
 * after its action. The tests check which text the screen toasts on start, on loss and on return
 * of the network. They also check that pausing unregisters its callback and that resuming
 * registers exactly one again.
 */
package org.rennorex

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.rennorex.examples.NetworkMonitoringExampleActivity
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class NetworkMonitoringExampleActivityTest : AppTest() {

    private val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
    /**
     * Captured once at construction, so networkUp and networkLost refer to the same default
     * network and can restore its original info.
     */
    private val network = cm.activeNetwork!!
    private val networkInfo = cm.activeNetworkInfo

    /** The default network is up, with or without the internet capability. */
    private fun networkUp(internet: Boolean = true) {
        val caps = ShadowNetworkCapabilities.newInstance()
        if (internet) shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(cm).setNetworkCapabilities(network, caps)
        shadowOf(cm).setActiveNetworkInfo(networkInfo)
    }

    private fun networkLost() {
        shadowOf(cm).setActiveNetworkInfo(null)
        // Iterates a copy, so a callback that unregisters itself during onLost does not change the
        // list being walked.
        shadowOf(cm).networkCallbacks.toList().forEach { it.onLost(network) }
    }

    /** Waits for a toast shown after this call and returns the latest text. */
    private fun nextToast(action: () -> Unit = {}): String {
        // Counting toasts first means an older toast with the same text cannot satisfy the wait.
        val before = ShadowToast.shownToastCount()
        action()
        waitUntil { ShadowToast.shownToastCount() > before }
        return ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun showsConnectedThenNoInternetWhenTheNetworkIsLost() {
        networkUp()
        assertEquals("Conectado", nextToast { Robolectric.buildActivity(NetworkMonitoringExampleActivity::class.java).setup() })
        assertEquals("Sin internet", nextToast { networkLost() })
        assertEquals("Conectado", nextToast {
            networkUp()
            // Fires onAvailable on every registered callback once the network is back up.
            shadowOf(cm).networkCallbacks.toList().forEach { it.onAvailable(network) }
        })
    }

    @Test
    fun noNetworkOrNoInternetCapabilityShowsNoInternetAndPauseStopsListening() {
        shadowOf(cm).setActiveNetworkInfo(null)
        val controller = Robolectric.buildActivity(NetworkMonitoringExampleActivity::class.java)
        assertEquals("Sin internet", nextToast { controller.setup() })
        controller.pause()
        assertTrue(shadowOf(cm).networkCallbacks.isEmpty())

        // A network without the internet capability still counts as no internet.
        networkUp(internet = false)
        assertEquals("Sin internet", nextToast { controller.resume() })
        assertEquals(1, shadowOf(cm).networkCallbacks.size)
    }
}
