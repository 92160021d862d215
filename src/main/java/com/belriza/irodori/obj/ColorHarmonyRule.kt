/*
 * Defines the six harmony rules offered in a dropdown as singletons. Each rule carries a string
 * key for storage and a string resource for its label. serialize and deserialize convert between a
 * rule and its key, and list fixes the order of the rules. name and stateText turn the resource
 * into text through a Context.
 */
package com.belriza.irodori.obj

import android.content.Context
import com.belriza.irodori.R

// ============================================================================
// Dropdown data obj
// ============================================================================
sealed class ColorHarmonyRule(private val value: String) {
    object Random : ColorHarmonyRule("random") {
        override val nameResId : Int = R.string.dropdown_harmony_rule_random
    }
    object Compound : ColorHarmonyRule("compound") {
        override val nameResId : Int = R.string.dropdown_harmony_rule_compound
    }
    object Similar : ColorHarmonyRule("similar") {
        override val nameResId : Int = R.string.dropdown_harmony_rule_similar
    }
    object Sequence : ColorHarmonyRule("sequence") {
        override val nameResId : Int = R.string.dropdown_harmony_rule_sequence
    }
    object Paired : ColorHarmonyRule("paired") {
        override val nameResId : Int = R.string.dropdown_harmony_rule_paired
    }
    object Triad : ColorHarmonyRule("triad") {
        override val nameResId : Int = R.string.dropdown_harmony_rule_triad
    }

    fun serialize() : String = this.value

    abstract val nameResId : Int
    /**
     * The label is looked up on every call from the Context's current resources, so it is never
     * cached here.
     */
    fun    name(context: Context) : String = context.resources.getString(nameResId)

    /**
     * Puts the generation-method text first, then a single space, then this rule's name.
     */
    fun    stateText(context: Context) : String =
        context.resources.getString(R.string.text_generation_method) + " " + name(context)

    companion object {
        // A null or unrecognized key falls back to Random, so a stored value never fails to load.
        fun deserialize(serialized: String?): ColorHarmonyRule = when (serialized) {
            Random.serialize()      -> Random
            Compound.serialize()    -> Compound
            Similar.serialize()     -> Similar
            Sequence.serialize()    -> Sequence
            Paired.serialize()      -> Paired
            Triad.serialize()       -> Triad
            else                    -> Random
        }
        // Returns all six rules, with Random first.
        fun list(): List<ColorHarmonyRule> = listOf(
            Random,
            Compound,
            Similar,
            Sequence,
            Paired,
            Triad,
        )
    }

}
