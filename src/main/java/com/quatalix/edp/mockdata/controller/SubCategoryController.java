/*
 * Exposes create, read, update and delete endpoints for sub-categories, each passing straight to
 * SubCategoryService. Every endpoint answers HTTP 200 and reports the outcome in a
 * ResponseWrapper. The wrapper carries a SUCCESS or FAIL status and a message, plus the entity or
 * list as data on success. Any exception from the service is caught, and its message followed by a
 * period becomes the FAIL message. Callers must therefore read the wrapper's status rather than
 * the HTTP code.
 */
package com.quatalix.edp.mockdata.controller;

import com.quatalix.edp.mockdata.entity.SubCategory;
import com.quatalix.edp.mockdata.service.SubCategoryService;
import com.quatalix.edp.mockdata.util.ResponseStatus;
import com.quatalix.edp.mockdata.util.ResponseWrapper;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/subCategory")
public class SubCategoryController {

    @Autowired
    private SubCategoryService subCategoryService;

    /**
     * A null result from save is reported as FAIL with no data. On success the entity returned by
     * the service, not the request body, is echoed back.
     */
    @RequestMapping(value = "/add", method = RequestMethod.POST)
    public ResponseEntity<ResponseWrapper<SubCategory>> saveSubCategory(@RequestBody SubCategory category) {
        ResponseWrapper<SubCategory> responseStatus = new ResponseWrapper<>();
        try {

            SubCategory dbSubCategory = this.subCategoryService.save(category);
            if (dbSubCategory != null) {
                responseStatus.setData(dbSubCategory);
                responseStatus.setStatus(ResponseStatus.SUCCESS);
                responseStatus.setMessage("save sub category sucessfully");
            } else {
                responseStatus.setStatus(ResponseStatus.FAIL);
                responseStatus.setMessage("failed to save");
            }

        } catch (Exception e) {
            responseStatus.setStatus(ResponseStatus.FAIL);
            // A null exception message concatenates to the text "null.", so the message is never
            // empty.
            responseStatus.setMessage(e.getMessage() + ".");
        }
        return ResponseEntity.ok(responseStatus);
    }

    /**
     * An empty list is reported as FAIL with "No data found.", not as SUCCESS with no rows. A null
     * list would throw inside the try and also end as FAIL.
     */
    @RequestMapping(value = "/get", method = RequestMethod.GET)
    public ResponseEntity<ResponseWrapper<List<SubCategory>>> getSubCategoryByCategoryId(@RequestParam("id") long categoryId) throws Exception {
        ResponseWrapper<List<SubCategory>> responseStatus = new ResponseWrapper<>();
        try {
            List<SubCategory> dbSubCategories = this.subCategoryService.findByCategoryId(categoryId);

            if (!dbSubCategories.isEmpty()) {
                responseStatus.setData(dbSubCategories);
                responseStatus.setStatus(ResponseStatus.SUCCESS);
                responseStatus.setMessage("subcategory info");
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

    /**
     * Applies the same empty-list rule as the lookup by category id, over all sub-categories.
     */
    @RequestMapping(value = "/all", method = RequestMethod.GET)
    public ResponseEntity<ResponseWrapper<List<SubCategory>>> getAllSubCategory() throws Exception {
        ResponseWrapper<List<SubCategory>> responseStatus = new ResponseWrapper<>();
        try {
            List<SubCategory> dbSubCategories = subCategoryService.findAll();

            if (!dbSubCategories.isEmpty()) {
                responseStatus.setData(dbSubCategories);
                responseStatus.setStatus(ResponseStatus.SUCCESS);
                responseStatus.setMessage("sub category info");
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

    /**
     * Uses the same save call as the add endpoint, so the request body alone decides what the
     * service does with it. Only the success and failure messages differ from add.
     */
    @RequestMapping(value = "/update", method = RequestMethod.PUT)
    public ResponseEntity<ResponseWrapper<SubCategory>> updateSubCategory(@RequestBody SubCategory category) {
        ResponseWrapper<SubCategory> responseStatus = new ResponseWrapper<>();
        try {
            SubCategory dbSubCategory = this.subCategoryService.save(category);
            if (dbSubCategory != null) {
                responseStatus.setData(dbSubCategory);
                responseStatus.setStatus(ResponseStatus.SUCCESS);
                responseStatus.setMessage("Update sub category  sucessfully");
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

    /**
     * SUCCESS is reported whenever deleteById returns without throwing; no data is set in the
     * wrapper.
     */
    @RequestMapping(value = "/delete/{id}", method = RequestMethod.DELETE)
    public ResponseEntity<ResponseWrapper<SubCategory>> deleteSubCategory(@PathVariable("id") Long id) {
        ResponseWrapper<SubCategory> responseStatus = new ResponseWrapper<>();
        try {

            this.subCategoryService.deleteById(id);
            responseStatus.setStatus(ResponseStatus.SUCCESS);
            responseStatus.setMessage("Delete sub category sucessfully");

        } catch (Exception e) {
            responseStatus.setStatus(ResponseStatus.FAIL);
            responseStatus.setMessage(e.getMessage() + ".");
        }
        return ResponseEntity.ok(responseStatus);
    }
}
