/*
 * Turns each line "resource tag1 tag2 ..." into one (tag, null, resource) array per tag, so "42
 * foo bar" yields (foo, null, 42) and then (bar, null, 42). The post array and the tag index carry
 * state between calls: hasNext moves to the next tag and reads new lines as needed, while next
 * only reads the current position.
 */
package de.jalvovia.cs.kde.discoverychallenge2009.io;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

/**
 * This class reads TAS from a file where all tags of one post form one line.
 * 
 */
public class OneLinePerPostTasListReader extends TasListReader {

	private BufferedReader reader;
	private String line;
	private String post[] = new String[0];
	/**
	 * Starting at 2 with an empty post forces the first hasNext to read a line.
	 */
	private int tag = 2;

	public OneLinePerPostTasListReader(String fileName) throws UnsupportedEncodingException, FileNotFoundException {
		this(new File(fileName));
	}

	public OneLinePerPostTasListReader(File file) throws UnsupportedEncodingException, FileNotFoundException {
		this(new FileInputStream(file));
	}

	public OneLinePerPostTasListReader(InputStream stream) throws UnsupportedEncodingException {
		this(new BufferedReader(new InputStreamReader(stream, "UTF-8")));
	}

	public OneLinePerPostTasListReader(BufferedReader reader) {
		// The delimiter matches a single whitespace character, so runs of spaces yield empty tags,
		// which the cleaner drops.
		this.delimiter = "\\s";
		this.reader = reader;
	}

	@Override
	public boolean hasNext() {
		try {
			// Keeps reading while the current line has no tags left or has fewer than two fields,
			// so blank lines and lines holding only a resource are skipped.
			while (this.tag >= this.post.length - 1 || this.post.length < 2) {
				this.line = reader.readLine();
				if (this.line == null)
					return false;
				else
					this.post = this.line.trim().split(this.delimiter);
				this.tag = 0;
			}
			// After a fresh line this moves from index 0, the resource, to the first tag.
			this.tag++;
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	public void close() throws IOException {
		reader.close();
	}

	@Override
	public String[] next() {
		return new String[] { this.post[this.tag], null, this.post[0] };
	}

	/**
	 * @return the reader
	 */
	public BufferedReader getReader() {
		return reader;
	}

	/**
	 * @param reader
	 *            the reader to set
	 */
	public void setReader(BufferedReader reader) {
		// Swapping the reader keeps the current line, so its remaining tags are still returned
		// first.
		this.reader = reader;
	}

}
