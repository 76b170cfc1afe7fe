package com.quatalix.edp.api.csr.view;

import java.time.Instant;

import lombok.Getter;
import lombok.Setter;

/** A stored CSR document as DocumentService hands it out. */
@Getter
@Setter
public class DocumentView {
	private Long id;
	private String name;
	private String guid;
	private String description;
	private String parsedDoc;
	private DocumentTypeView type;
	private EntityStatusView status;
	private String properties;
	private String tags;
	private String createdBy;
	private String modifiedBy;
	private Instant created;
	private Instant modified;
	/** Named as DocumentConverter calls it. */
	private String proectId;
}
