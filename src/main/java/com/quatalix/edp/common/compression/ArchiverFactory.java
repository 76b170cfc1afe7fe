/*
 * Builds archive readers from a FileType. createArchiver checks the type once, and the Archiver it
 * returns, on each stream call, decompresses if needed and opens an ArchiveStream for the type's
 * format.
 */
package com.quatalix.edp.common.compression;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.compress.archivers.ArchiveException;
import org.apache.commons.compress.archivers.ArchiveStreamFactory;
import org.rauschig.jarchivelib.ArchiveFormat;

public final class ArchiverFactory {

	private ArchiverFactory() {
	}

	/**
	 * The archiver of the file type's archive format; a compressed archive (.tar.gz) is
	 * decompressed first.
	 *
	 * @throws IllegalArgumentException if the type is no archive
	 */
	public static Archiver createArchiver(final FileType fileType) {
		final ArchiveFormat format = fileType.getArchiveFormat();
		// A type with no archive format is refused here, before any stream is opened, so misuse
		// shows up when the archiver is built.
		if (format == null) {
			throw new IllegalArgumentException("Not an archive file type: " + fileType);
		}
		return new Archiver() {
			@Override
			public ArchiveStream stream(InputStream in) throws IOException {
				InputStream source = in;
				// For a .tar.gz the gzip layer is removed first, so the tar reader sees plain tar
				// bytes.
				if (fileType.getCompressionType() != null) {
					source = org.rauschig.jarchivelib.CompressorFactory
							.createCompressor(fileType.getCompressionType()).decompressingStream(in);
				}
				try {
					return new ArchiveStream(new ArchiveStreamFactory()
							.createArchiveInputStream(format.getName(), new BufferedInputStream(source)));
				} catch (ArchiveException e) {
					// Wrapped so the failure fits the interface's IOException signature.
					throw new IOException(e);
				}
			}
		};
	}
}
