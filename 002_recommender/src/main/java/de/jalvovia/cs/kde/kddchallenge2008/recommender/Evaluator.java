package de.jalvovia.cs.kde.kddchallenge2008.recommender;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Computes recall and precision of recommended tags against a TAS from the KDDCup 2008.
 *
 */
public class Evaluator {
	
	private static final String RESULT_FILE_EXTENSION = ".eval";

	private static final Logger log = Logger.getLogger(Evaluator.class);
	
	private int maxNoOfTags;
	
	private Map<Integer, Set<String>> trueTas;

	public static void main(String[] args) throws IOException {
		if (args.length < 3) {
			System.err.println("usage:");
			System.err.println("  java " + Evaluator.class.getName()
					+ " maxNoOfTags tas_original resultFile1 [resultFile2 ... resultFileN]");
			System.err.println("  The output will be written to resultFile*" + RESULT_FILE_EXTENSION +".");
			System.exit(1);
		}
		
		int argCtr = 0;
		// The first argument is the tag limit, the second the true TAS file, and every further
		// argument a result file, each evaluated against the same truth.
		Evaluator evaluator = new Evaluator(Integer.parseInt(args[argCtr++]), 
				new File(
						args[argCtr++]));
		while (argCtr < args.length) {
			File recommendedTasFile = new File(args[argCtr++]);
			RecallAndPrecision recallAndPrecision = evaluator.computeRecallAndPrecision(recommendedTasFile);
			// The output goes next to each result file, with ".eval" appended to its full path.
			evaluator.writeRecallAndPrecision(recallAndPrecision, new File(recommendedTasFile.getAbsolutePath()
					+ RESULT_FILE_EXTENSION));
		}
	}

	/**
	 * Constructs an evaluator.
	 * @param maxNumberOfTags constraint of maximum number of returned tags
	 * @param trueTasFile the correct TAS
	 * @throws IOException if the TAS file could not be read
	 */
	public Evaluator(int maxNumberOfTags, File trueTasFile) throws IOException {
		this(maxNumberOfTags, TasFileReader.getTrueTas(trueTasFile));
	}

	public Evaluator(int maxNumberOfTags, Map<Integer, Set<String>> trueTas) {
		this.maxNoOfTags = maxNumberOfTags;
		this.trueTas = trueTas;
	}
	
	public RecallAndPrecision computeRecallAndPrecision(File recommendedTasFile) throws IOException {
		Map<Integer, List<String>> recommendedTas = TasFileReader.getRecommendedTas(recommendedTasFile);
		return computeRecallAndPrecision(recommendedTas);
	}

	public void writeRecallAndPrecision(RecallAndPrecision recallAndPrecision, File outputFile) throws IOException {
		log.info("Writing recall, precision, and f1measure to " + outputFile);
		BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(outputFile),
				"UTF-8"));

		try {
			for (int i = 0; i < maxNoOfTags; i++) {
				double precision = recallAndPrecision.precision[i];
				double recall = recallAndPrecision.recall[i];
				// If precision and recall are both zero, F1 is 0.
				double f1Measure = (precision + recall == 0) ? 0 : (2 * precision * recall) / (precision + recall);
				
				writer.write((i + 1) + "\t" + recall + "\t" + precision + "\t" + f1Measure + "\n");
			}
		} finally {
			writer.close();
		}
	}

	/**
	 * Holds recall and precision for each number of tags up to the given
	 * maximum.
	 *
	 */
	public static class RecallAndPrecision {
		double[] precision;
		double[] recall;

		public RecallAndPrecision(int maxNoOfTags) {
			this.precision = new double[maxNoOfTags];
			Arrays.fill(precision, 0.0);
			this.recall= new double[maxNoOfTags];
			Arrays.fill(recall, 0.0);
		}
	}

	/**
	 * Computes precision and recall and returns them in a
	 * {@link RecallAndPrecision} object.
	 * 
	 * @param recommendedTas
	 *            the recommended tags per content id
	 * @return recall and precision
	 */
	public RecallAndPrecision computeRecallAndPrecision(Map<Integer, List<String>> recommendedTas) {
		int[] matchesArray = new int[maxNoOfTags];

		RecallAndPrecision rp = new RecallAndPrecision(maxNoOfTags);

		log.info("Reading recommendation results");
		
		// Only contents in the true TAS are scored. A content with no recommendation adds zero
		// recall and precision, and recommended ids absent from the truth are ignored.
		for (Integer contentId : trueTas.keySet()) {
			Set<String> trueTags = trueTas.get(contentId);
			List<String> recommendedTags = recommendedTas.get(contentId);
			int matches = 0;
			int tagCtr = 0;

			// The array is reused for each content, so stale counts must be cleared.
			Arrays.fill(matchesArray, 0);

			if (recommendedTags != null) {
				for (String recommendedTag : recommendedTags) {
					// TasFileReader drops repeated tags, so each true tag matches once at most.
					if (trueTags.contains(recommendedTag)) {
						matches++;
					}

					// matchesArray[k] holds the matches among the first k+1 recommended tags. Tags
					// beyond maxNoOfTags are never looked at.
					matchesArray[tagCtr++] = matches;
					if (tagCtr >= maxNoOfTags) {
						break;
					}
				}
			}

			// If fewer tags were recommended than the limit, the final count is carried forward to
			// the larger cutoffs.
			for (int i = tagCtr; i < maxNoOfTags; i++) {
				matchesArray[i] = matches;
			}

			for (int i = 0; i < maxNoOfTags; i++) {
				double prec;
				// Precision divides by the tags actually returned, not by the cutoff. With two
				// tags recommended and one correct, precision at cutoff 5 is 1/2, not 1/5.
				double found = min(i + 1, tagCtr);
				if (found == 0) {
					prec = 0;
				} else {
					prec = matchesArray[i] / found;
				}
				double rec = matchesArray[i] / (double)trueTags.size();
				rp.precision[i] += prec;
				rp.recall[i] += rec;
				log.debug(contentId + " (" + matchesArray[i] + "/" + trueTags.size() + "=" + rec + ")" + " prec="
						+ prec);
			}
		}

		// This is a macro average: every true content weighs the same, whatever its tag count.
		int resourceCount = trueTas.size();
				
		for (int i = 0; i < maxNoOfTags; i++) {
			rp.recall[i] = rp.recall[i] / resourceCount;
			rp.precision[i] = rp.precision[i] / resourceCount;
		}		
		return rp;
	}

	private static int min(int a, int b) {
		if (a < b) {
			return a;
		} else {
			return b;
		}
	}
}
