/*
 * Loads the Spring context from the classpath XML file, looks up the H2O notebook bean through the
 * NotebookApi interface, creates one note and prints its name.
 */
package com.quatalix.edp.notebook;

import com.quatalix.edp.notebook.exception.NotebookException;
import com.quatalix.edp.notebook.impl.H2ONotebook;
import com.quatalix.edp.notebook.model.NotebookNote;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.web.client.HttpServerErrorException;

public class TestClient {

	public static void main(String[] args) throws BeansException, NotebookException {
		try {
			ApplicationContext context = new ClassPathXmlApplicationContext("application-context.xml");
			NotebookApi h2oNotebookApi = context.getBean(H2ONotebook.class);
			NotebookNote note = h2oNotebookApi.createNote(new NotebookNote("MyTest22"));
			System.out.println("" + note.getName());
		} catch (HttpServerErrorException e) {
			System.out.println("Here you are :");
			System.out.println(e.getResponseBodyAsString());
		}

	}

}
