import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// ============================================================
// Class: NameEntryScreen — Name entry screen
// Allows the player to enter up to 6 characters of their name
// using arrow navigation (up/down to change letter, fire to select)
// ============================================================
public class NameEntryScreen extends Actor {
    // Arrow images for letter cycling
    private Image arrowUpImage = null;
    private Image arrowDownImage = null;
    private Image arrowUpHighlightImage = null;
    private Image arrowDownHighlightImage = null;
    GameCanvas painter = null;

    private byte lineHeight = 0;              // Height of current font line
    /**
     * Letters stay within 65..90 ('A' to 'Z'); onInput wraps at both ends.
     */
    private byte currentLetter = 65;          // Currently displayed letter (starts at 'A')
    private char[] nameChars = null;          // Characters the player has selected so far
    private byte cursorIndex = 0;            // Current position in the name (0-5)

    private long score = 50000L;  // Score to display
    public int unusedCounter = 0;
    public int colorWhite = 16777215;
    public int shadowColor = 267386880;
    public int scrollOffset = 0;

    // Layout positions
    private static int arrowY = 230;
    private static int charY = 270;
    private static int labelColor = 170;

    private boolean nameFull = false;

    public NameEntryScreen() {
    }

    /** Constructor: set the font, font slot, and game canvas */
    public NameEntryScreen(BitmapFont font, byte fontSlot, GameCanvas painter) {
        this.font = font;
        this.fontSlot = fontSlot;
        this.painter = painter;
        // The line height is kept as a byte and used to place the down arrow just below the letter
        // line.
        this.lineHeight = (byte) this.font.getCharHeight(this.fontSlot);
    }

    /** Fills the name with spaces and sets the layout positions */
    public void clearName() {
        this.nameChars = new char[6];
        for (byte index = 0; index < 6; index++) {
            this.nameChars[index] = ' ';
        }
        // These layout positions are static, so clearName() changes them for every instance, not just
        // this one.
        arrowY = 204;
        charY = 240;

    }

    @Override
    public void clear() {
    }

    @Override
    public void tick() {
        // Each tick() call advances state, and draw() hides the current letter whenever state %
        // 10 is 0, so the letter blinks off for one step in ten.
        this.state++;
    }

    /** Load arrow images */
    @Override
    public void init() {
        this.arrowUpImage = GameCanvas.loadImage("/CommonInterface/arrow_up.png");
        this.arrowDownImage = GameCanvas.loadImage("/CommonInterface/arrow_down.png");
        this.arrowUpHighlightImage = GameCanvas.loadImage("/CommonInterface/arrow_up_highlight.png");
        this.arrowDownHighlightImage = GameCanvas.loadImage("/CommonInterface/arrow_down_highlight.png");
    }

    @Override
    public void draw(Graphics graphics) {
        int totalWidth = 0;
        
        // Set the drawing color to white
        this.painter.setRgbColor(graphics, 255, 255, 255);

        // Draw the score at the top
        this.font.drawText(graphics,
            "" + this.score,
            0, labelColor, 240, 1, this.fontSlot);

        // Up arrow
        this.painter.drawImage(graphics, this.arrowUpImage,
            (240 - this.arrowUpImage.getWidth()) / 2,
            arrowY - this.arrowUpImage.getHeight() - 2, 20);

        // Current selected letter (blinking)
        if (this.state % 10 != 0) {
            // cursorIndex runs from 0 to 6; at 6 every slot is filled, so a ']' marker replaces
            // the letter.
            if (cursorIndex < 6) {
                this.font.drawText(graphics,
                    "" + (char) this.currentLetter,
                    (240 - this.font.charWidth((char) this.currentLetter, this.fontSlot)) / 2,
                    arrowY, 240, 4, this.fontSlot);
            } else {
                // ']' is shown once all six characters are entered
                this.font.drawText(graphics, "]",
                    (240 - this.font.charWidth(']', this.fontSlot)) / 2,
                    arrowY, 240, 4, this.fontSlot);
            }
        }

        // Down arrow
        this.painter.drawImage(graphics, this.arrowDownImage,
            (240 - this.arrowUpImage.getWidth()) / 2,
            arrowY + this.lineHeight + 2, 20);

        // Sum the character widths for centering
        for (byte index = 0; index < 6; index++) {
            if (nameChars[index] != '0') {
                if (index > 0) {
                    // The first character adds no gap, and each later one adds its width plus 25
                    // px, so the row can be centred on a 240 px width.
                    totalWidth += this.font.charWidth(nameChars[index], this.fontSlot) + 25;
                } else {
                    totalWidth += this.font.charWidth(nameChars[index], this.fontSlot);
                }
            }
        }

        // Draw the name characters centered on screen
        for (byte index = 0; index < 6; index++) {
            if (nameChars[index] != '0') {
                int precedingWidth = 0;
                int letterX;

                if (index > 0) {
                    // Each pass adds the width of nameChars[k], so precedingWidth is the sum of the widths
                    // of the letters before this one.
                    for (int k = 0; k < index; k++) {
                        precedingWidth += this.font.charWidth(nameChars[k], this.fontSlot);
                    }
                    // For example, at index 2 after letters 10 and 12 wide, precedingWidth is 22 and
                    // letterX = (240 - totalWidth) / 2 + 22 + 50.
                    letterX = (240 - totalWidth) / 2 + (precedingWidth + index * 25);
                } else {
                    letterX = (240 - totalWidth) / 2;
                }

                this.font.drawText(graphics,
                    "" + nameChars[index],
                    letterX, charY, 240, 4, this.fontSlot);
            }
        }
    }

    /** Handle input for name entry navigation */
    @Override
    public void onInput(int key) {
        // Key -2 or '8' → cycle letter backward
        if (key == -2 || key == Canvas.KEY_NUM8) {
            currentLetter--;
            if (currentLetter < 65) currentLetter = 90; // Wrap around to Z
        }
        // Key -1 or '2' → cycle letter forward
        if (key == -1 || key == Canvas.KEY_NUM2) {
            currentLetter++;
            if (currentLetter > 90) currentLetter = 65; // Wrap around to A
        }
        // Key -6 → finish entry once at least one character is entered
        if (key == -6 && cursorIndex > 0) {
            nameFull = true;
        }
        // Key -7 → delete last character
        if (key == -7) {
            // At index 0 nothing is removed, but nameFull is still cleared.
            if (cursorIndex - 1 >= 0) {
                cursorIndex--;
                nameChars[cursorIndex] = ' ';
            }
            nameFull = false;
        }
        // Confirm letter → add to name
        if (key == -5 || key == Canvas.KEY_NUM5) {
            // The write happens only while a slot is free (cursorIndex at most 5). A confirm at 6
            // marks the name finished instead of writing past the array.
            if (cursorIndex + 1 <= 6) {
                nameChars[cursorIndex] = (char) currentLetter;
                cursorIndex++;
                nameFull = false;
            } else {
                nameFull = true;
            }
        }
    }

    /** Set the score to display */
    public void setScore(long score) {
        this.score = score;
    }

    /** Returns true when the name entry is finished */
    public boolean isFull() {
        return this.nameFull;
    }

    /** Returns the entered name as a string */
    public String getName() {
        // Slots never confirmed keep their space from clearName(), so the name is always six
        // characters, padded with spaces.
        return new String(this.nameChars);
    }
}
