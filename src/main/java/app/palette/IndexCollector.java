package app.palette;

import c.b.j;
import c.b.q;
import c.e.b.l;
import c.e.c.k;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public final class IndexCollector implements g.r.a.b_2.d {

    public final l callback;

    // Hands the RGB values of the palette's swatches to the callback as a list of 16 entries, unused ones -1.
    @Override
    public final void a(g.r.a.b_2 palette) {
        Integer[] colors = new Integer[16];
        for (int i = 0; i < 16; i++) {
            colors[i] = -1;
        }
        Iterable swatches;
        Collection rgbValues;
        if (palette != null && (swatches = Collections.unmodifiableList(palette.a_4)) != null) {
            ArrayList arrayList = new ArrayList(b.b.a.c_2.A(swatches, 10));
            for (g.r.a.b_2.e_2 swatch : (Iterable<g.r.a.b_2.e_2>) swatches) {
                k.d(swatch, "it");
                arrayList.add(Integer.valueOf(swatch.d));
            }
            rgbValues = arrayList;
        } else {
            rgbValues = q.g;
        }
        int index = 0;
        for (Object value : rgbValues) {
            int next = index + 1;
            if (index < 0) {
                j.R();
                throw null;
            }
            colors[index] = ((Number) value).intValue();
            index = next;
        }
        this.callback.invoke(new ArrayList(b.b.a.c_2.O2(colors)));
    }

    public IndexCollector(l callback) {
        this.callback = callback;
    }
}
