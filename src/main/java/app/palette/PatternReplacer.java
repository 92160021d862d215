/*
 * Runs a list of regex substitutions over a string, in list order. Each entry is an ArrayList or
 * Object[] whose element 0 is the pattern and element 1 is the replacement; entries of any other
 * type are skipped.
 */
package app.palette;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.regex.Pattern;

public final class PatternReplacer {

    // Applies each [pattern, replacement] pair of ptn to buf, in order.
    public static final String applyReplacements( ArrayList<?> ptn, String buf) {
        Intrinsics.checkNotNullParameter(ptn, "ptn");
        Intrinsics.checkNotNullParameter(buf, "buf");
        for (Object obj : ptn) {
            boolean isList = obj instanceof ArrayList;
            if (!isList && !(obj instanceof Object[])) {
                continue;
            }
            String pattern;
            String replacement;
            if (isList) {
                ArrayList<?> list = (ArrayList) obj;
                // On a list, toString() throws if an element is null. For arrays, String.valueOf
                // gives "null" instead.
                pattern = list.get(0).toString();
                replacement = list.get(1).toString();
            } else if (obj instanceof Object[]) {
                Object[] array = (Object[]) obj;
                pattern = String.valueOf(array[0]);
                replacement = String.valueOf(array[1]);
            } else {
                replacement = "";
                pattern = "";
            }

            if (!Intrinsics.areEqual(obj, "") || !Intrinsics.areEqual(replacement, "")) {
                // The pattern is recompiled on every call. The replacement follows Matcher syntax,
                // so "$" and "\" in it are special.
                Pattern compile = Pattern.compile(pattern);
                buf = compile.matcher(buf).replaceAll(replacement);
            }
        }
        // Each substitution works on the output of the previous one, which is why callers order
        // their pairs with care.
        return buf;
    }
}
