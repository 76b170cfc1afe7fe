package com.quatalix.edp.common.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDField;

/**
 * Reads the fields of a PDF form (PDFBox) and fills them.
 */
public class PdfFormFiller {

	private HashMap<String, String> formAttributes = new HashMap<>();

	/**
	 * One map per terminal field of the form: name (fully qualified), type, value, required,
	 * readonly. A PDF without a form gives an empty list.
	 */
	public ArrayList<HashMap<String, String>> getFormProperties(byte[] pdf) throws IOException {
		ArrayList<HashMap<String, String>> rows = new ArrayList<>();
		try (PDDocument document = PDDocument.load(pdf)) {
			PDAcroForm form = document.getDocumentCatalog().getAcroForm();
			if (form == null) {
				return rows;
			}
			for (PDField field : form.getFieldTree()) {
				if (field.getFieldType() == null) {
					continue;
				}
				HashMap<String, String> row = new HashMap<>();
				row.put("name", field.getFullyQualifiedName());
				row.put("type", field.getFieldType());
				row.put("value", field.getValueAsString());
				row.put("required", String.valueOf(field.isRequired()));
				row.put("readonly", String.valueOf(field.isReadOnly()));
				rows.add(row);
			}
		}
		return rows;
	}

	/** The values generate writes, by field name. */
	public void setFormAttributes(HashMap<String, String> formAttributes) {
		this.formAttributes = formAttributes;
	}

	/**
	 * Writes the PDF read from in to out with the form attributes filled in. Names that are no
	 * field of the form are skipped.
	 */
	public void generate(InputStream in, OutputStream out) throws IOException {
		try (PDDocument document = PDDocument.load(in)) {
			PDAcroForm form = document.getDocumentCatalog().getAcroForm();
			if (form != null) {
				for (Map.Entry<String, String> entry : formAttributes.entrySet()) {
					PDField field = form.getField(entry.getKey());
					if (field != null && entry.getValue() != null) {
						field.setValue(entry.getValue());
					}
				}
			}
			document.save(out);
		}
	}
}
