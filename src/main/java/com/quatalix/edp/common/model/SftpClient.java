package com.quatalix.edp.common.model;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * An SFTP client (JSch) that logs in with a password.
 */
public class SftpClient {

	private Session session;
	private ChannelSftp channel;

	public void connect(Profile profile) throws IOException, JSchException {
		JSch jsch = new JSch();
		int port = profile.getPort() != null ? profile.getPort() : 22;
		session = jsch.getSession(profile.getUsername(), profile.getHost(), port);
		session.setPassword(profile.getPassword());
		session.setConfig("StrictHostKeyChecking", "no");
		session.connect();
		channel = (ChannelSftp) session.openChannel("sftp");
		channel.connect();
	}

	/** The entries of the login folder, without "." and "..". */
	public Iterable<FileDetail> listFiles() throws IOException, JSchException {
		return listFiles(".");
	}

	public Iterable<FileDetail> listFiles(String folder) throws IOException, JSchException {
		List<FileDetail> files = new ArrayList<>();
		try {
			Vector<?> entries = channel.ls(folder);
			for (Object o : entries) {
				ChannelSftp.LsEntry entry = (ChannelSftp.LsEntry) o;
				String name = entry.getFilename();
				if (".".equals(name) || "..".equals(name)) {
					continue;
				}
				files.add(new FileDetail(name, entry.getAttrs().getSize(), entry.getAttrs().isDir()));
			}
		} catch (SftpException e) {
			throw new IOException(e);
		}
		return files;
	}

	/**
	 * The content of a remote file. With inMemory the file is read whole and the stream needs no
	 * open connection; else the stream reads from the connection.
	 */
	public InputStream download(String file, boolean inMemory) throws IOException, SftpException {
		if (inMemory) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			channel.get(file, out);
			return new ByteArrayInputStream(out.toByteArray());
		}
		return channel.get(file);
	}

	public void disconnect() {
		if (channel != null) {
			channel.disconnect();
			channel = null;
		}
		if (session != null) {
			session.disconnect();
			session = null;
		}
	}
}
