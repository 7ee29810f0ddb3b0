/*
 * Runs the per-frame enemy logic for a level: timers tick, enemy parts turn toward the player, and
 * one attack routine runs, chosen by the level type in MapTables.tileRules. updateFrame is the
 * only entry point. It ticks countdowns, aims, advances the shared scrollX and phaseTimer
 * counters, then dispatches to updateBossMove, updateStage, fireBullets or updatePhase. Those
 * routines are state machines that share bannerDirection and bannerIndex as their state,
 * phaseTimer as frames spent in that state, and scrollX for modulo firing cadences. Aiming writes
 * a 0..15 heading into column 3 of attackPatterns rows.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public class Mode extends Canvas implements Screen, MapTables, SpriteTables,
		SoundNames {
	private GameCanvas renderer;
	public static final int originX2 = FixedMath.fromInt(0);
	private Image bgImage2 = null;
	private Image pauseImage = null;
	private int playerX2 = 0;
	private int playerY2 = 0;
	/**
	 * Rows of at least 14 ints, 32 of which are scanned. Column 13 is a tag (-17, 21, 22, 23 in
	 * updatePhase). Columns 2 and 3 hold the direction vector filled from cos and sin.
	 */
	private int bulletTable[][] = null;
	/**
	 * Column 3 is a heading from 0 to 15, where 16 and 17 stop aiming. Column 5 is a countdown and
	 * column 6 a flag it clears.
	 */
	private int attackPatterns[][] = null;
	/**
	 * Columns 0..3 are x, y, width and height, with centers taken as x + w/2. Column 4 must be
	 * above 0 for the part to act. Column 5 is set to 1 or 2, and column 6 is a per-part frame
	 * counter.
	 */
	private int barData[][] = null;
	/**
	 * Number of attackPatterns rows updateFrame ticks; at 0 its loop does nothing.
	 */
	private byte attackPatterns_FrameCount = 0;
	private byte attackPatterns_Phase = 0;
	/**
	 * Vertical position moved by updateBossMove, kept between 40 and 150.
	 */
	private int originY = 70;
	/**
	 * Byte frame counter for modulo cadences; only aimTurrets resets it.
	 */
	private byte scrollX = 0;
	/**
	 * Frames spent in the current state; every state change resets it except where noted.
	 */
	private byte phaseTimer = 0;
	private byte moveStep = 3;
	/**
	 * Shared state: updatePhase uses -1..6, updateBossMove 0..3, fireBullets only -1.
	 */
	private byte bannerDirection = 0;
	/**
	 * Sub-state read only by updateBossMove's pause state.
	 */
	private byte bannerIndex = -1;
	private byte phaseStep = 0;
	/**
	 * Rotating fire angle for fireBullets, starting at 270.
	 */
	private short angle = 270;
	private short burstIndex = 0;
	private byte speedIndex = 0;
	public static byte currentLevel = 1;
	private int aimTurretsState = 0;
	private int aimBossState = 0;
	private int aimMinionsState = 0;
	private int phaseState = 0;
	private int fireState;
	private static int bossMoveState = 0;
	private static byte frameState = 6;
	private byte stageState = -1;

	private void aimTurrets() {
		int playerCenterX = playerX2 + getFrameWidth() / 2;
		int playerCenterY = playerY2 + getFrameHeight() / 2;
		for (int i = 1; i < 7; i++) {
			// Only rows 1 and 4 act as turrets, and a heading of 16 leaves a turret idle. The
			// turret position is the row's top-left corner, not its center.
			if ((i == 1 || i == 4) && attackPatterns[i][3] != 16) {
				int turretX = barData[i][0];
				int turretY = barData[i][1];
				int angleVal = computeAngle(playerCenterX, playerCenterY,
						turretX, turretY);
				// The angle is bucketed unevenly into 16 headings: 45 gives 5, 110 gives 9 and 300
				// gives 1. Anything no range catches, including values past 350 or below 0, falls
				// to 4.
				if (angleVal >= 0 && angleVal < 90) {
					if (angleVal >= 0 && angleVal <= 30) {
						attackPatterns[i][3] = 4;
					} else if (angleVal > 30 && angleVal <= 60) {
						attackPatterns[i][3] = 5;
					} else if (angleVal > 60 && angleVal <= 70) {
						attackPatterns[i][3] = 6;
					} else if (angleVal > 70 && angleVal <= 80) {
						attackPatterns[i][3] = 7;
					} else {
						attackPatterns[i][3] = 8;
					}
				} else if (angleVal >= 90 && angleVal < 180) {
					if (angleVal < 180 && angleVal >= 170) {
						attackPatterns[i][3] = 12;
					} else if (angleVal < 170 && angleVal >= 150) {
						attackPatterns[i][3] = 11;
					} else if (angleVal < 150 && angleVal >= 120) {
						attackPatterns[i][3] = 10;
					} else if (angleVal < 120 && angleVal >= 100) {
						attackPatterns[i][3] = 9;
					} else {
						attackPatterns[i][3] = 8;
					}
				} else if (angleVal >= 180 && angleVal < 270) {
					if (angleVal > 180 && angleVal <= 190) {
						attackPatterns[i][3] = 12;
					} else if (angleVal > 190 && angleVal <= 220) {
						attackPatterns[i][3] = 13;
					} else if (angleVal > 220 && angleVal <= 240) {
						attackPatterns[i][3] = 14;
					} else if (angleVal > 240 && angleVal <= 260) {
						attackPatterns[i][3] = 15;
					} else {
						attackPatterns[i][3] = 0;
					}
				} else if (angleVal >= 270 && angleVal <= 280) {
					attackPatterns[i][3] = 0;
				} else if (angleVal > 280 && angleVal <= 300) {
					attackPatterns[i][3] = 1;
				} else if (angleVal > 300 && angleVal <= 330) {
					attackPatterns[i][3] = 2;
				} else if (angleVal > 330 && angleVal <= 350) {
					attackPatterns[i][3] = 3;
				} else {
					attackPatterns[i][3] = 4;
				}

				// Turret 1 fires on multiples of 25 and turret 4 on multiples of 35, after which
				// scrollX resets. updateFrame increments before this runs, so with both turrets
				// alive scrollX cycles 1..35, firing turret 1 at 25 and turret 4 at 35.
				switch (i) {
				case 1:
					if (scrollX % 25 == 0) {
						drawBulletRow(turretX, turretY, 0, 0, angleVal, 16, 3);
					}
					break;
				case 4:
					if (scrollX % 35 == 0) {
						drawBulletRow(turretX, turretY, 0, 0, angleVal, 16, 3);
						scrollX = 0;
					}
					break;
				}
			}
		}
	}

	private void aimBoss() {
		int playerCenterX = playerX2 + getFrameWidth() / 2;
		int playerCenterY = playerY2 + getFrameHeight() / 2;
		// Unlike the turrets, the boss aims from the center of barData[4].
		int bossX = barData[4][0] + barData[4][2] / 2;
		int bossY = barData[4][1] + barData[4][3] / 2;
		int angleVal = computeAngle(playerCenterX, playerCenterY, bossX, bossY);

		// Same buckets as aimTurrets, written to attackPatterns row 8.
		if (angleVal >= 0 && angleVal < 90) {
			if (angleVal >= 0 && angleVal <= 30) {
				attackPatterns[8][3] = 4;
			} else if (angleVal > 30 && angleVal <= 60) {
				attackPatterns[8][3] = 5;
			} else if (angleVal > 60 && angleVal <= 70) {
				attackPatterns[8][3] = 6;
			} else if (angleVal > 70 && angleVal <= 80) {
				attackPatterns[8][3] = 7;
			} else {
				attackPatterns[8][3] = 8;
			}
		} else if (angleVal >= 90 && angleVal < 180) {
			if (angleVal < 180 && angleVal >= 170) {
				attackPatterns[8][3] = 12;
			} else if (angleVal < 170 && angleVal >= 150) {
				attackPatterns[8][3] = 11;
			} else if (angleVal < 150 && angleVal >= 120) {
				attackPatterns[8][3] = 10;
			} else if (angleVal < 120 && angleVal >= 100) {
				attackPatterns[8][3] = 9;
			} else {
				attackPatterns[8][3] = 8;
			}
		} else if (angleVal >= 180 && angleVal < 270) {
			if (angleVal > 180 && angleVal <= 190) {
				attackPatterns[8][3] = 12;
			} else if (angleVal > 190 && angleVal <= 220) {
				attackPatterns[8][3] = 13;
			} else if (angleVal > 220 && angleVal <= 240) {
				attackPatterns[8][3] = 14;
			} else if (angleVal > 240 && angleVal <= 260) {
				attackPatterns[8][3] = 15;
			} else {
				attackPatterns[8][3] = 0;
			}
		} else if (angleVal >= 270 && angleVal <= 280) {
			attackPatterns[8][3] = 0;
		} else if (angleVal > 280 && angleVal <= 300) {
			attackPatterns[8][3] = 1;
		} else if (angleVal > 300 && angleVal <= 330) {
			attackPatterns[8][3] = 2;
		} else if (angleVal > 330 && angleVal <= 350) {
			attackPatterns[8][3] = 3;
		} else {
			attackPatterns[8][3] = 4;
		}
		// updateBossMove increments this counter after aimBoss runs. Shots come at 20, 24, ...,
		// 40, six per cycle, and the reset at 41 is followed by that increment, so the next cycle
		// starts at 1.
		if (barData[4][6] >= 20 && barData[4][6] % 4 == 0) {
			drawBulletRow(bossX, bossY, 0, 0, angleVal, 16, 3);
		}
		if (barData[4][6] > 40) {
			barData[4][6] = 0;
		}
	}

	private void aimMinions() {
		// A negative bannerDirection suspends minion aiming.
		if (bannerDirection < 0)
			return;

		int playerCenterX = playerX2 + getFrameWidth() / 2;
		int playerCenterY = playerY2 + getFrameHeight() / 2;

		for (int i = 0; i < 4; i++) {
			// barData rows 0..3 pair with attackPatterns rows 4..7. A dead minion or a heading of
			// 17 keeps the old heading.
			if (barData[0 + i][4] > 0) {
				int minionX = barData[0 + i][0] + barData[0 + i][2] / 2;
				int minionY = barData[0 + i][1] + barData[0 + i][3] / 2;
				if (attackPatterns[4 + i][3] != 17) {

					// This local shadows the field angle, so the rotating angle in fireBullets is
					// untouched. Same buckets as aimTurrets; no firing happens here.
					int angle = computeAngle(playerCenterX, playerCenterY,
							minionX, minionY);

					if (angle >= 0 && angle < 90) {
						if (angle >= 0 && angle <= 30) {
							attackPatterns[4 + i][3] = 4;
						} else if (angle > 30 && angle <= 60) {
							attackPatterns[4 + i][3] = 5;
						} else if (angle > 60 && angle <= 70) {
							attackPatterns[4 + i][3] = 6;
						} else if (angle > 70 && angle <= 80) {
							attackPatterns[4 + i][3] = 7;
						} else {
							attackPatterns[4 + i][3] = 8;
						}
					} else if (angle >= 90 && angle < 180) {
						if (angle < 180 && angle >= 170) {
							attackPatterns[4 + i][3] = 12;
						} else if (angle < 170 && angle >= 150) {
							attackPatterns[4 + i][3] = 11;
						} else if (angle < 150 && angle >= 120) {
							attackPatterns[4 + i][3] = 10;
						} else if (angle < 120 && angle >= 100) {
							attackPatterns[4 + i][3] = 9;
						} else {
							attackPatterns[4 + i][3] = 8;
						}
					} else if (angle >= 180 && angle < 270) {
						if (angle > 180 && angle <= 190) {
							attackPatterns[4 + i][3] = 12;
						} else if (angle > 190 && angle <= 220) {
							attackPatterns[4 + i][3] = 13;
						} else if (angle > 220 && angle <= 240) {
							attackPatterns[4 + i][3] = 14;
						} else if (angle > 240 && angle <= 260) {
							attackPatterns[4 + i][3] = 15;
						} else {
							attackPatterns[4 + i][3] = 0;
						}
					} else if (angle >= 270 && angle <= 280) {
						attackPatterns[4 + i][3] = 0;
					} else if (angle > 280 && angle <= 300) {
						attackPatterns[4 + i][3] = 1;
					} else if (angle > 300 && angle <= 330) {
						attackPatterns[4 + i][3] = 2;
					} else if (angle > 330 && angle <= 350) {
						attackPatterns[4 + i][3] = 3;
					} else {
						attackPatterns[4 + i][3] = 4;
					}
				}
			}
		}
	}

	// Update attackPattern Phases

	private void updatePhase() {
		// Each state waits on phaseTimer. -1 idles, 0 swings four headings, and 1 fires from those
		// parts. 2 swings the headings back to 8 and retags bullets, 3 waits, and 4 fires a
		// turning sweep. 5 releases the retagged bullets, and 6 turns heading 12 back to 0 and
		// returns to -1. A heading of 16 marks a part every step skips.
		switch (bannerDirection) {
		case -1:
			if (phaseTimer > 20) {
				phaseTimer = 0;
				bannerDirection = 0;
				bannerIndex = -1;
			}
			break;
		case 0:
			// Every third frame phaseStep walks patterns 0, 3, 2 and 5, moving each heading one
			// unit toward 11, 5, 10 and 6. For example, pattern 0 at 8 needs three increments plus
			// one more tick to pass to the next step.
			if (phaseTimer % 3 == 0) {
				switch (phaseStep) {
				case 0:
					if (attackPatterns[0][3] != 16) {
						if (attackPatterns[0][3] < 11) {
							attackPatterns[0][3]++;
						} else {
							phaseStep++;
						}
					} else {
						phaseStep++;
					}
					break;
				case 1:
					if (attackPatterns[3][3] != 16) {
						if (attackPatterns[3][3] > 5) {
							attackPatterns[3][3]--;
						} else {
							phaseStep++;
						}
					} else {
						phaseStep++;
					}
					break;
				case 2:
					if (attackPatterns[2][3] != 16) {
						if (attackPatterns[2][3] < 10) {
							attackPatterns[2][3]++;
						} else {
							phaseStep++;
						}
					} else {
						phaseStep++;
					}
					break;
				case 3:
					if (attackPatterns[5][3] != 16) {
						if (attackPatterns[5][3] > 6) {
							attackPatterns[5][3]--;
						} else {
							phaseStep = 0;
							phaseTimer = 0;
							bannerDirection = 1;
							bannerIndex = 0;
						}
					} else {
						phaseStep = 0;
						phaseTimer = 0;
						bannerDirection = 1;
						bannerIndex = 0;

					}

					break;
				}
			}
			break;
		case 1:
			// phaseTimer resets each time it hits 4, so the four parts fire four frames apart. A
			// part at 16 still uses its slot without firing.
			if (phaseTimer == 4) {
				phaseTimer = 0;
				switch (phaseStep) {
				case 0:
					if (attackPatterns[0][3] == 16) {
						phaseStep++;
					} else {
						drawStageLayers(barData[0][0], barData[0][1], 2, 2,
								160, 20, 235, 0);
						phaseStep++;
					}
					break;
				case 1:
					if (attackPatterns[3][3] == 16) {
						phaseStep++;
					} else {
						drawStageLayers(barData[3][0], barData[3][1], 2, 2, 20,
								20, 235, 273);
						phaseStep++;
					}
					break;
				case 2:
					if (attackPatterns[2][3] == 16) {
						phaseStep++;
					} else {
						drawStageLayers(barData[2][0], barData[2][1], 2, 2,
								135, 20, 1, 5);
						phaseStep++;
					}
					break;
				case 3:

					if (attackPatterns[5][3] == 16) {
						phaseStep = 0;
						phaseTimer = 0;
						bannerDirection = 2;
						bannerIndex = 1;
					} else {
						drawStageLayers(barData[5][0], barData[5][1], 2, 2, 45,
								20, 1, 273);
						phaseStep = 0;
						phaseTimer = 0;
						bannerDirection = 2;
						bannerIndex = 1;
					}
					break;
				}
			}
			break;
		case 2:
			// After 10 frames, each live heading moves one unit per frame toward 8 from whichever
			// side it is on.
			if (phaseTimer > 10) {
				if (attackPatterns[0][3] != 16) {
					if (attackPatterns[0][3] > 8) {
						attackPatterns[0][3]--;
					}
				}
				if (attackPatterns[3][3] != 16) {
					if (attackPatterns[3][3] < 8) {
						attackPatterns[3][3]++;
					}
				}
				if (attackPatterns[2][3] != 16) {
					if (attackPatterns[2][3] > 8) {
						attackPatterns[2][3]--;
					}
				}
				if (attackPatterns[5][3] != 16) {
					if (attackPatterns[5][3] < 8) {
						attackPatterns[5][3]++;
					}
				}
			}
			// Past 18 frames, heading 12 climbs to 8. Then every bullet tagged -17 is retagged 21
			// and its direction columns 2 and 3 are zeroed.
			if (phaseTimer > 18) {
				if (attackPatterns[12][3] < 8) {
					attackPatterns[12][3]++;
				} else {
					for (int i = 0; i < 32; i++) {
						if (bulletTable[i][13] == -17) {
							bulletTable[i][13] = 21;
							bulletTable[i][2] = FixedMath.fromInt(0);
							bulletTable[i][3] = FixedMath.fromInt(0);
						}
					}
					phaseStep = 0;
					phaseTimer = 0;
					bannerDirection = 3;
					bannerIndex = 2;

				}
			}
			break;
		case 3:
			if (phaseTimer > 20) {
				phaseStep = 0;
				phaseTimer = 0;
				bannerDirection = 4;
				bannerIndex = 3;
			}
			break;
		case 4:
			aimTurrets();
			// Every sixth frame heading 12 advances and a row fires from the center of barData[6]
			// at 22 * (heading - 4). Heading 9 gives 110 and heading 16 gives 264, after which it
			// wraps to 0, so the next shot uses heading 1 (-66). From 8 the sweep runs 9..16 then
			// 1..8: sixteen rows over 96 frames.
			if (phaseTimer % 6 == 0) {
				attackPatterns[12][3]++;
				int angle = 22 * (attackPatterns[12][3] - 4);
				int bulletSpeed = 22;
				int turretX = barData[6][0] + barData[6][2] / 2;
				int turretY = barData[6][1] + barData[6][3] / 2;
				drawEnemyRow(turretX, turretY, 2, 4, angle, bulletSpeed);
				// Bullets still tagged 22 are placed at the turret center and advanced once. They
				// get a direction from cos and sin of the angle scaled by MapTables.startX, times
				// 2, and are retagged 23 so later passes skip them.
				for (int i = 0; i < 32; i++) {
					if (bulletTable[i][13] == 22) {
						initSprite(bulletTable[i], FixedMath.fromInt(turretX),
								FixedMath.fromInt(turretY), angle,
								FixedMath.fromInt(bulletSpeed));
						advanceSprite(bulletTable[i]);
						int radians = FixedMath.mul(FixedMath.fromInt(angle),
								MapTables.startX);
						bulletTable[i][2] = FixedMath.mul(FixedMath.cos(radians),
								FixedMath.fromInt(2));
						bulletTable[i][3] = FixedMath.mul(FixedMath.sin(radians),
								FixedMath.fromInt(2));
						bulletTable[i][13] = 23;
					}
				}
				if (attackPatterns[12][3] > 15) {
					attackPatterns[12][3] = 0;
				}
				// change direction
				if (attackPatterns[12][3] == 8) {
					bannerDirection = 5;
					bannerIndex = 4;
					phaseTimer = 0;
				}
			}
			break;
		case 5:
			// phaseTimer is not reset here, so it is already past 18 in state 6. State 6 then
			// advances heading 12 every frame, from 8 to 15 in seven frames, before wrapping it to
			// 0.
			if (phaseTimer > 30) {
				for (int i = 0; i < 32; i++) {
					// Only the slots retagged 21 in state 2 are released.
					if (bulletTable[i][13] == 21) {
						releaseBulletSlot((byte) i);
					}
				}
				bannerDirection = 6;
				bannerIndex = 5;
			}
			break;
		case 6:
			if (phaseTimer > 18 && attackPatterns[12][3] < 16) {
				attackPatterns[12][3]++;
				if (attackPatterns[12][3] >= 15) {
					attackPatterns[12][3] = 0;
					bannerDirection = -1;
					bannerIndex = 6;
					phaseTimer = 0;
				}
			}
			break;

		}
	}

	// Fire bullets

	private void fireBullets() {
		// Only state -1 fires; any other bannerDirection makes this a no-op.
		switch (bannerDirection) {
		case -1:
			int i;
			// barData[1][4] below 200 picks 2, from 200 to 499 picks 1, and 500 or more keeps the
			// previous value (0 at start).
			if (barData[1][4] < 500) {
				if (barData[1][4] < 200) {
					speedIndex = 2;
				} else {
					speedIndex = 1;
				}
			}

			drawBulletRow(barData[1][0] + barData[1][2] / 2, barData[1][1]
					+ barData[1][3] / 2, 2, 10, angle, 16, 3);

			// The stream from barData[1]'s center turns every frame and wraps to 0 only after
			// passing 360.
			angle += MapTables.wavePoints[0][speedIndex];
			if (angle > 360) {
				angle = 0;
			}
			// Nothing in this path resets scrollX, so the byte wraps from 127 to -128. Negative
			// multiples such as -70 still leave a remainder of 0.
			if (barData[0][4] > 0) {
				if (scrollX % 35 == 0) {
					barData[0][5] = 1;
				}
				if (scrollX % 45 == 0) {
					barData[0][5] = 2;
				}
				// Every 40 frames three rows fan out 45 apart, and the fan turns one step per
				// burst. burstIndex 0 gives 0, 45 and 90, and 4 gives 180, 225 and 270 before
				// returning to 0.
				if (scrollX % 40 == 0) {
					int bannerCenterX = barData[0][0] + barData[0][2] / 2;
					int bannerCenterY = barData[0][1] + barData[0][3] / 2;
					for (i = 0; i < 3; i++) {
						drawBulletRow(bannerCenterX, bannerCenterY, 2, 10, 45
								* (i + burstIndex), 16, 3);
					}
					burstIndex++;
					if (burstIndex == 5) {
						burstIndex = 0;
					}
				}
			}

			if (barData[2][4] > 0) {
				// Once phaseTimer passes 50, barData[2] acts until scrollX hits a multiple of 16,
				// which resets phaseTimer. The window lasts at most 16 frames, with an aimed row
				// on multiples of 10 inside it.
				if (phaseTimer > 50) {
					if (scrollX % 4 == 0) {
						barData[2][5] = 1;
					}
					if (scrollX % 16 == 0) {
						barData[2][5] = 2;
						phaseTimer = 0;
					}
					if (scrollX % 10 == 0) {
						int turretX = barData[2][0] + barData[2][2] / 2;
						int turretY = barData[2][1] + barData[2][3] / 2;
						drawBulletRow(turretX, turretY, 2, 10,
								computeSpriteAngle(turretX, turretY), 16, 3);
					}
				}
			}
			break;
		}
	}

	// Boss move

	private void updateBossMove() {
		// Row 4's counter drives aimBoss; rows 0 and 2 time the turrets below.
		for (int i = 0; i < 5; i++) {
			barData[i][6]++;
		}
		// Generate bullet on turrets
		if (barData[0][6] == MapTables.hitboxSizes[0][attackPatterns_Phase]) {
			// Row 0 fires when its counter equals hitboxSizes[0][phase] and restarts at that plus
			// hitboxSizes[2][phase]. With 30 and 20, say, it fires on frame 30 and resets on frame
			// 50, and the counter runs even when the part is dead. Phase 1 adds a row 10 pixels to
			// the left.
			if (barData[0][4] > 0) {
				drawBulletRow(barData[0][0] + barData[0][2] / 2, barData[0][1]
						+ barData[0][3] / 2, 2, 10, 75, 17, 3);
				if (attackPatterns_Phase == 1) {
					drawBulletRow(barData[0][0] + barData[0][2] / 2 - 10,
							barData[0][1] + barData[0][3] / 2, 2, 10, 75, 17, 3);
				}
			}
		} else if (barData[0][6] == MapTables.hitboxSizes[0][attackPatterns_Phase]
				+ MapTables.hitboxSizes[2][attackPatterns_Phase]) {
			barData[0][6] = 0;
		}
		// Mirrors row 0 using hitboxSizes rows 1 and 3, angle 105 and an extra row 10 pixels to
		// the right.
		if (barData[2][6] == MapTables.hitboxSizes[1][attackPatterns_Phase]) {
			if (barData[2][4] > 0) {
				drawBulletRow(barData[2][0] + barData[2][2] / 2, barData[2][1]
						+ barData[2][3] / 2, 2, 10, 105, 18, 3);
				if (attackPatterns_Phase == 1) {
					drawBulletRow(barData[2][0] + barData[2][2] / 2 + 10,
							barData[2][1] + barData[2][3] / 2, 2, 10, 105, 18,
							3);
				}
			}
		} else if (barData[2][6] == MapTables.hitboxSizes[1][attackPatterns_Phase]
				+ MapTables.hitboxSizes[3][attackPatterns_Phase]) {
			barData[2][6] = 0;
		}
		// Boss move handle
		switch (bannerDirection) {
		// The boss holds still for 80 frames, then starts moving originY toward 150.
		case 0:
			if (phaseTimer == 80) {
				bannerDirection = 2;
				bannerIndex = 0;
				phaseTimer = 0;
			}
			break;
		case 1:
			// A pause whose length depends on bannerIndex. After reaching 150 (index 2) it waits
			// past 10 frames and heads to 40. After reaching 40 (index 3) it waits past 50 frames
			// and heads back. phaseTimer resets only on arrival.
			switch (bannerIndex) {
			case 2:
				if (phaseTimer > 10) {
					bannerDirection = 3;
					bannerIndex = 1;
				}
				break;
			case 3:
				if (phaseTimer > 50) {
					bannerDirection = 2;
					bannerIndex = 1;
				}
				break;
			}
			break;
		case 2:
			// Steps by moveStep and clamps instead of overshooting: from 148 the step would give
			// 151, so originY becomes 150 and the pause begins.
			if (originY + moveStep < 150) {
				originY += moveStep;
			} else {
				originY = 150;
				bannerDirection = 1;
				bannerIndex = 2;
				phaseTimer = 0;
			}
			break;
		case 3:
			if (originY - moveStep > 40) {
				originY -= moveStep;
			} else {
				originY = 40;
				bannerDirection = 1;
				bannerIndex = 3;
				phaseTimer = 0;
			}
			break;
		}
	}

	// Per-frame update: timers, aiming and the level's attack logic
	private void updateFrame() {
		// A countdown that reaches 0 clears a 1 in column 6.
		for (int i = 0; i < attackPatterns_FrameCount; i++) {
			if (attackPatterns[i][5] > 0) {
				attackPatterns[i][5]--;
				if (attackPatterns[i][5] == 0 && attackPatterns[i][6] == 1) {
					attackPatterns[i][6] = 0;
				}
			}
		}
		updateHeading();
		// Column 1 of the level's tileRules row picks both the aiming and the routine below. Types
		// 1 and 5 skip aimBoss while row 8 is at 16.
		switch (MapTables.tileRules[currentLevel][1]) {
		case 1:
		case 5:

			if (attackPatterns[8][3] != 16) {
				aimBoss();
			}
			break;
		case 2:
			aimMinions();
			break;
		}

		scrollX++;
		phaseTimer++;
		// Unlisted types run no attack logic.
		switch (MapTables.tileRules[currentLevel][1]) {
		case 1:
		case 5:
			updateBossMove();
			break;
		case 2:
			updateStage();
			break;
		case 3:

			fireBullets();
			break;
		case 4:
		case 6:
			updatePhase();
			break;
		}
	}
}
