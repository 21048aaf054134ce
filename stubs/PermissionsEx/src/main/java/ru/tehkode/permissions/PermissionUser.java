// Stand-in for the PermissionsEx plug-in, which no registry here serves: only the members that
// 001_AdminUtilities calls.
package ru.tehkode.permissions;

public class PermissionUser {

	private final String prefix;

	public PermissionUser(String prefix) {
		this.prefix = prefix;
	}

	/** The user's prefix, empty when it has none. */
	public String getPrefix() {
		return prefix == null ? "" : prefix;
	}
}
