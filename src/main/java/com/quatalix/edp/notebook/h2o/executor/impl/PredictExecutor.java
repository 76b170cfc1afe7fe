/*
 * Runs an H2O prediction. The panel code after its first space is parsed into a key/value form.
 * That form's "model" and "form" values fill the predictions URL template, and the same form is
 * posted to that URL. The response's string form is returned.
 */
package com.quatalix.edp.notebook.h2o.executor.impl;

import com.quatalix.edp.notebook.exception.NotebookParseException;
import com.quatalix.edp.notebook.h2o.executor.AbstractH2OExecutor;
import com.quatalix.edp.notebook.model.NotebookPanel;
import com.quatalix.edp.notebook.util.FormParserUtil;

import java.util.Map;

import org.springframework.stereotype.Component;
import org.springframework.web.util.UriComponents;
import org.springframework.web.util.UriComponentsBuilder;

@Component
public class PredictExecutor extends AbstractH2OExecutor {

    @Override
    public String execute(NotebookPanel panel) throws NotebookParseException {
        Map<String, String> form = getForm(panel);
        // The form is parsed once and used twice: for the URL path and as the posted body.
        return postForm(buildUrl(form), form, true, Object.class).get().toString();
    }

    protected String buildUrl(Map<String, String>  form) throws NotebookParseException {
        UriComponents uriComponents = UriComponentsBuilder.newInstance()
                                                          .scheme("http")
                                                          .host(getProperties().getH2OHost())
                                                          .path(getPath())
                                                          .buildAndExpand(form.get("model"), form.get("form"));
        return uriComponents.toUriString();
    }

    private Map<String, String> getForm(NotebookPanel panel) throws NotebookParseException {
        try {
            // For "predict model:m1, form:f1" the text after the first space, trimmed, is
            // "model:m1, form:f1". Code without a space makes indexOf return -1 and substring
            // throw, which the catch below reports.
            String setupParserContent = panel.getCode().substring(panel.getCode().indexOf(" ")).trim();
            return FormParserUtil.parseIntoForm(setupParserContent);
        } catch (Exception e) {
            throw new NotebookParseException("Invalid 'predict' expression, expected: predict key:value, key2:value ", e);
        }
    }

    @Override
    protected String getPath() {
        return "/3/Predictions/models/{modelName}/frames/{frameName}";
    }
}
