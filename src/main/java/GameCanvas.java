/*
 * Drives the game through one shared Screen. run calls the screen's update once per frame and
 * sleeps for the rest of the frame budget, while paint, key, pointer and show/hide events are
 * forwarded to it, so setScreen must come before the loop or any event. The constructor stores the
 * midlet statically for the property, platform-request and vibration helpers. Other helpers
 * recolor PNG palettes by editing the palette bytes in place and rewriting their CRC before
 * decoding, persist byte-array slots held as recordData[group][slot] as one record per store, and
 * read resource files of DataInput UTF strings. The record helpers need initRecordSlots and then
 * initRecordGroup for a group before anything in it is set, loaded or saved.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public class GameCanvas extends Canvas implements Runnable {

    /**
     * Static, so the single active screen is shared; every callback and the run loop dereference
     * it.
     */
    public static Screen currentScreen;
    /**
     * Start time of the previous frame; run copies start into it just before start is refreshed.
     */
    long lastFrameTime;
    /**
     * Target frame length in milliseconds, e.g. 1000 / 30 = 33 after integer division.
     */
    private int frameDelayMs;
    /**
     * Static and set by the constructor, so the static helpers use the midlet of the most recently
     * constructed canvas.
     */
    private static GameMidlet midlet;
    private int mode;
    /**
     * Indexed [group][slot]; a null slot means no value.
     */
    private static byte[][][] recordData;
    /**
     * Lookup table for the byte-wise CRC-32, filled on the first updateCrc call; crcTableReady
     * marks it as built.
     */
    private static long[] crcTable = new long[256];
    private static boolean crcTableReady = false;

    GameCanvas(GameMidlet midlet) {
        this.midlet = midlet;
        setFullScreenMode(true);
    }

    /**
     * Calls init on the new screen before the frame rate changes; fps must be non-zero, or the
     * division throws ArithmeticException.
     */
    public void setScreen(Screen screen, int fps) {
        currentScreen = screen;
        currentScreen.init(this);
        frameDelayMs = 1000 / fps;
    }

    public void run() {
        long start = System.currentTimeMillis();
        lastFrameTime = start;
        while (true) {
            try {
                lastFrameTime = start;
                start = System.currentTimeMillis();
                currentScreen.update();
                long end = System.currentTimeMillis();
                // Remaining budget after update, e.g. 50 - 12 = 38 ms for a 20 fps screen whose
                // update took 12 ms.
                long delay = frameDelayMs - (end - start);
                try {
                    // Never sleeps less than 3 ms, so even an update that overruns the budget is
                    // followed by a short pause.
                    if (delay > 3) {
                        Thread.sleep(delay);
                    } else {
                        Thread.sleep(3);
                    }
                } catch (InterruptedException e) {
                }
            } catch (Exception e) {
                // Any exception escaping update ends the loop and so the thread; an interrupt
                // during sleep is caught separately and only cuts that sleep short.
                break;
            }
        }
    }

    protected void paint(Graphics g) {
        currentScreen.paint(g);
    }

    /**
     * repaint() + serviceRepaints()
     */
    public void refresh() {
        repaint();
        serviceRepaints();
    }

    protected void keyPressed(int keyCode) {
        currentScreen.keyPressed(keyCode);
    }

    /**
     * Repeat events are not forwarded; screens see only press and release.
     */
    protected void keyRepeated(int keyCode) {
    }

    protected void keyReleased(int keyCode) {
        currentScreen.keyReleased(keyCode);
    }

    protected void pointerPressed(int x, int y) {
        currentScreen.pointerPressed(x, y);
    }

    protected void pointerReleased(int x, int y) {
        currentScreen.pointerReleased(x, y);
    }

    protected void pointerDragged(int x, int y) {
        currentScreen.pointerDragged(x, y);
    }

    protected void hideNotify() {
        // The screen is paused when the canvas is hidden and resumed when it is shown again.
        currentScreen.pause();
    }

    protected void showNotify() {
        currentScreen.resume();
    }

    /**
     * 游戏模式
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /* 图像 */
    public static Image loadImage(String name) {
        Image image = null;
        try {
            // Every exception is swallowed, so a missing or undecodable resource gives null.
            image = Image.createImage(name);
        } catch (Exception e) {
        }
        return image;
    }

    public Image loadTintedImage(String name, int addR, int addG, int addB, boolean grey, boolean indexed) {
        Image image = null;
        try {
            // A missing file makes readResource return null; the exception that follows is caught,
            // so the result is null too.
            image = createTintedImage(readResource(name), addR, addG, addB, grey, indexed);
        } catch (Exception e) {
        }
        return image;
    }

    public Image createTintedImage(byte[] data, int addR, int addG, int addB, boolean grey, boolean indexed) {
        Image image = null;
        // Edits the given bytes in place, so the caller's array ends up holding the recolored PNG;
        // with indexed set, the first 3-byte palette entry is skipped and left unchanged.
        int paletteStart = 0;
        int paletteOffset;
        if (indexed) {
            paletteOffset = 3;
        } else {
            paletteOffset = 0;
        }
        try {
            // 定位png調色板
            for (int i = 0; i < data.length - 3; i ++) {
                if (data[i] == 80 && data[i + 1] == 76 && data[i + 2] == 84 && data[i + 3] == 69) {// PLTE
                    paletteStart = i + 4 + paletteOffset;
                }
            }
            // 讀取調色板長度
            int len = readIntAt(data, paletteStart - 8 - paletteOffset);
            // 是否有偏色
            boolean tinted;
            if (addR != 0 || addG != 0 || addB != 0) { // addRGB中一個不爲0
                tinted = true;
            } else {
                tinted = false;
            }

            // Steps one RGB entry at a time; e.g. a 16-entry palette has length 48, and with
            // indexed set the loop covers 45 bytes, entries 1 to 15.
            for (int i = paletteStart; i < paletteStart + (len - paletteOffset); i += 3) {
                // 判斷偏灰
                if (grey) {
                    // Average of the three channels read as unsigned, e.g. (200 + 100 + 30) / 3 =
                    // 110.
                    byte greyLevel = (byte) ((((data[i    ] & 255) + (data[i + 1] & 255) + (data[i + 2] & 255)) / 3));
                    data[i    ] = greyLevel;
                    data[i + 1] = greyLevel;
                    data[i + 2] = greyLevel;
                }
                // 判斷偏色
                if (tinted) {
                    // Applied after the grey step, so both together give a tinted monochrome;
                    // clampByte keeps each channel in 0..255.
                    data[i    ] = clampByte((data[i    ] & 255) + addR);
                    data[i + 1] = clampByte((data[i + 1] & 255) + addG);
                    data[i + 2] = clampByte((data[i + 2] & 255) + addB);
                }
            }
            // The chunk CRC covers the palette bytes just changed, so it is recomputed before the
            // bytes are decoded.
            rewritePngCrc(data, paletteStart - 8 - paletteOffset);
            image = Image.createImage(data, 0, data.length);
        } catch (Exception e) {
        }
        return image;
    }

    public static void drawRegion(Graphics g, Image image, int srcX, int srcY, int width, int height, int transform, int destX, int destY, int anchor) {
        g.drawRegion(image, srcX, srcY, width, height, transform, destX, destY, anchor);
    }

    public static void applyAlphaLevel(int[] pixels, int alphaLevel) {
        // rgb is masked to 24 bits and so never equals -1, so every pixel gets alphaLevel, or
        // alpha 0 when alphaLevel is 0 or less.
        applyAlpha(pixels, alphaLevel, -1, -1);
    }

    /* 文本 */

    /**
     * 应用属性中给出另一属性的键名, 返回该属性的值
     */
    public static String getGameName() {
        String ret = null;
        String name = null;
        // Returns null when this property or the one it names is absent.
        name = midlet.getAppProperty("CAPCOM-GMG-Name");
        if (name != null) {
            ret = midlet.getAppProperty(name);
        }
        return ret;
    }

    public static boolean openPlatformUrl(String url) {
        try {
            // true only means the call raised no exception; platformRequest's own boolean result
            // is not used.
            midlet.platformRequest(url);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isDisplayEnabled() {
        String str = null;
        str = midlet.getAppProperty("CAPCOM-GMG-Display");
        if (str == null) {
            return false;
        } else if (str.equals("true")) {
            return true;
        } else {
            return false;
        }
    }

    public static void initRecordSlots(int maxGroups) {
        // Replaces all groups and drops earlier data; each group still needs initRecordGroup
        // before use.
        recordData = new byte[maxGroups][][];
    }

    public static void initRecordGroup(int group, int maxSlots) {
        // All slots start null.
        recordData[group] = new byte[maxSlots][];
    }

    public static void setRecordBool(int group, int index, boolean b) {
        recordData[group][index] = new byte[1];
        // Stored as 1 or 0; getRecordBool treats only 1 as true.
        recordData[group][index][0] = (byte) (b ? 1 : 0);
    }

    public static void setRecordByte(int group, int index, byte value) {
        recordData[group][index] = new byte[1];
        recordData[group][index][0] = value;
    }

    public static void setRecordString(int group, int index, String str) {
        // Encoded with the platform default charset; getRecordString decodes with the same
        // default.
        byte[] temp = str.getBytes();
        recordData[group][index] = temp;
    }

    public static boolean getRecordBool(int group, int index) {
        // A slot never set is null, and reading it throws NullPointerException.
        return recordData[group][index][0] == 1;
    }

    public static byte getRecordByte(int group, int index) {
        return recordData[group][index][0];
    }

    public static String getRecordString(int group, int index) {
        return new String(recordData[group][index]);
    }

    public static boolean loadRecords(int group, String storeName) {
        // Returns false when the store is missing, has no records or cannot be read completely;
        // slots filled before a failure keep their new contents.
        if (!recordStoreExists(storeName)) {
            return false;
        }
        RecordStore store = null;
        DataInputStream in = null;
        try {
            store = RecordStore.openRecordStore(storeName, true);
            if (store.getNumRecords() == 0) {
                return false;
            }
            // Only record 1 is read; saveRecords writes the whole group as that single record.
            byte[] record = store.getRecord(1);
            in = new DataInputStream(new ByteArrayInputStream(record));
            // Reads one length-prefixed entry per slot, as many as the group currently has; short
            // data throws at end of stream and gives false, while extra trailing bytes are
            // ignored.
            for (int slot = 0; slot < recordData[group].length; slot++) {
                int count = in.readInt();
                // A length of 0 leaves the slot as it was rather than clearing it.
                if (count != 0) {
                    recordData[group][slot] = new byte[count];
                    in.readFully(recordData[group][slot]);
                }
            }
        } catch (Exception e) {
            return false;
        } finally {
            // Runs after the early returns too, so once opened the stream and store are closed on
            // every path.
            try {
                if (in != null) {
                    in.close();
                }
                if (store != null) {
                    store.closeRecordStore();
                }
            } catch (Exception e1) {
            }
        }
        return true;
    }

    public static void saveRecords(int group, String storeName) {
        RecordStore store = null;
        DataOutputStream stream = null;
        try {
            // Deleting the old store first makes the new store hold only the one record added
            // below, which gets ID 1, the ID loadRecords reads.
            if (recordStoreExists(storeName)) {
                RecordStore.deleteRecordStore(storeName);
            }
        } catch (Exception e) {
            // do nothing
        }
        try {
            store = RecordStore.openRecordStore(storeName, true);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            stream = new DataOutputStream(bos);
            for (int slot = 0; slot < recordData[group].length; slot++) {
                if (recordData[group][slot] == null) {
                    // An empty array is also written as length 0, so after loading it cannot be
                    // told apart from an unset slot.
                    stream.writeInt(0);
                } else {
                    stream.writeInt(recordData[group][slot].length);
                    stream.write(recordData[group][slot]);
                }
            }
            byte[] bytes = bos.toByteArray();
            store.addRecord(bytes, 0, bytes.length);
        } catch (Exception e) {
        } finally {
            try {
                if (stream != null) {
                    stream.close();
                }
                if (store != null) {
                    store.closeRecordStore();
                }
            } catch (Exception e1) {
            }
        }
    }

    public static boolean recordStoreExists(String storeName) {

        String[] recordStores = RecordStore.listRecordStores();
        // listRecordStores returns null when this suite owns no record stores.
        if (recordStores == null) {
            return false;
        }
        for (int i = 0; i < recordStores.length; i++) {
            if (recordStores[i].equals(storeName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * With skipId set, skips id entries first, then lineCount * block more. A non-negative
     * entryIndex returns one entry after skipping that many; otherwise fills dst with lineCount
     * entries and returns null.
     */
    public String readTextEntry(String[] dst, String textFileName, int id, int block, int lineCount, boolean skipId, int entryIndex) {
        DataInputStream dis = null;
        int size = 0;
        String ret = null;
        try {
            // The leading / makes getResourceAsStream resolve the name from the resource root
            // rather than this class's package.
            dis = new DataInputStream(this.getClass().getResourceAsStream("/" + textFileName));
            if (skipId) {
                for (int i = 0; i < id; i ++) {
                    dis.readUTF();
                }
            }
            // skip before dst
            for (int i = 0; i < lineCount * block; i ++) {
                dis.readUTF();
            }
            // Any read error ends the method silently: the single-entry form returns null and the
            // fill form leaves dst partly written.
            if (entryIndex >= 0) {
                for (int i =  0; i < entryIndex; i ++) {
                    dis.readUTF();
                }
                ret = dis.readUTF();
            } else {
                for (int i = 0; i < lineCount; i ++) {
                    dst[i] = dis.readUTF();
                }
            }
        } catch (Exception e) {
        } finally {
            if (dis != null) {
                try {
                    dis.close();
                } catch (Exception e) {
                }
            }
        }
        return ret;
    }

    /**
     * Reads the first count entries of the file; entries not read because of an error stay null.
     */
    public String[] readTextLines(String textFileName, int count) {
        DataInputStream dis = null;
        String[] text = new String[count];
        try {
            dis = new DataInputStream(this.getClass().getResourceAsStream("/" + textFileName));
            for (int i = 0; i < count; i ++) {
                text[i] = dis.readUTF();
            }
        } catch (Exception e) {
        } finally {
            if (dis != null) {
                try {
                    dis.close();
                } catch (Exception e) {
                }
            }
        }
        return text;
    }

    /* 其它 */
    public void delay(int ms) {
        try {
            // An interrupt only ends the sleep early.
            Thread.sleep(ms);
        } catch (InterruptedException e) {
        }
    }

    public static void vibrate(int time) {
        try {
            // time is in milliseconds; failures are ignored.
            Display.getDisplay(midlet).vibrate(time);
        } catch (Exception e) {
            // do nothing
        }
    }

    /**
     * Returns null if the resource is missing or unreadable; the stream is closed either way.
     */
    public byte[] readResource(String fname) {
        byte[] bytes = null;
        byte[] buff = new byte[256];
        InputStream fis = null;
        try {
            // Unlike the text readers, the name is used as given, with no / added.
            fis = this.getClass().getResourceAsStream(fname);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();

            int bytesRead;
            // Copies in 256-byte chunks until read returns 0 or -1; a missing resource leaves fis
            // null, the exception is caught, and the close in finally fails the same way and is
            // caught too.
            while ((bytesRead = fis.read(buff)) > 0) {
                bos.write(buff, 0, bytesRead);
            }
            bytes = bos.toByteArray();
        } catch (Exception e) {
        } finally {
            try {
                fis.close();
            } catch (Exception e) {
            }
        }
        return bytes;
    }

    /**
     * Clamps to 0..255 and stores the result in a signed byte: 300 gives (byte) 255 = -1, -20
     * gives 0, and 200 is stored as -56 and read back as 200 with & 255.
     */
    public final static byte clampByte(int value) {
        byte ret = 0;
        if (value > 0) {
            if (value <= 255) {
                ret = (byte) value;
            } else {
                ret = (byte) 255;
            }
        }
        return ret;
    }

    public static final int readBigEndianInt(byte[] b) {
        int result = 0;
        for (int i = 0; i < 4; i++) {
            // The first byte is most significant, e.g. {0, 0, 0, 48} gives 48; the shifted bytes
            // never overlap, so += acts as OR.
            result += ((b[i] & 255) << (3 - i) * 8);
        }
        return result;
    }

    public static long parseLongValue(String value) {
        // Throws NumberFormatException for text that is not a decimal long.
        return Long.parseLong(value);
    }

    public static String longToString(long value) {
        return Long.toString(value);
    }

    /**
     * 设置每个象素的alpha值，相等则透明
     */
    private static void applyAlpha(int[] pixels, int alphaLevel, int transColor, int shadowColor) {
        int len = pixels.length;
        for (int i = 0; i < len; i++) {
            int alpha = 0;
            // The input alpha is discarded; a pixel matching transColor becomes fully transparent
            // and one matching shadowColor fully opaque.
            int rgb = pixels[i] & 0x00ffffff;
            if (transColor == rgb) {
                alpha = 0;
            } else if (shadowColor == rgb) {
                alpha = 255;
            } else if (alphaLevel > 0) {
                alpha = alphaLevel;
            }
            pixels[i] = rgb + (alpha << 24);
        }
    }

    /**
     * 从指定位置读取四个字节然后输出一个int, 用于读取png颜色表的长度
     */
    private static final int readIntAt(byte[] data, int at) {
        // Copies the four bytes at at..at+3 and decodes them big-endian, the order PNG uses for
        // chunk lengths.
        byte[] out = new byte[4];
        for (int i = 0; i < 4; i++) {
            out[i] = data[at + i];
        }
        return readBigEndianInt(out);
    }

    /**
     * 重新计算并写回调色板块的CRC码
     */
    private static final void rewritePngCrc(byte[] data, int at) {
        int len;
        try {
            byte[] out = new byte[4];
            for (int i = 0; i < 4; i++) {
                out[i] = data[at + i];
            }
            // at is the chunk's length field, and len * 3 rounds that length down to a multiple of
            // three. For length 48, the CRC covers at+4 up to at+56, the 4 type bytes and 48 data
            // bytes. It is written to at+56..at+59, and any exception stops the write partway.
            len = readBigEndianInt(out) / 3;
            byte[] crc = computeCrcBytes(data, at + 4, at + 8 + len * 3);
            for (int i = 0; i < 4; i++) {
                data[at + 8 + len * 3 + i] = crc[i];
            }
        } catch (Exception e) {
        }
    }

    private static final void initCrcTable() {
        long c;
        int k;
        for (int n = 0; n < 256; n++) {
            c = n;
            for (k = 0; k < 8; k++) {
                if ((c & 1L) != 0L) {
                    // 0xEDB88320 is the reflected CRC-32 polynomial used by PNG, applied bit by
                    // bit to build the table entry for each byte value.
                    c = 0xedb88320L ^ (c >> 1);
                } else {
                    c = c >> 1;
                }
            }
            crcTable[n] = c;
        }
        crcTableReady = true;
    }

    private static final long updateCrc(long crc, byte buf[], int off, int end) {
        long c = crc;
        int n;
        // Builds the table on first use, so callers need no separate setup.
        if (!crcTableReady) {
            initCrcTable();
        }
        for (n = off; n < end; n++) {
            // Masking with 0xff after the XOR keeps only the low eight bits, so the sign extension
            // of negative bytes does not affect the index.
            c = crcTable[(int) ((c ^ buf[n]) & 0xff)] ^ (c >> 8);
        }
        return c;
    }

    private static final byte[] computeCrcBytes(byte[] data, int off, int end) {
        // Starts from all ones and inverts at the end, as CRC-32 requires, then splits the value
        // into four bytes, most significant first.
        long crc = 0xffffffffL;
        crc = updateCrc(crc, data, off, end);
        crc ^= 0xffffffffL;
        byte[] ret = new byte[4];
        ret[0] = (byte) (crc >> 24 & 0xff);
        ret[1] = (byte) (crc >> 16 & 0xff);
        ret[2] = (byte) (crc >> 8 & 0xff);
        ret[3] = (byte) (crc & 0xff);
        return ret;
    }

    public void drawImage(Graphics g, Image img, int x, int y, int anchor) {
        g.drawImage(img, x, y, anchor);
    }

    public void drawRect(Graphics g, int x, int y, int width, int height) {
        g.drawRect(x, y, width, height);
    }

    public void fillRect(Graphics g, int x, int y, int width, int height) {
        g.fillRect(x, y, width, height);
    }

    public void setClip(Graphics g, int x, int y, int width, int height) {
        g.setClip(x, y, width, height);
    }

    public void setColor(Graphics g, int RGB) {
        g.setColor(RGB);
    }

    /**
     * g1 is the green component; the name g is already taken by the Graphics parameter.
     */
    public void setRgbColor(Graphics g, int r, int g1, int b) {
        g.setColor(r, g1, b);
    }
}
