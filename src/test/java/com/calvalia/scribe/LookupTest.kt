/*
 * Checks that Catalog.name gives a known code's display name and the code itself otherwise, and
 * that Platforms.spec falls back to whatsapp.
 */
package com.calvalia.scribe

import org.junit.Assert.assertEquals
import org.junit.Test

class LookupTest {
    @Test
    fun catalogNameKnownAndUnknown() {
        assertEquals("Traditional Chinese", Catalog.name("zh-hant"))
        assertEquals("xx", Catalog.name("xx"))
    }

    @Test
    fun platformSpecKnownAndFallback() {
        assertEquals("LINE", Platforms.spec("line").name)
        assertEquals("whatsapp", Platforms.spec("signal").id)
    }
}
