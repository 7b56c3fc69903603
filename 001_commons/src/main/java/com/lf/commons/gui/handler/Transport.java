package com.lf.commons.gui.handler;

/**
 * The options a file handler of the dock consults on how to treat the files of a type, such as
 * the file type options ("OptionsFileTypes").
 */
public interface Transport {
}
