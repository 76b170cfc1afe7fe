/*
 * Plain text run, tagged t in paragraph XML and in JSON type names.
 */
package com.quatalix.edp.db.doc.entity;

@SuppressWarnings("serial")
public class RunText extends TextElement {

}
