package de.jalvovia.cs.kde.discoverychallenge2009;

import de.jalvovia.cs.kde.discoverychallenge2009.io.TasListReader;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Collects the TAS of a {@link TasListReader} into a map from each resource (content id) to its
 * tags.
 * 
 */
public class TasListFactory {

	/**
	 * Consumes the reader.
	 * 
	 * @return the set of tags of each resource
	 */
	public static Map<String, Set<String>> getTasAsMapToSet(TasListReader reader) {
		Map<String, Set<String>> tas = new HashMap<String, Set<String>>();
		for (Map.Entry<String, List<String>> resourceTags : getTasAsMapToList(reader).entrySet()) {
			tas.put(resourceTags.getKey(), new HashSet<String>(resourceTags.getValue()));
		}
		return tas;
	}

	/**
	 * Consumes the reader.
	 * 
	 * @return the tags of each resource in the order read; a resource read again adds to its
	 *         list
	 */
	public static Map<String, List<String>> getTasAsMapToList(TasListReader reader) {
		Map<String, List<String>> tas = new HashMap<String, List<String>>();
		for (String[] t : reader) {
			List<String> tags = tas.get(t[TasListReader.RES]);
			if (tags == null) {
				tags = new LinkedList<String>();
				tas.put(t[TasListReader.RES], tags);
			}
			tags.add(t[TasListReader.TAG]);
		}
		return tas;
	}

}
