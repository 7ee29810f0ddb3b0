/*
 * Builds two path lists, one for images loaded straight from resources and one for palette images
 * recoloured by a tint, and loads every path through GameCanvas. Each test gathers all failures
 * before it asserts, so one run names every missing file. The tinted test also checks one
 * recoloured pixel to show that the tint changes colours.
 */
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/**
 * Loads every image path the game builds, through the game's own loaders, and fails on a null.
 * The lists mirror how Mode, BackgroundRenderer, SpinnerMenu, ScrollPanel, NameEntryScreen and
 * MessageDialog build their paths (loop bounds included).
 */
public class ImagesTest {

    /**
     * Adds prefix + i + suffix for i from from up to from + count - 1. frames(p,
     * "/HUD/HUD_Heart_Rate_Wave_", 0, 2, ".png") adds _0 and _1; with the prefix tank_small_0 the
     * names run from tank_small_00 to tank_small_03.
     */
    private static void frames(List<String> list, String prefix, int from, int count, String suffix) {
        for (int i = from; i < from + count; i++) {
            list.add(prefix + i + suffix);
        }
    }

    /** Paths read with GameCanvas.loadImage (Image.createImage); all start with a slash. */
    private static List<String> plainPaths() {
        List<String> p = new ArrayList<String>();
        // BackgroundRenderer.loadTileset, default case (themes 0, 3, 5) via getThemeName
        p.add("/Tilesets/ocean.png");
        p.add("/Tilesets/harbour_day.png");
        p.add("/Tilesets/city_day.png");
        // Bosses
        p.add("/Bosses/Bodan/boss_plane.png");
        p.add("/Bosses/Tank/boss_tank.png");
        p.add("/Bosses/Submarine/submarine.png");
        p.add("/Bosses/Battleship/battleship.png");
        p.add("/Bosses/Waves/waves.png");
        // Turrets
        frames(p, "/EnemySprites/Turrets/Small/Turret_", 0, 17, ".png");
        frames(p, "/EnemySprites/Turrets/Large/boss_tank_turret_CNR_", 0, 18, ".png");
        frames(p, "/EnemySprites/Turrets/TankGun/boss_tank_turret_central_", 0, 3, ".png");
        frames(p, "/EnemySprites/Turrets/Cannon/cannon_", 0, 17, ".png");
        frames(p, "/EnemySprites/Turrets/SmallTank/tank_small_turret_", 0, 16, ".png");
        // Enemies (loadEnemyImages)
        p.add("/EnemySprites/SmallGreen/small_green.png");
        p.add("/EnemySprites/LargeGreen/enemy_large_green.png");
        frames(p, "/EnemySprites/Helicopter/helicopter_new_", 0, 16, ".png");
        frames(p, "/EnemySprites/Helicopter/blades_new_", 0, 2, ".png");
        frames(p, "/EnemySprites/DoublePlane/double_plane_", 0, 8, ".png");
        p.add("/EnemySprites/SmallBattleship/battleship_small.png");
        frames(p, "/EnemySprites/SmallTank/tank_small_0", 0, 4, ".png");
        // Enemy bullets (initEnemyBullets: file number i + 1, i = 1 from HighEnd)
        p.add("/EnemySprites/Bullets/enemy_bullet_1.png");
        p.add("/EnemySprites/Bullets/HighEnd/enemy_bullet_2.png");
        p.add("/EnemySprites/Bullets/boss_bullet_south_west.png");
        p.add("/EnemySprites/Bullets/boss_bullet_south_east.png");
        frames(p, "/ExplosionSprites/Large/large_explosion_", 0, 6, ".png");
        // Player (loadPlayerSprite, loadPowerupImages, loadBulletImages: frame 0 base, frame 1 HighRes)
        String[] aircraft = { "Lightning", "Mosquito", "Shinden" };
        // Each aircraft sheet sits in a folder of its own name, as in
        // /PlayerSprites/Mosquito/Mosquito.png.
        for (int i = 0; i < aircraft.length; i++) {
            p.add("/PlayerSprites/" + aircraft[i] + "/" + aircraft[i] + ".png");
        }
        p.add("/PlayerSprites/Powerups/powerups.png");
        String[] shots = { "default_shot_", "red_lv_1_", "red_lv_2_", "blue_lv_1_", "blue_lv_2_", "green_lv_1_" };
        for (int s = 0; s < shots.length; s++) {
            // Concatenation gives default_shot_1.png in the base folder and default_shot_2.png
            // under HighRes for each shot name.
            p.add("/PlayerSprites/Bullets/" + shots[s] + 1 + ".png");
            p.add("/PlayerSprites/Bullets/HighRes/" + shots[s] + 2 + ".png");
        }
        // HUD
        p.add("/HUD/HUD_score_holder.png");
        p.add("/HUD/HUD_bomb_holder.png");
        p.add("/HUD/HUD_HP_Strip.png");
        p.add("/HUD/HUD_Energy_Strip.png");
        p.add("/HUD/HUD_Heart.png");
        frames(p, "/HUD/HUD_Heart_Rate_Wave_", 0, 2, ".png");
        p.add("/HUD/HUD_Lives.png");
        p.add("/HUD/HUD_Smartbomb.png");
        // Menu frame, heading, title screen, logos
        String[] pause = { "top_bar", "middle_tile", "bottom_bar", "map01", "map02", "wing_left" };
        for (int i = 0; i < pause.length; i++) {
            p.add("/Screens/Pause/" + pause[i] + ".png");
        }
        p.add("/Screens/Heading/seperator.png");
        String[] title = { "sky_tile", "sea_tile", "ship", "mosquito", "lightning" };
        for (int i = 0; i < title.length; i++) {
            p.add("/Screens/TitleScreen/" + title[i] + ".png");
        }
        frames(p, "/Screens/TitleScreen/1942_logo_", 0, 5, ".png");
        p.add("/Logo/publisher_logo.png");
        p.add("/Logo/publisher_2009.png");
        p.add("/Logo/capcom_2009.png");
        // Screens
        p.add("/Screens/OceanIntro/ocean_intro.png");
        p.add("/Screens/HarbourIntro/harbour_intro.png");
        p.add("/Screens/CityIntro/city_intro.png");
        p.add("/Screens/GameOver/game_over.png");
        p.add("/Screens/SelectShip/choose_ship.png");
        p.add("/Help/how_to_play.png");
        String[] endings = { "tank_destroyed", "mosquito", "lightning", "shinden" };
        for (int i = 0; i < endings.length; i++) {
            p.add("/Screens/Ending/ending_" + endings[i] + ".png");
        }
        // Each film roll piece has two frames, _0 and _1.
        frames(p, "/Screens/FilmRoll/frame_up_", 0, 2, ".png");
        frames(p, "/Screens/FilmRoll/frame_down_", 0, 2, ".png");
        frames(p, "/Screens/FilmRoll/frame_middle_", 0, 2, ".png");
        // Softkeys, icons, arrows
        String[] softkeys = { "SK_select", "SK_back", "SK_quit", "SK_pause", "SK_delete" };
        for (int i = 0; i < softkeys.length; i++) {
            p.add("/Softkeys/" + softkeys[i] + ".png");
        }
        p.add("/Icons/SK_question_icon.png");
        p.add("/Icons/SK_go_ahead_icon.png");
        String[] arrows = { "arrow_up", "arrow_down", "arrow_up_highlight", "arrow_down_highlight" };
        for (int i = 0; i < arrows.length; i++) {
            p.add("/CommonInterface/" + arrows[i] + ".png");
        }
        // BitmapFont slot 2 (mode 0 reads a PNG sheet)
        p.add("/Fonts/1942_Bitmap_QVGA.png");
        return p;
    }

    /** Paths read with loadTintedImage (no leading slash, palette PNGs, indexed = true). */
    private static List<String> tintedPaths() {
        // These are some of the plain files without the leading slash. Only the images listed here
        // go through the tint loader, so the waves, the small green enemy, the small tank turrets
        // and the HUD are checked by the plain test alone.
        List<String> p = new ArrayList<String>();
        // BackgroundRenderer.loadTileset: theme 2 -> ocean, themes 1, 4, 6 -> getThemeName
        p.add("Tilesets/ocean.png");
        p.add("Tilesets/harbour_day.png");
        p.add("Tilesets/city_day.png");
        p.add("Bosses/Bodan/boss_plane.png");
        p.add("Bosses/Tank/boss_tank.png");
        p.add("Bosses/Submarine/submarine.png");
        p.add("Bosses/Battleship/battleship.png");
        frames(p, "EnemySprites/Turrets/Small/Turret_", 0, 17, ".png");
        frames(p, "EnemySprites/Turrets/Large/boss_tank_turret_CNR_", 0, 18, ".png");
        frames(p, "EnemySprites/Turrets/TankGun/boss_tank_turret_central_", 0, 3, ".png");
        frames(p, "EnemySprites/Turrets/Cannon/cannon_", 0, 17, ".png");
        p.add("EnemySprites/SmallBattleship/battleship_small.png");
        p.add("EnemySprites/LargeGreen/enemy_large_green.png");
        frames(p, "EnemySprites/Helicopter/helicopter_new_", 0, 16, ".png");
        frames(p, "EnemySprites/DoublePlane/double_plane_", 0, 8, ".png");
        frames(p, "EnemySprites/SmallTank/tank_small_0", 0, 4, ".png");
        String[] aircraft = { "Lightning", "Mosquito", "Shinden" };
        for (int i = 0; i < aircraft.length; i++) {
            p.add("PlayerSprites/" + aircraft[i] + "/" + aircraft[i] + ".png");
        }
        return p;
    }

    @Test
    public void everyPlainImageLoads() {
        // start boots the emulator once per JVM and waits for a current screen; later tests reuse
        // that game.
        GameHarness.start();
        List<String> missing = new ArrayList<String>();
        for (String path : plainPaths()) {
            // loadImage is static, so no canvas instance is needed here, unlike the tinted loader.
            Image image = GameCanvas.loadImage(path);
            // A zero-sized image counts as missing, as a null does.
            if (image == null || image.getWidth() <= 0 || image.getHeight() <= 0) {
                missing.add(path);
            }
        }
        // Failures are collected first, so the message lists every missing path at once.
        assertTrue("not loaded: " + missing, missing.isEmpty());
    }

    @Test
    public void everyTintedImageLoads() {
        Mode mode = GameHarness.start();
        // The running game's canvas is needed because loadTintedImage is an instance method.
        GameCanvas canvas = mode.getCanvas();
        assertNotNull(canvas);
        List<String> missing = new ArrayList<String>();
        for (String path : tintedPaths()) {
            // untinted, and with a tint as the ocean tileset of theme 2 gets (20, -30, -50)
            Image plain = canvas.loadTintedImage(path, 0, 0, 0, false, true);
            Image tinted = canvas.loadTintedImage(path, 20, -30, -50, false, true);
            // Both the zero tint and the real one must load; a null from either marks the path as
            // missing.
            if (plain == null || tinted == null) {
                missing.add(path);
            }
        }
        assertTrue("not loaded tinted: " + missing, missing.isEmpty());
        // The tint edits palette entries from 1 on: the flat ocean blue 0x1E64B4 plus (20, -30, -50).
        int[] pixel = new int[1];
        // getRGB reads the single pixel at (60, 60) into pixel[0], with offset 0 and scan length
        // 1, where the tileset shows the flat ocean blue.
        canvas.loadTintedImage("Tilesets/ocean.png", 20, -30, -50, false, true).getRGB(pixel, 0, 1, 60, 60, 1, 1);
        // The mask drops alpha. Channel by channel, 0x1E + 20 = 0x32, 0x64 - 30 = 0x46 and 0xB4 -
        // 50 = 0x82.
        assertEquals(0x324682, pixel[0] & 0xFFFFFF);
    }
}
