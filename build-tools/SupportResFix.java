import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * The old support library (com.android.support.* AARs) next to androidx and material: aapt 1 compiles both
 * resource sets into one table. Where the newer libraries already define a resource, the support copy goes:
 * top-level attr declarations of an attr that androidx/material define ("already defined with incompatible
 * format"), and drawable/layout/... files whose type and name androidx/material also have ("nothing matches
 * overlay file ... for flavor v21").
 *
 * <pre>java SupportResFix.java AARS_DIR</pre>
 */
public class SupportResFix {
    /**
     * Finds declarations with or without a format attribute before the name, at any depth
     * including inside declare-styleable; names with a colon such as android:x are left out.
     */
    private static final Pattern ATTR = Pattern.compile("<attr (?:format=\"[^\"]*\" )?name=\"([^\":]+)\"");

    public static void main(String[] args) throws IOException {
        Path aars = Paths.get(args[0]);
        List<Path> all;
        try (Stream<Path> s = Files.list(aars)) {
            all = s.filter(p -> Files.isDirectory(p.resolve("res"))).sorted().collect(Collectors.toList());
        }
        Set<String> attrs = new HashSet<>();
        Set<String> files = new HashSet<>();
        for (Path aar : all) {
            if (isSupport(aar)) continue;
            for (Path f : resFiles(aar)) {
                String type = f.getParent().getFileName().toString().split("-")[0];
                if (type.equals("values")) {
                    Matcher m = ATTR.matcher(Files.readString(f, StandardCharsets.UTF_8));
                    while (m.find()) attrs.add(m.group(1));
                } else {
                    // Qualifiers are ignored, so drawable-v21/x.xml and drawable/x.png both give
                    // drawable/x and any variant of the name matches.
                    files.add(type + "/" + f.getFileName().toString().split("\\.")[0]);
                }
            }
        }
        int dropped = 0;
        for (Path aar : all) {
            if (!isSupport(aar)) continue;
            for (Path f : resFiles(aar)) {
                String type = f.getParent().getFileName().toString().split("-")[0];
                if (type.equals("values")) {
                    String text = Files.readString(f, StandardCharsets.UTF_8);
                    StringBuilder out = new StringBuilder();
                    // Only a line of exactly four spaces and a self-closing attr without format
                    // matches; a line indented otherwise or carrying a format stays.
                    Matcher m = Pattern.compile("(?m)^    <attr name=\"([^\":]+)\"/>\\n").matcher(text);
                    while (m.find()) {
                        // Kept matches go back quoted, so a $ or backslash in them is not read as
                        // a group reference.
                        m.appendReplacement(out, attrs.contains(m.group(1)) ? "" : Matcher.quoteReplacement(m.group()));
                    }
                    m.appendTail(out);
                    // A file is rewritten only when at least one line was removed.
                    if (!out.toString().equals(text)) Files.writeString(f, out.toString(), StandardCharsets.UTF_8);
                } else if (files.contains(type + "/" + f.getFileName().toString().split("\\.")[0])) {
                    Files.delete(f);
                    // Counts deleted files only; removed attr lines are not counted.
                    dropped++;
                }
            }
        }
        System.out.println("SupportResFix: dropped " + dropped + " support resource files that androidx/material have");
    }

    static boolean isSupport(Path aar) {
        return aar.getFileName().toString().startsWith("com.android.support.");
    }

    static List<Path> resFiles(Path aar) throws IOException {
        try (Stream<Path> s = Files.walk(aar.resolve("res"), 2)) {
            return s.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
        }
    }
}
