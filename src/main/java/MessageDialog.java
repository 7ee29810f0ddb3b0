/*
 * Shows a two-option yes/no prompt, optionally below a bordered box of word-wrapped message text,
 * and records which option the player picks. setMessage splits the text, clears dismissed and
 * calls init, which loads the wing image that draw needs. The caller then calls tick each frame so
 * the selected label blinks, passes keys to onInput, and checks isDismissed before reading
 * getSelectedOption. Message box geometry is static and shared by every dialog.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Yes/no dialog with an optional message box. selectedOption selects yes (0) or no (1). isDismissed
 * reports when a choice has been made.
 */
public class MessageDialog extends Actor {

    // 0, 1 - selected option (yes/no)
    protected byte selectedOption = 0;

    protected boolean showMessage = false;

    private byte fontIndex = -1;

    // message box fill color
    public int backgroundColor = 0;

    public int textColor = 0xffffff;

    public int shadowColor = 0x0FF00000;

    public int offsetX = 0;


    public int left = Layout.optionLeft;

    public int top = Layout.optionTop;

    public int width = Layout.optionWidth;

    public int height = Layout.optionHeight;

    public int gap = Layout.optionGap;

    public int secondOptionLeft = Layout.optionLeft;

    /**
     * Computed once from the starting top, height and gap, so later changes to those fields do not
     * move the second option.
     */
    public int secondOptionTop = top + height + gap;

    public static int boxX = Layout.sideMargin;
    public static int boxY = Layout.screenMarginTop;

    public static int boxWidth = Layout.itemsWidth;

    public static int boxHeight = Layout.listHeight;

    public int borderThickness = 2;


    /**
     * Taken from boxWidth when the class loads, so wrapping leaves 20 pixels of the box width
     * unused.
     */
    public static int messageWidth = MessageDialog.boxWidth - 20;
    public static int maxMessageLines = 10;

    public int lineHeight = -1;
    public int lineGap = 2;

    private int blinkInterval = 10;
    private String yesLabel = "YES";
    private String noLabel = "NO";

    private String messageText = "MESSAGE";

    private String[] messageLines = null;

    /**
     * Stays -1 until setMessage runs with showMessage true; until then drawMessageBox draws no
     * lines.
     */
    private int lineCount = -1;

    /**
     * Only setMessage clears it, so a reused dialog stays dismissed until it is set up again.
     */
    private boolean dismissed = false;

    private Image wingImage = null;

    public MessageDialog() {

    }
    /**
     * @param showMessage whether the message box is shown
     */
    public MessageDialog(BitmapFont font, boolean showMessage, byte fontIndex, GameCanvas canvas) {

        // Needs a non-null font, since the line height is read from the font at once.
        super(font, canvas, fontIndex);

        this.font = font;
        this.showMessage = showMessage;
        this.fontIndex = fontIndex;

        this.fontSlot = fontIndex;

        this.lineHeight = this.font.getCharHeight(this.fontIndex);

    }

    public void setMessage(boolean showMessage, String yesLabel, String noLabel, String messageText) {

        this.showMessage = showMessage;

        this.yesLabel = yesLabel;
        this.noLabel = noLabel;

        this.messageText = messageText;


        if (this.showMessage) {
            messageLines = this.font.splitLines(messageText, MessageDialog.messageWidth, fontIndex, MessageDialog.maxMessageLines);
            // Empty text gives no lines, and a longer text keeps its first maxMessageLines lines.
            lineCount = messageLines.length;
        }

        dismissed = false;

        init();
    }

    @Override
    public void clear() {

    }

    public void tick() {
        state++;

    }

    public void init() {

        String imagePath = "/Screens/Pause/wing_left.png";
        wingImage = canvas.loadImage(imagePath);

    }

    /**
     * With width 200 and a 20-pixel image, the fill is 160 wide from left + 20 and the mirrored
     * image sits at left + 180. Anchor 0x14 is TOP | LEFT.
     */
    private void drawWingFrame(Graphics g, int top) {

        canvas.drawImage(g, wingImage, left, top, 0x14);

        canvas.setColor(g, 0xc1b18e);

        canvas.fillRect(g, left + wingImage.getWidth(), top, width - wingImage.getWidth() * 2, wingImage.getHeight());

        canvas.drawRegion(g, wingImage, 0, 0, wingImage.getWidth(), wingImage.getHeight(), Sprite.TRANS_MIRROR, left + wingImage.getWidth() + (width - wingImage.getWidth() * 2), top, 0x14);

    }

    public void draw(Graphics g) {

        if (this.showMessage) {
            drawMessageBox(g);
        }


        // The unselected label is drawn every frame; only the selected one gets the frame and
        // blinks.
        if (selectedOption == 0) {

            drawWingFrame(g, top + gap);

            // The selected label is hidden on frames where state is a multiple of blinkInterval,
            // which makes it blink. state is advanced by tick().
            if (state % blinkInterval != 0) {
                g.setColor(Layout.textColor);
                font.drawTextAligned(g, yesLabel, left, top, width, height, Graphics.HCENTER, fontSlot);
            }
        } else {
            g.setColor(Layout.textColor);
            font.drawTextAligned(g, yesLabel, left, top, width, height, Graphics.HCENTER, fontSlot);
        }


        if (selectedOption == 1) {

            drawWingFrame(g, secondOptionTop + gap  + Layout.originX);

            if (state % blinkInterval != 0) {
                g.setColor(Layout.textColor);
                font.drawTextAligned(g, noLabel, secondOptionLeft, secondOptionTop, width, height, Graphics.HCENTER, fontSlot);
            }
        } else {
            g.setColor(Layout.textColor);
            font.drawTextAligned(g, noLabel, secondOptionLeft, secondOptionTop, width, height, Graphics.HCENTER, fontSlot);
        }

    }

    /**
     * The inner fill leaves a border of borderThickness in backgroundColor. With boxHeight 200, 3
     * lines, lineHeight 10 and lineGap 2, the text block is 36 high and starts at boxY + 4 + 82.
     */
    public void drawMessageBox(Graphics g) {

        // fill color
        g.setColor(backgroundColor);
        g.fillRect(boxX, boxY, boxWidth, boxHeight);

        g.setColor(0xc1b18e);
        g.fillRect(boxX + borderThickness, boxY + borderThickness, boxWidth - borderThickness*2, boxHeight - borderThickness*2);

        // total height of the text lines including gaps
        int textHeight = lineCount * (lineHeight + this.lineGap);

        int yAdjust = borderThickness * 2;

        int startY = boxY + yAdjust + (boxHeight - textHeight)/2;

        // draw text
        g.setColor(Layout.textColor);

        for (int i = 0; i < lineCount; i++) {
            // Uses fontIndex, which setFontIndex can change, while the option labels use fontSlot.
            font.drawText(g, messageLines[i], boxX, startY + (lineHeight + lineGap) * i, boxWidth, Graphics.HCENTER, fontIndex);
        }
    }

    /**
     * With two options, any up or down key flips the choice. -6 and -5, KEY_NUM5 or 'f' dismiss
     * with the current choice, while -7 dismisses and forces option 1.
     */
    public void onInput(int key) {
        if (key == -1 || key == Canvas.KEY_NUM2 || key == 'r' || key == -2 || key == Canvas.KEY_NUM8 || key == 'c') {

            if (selectedOption == 0) {
                selectedOption = 1;
            } else {
                selectedOption = 0;
            }

        }

        if (key == -6) {
            dismissed = true;

        } else if (key == -7) {
            dismissed = true;
            // selects the second option
            selectedOption = 1;
         } else if (key == -5 || key == Canvas.KEY_NUM5 || key == 'f') {
            dismissed = true;
        }
    }

    public void setSelectedOption(byte option) {
        this.selectedOption = option;
    }

    public void setFontIndex(byte index) {
        this.fontIndex = index;
    }

    public byte getSelectedOption() {
        return this.selectedOption;
    }

    public boolean isDismissed() {
        return this.dismissed;
    }

}
