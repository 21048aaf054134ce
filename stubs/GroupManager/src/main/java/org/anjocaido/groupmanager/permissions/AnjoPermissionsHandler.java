// Stand-in for the GroupManager plug-in, which no registry here serves: only the members that
// 001_AdminUtilities calls.
package org.anjocaido.groupmanager.permissions;

import org.bukkit.configuration.file.FileConfiguration;

public class AnjoPermissionsHandler {

	private final FileConfiguration config;

	public AnjoPermissionsHandler(FileConfiguration config) {
		this.config = config;
	}

	/** The user's prefix under "users:" in config.yml, empty when it has none. */
	public String getUserPrefix(String user) {
		String prefix = config.getString("users." + user);
		return prefix == null ? "" : prefix;
	}
}
