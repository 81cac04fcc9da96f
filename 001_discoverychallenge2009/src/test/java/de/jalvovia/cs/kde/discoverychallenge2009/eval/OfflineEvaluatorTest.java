package de.jalvovia.cs.kde.discoverychallenge2009.eval;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class OfflineEvaluatorTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void writesRecallPrecisionAndF1ForEachCutoff() throws Exception {
		// r1 is true for {web, javascript}, r2 for {python}; "imported" is ignored.
		File trueTas = write("true.tas", "u1\tweb\tr1\t2009\n" + "u2\tweb\tr1\t2009\n" + "u1\timported\tr1\t2009\n"
				+ "u2\tJava-Script\tr1\t2009\n" + "u1\tpython\tr2\t2009\n");
		// r1 ranks javascript, foo, web (the repeated tag and the empty one take no rank); r2's
		// two lines rank ruby, python; r3 is not in the truth.
		File result = write("result.txt", "r1 javascript  JavaScript foo web\n\nr2 ruby\nr3 python\nr2 python\n");

		OfflineEvaluator.main(new String[] { "3", trueTas.getPath(), result.getPath() });

		// r1: precision 1, 1/2, 2/3, recall 1/2, 1/2, 1; r2: precision 0, 1/2, 1/2, recall 0, 1, 1
		assertEval(new File(result.getPath() + ".eval"), new double[][] {
				{ 1, 0.25, 0.5, 1.0 / 3 },
				{ 2, 0.75, 0.5, 0.6 },
				{ 3, 1.0, 7.0 / 12, 14.0 / 19 } });
	}

	private File write(String name, String content) throws Exception {
		File file = folder.newFile(name);
		Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
		return file;
	}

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
