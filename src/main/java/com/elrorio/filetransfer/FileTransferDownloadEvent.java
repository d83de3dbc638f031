/*
 * Records one download as final values (remote name and path, local path, size, time and whether
 * it was interrupted). accept delivers the event to the listener's download method and skips a
 * null listener.
 */
package com.elrorio.filetransfer;

public class FileTransferDownloadEvent extends FileTransferEvent {
	private final String filename;
	private final String path;
	private final String localPath;
	private final long size;
	private final long time;
	private final boolean interrupted;

	/**
	 * The last argument is stored as interrupted and read back by isInterrupted.
	 */
	public FileTransferDownloadEvent(Object source, String filename, String path, String localPath, long size, long time, boolean interrupt) {
		super(source);

		this.filename = filename;
		this.path = path;
		this.localPath = localPath;
		this.size = size;
		this.time = time;
		this.interrupted = interrupt;
	}

	public String getFilename() {
		return filename;
	}

	public String getPath() {
		return path;
	}

	public String getLocalPath() {
		return localPath;
	}

	public long getSize() {
		return size;
	}

	public long getTime() {
		return time;
	}

	public boolean isInterrupted() {
		return this.interrupted;
	}

	@Override
	public void accept(FileTransferListener listener) {
		if (listener == null) {
			return;
		}
		listener.download(this);
	}

	@Override
	public String toString() {
		// Fields are joined with no separators, so filename "a.txt", size 10, time 5 and path "/x"
		// give "a.txt105/x".
		return "" + filename + size + time + path;
	}
}
