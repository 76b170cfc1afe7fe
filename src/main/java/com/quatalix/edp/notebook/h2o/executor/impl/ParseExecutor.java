package com.quatalix.edp.notebook.h2o.executor.impl;

import com.quatalix.edp.notebook.exception.NotebookParseException;
import com.quatalix.edp.notebook.h2o.executor.AbstractH2OExecutor;
import com.quatalix.edp.notebook.model.NotebookPanel;
import com.quatalix.edp.notebook.util.FormParserUtil;

import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class ParseExecutor extends AbstractH2OExecutor {

    /**
     * Parse a H2O file.
     * Expected form: parseFiles key:value
     *
     * @param panel - parse command
     * @return - result of execution
     * @throws NotebookParseException if the panel code can not be parsed into a form
     */
    @Override
    public String execute(NotebookPanel panel) throws NotebookParseException {
        // get() throws instead of returning when the post gives no value, so a failed call
        // surfaces as an exception.
        return postForm(buildUrl(), getForm(panel), true, Object.class).get().toString();
    }

    private Map<String, String> getForm(NotebookPanel panel) throws NotebookParseException {
        try {
            // Drops the command word: "parseFiles a:b" leaves "a:b". Code without a space makes
            // indexOf return -1 and substring throw, and the catch reports that as
            // NotebookParseException.
            String setupParserContent = panel.getCode().substring(panel.getCode().indexOf(" ")).trim();
            return FormParserUtil.parseIntoForm(setupParserContent);
        } catch (Exception e) {
            throw new NotebookParseException("Invalid 'Parse' expression, expected: parseFiles key:value ", e);
        }
    }

    @Override
    protected String getPath() {
        return "/3/Parse";
    }
}
