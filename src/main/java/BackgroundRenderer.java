import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BackgroundRenderer implements MapTables {
    private Image tileset;
    byte[] backLayer;
    byte[] midLayer;
    byte[] eventCodes;
    private int frame;
    private Image buffer;
    Mode game;
    public static int mapRows = 100;
    public static int visibleRows = 21;
    public static int wrapSize = 1600;

    BackgroundRenderer(Mode game) {
        this.frame = 0;
        this.game = game;
		this.loadTileset();
		this.createBuffer();
		this.loadBackground();
		this.loadMidLayer();
		this.loadEvents();
		this.renderView(0);
    }

	public void loadBossLayers() {
		this.loadBossBackground();
		this.loadBossMidLayer();
		this.renderBossView(0);
	}

	public void createBuffer() {
		try {
			this.buffer = Image.createImage(240, 320);
		}
		catch (Exception ex) {
			System.out.println("Init map error: " + ex);
		}
	}

	public void paint(final Graphics graphics, int tilesInView, int offsetInTile) {
		game.getCanvas().drawImage(graphics, this.buffer, tilesInView, offsetInTile - 15 - 4, 20);
	}

	public Image renderBossView(final int topRowInWorld) {
		final Graphics graphics = this.buffer.getGraphics();
		int n = 16;
		int n2 = visibleRows;
		this.game.getCanvas();
		// The boss map holds 26 rows of 16 tiles (416 bytes); the walk starts at the last tile of
		// the row topRowInWorld counts back from, so topRowInWorld 0 starts at slot 415.
		final int n3 = 415 - topRowInWorld * 16;
		// One row more than visibleRows is drawn, 22 rows or 352 slots, so the strip shown during
		// a partial scroll is filled.
		final int n4 = n3 - 16 * (visibleRows + 1);
		// Slots run right to left and bottom to top, so column n and row n2 count down alongside
		// mapSlot.
		for (int mapSlot = n3; mapSlot > n4; --mapSlot) {
			int n6 = mapSlot;
			// the boss map loops over its 416 tiles
			if (n6 < 0) {
				n6 += 416;
			}

			// The low six bits index a tileset laid out 8 tiles wide in 15-pixel cells; tile 10
			// sits at x 30, y 15.
			final int n7 = (backLayer[n6] & 0x3F) % 8 * 15;
			final int n8 = (backLayer[n6] & 0x3F) / 8 * 15;
			GameCanvas.drawRegion(graphics, this.tileset, n7, n8, 15, 15, this.getTileFlags(backLayer[n6]), n * 15 - 15, n2 * 15, 20);
			if (--n == 0) {
				n = 16;
				--n2;
			}
		}

		int n9 = 16;
		int n10 = visibleRows;
		final int n11 = 415 - topRowInWorld * 16;
		final int n12 = n11 - 16 * (visibleRows + 1);
		for (int mapSlot2 = n11; mapSlot2 > n12; --mapSlot2) {
			int n14 = mapSlot2;
			if (n14 < 0) {
				n14 += 416;
			}

			// Index 63 is skipped in the boss mid layer as well as 0, so neither draws over the
			// back layer.
			if ((midLayer[n14] & 0x3F) != 0x0 && (midLayer[n14] & 0x3F) != 0x3F) {
				final int n15 = (midLayer[n14] & 0x3F) % 8 * 15;
				final int n16 = (midLayer[n14] & 0x3F) / 8 * 15;
				GameCanvas.drawRegion(graphics, this.tileset, n15, n16, 15, 15, this.getTileFlags(midLayer[n14]), n9 * 15 - 15, n10 * 15, 20);
			}

			if (--n9 == 0) {
				n9 = 16;
				--n10;
			}
		}

		if (Mode.score >= 26) {
			Mode.score = 0;
		}
		return this.buffer;
	}

	public Image renderView(final int n) {
		final Graphics graphics = this.buffer.getGraphics();
		int n2 = 16;
		int n3 = visibleRows;
		this.game.getCanvas();
		// With 100 rows the level map spans 1600 slots, so n 0 starts the walk at slot 1599.
		final int n4 = 16 * mapRows + 0 - 1 - n * 16;
		final int n5 = n4 - 16 * (visibleRows + 1);
		for (int mapSlot = n4; mapSlot > n5; --mapSlot) {
			int n7 = mapSlot;
			// the level map loops over its whole length
			if (n7 < 0) {
				// wrapSize must equal 16 * mapRows or a wrapped index falls outside the layer
				// arrays.
				n7 += wrapSize;
			}

			final int n8 = (backLayer[n7] & 0x3F) % 8 * 15;
			final int n9 = (backLayer[n7] & 0x3F) / 8 * 15;
			GameCanvas.drawRegion(graphics, this.tileset, n8, n9, 15, 15, this.getTileFlags(backLayer[n7]), n2 * 15 - 15, n3 * 15, 20);
			if (--n2 == 0) {
				n2 = 16;
				--n3;
			}
		}

		int n10 = 16;
		int n11 = visibleRows;
		final int n12 = 16 * mapRows + 0 - 1 - n * 16;
		final int n13 = n12 - 16 * (visibleRows + 1);
		for (int mapSlot2 = n12; mapSlot2 > n13; --mapSlot2) {
			int n15 = mapSlot2;
			if (n15 < 0) {
				n15 += wrapSize;
			}

			// Index 0 in the mid layer is empty and leaves the back tile showing.
			if ((midLayer[n15] & 0x3F) != 0x0) {
				final int n16 = (midLayer[n15] & 0x3F) % 8 * 15;
				final int n17 = (midLayer[n15] & 0x3F) / 8 * 15;
				GameCanvas.drawRegion(graphics, this.tileset, n16, n17, 15, 15, this.getTileFlags(midLayer[n15]), n10 * 15 - 15, n11 * 15, 20);
			}

			if (--n10 == 0) {
				n10 = 16;
				--n11;
			}
		}

		// rowCounter wraps at the map height here, and at 26 in the boss view.
		if (Mode.score >= 100) {
			Mode.score = 0;
		}
		return this.buffer;
	}

	// the two high bits of a tile byte select its mirroring
	private int getTileFlags(final byte n) {
		int n2 = 0;
		// Both bits set give 3, bit 0x40 alone gives 2 and bit 0x80 alone gives 1.
		if ((n & 0x40) != 0x0 && (n & 0x80) != 0x0) {
			n2 = 3;
		}
		else if ((n & 0x40) != 0x0) {
			n2 = 2;
		}
		else if ((n & 0x80) != 0x0) {
			n2 = 1;
		}
		return n2;
	}

	/**
	 * Each five-byte record is a big-endian slot index followed by a code byte; a slot of 1605
	 * gives column 5, x 75 and row 100.
	 */
	public void applyEvents(final int n) {
		// A record fires only when its row equals 292 minus n, so each record fires at one scroll
		// step only.
		final int n2 = 321 - 29;
		final byte[] array = new byte[4];
		// Only whole five-byte records are read; a shorter tail would run past the array.
		for (int i = 0; i < this.eventCodes.length; i += 5) {
			array[0] = this.eventCodes[i];
			array[1] = this.eventCodes[i + 1];
			array[2] = this.eventCodes[i + 2];
			array[3] = this.eventCodes[i + 3];
			final int bigEndianInt = GameCanvas.readBigEndianInt(array);
			final int n4 = bigEndianInt % 16 * 15;
			final int n5 = bigEndianInt / 16;
			final byte b = this.eventCodes[i + 4];
			if (n5 == n2 - n) {
				this.game.triggerEvent(n4, n5, b);
			}
		}
	}

	public void loadBackground() {
		this.backLayer = this.readBackLayer("/TileMetaData/Backgrounds/" + this.getThemeName() + "_back");
	}

    public void loadMidLayer() {
		this.midLayer = this.readMidLayer("/TileMetaData/Backgrounds/" + this.getThemeName() + "_mid");
    }

	public void loadBossBackground() {
		this.backLayer = this.readBossBackLayer("/TileMetaData/Backgrounds/" + this.getThemeName() + "_back_boss");
	}

	public void loadBossMidLayer() {
		this.midLayer = this.readBossMidLayer("/TileMetaData/Backgrounds/" + this.getThemeName() + "_mid_boss");
	}

	public void loadEvents() {
		// Events are kept per level, while layers are chosen by theme name.
		this.eventCodes = this.readEvents("/TileMetaData/Events/codes" + Mode.currentLevel);
	}

	public byte[] readBackLayer(final String s) {
		byte[] array = null;
		InputStream resourceAsStream = null;
		try {
			resourceAsStream = this.getClass().getResourceAsStream(s);
			// The buffer is sized from mapRows, not the file, so a short resource leaves trailing
			// tiles at 0.
			array = new byte[mapRows * 16 - 0];
			// readFully reads until the buffer is full, however few bytes one read returns.
			new DataInputStream(resourceAsStream).readFully(array, 0, array.length - 0);
		}
		catch (Exception ex) {
			System.out.println("ioLoadMap: " + ex);
		}
		finally {
			try {
				if (resourceAsStream != null) {
					resourceAsStream.close();
					resourceAsStream = null;
				}
			}
			catch (Exception ex2) {
				System.out.println("ioLoadMap - close: " + ex2);
			}
		}
		return array;
	}

	public byte[] readBossBackLayer(final String s) {
		byte[] array = null;
		InputStream resourceAsStream = null;
		try {
			resourceAsStream = this.getClass().getResourceAsStream(s);
			// Boss layers are always 416 bytes, 26 rows of 16.
			array = new byte[416];
			new DataInputStream(resourceAsStream).readFully(array, 0, array.length - 0);
		}
		catch (Exception ex) {
			System.out.println("ioLoadMap: " + ex);
		}
		finally {
			try {
				if (resourceAsStream != null) {
					resourceAsStream.close();
					resourceAsStream = null;
				}
			}
			catch (Exception ex2) {
				System.out.println("ioLoadMap - close: " + ex2);
			}
		}
		return array;
	}

    private byte[] readMidLayer(final String s) {
		byte[] array = null;
		InputStream resourceAsStream = null;
		try {
			resourceAsStream = this.getClass().getResourceAsStream(s);
			array = new byte[mapRows * 16 - 0];
			new DataInputStream(resourceAsStream).readFully(array, 0, array.length - 0);
		}
		catch (Exception ex) {
			System.out.println("ioLoadMap: " + ex);
		}
		finally {
			try {
				if (resourceAsStream != null) {
					resourceAsStream.close();
					resourceAsStream = null;
				}
			}
			catch (Exception ex2) {
				System.out.println("ioLoadMap - close: " + ex2);
			}
		}
		return array;
    }

	private byte[] readBossMidLayer(final String s) {
		byte[] array = null;
		InputStream resourceAsStream = null;
		try {
			resourceAsStream = this.getClass().getResourceAsStream(s);
			array = new byte[416];
			new DataInputStream(resourceAsStream).readFully(array, 0, array.length - 0);
		}
		catch (Exception ex) {
			System.out.println("ioLoadMap: " + ex);
		}
		finally {
			try {
				if (resourceAsStream != null) {
					resourceAsStream.close();
					resourceAsStream = null;
				}
			}
			catch (Exception ex2) {
				System.out.println("ioLoadMap - close: " + ex2);
			}
		}
		return array;
	}

	private byte[] readEvents(final String s) {
		InputStream resourceAsStream = null;
		byte b = 0;
		int numCodes = 0;
		// A level whose events cannot be read keeps this empty table and so has no events.
		this.eventCodes = new byte[0];
		final byte[] array = new byte[4];
		try {
			resourceAsStream = this.getClass().getResourceAsStream(s);
			// The first byte is only logged on failure.
			b = (byte)resourceAsStream.read();
			array[0] = (byte)resourceAsStream.read();
			array[1] = (byte)resourceAsStream.read();
			array[2] = (byte)resourceAsStream.read();
			array[3] = (byte)resourceAsStream.read();
			numCodes = GameCanvas.readBigEndianInt(array);
			// each event code takes five bytes
			this.eventCodes = new byte[numCodes * 5];
			new DataInputStream(resourceAsStream).readFully(this.eventCodes, 0, this.eventCodes.length);
		}
		catch (Exception ex) {
			Log.logMessage("ioLoadMapEvents: " + ex);
			Log.logMessage("Screen Count: " + b);
			Log.logMessage("Num Codes: " + numCodes);
			Log.logMessage("Size: " + this.eventCodes.length);
		}
		finally {
			try {
				if (resourceAsStream != null) {
					resourceAsStream.close();
					resourceAsStream = null;
				}
			}
			catch (Exception ex2) {}
		}
		return this.eventCodes;
	}

	public String getThemeName() {
		String s = "";
		// Column 0 of tileRules is the theme; values outside 0 to 6, such as the -1 of level 0,
		// yield an empty name.
		switch (tileRules[Mode.currentLevel][0]) {
			case 0:
			case 1: {
				s = "ocean";
				break;
			}

			case 2: {
				s = "river";
				break;
			}

			case 3:
			case 4: {
				s = "harbour_day";
				break;
			}

			case 5:
			case 6: {
				s = "city_day";
				break;
			}
		}
		return s;
	}

	public void loadTileset() {
		final byte b = tileRules[Mode.currentLevel][0];
		switch (b) {
			case 2: {
				// Theme 2 reuses the ocean tileset tinted instead of loading its own image.
				this.tileset = game.getCanvas().loadTintedImage("Tilesets/ocean.png", tileTints[b][0], tileTints[b][1], tileTints[b][2], false, true);
				break;
			}

			case 1:
			case 4:
			case 6: {
				// Themes 1, 4 and 6 share the file of their untinted pair, told apart only by the
				// tint.
				this.tileset = game.getCanvas().loadTintedImage("Tilesets/" + this.getThemeName() + ".png", tileTints[b][0], tileTints[b][1], tileTints[b][2], false, true);
				break;
			}

			default: {
				this.tileset = GameCanvas.loadImage("/Tilesets/" + this.getThemeName() + ".png");
				break;
			}
		}
	}
}
