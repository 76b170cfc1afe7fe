/*
 * Bold text run that JAXB can also marshal alone as a b root element.
 */
package com.quatalix.edp.db.doc.entity;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "b")
@SuppressWarnings("serial")
public class BoldText extends TextElement {

}
