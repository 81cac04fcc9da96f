/*
 * Wraps another TasListReader and passes on only arrays whose tag survives cleaning. The tag is
 * lowercased, stripped of every run of characters that are not letters or digits, and
 * NFKC-normalised. It is then dropped if empty or in a fixed ignore set, and, when skipDuplicates
 * is set, dropped if the same tag, user and resource was already returned. hasNext does the
 * pulling and caches the accepted array for next.
 */
package de.jalvovia.cs.kde.discoverychallenge2009.io;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.Normalizer;
import java.util.HashSet;
import java.util.Set;

/**
 * Decorates a {@link TasListReader}, removes ignored tags and converts tags to
 * lower case.
 * 
 */
public class TasListCleaner extends TasListReader {

	private static final String DELIMITER = " ";

	/**
	 * Entries are stored in cleaned form so lookups match cleanTag output; for example,
	 * "system:imported" is kept as "systemimported".
	 */
	private static Set<String> ignoreTags = new HashSet<String>();

	static {
		ignoreTags.add(cleanTag("imported"));
		ignoreTags.add(cleanTag("public"));
		ignoreTags.add(cleanTag("system:imported"));
		ignoreTags.add(cleanTag("nn"));
		ignoreTags.add(cleanTag("system:unfiled"));
	}

	public static boolean isIgnoreTag(String tag) {
		return (tag.isEmpty() || ignoreTags.contains(tag));
	}

	private final TasListReader reader;
	private String[] tempTas;
	private final boolean skipDuplicates;
	/**
	 * Grows for the life of the cleaner, with one key per returned array.
	 */
	private final HashSet<String> writtenTas = new HashSet<String>();

	public TasListCleaner(TasListReader reader, boolean skipDuplicates) {
		super();
		this.reader = reader;
		this.skipDuplicates = skipDuplicates;
	}

	public static String hashTasMD5(String[] tas) throws UnsupportedEncodingException {
		return getMD5Hash(
				(tas[TasListReader.TAG] + DELIMITER + tas[TasListReader.USR] + DELIMITER + tas[TasListReader.RES]).getBytes("UTF-8"));
	}

	public static String hashPostMD5(String[] tas) throws UnsupportedEncodingException {
		return getMD5Hash(
				(tas[TasListReader.RES] + DELIMITER + tas[TasListReader.USR]).getBytes("UTF-8"));
	}

	public static String hashTas(String[] tas) {
		// Plain concatenated key; a null user becomes the text "null", so entries with null users
		// differ only by tag and resource.
		return tas[TasListReader.TAG] + DELIMITER + tas[TasListReader.USR] + DELIMITER + tas[TasListReader.RES];
	}

	public static String hashPost(String[] tas) {
		return tas[TasListReader.RES] + DELIMITER + tas[TasListReader.USR];
	}

	public static String cleanTag(String tag) {
		// For example, "Java-Script" becomes "javascript", and "!!!" becomes the empty string,
		// which isIgnoreTag rejects.
		return Normalizer.normalize(tag.toLowerCase().replaceAll("[^0-9\\p{L}]+", ""), Normalizer.Form.NFKC);
	}

	/**
	 * Calculates the MD5 hash of the given data as hex string.
	 * 
	 * @param data
	 * @return the hash, or null if data is null or MD5 is unavailable
	 */
	private static String getMD5Hash(byte[] data) {
		if (data == null)
			return null;
		try {
			MessageDigest md5 = java.security.MessageDigest.getInstance("MD5");
			byte[] digest = md5.digest(data);
			return toHexString(digest);
		} catch (NoSuchAlgorithmException ex) {
			return null;
		}
	}

	private static String toHexString(byte[] buffer) {
		StringBuffer result = new StringBuffer();
		for (int i = 0; i < buffer.length; i++) {
			String hexString = Integer.toHexString(buffer[i]);
			if (hexString.length() == 1) {
				hexString = "0" + hexString;
			}
			// Integer.toHexString sign-extends negative bytes, so -128 gives "ffffff80" and only
			// the last two digits are kept; 10 gives "a", which is padded to "0a".
			result.append(hexString.substring(hexString.length() - 2));
		}
		return result.toString();
	}

	private String[] getCleanedTas(String[] tas) throws UnsupportedEncodingException {
		String cleanedTag = cleanTag(tas[TasListReader.TAG]);
		if (!isIgnoreTag(cleanedTag)) {
			// Writes the cleaned tag back into the wrapped reader's array, and that same array is
			// what gets returned.
			tas[TasListReader.TAG] = cleanedTag;
			if (this.skipDuplicates) {
				String hash = hashTas(tas);
				if (this.writtenTas.contains(hash))
					return null;
				this.writtenTas.add(hash);
			}
			return tas;
		} else {
			return null;
		}
	}

	@Override
	public void close() throws IOException {
		this.reader.close();
	}

	@Override
	public boolean hasNext() {
		// Clearing first means a second hasNext without a next discards the cached array and
		// fetches the following one.
		this.tempTas = null;
		while (this.tempTas == null && this.reader.hasNext()) {
			try {
				this.tempTas = getCleanedTas(this.reader.next());
			} catch (UnsupportedEncodingException e) {
				// A failure here skips only that entry, and the loop keeps reading.
				this.tempTas = null;
			}
		}
		return this.tempTas != null;
	}

	@Override
	public String[] next() {
		// Returns null if no hasNext call has found an entry yet.
		return this.tempTas;
	}
}
