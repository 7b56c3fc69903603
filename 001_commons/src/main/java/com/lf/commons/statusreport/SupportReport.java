package com.lf.commons.statusreport;

import com.lf.commons.core.AppContext;
import com.lf.commons.crypto.AesCipher;
import com.lf.commons.crypto.KeyDeriver;
import com.lf.commons.crypto.SecurityData;
import com.lf.commons.security.KeyEncoder;
import com.lf.commons.dock.DockHost;
import com.lf.commons.i18n.I18nBorders;
import com.lf.commons.i18n.I18nString;
import com.lf.commons.io.DataItem;
import com.lf.commons.io.FileIO;
import com.lf.commons.io.ds.FileDataSource;
import com.lf.commons.io.ds.ImageDataSource;
import com.lf.commons.io.ds.TextDataSource;
import com.lf.commons.unit.UnitRegistry;
import com.lf.commons.gui.FileSystemDialog;
import com.lf.commons.support.ImportDialog;
import com.lf.commons.dialogs.OptionDialog;
import com.lf.commons.support.OverwriteDialog;
import com.lf.commons.support.WindowUtils;
import com.lf.commons.ui.IconLoader;
import com.lf.commons.swing.StatusBar;
import com.lf.commons.swing.SwingUtils;
import com.lf.commons.swing.InputValidator;
import com.lf.commons.swing.status.MessageType;
import com.lf.commons.upload.HttpUploader;
import com.lf.commons.tasks.UploadTask;
import com.lf.commons.xml.XmlUtils;
import com.lf.vfslib.VFSLib;
import com.lf.vfslib.dropbox.DbxFileSystemConfigBuilder;
import com.lf.vfslib.gdrive.GDriveFileSystemConfigBuilder;
import com.lf.vfslib.net.VFSConnection;
import com.lf.vfslib.net.VFSFileSystemManager;
import com.lf.vfslib.s3.S3FileSystemConfigBuilder;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.Beans;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

import org.apache.commons.vfs2.FileSystemOptions;
import org.apache.commons.vfs2.provider.ftp.FtpFileSystemConfigBuilder;
import org.apache.commons.vfs2.provider.sftp.IdentityInfo;
import org.apache.commons.vfs2.provider.sftp.IdentityProvider;
import org.apache.commons.vfs2.provider.sftp.SftpFileSystemConfigBuilder;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

import software.amazon.awssdk.regions.Region;

/**
 * Collection of static helper functions to process and import / export support reports
 */
public class SupportReport 
{
  /** Server URL receiving the status report */
  public static final String statusReportUrl="https://support.example:8443/admin/statusreport";
  
  /** User for uploading status report */
  public static final String uploadUser="UPLOAD_USER";
  
  /** Password for uploading status report */
  public static final String uploadPassword="UPLOAD_PASSWORD";
  
  /** The XML encoding of the support data */
  public static final String encoding="UTF-8";
  
  /** File name of the support data as JAR */
  public static final String statusReportJarName="statusreport.jar";
  
  /** File name of the support data as XML */
  public static final String statusReportXmlName="statusreport.xml";
  
  /**
   * Constructor, only for Bean support
   * 
   * @throws InstantiationException if constructed in run time
   */
  @I18nBorders(value={
    
    // Base price dialog
    @I18nString(key="ASK_BASE_PRICE",text="Please specify the base price"),
    @I18nString(key="BASE_PRICE_SUBTITLE",text="Please enter reasonable values like 29 or 29.00"),
    @I18nString(key="BASE_PRICE_OK",text="Calculate"),
    @I18nString(key="COL_QUANTITY",text="Quantity"),
    @I18nString(key="COL_DISCOUNT_PRICE",text="Discount Price"),
    @I18nString(key="COL_OFF",text="Off Percent"),
    @I18nString(key="BASE_PRICE_CANCEL",text="Close"),
    @I18nString(key="BASE_PRICE",text="Base price"),

    // Save / send status report
    @I18nString(key="ERROR_SUPPORT_DATA",text="The status report could not be processed, please try again later"),
    @I18nString(key="CANCEL_SUPPORT_DATA",text="Saving the status report was cancelled"),
    @I18nString(key="UPLOADING_SUPPORT_DATA",text="Sending status report"),
    @I18nString(key="SUCCESS_SAVE_SUPPORT_DATA",text="The status report has been saved, please send to support team manually"),
    @I18nString(key="SUCCESS_SEND_SUPPORT_DATA",text="The status report has been transmitted"),
    @I18nString(key="DATA_TITLE_FAILED",text="Upload failed, please specify file to save data")
    
  })
  public SupportReport()
    throws InstantiationException
  {
    // Only a GUI builder at design time may create an instance. At run time everything is reached
    // through the static methods.
    if (!Beans.isDesignTime())
    {
      throw new InstantiationException("Do not use this constructor!");
    } // if (!Beans.isDesignTime())
  } // SupportReport()
  
  /**
   * Display the base price dialog
   * 
   * @param parent The parent component, may be null
   */
  public static void showBasePriceDialog(Component parent)
  {
    String title;
    String subtitle;
    JPanel panel;
    OptionDialog ok;
    Image icon;
    JLabel input;
    JTextField price;
    InputValidator validator;
    DocumentListener documentListener;
    JTextField conversion;
    KeyListener keyListener;
    DecimalFormat format;
    double euroPrice;
    String currencyRateAsked;
    double discounts[];
    String string5;
    String string10;
    double currencyRate;
    int dialogResult;
    
    // Get texts
    title=AppContext.getString(SupportReport.class,"ASK_BASE_PRICE");
    subtitle=AppContext.getString(SupportReport.class,"BASE_PRICE_SUBTITLE");
    
    // Create panel
    panel=new JPanel();
    
    // Create the dialog
    ok=OptionDialog.create(parent,null,subtitle,null,panel);
    
    // Set Icon
    try
    {
      // With a null parent the dereference throws, as it does for an owner window without icons.
      // The empty catch then keeps the dialog's default icon.
      icon=(Image)((parent!=null)?WindowUtils.getWindow(parent):null).getIconImages().get(0);
      ok.setIconImage(icon);
    } // try
    catch (Exception e)
    {}
    
    // Set layout
    panel.setLayout(new FlowLayout(FlowLayout.LEFT,10,10));
    
    // Add price label
    input=new JLabel(AppContext.getString(SupportReport.class,"BASE_PRICE")+" EUR");
    panel.add(input);
    
    // Add price input field
    price=new JTextField();
    SwingUtils.installEditMenu((JTextComponent)price);
    price.setColumns(5);
    
    // Accept only non-empty numbers
    validator=(textField)->{
      // Double.parseDouble ignores surrounding blanks and also accepts forms like NaN, Infinity or
      // 29d, so these pass as valid.
      if (!textField.getText().trim().isEmpty())
      {
        try
        {
          Double.parseDouble(textField.getText());
          return true;
        } // try
        catch (Exception e)
        {
          return false;
        } // catch (Exception e)
      } // if (!textField.getText().trim().isEmpty())
      return false;
    };
    
    // Price document listener
    documentListener=new PriceFieldListener(price,validator);
    price.getDocument().addDocumentListener(documentListener);
    
    // KeyListener
    keyListener=new DialogKeyListener(ok);
    
    price.addKeyListener(keyListener);
    
    panel.add(price);
    
    // Add label
    panel.add(new JLabel("1 EUR ="));
    
    // Add conversion rate field
    conversion=new JTextField();
    conversion.setColumns(5);
    conversion.setText("1.30");
    
    // Conversion document listener
    documentListener=new ConversionFieldListener(conversion,validator);
    conversion.getDocument().addDocumentListener(documentListener);
    SwingUtils.installEditMenu((JTextComponent)conversion);
    conversion.addKeyListener(keyListener);
    panel.add(conversion);
    
    // Add label
    panel.add(new JLabel("USD"));
    
    // Set title
    ok.setTitle(title);
    ok.setSize(500,370);
    ok.setCloseKey(KeyEvent.VK_ESCAPE);
    AppContext.getInstance().registerDialog((JDialog)ok);
    
    // Set OK and Cancel button texts
    ok.getOkButton().setText(AppContext.getString(SupportReport.class,"BASE_PRICE_OK"));
    ok.getCancelButton().setText(AppContext.getString(SupportReport.class,"BASE_PRICE_CANCEL"));
    
    // Create numberformat
    format=new DecimalFormat("##.00");
    
    // Discounts in percent
    discounts=new double[] {5,10};
    
    // Loop while OK pressed
    do
    {
      // Show and wait for dialog
      AppContext.showDialogKey("Commons_VolumeDiscount",ok);
      
      // Minimize if we are a frame
      if (parent instanceof JFrame)
      {
        ((JFrame)parent).setState(Frame.ICONIFIED);
      } // if (parent instanceof JFrame)
      
      // Check if we got a new value
      dialogResult=ok.getResult();
      
      AppContext.unregisterDialog("Commons_VolumeDiscount");
      
      // Any result other than 1, e.g. Close or Escape, ends the loop. OK only recalculates the
      // table and shows the dialog again, and a parent frame stays iconified until the loop ends.
      if (dialogResult!=1) break;
      
      // Check result and ask again?
      try
      {
        // An unparsable price shows the dialog again unchanged, since continue in this
        // do-while(true) goes straight back to the start.
        euroPrice=Double.parseDouble(price.getText());
      } // try
      catch (Exception e)
      {
        continue;
      } // catch (Exception e)

      // "##.00" needs no integer digit, so 0.5 shows as .50. With 29 and the preset rate 1.30 the
      // table shows 29.00 EUR and 37.70 USD for 1-4, 27.55 EUR for 5-24, and 26.10 EUR and 33.93
      // USD for 25+.
      currencyRateAsked=format.format(euroPrice);
      string5=format.format(euroPrice * (1-discounts[0]/100));
      string10=format.format(euroPrice * (1-discounts[1]/100));
        
      currencyRate=Double.parseDouble(conversion.getText());
      String currencyRateAskedUSD=format.format(euroPrice * currencyRate);
      String string5USD=format.format(euroPrice * (1-discounts[0]/100) * currencyRate);
      String string10USD=format.format(euroPrice * (1-discounts[1]/100) * currencyRate);
      
      // The discount column shows the double values as text, i.e. 5.0 and 10.0.
      String quantityHeader=AppContext.getString(SupportReport.class,"COL_QUANTITY");
      String discountPriceEURHeader=AppContext.getString(SupportReport.class,"COL_DISCOUNT_PRICE")+" EUR";
      String discountPriceUSDHeader=AppContext.getString(SupportReport.class,"COL_DISCOUNT_PRICE")+" USD";
      String offPercentPriceHeader=AppContext.getString(SupportReport.class,"COL_OFF");
      
      // Set text
      ok.setMessage("<html><center><table border='1'><tr><th>"+quantityHeader+"</th>"+
        "<th align='right'>"+discountPriceEURHeader+"</th>"+
        "<th align='right'>"+discountPriceUSDHeader+"</th>"+
        "<th align='right'>"+offPercentPriceHeader+"</th></tr>"+
        "<tr><td align='center'>1-4</td><td align='right'>"+currencyRateAsked+"</td>"+
        "<td align='right'>"+currencyRateAskedUSD+"</td><td align='right'></td></tr>"+
        "<tr><td align='center'>5-24</td><td align='right'>"+string5+"</td>"+
        "<td align='right'>"+string5USD+"</td>"+
        "<td align='right'>"+discounts[0]+"</td></tr>"+
        "<tr><td align='center'>25+</td><td align='right'>"+string10+"</td>"+
        "<td align='right'>"+string10USD+"</td>"+
        "<td align='right'>"+discounts[1]+"</td></tr>"+
        "</table></center></html>"
      );

    } // do
    while (true);
    
    // Restore iconized
    if (parent instanceof JFrame)
    {
      ((JFrame)parent).setState(Frame.NORMAL);
    } // if (parent instanceof JFrame)
  } // showBasePriceDialog()
  
  /**
   * Export support data
   * 
   * @param errors The messages
   * @param p14Messages The attachments
   * @param licenseEntries The license data
   * @param logFiles The log files
   * @param status The status files
   * @param screenshots The screen shots
   * @param input The folder used for temporary files
   * @param buildInfo The build info
   * @param saveToFile Save data at a selected local file instead of uploading it
   * @param keyDeriver Derives the encryption password
   * @param parent The dialog parent
   * @param support Passed to the file chooser
   * @param statusBar The status bar for showing messages
   * @param dock The docking framework for running the upload
   * @param properties Additional properties for the status report
   */
  public static void exportSupportData(DataItem[] errors,FileDataSource[] p14Messages,DataItem[] licenseEntries,
                                       TextDataSource[] logFiles,
                                       DataItem[] status,ImageDataSource[] screenshots,
                                       File input,BuildInfo buildInfo,boolean saveToFile,KeyDeriver keyDeriver,
                                       Component parent,UnitRegistry support,
                                       StatusBar statusBar,DockHost dock,Properties properties)
  {
    // Check if we have something to process
    if (((errors==null) || (errors.length==0)) && ((p14Messages==null) || (p14Messages.length==0)) &&
        ((licenseEntries==null) || (licenseEntries.length==0)) &&
        ((logFiles==null) || (logFiles.length==0)) &&
        ((status==null) || (status.length==0)) &&
        ((screenshots==null) || (screenshots.length==0)))
    {
      // When every array is null or empty, nothing is written and no temporary file is created.
      AppContext.log(Level.WARNING,
        HashUtil.getLogPrefix(false)+": Nothing to process"
      );
      return;
    } // if all data sources empty
    
    // Create output jar file
    File jarFile1=FileIO.createTempFile(input,null,".jar");
    
    // Log
    AppContext.log(Level.CONFIG,
      HashUtil.getLogPrefix(false)+": Temporary JAR file is "+jarFile1
    );
    
    // Create output aes file
    File encryptedFile=FileIO.createTempFile(input,null,".jar.aes");
    
    // Log
    AppContext.log(Level.CONFIG,
      HashUtil.getLogPrefix(false)+": Temporary AES file is "+encryptedFile
    );
    
    // These are declared outside the try so the cleanup after it can close them. They are still
    // null if an early step fails.
    FileOutputStream jarStream=null;
    FileInputStream aesStream1=null;
    OutputStream aesStream=null;
    
    // The steps run in a fixed order. First every data entry, then the report XML, then the JAR is
    // closed so its central directory is written, and only then is the finished file encrypted.
    // Encrypting earlier would read an incomplete archive. The key bytes are the derived password
    // in ISO-8859-1, and importSupportData must use the same build id and charset to decrypt.
    try
    {
      // Delete files at exit - in case something bad happens
      jarFile1.deleteOnExit();
      // deleteOnExit covers a JVM exit that happens before the explicit deletes below run.
      encryptedFile.deleteOnExit();
      
      // Open streams
      jarStream=new FileOutputStream(jarFile1);
      
      // Create JAR file
      ZipOutputStream jar=new ZipOutputStream(jarStream);

      // Set compression level
      jar.setLevel(9);
      
      // Create status report XML
      StatusReport statusReportXml=new StatusReport("1.0",buildInfo,properties);
      
      // Add messages
      if (errors!=null)
      {
        // The category strings used here are the keys importSupportData reads back from the data
        // table, and the two sets must stay in step.
        for (int i=0;i<errors.length;i++)
        {
          // Entry names carry a 1-based index, e.g. messages/1_log.txt and messages/2_log.txt,
          // because ZipOutputStream rejects a second entry with the same name. The same path goes
          // into the XML so import can find the entry again.
          writeZipEntry(jar,errors[i],"messages/"+(i+1)+'_'+errors[i].getName(),statusReportXml,"messages");
        } // for (int i=0;i<errors.length;i++)
      } // if (errors!=null)

      // Add attachments
      if (p14Messages!=null)
      {
        for (int i=0;i<p14Messages.length;i++)
        {
          writeZipEntry(jar,p14Messages[i],"attachments/"+(i+1)+'_'+p14Messages[i].getName(),statusReportXml,"attachments");
        } // for (int i=0;i<p14Messages.length;i++)
      } // if (p14Messages!=null)
      
      // License entries
      if (licenseEntries!=null)
      {
        for (int i=0;i<licenseEntries.length;i++)
        {
          writeZipEntry(jar,licenseEntries[i],"license/"+(i+1)+'_'+licenseEntries[i].getName(),statusReportXml,"license");
        } // for (int i=0;i<licenseEntries.length;i++)
      } // if (licenseEntries!=null)
      
      // Add log files
      if (logFiles!=null)
      {
        for (int i=0;i<logFiles.length;i++)
        {
          writeZipEntry(jar,logFiles[i],"logfiles/"+(i+1)+'_'+logFiles[i].getName(),statusReportXml,"logfiles");
        } // for (int i=0;i<logFiles.length;i++)
      } // if (logFiles!=null)

      // Add status
      if (status!=null)
      {
        for (int i=0;i<status.length;i++)
        {
          writeZipEntry(jar,status[i],"status/"+(i+1)+'_'+status[i].getName(),statusReportXml,"status");
        } // for (int i=0;i<status.length;i++)
      } // if (status!=null)

      // Add screen shots
      if (screenshots!=null)
      {
        // Screenshots are the last data entries. The report XML is added only after every
        // writeZipEntry call, because each call records its entry in it.
        for (int i=0;i<screenshots.length;i++)
        {
          writeZipEntry(jar,screenshots[i],"screenshots/"+(i+1)+'_'+screenshots[i].getName(),statusReportXml,"screenshots");
        } // for (int i=0;i<screenshots.length;i++)
      } // if (screenshots!=null)

      // Create entry
      jar.putNextEntry(new ZipEntry(statusReportXmlName));
      
      // Write XML data
      statusReportXml.write(jar,encoding);
      
      // Close entry
      jar.closeEntry();
      
      // Finish
      jar.flush();
      
      // Close JAR file
      jar.close();
      
      // Finish jar stream
      jarStream.flush();

      // Close
      jarStream.close();
      
      // Get password
      String password=keyDeriver.deriveKey(buildInfo.getBuildId());
      
      // Open AES input stream
      aesStream1=new FileInputStream(jarFile1);
        
      // Open AES output stream
      aesStream=new FileOutputStream(encryptedFile);
      
      // Encrypt
      boolean encrypted=AesCipher.encrypt(aesStream1,aesStream,password.getBytes(StandardCharsets.ISO_8859_1));
      
      // Close files
      try
      {
        aesStream1.close();
      } // try
      catch (Exception e)
      {} // catch (Exception e)

      aesStream.flush();
      aesStream.close();

      // Delete output file
      try
      {
        // Once the JAR is encrypted the plain file is no longer needed; only the .aes file is
        // uploaded or saved.
        jarFile1.delete();
      } // try
      catch (Exception e)
      {} // catch (Exception e)
      
      // Go on?
      if (encrypted)
      {
        // Upload data?
        if (!saveToFile)
        {
          // Upload file
          uploadSupportData(encryptedFile,parent,support,statusReportJarName,statusBar,dock);
          // The upload deletes the encrypted file itself when its callback runs, so this path
          // returns without deleting it.
          return;
        } // if (!saveToFile)

        // Write encrypted file
        if (saveSupportFile(encryptedFile,parent,support,statusBar,statusReportJarName,AppContext.getString(WindowUtils.class,"DATA_TITLE")))
        {
          // Delete output file
          try
          {
            // saveSupportFile also returns true when the user cancels, so the encrypted file is
            // deleted in that case too.
            encryptedFile.delete();
          } // try
          catch (Exception e)
          {} // catch (Exception e)
          return;
        } // if (saveSupportFile(...))
      } // if (encrypted)
    } // try
    catch (Exception e)
    {
      // An exception, a false result from encrypt and a failed save all reach the error message
      // and the cleanup below. Only the two successful paths above return early.
      e.printStackTrace();
    } // catch (Exception e)

    // Show error
    statusBar.showMessage(AppContext.getString(SupportReport.class,"ERROR_SUPPORT_DATA"),MessageType.ERROR);
    
    // Close everything
    try
    {
      // These closes repeat the ones in the try. A null stream or one that is already closed only
      // lands in the empty catch.
      jarStream.close();
    } // try
    catch (Exception e)
    {} // catch (Exception e)
    
    try
    {
      aesStream1.close();
    } // try
    catch (Exception e)
    {} // catch (Exception e)

    try
    {
      aesStream.close();
    } // try
    catch (Exception e)
    {} // catch (Exception e)

    // Delete output files
    try
    {
      jarFile1.delete();
    } // try
    catch (Exception e)
    {} // catch (Exception e)

    try
    {
      encryptedFile.delete();
    } // try
    catch (Exception e)
    {} // catch (Exception e)
  } // exportSupportData (...)
  
  /**
   * Write data source to JAR file
   * 
   * @param jar The JAR stream
   * @param ds The data source
   * @param relativePath the relative path e.g. attachments/1_name
   * @param xml Status report object
   * @param category The category e.g. attachments, status, etc.
   * @throws IOException if IO error occurs
   */
  protected static void writeZipEntry(ZipOutputStream jar,DataItem ds,String relativePath,StatusReport xml,String category)
    throws IOException
  {
    // Variables
    int count;
    byte[] buffer=new byte[1024];
    InputStream dsIn;
    
    // Create new entry
    jar.putNextEntry(new ZipEntry(relativePath));
      
    // Copy data source to it
    dsIn=ds.getInputStream();

    // Check
    if (dsIn!=null)
    {
      // A data item with a null input stream still gets an empty entry and an XML record, so on
      // import it comes back with no content.
      while ((count=dsIn.read(buffer))!=-1)
      {
        jar.write(buffer,0,count);
      } // while ((count=dsIn.read(buffer))!=-1)
    } // if (dsIn!=null)

    // Next entry
    jar.closeEntry();
    
    // Add to XML file
    xml.addEntry(relativePath,ds,category);
  } // writeZipEntry(...)
  
  /**
   * Save support data
   * 
   * @param input The underlying JAR file
   * @param parent The dialog parent
   * @param support Passed to the file chooser
   * @param statusBar The status bar for showing messages
   * @param preset The default file name
   * @param title The title
   * @return false in case of error, true otherwise
   */
  protected static boolean saveSupportFile(File input,Component parent,UnitRegistry support,
                                           StatusBar statusBar,String preset,String title)
  {
    // Variables
    File[] file;
    File output;
    FileInputStream inputStream;
    boolean done;
    String helpId;
    
    try
    {
      // Get output file
      file=FileSystemDialog.chooseFiles(parent,title,
        AppContext.getHelpId("COMMONS_HELP_ID_SAVE_SUPPORT_DATA"),
        null,true,null,JFileChooser.FILES_ONLY,false,null,
        support,"Commons_SaveSupportData",FileSystemDialog.MODE_SAVE,null,
        null,null,new File(preset)
      );
      
      // Check if we got a file
      if (file==null)
      {
        // Show info message
        statusBar.showMessage(AppContext.getString(SupportReport.class,"CANCEL_SUPPORT_DATA"),MessageType.INFO,5000);
        // Cancelling counts as success: the caller shows no error message and deletes its source
        // file.
        return true;
      } // if (file==null)
      
      // Get it
      output=file[0];
      
      // Help id for overwrite dialog
      helpId=AppContext.getHelpId("COMMONS_HELP_ID_CHOICE_DIALOG_OVERWRITE");

      // Check if it exists
      if (output.exists() && !OverwriteDialog.confirm(parent,output,helpId))
      {
        // Show info message
        statusBar.showMessage(AppContext.getString(SupportReport.class,"CANCEL_SUPPORT_DATA"),MessageType.INFO,5000);
        // Declining to overwrite an existing file is handled like cancelling the chooser.
        return true;
      } // if (output.exists() && ...)

      // Open input stream
      inputStream=new FileInputStream(input);
      
      // Write stream
      done=FileIO.writeFile(output.getAbsolutePath(),inputStream);
      
      // Close input stream
      try
      {
        inputStream.close();
      } // try
      catch (Exception e)
      {} // catch (Exception e)
      
      // Show message?
      if (done)
      {
        // Show info message
        statusBar.showMessage(AppContext.getString(SupportReport.class,"SUCCESS_SAVE_SUPPORT_DATA"),MessageType.INFO,15000);
      } // if (done)
      
      // false here means FileIO.writeFile reported a failure, and the caller then shows the error
      // message.
      return done;
    } // try
    catch (Exception e)
    {
      e.printStackTrace();
    } // catch (Exception e)

    // This is reached only after an exception, e.g. when the input file cannot be opened.
    return false;
  } // saveSupportFile(...)
  
  /**
   * Upload support data and delete source file in any case
   * 
   * @param input The encrypted jar file
   * @param parent The parent
   * @param support The support
   * @param fileName The file name, in case of failure save file using file chooser
   * @param statusBar The status bar
   * @param dock The docking framework
   */
  protected static void uploadSupportData(final File input,final Component parent,final UnitRegistry support,final String fileName,
                                          final StatusBar statusBar,final DockHost dock)
  {
    try
    {
      AppContext.log(Level.INFO,
        "Uploading status report"
      );
      
      // Get context
      AppContext context=AppContext.getInstance();
      
      // Build URL
      String url=statusReportUrl+"?locale="+context.getLanguage();
      
      // Create icon
      final ImageIcon icon=IconLoader.load(String.valueOf(HttpUploader.ICON));
      
      // Upload data to server
      UploadTask task=HttpUploader.upload(url,icon,input,true,AppContext.getHelpId("COMMONS_HELP_ID_UPLOAD_SUPPORT_DATA"),
        true,AppContext.getString(SupportReport.class,"UPLOADING_SUPPORT_DATA"),uploadUser,uploadPassword
      );
      
      // Get uploader
      final HttpUploader uploader=(HttpUploader)task.getResult();
      
      // Check the response message when the upload has finished
      task.setCallback((progress)->{
        // This callback runs when the upload task ends. Only a response whose parameter element is
        // exactly OK counts as delivered.
        try
        {
          boolean done=false;
          
          // Parse response
          byte[] response=uploader.getResponse();
          
          if (response!=null)
          {
            String parameter=parseUploadResponse(response);
            
            if ((parameter!=null) &&
                (parameter.equals("OK")))
            {            
              String message=AppContext.getString(SupportReport.class,"SUCCESS_SEND_SUPPORT_DATA");
              
              // Show message
              progress.setMessage(message);
              
              // Show in status bar
              statusBar.showMessage(message,MessageType.INFO,15000);
              
              done=true;
            } // if ((parameter!=null) && ...)
          } // if (response!=null)
          
          // A missing, unparsable or non-OK response falls back to saving the encrypted file
          // locally, with the failure title on the chooser.
          if (!done)
          {
            String title=AppContext.getString(SupportReport.class,"DATA_TITLE_FAILED");
        
            // Save it instead, saving tells of success or cancelling itself
            if (!saveSupportFile(input,parent,support,statusBar,fileName,title))
            {
              // Show error
              statusBar.showMessage(AppContext.getString(SupportReport.class,"ERROR_SUPPORT_DATA"),MessageType.ERROR);
            } // if (!saveSupportFile(...))

            // Close upload window
            if (progress.getDialog()!=null)
            {
              // The cancel button is enabled before doClick because a disabled button's model
              // ignores the press and fires no action. The click closes the progress window.
              progress.getDialog().getButton(JOptionPane.CANCEL_OPTION).setEnabled(true);
              progress.getDialog().getButton(JOptionPane.CANCEL_OPTION).doClick();
            } // if (progress.getDialog()!=null)
          } // if (!done)
        } // try
        catch (Exception e)
        {} 
        
        // Delete source file in any case
        try
        {
          // This runs after the save fallback has copied the file. The encrypted file is removed
          // whether the upload, the save or neither succeeded.
          input.delete();
        } // try
        catch (Exception e)
        {} 
      });
      
      // Run task
      dock.startTask(task,icon,"Commons_URLUploadTask",null);
    } // try
    catch (Exception e)
    {
      e.printStackTrace();
    } // catch (Exception e)
  } // uploadSupportData(...)
  
  /**
   * Parse server response for status report
   * 
   * @param response The response from the support server
   * @return The parameter or the error description, null if parsing failed
   */
  protected static String parseUploadResponse(byte[] response)
  {
    // Variables
    String result;
    SAXBuilder builder;
    ByteArrayInputStream in;
    Document document;
    
    // result stays null if the response is not well-formed XML or holds neither element.
    result=null;
    
    try
    {
      builder=new SAXBuilder();
      
      // Do not require a DTD if possible
      builder.setValidation(false);
      // Validation and DTD loading are turned off so a response whose DTD cannot be reached still
      // parses. setFeature throws for a feature the parser lacks, and that path returns null.
      builder.setFeature("http://xml.org/sax/features/validation",false);
      builder.setFeature("http://apache.org/xml/features/nonvalidating/load-dtd-grammar",false);
      builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd",false);
      
      // Do not resolve external entities
      builder.setFeature("http://xml.org/sax/features/external-general-entities",false);
      // With external entities off, the parser reads only the bytes of the response.
      builder.setFeature("http://xml.org/sax/features/external-parameter-entities",false);
      
      // Parse document
      in=new ByteArrayInputStream(response);
      document=builder.build(in);
      in.close();
      
      // Get parameter
      result=XmlUtils.getValue(document,"/parameter_message/parameter");

      // Get error description
      if (result==null)
      {
        // The error description is returned in place of the parameter, so callers can tell success
        // only by the exact value OK.
        result=XmlUtils.getValue(document,"/error_message/description");
      } // if (result==null)
    } // try
    catch (Exception e)
    {} // catch (Exception e)
    
    return result;
  } // parseUploadResponse(...)

  /**
   * Import support data into import dialog
   * 
   * @param keyDeriver Derives the decryption password
   * @param buildInfo The build information including the build id
   * @param parent The parent component, may be null
   * @param support The unit registry
   * @param dock The dock framework providing the status bar
   * @param dialog The dialog to import data into
   */
  public static void importSupportData(KeyDeriver keyDeriver,BuildInfo buildInfo,Component parent,UnitRegistry support,
                                       DockHost dock,ImportDialog dialog)
  {
    // Variables
    File[] files;
    File input;
    Hashtable data;
    StatusReport xml;
    File data1;
    FileOutputStream fOut1=null;
    FileInputStream fIn=null;
    boolean decrypted=false;
    Object[] errors;
    Object[] p14Messages;
    Object[] licenseEntries;
    Object[] logFiles;
    Object[] status;
    Object[] screenshots;
    File tempFolder;
    StatusBar statusBar;
    String title;
    String startFolder;
    
    tempFolder=support.getDataFolder();
    
    statusBar=dock.getStatusBar();
    
    // Build dialog title
    title=AppContext.getString(WindowUtils.class,"OPEN_DATA_TITLE");
    
    // Preset file name
    startFolder=statusReportJarName;
    
    // Get input file
    files=FileSystemDialog.chooseFiles(parent,title,
      AppContext.getHelpId("COMMONS_HELP_ID_OPEN_SUPPORT_DATA"),
      null,true,null,JFileChooser.FILES_ONLY,false,null,
      support,"Commons_OpenSupportData",FileSystemDialog.MODE_OPEN,null,null,null,new File(startFolder)
    );
    
    // Check if we got a file
    if (files==null)
    {
      // A cancelled chooser returns null. Only the first chosen file is used.
      return;
    } // if (files==null)
    
    // Get it
    input=files[0];
    
    // Initialize dataSources Hashtable
    data=new Hashtable(0);
    
    // Open stream
    xml=readSupportReport(input,data);
    
    // Not readable as plain JAR, try to decrypt
    if (xml==null)
    {
      // Create output jar file
      data1=FileIO.createTempFile(tempFolder,null,".jar");
      
      // Log
      AppContext.log(Level.CONFIG,
        HashUtil.getLogPrefix(false)+": Temporary JAR file is "+data1
      );
      
      // The first read treated the file as a plain JAR. Only when no report came back is it
      // decrypted into a temporary file and read again, using the same key derivation and charset
      // as exportSupportData. The data table is shared by both reads.
      try
      {
        // Delete files at exit - in case something bad happens
        data1.deleteOnExit();
        
        // Get password
        String password=keyDeriver.deriveKey(buildInfo.getBuildId());
        
        // Open AES input stream
        fIn=new FileInputStream(input);
        
        // Open AES output stream
        fOut1=new FileOutputStream(data1);
        
        // Decrypt
        decrypted=AesCipher.decrypt(fIn,fOut1,password.getBytes(StandardCharsets.ISO_8859_1));
        
        // Close files
        try
        {
          // The decrypted JAR must be flushed and closed before readSupportReport opens it by
          // name.
          fOut1.flush();
        } // try
        catch (Exception e)
        {}
        
        try
        {
          fOut1.close();
        } // try
        catch (Exception e)
        {}
        
        // Read decrypted file
        if (decrypted)
        {
          // Re-read support data file
          xml=readSupportReport(data1,data);
        } // if (decrypted)
      } // try
      catch (Exception e)
      {} // catch (Exception e)
      finally
      {
        // Close files
        try
        {
          // The finally repeats the closes for the exception path. A second close simply returns,
          // and a null stream only ends in the empty catch.
          fOut1.flush();
        } // try
        catch (Exception e)
        {}
        
        try
        {
          fOut1.close();
        } // try
        catch (Exception e)
        {}
        
        try
        {
          fIn.close();
        } // try
        catch (Exception e)
        {}
        
        // Delete file
        try
        {
          // The decrypted copy can be deleted at this point because readSupportReport has already
          // copied each entry into its own DataItem.
          data1.delete();
        } // try
        catch (Exception e)
        {}
      } // finally
      
      // Give message?
      if ((!decrypted) ||
          (xml==null))
      {
        // Show error
        statusBar.showMessage(AppContext.getString(SupportReport.class,"ERROR_SUPPORT_DATA"),MessageType.ERROR);
        // A false decrypt result and a decrypted file without a report both end here, with nothing
        // loaded into the dialog.
        return;
      } // if ((!decrypted) || ...)
    } // if (xml==null)
    
    // Get data
    errors=(Object[])data.get("messages");
    // Keys and element types must match the categories and classes written by exportSupportData. A
    // stored class that does not fit the cast below throws ClassCastException.
    p14Messages=(Object[])data.get("attachments");
    licenseEntries=(Object[])data.get("license");
    logFiles=(Object[])data.get("logfiles");
    status=(Object[])data.get("status");
    screenshots=(Object[])data.get("screenshots");
    
    // Check data
    if (errors!=null)
    {
      for (Object element:errors)
      {
        dialog.addMessage((DataItem)element);
      } // for (Object element:errors)
    } // if (errors!=null)

    // Check data
    if (p14Messages!=null)
    {
      for (Object item:p14Messages)
      {
        dialog.addAttachment((FileDataSource)item);
      } // for (Object item:p14Messages)
    } // if (p14Messages!=null)

    // Check data
    if (licenseEntries!=null)
    {
      for (Object item:licenseEntries)
      {
        dialog.addLicense((DataItem)item);
      } // for (Object item:licenseEntries)
    } // if (licenseEntries!=null)

    // Check data
    if (logFiles!=null)
    {
      for (Object item:logFiles)
      {
        dialog.addLogFile((TextDataSource)item);
      } // for (Object item:logFiles)
    } // if (logFiles!=null)

    // Check data
    if (status!=null)
    {
      for (Object item:status)
      {
        dialog.addStatus((DataItem)item);
      } // for (Object item:status)
    } // if (status!=null)

    // Check data
    if (screenshots!=null)
    {
      for (Object element:screenshots)
      {
        dialog.addScreenshot((ImageDataSource)element);
      } // for (Object element:screenshots)
    } // if (screenshots!=null)
    
    // Fill dialog
    dialog.load(xml,input);
    
    // Show the dialog
    support.register("Commons_ImportSupportData",dialog);
    
    // The dialog is registered only around showDialog and disposed afterwards.
    dialog.showDialog();
    
    support.unregister(dialog);
    
    dialog.dispose();
  } // importSupportData(...)
  
  /**
   * Open input stream and read XML
   * 
   * @param input The input file
   * @param data The initialized data array Hashtable
   * @return The read XML, null if error or no XML found
   */
  private static StatusReport readSupportReport(File input,Hashtable data)
  {
    // Variables
    FileInputStream vIn=null;
    ZipInputStream jarIn=null;
    StatusReport xml=null;
    ZipEntry entry;
    String path;
    Element ds;
    List dataSources;
    
    try
    {
      // Open JAR file
      vIn=new FileInputStream(input);
      jarIn=new ZipInputStream(vIn);
      
      // Get next zip entry
      entry=jarIn.getNextEntry();
      
      // The report XML is found by exact entry name anywhere in the archive. Both streams are
      // closed as soon as it is read, because the data-source pass below opens the file again for
      // each entry.
      while (entry!=null)
      {
        // Check name
        if (entry.getName().equals(statusReportXmlName))
        {
          // Once the XML entry is found, the report is returned even if isValid() fails. Data
          // sources are read only for a valid report, so an invalid one comes back with nothing
          // added to the data table.
          xml=new StatusReport();
          
          // Read document
          xml.read(jarIn);
          
          try
          {
            jarIn.close();
          } // try
          catch (Exception e)
          {}
          
          try
          {
            vIn.close();
          } // try
          catch (Exception e)
          {}
          
          // Found it
          break;
        } // if (entry.getName().equals(statusReportXmlName))
        
        // Get next zip entry
        entry=jarIn.getNextEntry();
      } // while (entry!=null)
      
      // Read data sources of a valid report
      if ((xml!=null) &&
          (xml.isValid()))
      {
        // Get data sources
        dataSources=XmlUtils.getElements(xml.getDocument(),"/statusreport/resources/datasource");
        
        // Check it
        if (dataSources!=null)
        {
          // Loop over data sources
          Iterator iterator=dataSources.iterator();
          
          // A ZipInputStream only reads forward, so the file is reopened and scanned from the
          // first entry for every datasource element. With n data sources the entry headers are
          // read up to n times. A path that names no entry leaves that data source out, and no
          // error is raised.
          while (iterator.hasNext())
          {
            // Get ds
            ds=(Element)iterator.next();
            
            // Get path attribute
            path=ds.getAttributeValue("path");
            
            // Open JAR file
            vIn=new FileInputStream(input);
            jarIn=new ZipInputStream(vIn);
            
            // Get next zip entry
            entry=jarIn.getNextEntry();
            
            while (entry!=null)
            {
              // Check name
              if (entry.getName().equals(path))
              {
                // Found it, read it
                readDataSourceEntry(jarIn,ds,data);
                
                try
                {
                  jarIn.close();
                } // try
                catch (Exception e)
                {}
                
                try
                {
                  vIn.close();
                } // try
                catch (Exception e)
                {}
                
                // Found it
                break;
              } // if (entry.getName().equals(path))
              
              // Get next zip entry
              entry=jarIn.getNextEntry();
            } // while (entry!=null)
          } // while (iterator.hasNext())
        } // if (dataSources!=null)
      } // if ((xml!=null) && ...)
    } // try
    catch (Exception e)
    {
      e.printStackTrace();
      // Any IO or parse error discards a report that was already read, and the caller then treats
      // the file as unreadable. Entries added to the data table before the error stay in it.
      xml=null;
    } // catch (Exception e)
    finally
    {
      try
      {
        // Closing a stream that is still null or already closed only ends in the empty catch.
        jarIn.close();
      } // try
      catch (Exception e)
      {}
      
      try
      {
        vIn.close();
      } // try
      catch (Exception e)
      {}
    } // finally
    
    // Return XML
    return xml;
  } // readSupportReport(...)
  
  /**
   * Read data source entry from JAR file
   * 
   * @param jarIn The zip input stream
   * @param element The element
   * @param data The dataSources Hashtable
   */
  private static void readDataSourceEntry(ZipInputStream jarIn,Element element,Hashtable data)
  {
    // Variables
    int count;
    byte[] buffer=new byte[1024];
    Object item;
    DataItem dataSource;
    String category;
    Object[] array2;
    OutputStream output;
    
    // The class named in the element is loaded without running its static initializer. It must be
    // a DataItem subtype, or asSubclass throws, and it needs an accessible no-argument
    // constructor. Any failure prints the trace and skips only this entry, and the others are
    // still read.
    try
    {
      // Get category
      category=element.getAttributeValue("category");

      // Create instance
      item=(Class.forName(element.getAttributeValue("class"),false,SupportReport.class.getClassLoader()).asSubclass(DataItem.class).newInstance());
      
      // Cast it
      dataSource=(DataItem)item;
      output=dataSource.getOutputStream();
      
      // Read stream
      while ((count=jarIn.read(buffer))!=-1)
      {
        // read returns -1 at the end of the current zip entry, not of the archive, so only this
        // entry's bytes are copied into the item.
        output.write(buffer,0,count);
      } // while ((count=jarIn.read(buffer))!=-1)
      
      // Close OutputStream
      dataSource.finish(output);
      
      // Set name
      dataSource.setName(element.getText());
      
      // Add it
      Object[] array1=(Object[])data.get(category);
      
      // Items of one category keep the order of the datasource elements in the XML. A category
      // seen for the first time gets a one-element array, and later items are appended to it.
      if (array1==null)
      {
        array2=new Object[] {item};
      } // if (array1==null)
      else
      {
        array2=(Object[])HashUtil.append(array1,item);
      } // else
      
      // Update array in data
      data.put(category,array2);
    } // try
    catch (Exception e)
    {
      e.printStackTrace();
    } // catch (Exception e)
  } // readDataSourceEntry(...)

  /**
   * Add default connections to VFS file system
   * 
   * @param fsm The file system manager
   */
  public static void addDefaultConnections(VFSFileSystemManager fsm)
  {
    // Variables
    Vector<VFSConnection> connections;
    VFSConnection connection;
    String uniqueId;
    Properties properties;
    FileSystemOptions fileSystemOptions;
    VFSLib vfsLib;
    FtpFileSystemConfigBuilder ftpBuilder;
    
    // Get shared instance
    vfsLib=VFSLib.getSharedInstance();
    
    // Get connections from system
    connections=fsm.getConnections();
    
    // Clear it
    connections.removeAllElements();
    
    // Get next connection id
    uniqueId=VFSConnection.getUniqueConnectionID(connections);
    
    // Create new connection
    connection=new VFSConnection(fsm,uniqueId);

    // Build default settings
    properties=connection.getSettings();
    // Existing connections were cleared above. getUniqueConnectionID is always called after the
    // previous connection was added, so each new id differs from those already in the list.
    properties.setProperty("VAR_CONNECTION_NAME","Amazon S3");
    properties.setProperty("VAR_PROTOCOL","s3");
    properties.setProperty("PARAM_HOST","aws.amazon.com");
    properties.setProperty("PARAM_PATH","/");
    properties.setProperty("PARAM_USER","s3test");
    properties.setProperty("PARAM_SAVE_PWD","true");
    // The keep-alive interval is 10 seconds. It is switched off for the S3, Dropbox and Google
    // Drive entries and on for FTP and SFTP.
    properties.setProperty("VAR_EXPERT_KEEP_ALIVE_SECONDS","10");
    properties.setProperty("VAR_EXPERT_KEEP_ALIVE","false");
    properties.setProperty("VAR_EXPERT_DISPLAY_BEFORE","true");

    // Create default options
    fileSystemOptions=VFSConnection.getDefaultFileSystemOptions(vfsLib.getSchemeAmazonS3(),null);

    S3FileSystemConfigBuilder object=new S3FileSystemConfigBuilder();

    object.setAccountDisplayName(fileSystemOptions,"s3test");
    object.setAccessKeyID(fileSystemOptions,"YOUR_AWS_ACCESS_KEY_ID");
    object.setSecretKey(fileSystemOptions,"");
    object.setAWSRegion(fileSystemOptions,Region.EU_CENTRAL_1.id());
    object.setBucketName(fileSystemOptions,"devel.s3test");

    // Set default options
    connection.setFileSystemOptions(fileSystemOptions);
    
    // Add connection to list
    connections.addElement(connection);
    
    // Get next connection id
    uniqueId=VFSConnection.getUniqueConnectionID(connections);
    
    // Create new connection
    connection=new VFSConnection(fsm,uniqueId);

    // Build default settings
    properties=connection.getSettings();
    properties.setProperty("VAR_CONNECTION_NAME","Dropbox");
    properties.setProperty("VAR_PROTOCOL","dropbox");
    properties.setProperty("PARAM_HOST","dropbox.com");
    properties.setProperty("PARAM_PATH","/");
    properties.setProperty("PARAM_USER","info");
    properties.setProperty("PARAM_SAVE_PWD","true");
    properties.setProperty("VAR_EXPERT_KEEP_ALIVE_SECONDS","10");
    properties.setProperty("VAR_EXPERT_KEEP_ALIVE","false");
    properties.setProperty("VAR_EXPERT_DISPLAY_BEFORE","true");

    // Create default options
    fileSystemOptions=VFSConnection.getDefaultFileSystemOptions(vfsLib.getSchemeDropbox(),null);

    DbxFileSystemConfigBuilder object1=new DbxFileSystemConfigBuilder();

    object1.setAccountDisplayName(fileSystemOptions,"info");
    object1.setAccessToken(fileSystemOptions,"");

    // Set default options
    connection.setFileSystemOptions(fileSystemOptions);
    
    // Add connection to list
    connections.addElement(connection);
    
    // Get next connection id
    uniqueId=VFSConnection.getUniqueConnectionID(connections);
    
    // Create new connection
    connection=new VFSConnection(fsm,uniqueId);

    // Build default settings
    properties=connection.getSettings();
    properties.setProperty("VAR_CONNECTION_NAME","FTP ftpbox (Dreambox)");
    properties.setProperty("VAR_PROTOCOL","ftp");
    properties.setProperty("PARAM_HOST","ftpbox.example");
    properties.setProperty("PARAM_PORT","21");
    properties.setProperty("PARAM_PATH","/media/hdd");
    properties.setProperty("PARAM_USER","root");
    properties.setProperty("VAR_EXPERT_KEEP_ALIVE_SECONDS","10");
    properties.setProperty("VAR_EXPERT_KEEP_ALIVE","true");
    properties.setProperty("VAR_EXPERT_DISPLAY_BEFORE","true");
    // The FTP control encoding is ISO-8859-1 both in the settings and in the file system options.
    properties.setProperty("VAR_EXPERT_ENCODING",String.valueOf(StandardCharsets.ISO_8859_1));

    // Create default options
    fileSystemOptions=VFSConnection.getDefaultFileSystemOptions("ftp",String.valueOf(StandardCharsets.ISO_8859_1));

    // Set passive mode
    ftpBuilder=FtpFileSystemConfigBuilder.getInstance();
    // In passive mode the client opens the data connection, which works through NAT and most
    // firewalls.
    ftpBuilder.setPassiveMode(fileSystemOptions,true);

    // Set default options
    connection.setFileSystemOptions(fileSystemOptions);
    
    // Add connection to list
    connections.addElement(connection);
    
    // Get next connection id
    uniqueId=VFSConnection.getUniqueConnectionID(connections);
    
    // Create new connection
    connection=new VFSConnection(fsm,uniqueId);

    // Build default settings
    properties=connection.getSettings();
    properties.setProperty("VAR_CONNECTION_NAME","FTP ftp.gnu.org");
    properties.setProperty("VAR_PROTOCOL","ftp");
    properties.setProperty("PARAM_HOST","ftp.gnu.org");
    properties.setProperty("PARAM_PORT","21");
    properties.setProperty("PARAM_PATH","/gnu");
    properties.setProperty("VAR_EXPERT_KEEP_ALIVE_SECONDS","10");
    properties.setProperty("VAR_EXPERT_KEEP_ALIVE","true");
    properties.setProperty("VAR_EXPERT_DISPLAY_BEFORE","true");

    // Create default options
    fileSystemOptions=VFSConnection.getDefaultFileSystemOptions("ftp",String.valueOf(StandardCharsets.ISO_8859_1));

    // Set passive mode
    ftpBuilder=FtpFileSystemConfigBuilder.getInstance();
    ftpBuilder.setPassiveMode(fileSystemOptions,true);

    // Set default options
    connection.setFileSystemOptions(fileSystemOptions);
    
    // Add connection to list
    connections.addElement(connection);
    
    // Get next connection id
    uniqueId=VFSConnection.getUniqueConnectionID(connections);
    
    // Create new connection
    connection=new VFSConnection(fsm,uniqueId);

    // Build default settings
    properties=connection.getSettings();
    properties.setProperty("VAR_CONNECTION_NAME","Google Drive");
    properties.setProperty("VAR_PROTOCOL","gdrive");
    properties.setProperty("PARAM_HOST","drive.google.com");
    properties.setProperty("PARAM_PATH","/");
    properties.setProperty("PARAM_USER","info");
    properties.setProperty("PARAM_SAVE_PWD","true");
    properties.setProperty("VAR_EXPERT_KEEP_ALIVE_SECONDS","10");
    properties.setProperty("VAR_EXPERT_KEEP_ALIVE","false");
    properties.setProperty("VAR_EXPERT_DISPLAY_BEFORE","true");

    // Create default options
    fileSystemOptions=VFSConnection.getDefaultFileSystemOptions(vfsLib.getSchemeGoogleDrive(),null);

    GDriveFileSystemConfigBuilder object2=new GDriveFileSystemConfigBuilder();

    object2.setAccountDisplayName(fileSystemOptions,"info");
    object2.setAccessToken(fileSystemOptions,"");
    object2.setUseTrash(fileSystemOptions,true);
    // Both timeouts are in seconds: 30 s to connect and 600 s (10 minutes) for a read.
    object2.setConnectTimeoutSeconds(fileSystemOptions,30);
    object2.setReadTimeoutSeconds(fileSystemOptions,600);

    // Set default options
    connection.setFileSystemOptions(fileSystemOptions);
    
    // Add connection to list
    connections.addElement(connection);

    // Get next connection id
    uniqueId=VFSConnection.getUniqueConnectionID(connections);
    
    // Create new connection
    connection=new VFSConnection(fsm,uniqueId);

    // Build default settings
    properties=connection.getSettings();
    properties.setProperty("VAR_CONNECTION_NAME","SFTP server-a (EC2)");
    properties.setProperty("VAR_PROTOCOL","sftp");
    properties.setProperty("PARAM_HOST","server-a.example");
    properties.setProperty("PARAM_PORT","22");
    properties.setProperty("PARAM_PATH","/home/ec2-user");
    properties.setProperty("PARAM_USER","ec2-user");
    properties.setProperty("PARAM_USER_PWD","");
    properties.setProperty("VAR_EXPERT_KEEP_ALIVE_SECONDS","10");
    properties.setProperty("VAR_EXPERT_KEEP_ALIVE","true");
    properties.setProperty("VAR_EXPERT_DISPLAY_BEFORE","true");

    // Create default options
    fileSystemOptions=VFSConnection.getDefaultFileSystemOptions("sftp",null);

    // Set key file
    try
    {
      // Any failure while building the identity is rethrown unchecked. That aborts this method and
      // leaves only the connections added so far in the list.
      SftpFileSystemConfigBuilder.getInstance().setIdentityProvider(fileSystemOptions,new IdentityProvider[] {new IdentityInfo(new File("P:\\Amazon\\EC2 KeyPairs\\Keypair-server-a.ppk"))});
    } // try
    catch (Throwable e)
    {
      throw new RuntimeException(e);
    } // catch (Throwable e)

    // Set default options
    connection.setFileSystemOptions(fileSystemOptions);

    // Add connection to list
    connections.addElement(connection);

    // Get next connection id
    uniqueId=VFSConnection.getUniqueConnectionID(connections);

    // Create new connection
    connection=new VFSConnection(fsm,uniqueId);

    // Build default settings
    properties=connection.getSettings();
    properties.setProperty("VAR_CONNECTION_NAME","SFTP nas (Synology)");
    properties.setProperty("VAR_PROTOCOL","sftp");
    properties.setProperty("PARAM_HOST","nas.example");
    properties.setProperty("PARAM_PORT","22");
    properties.setProperty("PARAM_PATH","/media/hdd");
    properties.setProperty("PARAM_USER","admin");
    properties.setProperty("VAR_EXPERT_KEEP_ALIVE_SECONDS","10");
    properties.setProperty("VAR_EXPERT_KEEP_ALIVE","true");
    properties.setProperty("VAR_EXPERT_DISPLAY_BEFORE","true");
    properties.setProperty("VAR_EXPERT_ENCODING",String.valueOf(StandardCharsets.ISO_8859_1));

    // Set default options
    connection.setFileSystemOptions(VFSConnection.getDefaultFileSystemOptions("ftp",String.valueOf(StandardCharsets.ISO_8859_1)));

    // Add connection to list
    connections.addElement(connection);

    // Get next connection id
    uniqueId=VFSConnection.getUniqueConnectionID(connections);

    // Create new connection
    connection=new VFSConnection(fsm,uniqueId);

    // Build default settings
    properties=connection.getSettings();
    properties.setProperty("VAR_CONNECTION_NAME","SFTP devvm (VM)");
    properties.setProperty("VAR_PROTOCOL","sftp");
    properties.setProperty("PARAM_HOST","devvm.example");
    properties.setProperty("PARAM_PORT","22");
    properties.setProperty("PARAM_PATH","/home/devuser");
    properties.setProperty("PARAM_USER","devuser");
    properties.setProperty("PARAM_USER_PWD","");
    properties.setProperty("VAR_EXPERT_KEEP_ALIVE_SECONDS","10");
    properties.setProperty("VAR_EXPERT_KEEP_ALIVE","true");
    properties.setProperty("VAR_EXPERT_DISPLAY_BEFORE","true");

    // Set default options
    connection.setFileSystemOptions(VFSConnection.getDefaultFileSystemOptions("sftp",null));

    // Add connection to list
    connections.addElement(connection);

    // Get next connection id
    uniqueId=VFSConnection.getUniqueConnectionID(connections);

    // Create new connection
    connection=new VFSConnection(fsm,uniqueId);

    // Build default settings
    properties=connection.getSettings();
    properties.setProperty("VAR_CONNECTION_NAME","SFTP workstation");
    properties.setProperty("VAR_PROTOCOL","sftp");
    properties.setProperty("PARAM_HOST","workstation.example");
    properties.setProperty("PARAM_PORT","22");
    properties.setProperty("PARAM_PATH","/home/devuser");
    properties.setProperty("PARAM_USER","devuser");
    properties.setProperty("PARAM_USER_PWD","");
    properties.setProperty("VAR_EXPERT_KEEP_ALIVE_SECONDS","10");
    properties.setProperty("VAR_EXPERT_KEEP_ALIVE","true");
    properties.setProperty("VAR_EXPERT_DISPLAY_BEFORE","true");

    // Set default options
    connection.setFileSystemOptions(VFSConnection.getDefaultFileSystemOptions("sftp",null));

    // Add connection to list
    connections.addElement(connection);

    // Get next connection id
    uniqueId=VFSConnection.getUniqueConnectionID(connections);
    
    // Create new connection
    connection=new VFSConnection(fsm,uniqueId);

    // Build default settings
    properties=connection.getSettings();
    properties.setProperty("VAR_CONNECTION_NAME","SFTP server-b (EC2)");
    properties.setProperty("VAR_PROTOCOL","sftp");
    properties.setProperty("PARAM_HOST","server-b.example");
    properties.setProperty("PARAM_PORT","22");
    properties.setProperty("PARAM_PATH","/home/ec2-user");
    properties.setProperty("PARAM_USER","ec2-user");
    properties.setProperty("PARAM_USER_PWD","");
    properties.setProperty("VAR_EXPERT_KEEP_ALIVE_SECONDS","10");
    properties.setProperty("VAR_EXPERT_KEEP_ALIVE","true");
    properties.setProperty("VAR_EXPERT_DISPLAY_BEFORE","true");

    // Create default options
    fileSystemOptions=VFSConnection.getDefaultFileSystemOptions("sftp",null);

    // Set key file
    try
    {
      SftpFileSystemConfigBuilder.getInstance().setIdentityProvider(fileSystemOptions,new IdentityProvider[] {new IdentityInfo(new File("P:\\Amazon\\EC2 KeyPairs\\Keypair-server-b.ppk"))});
    } // try
    catch (Throwable e)
    {
      throw new RuntimeException(e);
    } // catch (Throwable e)

    // Set default options
    connection.setFileSystemOptions(fileSystemOptions);
    
    // Add connection to list
    connections.addElement(connection);
  } // addDefaultConnections(...)
  
  /**
   * Print a key built from newly written security data, then exit
   * 
   * @param args No command line arguments
   */
  public static void runSelfTest(String[] args)
  {
    // Variables
    ByteArrayOutputStream out;
    ByteArrayInputStream in;
    SecurityData sd;
    
    try
    {
      // Write security data
      out=new ByteArrayOutputStream();
      sd=new SecurityData();
      
      sd.write(out,1024);
      out.flush();
      out.close();
      
      in=new ByteArrayInputStream(out.toByteArray());
      
      // substring(0,63) throws if the encoded key is shorter than 63 characters, and the empty
      // catch then prints nothing.
      System.out.println(KeyEncoder.encode(in,64).substring(0,63));
    } // try
    catch (Exception e)
    {}
    
    // This exits the JVM with status 0 whether or not the key was printed.
    System.exit(0);
  } // runSelfTest ()
} // SupportReport
