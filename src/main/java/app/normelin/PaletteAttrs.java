/*
 * Holds a single-element int array as a shared static constant.
 */
package app.normelin;

public final class PaletteAttrs
{
  public static final int[] attrs = { 2130968815 };
}
