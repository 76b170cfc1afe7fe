/*
 * Builds a Compressor for a FileType's compression. The check and the jarchivelib compressor
 * lookup happen once, and each decompress call streams the decoded bytes into out.
 */
package com.quatalix.edp.common.compression;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.IOUtils;
import org.rauschig.jarchivelib.CompressionType;

public final class CompressorFactory {

	private CompressorFactory() {
	}

	/**
	 * The compressor of the file type's compression (jarchivelib).
	 *
	 * @throws IllegalArgumentException if the type is not compressed
	 */
	public static Compressor createCompressor(FileType fileType) {
		CompressionType compressionType = fileType.getCompressionType();
		// Types without a compression fail here instead of at decompress time.
		if (compressionType == null) {
			throw new IllegalArgumentException("Not a compressed file type: " + fileType);
		}
		final org.rauschig.jarchivelib.Compressor compressor =
				org.rauschig.jarchivelib.CompressorFactory.createCompressor(compressionType);
		return new Compressor() {
			@Override
			public void decompress(InputStream in, OutputStream out) throws IOException {
				// Closing the decompressing stream ends the read side, while out stays open for
				// the caller to flush and close.
				try (InputStream decompressed = compressor.decompressingStream(in)) {
					IOUtils.copy(decompressed, out);
				}
			}
		};
	}
}
