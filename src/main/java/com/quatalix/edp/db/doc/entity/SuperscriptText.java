/*
 * Superscript text run, tagged sup in paragraph XML and in JSON type names.
 */
package com.quatalix.edp.db.doc.entity;

@SuppressWarnings("serial")
public class SuperscriptText extends TextElement {
}
