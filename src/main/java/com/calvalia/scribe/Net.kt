package com.calvalia.scribe

/**
 * Merges a server read with what the device already holds and returns a status message.
 *
 * [server] is the freshly read value; [store] is the device's persisted state.
 */
fun applyServer(store: SyncStore, server: Settings, api: Api): String {
    // Device edits made since the last sync are dropped here, because the server also changed away
    // from base.
    if (store.dirty && server != store.base) {
        // Both moved; the server's values win.
        store.settings = server.copy()
        store.base = server.copy()
        store.dirty = false
        store.syncedAt = System.currentTimeMillis()
        store.save()
        return "Synced"
    }
    if (store.dirty && server == store.base) {
        // The server and the base agree exactly; only the device moved, so push it.
        val saved = Settings.from(
            api.post("/api/settings", store.settings.toJson()).optJSONObject("settings")
        )
        // Both take what the post returned, so the next read equals base unless the server changes
        // again.
        store.settings = saved.copy()
        store.base = saved.copy()
        store.dirty = false
        store.syncedAt = System.currentTimeMillis()
        store.save()
        return "Saved."
    }
    store.settings = server.copy()
    store.base = server.copy()
    store.dirty = false
    store.syncedAt = System.currentTimeMillis()
    store.save()
    return "Synced"
}
