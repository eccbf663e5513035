// Stand-in for the game server's API: only what the plug-in calls.
package org.bukkit.entity;

import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {

    private final World world;
    private final CommandSender chat;

    public Player(World world, CommandSender chat) {
        this.world = world;
        this.chat = chat;
    }

    public World getWorld() { return world; }

    public void sendMessage(String message) { chat.sendMessage(message); }
}
