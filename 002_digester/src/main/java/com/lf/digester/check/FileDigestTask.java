package com.lf.digester.check;

import com.lf.commons.config.Settings;
import com.lf.commons.tasks.TaskDialog;
import com.lf.digester.digests.DigestResult;

import java.io.File;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

/**
 * Prepares the refresh of local digest files: finds the existing digest files of the targets,
 * tells which targets have usable digests (so they need not be calculated again), and removes
 * digest files whose targets are gone or whose format is no longer written.
 * <p>
 * Formats are the digest file modes: 1 GNU target, 2 GNU directory, 3 BSD target, 4 BSD directory,
 * 5 PGP signature, 7 XML target, 8 XML directory.
 */
public class FileDigestTask
{
	/** Extension options of the check options, their defaults and algorithms */
	private static final String[][] ALGORITHM_EXTENSIONS = {
		{ "textFieldMD2", ".md2", "MD2" }, { "textFieldMD4", ".md4", "MD4" }, { "textFieldMD5", ".md5", "MD5" },
		{ "textFieldRIPEMD128", ".rip128", "RIPEMD128" }, { "textFieldRIPEMD160", ".rip160", "RIPEMD160" },
		{ "textFieldRIPEMD256", ".rip256", "RIPEMD256" }, { "textFieldRIPEMD320", ".rip320", "RIPEMD320" },
		{ "textFieldSHA1", ".sha .sha1", "SHA-1" }, { "textFieldSHA224", ".sha224", "SHA-224" },
		{ "textFieldSHA256", ".sha256", "SHA-256" }, { "textFieldSHA384", ".sha384", "SHA-384" },
		{ "textFieldSHA512", ".sha512", "SHA-512" }, { "textFieldTiger", ".tiger", "Tiger" },
		{ "textFieldWhirlpool", ".wpool", "Whirlpool" } };

	/** The targets chosen (files and directories) */
	protected Vector targets;

	/** Whether sub-directories of chosen directories are scanned */
	protected boolean subdirs;

	/** The formats (modes) of the digest files considered */
	protected int[] formats;

	/** Whether every step is reported */
	protected boolean verbose;

	/** The check options (digest file extensions) */
	protected Settings checkOptions;

	/** The filters digest files pass */
	protected Vector filters;

	/** The task */
	protected TaskDialog task;

	/** The comment of a digest file read */
	protected String resultText;

	/** The digest files found */
	protected Vector digestFiles = new Vector();

	/** Mode of each digest file found */
	protected Hashtable modes = new Hashtable();

	/** Results of each digest file found */
	protected Hashtable digestResults = new Hashtable();

	/** Usable results */
	protected Vector results = new Vector();

	/** Targets with usable results */
	protected Vector entries = new Vector();

	/** Creates a new instance of FileDigestTask
	 *
	 * @param targets the targets chosen (files and directories)
	 * @param subdirs whether sub-directories of chosen directories are scanned
	 * @param formats the formats (modes) of the digest files considered
	 * @param verbose whether every step is reported
	 * @param checkOptions the check options (digest file extensions)
	 * @param filters the filters digest files pass
	 * @param task the task (may be null)
	 * @param resultText the comment of a digest file read
	 */
	public FileDigestTask(Vector targets, boolean subdirs, int[] formats, boolean verbose,
			Settings checkOptions, Vector filters, TaskDialog task, String resultText)
	{
		this.targets = targets;
		this.subdirs = subdirs;
		this.formats = formats;
		this.verbose = verbose;
		this.checkOptions = checkOptions;
		this.filters = filters;
		this.task = task;
		this.resultText = resultText;
	}

	/**
	 * Reads the existing digest files and tells which targets have usable digests for all
	 * algorithms (and a signature, and intermediates, if these are asked for). A digest is usable
	 * where what is compared matches: its digest file is not older than the target and, in XML, the
	 * target's size and time stamp recorded match.
	 *
	 * @param targetList the targets to digest
	 * @param algorithms the algorithms
	 * @param skipTimeGnuBsd whether the time of GNU/BSD digest files is compared
	 * @param skipTimePgp whether the time of signature files is compared
	 * @param skipTimeXml whether the time of XML digest files is compared
	 * @param skipEntrySizeXml whether the target size recorded in XML is compared
	 * @param skipEntryTimeXml whether the target time recorded in XML is compared
	 * @param intermediates whether intermediate digests are needed
	 * @param ignoreMissing whether a target with some usable digests needs no new ones either
	 * @param signature whether a signature is needed
	 * @return the targets that need not be calculated
	 */
	public Vector analyze(Vector targetList, Vector algorithms, boolean skipTimeGnuBsd,
			boolean skipTimePgp, boolean skipTimeXml, boolean skipEntrySizeXml, boolean skipEntryTimeXml,
			boolean intermediates, boolean ignoreMissing, boolean signature)
	{
		// Fills digestFiles, modes and digestResults afresh from the targets' folders before any
		// comparison.
		scan();
		Vector refreshed = new Vector();
		// A copy, so adding the signature below leaves the caller's algorithms unchanged.
		Vector needed = new Vector(algorithms);
		if (signature) needed.addElement(FileChecker.PGP_SIGNATURE);
		for (Object target : targetList)
		{
			// On cancel, targets already judged stay in refreshed, entries and results; the rest
			// count as needing calculation.
			if (task != null && task.isCancelled()) break;
			Vector usable = new Vector();
			for (Object algorithm : needed)
			{
				DigestResult found = null;
				for (Object digestFile : digestFiles)
				{
					// Every file in digestFiles got a mode in add(), so this unboxing never meets
					// null.
					int mode = (Integer) modes.get(digestFile);
					if (!contains(formats, mode)) continue;
					for (Object o : (Vector) digestResults.get(digestFile))
					{
						DigestResult result = (DigestResult) o;
						// Only the first matching result counts, in the order digest files were
						// found and then the order within a file.
						if (!algorithm.equals(result.getAlgorithm()) || !isTarget(result, target)) continue;
						boolean xml = mode == 7 || mode == 8;
						boolean skipTime = mode == 5 ? skipTimePgp : xml ? skipTimeXml : skipTimeGnuBsd;
						// With the flag set, a digest file older than referenceTime(target) is
						// passed over, even if its digest would match.
						if (skipTime && lastModified(digestFile) < referenceTime(target)) continue;
						// A negative recorded length means none was recorded, so it cannot
						// disqualify the result.
						if (xml && skipEntrySizeXml && result.getTargetLength() >= 0 && result.getTargetLength() != length(target)) continue;
						// A recorded time of zero or less means none was recorded and is not
						// compared.
						if (xml && skipEntryTimeXml && result.getTargetModified() > 0 && result.getTargetModified() != lastModified(target)) continue;
						// Signatures carry no intermediates, so only algorithm digests are held to
						// this.
						if (intermediates && !FileChecker.PGP_SIGNATURE.equals(algorithm) && result.getIntermediates() == null) continue;
						found = result;
						break;
					}
					if (found != null) break;
				}
				if (found != null) usable.addElement(found);
			}
			// No usable digest always means recalculation; e.g. 2 of 3 needed found is enough only
			// with ignoreMissing.
			if (usable.isEmpty() || (usable.size() < needed.size() && !ignoreMissing)) continue;
			refreshed.addElement(target);
			// entries and results are never cleared, so repeated calls add to them.
			entries.addElement(target);
			results.addAll(usable);
		}
		return refreshed;
	}

	/**
	 * @return the number of usable digests found
	 */
	public int getUsableCount()
	{
		return results.size();
	}

	/**
	 * @return the usable results
	 */
	public Vector getResults()
	{
		return results;
	}

	/**
	 * @return the targets with usable results
	 */
	public Vector getEntries()
	{
		return entries;
	}

	/**
	 * Removes the digest files found whose targets are all gone.
	 *
	 * @return the digest files removed
	 */
	public Vector removeArtifacts()
	{
		Vector removed = new Vector();
		for (Object digestFile : digestFiles)
		{
			boolean artifact = true;
			for (Object o : (Vector) digestResults.get(digestFile))
			{
				Object target = targetOf((DigestResult) o);
				// One existing target is enough to keep the file; results without a file never
				// keep it.
				if (target != null && exists(target)) artifact = false;
			}
			// A file that cannot be deleted is left out of the returned list.
			if (artifact && delete(digestFile)) removed.addElement(digestFile);
		}
		return removed;
	}

	/**
	 * Removes the digest files found whose format is not one of the given ones (they are read
	 * again, so files just written in another format are kept).
	 *
	 * @param keep the formats kept
	 * @return the digest files removed
	 */
	public Vector removeOtherFormats(int[] keep)
	{
		Vector removed = new Vector();
		for (Object digestFile : digestFiles)
		{
			// Files already gone, e.g. removed by removeArtifacts, are skipped.
			if (!exists(digestFile)) continue;
			Vector read = new Vector();
			// Read again so the mode reflects what the file holds now, not when it was scanned.
			int mode = read(digestFile, read);
			// Files whose type cannot be told are never deleted here.
			if (mode != FileChecker.UNKNOWN_FILE_TYPE && !contains(keep, mode) && delete(digestFile))
				removed.addElement(digestFile);
		}
		return removed;
	}

	/**
	 * Finds and reads the digest files in the folders of the targets.
	 */
	protected void scan()
	{
		// Only the file list is cleared; modes and digestResults entries are replaced as files are
		// read again.
		digestFiles.removeAllElements();
		Vector found = new Vector();
		for (Object o : targets)
		{
			File target = (File) o;
			// A file target only brings in its own folder, never sub-directories.
			if (target.isDirectory()) DigestUtils.collectFiles(found, target, subdirs, task, filters);
			else if (target.getAbsoluteFile().getParentFile() != null)
				DigestUtils.collectFiles(found, target.getAbsoluteFile().getParentFile(), false, task, filters);
		}
		add(found);
	}

	/**
	 * Reads the digest files found, keeping those holding digests.
	 */
	protected void add(Vector found)
	{
		for (Object digestFile : found)
		{
			// Two targets in one folder collect the same files; each is read only once.
			if (digestFiles.contains(digestFile)) continue;
			Vector read = new Vector();
			int mode = read(digestFile, read);
			// Files without digests are not kept, so neither removal method ever touches them.
			if (read.isEmpty()) continue;
			digestFiles.addElement(digestFile);
			modes.put(digestFile, mode);
			digestResults.put(digestFile, read);
		}
	}

	/**
	 * Reads a digest file.
	 *
	 * @param digestFile the digest file
	 * @param read the vector its results are added to
	 * @return its mode
	 */
	protected int read(Object digestFile, Vector read)
	{
		File file = (File) digestFile;
		String[] type = classify(file.getName());
		// The type from the name is only a hint; the mode returned is what the file turned out to
		// be.
		return FileChecker.check(file, read, new Hashtable(), Integer.parseInt(type[0]), verbose, null,
				type[1], true, true, true, pgpExtensions(), true, resultText).getMode();
	}

	/**
	 * Gives the type of a digest file (1 XML, 2 GNU/BSD, 3 signature, 100 unknown) and, for
	 * GNU/BSD, the algorithm by its name's extension.
	 */
	protected String[] classify(String name)
	{
		int dot = name.lastIndexOf('.');
		// A name without a dot has no extension and is unknown.
		if (dot < 0) return new String[] { "100", null };
		// Only the last extension counts, with its dot: "a.tar.MD5" gives ".md5". Locale.ROOT
		// keeps case mapping the same in every locale.
		String ext = name.substring(dot).toLowerCase(Locale.ROOT);
		// XML is tried first, then signatures, then the algorithms in table order; an extension
		// listed under two options takes the first match.
		if (hasExtension(option("textFieldXMLExtension", ".digest"), ext)) return new String[] { "1", null };
		if (hasExtension(pgpExtensions(), ext)) return new String[] { "3", null };
		for (String[] a : ALGORITHM_EXTENSIONS)
		{
			if (hasExtension(option(a[0], a[1]), ext)) return new String[] { "2", a[2] };
		}
		return new String[] { "100", null };
	}

	protected String pgpExtensions()
	{
		return option("textFieldPGPExtension", ".asc .sig");
	}

	private String option(String key, String defaultValue)
	{
		// Missing options, or a null value, fall back to the default list.
		Object value = checkOptions != null ? checkOptions.getOrDefault(key, String.class, defaultValue) : null;
		return value != null ? value.toString() : defaultValue;
	}

	private static boolean hasExtension(String list, String ext)
	{
		for (String e : list.trim().split("\\s+"))
		{
			// Entries may omit the dot: "sha1" matches ".sha1". A blank list splits into one empty
			// entry, which matches nothing.
			if (!e.isEmpty() && ext.equals((e.startsWith(".") ? e : "." + e).toLowerCase(Locale.ROOT))) return true;
		}
		return false;
	}

	private static boolean contains(int[] values, int value)
	{
		for (int v : values)
		{
			if (v == value) return true;
		}
		return false;
	}

	protected Object targetOf(DigestResult result)
	{
		return result.getFile();
	}

	protected boolean isTarget(DigestResult result, Object target)
	{
		// Compares absolute paths without resolving links or "..", so two spellings of one file
		// may not match.
		return result.getFile() != null && result.getFile().getAbsoluteFile().equals(((File) target).getAbsoluteFile());
	}

	protected boolean exists(Object file)
	{
		return ((File) file).exists();
	}

	protected long lastModified(Object file)
	{
		return ((File) file).lastModified();
	}

	/**
	 * Gives the time a digest file of the target must not be older than.
	 */
	protected long referenceTime(Object target)
	{
		// Protected, so subclasses can compare digest files against another time than the
		// target's.
		return lastModified(target);
	}

	protected long length(Object file)
	{
		return ((File) file).length();
	}

	protected boolean delete(Object file)
	{
		return ((File) file).delete();
	}
}
