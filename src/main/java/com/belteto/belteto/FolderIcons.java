/*
 * Holds the folder icon drawables in the order the adapters index them: FolderIconAdapter uses the
 * row position as the index, and GroupAdapter uses a stored icon index.
 */
package com.belteto.belteto;

public interface FolderIcons {
    /**
     * The field is implicitly public static final, but the array contents can still be changed.
     * Valid indexes run from 0 to 33, and each index is one less than the number in the drawable's
     * name: index 0 is folder1 and index 33 is folder34. Reordering the entries changes which icon
     * every stored index shows.
     */
    static int [] folderIconIds =
            {
                    R.drawable.folder1,
                    R.drawable.folder2,
                    R.drawable.folder3,
                    R.drawable.folder4,
                    R.drawable.folder5,
                    R.drawable.folder6,
                    R.drawable.folder7,
                    R.drawable.folder8,
                    R.drawable.folder9,
                    R.drawable.folder10,
                    R.drawable.folder11,
                    R.drawable.folder12,
                    R.drawable.folder13,
                    R.drawable.folder14,
                    R.drawable.folder15,
                    R.drawable.folder16,
                    R.drawable.folder17,
                    R.drawable.folder18,
                    R.drawable.folder19,
                    R.drawable.folder20,
                    R.drawable.folder21,
                    R.drawable.folder22,
                    R.drawable.folder23,
                    R.drawable.folder24,
                    R.drawable.folder25,
                    R.drawable.folder26,
                    R.drawable.folder27,
                    R.drawable.folder28,
                    R.drawable.folder29,
                    R.drawable.folder30,
                    R.drawable.folder31,
                    R.drawable.folder32,
                    R.drawable.folder33,
                    R.drawable.folder34
            };
}
