/*
 * Immutable holder for a connection mode, a name and a list of item strings.
 */
package unnamed;

import java.util.List;

public class ConnectionInfo {

	public final ConnectionMode mode;
	public final String name;
	public final List<String> items;

	public enum ConnectionMode {
		SINGLE("SINGLE"),
		MULTIPLE("MULTIPLE"),
		ILLEGAL("ILLEGAL");

		public final String label;

		/**
		 * Each mode's label is the same text as its constant name.
		 */
		ConnectionMode(String label) {
			this.label = label;
		}
	}

	public ConnectionInfo(ConnectionMode mode, String name, List<String> items) {
		this.mode = mode;
		this.name = name;
		this.items = items;
	}

}
