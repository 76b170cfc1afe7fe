package com.quatalix.edp.common.compression;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Decompresses a stream of one compression type.
 */
public interface Compressor {

	/** Writes the decompressed content of in to out; closes in, not out. */
	void decompress(InputStream in, OutputStream out) throws IOException;
}
