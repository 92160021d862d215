/*
 * A zero-argument Kotlin function object whose invoke returns the stored value when kind is 0 or
 * 1, and throws a NullPointerException for any other kind.
 */
package unnamed;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/** Emulating the class version of lambdas. */
public final class TaggedValue extends Lambda implements Function0 {
    public final int kind;
    public final Object value;

    public TaggedValue(int kind, Object value) {
        // Arity 0 matches the no-argument invoke of Function0.
        super(0);
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final Object invoke() {
        if (kind == 0) {
            return value;
        }
        if (kind == 1) {
            return value;
        }
        throw null;
    }
}
