package com.lf.digester.source;

import com.didisoft.pgp.KeyPairInformation;
import com.lf.commons.config.Settings;
import com.lf.commons.core.Help;
import com.lf.commons.crypto.digest.DigestEngine;
import com.lf.commons.crypto.digest.DigestEngines;
import com.lf.commons.dialog.TextDialog;
import com.lf.commons.dialogs.OptionDialog;
import com.lf.commons.dock.Dock;
import com.lf.commons.dock.Unit;
import com.lf.commons.dock.files.FileSelection;
import com.lf.commons.dock.results.ResultWindow;
import com.lf.commons.gui.ChoiceDialog;
import com.lf.commons.gui.InputDialog;
import com.lf.commons.gui.options.SuppressedDialogsPanel;
import com.lf.commons.gui.validators.UniqueNameValidator;
import com.lf.commons.i18n.Title;
import com.lf.commons.i18n.Titles;
import com.lf.commons.prefs.PreferencesHolder;
import com.lf.commons.profile.Profile;
import com.lf.commons.swing.container.ItemContainer;
import com.lf.commons.swing.status.MessageType;
import com.lf.commons.tasks.Task;
import com.lf.commons.tasks.TaskDialog;
import com.lf.commons.util.CommonUtils;
import com.lf.commons.util.NamedMap;
import com.lf.commons.util.Strings;
import com.lf.digester.actions.DigestGeneratorTask;
import com.lf.digester.check.UrlDigestTask;
import com.lf.digester.check2.CheckOptionsPanel;
import com.lf.digester.cli.CommandLine;
import com.lf.digester.core.DialogRegistry;
import com.lf.digester.core.Digester;
import com.lf.digester.digests.DigestResult;
import com.lf.digester.digests.DigestRow;
import com.lf.digester.digests.FileTablePanel;
import com.lf.digester.limits.DataLimitsPanel;
import com.lf.vfslib.core.VFSLibSettings;
import com.lf.vfslib.net.VFSUtils;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TreeMap;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.Selectors;

/**
 * Carries out an action of a {@link SyncPanel}, on the event dispatch thread: the target set
 * buttons and popup items (add, rename, move, flip with the sources, close), the regular
 * expression help, the command line and Ant texts of the mapping and the synchronization.
 * <p>
 * A synchronization first runs the generate template of the sources, if one is chosen, on the
 * source entries. It then copies each source entry to the entry at the same row of every target
 * set (or, in reverse mode, the entries of the expanded target set to the sources) through Commons
 * VFS: a file to the target file, or into the target folder; a folder with its files, filtered by
 * the include and ignore expressions and with its sub-folders if asked for. An existing target is
 * left out unless it may be overwritten; when optimizing, it is also left out if its size,
 * timestamp, digests (of the chosen algorithms), signatures, intermediates and XML entries match
 * the source, as far as these checks are chosen. The digests are taken from the digest files of
 * the checked formats on either side where the trust options let them be trusted, and calculated
 * otherwise. The transfers may be previewed, are asked for past the data limits and are followed by
 * a list of the results.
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

	/** The checked format boxes and the digest file formats (modes) they stand for. */
	private static final String[] FORMATS = {"checkBoxGNUTarget", "checkBoxGNUDir", "checkBoxBSDTarget", "checkBoxBSDDir",
		"checkBoxPGPTarget", "checkBoxXMLTarget", "checkBoxXMLDir"};
	private static final int[] FORMAT_MODES = {1, 2, 3, 4, 5, 7, 8};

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
		else if (source == owner.buttonCLIArgs_I18N)
			showText("CLI_ARGS", Strings.join(CommandLine.createCheckArguments(owner.captureSettings(), null, null, false), " "), "SyncCLIArgs");
		else if (source == owner.buttonAnt_I18N)
			showText("ANT", CommandLine.createCheckAntScript(owner.captureSettings(), null, null), "SyncAnt");

		owner.refreshState();
	}

	/**
	 * Shows a text of the current mapping's options read-only, as the Check unit shows its own.
	 *
	 * @param key the prefix of the dialog's texts in the panel (CLI_ARGS, ANT)
	 * @param text the text
	 * @param name the name the dialog is registered under
	 */
	private void showText(String key, String text, String name)
	{
		String borderTitle = Digester.getClassText(SyncPanel.class, key + "_BORDERTITLE");
		TextDialog dialog = TextDialog.create(Digester.getInstance().getMainWindow(), borderTitle, borderTitle, text);
		((javax.swing.JEditorPane) dialog.getContentComponent().getViewport().getView()).setEditable(false);
		dialog.setTitle(Digester.getClassText(SyncPanel.class, key + "_TITLE"));
		dialog.getAcceptButton().getParent().remove(dialog.getAcceptButton());
		dialog.getCloseButton().setText(Digester.getClassText(SyncPanel.class, key + "_CLOSE"));
		dialog.setHelpId(Digester.getStoredValue("DIGESTER_HELP_ID_SYNC_" + key));
		dialog.setCloseKey(KeyEvent.VK_ESCAPE);
		Digester.getInstance().applyMenu((JDialog) dialog);
		DialogRegistry registry = Digester.getInstance().getOptions();
		registry.registerDialog(name, dialog);
		dialog.showDialog();
		registry.unregisterDialog(name);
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
		CheckOptionsPanel checkOptions = (CheckOptionsPanel) unit(CheckOptionsPanel.class);
		transfer.checkOptions = checkOptions != null ? checkOptions.createOptions() : null;
		String template = (String) options.get("sources.template", String.class, "");
		transfer.templateOptions = template.isEmpty() ? null : owner.syncSet.getProfile(template, false);
		TaskDialog task = new TaskDialog(transfer, title, title, "[digester] Sync", 1, true,
				options.getBoolean("checkBoxVerbose", false), 0, false, owner.getIcon(), true, false, true, false,
				Digester.getStoredValue("DIGESTER_HELP_ID_TASK_DIALOG_SYNC"), false);
		transfer.task = task;
		owner.getParentContainer().startTask(task, owner.getIcon(), "SyncTaskDialog", owner);
	}

	/**
	 * Gets the first unit of a type in the dock of the panel.
	 */
	private Unit unit(Class type)
	{
		Unit[] units = controller.owner.getParentContainer().getUnits(type);
		return units.length > 0 ? units[0] : null;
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
		/** The options of the Check unit (digest file extensions), or null for the defaults. */
		protected Settings checkOptions;
		/** The options of the generate template of the sources, or null for none. */
		protected Settings templateOptions;
		/** The digests the digest files give, by folder and file. */
		private final Hashtable digestFiles = new Hashtable();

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
			if (templateOptions != null && !generate((String) options.get("sources.template", String.class),
					options.getBoolean("sources:checkBoxRefresh.selected", false)))
			{
				task.setStatus(Task.STATUS_CANCELLED, Digester.getClassText(MenuAction.class, "MSG_CANCELLED"));
				return;
			}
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
								new String[] {String.valueOf(reverse ? target : source), String.valueOf(reverse ? source : target), String.valueOf(ex.getMessage())}) + CommonUtils.LINE_SEPARATOR,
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
			if (!accepted[0] || !confirmLimits(rowsById))
			{
				task.setStatus(Task.STATUS_CANCELLED, Digester.getClassText(MenuAction.class, "MSG_CANCELLED"));
				return;
			}

			transfer(rowsById);
		}

		/**
		 * Runs the generate template of the sources on the source entries, as the Generate unit
		 * runs its template, and waits for it.
		 *
		 * @return false if the generator was cancelled
		 */
		private boolean generate(String template, boolean refresh)
		{
			SyncPanel owner = controller.owner;
			Vector files = new Vector(), urls = new Vector();
			try
			{
				for (Enumeration e = matrix.keys(); e.hasMoreElements();)
				{
					Object entry = e.nextElement();
					if (entry instanceof File)
						files.addElement(entry);
					else
						urls.addElement(resolve(entry));
				}
			}
			catch (Exception ex)
			{
				task.addMessage(String.valueOf(ex.getMessage()) + CommonUtils.LINE_SEPARATOR, Task.CATEGORY_ERROR);
			}
			String key = ((String) templateOptions.get("textFieldPGPKey", String.class, "")).trim();
			KeyPairInformation[] keys = key.isEmpty() ? null : Digester.getInstance().getPgpStore().findKeys(key);
			TaskDialog generator = DigestGeneratorTask.createTask(owner.getIcon(), files.isEmpty() ? null : (File[]) files.toArray(new File[0]),
					template, templateOptions, (ResultWindow) unit(ResultWindow.class), (FileSelection) unit(FileSelection.class), true, false,
					refresh, checkOptions, urls.isEmpty() ? null : (FileObject[]) urls.toArray(new FileObject[0]),
					new TreeMap(VFSUtils.getFileObjectComparator()), -1L, null, keys, null, Digester.getInstance().getPgpStore(), null);
			owner.getParentContainer().startTask(generator, owner.getIcon(), "GenerateTaskDialog", null);
			try
			{
				while (!generator.isDone())
					Thread.sleep(100);
			}
			catch (InterruptedException ex)
			{
				return false;
			}
			return generator.getStatus() != Task.STATUS_CANCELLED && !task.isCancelled();
		}

		/**
		 * Asks before a transfer past the data limits (Setup > Preferences > Data Limits), the way
		 * the generator asks.
		 *
		 * @return false if the transfer is cancelled
		 */
		private boolean confirmLimits(Hashtable rowsById)
		{
			int count = 0;
			long length = 0;
			try
			{
				for (String id : ids)
					for (Object o : rowsById.containsKey(id) ? (Vector) rowsById.get(id) : new Vector())
						if (((DigestRow) o).getStatus() == TO_TRANSFER)
						{
							count++;
							length += ((FileObject) ((DigestRow) o).getSource()).getContent().getSize();
						}
				Settings preferences = ((PreferencesHolder) Digester.getInstance().getOptions()).getPreferences();
				return (count <= DataLimitsPanel.loadMaxFiles("OptionsLimits", preferences, 1000)
						|| confirm(preferences, "ASK_MAX_FILES", "(%count%)", count, "SUPPRESSED_SYNC_MAX_FILES"))
					&& (length <= CommonUtils.parseSize(DataLimitsPanel.loadMaxLength("OptionsLimits", preferences, "1G"))
						|| confirm(preferences, "ASK_MAX_LENGTH", "(%length%)", length, "SUPPRESSED_SYNC_MAX_LENGTH"));
			}
			catch (Exception ex)
			{
				task.addMessage(String.valueOf(ex.getMessage()) + CommonUtils.LINE_SEPARATOR, Task.CATEGORY_ERROR);
				return false;
			}
		}

		private boolean confirm(Settings preferences, String key, String name, long value, String suppressed) throws Exception
		{
			if (!SuppressedDialogsPanel.isShown("OptionsSuppressed", preferences, suppressed, true))
				return true;
			ChoiceDialog[] dialog = {null};
			int[] answer = {-1};
			SwingUtilities.invokeAndWait(() -> {
				dialog[0] = ChoiceDialog.create(controller.owner.getParentContainer());
				dialog[0].setMessage(Digester.formatClassText(DigestGeneratorTask.class, key, new String[] {name}, new String[] {String.valueOf(value)}));
				dialog[0].setCloseKey(KeyEvent.VK_ESCAPE);
				dialog[0].addCheckBox(Digester.getClassText(DigestGeneratorTask.class, "DIALOG_NO_SHOW"), false);
				dialog[0].getButton(ChoiceDialog.BUTTON_YES).setName("BUTTON_YES");
				dialog[0].getButton(ChoiceDialog.BUTTON_CANCEL).setName("BUTTON_CANCEL");
				dialog[0].setDefaultOption(1);
				answer[0] = dialog[0].showDialog();
			});
			SuppressedDialogsPanel.setShown("OptionsSuppressed", preferences, suppressed, !dialog[0].isCheckBoxSelected());
			return answer[0] == 0;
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
								new String[] {from.getName().getFriendlyURI(), to.getName().getFriendlyURI(), ""}) + CommonUtils.LINE_SEPARATOR);
				}
				catch (Exception ex)
				{
					status = FAILED;
					comment = String.valueOf(ex.getMessage());
					failed++;
					task.addMessage(Digester.formatClassText(MenuAction.class, "MSG_FAILED", names,
							new String[] {from.getName().getFriendlyURI(), to.getName().getFriendlyURI(), comment}) + CommonUtils.LINE_SEPARATOR, Task.CATEGORY_ERROR);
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
		 * Tells whether a target matches its source in every check chosen. The digests come from
		 * the trusted digest files of either side, or are calculated; signatures must match where
		 * there are any; intermediates and XML entries must be found on both sides and match.
		 */
		private boolean matches(FileObject from, FileObject to) throws Exception
		{
			if (options.getBoolean("checkBoxFileSizes", true) && from.getContent().getSize() != to.getContent().getSize())
				return false;
			if (options.getBoolean("checkBoxTimestamps", true)
					&& from.getContent().getLastModifiedTime() != to.getContent().getLastModifiedTime())
				return false;
			Vector algorithms = new Vector();
			for (String algorithm : ALGORITHMS)
				if (options.getBoolean("checkBox" + algorithm.replace("-", ""), false))
					algorithms.addElement(algorithm);
			Vector fromDigests = digestFileResults(from, algorithms), toDigests = digestFileResults(to, algorithms);
			if (options.getBoolean("checkBoxDigests", true)
					&& !Arrays.deepEquals(digests(from, algorithms, fromDigests), digests(to, algorithms, toDigests)))
				return false;
			DigestResult fromSignature = find(fromDigests, "PGPSIG", false), toSignature = find(toDigests, "PGPSIG", false);
			if (options.getBoolean("checkBoxSignatures", true) && (fromSignature != null || toSignature != null)
					&& (fromSignature == null || toSignature == null || !Arrays.equals(fromSignature.getExpectedDigest(), toSignature.getExpectedDigest())))
				return false;
			DigestResult fromXml = find(fromDigests, null, true), toXml = find(toDigests, null, true);
			if ((options.getBoolean("checkBoxIntermediates", false) || options.getBoolean("checkBoxXMLFileSizes", false)
					|| options.getBoolean("checkBoxXMLTimestamps", false)) && (fromXml == null || toXml == null))
				return false;
			if (options.getBoolean("checkBoxIntermediates", false) && !intermediates(fromXml).equals(intermediates(toXml)))
				return false;
			if (options.getBoolean("checkBoxXMLFileSizes", false) && fromXml.getTargetLength() != toXml.getTargetLength())
				return false;
			return !options.getBoolean("checkBoxXMLTimestamps", false) || fromXml.getTargetModified() == toXml.getTargetModified();
		}

		/**
		 * Reads the digest files of the checked formats in the folder of a file (once per folder)
		 * with the refresh analysis of the generator, which keeps the digests the trust options
		 * let be trusted.
		 *
		 * @return the digests and signatures of the file found
		 */
		private Vector digestFileResults(FileObject file, Vector algorithms) throws Exception
		{
			FileObject folder = file.getParent();
			Hashtable byFile = (Hashtable) digestFiles.get(folder.getName().getURI());
			if (byFile == null)
			{
				Vector formats = new Vector();
				for (int i = 0; i < FORMATS.length; i++)
					if (options.getBoolean(FORMATS[i], true))
						formats.addElement(FORMAT_MODES[i]);
				Vector files = new Vector();
				for (FileObject child : folder.getChildren())
					if (child.isFile())
						files.addElement(child);
				UrlDigestTask reader = new UrlDigestTask(new Vector(Arrays.asList(folder)), false,
						formats.stream().mapToInt(mode -> (Integer) mode).toArray(), false, checkOptions,
						checkOptions != null ? CheckOptionsPanel.createSuffixFilters(checkOptions, false) : null, null, null, -1L, "");
				reader.analyze(files, algorithms, options.getBoolean("checkBoxTimestampGNUBSD", true),
						options.getBoolean("checkBoxTimestampPGP", true), options.getBoolean("checkBoxTimestampXML", true),
						options.getBoolean("checkBoxEntrySizeXML", true), options.getBoolean("checkBoxEntryTimestampXML", true),
						options.getBoolean("checkBoxIntermediates", false), true, options.getBoolean("checkBoxSignatures", true));
				byFile = new Hashtable();
				for (Object o : reader.getResults())
					((Vector) byFile.computeIfAbsent(((DigestResult) o).getUrl().getName().getURI(), uri -> new Vector())).addElement(o);
				digestFiles.put(folder.getName().getURI(), byFile);
			}
			return (Vector) byFile.getOrDefault(file.getName().getURI(), new Vector());
		}
	}

	/**
	 * Finds a digest of an algorithm, or one read from an XML digest file (which records the
	 * size of its target).
	 */
	private static DigestResult find(Vector results, String algorithm, boolean xml)
	{
		for (Object o : results)
			if (xml ? ((DigestResult) o).getTargetLength() >= 0 : ((DigestResult) o).getAlgorithm().equals(algorithm))
				return (DigestResult) o;
		return null;
	}

	private static String intermediates(DigestResult result)
	{
		StringBuilder text = new StringBuilder();
		for (Object o : result.getIntermediates() != null ? result.getIntermediates() : new Vector())
			text.append(((com.lf.digester.check.IntermediateDigest) o).getPosition()).append(' ')
					.append(((com.lf.digester.check.IntermediateDigest) o).getHexDigest()).append(';');
		return text.toString();
	}

	/**
	 * Gets the digests of a file: those its digest files give, else calculated in one pass.
	 */
	private static byte[][] digests(FileObject file, Vector algorithms, Vector known) throws Exception
	{
		byte[][] result = new byte[algorithms.size()][];
		for (int i = 0; i < result.length; i++)
		{
			DigestResult found = find(known, (String) algorithms.elementAt(i), false);
			if (found == null)
				return digests(file, algorithms);
			result[i] = found.getExpectedDigest();
		}
		return result;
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
