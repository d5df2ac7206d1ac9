/*
 * Launches MainActivity under Robolectric against a fresh ServiceStub and checks the Vm after the
 * start-up sync: the screen, the message, the offline flag and the sync record saved in filesDir.
 * Launches within one test share the app's filesDir, so the state one launch stores is what the
 * next launch starts from.
 */
package com.calvalia.scribe

import java.io.File
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private var stub: ServiceStub? = null

    /**
     * Stops any earlier stub and points api.base at the new one, so the next activity talks to it.
     */
    private fun serve(account: JSONObject): ServiceStub {
        stub?.stop()
        return ServiceStub(account).also { stub = it; System.setProperty("api.base", it.url) }
    }

    /**
     * Blocks until an empty task submitted to vm.io has run, which the tests take to mean the sync
     * begun in onCreate has finished.
     */
    private fun start(): MainActivity =
        Robolectric.buildActivity(MainActivity::class.java).setup().get().also { it.vm.io.submit {}.get() }

    private fun launch(): Vm = start().vm

    @After
    fun stop() {
        stub?.stop()
        System.clearProperty("api.base")
    }

    @Test
    fun startSyncsSignedInAccountAndAsksOthersToSignIn() {
        val server = Settings(mode = "notes", languages = mutableListOf("fr"))
        serve(JSONObject().put("email", "a@b.c").put("settings", server.toJson()))
        val activity = start()
        assertEquals(R.style.Theme_Scribe, activity.applicationInfo.theme)
        assertNotNull(activity.getDrawable(activity.applicationInfo.icon))
        val vm = activity.vm
        assertEquals(Screen.Account, vm.screen)
        assertEquals("Synced", vm.message)
        assertTrue(vm.messageOK)
        assertFalse(vm.offline)
        assertEquals("a@b.c", vm.status.email)
        assertEquals(server, vm.settings)
        val saved = SyncStore(File(RuntimeEnvironment.getApplication().filesDir, "scribe-sync.json")).apply { load() }
        assertEquals(server, saved.base)

        serve(JSONObject())
        assertEquals(Screen.Auth, launch().screen)
    }

    @Test
    fun deviceEditsArePostedUnlessTheServerChangedToo() {
        val service = serve(JSONObject().put("email", "a@b.c"))
        var vm = launch()
        // An edit marked on the device while the server is unchanged is expected to be posted on
        // the next launch, replacing the server's mode.
        vm.settings = vm.settings.copy(mode = "notes")
        vm.mark()
        vm = launch()
        assertEquals("Saved.", vm.message)
        assertEquals("notes", vm.settings.mode)
        assertEquals("notes", service.account.getJSONObject("settings").getString("mode"))

        vm.settings = vm.settings.copy(smsEnabled = true)
        vm.mark()
        // The server's settings change while the device holds a marked edit, so the next sync is
        // expected to take the server's settings and clear dirty.
        service.account.put("settings", Settings(mode = "chat").toJson())
        vm = launch()
        assertEquals("Synced", vm.message)
        assertEquals(Settings(mode = "chat"), vm.settings)
        assertFalse(vm.store.dirty)
    }

    @Test
    fun unreachableServiceLeavesTheAppOffline() {
        // Stopping the stub at once leaves its port closed, so the sync cannot reach the service.
        serve(JSONObject()).stop()
        val vm = launch()
        assertTrue(vm.offline)
        assertFalse(vm.messageOK)
        assertTrue(vm.message.isNotEmpty())
        assertEquals(Screen.Loading, vm.screen)
    }
}
