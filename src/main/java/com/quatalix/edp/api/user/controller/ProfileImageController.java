/*
 * Stores profile images as Base64 text linked to user ids and serves them under the image path.
 * Upload and update take the caller's username from the Spring Security context, resolve it to a
 * User through UserService, and encode the uploaded bytes with convertBase64String before saving
 * through ProfileImageService. Update and delete go ahead only when the stored image's userId
 * equals the caller's id, while getImage looks up by any userId in the path. Each handler that
 * returns normally answers HTTP 200 and reports success or failure in the ResponseWrapper status.
 */
package com.quatalix.edp.api.user.controller;

import com.quatalix.edp.common.exception.DbException;
import com.quatalix.edp.common.model.ResponseStatus;
import com.quatalix.edp.common.model.ResponseWrapper;
import com.quatalix.edp.db.model.user.ProfileImage;
import com.quatalix.edp.db.model.user.User;
import com.quatalix.edp.db.service.user.ProfileImageService;
import com.quatalix.edp.db.service.user.UserService;

import java.io.IOException;
import java.util.Objects;

import org.apache.commons.codec.binary.Base64;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
@RequestMapping(path = "image")
public class ProfileImageController {
	/**
	 * Despite its name, this field is the ProfileImageService. All image reads, writes and deletes
	 * go through it.
	 */
	@Autowired
	ProfileImageService imageRepository;
	@Autowired
	private UserService userService;

	/**
	 * Stores the uploaded file as a new image for the logged-in user. The authentication lookup,
	 * the user lookup, getBytes and the encoding all run before the try block, so an exception
	 * there leaves the handler instead of becoming a FAIL wrapper, which is why IOException is
	 * declared.
	 */
	@PostMapping("/upload")
	@ResponseBody
	public ResponseEntity<ResponseWrapper<ProfileImage>> uplaodImage(@RequestParam("file") MultipartFile file) throws IOException {
		ResponseWrapper<ProfileImage> response = new ResponseWrapper<>();

		Authentication auth = SecurityContextHolder.getContext().getAuthentication();
		String loggedUsername = auth.getName();

		// The caller must exist as a User, because the image's userId comes from this lookup.
		User user = userService.findByUsername(loggedUsername);

		// A new ProfileImage is built on every upload. No earlier image for the user is looked up
		// or replaced here.
		ProfileImage img = new ProfileImage();
		img.setName(file.getOriginalFilename());
		img.setType(file.getContentType());
		img.setUserId(user.getId());
		// The bytes are stored as Base64 text. For example, the three bytes 1, 2 and 3 become
		// "AQID".
		img.setBase64Img(convertBase64String(file.getBytes()));
		try {

			ProfileImage entity = imageRepository.save(img);

			// A null from save is reported as FAIL and not treated as an exception.
			if (entity != null) {
				response.setData(entity);
				response.setStatus(ResponseStatus.SUCCESS);
				response.setMessage("save image sucessfully");
			} else {
				response.setStatus(ResponseStatus.FAIL);
				response.setMessage("fail");
			}

		} catch (Exception e) {
			response.setStatus(ResponseStatus.FAIL);
			response.setMessage(e.getMessage() + ".");
			response.setDetailedMessage(e.getMessage() + ".");
		}

		return ResponseEntity.ok(response);

	}

	/**
	 * Replaces the name, content type and data of an existing image. Here the lookups sit inside
	 * the try block, so their failures come back as FAIL with HTTP 200.
	 */
	@PutMapping("/update/{id}")
	@ResponseBody
	public ResponseEntity<ResponseWrapper<ProfileImage>> updatImage(@PathVariable("id") long id, @RequestParam("file") MultipartFile file) throws IOException {
		ResponseWrapper<ProfileImage> response = new ResponseWrapper<>();

		try {

			Authentication auth = SecurityContextHolder.getContext().getAuthentication();
			User user = userService.findByUsername(auth.getName());

			ProfileImage entity = imageRepository.findById(id);

			// An unknown id and an image owned by another user both fall to the FAIL branch.
			// Objects.equals counts a null on just one side as a mismatch.
			if (entity != null && Objects.equals(entity.getUserId(), user.getId())) {
				entity.setName(file.getOriginalFilename());
				entity.setType(file.getContentType());
				entity.setBase64Img(convertBase64String(file.getBytes()));

				// The result of save is not used. The response returns the entity that was edited
				// in place.
				imageRepository.save(entity);

				response.setData(entity);
				response.setStatus(ResponseStatus.SUCCESS);
				response.setMessage("update image sucessfully");
			} else {
				response.setStatus(ResponseStatus.FAIL);
				response.setMessage("fail");
			}

		} catch (Exception e) {
			response.setStatus(ResponseStatus.FAIL);
			response.setMessage(e.getMessage() + ".");
			response.setDetailedMessage(e.getMessage() + ".");
		}

		return ResponseEntity.ok(response);

	}

	/**
	 * Encodes the bytes as one Base64 line with padding and no line breaks. The output has 4 ×
	 * ceil(n/3) characters, for example 16 characters for 10 bytes. It has no request mapping, so
	 * it is a helper and not an endpoint.
	 */
	public String convertBase64String(byte[] data) {
		String base64EncoderImg = new String(Base64.encodeBase64(data));

		return base64EncoderImg;
	}

	/**
	 * Returns the image stored for the given userId. This handler makes no check against the
	 * logged-in user.
	 */
	@GetMapping(path = { "/get/{userId}" })
	@ResponseBody
	public ResponseEntity<ResponseWrapper<ProfileImage>> getImage(@PathVariable("userId") long userId) throws IOException {
		ResponseWrapper<ProfileImage> response = new ResponseWrapper<>();

		try {

			ProfileImage entity = imageRepository.findByUserId(userId);

			if (entity != null) {
				response.setData(entity);
				response.setStatus(ResponseStatus.SUCCESS);
				response.setMessage("image found");
			} else {
				response.setStatus(ResponseStatus.FAIL);
				response.setMessage("image not found");
			}

		} catch (Exception e) {
			response.setStatus(ResponseStatus.FAIL);
			response.setMessage(e.getMessage() + ".");
			response.setDetailedMessage(e.getMessage() + ".");
		}

		return ResponseEntity.ok(response);

	}

	/**
	 * Deletes an image by path id. The mapping still requires the Content-Type application/json
	 * header even though no body is read.
	 */
	@RequestMapping(value = "/{id}", method = RequestMethod.DELETE, headers = "Content-Type=application/json")
	@ResponseBody
	public ResponseEntity<ResponseWrapper<String>> deleteEntity(@PathVariable long id) throws DbException {

		ResponseWrapper<String> response = new ResponseWrapper<>();

		try {
			Authentication auth = SecurityContextHolder.getContext().getAuthentication();
			User user = userService.findByUsername(auth.getName());
			ProfileImage entity = imageRepository.findById(id);
			// This one lookup checks both that the image exists and that the caller owns it.
			// Either failure returns FAIL early with HTTP 200.
			if (entity == null || !Objects.equals(entity.getUserId(), user.getId())) {
				response.setStatus(ResponseStatus.FAIL);
				response.setMessage("fail");
				return new ResponseEntity<>(response, HttpStatus.OK);
			}
			// deleteById is reached only after the ownership check above has passed.
			imageRepository.deleteById(id);
			response.setStatus(ResponseStatus.SUCCESS);
			response.setMessage(" deleted sucessfully");
		} catch (Exception e) {
			response.setStatus(ResponseStatus.FAIL);
			response.setMessage(e.getMessage() + ".");
			response.setDetailedMessage(e.getMessage() + ".");
		}
		return new ResponseEntity<>(response, HttpStatus.OK);
	}
}
