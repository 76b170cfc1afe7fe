/*
 * Manages categories under /category and links their intents to skills. Listing builds a
 * three-level tree, attaching each category's intents from IntentService and each intent's user
 * examples from UserExampleService. The /set endpoint copies a skill id onto every intent of a
 * category and saves each intent in turn. Add, update and delete pass through to CategoryService.
 * Results travel in a ResponseWrapper status and message, with HTTP 200 whenever the handler
 * completes.
 */
package com.quatalix.edp.api.bot.controller;

import com.quatalix.edp.api.bot.entity.Category;
import com.quatalix.edp.api.bot.entity.Intent;
import com.quatalix.edp.api.bot.entity.UserExample;
import com.quatalix.edp.api.bot.service.CategoryService;
import com.quatalix.edp.api.bot.service.IntentService;
import com.quatalix.edp.api.bot.service.UserExampleService;
import com.quatalix.edp.api.bot.util.ResponseStatus;
import com.quatalix.edp.api.bot.util.ResponseWrapper;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/category")
@RestController
public class CategoryController {

	@Autowired
	private CategoryService categoryService;
	
	@Autowired
	private IntentService intentService;
	
	@Autowired
	private UserExampleService userExampleService;

	@RequestMapping(value = "/add", method = RequestMethod.POST)
	public ResponseEntity<ResponseWrapper<Category>> saveCategory(@RequestBody Category category) {
		ResponseWrapper<Category> responseStatus = new ResponseWrapper<>();
		try {
			// No timestamps are set here; the category is saved exactly as received.
			Category dbCategory = categoryService.save(category);

			// A null return from save is reported as FAIL with no data.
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
			// A null exception message turns into the text "null.".
			responseStatus.setMessage(e.getMessage() + ".");
		}
		return ResponseEntity.ok(responseStatus);
	}

	@RequestMapping(value = "/all", method = RequestMethod.GET)
	public ResponseEntity<ResponseWrapper<List<Category>>> findAll() throws Exception {
		ResponseWrapper<List<Category>> responseStatus = new ResponseWrapper<>();
		List<Category> categorys = new ArrayList<>();
		try {
			List<Category> dbCategorys = categoryService.findAll();
			// Lookups nest: one intent query per category and one example query per intent, so 3
			// categories with 4 intents each cost 1 + 3 + 12 = 16 service calls.
			for(Category category : dbCategorys) {
				List<Intent> dbIntents = intentService.findByCategoryId(category.getId());
				for(Intent intent : dbIntents) {
					List<UserExample> userExample = userExampleService.findByIntentId(intent.getId());
					// Examples are set on the same intent objects that are then attached to the
					// category, so the response carries them nested two levels deep.
					intent.setUserExamples(userExample);
				}
				category.setIntents(dbIntents);
				categorys.add(category);
			}
			// categorys holds every loaded category, so this check matches an empty findAll result
			// and reports FAIL with "No data found.".
			if (!categorys.isEmpty()) {
				responseStatus.setData(categorys);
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

	@RequestMapping(value = "/update", method = RequestMethod.PUT)
	public ResponseEntity<ResponseWrapper<Category>> updateCategory(@RequestBody Category category) {
		ResponseWrapper<Category> responseStatus = new ResponseWrapper<>();
		try {
			// Update goes through the same save as add, with no timestamp handling.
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
	
	@RequestMapping(value = "/set", method = RequestMethod.GET)
	public ResponseEntity<ResponseWrapper<List<String>>> setCatalogtoSkill(@RequestParam("categoryId") Long categoryId,@RequestParam("skillId") Long skillId) throws Exception {
		ResponseWrapper<List<String>> responseStatus = new ResponseWrapper<>();
		// This lookup sits outside the try, so an exception from it leaves through the method's
		// throws clause instead of becoming a FAIL status.
		List<Intent> dbIntents = intentService.findByCategoryId(categoryId);
		try {
			// Each intent is saved separately; if one save throws partway, the intents before it
			// have already been passed to save and the response reports FAIL.
			for(Intent intent : dbIntents) {
				intent.setSkillId(skillId);
				intentService.save(intent);
			}
			// A category with no intents still reports SUCCESS, since the loop simply does
			// nothing.
			responseStatus.setStatus(ResponseStatus.SUCCESS);
			responseStatus.setMessage("added catalog sucessfully");
		} catch (Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage(e.getMessage() + ".");
		}
		return ResponseEntity.ok(responseStatus);
	}

	@RequestMapping(value = "/delete/{id}", method = RequestMethod.DELETE)
	public ResponseEntity<ResponseWrapper<Category>> deleteCategory(@PathVariable("id") Long id) {
		ResponseWrapper<Category> responseStatus = new ResponseWrapper<>();
		try {
			// SUCCESS means only that deleteById returned normally; the intents that carry this
			// category id are not touched by this handler.
			categoryService.deleteById(id);
			responseStatus.setStatus(ResponseStatus.SUCCESS);
			responseStatus.setMessage("Delete Category sucessfully");
		} catch (Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage(e.getMessage() + ".");
		}
		return ResponseEntity.ok(responseStatus);
	}
	
}
