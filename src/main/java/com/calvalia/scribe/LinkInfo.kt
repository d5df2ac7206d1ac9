package com.calvalia.scribe

/** Chat-platform connection status. */
data class LinkInfo(var state: String = "", var handle: String = "", var code: String = "", var error: String = "")
