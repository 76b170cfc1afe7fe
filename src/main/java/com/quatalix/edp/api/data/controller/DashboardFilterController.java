/*
 * Serves REST endpoints under /api/dashboardfilter/filter that save, update, list, fetch and
 * delete dashboard filter records through the injected filter service. Before saving, the create
 * handler stamps both the creation and modification times with the current clock, while the update
 * handler refreshes only the modification time. Each handler wraps its outcome in a
 * ResponseWrapper with SUCCESS or FAIL and a message and always answers HTTP 200. Service
 * exceptions are caught and reported by their message plus a trailing period. The lookup by
 * dashboard, item and member narrows the filters to a single combination of the three ids.
 */
package com.quatalix.edp.api.data.controller;

import com.quatalix.edp.api.data.modal.DashboardFilter;
import com.quatalix.edp.api.data.service.DashboardFilterSevice;
import com.quatalix.edp.common.exception.DbException;
import com.quatalix.edp.common.model.ResponseStatus;
import com.quatalix.edp.common.model.ResponseWrapper;

import java.util.Date;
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
@RequestMapping("/api/dashboardfilter/filter")
public class DashboardFilterController
{
	
	/**
	 * Every persistence call these handlers make goes through this injected filter service.
	 */
	@Autowired
	private DashboardFilterSevice dashboardFilterService;
	
	@RequestMapping(method = RequestMethod.POST)
	public ResponseEntity<ResponseWrapper< DashboardFilter >> saveDashboardFilter( @RequestBody DashboardFilter dashboardFilter )
	{
		ResponseWrapper< DashboardFilter > responseStatus = new ResponseWrapper<>();
        // Both timestamps are set before the try block and replace any values sent in the body;
        // they come from two separate Date objects taken a moment apart.
        dashboardFilter.setCreated( new Date() );
        dashboardFilter.setModified( new Date() );
        try
        {
            // A null from the service becomes FAIL with "failed to save"; a thrown exception
            // becomes FAIL with its own message.
            DashboardFilter dbFilter =  dashboardFilterService.save(dashboardFilter);
            if ( dbFilter != null )
            {
                responseStatus.setData( dbFilter );
                responseStatus.setStatus( ResponseStatus.SUCCESS );
                responseStatus.setMessage( "save DashboardFilter sucessfully" );
            }
            else
            {
                responseStatus.setStatus( ResponseStatus.FAIL );
                responseStatus.setMessage( "failed to save" );
            }
        }
        catch ( Exception e )
        {
            responseStatus.setStatus( ResponseStatus.FAIL );
            responseStatus.setMessage( e.getMessage() + "." );

        }
        return ResponseEntity.ok( responseStatus );
	}
	
	@RequestMapping( method = RequestMethod.PUT)
	public ResponseEntity<ResponseWrapper< DashboardFilter >> updateDashboardFilter( @RequestBody DashboardFilter dashboardFilter )
	{
		ResponseWrapper< DashboardFilter > responseStatus = new ResponseWrapper<>();

        try
        {
            // Only the modification time is refreshed here; the created value is saved exactly as
            // the request body sent it.
            dashboardFilter.setModified( new Date() );
            DashboardFilter dbFilter =  dashboardFilterService.save(dashboardFilter);
            if ( dbFilter != null )
            {
                responseStatus.setData( dbFilter );
                responseStatus.setStatus( ResponseStatus.SUCCESS );
                responseStatus.setMessage( "Update DashboardFilter  sucessfully" );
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
    public ResponseEntity<ResponseWrapper< List<DashboardFilter>>> getAllDashboardFilter ( ) throws Exception
    {
        ResponseWrapper<List<DashboardFilter>> responseStatus = new ResponseWrapper<>();

        try
        {
                // An empty table is reported as FAIL with "No data found.", not as SUCCESS with an
                // empty list.
                List<DashboardFilter> dbFilters = dashboardFilterService.findAll(); 
                if(!dbFilters.isEmpty())
                {
                    responseStatus.setData( dbFilters );
                    responseStatus.setStatus( ResponseStatus.SUCCESS );
                    responseStatus.setMessage( "DashboardFilter info" );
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
	 * This mapping serves only requests that accept JSON; a GET to /getFilter goes to its own
	 * handler, because Spring ranks literal paths above the {id} pattern.
	 */
	@RequestMapping(headers =
	{
	        "Accept=application/json"
	}, method = RequestMethod.GET, value =
	{
		"/{id}"
	})
	@ResponseBody
	public ResponseEntity<ResponseWrapper< DashboardFilter>> getDashboardFilterById( @PathVariable long id ) throws DbException
	{
		ResponseWrapper< DashboardFilter > response = new ResponseWrapper<>();
	    
	    try {
	    
	    	// A missing record gives FAIL with a not-found message; an exception copies its
	    	// message into both the message and the detailed message fields.
	    	DashboardFilter dashboardFilter = dashboardFilterService.findById( id );
	    
		    if( dashboardFilter != null ) {
		        response.setData( dashboardFilter );
		        response.setStatus( ResponseStatus.SUCCESS );
		        response.setMessage( "DashboardFilter founds" );
		    } else {
		        response.setStatus( ResponseStatus.FAIL );
		        response.setMessage( "Data stors not found" );
		    }
	    } catch ( Exception e ) {
	        response.setStatus( ResponseStatus.FAIL );
	        response.setMessage( e.getMessage() + "." );
	        response.setDetailedMessage( e.getMessage() + "." );
	    }

	    return ResponseEntity.ok( response );
	}
	
	/**
	 * All three query parameters are required; for example, dashboardId=5&itemId=9&memberId=3
	 * returns only filters that match all three ids.
	 */
	@RequestMapping( method = RequestMethod.GET,  value =
		{
		    "/getFilter"
		})
    public ResponseEntity<ResponseWrapper< List<DashboardFilter>>> getDashboardPanelByDashboard ( @RequestParam( "dashboardId" ) Long dashboardId,@RequestParam( "itemId" ) Long itemId,@RequestParam( "memberId" ) Long memberId ) throws Exception
    {
        ResponseWrapper<List<DashboardFilter>> responseStatus = new ResponseWrapper<>();

        try
        {
                // An empty match list reports FAIL with "No data found."; only a thrown exception
                // puts its own text in the message.
                List<DashboardFilter> dbFilters = dashboardFilterService.findByDashboardIdAndItemIdAndMemberId(dashboardId,itemId,memberId); 
                if(!dbFilters.isEmpty())
                {
                    responseStatus.setData( dbFilters );
                    responseStatus.setStatus( ResponseStatus.SUCCESS );
                    responseStatus.setMessage( "DashBoards info" );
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
	public ResponseEntity<ResponseWrapper<DashboardFilter>> deleteDashboard( @PathVariable( "id" ) long id )
	{
		ResponseWrapper<DashboardFilter> responseStatus = new ResponseWrapper<>();

        try
        {
        	// SUCCESS follows any deleteById call that returns normally; this handler does not
        	// check whether the id existed.
        	dashboardFilterService.deleteById( id );
            responseStatus.setStatus( ResponseStatus.SUCCESS );
            responseStatus.setMessage( "Delete DashboardFilter sucessfully" );
        }
        catch ( Exception e )
        {
            responseStatus.setStatus( ResponseStatus.FAIL );
            responseStatus.setMessage( e.getMessage() + "." );
        }

        return ResponseEntity.ok( responseStatus );
	}
}
