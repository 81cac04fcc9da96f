/*
 * Scores recommended tags against a reference list: the constructor cleans and loads the reference
 * TAS once, and each call to getPrecisionAndRecall cleans a recommendation list and averages
 * precision and recall over every key of the reference map, for each cutoff from 1 to maxNoOfTags.
 * Keys missing from the recommendations count as zero precision and zero recall.
 */
package de.jalvovia.cs.kde.discoverychallenge2009.eval;

import de.jalvovia.cs.kde.discoverychallenge2009.TasListFactory;
import de.jalvovia.cs.kde.discoverychallenge2009.io.TasListCleaner;
import de.jalvovia.cs.kde.discoverychallenge2009.io.TasListReader;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class Evaluator {
	private final Map<String, Set<String>> trueTas;
	private int maxNoOfTags = 5;

	public Evaluator(TasListReader trueTasListReader, int maxNoOfTags) {
		this.trueTas = TasListFactory.getTasAsMapToSet(new TasListCleaner(trueTasListReader, true));
		this.maxNoOfTags = maxNoOfTags;
	}

	public PrecisionAndRecall getPrecisionAndRecall(TasListReader recoTasListReader) {
		Map<String, List<String>> recoTas = TasListFactory.getTasAsMapToList(new TasListCleaner(recoTasListReader, true));
		PrecisionAndRecall pr = new PrecisionAndRecall(maxNoOfTags);
		// iterate over all expected results
		for (String contentId : trueTas.keySet()) {
			pr.postCtr++;
			Set<String> trueTags = trueTas.get(contentId);
			List<String> recommendedTags = recoTas.get(contentId);
			int matches = 0;
			int tagCtr = 0;
			// cumulative number of matches within the first i+1 recommended tags
			int[] matchesArray = new int[maxNoOfTags];
			if (recommendedTags != null) {
				for (String recommendedTag : recommendedTags) {
					if (trueTags.contains(recommendedTag)) {
						matches++;
						// Counts hits by rank position, not cumulatively, so matches[2] holds hits
						// found exactly at the third tag.
						pr.matches[tagCtr]++;
					}
					matchesArray[tagCtr] = matches;
					// Recommendations beyond maxNoOfTags are ignored, and tagCtr ends as the
					// number of tags actually looked at.
					if (++tagCtr >= maxNoOfTags)
						break;
				}
			}
			// Pads the cumulative counts so that cutoffs past the end of a short list reuse its
			// final count.
			for (int i = tagCtr; i < maxNoOfTags; i++) {
				matchesArray[i] = matches;
			}
			for (int i = 0; i < maxNoOfTags; i++) {
				// Divides by the tags actually recommended up to cutoff i+1: with three tags, hits
				// at ranks 1 and 3 and maxNoOfTags 5, matchesArray is [1,1,2,2,2], so cutoff 5
				// gives 2/3.
				double found = min(i + 1, tagCtr);
				double precision;
				if (found == 0)
					precision = 0;
				else
					precision = (matchesArray[i] / found);
				// With four reference tags the same list gives a recall of 2/4 at cutoffs 3 to 5.
				double recall = (double) matchesArray[i] / trueTags.size();
				pr.precision[i] += precision;
				pr.recall[i] += recall;
			}
		}
		int resourceCount = trueTas.size();
		for (int i = 0; i < maxNoOfTags; i++) {
			// Turns the sums into averages over the number of reference keys.
			pr.recall[i] /= resourceCount;
			pr.precision[i] /= resourceCount;
		}
		return pr;
	}

	private static int min(int a, int b) {
		if (a < b)
			return a;
		else
			return b;
	}

}
