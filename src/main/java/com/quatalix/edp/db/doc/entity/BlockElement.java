package com.quatalix.edp.db.doc.entity;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * A block of a document: a paragraph, a table or an image. In JSON the "name" property says
 * which (p, table, image), as the element name does in the XML that fop/document.xsl reads.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "name")
@JsonSubTypes({
        @JsonSubTypes.Type(name = "p", value = ParagraphElement.class),
        @JsonSubTypes.Type(name = "table", value = TableElement.class),
        @JsonSubTypes.Type(name = "image", value = ImageElement.class),
})
public abstract class BlockElement {
}
