// Stands in for a Minecraft server with Vault and an economy plug-in: loads plugins/*.jar, registers
// a MemoryEconomy (none with the argument noeconomy) and reads the console lines that the README
// lists from standard input until stop or the end of input.
package server;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class MinecraftServer extends Server {

	public final MemoryEconomy economy;
	private final List<JavaPlugin> plugins = new ArrayList<>();

	public MinecraftServer(boolean withEconomy) {
		economy = withEconomy ? new MemoryEconomy() : null;
	}

	public static void main(String[] args) throws Exception {
		MinecraftServer server = new MinecraftServer(!Arrays.asList(args).contains("noeconomy"));
		File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
		for (File jar : jars == null ? new File[0] : jars) {
			server.load(new URLClassLoader(new URL[] { jar.toURI().toURL() }, MinecraftServer.class.getClassLoader()), new File("plugins"));
		}
		server.enable();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");) {
			try {
				server.console(line.trim());
			} catch (RuntimeException e) {
				System.out.println("Failed: " + line + " (" + e + ")");
			}
		}
		server.disable();
	}

	// Reads plugin.yml through the loader, creates the main class and gives it <folder>/<name>/.
	public JavaPlugin load(ClassLoader loader, File folder) throws Exception {
		PluginDescriptionFile description = new PluginDescriptionFile(loader.getResourceAsStream("plugin.yml"));
		JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
		plugin.init(this, description, new File(folder, description.getName()));
		plugins.add(plugin);
		return plugin;
	}

	public void enable() {
		if (economy != null) {
			getServicesManager().register(Economy.class, economy);
		}
		// Plugins are enabled in load order, with no sorting; Bukkit orders them by the depend and
		// softdepend entries in plugin.yml.
		plugins.forEach(JavaPlugin::onEnable);
	}

	public void disable() {
		// Plugins are disabled in the order they were loaded, whereas Bukkit disables them in
		// reverse order.
		plugins.forEach(JavaPlugin::onDisable);
	}

	public void console(String line) {
		String[] w = line.split("\\s+");
		Player p = w.length > 1 ? getPlayer(w[1]) : null;
		if (line.startsWith("/")) {
			dispatch(message -> System.out.println(message), line);
		} else if (w.length > 1 && w[1].startsWith("/")) {
			dispatch(Objects.requireNonNull(getPlayer(w[0]), w[0] + " is not online"), line.substring(line.indexOf('/')));
		} else if (w[0].equals("join")) {
			List<String> rest = Arrays.asList(w).subList(2, w.length);
			players.put(w[1], new Player(w[1], rest.contains("op"), rest));
		} else if (w[0].equals("money")) {
			economy.balances.put(w[1], Double.valueOf(w[2]));
		} else if (w[0].equals("item")) {
			ItemStack item = new ItemStack(Material.getMaterial(Integer.parseInt(w[2])));
			item.setAmount(Integer.parseInt(w[3]));
			p.getInventory().addItem(item);
		} else if (w[0].equals("enderchest")) {
			ItemStack[] slots = p.getInventory().getContents();
			for (int i = 0; i < slots.length; i++) {
				slots[i] = slots[i] == null ? null : p.getEnderChest().addItem(slots[i]).get(0);
			}
		} else if (w[0].equals("inv")) {
			System.out.println(w[1] + " inventory: " + list(p.getInventory()) + ", ender chest: " + list(p.getEnderChest())
					+ ", balance: " + (economy == null ? null : economy.balances.get(w[1])));
		} else {
			System.out.println("Unknown console line: " + line);
		}
	}

	// The command whose name or alias is the label gets it; false sends the command's usage.
	public void dispatch(CommandSender sender, String line) {
		String[] words = line.substring(1).split("\\s+");
		for (JavaPlugin plugin : plugins) {
			for (Command cmd : plugin.getDescription().getCommands()) {
				if (cmd.matches(words[0])) {
					if (!plugin.onCommand(sender, cmd, words[0], Arrays.copyOfRange(words, 1, words.length))) {
						sender.sendMessage(cmd.getUsage().replace("<command>", words[0]));
					}
					return;
				}
			}
		}
		sender.sendMessage("Unknown command: /" + words[0]);
	}

	private static List<ItemStack> list(Inventory inventory) {
		return Arrays.stream(inventory.getContents()).filter(Objects::nonNull).toList();
	}
}
