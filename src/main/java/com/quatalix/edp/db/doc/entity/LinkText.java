package com.quatalix.edp.db.doc.entity;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A run of text that links to href.
 */
@XmlRootElement(name = "link")
public class LinkText extends TextElement {

    private String href;

    @XmlAttribute
    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }
}
