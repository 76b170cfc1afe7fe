package com.quatalix.edp.common.compression;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.ArchiveInputStream;

/**
 * Reads an archive entry by entry: after getNextEntry, the stream reads that entry's content.
 */
public class ArchiveStream extends InputStream {

	private final ArchiveInputStream in;
	private ArchiveEntry currentEntry;

	public ArchiveStream(ArchiveInputStream in) {
		this.in = in;
	}

	/** Moves to the next entry; null when there is none. */
	public ArchiveEntry getNextEntry() throws IOException {
		currentEntry = in.getNextEntry();
		return currentEntry;
	}

	public ArchiveEntry getCurrentEntry() {
		return currentEntry;
	}

	@Override
	public int read() throws IOException {
		return in.read();
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		return in.read(b, off, len);
	}

	@Override
	public void close() throws IOException {
		in.close();
	}
}
