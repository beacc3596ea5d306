/*
 * All steps run from main as static methods over shared static state, so the call order matters.
 * The framework attribute set is read before any resource or manifest rewrite. Every library's
 * macros are collected before any library is rewritten. Ids come from the app's resources and from
 * each rewritten library. aapt's generated R for the app package is then copied out and used as
 * the superclass of the other R classes.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build step run by Maven (exec-maven-plugin) before the compilers: it stands in for the Android Gradle plugin's
 * resource and packaging work, with Debian's aapt v1 and its API-29 framework-res.apk.
 *
 * 1. Copies src/main/java, less the globs of excluded-sources.txt, to target/filtered-src/main (sources not built yet).
 * 2. Unpacks the AARs that Maven copied to target/aars: classes into target/classes (test-only ones into target/test-classes),
 *    resources into target/android/res, rewritten to what aapt v1 reads (see rewriteValues/rewriteXml).
 * 3. Runs aapt once: the app's R, and resources.ap_ for Robolectric.
 * 4. Writes each library package's R (and each appRPackages package's) as subclasses of the app's R, and Robolectric's
 *    test_config.properties.
 *
 * Arguments are key=value: basedir, package, excludeList, framework (framework-res.apk), minSdk, targetSdk, appRPackages.
 */
public class AndroidPrep {
    /**
     * Set once in main; every other path is resolved from these.
     */
    static Path base, target, android;
    static String pkg;
    /**
     * Attribute names declared by the framework APK. If aapt dump prints none, this stays empty
     * and the rewrites drop every android: attribute.
     */
    static Set<String> frameworkAttrs = new HashSet<>();
    /**
     * Macro name to trimmed body, shared by all libraries; a later definition of the same name
     * replaces an earlier one.
     */
    static Map<String, String> macros = new HashMap<>();
    /**
     * Sorted and without duplicates, so the generated id file lists each name once in a fixed
     * order.
     */
    static Set<String> ids = new TreeSet<>();

    public static void main(String[] args) throws Exception {
        Map<String, String> opt = new HashMap<>();
        for (String a : args) {
            // Splits at the first '=', so a value may itself contain '='; an argument with no '='
            // makes substring throw.
            int i = a.indexOf('=');
            opt.put(a.substring(0, i), a.substring(i + 1));
        }
        base = Paths.get(opt.get("basedir")).toAbsolutePath();
        target = base.resolve("target");
        android = target.resolve("android");
        pkg = opt.get("package");
        String framework = opt.getOrDefault("framework", "/usr/share/android-framework-res/framework-res.apk");

        filterSources(base.resolve("src/main/java"), target.resolve("filtered-src/main"),
                base.resolve(opt.getOrDefault("excludeList", "excluded-sources.txt")));

        readFrameworkAttrs(framework);
        // Wiped so resources from an earlier run or a removed AAR are not passed to aapt.
        deleteTree(android);
        Files.createDirectories(android);

        Set<String> mainAars = list(target.resolve("aars/main"));
        Set<String> allAars = list(target.resolve("aars/all"));
        List<String> libPackages = new ArrayList<>();
        List<Path> resDirs = new ArrayList<>();
        Map<String, String> classOwner = new HashMap<>();
        for (String aar : allAars) {
            // Only AARs in both folders count as main; a test-only AAR's resources are unpacked
            // but never given to aapt or listed in libPackages.
            boolean main = mainAars.contains(aar);
            Path out = main ? target.resolve("classes") : target.resolve("test-classes");
            // Entries keep their res/ prefix, so the resources end up in this directory's res
            // subfolder.
            Path dir = android.resolve("res").resolve(aar.replaceAll("\\.aar$", ""));
            String libPkg = unpackAar(target.resolve("aars/all").resolve(aar), out, dir, classOwner, aar);
            if (main && Files.isDirectory(dir.resolve("res"))) {
                resDirs.add(dir.resolve("res"));
                // A library whose package equals the app's is skipped, because aapt already writes
                // that R; null means its manifest had no package attribute.
                if (libPkg != null && !libPkg.equals(pkg)) libPackages.add(libPkg);
            }
        }
        // macros first, so that references in every library can be expanded
        for (Path r : resDirs) collectMacros(r);
        // The app's own resources are scanned for ids but never rewritten; aapt reads them as they
        // are.
        Path appRes = base.resolve("src/main/res");
        collectIds(appRes);
        // Ids are collected after the rewrite, so they match the text aapt will see, including ids
        // brought in by expanded macros.
        for (Path r : resDirs) { rewriteTree(r); collectIds(r); }
        Path idDir = android.resolve("ids/values");
        Files.createDirectories(idDir);
        // This values file is given to aapt as its own resource directory, so every @+id name
        // found becomes a declared id resource; names match [\w.]+ and need no escaping.
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        for (String id : ids) sb.append("  <item type=\"id\" name=\"").append(id).append("\"/>\n");
        Files.writeString(idDir.resolve("aapt1_ids.xml"), sb.append("</resources>\n"));

        Path manifest = writeManifest(base.resolve("src/main/AndroidManifest.xml"), opt);
        Path gen = android.resolve("gen");
        Files.createDirectories(gen);
        Path assets = android.resolve("assets");
        Files.createDirectories(assets);
        // -m puts R.java under package directories in gen, and --auto-add-overlay lets a later -S
        // directory add resources the earlier ones lack.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "--max-res-version", "29", "-M", manifest.toString(), "-I", framework,
                "-J", gen.toString(), "-F", android.resolve("resources.ap_").toString()));
        // aapt gives the leftmost -S directory precedence, so app resources win over any
        // library's.
        if (Files.isDirectory(appRes)) { cmd.add("-S"); cmd.add(appRes.toString()); }
        // Fixes the precedence order among libraries by directory name.
        Collections.sort(resDirs);
        for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
        cmd.add("-S"); cmd.add(android.resolve("ids").toString());
        // stderr is merged into stdout and read to the end before waitFor, so neither pipe can
        // fill up and stall aapt.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String log = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) {
            System.err.println(log);
            throw new IllegalStateException("aapt failed");
        }

        writeR(gen, opt, libPackages);
        writeTestConfig(manifest, appRes, assets);
    }

    // ---- sources ----

    static void filterSources(Path src, Path dst, Path excludeList) throws IOException {
        List<PathMatcher> matchers = new ArrayList<>();
        if (Files.exists(excludeList)) {
            for (String line : Files.readAllLines(excludeList)) {
                // A '#' starts a comment anywhere on a line; blank results are ignored.
                line = line.replaceAll("#.*", "").trim();
                if (!line.isEmpty()) matchers.add(FileSystems.getDefault().getPathMatcher("glob:" + line));
            }
        }
        // Cleared even when src is missing, so previously copied files never linger.
        deleteTree(dst);
        if (!Files.isDirectory(src)) return;
        try (Stream<Path> s = Files.walk(src)) {
            for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                Path rel = src.relativize(f);
                if (matchers.stream().anyMatch(m -> m.matches(rel))) continue;
                Path out = dst.resolve(rel.toString());
                Files.createDirectories(out.getParent());
                // Keeps the source file's last-modified time on the copy.
                Files.copy(f, out, StandardCopyOption.COPY_ATTRIBUTES);
            }
        }
    }

    // ---- AARs ----

    static Set<String> list(Path dir) throws IOException {
        // A missing folder counts as no AARs; the TreeSet returns names in alphabetical order.
        if (!Files.isDirectory(dir)) return new TreeSet<>();
        try (Stream<Path> s = Files.list(dir)) {
            return s.map(x -> x.getFileName().toString()).filter(n -> n.endsWith(".aar")).collect(Collectors.toCollection(TreeSet::new));
        }
    }

    static String unpackAar(Path aar, Path classesOut, Path resOut, Map<String, String> owner, String name) throws IOException {
        String libPkg = null;
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                String n = e.getName();
                if (e.isDirectory()) continue;
                if (n.startsWith("res/")) {
                    Path out = resOut.resolve(n);
                    Files.createDirectories(out.getParent());
                    try (InputStream in = zip.getInputStream(e)) { Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING); }
                } else if (n.equals("AndroidManifest.xml")) {
                    // Takes the first package="..." in the manifest text.
                    String m = new String(zip.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8);
                    Matcher pm = Pattern.compile("package=\"([^\"]+)\"").matcher(m);
                    if (pm.find()) libPkg = pm.group(1);
                } else if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                    try (ZipInputStream jar = new ZipInputStream(zip.getInputStream(e))) {
                        ZipEntry c;
                        while ((c = jar.getNextEntry()) != null) {
                            String cn = c.getName();
                            // Every jar is merged into one directory, so each jar's manifest and
                            // module descriptor would overwrite the last one; they are not copied.
                            if (c.isDirectory() || cn.equals("META-INF/MANIFEST.MF") || cn.endsWith("module-info.class")) continue;
                            if (cn.endsWith(".class")) {
                                // Warns only when two different AARs ship the same class. The file
                                // from the AAR processed later is the one left on disk.
                                String prev = owner.put(cn, name);
                                if (prev != null && !prev.equals(name)) System.err.println("[AndroidPrep] warning: " + cn + " in " + prev + " and " + name);
                            }
                            Path out = classesOut.resolve(cn);
                            Files.createDirectories(out.getParent());
                            // ZipInputStream ends at the current entry, so only that entry's bytes
                            // are copied.
                            Files.copy(jar, out, StandardCopyOption.REPLACE_EXISTING);
                        }
                    }
                }
            }
        }
        return libPkg;
    }

    // ---- resources ----

    static void readFrameworkAttrs(String framework) throws Exception {
        Process p = new ProcessBuilder("aapt", "dump", "resources", framework).redirectErrorStream(true).start();
        // Picks names from dump lines such as "android:attr/layout_width:". aapt's exit code is
        // not checked.
        Matcher m = Pattern.compile("android:attr/(\\w+):").matcher(new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        while (m.find()) frameworkAttrs.add(m.group(1));
        p.waitFor();
    }

    static List<Path> xmlFiles(Path res) throws IOException {
        if (!Files.isDirectory(res)) return List.of();
        try (Stream<Path> s = Files.walk(res)) {
            // Sorted so files are handled, and duplicate macros overridden, in a fixed order.
            return s.filter(f -> f.toString().endsWith(".xml")).sorted().collect(Collectors.toList());
        }
    }

    /**
     * DOTALL and the lazy body let a definition span lines; it ends at the first </macro>.
     */
    static final Pattern MACRO = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>", Pattern.DOTALL);

    static void collectMacros(Path res) throws IOException {
        for (Path f : xmlFiles(res)) {
            // Only files under values* folders can define macros.
            if (!f.getParent().getFileName().toString().startsWith("values")) continue;
            Matcher m = MACRO.matcher(Files.readString(f));
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
        }
    }

    static final Pattern PLUS_ID = Pattern.compile("@\\+id/([\\w.]+)");

    static void collectIds(Path res) throws IOException {
        for (Path f : xmlFiles(res)) {
            Matcher m = PLUS_ID.matcher(Files.readString(f));
            while (m.find()) ids.add(m.group(1));
        }
    }

    static void rewriteTree(Path res) throws IOException {
        for (Path f : xmlFiles(res)) {
            String s = Files.readString(f);
            String t = expandMacros(s);
            t = f.getParent().getFileName().toString().startsWith("values") ? rewriteValues(t) : rewriteXml(t);
            if (!t.equals(s)) Files.writeString(f, t);
        }
    }

    static String expandMacros(String s) {
        // Definitions are removed first, so they are not themselves expanded or passed to aapt.
        s = MACRO.matcher(s).replaceAll("");
        // Several rounds cover chains such as @macro/a to @macro/b to @color/x, which takes two
        // rounds. An unknown name stays as written and keeps the loop running for all five rounds.
        for (int round = 0; round < 5 && s.contains("@macro/"); round++) {
            Matcher m = Pattern.compile("@macro/([\\w.]+)").matcher(s);
            StringBuilder out = new StringBuilder();
            while (m.find()) m.appendReplacement(out, Matcher.quoteReplacement(macros.getOrDefault(m.group(1), m.group(0))));
            m.appendTail(out);
            s = out.toString();
        }
        return s;
    }

    static String rewriteValues(String s) {
        // <attr name="android:X"/> unknown to API 29, inside a styleable: a local attr keeps the R field's name
        Matcher m = Pattern.compile("<attr\\s+name=\"android:(\\w+)\"([^>]*?)/>").matcher(s);
        StringBuilder out = new StringBuilder();
        while (m.find()) {
            String a = m.group(1);
            String rest = m.group(2);
            String rep;
            // A framework attribute is only referenced, so its format is stripped: <attr
            // name="android:textSize" format="dimension"/> becomes <attr
            // name="android:textSize"/>.
            if (frameworkAttrs.contains(a)) rep = "<attr name=\"android:" + a + "\"" + rest.replaceAll("\\s*format=\"[^\"]*\"", "") + "/>";
            else rep = "<attr name=\"android_" + a + "\" format=\"" + ("lStar".equals(a) ? "float" : "reference|color|boolean|integer|float|dimension|string|fraction") + "\"/>";
            m.appendReplacement(out, Matcher.quoteReplacement(rep));
        }
        m.appendTail(out);
        s = out.toString();
        // <attr name="android:X" format=...> with a body (enums/flags) for a framework attr loses its format
        s = s.replaceAll("(<attr\\s+name=\"android:\\w+\")\\s+format=\"[^\"]*\"", "$1");
        s = s.replaceAll("(<attr)\\s+format=\"[^\"]*\"(\\s+name=\"android:\\w+\")", "$1$2");
        // style items for attributes the API-29 framework lacks
        Matcher it = Pattern.compile("\\s*<item\\s+name=\"android:(\\w+)\"[^>]*?(/>|>.*?</item>)", Pattern.DOTALL).matcher(s);
        out = new StringBuilder();
        while (it.find()) it.appendReplacement(out, Matcher.quoteReplacement(frameworkAttrs.contains(it.group(1)) ? it.group(0) : ""));
        it.appendTail(out);
        s = out.toString();
        // Rewrites the id element to the equivalent generic item form.
        s = s.replaceAll("<id\\s+name=", "<item type=\"id\" name=");
        // A dimen ending in %, e.g. <dimen name="x">50%</dimen>, becomes a fraction item with the
        // same name and value.
        s = s.replaceAll("<dimen\\s+name=\"([^\"]+)\"\\s*>([^<]*%)</dimen>", "<item type=\"dimen\" format=\"fraction\" name=\"$1\">$2</item>");
        return s;
    }

    static String rewriteXml(String s) {
        // Each match includes its leading whitespace and a quoted value, e.g. '
        // android:lStar="0.5"'. It is deleted unless the framework declares the attribute.
        Matcher m = Pattern.compile("\\s+android:(\\w+)=\"[^\"]*\"").matcher(s);
        StringBuilder out = new StringBuilder();
        while (m.find()) m.appendReplacement(out, Matcher.quoteReplacement(frameworkAttrs.contains(m.group(1)) ? m.group(0) : ""));
        m.appendTail(out);
        return out.toString();
    }

    // ---- manifest, R, Robolectric ----

    static Path writeManifest(Path src, Map<String, String> opt) throws IOException {
        // Comments are removed first, so a package= or <uses-sdk inside a comment does not count.
        String s = Files.readString(src).replaceAll("(?s)<!--.*?-->", "");
        if (!s.contains("package=")) s = s.replaceFirst("<manifest", "<manifest package=\"" + pkg + "\"");
        if (!s.contains("<uses-sdk")) {
            // Inserted right after the opening manifest tag, with defaults 24 and 34 when minSdk
            // or targetSdk is absent.
            s = s.replaceFirst("(<manifest[^>]*>)", "$1\n    <uses-sdk android:minSdkVersion=\"" + opt.getOrDefault("minSdk", "24")
                    + "\" android:targetSdkVersion=\"" + opt.getOrDefault("targetSdk", "34") + "\"/>");
        }
        Path out = android.resolve("AndroidManifest.xml");
        // Uses the same attribute filter as layouts, so the manifest aapt reads has only framework
        // attributes.
        Files.writeString(out, rewriteXml(s));
        return out;
    }

    static void writeR(Path gen, Map<String, String> opt, List<String> libPackages) throws IOException {
        Path rFile = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
        // Nested classes lose final so the generated R classes in other packages can extend them.
        String r = Files.readString(rFile).replace("public static final class", "public static class");
        Path appOut = target.resolve("generated-sources/aapt-app");
        Path libOut = target.resolve("generated-sources/aapt-libs");
        deleteTree(appOut);
        deleteTree(libOut);
        Path appR = appOut.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(appR.getParent());
        Files.writeString(appR, r);
        List<String> nested = new ArrayList<>();
        // Collects the nested class names, e.g. id or layout, in declaration order; R itself stays
        // final and is not matched.
        Matcher m = Pattern.compile("public static class (\\w+)").matcher(r);
        while (m.find()) nested.add(m.group(1));
        Set<String> appPackages = new TreeSet<>();
        // Comma-separated and trimmed, with blanks skipped; the empty default adds no packages.
        for (String extra : opt.getOrDefault("appRPackages", "").split(",")) if (!extra.isBlank()) appPackages.add(extra.trim());
        // The TreeSet merges libraries that share a package, so each package's R is written once.
        for (String lib : new TreeSet<>(libPackages)) writeSubR(libOut, lib, nested);
        for (String app : appPackages) writeSubR(appOut, app, nested);
    }

    static void writeSubR(Path out, String p, List<String> nested) throws IOException {
        StringBuilder sb = new StringBuilder("package " + p + ";\n\n/** Generated by AndroidPrep: the app's resources under this package's R. */\npublic final class R {\n");
        // Each nested class extends the app's, so p.R.string.x reaches the app's static field
        // through inheritance.
        for (String n : nested) sb.append("    public static final class ").append(n).append(" extends ").append(pkg).append(".R.").append(n).append(" {}\n");
        Path f = out.resolve(p.replace('.', '/')).resolve("R.java");
        Files.createDirectories(f.getParent());
        Files.writeString(f, sb.append("}\n"));
    }

    static void writeTestConfig(Path manifest, Path appRes, Path assets) throws IOException {
        // Robolectric reads com/android/tools/test_config.properties from the test classpath; the
        // values written are absolute paths.
        Path dir = target.resolve("generated-test-resources/android/com/android/tools");
        Files.createDirectories(dir);
        String s = "android_merged_manifest=" + manifest + "\n"
                + "android_resource_apk=" + android.resolve("resources.ap_") + "\n"
                + "android_custom_package=" + pkg + "\n"
                + "android_merged_resources=" + appRes + "\n"
                + "android_merged_assets=" + assets + "\n";
        Files.writeString(dir.resolve("test_config.properties"), s);
    }

    static void deleteTree(Path p) throws IOException {
        // A missing path is a no-op.
        if (!Files.exists(p)) return;
        // Files are deleted as they are visited and each directory after its contents; links are
        // not followed, so a link is removed but its target is not.
        Files.walkFileTree(p, new SimpleFileVisitor<>() {
            @Override public FileVisitResult visitFile(Path f, BasicFileAttributes a) throws IOException { Files.delete(f); return FileVisitResult.CONTINUE; }
            @Override public FileVisitResult postVisitDirectory(Path d, IOException e) throws IOException { Files.delete(d); return FileVisitResult.CONTINUE; }
        });
    }
}
