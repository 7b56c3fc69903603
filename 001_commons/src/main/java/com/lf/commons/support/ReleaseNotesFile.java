package com.lf.commons.support;

import com.lf.commons.core.AppContext;
import com.lf.commons.i18n.LocaleId;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * A release notes file (<code>release_notes.xml</code>): the categories and editions it names,
 * then its releases, newest first, each with its changes:
 * <pre>
 * &lt;release_notes locale="eng_US"&gt;
 *   &lt;categories&gt;&lt;category id="gui"&gt;User interface&lt;/category&gt;&lt;/categories&gt;
 *   &lt;editions&gt;&lt;edition id="ce"&gt;Community Edition&lt;/edition&gt;&lt;/editions&gt;
 *   &lt;release id="100" name="1.0.0" date="2024-01-15"&gt;
 *     &lt;change type="new" categories="gui" editions="ce"&gt;
 *       &lt;title&gt;...&lt;/title&gt;
 *       &lt;text&gt;... (a blank line starts a new paragraph)&lt;/text&gt;
 *       &lt;link name="..." url="https://..."/&gt;
 *     &lt;/change&gt;
 *   &lt;/release&gt;
 * &lt;/release_notes&gt;
 * </pre>
 * The change type is one of the ids of {@link ReleaseNoteType}; categories and editions are
 * lists of ids, separated by commas or blanks. A change or category marked
 * <code>internal="true"</code> is left out of the public notes. Dates are written
 * <code>yyyy-MM-dd</code>.
 */
public class ReleaseNotesFile {

    /** The name of the root element. */
    private static final String ROOT = "release_notes";

    /** The document read, or null before reading or if it was no XML. */
    private Document document;

    /**
     * Creates an empty release notes file; {@link #read(InputStream)} fills it.
     */
    public ReleaseNotesFile() {
    }

    /**
     * Reads release notes. Text that is no XML leaves the notes invalid.
     *
     * @param in the stream of the XML text (not closed)
     * @throws IOException if the stream cannot be read
     */
    public void read(InputStream in) throws IOException {
        try {
            // A stream that is not XML throws JDOMException here. A stream that cannot be read
            // throws IOException, which is passed on and leaves the previous document in place.
            document = new SAXBuilder().build(in);
        } catch (JDOMException e) {
            document = null;
        }
    }

    /**
     * Tells whether the text read is a release notes file.
     *
     * @return true if it is
     */
    public boolean isValid() {
        // XML with another root element also counts as invalid. All other getters and merge need
        // isValid() to be true, because they call document.getRootElement() without a check.
        return document != null && document.getRootElement().getName().equals(ROOT);
    }

    /**
     * Gets the locale the notes are written for.
     *
     * @return the locale, or null if the notes name none or an invalid one
     */
    public LocaleId getLocale() {
        try {
            // A missing attribute and anything else LocaleId.parse throws both become null.
            return LocaleId.parse(document.getRootElement().getAttributeValue("locale"));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Gets the names of the categories.
     *
     * @param publicOnly true to leave out the internal categories
     * @return the names by id
     */
    public Hashtable<String, String> getCategoryNames(boolean publicOnly) {
        return getNames("categories", "category", publicOnly);
    }

    /**
     * Gets the names of the editions.
     *
     * @return the names by id
     */
    public Hashtable<String, String> getEditionNames() {
        return getNames("editions", "edition", false);
    }

    /**
     * Gets the names of the change types, in the current language.
     *
     * @return the names by type id
     */
    public Hashtable<String, String> getTypeNames() {
        // The file is not read here; the names come from the current language each time.
        Hashtable<String, String> names = new Hashtable<String, String>();
        for (int i = 0; i < ReleaseNoteType.IDS.length; i++) {
            names.put(ReleaseNoteType.IDS[i], AppContext.getString(ReleaseNoteType.class, ReleaseNoteType.KEYS[i]));
        }
        return names;
    }

    /**
     * Gets the releases in the order of the file.
     *
     * @return per release the properties <code>id</code>, <code>name</code> and <code>date</code>
     */
    public Vector<Properties> getReleases() {
        Vector<Properties> releases = new Vector<Properties>();
        for (Element release : children(document.getRootElement(), "release")) {
            Properties props = new Properties();
            // A missing attribute is stored as an empty string, because Properties refuses null
            // values.
            props.setProperty("id", release.getAttributeValue("id", ""));
            props.setProperty("name", release.getAttributeValue("name", ""));
            props.setProperty("date", release.getAttributeValue("date", ""));
            releases.add(props);
        }
        return releases;
    }

    /**
     * Gets the changes of a release.
     *
     * @param releaseId the id of the release
     * @param publicOnly true to leave out the internal changes
     * @return per change the properties <code>title</code>, <code>change</code> (the type id),
     *         <code>text</code>, <code>categories</code>, <code>editions</code> and, numbered from 1,
     *         <code>link_name_k</code> and <code>link_url_k</code>; empty if there is no such release
     */
    public Vector<Properties> getChanges(String releaseId, boolean publicOnly) {
        Vector<Properties> changes = new Vector<Properties>();
        for (Element release : children(document.getRootElement(), "release")) {
            // Every release with this id adds its changes, so duplicate ids give the changes of
            // all of them.
            if (!release.getAttributeValue("id", "").equals(releaseId)) {
                continue;
            }
            for (Element change : children(release, "change")) {
                if (publicOnly && isInternal(change)) {
                    continue;
                }
                Properties props = new Properties();
                // getChildTextTrim gives null when the change has no title element.
                props.setProperty("title", change.getChildTextTrim("title") != null ? change.getChildTextTrim("title") : "");
                props.setProperty("change", change.getAttributeValue("type", ""));
                // For example "\n  First\n  second\n\n  Next\n" becomes "First\nsecond\n\nNext".
                String text = change.getChildText("text");
                // lines lose the indentation of the XML, so blank lines separate paragraphs
                props.setProperty("text", text != null ? text.trim().replaceAll("[ \\t]*\\n[ \\t]*", "\n") : "");
                props.setProperty("categories", change.getAttributeValue("categories", ""));
                props.setProperty("editions", change.getAttributeValue("editions", ""));
                // A link without a name or a url is skipped and uses no number, so the numbers
                // have no gaps. A reader can stop at the first k that is missing.
                int k = 1;
                for (Element link : children(change, "link")) {
                    String name = link.getAttributeValue("name");
                    String url = link.getAttributeValue("url");
                    if (name != null && url != null) {
                        props.setProperty("link_name_" + k, name);
                        props.setProperty("link_url_" + k, url);
                        k++;
                    }
                }
                changes.add(props);
            }
        }
        return changes;
    }

    /**
     * Translates a list of ids into their names.
     *
     * @param ids the ids, separated by commas or blanks, or null
     * @param names the names by id
     * @return the names of the ids that have one, separated by commas
     */
    public String translate(String ids, Hashtable<String, String> names) {
        StringBuilder text = new StringBuilder();
        // The trim keeps leading blanks from making an empty first id. With ids " gui, db x" and
        // names for gui and db, the result is "User interface, Database", and x is dropped.
        for (String id : (ids != null ? ids.trim() : "").split("[,\\s]+")) {
            String name = names.get(id);
            if (name != null) {
                text.append(text.length() > 0 ? ", " : "").append(name);
            }
        }
        return text.toString();
    }

    /**
     * Merges the changes of other release notes, for example those of a library, into these. A
     * change goes into the release of these notes that came out first on or after the date of its
     * own release; changes newer than all releases here are not merged. The merged changes are put
     * in the category of their product, which is added to the categories here; the editions they
     * name are added too.
     *
     * @param other the notes to take the changes from
     * @param start the earliest release date of the changes taken, or null
     * @param end the latest release date of the changes taken, or null
     * @param product the category id of the product of the other notes, or null to keep the
     *        categories of the changes
     * @param productTitle the name of that category, or null to name it by its id
     * @param versions the ids of the releases of the other notes whose changes are taken, or
     *        none for all
     * @return the number of changes merged
     */
    public int merge(ReleaseNotesFile other, Date start, Date end, String product, String productTitle,
            String[] versions) {
        // Both files must be valid. versions must not be null; pass an empty array to take all
        // releases.
        Element root = document.getRootElement();
        int merged = 0;
        for (Element source : children(other.document.getRootElement(), "release")) {
            // Releases of the other notes with no date or an unreadable date are skipped. The
            // bounds are inclusive: a date equal to start or end is taken.
            Date date = parseDate(source.getAttributeValue("date"));
            if (date == null || (start != null && date.before(start)) || (end != null && date.after(end))
                    || (versions.length > 0 && !Arrays.asList(versions).contains(source.getAttributeValue("id")))) {
                continue;
            }
            Element target = null;
            Date targetDate = null;
            // Picks the earliest release here dated on or after the source date. With releases
            // here on day 10 and day 40, a source on day 20 goes to day 40, and a source on day 50
            // is skipped. With equal dates the first one in the file wins.
            for (Element release : children(root, "release")) {
                Date d = parseDate(release.getAttributeValue("date"));
                if (d != null && !d.before(date) && (targetDate == null || d.before(targetDate))) {
                    target = release;
                    targetDate = d;
                }
            }
            if (target == null) {
                continue;
            }
            for (Element change : children(source, "change")) {
                // The copy leaves the other notes unchanged and has no parent, which JDOM requires
                // before it can be added elsewhere. The internal flag is copied along with it.
                Element copy = (Element) change.clone();
                if (product != null) {
                    // The product replaces every category the change had.
                    copy.setAttribute("categories", product);
                }
                target.addContent(copy);
                merged++;
            }
        }
        // The lists are only touched when at least one change was merged.
        if (merged > 0) {
            if (product != null) {
                addName(root, "categories", "category", product, productTitle != null ? productTitle : product);
            }
            // All editions of the other notes are added, not only the ones the merged changes
            // name. An id that exists here keeps its name here.
            for (Element edition : children(other.document.getRootElement().getChild("editions"), "edition")) {
                addName(root, "editions", "edition", edition.getAttributeValue("id", ""), edition.getText());
            }
        }
        return merged;
    }

    /**
     * Writes the release notes as XML.
     *
     * @param out the stream (not closed)
     * @param encoding the character set, or null for UTF-8
     * @throws IOException if the stream cannot be written
     */
    public void write(OutputStream out, String encoding) throws IOException {
        // The pretty format indents the file again, so the original layout of the text is not
        // kept.
        Format format = Format.getPrettyFormat().setEncoding(encoding != null ? encoding : "UTF-8");
        new XMLOutputter(format).output(document, out);
    }

    private Hashtable<String, String> getNames(String listName, String itemName, boolean publicOnly) {
        Hashtable<String, String> names = new Hashtable<String, String>();
        // A missing list gives an empty map. When an id appears twice, the later item wins.
        for (Element item : children(document.getRootElement().getChild(listName), itemName)) {
            if (!(publicOnly && isInternal(item))) {
                names.put(item.getAttributeValue("id", ""), item.getTextTrim());
            }
        }
        return names;
    }

    private static void addName(Element root, String listName, String itemName, String id, String name) {
        Element list = root.getChild(listName);
        if (list == null) {
            // With no release, indexOf gives -1 and Math.max puts the new list first.
            list = new Element(listName);
            // the lists come before the releases
            root.addContent(Math.max(0, root.indexOf(root.getChild("release"))), list);
        }
        for (Element item : children(list, itemName)) {
            // An id that is already in the list keeps its name, so a new productTitle does not
            // replace it.
            if (item.getAttributeValue("id", "").equals(id)) {
                return;
            }
        }
        list.addContent(new Element(itemName).setAttribute("id", id).setText(name));
    }

    @SuppressWarnings("unchecked")
    private static List<Element> children(Element parent, String name) {
        // A missing parent gives an empty list, so callers can loop without a null check. The cast
        // is needed because JDOM gives a raw List.
        return (parent == null) ? new Vector<Element>() : (List<Element>) parent.getChildren(name);
    }

    private static boolean isInternal(Element element) {
        // Only the exact lowercase text "true" marks an element internal.
        return "true".equals(element.getAttributeValue("internal"));
    }

    private static Date parseDate(String text) {
        if (text == null) {
            return null;
        }
        try {
            // A new format is made on each call because SimpleDateFormat is not thread-safe.
            // Non-lenient parsing turns a month 13 or a day 32 into null instead of rolling it
            // over.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            format.setLenient(false);
            return format.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
