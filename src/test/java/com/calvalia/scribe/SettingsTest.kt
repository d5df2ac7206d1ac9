/*
 * Checks Settings JSON conversion: toJson writes exactly postKeys, and from caps languages, fills
 * defaults and accepts null.
 */
package com.calvalia.scribe

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class SettingsTest {
    @Test
    fun toJsonWritesPostKeysWithListsCappedAndReadsBack() {
        val s = Settings(mode = "notes", languages = mutableListOf("en", "fr", "de", "it"), voicemailWA = false)
        val j = s.toJson()
        assertEquals(Settings.postKeys.toSet(), j.keys().asSequence().toSet())
        // Four languages are written as three.
        assertEquals(3, j.getJSONArray("languages").length())
        assertEquals(s.copy(languages = mutableListOf("en", "fr", "de")), Settings.from(j))
    }

    @Test
    fun fromDropsEmptiesAfterTheCapAndKeepsDefaults() {
        // from takes the first three languages before dropping empties, so ["", en, fr, de] keeps
        // only en and fr; the empty mode and the null voicemailWA keep their defaults.
        val s = Settings.from(JSONObject("""{"mode":"","languages":["","en","fr","de"],"voicemailWA":null}"""))
        assertEquals(listOf("en", "fr"), s.languages)
        assertEquals("chat", s.mode)
        assertTrue(s.voicemailWA)
        assertFalse(Settings.from(JSONObject("""{"voicemailWA":false}""")).voicemailWA)
        assertEquals(Settings(), Settings.from(null))
    }
}
