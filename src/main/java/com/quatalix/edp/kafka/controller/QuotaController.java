/*
 * Sets client byte-rate quotas by running Kafka's ConfigCommand in-process against the cluster's
 * ZooKeeper address, then stores the QuotaDetail through quotaService. The two read endpoints
 * return only stored records, not quotas read back from the cluster.
 */
package com.quatalix.edp.kafka.controller;

import com.quatalix.edp.kafka.entity.QuotaDetail;
import com.quatalix.edp.kafka.service.QuotaService;
import com.quatalix.edp.kafka.utils.ResponseStatus;
import com.quatalix.edp.kafka.utils.ResponseWrapper;

import io.swagger.annotations.ApiOperation;

import java.util.List;

import kafka.admin.ConfigCommand;
import org.apache.kafka.common.utils.Exit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/qouta")
public class QuotaController {

	@Autowired
	private QuotaService quotaService;

	/**
	 * The cluster is changed first; the detail is saved only if ConfigCommand returns without
	 * throwing.
	 */
	@ApiOperation(value = "set quotas setting")
	@RequestMapping(value = "/setting", method = RequestMethod.PUT)
	public ResponseEntity<ResponseWrapper<QuotaDetail>> updateQuotas(@RequestBody QuotaDetail quotaDetail) {
		ResponseWrapper<QuotaDetail> responseStatus = new ResponseWrapper<>();
		try {

			// For producer rate 1024, consumer rate 2048 and entity name "app1", the config
			// argument is "producer_byte_rate=1024,consumer_byte_rate=2048", applied to entity
			// type clients.
			String[] args = { "--zookeeper", quotaDetail.getClusterUrl(), "--alter", "--add-config","producer_byte_rate=" +quotaDetail.getProducerByteRate()+',' +"consumer_byte_rate=" +quotaDetail.getConsumerByteRate(),
					 "--entity-name", quotaDetail.getEntityName(), "--entity-type", "clients" };
			// bad arguments end in an exception instead of stopping the service
			Exit.setExitProcedure((code, message) -> { throw new IllegalArgumentException("ConfigCommand exited with status " + code); });
			// Exit.setExitProcedure is process-wide and is not reset afterwards, so the throwing
			// procedure stays in effect after this request.
			ConfigCommand.main(args);
			QuotaDetail dbQuotaDetail = quotaService.save(quotaDetail);
			if (dbQuotaDetail != null) {
				responseStatus.setData(dbQuotaDetail);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("save sucessfully");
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
	 * An empty list is reported as FAIL with "No data found." rather than as an empty success.
	 */
	@RequestMapping(value = "/all", method = RequestMethod.GET)
	public ResponseEntity<ResponseWrapper<List<QuotaDetail>>> getQuotas() throws Exception {

		ResponseWrapper<List<QuotaDetail>> responseStatus = new ResponseWrapper<>();

		try {
			List<QuotaDetail> quotaInfo = quotaService.findAll();
			if (!quotaInfo.isEmpty()) {
				responseStatus.setData(quotaInfo);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("quotas info");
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
	 * The path id is used as a client id, not as a record key.
	 */
	@RequestMapping(value = "/get/{id}", method = RequestMethod.GET)
	public ResponseEntity<ResponseWrapper<QuotaDetail>> getByClientId(@PathVariable("id") String clientId) {
		ResponseWrapper<QuotaDetail> responseStatus = new ResponseWrapper<>();

		try {
			QuotaDetail quotaInfo = quotaService.findByCliendID(clientId);
			if (quotaInfo != null) {
				responseStatus.setData(quotaInfo);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("quotas info");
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

}
