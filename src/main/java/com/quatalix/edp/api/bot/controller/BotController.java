/*
 * Exposes create, list, update and delete endpoints for bots under /bot, each passing the work to
 * BotService and reporting the outcome in a ResponseWrapper with a SUCCESS or FAIL status and a
 * message. Every handler catches exceptions and returns HTTP 200 through ResponseEntity.ok, so
 * callers must read the wrapper's status rather than the HTTP code to spot a failure. Listing also
 * attaches each bot's Skill, looked up through SkillService.
 */
package com.quatalix.edp.api.bot.controller;

import com.quatalix.edp.api.bot.entity.Bot;
import com.quatalix.edp.api.bot.entity.Skill;
import com.quatalix.edp.api.bot.service.BotService;
import com.quatalix.edp.api.bot.service.SkillService;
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
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/bot")
@RestController
public class BotController {

	@Autowired
	private BotService botService;

	@Autowired
	private SkillService skillService;

	@RequestMapping(value = "/add", method = RequestMethod.POST)
	public ResponseEntity<ResponseWrapper<Bot>> saveBot(@RequestBody Bot bot) {
		ResponseWrapper<Bot> responseStatus = new ResponseWrapper<>();
		// Both timestamps are set here before saving, overwriting any values the request body
		// carried.
		bot.setCreated(new Date());
		bot.setModified(new Date());
		try {
			Bot dbBot = botService.save(bot);

			// A null return from save counts as a failed save, and data stays unset in that case.
			if (dbBot != null) {
				responseStatus.setData(dbBot);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("save bot sucessfully");
			} else {
				responseStatus.setStatus(ResponseStatus.FAIL);
				responseStatus.setMessage("failed to save");
			}
		} catch (Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);
			// The exception text becomes the message with a period appended; an exception with a
			// null message yields "null.".
			responseStatus.setMessage(e.getMessage() + ".");
		}
		return ResponseEntity.ok(responseStatus);
	}

	@RequestMapping(value = "/all", method = RequestMethod.GET)
	public ResponseEntity<ResponseWrapper<List<Bot>>> getAllBot() throws Exception {
		ResponseWrapper<List<Bot>> responseStatus = new ResponseWrapper<>();
		List<Bot> bots = new ArrayList<>();
		try {
			List<Bot> dbBots = botService.findAll();
			for (Bot bot : dbBots) {
				// Bots with a skill id of 0 get no lookup and keep whatever skill they were loaded
				// with; for skill ids 0 and 5, only one findById call is made, for 5.
				if (bot.getSkillId() != 0) {
					Skill skill = skillService.findById(bot.getSkillId());
					bot.setSkill(skill);
				}
				bots.add(bot);
			}
			// Emptiness is judged on the service result, so an empty table gives FAIL with "No
			// data found." instead of SUCCESS with an empty list.
			if (!dbBots.isEmpty()) {
				responseStatus.setData(bots);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("bot info");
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
	public ResponseEntity<ResponseWrapper<Bot>> updateBot(@RequestBody Bot bot) {
		ResponseWrapper<Bot> responseStatus = new ResponseWrapper<>();
		try {
			// Only modified is refreshed; created keeps whatever value the request body carries,
			// since this handler does not set it.
			bot.setModified(new Date());
			Bot dbBot = botService.save(bot);
			if (dbBot != null) {
				responseStatus.setData(dbBot);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("Update bot  sucessfully");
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
	public ResponseEntity<ResponseWrapper<Bot>> deleteBot(@PathVariable("id") Long id) {
		ResponseWrapper<Bot> responseStatus = new ResponseWrapper<>();
		try {
			// Success is reported whenever deleteById returns without throwing; no check is made
			// that a bot with this id existed.
			botService.deleteById(id);
			responseStatus.setStatus(ResponseStatus.SUCCESS);
			responseStatus.setMessage("Delete Bot sucessfully");
		} catch (Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage(e.getMessage() + ".");
		}
		return ResponseEntity.ok(responseStatus);
	}
}
