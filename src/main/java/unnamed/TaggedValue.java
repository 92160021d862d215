package unnamed;

import c.a.a.a.w0.b.i0;
import c.e.c.l;

/** Emulating the class version of lambdas. */
public final class TaggedValue extends l implements c.e.b.a {
    public final int kind;
    public final Object value;

    public TaggedValue(int kind, Object value) {
        super(0);
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final Object e() {
        // Value must be an i0, or the cast fails.
        if (kind == 0) {
            return (i0) value;
        }
        if (kind == 1) {
            return (i0) value;
        }
        // Kinds other than 0 or 1 fail here, since throwing null raises NullPointerException.
        throw null;
    }
}
