package com.belriza.irodori.obj

import java.nio.ByteBuffer
import java.nio.charset.CharacterCodingException
import java.nio.charset.Charset

val Charsets.SHIFT_JIS: Charset get() = Charset.forName("Shift_JIS")
val Charsets.EUC_JP: Charset get() = Charset.forName("EUC-JP")

/**
 * True when the bytes decode as UTF-8 without a malformed or unmappable sequence.
 */
fun ByteArray.isUtf8(): Boolean = try {
    Charsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(this))
    true
} catch (e: CharacterCodingException) {
    false
}
