/*
 * Text run that JAXB can also marshal alone as a barcode root element.
 */
package com.quatalix.edp.db.doc.entity;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "barcode")
@SuppressWarnings("serial")
public class BarcodeText extends TextElement {

}
