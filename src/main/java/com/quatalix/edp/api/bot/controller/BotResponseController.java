/*
 * Answers a chat message by walking the dialogs of the requested skill in order and returning the
 * stored responses of the first dialog whose intent examples or entity values match the message's
 * words. Intent dialogs match once enough message words appear inside the intent's user examples.
 * Entity dialogs match when the number of hits equals the word count of a single entity value. An
 * unmatched dialog can still supply its Default responses, and a match ends the walk.
 */
package com.quatalix.edp.api.bot.controller;

import com.quatalix.edp.api.bot.entity.BotEntity;
import com.quatalix.edp.api.bot.entity.Dialog;
import com.quatalix.edp.api.bot.entity.EntityValue;
import com.quatalix.edp.api.bot.entity.Intent;
import com.quatalix.edp.api.bot.entity.Request;
import com.quatalix.edp.api.bot.entity.Response;
import com.quatalix.edp.api.bot.entity.Skill;
import com.quatalix.edp.api.bot.entity.UserExample;
import com.quatalix.edp.api.bot.service.BotEntityService;
import com.quatalix.edp.api.bot.service.DialogService;
import com.quatalix.edp.api.bot.service.EntityValueService;
import com.quatalix.edp.api.bot.service.IntentService;
import com.quatalix.edp.api.bot.service.ResponseService;
import com.quatalix.edp.api.bot.service.SkillService;
import com.quatalix.edp.api.bot.service.UserExampleService;
import com.quatalix.edp.api.bot.util.ResponseStatus;
import com.quatalix.edp.api.bot.util.ResponseWrapper;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/request")
@RestController
public class BotResponseController {

	@Autowired
	private SkillService skillService;

	@Autowired
	private IntentService intentService;

	@Autowired
	private BotEntityService botEntityService;

	@Autowired
	private DialogService dialogService;

	@Autowired
	private UserExampleService exampleService;

	@Autowired
	private EntityValueService entityValueService;

	@Autowired
	private ResponseService responseService;

	@SuppressWarnings("unused")
	@RequestMapping(value = "/response", method = RequestMethod.POST)
	public ResponseEntity<ResponseWrapper<List<Response>>> updateIntent(@RequestBody Request request) {
		ResponseWrapper<List<Response>> responseStatus = new ResponseWrapper<>();
		List<Intent> intents = new ArrayList<>();
		List<BotEntity> botEntities = new ArrayList<>();
		try {
			// A null returned by any lookup makes the next call on it throw, which is caught below
			// and reported as FAIL, ending the walk.
			Skill skill = skillService.findById(request.getSkillId());
			List<Dialog> dialogs = dialogService.findBySkillId(skill.getId());

			for (Dialog dialog : dialogs) {
				// count is reset per dialog only; in the intent branch it keeps growing across
				// that dialog's examples, so hits spread over several examples add up.
				int count = 0;
				boolean matched = false;
				if (dialog.getType().equals("intent")) {
					Intent intent = intentService.findByName(dialog.getAssistantName());
					List<UserExample> examples = exampleService.findByIntentId(intent.getId());
					for (UserExample userExample : examples) {
						// Splitting on a single space turns a double space into an empty word.
						// Empty words are skipped, since every string contains "".
						String[] words = request.getMessage().split(" ");
						for (String s : words) {
							if (!s.isEmpty() && containsIgnoreCase(userExample.getExample(), s)) {
								count++;
							}
						}
						// For the message "reset my password", the example "how to reset password"
						// gives 2 hits (reset, password), and a following example "change my
						// password" adds 2 more (my, password). count reaches 4, so the dialog
						// matches on the second example.
						if (count >= 3) {
							responseStatus.setData(responseService.findByDialogId(dialog.getId()));
							matched = true;
							break;
						}
					}
					intents.add(intent);
				} else if (dialog.getType().equals("entity")) {
					BotEntity botEntity = botEntityService.findByName(dialog.getAssistantName());
					List<EntityValue> entityValues = entityValueService.findByBotEntityId(botEntity.getId());
					for (EntityValue entityValue : entityValues) {
						// Unlike the intent branch, count restarts for each value, so every entity
						// value is judged on its own.
						count = 0;
						String[] words = request.getMessage().split(" ");
						String[] values = entityValue.getName().split(" ");
						for (String s : words) {
							if (!s.isEmpty() && containsIgnoreCase(entityValue.getName(), s)) {
								count++;
							}
						}
						// Hits must equal the number of space-separated parts in the value name:
						// the value "new york" with the message "fly to new york" gives 2 hits for
						// 2 parts and matches.
						if (count == values.length) {
							responseStatus.setData(responseService.findByDialogId(dialog.getId()));
							matched = true;
							break;
						}

					}
					botEntities.add(botEntity);
				}
				/*
				 * fall back to the dialog's default response
				 */
				if (responseStatus.getData() == null || responseStatus.getData().isEmpty()) {
					// Once an earlier dialog has set a non-empty Default list, later unmatched
					// dialogs leave it in place, while a later match replaces it; a matched dialog
					// with no stored responses falls back to its own Default list.
					responseStatus
							.setData(responseService.findByDialogIdAndResponseType(dialog.getId(), "Default"));
				}
				// The break comes after the fallback check, so a matched dialog whose responses
				// are non-empty keeps them.
				if (matched) {
					break;
				}
			}
			// SUCCESS is set even when nothing matched; with no dialogs at all, data stays unset.
			responseStatus.setStatus(ResponseStatus.SUCCESS);
			responseStatus.setMessage("response");
		} catch (Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage(e.getMessage() + ".");
		}
		return ResponseEntity.ok(responseStatus);
	}

	/**
	 * Lowercases both strings with the default locale and tests plain substring containment, so
	 * "cat" matches inside "concatenate"; a null argument throws NullPointerException.
	 */
	public static boolean containsIgnoreCase(String str, String subString) {
		return str.toLowerCase().contains(subString.toLowerCase());
	}

}
