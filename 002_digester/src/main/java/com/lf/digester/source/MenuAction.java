package com.lf.digester.source;

import com.lf.commons.config.Settings;
import com.lf.commons.core.Help;
import com.lf.commons.crypto.digest.DigestEngine;
import com.lf.commons.crypto.digest.DigestEngines;
import com.lf.commons.dialogs.OptionDialog;
import com.lf.commons.gui.InputDialog;
import com.lf.commons.gui.validators.UniqueNameValidator;
import com.lf.commons.i18n.Title;
import com.lf.commons.i18n.Titles;
import com.lf.commons.profile.Profile;
import com.lf.commons.swing.container.ItemContainer;
import com.lf.commons.swing.status.MessageType;
import com.lf.commons.tasks.Task;
import com.lf.commons.tasks.TaskDialog;
import com.lf.commons.util.NamedMap;
import com.lf.digester.core.Digester;
import com.lf.digester.digests.DigestRow;
import com.lf.digester.digests.FileTablePanel;
import com.lf.vfslib.core.VFSLibSettings;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.swing.SwingUtilities;

import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.Selectors;

/**
 * Carries out an action of a {@link SyncPanel}, on the event dispatch thread: the target set
 * buttons and popup items (add, rename, move, flip with the sources, close), the regular
 * expression help and the synchronization.
 * <p>
 * A synchronization copies each source entry to the entry at the same row of every target set
 * (or, in reverse mode, the entries of the expanded target set to the sources) through Commons
 * VFS: a file to the target file, or into the target folder; a folder with its files, filtered by
 * the include and ignore expressions and with its sub-folders if asked for. An existing target is
 * left out unless it may be overwritten; when optimizing, it is also left out if its size,
 * timestamp and digests (of the chosen algorithms) match the source, as far as these checks are
 * chosen. The transfers may be previewed and are followed by a list of the results.
 */
public class MenuAction implements Runnable
{
	/** Row status: to be transferred. */
	private static final int TO_TRANSFER = 0;
	/** Row status: transferred. */
	private static final int TRANSFERRED = 1;
	/** Row status: failed. */
	private static final int FAILED = 2;
	/** Row status: left out. */
	private static final int LEFT_OUT = 4;

	/** The algorithms of the algorithm boxes, named as the digest engines know them. */
	private static final String[] ALGORITHMS = {"MD2", "MD4", "MD5", "RIPEMD128", "RIPEMD160", "RIPEMD256",
		"RIPEMD320", "SHA-1", "SHA-224", "SHA-256", "SHA-384", "SHA-512", "Tiger", "Whirlpool"};

	protected final TargetListController controller;
	protected final ActionEvent event;

	/**
	 * Creates the action.
	 *
	 * @param controller the listener of the panel
	 * @param event the event
	 */
	@Titles(value = {
		@Title(key = "TASK_TITLE", text = "Synchronization"),
		@Title(key = "COMMENT_TRANSFERRED", text = "Transferred"),
		@Title(key = "COMMENT_EXISTS", text = "Target exists, not overwritten"),
		@Title(key = "COMMENT_UNCHANGED", text = "Source and target match"),
		@Title(key = "COMMENT_MISSING", text = "Source does not exist"),
		@Title(key = "MSG_TRANSFERRED", text = "Transferred %source% to %target%"),
		@Title(key = "MSG_FAILED", text = "Transfer of %source% to %target% failed: %error%"),
		@Title(key = "MSG_CANCELLED", text = "Synchronization cancelled"),
		@Title(key = "MSG_DONE", text = "Synchronization done: %count% transferred, %failed% failed, %skipped% left out"),
		@Title(key = "RESULTS_TITLE", text = "Sync Results"),
		@Title(key = "RESULTS_BORDERTITLE", text = "Transfer status of the synchronized files")
	})
	public MenuAction(TargetListController controller, ActionEvent event)
	{
		this.controller = controller;
		this.event = event;
	}

	@Override
	public void run()
	{
		SyncPanel owner = controller.owner;
		Object source = event.getSource();
		// The popup items carry the name of their target set as action command.
		String name = event.getActionCommand();

		if (source == owner.buttonSync_I18N)
			synchronize();
		else if (source == owner.buttonAddTarget_I18N || source == controller.addItem)
			addTarget();
		else if (source == owner.buttonRenameTarget_I18N || source == controller.renameItem)
			renameTarget(source == controller.renameItem ? owner.getTargetPanel(name) : owner.getExpandedPanel());
		else if (source == owner.buttonUpTarget_I18N || source == controller.moveUpItem)
			moveTarget(source == controller.moveUpItem ? owner.getTargetPanel(name) : owner.getExpandedPanel(), -1);
		else if (source == owner.buttonDownTarget_I18N || source == controller.moveDownItem)
			moveTarget(source == controller.moveDownItem ? owner.getTargetPanel(name) : owner.getExpandedPanel(), 1);
		else if (source == controller.flipItem)
			owner.swapWithSource(owner.getTargetPanel(name));
		else if (source == controller.closeThisItem && owner.getTargetPanel(name) != null)
			controller.confirmDelete(new ItemContainer[] {owner.getContainerFor(owner.getTargetPanel(name))});
		else if (source == controller.closeAllItem)
			controller.confirmDelete((ItemContainer[]) owner.targetsPanel.getItems().values().toArray(new ItemContainer[0]));
		else if (source == owner.helpButtonInclude || source == owner.helpButtonIgnore)
			Help.show(owner.regexHelpId);

		owner.refreshState();
	}

	/**
	 * Asks for the name of a new target set and adds it.
	 */
	protected void addTarget()
	{
		String name = askName(Digester.getClassText(SyncPanel.class, "ASK_ADD_TARGET"));
		if (name != null)
			controller.owner.addTargetPanel(name, true);
	}

	/**
	 * Asks for a new name of a target set and renames it.
	 *
	 * @param panel the target set, or null
	 */
	protected void renameTarget(SourceTargetPanel panel)
	{
		if (panel == null)
			return;
		String name = askName(Digester.getClassText(SyncPanel.class, "ASK_RENAME"));
		if (name != null)
			controller.owner.renameTarget(panel, name);
	}

	/**
	 * Asks for a name not used by a target set yet.
	 *
	 * @param question the question
	 * @return the name, or null if cancelled
	 */
	private String askName(String question)
	{
		InputDialog dialog = InputDialog.create(controller.owner, Digester.getClassText(SyncPanel.class, "TITLE"), question,
				Digester.getClassText(SyncPanel.class, "HINT_UNIQUE_NAME"));
		dialog.setEmptyAllowed(false);
		dialog.setValidator(new UniqueNameValidator(controller.owner.getTargetNames()));
		return dialog.showDialog() == InputDialog.OK_OPTION ? dialog.getValue() : null;
	}

	/**
	 * Moves a target set one place up or down: the profile is taken, the keys of the set and of its
	 * neighbour are swapped, and the profile is applied again.
	 *
	 * @param panel the target set, or null
	 * @param direction -1 up, 1 down
	 */
	protected void moveTarget(SourceTargetPanel panel, int direction)
	{
		SyncPanel owner = controller.owner;
		int index = panel != null ? owner.indexOfPanel(panel) : -1;
		int other = index + direction;
		if (index < 0 || other < 0 || other >= owner.getTargetNames().length)
			return;

		// Target sets are stored as target_1, target_2... in the order shown.
		String a = "target_" + (index + 1), b = "target_" + (other + 1);
		Settings settings = owner.captureSettings();
		Settings moved = new Profile();
		for (String key : settings.keys())
			moved.put(renamed(renamed(key, a, "\u0000"), b, a).replace("\u0000", b), settings.get(key, null));
		owner.applySettings(moved);
	}

	private static String renamed(String key, String from, String to)
	{
		return key.equals(from) || (key.startsWith(from) && ".:_".indexOf(key.charAt(from.length())) >= 0)
				? to + key.substring(from.length()) : key;
	}

	// ------------------------------------------------------------------ synchronization

	/**
	 * Starts the synchronization of the current mapping as a task of the dock: asks for the target
	 * sets first if a pre-selection is asked for.
	 */
	protected void synchronize()
	{
		SyncPanel owner = controller.owner;
		Settings options = owner.captureSettings();
		NamedMap matrix = owner.getTransferMatrix(false);
		if (matrix == null)
			return;

		String[] allIds = owner.getTargetKeys();
		boolean reverse = options.getBoolean("toggleSyncUp", false);
		String[] ids = reverse ? new String[] {owner.getExpandedName()} : allIds;
		if (ids[0] == null)
			return;
		if (!reverse && ids.length >= 2 && options.getBoolean("checkBoxPreselect", false))
		{
			String[] chosen = controller.askPreselect(ids, owner.getSelectedProfile());
			if (chosen == null)
			{
				showMessage(Digester.getClassText(SyncPanel.class, "PRESELECT_CANCELLED"));
				return;
			}
			ids = Arrays.stream(chosen).filter(id -> id != null).toArray(String[]::new);
		}

		String title = Digester.getClassText(MenuAction.class, "TASK_TITLE");
		Transfer transfer = new Transfer(matrix, allIds, ids, reverse, options);
		TaskDialog task = new TaskDialog(transfer, title, title, "[digester] Sync", 1, true,
				options.getBoolean("checkBoxVerbose", false), 0, false, owner.getIcon(), true, false, true, false,
				Digester.getStoredValue("DIGESTER_HELP_ID_TASK_DIALOG_SYNC"), false);
		transfer.task = task;
		owner.getParentContainer().startTask(task, owner.getIcon(), "SyncTaskDialog", owner);
	}

	private void showMessage(String text)
	{
		controller.owner.getParentContainer().getStatusBar().showMessage(text, MessageType.INFO, 10000);
	}

	/**
	 * The work of a synchronization: collects the transfers of each target set, shows them if a
	 * preview is asked for, copies the files and shows the results.
	 */
	protected class Transfer implements Runnable
	{
		protected Task task;
		protected final NamedMap matrix;
		protected final String[] allIds;
		protected final String[] ids;
		protected final boolean reverse;
		protected final Settings options;
		private final Pattern include;
		private final Pattern ignore;

		protected Transfer(NamedMap matrix, String[] allIds, String[] ids, boolean reverse, Settings options)
		{
			this.matrix = matrix;
			this.allIds = allIds;
			this.ids = ids;
			this.reverse = reverse;
			this.options = options;
			String includeText = (String) options.get("textFieldInclude", String.class, "");
			String ignoreText = (String) options.get("textFieldIgnore", String.class, "");
			this.include = includeText.isEmpty() ? null : Pattern.compile(includeText);
			this.ignore = ignoreText.isEmpty() ? null : Pattern.compile(ignoreText);
		}

		@Override
		public void run()
		{
			final Hashtable rowsById = new Hashtable();
			for (String id : ids)
			{
				int column = Arrays.asList(allIds).indexOf(id);
				Vector rows = new Vector();
				for (Enumeration e = matrix.keys(); e.hasMoreElements() && !task.isCancelled();)
				{
					Object source = e.nextElement();
					Object target = ((Object[]) matrix.get(source))[column];
					try
					{
						if (reverse)
							collect(resolve(target), resolve(source), 1, rows);
						else
							collect(resolve(source), resolve(target), 0, rows);
					}
					catch (Exception ex)
					{
						task.addMessage(Digester.formatClassText(MenuAction.class, "MSG_FAILED",
								new String[] {"(%source%)", "(%target%)", "(%error%)"},
								new String[] {String.valueOf(reverse ? target : source), String.valueOf(reverse ? source : target), String.valueOf(ex.getMessage())}),
								Task.CATEGORY_ERROR);
					}
				}
				rowsById.put(id, rows);
			}
			if (task.isCancelled())
				return;

			final boolean[] accepted = {true};
			if (options.getBoolean("checkBoxPreview", true))
			{
				try
				{
					SwingUtilities.invokeAndWait(() -> accepted[0] = TransferPreviewPanel.showDialog(rowsById, controller.owner, ids));
				}
				catch (Exception ex)
				{
					accepted[0] = false;
				}
			}
			if (!accepted[0])
			{
				task.setStatus(Task.STATUS_CANCELLED, Digester.getClassText(MenuAction.class, "MSG_CANCELLED"));
				return;
			}

			transfer(rowsById);
		}

		/**
		 * Copies the files of the target sets left and shows the results.
		 */
		private void transfer(Hashtable rowsById)
		{
			Vector all = new Vector();
			for (String id : ids)
				if (rowsById.containsKey(id))
					all.addAll((Vector) rowsById.get(id));
			int total = 0;
			for (Object row : all)
				if (((DigestRow) row).getStatus() == TO_TRANSFER)
					total++;

			final Vector results = new Vector();
			int done = 0, transferred = 0, failed = 0, skipped = 0;
			boolean verbose = options.getBoolean("checkBoxVerbose", false);
			boolean timestamps = options.getBoolean("checkBoxApplySourceTimestamps", true);
			for (Object o : all)
			{
				DigestRow row = (DigestRow) o;
				if (row.getStatus() != TO_TRANSFER || task.isCancelled())
				{
					skipped += row.getStatus() == LEFT_OUT ? 1 : 0;
					failed += row.getStatus() == FAILED ? 1 : 0;
					results.addElement(row);
					continue;
				}
				FileObject from = (FileObject) row.getSource(), to = (FileObject) row.getTarget();
				String[] names = {"(%source%)", "(%target%)", "(%error%)"};
				long start = System.currentTimeMillis();
				int status = TRANSFERRED;
				String comment = Digester.getClassText(MenuAction.class, "COMMENT_TRANSFERRED");
				try
				{
					to.copyFrom(from, Selectors.SELECT_SELF);
					if (timestamps)
						to.getContent().setLastModifiedTime(from.getContent().getLastModifiedTime());
					transferred++;
					if (verbose)
						task.addMessage(Digester.formatClassText(MenuAction.class, "MSG_TRANSFERRED", names,
								new String[] {from.getName().getFriendlyURI(), to.getName().getFriendlyURI(), ""}));
				}
				catch (Exception ex)
				{
					status = FAILED;
					comment = String.valueOf(ex.getMessage());
					failed++;
					task.addMessage(Digester.formatClassText(MenuAction.class, "MSG_FAILED", names,
							new String[] {from.getName().getFriendlyURI(), to.getName().getFriendlyURI(), comment}), Task.CATEGORY_ERROR);
				}
				results.addElement(new DigestRow(from, to, row.getMode(), new long[] {-1, -1, System.currentTimeMillis() - start}, status, comment));
				task.setProgress(Task.computeProgress(0, total, ++done));
			}

			String summary = Digester.formatClassText(MenuAction.class, "MSG_DONE",
					new String[] {"(%count%)", "(%failed%)", "(%skipped%)"},
					new String[] {String.valueOf(transferred), String.valueOf(failed), String.valueOf(skipped)});
			if (task.isCancelled())
				task.setStatus(Task.STATUS_CANCELLED, Digester.getClassText(MenuAction.class, "MSG_CANCELLED"));
			else
				task.setStatus(failed > 0 ? Task.STATUS_FAILED : Task.STATUS_OK, summary);
			SwingUtilities.invokeLater(() -> showMessage(summary));
			if (options.getBoolean("checkBoxResults", true))
				SwingUtilities.invokeLater(() -> showResults(results));
		}

		/**
		 * Adds the transfers from an entry to its target: a file to the target file or into the
		 * target folder, a folder with its files.
		 */
		private void collect(FileObject from, FileObject to, int mode, Vector rows) throws Exception
		{
			if (!from.isFolder())
			{
				rows.addElement(row(from, to.isFolder() ? to.resolveFile(from.getName().getBaseName()) : to, mode));
				return;
			}
			FileObject[] children = from.getChildren();
			Arrays.sort(children, Comparator.comparing(child -> child.getName().getBaseName()));
			for (FileObject child : children)
			{
				String name = child.getName().getBaseName();
				if (child.isFolder())
				{
					if (options.getBoolean("checkBoxSubdirs", true))
						collect(child, to.resolveFile(name), mode, rows);
				}
				else if ((include == null || include.matcher(name).matches()) && (ignore == null || !ignore.matcher(name).matches()))
					rows.addElement(row(child, to.resolveFile(name), mode));
			}
		}

		/**
		 * Decides whether a file is transferred.
		 */
		private DigestRow row(FileObject from, FileObject to, int mode) throws Exception
		{
			int status = TO_TRANSFER;
			String comment = "";
			if (!from.exists())
			{
				status = FAILED;
				comment = Digester.getClassText(MenuAction.class, "COMMENT_MISSING");
			}
			else if (to.exists() && !options.getBoolean("checkBoxOverwrite", true))
			{
				status = LEFT_OUT;
				comment = Digester.getClassText(MenuAction.class, "COMMENT_EXISTS");
			}
			else if (to.exists() && options.getBoolean("radioButtonOptimize", true) && matches(from, to))
			{
				status = LEFT_OUT;
				comment = Digester.getClassText(MenuAction.class, "COMMENT_UNCHANGED");
			}
			return new DigestRow(from, to, mode, null, status, comment);
		}

		/**
		 * Tells whether a target matches its source in every check chosen.
		 */
		private boolean matches(FileObject from, FileObject to) throws Exception
		{
			if (options.getBoolean("checkBoxFileSizes", true) && from.getContent().getSize() != to.getContent().getSize())
				return false;
			if (options.getBoolean("checkBoxTimestamps", true)
					&& from.getContent().getLastModifiedTime() != to.getContent().getLastModifiedTime())
				return false;
			if (options.getBoolean("checkBoxDigests", true))
			{
				Vector algorithms = new Vector();
				for (String algorithm : ALGORITHMS)
					if (options.getBoolean("checkBox" + algorithm.replace("-", ""), false))
						algorithms.addElement(algorithm);
				return Arrays.deepEquals(digests(from, algorithms), digests(to, algorithms));
			}
			return true;
		}
	}

	/**
	 * Computes the digests of a file in one pass.
	 */
	private static byte[][] digests(FileObject file, Vector algorithms) throws Exception
	{
		DigestEngine[] engines = new DigestEngine[algorithms.size()];
		for (int i = 0; i < engines.length; i++)
			engines[i] = DigestEngines.create((String) algorithms.elementAt(i));
		byte[] buffer = new byte[65536];
		try (InputStream in = file.getContent().getInputStream())
		{
			for (int count; (count = in.read(buffer)) > 0;)
				for (DigestEngine engine : engines)
					engine.update(buffer, 0, count);
		}
		byte[][] result = new byte[engines.length][];
		for (int i = 0; i < engines.length; i++)
		{
			result[i] = new byte[engines[i].getDigestSize()];
			engines[i].doFinal(result[i], 0);
		}
		return result;
	}

	/**
	 * Gets the file object of a source or target entry (a File or a VFSURI).
	 */
	private static FileObject resolve(Object entry) throws Exception
	{
		return entry instanceof File ? VFSLibSettings.getManagerNetwork().toFileObject((File) entry)
				: VFSLibSettings.getManagerNetwork().resolveFile(String.valueOf(entry));
	}

	/**
	 * Shows the transfer status of the synchronized files.
	 */
	private void showResults(Vector results)
	{
		FileTablePanel panel = new FileTablePanel(results, null);
		OptionDialog dialog = OptionDialog.create(controller.owner, Digester.getClassText(MenuAction.class, "RESULTS_TITLE"),
				Digester.getClassText(MenuAction.class, "RESULTS_BORDERTITLE"), null, panel);
		dialog.setSize(800, 500);
		dialog.showModal();
	}
}
