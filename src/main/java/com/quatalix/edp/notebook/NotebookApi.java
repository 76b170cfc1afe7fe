package com.quatalix.edp.notebook;

import com.quatalix.edp.notebook.exception.NotebookException;
import com.quatalix.edp.notebook.model.NotebookNote;
import com.quatalix.edp.notebook.model.NotebookPanel;

import javax.validation.Valid;

import org.springframework.stereotype.Component;
import org.springframework.validation.annotation.Validated;

@Component
@Validated
public interface NotebookApi {
	/**
	 * Execute paragraph.
	 *
	 * @param panel
	 *            the panel
	 * @return the notebook panel
	 * @throws NotebookException
	 *             the notebook exception
	 */
	public NotebookPanel execute(@Validated(NotebookPanel.OnExecute.class) @Valid NotebookPanel panel) throws NotebookException;

	/**
	 * Creates the note.
	 *
	 * @param note
	 *            the note
	 * @return the notebook note
	 * @throws NotebookException
	 *             the notebook exception
	 */
	public NotebookNote createNote(@Validated(NotebookNote.OnCreate.class) @Valid NotebookNote note) throws NotebookException;

	/**
	 * Update note.
	 *
	 * @param note
	 *            the note
	 * @return the notebook note
	 * @throws NotebookException
	 *             the notebook exception
	 */
	public NotebookNote updateNote(@Validated(NotebookNote.OnUpdate.class) @Valid NotebookNote note) throws NotebookException;

	/**
	 * Delete note.
	 *
	 * @param note
	 *            the note
	 * @throws NotebookException
	 *             the notebook exception
	 */
	public void deleteNote(@Validated(NotebookNote.OnDelete.class) @Valid NotebookNote note) throws NotebookException;

	/**
	 * Creates the panel.
	 *
	 * @param panel
	 *            the panel
	 * @return the notebook panel
	 * @throws NotebookException
	 *             the notebook exception
	 */
	public NotebookPanel createPanel(@Validated(NotebookPanel.OnCreate.class) @Valid NotebookPanel panel) throws NotebookException;

	/**
	 * Update panel.
	 *
	 * @param panel
	 *            the panel
	 * @return the notebook panel
	 * @throws NotebookException
	 *             the notebook exception
	 */
	public NotebookPanel updatePanel(@Validated(NotebookPanel.OnUpdate.class) @Valid NotebookPanel panel) throws NotebookException;

	/**
	 * Delete panel.
	 *
	 * @param panel
	 *            the panel
	 * @throws NotebookException
	 *             the notebook exception
	 */
	public void deletePanel(@Validated(NotebookPanel.OnDelete.class) @Valid NotebookPanel panel) throws NotebookException;

}
