public interface MapTables {
    /**
     * Rows are indexed by Mode.level; the first column picks the theme that selects tileset, tint
     * and layer files.
     */
    byte[][] tileRules = new byte[][]{
            {-1, 0, 1},
            {0, 1, 1},
            {1, 0, 1},
            {4, 4, 0},
            {3, 0, 1},
            {5, 5, 1},
			{6, 0, 1},
			{2, 3, 1},
			{3, 6, 0},
			{5, 0, 1},
			{6, 2, 0}
    };
    /**
     * Enemy types whose images a level loads, one row per level from 1.
     */
    byte[][] levelEnemyTypes = new byte[][]{
            {0, 1, 2},
			{0, 1, 6, 5, 7, 2},
			{0, 1, 6, 5, 7, 2, 8},
			{0, 1, 6, 5, 7, 2, 8},
			{0, 1, 6, 5, 7, 2, 8},
			{0, 1, 6, 5, 7, 2, 8},
			{0, 1, 6, 5, 7, 2, 8},
			{0, 1, 6, 5, 7, 2, 8},
			{0, 1, 6, 5, 7, 2, 8},
			{0, 1, 6, 5, 7, 2, 8}
    };
    /**
     * Rows are indexed by theme; all-zero rows belong to themes that load their image untinted.
     */
    short[][] tileTints = new short[][]{
            {0, 0, 0},
            {84, 6, -128},
			{20, -30, -50},
			{0, 0, 0},
			{-75, -65, -55},
			{0, 0, 0},
			{-80, -70, -60}
    };
	/**
	 * Speed, power and armour in percent, one row per aircraft; the ship select screen shows them.
	 */
	byte[][] aircraftStats = new byte[][]{
			{50, 50, 50},
			{30, 80, 80},
			{100, 30, 30}
	};
	/**
	 * Red, green and blue added to an aircraft's image for its flashing copy, one row per aircraft.
	 * Values above 127 are stored as negative bytes through the cast and must be masked with 0xFF
	 * to read as colour components.
	 */
	byte[][] aircraftTints = new byte[][]{
			{127, (byte)-40, (byte)-128},
			{90, (byte)-60, (byte)-120},
			{80, (byte)-70, (byte)-120}
	};
	/**
	 * These hold the degree-to-radian and radian-to-degree factors in FixedMath's format, computed
	 * once when the interface is initialised.
	 */
	int degToRad = FixedMath.div(FixedMath.PI, FixedMath.fromInt(180));
	int radToDeg = FixedMath.div(FixedMath.fromInt(180), FixedMath.PI);
	byte[][] shadeColors = new byte[][] {
			{0, 0, 0},
			{70, (byte)-70, (byte)-110},
			{70, (byte)-70, (byte)-100},
			{0, 0, 0},
			{70, (byte)-70, (byte)-100}
	};
	/**
	 * Each row holds four weights; rows of all zero give no weight to any entry.
	 */
	int[][] spawnWeights = new int[][]{
			{0, 0, 0, 0},
			{0, 0, 0, 0},
			{0, 0, 0, 0},
			{1, 20, 300, 500},
			{0, 0, 0, 0},
			{0, 0, 30, 0},
			{0, 0, 20, 0},
			{0, 0, 50, 0},
			{0, 0, 50, 0}
	};
	int[][] bodanHealth = new int[][]{
			{210, 500},
			{110, 200},
			{210, 500},
			{110, 200},
			{300, 1000}
	};
	byte[][] bodanFireTimes = new byte[][]{
			{15, 15},
			{30, 30},
			{30, 10},
			{30, 10}
	};
	int[][] tintOffsets = new int[][] {
			{0, 0, 0},
			{-85, -45, -125}
	};
	int[][] battleshipHealth = new int[][] {
			{200, 200},
			{200, 400},
			{200, 200},
			{200, 200},
			{200, 400},
			{200, 200},
			{2000, 3000}
	};
	int[][] tintOffsetsAlt = new int[][] {
			{0, 0, 0},
			{-120, -90, -20}
	};
	int[] tankHealth = new int[] {
			500, 500, 500, 500, 4000
	};
	/**
	 * Full health of the Submarine's parts, for its health bar.
	 */
	int[][] submarineHealth = new int[][] {
			{1000},
			{3000},
			{1000}
	};
	int[][] streamTurnSteps = new int[][] {
			{1, 2, 3},
			{600},
			{50}
	};
	int[][] colorPairs = new int[][] {
			{100, -100, -130},
			{100, -100, -100}
	};
	/**
	 * Rows are picked by weapon state; column 0 is the damage of a shot and column 1 the frames
	 * between shots.
	 */
	byte[][] weaponStats = new byte[][] {
			{5, 0},
			{10, 8},
			{20, 6},
			{40, 6},
			{15, 12},
			{25, 12},
			{10, 8},
			{15, 8}
	};
	/**
	 * Added to the speed of enemy shots, one row per level from 1.
	 */
	byte[][] shotSpeedBonus = new byte[][] {
			{0},
			{0},
			{1},
			{1},
			{1},
			{2},
			{2},
			{2},
			{3},
			{3}
	};
	/**
	 * The roaming enemy's step in pixels and the frames between its shots; Mode reads row 3. The
	 * second column must not be 0.
	 */
	byte[][] roamerStats = new byte[][] {
			{1, 40},
			{1, 30},
			{2, 25},
			{2, 20}
	};
}
