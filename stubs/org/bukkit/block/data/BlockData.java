// Stand-in for the game server's API: only what the plug-in calls.
package org.bukkit.block.data;

import org.bukkit.Material;

public class BlockData {

    private final Material material;

    public BlockData(Material material) { this.material = material; }

    public Material getMaterial() { return material; }

    public String getAsString() { return "minecraft:" + material.name().toLowerCase(); }
}
