/*
 * Checks the common config file whose six boolean options switch kinds of tunnel traps on and off,
 * each option clearing one bit of Config.mask(). Constructing a Host in the temporary game
 * directory writes or repairs the file and loads it. Every edit made through set or
 * Files.writeString therefore takes effect only at the next new Host, which generate also builds.
 * The generation tests compare the first tunnel found with seed 1 in the sample terrain, before
 * and after switching options off.
 */
package com.welmevex.abandonedtunnels;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.server.level.ServerLevel;
import standin.HeightmapTerrain;
import standin.Host;

class TrapSettingsTest {
    /**
     * The order matters: option i is expected to clear bit 1 << i, so doors is 1, silverfishBlocks
     * is 32, and all six on give 63.
     */
    private static final List<String> OPTIONS = List.of("doors", "creeperDoors", "holes", "tntPlates", "tripwires", "silverfishBlocks");

    @TempDir
    Path gameDir;

    private Path file() {
        return gameDir.resolve("config/abandonedtunnels-common.toml");
    }

    /** Rewrites the file from its defaults with the named options set to the given text. */
    private void set(String value, String... options) throws IOException {
        // The file must already exist, so a Host must have run in this directory first; an option
        // whose line does not read exactly "name = true" is left as it is.
        String text = Files.readString(file());
        for (String o : options) text = text.replace(o + " = true", o + " = " + value);
        Files.writeString(file(), text);
    }

    private ServerLevel generate() throws IOException {
        HeightmapTerrain terrain = TestWorlds.sample();
        return TestWorlds.build(new Host(gameDir).locate(terrain, 1).get(0), terrain, 1);
    }

    @Test
    void theFileIsWrittenWithDefaultsAndEachToggleClearsItsBit() throws IOException {
        new Host(gameDir);
        String defaults = Files.readString(file());
        for (String o : OPTIONS) assertTrue(defaults.contains(o + " = true"), o);
        assertEquals(63, Config.mask());
        for (int i = 0; i < OPTIONS.size(); i++) {
            set("false", OPTIONS.get(i));
            new Host(gameDir);
            // For example, holes at index 2 switched off gives 63 - 4 = 59.
            assertEquals(63 - (1 << i), Config.mask(), OPTIONS.get(i));
            // Restores the default text, so only one option is off in each pass.
            Files.writeString(file(), defaults);
        }
        set("\"maybe\"", "doors");
        Files.writeString(file(), Files.readString(file()).replace("holes = true\n", ""));
        new Host(gameDir);
        assertEquals(63, Config.mask());
        String repaired = Files.readString(file());
        assertTrue(repaired.contains("doors = true") && repaired.contains("holes = true"));
    }

    @Test
    void holesAndTntPlatesOffLeaveNoneOfThemAndTheRestAsBefore() throws IOException {
        // This first generation also writes the default file, and its counts must include TNT,
        // stone pressure plates and the fragile carpet.
        Map<String, Integer> all = Host.counts(generate());
        assertTrue(all.containsKey("minecraft:tnt") && all.containsKey("minecraft:stone_pressure_plate")
                && all.containsKey("abandonedtunnels:fragile_moss_carpet"));
        set("false", "holes", "tntPlates");
        Map<String, Integer> some = Host.counts(generate());
        assertFalse(some.containsKey("minecraft:tnt") || some.containsKey("minecraft:stone_pressure_plate")
                || some.containsKey("abandonedtunnels:fragile_moss_carpet"));
        // Door and rail counts must not change, so removing these two traps does not disturb the
        // rest of the layout.
        assertEquals(all.get("minecraft:dark_oak_door"), some.get("minecraft:dark_oak_door"));
        assertEquals(all.get("minecraft:rail"), some.get("minecraft:rail"));
    }

    @Test
    void silverfishOffKeepsEveryWallBlockInItsPlainForm() throws IOException {
        ServerLevel infested = generate();
        set("false", "silverfishBlocks");
        ServerLevel plain = generate();
        // Both levels must place blocks at exactly the same positions; only the states may differ.
        assertEquals(infested.getPlacedBlocks().keySet(), plain.getPlacedBlocks().keySet());
        int swapped = 0;
        for (var e : infested.getPlacedBlocks().entrySet()) {
            String was = e.getValue().toString(), now = plain.getPlacedBlocks().get(e.getKey()).toString();
            assertFalse(now.contains("infested"));
            if (!was.equals(now)) {
                // A changed state must be the infested text with its prefix removed, for example
                // infested_cobblestone becoming cobblestone.
                assertEquals(was.replace("infested_", ""), now, "at " + e.getKey());
                swapped++;
            }
        }
        // At least one block must have changed; otherwise the test would pass on a tunnel that had
        // no infested blocks at all.
        assertTrue(swapped > 0);
    }
}
