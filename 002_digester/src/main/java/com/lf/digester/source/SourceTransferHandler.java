package com.lf.digester.source;

import com.lf.vfslib.net.VFSURI;

import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.util.List;

import javax.swing.TransferHandler;

/**
 * Takes files dropped on a {@link SourceTargetPanel} or its table, and network addresses dropped as
 * text (one a line), as new entries of the panel, as long as dropping is enabled for the panel.
 */
public class SourceTransferHandler extends TransferHandler
{
	protected final SourceTargetPanel panel;

	/**
	 * Creates the handler and installs it on the table of the panel too, so drops on the rows
	 * arrive here.
	 *
	 * @param panel the panel
	 */
	public SourceTransferHandler(SourceTargetPanel panel)
	{
		this.panel = panel;
		panel.getTable().setTransferHandler(this);
	}

	@Override
	public boolean canImport(TransferSupport support)
	{
		// Dropping is refused while the panel disables it; importData asks again before taking
		// anything.
		return panel.isDropEnabled() && (support.isDataFlavorSupported(DataFlavor.javaFileListFlavor)
				|| support.isDataFlavorSupported(DataFlavor.stringFlavor));
	}

	@Override
	public boolean importData(TransferSupport support)
	{
		if (!canImport(support))
			return false;
		try
		{
			// When a drop offers both flavours, the file list is used and the text is ignored.
			if (support.isDataFlavorSupported(DataFlavor.javaFileListFlavor))
			{
				for (Object file : (List) support.getTransferable().getTransferData(DataFlavor.javaFileListFlavor))
					panel.addSource((File) file);
			}
			else
			{
				// \R splits at any line break (\n, \r\n or \r); blank lines are skipped and each
				// address is trimmed.
				for (String line : ((String) support.getTransferable().getTransferData(DataFlavor.stringFlavor)).split("\\R"))
					if (!line.trim().isEmpty())
						panel.addSource(new VFSURI(line.trim()));
			}
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}
}
