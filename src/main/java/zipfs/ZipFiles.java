package zipfs;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import okio.BufferedSource;
import okio.Path;
import okio.internal.ZipEntry;
import okio.internal.ZipFilesKt;

/**
 * The app's copy of okio's private zip helpers (okio.internal.ZipFilesKt getHex and buildIndex),
 * which R8 inlined into app.api.ApiPathBuilder; readEntry is okio's own public one.
 */
public final class ZipFiles {
    private ZipFiles() {
    }

    public static String hex(int value) {
        return "0x" + Integer.toString(value, 16);
    }

    public static ZipEntry readEntry(BufferedSource source) throws IOException {
        return ZipFilesKt.readEntry(source);
    }

    /**
     * Maps each entry by its canonical path, with a directory entry for every missing parent up to
     * the root, and each parent listing its children.
     */
    public static LinkedHashMap<Path, ZipEntry> buildIndex(List<ZipEntry> entries) {
        Path root = Path.get("/");
        LinkedHashMap<Path, ZipEntry> result = new LinkedHashMap<>();
        result.put(root, new ZipEntry(root, true, "", -1L, -1L, -1L, -1, null, -1L));
        // Sorted, so each path comes after its parent.
        List<ZipEntry> sorted = new ArrayList<>(entries);
        Collections.sort(sorted, (a, b) -> a.getCanonicalPath().compareTo(b.getCanonicalPath()));
        for (ZipEntry entry : sorted) {
            // A repeated path keeps the last entry, as java.util.zip does; its parents are in already.
            if (result.put(entry.getCanonicalPath(), entry) != null) {
                continue;
            }
            ZipEntry child = entry;
            while (true) {
                Path parentPath = child.getCanonicalPath().parent();
                if (parentPath == null) {
                    break;
                }
                ZipEntry parentEntry = result.get(parentPath);
                if (parentEntry != null) {
                    parentEntry.getChildren().add(child.getCanonicalPath());
                    break;
                }
                parentEntry = new ZipEntry(parentPath, true, "", -1L, -1L, -1L, -1, null, -1L);
                result.put(parentPath, parentEntry);
                parentEntry.getChildren().add(child.getCanonicalPath());
                child = parentEntry;
            }
        }
        return result;
    }
}
