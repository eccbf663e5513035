// Stand-in for the game server's API: only what the plug-in calls.
package org.bukkit;

import org.bukkit.block.data.BlockData;

public final class Bukkit {

    static StandInServer server;

    public static StandInServer getServer() { return server; }

    public static World getWorld(String name) {
        return server.world.getName().equals(name) ? server.world : null;
    }

    /** Takes "stone" or "minecraft:stone"; refuses a kind that Material does not know. */
    public static BlockData createBlockData(String data) {
        return new BlockData(Material.valueOf(data.replace("minecraft:", "").toUpperCase()));
    }
}
