/*
 * Reports the progress of a file transfer to a listener's progress method through accept, which
 * skips a null listener. Three constructors fill the same fields; the shorter two leave readBytes
 * at zero and localFilePath null. mode is a plain int with MODE_DEFAULT and MODE_ALTERNATE as its
 * named values, and nothing here checks it.
 */
package com.elrorio.filetransfer;

public class FileTransferProgressEvent extends FileTransferEvent {
	public static final int MODE_DEFAULT = 0;
	public static final int MODE_ALTERNATE = 1;
	private long bytes;
	private long totalBytes;
	private long readBytes;
	private String filename;
	private String localFilePath;
	private String absolutePath;
	private int mode;

	/**
	 * readBytes is set to zero explicitly, and localFilePath keeps its default of null.
	 */
	public FileTransferProgressEvent(Object source, String filename, String absolutePath, int mode, long bytes, long totalBytes) {
		super(source);

		this.filename = filename;
		this.absolutePath = absolutePath;
		this.mode = mode;
		this.bytes = bytes;
		this.readBytes = 0;
		this.totalBytes = totalBytes;
	}

	/**
	 * Takes a caller-supplied readBytes, but localFilePath still stays null.
	 */
	public FileTransferProgressEvent(Object source, String filename, String absolutePath, int mode, long bytes, long readBytes, long totalBytes) {
		super(source);

		this.filename = filename;
		this.absolutePath = absolutePath;
		this.mode = mode;
		this.bytes = bytes;
		this.readBytes = readBytes;
		this.totalBytes = totalBytes;
	}

	/**
	 * This is the only constructor that sets localFilePath, so getLocalFilePath returns null for
	 * events built by the other two.
	 */
	public FileTransferProgressEvent(Object source, String filename, String absolutePath, String localFilePath, int mode, long bytes, long readBytes, long totalBytes) {
		super(source);

		this.filename = filename;
		this.absolutePath = absolutePath;
		this.localFilePath = localFilePath;
		this.mode = mode;
		this.bytes = bytes;
		this.readBytes = readBytes;
		this.totalBytes = totalBytes;
	}

	public String getLocalFilePath() {
		return this.localFilePath;
	}

	public long getReadBytes() {
		return this.readBytes;
	}

	public int getMode() {
		return mode;
	}

	public String getFilename() {
		return filename;
	}

	public String getAbsolutePath() {
		return absolutePath;
	}

	public long getBytes() {
		return bytes;
	}

	public long getTotalBytes() {
		return totalBytes;
	}

	@Override
	public void accept(FileTransferListener listener) {
		if (listener == null) {
			return;
		}
		listener.progress(this);
	}
}
