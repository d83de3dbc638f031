/*
 * Pairs one node value, a directory or a remote entry, with the collection of its file entries.
 * FileTreeScanner builds these as the payloads of its tree nodes, and both references are stored
 * without copying.
 */
package com.elrorio.filetransfer;

import java.util.Collection;

public class TreeItem<T> {

    /**
     * The directory or entry this node stands for.
     */
    public final T item;
    /**
     * The file entries directly inside item; subdirectories are separate child nodes in the tree.
     */
    public final Collection<T> children;

    public TreeItem(T item, Collection<T> children) {
        this.item = item;
        this.children = children;
    }

    @Override
    public String toString() {
        // Uses strings[1] before the item and strings[0] before the children, the reverse of their
        // order in the array.
        return strings[1] + item + strings[0] + children + '}';
    }
	private static final String strings[];
	static {
		// Fills both labels with the same XOR loop over a five-character key cycle, interning each
		// result.
		String as[] = new String[2];
		int i = "".length();
		char ac[] = new char[i];
		char ac1[] = "".toCharArray();
		int j = ac1.length;
		for (int k = 0; j > k;) {
			char c = ac1[k];
			switch (k % 5) {
			case 0: // '\0'
				ac[k] = (char) (c ^ 'o');
				k++;
				break;

			case 1: // '\001'
				ac[k] = (char) (c ^ '\024');
				k++;
				break;

			case 2: // '\002'
				ac[k] = (char) (c ^ 'j');
				k++;
				break;

			case 3: // '\003'
				ac[k] = (char) (c ^ '\005');
				k++;
				break;

			case 4: // '\004'
				ac[k] = (char) (c ^ '@');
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
				ac2[i2] = (char) (c1 ^ 'o');
				i2++;
				break;

			case 1: // '\001'
				ac2[i2] = (char) (c1 ^ '\024');
				i2++;
				break;

			case 2: // '\002'
				ac2[i2] = (char) (c1 ^ 'j');
				i2++;
				break;

			case 3: // '\003'
				ac2[i2] = (char) (c1 ^ '\005');
				i2++;
				break;

			case 4: // '\004'
				ac2[i2] = (char) (c1 ^ '@');
				i2++;
				break;
			}
		}

		as[1] = (new String(ac2)).intern();
		strings = as;
	}
}
