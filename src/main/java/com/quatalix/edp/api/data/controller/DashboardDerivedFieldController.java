/*
 * Exposes REST endpoints under /api/derivedfield that create, update, list, look up, filter and
 * delete derived-field records by passing each request to the injected service. Every handler
 * builds a ResponseWrapper, sets SUCCESS or FAIL and a message on it, and returns it with HTTP
 * 200, so callers must read the wrapper status rather than the HTTP code. Each handler catches
 * exceptions from the service and turns them into a FAIL wrapper whose message is the exception
 * message plus a trailing period. The service reference is the only state kept between requests.
 */
package com.quatalix.edp.api.data.controller;

import com.quatalix.edp.api.data.modal.DashboardDerivedField;
import com.quatalix.edp.api.data.service.DashboardDerivedFieldService;
import com.quatalix.edp.common.exception.DbException;
import com.quatalix.edp.common.model.ResponseStatus;
import com.quatalix.edp.common.model.ResponseWrapper;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/derivedfield")
public class DashboardDerivedFieldController
{
	
	/**
	 * Spring injects this service, and every handler below routes its persistence work through it.
	 */
	@Autowired
	private DashboardDerivedFieldService dashboardDerivedFieldService;
	
	@RequestMapping(method = RequestMethod.POST)
	public ResponseEntity<ResponseWrapper< DashboardDerivedField >> saveDashboardDerivedField( @RequestBody DashboardDerivedField dashboardDerivedField )
	{
		// The wrapper starts empty; failure paths set only the status and message, so the data
		// field stays unset.
		ResponseWrapper< DashboardDerivedField > responseStatus = new ResponseWrapper<>();  

        try
        {
            // A null result counts as a failed save rather than an error, so the caller gets
            // "failed to save" instead of an exception text.
            DashboardDerivedField dbDerivedField =  dashboardDerivedFieldService.save(dashboardDerivedField);
            if ( dbDerivedField != null )
            {
                responseStatus.setData( dbDerivedField );
                responseStatus.setStatus( ResponseStatus.SUCCESS );
                responseStatus.setMessage( "save DashboardDerivedField sucessfully" );
            }
            else
            {
                responseStatus.setStatus( ResponseStatus.FAIL );
                responseStatus.setMessage( "failed to save" );
            }
        }
        catch ( Exception e )
        {
            // If the exception has no message, string concatenation makes the text "null.".
            responseStatus.setStatus( ResponseStatus.FAIL );
            responseStatus.setMessage( e.getMessage() + "." );

        }
        // The response is HTTP 200 for success and failure alike; the outcome is carried only in
        // the wrapper.
        return ResponseEntity.ok( responseStatus );
	}
	
	/**
	 * This calls the same save method as the POST handler and passes the body unchanged; the two
	 * handlers differ only in their messages, so whether a record is inserted or replaced depends
	 * on the service and on what the body contains.
	 */
	@RequestMapping( method = RequestMethod.PUT)
	public ResponseEntity<ResponseWrapper< DashboardDerivedField >> updateDashboardDerivedField( @RequestBody DashboardDerivedField dashboardDerivedField )
	{
		ResponseWrapper< DashboardDerivedField > responseStatus = new ResponseWrapper<>();

        try
        {
            DashboardDerivedField dbDerivedField =  dashboardDerivedFieldService.save(dashboardDerivedField);
            if ( dbDerivedField != null )
            {
                responseStatus.setData( dbDerivedField );
                responseStatus.setStatus( ResponseStatus.SUCCESS );
                responseStatus.setMessage( "Update DashboardDerivedField  sucessfully" );
            }
            else
            {
                responseStatus.setStatus( ResponseStatus.FAIL );
                responseStatus.setMessage( "Failed to Update" );
            }
        }
        catch ( Exception e )
        {
            responseStatus.setStatus( ResponseStatus.FAIL );
            responseStatus.setMessage( e.getMessage() + "." );
        }

        return ResponseEntity.ok( responseStatus );
	}
	
	@RequestMapping( method = RequestMethod.GET)
    public ResponseEntity<ResponseWrapper< List<DashboardDerivedField>>> getAllDashboardDerivedField ( ) throws Exception
    {
        ResponseWrapper<List<DashboardDerivedField>> responseStatus = new ResponseWrapper<>();

        try
        {
                // An empty result is reported as FAIL with "No data found." rather than as SUCCESS
                // with an empty list.
                List<DashboardDerivedField> dbDerivedFields = dashboardDerivedFieldService.findAll(); 
                if(!dbDerivedFields.isEmpty())
                {
                    responseStatus.setData( dbDerivedFields );
                    responseStatus.setStatus( ResponseStatus.SUCCESS );
                    responseStatus.setMessage( "DashboardDerivedField info" );
                }
                else
                {
                    responseStatus.setStatus( ResponseStatus.FAIL );
                    responseStatus.setMessage( "No data found." );
                }
        }
        catch ( Exception e )
        {
            responseStatus.setStatus( ResponseStatus.FAIL );
            responseStatus.setMessage( e.getMessage() + "." );
        }

        return ResponseEntity.ok( responseStatus );
    }
	
	/**
	 * The Accept header condition limits this mapping to requests that accept JSON; a GET to
	 * /getDerivedFields reaches its own handler below, because Spring prefers a literal path
	 * segment to a path variable.
	 */
	@RequestMapping(headers =
	{
	        "Accept=application/json"
	}, method = RequestMethod.GET, value =
	{
		"/{id}"
	})
	@ResponseBody
	public ResponseEntity<ResponseWrapper< DashboardDerivedField>> getDashboardDerivedFieldById( @PathVariable long id ) throws DbException
	{
		ResponseWrapper< DashboardDerivedField > response = new ResponseWrapper<>();
	    
	    try {
	    
	    	// A null lookup result gives FAIL with a not-found message; a thrown exception fills
	    	// both the message and the detailed message with the same text.
	    	DashboardDerivedField dashboardDerivedField = dashboardDerivedFieldService.findById( id );
	    
		    if( dashboardDerivedField != null ) {
		        response.setData( dashboardDerivedField );
		        response.setStatus( ResponseStatus.SUCCESS );
		        response.setMessage( "DashboardDerivedField founds" );
		    } else {
		        response.setStatus( ResponseStatus.FAIL );
		        response.setMessage( "Data stors not found" );
		    }
	    } catch ( Exception e ) {
	        response.setStatus( ResponseStatus.FAIL );
	        response.setMessage( e.getMessage() + "." );
	        // This is the only handler in this controller that sets the detailed message.
	        response.setDetailedMessage( e.getMessage() + "." );
	    }

	    return ResponseEntity.ok( response );
	}
	
	/**
	 * Both query parameters are required, so Spring rejects a request that lacks either one before
	 * this method runs.
	 */
	@RequestMapping( method = RequestMethod.GET,  value =
		{
		    "/getDerivedFields"
		})
    public ResponseEntity<ResponseWrapper< List<DashboardDerivedField>>> getDashboardDerivedField ( @RequestParam( "dashboardId" ) Long dashboardId,@RequestParam( "panelId" ) Long panelId) throws Exception
    {
        ResponseWrapper<List<DashboardDerivedField>> responseStatus = new ResponseWrapper<>();

        try
        {
                // Records must match both the dashboard id and the id passed as panelId; an empty
                // match list is reported as FAIL, as in the list-all handler.
                List<DashboardDerivedField> dbDerivedFields = dashboardDerivedFieldService.findByDashboardIdAndPanelItemId(dashboardId, panelId); 
                if(!dbDerivedFields.isEmpty())
                {
                    responseStatus.setData( dbDerivedFields );
                    responseStatus.setStatus( ResponseStatus.SUCCESS );
                    responseStatus.setMessage( "derived fields info" );
                }
                else
                {
                    responseStatus.setStatus( ResponseStatus.FAIL );
                    responseStatus.setMessage( "No data found." );
                }
        }
        catch ( Exception e )
        {
            responseStatus.setStatus( ResponseStatus.FAIL );
            responseStatus.setMessage( e.getMessage() + "." );
        }

        return ResponseEntity.ok( responseStatus );
    }

	@RequestMapping( value =
	{
        "/{id}"
	}, method = RequestMethod.DELETE)
	public ResponseEntity<ResponseWrapper<DashboardDerivedField>> deleteDashboardDerivedField( @PathVariable( "id" ) long id )
	{
		ResponseWrapper<DashboardDerivedField> responseStatus = new ResponseWrapper<>();

        try
        {
        	// SUCCESS is reported whenever deleteById returns without throwing; nothing here
        	// checks first that a record with this id existed.
        	dashboardDerivedFieldService.deleteById( id );
            responseStatus.setStatus( ResponseStatus.SUCCESS );
            responseStatus.setMessage( "Delete DashboardDerivedField sucessfully" );
        }
        catch ( Exception e )
        {
            responseStatus.setStatus( ResponseStatus.FAIL );
            responseStatus.setMessage( e.getMessage() + "." );
        }

        return ResponseEntity.ok( responseStatus );
	}
}
