// Stand-in for the Bukkit server API, which no registry here serves: only the members that the
// plug-ins call, over the plug-ins that the stand-in server loaded.
package org.bukkit.plugin;

import java.util.Map;

import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {

	private final Map<String, JavaPlugin> plugins;

	public PluginManager(Map<String, JavaPlugin> plugins) {
		this.plugins = plugins;
	}

	/** The loaded plug-in of that name, or null. */
	public JavaPlugin getPlugin(String name) {
		return plugins.get(name);
	}

	/** The stand-in server fires no events, so there is nothing to hand a listener. */
	public void registerEvents(Listener listener, JavaPlugin plugin) {
	}
}
