package strings;

import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

import okio.internal.ZipEntry;

/**
 * Function1 chosen by kind, as R8 merged small lambdas. Only kind 12 is called for here (the
 * site-group mapper, kind 6, is aa.h_2(6)), so every kind runs it.
 */
public final class PlainTypeFactory implements Function1 {
    public final int kind;

    public PlainTypeFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object obj) {
        // okio ResourceFileSystem's zip filter: class files are never resources.
        ZipEntry entry = (ZipEntry) obj;
        return !StringsKt.endsWith(entry.getCanonicalPath().name(), ".class", true);
    }
}
