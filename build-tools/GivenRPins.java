/*
 * Builds a table from type/name to resource number out of the R sources, checks it, and writes two
 * values files from it. main walks the source tree in sorted order and strips comments with
 * stripComments. It then cuts each R file into one chunk per resource type and reads every numeric
 * field into the table. The table is inverted to find numbers used twice, and any conflict or
 * collision ends the run before a file is written. Only then does defined collect what RES_DIR
 * declares, and both XML files are written in ascending number order, with hex formatting numbers
 * for messages and XML alike.
 */
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Pins the resource numbers of the given R sources (R$id.java, R$layout.java, nested R.java, ...) for aapt 1,
 * so that the R classes aapt generates keep them and numeric ids in the code stay valid.
 *
 * <pre>java GivenRPins.java SOURCE_ROOT RES_DIR</pre>
 *
 * Reads every R source under SOURCE_ROOT (values in decimal or hex, in static blocks too; mall's strings
 * carry type byte 0x13 and are read as 0x12).
 * Writes RES_DIR/values/r_ids.xml (every given id declared: aapt 1 refuses a public id that is only an
 * {@code @+id}) and RES_DIR/values/r_public.xml (a {@code <public>} for each given name that RES_DIR defines).
 * Fails when one name has two numbers or two names share one.
 */
public class GivenRPins {
    /**
     * Group 2 holds the type of an R$type.java file and is null for a plain R.java, whose types
     * come from its nested classes instead.
     */
    private static final Pattern FILE = Pattern.compile("^R(\\$(\\w+))?\\.java$");
    private static final Pattern PACKAGE = Pattern.compile("(?m)^\\s*package\\s+([\\w.]+)");
    /**
     * The body ends at the first closing brace on a line indented by at most four spaces, so
     * braces of static blocks indented deeper stay inside it; class R itself is never taken as a
     * chunk.
     */
    private static final Pattern NESTED = Pattern.compile("class\\s+(?!R\\b)(\\w+)\\s*\\{(.*?)\\n\\s{0,4}\\}", Pattern.DOTALL);
    /**
     * Only a name assigned a plain decimal or 0x literal and ended by a semicolon matches, so
     * array initializers and fields set from other expressions are not read.
     */
    private static final Pattern FIELD = Pattern.compile("\\b(\\w+)\\s*=\\s*(0[xX][0-9a-fA-F]+|\\d+)\\s*;");
    /**
     * defined skips these two files, so a rerun sees only the resources that existed before this
     * tool wrote its own.
     */
    private static final Set<String> OWN = Set.of("r_public.xml", "r_ids.xml");

    public static void main(String[] args) throws Exception {
        Path src = Paths.get(args[0]);
        Path res = Paths.get(args[1]);
        // A TreeMap, so the inversion below meets names in sorted order and the same name is
        // reported first in a collision on every run.
        Map<String, Integer> table = new TreeMap<>(); // "type/name" -> number
        List<String> errors = new ArrayList<>();
        try (Stream<Path> files = Files.walk(src)) {
            for (Path f : (Iterable<Path>) files.sorted()::iterator) {
                Matcher m = FILE.matcher(f.getFileName().toString());
                if (!m.matches()) continue;
                // Commented-out fields must not enter the table; stripComments keeps the line
                // breaks that NESTED needs to find a class's end.
                String text = stripComments(Files.readString(f, StandardCharsets.UTF_8));
                if (!PACKAGE.matcher(text).find()) continue;
                List<String[]> chunks = new ArrayList<>();
                if (m.group(2) != null) {
                    chunks.add(new String[] {m.group(2), text});
                } else {
                    Matcher c = NESTED.matcher(text);
                    while (c.find()) chunks.add(new String[] {c.group(1), c.group(2)});
                }
                for (String[] chunk : chunks) {
                    // Styleable fields hold attribute indices, not resource numbers, and many of
                    // them share small values such as 0 that would collide.
                    if (chunk[0].equals("styleable")) continue;
                    Matcher a = FIELD.matcher(chunk[1]);
                    while (a.find()) {
                        String s = a.group(2);
                        // Parsed as a long and then cast, so a hex literal above 0x7fffffff wraps
                        // into a negative int instead of failing to parse.
                        int v = s.startsWith("0x") || s.startsWith("0X") ? (int) Long.parseLong(s.substring(2), 16) : (int) Long.parseLong(s);
                        // For example a string at 0x7f130005 is stored as 0x7f120005; strings
                        // already at 0x7f12 and all other types keep their number.
                        if (chunk[0].equals("string") && (v >>> 16) == 0x7f13) v = 0x7f120000 | (v & 0xffff);
                        String key = chunk[0] + "/" + a.group(1);
                        Integer old = table.put(key, v);
                        // The same key read again with the same number is accepted, so R$id.java
                        // and a nested id class may both list it.
                        if (old != null && old != v) errors.add("conflict " + key + " " + hex(old) + " " + hex(v) + " in " + f);
                    }
                }
            }
        }
        // Keyed by number in a TreeMap, so a number held by two names is found here and the files
        // below come out in ascending id order.
        Map<Integer, String> byValue = new TreeMap<>();
        for (Map.Entry<String, Integer> e : table.entrySet()) {
            String other = byValue.put(e.getValue(), e.getKey());
            if (other != null) errors.add("collision " + hex(e.getValue()) + " " + other + " " + e.getKey());
        }
        // All messages are printed before exiting with code 1, and since nothing has been written
        // yet the old output files stay as they were.
        if (!errors.isEmpty()) {
            errors.forEach(System.err::println);
            System.exit(1);
        }

        Set<String> defined = defined(res);
        Path values = res.resolve("values");
        Files.createDirectories(values);
        int pinned = 0;
        try (Writer ids = Files.newBufferedWriter(values.resolve("r_ids.xml"), StandardCharsets.UTF_8);
             Writer pub = Files.newBufferedWriter(values.resolve("r_public.xml"), StandardCharsets.UTF_8)) {
            ids.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
            pub.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
            for (Map.Entry<Integer, String> e : byValue.entrySet()) {
                String[] tn = e.getValue().split("/", 2);
                // Ids are declared in r_ids.xml and then fall through to the public line whether
                // or not RES_DIR uses them.
                if (tn[0].equals("id")) {
                    ids.write("  <item type=\"id\" name=\"" + tn[1] + "\"/>\n");
                } else if (!defined.contains(e.getValue())) {
                    continue;
                }
                pub.write("  <public type=\"" + tn[0] + "\" name=\"" + tn[1] + "\" id=\"" + hex(e.getKey()) + "\"/>\n");
                pinned++;
            }
            ids.write("</resources>\n");
            pub.write("</resources>\n");
        }
        System.out.println("GivenRPins: pinned " + pinned + " of " + table.size() + " given numbers");
    }

    /** "type/name" of every resource defined under res (values entries, files, @+id in XML). */
    static Set<String> defined(Path res) throws Exception {
        Set<String> out = new HashSet<>();
        if (!Files.isDirectory(res)) return out;
        Pattern newId = Pattern.compile("@\\+id/([\\w.]+)");
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        try (Stream<Path> dirs = Files.list(res)) {
            for (Path dir : (Iterable<Path>) dirs.sorted()::iterator) {
                if (!Files.isDirectory(dir)) continue;
                // The type is the folder name up to its first dash, so layout-land gives layout
                // and values-v21 gives values.
                String type = dir.getFileName().toString().split("-")[0];
                try (Stream<Path> files = Files.list(dir)) {
                    for (Path f : (Iterable<Path>) files.sorted()::iterator) {
                        String fn = f.getFileName().toString();
                        if (type.equals("values")) {
                            if (OWN.contains(fn) || !fn.endsWith(".xml")) continue;
                            // A new builder parses each file and only the root's direct children
                            // are read; a malformed file throws out of main.
                            NodeList nodes = dbf.newDocumentBuilder().parse(f.toFile()).getDocumentElement().getChildNodes();
                            for (int i = 0; i < nodes.getLength(); i++) {
                                Node n = nodes.item(i);
                                if (!(n instanceof Element)) continue;
                                Element el = (Element) n;
                                String name = el.getAttribute("name");
                                if (name.isEmpty()) continue;
                                String tag = el.getTagName();
                                // An item takes its type attribute, any tag ending in -array
                                // counts as array, and every other tag names its own type, so
                                // string name="a" gives string/a.
                                String t = tag.equals("item") ? el.getAttribute("type")
                                        : tag.endsWith("-array") ? "array" : tag;
                                // Dots become underscores as in R field names: style Theme.App
                                // gives style/Theme_App.
                                out.add(t + "/" + name.replace('.', '_'));
                            }
                        } else {
                            // The name ends at the first dot, so icon.9.png under drawable-xhdpi
                            // gives drawable/icon.
                            out.add(type + "/" + fn.split("\\.")[0]);
                        }
                        // Every XML file, in values folders or not, also adds each @+id it
                        // declares.
                        if (fn.endsWith(".xml")) {
                            Matcher m = newId.matcher(Files.readString(f, StandardCharsets.UTF_8));
                            while (m.find()) out.add("id/" + m.group(1));
                        }
                    }
                }
            }
        }
        return out;
    }

    static String stripComments(String s) {
        // Each block comment becomes as many newlines as it held, so the lines after it keep their
        // line structure and indentation for NESTED.
        s = Pattern.compile("/\\*.*?\\*/", Pattern.DOTALL).matcher(s).replaceAll(r -> "\n".repeat((int) r.group().chars().filter(c -> c == '\n').count()));
        return s.replaceAll("//[^\n]*", "");
    }

    static String hex(int v) {
        // Always 0x and eight lowercase hex digits, for example 0x7f120005.
        return String.format("0x%08x", v);
    }
}
