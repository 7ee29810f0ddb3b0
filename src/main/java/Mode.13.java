/*
 * Renders the game's help pages, info and preview screens and the in-game status bar onto a 240 by
 * 302 drawing area, using GameCanvas for images, clipping and shapes and BitmapFont for text. Most
 * page painters lay out the pre-wrapped text blocks held in buttonWraps, stacking each block under
 * the one before with a blank line between them. buttonWraps must therefore hold at least as many
 * blocks as a page reads before that page is drawn. Blinking is timed by the shared static
 * frameTick, which each painter tests with a modulus instead of keeping its own timer. drawHud
 * chains the banner, energy bar, bottom tiles, bomb slot and score counter, and is skipped while
 * filmRollState is 1.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Mode extends Canvas implements Screen, MapTables, SpriteTables, SoundNames {
    private GameCanvas renderer;
    private BitmapFont textRenderer;
    /**
     * Fixed-point form of zero, as produced by FixedMath.fromInt.
     */
    public static final int originX2 = FixedMath.fromInt(0);
    private Image bannerImage = null;
    private Image backgroundImage = null;
    private Image bgImage2 = null;
    private Image bulletImage = null;
    private Image bombHolderImage = null;
    private Image cursorImage2 = null;
    private Image borderImage = null;
    private Image explosionImage2 = null;
    /**
     * Toggles between 0 and 1 in drawProgressBar; while it is 1, explosionImage2 is drawn at the
     * left end of the bar.
     */
    private byte sweepPhase = 0;
    /**
     * Two wave images that drawProgressBar scrolls sideways inside the bar border; the loop there
     * reads indices 0 and 1, so both must be set.
     */
    private Image[] heartRateWaves = null;
    /**
     * Horizontal offset of each wave image, advanced every call by the current wave speed and
     * reset to 1 once it reaches the border width.
     */
    private int[] heartRateThresholds = null;
    private Image livesImage = null;
    private Image bombIconImage = null;
    private Image powerupsImage = null;
    private Image[] enemyImages = null;
    private Image[] smallTurretScaled = null;
    private Image bottomBar = null;
    private Image filmRollImage = null;
    /**
     * Vertical offset added to the banner position and to the top of the area cleared by
     * clearViewport.
     */
    private int scrollOffset2 = 0;
    private Image arrowImage = null;
    private Image arrowRightImage = null;
    private Image fireImage = null;
    private Image[] bulletImages = null;
    private Image pauseImage = null;
    private Image fontImage2 = null;
    private Image bossSprite = null;
    private Image buttonImage = null;
    private Image castleImage = null;
    private Image bossBulletSouthWest = null;
    private Image bossBulletSouthEast = null;
    private Image cursorImage = null;
    private Image highlightBox = null;
    private Image bulletSprite = null;
    /**
     * drawProgressBar draws only the empty border while this is 2, 5, 6 or 7.
     */
    private byte animState = 0;
    private byte animState2 = 0;
    private byte blinkFrame = 0;
    private byte cycleStep = 0;
    /**
     * Percentage of the bar image to show, so 0 to 100 keeps the fill inside the image; it also
     * picks the blink rate.
     */
    private byte energyAmount = 0;
    /**
     * Printed as plain decimal text by drawCounter.
     */
    private long totalScore = 0;
    /**
     * Static, so it is shared by every instance; drawBottomTiles draws this many tiles.
     */
    public static byte difficulty = 2;
    /**
     * Shown after an X in the bomb slot.
     */
    private byte livesLeft = 3;
    private byte ammoTimer = 0;
    private byte ammoCount = 0;
    private int ammo = 0;
    private int comboTimer = 0;
    private int coins = 0;
    /**
     * playerNames, pageDescriptions and nameScrolls are read at indices 0 to 5 by
     * drawUpgradeTable, so each needs six entries; nameScrolls[i] is the current y of row i.
     */
    private String[] playerNames = null;
    private String[] pageDescriptions = null;
    /**
     * Only index 0 is read: while nameScrolls[0] differs from it, the first table row does not
     * blink.
     */
    private int[] expectedCounts = null;
    private int[] nameScrolls = null;
    /**
     * drawTextLines reads the first lineCount entries, so lineCount must not exceed the array
     * length.
     */
    private String[] infoLines;
    private int lineCount;
    private String currentMessage = "";
    /**
     * Pre-wrapped text blocks, one string array per block; each page reads fixed block indices, up
     * to index 5 in drawSpriteSheetList.
     */
    private String[][] buttonWraps = null;

    /**
     * Frame counter for the credits sprite: drawScrollingCredits resets it after it passes 24, and
     * drawEnemyHelpPage also increments it.
     */
    private byte animTick2 = 0;
    private byte animFrame3 = 0;
    /**
     * Picks the help page in drawEnemyHelpPage (0 to 8, in pairs), and in drawSectionsWithCharge
     * value 1 enables the targets overlay.
     */
    private byte mode = 0;
    /**
     * Vertical offset applied to the credits layout in drawScrollingCredits.
     */
    private int aimMinions = 0;
    /**
     * Global frame counter; painters hide or toggle things on frames where it divides evenly by 2,
     * 5, 10 or 15.
     */
    public static int frameTick = 0;
    public static int animFrame4 = 0;
    /**
     * drawHud draws nothing while this is 1; it starts at -1.
     */
    public static byte filmRollState = -1;
    private ScrollPanel messageBox = null;
    private NameEntryScreen highScorePanel = null;
    /**
     * Selects the preview in drawPreviewCarousel; values other than 0 to 3 show only the title and
     * navigation labels.
     */
    private byte pageType = 0;
    /**
     * Row of tileRectsD for the small-enemy preview and index into the 15 turret images for the
     * turret preview.
     */
    private byte selectedEnemyIndex = 0;

    /**
     * Draws the help screenshot centered at y 120, the text block for the current mode below it
     * from y 260, and red outlines around the feature being explained.
     */
    private void drawEnemyHelpPage(Graphics graphics) {
        this.drawBackground2(graphics);
        int drawContent = 1;

        this.drawHeading(graphics);
        if (drawContent == 0) {
            this.messageBox.draw(graphics);
        } else {
            this.paintCursor(graphics);
            int index = 0;
            // index is still 0 here, so this is the height of font 0; each text line then advances
            // by this plus 2, so with a height of 10 lines fall at 260, 272, 284.
            int lineHeight = this.textRenderer.getCharHeight(index);
            int yOffset = Mode.getDefaultOffset();
            // Centers the screenshot horizontally, e.g. an image 200 wide gives cursorX = 20; the
            // rectangles below are offsets from this x so they follow the picture.
            int cursorX = (240 - this.cursorImage.getWidth()) / 2;
            this.renderer.drawImage(graphics, this.cursorImage, cursorX, 120 + yOffset, 20);
            ++this.animTick2;
            // Each help page highlights a different part of the pictured screen with blinking rectangles.
            switch (this.mode) {
                // Modes come in pairs that share one text block and one highlight; mode 8 alone
                // uses block 4 and a single rectangle.
                case 0:
                case 1: {
                    index = 0;
                    while (index < this.buttonWraps[0].length) {
                        this.textRenderer.drawText(graphics, this.buttonWraps[0][index], 10, 260 + index * (lineHeight + 2) + yOffset, 0, 4, 0);
                        ++index;
                    }
                    this.renderer.setRgbColor(graphics, 255, 0, 0);
                    // The text is already drawn, so on every tenth frame only the outlines are
                    // skipped, which makes them flicker.
                    if (Mode.frameTick % 10 == 0) break;
                    this.renderer.drawRect(graphics, cursorX + 41, 139 + yOffset, 16, 16);
                    this.renderer.drawRect(graphics, cursorX + 11, 198 + yOffset, 36, 22);
                    break;
                }
                case 2:
                case 3: {
                    index = 0;
                    while (index < this.buttonWraps[1].length) {
                        this.textRenderer.drawText(graphics, this.buttonWraps[1][index], 10, 260 + index * (lineHeight + 2) + yOffset, 0, 4, 0);
                        ++index;
                    }
                    this.renderer.setRgbColor(graphics, 255, 0, 0);
                    if (Mode.frameTick % 10 == 0) break;
                    this.renderer.drawRect(graphics, cursorX + 70, 139 + yOffset, 16, 16);
                    this.renderer.drawRect(graphics, cursorX + 81, 198 + yOffset, 36, 22);
                    break;
                }
                case 4:
                case 5: {
                    index = 0;
                    while (index < this.buttonWraps[2].length) {
                        this.textRenderer.drawText(graphics, this.buttonWraps[2][index], 10, 260 + index * (lineHeight + 2) + yOffset, 0, 4, 0);
                        ++index;
                    }
                    this.renderer.setRgbColor(graphics, 255, 0, 0);
                    if (Mode.frameTick % 10 == 0) break;
                    this.renderer.drawRect(graphics, cursorX + 53, 126 + yOffset, 20, 16);
                    this.renderer.drawRect(graphics, cursorX + 46, 182 + yOffset, 36, 22);
                    break;
                }
                case 6:
                case 7: {
                    index = 0;
                    while (index < this.buttonWraps[3].length) {
                        this.textRenderer.drawText(graphics, this.buttonWraps[3][index], 10, 260 + index * (lineHeight + 2) + yOffset, 0, 4, 0);
                        ++index;
                    }
                    this.renderer.setRgbColor(graphics, 255, 0, 0);
                    if (Mode.frameTick % 10 == 0) break;
                    this.renderer.drawRect(graphics, cursorX + 53, 152 + yOffset, 20, 16);
                    this.renderer.drawRect(graphics, cursorX + 46, 214 + yOffset, 36, 22);
                    break;
                }
                case 8: {
                    index = 0;
                    while (index < this.buttonWraps[4].length) {
                        this.textRenderer.drawText(graphics, this.buttonWraps[4][index], 10, 260 + index * (lineHeight + 2) + yOffset, 0, 4, 0);
                        ++index;
                    }
                    this.renderer.setRgbColor(graphics, 255, 0, 0);
                    if (Mode.frameTick % 10 == 0) break;
                    this.renderer.drawRect(graphics, cursorX + 16, 126 + yOffset, 24, 16);
                    break;
                }
            }
        }
    }



    /**
     * Draws two text blocks from y 166 with one pixel between lines; switch (0) always runs the
     * default branch. The second block starts after the first plus one blank line, e.g. 3 lines of
     * height 12 put it at 166 + 4 * 13 = 218.
     */
    private void drawLowerSectionsPage(Graphics graphics) {
        int y = 0;
        int lineHeight = this.textRenderer.getCharHeight(y);
        int spacing = 1;
        switch (0) {
            default: {
                this.drawBackground2(graphics);
                this.drawHeading(graphics);
                this.drawEffects(graphics);
                y = 166;
                int line = 0;
                this.renderer.setRgbColor(graphics, 255, 255, 255);
                line = 0;
                while (line < this.buttonWraps[0].length) {
                    this.textRenderer.drawText(graphics, this.buttonWraps[0][line], 10, y + line * (lineHeight + spacing), 0, 4, 0);
                    ++line;
                }
                y += (this.buttonWraps[0].length + 1) * (lineHeight + spacing);
                int row = 0;
                while (row < this.buttonWraps[1].length) {
                    this.textRenderer.drawText(graphics, this.buttonWraps[1][row], 10, y + row * (lineHeight + spacing), 0, 4, 0);
                    ++row;
                }
            }
        }
    }

    /**
     * Draws blocks 0, 1 and 2 from y 50 with two pixels between lines, each block starting one
     * blank line below the last. For example, a height of 10 and two lines in block 0 put block 1
     * at 50 + 3 * 12 = 86.
     */
    private void drawThreeSectionsPage(Graphics graphics) {
        int font = 0;
        int lineHeight = this.textRenderer.getCharHeight(font);
        this.drawBackground2(graphics);
        this.drawHeading(graphics);
        this.renderer.setRgbColor(graphics, 255, 255, 255);
        int y = 50;
        int line = 0;
        while (line < this.buttonWraps[0].length) {
            this.textRenderer.drawText(graphics, this.buttonWraps[0][line], 10, y + line * (lineHeight + 2), 0, 4, 0);
            ++line;
        }
        y += (this.buttonWraps[0].length + 1) * (lineHeight + 2);
        line = 0;
        while (line < this.buttonWraps[1].length) {
            this.textRenderer.drawText(graphics, this.buttonWraps[1][line], 10, y + line * (lineHeight + 2), 0, 4, 0);
            ++line;
        }
        y += (this.buttonWraps[1].length + 1) * (lineHeight + 2);
        line = 0;
        while (line < this.buttonWraps[2].length) {
            this.textRenderer.drawText(graphics, this.buttonWraps[2][line], 10, y + line * (lineHeight + 2), 0, 4, 0);
            ++line;
        }
    }

    /**
     * Draws a six-row ranked table whose rows sit at the y values in nameScrolls, so moving those
     * values scrolls the rows. Each row shows its rank, a name at x 60 and a description at x 180
     * in font 1.
     */
    private void drawUpgradeTable(Graphics graphics) {
        int font = 1;
        this.textRenderer.getCharHeight(1);
        this.drawBackground2(graphics);
        this.drawHeadingWithSeparator(graphics);
        this.renderer.setRgbColor(graphics, 255, 255, 255);
        // The clip starts below the heading and arrow image, so rows scrolled above it are hidden
        // instead of drawn over the heading.
        this.renderer.setClip(graphics, 0, 40 + this.arrowRightImage.getHeight(), 240, 302);
        for (int i = 0; i < 6; ++i) {
            int visible = 0;
            this.renderer.setRgbColor(graphics, 255, 255, 255);
            // The first entry is drawn in red and blinks once it has stopped scrolling.
            if (i == 0) {
                this.renderer.setRgbColor(graphics, 255, 0, 0);
                // With the row settled, it is hidden on frames where frameTick is a multiple of
                // 10.
                if (Mode.frameTick % 10 != 0) {
                    visible = 1;
                }
                if (this.nameScrolls[0] != this.expectedCounts[0]) {
                    visible = 1;
                }
            } else {
                visible = 1;
            }
            if (visible == 0) continue;
            this.textRenderer.drawText(graphics, "" + (i + 1) + ".", 10, this.nameScrolls[i], 224, 4, font);
            this.textRenderer.drawText(graphics, this.playerNames[i], 60, this.nameScrolls[i], 224, 4, font);
            this.textRenderer.drawText(graphics, this.pageDescriptions[i], 180, this.nameScrolls[i], 30, 8, font);
        }
        // Restores the full-screen clip so drawing done after this table is not cut off.
        this.renderer.setClip(graphics, 0, 0, 240, 302);
    }

    /**
     * messageBox may be null here, in which case only the background and heading are drawn.
     */
    private void drawOverlay(Graphics graphics) {
        this.drawBackground2(graphics);
        this.drawHeadingWithSeparator(graphics);
        if (this.messageBox != null) {
            this.messageBox.draw(graphics);
        }
    }

    /**
     * Clears the screen to black, titles it and shows one enemy sprite with a scrolling label
     * chosen by pageType. Sprites are loaded the first time their page is drawn; for the small
     * enemy the break skips the label on that loading call, so the page appears a call later.
     */
    private void drawPreviewCarousel(Graphics graphics) {
        this.renderer.setColor(graphics, 0);
        this.renderer.fillRect(graphics, 0, 0, 240, 302);
        this.textRenderer.drawText(graphics, "IMAGE PREVIEWER", 0, 10, 240, 1, 2);
        switch (this.pageType) {
            case 0: {
                if (this.fireImage == null) {
                    this.fireImage = GameCanvas.loadImage("/EnemySprites/SmallGreen/small_green.png");
                    break;
                }
                // Cuts the sprite out of the sheet using columns 4, 5, 2 and 3 of the selected
                // tileRectsD row and places it at 110, 100 untransformed; 20 is the MIDP value of
                // TOP | LEFT.
                this.renderer.drawRegion(graphics, this.fireImage, SpriteTables.tileRectsD[this.selectedEnemyIndex][4], SpriteTables.tileRectsD[this.selectedEnemyIndex][5], SpriteTables.tileRectsD[this.selectedEnemyIndex][2], SpriteTables.tileRectsD[this.selectedEnemyIndex][3], 0, 110, 100, 20);
                this.textRenderer.drawTextScrolling(graphics, "SMALL ENEMY", 0, 190, 240, 1, 2, Mode.animFrame4, 60, 20);
                break;
            }
            case 1: {
                this.bulletImages = new Image[8];
                for (int i = 0; i < 8; ++i) {
                    this.bulletImages[i] = GameCanvas.loadImage("/EnemySprites/DoublePlane/double_plane_" + i + ".png");
                }
                this.textRenderer.drawTextScrolling(graphics, "DOUBLE PLANE", 0, 190, 240, 1, 2, Mode.animFrame4, 60, 20);
                break;
            }
            case 2: {
                if (this.enemyImages == null) {
                    this.enemyImages = new Image[15];
                    this.smallTurretScaled = new Image[15];
                    for (int i = 0; i < 15; ++i) {
                        this.enemyImages[i] = GameCanvas.loadImage("/EnemySprites/Turrets/Small/Turret_" + i + ".png");
                        // A tinted copy of each turret is built at the same time, using row 2 of
                        // shadeColors as its red, green and blue.
                        this.smallTurretScaled[i] = this.renderer.loadTintedImage("EnemySprites/Turrets/Small/Turret_" + i + ".png", shadeColors[2][0], shadeColors[2][1], shadeColors[2][2], false, true);
                    }
                } else {
                    // An index outside 0 to 14, or any other failure while drawing, is caught and
                    // logged with the index, so the rest of the page still paints.
                    try {
                        this.renderer.drawImage(graphics, this.enemyImages[this.selectedEnemyIndex], (240 - this.enemyImages[this.selectedEnemyIndex].getWidth()) / 2, 100, 20);
                    }
                    catch (Exception ex) {
                        Log.logMessage("Turret Draw Error: " + ex);
                        Log.logMessage("IP: " + this.selectedEnemyIndex);
                    }
                }
                this.textRenderer.drawTextScrolling(graphics, "SMALL TURRET", 0, 190, 240, 1, 2, Mode.animFrame4, 60, 20);
                break;
            }
            case 3: {
                if (this.pauseImage == null) {
                    this.pauseImage = GameCanvas.loadImage("/EnemySprites/LargeGreen/enemy_large_green.png");
                } else {
                    this.renderer.drawImage(graphics, this.pauseImage, (240 - this.pauseImage.getWidth()) / 2, 100, 20);
                }
                this.textRenderer.drawTextScrolling(graphics, "LARGE BOMBER", 0, 190, 240, 1, 2, Mode.animFrame4, 60, 20);
                break;
            }
        }
        // The navigation labels are drawn for every page type, including ones with no sprite.
        this.textRenderer.drawTextScrolling(graphics, "\u2019 NEXT", 10, 242, 240, 4, 2, Mode.animFrame4, 60, 20);
        this.textRenderer.drawTextScrolling(graphics, "< PREVIOUS", 10, 272, 240, 4, 2, Mode.animFrame4, 60, 20);
    }

    /**
     * Draws the message box, the high-score panel and then the scrolling currentMessage at y 140;
     * messageBox and highScorePanel must both be non-null, since neither is checked.
     */
    private void drawInfoScreen(Graphics graphics) {
        this.drawBackground2(graphics);
        this.drawHeading(graphics);
        boolean showMessage = true;
        if (showMessage) {
            this.messageBox.draw(graphics);
        }
        this.highScorePanel.draw(graphics);
        this.textRenderer.drawTextScrolling(graphics, this.currentMessage, 5, 140, 230, 1, 0, Mode.animFrame4, 60, 20);
    }

    /**
     * Lists block 0 at the top, then a column of icons with a text block beside each. Icons come
     * from shadowRectsD rows 3, 5, 6 and 7 (row 4 is skipped), spaced three row-6 heights apart.
     * Blocks 1, 3, 4 and 5 start 0, 3, 6 and 9 such heights below the same top, so each lines up
     * with its icon. For example, a height of 16 puts them at top, +48, +96 and +144.
     */
    private void drawSpriteSheetList(Graphics graphics) {
        this.drawBackground2(graphics);
        this.drawHeading(graphics);
        this.renderer.setRgbColor(graphics, 255, 255, 255);
        int y = 50;
        for (int i = 0; i < this.buttonWraps[0].length; ++i) {
            this.textRenderer.drawText(graphics, this.buttonWraps[0][i], 10, y, 224, 4, 0);
            y += 2 + this.textRenderer.getCharHeight(0);
        }
        y += 10;
        int textY = y;
        for (int i2 = 0; i2 < 5; ++i2) {
            // The skip also skips the y step, so the four drawn icons stay evenly spaced with no
            // gap.
            if (i2 == 1) continue;
            this.renderer.drawRegion(graphics, this.powerupsImage, SpriteTables.shadowRectsD[3 + i2][4], SpriteTables.shadowRectsD[3 + i2][5], SpriteTables.shadowRectsD[3 + i2][2], SpriteTables.shadowRectsD[3 + i2][3], 0, 10, y, 20);
            y += SpriteTables.shadowRectsD[6][3] * 3;
        }
        int top = textY;
        int count1 = this.buttonWraps[1].length;
        for (int i3 = 0; i3 < count1; ++i3) {
            // Text is indented past the icon column: 10 pixels margin, the icon width from row 6,
            // then 10 more.
            this.textRenderer.drawText(graphics, this.buttonWraps[1][i3], 10 + SpriteTables.shadowRectsD[6][2] + 10, textY, 224, 4, 0);
            textY += 2 + this.textRenderer.getCharHeight(0);
        }
        int y3 = top + SpriteTables.shadowRectsD[6][3] * 3;
        int count3 = this.buttonWraps[3].length;
        for (int i4 = 0; i4 < count3; ++i4) {
            this.textRenderer.drawText(graphics, this.buttonWraps[3][i4], 10 + SpriteTables.shadowRectsD[6][2] + 10, y3, 224, 4, 0);
            y3 += 2 + this.textRenderer.getCharHeight(0);
        }
        int y4 = top + SpriteTables.shadowRectsD[6][3] * 6;
        int count4 = this.buttonWraps[4].length;
        for (int i5 = 0; i5 < count4; ++i5) {
            this.textRenderer.drawText(graphics, this.buttonWraps[4][i5], 10 + SpriteTables.shadowRectsD[6][2] + 10, y4, 224, 4, 0);
            y4 += 2 + this.textRenderer.getCharHeight(0);
        }
        int y5 = top + SpriteTables.shadowRectsD[6][3] * 9;
        int count5 = this.buttonWraps[5].length;
        for (int i6 = 0; i6 < count5; ++i6) {
            this.textRenderer.drawText(graphics, this.buttonWraps[5][i6], 10 + SpriteTables.shadowRectsD[6][2] + 10, y5, 224, 4, 0);
            y5 += 2 + this.textRenderer.getCharHeight(0);
        }
    }

    /**
     * Draws block 0, an animated sprite centered under it, block 1, and then three icons with
     * blocks 2, 3 and 4 beside them; aimMinions shifts the layout vertically.
     */
    private void drawScrollingCredits(Graphics graphics) {
        this.drawBackground2(graphics);
        this.drawHeading(graphics);
        this.renderer.setRgbColor(graphics, 255, 255, 255);
        int y = 50 + this.aimMinions;
        for (int i = 0; i < this.buttonWraps[0].length; ++i) {
            this.textRenderer.drawText(graphics, this.buttonWraps[0][i], 10, y, 224, 4, 0);
            y += 2 + this.textRenderer.getCharHeight(0);
        }
        // Advance the animated sprite every 25 frames, cycling through three frames.
        if (this.animTick2 > 24) {
            ++this.animFrame3;
            if (this.animFrame3 > 2) {
                this.animFrame3 = 0;
            }
            this.animTick2 = 0;
        }
        // Leaves a gap of two pixels less than one line height between block 0 and the sprite.
        y += this.textRenderer.getCharHeight(0) - 2;
        int transform = 0;
        // Frames come from shadowRectsD rows 0 to 2, but centering uses row 0's width, so frames
        // of other widths are placed from that one width.
        this.renderer.drawRegion(graphics, this.powerupsImage, SpriteTables.shadowRectsD[0 + this.animFrame3][4], SpriteTables.shadowRectsD[0 + this.animFrame3][5], SpriteTables.shadowRectsD[0 + this.animFrame3][2], SpriteTables.shadowRectsD[0 + this.animFrame3][3], transform, (240 - SpriteTables.shadowRectsD[0][2]) / 2, y + this.aimMinions, 20);
        ++this.animTick2;
        y += SpriteTables.shadowRectsD[0][3] + this.textRenderer.getCharHeight(0) + this.aimMinions;
        if (transform != 0) {
            this.messageBox.draw(graphics);
        } else {
            for (int i = 0; i < this.buttonWraps[1].length; ++i) {
                this.textRenderer.drawText(graphics, this.buttonWraps[1][i], 10, y, 224, 4, 0);
                y += 2 + this.textRenderer.getCharHeight(0);
            }
            y += 10;
            int textY = y;
            for (int i2 = 0; i2 < 3; ++i2) {
                // The three icons use rows 0 to 2 and are spaced three row-0 heights apart,
                // whatever the text lengths.
                this.renderer.drawRegion(graphics, this.powerupsImage, SpriteTables.shadowRectsD[0 + i2][4], SpriteTables.shadowRectsD[0 + i2][5], SpriteTables.shadowRectsD[0 + i2][2], SpriteTables.shadowRectsD[0 + i2][3], 0, 10, y, 20);
                y += SpriteTables.shadowRectsD[0][3] * 3;
            }
            int top = textY;
            for (int i3 = 0; i3 < this.buttonWraps[2].length; ++i3) {
                this.textRenderer.drawText(graphics, this.buttonWraps[2][i3], 10 + SpriteTables.shadowRectsD[0][2] + 10, textY, 224, 4, 0);
                textY += 2 + this.textRenderer.getCharHeight(0);
            }
            // Block 3 starts (block 2 length + 1) icon heights below the top, and block 4 a
            // further (block 3 length + 1). For example, lengths 2 and 1 with height 20 give top +
            // 60 and top + 100.
            int y3 = top + SpriteTables.shadowRectsD[0][3] * (this.buttonWraps[2].length + 1);
            for (int i4 = 0; i4 < this.buttonWraps[3].length; ++i4) {
                this.textRenderer.drawText(graphics, this.buttonWraps[3][i4], 10 + SpriteTables.shadowRectsD[0][2] + 10, y3, 224, 4, 0);
                y3 += 2 + this.textRenderer.getCharHeight(0);
            }
            int y4 = top + SpriteTables.shadowRectsD[0][3] * (this.buttonWraps[2].length + 1 + (this.buttonWraps[3].length + 1));
            for (int i5 = 0; i5 < this.buttonWraps[4].length; ++i5) {
                this.textRenderer.drawText(graphics, this.buttonWraps[4][i5], 10 + SpriteTables.shadowRectsD[0][2] + 10, y4, 224, 4, 0);
                y4 += 2 + this.textRenderer.getCharHeight(0);
            }
        }
    }

    /**
     * Draws the cursor, the targets overlay when mode is 1 and animState2 is at least 1, and three
     * text blocks from y 125 with two-pixel spacing and a blank line between blocks.
     */
    private void drawSectionsWithCharge(Graphics graphics) {
        int y = 0;
        int lineHeight = this.textRenderer.getCharHeight(y);
        this.drawBackground2(graphics);
        this.drawHeadingWithSeparator(graphics);
        if (this.mode == 1 && this.animState2 >= 1) {
            this.paintTargets(graphics);
        }
        this.paintCursor(graphics);
        if (0 != 0) {
            this.messageBox.draw(graphics);
        } else {
            this.renderer.setRgbColor(graphics, 255, 255, 255);
            int line = 0;
            int font = 0;
            y = 85 + 40;
            line = 0;
            while (line < this.buttonWraps[0].length) {
                this.textRenderer.drawText(graphics, this.buttonWraps[0][line], 10, y + line * (lineHeight + 2), 0, 4, font);
                ++line;
            }
            y += (this.buttonWraps[0].length + 1) * (lineHeight + 2);
            line = 0;
            while (line < this.buttonWraps[1].length) {
                this.textRenderer.drawText(graphics, this.buttonWraps[1][line], 10, y + line * (lineHeight + 2), 0, 4, font);
                ++line;
            }
            y += (this.buttonWraps[1].length + 1) * (lineHeight + 2);
            line = 0;
            while (line < this.buttonWraps[2].length) {
                this.textRenderer.drawText(graphics, this.buttonWraps[2][line], 10, y + line * (lineHeight + 2), 0, 4, font);
                ++line;
            }
        }
    }

    /**
     * Draws the energy bar at the bottom left: a border, a fill clipped to energyAmount percent, a
     * flashing marker and two scrolling waves. For animState 2, 5, 6 and 7 only the empty border
     * is drawn.
     */
    private void drawProgressBar(Graphics graphics) {
        this.renderer.drawImage(graphics, this.borderImage, 1, 302 - this.borderImage.getHeight() - 2, 20);
        switch (this.animState) {
            case 2: 
            case 5: 
            case 6: 
            case 7: {
                return;
            }
        }
        // Integer arithmetic truncates, e.g. energy 60 on an image 120 wide gives a fill 72 pixels
        // wide.
        int fillWidth = this.energyAmount * this.cursorImage2.getWidth() / 100;
        int blinkInterval = 15;
        int waveSpeed = 1;
        boolean showBar = true;
        // The lower the energy, the faster the bar blinks and the wave scrolls.
        if (this.energyAmount <= 80 && this.energyAmount > 50) {
            if (Mode.frameTick % 15 == 0) {
                showBar = false;
            }
        } else if (this.energyAmount <= 50 && this.energyAmount > 25) {
            if (Mode.frameTick % 10 == 0) {
                showBar = false;
                blinkInterval = 10;
                waveSpeed = 3;
            }
        } else if (this.energyAmount <= 25 && this.energyAmount > 10) {
            if (Mode.frameTick % 5 == 0) {
                showBar = false;
                blinkInterval = 5;
                waveSpeed = 5;
            }
        } else if (this.energyAmount <= 10 && Mode.frameTick % 2 == 0) {
            showBar = false;
            blinkInterval = 2;
            waveSpeed = 5;
        }
        if (showBar) {
            // The clip width, not the image, sets how much of the fill shows; the full clip is
            // restored straight after.
            this.renderer.setClip(graphics, 5, 294, fillWidth, this.cursorImage2.getHeight());
            this.renderer.drawImage(graphics, this.cursorImage2, 5, 294, 20);
            this.renderer.setClip(graphics, 0, 0, 240, 302);
        }
        // The marker's phase flips on frames divisible by the interval chosen above, so low energy
        // makes it flash more often.
        if (Mode.frameTick % blinkInterval == 0) {
            ++this.sweepPhase;
            if (this.sweepPhase > 1) {
                this.sweepPhase = 0;
            }
        }
        if (this.sweepPhase == 1) {
            this.renderer.drawImage(graphics, this.explosionImage2, 3, 302 - this.borderImage.getHeight() + 1, 20);
        }
        // Clips to the strip right of the marker so the waves scroll only inside the border, below
        // the marker's width.
        this.renderer.setClip(graphics, 1 + this.explosionImage2.getWidth() + 3, 302 - this.borderImage.getHeight() + 1, this.borderImage.getWidth(), this.heartRateWaves[1].getHeight());
        // Each wave moves right by waveSpeed per call and returns to 1 once its offset reaches the
        // border width, e.g. width 100 and speed 3 go 97, 100, then 1.
        for (int i = 0; i < 2; ++i) {
            this.renderer.drawImage(graphics, this.heartRateWaves[i], 1 + this.heartRateThresholds[i], 302 - this.borderImage.getHeight(), 20);
            int[] thresholds = this.heartRateThresholds;
            int index = i;
            thresholds[index] = thresholds[index] + waveSpeed;
            if (this.heartRateThresholds[i] >= this.borderImage.getWidth()) {
                this.heartRateThresholds[i] = 1;
            }
        }
        this.renderer.setClip(graphics, 0, 0, 240, 302);
    }

    /**
     * Draws the score panel and totalScore at the bottom right, left of bgImage2's width; nothing
     * is drawn while bgImage2 is null. The text y works out to 302 minus the line height minus 4,
     * e.g. 288 for a height of 10.
     */
    public void drawCounter(Graphics graphics) {
        int font = 2;
        int lineHeight = this.textRenderer.getCharHeight(font);
        if (this.bgImage2 != null) {
            int x = 240 - this.bulletImage.getWidth() - this.bgImage2.getWidth() - 2;
            if (this.bgImage2 != null) {
                this.renderer.drawImage(graphics, this.bulletImage, x, 302 - this.bulletImage.getHeight() - 2, 20);
            }
            int y = 302 - lineHeight - 4;
            y--;
            this.textRenderer.drawText(graphics, "" + this.totalScore, x, y + 1, this.bulletImage.getWidth() - 3, 8, font);
        }
    }

    /**
     * The banner is drawn first so the bar, tiles, bomb slot and score are painted over it.
     */
    private void drawHud(Graphics graphics) {
        if (Mode.filmRollState == 1) {
            return;
        }
        this.drawBanner(graphics);
        this.drawProgressBar(graphics);
        this.drawBottomTiles(graphics);
        this.drawBombSlot(graphics);
        this.drawCounter(graphics);
    }

    private void drawBanner(Graphics graphics) {
        // Bottom-aligns the banner to the 302-pixel screen, shifted by scrollOffset2.
        this.renderer.drawImage(graphics, this.arrowImage, 0, this.scrollOffset2 + 302 - this.arrowImage.getHeight(), 20);
    }

    private void drawBottomTiles(Graphics graphics) {
        // Tiles run left to right with a one-pixel gap and their bottoms at y 274, e.g. width 12
        // gives x 1, 14 and 27.
        for (int i = 0; i < Mode.difficulty; ++i) {
            this.renderer.drawImage(graphics, this.livesImage, 1 + i * (this.livesImage.getWidth() + 1), 274 - this.livesImage.getHeight(), 20);
        }
    }

    private void drawBombSlot(Graphics graphics) {
        if (this.bgImage2 != null) {
            // Places the bomb holder directly left of the score panel, using the same x formula
            // minus the holder's width, so the two stay side by side.
            int x = 240 - this.bulletImage.getWidth() - this.bgImage2.getWidth() - 2 - this.bombHolderImage.getWidth();
            this.renderer.drawImage(graphics, this.bombHolderImage, x, 302 - this.bombHolderImage.getHeight() - 2, 20);
            this.renderer.drawImage(graphics, this.bombIconImage, x + 3, 302 - this.bombIconImage.getHeight() - 4, 20);
            this.renderer.setColor(graphics, 14663227);
            this.textRenderer.drawText(graphics, "X" + this.livesLeft, x, 302 - this.bombIconImage.getHeight(), this.bombHolderImage.getWidth() - 3, 8, 0);
        }
    }

    private void clearViewport(Graphics graphics) {
        this.renderer.setColor(graphics, 0);
        // Fills a 240 by 302 black area starting at scrollOffset2, so a non-zero offset moves the
        // cleared area down with the banner.
        this.renderer.fillRect(graphics, 0, this.scrollOffset2, 240, 302);
    }

    private void drawTextLines(Graphics graphics) {
        int font = 0;
        // The switch is on the constant 0, so font 0 is always used.
        switch (0) {
            case 0: {
                font = 0;
                break;
            }
            case 1: {
                font = 0;
            }
        }
        int lineHeight = this.textRenderer.getCharHeight(font);
        this.renderer.setRgbColor(graphics, 255, 255, 255);
        for (int i = 0; i < this.lineCount; ++i) {
            // Lines start just below the heading arrow image at 40 plus its height and advance by
            // line height plus 2.
            this.textRenderer.drawText(graphics, this.infoLines[i], 10, 40 + this.arrowRightImage.getHeight() + i * (lineHeight + 2), 220, 4, font);
        }
    }

}
