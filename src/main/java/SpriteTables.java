public interface SpriteTables {
    /*
     * Boss part tables. A row is {x, y, width, height, source x, source y}: x and y place the part
     * from the boss origin, and the source rectangle is cut from the boss image. A mirrored copy of
     * a left-half part lands at bossWidth - x - width, or at x + width, which is the same place
     * when the part ends on the boss's centre line.
     */
    /**
     * Bodan, 178 x 122, on Bosses/Bodan/boss_plane.png: wing, tail, fuselage and engine halves,
     * then the wrecked tail, fuselage and engine that replace frames 1, 2 and 3. The intro screen
     * draws the same parts mirrored about the 178-pixel width.
     */
    short[][] bodanParts = new short[][]{
            {0, 32, 72, 40, 0, 0},
            {52, 92, 30, 26, 72, 0},
            {64, 0, 25, 122, 102, 0},
            {8, 34, 32, 34, 127, 0},
            {52, 92, 30, 26, 159, 0},
            {64, 0, 25, 122, 189, 0},
            {8, 34, 32, 34, 214, 0}
    };
    /**
     * Tank, 108 x 134, on Bosses/Tank/boss_tank.png: hull half, two track frames, wrecked hull.
     */
    short[][] tankParts = new short[][]{
            {14, 0, 40, 134, 0, 0},
            {0, 8, 14, 118, 40, 0},
            {0, 8, 14, 118, 54, 0},
            {14, 0, 40, 134, 68, 0}
    };
    /**
     * Submarine, 96 x 256, on Bosses/Submarine/submarine.png: bow, fore hull, aft hull and stern
     * halves, then the same four parts wrecked.
     */
    short[][] submarineParts = new short[][]{
            {24, 0, 24, 70, 0, 0},
            {16, 70, 32, 60, 24, 0},
            {16, 130, 32, 60, 56, 0},
            {24, 190, 24, 66, 88, 0},
            {24, 0, 24, 70, 112, 0},
            {16, 70, 32, 60, 136, 0},
            {16, 130, 32, 60, 168, 0},
            {24, 190, 24, 66, 200, 0}
    };
    /**
     * Battleship, 72 x 238, on Bosses/Battleship/battleship.png: bow wave, side wave, bow half and
     * hull half. The stern is the bow turned over below row 3, and rows 2 and 3 also place the
     * other parts, so their sizes must stay as they are.
     */
    short[][] battleshipParts = new short[][]{
            {7, 30, 14, 28, 0, 0},
            {0, 136, 7, 56, 14, 0},
            {13, 0, 23, 60, 21, 0},
            {6, 60, 30, 118, 44, 0}
    };
    /**
     * Bodan's solid areas {x, y, width, height} from the boss origin; touching one hurts the player.
     */
    short[][] bodanHitAreas = new short[][]{
            {64, 0, 50, 122},
            {0, 32, 178, 40},
            {52, 92, 74, 26}
    };
    /**
     * Battleship turret positions {x, y} from the boss origin, for 24 x 24 turret frames; the hit
     * area is the 10 x 10 square 7 pixels in.
     */
    short[][] battleshipTurrets = new short[][]{
            {12, 32},
            {10, 152},
            {12, 184},
            {36, 32},
            {38, 152},
            {36, 184}
    };
    /**
     * Waves beside the submarine on Bosses/Waves/waves.png, in the part layout above. Rows 4 to 7
     * are the second frame of rows 0 to 3 and are drawn at the place of those rows.
     */
    short[][] submarineWaves = new short[][]{
            {8, 4, 16, 32, 0, 0},
            {0, 70, 16, 32, 16, 0},
            {0, 140, 16, 32, 32, 0},
            {8, 210, 16, 32, 48, 0},
            {8, 4, 16, 32, 64, 0},
            {0, 70, 16, 32, 80, 0},
            {0, 140, 16, 32, 96, 0},
            {8, 210, 16, 32, 112, 0}
    };
    /**
     * Submarine hatch boxes {x, y, width, height} from the boss origin, over its bow and stern guns.
     */
    short[][] submarineHatches = new short[][]{
            {40, 20, 16, 12},
            {40, 192, 16, 12}
    };
    /**
     * Pickup icons on PlayerSprites/Powerups/powerups.png in the part layout, one row per pickup
     * kind 7 to 14.
     */
    short[][] pickupIcons = new short[][]{
            {0, 0, 16, 16, 0, 0},
            {0, 0, 16, 16, 16, 0},
            {0, 0, 16, 16, 32, 0},
            {0, 0, 16, 16, 48, 0},
            {0, 0, 16, 16, 64, 0},
            {0, 0, 16, 16, 80, 0},
            {0, 0, 16, 16, 96, 0},
            {0, 0, 16, 16, 112, 0}
    };
    /**
     * Small green enemy on EnemySprites/SmallGreen/small_green.png in the part layout: frames 0 to
     * 15 face the 16 compass directions, 16 to 19 are the climb after a dive.
     */
    short[][] smallGreenFrames = new short[][]{
            {0, 0, 30, 30, 0, 0},
            {0, 0, 30, 30, 30, 0},
            {0, 0, 30, 30, 60, 0},
            {0, 0, 30, 30, 90, 0},
            {0, 0, 30, 30, 120, 0},
            {0, 0, 30, 30, 150, 0},
            {0, 0, 30, 30, 180, 0},
            {0, 0, 30, 30, 210, 0},
            {0, 0, 30, 30, 240, 0},
            {0, 0, 30, 30, 270, 0},
            {0, 0, 30, 30, 300, 0},
            {0, 0, 30, 30, 330, 0},
            {0, 0, 30, 30, 360, 0},
            {0, 0, 30, 30, 390, 0},
            {0, 0, 30, 30, 420, 0},
            {0, 0, 30, 30, 450, 0},
            {0, 0, 30, 30, 480, 0},
            {0, 0, 30, 30, 510, 0},
            {0, 0, 30, 30, 540, 0},
            {0, 0, 30, 30, 570, 0}
    };
    /**
     * Ship select pictures on Screens/SelectShip/choose_ship.png in the part layout: rows 2i and
     * 2i + 1 are the two pictures of aircraft i.
     */
    short[][] shipSelectPictures = new short[][]{
            {0, 0, 96, 80, 0, 0},
            {0, 0, 96, 80, 96, 0},
            {0, 0, 96, 80, 0, 80},
            {0, 0, 96, 80, 96, 80},
            {0, 0, 96, 80, 0, 160},
            {0, 0, 96, 80, 96, 160}
    };
    /**
     * Player frames on PlayerSprites/NAME/NAME.png in the part layout: 0 banks right, 1 banks left,
     * 2 to 7 are the loop, 8 flies level.
     */
    int[][] lightningFrames = new int[][]{
            {0, 0, 24, 24, 0, 0},
            {0, 0, 24, 24, 24, 0},
            {0, 0, 24, 24, 48, 0},
            {0, 0, 24, 24, 72, 0},
            {0, 0, 24, 24, 96, 0},
            {0, 0, 24, 24, 120, 0},
            {0, 0, 24, 24, 144, 0},
            {0, 0, 24, 24, 168, 0},
            {0, 0, 24, 24, 192, 0}
    };
    int[][] mosquitoFrames = new int[][]{
            {0, 0, 24, 24, 0, 0},
            {0, 0, 24, 24, 24, 0},
            {0, 0, 24, 24, 48, 0},
            {0, 0, 24, 24, 72, 0},
            {0, 0, 24, 24, 96, 0},
            {0, 0, 24, 24, 120, 0},
            {0, 0, 24, 24, 144, 0},
            {0, 0, 24, 24, 168, 0},
            {0, 0, 24, 24, 192, 0}
    };
    int[][] shindenFrames = new int[][]{
            {0, 0, 24, 24, 0, 0},
            {0, 0, 24, 24, 24, 0},
            {0, 0, 24, 24, 48, 0},
            {0, 0, 24, 24, 72, 0},
            {0, 0, 24, 24, 96, 0},
            {0, 0, 24, 24, 120, 0},
            {0, 0, 24, 24, 144, 0},
            {0, 0, 24, 24, 168, 0},
            {0, 0, 24, 24, 192, 0}
    };
    /**
     * Frame {width, height} of each aircraft, matching its frame table.
     */
    byte[][] aircraftFrameSizes = new byte[][]{
            {24, 24},
            {24, 24},
            {24, 24}
    };
    /**
     * Hitbox {x, y, width, height} of each aircraft, from the top left of its frame.
     */
    byte[][] aircraftHitboxes = new byte[][]{
            {8, 8, 8, 8},
            {8, 8, 8, 8},
            {8, 8, 8, 8}
    };
}
