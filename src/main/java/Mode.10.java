/*
 * Advances one frame of game state on a Canvas: a pool of 32 enemy rows in PL_FIRE, each driven by
 * a movement pattern code, and a pool of 32 bonus slots that fly to a fixed point and pay into
 * SCORE. updateEntities visits every live row and passes it to updateEntity. updateEntity bumps
 * the row's tick and runs its pattern. A pattern moves the row, steps its frame, calls
 * updateFacing to aim at the player and updateHitFlash to blink, and passes the row to removeEnemy
 * once it crosses a margin past the edge. The global TICKER and the shared Random mR pace
 * animation and chance-based firing, while each row's own tick paces everything else.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public class Mode extends Canvas implements Screen, MapTables, SpriteTables, SoundNames {

	private GameMidlet mMidlet;
	/**
	 * Fixed-point constants made with FixedMath.fromInt; the movement code below works in plain
	 * integer pixels, with 240 written out as a literal.
	 */
	public static final int SCREEN_WIDTH = FixedMath.fromInt(240);
	public static final int ORIGIN_X = FixedMath.fromInt(0);
	public static final int FIXED_MINUS_20 = FixedMath.fromInt(-20);
	private Image mBg;
	private Image mLife;
	private Image mBg2;
	/**
	 * Only entry 0 is read here, for its width and height when aiming from an enemy's centre.
	 */
	private Image[] mEnemyImages;
	/**
	 * Its width and height serve as the bounding box that keeps pattern 102 inside the 240 by 278
	 * area.
	 */
	private Image plSelect;

	/**
	 * Flips between 0 and 1 on each call to updateEntities made while TICKER is a multiple of 3.
	 */
	private byte PL_CURR;
	/**
	 * Top-left of the player; updateFacing adds half the frame size to aim from its centre.
	 */
	private int mPlayerX;
	private int mPlayerY;
	/**
	 * Downward pixels per tick for patterns 30 and 31.
	 */
	private int INC_ENEMY = 3;
	/**
	 * Grows by BONUS_POINTS each time a bonus slot finishes its flight.
	 */
	private long SCORE;

	/**
	 * A negative value makes updateFacing skip aiming and return 90.
	 */
	public static byte LEVEL = 2;


	/**
	 * Counts calls to updateEntities.
	 */
	private int LEVEL_INC;

	// per-entity state rows: [1] tick, [2] x, [3] y, [10] frame, [17] roam direction
	private int[][] PL_FIRE;

	/**
	 * Parallel arrays over 32 bonus slots, all read at the same index; a BONUS_TYPE of -1 marks a
	 * free slot.
	 */
	private int[] BONUS_X;

	private int[] BONUS_Y;

	private byte[] BONUS_ACT;

	private int[] BONUS_TYPE;

	private int[] BONUS_POINTS;

	private byte[] BONUS_TICK;
	public static int TICKER = 0; // used for reminder division
	/**
	 * Shared by all rows; at its uses, >>> 1 clears the sign bit so that % 10 lands in 0..9, a one
	 * in ten chance.
	 */
	private static Random mR = new Random();
	private static byte SCREEN_BONUS = -1;
	private static byte DIR_KEY = -1;

	/**
	 * Sets column 10 of row i to one of 16 facing frames, chosen by the angle that computeAngle
	 * gives from the player's centre to (i2, i3), and returns that angle. Sectors are 10 to 30
	 * degrees wide: 45 falls in 31..60 and gives frame 5, 135 gives 10, and 315 falls in 301..330
	 * and gives 2.
	 */
	private int updateFacing(int i, int i2, int i3) {
		int dir;
		// With LEVEL below zero the frame is left unchanged and callers get a fixed 90.
		if (LEVEL < 0) {
			return 90;
		}
		dir = computeAngle(
				mPlayerX + getFrameWidth() / 2,
				mPlayerY + getFrameHeight() / 2, i2, i3);
		if (dir >= 0 && dir < 90) {
			if (!(dir < 0 || dir > 30)) {
				PL_FIRE[i][10] = 4;
			} else if (dir > 30 && dir <= 60) {
				PL_FIRE[i][10] = 5;
			} else if (dir <= 60 || dir > 70) {
				if (dir <= 70 || dir > 80) {
					PL_FIRE[i][10] = 8;
				} else {
					PL_FIRE[i][10] = 7;
				}
			} else {
				PL_FIRE[i][10] = 6;
			}
		} else if (dir >= 90 && dir < 180) {

			if (dir < 180 && dir >= 170) {
				PL_FIRE[i][10] = 12;
			} else if (dir < 170 && dir >= 150) {
				PL_FIRE[i][10] = 11;
			} else if (dir < 150 && dir >= 120) {
				PL_FIRE[i][10] = 10;
			} else if (dir < 120 && dir >= 100) {
				PL_FIRE[i][10] = 9;
			} else {
				PL_FIRE[i][10] = 8;
			}

		} else if (dir >= 180 && dir < 270) {

			// Within 180..269 the bands are 181..190 to 12, 191..220 to 13, 221..240 to 14,
			// 241..260 to 15, and the rest to 0.
			if (dir <= 180 || dir > 190) {
				if (dir <= 190 || dir > 220) {
					if (dir <= 220 || dir > 240) {
						if (dir <= 240 || dir > 260) {
							PL_FIRE[i][10] = 0;
						} else {
							PL_FIRE[i][10] = 15;
						}
					} else {
						PL_FIRE[i][10] = 14;
					}
				} else {
					PL_FIRE[i][10] = 13;
				}

			} else {
				PL_FIRE[i][10] = 12;
			}
		} else if (dir < 270 || dir > 280) {
			if (dir <= 280 || dir > 300) {
				if (dir <= 300 || dir > 330) {
					if (dir <= 330 || dir > 350) {
						PL_FIRE[i][10] = 4;
					} else {
						PL_FIRE[i][10] = 3;
					}
				} else {
					PL_FIRE[i][10] = 2;
				}
			} else {
				PL_FIRE[i][10] = 1;
			}
		} else {
			PL_FIRE[i][10] = 0;
		}

		return dir;
	}

	/**
	 * Stores randomNonZeroByte(8) as the roam direction that the switch in pattern 102 reads.
	 */
	private void chooseRandomDir(int i) {
		byte random = randomNonZeroByte(8);
		PL_FIRE[i][17] = random;
	}

	/**
	 * Runs one tick of row i under pattern code i2, which updateEntities takes from column 11.
	 * Column 1 is bumped first, so every pattern's timer already counts this call.
	 */
	private void updateEntity(byte i, int i2) {
		int i3 = 0;
		int i4 = 0;
		int i5 = 0;
		PL_FIRE[i][1]++;
		switch (i2) {
			case -3:

				break;
			// A row that stays in place and only aims; its tick wraps at 20.
			case -2:
				updateFacing(PL_FIRE[i][2] + mEnemyImages[0].getWidth() / 2,
						PL_FIRE[i][3] + mEnemyImages[0].getHeight() / 2, i);
				if (PL_FIRE[i][1] >= 20) {
					PL_FIRE[i][1] = 0;
				}
				break;
			case 0:
				PL_FIRE[i][2] += 4;
				if (PL_FIRE[i][2] > 250) {
					removeEnemy(i);
				}
				break;
			case 1:
				PL_FIRE[i][2] -= 4;
				if (PL_FIRE[i][2] < -10) {
					removeEnemy(i);
				}
				break;
			// Dive and climb: frame 8 falls 4 per tick, and while on screen it drifts left with a
			// one in ten chance per tick of fireEnemyShot. Past y 183 it switches to frame 16 and
			// rises, stepping frames 16 to 19 every 8 ticks.
			case 4:
				switch (PL_FIRE[i][10]) {
					case 8:

						if (PL_FIRE[i][3] >= 0) {
							PL_FIRE[i][2]--;
							if ((mR.nextInt() >>> 1) % 10 == 0) {
								fireEnemyShot((int) i);
							}
						}
						PL_FIRE[i][3] += 4;

						if (PL_FIRE[i][3] > 183) {
							PL_FIRE[i][10] = 16;
						}
						// Holding the tick at 0 during the dive makes the 8-tick frame timer start
						// only when the climb begins.
						PL_FIRE[i][1] = 0;
						if (PL_FIRE[i][3] < -10) {
							removeEnemy(i);
						}
						break;

					case 16:
					case 17:
					case 18:
					case 19:

						PL_FIRE[i][2]--;
						PL_FIRE[i][3] -= 4;
						if (PL_FIRE[i][1] >= 8) {
							PL_FIRE[i][1] = 0;
							if (PL_FIRE[i][10] + 1 <= 19) {
								PL_FIRE[i][10]++;
							}
						}
						if (PL_FIRE[i][3] < -10) {
							removeEnemy(i);
						}
						break;

				}

				break;
			// Mirror of pattern 4, drifting right; this dive has no top-edge exit.
			case 5:
				switch (PL_FIRE[i][10]) {
					case 8:
						if (PL_FIRE[i][3] >= 0) {
							PL_FIRE[i][2]++;
							if ((mR.nextInt() >>> 1) % 10 == 0) {
								fireEnemyShot((int) i);
							}
						}
						PL_FIRE[i][3] += 4;

						if (PL_FIRE[i][3] > 183) {
							PL_FIRE[i][10] = 16;
						}
						PL_FIRE[i][1] = 0;
						break;

					case 16:
					case 17:
					case 18:
					case 19:
						PL_FIRE[i][2]++;
						PL_FIRE[i][3] -= 4;
						if (PL_FIRE[i][1] >= 8) {
							PL_FIRE[i][1] = 0;
							if (PL_FIRE[i][10] + 1 <= 19) {
								PL_FIRE[i][10]++;
							}
						}
						if (PL_FIRE[i][3] < -10) {
							removeEnemy(i);
						}
						break;
				}
				break;
			// Swoop: frame 4 slides right until x 70, frames 5 and 6 then curve down, stepping
			// every 5 ticks, and frame 7 falls straight at 4 per tick until y 312. Frames 4 and 7
			// are kept out of the timed step, so each holds until its own condition is met.
			case 6:
				switch (PL_FIRE[i][10]) {
					case 4:
						PL_FIRE[i][2] += 4;
						if (PL_FIRE[i][2] >= 70) {
							PL_FIRE[i][10]++;
							PL_FIRE[i][1] = 0;
						}
						break;
					case 5:
						PL_FIRE[i][2]++;
						PL_FIRE[i][3] += 2;
						break;
					case 6:
						PL_FIRE[i][2] += 2;
						PL_FIRE[i][3] += 2;
						break;
					case 7:
						PL_FIRE[i][2]++;
						PL_FIRE[i][3] += 4;
						if (PL_FIRE[i][3] > 312) {
							removeEnemy(i);
						}
						break;
					default:
						break;
				}
				if (PL_FIRE[i][10] != 4 && PL_FIRE[i][10] != 7) {
					if (PL_FIRE[i][1] >= 5) {
						PL_FIRE[i][10]++;
						PL_FIRE[i][1] = 0;
					}
				}
				break;
			// Mirror of pattern 6: frame 12 runs left until x 170, then the frames count down to
			// 9.
			case 7:

				switch (PL_FIRE[i][10]) {
					case 9:
						PL_FIRE[i][2]--;
						PL_FIRE[i][3] += 4;
						if (PL_FIRE[i][3] > 312) {
							removeEnemy(i);
						}
						break;
					case 10:
						PL_FIRE[i][2] -= 2;
						PL_FIRE[i][3] += 2;
						break;
					case 11:
						PL_FIRE[i][2]--;
						PL_FIRE[i][3] += 2;
						break;

					case 12:

						PL_FIRE[i][2] -= 4;
						if (PL_FIRE[i][2] <= 170) {
							PL_FIRE[i][10]--;
							PL_FIRE[i][1] = 0;
						}
						break;

					default:
						break;
				}
				if (PL_FIRE[i][10] != 12 && PL_FIRE[i][10] != 9) {
					if (PL_FIRE[i][1] >= 5) {
						PL_FIRE[i][10]--;
						PL_FIRE[i][1] = 0;
					}
				}
				break;
			// Falls 4 per tick and calls fireEnemyShot every 10 ticks.
			case 8:

				PL_FIRE[i][3] += 4;
				if (PL_FIRE[i][1] == 10) {
					PL_FIRE[i][1] = 0;
					fireEnemyShot((int) i);
				}
				if (PL_FIRE[i][3] > 312) {
					removeEnemy(i);
				}
				break;
			case 9:
				PL_FIRE[i][3] -= 2;
				// Column 22 widens the top margin, so the row leaves only once y is below -10
				// minus that value.
				if (PL_FIRE[i][3] < -10 - PL_FIRE[i][22]) {
					removeEnemy(i);
				}

				break;

			// Once on screen, the row aims and calls drawEnemyRow every 20 ticks. While y is 0 or
			// less the tick is held at 0, so the first call comes 20 ticks after it appears.
			case 10:
				updateHitFlash(i);
				PL_FIRE[i][3] += 4;

				if (PL_FIRE[i][3] > 0) {
					int i6 = PL_FIRE[i][2] - 2
							+ mEnemyImages[0].getWidth() / 2;
					int i7 = PL_FIRE[i][3] + 50
							+ mEnemyImages[0].getHeight() / 2;
					int updateFacing = updateFacing(i, i6, i7);
					if (PL_FIRE[i][1] == 20) {
						PL_FIRE[i][1] = 0;
						drawEnemyRow(i6, i7, 0, 10, updateFacing, 16);
					}
					if (PL_FIRE[i][3] > 312) {
						removeEnemy(i);
					}
				} else {
					PL_FIRE[i][1] = 0;
				}
				break;

			// Slides right to x 195, then moves up one frame per call once the tick reaches 5,
			// until frame 10. The tick is not reset here, so past 5 the frame changes every call.
			// At frame 10 it dives down-left until y 278.
			case 14:

				updateHitFlash(i);
				if (PL_FIRE[i][10] == 10) {
					PL_FIRE[i][2] -= 4;
					PL_FIRE[i][3] += 4;
					if (PL_FIRE[i][3] > 278) {
						removeEnemy(i);
					}
				} else if (PL_FIRE[i][2] < 195) {
					PL_FIRE[i][2] += 4;
				} else if (PL_FIRE[i][1] >= 5 && PL_FIRE[i][10] < 10) {
					PL_FIRE[i][10]++;
				}
				break;

			// Mirror of pattern 14: left to x 45, frames down to 6, then a dive down-right.
			case 15:
				updateHitFlash(i);
				if (PL_FIRE[i][10] == 6) {
					PL_FIRE[i][2] += 4;
					PL_FIRE[i][3] += 4;
					if (PL_FIRE[i][3] > 278) {
						removeEnemy(i);
					}
				} else if (PL_FIRE[i][2] > 45) {
					PL_FIRE[i][2] -= 4;
				} else if (PL_FIRE[i][1] >= 5 && PL_FIRE[i][10] > 6) {
					PL_FIRE[i][10]--;
				}
				break;
			// Column 1 is bumped here as well as at the top, so the limit of 70 is reached after
			// 35 calls. Until then the row moves right and cycles frames 0 to 7 on every fifth
			// TICKER; after that it falls in frame 4.
			case 18:
				updateHitFlash(i);
				if (PL_FIRE[i][1] < 70) {
					PL_FIRE[i][2] += 4;
					if (TICKER % 5 == 0) {
						PL_FIRE[i][10]++;
						if (PL_FIRE[i][10] > 7) {
							PL_FIRE[i][10] = 0;
						}
					}
					PL_FIRE[i][1]++;
				} else {
					PL_FIRE[i][10] = 4;
					PL_FIRE[i][3] += 4;
					if (PL_FIRE[i][3] > 278) {
						removeEnemy(i);
					}
				}
				break;
			// Mirror of pattern 18, moving left and cycling frames 7 down to 4.
			case 19:
				updateHitFlash(i);
				if (PL_FIRE[i][1] < 70) {
					PL_FIRE[i][2] -= 4;
					if (TICKER % 5 == 0) {
						PL_FIRE[i][10]--;
						if (PL_FIRE[i][10] < 4) {
							PL_FIRE[i][10] = 7;
						}
					}
					PL_FIRE[i][1]++;
				} else {
					PL_FIRE[i][10] = 4;
					PL_FIRE[i][3] += 4;
					if (PL_FIRE[i][3] > 278) {
						removeEnemy(i);
					}
				}
				break;
			// Column 0 alternates between 2 and 3 on every tenth TICKER. The row drifts right 2
			// and down INC_ENEMY per tick, aims and shoots through updateShooter, and leaves past
			// x 240 plus column 21.
			case 30:
				if (TICKER % 10 == 0) {
					PL_FIRE[i][0]++;
					if (PL_FIRE[i][0] > 3) {
						PL_FIRE[i][0] = 2;
					}
				}
				PL_FIRE[i][2] += 2;

				PL_FIRE[i][3] += INC_ENEMY;

				updateShooter((int) i);
				if (PL_FIRE[i][2] > 240 + PL_FIRE[i][21]) {
					removeEnemy(i);
				}
				break;
			// Column 0 alternates between 0 and 1, and the row falls 3 per tick.
			case 32:
			case 33:
				if (TICKER % 10 == 0) {
					PL_FIRE[i][0]++;
					if (PL_FIRE[i][0] > 1) {
						PL_FIRE[i][0] = 0;
					}
				}

				updateHitFlash(i);
				PL_FIRE[i][3] += 3;
				updateShooter((int) i);
				if (PL_FIRE[i][3] > 278) {
					removeEnemy(i);
				}
				break;
			// Mirror of pattern 30, moving left; it leaves once x is below minus column 21.
			case 31:
				if (TICKER % 10 == 0) {
					PL_FIRE[i][0]++;
					if (PL_FIRE[i][0] > 3) {
						PL_FIRE[i][0] = 2;
					}
				}
				PL_FIRE[i][2] -= 2;

				PL_FIRE[i][3] += INC_ENEMY;

				updateShooter((int) i);
				if (PL_FIRE[i][2] < -PL_FIRE[i][21]) {
					removeEnemy(i);
				}
				break;
			// Arc: frame 4 runs right to x 130, frames 5 to 11 then step every 5 ticks and bend
			// the path down and back left, and frame 12 runs left until x -10. The +1 > 12 test
			// keeps frame 12 from stepping further.
			case 64:
				switch (PL_FIRE[i][10]) {
					case 4:
						PL_FIRE[i][2] += 4;
						if (PL_FIRE[i][2] >= 130) {
							PL_FIRE[i][10]++;
							PL_FIRE[i][1] = 0;
						}
						break;
					case 5:
						PL_FIRE[i][2]++;
						PL_FIRE[i][3] += 2;
						break;
					case 6:
						PL_FIRE[i][2] += 2;
						PL_FIRE[i][3] += 2;
						break;
					case 7:
						PL_FIRE[i][2]++;
						PL_FIRE[i][3] += 2;
						break;
					case 8:
						PL_FIRE[i][3] += 3;
						break;
					case 9:
						PL_FIRE[i][2]--;
						PL_FIRE[i][3] += 2;
						break;
					case 10:
						PL_FIRE[i][2] -= 2;
						PL_FIRE[i][3] += 2;
						break;
					case 11:
						PL_FIRE[i][2] -= 2;
						PL_FIRE[i][3] += 1;
						break;

					case 12:
						PL_FIRE[i][2] -= 4;
						if (PL_FIRE[i][2] < -10) {
							removeEnemy(i);
						}
						break;
					default:
						break;
				}
				if (PL_FIRE[i][10] != 4) {
					if (PL_FIRE[i][10] + 1 > 12) {
						break;
					}
					if (PL_FIRE[i][1] >= 5) {
						PL_FIRE[i][10]++;
						PL_FIRE[i][1] = 0;
					}
				}
				break;
			// Reverse arc: frame 12 runs left to x 110, the frames then step down every 5 ticks,
			// and frame 4 runs right until x 250. The -1 < 4 test stops the countdown at 4.
			case 65:
				switch (PL_FIRE[i][10]) {
					case 4:
						PL_FIRE[i][2] += 4;
						if (PL_FIRE[i][2] > 250) {
							removeEnemy(i);
						}
						break;
					case 5:
						PL_FIRE[i][2] += 2;
						PL_FIRE[i][3] += 1;
						break;
					case 6:
						PL_FIRE[i][2] += 2;
						PL_FIRE[i][3] += 2;
						break;
					case 7:
						PL_FIRE[i][2]++;
						PL_FIRE[i][3] += 2;
						break;
					case 8:
						PL_FIRE[i][3] += 3;
						break;
					case 9:
						PL_FIRE[i][2]--;
						PL_FIRE[i][3] += 2;
						break;
					case 10:
						PL_FIRE[i][2] -= 2;
						PL_FIRE[i][3] += 2;
						break;
					case 11:
						PL_FIRE[i][2]--;
						PL_FIRE[i][3] += 2;
						break;

					case 12:
						PL_FIRE[i][2] -= 4;
						if (PL_FIRE[i][2] <= 110) {
							PL_FIRE[i][10]--;
							PL_FIRE[i][1] = 0;
						}
						break;
					default:
						break;
				}
				if (PL_FIRE[i][10] != 12) {
					if (PL_FIRE[i][10] - 1 < 4) {
						break;
					}
					if (PL_FIRE[i][1] >= 5) {
						PL_FIRE[i][10]--;
						PL_FIRE[i][1] = 0;
					}
				}
				break;
			// Falls 2 per tick with blinking until y 312.
			case 100:
				updateHitFlash(i);
				PL_FIRE[i][3] += 2;
				if (PL_FIRE[i][3] > 312) {
					removeEnemy(i);
				}
				break;
			// Rises 2 per tick, using the same column 22 top margin as pattern 9.
			case 101:
				updateHitFlash(i);
				PL_FIRE[i][3] -= 2;
				if (PL_FIRE[i][3] < -10 - PL_FIRE[i][22]) {
					removeEnemy(i);
				}
				break;
			// Roaming shooter: aims from a point offset into its sprite and calls drawEnemyRow
			// every GLevel[3][1] ticks. That value must not be zero, since % by zero throws
			// ArithmeticException.
			case 102:

				int i8 = PL_FIRE[i][2] + 30 + mEnemyImages[0].getWidth() / 2;
				int i9 = PL_FIRE[i][3] + 13 + mEnemyImages[0].getHeight() / 2;
				int updateFacing2 = updateFacing(i, i8, i9);
				updateHitFlash(i);

				if (PL_FIRE[i][1] % MapTables.GLevel[3][1] == 0) {
					drawEnemyRow(i8, i9, 0, FixedMath.fromInt(1), updateFacing2, 3);
				}
				// Direction -1 is the entry phase and is left alone here. Otherwise a new random
				// direction is drawn every 20 ticks or on touching the left, right or top edge.
				// Once the box's bottom reaches y 220, randomInt(2) replaces the direction.
				if (PL_FIRE[i][17] != -1) {
					if (PL_FIRE[i][1] % 20 == 0) {

						chooseRandomDir((int) i);
					} else {
						if (PL_FIRE[i][2] <= 0
								|| PL_FIRE[i][2] + plSelect.getWidth() >= 240
								|| PL_FIRE[i][3] <= 0) {
							chooseRandomDir((int) i);
						}
						if (PL_FIRE[i][3] + plSelect.getHeight() >= 220) {
							PL_FIRE[i][17] = randomInt(2);
						}
					}
				}
				// Moves GLevel[3][0] pixels in the chosen compass direction and clamps the
				// plSelect-sized box inside 240 by 278. Some walls flip the direction: 2 becomes 6
				// at the right edge, 4 becomes 0 at the bottom, and 3 becomes 7.
				switch (PL_FIRE[i][17]) {
					case -1:
						// Entry: descends 3 per tick until y 50, then picks a roam direction.
						if (PL_FIRE[i][3] < 50) {
							PL_FIRE[i][3] += 3;
						} else {
							chooseRandomDir((int) i);
						}
						break;
					case 0: //top
						PL_FIRE[i][3] -= MapTables.GLevel[3][0];
						if (PL_FIRE[i][3] < 0) {
							PL_FIRE[i][3] = 0;
						}
						break;
					case 1: // right up
						PL_FIRE[i][2] += MapTables.GLevel[3][0];
						PL_FIRE[i][3] -= MapTables.GLevel[3][0];
						if (PL_FIRE[i][2]
								+ plSelect.getWidth() >= 240) {
							PL_FIRE[i][2] = 240 - plSelect.getWidth();
						}

						if (PL_FIRE[i][3] <= 0) {
							PL_FIRE[i][3] = 0;
						}
						break;
					case 2: // right
						PL_FIRE[i][2] += MapTables.GLevel[3][0];

						if (PL_FIRE[i][2]
								+ plSelect.getWidth() >= 240) {
							PL_FIRE[i][2] = 240 - plSelect.getWidth();
							PL_FIRE[i][17] = 6;
						}
						break;
					case 3: // right down
						PL_FIRE[i][2] += MapTables.GLevel[3][0];
						PL_FIRE[i][3] += MapTables.GLevel[3][0];
						if (PL_FIRE[i][2]
								+ plSelect.getWidth() >= 240) {
							PL_FIRE[i][2] = 240 - plSelect.getWidth();
						}

						if (PL_FIRE[i][3]
								+ plSelect.getHeight() >= 278) {
							PL_FIRE[i][3] = 278 - plSelect.getHeight();
							PL_FIRE[i][17] = 7;
						}

						break;
					case 4: // down
						PL_FIRE[i][3] += MapTables.GLevel[3][0];
						if (PL_FIRE[i][3]
								+ plSelect.getHeight() > 278) {
							PL_FIRE[i][3] = 278 - plSelect.getHeight();
							PL_FIRE[i][17] = 0;
						}
						break;
					case 5: // left down
						PL_FIRE[i][2] -= MapTables.GLevel[3][0];
						PL_FIRE[i][3] += MapTables.GLevel[3][0];
						if (PL_FIRE[i][2] < 0) {
							PL_FIRE[i][2] = 0;
						}
						if (PL_FIRE[i][3]
								+ plSelect.getHeight() >= 278) {
							PL_FIRE[i][3] = 278 - plSelect.getHeight();
							PL_FIRE[i][17] = 1;
						}
						break;
					case 6: // left
						PL_FIRE[i][2] -= MapTables.GLevel[3][0];

						if (PL_FIRE[i][2] < 0) {
							PL_FIRE[i][2] = 0;
							PL_FIRE[i][17] = 2;
						}
						break;
					case 7: // left up
						PL_FIRE[i][2] -= MapTables.GLevel[3][0];
						PL_FIRE[i][3] -= MapTables.GLevel[3][0];
						if (PL_FIRE[i][2] <= 0) {
							PL_FIRE[i][2] = 0;
						}
						if (PL_FIRE[i][3] <= 0) {
							PL_FIRE[i][3] = 0;
						}
						break;
				}
				break;
		}
	}

	/**
	 * Blinks row i and aims at the point 24 pixels right of and below its corner. Every 20 ticks
	 * it resets the tick and calls drawEnemyRow with that facing.
	 */
	private void updateShooter(int i) {
		updateHitFlash(i);
		int i2 = PL_FIRE[i][2] + 24;
		int i3 = PL_FIRE[i][3] + 24;
		int updateFacing = updateFacing(i, i2, i3);
		if (PL_FIRE[i][1] == 20) {
			PL_FIRE[i][1] = 0;
			drawEnemyRow(i2, i3, 0, 10, updateFacing, 16);
		}
	}

	/**
	 * While column 18 is 1, column 19 counts calls and column 20 toggles between 0 and 1 on each
	 * even count. Once column 19 passes 10, the flash ends and columns 18 and 20 are cleared.
	 */
	private void updateHitFlash(int i) {
		if (PL_FIRE[i][18] == 1) {
			PL_FIRE[i][19]++;
			if (PL_FIRE[i][19] % 2 == 0) {
				PL_FIRE[i][20]++;
				if (PL_FIRE[i][20] > 1) {
					PL_FIRE[i][20] = 0;
				}
			}
			if (PL_FIRE[i][19] > 10) {
				PL_FIRE[i][18] = 0;
				PL_FIRE[i][20] = 0;
			}
		}
	}

	/**
	 * Rows are live while column 8 is above -1 and are stepped in order from 0 to 31. TICKER is
	 * read but not advanced here.
	 */
	private void updateEntities() {
		LEVEL_INC++;
		if (TICKER % 3 == 0) {
			PL_CURR = (byte) (PL_CURR + 1);
			if (PL_CURR > 1) {
				PL_CURR = 0;
			}

		}
		for (int i = 0; i < 32; i++) {
			if (PL_FIRE[i][8] > -1) {
				updateEntity((byte) i, PL_FIRE[i][11]);
			}
		}
	}

	private void updateProjectiles() {
		for (int i = 0; i < 32; i++) {
			if (BONUS_TYPE[i] > -1) {
				// A slot with BONUS_ACT 0 frees itself on its 11th call.
				if (BONUS_ACT[i] == 0) {
					BONUS_TICK[i] = (byte) (BONUS_TICK[i] + 1);
					if (BONUS_TICK[i] > 10) {
						BONUS_TICK[i] = 0;
						BONUS_TYPE[i] = -1;
					}
				} else if (BONUS_TICK[i] >= 10) {
					BONUS_TICK[i] = (byte) (BONUS_TICK[i] + 1);
					int dx = 188 - BONUS_X[i];
					int dy = 302 - BONUS_Y[i];
					int i2 = 0;
					int i3 = 0;
					int i4 = 10 - (BONUS_TICK[i] - 10);
					if (i4 > 0) {
						int stepX = FixedMath.fromInt(dx / i4);
						int stepY = FixedMath.fromInt(dy / i4);
						BONUS_X[i] += FixedMath.toInt(stepX);
						BONUS_Y[i] += FixedMath.toInt(stepY);
					} else {
						SCORE += BONUS_POINTS[i];
						BONUS_TICK[i] = 0;
						BONUS_TYPE[i] = -1;
						playSoundEffect(21, 1);
					}
				} else {
					BONUS_TICK[i] = (byte) (BONUS_TICK[i] + 1);
				}
			}
		}
	}
}
