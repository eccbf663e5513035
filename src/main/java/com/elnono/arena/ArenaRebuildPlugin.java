/*
 * Reads the rebuild batch sizes and timer interval from config, builds the arena manager,
 * registers itself for the "arena" command, and starts the healing task. The settings are read
 * before the manager exists because startHealing reads them through the getters right after.
 * Player commands create, delete, list or snapshot arenas through the manager.
 */
package com.elnono.arena;

import java.util.Objects;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class ArenaRebuildPlugin extends JavaPlugin implements CommandExecutor {

    private ArenaManager manager;

    private int scan;
    private int place;
    private int interval;

    @Override
    public void onEnable() {

        saveDefaultConfig();

        scan = getConfig().getInt("rebuild.scan-per-tick");
        place = getConfig().getInt("rebuild.place-per-tick");
        interval = getConfig().getInt("rebuild.interval-ticks");

        manager = new ArenaManager(this);

        // An "arena" command must be declared for this plugin, or requireNonNull throws and
        // enabling fails.
        Objects.requireNonNull(getCommand("arena")).setExecutor(this);

        manager.startHealing();

        getLogger().info("ArenaRebuildFixed enabled");

    }

    public int getScan() { return scan; }
    public int getPlace() { return place; }
    public int getInterval() { return interval; }

    @Override
    public boolean onCommand(CommandSender sender,
                             Command cmd,
                             String label,
                             String[] args) {

        // Console and other non-player senders are refused because create takes the player's
        // current world.
        if (!(sender instanceof Player p)) {
            sender.sendMessage("Player only command");
            return true;
        }

        if (args.length == 0) {

            p.sendMessage("/arena create <name>");
            p.sendMessage("/arena delete <name>");
            p.sendMessage("/arena list");
            p.sendMessage("/arena snapshot <name> x1 y1 z1 x2 y2 z2");

            return true;

        }

        try {

            // An unknown subcommand matches no case and sends no reply.
            switch (args[0].toLowerCase()) {

                case "create":

                    // A missing name makes args[1] throw, and the catch below turns that into
                    // "Command error".
                    manager.createArena(args[1], p.getWorld());

                    p.sendMessage("Arena created");

                    break;

                case "delete":

                    manager.deleteArena(args[1]);

                    p.sendMessage("Arena deleted");

                    break;

                case "list":

                    p.sendMessage("Arenas: " + manager.list());

                    break;

                case "snapshot":

                    // A missing or non-numeric coordinate throws, and the catch below turns that
                    // into "Command error".
                    manager.snapshot(
                            args[1],

                            Integer.parseInt(args[2]),
                            Integer.parseInt(args[3]),
                            Integer.parseInt(args[4]),

                            Integer.parseInt(args[5]),
                            Integer.parseInt(args[6]),
                            Integer.parseInt(args[7])
                    );

                    p.sendMessage("Snapshot saved");

                    break;

            }

        } catch (Exception e) {

            p.sendMessage("Command error");

        }

        // True is returned in every case, so Bukkit never adds its own usage message.
        return true;
    }

}
