/*
 * Wizard page where the user ticks which checksum file formats (GNU, BSD, XML) to use per
 * source/target file or per directory, plus overwrite and timestamp options. Every checkbox change
 * reaches itemStateChanged, which like pageActivated runs updateWizardState to recompute the Next
 * and Finish buttons and the focused box. The page set through setNextPage is offered only while
 * an XML format is ticked; selections without XML enable Finish here instead. Checkbox states are
 * exchanged with Settings under one fixed key per box by getConfiguration, configureUnit and
 * storeUnit, and can be preset from a bit mask through setSelectedFlags.
 */
package com.lf.digester.format.options;

import com.lf.commons.config.Settings;
import com.lf.commons.swing.Components;
import com.lf.commons.gui.FocusRequester;
import com.lf.commons.gui.IconCache;
import com.lf.commons.i18n.Title;
import com.lf.commons.i18n.Titles;
import com.lf.commons.unit.ConfigurableUnit;
import com.lf.commons.unit.UnitRegistry;
import com.lf.commons.unit.UnitSupport;
import com.lf.commons.wizard.WizardListener;
import com.lf.commons.wizard.WizardPage;
import com.lf.digester.actions.FormatOptionsPanel;
import com.lf.digester.core.Digester;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.Beans;
import java.net.URL;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

public class FileOptionsPanel extends JPanel implements WizardPage, ConfigurableUnit, ItemListener
{
	/*************************************************************************/

	public final static int FLAG_GNU_TARGET = 1 << 1;
	
	/**
	 * The flags run from bit 1 (FLAG_GNU_TARGET) to bit 8 (FLAG_TIMESTAMP), one per checkbox, and
	 * none uses bit 0; for example, FLAG_XML_TARGET | FLAG_XML_DIR is 32 | 64 = 96, which ticks
	 * only the two XML boxes.
	 */
	public final static int FLAG_GNU_DIR = 1 << 2;
	
	public final static int FLAG_BSD_TARGET = 1 << 3;

	public final static int FLAG_BSD_DIR = 1 << 4;
	
	public final static int FLAG_XML_TARGET = 1 << 5;

	public final static int FLAG_XML_DIR = 1 << 6;
	
	/**
	 * These two flags set the option boxes that updateWizardState does not count as a format
	 * choice.
	 */
	public final static int FLAG_OVERWRITE = 1 << 7;
	
	public final static int FLAG_TIMESTAMP = 1 << 8;
	
	/*************************************************************************/
	
	private static final URL diskIconUrl = FileOptionsPanel.class.getResource("/com/lf/digester/resource/disk_blue_16.png");

	/**
	 * Set by setWizardListener; while it is null, updateWizardState returns without touching the
	 * buttons or focus.
	 */
	private WizardListener wizard = null;
	/**
	 * Page offered after this one when an XML format is ticked; while it is null, Next stays
	 * disabled.
	 */
	private WizardPage unit = null;
	
	private JPanel surroundPanel;
	private JPanel formatPanel;
	private JLabel labelPerTarget_I18N;
	private JLabel labelPerDirectory_I18N;
	private JLabel labelGNUFile_I18N;
	protected JCheckBox checkBoxGNUTarget_I18N;
	protected JCheckBox checkBoxGNUDir_I18N;
	private JLabel labelBSDFile_I18N;
	protected JCheckBox checkBoxBSDTarget_I18N;
	protected JCheckBox checkBoxBSDDir_I18N;
	private JLabel labelXMLFile_I18N;
	protected JCheckBox checkBoxXMLTarget_I18N;
	protected JCheckBox checkBoxXMLDir_I18N;
	/**
	 * The overwrite and timestamp boxes are kept out of the format test in updateWizardState and
	 * out of the normalised group built in the constructor.
	 */
	private JCheckBox overwriteCheckBox;
	private JCheckBox timestampCheckBox;

	/**
	 * Keys read by getTitle and getOverviewText; the label and checkbox texts come from
	 * FormatOptionsPanel's keys instead.
	 */
	@Titles({
		@Title(key = "TITLE", text = "Please specify the file formats and options"),
		@Title(key = "OVERVIEW_TEXT", text = "File options")
	})
	
	public FileOptionsPanel()
	{
		// Components are built with their default texts first; in a bean design tool construction
		// stops here, so those defaults stay visible.
		initComponents();
		
		if (Beans.isDesignTime()) 
		    return;
		
		// Labels and tooltips are taken from FormatOptionsPanel's text keys, replacing the default
		// strings set in initComponents, so both panels show the same wording.
		String strLabel = Digester.getClassText(FormatOptionsPanel.class, "labelPerTarget.text");
		labelPerTarget_I18N.setText(strLabel);
		
		strLabel = Digester.getClassText(FormatOptionsPanel.class, "labelPerDirectory.text");
		labelPerDirectory_I18N.setText(strLabel);
		
		strLabel = Digester.getClassText(FormatOptionsPanel.class, "labelGNUFile.text");
		labelGNUFile_I18N.setText(strLabel);
		
		strLabel = Digester.getClassText(FormatOptionsPanel.class, "labelBSDFile.text");
		labelBSDFile_I18N.setText(strLabel);
		
		strLabel = Digester.getClassText(FormatOptionsPanel.class, "labelXMLFile.text");
		labelXMLFile_I18N.setText(strLabel);
		
		String strTooltip = Digester.getClassText(FormatOptionsPanel.class, "checkBoxGNUTarget.tooltip");
		checkBoxGNUTarget_I18N.setToolTipText(strTooltip);

		strTooltip = Digester.getClassText(FormatOptionsPanel.class, "checkBoxGNUDir.tooltip");
		checkBoxGNUDir_I18N.setToolTipText(strTooltip);
		
		strTooltip = Digester.getClassText(FormatOptionsPanel.class, "checkBoxBSDTarget.tooltip");
		checkBoxBSDTarget_I18N.setToolTipText(strTooltip);
		
		strTooltip = Digester.getClassText(FormatOptionsPanel.class, "checkBoxBSDDir.tooltip");
		checkBoxBSDDir_I18N.setToolTipText(strTooltip);
		
		strTooltip = Digester.getClassText(FormatOptionsPanel.class, "checkBoxXMLTarget.tooltip");
		checkBoxXMLTarget_I18N.setToolTipText(strTooltip);

		strTooltip = Digester.getClassText(FormatOptionsPanel.class, "checkBoxXMLDir.tooltip");
		checkBoxXMLDir_I18N.setToolTipText(strTooltip);
		
		String strLabel2 = Digester.getClassText(FormatOptionsPanel.class, "checkBoxOverwrite.text");
		strTooltip = Digester.getClassText(FormatOptionsPanel.class, "checkBoxOverwrite.tooltip");
		overwriteCheckBox.setText(strLabel2);
		overwriteCheckBox.setToolTipText(strTooltip);

		strLabel2 = Digester.getClassText(FormatOptionsPanel.class, "checkBoxTimestamp.text");
		strTooltip = Digester.getClassText(FormatOptionsPanel.class, "checkBoxTimestamp.tooltip");
		timestampCheckBox.setText(strLabel2);
		timestampCheckBox.setToolTipText(strTooltip);
		
		// Collects the JCheckBox instances inside formatPanel by class name and registers this
		// panel as their item listener, so toggling any of them reruns updateWizardState.
		Vector<Component> vecAllComponents = new Vector<Component>(0);
		Components.collect(formatPanel, vecAllComponents, JCheckBox.class.getName());
		for(Component containedComponent:vecAllComponents)
			((JCheckBox)containedComponent).addItemListener(this);
		
		// The list is cleared and collected again so that the two option boxes can be removed
		// before the remaining format boxes are passed to Components.normalize.
		vecAllComponents.removeAllElements();
		Components.collect(formatPanel, vecAllComponents, JCheckBox.class.getName());
		vecAllComponents.remove(overwriteCheckBox);
		vecAllComponents.remove(timestampCheckBox);
		Components.normalize(vecAllComponents);
	}
	
	/*************************************************************************/
	
	public String getTitle() 
	{
		return (Digester.getClassText(FileOptionsPanel.class, "TITLE"));
	}

	/*************************************************************************/
	
	public String getOverviewText() 
	{
		return (Digester.getClassText(FileOptionsPanel.class, "OVERVIEW_TEXT"));
	}

	/*************************************************************************/
	
	public ImageIcon getIcon() 
	{	
		return IconCache.getInstance().getIcon(diskIconUrl.toString());
	}

	/*************************************************************************/
	
	public Component getPageComponent()
	{
		return (this);
	}

	/*************************************************************************/
	
	public void setWizardListener(WizardListener iEvents) 
	{
		// Until this is called, updateWizardState leaves the wizard buttons unchanged.
		wizard = iEvents;
	}

	/*************************************************************************/
	
	public void pageActivated() 
	{
		// Re-evaluates the buttons and focus whenever the page becomes active, not only when a
		// checkbox changes.
		updateWizardState();
	}
	
	/*************************************************************************/
	
	private void updateWizardState()
	{
		// With no listener there are no buttons to update, and the focus request below is skipped
		// as well.
		if (wizard == null)
			return;
		
		// blnOk needs at least one of the six format boxes ticked; the overwrite and timestamp
		// boxes don't count.
		boolean blnOk = checkBoxGNUTarget_I18N.isSelected() || checkBoxGNUDir_I18N.isSelected() || checkBoxBSDTarget_I18N.isSelected() || checkBoxBSDDir_I18N.isSelected() || checkBoxXMLTarget_I18N.isSelected() || checkBoxXMLDir_I18N.isSelected();
		boolean blnXmlOk = checkBoxXMLTarget_I18N.isSelected() || checkBoxXMLDir_I18N.isSelected();
		
		// Next needs an XML format and a follow-up page, while Finish needs a format and no XML
		// one, so the two are never enabled together. Only GNU per directory gives Finish alone;
		// XML per target with a next page gives Next alone; XML with no next page, or nothing
		// ticked, disables both.
		wizard.setNextEnabled(blnOk && blnXmlOk && (unit != null));
		wizard.setFinishEnabled(blnOk && !blnXmlOk);
		
		// Focus goes to the first ticked box in layout order and falls back to the GNU target box
		// when none is ticked; each FocusRequester is created and not kept.
		if (checkBoxGNUTarget_I18N.isSelected())
			new FocusRequester(checkBoxGNUTarget_I18N);
		else if (checkBoxGNUDir_I18N.isSelected())
			new FocusRequester(checkBoxGNUDir_I18N);
		else if (checkBoxBSDTarget_I18N.isSelected())
			new FocusRequester(checkBoxBSDTarget_I18N);
		else if (checkBoxBSDDir_I18N.isSelected())
			new FocusRequester(checkBoxBSDDir_I18N);
		else if (checkBoxXMLTarget_I18N.isSelected())
			new FocusRequester(checkBoxXMLTarget_I18N);
		else if (checkBoxXMLDir_I18N.isSelected())
			new FocusRequester(checkBoxXMLDir_I18N);
		else if (overwriteCheckBox.isSelected())
			new FocusRequester(overwriteCheckBox);
		else if (timestampCheckBox.isSelected())
			new FocusRequester(timestampCheckBox);
		else	
			new FocusRequester(checkBoxGNUTarget_I18N);
	}
	
	/*************************************************************************/
	
	public void pageDeactivated() 
	{
	}
	
	/*************************************************************************/
	
	public void pageCancelled() 
	{
	}

	/*************************************************************************/
	
	public void pageFinished() 
	{
	}
	
	/*************************************************************************/
	
	public WizardPage getNextPage() 
	{
		// Uses the same XML test as updateWizardState, so the page returned here matches the Next
		// button; without an XML format it returns null.
		boolean blnAccept = checkBoxXMLDir_I18N.isSelected() || checkBoxXMLTarget_I18N.isSelected();
		
		return (blnAccept ? unit : null);
	}

	/*************************************************************************/
	
	public WizardPage[] getNextPages()
	{
		// Lists both possible results of getNextPage: the configured page and null.
		return (new WizardPage[] {unit, null});
	}

	/*************************************************************************/
	
	public Settings getConfiguration()
	{
		// Uses the same key names as configureUnit and storeUnit, so each box is identified by one
		// name in all three.
		Settings cfg = new Settings();
		
		cfg.set("checkBoxGNUTarget", checkBoxGNUTarget_I18N.isSelected());
		cfg.set("checkBoxGNUDir", checkBoxGNUDir_I18N.isSelected());
		cfg.set("checkBoxBSDTarget", checkBoxBSDTarget_I18N.isSelected());
		cfg.set("checkBoxBSDDir", checkBoxBSDDir_I18N.isSelected());
		cfg.set("checkBoxXMLTarget", checkBoxXMLTarget_I18N.isSelected());
		cfg.set("checkBoxXMLDir", checkBoxXMLDir_I18N.isSelected());
		cfg.set("checkBoxOverwrite", overwriteCheckBox.isSelected());
		cfg.set("checkBoxTimestamp", timestampCheckBox.isSelected());
		
		return (cfg);
	}

	/*************************************************************************/
		
	public void setNextPage(WizardPage unit)
	{
		// Setting the page does not refresh the buttons; they change on the next activation or
		// checkbox change.
		this.unit = unit;
	}
	
	/*************************************************************************/
	
	public void setSelectedFlags(int intFlag)
	{
		// Each box is set from exactly one bit, so any bit missing from the mask clears its box;
		// FLAG_GNU_TARGET | FLAG_TIMESTAMP = 2 | 256 = 258 leaves only those two ticked. Every box
		// whose state changes fires itemStateChanged, so the wizard state can be recomputed
		// several times in one call.
		checkBoxGNUTarget_I18N.setSelected((intFlag & FLAG_GNU_TARGET) == FLAG_GNU_TARGET);
		checkBoxGNUDir_I18N.setSelected((intFlag & FLAG_GNU_DIR) == FLAG_GNU_DIR);
		checkBoxBSDTarget_I18N.setSelected((intFlag & FLAG_BSD_TARGET) == FLAG_BSD_TARGET);
		checkBoxBSDDir_I18N.setSelected((intFlag & FLAG_BSD_DIR) == FLAG_BSD_DIR);
		checkBoxXMLTarget_I18N.setSelected((intFlag & FLAG_XML_TARGET) == FLAG_XML_TARGET);
		checkBoxXMLDir_I18N.setSelected((intFlag & FLAG_XML_DIR) == FLAG_XML_DIR);
		overwriteCheckBox.setSelected((intFlag & FLAG_OVERWRITE) == FLAG_OVERWRITE);
		timestampCheckBox.setSelected((intFlag & FLAG_TIMESTAMP) == FLAG_TIMESTAMP);
	}

	/*************************************************************************/
	
	public void setSurroundBorder(EmptyBorder borderEmpty)
	{
		// Replaces the default 15-pixel margin set in initComponents.
		surroundPanel.setBorder(borderEmpty);
	}

	/*************************************************************************/
	
	public void setEnabledFlags(int intFlag)
	{
	}

	/*************************************************************************/

	public void configureUnit(String strId, Settings cfg)
	{
		// Loads each box from cfg under strId, using the same key names that getConfiguration
		// writes.
		UnitSupport.configure(strId, cfg, checkBoxBSDDir_I18N, "checkBoxBSDDir");
		UnitSupport.configure(strId, cfg, checkBoxBSDTarget_I18N, "checkBoxBSDTarget");
		UnitSupport.configure(strId, cfg, checkBoxGNUDir_I18N, "checkBoxGNUDir");
		UnitSupport.configure(strId, cfg, checkBoxGNUTarget_I18N, "checkBoxGNUTarget");
		UnitSupport.configure(strId, cfg, checkBoxXMLDir_I18N, "checkBoxXMLDir");
		UnitSupport.configure(strId, cfg, checkBoxXMLTarget_I18N, "checkBoxXMLTarget");
		UnitSupport.configure(strId, cfg, overwriteCheckBox, "checkBoxOverwrite");
		UnitSupport.configure(strId, cfg, timestampCheckBox, "checkBoxTimestamp");
	}

	/*************************************************************************/

	public void storeUnit(String strId, Settings cfg)
	{
		// Counterpart of configureUnit: writes each box's state under the same keys.
		UnitSupport.store(strId, cfg, checkBoxBSDDir_I18N, "checkBoxBSDDir");
		UnitSupport.store(strId, cfg, checkBoxBSDTarget_I18N, "checkBoxBSDTarget");
		UnitSupport.store(strId, cfg, checkBoxGNUDir_I18N, "checkBoxGNUDir");
		UnitSupport.store(strId, cfg, checkBoxGNUTarget_I18N, "checkBoxGNUTarget");
		UnitSupport.store(strId, cfg, checkBoxXMLDir_I18N, "checkBoxXMLDir");
		UnitSupport.store(strId, cfg, checkBoxXMLTarget_I18N, "checkBoxXMLTarget");
		UnitSupport.store(strId, cfg, overwriteCheckBox, "checkBoxOverwrite");
		UnitSupport.store(strId, cfg, timestampCheckBox, "checkBoxTimestamp");
	}

	/*************************************************************************/

	public void unitRegistered(UnitRegistry iProtectedLicensees, String strUnitId)
	{
	}

	/*************************************************************************/
	
	public void unitUnregistered(UnitRegistry iProtectedLicensees, String strUnitId)
	{
	}

	/*************************************************************************/
	
	private void initComponents() {
		// Nesting is scrollPane, then surroundPanel, then formatPanel; only the scroll pane is
		// added to this panel, at its centre.
		JScrollPane scrollPane = new JScrollPane();
		surroundPanel = new JPanel();
		formatPanel = new JPanel();
		labelPerTarget_I18N = new JLabel();
		labelPerDirectory_I18N = new JLabel();
		labelGNUFile_I18N = new JLabel();
		checkBoxGNUTarget_I18N = new JCheckBox();
		checkBoxGNUDir_I18N = new JCheckBox();
		labelBSDFile_I18N = new JLabel();
		checkBoxBSDTarget_I18N = new JCheckBox();
		checkBoxBSDDir_I18N = new JCheckBox();
		labelXMLFile_I18N = new JLabel();
		checkBoxXMLTarget_I18N = new JCheckBox();
		checkBoxXMLDir_I18N = new JCheckBox();
		overwriteCheckBox = new JCheckBox();
		timestampCheckBox = new JCheckBox();

		//======== this ========
		setBorder(null);
		setName("this");
		setLayout(new BorderLayout());

		//======== scrollPane ========
		{
			scrollPane.setViewportBorder(null);
			scrollPane.setBorder(null);
			scrollPane.setName("scrollPane");

			//======== surroundPanel ========
			{
				// Default 15-pixel margin on all sides, which setSurroundBorder can replace.
				surroundPanel.setBorder(new EmptyBorder(15, 15, 15, 15));
				surroundPanel.setName("panelSurrounder");
				surroundPanel.setLayout(new BorderLayout());

				//======== formatPanel ========
				{
					formatPanel.setName("panelFormat");
					// Columns are the label column, the per-target and per-directory columns, a
					// filling column and a zero-width column. Rows are the header, GNU, BSD and
					// XML rows, a 5-pixel spacer, the overwrite and timestamp rows, and a closing
					// 5-pixel spacer.
					formatPanel.setLayout(new TableLayout(new double[][] {
						{TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.FILL, 0},
						{TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, 5, TableLayout.PREFERRED, TableLayout.PREFERRED, 5}}));
					((TableLayout)formatPanel.getLayout()).setHGap(10);
					((TableLayout)formatPanel.getLayout()).setVGap(5);

					//---- labelPerTarget_I18N ----
					labelPerTarget_I18N.setText("Source/Target");
					labelPerTarget_I18N.setName("labelPerTarget_I18N");
					// TableLayoutConstraints takes the first column and row, the last column and
					// row, then horizontal and vertical alignment; the header labels sit centred
					// over columns 1 and 2.
					formatPanel.add(labelPerTarget_I18N, new TableLayoutConstraints(1, 0, 1, 0, TableLayoutConstraints.CENTER, TableLayoutConstraints.FULL));

					//---- labelPerDirectory_I18N ----
					labelPerDirectory_I18N.setText("Directory");
					labelPerDirectory_I18N.setName("labelPerDirectory_I18N");
					formatPanel.add(labelPerDirectory_I18N, new TableLayoutConstraints(2, 0, 2, 0, TableLayoutConstraints.CENTER, TableLayoutConstraints.FULL));

					//---- labelGNUFile_I18N ----
					labelGNUFile_I18N.setText("GNU file per");
					labelGNUFile_I18N.setName("labelGNUFile_I18N");
					formatPanel.add(labelGNUFile_I18N, new TableLayoutConstraints(0, 1, 0, 1, TableLayoutConstraints.LEFT, TableLayoutConstraints.FULL));

					//---- checkBoxGNUTarget_I18N ----
					checkBoxGNUTarget_I18N.setToolTipText("Read MD5SUM-compliant files for each source/target file (and each algorithm)");
					// All six format boxes start ticked, so a fresh page has an XML format and
					// offers Next when a next page is set, rather than Finish.
					checkBoxGNUTarget_I18N.setSelected(true);
					checkBoxGNUTarget_I18N.setName("checkBoxGNUTarget_I18N");
					formatPanel.add(checkBoxGNUTarget_I18N, new TableLayoutConstraints(1, 1, 1, 1, TableLayoutConstraints.CENTER, TableLayoutConstraints.FULL));

					//---- checkBoxGNUDir_I18N ----
					checkBoxGNUDir_I18N.setToolTipText("Read fully MD5SUM-compliant files on a directory basis");
					checkBoxGNUDir_I18N.setSelected(true);
					checkBoxGNUDir_I18N.setName("checkBoxGNUDir_I18N");
					formatPanel.add(checkBoxGNUDir_I18N, new TableLayoutConstraints(2, 1, 2, 1, TableLayoutConstraints.CENTER, TableLayoutConstraints.FULL));

					//---- labelBSDFile_I18N ----
					labelBSDFile_I18N.setText("BSD file per");
					labelBSDFile_I18N.setName("labelBSDFile_I18N");
					formatPanel.add(labelBSDFile_I18N, new TableLayoutConstraints(0, 2, 0, 2, TableLayoutConstraints.LEFT, TableLayoutConstraints.FULL));

					//---- checkBoxBSDTarget_I18N ----
					checkBoxBSDTarget_I18N.setToolTipText("Read fully BSD-compliant files for each source/target file (and each algorithm)");
					checkBoxBSDTarget_I18N.setSelected(true);
					checkBoxBSDTarget_I18N.setName("checkBoxBSDTarget_I18N");
					formatPanel.add(checkBoxBSDTarget_I18N, new TableLayoutConstraints(1, 2, 1, 2, TableLayoutConstraints.CENTER, TableLayoutConstraints.FULL));

					//---- checkBoxBSDDir_I18N ----
					checkBoxBSDDir_I18N.setToolTipText("Read fully BSD-compliant files on a directory basis");
					checkBoxBSDDir_I18N.setSelected(true);
					checkBoxBSDDir_I18N.setName("checkBoxBSDDir_I18N");
					formatPanel.add(checkBoxBSDDir_I18N, new TableLayoutConstraints(2, 2, 2, 2, TableLayoutConstraints.CENTER, TableLayoutConstraints.FULL));

					//---- labelXMLFile_I18N ----
					labelXMLFile_I18N.setText("XML file per");
					labelXMLFile_I18N.setName("labelXMLFile_I18N");
					formatPanel.add(labelXMLFile_I18N, new TableLayoutConstraints(0, 3, 0, 3, TableLayoutConstraints.LEFT, TableLayoutConstraints.FULL));

					//---- checkBoxXMLTarget_I18N ----
					checkBoxXMLTarget_I18N.setToolTipText("Read digester specific XML files for each source/target file (containing all algorithms)");
					checkBoxXMLTarget_I18N.setSelected(true);
					checkBoxXMLTarget_I18N.setName("checkBoxXMLTarget_I18N");
					formatPanel.add(checkBoxXMLTarget_I18N, new TableLayoutConstraints(1, 3, 1, 3, TableLayoutConstraints.CENTER, TableLayoutConstraints.FULL));

					//---- checkBoxXMLDir_I18N ----
					checkBoxXMLDir_I18N.setToolTipText("Read digester specific XML files on a directory basis");
					checkBoxXMLDir_I18N.setSelected(true);
					checkBoxXMLDir_I18N.setName("checkBoxXMLDir_I18N");
					formatPanel.add(checkBoxXMLDir_I18N, new TableLayoutConstraints(2, 3, 2, 3, TableLayoutConstraints.CENTER, TableLayoutConstraints.FULL));

					//---- overwriteCheckBox ----
					overwriteCheckBox.setText("Overwrite existing files");
					overwriteCheckBox.setName("checkBoxOverwrite");
					// Spans columns 0 to 3 of row 5, across the label column and both checkbox
					// columns.
					formatPanel.add(overwriteCheckBox, new TableLayoutConstraints(0, 5, 3, 5, TableLayoutConstraints.LEFT, TableLayoutConstraints.FULL));

					//---- timestampCheckBox ----
					timestampCheckBox.setText("Apply target file timestamp");
					// Timestamp starts ticked while overwrite starts cleared.
					timestampCheckBox.setSelected(true);
					timestampCheckBox.setName("checkBoxTimestamp");
					formatPanel.add(timestampCheckBox, new TableLayoutConstraints(0, 6, 3, 6, TableLayoutConstraints.LEFT, TableLayoutConstraints.FULL));
				}
				surroundPanel.add(formatPanel, BorderLayout.CENTER);
			}
			scrollPane.setViewportView(surroundPanel);
		}
		add(scrollPane, BorderLayout.CENTER);
	}
	
	/*************************************************************************/

	@Override
	public void itemStateChanged(ItemEvent e) 
	{
		// Runs on every selection change of the registered boxes, including overwrite and
		// timestamp, which only affect which box receives focus.
		updateWizardState();
	}
	
	/*************************************************************************/
}
