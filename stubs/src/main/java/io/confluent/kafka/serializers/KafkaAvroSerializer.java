package io.confluent.kafka.serializers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Map;

import org.apache.avro.Schema;
import org.apache.avro.generic.GenericContainer;
import org.apache.avro.generic.GenericDatumWriter;
import org.apache.avro.io.BinaryEncoder;
import org.apache.avro.io.EncoderFactory;
import org.apache.kafka.common.errors.SerializationException;
import org.apache.kafka.common.serialization.Serializer;

/**
 * Stand-in for Confluent's KafkaAvroSerializer (not served on Maven Central). Registers the value's Avro schema under
 * the subject "topic-key" or "topic-value" in the Schema Registry named by schema.registry.url, then writes the
 * Confluent wire format: magic byte 0, the 4-byte schema id, the Avro binary encoding. Takes Avro records and the
 * primitive types (String, Integer, Long, Float, Double, Boolean, byte[]).
 */
public class KafkaAvroSerializer implements Serializer<Object> {

	private SchemaRegistryRest registry;
	private boolean isKey;

	@Override
	public void configure(Map<String, ?> configs, boolean isKey) {
		this.registry = new SchemaRegistryRest(configs);
		this.isKey = isKey;
	}

	@Override
	public byte[] serialize(String topic, Object data) {
		if (data == null) {
			return null;
		}
		Schema schema = schemaOf(data);
		int id = registry.register(topic + (isKey ? "-key" : "-value"), schema);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(0);
			out.write(ByteBuffer.allocate(4).putInt(id).array());
			Object datum = data instanceof byte[] ? ByteBuffer.wrap((byte[]) data) : data;
			BinaryEncoder encoder = EncoderFactory.get().directBinaryEncoder(out, null);
			new GenericDatumWriter<Object>(schema).write(datum, encoder);
			encoder.flush();
			return out.toByteArray();
		} catch (IOException | RuntimeException e) {
			throw new SerializationException("Error serializing Avro message", e);
		}
	}

	static Schema schemaOf(Object data) {
		if (data instanceof GenericContainer) {
			return ((GenericContainer) data).getSchema();
		} else if (data instanceof CharSequence) {
			return Schema.create(Schema.Type.STRING);
		} else if (data instanceof Integer) {
			return Schema.create(Schema.Type.INT);
		} else if (data instanceof Long) {
			return Schema.create(Schema.Type.LONG);
		} else if (data instanceof Float) {
			return Schema.create(Schema.Type.FLOAT);
		} else if (data instanceof Double) {
			return Schema.create(Schema.Type.DOUBLE);
		} else if (data instanceof Boolean) {
			return Schema.create(Schema.Type.BOOLEAN);
		} else if (data instanceof byte[]) {
			return Schema.create(Schema.Type.BYTES);
		}
		throw new SerializationException("Unsupported Avro type " + data.getClass().getName());
	}

	@Override
	public void close() {
	}
}
