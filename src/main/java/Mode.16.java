/*
 * Resolves collisions and damage for one round of play. processHits tests the 32 bullet slots
 * against the player hitbox and hands each overlap to updateCombat or applyPickup.
 * checkEnemyContact does the same for the 32 enemy slots. The four damage methods (damageUnit,
 * hitTower, damageBase, damageFort) each subtract a shot's damage from column 4 of barData. That
 * damage comes from getFrameOffset: a tileDurations2 row chosen by a state code, plus powerStat.
 * Each method then writes reaction or destruction codes into attackPatterns, adds a score label
 * and centers a 42-pixel box. currentState selects the tileDurations2 row for both shot damage and
 * the flash timer, and pickups move currentState.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public class Mode extends Canvas implements Screen, MapTables, SpriteTables, SoundNames {
    public static final int originX2 = FixedMath.fromInt(0); // FP 0
    public static final int FIXED_MINUS_20 = FixedMath.fromInt(-20); // FP -20
    private Image backgroundImage = null;
    private Image hudImage = null;
    private Image panelImage = null;
    private Image iconImage = null;
    private Image mapImage = null;
    private int[] rgbBuffer = null;
    private Image titleImage = null;
    private Image overlayImage = null;
    private Image effectImage = null;
    private Image fontImage = null;
    /**
     * Added to every shot's table damage in getFrameOffset, so raising it strengthens all weapon
     * states at once.
     */
    private byte powerStat = 0;
    /**
     * Player collision box in pixels, with all four values starting at -1. Both overlap tests use
     * hitboxX to hitboxX + hitboxWidth and hitboxY to hitboxY + hitboxHeight, with touching edges
     * counted as contact.
     */
    private int hitboxX = -1;
    private int hitboxY = -1;
    private int hitboxWidth = -1;
    private int hitboxHeight = -1;
    /**
     * Reloaded from column 1 of tileDurations2 by updateStateFrame, which applyPickup calls after
     * every pickup.
     */
    private byte flashTimer = 0;
    /**
     * Any nonzero value makes checkEnemyContact return before scanning.
     */
    private byte contactLock = 0;
    /**
     * Static, so shared by every instance. It picks the tileDurations2 row used for both shot
     * damage and the flash timer, and pickups 7 to 9 move it between pairs of codes. The start
     * value -15 maps to row 1.
     */
    public static byte currentState = -15;
    /**
     * Indexed by shot; column 13 holds the state code whose damage the shot deals.
     */
    private int[][] attackerTable = (int[][]) null;
    /**
     * 32 slots. Columns 0 and 6 are fixed-point values summed for the left edge, and columns 1 and
     * 7 for the top edge. Columns 9 and 10 are pixel width and height. Column 12 marks the slot
     * active when above -1 and is passed to updateCombat. Column 13 is the type.
     */
    private int[][] bulletTable = (int[][]) null;
    /**
     * Per-row pattern values. A surviving hit sets column 5 to 10 and column 6 to 1; destruction
     * writes codes into column 0 or column 3.
     */
    private int[][] attackPatterns = (int[][]) null;
    /**
     * One row per damageable unit: columns 0 and 1 hold position, 2 and 3 size, 4 the remaining
     * health.
     */
    private int[][] barData = (int[][]) null;
    /**
     * Lowered by damageBase when unit 1 or 3 is destroyed, and never left at 0.
     */
    private byte moveStep = 3;
    /**
     * Rows 0 and 1 use column 0 as a trigger value: resetTriggers writes -1, and clearTriggers
     * writes 0 unless the value is 2.
     */
    private int[][] enemySlots2 = (int[][]) null;
    private byte energyAmount = 0;
    private long totalScore = 0L;
    /**
     * Static, and raised by pickup type 14.
     */
    public static byte difficulty = 2;
    private byte livesLeft = 3;
    /**
     * 32 enemy slots. Columns 2 and 3 hold position, 4 and 5 the collision offset, 6 and 7 the
     * collision size, and 8 marks the slot active when above -1. Column 12 is health, 13 the kind,
     * and 21 and 22 the effect size.
     */
    private int[][] enemyTable2 = (int[][]) null;

    /**
     * Tests every active bullet against the player hitbox and applies its effect on overlap.
     */
    public void processHits() {
        // Scans all 32 slots on each call; pickups and bullets are told apart only by the type in
        // column 13.
        for (byte idx = 0; idx < 32; ++idx) {
            if (bulletTable[idx][12] <= -1) continue;
            // Each fixed-point part is converted to whole pixels before adding, so fractions are
            // dropped from each part rather than from the sum. The sprite size in columns 9 and 10
            // is already in pixels.
            int bulletCenterX = FixedMath.toInt(bulletTable[idx][6]) + FixedMath.toInt(bulletTable[idx][0]);
            int bulletCenterY = FixedMath.toInt(bulletTable[idx][7]) + FixedMath.toInt(bulletTable[idx][1]);
            int hitLeftEdge = hitboxX;
            int spriteLeftEdge = bulletCenterX;
            int hitRightEdge = hitboxX + hitboxWidth;
            int spriteRightEdge = bulletCenterX + bulletTable[idx][9];
            int hitTopEdge = hitboxY;
            int spriteTopEdge = bulletCenterY;
            int hitBottomEdge = hitboxY + hitboxHeight;
            int spriteBottomEdge = bulletCenterY + bulletTable[idx][10];
            // Strict comparisons mean boxes that share only an edge still count as a hit. Example:
            // a hitbox at x 10 with width 8 has its right edge at 18, so a bullet starting at x 18
            // overlaps it.
            if (hitBottomEdge < spriteTopEdge ||
                    hitTopEdge > spriteBottomEdge ||
                    hitRightEdge < spriteLeftEdge ||
                    hitLeftEdge > spriteRightEdge) continue; // no overlap
            // Types 7 to 14 are pickups. The listed negative types and types 19 and 24 call
            // updateCombat without leaving their slot, so they reach it again on every scan while
            // they still overlap.
            int type = bulletTable[idx][13];
            switch (type) {
                case -19:
                case -18:
                case -17:
                case 19:
                case 24:
                    // these bullets stay in their slot
                    updateCombat((byte) bulletTable[idx][12]);
                    break;
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                    // applyPickup reads the type from the slot again, so it must run before
                    // releaseBulletSlot frees the slot. Type 11 falls in this range but changes no
                    // stat in applyPickup; it still reloads the flash timer and plays the pickup
                    // sound.
                    applyPickup(idx);
                    releaseBulletSlot(idx);
                    break;
                default:
                    // Column 12 is read and passed before the slot is released.
                    updateCombat((byte) bulletTable[idx][12]);
                    releaseBulletSlot(idx);
                    break;
            }
        }
    }

    /**
     * Tests every active enemy against the player hitbox; an enemy of type 7 or 8 ends the scan.
     */
    private void checkEnemyContact() {
        if (contactLock != 0) {
            return;
        }
        // Slots are scanned from 0 upward, and the scan does not stop at the first contact, so
        // several overlapping enemies each call updateCombat in one pass.
        for (byte slot = 0; slot < 32; ++slot) {
            int kind = enemyTable2[slot][13];
            // This kind test comes before the active test. A slot of kind 7 or 8 therefore ends
            // the scan even when inactive, and later slots are never checked.
            if (kind == 7 || kind == 8) return;
            if (enemyTable2[slot][8] <= -1) continue;
            // Enemy columns are plain pixels, unlike the fixed-point bullet columns; the box
            // starts at position plus offset.
            int hitLeftEdge = hitboxX;
            int enemyLeftEdge = enemyTable2[slot][2] + enemyTable2[slot][4];
            int hitRightEdge = hitboxX + hitboxWidth;
            int enemyRightEdge = enemyTable2[slot][2] + enemyTable2[slot][4] + enemyTable2[slot][6];
            int hitTopEdge = hitboxY;
            int enemyTopEdge = enemyTable2[slot][3] + enemyTable2[slot][5];
            int hitBottomEdge = hitboxY + hitboxHeight;
            int enemyBottomEdge = enemyTable2[slot][3] + enemyTable2[slot][5] + enemyTable2[slot][7];
            if (hitBottomEdge >= enemyTopEdge &&
                    hitTopEdge <= enemyBottomEdge &&
                    hitRightEdge >= enemyLeftEdge &&
                    hitLeftEdge <= enemyRightEdge) {
                // The position in columns 2 and 3 is read after removeEnemy has already run for
                // this slot. updateCombat receives -1 here rather than a bullet's column 12 value.
                removeEnemy(slot);
                setScrollTarget(enemyTable2[slot][2], enemyTable2[slot][3]);
                playSoundEffect(15, 1);
                updateCombat((byte) -1);
            }
        }
    }

    /**
     * Loads the flash timer for the current state from the duration table.
     */
    public void updateStateFrame() {
        // Maps state codes to tileDurations2 rows exactly as getFrameOffset does, but reads column
        // 1 where getFrameOffset reads column 0. Rows 4 and 5 are shared by several codes. An
        // unlisted code, such as -7 or -1, leaves flashTimer at its previous value.
        switch (currentState) {
            case -16:
                flashTimer = tileDurations2[0][1];
                break;
            case -15:
                flashTimer = tileDurations2[1][1];
                break;
            case -14:
                flashTimer = tileDurations2[2][1];
                break;
            case -13:
                flashTimer = tileDurations2[3][1];
                break;
            case -12:
                flashTimer = tileDurations2[6][1];
                break;
            case -11:
                flashTimer = tileDurations2[7][1];
                break;
            case -10:
            case -8:
            case -6:
                flashTimer = tileDurations2[4][1];
                break;
            case -9:
            case -5:
            case -4:
            case -3:
            case -2:
                flashTimer = tileDurations2[5][1];
                break;
        }
    }

    /**
     * Damage dealt by a shot of the given state: table value plus the power stat.
     */
    private int getFrameOffset(int softkey) {
        // Stays 0 for an unlisted code, so such a shot deals exactly powerStat. Example: code -14
        // with tileDurations2[2][0] equal to 4 and powerStat 1 returns 5.
        byte base = 0;
        switch (softkey) {
            case -16:
                base = tileDurations2[0][0];
                break;
            case -15:
                base = tileDurations2[1][0];
                break;
            case -14:
                base = tileDurations2[2][0];
                break;
            case -13:
                base = tileDurations2[3][0];
                break;
            case -12:
                base = tileDurations2[6][0];
                break;
            case -11:
                base = tileDurations2[7][0];
                break;
            case -10:
            case -8:
            case -6:
                base = tileDurations2[4][0];
                break;
            case -9:
            case -5:
            case -4:
            case -3:
            case -2:
                base = tileDurations2[5][0];
                break;
        }
        // Both operands are bytes, so the int sum cannot overflow.
        return base + powerStat;
    }

    /**
     * Subtracts the damage of shot dmgtype from the enemy's column 12. There is no lower bound, so
     * the value can go negative, and this method does not remove the enemy.
     */
    private void damageEnemy(int unit, int dmgtype) {
        enemyTable2[unit][12] -= getFrameOffset(attackerTable[dmgtype][13]);
    }

    /**
     * Applies a pickup: weapon upgrades (7..9), extra life (10), energy (12), score (13), difficulty (14).
     */
    private void applyPickup(int bullet) {
        int bulletEffect = bulletTable[bullet][13];
        switch (bulletEffect) {
            // Weapon pickups step through a pair of states. The first pickup of a kind, from any
            // other state, selects the lower code of the pair (here -14). A repeat while already
            // in the pair selects the higher code (-13), and further repeats keep it there.
            case 7:
                if (currentState == -14 || currentState == -13) {
                    currentState = -13;
                } else {
                    currentState = -14;
                }
                flashTimer = 5;
                break;
            case 8:
                if (currentState == -12 || currentState == -11) {
                    currentState = -11;
                } else {
                    currentState = -12;
                }
                break;
            case 9:
                if (currentState == -10 || currentState == -9) {
                    currentState = -9;
                } else {
                    currentState = -10;
                }
                break;
            // Types 10, 13 and 14 add to their counters, while type 12 sets energy to 100
            // outright, replacing the current amount.
            case 10:
                ++livesLeft;
                break;
            case 12:
                energyAmount = 100;
                break;
            case 13:
                totalScore += 1000L;
                break;
            case 14:
                ++difficulty;
                break;
        }
        // Runs for every pickup, not just weapon ones, so the flash timer is reloaded from the
        // current state's row each time.
        updateStateFrame();
        // Reads the type from the slot again, which is another reason the caller must not release
        // the slot first.
        if (bulletTable[bullet][13] == 14) {
            playSoundEffect(14, 1);
        } else {
            playSoundEffect(17, 1);
        }
    }

    /**
     * Damages a unit; dmgtype > -1 uses that shot's damage, otherwise a fixed 50.
     */
    private void damageUnit(int unit, int dmgtype) {
        boolean doAllegiance = true;
        // A shot (dmgtype above -1) always subtracts its table damage, even from a unit already at
        // or below zero. In that case the destroyed branch below runs again and repeats its label.
        // Only the fixed 50 path returns early for such a unit.
        if (dmgtype > -1) {
            int query = getFrameOffset(attackerTable[dmgtype][13]);
            barData[unit][4] -= query;
        } else {
            // This early return also skips the effect and removeSprite.
            if (barData[unit][4] <= 0) return;
            barData[unit][4] -= 50;
        }
        if (barData[unit][4] > 0) {
            // still alive: start the hit reaction of its attack patterns
            switch (unit) {
                // Unit 0 drives pattern rows 0 and 4. The reaction starts only when every linked
                // row's column 5 is zero, so a hit while any of them is nonzero does not restart
                // it.
                case 0:
                    if (attackPatterns[0][5] == 0
                            && attackPatterns[4][5] == 0) {
                        attackPatterns[0][6] = 1;
                        attackPatterns[4][6] = 1;
                        attackPatterns[0][5] = 10;
                        attackPatterns[4][5] = 10;
                    }
                    break;
                // Unit 1 drives four rows (1, 2, 5 and 6) and needs all four at zero before
                // restarting.
                case 1:
                    if (attackPatterns[1][5] == 0
                            && attackPatterns[5][5] == 0
                            && attackPatterns[2][5] == 0
                            && attackPatterns[6][5] == 0) {
                        attackPatterns[1][6] = 1;
                        attackPatterns[5][6] = 1;
                        attackPatterns[2][6] = 1;
                        attackPatterns[6][6] = 1;
                        attackPatterns[1][5] = 10;
                        attackPatterns[5][5] = 10;
                        attackPatterns[2][5] = 10;
                        attackPatterns[6][5] = 10;
                    }
                    break;
                // Unit 2 drives rows 3 and 7; units above 2 get no reaction.
                case 2:
                    if (attackPatterns[3][5] == 0
                            && attackPatterns[7][5] == 0) {
                        attackPatterns[3][6] = 1;
                        attackPatterns[7][6] = 1;
                        attackPatterns[3][5] = 10;
                        attackPatterns[7][5] = 10;
                    }
                    break;
            }
        }
        if (barData[unit][4] <= 0) {
            // destroyed: switch its patterns, award score and spawn the drop
            switch (unit) {
                case 0:
                    attackPatterns[0][0] = 4;
                    attackPatterns[4][0] = 4;
                    addLabel(1000, barData[unit][0], barData[unit][1], 10, (byte) 1);
                    drawEnemyRow(barData[unit][0], barData[unit][1], 90, FixedMath.fromInt(1), -1, 12);
                    break;
                case 1:
                    attackPatterns[1][0] = 5;
                    attackPatterns[5][0] = 5;
                    attackPatterns[2][0] = 6;
                    attackPatterns[6][0] = 6;
                    addLabel(5000, barData[unit][0], barData[unit][1], 10, (byte) 1);
                    break;
                case 2:
                    attackPatterns[3][0] = 7;
                    attackPatterns[7][0] = 7;
                    addLabel(1000, barData[unit][0], barData[unit][1], 10, (byte) 1);
                    drawEnemyRow(barData[unit][0], barData[unit][1], 90, FixedMath.fromInt(1), -1, 7);
                    break;
            }
        }
        // center a 42-pixel effect on the unit
        if (doAllegiance) {
            // Example: a unit at x 100 with width 60 gives centerX 100 + 9 = 109, and with width
            // 20 it gives 100 - 11 = 89. The width test alone chooses the branch for the height as
            // well.
            int centerX;
            int centerY;
            if (barData[unit][2] > 42) {
                centerX = barData[unit][0] + (barData[unit][2] - 42) / 2;
                centerY = barData[unit][1] + (barData[unit][3] - 42) / 2;
            } else {
                centerX = barData[unit][0] - (42 - barData[unit][2]) / 2;
                centerY = barData[unit][1] - (42 - barData[unit][3]) / 2;
            }
            setScrollTarget(centerX, centerY);
        }
        // Called with dmgtype as passed, after all the table updates.
        removeSprite(dmgtype);
    }

    private void hitTower(int unit, int dmgtype) {
        boolean doAllegiance = true;
        // While row 0 column 3 is 8, shots on unit 0 are removed without dealing damage; units 2,
        // 3 and 5 all check row 3 instead. Destruction writes 16, not 8, so this guard does not
        // catch destroyed towers.
        switch (unit) {
            case 0:
                if (attackPatterns[0][3] == 8) {
                    removeSprite(dmgtype);
                    return;
                }
                break;
            case 2:
                if (attackPatterns[3][3] == 8) {
                    removeSprite(dmgtype);
                    return;
                }
                break;
            case 3:
            case 5:
                if (attackPatterns[3][3] == 8) {
                    removeSprite(dmgtype);
                    return;
                }
                break;
        }
        if (dmgtype > -1) {
            int query = getFrameOffset(attackerTable[dmgtype][13]);
            barData[unit][4] -= query;
        } else {
            if (barData[unit][4] <= 0) return;
            barData[unit][4] -= 50;
        }
        if (barData[unit][4] > 0) {
            // Each unit drives only its own pattern row, except unit 6, which uses row 12. Units
            // above 6 get no reaction.
            switch (unit) {
                case 0:
                    if (attackPatterns[0][5] == 0) {
                        attackPatterns[0][6] = 1;
                        attackPatterns[0][5] = 10;
                    }
                    break;
                case 1:
                    if (attackPatterns[1][5] == 0) {
                        attackPatterns[1][6] = 1;
                        attackPatterns[1][5] = 10;
                    }
                    break;
                case 2:
                    if (attackPatterns[2][5] == 0) {
                        attackPatterns[2][6] = 1;
                        attackPatterns[2][5] = 10;
                    }
                    break;
                case 3:
                    if (attackPatterns[3][5] == 0) {
                        attackPatterns[3][6] = 1;
                        attackPatterns[3][5] = 10;
                    }
                    break;
                case 4:
                    if (attackPatterns[4][5] == 0) {
                        attackPatterns[4][6] = 1;
                        attackPatterns[4][5] = 10;
                    }
                    break;
                case 5:
                    if (attackPatterns[5][5] == 0) {
                        attackPatterns[5][6] = 1;
                        attackPatterns[5][5] = 10;
                    }
                    break;
                case 6:
                    if (attackPatterns[12][5] == 0) {
                        attackPatterns[12][6] = 1;
                        attackPatterns[12][5] = 10;
                    }
                    break;
            }
        }
        if (barData[unit][4] <= 0) {
            // Destruction is marked in column 3 rather than column 0. Units 1, 2 and 4 also call
            // drawEnemyRow with different last arguments (12, 10 and 7), and unit 6 awards 5000.
            switch (unit) {
                case 0:
                    attackPatterns[0][3] = 16;
                    addLabel(1000, barData[unit][0], barData[unit][1], 10, (byte) 1);
                    break;
                case 1:
                    attackPatterns[1][3] = 16;
                    addLabel(1000, barData[unit][0], barData[unit][1], 10, (byte) 1);
                    drawEnemyRow(barData[unit][0], barData[unit][1], 90, FixedMath.fromInt(1), -1, 12);
                    break;
                case 2:
                    attackPatterns[2][3] = 16;
                    addLabel(1000, barData[unit][0], barData[unit][1], 10, (byte) 1);
                    drawEnemyRow(barData[unit][0], barData[unit][1], 90, FixedMath.fromInt(1), -1, 10);
                    break;
                case 3:
                    attackPatterns[3][3] = 16;
                    addLabel(1000, barData[unit][0], barData[unit][1], 10, (byte) 1);
                    break;
                case 4:
                    attackPatterns[4][3] = 16;
                    addLabel(1000, barData[unit][0], barData[unit][1], 10, (byte) 1);
                    drawEnemyRow(barData[unit][0], barData[unit][1], 90, FixedMath.fromInt(1), -1, 7);
                    break;
                case 5:
                    attackPatterns[5][3] = 16;
                    addLabel(1000, barData[unit][0], barData[unit][1], 10, (byte) 1);
                    break;
                case 6:
                    attackPatterns[12][3] = 16;
                    addLabel(5000, barData[unit][0], barData[unit][1], 10, (byte) 1);
                    break;
            }
        }
        if (doAllegiance) {
            int centerX;
            int centerY;
            if (barData[unit][2] > 42) {
                centerX = barData[unit][0] + (barData[unit][2] - 42) / 2;
                centerY = barData[unit][1] + (barData[unit][3] - 42) / 2;
            } else {
                centerX = barData[unit][0] - (42 - barData[unit][2]) / 2;
                centerY = barData[unit][1] - (42 - barData[unit][3]) / 2;
            }
            setScrollTarget(centerX, centerY);
        }
        // Runs for every hit that gets past the guard and the damage step, whether the unit
        // survived or not.
        updateEnemy(unit);
        removeSprite(dmgtype);
    }

    private void damageBase(int unit, int dmgtype) {
        boolean doAllegiance = true; // unit 4 skips the effect while it survives
        if (dmgtype > -1) {
            int query = getFrameOffset(attackerTable[dmgtype][13]);
            barData[unit][4] -= query;
        } else {
            if (barData[unit][4] <= 0) return;
            barData[unit][4] -= 50;
        }
        if (barData[unit][4] > 0) {
            // Units 0 to 4 map to pattern rows 2, 6, 3, 7 and 8 in that order.
            switch (unit) {
                case 0:
                    if (attackPatterns[2][5] == 0) {
                        attackPatterns[2][6] = 1;
                        attackPatterns[2][5] = 10;
                    }
                    break;
                case 1:
                    if (attackPatterns[6][5] == 0) {
                        attackPatterns[6][6] = 1;
                        attackPatterns[6][5] = 10;
                    }
                    break;
                case 2:
                    if (attackPatterns[3][5] == 0) {
                        attackPatterns[3][6] = 1;
                        attackPatterns[3][5] = 10;
                    }
                    break;
                case 3:
                    if (attackPatterns[7][5] == 0) {
                        attackPatterns[7][6] = 1;
                        attackPatterns[7][5] = 10;
                    }
                    break;
                case 4:
                    if (attackPatterns[8][5] == 0) {
                        attackPatterns[8][6] = 1;
                        attackPatterns[8][5] = 10;
                    }
                    doAllegiance = false;
                    break;
            }
        }
        if (barData[unit][4] <= 0) {
            switch (unit) {
                // Units 0 and 1 form a pair that switches row 4 to 5 once both are destroyed, in
                // either order. Each one checks the code the other writes: 6 in row 2 for unit 0,
                // and 4 in row 6 for unit 1. Units 2 and 3 do the same for row 5, using rows 3 and
                // 7.
                case 0:
                    attackPatterns[2][0] = 6;
                    if (attackPatterns[6][0] == 4) attackPatterns[4][0] = 5;
                    addLabel(1000, barData[unit][0], barData[unit][1], 10, (byte) 1);
                    break;
                case 1:
                    attackPatterns[6][0] = 4;
                    if (attackPatterns[2][0] == 6) attackPatterns[4][0] = 5;
                    // From the start value 3, the first of units 1 and 3 to fall leaves 2, and the
                    // second leaves 1. At 1 a further decrement reaches 0 and is reset to 1 at
                    // once.
                    moveStep--;
                    if (moveStep == 0) moveStep = 1;
                    addLabel(1000, barData[unit][0], barData[unit][1], 10, (byte) 1);
                    drawEnemyRow(barData[unit][0], barData[unit][1], 90, FixedMath.fromInt(1), -1, 7);
                    break;
                case 2:
                    attackPatterns[3][0] = 6;
                    if (attackPatterns[7][0] == 4) attackPatterns[5][0] = 5;
                    addLabel(1000, barData[unit][0], barData[unit][1], 10, (byte) 1);
                    drawEnemyRow(barData[unit][0], barData[unit][1], 90, FixedMath.fromInt(1), -1, 12);
                    break;
                case 3:
                    attackPatterns[7][0] = 4;
                    if (attackPatterns[3][0] == 6) attackPatterns[5][0] = 5;
                    moveStep--;
                    if (moveStep == 0) moveStep = 1;
                    addLabel(1000, barData[unit][0], barData[unit][1], 10, (byte) 1);
                    break;
                case 4:
                    // Unit 4 is marked in column 3 with 16 and awards 5000.
                    attackPatterns[8][3] = 16;
                    addLabel(5000, barData[unit][0], barData[unit][1], 10, (byte) 1);
                    break;
            }
        }
        if (doAllegiance) {
            int centerX;
            int centerY;
            if (barData[unit][2] > 42) {
                centerX = barData[unit][0] + (barData[unit][2] - 42) / 2;
                centerY = barData[unit][1] + (barData[unit][3] - 42) / 2;
            } else {
                centerX = barData[unit][0] - (42 - barData[unit][2]) / 2;
                centerY = barData[unit][1] - (42 - barData[unit][3]) / 2;
            }
            setScrollTarget(centerX, centerY);
        }
        updateEnemy(unit);
        // The fixed-damage path (dmgtype -1) does not call removeSprite here.
        if (dmgtype != -1) removeSprite(dmgtype);
    }

    private void damageFort(int unit, int dmgtype) {
        boolean doAllegiance = true;
        // Units 0 to 3 absorb shots without damage while their row (4 to 7) holds 17 or 2 in
        // column 3. Destruction writes 16, so this guard does not catch a destroyed fort. Unit 4
        // has no guard.
        switch (unit) {
            case 0:
                if (attackPatterns[4][3] == 17
                        || attackPatterns[4][3] == 2) {
                    removeSprite(dmgtype);
                    return;
                }
                break;
            case 1:
                if (attackPatterns[5][3] == 17
                        || attackPatterns[5][3] == 2) {
                    removeSprite(dmgtype);
                    return;
                }
                break;
            case 2:
                if (attackPatterns[6][3] == 17
                        || attackPatterns[6][3] == 2) {
                    removeSprite(dmgtype);
                    return;
                }
                break;
            case 3:
                if (attackPatterns[7][3] == 17
                        || attackPatterns[7][3] == 2) {
                    removeSprite(dmgtype);
                    return;
                }
                break;
        }
        if (dmgtype > -1) {
            int query = getFrameOffset(attackerTable[dmgtype][13]);
            barData[unit][4] -= query;
        } else {
            if (barData[unit][4] <= 0) return;
            barData[unit][4] -= 50;
        }
        if (barData[unit][4] > 0) {
            // Units 0 to 4 map to pattern rows 4 to 8 in order.
            switch (unit) {
                case 0:
                    if (attackPatterns[4][5] == 0) {
                        attackPatterns[4][6] = 1;
                        attackPatterns[4][5] = 10;
                    }
                    break;
                case 1:
                    if (attackPatterns[5][5] == 0) {
                        attackPatterns[5][6] = 1;
                        attackPatterns[5][5] = 10;
                    }
                    break;
                case 2:
                    if (attackPatterns[6][5] == 0) {
                        attackPatterns[6][6] = 1;
                        attackPatterns[6][5] = 10;
                    }
                    break;
                case 3:
                    if (attackPatterns[7][5] == 0) {
                        attackPatterns[7][6] = 1;
                        attackPatterns[7][5] = 10;
                    }
                    break;
                case 4:
                    if (attackPatterns[8][5] == 0) {
                        attackPatterns[8][6] = 1;
                        attackPatterns[8][5] = 10;
                    }
                    break;
            }
        }
        if (barData[unit][4] <= 0) {
            switch (unit) {
                // Units 0 and 1 form a pair: whichever is destroyed second finds the other's
                // health at or below zero and sets row 0 column 0 to 3. Units 2 and 3 do the same
                // for row 1. Unlike damageBase, this pair check reads barData health rather than
                // pattern codes.
                case 0:
                    attackPatterns[4][0] = 16;
                    attackPatterns[4][3] = 16;
                    addLabel(1000, barData[unit][0], barData[unit][1], 10, (byte) 1);
                    if (barData[1][4] <= 0) attackPatterns[0][0] = 3;
                    break;
                case 1:
                    attackPatterns[5][0] = 16;
                    attackPatterns[5][3] = 16;
                    addLabel(1000, barData[unit][0], barData[unit][1], 10, (byte) 1);
                    if (barData[0][4] <= 0) attackPatterns[0][0] = 3;
                    drawEnemyRow(barData[unit][0], barData[unit][1], 90, FixedMath.fromInt(1), -1, 7);
                    break;
                case 2:
                    attackPatterns[6][0] = 16;
                    attackPatterns[6][3] = 16;
                    addLabel(1000, barData[unit][0], barData[unit][1], 10, (byte) 1);
                    if (barData[3][4] <= 0) attackPatterns[1][0] = 3;
                    drawEnemyRow(barData[unit][0], barData[unit][1], 90, FixedMath.fromInt(1), -1, 12);
                    break;
                case 3:
                    attackPatterns[7][0] = 16;
                    attackPatterns[7][3] = 16;
                    addLabel(1000, barData[unit][0], barData[unit][1], 10, (byte) 1);
                    if (barData[2][4] <= 0) attackPatterns[1][0] = 3;
                    drawEnemyRow(barData[unit][0], barData[unit][1], 90, FixedMath.fromInt(1), -1, 10);
                    break;
                case 4:
                    // Unit 4 writes 2 to columns 0 and 3 of row 8; the guard above treats the same
                    // value 2 as absorbing for rows 4 to 7.
                    attackPatterns[8][0] = 2;
                    attackPatterns[8][3] = 2;
                    addLabel(5000, barData[unit][0], barData[unit][1], 10, (byte) 1);
                    break;
            }
        }
        if (doAllegiance) {
            int centerX;
            int centerY;
            if (barData[unit][2] > 42) {
                centerX = barData[unit][0] + (barData[unit][2] - 42) / 2;
                centerY = barData[unit][1] + (barData[unit][3] - 42) / 2;
            } else {
                centerX = barData[unit][0] - (42 - barData[unit][2]) / 2;
                centerY = barData[unit][1] - (42 - barData[unit][3]) / 2;
            }
            setScrollTarget(centerX, centerY);
        }
        updateEnemy(unit);
        removeSprite(dmgtype);
    }

    /**
     * Removes every active enemy of type 3, centering an effect on it first.
     */
    private void updateMovingUnits() {
        // Every active type-3 enemy is removed in one pass, whatever its position.
        for (byte slot = 0; slot < 32; ++slot) {
            if (enemyTable2[slot][8] <= -1) continue;
            switch (enemyTable2[slot][13]) {
                case 3:
                    int centerX;
                    int centerY;
                    // The effect box takes its size from columns 21 and 22 rather than the
                    // collision size in 6 and 7. The position is read before removeEnemy, unlike
                    // in checkEnemyContact. Example: size 30 at x 50 gives 50 - 6 = 44.
                    if (enemyTable2[slot][21] > 42) {
                        centerX = enemyTable2[slot][2] + (enemyTable2[slot][21] - 42) / 2;
                        centerY = enemyTable2[slot][3] + (enemyTable2[slot][22] - 42) / 2;
                    } else {
                        centerX = enemyTable2[slot][2] - (42 - enemyTable2[slot][21]) / 2;
                        centerY = enemyTable2[slot][3] - (42 - enemyTable2[slot][22]) / 2;
                    }
                    setScrollTarget(centerX, centerY);
                    removeEnemy(slot);
                    break;
            }
        }
    }

    /**
     * Sets both trigger values to -1 unconditionally, including any at 2, whereas clearTriggers
     * keeps 2.
     */
    public void resetTriggers() {
        enemySlots2[0][0] = -1;
        enemySlots2[1][0] = -1;
    }

    /**
     * Returns both triggers to 0 unless one is 2, so a 2 survives a clear and only resetTriggers
     * removes it.
     */
    public void clearTriggers() {
        if (enemySlots2[0][0] != 2) enemySlots2[0][0] = 0;
        if (enemySlots2[1][0] != 2) enemySlots2[1][0] = 0;
    }

}
