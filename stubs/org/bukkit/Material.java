// Stand-in for the game server's API: only what the plug-in calls.
package org.bukkit;

public enum Material { AIR, STONE, DIRT, GLASS, OAK_PLANKS }
