/*
 * Holds the Compose-observed state for account, sync and linking screens, backed by a SyncStore
 * file in the given directory that is loaded on construction. bg runs blocking Api work one task
 * at a time on a single background thread, sets busy while it runs and turns any Exception into an
 * error message with offline set. sync fetches the account status, hands the server settings to
 * applyServer, then reloads settings from the store and picks the screen.
 */
package com.calvalia.scribe

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class Vm(dir: File) {
    val api = Api()
    /**
     * Loaded here so that the settings initializer below reads the saved values.
     */
    val store = SyncStore(File(dir, "scribe-sync.json")).apply { load() }

    val io: ExecutorService = Executors.newSingleThreadExecutor()

    // presentation state observed via Compose
    var screen by mutableStateOf<Screen>(Screen.Loading)
    /**
     * A copy, so form edits reach the store only through mark.
     */
    var settings by mutableStateOf(store.settings.copy())
    var status by mutableStateOf(AccountStatus())
    var busy by mutableStateOf(false)
    var message by mutableStateOf("")
    var messageOK by mutableStateOf(true)
    var offline by mutableStateOf(false)

    // login / link forms
    var email by mutableStateOf("")
    var password by mutableStateOf("")
    var create by mutableStateOf(false)
    var phone by mutableStateOf("")
    var phoneMode by mutableStateOf<Set<String>>(emptySet())
    var linkEmail by mutableStateOf("")
    var linkPass by mutableStateOf("")
    var linkCode by mutableStateOf("")
    var consentOn by mutableStateOf(false)
    var platform by mutableStateOf("whatsapp")
    var picking by mutableStateOf("")
    var qr by mutableStateOf(ByteArray(0))
    var providers by mutableStateOf<List<AIProvider>>(emptyList())
    var mcp by mutableStateOf(MCPInfo())

    // persist the user's local settings
    fun mark() {
        // Copied again so later edits do not change the stored object before the next mark.
        store.settings = settings.copy()
        store.dirty = true
        store.save()
    }

    /** Reads the account, merges its settings with the device's and shows where the user stands. */
    fun sync() = bg {
        val s = api.status()
        message = applyServer(store, s.settings, api)
        messageOK = true
        offline = false
        status = s
        settings = store.settings.copy()
        // Signed-in accounts go to Account and everyone else goes to Auth.
        screen = if (s.signedIn) Screen.Account else Screen.Auth
    }

    /** run blocking work off the main thread with busy + error handling */
    fun bg(block: () -> Unit) {
        busy = true
        // With a single thread, queued blocks run one at a time in the order they were submitted.
        io.execute {
            try {
                block()
            } catch (e: Exception) {
                // Falls back to "failed" when the exception has no message, and any failure sets
                // offline.
                message = e.message ?: "failed"
                messageOK = false
                offline = true
            }
            busy = false
        }
    }

    /**
     * A syncedAt of 0 means never synced; any other value is formatted as a short date and time.
     */
    val syncedLabel: String
        get() = if (store.syncedAt == 0L) "Not synced yet"
        else "Synced " + java.text.DateFormat
            .getDateTimeInstance(java.text.DateFormat.SHORT, java.text.DateFormat.SHORT)
            .format(java.util.Date(store.syncedAt))
}
