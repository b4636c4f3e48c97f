/*
 * Turns the project's sources, its AARs and its resources into the inputs the Maven compile and
 * test steps read, all under the build folder passed as the second argument. main fixes the
 * project and build folders in static fields and then runs the steps in order: sources, classes,
 * resources and R, test config. The resource step keeps a stamp of everything it reads and skips
 * all of its work while that stamp matches. RTable parses aapt's R.java and puts back the
 * framework attributes removed for aapt, and writeR prints the R classes from it.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * The generate-sources step of the Maven build (pom.xml runs it as a single-file Java program).
 * 1. Copies the sources that build (src/main/java and stubs/java, less the paths listed in
 *    build/excluded/*.txt) into BUILD/app-src.
 * 2. Unpacks each AAR's classes.jar and libs/*.jar into BUILD/classes (test-only AARs into
 *    BUILD/test-classes).
 * 3. Rewrites the AARs' resources for Debian's aapt (API 29), runs aapt on src/main/res with them,
 *    and writes R for the app, for the in-app library packages and for each AAR package.
 * 4. Writes Robolectric's test_config.properties.
 * Arguments: project dir, build dir, framework-res.apk, android-all jar.
 */
public class Prepare {
    static final String APP = "com.telmetia.stingray";
    /**
     * Each of these packages gets an R holding every symbol of the app's table, not a subset read
     * from an R.txt.
     */
    static final String[] OWN_R = {"com.telmetia.blecore", "com.telmetia.orcalib", "com.telmetia.webtransport"};
    /** Framework attributes newer than API 29 that the AARs use: taken out for aapt, put back into R. */
    static final Set<String> NEW_FRAMEWORK_ATTRS = new HashSet<>(List.of("lStar"));

    /**
     * Absolute paths, set first in main; every other method resolves its paths against them.
     */
    static Path project, build;

    public static void main(String[] args) throws Exception {
        project = Paths.get(args[0]).toAbsolutePath();
        build = Paths.get(args[1]).toAbsolutePath();
        Path frameworkRes = Paths.get(args[2]);
        Path androidAll = Paths.get(args[3]);
        copySources();
        // classes of sources that left the build must not linger: the class folders start empty
        deleteTree(build.resolve("classes"));
        deleteTree(build.resolve("test-classes"));
        // The stamps folder is emptied on every run, so each AAR is unpacked again.
        deleteTree(build.resolve("stamps"));
        List<Path> mainAars = list(build.resolve("aars/main"), ".aar");
        // AARs are matched by file name: one in aars/all whose name is also in aars/main already
        // went to classes and is not unpacked again.
        Set<String> mainNames = mainAars.stream().map(p -> p.getFileName().toString()).collect(Collectors.toSet());
        for (Path aar : mainAars) unpackClasses(aar, build.resolve("classes"));
        for (Path aar : list(build.resolve("aars/all"), ".aar"))
            if (!mainNames.contains(aar.getFileName().toString())) unpackClasses(aar, build.resolve("test-classes"));
        resources(mainAars, frameworkRes, androidAll);
        Path config = build.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        // Absolute paths are written, so the properties hold wherever the tests run from.
        Files.writeString(config, "android_merged_manifest=" + project.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_resource_apk=" + build.resolve("res/resources.ap_") + "\n"
                + "android_custom_package=" + APP + "\n");
    }

    static List<Path> list(Path dir, String suffix) throws IOException {
        // A missing folder gives an empty list, so absent AAR or exclusion folders are not an
        // error.
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> s = Files.list(dir)) {
            // Sorting by path keeps the AAR order fixed, and that order decides the -S order and
            // which AAR's asset wins a name clash.
            return s.filter(p -> p.toString().endsWith(suffix)).sorted().collect(Collectors.toList());
        }
    }

    // ---- 1. sources ----------------------------------------------------------------------------

    static void copySources() throws IOException {
        List<String> excluded = new ArrayList<>();
        // INCLUDE_ALL=true ignores every exclusion list.
        if (!"true".equals(System.getenv("INCLUDE_ALL")))
            for (Path f : list(project.resolve("build/excluded"), ".txt"))
                for (String line : Files.readAllLines(f)) {
                    line = line.strip();
                    // Blank lines and lines starting with # are skipped.
                    if (!line.isEmpty() && !line.startsWith("#")) excluded.add(line);
                }
        String tryInclude = System.getenv("TRY_INCLUDE");
        // TRY_INCLUDE removes exact entries only: "a/B.java, c/" takes out the entries "a/B.java"
        // and "c/", not a path under c/.
        if (tryInclude != null) excluded.removeAll(Arrays.asList(tryInclude.split("[,\\s]+")));
        Path out = build.resolve("app-src");
        Set<Path> wanted = new HashSet<>();
        for (Path root : List.of(project.resolve("src/main/java"), project.resolve("stubs/java"))) {
            if (!Files.isDirectory(root)) continue;
            try (Stream<Path> s = Files.walk(root)) {
                for (Path p : (Iterable<Path>) s.filter(Files::isRegularFile)::iterator) {
                    // Separators become '/' so entries in the lists match on any platform.
                    String rel = root.relativize(p).toString().replace('\\', '/');
                    // An entry ending in '/' excludes the whole folder: "net/" skips
                    // "net/Foo.java"; any other entry must equal the path.
                    if (excluded.stream().anyMatch(e -> rel.equals(e) || (e.endsWith("/") && rel.startsWith(e)))) continue;
                    Path dest = out.resolve(rel);
                    wanted.add(dest);
                    // A file already copied with the same modification time and size is left
                    // alone.
                    if (Files.exists(dest) && Files.getLastModifiedTime(dest).equals(Files.getLastModifiedTime(p))
                            && Files.size(dest) == Files.size(p)) continue;
                    Files.createDirectories(dest.getParent());
                    // COPY_ATTRIBUTES keeps the source's modification time, which the check above
                    // compares on the next run.
                    Files.copy(p, dest, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
                }
            }
        }
        // Files from an earlier run that are no longer wanted, such as newly excluded ones, are
        // deleted so they are not compiled.
        if (Files.isDirectory(out))
            try (Stream<Path> s = Files.walk(out)) {
                for (Path p : (Iterable<Path>) s.filter(Files::isRegularFile)::iterator)
                    if (!wanted.contains(p)) Files.delete(p);
            }
    }

    // ---- 2. classes ----------------------------------------------------------------------------

    static void unpackClasses(Path aar, Path dest) throws IOException {
        // One stamp per AAR and destination folder, e.g. "x.aar.classes" or "x.aar.test-classes".
        Path stamp = build.resolve("stamps/" + aar.getFileName() + "." + dest.getFileName());
        if (Files.exists(stamp)) return;
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                String n = e.getName();
                if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar")))
                    try (InputStream in = zip.getInputStream(e)) { unpackJar(in, dest); }
            }
        }
        Files.createDirectories(stamp.getParent());
        // The stamp is written only after every jar unpacked, so a failure part-way leaves no
        // stamp.
        Files.writeString(stamp, "");
    }

    /**
     * Copies a jar's entries into dest, skipping folders, its manifest, module-info classes and
     * multi-release copies under META-INF/versions; an entry that an earlier jar already wrote is
     * overwritten.
     */
    static void unpackJar(InputStream in, Path dest) throws IOException {
        ZipInputStream jar = new ZipInputStream(in);
        for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
            String n = e.getName();
            if (e.isDirectory() || n.equals("META-INF/MANIFEST.MF") || n.endsWith("module-info.class")
                    || n.startsWith("META-INF/versions/")) continue;
            Path p = dest.resolve(n);
            Files.createDirectories(p.getParent());
            // Files.copy reads only the current entry from the ZipInputStream.
            Files.copy(jar, p, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    // ---- 3. resources and R --------------------------------------------------------------------

    static final Pattern QUALIFIED_VERSION = Pattern.compile("-v(\\d+)$");
    /**
     * Finds a language or region qualifier such as "-fr" or "-en-rGB", or a BCP 47 "b+" one.
     */
    static final Pattern LANGUAGE = Pattern.compile("-([a-z]{2,3}(-r[A-Z]{2})?|b\\+[a-zA-Z+]+)(-|$)");

    static void resources(List<Path> aars, Path frameworkRes, Path androidAll) throws Exception {
        Path resDir = build.resolve("res");
        Path appRes = project.resolve("src/main/res");
        Path manifest = project.resolve("src/main/AndroidManifest.xml");
        Path assets = project.resolve("src/main/assets");
        StringBuilder aarStamp = new StringBuilder();
        for (Path aar : aars)
            aarStamp.append(aar.getFileName()).append(':').append(Files.getLastModifiedTime(aar).toMillis())
                    .append(':').append(Files.size(aar)).append(';');
        // The stamp holds the entry count and newest time of res and assets, the manifest's time,
        // each AAR's name, time and size, and this script's own time, so a change to any of them
        // reruns the step.
        String stampText = treeStamp(appRes) + treeStamp(assets) + (Files.exists(manifest) ? Files.getLastModifiedTime(manifest) : "")
                + aarStamp + Files.getLastModifiedTime(project.resolve("build/Prepare.java"));
        Path stamp = resDir.resolve("stamp");
        Path rOut = build.resolve("generated-sources/r");
        // The R folder must also exist, so deleting it forces a rerun even with a matching stamp.
        if (Files.exists(stamp) && Files.readString(stamp).equals(stampText) && Files.isDirectory(rOut)) return;
        deleteTree(rOut);
        Files.createDirectories(resDir);
        // each AAR's res, rewritten; remember each AAR's package and R.txt
        Map<String, Path> aarRTxt = new TreeMap<>();
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", manifest.toString(), "-I", frameworkRes.toString()));
        if (Files.isDirectory(appRes)) cmd.addAll(List.of("-S", appRes.toString()));
        Map<String, Set<String>> removedAttrs = new HashMap<>();
        // the app's assets and the AARs' (threetenabp's time-zone database) in one folder for aapt
        Path allAssets = resDir.resolve("assets");
        // Rebuilt from nothing so deleted assets do not linger.
        deleteTree(allAssets);
        if (Files.isDirectory(assets))
            try (Stream<Path> s = Files.walk(assets)) {
                for (Path p : (Iterable<Path>) s.filter(Files::isRegularFile)::iterator) {
                    Path dest = allAssets.resolve(assets.relativize(p).toString());
                    Files.createDirectories(dest.getParent());
                    Files.copy(p, dest);
                }
            }
        for (Path aar : aars) {
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            Path dir = resDir.resolve("aar/" + name);
            deleteTree(dir);
            String pkg = null;
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String n = e.getName();
                    if (e.isDirectory()) continue;
                    if (n.equals("AndroidManifest.xml")) {
                        // The package is read from the AAR's text manifest with a regex, not an
                        // XML parser.
                        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(read(zip, e));
                        if (m.find()) pkg = m.group(1);
                    } else if (n.equals("R.txt")) {
                        Path t = dir.resolve("R.txt");
                        Files.createDirectories(dir);
                        Files.writeString(t, read(zip, e));
                    } else if (n.startsWith("assets/") && !Files.exists(allAssets.resolve(n.substring(7)))) {
                        Path p = allAssets.resolve(n.substring(7));
                        Files.createDirectories(p.getParent());
                        try (InputStream in = zip.getInputStream(e)) { Files.copy(in, p); }
                    } else if (n.startsWith("res/")) {
                        String[] parts = n.split("/");
                        // Only files directly inside a res folder, res/FOLDER/FILE, are taken.
                        if (parts.length != 3) continue;
                        String folder = parts[1];
                        Matcher v = QUALIFIED_VERSION.matcher(folder);
                        // Folders for API levels above 29, e.g. "values-v31", are dropped.
                        if (v.find() && Integer.parseInt(v.group(1)) > 29) continue;
                        // The language test starts at the first '-', so "values-fr" is dropped,
                        // while "values-night" is kept because the LANGUAGE regex finds no match
                        // in "-night". A folder whose first qualifier is in the list, such as
                        // "values-land-fr", is kept.
                        if (LANGUAGE.matcher(folder.substring(folder.indexOf('-') < 0 ? folder.length() : folder.indexOf('-'))).find()
                                && !folder.matches("[a-z]+-(ldrtl|ldltr|land|port|night|notnight|h\\d+dp|w\\d+dp|sw\\d+dp|v\\d+|[lmhx]*dpi|anydpi|large|xlarge|watch|television|car|desk|round|notround|small|normal).*"))
                            continue;
                        Path p = dir.resolve("res/" + folder + "/" + parts[2]);
                        Files.createDirectories(p.getParent());
                        if (n.endsWith(".xml")) {
                            String text = read(zip, e);
                            // Values files get the values rewrite; layouts and other XML get the
                            // id and attribute rewrite.
                            text = folder.startsWith("values") ? rewriteValues(text, removedAttrs) : rewriteXml(text);
                            Files.writeString(p, text);
                        } else try (InputStream in = zip.getInputStream(e)) {
                            Files.copy(in, p);
                        }
                    }
                }
            }
            // An AAR gets its own R only when it has both a package and an R.txt.
            if (pkg != null && Files.exists(dir.resolve("R.txt"))) aarRTxt.put(pkg, dir.resolve("R.txt"));
            // Each AAR's rewritten res is added as a further -S after the app's.
            if (Files.isDirectory(dir.resolve("res"))) cmd.addAll(List.of("-S", dir.resolve("res").toString()));
        }
        // macros: replace each use by its value, across all the AARs' resources
        Map<String, String> macros = new HashMap<>();
        Path aarRoot = resDir.resolve("aar");
        // The first pass collects every macro definition from all the AARs and strips it out, so
        // the second pass can replace uses in any file, whichever AAR defines the macro.
        forEachXml(aarRoot, (p, text) -> {
            Matcher m = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>").matcher(text);
            while (m.find()) macros.put(m.group(1), m.group(2).strip());
            return text.replaceAll("\\s*<macro name=\"[^\"]+\">[^<]*</macro>", "");
        });
        if (!macros.isEmpty())
            forEachXml(aarRoot, (p, text) -> {
                for (Map.Entry<String, String> m : macros.entrySet()) text = text.replace("@macro/" + m.getKey(), m.getValue());
                return text;
            });
        if (Files.isDirectory(allAssets)) cmd.addAll(List.of("-A", allAssets.toString()));
        Path gen = resDir.resolve("aapt-r");
        deleteTree(gen);
        Files.createDirectories(gen);
        cmd.addAll(List.of("-J", gen.toString(), "-F", resDir.resolve("resources.ap_").toString()));
        // aapt's output shares this process's console; on a non-zero exit the stamp is not
        // written, so the next run retries.
        Process proc = new ProcessBuilder(cmd).inheritIO().start();
        if (proc.waitFor() != 0) throw new IllegalStateException("aapt failed");
        // aapt's R.java is read from the path of the APP package under the -J folder.
        Path appR = gen.resolve(APP.replace('.', '/') + "/R.java");
        RTable table = RTable.parse(Files.readString(appR));
        // Attributes removed for aapt go back into the styleables with their framework ids before
        // any R is written.
        table.putBack(removedAttrs, frameworkAttrIds(androidAll, removedAttrs));
        writeR(rOut, APP, table, null, true);
        for (String pkg : OWN_R) writeR(rOut, pkg, table, null, true);
        for (Map.Entry<String, Path> e : aarRTxt.entrySet())
            if (!e.getKey().equals(APP)) writeR(rOut, e.getKey(), table, Files.readAllLines(e.getValue()), false);
        // The stamp is written last, only after every R succeeded.
        Files.writeString(stamp, stampText);
    }

    static String treeStamp(Path dir) throws IOException {
        // A missing folder stamps as "-"; otherwise the walk counts every entry and takes the
        // newest modification time, e.g. 12 entries, newest at 5000 ms, give "12:5000;".
        if (!Files.isDirectory(dir)) return "-";
        long count = 0, max = 0;
        try (Stream<Path> s = Files.walk(dir)) {
            for (Path p : (Iterable<Path>) s::iterator) {
                count++;
                max = Math.max(max, Files.getLastModifiedTime(p).toMillis());
            }
        }
        return count + ":" + max + ";";
    }

    interface Rewrite { String apply(Path p, String text) throws IOException; }

    /**
     * Applies r to every .xml file under root and writes a file back only when its text changed.
     */
    static void forEachXml(Path root, Rewrite r) throws IOException {
        try (Stream<Path> s = Files.walk(root)) {
            for (Path p : (Iterable<Path>) s.filter(x -> x.toString().endsWith(".xml"))::iterator) {
                String text = Files.readString(p);
                String out = r.apply(p, text);
                if (!out.equals(text)) Files.writeString(p, out);
            }
        }
    }

    static String read(ZipFile zip, ZipEntry e) throws IOException {
        // Entries are read as UTF-8 text.
        try (InputStream in = zip.getInputStream(e)) { return new String(in.readAllBytes(), StandardCharsets.UTF_8); }
    }

    static String rewriteValues(String text, Map<String, Set<String>> removedAttrs) {
        // Turns the short id form into the item form, and percentage dimens such as "50%" into
        // fraction items.
        text = text.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
        text = text.replaceAll("<dimen name=\"([^\"]+)\">([0-9.]+%)</dimen>", "<item type=\"dimen\" name=\"$1\" format=\"fraction\">$2</item>");
        // framework attrs in styleables: no format; drop the ones API 29 lacks, remembering them
        Matcher styleable = Pattern.compile("<declare-styleable name=\"([^\"]+)\">(.*?)</declare-styleable>", Pattern.DOTALL).matcher(text);
        StringBuilder sb = new StringBuilder();
        while (styleable.find()) {
            // Framework attributes inside a styleable lose their format, whichever order name and
            // format come in.
            String body = styleable.group(2).replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1")
                    .replaceAll("<attr\\s+format=\"[^\"]*\"\\s+(name=\"android:)", "<attr $1");
            for (String attr : NEW_FRAMEWORK_ATTRS)
                if (body.contains("\"android:" + attr + "\"")) {
                    body = body.replaceAll("<attr name=\"android:" + attr + "\"\\s*/>", "");
                    removedAttrs.computeIfAbsent(styleable.group(1), k -> new TreeSet<>()).add(attr);
                }
            // quoteReplacement keeps '$' or '\' in the body from being read as group references.
            styleable.appendReplacement(sb, Matcher.quoteReplacement("<declare-styleable name=\"" + styleable.group(1) + "\">" + body + "</declare-styleable>"));
        }
        styleable.appendTail(sb);
        text = sb.toString();
        // Style items that set a removed attribute are dropped too.
        for (String attr : NEW_FRAMEWORK_ATTRS) text = text.replaceAll("<item name=\"android:" + attr + "\">[^<]*</item>", "");
        return text;
    }

    static String rewriteXml(String text) {
        // Turns every "@id/" reference into "@+id/", so aapt declares the id even where no file
        // defines it.
        text = text.replace("\"@id/", "\"@+id/");
        // The removed framework attributes are also stripped from layout and other XML attributes.
        for (String attr : NEW_FRAMEWORK_ATTRS) text = text.replaceAll("\\s+android:" + attr + "=\"[^\"]*\"", "");
        return text;
    }

    static Map<String, Integer> frameworkAttrIds(Path androidAll, Map<String, Set<String>> removed) throws Exception {
        Map<String, Integer> ids = new HashMap<>();
        // Nothing removed means the android-all jar is never opened.
        if (removed.isEmpty()) return ids;
        // The null parent loader means android.R$attr comes only from the android-all jar; the
        // class is not initialized, and getInt(null) reads each static field's id.
        try (java.net.URLClassLoader cl = new java.net.URLClassLoader(new java.net.URL[]{androidAll.toUri().toURL()}, null)) {
            Class<?> attr = Class.forName("android.R$attr", false, cl);
            for (Set<String> names : removed.values())
                for (String n : names) ids.put(n, attr.getField(n).getInt(null));
        }
        return ids;
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse path order deletes children before the folders holding them.
            for (Path p : (Iterable<Path>) s.sorted(Comparator.reverseOrder())::iterator) Files.delete(p);
        }
    }

    /** The symbols of aapt's R.java: plain ids by type, and each styleable's attribute ids. */
    static class RTable {
        /**
         * Per resource type, each name mapped to its hex value kept as the text aapt wrote.
         */
        final Map<String, Map<String, String>> ints = new TreeMap<>();
        /**
         * Each styleable's attribute ids, in the order of aapt's array.
         */
        final Map<String, List<Integer>> styleables = new TreeMap<>();
        /**
         * Parallel to styleables: the attribute name at each index, null where no index field
         * names one.
         */
        final Map<String, List<String>> styleableAttrs = new TreeMap<>();

        static RTable parse(String java) {
            RTable t = new RTable();
            // A class body ends at a closing brace indented four spaces, the layout of aapt's
            // R.java.
            Matcher cls = Pattern.compile("public static final class (\\w+) \\{(.*?)\\n    \\}", Pattern.DOTALL).matcher(java);
            while (cls.find()) {
                String type = cls.group(1), body = cls.group(2);
                if (type.equals("styleable")) {
                    Matcher arr = Pattern.compile("public static final int\\[\\] (\\w+) = \\{([^}]*)\\};").matcher(body);
                    while (arr.find()) {
                        List<Integer> ids = new ArrayList<>();
                        // Integer.decode reads the 0x values in the array.
                        for (String v : arr.group(2).split(",")) if (!v.isBlank()) ids.add(Integer.decode(v.strip()));
                        t.styleables.put(arr.group(1), ids);
                    }
                    Matcher idx = Pattern.compile("public static final int (\\w+) = (\\d+);").matcher(body);
                    Map<String, Integer> index = new HashMap<>();
                    while (idx.find()) index.put(idx.group(1), Integer.parseInt(idx.group(2)));
                    for (Map.Entry<String, List<Integer>> s : t.styleables.entrySet())
                        t.styleableAttrs.put(s.getKey(), new ArrayList<>(Collections.nCopies(s.getValue().size(), (String) null)));
                    for (Map.Entry<String, Integer> i : index.entrySet()) {
                        // the field belongs to the longest styleable name that prefixes it
                        String field = i.getKey();
                        // Tries prefixes from the last '_' back: for "Foo_Bar_android_text" it
                        // tries "Foo_Bar_android", then "Foo_Bar", giving the name "android_text",
                        // provided the index fits that styleable.
                        for (int u = field.lastIndexOf('_'); u > 0; u = field.lastIndexOf('_', u - 1)) {
                            List<String> names = t.styleableAttrs.get(field.substring(0, u));
                            if (names != null && i.getValue() < names.size()) {
                                names.set(i.getValue(), field.substring(u + 1));
                                break;
                            }
                        }
                    }
                } else {
                    Map<String, String> m = new TreeMap<>();
                    // Plain fields are matched in aapt's "name=0x..." form with no spaces.
                    Matcher f = Pattern.compile("public static final int (\\w+)=(0x[0-9a-fA-F]+);").matcher(body);
                    while (f.find()) m.put(f.group(1), f.group(2));
                    t.ints.put(type, m);
                }
            }
            return t;
        }

        void putBack(Map<String, Set<String>> removed, Map<String, Integer> ids) {
            for (Map.Entry<String, Set<String>> e : removed.entrySet()) {
                List<Integer> values = styleables.get(e.getKey());
                List<String> names = styleableAttrs.get(e.getKey());
                // A styleable that aapt did not emit is skipped.
                if (values == null) continue;
                for (String attr : e.getValue()) {
                    values.add(ids.get(attr));
                    names.add("android_" + attr);
                }
                Integer[] order = new Integer[values.size()];
                for (int i = 0; i < order.length; i++) order[i] = i;
                // Sorts by unsigned id, so framework ids come before 0x7f app ids; e.g. ids
                // [0x01010001, 0x7f010002] with 0x01010005 appended give the order [0, 2, 1]. The
                // names move with their ids, so each index field matches its array slot.
                Arrays.sort(order, Comparator.comparingLong(i -> values.get(i) & 0xffffffffL));
                List<Integer> v2 = new ArrayList<>();
                List<String> n2 = new ArrayList<>();
                for (int i : order) { v2.add(values.get(i)); n2.add(names.get(i)); }
                styleables.put(e.getKey(), v2);
                styleableAttrs.put(e.getKey(), n2);
            }
        }
    }

    /** Writes PKG.R: every symbol (own packages) or those of an AAR's R.txt, with the app's values. */
    static void writeR(Path out, String pkg, RTable t, List<String> rTxt, boolean all) throws IOException {
        Map<String, Set<String>> wantInts = new TreeMap<>();
        Set<String> wantStyleables = new TreeSet<>();
        // The own packages take every type and styleable of the table; an AAR takes only the names
        // its R.txt lists.
        if (all) {
            t.ints.forEach((type, m) -> wantInts.put(type, m.keySet()));
            wantStyleables.addAll(t.styleables.keySet());
        } else {
            for (String line : rTxt) {
                String[] f = line.split(" ");
                if (f.length < 3) continue;
                // An R.txt line reads "int TYPE NAME VALUE" or "int[] styleable NAME {...}"; "int
                // styleable" index lines are skipped because the index fields are rebuilt from the
                // table.
                if (f[0].equals("int[]")) wantStyleables.add(f[2]);
                else if (!f[1].equals("styleable")) wantInts.computeIfAbsent(f[1], k -> new TreeSet<>()).add(f[2]);
            }
        }
        // Fields are final only in the full R; an AAR's R has non-final fields.
        String mod = all ? "public static final " : "public static ";
        StringBuilder sb = new StringBuilder("/* Written by build/Prepare.java from aapt's output. */\npackage " + pkg + ";\n\npublic final class R {\n");
        for (Map.Entry<String, Set<String>> e : wantInts.entrySet()) {
            Map<String, String> values = t.ints.getOrDefault(e.getKey(), Map.of());
            sb.append("    public static final class ").append(e.getKey()).append(" {\n");
            for (String name : e.getValue())
                sb.append("        ").append(mod).append("int ").append(name).append(" = ").append(values.getOrDefault(name, "0")).append(";\n");
            sb.append("    }\n");
        }
        if (!wantStyleables.isEmpty()) {
            sb.append("    public static final class styleable {\n");
            for (String s : wantStyleables) {
                List<Integer> ids = t.styleables.getOrDefault(s, List.of());
                sb.append("        ").append(mod).append("int[] ").append(s).append(" = {")
                        .append(ids.stream().map(i -> String.format("0x%08x", i)).collect(Collectors.joining(", "))).append("};\n");
                List<String> names = t.styleableAttrs.getOrDefault(s, List.of());
                // Index fields are written only for slots whose attribute name is known.
                for (int i = 0; i < names.size(); i++)
                    if (names.get(i) != null)
                        sb.append("        ").append(mod).append("int ").append(s).append("_").append(names.get(i)).append(" = ").append(i).append(";\n");
            }
            sb.append("    }\n");
        }
        sb.append("}\n");
        Path f = out.resolve(pkg.replace('.', '/') + "/R.java");
        Files.createDirectories(f.getParent());
        Files.writeString(f, sb.toString());
    }
}
