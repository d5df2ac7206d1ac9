/*
 * Fixed list of language codes paired with English display names, in a set order, plus a
 * code-to-name lookup.
 */
package com.calvalia.scribe

object Catalog {
    val languages: List<Lang> = listOf(
        Lang("en", "English"), Lang("fr", "French"), Lang("es", "Spanish"),
        Lang("de", "German"), Lang("it", "Italian"), Lang("pt", "Portuguese"),
        Lang("nl", "Dutch"), Lang("zh", "Chinese"), Lang("ja", "Japanese"),
        Lang("ko", "Korean"), Lang("ar", "Arabic"), Lang("ru", "Russian"),
        Lang("hi", "Hindi"), Lang("id", "Indonesian"), Lang("tr", "Turkish"),
        Lang("pl", "Polish"), Lang("vi", "Vietnamese"), Lang("th", "Thai"),
        Lang("uk", "Ukrainian"), Lang("sv", "Swedish"), Lang("da", "Danish"),
        Lang("nb", "Norwegian"), Lang("zh-hant", "Traditional Chinese")
    )
    /**
     * Exact, case-sensitive match; an unknown code comes back unchanged, so name("xx") returns
     * "xx".
     */
    fun name(code: String): String = languages.firstOrNull { it.code == code }?.name ?: code
}
