/*
 * Builds a modal dialog that shows a read-only reference digest above an editable value field and
 * reports whether the two match. The static create method picks a Frame or Dialog owner, sets a
 * 540 by 280 size and centers the dialog on that owner; callers then set the reference digest and
 * an optional help topic and call showDialog. Button clicks and a bound escape key reach
 * actionPerformed, which hands each event to a ButtonActionTask on the event dispatch thread.
 * Edits to the value field clear the status message and enable Compare and Clear only for
 * non-blank text. The Unit methods pass the dialog, named "this", to UnitSupport under a given
 * alias.
 */
package com.lf.digester.compare;

import com.lf.commons.config.Settings;
import com.lf.commons.core.Help;
import com.lf.commons.support.WindowUtils;
import com.lf.commons.i18n.Title;
import com.lf.commons.i18n.Titles;
import com.lf.commons.swing.SwingUtils;
import com.lf.commons.swing.message.MessageLabel;
import com.lf.commons.dock.Unit;
import com.lf.commons.unit.UnitRegistry;
import com.lf.commons.unit.UnitSupport;
import com.lf.digester.core.Digester;
import com.lf.digester.digests.DigestResult;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.util.logging.Level;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Dialog to input a value that is compared the with the digest specified
 * as {@link DigestResult}.
 */
public class CompareDigestDialog extends JDialog implements Unit, ActionListener, DocumentListener {

	/** Context to help/wiki topic */
	String helpTopic = null;

	/**
	 * These annotations give the keys TITLE, STATUS_OK and STATUS_MISMATCH with default texts,
	 * which initialize and ButtonActionTask look up through Digester.getClassText.
	 */
	@Titles(value = { @Title(key = "TITLE", text = "Compare Digest"),
			@Title(key = "STATUS_OK", text = "Digests match"),
			@Title(key = "STATUS_MISMATCH", text = "Different digests!") })
	public CompareDigestDialog() throws InstantiationException {
		super();
		// Outside a visual designer this no-argument form throws InstantiationException; at design
		// time it only builds the components, and no listeners are attached because initialize is
		// never called.
		if (!Beans.isDesignTime()) {
			throw new InstantiationException("Do not use this constructor!");
		}
		initComponents();
	}

	/**
	 * Constructor for a given owner frame.
	 * 
	 * @param owner owner of this modal dialog. 
	 */
	@SuppressWarnings("deprecation")
	public CompareDigestDialog(Frame owner) {
		super(owner);
		// The check has to follow super(owner), since a constructor must call super first, so a
		// null owner is rejected only after JDialog has accepted it.
		if (owner == null) {
			throw new NullPointerException("Frame owner must not be null");
		}
		super.setModal(true);
		initComponents();
		// In a designer the dialog stays a bare layout; the title text, listeners and button state
		// come only from initialize.
		if (Beans.isDesignTime()) {
			return;
		}
		initialize();
	}

	/**
	 * Constructor for a given owner dialog.
	 * 
	 * @param owner owner of this modal dialog. 
	 */
	@SuppressWarnings("deprecation")
	public CompareDigestDialog(java.awt.Dialog owner) {
		super(owner);
		if (owner == null) {
			// Same order as the Frame constructor: super, null check, modality, components, then
			// initialize outside design time.
			throw new NullPointerException("Dialog owner must not be null");
		}
		super.setModal(true);
		initComponents();
		if (Beans.isDesignTime()) {
			return;
		}
		initialize();
	}

	private void initialize() {
		Digester.countTexts(this, CompareDigestDialog.class);

		// Replaces the fixed title set in initComponents with the text found under key TITLE.
		super.setTitle(Digester.getClassText(CompareDigestDialog.class, "TITLE"));

		// register for events
		buttonClipboard_I18N.addActionListener(this);
		// The dialog is the one ActionListener for all five buttons, and actionPerformed wraps
		// each event in a ButtonActionTask.
		buttonClear_I18N.addActionListener(this);
		buttonCompare_I18N.addActionListener(this);
		buttonClose_I18N.addActionListener(this);
		buttonHelp.addActionListener(this);
		textFieldValue_I18N.addKeyListener(new EscapeKeyListener(this));
		// Every insertion or removal in the value field goes to insertUpdate or removeUpdate
		// below.
		textFieldValue_I18N.getDocument().addDocumentListener(this);

		// Accelerators for text fields
		SwingUtils.installEditMenu(textFieldValue_I18N);

		// init gui
		updateButtonState();
	}

	//======================================================
	// Public operations
	//------------------------------------------------------

	/**
	 * Sets the reference digest value that is displayed but not editable. 
	 * @param referenceDigest reference digest
	 */
	public void setReferenceDigest(DigestResult referenceDigest) {
		// Only the digest string is kept; referenceDigest must not be null, since getDigest is
		// called on it directly.
		textFieldDigest_I18N.setText(referenceDigest.getDigest());
	}

	/**
	 * Binds the escape key given by keycode to close this dialog.
	 * 
	 * @param escapeKey key code
	 */
	@SuppressWarnings("deprecation")
	public void bindEscapeKey(int escapeKey) {
		// Modifier 0 means the bare key, e.g. KeyEvent.VK_ESCAPE gives a plain Escape stroke.
		KeyStroke escape = KeyStroke.getKeyStroke(escapeKey, 0);
		// The stroke's action event has the root pane as source, which ButtonActionTask handles
		// the same way as Close.
		super.getRootPane().registerKeyboardAction(this, escape, JComponent.WHEN_IN_FOCUSED_WINDOW);
		// disable default window close handling
		super.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		super.addWindowListener(new CloseWindowListener(this));
	}

	/**
	 * Updates state of buttons "Compare" and "Clear". 
	 */
	protected void updateButtonState() {
		// Whitespace-only input such as "   " counts as empty, so Compare and Clear stay disabled
		// until visible text is typed.
		boolean hasText = !textFieldValue_I18N.getText().trim().isEmpty();
		this.buttonCompare_I18N.setEnabled(hasText);
		this.buttonClear_I18N.setEnabled(hasText);
	}

	public void showDialog() {
		// Off the event dispatch thread ShowDialogTask goes through invokeAndWait, blocking the
		// caller until it has run; on that thread setVisible is called directly, which for this
		// modal dialog returns only once it is hidden.
		ShowDialogTask showDlg = new ShowDialogTask(this);

		// show the dialog in the event dispatch thread (EDT)
		if (SwingUtilities.isEventDispatchThread() == false) {
			try {
				javax.swing.SwingUtilities.invokeAndWait(showDlg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			setVisible(true);
		}
	}

	@Override
	public void setVisible(boolean b) {
		super.setVisible(b);
	}

	/**
	 * Creates a CompareDigest dialog for the given parent component.
	 *
	 * @param  parent parent component
	 * @return new CompareDigest dialog
	 */
	public static CompareDigestDialog create(Component parent) {
		CompareDigestDialog dlg;

		// WindowUtils.getWindow yields the window around parent; a Frame or Dialog owner selects
		// the matching constructor.
		Window windowOwner = WindowUtils.getWindow(parent);
		if (windowOwner instanceof Frame) {
			dlg = new CompareDigestDialog((Frame) windowOwner);
		}

		else if (windowOwner instanceof Dialog) {
			dlg = new CompareDigestDialog((Dialog) windowOwner);
		}

		else {
			// Without an enclosing window the shared root frame of the platform is used as owner,
			// and the warning below is logged.
			dlg = new CompareDigestDialog(JOptionPane.getRootFrame());
			Help.logMessage("COMMONS-0006", Level.WARNING);
		}

		// compute location for dialog
		final int defaultWidth = 540;
		final int defaultHeight = 280;

		// The fixed 540 by 280 size replaces the packed size from initComponents.
		dlg.setSize(defaultWidth, defaultHeight);

		Dimension size = dlg.getSize();
		// Without an enclosing window no centering is done, so the location from
		// setLocationRelativeTo in initComponents is kept.
		if (windowOwner != null) {
			Point location = WindowUtils.getCenteredLocation(windowOwner, size.width, size.height);
			dlg.setLocation(location);
		}
		return dlg;
	}

	//======================================================
	// Unit methods
	//------------------------------------------------------

	public void configureUnit(String alias, Settings config) {
		// The key "this" matches the name given by setName in initComponents.
		UnitSupport.configureComponent(alias, config, this, "this");
	}

	public void storeUnit(String alias, Settings config) {
		// Stores under the same alias and component name that configureUnit uses.
		UnitSupport.storeComponent(alias, config, this, "this");
	}

	public void unitRegistered(UnitRegistry registry, String alias) {
		// nothing to do
	}

	public void unitUnregistered(UnitRegistry registry, String alias) {
		// nothing to do
	}

	/**
	 * Sets the help/wiki topic for this dialog.
	 * 
	 * @param topic new help/wiki topic
	 */
	public void setHelpTopic(String topic) {
		// A null topic disables the Help button, so a click can only reach Help.showHelp after a
		// non-null topic has been set.
		this.helpTopic = topic;
		this.buttonHelp.setEnabled(this.helpTopic != null);
	}

	public JButton getCompareButton() {
		return this.buttonCompare_I18N;
	}

	public JButton getCloseButton() {
		return this.buttonClose_I18N;
	}

	//======================================================
	// Component setup
	//------------------------------------------------------

	private void initComponents() {
		// Every component is created before any is set up; fields hold those used by
		// ButtonActionTask and the listeners, while dialogPane, panel2, panel3, panel4 and toolBar
		// stay local.
		JPanel dialogPane = new JPanel();
		panel1 = new JPanel();
		labelDigest_I18N = new JLabel();
		textFieldDigest_I18N = new JTextField();
		labelValue_I18N = new JLabel();
		textFieldValue_I18N = new JTextField();
		buttonClipboard_I18N = new JButton();
		buttonClear_I18N = new JButton();
		buttonBar = new JPanel();
		JPanel panel3 = new JPanel();
		JPanel panel2 = new JPanel();
		buttonCompare_I18N = new JButton();
		buttonClose_I18N = new JButton();
		JToolBar toolBar = new JToolBar();
		buttonHelp = new JButton();
		JPanel panel4 = new JPanel();
		messageLabel = new MessageLabel();

		//======== this ========
		setTitle("Compare Digest");
		// APPLICATION_MODAL blocks input to the other windows of the application while the dialog
		// is visible.
		setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
		// The window's close box does nothing by itself; bindEscapeKey adds a CloseWindowListener
		// for window-close events.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		setName("this");
		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());

		//======== dialogPane ========
		{
			dialogPane.setBorder(new EmptyBorder(5, 5, 5, 5));
			dialogPane.setName("dialogPane");
			dialogPane.setLayout(new BorderLayout());

			//======== panel1 ========
			{
				panel1.setBorder(new TitledBorder(null, "Please enter value to be compared", TitledBorder.LEADING, TitledBorder.TOP));
				panel1.setName("panel1");
				// Columns are label, a filling field column and two preferred-width button
				// columns; row 0 has size 0.0 and holds no component, so the fields sit in rows 1
				// and 2 and the buttons in row 3, with 5 pixels between columns and 10 between
				// rows.
				panel1.setLayout(new TableLayout(new double[][] { { TableLayout.PREFERRED, TableLayout.FILL,
						TableLayout.PREFERRED, TableLayout.PREFERRED }, { 0.0, TableLayout.PREFERRED,
						TableLayout.PREFERRED, TableLayout.PREFERRED } }));

				//---- labelDigest_I18N ----
				((TableLayout) panel1.getLayout()).setHGap(5);

				((TableLayout) panel1.getLayout()).setVGap(10);
				labelDigest_I18N.setText("Reference Digest");
				labelDigest_I18N.setName("labelDigest_I18N");
				panel1.add(labelDigest_I18N,
						new TableLayoutConstraints(0, 1, 0, 1, TableLayoutConstraints.FULL,
								TableLayoutConstraints.FULL));

				//---- textFieldDigest_I18N ----
				textFieldDigest_I18N.setEditable(false);
				// Clears only the BOLD bit of the current style, e.g. BOLD|ITALIC becomes ITALIC,
				// so the read-only digest shows in regular weight.
				textFieldDigest_I18N.setFont(textFieldDigest_I18N.getFont().deriveFont(
						textFieldDigest_I18N.getFont().getStyle() & ~Font.BOLD));
				textFieldDigest_I18N.setName("textFieldDigest_I18N");
				// Spans columns 1 to 3, so the field reaches under both button columns; the value
				// field below spans the same columns.
				panel1.add(textFieldDigest_I18N,
						new TableLayoutConstraints(1, 1, 3, 1, TableLayoutConstraints.FULL,
								TableLayoutConstraints.FULL));

				//---- labelValue_I18N ----
				labelValue_I18N.setText("Compare Value");
				labelValue_I18N.setName("labelValue_I18N");
				panel1.add(labelValue_I18N,
						new TableLayoutConstraints(0, 2, 0, 2, TableLayoutConstraints.FULL,
								TableLayoutConstraints.FULL));

				//---- textFieldValue_I18N ----
				textFieldValue_I18N.setName("textFieldValue_I18N");
				panel1.add(textFieldValue_I18N,
						new TableLayoutConstraints(1, 2, 3, 2, TableLayoutConstraints.FULL,
								TableLayoutConstraints.FULL));

				//---- buttonClipboard_I18N ----
				buttonClipboard_I18N.setText("Paste From Clipboard");
				buttonClipboard_I18N.setName("buttonClipboard_I18N");
				// Paste and Clear sit in columns 2 and 3 of row 3, under the right end of the
				// fields.
				panel1.add(buttonClipboard_I18N,
						new TableLayoutConstraints(2, 3, 2, 3, TableLayoutConstraints.FULL,
								TableLayoutConstraints.FULL));

				//---- buttonClear_I18N ----
				buttonClear_I18N.setText("Clear");
				buttonClear_I18N.setName("buttonClear_I18N");
				panel1.add(buttonClear_I18N,
						new TableLayoutConstraints(3, 3, 3, 3, TableLayoutConstraints.FULL,
								TableLayoutConstraints.FULL));
			}
			dialogPane.add(panel1, BorderLayout.CENTER);

			//======== buttonBar ========
			{
				buttonBar.setBorder(new EmptyBorder(5, 0, 0, 0));
				buttonBar.setName("buttonBar");
				buttonBar.setLayout(new BorderLayout());

				//======== panel3 ========
				{
					panel3.setName("panel3");
					panel3.setLayout(new FlowLayout());

					//======== panel2 ========
					{
						panel2.setName("panel2");
						// One row of three preferred-width cells: Compare, Close and the toolbar
						// with the Help button.
						panel2.setLayout(new TableLayout(new double[][] { { TableLayout.PREFERRED,
								TableLayout.PREFERRED, TableLayout.PREFERRED }, { TableLayout.PREFERRED } }));

						//---- buttonCompare_I18N ----
						((TableLayout) panel2.getLayout()).setHGap(5);

						buttonCompare_I18N.setText("Compare");
						buttonCompare_I18N.setName("buttonCompare_I18N");
						panel2.add(buttonCompare_I18N, new TableLayoutConstraints(0, 0, 0, 0,
								TableLayoutConstraints.FULL, TableLayoutConstraints.CENTER));

						//---- buttonClose_I18N ----
						buttonClose_I18N.setText("Close");
						buttonClose_I18N.setName("buttonClose_I18N");
						panel2.add(buttonClose_I18N, new TableLayoutConstraints(1, 0, 1, 0,
								TableLayoutConstraints.FULL, TableLayoutConstraints.CENTER));

						//======== toolBar ========
						{
							toolBar.setFloatable(false);
							toolBar.setName("toolBar");

							//---- buttonHelp ----
							buttonHelp.setIcon(new ImageIcon(getClass().getResource(
									"/com/lf/commons/resource/help2_16.png")));
							// Help stays disabled until setHelpTopic receives a non-null topic.
							buttonHelp.setEnabled(false);
							buttonHelp.setName("buttonHelp");
							toolBar.add(buttonHelp);
						}
						panel2.add(toolBar, new TableLayoutConstraints(2, 0, 2, 0,
								TableLayoutConstraints.FULL, TableLayoutConstraints.CENTER));
					}
					panel3.add(panel2);
				}
				// The buttons are pushed to the right, while panel4 with the message label takes
				// the remaining width to their left.
				buttonBar.add(panel3, BorderLayout.EAST);

				//======== panel4 ========
				{
					panel4.setBorder(new EmptyBorder(0, 5, 0, 0));
					panel4.setName("panel4");
					panel4.setLayout(new BorderLayout());

					//---- messageLabel ----
					messageLabel.setName("messageLabel");
					panel4.add(messageLabel, BorderLayout.CENTER);
				}
				buttonBar.add(panel4, BorderLayout.CENTER);
			}
			dialogPane.add(buttonBar, BorderLayout.SOUTH);
		}
		contentPane.add(dialogPane, BorderLayout.CENTER);
		// pack sets the preferred size before the dialog is placed relative to its owner; create
		// later replaces the size.
		pack();
		setLocationRelativeTo(getOwner());
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// handle the event later in the event dispatch thread
		SwingUtilities.invokeLater(new ButtonActionTask(this, e));
	}

	/* (non-Javadoc)
	 * @see javax.swing.event.DocumentListener#changedUpdate(javax.swing.event.DocumentEvent)
	 */
	@Override
	public void changedUpdate(DocumentEvent de) {
		// NOP
	}

	/* (non-Javadoc)
	 * @see javax.swing.event.DocumentListener#insertUpdate(javax.swing.event.DocumentEvent)
	 */
	@Override
	public void insertUpdate(DocumentEvent arg0) {
		// Any edit clears the last result, so no old match or mismatch message stays on changed
		// input, and Compare and Clear then follow the new text.
		this.messageLabel.setMessage("");
		updateButtonState();
	}

	/* (non-Javadoc)
	 * @see javax.swing.event.DocumentListener#removeUpdate(javax.swing.event.DocumentEvent)
	 */
	@Override
	public void removeUpdate(DocumentEvent arg0) {
		// Deletions are handled exactly like insertions.
		this.messageLabel.setMessage("");
		updateButtonState();
	}

	private JPanel panel1;

	private JPanel buttonBar;

	private JLabel labelDigest_I18N;
	/**
	 * Package-visible so ButtonActionTask can read and set the text fields directly.
	 */
	JTextField textFieldDigest_I18N;
	private JLabel labelValue_I18N;
	JTextField textFieldValue_I18N;

	/**
	 * ButtonActionTask compares these buttons by identity with the source of each action event.
	 */
	JButton buttonClipboard_I18N;
	JButton buttonClear_I18N;
	JButton buttonCompare_I18N;
	JButton buttonClose_I18N;
	JButton buttonHelp;
	MessageLabel messageLabel;
}
