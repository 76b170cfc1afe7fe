/*
 * Posts an H2O parse-setup request. Everything after the first space of the panel code is parsed
 * into a form and sent to /3/ParseSetup on the configured host. The response's string form becomes
 * the result.
 */
package com.quatalix.edp.notebook.h2o.executor.impl;

import com.quatalix.edp.notebook.exception.NotebookParseException;
import com.quatalix.edp.notebook.h2o.executor.AbstractH2OExecutor;
import com.quatalix.edp.notebook.model.NotebookPanel;
import com.quatalix.edp.notebook.util.FormParserUtil;

import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class SetupParseExecutor extends AbstractH2OExecutor {

    @Override
    public String execute(NotebookPanel panel) throws NotebookParseException {
        return postForm(buildUrl(), getForm(panel), true, Object.class).get().toString();
    }

    private Map<String, String> getForm(NotebookPanel panel) throws NotebookParseException {
        try {
            // Code with no space gives indexOf -1, so substring throws; that and any parser
            // failure are rethrown as NotebookParseException showing the expected syntax.
            String setupParserContent = panel.getCode().substring(panel.getCode().indexOf(" ")).trim();
            return FormParserUtil.parseIntoForm(setupParserContent);
        } catch (Exception e) {
            throw new NotebookParseException("Invalid 'Setup parser' expression, expected: setupParse source_frames: [ \"nfs:/filePath\" ] ", e);
        }
    }

    @Override
    protected String getPath() {
        return "/3/ParseSetup";
    }
}
