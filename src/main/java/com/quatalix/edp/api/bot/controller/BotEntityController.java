/*
 * Manages bot entities under /entity. Add, update and delete pass straight to BotEntityService,
 * while find loads the entities for a skill and attaches each one's entity values from
 * EntityValueService. Each handler reports its outcome as a ResponseWrapper status and message. It
 * answers HTTP 200 even when it catches an exception, so failure shows only in that status.
 */
package com.quatalix.edp.api.bot.controller;

import com.quatalix.edp.api.bot.entity.BotEntity;
import com.quatalix.edp.api.bot.entity.EntityValue;
import com.quatalix.edp.api.bot.service.BotEntityService;
import com.quatalix.edp.api.bot.service.EntityValueService;
import com.quatalix.edp.api.bot.util.ResponseStatus;
import com.quatalix.edp.api.bot.util.ResponseWrapper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/entity")
@RestController
public class BotEntityController {

	@Autowired
	private BotEntityService botEntityService;

	@Autowired
	private EntityValueService entityValueService;

	@RequestMapping(value = "/add", method = RequestMethod.POST)
	public ResponseEntity<ResponseWrapper<BotEntity>> saveBotEntity(@RequestBody BotEntity botEntity) {
		ResponseWrapper<BotEntity> responseStatus = new ResponseWrapper<>();
		// Both timestamps are set on the incoming object before the save, replacing any values
		// sent by the client.
		botEntity.setCreated(new Date());
		botEntity.setModified(new Date());
		try {
			BotEntity dbBotEntity = botEntityService.save(botEntity);

			// A null result from save is reported as FAIL with no data attached.
			if (dbBotEntity != null) {
				responseStatus.setData(dbBotEntity);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("save botEntity sucessfully");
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
	 * The query parameter named id is bound to skillId and passed to findBySkillId, so
	 * /entity/find?id=7 asks for the entities of skill 7.
	 */
	@RequestMapping(value = "/find", method = RequestMethod.GET)
	public ResponseEntity<ResponseWrapper<List<BotEntity>>> findBySkillId(@RequestParam("id") Long skillId)
			throws Exception {
		ResponseWrapper<List<BotEntity>> responseStatus = new ResponseWrapper<>();
		List<BotEntity> botEntitys = new ArrayList<>();
		try {
			List<BotEntity> dbBotEntities = botEntityService.findBySkillId(skillId);
			// Each entity costs one extra lookup: its values are fetched by the entity's id and
			// set on it before it is added, so the response nests every entity's values inside it.
			for (BotEntity botEntity : dbBotEntities) {
				List<EntityValue> entityValues = entityValueService.findByBotEntityId(botEntity.getId());
				botEntity.setEntityValues(entityValues);
				botEntitys.add(botEntity);
			}
			// An empty lookup result is reported as FAIL with "No data found." rather than as
			// SUCCESS with an empty list.
			if (!dbBotEntities.isEmpty()) {
				responseStatus.setData(botEntitys);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("botEntity info");
			} else {
				responseStatus.setStatus(ResponseStatus.FAIL);
				responseStatus.setMessage("No data found.");
			}
		} catch (Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);
			// A null exception message becomes the text "null." here.
			responseStatus.setMessage(e.getMessage() + ".");
		}
		return ResponseEntity.ok(responseStatus);
	}

	@RequestMapping(value = "/update", method = RequestMethod.PUT)
	public ResponseEntity<ResponseWrapper<BotEntity>> updateBotEntity(@RequestBody BotEntity botEntity) {
		ResponseWrapper<BotEntity> responseStatus = new ResponseWrapper<>();
		try {
			// Only modified is stamped; created is taken as sent in the request body.
			botEntity.setModified(new Date());
			BotEntity dbBotEntity = botEntityService.save(botEntity);
			if (dbBotEntity != null) {
				responseStatus.setData(dbBotEntity);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("Update botEntity  sucessfully");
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

	@RequestMapping(value = "/delete/{id}", method = RequestMethod.DELETE)
	public ResponseEntity<ResponseWrapper<BotEntity>> deleteBotEntity(@PathVariable("id") Long id) {
		ResponseWrapper<BotEntity> responseStatus = new ResponseWrapper<>();
		try {
			// SUCCESS only means deleteById did not throw; it does not confirm that a row with
			// this id was present.
			botEntityService.deleteById(id);
			responseStatus.setStatus(ResponseStatus.SUCCESS);
			responseStatus.setMessage("Delete BotEntity sucessfully");
		} catch (Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage(e.getMessage() + ".");
		}
		return ResponseEntity.ok(responseStatus);
	}
}
