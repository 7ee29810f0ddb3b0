/*
 * Draws the game's screens onto a MIDP Canvas and runs a scripted boss-style stage sequence. Every
 * draw goes through the GameCanvas renderer and the BitmapFont. Objects live in fixed 32-row int
 * tables, and a row is live when its marker column is above -1. updateStage is a per-frame state
 * machine keyed by bannerDirection: it spawns, relaunches and releases rows of bulletTable,
 * rewrites attackPatterns entries and shifts originY. The static fields (currentState, frameIndex,
 * frameTick, nextScene, currentScreen) are shared with the rest of the program and steer what gets
 * drawn and which scene comes next.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Mode extends Canvas implements Screen, MapTables, SpriteTables, SoundNames {
	/**
	 * Every image, region and fill in this class goes through this object rather than straight to
	 * Graphics.
	 */
	private GameCanvas renderer;

	private BitmapFont textRenderer;

	public static final int screenWidth = FixedMath.fromInt(240);

	public static final int originX2 = FixedMath.fromInt(0);

	public static boolean paused = false;

	private Image bootImage = null;

	private Image backgroundImage = null;

	private Image bgImage2 = null;

	private Image cursorImage2 = null;

	private Image backBuffer2 = null;

	private Image[] bombFrames = null;

	private Image[] pieceImages = null;

	private Image[] digitImages = null;

	private Image[] blueLv1Images = null;

	private Image[] blueLv2Images = null;

	private Image[] cursorImages = null;

	private Image enemySpriteAlt = null;

	private Image powerupsImage = null;

	private Image[] enemyImages = null;

	private Image[] enemyBadgeImages = null;

	private Image[] itemImages = null;

	private Image[] itemBadgeImages = null;

	private Image arrowImage = null;

	private Image arrowUpImage = null;

	private Image arrowDownImage = null;

	private Image arrowLeftImage = null;

	private Image arrowRightImage = null;

	private Image fireImage = null;

	private Image[] bulletImages = null;

	private Image[] bulletHitImages = null;

	private Image battleshipSprite = null;

	private Image arrowImage2 = null;

	private Image pauseImage = null;

	private Image fontImage2 = null;

	private Image[] helicopterFrames = null;

	private Image[] helicopterScaled = null;

	/**
	 * Added to 16 to pick the helicopter overlay frame in drawObjects, so helicopterFrames needs
	 * entries 16 and up for every value it takes.
	 */
	private byte blinkPhase = 0;

	private Image gameImage = null;

	private Image[] enemyBulletImages = null;

	private Image bossBulletSouthEast = null;

	private Image[] endingImages = null;

	/**
	 * drawHelp shows endingImages[0] for phases 0-1, endingImages[1] for phases 2-3, and no
	 * picture for any other value.
	 */
	private byte endingPhase = 0;

	/**
	 * Row of walkFramesC that gives the aircraft's frame width and height. drawHelp also uses it
	 * to decide whether endingImages[2] is overlaid.
	 */
	private byte aircraftIndex = 0;

	/**
	 * Top-left of the player's aircraft; the centre is found by adding half of the frame size from
	 * walkFramesC.
	 */
	private int playerX2 = 0;

	private int playerY2 = 0;

	/**
	 * getCenteredX chooses which image width to centre from this value; any value outside -15..-9
	 * falls back to pieceImages.
	 */
	public static byte currentState = -15;

	/**
	 * A row is free when its column 12 holds -1, which is what findFreeSlot looks for.
	 */
	private int[][] attackerTable = (int[][]) null;

	/**
	 * Index into enemyBulletImages for every bulletTable kind that drawEntities has no explicit
	 * case for.
	 */
	public static byte frameIndex = 0;

	/**
	 * Set back to 0 when phase 6 of updateStage finishes.
	 */
	private int hazardOffset = 0;

	/**
	 * Starts at 1. Phase 5 needs it to reach 2 and phase 6 counts it back down to 0, one step per
	 * multiple of 22 in frameTick.
	 */
	private int hazardStep = 1;

	/**
	 * 32 rows. Column 12 above -1 marks a live bullet and column 13 its kind. The integer parts of
	 * columns 0+6 and 1+7 give its drawn position.
	 */
	private int[][] bulletTable = (int[][]) null;

	/**
	 * updateStage rewrites rows 2 and 3 as the animation flips, keeps per-row states in column 3
	 * of rows 4-7 (17, 16, 8), and toggles row 8 column 3 during phase 5.
	 */
	private int[][] attackPatterns = (int[][]) null;

	/**
	 * Each row is read as x, y, width, height, and updateStage uses its centre. Row 4 column 4
	 * must be positive for phase 5 to toggle attackPatterns[8][3].
	 */
	private int[][] barData = (int[][]) null;

	/**
	 * Moved down 2 per call in phase 2 and back up 2 per call in phase 7.
	 */
	private int originY = 70;

	/**
	 * Per-phase counter. Each phase transition resets it to 0, and it is compared against
	 * thresholds and used for modulo timing.
	 */
	private byte scrollX = 0;

	/**
	 * Second per-phase counter. Most transitions wait for it to exceed 10, 40 or 50.
	 */
	private byte phaseTimer = 0;

	/**
	 * Current phase of updateStage, from -1 to 8. Phase 8 leads back to 0, so the sequence loops.
	 */
	private byte bannerDirection = 0;

	/**
	 * Set alongside each phase change. Phases 3 and 8 both store 2.
	 */
	private byte bannerIndex = -1;

	private byte animFrame2 = 0;

	private byte blinkFrame = 0;

	/**
	 * 32 rows. Column 8 above -1 means live and column 23 is the layer (0 or 1). Column 13 picks
	 * the kind, columns 2/3 are the position and column 10 the frame. Column 18 equal to 1 lets
	 * column 20 choose the alternate (0) or normal (1) image.
	 */
	private int[][] enemyTable2 = (int[][]) null;

	private int[] labelX = null;

	private int[] labelY = null;

	private byte[] active = null;

	/**
	 * A label is drawn only when its entry here is above -1. Its value, position and font come
	 * from the other label arrays at the same index.
	 */
	private int[] labelSlots = null;

	private int[] labelValue = null;

	/**
	 * Holds findSelectedRank's result. A value of -1 sends updateFade to scene 26 instead of 25.
	 */
	private int bossTimer = 0;

	private String[] labels2;

	private boolean soundOn = true;

	private byte volume = 10;
	/**
	 * Phases 5 and 6 step hazardStep only on ticks that are multiples of 22.
	 */
	public static int frameTick = 0;

	public static byte nextScene = -1;


	public static byte currentScreen = -1;

	private byte lastState = -1;

	private byte menuActionA = -1;

	private byte menuActionB = -1;

	private MessageDialog dialogScreen = null;

	private ScrollPanel messageBox = null;

	/**
	 * 0 highlights the sound row of the menu and 1 the volume row.
	 */
	private byte cursor = 0;

	/**
	 * updateFade lowers this by 20 per call and finishes at 0. Starting from 100, for example, the
	 * fade ends on the fifth call.
	 */
	private int fadeLevel = 0;

	private boolean fadeDone = true;


	/**
	 * Draws every live enemyTable2 row in two passes, layer 0 first, so layer-1 objects appear on
	 * top. Kind 4 and any unlisted kind draw nothing.
	 */
	private void drawObjects(Graphics graphics) {
		for (int i = 0; i < 2; i++) {
			for (int j = 0; j < 32; j++) {
				if (this.enemyTable2[j][8] > -1 && this.enemyTable2[j][23] == i)
					switch (this.enemyTable2[j][13]) {
						case 0:
							// Kind 0 draws a region of fireImage picked by the tileRectsD row in
							// column 10. Entries 4 and 5 fill the source-position arguments and
							// entries 2 and 3 the size arguments.
							this.renderer.drawRegion(graphics, this.fireImage, (this.tileRectsD[this.enemyTable2[j][10]])[4], (this.tileRectsD[this.enemyTable2[j][10]])[5], (this.tileRectsD[this.enemyTable2[j][10]])[2], (this.tileRectsD[this.enemyTable2[j][10]])[3], 0, this.enemyTable2[j][2], this.enemyTable2[j][3], 20);
							break;
						case 1:
							// When column 20 is neither 0 nor 1, the base image is skipped while
							// column 18 is 1.
							if (this.enemyTable2[j][18] == 1) {
								switch (this.enemyTable2[j][20]) {
									case 0:
										this.renderer.drawImage(graphics, this.fontImage2, this.enemyTable2[j][2], this.enemyTable2[j][3], 20);
										break;
									case 1:
										this.renderer.drawImage(graphics, this.pauseImage, this.enemyTable2[j][2], this.enemyTable2[j][3], 20);
										break;
								}
							} else {
								this.renderer.drawImage(graphics, this.pauseImage, this.enemyTable2[j][2], this.enemyTable2[j][3], 20);
							}
							break;
						case 2:
							this.renderer.drawImage(graphics, this.enemyImages[this.enemyTable2[j][10]], this.enemyTable2[j][2], this.enemyTable2[j][3], 20);
							break;
						case 3:
							if (this.enemyTable2[j][18] == 1) {
								switch (this.enemyTable2[j][20]) {
									case 0:
										this.renderer.drawImage(graphics, this.fontImage2, this.enemyTable2[j][2], this.enemyTable2[j][3], 20);
										break;
									case 1:
										this.renderer.drawImage(graphics, this.pauseImage, this.enemyTable2[j][2], this.enemyTable2[j][3], 20);
										break;
								}
							} else {
								this.renderer.drawImage(graphics, this.pauseImage, this.enemyTable2[j][2], this.enemyTable2[j][3], 20);
							}
							// Kind 3 draws the enemy frame 30 right and 13 down from the base
							// image.
							this.renderer.drawImage(graphics, this.enemyImages[this.enemyTable2[j][10]], this.enemyTable2[j][2] + 30, this.enemyTable2[j][3] + 13, 20);
							break;
						case 5:
							if (this.enemyTable2[j][18] == 1) {
								switch (this.enemyTable2[j][20]) {
									case 0:
										this.renderer.drawImage(graphics, this.helicopterScaled[this.enemyTable2[j][10]], this.enemyTable2[j][2], this.enemyTable2[j][3], 20);
										break;
									case 1:
										this.renderer.drawImage(graphics, this.helicopterFrames[this.enemyTable2[j][10]], this.enemyTable2[j][2], this.enemyTable2[j][3], 20);
										break;
								}
							} else {
								this.renderer.drawImage(graphics, this.helicopterFrames[this.enemyTable2[j][10]], this.enemyTable2[j][2], this.enemyTable2[j][3], 20);
							}
							// The blinking overlay is drawn after the base frame so that it sits
							// on top.
							this.renderer.drawImage(graphics, this.helicopterFrames[16 + this.blinkPhase], this.enemyTable2[j][2], this.enemyTable2[j][3], 20);
							break;
						case 6:
							if (this.enemyTable2[j][18] == 1) {
								switch (this.enemyTable2[j][20]) {
									case 0:
										this.renderer.drawImage(graphics, this.bulletHitImages[this.enemyTable2[j][10]], this.enemyTable2[j][2], this.enemyTable2[j][3], 20);
										break;
									case 1:
										this.renderer.drawImage(graphics, this.bulletImages[this.enemyTable2[j][10]], this.enemyTable2[j][2], this.enemyTable2[j][3], 20);
										break;
								}
							} else {
								this.renderer.drawImage(graphics, this.bulletImages[this.enemyTable2[j][10]], this.enemyTable2[j][2], this.enemyTable2[j][3], 20);
							}
							break;
						case 7:
							if (this.enemyTable2[j][18] == 1) {
								switch (this.enemyTable2[j][20]) {
									case 0:
										this.renderer.drawImage(graphics, this.arrowImage2, this.enemyTable2[j][2], this.enemyTable2[j][3], 20);
										break;
									case 1:
										this.renderer.drawImage(graphics, this.battleshipSprite, this.enemyTable2[j][2], this.enemyTable2[j][3], 20);
										break;
								}
							} else {
								this.renderer.drawImage(graphics, this.battleshipSprite, this.enemyTable2[j][2], this.enemyTable2[j][3], 20);
							}
							// Kind 7 draws the enemy frame 2 left and 50 below the battleship.
							this.renderer.drawImage(graphics, this.enemyImages[this.enemyTable2[j][10]], this.enemyTable2[j][2] - 2, this.enemyTable2[j][3] + 50, 20);
							break;
						case 8:
							if (this.enemyTable2[j][18] == 1) {
								switch (this.enemyTable2[j][20]) {
									case 0:
										// Kind 8 indexes the item images by column 0, not column
										// 10; column 10 picks the badge drawn over it.
										this.renderer.drawImage(graphics, this.itemBadgeImages[this.enemyTable2[j][0]], this.enemyTable2[j][2], this.enemyTable2[j][3], 20);
										break;
									case 1:
										this.renderer.drawImage(graphics, this.itemImages[this.enemyTable2[j][0]], this.enemyTable2[j][2], this.enemyTable2[j][3], 20);
										break;
								}
							} else {
								this.renderer.drawImage(graphics, this.itemImages[this.enemyTable2[j][0]], this.enemyTable2[j][2], this.enemyTable2[j][3], 20);
							}
							this.renderer.drawImage(graphics, this.enemyBadgeImages[this.enemyTable2[j][10]], this.enemyTable2[j][2], this.enemyTable2[j][3], 20);
							break;
					}
			}
		}
	}


	/**
	 * Draws the two-row options menu: sound on/off and volume. The selected row is red and the
	 * other white.
	 */
	private void drawMenu(Graphics graphics) {
		int b = 1;
		textRenderer.getCharHeight(b);
		drawBackground2(graphics);
		drawHeading(graphics);
		if (cursor == 0) {
			renderer.setRgbColor(graphics, 255, 0, 0);
		} else {
			renderer.setRgbColor(graphics, 255, 255, 255);
		}
		textRenderer.drawText(graphics, labels2[34], 10, 50, 240, 4, b);
		String str = "";
		if (soundOn) {
			str = labels2[32];
		} else {
			str = labels2[33];
		}
		// The value column starts at 220 minus the width of labels2[33], whichever value is shown,
		// so the sound and volume values share one left edge.
		textRenderer.drawText(graphics, str, 220 - textRenderer.textWidth(labels2[33], b), 50, 10, 4, b);
		if (cursor == 1) {
			renderer.setRgbColor(graphics, 255, 0, 0);
		} else {
			renderer.setRgbColor(graphics, 255, 255, 255);
		}
		textRenderer.drawText(graphics, labels2[35], 10, 70, 240, 4, b);
		textRenderer.drawText(graphics, new StringBuffer().append("").append(volume).toString(), 220 - textRenderer.textWidth(labels2[33], b), 70, 10, 4, b);
	}


	// Measured from the centre of the player's aircraft to the given point.
	private int overlapsSprite(int paramInt1, int paramInt2) {
		// updateStage passes the result as the direction for drawBulletRow. With a 24-pixel-wide
		// frame, for example, the centre x is playerX2 + 12.
		return angleBetween(playerX2 + getFrameWidth() / 2, playerY2 + getFrameHeight() / 2, paramInt1, paramInt2);
	}


	// Advances the stage's scripted phases, one step per frame.
	private void updateStage() {
		// Whenever scrollX is a multiple of 3, animFrame2 flips between 0 and 1, and column 0 of
		// pattern rows 2 and 3 is set to 2 or 1 to match.
		if (scrollX % 3 == 0) {
			animFrame2++;
			if (animFrame2 > 1) {
				animFrame2 = 0;
			}
			if (animFrame2 == 1) {
				attackPatterns[2][0] = 2;
				attackPatterns[2][1] = 0;
				attackPatterns[2][2] = 1;
				attackPatterns[2][3] = -1;
				attackPatterns[3][0] = 2;
				attackPatterns[3][1] = 1;
				attackPatterns[3][2] = 1;
				attackPatterns[3][3] = -1;
			} else {
				attackPatterns[2][0] = 1;
				attackPatterns[2][1] = 0;
				attackPatterns[2][2] = 1;
				attackPatterns[2][3] = -1;
				attackPatterns[3][0] = 1;
				attackPatterns[3][1] = 1;
				attackPatterns[3][2] = 1;
				attackPatterns[3][3] = -1;
			}
		}
		// Only in phase 5, and only on multiples of 7, does row 8 blink.
		if (bannerDirection == 5 && scrollX % 7 == 0) {
			blinkFrame++;
			if (blinkFrame > 1) {
				blinkFrame = 0;
			}
			if (barData[4][4] > 0) {
				if (blinkFrame == 1) {
					attackPatterns[8][3] = 1;
				} else {
					attackPatterns[8][3] = 0;
				}
			}
		}
		switch (bannerDirection) {
			// After more than 50 ticks the stage restarts at phase 0 with both counters cleared.
			case -1:
				if (phaseTimer > 50) {
					scrollX = 0;
					phaseTimer = 0;
					bannerDirection = 0;
					bannerIndex = -1;
				}
				break;
			case 0:
				// Once phaseTimer passes 10, a row in state 17 drops to 8 and restarts the timer,
				// which blocks the remaining rows this call. So phase 1 begins only on a call
				// where no row was still 17.
				for (byte b = 4; b < 8; b++) {
					if (phaseTimer > 10) {
						if (attackPatterns[b][3] == 17) {
							attackPatterns[b][3] = 8;
							phaseTimer = 0;
						}
						if (b == 7) {
							bannerDirection = 1;
							bannerIndex = 0;
							phaseTimer = 0;
							scrollX = 0;
						}
					}
				}
				break;
			case 1:
				// After every 11 ticks, the first row among 4-7 not in state 17 or 16 becomes 17
				// and fires from its bar's centre toward the player. Resetting scrollX blocks
				// later rows, so phase 2 starts only once all four are 17 or 16.
				for (byte b = 0; b < 4; b++) {
					if (scrollX > 10) {
						if (attackPatterns[b + 4][3] != 17 && attackPatterns[b + 4][3] != 16) {
							attackPatterns[b + 4][3] = 17;
							scrollX = 0;
							// Centre of the bar. For example, x 100 with width 20 gives 110.
							int i = barData[0 + b][0] + barData[0 + b][2] / 2;
							int j = barData[0 + b][1] + barData[0 + b][3] / 2;
							int k = overlapsSprite(i, j);
							scrollX = 0;
							drawBulletRow(i, j, 0, 20, k, 16, 4);
						}
						if (b == 3) {
							bannerDirection = 2;
							bannerIndex = 1;
							phaseTimer = 0;
							scrollX = 0;
						}
					}
				}
				break;
			case 2:
				originY += 2;
				// Phase 2 lasts until phaseTimer exceeds 40, then hands over to the short wait of
				// phase 3.
				if (phaseTimer > 40) {
					bannerDirection = 3;
					bannerIndex = 2;
					phaseTimer = 0;
					scrollX = 0;
				}
				break;
			case 3:
				if (phaseTimer > 10) {
					bannerDirection = 4;
					bannerIndex = 3;
					phaseTimer = 0;
					scrollX = 0;
				}
				break;
			case 4: {
				// Centre of bar row 4. The three rows tagged -17, -18 and -19 spread down, up-left
				// and up-right, 5 pixels further per scrollX step.
				int k = barData[4][0] + barData[4][2] / 2;
				int k1 = barData[4][1] + barData[4][3] / 2;
				if (scrollX % 1 == 0) {
					drawEnemyRow(k, k1 + scrollX * 5, 0, FixedMath.fromInt(1), 90, -17);
					drawEnemyRow(k - scrollX * 5, k1 - scrollX * 5, 0, FixedMath.fromInt(1), 90, -18);
					drawEnemyRow(k + scrollX * 5, k1 - scrollX * 5, 0, FixedMath.fromInt(1), 90, -19);
				}
				// After more than 10 steps, every bullet tagged -17, -18 or -19 is relaunched from
				// the bar centre at 90, 225 or 315 degrees. All of them get the same random kind,
				// 24 when b1 is 0 and 19 otherwise.
				if (scrollX > 10) {
					bannerDirection = 5;
					bannerIndex = 4;
					int b1 = randomInt(2);
					for (byte b2 = 0; b2 < 32; b2++) {
						int k2 = -1;
						if (bulletTable[b2][13] == -17) {
							k2 = 90;
						} else if (bulletTable[b2][13] == -18) {
							k2 = 225;
						} else if (bulletTable[b2][13] == -19) {
							k2 = 315;
						}
						if (k2 > -1) {
							if (b1 == 0) {
								bulletTable[b2][13] = 24;
							} else {
								bulletTable[b2][13] = 19;
							}
							// Speed grows with the slot index, so slot 3, for example, gets
							// FixedMath.fromInt(17).
							initSprite(bulletTable[b2], FixedMath.fromInt(k), FixedMath.fromInt(k1), k2, FixedMath.fromInt(2 + b2 * 5));
							advanceSprite(bulletTable[b2]);
						}
					}
					phaseTimer = 0;
					scrollX = 0;
				}
				break;
			}
			case 5:
				// hazardStep starts at 1, so phase 5 ends after scrollX passes 20 and one 22-tick
				// boundary has raised it to 2.
				if (scrollX > 20) {
					if (frameTick % 22 == 0) {
						hazardStep++;
					}
					if (hazardStep >= 2) {
						bannerDirection = 6;
						bannerIndex = 5;
						phaseTimer = 0;
						scrollX = 0;
					}
				}
				break;
			case 6:
				if (frameTick % 22 == 0) {
					hazardStep--;
				}
				// Once the count is back to 0, every bullet of kind 19 or 24 from phase 4 is
				// released before phase 7 begins.
				if (hazardStep == 0) {
					for (byte b2 = 0; b2 < 32; b2++) {
						if (bulletTable[b2][13] == 19 || bulletTable[b2][13] == 24) {
							releaseBulletSlot(b2);
						}
					}
					bannerDirection = 7;
					bannerIndex = 6;
					phaseTimer = 0;
					scrollX = 0;
					hazardOffset = 0;
				}
				break;
			case 7:
				// Phase 7 reverses the drift of phase 2, moving originY up 2 per call.
				originY -= 2;
				if (phaseTimer > 40) {
					bannerDirection = 8;
					bannerIndex = 2;
					phaseTimer = 0;
					scrollX = 0;
				}
				break;
			case 8:
				if (phaseTimer > 10) {
					bannerDirection = 0;
					bannerIndex = 8;
					phaseTimer = 0;
					scrollX = 0;
				}
				break;
		}
	}


	private void onIdle() {
	}


	private void drawBackground(Graphics graphics) {
		renderer.setRgbColor(graphics, 0, 0, 0);
		// Clears the full 240x320 area. The game layer and grid are drawn only once gameImage
		// exists.
		renderer.fillRect(graphics, 0, 0, 240, 320);
		if (this.gameImage != null) {
			drawGameLayer(graphics);
			drawGrid(graphics);
		}
	}


	private void drawSplash(Graphics graphics) {
		drawBackground2(graphics);
		drawHeadingWithSeparator(graphics);
		// Centres the boot image in a 240x302 area. A 100-pixel-wide image, for example, lands at
		// x 70.
		int i = (240 - bootImage.getWidth()) / 2;
		int j = (302 - bootImage.getHeight()) / 2;
		renderer.drawImage(graphics, bootImage, i, j, 20);
	}


	private void updateFade() {
		boolean bool = false;
		fadeLevel -= 20;
		if (fadeLevel <= 0) {
			fadeLevel = 0;
			fadeDone = true;
			bool = true;
		}
		if (bool) {
			// When the fade finishes, the boot image is dropped and a collection is requested. The
			// next scene is then chosen by whether a rank is selected, and screen state 3 is
			// entered.
			this.bootImage = null;
			System.gc();
			this.bossTimer = findSelectedRank();
			if (this.bossTimer != -1) {
				nextScene = 25;
				currentScreen = 33;
			} else {
				nextScene = 26;
				currentScreen = 33;
			}
			setScreenState((byte) 3);
		}
	}


	private void drawHelp(Graphics graphics) {
		drawBackground2(graphics);
		drawHeading(graphics);
		drawBorder(graphics);
		// Phases 2 and 3 add endingImages[2] over the second picture only for aircraft 0 or 2. The
		// message box is drawn last, over the pictures.
		switch (endingPhase) {
			case 0:
			case 1:
				renderer.drawImage(graphics, endingImages[0], 38, 55, 20);
				break;
			case 2:
			case 3:
				renderer.drawImage(graphics, endingImages[1], 38, 55, 20);
				switch (aircraftIndex) {
					case 0:
					case 2:
						renderer.drawImage(graphics, endingImages[2], 38, 55, 20);
						break;
				}
				break;
		}
		messageBox.draw(graphics);
	}


	private void drawScreen(Graphics graphics) {
		drawBackground2(graphics);
		drawHeading(graphics);
		dialogScreen.draw(graphics);
	}


	private void drawScores(Graphics graphics) {
		int altFont = 2;
		int font = 0;
		renderer.setRgbColor(graphics, 255, 255, 255);
		for (int j = 0; j < 32; j++) {
			if (labelSlots[j] > -1) {
				// An active flag of 0 uses font 0; any other value uses font 2.
				if (active[j] == 0) {
					textRenderer.drawText(graphics, new StringBuffer().append("").append(labelValue[j]).toString(), labelX[j], labelY[j], 0, 4, font);
				} else {
					textRenderer.drawText(graphics, new StringBuffer().append("").append(labelValue[j]).toString(), labelX[j], labelY[j], 0, 4, altFont);
				}
			}
		}
	}


	private int getFrameWidth() {
		// walkFramesC column 0 is the width and column 1 the height of the aircraft's frame.
		return walkFramesC[aircraftIndex][0];
	}


	private int getFrameHeight() {
		return walkFramesC[aircraftIndex][1];
	}


	public int getCenteredX() {
		int i = playerX2;
		int j = getFrameWidth();
		int k = -1;
		int m = -1;
		switch (currentState) {
			case -15:
				k = bombFrames[0].getWidth();
				break;
			case -11:
				k = digitImages[0].getWidth();
				break;
			case -10:
				k = cursorImages[0].getWidth();
				break;
			case -9:
				k = cursorImages[0].getWidth();
				break;
			case -12:
				k = pieceImages[0].getWidth();
				break;
			case -14:
				k = blueLv1Images[0].getWidth();
				break;
			case -13:
				k = blueLv2Images[0].getWidth();
				break;
			default:
				k = pieceImages[0].getWidth();
				break;
		}
		// Centres the chosen image under the aircraft. A 30-wide frame and a 10-wide image, for
		// example, give playerX2 + 10.
		int n = playerX2 + (j - k) / 2;
		return n;
	}


	public int getTopY() {
		// Two pixels above the top of the aircraft.
		return playerY2 - 2;
	}


	public int findFreeSlot() {
		for (byte b = 0; b < 32; b++) {
			if (attackerTable[b][12] == -1) {
				return b;
			}
		}
		// Returns -1 when all 32 rows are taken, so callers must check for it before indexing.
		return -1;
	}


	private void drawEntities(Graphics graphics) {
		for (byte b = 0; b < 32; b++) {
			if (bulletTable[b][12] > -1) {
				// The integer parts of the two column pairs are added to give the drawn position.
				int i = FixedMath.toInt(bulletTable[b][6]) + FixedMath.toInt(bulletTable[b][0]);
				int j = FixedMath.toInt(bulletTable[b][7]) + FixedMath.toInt(bulletTable[b][1]);
				switch (bulletTable[b][13]) {
					default:
						// Every kind without its own case, including 19 and 24 from updateStage,
						// uses the shared enemy bullet frame.
						renderer.drawImage(graphics, enemyBulletImages[frameIndex], i, j, 20);
						break;
					case 17:
						renderer.drawImage(graphics, bossBulletSouthEast, i, j, 20);
						break;
					case 7:
						// Kinds 7 to 14 draw region rows 0 to 7 of shadowRectsD, the row being the
						// kind minus 7.
						renderer.drawRegion(graphics, powerupsImage, (shadowRectsD[0])[4], (shadowRectsD[0])[5], (shadowRectsD[0])[2], (shadowRectsD[0])[3], 0, i, j, 20);
						break;
					case 8:
						renderer.drawRegion(graphics, powerupsImage, (shadowRectsD[1])[4], (shadowRectsD[1])[5], (shadowRectsD[1])[2], (shadowRectsD[1])[3], 0, i, j, 20);
						break;
					case 9:
						renderer.drawRegion(graphics, powerupsImage, (shadowRectsD[2])[4], (shadowRectsD[2])[5], (shadowRectsD[2])[2], (shadowRectsD[2])[3], 0, i, j, 20);
						break;
					case 10:
						renderer.drawRegion(graphics, powerupsImage, (shadowRectsD[3])[4], (shadowRectsD[3])[5], (shadowRectsD[3])[2], (shadowRectsD[3])[3], 0, i, j, 20);
						break;
					case 11:
						renderer.drawRegion(graphics, powerupsImage, (shadowRectsD[4])[4], (shadowRectsD[4])[5], (shadowRectsD[4])[2], (shadowRectsD[4])[3], 0, i, j, 20);
						break;
					case 12:
						renderer.drawRegion(graphics, powerupsImage, (shadowRectsD[5])[4], (shadowRectsD[5])[5], (shadowRectsD[5])[2], (shadowRectsD[5])[3], 0, i, j, 20);
						break;
					case 13:
						renderer.drawRegion(graphics, powerupsImage, (shadowRectsD[6])[4], (shadowRectsD[6])[5], (shadowRectsD[6])[2], (shadowRectsD[6])[3], 0, i, j, 20);
						break;
					case 14:
						renderer.drawRegion(graphics, powerupsImage, (shadowRectsD[7])[4], (shadowRectsD[7])[5], (shadowRectsD[7])[2], (shadowRectsD[7])[3], 0, i, j, 20);
						break;
					case 18:
						// Kind 18 draws the whole boss bullet image with transform 2, which in
						// MIDP's Sprite constants is TRANS_MIRROR.
						renderer.drawRegion(graphics, bossBulletSouthEast, 0, 0, bossBulletSouthEast.getWidth(), bossBulletSouthEast.getHeight(), 2, i, j, 20);
						break;
				}
			}
		}
	}
}
