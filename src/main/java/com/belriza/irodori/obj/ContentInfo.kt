/*
 * Holds a named byte payload and guesses the payload's text encoding when decoding it to a String.
 * Equality and hashing use the array contents rather than the array reference.
 */
package com.belriza.irodori.obj

import java.util.Locale

data class ContentInfo (
    var name :String,
    var content :ByteArray
) {
    /**
     * Overridden because the generated data-class equality would compare the ByteArray by
     * reference.
     */
    override fun equals(other: Any?) :Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ContentInfo

        if (name != other.name) return false
        if (!content.contentEquals(other.content)) return false

        return true
    }

    override fun hashCode() :Int {
        var result = name.hashCode()
        result = 31 * result + content.contentHashCode()
        return result
    }

    fun decodeContentToString() :String {
        val contentArray  = this.content
        // Under a Japanese default locale, Shift_JIS and then EUC-JP are tried after UTF-8. Each
        // is accepted only if decoding and re-encoding reproduces exactly the same bytes.
        val localLanguage = Locale.getDefault().language

        if (localLanguage == Locale.JAPAN.language) {
            if (contentArray.isUtf8()) return String(contentArray, Charsets.UTF_8)

            // Shift_JIS / EUC-JP として往復変換で元のバイト列に戻るかを確認する
            val sjis = String(contentArray, Charsets.SHIFT_JIS)
            if (contentArray.contentEquals(sjis.toByteArray(Charsets.SHIFT_JIS))) {
                return String(contentArray, Charsets.SHIFT_JIS)
            }

            val eucjp = String(contentArray, Charsets.EUC_JP)
            if (contentArray.contentEquals(eucjp.toByteArray(Charsets.EUC_JP))) {
                return String(contentArray, Charsets.EUC_JP)
            }

            // UTF-16 is the last resort in both branches. The String constructor replaces
            // undecodable bytes instead of throwing, so some string is always returned.
            return String(contentArray, Charsets.UTF_16)
        }
        else {
            if (contentArray.isUtf8()) {
                return String(contentArray, Charsets.UTF_8)
            }

            return String(contentArray, Charsets.UTF_16)
        }
    }
}
