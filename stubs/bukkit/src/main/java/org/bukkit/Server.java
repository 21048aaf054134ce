// Stand-in for the Bukkit server, which no registry here serves: the members that the plug-ins
// call, and the host's part. It loads plug-in jars (or classes folders) by their plugin.yml, lets
// players join with a list of permissions, hands their commands and the console's to the plug-in
// that declares them and prints every message that a player receives as "[NAME] text".
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {

	private final File folder;
	private final PrintStream out;
	private final CommandSender console;
	private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
	private final PluginManager pluginManager = new PluginManager(plugins);
	private final Map<String, Command> commands = new HashMap<>();
	private final Map<String, JavaPlugin> commandOwners = new HashMap<>();
	private final List<Player> players = new ArrayList<>();

	/**
	 * Loads the jars in one class loader, so that a plug-in can use another's classes, then enables
	 * them. The plug-ins' data folders are plugins/NAME/ under the folder.
	 */
	public Server(File folder, PrintStream out, File... jars) throws Exception {
		this.folder = folder;
		this.out = out;
		this.console = new CommandSender() {

			@Override
			public String getName() {
				return "CONSOLE";
			}

			/** The console holds every permission. */
			@Override
			public boolean hasPermission(String permission) {
				return true;
			}

			@Override
			public void sendMessage(String message) {
				out.println(message);
			}
		};
		Bukkit.server = this;
		URL[] urls = new URL[jars.length];
		for (int i = 0; i < jars.length; i++) {
			urls[i] = jars[i].toURI().toURL();
		}
		ClassLoader loader = new URLClassLoader(urls, Server.class.getClassLoader());
		for (URL url : urls) {
			Map<String, Object> description;
			try (URLClassLoader jar = new URLClassLoader(new URL[] { url }, null);
					InputStream in = jar.getResourceAsStream("plugin.yml")) {
				description = new Yaml().load(in);
			}
			String name = (String) description.get("name");
			JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main"))
					.getDeclaredConstructor().newInstance();
			plugin.init(this, new File(folder, "plugins/" + name));
			plugins.put(name, plugin);
			for (Object command : ((Map<?, ?>) description.getOrDefault("commands", Map.of())).keySet()) {
				commands.put(command.toString().toLowerCase(), new Command(command.toString()));
				commandOwners.put(command.toString().toLowerCase(), plugin);
			}
		}
		for (JavaPlugin plugin : plugins.values()) {
			plugin.onEnable();
		}
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public CommandSender getConsoleSender() {
		return console;
	}

	public Collection<Player> getOnlinePlayers() {
		return players;
	}

	/** server-name from server.properties in the server's folder, else "Unknown Server". */
	public String getServerName() {
		Properties properties = new Properties();
		File file = new File(folder, "server.properties");
		if (file.exists()) {
			try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.ISO_8859_1)) {
				properties.load(reader);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return properties.getProperty("server-name", "Unknown Server");
	}

	public Player join(String name, String... permissions) {
		Player player = new Player(name, List.of(permissions), out);
		players.add(player);
		return player;
	}

	/** Runs a command line, without its slash, as the sender typed it. */
	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		String[] words = commandLine.split(" ");
		JavaPlugin plugin = commandOwners.get(words[0].toLowerCase());
		if (plugin == null) {
			sender.sendMessage("Unknown command");
			return false;
		}
		return plugin.onCommand(sender, commands.get(words[0].toLowerCase()), words[0],
				Arrays.copyOfRange(words, 1, words.length));
	}

	public void stop() {
		for (JavaPlugin plugin : plugins.values()) {
			plugin.onDisable();
		}
	}

	/**
	 * Starts a server in the working folder with the jars named as arguments, then reads console
	 * lines: "join NAME [PERMISSION...]", "NAME /COMMAND [ARGS...]", "/COMMAND [ARGS...]" from the
	 * console, and "stop" or end of input.
	 */
	public static void main(String[] args) throws Exception {
		PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8");
		Server server = new Server(new File("."), out,
				Arrays.stream(args).map(File::new).toArray(File[]::new));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");) {
			String[] words = line.trim().split(" +", 2);
			if (words[0].equals("join") && words.length > 1) {
				String[] join = words[1].split(" +");
				server.join(join[0], Arrays.copyOfRange(join, 1, join.length));
			} else if (words[0].startsWith("/")) {
				server.dispatchCommand(server.console, line.trim().substring(1));
			} else if (words.length > 1 && words[1].startsWith("/")) {
				Player player = server.players.stream().filter(p -> p.getName().equals(words[0]))
						.findFirst().orElse(null);
				if (player == null) {
					out.println(words[0] + " has not joined");
				} else {
					server.dispatchCommand(player, words[1].substring(1));
				}
			} else {
				out.println("Type: join NAME [PERMISSION...], [NAME] /COMMAND [ARGS...] or stop");
			}
		}
		server.stop();
	}
}
