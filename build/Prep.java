import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build helper run by Maven (generate-sources): merges the AAR libraries for a plain Maven build.
 * - unpacks each AAR's classes into target/classes (test AARs into target/test-classes);
 * - copies each AAR's res/ and the app's res/ under target/aar/, rewriting what Debian's aapt (v1) rejects;
 * - runs one aapt package: R.java for the app and the libraries, and the binary resources apk;
 * - writes Robolectric's test_config.properties;
 * - builds the stand-in for the native body-composition library from stubs/native with gcc.
 * Usage: java build/Prep.java <basedir> <java.home>
 */
public class Prep {
    static Path base, target;

    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]).toAbsolutePath();
        target = base.resolve("target");
        Path classes = Files.createDirectories(target.resolve("classes"));
        Path testClasses = Files.createDirectories(target.resolve("test-classes"));
        Path aarRoot = target.resolve("aar");
        deleteTree(aarRoot);
        Files.createDirectories(aarRoot.resolve("libs"));

        List<Path> mainAars = list(target.resolve("aars/main"));
        Map<String, Path> libRes = new LinkedHashMap<>();
        Map<String, Long> rSize = new HashMap<>();
        Set<String> packages = new LinkedHashSet<>();
        for (Path aar : mainAars) {
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String n = e.getName();
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                        unjar(zip.getInputStream(e), classes);
                    } else if (n.startsWith("res/") && !e.isDirectory()) {
                        Path out = aarRoot.resolve("libs").resolve(name).resolve(n);
                        Files.createDirectories(out.getParent());
                        try (InputStream in = zip.getInputStream(e)) {
                            Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                        }
                    } else if (n.equals("AndroidManifest.xml")) {
                        String m = new String(zip.getInputStream(e).readAllBytes(), "UTF-8");
                        Matcher pm = Pattern.compile("package=\"([^\"]+)\"").matcher(m);
                        if (pm.find()) packages.add(pm.group(1));
                    } else if (n.equals("R.txt")) {
                        rSize.put(name, e.getSize());
                    }
                }
            }
            Path res = aarRoot.resolve("libs").resolve(name).resolve("res");
            if (Files.isDirectory(res)) libRes.put(name, res);
        }
        for (Path aar : list(target.resolve("aars/test"))) {
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                ZipEntry e = zip.getEntry("classes.jar");
                if (e != null) unjar(zip.getInputStream(e), testClasses);
            }
        }

        Path appRes = aarRoot.resolve("app-res");
        if (Files.isDirectory(base.resolve("src/main/res"))) copyTree(base.resolve("src/main/res"), appRes);
        Files.createDirectories(appRes.resolve("values"));
        List<Path> resDirs = new ArrayList<>();
        resDirs.add(appRes);
        libRes.keySet().stream().sorted(Comparator.comparingLong((String k) -> -rSize.getOrDefault(k, 0L)))
                .forEach(k -> resDirs.add(libRes.get(k)));
        Set<String> ids = new TreeSet<>();
        for (Path r : resDirs) fixRes(r, ids);
        StringBuilder idXml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        for (String id : ids) idXml.append("  <item type=\"id\" name=\"").append(id).append("\"/>\n");
        Files.writeString(appRes.resolve("values/aarprep_ids.xml"), idXml.append("</resources>\n"));

        Path rOut = target.resolve("generated-sources/r");
        deleteTree(rOut);
        Files.createDirectories(rOut);
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-crunch",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", "/usr/share/android-framework-res/framework-res.apk"));
        for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
        String extra = packages.stream().filter(p -> !p.equals("com.prideto.wear")).collect(Collectors.joining(":"));
        if (!extra.isEmpty()) { cmd.add("--extra-packages"); cmd.add(extra); }
        cmd.addAll(List.of("--custom-package", "com.prideto.wear", "-J", rOut.toString(),
                "-F", target.resolve("resources.ap_").toString()));
        Files.writeString(aarRoot.resolve("aapt-command.txt"), String.join(" \\\n  ", cmd) + "\n");
        run(cmd);

        Path cfg = testClasses.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(cfg.getParent());
        Files.writeString(cfg, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_resource_apk=" + target.resolve("resources.ap_") + "\n"
                + "android_custom_package=com.prideto.wear\n");

        Path nat = base.resolve("stubs/native");
        if (Files.isDirectory(nat)) {
            String jh = args[1];
            Path lib = Files.createDirectories(target.resolve("native")).resolve("libcsalgorithmex.so");
            List<String> gcc = new ArrayList<>(List.of("gcc", "-shared", "-fPIC", "-O2",
                    "-I" + jh + "/include", "-I" + jh + "/include/linux", "-o", lib.toString()));
            try (Stream<Path> s = Files.list(nat)) {
                s.filter(p -> p.toString().endsWith(".c")).forEach(p -> gcc.add(p.toString()));
            }
            gcc.add("-lm");
            run(gcc);
        }
    }

    /** Rewrites, in the copies, what aapt v1 rejects; collects every @+id name. */
    static void fixRes(Path res, Set<String> ids) throws IOException {
        List<Path> dirs;
        try (Stream<Path> s = Files.list(res)) { dirs = s.collect(Collectors.toList()); }
        for (Path d : dirs) {
            Matcher v = Pattern.compile("-v(\\d+)").matcher(d.getFileName().toString());
            if (v.find() && Integer.parseInt(v.group(1)) >= 30) { deleteTree(d); continue; }
            List<Path> files;
            try (Stream<Path> s = Files.walk(d)) { files = s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList()); }
            for (Path f : files) {
                String x = Files.readString(f);
                String y = x.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                Matcher m = Pattern.compile("@\\+id/([A-Za-z0-9_.]+)").matcher(y);
                while (m.find()) ids.add(m.group(1));
                if (d.getFileName().toString().startsWith("values")) y = fixStyleables(y);
                if (!y.equals(x)) Files.writeString(f, y);
            }
        }
    }

    static String fixStyleables(String x) {
        Matcher m = Pattern.compile("(?s)<declare-styleable[^>]*>.*?</declare-styleable>").matcher(x);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            String block = m.group();
            block = block.replaceAll("(<attr\\s+)format=\"[^\"]*\"\\s+(name=\"android:[^\"]+\")", "$1$2")
                    .replaceAll("(<attr\\s+name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1");
            Set<String> seen = new HashSet<>();
            Matcher a = Pattern.compile("(?s)\\s*<attr\\s+name=\"([^\"]+)\"[^>]*?(/>|>.*?</attr>)").matcher(block);
            StringBuilder b = new StringBuilder();
            while (a.find()) a.appendReplacement(b, Matcher.quoteReplacement(seen.add(a.group(1)) ? a.group() : ""));
            a.appendTail(b);
            m.appendReplacement(sb, Matcher.quoteReplacement(b.toString()));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    static void unjar(InputStream in, Path dest) throws IOException {
        ZipInputStream z = new ZipInputStream(in);
        for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
            String n = e.getName();
            if (e.isDirectory() || n.equals("module-info.class") || n.endsWith("/module-info.class")
                    || n.matches("META-INF/.*\\.(SF|RSA|DSA|EC)") || n.equals("META-INF/MANIFEST.MF")
                    || n.equals("META-INF/services/javax.annotation.processing.Processor")) continue;
            Path out = dest.resolve(n);
            Files.createDirectories(out.getParent());
            Files.copy(z, out, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    static void run(List<String> cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        out.lines().filter(l -> !l.contains("libpng warning")).forEach(System.out::println);
        if (p.waitFor() != 0) throw new IllegalStateException("failed: " + cmd.get(0));
    }

    static List<Path> list(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> s = Files.list(dir)) { return s.sorted().collect(Collectors.toList()); }
    }

    static void copyTree(Path from, Path to) throws IOException {
        try (Stream<Path> s = Files.walk(from)) {
            for (Path p : s.collect(Collectors.toList())) {
                Path out = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(out);
                else Files.copy(p, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            for (Path q : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(q);
        }
    }
}
