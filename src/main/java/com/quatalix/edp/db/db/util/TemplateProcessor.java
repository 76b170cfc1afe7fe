/*
 * Renders a FreeMarker template string against a property map through one shared instance holding
 * one shared Configuration. Each call parses the template text afresh and collects the output in a
 * string, so nothing is cached between calls.
 */
package com.quatalix.edp.db.db.util;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Map;

import freemarker.template.Configuration;
import freemarker.template.Template;
import freemarker.template.TemplateException;

/**
 * Fills a document template (FreeMarker syntax, e.g. ${name} or <#list table.body as row>) with
 * the given properties.
 */
public class TemplateProcessor {

    private static final TemplateProcessor INSTANCE = new TemplateProcessor();

    /**
     * Created once with the singleton; pinning the version keeps template behaviour to that
     * version's rules.
     */
    private final Configuration configuration = new Configuration(Configuration.VERSION_2_3_32);

    private TemplateProcessor() {
    }

    public static TemplateProcessor getInstance() {
        return INSTANCE;
    }

    public String process(String template, Map<String, Object> properties) throws IOException {
        // Syntax errors in the template text surface here directly as IOException, since
        // FreeMarker's parse exception extends it.
        Template t = new Template("document", new StringReader(template), configuration);
        StringWriter out = new StringWriter();
        try {
            t.process(properties, out);
        } catch (TemplateException e) {
            throw new IOException(e);
        }
        return out.toString();
    }
}
