/*
 * Defines uploading, listing, text search, replacement and deletion of documents as DocumentView
 * results; when method validation is active, @Validated with @NotNull rejects a null user name or
 * file before the implementation runs.
 */
package com.quatalix.edp.api.csr.service;

import com.quatalix.edp.api.csr.view.DocumentView;

import java.io.IOException;
import java.util.List;

import javax.validation.constraints.NotNull;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.multipart.MultipartFile;

@Validated
public interface DocumentService {

    DocumentView upload(@NotNull String userName, @NotNull MultipartFile file,Long projectId) throws IOException;

    List<DocumentView> findAll();

	List<DocumentView> findAllByText(String freeText);

	DocumentView update(@NotNull String userName, @NotNull MultipartFile file, Long documentId) throws IOException;

	void delete(Long id);

}
