/*
 * Provides staff chat, broadcast, help-request, ticket, answer and fake join/leave commands for a
 * Bukkit server, with message prefixes read from the plugin config. At enable time, any missing
 * prefix keys are filled with defaults and saved, so that command handling later reads those keys.
 * Every command arrives at the single onCommand method, which checks it against a series of
 * independent if blocks, each guarded by a permission. Prefixes and messages turn '&' into the '§'
 * colour sign and replace %name% and %servername% before they are sent.
 */
package fr.calretor.AdminUtilities;

import java.util.regex.Matcher;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The plugin also registers itself as its own event listener, although it declares no event
 * handler methods.
 */
public class MainClass extends JavaPlugin implements Listener{
	
		
	public void onEnable(){
		getServer().getPluginManager().registerEvents(this, this);
		// The same config object that getConfig returns again below; each null check writes a
		// default only for an absent key, so values an admin has edited are kept.
		final FileConfiguration config = this.getConfig();
		config.options().copyDefaults(true);
		if(getConfig().getString("Tickets") == null){
			getConfig().set("Tickets", "&a[&dTickets&a] &6Send By %name% &d: &b");
		}
		if(getConfig().getString("Broadcast") == null){
			getConfig().set("Broadcast", "&a[&dBroadcast&a] &6By %name% &d: &b");
		}
		if(getConfig().getString("AdminChannel") == null){
			getConfig().set("AdminChannel", "&a[&dPRIVATE_CHANNEL&a] &4%name% &d: &b");
		}
		if(getConfig().getString("Helpop") == null){
			getConfig().set("Helpop", "&a[&dHelpop&a] &6Send By %name% &d: &b");
		}
		if(getConfig().getString("AnswerHelpop") == null){
			getConfig().set("AnswerHelpop", "&a[&dAnswer&a] &6Answer by %name% &d: &b");
		}
		if(getConfig().getString("CommandError") == null){
			// Unlike the other defaults, this one is stored with '§' already in place, so the
			// later '&' replacement has nothing to convert.
			getConfig().set("CommandError", "§d[AdminUtilities] ");
		}
		// Both Join and Leave are written only when the FakeChat path reads as null, so an
		// existing FakeChat entry is left untouched.
		if(getConfig().getString("FakeChat") == null){
			getConfig().set("FakeChat.Join", "&e%name% joined the game");
			getConfig().set("FakeChat.Leave", "&e%name% left the game");
		}
		// Saving here writes any defaults that were just added to config.yml, so admins can see
		// and edit them after the first start.
		saveConfig();
	}
	
	public void onDisable(){
		
	}

	
	@SuppressWarnings("deprecation")
	public boolean onCommand(final CommandSender sender, final Command cmd, final String label, final String[] args){
		// The sender may be the console. Blocks that need a player test instanceof Player on
		// sender, not on this alias.
		final CommandSender player = sender;
		
		// The first four blocks test the label the sender typed, while the later ones test the
		// registered command name.
		if(label.equalsIgnoreCase("adminutilities")){
			if(player.hasPermission("adminutilities.help")){
				// A page argument of "1" shows the same list as no argument, plus a note on the
				// two fake commands. "2" lists the placeholders, and any other value prints the
				// usage line.
				if(args.length == 1){
					if(args[0].equalsIgnoreCase("1")){
					player.sendMessage("§a/=== §d[§aADMINUTILITIES§d]§a PAGE 1 ===\\");
					player.sendMessage("§b/a <message> §dPrivate Channel §1-> §eadminutilities.chat (Send & Recieve)");
					player.sendMessage("§b/b <message> §dBroadcast a message §1-> §eadminutilities.broadcast (Send)");
					player.sendMessage("§b/Tickets <message> §dSend Tickets §1-> §eadminutilities.ticketssend §1/ §eadminutilities.ticketsrecieve");
					player.sendMessage("§b/Helpop <message> §dTell admins §1-> §eadminutilities.helpopsend §1/ §eadminutilities.helpoprecieve");
					player.sendMessage("§b/Answer §dAnswer to a player §1-> §eadminutilities.answerhelpop");
					player.sendMessage("§b/FakeJoin §dFake Join§1-> §eadminutilities.fakejoin §4WORK ONLY WITH CONNECT PLAYERS, UPDATE WILL COME");
					player.sendMessage("§b/FakeLeave §dFake Leave§1-> §eadminutilities.fakeleave §4WORK ONLY WITH CONNECT PLAYERS, UPDATE WILL COME");
					player.sendMessage("§b/CheckConfig §dSee config.yml prefix §1-> §eadminutilities.checkconfig");
					player.sendMessage("§a\\=== §d[§aADMINUTILITIES§d]§a PAGE 1 ===/");
					}
					else if(args[0].equalsIgnoreCase("2")){
						player.sendMessage("§a/=== §d[§aADMINUTILITIES§d]§a PAGE 2 ===\\");
						player.sendMessage("§dYou can use :");
						player.sendMessage("§f- §uColors§r '§b&§f' in config or in commands §e-> Color");
						player.sendMessage("§f- %name% §e-> Replace by player who execute the command");
						player.sendMessage("§f- %servername% §e-> Replace by server's name");
						player.sendMessage("§a\\=== §d[§aADMINUTILITIES§d]§a PAGE 2 ===/");
						}
					else{
						player.sendMessage("§d[§aADMINUTILITIES§d]§a Use §e/AdminUtilities <1/2> §ato show help.");
					}
				}
				else if(args.length == 0){
					player.sendMessage("§a/=== §d[§aADMINUTILITIES§d]§a PAGE 1 ===\\");
					player.sendMessage("§b/a <message> §dPrivate Channel §1-> §eadminutilities.chat (Send & Recieve)");
					player.sendMessage("§b/b <message> §dBroadcast a message §1-> §eadminutilities.broadcast (Send)");
					player.sendMessage("§b/Tickets <message> §dSend Tickets §1-> §eadminutilities.ticketssend §1/ §eadminutilities.ticketsrecieve");
					player.sendMessage("§b/Helpop <message> §dTell admins §1-> §eadminutilities.helpopsend §1/ §eadminutilities.helpoprecieve");
					player.sendMessage("§b/Answer §dAnswer to a player §1-> §eadminutilities.answerhelpop");
					player.sendMessage("§b/FakeJoin §dFake Join§1-> §eadminutilities.fakejoin");
					player.sendMessage("§b/FakeLeave §dFake Leave§1-> §eadminutilities.fakeleave");
					player.sendMessage("§b/CheckConfig §dSee config.yml prefix §1-> §eadminutilities.checkconfig");
					player.sendMessage("§a\\=== §d[§aADMINUTILITIES§d]§a PAGE 1 ===/");

				}
				else{
					player.sendMessage("§d[§aADMINUTILITIES§d]§a Use §e/AdminUtilities <1/2> §ato show help.");

				}
			}
		}
		
		// args[0] becomes the shown name, so "/fakejoin Steve" tells every online player "Steve
		// joined the game" in the configured colour. Words after the first are ignored.
		if(label.equalsIgnoreCase("fakejoin")){
			if(player.hasPermission("adminutilities.fakejoin")){
				if(args.length != 0){
					for(final Player all: Bukkit.getServer().getOnlinePlayers()){
						// quoteReplacement stops a '$' or '\' in the typed name from being read as
						// a regex group reference by replaceAll.
						all.sendMessage(getConfig().getString("FakeChat.Join").replaceAll("&", "§").replaceAll("%name%", Matcher.quoteReplacement(args[0])).replaceAll("%servername%", getServer().getServerName()));
					}
				
				}
				else{
					player.sendMessage("§d[AdminUtilities] §cNot Enought Arguments.");
				}
			}
		}
		
		if(label.equalsIgnoreCase("fakeleave")){
			if(player.hasPermission("adminutilities.fakeleave")){
				if(args.length != 0){
					for(final Player all: Bukkit.getServer().getOnlinePlayers()){
						all.sendMessage(getConfig().getString("FakeChat.Leave").replaceAll("&", "§").replaceAll("%name%", Matcher.quoteReplacement(args[0])).replaceAll("%servername%", getServer().getServerName()));
					}
				
				}
				else{
					player.sendMessage("§d[AdminUtilities] §cNot Enought Arguments.");
				}
			}
		}
		
		// Shows the five message prefixes, colour-converted but with placeholders unreplaced. It
		// calls replaceAll directly on each value, so every key must be present in the config.
		if(label.equalsIgnoreCase("checkconfig")){
			if(player.hasPermission("adminutilities.checkconfig")){
				player.sendMessage("§b[§dAdminUtilities§b] §6Config file:");
				String tickets = getConfig().getString("Tickets");
				tickets = tickets.replaceAll("&", "§");
				String broadcast = getConfig().getString("Broadcast");
				broadcast = broadcast.replaceAll("&", "§");
				String adminchannel = getConfig().getString("AdminChannel");
				adminchannel = adminchannel.replaceAll("&", "§");
				String helpop = getConfig().getString("Helpop");
				helpop = helpop.replaceAll("&", "§");
				String answer = getConfig().getString("AnswerHelpop");
				answer = answer.replaceAll("&", "§");
				player.sendMessage(tickets);
				player.sendMessage(broadcast);
				player.sendMessage(adminchannel);
				player.sendMessage(helpop);
				player.sendMessage(answer);
			}
		}
		
		
		// Only in-game players with the send permission can use this. For console senders and
		// players without it, nothing happens and the method still returns true.
		if(cmd.getName().equalsIgnoreCase("helpop") && sender instanceof Player && player.hasPermission("adminutilities.helpopsend")){
			String message = "";
			// Each argument is followed by one space, so ["need","help"] builds "need help " with
			// a trailing space.
			for(int i = 0; i < args.length; i++){
				message = message + args[i] + " ";
			}
			// Only colour codes are converted in the helpop body. Unlike /a and /b, %name% typed
			// in the message stays literal.
			message = message.replaceAll("&", "§");
			String prefix = getConfig().getString("Helpop");
			prefix = prefix.replaceAll("&", "§");
			prefix = prefix.replaceAll("%name%", player.getName());
			prefix = prefix.replaceAll("%servername%", getServer().getServerName());

			if(args.length > 0){
				// Bukkit.broadcast delivers only to senders holding the given permission, so only
				// staff with helpoprecieve see the request.
				Bukkit.broadcast(prefix + " " + message, "adminutilities.helpoprecieve");
				player.sendMessage("§aSend !");
			
			}
			else{
			
				// Zero arguments reply with the CommandError prefix on its own, after its
				// placeholders are replaced.
				player.sendMessage(getConfig().getString("CommandError").replaceAll("&", "§").replaceAll("%name%", player.getName()).replaceAll("%servername%", getServer().getServerName()));
			}
			
		}
		
		
		if(cmd.getName().equalsIgnoreCase("answer")){
			// The console may always answer. A player needs answerhelpop.
			if((sender instanceof Player && player.hasPermission("adminutilities.answerhelpop")) || !(sender instanceof Player)){
				// The first argument is the target name and at least one word must follow it. With
				// fewer, the method returns silently.
				if(args.length < 2){
					return true;
				}else{
					String message = "";
					// The loop starts at index 1, so "/answer Steve ok thanks" builds "ok thanks
					// ".
					for(int i = 1; i < args.length; i++){
						message = message + args[i] + " ";
					}
					for(Player all: Bukkit.getServer().getOnlinePlayers()){
						// Every online player with seeresponse also gets a copy of the answer,
						// whether or not they are the target.
						if(all.hasPermission("adminutilities.seeresponse")){
							message = message.replaceAll("&", "§");
							String prefix = getConfig().getString("AnswerHelpop");
							prefix = prefix.replaceAll("&", "§");
							prefix = prefix.replaceAll("%name%", player.getName());
							prefix = prefix.replaceAll("%servername%", getServer().getServerName());
						if(args.length > 1){
							all.sendMessage(prefix + " " + message);
						}
						}
						// The target is matched by name, ignoring case. If no online name matches,
						// only the seeresponse copies go out and the sender gets no confirmation.
						if(all.getName().equalsIgnoreCase(args[0])){
							message = message.replaceAll("&", "§");
							String prefix = getConfig().getString("AnswerHelpop");
							prefix = prefix.replaceAll("&", "§");
							prefix = prefix.replaceAll("%name%", player.getName());
							prefix = prefix.replaceAll("%servername%", getServer().getServerName());
							if(args.length > 1){
								all.sendMessage(prefix + " " + message);
								player.sendMessage("§aYou have answered §6" + all.getName() + "§a .");
							}else{
								player.sendMessage("§d[AdminUtilities] §cNot Enought Arguments.");
							}
						}
					}

				}
			}
		}
		
		// Works like helpop, except the receivers need ticketsrecieve, and an empty ticket gets a
		// fixed "Not Enought Arguments" reply.
		if(cmd.getName().equalsIgnoreCase("tickets") && sender instanceof Player && player.hasPermission("adminutilities.ticketssend")){
			String message = "";
			for(int i = 0; i < args.length; i++){
				message = message + args[i] + " ";
			}
			message = message.replaceAll("&", "§");
			String prefix = getConfig().getString("Tickets");
			prefix = prefix.replaceAll("&", "§");
			prefix = prefix.replaceAll("%name%", player.getName());
			prefix = prefix.replaceAll("%servername%", getServer().getServerName());

			if(args.length > 0){
				Bukkit.broadcast(prefix + " " + message, "adminutilities.ticketsrecieve");
				player.sendMessage("§aSend !");
			
			}
			else{
			
				player.sendMessage("§d[AdminUtilities] §cNot Enought Arguments.");
			}
			
		}
			
		
		// Private staff channel: both sending and receiving use adminutilities.chat, so only
		// holders of that permission take part.
		if(cmd.getName().equalsIgnoreCase("a") && sender instanceof Player && player.hasPermission("adminutilities.chat")){
			String message = "";
			for(int i = 0; i < args.length; i++){
				message = message + args[i] + " ";
			}
			message = message.replaceAll("&", "§");
			// Here the body also has placeholders replaced, so typing %name% shows the sender's
			// name in the message.
			message = message.replaceAll("%name%", player.getName());
			message = message.replaceAll("%servername%", getServer().getServerName());
			String prefix = getConfig().getString("AdminChannel");
			prefix = prefix.replaceAll("&", "§");
			prefix = prefix.replaceAll("%name%", player.getName());
			prefix = prefix.replaceAll("%servername%", getServer().getServerName());
			if(args.length > 0){
				Bukkit.broadcast(prefix + " " + message, "adminutilities.chat");
			}else{
				player.sendMessage("§d[AdminUtilities] §cNot Enought Arguments.");
			}
	}
		
		// Public announcement: it needs the broadcast permission to send, but broadcastMessage
		// reaches all players with no permission filter.
		if(cmd.getName().equalsIgnoreCase("b") && sender instanceof Player && player.hasPermission("adminutilities.broadcast")){
			String message = "";
			for(int i = 0; i < args.length; i++){
				message = message + args[i] + " ";
			}
			message = message.replaceAll("&", "§");
			message = message.replaceAll("%name%", player.getName());
			message = message.replaceAll("%servername%", getServer().getServerName());
			String prefix = getConfig().getString("Broadcast");
			prefix = prefix.replaceAll("&", "§");
			prefix = prefix.replaceAll("%name%", player.getName());
			prefix = prefix.replaceAll("%servername%", getServer().getServerName());
			if(args.length > 0){
				Bukkit.broadcastMessage(prefix + " " + message);
			}else{
				player.sendMessage("§d[AdminUtilities] §cNot Enought Arguments.");
			}
			// Returning true tells Bukkit the command was handled, so its usage text from
			// plugin.yml is never shown.
			return true;
	}
		
		// Also reached after any block that did not return, including when no block matched or a
		// permission check failed.
		return true;
	}

}
