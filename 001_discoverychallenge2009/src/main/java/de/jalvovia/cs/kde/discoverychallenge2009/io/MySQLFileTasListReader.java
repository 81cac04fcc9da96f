/*
 * Reads tab-separated lines of user, tag and resource, and returns each line as an array in tag,
 * user, resource order, optionally replacing the user with null. hasNext reads the next line
 * itself, so callers must pair exactly one hasNext with each next; an extra hasNext silently skips
 * a line.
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
 * This class reads TAS from a MySQL file.
 * 
 */
public class MySQLFileTasListReader extends TasListReader {

    private BufferedReader reader;
    private String line;
    private boolean ignoreUserName = false;

    public MySQLFileTasListReader(String fileName) throws UnsupportedEncodingException, FileNotFoundException {
        this(new File(fileName));
    }

    public MySQLFileTasListReader(File file) throws UnsupportedEncodingException, FileNotFoundException {
        this(new FileInputStream(file));
    }

    public MySQLFileTasListReader(InputStream stream) throws UnsupportedEncodingException {
        this(new BufferedReader(new InputStreamReader(stream, "UTF-8")));
    }

    public MySQLFileTasListReader(BufferedReader reader) {
        this.delimiter = "\t";
        this.reader = reader;
    }

    @Override
    public boolean hasNext() {
        try {
            line = reader.readLine();
            return line != null;
        } catch (IOException e) {
            // A read error ends the iteration as if the input were exhausted.
            return false;
        }
    }

    @Override
    public void close() throws IOException {
        reader.close();
    }

    @Override
    public String[] next() {
        // Each line needs at least three tab-separated fields, or the indexing below throws; any
        // further fields are ignored.
        String[] tas = line.trim().split(this.delimiter);
        // the user name is the first column of a line
        if (isIgnoreUserName())
            tas[0] = null;
        // Maps column 1 to TAG, column 0 to USR and column 2 to RES.
        return new String[] {tas[1], tas[0], tas[2]};
    }

    public boolean isIgnoreUserName() {
        return ignoreUserName;
    }

    public void setIgnoreUserName(boolean ignoreUserName) {
        this.ignoreUserName = ignoreUserName;
    }

}
