/*
 * Defines a fixed catalog of chat platforms that can be paired. Each entry carries an experimental
 * marker, flags for QR and phone linking, and the instruction lines to show. spec resolves an id
 * to its entry.
 */
package com.calvalia.scribe

object Platforms {
    /**
     * Order matters because spec falls back to index 0. That makes whatsapp the default, and
     * reordering entries changes it. For example, spec("xyz") returns the WhatsApp entry. An empty
     * list would make that fallback throw.
     */
    val all: List<PlatformSpec> = listOf(
        PlatformSpec(
            id = "whatsapp", name = "WhatsApp", experimental = false, qr = true, phone = true,
            steps = listOf(
                "Open WhatsApp on your phone",
                "Settings → Linked devices → Link a device",
                "Scan this code",
            ),
        ),
        PlatformSpec(
            id = "telegram", name = "Telegram", experimental = false, qr = true, phone = true,
            steps = listOf(
                "Open Telegram on your phone",
                "Settings → Devices → Link Desktop Device",
                "Scan this code",
            ),
        ),
        PlatformSpec(
            id = "line", name = "LINE", experimental = true, qr = true, phone = false,
            steps = listOf(
                "Open LINE on your phone",
                "Home → the QR icon at the top",
                "Scan this code, then confirm on the phone",
            ),
        ),
        PlatformSpec(
            id = "kakao", name = "KakaoTalk", experimental = true, qr = false, phone = false,
            steps = listOf(
                "Enter your KakaoTalk account e-mail and password",
                "Enter the passcode KakaoTalk sends to your phone",
            ),
        ),
    )

    // Unknown ids fall back to the first platform.
    fun spec(id: String): PlatformSpec = all.firstOrNull { it.id == id } ?: all[0]
}
