package com.quatalix.edp.io.handler.runner;

import com.quatalix.edp.common.exception.DbException;
import com.quatalix.edp.io.exception.ApplicationException;

import java.io.File;
import java.io.IOException;

import org.hibernate.HibernateException;
import org.springframework.stereotype.Service;

@Service
public class EdpRulesRunner {
    /**
     * MessageFormat-style pattern: {0} takes the file, {1} the field and {2} the row, in that
     * order.
     */
    private static final String TITLE_FORMAT = "File {0} validation error. Field {1} not valid in row {2}.";
    private static final String CONTENT_FORMAT = "Error message - {0}";

    public void executeRules(String dataStoreName, File inputTempFile) {
        try {
            doExecuteRules(dataStoreName, inputTempFile);
        } catch (Exception e) {
            // failures are ignored
        }
    }


    public void doExecuteRules(String dataStoreName, File inputTempFile) throws ApplicationException, IOException, HibernateException, DbException {
    }
}
