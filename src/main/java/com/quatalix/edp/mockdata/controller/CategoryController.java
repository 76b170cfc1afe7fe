package com.quatalix.edp.mockdata.controller;

import com.quatalix.edp.mockdata.entity.Category;
import com.quatalix.edp.mockdata.service.CategoryService;
import com.quatalix.edp.mockdata.util.ResponseStatus;
import com.quatalix.edp.mockdata.util.ResponseWrapper;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * REST endpoints for categories under /mockdata/category (the bot part answers /category). Every handler answers HTTP 200, even when the
 * operation fails. The outcome is carried only by the ResponseWrapper status and message, so
 * callers must check the status field rather than the HTTP code.
 */
@RequestMapping("/mockdata/category")
@RestController
public class CategoryController {

	
	@Autowired
	private CategoryService categoryService;

	/**
	 * API Receives category data object and saves it in DB
	 * 
	 * @param category
	 * @return ResponseEntity<ResponseWrapper<Category>>
	 */
	@RequestMapping(value = "/add", method = RequestMethod.POST)
	public ResponseEntity<ResponseWrapper<Category>> saveCategory(@RequestBody Category category) {
		ResponseWrapper<Category> responseStatus = new ResponseWrapper<Category>();
		try {
			// A null result from save is reported as FAIL with no data. A thrown exception is
			// reported the same way, using its message.
			Category dbCategory = categoryService.save(category);
			if (dbCategory != null) {
				responseStatus.setData(dbCategory);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("save category sucessfully");
			} else {
				responseStatus.setStatus(ResponseStatus.FAIL);
				responseStatus.setMessage("failed to save");

			}
		} catch (Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);
			// The exception text is sent to the client with a period appended. An exception
			// without a message yields the text "null.".
			responseStatus.setMessage(e.getMessage() + ".");
		}
		return ResponseEntity.ok(responseStatus);
	}

	/**
	 * API returns all categories from DB
	 * 
	 * @throws Exception
	 * @return ResponseEntity<ResponseWrapper<List<Category>>>
	 */
	@RequestMapping(value = "/all", method = RequestMethod.GET)
	public ResponseEntity<ResponseWrapper<List<Category>>> getAllCategory() throws Exception {
		ResponseWrapper<List<Category>> responseStatus = new ResponseWrapper<List<Category>>();
		try {
			List<Category> dbCategories = categoryService.findAll();
			// An empty table is reported as FAIL rather than SUCCESS with an empty list. By status
			// alone, clients cannot tell "no categories" from a lookup error.
			if (!dbCategories.isEmpty()) {
				responseStatus.setData(dbCategories);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("category info");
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
	 * API Receives category data object and Update it in DB
	 * 
	 * @param category
	 * @return ResponseEntity<ResponseWrapper<Category>>
	 */
	@RequestMapping(value = "/update", method = RequestMethod.PUT)
	public ResponseEntity<ResponseWrapper<Category>> updateCategory(@RequestBody Category category) {
		ResponseWrapper<Category> responseStatus = new ResponseWrapper<Category>();
		try {
			// This uses the same save call as /add. No check is made here that the category
			// already exists before saving.
			Category dbCategory = categoryService.save(category);
			if (dbCategory != null) {
				responseStatus.setData(dbCategory);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("Update category  sucessfully");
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
	 * API Receives category id and deletes from DB
	 * 
	 * @param id
	 * @return ResponseEntity<ResponseWrapper<Category>>
	 */
	@RequestMapping(value = "/delete/{id}", method = RequestMethod.DELETE)
	public ResponseEntity<ResponseWrapper<Category>> deleteCategory(@PathVariable("id") Long id) {
		ResponseWrapper<Category> responseStatus = new ResponseWrapper<Category>();
		try {
			// SUCCESS is reported whenever deleteById returns without throwing.
			categoryService.deleteById(id);
			responseStatus.setStatus(ResponseStatus.SUCCESS);
			responseStatus.setMessage("Delete category sucessfully");
		} catch (Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage(e.getMessage() + ".");
		}
		return ResponseEntity.ok(responseStatus);
	}

}
