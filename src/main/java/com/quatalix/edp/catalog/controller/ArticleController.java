/*
 * Serves /api/article endpoints that create, update, read, list and delete articles, and keeps a
 * matching search entry for each article in the location search store. Create and update first
 * persist the article through the service. They then serialize the saved article to JSON and store
 * it in a LocationSearchEntity of type WIKI, whose id is wiki- followed by the article id. Delete
 * removes both records under the same ids. Every handler returns HTTP 200 and reports success or
 * failure only through the ResponseWrapper status and message.
 */
package com.quatalix.edp.catalog.controller;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.quatalix.edp.api.data.modal.LocationSearchEntity;
import com.quatalix.edp.api.data.service.LocationSearchDao;
import com.quatalix.edp.catalog.entity.Article;
import com.quatalix.edp.catalog.service.ArticleService;
import com.quatalix.edp.catalog.util.ResponseStatus;
import com.quatalix.edp.catalog.util.ResponseWrapper;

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
@RequestMapping(path = "/api/article")
public class ArticleController {

	@Autowired
	private ArticleService articleService;
	@Autowired
	private LocationSearchDao locationSearchDao;
	
	/**
	 * Handles POST. Created and modified are stamped with the server clock before saving, so any
	 * values the client supplied are replaced.
	 */
	@RequestMapping(method = RequestMethod.POST)
	public ResponseEntity<ResponseWrapper<Article>> saveArticle(@RequestBody Article article) {
		ResponseWrapper<Article> responseStatus = new ResponseWrapper<Article>();
		article.setCreated(new Date());
		article.setModified(new Date());
		try {
			// The article is saved before the search entry. If serialization or the search save
			// throws afterward, the article stays stored while the response reports FAIL.
			Article dbArticle = articleService.save(article);
			ObjectMapper mapper = new ObjectMapper();
			// The saved entity, not the request body, is serialized, so the search entry carries
			// whatever the service returned, including its id.
			String wiki = mapper.writeValueAsString(dbArticle);
			LocationSearchEntity object = new LocationSearchEntity();
			object.setWiki(wiki);
			object.setWikiId(dbArticle.getId());
			// The search entry's id is "wiki-" + article id, apart from the location ids. Update and
			// delete find the entry again through this id.
			object.setId("wiki-" + dbArticle.getId());
			object.setType("WIKI");
            // Audit fields are copied from the saved article so the search entry shows the same
            // times and users.
            object.setCreated(dbArticle.getCreated());
            object.setModified(dbArticle.getModified());
            object.setCreatedBy(dbArticle.getCreatedBy());
            object.setModifiedBy(dbArticle.getModifiedBy());
            locationSearchDao.save(object);
            if (dbArticle != null) {
				responseStatus.setData(dbArticle);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("save Article sucessfully");
			} else {
				responseStatus.setStatus(ResponseStatus.FAIL);
				responseStatus.setMessage("failed to save");
			}
		} catch (Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage(e.getMessage() + ".");
		}
		return ResponseEntity.ok(responseStatus);
	}

	/**
	 * Handles PUT. Only modified is stamped, so created is whatever the request body holds.
	 */
	@RequestMapping(method = RequestMethod.PUT)
	public ResponseEntity<ResponseWrapper<Article>> updateArticle(@RequestBody Article article) {
		ResponseWrapper<Article> responseStatus = new ResponseWrapper<Article>();
		article.setModified(new Date());
		try {
			article.setModified(new Date());
			Article dbArticle = articleService.save(article);
			ObjectMapper mapper = new ObjectMapper();
			String wiki = mapper.writeValueAsString(dbArticle);
			LocationSearchEntity object = new LocationSearchEntity();
			object.setWiki(wiki);
            // This uses the same wiki- prefix as save, so updating article 7 rewrites the entry
            // wiki-7 that was created when it was saved.
            object.setId("wiki-" + dbArticle.getId());
            object.setWikiId(dbArticle.getId());
            object.setType("WIKI");
            object.setCreated(dbArticle.getCreated());
            object.setModified(dbArticle.getModified());
            object.setCreatedBy(dbArticle.getCreatedBy());
            object.setModifiedBy(dbArticle.getModifiedBy());
            // The existing search entry is updated under its id rather than saved as a new
            // entry.
            locationSearchDao.updateTagById("wiki-" + dbArticle.getId(), object);
            if (dbArticle != null) {
				responseStatus.setData(dbArticle);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("Update Article  sucessfully");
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
	 * Handles GET /{id}. A missing article is reported as FAIL with No data found, not as HTTP
	 * 404.
	 */
	@RequestMapping(value = "/{id}", method = RequestMethod.GET)
	public ResponseEntity<ResponseWrapper<Article>> getArticleById(@PathVariable(value = "id") long id) throws Exception {
		ResponseWrapper<Article> responseStatus = new ResponseWrapper<Article>();
		try {
			Article dbArticle = articleService.findById(id);
			if (dbArticle != null) {
				responseStatus.setData(dbArticle);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("Article info");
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
	 * Handles GET on the base path. An empty list counts as FAIL with No data found, rather than
	 * SUCCESS with an empty array.
	 */
	@RequestMapping(method = RequestMethod.GET)
	public ResponseEntity<ResponseWrapper<List<Article>>> getAllArticle() throws Exception{
		ResponseWrapper<List<Article>> responseStatus = new ResponseWrapper<List<Article>>();
		try {
			List<Article> dbArticles = articleService.findAll();
			if (!dbArticles.isEmpty()) {
				responseStatus.setData(dbArticles);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("Article info");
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

	@RequestMapping(value = "/{id}", method = RequestMethod.DELETE)
	public ResponseEntity<ResponseWrapper<Article>> deleteArticle(@PathVariable(value = "id") Long id) {
		ResponseWrapper<Article> responseStatus = new ResponseWrapper<Article>();
		try {
			// The article is deleted before its search entry, so if the article delete throws, the
			// entry wiki-{id} is left in place. For id 7, the search entry removed is wiki-7.
			articleService.deleteById(id);
			locationSearchDao.delete("wiki-" + id);
			responseStatus.setStatus(ResponseStatus.SUCCESS);
			responseStatus.setMessage("Delete Article sucessfully");
		} catch (Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage(e.getMessage() + ".");
		}
		return ResponseEntity.ok(responseStatus);
	}
}
