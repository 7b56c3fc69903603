/*
 * An Ant task that merges entries from a second release notes file into the input file and writes
 * the result back over the input file. The setters turn Ant attributes into dates, product strings
 * and an array of version numbers, which execute passes unchanged to ReleaseNotesFile.merge. Both
 * files are read and checked as valid before the input file is opened for writing. The number of
 * merged entries is logged. fail_on_error decides whether bad paths or invalid files throw a
 * BuildException or are only logged.
 */
package com.lf.commons.ant;

import com.lf.commons.io.FileIO;
import com.lf.commons.statusreport.StringUtil;
import com.lf.commons.support.ReleaseNotesFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * Synopsis: Merge two XML release notes files<br>
 */
public class ReleaseNotesMergeTask extends Task {

  private String  inputFile = null;
  private String  mergeFile = null;
  /**
   * Set only when the string parses as yyyy-MM-dd; a failed parse keeps the previous value, null
   * by default.
   */
  private Date    startDate = null;
  private Date    endDate = null;
  private String  product = null;
  private String  productTitle = null;
  /**
   * Starts as an empty array, so merge receives an empty array rather than null when no versions
   * are set.
   */
  private String[] versionNumbers = new String[0];
  private String  encoding = null;
  private boolean failOnError = false;
  private boolean verbose = false;

  /**
   *
   * @param xml String
   */
  public void setInputFile(String xml) {
    this.inputFile = xml;
  }

  /**
   *
   * @param xml String
   */
  public void setMergeFile(String xml) {
    this.mergeFile = xml;
  }

  /**
   *
   * @param start String
   */
  public void setStartDate(String start) {
    // The parse exception is swallowed, so a bad date leaves the field unchanged and is not
    // reported.
    try {
      this.startDate = new SimpleDateFormat("yyyy-MM-dd").parse(start);
    } catch (Exception ex) {}
  }

  /**
   *
   * @param end String
   */
  public void setEndDate(String end) {
    try {
      this.endDate = new SimpleDateFormat("yyyy-MM-dd").parse(end);
    } catch (Exception ex) {}
  }

  /**
   *
   * @param prod String
   */
  public void setProduct(String prod) {
    this.product = prod;
  }

  /**
   *
   * @param title String
   */
  public void setProductTitle(String title) {
    this.productTitle = title;
  }

  /**
   *
   * @param vers String
   */
  public void setVersions(String vers) {
    try {
      // Collects the matches of a pattern for runs of digits; each element is cast to String when
      // copied into the array.
      Vector res = StringUtil.findMatches(vers, "([0-9]+)");
      int size = res.size();
      versionNumbers = new String[size];
      for (int i = 0; i < size; i++) {
        versionNumbers[i] = (String)res.elementAt(i);
      }
    } catch (Exception ex) {}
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
   * @param fail boolean
   */
  public void setFailOnError(boolean fail) {
    this.failOnError = fail;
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
    // Same resolution as the merge file: the working directory first, then the project base dir
    // for relative paths.
    File in = new File(inputFile != null ? inputFile : "");
    if (inputFile != null && !in.exists() && !in.isAbsolute()) {
      in = new File(super.getProject().getBaseDir(), inputFile);
    }
    if ((inputFile == null || inputFile.trim().isEmpty() || !in.exists()) && failOnError) {
      throw new BuildException("Input file " + inputFile + " is not valid", super.getLocation());
    } else {
      File mrg = new File(mergeFile != null ? mergeFile : "");
      if (mergeFile != null && !mrg.exists() && !mrg.isAbsolute()) {
        mrg = new File(super.getProject().getBaseDir(), mergeFile);
      }
      if ((mergeFile == null || mergeFile.trim().isEmpty() || !mrg.exists()) && failOnError) {
        throw new BuildException("Merge file " + mergeFile + " is not valid", super.getLocation());
      } else {
        // The result is written back over the input file, so that is the output checked here.
        File out = in;
        // A bare relative file name has no parent, and its absolute form gives the working
        // directory as the parent checked below.
        if (!out.isAbsolute()) {
          out = in.getAbsoluteFile();
        }
        if ((inputFile == null || inputFile.trim().isEmpty() || !out.getParentFile().exists())
              && failOnError) {
          throw new BuildException("Output file " + inputFile + " is not valid", super.getLocation());
        } else {
          InputStream is = null;
          FileOutputStream os = null;
          try {
            ReleaseNotesFile xmlfile = new ReleaseNotesFile();
            is = new FileInputStream(in);
            xmlfile.read(is);
            is.close();
            if (xmlfile.isValid()) {
              ReleaseNotesFile xmlmerg = new ReleaseNotesFile();
              is = new FileInputStream(mrg);
              xmlmerg.read(is);
              is.close();
              if (xmlmerg.isValid()) {
                // The merge returns the number of entries it added, which is logged with the merge
                // file's display path.
                int merged = xmlfile.merge(xmlmerg, startDate, endDate, product, productTitle, versionNumbers);
                super.log("Merged " + merged + " entries from file " + FileIO.displayPath(mrg));
                // The input file is overwritten only after both files have been read, checked and
                // merged, so an invalid merge file leaves it untouched.
                os = new FileOutputStream(in);
                xmlfile.write(os, encoding);
                os.flush();
                os.close();
              } else {
                String txt = "Merge file seems not to be a valid release notes file";
                // Thrown inside the try, so with failOnError the catch at 738 replaces it with the
                // generic conversion error.
                if (failOnError) {
                  throw new BuildException(txt, super.getLocation());
                } else {
                  super.log(txt);
                }
              }
            } else {
              String txt = "Input file seems not to be a valid release notes file";
              if (failOnError) {
                throw new BuildException(txt, super.getLocation());
              } else {
                super.log(txt);
              }
            }
          } catch (Exception e) {
            if (verbose) {
              e.printStackTrace();
            }
            if (is != null) try { is.close(); } catch (Exception ex1) {}
            // If writing fails after the output was opened, the input file may be left partly
            // rewritten.
            if (os != null) try { os.flush(); os.close(); } catch (Exception ex2) {}
            if (failOnError) {
              throw new BuildException("Unexpected error during conversion", super.getLocation());
            }
          }
        }
      }
    }
  }

  /**
   *
   * @param args String[]
   */
  public static void main(String[] args) {
    // Copies a release notes file to a temporary location and merges into the copy, so the source
    // file is not overwritten.
    try {
      byte[] content = FileIO.readBytes(new File("L:\\lf\\digester\\src\\com\\lf\\digester\\core\\i18n\\eng_US\\release_notes.xml"));
      String dest = "L:\\Temp\\release_notes.xml";
      FileIO.writeBytes(dest, content);
      ReleaseNotesMergeTask t = new ReleaseNotesMergeTask();
      t.setInputFile(dest);
      t.setMergeFile("L:\\lf\\commons\\src\\com\\lf\\commons\\core\\i18n\\eng_US\\release_notes.xml");
      t.setStartDate("2008-10-31");
      t.setProduct("commons");
      t.setProductTitle("Commons-Framework");
      t.setVersions("");
      t.execute();
      System.out.println("File " + dest + " has been merged");
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    System.exit(0);
  }

}
