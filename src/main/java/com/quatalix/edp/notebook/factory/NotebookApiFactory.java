package com.quatalix.edp.notebook.factory;

import com.quatalix.edp.notebook.NotebookApi;
import com.quatalix.edp.notebook.exception.NotebookException;
import com.quatalix.edp.notebook.model.NotebookProvider;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

/**
 * A factory for creating NotebookApi objects.
 */
@Component
public class NotebookApiFactory {

    /** The h 2 o notebook. */
    @Autowired
    @Qualifier("h2oNotebook")
    private NotebookApi h2oNotebook;

    /** The zeppelin notebook. */
    @Autowired
    @Qualifier("zeppelinNotebook")
    private NotebookApi zeppelinNotebook;

	/** The jupyterNotebook. */
	@Autowired
	@Qualifier("jupyterNotebook")
	private NotebookApi jupyterNotebook;
    /**
     * Gets the notebook api.
     *
     * @param provider the provider
     * @return the notebook api
     * @throws NotebookException the notebook exception
     */
    public NotebookApi getNotebookApi(NotebookProvider provider) throws NotebookException {
        // A null provider makes this switch throw NullPointerException before any case is tried.
        // Each provider returns the bean injected under its qualifier name, so renaming a bean
        // breaks injection at startup.
        switch (provider) {
        case H2O:
            return h2oNotebook;

        case ZEPPELIN:
            return zeppelinNotebook;
        case JUPYTER:
            return jupyterNotebook;

        // Reached only by a NotebookProvider constant that has no case above.
        default:
            throw new NotebookException("Unkown notebook provider " + provider);
        }
    }
}
