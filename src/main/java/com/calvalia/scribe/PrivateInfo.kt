package com.calvalia.scribe

/** Private-mode status. */
data class PrivateInfo(var active: Boolean = false, var vm: Boolean = false, var image: String = "")
