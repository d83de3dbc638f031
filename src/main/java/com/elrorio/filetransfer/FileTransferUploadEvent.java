/*
 * Records one upload as final values (remote name and path, local path, size and time). accept
 * hands the event to the listener's upload method unless the listener is null.
 */
package com.elrorio.filetransfer;

public class FileTransferUploadEvent extends FileTransferEvent {
	private final String filename;
	private final String path;
	private final String localPath;
	private final long size;
	private final long time;

	public FileTransferUploadEvent(Object source, String filename, String path, String localPath, long size, long time) {
		super(source);

		this.filename = filename;
		this.path = path;
		this.localPath = localPath;
		this.size = size;
		this.time = time;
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

	@Override
	public void accept(FileTransferListener listener) {
		if (listener == null) {
			return;
		}
		listener.upload(this);
	}

	@Override
	public String toString() {
		// Fields are joined with no separators, in the same way as the download event, and a null
		// filename or path appears as "null".
		return "" + filename + size + time + path;
	}
}
