/*
 * Drives the arena plug-in end to end through StandInServer. Each test boots a server on a
 * temporary folder and feeds it lines: lines with a leading slash come from the player, other
 * lines from the console, and setblock/getblock edit and read the world. It then checks the
 * printed replies and the YAML files in the data folder. Healing happens only inside tick, so
 * rebuild tests must tick after breaking blocks.
 */
package com.elnono.arena;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

import org.bukkit.StandInServer;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.yaml.snakeyaml.Yaml;

class ArenaRebuildPluginTest {

    @TempDir File root;
    File data;
    StandInServer server;

    @BeforeEach
    void start() throws Exception {
        server = new StandInServer(root);
        // Assumes plugin.yml names the plug-in ArenaRebuild, since the server puts its data folder
        // at plugins/NAME.
        data = new File(root, "plugins/ArenaRebuild");
    }

    /**
     * handle clears its reply buffer on each call, so the replies are joined here in input order.
     */
    String run(String... lines) {
        String out = "";
        for (String line : lines) out += server.handle(line);
        return out;
    }

    void tick(int n) { while (n-- > 0) server.tick(); }

    @Test
    void enableSavesConfigAndRegistersArena() {
        assertTrue(new File(data, "config.yml").isFile());
        assertEquals("Arenas: []\n", run("/arena list"));
    }

    @Test
    void bareArenaShowsUsage() {
        assertEquals(4, run("/arena").lines().filter(l -> l.startsWith("/arena ")).count());
    }

    @Test
    void createSavesAndLists() {
        assertEquals("Arena created\nArenas: [a]\n", run("/arena create a", "/arena list"));
        assertTrue(new File(data, "arenas/a.yml").isFile());
    }

    @Test
    void deleteRemovesArenaAndFile() {
        run("/arena create a");
        assertEquals("Arena deleted\nArenas: []\n", run("/arena delete a", "/arena list"));
        assertFalse(new File(data, "arenas/a.yml").exists());
    }

    @Test
    void snapshotSavesOnlyNonAirBlocks() throws Exception {
        run("/arena create a", "setblock 0 0 0 stone", "setblock 1 1 0 oak_planks");
        // The box 0..1 on each axis spans eight positions, but only the two set ones are stored.
        // Re-creating the arena still replies Arena created and, as read below, keeps those
        // blocks.
        assertEquals("Snapshot saved\nArena created\n", run("/arena snapshot a 0 0 0 1 1 1", "/arena create a"));
        Map<String, Object> yml = new Yaml().load(Files.readString(new File(data, "arenas/a.yml").toPath()));
        assertEquals(Map.of("0:0:0", "minecraft:stone", "1:1:0", "minecraft:oak_planks"), yml.get("blocks"));
    }

    @Test
    void brokenBlockIsRebuilt() {
        run("/arena create a", "setblock 0 0 0 stone", "/arena snapshot a 0 0 0 0 0 0", "setblock 0 0 0 air");
        tick(1);
        assertEquals("minecraft:stone\n", run("getblock 0 0 0"));
    }

    @Test
    void restartLoadsArenasAndHealsThem() throws Exception {
        run("/arena create a", "setblock 1 2 3 stone", "setblock -1 64 0 glass", "/arena snapshot a -1 2 0 1 64 3");
        Files.writeString(new File(data, "arenas/b.yml").toPath(), "world: gone\nblocks: {'0:0:0': minecraft:glass}");
        // A new server starts with a new empty world, so every block of arena a is missing. Arena
        // b names no existing world yet is still listed.
        server = new StandInServer(root);
        tick(1);
        assertEquals("Arenas: [a, b]\nminecraft:stone\nminecraft:glass\n",
                run("/arena list", "getblock 1 2 3", "getblock -1 64 0"));
    }

    @Test
    void consoleIsRefused() {
        assertEquals("Player only command\n", run("arena list"));
    }

    @Test
    void badArgumentsGiveCommandErrorAndWriteNoFile() {
        // A name with a path, a missing name, a non-numeric coordinate and a snapshot of an arena
        // never created each fail alike.
        assertEquals("Command error\n".repeat(4), run("/arena create ../x", "/arena create",
                "/arena snapshot a 0 0 x 1 1 1", "/arena snapshot a 0 0 0 1 1 1"));
        assertArrayEquals(new String[] {"config.yml"}, data.list());
    }

    @Test
    void healingPlacesAtMostPlacePerTickAndSkipsRefilledBlocks() {
        run("/arena create a");
        for (int x = 0; x < 5; x++) run("setblock " + x + " 0 0 stone");
        run("/arena snapshot a 0 0 0 4 0 0");
        for (int x = 0; x < 5; x++) run("setblock " + x + " 0 0 air");
        tick(1);
        List<String> row = IntStream.range(0, 5).mapToObj(x -> run("getblock " + x + " 0 0")).toList();
        assertEquals(1, Collections.frequency(row, "minecraft:air\n")); // place-per-tick is 4
        int left = row.indexOf("minecraft:air\n");
        // Filling the leftover position by hand must survive two more ticks, so healing does not
        // overwrite it.
        run("setblock " + left + " 0 0 dirt");
        tick(2);
        assertEquals("minecraft:dirt\n", run("getblock " + left + " 0 0"));
    }
}
