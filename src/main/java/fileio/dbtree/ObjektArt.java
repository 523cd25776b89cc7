/*
 * Ties each object kind to the fixed key string the server uses: toString yields the key, and
 * getArt maps a key back to its constant.
 */
package fileio.dbtree;

public enum ObjektArt {

	Ordner("messung_ordner"), Massendaten("messung_massendaten"), Labordaten("messung_labordaten");

	private final String key;

	private ObjektArt(String key) {
		this.key = key;
	}

	@Override
	public String toString() {
		return key;
	}

	public static ObjektArt getArt(String key) {
		if (key.equals(ObjektArt.Ordner.toString()))
			return Ordner;
		if (key.equals(ObjektArt.Massendaten.toString()))
			return Massendaten;
		if (key.equals(ObjektArt.Labordaten.toString()))
			return Labordaten;

		// Any other key, including one that differs only in case, ends here; a null key already
		// fails earlier, with NullPointerException from equals.
		throw new AssertionError("Unknown key: " + key);
	}

}
