/*
 * Checks files and URLs against the digests and PGP signatures read from digest files or digest
 * URLs, and reports each outcome to a task and a result window. createTask or createChecker fills
 * the fields, and run then drives everything in order: loadOptions validates the inputs and reads
 * the settings; collectFileTargets and collectUrlTargets parse the digest sources into
 * DigestResult rows grouped per target; checkLimits asks the user to confirm large jobs;
 * prepareDownloads and writeDownloadedDigests handle local copies in standalone mode; and
 * checkFile or checkUrl streams each target through the digest engines. The counters, the
 * 4096-byte buffer, the keyrings and the result vectors are instance state shared by these
 * methods, so one instance serves one run on one thread.
 */
package com.lf.digester.check2;

import com.didisoft.pgp.KeyPairInformation;
import com.lf.commons.core.Help;
import com.lf.commons.dialog.BaseDialog;
import com.lf.commons.security.PgpKeyStore;
import com.lf.commons.crypto.PgpUtils;
import com.lf.commons.crypto.SignatureVerifier;
import com.lf.commons.crypto.digest.DigestEngine;
import com.lf.commons.crypto.digest.DigestEngines;
import com.lf.commons.dock.Dock;
import com.lf.commons.dock.files.FileSelection;
import com.lf.commons.dock.results.ResultWindow;
import com.lf.commons.dock.vfs.FileObjectSelection;
import com.lf.commons.gui.ChoiceDialog;
import com.lf.commons.gui.FileSystemDialog;
import com.lf.commons.gui.UrlChoiceDialog;
import com.lf.commons.gui.options.DialogOptions;
import com.lf.commons.gui.options.DownloadOptions;
import com.lf.commons.i18n.Title;
import com.lf.commons.i18n.Titles;
import com.lf.commons.io.Application;
import com.lf.commons.io.FileUtils;
import com.lf.commons.io.Logger;
import com.lf.commons.config.Settings;
import com.lf.commons.tasks.Task;
import com.lf.commons.text.LimitedText;
import com.lf.commons.util.LangUtils;
import com.lf.commons.util.Sequence;
import com.lf.commons.util.Strings;
import com.lf.digester.check.DigestUtils;
import com.lf.digester.check.FileChecker;
import com.lf.digester.check.IntermediateDigest;
import com.lf.digester.check.UrlChecker;
import com.lf.digester.digests.CommentRow;
import com.lf.digester.digests.DigestBrowserPanel;
import com.lf.digester.check.digests.DigestEntry;
import com.lf.digester.digests.DigestResult;
import com.lf.digester.core.DialogRegistry;
import com.lf.digester.core.Digester;
import com.lf.digester.limits.DataLimitsPanel;
import com.lf.vfslib.core.VFSLibSettings;
import com.lf.vfslib.net.VFSUtils;

import java.awt.GraphicsEnvironment;
import java.awt.event.KeyEvent;
import java.beans.Beans;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.apache.commons.vfs2.FileObject;
import org.bouncycastle.openpgp.PGPSignature;

/**
  * This class is used as worker for the check process.
  */
public class DigestChecker
implements Runnable {

/**
  * Indicates an XML file.
  */
public static final int XML_FILE_TYPE=1;

/**
  * Indicates a digest file.
  */
public static final int DIGEST_FILE_TYPE=2;

/**
  * Indicates a PGP file.
  */
public static final int PGP_FILE_TYPE=3;

/**
  * Indicates an undetermined file.
  */
public static final int UNKNOWN_FILE_TYPE=100;

/**
  * Maximum value for an unsigned short integer.
  */
public static final long MAX_UNSIGNED_SHORT=65535L;


/**
  * Task used to log messages.
  */
protected Task task=null;

/**
  * The files holding checksums or signatures.
  */
protected File[] digestFiles=null;

/**
  * The URLs holding checksums or signatures.
  */
protected FileObject[] digestUrls=null;

/**
  * Digester options.
  */
protected Settings options=null;

/**
  * Worker dialog for result browsing.
  */
protected ResultWindow resultWindow=null;

/**
  * File filters created from the options.
  */
protected Vector filters=null;

/**
  * If log messages should be verbose.
  */
protected boolean verbose=false;

/**
  * If checking should stop at first mismatch.
  */
protected boolean stopOnError=false;

/**
  * Parent window that will be used for dialogs.
  */
protected FileSelection parentContainer=null;

/**
  * Parent container in case <i>parentContainer</i> is <tt>null</tt>.
  */
protected FileObjectSelection alternateParent=null;

/**
  * Number of calculated digests.
  */
protected int calculatedCount=0;

/**
  * Number of intermediate digests.
  */
protected int intermediateCount=0;

/**
  * Number of bytes for files to be processed.
  */
protected long targetFileBytes=0L;

/**
  * Number of bytes for URLs to be processed.
  */
protected long targetUrlBytes=0L;

/**
  * Total number of bytes to be processed.
  */
protected long totalTargetBytes=0L;

/**
  * Number of digest files.
  */
protected long digestFileCount=0L;

/**
  * Number of digest urls.
  */
protected long digestUrlCount=0L;

/**
  * Number of target files.
  */
protected long targetFileCount=0L;

/**
  * Number of target url.
  */
protected long targetUrlCount=0L;

/**
  * Total number of bytes processed.
  */
protected long totalBytesProcessed=0L;

/**
  * The buffer to work with.
  */
protected byte buffer[]=new byte[4096];

/**
  * Number of target files matching the digest.
  */
protected int matchCount=0;

/**
  * Number of target files not matching the digest.
  */
protected int mismatchCount=0;

/**
  * Logger to use e.g. for error logging.
  */
protected Logger logger=null;

/**
  * An optional list of digest target URLs.
  */
protected FileObject[] targetUrlFilter=null;

/**
  * Additional URLs to process in standalone mode.
  */
protected FileObject[] standaloneUrls=null;

/**
  * Algorithms to be used with additional URLs to process in standalone mode.
  */
protected String[] standaloneAlgorithms=null;

/**
  * An optional map of cached URL connections.
  */
protected TreeMap urlCache=null;

/**
  * An optional timeout for URL downloads within checker.
  */
protected long downloadTimeout=-1L;

/**
  * If files with the default XML digest extension should be checked.
  */
protected boolean checkXmlExtension=false;

/**
  * If files with the default PGP digest extension should be checked.
  */
protected boolean checkPgpExtension=false;

/**
  * If files with the default MD2 digest extension should be checked.
  */
protected boolean checkMd2=false;

/**
  * If files with the default MD4 digest extension should be checked.
  */
protected boolean checkMd4=false;

/**
  * If files with the default MD5 digest extension should be checked.
  */
protected boolean checkMd5=false;

/**
  * If files with the default RIPEMD128 digest extension should be checked.
  */
protected boolean checkRipemd128=false;

/**
  * If files with the default RIPEMD160 digest extension should be checked.
  */
protected boolean checkRipemd160=false;

/**
  * If files with the default RIPEMD256 digest extension should be checked.
  */
protected boolean checkRipemd256=false;

/**
  * If files with the default RIPEMD320 digest extension should be checked.
  */
protected boolean checkRipemd320=false;

/**
  * If files with the default SHA1 digest extension should be checked.
  */
protected boolean checkSha1=false;

/**
  * If files with the default SHA224 digest extension should be checked.
  */
protected boolean checkSha224=false;

/**
  * If files with the default SHA256 digest extension should be checked.
  */
protected boolean checkSha256=false;

/**
  * If files with the default SHA384 digest extension should be checked.
  */
protected boolean checkSha384=false;

/**
  * If files with the default SHA512 digest extension should be checked.
  */
protected boolean checkSha512=false;

/**
  * If files with the default Tiger digest extension should be checked.
  */
protected boolean checkTiger=false;

/**
  * If files with the default Whirlpool digest extension should be checked.
  */
protected boolean checkWhirlpool=false;

/**
  * The default XML digest extension.
  */
protected String xmlExtension=".digest";

/**
  * The default PGP digest extension.
  */
protected String pgpExtension=".asc .sig";

/**
  * The default MD2 digest extension.
  */
protected String md2Extension=".md2";

/**
  * The default MD4 digest extension.
  */
protected String md4Extension=".md4";

/**
  * The default MD5 digest extension.
  */
protected String md5Extension=".md5";

/**
  * The default RIPEMD128 digest extension.
  */
protected String ripemd128Extension=".rip128";

/**
  * The default RIPEMD160 digest extension.
  */
protected String ripemd160Extension="rip160";

/**
  * The default RIPEMD256 digest extension.
  */
protected String ripemd256Extension="rip256";

/**
  * The default RIPEMD320 digest extension.
  */
protected String ripemd320Extension="rip320";

/**
  * The default SHA1 digest extension.
  */
protected String sha1Extension=".sha .sha1";

/**
  * The default SHA224 digest extension.
  */
protected String sha224Extension=".sha224";

/**
  * The default SHA256 digest extension.
  */
protected String sha256Extension=".sha256";

/**
  * The default SHA384 digest extension.
  */
protected String sha384Extension=".sha384";

/**
  * The default SHA512 digest extension.
  */
protected String sha512Extension=".sha512";

/**
  * The default Tiger digest extension.
  */
protected String tigerExtension=".tiger";

/**
  * The default Whirlpool digest extension.
  */
protected String whirlpoolExtension=".wpool";

/**
  * If target names should be derived from GNU filenames.
  */
protected boolean gnuTarget=true;

/**
  * If target names should be derived from BSD filenames.
  */
protected boolean bsdTarget=true;

/**
  * If the signature should be verified in case of a XML file.
  */
protected boolean xmlPgp=true;

/**
  * If intermediates should be checked.
  */
protected boolean intermediates=true;

/**
  * If processing should stop in case of mismatch.
  */
protected boolean stopOnMismatch=true;

/**
  * Option to define PGP key dialog handling.
  */
protected boolean pgpKeyAsk=true;

/**
  * Option to define PGP key dialog handling.
  */
protected boolean pgpKeyIgnore=true;

/**
  * Option to define PGP key dialog handling.
  */
protected boolean pgpKeyDownload=true;

/**
  * If downloaded PGP keys should be installed permanently.
  */
protected boolean installPgpKeys=true;

/**
  * The file include pattern.
  */
protected String includePattern="";

/**
  * The file ignore pattern.
  */
protected String ignorePattern="";

/**
  * If subdirectories should be scanned.
  */
protected boolean subdirs=false;

/**
  * If additional URLs should be downloaded and processed.
  */
protected boolean processStandalone=false;

/**
  * If files should be overwritten where applicable.
  */
protected boolean overwriteAll=false;

/**
  * Download directory for URL digest files.
  */
protected File downloadDir=null;

/**
  * A keyring holding the permanently installed keys.
  */
protected PgpKeyStore persistentKeyring=null;

/**
  * Keyring used to verify signatures.
  */
protected PgpKeyStore keyring=null;


/**
  * List of digest results.
  */
protected Vector fileResults=new Vector(0);

/**
  * List of digest results.
  */
protected Vector urlResults=new Vector(0);

/**
  * List of targets found.
  */
Vector fileTargets=new Vector(0);

/**
  * List of targets found.
  */
Vector urlTargets=new Vector(0);


/**
  * Default constructor for beans.
  */
@Titles(
titles={@Title(key="COMMENT_NO_DIGEST",text="Not a digest file"),
@Title(key="COMMENT_NO_DIGEST_MSG",text="Ignored file %file% (not a digest file)"),
@Title(key="COMMENT_NO_FILE",text="Not a regular file"),
@Title(key="COMMENT_NO_FILE_MSG",text="Ignored file %file% (not a regular file)"),
@Title(key="COMMENT_NOT_EXIST",text="File does not exist"),
@Title(key="COMMENT_NOT_EXIST_MSG",text="Ignored file %file% (does not exist)"),
@Title(key="COMMENT_CANNOT_READ",text="Cannot read from file"),
@Title(key="COMMENT_CANNOT_READ_MSG",text="Ignored file %file% (cannot read)"),
@Title(key="COMMENT_IGNORED_TYPE",text="Not of desired file type"),
@Title(key="COMMENT_IGNORED_TYPE_MSG",text="Ignored file %file% (undesired type)"),
@Title(key="COMMENT_GO",text="File is OK"),
@Title(key="COMMENT_GO_MSG",text="Match %algo% (%target%) = %hextarget% (digest file %file%)"),
@Title(key="COMMENT_GO_MSG_URL",text="Match %algo% (%target%) = %hextarget% (digest URL %url%)"),
@Title(key="COMMENT_GO_MSG_PGP_SIGNATURE",text="Match signature for %target% and PGP key %key% (signature file %file%)"),
@Title(key="COMMENT_GO_MSG_PGP_SIGNATURE_URL",text="Match signature for %target% and PGP key %key% (signature URL %url%)"),
@Title(key="COMMENT_URL_DOWNLOADED",text="Calculated %algo% (%target%) = %hextarget% (target URL %url%)"),
@Title(key="COMMENT_NOGO",text="Digest mismatch"),
@Title(key="COMMENT_NOGO_MSG",text="Mismatch %algo% (%target%) = %hextarget%, expected %hexdigest% (digest file %file%)"),
@Title(key="COMMENT_NOGO_MSG_URL",text="Mismatch %algo% (%target%) = %hextarget%, expected %hexdigest% (digest URL %url%)"),
@Title(key="COMMENT_NOGO_PGP_SIGNATURE",text="Signature mismatch"),
@Title(key="COMMENT_NOGO_PGP_SIGNATURE_MSG",text="Mismatch signature for %target% and PGP key %key% (signature file %file%)"),
@Title(key="COMMENT_NOGO_PGP_SIGNATURE_MSG_URL",text="Mismatch signature for %target% and PGP key %key% (signature file %url%)"),
@Title(key="COMMENT_INTERMEDIATE_NOGO",text="Intermediate mismatch (# %index% at position %pos%)"),
@Title(key="COMMENT_INTERMEDIATE_NOGO_MSG",text="Intermediate mismatch at # %index% %algo% (%target%, %pos%) = %hextarget%, expected %hexdigest% (digest file %file%)"),
@Title(key="COMMENT_INTERMEDIATE_NOGO_MSG_URL",text="Intermediate mismatch at # %index% %algo% (%target%, %pos%) = %hextarget%, expected %hexdigest% (digest URL %url%)"),
@Title(key="COMMENT_INTERMEDIATE_STOPPED",text="Stopped due to mismatch"),
@Title(key="COMMENT_NO_DOWNLOAD_DIR",text="No valid download directory specified"),
@Title(key="COMMENT_WRITE_ERROR",text="Local file could not be written"),
@Title(key="COMMENT_URL_IGNORED",text="Ignored (not overwritten)"),
@Title(key="CALCULATED_SINGLE",text="Calculated %count% digest"),
@Title(key="CALCULATED_MULTI",text="Calculated %count% digests"),
@Title(key="INTERMEDIATES_SINGLE",text=", calculated %count% intermediate"),
@Title(key="INTERMEDIATES_MULTI",text=", calculated %count% intermediates"),
@Title(key="SCANNING",text="Scanning for targets..."),
@Title(key="FILES_SINGLE",text=", checked %count% target file"),
@Title(key="FILES_MULTI",text=", checked %count% target files"),
@Title(key="URLS_SINGLE",text=", checked %count% target URL"),
@Title(key="URLS_MULTI",text=", checked %count% target URLS"),
@Title(key="ALL_MATCHED",text=" (all OK)"),
@Title(key="ALL_MISMATCHED",text=" (all mismatched)"),
@Title(key="MATCH_DETAILS",text=" (%matched% OK, %mismatched% mismatched)"),
@Title(key="ASK_MAX_FILES",text="<html>Do you really want to process %count% files?<br></html>"),
@Title(key="ASK_MAX_LENGTH",text="<html>Do you really want to process %length% bytes of data?<br></html>"),
@Title(key="UNEXPECTED_ERROR",text="Unexpected error, check log"),
@Title(key="UNEXPECTED_ERROR_CLASS",text="Unexpected error (%class%)"),
@Title(key="ERROR_FILE",text="Target file not found"),
@Title(key="ERROR_URL",text="Target URL not found"),
@Title(key="ERROR_FILE_MSG",text="Target file %file% could be not found"),
@Title(key="ERROR_URL_MSG",text="Target URL %url% could be not found"),
@Title(key="UNEXPECTED_ERROR_MSG",text="Cannot process file %file% (unexpected error)"),
@Title(key="UNEXPECTED_ERROR_MSG_URL",text="Cannot process URL %url% (unexpected error)"),
@Title(key="CANCELLED",text="Checking was cancelled"),
@Title(key="CHECKING",text="Checking digests"),
@Title(key="CHECK_TITLE",text="Check"),
@Title(key="FILTER",text="(filter)"),
@Title(key="OVERWRITE",text="(file exists)"),
@Title(key="IGNORED",text="Ignored"),
@Title(key="IGNORED_MSG",text="Ignored file %file% (regular expression)"),
@Title(key="PROCESSING",text="Processing"),
@Title(key="DOWNLOADING",text="Downloading target URL %url% to %file%"),
@Title(key="NO_RESULT_WINDOW",text="No result window specified"),
@Title(key="DIGEST_FILE_COUNT",text="Number of digest files: %COUNT%"),
@Title(key="TARGET_FILE_COUNT",text="Number of target files: %COUNT%"),
@Title(key="TARGET_FILE_TOTAL_LENGTH",text="Total length of target files: %COUNT% bytes"),
@Title(key="NO_TARGETS",text="No targets found to be processed"),
@Title(key="INVALID_DIGEST_FILES",text="Digest files and URLs are invalid"),
@Title(key="INVALID_OPTIONS",text="Check options are invalid"),
@Title(key="INVALID_INCLUDE_PATTERN",text="Include pattern is invalid"),
@Title(key="INVALID_IGNORE_PATTERN",text="Ignore pattern is invalid"),
@Title(key="DIALOG_NO_SHOW",text="Do not show dialog again"),
@Title(key="ASK_MAX_URLS",text="<html>Do you really want to process %count% URLs?<br></html>"),
@Title(key="ASK_MAX_URLS_LENGTH",text="<html>Do you really want to process %length% bytes of URL data?<br></html>"),
@Title(key="DIGEST_URL_COUNT",text="Number of digest URLs: %COUNT%"),
@Title(key="TARGET_URL_COUNT",text="Number of target URLs: %COUNT%"),
@Title(key="TARGET_URL_TOTAL_LENGTH",text="Total length of target URLs: %COUNT% bytes"),
@Title(key="COMMENT_URL_NO_DIGEST",text="Not a digest URL"),
@Title(key="COMMENT_URL_NO_DIGEST_MSG",text="Ignored URL %url% (not a digest URL)"),
@Title(key="COMMENT_URL_NO_FILE",text="Not a regular URL"),
@Title(key="COMMENT_URL_NO_FILE_MSG",text="Ignored URL %url% (not a regular URL)"),
@Title(key="COMMENT_URL_NOT_EXIST",text="URL does not exist"),
@Title(key="COMMENT_URL_NOT_EXIST_MSG",text="Ignored URL %url% (does not exist)"),
@Title(key="COMMENT_URL_CANNOT_READ",text="Cannot read from URL"),
@Title(key="COMMENT_URL_CANNOT_READ_MSG",text="Ignored URL %url% (cannot read)"),
@Title(key="COMMENT_URL_IGNORED_TYPE",text="Not of desired URL type"),
@Title(key="COMMENT_URL_IGNORED_TYPE_MSG",text="Ignored URL %url% (undesired type)"),
@Title(key="DOWNLOAD_DIALOG_TITLE",text="Please choose directory to store downloads"),
@Title(key="INVALID_ALGOS",text="At least one algorithm must be specified"),
@Title(key="IGNORE_OVERWRITE",text="Ignored URL (file %file% exists)"),
@Title(key="WRITING_DIGEST_FILE",text="Writing local digest file %file%"),
@Title(key="INVALID_PGP_SIGNATURE",text="Invalid PGP signature"),
@Title(key="INVALID_PGP_SIGNATURE_MSG",text="Ignored file %file% (invalid PGP signature)"),
@Title(key="INVALID_PGP_SIGNATURE_MSG_URL",text="Ignored URL %url% (invalid PGP signature)"),
@Title(key="MISSING_CRYPTO_MANAGER",text="The crypto manager is required to process PGP signatures"),
@Title(key="UNKNOWN_PGP_KEY_IGNORE",text="Unknown PGP key (ignored)"),
@Title(key="UNKNOWN_PGP_KEY_IGNORE_MSG",text="Unknown PGP key with ID %key%, ignored signature (signature file %file%)"),
@Title(key="UNKNOWN_PGP_KEY_IGNORE_MSG_URL",text="Unknown PGP key with ID %key%, ignored signature (signature URL %url%)"),
@Title(key="PGP_KEY_DOWNLOAD_DIALOG_TITLE",text="PGP Key Download"),
@Title(key="PGP_KEY_DOWNLOAD_DIALOG_BORDER",text="Some PGP keys are unknown but may now be downloaded"),
@Title(key="PGP_KEY_DOWNLOAD_DIALOG_FLAG",text="Install downloaded keys"),
@Title(key="UNKNOWN_PGP_KEY_DOWNLOAD_MSG",text="Downloading PGP key with ID %key% from %url%"),
@Title(key="UNKNOWN_PGP_KEY_INSTALL_MSG",text="Installing PGP key with ID %key% permanently"),
@Title(key="UNKNOWN_PGP_KEY_INSTALL_ERROR_MSG",text="Unknown PGP key with ID %key% could not be installed"),
@Title(key="COMMENT_FILE_RESULT",text="Checked file"),
@Title(key="COMMENT_URL_RESULT_DOWNLOAD",text="Downloaded and checked"),
@Title(key="COMMENT_URL_RESULT",text="Checked URL")
})
public DigestChecker(
)
{
// In a bean builder the constructor stops here, so nothing is passed to Digester at design time.
if (Beans.isDesignTime())
{
return;
}
// The keys in the @Titles annotation above are the ones later looked up through
// Digester.getClassText and formatClassText with this class.
Digester.countTexts(this,getClass());
}


/**
  * Finalizes this instance.
  */
@Override
protected void finalize(
) throws Throwable
{
// options and urlCache are the objects handed to createTask or createChecker, so disposing and
// clearing them here also affects the caller's references.
super.finalize();
if (options!=null)
{
options.dispose();
}
if (filters!=null)
{
filters.removeAllElements();
}
if (urlCache!=null)
{
urlCache.clear();
}
}


/**
  * Executes the check.
  */
@Override
public void run(
)
{
// On invalid input loadOptions has already set a failed status on the task, so run returns without
// touching progress or results.
if (!loadOptions())
{
return;
}

// The registry is needed at the end to register the results panel under the name GenerateResults.
DialogRegistry dialogRegistry=Digester.getInstance().getOptions();
TreeMap urlTargetMap;
Hashtable digestSources;
Hashtable urlDigestSources;
Hashtable fileTargetMap;

// digestSources maps each DigestResult to the local File it was read from, and urlDigestSources
// maps it to the digest FileObject; both are used to name the source in log messages.
digestSources=new Hashtable(0);
urlDigestSources=new Hashtable(0);


// fileTargetMap groups the DigestResult rows per target File. urlTargetMap is a TreeMap with the
// VFS comparator, so URL keys are ordered and matched by that comparator rather than by equals and
// hashCode.
fileTargetMap=new Hashtable(0);
urlTargetMap=new TreeMap(VFSUtils.getFileObjectComparator());

// Intermediate digests counted by checkIntermediates start again from zero for this run.
intermediateCount=0;

try
{
FileObject fobj;

// Retrieve digest results:
logInfo(Digester.getClassText(getClass(),"SCANNING"));
// A false return means the task was cancelled while scanning subdirectories; the thrown
// InterruptedException is turned into a cancelled status by the catch block below.
if (digestFiles!=null && digestFiles.length>=1)
{
if (!collectFileTargets(digestSources,fileResults,fileTargets,fileTargetMap,urlTargetMap))
{
throw new InterruptedException();
}
}
// Digest URLs are scanned in the same way, and also stop the run if the task is cancelled during a
// subdirectory scan.
if (digestUrls!=null && digestUrls.length>=1)
{
if (!collectUrlTargets(urlDigestSources,urlResults,urlTargets,urlTargetMap))
{
throw new InterruptedException();
}
}

// Add single URLs as pseudo targets
// if they are directly to be downloaded
// w/o checking:
if (processStandalone && standaloneUrls!=null && standaloneUrls.length>=1)
{
// Each standalone URL gets one pseudo DigestResult per requested algorithm, added both to
// urlTargets for display and to urlTargetMap for processing. If standaloneAlgorithms is null, the
// URL gets no map entry and is not downloaded.
for (int i=0; i<standaloneUrls.length; ++i)
{
Vector v;
DigestResult dres;
fobj=standaloneUrls[i];
v=new Vector(0);
if (standaloneAlgorithms!=null)
{
for (int j=0; j<standaloneAlgorithms.length; ++j)
{
dres=new DigestResult(null,fobj,standaloneAlgorithms[j],null,null,0L,1,"",null,-1L,-1L);
v.addElement(dres);
urlTargets.addElement(dres);
}
urlTargetMap.put(fobj,v);
}
}
}

// Sum up the lengths of the target URLs:
if (!urlTargetMap.isEmpty())
{
Iterator uit;

// Each distinct URL counts once. A URL whose length cannot be determined adds to targetUrlCount
// but not to the byte totals; for example, three URLs of 10 bytes, 20 bytes and unknown length
// give a count of 3 and 30 bytes.
uit=urlTargetMap.keySet().iterator();
while (uit.hasNext())
{
fobj=(FileObject)uit.next();
Long len=VFSUtils.getLength(fobj);
if (len!=null)
{
targetUrlBytes+=len;
totalTargetBytes+=len;
}
++targetUrlCount;
}
}

// Confirm the check operation if necessary:
if (!GraphicsEnvironment.isHeadless()
 && (parentContainer!=null || alternateParent!=null))
{
if (!checkLimits())
{
throw new InterruptedException();
}
}

// prepareDownloads returns the local files that must not be written (the ones the user chose to
// skip), or null if the download directory or overwrite choice was cancelled.
File[] downloadFiles=null;
// Download URLs and prepare files here:
if (processStandalone && !urlTargetMap.isEmpty())
{
downloadFiles=prepareDownloads(urlTargetMap,urlDigestSources,fileTargets,urlTargets,urlResults);
if (downloadFiles==null)
{
throw new InterruptedException();
}
}

// The counts logged here come from the collect methods and the URL length summation above.
if (verbose)
{
logInfo(Digester.formatClassText(getClass(),"DIGEST_FILE_COUNT",new String[]{"(%COUNT%)"},new String[]{String.valueOf(digestFileCount)}));
logInfo(Digester.formatClassText(getClass(),"TARGET_FILE_COUNT",new String[]{"(%COUNT%)"},new String[]{String.valueOf(targetFileCount)}));
logInfo(Digester.formatClassText(getClass(),"TARGET_FILE_TOTAL_LENGTH",new String[]{"(%COUNT%)"},new String[]{String.valueOf(targetFileBytes)}));
logInfo(Digester.formatClassText(getClass(),"DIGEST_URL_COUNT",new String[]{"(%COUNT%)"},new String[]{String.valueOf(digestUrlCount)}));
logInfo(Digester.formatClassText(getClass(),"TARGET_URL_COUNT",new String[]{"(%COUNT%)"},new String[]{String.valueOf(targetUrlCount)}));
logInfo(Digester.formatClassText(getClass(),"TARGET_URL_TOTAL_LENGTH",new String[]{"(%COUNT%)"},new String[]{String.valueOf(targetUrlBytes)}));
}


// Now it is time to process all these files...
for (Enumeration ef=fileTargetMap.keys(); ef.hasMoreElements();)
{
File file=(File)ef.nextElement();
if (checkFile(file,(Vector)fileTargetMap.get(file),digestSources))
{
throw new InterruptedException();
}
}

// ...and now URLs:
if (!urlTargetMap.isEmpty())
{
if (processStandalone)
{
File downloadFile;
Vector v;
// Digest files are written locally before any target is downloaded, so the comment rows for digest
// URLs already point at local files or are marked ignored.
writeDownloadedDigests(urlDigestSources,downloadDir,downloadFiles,urlResults);
Iterator uit=urlTargetMap.keySet().iterator();
while (uit.hasNext())
{
fobj=(FileObject)uit.next();
// This maps the URL to the same local file name that prepareDownloads computed, so the contains
// check below matches the list of skipped files.
downloadFile=VFSUtils.getDownloadFile(downloadDir,fobj);
v=(Vector)urlTargetMap.get(fobj);
// A skipped target is not downloaded at all; it only gets a comment row, and its DigestResult rows
// were already removed by prepareDownloads.
if (LangUtils.contains(downloadFile,downloadFiles))
{
// Local file is not overwritten, so the URL is ignored:
String cmt=Digester.getClassText(getClass(),"COMMENT_URL_IGNORED");
CommentRow resultRow=new CommentRow(fobj,101,3,cmt,-1,downloadFile);
urlResults.addElement(resultRow);
continue;
}
// checkUrl writes the download to downloadFile while computing the digests; a true return stops
// the run as cancelled.
if (checkUrl(fobj,downloadFile,v,urlDigestSources))
{
throw new InterruptedException();
}
String cmt=Digester.getClassText(getClass(),"COMMENT_URL_RESULT_DOWNLOAD");
CommentRow resultRow=new CommentRow(fobj,101,1,cmt,-1,downloadFile);
urlResults.addElement(resultRow);
}
// The file selection is refreshed so that the newly downloaded files show up in it.
if (parentContainer!=null)
{
parentContainer.refresh();
}
}
else
{
// Without standalone processing, URLs are streamed and digested without being stored, so checkUrl
// receives a null target file.
Vector v;
Iterator uit=urlTargetMap.keySet().iterator();
while (uit.hasNext())
{
fobj=(FileObject)uit.next();
v=(Vector)urlTargetMap.get(fobj);
if (checkUrl(fobj,null,v,urlDigestSources))
{
throw new InterruptedException();
}
String cmt=Digester.getClassText(getClass(),"COMMENT_URL_RESULT");
CommentRow resultRow=new CommentRow(fobj,101,1,cmt,-1,null);
urlResults.addElement(resultRow);
}
if (alternateParent!=null)
{
alternateParent.refresh();
}
}
}

// Progress is set to 100 here because checkFile and checkUrl compute progress from byte counts
// that may not reach the total exactly.
task.setProgress(100F);

// cntFiles and cntUrls count DigestResult rows, while cntTargetFiles and cntTargetUrls count
// distinct targets; a file checked with both MD5 and SHA1 counts as 2 rows but 1 target.
int cntFiles=fileTargets.size();
int cntUrls=urlTargets.size();
int cntTargetFiles=fileTargetMap.size();
int cntTargetUrls=urlTargetMap.size();

// Create summary text:
String strSummary;
// The summary is built from singular or plural texts. For example, 3 digests, no intermediates, 2
// target files, no URLs and 3 matches give "Calculated 3 digests, checked 2 target files (all
// OK)".
if (calculatedCount==1)
{
strSummary=Digester.formatClassText(getClass(),"CALCULATED_SINGLE",new String[]{"(%count%)"},new String[]{String.valueOf(calculatedCount)});
}
else
{
strSummary=Digester.formatClassText(getClass(),"CALCULATED_MULTI",new String[]{"(%count%)"},new String[]{String.valueOf(calculatedCount)});
}
// Intermediate and target parts are appended only for counts of 1 or more; a zero count adds
// nothing.
if (intermediateCount==1)
{
strSummary+=Digester.formatClassText(getClass(),"INTERMEDIATES_SINGLE",new String[]{"(%count%)"},new String[]{String.valueOf(intermediateCount)});
}
else if (intermediateCount>=2)
{
strSummary+=Digester.formatClassText(getClass(),"INTERMEDIATES_MULTI",new String[]{"(%count%)"},new String[]{String.valueOf(intermediateCount)});
}
if (cntTargetFiles==1)
{
strSummary+=Digester.formatClassText(getClass(),"FILES_SINGLE",new String[]{"(%count%)"},new String[]{String.valueOf(cntTargetFiles)});
}
else if (cntTargetFiles>=2)
{
strSummary+=Digester.formatClassText(getClass(),"FILES_MULTI",new String[]{"(%count%)"},new String[]{String.valueOf(cntTargetFiles)});
}
if (cntTargetUrls==1)
{
strSummary+=Digester.formatClassText(getClass(),"URLS_SINGLE",new String[]{"(%count%)"},new String[]{String.valueOf(cntTargetUrls)});
}
else if (cntTargetUrls>=2)
{
strSummary+=Digester.formatClassText(getClass(),"URLS_MULTI",new String[]{"(%count%)"},new String[]{String.valueOf(cntTargetUrls)});
}
// If nothing matched and nothing mismatched, no match suffix is added and allOkay stays false.
boolean allOkay=false;
if (matchCount>0 && mismatchCount==0)
{
strSummary+=Digester.getClassText(getClass(),"ALL_MATCHED");
allOkay=true;
}
else if (matchCount==0 && mismatchCount>0)
{
strSummary+=Digester.getClassText(getClass(),"ALL_MISMATCHED");
}
else if (matchCount>0 && mismatchCount>0)
{
strSummary+=Digester.formatClassText(getClass(),"MATCH_DETAILS",new String[]{"(%matched%)","(%mismatched%)"},new String[]{String.valueOf(matchCount),String.valueOf(mismatchCount)});
}

// Show results:
if ((cntFiles>=1 || cntUrls>=1 || cntTargetFiles>=1 || cntTargetUrls>=1) && resultWindow!=null)
{
DigestBrowserPanel resultsPanel;
LimitedText limits;
String title;
String helpId;

// The summary shown in the panel is capped by LimitedText at 10000, whatever the text's length.
limits=LimitedText.create(strSummary,10000);

title=Digester.getClassText(getClass(),"CHECK_TITLE");
resultsPanel=new DigestBrowserPanel(fileTargets,fileResults,urlTargets,urlResults,title,task.getIcon(),Help.getInstance(),true,logger);
helpId=Digester.getStoredValue("DIGESTER_HELP_ID_RESULTS_WINDOW_CHECK_TAB");
if (helpId!=null)
{
resultsPanel.setHelpId(helpId);
}
dialogRegistry.register("GenerateResults",resultsPanel);
// The listener receives this checker, the registry and the panel, so actions taken in the panel
// can reach back into this run's results.
resultsPanel.addDigestListener(new ResultListener(this,dialogRegistry,resultsPanel));
resultWindow.addPanel(resultsPanel);
// A failure to bring a docked window to the front is ignored, so it cannot turn a finished check
// into an error status.
if (Dock.isDocked(resultWindow))
{
try
{
resultWindow.getDock().show(resultWindow);
}
catch (Exception e)
{
// Empty by intent.
}
}
}

// Any mismatch gives a failed status. With no mismatches and no matches, for example when every
// row was ignored, the status is a warning, and it becomes OK only when at least one result
// matched and none mismatched.
int status;
status=(mismatchCount>0)?Task.STATUS_FAILED:Task.STATUS_WARNING;
if (allOkay)
{
status=Task.STATUS_OK;
}
reportStatus(status,strSummary);
// A second, warning status is reported after the summary when neither target files nor target URLs
// were found.
if (cntTargetFiles==0 && cntTargetUrls==0)
{
reportStatus(Task.STATUS_WARNING,Digester.getClassText(getClass(),"NO_TARGETS"));
}
}
catch (Exception e)
{
// Every early exit in this method throws InterruptedException, so the exception's class name is
// what separates a cancellation from a real error.
if (e.getClass().getName().equals("java.lang.InterruptedException"))
{
reportStatus(Task.STATUS_CANCELLED,Digester.getClassText(getClass(),"CANCELLED"));
}
else
{
reportStatus(Task.STATUS_ERROR,Digester.getClassText(getClass(),"UNEXPECTED_ERROR"));
e.printStackTrace();
}
}
finally
{
// The per-run maps and their vectors are emptied even after an error or a cancellation. The
// DigestResult objects themselves stay in fileTargets and urlTargets, which the results panel was
// given.
for (Enumeration tm=fileTargetMap.keys(); tm.hasMoreElements();)
{
((Vector)fileTargetMap.get(tm.nextElement())).removeAllElements();
}
fileTargetMap.clear();
for (Iterator tm=urlTargetMap.keySet().iterator(); tm.hasNext();)
{
((Vector)urlTargetMap.get(tm.next())).removeAllElements();
}
urlTargetMap.clear();
digestSources.clear();
urlDigestSources.clear();
}
}


// Collects the digest files and their targets.
// Returns false if checking has been interrupted.
private boolean collectFileTargets(
  Hashtable digestSources
, Vector fileResults
, Vector fileTargets
, Hashtable fileTargetMap
, TreeMap urlTargetMap
)
{
Vector digestResults=new Vector(0);
File file;
int digestFileType;
boolean independentDigestFile,checkDigestFile;
String version;
DigestEntry digestEntry;
String strResult;

// Collect the digest files, scanning directories for them:
for (int i=0; i<digestFiles.length; ++i)
{
file=digestFiles[i];
// An explicitly given regular file is taken as is, without the suffix filters. A directory
// contributes its direct children that pass the filters, and its subdirectories are scanned
// recursively only when subdirs is set.
if (file.isFile())
{
digestResults.addElement(file);
}
else if (file.isDirectory())
{
Digester.log2(Level.CONFIG,"Unsafe listFiles() "+file);
File[] listf=file.listFiles();
for (int k=0; k<listf.length; ++k)
{
if (!listf[k].isFile())
{
if (listf[k].isDirectory() && subdirs)
{
try
{
// An unreadable subdirectory is skipped so that the rest of the scan continues.
DigestUtils.collectFiles(digestResults,listf[k],true,task,filters);
}
catch (Exception e)
{
// Cannot read this directory.
}
// Cancellation is checked after each subdirectory scan, because deep trees can take long.
if (task.isCancelled())
{
return false;
}
}
continue;
}
if (DigestUtils.matchesFilters(listf[k],filters))
{
digestResults.addElement(listf[k]);
}
}
}
}
// FileChecker appends its errors as String pairs of message and category; they are logged after
// all digest files have been parsed.
Vector errorMessages=new Vector(0); // 0=msg, 1=type.
for (int i=0; i<digestResults.size(); ++i)
{
file=(File)digestResults.elementAt(i);
// A digest file is independent when it was found by scanning rather than given directly.
// isEnabledDigestFile accepts a directly given file of any known extension, but a scanned file
// only when its type's check box is on.
digestFileType=classifyDigestFile(file.getAbsolutePath());
independentDigestFile=!LangUtils.contains(file,digestFiles);
version=CheckOptionsPanel.getDigestAlgorithm(file.getAbsolutePath(),options);
checkDigestFile=isEnabledDigestFile(file.getAbsolutePath(),independentDigestFile);
strResult=Digester.getClassText(getClass(),"COMMENT_FILE_RESULT");
// FileChecker.check parses the digest file, appends the DigestResult rows it finds to fileTargets
// and records their sources in digestSources; the returned entry becomes a row in the results.
digestEntry=FileChecker.check(file,fileTargets,digestSources,digestFileType,verbose,errorMessages,version,gnuTarget,bsdTarget,checkDigestFile,pgpExtension,xmlPgp,strResult);
if (digestEntry!=null)
{
fileResults.addElement(digestEntry);
// Only entries of kind 1 are counted in digestFileCount.
if (digestEntry.getKind()==1)
{
++digestFileCount;
}
}
}

// Log error messages:
String msg[];
for (int i=0; i<errorMessages.size(); ++i)
{
msg=(String[])errorMessages.elementAt(i);
logErrorMessage(msg[0],msg[1]);
}
errorMessages.removeAllElements();

digestResults.removeAllElements();
digestResults=null;

// Remove targets not matching the include pattern
// (the digest files given explicitly are kept):
boolean includePatternMatches;
// The include pattern keeps a target only when replaceFirst removes its whole name. For example,
// the pattern .*\.iso keeps a.iso but drops a.iso.bak, which leaves .bak. Digest files given
// explicitly are never dropped here.
for (int i=0; i<fileTargets.size(); ++i)
{
file=((DigestResult)fileTargets.elementAt(i)).getFile();
if (!isDigestTarget(file))
{
includePatternMatches=true;
if (includePattern!=null && !includePattern.trim().isEmpty())
{
try
{
// loadOptions has already rejected invalid patterns, so the catch below only keeps a pattern
// failure from stopping the scan; the target is then kept.
includePatternMatches=file.getName().replaceFirst(includePattern,"").isEmpty();
}
catch (Exception e)
{
// Invalid regexp pattern - ignore silently.
}
}
if (!includePatternMatches)
{
// Decrementing i after the removal keeps the loop on the element that moved into this index.
fileTargets.remove(i--);
}
}
}

// Now determine file and URL targets based on file and URL results.
Vector countedFiles=new Vector(0);
DigestResult digRes;
Vector v;
FileObject fobj;

// Rows are grouped per target, and bytes are counted only once per distinct file. For example, MD5
// and SHA1 rows for one 100-byte file give one map entry with two rows, add 100 bytes and add 1 to
// targetFileCount.
for (int i=0; i<fileTargets.size(); ++i)
{
digRes=(DigestResult)fileTargets.elementAt(i);
file=digRes.getFile();
fobj=digRes.getUrl();
if (file!=null)
{
v=(Vector)fileTargetMap.computeIfAbsent(file,key->new Vector(1));
v.addElement(digRes);
if (!countedFiles.contains(file))
{
targetFileBytes+=file.length();
totalTargetBytes+=file.length();
countedFiles.addElement(file);
++targetFileCount;
}
}
else if (fobj!=null)
{
// A local digest file can name a target URL; such rows go into urlTargetMap, and run counts their
// lengths later.
v=(Vector)urlTargetMap.computeIfAbsent(fobj,key->new Vector(1));
v.addElement(digRes);
}
}
countedFiles.removeAllElements();
return true;
}


// Returns false if checking has been interrupted.
private boolean collectUrlTargets(
  Hashtable urlDigestSources
, Vector urlResults
, Vector urlTargets
, TreeMap urlTargetMap
)
{
Vector digestResults=new Vector(0);
FileObject fobj;
int digestFileType;
boolean independentDigestFile,checkDigestFile;
String version;
String strResult;
CommentRow urlEntry;

// Collect the digest URLs, scanning directories for them:
for (int i=0; i<digestUrls.length; ++i)
{
// Explicit digest URLs are taken as is, and directory URLs are scanned like local directories,
// including the suffix filters and the optional recursion.
fobj=digestUrls[i];
if (VFSUtils.isFile(fobj,false))
{
digestResults.addElement(fobj);
}
else if (VFSUtils.isDirectory(fobj,false))
{
Digester.log2(Level.CONFIG,"Unsafe listFiles() "+fobj);
FileObject[] listf=VFSUtils.getChildren(fobj,FileObject.EMPTY_ARRAY);
for (int k=0; k<listf.length; ++k)
{
if (!VFSUtils.isFile(listf[k],false))
{
if (VFSUtils.isDirectory(listf[k],false) && subdirs)
{
try
{
DigestUtils.collectFiles(digestResults,listf[k],true,task,filters);
}
catch (Exception e)
{
// Cannot read this directory.
}
// As for local files, cancellation is checked after each recursive scan.
if (task.isCancelled())
{
return false;
}
}
continue;
}
if (DigestUtils.matchesFilters(listf[k],filters))
{
digestResults.addElement(listf[k]);
}
}
}
}
Vector errorMessages=new Vector(0); // 0=msg, 1=type.
for (int i=0; i<digestResults.size(); ++i)
{
fobj=(FileObject)digestResults.elementAt(i);
// Unlike the file variant, the type and algorithm are derived from the URL string, so the path
// part of the URL's string form decides the extension.
independentDigestFile=!LangUtils.contains(fobj,digestUrls);
digestFileType=classifyDigestFile(fobj.toString());
version=CheckOptionsPanel.getDigestAlgorithm(fobj.toString(),options);
checkDigestFile=isEnabledDigestFile(fobj.toString(),independentDigestFile);
strResult=Digester.getClassText(getClass(),"COMMENT_URL_RESULT");
// UrlChecker reads the digest URL through the shared urlCache with the configured download
// timeout, and appends target rows to urlTargets and their sources to urlDigestSources.
urlEntry=UrlChecker.check(fobj,urlTargets,urlDigestSources,digestFileType,verbose,errorMessages,version,gnuTarget,bsdTarget,urlCache,downloadTimeout,checkDigestFile,pgpExtension,xmlPgp,strResult);
if (urlEntry!=null)
{
urlResults.addElement(urlEntry);
// Only entries of kind 1 are counted as digest URLs.
if (urlEntry.getKind()==1)
{
++digestUrlCount;
}
}
}

// Log error messages:
String msg[];
for (int i=0; i<errorMessages.size(); ++i)
{
msg=(String[])errorMessages.elementAt(i);
logErrorMessage(msg[0],msg[1]);
}
errorMessages.removeAllElements();

digestResults.removeAllElements();
digestResults=null;


// Scan through target URLs to remove targets not in the filter:
if (targetUrlFilter!=null && targetUrlFilter.length>=1)
{
DigestResult digRes;
for (int i=0; i<urlTargets.size(); ++i)
{
digRes=(DigestResult)urlTargets.elementAt(i);
if (!LangUtils.contains(digRes.getUrl(),targetUrlFilter))
{
urlTargets.removeElementAt(i--);
urlDigestSources.remove(digRes);
}
}
}


// Now determine URL targets based on URL results.
Vector distinctUrls=new Vector(0);
DigestResult digRes;
Vector v;
// Rows are grouped per target URL in the comparator-ordered map that run later iterates for
// processing and for summing lengths.
for (int i=0; i<urlTargets.size(); ++i)
{
digRes=(DigestResult)urlTargets.elementAt(i);
fobj=digRes.getUrl();
v=(Vector)urlTargetMap.computeIfAbsent(fobj,key->new Vector(1));
v.addElement(digRes);
if (!distinctUrls.contains(fobj))
{
distinctUrls.addElement(fobj);
}
}
distinctUrls.removeAllElements();
return true;
}


// Determines the local download files. Returns the files that are not
// to be written, or null if cancelled.
private File[] prepareDownloads(
  TreeMap urlTargetMap
, Hashtable urlDigestSources
, Vector fileTargets
, Vector urlTargets
, Vector urlResults
)
{
File[] skippedFiles=null;
File[] filesToWrite;
File[] downloadFiles;
File downloadFile;
FileObject url;
DialogRegistry dialogRegistry=Digester.getInstance().getOptions();

// Downloads need an existing directory. Without a display or a parent, the method reports an error
// and returns null, which run treats as an interruption.
if (downloadDir==null || !downloadDir.exists() || !downloadDir.isDirectory())
{
if (GraphicsEnvironment.isHeadless() || (parentContainer==null && alternateParent==null))
{
reportStatus(Task.STATUS_ERROR,Digester.getClassText(getClass(),"COMMENT_NO_DOWNLOAD_DIR"));
return null;
}
else
{
// The dialog allows only directories; cancelling it returns null, and otherwise the first chosen
// directory becomes downloadDir for the rest of the run.
File[] chosenDirs=FileSystemDialog.chooseFiles((parentContainer!=null?parentContainer.getDock():alternateParent.getDock()),Digester.getClassText(getClass(),"DOWNLOAD_DIALOG_TITLE"),Digester.getStoredValue("DIGESTER_HELP_ID_FILE_SYSTEM_DIALOG_CHECKER_DOWNLOADS"),null,true,null,JFileChooser.DIRECTORIES_ONLY,false,null,dialogRegistry,"FileDialogCheckerDownloads",FileSystemDialog.MODE_OPEN,null,null,null,null);
if (chosenDirs==null)
{
return null;
}
downloadDir=chosenDirs[0];
}
}

Hashtable downloadTargetMap=new Hashtable(0);

// downloadFiles collects the distinct local files for every target URL and digest URL, and
// downloadTargetMap maps each file back to its URL; when two URLs map to the same file, only the
// first is kept.
downloadFiles=new File[0];
// Prepare targets for target URLs:
{
Iterator uit=urlTargetMap.keySet().iterator();
while (uit.hasNext())
{
url=(FileObject)uit.next();
downloadFile=VFSUtils.getDownloadFile(downloadDir,url);
// A URL that yields no local file name aborts the preparation; run catches the exception as an
// unexpected error.
if (downloadFile==null)
{
throw new IllegalArgumentException();
}
if (!LangUtils.contains(downloadFile,downloadFiles))
{
downloadFiles=(File[])LangUtils.append(downloadFiles,downloadFile);
downloadTargetMap.put(downloadFile,url);
}
}
}
// Prepare targets for digest URLs:
for (Enumeration uit=urlDigestSources.keys(); uit.hasMoreElements();)
{
// The values of urlDigestSources are the digest URLs themselves, so the digest files are also
// planned as downloads.
url=(FileObject)urlDigestSources.get(uit.nextElement());
downloadFile=VFSUtils.getDownloadFile(downloadDir,url);
if (downloadFile==null)
{
throw new IllegalArgumentException();
}
if (!LangUtils.contains(downloadFile,downloadFiles))
{
downloadFiles=(File[])LangUtils.append(downloadFiles,downloadFile);
downloadTargetMap.put(downloadFile,url);
}
}

if (!downloadTargetMap.isEmpty())
{
// Interactively, the overwrite chooser returns the files the user allows to be written, and null
// cancels the run. Otherwise overwriteAll decides, and without it only files that do not yet exist
// are written.
if (!GraphicsEnvironment.isHeadless()
 && (parentContainer!=null || alternateParent!=null))
{
String strHelpId=Help.getHelpId("COMMONS_HELP_ID_CHOICE_DIALOG_OVERWRITE");
filesToWrite=com.lf.commons.choice.OverwriteChooser.choose(parentContainer!=null?parentContainer.getDock():alternateParent.getDock(),downloadFiles,strHelpId);
if (filesToWrite==null)
{
return null;
}
}
else
{
if (overwriteAll)
{
filesToWrite=downloadFiles;
}
else
{
filesToWrite=new File[0];
int i;
for (i=0; i<downloadFiles.length; ++i)
{
// For example, with report.iso already present and report.iso.md5 absent, only report.iso.md5 is
// written and report.iso is left untouched.
if (downloadFiles[i].isFile() && downloadFiles[i].exists())
{
if (verbose)
{
String strMsg=downloadFiles[i].toString().replaceAll("([\\\\])","\\\\\\\\");
logInfo(Digester.formatClassText(getClass(),"IGNORE_OVERWRITE",new String[]{"(%file%)"},new String[]{strMsg}));
}
}
else
{
filesToWrite=(File[])LangUtils.append(filesToWrite,downloadFiles[i]);
}
}
}
}

// Remove all targets, sources and results of the files
// that are not to be written:
skippedFiles=new File[0];
for (int i=0; i<downloadFiles.length; ++i)
{
if (!LangUtils.contains(downloadFiles[i],filesToWrite))
{
if (!LangUtils.contains(downloadFiles[i],skippedFiles))
{
skippedFiles=(File[])LangUtils.append(skippedFiles,downloadFiles[i]);
}
url=(FileObject)downloadTargetMap.get(downloadFiles[i]);
DigestResult dres;
Iterator uit=urlTargetMap.keySet().iterator();
Vector targetResults;
while (uit.hasNext())
{
targetResults=(Vector)urlTargetMap.get(uit.next());
for (int j=0; j<targetResults.size(); ++j)
{
dres=(DigestResult)targetResults.elementAt(j);
if (dres.getUrl().equals(url))
{
// A row can sit in several collections at once, so it is removed from the flat lists, from the
// per-URL vector and from the source map together.
fileTargets.remove(dres);
urlTargets.remove(dres);
targetResults.removeElementAt(j--);
}
}
}
for (Enumeration uit2=urlDigestSources.keys(); uit2.hasMoreElements();)
{
dres=(DigestResult)uit2.nextElement();
if (((FileObject)urlDigestSources.get(dres)).equals(url))
{
urlDigestSources.remove(dres);
fileTargets.remove(dres);
urlTargets.remove(dres);
}
}
CommentRow row;
for (int j=0; j<urlResults.size(); ++j)
{
row=(CommentRow)urlResults.elementAt(j);
if (row.getTarget().equals(url))
{
urlResults.removeElementAt(j--);
}
}
}
}

// Remove any targets that are now unreachable.
downloadTargetMap.clear();
{
Vector targetResults;
DigestResult row;
Iterator uit=urlTargetMap.keySet().iterator();
while (uit.hasNext())
{
url=(FileObject)uit.next();
targetResults=(Vector)urlTargetMap.get(url);
if (!targetResults.isEmpty())
{
for (int j=0; j<targetResults.size(); ++j)
{
row=(DigestResult)targetResults.elementAt(j);
if (!fileTargets.contains(row) && !urlTargets.contains(row))
{
targetResults.removeElementAt(j--);
}
}
}
if (targetResults.isEmpty())
{
uit.remove();
}
}
}
}

// The returned array lists the skipped local files; run uses it to mark those URLs as ignored and
// to avoid overwriting their digest files.
return skippedFiles;
}


// Asks for confirmation if the amount of data exceeds the limits.
// Returns false if the user declined.
private boolean checkLimits(
)
{
DialogRegistry dialogRegistry=Digester.getInstance().getOptions();
String strOption,strUnit;
// Dialogs are attached to the dock of whichever parent exists; checkLimits runs only when at least
// one parent is set.
Dock parent=(parentContainer!=null?parentContainer.getDock():(alternateParent!=null?alternateParent.getDock():null));
boolean ok;


// Verify limits of processing files:
{
long dim;
int max;
ChoiceDialog dlg;

// The file limit defaults to 1000 and is checked only while its dialog has not been suppressed;
// for example, 1500 target files open the question and 800 do not.
max=DataLimitsPanel.loadMaxFiles("OptionsLimits",dialogRegistry.getPreferences(),1000);
ok=DialogOptions.isShown("OptionsSuppressed",dialogRegistry.getPreferences(),"SUPPRESSED_CHECKER_MAX_FILES",true);
if (targetFileCount>max && ok)
{
String strText;
String strLabel;

dlg=ChoiceDialog.create(parent);
strText=Digester.formatClassText(getClass(),"ASK_MAX_FILES",new String[]{"(%count%)"},new String[]{String.valueOf(targetFileCount)});
dlg.setMessage(strText);
dlg.setHelpId(Digester.getStoredValue("DIGESTER_HELP_ID_CHOICE_DIALOG_CHECKER_MAX_FILES"));
dlg.setCloseKey(KeyEvent.VK_ESCAPE);
strUnit="CheckerMaxFiles";
Digester.getInstance().applyMenu(dlg);
strLabel=Digester.getClassText(getClass(),"DIALOG_NO_SHOW");
dlg.addCheckBox(strLabel,false);
dlg.getButton(BaseDialog.BUTTON_YES).setName("BUTTON_YES");
dlg.getButton(BaseDialog.BUTTON_CANCEL).setName("BUTTON_CANCEL");
dlg.setMessageType(JOptionPane.INFORMATION_MESSAGE);
Digester.registerUnit(strUnit,dlg);
// An answer of 1 or closing the dialog declines the run. The no-show check box is stored inverted
// as the shown flag, so ticking it suppresses future questions even when the user declines.
int answer=dlg.showDialog();
ok=dlg.isCheckBoxSelected();
// Remember the choice:
DialogOptions.setShown("OptionsSuppressed",dialogRegistry.getPreferences(),"SUPPRESSED_CHECKER_MAX_FILES",!ok);
Digester.unregisterUnit(strUnit);
if (answer==1 || answer==BaseDialog.CLOSED_OPTION)
{
return false;
}
}

// The size limit is parsed from a text such as the default 1G, and it is compared only with the
// bytes of local target files.
dim=LangUtils.parseSize(DataLimitsPanel.loadMaxLength("OptionsLimits",dialogRegistry.getPreferences(),"1G"));
ok=DialogOptions.isShown("OptionsSuppressed",dialogRegistry.getPreferences(),"SUPPRESSED_CHECKER_MAX_LENGTH",true);
if (targetFileBytes>dim && ok)
{
String strText;
String strLabel;

dlg=ChoiceDialog.create(parent);
strText=Digester.formatClassText(getClass(),"ASK_MAX_LENGTH",new String[]{"(%length%)"},new String[]{String.valueOf(targetFileBytes)});
dlg.setMessage(strText);
dlg.setHelpId(Digester.getStoredValue("DIGESTER_HELP_ID_CHOICE_DIALOG_CHECKER_MAX_LENGTH"));
dlg.setCloseKey(KeyEvent.VK_ESCAPE);
strUnit="CheckerMaxLength";
Digester.getInstance().applyMenu(dlg);
strLabel=Digester.getClassText(getClass(),"DIALOG_NO_SHOW");
dlg.addCheckBox(strLabel,false);
dlg.getButton(BaseDialog.BUTTON_YES).setName("BUTTON_YES");
dlg.getButton(BaseDialog.BUTTON_CANCEL).setName("BUTTON_CANCEL");
dlg.setMessageType(JOptionPane.INFORMATION_MESSAGE);
Digester.registerUnit(strUnit,dlg);
int answer=dlg.showDialog();
ok=dlg.isCheckBoxSelected();
// Remember the choice:
DialogOptions.setShown("OptionsSuppressed",dialogRegistry.getPreferences(),"SUPPRESSED_CHECKER_MAX_LENGTH",!ok);
Digester.unregisterUnit(strUnit);
if (answer==1 || answer==BaseDialog.CLOSED_OPTION)
{
return false;
}
}
}

// Verify limits of processing URLs:
{
int max;
long dim;
ChoiceDialog dlg;

// URL limits default to 100 URLs and 1G of data, and use their own suppression keys, so each of
// the four questions can be turned off separately.
max=DownloadOptions.getMaxUrls("OptionsDownload",dialogRegistry.getPreferences(),100);
ok=DialogOptions.isShown("OptionsSuppressed",dialogRegistry.getPreferences(),"SUPPRESSED_CHECKER_MAX_URLS",true);
if (targetUrlCount>max && ok)
{
String strText;
String strLabel;

dlg=ChoiceDialog.create(parent);
strText=Digester.formatClassText(getClass(),"ASK_MAX_URLS",new String[]{"(%count%)"},new String[]{String.valueOf(targetUrlCount)});
dlg.setMessage(strText);
dlg.setHelpId(Digester.getStoredValue("DIGESTER_HELP_ID_CHOICE_DIALOG_CHECKER_MAX_URLS"));
dlg.setCloseKey(KeyEvent.VK_ESCAPE);
strUnit="CheckerMaxURLs";
Digester.getInstance().applyMenu(dlg);
strLabel=Digester.getClassText(getClass(),"DIALOG_NO_SHOW");
dlg.addCheckBox(strLabel,false);
dlg.getButton(BaseDialog.BUTTON_YES).setName("BUTTON_YES");
dlg.getButton(BaseDialog.BUTTON_CANCEL).setName("BUTTON_CANCEL");
dlg.setMessageType(JOptionPane.INFORMATION_MESSAGE);
Digester.registerUnit(strUnit,dlg);
int answer=dlg.showDialog();
ok=dlg.isCheckBoxSelected();
// Remember the choice:
DialogOptions.setShown("OptionsSuppressed",dialogRegistry.getPreferences(),"SUPPRESSED_CHECKER_MAX_URLS",!ok);
Digester.unregisterUnit(strUnit);
if (answer==1 || answer==BaseDialog.CLOSED_OPTION)
{
return false;
}
}

strOption=DownloadOptions.getMaxUrlsLength("OptionsDownload",dialogRegistry.getPreferences(),"1G");
dim=LangUtils.parseSize(strOption);
ok=DialogOptions.isShown("OptionsSuppressed",dialogRegistry.getPreferences(),"SUPPRESSED_CHECKER_MAX_URLS_LENGTH",true);
// targetUrlBytes counts only URLs of known length, so URLs of unknown size cannot trigger this
// question.
if (targetUrlBytes>dim && ok)
{
String strText;
String strLabel;

dlg=ChoiceDialog.create(parent);
strText=Digester.formatClassText(getClass(),"ASK_MAX_URLS_LENGTH",new String[]{"(%length%)"},new String[]{String.valueOf(targetUrlBytes)});
dlg.setMessage(strText);
dlg.setHelpId(Digester.getStoredValue("DIGESTER_HELP_ID_CHOICE_DIALOG_CHECKER_MAX_URLS_LENGTH"));
dlg.setCloseKey(KeyEvent.VK_ESCAPE);
strUnit="CheckerMaxURLsLength";
Digester.getInstance().applyMenu(dlg);
strLabel=Digester.getClassText(getClass(),"DIALOG_NO_SHOW");
dlg.addCheckBox(strLabel,false);
dlg.getButton(BaseDialog.BUTTON_YES).setName("BUTTON_YES");
dlg.getButton(BaseDialog.BUTTON_CANCEL).setName("BUTTON_CANCEL");
dlg.setMessageType(JOptionPane.INFORMATION_MESSAGE);
Digester.registerUnit(strUnit,dlg);
int answer=dlg.showDialog();
ok=dlg.isCheckBoxSelected();
// Remember the choice:
DialogOptions.setShown("OptionsSuppressed",dialogRegistry.getPreferences(),"SUPPRESSED_CHECKER_MAX_URLS_LENGTH",!ok);
Digester.unregisterUnit(strUnit);
// Each of the four checks can end the confirmation on its own; true is returned only when every
// question shown was accepted.
if (answer==1 || answer==BaseDialog.CLOSED_OPTION)
{
return false;
}
}
}
return true;
}


/**
 * Classifies a file name by its lower-cased extension against the configured extension lists in a
 * fixed order: XML first, then PGP, then the plain digest types. A name without an extension, or
 * with one in no list, is UNKNOWN_FILE_TYPE; for example, with the sha1 list ".sha .sha1", a name
 * ending in .sha1 is DIGEST_FILE_TYPE.
 */
private int classifyDigestFile(
String filename
)
{
String fileName=FileUtils.getExtension(filename);
if (fileName!=null)
{
fileName=fileName.toLowerCase();
}
else
{
return UNKNOWN_FILE_TYPE;
}
if (containsExtension(xmlExtension,fileName))
{
return XML_FILE_TYPE;
}
else if (containsExtension(pgpExtension,fileName))
{
return PGP_FILE_TYPE;
}
else if (containsExtension(md2Extension,fileName))
{
return DIGEST_FILE_TYPE;
}
else if (containsExtension(md4Extension,fileName))
{
return DIGEST_FILE_TYPE;
}
else if (containsExtension(md5Extension,fileName))
{
return DIGEST_FILE_TYPE;
}
else if (containsExtension(ripemd128Extension,fileName))
{
return DIGEST_FILE_TYPE;
}
else if (containsExtension(ripemd160Extension,fileName))
{
return DIGEST_FILE_TYPE;
}
else if (containsExtension(ripemd256Extension,fileName))
{
return DIGEST_FILE_TYPE;
}
else if (containsExtension(ripemd320Extension,fileName))
{
return DIGEST_FILE_TYPE;
}
else if (containsExtension(sha1Extension,fileName))
{
return DIGEST_FILE_TYPE;
}
else if (containsExtension(sha224Extension,fileName))
{
return DIGEST_FILE_TYPE;
}
else if (containsExtension(sha256Extension,fileName))
{
return DIGEST_FILE_TYPE;
}
else if (containsExtension(sha384Extension,fileName))
{
return DIGEST_FILE_TYPE;
}
else if (containsExtension(sha512Extension,fileName))
{
return DIGEST_FILE_TYPE;
}
else if (containsExtension(tigerExtension,fileName))
{
return DIGEST_FILE_TYPE;
}
else if (containsExtension(whirlpoolExtension,fileName))
{
return DIGEST_FILE_TYPE;
}
else
{
return UNKNOWN_FILE_TYPE;
}
}


// A digest file not given explicitly is only enabled if its type is
// enabled in the options.
private boolean isEnabledDigestFile(
String filename
, boolean isExtracted
)
{
// isExtracted is true for digest files found by scanning; such a file is accepted only if its
// type's check box is on, while a directly given file is accepted for any listed extension. A name
// without an extension is rejected either way.
String fileName=FileUtils.getExtension(filename);
if (fileName!=null)
{
fileName=fileName.toLowerCase();
}
else
{
return false;
}
return (containsExtension(xmlExtension,fileName) && ((!isExtracted) || checkXmlExtension))
 || (containsExtension(pgpExtension,fileName) && ((!isExtracted) || checkPgpExtension))
 || (containsExtension(md2Extension,fileName) && ((!isExtracted) || checkMd2))
 || (containsExtension(md4Extension,fileName) && ((!isExtracted) || checkMd4))
 || (containsExtension(md5Extension,fileName) && ((!isExtracted) || checkMd5))
 || (containsExtension(ripemd128Extension,fileName) && ((!isExtracted) || checkRipemd128))
 || (containsExtension(ripemd160Extension,fileName) && ((!isExtracted) || checkRipemd160))
 || (containsExtension(ripemd256Extension,fileName) && ((!isExtracted) || checkRipemd256))
 || (containsExtension(ripemd320Extension,fileName) && ((!isExtracted) || checkRipemd320))
 || (containsExtension(sha1Extension,fileName) && ((!isExtracted) || checkSha1))
 || (containsExtension(sha224Extension,fileName) && ((!isExtracted) || checkSha224))
 || (containsExtension(sha256Extension,fileName) && ((!isExtracted) || checkSha256))
 || (containsExtension(sha384Extension,fileName) && ((!isExtracted) || checkSha384))
 || (containsExtension(sha512Extension,fileName) && ((!isExtracted) || checkSha512))
 || (containsExtension(tigerExtension,fileName) && ((!isExtracted) || checkTiger))
 || (containsExtension(whirlpoolExtension,fileName) && ((!isExtracted) || checkWhirlpool));
}


/**
  * Returns if the extension is one of the whitespace separated extensions.
  */
public static boolean containsExtension(
String digestExtension
, String digest
)
{
// The configured list is split on single blanks or tabs, so ".asc .sig" gives two candidates; each
// is normalized and lower-cased before it is compared with the already lower-cased extension.
String digExt[]=digestExtension.split("[ \t]");
for (int i=0; i<digExt.length; ++i)
{
if (FileUtils.normalizeExtension(digExt[i]).toLowerCase().equals(digest))
{
return true;
}
}
return false;
}


/**
  * Checks a target file against its digest results.
  * Returns true if checking should stop.
  */
private boolean checkFile(
  File file
, Vector digestResults
, Hashtable digestSources
)
{
// dateStart is shared by all rows of this target, so every duration measures the whole check of
// the file up to that row's verdict.
Date dateStart=new Date();
int cnt=0;
String algorithm;
String failure=null;
Hashtable verifyMap;
Vector algorithms;
DigestResult dresult;
String strSource;
File fileSource;

// Check for ignore pattern:
{
String test;
boolean ignorePatternMatches=false;

// An empty ignore pattern removes nothing, so the name stays non-empty and the file is not
// ignored; only a pattern whose first match covers the whole name ignores it.
try
{
test=file.getName().replaceFirst(ignorePattern,"");
ignorePatternMatches=test.isEmpty();
}
catch (Exception e)
{
// Invalid regexp pattern - ignore silently.
}

// Ignored targets get all their rows marked with the filter comment, and false is returned so that
// the run goes on with the next file; explicit digest files are exempt.
if (!isDigestTarget(file) && ignorePatternMatches)
{
String txt=Digester.getClassText(getClass(),"IGNORED")+" "+Digester.getClassText(getClass(),"FILTER");
for (int j=0; j<digestResults.size(); ++j)
{
dresult=(DigestResult)digestResults.elementAt(j);
dresult.setStatus(3);
dresult.setComment(txt);
if (verbose)
{
String strMsg=file.getAbsolutePath();
strMsg=strMsg.replaceAll("([\\\\])","\\\\\\\\");
logInfo(Digester.formatClassText(getClass(),"IGNORED_MSG",new String[]{"(%file%)"},new String[]{strMsg}));
}
}
return false;
}
}

// Check target file using all digest results:
algorithms=new Vector(0);
verifyMap=new Hashtable(0);
for (int j=0; j<digestResults.size(); ++j)
{
dresult=(DigestResult)digestResults.elementAt(j);
// PGP signatures are verified separately from the digests:
if (dresult.getAlgorithm().equals("PGPSIG"))
{
try
{
String sig=dresult.getData();
PGPSignature existingSignature=PgpUtils.readSignatures(new ByteArrayInputStream(sig.getBytes(StandardCharsets.UTF_8)))[0];
SignatureVerifier verifyUtils=new SignatureVerifier();
verifyUtils.init(keyring,existingSignature);
verifyMap.put(dresult,verifyUtils);
}
catch (Exception e)
{
dresult.setStatus(2);
dresult.setComment(Digester.getClassText(getClass(),"INVALID_PGP_SIGNATURE"));
String strMsg=file.getAbsolutePath();
strMsg=strMsg.replaceAll("([\\\\])","\\\\\\\\");
logInfo(Digester.formatClassText(getClass(),"INVALID_PGP_SIGNATURE_MSG",new String[]{"(%file%)"},new String[]{strMsg}));
}
}
else if (!algorithms.contains(dresult.getAlgorithm()))
{
algorithm=dresult.getAlgorithm();
algorithms.addElement(algorithm);
}
}
int len=algorithms.size();

DigestEngine[] digester=new DigestEngine[len];
for (int j=0; j<len; ++j)
{
digester[j]=DigestEngines.create((String)algorithms.elementAt(j));
digester[j].reset();
}
algorithms.removeAllElements();

// Process any intermediate digest results if necessary:
Vector intermediateBytes=new Vector(0);
// Intermediate positions are stored zero-based as the index of the last byte they cover; a digest
// over the first 4096 bytes is stored as 4095, and duplicates across rows are kept once.
if (intermediates)
{
for (int i=0; i<digestResults.size(); ++i)
{
dresult=(DigestResult)digestResults.elementAt(i);
Vector intermediateList=dresult.getIntermediates();
if (intermediateList!=null && !intermediateList.isEmpty())
{
IntermediateDigest intermediate;
for (int j=0; j<intermediateList.size(); ++j)
{
intermediate=(IntermediateDigest)intermediateList.elementAt(j);
// intermediateBytes only contains one value for each position:
if (!intermediateBytes.contains(intermediate.getPosition()-1L))
{
intermediateBytes.addElement(intermediate.getPosition()-1L);
}
}
}
}
}

// Keys for the signatures are resolved before any data is read; a true result means the user
// cancelled the key dialog, which stops the whole run.
if (!verifyMap.isEmpty())
{
if (resolvePgpKeys(verifyMap,digestSources))
{
return true;
}
}

Vector digests=new Vector(len);
// Progress starts from the bytes of all targets already processed, so the bar covers the whole run
// rather than this file alone.
long bytesProcessed=totalBytesProcessed;
long totalBytesBegin=file.length();
long totalBytesRead=0L;
String msg;
try
{
msg=Digester.getClassText(getClass(),"PROCESSING")+" "+file.getAbsolutePath();
logInfo(msg);
FileInputStream fis=new FileInputStream(file);
while (!task.isCancelled())
{
cnt=fis.read(buffer,0,buffer.length);
if (cnt<=0)
{
break;
}

// Signature verifiers see every chunk in full, independently of the digest engines.
for (int i=0; i<digestResults.size(); ++i)
{
dresult=(DigestResult)digestResults.elementAt(i);
SignatureVerifier verifyUtils=(SignatureVerifier)verifyMap.get(dresult);
if (verifyUtils!=null)
{
verifyUtils.update(buffer,0,cnt);
}
}

// A chunk containing an intermediate position is fed byte by byte through checkIntermediates
// instead of in one update, so the engines must not also be updated with it here; a mismatch with
// stopOnMismatch ends this target with false, letting the run continue.
if (intermediates && isIntermediatePosition(intermediateBytes,totalBytesRead,cnt))
{
if (checkIntermediates(totalBytesRead,cnt,digester,digestResults,dateStart,digestSources,null) && stopOnMismatch)
{
digests.removeAllElements();
intermediateBytes.removeAllElements();
return false;
}
}
else
{
for (int i=0; i<digester.length; ++i)
{
if (digester[i]!=null)
{
digester[i].update(buffer,0,cnt);
}
}
}

totalBytesRead+=cnt;
bytesProcessed+=cnt;
float progress=Task.computeProgress(0L,totalTargetBytes,bytesProcessed);
task.setProgress(progress);
}
fis.close();
// On cancellation no verdicts are written, and true stops the run.
if (task.isCancelled())
{
return true;
}

// Each engine slot yields one entry in digests, or null for an engine disabled by an intermediate
// mismatch, so the indexes of digests and digester stay aligned.
for (int i=0; i<digester.length; ++i)
{
byte[] digestBytes;
if (digester[i]!=null)
{
digester[i].update(buffer,0,cnt);
digestBytes=new byte[digester[i].getDigestLength()];
digester[i].doFinal(digestBytes,0);
digests.addElement(digestBytes);
}
else
{
digests.addElement(null);
}
}

// calculatedCount grows by the number of engine slots, including the disabled ones.
calculatedCount+=digests.size();
totalBytesProcessed+=totalBytesBegin;
logInfo("");
}
catch (Exception e)
{
e.printStackTrace();
String strMsg=file.getAbsolutePath();
strMsg=strMsg.replaceAll("([\\\\])","\\\\\\\\");
if (!file.exists())
{
failure=Digester.getClassText(getClass(),"ERROR_FILE");
msg=Digester.formatClassText(getClass(),"ERROR_FILE_MSG",new String[]{"(%file%)"},new String[]{strMsg});
}
else
{
failure=Digester.getClassText(getClass(),"UNEXPECTED_ERROR_CLASS").replaceAll("(%class%)",e.getClass().getSimpleName());
msg=Digester.formatClassText(getClass(),"UNEXPECTED_ERROR_MSG",new String[]{"(%file%)"},new String[]{strMsg});
}
logInfo(msg);
}
for (int i=0; i<digestResults.size(); ++i)
{
dresult=(DigestResult)digestResults.elementAt(i);
if (failure!=null)
{
dresult.setStatus(2);
dresult.setComment(failure);
continue;
}
// PGP rows already marked 2 (invalid signature) or 6 (unknown key ignored) keep their verdict;
// rows whose key is still missing from the keyring are left unchanged.
if (dresult.getAlgorithm().equals("PGPSIG"))
{
if (dresult.getStatus()!=2 && dresult.getStatus()!=6)
{
SignatureVerifier verifyUtils=(SignatureVerifier)verifyMap.get(dresult);
if (verifyUtils==null)
{
continue;
}
String keyid=dresult.getKeyId();
if (keyid==null)
{
continue;
}
KeyPairInformation keyInfo=keyring.findKey(keyid);
if (keyInfo==null)
{
continue;
}
// We know about the key, so we can verify now:
try
{
// A false verification is turned into an exception so that it takes the same mismatch path as a
// verifier error.
if (!verifyUtils.verify())
{
throw new NullPointerException();
}
dresult.setStatus(4);
dresult.setComment(Digester.getClassText(getClass(),"COMMENT_GO"));
++matchCount;
if (verbose)
{
String strMsg=file.getAbsolutePath();
strMsg=strMsg.replaceAll("([\\\\])","\\\\\\\\");
fileSource=(File)digestSources.get(dresult);
strSource=fileSource.getAbsolutePath();
strSource=strSource.replaceAll("([\\\\])","\\\\\\\\");
logInfo(Digester.formatClassText(getClass(),"COMMENT_GO_MSG_PGP_SIGNATURE",new String[]{"(%target%)","(%key%)","(%file%)"},new String[]{strMsg,keyInfo.getUserIDs()[0],strSource}));
}
}
catch (Exception e)
{
dresult.setStatus(5);
dresult.setComment(Digester.getClassText(getClass(),"COMMENT_NOGO_PGP_SIGNATURE"));
++mismatchCount;
String strMsg=file.getAbsolutePath();
strMsg=strMsg.replaceAll("([\\\\])","\\\\\\\\");
fileSource=(File)digestSources.get(dresult);
strSource=fileSource.getAbsolutePath();
strSource=strSource.replaceAll("([\\\\])","\\\\\\\\");
logErrorMessage(Digester.formatClassText(getClass(),"COMMENT_NOGO_PGP_SIGNATURE_MSG",new String[]{"(%target%)","(%key%)","(%file%)"},new String[]{strMsg,keyInfo.getUserIDs()[0],strSource}),"err");
if (stopOnError)
{
return true;
}
}
++calculatedCount;
dresult.setDuration(new Date().getTime()-dateStart.getTime());
}
continue;
}
// Rows are matched to engines by algorithm name; a row whose engine was disabled finds none and
// keeps the status checkIntermediates gave it.
int engineIndex=-1;
for (int j=0; j<digester.length; ++j)
{
if (digester[j]!=null && digester[j].getAlgorithm().equals(dresult.getAlgorithm()))
{
engineIndex=j;
break;
}
}
if (engineIndex!=-1)
{
// For example, an MD5 row whose expected bytes equal the computed 16 bytes gets status 4 and adds
// to matchCount; any difference gets status 5 and is logged as an error with both hex values.
if (DigestUtils.digestsEqual((byte[])digests.elementAt(engineIndex),dresult.getExpectedDigest()))
{
dresult.setStatus(4);
dresult.setComment(Digester.getClassText(getClass(),"COMMENT_GO"));
++matchCount;
if (verbose)
{
String hexTarget=LangUtils.toHex((byte[])digests.elementAt(engineIndex),false);
String strMsg=file.getAbsolutePath();
strMsg=strMsg.replaceAll("([\\\\])","\\\\\\\\");
fileSource=(File)digestSources.get(dresult);
strSource=fileSource.getAbsolutePath();
strSource=strSource.replaceAll("([\\\\])","\\\\\\\\");
logInfo(Digester.formatClassText(getClass(),"COMMENT_GO_MSG",new String[]{"(%algo%)","(%target%)","(%hextarget%)","(%file%)"},new String[]{dresult.getAlgorithm(),strMsg,hexTarget,strSource}));
}
}
else
{
dresult.setStatus(5);
dresult.setComment(Digester.getClassText(getClass(),"COMMENT_NOGO"));
++mismatchCount;
String hexTarget=LangUtils.toHex((byte[])digests.elementAt(engineIndex),false);
String strMsg=file.getAbsolutePath();
strMsg=strMsg.replaceAll("([\\\\])","\\\\\\\\");
fileSource=(File)digestSources.get(dresult);
strSource=fileSource.getAbsolutePath();
strSource=strSource.replaceAll("([\\\\])","\\\\\\\\");
logErrorMessage(Digester.formatClassText(getClass(),"COMMENT_NOGO_MSG",new String[]{"(%algo%)","(%target%)","(%hextarget%)","(%hexdigest%)","(%file%)"},new String[]{dresult.getAlgorithm(),strMsg,hexTarget,dresult.getData(),strSource}),"err");
// With stopOnError the first mismatch ends the run, and the remaining rows of this target keep
// whatever status they had before.
if (stopOnError)
{
return true;
}
}
dresult.setDuration(new Date().getTime()-dateStart.getTime());
}
}

digests.removeAllElements();
intermediateBytes.removeAllElements();
verifyMap.clear();
return false;
}


// Return true if additional checks should stop due to stopOnError and an error.
private boolean checkUrl(
  FileObject url
, File targetFile
, Vector digestResults
, Hashtable urlSources
)
{
// checkUrl mirrors checkFile for a remote target. When targetFile is set, the stream is also
// written to that file, and rows without an expected digest receive the computed one instead of a
// verdict.
Date dateStart=new Date();
int cnt=0;
String algorithm;
Hashtable verifyUtils;
Vector algorithms;
DigestResult dresult;

// Check target file using all digest results:
verifyUtils=new Hashtable(0);
algorithms=new Vector(0);
for (int j=0; j<digestResults.size(); ++j)
{
// PGP rows with an unparsable signature get status 2 here and are left out of verifyUtils.
dresult=(DigestResult)digestResults.elementAt(j);
// PGP signatures are verified separately from the digests:
if (dresult.getAlgorithm().equals("PGPSIG"))
{
try
{
String sig=dresult.getData();
PGPSignature existingSignature=PgpUtils.readSignatures(new ByteArrayInputStream(sig.getBytes(StandardCharsets.UTF_8)))[0];
SignatureVerifier verifyUtil=new SignatureVerifier();
verifyUtil.init(keyring,existingSignature);
verifyUtils.put(dresult,verifyUtil);
}
catch (Exception e)
{
dresult.setStatus(2);
dresult.setComment(Digester.getClassText(getClass(),"INVALID_PGP_SIGNATURE"));
String msg=Digester.formatClassText(getClass(),"INVALID_PGP_SIGNATURE_MSG_URL",new String[]{"(%url%)"},new String[]{VFSUtils.getDisplayURIWithoutCredentials(url,null)});
logInfo(msg);
}
}
else
{
if (!algorithms.contains(dresult.getAlgorithm()))
{
algorithm=dresult.getAlgorithm();
algorithms.addElement(algorithm);
}
}
// Set the target file even in case it already exists:
if (targetFile!=null)
{
dresult.setFile(targetFile);
}
}

int len;
DigestEngine[] digester;

len=algorithms.size();

digester=new DigestEngine[len];
for (int j=0; j<len; ++j)
{
digester[j]=DigestEngines.create((String)algorithms.elementAt(j));
digester[j].reset();
}
algorithms.removeAllElements();

// Process any intermediate digest results if necessary:
Vector intermediateBytes=new Vector(0);
if (intermediates)
{
for (int i=0; i<digestResults.size(); ++i)
{
dresult=(DigestResult)digestResults.elementAt(i);
Vector intermediateList=dresult.getIntermediates();
if (intermediateList!=null && !intermediateList.isEmpty())
{
IntermediateDigest intermediate;
for (int j=0; j<intermediateList.size(); ++j)
{
intermediate=(IntermediateDigest)intermediateList.elementAt(j);
// intermediateBytes only contains one value for each position:
if (!intermediateBytes.contains(intermediate.getPosition()-1L))
{
intermediateBytes.addElement(intermediate.getPosition()-1L);
}
}
}
}
}

// As for files, a cancelled key dialog stops the run before anything is downloaded.
if (!verifyUtils.isEmpty())
{
if (resolvePgpKeys(verifyUtils,urlSources))
{
return true;
}
}

Vector digests=new Vector(len);
long bytesProcessed=totalBytesProcessed;
long totalBytesRead=0L;
Long lTotalBytes;
boolean failed=false;
String failure=null;

// A null length means the size is unknown; progress is then not updated for this URL, and the
// processed total is not advanced at the end.
lTotalBytes=VFSUtils.getLength(url);

OutputStream fos=null;
InputStream fis=null;
String msg;
try
{
if (targetFile!=null)
{
String strMsg=String.valueOf(targetFile);
strMsg=strMsg.replaceAll("([\\\\])","\\\\\\\\");
msg=Digester.formatClassText(getClass(),"DOWNLOADING",new String[]{"(%url%)","(%file%)"},new String[]{VFSUtils.getDisplayURIWithoutCredentials(url,null),strMsg});
logInfo(msg);
}
fis=url.getContent().getInputStream();
if (targetFile!=null)
{
Digester.log2(Level.CONFIG,"Writing local target file  "+targetFile);
fos=Files.newOutputStream(targetFile.toPath());
}
while (!task.isCancelled())
{
cnt=fis.read(buffer,0,buffer.length);
if (cnt<=0)
{
break;
}
for (int i=0; i<digestResults.size(); ++i)
{
dresult=(DigestResult)digestResults.elementAt(i);
SignatureVerifier verifyUtil=(SignatureVerifier)verifyUtils.get(dresult);
if (verifyUtil!=null)
{
verifyUtil.update(buffer,0,cnt);
}
}
// Chunks that contain an intermediate position go byte by byte through checkIntermediates; on a
// stopping mismatch the partial download is closed and deleted, and false lets the run continue
// with the next URL.
if (intermediates && isIntermediatePosition(intermediateBytes,totalBytesRead,cnt))
{
if (checkIntermediates(totalBytesRead,cnt,digester,digestResults,dateStart,null,urlSources) && stopOnMismatch)
{
digests.removeAllElements();
intermediateBytes.removeAllElements();
try
{
fos.close();
}
catch (Exception ex)
{
}
if (targetFile!=null)
{
try
{
targetFile.delete();
}
catch (Exception ex)
{
}
}
return false;
}
}
else
{
for (int i=0; i<digester.length; ++i)
{
if (digester[i]!=null)
{
digester[i].update(buffer,0,cnt);
}
}
}
totalBytesRead+=cnt;
bytesProcessed+=cnt;
if (lTotalBytes!=null)
{
float progress=Task.computeProgress(0L,totalTargetBytes,bytesProcessed);
task.setProgress(progress);
}
if (fos!=null)
{
// Each chunk is written after it has been digested, so the local file receives exactly the bytes
// that were checked.
fos.write(buffer,0,cnt);
}
}
if (fos!=null)
{
fos.flush();
}
try
{
fos.close();
}
catch (Exception ex)
{
}
// A cancelled download removes its partial local file before true stops the run.
if (task.isCancelled())
{
try
{
fos.close();
}
catch (Exception ex)
{
}
if (targetFile!=null)
{
try
{
targetFile.delete();
}
catch (Exception ex)
{
}
}
return true;
}

// As in checkFile, disabled engines leave a null slot so that digests stay aligned with the engine
// array.
for (int i=0; i<digester.length; ++i)
{
byte[] digestBytes;
if (digester[i]!=null)
{
digester[i].update(buffer,0,cnt);
digestBytes=new byte[digester[i].getDigestLength()];
digester[i].doFinal(digestBytes,0);
digests.addElement(digestBytes);
}
else
{
digests.addElement(null);
}
}
calculatedCount+=digests.size();
if (lTotalBytes!=null)
{
totalBytesProcessed+=lTotalBytes;
}
logInfo("");
}
catch (Exception e)
{
// Any failure while streaming removes the partial local file and marks every row of this URL with
// status 2; the return value is stopOnError, so the run continues unless the caller asked to stop
// on errors.
failed=true;
e.printStackTrace();
if (!VFSUtils.exists(url,false))
{
failure=Digester.getClassText(getClass(),"ERROR_URL");
msg=Digester.formatClassText(getClass(),"ERROR_URL_MSG",new String[]{"(%url%)"},new String[]{VFSUtils.getDisplayURIWithoutCredentials(url,null)});
}
else
{
failure=Digester.getClassText(getClass(),"UNEXPECTED_ERROR_CLASS").replaceAll("(%class%)",e.getClass().getSimpleName());
msg=Digester.formatClassText(getClass(),"UNEXPECTED_ERROR_MSG_URL",new String[]{"(%url%)"},new String[]{VFSUtils.getDisplayURIWithoutCredentials(url,null)});
}
logInfo(msg);
try
{
fos.close();
}
catch (Exception ex)
{
}
if (targetFile!=null)
{
try
{
targetFile.delete();
}
catch (Exception ex)
{
}
}
}
finally
{
try
{
if (fis!=null)
{
fis.close();
}
}
catch (Exception ex)
{
}
}
if (failed)
{
// The results of a URL that could not be processed are errors:
for (int i=0; i<digestResults.size(); ++i)
{
dresult=(DigestResult)digestResults.elementAt(i);
dresult.setStatus(2);
dresult.setComment(failure);
}
return stopOnError;
}

for (int i=0; i<digestResults.size(); ++i)
{
dresult=(DigestResult)digestResults.elementAt(i);
if (dresult.getAlgorithm().equals("PGPSIG"))
{
// PGP verdicts follow the same rules as for files, except that the target is named by the local
// file when there is one and by the URL otherwise.
if (dresult.getStatus()!=2 && dresult.getStatus()!=6)
{
SignatureVerifier verifyUtil=(SignatureVerifier)verifyUtils.get(dresult);
if (verifyUtil==null)
{
continue;
}
String keyid=dresult.getKeyId();
if (keyid==null)
{
continue;
}
KeyPairInformation keyInfo=keyring.findKey(keyid);
if (keyInfo==null)
{
continue;
}
// We know about the key, so we can verify now:
try
{
if (!verifyUtil.verify())
{
throw new NullPointerException();
}
dresult.setStatus(4);
dresult.setComment(Digester.getClassText(getClass(),"COMMENT_GO"));
++matchCount;
if (verbose)
{
String strMsg=(targetFile!=null)?targetFile.getAbsolutePath().replaceAll("([\\\\])","\\\\\\\\"):VFSUtils.getDisplayURIWithoutCredentials(url,null).replaceAll("([\\\\])","\\\\\\\\");
// Rows with no recorded source, such as the standalone pseudo rows, name the target URL itself as
// their source.
FileObject obj=(FileObject)urlSources.get(dresult);
if (obj==null)
{
obj=url;
}
String strSource=VFSUtils.getDisplayURIWithoutCredentials(obj,null);
strSource=strSource.replaceAll("([\\\\])","\\\\\\\\");
logInfo(Digester.formatClassText(getClass(),"COMMENT_GO_MSG_PGP_SIGNATURE_URL",new String[]{"(%target%)","(%key%)","(%url%)"},new String[]{strMsg,keyInfo.getUserIDs()[0],strSource}));
}
}
catch (Exception e)
{
dresult.setStatus(5);
dresult.setComment(Digester.getClassText(getClass(),"COMMENT_NOGO_PGP_SIGNATURE"));
++mismatchCount;
String strMsg=(targetFile!=null)?targetFile.getAbsolutePath().replaceAll("([\\\\])","\\\\\\\\"):VFSUtils.getDisplayURIWithoutCredentials(url,null).replaceAll("([\\\\])","\\\\\\\\");
FileObject obj=(FileObject)urlSources.get(dresult);
if (obj==null)
{
obj=url;
}
String strSource=VFSUtils.getDisplayURIWithoutCredentials(obj,null);
strSource=strSource.replaceAll("([\\\\])","\\\\\\\\");
logErrorMessage(Digester.formatClassText(getClass(),"COMMENT_NOGO_PGP_SIGNATURE_MSG_URL",new String[]{"(%target%)","(%key%)","(%url%)"},new String[]{strMsg,keyInfo.getUserIDs()[0],strSource}),"err");
if (stopOnError)
{
return true;
}
}
++calculatedCount;
dresult.setDuration(new Date().getTime()-dateStart.getTime());
}
continue;
}
int engineIndex=-1;
for (int j=0; j<digester.length; ++j)
{
if (digester[j]!=null && digester[j].getAlgorithm().equals(dresult.getAlgorithm()))
{
engineIndex=j;
break;
}
}
if (engineIndex!=-1)
{
if (DigestUtils.digestsEqual((byte[])digests.elementAt(engineIndex),dresult.getExpectedDigest()))
{
dresult.setStatus(4);
dresult.setComment(Digester.getClassText(getClass(),"COMMENT_GO"));
++matchCount;
if (verbose)
{
String hexTarget=LangUtils.toHex((byte[])digests.elementAt(engineIndex),false);
String strMsg=(targetFile!=null)?targetFile.getAbsolutePath().replaceAll("([\\\\])","\\\\\\\\"):VFSUtils.getDisplayURIWithoutCredentials(url,null).replaceAll("([\\\\])","\\\\\\\\");
FileObject obj=(FileObject)urlSources.get(dresult);
if (obj==null)
{
obj=url;
}
String strSource=VFSUtils.getDisplayURIWithoutCredentials(obj,null);
strSource=strSource.replaceAll("([\\\\])","\\\\\\\\");
logInfo(Digester.formatClassText(getClass(),"COMMENT_GO_MSG_URL",new String[]{"(%algo%)","(%target%)","(%hextarget%)","(%url%)"},new String[]{dresult.getAlgorithm(),strMsg,hexTarget,strSource}));
}
}
else if (dresult.getExpectedDigest()!=null)
{
dresult.setStatus(5);
dresult.setComment(Digester.getClassText(getClass(),"COMMENT_NOGO"));
++mismatchCount;
String hexTarget=LangUtils.toHex((byte[])digests.elementAt(engineIndex),false);
String strMsg=(targetFile!=null)?targetFile.getAbsolutePath().replaceAll("([\\\\])","\\\\\\\\"):VFSUtils.getDisplayURIWithoutCredentials(url,null).replaceAll("([\\\\])","\\\\\\\\");
FileObject obj=(FileObject)urlSources.get(dresult);
if (obj==null)
{
obj=url;
}
String strSource=VFSUtils.getDisplayURIWithoutCredentials(obj,null);
strSource=strSource.replaceAll("([\\\\])","\\\\\\\\");
logErrorMessage(Digester.formatClassText(getClass(),"COMMENT_NOGO_MSG_URL",new String[]{"(%algo%)","(%target%)","(%hextarget%)","(%hexdigest%)","(%url%)"},new String[]{dresult.getAlgorithm(),strMsg,hexTarget,dresult.getData(),strSource}),"err");
if (stopOnError)
{
return true;
}
}
else
{
// No expected digest: store the calculated one.
dresult.setDigest((byte[])digests.elementAt(engineIndex));
String strHex=LangUtils.toHex((byte[])digests.elementAt(engineIndex),false);
dresult.setHexDigest(strHex);
if (verbose)
{
String strMsg=(targetFile!=null)?targetFile.getAbsolutePath().replaceAll("([\\\\])","\\\\\\\\"):VFSUtils.getDisplayURIWithoutCredentials(url,null).replaceAll("([\\\\])","\\\\\\\\");
FileObject obj=(FileObject)urlSources.get(dresult);
if (obj==null)
{
obj=url;
}
String strSource=VFSUtils.getDisplayURIWithoutCredentials(obj,null);
strSource=strSource.replaceAll("([\\\\])","\\\\\\\\");
logInfo(Digester.formatClassText(getClass(),"COMMENT_URL_DOWNLOADED",new String[]{"(%algo%)","(%target%)","(%hextarget%)","(%url%)"},new String[]{dresult.getAlgorithm(),strMsg,strHex,strSource}));
}
}
dresult.setDuration(new Date().getTime()-dateStart.getTime());
}
}

digests.removeAllElements();
intermediateBytes.removeAllElements();
verifyUtils.clear();
return false;
}


// Looks up the keys of the signatures, downloading unknown keys if enabled.
// Returns true if the user cancelled.
private boolean resolvePgpKeys(
  Hashtable verifyUtils
, Hashtable digestSources
)
{
Enumeration e;
DigestResult dresult;
KeyPairInformation keyInfo;
String keyid;
SignatureVerifier verifyUtil;
PGPSignature signature;
TreeMap keyUrlMap=new TreeMap(VFSUtils.getFileObjectComparator());
FileObject keyUrlObject;
String keyUrls[]=new String[0];
Dock dock;

// The key download dialog needs a dock; without one, the ask mode downloads every key URL without
// asking.
dock=(parentContainer!=null?parentContainer.getDock():(alternateParent!=null?alternateParent.getDock():null));

e=verifyUtils.keys();
while (e.hasMoreElements())
{
dresult=(DigestResult)e.nextElement();
verifyUtil=(SignatureVerifier)verifyUtils.get(dresult);
if (verifyUtil==null)
{
continue;
}
signature=verifyUtil.getSignature();
if (signature==null)
{
continue;
}

keyInfo=null;
// The signature's numeric key ID is turned into the hex ID used for keyring lookups, and a failed
// lookup counts as an unknown key.
keyid=PgpUtils.keyIdToHex(signature.getKeyID());

try
{
if (keyid!=null)
{
keyInfo=keyring.findKey(keyid);
}
}
catch (Exception exc)
{
}

if (keyInfo!=null)
{
// For a known key, the first user ID of the key becomes the row's signer.
dresult.setSigner(keyInfo.getUserIDs()[0]);
}
else
{
boolean ignoreKey=false;

// In ask or download mode, an unknown key is queued for download by its key URL; a missing or
// unparsable key URL makes the row ignored. If none of the three key options is set, the row is
// neither queued nor ignored, and later stays without a verdict.
if (pgpKeyAsk || pgpKeyDownload)
{
String keyUrl=dresult.getKeyUrl();
if (keyUrl!=null)
{
keyUrlObject=VFSUtils.getURL(VFSLibSettings.getManagerNetwork(),keyUrl);
if (keyUrlObject!=null)
{
// The map is keyed by key URL, so if several rows share a URL only the last is kept, while keyUrls
// lists the text once per row.
keyUrlMap.put(keyUrlObject,dresult);
keyUrls=(String[])LangUtils.append(keyUrls,keyUrl);
}
else
{
// Invalid URL.
ignoreKey=true;
}
}
else
{
// No key URL available!
ignoreKey=true;
}
}
else if (pgpKeyIgnore)
{
ignoreKey=true;
}

if (ignoreKey)
{
// Status 6 is what checkFile and checkUrl skip later, so ignored signatures neither match nor
// mismatch.
dresult.setStatus(6);
dresult.setComment(Digester.getClassText(getClass(),"UNKNOWN_PGP_KEY_IGNORE"));
if (!PgpKeyStore.isAvailable())
{
Help help=Help.getInstance();
logInfo(help.getMessages().getMessage("COMMONS-0025",help.getLocale(),true));
}
if (verbose)
{
Object objm=digestSources.get(dresult);
String strMsg;
String msg;
if (objm instanceof File)
{
strMsg=((File)objm).getAbsolutePath();
strMsg=strMsg.replaceAll("([\\\\])","\\\\\\\\");
msg=Digester.formatClassText(getClass(),"UNKNOWN_PGP_KEY_IGNORE_MSG",new String[]{"(%key%)","(%file%)"},new String[]{keyid,strMsg});
}
else
{
strMsg=VFSUtils.getDisplayURIWithoutCredentials((FileObject)objm,null);
strMsg=strMsg.replaceAll("([\\\\])","\\\\\\\\");
msg=Digester.formatClassText(getClass(),"UNKNOWN_PGP_KEY_IGNORE_MSG_URL",new String[]{"(%key%)","(%url%)"},new String[]{keyid,strMsg});
}
logInfo(msg);
}
}
}
}
// Download requested keys:
FileObject downloadUrl[]=null;
Boolean installAnswer=null;
if (!keyUrlMap.isEmpty())
{
if (pgpKeyAsk && !GraphicsEnvironment.isHeadless() && dock!=null)
{
String title;
String label;
String flag;
String strUnit;
UrlChoiceDialog dlg;
int answer;

title=Digester.getClassText(getClass(),"PGP_KEY_DOWNLOAD_DIALOG_TITLE");
label=Digester.getClassText(getClass(),"PGP_KEY_DOWNLOAD_DIALOG_BORDER");
flag=Digester.getClassText(getClass(),"PGP_KEY_DOWNLOAD_DIALOG_FLAG");

dlg=UrlChoiceDialog.create(dock,title,label);
dlg.setCloseKey(KeyEvent.VK_ESCAPE);
Digester.getInstance().applyMenu(dlg);
dlg.setIcon(Application.getIcon());
dlg.addCheckBox(flag,installPgpKeys);
strUnit="CheckerDownloadURLs";
Digester.registerUnit(strUnit,dlg);
dlg.setUrls(keyUrls,true);
answer=dlg.showDialog();
Digester.unregisterUnit(strUnit);

// Now get return values of dialog:
installAnswer=dlg.isCheckBoxSelected();
if (answer==2 || answer==BaseDialog.CLOSED_OPTION)
{
return true;
}
downloadUrl=dlg.getSelectedUrls();
}
else
{
// Without the dialog, every queued key URL is downloaded.
downloadUrl=FileObject.EMPTY_ARRAY;
Iterator uit=keyUrlMap.keySet().iterator();
while (uit.hasNext())
{
FileObject furl=(FileObject)uit.next();
downloadUrl=(FileObject[])LangUtils.append(downloadUrl,furl);
}
}
}

PgpKeyStore downloadKeyring=null;
try
{
// A temporary keyring receives each downloaded key file, so only the needed key ID is exported
// from it into the session keyring.
downloadKeyring=new PgpKeyStore("changeit",null);
}
catch (Exception exc)
{
// Empty by intent.
}
if (downloadUrl!=null && downloadUrl.length>=1 && downloadKeyring!=null)
{
for (int i=0; i<downloadUrl.length; ++i)
{
try
{
DigestResult dres=(DigestResult)keyUrlMap.get(downloadUrl[i]);
keyid=PgpUtils.keyIdToHex(((SignatureVerifier)verifyUtils.get(dres)).getSignature().getKeyID());

if (!PgpKeyStore.isAvailable())
{
Help help=Help.getInstance();
logInfo(help.getMessages().getMessage("COMMONS-0025",help.getLocale(),true));
}
if (verbose)
{
String strMsg=VFSUtils.getDisplayURIWithoutCredentials(downloadUrl[i],null);
strMsg=strMsg.replaceAll("([\\\\])","\\\\\\\\");
String msg=Digester.formatClassText(getClass(),"UNKNOWN_PGP_KEY_DOWNLOAD_MSG",new String[]{"(%key%)","(%url%)"},new String[]{keyid,strMsg});
logInfo(msg);
}
// After the import, the signer is taken from the downloaded key, and the key is copied into the
// session keyring; it is also stored persistently when installing is chosen and a persistent
// keyring exists.
downloadKeyring.importFrom(downloadUrl[i]);
dres.setSigner(downloadKeyring.findKey(keyid).getUserIDs()[0]);
byte[] key=downloadKeyring.exportKeys(new String[]{keyid},false,true,true);
keyring.importKey(key);
if ((installAnswer!=null ? installAnswer.booleanValue() : installPgpKeys)
 && persistentKeyring!=null)
{
if (verbose)
{
String msg=Digester.formatClassText(getClass(),"UNKNOWN_PGP_KEY_INSTALL_MSG",new String[]{"(%key%)"},new String[]{keyid});
logInfo(msg);
}
try
{
persistentKeyring.importKey(key);
}
catch (Exception exc)
{
String msg=Digester.formatClassText(getClass(),"UNKNOWN_PGP_KEY_INSTALL_ERROR_MSG",new String[]{"(%key%)"},new String[]{keyid});
logInfo(msg);
}
}
}
catch (Exception exc)
{
// Any failure for one key URL empties the temporary keyring and moves on, so that row keeps its
// unknown key and gets no verdict later.
downloadKeyring.clear();
}
}
}
keyUrlMap.clear();
return false;
}


// Feeds the bytes one by one and compares the intermediate digests at their positions.
// Returns if an error occurred.
private boolean checkIntermediates(
  long totalBytesRead
, int cnt
, DigestEngine[] digester
, Vector digestResults
, Date dateStart
, Hashtable digestSources
, Hashtable urlSources
)
{
Vector intermediateList;
int index1;
DigestResult dresult;
IntermediateDigest intermediate;
Iterator it;


// Each byte of the chunk is fed separately, so that the digest can be taken exactly after the byte
// at the stored zero-based index; for example, an intermediate at position 10 is compared after
// the byte at absolute index 9, once 10 bytes have been consumed.
for (int i=0; i<cnt; ++i)
{
for (int j=0; j<digester.length; ++j)
{
if (digester[j]!=null)
{
digester[j].update(buffer,i,1);
}
}
for (int j=0; j<digestResults.size(); ++j)
{
dresult=(DigestResult)digestResults.elementAt(j);
intermediateList=dresult.getIntermediates();
if (intermediateList==null || intermediateList.isEmpty())
{
continue;
}
it=intermediateList.iterator();
// index1 is the one-based ordinal of the intermediate within its row's list, and is shown in the
// mismatch comment.
index1=0;
while (it.hasNext())
{
intermediate=(IntermediateDigest)it.next();
++index1;
if (totalBytesRead+i==intermediate.getPosition()-1L)
{
long pos=intermediate.getPosition();
int engineIndex=-1;
byte[] digBytes=null;
// Calculate the intermediate digest from a copy of the digester:
for (int k=0; k<digester.length; ++k)
{
if (digester[k]!=null && digester[k].getAlgorithm().equals(intermediate.getAlgorithm()))
{
engineIndex=k;
// The digest is finished on a copy of the engine, so the running digest of the full target
// continues undisturbed; every copy adds one to intermediateCount.
DigestEngine engineCopy=DigestEngines.copy(digester[k]);
digBytes=new byte[engineCopy.getDigestLength()];
engineCopy.doFinal(digBytes,0);
++intermediateCount;
}
}
// If no engine for the intermediate's algorithm is active, or if the digests match, checking moves
// on to the next intermediate.
if (digBytes==null || DigestUtils.digestsEqual(digBytes,intermediate.getExpectedDigest()))
{
continue;
}
// With stopOnMismatch, every row of this target gets status 5: the mismatching row gets the
// intermediate comment and counts as a mismatch, while the others are only marked as stopped.
if (stopOnMismatch)
{
for (int k=0; k<digestResults.size(); ++k)
{
DigestResult dresult2=(DigestResult)digestResults.elementAt(k);
dresult2.setStatus(5);
if (dresult2==dresult)
{
dresult2.setComment(Digester.formatClassText(getClass(),"COMMENT_INTERMEDIATE_NOGO",new String[]{"(%index%)","(%pos%)"},new String[]{String.valueOf(index1),String.valueOf(pos)}));
++mismatchCount;
String hexTarget=LangUtils.toHex(digBytes,false);
String strMsg;
String msg;
// digestSources is passed only from checkFile and urlSources only from checkUrl, so its presence
// decides whether the message names a local source file or a source URL.
if (digestSources!=null)
{
strMsg=dresult.getFile().getAbsolutePath();
strMsg=strMsg.replaceAll("([\\\\])","\\\\\\\\");
File fileSource=(File)digestSources.get(dresult);
String strSource=fileSource.getAbsolutePath();
strSource=strSource.replaceAll("([\\\\])","\\\\\\\\");
msg=Digester.formatClassText(getClass(),"COMMENT_INTERMEDIATE_NOGO_MSG",new String[]{"(%algo%)","(%target%)","(%hextarget%)","(%hexdigest%)","(%file%)","(%index%)","(%pos%)"},new String[]{intermediate.getAlgorithm(),strMsg,hexTarget,intermediate.getHexDigest(),strSource,String.valueOf(index1),String.valueOf(pos)});
}
else
{
strMsg=VFSUtils.getDisplayURIWithoutCredentials(dresult.getUrl(),null);
msg=Digester.formatClassText(getClass(),"COMMENT_INTERMEDIATE_NOGO_MSG_URL",new String[]{"(%algo%)","(%target%)","(%hextarget%)","(%hexdigest%)","(%url%)","(%index%)","(%pos%)"},new String[]{intermediate.getAlgorithm(),strMsg,hexTarget,intermediate.getHexDigest(),VFSUtils.getDisplayURIWithoutCredentials((FileObject)urlSources.get(dresult),null),String.valueOf(index1),String.valueOf(pos)});
}
logErrorMessage(msg,"err");
if (stopOnError)
{
return true;
}
}
else
{
String msg=Digester.getClassText(getClass(),"COMMENT_INTERMEDIATE_STOPPED");
dresult2.setComment(msg);
if (verbose)
{
logInfo(msg);
}
}
dresult2.setDuration(new Date().getTime()-dateStart.getTime());
}
// true tells the caller to abandon the rest of this target's data.
return true;
}
else
{
// Disable the mismatching digest for this pass:
digester[engineIndex]=null;
dresult.setStatus(5);
dresult.setComment(Digester.formatClassText(getClass(),"COMMENT_INTERMEDIATE_NOGO",new String[]{"(%index%)","(%pos%)"},new String[]{String.valueOf(index1),String.valueOf(pos)}));
++mismatchCount;
dresult.setDuration(new Date().getTime()-dateStart.getTime());
String hexTarget=LangUtils.toHex(digBytes,false);
String strMsg;
String msg;
if (digestSources!=null)
{
strMsg=dresult.getFile().getAbsolutePath();
strMsg=strMsg.replaceAll("([\\\\])","\\\\\\\\");
File fileSource=(File)digestSources.get(dresult);
String strSource=fileSource.getAbsolutePath();
strSource=strSource.replaceAll("([\\\\])","\\\\\\\\");
msg=Digester.formatClassText(getClass(),"COMMENT_INTERMEDIATE_NOGO_MSG",new String[]{"(%algo%)","(%target%)","(%hextarget%)","(%hexdigest%)","(%file%)","(%index%)","(%pos%)"},new String[]{intermediate.getAlgorithm(),strMsg,hexTarget,intermediate.getHexDigest(),strSource,String.valueOf(index1),String.valueOf(pos)});
}
else
{
strMsg=VFSUtils.getDisplayURIWithoutCredentials(dresult.getUrl(),null);
msg=Digester.formatClassText(getClass(),"COMMENT_INTERMEDIATE_NOGO_MSG_URL",new String[]{"(%algo%)","(%target%)","(%hextarget%)","(%hexdigest%)","(%url%)","(%index%)","(%pos%)"},new String[]{intermediate.getAlgorithm(),strMsg,hexTarget,intermediate.getHexDigest(),VFSUtils.getDisplayURIWithoutCredentials((FileObject)urlSources.get(dresult),null),String.valueOf(index1),String.valueOf(pos)});
}
logErrorMessage(msg,"err");
if (stopOnError)
{
return true;
}
}
}
}
}
}

return false;
}


/**
 * Tells whether a chunk covers any stored intermediate index, which holds when that index is in
 * the range from totalBytesRead up to but excluding totalBytesRead plus cnt. For example, after
 * 4096 bytes, a 4096-byte chunk covers the index 4999 of position 5000.
 */
private static boolean isIntermediatePosition(
Vector intermediatePositions
, long totalBytesRead
, int cnt
)
{
long position;
for (Iterator it2=intermediatePositions.iterator(); it2.hasNext();)
{
position=((Long)it2.next()).longValue();
if (position>=totalBytesRead && position<totalBytesRead+cnt)
{
return true;
}
}
return false;
}


/**
  * Returns if the file is one of the given digest files.
  */
private boolean isDigestTarget(
  File file
)
{
// File.equals compares abstract path names, so a relative path and an absolute path to the same
// file do not match here.
for (int i=0; i<digestFiles.length; ++i)
{
if (digestFiles[i].equals(file))
{
return true;
}
}
return false;
}


// Returns the target URLs referenced by a digest URL.
public FileObject[] findTargetUrls(
FileObject obj
)
{
// Returns the distinct target URLs named by one digest URL, without checking anything. It relies
// on the extension settings from loadOptions, and gives an empty array for a digest URL of unknown
// type, one that is not a readable existing file, or one whose extension is not enabled.
boolean isFile;
boolean exists;
boolean canRead;
boolean enabledExtension;
int fileType;
DigestResult dresult;
String resultLabel;
Vector dresults;
FileObject[] foundObjs;
Hashtable urlSources;

foundObjs=FileObject.EMPTY_ARRAY;

isFile=VFSUtils.isFile(obj,false);
exists=VFSUtils.exists(obj,false);
canRead=VFSUtils.canRead(obj,false);
enabledExtension=isEnabledDigestFile(obj.toString(),false);
fileType=classifyDigestFile(obj.toString());

if (fileType==UNKNOWN_FILE_TYPE || !isFile || !exists || !canRead || !enabledExtension)
{
return foundObjs;
}

dresults=new Vector(0);
urlSources=new Hashtable(0);

resultLabel=Digester.getClassText(getClass(),"COMMENT_URL_RESULT");

// XML and PGP digest URLs are parsed only when their check box is on, while plain digest URLs
// always use the algorithm derived from their name.
if (fileType==XML_FILE_TYPE)
{
if (checkXmlExtension)
{
UrlChecker.check(obj,dresults,urlSources,null,urlCache,downloadTimeout,xmlPgp,resultLabel);
}
}
else if (fileType==PGP_FILE_TYPE)
{
if (checkPgpExtension)
{
UrlChecker.check(obj,dresults,pgpExtension,urlSources,null,urlCache,downloadTimeout,resultLabel);
}
}
else
{
UrlChecker.check(obj,dresults,urlSources,CheckOptionsPanel.getDigestAlgorithm(obj.toString(),options),gnuTarget,bsdTarget,null,urlCache,downloadTimeout,resultLabel);
}

FileObject targetUrl;
// Rows are reduced to their URLs, keeping the first occurrence of each, so the array has no
// duplicates.
for (Iterator it=dresults.iterator(); it.hasNext();)
{
dresult=(DigestResult)it.next();
targetUrl=dresult.getUrl();
if (!LangUtils.contains(targetUrl,foundObjs))
{
foundObjs=(FileObject[])LangUtils.append(foundObjs,targetUrl);
}
}
dresults.removeAllElements();
urlSources.clear();

return foundObjs;
}


/**
  * Writes the downloaded digest files to the download directory.
  */
private void writeDownloadedDigests(
  Hashtable urlSources
, File downloadDir
, File[] downloadFiles
, Vector urlResults
)
{
// Each distinct local digest file is handled once. A file not in the skipped list is fetched from
// its URL and written, and its comment rows are then pointed at the local file; a write failure
// only changes their comment.
FileObject digestUrl;
File digestFile;
Vector handledFiles=new Vector(0);

for (Enumeration uit=urlSources.keys(); uit.hasMoreElements();)
{
digestUrl=(FileObject)urlSources.get(uit.nextElement());
digestFile=VFSUtils.getDownloadFile(downloadDir,digestUrl);
if (digestFile!=null && !handledFiles.contains(digestFile))
{
handledFiles.addElement(digestFile);
if (!LangUtils.contains(digestFile,downloadFiles))
{
Digester.log2(Level.CONFIG,"Writing local digest file  "+digestFile);
if (verbose)
{
String strMsg=String.valueOf(digestFile);
strMsg=strMsg.replaceAll("([\\\\])","\\\\\\\\");
logInfo(Digester.formatClassText(getClass(),"WRITING_DIGEST_FILE",new String[]{"(%file%)"},new String[]{strMsg}));
}
try
{
FileUtils.write(digestFile.toString(),FileUtils.readBytes(digestUrl));
Iterator it2;
CommentRow cv;
it2=urlResults.iterator();
while (it2.hasNext())
{
cv=(CommentRow)it2.next();
if (cv.getTarget().equals(digestUrl))
{
cv.setFile(digestFile);
}
}
}
catch (Exception e)
{
e.printStackTrace();
Iterator it2;
CommentRow cv;
// Write file error - visualize in results:
it2=urlResults.iterator();
while (it2.hasNext())
{
cv=(CommentRow)it2.next();
if (cv.getTarget().equals(digestUrl))
{
cv.setComment(Digester.getClassText(getClass(),"COMMENT_WRITE_ERROR"));
}
}
}
}
else
{
Iterator it2;
CommentRow cv;
Digester.log2(Level.CONFIG,"Writing local digest file  "+digestFile+" (not overwritten)");
// The file is not overwritten, so the results are marked as ignored:
it2=urlResults.iterator();
while (it2.hasNext())
{
cv=(CommentRow)it2.next();
if (cv.getTarget().equals(digestUrl))
{
cv.setStatus(3);
cv.setComment(Digester.getClassText(getClass(),"COMMENT_URL_IGNORED"));
}
}
}
}
}
handledFiles.removeAllElements();
}


/**
 * Without a task, as in checkers built by createChecker, the status is dropped.
 */
private void reportStatus(
  int status
, String msg
)
{
if (task!=null)
{
task.setStatus(status,msg+LangUtils.LINE_SEPARATOR);
}
}


/**
 * Appends a line to the task's messages, and does nothing without a task.
 */
private void logInfo(
String msg
)
{
if (task!=null)
{
task.addMessage(msg+LangUtils.LINE_SEPARATOR);
}
}


/**
 * Like logInfo, but files the message under the given category, which is "err" for mismatches.
 */
private void logErrorMessage(
  String msg
, String category
)
{
if (task!=null)
{
task.addMessage(msg+LangUtils.LINE_SEPARATOR,category);
}
}


/**
 * Unlike logInfo, no line separator is appended to the message.
 */
private void logStatus(
  String msg
)
{
if (task!=null)
{
task.addMessage(msg);
}
}


/**
 * Counts the rows with status 4, the value set for a match, whose file or URL still exists when
 * this is called, so a target deleted after the run is not counted.
 */
public int countExistingTargets(
)
{
DigestResult dres;
File targetFile;
FileObject targetUrl;
int cnt=0;

if (fileTargets!=null)
{
for (int i=0; i<fileTargets.size(); ++i)
{
dres=(DigestResult)fileTargets.elementAt(i);
if (dres.getStatus()==4)
{
targetFile=dres.getFile();
if (targetFile.exists())
{
++cnt;
}
}
}
}
if (urlTargets!=null)
{
for (int i=0; i<urlTargets.size(); ++i)
{
dres=(DigestResult)urlTargets.elementAt(i);
if (dres.getStatus()==4)
{
targetUrl=dres.getUrl();
if (VFSUtils.exists(targetUrl,false))
{
++cnt;
}
}
}
}
return cnt;
}


// Validate and initialize preferences:
private boolean loadOptions(
)
{
int fileCount,urlCount,standaloneCount;

// Null entries in the input arrays are not counted, and null arrays are replaced with empty ones
// so that later loops need no null checks.
fileCount=0;
if (digestFiles!=null)
{
for (int i=0; i<digestFiles.length; ++i)
{
if (digestFiles[i]!=null)
{
++fileCount;
}
}
}
else
{
digestFiles=new File[0];
}

urlCount=0;
if (digestUrls!=null)
{
for (int i=0; i<digestUrls.length; ++i)
{
if (digestUrls[i]!=null)
{
++urlCount;
}
}
}
else
{
digestUrls=FileObject.EMPTY_ARRAY;
}

standaloneCount=0;
if (standaloneUrls!=null)
{
for (int i=0; i<standaloneUrls.length; ++i)
{
if (standaloneUrls[i]!=null)
{
++standaloneCount;
// Standalone URLs count as URLs as well.
++urlCount;
}
}
}

if (fileCount==0 && urlCount==0)
{
reportStatus(Task.STATUS_FAILED,Digester.getClassText(getClass(),"INVALID_DIGEST_FILES"));
return false;
}

// Standalone downloads need at least one algorithm, because their pseudo rows are created per
// algorithm.
if (processStandalone && standaloneCount>=1 && (standaloneAlgorithms==null || standaloneAlgorithms.length==0))
{
reportStatus(Task.STATUS_FAILED,Digester.getClassText(getClass(),"INVALID_ALGOS"));
return false;
}

try
{
// A missing key or a null options object makes one of these reads throw, which is reported as
// invalid options.
checkXmlExtension=options.getBoolean("checkBoxXMLExtension");
checkPgpExtension=options.getBoolean("checkBoxPGPExtension");
checkMd2=options.getBoolean("checkBoxMD2");
checkMd4=options.getBoolean("checkBoxMD4");
checkMd5=options.getBoolean("checkBoxMD5");
checkRipemd128=options.getBoolean("checkBoxRIPEMD128");
checkRipemd160=options.getBoolean("checkBoxRIPEMD160");
checkRipemd256=options.getBoolean("checkBoxRIPEMD256");
checkRipemd320=options.getBoolean("checkBoxRIPEMD320");
checkSha1=options.getBoolean("checkBoxSHA1");
checkSha224=options.getBoolean("checkBoxSHA224");
checkSha256=options.getBoolean("checkBoxSHA256");
checkSha384=options.getBoolean("checkBoxSHA384");
checkSha512=options.getBoolean("checkBoxSHA512");
checkTiger=options.getBoolean("checkBoxTiger");
checkWhirlpool=options.getBoolean("checkBoxWhirlpool");
xmlExtension=(String)options.getValue("textFieldXMLExtension",String.class);
pgpExtension=(String)options.getValue("textFieldPGPExtension",String.class);
md2Extension=(String)options.getValue("textFieldMD2",String.class);
md4Extension=(String)options.getValue("textFieldMD4",String.class);
md5Extension=(String)options.getValue("textFieldMD5",String.class);
ripemd128Extension=(String)options.getValue("textFieldRIPEMD128",String.class);
ripemd160Extension=(String)options.getValue("textFieldRIPEMD160",String.class);
ripemd256Extension=(String)options.getValue("textFieldRIPEMD256",String.class);
ripemd320Extension=(String)options.getValue("textFieldRIPEMD320",String.class);
sha1Extension=(String)options.getValue("textFieldSHA1",String.class);
sha224Extension=(String)options.getValue("textFieldSHA224",String.class);
sha256Extension=(String)options.getValue("textFieldSHA256",String.class);
sha384Extension=(String)options.getValue("textFieldSHA384",String.class);
sha512Extension=(String)options.getValue("textFieldSHA512",String.class);
tigerExtension=(String)options.getValue("textFieldTiger",String.class);
whirlpoolExtension=(String)options.getValue("textFieldWhirlpool",String.class);
gnuTarget=options.getBoolean("checkBoxGNUTarget");
bsdTarget=options.getBoolean("checkBoxBSDTarget");
xmlPgp=options.getBoolean("checkBoxXMLPGP");
intermediates=options.getBoolean("checkBoxIntermediates");
stopOnMismatch=options.getBoolean("checkBoxMismatch");
pgpKeyAsk=options.getBoolean("radioButtonPGPKeyAsk");
pgpKeyIgnore=options.getBoolean("radioButtonPGPKeyIgnore");
pgpKeyDownload=options.getBoolean("radioButtonPGPKeyDownload");
installPgpKeys=options.getBoolean("checkBoxPGPKeyInstall");
includePattern=(String)options.getValue("textFieldInclude",String.class);
ignorePattern=(String)options.getValue("textFieldIgnore",String.class);
subdirs=options.getBoolean("checkBoxSubdirs");
verbose=options.getBoolean("checkBoxVerbose");
}
catch (Exception e)
{
e.printStackTrace();
reportStatus(Task.STATUS_FAILED,Digester.getClassText(getClass(),"INVALID_OPTIONS"));
return false;
}

// An empty or blank pattern turns its filter off; a non-blank pattern must be a valid regular
// expression, or the run fails before any scanning.
if (!includePattern.trim().isEmpty() && !Strings.isValidRegex(includePattern))
{
// Wrong regular expression pattern:
reportStatus(Task.STATUS_FAILED,Digester.getClassText(getClass(),"INVALID_INCLUDE_PATTERN"));
return false;
}
if (!ignorePattern.trim().isEmpty() && !Strings.isValidRegex(ignorePattern))
{
// Wrong regular expression pattern:
reportStatus(Task.STATUS_FAILED,Digester.getClassText(getClass(),"INVALID_IGNORE_PATTERN"));
return false;
}

return true;
}


/**
  * Method can be used for modal check.
  * Notice the thread is not started from this.
  */
public static DigestChecker createChecker(
  File[] digestFiles
, Settings options
, ResultWindow resultWindow
, FileSelection parentContainer
, FileObjectSelection alternateParent
, boolean stopOnError
, FileObject[] digestUrls
, Logger logger
, TreeMap urlCache
, long downloadTimeout
, PgpKeyStore persistentKeyring
)
{
// Builds a checker without a task, so run reports no status or messages. The caller must start run
// on its own thread.
DigestChecker check;

check=new DigestChecker();

check.task=null;
check.digestFiles=digestFiles;
check.options=options;
check.resultWindow=resultWindow;
check.parentContainer=parentContainer;
check.alternateParent=alternateParent;
check.stopOnError=stopOnError;
check.digestUrls=digestUrls;
check.logger=logger;
check.urlCache=urlCache;
check.downloadTimeout=downloadTimeout;
check.persistentKeyring=persistentKeyring;
// The session keyring starts as a copy of the persistent one, so downloaded keys stay out of the
// persistent keyring unless they are installed; if creating it fails, the keyring stays null.
if (persistentKeyring!=null)
{
try
{
check.keyring=new PgpKeyStore("changeit",null);
check.keyring.addKeys(check.persistentKeyring);
}
catch (Exception e)
{
// Ignore the exception.
}
}
// The suffix filters built from the options restrict which files a directory scan picks up.
check.filters=CheckOptionsPanel.createSuffixFilters(options,false);

// The options are loaded here already, and run loads them again; the result here is not used.
check.loadOptions();

return check;
}


/**
  * Method can be used for non-modal check.
  */
public static Task createTask(
  Icon icon
, File[] digestFiles
, Settings options
, ResultWindow resultWindow
, FileSelection parentContainer
, boolean autoClose
, boolean stopOnError
, FileObject[] digestUrls
, Logger logger
, FileObject[] targetUrlFilter
, FileObjectSelection alternateParent
, FileObject[] standaloneUrls
, String[] standaloneAlgorithms
, TreeMap urlCache
, long downloadTimeout
, boolean processStandalone
, File downloadDir
, boolean overwriteAll
, PgpKeyStore persistentKeyring
)
{
// The inputs are logged with only the user names in the URLs, so passwords do not reach the log.
if (digestFiles!=null)
{
Digester.log2(Level.CONFIG,"DigestChecker files="+Strings.join(digestFiles,", "));
}
if (digestUrls!=null)
{
String urlArgs[]=new String[digestUrls.length];
for (int i=0; i<digestUrls.length; ++i)
{
urlArgs[i]=VFSUtils.getDisplayURIUsernameOnly(digestUrls[i],null);
}
Digester.log2(Level.CONFIG,"DigestChecker digesturls="+Strings.join(urlArgs,", "));
}
if (targetUrlFilter!=null)
{
String urlArgs[]=new String[targetUrlFilter.length];
for (int i=0; i<targetUrlFilter.length; ++i)
{
urlArgs[i]=VFSUtils.getDisplayURIUsernameOnly(targetUrlFilter[i],null);
}
Digester.log2(Level.CONFIG,"DigestChecker targeturls="+Strings.join(urlArgs,", "));
}
if (standaloneUrls!=null)
{
String urlArgs[]=new String[standaloneUrls.length];
for (int i=0; i<standaloneUrls.length; ++i)
{
urlArgs[i]=VFSUtils.getDisplayURIUsernameOnly(standaloneUrls[i],null);
}
Digester.log2(Level.CONFIG,"DigestChecker standaloneurls="+Strings.join(urlArgs,", "));
}
if (standaloneAlgorithms!=null)
{
Digester.log2(Level.CONFIG,"DigestChecker standalonealgos="+Strings.join(standaloneAlgorithms,", "));
}
int sectionNo=Sequence.next();
String strTitle=Digester.getClassText(DigestChecker.class,"CHECKING");
String strAppName="[commons] Digest Checker";
boolean canCancel=true;
boolean canProgress=false;
int initialState=0;
boolean closeMessages=false;
boolean showMessages=false;
boolean showDetails=false;
boolean showTime=true;
boolean showLogMessages=false;
String strHelpId=Digester.getStoredValue("DIGESTER_HELP_ID_TASK_DIALOG_CHECKER");
DigestChecker check=new DigestChecker();
// The Task wraps this checker as its Runnable; it can be cancelled, and its progress comes from
// the byte counts set in checkFile and checkUrl.
Task task=new Task(check,strTitle,strTitle,strAppName,sectionNo,canCancel,canProgress,initialState,closeMessages,icon,showMessages,showDetails,showTime,showLogMessages,strHelpId,autoClose);

check.task=task;
check.digestFiles=digestFiles;
check.options=options;
check.resultWindow=resultWindow;
check.parentContainer=parentContainer;
check.alternateParent=alternateParent;
check.stopOnError=stopOnError;
check.digestUrls=digestUrls;
check.logger=logger;
check.targetUrlFilter=targetUrlFilter;
check.standaloneUrls=standaloneUrls;
check.standaloneAlgorithms=standaloneAlgorithms;
check.urlCache=urlCache;
check.downloadTimeout=downloadTimeout;
check.processStandalone=processStandalone;
check.downloadDir=downloadDir;
check.overwriteAll=overwriteAll;
check.persistentKeyring=persistentKeyring;
if (persistentKeyring!=null)
{
try
{
check.keyring=new PgpKeyStore("changeit",null);
check.keyring.addKeys(check.persistentKeyring);
}
catch (Exception e)
{
// Ignore the exception.
}
}
// Fields not set here, such as the counters, start from their declared values for each new
// checker, since createTask creates a fresh instance per call.
check.filters=CheckOptionsPanel.createSuffixFilters(options,false);

// The task is registered under the name CheckTask; creating it does not start the check.
Digester.registerUnit("CheckTask",task);

return task;
}


}
