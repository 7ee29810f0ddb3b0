/*
 * Draws a scrolling two-layer tile map into a 240 by 320 offscreen image and fires map events as
 * the view scrolls. Tiles are fifteen pixels square, sixteen to a row. The constructor loads the
 * tileset, the buffer, both layers and the event table for Mode.currentLevel, then renders the
 * view for top row 0; loadBossLayers swaps in the 416-tile boss layers. renderView or
 * renderBossView redraws the buffer for a given top row, and paint copies it to the screen.
 * applyEvents passes each due event to Mode.triggerEvent, and the render methods reset the
 * Mode.scrollRow counter they share with Mode.
 */
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class BackgroundRenderer implements MapTables {
    private Image tileset;
    byte[] backLayer;
    byte[] midLayer;
    byte[] eventCodes;
    private int frame;
    private Image buffer;
    Mode game;
    /**
     * Level maps are mapRows rows of 16 tiles; wrapSize must stay equal to 16 times mapRows, or a
     * wrapped slot lands outside the layers.
     */
    public static int mapRows = 100;
    /**
     * The renderers draw visibleRows + 1 rows, from y = visibleRows * 15 (315) up to y = 0.
     */
    public static int visibleRows = 21;
    public static int wrapSize = 1600;

    /**
     * The tileset, the buffer and both layers must be loaded before renderView(0), which draws
     * from all of them.
     */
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

	/**
	 * After this the layers hold 416 bytes, so only renderBossView may draw them, because
	 * renderView reads slots up to 16 * mapRows - 1.
	 */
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

	/**
	 * Anchor 20 is Graphics.TOP | Graphics.LEFT; the buffer is lifted one tile plus 4 pixels, and
	 * offsetInTile moves it down from there.
	 */
	public void paint(final Graphics graphics, int x, int offsetInTile) {
		game.getCanvas().drawImage(graphics, this.buffer, x, offsetInTile - 15 - 4, 20);
	}

	/**
	 * Works like renderView on the 26-row boss map, but it also leaves mid tiles 0x3F undrawn.
	 * With topRowInWorld 1 the walk runs from slot 399 and stops before 47; with topRowInWorld 20
	 * it starts at 95 and goes negative, so -1 wraps to 415.
	 */
	public Image renderBossView(final int topRowInWorld) {
		final Graphics graphics = this.buffer.getGraphics();
		int column = 16;
		int row = visibleRows;
		final int startSlot = 415 - topRowInWorld * 16;
		final int endSlot = startSlot - 16 * (visibleRows + 1);
		// Slots run right to left and bottom to top, so column and row count down alongside
		// mapSlot.
		for (int mapSlot = startSlot; mapSlot > endSlot; --mapSlot) {
			int slot = mapSlot;
			// the boss map loops over its 416 tiles
			if (slot < 0) {
				slot += 416;
			}

			final int tileX = (backLayer[slot] & 0x3F) % 8 * 15;
			final int tileY = (backLayer[slot] & 0x3F) / 8 * 15;
			GameCanvas.drawRegion(graphics, this.tileset, tileX, tileY, 15, 15, this.getTileFlags(backLayer[slot]), column * 15 - 15, row * 15, 20);
			if (--column == 0) {
				column = 16;
				--row;
			}
		}

		int midColumn = 16;
		int midRow = visibleRows;
		final int midStartSlot = 415 - topRowInWorld * 16;
		final int midEndSlot = midStartSlot - 16 * (visibleRows + 1);
		for (int mapSlot2 = midStartSlot; mapSlot2 > midEndSlot; --mapSlot2) {
			int midSlot = mapSlot2;
			if (midSlot < 0) {
				midSlot += 416;
			}

			if ((midLayer[midSlot] & 0x3F) != 0x0 && (midLayer[midSlot] & 0x3F) != 0x3F) {
				final int midTileX = (midLayer[midSlot] & 0x3F) % 8 * 15;
				final int midTileY = (midLayer[midSlot] & 0x3F) / 8 * 15;
				GameCanvas.drawRegion(graphics, this.tileset, midTileX, midTileY, 15, 15, this.getTileFlags(midLayer[midSlot]), midColumn * 15 - 15, midRow * 15, 20);
			}

			if (--midColumn == 0) {
				midColumn = 16;
				--midRow;
			}
		}

		// The boss map is 26 rows long, so the shared counter wraps at 26.
		if (Mode.scrollRow >= 26) {
			Mode.scrollRow = 0;
		}
		return this.buffer;
	}

	public Image renderView(final int topRowInWorld) {
		final Graphics graphics = this.buffer.getGraphics();
		int column = 16;
		int row = visibleRows;
		// With 100 rows the level map spans 1600 slots, so topRowInWorld 0 starts the walk at slot 1599.
		final int startSlot = 16 * mapRows - 1 - topRowInWorld * 16;
		// There are 22 rows of 16 slots, so 352 slots in all; topRowInWorld 0 draws slots 1599
		// down to 1248.
		final int endSlot = startSlot - 16 * (visibleRows + 1);
		for (int mapSlot = startSlot; mapSlot > endSlot; --mapSlot) {
			int slot = mapSlot;
			// the level map loops over its whole length
			if (slot < 0) {
				// With topRowInWorld 95 the walk starts at slot 79, and slot -1 becomes 1599, so
				// the top rows of the view repeat the end of the map.
				slot += wrapSize;
			}

			// The low six bits pick one of 64 tiles in a tileset 8 tiles wide; tile 19 is cut from
			// x 45, y 30.
			final int tileX = (backLayer[slot] & 0x3F) % 8 * 15;
			final int tileY = (backLayer[slot] & 0x3F) / 8 * 15;
			// Column 16 is x 225, so each row fills right to left, and the counter resets after x
			// 0.
			GameCanvas.drawRegion(graphics, this.tileset, tileX, tileY, 15, 15, this.getTileFlags(backLayer[slot]), column * 15 - 15, row * 15, 20);
			if (--column == 0) {
				column = 16;
				--row;
			}
		}

		int midColumn = 16;
		int midRow = visibleRows;
		final int midStartSlot = 16 * mapRows - 1 - topRowInWorld * 16;
		final int midEndSlot = midStartSlot - 16 * (visibleRows + 1);
		for (int mapSlot2 = midStartSlot; mapSlot2 > midEndSlot; --mapSlot2) {
			int midSlot = mapSlot2;
			if (midSlot < 0) {
				midSlot += wrapSize;
			}

			// Mid tile 0 is empty and skipped, so the back layer shows through.
			if ((midLayer[midSlot] & 0x3F) != 0x0) {
				final int midTileX = (midLayer[midSlot] & 0x3F) % 8 * 15;
				final int midTileY = (midLayer[midSlot] & 0x3F) / 8 * 15;
				GameCanvas.drawRegion(graphics, this.tileset, midTileX, midTileY, 15, 15, this.getTileFlags(midLayer[midSlot]), midColumn * 15 - 15, midRow * 15, 20);
			}

			if (--midColumn == 0) {
				midColumn = 16;
				--midRow;
			}
		}

		// The counter wraps at 100 rows, the level map's length.
		if (Mode.scrollRow >= 100) {
			Mode.scrollRow = 0;
		}
		return this.buffer;
	}

	// the two high bits of a tile byte select its mirroring
	private int getTileFlags(final byte tile) {
		// With neither bit set the result stays 0, Sprite.TRANS_NONE, and the tile is drawn
		// unchanged.
		int transform = 0;
		// Bit 0x40 mirrors the tile left to right and bit 0x80 top to bottom; both turn it by 180.
		if ((tile & 0x40) != 0x0 && (tile & 0x80) != 0x0) {
			transform = Sprite.TRANS_ROT180;
		}
		else if ((tile & 0x40) != 0x0) {
			transform = Sprite.TRANS_MIRROR;
		}
		else if ((tile & 0x80) != 0x0) {
			transform = Sprite.TRANS_MIRROR_ROT180;
		}
		return transform;
	}

	/**
	 * Scans every 5-byte record on each call. readBigEndianInt turns the first four bytes into a
	 * map slot, and the fifth byte is the code. Slot 37 gives x 75 and row 2, and it fires when
	 * scrollRow is 290.
	 */
	public void applyEvents(final int scrollRow) {
		// A record fires only when its row equals 292 minus scrollRow, so each record fires at one scroll
		// step only.
		final int triggerRow = 321 - 29;
		final byte[] slotBytes = new byte[4];
		for (int i = 0; i < this.eventCodes.length; i += 5) {
			slotBytes[0] = this.eventCodes[i];
			slotBytes[1] = this.eventCodes[i + 1];
			slotBytes[2] = this.eventCodes[i + 2];
			slotBytes[3] = this.eventCodes[i + 3];
			final int slot = GameCanvas.readBigEndianInt(slotBytes);
			final int x = slot % 16 * 15;
			final int row = slot / 16;
			final byte code = this.eventCodes[i + 4];
			if (row == triggerRow - scrollRow) {
				this.game.triggerEvent(x, row, code);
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
		this.eventCodes = this.readEvents("/TileMetaData/Events/codes" + Mode.currentLevel);
	}

	/**
	 * The array is sized before reading. If a read fails, the array is still returned, with zeros
	 * past the bytes read; readFully throws EOFException when the stream ends early, and the catch
	 * only prints it.
	 */
	public byte[] readBackLayer(final String path) {
		byte[] layer = null;
		InputStream resourceAsStream = null;
		try {
			resourceAsStream = this.getClass().getResourceAsStream(path);
			layer = new byte[mapRows * 16];
			// readFully reads until the buffer is full, however few bytes one read returns.
			new DataInputStream(resourceAsStream).readFully(layer, 0, layer.length);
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
		return layer;
	}

	/**
	 * Same as readBackLayer, but the boss layer is 416 bytes.
	 */
	public byte[] readBossBackLayer(final String path) {
		byte[] layer = null;
		InputStream resourceAsStream = null;
		try {
			resourceAsStream = this.getClass().getResourceAsStream(path);
			layer = new byte[416];
			new DataInputStream(resourceAsStream).readFully(layer, 0, layer.length);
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
		return layer;
	}

    private byte[] readMidLayer(final String path) {
		byte[] layer = null;
		InputStream resourceAsStream = null;
		try {
			resourceAsStream = this.getClass().getResourceAsStream(path);
			layer = new byte[mapRows * 16];
			new DataInputStream(resourceAsStream).readFully(layer, 0, layer.length);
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
		return layer;
    }

	private byte[] readBossMidLayer(final String path) {
		byte[] layer = null;
		InputStream resourceAsStream = null;
		try {
			resourceAsStream = this.getClass().getResourceAsStream(path);
			layer = new byte[416];
			new DataInputStream(resourceAsStream).readFully(layer, 0, layer.length);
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
		return layer;
	}

	/**
	 * Reads one byte that is only logged, then four bytes for the record count, then count * 5
	 * record bytes. The table is also stored in eventCodes, so the field and the caller's
	 * assignment hold the same array.
	 */
	private byte[] readEvents(final String path) {
		InputStream resourceAsStream = null;
		byte screenCount = 0;
		int numCodes = 0;
		// A level whose events cannot be read keeps this empty table and so has no events.
		this.eventCodes = new byte[0];
		final byte[] countBytes = new byte[4];
		try {
			resourceAsStream = this.getClass().getResourceAsStream(path);
			screenCount = (byte)resourceAsStream.read();
			countBytes[0] = (byte)resourceAsStream.read();
			countBytes[1] = (byte)resourceAsStream.read();
			countBytes[2] = (byte)resourceAsStream.read();
			countBytes[3] = (byte)resourceAsStream.read();
			numCodes = GameCanvas.readBigEndianInt(countBytes);
			// each event code takes five bytes
			this.eventCodes = new byte[numCodes * 5];
			new DataInputStream(resourceAsStream).readFully(this.eventCodes, 0, this.eventCodes.length);
		}
		catch (Exception ex) {
			Log.logMessage("ioLoadMapEvents: " + ex);
			Log.logMessage("Screen Count: " + screenCount);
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

	/**
	 * The theme is column 0 of tileRules for Mode.currentLevel. Themes 0/1, 3/4 and 5/6 share a
	 * name, so level 3, row {4, 4, 0}, gives harbour_day. Themes outside 0 to 6 leave the name
	 * empty.
	 */
	public String getThemeName() {
		String name = "";
		switch (tileRules[Mode.currentLevel][0]) {
			case 0:
			case 1: {
				name = "ocean";
				break;
			}

			case 2: {
				name = "river";
				break;
			}

			case 3:
			case 4: {
				name = "harbour_day";
				break;
			}

			case 5:
			case 6: {
				name = "city_day";
				break;
			}
		}
		return name;
	}

	/**
	 * Themes 1, 4 and 6 tint their own image with the theme's three tileTints, theme 2 tints the
	 * ocean image, and the rest load the image plain; theme 4 passes -75, -65, -55 for
	 * harbour_day.png.
	 */
	public void loadTileset() {
		final byte theme = tileRules[Mode.currentLevel][0];
		switch (theme) {
			case 2: {
				this.tileset = game.getCanvas().loadTintedImage("Tilesets/ocean.png", tileTints[theme][0], tileTints[theme][1], tileTints[theme][2], false, true);
				break;
			}

			case 1:
			case 4:
			case 6: {
				this.tileset = game.getCanvas().loadTintedImage("Tilesets/" + this.getThemeName() + ".png", tileTints[theme][0], tileTints[theme][1], tileTints[theme][2], false, true);
				break;
			}

			default: {
				this.tileset = GameCanvas.loadImage("/Tilesets/" + this.getThemeName() + ".png");
				break;
			}
		}
	}
}
