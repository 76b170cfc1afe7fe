/*
 * Underlined text run, tagged u in paragraph XML and in JSON type names.
 */
package com.quatalix.edp.db.doc.entity;

@SuppressWarnings("serial")
public class UnderlineText extends TextElement {
}
