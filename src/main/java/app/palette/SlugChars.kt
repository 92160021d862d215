package app.palette

class SlugChars {
    companion object {
        /**
         * The alphabet the backup key is drawn from.
         */
        @JvmField
        val CHARACTERS: List<Char> = ('a'..'z') + ('A'..'Z') + ('0'..'9')
    }
}
