/*
 * Draws and measures text with bitmap fonts kept in numbered slots. Each slot is either a PNG
 * glyph atlas (mode 0) or a table of filled rectangles per glyph (mode 1). All state lives in
 * static arrays that the constructor sizes. A slot must be filled by loadGlyphs, which also reads
 * its characters and widths through loadMetrics, before any draw or measure call uses it. The draw
 * methods advance x by each glyph's width plus spacing, and textWidth sums the same advances so
 * that aligned text can be placed. splitLines uses fixUnsplittableWords and textWidth to break
 * text into lines that drawTextWrapped draws one below another.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BitmapFont {
    private static Image[] images;
    /**
     * Mode 1 data: two bytes per character point to a record holding a count byte, one more byte,
     * then two bytes per rectangle.
     */
    private static byte[][] glyphBitmaps;
    /**
     * Characters the slot can draw, in the same order as its widths and offsets; glyphs are found
     * by indexOf into this string.
     */
    private static String[] charSets;
    private static byte[][] charWidths;
    /**
     * Running sum of the earlier widths, giving each glyph's place in the atlas as if the atlas
     * rows were laid end to end.
     */
    private static short[][] charOffsets;
    private static byte[] charSpacing;
    /**
     * Advance used for ' ' and U+00A0, which draw nothing and add no charSpacing.
     */
    private static byte[] spaceWidths;
    private static byte[] charHeights;
    /**
     * Pixel width of one atlas row; drawChar uses it to fold a linear offset into a column and a
     * row.
     */
    public static short[] glyphColumns;
    /**
     * 0 for image fonts, 1 for rectangle fonts; for any other value the draw loops skip every
     * character.
     */
    private static byte[] fontModes;
    /**
     * Scratch buffer that splitLines replaces on each call; callers get a copy of it.
     */
    private static String[] wrappedLines;

    /**
     * The arrays are static, so constructing another BitmapFont replaces them and drops every slot
     * loaded before.
     */
    public BitmapFont(int slots) {
        try {
            BitmapFont.images = new Image[slots];
            BitmapFont.glyphBitmaps = new byte[slots][];
            BitmapFont.charSets = new String[slots];
            BitmapFont.charWidths = new byte[slots][];
            BitmapFont.charOffsets = new short[slots][];
            BitmapFont.charSpacing = new byte[slots];
            BitmapFont.spaceWidths = new byte[slots];
            BitmapFont.charHeights = new byte[slots];
            BitmapFont.glyphColumns = new short[slots];
            BitmapFont.fontModes = new byte[slots];
        }
        catch (Exception exception) {
        }
    }

    /**
     * Only the asset for the given mode is loaded, but file.bmf metrics are read in both modes.
     * Any exception, such as a missing image, skips the rest of this slot's setup without any
     * report.
     */
    public void loadGlyphs(int index, String file, byte spacing, byte spaceWidth, byte charHeight, short glyphCols, byte mode) {
        try {
            if (mode == 0) {
                BitmapFont.images[index] = Image.createImage("/" + file + ".png");
            } else if (mode == 1) {
                BitmapFont.glyphBitmaps[index] = this.readResource("/" + file + ".bin");
            }
            BitmapFont.charSpacing[index] = spacing;
            BitmapFont.spaceWidths[index] = spaceWidth;
            BitmapFont.charHeights[index] = charHeight;
            BitmapFont.glyphColumns[index] = glyphCols;
            BitmapFont.fontModes[index] = mode;
            this.loadMetrics(index, file);
        }
        catch (Exception exception) {
        }
    }

    /**
     * The .bmf data is a readUTF string of the characters, then one signed width byte per
     * character. Widths 4, 6 and 5 give offsets 0, 4 and 10. A missing file makes readUTF throw,
     * which leaves charSets null for the slot.
     */
    private void loadMetrics(int fontIndex, String file) {
        DataInputStream dataInputStream = null;
        try {
            InputStream stream = this.getClass().getResourceAsStream("/" + file + ".bmf");
            dataInputStream = new DataInputStream(stream);
            BitmapFont.charSets[fontIndex] = dataInputStream.readUTF();
            int charCount = BitmapFont.charSets[fontIndex].length();
            BitmapFont.charWidths[fontIndex] = new byte[charCount];
            BitmapFont.charOffsets[fontIndex] = new short[charCount];
            short offset = 0;
            for (int i = 0; i < charCount; ++i) {
                BitmapFont.charWidths[fontIndex][i] = dataInputStream.readByte();
                BitmapFont.charOffsets[fontIndex][i] = offset;
                offset = (short)(offset + BitmapFont.charWidths[fontIndex][i]);
            }
        }
        catch (Exception exception) {}
        finally {
            try {
                dataInputStream.close();
            }
            catch (Exception e) {
            }
        }
    }

    /**
     * align 1 centers the text within anchorWidth and align 8 ends it at x + anchorWidth; any
     * other value, such as 4, draws from x. With x 0, anchorWidth 240 and text 100 wide, centering
     * starts at 120 - 50 = 70 and right alignment at 140.
     */
    public void drawText(Graphics g, String text, int x, int y, int anchorWidth, int align, int fontIndex) {
        int drawWidth = 0;
        try {
            if (align == 1 || align == 8) {
                drawWidth = this.textWidth(text, fontIndex);
                if (align == 1) {
                    x = x + anchorWidth / 2 - drawWidth / 2;
                } else if (align == 8) {
                    x = x + anchorWidth - drawWidth;
                }
            }
            for (int i = 0; i < text.length(); ++i) {
                char ch = text.charAt(i);
                if (fontModes[fontIndex] == 0) {
                    x += this.drawChar(g, ch, x, y, fontIndex);
                    continue;
                }
                if (fontModes[fontIndex] != 1) continue;
                x += this.drawCharBits(g, ch, x, y, fontIndex);
            }
        }
        catch (Exception e) {
        }
    }

    /**
     * With anchorY 10, anchorHeight 20 and charHeight 7: 10 + 13 / 2 = 16, then 17 because 7 is
     * odd.
     */
    public int getCenteredY(int anchorY, int anchorHeight, int fontIndex) {
        int baseY = anchorY + (anchorHeight - charHeights[fontIndex]) / 2;
        if (charHeights[fontIndex] % 2 > 0) {
            ++baseY;
        }
        return baseY;
    }

    /**
     * Unlike drawText, y is centered with getCenteredY, and align 8 makes the text end at x itself
     * rather than at x + anchorWidth.
     */
    public void drawTextAligned(Graphics g, String text, int x, int y, int anchorWidth, int anchorHeight, int align, int fontIndex) {
        int charWidth = 0;
        y = getCenteredY(y, anchorHeight, fontIndex);
        try {
            if (align == 1) {
                x = x + anchorWidth / 2 - this.textWidth(text, fontIndex) / 2;
            } else if (align == 8) {
                x -= this.textWidth(text, fontIndex);
            }
            for (int i = 0; i < text.length(); ++i) {
                char ch = text.charAt(i);
                if (fontModes[fontIndex] == 0) {
                    x += this.drawChar(g, ch, x, y, fontIndex);
                    continue;
                }
                if (fontModes[fontIndex] != 1) continue;
                x += this.drawCharBits(g, ch, x, y, fontIndex);
            }
        }
        catch (Exception e) {
        }
    }

    /**
     * Text that fits is drawn once with the requested align. Wider text is clipped to anchorWidth
     * and left-aligned at x + padding. With a positive offset, two copies gap = textWidth +
     * spacing apart move left by offset % gap, so a rising offset scrolls the text in a loop. With
     * textWidth 300, spacing 20 and offset 330, the copies start at x + padding - 10 and x +
     * padding + 310.
     */
    public void drawTextScrolling(Graphics g, String text, int x, int y, int anchorWidth, int align, int fontIndex, int offset, int spacing, int padding) {
        int textWidth = this.textWidth(text, fontIndex);
        // The caller's clip is saved because setClip below replaces it instead of narrowing it.
        int prevClipX = g.getClipX();
        int prevClipY = g.getClipY();
        int prevClipWidth = g.getClipWidth();
        int prevClipHeight = g.getClipHeight();
        if (textWidth >= anchorWidth) {
            int gap;
            g.setClip(x, y, anchorWidth, charHeights[fontIndex]);
            if (offset > 0) {
                gap = textWidth + spacing;
                for (int i = 0; i < 2; ++i) {
                    this.drawText(g, text, x + padding - offset % gap + i * gap, y, anchorWidth, 4, fontIndex);
                }
            } else {
                this.drawText(g, text, x + padding, y, anchorWidth, 4, fontIndex);
            }
        } else {
            this.drawText(g, text, x, y, anchorWidth, align, fontIndex);
        }
        g.setClip(prevClipX, prevClipY, prevClipWidth, prevClipHeight);
    }

    /**
     * Forced wrapping of empty text draws nothing and returns 0.
     */
    public int drawTextWrapped(Graphics g, String text, int x, int y, int anchorWidth, int align, int fontIndex, int lineSpacing, boolean forceWrap) {
        int lineCount = 1;
        // Wrapping only happens when forced or when the text does not fit the box. The startingX
        // argument does not affect isTooWide.
        if (forceWrap || this.isTooWide(text, x, anchorWidth, fontIndex)) {
            String[] lines = this.splitLines(text, anchorWidth, fontIndex, 128);
            for (int i = 0; i < lines.length; ++i) {
                this.drawText(g, lines[i], x, y + i * lineSpacing, anchorWidth, align, fontIndex);
            }
            lineCount = lines.length;
        } else {
            this.drawText(g, text, x, y, anchorWidth, align, fontIndex);
        }
        return lineCount;
    }

    /**
     * With glyphColumns 100 and offset 230, the glyph is cut from x 30 of atlas row 2, that is y =
     * 2 * charHeight. Anchor 20 is TOP | LEFT. Returns the glyph width plus charSpacing, or 0 for
     * a character outside the set, which is skipped.
     */
    public int drawChar(Graphics g, char ch, int x, int y, int fontIndex) {
        if (this.isSpace(ch)) {
            return spaceWidths[fontIndex];
        }
        int index = BitmapFont.charSets[fontIndex].indexOf(ch);
        if (index >= 0) {
            g.drawRegion(images[fontIndex], charOffsets[fontIndex][index] % glyphColumns[fontIndex], charOffsets[fontIndex][index] / glyphColumns[fontIndex] * charHeights[fontIndex], charWidths[fontIndex][index], charHeights[fontIndex], 0, x, y, 20);
            return charWidths[fontIndex][index] + charSpacing[fontIndex];
        }
        return 0;
    }

    /**
     * The record index is byte 2*index times 128 plus the next byte, so 1 and 5 give 133. In each
     * rectangle pair the high nibbles are x and y and the low nibbles are width and height, so
     * 0x32 and 0x14 fill a 2 by 4 block at (3, 1) in the current color.
     */
    public int drawCharBits(Graphics g, char ch, int x, int y, int fontIndex) {
        if (this.isSpace(ch)) {
            return spaceWidths[fontIndex];
        }
        int index = BitmapFont.charSets[fontIndex].indexOf(ch);
        if (index >= 0) {
            int pos = 2 * index;
            int bitmapIndex = glyphBitmaps[fontIndex][pos] * 128 + glyphBitmaps[fontIndex][pos + 1];
            int rectCount = glyphBitmaps[fontIndex][bitmapIndex];
            for (int i = 0; i < rectCount; ++i) {
                int posOffset = bitmapIndex + 2 + 2 * i;
                int rectWidth = glyphBitmaps[fontIndex][posOffset] & 0xF;
                int rectHeight = glyphBitmaps[fontIndex][posOffset + 1] & 0xF;
                int rectX = glyphBitmaps[fontIndex][posOffset] >> 4 & 0xF;
                int rectY = glyphBitmaps[fontIndex][posOffset + 1] >> 4 & 0xF;
                g.fillRect(x + rectX, y + rectY, rectWidth, rectHeight);
            }
            return charWidths[fontIndex][index] + charSpacing[fontIndex];
        }
        return 0;
    }

    /**
     * Gives the width alone, without charSpacing; a character outside the set makes indexOf return
     * -1, and the array access throws.
     */
    public int charWidth(char ch, int fontIndex) {
        return charWidths[fontIndex][charSets[fontIndex].indexOf(ch)];
    }

    /**
     * Widths 5 and 6 with spacing 1 give 6 + 7 - 1 = 12, since the last glyph's trailing gap is
     * removed. If a character is not in the set, the loop throws and the width so far is returned
     * without that subtraction. Empty text returns minus charSpacing.
     */
    public int textWidth(String text, int fontIndex) {
        char ch;
        int width = 0;
        try {
            for (int i = 0; i < text.length(); ++i) {
                ch = text.charAt(i);
                if (this.isSpace(ch)) {
                    width += spaceWidths[fontIndex];
                    continue;
                }
                width += charWidths[fontIndex][BitmapFont.charSets[fontIndex].indexOf(ch)] + charSpacing[fontIndex];
            }
            width -= charSpacing[fontIndex];
        }
        catch (Exception exception) {
        }
        return width;
    }

    /**
     * A word at least maxWidth wide gets "- " inserted after its longest prefix for which the
     * prefix plus "- " stays under maxWidth, and the scan then restarts at the word so the
     * remainder is checked too. With glyphs 5 wide, a space 3 wide and no spacing, maxWidth 30
     * turns ABCDEFGH (40) into ABCD- EFGH: ABCD- plus the space is 28, and one more letter makes
     * 33.
     */
    public String fixUnsplittableWords(String text, int maxWidth, int fontIndex) {
        try {
            int startIdx = 0;
            // i runs to text.length() so that the last word, which no space ends, is checked too.
            for (int i = 0; i <= text.length(); ++i) {
                if (i < text.length() && text.charAt(i) != ' ' && text.charAt(i) != '\n') continue;
                if (this.textWidth(text.substring(startIdx, i), fontIndex) >= maxWidth) {
                    // firstWordLength is an index into text, not a length; the loop stops at the
                    // first prefix that is too wide, and the decrement steps back one.
                    int firstWordLength = startIdx;
                    while (this.textWidth(text.substring(startIdx, firstWordLength) + "- ", fontIndex) < maxWidth) {
                        ++firstWordLength;
                    }
                    --firstWordLength;
                    text = text.substring(0, firstWordLength) + "- " + text.substring(firstWordLength);
                    i = startIdx;
                    continue;
                }
                startIdx = i + 1;
            }
        }
        catch (Exception error) {
            Log.logException("fixUnsplittableWords error:", error);
            Log.logMessage("String: " + text);
        }
        return text;
    }

    /**
     * stringEndIndex holds the last space where a break fits; once the line reaches maxWidth, it
     * is cut there. With glyphs 5 wide, a space 3 wide and maxWidth 30, "AAA BBB CC" reaches 33 at
     * its second space, so "AAA" is stored and "BBB CC" becomes the last line.
     */
    public String[] splitLines(String text, int maxWidth, int fontIndex, int maxLines) {
        String[] returnStr = null;
        // Lines break at spaces once the width reaches maxWidth, and always at '\n'. Returns no
        // lines for empty input, and only the first maxLines lines when more are produced.
        String str = this.fixUnsplittableWords(text, maxWidth, fontIndex);
        int lineCount = 0;
        try {
            if (str == null || str.equals("")) {
                return new String[0];
            }
            int stringStartIndex = 0;
            int stringEndIndex = 0;
            wrappedLines = new String[maxLines];
            for (int i = 0; i < str.length(); ++i) {
                if (str.charAt(i) != ' ' && str.charAt(i) != '\n') continue;
                // A newline first stores the part before the last space if the line is already too
                // wide, then ends the line at the newline.
                if (str.charAt(i) == '\n') {
                    if (this.textWidth(str.substring(stringStartIndex, i), fontIndex) >= maxWidth) {
                        wrappedLines[lineCount++] = str.substring(stringStartIndex, stringEndIndex);
                        stringStartIndex = stringEndIndex + 1;
                    }
                    wrappedLines[lineCount++] = str.substring(stringStartIndex, i);
                    stringStartIndex = i + 1;
                    stringEndIndex = i;
                    continue;
                }
                if (this.textWidth(str.substring(stringStartIndex, i), fontIndex) >= maxWidth) {
                    wrappedLines[lineCount++] = str.substring(stringStartIndex, stringEndIndex);
                    stringStartIndex = stringEndIndex + 1;
                    stringEndIndex = i;
                    continue;
                }
                stringEndIndex = i;
            }
            if (this.textWidth(str.substring(stringStartIndex, str.length() - 1), fontIndex) >= maxWidth) {
                wrappedLines[lineCount++] = str.substring(stringStartIndex, stringEndIndex);
                stringStartIndex = stringEndIndex + 1;
            }
            wrappedLines[lineCount++] = str.substring(stringStartIndex);
        }
        catch (Exception exception) {
        }
        // A store past maxLines throws after lineCount has already been increased, so the min
        // clamps it and the lines stored so far are kept.
        returnStr = new String[Math.min(lineCount, maxLines)];
        System.arraycopy(wrappedLines, 0, returnStr, 0, returnStr.length);
        return returnStr;
    }

    public int getCharHeight(int fontIndex) {
        return charHeights[fontIndex];
    }

    public int getCharSpacing(int fontIndex) {
        return charSpacing[fontIndex];
    }

    public int countLines(String text, int maxWidth, int fontIndex) {
        // Empty text gives 0 lines.
        return this.splitLines(text, maxWidth, fontIndex, 128).length;
    }

    private boolean isSpace(char c) {
        if (c == ' ' || c == '\u00a0') {
            return true;
        }
        return false;
    }

    private boolean isTooWide(String str, int startingX, int maxWidth, int fontIndex) {
        int totalLength = this.textWidth(str, fontIndex);
        if (totalLength >= maxWidth) {
            return true;
        }
        return false;
    }

    /**
     * Reads the resource in 256-byte chunks; a missing resource returns null, because the failed
     * read and the failed close are both swallowed.
     */
    private byte[] readResource(String path) {
        byte[] buffer = null;
        byte[] temp = new byte[256];
        InputStream in = null;
        try {
            in = this.getClass().getResourceAsStream(path);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            int bytesRead = 0;
            while ((bytesRead = in.read(temp)) > 0) {
                bos.write(temp, 0, bytesRead);
            }
            buffer = bos.toByteArray();
        }
        catch (Exception e) {
        }
        finally {
            try {
                in.close();
            }
            catch (Exception e) {
            }
        }
        return buffer;
    }
}
