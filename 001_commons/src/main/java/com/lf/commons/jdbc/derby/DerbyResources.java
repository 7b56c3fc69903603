package com.lf.commons.jdbc.derby;

import java.net.URL;

/**
 * Resources of the Derby database source.
 */
public final class DerbyResources
{
	/** The icon of Derby databases */
	public static final URL ICON = DerbyResources.class.getResource("/com/lf/commons/resource/data_16.png");

	/**
	 * Holds constants only, so there are no instances.
	 */
	private DerbyResources()
	{
	}
}
