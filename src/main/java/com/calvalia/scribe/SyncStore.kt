/*
 * Keeps the current and base Settings, plus a dirty flag and sync time, in one JSON file. Callers
 * change the public fields and then call save.
 */
package com.calvalia.scribe

import java.io.File
import org.json.JSONObject

/** JSON file holding current settings, the base snapshot, a dirty flag and the sync time. */
class SyncStore(private val file: File) {
  var settings: Settings = Settings()
  var base: Settings = Settings()
  var dirty: Boolean = false
  var syncedAt: Long = 0L

  fun load() {
    if (!file.exists()) return
    // A missing or malformed file returns early and leaves all four fields unchanged.
    val o = runCatching { JSONObject(file.readText()) }.getOrNull() ?: return
    settings = Settings.from(o.optJSONObject("settings"))
    base = Settings.from(o.optJSONObject("base"))
    dirty = o.optBoolean("dirty")
    syncedAt = o.optLong("syncedAt")
  }

  fun save() {
    val o = JSONObject().apply {
      put("settings", settings.toJson())
      put("base", base.toJson())
      put("dirty", dirty)
      put("syncedAt", syncedAt)
    }
    // Creates any missing parent directories so the write can succeed on a fresh path.
    file.parentFile?.mkdirs()
    file.writeText(o.toString())
  }
}
