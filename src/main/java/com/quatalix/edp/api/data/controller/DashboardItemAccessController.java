/*
 * Manages the access rows attached to a dashboard item and lists the users who can reach a
 * dashboard. Saving replaces every stored access row for one item with the posted list inside a
 * single transaction, deleting the old rows before inserting the new ones. Listing returns the
 * rows for an item. The member lookup walks from a dashboard's access entries to their user
 * groups, then to group members, then to users, and fetches each distinct member once. Results go
 * back in a ResponseWrapper with SUCCESS or FAIL and HTTP 200.
 */
package com.quatalix.edp.api.data.controller;

import com.quatalix.edp.api.data.modal.DashboardAccess;
import com.quatalix.edp.api.data.modal.DashboardItemAccess;
import com.quatalix.edp.api.data.service.DashboardAccessService;
import com.quatalix.edp.api.data.service.DashboardItemAccessService;
import com.quatalix.edp.common.model.ResponseStatus;
import com.quatalix.edp.common.model.ResponseWrapper;
import com.quatalix.edp.db.model.user.User;
import com.quatalix.edp.db.model.user.UserGroupMember;
import com.quatalix.edp.db.repository.user.UserGroupMemberRepository;
import com.quatalix.edp.db.service.user.UserService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping( "/api/dashboard/item/access" )
public class DashboardItemAccessController
{

    /**
     * Reads, deletes and bulk-saves item access rows.
     */
    @Autowired
	private DashboardItemAccessService dashboardItemAccessService;
    
    /**
     * Supplies the dashboard access entries whose user group ids drive the member lookup.
     */
    @Autowired
	private DashboardAccessService dashboardAccessService;
    
    /**
     * Queried directly, once per access entry, to list the members of each group.
     */
    @Autowired
    private UserGroupMemberRepository userGroupMemRepo;
    
    /**
     * Resolves each distinct member id to a User.
     */
    @Autowired
	private UserService userService;
    	

    /**
     * The transaction covers both the deletes and the saveAll, so a rollback undoes both and the
     * item's previous rows remain.
     */
    @Transactional
    @RequestMapping( method = RequestMethod.POST)
	public ResponseEntity<ResponseWrapper< List<DashboardItemAccess>>> saveDashBoardItemAcess( @RequestBody List<DashboardItemAccess> dashboardItemAccess )
	{
		// The item id below is taken from the first element only, so the posted list should
		// describe a single item; an empty list throws before the try block and is never turned
		// into a FAIL wrapper.
		ResponseWrapper< List<DashboardItemAccess> > responseStatus = new ResponseWrapper<>();
		//delete if available
		Long itemId=dashboardItemAccess.get( 0 ).getItemId();
		List<DashboardItemAccess> existingAccess = dashboardItemAccessService.findByItemId(itemId);// retrieve existing privilege from the database
		
		// delete old one
		for (DashboardItemAccess entity : existingAccess) {
		    // Old rows are deleted one at a time outside the try, so a failure here leaves the
		    // method as an exception instead of producing a FAIL wrapper.
		    dashboardItemAccessService.deleteById( entity.getId());
		}
        try
        {
            // saveAll receives the list exactly as posted; an empty result is reported as FAIL.
            List<DashboardItemAccess> dbDashboardItemAccess =  dashboardItemAccessService.saveAll(dashboardItemAccess);
            if ( !dbDashboardItemAccess.isEmpty() )
            {
                responseStatus.setData( dbDashboardItemAccess );
                responseStatus.setStatus( ResponseStatus.SUCCESS );
                responseStatus.setMessage( "save DashboardItemAccess sucessfully" );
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
            // Marks the transaction rollback-only so the deletes above are undone, even though the
            // exception is swallowed and a normal response is returned.
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();

        }
        return ResponseEntity.ok( responseStatus );
	}
    
    
    
    @RequestMapping( method = RequestMethod.GET )
    public ResponseEntity<ResponseWrapper<List<DashboardItemAccess>>> getAllsaveDashBoardItemAcessByItemId( @RequestParam( "itemId" ) Long itemId) throws Exception
    {
        ResponseWrapper<List<DashboardItemAccess>> responseStatus = new ResponseWrapper<>();

        try
        {
            // Rows are matched on item id alone; when none are found the handler returns FAIL with
            // "No data found.".
            List<DashboardItemAccess> dbDashboardItemAccess = dashboardItemAccessService.findByItemId( itemId );
            if ( !dbDashboardItemAccess.isEmpty() )
            {
                responseStatus.setData( dbDashboardItemAccess );
                responseStatus.setStatus( ResponseStatus.SUCCESS );
                responseStatus.setMessage( "DashboardItemAccess info" );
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
    
    @RequestMapping( method = RequestMethod.GET,  value =
		{
		    "/getMember"
		})
	    public ResponseEntity<ResponseWrapper<List<User>>> getMemeberUsingGroupId( @RequestParam( "dashboardId" ) Long dashboardId) throws Exception
	    {
	        ResponseWrapper<List<User>> responseStatus = new ResponseWrapper<>();
	        // These lookups run before the try block, so an exception from any of them leaves the
	        // handler instead of becoming a FAIL wrapper.
	        List<DashboardAccess> dbDashboardAccess = dashboardAccessService.findByDashboardId(dashboardId);
	        List<List<UserGroupMember>> usergroupsMembers= new ArrayList<List<UserGroupMember>>();
	        List<User> users= new ArrayList<User>();
	        Set<Object> memberIds= new HashSet<Object>();
	        for (DashboardAccess entity : dbDashboardAccess) {
	        	List<UserGroupMember> usergroupsMember=userGroupMemRepo.findByGroupId( entity.getUserGroupId() );
	        	usergroupsMembers.add(usergroupsMember);
	        }
	        for (List<UserGroupMember> usergroupmember :usergroupsMembers)
	        {
	        	for (UserGroupMember usergroupM :usergroupmember)
	        	{
	        		// Set.add returns false for an id already seen, so a member of several groups
	        		// is fetched only once; for example, groups with members {1,2} and {2,3} yield
	        		// users 1, 2 and 3 in that order.
	        		if (memberIds.add( usergroupM.getMemberId() ))
	        		{
	        			users.add(userService.find( usergroupM.getMemberId() ));
	        		}
	        	}
	        }
	        try
	        {
	                // An empty user list, such as when the dashboard has no access entries, is
	                // reported as FAIL.
	                if(!users.isEmpty())
	                {
	                    responseStatus.setData( users );
	                    responseStatus.setStatus( ResponseStatus.SUCCESS );
	                    responseStatus.setMessage( "member info" );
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
}
