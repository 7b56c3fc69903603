package com.lf.commons.io;

/**
 * The I/O context handed to file checkers and passed on to their result views, which name the
 * types of files through it.
 */
public interface Logger extends FileTypeNamer {
}
