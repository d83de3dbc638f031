/*
 * Carries a response string to a listener; accept skips a null listener and otherwise calls the
 * listener's responseReceived with this event.
 */
package com.elrorio.filetransfer;

public class FileTransferResponseEvent extends FileTransferEvent {
	private String response;

	public FileTransferResponseEvent(Object source, String response) {
		super(source);

		this.response = response;
	}

	public String getResponse() {
		return response;
	}

	@Override
	public void accept(FileTransferListener listener) {
		if (listener == null) {
			return;
		}
		listener.responseReceived(this);
	}
}
