/*
 * Defines the two dropdown choices as singletons that round-trip through a stored string via
 * serialize and deserialize, with list giving their order.
 */
package com.belriza.irodori.obj

// ============================================================================
// Dropdown data obj
// ============================================================================
sealed class ChoiceMode (private val value: String) {
    object Intuition  : ChoiceMode("intuition")
    object Number      : ChoiceMode("number")

    fun serialize() : String = value

    companion object {
        /**
         * A null or unrecognized string yields Intuition.
         */
        fun deserialize(serialized: String?): ChoiceMode = when (serialized) {
            Intuition.serialize()   -> Intuition
            Number.serialize()       -> Number

            else                        -> Intuition
        }

        fun list(): List<ChoiceMode> = listOf(
            Intuition,
            Number,
        )
    }
}
