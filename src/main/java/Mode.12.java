/*
 * Moves, spawns, culls and draws two sets of up to 32 sprites kept as int rows, and draws a
 * scrolling heading panel on a Canvas. Each row holds an origin, a velocity and an offset in
 * FixedMath fixed point, and the draw position is always origin plus offset. initSprite and
 * spawnSprite fill a row, and advanceSprite steps it each frame. computeSpriteAngle and
 * setSpriteTarget then overwrite the draw offset to rotate or sway the sprite. update2 and
 * updateSprites step and free the rows, spawnEnemies and updateArrows claim free rows, and draw
 * reads the result, so rows must be allocated before any of them run. Static frame counters and
 * state bytes are shared between the update and draw paths.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Mode extends Canvas
    implements Screen, MapTables, SpriteTables, SoundNames
{

    /**
     * Draws the images and sets the colour for every draw method here.
     */
    private GameCanvas renderer;

    private TextRenderer textRenderer;

    private GameState gameState;

    // Screen bounds, in fixed-point units
    public static final int SCREEN_WIDTH = FixedMath.fromInt(240);

    /**
     * updateSprites frees any sprite whose fixed-point y passes this value.
     */
    public static final int SCREEN_HEIGHT = FixedMath.fromInt(302);

    /**
     * Left cull bound for attackers in update2; an attacker whose x drops below it is removed.
     */
    public static final int originX2 = FixedMath.fromInt(0);

    /**
     * update2 removes an attacker once its y is more than 20 pixels above the top edge.
     */
    public static final int FIXED_MINUS_20 = FixedMath.fromInt(-20);

    public static boolean active = false;

    private Image backgroundImage = null;

    private Image bgImage2 = null;

    private Image extraImage = null;

    /**
     * Each image array is indexed by frameIndex, so it needs at least two frames, and its frame 0
     * gives a sprite's size in spawnSprite.
     */
    private Image[] bombFrames = null;

    private Image[] pieceImages = null;

    private Image[] digitImages = null;

    private Image[] blueLv1Images = null;

    private Image[] blueLv2Images = null;

    private Image[] cursorImages = null;

    private Image headingImage = null;

    private Image barImage = null;

    private int scrollOffset2 = 0;

    private Image separatorImage = null;

    private Image pauseImage = null;

    private Image titleImage = null;

    private Image panelImage = null;

    private Image[] enemyBulletImages = null;

    /**
     * When this is 4, update2 and updateArrows spawn nothing.
     */
    private byte actionState = 0;

    /**
     * Player position in pixels, used to place the side markers and as the target for type-2
     * homing bullets.
     */
    private int playerX2 = 0;

    private int playerY2 = 0;

    /**
     * Added as half a width to playerX2 to get the player's centre for homing.
     */
    private int hitboxWidth = -1;

    /**
     * Counts frames in update2, and a spawn happens once it passes flashTimer; with flashTimer at
     * 0, a spawn happens every other frame.
     */
    private byte spawnTimer = 0;

    private byte flashTimer = 0;

    private byte animState = 0;

    /**
     * spawnEnemies uses this as the sprite type or spawn pattern: below -10 spawns one sprite of
     * that type, and -10 and -9 spawn fans of three and four.
     */
    public static byte currentState = -15;

    /**
     * 32 rows of attackers. Columns 0/1 hold the origin, 2/3 the velocity, 4/5 the offset so far,
     * 6/7 the draw offset, 9/10 the width and height, and 12 the row's own index or -1 when free.
     * Column 13 holds the type, 14 a frame counter, and 15/16 border targets or -1.
     */
    private int[][] attackerTable = (int[][]) null;

    /**
     * Animation frame 0 or 1, toggled every 5 frameTick counts in update2.
     */
    public static byte frameIndex = 0;

    /**
     * Live attacker count, capped at 32 by spawnEnemies and decremented by removeSprite.
     */
    private int spriteCount = 0;

    /**
     * Supplies the rotation angle for type-6 bullets, moving by -2 per type-6 bullet per update.
     */
    private int scrollOffset = 0;

    private int scrollStep = 0;

    /**
     * Supplies the rotation angle for types 19 and 24, moving by hazardStep per such bullet per
     * update.
     */
    private int hazardOffset = 0;

    private int hazardStep = 1;

    /**
     * updateArrows fires when this passes arrowInterval, so with the interval at 10 it fires every
     * 11th call.
     */
    private int arrowTimer = 0;

    private int arrowInterval = 10;

    /**
     * Same 32-row column layout as attackerTable, but holding bullets and hazards that
     * updateSprites moves by type.
     */
    private int[][] bulletTable = (int[][]) null;

    /**
     * Two side markers: column 0 is a state (0 means unplaced, 2 means placed and firing), and
     * columns 1 and 2 are the pixel x and y.
     */
    private int[][] enemySlots2 = (int[][]) null;

    private String statusText = "";

    public static int frameTick = 0;

    public static int animFrame4 = 0;

    public static byte filmRollState = -1;

    public OptionMenu menu;

    private byte lastLeft = -1;

    private byte lastRight = -1;

    /**
     * Steps every live bullet by its type in column 13, then frees the rows that have left the
     * screen. i and j are the fixed-point draw position, taken before the move.
     */
    private void updateSprites()
    {
        for(byte byte0 = 0; byte0 < 32; byte0++)
            if(bulletTable[byte0][12] > -1)
            {
                int i = bulletTable[byte0][6] + bulletTable[byte0][0];
                int j = bulletTable[byte0][7] + bulletTable[byte0][1];
                switch(bulletTable[byte0][13])
                {
                // Adds the velocity to the offset without advanceSprite, so the draw offset in
                // columns 6 and 7 is not refreshed.
                case -1:
                    bulletTable[byte0][4] += bulletTable[byte0][2];
                    bulletTable[byte0][5] += bulletTable[byte0][3];
                    break;

                case 1:
                    advanceSprite(bulletTable[byte0]);
                    break;

                case 2:
                    // Horizontal homing with a 30-unit dead zone, done only while the bullet is
                    // more than 30 above the player. For example, an x offset of 10 with the
                    // player centre at 100 gives 10+30 < 100, so the x speed becomes +2. The
                    // bullet always falls by 2.
                    if(bulletTable[byte0][5] + 30 < playerY2)
                        if(bulletTable[byte0][4] + 30 < playerX2 + hitboxWidth / 2)
                            bulletTable[byte0][2] = 2;
                        else
                        if(bulletTable[byte0][4] - 30 > playerX2 + hitboxWidth / 2)
                            bulletTable[byte0][2] = -2;
                    bulletTable[byte0][4] += bulletTable[byte0][2];
                    bulletTable[byte0][5] += 2;
                    break;

                case 3:
                    advanceSprite(bulletTable[byte0]);
                    break;

                case 4:
                    advanceSprite(bulletTable[byte0]);
                    break;

                case 5:
                    advanceSprite(bulletTable[byte0]);
                    setSpriteTarget(bulletTable[byte0], FixedMath.fromInt(30), FixedMath.fromInt(20));
                    break;

                case 6:
                    advanceSprite(bulletTable[byte0]);
                    // The angle comes from the shared scrollOffset, which changes after each
                    // type-6 bullet, so two type-6 bullets in one frame get different rotations.
                    int i1 = FixedMath.div(FixedMath.fromInt(scrollOffset), FixedMath.fromInt(10));
                    computeSpriteAngle(bulletTable[byte0], i1);
                    scrollOffset -= 2;
                    scrollStep += 30;
                    break;

                case 7:
                case 8:
                case 9:
                    advanceSprite(bulletTable[byte0]);
                    setSpriteTarget(bulletTable[byte0], FixedMath.fromInt(50), FixedMath.fromInt(20));
                    // Column 14 counts frames, and every 41st update the type steps 7→8→9 and
                    // wraps back to 7.
                    bulletTable[byte0][14]++;
                    if(bulletTable[byte0][14] > 40)
                    {
                        bulletTable[byte0][14] = 0;
                        bulletTable[byte0][13]++;
                        if(bulletTable[byte0][13] > 9)
                            bulletTable[byte0][13] = 7;
                    }
                    // Past the lower limit, the vertical speed is set to -1 so the bullet climbs
                    // back up; once above the top, it is freed.
                    if(j > FixedMath.fromInt(278))
                    {
                        bulletTable[byte0][3] = FixedMath.fromInt(-1);
                        return;
                    }
                    if(j < 0)
                        releaseBulletSlot(byte0);
                    break;

                case 10:
                case 11:
                    advanceSprite(bulletTable[byte0]);
                    setSpriteTarget(bulletTable[byte0], FixedMath.fromInt(50), FixedMath.fromInt(20));
                    break;

                case 12:
                case 13:
                case 14:
                    advanceSprite(bulletTable[byte0]);
                    setSpriteTarget(bulletTable[byte0], FixedMath.fromInt(50), FixedMath.fromInt(20));
                    break;

                case 16:
                case 17:
                case 18:
                case 23:
                    bulletTable[byte0][4] += bulletTable[byte0][2];
                    bulletTable[byte0][5] += bulletTable[byte0][3];
                    advanceSprite(bulletTable[byte0]);
                    break;

                case 19:
                    // Rotates the offset by hazardOffset/10 and then shifts the shared
                    // hazardOffset. The shift makes each later type-19 bullet in the same frame
                    // turn a little further.
                    int j1 = FixedMath.div(FixedMath.fromInt(hazardOffset), FixedMath.fromInt(10));
                    computeSpriteAngle(bulletTable[byte0], j1);
                    hazardOffset += hazardStep;
                    break;

                case 24:
                    int k1 = FixedMath.div(FixedMath.fromInt(hazardOffset), FixedMath.fromInt(10));
                    computeSpriteAngle(bulletTable[byte0], k1);
                    hazardOffset -= hazardStep;
                    break;

                case 20:
                    // This case uses whole pixels. A bullet within 5 pixels of any edge (x 0–5 or
                    // 236–239, y 0–5 or 274–277) becomes type -17. No case here handles -17, so it
                    // stops moving.
                    i = FixedMath.toInt(bulletTable[byte0][6]) + FixedMath.toInt(bulletTable[byte0][0]);
                    j = FixedMath.toInt(bulletTable[byte0][7]) + FixedMath.toInt(bulletTable[byte0][1]);
                    if(i >= 0 && i <= 5)
                    {
                        bulletTable[byte0][13] = -17;
                        break;
                    }
                    if(i > 235 && i < 240)
                    {
                        bulletTable[byte0][13] = -17;
                        break;
                    }
                    if(j >= 0 && j <= 5)
                    {
                        bulletTable[byte0][13] = -17;
                        break;
                    }
                    if(j > 273 && j < 278)
                    {
                        bulletTable[byte0][13] = -17;
                        break;
                    }
                    bulletTable[byte0][4] += bulletTable[byte0][2];
                    bulletTable[byte0][5] += bulletTable[byte0][3];
                    advanceSprite(bulletTable[byte0]);
                    break;

                case 21:
                    // Walks the border clockwise in 5-unit steps, using column 15 as the x target
                    // and 16 as the y target; -1 means that axis is inactive. Velocity is zeroed
                    // so advanceSprite only copies the offset. Each leg ends by setting the next
                    // target: right ends with y target 273, down ends with x target 0, left ends
                    // with y target 0, and up stops at 20 with x target 235.
                    int l1 = FixedMath.fromInt(5);
                    if(i < bulletTable[byte0][15] && bulletTable[byte0][15] != -1)
                    {
                        bulletTable[byte0][2] = FixedMath.fromInt(0);
                        bulletTable[byte0][3] = FixedMath.fromInt(0);
                        if(FixedMath.add(i, l1) > FixedMath.fromInt(235))
                        {
                            bulletTable[byte0][15] = -1;
                            bulletTable[byte0][16] = FixedMath.fromInt(273);
                        } else
                        {
                            bulletTable[byte0][4] += l1;
                        }
                    }
                    if(i > bulletTable[byte0][15] && bulletTable[byte0][15] != -1)
                    {
                        bulletTable[byte0][2] = FixedMath.fromInt(0);
                        bulletTable[byte0][3] = FixedMath.fromInt(0);
                        if(FixedMath.sub(i, l1) < 0)
                        {
                            bulletTable[byte0][15] = -1;
                            bulletTable[byte0][16] = 0;
                        } else
                        {
                            bulletTable[byte0][4] -= l1;
                        }
                    }
                    if(j > bulletTable[byte0][16] && bulletTable[byte0][16] != -1)
                    {
                        bulletTable[byte0][2] = FixedMath.fromInt(0);
                        bulletTable[byte0][3] = FixedMath.fromInt(0);
                        if(FixedMath.sub(j, l1) < FixedMath.fromInt(20))
                        {
                            bulletTable[byte0][16] = -1;
                            bulletTable[byte0][15] = FixedMath.fromInt(235);
                        } else
                        {
                            bulletTable[byte0][5] -= l1;
                        }
                    }
                    if(j < bulletTable[byte0][16] && bulletTable[byte0][16] != -1)
                    {
                        bulletTable[byte0][2] = FixedMath.fromInt(0);
                        bulletTable[byte0][3] = FixedMath.fromInt(0);
                        if(FixedMath.add(j, l1) > FixedMath.fromInt(273))
                        {
                            bulletTable[byte0][16] = -1;
                            bulletTable[byte0][15] = FixedMath.fromInt(0);
                        } else
                        {
                            bulletTable[byte0][5] += l1;
                        }
                    }
                    advanceSprite(bulletTable[byte0]);
                    break;
                }
                // Types 7–13 are freed only when they fall below the bottom. Every other type is
                // freed when it leaves any edge, for example an x past fixed 240.
                if(bulletTable[byte0][13] >= 7 && bulletTable[byte0][13] <= 13)
                {
                    if(j > SCREEN_HEIGHT)
                        releaseBulletSlot(byte0);
                } else
                if(i < 0 || i > SCREEN_WIDTH || j > SCREEN_HEIGHT || j < 0)
                    releaseBulletSlot(byte0);
            }
    }

    /**
     * i is the slot index stored in column 12, which spawnEnemies sets equal to the row number. A
     * negative value is ignored, so freeing a row twice does not lower the count again.
     */
    private void removeSprite(int i)
    {
        if(i > -1)
        {
            spriteCount--;
            attackerTable[i][12] = -1;
        }
    }

    /**
     * Per-frame attacker update in a fixed order: toggle the frame, cull, step the survivors, then
     * maybe spawn.
     */
    public void update2()
    {
        if(frameTick % 5 == 0)
        {
            frameIndex++;
            if(frameIndex > 1)
                frameIndex = 0;
        }
        for(int i = 0; i < 32; i++)
            if(attackerTable[i][12] != -1)
            {
                // Culling uses last frame's draw position with a 2-pixel inset, before this
                // frame's step.
                int j = (attackerTable[i][6] + attackerTable[i][0]) - 2;
                int k = (attackerTable[i][7] + attackerTable[i][1]) - 2;
                if(k < FIXED_MINUS_20 || j < originX2 || j > SCREEN_WIDTH)
                    removeSprite(attackerTable[i][12]);
            }

        for(int l = 0; l < 32; l++)
            if(attackerTable[l][12] > -1)
                advanceSprite(attackerTable[l]);

        if(actionState == 4)
            return;
        spawnTimer++;
        // A filmRollState of -3 pauses timed spawning. Passing -1 to spawnEnemies selects the
        // currentState pattern.
        if(filmRollState != -3 && spawnTimer > flashTimer)
        {
            spawnTimer = 0;
            if(actionState != 4)
                spawnEnemies(-1);
        }
    }

    /**
     * Places each unplaced marker beside the player: the left one a heading-image width plus 4
     * pixels to the left, and the right one a frame width plus 4 to the right. Each then goes to
     * state 2 so it is placed only once.
     */
    private void updateMarkers()
    {
        switch(enemySlots2[0][0])
        {
        case 0:
            enemySlots2[0][1] = playerX2 - headingImage.getWidth() - 4;
            enemySlots2[0][2] = playerY2;
            enemySlots2[0][0] = 2;
            break;
        }
        switch(enemySlots2[1][0])
        {
        case 0:
            enemySlots2[1][1] = playerX2 + getFrameWidth() + 4;
            enemySlots2[1][2] = playerY2;
            enemySlots2[1][0] = 2;
            break;
        }
        updateArrows();
    }

    /**
     * Each placed marker fires one type-15 sprite, centred by half the summed heading and bar
     * widths from the marker's x. That x is in pixels, because spawnEnemies converts it with
     * fromInt.
     */
    public void updateArrows()
    {
        arrowTimer++;
        if(arrowTimer > arrowInterval)
        {
            arrowTimer = 0;
            if(actionState != 4)
            {
                if(enemySlots2[0][0] == 2)
                    spawnEnemies(enemySlots2[0][1] + (headingImage.getWidth() + barImage.getWidth()) / 2);
                if(enemySlots2[1][0] == 2)
                    spawnEnemies(enemySlots2[1][1] + (headingImage.getWidth() + barImage.getWidth()) / 2);
            }
        }
    }

    /**
     * Sets the origin, clears the offset and sets the velocity from an angle in degrees and a
     * fixed-point speed. The four axis angles get exact values without cos/sin. Because y grows
     * downward, 90 moves down and 270 moves up. For example, 90 with speed fromInt(30) gives
     * velocity (0, 30).
     */
    public void initSprite(int data[], int xStart, int yStart, int angle, int speed)
    {
        data[0] = xStart;
        data[1] = yStart;
        data[4] = 0;
        data[5] = 0;
        switch(angle)
        {
        case 0:
            data[2] = FixedMath.mul(FixedMath.fromInt(1), speed);
            data[3] = FixedMath.fromInt(0);
            break;

        case 180:
            data[2] = FixedMath.mul(FixedMath.fromInt(-1), speed);
            data[3] = FixedMath.fromInt(0);
            break;

        case 90:
            data[2] = FixedMath.fromInt(0);
            data[3] = FixedMath.mul(FixedMath.fromInt(1), speed);
            break;

        case 270: 
            data[2] = FixedMath.fromInt(0);
            data[3] = FixedMath.mul(FixedMath.fromInt(-1), speed);
            break;

        default:
            // Other angles are scaled by MapTables.startX before cos and sin.
            int l = FixedMath.mul(FixedMath.fromInt(angle), MapTables.startX);
            data[2] = FixedMath.mul(FixedMath.cos(l), speed);
            data[3] = FixedMath.mul(FixedMath.sin(l), speed);
            break;
        }
    }

    /**
     * Copying the offset to columns 6/7 makes it the draw offset. Callers that sway or rotate a
     * sprite overwrite those columns after this call.
     */
    public void advanceSprite(int data[])
    {
        data[4] = FixedMath.add(data[4], data[2]);
        data[5] = FixedMath.add(data[5], data[3]);
        data[6] = data[4];
        data[7] = data[5];
    }

    /**
     * Rotates the offset vector (columns 4/5) by the scaled angle into the draw offset, using x' =
     * x·cos − y·sin and y' = x·sin + y·cos. The stored offset is left unchanged, so the rotation
     * does not add up from frame to frame.
     */
    public void computeSpriteAngle(int data[], int angle)
    {
        int l = FixedMath.mul(angle, MapTables.startX);
        int j1 = FixedMath.cos(l);
        int k1 = FixedMath.sin(l);
        data[6] = FixedMath.sub(FixedMath.mul(data[4], j1), FixedMath.mul(data[5], k1));
        data[7] = FixedMath.add(FixedMath.mul(data[4], k1), FixedMath.mul(data[5], j1));
    }

    // Sways the sprite sideways along a sine wave of its vertical travel
    public void setSpriteTarget(int data[], int amplitude, int period)
    {
        // Only the draw x is changed: the offset x plus amplitude times the sine of offset y
        // divided by period. The draw y from advanceSprite stays as it was.
        data[6] = FixedMath.add(data[4], FixedMath.mul(amplitude, FixedMath.sin(FixedMath.div(data[5], period))));
    }

    /**
     * Resets a row for a new sprite of the given type. Size comes from frame 0 of that type's
     * images, from a row of shadowRectsD, or by default from the current enemy bullet frame.
     */
    public void spawnSprite(int data[], int xStart, int yStart, int angle, int speed, int type)
    {
        data[0] = xStart;
        data[1] = yStart;
        data[4] = 0;
        data[5] = 0;
        data[13] = type;
        data[14] = 0;
        switch(type)
        {
        case -15: 
            data[9] = bombFrames[0].getWidth();
            data[10] = bombFrames[0].getHeight();
            break;

        case -14: 
            data[9] = blueLv1Images[0].getWidth();
            data[10] = blueLv1Images[0].getHeight();
            break;

        case -13: 
            data[9] = blueLv2Images[0].getWidth();
            data[10] = blueLv2Images[0].getHeight();
            break;

        case -12: 
            data[9] = pieceImages[0].getWidth();
            data[10] = pieceImages[0].getHeight();
            break;

        case -11: 
            data[9] = digitImages[0].getWidth();
            data[10] = digitImages[0].getHeight();
            break;

        case -10: 
        case -8: 
        case -7: 
        case -6: 
            data[9] = cursorImages[0].getWidth();
            data[10] = cursorImages[0].getHeight();
            break;

        case -9: 
        case -5: 
        case -4: 
        case -3: 
        case -2: 
            data[9] = cursorImages[0].getWidth();
            data[10] = cursorImages[0].getHeight();
            break;

        case 7:
        case 8:
        case 9:
            data[9] = shadowRectsD[0][2];
            data[10] = shadowRectsD[0][3];
            break;

        case 10:
            data[9] = shadowRectsD[3][2];
            data[10] = shadowRectsD[3][3];
            break;

        case 11:
            data[9] = shadowRectsD[4][2];
            data[10] = shadowRectsD[4][3];
            break;

        case 12:
            data[9] = shadowRectsD[5][2];
            data[10] = shadowRectsD[5][3];
            break;

        case 13:
            data[9] = shadowRectsD[6][2];
            data[10] = shadowRectsD[6][3];
            break;

        case 14:
            data[9] = shadowRectsD[7][2];
            data[10] = shadowRectsD[7][3];
            break;

        case 15: 
            data[9] = barImage.getWidth();
            data[10] = barImage.getHeight();
            break;

        default:
            data[9] = enemyBulletImages[frameIndex].getWidth();
            data[10] = enemyBulletImages[frameIndex].getHeight();
            break;
        }
        // Type 16 keeps its border targets in columns 15/16, and every other type clears them to
        // -1.
        if(type != 16)
        {
            data[15] = -1;
            data[16] = -1;
        }
        // Types 19 and 24 ignore the angle and speed passed in and always get a downward speed of
        // 30 through initSprite.
        if(type == 19 || type == 24)
        {
            data[2] = FixedMath.fromInt(0);
            data[3] = FixedMath.fromInt(0);
            initSprite(data, xStart, yStart, 90, FixedMath.fromInt(30));
        } else
        {
            switch(angle)
            {
            case 0:
                data[2] = FixedMath.mul(FixedMath.fromInt(1), speed);
                data[3] = FixedMath.fromInt(0);
                break;

            case 180:
                data[2] = FixedMath.mul(FixedMath.fromInt(-1), speed);
                data[3] = FixedMath.fromInt(0);
                break;

            case 90:
                data[2] = FixedMath.fromInt(0);
                data[3] = FixedMath.mul(FixedMath.fromInt(1), speed);
                break;

            case 270: 
                data[2] = FixedMath.fromInt(0);
                data[3] = FixedMath.mul(FixedMath.fromInt(-1), speed);
                break;

            default:
                int l = FixedMath.mul(FixedMath.fromInt(angle), MapTables.startX);
                data[2] = FixedMath.mul(FixedMath.cos(l), speed);
                data[3] = FixedMath.mul(FixedMath.sin(l), speed);
                break;
            }
        }
    }

    /**
     * Does nothing while animState is 2–7 or 32 attackers are counted. A pixel x other than -1
     * fires one upward type-15 sprite at that x. Otherwise currentState picks a single sprite or a
     * fan from the centred top position.
     */
    public void spawnEnemies(int i)
    {
        switch(animState)
        {
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
        case 7:
            return;
        }
        if(spriteCount >= 32)
            return;
        spriteCount++;
        if(i != -1)
        {
            int k = findFreeSlot();
            if(k != -1)
            {
                attackerTable[k][12] = k;
                spawnSprite(attackerTable[k], FixedMath.fromInt(i), FixedMath.fromInt(getTopY()), 270, FixedMath.fromInt(8), 15);
                // A new sprite is advanced once because draw reads columns 6/7, and spawnSprite
                // does not set them. Without this step, the row's previous values would be drawn.
                advanceSprite(attackerTable[k]);
            }
            return;
        }
        int l = findFreeSlot();
        if(l != -1)
        {
            if(currentState < -10)
            {
                attackerTable[l][12] = l;
                spawnSprite(attackerTable[l], FixedMath.fromInt(getCenteredX()), FixedMath.fromInt(getTopY()), 270, FixedMath.fromInt(8), currentState);
                advanceSprite(attackerTable[l]);
            } else
            {
                if(currentState == -10)
                {
                    l = findFreeSlot();
                    if(l != -1)
                    {
                        attackerTable[l][12] = l;
                        // Spreads the fan across angles 240, 270 and 302 around straight up, with
                        // a different type for each side.
                        spawnSprite(attackerTable[l], FixedMath.fromInt(getCenteredX()), FixedMath.fromInt(getTopY()), 240, FixedMath.fromInt(8), -8);
                        advanceSprite(attackerTable[l]);
                    }
                    l = findFreeSlot();
                    if(l != -1)
                    {
                        attackerTable[l][12] = l;
                        spawnSprite(attackerTable[l], FixedMath.fromInt(getCenteredX()), FixedMath.fromInt(getTopY()), 270, FixedMath.fromInt(8), currentState);
                        advanceSprite(attackerTable[l]);
                    }
                    l = findFreeSlot();
                    if(l != -1)
                    {
                        attackerTable[l][12] = l;
                        spawnSprite(attackerTable[l], FixedMath.fromInt(getCenteredX()), FixedMath.fromInt(getTopY()), 302, FixedMath.fromInt(8), -6);
                        advanceSprite(attackerTable[l]);
                    }
                }
                if(currentState == -9)
                {
                    // A four-way fan at 240, 265, 280 and 305 degrees, with type -8 for the first
                    // two and -6 for the last two.
                    l = findFreeSlot();
                    if(l != -1)
                    {
                        attackerTable[l][12] = l;
                        spawnSprite(attackerTable[l], FixedMath.fromInt(getCenteredX()), FixedMath.fromInt(getTopY()), 240, FixedMath.fromInt(8), -8);
                        advanceSprite(attackerTable[l]);
                    }
                    l = findFreeSlot();
                    if(l != -1)
                    {
                        attackerTable[l][12] = l;
                        spawnSprite(attackerTable[l], FixedMath.fromInt(getCenteredX()), FixedMath.fromInt(getTopY()), 265, FixedMath.fromInt(8), -8);
                        advanceSprite(attackerTable[l]);
                    }
                    l = findFreeSlot();
                    if(l != -1)
                    {
                        attackerTable[l][12] = l;
                        spawnSprite(attackerTable[l], FixedMath.fromInt(getCenteredX()), FixedMath.fromInt(getTopY()), 280, FixedMath.fromInt(8), -6);
                        advanceSprite(attackerTable[l]);
                    }
                    l = findFreeSlot();
                    if(l != -1)
                    {
                        attackerTable[l][12] = l;
                        spawnSprite(attackerTable[l], FixedMath.fromInt(getCenteredX()), FixedMath.fromInt(getTopY()), 305, FixedMath.fromInt(8), -6);
                        advanceSprite(attackerTable[l]);
                    }
                }
            }
        }
    }

    /**
     * Draws each live attacker at the pixel sum of its origin and draw offset, picking an image by
     * type and animating with frameIndex. The anchor 20 is Graphics.TOP | Graphics.LEFT. Type -7
     * and any type without a case are not drawn.
     */
    public void draw(Graphics g)
    {
        for(int i = 0; i < 32; i++)
        {
            if(attackerTable[i][12] <= -1)
                continue;
            int j = FixedMath.toInt(attackerTable[i][6]) + FixedMath.toInt(attackerTable[i][0]);
            int k = FixedMath.toInt(attackerTable[i][7]) + FixedMath.toInt(attackerTable[i][1]);
            switch(attackerTable[i][13])
            {
            case -15: 
                renderer.drawImage(g, bombFrames[frameIndex], j, k, 20);
                break;

            case -14: 
                renderer.drawImage(g, blueLv1Images[frameIndex], j, k, 20);
                break;

            case -13: 
                renderer.drawImage(g, blueLv2Images[frameIndex], j, k, 20);
                break;

            case -12: 
                renderer.drawImage(g, pieceImages[frameIndex], j, k, 20);
                break;

            case -11: 
                renderer.drawImage(g, digitImages[frameIndex], j, k, 20);
                break;

            case -10: 
                renderer.drawImage(g, cursorImages[frameIndex], j, k, 20);
                break;

            case -9: 
                renderer.drawImage(g, cursorImages[frameIndex], j, k, 20);
                break;

            case -8: 
                renderer.drawImage(g, cursorImages[frameIndex], j, k, 20);
                break;

            case -7: 
            default:
                break;

            case -6: 
                renderer.drawImage(g, cursorImages[frameIndex], j, k, 20);
                break;

            case -5: 
                renderer.drawImage(g, cursorImages[frameIndex], j, k, 20);
                break;

            case -4: 
                renderer.drawImage(g, cursorImages[frameIndex], j, k, 20);
                break;

            case -3: 
                renderer.drawImage(g, cursorImages[frameIndex], j, k, 20);
                break;

            case -2: 
                renderer.drawImage(g, cursorImages[frameIndex], j, k, 20);
                break;

            case 15: 
                renderer.drawImage(g, barImage, j, k, 20);
                break;
            }
        }

    }

    /**
     * Draws statusText in white, scrolling with animFrame4 and moved down by scrollOffset2.
     */
    private void drawHeading(Graphics g)
    {
        int fontStyle = 2;
        textRenderer.getCharHeight(fontStyle);
        renderer.setRgbColor(g, 255, 255, 255);
        textRenderer.drawTextScrolling(g, statusText, 5, 10 + scrollOffset2, 230, Graphics.HCENTER, fontStyle, animFrame4, 60, 20);
    }

    /**
     * Draws the scrolling heading text and the separator image below it.
     */
    private void drawHeadingWithSeparator(Graphics g)
    {
        int fontStyle = 2;
        // Draw the text with scrolling animation
        renderer.setRgbColor(g, 255, 255, 255);
        textRenderer.drawTextScrolling(g, statusText, 5, 10 + scrollOffset2, 230, Graphics.HCENTER, fontStyle, animFrame4, 60, 20);
        // Draw Separator image below heading
        if(separatorImage == null)
            separatorImage = GameCanvas.loadImage("/Screens/Heading/seperator.png");
        // The separator is loaded on first use and then reused. It is centred on the 240-pixel
        // width, so a 200-pixel image sits at x = 20, and it sits 30 pixels below the text's y.
        renderer.drawImage(g, separatorImage, (240 - separatorImage.getWidth()) / 2, 40 + scrollOffset2, 20);
    }

    /**
     * The order sets the layers: background first, then the heading, with the menu drawn on top.
     */
    private void drawHeadingPanel(Graphics g)
    {
        drawBackground2(g);
        drawHeadingWithSeparator(g);
        menu.draw(g);
    }

    /**
     * Returns -20, since the switch is on the constant 0 and only that case runs.
     */
    public static int getDefaultOffset()
    {
        int offset = 0;
        switch(0)
        {
        default:
            break;

        case 0: 
            offset = -20;
            break;

        case 2: 
            offset = -10;
            break;
        }
        return offset;
    }

}
