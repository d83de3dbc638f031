/*
 * Builds trees of directories, either from the local file system or from a remote listing reached
 * through a BaseTransfer session. Each tree node holds a TreeItem that pairs one directory with
 * its file entries, and each subdirectory becomes a child node through depth-first recursion. The
 * listing helpers split one directory's entries into a Partition of directories and files. The
 * remote walk moves the session's current directory down with setDir and back with setDirUp, and
 * buildSessionTree puts the caller's directory back when it finishes.
 */
package com.elrorio.filetransfer;

import com.elrorio.io.Checks;

import java.io.File;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;

public class FileTreeScanner {

    /**
     * Message passed to Checks.checkArgument when buildFileTree is given something that is not a
     * directory; it is assigned in the static initializer.
     */
    private static final String string;

    /**
     * The argument must be a directory. The root item holds only the root's files, and its
     * subdirectories are attached below it by addLocalChildren.
     */
    public static com.elrorio.io.tree.TreeNode<TreeItem<File>> buildFileTree(File it){//从本地
	Checks.checkArgument(it.isDirectory(), string);	
	Partition<File> partition = listDirectoryEntries(it);		
	Collection<File> entries= partition.files;
	TreeItem<File> dir=new TreeItem<File>(it,entries);
	com.elrorio.io.tree.TreeNode<TreeItem<File>> result=com.elrorio.io.tree.TreeNode.root(dir);
	Collection<File> directories=partition.directories;
	
	// Recurses through every subdirectory, so the tree's depth follows the directory depth on
	// disk.
	addLocalChildren(directories,result);
        return result;
    }

    
    /**
     * The session's current directory is switched to root for the listing. The finally block
     * restores the old directory even when a listing throws TransferException partway through the
     * recursion.
     */
    public static com.elrorio.io.tree.TreeNode<TreeItem<ConfigurableTransferEntry>> buildSessionTree(String root, BaseTransfer session) throws TransferException {
		String oldDir = session.getDir();
		session.setDir(root);
		try {
		
			Partition<ConfigurableTransferEntry> partition = listRemoteEntries(session);
			Collection<ConfigurableTransferEntry> directories= partition.directories;
			Collection<ConfigurableTransferEntry> entries = partition.files;
		
			//TreeItem直接拿name来构建的
			TreeItem<ConfigurableTransferEntry> session_=new TreeItem<ConfigurableTransferEntry>(new ConfigurableTransferEntry(root,"",true,false,0,new Date(),true,true),entries);
			// The listing only returns root's children, so the root node wraps an entry built here
			// from the root path and the current date.
			com.elrorio.io.tree.TreeNode<TreeItem<ConfigurableTransferEntry>> result=com.elrorio.io.tree.TreeNode.root(session_);
		
			// The session is passed down because addRemoteChildren changes its current directory
			// at each level.
			addRemoteChildren(directories,result,session);
			return result;
		} finally {
			session.setDir(oldDir);
		}
    }

    /**
     * Lists one local directory without recursing. listFiles returns null when the path is not a
     * readable directory, so count becomes 0 and both collections stay empty.
     */
    private static Partition<File> listDirectoryEntries(File directory) {
		boolean flag = FileTransferEvent.controlFlag;
		Collection<File> files = new LinkedList<File>();
		Collection<File> dirs = new LinkedList<File>();
		File entries[];
		int count = (entries = directory.listFiles()) == null ? 0 : entries.length;
		for (int i = 0; i < count; i++) {
		    File entry = entries[i];
		    boolean flag2 = entry.isDirectory();
		    // A directory goes into dirs and the block exits, so it is never tested as a file.
		    // Otherwise flag2 is recomputed with isFile. For example, a directory "a" lands in
		    // dirs, a regular file "b.txt" lands in files, and an entry that is neither is
		    // dropped.
		    label0: {
			if (!flag) {
			    if (flag2) {
				dirs.add(entry);
				if (!flag)
				    break label0;
			    }
			    flag2 = entry.isFile();
			}
			if (!flag && flag2)
			    files.add(entry);
		    }
		    // When FileTransferEvent.controlFlag is set, the loop stops after the first entry.
		    if (flag)
			break;
		}
	
		return new Partition(dirs, files);
    }
    
    /**
     * Lists the session's current directory, so callers must call setDir first. Every element must
     * be a ConfigurableTransferEntry, or the cast throws ClassCastException. Unlike the local
     * listing, every entry that is not a directory counts as a file.
     */
    private static Partition<ConfigurableTransferEntry> listRemoteEntries(BaseTransfer session) throws TransferException {
		boolean flag = FileTransferEvent.controlFlag;
		Collection<ConfigurableTransferEntry> directories = new LinkedList<ConfigurableTransferEntry>();
		Collection<ConfigurableTransferEntry> files = new LinkedList<ConfigurableTransferEntry>();
		for (Enumeration entries = session.getDirListing(); entries.hasMoreElements();) {
		    ConfigurableTransferEntry entry = (ConfigurableTransferEntry) entries.nextElement();
		    boolean flag2 = entry.isDirectory();
		    if (!flag) {
			if (flag2) {
			    directories.add(entry);
			    if (flag)
				files.add(entry);
			} else {
			    files.add(entry);
			}
		    }
		    if (flag)
			break;
		}
	
		return new Partition(directories, files);
    }

    /**
     * Adds one child node per directory, holding that directory's files, and then recurses into
     * its subdirectories under that new node. Siblings keep the order of the listing.
     */
    private static void addLocalChildren(Collection<File> dirs, com.elrorio.io.tree.TreeNode<TreeItem<File>> tree) {
	boolean flag = FileTransferEvent.controlFlag;
	for (Iterator iterator = dirs.iterator(); iterator.hasNext();) {
	    File dir = (File) iterator.next();
	    Partition partition = listDirectoryEntries(dir);
	    Collection subdirectories = partition.directories;
	    Collection files = partition.files;
	    com.elrorio.io.tree.TreeNode treeItem = tree.addChild(new TreeItem(dir, files));
	    addLocalChildren(subdirectories, treeItem);
	    if (flag)
		break;
	}
    }

    /**
     * The setDir and setDirUp calls must stay paired. Each level moves down into one directory and
     * back up before the next sibling, so every sibling is entered from its parent. When a call
     * throws, setDirUp is skipped and the caller's finally block restores the starting directory.
     */
    private static void addRemoteChildren(Collection<ConfigurableTransferEntry> dirs, com.elrorio.io.tree.TreeNode<TreeItem<ConfigurableTransferEntry>> tree, BaseTransfer session) throws TransferException {
		boolean flag = FileTransferEvent.controlFlag;
		for (Iterator iterator = dirs.iterator(); iterator.hasNext();) {
		    ConfigurableTransferEntry dir = (ConfigurableTransferEntry) iterator.next();
		    session.setDir(dir.getFilename());
		    Partition partition = listRemoteEntries(session);
		    Collection subdirectories = partition.directories;
		    Collection files = partition.files;
		    com.elrorio.io.tree.TreeNode treeItem = tree.addChild(new TreeItem(dir, files));
		    addRemoteChildren(subdirectories, treeItem, session);
		    session.setDirUp();
		    if (flag)
			break;
		}
    }

	static {
		// Builds the field by XORing each input character with one of five key characters, chosen
		// by the index modulo 5. The output array has the same length as the input, and the result
		// is interned.
		int i = "".length();
		char ac[] = new char[i];
		char ac1[] = "".toCharArray();
		int j = ac1.length;
		for (int k = 0; j > k;) {
			char c = ac1[k];
			switch (k % 5) {
			case 0: // '\0'
				ac[k] = (char) (c ^ 'A');
				k++;
				break;

			case 1: // '\001'
				ac[k] = (char) (c ^ '`');
				k++;
				break;

			case 2: // '\002'
				ac[k] = (char) (c ^ 'y');
				k++;
				break;

			case 3: // '\003'
				ac[k] = (char) (c ^ '\f');
				k++;
				break;

			case 4: // '\004'
				ac[k] = (char) (c ^ 'e');
				k++;
				break;
			}
		}

		string = (new String(ac)).intern();
	}
}
