/*
 * Italic text run, tagged i in paragraph XML and in JSON type names.
 */
package com.quatalix.edp.db.doc.entity;

@SuppressWarnings("serial")
public class ItalicText extends TextElement {

}
