/*
 * Exposes HTTP endpoints under /skill to create, list, fetch, update and delete skills, delegating
 * storage to SkillService. Reads attach each skill's intents, bot entities and dialogs by querying
 * the matching services with the skill's id. Creating a skill also seeds two dialogs, Welcome and
 * Anything else, each with one canned response; this needs the skill saved first so its id exists.
 * Every endpoint answers with HTTP 200 and reports success or failure inside a ResponseWrapper,
 * putting the exception message plus a period into the message on errors.
 */
package com.quatalix.edp.api.bot.controller;

import com.quatalix.edp.api.bot.entity.BotEntity;
import com.quatalix.edp.api.bot.entity.Dialog;
import com.quatalix.edp.api.bot.entity.Intent;
import com.quatalix.edp.api.bot.entity.Response;
import com.quatalix.edp.api.bot.entity.Skill;
import com.quatalix.edp.api.bot.service.BotEntityService;
import com.quatalix.edp.api.bot.service.DialogService;
import com.quatalix.edp.api.bot.service.IntentService;
import com.quatalix.edp.api.bot.service.ResponseService;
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
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/skill")
@RestController
public class SkillController {
	/**
	 * Injected by Spring; skillService persists the skill itself, while the other four services
	 * hold records linked to it by skill id, or by dialog id for responses.
	 */
	@Autowired
	private SkillService skillService;

	@Autowired
	private IntentService intentService;

	@Autowired
	private BotEntityService botEntityService;

	@Autowired
	private DialogService dialogService;

	@Autowired
	private ResponseService responseService;

	// saving skill information
	@RequestMapping(value = "/add", method = RequestMethod.POST)
	public ResponseEntity<ResponseWrapper<Skill>> saveSkill(@RequestBody Skill skill) {
		ResponseWrapper<Skill> responseStatus = new ResponseWrapper<Skill>();
		// Both timestamps are set server-side from separate Date objects, so any created or
		// modified values sent in the request body are overwritten on add.
		skill.setCreated(new Date());
		skill.setModified(new Date());
		try {
			Skill dbSkill = skillService.save(skill);
			// Seeding uses the returned skill because the dialogs need its generated id; if
			// seeding throws, the catch reports FAIL although skillService.save has already
			// returned.
			addWelocomeDialog(dbSkill);
			if (dbSkill != null) {
				responseStatus.setData(dbSkill);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("save skill sucessfully");
			} else {
				responseStatus.setStatus(ResponseStatus.FAIL);
				responseStatus.setMessage("failed to save");
			}
		} catch (Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage(e.getMessage() + ".");
		}
		// The HTTP status is 200 in every case, so clients must read the wrapper's status field to
		// tell success from failure.
		return ResponseEntity.ok(responseStatus);
	}

	// finding all skill
	@RequestMapping(value = "/all", method = RequestMethod.GET)
	public ResponseEntity<ResponseWrapper<List<Skill>>> getAllSkill() throws Exception {
		ResponseWrapper<List<Skill>> responseStatus = new ResponseWrapper<List<Skill>>();
		List<Skill> skills = new ArrayList<>();
		try {
			// Each skill costs three extra service calls, so with 4 skills this loop makes 12
			// lookups after the single findAll call.
			List<Skill> dbSkills = skillService.findAll();
			for (Skill skill : dbSkills) {
				List<Intent> intents = intentService.findBySkillId(skill.getId());
				List<BotEntity> botEntities = botEntityService.findBySkillId(skill.getId());
				List<Dialog> dialogs = dialogService.findBySkillId(skill.getId());
				skill.setIntents(intents);
				skill.setBotEntities(botEntities);
				skill.setDialogs(dialogs);
				skills.add(skill);
			}
			// An empty skill list yields FAIL with "No data found." rather than SUCCESS with an
			// empty list.
			if (!dbSkills.isEmpty()) {
				// dbSkills holds the same Skill objects that were enriched in the loop, so the
				// returned data carries their intents, entities and dialogs.
				responseStatus.setData(dbSkills);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("skill info");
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

	// finding  skill by skill id
	@RequestMapping(value = "/find", method = RequestMethod.GET)
	public ResponseEntity<ResponseWrapper<Skill>> findBySkillId(@RequestParam(value = "id") long skillId)
			throws Exception {
		ResponseWrapper<Skill> responseStatus = new ResponseWrapper<Skill>();
		try {
			Skill dbSkill = skillService.findById(skillId);
			
			// The three child lookups use the loaded skill's id; an exception from them or from
			// findById is turned into a FAIL message by the catch.
			List<Intent> intents = intentService.findBySkillId(dbSkill.getId());
			List<BotEntity> botEntities = botEntityService.findBySkillId(dbSkill.getId());
			List<Dialog> dialogs = dialogService.findBySkillId(dbSkill.getId());
			dbSkill.setIntents(intents);
			dbSkill.setBotEntities(botEntities);
			dbSkill.setDialogs(dialogs);
			if (dbSkill != null) {
				responseStatus.setData(dbSkill);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("skill info");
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

	// Update skill
	@RequestMapping(value = "/update", method = RequestMethod.PUT)
	public ResponseEntity<ResponseWrapper<Skill>> updateSkill(@RequestBody Skill skill) {
		ResponseWrapper<Skill> responseStatus = new ResponseWrapper<Skill>();
		try {
			// Only modified is refreshed; created is saved as it arrives in the request body, and
			// no default dialogs are seeded here, unlike saveSkill.
			skill.setModified(new Date());
			Skill dbskill = skillService.save(skill);
			if (dbskill != null) {
				responseStatus.setData(dbskill);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("Update skill  sucessfully");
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

	// Delete skill by id
	@RequestMapping(value = "/delete/{id}", method = RequestMethod.DELETE)
	public ResponseEntity<ResponseWrapper<Skill>> deleteBot(@PathVariable("id") Long id) {
		ResponseWrapper<Skill> responseStatus = new ResponseWrapper<Skill>();
		try {
			// Removes the skill through the service only; this handler itself deletes no intents,
			// entities, dialogs or responses.
			skillService.deleteById(id);
			responseStatus.setStatus(ResponseStatus.SUCCESS);
			responseStatus.setMessage("Delete Skill sucessfully");
		} catch (Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage(e.getMessage() + ".");
		}
		return ResponseEntity.ok(responseStatus);
	}

	// adding Default welocome and anthing_else dialog with skill
	public void addWelocomeDialog(Skill skill) {
		// The two messages are paired by position with the dialogs built below: index 0 goes to
		// Welcome, index 1 to Anything else.
		String welcomeResponse = "Hello. How can I help you?";
		String enythingElseResponse = "Can you reword your statement? I'm not understanding.";
		List<String> resonse = new ArrayList<>();
		List<Dialog> dialogs = new ArrayList<>();
		Dialog welcomeDialog = new Dialog();
		welcomeDialog.setName("Welcome");
		welcomeDialog.setAssistantName("welcome");
		welcomeDialog.setCreated(new Date());
		welcomeDialog.setType("Welcome");
		welcomeDialog.setModified(new Date());
		welcomeDialog.setSkillId(skill.getId());
		welcomeDialog.setParentId(0L);
		Dialog anythingElsedialog = new Dialog();
		anythingElsedialog.setName("Anything else");
		anythingElsedialog.setAssistantName("anything_else");
		anythingElsedialog.setCreated(new Date());
		anythingElsedialog.setModified(new Date());
		anythingElsedialog.setType("Default");
		anythingElsedialog.setSkillId(skill.getId());
		anythingElsedialog.setParentId(0L);
		dialogs.add(welcomeDialog);
		dialogs.add(anythingElsedialog);
		resonse.add(welcomeResponse);
		resonse.add(enythingElseResponse);
		// Each dialog is saved before its response is built, because the response stores the saved
		// dialog's id; changing the add order of either list would attach the wrong text.
		for (int i = 0; i < dialogs.size(); i++) {
			Dialog dbDialog = dialogService.save(dialogs.get(i));
			addResponseToDefaultDialog(dbDialog, resonse.get(i));
		}
	}

	// adding Default welocome and anthing_else response with dialog
	public void addResponseToDefaultDialog(Dialog dialog, String responseMessage) {
		Response response = new Response();
		response.setCreated(new Date());
		response.setModified(new Date());
		response.setDialogId(dialog.getId());
		response.setResponseMessage(responseMessage);
		// The response type copies the dialog type, so the Welcome dialog's response is typed
		// "Welcome" and the anything_else one "Default".
		response.setResponseType(dialog.getType());
		responseService.save(response);
	}

}
