/*
 * Three fixed night-mode choices, each stored as a string by serialize and restored by
 * deserialize.
 */
package com.belriza.irodori.obj

sealed class NightModeSetting private constructor(private val value: String) {
    object FollowSystem : NightModeSetting("followSystem")
    object Yes : NightModeSetting("yes")
    object No : NightModeSetting("no")

    fun serialize(): String = value
    /**
     * Position in list(): FollowSystem 0, Yes 1, No 2.
     */
    fun getIndex(): Int = list().indexOf(this)

    companion object {
        fun deserialize(serialized: String?): NightModeSetting {
            // Null or unrecognized text falls back to FollowSystem; e.g. "yes" gives Yes.
            return when (serialized) {
                FollowSystem.serialize() -> FollowSystem
                Yes.serialize() -> Yes
                No.serialize() -> No
                else -> FollowSystem
            }
        }
        fun list(): List<NightModeSetting> = listOf(FollowSystem, Yes, No)
    }
}
