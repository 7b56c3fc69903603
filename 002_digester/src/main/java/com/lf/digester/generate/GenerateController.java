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
import com.lf.commons.wizard.WizardPage;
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

import javax.swing.ImageIcon;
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

  @Titles(value={@Title(key="TITLE", text="Sync Wizard"), @Title(key="TITLE_SOURCES_PAGE", text="Please choose the source files and/or directories to be transferred"), @Title(key="OVERVIEW_SOURCES_PAGE", text="Source entries"), @Title(key="TITLE_TARGETS_PAGE", text="Please choose the target files and/or directories to be synchronized"), @Title(key="MSG_FINISH", text="The new sync mapping has been activated, please click the \"Synchronize\" button to start"), 
    @Title(key="OVERVIEW_TARGETS_PAGE", text="Target entries"), @Title(key="TARGET_NAME", text="Targets"), @Title(key="NEW_TEMPLATE", text="<My Sync%index%>") })
  public GenerateController()
  {
    // The no-arg constructor is allowed only at design time. Elsewhere it fails with an
    // InstantiationException that is rethrown unchecked.
    try {
      if (!Beans.isDesignTime())
        throw new InstantiationException("Do not use this constructor!");
    } catch (Throwable thrown) {
      // sneakyThrow never returns. The throw keyword only tells the compiler this path ends.
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Needs a FormatOptionsPanel and a SyncPanel in the main window's dock. Otherwise it throws
   * IllegalArgumentException.
   */
  public GenerateController(Frame paramFrame)
  {
    super(paramFrame);

    Dock localDock = Digester.getInstance().getMainWindow().getDockingManager();
    this.mappings = ((FormatOptionsPanel)localDock.findWindow(FormatOptionsPanel.class));
    this.templates = ((SyncPanel)localDock.findWindow(SyncPanel.class));

    if ((this.mappings == null) || (this.templates == null))
      throw new IllegalArgumentException("Both the GenerateOptionsWindow and the SyncWindow are required");

    this.settingsById = new ObjectMap(0);

    super.setTitle(Digester.getClassText(GenerateController.class, "TITLE"));
    URL localURL = GenerateController.class.getResource("/com/lf/digester/resource/replace2_16.png");
    super.setIconImage(((ImageIcon)IconCache.getInstance().get((Object)localURL.toString())).getImage());

    this.sourcesPage = new FileSelectionPage();
    this.sourcesPage.setPageTitle(Digester.getClassText(GenerateController.class, "TITLE_SOURCES_PAGE"));
    this.sourcesPage.setOverview(Digester.getClassText(GenerateController.class, "OVERVIEW_SOURCES_PAGE"));
    this.sourcesPage.setSelectionMode(2);
    this.sourcesPage.setMultiSelection(true);
    this.sourcesPage.setWizardContext(super.wizardContext);

    this.targetsPage = new FileSelectionPage();
    this.targetsPage.setPageTitle(Digester.getClassText(GenerateController.class, "TITLE_TARGETS_PAGE"));
    this.targetsPage.setOverview(Digester.getClassText(GenerateController.class, "OVERVIEW_TARGETS_PAGE"));
    this.targetsPage.setSelectionMode(2);
    this.targetsPage.setMultiSelection(true);
    this.targetsPage.setWizardContext(super.wizardContext);

    FileObjectSelection localFileObjectSelection = Docks.findFileObjectSelection(localDock);

    // Without a file selection in the dock, both file pages are disabled and get no connections.
    if (localFileObjectSelection != null) {
      VFSConnection localVFSConnection = localFileObjectSelection.getConnection();
      Vector localVector = VFSLibSettings.getManagerNetwork().getConnections();
      this.sourcesPage.setDock(localDock);
      this.targetsPage.setDock(localDock);
      this.sourcesPage.setConnections(localVector);
      this.targetsPage.setConnections(localVector);
      if (localVFSConnection != null)
      {
        this.sourcesPage.setConnection(localVFSConnection);
        this.targetsPage.setConnection(localVFSConnection);
      }
    } else {
      this.sourcesPage.setEnabled(false);
      this.targetsPage.setEnabled(false);
    }

    this.mappings = ((FormatOptionsPanel)localDock.findWindow(FormatOptionsPanel.class));
    this.templates = ((SyncPanel)localDock.findWindow(SyncPanel.class));

    this.generatePage = new GenerateOptionsPanel(this);
    this.optionsPage = new OptionsPage(this);
    // The page order is sources, targets, generate, options. The options page is the last one.
    this.sourcesPage.setNextPage(this.targetsPage);
    this.targetsPage.setNextPage(this.generatePage);
    this.generatePage.setNextPage(this.optionsPage);
    this.optionsPage.setNextPage((WizardPage)null);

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

  /**
   * Returns null unless the dialog result is 1. Keys are pageSources.SELECTION and
   * pageTargets.SELECTION, and the two option pages' configs are merged under the prefixes
   * pageFormat. and pageOptions.
   */
  public Settings getSettings()
  {
    if (super.getResult() != 1)
      return null;

    Settings localc = new Settings();
    localc.setValues("pageSources.SELECTION", (String[])this.sourcesPage.getConfiguration().getValue("SELECTION", String[].class));
    localc.setValues("pageTargets.SELECTION", (String[])this.targetsPage.getConfiguration().getValue("SELECTION", String[].class));
    String str = "pageFormat.";
    ConfigurationUtils.merge(this.generatePage.createConfig(), localc, str);
    str = "pageOptions.";
    ConfigurationUtils.merge(this.optionsPage.createUnitConfig(), localc, str);

    return localc;
  }

  /**
   * Each page reads from its own sub-key, e.g. "wizard" becomes "wizard.sources". These suffixes
   * must match the ones used in storeUnit.
   */
  @Override
  public void configureUnit(String paramString, Settings paramc)
  {
    super.configureUnit(paramString, paramc);
    this.sourcesPage.configureUnit(paramString + ".sources", paramc);
    this.targetsPage.configureUnit(paramString + ".targets", paramc);
    this.generatePage.configureUnit(paramString + ".generate", paramc);
    this.optionsPage.configureUnit(paramString + ".options", paramc);
  }

  /**
   * The suffixes must match configureUnit so stored values are read back by the same page.
   */
  @Override
  public void storeUnit(String paramString, Settings paramc)
  {
    super.storeUnit(paramString, paramc);
    this.sourcesPage.storeUnit(paramString + ".sources", paramc);
    this.targetsPage.storeUnit(paramString + ".targets", paramc);
    this.generatePage.storeUnit(paramString + ".generate", paramc);
    this.optionsPage.storeUnit(paramString + ".options", paramc);
  }

  public void unitRegistered(UnitManager parama, String paramString)
  {
  }

  public void unitUnregistered(UnitManager parama, String paramString)
  {
  }

  /**
   * Drops the current template and all cached per-template settings, then refreshes the selector
   * and clears the options selection.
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

  /**
   * Copies the current page state into the cached configuration for this id and stores it back
   * under the same id. Exactly one of radioButtonNoIntermediates and radioButtonExponential ends
   * up true, and radioButtonLinear is always false. For example, with intermediates checked,
   * NoIntermediates is false and Exponential is true.
   */
  protected void updateTemplate(String paramString)
  {
    Digester.log2(Level.FINE, new StringBuilder().append("updateTemplate() id=").append(paramString).toString());
    Settings localc = (Settings)this.settingsById.get(paramString);
    this.generatePage.recordPreferences(localc);
    this.optionsPage.saveOptions(localc);
    boolean bool = this.generatePage.checkBoxIntermediates_I18N.isSelected();
    localc.setBoolean("radioButtonNoIntermediates", !bool);
    localc.setBoolean("radioButtonLinear", false);
    localc.setBoolean("radioButtonExponential", bool);
    localc.setBoolean("checkBoxSkipTimestampGNUBSD", (this.generatePage.checkBoxGNUTarget_I18N.isSelected()) || (this.generatePage.checkBoxBSDTarget_I18N.isSelected()));
    localc.setBoolean("checkBoxSkipTimestampPGP", this.generatePage.checkBoxPGPTarget_I18N.isSelected());
    localc.setBoolean("checkBoxSkipTimestampXML", this.generatePage.checkBoxXMLTarget_I18N.isSelected());
    // Either XML checkbox sets all three XML-related flags together.
    bool = (this.generatePage.checkBoxXMLTarget_I18N.isSelected()) || (this.generatePage.checkBoxXMLDir_I18N.isSelected());
    localc.setBoolean("checkBoxSkipEntrySizeXML", bool);
    localc.setBoolean("checkBoxSkipEntryTimestampXML", bool);
    localc.setBoolean("checkBoxRefreshIgnoreMissing", bool);
    this.settingsById.put(paramString, localc);
  }

  protected void templateChanged()
  {
    String str = this.generatePage.templateSelector.getSelectedId();

    // The outgoing template's edits are saved only when the selection really moved to another id.
    // Re-selecting the same id does not overwrite the cache with the same page state.
    if ((this.currentTemplate != null) && (!this.currentTemplate.equals(str))) {
      updateTemplate(this.currentTemplate);
    }
    this.currentTemplate = str;

    Settings localc = (Settings)this.settingsById.get(this.currentTemplate);
    this.generatePage.refresh();
    this.optionsPage.loadOptions();
  }

  /**
   * On the event dispatch thread this only starts a SyncTask on a new thread and returns. The
   * saving below runs only when called off that thread.
   */
  final void saveTemplate()
  {
    // Runs the work on a background thread when called from the event dispatch thread
    if (SwingUtilities.isEventDispatchThread())
    {
      new Thread(new SyncTask(this), "[digester] Sync Wizard")
      .start();
      return;
    }

    String str1 = this.generatePage.templateSelector.getSelectedId();
    // With no template selected, nothing is saved and no message is shown.
    if (str1 == null)
      return;
    // This must run before the lookup below, so the stored configuration reflects what the pages
    // show now.
    updateTemplate(str1);

    Settings localc1 = (Settings)this.settingsById.get(str1);
    if (this.mappings.getEntry(str1, false) != null)
      this.mappings.updateEntry(str1, localc1);
    else
      this.mappings.addEntry(str1, localc1);
    this.mappings.selectEntry(str1);

    Object[] arrayOfObject1 = this.sourcesPage.getSelectedEntries();
    Object[] arrayOfObject2 = this.targetsPage.getSelectedEntries();

    // The template is stored under its selector id in mappings. The mapping is stored under the
    // name typed in the name field, so the two keys can differ.
    Settings localc2 = this.templates.saveProfile(localc1, str1, this.generatePage.checkBoxRefresh_I18N.isSelected(), arrayOfObject1, arrayOfObject2, Digester.getClassText(((Object)this).getClass(), "TARGET_NAME"));

    String str2 = this.generatePage.textFieldName_I18N.getText();
    if (this.templates.loadProfile(str2, false) != null)
      this.templates.updateProfile(str2, localc2);
    else
      this.templates.replaceProfile(str2, localc2);
    this.templates.selectProfile(str2);

    // The panel is activated only when it is docked.
    if (Dock.isDocked(this.templates)) {
      try {
        this.templates.getParentContainer().show(this.templates);
      }
      catch (Exception localException) {
        // bringing the window to the front is optional
      }
    }
    String str3 = Digester.getClassText(((Object)this).getClass(), "MSG_FINISH");
    Digester.getInstance().getMainWindow().getDockingManager().getStatusBar().showMessage(str3, MessageType.INFO, 15000);
  }

  // Rethrows a checked exception without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
  {
    // The cast is unchecked and erased at runtime, so the original throwable propagates unchanged.
    throw (T) thrown;
  }
}
