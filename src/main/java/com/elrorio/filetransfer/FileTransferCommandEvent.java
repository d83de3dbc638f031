/*
 * Carries a command string to a listener: accept skips a null listener and otherwise passes this
 * event to the listener's commandSent method.
 */
package com.elrorio.filetransfer;

public class FileTransferCommandEvent extends FileTransferEvent {
	private String command;

	public FileTransferCommandEvent(Object source, String command) {
		super(source);

		this.command = command;
	}

	public String getCommand() {
		return command;
	}

	@Override
	public void accept(FileTransferListener listener) {
		if (listener == null) {
			return;
		}
		listener.commandSent(this);
	}
}
