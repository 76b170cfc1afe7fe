/*
 * Exposes one GET endpoint that runs a scripted pass over the notebook API. It gets the Jupyter
 * client from the injected factory and hands it to private static helpers, each making one call
 * with hard-coded note and panel values. The helpers share no state in this class and depend on
 * each other only through what the remote provider holds, so their order in save decides the
 * outcome. Results go to standard output rather than into the response.
 */
package com.quatalix.edp.catalog.controller;

import com.quatalix.edp.notebook.NotebookApi;
import com.quatalix.edp.notebook.exception.NotebookException;
import com.quatalix.edp.notebook.factory.NotebookApiFactory;
import com.quatalix.edp.notebook.model.NotebookNote;
import com.quatalix.edp.notebook.model.NotebookPanel;
import com.quatalix.edp.notebook.model.NotebookProvider;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.client.HttpServerErrorException;

/**
 * Each GET runs a fixed sequence of notebook calls against the Jupyter provider, creating,
 * changing and deleting a note named TestCreateMyNote.
 */
@RestController
@RequestMapping("/api/jupyter")
public class JupyterController {
	
	@Autowired
	private NotebookApiFactory notebookApiFactory;
	
	 /**
	  * Because the method returns void, a completed run answers with an empty body, and progress
	  * shows only in the printed lines.
	  */
	 @RequestMapping(method = RequestMethod.GET)
	    public void save() throws BeansException, NotebookException {
		 
		 try {
			 // Only HttpServerErrorException is caught below, so a NotebookException from any step
			 // stops the sequence and leaves the earlier steps' effects on the provider.
			 NotebookApi notebookApi = notebookApiFactory.getNotebookApi(NotebookProvider.JUPYTER);
			 
			  // Order matters: the note must exist before panels are added to
			  // TestCreateMyNote.ipynb.
			  exampleCreateNote(notebookApi);
			
			 
			  // This is called twice, so two panels exist before the update and delete calls that
			  // address panels "1" and "0".
			  exampleCreatePanel(notebookApi);
			  
			 exampleCreatePanel(notebookApi);
			 
			 exampleUpdatePanel(notebookApi);
			 
			 exampleDeletePanel(notebookApi);
			
			  // Execution runs after the delete of panel "0", so it addresses whatever the
			  // provider holds under that id at that point.
			  exampleExecutePanel(notebookApi);
			 
			 // This updates the note at TestCreateMyNote.ipynb to the name TestCreateMyNote2. The
			 // delete below addresses TestCreateMyNote2.ipynb, so it must run after this step.
			 exampleUpdateNote(notebookApi);  
			 
			 exampleDeleteNote(notebookApi);
			
		 } catch (HttpServerErrorException e) {
	            // The stack trace and the server's response body are printed for diagnosis, and
	            // the rethrow keeps the request failing instead of hiding the error.
	            e.printStackTrace();
	            System.out.println(e.getResponseBodyAsString());
	            throw e;
	        }
	       
	       
	 }
	 
	 
	 private static void exampleCreateNote(NotebookApi notebookApi) throws NotebookException {
	        NotebookNote note = notebookApi.createNote(new NotebookNote("TestCreateMyNote"));
	        System.out.println("Note created " + note.getName());
	    }
	 
	 
	 private static void exampleUpdateNote(NotebookApi notebookApi) throws NotebookException {
	        NotebookNote note = notebookApi.updateNote(new NotebookNote("TestCreateMyNote2", "TestCreateMyNote.ipynb"));
	        System.out.println("Note Updated " + note.getName());
	    }
	 
	 private static void exampleDeleteNote(NotebookApi notebookApi) throws NotebookException {
	        // The note is named by its new name and new path, matching what the update step
	        // produced.
	        notebookApi.deleteNote(new NotebookNote("TestCreateMyNote2", "TestCreateMyNote2.ipynb"));
	        System.out.println("Note Deleted");
	  }
	 
	 private static void exampleCreatePanel(NotebookApi notebookApi) throws NotebookException {
	        // Both calls in save send these same fixed arguments, so the two panels start out with
	        // the same code.
	        NotebookPanel panel = notebookApi.createPanel(new NotebookPanel("TestCreateMyNote.ipynb", "TestCreateMyNote", "print('test')", "python2"));
	        System.out.println("Panel created its id is " + panel.getParagraphId());
	    }
	 
	 
	 private static void exampleExecutePanel(NotebookApi notebookApi) throws NotebookException {
	        NotebookPanel panel = notebookApi.execute(new NotebookPanel("0", "TestCreateMyNote.ipynb"));
	        System.out.println("The result of execution " + " " + panel.getResult());
	    }
	 
	    private static void exampleUpdatePanel(NotebookApi notebookApi) throws NotebookException {
	        // Only the code is set before the update, and the panel is picked by id "1" within the
	        // note's path.
	        NotebookPanel notebookPanel = new NotebookPanel("1", "TestCreateMyNote.ipynb");
	        notebookPanel.setCode("print('New updated String panel')");
	        notebookApi.updatePanel(notebookPanel);
	        System.out.println("Panel was updated.");
	    }
	    
	    private static void exampleDeletePanel(NotebookApi notebookApi) throws NotebookException {
	        notebookApi.deletePanel(new NotebookPanel("0", "TestCreateMyNote.ipynb"));
	        System.out.println("Panel was deleted from note.");
	    }
	
	 
	 
	 
}
