package io.confluent.kafka.serializers;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Map;

import org.apache.avro.Schema;
import org.apache.avro.generic.GenericDatumReader;
import org.apache.avro.io.DecoderFactory;
import org.apache.avro.util.Utf8;
import org.apache.kafka.common.errors.SerializationException;
import org.apache.kafka.common.serialization.Deserializer;

/**
 * Stand-in for Confluent's KafkaAvroDeserializer (not served on Maven Central). Reads the Confluent wire format
 * (magic byte 0, 4-byte schema id, Avro binary), fetches the writer schema by id from the Schema Registry named by
 * schema.registry.url and returns a GenericRecord, or a String/boxed primitive for primitive schemas.
 */
public class KafkaAvroDeserializer implements Deserializer<Object> {

	private SchemaRegistryRest registry;

	@Override
	public void configure(Map<String, ?> configs, boolean isKey) {
		this.registry = new SchemaRegistryRest(configs);
	}

	@Override
	public Object deserialize(String topic, byte[] bytes) {
		if (bytes == null) {
			return null;
		}
		ByteBuffer buffer = ByteBuffer.wrap(bytes);
		if (buffer.get() != 0) {
			throw new SerializationException("Unknown magic byte");
		}
		int id = buffer.getInt();
		Schema schema = registry.byId(id);
		try {
			Object value = new GenericDatumReader<Object>(schema).read(null, DecoderFactory.get()
					.binaryDecoder(bytes, buffer.position(), bytes.length - buffer.position(), null));
			if (value instanceof Utf8) {
				return value.toString();
			}
			if (value instanceof ByteBuffer) {
				ByteBuffer b = (ByteBuffer) value;
				byte[] out = new byte[b.remaining()];
				b.get(out);
				return out;
			}
			return value;
		} catch (IOException | RuntimeException e) {
			throw new SerializationException("Error deserializing Avro message for id " + id, e);
		}
	}

	@Override
	public void close() {
	}
}
