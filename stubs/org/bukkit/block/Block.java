// Stand-in for the game server's API: only what the plug-in calls.
package org.bukkit.block;

import java.util.Map;

import org.bukkit.Material;
import org.bukkit.block.data.BlockData;

public class Block {

    private final Map<String, Material> blocks;
    private final String key;

    public Block(Map<String, Material> blocks, String key) {
        this.blocks = blocks;
        this.key = key;
    }

    public Material getType() { return blocks.getOrDefault(key, Material.AIR); }

    public BlockData getBlockData() { return new BlockData(getType()); }

    /**
     * applyPhysics is ignored; this stub has no physics to trigger.
     */
    public void setBlockData(BlockData data, boolean applyPhysics) { blocks.put(key, data.getMaterial()); }
}
