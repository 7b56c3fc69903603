/*
 * An Ant task that turns the message codes of one domain and locale into a single HTML page. Ant,
 * or main, calls the setters first, and then execute. execute resolves the input and output paths,
 * checks the settings and reads a MessageCatalog. It writes UTF-8 text to the output file, or to
 * standard output when no output file is set. The page has an index of codes that links to
 * anchors, then one section per code. readDetails supplies each section's body from a per-code
 * HTML file, and the code's message is used when that file gives nothing. fail_on_error decides
 * whether bad settings and failures stop the build or are only logged or printed.
 */
package com.lf.commons.ant;

import com.lf.commons.core.AppContext;
import com.lf.commons.i18n.LocaleId;
import com.lf.commons.io.FileIO;
import com.lf.commons.messages.MessageCatalog;
import com.lf.commons.statusreport.StringUtil;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Vector;

import org.apache.commons.vfs2.FileObject;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * Synopsis: Create HTML files for CMS from message codes<br>
 */
public class MessageCodesHtmlTask extends Task {

  /**
   * Relative paths are tried from the working directory first, then under the project base dir;
   * readDetails uses the unresolved string.
   */
  private String input_dir = null;
  private String locale = null;
  /**
   * When null, the page goes to standard output.
   */
  private String output_file = null;
  private String message_domain = null;
  /**
   * Checked only when fail_on_error is set; then anything but "cms_html" is rejected.
   */
  private String format = null;
  /**
   * When false and the output file exists, execute only logs a message and writes nothing, even
   * with fail_on_error.
   */
  private boolean overwrite = false;
  private boolean fail_on_error = false;

  /**
   *
   * @param dir String
   */
  public void setInputDir(String dir) {
    input_dir = dir;
  }

  /**
   *
   * @param locale String
   */
  public void setLocale(String locale) {
    this.locale = locale;
  }

  /**
   *
   * @param file String
   */
  public void setOutputFile(String file) {
    output_file = file;
  }

  /**
   *
   * @param domain String
   */
  public void setMessageDomain(String domain) {
    message_domain = domain;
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
   * @param overwrite boolean
   */
  public void setOverwrite(boolean overwrite) {
    this.overwrite = overwrite;
  }

  /**
   *
   * @param fail_on_error boolean
   */
  public void setFailOnError(boolean fail_on_error) {
    this.fail_on_error = fail_on_error;
  }

  /**
   * Do conversion
   */
  public void execute() {
    // A missing input_dir becomes an empty path and skips the base-dir retry below.
    File in = new File(input_dir != null ? input_dir : "");
    if (input_dir != null && !in.exists() && !in.isAbsolute()) {
      in = new File(super.getProject().getBaseDir(), input_dir);
    }
    // Without fail_on_error a bad directory does not stop the task; the failure shows up later
    // when the catalog is read, and is caught below.
    if ((input_dir == null || input_dir.trim().isEmpty() || !in.exists()) && fail_on_error) {
      throw new BuildException("Input directory " + input_dir + " is not valid", super.getLocation());
    } else {
      File out = (output_file != null) ? new File(output_file) : null;
      if (out != null && !out.exists() && !out.isAbsolute()) {
        out = new File(super.getProject().getBaseDir(), output_file);
      }
      if (out != null && out.exists() && !overwrite) {
        super.log("Output file does already exist and must not be overwritten");
      } else {
        if (message_domain == null && fail_on_error) {
          throw new BuildException("Message domain " + message_domain + " is not valid", super.getLocation());
        } else {
          // With fail_on_error off, the format is not checked at all, so even a null format
          // produces cms_html output.
          if ((format != null && format.equals("cms_html")) || !fail_on_error) {
            OutputStream os = null;
            try {
              final MessageCatalog catalog = new MessageCatalog(message_domain, in);
              LocaleId loc = LocaleId.parse(locale);
              // Nothing is opened or written when the catalog has no codes for this locale.
              if (catalog.hasCodes(loc)) {
                if (output_file != null) {
                  // The output stream is opened only after codes are known to exist, so an empty
                  // catalog leaves any existing file untouched.
                  os = Files.newOutputStream(out.toPath());
                } else {
                  os = System.out;
                }
                // Both passes walk the same vector in the same order, so each index link at 125
                // finds its anchor at 135.
                Vector<String> codes = catalog.getCodes(loc);
                for (String code : codes) {
                  String message = catalog.getMessage(code, loc, false);
                  String header = "<a href=\"#" + code + "\">" + code + "</a>";
                  writeLine(os, header + "&nbsp;&nbsp;&nbsp;" + message + "<br/>\n");
                }
                writeLine(os, "<br/>&nbsp;<br/>\n");
                for (String code : codes) {
                  String message = catalog.getMessage(code, loc, false);
                  // readDetails returns null when its file is missing or unreadable, and the short
                  // message then serves as the body.
                  String details = readDetails(code, loc);
                  if (details == null) {
                    details = message;
                  }
                  writeLine(os, "<a name=\"" + code + "\"></a>\n");
                  writeLine(os, "<hr />\n");
                  writeLine(os, "<h2>" + code + ":&nbsp;" + message + "</h2>\n");
                  writeLine(os, details + "<br/>\n");
                }
                // Standard output is left open so later output from the JVM still works.
                if (os != System.out) {
                  os.flush();
                  os.close();
                }
              } else {
                String txt = "Input directory seems not to contain appropriate message codes files";
                if (fail_on_error) {
                  // This exception is thrown inside the try and is caught at 152, so with
                  // fail_on_error the build sees only the generic conversion error.
                  throw new BuildException(txt, super.getLocation());
                } else {
                  super.log(txt);
                }
              }
            } catch (Exception e) {
              // The stack trace is printed in every failure, because this task has no verbose
              // switch.
              e.printStackTrace();
              try {
                if (os != null && os != System.out) {
                  os.flush();
                  os.close();
                }
              } catch (Exception ex2) {}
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
   * @param os OutputStream
   * @param line String
   * @throws IOException
   */
  private static void writeLine(OutputStream os, String line) throws IOException {
    // The encoding is fixed at UTF-8 and cannot be configured.
    os.write(line.getBytes(StandardCharsets.UTF_8));
  }

  /**
   *
   * @param code String
   * @param loc LocaleInfo
   * @return String
   */
  private String readDetails(String code, LocaleId loc) {
    try {
      // Only the last four characters name the details file, so "ABC0012" looks up "0012.html". A
      // code shorter than four characters throws here; that is swallowed at 217 and the message is
      // used instead.
      code = code.substring(code.length() - 4);
      // Built from the raw input_dir and the locale's string form, giving
      // input_dir/<loc>/mcodes/0012.html.
      String filename = input_dir + '/' + loc + "/mcodes/" + code + ".html";
      File f = new File(filename);
      if (!f.exists() && !f.isAbsolute()) {
        f = new File(super.getProject().getBaseDir(), filename);
      }
      // With fail_on_error a missing file throws and passes through 217; in execute it turns into
      // the generic conversion error.
      if (!f.exists() && fail_on_error) {
        throw new BuildException("Message details file " + filename + " is not valid", super.getLocation());
      }
      final FileObject fo = AppContext.getVfsManager().resolveFile(f.getAbsolutePath());
      byte[] arr = FileIO.readBytes(fo);
      String content = new String(arr, StandardCharsets.UTF_8);
      StringBuilder buffer = new StringBuilder(0);
      boolean detail_start = false;
      String[] lines = StringUtil.splitLines(content, "UTF-8");
      for (String line : lines) {
        // Only a line that is exactly "<!--" opens a skipped block, and the flag is set before the
        // append check, so the marker itself is dropped. Comments within a line are kept.
        if (StringUtil.matchesRegex(line, "(^[<][\\!][\\-][\\-]$)")) {
          detail_start = true;
        }
        if (!detail_start) {
          buffer.append(line).append(System.getProperties().getProperty("line.separator"));
        }
        // The flag is cleared after the append check, so the "-->" line is dropped too. For the
        // lines a, <!--, b, -->, c only a and c remain.
        if (StringUtil.matchesRegex(line, "(^[\\-][\\-][>]$)")) {
          detail_start = false;
        }
      }
      return buffer.toString();
    } catch (BuildException e) { throw e; } catch (Exception e) {}
    return null;
  }

  /**
   *
   * @param args String[]
   */
  public static void main(String[] args) {
    // Sets the same attributes Ant would and runs the task outside a build.
    MessageCodesHtmlTask t = new MessageCodesHtmlTask();
    t.setInputDir("L:\\lf\\digester\\src\\" + "com\\lf\\digester\\core\\i18n");
    t.setLocale("eng_US");
    t.setMessageDomain("DIGEST");
    t.setFormat("cms_html");
    t.setOverwrite(true);
    t.setFailOnError(true);
    t.execute();
    System.exit(0);
  }

}
