package com.quatalix.edp.common.compression;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.rauschig.jarchivelib.ArchiveFormat;
import org.rauschig.jarchivelib.CompressionType;

/**
 * The archive and compression type of a file, known from its name's suffix (jarchivelib's FileType:
 * .zip, .tar, .tar.gz, .tgz, .gz, .bz2, .7z, ...). One instance per type, so instances compare with ==.
 */
public final class FileType {

	private static final Map<org.rauschig.jarchivelib.FileType, FileType> TYPES = new ConcurrentHashMap<>();

	public static final FileType UNKNOWN = of(org.rauschig.jarchivelib.FileType.UNKNOWN);

	private final org.rauschig.jarchivelib.FileType type;

	private FileType(org.rauschig.jarchivelib.FileType type) {
		this.type = type;
	}

	private static FileType of(org.rauschig.jarchivelib.FileType type) {
		return TYPES.computeIfAbsent(type, FileType::new);
	}

	/** The type of the file name, or UNKNOWN. */
	public static FileType get(String fileName) {
		return of(org.rauschig.jarchivelib.FileType.get(fileName));
	}

	public boolean isArchive() {
		return type.isArchive();
	}

	public boolean isCompressed() {
		return type.isCompressed();
	}

	public ArchiveFormat getArchiveFormat() {
		return type.getArchiveFormat();
	}

	public CompressionType getCompressionType() {
		return type.getCompressionType();
	}

	@Override
	public String toString() {
		return type.toString();
	}
}
