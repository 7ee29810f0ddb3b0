/*
 * Runs one play screen on a MIDP Canvas: it advances a row counter each frame, spawns enemy waves
 * by wave type, paints the play area, player, cursor, particles and explosions, and shows a
 * summary screen whose lines appear one by one. The static filmRollState is the shared stage value
 * that advanceFrame, paintFrame, updateShots and paintStats all read and set, and it decides which
 * layers get painted. advanceFrame moves score and bombCount forward and passes the row on to
 * enemyController. updateShots ages the 32 explosion slots and paintSprites draws them from the
 * same parallel arrays. computeAngle is a fixed-point helper that returns the direction from one
 * point to another.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Mode extends Canvas implements Screen, MapTables, SpriteTables, SoundNames {
    private GameCanvas renderer;

    private BitmapFont textRenderer;
    /**
     * These three constants go through FixedMath.toFixed, so they hold FixedMath values and not
     * plain pixels; the painting code below uses the literal pixel sizes 240, 278 and 302 instead.
     */
    public static final int screenWidth = FixedMath.toFixed(240);
    public static final int SCREEN_HEIGHT = FixedMath.toFixed(302);
    public static final int originX2 = FixedMath.toFixed(0);
    private Image bannerImage = null;
    private Image iconImage = null;
    private Image backgroundImage = null;
    private Image bgImage2 = null;
    private Image borderImage = null;
    private Image playerSprite = null;
    private Image backBuffer2 = null;
    /**
     * Each row is a source rectangle: columns 4, 5, 2 and 3 are passed in that order to
     * GameCanvas.drawRegion. paintPlayer uses row 8 for the idle pose, rows 1 and 0 for
     * actionState 1 and 2, and row 2 + aimIndex while aiming.
     */
    private int[][] tileMap = (int[][]) null;
    private Image[] digitImages = null;
    private Image fontImage = null;
    private Image bottomStrip = null;
    private Image bottomBar = null;
    private Image boomImage = null;
    private Image explosionImage = null;
    private Image filmRollImage = null;
    private Image gemImage = null;
    private Image arrowImage = null;
    private Image battleshipSprite = null;
    private Image arrowImage2 = null;
    private Image pauseImage = null;

    private Image fontImage2 = null;
    /**
     * Images indexed by explosionPhase in paintSprites, so this array needs at least
     * explosionFrameCount entries.
     */
    private Image[] explosionFrames = null;
    /**
     * The last phase an explosion reaches is explosionFrameCount - 1, which is 5 with this value.
     */
    private byte explosionFrameCount = 6;
    /**
     * The explosion arrays run in parallel with 32 slots each; a slot is in use while
     * explosionActive holds a value above -1.
     */
    private byte[] explosionActive = null;
    private byte[] explosionPhase = null;
    private int[] explosionX = null;
    private int[] explosionY = null;
    private byte[] explosionFrame = null;
    private byte[] explosionStep = null;

    private Image cursorImage = null;

    private BackgroundRenderer enemyController = null;

    private byte cursorRow = 0;

    private int playerX = 0;
    private int playerY = 0;
    /**
     * Same column layout as tileMap, but read by paintCursor instead of paintPlayer.
     */
    private int[][] playerRects = (int[][]) null;

    private byte actionState = 0;
    private int playerX2 = 0;
    private int playerY2 = 0;

    private byte animState = 0;
    private byte aimIndex = 0;

    private int particleCount = 12;
    /**
     * Only columns 0, 1, 6 and 7 are read here; paintParticles adds column 6 to column 0 for x and
     * column 7 to column 1 for y.
     */
    private int[][] particles = new int[particleCount][17];
    /**
     * Read with the same column layout as particles; enemyCount must not be larger than the number
     * of rows.
     */
    private int[][] enemyTable = (int[][]) null;
    private int enemyCount = 12;
    private byte effectsOn = 0;

    /**
     * Goes up together with bombCount on every step of advanceFrame, except in the step that ends
     * at row 279.
     */
    public static int score = 0;

    /**
     * Works as the current row index: advanceFrame gives special handling to rows 274 to 281, and
     * enemyController.setRow receives it only while it is below 279.
     */
    public static int bombCount = 0;

    /**
     * Kept between 1 and 3 by advanceFrame and added to bonusCounter each frame; at speed 3 the
     * counter reaches 15 after 5 frames, so one row step happens every 5 frames, and at speed 1 it
     * takes 15 frames.
     */
    private int fallSpeed = 3;

    private int bonusCounter = 0;
    private long totalScore = 0L;
    public static byte difficulty = 2;
    public static byte currentLevel = 1;
    private byte livesLeft = 3;

    private int accuracy = 0;
    private byte ammoTimer = 0;
    private byte ammoCount = 0;
    private int bonusCount = 0;
    private int hitCount = 0;
    private int ammo = 0;
    private int coins = 0;
    private int gems = 0;
    private int gemCount = 0;
    private int animTick = 0;

    private int frameCounter = 0;
    private int stageTimer = 0;
    private int counterB = 0;

    private String[] labels2;

    private int lineCount;

    public static int frameTick = 0;

    public static int animFrame4 = 0;

    private byte keyState;
    private int lastKey;
    /**
     * Static stage value shared by every method here; this.filmRollState refers to the same static
     * field. In paintStats the values 5 to 21 act as thresholds that each reveal one more value.
     */
    public static byte filmRollState = -1;
    private static byte SCREEN_NONE = -1;
    private static byte keyHelp = -1;
    private static byte SCREEN_ENDING = -1;

    /**
     * Draws the background and heading, a framed bar, then six labelled rows starting at y = 92,
     * one line height plus one pixel apart. Each row has a label on the left and up to two values
     * at x = 130 and x = 190, and a value appears only once filmRollState has reached its
     * threshold. The total score line is drawn last.
     */
    public void paintStats(Graphics graphics) {
        int two4 = 0;
        int four4 = 1;

        drawBackground2(graphics);
        drawHeadingWithSeparator(graphics);

        switch (0) {
            case 0:
                two4 = 0;
                four4 = 1;
                break;
            default:
                break;
        }
        // The line height of font two4 sets the row spacing, so a different font changes the whole
        // layout.
        int height = textRenderer.getLineHeight(two4);
        int x = 20;
        int y = 76;
        int unfilledWidth = 200;
        int borderSize = 4;
        int spacing = height + four4;
        graphics.setColor(0, 0, 0);
        // Black 200x4 rectangle, then a white 198x2 one inset by one pixel, which leaves a
        // one-pixel black frame around a white line.
        graphics.fillRect(x, y, unfilledWidth, borderSize);
        graphics.setColor(255, 255, 255);
        graphics.fillRect(x + 1, y + 1, unfilledWidth - 2, borderSize - 2);
        y = 92;


        int amount_x = 130;
        int counter = 190;

        // Labels come from labels2 entries 124 to 131, so those indices must exist; animFrame4
        // drives the label animation.
        textRenderer.drawAnimatedText(graphics, new StringBuffer().append(labels2[124]).append(":").toString(), x, y, 90, 4, two4, animFrame4, 20, 10);
        if (filmRollState >= 5)
            textRenderer.drawText(graphics, new StringBuffer().append("").append(accuracy).toString(), amount_x, y, 240, 4, two4);
        if (filmRollState >= 6)
            textRenderer.drawText(graphics, new StringBuffer().append("").append(bonusCount).toString(), counter, y, 20, 8, two4);

        y += spacing;
        textRenderer.drawAnimatedText(graphics, new StringBuffer().append(labels2[125]).append(":").toString(), x, y, 90, 4, two4, animFrame4, 20, 10);
        // State 8 shows only the minutes as "xM "; from state 9 on, the seconds follow as "yS".
        if (filmRollState >= 9) {
            textRenderer.drawText(graphics, new StringBuffer().append("").append(ammoTimer).append("M ").append(ammoCount).append("S").toString(), amount_x, y, 240, 4, two4);
        } else if (filmRollState == 8) {
            textRenderer.drawText(graphics, new StringBuffer().append("").append(ammoTimer).append("M ").toString(), amount_x, y, 240, 4, two4);
        }
        if (filmRollState >= 10)
            textRenderer.drawText(graphics, new StringBuffer().append("").append(hitCount).toString(), counter, y, 20, 8, two4);

        y += spacing;
        textRenderer.drawAnimatedText(graphics, new StringBuffer().append(labels2[126]).append(":").toString(), x, y, 90, 4, two4, animFrame4, 20, 10);
        if (filmRollState >= 12)
            textRenderer.drawText(graphics, new StringBuffer().append("").append(livesLeft).toString(), amount_x, y, 240, 4, two4);
        if (filmRollState >= 13)
            textRenderer.drawText(graphics, new StringBuffer().append("").append(ammo).toString(), counter, y, 20, 8, two4);

        y += spacing;
        textRenderer.drawAnimatedText(graphics, new StringBuffer().append(labels2[129]).append(":").toString(), x, y, 90, 4, two4, animFrame4, 20, 10);
        if (filmRollState >= 15)
            textRenderer.drawText(graphics, new StringBuffer().append("").append(difficulty).toString(), amount_x, y, 240, 4, two4);
        if (filmRollState >= 16)
            textRenderer.drawText(graphics, new StringBuffer().append("").append(coins).toString(), counter, y, 20, 8, two4);

        y += spacing;
        textRenderer.drawAnimatedText(graphics, new StringBuffer().append(labels2[128]).append(":").toString(), x, y, 90, 4, two4, animFrame4, 20, 10);
        if (filmRollState >= 17)
            textRenderer.drawText(graphics, new StringBuffer().append("").append(gems).toString(), amount_x, y, 240, 4, two4);
        if (filmRollState >= 18)
            textRenderer.drawText(graphics, new StringBuffer().append("").append(gemCount).toString(), counter, y, 20, 8, two4);

        y += spacing;
        textRenderer.drawAnimatedText(graphics, new StringBuffer().append(labels2[127]).append(":").toString(), x, y, 90, 4, two4, animFrame4, 20, 10);
        if (filmRollState >= 21)
            textRenderer.drawText(graphics, new StringBuffer().append("").append(animTick).toString(), counter, y, 20, 8, two4);

        // Tripling the spacing puts the total score three line heights below the last label row,
        // centred across the full width of 240.
        spacing *= 3;
        textRenderer.drawText(graphics, new StringBuffer().append(labels2[131]).append(": ").append(totalScore).toString(), 0, y + spacing, 240, 1, two4);

        spacing *= 2;
    }

    /**
     * Advances the row counter by one scroll step. Each frame adds fallSpeed to bonusCounter, and
     * a step happens when the total reaches 15. Around row 279 it slows down, starts the stage
     * change and stops. It returns at once while animState is 3 or 4, which freezes the counter
     * during those states.
     */
    private void advanceFrame() {
        if ((this.animState == 3) || (this.animState == 4)) {
            return;
        }
        // slow down while approaching row 279, speed back up after row 280
        if ((bombCount > 274) && (bombCount < 279)) {
            // This runs every frame while the row is 275 to 278, so fallSpeed falls from 3 to 1
            // within two frames and stays at 1; the four rows up to 279 then take 15 frames each.
            if (this.fallSpeed - 1 > 0) {
                this.fallSpeed -= 1;
            }
        }
        // At rows 279 and 280 nothing is added, so bonusCounter stays at the 0 it was reset to and
        // no further step fires from this method; on its own it never moves bombCount past 280.
        if ((bombCount != 279) && (bombCount != 280)) {
            this.bonusCounter += this.fallSpeed;
        }
        // Above row 280 the speed climbs back by one per frame until it reaches 3.
        if ((bombCount > 280) &&
                (this.fallSpeed + 1 <= 3)) {
            this.fallSpeed += 1;
        }
        if (this.bonusCounter >= 15) {
            // The step that reaches 279 resets the counter and increments here; once at 279,
            // neither the reset nor the increments happen.
            if (bombCount != 279) {
                this.bonusCounter = 0;
                score += 1;
                bombCount += 1;
            }
            // This is reached in the same call whose step made bombCount 279.
            if (bombCount == 279) {
                // A zero in column 1 of the level's tileRules row only moves the stage from -1 to
                // -4 and clears frameCounter; a nonzero value starts stage 0 instead.
                if (MapTables.tileRules[currentLevel][1] == 0) {
                    if (filmRollState == -1) {
                        frameCounter = 0;
                        filmRollState = -4;
                    }
                } else {
                    // On refusal the stage becomes -3 and actionState 4 with aimIndex -1, which
                    // makes paintPlayer draw the row 8 pose.
                    if (!canStartLevel()) {
                        this.filmRollState = -3;
                        this.actionState = 4;
                        this.aimIndex = -1;
                        return;
                    }
                    // The guard makes stage 0 start only once. Bumping bombCount to 280 inside it
                    // also stops bonusCounter from growing, and paintFrame then counts stageTimer
                    // from the 0 set here.
                    if (filmRollState != 0) {
                        this.filmRollState = 0;

                        updateMovingUnits();
                        this.stageTimer = 0;
                        stopSound();
                        playSoundEffect(7, 1);
                        bombCount += 1;


                        loadPauseBars();
                    }
                }
            }
            // When column 2 of the level's tileRules row is 0, stages 2 to 4 update
            // enemyController in held mode, and stage -5 switches from scrolling to held once the
            // row reaches 279. When it is nonzero, the update is always scrolling.
            if (MapTables.tileRules[currentLevel][2] == 0) {
                switch (filmRollState) {
                    case 2:
                    case 3:
                    case 4:
                        enemyController.updateHeld(score);
                        break;
                    case -5:
                        if (bombCount >= 279) {
                            enemyController.updateHeld(score);
                        } else {
                            enemyController.updateScrolling(score);
                        }
                        break;
                    default:
                        enemyController.updateScrolling(score);
                }
            } else {
                enemyController.updateScrolling(score);
            }
            // The row passed on stops at 278, even though bombCount itself can go on to 280.
            if (bombCount < 279) {
                enemyController.setRow(bombCount);
            }
        }
    }

    private boolean canStartLevel() {
        boolean eligible = true;
        switch (MapTables.tileRules[currentLevel][1]) {
            default:
                break;
        }

        return eligible;
    }


    /**
     * Turns a wave type into one or more spawn calls with fixed start positions and arguments. x
     * only matters for the types that place a single enemy or column; unknown types spawn nothing.
     */
    public void spawnWave(int x, int spacing, int waveType) {
        switch (waveType) {
            case 0:
                // The five enemies share one group id from allocatePowerupSlot; they start 34
                // pixels apart from x = -10, so they occupy -10 to 126 on the left, and case 1
                // mirrors this from 250 to 386 on the right.
                int groupId = allocatePowerupSlot();
                for (int i = 0; i < 5; i++) {
                    spawnSimpleEnemy((byte) 0, -10 + 34 * i, 20, 1, 3, groupId);
                }
                break;
            case 1:
                groupId = allocatePowerupSlot();
                for (int i = 0; i < 5; i++) {
                    spawnSimpleEnemy((byte) 0, 250 + 34 * i, 20, 1, 3, groupId);
                }
                break;
            case 4:
                spawnSimpleEnemy((byte) 0, x, -10, 4, 3, -1);
                break;
            case 5:
                spawnSimpleEnemy((byte) 0, x, -10, 5, 3, -1);
                break;
            case 6:
                int yOffset = 20;
                switch (0) {
                    case 1:
                        yOffset = 14;
                        break;
                }

                spawnSimpleEnemy((byte) 0, -50, -10 + yOffset, 6,
                        3, -1);

                break;
            case 7:
                yOffset = 20;
                switch (0) {
                    case 1:
                        yOffset = 14;
                        break;
                }

                spawnSimpleEnemy((byte) 0, 290, -10 + yOffset, 7,
                        3, -1);

                break;
            // The fifth argument depends on which half of the 240-pixel width x falls in: 1 below
            // 120, 4 from 120 up.
            case 8:
                if (x < 120)
                    spawnSimpleEnemy((byte) 0, x, -10, 8, 1, -1);
                else
                    spawnSimpleEnemy((byte) 0, x, -10, 8, 4, -1);
                break;
            case 10:
                spawnSimpleEnemy((byte) 7, x, -110 + 0, 10, -1, -1);
                break;
            case 14:
                // Three enemies 50 pixels apart, lined up beyond the left edge at -10, -60 and
                // -110; case 15 places them at 250, 300 and 350 beyond the right edge.
                for (int i = 0; i < 3; i++) {
                    spawnSimpleEnemy((byte) 5, -10 + -50 * i, 40, 14, 16, -1);
                }
                break;
            case 15:
                for (int i = 0; i < 3; i++) {
                    spawnSimpleEnemy((byte) 5, 250 + 50 * i,
                            40, 15, 16, -1);
                }
                break;
            case 18:
                for (int i = 0; i < 3; i++) {
                    spawnSimpleEnemy((byte) 6, -10 + -40 * i,
                            60, 18, -1, -1);
                }
                break;
            case 19:
                for (int i = 0; i < 3; i++) {
                    spawnSimpleEnemy((byte) 6, 250 + 40 * i,
                            60, 19, -1, -1);
                }
                break;
            case 25:
                // Four enemies stacked upward above x, at y = -10, -50, -90 and -130, all passing
                // 5 as the type argument.
                for (int i = 0; i < 4; i++) {
                    spawnSimpleEnemy((byte) 0, x, -10 + -40 * i,
                            5, 3, -1);
                }
                break;
            case 30:
                spawnSimpleEnemy((byte) 8, -48, -52, 30, 3, -1);
                break;
            case 31:
                spawnSimpleEnemy((byte) 8, 288, -52, 31, 3, -1);
                break;
            case 32:
                spawnSimpleEnemy((byte) 8, x, -58, 33, 3, -1);
                break;
            case 64:
            case 66:
            case 67:
            case 68:
            case 69:
            case 70:
                // Each variant maps to a byte argument for drawMenuPanel: 64 gives 0, 66 gives 4,
                // 67 gives 1, 68 gives 16, 69 gives 2 and 70 gives 8. Five panels start 40 pixels
                // apart leftward from x = -10 at y = 80.
                groupId = allocatePowerupSlot();
                int type = 0;
                if (waveType == 66) {
                    type = 4;
                } else if (waveType == 67) {
                    type = 1;
                } else if (waveType == 68) {
                    type = 16;
                } else if (waveType == 69) {
                    type = 2;
                } else if (waveType == 70) {
                    type = 8;
                }
                for (int i = 0; i < 5; i++) {
                    drawMenuPanel((byte) 0, -10 + -40 * i, 80, 64, -1, groupId, (byte) type);
                }
                break;
            case 65:
            case 74:
            case 75:
            case 76:
            case 77:
            case 78:
                // Mirror of the block above: types 74 to 78 use the same argument mapping, and the
                // five panels start at 250 and continue rightward past the right edge.
                groupId = allocatePowerupSlot();
                type = 0;
                if (waveType == 74) {
                    type = 4;
                } else if (waveType == 75) {
                    type = 1;
                } else if (waveType == 76) {
                    type = 16;
                } else if (waveType == 77) {
                    type = 2;
                } else if (waveType == 78) {
                    type = 8;
                }
                for (int i = 0; i < 5; i++) {
                    drawMenuPanel((byte) 0, 250 + 40 * i, 80, 65, -1, groupId, (byte) type);
                }
                break;
            case 100:
                spawnSimpleEnemy((byte) 1, x, -75, 100, -1, -1);
                break;
            case 101:
                // 240 + 62 + 10 = 312, which is below the 302-pixel screen height, so this enemy
                // starts off the bottom.
                spawnSimpleEnemy((byte) 1, x, 240 + 62 + 10, 101, -1, -1);
                break;

            case 102:
                // Levels 1, 4, 7 and 9 pass 10 as the last argument; every other level passes 16.
                int h = 16;
                switch (currentLevel) {
                    case 1:
                    case 4:
                    case 7:
                    case 9:
                        h = 10;
                        break;
                }
                // Centred on the pause image width (for example, width 100 gives x = 70) and
                // placed exactly its own height above the top edge.
                drawMenuPanel((byte) 3, (240 - pauseImage.getWidth()) / 2, -pauseImage.getHeight(), 102, 3, -1, (byte) h);
                break;
        }
    }


    private void paintOverlay(Graphics graphics) {
        // bonusCounter is the accumulator that advanceFrame resets at each row step, so this paint
        // sees how far the scroll has moved since the last step.
        enemyController.paint(graphics, 0, bonusCounter);
    }

    /**
     * Draws the player at (playerX2, playerY2) with top-left anchoring (20 is Graphics.TOP |
     * Graphics.LEFT). animState 1 takes its source image from backBuffer2 and every other state
     * from playerSprite. actionState picks the tileMap row: 0 uses 8, 1 uses 1, 2 uses 0, and 4
     * uses 8 when aimIndex is -1, otherwise 2 + aimIndex. Any other actionState draws nothing.
     */
    private void paintPlayer(Graphics graphics) {

        boolean draw = true;

        // blink in some states, hide completely in state 2
        switch (animState) {
            // In these states the sprite is skipped on every frame where frameTick is a multiple
            // of 10, which gives a short blink once every ten frames.
            case -1:
            case 1:
            case 5:
            case 6:
                if (frameTick % 10 == 0) {
                    draw = false;
                }
                break;
            case 2:
                draw = false;
                break;
        }
        if (draw) {

            switch (animState) {
                case 1:
                    switch (actionState) {
                        case 0:

                            GameCanvas.drawRegion(graphics, backBuffer2, tileMap[8][4],
                                    tileMap[8][5], tileMap[8][2],
                                    tileMap[8][3], 0, this.playerX2,
                                    this.playerY2, 20);

                            break;
                        case 1:

                            GameCanvas.drawRegion(graphics, backBuffer2, tileMap[1][4],
                                    tileMap[1][5], tileMap[1][2],
                                    tileMap[1][3], 0, this.playerX2,
                                    this.playerY2, 20);

                            break;
                        case 2:

                            GameCanvas.drawRegion(graphics, backBuffer2, tileMap[0][4],
                                    tileMap[0][5], tileMap[0][2],
                                    tileMap[0][3], 0, this.playerX2,
                                    this.playerY2, 20);

                            break;
                        case 4:
                            if (aimIndex == -1) {


                                GameCanvas.drawRegion(graphics, backBuffer2, tileMap[8][4],
                                        tileMap[8][5], tileMap[8][2],
                                        tileMap[8][3],
                                        0, this.playerX2,
                                        this.playerY2, 20);
                            } else {


                                // aimIndex must stay within the tileMap rows above 2; for example,
                                // aimIndex 3 reads row 5.
                                GameCanvas.drawRegion(graphics, backBuffer2, tileMap[2
                                                + aimIndex][4],
                                        tileMap[2 + aimIndex][5],
                                        tileMap[2 + aimIndex][2],
                                        tileMap[2 + aimIndex][3],
                                        0, this.playerX2,
                                        this.playerY2, 20);
                            }
                            break;
                    }
                    return;

                default:
                    switch (actionState) {
                        case 0:

                            GameCanvas.drawRegion(graphics, playerSprite, tileMap[8][4],
                                    tileMap[8][5], tileMap[8][2],
                                    tileMap[8][3], 0, this.playerX2,
                                    this.playerY2, 20);

                            break;
                        case 1:

                            GameCanvas.drawRegion(graphics, playerSprite, tileMap[1][4],
                                    tileMap[1][5], tileMap[1][2],
                                    tileMap[1][3], 0, this.playerX2,
                                    this.playerY2, 20);

                            break;
                        case 2:

                            GameCanvas.drawRegion(graphics, playerSprite, tileMap[0][4],
                                    tileMap[0][5], tileMap[0][2],
                                    tileMap[0][3], 0, this.playerX2,
                                    this.playerY2, 20);

                            break;
                        case 4:
                            if (aimIndex == -1) {


                                GameCanvas.drawRegion(graphics, playerSprite, tileMap[8][4],
                                        tileMap[8][5], tileMap[8][2],
                                        tileMap[8][3], 0,
                                        this.playerX2, this.playerY2, 20);
                            } else {


                                GameCanvas.drawRegion(graphics, playerSprite, tileMap[2
                                                + aimIndex][4],
                                        tileMap[2 + aimIndex][5],
                                        tileMap[2 + aimIndex][2],
                                        tileMap[2 + aimIndex][3],
                                        0, this.playerX2,
                                        this.playerY2, 20);
                            }
                            break;
                    }
                    break;
            }
        }
    }

    /**
     * Draws the cursor pose at playerX and playerY shifted down by getDefaultOffset(), using
     * playerRects rows in the same pattern as paintPlayer: cursorRow 0 and 4 use row 8, 1 uses row
     * 1, 2 uses row 0, and any other value draws nothing.
     */
    private void paintCursor(Graphics g) {
        int yPadding = getDefaultOffset();
        switch (cursorRow) {
            case 0:
            case 4:
                GameCanvas.drawRegion(g, playerSprite, this.playerRects[8][4],
                        this.playerRects[8][5],
                        this.playerRects[8][2],
                        this.playerRects[8][3], 0, this.playerX,
                        playerY + yPadding, 20);
                break;
            case 1:
                GameCanvas.drawRegion(g, playerSprite, this.playerRects[1][4],
                        this.playerRects[1][5],
                        this.playerRects[1][2],
                        this.playerRects[1][3], 0, this.playerX,
                        playerY + yPadding, 20);
                break;
            case 2:
                GameCanvas.drawRegion(g, playerSprite, this.playerRects[0][4],
                        this.playerRects[0][5],
                        this.playerRects[0][2],
                        this.playerRects[0][3], 0, this.playerX,
                        playerY + yPadding, 20);
                break;
        }
    }

    /**
     * Paints one frame in layers, each under its own clip. The overlay uses 240x332 and is skipped
     * in stage 1. The play layers use 240x278. The HUD and the closing bars use 240x302. Stage 0
     * and stage 1 can return early and skip everything after their switch.
     */
    private void paintFrame(Graphics g) {
        switch (filmRollState) {
            case 1:


                break;
            default:
                renderer.setClip(g, 0, 0, 240, 332);

                paintOverlay(g);

                break;
        }
        renderer.setClip(g, 0, 0, 240, 278);
        switch (filmRollState) {

            case -5:
                // Stage -5 draws the game layer only once the row has reached 279.
                if (bombCount >= 279)
                    drawGameLayer(g);
                break;
            case 0:
                // In stage 0, stageTimer is incremented here and again after the sprites, so it
                // grows by 2 per frame; on frame k this check sees 2k - 1, and the switch to stage
                // 1 happens on frame 51.
                this.stageTimer++;
                if (this.stageTimer >= 100) {
                    loadFilmRollFrames();
                    // enemyController is reset and put into held mode here only when column 2 of
                    // the level's tileRules row is 0, which matches the condition in advanceFrame.
                    if (MapTables.tileRules[currentLevel][2] == 0) {
                        enemyController.reset();
                        enemyController.updateHeld(score);
                    }
                    filmRollState = 1;

                    this.stageTimer = 0;

                    stopSound();
                    startLevel();
                    // Clearing the stored key and key state keeps a press from the previous stage
                    // from carrying over into the level that starts here.
                    this.lastKey = 0;
                    this.keyState = 0;
                    return;
                }
                break;
            case 2:
            case 3:
            case 4:
                // An exception from drawing the game layer is logged, and the rest of the frame is
                // still painted.
                try {
                    drawGameLayer(g);
                } catch (Exception e) {
                    Log.logMessage(new StringBuffer().append("Exception: ")
                            .append(e).toString());
                }
                break;
            case 1:
                renderer.setClip(g, 0, 0, 240, 302);
                drawScreen2(g);
                return;
        }
        drawObjects(g);

        // The player sprite is never drawn in stage -5.
        if (this.filmRollState != -5) {
            paintPlayer(g);
        }

        if (this.effectsOn >= 1)
            paintParticles(g);

        if (canMove()) {
            drawSprites(g);

        }

        drawEntities(g);

        paintSprites(g);

        drawScores(g);


        switch (filmRollState) {
            case 0:
                this.stageTimer++;
                // With the double increment, the message shows while stageTimer is 21 to 79, which
                // is roughly frames 11 to 39 of stage 0, and it blinks off whenever frameTick is a
                // multiple of 10.
                if ((this.stageTimer > 20)
                        && (this.stageTimer < 80) &&
                        (frameTick % 10 != 0)) {
                    renderer.setColor(g, 255, 255, 255);

                    textRenderer.drawText(g, this.labels2[57], 0, 100, 240, 1, 2);
                }
                break;
        }


        renderer.setClip(g, 0, 0, 240, 302);
        drawHud(g);
        // closing bars from top and bottom
        if (counterB > 70) {
            renderer.setPackedColor(g, 0);
            renderer.fillRect(g, 0, 0, 240, (counterB - 70) * 5);
            renderer.fillRect(g, 0, 302 - ((counterB - 70) * 5), 240, (counterB - 70) * 5);
        }
    }


    /**
     * Fills a 4x4 red square (0xFF0000) centred on each particle by moving 2 pixels left and up.
     * Each fixed-point part is converted to an integer separately before adding, so the fractions
     * of the two parts are dropped independently.
     */
    private void paintParticles(Graphics g) {
        g.setColor(16711680);
        if (this.particles != null) {
            for (int i = 0; i < this.particleCount; i = (i + 1)) {
                g.fillRect(FixedMath.toInt(this.particles[i][6])
                        + FixedMath.toInt(this.particles[i][0]) - 2,
                        FixedMath.toInt(this.particles[i][7])
                                + FixedMath.toInt(this.particles[i][1]) - 2,
                        4, 4);
            }
        }
    }

    /**
     * Same position sum as paintParticles, but the 2x2 marks are not centred; their top-left
     * corner sits on the point.
     */
    private void paintTargets(Graphics g) {
        g.setColor(16711680);
        if (this.enemyTable != null) {
            for (int i = 0; i < this.enemyCount; i++) {
                g.fillRect(FixedMath.toInt(this.enemyTable[i][6])
                        + FixedMath.toInt(this.enemyTable[i][0]),
                        FixedMath.toInt(this.enemyTable[i][7])
                                + FixedMath.toInt(this.enemyTable[i][1]),
                        2, 2);
            }
        }
    }

    /**
     * Ages every active explosion slot by one tick. jm is the last phase and sm is the number of
     * ticks to wait once there. Each tick increments explosionFrame; while the phase is below jm,
     * the phase goes up by one and the frame restarts. For step 0 with six frames, ticks 1 to 5
     * take the phase from 0 to 5, then the frame counts 1 to 10 and the slot is released on about
     * tick 15.
     */
    private void updateShots() {
        int jm = 0;
        int sm = 0;
        byte i = 0;
        for (; i < 32; i = (byte) (i + 1)) {


            if (this.explosionActive[i] > -1) {
                this.explosionFrame[i] = (byte) (this.explosionFrame[i] + 1);
                // Ticks where the frame count is a multiple of 50 are skipped completely, so the
                // phase does not move on those ticks.
                if (this.explosionFrame[i] % 50 == 0) {
                    continue;
                }
                switch (this.explosionStep[i]) {
                    case 0:
                        jm = this.explosionFrameCount - 1;
                        sm = 10;
                        break;
                    case 1:
                        jm = this.explosionFrameCount - 1;
                        if (this.explosionFrameCount == 1) {
                            sm = 10;
                        }
                        break;
                }
                if (this.explosionPhase[i] < jm) {
                    this.explosionPhase[i] = (byte) (this.explosionPhase[i] + 1);
                    // In stages 4 and -5 the frame restarts at randomInt(10) instead of 0, which
                    // makes the waits of different slots fall out of step.
                    if ((filmRollState == 4) || (filmRollState == -5)) {
                        this.explosionFrame[i] = (byte) randomInt(10);
                    } else {
                        this.explosionFrame[i] = 0;
                    }
                } else {
                    if (this.explosionFrame[i] < sm) {
                        continue;
                    }
                    // Releasing the slot comes before a new scroll target is picked, so in stages
                    // 4 and -5 each finished explosion is followed by a new random target inside
                    // the 240x278 play area; stage 4 shifts it 21 pixels up and left.
                    this.releaseExplosion(i);
                    switch (filmRollState) {
                        case 4:
                            this.setScrollTarget(randomInt(240) - 21, randomInt(278) - 21);
                            break;
                        case -5:
                            this.setScrollTarget(randomInt(240), randomInt(278));
                            break;
                    }
                }
            }
        }
    }

    /**
     * Only step 1 slots are drawn here. Each one uses the image for its current phase, anchored
     * top-left at its stored position; step 0 slots are aged by updateShots but never drawn here.
     */
    private void paintSprites(Graphics g) {
        for (int i = 0; i < 32; i++) {
            if (this.explosionActive[i] > -1) {
                byte s = this.explosionPhase[i];
                switch (this.explosionStep[i]) {
                    case 1:
                        renderer.drawImage(g, this.explosionFrames[s], this.explosionX[i], this.explosionY[i], 20);
                        break;
                }
            }
        }
    }

    /**
     * Returns the angle of (x1, y1) as seen from (x2, y2). It picks one of four quadrants in
     * screen coordinates (y grows downward), takes the FixedMath arctangent of a ratio that always
     * has a nonzero divisor, scales it by MapTables.startY, and adds the offset for that quadrant.
     */
    private int computeAngle(int x1, int y1, int x2, int y2) {
        int angle = 0;
        int xx = FixedMath.toFixed(x1 - x2);
        int yy = FixedMath.toFixed(y1 - y2);
        int co;

        // quadrant of (x1, y1) relative to (x2, y2)
        if (x1 > x2) {
            // x1 > x2 with y1 < y2 gives quadrant 0, and the result is 360 minus the scaled angle.
            // x1 > x2 with y1 >= y2 gives quadrant 1 with no offset. In both cases xx is nonzero
            // because x1 > x2.
            if (y1 < y2) {
                co = 0;
            } else {
                co = 1;
            }
        } else if (y1 < y2) {
            co = 3;
        } else {
            // Quadrant 2 also covers x1 == x2, including equal points: for (5, 5) against (5, 5),
            // xx becomes -1 and yy is 0, so atan(0) gives 0 and the result is exactly 180.
            co = 2;
        }
        switch (co) {
            case 0:
                angle = 360 - FixedMath.toInt(FixedMath.mul(FixedMath
                        .atan(FixedMath.div(FixedMath.toFixed(y2 - y1), xx)), MapTables.startY));
                break;
            case 1:
                angle = FixedMath.toInt(FixedMath.mul(FixedMath
                        .atan(FixedMath.div(FixedMath.toFixed(y1 - y2), xx)), MapTables.startY));
                break;
            case 2:
                yy = FixedMath.toFixed(y1 - y2);
                xx = FixedMath.toFixed(x1 - x2);
                // A zero x difference is replaced with -1 so the division has a nonzero divisor;
                // for (5, 10) against (5, 3) the ratio becomes 7 / -1.
                if (FixedMath.toInt(xx) == 0) {
                    xx = FixedMath.toFixed(-1);
                }
                angle = FixedMath.toInt(FixedMath.mul(FixedMath
                        .atan(FixedMath.div(yy, xx)), MapTables.startY));

                angle += 180;

                break;
            case 3:
                // Here the ratio is flipped to (x1 - x2) / (y2 - y1); the divisor is positive
                // because this quadrant only arises when y1 < y2.
                angle = FixedMath.toInt(FixedMath.mul(FixedMath
                        .atan(FixedMath.div(FixedMath.toFixed(x1 - x2),
                                FixedMath.toFixed(y2 - y1))), MapTables.startY));

                angle += 270;
                break;
        }

        return angle;
    }

}
