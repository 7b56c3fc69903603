package com.lf.digester.compare;

import com.lf.commons.config.Settings;
import com.lf.commons.core.Help;
import com.lf.commons.gui.FileCheckPanel;
import com.lf.commons.swing.StatusBar;
import com.lf.commons.swing.status.MessageType;
import com.lf.commons.util.ArrayHelper;
import com.lf.digester.check2.CheckOptionsPanel;
import com.lf.digester.check2.DigestChecker;
import com.lf.vfslib.net.VFSUtils;

import java.beans.Beans;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;
import java.util.function.Function;
import java.util.logging.Level;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.apache.commons.vfs2.FileObject;

/**
 * Runnable to scan for files within the source paths and to add them to the table model.
 */
public class FileScanner implements Runnable {
	//------------------------------------------------------
	// Member Variables & Constants
	//------------------------------------------------------
	FileCheckPanel source = null;

	/**
	 * Each root is expanded separately through CheckOptionsPanel.collectFiles using the current
	 * settings.
	 */
	private FileObject[] roots = null;

	private Settings settings = null;

	private DigestChecker relatedFinder = null;

	/** Maps artifact file to related files */
	private TreeMap childrenByFile = null;

	//------------------------------------------------------
	// Constructors + finalizer
	//------------------------------------------------------
	/**
	 * Default constructor for Beans.
	 * 
	 * @throws InstantiationException if not in design time
	 */
	public FileScanner() throws InstantiationException {
		if (!Beans.isDesignTime()) {
			throw new InstantiationException("Do not use this constructor!");
		}
	}

	/**
	 * Constructor.
	 * 
	 * @param source    source for files, status and progress
	 * @param roots     roots to scan (if a directory)
	 * @param settings  check settings used to scan files
	 * @param relatedFinder digest checker
	 */
	public FileScanner(FileCheckPanel source, FileObject[] roots, Settings settings, DigestChecker relatedFinder) {
		this.source = source;
		this.roots = roots;
		this.settings = settings;
		this.relatedFinder = relatedFinder;
		// The map is ordered by the VFS file comparator, so lookups by FileObject go through that
		// comparator rather than equals alone.
		this.childrenByFile = new TreeMap(VFSUtils.getFileObjectComparator());
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();

		if (this.childrenByFile != null) {
			Set artifactsSet = this.childrenByFile.keySet();
			for (Iterator iArt = artifactsSet.iterator(); iArt.hasNext();) {
				FileObject artifact = (FileObject) iArt.next();
				Vector artChildren = (Vector) this.childrenByFile.get(artifact);
				artChildren.removeAllElements();
			}
			this.childrenByFile.clear();
			this.childrenByFile = null;
		}
	}

	//------------------------------------------------------
	// Public methods
	//------------------------------------------------------
	/**
	 * Scans for files.
	 */
	@Override
	public void run() {
		// number of files added to the table
		int numAdded = 0;
		Vector scArtifacts = new Vector(0);
		Vector scFiles = new Vector(0);
		try {
			StatusBar progress = this.source.getStatusBar();
			JTable table = this.source.getTable();

			// Files that appear under several roots are added to scArtifacts more than once. The
			// scFiles check below keeps them out of the table twice.
			for (int iFi = 0; iFi < this.roots.length; iFi++) {
				FileObject[] filesInRoot = CheckOptionsPanel.expandFileObjects(this.settings,
						new FileObject[] { this.roots[iFi] });
				for (int iSFi = 0; iSFi < filesInRoot.length; iSFi++) {
					scArtifacts.addElement(filesInRoot[iSFi]);
				}
			}

			// get number of digest files/artifacts to check
			int numScArtifacts = scArtifacts.size();
			for (int index = 0; index < numScArtifacts; index++) {
				// set progress info on current file
				String text = Help.getText(FileCheckPanel.class, "CHECKING", new String[] { "%index%", "%count%" },
						new String[] { String.valueOf(index + 1), String.valueOf(numScArtifacts) });
				progress.showMessage(text, MessageType.INFO);

				FileObject fileUrl = (FileObject) scArtifacts.elementAt(index);

				Help.log(Level.CONFIG, "Checking URL " + fileUrl);
				
				try {
					// only readable files are checked
					if (VFSUtils.isFile(fileUrl, false) && VFSUtils.canRead(fileUrl, false)) {
						if (CheckOptionsPanel.isDigestFileObject(this.settings, fileUrl, false)) {
							// valid digest, get and add relateds
							FileObject[] relatedFiles = this.relatedFinder.findTargetUrls(fileUrl);
							// A digest file with no related files is skipped entirely and is not
							// added to the table itself.
							if (relatedFiles == null || relatedFiles.length == 0) {
								continue;
							}
							// register related files for the digest file
							Vector artChildren = (Vector) this.childrenByFile.computeIfAbsent(fileUrl,
									(Function<FileObject, Vector>) file -> new Vector(0));

							for (int iChild = 0; iChild < relatedFiles.length; iChild++) {
								if (VFSUtils.isFile(relatedFiles[iChild], false) && VFSUtils.canRead(relatedFiles[iChild], false)) {
									// scFiles makes sure each file is added to the table only
									// once. numAdded counts exactly these additions.
									if (!scFiles.contains(relatedFiles[iChild])) {
										numAdded++;
										scFiles.addElement(relatedFiles[iChild]);
										addToTable(table, relatedFiles[iChild]);
									}

									if (!artChildren.contains(relatedFiles[iChild])) {
										artChildren.addElement(relatedFiles[iChild]);
									}
								}
							}
						}
						// Digest files are added after their related files. Plain readable files
						// are added here as well.
						if (!scFiles.contains(fileUrl)) {
							numAdded++;
							scFiles.addElement(fileUrl);
							addToTable(table, fileUrl);
						}
					}
				} catch (Exception ex) {
				}

				// user wants to stop processing
				if (this.source.getState() == 2) {
					return;
				}
			}
		} catch (Exception ex) {
			// clear worker vectors
			scArtifacts.removeAllElements();
		} finally {
			// clear worker vectors
			scArtifacts.removeAllElements();
			scFiles.removeAllElements();
		}

		// wait until all files have been added to the table
		while (numAdded != this.source.getFileCount()) {
			try {
				Thread.sleep(10);
			} catch (Exception ignored) {
			}
		}
	}

	private void addToTable(JTable table, FileObject file) {
		// Adding to the table is queued on the EDT, so this method returns before the row exists.
		SwingUtilities.invokeLater(new AddToTableTask(this, file, table));		
	}

	public FileObject[] getUnmatchedFiles() {
		FileObject[] unmatched = FileObject.EMPTY_ARRAY;
		FileObject[] files = this.source.getFiles();
		for (int iArt = 0; iArt < files.length; iArt++) {
			// A non-digest file is matched if any digest file listing it is verified.
			if (!CheckOptionsPanel.isDigestFileObject(this.settings, files[iArt], false)) {
				// not an artifact, check in related sets
				boolean related = false;
				Set artifactSet = this.childrenByFile.keySet();
				for (Iterator iArtSet = artifactSet.iterator(); iArtSet.hasNext();) {
					FileObject file = (FileObject) iArtSet.next();
					Vector relatedArtifacts = (Vector) this.childrenByFile.get(file);
					if (relatedArtifacts.contains(files[iArt])) {
						if (this.source.isVerified(file)) {
							related = true;
							break;
						}
					}
				}
				// no related verified artifact found for this resource
				if (!related) {
					if (!ArrayHelper.contains(files[iArt], unmatched)) {
						unmatched = (FileObject[]) ArrayHelper.append(unmatched, files[iArt]);
					}
				}
			} else {
				// res is an artifact, check if unmatched
				Vector vRes = (Vector) this.childrenByFile.get(files[iArt]);
				boolean unmatchedArtifact = true;
				if (vRes != null) {
					int numRes = vRes.size();
					for (int iRes = 0; iRes < numRes; iRes++) {
						// digest has a verified artifact, hence not unmatched
						if (this.source.isVerified((FileObject) vRes.elementAt(iRes))) {
							unmatchedArtifact = false;
							break;
						}
					}
				}
				// no related verified artifact found for this
				if (unmatchedArtifact) {
					if (!ArrayHelper.contains(files[iArt], unmatched)) {
						unmatched = (FileObject[]) ArrayHelper.append(unmatched, files[iArt]);
					}
				}
			}
		}
		return unmatched;
	}

	public FileObject[] getDuplicateFiles() {
		FileObject[] duplicates = FileObject.EMPTY_ARRAY;
		FileObject[] unmatched = getUnmatchedFiles();
		FileObject[] files = this.source.getFiles();
		// add duplicates
		for (int iArt = 0; iArt < files.length; iArt++) {
			if (!CheckOptionsPanel.isDigestFileObject(this.settings, files[iArt], false)) {
				// not an artifact, ignore -> must not be counted
				continue;
			}
			// Duplicates are the digest files in the table that are not unmatched, each listed
			// once.
			if (ArrayHelper.contains(files[iArt], unmatched)) {
				// not duplicate if is unmatched!!!
				continue;
			}
			// now add to duplicates (if not already added)
			if (!ArrayHelper.contains(files[iArt], duplicates)) {
				duplicates = (FileObject[]) ArrayHelper.append(duplicates, files[iArt]);
			}
		}
		return duplicates;
	}

	public FileObject[] getMatchedFiles() {
		FileObject[] matched = FileObject.EMPTY_ARRAY;
		//run through all files
		FileObject[] files = this.source.getFiles();
		for (int iArt = 0; iArt < files.length; iArt++) {
			// Only non-digest files can be matched. Digest files never appear in this result.
			if (!CheckOptionsPanel.isDigestFileObject(this.settings, files[iArt], false)) {
				// not an artifact, check in  sets
				Set artifactSet = this.childrenByFile.keySet();
				for (Iterator iArtSet = artifactSet.iterator(); iArtSet.hasNext();) {
					// get artifact belonging to this set
					FileObject file = (FileObject) iArtSet.next();
					// get sources of given artifact
					Vector vFiles = (Vector) this.childrenByFile.get(file);
					if (vFiles.contains(files[iArt])) {
						// check if digest for the artifact has been verified
						// with a matched artifact than the current resource is matched
						if (this.source.isVerified(file)) {
							if (!ArrayHelper.contains(files[iArt], matched)) {
								matched = (FileObject[]) ArrayHelper.append(matched, files[iArt]);
							}
						}
					}
				}
			}
		}
		return matched;
	}

}
