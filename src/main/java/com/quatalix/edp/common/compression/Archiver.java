package com.quatalix.edp.common.compression;

import java.io.IOException;
import java.io.InputStream;

/**
 * Opens an archive of one type (compressed or not) for reading.
 */
public interface Archiver {

	ArchiveStream stream(InputStream in) throws IOException;
}
