package app.palette;

import c.e.c.k;

import java.util.ArrayList;
import java.util.regex.Pattern;

public final class PatternReplacer {

    // Applies each [pattern, replacement] pair of ptn to buf, in order.
    public static final String applyReplacements( ArrayList<?> ptn, String buf) {
        k.e(ptn, "ptn");
        k.e(buf, "buf");
        for (Object obj : ptn) {
            boolean isList = obj instanceof ArrayList;
            if (!isList && !(obj instanceof Object[])) {
                continue;
            }
            String pattern;
            String replacement;
            if (isList) {
                ArrayList<?> list = (ArrayList) obj;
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

            if (!k.a(obj, "") || !k.a(replacement, "")) {
                k.e(pattern, "pattern");
                Pattern compile = Pattern.compile(pattern);
                k.d(compile, "Pattern.compile(pattern)");
                k.e(compile, "nativePattern");
                k.e(buf, "input");
                k.e(replacement, "replacement");
                String replaceAll = compile.matcher(buf).replaceAll(replacement);
                k.d(replaceAll, "nativePattern.matcher(in…).replaceAll(replacement)");
                buf = replaceAll;
            }
        }
        return buf;
    }
}
