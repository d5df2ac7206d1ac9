package com.calvalia.scribe

/** A language of the catalogue: its code and display name. */
data class Lang(val code: String, val name: String)
