// Stands in for Vault with an economy plug-in behind it: balances kept in memory. A player has an
// account once the console opened one.
package server;

import java.util.HashMap;
import java.util.Map;

import net.milkbowl.vault.economy.Economy;

public class MemoryEconomy implements Economy {

	public final Map<String, Double> balances = new HashMap<>();

	public boolean hasAccount(String player) {
		return balances.containsKey(player);
	}

	public boolean has(String player, double amount) {
		return hasAccount(player) && balances.get(player) >= amount;
	}

	public boolean withdrawPlayer(String player, double amount) {
		if (!has(player, amount)) {
			return false;
		}
		balances.put(player, balances.get(player) - amount);
		return true;
	}
}
