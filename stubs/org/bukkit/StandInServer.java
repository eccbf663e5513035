// Stand-in for the game server that hosts the plug-in: it loads the plug-in from its plugin.yml,
// holds one world named "world" with one player in it, runs scheduled tasks on its ticks,
// 20 a second, and reads console lines on the same thread.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class StandInServer {

    final World world = new World("world");
    private final Map<Runnable, long[]> tasks = new LinkedHashMap<>();
    private final StringBuilder replies = new StringBuilder();
    private final CommandSender console = message -> replies.append(message).append('\n');
    private final Player player = new Player(world, console);
    private final JavaPlugin plugin;
    private long ticks;

    /** Loads and enables the plug-in, with its data folder plugins/NAME under root. */
    public StandInServer(File root) throws Exception {
        Bukkit.server = this;
        Map<String, Object> yml = new Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
        plugin = Class.forName((String) yml.get("main")).asSubclass(JavaPlugin.class)
                .getDeclaredConstructor().newInstance();
        Map<String, Command> commands = new HashMap<>();
        for (Object name : ((Map<?, ?>) yml.get("commands")).keySet()) commands.put((String) name, new Command());
        plugin.init(new File(root, "plugins/" + yml.get("name")), commands);
        plugin.onEnable();
    }

    public void schedule(Runnable task, long delay, long period) {
        // Tasks are keyed by the Runnable, so scheduling the same BukkitRunnable again silently
        // replaces its timing here, whereas Bukkit throws IllegalStateException when a runnable is
        // already scheduled.
        tasks.put(task, new long[] {ticks + delay, period});
    }

    public void tick() {
        ticks++;
        tasks.forEach((task, due) -> {
            if (due[0] > ticks) return;
            due[0] = ticks + due[1];
            task.run();
        });
    }

    /**
     * One console line: "/CMD ..." from the player, "CMD ..." from the console,
     * "setblock X Y Z BLOCK" or "getblock X Y Z". Returns what it printed.
     */
    public String handle(String line) {
        replies.setLength(0);
        String[] words = line.trim().split("\\s+");
        try {
            if (words[0].equals("setblock") || words[0].equals("getblock")) {
                Block block = world.getBlockAt(Integer.parseInt(words[1]),
                        Integer.parseInt(words[2]), Integer.parseInt(words[3]));
                if (words[0].equals("setblock")) block.setBlockData(Bukkit.createBlockData(words[4]), false);
                console.sendMessage(block.getBlockData().getAsString());
            } else if (!words[0].isEmpty()) {
                String label = words[0].replaceFirst("^/", "");
                Command command = plugin.getCommand(label);
                if (command == null) console.sendMessage("Unknown command: " + label);
                else command.execute(words[0].startsWith("/") ? player : console, label,
                        Arrays.copyOfRange(words, 1, words.length));
            }
        } catch (RuntimeException e) {
            console.sendMessage("Error: " + e.getMessage());
        }
        return replies.toString();
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "%4$s [%3$s] %5$s%6$s%n");
        StandInServer server = new StandInServer(new File("."));
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            new BufferedReader(new InputStreamReader(System.in)).lines().forEach(lines::add);
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        long next = System.nanoTime();
        for (String line; !"stop".equals(line = lines.poll(50, TimeUnit.MILLISECONDS)); ) {
            if (line != null) System.out.print(server.handle(line));
            for (; System.nanoTime() >= next; next += 50_000_000) server.tick();
        }
    }
}
