package com.lf.commons.mapping;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A log of the obfuscated program gets its names back from the ProGuard map: the line number
 * picks among methods of the same obfuscated name.
 */
class LogDeobfuscatorTest {

	@TempDir
	Path dir;

	@Test
	void restoresClassesAndMethods() throws Exception {
		File map = this.dir.resolve("app.map").toFile();
		Files.writeString(map.toPath(), String.join("\n",
			"com.lf.app.Loader -> a.b:",
			"    int count -> a",
			"    10:20:void load(java.io.File) -> a",
			"    30:40:java.lang.String name() -> a",
			"com.lf.app.LoadError -> a.c:",
			""));
		File log = this.dir.resolve("app.log").toFile();
		Files.writeString(log.toPath(), String.join("\n",
			"SEVERE a.c: cannot load",
			"\tat a.b.a(SourceFile:35)",
			"\tat a.b.a(SourceFile:12)",
			"\tat java.lang.Thread.run(Thread.java:833)"), StandardCharsets.UTF_8);

		String result = LogDeobfuscator.deobfuscate(log, map, "UTF-8", false);
		assertEquals(String.join(System.lineSeparator(),
			"SEVERE com.lf.app.LoadError: cannot load",
			"\tat com.lf.app.Loader.name(SourceFile:35)",
			"\tat com.lf.app.Loader.load(SourceFile:12)",
			"\tat java.lang.Thread.run(Thread.java:833)", ""), result);

		String verbose = LogDeobfuscator.deobfuscate(log, map, "UTF-8", true);
		// The verbose flag prints the full signature from the map in place of the bare method
		// name.
		assertEquals("\tat com.lf.app.Loader.void load(java.io.File)(SourceFile:12)", verbose.split(System.lineSeparator())[2]);
	}
}
