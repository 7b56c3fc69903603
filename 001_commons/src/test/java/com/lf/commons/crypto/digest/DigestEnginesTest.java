package com.lf.commons.crypto.digest;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;
import java.util.HexFormat;

import org.junit.jupiter.api.Test;

/**
 * Checks each algorithm by name against its known digest of abc, and that a copy taken in
 * mid-stream carries the running state. Each engine is fed all three bytes and then a length of
 * -1, which must leave the digest unchanged. In the copy test the copy is finished after ab while
 * the original goes on to abc, and both are compared with independent runs.
 */
class DigestEnginesTest {

	/** Published digests of "abc" */
	private static final String[][] VECTORS = {
		{ "MD2", "da853b0d3f88d99b30283a69e6ded6bb" },
		{ "MD4", "a448017aaf21d8525fc10ae87aa6729d" },
		{ "MD5", "900150983cd24fb0d6963f7d28e17f72" },
		{ "RIPEMD128", "c14a12199c66e4ba84636b0f69144c77" },
		{ "RIPEMD160", "8eb208f7e05d987a9b044a8e98c6b087f15a0bfc" },
		{ "RIPEMD256", "afbd6e228b9d8cbbcef5ca2d03e6dba10ac0bc7dcbe4680e1e42d2e975459b65" },
		{ "RIPEMD320", "de4c01b3054f8930a79d09ae738e92301e5a17085beffdc1b8d116713e74f82fa942d64cdbc4682d" },
		{ "SHA-1", "a9993e364706816aba3e25717850c26c9cd0d89d" },
		{ "SHA-224", "23097d223405d8228642a477bda255b32aadbce4bda0b3f7e36c9da7" },
		{ "SHA-256", "ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad" },
		{ "SHA-384", "cb00753f45a35e8bb5a03d699ac65007272c32ab0eded1631a8b605a43ff5bed8086072ba1e7cc2358baeca134c825a7" },
		{ "SHA-512", "ddaf35a193617abacc417349ae20413112e6fa4e89a97ea20a9eeee64b55d39a2192992a274fc1a836ba3c23a3feebbd454d4423643ce80e2a9ac94fa54ca49f" },
		{ "Tiger", "2aab1484e8c158f2bfb8c5ff41b57a525129131c957b5f93" },
		{ "Whirlpool", "4e2448a4c6f486bb16b6562c73b4020bf3043e3a731bce721ae1b303d97e6d4c7181eebdb6c57e277d0e34957114cbd6c797fc9d95d8b582d225292076d4eef5" } };

	@Test
	void everyAlgorithmGivesItsKnownDigest() {
		byte[] abc = "abc".getBytes(StandardCharsets.US_ASCII);
		for (String[] vector : VECTORS) {
			DigestEngine engine = DigestEngines.create(vector[0]);
			assertEquals(vector[0], engine.getAlgorithm());
			engine.update(abc, 0, 3);
			engine.update(abc, 0, -1); // the end-of-stream read adds nothing
			// The buffer is sized by the engine, since the lengths here range from 16 to 64 bytes.
			byte[] digest = new byte[engine.getDigestLength()];
			engine.doFinal(digest, 0);
			assertEquals(vector[1], HexFormat.of().formatHex(digest), vector[0]);
		}
	}

	@Test
	void copyKeepsTheRunningState() {
		byte[] abc = "abc".getBytes(StandardCharsets.US_ASCII);
		DigestEngine engine = DigestEngines.create("SHA-256");
		engine.update(abc, 0, 2);
		// Finishing the copy must not disturb the original, which is fed its last byte afterwards.
		DigestEngine copy = DigestEngines.copy(engine);
		byte[] ab = new byte[32];
		copy.doFinal(ab, 0);
		engine.update(abc, 2, 1);
		byte[] full = new byte[32];
		engine.doFinal(full, 0);
		DigestEngine fresh = DigestEngines.create("SHA-256");
		fresh.update(abc, 0, 2);
		byte[] expected = new byte[32];
		fresh.doFinal(expected, 0);
		assertArrayEquals(expected, ab);
		// Entry 9 of the vectors is SHA-256.
		assertEquals(VECTORS[9][1], HexFormat.of().formatHex(full));
	}
}
