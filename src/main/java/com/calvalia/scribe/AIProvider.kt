/*
 * Immutable record pairing a provider's id and display name with its state string.
 */
package com.calvalia.scribe

data class AIProvider(val id: String, val name: String, val state: String)
