package com.lf.commons.license;

import com.lf.commons.config.Settings;
import com.lf.commons.i18n.LocaleId;
import com.lf.commons.i18n.Title;
import com.lf.commons.i18n.Titles;

import java.beans.Beans;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SignatureException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

import org.bouncycastle.openpgp.PGPCompressedData;
import org.bouncycastle.openpgp.PGPLiteralData;
import org.bouncycastle.openpgp.PGPOnePassSignature;
import org.bouncycastle.openpgp.PGPOnePassSignatureList;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPSignatureList;
import org.bouncycastle.openpgp.PGPUtil;
import org.bouncycastle.openpgp.bc.BcPGPObjectFactory;
import org.bouncycastle.openpgp.operator.bc.BcPGPContentVerifierBuilderProvider;
import org.bouncycastle.util.io.Streams;

/**
 * A product licence (product key): an OpenPGP signed message holding the licence attributes as a
 * properties text (UTF-8). A licence is valid only if its signature verifies with a public key of
 * the {@link Cryptor} handed in, it is for the product it was created for and it has not expired.
 * Without key material no licence is valid.
 * <p>
 * Attributes read: <code>product</code>, <code>licensee</code>, <code>license_key</code>,
 * <code>evaluation</code> (true for an evaluation licence), <code>expiry_date</code>
 * (<code>yyyy-MM-dd</code>, the last day the licence is valid), <code>sales_channel</code> and
 * <code>license_text.&lt;locale&gt;</code> (the agreement texts); all attributes form the
 * agreement.
 */
public class License {

	/** The status of a valid licence. */
	public static final String STATUS_OK = "OK";

	/** The status of a licence whose file is missing or unreadable. */
	public static final String STATUS_MISSING = "MISSING";

	/** The status of a licence that does not verify. */
	public static final String STATUS_INVALID = "INVALID";

	/** The status of a licence past its expiry date. */
	public static final String STATUS_EXPIRED = "EXPIRED";

	/**
	 * The verified contents of a licence.
	 */
	public static class Agreement {

		private final Properties properties;

		/**
		 * Package-private, so agreements are built only from verified attributes.
		 */
		Agreement(Properties properties) {
			this.properties = properties;
		}

		/**
		 * Gets the licence attributes.
		 * @return The attributes
		 */
		public Properties getProperties() {
			return this.properties;
		}

		/**
		 * Gets the agreement texts.
		 * @return The texts, one per language
		 */
		public LicenseText[] getLicenses() {
			Vector<LicenseText> texts = new Vector<LicenseText>();
			for (String key : this.properties.stringPropertyNames())
				if (key.startsWith("license_text."))
					texts.add(new LicenseText("", LocaleId.parse(key.substring("license_text.".length())), this.properties.getProperty(key)));
			return texts.toArray(new LicenseText[0]);
		}
	}

	/** The verified agreement, or null if the licence is not valid. */
	protected Agreement agreement;

	/** The product code the licence must be for. */
	protected String licenseName;

	/** The date the product was created. */
	protected Date creationDate;

	/** The product id. */
	protected String licenseKey;

	/** The id of the product key. */
	protected String licenseType;

	/** The key material the signature is verified with. */
	protected Cryptor cryptor;

	/** Key material kept with the licence. */
	protected ProtectedData protectedLicensees;

	/** Key material kept with the licence. */
	protected ProtectedData protectedData;

	/** The licence file content as read. */
	protected byte[] licenseContent;

	/** The licence file, or null. */
	private File licenseFile;

	/** The status, or null before a licence was read. */
	private String status;

	/**
	 * Constructor for {@link java.beans.Beans Beans} design time support.
	 * @throws InstantiationException If not at design time
	 */
	@Titles({
		@Title(key = "CONFIG_TEXT_UNLIMITED", text = "unlimited")
	})
	public License() throws InstantiationException {
		// Only a design-time tool may build an empty licence.
		if (!Beans.isDesignTime()) throw new InstantiationException("Do not use this constructor!");
	}

	/**
	 * Creates a licence that is not read yet.
	 * @param licenseName The product code the licence must be for
	 * @param creationDate The date the product was created
	 * @param licenseKey The product id
	 * @param licenseType The id of the product key
	 * @param cryptor The key material the signature is verified with, or null
	 * @param protectedLicensees Key material kept with the licence, or null
	 * @param protectedData Key material kept with the licence, or null
	 */
	public License(String licenseName, Date creationDate, String licenseKey, String licenseType, Cryptor cryptor,
			ProtectedData protectedLicensees, ProtectedData protectedData) {
		this.licenseName = licenseName;
		this.creationDate = creationDate;
		this.licenseKey = licenseKey;
		this.licenseType = licenseType;
		this.cryptor = cryptor;
		this.protectedLicensees = protectedLicensees;
		this.protectedData = protectedData;
	}

	/**
	 * Reads and verifies a licence file.
	 * @param file The file
	 * @return true if the licence is valid
	 */
	public boolean load(File file) {
		// Kept even if unreadable, so getLicenseFile reports the file that was tried.
		this.licenseFile = file;
		try {
			setLicenseContent(Files.readAllBytes(file.toPath()));
		} catch (Exception e) {
			// Clears any earlier content and agreement, so a previously valid licence does not
			// stay valid.
			this.licenseContent = null;
			this.agreement = null;
			this.status = STATUS_MISSING;
		}
		return isValid();
	}

	/**
	 * Sets and verifies the licence content.
	 * @param content The content of a licence file
	 */
	public void setLicenseContent(byte[] content) {
		this.licenseContent = content;
		// Cleared first, so every failure path below leaves the licence invalid.
		this.agreement = null;
		Properties attributes;
		try {
			attributes = new Properties();
			// A failed verification or a malformed properties text both give INVALID.
			attributes.load(new InputStreamReader(new ByteArrayInputStream(verify(content)), StandardCharsets.UTF_8));
		} catch (Exception e) {
			this.status = STATUS_INVALID;
			return;
		}
		// The product must match exactly. Without a product code, no licence is valid.
		if (this.licenseName == null || !this.licenseName.equals(attributes.getProperty("product"))) {
			this.status = STATUS_INVALID;
			return;
		}
		// A missing or blank expiry_date means the licence never expires.
		String expiry = attributes.getProperty("expiry_date", "").trim();
		if (!expiry.isEmpty()) {
			try {
				// Parsed leniently in the default time zone, as midnight at the start of that day.
				// Unparseable text gives INVALID.
				Date last = new SimpleDateFormat("yyyy-MM-dd").parse(expiry);
				// The expiry day itself is still valid: the end is its midnight plus 86,400,000
				// ms. On a day with a clock change, this boundary shifts by an hour.
				if (new Date().getTime() >= last.getTime() + 24L * 60 * 60 * 1000) {
					this.status = STATUS_EXPIRED;
					return;
				}
			} catch (Exception e) {
				this.status = STATUS_INVALID;
				return;
			}
		}
		this.agreement = new Agreement(attributes);
		this.status = STATUS_OK;
	}

	/**
	 * Verifies a signed message with the public keys of the key material.
	 * @param content The signed message, binary or ASCII armored
	 * @return The signed content
	 * @throws Exception If there is no key material, the signing key is unknown or the signature
	 * does not verify
	 */
	private byte[] verify(byte[] content) throws Exception {
		// Without key material, every licence fails verification.
		if (this.cryptor == null) throw new SignatureException("No key material");
		// Accepts both binary and ASCII-armored messages.
		InputStream in = PGPUtil.getDecoderStream(new ByteArrayInputStream(content));
		BcPGPObjectFactory factory = new BcPGPObjectFactory(in);
		Object object = factory.nextObject();
		// A compressed wrapper is unwrapped once, and reading continues from its content.
		if (object instanceof PGPCompressedData) {
			factory = new BcPGPObjectFactory(((PGPCompressedData) object).getDataStream());
			object = factory.nextObject();
		}
		if (!(object instanceof PGPOnePassSignatureList)) throw new SignatureException("Not a signed message");
		// Only the first one-pass signature is checked.
		PGPOnePassSignature signature = ((PGPOnePassSignatureList) object).get(0);
		PGPPublicKey key = this.cryptor.getPublicKey(signature.getKeyID());
		if (key == null) throw new SignatureException("Unknown signing key");
		// init must come before update. The signed data must be fed in full before verify.
		signature.init(new BcPGPContentVerifierBuilderProvider(), key);
		object = factory.nextObject();
		if (!(object instanceof PGPLiteralData)) throw new SignatureException("No signed content");
		byte[] data = Streams.readAll(((PGPLiteralData) object).getInputStream());
		signature.update(data);
		object = factory.nextObject();
		// The signature packet must directly follow the literal data.
		if (!(object instanceof PGPSignatureList) || !signature.verify(((PGPSignatureList) object).get(0)))
			throw new SignatureException("Signature does not verify");
		return data;
	}

	/**
	 * Tells whether the licence is valid.
	 * @return true if valid
	 */
	public boolean isValid() {
		return STATUS_OK.equals(this.status);
	}

	/**
	 * Tells whether the licence is a valid evaluation licence.
	 * @return true if so
	 */
	public boolean isEvaluation() {
		// Only "true", ignoring case and surrounding blanks, marks an evaluation licence.
		return isValid() && Boolean.parseBoolean(this.agreement.getProperties().getProperty("evaluation", "false").trim());
	}

	/**
	 * Gets the status.
	 * @return {@link #STATUS_OK}, {@link #STATUS_MISSING}, {@link #STATUS_INVALID},
	 * {@link #STATUS_EXPIRED}, or null before a licence was read
	 */
	public String getStatus() {
		return this.status;
	}

	/**
	 * Gets the status (same as {@link #getStatus()}).
	 * @return The status, or null before a licence was read
	 */
	public String getState() {
		return this.status;
	}

	/**
	 * Gets the attributes of the valid licence.
	 * @return The attributes (empty if the licence is not valid)
	 */
	public Settings getAttributes() {
		// A fresh copy on each call, so changes to it do not touch the licence.
		Settings attributes = new Settings();
		if (this.agreement != null)
			for (String key : this.agreement.getProperties().stringPropertyNames())
				attributes.put(key, this.agreement.getProperties().getProperty(key));
		return attributes;
	}

	private String getAttribute(String key) {
		return (this.agreement != null) ? this.agreement.getProperties().getProperty(key) : null;
	}

	/**
	 * Gets the licensee.
	 * @return The licensee, or null if the licence is not valid
	 */
	public String getLicensee() {
		return getAttribute("licensee");
	}

	/**
	 * Gets the product the licence is for.
	 * @return The product, or null if the licence is not valid
	 */
	public String getProduct() {
		return getAttribute("product");
	}

	/**
	 * Gets the licence key.
	 * @return The key, or null if the licence is not valid
	 */
	public String getLicenseKey() {
		return getAttribute("license_key");
	}

	/**
	 * Gets the sales channel the licence was bought through.
	 * @return The sales channel, or null
	 */
	public String getSalesChannel() {
		return getAttribute("sales_channel");
	}

	/**
	 * Gets the licence file.
	 * @return The file last read, or null
	 */
	public File getLicenseFile() {
		return this.licenseFile;
	}

	/**
	 * Gets the licence content as read.
	 * @return The content, or null
	 */
	public byte[] toBytes() {
		return this.licenseContent;
	}

	/**
	 * Gets a message on the licence for the user.
	 * @return The message, or null if the licence is valid
	 */
	public String getLicenseMessage() {
		return isValid() ? null : "License status: " + this.status;
	}

	/**
	 * Gets the agreement texts.
	 * @return The texts, or null if the licence is not valid
	 */
	public LicenseText[] getLicenses() {
		// Null, not an empty array, when there is no valid agreement.
		return (this.agreement != null) ? this.agreement.getLicenses() : null;
	}
}
