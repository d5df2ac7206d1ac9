/*
 * Checks that SyncStore writes its settings, base, dirty flag and syncedAt to a JSON file and
 * reads them back, and that load keeps the current values when the file is missing or not JSON.
 */
package com.calvalia.scribe

import java.io.File
import java.nio.file.Files
import org.junit.Assert.assertEquals
import org.junit.Test

class SyncStoreTest {
    private val dir = Files.createTempDirectory("store").toFile()

    @Test
    fun saveMakesFoldersAndLoadReadsItBack() {
        // The folders a/b do not exist yet, so save has to create them.
        val file = File(dir, "a/b/scribe-sync.json")
        SyncStore(file).apply {
            settings = Settings(mode = "notes")
            base = Settings(smsUser = "u")
            dirty = true
            syncedAt = 42L
            save()
        }
        val back = SyncStore(file).apply { load() }
        assertEquals(Settings(mode = "notes"), back.settings)
        assertEquals(Settings(smsUser = "u"), back.base)
        assertEquals(true, back.dirty)
        assertEquals(42L, back.syncedAt)
    }

    @Test
    fun missingOrUnparsableFileLeavesFields() {
        val bad = File(dir, "bad.json").apply { writeText("not json") }
        for (file in listOf(File(dir, "none.json"), bad)) {
            // These values differ from the defaults, so an overwrite by load would show.
            val store = SyncStore(file).apply { dirty = true; syncedAt = 7L }
            store.load()
            assertEquals(true, store.dirty)
            assertEquals(7L, store.syncedAt)
        }
    }
}
