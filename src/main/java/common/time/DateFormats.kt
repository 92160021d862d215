package common.time

enum class DateFormats {
    /**
     * Whole seconds since the epoch, as ColorPalette.pubDate is read back.
     */
    DEFAULT,
}
