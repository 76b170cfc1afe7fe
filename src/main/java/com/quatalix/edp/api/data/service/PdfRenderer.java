/*
 * Builds PDFs from stored document templates whose body is JSON and renders them through
 * FopHandler. One path renders a template as it stands to a file. The other gathers properties by
 * running each form's saved query against its data location over JDBC and passes template and
 * properties through TemplateProcessor. It then renders into memory, saves the result as a
 * template instance and copies the bytes to the caller's stream. Mapping rows pick either a whole
 * result table or one cell by column name and row number, and each query opens and closes its own
 * connection.
 */
package com.quatalix.edp.api.data.service;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.quatalix.edp.common.exception.DataSourceException;
import com.quatalix.edp.common.exception.DbException;
import com.quatalix.edp.common.model.JsonTable;
import com.quatalix.edp.db.db.util.FopHandler;
import com.quatalix.edp.db.db.util.TemplateProcessor;
import com.quatalix.edp.db.doc.entity.DocPropertyMapping;
import com.quatalix.edp.db.doc.entity.Document;
import com.quatalix.edp.db.doc.entity.DocumentTemplate;
import com.quatalix.edp.db.doc.entity.DocumentTemplateInstance;
import com.quatalix.edp.db.doc.entity.FormData;
import com.quatalix.edp.db.doc.service.DocPropertyMappingService;
import com.quatalix.edp.db.doc.service.DocumentTemplateInstanceService;
import com.quatalix.edp.db.doc.service.DocumentTemplateService;
import com.quatalix.edp.db.doc.service.FormDataService;
import com.quatalix.edp.db.model.data.DataLocation;
import com.quatalix.edp.db.model.data.DataStore;
import com.quatalix.edp.db.repository.data.DataLocationRepository;
import com.quatalix.edp.db.repository.data.DataStoreRepository;
import com.quatalix.edp.query.dto.JsonQuery;
import com.quatalix.edp.query.service.JsonToQueryService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBException;
import javax.xml.transform.TransformerException;

import org.apache.fop.apps.FOPException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("pdfRenderer")
public class PdfRenderer {
	/**
	 * All collaborators are set by Spring field injection, so the class must be obtained as a bean
	 * for these to be non-null.
	 */
	@Autowired
	private DocumentTemplateService documentTemplateDao;

	@Autowired
	private DocPropertyMappingService docPropertyMappingDao;
	
	
	@Autowired
	private DataLocationRepository dataLocationDao;
	
	
    @Autowired
    private DataStoreRepository dataStoreDaoV2;
    
    @Autowired
    private DocumentTemplateInstanceService documentTemplateInstanceDao;
    
    @Autowired
    private FormDataService formDataDao;
    
    @Autowired
    private JsonToQueryService converter;

	/**
	 * Renders the template without property substitution. The stored JSON must parse as a
	 * Document, and a parse failure propagates to the caller.
	 */
	public void generatePdf(long id, String fileName) throws DbException, JsonParseException, JsonMappingException,
			IOException, FOPException, JAXBException, TransformerException {



		DocumentTemplate documentTemplate = documentTemplateDao.findById(id);

		
		String jsonData =  documentTemplate.getDocjson();

		ObjectMapper objectMapper = new ObjectMapper();
		Document document = objectMapper.readValue(jsonData, Document.class);
		FopHandler fopHandler = new FopHandler();
		fopHandler.renderDocumentToPDF(document, fileName);
	}

	public void generatePdf(long id, OutputStream outputStream)
			throws FOPException, JAXBException, TransformerException, DbException, IOException {

		DocumentTemplate documentTemplate = documentTemplateDao.findById(id);
		// The same id serves as template id here, as form id for the form data lookup and as doc
		// id for the property mappings.
		Map<String, Object> props = generateProperties(id);

		
		
		String jsonData =  documentTemplate.getDocjson();

		ObjectMapper objectMapper = new ObjectMapper();
		Document document = null;
		FopHandler fopHandler = new FopHandler();
	
		String data = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		if (props != null) {
			data = TemplateProcessor.getInstance().process(jsonData, props);
		}
		
		// If the processed text does not parse as a Document, the raw string goes to the string
		// overload of renderDocumentToPDF instead.
		try {
			document = objectMapper.readValue(data, Document.class);
			fopHandler.renderDocumentToPDF(document, baos);
		} catch (IOException e) {
			fopHandler.renderDocumentToPDF(data, baos);
		}

		// The instance records the rendered bytes, the processed template text, the template id
		// and status 0.
		DocumentTemplateInstance instance = new DocumentTemplateInstance();
		instance.setCreated(new Date());
		instance.setDocTemplate(documentTemplate);
		instance.setDocument(baos.toByteArray());
		instance.setTemplate(data);
		instance.setDocId(id);
		instance.setStatus(0);

		// The instance is saved before the bytes reach the caller, so a failure while writing to
		// the output stream still leaves the saved record.
		documentTemplateInstanceDao.save(instance);

		// The caller's stream is only written to here; flushing and closing it stay with the
		// caller.
		baos.writeTo(outputStream);
		baos.flush();
		baos.close();
	}

	/**
	 * Works in two passes: first each form data row's query is run into a table keyed by that
	 * row's id, then each property mapping reads from the table its data id names.
	 */
	private Map<String, Object> generateProperties(long id) throws DbException {
		Map<String, Object> props = new HashMap<>();
		List<FormData> dataList = formDataDao.findByFormId(id);
		Map<Long, JsonTable> dataMap = new HashMap<>();
		for (FormData data : dataList) {
			String query =data.getQuery();
			
			// A missing store or location becomes null here. A null location makes generateTable
			// return an empty table.
			DataStore dataStore = this.dataStoreDaoV2.findById(data.getDataStoreId()).orElse(null);
			DataLocation dataLocation = this.dataLocationDao.findById(data.getLocationId()).orElse(null);

			JsonTable jsonData = getQueryData(dataStore, dataLocation, query);
			
			dataMap.put(data.getId(), jsonData);
		}

		List<DocPropertyMapping> mappings = docPropertyMappingDao.findByDocId(id);
		for (DocPropertyMapping mapping : mappings) {
			JsonTable data = dataMap.get(mapping.getDataId());
			
			// A TABLE mapping stores the whole table, even when no table exists for its data id,
			// and skips the cell lookup.
			if (mapping.getType() != null && mapping.getType().equalsIgnoreCase("TABLE")) {
				props.put(mapping.getTargetProperty(), data);
				continue;
			}

			if (data != null) {
				// The counter is raised before the comparison, so it ends one past the zero-based
				// index. For header ["id","name"] and source field "name" it stops at 2, and index
				// 1 is read below.
				int columnIndex = 0;
				boolean found = false;
				for (String column : data.getHeader()) {
					columnIndex++;

					if (column.equals(mapping.getSourceFieldName())) {
						found = true;
						break;
					}
				}

				// When the column name is absent, the property is simply not set.
				if (found) {
					String value = data.getBody().get(mapping.getSourceRowNum().intValue())[columnIndex - 1];
					props.put(mapping.getTargetProperty(), value);
				}
			}
		}

		return props;
	}

	/**
	 * Parses the stored JSON query, binds it to the store's id, converts it to SQL text and
	 * appends a 100-row limit before running it. Any failure along the way is wrapped in
	 * IllegalStateException.
	 */
	public JsonTable getQueryData(DataStore dataStore, DataLocation dataLocation, String query) {
		try {
			ObjectMapper mapper = new ObjectMapper();
			JsonQuery jsonQuery = mapper.readValue(query, JsonQuery.class);
			jsonQuery.setDataStoreId(dataStore.getId());
			query = converter.convertToQuery(dataStore.getId(), jsonQuery);
			query += " limit 100 " ;

			return generateTable(dataLocation, query);
		} catch (Exception e) {
			e.printStackTrace();
			throw new IllegalStateException("Failed to load query data", e);
		}

	}

	
	   /**
	    * Loads and instantiates the driver class by name, then connects to the stored URL with the
	    * schema appended directly, with no separator. Driver or connection failures become
	    * DataSourceException.
	    */
	   public  Connection connect(DataLocation db) throws DataSourceException {

			String driver = db.getDriver();
			String connectionUrl = db.getUrl();
			

			String schema =  db.getSchema();

			String userName = db.getUser();
			String password = db.getPassword();
			
			Connection connection;
			try {
				Class.forName(driver).newInstance();
				connection = null;
			} catch (InstantiationException | IllegalAccessException | ClassNotFoundException e) {
	  		    throw new DataSourceException(e);
			}

			try {
				connection = DriverManager.getConnection(connectionUrl + schema, userName, password);

				return connection;
			} catch (SQLException e) {
	  		    throw new DataSourceException(e);
			}


	    }
	    
	    /**
	     * Copies a query result into string rows under a header of column names. With a null
	     * location, neither header nor body is set.
	     */
	    public  JsonTable generateTable(DataLocation dataLocation, String query) throws DataSourceException {
	    	
	    	JsonTable jsonTable = new JsonTable();

	    	if (dataLocation != null) {
	    		Connection connection = null;

				try {
					connection = connect(dataLocation);
					Statement statement = connection.createStatement();
					ResultSet rs = statement.executeQuery(query);
					ResultSetMetaData rsmd = rs.getMetaData();

					int numOfCols = rsmd.getColumnCount();

					String[] header = new String[numOfCols];
					// JDBC columns are numbered from 1, so column i fills array slot i - 1.
					for (int i = 1; i <= numOfCols; i++) {
						header[i - 1] = rsmd.getColumnName(i);
					}
					jsonTable.setHeader(header);
					List<String[]> body = new ArrayList<String[]>();

					if (rs != null) {
						while (rs.next()) {
							String[] row = new String[numOfCols];
							for (int i = 1; i <= numOfCols; i++) {
								// Every value is read as a string, so a SQL NULL becomes a null
								// entry in the row.
								row[i - 1] = rs.getString(i);
							}
							body.add(row);
						}
						rs.close();
					}
					jsonTable.setBody(body);
				} catch (SQLException ex) {
		  		    throw new DataSourceException(ex);
				} finally {

					// The connection is closed even on failure. A close error thrown here replaces
					// any exception from the try block.
					try {
						this.disconnect(connection);
					} catch (SQLException e) {
						throw new DataSourceException(e);
					}
				}
			}



	    	return jsonTable;
	    }

	    /**
	     * Closes the connection only when it is non-null and still open, so calling it after a
	     * failed connect is harmless.
	     */
	    public  void disconnect(Connection connection) throws SQLException {

			if (connection != null) {
				if (!connection.isClosed()) {
					connection.close();
				}
			}
	    }
}
