/*
 * Runs the per-frame logic for several game screens on a Canvas: a boot fade, scrolling text and
 * dialog panels, an intro countdown, animated high-score lists and name entry, and the main
 * gameplay step. Every screen change works the same way: set the static nextScene and
 * currentScreen, then call setScreenState(3). Gameplay is a pair of state machines, filmRollState
 * for the stage phase and animState for the player's animation, plus a sway sequence driven by
 * actionState and aimIndex and a burst effect driven by effectsOn. Collision passes compare live
 * shots in attackerTable against enemyTable2 rows and barData rectangles, and compare the player
 * hitbox against hazard rectangles offset by originX and originY.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public class Mode extends Canvas implements Screen,MapTables, SpriteTables, SoundNames {
    private GameCanvas renderer;
    private BitmapFont textRenderer;
    /**
     * Built through FixedMath.fromInt, so these hold the fixed-point form of 0 and -20 and only
     * make sense in FixedMath arithmetic, not as plain pixel ints.
     */
    public static final int originX2=FixedMath.fromInt(0);
    public static final int FIXED_MINUS_20=FixedMath.fromInt(-20);
    private Image bootImage=null;
    private Image bgImage=null;
    private Image bannerImage=null;
    private Image background=null;
    private Image iconImage=null;
    private Image bgImage2=null;
    private Image borderImage=null;
    private int[][] tileMap=null;
    private Image[] digitImages=null;
    private Image arrowImage2=null;
    private Image pauseImage=null;
    private Image fontImage2=null;
    private Image bossSprite=null;
    private Image buttonImage=null;
    private Image cursorImage=null;
    private byte cursorRow=0;
    private byte moveStep2=0;
    private byte actionState=0;
    private int playerX2=0;
    private int playerY2=0;
    /**
     * The -1 values mean no hitbox yet. checkHazardCollisions reads these four directly as left,
     * top, width and height.
     */
    private int hitboxX=-1;
    private int hitboxY=-1;
    private int hitboxWidth=-1;
    private int hitboxHeight=-1;
    private byte animState=0;
    private byte animTicks=0;
    private byte aimIndex=0;
    private byte swayTicks=0;
    /**
     * shiftAccum totals the vertical shift applied during the sway. At shiftStep 8, five moving
     * ticks reach the 40 that ends the upward phase.
     */
    private int shiftAccum=0;
    private int shiftStep=8;
    private int[][] attackerTable=null;
    private int scrollOffset=0;
    private int particleCount=12;
    /**
     * Twelve particle slots of 17 ints each. particleCount sizes the array only here, so changing
     * it later does not resize particles.
     */
    private int[][] particles=new int[particleCount][17];
    private int scrollStep=0;
    private byte animState2=0;
    private byte effectsOn=0;
    private byte busy=0;
    private int[][] bulletTable=null;
    private int[][] barData=null;
    private int originX=50;
    private int originY=70;
    private byte barCount=0;
    private byte hazardCount=0;
    private byte cycleStep=0;
    private int[][] enemySlots2=null;
    private long totalScore=0;
    /**
     * Indexes MapTables.tileRules rows. Column 1 of that row picks which damage routine and which
     * key bar apply to the level's formation.
     */
    public static byte currentLevel=1;
    private int bossKills = 0;
    private byte ammoTimer=0;
    private boolean firstFrame = true;
    private int frameCounter = 0;
    private int[][] enemyTable2=null;
    public static boolean gameOver=false;
    private String[] playerNames2 = null;
    private String[] pageDescriptions = null;
    private byte highScoreCount=0;
    private int[] expectedCounts=null;
    private int[] nameScrolls=null;
    private int bossTimer=0;
    private int counterB=0;
    private byte introState=0;
    private String[] labels2;
    private String[][] labels;
    private String statusText="";
    public static int frameTick=0;
    public static byte menuChoice=0;
    private byte keyState;
    private int lastKey;
    /**
     * The stage phase that updateGameplay switches on. It is static and public, so other code
     * reads and sets it as well.
     */
    public static byte filmRollState=-1;
    public static byte nextScene=-1;
    public static byte currentScreen=-1;
    public OptionMenu menu;
    private static byte OPTION_BACK=6;
    private static byte keyHelp=-1;
    private static byte SCREEN_ENDING=-1;
    private static byte SCREEN_BONUS = -1;
    private static byte keyDown=-1;
    private byte lastLeft=-1;
    private byte lastRight=-1;
    private byte lastUp=-1;
    private byte countF=-1;
    private byte optionCount=7;
    private static String[] bootLabels=null;
    private MessageDialog dialogScreen=null;
    private ScrollPanel messageBox=null;
    private NameEntryScreen highScorePanel=null;
    private byte cursor = (byte)0;
    private int fadeLevel=0;
    private boolean fadeDone=true;
    private byte skipGc=0;
    private byte scrollTimer=0;
    private byte pulseTimer=0;
    private byte pageType=0;
    private byte selectedEnemyIndex=0;
    /**
     * Needs renderer, menu and labels to be set first, because it reads the boot lines, uppercases
     * them in place, hands them to the menu and builds a five-line ScrollPanel at (20,40).
     */
    public void startBoot() {
        bootLabels=null;
        bootLabels=renderer.readTextLines("boot",5);
        for (int i = 0; i < bootLabels.length; i++) {
            bootLabels[i] = bootLabels[i].toUpperCase();
        }
        int i=bootLabels.length;
        menu.setFlag(1);
        layoutMenu((byte)0);
        menu.setOptions(bootLabels);
        messageBox=new ScrollPanel(textRenderer,(byte)1);
        messageBox.setX(20);
        messageBox.setY(40);
        messageBox.setVisibleCount(5);
        // On screen 9 the panel shows column 2 of the labels row chosen by menuChoice. Every other
        // screen falls back to row 0.
        if(currentScreen==9){
            messageBox.setText(labels[menuChoice][2], true);
        }else
        messageBox.setText(labels[0][2], true);
    }
    /**
     * Resets the panel each frame and then feeds it the latest key. Key code -7 leaves the panel
     * for scene 2 through screen 7.
     */
    private void updateTextPanel() {
        messageBox.reset();
        messageBox.onInput(lastKey);
        if(lastKey==-7) {
            nextScene=2;
            currentScreen=7;
            setScreenState((byte)3);
        }
    }
    // Fades the boot image in and out, then picks the next scene depending on whether a language record was saved.
    private void fadeInOut() {
        boolean b=false;
        // fadeDone true means the rising half. At steps of 20 the level goes 0, 20 … 240, then 260
        // is clamped to 255 on the 13th frame. The falling half takes another 13 frames to clamp
        // at 0, so the switch happens about 26 frames in.
        if(fadeDone) {
            fadeLevel+=20;
            if(fadeLevel>=255) {
                fadeLevel=255;
                fadeDone=false;
            }
        } else {
            fadeLevel-=20;
            if(fadeLevel<=0) {
                fadeLevel=0;
                fadeDone=true;
                b=true;
            }
        }
        if(b) {
            // Drops the boot image once it has fully faded out and asks for a collection before
            // the record store is read.
            bootImage=null;
            System.gc();
            // If no record group can be loaded the flow goes to scene 6. Otherwise menuChoice is
            // restored from byte 0 of group 0 and the flow goes to scene 1.
            if(!GameCanvas.loadRecords(0, "1942Lang"))
            nextScene=6;
            else {
            menuChoice=GameCanvas.getRecordByte(0,0);
            nextScene=1;
            }
            currentScreen=0;
            setScreenState((byte)3);
        }
    }
    /**
     * Does nothing while there is no dialog. A dismissed dialog in state 0 is cancelled. Any other
     * state leaves through screen 5 to scene 13 if the current screen is 13, or to scene 2
     * otherwise.
     */
    private void updateEntryPanel()
    {
        if(dialogScreen!=null) {
            dialogScreen.reset();
            dialogScreen.onInput(lastKey);
            if(dialogScreen.isDismissed()) {
                if(dialogScreen.getState()==0) {
                    cancelDialog();
                } else {
                    switch(currentScreen) {
                        case 13: {
                            nextScene=13;
                            break;
                        }
                        default: {
                            nextScene=2;
                            break;
                        }
                    }
                    currentScreen=5;
                    setScreenState((byte)3);
                }
            }
        }
    }
    /**
     * Phase 0 counts counterB down until it equals exactly zero. Phase 1 then counts up from 0,
     * and 71 frames later (counterB 71 > 70) it resets the counter, sets the status text and opens
     * phase 2, where the dialog result decides the next scene.
     */
    private void updateIntro() {
        switch(introState) {
            case 0: {
                counterB--;
                if(counterB==0) {
                    introState=1;
                }
                break;
            }
            case 1: {
                counterB++;
                if(counterB > 70) {
                    counterB=0;
                    introState=2;
                    statusText=labels2[55];
                }
                break;
            }
            case 2: {
                dialogScreen.reset();
                dialogScreen.onInput(lastKey);
                if(dialogScreen.isDismissed()) {
                    if(dialogScreen.getState()==0) {
                        nextScene=10;
                        currentScreen=11;
                    } else {
                        // bossTimer is reused to hold the rank from findSelectedRank.
                        // saveHighScores later passes it to insertScore as the insert position,
                        // and -1 means no rank, which leads to scene 26.
                        bossTimer=findSelectedRank();
                        if(bossTimer != -1) {
                            nextScene=25;
                            currentScreen=11;
                        } else {
                            nextScene=26;
                            currentScreen=11;
                        }
                    }
                    setScreenState((byte)3);
                }
                break;
            }
        }
    }
    /**
     * Animates one list entry at a time, from index highScoreCount down to 0. Each entry's
     * nameScrolls value climbs by 12 per frame toward expectedCounts. Once it is equal, the next
     * frame moves on to the entry above, and at -1 the animation stops. Key -7 exits at any point.
     */
    private void updateNameScroll() {
        if(highScoreCount >= 0) {
            if(nameScrolls[highScoreCount] < expectedCounts[highScoreCount]) {
                // Clamps instead of overshooting. For a target of 30 the value goes 0, 12, 24, and
                // then 24+12=36 ≥ 30 sets it to 30.
                if(nameScrolls[highScoreCount]+12 >= expectedCounts[highScoreCount])
                    nameScrolls[highScoreCount]=expectedCounts[highScoreCount];
                else
                    nameScrolls[highScoreCount]+=12;
            }
            else {
                nameScrolls[highScoreCount]=expectedCounts[highScoreCount];
                    highScoreCount--;
            }
        }
        if(lastKey==-7) {
            stopSound();
            currentScreen=26;
            nextScene=2;
            setScreenState((byte)3);
        }
    }
    /**
     * Every fifth frameTick advances the highlighted index, wrapping per page. Page 0 cycles 0..15
     * because it tests >15, page 1 cycles 0..5 and page 2 cycles 0..14.
     */
    private void updateSelector() {
        switch(pageType) {
            case 0:
            {
                if(frameTick%5==0) {
                    selectedEnemyIndex++;
                    if(selectedEnemyIndex>15) {
                        selectedEnemyIndex=0;
                    }
                }
                break;
            }
            case 1:
            {
                if(frameTick%5==0) {
                    selectedEnemyIndex++;
                    if(selectedEnemyIndex >=6) {
                        selectedEnemyIndex=0;
                    }
                }
                break;
            }
            case 2:
            {
                if(frameTick%5==0) {
                    selectedEnemyIndex++;
                    if(selectedEnemyIndex>=15) {
                        selectedEnemyIndex=0;
                    }
                }
                break;
            }
        }
        // Bit 2 of keyState moves to the next page and bit 1 to the previous one. Both restart the
        // index at 0 so that it stays inside the new page's range.
        if((keyState&2) != 0) {
            pageType++;
            selectedEnemyIndex=0;
        }
            if((keyState&1) != 0) {
            pageType--;
            selectedEnemyIndex=0;
        }
    }
    // Inserts a name and the current score at the given rank, shifting lower entries down.
    private void insertScore(int a, String name) {
        // Copies entries a..5 aside before overwriting slot a, then writes them back one slot
        // lower. With a=2, four entries are copied; old 2, 3 and 4 land in 3, 4 and 5, and old 5
        // is dropped because 2+3+1 is not below 6.
        String[] names2 = new String[6];
        String[] temp2=new String[6];
        int count=0;
        for(int i=0; i<6; i++) {
            if(i>=a) {
                names2[count]=playerNames2[i];
                temp2[count]=pageDescriptions[i];
                count++;
            }
        }
        playerNames2[a]=name;
        // The stored score is the string form of totalScore, so names and scores stay parallel
        // six-entry string arrays.
        pageDescriptions[a]=GameCanvas.longToString(totalScore);
        for(int i=0; i<count; i++) {
            if(a+i+1 < 6) {
                playerNames2[a+i+1]=names2[i];
                pageDescriptions[a+i+1]=temp2[i];
            }
        }
    }
    private void saveHighScores() {
        if(1 != 0) {
            messageBox.reset();
        }
        highScorePanel.reset();
        highScorePanel.onInput(lastKey);
        // Nothing is written until the name panel reports full. Then the name is inserted at the
        // rank held in bossTimer and both tables are saved.
        if(highScorePanel.isFull()) {
            insertScore(bossTimer,highScorePanel.getName());
            // Each group is set up for six entries, loaded, overwritten at indexes 0..5 and saved.
            // Names go to group 3 and scores to group 2, under separate store names.
            GameCanvas.initRecordGroup(3,6);
            GameCanvas.loadRecords(3,"1942Names");
            for(int i=0; i<6; i++) {
                GameCanvas.setRecordString(3, 0+i, playerNames2[i]);
            }
            GameCanvas.saveRecords(3, "1942Names");
            GameCanvas.initRecordGroup(2,6);
            GameCanvas.loadRecords(2,"1942Scores");
            for(int i=0; i<6; i++) {
                GameCanvas.setRecordString(2, 0+i, pageDescriptions[i]);
            }
            GameCanvas.saveRecords(2, "1942Scores");
            nextScene=26;
            currentScreen=25;
            setScreenState((byte)3);
        }
    }
    /**
     * Firing is refused in animState 3, 4, 5 and 7, during the sway (actionState 4) and in stage
     * phase 1.
     */
    private boolean canFire() {
        switch(animState) {
            case 3:
            case 4:
            case 5:
            case 7:
                return false;
            default:
            if(actionState==4) {
                return false;
            }
            switch(filmRollState) {
                case 1:
                    return false;
                default:
                    return true;
            }
        }
    }
    /**
     * Movement input is ignored while the player flies off (-2), in phase 1 and after the
     * formation is cleared (4).
     */
    private boolean canMove() {
        if(actionState==4) { }
        switch(filmRollState) {
            case -2:
            case 1:
            case 4:
                return false;
            default:
                return true;
        }
    }
    /**
     * Starts the sway with its upward phase (aimIndex -1) and arms the burst (effectsOn 1).
     * updateSwayCycle raises it to 2 when aimIndex reaches 3.
     */
    private void startStageIntro() {
        actionState=4;
        aimIndex=-1;
        effectsOn=1;
        playSoundEffect(20,1);
    }
    private void startShake() {
        cursorRow=4;
        animState2=1;
    }
    /**
     * One gameplay frame. It advances the stage phase, then the player animation, then sway,
     * burst, entities, movement and shots, and only after that runs the collision and hit passes,
     * so hits are tested against this frame's positions.
     */
    private void updateGameplay() {
        switch(filmRollState) {
            case -4:
            {
                // Phase -4 waits until frameCounter passes 20, then moves to -3 and starts a sway.
                // When that sway ends in phase -3, updateSwayCycle moves the stage to -2.
                if(frameCounter>20) {
                    filmRollState=-3;
                    actionState=4;
                    aimIndex=-1;
                }
                break;
            }
            case -2:
            {
                // Phase -2 flies the player upward at twice moveStep2 per frame. The level ends
                // once playerY2 is above minus tileMap[8][3].
                playerY2-=moveStep2*2;
                if(playerY2 < -tileMap[8][3]) {
                    stopSound();
                    currentScreen=10;
                    nextScene=12;
                    setScreenState((byte)3);
                }
                break;
            }
            case 2:
            {
                // Phase 2 moves originY down 3 per frame until it reaches 20, then gameplay proper
                // (3) starts. From -100 that takes 40 frames.
                if(originY < 20) {
                    // Because originY only grows in steps of 3, this sound change fires at most
                    // once, and only if originY passes through exactly -100.
                    if(originY == -100) {
                        stopSound();
                        playSoundEffect(6,1);
                    }
                    originY+=3;
                    updateOrigin();
                } else
                if(originY >= 20)
                    filmRollState=3;
                break;
            }
            case 3:
                updatePlaying();
                break;
            case 1:
                updateFrame();
                break;
            case 4:
            {
                // Phase 4 is set by checkFormationCleared. It lets 60 frames pass before leaving
                // for scene 12.
                if(frameCounter >= 60) {
                    stopSound();
                    currentScreen=10;
                    nextScene=12;
                    setScreenState((byte)3);
                }
                break;
            }
        }
        switch(animState) {
            case -1: {
                // animTicks is incremented before the test, so state -1 lasts 26 frames and state
                // 1 lasts 31 frames before returning to 0.
                animTicks++;
                if(animTicks>25) {
                    animState=0;
                    animTicks=0;
                }
                break;
            }
            case 1: {
                animTicks++;
                if(animTicks>30) {
                    animState=0;
                    animTicks=0;
                }
                break;
            }
            case 2: {
                animTicks++;
                if(animTicks>25) {
                    // Recentres the player at the bottom of the 240-wide play area. A 30×40 frame
                    // gives x = (240-30)/2 = 105 and y = 302-40-5 = 257. State 5 then flies it up.
                    playerX2=(240-getFrameWidth())/2;
                    playerY2=302-getFrameHeight()-5;
                    animState=5;
                    animTicks=0;
                }
                break;
            }
            case 3:
            case 5: {
                // States 3 and 5 climb moveStep2 per frame until y ≤ 202, then start a sway. 3
                // moves to 4 and 5 moves to 6, and each of those waits for the sway to finish
                // (actionState back to 0).
                if(playerY2<=202) {
                    actionState=4;
                    aimIndex=-1;
                    if(animState==3) {
                        animState=4;
                    } else {
                        animState=6;
                    }
                    animTicks=0;
                } else {
                    playerY2-=moveStep2;
                }
                break;
            }
            case 4: {
                if(actionState==0) {
                    animState=0;
                    animTicks=0;
                }
                break;
            }
            case 6: {
                if(actionState==0) {
                    animState=-1;
                    animTicks=0;
                }
                break;
            }
            case 7:
            {
                counterB++;
                // Leaves once (counterB-70)*5 reaches 221, which first happens at counterB 115
                // (225); 114 gives only 220. The return skips the rest of this frame.
                if((counterB-70)*5 >= 221) {
                    stopSound();
                    nextScene=11;
                    currentScreen=10;
                    setScreenState((byte)3);
                    return;
                }
                break;
            }
        }
        if(actionState==4) {
            updateSwayCycle();
        }
        if(effectsOn > 0) {
            updateWarpPhase();
        }
        updateCursor();
        advanceFrame();
        updateEntities();
        updateSprites();
        if(canMove()) {
            handleMovement();
        }
        updateMarkers();
        updateShots();
        updatePlayerPosition();
        // No return follows, so the collision passes below still run on the frame game over is
        // detected.
        if(gameOver) {
            stopSound();
            currentScreen=10;
            nextScene=12;
            setScreenState((byte)3);
        }
        checkBulletCollisions();
        // Formation and hazard checks run only in phase 3. Once checkFormationCleared sets phase 4
        // they stop, so clearing fires once. Hazards apply only to level kinds 1 and 5.
        if(filmRollState==3 && filmRollState!=4) {
            checkFormationCollisions();
            switch(MapTables.tileRules[currentLevel][1]) {
                case 1:
                case 5: {
                    checkHazardCollisions();
                    break;
                }
            }
        }
        if(filmRollState != -5) {
            processHits();
            // Items are collected only while animState is 0, and phase -5 skips hit processing
            // entirely.
            if(animState==0) {
                pickUpItems();
            }
        }
        updateProjectiles();
    }
    // Phase 2 spawns the particle ring and damages everything on screen; phase 3 animates the ring.
    private void updateWarpPhase() {
        switch(effectsOn) {
            case 2:
            {
                // The ring starts at the centre of the player's frame. scrollStep is never reset,
                // so the 12 launch angles go up by 30 each (360 per burst) from wherever the
                // previous burst ended.
                int centerX=playerX2 + getFrameWidth()/2;
                int centerY=playerY2 + getFrameHeight()/2;
                for(byte slot=0; slot < particleCount; slot++) {
                    initSprite(particles[slot],FixedMath.fromInt(centerX),FixedMath.fromInt(centerY),scrollStep,FixedMath.fromInt(5));
                    scrollStep+=30;
                }
                busy=0;
                effectsOn=3;
                // Before phase 3 the burst takes 50 from the health column (12) of every live
                // enemy. Enemies at zero or below are killed like shot-down ones. From phase 3
                // onward every bar is damaged with shot index -1 instead.
                if(filmRollState < 3) {
                    for(byte charIndex=0; charIndex < 32; charIndex++) {
                        if(enemyTable2[charIndex][8] > -1) {
                            enemyTable2[charIndex][12]-=50;
                            if(enemyTable2[charIndex][12] <= 0) {
                                updateEnemy((int)charIndex);
                                removeEnemy(charIndex);
                                int x=0;
                                int y=0;
                                // Centres a 42-pixel box on the enemy, using columns 21 and 22 as
                                // its size. A width of 60 gives x = left + 9, and a width of 30
                                // gives x = left - 6.
                                if(enemyTable2[charIndex][21] >= 42) {
                                    x=enemyTable2[charIndex][2]+(enemyTable2[charIndex][21]-42)/2;
                                    y=enemyTable2[charIndex][3]+(enemyTable2[charIndex][22]-42)/2;
                                } else {
                                    x=enemyTable2[charIndex][2]-(42-enemyTable2[charIndex][21])/2;
                                    y=enemyTable2[charIndex][3]-(42-enemyTable2[charIndex][22])/2;
                                }
                                setScrollTarget(x,y);
                            }
                        }
                    }
                } else {
                    for(byte barIndex = 0; barIndex < barCount; barIndex++) {
                        switch(MapTables.tileRules[currentLevel][1]) {
                            case 1:
                            case 5:
                                damageBase(barIndex,-1);
                                break;
                            case 2:
                                damageFort(barIndex,-1);
                                break;
                            case 3:
                                damageUnit(barIndex,-1);
                                break;
                            case 4:
                            case 6:
                                hitTower(barIndex,-1);
                                break;
                        }
                        int x=0;
                        int y=0;
                        if(barData[barIndex][2] > 42) {
                            x=barData[barIndex][0]+(barData[barIndex][2]-42)/2;
                            y=barData[barIndex][1]+(barData[barIndex][3]-42)/2;
                        } else {
                            x=barData[barIndex][0]-(42-barData[barIndex][2])/2;
                            y=barData[barIndex][1]-(42-barData[barIndex][3])/2;
                        }
                        setScrollTarget(x,y);
                    }
                }
                for(byte h=0; h < 32;h++) {
                    // Clears every live bullet except types 7 to 14, which survive the burst.
                    if(bulletTable[h][12] > -1) {
                        switch(bulletTable[h][13]) {
                            case 7:
                            case 8:
                            case 9:
                            case 10:
                            case 11:
                            case 12:
                            case 13:
                            case 14:
                                break;
                            default:
                            releaseBulletSlot(h);
                            break;
                        }
                    }
                }
                break;
            }
            case 3:
            {
                // Each particle advances and turns to scrollOffset/10 in fixed point. scrollOffset
                // grows once per particle per frame and wraps at 2160. After 45 frames the effect
                // switches off.
                for(byte g=0; g < particleCount; g++) {
                    advanceSprite(particles[g]);
                    computeSpriteAngle(particles[g],FixedMath.div(FixedMath.fromInt(scrollOffset),FixedMath.fromInt(10)));
                    scrollOffset++;
                    if(scrollOffset >= 2160)
                        scrollOffset-=2160;
                }
                busy++;
                if(busy == 45) {
                    effectsOn=0;
                    busy=0;
                }
                break;
            }
        }
    }
    /**
     * The sway runs aimIndex through -1, 0, 1, 2, 3, 4, 5 and back to 0. In phase -1 the player
     * and both enemySlots2 rows rise by shiftStep until 40 has accumulated, and in phase 3 they
     * drop back until the total returns to 0.
     */
    private void updateSwayCycle() {
        swayTicks++;
        switch(aimIndex) {
            case -1: {
                if(swayTicks%3 != 0) {
                    playerY2-=shiftStep;
                    enemySlots2[0][2]-=shiftStep;
                    enemySlots2[1][2]-=shiftStep;
                    shiftAccum+=shiftStep;
                }
                if(shiftAccum >= 40) {
                    aimIndex=0;
                }
                break;
            }
            case 0: case 1: case 2: {
                // Resetting swayTicks to 0 means the next call sees 1, which is not a multiple of
                // 3, so after the first step aimIndex advances one per frame.
                if(swayTicks%3 != 0) {
                    swayTicks=0;
                    aimIndex++;
                    if(aimIndex >= 6) {
                        aimIndex=0;
                   }
                   // The burst fires at step 3 only if startStageIntro armed it with effectsOn 1.
                   // Otherwise the sway runs without it.
                   if(aimIndex==3 && effectsOn==1) {
                        effectsOn=2;
                   }
                }
                break;
            }
            case 3: {
                if(swayTicks%3 != 0) {
                    playerY2+=shiftStep;
                    enemySlots2[0][2]+=shiftStep;
                    enemySlots2[1][2]+=shiftStep;
                    shiftAccum-=shiftStep;
                }
                if(shiftAccum <= 0) {
                 aimIndex++;
                }
                break;
            }
            default: {
                if(swayTicks%3 != 0) {
                    swayTicks=0;
                    aimIndex++;
                    if(aimIndex >= 6) {
                        // Wrapping to 0 ends the sway (actionState 0), which releases animState 4
                        // and 6. During the opening phase -3 it also starts the fly-off.
                        aimIndex=0;
                        actionState=0;
                        if(filmRollState == -3) {
                            playSoundEffect(9,1);
                            filmRollState=-2;
                        }
                    }
                }
                break;
             }
        }
    }
    private void checkBulletCollisions() {
        for(byte enemyIndex=0; enemyIndex < 32; enemyIndex++) {
            for(byte i=0; i<32; i++) {
            if(enemyTable2[enemyIndex][8] > -1 && attackerTable[i][12] > -1) {
                // A shot's rectangle is its two fixed-point position columns (6 and 0, 7 and 1)
                // added together and moved 2 pixels up-left, with size columns 9 and 10. A shot at
                // 100 plus 3 has its left edge at 101.
                int eleft=FixedMath.toInt(attackerTable[i][6])+FixedMath.toInt(attackerTable[i][0])-2;
                int etop=FixedMath.toInt(attackerTable[i][7])+FixedMath.toInt(attackerTable[i][1])-2;
                int e1=eleft;
                int e2=enemyTable2[enemyIndex][2]+enemyTable2[enemyIndex][4];
                int e3=eleft+attackerTable[i][9];
                int e4=enemyTable2[enemyIndex][2]+enemyTable2[enemyIndex][4]+enemyTable2[enemyIndex][6];
                int f1=etop;
                int f2=enemyTable2[enemyIndex][3]+enemyTable2[enemyIndex][5];
                int f3=etop+attackerTable[i][10];
                int f4=enemyTable2[enemyIndex][3]+enemyTable2[enemyIndex][5]+enemyTable2[enemyIndex][7];
                // Inclusive comparisons, so rectangles that only share an edge still count as a
                // hit.
                if(f3 >= f2&&f1 <= f4&&e3 >= e2&&e1 <= e4) {
                    // A killed enemy adds to bossKills, sets an explosion point and plays sound
                    // 15. A surviving one gets columns 18 and 19 set to 1 and 0. The shot is
                    // removed in both cases.
                    damageEnemy(enemyIndex,i);
                    if(enemyTable2[enemyIndex][12]<=0) {
                        updateEnemy((int)enemyIndex);
                        bossKills++;
                        removeEnemy(enemyIndex);
                        int x=0,y=0;
                        if(enemyTable2[enemyIndex][21] >= 42) {
                            x=enemyTable2[enemyIndex][2]+(enemyTable2[enemyIndex][21]-42)/2;
                            y=enemyTable2[enemyIndex][3]+(enemyTable2[enemyIndex][22]-42)/2;
                        } else {
                            x=enemyTable2[enemyIndex][2]-(42-enemyTable2[enemyIndex][21])/2;
                            y=enemyTable2[enemyIndex][3]-(42-enemyTable2[enemyIndex][22])/2;
                        }
                        setScrollTarget(x,y);
                        playSoundEffect(15,1);
                    } else {
                        enemyTable2[enemyIndex][18]=1;
                        enemyTable2[enemyIndex][19]=0;
                    }
                    removeSprite(i);
                    }
                }
            }
        }
    }
    private void checkFormationCollisions() {
        for(byte l=0; l < barCount; l++) {
            for(byte i=0; i<32; i++) {
                // Only bars with health (column 4) above 0 are tested, using columns 0 to 3 as x,
                // y, width and height. The level's tileRules kind picks the damage routine.
                if(barData[l][4] > 0 && attackerTable[i][12] > -1) {
                    int eleft=FixedMath.toInt(attackerTable[i][6])+FixedMath.toInt(attackerTable[i][0])-2;
                    int etop=FixedMath.toInt(attackerTable[i][7])+FixedMath.toInt(attackerTable[i][1])-2;
                    int e1=eleft;
                    int e2=barData[l][0];
                    int e3=eleft+attackerTable[i][9];
                    int e4=barData[l][0]+barData[l][2];
                    int f1=etop;
                    int f2=barData[l][1];
                    int f3=etop+attackerTable[i][10];
                    int f4=barData[l][1]+barData[l][3];
                    if(f3 >= f2&&f1 <= f4&&e3 >= e2&&e1 <= e4) {
                        switch(MapTables.tileRules[currentLevel][1]) {
                            case 1:
                            case 5:
                            damageBase(l,i);
                            break;
                            case 2: {
                            damageFort(l,i);
                            break;
                            }
                            case 3: {
                            damageUnit(l,i);
                            break;
                            }
                            case 4:
                            case 6: {
                            hitTower(l,i);
                            break;
                            }
                        }
                    }
                }
            }
        }
        checkFormationCleared();
    }
    /**
     * Each level kind has one key bar whose destruction clears the formation: bar 4 for kinds 1, 2
     * and 5, bar 1 for kind 3, and bar 6 for kinds 4 and 6. Other bars may still have health.
     */
    private void checkFormationCleared() {
        boolean cleared=false;
        switch(MapTables.tileRules[currentLevel][1]) {
            case 1:
            case 5: {
                if(barData[4][4] <= 0) {
                    filmRollState=4;
                    clearExplosions();
                    cleared=true;
                }
                break;
            }
            case 2: {
                if(barData[4][4] <= 0) {
                    filmRollState=4;
                    clearExplosions();
                    cleared=true;
                }
                break;
            }
            case 3: {
                if(barData[1][4] <= 0) {
                    filmRollState=4;
                    clearExplosions();
                    cleared=true;
                }
                break;
            }
            case 4:
            case 6: {
                if(barData[6][4] <= 0) {
                    filmRollState=4;
                    clearExplosions();
                    cleared=true;
                }
                break;
            }
        }
        if(cleared) {
            cycleStep=2;
            recountFormation();
            playSoundEffect(9,1);
        }
    }
    /**
     * firstFrame ends true only when no bar has health left, and a single surviving bar makes it
     * false.
     */
    private void recountFormation() {
        firstFrame = true;
        for(int i=0;i < barCount;i++) {
            if(barData[i][4] > 0)
                firstFrame=false;
        }
    }
    // Player hitbox against the hazard rectangles placed around the current origin.
    private void checkHazardCollisions() {
        // Skipped while animState is 1. Every overlapping hazard calls updateCombat, so touching
        // two rectangles reports twice in one frame.
        if(animState != 1) {
            for(byte i=0;i< hazardCount;i++) {
                int hbl=originX+SpriteTables.buttonRectsD[i][0];
                int hbt=originY+SpriteTables.buttonRectsD[i][1];
                int hb_left=hitboxX;
                int hb_right=hbl+SpriteTables.buttonRectsD[i][2];
                int hb_right2=hb_left+hitboxWidth;
                int hb_top=hitboxY;
                int hb_bottom=hbt+SpriteTables.buttonRectsD[i][3];
                int hb_bottom2=hb_top+hitboxHeight;
                // Strict comparisons, so rectangles that merely touch at an edge count as
                // overlapping.
                if(hb_bottom2 < hbt||hb_top > hb_bottom||hb_right2 < hbl||hb_left > hb_right) {
                } else {
                    updateCombat((byte)-1);
                }
            }
        }
    }
}
