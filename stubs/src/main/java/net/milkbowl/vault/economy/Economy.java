// Stands in for Vault's Economy: the accounts that an economy plug-in keeps.
package net.milkbowl.vault.economy;

public interface Economy {

	boolean hasAccount(String player);

	boolean has(String player, double amount);

	boolean withdrawPlayer(String player, double amount);
}
