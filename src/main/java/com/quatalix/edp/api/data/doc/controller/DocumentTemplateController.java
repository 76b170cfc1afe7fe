/*
 * Manages document templates over REST: plain create, read, update and delete, plus endpoints that
 * store, stream and fill PDF template bytes. Upload (or setproperties on an already stored file)
 * reads the fields of a FORM template, saves them as JSON on the template, and adds one
 * DocPropertyMapping per field. The generate endpoints then run each FormData query linked to the
 * template through CentralDataSourceDao. They copy cells from those results, or a mapping's
 * default value, into the form fields, and store the filled PDF as a DocumentTemplateInstance.
 * Mappings therefore need a source field or a default set after upload before generation fills
 * anything. generatePdf is separate and delegates rendering to PdfRenderer.
 */
package com.quatalix.edp.api.data.doc.controller;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.quatalix.edp.api.data.service.CentralDataSourceDao;
import com.quatalix.edp.api.data.service.PdfRenderer;
import com.quatalix.edp.common.exception.DbException;
import com.quatalix.edp.common.model.JsonTable;
import com.quatalix.edp.common.model.ResponseStatus;
import com.quatalix.edp.common.model.ResponseWrapper;
import com.quatalix.edp.common.util.PdfFormFiller;
import com.quatalix.edp.db.doc.entity.DocPropertyMapping;
import com.quatalix.edp.db.doc.entity.DocumentTemplate;
import com.quatalix.edp.db.doc.entity.DocumentTemplateInstance;
import com.quatalix.edp.db.doc.entity.FormData;
import com.quatalix.edp.db.doc.service.DocPropertyMappingService;
import com.quatalix.edp.db.doc.service.DocumentTemplateInstanceService;
import com.quatalix.edp.db.doc.service.DocumentTemplateService;
import com.quatalix.edp.db.doc.service.FormDataService;
import com.quatalix.edp.query.service.JsonToQueryException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
@RequestMapping("/api/doctemplate")
public class DocumentTemplateController {
	@Autowired
	private DocumentTemplateService documentTemplateService;
	@Autowired
	private DocPropertyMappingService docPropertyMappingService;
	@Autowired
	private DocumentTemplateInstanceService documentTemplateInstanceService;
	/**
	 * Used only during generation, to run each FormData query against its location and data store.
	 */
	@Autowired
	private CentralDataSourceDao centralDataSourceDao;
	@Autowired
	private FormDataService formDataService;
	
	/**
	 * Used only by generatePdf; the other generate endpoints fill forms with PdfFormFiller
	 * instead.
	 */
	@Autowired
	private PdfRenderer pdfRenderer;

	@RequestMapping(method = RequestMethod.POST)
	public ResponseEntity<ResponseWrapper<DocumentTemplate>> save(@RequestBody DocumentTemplate documentTemplate) {
		ResponseWrapper<DocumentTemplate> responseStatus = new ResponseWrapper<>();
		// Both timestamps come from the server clock before saving, so any created or modified
		// values in the request body are overwritten.
		documentTemplate.setCreated(new Date());
		documentTemplate.setModified(new Date());
		try {			
			DocumentTemplate data = documentTemplateService.save(documentTemplate);
			if (data != null) {
				responseStatus.setData(data);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("save DocumentTemplate sucessfully");
			} else {
				responseStatus.setStatus(ResponseStatus.FAIL);
				responseStatus.setMessage("failed to save");
			}
		} catch (Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage(e.getMessage() + ".");
		}

		return ResponseEntity.ok(responseStatus);
	}

	@RequestMapping(method = RequestMethod.PUT)
	public ResponseEntity<ResponseWrapper<DocumentTemplate>> update(@RequestBody DocumentTemplate documentTemplate) {
		ResponseWrapper<DocumentTemplate> responseStatus = new ResponseWrapper<>();
		try {
			// Only modified is refreshed; created is saved as the client sent it in the body.
			documentTemplate.setModified(new Date());
			DocumentTemplate data = documentTemplateService.save(documentTemplate);
			if (data != null) {
				responseStatus.setData(data);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("Update DocumentTemplate  sucessfully");
			} else {
				responseStatus.setStatus(ResponseStatus.FAIL);
				responseStatus.setMessage("Failed to Update");
			}
		} catch (Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage(e.getMessage() + ".");
		}

		return ResponseEntity.ok(responseStatus);
	}

	@RequestMapping(method = RequestMethod.GET)
	public ResponseEntity<ResponseWrapper<List<DocumentTemplate>>> getAll() throws Exception {
		ResponseWrapper<List<DocumentTemplate>> responseStatus = new ResponseWrapper<>();
		try {
			List<DocumentTemplate> data = documentTemplateService.findAll();
			// An empty list is reported as FAIL with "No data found." rather than as SUCCESS with
			// no data.
			if (!data.isEmpty()) {
				responseStatus.setData(data);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("find info");
			} else {
				responseStatus.setStatus(ResponseStatus.FAIL);
				responseStatus.setMessage("No data found.");
			}
		} catch (Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage(e.getMessage() + ".");
		}

		return ResponseEntity.ok(responseStatus);
	}

	@ResponseBody
	@RequestMapping(headers = "Accept=application/json", method = RequestMethod.GET, value = "/{id}")
	public ResponseEntity<ResponseWrapper<DocumentTemplate>> getById(@PathVariable long id) throws DbException {
		ResponseWrapper<DocumentTemplate> response = new ResponseWrapper<>();
		try {
			DocumentTemplate documentTemplate = documentTemplateService.findById(id);
			if (documentTemplate != null) {
				response.setData(documentTemplate);
				response.setStatus(ResponseStatus.SUCCESS);
				response.setMessage("DocumentTemplate founds");
			} else {
				response.setStatus(ResponseStatus.FAIL);
				response.setMessage("Data stors not found");
			}
		} catch (Exception e) {
			response.setStatus(ResponseStatus.FAIL);
			response.setMessage(e.getMessage() + ".");
			// detailedMessage is given the same text as message.
			response.setDetailedMessage(e.getMessage() + ".");
		}
		return ResponseEntity.ok(response);
	}

	@RequestMapping(value = "/{id}", method = RequestMethod.DELETE)
	public ResponseEntity<ResponseWrapper<DocumentTemplate>> delete(@PathVariable("id") long id) {
		ResponseWrapper<DocumentTemplate> responseStatus = new ResponseWrapper<>();
		try {
			// Success is reported whenever deleteById does not throw; the handler does not check
			// that the template existed.
			documentTemplateService.deleteById(id);
			responseStatus.setStatus(ResponseStatus.SUCCESS);
			responseStatus.setMessage("Delete DocumentTemplate sucessfully");
		} catch (Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage(e.getMessage() + ".");
		}
		return ResponseEntity.ok(responseStatus);
	}

	@RequestMapping(method = RequestMethod.GET, value = "/bytype")
	public ResponseEntity<ResponseWrapper<List<DocumentTemplate>>> getByType(
			@RequestParam(value = "type", required = true) String type) throws Exception {
		ResponseWrapper<List<DocumentTemplate>> responseStatus = new ResponseWrapper<>();
		try {
			List<DocumentTemplate> data = documentTemplateService.findByType(type);
			if (!data.isEmpty()) {
				responseStatus.setData(data);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("find info");
			} else {
				responseStatus.setStatus(ResponseStatus.FAIL);
				responseStatus.setMessage("No data found.");
			}
		} catch (Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage(e.getMessage() + ".");
		}

		return ResponseEntity.ok(responseStatus);
	}

	@RequestMapping(method = RequestMethod.GET, value = "/download")
	public void download(@RequestParam(value = "id", required = true) long id,
			HttpServletResponse response) throws DbException {
		// The lookup is outside the try, so a DbException propagates to Spring; if no template is
		// found, nothing is written and the response is left untouched.
		DocumentTemplate documentTemplate = documentTemplateService.findById(id);
		if (documentTemplate != null) {
			try {
				// ".pdf" is appended to the name in the header, e.g. a template named Invoice is
				// sent as "attachment; filename=Invoice.pdf".
				String fileName = (documentTemplate.getName() != null) ? documentTemplate.getName()
						: "DocumentTemplate";
				response.setContentType("application/pdf");
				response.setHeader("Content-Disposition", "attachment; filename=" + fileName + ".pdf");
				OutputStream out = response.getOutputStream();

				IOUtils.write(documentTemplate.getDocument(), out);
				out.flush();
				out.close();
			} catch (IOException e1) {
				// Only the stack trace is printed; the content type and disposition headers may
				// already have been set by then.
				e1.printStackTrace();
			}

		}
	}

	@RequestMapping(method = RequestMethod.POST, value = "/upload")
	@ResponseBody
	public boolean upload(@RequestParam(value = "id", required = true) long id,@RequestParam("file") MultipartFile file) throws DbException, IOException {
		// An unknown id returns false without reading or storing the uploaded file.
		DocumentTemplate documentTemplate = documentTemplateService.findById(id);		
		if (documentTemplate == null) {
			return false;
		}
		// The stored document is replaced for every template type; only FORM templates get the
		// extra field parsing.
		documentTemplate.setDocument(file.getBytes());
		ArrayList<HashMap<String, String>> rows = null;
		// rows stays null for any type other than FORM, which also skips the mapping loop below.
		if("FORM".equals(documentTemplate.getType())) {
			PdfFormFiller form = new PdfFormFiller();
			rows = new ArrayList<>();
			rows = form.getFormProperties(file.getBytes());
			ObjectMapper mapper = new ObjectMapper();
			// The extracted field rows are kept on the template as a JSON array of string maps.
			documentTemplate.setFormproperties(mapper.writeValueAsString(rows));
		}
		// The template is saved before any mapping, so the new document and field list persist
		// even if a mapping save later throws.
		documentTemplateService.save(documentTemplate);	
		if(rows != null) {
			// Each row becomes a mapping with the field's "name" as target and type "field" but no
			// source or default, so generation skips it until one of those is set; existing
			// mappings for this doc are not looked up first.
			for(HashMap<String, String> map : rows) {
				DocPropertyMapping entity = new DocPropertyMapping();
				entity.setDocId(id);
				entity.setTargetProperty(map.get("name"));
				entity.setType("field");
				docPropertyMappingService.save(entity);				
			}
		}	
		// Returns true whenever the template exists and no exception escapes.
		return true;
	}
	
	@RequestMapping(method = RequestMethod.POST, value = "/form/setproperties")
	@ResponseBody
	public boolean setProperties(@RequestParam(value = "id", required = true) long id) throws DbException, IOException {
		DocumentTemplate documentTemplate = documentTemplateService.findById(id);		
		if (documentTemplate == null) {
			return false;
		}
		ArrayList<HashMap<String, String>> rows = null;
		if("FORM".equals(documentTemplate.getType())) {
			PdfFormFiller form = new PdfFormFiller();
			rows = new ArrayList<>();
			rows = form.getFormProperties(documentTemplate.getDocument());
			ObjectMapper mapper = new ObjectMapper();
			documentTemplate.setFormproperties(mapper.writeValueAsString(rows));
		}
		// The save also runs for types other than FORM, where nothing on the template has changed.
		documentTemplateService.save(documentTemplate);	
		if(rows != null) {
			for(HashMap<String, String> map : rows) {
				DocPropertyMapping entity = new DocPropertyMapping();
				entity.setDocId(id);
				entity.setTargetProperty(map.get("name"));
				entity.setType("field");
				docPropertyMappingService.save(entity);				
			}
		}	
		return true;
	}

	/**
	 * Fills the template's form and stores the result as a new instance; nothing is written to the
	 * response body, so the caller gets only a status.
	 */
	@RequestMapping(method = RequestMethod.GET, value = "/generate")
	public void generate(@RequestParam(value = "id", required = true) long id,
			HttpServletResponse response) throws DbException, JsonToQueryException {
		DocumentTemplate documentTemplate = documentTemplateService.findById(id);
		if (documentTemplate != null) {
			try {
				String fileName = (documentTemplate.getName() != null) ? documentTemplate.getName()
						: "DocumentTemplate";
				
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				
				PdfFormFiller pdf = new PdfFormFiller();
				
				ByteArrayInputStream bis = new ByteArrayInputStream(documentTemplate.getDocument());
				HashMap<String, String> map = new HashMap<String, String>();
				// The map must be filled before setFormAttributes so the filler receives every
				// resolved field value.
				generateAndFillFormProperties(documentTemplate, map);				
				pdf.setFormAttributes(map);
				// Reads the template bytes from bis and writes the filled PDF into the in-memory
				// buffer that becomes the instance's document.
				pdf.generate(bis, out);
				
				DocumentTemplateInstance instance=new DocumentTemplateInstance();
				instance.setCreated(new Date());
				instance.setDocId(id);
				instance.setName(documentTemplate.getName());
				instance.setLocation(documentTemplate.getTargetLocationName());
				instance.setFolder(documentTemplate.getFolder());
				instance.setStatus(1);
				instance.setDocTemplate(documentTemplate);
				instance.setDocument(out.toByteArray());
				documentTemplateInstanceService.save(instance);
				out.flush();	
				out.close();
			} catch (IOException e1) {
				// Only IOException becomes a 500 here; DbException, JsonToQueryException and
				// runtime exceptions from the fill step propagate to Spring.
				response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
				e1.printStackTrace();
			}

		}
	}
	
	/**
	 * Runs every FormData query of the template once, caches each result by FormData id, then
	 * resolves each mapping to a cell of its result table or to its default value, writing the
	 * outcome into properties keyed by target property.
	 */
	private void generateAndFillFormProperties(DocumentTemplate documentTemplate, HashMap<String, String> properties) throws DbException, JsonToQueryException {
		List<FormData> dataList = formDataService.findByFormId(documentTemplate.getId());
		Map<Long, JsonTable> dataMap = new HashMap<Long, JsonTable>();
		// Every query runs even if no mapping refers to its result.
		for (FormData data : dataList) {
			String query = data.getQuery();
			JsonTable jsonData = centralDataSourceDao.getQueryData(data.getLocationId(), data.getDataStoreId(),
					query, "");
			dataMap.put(data.getId(), jsonData);
		}

		List<DocPropertyMapping> mappings = docPropertyMappingService.findByDocId(documentTemplate.getId());
		
		for (DocPropertyMapping mapping : mappings) {
			// A mapping with neither a source field nor a default contributes nothing, which
			// covers the bare mappings created at upload.
			if (StringUtils.isBlank(mapping.getSourceFieldName()) && StringUtils.isBlank(mapping.getDefaultValue())) {
				continue;
			}
			// A dataId with no matching FormData gives null here, leaving columnIndex at 0 so the
			// default value is used.
			JsonTable data = dataMap.get(mapping.getDataId());
			// 1-based position of the source column in the header; 0 means not found
			int columnIndex = 0;
			if (data != null) {
				boolean found = false;
				// With header [id, name, amount] and source "name", the loop stops at columnIndex
				// 2, which becomes array index 1 at the read below.
				for (String column : data.getHeader()) {
					columnIndex++;
					if (column.equals(mapping.getSourceFieldName())) {
						found = true;
						break;
					}
				}
				if (!found) {
					// Without this reset a missed column would leave columnIndex at the header
					// length, e.g. 3, and read the last column.
					columnIndex = 0;
				}
			}
			// The default is used only when the column cannot be resolved; once the column is
			// found, the cell value wins even if a default exists.
			if (columnIndex == 0) {
				if (!StringUtils.isBlank(mapping.getDefaultValue())) {
					
					properties.put(mapping.getTargetProperty(), mapping.getDefaultValue());
				}
				continue;
			}
			// sourceRowNum is a 0-based index into the body rows; a null row number or a row past
			// the end throws here, and the callers' IOException handlers do not catch it.
			String value = data.getBody().get(mapping.getSourceRowNum().intValue())[columnIndex - 1];
			// HashMap.put means a later mapping with the same target property overwrites an
			// earlier one.
			properties.put(mapping.getTargetProperty(), value);
			
		}
	}
	
	
	/**
	 * Same fill and store as generate, but the instance gets only created, template and document;
	 * docId, name, location, folder and status are not set here.
	 */
	@RequestMapping(method = RequestMethod.GET, value = "/generateDoc")
	public void generateDoc(@RequestParam(value = "id", required = true) long id,
			HttpServletResponse response) throws DbException, JsonToQueryException {
		
		DocumentTemplate documentTemplate = documentTemplateService.findById(id);
		if (documentTemplate != null) {
			
			try {
				String fileName = (documentTemplate.getName() != null) ? documentTemplate.getName()
						: "DocumentTemplate";
				
				ByteArrayOutputStream out = new ByteArrayOutputStream();				
				HashMap<String, String> map = new HashMap<String, String>();
				generateAndFillFormProperties(documentTemplate, map);
				PdfFormFiller pdf = new PdfFormFiller();
				pdf.setFormAttributes(map);
				pdf.generate(new ByteArrayInputStream(documentTemplate.getDocument()), out);
				
				DocumentTemplateInstance instance=new DocumentTemplateInstance();
				instance.setCreated(new Date());				
				instance.setDocTemplate(documentTemplate);
				instance.setDocument(out.toByteArray());
				documentTemplateInstanceService.save(instance);
				out.flush();	
				out.close();
			} catch (IOException e1) {
				response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
				e1.printStackTrace();
			}

		}
	}

	/**
	 * id is required by default. Headers are set before the stream is obtained, because they
	 * cannot change once the body starts being written.
	 */
	@RequestMapping(method = RequestMethod.GET, value = "/generatePdf")
	public void generatePdf(@RequestParam(value = "id") Long id, HttpServletResponse response) {
		// Rendering goes to an in-memory buffer first, so a rendering failure happens before any
		// byte reaches the client and the reset below can still turn the reply into a 500.
		try {
			response.setContentType("application/pdf");
			response.setHeader("Content-Disposition", "attachment; filename=Document.pdf");
			ByteArrayOutputStream pdfBytes = new ByteArrayOutputStream();
			pdfRenderer.generatePdf(id,pdfBytes);
			OutputStream out = response.getOutputStream();
			out.write(pdfBytes.toByteArray());
			out.flush(); 
			// flushBuffer commits the response, after which status and headers can no longer
			// change.
			response.flushBuffer();
		} catch (Exception e) {
			e.printStackTrace();
			// Once the response is committed, reset would throw, so a failure during writing
			// leaves the partial reply and only the stack trace records it.
			if (!response.isCommitted()) {
				response.reset();
				response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			}
		}
	
	}

}
