package de.jalvovia.cs.kde.discoverychallenge2009.io;

import java.io.IOException;
import java.util.Iterator;

/**
 * An iterator that returns {@link String}[]s of format (<tag>, <user>,
 * <resource>].
 * 
 */
public abstract class TasListReader implements Iterator<String[]>, Iterable<String[]> {

	/**
	 * Positions of the fields in every array returned by next.
	 */
	public static final int TAG = 0;
	public static final int USR = 1;
	public static final int RES = 2;

	/**
	 * A regular expression, passed to String.split.
	 */
	protected String delimiter = "\\s";

	@Override
	public abstract boolean hasNext();

	public abstract void close() throws IOException;

	@Override
	public abstract String[] next();

	public String getDelimiter() {
		return delimiter;
	}

	/**
	 * Sets the delimiter between fields in a line. Default is whitespace.
	 * 
	 * @param delimiter
	 *            the split delimiter (same format as for
	 *            {@link String#split(java.lang.String)})
	 */
	public void setDelimiter(String delimiter) {
		this.delimiter = delimiter;
	}

	/** Removing TAS is not supported at all. */
	@Override
	public void remove() {
		throw new UnsupportedOperationException("Removing TAS is not supported.");
	}

	/** Returns this reader itself. */
	@Override
	public Iterator<String[]> iterator() {
		// Returns itself, so it can be iterated only once; a for-each loop consumes it.
		return this;
	}

}
