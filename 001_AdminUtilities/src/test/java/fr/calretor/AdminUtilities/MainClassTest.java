/*
 * Runs AdminUtilities end to end inside a Server. start writes server.properties, loads the
 * plug-in's code location plus any rank plug-ins it is given, enables them and joins Steve and
 * Alex. type then runs one command line and returns what it printed. The console and both players
 * print into the one out buffer, so each expected string fixes the text, the receivers and their
 * order. A test must call start before type, since server, steve and alex stay null until then.
 */
package fr.calretor.AdminUtilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.anjocaido.groupmanager.GroupManager;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ru.tehkode.permissions.bukkit.PermissionsEx;

/**
 * Loads the plug-in through its plugin.yml in the stand-in server and types its commands, with no
 * rank plug-in unless a test loads GroupManager or PermissionsEx beside it.
 */
class MainClassTest {

	/**
	 * Expected reply when fakejoin, fakeleave, tickets, a or b gets no argument; "[Steve] " is how
	 * Player prints each message it receives.
	 */
	private static final String NOT_ENOUGH = "[Steve] §d[AdminUtilities] §cNot Enought Arguments.\n";

	/**
	 * JUnit makes a fresh folder for each test, so a config.yml saved in one test never reaches
	 * another.
	 */
	@TempDir
	File folder;
	/**
	 * Server hands this stream to the console and to each joined Player, so all their messages
	 * land here in order.
	 */
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private Server server;
	private Player steve;
	private Player alex;

	/**
	 * The code source, a jar or a classes folder, is what Server opens to read plugin.yml.
	 */
	private static File jar(Class<?> plugin) throws Exception {
		return new File(plugin.getProtectionDomain().getCodeSource().getLocation().toURI());
	}

	/** Steve holds every permission of the plug-in, Alex none. */
	private void start(Class<?>... rankPlugins) throws Exception {
		// getServerName then returns Lobby, which the %servername% check expects.
		Files.writeString(new File(folder, "server.properties").toPath(), "server-name=Lobby\n");
		// The plug-in goes first, and Server enables in load order, so AdminUtilities' onEnable
		// runs before any rank plug-in's.
		File[] jars = new File[rankPlugins.length + 1];
		jars[0] = jar(MainClass.class);
		for (int i = 0; i < rankPlugins.length; i++) {
			jars[i + 1] = jar(rankPlugins[i]);
		}
		// rankPrefixStandsBeforeTheName calls start three times; clearing here keeps only the new
		// server's enable output.
		out.reset();
		// Besides loading every jar in one class loader, the constructor repoints the static
		// Bukkit.server at this server.
		server = new Server(folder, new PrintStream(out, true, StandardCharsets.UTF_8), jars);
		// Steve joins first, and broadcasts walk players in join order, so his lines come before
		// Alex's.
		steve = server.join("Steve", "adminutilities.help", "adminutilities.fakejoin", "adminutilities.fakeleave",
				"adminutilities.checkconfig", "adminutilities.helpopsend", "adminutilities.helpoprecieve",
				"adminutilities.answerhelpop", "adminutilities.seeresponse", "adminutilities.ticketssend",
				"adminutilities.ticketsrecieve", "adminutilities.chat", "adminutilities.broadcast");
		alex = server.join("Alex");
	}

	/**
	 * Server splits the line on single spaces and looks up the first word in lower case, so
	 * "FakeLeave Notch" reaches fakeleave.
	 */
	private String type(CommandSender sender, String commandLine) {
		out.reset();
		server.dispatchCommand(sender, commandLine);
		return out.toString(StandardCharsets.UTF_8);
	}

	@Test
	void enableWritesMissingTemplatesAndKeepsEditedOnes() throws Exception {
		File file = new File(folder, "plugins/AdminUtilities/config.yml");
		file.getParentFile().mkdirs();
		// Only Tickets exists beforehand: enabling must add the other templates, keep this edited
		// value, and save, since the file is read back from disk.
		Files.writeString(file.toPath(), "Tickets: '&cMine'\n");
		start();
		FileConfiguration config = FileConfiguration.load(file);
		assertEquals("&cMine", config.getString("Tickets"));
		assertEquals("&a[&dBroadcast&a] &6By %name% &d: &b", config.getString("Broadcast"));
		assertEquals("&a[&dPRIVATE_CHANNEL&a] &4%name% &d: &b", config.getString("AdminChannel"));
		assertEquals("&a[&dHelpop&a] &6Send By %name% &d: &b", config.getString("Helpop"));
		assertEquals("&a[&dAnswer&a] &6Answer by %name% &d: &b", config.getString("AnswerHelpop"));
		assertEquals("§d[AdminUtilities] ", config.getString("CommandError"));
		assertEquals("&e%name% joined the game", config.getString("FakeChat.Join"));
		assertEquals("&e%name% left the game", config.getString("FakeChat.Leave"));
	}

	@Test
	void helpPages() throws Exception {
		start();
		String page = type(steve, "adminutilities");
		assertEquals(10, page.lines().count());
		assertFalse(page.contains("WORK ONLY WITH CONNECT PLAYERS"));
		page = type(steve, "AdminUtilities 1");
		assertEquals(10, page.lines().count());
		assertTrue(page.contains("§eadminutilities.fakejoin §4WORK ONLY WITH CONNECT PLAYERS, UPDATE WILL COME"));
		page = type(steve, "adminutilities 2");
		assertEquals(6, page.lines().count());
		// %servername% appears literally here as help text, not replaced.
		assertTrue(page.contains("[Steve] §f- %servername% §e-> Replace by server's name\n"));
		String usage = "[Steve] §d[§aADMINUTILITIES§d]§a Use §e/AdminUtilities <1/2> §ato show help.\n";
		assertEquals(usage, type(steve, "adminutilities 3"));
		assertEquals(usage, type(steve, "adminutilities 1 2"));
	}

	@Test
	void fakeJoinAndLeaveReachEveryPlayer() throws Exception {
		start();
		assertEquals("[Steve] §eNotch joined the game\n[Alex] §eNotch joined the game\n", type(steve, "fakejoin Notch"));
		assertEquals("[Steve] §eNotch left the game\n[Alex] §eNotch left the game\n", type(steve, "FakeLeave Notch"));
		assertEquals(NOT_ENOUGH, type(steve, "fakejoin"));
		assertEquals(NOT_ENOUGH, type(steve, "fakeleave"));
	}

	@Test
	void checkConfigShowsTheFiveTemplates() throws Exception {
		start();
		assertEquals("[Steve] §b[§dAdminUtilities§b] §6Config file:\n"
				+ "[Steve] §a[§dTickets§a] §6Send By %name% §d: §b\n"
				+ "[Steve] §a[§dBroadcast§a] §6By %name% §d: §b\n"
				+ "[Steve] §a[§dPRIVATE_CHANNEL§a] §4%name% §d: §b\n"
				+ "[Steve] §a[§dHelpop§a] §6Send By %name% §d: §b\n"
				+ "[Steve] §a[§dAnswer§a] §6Answer by %name% §d: §b\n", type(steve, "checkconfig"));
	}

	@Test
	void helpopAndTicketsReachOnlyTheirReceivers() throws Exception {
		start();
		// Only Steve holds helpoprecieve, so Alex sees nothing; & codes inside the typed words
		// become § codes too.
		assertEquals("[Steve] §a[§dHelpop§a] §6Send By Steve §d: §b need §chelp \n[Steve] §aSend !\n",
				type(steve, "helpop need &chelp"));
		assertEquals("[Steve] §d[AdminUtilities] \n", type(steve, "helpop"));
		assertEquals("[Steve] §a[§dTickets§a] §6Send By Steve §d: §b broken door \n[Steve] §aSend !\n",
				type(steve, "tickets broken door"));
		assertEquals(NOT_ENOUGH, type(steve, "tickets"));
	}

	@Test
	void answerReachesThePlayerAndResponseWatchers() throws Exception {
		start();
		assertEquals("[Steve] §a[§dAnswer§a] §6Answer by Steve §d: §b thanks \n"
				+ "[Alex] §a[§dAnswer§a] §6Answer by Steve §d: §b thanks \n"
				+ "[Steve] §aYou have answered §6Alex§a .\n", type(steve, "answer alex thanks"));
		// A target with no message prints nothing at all.
		assertEquals("", type(steve, "answer Alex"));
		assertEquals("[Steve] §a[§dAnswer§a] §6Answer by CONSOLE §d: §b hi \n"
				+ "[Alex] §a[§dAnswer§a] §6Answer by CONSOLE §d: §b hi \n"
				+ "§aYou have answered §6Alex§a .\n", type(server.getConsoleSender(), "answer Alex hi"));
	}

	@Test
	void adminChannelAndBroadcast() throws Exception {
		start();
		assertEquals("[Steve] §a[§dPRIVATE_CHANNEL§a] §4Steve §d: §b hi Steve on Lobby \n",
				type(steve, "a hi %name% on %servername%"));
		// The broadcast reaches Alex too, although he holds no permission.
		assertEquals("[Steve] §a[§dBroadcast§a] §6By Steve §d: §b hello \n[Alex] §a[§dBroadcast§a] §6By Steve §d: §b hello \n",
				type(steve, "b hello"));
		assertEquals(NOT_ENOUGH, type(steve, "a"));
		assertEquals(NOT_ENOUGH, type(steve, "b"));
	}

	@Test
	void withoutThePermissionACommandDoesNothing() throws Exception {
		start();
		for (String command : new String[] { "adminutilities", "fakejoin Notch", "fakeleave Notch", "checkconfig",
				"helpop hi", "answer Steve hi", "tickets hi", "a hi", "b hi" }) {
			// The third argument names the failing command in the report.
			assertEquals("", type(alex, command), command);
		}
	}

	@Test
	void rankPrefixStandsBeforeTheName() throws Exception {
		for (String rankPlugin : new String[] { "GroupManager", "PermissionsEx" }) {
			File config = new File(folder, "plugins/" + rankPlugin + "/config.yml");
			config.getParentFile().mkdirs();
			// Each prefix names its own plug-in, so the output shows which one supplied it.
			Files.writeString(config.toPath(), "users:\n  Steve: '&c[" + rankPlugin + "]'\n");
		}
		start(GroupManager.class);
		assertTrue(out.toString(StandardCharsets.UTF_8).contains("§b       [ADMINUTILITIES] GroupManager is loaded !"));
		assertTrue(type(server.getConsoleSender(), "answer Alex hi").contains("[Alex] §a[§dAnswer§a] §6Answer by CONSOLE §d: §b hi \n"));
		assertEquals("[Steve] §a[§dHelpop§a] §6Send By §c[GroupManager]Steve §d: §b hi \n[Steve] §aSend !\n",
				type(steve, "helpop hi"));
		start(PermissionsEx.class);
		assertTrue(out.toString(StandardCharsets.UTF_8).contains("§b       [ADMINUTILITIES] PermissionsEx is loaded !"));
		assertTrue(type(server.getConsoleSender(), "answer Alex hi").contains("[Alex] §a[§dAnswer§a] §6Answer by CONSOLE §d: §b hi \n"));
		assertEquals("[Steve] §a[§dHelpop§a] §6Send By §c[PermissionsEx]Steve §d: §b hi \n[Steve] §aSend !\n",
				type(steve, "helpop hi"));
		// With both loaded, PermissionsEx first, the expected prefix still comes from
		// GroupManager.
		start(PermissionsEx.class, GroupManager.class);
		assertTrue(out.toString(StandardCharsets.UTF_8).contains("§9  [ADMINUTILITIES] PermissionsEx is loaded but not used !"));
		assertEquals("[Steve] §a[§dHelpop§a] §6Send By §c[GroupManager]Steve §d: §b hi \n[Steve] §aSend !\n",
				type(steve, "helpop hi"));
	}
}
