package com.quatalix.edp.notebook.zeppelin.rest.model;

/**
 * A paragraph to create: its title and its text (the interpreter line followed by the code).
 */
public class ZeppelinCreateParagraphRequest implements ZeppelinRestRequest {

    private String title;
    private String text;

    public ZeppelinCreateParagraphRequest(String title, String text) {
        this.title = title;
        this.text = text;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
