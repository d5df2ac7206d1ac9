/*
 * Mutable holder for one account snapshot; every field has a default, so an empty instance can be
 * created and then filled field by field.
 */
package com.calvalia.scribe

data class AccountStatus(
    var email: String = "",
    var state: String = "",
    var linking: String = "",
    var settings: Settings = Settings(),
    var links: MutableMap<String, LinkInfo> = mutableMapOf(),
    var voicemail: String = "",
    var count: Int = 0,
    var priv: PrivateInfo = PrivateInfo(),
    var signedIn: Boolean = false,
    var catalog: List<Lang> = emptyList()
)
