/*
 * Serves a model's sources from the Git repository in the folder named like the model under a root
 * fixed at construction. getFiles opens it with JGit, resolves HEAD and walks that commit's tree
 * to list the top level, list one folder's direct children, or return one file with its UTF-8
 * text; toGitFile turns each walk entry into a GitFile.
 */
package com.vserve.edp.git;

import com.vserve.edp.template.GitFile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Properties;

import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.api.errors.NoHeadException;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.eclipse.jgit.treewalk.TreeWalk;

/**
 * Reads the sources of a model from its Git repository: the repository named like the model under
 * the folder git.repo.root (system property, else application.properties, else ./data/git), at
 * its HEAD commit.
 */
public class GitUtil {

	private final File root;

	public GitUtil() {
		String dir = System.getProperty("git.repo.root");
		if (dir == null) {
			Properties properties = new Properties();
			// Absolute classpath resource path; a read error falls back to the default just as a
			// missing file does.
			try (InputStream in = GitUtil.class.getResourceAsStream("/application.properties")) {
				if (in != null) {
					properties.load(in);
				}
			} catch (IOException e) {
				// no settings file: the default folder is used
			}
			dir = properties.getProperty("git.repo.root", "./data/git");
		}
		root = new File(dir);
	}

	/**
	 * Lists the entries of a folder (a path ending in '/', or "" for the top) or answers the one
	 * file at the path with its text.
	 */
	public ArrayList<GitFile> getFiles(String model, String file) throws IOException, GitAPIException {
		File dir = new File(root, model);
		if (!dir.isDirectory()) {
			throw new FileNotFoundException("No Git repository for model " + model + " in " + root);
		}
		// findGitDir looks for .git in dir, then its parents; if none is found, dir itself is
		// taken as the Git folder.
		FileRepositoryBuilder builder = new FileRepositoryBuilder().readEnvironment().findGitDir(dir);
		if (builder.getGitDir() == null) {
			builder.setGitDir(dir);
		}
		// Repository and RevWalk are closed in reverse order however the method exits.
		try (Repository repository = builder.build(); RevWalk revWalk = new RevWalk(repository)) {
			ObjectId head = repository.resolve(Constants.HEAD);
			// HEAD resolves to null in a repository with no commits yet.
			if (head == null) {
				throw new NoHeadException("Repository of model " + model + " has no commit");
			}
			RevCommit commit = revWalk.parseCommit(head);
			// Path normalisation: "/" or "" list the top, "/src/" becomes folder "src", "src/a.py"
			// stays a file path.
			String path = file.startsWith("/") ? file.substring(1) : file;
			boolean folder = path.isEmpty() || path.endsWith("/");
			if (folder) {
				path = path.isEmpty() ? "" : path.substring(0, path.length() - 1);
			}
			ArrayList<GitFile> files = new ArrayList<>();
			// A fresh TreeWalk is not recursive, so only the top-level entries are listed, folders
			// included as dir entries.
			if (folder && path.isEmpty()) {
				try (TreeWalk walk = new TreeWalk(repository)) {
					walk.addTree(commit.getTree());
					while (walk.next()) {
						files.add(toGitFile(repository, walk));
					}
				}
				return files;
			}
			// forPath returns null when no entry has that path, else a walk positioned on it.
			try (TreeWalk walk = TreeWalk.forPath(repository, path, commit.getTree())) {
				if (walk == null) {
					throw new FileNotFoundException(file + " not found in the repository of model " + model);
				}
				if (!folder) {
					if (walk.getFileMode(0) == FileMode.TREE) {
						throw new FileNotFoundException(file + " is a folder of model " + model);
					}
					GitFile gitFile = toGitFile(repository, walk);
					gitFile.setContent(new String(repository.open(walk.getObjectId(0)).getBytes(), StandardCharsets.UTF_8));
					files.add(gitFile);
					return files;
				}
				if (walk.getFileMode(0) != FileMode.TREE) {
					throw new FileNotFoundException(file + " is no folder of model " + model);
				}
				// Entering the subtree makes next step through the folder's direct children only.
				walk.enterSubtree();
				while (walk.next()) {
					files.add(toGitFile(repository, walk));
				}
			}
			return files;
		}
	}

	private GitFile toGitFile(Repository repository, TreeWalk walk) throws IOException {
		GitFile gitFile = new GitFile();
		gitFile.setName(walk.getNameString());
		gitFile.setPath(walk.getPathString());
		// Hex id of the entry's blob or tree in this commit; folders keep size 0.
		gitFile.setSha(walk.getObjectId(0).name());
		if (walk.isSubtree()) {
			gitFile.setType("dir");
		} else {
			gitFile.setType("file");
			gitFile.setSize(repository.open(walk.getObjectId(0)).getSize());
		}
		return gitFile;
	}
}
