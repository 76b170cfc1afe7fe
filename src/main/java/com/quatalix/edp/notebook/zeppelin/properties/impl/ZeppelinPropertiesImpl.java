/*
 * Supplies Zeppelin connection settings by looking up keys from application.properties in the
 * Spring Environment on every call, with no caching. Each getter maps one interface method to one
 * property key. getRequiredProperty throws IllegalStateException when a key is absent, so a
 * missing setting shows up only when the matching getter is first called, not at startup.
 */
package com.quatalix.edp.notebook.zeppelin.properties.impl;

import com.quatalix.edp.notebook.zeppelin.properties.ZeppelinProperties;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.PropertySource;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

/**
 * Registered under the bean name zeppelinProperties. The PropertySource annotation adds
 * application.properties from the classpath to the Environment that the getters read.
 */
@Component("zeppelinProperties")
@Configuration
@PropertySource(value = {"classpath:application.properties"})
public class ZeppelinPropertiesImpl implements ZeppelinProperties {

    // Property keys. Renaming one here requires the same change in application.properties.
    private static final String ZEPPELIN_HOST_PROPERTY_NAME = "zeppelin.host";

    private static final String ZEPPELIN_DEFAULT_NOTE_PROPERTY_NAME = "zeppelin.default.note.id";

    private static final String ZEPPELIN_NOTE_CREATE_PATH_PROPERTY_NAME = "zeppelin.note.create.path";

    private static final String ZEPPELIN_NOTE_DELETE_PATH_PROPERTY_NAME = "zeppelin.note.delete.path";

    private static final String ZEPPELIN_PARAGRAPH_CREATE_PATH_PROPERTY_NAME = "zeppelin.paragraph.create.path";

    private static final String ZEPPELIN_PARAGRAPH_DELETE_PATH_PROPERTY_NAME = "zeppelin.paragraph.delete.path";

    private static final String ZEPPELIN_PARAGRAPH_RUN_PATH_PROPERTY_NAME = "zeppelin.paragraph.run.path";

    @Autowired
    private Environment environment;

    @Override
    public String getZeppelinHost() {
        return environment.getRequiredProperty(ZEPPELIN_HOST_PROPERTY_NAME);
    }

    @Override
    public String getZeppelinCreateParagraphPath() {
        // The REST client expands path templates like this one with note and paragraph ids by
        // position, so placeholders must appear in note-then-paragraph order.
        return environment.getRequiredProperty(ZEPPELIN_PARAGRAPH_CREATE_PATH_PROPERTY_NAME);
    }

    @Override
    public String getZeppelinDeleteParagraphPath() {
        return environment.getRequiredProperty(ZEPPELIN_PARAGRAPH_DELETE_PATH_PROPERTY_NAME);
    }

    @Override
    public String getZeppelinRunParagraphPath() {
        return environment.getRequiredProperty(ZEPPELIN_PARAGRAPH_RUN_PATH_PROPERTY_NAME);
    }

    @Override
    public String getZeppelingDefaultNoteId() {
        return environment.getRequiredProperty(ZEPPELIN_DEFAULT_NOTE_PROPERTY_NAME);
    }


    @Override
    public String getZeppelinCreateNotePath() {
        return environment.getRequiredProperty(ZEPPELIN_NOTE_CREATE_PATH_PROPERTY_NAME);
    }

    @Override
    public String getZeppelinDeleteNotePath() {
        return environment.getRequiredProperty(ZEPPELIN_NOTE_DELETE_PATH_PROPERTY_NAME);
    }
}
