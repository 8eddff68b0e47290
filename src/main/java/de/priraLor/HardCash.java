/*
 * Bukkit plugin that turns a configured item into physical cash, converting Vault economy balance
 * into named item stacks and moving those stacks between players. onEnable loads the config, which
 * supplies both the cash item (cash.ItemID, cash.color, cash.name) and the messages under
 * lang.<language>, then tries to bind the Vault Economy service when the vault flag is true.
 * onCommand rebuilds the cash item on each call and dispatches on the first argument to send,
 * give, get or remove. The get branch reads the static economy field that setupEconomy fills.
 * Every logged or sent message is prefixed with the lang.cancel string.
 */
package de.priraLor;

import java.util.logging.Logger;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class HardCash extends JavaPlugin {
	
	/**
	 * Log lines go to the shared server logger named "Minecraft", each prefixed with lang.cancel.
	 */
	Logger log = Logger.getLogger("Minecraft");
	/**
	 * Static handle to the Vault economy; it stays null until setupEconomy finds a registered
	 * provider, and only the get subcommand uses it.
	 */
	public static Economy economy = null;
	
	public void onEnable() {
		// The config must be loaded before any lang lookup below. Each message key is resolved in
		// two steps; for example, a lang.language of "en" gives the key lang.en.enabled.
		loadConfig();
		String enablemsg = getConfig().getString("lang." + getConfig().getString("lang.language") + ".enabled");
		// $version is replaced with the version from the plugin description.
		enablemsg = enablemsg.replace("$version", getDescription().getVersion());
		String cancel = getConfig().getString("lang.cancel");
		String configmsg = getConfig().getString("lang." + getConfig().getString("lang.language") + ".configload");
		log.info(cancel + configmsg);
		// With vault off the economy is never looked up at startup, and get later refuses with the
		// novault message.
		if(getConfig().getBoolean("vault") == true){
			 if(setupEconomy() ) {
	            	log.info(cancel + getConfig().getString("lang." + getConfig().getString("lang.language") + ".command.get.economy"));
	            }else{ 
	            	log.info(cancel + getConfig().getString("lang." + getConfig().getString("lang.language") + ".command.error.economy"));
	            }
		}else{
			log.info(cancel + getConfig().getString("lang." + getConfig().getString("lang.language") + ".command.error.disable/hcget"));
		}
		log.info(cancel + enablemsg);
	}
	
	public void onDisable() {
		// Uses the same two-step lang.<language> lookup as onEnable.
		String disablemsg = getConfig().getString("lang." + getConfig().getString("lang.language") + ".disabled");
		disablemsg = disablemsg.replace("$version", getDescription().getVersion());
		String cancel = getConfig().getString("lang.cancel");
		log.info(cancel + disablemsg);
	}
	/**
	 * Asks the Bukkit services manager for a registered Economy provider and stores it in the
	 * static field. The field is only overwritten when a registration exists, so a provider found
	 * by an earlier call still makes this return true.
	 */
	private boolean setupEconomy() {
        RegisteredServiceProvider<Economy> economyProvider = getServer().getServicesManager().getRegistration(Economy.class);
        if (economyProvider != null) {
            economy = economyProvider.getProvider();
        }
 
        return (economy != null);
        }

	/**
	 * copyDefaults(true) makes saveConfig write every missing default key, including vault = true,
	 * into the config file, and copyHeader keeps the file's header.
	 */
	public void loadConfig(){
		FileConfiguration cfg = this.getConfig();
		cfg.options().copyDefaults(true);
		cfg.options().copyHeader(true);
		cfg.addDefault("vault", true);
		
		saveConfig();
	}
		

	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		String cashname = getConfig().getString("cash.name");
		String cashcolor = getConfig().getString("cash.color");
		int cashid = getConfig().getInt("cash.ItemID");
		
		// The cash item is rebuilt on every call from config: a material looked up by numeric ID
		// and a display name of color code plus name. Each branch sets its amount, and inventory
		// matching compares this display name as well as the material.
		ItemStack Money = new ItemStack (Material.getMaterial(cashid));
		ItemMeta im = Money.getItemMeta();
		im.setDisplayName(cashcolor + cashname);
		
		Money.setItemMeta(im);
		
		String notonline = getConfig().getString("lang." + getConfig().getString("lang.language") + ".command.error.notonline");
		String cancel = getConfig().getString("lang.cancel");
		String logerror = getConfig().getString("lang." + getConfig().getString("lang.language") + ".command.error.log");
		String syntaxerror = getConfig().getString("lang." + getConfig().getString("lang.language") + ".command.error.syntax");
		String sendmoneyerror = getConfig().getString("lang." + getConfig().getString("lang.language") + ".command.error.cantsend");
		String permissionerror = getConfig().getString("lang." + getConfig().getString("lang.language") + ".command.error.nopermission");

		// Console and other non-player senders only get a log line.
		if (!(sender instanceof Player)) {
			log.info(cancel + logerror);
			return true;
		}
		Player p = (Player) sender;

		// The label is the alias actually typed, so any alias other than these three falls through
		// to return false.
		if (label.equalsIgnoreCase("hardcash") || label.equalsIgnoreCase("hc") || label.equalsIgnoreCase("cash")) {	
		
			if(args.length == 0){
				p.sendMessage(cancel + ChatColor.RED + syntaxerror);
				return true;
			}	
			if (args.length >= 1){
				// This check is case-sensitive, so only lowercase subcommands pass, even though
				// the branches below compare ignoring case.
				if (!(args[0].equals("get")) && !(args[0].equals("give")) && !(args[0].equals("remove")) && !(args[0].equals("send"))){
				p.sendMessage(cancel + ChatColor.RED + syntaxerror);
				return true;
				}
			}
			String geterror = getConfig().getString("lang." + getConfig().getString("lang.language") + ".command.error.get");
			String novault = getConfig().getString("lang." + getConfig().getString("lang.language") + ".command.error.novault");
			String noaccount = getConfig().getString("lang." + getConfig().getString("lang.language") + ".command.error.noaccount");
			String nomoney = getConfig().getString("lang." + getConfig().getString("lang.language") + ".command.error.nomoney");
			String tomuch = getConfig().getString("lang." + getConfig().getString("lang.language") + ".command.error.tomuch");
			String toshort = getConfig().getString("lang." + getConfig().getString("lang.language") + ".command.error.toshort");
			String give = getConfig().getString("lang." + getConfig().getString("lang.language") + ".command.error.give");
			String remove = getConfig().getString("lang." + getConfig().getString("lang.language") + ".command.error.remove");
			String send = getConfig().getString("lang." + getConfig().getString("lang.language") + ".command.error.send");
			String fullinv = getConfig().getString("lang." + getConfig().getString("lang.language") + ".command.error.fullinv");
			if(args[0].equalsIgnoreCase("send")){
				// Each subcommand accepts its own permission node, the hardcash.* node, or
				// operator status.
				if(p.hasPermission("hardcash.send") || p.hasPermission("hardcash.*") || p.isOp() ){
					
			
					// The expected form is /hc send <player> <amount>.
					if(args.length != 3){
						p.sendMessage(cancel + ChatColor.RED + send);
						return false;
					}
			
					Player toPlayer = null;
					Player fromPlayer = p;
					int amountsend = 0;
				
					
					try{
						// getPlayer returns null for a name that matches no online player, so the
						// isOnline call throws and the catch reports the name as not online; give
						// and remove use the same pattern.
						toPlayer = Bukkit.getServer().getPlayer(args[1]);
						toPlayer.isOnline();
					}catch (NullPointerException  e) {
						notonline = notonline.replace("$player", args[1]);
						fromPlayer.sendMessage(cancel + ChatColor.RED + notonline);
						return true;
					}
					try{
						amountsend = Integer.valueOf(args[2]);
					}catch (Exception e){
						p.sendMessage(cancel + ChatColor.RED + send);
						return true;
					}
					// Amounts are limited to 1 through 64, one full stack.
					if(amountsend > 64 ){
						p.sendMessage(cancel + ChatColor.RED + tomuch);
						return true;
					}
					if(amountsend < 1){
						p.sendMessage(cancel + ChatColor.RED + toshort);
						return true;
					}
					// look for a single stack holding at least the requested amount
					int i = amountsend;
					// Each pass asks whether the sender has a stack of exactly i items, because
					// contains(ItemStack) matches the amount too. Example: requesting 5 with one
					// stack of 12 checks 5 through 12 and stops at 12. With stacks of 3 and 4, no
					// size from 5 to 65 matches, so the sender is told the amount is too much even
					// though 7 are held.
					while (i < 100){
						Money.setAmount(i);
						if(p.getInventory().contains(Money) == true){
							break;
						}
						if(i == 65){
							p.sendMessage(cancel + ChatColor.RED + tomuch);
							return true;
						}
						i++;
					}
					if(i >= amountsend){
						// A target with no empty slot gets nothing, and nothing is moved.
						if(toPlayer.getInventory().firstEmpty() == -1){
							fromPlayer.sendMessage(cancel + ChatColor.RED + fullinv);
							return true;
						}
						// Money's amount is reset from the matched stack size back to the requested
						// count before anything is moved.
						Money.setAmount(amountsend);
						// removeItem takes amountsend matching items from the sender, addItem
						// gives the same stack to the target, and updateInventory refreshes each
						// client.
						fromPlayer.getInventory().removeItem(Money);
						fromPlayer.updateInventory();
						toPlayer.getInventory().addItem(Money);
						toPlayer.updateInventory();	
						String sendmsgfromP = getConfig().getString("lang." + getConfig().getString("lang.language") + ".command.send.fromP");
						sendmsgfromP = sendmsgfromP.replace("$toPlayer", toPlayer.getName());
						sendmsgfromP = sendmsgfromP.replace("$cash", cashname);
						// The amount is shown in white, and the text then returns to green.
						sendmsgfromP = sendmsgfromP.replace("$amount", ChatColor.WHITE + "" + amountsend + ChatColor.GREEN);
						
						String sendmsgtoP = getConfig().getString("lang." + getConfig().getString("lang.language") + ".command.send.toP");
						sendmsgtoP = sendmsgtoP.replace("$amount", ChatColor.WHITE + "" + amountsend + ChatColor.GREEN);
						sendmsgtoP = sendmsgtoP.replace("$cash", cashname);
						sendmsgtoP = sendmsgtoP.replace("$fromPlayer", fromPlayer.getName());
						fromPlayer.sendMessage(cancel + ChatColor.GREEN + sendmsgfromP);
						toPlayer.sendMessage(cancel + ChatColor.GREEN + sendmsgtoP);
						return true;
					}	
					p.sendMessage(cancel + ChatColor.RED + sendmoneyerror);
					return true;	
				}	
				else{
					// Unlike the other permission errors, this returns false, so the usage text
					// follows.
					p.sendMessage(cancel + ChatColor.RED + permissionerror);
					return false;
				}
			}
			if(args[0].equalsIgnoreCase("give")){
				if(p.hasPermission("hardcash.give") || p.hasPermission("hardcash.*") || p.isOp()){
					if(args.length == 1){
						p.sendMessage(cancel + ChatColor.RED + give);
						return true;
					}
	
					if(args.length >= 2){
						Player giveTarget = null;
						int amount = 1;
			
				
						try{
							giveTarget = Bukkit.getServer().getPlayer(args[1]);
							giveTarget.isOnline();
						}catch (NullPointerException e) {
							notonline = notonline.replace("$player", args[1]);
							p.sendMessage(cancel + ChatColor.RED + notonline);
							return true;
						}
						// With only a player name, args[2] throws ArrayIndexOutOfBoundsException,
						// which this catch-all turns into the same give message.
						try{
							amount = Integer.valueOf(args[2]);
						}catch (Exception e){
							p.sendMessage(cancel + ChatColor.RED + give);
							return true;
						}
							
						// With more than three arguments this block is skipped, and the command
						// ends at the final return false.
						if(args.length == 3){
							if(amount > 64 ){
								p.sendMessage(cancel + ChatColor.RED + tomuch);
								return true;
							}
							if(amount < 1){
								p.sendMessage(cancel + ChatColor.RED + toshort);
								return true;
							}
							Money.setAmount(amount);
							// What does not fit is taken back, and the admin is told the inventory is full.
							ItemStack left = giveTarget.getInventory().addItem(Money ).get(0);
							if(left != null){
								Money.setAmount(amount - left.getAmount());
								giveTarget.getInventory().removeItem(Money);
								p.sendMessage(cancel + ChatColor.RED + fullinv);
								return true;
							}
							p.updateInventory();
							String givemsg = getConfig().getString("lang." + getConfig().getString("lang.language") + ".command.give.msg");
							givemsg = givemsg.replace("$player", giveTarget.getName());
							givemsg = givemsg.replace("$amount", ChatColor.WHITE + "" + amount + ChatColor.GREEN);
							givemsg = givemsg.replace("$cash", cashname);
							p.sendMessage(cancel + ChatColor.GREEN + givemsg);
							return true;
						}						
					}
				}else{
					p.sendMessage(cancel + ChatColor.RED + permissionerror);
					return true;
				}

			}
			// get turns economy balance into items. The vault flag and a live provider are checked
			// first, then permission, then the form /hc get <amount>.
			if(args[0].equalsIgnoreCase("get")){
				String msg = getConfig().getString("lang." + getConfig().getString("lang.language") + ".command.get.msg");
				msg = msg.replace("$cash", cashname);
				if (getConfig().getBoolean("vault") == true){
				
				// The provider is looked up again on every get, so one registered after startup is
				// still found.
				if(setupEconomy() ) {

				}else{
					p.sendMessage(cancel + ChatColor.RED + novault);
					return false;
				}
				if(p.hasPermission("hardcash.get") || p.hasPermission("hardcash.*") || p.isOp()){
					if(args.length != 2){
						p.sendMessage(cancel + ChatColor.RED + geterror);
						return true;
					}
					int ammount = 0;
					try{
						ammount = Integer.valueOf(args[1]);
					}catch (Exception e){
						p.sendMessage(cancel + ChatColor.RED + geterror);
						return true;
					}
					// No upper limit applies here, unlike in send and give.
					if(ammount < 1){
						p.sendMessage(cancel + ChatColor.RED + toshort);
						return true;
					}
					msg = msg.replace("$amount", String.valueOf(ammount));
					// Accounts and balances are looked up by player name.
					if (economy.hasAccount(p.getName()) == true ) {
						if (economy.has(p.getName(),ammount) == true){
							Money.setAmount(ammount);
							// What does not fit is taken back, and nothing is withdrawn.
							ItemStack left = p.getInventory().addItem(Money).get(0);
							if(left != null){
								Money.setAmount(ammount - left.getAmount());
								p.getInventory().removeItem(Money);
								p.sendMessage(cancel + ChatColor.RED + fullinv);
								return true;
							}
							// The withdrawal equals the number of items handed out, one unit of
							// balance per item.
							economy.withdrawPlayer(p.getName(), ammount);
							p.sendMessage(cancel + ChatColor.GREEN + msg);
							p.updateInventory();
							return true;
						}else{
							p.sendMessage(cancel + ChatColor.RED + nomoney);
							return true;
						}
					}else{
						p.sendMessage(cancel + ChatColor.RED + noaccount);
						return true;
					}	
				}else{
					p.sendMessage(cancel + ChatColor.RED + permissionerror);
					return true;
				}
				}else{
					p.sendMessage(cancel + ChatColor.RED + novault);
					return false;
				}
			} 
			// remove takes /hc remove <player> <amount> [enderchest]. The four-argument form is
			// handled here, and the three-argument form after this block.
			if(args[0].equalsIgnoreCase("remove")){
				if(p.hasPermission("hardcash.remove") || p.hasPermission("hardcash.*") || p.isOp()){

				// Any argument count outside 3 to 4 gets the remove message.
				if(args.length >= 3 && args.length <= 4){	
				if(args.length == 4){
					int remamount = 1;
					Player remPlayer = null;
					
					try{
						remPlayer = Bukkit.getServer().getPlayer(args[1]);
						remPlayer.isOnline();
					}catch (NullPointerException  e) {
						notonline = notonline.replace("$player", args[1]);
						
						p.sendMessage(cancel + ChatColor.RED + notonline);
						return true;
					}
					try{
						remamount = Integer.valueOf(args[2]);
					}catch (NumberFormatException e) {

						p.sendMessage(cancel + ChatColor.RED + remove);
						return true;
					}
					Money.setAmount(remamount);
					// The ender chest form uses the remsg and femsg keys. The target's amount
					// turns back to red and the sender's to green.
					String removemsgrP = getConfig().getString("lang." + getConfig().getString("lang.language") + ".command.remove.remsg");
					removemsgrP = removemsgrP.replace("$amount",  ChatColor.WHITE + "" + remamount + ChatColor.RED);
					removemsgrP = removemsgrP.replace("$cash", cashname);

					String removemsgfP = getConfig().getString("lang." + getConfig().getString("lang.language") + ".command.remove.femsg");
					removemsgfP = removemsgfP.replace("$amount", ChatColor.WHITE + "" + remamount + ChatColor.GREEN);
					removemsgfP = removemsgfP.replace("$cash", cashname);
					removemsgfP = removemsgfP.replace("$rplayer", remPlayer.getName());
									
					// Any fourth argument other than enderchest, in any case, removes nothing and
					// shows the remove message.
					if(args[3].equalsIgnoreCase("enderchest")){
					Money.setAmount(remamount);
						
						// removeItem takes up to remamount matching cash items from the target's
						// ender chest; items it cannot find are simply not removed.
						remPlayer.getEnderChest().removeItem(Money);
					
						remPlayer.sendMessage(cancel + removemsgrP);
						p.sendMessage(cancel + removemsgfP);
						return true;
					}else{
						p.sendMessage(cancel + ChatColor.RED + remove);
						return true;
					}
				}
				}else{	
				p.sendMessage(cancel + ChatColor.RED + remove);
				return true;}
				}else{
					p.sendMessage(cancel + ChatColor.RED + permissionerror);
					return true;
				}}
				
				// This block sits outside the remove check above. Every other subcommand returns
				// before here, so only a three-argument remove reaches it.
				if(args.length == 3){	
					int remamount = 1;
					Player remPlayer = null;
							
					try{
						remPlayer = Bukkit.getServer().getPlayer(args[1]);
						remPlayer.isOnline();
					}catch (NullPointerException  e) {
						notonline = notonline.replace("$player", args[1]);
						
						p.sendMessage(cancel + ChatColor.RED + notonline);
						return true;
					}
					try{
						remamount = Integer.valueOf(args[2]);
					}catch (NumberFormatException e) {

						p.sendMessage(cancel + ChatColor.RED + remove);
						return true;
					}
					Money.setAmount(remamount);
						
					// The main-inventory form uses the rmsg and fmsg keys instead of remsg and
					// femsg.
					String removemsgrP = getConfig().getString("lang." + getConfig().getString("lang.language") + ".command.remove.rmsg");
					removemsgrP = removemsgrP.replace("$amount",  ChatColor.WHITE + "" + remamount + ChatColor.RED);
					removemsgrP = removemsgrP.replace("$cash", cashname);
							
					String removemsgfP = getConfig().getString("lang." + getConfig().getString("lang.language") + ".command.remove.fmsg");
					removemsgfP = removemsgfP.replace("$amount", ChatColor.WHITE + "" + remamount + ChatColor.GREEN);
					removemsgfP = removemsgfP.replace("$cash", cashname);
					removemsgfP = removemsgfP.replace("$rplayer", remPlayer.getName());	
						
					// Takes up to remamount matching items from the target's main inventory. Any
					// count not found is left over, and both messages still state the full
					// requested amount.
					remPlayer.getInventory().removeItem(Money);
					p.updateInventory();
					remPlayer.sendMessage(cancel + removemsgrP);
					p.sendMessage(cancel + removemsgfP);
					return true;
				}	
			}
				 
		// Reached by unrecognised labels and by give with more than three arguments; false lets
		// Bukkit print the usage.
		return false;
	}

}
