/*
 * Holds the per-cutoff sums that Evaluator fills and then turns into averages; index i belongs to
 * cutoff i+1, and postCtr counts the evaluated keys.
 */
package de.jalvovia.cs.kde.discoverychallenge2009.eval;

import java.util.Arrays;

public class PrecisionAndRecall {

	final double[] precision;
	final double[] recall;
	final int[] matches;
	int postCtr;

	public PrecisionAndRecall(int maxNoOfTags) {
		precision = new double[maxNoOfTags];
		Arrays.fill(precision, 0);
		recall = new double[maxNoOfTags];
		Arrays.fill(recall, 0);
		matches = new int[maxNoOfTags];
		Arrays.fill(matches, 0);
		postCtr = 0;
	}

}
