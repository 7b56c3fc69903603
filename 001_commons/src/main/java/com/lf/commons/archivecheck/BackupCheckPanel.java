/*
 * Provides one page of a backup-restore wizard that compares a backup archive (source) with the
 * target database and lists the results of a compatibility check. The constructor builds a
 * scrolling Swing form and registers the panel with AppContext. Before the page is shown, the
 * dialog must call setDialog, which reads the first database source and the chosen archive file
 * from the wizard. onShow then calls startCheck, which puts a progress message on the dialog's
 * status bar, disables Next or Finish, and starts an ArchiveCheckTask that is given the panel
 * itself. refresh blanks every result label and icon so a new check starts from an empty form.
 */
package com.lf.commons.archivecheck;

import com.lf.commons.config.Settings;
import com.lf.commons.core.AppContext;
import com.lf.commons.jdbc.DatabaseSource;
import com.lf.commons.jdbc.archive.ArchiveInfo;
import com.lf.commons.dialog.ActionDialog;
import com.lf.commons.dialog.BackupRestoreWizard;
import com.lf.commons.dialog.DialogItem;
import com.lf.commons.i18n.I18nBorders;
import com.lf.commons.i18n.I18nString;
import com.lf.commons.statusreport.BuildInfo;
import com.lf.commons.tasks.ProgressListener;
import com.lf.commons.tasks.Validator;
import com.lf.commons.ui.IconLoader;
import com.lf.commons.ui.ProgressHandle;
import com.lf.commons.swing.StatusBar;
import com.lf.commons.gui.controls.HyperlinkLabel;
import com.lf.commons.swing.status.MessageType;
import com.lf.vfslib.net.VFSURI;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.io.File;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import org.jdom.Element;

/**
 * Archive check panel.
 */
public class BackupCheckPanel extends JPanel implements DialogItem {
    /**
     * Class-path URL of the check icon, resolved once when the class loads. The leading slash
     * makes the path absolute from the class-path root. getIcon passes its string form to
     * IconLoader as the lookup key.
     */
    static final URL checkIcon = BackupCheckPanel.class.getResource(
        "/com/lf/commons/resource/check2_16.png"
    );
    /**
     * Class-path URL of the forbidden icon. Like checkIcon it has no access modifier, so classes
     * in this package can read it.
     */
    static final URL forbiddenIcon = BackupCheckPanel.class.getResource(
        "/com/lf/commons/resource/forbidden_16.png"
    );
    
    /**
     * The owning wizard dialog. setDialog assigns it. startCheck dereferences it with no null
     * check, so the page must not be shown before setDialog has run.
     */
    ActionDialog context = null;
    /**
     * Set by addChild. It decides whether startCheck disables Next or Finish, and it is also
     * returned by both getLinkedItem and getChildren.
     */
    private DialogItem parentPage = null;

    /**
     * Database source to check.
     */
    DatabaseSource source = null;
    /**
     * Stored by setSettings. The methods shown here do not read it.
     */
    BuildInfo settings = null;
    Validator validator = null;
    /**
     * Captured from the wizard's file page when setDialog runs. A file chosen later is not picked
     * up until setDialog is called again.
     */
    File archiveFile = null;
    String archiveName = null;
    ActionListener actionListener = null;
    /**
     * Returned by getArchiveInfo and null until assigned. No method in this class assigns it, but
     * its package-private access lets classes in this package set it.
     */
    ArchiveInfo archiveInfo = null;
    /**
     * Returned by getArchiveElement and null until assigned. Like archiveInfo, it is never written
     * by this class.
     */
    Element archiveElement = null;

    /**
     * Stored by setListener and not read by the methods shown here.
     */
    ProgressListener listener = null;

    /** This method is called from within the constructor to
     * initialize the form.
     */
//GEN-BEGIN:initComponents
  // <editor-fold defaultstate="collapsed" desc=" Generated Code ">
  private JPanel surroundPanel;
  private JPanel archiveContentsPanel;
  private JPanel summaryPanel;
  private JPanel sourceHeaderPanel;
  private JLabel labelSource_I18N;
  private JLabel arrowLabel;
  private JLabel labelTarget_I18N;
  private JLabel labelAppName_I18N;
  /**
   * Value labels without a modifier are package-private. Classes in this package, such as
   * ArchiveCheckTask, can reach them directly.
   */
  JLabel labelAppNameSource_I18N;
  JLabel labelAppNameTarget_I18N;
  private JLabel labelLicense_I18N;
  JLabel labelLicenseSource_I18N;
  JLabel labelLicenseTarget_I18N;
  private JLabel labelSchema_I18N;
  JLabel labelSchemaSource_I18N;
  JLabel labelSchemaTarget_I18N;
  private JLabel labelConnection_I18N;
  JLabel labelConnectionSource_I18N;
  JLabel labelConnectionTarget_I18N;
  private JLabel labelDBHost_I18N;
  JLabel labelDBHostSource_I18N;
  JLabel labelDBHostTarget_I18N;
  private JLabel labelDB_I18N;
  JLabel labelDBSource_I18N;
  JLabel labelDBTarget_I18N;
  private JLabel labelTables_I18N;
  JLabel labelTablesSource_I18N;
  JLabel labelTablesTarget_I18N;
  private JPanel checkListPanel;
  private JPanel checkItemsPanel;
  private JLabel labelProgramVersion_I18N;
  JLabel labelProgramVersionIcon_I18N;
  private JLabel labelSchemaVersion_I18N;
  JLabel labelSchemaVersionIcon_I18N;
  private JLabel labelEdition_I18N;
  JLabel labelEditionIcon_I18N;
  private JLabel labelTablesEmpty_I18N;
  JLabel labelTablesEmptyIcon_I18N;
  HyperlinkLabel tablesEmptyLink;
  /**
   * Builds the whole component tree: a scroll pane around surroundPanel, which stacks the archive
   * summary above the check list. Every component must exist before any other method runs, because
   * refresh and setSurroundBorder use the fields without null checks.
   */
  private void buildUi() {//GEN-BEGIN:initComponents
    // The scroll pane lets the page scroll instead of clipping when the dialog is smaller than the
    // two stacked panels.
    JScrollPane pane = new JScrollPane();
    surroundPanel = new JPanel();
    archiveContentsPanel = new JPanel();
    summaryPanel = new JPanel();
    sourceHeaderPanel = new JPanel();
    labelSource_I18N = new JLabel();
    arrowLabel = new JLabel();
    labelTarget_I18N = new JLabel();
    labelAppName_I18N = new JLabel();
    labelAppNameSource_I18N = new JLabel();
    labelAppNameTarget_I18N = new JLabel();
    labelLicense_I18N = new JLabel();
    labelLicenseSource_I18N = new JLabel();
    labelLicenseTarget_I18N = new JLabel();
    labelSchema_I18N = new JLabel();
    labelSchemaSource_I18N = new JLabel();
    labelSchemaTarget_I18N = new JLabel();
    labelConnection_I18N = new JLabel();
    labelConnectionSource_I18N = new JLabel();
    labelConnectionTarget_I18N = new JLabel();
    labelDBHost_I18N = new JLabel();
    labelDBHostSource_I18N = new JLabel();
    labelDBHostTarget_I18N = new JLabel();
    labelDB_I18N = new JLabel();
    labelDBSource_I18N = new JLabel();
    labelDBTarget_I18N = new JLabel();
    labelTables_I18N = new JLabel();
    labelTablesSource_I18N = new JLabel();
    labelTablesTarget_I18N = new JLabel();
    checkListPanel = new JPanel();
    checkItemsPanel = new JPanel();
    labelProgramVersion_I18N = new JLabel();
    labelProgramVersionIcon_I18N = new JLabel();
    labelSchemaVersion_I18N = new JLabel();
    labelSchemaVersionIcon_I18N = new JLabel();
    labelEdition_I18N = new JLabel();
    labelEditionIcon_I18N = new JLabel();
    labelTablesEmpty_I18N = new JLabel();
    labelTablesEmptyIcon_I18N = new JLabel();
    tablesEmptyLink = new HyperlinkLabel();

    //======== this ========
    setBorder(null);
    setName("this");
    // BorderLayout with the scroll pane in CENTER makes the scroll area fill the whole page.
    setLayout(new BorderLayout());

    //======== scrollPane ========
    {
      pane.setViewportBorder(null);
      pane.setBorder(null);
      pane.setName("scrollPane");

      //======== panelSurrounder ========
      {
        // A 15-pixel inset on every side. setSurroundBorder can replace it later.
        surroundPanel.setBorder(new EmptyBorder(15, 15, 15, 15));
        surroundPanel.setName("panelSurrounder");
        // One FILL column with two PREFERRED rows. Row 0 holds the archive contents box and row 1
        // the check list box, with 10 pixels between them.
        surroundPanel.setLayout(new TableLayout(new double[][] {
          {TableLayout.FILL},   // columns
          {TableLayout.PREFERRED, TableLayout.PREFERRED}})); // rows
        ((TableLayout)surroundPanel.getLayout()).setVGap(10);

        //======== panel3 ========
        {
          // This title is a fixed English literal. It is not taken from the I18nString keys
          // declared on the constructor.
          archiveContentsPanel.setBorder(new TitledBorder("Backup Archive Contents"));
          archiveContentsPanel.setName("panel3");
          archiveContentsPanel.setLayout(new TableLayout(new double[][] {
            {TableLayout.FILL},   // columns
            {TableLayout.PREFERRED}})); // rows
          ((TableLayout)archiveContentsPanel.getLayout()).setHGap(10);
          ((TableLayout)archiveContentsPanel.getLayout()).setVGap(5);

          //======== panel4 ========
          {
            summaryPanel.setBorder(new EmptyBorder(0, 10, 10, 15));
            summaryPanel.setName("panel4");
            // Grid for the summary. Column 0 holds the bold row captions, columns 1 and 3 are
            // fixed 200-pixel source and target value columns, and column 2 is a 5-pixel spacer.
            // Row 0 is the header, and rows 1 to 7 hold one compared property each.
            summaryPanel.setLayout(new TableLayout(new double[][] {
              {TableLayout.PREFERRED, 200.0, 5.0, 200.0},   // columns
              {TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED}})); // rows
            ((TableLayout)summaryPanel.getLayout()).setHGap(10);
            ((TableLayout)summaryPanel.getLayout()).setVGap(8);

            //======== panel5 ========
            {
              sourceHeaderPanel.setName("panel5");
              // A two-cell header. The caption takes its preferred width, and the arrow sits in
              // the FILL cell so it can be pushed to the right edge.
              sourceHeaderPanel.setLayout(new TableLayout(new double[][] {
                {TableLayout.PREFERRED, TableLayout.FILL},   // columns
                {TableLayout.PREFERRED}})); // rows
              ((TableLayout)sourceHeaderPanel.getLayout()).setHGap(10);
              ((TableLayout)sourceHeaderPanel.getLayout()).setVGap(10);

              //---- labelSource_I18N ----
              labelSource_I18N.setText("Source (Archive)");
              // Bold 13-point Tahoma marks headers and row captions. Value labels keep the default
              // font.
              labelSource_I18N.setFont(new Font("Tahoma", Font.BOLD, 13));
              labelSource_I18N.setName("labelSource_I18N");
              sourceHeaderPanel.add(labelSource_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

              //---- arrowLabel ----
              arrowLabel.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/arrow_right_blue_24.png")));
              arrowLabel.setToolTipText("Table data will be transferred from source archive to target database");
              arrowLabel.setName("label1");
              // RIGHT alignment places the arrow at the far edge of column 1, next to the spacer
              // and the target header in column 3.
              sourceHeaderPanel.add(arrowLabel, new TableLayoutConstraints(1, 0, 1, 0, TableLayoutConstraints.RIGHT, TableLayoutConstraints.FULL));
            }
            // The header panel occupies only column 1 of row 0. Column 0 of that row stays empty
            // above the captions.
            summaryPanel.add(sourceHeaderPanel, new TableLayoutConstraints(1, 0, 1, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

            //---- labelTarget_I18N ----
            labelTarget_I18N.setText("Target (Database)");
            labelTarget_I18N.setFont(new Font("Tahoma", Font.BOLD, 13));
            labelTarget_I18N.setName("labelTarget_I18N");
            summaryPanel.add(labelTarget_I18N, new TableLayoutConstraints(3, 0, 3, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

            //---- labelAppName_I18N ----
            labelAppName_I18N.setText("Program");
            labelAppName_I18N.setFont(new Font("Tahoma", Font.BOLD, 13));
            labelAppName_I18N.setName("labelAppName_I18N");
            summaryPanel.add(labelAppName_I18N, new TableLayoutConstraints(0, 1, 0, 1, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

            //---- labelAppNameSource_I18N ----
            labelAppNameSource_I18N.setText("Battery Manager 1.6.1 Build 123");
            // With LEADING text position, the text is drawn before any icon, with a 10-pixel gap.
            // An icon set on this label later therefore appears to the right of the value.
            labelAppNameSource_I18N.setHorizontalTextPosition(SwingConstants.LEADING);
            labelAppNameSource_I18N.setIconTextGap(10);
            labelAppNameSource_I18N.setName("labelAppNameSource_I18N");
            summaryPanel.add(labelAppNameSource_I18N, new TableLayoutConstraints(1, 1, 1, 1, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

            //---- labelAppNameTarget_I18N ----
            labelAppNameTarget_I18N.setText("Battery Manager 1.6.1 Build 124");
            labelAppNameTarget_I18N.setHorizontalTextPosition(SwingConstants.LEADING);
            labelAppNameTarget_I18N.setIconTextGap(10);
            labelAppNameTarget_I18N.setName("labelAppNameTarget_I18N");
            summaryPanel.add(labelAppNameTarget_I18N, new TableLayoutConstraints(3, 1, 3, 1, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

            //---- labelLicense_I18N ----
            labelLicense_I18N.setText("License");
            labelLicense_I18N.setFont(new Font("Tahoma", Font.BOLD, 13));
            labelLicense_I18N.setName("labelLicense_I18N");
            summaryPanel.add(labelLicense_I18N, new TableLayoutConstraints(0, 2, 0, 2, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

            //---- labelLicenseSource_I18N ----
            labelLicenseSource_I18N.setText("Enterprise Edition");
            labelLicenseSource_I18N.setHorizontalTextPosition(SwingConstants.LEADING);
            labelLicenseSource_I18N.setIconTextGap(10);
            labelLicenseSource_I18N.setName("labelLicenseSource_I18N");
            summaryPanel.add(labelLicenseSource_I18N, new TableLayoutConstraints(1, 2, 1, 2, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

            //---- labelLicenseTarget_I18N ----
            labelLicenseTarget_I18N.setText("Professional Edition");
            labelLicenseTarget_I18N.setHorizontalTextPosition(SwingConstants.LEADING);
            labelLicenseTarget_I18N.setIconTextGap(10);
            labelLicenseTarget_I18N.setName("labelLicenseTarget_I18N");
            summaryPanel.add(labelLicenseTarget_I18N, new TableLayoutConstraints(3, 2, 3, 2, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

            //---- labelSchema_I18N ----
            labelSchema_I18N.setText("Schema Version");
            labelSchema_I18N.setFont(new Font("Tahoma", Font.BOLD, 13));
            labelSchema_I18N.setName("labelSchema_I18N");
            summaryPanel.add(labelSchema_I18N, new TableLayoutConstraints(0, 3, 0, 3, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

            //---- labelSchemaSource_I18N ----
            labelSchemaSource_I18N.setText("9");
            labelSchemaSource_I18N.setHorizontalTextPosition(SwingConstants.LEADING);
            labelSchemaSource_I18N.setIconTextGap(10);
            labelSchemaSource_I18N.setName("labelSchemaSource_I18N");
            summaryPanel.add(labelSchemaSource_I18N, new TableLayoutConstraints(1, 3, 1, 3, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

            //---- labelSchemaTarget_I18N ----
            labelSchemaTarget_I18N.setText("9");
            labelSchemaTarget_I18N.setHorizontalTextPosition(SwingConstants.LEADING);
            labelSchemaTarget_I18N.setIconTextGap(10);
            labelSchemaTarget_I18N.setName("labelSchemaTarget_I18N");
            summaryPanel.add(labelSchemaTarget_I18N, new TableLayoutConstraints(3, 3, 3, 3, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

            //---- labelConnection_I18N ----
            labelConnection_I18N.setText("Connection");
            labelConnection_I18N.setFont(new Font("Tahoma", Font.BOLD, 13));
            labelConnection_I18N.setName("labelConnection_I18N");
            summaryPanel.add(labelConnection_I18N, new TableLayoutConstraints(0, 4, 0, 4, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

            //---- labelConnectionSource_I18N ----
            labelConnectionSource_I18N.setText("Oracle");
            labelConnectionSource_I18N.setHorizontalTextPosition(SwingConstants.LEADING);
            labelConnectionSource_I18N.setIconTextGap(10);
            labelConnectionSource_I18N.setName("labelConnectionSource_I18N");
            summaryPanel.add(labelConnectionSource_I18N, new TableLayoutConstraints(1, 4, 1, 4, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

            //---- labelConnectionTarget_I18N ----
            labelConnectionTarget_I18N.setText("Local DB");
            labelConnectionTarget_I18N.setHorizontalTextPosition(SwingConstants.LEADING);
            labelConnectionTarget_I18N.setIconTextGap(10);
            labelConnectionTarget_I18N.setName("labelConnectionTarget_I18N");
            summaryPanel.add(labelConnectionTarget_I18N, new TableLayoutConstraints(3, 4, 3, 4, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

            //---- labelDBHost_I18N ----
            labelDBHost_I18N.setText("Server");
            labelDBHost_I18N.setFont(new Font("Tahoma", Font.BOLD, 13));
            labelDBHost_I18N.setName("labelDBHost_I18N");
            summaryPanel.add(labelDBHost_I18N, new TableLayoutConstraints(0, 5, 0, 5, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

            //---- labelDBHostSource_I18N ----
            labelDBHostSource_I18N.setText("db-source.example");
            labelDBHostSource_I18N.setHorizontalTextPosition(SwingConstants.LEADING);
            labelDBHostSource_I18N.setIconTextGap(10);
            labelDBHostSource_I18N.setName("labelDBHostSource_I18N");
            summaryPanel.add(labelDBHostSource_I18N, new TableLayoutConstraints(1, 5, 1, 5, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

            //---- labelDBHostTarget_I18N ----
            labelDBHostTarget_I18N.setText("db-target.example");
            labelDBHostTarget_I18N.setHorizontalTextPosition(SwingConstants.LEADING);
            labelDBHostTarget_I18N.setIconTextGap(10);
            labelDBHostTarget_I18N.setName("labelDBHostTarget_I18N");
            summaryPanel.add(labelDBHostTarget_I18N, new TableLayoutConstraints(3, 5, 3, 5, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

            //---- labelDB_I18N ----
            labelDB_I18N.setText("Database");
            labelDB_I18N.setFont(new Font("Tahoma", Font.BOLD, 13));
            labelDB_I18N.setName("labelDB_I18N");
            summaryPanel.add(labelDB_I18N, new TableLayoutConstraints(0, 6, 0, 6, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

            //---- labelDBSource_I18N ----
            labelDBSource_I18N.setText("Oracle Database 11g");
            labelDBSource_I18N.setHorizontalTextPosition(SwingConstants.LEADING);
            labelDBSource_I18N.setIconTextGap(10);
            labelDBSource_I18N.setName("labelDBSource_I18N");
            summaryPanel.add(labelDBSource_I18N, new TableLayoutConstraints(1, 6, 1, 6, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

            //---- labelDBTarget_I18N ----
            labelDBTarget_I18N.setText("Apache Derby 10.9.1.0 - (1344872)");
            labelDBTarget_I18N.setHorizontalTextPosition(SwingConstants.LEADING);
            labelDBTarget_I18N.setIconTextGap(10);
            labelDBTarget_I18N.setName("labelDBTarget_I18N");
            summaryPanel.add(labelDBTarget_I18N, new TableLayoutConstraints(3, 6, 3, 6, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

            //---- labelTables_I18N ----
            labelTables_I18N.setText("Tables");
            labelTables_I18N.setFont(new Font("Tahoma", Font.BOLD, 13));
            labelTables_I18N.setName("labelTables_I18N");
            summaryPanel.add(labelTables_I18N, new TableLayoutConstraints(0, 7, 0, 7, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

            //---- labelTablesSource_I18N ----
            labelTablesSource_I18N.setText("8 (19647 datasets)");
            labelTablesSource_I18N.setHorizontalTextPosition(SwingConstants.LEADING);
            // This label uses an 8-pixel icon gap, while the other value labels use 10.
            labelTablesSource_I18N.setIconTextGap(8);
            labelTablesSource_I18N.setName("labelTablesSource_I18N");
            summaryPanel.add(labelTablesSource_I18N, new TableLayoutConstraints(1, 7, 1, 7, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

            //---- labelTablesTarget_I18N ----
            labelTablesTarget_I18N.setText("8 (0 datasets)");
            labelTablesTarget_I18N.setHorizontalTextPosition(SwingConstants.LEADING);
            labelTablesTarget_I18N.setIconTextGap(10);
            labelTablesTarget_I18N.setName("labelTablesTarget_I18N");
            summaryPanel.add(labelTablesTarget_I18N, new TableLayoutConstraints(3, 7, 3, 7, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
          }
          archiveContentsPanel.add(summaryPanel, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
        }
        surroundPanel.add(archiveContentsPanel, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

        //======== panel1 ========
        {
          checkListPanel.setBorder(new TitledBorder("Check List"));
          checkListPanel.setName("panel1");
          // A single PREFERRED cell that holds checkItemsPanel, so the box shrinks to fit its
          // content rather than stretching.
          checkListPanel.setLayout(new TableLayout(new double[][] {
            {TableLayout.PREFERRED},   // columns
            {TableLayout.PREFERRED}})); // rows
          ((TableLayout)checkListPanel.getLayout()).setHGap(5);
          ((TableLayout)checkListPanel.getLayout()).setVGap(5);

          //======== panel2 ========
          {
            checkItemsPanel.setBorder(new EmptyBorder(10, 10, 15, 10));
            checkItemsPanel.setName("panel2");
            // Columns are caption, status icon, a 5-pixel spacer, and a link cell. Only row 3 uses
            // the link column, for tablesEmptyLink.
            checkItemsPanel.setLayout(new TableLayout(new double[][] {
              {TableLayout.PREFERRED, TableLayout.PREFERRED, 5.0, TableLayout.PREFERRED},   // columns
              {TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED}})); // rows
            ((TableLayout)checkItemsPanel.getLayout()).setHGap(15);
            ((TableLayout)checkItemsPanel.getLayout()).setVGap(8);

            //---- labelProgramVersion_I18N ----
            labelProgramVersion_I18N.setText("Program version");
            labelProgramVersion_I18N.setHorizontalTextPosition(SwingConstants.LEADING);
            labelProgramVersion_I18N.setIconTextGap(10);
            labelProgramVersion_I18N.setName("labelProgramVersion_I18N");
            checkItemsPanel.add(labelProgramVersion_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

            //---- labelProgramVersionIcon_I18N ----
            labelProgramVersionIcon_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/check2_16.png")));
            labelProgramVersionIcon_I18N.setHorizontalTextPosition(SwingConstants.LEADING);
            labelProgramVersionIcon_I18N.setName("labelProgramVersionIcon_I18N");
            checkItemsPanel.add(labelProgramVersionIcon_I18N, new TableLayoutConstraints(1, 0, 1, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

            //---- labelSchemaVersion_I18N ----
            labelSchemaVersion_I18N.setText("Database schema version");
            labelSchemaVersion_I18N.setHorizontalTextPosition(SwingConstants.LEADING);
            labelSchemaVersion_I18N.setIconTextGap(10);
            labelSchemaVersion_I18N.setName("labelSchemaVersion_I18N");
            checkItemsPanel.add(labelSchemaVersion_I18N, new TableLayoutConstraints(0, 1, 0, 1, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

            //---- labelSchemaVersionIcon_I18N ----
            labelSchemaVersionIcon_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/check2_16.png")));
            labelSchemaVersionIcon_I18N.setHorizontalTextPosition(SwingConstants.LEADING);
            labelSchemaVersionIcon_I18N.setName("labelSchemaVersionIcon_I18N");
            checkItemsPanel.add(labelSchemaVersionIcon_I18N, new TableLayoutConstraints(1, 1, 1, 1, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

            //---- labelEdition_I18N ----
            labelEdition_I18N.setText("Edition compatibility");
            labelEdition_I18N.setHorizontalTextPosition(SwingConstants.LEADING);
            labelEdition_I18N.setIconTextGap(10);
            labelEdition_I18N.setName("labelEdition_I18N");
            checkItemsPanel.add(labelEdition_I18N, new TableLayoutConstraints(0, 2, 0, 2, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

            //---- labelEditionIcon_I18N ----
            labelEditionIcon_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/check2_16.png")));
            labelEditionIcon_I18N.setHorizontalTextPosition(SwingConstants.LEADING);
            labelEditionIcon_I18N.setName("labelEditionIcon_I18N");
            checkItemsPanel.add(labelEditionIcon_I18N, new TableLayoutConstraints(1, 2, 1, 2, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

            //---- labelTablesEmpty_I18N ----
            labelTablesEmpty_I18N.setText("Target database tables empty?");
            labelTablesEmpty_I18N.setHorizontalTextPosition(SwingConstants.LEADING);
            labelTablesEmpty_I18N.setIconTextGap(10);
            labelTablesEmpty_I18N.setName("labelTablesEmpty_I18N");
            checkItemsPanel.add(labelTablesEmpty_I18N, new TableLayoutConstraints(0, 3, 0, 3, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

            //---- labelTablesEmptyIcon_I18N ----
            labelTablesEmptyIcon_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/check2_16.png")));
            labelTablesEmptyIcon_I18N.setHorizontalTextPosition(SwingConstants.LEADING);
            labelTablesEmptyIcon_I18N.setName("labelTablesEmptyIcon_I18N");
            checkItemsPanel.add(labelTablesEmptyIcon_I18N, new TableLayoutConstraints(1, 3, 1, 3, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

            //---- tablesEmptyLink ----
            tablesEmptyLink.setText("Link...");
            tablesEmptyLink.setName("hyperlinkTablesEmpty");
            // The link sits in column 3 of the table-emptiness row. refresh hides it and clears
            // its text.
            checkItemsPanel.add(tablesEmptyLink, new TableLayoutConstraints(3, 3, 3, 3, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
          }
          checkListPanel.add(checkItemsPanel, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
        }
        surroundPanel.add(checkListPanel, new TableLayoutConstraints(0, 1, 0, 1, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
      }
      pane.setViewportView(surroundPanel);
    }
    add(pane, BorderLayout.CENTER);
  }// </editor-fold>//GEN-END:initComponents
    
    /**
     * The strings are looked up with AppContext.getString(BackupCheckPanel.class, key). This class
     * reads TITLE, OVERVIEW_TEXT and CHECKING; the other keys are not looked up here. DB_TOTALS
     * contains the %tables% and %rows% markers.
     */
    @I18nBorders
     (
        strings = {
            @I18nString(
                key="TITLE",
                text="Check specified backup archive if it can be used"
            ),
            @I18nString(
                key="OVERVIEW_TEXT",
                text="Check"
            ),
            @I18nString(
                key="CHECKING",
                text="Checking backup archive..."
            ),
            @I18nString(
                key="MSG_SUCCESS",
                text="Backup archive is OK, please continue"
            ),
            @I18nString(
                key="MSG_ERROR",
                text="Sorry, this archive cannot be restored"
            ),
            @I18nString(
                key="DB_TOTALS",
                text="%tables% (%rows% rows)"
            ),
            @I18nString(
                key="MANAGE_SCHEMA",
                text="Manage target database..."
            ),
        }
    )
    public BackupCheckPanel() {
        // The form is built before the design-time check, so a GUI designer still gets the full
        // component tree when it instantiates the panel.
        buildUi();
        // In a bean designer, registration and link setup are skipped, so the panel can be created
        // without a running application context.
        if(Beans.isDesignTime())
            return;
        AppContext.register(this, BackupCheckPanel.class);
        
        // Gives the link a VFSURI. Any exception from the constructor or from setUri is swallowed,
        // leaving the link without a URI while the panel is still created.
        try {
            tablesEmptyLink.setUri(new VFSURI("dummy://test"));
        } catch(Exception e1) {}
    }

    @Override
    public String getTitle() {
        // The title is resolved on each call from the TITLE key, so it follows whatever string
        // AppContext returns at that moment.
        return AppContext.getString(BackupCheckPanel.class, "TITLE");
    }

    @Override
    public String getDescription() {
        return AppContext.getString(BackupCheckPanel.class, "OVERVIEW_TEXT");
    }

    @Override
    public ImageIcon getIcon() {
        // Fetches the icon through IconLoader, using the check icon URL's string form as the key,
        // rather than creating a new ImageIcon each time.
        return IconLoader.getInstance().getIcon(checkIcon.toString());
    }

    @Override
    public Component getComponent() {
        // The page's visible component is the panel itself.
        return this;
    }

    /**
     * Casts the dialog to BackupRestoreWizard, so any other ActionDialog throws
     * ClassCastException. It takes element 0 of the database sources, so an empty array throws
     * ArrayIndexOutOfBoundsException. The source and file are copied now and are not read again
     * until the next setDialog call.
     */
    @Override
    public void setDialog(ActionDialog dialog) {
        this.context = dialog;
        this.source = ((BackupRestoreWizard)dialog).getWizardPages().getDatabaseSources()[0];
        this.archiveFile = ((BackupRestoreWizard)dialog).getFilePage().getFile();
    }

    @Override
    public void refresh() {
        // Blanks all fourteen source and target value labels, removes the four status icons, and
        // hides the link. archiveInfo, archiveElement and the stored listeners are left unchanged.
        labelAppNameSource_I18N.setText("");
        labelAppNameTarget_I18N.setText("");
        labelLicenseSource_I18N.setText("");
        labelLicenseTarget_I18N.setText("");
        labelSchemaSource_I18N.setText("");
        labelSchemaTarget_I18N.setText("");
        labelConnectionSource_I18N.setText("");
        labelConnectionTarget_I18N.setText("");
        labelDBHostSource_I18N.setText("");
        labelDBHostTarget_I18N.setText("");
        labelDBSource_I18N.setText("");
        labelDBTarget_I18N.setText("");
        labelTablesSource_I18N.setText("");
        labelTablesTarget_I18N.setText("");
        labelProgramVersionIcon_I18N.setIcon(null);
        labelSchemaVersionIcon_I18N.setIcon(null);
        labelEditionIcon_I18N.setIcon(null);
        labelTablesEmptyIcon_I18N.setIcon(null);
        tablesEmptyLink.setText(null);
        tablesEmptyLink.setVisible(false);
    }

    @Override
    public void onShow() {
        // The check starts when this page is shown. setDialog must have run
        // before this point, because startCheck reads the status bar from context.
        startCheck();
    }

    /**
     * Does nothing, so hiding the page does not affect a check started by onShow.
     */
    @Override
    public void onHide() {
    }

    @Override
    public void dispose() {
    }

    @Override
    public DialogItem getLinkedItem() {
        return parentPage;
    }

    @Override
    public DialogItem[] getChildren() {
        // Returns a one-element array holding the page from addChild, or null rather than an empty
        // array when none was added, so callers must check for null.
        return parentPage != null ? new DialogItem[] { parentPage } : null;
    }
    
    @Override
    public Settings getOptions() {
        // Returns a new, empty Settings on every call. The page keeps no options of its own.
        return new Settings();
    }

    /**
     * Replaces the 15-pixel inset set in buildUi. It must not be called before the constructor has
     * finished building surroundPanel.
     */
    public void setSurroundBorder(EmptyBorder border) {
        surroundPanel.setBorder(border);
    }

    public void setStep(int position) {
    }

    @Override
    public void addChild(DialogItem parentPage) {
        this.parentPage = parentPage;
    }

    public void setSettings(BuildInfo settings) {
        this.settings = settings;
    }

    public void setValidator(Validator validator) {
        this.validator = validator;
    }
    
    public void setArchiveName(String name) {
        this.archiveName = name;
    }
    
    /**
     * The field keeps only the latest listener, but each non-null listener is also added to the
     * link. This method never removes a listener from the link, and passing null only clears the
     * field.
     */
    public void setActionListener(ActionListener listener) {
        this.actionListener = listener;
        if(listener != null)
            tablesEmptyLink.addActionListener(listener);
    }
    
    /**
     * Null until some other code assigns archiveInfo.
     */
    public ArchiveInfo getArchiveInfo() {
        return this.archiveInfo;
    }
    
    /**
     * Null until some other code assigns archiveElement.
     */
    public Element getArchiveElement() {
        return this.archiveElement;
    }

    /**
     * Puts the CHECKING message on the status bar with PROGRESS type and switches the bar to
     * indeterminate mode, since no total is known here. It then blocks the wizard from moving on:
     * with a page from addChild, Next is disabled, otherwise Finish is. Neither button is
     * re-enabled in this class. Finally it starts an ArchiveCheckTask with this panel, the value
     * 1, the progress handle and the status bar.
     */
    private void startCheck() {
        ProgressHandle progressHandle = context.getStatusBar().getProgressHandle();
        StatusBar statusBar = context.getStatusBar();
        statusBar.showMessage(AppContext.getString(BackupCheckPanel.class, "CHECKING"),
                MessageType.PROGRESS);
        progressHandle.getProgressBar().setIndeterminate(true);
        
        if(this.getLinkedItem() != null)
            context.setNextEnabled(false);
        else
            context.setFinishEnabled(false);

        new ArchiveCheckTask(this, 1, progressHandle, statusBar).start();
    }
    
    /**
     * Stores the progress listener in the listener field.
     */
    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

}
