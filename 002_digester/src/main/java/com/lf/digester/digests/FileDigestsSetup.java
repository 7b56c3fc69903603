package com.lf.digester.digests;

import javax.swing.table.TableModel;

/**
 * The set-up of the file digests table of a {@link DigestBrowserPanel}: the model with the real
 * columns of the table, labelled with the panel's column names.
 */
public class FileDigestsSetup
{
	protected final TableModel model;

	/**
	 * Creates the set-up.
	 *
	 * @param panel the panel
	 */
	public FileDigestsSetup(DigestBrowserPanel panel)
	{
		// Starts with no rows. The model shows the panel's digest rows as soon as the panel holds
		// them.
		this(new FileDigestsTableModel(panel, new Object[0][], panel.digestColumnNames));
	}

	/**
	 * Lets each subclass supply the model of its own table.
	 */
	protected FileDigestsSetup(TableModel model)
	{
		this.model = model;
	}

	/** @return the model to be installed */
	public TableModel getModel()
	{
		return model;
	}
}
