/*
 * Runs the panel's code as a BeanShell script in a fresh Interpreter for each call, so no
 * variables carry over between panels. It returns the evaluated value followed by whatever the
 * script printed.
 */
package com.quatalix.edp.notebook.h2o.executor.impl;

import bsh.EvalError;
import bsh.Interpreter;

import com.quatalix.edp.notebook.exception.NotebookException;
import com.quatalix.edp.notebook.h2o.executor.AbstractH2OExecutor;
import com.quatalix.edp.notebook.model.NotebookPanel;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.springframework.stereotype.Component;

@Component
public class JavaExecutor extends AbstractH2OExecutor {

	@Override
	public String execute(NotebookPanel panel) throws NotebookException {
		Interpreter i = new Interpreter();
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream(); 
			PrintStream ps = new PrintStream(baos);
			// Script output goes to an in-memory buffer so it can be returned. A null result is
			// concatenated as the text null.
			i.setOut(ps);
			Object result = i.eval(panel.getCode());
			return result+System.lineSeparator()+baos.toString();
		} catch (EvalError e) {
			throw new NotebookException(e);
		}
	}

	@Override
	protected String getPath() {
		// The path is empty because this executor makes no HTTP call.
		return "";
	}
	
	/**
	 * Runs a sample script locally and prints what execute returns.
	 */
	public static void main(String[] args) throws NotebookException {
		System.out.println(new JavaExecutor().execute(new NotebookPanel("int a=5;int b=6;print(\"sadadasdas\");")));
	}
}
