package com.calvalia.scribe

/** One chat platform Scribe can be paired with. */
data class PlatformSpec(
    val id: String,
    val name: String,
    val experimental: Boolean,
    val qr: Boolean,
    val phone: Boolean,
    val steps: List<String>,
)
