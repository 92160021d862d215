/*
 * Defines a closed set of five color roles, each with a fixed string used for storage. deserialize
 * maps a stored string back to its role, and index gives the role's position in list order.
 */
package com.belriza.irodori.obj

sealed class ColorType(private val value: String) {
    companion object {
        /**
         * Null and any unrecognized string both resolve to Primary, so deserializing never fails.
         */
        fun deserialize(serialized: String?): ColorType {
            return when (serialized) {
                null -> Primary
                Primary.serialize() -> Primary
                Secondary.serialize() -> Secondary
                Accent1.serialize() -> Accent1
                Accent2.serialize() -> Accent2
                Accent3.serialize() -> Accent3
                else -> Primary
            }
        }

        fun list() = listOf(Primary, Secondary, Accent1, Accent2, Accent3)
    }

    object Primary :ColorType("primary")
    object Secondary :ColorType("secondary")
    object Accent1 :ColorType("accent1")
    object Accent2 :ColorType("accent2")
    object Accent3 :ColorType("accent3")

    /**
     * The position follows list(), so Primary is 0 and Accent3 is 4.
     */
    fun index() :Int = list().indexOf(this)
    fun serialize() :String = value
}
