/*
 * Drives the game's screen flow as one Canvas: each per-frame handler reads lastKey and the
 * keyState bits, updates its fields, and requests a transition by setting nextScene (the scene to
 * build) and currentScreen (the screen being left) before calling setScreenState((byte) 3).
 * runScreen then frees images tied to the screen being left, runs the setup for nextScene and
 * records it in gameState. Several handlers share the mode, filmRollState and introPhase step
 * counters, so a screen's setup must leave them at the value its handler expects. Settings, the
 * chosen language and level progress are written through Controller record groups.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public class Mode extends Canvas implements ScreenConstants, MapTables, SpriteTables, SoundNames {
	public static final int originX2         = FixedMath.fromInt(0);
	private Controller    resourceLoader;

	private Image         background      = null;
	private Image         iconImage       = null;
	private Image         backgroundImage = null;
	private Image         backImage       = null;
	private Image         bgImage2        = null;
	private Image         deleteSoftkey   = null;
	private Image         bulletImage     = null;
	private Image         cursorImage2    = null;
	private Image         borderImage     = null;
	private Image         explosionImage2 = null;
	private Image         bombIconImage   = null;
	private Image         backBuffer2     = null;
	private int[][]       tileMap         = (int[][]) null;
	private Image         barImage        = null;
	private Image         enemySpriteAlt  = null;
	private Image         fontImage         = null;
	private Image         bottomStrip       = null;
	private Image         bottomBar       	= null;
	private Image         boomImage         = null;
	private Image         explosionImage    = null;
	private Image         filmRollImage   = null;
	private Image         gemImage        = null;
	private Image         arrowImage        = null;
	private Image         arrowUpImage            = null;
	private Image         arrowDownImage          = null;
	private Image arrowRightImage   = null;
	/**
	 * Frame counter for the title fade; it is static, so it is only reset when a fade stage ends,
	 * not per instance.
	 */
	private static byte introPhase   = 0;
	private Image         fireImage        = null;
	private Image         battleshipSprite      = null;
	private Image         buttonImage     = null;
	private Image[]       turretImages  = null;
	private Image         cursorImage      = null;
	private BackgroundRenderer         hud          = null;
	private byte          aircraftIndex     = 0;
	private byte          cursorRow        = 0;
	private int           playerX          = 0;
	private int           playerY          = 0;
	private byte          actionState       = 0;
	private int playerX2  = 0;
	private int playerY2  = 0;
	private int           hitboxWidth    = -1;
	private byte          flashTimer      = 0;
	private byte          animState    = 0;
	public static byte currentState       = -15;
	private int[][]       enemyTable = (int[][]) null;
	private int           enemyIndex          = 0;
	/**
	 * Number of enemyTable rows that updateIntro2 places and moves; enemyTable must have at least
	 * this many rows before that animation starts.
	 */
	private int           enemyCount         = 12;
	private int           rowY              = 0;
	private byte          animFrame      = 0;
	private byte     animState2   = 0;
	private byte          effectsOn = 0;
	public static int     score             = 0;
	public static int     bombCount     = 0;
	private int   bonusCounter= 0;
	/**
	 * Byte energy lowered by updateCombat; at or below 0 it triggers a reset back to 100.
	 */
	private byte          energyAmount             = 0;
	private long          totalScore   = 0;
	public static byte difficulty  = 2;
	public static byte currentLevel   = 1;
	private byte          livesLeft         = 3;
	private int           activeEnemyCount = 0;
	private int           bossKills       = 0;
	private int           accuracy       = 0;
	private byte          ammoTimer      = 0;
	private byte          ammoCount   = 0;
	private int           accuracyScore   = 0;
	private int           bonusCount       = 0;
	private int           rankScore       = 0;
	private int           hitCount    = 0;
	private int           bombScore       = 0;
	private int           ammo       = 0;
	private int           comboTimer  = 0;
	private int           coins            = 0;
	private boolean       firstFrame    = true;
	private int           gems         = 0;
	private int           gemCount    = 0;
	/**
	 * Bonus sum not yet moved into totalScore during the tally; it shrinks by 100 as each 100 is
	 * transferred.
	 */
	private int           animTick         = 0;
	private int           bonusTimer        = 0;
	/** target palette colors */
	private byte[]        shipPaletteA    = null;
	/** current palette colors */
	private byte[]        currentColor    = null;
	/** per-frame color step towards the target palette */
	private byte[]        colorStep        = null;
	private boolean       hasSaveData     = false;
	private boolean       exitRequested        = false;
	private int           counterB     = 0;
	/** translatable strings */
	private String[]      labels2;
	private String[][]    labels;
	/** status text (when cursor over option) */
	private String        statusText       = "";
	/**
	 * Step counter for multi-step screens; in updateScroll2 even steps animate and odd steps wait
	 * for a key.
	 */
	private byte          mode                = 0;
	/** sound flag */
	private boolean       soundOn            = true;
	private byte          volume             = 10;
	private boolean       helpOn       = false;
	private boolean       repaintNeeded;
	public static int     frameTick        = 0;
	public static int     animFrame4            = 0;
	private boolean       settingsSaved    = false;
	public static byte menuChoice     = 0;
	/** key state bits */
	private byte          keyState;
	/** last key being pressed */
	private int           lastKey;
	public static byte  gameState    = 0;
	/**
	 * Step of the title fade (0 to 2) and of the bonus tally (-1 to 24); updateCombat sets -5 once
	 * difficulty drops below zero.
	 */
	public static byte  filmRollState     = -1;
	/** next screen to initialize */
	public static byte  nextScene   = -1;
	/** current screen */
	public static byte  currentScreen  = -1;
	/** generic menu options for various screens */
	public OptionMenu     menu;
	/** menu option IDs */
	private static byte OPTION_EXIT             = 7;
	private static byte SCREEN_NONE     = -1;
	private static byte keyHelp             = -1;
	private static byte SCREEN_ENDING         = -1;
	private static byte SCREEN_BONUS         = -1;
	private static byte keyDown         = -1;
	private byte          lastUp               = -1;

	private byte          menuActionF           = -1;
	private byte          menuActionG           = -1;
	private byte          menuActionH           = -1;
	private byte          menuActionI           = -1;
	private byte          menuActionJ           = -1;
	private byte          menuActionK           = -1;
	private byte          countD           = -1;
	/** dialog screen (used in options menu) */
	private MessageDialog         dialogScreen    = null;
	/** message box for plain text */
	private ScrollPanel              messageBox         = null;
	/** screen fade value, 0 to 255 */
	private int           fadeLevel        = 0;
	/** garbage collection flag (non-zero skips GC) */
	private byte skipGc        = 0;

	/**
	 * Applies one hit: does nothing while animState is non-zero, while filmRollState is -2 or
	 * lower, or while effectsOn is positive, otherwise sets animState to 1 and lowers energy by an
	 * amount chosen from aircraftIndex and damage.
	 */
	private void updateCombat(byte damage) {
		if (this.animState != 0) {
			return;
		} 
		
		int i = 0;

		if (this.animState == -5 || this.animState == 1) {
			return;
		}
		if (filmRollState <= -2) {
			return;
		}
		if (this.effectsOn > 0) {
			return;
		}
		if (DebugMenu.invulnerabilityEnabled) {
			
		}
		
		this.animState       = 1;
		this.repaintNeeded   = true;

		// damage -1 selects the larger losses: 50, 34 or 100 for aircraft 0, 1 or 2, against 34,
		// 25 or 50 for any other value.
		if (damage == -1) {
			switch (aircraftIndex) {
				case 0:
					i = 50;
				break;

				case 1:
					i = 34;
				break;

				case 2:
					i = 100;
				break;
			}
		} else {
			switch (aircraftIndex) {
				case 0:
					i = 34;
				break;

				case 1:
					i = 25;
				break;

				case 2:
					i = 50;
				break;
			}
		}

		// Compound assignment keeps the byte type: aircraft 0 taking non -1 hits goes 100, 66, 32,
		// -2, so the third hit triggers the reset below.
		this.energyAmount -= i;

		// Running out of energy decrements difficulty, centres the scroll target on the player and
		// refills energy to 100 with livesLeft 3 and flashTimer 8.
		if (this.energyAmount <= 0) {
			this.difficulty--;
			this.animState    = 2;
			setScrollTarget(this.playerX2 + this.hitboxWidth / 2, this.playerY2);
			this.energyAmount   = 100;
			currentState = -15;
			this.livesLeft     = 3;
			this.flashTimer    = 8;
		}

		// When difficulty goes below zero, filmRollState -5 and animState 7 start the ending
		// sequence with counterB restarted at 0.
		if (this.difficulty < 0) {
			filmRollState      = -5;
			this.animState        = 7;
			this.counterB = 0;
			clearExplosionsAt();
		}
	}

	/**
	 * Passes the key to the menu and, once it is dirty, compares the selected index with each
	 * stored action id; every match leaves with currentScreen 8 so runScreen knows which screen is
	 * closing.
	 */
	private void handleMainMenuInput() {
		if (this.menu != null) {
			this.menu.reset();
			this.menu.onInput(this.lastKey);

			// Key -6 marks the menu dirty, so the current selection counts as confirmed in the
			// same frame.
			if (this.lastKey == -6) {
				this.menu.setDirty(true);
			}

			if (this.menu.isDirty()) {
				if (this.menu.getSelected() == this.menuActionK) {
					if (this.hasSaveData) {
						nextScene      = 13;
						currentScreen = 8;
					} else {
						nextScene      = 2;
						currentScreen = 8;
					}

					setScreenState((byte) 3);
				}

				if (this.menu.getSelected() == this.lastUp) {
					nextScene      = 23;
					currentScreen = 8;
					setScreenState((byte) 3);
				}

				if (this.menu.getSelected() == this.menuActionF) {
					nextScene      = 18;
					currentScreen = 8;
					setScreenState((byte) 3);
				}

				if (this.menu.getSelected() == this.menuActionG) {
					nextScene      = 19;
					currentScreen = 8;
					setScreenState((byte) 3);
				}

				if (this.menu.getSelected() == this.menuActionH) {
					nextScene      = 20;
					currentScreen = 8;
					setScreenState((byte) 3);
				}

				if (this.menu.getSelected() == this.menuActionI) {
					nextScene      = 21;
					currentScreen = 8;
					setScreenState((byte) 3);
				}

				if (this.menu.getSelected() == this.menuActionJ) {
					nextScene      = 22;
					currentScreen = 8;
					setScreenState((byte) 3);
				}
			}

			// Key -7 leaves for the same scene as the first action: 13 when save data exists, else
			// 2.
			if (this.lastKey == -7) {
				if (this.hasSaveData) {
					nextScene      = 13;
					currentScreen = 8;
				} else {
					nextScene      = 2;
					currentScreen = 8;
				}

				setScreenState((byte) 3);
			}
		}
	}

	/**
	 * Key -7 leaves this screen (22) for scene 8; runScreen then frees buttonImage and
	 * turretImages because currentScreen is 22.
	 */
	private void handleStartInput() {
		if (this.lastKey == -7) {
			currentScreen = 22;
			nextScene      = 8;
			setScreenState((byte) 3);
		}
	}

	private void updateScroll2() {
		if (0 != 0) {
			this.messageBox.reset();
			this.messageBox.onInput(this.lastKey);
		} else {
			// The switch below moves the sprite one step per frame in even modes and advances mode
			// once the end position is reached; odd modes wait for a key.
			switch (this.mode) {
				case 0:
					playerX -= 2;

					if (playerX <= 0) {
						playerX = 0;
						cursorRow = 0;
						this.mode++;
					}
				break;

				case 2: // '\002'
				{
					this.playerX += 2;
					cursorRow = 2;
					// Centres the frame on a 240-pixel width: a frame width of 40 gives a target x
					// of 100.
					int i1  = (240 - getFrameWidth()) / 2;

					if (this.playerX >= i1) {
						this.playerX = i1;
						this.mode++;
					}
					break;
				}

				case 4: // '\004'
					// Decrements until playerY is below 60, so coming from 80 it takes 21 frames
					// and ends at 59.
					playerY--;
					cursorRow = 0;

					if (playerY < 60) {
						this.mode++;
					}
				break;

				case 6: // '\006'
					this.playerY++;
					cursorRow = 0;

					if (this.playerY > 80) {
						this.mode++;
					}
				break;
			}

			// A key press finishes the current step: even modes snap to their end value and skip
			// the following wait mode by adding 2, while wait modes 1, 3, 5 and 7 advance by one.
			// Modes 8 and above do nothing.
			if (this.lastKey == -6 || (this.keyState & 16) != 0) {
				switch (this.mode) {
					case 0:
						this.playerX = 0;
						this.actionState       = 2;
						this.mode += 2;
					break;

					case 1:
						cursorRow = 2;
						this.mode++;
					break;

					case 2: // '\002'
						this.playerX      = (240 - getFrameWidth()) / 2;
						this.actionState  = 0;
						this.mode += 2;
					break;

					case 3:
						this.mode++;
						cursorRow = 0;
					break;

					case 4: // '\004'
						this.playerY     = 60;
						this.mode += 2;
						this.actionState = 0;
					break;

					case 5: // '\005'
					case 7: // '\007'
						this.mode++;
					break;

					case 6: // '\006'
						this.playerY = 80;
						this.mode += 2;
					break;
				}
			}
		}

		// Key -7 leaves at any step, recording 18 as the screen being left.
		if (this.lastKey == -7) {
			currentScreen = 18;
			nextScene      = 8;
			setScreenState((byte) 3);
		}
	}

	private void handleRecordsInput() {
		if (this.lastKey == -7) {
			currentScreen = 23;
			nextScene      = 8;
			setScreenState((byte) 3);
		}
	}

	/**
	 * While currentScreen is 10 only key -6 leaves, and it returns to scene 10; otherwise key -7
	 * leaves for scene 8. Either way currentScreen becomes 19.
	 */
	private void handleStageInput() {
		if (0 != 0) {
			this.messageBox.reset();
			this.messageBox.onInput(this.lastKey);
		}

		if (currentScreen == 10) {
			if (this.lastKey == -6) {
				if (currentScreen == 10) {
					nextScene = 10;
				} else {
					nextScene = 8;
				}

				currentScreen = 19;
				setScreenState((byte) 3);
			}
		} else if (this.lastKey == -7) {
			if (currentScreen == 10) {
				nextScene = 10;
			} else {
				nextScene = 8;
			}

			currentScreen = 19;
			setScreenState((byte) 3);
		}
	}

	/**
	 * Key -7 returns to scene 10 when currentScreen is 10 and to scene 8 otherwise, recording 20
	 * as the screen being left.
	 */
	private void handleCreditsInput() {
		if (this.lastKey == -7) {
			if (currentScreen == 10) {
				this.nextScene = 10;
			} else {
				this.nextScene = 8;
			}

			currentScreen = 20;
			setScreenState((byte) 3);
		}
	}

	private void updateIntro2() {
		if (0 != 0) {
			this.messageBox.reset();
			this.messageBox.onInput(this.lastKey);
		}

		if (this.lastKey == -7) {
			currentScreen = 21;
			nextScene      = 8;
			setScreenState((byte) 3);
		}

		// Mode 0 runs once: it starts the shake and moves to mode 1, where the animState2 cycle
		// below plays.
		if (this.mode == 0) {
			startShake();
			this.mode++;
		}

		if (this.mode == 1) {
			// animState2 cycles 1, 2, 3, 1: state 2 places the sprites once, state 3 moves them
			// for 45 frames, then state 1 waits one frame before placing again.
			switch (this.animState2) {
				case 1:
					this.animState2++;
				break;

				case 2:
					// place the sprites around the centre
					for (byte k = 0; k < this.enemyCount; k++) {
						// Each sprite starts at the frame centre in fixed point; rowY grows by 30
						// per sprite, so with rowY at 0 and 12 sprites the values passed are 0, 30
						// up to 330. rowY is not reset here, so a later pass continues from the
						// previous total.
						initSprite(this.enemyTable[k], FixedMath.fromInt(this.playerX + getFrameWidth() / 2), FixedMath.fromInt(this.playerY + getFrameHeight() / 2), this.rowY, FixedMath.fromInt(5));
						this.rowY += 30;
					}

					this.animFrame  = 0;
					this.animState2 = 3;
				break;

				case 3:
					for (byte l = 0; l < this.enemyCount; l++) {
						advanceSprite(this.enemyTable[l]);
						// The angle argument is enemyIndex divided by 10 in fixed point;
						// enemyIndex grows once per sprite per frame, so with 12 sprites it rises
						// by 12 each frame.
						computeSpriteAngle(this.enemyTable[l], FixedMath.div(FixedMath.fromInt(this.enemyIndex), FixedMath.fromInt(10)));
						this.enemyIndex++;

						// Wrapping at 2160 keeps the argument below 216.
						if (this.enemyIndex >= 2160) {
							this.enemyIndex -= 2160;
						}
					}

					this.animFrame++;

					if (this.animFrame == 45) {
						this.animState2 = 1;
						this.animFrame = 0;
					}
				break;
			}
		}
	}

	/**
	 * Selection is read before the menu handles the key so a change can be detected; on a change
	 * the help box and status text are refreshed for the new entry.
	 */
	private void handleLanguageMenu() {
		if (this.menu != null) {
			byte n = this.menu.getSelected();
			this.menu.reset();
			this.menu.onInput(this.lastKey);

			if (this.menu.getSelected() != n) {
				this.messageBox.setText(this.labels[this.menu.getSelected()][2], true);

				if (currentScreen == 9) {
					this.statusText = this.labels2[37];
				} else {
					this.statusText = this.labels[this.menu.getSelected()][0];
				}
			}
		}

		// This block and the one below use menu without the null check, so menu must be set before
		// this runs.
		if (this.menu.isDirty() || this.lastKey == -6) {
			menuChoice  = this.menu.getSelected();
			this.settingsSaved = true;
			// Stores the choice in slot 0 of record group 0 and saves it, so the language survives
			// a restart.
			Controller.setRecordByte(0, 0, menuChoice);
			Controller.saveRecords(0, "1942Lang");

			// currentScreen is read here before it is overwritten with 6, so entries from screens
			// 9 or 16 return to those scenes and any other returns to scene 1.
			switch (currentScreen) {
				case 9:
					nextScene = 9;
				break;

				case 16:
					nextScene = 16;
				break;

				default:
					nextScene = 1;
				break;
			}

			// Reloads all 164 text entries in the chosen language so later screens use the new
			// strings.
			this.labels2 = new String[164];
			this.resourceLoader.readTextEntry(this.labels2, "text", 5, menuChoice, 164, true, -1);
			currentScreen = 6;
			setScreenState((byte) 3);
		}

		// Key -7 leaves without saving; from screens other than 9 or 16 goBack handles it and the
		// method returns before any transition is set.
		if (this.lastKey == -7) {
			switch (currentScreen) {
				case 9:
					nextScene = 9;
				break;

				case 16:
					nextScene = 16;
				break;

				default:
					goBack();
				return;
			}

			currentScreen = 6;
			setScreenState((byte) 3);
		}
	}

	/**
	 * Previews the selected aircraft by fading three colour channels towards that entry's
	 * skyColors row, then confirms or backs out.
	 */
	private void updateColorFade() {
		this.menu.reset();
		byte n = this.menu.getSelected();
		this.menu.onInput(this.lastKey);

		if (this.menu.getSelected() != n) {
			this.shipPaletteA[0] = skyColors[this.menu.getSelected()][0];
			this.shipPaletteA[1] = skyColors[this.menu.getSelected()][1];
			this.shipPaletteA[2] = skyColors[this.menu.getSelected()][2];

			// Each channel's step is a tenth of its distance: a gap of 50 gives a step of 5,
			// reaching the target in 10 frames.
			for (int i = 0; i < 3; i++) {
				int j = Math.abs(this.shipPaletteA[i] - this.currentColor[i]);
				this.colorStep[i] = (byte) (j / 10);
			}
		}

		{
			// Moves each channel one step per frame and clamps at the target so an uneven step
			// cannot overshoot it.
			for (int k = 0; k < 3; k++) {
				if (this.currentColor[k] < this.shipPaletteA[k]) {
					this.currentColor[k] += this.colorStep[k];

					if (this.currentColor[k] > this.shipPaletteA[k]) {
						this.currentColor[k] = this.shipPaletteA[k];
					}
				} else if (this.currentColor[k] > this.shipPaletteA[k]) {
					this.currentColor[k] -= this.colorStep[k];

					if (this.currentColor[k] < this.shipPaletteA[k]) {
						this.currentColor[k] = this.shipPaletteA[k];
					}
				}
			}

			// Key -6 or bit 16 of keyState confirms: the selection becomes aircraftIndex and scene
			// 24 follows.
			if (this.lastKey == -6 || (this.keyState & 16) != 0) {
				aircraftIndex     = this.menu.getSelected();
				nextScene  = 24;
				currentScreen = 27;
				setScreenState((byte) 3);
			}

			// Key -7 returns to scene 32 when exitRequested is set, else to scene 2.
			if (this.lastKey == -7) {
				if (this.exitRequested) {
					nextScene = 32;
				} else {
					nextScene = 2;
				}

				currentScreen = 27;
				setScreenState((byte) 3);
			}
		}
	}

	/**
	 * Runs a fade out, fade in, then hold: introPhase counts frames within each stage, and
	 * fadeLevel changes by 20 per frame and is clamped to 0 and 255.
	 */
	private void updateTitleFade() {
		this.messageBox.reset();
		this.messageBox.onInput(this.lastKey);
		introPhase++;

		switch (filmRollState) {
			case 0:
				// After a 20-frame wait, fadeLevel falls from 255 to 0 in 13 frames (15 minus 20
				// clamps to 0); the view is then rendered and the fade-in starts.
				if (introPhase > 20) {
					this.fadeLevel -= 20;

					if (this.fadeLevel <= 0) {
						introPhase = 0;
						this.fadeLevel = 0;
						filmRollState = 1;
						this.hud.renderView(0);
					}
				}
			break;

			case 1:
				// Rising from 0, fadeLevel reaches 255 after 13 frames; introPhase restarts there,
				// so state 2 begins 11 frames later.
				if (this.fadeLevel < 255) {
					this.fadeLevel += 20;

					if (this.fadeLevel >= 255) {
						this.fadeLevel = 255;
						introPhase = 0;
					}
				} else if (introPhase > 10) {
					filmRollState = 2;
				}
			break;

			case 2:
				updateScoreTimer();
			break;
		}

		// Key -6 or bit 16 goes to scene 10, recording 24 as the screen being left so runScreen
		// frees filmRollImage.
		if (this.lastKey == -6 || (this.keyState & 16) != 0) {
			this.nextScene = 10;
			currentScreen    = 24;
			setScreenState((byte) 3);
		}

		// Key -7 returns to scene 27 only when currentScreen is 27, otherwise to scene 2; the
		// check runs before currentScreen is overwritten.
		if (this.lastKey == -7) {
			switch (currentScreen) {
				case 27:
					nextScene = 27;
				break;

				default:
					nextScene = 2;
				break;
			}

			currentScreen = 24;
			setScreenState((byte) 3);
		}
	}

	/**
	 * Level-end bonus tally as a step machine on filmRollState: step -1 computes five bonus
	 * targets, then counting steps raise each shown value by 100 per frame to its target and step
	 * 22 moves the sum into totalScore. Step 24 waits for a key.
	 */
	private void updateBonusTally() {
		switch (filmRollState) {
			case -1:
				this.bonusTimer++;

				// Each target uses 0 as "not yet computed", so it is filled only once. Example: 30
				// kills out of 40 gives 75, shown as 7500; with either count 0, accuracy is 100.
				if (this.accuracy == 0) {
					if (this.bossKills != 0 && this.activeEnemyCount != 0) {
						this.accuracy = this.bossKills * 100 / this.activeEnemyCount;

						if (this.accuracy < 0) {
							this.accuracy = 0;
						}

						if (this.accuracy > 100) {
							this.accuracy = 100;
						}
					} else {
						this.accuracy = 100;
					}

					this.accuracyScore = this.accuracy * 100;
				}

				// ammoTimer below 3 scores 5000, exactly 3 scores 2500, anything higher 1000.
				if (this.rankScore == 0) {
					if (this.ammoTimer < 3) {
						this.rankScore = 5000;
					} else if (this.ammoTimer < 4) {
						this.rankScore = 2500;
					} else {
						this.rankScore = 1000;
					}
				}

				if (this.bombScore == 0) {
					this.bombScore = this.livesLeft * 3000;
				}

				if (this.comboTimer == 0) {
					this.comboTimer = this.difficulty * 5000;
				}

				if (this.firstFrame) {
					this.gems = 2500;
				}

				if (this.animTick == 0) {
					// Every target is a multiple of 100, so the counts below land exactly on them;
					// for example 7500 + 5000 + 6000 + 10000 + 2500 gives 31000.
					this.animTick = this.accuracyScore + this.rankScore + this.bombScore + this.comboTimer + this.gems;
				}

				if (this.bonusTimer > 10) {
					this.bonusTimer = 0;
					filmRollState  = 5;
				}
			break;

			// Pause steps: after 10 frames they advance without resetting bonusTimer, so the
			// counting step that follows starts at once.
			case 5:
			case 9:
			case 12:
			case 15:
			case 17:
			case 21:
				this.bonusTimer++;

				if (this.bonusTimer > 10) {
					filmRollState++;
				}
			break;

			// Adds 100 per frame until another 100 would pass the target, then resets bonusTimer
			// and moves on; 7500 takes 75 frames.
			case 6:
				this.bonusTimer++;

				if (this.bonusTimer > 10) {
					if (this.bonusCount + 100 <= this.accuracyScore) {
						this.bonusCount += 100;
					} else {
						this.bonusTimer = 0;
						filmRollState++;
					}
				}
			break;

			// Plain wait steps: 11 frames, then bonusTimer restarts for the next step.
			case 7:
			case 8:
			case 11:
			case 14:
			case 19:
			case 20:
			case 23:
				this.bonusTimer++;

				if (this.bonusTimer > 10) {
					this.bonusTimer = 0;
					filmRollState++;
				}
			break;

			case 10:
				this.bonusTimer++;

				if (this.bonusTimer > 10) {
					if (this.hitCount + 100 <= this.rankScore) {
						this.hitCount += 100;
					} else {
						this.bonusTimer = 0;
						filmRollState++;
					}
				}
			break;

			case 13:
				this.bonusTimer++;

				if (this.bonusTimer > 10) {
					if (this.ammo + 100 <= this.bombScore) {
						this.ammo += 100;
					} else {
						this.bonusTimer = 0;
						filmRollState++;
					}
				}
			break;

			case 16:
				this.bonusTimer++;

				if (this.bonusTimer > 10) {
					if (this.coins + 100 <= this.comboTimer) {
						this.coins += 100;
					} else {
						this.bonusTimer = 0;
						filmRollState++;
					}
				}
			break;

			case 18:
				this.bonusTimer++;

				if (this.bonusTimer > 10) {
					if (this.gemCount + 100 <= this.gems) {
						this.gemCount += 100;
					} else {
						this.bonusTimer = 0;
						filmRollState++;
					}
				}
			break;

			// Moves the remaining sum into totalScore 100 per frame until animTick is used up.
			case 22:
				this.bonusTimer++;

				if (this.bonusTimer > 10) {
					if (this.animTick - 100 >= 0) {
						this.animTick -= 100;
						this.totalScore += 100;
					} else {
						this.bonusTimer = 0;
						filmRollState++;
					}
				}
			break;
		}

		// A key before step 23 completes every count at once; adding animTick is correct even
		// mid-transfer because it holds only the untransferred part. The state then ends at 24.
		if ((this.keyState & 16) != 0 || this.lastKey == -6) {
			if (filmRollState < 23) {
				this.bonusCount  = this.accuracyScore;
				this.hitCount    = this.rankScore;
				this.ammo        = this.bombScore;
				this.coins       = this.comboTimer;
				this.gemCount    = this.gems;
				this.totalScore += this.animTick;
				filmRollState    = 23;

				switch (filmRollState) {
					case 6:
					case 7:
					case 8:
					case 10:
					case 11:
					case 13:
					case 14:
					case 16:
					case 18:
					case 19:
					case 20:
					case 22:
						this.bonusTimer = 0;
					default:
						break;
				}

				filmRollState++;
			} else if (filmRollState == 24) {
				score       = 0;
				this.bonusCounter    = 0;
				bombCount = 0;
				stopSound();
				if (currentLevel < 10) {
					currentLevel++;
					saveLevelProgress();
					releaseResources();
					currentScreen = 12;
					this.nextScene  = 24;
				} else {
					releaseResources();
					this.nextScene      = 28;
					currentScreen = 12;
				}

				setScreenState((byte) 3);
			}
		}
	}

	/**
	 * Initializes the next screen.
	 */
	private void runScreen() {
		// Unless skipGc is set, and except when entering scene 4, images of the screen being left
		// (22 or 24) are dropped and System.gc runs before the next scene's setup allocates.
		if (this.skipGc == 0) {
			boolean imageFlag = true;

			switch (this.nextScene) {
				case 4:
					imageFlag = false;
				break;

				default:
					imageFlag = true;
				break;
			}

			if (imageFlag) {
				switch (currentScreen) {
					case 22:
						releaseBuffers();
					break;

					case 24:
						releaseShadowImage();
					break;
				}

				System.gc();
			}
		}

		// Builds the requested scene; values with no case, such as 4 or 16, build nothing but
		// still become gameState below.
		switch (this.nextScene) {
			case -3:
				showMessagePanel();
			break;

			case 1:
				showLevelBriefing();
			break;

			case 2:
				initTitleScreen();
			break;

			case 5:
				showStartDialog();
			break;

			case 6:
				enterNextState();
			break;

			case 7:
				showHoldScreen();
			break;

			case 8:
				showInstructions();
			break;

			case 9:
				showLoading();
			break;

			case 10:
				showSidebarScreen();
			break;

			case 11:
				showDeleteScreen();
			break;

			case 12:
				showStageStart();
			break;

			case 13:
				initResumeMenu();
			break;

			case 14:
				showConfirmDialog();
			break;

			case 15:
				showSettingsMenu();
			break;

			case 17:
				showLogoScreen();
			break;

			case 18:
				showHowToPlay();
			break;

			case 19:
				showCreditsMenu();
			break;

			case 20:
				showOptionsMenu();
			break;

			case 21:
				showHelpScreen();
			break;

			case 22:
				initMainMenu();
			break;

			case 23:
				showStageSelect();
			break;

			case 24:
				showHudScreen();
			break;

			case 25:
				showSecondStartDialog();
			break;

			case 26:
				showDialogScreen();
			break;

			case 27:
				showPauseMenu();
			break;

			case 28:
				showMedalScreen();
			break;

			case 29:
				updateState();
			break;

			case 30:
				showBackgroundScreen();
			break;

			case 32:
				showEndScreen();
			break;

			case 33:
				showGameOver();
			break;
		}

		// The new scene becomes current and both frame counters restart from zero.
		gameState    = this.nextScene;
		frameTick    = 0;
		animFrame4        = 0;
	}

	/**
	 * Releases memory.
	 */
	private void releaseShadowImage() {
		this.filmRollImage = null;
	}

	/**
	 * Releases current screen buffers.
	 */
	private void releaseBuffers() {
		this.buttonImage = null;
		this.turretImages = null;
	}

	/**
	 * Settings menu: key -6 marks the selection confirmed, then each stored option id picks its
	 * action; the help toggle also responds to bits 1 and 2 of keyState.
	 */
	private void handleMenuSelection() {
		if (this.menu != null) {
			boolean flag = false;
			this.menu.reset();
			this.menu.onInput(this.lastKey);

			if (this.lastKey == -6) {
				this.menu.setDirty(true);
			}

			if (this.menu.getSelected() == keyDown && this.menu.isDirty()) {
				saveSettings();

				if (this.hasSaveData) {
					this.nextScene = 13;
				} else {
					this.nextScene = 2;
				}

				currentScreen = 9;
				setScreenState((byte) 3);
			}

			if (this.menu.getSelected() == SCREEN_NONE && this.menu.isDirty()) {
				this.currentScreen    = 9;
				this.nextScene = 15;
				setScreenState((byte) 3);
			}

			if (this.menu.getSelected() == SCREEN_ENDING && this.menu.isDirty()) {
				this.currentScreen    = 9;
				this.nextScene = 6;
				setScreenState((byte) 3);
			}

			if (this.menu.getSelected() == SCREEN_BONUS && this.menu.isDirty()) {
				currentScreen = 9;
				this.nextScene      = 17;
				setScreenState((byte) 3);
			}

			if (this.menu.getSelected() == keyHelp && ((this.keyState & 2) != 0 || (this.keyState & 1) != 0 || this.menu.isDirty())) {
				// Flipping helpOn rewrites the option label as labels2 entry 36 followed by entry
				// 32 when on or entry 33 when off.
				this.helpOn = !this.helpOn;

				if (this.helpOn) {
					this.menu.setOption(keyHelp, labels2[36] + " " + labels2[32]);
					this.repaintNeeded = true;
				} else {
					this.menu.setOption(keyHelp, labels2[36] + " " + labels2[33]);
				}
			}

			// Leaving by key -7 saves settings first, then goes to scene 13 with save data or
			// scene 2 without.
			if (this.lastKey == -7) {
				saveSettings();

				if (this.hasSaveData) {
					this.nextScene = 13;
				} else {
					this.nextScene = 2;
				}

				currentScreen = 9;
				setScreenState((byte) 3);
			}
		}
	}

	/**
	 * Saves game settings.
	 */
	private void saveSettings() {
		// Loads record group 1 (four slots) before writing slots 0 to 2, so the sound flag, volume
		// and help flag written here replace the loaded values before it is saved.
		Controller.initRecordGroup(1, 4);
		Controller.loadRecords(1, "1942Settings");
		Controller.setRecordBool(1, 2, this.helpOn);
		Controller.setRecordBool(1, 0, this.soundOn);
		Controller.setRecordByte(1, 1, this.volume);
		Controller.saveRecords(1, "1942Settings");
	}

	/**
	 * Sound prompt: key -6 sets the dialog state to 0 if it is 0 and to 1 for any other value;
	 * once dismissed, state 0 turns sound on and scene 2 follows.
	 */
	private void handleOptionsInput() {
		if (this.dialogScreen != null) {
			this.dialogScreen.reset();
			this.dialogScreen.onInput(this.lastKey);

			// goBack does not end the method, so the dismissal check below still runs in the same
			// frame.
			if (this.lastKey == -7) {
				goBack();
			}

			if (this.lastKey == -6) {
				if (this.dialogScreen.getState() == 0) {
					this.dialogScreen.setState((byte) 0);
				} else {
					this.dialogScreen.setState((byte) 1);
				}
			}

			if (this.dialogScreen.isDismissed()) {
				if (this.dialogScreen.getState() == 0) {
					this.soundOn = true;
				} else {
					this.soundOn = false;
				}

				applySoundSetting();
				this.nextScene = 2;
				currentScreen = 1;
				setScreenState((byte) 3);
			}
		}
	}
}
