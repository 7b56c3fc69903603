/*
 * Computes message digests and optional PGP signatures for local files and VFS URLs, then either
 * only logs and shows them or writes them as GNU, BSD, PGP or XML digest files. createTask builds
 * a TaskDialog around a new instance and sets every input field on it. The dialog then runs run(),
 * which calls loadOptions to read and check the settings, collects and filters the targets, asks
 * about size limits and passphrases, and passes each target through digestFile or digestUrl. The
 * results go to the write methods and then to a result browser. In refresh mode, FileDigestTask
 * and UrlDigestTask first pick the targets whose existing digests can be reused. Counters, byte
 * totals and the 4096-byte read buffer are instance fields shared by all of these methods.
 */
package com.lf.digester.actions;

import com.didisoft.pgp.KeyPairInformation;
import com.lf.commons.crypto.CryptoManager;
import com.lf.commons.crypto.DefaultPassphraseStore;
import com.lf.commons.security.KeyIds;
import com.lf.commons.crypto.PassphraseStore;
import com.lf.commons.crypto.PgpSigner;
import com.lf.commons.crypto.digest.DigestEngine;
import com.lf.commons.crypto.digest.DigestEngines;
import com.lf.commons.config.Settings;
import com.lf.commons.gui.ChoiceDialog;
import com.lf.commons.gui.options.DownloadOptionsPanel;
import com.lf.commons.gui.options.SuppressedDialogsPanel;
import com.lf.commons.io.FileTools;
import com.lf.commons.text.LimitedText;
import com.lf.commons.dialog.BaseDialog;
import com.lf.commons.tasks.Task;
import com.lf.commons.tasks.TaskDialog;
import com.lf.commons.util.CommonUtils;
import com.lf.commons.util.Strings;
import com.lf.commons.util.TaskPriorities;
import com.lf.commons.dock.Dock;
import com.lf.commons.dock.files.FileSelection;
import com.lf.commons.dock.results.ResultWindow;
import com.lf.commons.dock.vfs.FileObjectSelection;
import com.lf.digester.check.FileDigestTask;
import com.lf.digester.check.FileDigestWriter;
import com.lf.digester.check.IntermediateDigest;
import com.lf.digester.check.TargetScanner;
import com.lf.digester.check.UrlDigestTask;
import com.lf.digester.check.UrlDigestWriter;
import com.lf.digester.check2.CheckOptionsPanel;
import com.lf.digester.digests.DigestBrowserPanel;
import com.lf.digester.digests.DigestResult;
import com.lf.digester.core.DialogRegistry;
import com.lf.digester.core.Digester;
import com.lf.digester.limits.DataLimitsPanel;
import com.lf.vfslib.net.VFSConnection;
import com.lf.vfslib.net.VFSUtils;

import java.awt.GraphicsEnvironment;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.Icon;

import org.apache.commons.vfs2.FileObject;

/**
 * Runnable that takes all of its input from fields set by createTask; run() has no parameters. The
 * counters, totals and read buffer are fields that digestFile, digestUrl and captureIntermediates
 * all update, and run calls those methods one after another, never concurrently.
 */
public class DigestGeneratorTask implements Runnable {
  /**
   * Dialog that receives status, messages and progress, and whose isCancelled flag stops the scans
   * and read loops. The log helpers tolerate null, but the scanning and digest loops call it
   * directly, so run needs it set.
   */
  protected TaskDialog taskDialog = null;
  /**
   * Targets given by the caller. loadOptions turns null into an empty array when URLs are present.
   * Directories here are expanded in run, and isTargetFile compares only against these entries,
   * not against children found by scanning.
   */
  protected File[] targetFiles = null;
  /**
   * Text that replaces the id placeholder in the task, dialog and result titles; null is replaced
   * by an empty string.
   */
  protected String targetId = null;
  /**
   * VFS counterpart of targetFiles; loadOptions turns null into FileObject.EMPTY_ARRAY when files
   * are present.
   */
  protected FileObject[] targetUrls = null;
  /**
   * Settings that loadOptions reads by widget name, such as checkBoxMD5 or textFieldInclude;
   * finalize disposes it.
   */
  protected Settings optionsPanel = null;
  /**
   * Check settings. loadOptions refuses to run when this is null or empty. It supplies the
   * digest-file suffixes and, in refresh mode, the suffix filters passed to the analysis tasks.
   */
  protected Settings digestPanel = null;
  /**
   * Suffixes taken from digestPanel; a target whose name ends with one of them is treated as an
   * existing digest file.
   */
  protected Vector ignoredDigests = null;
  /**
   * Window that receives the result browser; when it is null, no browser is built.
   */
  protected ResultWindow desktop = null;
  /**
   * File view refreshed after digest files were created or removed. When this and fallbackWindow
   * are both null, run skips confirmLimits.
   */
  protected FileSelection parentWindow = null;
  /**
   * URL view refreshed after digest URLs were created or removed; confirmLimits uses its dock when
   * parentWindow is null.
   */
  protected FileObjectSelection fallbackWindow = null;
  /**
   * Connection handed to every URL writer except the PGP one.
   */
  protected VFSConnection vfsConnection = null;

  /**
   * Read buffer shared by both digest methods; captureIntermediates reads from it the chunk its
   * caller has just filled.
   */
  protected byte[] buffer = new byte[4096];
  /**
   * Digests plus signatures produced in this run; a failed target adds nothing because its result
   * vectors are emptied first.
   */
  protected int calculatedCount = 0;
  /**
   * Number of files the writers report as created; it is summed from their return values and shown
   * in the summary.
   */
  protected int createdFileCount = 0;
  protected int createdUrlCount = 0;
  /**
   * Total lengths of the filtered targets. They set the 100% mark for progress and are compared
   * against the configured limits in confirmLimits.
   */
  protected long totalFileLength = 0L;
  protected long totalUrlLength = 0L;
  /**
   * Bytes of targets already finished. Each digest call adds the full target length, even when
   * reading fails, so progress for the next target starts at the right offset.
   */
  protected long bytesProcessed = 0L;
  /**
   * Increases by one per algorithm for each intermediate point captured; 2 algorithms captured at
   * 3 positions give 6.
   */
  protected int intermediateCount = 0;
  /**
   * Parsed intermediate settings. run sets them to -1 first, and a value that fails to parse stays
   * -1. A count of -1 means no cap on the number of entries.
   */
  protected long linearBytes = 0L;
  protected int linearMax = 0;
  protected long expStart = 0L;
  protected int expMax = 0;

  protected boolean verbose = false;
  protected boolean stopOnError = false;
  /**
   * Refresh mode, which reuses digests that are still valid. loadOptions reads the refresh and
   * skip options only when this is set.
   */
  protected boolean refresh = false;
  /**
   * Passed unchanged, together with refreshTimestamp (default -1), to UrlDigestTask during refresh
   * analysis.
   */
  protected TreeMap urlDigestMap = null;
  protected long refreshTimestamp = -1L;

  /**
   * Algorithm switches read by loadOptions; addAlgorithms turns each enabled one into an algorithm
   * name, always in this order.
   */
  protected boolean md2Enabled = false;
  protected boolean md4Enabled = false;
  protected boolean md5Enabled = false;
  protected boolean ripemd128Enabled = false;
  protected boolean ripemd160Enabled = false;
  protected boolean ripemd256Enabled = false;
  protected boolean ripemd320Enabled = false;
  protected boolean sha1Enabled = false;
  protected boolean sha224Enabled = false;
  protected boolean sha256Enabled = false;
  protected boolean sha384Enabled = false;
  protected boolean sha512Enabled = false;
  protected boolean tigerEnabled = false;
  protected boolean whirlpoolEnabled = false;

  /**
   * Digest-file extension for each algorithm, paired with its name by addAlgorithms; loadOptions
   * replaces these defaults with the settings.
   */
  protected String md2Extension = ".md2";
  protected String md4Extension = ".md4";
  protected String md5Extension = ".md5";
  protected String ripemd128Extension = ".rip128";
  protected String ripemd160Extension = "rip160";
  protected String ripemd256Extension = "rip256";
  protected String ripemd320Extension = "rip320";
  protected String sha1Extension = ".sha";
  protected String sha224Extension = ".sha224";
  protected String sha256Extension = ".sha256";
  protected String sha384Extension = ".sha384";
  protected String sha512Extension = ".sha512";
  protected String tigerExtension = ".tiger";
  protected String whirlpoolExtension = ".wpool";
  /**
   * Either "lower" or "upper", enforced by loadOptions; "upper" makes every digest and
   * intermediate hex text uppercase.
   */
  protected String hexCase = "lower";
  /**
   * When false, results are only logged and shown. When true, loadOptions requires at least one
   * output format.
   */
  protected boolean writeFiles = false;
  /**
   * Flags ending in Target write one file per target, and flags ending in Dir write one summary
   * per parent directory. loadOptions rejects GNU together with BSD at the same level.
   */
  protected boolean gnuTarget = false;
  protected boolean gnuDir = false;
  protected boolean bsdTarget = false;
  protected boolean bsdDir = false;
  protected boolean pgpTarget = false;
  protected boolean xmlTarget = false;
  protected boolean xmlDir = false;
  /**
   * Passed to every writer; run forces it to true before rewriting in refresh mode.
   */
  protected boolean overwrite = false;
  protected boolean timestamp = false;
  protected boolean showResults = false;
  /**
   * Used only by the XML writers. digestFormat must be hex or base64, while the logged digest text
   * is always hex.
   */
  protected String xmlExtension = ".digest";
  protected String xmlComment = "";
  protected String summaryName = "summary";
  protected String digestFormat = "hex";
  /**
   * Regular expressions that must match a whole base name: replaceFirst has to leave nothing.
   * loadOptions checks each with Strings.isValidRegex when it is not blank.
   */
  protected String includePattern = "";
  protected String ignorePattern = "";
  /**
   * When set, targets ending in one of ignoredDigests are dropped in run and reported as ignored
   * digest files.
   */
  protected boolean ignoreExistingDigests = false;
  protected boolean includeSubdirs = false;
  protected boolean pgpAscii = false;
  protected boolean pgpBinary = false;
  /**
   * XML options; urlValue is passed to the XML writers only while urlEnabled is set, otherwise
   * null is passed.
   */
  protected boolean absolutePaths = false;
  protected boolean urlEnabled = false;
  protected boolean xmlPgp = false;
  protected boolean xmlPgpId = false;
  protected boolean xmlPgpName = false;
  protected boolean xmlPgpEmail = false;
  protected boolean xmlPgpUrl = false;

  /**
   * Intermediate modes from the radio buttons. run, the digest methods and captureIntermediates
   * test linearMode first, so linear wins if both are set.
   */
  protected boolean linearMode = false;
  protected boolean exponentialMode = false;
  /**
   * pgpExtension names per-target signature files; pgpVersion is set on each signer before the
   * signature is produced.
   */
  protected String pgpExtension = "";
  protected String pgpVersion = "";
  /**
   * Signing keys. loadOptions keeps only those with a private key ring, and run asks for one
   * passphrase per remaining key.
   */
  protected KeyPairInformation[] pgpKeys = null;
  /**
   * Optional map from hex key id (as made by KeyIds.toHex) to a display name that is copied onto
   * PGP results.
   */
  protected Hashtable pgpKeyNames = null;
  /**
   * Required whenever keys are given. run swaps its passphrase store for the length of the run and
   * restores the previous one in finally.
   */
  protected CryptoManager cryptoManager = null;

  /**
   * Refresh choices, read only when refresh is set. They control which formats are analysed and
   * whether artifacts and other formats are removed.
   */
  protected boolean refreshWriteFormats = false;
  protected boolean refreshAllFormats = false;
  protected boolean refreshRemoveOther = false;
  protected boolean refreshRemoveArtifacts = false;
  protected boolean refreshIgnoreMissing = false;
  /**
   * Passed to the refresh analysis; they control which stored timestamps and sizes are ignored
   * when judging whether an existing digest is still valid.
   */
  protected boolean skipTimestampGnuBsd = false;
  protected boolean skipTimestampPgp = false;
  protected boolean skipTimestampXml = false;
  protected boolean skipEntrySizeXml = false;
  protected boolean skipEntryTimestampXml = false;
  protected String urlValue = null;
  /**
   * Raw setting texts that run parses into linearBytes, linearMax, expStart and expMax at the
   * start of each run.
   */
  protected String linearBytesText = "";
  protected String linearMaxText = "";
  protected String expStartText = "";
  protected String expMaxText = "";

  /**
   * Holds, under the keys this class looks up through Digester.getClassText and formatClassText,
   * the texts for its log lines, statuses, dialogs and titles. The constructor is empty;
   * createTask fills in the fields.
   */
  @com.lf.commons.i18n.Titles(value = {@com.lf.commons.i18n.Title(key = "SCANNING", text = "Scanning for targets..."), @com.lf.commons.i18n.Title(key = "ASK_MAX_FILES", text = "<html>Do you really want to process %count% files?<br></html>"), @com.lf.commons.i18n.Title(key = "ASK_MAX_LENGTH", text = "<html>Do you really want to process %length% bytes of data?<br></html>"), @com.lf.commons.i18n.Title(key = "CALCULATED_SINGLE", text = "Calculated %count% digest/signature"), @com.lf.commons.i18n.Title(key = "CALCULATED_MULTI", text = "Calculated %count% digests/signatures"), @com.lf.commons.i18n.Title(key = "INTERMEDIATES_SINGLE", text = ", calculated %count% intermediate"), @com.lf.commons.i18n.Title(key = "INTERMEDIATES_MULTI", text = ", calculated %count% intermediates"), @com.lf.commons.i18n.Title(key = "FILES_SINGLE", text = ", created %count% file"), @com.lf.commons.i18n.Title(key = "FILES_MULTI", text = ", created %count% files"), @com.lf.commons.i18n.Title(key = "URLS_SINGLE", text = ", created %count% URL"), @com.lf.commons.i18n.Title(key = "URLS_MULTI", text = ", created %count% URLs"), @com.lf.commons.i18n.Title(key = "REMOVED_FILES_SINGLE", text = ", removed %count% file"), @com.lf.commons.i18n.Title(key = "REMOVED_FILES_MULTI", text = ", removed %count% files"), @com.lf.commons.i18n.Title(key = "REMOVED_URLS_SINGLE", text = ", removed %count% URL"), @com.lf.commons.i18n.Title(key = "REMOVED_URLS_MULTI", text = ", removed %count% URLs"), @com.lf.commons.i18n.Title(key = "GENERATE_TITLE", text = "Generate %id%"), @com.lf.commons.i18n.Title(key = "REFRESH_TITLE", text = "Refresh %id%"), @com.lf.commons.i18n.Title(key = "DIALOG_DESC", text = "Processing template %id%"), @com.lf.commons.i18n.Title(key = "NO_RESULT_WINDOW", text = "No result window specified"), @com.lf.commons.i18n.Title(key = "UNEXPECTED_ERROR", text = "Unexpected error, check log"), @com.lf.commons.i18n.Title(key = "CANCELLED", text = "Generating was cancelled"), @com.lf.commons.i18n.Title(key = "IGNORED", text = "Ignored"), @com.lf.commons.i18n.Title(key = "DIGEST_FILE", text = "(digest file)"), @com.lf.commons.i18n.Title(key = "DIGEST_URL", text = "(digest URL)"), @com.lf.commons.i18n.Title(key = "FILTER", text = "(filter)"), @com.lf.commons.i18n.Title(key = "REFRESH_EXISTS", text = "(digests/signatures recycled)"), @com.lf.commons.i18n.Title(key = "PROCESSING_FILE", text = "Calculating target file"), @com.lf.commons.i18n.Title(key = "PROCESSING_URL", text = "Calculating target URL"), @com.lf.commons.i18n.Title(key = "UNEXPECTED_ERROR_CLASS", text = "Unexpected error (%class%)"), @com.lf.commons.i18n.Title(key = "UNEXPECTED_ERROR_FILE", text = "Unexpected error (%file%)"), @com.lf.commons.i18n.Title(key = "UNEXPECTED_ERROR_URL", text = "Unexpected error (%url%)"), @com.lf.commons.i18n.Title(key = "FILE_ERROR_MSG", text = "Unexpected error while calculating file %file%"), @com.lf.commons.i18n.Title(key = "INVALID_TARGETS", text = "Either target files or URLs must be specified"), @com.lf.commons.i18n.Title(key = "INVALID_TARGET_FILES", text = "Target files are invalid"), @com.lf.commons.i18n.Title(key = "INVALID_TARGET_URLS", text = "Target URLs are invalid"), @com.lf.commons.i18n.Title(key = "INVALID_OPTIONS", text = "Generate options are invalid"), @com.lf.commons.i18n.Title(key = "INVALID_INCLUDE_PATTERN", text = "Include pattern is invalid"), @com.lf.commons.i18n.Title(key = "INVALID_IGNORE_PATTERN", text = "Ignore pattern is invalid"), @com.lf.commons.i18n.Title(key = "INVALID_FORMAT", text = "Digest format is invalid, needs to be either hex or base64"), @com.lf.commons.i18n.Title(key = "INVALID_HEX_CASE", text = "Digest hex case is invalid, needs to be either lower or upper"), @com.lf.commons.i18n.Title(key = "INVALID_FILE_FORMAT", text = "Target file formats are invalid, at least one format needs to be specified"), @com.lf.commons.i18n.Title(key = "INVALID_GNU_BSD", text = "Target file formats are invalid, either GNU or BSD format can be used"), @com.lf.commons.i18n.Title(key = "INVALID_PGP_KEYS", text = "PGP signature keys are invalid, at least one secret key must be specified"), @com.lf.commons.i18n.Title(key = "MISSING_CRYPTO_MANAGER", text = "PGP keys have been specified, the crypto manager is required"), @com.lf.commons.i18n.Title(key = "NO_TARGETS", text = "No targets found to be processed"), @com.lf.commons.i18n.Title(key = "GENERATING", text = "Generating %id%"), @com.lf.commons.i18n.Title(key = "REFRESHING", text = "Refreshing %id%"), @com.lf.commons.i18n.Title(key = "FILE_COUNT", text = "Number of target files: %COUNT%"), @com.lf.commons.i18n.Title(key = "FILE_TOTAL_LENGTH", text = "Total length of target files: %COUNT% bytes"), @com.lf.commons.i18n.Title(key = "URL_COUNT", text = "Number of target URLs: %COUNT%"), @com.lf.commons.i18n.Title(key = "URL_TOTAL_LENGTH", text = "Total length of target URLs: %COUNT% bytes"), @com.lf.commons.i18n.Title(key = "DIALOG_NO_SHOW", text = "Do not show dialog again"), @com.lf.commons.i18n.Title(key = "SCANNING_REFRESH", text = "Searching for best-matching existing digests/signatures..."), @com.lf.commons.i18n.Title(key = "REFRESH_FILE_RESULTS", text = "Analysis completed: found %digests% usable digests/signatures, %files% target file(s) will not be calculated"), @com.lf.commons.i18n.Title(key = "REFRESH_URL_RESULTS", text = "Analysis completed: found %digests% usable digests/signatures, %urls% target URL(s) will not be calculated"), @com.lf.commons.i18n.Title(key = "REFRESH_UPTODATE", text = ", digest files are up-to-date"), @com.lf.commons.i18n.Title(key = "REFRESH_DIGEST_ARTIFACTS", text = "Removed %count% artifact digests/signatures (missing target)"), @com.lf.commons.i18n.Title(key = "ASK_MAX_URLS", text = "<html>Do you really want to process %count% URLs?<br></html>"), @com.lf.commons.i18n.Title(key = "ASK_MAX_URLS_LENGTH", text = "<html>Do you really want to process %length% bytes of URL data?<br></html>"), @com.lf.commons.i18n.Title(key = "MISSING_CHECK_OPTIONS", text = "Check options are missing"), @com.lf.commons.i18n.Title(key = "COMMENT_FILE_RESULT", text = "Created file"), @com.lf.commons.i18n.Title(key = "COMMENT_URL_RESULT", text = "Created URL"), @com.lf.commons.i18n.Title(key = "COMMENT_DIGEST_RESULT", text = "Calculated")})
  public DigestGeneratorTask() {
  }

  /**
   * Releases the options panel and empties the digest suffix and key name collections when the
   * object is collected.
   */
  @Override
  protected void finalize() throws Throwable {
    super.finalize();
    if (optionsPanel != null) {
      optionsPanel.dispose();
    }
    if (ignoredDigests != null) {
      ignoredDigests.removeAllElements();
    }
    if (pgpKeyNames != null) {
      pgpKeyNames.clear();
    }
  }

  /**
   * Runs the whole job: validate options, gather and filter targets, confirm limits, collect
   * passphrases, optionally analyse existing digests, digest every target, write outputs, refresh
   * views, show results and report a summary. Any InterruptedException thrown along the way,
   * including the ones thrown deliberately for cancellation, ends in a cancelled status. Other
   * exceptions end in an error status. The finally block restores the passphrase store and empties
   * the working vectors.
   */
  @Override
  public void run() {
    PassphraseStore savedPassphraseStore;

    // loadOptions has already reported a failed status with its reason, so the method returns
    // without touching the dialog again.
    if (!loadOptions()) {
      return;
    }

    // Declared outside the try block so that finally can empty them whichever way the run ends.
    Vector algorithms = new Vector(0);
    Vector algorithmExtensions = new Vector(0);
    FileDigestTask fileDigestTask = null;
    UrlDigestTask urlDigestTask = null;
    Vector removedFiles = null;
    Vector removedUrls = null;
    Vector fileDigestEntries = new Vector(0);
    Vector urlDigestEntries = new Vector(0);
    Vector refreshedFiles = null;
    Vector refreshedUrls = null;
    DialogRegistry registry = Digester.getInstance().getOptions();
    // The store that was active before this run; finally puts it back only when a crypto manager
    // exists.
    savedPassphraseStore = null;
    if (cryptoManager != null) {
      savedPassphraseStore = cryptoManager.getPassphraseStore();
    }
    try {
      Digester digester = Digester.getInstance();
      String appVersion = digester.getDeployProps().getVersion();
      // New store built from the preferences and the application version; it receives the
      // passphrases entered below and is installed into the crypto manager for this run.
      PassphraseStore passphraseStore = new DefaultPassphraseStore(digester.getOptions().getPreferences(), appVersion);

      Vector targetFileList = new Vector(0);
      Vector targetUrlList = new Vector(0);

      // Reset here because the summary is built from these counters after all targets are
      // processed.
      this.calculatedCount = 0;
      this.createdFileCount = 0;
      this.createdUrlCount = 0;
      this.intermediateCount = 0;

      // -1 marks each intermediate setting as unset; the digest methods then skip linear mode, and
      // with -1 as the maximum there is no cap on entries.
      this.linearBytes = -1L;
      this.linearMax = -1;
      this.expStart = -1L;
      this.expMax = -1;

      // Example: linearBytesText "1K" and linearMaxText "10" would give capture points every
      // parsed 1K bytes, at most 10 of them. A text that fails to parse leaves its -1 in place.
      if (this.linearMode) {
        try {
          this.linearBytes = CommonUtils.parseSize(this.linearBytesText);
        } catch (Exception ignored) {
        }
        try {
          this.linearMax = Integer.parseInt(this.linearMaxText);
        } catch (Exception ignored) {
        }
      } else if (this.exponentialMode) {
        try {
          this.expStart = CommonUtils.parseSize(this.expStartText);
        } catch (Exception ignored) {
        }
        try {
          this.expMax = Integer.parseInt(this.expMaxText);
        } catch (Exception ignored) {
        }
      }
      // Expands the targets: plain files are added as they are. A directory adds its direct child
      // files, and adds deeper levels through TargetScanner only when includeSubdirs is set.
      log(Digester.getClassText(getClass(), "SCANNING"));

      for (File file : this.targetFiles) {
        if (file.isFile()) {
          targetFileList.addElement(file);
        } else if (file.isDirectory()) {
          for (File subFile : file.listFiles()) {
            if (subFile.isFile()) {
              targetFileList.addElement(subFile);
            } else if ((subFile.isDirectory()) && (this.includeSubdirs)) {
              // Scan errors are swallowed, so an unreadable subdirectory adds whatever was
              // collected before the failure.
              try {
                TargetScanner.collect(targetFileList, subFile, this.taskDialog);
              } catch (Exception ignored) {
              }
              // Checked after each subtree so a cancel during a long scan stops the run; the catch
              // turns InterruptedException into a cancelled status.
              if (this.taskDialog.isCancelled()) {
                throw new InterruptedException();
              }
            }
          }
        }
      }
      // Removes directory entries and names rejected by includePattern. The index is stepped back
      // after each removal so that the next element is not skipped.
      for (int i = 0; i < targetFileList.size(); i++) {
        File file = (File) targetFileList.elementAt(i);

        if (file.isDirectory()) {
          targetFileList.remove(i);
          i--;
        } else {
          boolean bMatch = true;
          if ((this.includePattern != null) && (!this.includePattern.trim().isEmpty())) {
            try {
              // Whole-name match: with pattern ".*\.iso", "disk.iso" becomes "" and is kept, while
              // "disk.iso.bak" leaves ".bak" and is dropped. If the regex throws, bMatch stays
              // true and the file is kept.
              bMatch = file.getName().replaceFirst(this.includePattern, "").isEmpty();
            } catch (Exception ignored) {
            }
          }
          if (!bMatch) {
            targetFileList.remove(i);
            i--;
          }
        }
      }
      // Same expansion for URLs. isFile and isDirectory are asked for each entry, and a directory
      // whose children cannot be listed contributes nothing.
      for (FileObject vfsUrl : this.targetUrls) {
        if (VFSUtils.isFile(vfsUrl, false)) {
          targetUrlList.addElement(vfsUrl);
        } else if (VFSUtils.isDirectory(vfsUrl, false)) {
          FileObject[] childUrls = null;
          try {
            childUrls = VFSUtils.getChildren(vfsUrl);
          } catch (Exception ignored) {
          }
          if (childUrls != null) {
            for (FileObject childUrl : childUrls) {
              if (VFSUtils.isFile(childUrl, false)) {
                targetUrlList.addElement(childUrl);
              } else if ((VFSUtils.isDirectory(childUrl, false)) && (this.includeSubdirs)) {
                try {
                  TargetScanner.collect(targetUrlList, childUrl, this.taskDialog);
                } catch (Exception ignored) {
                }
                if (this.taskDialog.isCancelled()) {
                  throw new InterruptedException();
                }
              }
            }
          }
        }
      }
      // Same directory and include-pattern filtering as for files, applied to the URL base name.
      for (int i = 0; i < targetUrlList.size(); i++) {
        FileObject vfsUrl = (FileObject) targetUrlList.elementAt(i);

        if (VFSUtils.isDirectory(vfsUrl, false)) {
          targetUrlList.remove(i);
          i--;
        } else {
          boolean bMatch = true;
          if ((this.includePattern != null) && (!this.includePattern.trim().isEmpty())) {
            try {
              bMatch = vfsUrl.getName().getBaseName().replaceFirst(this.includePattern, "").isEmpty();
            } catch (Exception ignored) {
            }
          }
          if (!bMatch) {
            targetUrlList.remove(i);
            i--;
          }
        }
      }
      // Totals are computed after filtering, so the limits and progress cover only what will
      // really be read. URL lengths use 0 as the fallback passed to getLength.
      this.totalFileLength = 0L;
      this.totalUrlLength = 0L;
      this.bytesProcessed = 0L;

      for (File file : (Vector<File>) targetFileList) {
        this.totalFileLength += file.length();
      }
      for (FileObject vfsUrl : (Vector<FileObject>) targetUrlList) {
        this.totalUrlLength += VFSUtils.getLength(vfsUrl, 0L);
      }
      if (this.verbose) {
        // Each call passes the placeholder and its value as parallel arrays; formatClassText
        // substitutes them into the text stored under the key.
        log(Digester.formatClassText(getClass(), "FILE_COUNT", new String[]{"(%COUNT%)"}, new String[]{String.valueOf(targetFileList.size())}));
        log(Digester.formatClassText(getClass(), "FILE_TOTAL_LENGTH", new String[]{"(%COUNT%)"}, new String[]{String.valueOf(this.totalFileLength)}));
        log(Digester.formatClassText(getClass(), "URL_COUNT", new String[]{"(%COUNT%)"}, new String[]{String.valueOf(targetUrlList.size())}));
        log(Digester.formatClassText(getClass(), "URL_TOTAL_LENGTH", new String[]{"(%COUNT%)"}, new String[]{String.valueOf(this.totalUrlLength)}));
      }
      // Limit dialogs appear only when a display exists and there is a window to anchor them.
      // Headless runs, or runs without any window, continue without asking.
      boolean bContinue = (GraphicsEnvironment.isHeadless()) || ((this.parentWindow == null) && (this.fallbackWindow == null)) || (confirmLimits(targetFileList, targetUrlList));

      if (!bContinue) {
        throw new InterruptedException();
      }
      // Signing is requested when at least one key remains after loadOptions filtered the keys.
      boolean bSign = (this.pgpKeys != null) && (this.pgpKeys.length >= 1);
      if (bSign) {
        for (KeyPairInformation key : this.pgpKeys) {
          String keyIdText = KeyIds.toHex(key.getKeyID());
          String passphrase = null;
          try {
            // With no display, no parent window is passed to the passphrase prompt.
            FileSelection keyParent = !GraphicsEnvironment.isHeadless() ? this.parentWindow : null;
            passphrase = this.cryptoManager.askPassphrase(keyIdText, keyParent);
          } catch (Exception ignored) {
          }
          // A null passphrase, whether from cancelling or from a swallowed exception, cancels the
          // whole run before any target is read.
          if (passphrase == null) {
            throw new InterruptedException();
          }
          passphraseStore.put(keyIdText, passphrase);
        }
      }

      // Installs the filled store so that signers created in the digest methods can find the
      // passphrases; finally restores the previous store.
      if (this.cryptoManager != null) {
        this.cryptoManager.setPassphraseStore(passphraseStore);
      }
      addAlgorithms(algorithms, algorithmExtensions);
      // When writing is on but the only format chosen is PGP, digests would have nowhere to go, so
      // the algorithm lists are emptied and only signatures are computed.
      if ((this.writeFiles) && (!this.gnuTarget) && (!this.gnuDir) && (!this.bsdTarget) && (!this.bsdDir) && (!this.xmlTarget) && (!this.xmlDir)) {
        algorithms.removeAllElements();
        algorithmExtensions.removeAllElements();
      }
      // This exception is not an InterruptedException, so the catch reports it as an unexpected
      // error.
      if ((!bSign) && (algorithms.isEmpty())) {
        throw new IllegalArgumentException("No algorithms and no signatures specified");
      }
      // Refresh analysis runs only when files are being written. The two tasks created here are
      // used again later to merge recycled results and remove files, which is why those later
      // steps sit under the same refresh and writeFiles conditions.
      if ((this.refresh) && (this.writeFiles)) {
        log(Digester.getClassText(getClass(), "SCANNING_REFRESH"));

        // When refreshWriteFormats is set, only the enabled formats are analysed; otherwise all
        // seven format codes are analysed.
        int[] iFormats = selectedFormats(this.refreshWriteFormats);

        Vector refreshOptions = CheckOptionsPanel.createSuffixFilters(this.digestPanel, false);

        // Existing XML digests are checked for intermediates only when XML output is on and an
        // intermediate mode is selected, because only then would new ones contain them.
        boolean checkIntermediates = ((this.xmlTarget) || (this.xmlDir)) && ((this.linearMode) || (this.exponentialMode));

        // Signatures exist in the outputs if PGP files are written or XML files embed PGP data, so
        // the analysis must also judge them.
        boolean bMetaSign = (this.pgpTarget) || (((this.xmlTarget) || (this.xmlDir)) && (this.xmlPgp));

        Vector targetFiles = FileTools.toVector(this.targetFiles);

        fileDigestTask = new FileDigestTask(targetFiles, this.includeSubdirs, iFormats, this.verbose, this.digestPanel, refreshOptions, this.taskDialog, "");

        // Returns the targets whose existing digests are still usable; they are skipped below and
        // their stored results are merged back before writing.
        refreshedFiles = fileDigestTask.analyze(targetFileList, algorithms, this.skipTimestampGnuBsd, this.skipTimestampPgp, this.skipTimestampXml, this.skipEntrySizeXml, this.skipEntryTimestampXml, checkIntermediates, this.refreshIgnoreMissing, bMetaSign);

        log(Digester.formatClassText(getClass(), "REFRESH_FILE_RESULTS", new String[]{"(%digests%)", "(%files%)"}, new String[]{String.valueOf(fileDigestTask.getUsableCount()), String.valueOf(refreshedFiles.size())}));

        // The temporary vector built from the original targets is emptied once the analysis has
        // used it.
        targetFiles.removeAllElements();

        Vector targetUrls = FileTools.toVector(this.targetUrls);

        urlDigestTask = new UrlDigestTask(targetUrls, this.includeSubdirs, iFormats, this.verbose, this.digestPanel, refreshOptions, this.taskDialog, this.urlDigestMap, this.refreshTimestamp, "");

        refreshedUrls = urlDigestTask.analyze(targetUrlList, algorithms, this.skipTimestampGnuBsd, this.skipTimestampPgp, this.skipTimestampXml, this.skipEntrySizeXml, this.skipEntryTimestampXml, checkIntermediates, this.refreshIgnoreMissing, bMetaSign);

        log(Digester.formatClassText(getClass(), "REFRESH_URL_RESULTS", new String[]{"(%digests%)", "(%urls%)"}, new String[]{String.valueOf(urlDigestTask.getUsableCount()), String.valueOf(refreshedUrls.size())}));

        targetUrls.removeAllElements();
      }
      // Makes the later contains checks work when no refresh analysis ran.
      if (refreshedFiles == null) {
        refreshedFiles = new Vector(0);
      }
      if (refreshedUrls == null) {
        refreshedUrls = new Vector(0);
      }
      // Second filter pass, on ignorePattern and on recycled targets, applied before any reading.
      for (int i = 0; i < targetFileList.size(); i++) {
        File file = (File) targetFileList.elementAt(i);

        boolean bIgnore = false;
        try {
          bIgnore = file.getName().replaceFirst(this.ignorePattern, "").isEmpty();
        } catch (Exception ignored) {
        }
        if (!bIgnore) {
          bIgnore = refreshedFiles.contains(file);
        }
        // Ignored or recycled targets are dropped unless the caller named them directly. Existing
        // digest files are dropped when ignoreExistingDigests is set, even if named. The removal
        // is by object, with the index stepped back.
        if (((bIgnore) && (!isTargetFile(file))) || ((this.ignoreExistingDigests) && (CheckOptionsPanel.endsWithAny(file
                .getName(), this.ignoredDigests)))) {
          targetFileList.remove(file);
          i--;
        }
      }
      for (int i = 0; i < targetUrlList.size(); i++) {
        FileObject vfsUrl = (FileObject) targetUrlList.elementAt(i);

        boolean bIgnore = false;
        try {
          bIgnore = vfsUrl.getName().getBaseName().replaceFirst(this.ignorePattern, "").isEmpty();
        } catch (Exception ignored) {
        }
        if (!bIgnore) {
          bIgnore = VFSUtils.contains(refreshedUrls, vfsUrl);
        }
        if (((bIgnore) && (!isTargetUrl(vfsUrl))) || ((this.ignoreExistingDigests) && (CheckOptionsPanel.endsWithAny(vfsUrl
                .getName()
                .getBaseName(), this.ignoredDigests)))) {
          targetUrlList.remove(vfsUrl);
          i--;
        }
      }
      // Each call appends one result per algorithm and per key. A true return means the user
      // cancelled, or a read failed while stopOnError is set; both end as a cancelled status.
      Vector fileDigestResults = new Vector(0);
      for (File file : (Vector<File>) targetFileList) {
        if (digestFile(file, fileDigestResults, algorithms, refreshedFiles, this.pgpKeys)) {
          throw new InterruptedException();
        }
      }
      Vector urlDigestResults = new Vector(0);
      for (FileObject vfsUrl : (Vector<FileObject>) targetUrlList) {
        if (digestUrl(vfsUrl, urlDigestResults, algorithms, refreshedUrls, this.pgpKeys)) {
          throw new InterruptedException();
        }
      }
      // Forces the bar to 100%, since the URL phase measures progress against a different total
      // than the file phase.
      this.taskDialog.setProgress(100.0F);

      if (this.writeFiles) {
        if (this.refresh) {
          // Refresh rewrites digest files in place, so overwriting is forced whatever the setting
          // says.
          this.overwrite = true;
          if (this.refreshRemoveArtifacts) {
            // Collects removed artifact files and URLs without duplicates so that the summary
            // counts each one once.
            Vector removedFileResults = fileDigestTask.removeArtifacts();
            removedFiles = new Vector(0);
            for (File file : (Vector<File>) removedFileResults) {
              if (!removedFiles.contains(file)) {
                removedFiles.addElement(file);
              }
            }
            removedFileResults.removeAllElements();
            Vector removedUrlResults = urlDigestTask.removeArtifacts();
            removedUrls = new Vector(0);
            for (FileObject vfsUrl : (Vector<FileObject>) removedUrlResults) {
              if (!VFSUtils.contains(removedUrls, vfsUrl)) {
                removedUrls.addElement(vfsUrl);
              }
            }
            removedUrlResults.removeAllElements();
          }
          // Results recycled by the analysis are combined with freshly computed ones, so rewritten
          // digest files list every target and not only the recalculated ones.
          Vector effectiveFileResults = fileDigestTask.getResults();
          for (DigestResult result : (Vector<DigestResult>) fileDigestResults) {
            effectiveFileResults.addElement(result);
          }
          // Union of the entries known to the analysis and the current targets; every one of them
          // gets its per-target file rewritten.
          Vector entryFiles = fileDigestTask.getEntries();
          for (File file : (Vector<File>) targetFileList) {
            if (!entryFiles.contains(file)) {
              entryFiles.addElement(file);
            }
          }
          if ((this.gnuTarget) || (this.bsdTarget) || (this.pgpTarget) || (this.xmlTarget)) {
            for (File file : (Vector<File>) entryFiles) {
              writeFileResults(file, effectiveFileResults, fileDigestEntries, algorithms, algorithmExtensions);
            }
          }
          if ((this.gnuDir) || (this.bsdDir) || (this.xmlDir)) {
            writeGroupedFileResults(entryFiles, effectiveFileResults, fileDigestEntries, algorithms, algorithmExtensions);
          }
          // Emptied after writing; these vectors come from the analysis task.
          effectiveFileResults.removeAllElements();
          entryFiles.removeAllElements();

          Vector effectiveUrlResults = urlDigestTask.getResults();
          for (DigestResult result : (Vector<DigestResult>) urlDigestResults) {
            effectiveUrlResults.addElement(result);
          }
          Vector entryUrls = urlDigestTask.getEntries();
          for (FileObject vfsUrl : (Vector<FileObject>) targetUrlList) {
            if (!VFSUtils.contains(entryUrls, vfsUrl)) {
              entryUrls.addElement(vfsUrl);
            }
          }
          if ((this.gnuTarget) || (this.bsdTarget) || (this.pgpTarget) || (this.xmlTarget)) {
            for (FileObject vfsUrl : (Vector<FileObject>) entryUrls) {
              writeUrlResults(vfsUrl, effectiveUrlResults, urlDigestEntries, algorithms, algorithmExtensions);
            }
          }
          if ((this.gnuDir) || (this.bsdDir) || (this.xmlDir)) {
            writeGroupedUrlResults(entryUrls, effectiveUrlResults, urlDigestEntries, algorithms, algorithmExtensions);
          }
          effectiveUrlResults.removeAllElements();
          entryUrls.removeAllElements();

          // Deletes digest files in formats that are not currently enabled, adding them to the
          // removal lists reported in the summary.
          if (this.refreshRemoveOther) {
            Vector removedOther = fileDigestTask.removeOtherFormats(selectedFormats(true));
            if (removedFiles == null) removedFiles = removedOther; else removedFiles.addAll(removedOther);
            removedOther = urlDigestTask.removeOtherFormats(selectedFormats(true));
            if (removedUrls == null) removedUrls = removedOther; else removedUrls.addAll(removedOther);
          }
        } else {
          // Without refresh, output is written only when something was computed for that target
          // kind.
          if (!fileDigestResults.isEmpty()) {
            if ((this.gnuTarget) || (this.bsdTarget) || (this.pgpTarget) || (this.xmlTarget)) {
              for (File file : (Vector<File>) targetFileList) {
                writeFileResults(file, fileDigestResults, fileDigestEntries, algorithms, algorithmExtensions);
              }
            }
            if ((this.gnuDir) || (this.bsdDir) || (this.xmlDir)) {
              writeGroupedFileResults(targetFileList, fileDigestResults, fileDigestEntries, algorithms, algorithmExtensions);
            }
          }
          if (!urlDigestResults.isEmpty()) {
            if ((this.gnuTarget) || (this.bsdTarget) || (this.pgpTarget) || (this.xmlTarget)) {
              for (FileObject vfsUrl : (Vector<FileObject>) targetUrlList) {
                writeUrlResults(vfsUrl, urlDigestResults, urlDigestEntries, algorithms, algorithmExtensions);
              }
            }
            if ((this.gnuDir) || (this.bsdDir) || (this.xmlDir)) {
              writeGroupedUrlResults(targetUrlList, urlDigestResults, urlDigestEntries, algorithms, algorithmExtensions);
            }
          }
        }
      }
      // A view is refreshed only when something was written for it or something was removed from
      // it.
      if (((!fileDigestEntries.isEmpty()) || ((removedFiles != null) && (!removedFiles.isEmpty()))) && (this.parentWindow != null)) {
        this.parentWindow.refresh();
      }
      if (((!urlDigestEntries.isEmpty()) || ((removedUrls != null) && (!removedUrls.isEmpty()))) && (this.fallbackWindow != null)) {
        this.fallbackWindow.refresh();
      }
      String summary;
      // Chooses the singular or plural message; zero takes the plural form.
      if (this.calculatedCount == 1) {
        summary = Digester.formatClassText(getClass(), "CALCULATED_SINGLE", new String[]{"(%count%)"}, new String[]{String.valueOf(this.calculatedCount)});
      } else {
        summary = Digester.formatClassText(getClass(), "CALCULATED_MULTI", new String[]{"(%count%)"}, new String[]{String.valueOf(this.calculatedCount)});
      }
      // The intermediates part appears only when at least one intermediate was captured.
      if (this.intermediateCount == 1) {
        summary = summary + Digester.formatClassText(getClass(), "INTERMEDIATES_SINGLE", new String[]{"(%count%)"}, new String[]{String.valueOf(this.intermediateCount)});
      } else if (this.intermediateCount >= 2) {
        summary = summary + Digester.formatClassText(getClass(), "INTERMEDIATES_MULTI", new String[]{"(%count%)"}, new String[]{String.valueOf(this.intermediateCount)});
      }
      // The created-files and created-URLs parts always appear, so zero reads as "created 0
      // files".
      if (this.createdFileCount == 1) {
        summary = summary + Digester.formatClassText(getClass(), "FILES_SINGLE", new String[]{"(%count%)"}, new String[]{String.valueOf(this.createdFileCount)});
      } else {
        summary = summary + Digester.formatClassText(getClass(), "FILES_MULTI", new String[]{"(%count%)"}, new String[]{String.valueOf(this.createdFileCount)});
      }
      if (this.createdUrlCount == 1) {
        summary = summary + Digester.formatClassText(getClass(), "URLS_SINGLE", new String[]{"(%count%)"}, new String[]{String.valueOf(this.createdUrlCount)});
      } else {
        summary = summary + Digester.formatClassText(getClass(), "URLS_MULTI", new String[]{"(%count%)"}, new String[]{String.valueOf(this.createdUrlCount)});
      }
      // Removal counts appear only after a writing refresh, and only when at least one item was
      // removed.
      if ((this.refresh) && (this.writeFiles) && ((removedFiles != null) || (removedUrls != null))) {
        if (removedFiles != null) {
          int iRemoved = removedFiles.size();

          if (iRemoved == 1) {
            summary = summary + Digester.formatClassText(getClass(), "REMOVED_FILES_SINGLE", new String[]{"(%count%)"}, new String[]{String.valueOf(iRemoved)});
          } else if (iRemoved >= 2) {
            summary = summary + Digester.formatClassText(getClass(), "REMOVED_FILES_MULTI", new String[]{"(%count%)"}, new String[]{String.valueOf(iRemoved)});
          }
        }
        if (removedUrls != null) {
          int iRemoved = removedUrls.size();

          if (iRemoved == 1) {
            summary = summary + Digester.formatClassText(getClass(), "REMOVED_URLS_SINGLE", new String[]{"(%count%)"}, new String[]{String.valueOf(iRemoved)});
          } else if (iRemoved >= 2) {
            summary = summary + Digester.formatClassText(getClass(), "REMOVED_URLS_MULTI", new String[]{"(%count%)"}, new String[]{String.valueOf(iRemoved)});
          }
        }
      }
      String titleText;
      // The browser opens when something was computed or written, a desktop exists, and either
      // nothing was written or the user asked to see results.
      if (((!fileDigestResults.isEmpty()) || (!urlDigestResults.isEmpty()) || (!fileDigestEntries.isEmpty()) || (!urlDigestEntries.isEmpty())) && (this.desktop != null) && ((!this.writeFiles) || (this.showResults))) {
        LimitedText summaryUnit = LimitedText.create(summary, 10000);

        titleText = Digester.getClassText(getClass(), "GENERATE_TITLE");
        if (this.refresh) {
          titleText = Digester.getClassText(getClass(), "REFRESH_TITLE");
        }
        try {
          // A failed placeholder replacement leaves the unreplaced title text in use.
          titleText = Strings.replace(titleText, "(%id%)", this.targetId != null ? this.targetId : "");
        } catch (Exception ignored) {
        }

        DigestBrowserPanel browserPanel = new DigestBrowserPanel(fileDigestResults, fileDigestEntries, urlDigestResults, urlDigestEntries, titleText, this.taskDialog.getIcon(), com.lf.commons.core.Help.getInstance(), false, null);

        String helpId = Digester.getStoredValue("DIGESTER_HELP_ID_RESULTS_WINDOW_GENERATE_TAB");
        if (helpId != null) {
          browserPanel.setHelpId(helpId);
        }
        // Registered so that the rest of the application can find the panel under GenerateResults.
        registry.register("GenerateResults", browserPanel);

        browserPanel.addDigestListener(new GenerateResultsListener(this, registry, browserPanel));

        this.desktop.addPanel(browserPanel);

        // When the desktop is docked, its dock is asked to bring it forward; failures are ignored.
        if (Dock.isDocked(this.desktop)) {
          try {
            this.desktop.getDock().show(this.desktop);
          } catch (Exception ignored) {
          }
        }
      }
      // Reported before the no-targets note so that the note appears in the log after the final
      // status.
      reportStatus(Task.STATUS_OK, summary);

      // Both lists are empty when nothing survived filtering. In a writing refresh this also means
      // every digest was recycled, hence the up-to-date suffix.
      if ((targetFileList.isEmpty()) && (targetUrlList.isEmpty())) {
        String none = Digester.getClassText(getClass(), "NO_TARGETS");
        if ((this.refresh) && (this.writeFiles)) {
          none = none + Digester.getClassText(getClass(), "REFRESH_UPTODATE");
        }
        log(none);
      }
    } catch (Exception ex) {
      ex.printStackTrace();

      // Only an exception whose class is exactly InterruptedException counts as a cancel; every
      // other type, subclasses included, is reported as an unexpected error.
      if (ex.getClass().getName().equals("java.lang.InterruptedException")) {
        reportStatus(Task.STATUS_CANCELLED, Digester.getClassText(getClass(), "CANCELLED"));
        return;
      }
      reportStatus(Task.STATUS_ERROR, Digester.getClassText(getClass(), "UNEXPECTED_ERROR"));

      ex.printStackTrace();

      return;
    } finally {
      // Restored even after an error or cancel, so later users of the crypto manager see the store
      // they had before.
      if (savedPassphraseStore != null) {
        this.cryptoManager.setPassphraseStore(savedPassphraseStore);
      }
      algorithms.removeAllElements();
      algorithmExtensions.removeAllElements();

      if (removedFiles != null) {
        removedFiles.removeAllElements();
      }
      if (removedUrls != null) {
        removedUrls.removeAllElements();
      }
      if (refreshedFiles != null) {
        refreshedFiles.removeAllElements();
      }
      if (refreshedUrls != null) {
        refreshedUrls.removeAllElements();
      }
    }
  }

  /**
   * Digests one file with every algorithm and signs it with every key in a single pass, appending
   * DigestResult entries to results. Status 3 marks ignored targets, 1 success and 2 failure.
   * Returns true only when the whole run must stop: on cancel, or on a read error while
   * stopOnError is set.
   */
  private boolean digestFile(File file, Vector results, Vector algorithms, Vector refreshedFiles, KeyPairInformation[] pgpKeys) {

    Date startTime = new Date();

    int bufferLength = 0;

    boolean bIgnore = false;
    try {
      // If the ignore regex throws, bIgnore stays false.
      bIgnore = file.getName().replaceFirst(this.ignorePattern, "").isEmpty();
    } catch (Exception ignored) {
    }
    boolean bDigest = CheckOptionsPanel.endsWithAny(file.getName(), this.ignoredDigests);

    // Ignored here: unnamed targets matching ignorePattern, digest files when
    // ignoreExistingDigests is set, and every recycled target, even a named one that run kept in
    // the list.
    if (((!isTargetFile(file)) && (bIgnore)) || ((this.ignoreExistingDigests) && (bDigest)) || (refreshedFiles.contains(file))) {
      String ignoredText = Digester.getClassText(getClass(), "IGNORED");
      String digestFileText = Digester.getClassText(getClass(), "DIGEST_FILE");
      String filterText = Digester.getClassText(getClass(), "FILTER");
      String recycledText = Digester.getClassText(getClass(), "REFRESH_EXISTS");
      // Comment priority: digest-file wins over recycled, which wins over the filter reason.
      String comment = ignoredText + " " + (bDigest ? digestFileText : refreshedFiles.contains(file) ? recycledText : filterText);
      for (String algorithm : (Vector<String>) algorithms) {
        // One status 3 placeholder per algorithm, with no digest bytes and zero elapsed time, so
        // the results still show the target; none is added for PGP keys.
        results.addElement(new DigestResult(file, null, algorithm, null, null, 0L, 3, comment, null, -1L, -1L));
      }
      if (this.verbose) {
        log(ignoredText + " " + file.getAbsolutePath() + " " + (bDigest ? digestFileText : refreshedFiles.contains(file) ? recycledText : filterText));
      }
      return false;
    }

    int iAlgorithms = algorithms.size();
    DigestEngine[] digesters = new DigestEngine[iAlgorithms];
    for (int i = 0; i < iAlgorithms; i++) {
      // A new engine per algorithm name and per file, so no state carries over from the previous
      // target.
      digesters[i] = DigestEngines.create((String) algorithms.elementAt(i));
      digesters[i].reset();
    }
    Vector digestBuffers = new Vector(iAlgorithms);
    Vector digestValues = new Vector(iAlgorithms);
    Vector intermediates = new Vector(iAlgorithms);
    // Holds one list per algorithm, in algorithm order; captureIntermediates adds to all of them
    // together, so they always have equal sizes.
    for (int i = 0; i < iAlgorithms; i++) {
      intermediates.addElement(new Vector(0));
    }
    int iPGPKeys = pgpKeys != null ? pgpKeys.length : 0;
    Vector pgpSignatures = new Vector(iPGPKeys);
    Vector pgpSignatureTexts = new Vector(iPGPKeys);
    String utf8Encoding = "UTF-8";
    PgpSigner[] signers = new PgpSigner[iPGPKeys];
    for (int i = 0; i < iPGPKeys; i++) {
      signers[i] = new PgpSigner();
      // Each signer uses the key's first user id.
      signers[i].init(this.cryptoManager, pgpKeys[i].getUserIDs()[0]);
    }
    int iStatus = 0;
    long previousBytesProcessed = this.bytesProcessed;
    long lMaxPosition = file.length();
    long lReadPosition = 0L;
    int iIntermediates = 0;
    long targetPosition = -1L;
    int maxEntries = -1;
    boolean hasTarget = false;

    // Intermediates are captured only when they can be shown or stored: no file output, or XML
    // output, and at least one algorithm.
    if (((!this.writeFiles) || (this.xmlTarget) || (this.xmlDir)) && (iAlgorithms != 0)) {
      if ((this.linearMode) && (this.linearBytes != -1L)) {
        // targetPosition is the zero-based index of the last byte covered by the first
        // intermediate. For linearBytes 1024 that is byte 1023, meaning the first capture covers
        // 1024 bytes.
        targetPosition = this.linearBytes - 1L;
        hasTarget = true;
        maxEntries = this.linearMax;
      } else if (this.exponentialMode) {
        // Unlike linear mode, this branch runs even when expStart is -1. The target then becomes
        // -2, which no read position can reach, so nothing is captured.
        targetPosition = this.expStart - 1L;
        hasTarget = true;
        maxEntries = this.expMax;
      }
    }
    try {
      log(Digester.getClassText(getClass(), "PROCESSING_FILE") + " " + file.getAbsolutePath());

      FileInputStream fileStream = new FileInputStream(file);

      // Reads until end of stream or cancel. Signers see every chunk, while digests go either
      // through the byte-wise capture path or the plain bulk update.
      while (!this.taskDialog.isCancelled()) {
        bufferLength = fileStream.read(this.buffer, 0, this.buffer.length);

        if (bufferLength <= 0) {
          break;
        }
        for (PgpSigner signer : signers) {
          signer.update(this.buffer, 0, bufferLength);
        }
        // Byte-wise capture is used only when the next target byte falls inside the chunk just
        // read and the cap has not been reached; every other chunk is digested in one call.
        if ((hasTarget) && ((maxEntries == -1) || (iIntermediates < maxEntries)) && (targetPosition >= lReadPosition) && (targetPosition < lReadPosition + bufferLength)) {

          targetPosition = captureIntermediates(lReadPosition, bufferLength, targetPosition, digesters, intermediates, maxEntries);

          // The first list's size is the number of capture points, since every list grows
          // together.
          iIntermediates = ((Vector) intermediates.elementAt(0)).size();
        } else {
          for (DigestEngine digester : digesters) {
            digester.update(this.buffer, 0, bufferLength);
          }
        }
        lReadPosition += bufferLength;
        previousBytesProcessed += bufferLength;
        // Progress covers all files: bytes of earlier files plus bytes read so far here, out of
        // totalFileLength.
        float progress = TaskDialog.computeProgress(0L, this.totalFileLength, previousBytesProcessed);

        this.taskDialog.setProgress(progress);
      }
      fileStream.close();
      // The stream is closed before the cancel check, and cancel returns true with no results
      // recorded.
      if (this.taskDialog.isCancelled()) {
        return true;
      }
      // The loop ends only at end of stream here, so bufferLength is 0 or -1. Clamping it makes
      // the update below pass zero bytes before finalising.
      if (bufferLength < 0) {
        bufferLength = 0;
      }
      for (DigestEngine digester : digesters) {
        digester.update(this.buffer, 0, bufferLength);

        byte[] digestBytes = new byte[digester.getDigestSize()];

        digester.doFinal(digestBytes, 0);

        // Always hex regardless of digestFormat; hexCase decides the letter case.
        String digestText = CommonUtils.toHex(digestBytes, this.hexCase.equals("upper"));

        digestBuffers.addElement(digestBytes);
        digestValues.addElement(digestText);

        // Logged when nothing is written, so the log carries the values, or when verbose is set.
        if ((!this.writeFiles) || (this.verbose)) {
          log(digester.getAlgorithmName() + " (" + file.getAbsolutePath() + ") = " + digestText);
        }
      }
      for (PgpSigner signer : signers) {
        signer.update(this.buffer, 0, bufferLength);

        signer.setVersion(this.pgpVersion);

        // Produces both the binary signature and the armored form, with the armored bytes read as
        // UTF-8 text.
        byte[] signatureBytes = signer.getSignature(false);
        String signatureText = new String(signer.getSignature(true), utf8Encoding);

        pgpSignatures.addElement(signatureBytes);
        pgpSignatureTexts.addElement(signatureText);
      }
      iStatus = 1;
    } catch (Exception ex) {
      // Any failure, including opening the file or signing, clears all partial values, so the
      // results below carry null data with status 2.
      ex.printStackTrace();

      iStatus = 2;

      String errorText = Digester.formatClassText(getClass(), "UNEXPECTED_ERROR_CLASS", new String[]{"(%class%)"}, new String[]{ex.getClass().getSimpleName()});

      digestBuffers.removeAllElements();
      digestValues.removeAllElements();
      intermediates.removeAllElements();
      pgpSignatures.removeAllElements();
      pgpSignatureTexts.removeAllElements();

      // Reported at error level with the file path.
      log(Digester.formatClassText(getClass(), "UNEXPECTED_ERROR_FILE", new String[]{"(%file%)"}, new String[]{file.getAbsolutePath()}), "err");

      // Returning true makes run stop; the target gets no results at all.
      if (this.stopOnError) {
        return true;
      }
    }
    // Counts only what succeeded, because a failure emptied these vectors.
    this.calculatedCount += digestBuffers.size();
    this.calculatedCount += pgpSignatures.size();

    // Adds the full length even after a failure, keeping progress for the next file aligned with
    // the totals.
    this.bytesProcessed += lMaxPosition;

    log("");

    // One result per algorithm, in the same order as algorithms and the digest vectors.
    for (int i = 0; i < iAlgorithms; i++) {
      // the intermediates were cleared when reading failed
      Vector intermediateEntries = iStatus == 2 ? null : (Vector) intermediates.elementAt(i);

      // Measured at the time each result is built, from the method start, so later results show
      // slightly more elapsed time.
      long elapsed = new Date().getTime() - startTime.getTime();

      byte[] digestBytes = iStatus == 2 ? null : (byte[]) digestBuffers.elementAt(i);
      String digestText = iStatus == 2 ? null : (String) digestValues.elementAt(i);

      String comment = Digester.getClassText(getClass(), "COMMENT_DIGEST_RESULT");

      results.addElement(new DigestResult(file, null, (String) algorithms.elementAt(i), digestBytes, digestText, elapsed, iStatus, comment, intermediateEntries, -1L, -1L));
    }

    digestBuffers.removeAllElements();
    digestValues.removeAllElements();

    intermediates.removeAllElements();
    // One PGPSIG result per key, tagged with the first user id and, when pgpKeyNames has an entry
    // for the hex key id, with its name.
    for (int i = 0; i < iPGPKeys; i++) {
      long elapsed = new Date().getTime() - startTime.getTime();

      byte[] digestBytes = iStatus == 2 ? null : (byte[]) pgpSignatures.elementAt(i);
      String digestText = iStatus == 2 ? null : (String) pgpSignatureTexts.elementAt(i);

      String comment = Digester.getClassText(getClass(), "COMMENT_DIGEST_RESULT");

      DigestResult pgpResult = new DigestResult(file, null, "PGPSIG", digestBytes, digestText, elapsed, iStatus, comment, null, -1L, -1L);

      pgpResult.setKeyUserId(pgpKeys[i].getUserIDs()[0]);
      String keyId = KeyIds.toHex(pgpKeys[i].getKeyID());
      String keyName = this.pgpKeyNames != null ? (String) this.pgpKeyNames.get(keyId) : null;
      if (keyName != null) {
        pgpResult.setKeyName(keyName);
      }
      results.addElement(pgpResult);
    }

    pgpSignatures.removeAllElements();
    pgpSignatureTexts.removeAllElements();
    return false;
  }

  /**
   * URL version of digestFile with the same filters, status codes, capture rules and return
   * meaning. It reads through the VFS content stream, measures progress against totalUrlLength,
   * and logs URIs without credentials.
   */
  private boolean digestUrl(FileObject vfsUrl, Vector results, Vector algorithms, Vector refreshedUrls, KeyPairInformation[] pgpKeys) {

    Date startTime = new Date();

    int bufferLength = 0;

    boolean bIgnore = false;
    try {
      // If the ignore regex throws, bIgnore stays false.
      bIgnore = vfsUrl.getName().getBaseName().replaceFirst(this.ignorePattern, "").isEmpty();
    } catch (Exception ignored) {
    }
    boolean bDigest = CheckOptionsPanel.endsWithAny(vfsUrl.getName().getBaseName(), this.ignoredDigests);

    // Same ignore rules as for files, applied to the base name; recycled URLs are checked with
    // VFSUtils.contains.
    if (((!isTargetUrl(vfsUrl)) && (bIgnore)) || ((this.ignoreExistingDigests) && (bDigest)) || (VFSUtils.contains(refreshedUrls, vfsUrl))) {
      String ignoredText = Digester.getClassText(getClass(), "IGNORED");
      String digestUrlText = Digester.getClassText(getClass(), "DIGEST_URL");
      String filterText = Digester.getClassText(getClass(), "FILTER");
      String recycledText = Digester.getClassText(getClass(), "REFRESH_EXISTS");
      String comment = ignoredText + " " + (bDigest ? digestUrlText : VFSUtils.contains(refreshedUrls, vfsUrl) ? recycledText : filterText);
      for (String algorithm : (Vector<String>) algorithms) {
        // Placeholder results carry the URL and no file, one per algorithm.
        results.addElement(new DigestResult(null, vfsUrl, algorithm, null, null, 0L, 3, comment, null, -1L, -1L));
      }
      if (this.verbose) {
        log(ignoredText + " " + vfsUrl + " " + (bDigest ? digestUrlText : VFSUtils.contains(refreshedUrls, vfsUrl) ? recycledText : filterText));
      }
      return false;
    }

    int iAlgorithms = algorithms.size();
    DigestEngine[] digesters = new DigestEngine[iAlgorithms];
    for (int i = 0; i < iAlgorithms; i++) {
      digesters[i] = DigestEngines.create((String) algorithms.elementAt(i));
      digesters[i].reset();
    }
    Vector digestBuffers = new Vector(iAlgorithms);
    Vector digestValues = new Vector(iAlgorithms);
    Vector intermediates = new Vector(iAlgorithms);
    for (int i = 0; i < iAlgorithms; i++) {
      intermediates.addElement(new Vector(0));
    }
    int iPGPKeys = pgpKeys != null ? pgpKeys.length : 0;
    Vector pgpSignatures = new Vector(iPGPKeys);
    Vector pgpSignatureTexts = new Vector(iPGPKeys);
    String utf8Encoding = "UTF-8";
    PgpSigner[] signers = new PgpSigner[iPGPKeys];
    for (int i = 0; i < iPGPKeys; i++) {
      signers[i] = new PgpSigner();
      signers[i].init(this.cryptoManager, pgpKeys[i].getUserIDs()[0]);
    }
    int iStatus = 0;
    long previousBytesProcessed = this.bytesProcessed;
    // A length that cannot be read falls back to 0; bytesProcessed then grows by 0 for this URL.
    long lMaxPosition = VFSUtils.getLength(vfsUrl, 0L);
    long lReadPosition = 0L;
    int iIntermediates = 0;
    long targetPosition = -1L;
    int maxEntries = -1;
    boolean hasTarget = false;

    // Same conditions and starting positions for intermediates as in digestFile.
    if (((!this.writeFiles) || (this.xmlTarget) || (this.xmlDir)) && (iAlgorithms != 0)) {
      if ((this.linearMode) && (this.linearBytes != -1L)) {
        targetPosition = this.linearBytes - 1L;
        hasTarget = true;
        maxEntries = this.linearMax;
      } else if (this.exponentialMode) {
        targetPosition = this.expStart - 1L;
        hasTarget = true;
        maxEntries = this.expMax;
      }
    }
    try {
      // Logged without credentials, so user information in the URI stays out of the log.
      log(Digester.getClassText(getClass(), "PROCESSING_URL") + " " + VFSUtils.getDisplayURIWithoutCredentials(vfsUrl, null));

      InputStream urlStream = vfsUrl.getContent().getInputStream();

      while (!this.taskDialog.isCancelled()) {
        // Same loop as for files: signers get every chunk, and digests are updated byte-wise only
        // in chunks that hold a capture point.
        bufferLength = urlStream.read(this.buffer, 0, this.buffer.length);

        if (bufferLength <= 0) {
          break;
        }
        for (PgpSigner signer : signers) {
          signer.update(this.buffer, 0, bufferLength);
        }
        if ((hasTarget) && ((maxEntries == -1) || (iIntermediates < maxEntries)) && (targetPosition >= lReadPosition) && (targetPosition < lReadPosition + bufferLength)) {

          targetPosition = captureIntermediates(lReadPosition, bufferLength, targetPosition, digesters, intermediates, maxEntries);

          iIntermediates = ((Vector) intermediates.elementAt(0)).size();
        } else {
          for (DigestEngine digester : digesters) {
            digester.update(this.buffer, 0, bufferLength);
          }
        }
        lReadPosition += bufferLength;
        previousBytesProcessed += bufferLength;
        // Progress out of totalUrlLength, starting from bytesProcessed as it stood when this URL
        // began.
        float progress = TaskDialog.computeProgress(0L, this.totalUrlLength, previousBytesProcessed);

        this.taskDialog.setProgress(progress);
      }
      // The stream is closed before the cancel check; a cancel then returns true with no results.
      urlStream.close();
      if (this.taskDialog.isCancelled()) {
        return true;
      }
      // Only end of stream reaches here, so the clamped length adds no bytes before finalising.
      if (bufferLength < 0) {
        bufferLength = 0;
      }
      for (DigestEngine digester : digesters) {
        digester.update(this.buffer, 0, bufferLength);

        byte[] digestBytes = new byte[digester.getDigestSize()];

        digester.doFinal(digestBytes, 0);

        // Hex text in the configured case, as for files.
        String digestText = CommonUtils.toHex(digestBytes, this.hexCase.equals("upper"));

        digestBuffers.addElement(digestBytes);
        digestValues.addElement(digestText);

        if ((!this.writeFiles) || (this.verbose)) {
          log(digester.getAlgorithmName() + " (" + VFSUtils.getDisplayURIWithoutCredentials(vfsUrl, null) + ") = " + digestText);
        }
      }
      for (PgpSigner signer : signers) {
        signer.update(this.buffer, 0, bufferLength);
        signer.setVersion(this.pgpVersion);

        byte[] signatureBytes = signer.getSignature(false);
        // Armored signature bytes decoded as UTF-8 text.
        String signatureText = new String(signer.getSignature(true), utf8Encoding);

        pgpSignatures.addElement(signatureBytes);
        pgpSignatureTexts.addElement(signatureText);
      }
      iStatus = 1;
    } catch (Exception ex) {
      // Any failure clears the partial values, giving status 2 results with null data.
      ex.printStackTrace();

      iStatus = 2;

      String errorText = Digester.formatClassText(getClass(), "UNEXPECTED_ERROR_CLASS", new String[]{"(%class%)"}, new String[]{ex.getClass().getSimpleName()});

      digestBuffers.removeAllElements();
      digestValues.removeAllElements();
      intermediates.removeAllElements();
      pgpSignatures.removeAllElements();
      pgpSignatureTexts.removeAllElements();

      // The error line shows only the user name from the URI, not the password.
      log(Digester.formatClassText(getClass(), "UNEXPECTED_ERROR_URL", new String[]{"(%url%)"}, new String[]{VFSUtils.getDisplayURIUsernameOnly(vfsUrl, null)}), "err");

      if (this.stopOnError) {
        return true;
      }
    }
    // Successes only, because a failure emptied these vectors.
    this.calculatedCount += digestBuffers.size();
    this.calculatedCount += pgpSignatures.size();

    // Advanced even on failure so that progress for the next URL stays aligned.
    this.bytesProcessed += lMaxPosition;

    log("");

    // One result per algorithm, in algorithm order, each carrying its intermediates or null after
    // a failure.
    for (int i = 0; i < iAlgorithms; i++) {
      // the intermediates were cleared when reading failed
      Vector intermediateEntries = iStatus == 2 ? null : (Vector) intermediates.elementAt(i);

      long elapsed = new Date().getTime() - startTime.getTime();

      byte[] digestBytes = iStatus == 2 ? null : (byte[]) digestBuffers.elementAt(i);
      String digestText = iStatus == 2 ? null : (String) digestValues.elementAt(i);

      String comment = Digester.getClassText(getClass(), "COMMENT_DIGEST_RESULT");

      results.addElement(new DigestResult(null, vfsUrl, (String) algorithms.elementAt(i), digestBytes, digestText, elapsed, iStatus, comment, intermediateEntries, -1L, -1L));
    }

    digestBuffers.removeAllElements();
    digestValues.removeAllElements();

    intermediates.removeAllElements();
    // One PGPSIG result per key, with the first user id and the optional name from pgpKeyNames.
    for (int i = 0; i < iPGPKeys; i++) {
      long elapsed = new Date().getTime() - startTime.getTime();

      byte[] digestBytes = iStatus == 2 ? null : (byte[]) pgpSignatures.elementAt(i);
      String digestText = iStatus == 2 ? null : (String) pgpSignatureTexts.elementAt(i);

      String comment = Digester.getClassText(getClass(), "COMMENT_DIGEST_RESULT");

      DigestResult pgpResult = new DigestResult(null, vfsUrl, "PGPSIG", digestBytes, digestText, elapsed, iStatus, comment, null, -1L, -1L);

      pgpResult.setKeyUserId(pgpKeys[i].getUserIDs()[0]);
      String keyId = KeyIds.toHex(pgpKeys[i].getKeyID());
      String keyName = this.pgpKeyNames != null ? (String) this.pgpKeyNames.get(keyId) : null;
      if (keyName != null) {
        pgpResult.setKeyName(keyName);
      }
      results.addElement(pgpResult);
    }

    pgpSignatures.removeAllElements();
    pgpSignatureTexts.removeAllElements();
    return false;
  }

  /**
   * Feeds the current chunk to every digester one byte at a time and, at each capture point inside
   * it, finalises a copy of each digester so the running digest continues untouched. Returns the
   * next capture position, so the caller resumes with the right target. Several capture points in
   * one chunk are all taken in one call.
   */
  private long captureIntermediates(long lReadPosition, int bufferLength, long currentIntermediate, DigestEngine[] digesters, Vector intermediates, int maxEntries) {

    // Entries already taken for this target, read from the first algorithm's list since all lists
    // grow together.
    int entryCount = ((Vector) intermediates.elementAt(0)).size();

    for (int i = 0; i < bufferLength; i++) {
      for (DigestEngine digester : digesters) {
        digester.update(this.buffer, i, 1);
      }
      // The position test uses absolute offsets: with lReadPosition 4096 and i 10, byte 4106 is
      // checked. After the cap is reached, the rest of the chunk is still digested but nothing
      // more is captured.
      if ((lReadPosition + i == currentIntermediate) && ((maxEntries == -1) || (entryCount < maxEntries))) {

        for (int j = 0; j < digesters.length; j++) {
          // The copy is finalised instead of the live engine, which keeps hashing the remaining
          // bytes.
          DigestEngine intermediate = DigestEngines.copy(digesters[j]);

          String digesterName = digesters[j].getAlgorithmName();

          byte[] intermediateBytes = new byte[intermediate.getDigestSize()];
          intermediate.doFinal(intermediateBytes, 0);

          String intermediateText = CommonUtils.toHex(intermediateBytes, this.hexCase.equals("upper"));

          // Stores the number of bytes covered, not the zero-based index: a capture at byte 1023
          // records 1024.
          IntermediateDigest entry = new IntermediateDigest(digesterName, intermediateBytes, intermediateText, currentIntermediate + 1L);

          ((Vector) intermediates.elementAt(j)).addElement(entry);

          this.intermediateCount += 1;
        }
        entryCount++;
        // Linear example: linearBytes 1000 gives captures at bytes 999, 1999, 2999 and 3999 of the
        // first 4096-byte chunk, and 4999 is returned for the next chunk. Exponential: 1023
        // becomes ((1023 + 1) << 1) - 1 = 2047, then 4095, doubling the covered length each time.
        if (this.linearMode) {
          currentIntermediate += this.linearBytes;
        } else if (this.exponentialMode) {
          currentIntermediate = (currentIntermediate + 1L << 1) - 1L;
        }
      }
    }
    return currentIntermediate;
  }

  /**
   * Writes per-target outputs for one file: GNU or BSD files for each algorithm, then one PGP
   * signature file and one XML file that cover all results. Created counts are added to
   * createdFileCount. results holds every file's results, and the writers receive the file it
   * concerns.
   */
  private void writeFileResults(File file, Vector results, Vector targetFiles, Vector algorithms, Vector algorithmExtensions) {

    int algorithmCount = algorithms.size();

    Vector createdResults = new Vector(0);

    String comment = Digester.getClassText(getClass(), "COMMENT_FILE_RESULT");

    for (int i = 0; i < algorithmCount; i++) {
      String algorithmName = (String) algorithms.elementAt(i);

      // Extension at the same index as the algorithm name; addAlgorithms fills both vectors in
      // step, so the indexes line up.
      String algorithmExtension = (String) algorithmExtensions.elementAt(i);

      if (this.gnuTarget) {
        this.createdFileCount += FileDigestWriter.writeGnu(file, results, targetFiles, algorithmName, algorithmExtension, this.overwrite, this.timestamp, createdResults, this.verbose, comment);
      }

      if (this.bsdTarget) {
        this.createdFileCount += FileDigestWriter.writeBsd(file, results, targetFiles, algorithmName, algorithmExtension, this.overwrite, this.timestamp, createdResults, this.verbose, comment);
      }

      // Each created entry is a pair of message text and log level, logged and then cleared before
      // the next algorithm.
      for (String[] created : (Vector<String[]>) createdResults) {
        log(created[0], created[1]);
      }
      createdResults.removeAllElements();
    }
    if (this.pgpTarget) {
      this.createdFileCount += FileDigestWriter.writePgp(file, results, targetFiles, this.pgpAscii, this.pgpExtension, this.overwrite, this.timestamp, createdResults, this.verbose, comment);

      for (String[] created : (Vector<String[]>) createdResults) {
        log(created[0], created[1]);
      }
      createdResults.removeAllElements();
    }
    if (this.xmlTarget) {
      // XML writing passes the crypto manager and the XML PGP flags, so the file can embed
      // signature data from the results.
      this.createdFileCount += FileDigestWriter.writeXml(file, results, targetFiles, this.xmlExtension, this.overwrite, this.absolutePaths, this.digestFormat, this.xmlComment, this.timestamp, createdResults, this.verbose, this.urlEnabled ? this.urlValue : null, this.xmlPgp, this.xmlPgpId, this.xmlPgpName, this.xmlPgpEmail, this.xmlPgpUrl, comment, this.cryptoManager);

      for (String[] created : (Vector<String[]>) createdResults) {
        log(created[0], created[1]);
      }
      createdResults.removeAllElements();
    }
  }

  /**
   * URL version of writeFileResults. GNU, BSD and XML writers receive the VFS connection; the PGP
   * writer does not.
   */
  private void writeUrlResults(FileObject vfsUrl, Vector results, Vector targetUrls, Vector algorithms, Vector algorithmExtensions) {

    int algorithmCount = algorithms.size();

    Vector createdResults = new Vector(0);

    String comment = Digester.getClassText(getClass(), "COMMENT_URL_RESULT");

    for (int i = 0; i < algorithmCount; i++) {
      String algorithmName = (String) algorithms.elementAt(i);

      String algorithmExtension = (String) algorithmExtensions.elementAt(i);

      if (this.gnuTarget) {
        // Adds the writer's returned count to createdUrlCount, which feeds the summary.
        this.createdUrlCount += UrlDigestWriter.writeGnu(vfsUrl, results, targetUrls, algorithmName, algorithmExtension, this.overwrite, this.timestamp, createdResults, this.verbose, comment, this.vfsConnection);
      }

      if (this.bsdTarget) {
        this.createdUrlCount += UrlDigestWriter.writeBsd(vfsUrl, results, targetUrls, algorithmName, algorithmExtension, this.overwrite, this.timestamp, createdResults, this.verbose, comment, this.vfsConnection);
      }

      for (String[] created : (Vector<String[]>) createdResults) {
        log(created[0], created[1]);
      }
      createdResults.removeAllElements();
    }
    if (this.pgpTarget) {
      this.createdUrlCount += UrlDigestWriter.writePgp(vfsUrl, results, targetUrls, this.pgpAscii, this.pgpExtension, this.overwrite, this.timestamp, createdResults, this.verbose, comment);

      for (String[] created : (Vector<String[]>) createdResults) {
        log(created[0], created[1]);
      }
      createdResults.removeAllElements();
    }
    if (this.xmlTarget) {
      this.createdUrlCount += UrlDigestWriter.writeXml(vfsUrl, results, targetUrls, this.xmlExtension, this.overwrite, this.absolutePaths, this.digestFormat, this.xmlComment, this.timestamp, createdResults, this.verbose, this.urlEnabled ? this.urlValue : null, this.xmlPgp, this.xmlPgpId, this.xmlPgpName, this.xmlPgpEmail, this.xmlPgpUrl, comment, this.cryptoManager, this.vfsConnection);

      for (String[] created : (Vector<String[]>) createdResults) {
        log(created[0], created[1]);
      }
      createdResults.removeAllElements();

      createdResults.removeAllElements();
    }
  }

  /**
   * Groups files by parent directory and writes one GNU, BSD or XML summary per directory,
   * covering every algorithm. Hashtable enumeration order is unspecified, so summaries are written
   * in no fixed directory order.
   */
  private void writeGroupedFileResults(Vector files, Vector results, Vector targetFiles, Vector algorithms, Vector algorithmExtensions) {

    String comment = Digester.getClassText(getClass(), "COMMENT_FILE_RESULT");

    Hashtable pathFiles = FileTools.groupFilesByParent(files);

    Vector createdResults = new Vector(0);

    Enumeration pathEnumeration = pathFiles.keys();
    while (pathEnumeration.hasMoreElements()) {
      File path = (File) pathEnumeration.nextElement();
      Vector pathResults = (Vector) pathFiles.get(path);

      if (this.gnuDir) {
        // summaryName is the base name of the summary file each writer creates in the directory.
        this.createdFileCount += FileDigestWriter.writeGnuSummary(path, pathResults, results, targetFiles, algorithms, algorithmExtensions, this.overwrite, this.summaryName, createdResults, this.verbose, comment);
      }

      if (this.bsdDir) {
        this.createdFileCount += FileDigestWriter.writeBsdSummary(path, pathResults, results, targetFiles, algorithms, algorithmExtensions, this.overwrite, this.summaryName, createdResults, this.verbose, comment);
      }

      if (this.xmlDir) {
        this.createdFileCount += FileDigestWriter.writeXmlSummary(path, pathResults, results, targetFiles, this.overwrite, this.summaryName, this.xmlExtension, this.absolutePaths, this.digestFormat, this.xmlComment, createdResults, this.verbose, this.urlEnabled ? this.urlValue : null, this.xmlPgp, this.xmlPgpId, this.xmlPgpName, this.xmlPgpEmail, this.xmlPgpUrl, comment, this.cryptoManager);
      }

      for (String[] created : (Vector<String[]>) createdResults) {
        log(created[0], created[1]);
      }
      createdResults.removeAllElements();

      // The per-directory list belongs to the grouping result and is emptied once its summaries
      // are written.
      pathResults.removeAllElements();
    }

    pathFiles.clear();
  }

  /**
   * URL version of writeGroupedFileResults. Grouping returns a TreeMap, so parents are visited in
   * the map's key order.
   */
  private void writeGroupedUrlResults(Vector urls, Vector results, Vector targetUrls, Vector algorithms, Vector algorithmExtensions) {

    String comment = Digester.getClassText(getClass(), "COMMENT_URL_RESULT");

    TreeMap pathUrls = FileTools.groupUrlsByParent(urls);

    Vector createdResults = new Vector(0);

    for (FileObject path : (Set<FileObject>) pathUrls.keySet()) {
      // Child URLs of this parent, handed to every summary writer.
      Vector pathResults = (Vector) pathUrls.get(path);

      if (this.gnuDir) {
        this.createdUrlCount += UrlDigestWriter.writeGnuSummary(path, pathResults, results, targetUrls, algorithms, algorithmExtensions, this.overwrite, this.summaryName, createdResults, this.verbose, comment, this.vfsConnection);
      }

      if (this.bsdDir) {
        this.createdUrlCount += UrlDigestWriter.writeBsdSummary(path, pathResults, results, targetUrls, algorithms, algorithmExtensions, this.overwrite, this.summaryName, createdResults, this.verbose, comment, this.vfsConnection);
      }

      if (this.xmlDir) {
        this.createdUrlCount += UrlDigestWriter.writeXmlSummary(path, pathResults, results, targetUrls, this.overwrite, this.summaryName, this.xmlExtension, this.absolutePaths, this.digestFormat, this.xmlComment, createdResults, this.verbose, this.urlEnabled ? this.urlValue : null, this.xmlPgp, this.xmlPgpId, this.xmlPgpName, this.xmlPgpEmail, this.xmlPgpUrl, comment, this.cryptoManager, this.vfsConnection);
      }

      for (String[] created : (Vector<String[]>) createdResults) {
        log(created[0], created[1]);
      }
      createdResults.removeAllElements();

      pathResults.removeAllElements();
    }

    pathUrls.clear();
  }

  /**
   * Builds the parallel name and extension vectors in a fixed order, MD2 through Whirlpool. The
   * names are the strings passed to DigestEngines.create and stored in each DigestResult.
   */
  private void addAlgorithms(Vector algorithms, Vector algorithmExtensions) {
    if (this.md2Enabled) {
      algorithms.addElement("MD2");
      algorithmExtensions.addElement(this.md2Extension);
    }
    if (this.md4Enabled) {
      algorithms.addElement("MD4");
      algorithmExtensions.addElement(this.md4Extension);
    }
    if (this.md5Enabled) {
      algorithms.addElement("MD5");
      algorithmExtensions.addElement(this.md5Extension);
    }
    if (this.ripemd128Enabled) {
      algorithms.addElement("RIPEMD128");
      algorithmExtensions.addElement(this.ripemd128Extension);
    }
    if (this.ripemd160Enabled) {
      algorithms.addElement("RIPEMD160");
      algorithmExtensions.addElement(this.ripemd160Extension);
    }
    if (this.ripemd256Enabled) {
      algorithms.addElement("RIPEMD256");
      algorithmExtensions.addElement(this.ripemd256Extension);
    }
    if (this.ripemd320Enabled) {
      algorithms.addElement("RIPEMD320");
      algorithmExtensions.addElement(this.ripemd320Extension);
    }
    if (this.sha1Enabled) {
      algorithms.addElement("SHA-1");
      algorithmExtensions.addElement(this.sha1Extension);
    }
    if (this.sha224Enabled) {
      algorithms.addElement("SHA-224");
      algorithmExtensions.addElement(this.sha224Extension);
    }
    if (this.sha256Enabled) {
      algorithms.addElement("SHA-256");
      algorithmExtensions.addElement(this.sha256Extension);
    }
    if (this.sha384Enabled) {
      algorithms.addElement("SHA-384");
      algorithmExtensions.addElement(this.sha384Extension);
    }
    if (this.sha512Enabled) {
      algorithms.addElement("SHA-512");
      algorithmExtensions.addElement(this.sha512Extension);
    }
    if (this.tigerEnabled) {
      algorithms.addElement("Tiger");
      algorithmExtensions.addElement(this.tigerExtension);
    }
    if (this.whirlpoolEnabled) {
      algorithms.addElement("Whirlpool");
      algorithmExtensions.addElement(this.whirlpoolExtension);
    }
  }

  /**
   * Asks the user, in a fixed order, about too many files, too many file bytes, too many URLs and
   * too many URL bytes. Each question appears only when its limit is exceeded and the user has not
   * suppressed it. Returns false on the first cancel or close, which run turns into a cancelled
   * status.
   */
  private boolean confirmLimits(Vector targetFiles, Vector targetUrls) {
    DialogRegistry dialogRegistry = Digester.getInstance().getOptions();
    // run calls this only when at least one window is set, so the dock comes from parentWindow if
    // present and otherwise from fallbackWindow.
    Dock dock = this.parentWindow != null ? this.parentWindow.getDock() : this.fallbackWindow.getDock();

    // Limit from the preferences, defaulting to 1000 files. Example: 1001 targets with the dialog
    // not suppressed open the question.
    int maxFileCount = DataLimitsPanel.loadMaxFiles("OptionsLimits", dialogRegistry.getPreferences(), 1000);

    boolean fileCountDialogVisible = SuppressedDialogsPanel.isShown("OptionsSuppressed", dialogRegistry.getPreferences(), "SUPPRESSED_GENERATOR_MAX_FILES", true);

    if ((targetFiles.size() > maxFileCount) && (fileCountDialogVisible)) {
      ChoiceDialog fileCountDialog = ChoiceDialog.create(dock);
      fileCountDialog.setMessage(Digester.formatClassText(getClass(), "ASK_MAX_FILES", new String[]{"(%count%)"}, new String[]{String.valueOf(targetFiles.size())}));

      fileCountDialog.setCloseKey(KeyEvent.VK_ESCAPE);

      Digester.getInstance().applyMenu(fileCountDialog);

      // The check box, when ticked, stores the dialog as suppressed so that future runs skip this
      // question and go ahead.
      fileCountDialog.addCheckBox(Digester.getClassText(getClass(), "DIALOG_NO_SHOW"), false);

      fileCountDialog.setHelpId(Digester.getStoredValue("DIGESTER_HELP_ID_CHOICE_DIALOG_GENERATOR_MAX_FILES"));

      fileCountDialog.getButton(BaseDialog.BUTTON_YES).setName("BUTTON_YES");
      fileCountDialog.getButton(BaseDialog.BUTTON_CANCEL).setName("BUTTON_CANCEL");
      // The default option is 1, the same answer that is treated as cancel below.
      fileCountDialog.setDefaultOption(1);

      String id = "GeneratorAskMaxFiles";
      // Registered only while showing, under an id other code can look up; unregistered right
      // after the answer.
      Digester.registerUnit(id, fileCountDialog);
      int iAnswer = fileCountDialog.showDialog();
      // Saved whatever the answer, so "do not show again" also applies when the user cancels.
      SuppressedDialogsPanel.setShown("OptionsSuppressed", dialogRegistry.getPreferences(), "SUPPRESSED_GENERATOR_MAX_FILES", !fileCountDialog.isCheckBoxSelected());
      Digester.unregisterUnit(id);

      // Closing the dialog counts as a refusal, like answer 1.
      if ((iAnswer == 1) || (iAnswer == BaseDialog.CLOSED_OPTION)) {
        return false;
      }
    }
    // Byte limit parsed from its stored text, defaulting to "1G".
    long maxFileLength = CommonUtils.parseSize(DataLimitsPanel.loadMaxLength("OptionsLimits", dialogRegistry.getPreferences(), "1G"));
    boolean fileLengthDialogVisible = SuppressedDialogsPanel.isShown("OptionsSuppressed", dialogRegistry.getPreferences(), "SUPPRESSED_GENERATOR_MAX_LENGTH", true);

    if ((this.totalFileLength > maxFileLength) && (fileLengthDialogVisible)) {
      ChoiceDialog fileLengthDialog = ChoiceDialog.create(dock);
      fileLengthDialog.setMessage(Digester.formatClassText(getClass(), "ASK_MAX_LENGTH", new String[]{"(%length%)"}, new String[]{String.valueOf(this.totalFileLength)}));

      fileLengthDialog.setCloseKey(KeyEvent.VK_ESCAPE);

      Digester.getInstance().applyMenu(fileLengthDialog);

      fileLengthDialog.addCheckBox(Digester.getClassText(getClass(), "DIALOG_NO_SHOW"), false);

      fileLengthDialog.setHelpId(Digester.getStoredValue("DIGESTER_HELP_ID_CHOICE_DIALOG_GENERATOR_MAX_LENGTH"));

      fileLengthDialog.getButton(BaseDialog.BUTTON_YES).setName("BUTTON_YES");
      fileLengthDialog.getButton(BaseDialog.BUTTON_CANCEL).setName("BUTTON_CANCEL");
      fileLengthDialog.setDefaultOption(1);

      String id = "GeneratorAskMaxLength";
      Digester.registerUnit(id, fileLengthDialog);
      int iAnswer = fileLengthDialog.showDialog();
      SuppressedDialogsPanel.setShown("OptionsSuppressed", dialogRegistry.getPreferences(), "SUPPRESSED_GENERATOR_MAX_LENGTH", !fileLengthDialog.isCheckBoxSelected());
      Digester.unregisterUnit(id);

      if ((iAnswer == 1) || (iAnswer == BaseDialog.CLOSED_OPTION)) {
        return false;
      }
    }
    // URL limits come from the download options, defaulting to 100 URLs and "1G" of data.
    int maxUrlCount = DownloadOptionsPanel.loadMaxUrls("OptionsDownload", dialogRegistry.getPreferences(), 100);
    boolean urlCountDialogVisible = SuppressedDialogsPanel.isShown("OptionsSuppressed", dialogRegistry.getPreferences(), "SUPPRESSED_GENERATOR_MAX_URLS", true);

    if ((targetUrls.size() > maxUrlCount) && (urlCountDialogVisible)) {
      ChoiceDialog urlCountDialog = ChoiceDialog.create(dock);
      urlCountDialog.setMessage(Digester.formatClassText(getClass(), "ASK_MAX_URLS", new String[]{"(%count%)"}, new String[]{String.valueOf(targetUrls.size())}));

      urlCountDialog.setHelpId(Digester.getStoredValue("DIGESTER_HELP_ID_CHOICE_DIALOG_GENERATOR_MAX_URLS"));

      urlCountDialog.setCloseKey(KeyEvent.VK_ESCAPE);
      Digester.getInstance().applyMenu(urlCountDialog);

      urlCountDialog.addCheckBox(Digester.getClassText(getClass(), "DIALOG_NO_SHOW"), false);

      urlCountDialog.getButton(BaseDialog.BUTTON_YES).setName("BUTTON_YES");
      urlCountDialog.getButton(BaseDialog.BUTTON_CANCEL).setName("BUTTON_CANCEL");
      urlCountDialog.setDefaultOption(1);

      String id = "GeneratorMaxURLs";
      Digester.registerUnit(id, urlCountDialog);
      int iAnswer = urlCountDialog.showDialog();
      SuppressedDialogsPanel.setShown("OptionsSuppressed", dialogRegistry.getPreferences(), "SUPPRESSED_GENERATOR_MAX_URLS", !urlCountDialog.isCheckBoxSelected());
      Digester.unregisterUnit(id);

      if ((iAnswer == 1) || (iAnswer == BaseDialog.CLOSED_OPTION)) {
        return false;
      }
    }
    long maxUrlLength = CommonUtils.parseSize(DownloadOptionsPanel.loadMaxLength("OptionsDownload", dialogRegistry.getPreferences(), "1G"));
    boolean urlLengthDialogVisible = SuppressedDialogsPanel.isShown("OptionsSuppressed", dialogRegistry.getPreferences(), "SUPPRESSED_GENERATOR_MAX_URLS_LENGTH", true);

    if ((this.totalUrlLength > maxUrlLength) && (urlLengthDialogVisible)) {
      ChoiceDialog urlLengthDialog = ChoiceDialog.create(dock);
      urlLengthDialog.setMessage(Digester.formatClassText(getClass(), "ASK_MAX_URLS_LENGTH", new String[]{"(%length%)"}, new String[]{String.valueOf(this.totalUrlLength)}));

      urlLengthDialog.setHelpId(Digester.getStoredValue("DIGESTER_HELP_ID_CHOICE_DIALOG_GENERATOR_MAX_URLS_LENGTH"));

      urlLengthDialog.setCloseKey(KeyEvent.VK_ESCAPE);
      Digester.getInstance().applyMenu(urlLengthDialog);

      urlLengthDialog.addCheckBox(Digester.getClassText(getClass(), "DIALOG_NO_SHOW"), false);

      urlLengthDialog.getButton(BaseDialog.BUTTON_YES).setName("BUTTON_YES");
      urlLengthDialog.getButton(BaseDialog.BUTTON_CANCEL).setName("BUTTON_CANCEL");
      urlLengthDialog.setDefaultOption(1);

      String id = "GeneratorMaxURLsLength";
      Digester.registerUnit(id, urlLengthDialog);
      int iAnswer = urlLengthDialog.showDialog();
      SuppressedDialogsPanel.setShown("OptionsSuppressed", dialogRegistry.getPreferences(), "SUPPRESSED_GENERATOR_MAX_URLS_LENGTH", !urlLengthDialog.isCheckBoxSelected());
      Digester.unregisterUnit(id);

      if ((iAnswer == 1) || (iAnswer == BaseDialog.CLOSED_OPTION)) {
        return false;
      }
    }
    return true;
  }

  /**
   * True only when the file equals one of the entries the caller passed, not a child found by
   * scanning; such files survive the ignore and recycle filter in run.
   */
  private boolean isTargetFile(File file) {
    for (File targetFile : this.targetFiles) {
      if (targetFile.equals(file)) {
        return true;
      }
    }
    return false;
  }

  /**
   * True only when the URL equals one of the caller's target URLs.
   */
  private boolean isTargetUrl(FileObject url) {
    for (FileObject targetUrl : this.targetUrls) {
      if (targetUrl.equals(url)) {
        return true;
      }
    }
    return false;
  }

  /**
   * With includeHidden false, returns all seven format codes 1, 2, 3, 4, 5, 7 and 8. With true,
   * returns only the codes of enabled formats: gnuTarget and xmlDir alone give {1, 8}. Code 6 is
   * never produced.
   */
  private int[] selectedFormats(boolean includeHidden) {
    int[] formats = new int[0];

    if ((!includeHidden) || (this.gnuTarget)) {
      formats = (int[]) CommonUtils.append(formats, Integer.valueOf(1));
    }
    if ((!includeHidden) || (this.gnuDir)) {
      formats = (int[]) CommonUtils.append(formats, Integer.valueOf(2));
    }
    if ((!includeHidden) || (this.bsdTarget)) {
      formats = (int[]) CommonUtils.append(formats, Integer.valueOf(3));
    }
    if ((!includeHidden) || (this.bsdDir)) {
      formats = (int[]) CommonUtils.append(formats, Integer.valueOf(4));
    }
    if ((!includeHidden) || (this.pgpTarget)) {
      formats = (int[]) CommonUtils.append(formats, Integer.valueOf(5));
    }
    if ((!includeHidden) || (this.xmlTarget)) {
      formats = (int[]) CommonUtils.append(formats, Integer.valueOf(7));
    }
    if ((!includeHidden) || (this.xmlDir)) {
      formats = (int[]) CommonUtils.append(formats, Integer.valueOf(8));
    }
    return formats;
  }

  /**
   * Sets the final status line; when no dialog exists the status is dropped.
   */
  private void reportStatus(int status, String text) {
    if (this.taskDialog != null) {
      this.taskDialog.setStatus(status, text + CommonUtils.LINE_SEPARATOR);
    }
  }

  /**
   * Appends one line to the dialog log; does nothing without a dialog.
   */
  private void log(String text) {
    if (this.taskDialog != null) {
      this.taskDialog.addMessage(text + CommonUtils.LINE_SEPARATOR);
    }
  }

  /**
   * Like log, but with a level such as "err" that the dialog receives with the text.
   */
  private void log(String text, String level) {
    if (this.taskDialog != null) {
      this.taskDialog.addMessage(text + CommonUtils.LINE_SEPARATOR, level);
    }
  }

  /**
   * Adds the text without a line separator.
   */
  private void logRaw(String text) {
    if (this.taskDialog != null) {
      this.taskDialog.addMessage(text);
    }
  }

  /**
   * Reads and checks every setting before any work starts, reporting a failed status with the
   * reason and returning false on the first problem. Order: targets present and free of nulls,
   * check settings present, options readable, regexes valid, format and case valid, output formats
   * consistent, keys usable. Also replaces pgpKeys with the keys that have a private key ring.
   */
  private boolean loadOptions() {
    // At least one of the two target arrays must be given; the missing one is replaced with an
    // empty array.
    if ((this.targetFiles == null) && (this.targetUrls == null)) {
      reportStatus(Task.STATUS_FAILED, Digester.getClassText(getClass(), "INVALID_TARGETS"));
      return false;
    }
    if (this.targetFiles == null) {
      this.targetFiles = new File[0];
    }
    if (this.targetUrls == null) {
      this.targetUrls = FileObject.EMPTY_ARRAY;
    }
    try {
      // A null entry aborts with the file-specific message.
      for (File file : this.targetFiles) {
        if (file == null) {
          throw new IllegalArgumentException();
        }
      }
    } catch (Exception ex) {
      reportStatus(Task.STATUS_FAILED, Digester.getClassText(getClass(), "INVALID_TARGET_FILES"));
      return false;
    }
    try {
      for (FileObject vfsUrl : this.targetUrls) {
        if (vfsUrl == null) {
          throw new IllegalArgumentException();
        }
      }
    } catch (Exception ex) {
      reportStatus(Task.STATUS_FAILED, Digester.getClassText(getClass(), "INVALID_TARGET_URLS"));
      return false;
    }
    if ((this.digestPanel != null) && (!this.digestPanel.isEmpty())) {
      this.ignoredDigests = CheckOptionsPanel.getSuffixes(this.digestPanel, false);
    } else {
      reportStatus(Task.STATUS_FAILED, Digester.getClassText(getClass(), "MISSING_CHECK_OPTIONS"));
      return false;
    }

    try {
      // Any exception while reading settings, such as a missing key or a failed cast, is reported
      // as invalid options.
      this.md2Enabled = this.optionsPanel.getBoolean("checkBoxMD2");
      this.md4Enabled = this.optionsPanel.getBoolean("checkBoxMD4");
      this.md5Enabled = this.optionsPanel.getBoolean("checkBoxMD5");
      this.ripemd128Enabled = this.optionsPanel.getBoolean("checkBoxRIPEMD128");
      this.ripemd160Enabled = this.optionsPanel.getBoolean("checkBoxRIPEMD160");
      this.ripemd256Enabled = this.optionsPanel.getBoolean("checkBoxRIPEMD256");
      this.ripemd320Enabled = this.optionsPanel.getBoolean("checkBoxRIPEMD320");
      this.sha1Enabled = this.optionsPanel.getBoolean("checkBoxSHA1");
      this.sha224Enabled = this.optionsPanel.getBoolean("checkBoxSHA224");
      this.sha256Enabled = this.optionsPanel.getBoolean("checkBoxSHA256");
      this.sha384Enabled = this.optionsPanel.getBoolean("checkBoxSHA384");
      this.sha512Enabled = this.optionsPanel.getBoolean("checkBoxSHA512");
      this.tigerEnabled = this.optionsPanel.getBoolean("checkBoxTiger");
      this.whirlpoolEnabled = this.optionsPanel.getBoolean("checkBoxWhirlpool");

      this.md2Extension = ((String) this.optionsPanel.getValue("textFieldMD2", String.class));
      this.md4Extension = ((String) this.optionsPanel.getValue("textFieldMD4", String.class));
      this.md5Extension = ((String) this.optionsPanel.getValue("textFieldMD5", String.class));
      this.ripemd128Extension = ((String) this.optionsPanel.getValue("textFieldRIPEMD128", String.class));
      this.ripemd160Extension = ((String) this.optionsPanel.getValue("textFieldRIPEMD160", String.class));
      this.ripemd256Extension = ((String) this.optionsPanel.getValue("textFieldRIPEMD256", String.class));
      this.ripemd320Extension = ((String) this.optionsPanel.getValue("textFieldRIPEMD320", String.class));
      this.sha1Extension = ((String) this.optionsPanel.getValue("textFieldSHA1", String.class));
      this.sha224Extension = ((String) this.optionsPanel.getValue("textFieldSHA224", String.class));
      this.sha256Extension = ((String) this.optionsPanel.getValue("textFieldSHA256", String.class));
      this.sha384Extension = ((String) this.optionsPanel.getValue("textFieldSHA384", String.class));
      this.sha512Extension = ((String) this.optionsPanel.getValue("textFieldSHA512", String.class));
      this.tigerExtension = ((String) this.optionsPanel.getValue("textFieldTiger", String.class));
      this.whirlpoolExtension = ((String) this.optionsPanel.getValue("textFieldWhirlpool", String.class));
      this.hexCase = ((String) this.optionsPanel.getValue("comboBoxHexCase", String.class));

      this.optionsPanel.getBoolean("radioButtonNoFiles");
      this.writeFiles = this.optionsPanel.getBoolean("radioButtonFiles");

      this.gnuTarget = this.optionsPanel.getBoolean("checkBoxGNUTarget");
      this.gnuDir = this.optionsPanel.getBoolean("checkBoxGNUDir");
      this.bsdTarget = this.optionsPanel.getBoolean("checkBoxBSDTarget");
      this.bsdDir = this.optionsPanel.getBoolean("checkBoxBSDDir");
      this.pgpTarget = this.optionsPanel.getBoolean("checkBoxPGPTarget");
      this.xmlTarget = this.optionsPanel.getBoolean("checkBoxXMLTarget");
      this.xmlDir = this.optionsPanel.getBoolean("checkBoxXMLDir");
      this.overwrite = this.optionsPanel.getBoolean("checkBoxOverwrite");
      this.timestamp = this.optionsPanel.getBoolean("checkBoxTimestamp");
      this.showResults = this.optionsPanel.getBoolean("checkBoxResults");
      this.xmlExtension = ((String) this.optionsPanel.getValue("textFieldXMLExtension", String.class));

      this.xmlComment = ((String) this.optionsPanel.getValue("textFieldXMLComment", String.class));
      this.summaryName = ((String) this.optionsPanel.getValue("textFieldSummary", String.class));
      this.digestFormat = ((String) this.optionsPanel.getValue("comboBoxDigestFormat", String.class));
      this.includePattern = ((String) this.optionsPanel.getValue("textFieldInclude", String.class));
      this.ignorePattern = ((String) this.optionsPanel.getValue("textFieldIgnore", String.class));
      this.includeSubdirs = this.optionsPanel.getBoolean("checkBoxSubdirs");
      this.verbose = this.optionsPanel.getBoolean("checkBoxVerbose");
      this.pgpAscii = this.optionsPanel.getBoolean("radioButtonPGPASCII");
      this.pgpBinary = this.optionsPanel.getBoolean("radioButtonPGPBinary");
      this.pgpExtension = ((String) this.optionsPanel.getValue("textFieldPGPExtension", String.class));
      this.pgpVersion = ((String) this.optionsPanel.getValue("textFieldPGPVersion", String.class));

      this.absolutePaths = this.optionsPanel.getBoolean("checkBoxAbsPath");
      this.urlEnabled = this.optionsPanel.getBoolean("checkBoxURL");
      this.urlValue = ((String) this.optionsPanel.getValue("textFieldURL", String.class));
      this.xmlPgp = this.optionsPanel.getBoolean("checkBoxXMLPGP");
      this.xmlPgpId = this.optionsPanel.getBoolean("checkBoxXMLPGPID");
      this.xmlPgpName = this.optionsPanel.getBoolean("checkBoxXMLPGPName");
      this.xmlPgpEmail = this.optionsPanel.getBoolean("checkBoxXMLPGPeMail");
      this.xmlPgpUrl = this.optionsPanel.getBoolean("checkBoxXMLPGPURL");
      this.ignoreExistingDigests = this.optionsPanel.getBoolean("checkBoxIgnoreDigests");

      this.optionsPanel.getBoolean("radioButtonNoIntermediates");
      this.linearMode = this.optionsPanel.getBoolean("radioButtonLinear");
      this.exponentialMode = this.optionsPanel.getBoolean("radioButtonExponential");

      this.linearBytesText = ((String) this.optionsPanel.getValue("textFieldLinearBytes", String.class));
      this.linearMaxText = ((String) this.optionsPanel.getValue("textFieldLinearMax", String.class));
      this.expStartText = ((String) this.optionsPanel.getValue("comboBoxExpStarting", String.class));
      this.expMaxText = ((String) this.optionsPanel.getValue("textFieldExpMax", String.class));
      // Refresh settings stay false unless this task is a refresh.
      if (this.refresh) {
        this.refreshWriteFormats = this.optionsPanel.getBoolean("radioButtonRefreshWriteFormats");
        this.refreshAllFormats = this.optionsPanel.getBoolean("radioButtonRefreshAllFormats");
        this.refreshRemoveOther = this.optionsPanel.getBoolean("checkBoxRefreshRemoveOther");
        this.refreshRemoveArtifacts = this.optionsPanel.getBoolean("checkBoxRefreshRemoveArtifacts");
        this.refreshIgnoreMissing = this.optionsPanel.getBoolean("checkBoxRefreshIgnoreMissing");
        this.skipTimestampGnuBsd = this.optionsPanel.getBoolean("checkBoxSkipTimestampGNUBSD");
        this.skipTimestampPgp = this.optionsPanel.getBoolean("checkBoxSkipTimestampPGP");
        this.skipTimestampXml = this.optionsPanel.getBoolean("checkBoxSkipTimestampXML");
        this.skipEntrySizeXml = this.optionsPanel.getBoolean("checkBoxSkipEntrySizeXML");
        this.skipEntryTimestampXml = this.optionsPanel.getBoolean("checkBoxSkipEntryTimestampXML");
      }
    } catch (Exception ex) {
      ex.printStackTrace();

      reportStatus(Task.STATUS_FAILED, Digester.getClassText(getClass(), "INVALID_OPTIONS"));

      return false;
    }
    // Blank patterns are allowed and skip validation; run then finds that they match nothing
    // whole.
    if ((!this.includePattern.trim().isEmpty()) && (!Strings.isValidRegex(this.includePattern))) {
      reportStatus(Task.STATUS_FAILED, Digester.getClassText(getClass(), "INVALID_INCLUDE_PATTERN"));
      return false;
    }
    if ((!this.ignorePattern.trim().isEmpty()) && (!Strings.isValidRegex(this.ignorePattern))) {
      reportStatus(Task.STATUS_FAILED, Digester.getClassText(getClass(), "INVALID_IGNORE_PATTERN"));
      return false;
    }
    if ((!this.digestFormat.equals("hex")) && (!this.digestFormat.equals("base64"))) {
      reportStatus(Task.STATUS_FAILED, Digester.getClassText(getClass(), "INVALID_FORMAT"));
      return false;
    }
    if ((!this.hexCase.equals("lower")) && (!this.hexCase.equals("upper"))) {
      reportStatus(Task.STATUS_FAILED, Digester.getClassText(getClass(), "INVALID_HEX_CASE"));
      return false;
    }
    if (this.writeFiles) {
      // At least one format must be chosen when writing; a run that writes files with nowhere to
      // put them is rejected.
      if ((!this.gnuTarget) && (!this.gnuDir) && (!this.bsdTarget) && (!this.bsdDir) && (!this.pgpTarget) && (!this.xmlTarget) && (!this.xmlDir)) {
        reportStatus(Task.STATUS_FAILED, Digester.getClassText(getClass(), "INVALID_FILE_FORMAT"));
        return false;
      }
      // GNU and BSD may be combined only at different levels, such as GNU per target with BSD per
      // directory.
      if (((this.gnuTarget) && (this.bsdTarget)) || ((this.gnuDir) && (this.bsdDir))) {
        reportStatus(Task.STATUS_FAILED, Digester.getClassText(getClass(), "INVALID_GNU_BSD"));
        return false;
      }
    }
    if ((this.pgpKeys != null) && (this.pgpKeys.length >= 1)) {
      if (this.cryptoManager == null) {
        reportStatus(Task.STATUS_FAILED, Digester.getClassText(getClass(), "MISSING_CRYPTO_MANAGER"));
        return false;
      }
      KeyPairInformation[] validKeys = new KeyPairInformation[0];
      for (KeyPairInformation key : this.pgpKeys) {
        // Only keys with a private key ring can sign; the others are dropped without comment, and
        // the check fails only if none remain.
        if (key.getRawPrivateKeyRing() != null) {
          validKeys = (KeyPairInformation[]) CommonUtils.append(validKeys, key);
        }
      }
      if (validKeys.length == 0) {
        reportStatus(Task.STATUS_FAILED, Digester.getClassText(getClass(), "INVALID_PGP_KEYS"));
        return false;
      }
      this.pgpKeys = validKeys;
    }
    return true;
  }

  /**
   * Factory used by callers: logs the targets at CONFIG level, builds the title and description,
   * creates the TaskDialog around a new task object, copies every argument into the object's
   * fields and registers the dialog as GenerateTask. Running the dialog later calls run().
   */
  public static TaskDialog createTask(Icon icon, File[] targetFiles, String targetId, Settings optionsPanel, ResultWindow desktop, FileSelection parentWindow, boolean modal, boolean stopOnError, boolean refresh, Settings digestsPanel, FileObject[] targetUrls, TreeMap urlDigestMap, long refreshTimestamp, FileObjectSelection fallbackWindow, KeyPairInformation[] pgpKeys, Hashtable pgpKeyNames, CryptoManager cryptoManager, VFSConnection vfsConnection) {

    if (targetFiles != null) {
      Digester.log2(Level.CONFIG, "targetfiles=" + Strings.join(targetFiles, ", "));
    }
    if (targetUrls != null) {
      String[] urls = new String[targetUrls.length];
      for (int i = 0; i < targetUrls.length; i++) {
        // URLs are logged with only the user name shown, so passwords never reach the CONFIG log.
        urls[i] = VFSUtils.getDisplayURIUsernameOnly(targetUrls[i], null);
      }
      Digester.log2(Level.CONFIG, "targeturls=" + Strings.join(urls, ", "));
    }
    int taskPriority = TaskPriorities.getDefault();
    String taskTitle = Digester.getClassText(DigestGeneratorTask.class, "GENERATING");
    // Refresh changes only the title text here; the behaviour difference comes from the refresh
    // field set below.
    if (refresh) {
      taskTitle = Digester.getClassText(DigestGeneratorTask.class, "REFRESHING");
    }
    String taskBottom = Digester.getClassText(DigestGeneratorTask.class, "DIALOG_DESC");

    try {
      // A failed replacement leaves the title with its placeholder.
      taskTitle = Strings.replace(taskTitle, "(%id%)", targetId != null ? targetId : "");
    } catch (Exception ignored) {
    }
    try {
      taskBottom = Strings.replace(taskBottom, "(%id%)", targetId != null ? targetId : "");
    } catch (Exception ignored) {
    }
    String taskHelp = "[commons] Digest Generator";

    boolean showBottom = true;
    boolean showCancelOption = false;
    int defaultAnswer = 0;
    boolean allowModeless = false;
    boolean allowMaximize = false;
    boolean setLocation = true;
    boolean bAllowClose = true;
    boolean bAutoClose = false;
    String helpId = Digester.getStoredValue("DIGESTER_HELP_ID_TASK_DIALOG_GENERATOR");

    DigestGeneratorTask taskObject = new DigestGeneratorTask();

    // The dialog is built before the fields are set, but run reads them only once the dialog
    // starts the task.
    TaskDialog taskDialog = new TaskDialog(taskObject, taskTitle, taskBottom, taskHelp, taskPriority, showBottom, showCancelOption, defaultAnswer, allowModeless, icon, allowMaximize, setLocation, bAllowClose, bAutoClose, helpId, modal);

    // The back-reference lets run report progress and status and see cancellation through this
    // dialog.
    taskObject.taskDialog = taskDialog;
    taskObject.targetFiles = targetFiles;
    taskObject.targetId = targetId;
    taskObject.optionsPanel = optionsPanel;
    taskObject.desktop = desktop;
    taskObject.parentWindow = parentWindow;
    taskObject.stopOnError = stopOnError;
    taskObject.refresh = refresh;
    taskObject.digestPanel = digestsPanel;
    taskObject.targetUrls = targetUrls;
    taskObject.urlDigestMap = urlDigestMap;
    taskObject.refreshTimestamp = refreshTimestamp;
    taskObject.fallbackWindow = fallbackWindow;
    taskObject.vfsConnection = vfsConnection;
    taskObject.pgpKeys = pgpKeys;
    taskObject.pgpKeyNames = pgpKeyNames;
    taskObject.cryptoManager = cryptoManager;
    Digester.registerUnit("GenerateTask", taskDialog);

    return taskDialog;
  }
}
