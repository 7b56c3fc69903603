package com.lf.commons.io;

/**
 * A data item that also tells the kind of its content, such as the texts, files, licence facts,
 * logs, status facts and screen shots of a status report.
 */
public interface DataSource extends DataItem {

	/**
	 * Gets the kind of the content.
	 *
	 * @return the MIME type, e.g. <code>text/plain</code>, or null if it is not known
	 */
	String getContentType();
}
