/*
 * Tests three file utilities: FileMatcher, which compares a File with a pattern of * and ?
 * wildcards; FileSearcher, which checks whether a file's contents hold a string; and PathPattern,
 * which resolves a pattern to files. Each test builds its own objects, so the tests share no state
 * and can run in any order.
 */
package de.torrito.cezanne.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileMatcherTest {

	@Test
	void wildcardsMatchTheFileName() {
		// The pattern has no slash, so only the file name is compared. The * covers any run, such
		// as 123 or nothing in cezanne.txp, and ? covers exactly one character. The match must
		// span the whole name, so the x in tmpx makes it fail.
		final FileMatcher m = new FileMatcher("cezanne*.t?p");
		assertTrue(m.matches(new File("/tmp/cezanne123.tmp")));
		assertTrue(m.matches(new File("cezanne.txp")));
		assertFalse(m.matches(new File("/tmp/cezanne123.tmpx")));
		// The directory is named cezanne but the name other.tmp does not fit, which shows that the
		// directory is ignored for a pattern without a slash.
		assertFalse(m.matches(new File("/cezanne/other.tmp")));
		// A null file gives false rather than an exception.
		assertFalse(m.matches(null));
	}

	@Test
	void aFileSearcherFindsThePatternOnlyInTheFileThatHoldsIt(@TempDir Path dir) throws Exception {
		final FileSearcher searcher = new FileSearcher("abc");
		assertTrue(searcher.containsPattern(Files.writeString(dir.resolve("with"), "zzzzabc").toFile()));
		// the earlier file's bytes are still in the searcher's buffer
		assertFalse(searcher.containsPattern(Files.writeString(dir.resolve("without"), "zzzzab").toFile()));
	}

	@Test
	void aRelativePathPatternFindsItsFilesFromTheWorkingDirectory() {
		// the project's own file, relative to the directory the tests run in
		assertEquals(1, new PathPattern("pom.xml").findFiles().size());
	}

	@Test
	void otherCharactersAreLiteralAndAPatternWithSlashMatchesThePath() {
		assertTrue(new FileMatcher("a+b(1).[x]").matches(new File("a+b(1).[x]")));
		assertFalse(new FileMatcher("a.b").matches(new File("axb")));
		// With a slash in the pattern the whole path is compared, so the leading * spans /home/u
		// and the lib segment must appear as written.
		assertTrue(new FileMatcher("*/lib/*.dll").matches(new File("/home/u/lib/native.dll")));
		assertFalse(new FileMatcher("*/lib/*.dll").matches(new File("/home/u/bin/native.dll")));
		// An empty pattern matches no name here.
		assertFalse(new FileMatcher("").matches(new File("x")));
		assertThrows(NullPointerException.class, () -> new FileMatcher(null));
	}
}
