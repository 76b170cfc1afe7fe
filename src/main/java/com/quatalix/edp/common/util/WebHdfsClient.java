/*
 * Wraps the WebHDFS REST interface, reached over HTTP on port 50070 of the given host, with Apache
 * HttpClient. Listing and status calls send GET requests to URLs built by webHdfsUrl and parse the
 * JSON reply with org.json. Reads and writes take two steps: an open or create request with
 * redirects turned off yields a 307 Location header naming a data node, that host is swapped for
 * an externally reachable one, and a second request goes to the rewritten URL. getRecords builds
 * on the read stream, splitting delimited text lines into a JsonTable header and body. The class
 * has no fields, and each method that sends requests makes its own DefaultHttpClient.
 */
package com.quatalix.edp.common.util;

import com.quatalix.edp.common.exception.HDFSException;
import com.quatalix.edp.common.model.FileObject;
import com.quatalix.edp.common.model.JsonTable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class WebHdfsClient {
	public void uploadFile(){
		
		
		
		
	}
	
	/**
	 * Walks the tree depth first: each FILE entry is appended to files with its full path, type 1
	 * and its length, and each DIRECTORY entry triggers a recursive call on the child path, so
	 * files collects every file below path but no directories; other types are ignored. Any
	 * failure, such as a reply without FileStatuses, is printed and ends only that level, keeping
	 * entries already added.
	 */
	public void getFiles(String host, String username, String path,ArrayList<FileObject> files){
		HttpClient httpclient = new DefaultHttpClient();
        try{
        	String nameNodeRpcAddress="rpc-host-a.example";
        	HttpGet request = new HttpGet(webHdfsUrl(host, path, "LISTSTATUS", username));
            ResponseHandler<String> responseHandler = new BasicResponseHandler();
            HttpResponse responseBody = httpclient.execute(request);
            String filesJson=WebHdfsClient.entityToString(responseBody.getEntity());
            System.out.println(filesJson);
            JSONObject output = new JSONObject(filesJson);
    		JSONArray fileStatuses = output.getJSONObject("FileStatuses").getJSONArray("FileStatus");
    		for(int i=0;i<fileStatuses.length();i++)
    		{
    			JSONObject record = (JSONObject)fileStatuses.get(i);
    			String filepath = path+"/"+record.getString("pathSuffix");
    			if(record.getString("type").equals("FILE")){
    				FileObject file =new FileObject();
    				file.setName(filepath);
    				file.setType(1);
    				file.setSize(record.getLong("length"));
    				files.add(file);
    			}else if(record.getString("type").equals("DIRECTORY")){
    				getFiles(host,username,filepath,files);
    			}
    		}
        }catch(Exception ex){
        	ex.printStackTrace();
        }finally{
        	httpclient.getConnectionManager().shutdown();
        }
	}
	
	/**
	 * Starts the recursive walk with an empty list and returns it; after errors the list holds
	 * only what was collected before them, possibly nothing.
	 */
	public List<FileObject> getFiles(String host, String username, String path){
		ArrayList<FileObject> files=new ArrayList<FileObject>();
		getFiles(host,username,path,files);
		return files;
	}
	
	/**
	 * Returns true only when the GETFILESTATUS reply parses as JSON with a non-null FileStatus
	 * member; an error reply lacks it and gives false, and network or parse failures are printed
	 * and also give false, so false does not tell absence from failure.
	 */
	public boolean isFileExists(String host, String username, String filePath){
		HttpClient httpclient = new DefaultHttpClient();
	        try{
	        	HttpGet request = new HttpGet(webHdfsUrl(host, filePath, "GETFILESTATUS", username));
	            HttpResponse responseBody = httpclient.execute(request);
	            String filesJson=WebHdfsClient.entityToString(responseBody.getEntity());
	            System.out.println(filesJson);
	            JSONObject output = new JSONObject(filesJson);
	            if(output.isNull("FileStatus"))
	            	return false;
	            else
	            	return true;
	        }catch(Exception ex){
	        	ex.printStackTrace();
	        	return false;
	        }
	}
	
	/**
	 * Each slash-separated segment is encoded on its own so the slashes stay literal. URLEncoder
	 * uses form encoding, writing spaces as +, so + is replaced with %20; a literal + was already
	 * encoded as %2B and survives. The -1 limit keeps empty segments, so "/my dir/x+y" splits into
	 * "", "my dir", "x+y" and becomes /my%20dir/x%2By. op is appended unencoded; the user name is
	 * encoded.
	 */
	private static String webHdfsUrl(String host, String path, String op, String username) throws UnsupportedEncodingException {
		StringBuilder encodedPath = new StringBuilder();
		String[] segments = path.split("/", -1);
		for (int i = 0; i < segments.length; i++) {
			if (i > 0)
				encodedPath.append('/');
			encodedPath.append(URLEncoder.encode(segments[i], "UTF-8").replace("+", "%20"));
		}
		return "http://"+host+":50070/webhdfs/v1"+encodedPath+"?op="+op+"&user.name="+URLEncoder.encode(username, "UTF-8");
	}
	
	/**
	 * Reads the whole entity with the platform default charset, appending \n after every line
	 * including the last, so \r\n breaks come back as \n. A read failure is rethrown unchecked;
	 * the stream is closed either way and close errors are ignored.
	 */
	public static String entityToString(HttpEntity entity) throws IllegalStateException, IOException{
		InputStream is=entity.getContent();
		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));
        StringBuilder str = new StringBuilder();
        String line = null;
        try {
            while ((line = bufferedReader.readLine()) != null) {
                    str.append(line + "\n");
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            try {
                    is.close();
            } catch (IOException e) {
            }
        }
        return str.toString();
	}

	public void readFile(){}
	
	/**
	 * Asks the name node to open filename and returns the 307 Location, the data node URL to read
	 * from. A 2xx reply returns its body, or null if it has none; any other status or failure is
	 * printed and the empty string is returned, so callers must handle a URL, a body, null or
	 * empty.
	 */
	public String getFileReadLocation(String host, String username, String filename){
		HttpClient httpclient = new DefaultHttpClient();
		String output="";
        try{
        	HttpGet request = new HttpGet(webHdfsUrl(host, filename, "open", username));
        	HttpParams params = new BasicHttpParams();
			// With automatic redirects off the handler sees the 307 itself; otherwise the client
			// would follow Location and the handler would get the data node's reply.
			params.setParameter("http.protocol.handle-redirects",false);
			request.setParams(params);
    		ResponseHandler<String> responseHandler = new ResponseHandler<String>() {

    		    public String handleResponse(
    		            final HttpResponse response) throws ClientProtocolException, IOException {
    		        int status = response.getStatusLine().getStatusCode();
    		        System.out.println(status);
    		        if (status >= 200 && status < 300) {
    		            HttpEntity entity = response.getEntity();
    		            return entity != null ? EntityUtils.toString(entity) : null;
    		        }else if(status == 307){
    		        	// A 307 without a Location header makes getFirstHeader return null and
    		        	// this line throw, which reaches the catch below.
    		        	return response.getFirstHeader("Location").getValue();
    		        } else {
    		            throw new ClientProtocolException("Unexpected response status: " + status);
    		        }
    		    }
    		};
            output=httpclient.execute(request, responseHandler);
        }catch(Exception ex){
        	ex.printStackTrace();
        }
        return output;
	}
	
	
	/**
	 * Same lookup as getFileReadLocation but with a PUT create request, and every failure,
	 * including a status that is neither 2xx nor 307, is wrapped in HDFSException instead of
	 * printed. Here filename comes before username, unlike the other methods.
	 */
	public String getFileWriteLocation(String host, String filename,String username) throws HDFSException{
		HttpClient httpclient = new DefaultHttpClient();
		String output="";
        try{
        	HttpPut request = new HttpPut(webHdfsUrl(host, filename, "create", username));
        	HttpParams params = new BasicHttpParams();
			params.setParameter("http.protocol.handle-redirects",false);
			request.setParams(params);
    		ResponseHandler<String> responseHandler = new ResponseHandler<String>() {

    		    public String handleResponse(
    		            final HttpResponse response) throws ClientProtocolException, IOException {
    		        int status = response.getStatusLine().getStatusCode();
    		        System.out.println(status);
    		        if (status >= 200 && status < 300) {
    		            HttpEntity entity = response.getEntity();
    		            return entity != null ? EntityUtils.toString(entity) : null;
    		        }else if(status == 307){
    		        	return response.getFirstHeader("Location").getValue();
    		        } else {
    		            throw new ClientProtocolException("Unexpected response status: " + status);
    		        }
    		    }
    		};
            output=httpclient.execute(request, responseHandler);
        }catch(Exception ex){
        	throw new HDFSException(ex);
        }
        return output;
	}
	
	/**
	 * Returns the raw data node response stream for filename; the caller owns it and must close
	 * it. A location that is null or has fewer than four colon-separated parts, such as the empty
	 * string returned on failure, gives null, as does any failure of the second request.
	 */
	public InputStream getFileStream(String host, String username, String filename){
		String location=getFileReadLocation(host, username, filename);
		if(location==null || location.split(":").length<4)
			return null;
		// Index 1 is the host with its leading //; listed data node names map to gateway names and
		// any other host falls back to the host argument, as getIntLocation also does.
		String[] locTokens = location.split(":");
		System.out.println(locTokens[1]);
		if(locTokens[1].equals("//worker-01.example"))
			locTokens[1]="//gateway-01.example";
		else if(locTokens[1].equals("//worker-02.example"))
			locTokens[1]="//gateway-02.example";
		else if(locTokens[1].equals("//worker-03.example"))
			locTokens[1]="//gateway-03.example";		
		else if(locTokens[1].equals("//worker-04.example"))
			locTokens[1]="//gateway-04.example";	
		else if(locTokens[1].equals("//worker-05.example"))
			locTokens[1]="//gateway-05.example";	
		else if(locTokens[1].equals("//worker-06.example"))
			locTokens[1]="//gateway-06.example";
		else if(locTokens[1].equals("//worker-07.example"))
			locTokens[1]="//gateway-07.example";
		else if(locTokens[1].equals("//worker-08.example"))
			locTokens[1]="//gateway-08.example";
		else if(locTokens[1].equals("//worker-03.example"))
			locTokens[1]="//gateway-03.example";		
		else if(locTokens[1].equals("//worker-09.example"))
			locTokens[1]="//gateway-09.example";	
		else if(locTokens[1].equals("//worker-10.example"))
			locTokens[1]="//gateway-10.example";	
		else if(locTokens[1].equals("//worker-11.example"))
			locTokens[1]="//gateway-11.example";	
		else if(locTokens[1].equals("//worker-12.example"))
			locTokens[1]="//gateway-12.example";	
		else if(locTokens[1].equals("//worker-13.example"))
			locTokens[1]="//gateway-13.example";	
		else
			locTokens[1]="//"+host;
		HttpClient httpclient = new DefaultHttpClient();
        try{
        	// Only the first four tokens are rejoined with colons, so any text after a fourth
        	// colon in the location is dropped.
        	String fileLocation=locTokens[0]+":"+locTokens[1]+":"+locTokens[2]+":"+locTokens[3];
        	String nameNodeRpcAddress="rpc-host-b.example";
        	HttpGet request = new HttpGet(fileLocation);
            ResponseHandler<String> responseHandler = new BasicResponseHandler();
            HttpResponse responseBody = httpclient.execute(request);
            // The client stays open because shutting down its connection manager would release the
            // connection the returned stream reads from.
            return responseBody.getEntity().getContent();
        }catch(Exception ex){
        	ex.printStackTrace();
        }
        return null;
	}
	
	/**
	 * Gets a create location, rewrites its host through getIntLocation and POSTs a streamed entity
	 * built from a fixed local file to it. Errors of the lookup arrive as HDFSException from
	 * getFileWriteLocation, and failures inside the try are wrapped in one.
	 */
	public void getFileOutStream(final String host, final String username, final String filename) throws HDFSException {
		String location=getFileWriteLocation(host, filename, username);
		String[] locTokens = getIntLocation(host,location);
		HttpClient httpclient = new DefaultHttpClient();
        try{
        	String fileLocation=locTokens[0]+":"+locTokens[1]+":"+locTokens[2]+":"+locTokens[3];
        	String nameNodeRpcAddress="rpc-host-b.example";
    		AbstractHttpEntity entity = new AbstractHttpEntity() {
    	        public boolean isRepeatable() {
    	            return false;
    	        }
    	        public long getContentLength() {
    	            return -1;
    	        }
    	        public boolean isStreaming() {
    	            return false;
    	        }
    	        public InputStream getContent() throws IOException {
    	            // Should be implemented as well but is irrelevant for this case
    	            throw new UnsupportedOperationException();
    	        }
    	        public void writeTo(final OutputStream os) throws IOException {
    	        	Writer writer = new OutputStreamWriter(os, "UTF-8");
            		BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(new File("/MyVen/abc.csv.gz"))));
            		try {
            		String line = br.readLine();
            		while (line != null) {
            			System.out.println(line);
            			writer.write(line);
            			line = br.readLine();
            		}
            		writer.flush();
            		} finally {
            			br.close();
            		}
    	        }
    	    };
    	    System.out.println(fileLocation);
        	HttpPost request = new HttpPost(fileLocation);
        	request.setEntity(entity);
            HttpResponse responseBody = httpclient.execute(request);
        }catch(Exception ex){
        	throw new HDFSException(ex);
        }
	}
	
	/**
	 * Returns the rewritten create URL without sending any data; an HDFSException from the lookup
	 * is printed and yields the empty string, while a location with too few parts throws unchecked
	 * instead.
	 */
	public String getWriteLocation(String host, String username, String filename){
		try {
			String location=getFileWriteLocation(host, filename, username);
			String[] locTokens = getIntLocation(host,location);
			return locTokens[0]+":"+locTokens[1]+":"+locTokens[2]+":"+locTokens[3];
		} catch (HDFSException e) {
			e.printStackTrace();
		}
		return "";
	}


	/**
	 * Uploads all of is to filename: the create lookup on the name node, then a PUT of the stream
	 * to the rewritten data node URL. Lookup errors already arrive as HDFSException, and upload
	 * failures, including a non-2xx reply, are wrapped in one here.
	 */
	public void writeFile(String host, String username, String filename,final InputStream is) throws HDFSException {
		String location=getFileWriteLocation(host, filename, username);
		String[] locTokens = getIntLocation(host,location);
		HttpClient httpclient = new DefaultHttpClient();
        try{
        	String fileLocation=locTokens[0]+":"+locTokens[1]+":"+locTokens[2]+":"+locTokens[3];
    		AbstractHttpEntity entity = new AbstractHttpEntity() {
    	        // Length -1 makes the client send the body with chunked transfer encoding, and a
    	        // non-repeatable entity cannot be resent on retry, which matches a one-pass input
    	        // stream.
    	        public boolean isRepeatable() {
    	            return false;
    	        }
    	        public long getContentLength() {
    	            return -1;
    	        }
    	        public boolean isStreaming() {
    	            return false;
    	        }
    	        public InputStream getContent() throws IOException {
    	            // Should be implemented as well but is irrelevant for this case
    	            throw new UnsupportedOperationException();
    	        }
    	        // Copies the whole stream and then closes both the caller's input stream and the
    	        // request stream, so is cannot be reused after this call.
    	        public void writeTo(final OutputStream os) throws IOException {
    	        	IOUtils.copy(is, os);
    	        	is.close();
            		os.close();
    	        }
    	    };
    	    System.out.println("Write to "+fileLocation);
        	HttpPut request = new HttpPut(fileLocation);
        	request.setEntity(entity);
            HttpResponse responseBody = httpclient.execute(request);
            // Any 2xx counts as success; other statuses become an IOException that the catch below
            // wraps.
            int status = responseBody.getStatusLine().getStatusCode();
            if (status < 200 || status >= 300)
            	throw new IOException("Unexpected response status: " + status);
        }catch(Exception ex){
        	throw new HDFSException(ex);
        }
	}
	
	// Replaces the internal data node host of a redirect location with its externally reachable name
	private String[] getIntLocation(String host, String location) {
		// location must be non-null with at least two colon-separated parts or this throws
		// unchecked, before any caller's try; callers then read indexes 0 to 3, so they need four.
		// Only index 1 changes: //worker-05.example becomes //gateway-05.example, and an unlisted
		// host becomes // followed by host.
		String[] locTokens = location.split(":");
		if(locTokens[1].equals("//worker-01.example"))
			locTokens[1]="//gateway-01.example";
		else if(locTokens[1].equals("//worker-02.example"))
			locTokens[1]="//gateway-02.example";
		else if(locTokens[1].equals("//worker-03.example"))
			locTokens[1]="//gateway-03.example";		
		else if(locTokens[1].equals("//worker-04.example"))
			locTokens[1]="//gateway-04.example";	
		else if(locTokens[1].equals("//worker-05.example"))
			locTokens[1]="//gateway-05.example";	
		else if(locTokens[1].equals("//worker-06.example"))
			locTokens[1]="//gateway-06.example";
		else if(locTokens[1].equals("//worker-07.example"))
			locTokens[1]="//gateway-07.example";
		else if(locTokens[1].equals("//worker-08.example"))
			locTokens[1]="//gateway-08.example";
		else if(locTokens[1].equals("//worker-03.example"))
			locTokens[1]="//gateway-03.example";		
		else if(locTokens[1].equals("//worker-09.example"))
			locTokens[1]="//gateway-09.example";	
		else if(locTokens[1].equals("//worker-10.example"))
			locTokens[1]="//gateway-10.example";	
		else if(locTokens[1].equals("//worker-11.example"))
			locTokens[1]="//gateway-11.example";	
		else if(locTokens[1].equals("//worker-12.example"))
			locTokens[1]="//gateway-12.example";	
		else if(locTokens[1].equals("//worker-13.example"))
			locTokens[1]="//gateway-13.example";	
		else
			locTokens[1]="//"+host;		
		return locTokens;
	}

	public JsonTable getRecords(String host, String username, String filename, Integer numRecords, Integer startRow, Map<String, String> properties ){
		InputStream in = getFileStream(host, username, filename);
		if(in==null)
			return null;
		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		JsonTable jsonTable = new JsonTable();
		String headerRow = properties.get("Header Row");
		Integer headerRowNum=1;
		if(headerRow!=null)
			headerRowNum=Integer.parseInt(headerRow);
		String headerDelimeter = properties.get("Header Delimeter");
		// Delimiters are regular expressions for split: COMMA and PIPE are mapped, absent means
		// pipe, and any other value is used as given.
		if(headerDelimeter==null)
			headerDelimeter="\\|";
		else if(headerDelimeter.equals("COMMA"))
			headerDelimeter=",";
		else if(headerDelimeter.equals("PIPE"))
			headerDelimeter="\\|";
		
		String dataDelimeter = properties.get("Data Delimeter");
		if(dataDelimeter==null)
			dataDelimeter="\\|";
		else if(dataDelimeter.equals("COMMA"))
			dataDelimeter=",";
		else if(dataDelimeter.equals("PIPE"))
			dataDelimeter="\\|";
		
		String skiptoprows =properties.get("Skip Top Rows");
		if(skiptoprows==null)
			skiptoprows="0";
		Integer skipTopRowsNum=Integer.parseInt(skiptoprows);
		
		// Until a header line is read the table has the single header Column1, so numOfCols is 1.
		String[] header=new String[1];
		int numOfCols=header.length;
		for(int i=1;i<=numOfCols;i++)
			header[i-1]="Column"+i;
		jsonTable.setHeader(header);
		List<String[]> body = new ArrayList<String[]>();
		jsonTable.setBody(body);
		Long lineNum=1l;
		// a failed read is reported and gives null
		try {
		while(true){
			try {
				// The loop has no exit test and ends only by a return: at end of input, after
				// numRecords rows, or on a read error, so the outer while never runs a second
				// time.
				for(String line=reader.readLine();;line=reader.readLine()){
					System.out.println(line);
					// Top rows are skipped before lineNum counts, so Header Row counts from the
					// first line after them; readLine keeps returning null past end of input, so
					// skipping too many lines still reaches the end checks.
					if(skipTopRowsNum>0){
						skipTopRowsNum--;
						continue;
					}
					// A Header Row below 1 never matches, leaving the Column1 header. If input
					// ends at the header line the table is returned without rows, and an empty
					// header delimiter keeps the default header.
					if(headerRowNum.intValue()==lineNum++){
						if(line==null)
							return jsonTable;
						if(headerDelimeter.length()!=0){
							String[] columns=line.split(headerDelimeter);
							jsonTable.setHeader(columns);
							numOfCols=columns.length;
						}
						continue;
					}
					// startRow counts down in place: 1 or less skips nothing, 3 skips two data
					// lines.
					if(startRow>1){
						startRow--;
						continue;
					}
					// Apart from the header step, end of input is checked only after the skip and
					// startRow steps have seen the line.
					if(line==null)
						return jsonTable;
					// Each row has exactly numOfCols cells: extra tokens are dropped and missing
					// ones stay null. With three columns and the pipe delimiter, a|b gives [a, b,
					// null], a|b|c|d gives [a, b, c], and a|| gives [a, null, null] because split
					// drops trailing empty tokens.
					String[] row = new String[numOfCols];
					String[] tokens=line.split(dataDelimeter);
					for(int i=1;i<=tokens.length;i++){
						if(i<=row.length)
							row[i-1]=tokens[i-1].trim();	
					}
					body.add(row);
					// numRecords also counts down in place; a value of 0 or less still stores one
					// row before returning.
					if(--numRecords<=0)
						return jsonTable;
				}
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		}
		} finally {
			// Closing the reader also closes the data node stream from getFileStream on every
			// exit, including the returns inside the loop.
			IOUtils.closeQuietly(reader);
		}
	}

	public void uploadFile(String host,String path) {
		String localFile="";
		
		
		
	}

	public void download(File temp, String url, String fileName) {
		
	}
}
