/*
 * Subscribes a consumer to one topic and turns every record it polls into a JSON object, stopping
 * after ten polls in a row come back empty. runConsumer uses a consumer passed in, or builds one
 * from PropertyConfiguration, and closes only one it built itself. PartationConsumer reuses poll
 * after seeking to a position of its own.
 */
package com.quatalix.edp.kafka.sasl.utils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.kafka.clients.consumer.Consumer;
import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Reads a topic as a SASL user from the given offset reset ("earliest"/"latest") until it stays quiet.
 */
@Service
public class ConsumerService {

	/**
	 * Number of consecutive empty polls that ends a read; at 500 ms per poll, a quiet topic takes
	 * at least about five seconds.
	 */
	static final int GIVE_UP = 10;

	@Autowired
	private PropertyConfiguration properties;

	public List<JSONObject> runConsumer(String offset, Consumer<Long, String> consumer, String topic, String username,
			String password) {
		// A consumer passed in is used as it is, and the caller keeps ownership and must close it.
		Consumer<Long, String> c = consumer != null ? consumer
				: new KafkaConsumer<>(properties.getProperty(offset, username, password));
		try {
			c.subscribe(Collections.singletonList(topic));
			return poll(c);
		} finally {
			if (consumer == null) {
				c.close();
			}
		}
	}

	static List<JSONObject> poll(Consumer<Long, String> consumer) {
		List<JSONObject> messages = new ArrayList<>();
		int noRecordsCount = 0;
		while (noRecordsCount < GIVE_UP) {
			int count = 0;
			for (ConsumerRecord<Long, String> record : consumer.poll(Duration.ofMillis(500))) {
				JSONObject json = new JSONObject();
				json.put("offset", record.offset());
				json.put("partition", record.partition());
				// A null key becomes the text "null" instead of a missing field.
				json.put("key", String.valueOf((Object) record.key()));
				json.put("value", record.value());
				json.put("timestamp", record.timestamp());
				messages.add(json);
				count++;
			}
			// Any non-empty poll resets the counter to zero. For example, polls returning 3, 0, 0,
			// 2 leave it at 0, so a topic that keeps receiving records keeps the loop running.
			noRecordsCount = count == 0 ? noRecordsCount + 1 : 0;
		}
		return messages;
	}
}
