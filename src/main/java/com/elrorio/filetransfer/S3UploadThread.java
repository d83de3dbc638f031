/*
 * Uploads local files and directories to S3 on its own thread. The constructor builds a private
 * session from the source's credentials, bucket, list contents and upload options, uses the given
 * local directory, and registers the owner as a listener. run() derives each entry's path relative
 * to the local directory's parent. A directory becomes a remote directory through makeDir. A file
 * is uploaded under its key plus remotePrefix, optionally checked by comparing the ETag with its
 * MD5, and then renamed to the plain key when the prefix is not empty. Exceptions are kept in
 * error, and done is set in finally.
 */
package com.elrorio.filetransfer;

import java.io.File;
import java.util.List;
import java.util.Vector;

class S3UploadThread extends Thread {
	private static final String strings[];
	/**
	 * Supplies the concat helper and the client and bucket used for the final rename, and receives
	 * client events as a listener.
	 */
	final com.elrorio.filetransfer.ConfigurableTransfer owner;

	private List<File> files = null;
	private com.elrorio.filetransfer.ConfigurableTransfer session = null;
	private boolean done = false, verifyChecksum = false;
	private Exception error = null;
	/**
	 * Appended to each key at upload time. When it is non-empty, the object is renamed to the
	 * plain key only after the upload and any checksum check succeed.
	 */
	private String remotePrefix = null;

	public List<File> getFiles() {
		return files;
	}

	public Exception getError() {
		return error;
	}

	@Override
	public void run() {
		boolean flag = FileTransferEvent.controlFlag;
		try {
			for (int i = 0; i < files.size(); i++) {
				// Strips the path of the local directory's parent, so the local directory's own
				// name stays in the result. For example, localDir /home/u/site and file
				// /home/u/site/css/a.css give "/site/css/a.css". localDir must have a parent, or
				// getParent returns null.
				String relativePath = files.get(i)
						.getAbsolutePath().substring(session.getLocalDir()
						.getParent().length());
				File file = files.get(i);
				if (flag)
					return;
				if (file.isDirectory()) {
					// Cuts everything up to and including the first separator. The leading
					// separator in "/site/css/a.css" sits at index 0, which leaves
					// "site/css/a.css".
					relativePath = relativePath.substring(
							relativePath.indexOf(File.separatorChar) + 1)
							.replace("",
									com.elrorio.filetransfer.ConfigurableTransfer.DELIMITER);
					// Directories are created on the remote side, not uploaded.
					session.makeDir(relativePath);
				} else {
					// The object key is the session's remote directory followed by the relative
					// path.
					String key = com.elrorio.filetransfer.ConfigurableTransfer
							.concat(owner, new String[]{session.getRemoteDir(),
									relativePath.substring(
											relativePath
													.indexOf(File.separatorChar) + 1)
											.replace(
													"",
													com.elrorio.filetransfer.ConfigurableTransfer.DELIMITER)});
					// The upload goes to key plus remotePrefix, using the upload options copied
					// from the source.
					com.elrorio.inet.s3.request.UploadRequest request = new com.elrorio.inet.s3.request.UploadRequest(
							session.getBucket(),
							com.elrorio.filetransfer.ConfigurableTransfer.concat(owner, new String[]{key, remotePrefix}),
							file);
					request.setOptions(session.getUploadOptions());
					com.amazonaws.services.s3.model.PutObjectResult result = request
							.execute(com.elrorio.filetransfer.ConfigurableTransfer.clientOf(session));
					// The ETag returned by the PUT must equal the hex MD5 of the local file, or a
					// TransferException names the file.
					if (verifyChecksum) {
						boolean idMatches = result
								.getETag()
								.equals(
										com.elrorio.hash.FileHasher.hashHex(file,
												new com.elrorio.hash.Md5Algorithm()));
						if (!idMatches)
							throw new TransferException(
									com.elrorio.filetransfer.ConfigurableTransfer.concat(owner,
											new String[]{strings[0], file
											.getAbsolutePath(),
											strings[1]}));
					}
					// Renames the object from the prefixed key to the plain key, using the owner's
					// client and bucket.
					if (flag ? remotePrefix.length() < 0 : remotePrefix
							.length() > 0)
						com.elrorio.filetransfer.ConfigurableTransfer
								.clientOf(owner)
								.renameObject(owner.getBucket(),
										com.elrorio.filetransfer.ConfigurableTransfer.concat(owner,
												new String[]{key, remotePrefix}),
										key);
				}
				if (flag)
					break;
			}
			done = true;

		} catch (Exception e) {
			// The exception is kept for getError and not printed or rethrown.
			error = e;
		} finally {
			done = true;
		}
	}

	/**
	 * Unlike the download thread, the local directory comes from the localDir argument rather than
	 * from source.
	 */
	public S3UploadThread(com.elrorio.filetransfer.ConfigurableTransfer transfer,
			boolean validate,
			com.elrorio.filetransfer.ConfigurableTransfer source, String prefix,
			File localDir) {
		super();
		boolean flag = FileTransferEvent.controlFlag;
		owner = transfer;
		files = new Vector();
		session = new com.elrorio.filetransfer.ConfigurableTransfer(
				com.elrorio.filetransfer.ConfigurableTransfer.accessKeyOf(source),
				com.elrorio.filetransfer.ConfigurableTransfer.secretKeyOf(source));
		// The session gets a fresh empty list, which is then filled element by element from the
		// source's list.
		com.elrorio.filetransfer.ConfigurableTransfer.assign(session, new Vector());
		com.elrorio.filetransfer.ConfigurableTransfer.listOf(session).clear();
		com.elrorio.filetransfer.ConfigurableTransfer.assign(session, source.getBucket());
		for (int i = 0; i < com.elrorio.filetransfer.ConfigurableTransfer
				.listOf(source).size(); i++) {
			com.elrorio.filetransfer.ConfigurableTransfer.listOf(session).add(
					com.elrorio.filetransfer.ConfigurableTransfer
							.listOf(source).get(i));
			if (flag)
				return;
			if (flag)
				break;
		}

		com.elrorio.filetransfer.ConfigurableTransfer.assign(session, localDir);
		verifyChecksum = validate;
		remotePrefix = prefix;
		// Upload options are copied from source so every request in run() uses them.
		com.elrorio.filetransfer.ConfigurableTransfer.assign(session,
				com.elrorio.filetransfer.ConfigurableTransfer.optionsOf(source));
		com.elrorio.filetransfer.ConfigurableTransfer.clientOf(session)
				.addListener(transfer);
	}

	/**
	 * Static accessor for done, polled from outside to see whether run() has exited.
	 */
	static boolean isDone(S3UploadThread thread) {
		return thread.done;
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
				ac[k] = (char) (c ^ 'K');
				k++;
				break;

			case 1: // '\001'
				ac[k] = (char) (c ^ 'T');
				k++;
				break;

			case 2: // '\002'
				ac[k] = (char) (c ^ '\025');
				k++;
				break;

			case 3: // '\003'
				ac[k] = (char) (c ^ '`');
				k++;
				break;

			case 4: // '\004'
				ac[k] = (char) (c ^ '.');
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
				ac2[i2] = (char) (c1 ^ 'K');
				i2++;
				break;

			case 1: // '\001'
				ac2[i2] = (char) (c1 ^ 'T');
				i2++;
				break;

			case 2: // '\002'
				ac2[i2] = (char) (c1 ^ '\025');
				i2++;
				break;

			case 3: // '\003'
				ac2[i2] = (char) (c1 ^ '`');
				i2++;
				break;

			case 4: // '\004'
				ac2[i2] = (char) (c1 ^ '.');
				i2++;
				break;
			}
		}

		as[1] = (new String(ac2)).intern();
		strings = as;
	}
}
