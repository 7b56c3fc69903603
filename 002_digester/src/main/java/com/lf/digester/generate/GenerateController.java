/*
 * Runs a four-page Swing wizard that builds a sync mapping from chosen source and target entries
 * plus format and option settings. The constructor finds the FormatOptionsPanel and SyncPanel
 * through the main window's docking manager, builds the two file selection pages, and chains them
 * ahead of GenerateOptionsPanel and OptionsPage. Settings for each template are kept in
 * settingsById, keyed by template id, and templateChanged writes the template being left back into
 * that map before switching. saveTemplate writes the selected template into the map, registers it
 * with the format panel, and stores the resulting mapping profile in the sync panel under the name
 * typed on the generate page.
 */
package com.lf.digester.generate;

import com.lf.commons.config.Settings;
import com.lf.commons.config.ConfigurationUtils;
import com.lf.commons.dock.Dock;
import com.lf.commons.dock.Docks;
import com.lf.commons.dock.vfs.FileObjectSelection;
import com.lf.commons.gui.IconCache;
import com.lf.commons.swing.status.MessageType;
import com.lf.commons.i18n.Title;
import com.lf.commons.i18n.Titles;
import com.lf.commons.unit.UnitManager;
import com.lf.commons.util.ObjectMap;
import com.lf.commons.wizard.WizardDialog;
import com.lf.commons.wizard.pages.FileSelectionPage;
import com.lf.digester.core.Digester;
import com.lf.digester.actions.FormatOptionsPanel;
import com.lf.digester.source.SyncPanel;
import com.lf.vfslib.core.VFSLibSettings;
import com.lf.vfslib.net.VFSConnection;

import java.awt.Frame;
import java.beans.Beans;
import java.net.URL;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

public class GenerateController extends WizardDialog
{
  protected FileSelectionPage sourcesPage = null;
  protected FileSelectionPage targetsPage = null;
  protected GenerateOptionsPanel generatePage = null;
  protected OptionsPage optionsPage = null;
  protected FormatOptionsPanel mappings = null;
  protected String currentTemplate = null;
  protected SyncPanel templates = null;
  protected Settings currentSettings = null;
  protected ObjectMap settingsById = null;

  /**
   * These keys are the texts that Digester.getClassText looks up for this class, for the titles,
   * page headings, target name and finish message.
   */
  @Titles(value={@Title(key="TITLE", text="Sync Wizard"), @Title(key="TITLE_SOURCES_PAGE", text="Please choose the source files and/or directories to be transferred"), @Title(key="OVERVIEW_SOURCES_PAGE", text="Source entries"), @Title(key="TITLE_TARGETS_PAGE", text="Please choose the target files and/or directories to be synchronized"), @Title(key="MSG_FINISH", text="The new sync mapping has been activated, please click the \"Synchronize\" button to start"), 
    @Title(key="OVERVIEW_TARGETS_PAGE", text="Target entries"), @Title(key="TARGET_NAME", text="Targets"), @Title(key="NEW_TEMPLATE", text="<My Sync%index%>") })
  public GenerateController()
  {
    // Only a GUI builder in design-time mode may use this constructor; at run time it throws the
    // checked InstantiationException, which sneakyThrow rethrows unwrapped from a constructor that
    // declares no exceptions.
    try {
      if (!Beans.isDesignTime())
        throw new InstantiationException("Do not use this constructor!");
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  public GenerateController(Frame owner)
  {
    super(owner);

    // Both helper windows must already be open in the docking manager.
    Dock dock = Digester.getInstance().getMainWindow().getDockingManager();
    this.mappings = ((FormatOptionsPanel)dock.findWindow(FormatOptionsPanel.class));
    this.templates = ((SyncPanel)dock.findWindow(SyncPanel.class));

    // Without either window the wizard could neither register the template nor store the mapping,
    // so construction fails at once.
    if ((this.mappings == null) || (this.templates == null))
      throw new IllegalArgumentException("Both the GenerateOptionsWindow and the SyncWindow are required");

    // Starts empty; updateTemplate fills it and reset and finalize clear it.
    this.settingsById = new ObjectMap(0);

    super.setTitle(Digester.getClassText(GenerateController.class, "TITLE"));
    URL iconUrl = GenerateController.class.getResource("/com/lf/digester/resource/replace2_16.png");
    // The icon resource must be on the class path, because a missing resource makes getResource
    // return null and the toString call then throws.
    super.setIconImage(IconCache.getInstance().get(iconUrl.toString()).getImage());

    this.sourcesPage = new FileSelectionPage();
    this.sourcesPage.setPageTitle(Digester.getClassText(GenerateController.class, "TITLE_SOURCES_PAGE"));
    this.sourcesPage.setOverview(Digester.getClassText(GenerateController.class, "OVERVIEW_SOURCES_PAGE"));
    this.sourcesPage.setSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
    this.sourcesPage.setMultiSelection(true);
    this.sourcesPage.setWizardContext(super.wizardContext);

    this.targetsPage = new FileSelectionPage();
    this.targetsPage.setPageTitle(Digester.getClassText(GenerateController.class, "TITLE_TARGETS_PAGE"));
    this.targetsPage.setOverview(Digester.getClassText(GenerateController.class, "OVERVIEW_TARGETS_PAGE"));
    this.targetsPage.setSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
    this.targetsPage.setMultiSelection(true);
    this.targetsPage.setWizardContext(super.wizardContext);

    FileObjectSelection fileObjectSelection = Docks.findFileObjectSelection(dock);

    // With a file selection in the dock, both pages share the network connection list and
    // preselect its connection; without one, both pages are disabled.
    if (fileObjectSelection != null) {
      VFSConnection connection = fileObjectSelection.getConnection();
      Vector connections = VFSLibSettings.getManagerNetwork().getConnections();
      this.sourcesPage.setDock(dock);
      this.targetsPage.setDock(dock);
      this.sourcesPage.setConnections(connections);
      this.targetsPage.setConnections(connections);
      if (connection != null)
      {
        this.sourcesPage.setConnection(connection);
        this.targetsPage.setConnection(connection);
      }
    } else {
      this.sourcesPage.setEnabled(false);
      this.targetsPage.setEnabled(false);
    }

    this.mappings = ((FormatOptionsPanel)dock.findWindow(FormatOptionsPanel.class));
    this.templates = ((SyncPanel)dock.findWindow(SyncPanel.class));

    this.generatePage = new GenerateOptionsPanel(this);
    this.optionsPage = new OptionsPage(this);
    // Page order is sources, targets, generate, options; a null next page marks the options page
    // as the last one.
    this.sourcesPage.setNextPage(this.targetsPage);
    this.targetsPage.setNextPage(this.generatePage);
    this.generatePage.setNextPage(this.optionsPage);
    this.optionsPage.setNextPage(null);

    super.buttonFinish_I18N.addActionListener(new FinishListener(this));

    super.setStartPage(this.sourcesPage);
  }

  @Override
  protected void finalize()
  {
    super.finalize();
    if (this.settingsById != null)
      this.settingsById.clear();
  }

  public Settings getSettings()
  {
    // Callers get null unless the wizard ended with Finish.
    if (super.getResult() != WizardDialog.FINISHED)
      return null;

    Settings settings = new Settings();
    // Page values go in under fixed keys, with the format and option page values merged under the
    // pageFormat. and pageOptions. prefixes.
    settings.setValues("pageSources.SELECTION", (String[])this.sourcesPage.getConfiguration().getValue("SELECTION", String[].class));
    settings.setValues("pageTargets.SELECTION", (String[])this.targetsPage.getConfiguration().getValue("SELECTION", String[].class));
    String prefix = "pageFormat.";
    ConfigurationUtils.merge(this.generatePage.createConfig(), settings, prefix);
    prefix = "pageOptions.";
    ConfigurationUtils.merge(this.optionsPage.createUnitConfig(), settings, prefix);

    return settings;
  }

  @Override
  public void configureUnit(String unitName, Settings settings)
  {
    // Each page gets its own sub-unit, so unit "w" becomes "w.sources", "w.targets", "w.generate"
    // and "w.options"; storeUnit uses the same suffixes, and the two lists must stay matched.
    super.configureUnit(unitName, settings);
    this.sourcesPage.configureUnit(unitName + ".sources", settings);
    this.targetsPage.configureUnit(unitName + ".targets", settings);
    this.generatePage.configureUnit(unitName + ".generate", settings);
    this.optionsPage.configureUnit(unitName + ".options", settings);
  }

  @Override
  public void storeUnit(String unitName, Settings settings)
  {
    super.storeUnit(unitName, settings);
    this.sourcesPage.storeUnit(unitName + ".sources", settings);
    this.targetsPage.storeUnit(unitName + ".targets", settings);
    this.generatePage.storeUnit(unitName + ".generate", settings);
    this.optionsPage.storeUnit(unitName + ".options", settings);
  }

  /**
   * Unit registration events need no handling here.
   */
  public void unitRegistered(UnitManager manager, String unitName)
  {
  }

  public void unitUnregistered(UnitManager manager, String unitName)
  {
  }

  /**
   * Forgets the current template and all cached template settings, then reloads the template
   * selector and clears the options page's entry selection.
   */
  public void reset()
  {
    this.currentTemplate = null;
    this.currentSettings = null;

    if (this.settingsById != null) {
      this.settingsById.clear();
    }

    this.generatePage.templateSelector.refresh(this.generatePage);
    this.generatePage.templateSelector.getSelectedId();
    this.optionsPage.entriesPanel.getView().getSelectionModel().clearSelection();
  }

  protected void updateTemplate(String templateId)
  {
    Digester.log2(Level.FINE, new StringBuilder().append("updateTemplate() id=").append(templateId).toString());
    // Takes the cached Settings for the id and lets the generate and options pages write their
    // current state into it before the derived flags below are set.
    Settings template = (Settings)this.settingsById.get(templateId);
    this.generatePage.recordPreferences(template);
    this.optionsPage.saveOptions(template);
    // The intermediates box maps onto three radio flags: checked gives Exponential true and
    // NoIntermediates false, unchecked gives the reverse, and Linear is always false.
    boolean bool = this.generatePage.checkBoxIntermediates_I18N.isSelected();
    template.setBoolean("radioButtonNoIntermediates", !bool);
    template.setBoolean("radioButtonLinear", false);
    template.setBoolean("radioButtonExponential", bool);
    // Timestamps are skipped for GNU/BSD targets if either of those two target boxes is ticked.
    template.setBoolean("checkBoxSkipTimestampGNUBSD", (this.generatePage.checkBoxGNUTarget_I18N.isSelected()) || (this.generatePage.checkBoxBSDTarget_I18N.isSelected()));
    template.setBoolean("checkBoxSkipTimestampPGP", this.generatePage.checkBoxPGPTarget_I18N.isSelected());
    template.setBoolean("checkBoxSkipTimestampXML", this.generatePage.checkBoxXMLTarget_I18N.isSelected());
    // The flag is reused: ticking either the XML target or the XML dir box sets all three XML
    // flags below.
    bool = (this.generatePage.checkBoxXMLTarget_I18N.isSelected()) || (this.generatePage.checkBoxXMLDir_I18N.isSelected());
    template.setBoolean("checkBoxSkipEntrySizeXML", bool);
    template.setBoolean("checkBoxSkipEntryTimestampXML", bool);
    template.setBoolean("checkBoxRefreshIgnoreMissing", bool);
    this.settingsById.put(templateId, template);
  }

  protected void templateChanged()
  {
    String templateId = this.generatePage.templateSelector.getSelectedId();

    // The template being left is saved only when one was already current and the new id differs;
    // on the first selection nothing is written back.
    if ((this.currentTemplate != null) && (!this.currentTemplate.equals(templateId))) {
      updateTemplate(this.currentTemplate);
    }
    this.currentTemplate = templateId;

    Settings template = (Settings)this.settingsById.get(this.currentTemplate);
    // Both pages then reload so that they show the newly selected template.
    this.generatePage.refresh();
    this.optionsPage.loadOptions();
  }

  /**
   * Package-private and final.
   */
  final void saveTemplate()
  {
    // Runs the work on a background thread when called from the event dispatch thread
    if (SwingUtilities.isEventDispatchThread())
    {
      // The call returns right after starting the thread, so none of the steps below run on the
      // event dispatch thread.
      new Thread(new SyncTask(this), "[digester] Sync Wizard")
      .start();
      return;
    }

    String templateId = this.generatePage.templateSelector.getSelectedId();
    // With no template selected, nothing is saved and no message appears.
    if (templateId == null)
      return;
    updateTemplate(templateId);

    Settings template = (Settings)this.settingsById.get(templateId);
    // An existing entry in the format panel is updated in place, otherwise a new one is added, and
    // it is selected either way.
    if (this.mappings.getEntry(templateId, false) != null)
      this.mappings.updateEntry(templateId, template);
    else
      this.mappings.addEntry(templateId, template);
    this.mappings.selectEntry(templateId);

    Object[] sources = this.sourcesPage.getSelectedEntries();
    Object[] targets = this.targetsPage.getSelectedEntries();

    // The sync panel builds the mapping profile from the template, the refresh flag, the selected
    // sources and targets, and the localized target name.
    Settings mapping = this.templates.saveProfile(template, templateId, this.generatePage.checkBoxRefresh_I18N.isSelected(), sources, targets, Digester.getClassText(getClass(), "TARGET_NAME"));

    String mappingName = this.generatePage.textFieldName_I18N.getText();
    // The profile name comes from the name field; an existing profile of that name is updated,
    // otherwise replaceProfile stores the new one.
    if (this.templates.loadProfile(mappingName, false) != null)
      this.templates.updateProfile(mappingName, mapping);
    else
      this.templates.replaceProfile(mappingName, mapping);
    this.templates.selectProfile(mappingName);

    // The sync window is brought forward only when it is docked.
    if (Dock.isDocked(this.templates)) {
      try {
        this.templates.getParentContainer().show(this.templates);
      }
      catch (Exception ignored) {
        // bringing the window to the front is optional
      }
    }
    String message = Digester.getClassText(getClass(), "MSG_FINISH");
    // Posts the localized finish message as an info message on the main window's status bar.
    Digester.getInstance().getMainWindow().getDockingManager().getStatusBar().showMessage(message, MessageType.INFO, 15000);
  }

  // Rethrows a checked exception without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
  {
    // Generic type arguments are erased, so this cast is never checked at run time and the
    // original throwable propagates unchanged; the RuntimeException return type lets callers write
    // throw sneakyThrow(...).
    throw (T) thrown;
  }
}
