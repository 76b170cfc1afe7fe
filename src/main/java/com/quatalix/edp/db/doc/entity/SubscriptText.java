/*
 * Subscript text run, tagged sub in paragraph XML and in JSON type names.
 */
package com.quatalix.edp.db.doc.entity;

@SuppressWarnings("serial")
public class SubscriptText extends TextElement {
}
