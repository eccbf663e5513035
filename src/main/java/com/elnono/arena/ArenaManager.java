/*
 * Keeps arenas in memory by name, records each one's non-air blocks inside a box, and slowly puts
 * back any recorded block that has become air. Arenas are read from YAML files under the plugin's
 * "arenas" folder when the manager is built, and each one is written back after a create or a
 * snapshot. The repeating healing task shares each arena's iterator with snapshot and load, which
 * reset it whenever the map is refilled. Each run scans a batch of entries per arena, queues the
 * positions that are now air, and then places a batch from that queue.
 */
package com.elnono.arena;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Objects;
import java.util.Queue;
import java.util.Set;
import java.util.WeakHashMap;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.scheduler.BukkitRunnable;

public class ArenaManager {

    private final ArenaRebuildPlugin plugin;
    /**
     * Arena names map to the live Arena objects that the healing task walks on every run.
     */
    private final Map<String, Arena> arenas = new HashMap<>();

    public ArenaManager(ArenaRebuildPlugin plugin) {
        this.plugin = plugin;
        // Arenas load before the plugin can call startHealing, so existing arenas are healed from
        // the first run.
        loadArenas();
    }

    public void createArena(String name, World world) {

        // Called only for its name check, so a name that escapes the folder throws before anything
        // is stored or saved.
        arenaFile(name);

        // An existing arena with this name is kept as it is; the save that follows then rewrites
        // its file with that arena's current data.
        arenas.putIfAbsent(name, new Arena(name, world.getName()));
        saveArena(name);

    }

    public void deleteArena(String name) {

        File f = arenaFile(name);

        // The arena is removed from memory even if it has no file yet.
        arenas.remove(name);

        if (f.exists()) f.delete();

    }

    private File arenaFile(String name) {

        File folder = new File(plugin.getDataFolder(), "arenas");
        File file = new File(folder, name + ".yml");

        // Both paths are normalized before comparing, so a name such as "../x" resolves outside
        // the arenas folder and is rejected.
        if (!file.toPath().toAbsolutePath().normalize()
                .startsWith(folder.toPath().toAbsolutePath().normalize()))
            throw new IllegalArgumentException("Invalid arena name: " + name);

        return file;

    }

    public Set<String> list() {
        // This is the map's live key view, so it changes as arenas are created or deleted.
        return arenas.keySet();
    }

    public void snapshot(String name,
                         int x1, int y1, int z1,
                         int x2, int y2, int z2) {

        Arena arena = arenas.get(name);

        if (arena == null) throw new IllegalArgumentException("No arena: " + name);

        World world = Objects.requireNonNull(Bukkit.getWorld(arena.world));

        // Either corner order works; for example, x1=10 and x2=2 give minX=2 and maxX=10, and the
        // loops below run from 2 to 10 inclusive.
        arena.minX = Math.min(x1, x2);
        arena.minY = Math.min(y1, y2);
        arena.minZ = Math.min(z1, z2);

        arena.maxX = Math.max(x1, x2);
        arena.maxY = Math.max(y1, y2);
        arena.maxZ = Math.max(z1, z2);

        // A new snapshot replaces the old one, so blocks outside the new box are no longer healed.
        arena.snapshot.clear();

        for (int x = arena.minX; x <= arena.maxX; x++) {
            for (int y = arena.minY; y <= arena.maxY; y++) {
                for (int z = arena.minZ; z <= arena.maxZ; z++) {

                    Block b = world.getBlockAt(x, y, z);

                    // Air is not stored, so healing only ever fills positions that held a block at
                    // snapshot time.
                    if (b.getType() == Material.AIR) continue;

                    arena.snapshot.put(
                            arena.key(x, y, z),
                            b.getBlockData().getAsString()
                    );

                }
            }
        }

        // A fresh iterator is needed because the map was just cleared and refilled.
        arena.iterator = arena.snapshot.entrySet().iterator();

        plugin.getLogger().info("Stored " + arena.snapshot.size() + " blocks for " + name);

        saveArena(name);

    }

    public void startHealing() {

        int scan = plugin.getScan();
        int place = plugin.getPlace();
        int interval = plugin.getInterval();

        // The same values are used for the first delay and for the period, so the first run comes
        // one interval after start.
        new BukkitRunnable() {

            // One pending queue per arena, so blocks are restored in their own arena's world
            Map<Arena, Queue<Map.Entry<String, String>>> queues = new WeakHashMap<>();

            @Override
            public void run() {

                for (Arena arena : arenas.values()) {

                    World world = Bukkit.getWorld(arena.world);

                    if (world == null) continue;

                    // The queue lasts across runs, so positions found by the scan can wait here
                    // until a later run places them.
                    Queue<Map.Entry<String, String>> queue =
                            queues.computeIfAbsent(arena, k -> new LinkedList<>());

                    if (arena.iterator == null)
                        arena.iterator = arena.snapshot.entrySet().iterator();

                    // At most scan entries are checked per arena per run, which spreads a large
                    // snapshot over many runs.
                    for (int i = 0; i < scan && arena.iterator.hasNext(); i++) {

                        Map.Entry<String, String> entry = arena.iterator.next();

                        String[] s = entry.getKey().split(":");

                        int x = Integer.parseInt(s[0]);
                        int y = Integer.parseInt(s[1]);
                        int z = Integer.parseInt(s[2]);

                        Block b = world.getBlockAt(x, y, z);

                        if (b.getType() == Material.AIR) {
                            queue.add(entry);
                        }

                    }

                    // When the scan reaches the end, the next run starts again from the first
                    // entry, so the scan keeps cycling through the snapshot.
                    if (!arena.iterator.hasNext())
                        arena.iterator = arena.snapshot.entrySet().iterator();

                    // At most place blocks are set per arena per run, and any left over wait in
                    // the queue for later runs.
                    for (int i = 0; i < place && !queue.isEmpty(); i++) {

                        Map.Entry<String, String> entry = queue.poll();

                        String[] s = entry.getKey().split(":");

                        int x = Integer.parseInt(s[0]);
                        int y = Integer.parseInt(s[1]);
                        int z = Integer.parseInt(s[2]);

                        Block b = world.getBlockAt(x, y, z);

                        // The position is checked again because it may have been filled since it
                        // was queued; a filled position is dropped without being placed.
                        if (b.getType() == Material.AIR) {

                            // The false argument sets the block without a physics update.
                            b.setBlockData(
                                    Bukkit.createBlockData(entry.getValue()),
                                    false
                            );

                        }

                    }

                }

            }

        }.runTaskTimer(plugin, interval, interval);

    }

    private void saveArena(String name) {

        try {

            Arena arena = arenas.get(name);

            File folder = new File(plugin.getDataFolder(), "arenas");

            // The folder is created first so the save has a place to write on the first create.
            folder.mkdirs();

            File file = arenaFile(name);

            YamlConfiguration yml = new YamlConfiguration();

            yml.set("world", arena.world);

            yml.set("minX", arena.minX);
            yml.set("minY", arena.minY);
            yml.set("minZ", arena.minZ);

            yml.set("maxX", arena.maxX);
            yml.set("maxY", arena.maxY);
            yml.set("maxZ", arena.maxZ);

            // The block map is copied, so the YAML holds the map's contents as they were at save
            // time.
            yml.set("blocks", new HashMap<String, String>(arena.snapshot));

            yml.save(file);

        } catch (Exception e) {
            // A failed save is only printed; the arena stays in memory either way.
            e.printStackTrace();
        }

    }

    private void loadArenas() {

        File folder = new File(plugin.getDataFolder(), "arenas");

        // With no folder, no arenas exist yet and the map stays empty.
        if (!folder.exists()) return;

        for (File f : Objects.requireNonNull(folder.listFiles())) {

            try {

                YamlConfiguration yml = YamlConfiguration.loadConfiguration(f);

                // Every ".yml" in the file name is removed, not only the extension, to get the
                // arena name.
                String name = f.getName().replace(".yml", "");

                Arena arena = new Arena(name,
                        yml.getString("world"));

                // A missing key reads as 0.
                arena.minX = yml.getInt("minX");
                arena.minY = yml.getInt("minY");
                arena.minZ = yml.getInt("minZ");

                arena.maxX = yml.getInt("maxX");
                arena.maxY = yml.getInt("maxY");
                arena.maxZ = yml.getInt("maxZ");

                ConfigurationSection section =
                        yml.getConfigurationSection("blocks");

                if (section != null) {

                    for (String key : section.getKeys(false)) {

                        arena.snapshot.put(
                                key,
                                section.getString(key)
                        );

                    }

                }

                arena.iterator = arena.snapshot.entrySet().iterator();

                arenas.put(name, arena);

            } catch (Exception e) {
                // A file that fails to load is skipped, and the files after it still load.
                e.printStackTrace();
            }

        }

    }

}
