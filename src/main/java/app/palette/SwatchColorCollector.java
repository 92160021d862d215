/*
 * Collects the RGB value of each swatch of a generated androidx Palette into a fixed array of 16
 * slots. Slots without a swatch hold -1, and the array goes to the stored callback as an
 * ArrayList. A null palette gives 16 entries of -1.
 */
package app.palette;

import androidx.palette.graphics.Palette;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public final class SwatchColorCollector implements Palette.PaletteAsyncListener {

    public final Function1 callback;

    // Hands the RGB values of the palette's swatches to the callback as a list of 16 entries, unused ones -1.
    @Override
    public final void onGenerated(Palette palette) {
        // Unfilled slots stay -1; for example, 3 swatches give three colors followed by 13 entries
        // of -1.
        Integer[] colors = new Integer[16];
        for (int i = 0; i < 16; i++) {
            colors[i] = -1;
        }
        Iterable swatches;
        Collection rgbValues;
        if (palette != null && (swatches = Collections.unmodifiableList(palette.getSwatches())) != null) {
            ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(swatches, 10));
            for (Palette.Swatch swatch : (Iterable<Palette.Swatch>) swatches) {
                arrayList.add(Integer.valueOf(swatch.getRgb()));
            }
            rgbValues = arrayList;
        } else {
            rgbValues = CollectionsKt.emptyList();
        }
        int index = 0;
        for (Object value : rgbValues) {
            int next = index + 1;
            // Throws if the running index has wrapped past Integer.MAX_VALUE to a negative value.
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }
            colors[index] = ((Number) value).intValue();
            index = next;
        }
        // asList only wraps the array, so its entries are copied into an ArrayList for the
        // callback.
        this.callback.invoke(new ArrayList(ArraysKt.asList(colors)));
    }

    public SwatchColorCollector(Function1 callback) {
        this.callback = callback;
    }
}
