/*
 * Holds one named arena: its world name, the bounding box of its last snapshot, a map from "x:y:z"
 * keys to block-data strings, and a transient cursor over that map.
 */
package com.elnono.arena;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Arena {

    public String name;
    public String world;

    public int minX, minY, minZ;
    public int maxX, maxY, maxZ;

    public Map<String, String> snapshot = new HashMap<>();

    public transient Iterator<Map.Entry<String, String>> iterator;

    public Arena(String name, String world) {
        this.name = name;
        this.world = world;
    }

    /**
     * For example, key(10, -5, 3) gives "10:-5:3", which the healing task splits on ':' to get the
     * coordinates back.
     */
    public String key(int x, int y, int z) {
        return x + ":" + y + ":" + z;
    }
}
