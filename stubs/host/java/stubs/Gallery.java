/*
 * Stand-in for the device's gallery (a device part, not rebuilt): the content provider behind a
 * picked image's Uri, whose _data column gives the picture's file path and whose stream is its
 * bytes. Register it with Robolectric.setupContentProvider(Gallery.class, authority).
 */
package stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

public class Gallery extends ContentProvider {
	/** The picture that every Uri of this provider stands for. */
	public static File picture;

	public boolean onCreate() { return true; }
	/**
	 * Any Uri, projection or selection gives this one row here, unlike the device gallery, which
	 * answers for the Uri's own image.
	 */
	public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
		MatrixCursor c = new MatrixCursor(new String[] { "_data" });
		c.addRow(new Object[] { picture.getPath() });
		return c;
	}
	public ParcelFileDescriptor openFile(Uri u, String mode) throws FileNotFoundException {
		return ParcelFileDescriptor.open(picture, ParcelFileDescriptor.MODE_READ_ONLY);
	}
	public String getType(Uri u) { return "image/png"; }
	public Uri insert(Uri u, ContentValues v) { return null; }
	public int delete(Uri u, String s, String[] a) { return 0; }
	public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
}
