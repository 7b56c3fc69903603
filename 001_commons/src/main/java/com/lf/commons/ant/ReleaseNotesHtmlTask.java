/*
 * An Ant task that converts an XML release notes file, read by ReleaseNotesFile, into an HTML
 * page. The page starts with an index of releases, each linking to an anchor. Then, for each
 * release, it gives a heading and, for each change, a title with a type icon, the change text and
 * a table of links, type, categories and editions. The locale named in the file is set on
 * AppContext before any labels are fetched. Label text comes from AppContext.getString keyed on
 * this class or on ReleaseNoteType. Paths are resolved against the project base dir, and
 * fail_on_error decides whether problems throw a BuildException or are only logged.
 */
package com.lf.commons.ant;

import com.lf.commons.core.AppContext;
import com.lf.commons.i18n.I18nBorders;
import com.lf.commons.i18n.I18nString;
import com.lf.commons.i18n.LocaleId;
import com.lf.commons.statusreport.TextJoiner;
import com.lf.commons.support.ReleaseNoteType;
import com.lf.commons.support.ReleaseNotesFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * Synopsis: Convert XML release notes file to clear HTML text for CMS<br>
 */
public class ReleaseNotesHtmlTask extends Task {

  /**
   * Image file names joined to the icon path prefix and chosen by change type in execute.
   */
  public static final String ICON_ADD          = "add_24.png";
  public static final String ICON_LIGHTBULB    = "lightbulb_on_24.png";
  public static final String ICON_BUG          = "bug_green_24.png";
  public static final String ICON_SHIELD       = "shield_green_24.png";
  public static final String ICON_ABOUT        = "about_24.png";

  private String  input_file = null;
  private String  output_file = null;
  private String  format = null;
  /**
   * Prefix for image src attributes; when null, execute uses a fixed resource path instead.
   */
  private String  icon_path = null;
  private boolean overwrite = false;
  /**
   * Charset name used by writeLine; null means the platform default.
   */
  private String  encoding = null;
  private boolean fail_on_error = false;
  /**
   * Only controls whether caught exceptions print their stack trace.
   */
  private boolean verbose = false;

  /**
   * Lists, with English text, the LABEL_ keys that execute looks up through AppContext.getString
   * for this class.
   */
  @I18nBorders (strings = {
        @I18nString(key = "LABEL_LINKS",      text = "Links"),
        @I18nString(key = "LABEL_CATEGORIES", text = "Categories"),
        @I18nString(key = "LABEL_EDITIONS",   text = "Editions"),
        @I18nString(key = "LABEL_CHANGES",    text = "Changes in version"),
        @I18nString(key = "LABEL_TYPE",       text = "Type")
  })
  public ReleaseNotesHtmlTask() {}

  /**
   *
   * @param xml String
   */
  public void setInputFile(String xml) {
    input_file = xml;
  }

  /**
   *
   * @param html String
   */
  public void setOutputFile(String html) {
    output_file = html;
  }

  /**
   *
   * @param format String
   */
  public void setFormat(String format) {
    this.format = format;
  }

  /**
   *
   * @param path String
   */
  public void setIconPath(String path) {
    icon_path = path;
    // Adds a trailing slash so that joining the prefix with an icon name gives a path, e.g. "img"
    // becomes "img/"; null stays null.
    if (icon_path != null && !icon_path.endsWith("/")) {
      icon_path += "/";
    }
  }

  /**
   *
   * @param overwrite boolean
   */
  public void setOverwrite(boolean overwrite) {
    this.overwrite = overwrite;
  }

  /**
   *
   * @param encoding String
   */
  public void setEncoding(String encoding) {
    this.encoding = encoding;
  }

  /**
   *
   * @param fail_on_error boolean
   */
  public void setFailOnError(boolean fail_on_error) {
    this.fail_on_error = fail_on_error;
  }

  /**
   *
   * @param verbose boolean
   */
  public void setVerbose(boolean verbose) {
    this.verbose = verbose;
  }

  /**
   * Do conversion
   */
  public void execute() {
    File in = new File(input_file != null ? input_file : "");
    if (input_file != null && !in.exists() && !in.isAbsolute()) {
      in = new File(super.getProject().getBaseDir(), input_file);
    }
    if ((input_file == null || input_file.trim().isEmpty() || !in.exists()) && fail_on_error) {
      throw new BuildException("Input file " + input_file + " is not valid", super.getLocation());
    } else {
      // Unlike the input, a relative output path is always placed under the project base dir, with
      // no working-directory check first.
      File out = new File(output_file != null ? output_file : "");
      if (output_file != null && !out.isAbsolute()) {
        out = new File(super.getProject().getBaseDir(), output_file);
      }
      // Only the parent directory must exist; the output file itself may be new.
      if ((output_file == null || output_file.trim().isEmpty() || !out.getParentFile().exists())
            && fail_on_error) {
        throw new BuildException("Output file " + output_file + " is not valid", super.getLocation());
      } else {
        // An existing file without overwrite is only logged, and nothing is written even when
        // fail_on_error is set.
        if (out.exists() && !overwrite) {
          super.log("Output file does already exist and must not be overwritten");
        } else {
          // Same rule as elsewhere: the format is checked only when fail_on_error is set.
          if ((format != null && format.equals("cms_html")) || !fail_on_error) {
            InputStream is = null;
            FileOutputStream os = null;
            try {
              final ReleaseNotesFile xmlfile = new ReleaseNotesFile();
              is = new FileInputStream(in);
              // The input is read fully and closed before the output file is created.
              xmlfile.read(is);
              is.close();
              if (xmlfile.isValid()) {
                os = new FileOutputStream(out);
                // Setting the file's locale on AppContext makes the labels and type texts below
                // come out in that language. If it fails, the current locale is kept.
                LocaleId currentLoc = xmlfile.getLocale();
                try {
                  if (currentLoc != null) {
                    AppContext.getInstance().setLocale(currentLoc);
                  }
                } catch (Exception ex) {
                  if (verbose) {
                    ex.printStackTrace();
                  }
                }
                // Name tables that translate uses at 471 to 477 to map raw property values to
                // display text.
                Hashtable<String, String> cats = xmlfile.getCategoryNames(true);
                Hashtable<String, String> editionNames = xmlfile.getEditionNames();
                Hashtable<String, String> typeNames = xmlfile.getTypeNames();
                // Each release is a Properties object carrying id, name and date.
                Vector<Properties> vers = xmlfile.getReleases();
                for (Properties rel : vers) {
                  String id = rel.getProperty("id");
                  String name = rel.getProperty("name");
                  String date = rel.getProperty("date");
                  String text = AppContext.getString(getClass(), "LABEL_CHANGES");
                  String header = "<a href=\"#" + id + "\">" + text + ' ' + name + " (" + date + ")</a>";
                  writeLine(os, header + "<br/>\n");
                }
                writeLine(os, "<br/>&nbsp;<br/>\n");
                // Walks the same vector as the index loop, so each index link finds its anchor
                // written at 416.
                for (Properties rel : vers) {
                  String id = rel.getProperty("id");
                  String name = rel.getProperty("name");
                  String date = rel.getProperty("date");
                  writeLine(os, "<a name=\"" + id + "\"></a>\n");
                  writeLine(os, "<hr />\n");
                  writeLine(os, "<h2>" + name + " (" + date + ")</h2>\n");
                  Vector<Properties> changes = xmlfile.getChanges(id, true);
                  for (Properties change : changes) {
                    String title = change.getProperty("title");
                    String changeType = change.getProperty("change");
                    String image = null;
                    String typeText = "";
                    String pre = ((icon_path != null) ? icon_path : "com/lf/commons/info/resource/");
                    // An unknown change type matches no case, which leaves image null and typeText
                    // empty, so the heading has no icon.
                    switch (changeType) {
                      case "new":
                        image = pre + ReleaseNotesHtmlTask.ICON_ADD;
                        typeText = AppContext.getString(ReleaseNoteType.class, "TYPE_NEW");
                        break;
                      case "enhancement":
                        image = pre + ReleaseNotesHtmlTask.ICON_LIGHTBULB;
                        typeText = AppContext.getString(ReleaseNoteType.class, "TYPE_ENHANCEMENT");
                        break;
                      case "bugfix":
                        image = pre + ReleaseNotesHtmlTask.ICON_BUG;
                        typeText = AppContext.getString(ReleaseNoteType.class, "TYPE_BUGFIX");
                        break;
                      case "security":
                        image = pre + ReleaseNotesHtmlTask.ICON_SHIELD;
                        typeText = AppContext.getString(ReleaseNoteType.class, "TYPE_SECURITY");
                        break;
                      case "misc":
                        image = pre + ReleaseNotesHtmlTask.ICON_ABOUT;
                        typeText = AppContext.getString(ReleaseNoteType.class, "TYPE_MISC");
                        break;
                    }
                    // The localized type text doubles as the image's alt text.
                    writeLine(os, "<h3>" + ((image != null) ? "<img align=\"top\" alt=\"" + typeText + "\" src=\"" + image + "\"/>&nbsp;&nbsp;" : "") + title + "</h3>\n");
                    String text = change.getProperty("text");
                    // Each pair of consecutive newlines becomes a visible paragraph break, so
                    // "a\n\nb" gives "a<br/> <br/>b"; single newlines are left as they are.
                    text = text.replaceAll("[\\n][\\n]", "<br/> <br/>");
                    writeLine(os, "<p>" + text + "</p>\n");
                    writeLine(os, "<table>\n");
                    TextJoiner links = new TextJoiner("&nbsp;&nbsp;");
                    // Links are numbered from 1 and read until the first number where either the
                    // name or the URL is missing. With 1 and 2 present and no name for 3, a link 4
                    // is never read.
                    int k = 1;
                    while (true) {
                      String linkName = change.getProperty("link_name_" + k);
                      String url = change.getProperty("link_url_" + k);
                      if (linkName != null && url != null) {
                        // A link with any other scheme is dropped, but k still advances so later
                        // links are still read.
                        if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("ftp://")) {
                          links.add("<a href=\"" + url + "\">" + linkName + "</a>");
                        }
                        k++;
                      } else {
                        break;
                      }
                    }
                    // The Links row appears only when at least one link was kept.
                    if (!links.toString().isEmpty()) {
                      String link_label = AppContext.getString(getClass(), "LABEL_LINKS");
                      writeLine(os, "<tr><td><b>" + link_label + ":</b>&nbsp;&nbsp;</td><td nowrap=\"nowrap\">" + links.toString() + "</td></tr>\n");
                    }
                    String value = xmlfile.translate(change.getProperty("change"), typeNames);
                    String lbl_type = AppContext.getString(getClass(), "LABEL_TYPE");
                    writeLine(os, "<tr><td><b>" + lbl_type + ":</b>&nbsp;&nbsp;</td><td nowrap=\"nowrap\">" + value + "</td></tr>\n");
                    value = xmlfile.translate(change.getProperty("categories"), cats);
                    String lbl_cats = AppContext.getString(getClass(), "LABEL_CATEGORIES");
                    writeLine(os, "<tr><td><b>" + lbl_cats + ":</b>&nbsp;&nbsp;</td><td>" + value + "</td></tr>\n");
                    value = xmlfile.translate(change.getProperty("editions"), editionNames);
                    String lbl_editions = AppContext.getString(getClass(), "LABEL_EDITIONS");
                    writeLine(os, "<tr><td><b>" + lbl_editions + ":</b>&nbsp;&nbsp;</td><td nowrap=\"nowrap\">" + value + "</td></tr>\n");
                    writeLine(os, "</table>\n");
                  }
                }
                // The input stream was already closed at 386; closing it again does nothing.
                is.close();
                os.flush();
                os.close();
              } else {
                String txt = "Input file seems not to be a valid release notes file";
                // Thrown inside the try, so the catch at 494 replaces this message with the
                // generic conversion error.
                if (fail_on_error) {
                  throw new BuildException(txt, super.getLocation());
                } else {
                  super.log(txt);
                }
              }
            } catch (Exception e) {
              if (verbose) {
                e.printStackTrace();
              }
              // The closes sit in separate try blocks so a failure on the input does not stop the
              // output from being closed.
              try {
                if (is != null) {
                  is.close();
                }
              } catch (Exception ex1) {}
              try {
                if (os != null) {
                  os.flush();
                  os.close();
                }
              } catch (Exception ex2) {}
              // Without fail_on_error the task ends quietly, and a partly written output file can
              // remain.
              if (fail_on_error) {
                throw new BuildException("Unexpected error during conversion", super.getLocation());
              }
            }
          } else {
            throw new BuildException("Conversion format " + format + " is not valid", super.getLocation());
          }
        }
      }
    }
  }

  /**
   *
   * @param os FileOutputStream
   * @param line String
   * @throws IOException
   */
  private void writeLine(FileOutputStream os, String line) throws IOException {
    // An unsupported encoding name throws here, which ends the conversion through the catch in
    // execute.
    if (encoding != null) {
      os.write(line.getBytes(encoding));
    } else {
      os.write(line.getBytes());
    }
  }

  /**
   *
   * @param args String[]
   */
  public static void main(String[] args) {
    // Runs the conversion outside a build with fixed settings; fail_on_error stays false.
    ReleaseNotesHtmlTask t = new ReleaseNotesHtmlTask();
    t.setFormat("cms_html");
    t.setInputFile("L:\\lf\\digester\\dist\\prod\\cms\\eng_US\\release_notes.xml");
    t.setOutputFile("L:\\lf\\digester\\dist\\prod\\cms\\eng_US\\release_notes.html");
    t.setOverwrite(true);
    System.out.println("out file=" + t.output_file);
    t.execute();
    System.exit(0);
  }

}
