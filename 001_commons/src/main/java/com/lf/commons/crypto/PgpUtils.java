package com.lf.commons.crypto;

import com.lf.commons.security.KeyIds;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.bcpg.ArmoredOutputStream;
import org.bouncycastle.openpgp.PGPCompressedData;
import org.bouncycastle.openpgp.PGPException;
import org.bouncycastle.openpgp.PGPSignature;
import org.bouncycastle.openpgp.PGPSignatureList;
import org.bouncycastle.openpgp.PGPUtil;
import org.bouncycastle.openpgp.bc.BcPGPObjectFactory;

/**
 * OpenPGP helpers.
 */
public final class PgpUtils {

	private PgpUtils() {
	}

	/**
	 * Reads the signatures of a detached signature (armoured or binary).
	 *
	 * @param in the stream
	 * @return the signatures
	 * @throws IOException if the stream can't be read or holds no signature
	 * @throws PGPException if the signature is damaged
	 */
	public static PGPSignature[] readSignatures(InputStream in) throws IOException, PGPException {
		List<PGPSignature> signatures = new ArrayList<>();
		// The decoder stream detects armour, so armoured and binary input are read alike.
		BcPGPObjectFactory factory = new BcPGPObjectFactory(PGPUtil.getDecoderStream(in));
		Object object;
		while ((object = factory.nextObject()) != null) {
			if (object instanceof PGPCompressedData) {
				// Reading continues inside the compressed data. Objects after it in the outer
				// stream are not read.
				factory = new BcPGPObjectFactory(((PGPCompressedData) object).getDataStream());
			} else if (object instanceof PGPSignatureList) {
				// All other packet types are skipped.
				for (PGPSignature signature : (PGPSignatureList) object) signatures.add(signature);
			}
		}
		// Finding no signature is an error rather than an empty array.
		if (signatures.isEmpty()) throw new IOException("No OpenPGP signature found");
		return signatures.toArray(new PGPSignature[0]);
	}

	/**
	 * Encodes a signature.
	 *
	 * @param signature the signature
	 * @param armored whether the output is ASCII-armoured
	 * @param version the armour's "Version" header (may be {@code null}: no header)
	 * @return the encoded signature
	 * @throws IOException if it can't be encoded
	 */
	public static byte[] encode(PGPSignature signature, boolean armored, String version) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		if (armored) {
			// A null version leaves out the Version header.
			ArmoredOutputStream out = ArmoredOutputStream.builder().setVersion(version).build(bytes);
			signature.encode(out);
			// Closing writes the armour trailer. Without it the armoured text is cut off.
			out.close();
		} else {
			signature.encode(bytes);
		}
		return bytes.toByteArray();
	}

	/**
	 * Formats a key id as hex, as {@link KeyIds#toHex(long)}.
	 *
	 * @param keyId the key id
	 * @return the hex text
	 */
	public static String keyIdToHex(long keyId) {
		return KeyIds.toHex(keyId);
	}
}
