/*
 * Exposes create, read, update and delete for Tag entities under /api/tag, calling TagService
 * directly as a Spring Data repository. Each handler body returns HTTP 200 and reports the outcome
 * in a ResponseWrapper: SUCCESS with data, or FAIL with a message. Exceptions from the repository
 * are caught, and their message followed by a period becomes the FAIL message, so a null message
 * shows as "null.".
 */
package com.quatalix.edp.api.csr.controller;

import com.quatalix.edp.api.csr.entity.Tag;
import com.quatalix.edp.api.csr.service.TagService;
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
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/api/tag")
public class TagController {

	@Autowired
	private TagService tagService;

	@RequestMapping(method = RequestMethod.POST)
	public ResponseEntity<ResponseWrapper<Tag>> saveTag(@RequestBody final Tag tag) {

		final ResponseWrapper<Tag> responseStatus = new ResponseWrapper<>();

		// Creation and modification times come from the server clock and replace any values sent
		// in the body; the two Date objects are made by separate calls.
		tag.setCreated(new Date());
		tag.setModified(new Date());
		try {
			final Tag dbTag = tagService.save(tag);

			// A null result from save yields FAIL and leaves the data unset.
			if (dbTag != null) {
				responseStatus.setData(dbTag);

				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("save Tag sucessfully");
			} else {
				responseStatus.setStatus(ResponseStatus.FAIL);
				responseStatus.setMessage("failed to save");

			}
		} catch (final Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage(e.getMessage() + ".");

		}

		// Failures still return HTTP 200, so clients must check the wrapper status rather than the
		// HTTP code.
		return ResponseEntity.ok(responseStatus);
	}

	@RequestMapping(value = "/savelist", method = RequestMethod.POST)
	public ResponseEntity<ResponseWrapper<List<Tag>>> saveTags(@RequestBody final List<Tag> tags) {

		final ResponseWrapper<List<Tag>> responseStatus = new ResponseWrapper<>();
		try {
			// Unlike saveTag, no timestamps are set here, so each tag is stored with whatever
			// created and modified values the body carries.
			final List<Tag> dbTags = tagService.saveAll(tags);

			if (dbTags != null) {
				responseStatus.setData(dbTags);

				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("save Tags sucessfully");
			} else {
				responseStatus.setStatus(ResponseStatus.FAIL);
				responseStatus.setMessage("failed to save");

			}
		} catch (final Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage(e.getMessage() + ".");

		}

		return ResponseEntity.ok(responseStatus);
	}

	@RequestMapping(method = RequestMethod.PUT)
	public ResponseEntity<ResponseWrapper<Tag>> updateTag(@RequestBody final Tag tag) {

		final ResponseWrapper<Tag> responseStatus = new ResponseWrapper<>();

		// Only the modified time is set; created keeps whatever the request body holds, and the
		// same save call as saveTag persists it.
		tag.setModified(new Date());
		try {
			final Tag dbTag = tagService.save(tag);

			if (dbTag != null) {
				responseStatus.setData(dbTag);

				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("Update Tag  sucessfully");
			} else {
				responseStatus.setStatus(ResponseStatus.FAIL);
				responseStatus.setMessage("Failed to Update");

			}
		} catch (final Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage(e.getMessage() + ".");

		}

		return ResponseEntity.ok(responseStatus);
	}

	@RequestMapping(value = "/{id}", method = RequestMethod.GET)
	public ResponseEntity<ResponseWrapper<Tag>> getTagById(@PathVariable("id") final long id) throws Exception {

		final ResponseWrapper<Tag> responseStatus = new ResponseWrapper<>();

		try {
			// An id with no row gives a null result here, which leads to FAIL with "No data
			// found."; a non-numeric id fails during argument binding, before this try block, so
			// it never reaches the wrapper.
			final Tag dbTag = tagService.findById(id);

			if (dbTag != null) {
				responseStatus.setData(dbTag);

				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("Tag info");
			} else {
				responseStatus.setStatus(ResponseStatus.FAIL);
				responseStatus.setMessage("No data found.");
			}
		} catch (final Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage(e.getMessage() + ".");
		}

		return ResponseEntity.ok(responseStatus);
	}

	@RequestMapping(method = RequestMethod.GET)
	public ResponseEntity<ResponseWrapper<List<Tag>>> getAllTag() throws Exception {

		final ResponseWrapper<List<Tag>> responseStatus = new ResponseWrapper<>();

		try {
			final List<Tag> dbTags = tagService.findAll();

			// An empty table is reported as FAIL with no data, not as SUCCESS with an empty list.
			if (!dbTags.isEmpty()) {
				responseStatus.setData(dbTags);

				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("Tag info");
			} else {
				responseStatus.setStatus(ResponseStatus.FAIL);
				responseStatus.setMessage("No data found.");
			}
		} catch (final Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage(e.getMessage() + ".");
		}

		return ResponseEntity.ok(responseStatus);
	}

	@RequestMapping(value = "/{id}", method = RequestMethod.DELETE)
	public ResponseEntity<ResponseWrapper<Tag>> deleteTag(@PathVariable("id") final Long id) {

		final ResponseWrapper<Tag> responseStatus = new ResponseWrapper<>();

		try {
			// Success is reported whenever deleteById returns without throwing, and the wrapper
			// carries no data.
			tagService.deleteById(id);

			responseStatus.setStatus(ResponseStatus.SUCCESS);
			responseStatus.setMessage("Delete Tag sucessfully");

		} catch (final Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage(e.getMessage() + ".");
		}

		return ResponseEntity.ok(responseStatus);
	}

}
