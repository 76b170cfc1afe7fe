/*
 * Read-only accessors for the Zeppelin server host, a default note id, and the URL path templates
 * used for note and paragraph requests.
 */
package com.quatalix.edp.notebook.zeppelin.properties;

public interface ZeppelinProperties {

    public String getZeppelinHost();

    public String getZeppelingDefaultNoteId();

    public String getZeppelinCreateNotePath();

    public String getZeppelinDeleteNotePath();

    public String getZeppelinCreateParagraphPath();

    public String getZeppelinDeleteParagraphPath();

    public String getZeppelinRunParagraphPath();

}
