package com.lf.commons.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.bouncycastle.openpgp.PGPException;
import org.junit.jupiter.api.Test;

/**
 * Importing keys (OpenPGP > Import Keys...): a file that holds no key ring is refused, so the
 * import is not reported as done.
 */
class PgpKeyStoreTest {

	@Test
	void refusesAFileWithoutKeyRings() throws Exception {
		PgpKeyStore store = new PgpKeyStore("secret", null);
		byte[] text = "hello a\n".getBytes(StandardCharsets.US_ASCII);
		// Text with no key ring must throw rather than import nothing without notice.
		assertThrows(PGPException.class, () -> store.importKeys(new ByteArrayInputStream(text)));
		// The refused import left the store empty.
		assertEquals(0, store.exportKeys(new String[] { "" }, true, true, false).length);
	}
}
