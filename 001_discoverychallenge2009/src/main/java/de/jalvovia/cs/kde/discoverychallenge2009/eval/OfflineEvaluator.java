/*
 * Command-line entry point that reads maxNoOfTags from the first argument and loads the reference
 * TAS file once, with user names dropped. It then evaluates each remaining file of
 * one-line-per-post recommendations with the same Evaluator. For each input it writes a
 * tab-separated report, named by appending ".eval" to the input's absolute path, with one line per
 * cutoff.
 */
package de.jalvovia.cs.kde.discoverychallenge2009.eval;

import de.jalvovia.cs.kde.discoverychallenge2009.io.MySQLFileTasListReader;
import de.jalvovia.cs.kde.discoverychallenge2009.io.OneLinePerPostTasListReader;
import de.jalvovia.cs.kde.discoverychallenge2009.io.TasListReader;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class OfflineEvaluator {

	private static final String RESULT_FILE_EXTENSION = ".eval";

	public static void main(String[] args) throws IOException {
		if (args.length < 3) {
			System.err.println("usage:");
			System.err.println("  java " + OfflineEvaluator.class.getName() + " maxNoOfTags tas_original resultFile1 [resultFile2 ... resultFileN]");
			System.err.println("  The output will be written to resultFile*" + RESULT_FILE_EXTENSION + ".");
			System.exit(1);
		} else {
			int argCtr = 0;
			// parseInt throws NumberFormatException on a non-numeric first argument, which ends
			// the run before any file is read.
			int maxNoOfTags = Integer.parseInt(args[argCtr++]);
			// read true TAS
			MySQLFileTasListReader trueTasReader = new MySQLFileTasListReader(new File(args[argCtr++]));
			// With users set to null, the cleaner's duplicate check folds the same tag on the same
			// resource from different users into one entry.
			trueTasReader.setIgnoreUserName(true);
			Evaluator eval = new Evaluator(trueTasReader, maxNoOfTags);
			System.err.println("evaluator instantiated with maxNoOfTags=" + maxNoOfTags + ", true TAS read");
			// iterate over all recommended-tags-files
			while (argCtr < args.length) {
				File recTasFile = new File(args[argCtr++]);
				TasListReader recoTasReader = new OneLinePerPostTasListReader(recTasFile);
				System.err.println("evaluating file " + recTasFile.getName());
				PrecisionAndRecall precisionAndRecall = eval.getPrecisionAndRecall(recoTasReader);
				// Each report is written right after its file is scored, so a failure on a later
				// file leaves the earlier reports in place.
				writeRecallAndPrecision(precisionAndRecall, new File(recTasFile.getAbsolutePath() + RESULT_FILE_EXTENSION));
			}
		}
	}

	private static void writeRecallAndPrecision(PrecisionAndRecall precisionAndRecall, File outputFile) throws IOException {
		BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(outputFile), "UTF-8"));
		try {
			for (int i = 0; i < precisionAndRecall.precision.length; i++) {
				double precision = precisionAndRecall.precision[i];
				double recall = precisionAndRecall.recall[i];
				// F1 is 0 when precision and recall are both 0.
				double f1Measure = (precision + recall == 0) ? 0 : 2.0 * (precision * recall) / (precision + recall);
				// Column order is cutoff, recall, precision, F1; for example, precision 0.5 and
				// recall 0.25 give F1 = 2*0.125/0.75 ≈ 0.333.
				writer.write((i + 1) + "\t" + recall + "\t" + precision + "\t" + f1Measure + "\n");
			}
		} finally {
			// Closing in finally releases the file even when a write throws.
			writer.close();
		}
	}

}
