package com.lf.commons.modules.options;

import com.lf.commons.gui.handler.Transport;

/**
 * The file type options ("OptionsFileTypes") handed to the file handler of the main window.
 */
public class FileTypesOptions implements Transport {
}
