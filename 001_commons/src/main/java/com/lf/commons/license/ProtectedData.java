package com.lf.commons.license;

/**
 * Key material handed to a licence along with its {@link Cryptor} and kept with it, e.g. for a
 * copy of the licence.
 */
public interface ProtectedData {
}
