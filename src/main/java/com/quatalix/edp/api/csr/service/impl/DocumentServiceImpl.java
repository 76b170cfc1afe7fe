/*
 * Stores uploaded CSR documents and serves them as views. Upload and update take a multipart file,
 * derive its type from the original filename and fill the entity: a DOCX is rendered to PDF for
 * the raw bytes and has its text extracted with POI, while a PDF (on update, any non-DOCX file)
 * keeps its bytes and gets its text through PDFBox. The entity is then saved through
 * CsrDocumentRepository; after an upload only, the saved document's GUID is published through
 * CsrDocumentProducer. Listing and text search map repository results to DocumentView with the
 * shared converter, and delete looks a document up before removing it.
 */
package com.quatalix.edp.api.csr.service.impl;

import com.quatalix.edp.api.csr.service.DocumentService;
import com.quatalix.edp.api.csr.view.DocumentView;
import com.quatalix.edp.api.csr.view.converter.DocumentConverter;
import com.quatalix.edp.csr.elasticsearch.repository.jpa.ReviewDocDaoImpl;
import com.quatalix.edp.csr.entity.CsrDocument;
import com.quatalix.edp.csr.entity.DocumentType;
import com.quatalix.edp.csr.repository.CsrDocumentRepository;

import fr.opensagres.poi.xwpf.converter.core.FileURIResolver;
import fr.opensagres.poi.xwpf.converter.core.XWPFConverterException;
import fr.opensagres.poi.xwpf.converter.xhtml.XHTMLConverter;
import fr.opensagres.poi.xwpf.converter.xhtml.XHTMLOptions;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.pdfbox.cos.COSDocument;
import org.apache.pdfbox.io.RandomAccessBufferedFileInputStream;
import org.apache.pdfbox.io.RandomAccessRead;
import org.apache.pdfbox.pdfparser.PDFParser;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import fr.opensagres.poi.xwpf.converter.pdf.PdfConverter;
import fr.opensagres.poi.xwpf.converter.pdf.PdfOptions;
import org.apache.poi.xwpf.extractor.XWPFWordExtractor;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.docx4j.convert.out.pdf.PdfConversion;
import org.docx4j.convert.out.pdf.viaXSLFO.Conversion;
import org.docx4j.convert.out.pdf.viaXSLFO.PdfSettings;
import org.docx4j.openpackaging.packages.WordprocessingMLPackage;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.multipart.MultipartFile;

/**
 * Every method runs in one read-write transaction (upload, update and delete write).
 */
@Service
@Transactional
public class DocumentServiceImpl implements DocumentService {
    private static final Logger log = LoggerFactory.getLogger(DocumentServiceImpl.class);


    private final CsrDocumentRepository csrDocumentRepository;


    private final CsrDocumentProducer csrDocumentProducer;

    /**
     * One converter is built here and shared by every call that maps entities to views.
     */
    private final DocumentConverter documentConverter = new DocumentConverter();
    
    private final ReviewDocDaoImpl reviewDocDaoImpl;

    public DocumentServiceImpl(CsrDocumentRepository csrDocumentRepository, CsrDocumentProducer csrDocumentProducer,
                               ReviewDocDaoImpl reviewDocDaoImpl) {
        super();
        this.csrDocumentRepository = Objects.requireNonNull(csrDocumentRepository);
        this.csrDocumentProducer = Objects.requireNonNull(csrDocumentProducer);
        this.reviewDocDaoImpl = Objects.requireNonNull(reviewDocDaoImpl);
    }

    @Override
    public DocumentView upload(String userName, MultipartFile file, Long projectId) throws IOException {
        log.info("Uploading file {} ....", file.getOriginalFilename());

        CsrDocument csrDocument = doUpload(userName, file,projectId);
        
        return documentConverter.convert(csrDocument);
    }


    /**
     * Extracts the text of a PDF upload: the stream is wrapped as random-access input, parsed into
     * a COS document, wrapped as a PDDocument and run through PDFTextStripper. Parse errors and
     * errors while closing are printed and swallowed, so the method only throws if getInputStream
     * itself fails.
     */
    public String parseDoc(MultipartFile file) throws IOException {

        PDFParser parser = null;
        PDDocument pdDoc = null;
        COSDocument cosDoc = null;
        PDFTextStripper pdfStripper;

        String parsedText = null;
        InputStream uploadStream = file.getInputStream();
        RandomAccessRead input = new RandomAccessBufferedFileInputStream(uploadStream);
        try {
            parser = new PDFParser(input);
            parser.parse();
            cosDoc = parser.getDocument();
            pdfStripper = new PDFTextStripper();
            pdDoc = new PDDocument(cosDoc);
            parsedText = pdfStripper.getText(pdDoc);
           
        } catch (Exception e) {
        	e.printStackTrace();
        } finally {
            try {
                if (cosDoc != null)
                    cosDoc.close();
                if (pdDoc != null)
                    pdDoc.close();
                input.close();
                uploadStream.close();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        return parsedText;
    }

    @Override
    public List<DocumentView> findAll() {
        // Maps every stored document to a view, in the order the repository returns them.
        return csrDocumentRepository.findAll().stream().map(documentConverter::convert).collect(Collectors.toList());
    }

    @Override
    public List<DocumentView> findAllByText(String text) {
        // Each matching document is mapped the same way; what counts as a match is decided by the
        // repository query.
        return csrDocumentRepository.findByContainedText(text).stream().map(documentConverter::convert).collect(Collectors.toList());
    }
    
    private CsrDocument doUpload(String userName, MultipartFile file,Long projectId) throws IOException {
    	
    	CsrDocument csrDocument = new CsrDocument();
       
        csrDocument.setName(file.getOriginalFilename());
        // The type is derived from the original filename alone, not from the file content.
        csrDocument.setType(DocumentType.getType(file.getOriginalFilename()));
        // projectId must not be null here; it is stored as text, e.g. 42 becomes "42".
        csrDocument.setProjectId(projectId.toString());
        // MultipartFile.getName is the multipart form field name, so the description holds that
        // field name, not the file name.
        csrDocument.setDescription(file.getName());
      
        csrDocument.setCreatedBy(userName);
        // A DOCX gets a PDF rendering as its raw bytes and its own text as parsed content, and a
        // PDF keeps its uploaded bytes; any other type is saved with neither field set here. Each
        // branch reads the upload more than once through getInputStream or getBytes.
        if (csrDocument.getType().equals(DocumentType.DOCX))
        {
        	csrDocument.setRawDoc(createPDF(file));
        	csrDocument.setParsedDoc(parseDOCXtoToText(file));
        }else if (csrDocument.getType().equals(DocumentType.PDF)) {
            csrDocument.setParsedDoc(this.parseDoc(file));
            csrDocument.setRawDoc(file.getBytes());
        }
        csrDocument.setModifiedBy(userName);
       
        // The saved instance replaces the local one, so the GUID read next comes from what the
        // repository returned.
        csrDocument=csrDocumentRepository.save(csrDocument);
        // The event is sent inside this method's transaction, before that transaction commits.
        csrDocumentProducer.postUploadedDocumentEvent(csrDocument.getGuid());
       
        return csrDocument;
    }
    
    // Converts via docx4j; on any failure falls back to the POI-based converter.
    private byte[] createPDF(MultipartFile file)
    {
    	byte[] bFile=null;
    	// Try-with-resources closes this stream before the catch block runs, so the fallback opens
    	// a fresh stream from the file.
    	try (InputStream in = file.getInputStream()) {
    	
    		long start=System.currentTimeMillis();
            
            WordprocessingMLPackage wordMLPackage = WordprocessingMLPackage.load(in);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            PdfSettings pdfSettings = new PdfSettings();
            
        
            PdfConversion converter = new Conversion(wordMLPackage);
            converter.output(out, pdfSettings);
            bFile = out.toByteArray();
    	}catch (Throwable e) {
    		return ConvertToPDF(file);
		}
        return bFile;
    }

    
    /**
     * POI-based DOCX-to-PDF rendering; an IOException is printed and null is returned, so a DOCX
     * for which both conversions fail is stored with a null raw document.
     */
    public byte[] ConvertToPDF(MultipartFile file) {
    	byte[] bFile=null;
    	try (InputStream in = file.getInputStream(); XWPFDocument document = new XWPFDocument(in)) {
    		PdfOptions options = PdfOptions.create();
    		ByteArrayOutputStream out = new ByteArrayOutputStream();
    		PdfConverter.getInstance().convert(document, out, options);
    		bFile = out.toByteArray();
        } catch (FileNotFoundException ex) {
            System.out.println(ex.getMessage());

        } catch (IOException ex) {
            System.out.println(ex.getMessage());
        }
        return bFile;
    }
    
    /**
     * Renders a DOCX as XHTML, resolving images against the word/media directory relative to the
     * working directory, and decodes the output with the platform default charset.
     */
    public String convertToHtml(MultipartFile file) throws XWPFConverterException, IOException {
    	
		 try (InputStream inputStream=new BufferedInputStream(file.getInputStream());
        XWPFDocument document = new XWPFDocument(inputStream)) {
        XHTMLOptions options = XHTMLOptions.create().URIResolver(
                new FileURIResolver(new File("word/media")));
        OutputStream out = new ByteArrayOutputStream();
        XHTMLConverter.getInstance().convert(document, out, options);

        String html = out.toString();
        return html;
		 }

    }
    
    /**
     * Returns the document's plain text as produced by XWPFWordExtractor; the outer
     * try-with-resources closes the buffered stream, and the extractor is closed by its own inner
     * block.
     */
    public String parseDOCXtoToText(MultipartFile file) throws XWPFConverterException, IOException {
    	
		 try (InputStream inputStream=new BufferedInputStream(file.getInputStream())) {
        XWPFDocument document = new XWPFDocument(inputStream);
        
        String outPut = null;
        
        try (XWPFWordExtractor extract = new XWPFWordExtractor(document)) {
        outPut = extract.getText();
        }
        
        return outPut;
		 }

    }
    
    /**
     * A DOCX is handled as on upload; any other type has its uploaded bytes stored and parsed as a
     * PDF; parseDoc returns null when parsing fails. createdBy is also set to the updating user.
     */
    private CsrDocument doUpdate(String userName, MultipartFile file,Long id) throws Exception {
    	
    	// If the lookup yields null, the next call throws, and update turns that into an
    	// IllegalStateException.
    	CsrDocument csrDoc= csrDocumentRepository.findById(id);
        
    	csrDoc.setId(id);
    	csrDoc.setName(file.getOriginalFilename());
        csrDoc.setType(DocumentType.getType(file.getOriginalFilename()));
        csrDoc.setDescription(file.getName());
        if (DocumentType.DOCX.equals(csrDoc.getType())) {
            csrDoc.setRawDoc(createPDF(file));
            csrDoc.setParsedDoc(parseDOCXtoToText(file));
        } else {
            csrDoc.setRawDoc(file.getBytes());
            csrDoc.setParsedDoc(this.parseDoc(file));
        }
       
        csrDoc.setCreatedBy(userName);
        csrDoc.setModifiedBy(userName);
         
        return csrDocumentRepository.save(csrDoc);    }

    @Override
	public DocumentView update(String userName,MultipartFile file, Long id) {
    	log.info("Uploading file {} ....", file.getOriginalFilename());

      // This placeholder is always either replaced by the result of doUpdate or abandoned when the
      // method throws.
      CsrDocument csrDocument = new CsrDocument();
     
      try {
		// Any failure is rethrown unchecked with its original cause.
		csrDocument = doUpdate(userName,file, id);
	} catch (Exception e) {
		throw new IllegalStateException("Document update failed for id " + id, e);
	}
     
      
      return documentConverter.convert(csrDocument);
	}


	@Override
	public void delete(Long id) {
		 CsrDocument csrDocument =null ;
		try {
			// If the lookup throws, the error is rethrown and nothing is deleted.
			csrDocument =csrDocumentRepository.findById(id);
		} catch (Exception e) {
			throw new IllegalStateException("Document lookup failed for id " + id, e);
		}
		// Deletion takes the loaded entity rather than the id, which is why the lookup runs first.
		csrDocumentRepository.delete(csrDocument);
		
	}

}
