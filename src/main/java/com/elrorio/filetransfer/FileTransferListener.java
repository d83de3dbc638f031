/*
 * Receives the transfer events, one method per kind: progress, connect and disconnect, finished
 * uploads and downloads, commands sent, replies received, and folder or file changes. An
 * implementation must provide all twelve.
 */
package com.elrorio.filetransfer;

public interface FileTransferListener {
	void progress(FileTransferProgressEvent event);

	void connected(FileTransferConnectedEvent event);

	void disconnected(FileTransferDisconnectedEvent event);

	void upload(FileTransferUploadEvent event);

	void download(FileTransferDownloadEvent event);

	void commandSent(FileTransferCommandEvent event);

	void responseReceived(FileTransferResponseEvent event);

	void deleteDir(FileTransferDeleteDirEvent event);

	void deleteFile(FileTransferDeleteFileEvent event);

	void renameFile(FileTransferRenameFileEvent event);

	void createDir(FileTransferCreateDirEvent event);

	void changeDir(FileTransferChangeDirEvent event);
}
