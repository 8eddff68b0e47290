/*
 * Runs the HardCash plug-in end to end inside MinecraftServer. Each test starts a fresh server on
 * a temporary data folder with two players: Alice, who is op, and Bob, who has no permissions. The
 * test then types lines on the console and checks what each player was told, the Cash counted in
 * inventories and ender chests, the economy balances and the log. A handler on the Minecraft
 * logger collects log messages into a shared static list, which start clears. Tests that need
 * another setup call start again, which also resets HardCash.economy before loading.
 */
package de.priraLor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.yaml.snakeyaml.Yaml;

import server.MinecraftServer;

// Loads HardCash from plugin.yml through the server stand-in, as the server does, and types the
// commands on its console.
class HardCashTest {

	// Held here, as the log manager keeps loggers only weakly and would drop the handler.
	static final Logger minecraft = Logger.getLogger("Minecraft");
	/**
	 * Every message logged to the Minecraft logger, in order; the handler is added once per class
	 * load, so start must clear this list before each server.
	 */
	static final List<String> log = new ArrayList<>();
	static {
		minecraft.addHandler(new Handler() {
			public void publish(LogRecord record) {
				log.add(record.getMessage());
			}
			public void flush() {
			}
			public void close() {
			}
		});
	}

	@TempDir
	File folder;
	MinecraftServer server;
	Player alice, bob;

	@BeforeEach
	void start() throws Exception {
		start(true);
	}

	void start(boolean economy) throws Exception {
		log.clear();
		// HardCash keeps the economy in a static field, so it is cleared before each start and a
		// restart begins without the previous server's economy.
		HardCash.economy = null;
		server = new MinecraftServer(economy);
		// The data folder is the temp folder, so the plug-in's config ends up at
		// folder/HardCash/config.yml, the file the config tests read and overwrite.
		server.load(getClass().getClassLoader(), folder);
		server.enable();
		// The word op makes Alice an operator; Bob joins with an empty permission list and is not
		// op.
		server.console("join Alice op");
		server.console("join Bob");
		alice = server.getPlayer("Alice");
		bob = server.getPlayer("Bob");
	}

	// What the player was told while the command ran.
	String run(Player p, String command) {
		// Messages already present are skipped, so only those sent during this command are
		// returned, joined by newlines, or an empty string if there were none.
		int before = p.messages.size();
		server.console(p.getName() + " " + command);
		return String.join("\n", p.messages.subList(before, p.messages.size()));
	}

	static int cash(Inventory inventory) {
		int amount = 0;
		for (ItemStack item : inventory.getContents()) {
			// Only stacks with this display name count, so the stone used to fill inventories does
			// not add to the total.
			if (item != null && "\u00a76Cash".equals(item.getItemMeta().getDisplayName())) {
				amount += item.getAmount();
			}
		}
		return amount;
	}

	@Test
	void enableSavesEveryDefaultAndDisableRuns() throws Exception {
		Map<String, Object> expected = new Yaml().load(getClass().getResourceAsStream("/config.yml"));
		// The saved file must hold every default from the bundled config.yml plus vault: true;
		// comparing the parsed maps ignores formatting and key order.
		expected.put("vault", true);
		assertEquals(expected, new Yaml().load(Files.readString(new File(folder, "HardCash/config.yml").toPath())));
		server.disable();
		assertEquals(List.of("[HardCash] Config loaded.", "[HardCash] Economy found, /hc get is ready.",
				"[HardCash] HardCash 1.0 enabled.", "[HardCash] HardCash 1.0 disabled."), log);
	}

	@Test
	void sendThroughAliasMovesCash() {
		run(alice, "/hc give Alice 10");
		assertTrue(run(alice, "/cash send Bob 3").contains("You sent Bob"));
		assertTrue(bob.messages.get(0).contains("Cash from Alice"));
		assertEquals(7, cash(alice.getInventory()));
		assertEquals(3, cash(bob.getInventory()));
	}

	@Test
	void giveAddsCash() {
		assertTrue(run(alice, "/hardcash give Bob 10").contains("You gave Bob"));
		assertEquals(10, cash(bob.getInventory()));
	}

	@Test
	void getBuysCashWithMoney() {
		server.console("money Alice 20");
		// Cash costs 1 each here: 5 Cash take Alice's balance from 20 to 15.
		assertEquals("[HardCash] \u00a7aYou got 5 Cash.", run(alice, "/hc get 5"));
		assertEquals(15.0, server.economy.balances.get("Alice"));
		assertEquals(5, cash(alice.getInventory()));
	}

	@Test
	void removeTakesFromInventory() {
		run(alice, "/hc give Bob 10");
		assertEquals("[HardCash] You took \u00a7f4\u00a7a Cash from the inventory of Bob.", run(alice, "/hc remove Bob 4"));
		assertTrue(bob.messages.get(0).contains("taken from your inventory"));
		assertEquals(6, cash(bob.getInventory()));
	}

	@Test
	void removeTakesFromEnderChest() {
		run(alice, "/hc give Bob 10");
		// Moves Bob's 10 Cash into his ender chest, so the next give lands in the inventory;
		// removing 3 from the ender chest then leaves 7 there and 2 in the inventory.
		server.console("enderchest Bob");
		run(alice, "/hc give Bob 2");
		assertEquals("[HardCash] You took \u00a7f3\u00a7a Cash from the ender chest of Bob.", run(alice, "/hc remove Bob 3 enderchest"));
		assertEquals(7, cash(bob.getEnderChest()));
		assertEquals(2, cash(bob.getInventory()));
	}

	@Test
	void refusesConsoleBadSyntaxNoPermissionAndOfflineTarget() {
		// A line that starts with / is typed by the console itself, whose sender is not a player.
		server.console("/hc give Alice 1");
		assertTrue(log.contains("[HardCash] This command is for players only."));
		assertTrue(run(alice, "/hc").contains("Usage: /hc send|give|get|remove"));
		assertTrue(run(alice, "/hc pay Bob 1").contains("Usage: /hc send|give|get|remove"));
		assertTrue(run(bob, "/hc give Bob 1").contains("no permission"));
		assertTrue(run(alice, "/hc give Zed 1").contains("Zed is not online"));
		run(alice, "/hc give Bob 10");
		assertTrue(run(alice, "/hc remove Bob 4 chest").contains("Usage: /hc remove"));
		// None of the refused commands changed any inventory, and the only Cash Bob has is the 10
		// from the give that succeeded.
		assertEquals(0, cash(alice.getInventory()));
		assertEquals(10, cash(bob.getInventory()));
	}

	@Test
	void sendAndGiveKeepAmountsWithinOneStack() {
		run(alice, "/hc give Alice 10");
		for (String sub : new String[] { "send", "give" }) {
			assertTrue(run(alice, "/hc " + sub + " Bob 0").contains("at least 1"));
			// 65 is one more than a stack of 64 holds.
			assertTrue(run(alice, "/hc " + sub + " Bob 65").contains("too much"));
			assertTrue(run(alice, "/hc " + sub + " Bob ten").contains("Usage: /hc " + sub));
		}
		assertEquals(10, cash(alice.getInventory()));
		assertEquals(0, cash(bob.getInventory()));
	}

	@Test
	void sendMovesNothingWithoutALargeEnoughStackOrRoom() {
		run(alice, "/hc give Alice 10");
		// Alice holds only 10, so 11 is refused even though it would fit in one stack.
		assertTrue(run(alice, "/hc send Bob 11").contains("too much"));
		// 2304 stone is 36 stacks of 64, which fills all 36 of Bob's slots and leaves no room for
		// Cash.
		server.console("item Bob 1 2304");
		assertTrue(run(alice, "/hc send Bob 5").contains("inventory of that player is full"));
		assertEquals(10, cash(alice.getInventory()));
	}

	@Test
	void getNeedsAccountMoneyEconomyAndVault() throws Exception {
		// Alice has no balance entry yet, so MemoryEconomy reports that she has no account.
		assertTrue(run(alice, "/hc get 5").contains("no economy account"));
		server.console("money Alice 4");
		assertTrue(run(alice, "/hc get 5").contains("not have enough money"));
		// A refused purchase leaves the balance unchanged.
		assertEquals(4.0, server.economy.balances.get("Alice"));
		server.console("money Alice 20");
		server.console("item Alice 1 2304");
		assertTrue(run(alice, "/hc get 5").contains("inventory of that player is full"));
		assertEquals(20.0, server.economy.balances.get("Alice"));
		assertEquals(0, cash(alice.getInventory()));
		// Restarts without an economy, reusing the same folder so the saved config is kept.
		start(false);
		assertTrue(log.contains("[HardCash] No economy found, /hc get will not work."));
		assertTrue(run(alice, "/hc get 5").contains("Vault is not available"));
		// This restart registers an economy again, so only vault: false can cause the refusal.
		Files.writeString(new File(folder, "HardCash/config.yml").toPath(), "vault: false\n");
		start(true);
		assertTrue(log.contains("[HardCash] Vault is disabled in config.yml, /hc get is off."));
		assertTrue(run(alice, "/hc get 5").contains("Vault is not available"));
		assertEquals(0, cash(alice.getInventory()));
	}
}
