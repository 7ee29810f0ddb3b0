/*
 * Draws a full-screen debug menu of eight rows and lets key presses change game settings held by
 * the Mode manager and by two static flags. Up and down (KEY_NUM2 or -1, KEY_NUM8 or -2) move
 * selectedRow. Left and right (KEY_NUM4 or -3, KEY_NUM6 or -4) step the value of the selected row,
 * wrapping at each end. Key -5 on the first row jumps to the chosen game state through the load
 * screen. draw reads the same fields that onInput changes, so the row order in draw, in
 * debugLabels and in the onInput cases must stay in step.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class DebugMenu extends Actor {


    /**
     * Replaced in the constructor by the font slot's glyph height.
     */
    private int rowHeight = -1;
    private Mode manager = null;
    /**
     * Row 0 to 7 of debugLabels; draw paints it yellow, and onInput sends left, right and -5 keys
     * to it.
     */
    private int selectedRow = 0;

    /**
     * Public and static, so it can be read without a DebugMenu reference; row 3 flips it.
     */
    public static boolean renderCollisionRects = false;

    public static boolean invulnerabilityEnabled = false;

    public static final String[] debugLabels = {
            "SKIP TO SCREEN",
            "NUM LIVES",
            "SET WEAPONS",
            "RENDER COLLISION RECTANGLES",
            "WINGMEN",
            "ENABLE INVULNERABILITY",
            "IMAGE PREVIEWER",
            "CURRENT LANGUAGE",
    };



    /**
     * Positions match manager.language values 0 to 4, the range that onInput wraps within and that
     * draw uses as an index.
     */
    public static final String[] languageNames = {
            "ENGLISH",
            "FRENCH",
            "ITALIAN",
            "GERMAN",
            "SPANISH"
    };


    /**
     * Each name's position is the state byte passed to changeState, so the entries must stay in
     * state order. There are 34 entries.
     */
    String[] gameStateNames = {
            "GAMESTATE CAPCOM LOGO",     // 0
            "GAMESTATE SOUND POP UP",    // 1
            "GAMESTATE MAIN MENU",       // 2
            "GAMESTATE LOAD",            // 3
            "GAMESTATE OPTIONS",         // 4
            "GAMESTATE QUIT",            // 5
            "GAMESTATE LANGUAGE SELECT", // 6
            "GAMESTATE ABOUT",           // 7
            "GAMESTATE HELP",            // 8
            "GAMESTATE SETTINGS",        // 9
            "GAMESTATE GAME",            // 10
            "GAMESTATE GAME OVER",       // 11
            "GAMESTATE LEVEL COMPLETE",  // 12
            "GAMESTATE PAUSED",          // 13
            "GAMESTATE PAUSED MAIN MENU PROMPT", // 14
            "GAMESTATE SOUND SETTINGS",  // 15
            "GAMESTATE SETTINGS PAUSED", // 16
            "GAMESTATE CLEAR DATA",      // 17
            "GAMESTATE HELP HOW TO PLAY", // 18
            "GAMESTATE HELP POWERUPS WEAPONS", // 19
            "GAMESTATE HELP POWERUPS OTHERS",  // 20
            "GAMESTATE HELP SMARTBOMBS",       // 21
            "GAMESTATE HELP BOSSES",           // 22
            "GAMESTATE HELP OBJECTIVE",        // 23
            "GAMESTATE LEVEL INTRO",           // 24
            "GAMESTATE NAME ENTRY",            // 25
            "GAMESTATE HIGH SCORES",           // 26
            "GAMESTATE SELECT SHIP",           // 27
            "GAMESTATE CONGRATULATIONS",      // 28
            "GAMESTATE ACADEMY",               // 29
            "GAMESTATE ACADEMY MISSION SELECT", // 30
            "GAMESTATE IMAGE PREVIEWER",
            "GAMESTATE RESUME GAME",
            "GAMESTATE THANK YOU",
    };


    /**
     * Index 1 stands for a completed addWingmen call and index 0 for removeWingmen.
     */
    String[] wingmenNames = {
            "NO WINGMEN",
            "BOTH WINGMEN",
    };


    /**
     * Wraps within 0 to gameStateNames.length - 1 in onInput; a byte holds all 34 positions.
     */
    private byte gameStateIndex = 0;

    /**
     * font must be non-null, since its height is read here.
     */
    public DebugMenu(Mode manager, BitmapFont font, GameCanvas canvas, int fontSlot) {
        super(font, canvas, fontSlot);
        this.manager = manager;
        this.rowHeight = font.getCharHeight(fontSlot);
    }

    public void clear() {


    }

    @Override
    public void tick() {

    }

    @Override
    public void init() {

    }



    /**
     * nextScene is set before the switch to state 3, so the load screen finds its target already
     * in place.
     */
    public void changeState(byte state) {

        manager.stateInitialized = false;
        manager.nextScene = state;
        // state 3 is the load screen, which then moves on to nextState
        this.manager.setScreenState((byte) 3);
    }

    /**
     * Starts at 0 without checking whether wingmen are present in the game.
     */
    private int wingmenIndex = 0;

    /**
     * Paints over a fixed 240 by 320 area. Rows are drawn at x 10 with Graphics.LEFT (4), which
     * drawText leaves in place because it only moves text for HCENTER (1) and RIGHT (8). The title
     * uses HCENTER across the full 240 width.
     */
    public void draw(Graphics g) {
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, 240, 320);

        int index = 0;
        g.setColor(0xffffff);
        font.drawText(g, "DEBUG SCREEN", 0, 10, 240, Graphics.HCENTER, fontSlot);

        int y = 50;



        // Row 0: skip to screen
        g.setColor(selectedRow == 0 ? 0xfafc00 : 0xFFFFFF);
        font.drawText(g, debugLabels[index] + ": " + gameStateNames[gameStateIndex], 10, y, 240, Graphics.LEFT, fontSlot);
        // Each row moves down by the font height (rowHeight) plus 2 pixels.
        y += rowHeight + 2;

        // Row 1: number of lives
        index++;
        g.setColor(selectedRow == 1 ? 0xfafc00 : 0xFFFFFF);
        font.drawText(g, debugLabels[index] + ": " + manager.lives, 10, y, 240, Graphics.LEFT, fontSlot);
        y += rowHeight + 2;

        // Row 2: set weapons
        index++;
        g.setColor(selectedRow == 2 ? 0xfafc00 : 0xFFFFFF);
        String weaponLabel = "";
        // States -15 to -9 have labels; any other value shows an empty label.
        switch (manager.weaponState) {
            case -15:
                weaponLabel = "DEFAULT";
                break;
            case -14:
                weaponLabel = "BLUE LV1";
                break;
            case -13:
                weaponLabel = "BLUE LV2";
                break;
            case -12:
                weaponLabel = "RED LV1";
                break;
            case -11:
                weaponLabel = "RED LV2";
                break;
            case -10:
                weaponLabel = "GREEN LV1";
                break;
            case -9:
                weaponLabel = "GREEN LV2";
                break;
        }

        font.drawText(g, debugLabels[index] + ": " + weaponLabel, 10, y, 240, Graphics.LEFT, fontSlot);
        y += rowHeight + 2;

        // Row 3: render collision rectangles
        index++;
        g.setColor(selectedRow == 3 ? 0xfafc00 : 0xFFFFFF);

        // Concatenating the boolean gives "true" or "false", shown upper-cased.
        String collisionStr = "" + renderCollisionRects;
        collisionStr = collisionStr.toUpperCase();

        font.drawText(g, debugLabels[index] + ": " + collisionStr, 10, y, 240, Graphics.LEFT, fontSlot);
        y += rowHeight + 2;

        // Row 4: wingmen
        index++;
        g.setColor(selectedRow == 4 ? 0xfafc00 : 0xFFFFFF);
        font.drawText(g, debugLabels[index] + ": " + wingmenNames[wingmenIndex], 10, y, 240, Graphics.LEFT, fontSlot);
        y += rowHeight + 2;


        // Row 5: enable invulnerability
        index++;
        g.setColor(selectedRow == 5 ? 0xfafc00 : 0xFFFFFF);

        String invulnStr = "" + invulnerabilityEnabled;
        invulnStr = invulnStr.toUpperCase();

        font.drawText(g, debugLabels[index] + ": " + invulnStr, 10, y, 240, Graphics.LEFT, fontSlot);
        y += rowHeight + 2;


        // Row 6: image previewer
        index++;
        g.setColor(selectedRow == 6 ? 0xfafc00 : 0xFFFFFF);
        font.drawText(g, debugLabels[index], 10, y, 240, Graphics.LEFT, fontSlot);
        y += rowHeight + 2;


        // Row 7: current language
        index++;
        g.setColor(selectedRow == 7 ? 0xfafc00 : 0xFFFFFF);
        // manager.language must be 0 to 4 here, or the lookup throws.
        font.drawText(g, debugLabels[index] + ": " + languageNames[manager.language], 10, y, 240, Graphics.LEFT, fontSlot);


    }

    /**
     * The value change for the selected row runs first and row movement after it; the two key sets
     * share no codes, so one press never does both. Row 6 has no case and ignores every key.
     */
    public void onInput(int key) {

        switch(selectedRow) {
            // skip to screen
            case 0:
                // From entry 0 a left step gives 33, and from 33 a right step gives 0. Only key -5
                // acts on the chosen entry.
                if (key == Canvas.KEY_NUM4 || key == -3) {
                    gameStateIndex--;
                    if (gameStateIndex < 0) {
                        gameStateIndex = (byte) (gameStateNames.length - 1);
                    }
                }

                if (key == Canvas.KEY_NUM6 || key == -4) {
                    gameStateIndex++;
                    if (gameStateIndex >= gameStateNames.length) {
                        gameStateIndex = 0;
                    }
                }

                if (key == -5) {

                    changeState(gameStateIndex);

                }

                break;

            // wingmen
            case 4 :
                // Moving left below the first entry wraps to the last and places the wingmen
                // (addWingmen); any other step left removes them (removeWingmen), as the
                // right key does the other way round.
                if (key == Canvas.KEY_NUM4 || key == -3) {
                    wingmenIndex--;
                    if (wingmenIndex < 0) {
                        wingmenIndex = wingmenNames.length - 1;

                        manager.addWingmen();

                        break;
                    }

                    manager.removeWingmen();
                }

                // Moving right past the last entry wraps to 0 and removes the wingmen. The inner
                // break leaves the switch, so addWingmen is skipped. Any other step right
                // calls addWingmen, which lets updateWingmen place both wingmen.
                if (key == Canvas.KEY_NUM6 || key == -4) {
                    wingmenIndex++;
                    if (wingmenIndex >= wingmenNames.length) {
                        wingmenIndex = 0;

                        manager.removeWingmen();

                        break;
                    }

                    manager.addWingmen();
                }

                break;

            // render collision rectangles
            case 3:
                // Left and right both flip the flag, so direction does not matter; row 5 works the
                // same way.
                if (key == Canvas.KEY_NUM4 || key == -3 || key == Canvas.KEY_NUM6 || key == -4) {
                    // toggle
                    renderCollisionRects = !renderCollisionRects;
                }
                break;


            // enable invulnerability
            case 5:
                if (key == Canvas.KEY_NUM4 || key == -3 || key == Canvas.KEY_NUM6 || key == -4) {
                    // toggle
                    invulnerabilityEnabled = !invulnerabilityEnabled;
                }
                break;


            // current language
            case 7:

                // Both directions wrap within 0 to 4 and reload the text bundle for the new value.
                if (key == Canvas.KEY_NUM4 || key == -3) {
                    manager.language--;
                    if (manager.language < 0) {
                        manager.language = 4;
                    }

                    manager.loadTextBundle();
                }

                if (key == Canvas.KEY_NUM6 || key == -4) {
                    manager.language++;
                    if (manager.language > 4) {
                        manager.language = 0;
                    }

                    manager.loadTextBundle();
                }
                break;

            // weapons
            case 2:
                if (key == Canvas.KEY_NUM6 || key == -4) {
                    // Stepping right from -9 wraps to -15 and stepping left from -15 wraps to -9.
                    // updateFireInterval then makes the change take effect.
                    manager.weaponState++;
                    if (manager.weaponState > -9) {
                        manager.weaponState = -15;
                    }

                    manager.updateFireInterval();
                }

                if (key == Canvas.KEY_NUM4 || key == -3) {
                    manager.weaponState--;
                    if (manager.weaponState < -15) {
                        manager.weaponState = -9;
                    }

                    manager.updateFireInterval();
                }

                break;

            // num lives
            case 1:
                if (key == Canvas.KEY_NUM6 || key == -4) {
                    // Right moves through 1..9 and wraps past 9 to 1; left wraps below 1 to 9.
                    manager.lives++;
                    if (manager.lives > 9) {
                        manager.lives = 1;
                    }
                }

                if (key == Canvas.KEY_NUM4 || key == -3) {
                    manager.lives--;
                    if (manager.lives < 1) {
                        manager.lives = 9;
                    }
                }
                break;

        }



        // Unlike the values, rows do not wrap: down stops at row 7 and up stops at row 0.
        if (key == Canvas.KEY_NUM8 || key == -2) {
            selectedRow++;
            if (selectedRow > debugLabels.length - 1) {
                selectedRow = debugLabels.length - 1;
            }
        }

        if (key == Canvas.KEY_NUM2 || key == -1) {
            selectedRow--;
            if (selectedRow < 0) {
                selectedRow = 0;
            }
        }
    }
}
