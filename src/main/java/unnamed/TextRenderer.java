/*
 * Draws strings from a built-in bitmap font, one 3 × 5 glyph per printable ASCII character, at
 * three scales. Each string is drawn twice over the same glyph pixels. The first pass draws each
 * pixel grown by one on every side in the outline colour, and the second draws it at true size in
 * the current colour. The colour is static, so it holds for every later call until setColor
 * changes it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Draws text in the set colour over a dark outline, so that light text reads on the light panels.
 * The screens are laid out for 128 x 128 with five-pixel-high small text (the number boxes are
 * seven pixels high and an instruction line is 32 characters), so the text comes from a 3 x 5
 * pixel font of its own rather than from the phone's fonts.
 */
public class TextRenderer {

    private static int color = 0xFFFFFF;

    private static final int OUTLINE = 0x000000;

    /**
     * One glyph for each character from ' ' to '~': 15 bits, the top row of three pixels first,
     * the leftmost pixel of a row the highest bit.
     */
    private static final int[] GLYPHS = {
        0x0000, 0x2482, 0x5A00, 0x5F7D, 0x3C9E, 0x42A1, 0x2AAB, 0x2400,
        0x1491, 0x4494, 0x0AA8, 0x05D0, 0x0014, 0x01C0, 0x0002, 0x12A4,
        0x7B6F, 0x2C97, 0x62A7, 0x628E, 0x5BC9, 0x798E, 0x39EF, 0x7292,
        0x7BEF, 0x7BCE, 0x0410, 0x0414, 0x1511, 0x0E38, 0x4454, 0x6282,
        0x7B63, 0x2BED, 0x6BAE, 0x3923, 0x6B6E, 0x79A7, 0x79A4, 0x396B,
        0x5BED, 0x7497, 0x126A, 0x5BAD, 0x4927, 0x5FED, 0x6B6D, 0x2B6A,
        0x6BA4, 0x2B73, 0x6BAD, 0x388E, 0x7492, 0x5B6B, 0x5B52, 0x5BFD,
        0x5AAD, 0x5A92, 0x72A7, 0x6926, 0x4889, 0x324B, 0x2A00, 0x0007,
        0x4400, 0x076B, 0x4D6E, 0x0723, 0x176B, 0x05E3, 0x39A4, 0x075E,
        0x4D6D, 0x2092, 0x106A, 0x4BAD, 0x6497, 0x0FED, 0x0D6D, 0x056A,
        0x0D74, 0x0759, 0x0724, 0x070E, 0x2E91, 0x0B6B, 0x0B6A, 0x0B7D,
        0x0AAD, 0x0B5E, 0x0EE7, 0x3593, 0x2492, 0x64D6, 0x0CC0,
    };

    /**
     * Per size 1, 2 and 3: the distance between glyph pixels, the width a glyph pixel is drawn at
     * (its height is the step) and the advance from one character to the next. Medium is the
     * small font in bold, large is doubled.
     */
    private static final int[] STEP = {1, 1, 2};
    private static final int[] DOT_WIDTH = {1, 2, 2};
    private static final int[] ADVANCE = {4, 5, 8};

    public static void setColor(int r, int g, int b) {
        // Each part must be 0 to 255. The parts are shifted without masking, so a larger value
        // spills into the next channel.
        color = (r << 16) | (g << 8) | b;
    }

    /**
     * size 1, 2 or 3 is a small, medium or large font. align 0 puts x at the left edge of the text,
     * 1 centres it on x and 2 puts x at its right edge. y is the top of the text.
     */
    public static void drawString(Graphics g, String text, int x, int y, int size, int align) {
        // Sizes 1 to 3 become indexes 0 to 2 into the tables; any other size throws
        // ArrayIndexOutOfBoundsException.
        int s = size - 1;
        // This measures from the left of the first glyph to the right of the last glyph's third
        // column. "AB" is 1 × 4 + 2 × 1 + 1 = 7 wide at size 1 and 1 × 8 + 2 × 2 + 2 = 14 wide at
        // size 3. The outline's extra pixel is not counted.
        int width = (text.length() - 1) * ADVANCE[s] + 2 * STEP[s] + DOT_WIDTH[s];

        if (align == 1) {
            // Integer halving puts an odd extra pixel on the right: width 7 centred on 64 starts
            // at 61.
            x -= width / 2;
        } else if (align == 2) {
            x -= width;
        }

        g.setColor(OUTLINE);
        // The outline is drawn first, so the text drawn next covers all of it except the grown
        // border.
        drawPixels(g, text, x, y, s, 1);
        g.setColor(color);
        drawPixels(g, text, x, y, s, 0);
    }

    /**
     * Fills each lit glyph pixel, grown by grow pixels on every side.
     */
    private static void drawPixels(Graphics g, String text, int x, int y, int s, int grow) {
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Characters outside ' ' to '~' are drawn as blanks but still take up their advance.
            int glyph = (c < ' ' || c > '~') ? 0 : GLYPHS[c - ' '];

            for (int bit = 0; bit < 15; bit++) {
                // Bit 0 tests 0x4000. bit / 3 is the row and bit % 3 is the column, so bit 4 is
                // row 1, column 1.
                if ((glyph & (0x4000 >> bit)) != 0) {
                    // At size 3 that pixel lands at x + 2, y + 2 and is 2 × 2. With the outline's
                    // grow of 1 it becomes a 4 × 4 square from x + 1, y + 1.
                    g.fillRect(x + i * ADVANCE[s] + (bit % 3) * STEP[s] - grow, y + (bit / 3) * STEP[s] - grow,
                               DOT_WIDTH[s] + 2 * grow, STEP[s] + 2 * grow);
                }
            }
        }
    }

}
