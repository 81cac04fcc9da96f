/*
 * Runs Evaluator.main end to end on a small true TAS file and a result file in a temporary folder,
 * then checks the written .eval file. Each .eval line holds cutoff, recall and precision averaged
 * over the four true content ids, then F1.
 */
package de.jalvovia.cs.kde.kddchallenge2008.recommender;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class EvaluatorTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void writesRecallPrecisionAndF1ForEachCutoff() throws Exception {
		// 10 is true for {web20, ajax}, 20 for {java}, 30 for {python} (not recommended), 7 for {web}
		File trueTas = write("tas", "1\tWeb-2.0\t10\t1\t2008-03-31\n" + "2\tajax\t10\t1\t2008-03-31\n"
				+ "1\tjava\t20\t2\t2008-03-31\n" + "3\tpython\t30\t1\t2008-03-31\n" + "1\tweb\t7\t1\t2008-03-31\n");
		// The expected averages below count only the four true ids, so the last line adds nothing
		// to them.
		File result = write("result.txt", "10 web20 foo ajax\n" + "20 ruby\n" + "7 Web web\n" + "no content id here\n");

		Evaluator.main(new String[] { "3", trueTas.getPath(), result.getPath() });

		// 10: precision 1, 1/2, 2/3, recall 1/2, 1/2, 1; 7 (the repeated tag takes no rank)
		// scores 1 throughout; 20 and 30 score 0
		assertEval(new File(result.getPath() + ".eval"), new double[][] {
				{ 1, 0.375, 0.5, 3.0 / 7 },
				{ 2, 0.375, 0.375, 0.375 },
				{ 3, 0.5, 5.0 / 12, 5.0 / 11 } });
	}

	private File write(String name, String content) throws Exception {
		File file = folder.newFile(name);
		Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	/**
	 * Each line is split on tabs and every column is compared as a double within 1e-9, with the
	 * line as the failure message.
	 */
	private static void assertEval(File evalFile, double[][] expected) throws Exception {
		List<String> lines = Files.readAllLines(evalFile.toPath(), StandardCharsets.UTF_8);
		assertEquals(expected.length, lines.size());
		for (int i = 0; i < expected.length; i++) {
			String[] columns = lines.get(i).split("\t");
			assertEquals(expected[i].length, columns.length);
			for (int c = 0; c < columns.length; c++)
				assertEquals(lines.get(i), expected[i][c], Double.parseDouble(columns[c]), 1e-9);
		}
	}
}
