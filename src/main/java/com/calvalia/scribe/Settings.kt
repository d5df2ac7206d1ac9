/*
 * Converts the settings record to and from org.json objects. toJson writes every field and cuts
 * each language list to three entries. from reads them back with per-field defaults, so a null or
 * partial object still yields a usable record.
 */
package com.calvalia.scribe

import org.json.JSONArray
import org.json.JSONObject

/** Settings record; language lists are capped at three entries in JSON. */
data class Settings(
  var mode: String = "chat",
  var selfNotes: Boolean = false,
  var allOff: Boolean = false,
  var groupsOff: Boolean = false,
  var languages: MutableList<String> = mutableListOf(),
  var sentNotes: Boolean = false,
  var sentLanguages: MutableList<String> = mutableListOf(),
  var skipLanguages: MutableList<String> = mutableListOf(),
  var smsEnabled: Boolean = false,
  var smsUser: String = "",
  var smsKey: String = "",
  var voicemailEnabled: Boolean = false,
  var voicemailWA: Boolean = true
) {
  fun toJson(): JSONObject = JSONObject().apply {
    put("mode", mode); put("selfNotes", selfNotes); put("allOff", allOff)
    put("groupsOff", groupsOff)
    put("languages", JSONArray(languages.take(3)))
    put("sentNotes", sentNotes)
    put("sentLanguages", JSONArray(sentLanguages.take(3)))
    put("skipLanguages", JSONArray(skipLanguages.take(3)))
    put("smsEnabled", smsEnabled)
    put("smsUser", smsUser); put("smsKey", smsKey)
    put("voicemailEnabled", voicemailEnabled)
    put("voicemailWA", voicemailWA)
  }

  companion object {
    /**
     * Lists the same thirteen keys that toJson writes, in the same order.
     */
    val postKeys = listOf(
      "mode", "selfNotes", "allOff", "groupsOff", "languages",
      "sentNotes", "sentLanguages", "skipLanguages", "smsEnabled",
      "smsUser", "smsKey", "voicemailEnabled", "voicemailWA"
    )

    fun from(o: JSONObject?): Settings {
      if (o == null) return Settings()
      // mode falls back to "chat" both when the key is absent and when it is present but empty.
      return Settings(
        mode = o.optString("mode", "chat").ifEmpty { "chat" },
        selfNotes = o.optBoolean("selfNotes", false),
        allOff = o.optBoolean("allOff", false),
        groupsOff = o.optBoolean("groupsOff", false),
        languages = fromArr(o, "languages"),
        sentNotes = o.optBoolean("sentNotes", false),
        sentLanguages = fromArr(o, "sentLanguages"),
        skipLanguages = fromArr(o, "skipLanguages"),
        smsEnabled = o.optBoolean("smsEnabled", false),
        smsUser = o.optString("smsUser", ""),
        smsKey = o.optString("smsKey", ""),
        voicemailEnabled = o.optBoolean("voicemailEnabled", false),
        voicemailWA = if (o.has("voicemailWA") && !o.isNull("voicemailWA")) {
          // voicemailWA alone defaults to true. An absent or JSON null value keeps it true, unlike
          // the other flags, which default to false.
          o.optBoolean("voicemailWA")
        } else {
          true
        }
      )
    }

    private fun fromArr(o: JSONObject, k: String): MutableList<String> {
      // A missing or non-array value yields an empty list.
      val arr = o.optJSONArray(k) ?: return mutableListOf()
      val out = mutableListOf<String>()
      // The cap of three applies before empty strings are filtered out, so ["", "en", "fr", "de"]
      // gives ["en", "fr"]: the empty slot still uses one of the three places and "de" is never
      // read.
      for (i in 0 until minOf(arr.length(), 3)) out.add(arr.optString(i))
      return out.filter { it.isNotEmpty() }.toMutableList()
    }
  }
}
