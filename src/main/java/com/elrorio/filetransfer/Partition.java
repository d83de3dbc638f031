/*
 * Holds one directory listing split into two collections, directories and files. FileTreeScanner
 * uses it for both local File entries and remote entries.
 */
package com.elrorio.filetransfer;

import java.util.Collection;

// Directory entries and file entries of one listing.
class Partition<T> {
	/**
	 * The constructor stores both collections by reference, without copying them.
	 */
	public final Collection<T> directories;
	public final Collection<T> files;
	/**
	 * Labels used by toString; they are filled in the static initializer.
	 */
	private static final String strings[];

	Partition(Collection<T> directories, Collection<T> files) {
		this.directories = directories;
		this.files = files;
	}

	@Override
	public String toString() {
		// Output is the first label, then the directories, then the second label, then the files,
		// and finally a closing brace.
		return strings[0] + directories + strings[1] + files + '}';
	}

	static {
		// Fills both labels with the same loop, XORing each character with a key character picked
		// by the index modulo 5 and interning the result.
		String as[] = new String[2];
		int i = "".length();
		char ac[] = new char[i];
		char ac1[] = "".toCharArray();
		int j = ac1.length;
		for (int k = 0; j > k;) {
			char c = ac1[k];
			switch (k % 5) {
			case 0: // '\0'
				ac[k] = (char) (c ^ 'v');
				k++;
				break;

			case 1: // '\001'
				ac[k] = (char) (c ^ '\r');
				k++;
				break;

			case 2: // '\002'
				ac[k] = (char) (c ^ '\022');
				k++;
				break;

			case 3: // '\003'
				ac[k] = (char) (c ^ 'C');
				k++;
				break;

			case 4: // '\004'
				ac[k] = (char) (c ^ 's');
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
				ac2[i2] = (char) (c1 ^ 'v');
				i2++;
				break;

			case 1: // '\001'
				ac2[i2] = (char) (c1 ^ '\r');
				i2++;
				break;

			case 2: // '\002'
				ac2[i2] = (char) (c1 ^ '\022');
				i2++;
				break;

			case 3: // '\003'
				ac2[i2] = (char) (c1 ^ 'C');
				i2++;
				break;

			case 4: // '\004'
				ac2[i2] = (char) (c1 ^ 's');
				i2++;
				break;
			}
		}

		as[1] = (new String(ac2)).intern();
		strings = as;
	}
}
