/*
 * Bukkit plugin that, on enable, writes default chat formats into its config and detects whether
 * GroupManager or PermissionsEx is installed, then serves a set of staff chat commands from one
 * onCommand handler. Each command reads a format string from the config, turns & codes into §
 * colour codes, fills %name% with the sender's rank prefix plus name and %servername% with the
 * server name, and sends the result to online players, to holders of a permission, or to everyone.
 * The rank prefix comes from getPrefix, which relies on the two flags and the GroupManager
 * reference that onEnable sets, so prefixes are only right after onEnable has run.
 */
package fr.calretor.AdminUtilities;

import java.util.regex.Matcher;

import org.anjocaido.groupmanager.GroupManager;
import org.anjocaido.groupmanager.permissions.AnjoPermissionsHandler;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

import ru.tehkode.permissions.PermissionUser;
import ru.tehkode.permissions.bukkit.PermissionsEx;

/**
 * Acts as both the plugin and the listener it registers in onEnable.
 */
public class MainClass extends JavaPlugin implements Listener {

	/**
	 * Set in onEnable when the GroupManager plugin is present; while true, getPrefix asks
	 * GroupManager and ignores PermissionsEx.
	 */
	private boolean groupmanagervalid = false;
	/**
	 * Set in onEnable when PermissionsEx is present; getPrefix uses it only while
	 * groupmanagervalid is false.
	 */
	private boolean permissionsexvalid = false;
	// GroupManager
	private GroupManager gm;

	/**
	 * Runs once at enable, and the order matters: defaults are written and saved before any
	 * command reads them. The permission plugins are looked up only here, so the flags stay as
	 * they were found at this moment.
	 */
	public void onEnable() {
		// Register event
		getServer().getPluginManager().registerEvents(this, this);

		// Create message in console
		getServer().getConsoleSender().sendMessage(
				ChatColor.GREEN
						+ "==========================================================");
		getServer().getConsoleSender().sendMessage(ChatColor.GREEN + "");
		getServer().getConsoleSender()
				.sendMessage(
						ChatColor.GREEN
								+ "           [ADMINUTILITIES] has been enabled !");
		getServer().getConsoleSender().sendMessage(ChatColor.GREEN + "");
		getServer().getConsoleSender().sendMessage(
				ChatColor.GREEN
						+ "==========================================================");

		// Create config
		FileConfiguration config = getConfig();
		// Defaults registered on the configuration are copied into it so saveConfig writes them
		// out; the checks below fill keys that are still absent.
		config.options().copyDefaults(true);
		// Each key is written only when getString returns null, so values an admin edited in
		// config.yml survive restarts. Example: the default Tickets format becomes
		// "§a[§dTickets§a] §6Send By §c[Mod]Steve §d: §b" for a player Steve whose prefix is
		// &c[Mod].
		if (getConfig().getString("Tickets") == null) {
			getConfig().set("Tickets",
					"&a[&dTickets&a] &6Send By %name% &d: &b");
		}
		if (getConfig().getString("Broadcast") == null) {
			getConfig().set("Broadcast", "&a[&dBroadcast&a] &6By %name% &d: &b");
		}
		if (getConfig().getString("AdminChannel") == null) {
			getConfig().set("AdminChannel",
					"&a[&dPRIVATE_CHANNEL&a] &4%name% &d: &b");
		}
		if (getConfig().getString("Helpop") == null) {
			getConfig()
					.set("Helpop", "&a[&dHelpop&a] &6Send By %name% &d: &b");
		}
		if (getConfig().getString("AnswerHelpop") == null) {
			getConfig().set("AnswerHelpop",
					"&a[&dAnswer&a] &6Answer by %name% &d: &b");
		}
		if (getConfig().getString("CommandError") == null) {
			// This default already uses § rather than &, so the later & conversion leaves it
			// unchanged.
			getConfig().set("CommandError", "§d[AdminUtilities] ");
		}
		// The join and leave formats sit under a FakeChat section and are read by /fakejoin and
		// /fakeleave as FakeChat.Join and FakeChat.Leave.
		if (getConfig().getString("FakeChat") == null) {
			getConfig().set("FakeChat.Join", "&e%name% joined the game");
			getConfig().set("FakeChat.Leave", "&e%name% left the game");
		}
		// Persists the filled defaults so admins find each of these keys in config.yml.
		saveConfig();

		// GroupManager
		if (Bukkit.getServer().getPluginManager().getPlugin("GroupManager") != null) {
			groupmanagervalid = true;
			gm = (GroupManager) getServer().getPluginManager().getPlugin(
					"GroupManager");
			getServer().getConsoleSender()
					.sendMessage(
							ChatColor.AQUA
									+ "==========================================================");
			getServer().getConsoleSender()
					.sendMessage(
							ChatColor.AQUA
									+ "       [ADMINUTILITIES] GroupManager is loaded !");
			getServer().getConsoleSender()
					.sendMessage(
							ChatColor.AQUA
									+ "==========================================================");
		} else {
			groupmanagervalid = false;
			getServer().getConsoleSender()
					.sendMessage(
							ChatColor.RED
									+ "=======================================================");
			getServer().getConsoleSender()
					.sendMessage(
							ChatColor.RED
									+ "     [ADMINUTILITIES] Unable to find GroupManager!");
			getServer().getConsoleSender()
					.sendMessage(
							ChatColor.RED
									+ "=======================================================");
		}

		// Another permissions
		if (Bukkit.getServer().getPluginManager()
				.getPlugin("PermissionsEx") != null) {
			permissionsexvalid = true;
			// With both plugins present PermissionsEx stays flagged valid, but getPrefix never
			// reaches it, which is what this message reports.
			if (groupmanagervalid) {
				getServer()
						.getConsoleSender()
						.sendMessage(
								ChatColor.BLUE
										+ "==========================================================");
				getServer()
						.getConsoleSender()
						.sendMessage(
								ChatColor.BLUE
										+ "  [ADMINUTILITIES] PermissionsEx is loaded but not used !");
				getServer()
						.getConsoleSender()
						.sendMessage(
								ChatColor.BLUE
										+ "==========================================================");

			} else {
				getServer()
						.getConsoleSender()
						.sendMessage(
								ChatColor.AQUA
										+ "==========================================================");
				getServer().getConsoleSender().sendMessage(
						ChatColor.AQUA
								+ "       [ADMINUTILITIES] PermissionsEx is loaded !");
				getServer()
						.getConsoleSender()
						.sendMessage(
								ChatColor.AQUA
										+ "==========================================================");
			}
		} else {
			permissionsexvalid = false;
			getServer()
					.getConsoleSender()
					.sendMessage(
							ChatColor.RED
									+ "=======================================================");
			getServer()
					.getConsoleSender()
					.sendMessage(
							ChatColor.RED
									+ "     [ADMINUTILITIES] Unable to find PermissionsEx!");
			getServer()
					.getConsoleSender()
					.sendMessage(
							ChatColor.RED
									+ "=======================================================");

		}
	}

	public void onDisable() {

	}

	/*
	 * CODE TO SEE THE PREFIX
	 */
	public String getPrefix(CommandSender base) {
		// GroupManager takes precedence. The PermissionsEx branch is reached only when
		// GroupManager was not found at enable time. The console has no rank, so it gets an
		// empty prefix.
		if (groupmanagervalid && base instanceof Player) {
			// The handler is looked up for the player's current world, so the same player's prefix
			// can differ between worlds.
			AnjoPermissionsHandler handler = gm.getWorldsHolder()
					.getWorldPermissions((Player) base);
			// No permissions handler for the player's world gives an empty prefix.
			if (handler == null) {
				return "";
			} else {
				return handler.getUserPrefix(base.getName());
			}
		} else if (permissionsexvalid && !groupmanagervalid && base instanceof Player) {
			// PermissionsEx resolves the user from the player object and the prefix is returned as
			// stored, with & codes still raw; callers convert them.
			PermissionUser user = PermissionsEx.getUser((Player) base);
			return user.getPrefix();
		} else {
			return "";
		}
	}

	/*
	 * Codes Assigné a chaque commande
	 */

	// Command

	public boolean onCommand(CommandSender sender, Command cmd, String label,
			String[] args) {

		// The sender is kept as a CommandSender, so the console can also reach branches that do
		// not check instanceof Player.
		CommandSender player = sender;
		// The first four commands are matched on the label as typed, the rest on the command's
		// registered name, so a label that differs from the name, such as an alias, reaches only
		// the name-matched branches. Each block is a separate if, not an else-if chain.
		if (label.equalsIgnoreCase("adminutilities")){
			if (player.hasPermission("adminutilities.help")) {
				// Exactly one argument picks page 1 or 2, no argument shows page 1, and any other
				// count or value prints the usage hint.
				if (args.length == 1) {
					if (args[0].equalsIgnoreCase("1")) {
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
					} else if (args[0].equalsIgnoreCase("2")) {
						player.sendMessage("§a/=== §d[§aADMINUTILITIES§d]§a PAGE 2 ===\\");
						player.sendMessage("§dYou can use :");
						player.sendMessage("§f- §uColors§r '§b&§f' in config or in commands §e-> Color");
						player.sendMessage("§f- %name% §e-> Replace by player who execute the command");
						player.sendMessage("§f- %servername% §e-> Replace by server's name");
						player.sendMessage("§a\\=== §d[§aADMINUTILITIES§d]§a PAGE 2 ===/");
					} else if (!args[0].equalsIgnoreCase("1") && !args[0].equalsIgnoreCase("2")) {
						player.sendMessage("§d[§aADMINUTILITIES§d]§a Use §e/AdminUtilities <1/2> §ato show help.");
					}
				} else if (args.length == 0) {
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
				} else {
					player.sendMessage("§d[§aADMINUTILITIES§d]§a Use §e/AdminUtilities <1/2> §ato show help.");
				}

			}

		}
			// Sends every online player a join line for the name in args[0]; extra words are
			// ignored. quoteReplacement stops a $ or \ in the typed name from being read as a
			// group reference by replaceAll. Example: /fakejoin Steve with the default format
			// gives "§eSteve joined the game".
			if (label.equalsIgnoreCase("fakejoin")) {
				if (player.hasPermission("adminutilities.fakejoin")) {
					if (args.length != 0){
						for (Player others : Bukkit.getServer().getOnlinePlayers()){
							others.sendMessage(getConfig()
									.getString("FakeChat.Join").replaceAll("&", "§").
									replaceAll("%name%", Matcher.quoteReplacement(args[0]))
									.replaceAll("%servername%", getServer().getServerName()));
								
						}
					}else{
						player.sendMessage("§d[AdminUtilities] §cNot Enought Arguments.");
					}
				}

			}
			
			// Same path as /fakejoin but with the FakeChat.Leave format.
			if (label.equalsIgnoreCase("fakeleave")) {
				if (player.hasPermission("adminutilities.fakeleave")) {
					if (args.length != 0){
						for (Player others : Bukkit.getServer().getOnlinePlayers()){
							others.sendMessage(getConfig()
									.getString("FakeChat.Leave").replaceAll("&", "§").
									replaceAll("%name%", Matcher.quoteReplacement(args[0]))
									.replaceAll("%servername%", getServer().getServerName()));
								
						}
					}else{
						player.sendMessage("§d[AdminUtilities] §cNot Enought Arguments.");
					}
				}

			}
			
			// Shows the five chat formats with colours applied but placeholders left as typed;
			// CommandError and the FakeChat formats are not listed.
			if (label.equalsIgnoreCase("checkconfig")) {
				if (player.hasPermission("adminutilities.checkconfig")) {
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

			// Only players can send a helpop; a console sender gets no reply. Arguments are joined
			// with a trailing space each, so /helpop need help gives "need help ". The line goes
			// only to senders holding adminutilities.helpoprecieve, and the author gets a
			// confirmation.
			if (cmd.getName().equalsIgnoreCase("helpop")) {
				if (sender instanceof Player) {
					if (player.hasPermission("adminutilities.helpopsend")) {
						String message = "";
						for (int i = 0; i < args.length; i++) {
							message = message + args[i] + " ";
						}
						message = message.replaceAll("&", "§");
						String prefix = getConfig().getString("Helpop");
						prefix = prefix.replaceAll("&", "§");
						prefix = prefix.replaceAll("%name%", getPrefix(player)
								.replaceAll("&", "§") + player.getName());
						prefix = prefix.replaceAll("%servername%", getServer()
								.getServerName());
						if (args.length > 0) {
							Bukkit.broadcast(prefix + " " + message,
									"adminutilities.helpoprecieve");
							player.sendMessage("§aSend !");
						} else {
							// With no words the CommandError text is sent instead, with the same
							// colour and placeholder handling as the formats.
							player.sendMessage(getConfig()
									.getString("CommandError")
									.replaceAll("&", "§")
									.replaceAll("%name%", player.getName())
									.replaceAll("%servername%",
											getServer().getServerName()));
						}
					}

				}
			}

			// args[0] names the player to answer and the remaining words form the reply. The
			// console may answer too, since the permission is checked only for players, and
			// getPrefix then gives it an empty prefix.
			if (cmd.getName().equalsIgnoreCase("answer")) {
				if (!(sender instanceof Player)
						|| player.hasPermission("adminutilities.answerhelpop")) {
					// Fewer than two arguments means there is no reply text, and the command ends
					// without any message.
					if (args.length < 2) {
						return true;
					}
					String message = "";
					for (int i = 1; i < args.length; i++) {
						message = message + args[i] + " ";
					}
					// Each online player is checked twice: holders of adminutilities.seeresponse
					// get a copy of the reply, and the player whose name matches args[0], ignoring
					// case, gets it and triggers a confirmation to the sender. If no online player
					// matches, no confirmation is sent.
					for (Player others : Bukkit.getServer().getOnlinePlayers()) {
						if (others.hasPermission("adminutilities.seeresponse")) {
							message = message.replaceAll("&", "§");
							String prefix = getConfig()
									.getString("AnswerHelpop");
							prefix = prefix.replaceAll("&", "§");
							prefix = prefix.replaceAll("%name%",
									getPrefix(player).replaceAll("&", "§")
											+ player.getName());
							prefix = prefix.replaceAll("%servername%",
									getServer().getServerName());
							if (args.length > 1) {
								others.sendMessage(prefix + " " + message);
							}
						}
						// Example: /answer steve ok thanks sends the AnswerHelpop line followed by
						// "ok thanks " to an online player named Steve.
						if (others.getName().equalsIgnoreCase(args[0])) {
							message = message.replaceAll("&", "§");
							String prefix = getConfig()
									.getString("AnswerHelpop");
							prefix = prefix.replaceAll("&", "§");
							prefix = prefix.replaceAll("%name%",
									getPrefix(player).replaceAll("&", "§")
											+ player.getName());
							prefix = prefix.replaceAll("%servername%",
									getServer().getServerName());
							if (args.length > 1) {
								others.sendMessage(prefix + " " + message);
								player.sendMessage("§aYou have answered §6"
										+ others.getName() + "§a .");
							} else {
								player.sendMessage("§d[AdminUtilities] §cNot Enought Arguments.");
							}
						}
					}
				}
			}
			// Tickets follow the helpop path: players only, joined arguments, a broadcast to
			// holders of adminutilities.ticketsrecieve, and an error line when no words are given.
			if (cmd.getName().equalsIgnoreCase("tickets")) {
				if (sender instanceof Player) {
					if (player.hasPermission("adminutilities.ticketssend")) {
						String message = "";
						for (int i = 0; i < args.length; i++) {
							message = message + args[i] + " ";
						}
						message = message.replaceAll("&", "§");
						String prefix = getConfig().getString("Tickets");
						prefix = prefix.replaceAll("&", "§");
						prefix = prefix.replaceAll("%name%", getPrefix(player)
								.replaceAll("&", "§") + player.getName());
						prefix = prefix.replaceAll("%servername%", getServer()
								.getServerName());
						if (args.length > 0) {
							Bukkit.broadcast(prefix + " " + message,
									"adminutilities.ticketsrecieve");
							player.sendMessage("§aSend !");
						} else {
							player.sendMessage("§d[AdminUtilities] §cNot Enought Arguments.");
						}
					}
				}
			}
		

		// Private staff channel. Unlike helpop and tickets, %name% and %servername% typed inside
		// the message are also replaced. Sending and receiving both use adminutilities.chat, so
		// the author also receives their own line.
		if (cmd.getName().equalsIgnoreCase("a")) {
			if (sender instanceof Player) {
				if (player.hasPermission("adminutilities.chat")) {
					String message = "";
					for (int i = 0; i < args.length; i++) {
						message = message + args[i] + " ";
					}
					message = message.replaceAll("&", "§");
					message = message.replaceAll("%name%",
							getPrefix(player).replaceAll("&", "§")
									+ player.getName());
					message = message.replaceAll("%servername%", getServer()
							.getServerName());
					String prefix = getConfig().getString("AdminChannel");
					prefix = prefix.replaceAll("&", "§");
					prefix = prefix.replaceAll("%name%",
							getPrefix(player).replaceAll("&", "§")
									+ player.getName());
					prefix = prefix.replaceAll("%servername%", getServer()
							.getServerName());
					if (args.length > 0) {
						Bukkit.broadcast(prefix + " " + message,
								"adminutilities.chat");

					} else {
						player.sendMessage("§d[AdminUtilities] §cNot Enought Arguments.");
					}
				}
			}
		}

		// Public broadcast through broadcastMessage, which reaches all players without a receive
		// permission. In the message body %name% is followed by §b so the text after the name goes
		// back to aqua.
		if (cmd.getName().equalsIgnoreCase("b")) {
			if (sender instanceof Player) {
				if (player.hasPermission("adminutilities.broadcast")) {
					String message = "";
					for (int i = 0; i < args.length; i++) {
						message = message + args[i] + " ";
					}
					message = message.replaceAll("&", "§");
					message = message.replaceAll("%name%",
							getPrefix(player).replaceAll("&", "§")
									+ player.getName() + "§b");
					message = message.replaceAll("%servername%", getServer()
							.getServerName());
					String prefix = getConfig().getString("Broadcast");
					prefix = prefix.replaceAll("&", "§");
					prefix = prefix.replaceAll("%name%",
							getPrefix(player).replaceAll("&", "§")
									+ player.getName());
					prefix = prefix.replaceAll("%servername%", getServer()
							.getServerName());
					if (args.length > 0) {
						Bukkit.broadcastMessage(prefix + " " + message);
					} else {
						player.sendMessage("§d[AdminUtilities] §cNot Enought Arguments.");
					}
				}
			}
		}
		// Returning true for every label, including unmatched ones and denied permissions, means
		// Bukkit never shows the command's usage text.
		return true;
	}

}
