/*
 * Prepares Android resources and library classes for a JVM-only build by unpacking AAR archives,
 * copying their jars into the main or test class output, rewriting library values XML that aapt v1
 * rejects, and running aapt once over every resource folder. main drives the steps in a fixed
 * order: it wipes the old output, then calls unpackAll, then calls extractJars and patchValues for
 * each main archive, then builds an id-declaration folder. The aapt command list also serves as
 * the record of which resource folders are in play, and the id scan walks that list. A missing
 * tool or a nonzero aapt exit ends the JVM with status 1 through fail.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.*;
import javax.xml.transform.*;
import javax.xml.transform.dom.*;
import javax.xml.transform.stream.*;
import org.w3c.dom.*;

/**
 * Android resource step for a Maven build without the Android SDK (run: java tools/AndroidResources.java BASEDIR BUILDDIR FRAMEWORK_RES).
 *  1. unzips target/aar-files/{main,test}/*.aar (copied there by maven-dependency-plugin) into target/aar/{main,test}/NAME/
 *  2. classes.jar + libs/*.jar of main AARs -> target/classes, of test-only AARs -> target/test-classes
 *  3. patches AAR values XML for aapt v1 (<id name=..> tags, format= on android: attrs, duplicate attrs in a styleable)
 *  4. aapt package: app res first (wins), then every AAR res; R.java for the app, for com.selnetia.app (same ids) and every library package with a non-empty R.txt;
 *     binary resource apk target/app-resources.ap_ for Robolectric.
 */
public class AndroidResources {
  /**
   * Arguments are positional and unchecked, so fewer than three throws
   * ArrayIndexOutOfBoundsException. The framework check comes first, so a missing framework file
   * stops the build before anything is deleted.
   */
  public static void main(String[] a) throws Exception {
    Path base = Paths.get(a[0]), out = Paths.get(a[1]);
    String framework = a[2];
    if (!Files.isRegularFile(Paths.get(framework)))
      fail(framework + " missing: apt-get install -y aapt android-framework-res");
    Path gen = out.resolve("generated-sources/r");
    // Both folders are cleared on every run, so archives since removed from aar-files and R files
    // of packages no longer listed do not linger; target/classes is not cleared here.
    deleteTree(out.resolve("aar")); deleteTree(gen);
    Files.createDirectories(gen);
    Map<String, Path> main = unpackAll(out.resolve("aar-files/main"), out.resolve("aar/main"));
    Map<String, Path> test = unpackAll(out.resolve("aar-files/test"), out.resolve("aar/test"));

    // --auto-add-overlay lets later -S folders add resources the app lacks instead of failing.
    // Because the app's res comes first, it overrides library resources that have the same name.
    // -m together with -J makes aapt write each R.java under gen in its package folders.
    List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
        "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", framework,
        "-S", base.resolve("src/main/res").toString()));
    List<String> pkgs = new ArrayList<>();
    // main is a TreeMap keyed by file name, so libraries are added as -S in name order, and that
    // order also sets their priority among themselves.
    for (Path d : main.values()) {
      extractJars(d, out.resolve("classes"));
      Path res = d.resolve("res");
      // Only res trees that hold at least one regular file are patched and passed to aapt.
      if (Files.isDirectory(res) && hasFiles(res)) { patchValues(res); cmd.add("-S"); cmd.add(res.toString()); }
      Path rtxt = d.resolve("R.txt");
      // A library with a missing or empty R.txt gets no R class. Its package is the first
      // package="..." match in the AAR manifest, and a manifest with no match also yields no R
      // class.
      if (Files.isRegularFile(rtxt) && Files.size(rtxt) > 0) {
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(d.resolve("AndroidManifest.xml")));
        if (m.find()) pkgs.add(m.group(1));
      }
    }
    // A test archive with the same file name as a main one is skipped, so its classes land only in
    // target/classes. Test-only archives contribute jars but never resources.
    for (Map.Entry<String, Path> e : test.entrySet())
      if (!main.containsKey(e.getKey())) extractJars(e.getValue(), out.resolve("test-classes"));

    // aapt v1 rejects "@id/x" (no '+') unless x is already declared; aapt2 accepts forward references.
    // Declare every id referenced anywhere (app + AAR res) in a generated, lowest-priority res dir.
    Path idsRes = out.resolve("aapt1-ids/res");
    deleteTree(idsRes.getParent());
    Files.createDirectories(idsRes.resolve("values"));
    // The TreeSet sorts and de-duplicates the ids, so the generated file is identical between runs
    // over the same inputs.
    Set<String> ids = new TreeSet<>();
    // An @ directly after a colon or a word character is not treated as a reference. Both @id/x
    // and @+id/x count: "@+id/title" yields title, while "@android:id/list" does not match because
    // "android:" follows the @.
    Pattern idRef = Pattern.compile("(?<![:\\w])@\\+?id/([A-Za-z0-9_.]+)");
    // Every -S in cmd is followed by its folder, so i + 1 is always in range. The scan runs before
    // the ids folder is appended, so it never reads its own output.
    for (int i = 0; i < cmd.size(); i++) {
      if (!cmd.get(i).equals("-S")) continue;
      try (Stream<Path> s = Files.walk(Paths.get(cmd.get(i + 1)))) {
        for (Path f : s.filter(x -> x.toString().endsWith(".xml")).collect(Collectors.toList())) {
          Matcher m = idRef.matcher(Files.readString(f));
          while (m.find()) ids.add(m.group(1));
        }
      }
    }
    StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
    // Names are written unescaped, which works because the pattern only admits letters, digits,
    // '_' and '.'.
    for (String id : ids) sb.append("  <item type=\"id\" name=\"").append(id).append("\"/>\n");
    Files.writeString(idsRes.resolve("values/aapt1_ids.xml"), sb.append("</resources>\n"));
    cmd.add("-S"); cmd.add(idsRes.toString());

    Path assets = base.resolve("src/main/assets");
    if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
    cmd.addAll(List.of("-J", gen.toString()));
    pkgs.add(0, "com.selnetia.app"); // the second name the app's files import R under
    cmd.add("--extra-packages"); cmd.add(String.join(":", pkgs));
    cmd.addAll(List.of("-F", out.resolve("app-resources.ap_").toString()));
    System.out.println("[android-resources] " + String.join(" ", cmd));
    Process p;
    // inheritIO sends aapt's output and errors straight to this console. An IOException from start
    // is taken to mean aapt is not on the PATH; the return after fail only satisfies definite
    // assignment of p, since fail never comes back.
    try { p = new ProcessBuilder(cmd).inheritIO().start(); }
    catch (IOException e) { fail("aapt not found: apt-get install -y aapt android-framework-res"); return; }
    int rc = p.waitFor();
    if (rc != 0) fail("aapt failed with exit code " + rc);
  }

  /**
   * Prints the message with the tool's prefix and exits the JVM with status 1, so callers never
   * continue past it.
   */
  static void fail(String msg) { System.err.println("[android-resources] " + msg); System.exit(1); }

  /**
   * A missing source folder gives an empty map, so a build without test AARs still runs. Keys are
   * file names without .aar: foo-1.0.aar unpacks to to/foo-1.0 under the key foo-1.0, and main
   * compares these keys between main and test. unzip closes each archive's input stream.
   */
  static Map<String, Path> unpackAll(Path from, Path to) throws IOException {
    Map<String, Path> result = new TreeMap<>();
    if (!Files.isDirectory(from)) return result;
    try (Stream<Path> s = Files.list(from)) {
      for (Path f : s.filter(x -> x.toString().endsWith(".aar")).sorted().collect(Collectors.toList())) {
        String name = f.getFileName().toString().replaceAll("\\.aar$", "");
        Path d = to.resolve(name);
        unzip(Files.newInputStream(f), d, n -> true);
        result.put(name, d);
      }
    }
    return result;
  }

  /**
   * classes.jar goes first, then the jars in libs in name order, all into one folder with
   * REPLACE_EXISTING, so a class found in several jars ends up as the copy from the last one
   * extracted. Each jar's MANIFEST.MF and module-info.class are dropped, since one shared folder
   * can hold only one of each.
   */
  static void extractJars(Path aar, Path dest) throws IOException {
    List<Path> jars = new ArrayList<>();
    if (Files.isRegularFile(aar.resolve("classes.jar"))) jars.add(aar.resolve("classes.jar"));
    if (Files.isDirectory(aar.resolve("libs")))
      try (Stream<Path> s = Files.list(aar.resolve("libs"))) { s.filter(x -> x.toString().endsWith(".jar")).sorted().forEach(jars::add); }
    for (Path j : jars)
      unzip(Files.newInputStream(j), dest, n -> !n.equals("META-INF/MANIFEST.MF") && !n.endsWith("module-info.class"));
  }

  static void unzip(InputStream in, Path dest, java.util.function.Predicate<String> keep) throws IOException {
    try (ZipInputStream z = new ZipInputStream(new BufferedInputStream(in))) {
      for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
        // For a dest of /out/x, an entry named "../y" normalizes to /out/y, fails the startsWith
        // check and is skipped. Directory entries are created before keep is consulted, because
        // keep applies only to files.
        Path t = dest.resolve(e.getName()).normalize();
        if (!t.startsWith(dest)) continue;
        if (e.isDirectory()) { Files.createDirectories(t); continue; }
        if (!keep.test(e.getName())) continue;
        Files.createDirectories(t.getParent());
        // Files.copy reads z only up to the end of the current entry, so the stream is left in
        // place for the next getNextEntry.
        Files.copy(z, t, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  /** aapt v1 cannot read some things aapt2-era AARs contain; rewrite them in place. */
  static void patchValues(Path res) throws Exception {
    List<Path> files;
    try (Stream<Path> s = Files.walk(res)) {
      // Only XML whose parent folder name starts with values (values, values-v21 and so on) is
      // read; layout, drawable and other XML are left as they are.
      files = s.filter(f -> f.getParent().getFileName().toString().startsWith("values") && f.toString().endsWith(".xml")).collect(Collectors.toList());
    }
    DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
    for (Path f : files) {
      Document doc = db.parse(f.toFile());
      boolean changed = false;
      Element root = doc.getDocumentElement();
      // <id name="x"/>  ->  <item type="id" name="x"/>
      for (Element id : children(root, "id")) {
        Element item = doc.createElement("item");
        item.setAttribute("type", "id");
        item.setAttribute("name", id.getAttribute("name"));
        root.replaceChild(item, id);
        changed = true;
      }
      for (Element st : children(root, "declare-styleable")) {
        Set<String> seen = new HashSet<>();
        for (Element at : children(st, "attr")) {
          String n = at.getAttribute("name");
          // The first attr with a given name stays, and later ones with that name in the same
          // styleable are removed: two <attr name="color"/> leave one.
          if (!seen.add(n)) { st.removeChild(at); changed = true; continue; }      // duplicate attr in one styleable
          if (n.startsWith("android:") && (at.hasAttribute("format") || at.hasChildNodes())) { // re-declaring a framework attr
            // The attr keeps its name, so the styleable still refers to the framework attr, but it
            // loses its format and any enum or flag children.
            at.removeAttribute("format");
            while (at.getFirstChild() != null) at.removeChild(at.getFirstChild());
            changed = true;
          }
        }
      }
      // Files with no change are not rewritten and keep their original bytes.
      if (changed) {
        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.transform(new DOMSource(doc), new StreamResult(f.toFile()));
      }
    }
  }

  /**
   * Returns a snapshot list of matching direct children, so callers can replace or remove those
   * nodes while looping over it without disturbing the iteration.
   */
  static List<Element> children(Element parent, String tag) {
    List<Element> r = new ArrayList<>();
    for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
      if (n instanceof Element && ((Element) n).getTagName().equals(tag)) r.add((Element) n);
    return r;
  }

  /**
   * Returns true if a regular file exists at any depth, so a tree of empty folders counts as
   * empty.
   */
  static boolean hasFiles(Path dir) throws IOException {
    try (Stream<Path> s = Files.walk(dir)) { return s.anyMatch(Files::isRegularFile); }
  }

  /**
   * Reverse order of the walked paths puts children before their parents, so each directory is
   * already empty when it is deleted. A missing path is a no-op.
   */
  static void deleteTree(Path p) throws IOException {
    if (!Files.exists(p)) return;
    try (Stream<Path> s = Files.walk(p)) { for (Path x : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(x); }
  }
}
