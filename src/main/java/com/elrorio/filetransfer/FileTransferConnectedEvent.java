/*
 * Carries a hostname to a listener, whose connected method accept calls unless the listener is
 * null.
 */
package com.elrorio.filetransfer;

public class FileTransferConnectedEvent extends FileTransferEvent {
	private String hostname;

	public FileTransferConnectedEvent(Object source, String hostname) {
		super(source);

		this.hostname = hostname;
	}

	public String getHostname() {
		return hostname;
	}

	@Override
	public void accept(FileTransferListener listener) {
		if (listener == null) {
			return;
		}
		listener.connected(this);
	}

	@Override
	public String toString() {
		// Concatenating with an empty string turns a null hostname into the text "null" instead of
		// throwing.
		return "" + hostname;
	}
}
