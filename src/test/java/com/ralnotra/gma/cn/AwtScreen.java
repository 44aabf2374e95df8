// Stand-in renderer (not project code) for the start command's screenshot where Robolectric's native
// graphics can't run on this machine (its native runtime has no library for the platform): the view
// tree's boxes, colours and texts drawn with java.awt into a PNG. Where native graphics runs, the
// start command draws the real screen instead.
package com.ralnotra.gma.cn;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Draws the view tree depth-first, each view as background, then image or text, then children
 * clipped to its box, so later siblings paint over earlier ones.
 */
final class AwtScreen {

    /**
     * Filled once by fonts() on first use and kept for the JVM's life; index 0 is the primary font
     * used for line metrics, and the last entry is always the system sans-serif.
     */
    private static Font[] fonts;

    private AwtScreen() {
    }

    /** Whether Robolectric's native runtime has a library for this machine's system and processor. */
    static boolean nativeGraphicsAvailable() {
        // Any processor other than amd64 or x86_64 is taken as aarch64, and any system that is
        // neither Linux nor macOS as Windows; the result only asks whether that library file is on
        // the class path.
        String os = System.getProperty("os.name", "").toLowerCase();
        String arch = System.getProperty("os.arch", "").toLowerCase();
        arch = arch.equals("amd64") || arch.equals("x86_64") ? "x86_64" : "aarch64";
        String path = os.contains("linux") ? "native/linux/" + arch + "/librobolectric-nativeruntime.so"
                : os.contains("mac") ? "native/mac/" + arch + "/librobolectric-nativeruntime.dylib"
                : "native/windows/" + arch + "/robolectric-nativeruntime.dll";
        return AwtScreen.class.getClassLoader().getResource(path) != null;
    }

    /** The window's views, and a showing dialog's window over them, dimmed behind it, into a PNG. */
    static void save(View window, View dialogWindow, File file) throws Exception {
        // Lets java.awt draw without a display; it only takes effect if AWT has not already been
        // initialised in this JVM.
        System.setProperty("java.awt.headless", "true");
        // Math.max(1, …) keeps the size valid when the window reports a width or height of 0,
        // which BufferedImage rejects.
        BufferedImage image = new BufferedImage(Math.max(1, window.getWidth()), Math.max(1, window.getHeight()),
                BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        // White under everything, as the native path's drawColor(WHITE), so transparent views show
        // white.
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        draw(g, window, 0, 0);
        if (dialogWindow != null) {
            // A translucent black over the whole window dims it, then the dialog's window is
            // centred; e.g. a 900 px wide dialog on a 1233 px window lands at x = (1233 - 900) / 2
            // = 166.
            g.setColor(new Color(0, 0, 0, 0x99));
            g.fillRect(0, 0, image.getWidth(), image.getHeight());
            draw(g, dialogWindow, (image.getWidth() - dialogWindow.getWidth()) / 2,
                    (image.getHeight() - dialogWindow.getHeight()) / 2);
        }
        g.dispose();
        // Creates the target folder if absent; the callers always pass a path with a directory
        // part.
        file.getParentFile().mkdirs();
        ImageIO.write(image, "png", file);
    }

    /** One view at (x, y), its parent's origin already added, then its children in order. */
    private static void draw(Graphics2D g, View view, int x, int y) {
        // Invisible, gone or zero-sized views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return;
        }
        int w = view.getWidth();
        int h = view.getHeight();
        fill(g, view.getBackground(), x, y, w, h);
        if (view instanceof ImageView) {
            Drawable drawable = ((ImageView) view).getDrawable();
            // An image whose drawable is not a plain colour is drawn as a grey box with an
            // outline; a null drawable adds nothing over the background.
            if (drawable != null && !fill(g, drawable, x, y, w, h)) {
                g.setColor(new Color(0xE0E0E0));
                g.fillRect(x, y, w, h);
                g.setColor(new Color(0x9E9E9E));
                g.setStroke(new BasicStroke(1f));
                // w - 1 and h - 1 keep the one-pixel outline inside the box.
                g.drawRect(x, y, w - 1, h - 1);
            }
        }
        if (view instanceof TextView) {
            text(g, (TextView) view, x, y, w, h);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // The clip goes on a copy of the graphics, so children are cut to this view's bounds
            // while the caller's clip stays as it was.
            Graphics2D clipped = (Graphics2D) g.create();
            clipped.clipRect(x, y, w, h);
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                // A child's place is its layout offset in the parent, less the parent's scroll,
                // plus its rounded translation; e.g. a parent at y 0 scrolled 200 down, child top
                // 500, translationY 10.4 gives y = 0 + 500 - 200 + 10 = 310.
                draw(clipped, child, x + child.getLeft() - group.getScrollX() + Math.round(child.getTranslationX()),
                        y + child.getTop() - group.getScrollY() + Math.round(child.getTranslationY()));
            }
            clipped.dispose();
        }
    }

    /** Fills the box with a plain colour drawable's colour (inside its wrappers); false for any other. */
    private static boolean fill(Graphics2D g, Drawable drawable, int x, int y, int w, int h) {
        int argb;
        // Unwraps nested wrappers down to the innermost drawable before its type is tested.
        while (drawable instanceof DrawableWrapper) {
            drawable = ((DrawableWrapper) drawable).getDrawable();
        }
        if (drawable instanceof ColorDrawable) {
            argb = ((ColorDrawable) drawable).getColor();
        } else if (drawable instanceof GradientDrawable && ((GradientDrawable) drawable).getColor() != null) {
            // The ColorStateList's default colour is used whatever the view's state, and corners
            // and stroke are ignored, so rounded shapes draw as plain rectangles; a gradient with
            // no single colour falls to false.
            argb = ((GradientDrawable) drawable).getColor().getDefaultColor();
        } else {
            return false;
        }
        // The true flag keeps the alpha byte, so a translucent background blends with what was
        // drawn before it.
        g.setColor(new Color(argb, true));
        g.fillRect(x, y, w, h);
        return true;
    }

    /** The text (an empty field's hint) in the view's colour and size, wrapped to its width, placed by its gravity. */
    private static void text(Graphics2D g, TextView view, int x, int y, int w, int h) {
        CharSequence text = view.getText();
        int color = view.getCurrentTextColor();
        if ((text == null || text.length() == 0) && view.getHint() != null) {
            // an empty field shows its hint, in the hint's colour
            text = view.getHint();
            color = view.getCurrentHintTextColor();
        }
        if (text == null || text.length() == 0) {
            return;
        }
        g.setColor(new Color(color, true));
        // At least 1 px, so a text size of 0 still yields a usable font.
        float size = Math.max(1f, view.getTextSize());
        // Line height and ascent come from the primary font only, even where a line's characters
        // are drawn in the fallback.
        FontMetrics metrics = g.getFontMetrics(fonts()[0].deriveFont(size));
        int left = x + view.getPaddingLeft();
        // The wrapping width is the view's width less its horizontal padding, at least 1, so a
        // tiny view still gets one character per line.
        int width = Math.max(1, w - view.getPaddingLeft() - view.getPaddingRight());
        List<String> lines = new ArrayList<>();
        // Each newline starts a paragraph, and each paragraph wraps character by character rather
        // than at spaces; an empty paragraph still adds an empty line.
        for (String paragraph : text.toString().split("\n")) {
            StringBuilder line = new StringBuilder();
            for (int i = 0; i < paragraph.length(); i++) {
                char c = paragraph.charAt(i);
                // A character that would overflow starts a new line, but a line is never left
                // empty, so a character wider than the box still sits on its own line.
                if (line.length() > 0 && width(g, line.toString() + c, size) > width) {
                    lines.add(line.toString());
                    line.setLength(0);
                }
                line.append(c);
            }
            lines.add(line.toString());
        }
        int lineHeight = metrics.getHeight();
        int blockHeight = lineHeight * lines.size();
        int vertical = view.getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
        // Centred text ignores padding, bottom text sits above the bottom padding, and anything
        // else starts below the top padding; e.g. h = 120 with two 40 px lines centred gives top =
        // y + 20.
        int top = vertical == Gravity.CENTER_VERTICAL ? y + (h - blockHeight) / 2
                : vertical == Gravity.BOTTOM ? y + h - view.getPaddingBottom() - blockHeight
                : y + view.getPaddingTop();
        int horizontal = view.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK;
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i);
            int lineWidth = width(g, line, size);
            // Each mask keeps one axis, so Gravity.CENTER centres both ways and END masks down to
            // RIGHT; START and anything else draw from the left padding edge.
            int lx = horizontal == Gravity.CENTER_HORIZONTAL ? left + (width - lineWidth) / 2
                    : horizontal == Gravity.RIGHT ? left + width - lineWidth : left;
            // The baseline of line i is top, plus i line heights, plus the ascent.
            int baseline = top + i * lineHeight + metrics.getAscent();
            for (int j = 0; j < line.length(); j++) {
                // Each character is drawn in the first font with a glyph for it and advanced by
                // that font's width, the same measure width() used when wrapping.
                Font font = fontFor(line.charAt(j)).deriveFont(size);
                g.setFont(font);
                String c = String.valueOf(line.charAt(j));
                g.drawString(c, lx, baseline);
                lx += g.getFontMetrics(font).stringWidth(c);
            }
        }
    }

    /**
     * Sums per-character widths with the same font choice as the drawing loop, so the wrap test
     * and the drawn line agree.
     */
    private static int width(Graphics2D g, String text, float size) {
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            width += g.getFontMetrics(fontFor(text.charAt(i)).deriveFont(size)).charWidth(text.charAt(i));
        }
        return width;
    }

    /**
     * The first loaded font that can display c, else the primary one.
     */
    private static Font fontFor(char c) {
        for (Font font : fonts()) {
            if (font.canDisplay(c)) {
                return font;
            }
        }
        return fonts()[0];
    }

    /**
     * The fonts the native runtime ships (Latin, then the fallback with the CJK glyphs) where they
     * are on the class path, then the machine's sans-serif.
     */
    private static Font[] fonts() {
        // Built once and cached in the static field; a font that is missing or unreadable is
        // skipped, so on a bare class path only the system sans-serif remains.
        if (fonts == null) {
            List<Font> list = new ArrayList<>();
            for (String name : new String[] {"fonts/DroidSans.ttf", "fonts/DroidSansFallback.ttf"}) {
                try (InputStream in = AwtScreen.class.getClassLoader().getResourceAsStream(name)) {
                    if (in != null) {
                        list.add(Font.createFont(Font.TRUETYPE_FONT, in));
                    }
                } catch (Exception ignored) {
                    // left out; the next font draws
                }
            }
            // Its 12 pt size never matters, since every use derives the size it needs.
            list.add(new Font(Font.SANS_SERIF, Font.PLAIN, 12));
            fonts = list.toArray(new Font[0]);
        }
        return fonts;
    }
}
