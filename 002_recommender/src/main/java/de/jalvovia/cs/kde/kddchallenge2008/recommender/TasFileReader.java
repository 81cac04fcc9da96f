package de.jalvovia.cs.kde.kddchallenge2008.recommender;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.Normalizer;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * Utility class for reading recommended and true TAS files.
 * Normalizes and splits tags, too.
 *
 */
public class TasFileReader {
	private static final Logger log = Logger.getLogger(TasFileReader.class);
	
	/**
	 * A recommendation line is a content id followed by whitespace-separated tags.
	 */
	private static Pattern recommendedTagsPattern = Pattern.compile("^([0-9]+)\\s+(.+)$");
	/**
	 * A true TAS line has a leading number, the tag, the content id and at least one more field.
	 * Note that group 1 is the tag and group 2 the id.
	 */
	private static Pattern trueTagsPattern = Pattern.compile("^[0-9]+\\s+(.+?)\\s+([0-9]+)\\s+.*$");

	/**
	 * Reads a result file which contains recommended tags. 
	 * 
	 * @param file the recommendation result file
	 * @return the TAS contained in the specified file
	 * @throws IOException if accessing the file failed
	 */
	public static Map<Integer, List<String>> getRecommendedTas(File file) throws IOException {
		log.info("Reading recommended TAS from " + file);
		Map<Integer, List<String>> tas = new HashMap<Integer, List<String>>();
		
		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				// Trimming keeps the anchored patterns from failing on surrounding whitespace.
				Matcher m = recommendedTagsPattern.matcher(line.trim());
				if (m.matches()) {
					int contentId = Integer.parseInt(m.group(1));
					// This splits on single whitespace characters, so runs of spaces yield empty
					// strings; normalization turns them into empty tags, which are dropped.
					String[] tags = m.group(2).split("\\s");
					List<String> tagList = new LinkedList<String>();
					for (String tag : tags) {
						String normalizedTag = normalizeTag(tag);
						if (normalizedTag == null || normalizedTag.equals("")) {
							log.info("Ignored tag '" + tag + "' which was '" + normalizedTag + "' after normalization.");
							continue;
						}
						// A repeated tag takes no rank.
						if (!tagList.contains(normalizedTag)) {
							tagList.add(normalizedTag);
						}
					}
					// A repeated content id replaces its earlier list. A line whose tags all normalize
					// away still stores an empty list.
					tas.put(contentId, tagList);
				} else {
					log.warn("Line found in " + file + " which did not match:\n" + line);
				}

			}
		} finally {
			reader.close();
		}

		return tas;
	}

	/**
	 * Reads a file containing a TAS.
	 *
	 * @param file the TAS file
	 * @return the TAS contained in the specified file
	 * @throws IOException if accessing the file failed
	 */
	public static Map<Integer, Set<String>> getTrueTas(File file) throws IOException {
		log.info("Reading true TAS from " + file);
		Map<Integer, Set<String>> tas = new HashMap<Integer, Set<String>>();
		
		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				Matcher m = trueTagsPattern.matcher(line.trim());
				if (m.matches()) {
					int contentId = Integer.parseInt(m.group(2));
					String tag = m.group(1);
					String normalizedTag = normalizeTag(tag);
					if (normalizedTag == null || normalizedTag.trim().equals("")) {
						log.info("Ignored tag '" + tag + "' which was '" + normalizedTag + "' after normalization.");
						continue;
					}
					// Tags are collected in a set, so duplicates per content collapse. A content is
					// present only with at least one tag.
					if (tas.containsKey(contentId)) {
						tas.get(contentId).add(normalizedTag); 
					} else {
						Set<String> tags = new HashSet<String>();
						tags.add(normalizedTag);
						tas.put(contentId, tags);
					}
				} else {
					log.warn("Line found in " + file + " which did not match:\n" + line);
				}
			}
		} finally {
			reader.close();
		}
	
		return tas;
	}

	/**
	 * Both files go through this same step, so tags compare equal after it. For example, "Web-2.0"
	 * becomes "web20".
	 */
	private static String normalizeTag(String tag) {
		// apply Unicode compatibility normalization (NFKC)
		// remove everything but letters and digits
		// remove cases
		return Normalizer.normalize(tag, Normalizer.Form.NFKC).replaceAll("[^0-9\\p{L}]+", "").toLowerCase();
	}
}
