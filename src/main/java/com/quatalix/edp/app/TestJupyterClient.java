/*
 * Runs a fixed sequence of notebook operations against a Jupyter-backed NotebookApi and prints
 * each result to standard output. main builds a Spring context from application-context.xml, takes
 * the NotebookApiFactory bean and asks it for the JUPYTER implementation, then passes that single
 * API object to each example helper in turn. Each helper builds a NotebookNote or NotebookPanel by
 * hand, sends it, and prints one field of what comes back. The panel steps and the rename address
 * the note by the file name "TestCreateMyNote.ipynb", so they rely on the create step having run
 * first.
 */
package com.quatalix.edp.app;

import com.quatalix.edp.notebook.NotebookApi;
import com.quatalix.edp.notebook.exception.NotebookException;
import com.quatalix.edp.notebook.factory.NotebookApiFactory;
import com.quatalix.edp.notebook.model.NotebookNote;
import com.quatalix.edp.notebook.model.NotebookPanel;
import com.quatalix.edp.notebook.model.NotebookProvider;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.web.client.HttpServerErrorException;

/**
 * Class to test Jupyter Client
 *
 */
public class TestJupyterClient {

    /**
     * Exec
     *
     * @param args
     *            arguments
     * @throws BeansException
     *             spring exception
     * @throws NotebookException
     *             notebook exception
     */
    public static void main(String[] args) throws BeansException, NotebookException {
        // Only HttpServerErrorException is caught here. A NotebookException or any other failure
        // leaves main at once, and every later step is skipped.
        try {
            ApplicationContext context = new ClassPathXmlApplicationContext("application-context.xml");

            NotebookApiFactory notebookApiFactory = context.getBean(NotebookApiFactory.class);
            NotebookApi notebookApi = notebookApiFactory.getNotebookApi(NotebookProvider.JUPYTER);
            
            // The note has to exist before any panel step runs, because those steps refer to it by
            // its file name.
            exampleCreateNote(notebookApi);
            exampleCreatePanel(notebookApi);

            // A second panel is created before the update, delete and execute steps, which address
            // panels by the id strings "1" and "0".
            exampleCreatePanel(notebookApi);
            exampleUpdatePanel(notebookApi);
            exampleDeletePanel(notebookApi);
            exampleExecutePanel(notebookApi);
            // The rename runs after all panel steps because they still address the note as
            // "TestCreateMyNote.ipynb".
            exampleUpdateNote(notebookApi);
            exampleDeleteNote(notebookApi);
        } catch (HttpServerErrorException e) {
            e.printStackTrace();
            // Prints the server's response body, which the stack trace alone does not show.
            System.out.println(e.getResponseBodyAsString());
        }
    }

    private static void exampleCreateNote(NotebookApi notebookApi) throws NotebookException {

        NotebookNote jupyterNote = new NotebookNote("TestCreateMyNote");
        jupyterNote = notebookApi.createNote(jupyterNote);
        System.out.println("Note created " + jupyterNote.getName());
    }

    private static void exampleUpdateNote(NotebookApi notebookApi) throws NotebookException {

        NotebookNote jupyterNote = new NotebookNote("TestCreateMyNote2", "TestCreateMyNote.ipynb");
        jupyterNote = notebookApi.updateNote(jupyterNote);
        System.out.println("Note Updated " + jupyterNote.getName());
    }

    private static void exampleDeleteNote(NotebookApi notebookApi) throws NotebookException {

        // The note is addressed here as "TestCreateMyNote2.ipynb", which matches the name given in
        // the update step, so deletion has to follow that step.
        NotebookNote jupyterNote = new NotebookNote("TestCreateMyNote2", "TestCreateMyNote2.ipynb");
        notebookApi.deleteNote(jupyterNote);
        System.out.println("Note Deleted");
    }

    private static void exampleCreatePanel(NotebookApi notebookApi) throws NotebookException {

        NotebookPanel jupyterPanel = new NotebookPanel("TestCreateMyNote.ipynb","TestCreateMyNote", "print('test')", "python2");
        jupyterPanel = notebookApi.createPanel(jupyterPanel);
        System.out.println("Panel created its id is " + jupyterPanel.getParagraphId());
    }

    private static void exampleExecutePanel(NotebookApi notebookApi) throws NotebookException {

        // Only the panel id and the note file name are supplied; the printed result comes from the
        // object that execute returns, not from this one.
        NotebookPanel jupyterPanel = new NotebookPanel("0" ,"TestCreateMyNote.ipynb");
        jupyterPanel = notebookApi.execute(jupyterPanel);

        System.out.println("The result of execution  " + jupyterPanel.getResult());
    }

    private static void exampleUpdatePanel(NotebookApi notebookApi) throws NotebookException {

        NotebookPanel jupyterPanel = new NotebookPanel("1", "TestCreateMyNote.ipynb");
        // Only the code is set before sending, and the value returned by updatePanel is ignored.
        jupyterPanel.setCode("print('New updated String panel')");
        notebookApi.updatePanel(jupyterPanel);
        System.out.println("Panel was updated.");
    }

    private static void exampleDeletePanel(NotebookApi notebookApi) throws NotebookException {

        NotebookPanel jupyterPanel = new NotebookPanel("0","TestCreateMyNote.ipynb");
        notebookApi.deletePanel(jupyterPanel);
        System.out.println("Panel was deleted from note.");
    }
}
