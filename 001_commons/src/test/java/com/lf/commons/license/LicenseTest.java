/*
 * Loads a plain unsigned licence text into License objects. With no key lookup, loading fails with
 * the invalid status and reads neither licensee nor evaluation. With a lookup that finds no key it
 * still fails, and a missing file gives the missing status.
 */
package com.lf.commons.license;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A licence is valid only if it verifies with the key material handed in.
 */
class LicenseTest {

	@TempDir
	Path dir;

	@Test
	void withoutKeyMaterialOrWithUnknownKeysNoLicenceIsValid() throws Exception {
		File file = this.dir.resolve("license.txt").toFile();
		Files.write(file.toPath(), "product=P\nlicensee=Someone\nevaluation=false\n".getBytes(StandardCharsets.UTF_8));

		License unkeyed = new License("P", new Date(), "id", "key", null, null, null);
		assertFalse(unkeyed.load(file));
		assertEquals(License.STATUS_INVALID, unkeyed.getStatus());
		assertNull(unkeyed.getLicensee());
		assertFalse(unkeyed.isEvaluation());

		// The lookup returns null for every key id, so no key is there to verify a signature.
		License keyed = new License("P", new Date(), "id", "key", keyId -> null, null, null);
		assertFalse(keyed.load(file), "a plain text is no signed licence");
		assertFalse(keyed.load(this.dir.resolve("missing.txt").toFile()));
		assertEquals(License.STATUS_MISSING, keyed.getStatus());
	}
}
