/*
 * Downloads S3 objects into a local directory on its own thread. The constructor copies the source
 * transfer's credentials, settings, bucket, list contents and local directory into a private
 * session, and registers the owner as a listener on that session's client. run() works through the
 * list returned by getSummaries. For each key it builds the local path and rejects any key that
 * resolves outside the local directory. It then either creates a folder or downloads the object,
 * optionally checking the object's ETag against the file's MD5. Exceptions end up in error, and
 * isDone reports completion once run() exits.
 */
package com.elrorio.filetransfer;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Vector;

class S3DownloadThread extends Thread {
	/**
	 * Supplies the remote directory prefix stripped from each key and the concat helper, and
	 * receives client events as a listener.
	 */
	final com.elrorio.filetransfer.ConfigurableTransfer owner;

	/**
	 * A Vector, so adding to it and reading from it are synchronized per call.
	 */
	private List<com.amazonaws.services.s3.model.S3ObjectSummary> summaries = null;
	private com.elrorio.filetransfer.ConfigurableTransfer session = null;
	/**
	 * done becomes true in run()'s finally block, whether the loop finishes or fails.
	 */
	private boolean done = false, verifyChecksum = false;
	/**
	 * Stays null unless run() catches an exception; callers should read it once isDone returns
	 * true.
	 */
	private Exception error = null;
	private static final String strings[];

	public List<com.amazonaws.services.s3.model.S3ObjectSummary> getSummaries() {
		return summaries;
	}

	public Exception getError() {
		return error;
	}

	@Override
	public void run() {
		boolean flag = FileTransferEvent.controlFlag;
		try {
			for (int i = 0; i < summaries.size(); i++) {
				com.amazonaws.services.s3.model.S3ObjectSummary summary = summaries
						.get(i);
				// Drops the first getRemoteDir().length() characters of the key and turns each
				// DELIMITER into the local separator. For example, a remote directory of length 5
				// strips the first five characters of every key. A key shorter than that makes
				// substring throw, and the exception is caught below.
				String key = summary
						.getKey()
						.substring(owner.getRemoteDir().length())
						.replace(
								com.elrorio.filetransfer.ConfigurableTransfer.DELIMITER,
								File.separator);
				File destFile = new File(com.elrorio.filetransfer.ConfigurableTransfer.concat(owner,
						new String[]{session.getLocalDir().getAbsolutePath(), File.separator, key}));
				// Keys containing ".." segments or similar could point outside the local
				// directory. The canonical-path check rejects them before any directory is created
				// or any file is written.
				if (!isWithin(session.getLocalDir(), destFile))
					throw new TransferException("Object key resolves outside local directory: "
							+ summary.getKey());
				if (flag)
					return;
				// A key ending with DELIMITER is a folder marker. It only creates the local
				// directory, while every other key is downloaded to destFile.
				if (!flag && !summary.getKey().endsWith(
						com.elrorio.filetransfer.ConfigurableTransfer.DELIMITER)) {
					com.elrorio.inet.s3.request.DownloadRequest request = new com.elrorio.inet.s3.request.DownloadRequest(
							session.getBucket(), summary.getKey());
					// Parent directories are created first so the download has somewhere to write.
					File dir = destFile.getParentFile();
					if (dir != null)
						if (!dir.exists())
							dir.mkdirs();
					com.elrorio.inet.s3.request.DownloadResult result = request.execute(
							com.elrorio.filetransfer.ConfigurableTransfer
									.clientOf(session), destFile.getAbsolutePath());
					// Compares the ETag from the object metadata with the hex MD5 of the
					// downloaded file. A mismatch throws, naming the local file between the two
					// message parts.
					if (verifyChecksum) {

						boolean idNotMatches = !result
								.getObject()
								.getObjectMetadata()
								.getETag()
								.equals(
										com.elrorio.hash.FileHasher
												.hashHex(result.getFile(),
														new com.elrorio.hash.Md5Algorithm()));
						if (idNotMatches)
							throw new TransferException(
									com.elrorio.filetransfer.ConfigurableTransfer.concat(owner,
											new String[]{strings[1],
											result.getFile().getAbsolutePath(),
											strings[0]}));
					}
				} else if (!flag ? !destFile.exists() : !flag)
					destFile.mkdirs();
				if (flag)
					break;
			}
			done = false;

		} catch (Exception e) {
			// The exception is printed and also kept in error. Nothing is rethrown, so the thread
			// ends normally and failures are visible only through getError.
			e.printStackTrace();
			error = e;
		} finally {
			done = true;
		}
	}

	/**
	 * validate turns on the checksum check. source supplies everything the private session copies.
	 */
	public S3DownloadThread(com.elrorio.filetransfer.ConfigurableTransfer transfer,
			boolean validate, com.elrorio.filetransfer.ConfigurableTransfer source) {
		super();
		boolean flag = FileTransferEvent.controlFlag;
		owner = transfer;
		summaries = new Vector<com.amazonaws.services.s3.model.S3ObjectSummary>();
		// A separate session is built from the source's access and secret keys, so this thread
		// does not share the source's client.
		session = new com.elrorio.filetransfer.ConfigurableTransfer(
				com.elrorio.filetransfer.ConfigurableTransfer.accessKeyOf(source),
				com.elrorio.filetransfer.ConfigurableTransfer.secretKeyOf(source));
		com.elrorio.filetransfer.ConfigurableTransfer.assign(session, source.getSettings());
		com.elrorio.filetransfer.ConfigurableTransfer.assign(session, source.getBucket());
		// Copies each element of the source's list into the session's list. The elements
		// themselves are shared, not cloned.
		for (int i = 0; i < com.elrorio.filetransfer.ConfigurableTransfer.listOf(
				source).size(); i++) {
			com.elrorio.filetransfer.ConfigurableTransfer.listOf(session).add(
					com.elrorio.filetransfer.ConfigurableTransfer.listOf(source).get(i));
			if (flag)
				return;
			if (flag)
				break;
		}

		com.elrorio.filetransfer.ConfigurableTransfer.assign(session, source.getLocalDir());
		verifyChecksum = validate;
		// Registering the owner on this session's client lets the owner receive the events this
		// download produces.
		com.elrorio.filetransfer.ConfigurableTransfer.clientOf(session).addListener(transfer);
	}

	/**
	 * Static accessor for done, polled from outside to see whether run() has exited.
	 */
	static boolean isDone(S3DownloadThread thread) {
		return thread.done;
	}

	/**
	 * Canonical paths resolve "." and ".." segments, and symbolic links, before the comparison.
	 * The trailing separator on the prefix stops sibling names from matching. For example, with
	 * base /tmp/dl, the path /tmp/dl2/a is tested against "/tmp/dl/" and gives false.
	 * getCanonicalPath may throw IOException, which run() catches.
	 */
	private static boolean isWithin(File base, File file) throws IOException {
		String basePath = base.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return filePath.equals(basePath) || filePath.startsWith(prefix);
	}

	static {
		// Fills both message parts with the same XOR loop over a five-character key cycle,
		// interning each result.
		String as[] = new String[2];
		int i = "".length();
		char ac[] = new char[i];
		char ac1[] = "".toCharArray();
		int j = ac1.length;
		for (int k = 0; j > k;) {
			char c = ac1[k];
			switch (k % 5) {
			case 0: // '\0'
				ac[k] = (char) (c ^ 'm');
				k++;
				break;

			case 1: // '\001'
				ac[k] = (char) (c ^ '(');
				k++;
				break;

			case 2: // '\002'
				ac[k] = (char) (c ^ 's');
				k++;
				break;

			case 3: // '\003'
				ac[k] = (char) (c ^ '<');
				k++;
				break;

			case 4: // '\004'
				ac[k] = (char) (c ^ '\023');
				k++;
				break;
			}
		}

		as[0] = (new String(ac)).intern();
		int i1 = "".length();
		char ac2[] = new char[i1];
		char ac3[] = "".toCharArray();
		int l = ac3.length;
		for (int i2 = 0; l > i2;) {
			char c1 = ac3[i2];
			switch (i2 % 5) {
			case 0: // '\0'
				ac2[i2] = (char) (c1 ^ 'm');
				i2++;
				break;

			case 1: // '\001'
				ac2[i2] = (char) (c1 ^ '(');
				i2++;
				break;

			case 2: // '\002'
				ac2[i2] = (char) (c1 ^ 's');
				i2++;
				break;

			case 3: // '\003'
				ac2[i2] = (char) (c1 ^ '<');
				i2++;
				break;

			case 4: // '\004'
				ac2[i2] = (char) (c1 ^ '\023');
				i2++;
				break;
			}
		}

		as[1] = (new String(ac2)).intern();
		strings = as;
	}
}
