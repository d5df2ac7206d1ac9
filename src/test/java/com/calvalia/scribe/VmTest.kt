/*
 * Checks that Vm.syncedLabel reads Not synced yet before any sync and, once the sync has run,
 * Synced followed by text holding a digit.
 */
package com.calvalia.scribe

import java.nio.file.Files
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class VmTest {
    @Test
    fun syncedLabelTellsWhetherASyncHappened() {
        val stub = ServiceStub(JSONObject())
        System.setProperty("api.base", stub.url)
        try {
            val vm = Vm(Files.createTempDirectory("vm").toFile())
            assertEquals("Not synced yet", vm.syncedLabel)
            vm.sync()
            // Waits until an empty task on vm.io has run, so the label is read after the sync.
            vm.io.submit {}.get()
            assertTrue(vm.syncedLabel, vm.syncedLabel.matches(Regex("Synced .*\\d.*")))
        } finally {
            stub.stop()
            System.clearProperty("api.base")
        }
    }
}
